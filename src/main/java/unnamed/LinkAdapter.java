/*
 * Shows each product as a padded text row tinted with the colour string given to the constructor.
 * Binding sets the name and a click handler that passes the whole LinkItem, so the listener can
 * read its URL.
 */
package unnamed;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** BankProducts' rows: each product's name in the theme colour; a tap hands the link to the listener. */
public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.Holder> {
    private final String color;
    private final List<LinkItem> items;
    private final LinkClickListener listener;

    public LinkAdapter(String color, List<LinkItem> items, LinkClickListener listener) {
        this.color = color;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // setPadding takes pixels and setTextSize(float) takes sp, so rows keep 32 px padding on
        // every side at 16 sp text.
        text.setPadding(32, 32, 32, 32);
        text.setTextSize(16);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // colour fails when the row is created.
        text.setTextColor(Color.parseColor(color));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LinkItem item = items.get(position);
        holder.text.setText(item.getProductName());
        // A new listener is set on every bind, so a recycled row always reports the item it shows
        // at that moment.
        holder.text.setOnClickListener(v -> listener.onLinkClicked(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
