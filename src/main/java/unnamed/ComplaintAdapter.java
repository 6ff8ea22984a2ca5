package unnamed;

import java.util.List;

/** The transactions a Sarvatra complaint look-up found (biller, date, amount, status); a tap hands the row's complaint to the listener. */
public class ComplaintAdapter extends TextRowAdapter<BillerRequest> {

    private final BillSelectListener listener;

    public ComplaintAdapter(List<BillerRequest> rows, BillSelectListener listener) {
        super(rows);
        this.listener = listener;
    }

    @Override
    String text(BillerRequest row) {
        return row.getBillerId() + "  " + row.getTxnDate() + "\n" + row.getAmount() + "  " + row.get("TxnStatus");
    }

    @Override
    void onRow(BillerRequest row) {
        BillerDetails complaint = new BillerDetails();
        complaint.setComplaintId(row.getComplaintId());
        listener.onComplaintSelected(complaint);
    }
}
