/*
 * Pays a postpaid electricity bill through the recharge and bill payment menu and checks what
 * follows: the balance, the receipt text, the payment history, and a complaint raised and
 * retrieved on that payment. The setup walks up to the TPIN prompt, so each test starts at the
 * same point. The history and complaint tests first replay the successful payment, then open a
 * fresh menu fragment.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;
import testsupport.StartSupport;

/** BillDesk bill payment from the recharge and bill payment menu (NAS 'billpayrechargeutitlity'). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BillDeskBillPaymentTest {
    /**
     * Host of the menu fragment whose setup ends at the TPIN prompt; tests that open other screens
     * use a second host.
     */
    private Host host;

    @Before
    public void openTheElectricityBill() throws Exception {
        HomeSupport.login();
        host = HomeSupport.show(new CommonServicesFragment());
        // Each pick goes one level deeper: payment type, category, then the biller.
        HomeSupport.pick(host.view(R.id.servicerecycler_list), host.getString(R.string.postpaidpayquik));
        HomeSupport.pick(host.view(R.id.servicerecycler_list), "Electricity");
        HomeSupport.pick(host.view(R.id.recycler_list_states), "Maharashtra State Electricity");
        // The biller's parameter field exists only once the chosen biller's form has loaded.
        StartSupport.waitFor(() -> host.view(R.id.edit_biller_params) != null);
        ((EditText) host.view(R.id.edit_biller_params)).setText("170012345678");
        host.click(R.id.btn_add_submit);
        // The fetched bill fills the amount field; 1240.00 is the due amount later seen taken off
        // the balance.
        StartSupport.waitFor(() -> "1240.00".equals(((EditText) host.view(R.id.edit_amount)).getText().toString()));
        HomeSupport.payFrom(host, R.id.rlay_debitacc_new);
        host.click(R.id.btn_confirm);
    }

    /**
     * Types the TPIN and submits it; the caller checks the outcome.
     */
    private void tpin(String tpin) {
        ((EditText) host.view(R.id.edit_profile_password)).setText(tpin);
        host.click(R.id.tpin_btn_submit);
    }

    @Test
    public void paysTheBillFromTheAccount() throws Exception {
        tpin("135790");
        StartSupport.waitFor(() -> host.view(R.id.llay_otpregister).isShown());
        ((EditText) host.view(R.id.edit_otp)).setText(HomeSupport.otp());
        host.click(R.id.btn_otp_register);
        StartSupport.waitFor(() -> host.current() instanceof BillPaymentSuccessFragment);
        // 85250.75 before the payment less the 1240.00 bill leaves 84010.75.
        assertEquals("84010.75", HomeSupport.balance(HomeSupport.ACCOUNT));
        assertTrue(StartSupport.texts(host).contains("Maharashtra State Electricity Distribution"));
    }

    @Test
    public void theHistoryListsThePaidBillAndOpensItsDetails() throws Exception {
        paysTheBillFromTheAccount();
        Host menu = HomeSupport.show(new CommonServicesFragment());
        HomeSupport.pick(menu.view(R.id.servicerecycler_list), menu.getString(R.string.textpaymenthistory));
        java.time.LocalDate today = java.time.LocalDate.now();
        // java.time months count from 1 and the picker's from 0, so the fourth month goes in as 3;
        // both ends are today, when the payment was made.
        HomeSupport.pickDate(menu, R.id.img_startdate, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        HomeSupport.pickDate(menu, R.id.img_todate, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        menu.click(R.id.btn_add_submit);
        // listPayments_MOB lists the payment the stub recorded
        HomeSupport.pick(menu.view(R.id.servicerecycler_list), "Maharashtra State Electricity Distribution");
        assertTrue(menu.view(R.id.rlayPaymentData).isShown());
        assertEquals("1240.00", ((android.widget.TextView) menu.view(R.id.text_payment_amount)).getText().toString());
        assertEquals("SUCCESS", ((android.widget.TextView) menu.view(R.id.text_payment_status)).getText().toString());
    }

    @Test
    public void aComplaintOnThePaidBillIsRetrievedWithItsStatus() throws Exception {
        paysTheBillFromTheAccount();
        // The receipt's reference, CC0 followed by digits, is taken from the success screen's
        // texts and used as the complaint's payment ID.
        java.util.regex.Matcher ref = java.util.regex.Pattern.compile("CC0\\d+").matcher(StartSupport.texts(host));
        assertTrue(ref.find());
        Host menu = HomeSupport.show(new CommonServicesFragment());
        HomeSupport.pick(menu.view(R.id.servicerecycler_list), menu.getString(R.string.raise_complaint));
        menu.click(R.id.radio_open_new_acc);
        assertTrue(menu.view(R.id.edit_bbpsid).isShown());
        ((EditText) menu.view(R.id.edit_mobilenobybbps)).setText("9876543210");
        ((EditText) menu.view(R.id.edit_bbpsid)).setText(ref.group());
        ((EditText) menu.view(R.id.edit_complaintdesc)).setText("Paid twice for the November bill");
        menu.click(R.id.btn_raise_complaints);
        // replaceAll with the whole-text pattern keeps only the token after 'Complaint Id : ',
        // reducing the dialog text to the ID.
        String id = HomeSupport.dialogWith("Complaint Id").replaceAll("(?s).*Complaint Id : (\\S+).*", "$1");
        // Closing the success dialog and idling returns to the menu before the retrieve option is
        // picked.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        HomeSupport.idle();
        // Retrieve Complaint by its id reads the complaint and its status back from the stub
        HomeSupport.pick(menu.view(R.id.servicerecycler_list), menu.getString(R.string.reterive_complaint));
        menu.click(R.id.radio_maturity_acc);
        assertTrue(menu.view(R.id.edit_compid).isShown() && !menu.view(R.id.edit_mobileno).isShown());
        ((EditText) menu.view(R.id.edit_compid)).setText(id);
        menu.click(R.id.btn_reterive_complaints);
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) menu.view(R.id.servicerecycler_list);
        StartSupport.waitFor(() -> list.getAdapter() != null);
        // Measuring and laying the list out at 1000 by 4000 px makes the RecyclerView create its
        // rows, which texts then reads.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        StringBuilder row = new StringBuilder();
        StartSupport.texts(list, row);
        assertTrue(row.toString(), row.toString().contains(id) && row.toString().contains("OPEN"));
    }

    @Test
    public void aWrongTpinShowsTheBanksMessageAndPaysNothing() throws Exception {
        tpin("111111");
        assertTrue(HomeSupport.dialogWith("TPIN").contains("Invalid TPIN, 2 attempt(s) left"));
        // The balance stays at its starting value since the rejected TPIN stops the flow before
        // the OTP step.
        assertEquals("85250.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }
}
