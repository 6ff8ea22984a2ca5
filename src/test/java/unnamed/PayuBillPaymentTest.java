/*
 * Exercises bill payment through PayuRechargeFragment. open walks the menu from the postpaid entry
 * through the category and biller lists to the debit account. validate types a consumer number
 * into the first EditText under lay1 and submits it, and pay continues through confirmation and
 * OTP to the receipt and returns its BBPS reference. The tests chain these steps: a paid bill
 * cannot be validated again, a complaint raised on the receipt's reference is retrieved by its id,
 * and an unknown consumer is refused without a debit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.altetix.cscb.cscb.R;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import testsupport.HomeSupport;
import testsupport.StartSupport;

/** A PayU electricity bill validated and paid from a savings account through the PayU GL; a complaint on it raised and retrieved. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PayuBillPaymentTest {
    /**
     * Host of the fragment currently on screen; open and the complaint test each replace it with a
     * fresh PayuRechargeFragment.
     */
    private HomeSupport.Host host;

    @Before
    public void login() throws Exception {
        HomeSupport.login();
        // Logging in before opening means every test begins with the biller and debit account
        // already chosen.
        open();
    }

    /** Opens the PayU bill payment of MSEDCL from the PayU menu, paying from Asha's first savings account. */
    private void open() {
        host = HomeSupport.show(new PayuRechargeFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), host.getString(R.string.postpaidpayquik));
        // the connectivity broadcast the system delivers (sticky, after onCreateView) starts the category fetch
        host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling lets the category fetch that the broadcast started answer before Electricity is
        // looked for in the list.
        HomeSupport.idle();
        HomeSupport.pick(host.view(R.id.servicerecycler_list), "Electricity");
        assertTrue(host.current() instanceof BillPaymentFragment3);
        HomeSupport.pick(host.view(R.id.recycler_list_states), "MSEDCL Maharashtra");
        HomeSupport.payFrom(host, R.id.rlay_debitacc_new);
    }

    /**
     * Depth-first search for the first EditText at or below v, in child order; returns null when
     * the subtree holds none, which validate waits out.
     */
    private static EditText input(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        // The instanceof test is part of the loop condition, so a leaf view that is not a
        // ViewGroup ends the loop before any cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = input(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** Enters the consumer number and validates the bill. */
    private void validate(String consumer) {
        // lay1 may still hold no input right after open, so the search is polled until one exists
        // before the consumer number is typed.
        StartSupport.waitFor(() -> input(host.view(R.id.lay1)) != null);
        input(host.view(R.id.lay1)).setText(consumer);
        host.click(R.id.btn_add_submit);
    }

    /** Validates and pays the bill of the consumer with the OTP sent; returns the BBPS reference the receipt shows. */
    private String pay(String consumer) throws Exception {
        validate(consumer);
        // the confirm view shows the validated bill's amount
        StartSupport.waitFor(() -> ((EditText) host.view(R.id.edit_amount)).getText().toString().equals("1240.00"));
        // The file named by the cscb.sms system property grows with each message sent; its size
        // before confirming lets the wait detect the new OTP.
        Path sms = Path.of(System.getProperty("cscb.sms"));
        long sent = Files.size(sms);
        host.click(R.id.btn_confirm);
        StartSupport.waitFor(() -> sms.toFile().length() > sent);
        ((EditText) host.view(R.id.edit_otp)).setText(HomeSupport.otp());
        host.click(R.id.btn_otp_register);
        HomeSupport.dialogWith("Bill Payment Successful");
        // The BBPS reference on the success dialog is what the complaint test later quotes to
        // raise its complaint.
        return ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.text_bbps_ref_no)).getText().toString();
    }

    @Test
    public void validatedBillIsPaidAndCannotBePaidTwice() throws Exception {
        pay("170012345678");
        // Worked numbers: 85250.75 − 1240.00 = 84010.75, so exactly the validated bill amount left
        // the account.
        assertEquals("84010.75", HomeSupport.balance(HomeSupport.ACCOUNT));

        // Reopening from the menu and validating the same consumer again must be refused with a
        // dialog containing "already paid".
        open();
        validate("170012345678");
        HomeSupport.dialogWith("already paid");
    }

    @Test
    public void complaintOnThePaidBillIsRetrievedWithItsStatus() throws Exception {
        String ref = pay("170012345678");
        host = HomeSupport.show(new PayuRechargeFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), "Raise Complaint");
        ((EditText) host.view(R.id.edit_bbpsid)).setText(ref);
        ((EditText) host.view(R.id.edit_complaintdesc)).setText("Amount debited, bill shows unpaid");
        host.click(R.id.btn_raise_complaints);
        String raised = HomeSupport.dialogWith("Complaint Id");
        // The pattern keeps only the PC-prefixed digits after "Complaint Id: "; (?s) lets .* span
        // line breaks in the dialog text. If nothing matches, replaceAll returns the whole text
        // unchanged, and the retrieval below then searches for that instead.
        String id = raised.replaceAll("(?s).*Complaint Id: (PC\\d+).*", "$1");
        assertTrue(raised, raised.contains("ASSIGNED"));

        // A fresh fragment is shown so the retrieval starts from the top menu rather than from the
        // complaint form.
        host = HomeSupport.show(new PayuRechargeFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), "Retrieve Complaint");
        ((EditText) host.view(R.id.edit_complaintid)).setText(id);
        host.click(R.id.btn_reterive_complaints);
        // The retrieval dialog is found by the complaint id itself and must carry the same
        // ASSIGNED status together with its description.
        String status = HomeSupport.dialogWith(id);
        assertTrue(status, status.contains("ASSIGNED") && status.contains("Complaint assigned to the biller"));
    }

    @Test
    public void unknownConsumerShowsTheAlert() throws Exception {
        validate("170099999999");
        HomeSupport.dialogWith("No bill found for Consumer Number 170099999999");
        // The refusal happens at validation, so no confirmation or OTP step runs and the balance
        // stays at 85250.75.
        assertEquals("85250.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }
}
