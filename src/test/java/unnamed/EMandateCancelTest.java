package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** J36: e-mandate cancel from the E-Services menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EMandateCancelTest {
    private Host host;

    @Before
    public void login() throws Exception {
        HomeSupport.login();
        host = HomeSupport.show(new EServicesFragment());
    }

    private void openMandates() {
        HomeSupport.openMenu(host, "E-Mandate Cancel");
        assertTrue(host.current() instanceof CancelMandateFragment);
        StartSupport.waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) host.view(R.id.servicerecycler_list)).getAdapter() != null);
    }

    @Test
    public void cancelsTheMandateAndListsOnlyTheOtherOne() {
        openMandates();
        HomeSupport.pickRow(host.view(R.id.servicerecycler_list), 0);
        assertEquals("HDFC7000000012345", ((TextView) host.view(R.id.text_umrn_display)).getText().toString());
        ((EditText) host.view(R.id.edit_remakrs)).setText("Policy surrendered");
        host.click(R.id.btn_submit);

        assertTrue(HomeSupport.dialogWith("cancelled").contains("E-mandate HDFC7000000012345 cancelled successfully"));
        RequestParams list = new RequestParams();
        list.setCifNumber(HomeSupport.CIF);
        String mandates = HomeSupport.send("getEmandateCancelList_MOB", list);
        assertFalse(mandates.contains("HDFC7000000012345"));
        assertTrue(mandates.contains("ICIC7000000067890"));
    }

    @Test
    public void emptyRemarksShowTheScreensMessage() {
        openMandates();
        HomeSupport.pickRow(host.view(R.id.servicerecycler_list), 0);
        ((EditText) host.view(R.id.edit_remakrs)).setText("");
        host.click(R.id.btn_submit);
        assertTrue(StartSupport.texts(host).contains("Remarks should not be Empty!"));
        RequestParams list = new RequestParams();
        list.setCifNumber(HomeSupport.CIF);
        assertTrue(HomeSupport.send("getEmandateCancelList_MOB", list).contains("HDFC7000000012345"));
    }
}
