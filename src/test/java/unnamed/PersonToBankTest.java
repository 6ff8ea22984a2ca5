/*
 * Tests an IMPS transfer to a beneficiary registered by mobile number at a bank, with
 * PersonToBankFragment shown directly after login. The @Before method fills the shared form: the
 * first debit account, the beneficiary from a list that must contain 9765432109, and the purpose
 * at position 1. Each test then types an amount and submits: the success path goes through
 * confirmation, TPIN and OTP, while the over-limit amount must be refused with no debit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.ShadowFusedLocation;
import testsupport.StartSupport;
import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;

/** IMPS to a simplified (mobile number at a bank) beneficiary, as the fund-transfer menu opens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class PersonToBankTest {
    private Host host;

    @Before
    public void open() throws Exception {
        HomeSupport.login();
        host = HomeSupport.show(new PersonToBankFragment());
        host.click(R.id.rlay_debitacc_new);
        HomeSupport.pickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), 0);
        // The beneficiary list may not be loaded yet, so each poll reopens the picker until the
        // shown dialog lists 9765432109; row 0 is then picked from that dialog.
        StartSupport.waitFor(() -> {
            host.click(R.id.rlay_selectbeneficiry);
            return ShadowDialog.getLatestDialog().isShowing()
                    && HomeSupport.texts(ShadowDialog.getLatestDialog()).contains("9765432109");
        });
        HomeSupport.pickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), 0);
        ((Spinner) host.view(R.id.spinRemaraks)).setSelection(1);
        HomeSupport.idle();
    }

    @Test
    public void sendsTheMoneyByImpsAfterTpinAndOtp() throws Exception {
        ((EditText) host.view(R.id.edit_amount)).setText("2000");
        host.click(R.id.btn_add_submit);
        // The confirmation view showing 2000 is the sign that submit passed its checks.
        StartSupport.waitFor(() -> "2000".contentEquals(((android.widget.TextView) host.view(R.id.text_amount)).getText()));
        host.click(R.id.btn_confirm);
        ((EditText) host.view(R.id.edit_profile_password)).setText("135790");
        host.click(R.id.tpin_btn_submit);
        ((EditText) host.view(R.id.edit_otp)).setText(HomeSupport.otp());
        host.click(R.id.btn_otp_register);
        // The balance read is retried, with any exception counted as not yet done, until the debit
        // lands: 85250.75 − 2000 = 83250.75.
        StartSupport.waitFor(() -> {
            try {
                return HomeSupport.balance("101000245001").equals("83250.75");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void anAmountAboveTheBeneficiaryLimitIsRefused() throws Exception {
        ((EditText) host.view(R.id.edit_amount)).setText("25000");
        host.click(R.id.btn_add_submit);
        HomeSupport.idle();
        assertEquals("85250.75", HomeSupport.balance("101000245001"));
        // The refusal may appear on the screen or in a dialog, so both sets of texts are searched
        // for "limit" ignoring case, and both are printed in the failure message.
        assertTrue(StartSupport.texts(host) + "|" + (ShadowDialog.getLatestDialog() == null ? "" : HomeSupport.texts(ShadowDialog.getLatestDialog())),
                (StartSupport.texts(host) + HomeSupport.texts(ShadowDialog.getLatestDialog())).toLowerCase().contains("limit"));
    }
}
