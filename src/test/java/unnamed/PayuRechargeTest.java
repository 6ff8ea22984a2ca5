package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.altetix.cscb.cscb.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.HomeSupport;
import testsupport.StartSupport;

/** J50: PayU mobile recharge from the PayU menu, paid from a savings account through the PayU GL. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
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
        StartSupport.waitFor(() -> ((TextView) host.view(R.id.text_display_operator)).getText().toString().equals("Airtel"));
        ((EditText) host.view(R.id.edit_amount)).setText("199");
        host.click(R.id.btn_add_submit);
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
        assertEquals("85051.75", HomeSupport.balance(HomeSupport.ACCOUNT));

        ShadowDialog.getLatestDialog().findViewById(R.id.rlay_download_recepti).performClick();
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
        assertEquals("85250.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }
}
