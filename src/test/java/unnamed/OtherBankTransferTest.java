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

/** J23: the hub's other-bank transfer opens NEFT (FromTransactionType), which sends money to Asha's HDFC beneficiary. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class OtherBankTransferTest {

    @Test
    public void sendsNeftToTheBeneficiaryAfterTpinAndOtp() throws Exception {
        HomeSupport.login();
        Host host = HomeSupport.show(new FundTransferFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), HomeSupport.app().getString(R.string.other_bank_transfer));
        HomeSupport.openMenu(host, HomeSupport.app().getString(R.string.other_bank_neft_transfer));
        assertTrue(host.current() instanceof OtherBankTransferFragment2);
        HomeSupport.payBeneficiary(host, "Kiran Patil", "3000");
        String done = HomeSupport.dialogWith("3000");
        assertTrue(done, done.contains("50100234567890"));
        assertEquals("82250.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }
}
