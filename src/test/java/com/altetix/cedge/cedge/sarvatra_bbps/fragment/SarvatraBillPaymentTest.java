package com.altetix.cedge.cedge.sarvatra_bbps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.altetix.cedge.cedge.activity.NAS;
import com.altetix.cscb.cscb.R;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.HomeSupport;
import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/**
 * From the Sarvatra tile after the launcher and MPIN login: a Sarvatra BBPS electricity bill fetched and paid from a savings
 * account after the TPIN and OTP; the payment in the history; a complaint on it raised and found by its complaint ID.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class)
public class SarvatraBillPaymentTest {
    private NAS screen;

    @Before
    public void openTheElectricityBillers() throws Exception {
        StartSupport.resetStub();
        screen = StartPath.tile(StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN), R.string.sarvatra_bill_pay);
        HomeSupport.pick(view(R.id.servicerecycler_list), screen.getString(R.string.postpaidpayquik));
        HomeSupport.pick(view(R.id.servicerecycler_list), "Electricity");
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.frame1) instanceof SarvatraBillPaymentFragment);
        HomeSupport.pick(view(R.id.recycler_list_states), "Goa Electricity Department");
        HomeSupport.payFrom(screen, R.id.rlay_debitacc_new);
    }

    private View view(int id) {
        return HomeSupport.view(screen, id);
    }

    private void click(int id) {
        HomeSupport.click(screen, id);
    }

    private static EditText input(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = input(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** Enters the consumer number and fetches the bill. */
    private void fetch(String consumer) {
        input(view(R.id.lay1)).setText(consumer);
        click(R.id.btn_add_submit);
    }

    /** Fetches and pays the consumer's bill with the TPIN and the OTP; returns the texts of the receipt. */
    private String pay(String consumer) throws Exception {
        fetch(consumer);
        StartSupport.waitFor(() -> view(R.id.rlay_confirm_billrecharge).getVisibility() == View.VISIBLE);
        assertEquals("1850.0", ((EditText) view(R.id.edit_amount)).getText().toString());
        click(R.id.btn_confirm);
        ((EditText) view(R.id.edit_profile_password)).setText("135790");
        Path sms = Path.of(System.getProperty("cscb.sms"));
        long sent = Files.size(sms);
        click(R.id.tpin_btn_submit);
        StartSupport.waitFor(() -> sms.toFile().length() > sent);
        ((EditText) view(R.id.edit_otp)).setText(ProfileSupport.lastOtp("9876543210"));
        click(R.id.btn_otp_register);
        return HomeSupport.dialogWith("1850.00");
    }

    @Test
    public void fetchedBillIsPaidFromTheAccount() throws Exception {
        pay("5001234567");
        assertEquals("83400.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }

    /** The receipt's BBPS reference (the bank's txnReferenceId) is shown with its row, not only its text. */
    @Test
    public void receiptShowsTheRowOfTheBbpsReference() throws Exception {
        String receipt = pay("5001234567");
        String ref = receipt.replaceAll("(?s).*(CC\\d+).*", "$1");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(ref, ((android.widget.TextView) dialog.findViewById(R.id.text_bou_conv_fee)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.table_bou_conv_fee).getVisibility());
    }

    /** Goes back to the Sarvatra BBPS menu (NAS 'MOB_F_SARVATRA_BBPS') and opens an entry of it. */
    private void menu(String entry) {
        screen.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        HomeSupport.pick(view(R.id.servicerecycler_list), entry);
    }

    @Test
    public void paymentHistoryListsThePaidBill() throws Exception {
        pay("5001234567");
        menu("Payment History");
        java.time.LocalDate today = java.time.LocalDate.now();
        HomeSupport.pickDate(screen, R.id.img_startdate, today.getYear(), today.getMonthValue() - 1, 1);
        HomeSupport.pickDate(screen, R.id.img_todate, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        click(R.id.btn_add_submit);
        String row = shownRow();
        assertTrue(row, row.contains("GOAE00000GOA01") && row.contains("1850.0") && row.contains("SUCCESS"));
    }

    /** Waits for the list's one row and returns the texts it shows. */
    private String shownRow() {
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) view(R.id.servicerecycler_list);
        StartSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        StringBuilder shown = new StringBuilder();
        StartSupport.texts(testsupport.AccountsSupport.row(rows, 0), shown);
        return shown.toString();
    }

    /** Retrieve Complaint by complaint ID alone (SarvatraComplaintStatus without a mobile): an unknown ID gets the bank's refusal, the raised one shows its payment. */
    @Test
    public void complaintOnThePaidBillIsFoundByItsId() throws Exception {
        String receipt = pay("5001234567");
        String ref = receipt.replaceAll("(?s).*(CC\\d+).*", "$1");
        menu("Raise Complaint");
        ((EditText) view(R.id.edit_mobilenobybbps)).setText("9876543210");
        ((EditText) view(R.id.edit_bbpsid)).setText(ref);
        ((EditText) view(R.id.edit_complaintdesc)).setText("Amount debited, bill shows unpaid");
        click(R.id.btn_raise_complaints);
        String raised = HomeSupport.dialogWith("Complaint ID");
        String id = raised.replaceAll("(?s).*Complaint ID: (CM\\d+).*", "$1");

        menu("Retrieve Complaint");
        click(R.id.radio_maturity_acc);
        ((EditText) view(R.id.edit_compid)).setText("CM000000000");
        click(R.id.btn_reterive_complaints);
        HomeSupport.dialogWith("Complaint not found");
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) view(R.id.edit_compid)).setText(id);
        click(R.id.btn_reterive_complaints);
        // the complaint's payment, as the bank holds it, and no spinner left
        String row = shownRow();
        assertTrue(row, row.contains("GOAE00000GOA01") && row.contains("SUCCESS") && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Back from the Electricity billers, twice, to the category list (its view made anew each time): the list listens for the network once, not once for each return. */
    @Test
    public void categoryListListensOnceAfterBackFromACategory() {
        click(R.id.img_back);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.frame1) instanceof unnamed.SarvatraBillerListFragment);
        HomeSupport.pick(view(R.id.servicerecycler_list), "Electricity");
        click(R.id.img_back);
        long listening = org.robolectric.Shadows.shadowOf((android.app.Application) HomeSupport.app()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver.getClass().getName().startsWith(unnamed.SarvatraBillerListFragment.class.getName())).count();
        assertEquals(1, listening);
    }

    @Test
    public void unknownConsumerShowsTheAlertAndDebitsNothing() throws Exception {
        fetch("5009999999");
        HomeSupport.dialogWith("No pending bill for 5009999999");
        assertEquals("85250.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }
}
