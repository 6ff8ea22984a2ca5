/*
 * Drives the E-Services screens for Aadhaar linking, seeding and AEPS switching through the UI,
 * then checks each outcome twice: in the dialog the screen raises and in the reply
 * HomeSupport.send returns for a query of the same record. Each test starts from a fresh login
 * with the menu fragment shown in a Host. Under the paused looper, queued work runs only in the
 * waits and idles the tests call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import testsupport.StartSupport;
import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;

/** Aadhaar link, seeding and AEPS enable/disable from the E-Services menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AadhaarAepsTest {
    /**
     * Host of the E-Services fragment, set anew before each test; every menu, view and click goes
     * through it.
     */
    private Host host;

    @Before
    public void login() throws Exception {
        HomeSupport.login();
        host = HomeSupport.show(new EServicesFragment());
    }

    /**
     * Builds the query parameters that name one account of the logged-in CIF, so a record can be
     * read back after the screen changed it.
     */
    private static RequestParams account(String number) {
        RequestParams p = new RequestParams();
        p.setCifNumber(HomeSupport.CIF);
        p.setAccountNumber(number);
        return p;
    }

    @Test
    public void linksTheAadhaarOfTheKycToTheSecondAccount() {
        HomeSupport.openMenu(host, "Aadhaar Link");
        ((Spinner) host.view(R.id.spin_acc_number)).setSelection(1);
        // Runs the queued work so the selection of the second account reaches the screen before
        // submit.
        HomeSupport.idle();
        host.click(R.id.btn_submit);
        // Waits until the fetched Aadhaar number shows, since the confirm step comes after it.
        StartSupport.waitFor(() -> "234567890123".contentEquals(((TextView) host.view(R.id.text_adharnumber)).getText()));
        host.click(R.id.btn_confirm);
        assertTrue(HomeSupport.dialogWith("linked").contains("Aadhaar linked to account 101000245004 successfully"));
        assertTrue(HomeSupport.send("getAadharLinkedToCifNumber_MOB", account("101000245004")).contains("234567890123"));
    }

    @Test
    public void seedsTheLinkedAadhaarAfterTheOtp() throws Exception {
        HomeSupport.openMenu(host, "Aadhaar Seeding");
        host.click(R.id.btn_submit);
        StartSupport.waitFor(() -> "NOT SEEDED".contentEquals(((TextView) host.view(R.id.seeding_status_tv)).getText()));
        HomeSupport.submitOtp(host, R.id.btn_confirm);
        assertTrue(HomeSupport.dialogWith("seeding").contains("STATUS : Aadhaar seeded to your account"));
        RequestParams status = new RequestParams(); // the chosen account goes as the CIF number, as the screen sends it
        status.setCifNumber(HomeSupport.ACCOUNT);
        status.setAadharNumber("234567890123");
        assertTrue(HomeSupport.send("getAadharSeedDeSeedStatus_MOB", status).contains("\"status\":\"SEEDED\""));
    }

    @Test
    public void disablesAepsAfterTheOtp() throws Exception {
        HomeSupport.openMenu(host, "AEPS Enable / Disable");
        // Waits for the loaded state (Enable checked) before switching to Disable, so the switch
        // is made on the loaded screen.
        StartSupport.waitFor(() -> ((RadioButton) host.view(R.id.radio_enable)).isChecked());
        ((RadioButton) host.view(R.id.radio_disable)).setChecked(true);
        host.click(R.id.btn_confirm);
        ((EditText) host.view(R.id.edit_otp)).setText(HomeSupport.otp());
        host.click(R.id.btn_otp_register);
        assertTrue(HomeSupport.dialogWith("AEPS").contains("AEPS disabled for account 101000245001"));
        assertTrue(HomeSupport.send("checkAepsStatus_MOB", account("101000245001")).contains("\"aepsFlag\":\"N\""));
    }

    @Test
    public void choosingTheCurrentAepsStateShowsTheScreensMessage() {
        HomeSupport.openMenu(host, "AEPS Enable / Disable");
        StartSupport.waitFor(() -> ((RadioButton) host.view(R.id.radio_enable)).isChecked());
        // Confirming with the radio left on Enable asks for the state already held, and the test
        // expects the screen's message straight away, with no OTP typed.
        host.click(R.id.btn_confirm);
        assertEquals(true, HomeSupport.dialogWith("Already").contains("AEPS Service Already Enabled"));
    }
}
