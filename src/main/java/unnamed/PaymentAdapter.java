/*
 * Reuses BillerAdapter's row view to list payments. Each bind shows the biller name as the title
 * and a line built from amount, date and status. It also sets a click listener that passes that
 * payment to onSelect.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The bill payments found: biller, amount, date and status; a tap opens the payment's details (onSelect). */
public class PaymentAdapter extends RecyclerView.Adapter<BillerAdapter.Row> {
    private final List<BillerDetails> payments;
    private final BillSelectListener listener;

    public PaymentAdapter(List<BillerDetails> payments, BillSelectListener listener) {
        this.payments = payments;
        this.listener = listener;
    }

    @Override
    public BillerAdapter.Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BillerAdapter.Row(parent);
    }

    @Override
    public void onBindViewHolder(BillerAdapter.Row row, int position) {
        BillerDetails payment = payments.get(position);
        // Amount "250" and status "SUCCESS" give "Rs. 250", two spaces, the date, two spaces, then
        // "SUCCESS". A null part prints as "null".
        row.show(payment.getBillerName(), "Rs. " + payment.getPaymentAmount() + "  " + payment.getTxnDateTime() + "  " + payment.getPaymentStatus());
        // The listener is replaced on every bind, so a recycled row always reports the payment it
        // currently shows.
        row.itemView.setOnClickListener(v -> listener.onSelect(payment));
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }
}
