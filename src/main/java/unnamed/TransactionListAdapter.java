/*
 * RecyclerView adapter for statement rows showing the date, description, balance and one formatted
 * amount for each TransactionItem. The amount text is cleared on each bind, then set from the
 * debit amount in red and from the credit amount in the green color resource, credit winning when
 * both are present.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

public class TransactionListAdapter extends RecyclerView.Adapter< TransactionListAdapter.StatementHolder> {

    private final ArrayList<TransactionItem> items;
    private final Context context;

    public TransactionListAdapter(ArrayList<TransactionItem> items, Context context){
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public StatementHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_items_account_stmt,parent,false);

        return new StatementHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull StatementHolder holder, int position) {

            TransactionItem item = items.get(position);
            // Clearing first matters because rows are recycled; a row with neither amount would
            // otherwise keep the previous item's amount.
            holder.amountText.setText("");
            // An amount counts as present unless it is empty or exactly 0.00; a value like 0 or
            // 0.0 is still shown. Example: debit 0.00 with credit 150.00 shows only the credit.
            if(!item.getDebitAmount().equalsIgnoreCase("") && !item.getDebitAmount().equalsIgnoreCase("0.00")){
                String amt = AppUtils.formatAmount(item.getDebitAmount());


                // The formatted amount fills the placeholder of the text_debitamount string.
                holder.amountText.setText(context.getString(R.string.text_debitamount,amt));
                holder.amountText.setTextColor(Color.RED);
            }
            // Checked after the debit, so when both amounts are present the credit text and color
            // replace the debit ones.
            if(!item.getCreditAmount().equalsIgnoreCase("") && !item.getCreditAmount().equalsIgnoreCase("0.00")){
                String amt = AppUtils.formatAmount(item.getCreditAmount());
                holder.amountText.setText(context.getString(R.string.text_credamount,amt));
                holder.amountText.setTextColor(context.getResources().getColor(R.color.green));
            }

            holder.balanceText.setText(item.getBalance());

            holder.dateText.setText(item.getDate());
            holder.descriptionText.setText(item.getDescription());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class StatementHolder extends RecyclerView.ViewHolder {

        final TextView balanceText;
        final TextView dateText;
        final TextView amountText;
        final TextView descriptionText;

        private StatementHolder(View v) {
            super(v);
            balanceText = v.findViewById(R.id.text_balacne);
            dateText =  v.findViewById(R.id.text_date);
            amountText =  v.findViewById(R.id.text_amount);
            descriptionText =  v.findViewById(R.id.text_transaction_name);
        }
    }
}
