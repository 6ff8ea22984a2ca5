/*
 * Drives the pre-approved loan screen reached from its home tile, using three small helpers that
 * act on the NAS activity and, for clicks and spinner choices, then call StartSupport.waitFor
 * once. The first test goes through PAN and birth-date check, the loan form, a calendar dialog for
 * the EMI date, confirmation, terms, TPIN and OTP, then reopens the tile to find the new loan
 * account. The second checks that the amount offered on the home screen is the one the tile hands
 * to the loan screen as an intent extra.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.activity.NAS;
import com.altetix.cscb.cscb.R;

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

/** Pre-approved loan from its home tile: PAN and birth date, amount, account, purpose and EMI date, terms, TPIN and OTP; the loan account the bank opens is shown on the next visit. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class)
public class PreApprovedLoanTest {

    /**
     * The wait's condition is already true when given, so the call only passes through
     * StartSupport.waitFor once after the click.
     */
    private static void click(NAS screen, int id) {
        screen.findViewById(id).performClick();
        StartSupport.waitFor(() -> true);
    }

    private static void type(NAS screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Selects each position whose text starts with the prefix, so with several matches the last
     * one stays selected; with none, the selection is left as it was.
     */
    private static void choose(NAS screen, int spinner, String text) {
        Spinner list = screen.findViewById(spinner);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().startsWith(text)) {
                list.setSelection(i);
            }
        }
        StartSupport.waitFor(() -> true);
    }

    @Test
    public void loanOpenedWithItsEmiDateAfterTpinAndOtp() throws Exception {
        StartSupport.resetStub();
        HomeMainActivity home = StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN);
        NAS loan = StartPath.tile(home, R.string.preapprovedloan);
        StartSupport.waitFor(() -> loan.findViewById(R.id.rlayPanVerify).isShown());
        type(loan, R.id.edt_panCardNumber, "ABCPK1234F");
        type(loan, R.id.edt_dob, "14-03-1986");
        click(loan, R.id.btn_submit_pan);
        type(loan, R.id.amount_view, "150000");
        choose(loan, R.id.rlay_spin_account, "101000245004");
        choose(loan, R.id.rlay_spin_purpose, "Purchase of Mch");
        click(loan, R.id.txt_selectedDate);
        Dialog calendar = ShadowDialog.getLatestDialog();
        GridView days = calendar.findViewById(R.id.idGVcourses);
        // the 28 days laid out as on a phone
        days.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 700, 1000);
        // Position 4 is the fifth day of the grid, which the confirmation text must show as EMI
        // date 5.
        days.performItemClick(days.getChildAt(4), 4, 4);
        calendar.findViewById(R.id.btn_altrok).performClick();
        click(loan, R.id.btn_submit);
        String confirm = StartSupport.texts(loan);
        // The confirmation text must carry the amount, the EMI date line with its exact spacing
        // and line breaks, and the chosen account.
        assertTrue(confirm, confirm.contains("Rs. 150000") && confirm.contains("EMI Date  \n5\n") && confirm.contains("101000245004"));
        click(loan, R.id.btn_success_Funds);
        ((CheckBox) loan.findViewById(R.id.checkbox_term)).setChecked(true);
        click(loan, R.id.btn_ok);
        type(loan, R.id.edit_profile_password, "135790");
        click(loan, R.id.tpin_btn_submit);
        // The OTP panel appears only once the TPIN is accepted; the OTP is then read as the last
        // one sent to the registered mobile number.
        StartSupport.waitFor(() -> loan.findViewById(R.id.llay_otpshown).isShown());
        type(loan, R.id.edit_otp, ProfileSupport.lastOtp("9876543210"));
        click(loan, R.id.btn_otp_register);
        StartSupport.waitFor(() -> loan.findViewById(R.id.rlay_LoanInProcess).isShown());
        assertTrue(StartSupport.texts(loan), StartSupport.texts(loan).contains("Reference Number : "));

        // the next visit shows the loan account the bank opened for the amount
        click(loan, R.id.img_back);
        NAS opened = StartPath.tile(home, R.string.preapprovedloan);
        StartSupport.waitFor(() -> opened.findViewById(R.id.rlay_show_acc_details).isShown());
        String shown = StartSupport.texts(opened);
        // The reopened screen must show the loan type, an account number containing 305100245, and
        // the balance 150000.00, the amount asked for.
        assertTrue(shown, shown.contains("PRE-APPROVED LOAN") && shown.contains("305100245") && shown.contains("150000.00"));
    }

    /** Home offers the amount of the bank's eligibility reply (twice Asha's savings), and her loan tile opens the loan screen with it. */
    @Test
    public void loanTileCarriesTheEligibleAmountOffered() throws Exception {
        StartSupport.resetStub();
        HomeMainActivity home = StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN);
        // The eligibility offer appears as a dialog after login and must quote Rs.195000;
        // cancelling it leaves the home screen free for the tile.
        String offer = HomeSupport.dialogWith("Pre-approved eligible amount");
        assertTrue(offer, offer.contains("Rs.195000"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        NAS loan = StartPath.tile(home, R.string.preapprovedloan);
        // The tile passes the same figure without the "Rs." prefix, as the LoanAmount string
        // extra.
        assertEquals("195000", loan.getIntent().getStringExtra("LoanAmount"));
    }
}
