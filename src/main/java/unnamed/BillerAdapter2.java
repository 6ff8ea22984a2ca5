/*
 * Shows biller categories in the service-tile row with its icon hidden. A tap passes the
 * category's name and id to ServiceSelectListener.onServiceSelected.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.List;

/** The biller categories of the quick bill payment: a tap hands the category's name and code to the listener. */
public class BillerAdapter2 extends RecyclerView.Adapter<ServiceAdapter.Row> {
    private final List<BillerCategory> categories;
    private final ServiceSelectListener listener;
    private final Context context;

    /**
     * Rows are inflated from this context rather than from the parent's, so it must not be null.
     */
    public BillerAdapter2(List<BillerCategory> categories, String color, ServiceSelectListener listener, Context context) {
        this.categories = categories;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public ServiceAdapter.Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceAdapter.Row(LayoutInflater.from(context).inflate(R.layout.recycle_items_service, parent, false));
    }

    @Override
    public void onBindViewHolder(ServiceAdapter.Row row, int position) {
        BillerCategory category = categories.get(position);
        row.name.setText(category.getName());
        // Hidden on every bind, because categories carry no icon.
        row.icon.setVisibility(View.GONE);
        // getName falls back to the category name, so a category built from a name and a code
        // sends that name with the code.
        row.itemView.setOnClickListener(v -> listener.onServiceSelected(category.getName(), category.getId()));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
