package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The deposit history list of DepositAccountHistoryFragment: a row per deposit; a tap hands the row to the callback. */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Row> {

    private final List<Result2> rows;
    private final Callback3 callback;

    public HistoryAdapter(List<Result2> rows, Callback3 callback) {
        this.rows = rows;
        this.callback = callback;
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setPadding(32, 24, 32, 24);
        return new Row(text);
    }

    @Override
    public void onBindViewHolder(@NonNull Row holder, int position) {
        Result2 row = rows.get(position);
        ((TextView) holder.itemView).setText(row.summary());
        holder.itemView.setOnClickListener(v -> callback.onResult(row));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        Row(TextView view) {
            super(view);
        }
    }
}
