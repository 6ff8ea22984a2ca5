package unnamed;

import java.util.List;

/** The BBPS payment history of SarvatraPaymentHistoryFragment: a row per payment (biller, date, amount, status); a tap hands it to the listener. */
public class BbpsHistoryAdapter extends TextRowAdapter<BillerRequest> {

    private final StateListener listener;

    public BbpsHistoryAdapter(List<BillerRequest> rows, StateListener listener) {
        super(rows);
        this.listener = listener;
    }

    @Override
    String text(BillerRequest row) {
        return row.get("Biller") + "  " + row.get("TransactionDate") + "\n₹ " + row.getAmount() + "  " + row.get("SwitchRespStatus");
    }

    @Override
    void onRow(BillerRequest row) {
        listener.onStarted(row);
    }
}
