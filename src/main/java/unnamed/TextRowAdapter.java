/*
 * Base for lists that render each item as a single TextView created in code, with no layout file.
 * Subclasses supply the text, and onRow, empty by default, is called with the tapped item. The
 * list is kept as passed, so changes to it have to go with the matching notify calls.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A list whose rows are one text each (the deposit history and cheque lists); a tap calls onRow. */
abstract class TextRowAdapter<T> extends RecyclerView.Adapter<TextRowAdapter.Row> {

    private final List<T> rows;

    TextRowAdapter(List<T> rows) {
        this.rows = rows;
    }

    abstract String text(T row);

    void onRow(T row) {
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // Padding values are raw pixels, so rows look tighter on denser screens.
        text.setPadding(32, 24, 32, 24);
        return new Row(text);
    }

    @Override
    public void onBindViewHolder(@NonNull Row holder, int position) {
        T row = rows.get(position);
        ((TextView) holder.itemView).setText(text(row));
        // The click listener is set on every bind because holders are reused, and it captures this
        // item rather than the position, so a tap reports what the row shows.
        holder.itemView.setOnClickListener(v -> onRow(row));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        Row(View view) {
            super(view);
        }
    }
}
