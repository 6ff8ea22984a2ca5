/*
 * Shows each MandateCancelItem as a recycler_items_mandate row with its UMRN, amount and status.
 * The click listener is attached once per view holder when it is created. On a tap it looks up the
 * item at the holder's current position and passes it to DetailsListener.onDetailsLoaded.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

/** The customer's e-mandates (UMRN, amount, status); a tap hands the mandate to the listener. */
public class MandateListAdapter extends RecyclerView.Adapter<MandateListAdapter.ViewHolder> {
    private final DetailsListener listener;
    private final ArrayList<MandateCancelItem> items;

    public MandateListAdapter(DetailsListener listener, ArrayList<MandateCancelItem> items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_items_mandate, parent, false));
        // The position is read at tap time because one listener serves every item the holder is
        // reused for. NO_POSITION, for instance while the row is being removed, skips the tap
        // rather than passing an index that could be out of range.
        holder.itemView.setOnClickListener(v -> { if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) listener.onDetailsLoaded(items.get(holder.getAdapterPosition())); });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding only sets text, because the click handling was already attached in
        // onCreateViewHolder.
        MandateCancelItem item = items.get(position);
        holder.umrn.setText(item.getUmrn());
        holder.amount.setText(item.getAmount());
        holder.status.setText(item.getStatus());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView umrn, amount, status;

        /**
         * The three ids must exist in recycler_items_mandate; a missing one leaves its field null
         * and binding fails.
         */
        ViewHolder(View view) {
            super(view);
            umrn = view.findViewById(R.id.text_umrn_display);
            amount = view.findViewById(R.id.text_amount);
            status = view.findViewById(R.id.text_status);
        }
    }
}
