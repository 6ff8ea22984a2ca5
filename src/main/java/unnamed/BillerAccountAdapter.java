package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's registered billers: short name and biller. In mode "register" (managing billers)
 * a tap views the biller (onViewClick) and the delete icon removes it (onDeleteClick); in mode
 * "payment" a tap picks it to pay (onBillerSelected).
 */
public class BillerAccountAdapter extends RecyclerView.Adapter<BillerAdapter.Row> {
    private List<BillerDetails> accounts;
    private final BillSelectListener listener;
    private final boolean register;

    public BillerAccountAdapter(List<BillerDetails> accounts, BillSelectListener listener, Context context, String mode) {
        this.accounts = new ArrayList<>(accounts);
        this.listener = listener;
        this.register = "register".equalsIgnoreCase(mode);
    }

    public void updateItems(List<BillerDetails> items) {
        accounts = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public BillerAdapter.Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BillerAdapter.Row(parent);
    }

    @Override
    public void onBindViewHolder(BillerAdapter.Row row, int position) {
        BillerDetails account = accounts.get(position);
        row.show(account.getShortName(), account.getBillerName());
        row.delete.setVisibility(register ? View.VISIBLE : View.GONE);
        row.delete.setOnClickListener(v -> listener.onDeleteClick(account));
        row.itemView.setOnClickListener(v -> {
            if (register) {
                listener.onViewClick(account);
            } else {
                listener.onBillerSelected(account);
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }
}
