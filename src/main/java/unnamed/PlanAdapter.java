/*
 * Shows recharge plans as rows of price, talk time, validity and description. The price is tinted
 * with the theme colour given at construction. A tap hands the plan's JSON and amount to
 * SummaryListener.onSuccess. updatePlans swaps in a new list and redraws every row.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

/**
 * The rows of a plan list: price (in the theme colour), talk time, validity and description; a tap
 * hands the plan's JSON to the listener's onSuccess.
 */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.Row> {
    /**
     * A colour string parsed on every bind, so it must be in a format Color.parseColor accepts.
     */
    private final String color;
    private final Context context;
    private ArrayList<OperatorItem> plans;
    private final SummaryListener listener;

    public PlanAdapter(String color, Context context, ArrayList<OperatorItem> plans, SummaryListener listener) {
        this.color = color;
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 before any plans arrive
        // instead of throwing.
        this.plans = plans == null ? new ArrayList<>() : plans;
        this.listener = listener;
    }

    public void updatePlans(ArrayList<OperatorItem> plans) {
        // The new list is kept as given. notifyDataSetChanged rebinds all rows because no finer
        // change is known.
        this.plans = plans;
        notifyDataSetChanged();
    }

    static final class Row extends RecyclerView.ViewHolder {
        final TextView price;
        final TextView talkTime;
        final TextView validity;
        final TextView description;

        Row(View view) {
            super(view);
            price = view.findViewById(R.id.text_plan_price);
            talkTime = view.findViewById(R.id.text_plan_talktime);
            validity = view.findViewById(R.id.text_plan_validity);
            description = view.findViewById(R.id.text_plan_description);
        }
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's.
        return new Row(LayoutInflater.from(context).inflate(R.layout.recycle_items_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        OperatorItem plan = plans.get(position);
        // Prefixes the rupee sign and a space, so an amount of "199" shows as "₹ 199".
        row.price.setText("\u20B9 " + plan.getPlanAmount());
        // Parsed again on each bind; a colour string it cannot parse throws here.
        row.price.setTextColor(Color.parseColor(color));
        // The talk time is substituted into the text_talktime format string.
        row.talkTime.setText(context.getString(R.string.text_talktime, plan.getTalkTime()));
        row.validity.setText(plan.getPlanValidity());
        row.description.setText(plan.getPlanDescription());
        // The listener is set on each bind and captures this row's plan, so a recycled row always
        // reports the plan it now shows.
        row.itemView.setOnClickListener(v -> listener.onSuccess(plan.getPlanJson(), plan.getPlanAmount()));
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }
}
