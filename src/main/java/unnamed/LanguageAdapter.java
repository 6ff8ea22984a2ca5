/*
 * Shows one radio button per language, labelled with its own name and then its English name in
 * brackets. A tap records the tapped row as the checked one, passes that language's code to the
 * listener and then redraws the whole list.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The language list: one choice per language, the current one checked; a tap tells the listener. */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.Holder> {
    private final List<LanguageItem> items;
    private final OnLanguageSelectedListener listener;
    /**
     * Adapter position of the checked row; it starts at the value the caller passes and changes on
     * each tap.
     */
    private int selected;

    public LanguageAdapter(List<LanguageItem> items, OnLanguageSelectedListener listener, int selected) {
        this.items = items;
        this.listener = listener;
        this.selected = selected;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a bare RadioButton made in code, not inside a RadioGroup, so the buttons do
        // not uncheck one another.
        return new Holder(new RadioButton(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LanguageItem item = items.get(position);
        holder.button.setText(item.nativeName + " (" + item.name + ")");
        holder.button.setChecked(position == selected);
        holder.button.setOnClickListener(v -> {
            // The position is read when the tap happens, not taken from the bind, so the row's
            // current place in the list is used.
            selected = holder.getAdapterPosition();
            listener.onLanguageSelected(item.code);
            // Rebinding every row is what unchecks the button checked before; without it two rows
            // would show as checked.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final RadioButton button;

        Holder(RadioButton button) {
            super(button);
            this.button = button;
        }
    }
}
