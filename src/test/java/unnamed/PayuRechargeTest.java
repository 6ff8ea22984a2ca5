/*
 * Tests mobile recharge reached from the Mobile Recharge entry of PayuRechargeFragment.
 * rechargeUpToOtp drives the form through account choice, number entry, operator detection, submit
 * and confirm, then waits for a new message in the SMS file and returns its OTP. Two tests finish
 * with the right and with a wrong OTP, checking the debit and receipt or their absence. The third
 * stops before submitting and fills the amount from a plan chosen on the view-plan screen after
 * the contacts permission is granted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.altetix.cedge.cedge.payubillpayrecharge.Payu_Activity_ViewPlan;
import com.altetix.cscb.cscb.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testsupport.HomeSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartSupport;

/** PayU mobile recharge from the PayU menu, paid from a savings account through the PayU GL, and its plans. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class PayuRechargeTest {
    private HomeSupport.Host host;

    @Before
    public void login() throws Exception {
        HomeSupport.login();
        host = HomeSupport.show(new PayuRechargeFragment());
    }

    /** Picks Mobile Recharge, Asha's first savings account, her number and Rs. 199; confirms; returns the OTP sent. */
    private String rechargeUpToOtp() throws Exception {
        HomeSupport.pick(host.view(R.id.servicerecycler_list), "Mobile Recharge");
        assertTrue(host.current() instanceof MobileRechargeFragment2);
        HomeSupport.payFrom(host, R.id.rlay_debitacc_new);
        ((EditText) host.view(R.id.edit_mobileno)).setText("9876543210");
        // The operator is looked up from the typed number, and the amount is entered only after
        // the label shows the detected operator.
        StartSupport.waitFor(() -> ((TextView) host.view(R.id.text_display_operator)).getText().toString().equals("Airtel"));
        ((EditText) host.view(R.id.edit_amount)).setText("199");
        host.click(R.id.btn_add_submit);
        // The SMS file's size is recorded before confirming, so the wait ends only once a new OTP
        // has been written to it.
        Path sms = Path.of(System.getProperty("cscb.sms"));
        long sent = Files.size(sms);
        host.click(R.id.btn_confirm);
        StartSupport.waitFor(() -> sms.toFile().length() > sent);
        return HomeSupport.otp();
    }

    @Test
    public void rechargeDebitsTheAccountAndShowsTheReceipt() throws Exception {
        String otp = rechargeUpToOtp();
        ((EditText) host.view(R.id.edit_otp)).setText(otp);
        host.click(R.id.btn_otp_register);
        HomeSupport.dialogWith("Recharge Successful");
        // Worked numbers: 85250.75 − 199 = 85051.75, the recharge amount alone.
        assertEquals("85051.75", HomeSupport.balance(HomeSupport.ACCOUNT));

        ShadowDialog.getLatestDialog().findViewById(R.id.rlay_download_recepti).performClick();
        // The receipt is written as SuccessReceipt.pdf under the app's external files Download
        // folder; the %PDF header shows a PDF file was produced.
        File receipt = new File(host.getExternalFilesDir(null) + "/Download", "SuccessReceipt.pdf");
        StartSupport.waitFor(receipt::exists);
        assertTrue(new String(Files.readAllBytes(receipt.toPath())).startsWith("%PDF"));
    }

    @Test
    public void wrongOtpShowsTheMessageAndDebitsNothing() throws Exception {
        String otp = rechargeUpToOtp();
        ((EditText) host.view(R.id.edit_otp)).setText(otp.equals("111111") ? "222222" : "111111");
        host.click(R.id.btn_otp_register);
        HomeSupport.dialogWith(host.getString(R.string.err_msg_sameotp));
        // A rejected OTP leaves the account at its starting 85250.75.
        assertEquals("85250.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }

    @Test
    public void aPlanPickedFromTheCirclesPlansFillsTheAmountAndShowsSubmit() throws Exception {
        HomeSupport.pick(host.view(R.id.servicerecycler_list), "Mobile Recharge");
        // the screen asks for the contacts first; the plans' result comes after that answer
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ((EditText) host.view(R.id.edit_mobileno)).setText("9876543210");
        StartSupport.waitFor(() -> ((TextView) host.view(R.id.text_display_operator)).getText().toString().equals("Airtel"));
        host.click(R.id.btn_view_plan);
        // pickPlan opens Payu_Activity_ViewPlan and chooses the talktime top-up row under Topup;
        // its amount 20 and validity NA come back into the form, and the submit button is shown.
        HomeSupport.pickPlan(host, Payu_Activity_ViewPlan.class, "Topup", "Talktime top-up");
        assertEquals("20", ((EditText) host.view(R.id.edit_amount)).getText().toString());
        assertEquals("NA", ((TextView) host.view(R.id.text_validity_display)).getText().toString());
        assertTrue(host.view(R.id.btn_add_submit).isShown());
    }
}
