/*
 * Tests quick transfer within the bank, which needs no saved beneficiary. The @Before method
 * resets the stub, logs in through the launcher and MPIN, waits for the transaction limits, opens
 * the menu entry, then picks the first debit account, types the beneficiary account and chooses a
 * purpose. Each test supplies the confirmation account and the amount: a matching confirmation
 * goes through the name lookup, TPIN and OTP to a success dialog with both balances checked, while
 * a mistyped one is stopped on the screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;
import testsupport.HomeSupport;

/** Quick transfer within the bank, without a beneficiary, from the quick-transfer menu of its home tile after the launcher and MPIN login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class QuickTransferTest {
    /**
     * Activity that hosts QuickTransferFragment2 in frame1, shared by setup and both tests.
     */
    private NAS host;

    @Before
    public void open() throws Exception {
        StartSupport.resetStub();
        host = StartPath.tile(StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN), R.string.quick_transfer);
        // The menu is opened only once AppPreferences holds the transaction limits, so the form
        // works with them already stored.
        StartSupport.waitFor(() -> AppPreferences.getTransactionLimits(host) != null);
        HomeSupport.openMenu(host, "Quick Transfer Within Bank");
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.frame1) instanceof QuickTransferFragment2);
        HomeSupport.click(host, R.id.rlay_quick_transf_select_acc);
        HomeSupport.pickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), 0);
        ((EditText) HomeSupport.view(host, R.id.edit_beneficry_acc_num)).setText("101000318001");
        ((Spinner) HomeSupport.view(host, R.id.spinRemaraks)).setSelection(1);
        HomeSupport.idle();
    }

    @Test
    public void movesTheMoneyToRavisAccount() throws Exception {
        ((EditText) HomeSupport.view(host, R.id.edit_confirm_acc_num)).setText("101000318001");
        ((EditText) HomeSupport.view(host, R.id.edit_amount)).setText("1500");
        HomeSupport.click(host, R.id.btn_quick_tranf_submit);
        // The credit account's holder name appearing shows that the bank resolved the account
        // number before confirming.
        StartSupport.waitFor(() -> "Ravi Deshmukh".contentEquals(((TextView) HomeSupport.view(host, R.id.text_credit_acc_name)).getText()));
        HomeSupport.click(host, R.id.btn_confirm_qt);
        ((EditText) HomeSupport.view(host, R.id.edit_profile_password)).setText("135790");
        HomeSupport.click(host, R.id.tpin_btn_submit);
        StartSupport.waitFor(() -> HomeSupport.view(host, R.id.llay_otpregister_qt).isShown());
        ((EditText) HomeSupport.view(host, R.id.edit_otp)).setText(ProfileSupport.lastOtp("9876543210"));
        HomeSupport.click(host, R.id.btn_otp_register);
        // The success dialog is recognised by its btn_success_Funds view, since earlier dialogs in
        // the flow may still be the latest one.
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_Funds) != null);
        assertEquals("101000318001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.credit_acc_num_sucess)).getText().toString());
        // Worked numbers: 85250.75 − 1500 = 83750.75 on the debit side, and 44100.00 means the
        // credit account held 42600.00 before the 1500 arrived.
        assertEquals("83750.75", HomeSupport.balance("101000245001"));
        assertEquals("44100.00", HomeSupport.balanceOf("100318", "101000318001"));
    }

    @Test
    public void aMistypedConfirmationShowsTheScreensMessage() throws Exception {
        ((EditText) HomeSupport.view(host, R.id.edit_confirm_acc_num)).setText("101000318002");
        ((EditText) HomeSupport.view(host, R.id.edit_amount)).setText("1500");
        HomeSupport.click(host, R.id.btn_quick_tranf_submit);
        // The mismatch is caught on the screen with the err_msg_bothconfirmaccno text, before any
        // name lookup, so the balance stays at 85250.75.
        assertTrue(StartSupport.texts(host), StartSupport.texts(host).contains(host.getString(R.string.err_msg_bothconfirmaccno)));
        assertEquals("85250.75", HomeSupport.balance("101000245001"));
    }
}
