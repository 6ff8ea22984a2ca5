/*
 * Inflates one row layout per service and binds the service's name, its icon resource and a tint
 * taken from the theme colour string. A tap and a long press both pass the service's name to the
 * DetailsCallback, as onItemClick and as onItemLongClick.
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

/** The home screen's service tiles as a list: icon tinted in the theme colour and label; a tap hands the label on. */
public class ListServiceAdapter extends RecyclerView.Adapter<ListServiceAdapter.Tile> {
    private final Context context;
    private final List<BillerCategory> services;
    private final String themeColor;
    private final DetailsCallback listener;

    public ListServiceAdapter(Context context, List<BillerCategory> services, String themeColor, DetailsCallback listener) {
        this.context = context;
        this.services = services;
        this.themeColor = themeColor;
        this.listener = listener;
    }

    /**
     * Package-private hook that onCreateViewHolder uses to choose the row layout; a subclass in
     * this package can return a different layout, as long as it still has img_service and
     * text_service.
     */
    int layout() {
        return R.layout.recycle_items_service_list;
    }

    static final class Tile extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Tile(View view) {
            super(view);
            // findViewById returns null when the inflated layout lacks this id, and binding would
            // then fail.
            icon = view.findViewById(R.id.img_service);
            name = view.findViewById(R.id.text_service);
        }
    }

    @Override
    public Tile onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved.
        return new Tile(LayoutInflater.from(context).inflate(layout(), parent, false));
    }

    @Override
    public void onBindViewHolder(Tile tile, int position) {
        BillerCategory service = services.get(position);
        tile.name.setText(service.getName());
        tile.icon.setImageResource(service.getIcon());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and this
        // happens on every bind.
        tile.icon.setColorFilter(Color.parseColor(themeColor));
        tile.itemView.setOnClickListener(v -> listener.onItemClick(service.getName()));
        // Returning true consumes the long press, so the click listener does not also fire for it.
        tile.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(service.getName());
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return services.size();
    }
}
