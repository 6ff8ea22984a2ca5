package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * Other bank transfer (FundTransferFragment's menu row): NEFT, RTGS and IMPS to an account, as the
 * customer's services allow, each opening OtherBankTransferFragment2 with its FromTransactionType.
 */
public class OtherBankTransferFragment extends MenuFragment {

    @Override
    int title() {
        return R.string.other_bank_transfer;
    }

    @Override
    void addRows(Set<String> services, ArrayList<BillerCategory> rows) {
        if (services.contains("MOB_F_FT_NEFT")) {
            rows.add(row(R.string.other_bank_neft_transfer, R.drawable.other_funds_transfer));
        }
        if (services.contains("MOB_F_FT_RTGS")) {
            rows.add(row(R.string.other_bank_rtgs_transfer, R.drawable.other_funds_transfer));
        }
        if (services.contains("MOB_F_FT_IMPS_P2A")) {
            rows.add(row(R.string.other_bank_p2a_transfer, R.drawable.other_funds_transfer));
        }
    }

    @Override
    Fragment open(String label) {
        String type = label.equals(getString(R.string.other_bank_neft_transfer)) ? "NEFT"
                : label.equals(getString(R.string.other_bank_rtgs_transfer)) ? "RTGS" : "IMPS_P2A";
        Fragment fragment = new OtherBankTransferFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("FromTransactionType", type);
        bundle.putString("FromWhichPage", "innerpage");
        fragment.setArguments(bundle);
        return fragment;
    }
}
