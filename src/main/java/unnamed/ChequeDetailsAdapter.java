package unnamed;

import java.util.List;

/** The issued-cheque list of StopChequeFragment: number, date, amount, status and stop date of each cheque. */
public class ChequeDetailsAdapter extends TextRowAdapter<ChequeDetails> {

    public ChequeDetailsAdapter(List<ChequeDetails> rows) {
        super(rows);
    }

    @Override
    String text(ChequeDetails c) {
        return c.getChequeNumber() + "  " + c.getDate() + "  " + c.getAmount() + "\n" + c.getStatus() + "  " + c.getStopDate()
                + "  " + c.getInstrumentType() + "  " + c.getTransactionCode() + "  " + c.getErrorMessage();
    }
}
