package unnamed;

import java.util.List;

/** The bills a biller returned when validating the consumer; a tap picks one to pay (onValidatedBillSelected). */
public class ValidatedBillAdapter extends BillListAdapter {
    public ValidatedBillAdapter(List<BillerDetails> bills, BillSelectListener listener) {
        super(bills, listener, true);
    }
}
