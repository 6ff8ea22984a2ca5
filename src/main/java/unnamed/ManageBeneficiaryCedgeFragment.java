package unnamed;

import com.altetix.cscb.cscb.R;

import java.util.Set;

/**
 * Manage beneficiaries (opened by ManageBeneficiaryFragment once the TPIN is accepted): the
 * beneficiary lists the customer's services allow, within the bank, other banks (NEFT/RTGS/IMPS),
 * IMPS by mobile number and UPI.
 */
public class ManageBeneficiaryCedgeFragment extends ServiceMenuFragment {

    @Override
    int title() {
        return R.string.manage_Beneficary;
    }

    @Override
    void addItems(Set<String> services) {
        add(services, "MOB_F_IntraBankBeneficiary", R.string.intra_bank_beneficiary, AddBeneficiaryFragment::new);
        add(services, "MOB_F_InterBankBeneficiary", R.string.inter_bank_beneficiary, InterBankBeneficiaryFragment::new);
        add(services, "MOB_F_SIMPLIFIED_IMPSBeneficiary", R.string.imps_beneficiary, AddBeneficiaryFragment2::new);
        add(services, "MOB_F_UPIBeneficiary", R.string.upi_beneficiary, AddUpiBeneficiaryFragment::new);
    }
}
