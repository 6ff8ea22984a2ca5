package unnamed;

import com.altetix.cscb.cscb.R;

import java.util.Set;

/** The quick-transfer menu (home tile, fund transfer): within the bank, or IMPS by mobile and MMID. */
public class QuickTransferFragment4 extends ServiceMenuFragment {
    @Override
    int title() {
        return R.string.quick_transfer;
    }

    @Override
    void addItems(Set<String> services) {
        add(services, "MOB_F_FT_IntraBank_Quick_Transfer", R.string.quick_transfer_with1, QuickTransferFragment2::new);
        add(services, "MOB_F_FT_InterBank_Quick_Transfer", R.string.impsquick_transfer_other1, ImpsQuickTransferFragment::new);
    }
}
