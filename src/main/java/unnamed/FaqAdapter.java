/*
 * Binds a flat list in which each question row is followed by its answer row. The one field open
 * holds the position of the expanded question. A tap toggles open and rebinds the whole list, so
 * the matching answer row appears or disappears.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * FAQ's list: questions in bold in the header colour, each answer below its question, shown or hidden
 * by a tap on the question.
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.Holder> {
    private final List<FaqItem> items;
    private final String color;
    /**
     * -1 means no question is open, so at most one answer shows at a time.
     */
    private int open = -1;

    public FaqAdapter(List<FaqItem> items, String color) {
        this.items = items;
        this.color = color;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // Padding values are raw pixels, not dp.
        text.setPadding(32, 24, 32, 24);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FaqItem item = items.get(position);
        holder.text.setText(item.text);
        // Any type other than 0 is treated as an answer.
        boolean question = item.type == 0;
        holder.text.setTypeface(null, question ? Typeface.BOLD : Typeface.NORMAL);
        if (question) {
            holder.text.setTextColor(Color.parseColor(color));
        } else {
            // Restores the default colours saved in Holder, because a recycled view may still
            // carry a question's colour.
            holder.text.setTextColor(holder.colors);
        }
        // An answer shows only when the row above it is the open question; with open = 4, the row
        // at 5 is visible.
        holder.text.setVisibility(question || open == position - 1 ? View.VISIBLE : View.GONE);
        holder.text.setOnClickListener(question ? v -> {
            // Reads the holder's current position rather than the bound one, which can be stale
            // after the list changes.
            int at = holder.getAdapterPosition();
            // Tapping the open question closes it; tapping another one opens it and closes the
            // previous.
            open = open == at ? -1 : at;
            notifyDataSetChanged();
        } : null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;
        final ColorStateList colors;

        Holder(TextView text) {
            super(text);
            this.text = text;
            // Captured once at creation, before any question colour is applied to the view.
            this.colors = text.getTextColors();
        }
    }
}
