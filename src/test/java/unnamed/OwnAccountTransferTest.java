/*
 * Drives the own-account transfer end to end under Robolectric with a paused main looper. Each
 * test resets the stub, logs in through the launcher and MPIN, opens the fund-transfer tile and
 * picks the own-account entry, so it always starts on OwnAccountTransferFragment with the same
 * balances. The shared helper fill chooses the debit and credit accounts, types the amount, picks
 * a purpose and submits, which leaves each test waiting on the limit check. A successful transfer
 * needs the confirmation, then the TPIN, then the OTP, in that order; balances are read back
 * through HomeSupport.balance afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import com.altetix.cedge.cedge.activity.NAS;

import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;
import testsupport.HomeSupport;
import testsupport.ProfileSupport;

/** The fund-transfer hub, from its home tile after the launcher and MPIN login, opens the own-account transfer, which moves money between Asha's accounts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class OwnAccountTransferTest {
    private NAS screen;

    @Before
    public void openFromTheHub() throws Exception {
        // Starting from a freshly reset stub is what lets each test assert the same starting debit
        // balance of 85250.75.
        StartSupport.resetStub();
        screen = StartPath.tile(StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN), R.string.fund_transfer);
        // The own-account entry is picked only once AppPreferences holds the commission and tax
        // answer, so the fragment opens with that data already stored.
        StartSupport.waitFor(() -> AppPreferences.getCommissionAndTax(screen) != null);
        HomeSupport.pick(screen.findViewById(R.id.servicerecycler_list), screen.getString(R.string.fund_transfer_own_account));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.frame1) instanceof OwnAccountTransferFragment);
    }

    /** Picks the accounts, amount and purpose and submits; returns once the limit check has answered. */
    private void fill(String amount) {
        // Both pickers open a dialog with the same recycler id; row 0 becomes the debit account
        // and row 1 the credit account, so the two accounts always differ.
        HomeSupport.click(screen, R.id.rlay_debitacc_new);
        HomeSupport.pickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), 0);
        HomeSupport.click(screen, R.id.rlay_selectbeneficiry);
        HomeSupport.pickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), 1);
        ((EditText) HomeSupport.view(screen, R.id.edit_amount)).setText(amount);
        ((Spinner) HomeSupport.view(screen, R.id.spinRemaraks)).setSelection(1);
        // With the looper paused, the spinner's selection callback only runs when idled, so submit
        // would otherwise read the form before the purpose is applied.
        HomeSupport.idle();
        HomeSupport.click(screen, R.id.btn_add_submit);
    }

    @Test
    public void movesMoneyBetweenOwnAccountsAfterTpinAndOtp() throws Exception {
        fill("1500");
        // The confirmation panel becoming visible is the sign that the limit check accepted the
        // amount.
        StartSupport.waitFor(() -> HomeSupport.view(screen, R.id.rlay_confirm_self_Accounts).getVisibility() == View.VISIBLE);
        HomeSupport.click(screen, R.id.btn_confirm);
        ((EditText) HomeSupport.view(screen, R.id.edit_profile_password)).setText("135790");
        HomeSupport.click(screen, R.id.tpin_btn_submit);
        // The OTP panel appears only after the TPIN is accepted; the OTP is then read as the last
        // one sent to the registered mobile number.
        StartSupport.waitFor(() -> HomeSupport.view(screen, R.id.llay_otpregister).getVisibility() == View.VISIBLE);
        ((EditText) HomeSupport.view(screen, R.id.edit_otp)).setText(ProfileSupport.lastOtp("9876543210"));
        HomeSupport.click(screen, R.id.btn_otp_register);
        // Worked numbers: the debit account goes from 85250.75 to 85250.75 − 1500 = 83750.75, and
        // 13900.00 on the credit side means it held 12400.00 before the 1500 arrived.
        HomeSupport.dialogWith("1500");
        assertEquals("101000245001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.debit_acc_num_display_sucess)).getText().toString());
        assertEquals("101000245004", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.credit_acc_num_sucess)).getText().toString());
        assertEquals("83750.75", HomeSupport.balance("101000245001"));
        assertEquals("13900.00", HomeSupport.balance("101000245004"));
    }

    @Test
    public void wrongTpinShowsTheBanksMessageAndMovesNothing() throws Exception {
        fill("1500");
        StartSupport.waitFor(() -> HomeSupport.view(screen, R.id.rlay_confirm_self_Accounts).getVisibility() == View.VISIBLE);
        HomeSupport.click(screen, R.id.btn_confirm);
        ((EditText) HomeSupport.view(screen, R.id.edit_profile_password)).setText("111111");
        HomeSupport.click(screen, R.id.tpin_btn_submit);
        // A wrong TPIN ends the flow before any OTP is sent; the dialog counts the remaining
        // attempts and the debit balance stays at 85250.75.
        assertTrue(HomeSupport.dialogWith("Invalid TPIN").contains("2 attempt(s) left"));
        assertEquals("85250.75", HomeSupport.balance("101000245001"));
    }

    /** The limit check carries the own-account type (transactionType OwnAccount): 600000 is refused with its Rs. 500000.00 a transaction, 150000 passes to the confirmation. */
    @Test
    public void isCheckedAgainstTheOwnAccountLimits() {
        fill("600000");
        HomeSupport.dialogWith("Amount exceeds the per transaction limit of Rs. 500000.00");
        // Dismissing the refusal lets the same form be refilled; 150000 lies under the 500000.00
        // per-transaction limit and so reaches the confirmation panel.
        ShadowDialog.getLatestDialog().dismiss();
        fill("150000");
        StartSupport.waitFor(() -> HomeSupport.view(screen, R.id.rlay_confirm_self_Accounts).isShown());
    }
}
