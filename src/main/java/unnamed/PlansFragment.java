/*
 * Shows the plans of one plan type in a searchable list. The type arrives as the plan_name
 * argument, and the plans JSON is read from default shared preferences in onCreate. loadPlans then
 * parses it in onCreateView into OperatorItem objects of that type and binds them to a
 * PlanAdapter. Typing refilters the stored list through the adapter. When the adapter reports
 * success through planListener, the response goes back to the host activity as a RESULT_OK intent
 * and the activity finishes. onAttach must run before onCreate, because the preference read uses
 * the stored context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlansFragment extends Fragment {

    private Context context;
    private String planName, sessionToken, plansResponse;
    private EditText searchEditText;
    private ImageView clearButton;
    private RecyclerView planList;
    private PlanAdapter planAdapter;
    private ArrayList<OperatorItem> plans;

    /**
     * Case-insensitive substring match on amount, description or validity. Empty text matches
     * every plan, so clearing the box restores the full list. It returns early when loading built
     * no list.
     */
    private void filterPlans(String searchText) {
        if (plans == null) {
            return;
        }
        ArrayList<OperatorItem> filteredList = new ArrayList<>();
        for (OperatorItem planItem : plans) {
            String planAmount = planItem.getPlanAmount().toLowerCase();
            String description = planItem.getPlanDescription().toLowerCase();
            String validity = planItem.getPlanValidity().toLowerCase();

            if (planAmount.contains(searchText.toLowerCase()) ||
                    description.contains(searchText.toLowerCase()) ||
                    validity.contains(searchText.toLowerCase())) {
                filteredList.add(planItem);
            }
        }
        planAdapter.updatePlans(filteredList);
    }

    /**
     * Stores the plan type under plan_name, where onCreate reads it.
     */
    public static Fragment newInstance(String planName) {
        Bundle args = new Bundle();
        args.putString("plan_name", planName);
        Fragment planFragment = new PlansFragment();
        planFragment.setArguments(args);
        return planFragment;
    }

    private void loadPlans(String packType) {
        try {
            // An empty array leaves plans null. A missing planType or price throws and stops
            // parsing, keeping only the plans added before it.
            JSONArray plansResponseArray = new JSONArray(plansResponse);
            if (plansResponseArray.length() > 0) {
                plans = new ArrayList<>();
                for (int planCount = 0; planCount < plansResponseArray.length(); planCount++) {
                    OperatorItem plan = new OperatorItem();

                    JSONObject planObject = plansResponseArray.getJSONObject(planCount);
                    // Matching ignores case. price is required because getString throws when it is
                    // absent, while the other fields fall back to empty text through optString.
                    if (packType.equalsIgnoreCase(planObject.getString("planType"))) {
                        plan.setPlanJson(planObject.toString());

                        plan.setPrice(planObject.getString("price").trim());
                        plan.setTalkTime(planObject.optString("talkTime").trim());
                        plan.setValidity(planObject.optString("validity").trim());
                        plan.setPackageDescription(planObject.optString("packageDescription").trim());

                        plans.add(plan);
                    }
                }
            }
        } catch (JSONException e) {
        }
        // The adapter is built whether or not parsing succeeded, so the list always gets an
        // adapter once the view exists.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        planList.setLayoutManager(layoutManager);
        planList.setHasFixedSize(true);
        planAdapter = new PlanAdapter(sessionToken, context, plans, planListener);
        planList.setAdapter(planAdapter);
    }

    @Override
    public void onAttach(Context currentContext) {
        this.context = currentContext;
        super.onAttach(currentContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            planName = getArguments().getString("plan_name");
            plansResponse = getArguments().getString("get_plans_response");
            // The preference value replaces both argument reads. Its empty-string default does not
            // parse as JSON, which leaves plans null in loadPlans.
            plansResponse = PreferenceManager.getDefaultSharedPreferences(context).getString("getplans_response", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.payu_frag_viewplan_details, container, false);

        // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        sessionToken = AppPreferences.getHeaderlight(context);
        searchEditText = root.findViewById(R.id.editTextSearch);
        planList = root.findViewById(R.id.rechargeplan_list);
        clearButton = root.findViewById(R.id.clear);

        // This must follow the findViewById calls, because loadPlans configures planList.
        loadPlans(planName);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the text has non-whitespace characters.
                if (s.toString().trim().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering uses the untrimmed text, so leading or trailing spaces take part in
                // the match.
                filterPlans(s.toString());
            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        // Closes any alert or progress dialog still showing before the fragment goes away.
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Created with the fragment and handed to each PlanAdapter built in loadPlans; only success is
     * acted on.
     */
    private final SummaryListener planListener = new SummaryListener() {
        @Override
        public void onSuccess(String response, String message) {
            Intent responseIntent = new Intent();
            responseIntent.putExtra("str_jsonresponse", response);
            getActivity().setResult(Activity.RESULT_OK, responseIntent);
            getActivity().finish();
        }

        @Override
        public void onFailure(String response, String message) {
        }
    };
}
