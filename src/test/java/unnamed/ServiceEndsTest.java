package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.activity.NAS;
import com.altetix.cedge.cedge.national_pension_scheme.NPSActivity;
import com.altetix.cedge.cedge.national_pension_scheme.NPSUserDetailActivity;
import com.altetix.cedge.cedge.national_pension_scheme.NPSUserEligibilityCheckActivity;
import com.altetix.cedge.cedge.ppay.activity.PpayMainActivity;
import com.altetix.cscb.cscb.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AccountsSupport;
import testsupport.HomeSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/** Ends of jobs reached from Asha's home tiles after the launcher and MPIN login: what they send, and what they show. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class)
public class ServiceEndsTest {
    private HomeMainActivity home;

    @Before
    public void logIn() throws Exception {
        StartSupport.resetStub();
        home = StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN);
    }

    /** Taps the row of that label in the E-Services menu list. */
    private static void menu(NAS screen, int label) {
        android.widget.ListView menu = screen.findViewById(R.id.servicerecycler_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (screen.getString(label).equals(menu.getAdapter().getItem(i))) {
                HomeSupport.pickRow(menu, i);
                return;
            }
        }
        throw new AssertionError("no menu row " + screen.getString(label));
    }

    /** Positive Pay's cheque details form, from the requests tile. */
    private PpayMainActivity chequeDetails() {
        NAS requests = StartPath.tile(home, R.string.request);
        AccountsSupport.tap(requests, requests.getString(R.string.positivepay));
        PpayMainActivity ppay = (PpayMainActivity) StartPath.open(PpayMainActivity.class);
        AccountsSupport.tap(ppay, "Cheque Details");
        return ppay;
    }

    /** Fills in cheque 100110, reviews it and submits it; the cheque server records it. */
    private static void submitCheque(PpayMainActivity ppay) {
        int[] fields = {R.id.editChequeNo, R.id.editChequeDate, R.id.editAccNo, R.id.editMICR, R.id.editSAN, R.id.editTran,
                R.id.editChequeAmountNumber, R.id.editChequePayee};
        String[] values = {"100110", "16-12-2026", "101000245001", "400123002", "123456", "10", "75000", "Suresh Patil"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) ppay.findViewById(fields[i])).setText(values[i]);
        }
        ppay.findViewById(R.id.btn_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ppay.findViewById(R.id.btn_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** A cheque's Positive Pay details, submitted, show the bank's reference. */
    @Test
    public void positivePayShowsTheReference() {
        PpayMainActivity ppay = chequeDetails();
        submitCheque(ppay);
        StartSupport.waitFor(() -> AccountsSupport.lastSms("9876543210").contains("Positive Pay details of cheque 100110"));
        String reference = AccountsSupport.lastSms("9876543210").replaceAll(".*, ref ", "");
        StartSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(reference));
    }

    /** An amount begun with a decimal point, or written with a comma, has no words until it is a number of a rupee or more. */
    @Test
    public void positivePayAmountMayStartWithAPoint() {
        PpayMainActivity ppay = chequeDetails();
        EditText amount = ppay.findViewById(R.id.editChequeAmountNumber);
        TextView words = ppay.findViewById(R.id.editChequeAmountWord);
        amount.setText(".");
        assertEquals("", words.getText().toString());
        amount.setText(".5");
        assertEquals("", words.getText().toString());
        amount.setText("75,000");
        assertEquals("", words.getText().toString());
        amount.setText("75000.5");
        assertEquals("Rupees Seventy Five Thousand and Fifty Paise Only", words.getText().toString());
    }

    /** When the cheque server cannot be reached, the account list's request and then the submit each end with an error; the account field is usable. */
    @Test
    public void positivePayUnreachableShowsAnError() {
        // the bank's Positive Pay link, as SS keeps it, on a host that cannot be reached
        AppPreferences.setPostivePayLink(home, "https://unreachable.invalid/positive-pay/");
        PpayMainActivity ppay = chequeDetails();
        StartSupport.waitFor(() -> ppay.findViewById(R.id.editAccNo).isEnabled());
        assertEquals(ppay.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        submitCheque(ppay);
        StartSupport.waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(ppay.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    /** Leaving the review while its cheque is being submitted: the cheque is recorded and the details form stays. */
    @Test
    public void positivePayReplyAfterLeavingTheReview() {
        PpayMainActivity ppay = chequeDetails();
        submitCheque(ppay);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View panel = ppay.getSupportFragmentManager().findFragmentByTag("reviewFragment").requireView().findViewById(R.id.loadingPanel);
        ppay.getOnBackPressedDispatcher().onBackPressed();
        // the reply hides the review's loading panel
        StartSupport.waitFor(() -> panel.getVisibility() == android.view.View.GONE);
        assertTrue(AccountsSupport.lastSms("9876543210").contains("Positive Pay details of cheque 100110"));
        assertTrue(ppay.findViewById(R.id.btn_continue).isShown());
    }

    /** The account picker's prompt reads "Select account number"; after a wrong TPIN, the right one deletes the enquired MMID (deleteMMID_MOB). */
    @Test
    public void mmidIsDeletedAfterAWrongThenRightTpin() {
        NAS services = StartPath.tile(home, R.string.eservices);
        menu(services, R.string.mmid_delete);
        Spinner accounts = services.findViewById(R.id.spin_acc_number);
        assertEquals(services.getString(R.string.select_ac_no), ((TextView) accounts.getSelectedView().findViewById(R.id.txt)).getText().toString());
        accounts.setSelection(1);
        HomeSupport.idle();
        services.findViewById(R.id.btn_enquiry_mmid).performClick();
        StartSupport.waitFor(() -> "9012451".contentEquals(((TextView) services.findViewById(R.id.text_mmid_display)).getText()));
        services.findViewById(R.id.btn_delete_mmid).performClick();
        String[][] steps = {{"111111", "Invalid TPIN"}, {"135790", "MMID 9012451 of account 101000245001 deleted"}};
        for (String[] step : steps) {
            ((EditText) services.findViewById(R.id.edit_profile_password)).setText(step[0]);
            services.findViewById(R.id.tpin_btn_submit).performClick();
            HomeSupport.dialogWith(step[1]);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        }
    }

    /** The screen turned while the TPIN of an MMID's deletion is checked: the turned screen opens on the E-Services menu, and the MMID is deleted from there. */
    @Test
    public void mmidIsDeletedAfterTheScreenTurnedDuringTheTpinCheck() {
        NAS services = StartPath.tile(home, R.string.eservices);
        menu(services, R.string.mmid_delete);
        deleteMmidWithTpin(services);
        StartPath.controller.recreate();
        NAS turned = (NAS) StartPath.controller.get();
        menu(turned, R.string.mmid_delete);
        deleteMmidWithTpin(turned);
        HomeSupport.dialogWith("deleted");
        assertEquals("MMID 9012451 of account 101000245001 deleted successfully",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_succesmsg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
    }

    /** On the MMID screen: the first account enquired, Delete, and the right TPIN submitted. */
    private static void deleteMmidWithTpin(NAS services) {
        ((Spinner) services.findViewById(R.id.spin_acc_number)).setSelection(1);
        HomeSupport.idle();
        services.findViewById(R.id.btn_enquiry_mmid).performClick();
        StartSupport.waitFor(() -> "9012451".contentEquals(((TextView) services.findViewById(R.id.text_mmid_display)).getText()));
        services.findViewById(R.id.btn_delete_mmid).performClick();
        ((EditText) services.findViewById(R.id.edit_profile_password)).setText("135790");
        services.findViewById(R.id.tpin_btn_submit).performClick();
    }

    /** A photo picked for the profile (IPA's cropped picture) is on home when it opens again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedProfilePhotoStaysOnHome() throws Exception {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        File png = File.createTempFile("profile", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the customer first closes the loan offer home shows once a day
        HomeSupport.dialogWith("Pre-approved eligible amount");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        home.findViewById(R.id.img_profile).performClick();
        HomeSupport.idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        HomeSupport.idle();
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(png)));
        StartSupport.waitFor(() -> ((ImageView) home.findViewById(R.id.img_profile)).getDrawable() != null);
        StartPath.controller.pause().stop();
        StartPath.controller.start().resume();
        HomeSupport.idle();
        Drawable shown = ((ImageView) home.findViewById(R.id.img_profile)).getDrawable();
        assertEquals(100, ((BitmapDrawable) shown).getBitmap().getWidth());
    }

    /** On the NPS details, a PIN code the bank does not know offers the states to pick; a known one fills the city and state (getNpsPincodeDetails_MOB). */
    @Test
    public void npsPinCodeFillsCityAndState() {
        NAS payu = StartPath.tile(home, R.string.billpayrechargeutitlity);
        HomeSupport.pick(payu.findViewById(R.id.servicerecycler_list), payu.getString(R.string.national_pension_scheme));
        StartPath.open(NPSActivity.class).findViewById(R.id.eligibility_button).performClick();
        NPSUserEligibilityCheckActivity check = (NPSUserEligibilityCheckActivity) StartPath.open(NPSUserEligibilityCheckActivity.class);
        NpsEligibilityTest.fill(check);
        check.findViewById(R.id.submitButton).performClick();
        NPSUserDetailActivity details = (NPSUserDetailActivity) StartPath.open(NPSUserDetailActivity.class);
        ((EditText) details.findViewById(R.id.pincodeInput)).setText("999999");
        android.widget.AutoCompleteTextView states = details.findViewById(R.id.stateDropdown);
        StartSupport.waitFor(() -> states.getAdapter() != null && states.getAdapter().getCount() > 0);
        ((EditText) details.findViewById(R.id.pincodeInput)).setText("403001");
        StartSupport.waitFor(() -> "North Goa".contentEquals(((EditText) details.findViewById(R.id.cityInput)).getText()));
        assertEquals("Goa", ((TextView) details.findViewById(R.id.stateDropdown)).getText().toString());
    }

    /** A fixed deposit on the offered plan is quoted at that plan's rate (openNewRD_FDAccountEnquiry_MOB). */
    @Test
    public void fixedDepositIsQuotedAtThePlansRate() {
        NAS deposits = StartPath.tile(home, R.string.edeposit);
        AccountsSupport.tap(deposits, deposits.getString(R.string.text_fixeddeposit));
        deposits.findViewById(R.id.rlay_debitacc_new).performClick();
        HomeSupport.pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), "101000245001", R.id.img_select_beenfi);
        ((EditText) deposits.findViewById(R.id.edit_amount)).setText("5000");
        String plan = ((TextView) deposits.findViewById(R.id.text_select_plan)).getText().toString();
        assertTrue(plan, plan.endsWith("Interest:7.40 %"));
        deposits.findViewById(R.id.btn_recrurring_check).performClick();
        TextView rate = deposits.findViewById(R.id.text_rateofinterest_Display);
        StartSupport.waitFor(() -> rate.isShown() && rate.length() > 0);
        assertEquals("7.40", rate.getText().toString());
    }

    /** A fixed deposit on the general plan (7 to 3650 days) is quoted for the tenure its spinners show, a year picked and then taken back. */
    @Test
    public void fixedDepositIsQuotedForTheTenureShown() {
        NAS deposits = StartPath.tile(home, R.string.edeposit);
        AccountsSupport.tap(deposits, deposits.getString(R.string.text_fixeddeposit));
        deposits.findViewById(R.id.rlay_debitacc_new).performClick();
        HomeSupport.pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), "101000245001", R.id.img_select_beenfi);
        ((EditText) deposits.findViewById(R.id.edit_amount)).setText("5000");
        deposits.findViewById(R.id.radio_fd_best).performClick();
        deposits.findViewById(R.id.radio_fd_all).performClick();
        HomeSupport.idle();
        Spinner years = deposits.findViewById(R.id.spin_year);
        years.setSelection(2);
        HomeSupport.idle();
        years.setSelection(0);
        HomeSupport.idle();
        Spinner days = deposits.findViewById(R.id.spin_days);
        assertEquals("7", days.getSelectedItem());
        deposits.findViewById(R.id.btn_recrurring_check).performClick();
        TextView tenure = deposits.findViewById(R.id.text_tenure_display);
        StartSupport.waitFor(() -> tenure.isShown() && tenure.length() > 0);
        assertEquals("0 years 0 months 7 days", tenure.getText().toString());
    }

    /** A recurring deposit checked with neither choice touched (the screen opens on 'Open new account') is quoted, and opened with a nominee, the TPIN and the OTP. */
    @Test
    public void recurringDepositOpensWithNoChoiceTouched() throws Exception {
        NAS deposits = StartPath.tile(home, R.string.edeposit);
        AccountsSupport.tap(deposits, deposits.getString(R.string.text_recuringdeposit));
        HomeSupport.payFrom(deposits, R.id.rlay_debitacc_new);
        ((EditText) deposits.findViewById(R.id.edit_amount)).setText("2000");
        ((Spinner) deposits.findViewById(R.id.spin_year)).setSelection(1);
        HomeSupport.idle();
        deposits.findViewById(R.id.btn_recrurring_check).performClick();
        StartSupport.waitFor(() -> ((TextView) deposits.findViewById(R.id.text_maturityamt_Display)).length() > 0);
        HomeSupport.click(deposits, R.id.btn_confirm);
        ((EditText) deposits.findViewById(R.id.editNomineeName)).setText("Kiran Kulkarni");
        ((EditText) deposits.findViewById(R.id.editNomineeAddress)).setText("12 MG Road, Panaji");
        ((EditText) deposits.findViewById(R.id.editNomineMobile)).setText("9876501234");
        ((Spinner) deposits.findViewById(R.id.spin_nominerelation)).setSelection(3);
        HomeSupport.idle();
        HomeSupport.click(deposits, R.id.btn_add_submit);
        ((EditText) deposits.findViewById(R.id.edit_profile_password)).setText("135790");
        HomeSupport.click(deposits, R.id.tpin_btn_submit);
        StartSupport.waitFor(() -> deposits.findViewById(R.id.llay_otpregister).isShown());
        ((EditText) deposits.findViewById(R.id.edit_otp)).setText(testsupport.ProfileSupport.lastOtp("9876543210"));
        HomeSupport.click(deposits, R.id.btn_otp_register);
        HomeSupport.dialogWith("Account Created and Nominee Kiran Kulkarni registered for account 2");
        assertEquals("83250.75", HomeSupport.balance("101000245001"));
    }

    /** The Aadhaar, linked to the second account, is seeded to the account chosen on the seeding screen. */
    @Test
    public void aadhaarIsSeededToTheChosenAccount() throws Exception {
        NAS services = StartPath.tile(home, R.string.eservices);
        int[][] steps = {{R.string.text_adharlink, R.id.text_adharnumber}, {R.string.aadhar_seeding, R.id.seeding_status_tv}};
        String before = AccountsSupport.lastSms("9876543210");
        for (int[] step : steps) {
            menu(services, step[0]);
            ((Spinner) services.findViewById(R.id.spin_acc_number)).setSelection(2);
            HomeSupport.idle();
            services.findViewById(R.id.btn_submit).performClick();
            StartSupport.waitFor(() -> ((TextView) services.findViewById(step[1])).length() > 0);
            services.findViewById(R.id.btn_confirm).performClick();
            if (step[0] == R.string.text_adharlink) {
                HomeSupport.dialogWith("linked to account 101000245004");
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
                services.getSupportFragmentManager().popBackStack(); // back to the menu
                HomeSupport.idle();
            }
        }
        StartSupport.waitFor(() -> !AccountsSupport.lastSms("9876543210").equals(before) && services.findViewById(R.id.edit_otp).isShown());
        ((EditText) services.findViewById(R.id.edit_otp)).setText(testsupport.ProfileSupport.lastOtp("9876543210"));
        services.findViewById(R.id.btn_otp_register).performClick();
        HomeSupport.dialogWith("seeded to your account");
        RequestParams status = new RequestParams();
        status.setCifNumber("101000245004");
        status.setAadharNumber("234567890123");
        assertTrue(HomeSupport.send("getAadharSeedDeSeedStatus_MOB", status).contains("\"status\":\"SEEDED\""));
        status.setCifNumber("101000245001");
        assertTrue(HomeSupport.send("getAadharSeedDeSeedStatus_MOB", status).contains("\"status\":\"NOT SEEDED\""));
    }

    /** Quick transfer, opened by its home tile, shows the bank's limits (getTransactionLimits). */
    @Test
    public void quickTransferShowsTheBanksLimits() {
        NAS quick = StartPath.tile(home, R.string.quick_transfer);
        StartSupport.waitFor(() -> AppPreferences.getTransactionLimits(quick) != null);
        menu(quick, R.string.quick_transfer_with1);
        String shown = StartSupport.texts(quick);
        assertTrue(shown, shown.contains("Per day limit is 50000 and Per transaction limit is 25000"));
    }

    /**
     * The transfer hub's "Click here" shows the limits (own accounts: 500000 a transaction, 1000000 a day) and the
     * bank's charges by type and amount band, which it keeps from getTransactionLimits' commissionMastersList (the IMPS
     * screens read them too).
     */
    @Test
    public void transferHubShowsTheBanksCharges() {
        NAS transfers = StartPath.tile(home, R.string.fund_transfer);
        StartSupport.waitFor(() -> AppPreferences.getCommissionAndTax(transfers) != null);
        transfers.findViewById(R.id.clickhere).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder shown = new StringBuilder();
        StartSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("Rs. 2.50") && shown.toString().contains("50000"));
        android.app.Dialog charges = ShadowDialog.getLatestDialog();
        assertEquals("500000", ((TextView) charges.findViewById(R.id.text_minimum_display_self)).getText().toString());
        assertEquals("1000000", ((TextView) charges.findViewById(R.id.text_manimum_display_self)).getText().toString());
    }

    /** Asha has RTGS and UPI, so the hub's "Click here" shows their limit sections too. */
    @Test
    public void transferHubShowsTheRtgsAndUpiLimits() {
        NAS transfers = StartPath.tile(home, R.string.fund_transfer);
        StartSupport.waitFor(() -> AppPreferences.getCommissionAndTax(transfers) != null);
        transfers.findViewById(R.id.clickhere).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog charges = ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.VISIBLE, charges.findViewById(R.id.llay_rtgs).getVisibility());
        assertEquals(android.view.View.VISIBLE, charges.findViewById(R.id.lay_upi).getVisibility());
    }
}
