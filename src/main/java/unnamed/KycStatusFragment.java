package unnamed;

/** Screen state 25/35 (KycMethodFragment): the video KYC is done and the bank is reviewing it. */
public class KycStatusFragment extends DisaStepFragment {

    @Override
    protected int defaultMessage() {
        return com.altetix.cscb.cscb.R.string.disaKycStatusMsg;
    }
}
