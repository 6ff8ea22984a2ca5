/*
 * Opens MMID enquiry and delete from the E-Services menu, checks the shown MMID and then presses
 * delete, so each test starts at the TPIN prompt. The outcome of each TPIN is then checked twice:
 * once by the dialog the screen shows, and once by an enquiry sent straight to the back end with
 * enquiry().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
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

/** MMID enquiry and deletion (after the TPIN) from the E-Services menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MmidTest {
    /**
     * Set afresh before each test by login().
     */
    private Host host;

    @Before
    public void login() throws Exception {
        HomeSupport.login();
        host = HomeSupport.show(new EServicesFragment());
        HomeSupport.openMenu(host, "MMID Enquiry / Delete");
        assertTrue(host.current() instanceof MmidDeletionFragment);
        host.click(R.id.btn_enquiry_mmid);
        // Waits until the enquiry fills in the MMID, which has to be on screen before delete is
        // offered.
        StartSupport.waitFor(() -> "9012451".contentEquals(((TextView) host.view(R.id.text_mmid_display)).getText()));
        host.click(R.id.btn_delete_mmid);
    }

    /**
     * Parameters for the direct enquireMMID_MOB call: the customer's CIF and the account whose
     * MMID was shown.
     */
    private RequestParams enquiry() {
        RequestParams p = new RequestParams();
        p.setCifNumber(HomeSupport.CIF);
        p.setAccountNumber("101000245001");
        return p;
    }

    @Test
    public void deletesTheMmidAfterTheTpin() {
        ((EditText) host.view(R.id.edit_profile_password)).setText("135790");
        host.click(R.id.tpin_btn_submit);
        assertTrue(HomeSupport.dialogWith("deleted").contains("MMID 9012451 of account 101000245001 deleted successfully"));
        // The back end must now report that there is no MMID for the account.
        assertEquals("ALERT : MMID is not generated for account 101000245001", HomeSupport.send("enquireMMID_MOB", enquiry()));
    }

    @Test
    public void aWrongTpinKeepsTheMmid() {
        ((EditText) host.view(R.id.edit_profile_password)).setText("111111");
        host.click(R.id.tpin_btn_submit);
        // A wrong TPIN reports the attempts left, and the enquiry still returns the same MMID.
        assertTrue(HomeSupport.dialogWith("Invalid TPIN").contains("Invalid TPIN, 2 attempt(s) left"));
        assertTrue(HomeSupport.send("enquireMMID_MOB", enquiry()).contains("9012451"));
    }
}
