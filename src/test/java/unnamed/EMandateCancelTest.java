/*
 * Tests cancelling e-mandates from the E-Services screen under Robolectric with a paused looper.
 * The @Before step resets the stub and reaches the E-Services tile through the launcher and MPIN
 * login, and view and click forward to HomeSupport for that screen. openMandates opens the cancel
 * menu and waits for the mandate list's adapter, so each test starts with the list in place;
 * cancelFirst then picks row 0, types remarks and submits. After each action the tests ask the
 * service for the mandate list, and the second test relies on the first cancellation removing row
 * 0 so that the other mandate becomes first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altetix.cedge.cedge.activity.NAS;
import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.HomeSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/** E-mandate cancel from the E-Services menu, after the launcher and MPIN login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class)
public class EMandateCancelTest {
    private NAS host;

    @Before
    public void openTheEServices() throws Exception {
        StartSupport.resetStub();
        host = StartPath.tile(StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN), R.string.eservices);
    }

    private View view(int id) {
        return HomeSupport.view(host, id);
    }

    private void click(int id) {
        HomeSupport.click(host, id);
    }

    private void openMandates() {
        HomeSupport.openMenu(host, "E-Mandate Cancel");
        // The menu item must place CancelMandateFragment in frame1 before the list is awaited.
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.frame1) instanceof CancelMandateFragment);
        // Only the adapter's presence is awaited; the tests pick row 0 right after.
        StartSupport.waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) view(R.id.servicerecycler_list)).getAdapter() != null);
    }

    @Test
    public void cancelsTheMandateAndListsOnlyTheOtherOne() {
        openMandates();
        HomeSupport.pickRow(view(R.id.servicerecycler_list), 0);
        // Picking row 0 fills the UMRN field with the first mandate's reference.
        assertEquals("HDFC7000000012345", ((TextView) view(R.id.text_umrn_display)).getText().toString());
        ((EditText) view(R.id.edit_remakrs)).setText("Policy surrendered");
        click(R.id.btn_submit);

        // dialogWith returns the shown dialog's text, which must name the cancelled mandate.
        assertTrue(HomeSupport.dialogWith("cancelled").contains("E-mandate HDFC7000000012345 cancelled successfully"));
        RequestParams list = new RequestParams();
        list.setCifNumber(HomeSupport.CIF);
        // The remaining mandates are read from the service directly, apart from what the screen
        // shows.
        String mandates = HomeSupport.send("getEmandateCancelList_MOB", list);
        assertFalse(mandates.contains("HDFC7000000012345"));
        assertTrue(mandates.contains("ICIC7000000067890"));
    }

    /** Picks the first mandate listed, gives the remarks and taps submit, which must be enabled. */
    private void cancelFirst(String remarks) {
        HomeSupport.pickRow(view(R.id.servicerecycler_list), 0);
        ((EditText) view(R.id.edit_remakrs)).setText(remarks);
        // Submit must still be enabled for the second cancel, made after a success dialog on the
        // same screen.
        assertTrue(view(R.id.btn_submit).isEnabled());
        click(R.id.btn_submit);
    }

    @Test
    public void cancelsTheOtherMandateNext() {
        openMandates();
        cancelFirst("Policy surrendered");
        HomeSupport.dialogWith("HDFC7000000012345 cancelled successfully");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        // Waits until one row is left, which shows the cancelled mandate dropped out and the other
        // is now row 0.
        StartSupport.waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) view(R.id.servicerecycler_list)).getAdapter().getItemCount() == 1);
        cancelFirst("Mandate closed");
        HomeSupport.dialogWith("E-mandate ICIC7000000067890 cancelled successfully");
    }

    @Test
    public void emptyRemarksShowTheScreensMessage() {
        openMandates();
        HomeSupport.pickRow(view(R.id.servicerecycler_list), 0);
        ((EditText) view(R.id.edit_remakrs)).setText("");
        click(R.id.btn_submit);
        // Empty remarks are refused on screen, and the service must still list the first mandate.
        assertTrue(StartSupport.texts(host).contains("Remarks should not be Empty!"));
        RequestParams list = new RequestParams();
        list.setCifNumber(HomeSupport.CIF);
        assertTrue(HomeSupport.send("getEmandateCancelList_MOB", list).contains("HDFC7000000012345"));
    }
}
