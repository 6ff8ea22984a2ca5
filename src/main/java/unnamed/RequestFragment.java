/*
 * Declares the request menu as a fixed table for AreaMenuFragment. Each Entry names the service
 * codes tied to it, a label string and the screen class to open. Some entries also carry one
 * argument key and value for that screen. title() and entries() are this fragment's only
 * behaviour.
 */
package unnamed;

import com.altetix.cedge.cedge.ppay.activity.PpayMainActivity;
import com.altetix.cscb.cscb.R;

/** NAS 'request': cheque book, stop/revoke stop and cheque status, Positive Pay (PpayMainActivity), and the other requests of home tile group 9. */
public class RequestFragment extends AreaMenuFragment {

    @Override
    protected int title() {
        // The menu's header title.
        return R.string.request;
    }

    @Override
    protected Entry[] entries() {
        // Three entries open StopChequeFragment and differ only in FromWhichPage: setstopcheque,
        // removestopcheque and issuechequestatus. Positive Pay lists no codes and names an
        // activity class rather than a fragment. The standing instruction enquiry passes
        // setStandingInstructionDelete as "0".
        return new Entry[] {
                new Entry(codes("MOB_NF_ChequeBookRequest"), R.string.cheq_bk_req, ChequeBookRequestFragment.class),
                new Entry(codes("MOB_NF_SetStopOnCheque"), R.string.set_stop_on_cheq, StopChequeFragment.class,
                        "FromWhichPage", "setstopcheque"),
                new Entry(codes("MOB_NF_RemoveStopOnCheque"), R.string.remv_stop_on_cheq, StopChequeFragment.class,
                        "FromWhichPage", "removestopcheque"),
                new Entry(codes("MOB_NF_StopOrRemoveChequeStatus"), R.string.issue_check_status, StopChequeFragment.class,
                        "FromWhichPage", "issuechequestatus"),
                new Entry(codes("MOB_NF_DepositChequeStatus"), R.string.deposit_cheq_stat, DepositChequeStatusFragment.class),
                new Entry(codes(), R.string.positivepay, PpayMainActivity.class),
                new Entry(codes("MOB_NF_MMIDGeneration"), R.string.mmid_delete, MmidDeletionFragment.class),
                new Entry(codes("MOB_F_SetStandingInstruction"), R.string.stand_instru, StandingInstructionFragment.class),
                new Entry(codes("MOB_F_SetStandingInstructionEnquiry"), R.string.stadninginstrenquiry1, StandingInstructionFragment2.class,
                        "setStandingInstructionDelete", "0"),
                new Entry(codes("MOB_NF_NewATMCardRequest"), R.string.atm_card_request, CardRequestFragment.class),
        };
    }
}
