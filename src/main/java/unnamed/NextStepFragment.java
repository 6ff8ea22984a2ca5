package unnamed;

/** The personal details were verified on a flow without a KYC type to choose (VerifyPersonalDetailsFragment): the bank opens the account. */
public class NextStepFragment extends DisaStepFragment {

    @Override
    protected int defaultMessage() {
        return com.altetix.cscb.cscb.R.string.disaNextStepMsg;
    }
}
