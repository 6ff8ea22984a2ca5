package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.util.Set;

/**
 * The E-Services menu (home tile): Aadhaar link and seeding, AEPS, MMID, standing instructions,
 * e-mandate cancel, UPI service, Form 15G/15H, the social-security enrolments and the debit-card
 * services, each by the service code the bank gives it (rows without one show to all).
 */
public class EServicesFragment extends ServiceMenuFragment {
    @Override
    int title() {
        return R.string.eservices;
    }

    @Override
    void addItems(Set<String> services) {
        add(services, "MOB_NF_AadharLinking", R.string.text_adharlink, AadharLinkFragment::new);
        add(services, "MOB_NF_AadharLinking", R.string.aadhar_seeding, AadharSeedFragment::new);
        add(services, "MOB_NF_AadharLinking", R.string.aeps_enable_disable, AepsEnableDisableFragment::new);
        add(services, "MOB_NF_MMIDGeneration", R.string.mmid_delete, MmidDeletionFragment::new);
        add(services, "MOB_F_SetStandingInstruction", R.string.stand_instru, StandingInstructionFragment::new);
        add(services, "MOB_F_SetStandingInstructionEnquiry", R.string.stadninginstrenquiry, EServicesFragment::standingInstructions);
        add(services, "MOB_NF_EmandateCancelCreditAccount", R.string.mandatecancel, CancelMandateFragment::new);
        add(services, null, R.string.upi_enable_disable, UpiEnableFragment::new);
        add(services, null, R.string.gh_tds_enquiry, Form15GhFragment::new);
        add(services, "MOB_NF_APY_Enrol", R.string.apy, ApyEnrolFragment::new);
        add(services, null, R.string.pmjjby, PmjjbyEnrollmentFragment::new);
        add(services, null, R.string.pmsby, PmsbyEnrollmentFragment::new);
        // the debit-card services (HomeFragment counts their codes to this tile)
        add(services, "MOB_NF_ATMCardBlock", R.string.atmcardblock, AtmCardBlockFragment::new);
        add(services, "MOB_NF_ATMActivateDeActivate", R.string.atmcard_cardactivatedeactivate, AtmCardFragment2::new);
        add(services, "MOB_NF_ATMCardLimitChange", R.string.atmcard_limit, AtmCardLimitFragment::new);
        add(services, "MOB_NF_ATMCardLimitChange", R.string.atmcardmanagechannel, ChannelControlFragment::new);
        add(services, "MOB_NF_GenerateGreenPin", R.string.green_pin, GreenPinFragment::new);
        add(services, null, R.string.card_de_tokenization, CardDetokenizationFragment::new);
        add(services, null, R.string.eatmcardservice, EatmCardServiceFragment::new);
    }

    /** The standing-instruction list, with the delete action ("1"). */
    private static Fragment standingInstructions() {
        Fragment fragment = new StandingInstructionFragment2();
        Bundle args = new Bundle();
        args.putString("setStandingInstructionDelete", "1");
        fragment.setArguments(args);
        return fragment;
    }
}
