/*
 * Drives the E-Services screen under Robolectric with a paused main looper. After logging in, it
 * opens the UPI enable/disable menu entry, waits until the switch shows the service as on, and
 * flips it. It then checks the confirmation dialog, and the flag the server reports when asked
 * directly.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import testsupport.StartSupport;
import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;

/** UPI service of an account turned off from the E-Services menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UpiEnableTest {
    @Test
    public void turnsUpiOffForTheAccount() throws Exception {
        HomeSupport.login();
        Host host = HomeSupport.show(new EServicesFragment());
        HomeSupport.openMenu(host, "UPI Enable / Disable");
        SwitchCompat upi = (SwitchCompat) host.view(R.id.upi_switch);
        // Waiting until the switch is checked makes the click below turn the service off; a click
        // made before the account's state is shown could test the opposite direction.
        StartSupport.waitFor(upi::isChecked);
        host.click(R.id.upi_switch);
        assertTrue(HomeSupport.dialogWith("UPI").contains("UPI service disabled for account 101000245001"));
        RequestParams p = new RequestParams();
        p.setAccountNumber("101000245001");
        // Asks the server directly with the account number, so the flag is checked apart from what
        // the screen shows.
        assertTrue(HomeSupport.send("upiServiceEnableMOB", p).contains("\"UPIFLAG\":\"1\""));
    }
}
