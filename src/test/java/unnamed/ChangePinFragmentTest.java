/*
 * Changes the MPIN and TPIN through ChangePinFragment hosted by NAP. setUp resets the stub, signs
 * a customer in and opens the MPIN mode with "loginepass", and the TPIN test reopens NAP with
 * "profilepage". change fills the old, new and confirm fields and submits. Results are checked in
 * the dialog and then at the bank with ProfileSupport's accept checks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.altetix.cedge.cedge.activity.NAP;
import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartSupport;

/** Change MPIN/TPIN from the profile (NAP with FromWhichPage "loginepass"/"profilepage" hosts ChangePinFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class ChangePinFragmentTest {
    /**
     * Replaced by each open call; helpers and assertions act on the latest one.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before signing in, so the sign-in happens on a fresh stub.
        StartSupport.resetStub();
        ProfileSupport.signedIn("100318", "9123456780", "9b7e14c2a6f03d58");
        open("loginepass");
    }

    private void open(String page) {
        activity = Robolectric.buildActivity(NAP.class, new Intent().putExtra("FromWhichPage", page)).setup().get();
        // The fragment's fields exist only after NAP has attached it, so the old PIN field is
        // polled.
        StartSupport.waitFor(() -> activity.findViewById(R.id.edit_oldpin) != null);
    }

    private void change(String old, String pin) {
        ProfileSupport.type(activity, R.id.edit_oldpin, old);
        ProfileSupport.type(activity, R.id.edit_newpin, pin);
        // The same PIN goes into both the new and confirm fields, so only the old PIN check can
        // fail.
        ProfileSupport.type(activity, R.id.edit_confirmpin, pin);
        ProfileSupport.click(activity, R.id.btn_submit);
    }

    @Test
    public void changesMpin() {
        change("112233", "908172");
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
        assertEquals(activity.getString(R.string.success_savempin), ProfileSupport.dialogText());
        // The MPIN is checked against the device id, while the TPIN test below checks against the
        // customer number.
        assertTrue(ProfileSupport.mpinAccepted("9b7e14c2a6f03d58", "908172"));
    }

    /** The profile's "profilepage" opens the TPIN mode. */
    @Test
    public void changesTpin() {
        open("profilepage");
        change("445566", "864209");
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
        assertEquals(activity.getString(R.string.success_savetpin), ProfileSupport.dialogText());
        assertTrue(ProfileSupport.tpinAccepted("100318", "864209"));
    }

    @Test
    public void wrongOldMpinShowsTheBanksMessage() {
        change("111111", "908172");
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
        // The bank's refusal is shown as it is, with the attempts left.
        assertEquals("Invalid old MPIN, 2 attempt(s) left", ProfileSupport.dialogText());
    }

    @Test
    public void emptyOldMpinIsRefusedBeforeSending() {
        change("", "908172");
        // An empty old MPIN is caught on screen: the error text appears and no dialog is awaited.
        StartSupport.waitFor(() -> StartSupport.texts(activity).contains(activity.getString(R.string.err_msg_mpin_old_pass)));
    }
}
