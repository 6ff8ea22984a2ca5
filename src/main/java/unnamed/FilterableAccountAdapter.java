package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

/**
 * The credit or beneficiary list of DialogHelper's pickers. Each row shows the account (or VPA,
 * or mobile number) over the beneficiary's name, or over the account's description when
 * displayField is "accountnumber". The row at selectedIndex is checked. A tap reports the row to
 * the listener's second slot (onBeneficiarySelected) with its index in the full list, also while
 * the list is filtered.
 */
public class FilterableAccountAdapter extends RecyclerView.Adapter<FilterableAccountAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView selectImage;
        final TextView accountText;
        final TextView nameText;

        Holder(View view) {
            super(view);
            selectImage = view.findViewById(R.id.img_select_beenfi);
            accountText = view.findViewById(R.id.text_acc_no_dispaly);
            nameText = view.findViewById(R.id.text_accounttype_disaply);
        }
    }

    private final Context context;
    private final ArrayList<ItemRecord> allItems;
    private ArrayList<ItemRecord> items;
    private final AccountSelectListener listener;
    private final String displayField;
    private final int selectedIndex;

    public FilterableAccountAdapter(Context context, ArrayList<ItemRecord> items, AccountSelectListener listener, String displayField, int selectedIndex) {
        this.context = context;
        this.allItems = items;
        this.items = items;
        this.listener = listener;
        this.displayField = displayField;
        this.selectedIndex = selectedIndex;
    }

    /** Shows only these rows, e.g. the ones matching the search text. */
    public void updateItems(ArrayList<ItemRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.recycler_items_debit_account_details, parent, false));
        holder.itemView.setOnClickListener(view -> {
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            ItemRecord item = items.get(holder.getAdapterPosition());
            RequestParams params = new RequestParams();
            params.setPosition(String.valueOf(allItems.indexOf(item)));
            params.setAccountNumber(item.getSortKey());
            params.setBeneficiaryName(item.getIconUrl());
            params.setTransferLimit(item.getExtra());
            params.setBeneficiaryIfscCode(item.getPath());
            listener.onBeneficiarySelected(params);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ItemRecord item = items.get(position);
        holder.accountText.setText(item.getSortKey());
        holder.nameText.setText(displayField.equalsIgnoreCase("accountnumber") ? item.getUrl() : item.getIconUrl());
        holder.selectImage.setImageResource(allItems.indexOf(item) == selectedIndex ? R.drawable.check : R.drawable.uncheck);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
