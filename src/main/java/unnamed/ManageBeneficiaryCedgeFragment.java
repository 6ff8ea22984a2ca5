package unnamed;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * Manage beneficiaries (opened by ManageBeneficiaryFragment once the TPIN is accepted): the
 * beneficiary lists the customer's services allow, within the bank, other banks (NEFT/RTGS/IMPS),
 * IMPS by mobile number and UPI.
 */
public class ManageBeneficiaryCedgeFragment extends MenuFragment {

    @Override
    int title() {
        return R.string.manage_Beneficary;
    }

    @Override
    void addRows(Set<String> services, ArrayList<BillerCategory> rows) {
        if (services.contains("MOB_F_IntraBankBeneficiary")) {
            rows.add(row(R.string.intra_bank_beneficiary, R.drawable.manage_beneficiary));
        }
        if (services.contains("MOB_F_InterBankBeneficiary")) {
            rows.add(row(R.string.inter_bank_beneficiary, R.drawable.manage_beneficiary));
        }
        if (services.contains("MOB_F_SIMPLIFIED_IMPSBeneficiary")) {
            rows.add(row(R.string.imps_beneficiary, R.drawable.manage_beneficiary));
        }
        if (services.contains("MOB_F_UPIBeneficiary")) {
            rows.add(row(R.string.upi_beneficiary, R.drawable.manage_beneficiary));
        }
    }

    @Override
    Fragment open(String label) {
        if (label.equals(getString(R.string.intra_bank_beneficiary))) {
            return new AddBeneficiaryFragment();
        } else if (label.equals(getString(R.string.inter_bank_beneficiary))) {
            return new InterBankBeneficiaryFragment();
        } else if (label.equals(getString(R.string.imps_beneficiary))) {
            return new AddBeneficiaryFragment2();
        }
        return new AddUpiBeneficiaryFragment();
    }
}
