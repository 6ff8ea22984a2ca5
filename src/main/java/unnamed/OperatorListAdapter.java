/*
 * Binds each RequestParams to a row and marks only the row at selectedIndex with the check
 * drawable, leaving all others unchecked. On a tap, it writes the row's position into that item
 * before handing it to the listener. The checked row is fixed when the adapter is built, so moving
 * the check needs a new adapter.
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
 * The list of customers a registration reply offers (CU): each row shows the CIF number over the
 * name, the row at selectedIndex is checked, and a tap reports that entry, with its position, to
 * the listener's first slot (onAccountSelected).
 */
public class OperatorListAdapter extends RecyclerView.Adapter<OperatorListAdapter.Holder> {

    /**
     * Looks up the three views once per holder, so binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView selectImage;
        final TextView cifText;
        final TextView nameText;

        Holder(View view) {
            super(view);
            selectImage = view.findViewById(R.id.img_select_beenfi);
            cifText = view.findViewById(R.id.text_acc_no_dispaly);
            nameText = view.findViewById(R.id.text_accounttype_disaply);
        }
    }

    private final ArrayList<RequestParams> items;
    private final AccountSelectListener listener;
    /**
     * Any value outside 0 to size minus 1, such as -1, leaves every row unchecked, since no
     * position can match it.
     */
    private final int selectedIndex;

    public OperatorListAdapter(ArrayList<RequestParams> items, AccountSelectListener listener, int selectedIndex) {
        this.items = items;
        this.listener = listener;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_items_debit_account_details, parent, false));
        // The listener is set once per holder rather than on each bind, and it reads the position
        // at tap time, so it stays correct after rows move.
        holder.itemView.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION means the holder is being removed or the data has just changed; the tap
            // is dropped instead of indexing the list with -1.
            if (position == RecyclerView.NO_POSITION) return;
            RequestParams item = items.get(position);
            // The position is stored as a string, so the third row stores "2". This changes the
            // item in the caller's own list.
            item.setPosition(String.valueOf(position));
            listener.onAccountSelected(item);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RequestParams item = items.get(position);
        holder.cifText.setText(item.getCifNumber());
        // String concatenation prints a null first or last name as "null".
        holder.nameText.setText(item.getFirstName() + " " + item.getLastName());
        holder.selectImage.setImageResource(position == selectedIndex ? R.drawable.check : R.drawable.uncheck);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
