/*
 * Binds a list of ActivityItem to RecyclerView rows of recycle_items_login_history, putting each
 * item's action name and date into the row's two text views.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.List;

/** The rows of the login history: each entry's action and its date. */
public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.Row> {
    private final List<ActivityItem> items;

    public ActivityAdapter(List<ActivityItem> items) {
        this.items = items;
    }

    /**
     * Holds the two text views found once per inflated row, so rebinding a recycled row skips the
     * lookups.
     */
    static final class Row extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView date;

        Row(View view) {
            super(view);
            name = view.findViewById(R.id.text_action_name);
            date = view.findViewById(R.id.text_action_date);
        }
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_items_login_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        row.name.setText(items.get(position).getActionName());
        row.date.setText(items.get(position).getActionDate());
    }

    @Override
    public int getItemCount() {
        // The list is read live, so the caller must notify the adapter after changing it.
        return items.size();
    }
}
