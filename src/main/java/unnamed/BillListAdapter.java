/*
 * Shows fetched bills in the shared biller row and reports a tapped bill to a BillSelectListener.
 * The package-level constructor flag sends taps to onValidatedBillSelected instead of
 * onBillSelected.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The bills due: biller, bill number, amount and due date; a tap picks the bill to pay (onBillSelected). */
public class BillListAdapter extends RecyclerView.Adapter<BillerAdapter.Row> {
    private final List<BillerDetails> bills;
    private final BillSelectListener listener;
    private final boolean validated;

    public BillListAdapter(List<BillerDetails> bills, BillSelectListener listener) {
        this(bills, listener, false);
    }

    BillListAdapter(List<BillerDetails> bills, BillSelectListener listener, boolean validated) {
        this.bills = bills;
        this.listener = listener;
        this.validated = validated;
    }

    @Override
    public BillerAdapter.Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BillerAdapter.Row(parent);
    }

    @Override
    public void onBindViewHolder(BillerAdapter.Row row, int position) {
        BillerDetails bill = bills.get(position);
        // Falls back to the bill number when the biller name is null or empty; a bill numbered
        // 12345 with no biller name shows 12345 as its title and at the start of its detail line.
        String title = bill.getBillerName() != null && !bill.getBillerName().isEmpty() ? bill.getBillerName() : bill.getBillNumber();
        row.show(title, bill.getBillNumber() + "  Rs. " + bill.getBillAmount() + "  Due " + bill.getBillDueDate());
        // The listener is set again on every bind, so the captured bill always matches the row
        // currently shown.
        row.itemView.setOnClickListener(v -> {
            if (validated) {
                listener.onValidatedBillSelected(bill);
            } else {
                listener.onBillSelected(bill);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }
}
