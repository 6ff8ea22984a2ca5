package unnamed;

/** Screen state 26/36 (KycMethodFragment): the video KYC was rejected; shows the reason KycMethodFragment stored. */
public class KycRejectedFragment extends DisaStepFragment {

    @Override
    protected String messageKey() {
        return "videoKYCRejectMsg";
    }

    @Override
    protected int defaultMessage() {
        return com.altetix.cscb.cscb.R.string.disaKycRejectedMsg;
    }
}
