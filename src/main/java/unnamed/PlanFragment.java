/*
 * One tab of the plans screen. It filters the stored plans reply down to the plans whose
 * plan_category_name equals this tab's category and lists them in a plain RecyclerView. A tap sets
 * RESULT_OK on the host activity with the plan's JSON and description, then finishes it. All tabs
 * read the same preference value, so they must be created after the activity has stored the reply.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the recharge plans (BillDesk_Activity_ViewPlan): the plans of one category, read from
 * the plans reply the activity keeps as "getplans_response". A tap returns the plan's JSON to the
 * recharge screen as "str_jsonresponse" (and its description as "strdata") and closes the plans.
 */
public class PlanFragment extends Fragment {

    /**
     * Passes the category through fragment arguments, which the framework restores when the
     * fragment is recreated.
     */
    public static PlanFragment newInstance(String category) {
        PlanFragment fragment = new PlanFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is created in code with no layout file, so the RecyclerView is the fragment's
        // whole view.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        List<JSONObject> plans = new ArrayList<>();
        // getArguments() is null when the fragment was not built through newInstance, and this
        // line would then throw.
        String category = getArguments().getString("category");
        // A parse error stops the loop and keeps any plans matched before it, so a malformed reply
        // shows no plans or only some of them.
        try {
            // The "[]" default turns a missing reply into an empty list rather than a parse error.
            JSONArray all = new JSONArray(PreferenceManager.getDefaultSharedPreferences(inflater.getContext()).getString("getplans_response", "[]"));
            for (int i = 0; i < all.length(); i++) {
                // An exact, case-sensitive match. optString gives "" for a plan with no category,
                // so such plans match only an empty category.
                if (all.getJSONObject(i).optString("plan_category_name").equals(category)) {
                    plans.add(all.getJSONObject(i));
                }
            }
        } catch (JSONException ignored) {
            // a reply that is not a plan list shows no plans
        }
        // An inline adapter that reuses BillerAdapter.Row's view and its show(title, subtitle)
        // method.
        list.setAdapter(new RecyclerView.Adapter<BillerAdapter.Row>() {
            @Override
            public BillerAdapter.Row onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BillerAdapter.Row(parent);
            }

            @Override
            public void onBindViewHolder(BillerAdapter.Row row, int position) {
                JSONObject plan = plans.get(position);
                // Two spaces separate amount and validity: amount 149 with validity "28 days"
                // shows as "Rs. 149  28 days".
                row.show("Rs. " + plan.optString("amount") + "  " + plan.optString("validity"), plan.optString("plan_description"));
                row.itemView.setOnClickListener(v -> {
                    Intent result = new Intent();
                    // The whole plan object travels as JSON text; the description is also sent on
                    // its own under "strdata".
                    result.putExtra("str_jsonresponse", plan.toString());
                    result.putExtra("strdata", plan.optString("plan_description"));
                    // The result is set before finish so that the launching screen receives it
                    // with RESULT_OK.
                    getActivity().setResult(Activity.RESULT_OK, result);
                    getActivity().finish();
                });
            }

            @Override
            public int getItemCount() {
                return plans.size();
            }
        });
        return list;
    }
}
