/*
 * Binds a list of BillerCategory tiles to RecyclerView rows of recycle_items_service. Each row
 * shows the tile's name and, when its icon id is non-zero, the icon tinted with the stored colour
 * string. Taps and long taps on a row pass the tile's name to the DetailsCallback; the
 * AccountClickListener constructor wraps that listener in such a callback. Every constructor
 * funnels into the first, which keeps the list it is given.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.List;

/** The rows of a menu or service list: each tile's icon and label; a tap hands the label to the callback. */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.Row> {
    private final Context context;
    private final List<BillerCategory> items;
    private final String color;
    private final DetailsCallback callback;

    public ServiceAdapter(Context context, List<BillerCategory> items, String color, DetailsCallback callback) {
        this.context = context;
        this.items = items;
        this.color = color;
        this.callback = callback;
    }

    /** A menu whose listener takes the tapped entry's label as onAccountClick and a long tap as onAccountLongClick (ProfileFragment). */
    public ServiceAdapter(Context context, List<BillerCategory> items, String color, AccountClickListener listener) {
        this(context, items, color, new DetailsCallback() {
            @Override
            public void onItemSelected(String value) {
                listener.onAccountClick(value);
            }

            @Override
            public void onItemLongClick(String value) {
                listener.onAccountLongClick(value);
            }
        });
    }

    public ServiceAdapter(List<BillerCategory> items, Context context, String color, DetailsCallback callback) {
        this(context, items, color, callback);
    }

    public ServiceAdapter(List<? extends BillerCategory> items, String color, DetailsCallback callback, Context context, String unused) {
        // Copies the list into a new ArrayList, widening its element type to BillerCategory.
        // Unlike with the other constructors, changes the caller later makes to its own list don't
        // reach the adapter.
        this(context, new java.util.ArrayList<>(items), color, callback);
    }

    static final class Row extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Row(View view) {
            super(view);
            icon = view.findViewById(R.id.img_service);
            name = view.findViewById(R.id.text_service);
        }
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(R.layout.recycle_items_service, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        BillerCategory item = items.get(position);
        row.name.setText(item.getName());
        // A zero icon hides the image view. Visibility is set in both branches because a recycled
        // row may still carry the state of its previous tile.
        if (item.getIcon() != 0) {
            row.icon.setImageResource(item.getIcon());
            row.icon.setVisibility(View.VISIBLE);
        } else {
            row.icon.setVisibility(View.GONE);
        }
        try {
            // Runs on every bind. A colour string parseColor rejects, such as "#12345", throws and
            // is caught, leaving the icon untinted. Since every row uses the same colour, either
            // all icons are tinted or none are.
            row.icon.setColorFilter(Color.parseColor(color));
        } catch (RuntimeException ignored) {
            // no colour stored: the icon keeps its own
        }
        row.itemView.setOnClickListener(v -> callback.onItemClick(item.getName()));
        // Returning true consumes the long tap, so no ordinary tap follows it.
        row.itemView.setOnLongClickListener(v -> {
            callback.onItemLongClick(item.getName());
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
