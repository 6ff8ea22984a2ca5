/*
 * Logs in and adds a standing instruction of 1500 from account 101000245001 to the loan account
 * through the E-Services form. It then opens the enquiry from a second E-Services host and deletes
 * the instruction. The result dialog, which echoes account, amount and remarks, confirms the
 * creation; the server's enquiry reply no longer listing the loan account confirms the deletion.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;

/** A standing instruction from savings to the housing loan (E-Services), after the TPIN and the OTP; the enquiry lists it and deletes it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StandingInstructionTest {
    /**
     * The loan account serves as the beneficiary choice and as the search text in the dialogs, in
     * the enquiry list and in the server reply.
     */
    private static final String LOAN = "301000245003";

    @Test
    public void addsAnInstructionThatTheEnquiryLists() throws Exception {
        HomeSupport.login();
        Host host = HomeSupport.show(new EServicesFragment());
        HomeSupport.openMenu(host, "Standing Instruction");
        assertTrue(host.current() instanceof StandingInstructionFragment);
        HomeSupport.payFrom(host, R.id.rlay_debitacc_new);
        host.click(R.id.rlay_selectbeneficiry);
        HomeSupport.pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), LOAN);
        ((EditText) host.view(R.id.edit_amount)).setText("1500");
        ((EditText) host.view(R.id.edit_remakrs)).setText("EMI");
        host.click(R.id.btn_add_submit);
        HomeSupport.confirmWithTpin(host);
        // The dialog must show the debit account, amount and remarks on consecutive lines, in that
        // order.
        assertTrue(HomeSupport.dialogWith(LOAN).contains("101000245001\n1500\nEMI"));

        Host enquiry = HomeSupport.show(new EServicesFragment());
        HomeSupport.openMenu(enquiry, "Standing Instruction Enquiry / Delete");
        HomeSupport.pick(enquiry.view(R.id.recycle_account_list), LOAN, R.id.img_delete);
        HomeSupport.dialogWith(HomeSupport.app().getString(R.string.dialog_delete_SI));
        // The deletion is sent only after OK is pressed on the delete prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(HomeSupport.dialogWith("deleted").contains(LOAN));
        RequestParams p = new RequestParams();
        p.setCifNumber(HomeSupport.CIF);
        // The server is queried directly, so a stale list left on screen cannot pass the test.
        assertFalse(HomeSupport.send("enquiryStandingInstruction1", p).contains(LOAN));
    }
}
