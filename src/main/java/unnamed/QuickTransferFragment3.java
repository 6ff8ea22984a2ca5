package unnamed;

import com.altetix.cscb.cscb.R;

/**
 * Quick pay from a row of the home screen's recent quick transfers (argument jsonQuickPayRowData):
 * the quick-transfer menu under its own title. The transfer screens take no arguments, so the
 * row is kept only as this fragment's argument.
 */
public class QuickTransferFragment3 extends QuickTransferFragment4 {
    @Override
    int title() {
        return R.string.quickpay;
    }
}
