/*
 * A generic RecyclerView adapter for the picker dialogs. A subclass supplies label() for each
 * row's text and picked() for what a tap does. The item list is held as given, so later changes to
 * it show only after a notify call. Each row uses the operator row layout and binds only its name
 * text.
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
 * The rows of DialogHelper's state and operator pickers, on the operator row layout: each row
 * shows label(item) and a tap hands that item to picked.
 */
abstract class PickerAdapter<T> extends RecyclerView.Adapter<PickerAdapter.Holder> {

    /**
     * Looks up the two views once per inflated row, so binding does not repeat findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView logo;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.text_operator);
            logo = view.findViewById(R.id.img_op);
        }
    }

    /**
     * The same list instance the caller passed; the adapter never copies or sorts it.
     */
    final ArrayList<T> items;

    PickerAdapter(ArrayList<T> items) {
        this.items = items;
    }

    abstract String label(T item);

    abstract void picked(T item);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_items_operator, parent, false));
        // The listener is attached once per holder and reads the holder's current adapter position
        // at tap time, so recycled rows pick the right item. NO_POSITION, a row in the middle of
        // removal, is ignored.
        holder.itemView.setOnClickListener(view -> { if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) picked(items.get(holder.getAdapterPosition())); });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Only the label is bound per position; the click behaviour was fixed when the holder was
        // created.
        holder.name.setText(label(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
