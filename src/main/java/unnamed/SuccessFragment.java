package unnamed;

import com.altetix.cedge.cedge.disa.Fragment.documentUpload.DocumentUploadFragment;

/** The account type was chosen (VerificationMethodsFragment, DigitalSavingsAccountFragment): continues to the documents. */
public class SuccessFragment extends DisaStepFragment {

    @Override
    protected int defaultMessage() {
        return com.altetix.cscb.cscb.R.string.disaSuccessMsg;
    }

    @Override
    protected androidx.fragment.app.Fragment next() {
        return new DocumentUploadFragment();
    }
}
