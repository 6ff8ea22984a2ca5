package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The billers of a category (or the cities that have billers, mode "city"): each row shows the
 * biller's name; a tap hands the biller to onBillerSelected. The search box narrows the list
 * through updateList.
 */
public class BillerAdapter extends RecyclerView.Adapter<BillerAdapter.Row> {
    private final Context context;
    private List<BillerDetails> billers;
    private final BillSelectListener listener;

    public BillerAdapter(Context context, List<BillerDetails> billers, BillSelectListener listener, String mode) {
        this.context = context;
        this.billers = new ArrayList<>(billers);
        this.listener = listener;
    }

    public BillerAdapter(List<BillerDetails> billers, BillSelectListener listener) {
        this(null, billers, listener, "");
    }

    /** A row of the biller and bill lists: a title, a detail line and, where a row can be removed, its delete icon. */
    static final class Row extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;
        final ImageView delete;

        Row(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_items_biller, parent, false));
            name = itemView.findViewById(R.id.text_biller_row_name);
            detail = itemView.findViewById(R.id.text_biller_row_detail);
            delete = itemView.findViewById(R.id.img_biller_row_delete);
        }

        void show(String title, String line) {
            name.setText(title);
            detail.setText(line);
            detail.setVisibility(line == null || line.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public void updateList(List<BillerDetails> list) {
        billers = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void updateItems(List<BillerDetails> list) {
        updateList(list);
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(parent);
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        BillerDetails biller = billers.get(position);
        row.show(biller.getBillerName(), biller.getBillerRemarks());
        row.itemView.setOnClickListener(v -> listener.onBillerSelected(biller));
    }

    @Override
    public int getItemCount() {
        return billers.size();
    }
}
