/*
 * Fills recycle_items_quickpay rows with the beneficiary name, destination account and amount of
 * each recent transfer. A tap copies that transfer's type, accounts, amount, beneficiary name,
 * IFSC code and date into a new RequestParams and passes it to the listener's onItemClick. The
 * next screen then receives the transfer ready to repeat. The list is read on every bind and not
 * copied.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.List;

/** The home screen's recent transfers (quick pay): payee, account, amount; a tap hands the transfer on to be repeated. */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.Row> {
    private final List<TransactionItem> transactions;
    private final AccountSelectListener listener;

    public TransactionAdapter(List<TransactionItem> transactions, AccountSelectListener listener) {
        this.transactions = transactions;
        this.listener = listener;
    }

    static final class Row extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView account;
        final TextView amount;

        Row(View view) {
            super(view);
            name = view.findViewById(R.id.text_quickpay_name);
            account = view.findViewById(R.id.text_quickpay_account);
            amount = view.findViewById(R.id.text_quickpay_amount);
        }
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_items_quickpay, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        TransactionItem item = transactions.get(position);
        row.name.setText(item.getBeneficiaryName());
        row.account.setText(item.getToAccount());
        row.amount.setText(item.getAmount());
        // The listener is reset on each bind since row views are recycled; it captures item, so a
        // reused view reports the transfer it now shows.
        row.itemView.setOnClickListener(v -> {
            RequestParams params = new RequestParams();
            // getAccountType returns TransactionItem's type field, which setTransactionType and
            // setType fill, so this carries the transfer type and not an account kind.
            params.setTransactionType(item.getAccountType());
            params.setFromAccount(item.getFromAccount());
            params.setToAccount(item.getToAccount());
            params.setAmount(item.getAmount());
            params.setBeneficiaryName(item.getBeneficiaryName());
            params.setIfscCode(item.getIfscCode());
            // The stored date travels as the request date.
            params.setRequestDate(item.getDate());
            listener.onItemClick(params);
        });
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }
}
