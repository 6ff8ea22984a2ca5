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

/** The rows of a service menu: each entry's icon, tinted in the theme colour, and label; a tap hands the label to the listener. */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Row> {
    private final Context context;
    private final List<ServiceItem> items;
    private final String color;
    private final AccountClickListener listener;

    public MenuAdapter(Context context, List<ServiceItem> items, String color, AccountClickListener listener) {
        this.context = context;
        this.items = items;
        this.color = color;
        this.listener = listener;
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
        ServiceItem item = items.get(position);
        row.name.setText(item.getName());
        row.icon.setImageResource(item.getIcon());
        row.icon.setColorFilter(Color.parseColor(color));
        row.itemView.setOnClickListener(v -> listener.onAccountClick(item.getName()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
