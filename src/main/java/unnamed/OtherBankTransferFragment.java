package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.util.Set;

/**
 * Other bank transfer (FundTransferFragment's menu row): NEFT, RTGS and IMPS to an account, as the
 * customer's services allow, each opening OtherBankTransferFragment2 with its FromTransactionType.
 */
public class OtherBankTransferFragment extends ServiceMenuFragment {

    @Override
    int title() {
        return R.string.other_bank_transfer;
    }

    @Override
    void addItems(Set<String> services) {
        add(services, "MOB_F_FT_NEFT", R.string.other_bank_neft_transfer, () -> transfer("NEFT"));
        add(services, "MOB_F_FT_RTGS", R.string.other_bank_rtgs_transfer, () -> transfer("RTGS"));
        add(services, "MOB_F_FT_IMPS_P2A", R.string.other_bank_p2a_transfer, () -> transfer("IMPS_P2A"));
    }

    private static Fragment transfer(String type) {
        Fragment fragment = new OtherBankTransferFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("FromTransactionType", type);
        bundle.putString("FromWhichPage", "innerpage");
        fragment.setArguments(bundle);
        return fragment;
    }
}
