/*
 * Two tests on the profile screens. The first shows UserDetailsFragment after login, waits for the
 * CKYC number to be filled in, and checks the name and CIF fields; it then runs Login History for
 * a date range of today and picks the login entry from the list. The second opens Login History
 * from the Enquiries tile and waits three seconds to show that no dialog followed before any date
 * was chosen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.altetix.cedge.cedge.activity.NAS;
import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/** My Profile shows the login's user details and the CKYC number the bank returns; Login History lists the recorded logins. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProfileDetailsTest {

    /**
     * Reads a TextView's current text as a String; the cast assumes the id refers to a TextView.
     */
    private static String text(Host host, int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void showsTheCkycDetailsAndTheLoginHistory() throws Exception {
        HomeSupport.login();
        Host profile = HomeSupport.show(new UserDetailsFragment());
        // The CKYC number arrives with the bank's reply, so the remaining field checks wait until
        // it is shown.
        StartSupport.waitFor(() -> "30012345678901".equals(text(profile, R.id.text_ckycNumber)));
        assertTrue(text(profile, R.id.text_firstname).contains("Asha"));
        assertEquals(HomeSupport.CIF, text(profile, R.id.text_acc_no));

        Host history = HomeSupport.show(new ProfileLoginHistoryFragment());
        // Today's date in dd/MM/yyyy, with the default locale and time zone, is used for both ends
        // so the range covers the login made above.
        String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        ((TextView) history.view(R.id.edit_startdate)).setText(today);
        ((TextView) history.view(R.id.edit_todate)).setText(today);
        history.click(R.id.btn_add_submit);
        // Picking the row with text "Login (" from the result list is the check that the login was
        // recorded.
        HomeSupport.pick(history.view(R.id.servicerecycler_list), "Login (");
    }

    /** Login History from the Enquiries tile asks the bank nothing before the customer picks the dates. */
    @Test
    @Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
    public void loginHistoryWaitsForTheDates() throws Exception {
        StartSupport.resetStub();
        NAS enquiries = StartPath.tile(StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN), R.string.enquires);
        // Dialog count taken before the pick, so any dialog the pick causes would show up as a
        // difference.
        int dialogs = ShadowDialog.getShownDialogs().size();
        HomeSupport.pick(HomeSupport.view(enquiries, R.id.servicerecycler_list), enquiries.getString(R.string.loginhistory1));
        // A fixed three-second wait, instead of a condition, gives any request started by the pick
        // time to surface as a dialog.
        long end = System.currentTimeMillis() + 3000;
        StartSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(enquiries.getSupportFragmentManager().findFragmentById(R.id.frame1) instanceof ProfileLoginHistoryFragment);
        // No dialog text and an unchanged dialog count together mean the bank was asked nothing.
        assertEquals("", StartSupport.dialogText());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
