package unnamed;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import testsupport.BillDeskSupport;
import testsupport.BillDeskSupport.Host;
import testsupport.StartSupport;

/** J42: PMSBY accident cover enrolment (E-Services): the form holds the bank's holder details, cover and premium. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PmsbyEnrolmentTest {

    @Test
    public void theFormShowsTheHolderCoverAndPremium() throws Exception {
        BillDeskSupport.login();
        Host host = BillDeskSupport.show(new PmsbyEnrollmentFragment());
        host.click(R.id.btn_confirm);
        StartSupport.waitFor(() -> ((Spinner) host.view(R.id.spin_customerdiablity)).getAdapter() != null);
        assertEquals("20.00", ((TextView) host.view(R.id.text_premiumamt_display)).getText().toString());
        assertEquals("200000", ((TextView) host.view(R.id.text_insuranceamt_display)).getText().toString());
        assertEquals("403001", ((TextView) host.view(R.id.text_pincode)).getText().toString());
    }
}
