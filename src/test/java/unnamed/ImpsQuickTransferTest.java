/*
 * Tests IMPS quick transfer by mobile number and MMID from QuickTransferFragment4 under
 * Robolectric with a paused looper. The @Before step logs in, opens the IMPS menu item, picks the
 * debit account and fills every field except the confirm MMID, so each test decides whether the
 * two MMIDs match. A matching MMID goes through confirmation, TPIN and OTP and must debit 2500; a
 * mistyped one is stopped by the screen and leaves the balance as it was.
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

import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;
import testsupport.ShadowFusedLocation;
import testsupport.StartSupport;

/** IMPS quick transfer to a mobile number and MMID at another bank, from the quick-transfer menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class ImpsQuickTransferTest {
    private Host host;

    @Before
    public void open() throws Exception {
        HomeSupport.login();
        host = HomeSupport.show(new QuickTransferFragment4());
        HomeSupport.openMenu(host, host.getString(R.string.impsquick_transfer_other1));
        // The menu item must show ImpsQuickTransferFragment before its fields are filled.
        assertTrue(host.current() instanceof ImpsQuickTransferFragment);
        HomeSupport.payFrom(host, R.id.rlay_quick_transf_select_acc);
        ((EditText) host.view(R.id.edit_beneficry_name)).setText("Kiran Patil");
        ((EditText) host.view(R.id.edit_beneficry_mmid)).setText("9002345");
        ((EditText) host.view(R.id.edit_mobileno)).setText("9890011223");
        ((EditText) host.view(R.id.edit_amount)).setText("2500");
        ((Spinner) host.view(R.id.spinRemaraks)).setSelection(1);
        // Lets the remarks spinner's selection at index 1 be delivered before a test submits.
        HomeSupport.idle();
    }

    @Test
    public void sendsTheMoneyByMobileAndMmid() throws Exception {
        ((EditText) host.view(R.id.edit_confirm_mmid)).setText("9002345");
        host.click(R.id.btn_quick_tranf_submit);
        // The credit MMID showing on the confirmation means the submit passed the screen's checks.
        StartSupport.waitFor(() -> "9002345".contentEquals(((TextView) host.view(R.id.text_credit_mmid)).getText()));
        host.click(R.id.btn_confirm_qt);
        ((EditText) host.view(R.id.edit_profile_password)).setText("135790");
        // The TPIN comes first and the OTP after it, the order in which the screen asks for them.
        host.click(R.id.tpin_btn_submit);
        ((EditText) host.view(R.id.edit_otp)).setText(HomeSupport.otp());
        host.click(R.id.btn_otp_register);
        String receipt = HomeSupport.dialogWith("Kiran Patil");
        assertTrue(receipt, receipt.contains("9890011223") && receipt.contains("9002345"));
        // 82750.75 is the starting 85250.75 less the 2500 sent.
        assertEquals("82750.75", HomeSupport.balance(HomeSupport.ACCOUNT));
        RequestParams statement = new RequestParams();
        statement.setCifNumber(HomeSupport.CIF);
        statement.setAccountNumber(HomeSupport.ACCOUNT);
        // The statement must hold a narration naming the payee, the mobile number and the MMID.
        assertTrue(HomeSupport.send("getStatement_MOB", statement).contains("IMPS to Kiran Patil 9890011223 MMID 9002345"));
    }

    @Test
    public void aMistypedMmidShowsTheScreensMessage() throws Exception {
        ((EditText) host.view(R.id.edit_confirm_mmid)).setText("9002354");
        // The confirm MMID swaps the last two digits of the one entered, so the two fields differ.
        host.click(R.id.btn_quick_tranf_submit);
        assertTrue(StartSupport.texts(host), StartSupport.texts(host).contains(host.getString(R.string.err_msg_bothconfirmmmid)));
        // The balance is still 85250.75, so the refused transfer debited nothing.
        assertEquals("85250.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }
}
