package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;
import testsupport.ShadowFusedLocation;

/** J32: the hub's UPI transfer pays Asha's UPI beneficiary after the TPIN and the OTP. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class UpiTransferTest {

    /** The hub's UPI screen, with the UPI limits the app keeps (AppPreferences; no code of the tree loads them). */
    static Host upiScreen() throws Exception {
        HomeSupport.login();
        AppPreferences.setMobUpiPerDay(HomeSupport.app(), "100000");
        AppPreferences.setMobUpiPerTransaction(HomeSupport.app(), "100000");
        Host host = HomeSupport.show(new FundTransferFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), HomeSupport.app().getString(R.string.fund_transfer_upi));
        assertTrue(host.current() instanceof UpiTransferFragment2);
        return host;
    }

    @Test
    public void paysTheVpaAfterTpinAndOtp() throws Exception {
        Host host = upiScreen();
        HomeSupport.payBeneficiary(host, "Ravi Deshmukh", "1200");
        String done = HomeSupport.dialogWith("1200");
        assertTrue(done, done.contains("ravi.d@okbank"));
        assertEquals("84050.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }
}
