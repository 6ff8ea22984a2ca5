package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

/**
 * The rows of the IFSC look-up pickers (bank, state, district, city, branch): each row shows an
 * item name, and a tap hands the name and the picker's type to the listener.
 */
public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ViewHolder> {
    private ArrayList<Beneficiary> items;
    private final LocationPickListener listener;
    private final String type;

    public ItemListAdapter(ArrayList<Beneficiary> items, LocationPickListener listener, String type) {
        this.items = items;
        this.listener = listener;
        this.type = type;
    }

    /** Shows another list (the rows matching a search). */
    public void updateItems(ArrayList<Beneficiary> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_spinner, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(v -> {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) listener.onPick(items.get(holder.getAdapterPosition()).getItemName(), type);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(items.get(position).getItemName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txt);
        }
    }
}
