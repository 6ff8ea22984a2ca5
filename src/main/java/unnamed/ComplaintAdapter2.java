/*
 * RecyclerView adapter that shows complaint records held in BillerDetails objects. Each row
 * inflates payu_recycle_reterivelist_items. ComplaintViewHolder looks up its eight TextViews once,
 * and onBindViewHolder copies the matching getter values of the item at that position into them.
 * The row count is the size of the list given to the constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

public class ComplaintAdapter2 extends RecyclerView.Adapter<ComplaintAdapter2.ComplaintViewHolder> {

    /**
     * Caches the view lookups, so rebinding a recycled row only sets text.
     */
    public static class ComplaintViewHolder extends RecyclerView.ViewHolder {
        final TextView complaintIdText;
        final TextView complaintDescText;
        final TextView complaintReasonText;
        final TextView txnDateTimeText;
        final TextView transRefNoText;
        final TextView complaintTypeText;
        final TextView refNoText;
        final TextView flowTypeText;
        private ComplaintViewHolder(View itemView) {
            super(itemView);
            complaintIdText = itemView.findViewById(R.id.text_complaintid_dispaly);
            complaintDescText = itemView.findViewById(R.id.text_complaintdesc_display);
            complaintReasonText = itemView.findViewById(R.id.text_complaintreason_disaply);
            txnDateTimeText=itemView.findViewById(R.id.text_txn_date_time_disaply);
            transRefNoText=itemView.findViewById(R.id.text_trans_ref_no_displyay);
            complaintTypeText=itemView.findViewById(R.id.text_complainttype_disaply);
            refNoText=itemView.findViewById(R.id.text__ref_no_displyay);
            flowTypeText=itemView.findViewById(R.id.text__flowtype_displyay);
        }
    }

    private final ArrayList<BillerDetails> items;

    public ComplaintAdapter2(ArrayList<BillerDetails> items) {
        // The list is kept by reference, not copied, so changes to it appear only after the
        // adapter is notified.
        this.items = items;


    }

    @NonNull
    @Override
    public ComplaintViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself while
        // still applying the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payu_recycle_reterivelist_items, parent, false);
        return new ComplaintViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ComplaintViewHolder holder, int position) {
        // Every field is set on each bind, so a recycled row keeps no text from its previous item.
        BillerDetails item = items.get(position);
        holder.complaintIdText.setText(item.getComplaintId());
        holder.complaintDescText.setText(item.getComplaintDesc());
        holder.complaintReasonText.setText(item.getComplaintReason());
        holder.txnDateTimeText.setText(item.getTxnDateTime());
        holder.transRefNoText.setText(item.getTransRefNo());
        holder.complaintTypeText.setText(item.getComplaintType());
        holder.refNoText.setText(item.getRefNo());
        holder.flowTypeText.setText(item.getFlowType());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
