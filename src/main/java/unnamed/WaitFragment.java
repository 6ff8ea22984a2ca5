package unnamed;

/** Screen state 13: the application waits on the bank; shows the wait message VerifyPersonalDetailsFragment stored. */
public class WaitFragment extends DisaStepFragment {

    @Override
    protected String messageKey() {
        return "waitMsg";
    }

    @Override
    protected int defaultMessage() {
        return com.altetix.cscb.cscb.R.string.disaWaitMsg;
    }
}
