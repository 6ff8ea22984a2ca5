package com.altetix.cedge.cedge.sarvatra_bbps.fragment;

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
import unnamed.RechargeBillPaymentFragment;
import unnamed.SarvatraBillerListFragment;

/** J52: a Sarvatra BBPS electricity bill fetched and paid from a savings account after the TPIN and OTP; the payment in the history; a complaint on it raised and retrieved. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SarvatraBillPaymentTest {
    private HomeSupport.Host host;

    @Before
    public void login() throws Exception {
        HomeSupport.login();
        host = HomeSupport.show(new SarvatraBillerListFragment());
        // the connectivity broadcast the system delivers (sticky) starts the category fetch
        host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        HomeSupport.idle();
        HomeSupport.pick(host.view(R.id.servicerecycler_list), "Electricity");
        assertTrue(host.current() instanceof SarvatraBillPaymentFragment);
        HomeSupport.pick(host.view(R.id.recycler_list_states), "Goa Electricity Department");
        HomeSupport.payFrom(host, R.id.rlay_debitacc_new);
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
        input(host.view(R.id.lay1)).setText(consumer);
        host.click(R.id.btn_add_submit);
    }

    /** Fetches and pays the consumer's bill with the TPIN and the OTP; returns the texts of the receipt. */
    private String pay(String consumer) throws Exception {
        fetch(consumer);
        StartSupport.waitFor(() -> host.view(R.id.rlay_confirm_billrecharge).getVisibility() == View.VISIBLE);
        assertEquals("1850.0", ((EditText) host.view(R.id.edit_amount)).getText().toString());
        host.click(R.id.btn_confirm);
        ((EditText) host.view(R.id.edit_profile_password)).setText("135790");
        Path sms = Path.of(System.getProperty("cscb.sms"));
        long sent = Files.size(sms);
        host.click(R.id.tpin_btn_submit);
        StartSupport.waitFor(() -> sms.toFile().length() > sent);
        ((EditText) host.view(R.id.edit_otp)).setText(HomeSupport.otp());
        host.click(R.id.btn_otp_register);
        return HomeSupport.dialogWith("1850.00");
    }

    @Test
    public void fetchedBillIsPaidFromTheAccount() throws Exception {
        pay("5001234567");
        assertEquals("83400.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }

    /** Opens an entry of the Sarvatra BBPS menu (NAS 'MOB_F_SARVATRA_BBPS'). */
    private void menu(String entry) {
        host = HomeSupport.show(new RechargeBillPaymentFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), entry);
    }

    @Test
    public void paymentHistoryListsThePaidBill() throws Exception {
        pay("5001234567");
        menu("Payment History");
        java.time.LocalDate today = java.time.LocalDate.now();
        HomeSupport.pickDate(host, R.id.img_startdate, today.getYear(), today.getMonthValue() - 1, 1);
        HomeSupport.pickDate(host, R.id.img_todate, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        host.click(R.id.btn_add_submit);
        String row = shownRow();
        assertTrue(row, row.contains("GOAE00000GOA01") && row.contains("1850.0") && row.contains("SUCCESS"));
    }

    /** Waits for the list's one row and returns the texts it shows. */
    private String shownRow() {
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) host.view(R.id.servicerecycler_list);
        StartSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        StringBuilder shown = new StringBuilder();
        StartSupport.texts(testsupport.AccountsSupport.row(rows, 0), shown);
        return shown.toString();
    }

    @Test
    public void complaintOnThePaidBillIsRetrieved() throws Exception {
        String receipt = pay("5001234567");
        String ref = receipt.replaceAll("(?s).*(CC\\d+).*", "$1");
        menu("Raise Complaint");
        ((EditText) host.view(R.id.edit_mobilenobybbps)).setText("9876543210");
        ((EditText) host.view(R.id.edit_bbpsid)).setText(ref);
        ((EditText) host.view(R.id.edit_complaintdesc)).setText("Amount debited, bill shows unpaid");
        host.click(R.id.btn_raise_complaints);
        String raised = HomeSupport.dialogWith("Complaint ID");
        String id = raised.replaceAll("(?s).*Complaint ID: (CM\\d+).*", "$1");

        menu("Retrieve Complaint");
        ((EditText) host.view(R.id.edit_mobileno)).setText("9876543210");
        ((EditText) host.view(R.id.edit_compid)).setText(id);
        host.click(R.id.btn_reterive_complaints);
        // the complaint's payment, as the bank holds it
        String row = shownRow();
        assertTrue(row, row.contains("GOAE00000GOA01") && row.contains("SUCCESS"));
    }

    @Test
    public void unknownConsumerShowsTheAlertAndDebitsNothing() throws Exception {
        fetch("5009999999");
        HomeSupport.dialogWith("No pending bill for 5009999999");
        assertEquals("85250.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }
}
