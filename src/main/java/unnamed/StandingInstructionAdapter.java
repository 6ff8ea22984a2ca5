/*
 * Binds ItemRecord entries to rows of recycler_items_standing_instruction, showing five fields of
 * each record. Each row also has a delete icon whose visibility is fixed by deleteFlag at
 * construction. A tap on the icon builds a RequestParams from the tapped record and hands it to
 * the listener's onConfirmed. The adapter removes nothing itself; updating the list and notifying
 * are left to the caller.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

/**
 * The standing instructions of an account: debit account, credit account, amount, start and end
 * date per row (as StandingInstructionFragment2 fills its rows). Where the screen deletes
 * (deleteFlag other than "0") a row's delete icon hands the instruction to the listener's
 * onConfirmed.
 */
public class StandingInstructionAdapter extends RecyclerView.Adapter<StandingInstructionAdapter.ViewHolder> {
    private final ArrayList<ItemRecord> items;
    private final BeneficiaryActionListener listener;
    private final boolean deletes;

    public StandingInstructionAdapter(ArrayList<ItemRecord> items, BeneficiaryActionListener listener, String filterKey, String deleteFlag) {
        this.items = items;
        this.listener = listener;
        // Only the exact string "0" turns deleting off; null or any other value, such as "1",
        // leaves the icon shown.
        this.deletes = !"0".equals(deleteFlag);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_items_standing_instruction, parent, false));
        // The listener is attached once per holder and reads the holder's position at tap time, so
        // it follows the row through rebinding. NO_POSITION, which a row being removed reports,
        // ends the tap.
        holder.delete.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            ItemRecord item = items.get(position);
            RequestParams request = new RequestParams();
            // The id sent is the same value shown as the debit account, and the account sent is
            // the one shown as the credit account.
            request.setInstructionId(item.getTimestamp());
            request.setInstructionAccount(item.getSourceUrl());
            listener.onConfirmed(request);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemRecord item = items.get(position);
        holder.from.setText(item.getTimestamp());
        holder.to.setText(item.getSourceUrl());
        holder.amount.setText(item.getLabel());
        holder.start.setText(item.getCode());
        holder.end.setText(item.getNote());
        holder.delete.setVisibility(deletes ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView from, to, amount, start, end;
        final ImageView delete;

        ViewHolder(View view) {
            super(view);
            from = view.findViewById(R.id.text_from_accountnumber_display);
            to = view.findViewById(R.id.text_to_accountnumber_display);
            amount = view.findViewById(R.id.text_amount_display);
            start = view.findViewById(R.id.text_date_display);
            end = view.findViewById(R.id.text_todate);
            delete = view.findViewById(R.id.img_delete);
        }
    }
}
