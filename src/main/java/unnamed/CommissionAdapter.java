/*
 * RecyclerView adapter that binds each CommissionItem's range and charge strings into rows
 * inflated from recycle_items_service_charges.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

/** The rows of a charges table of FundTransferFragment's charges pop-up: amount range and charge. */
public class CommissionAdapter extends RecyclerView.Adapter<CommissionAdapter.ViewHolder> {
    /**
     * Kept by reference rather than copied, so changes the owner makes to the list show only after
     * a notify call.
     */
    private final ArrayList<CommissionItem> items;

    public CommissionAdapter(ArrayList<CommissionItem> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; inflating against
        // the parent still applies its layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_items_service_charges, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.range.setText(items.get(position).range);
        holder.charge.setText(items.get(position).charge);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up both TextViews once per row, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView range, charge;

        ViewHolder(View view) {
            super(view);
            range = view.findViewById(R.id.text_charge_range);
            charge = view.findViewById(R.id.text_charge_amount);
        }
    }
}
