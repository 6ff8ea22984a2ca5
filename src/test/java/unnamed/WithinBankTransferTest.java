/*
 * Checks a within-bank transfer end to end. After login, the fund-transfer hub opens the
 * within-bank screen and a saved beneficiary is paid 2500. Both sides are then read back from the
 * stub bank: the payer's balance is lowered and the payee's account is credited.
 */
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

/** The fund-transfer hub opens the within-bank transfer, which pays Asha's intra-bank beneficiary Ravi. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class WithinBankTransferTest {

    @Test
    public void paysTheBeneficiaryAfterTpinAndOtp() throws Exception {
        HomeSupport.login();
        Host host = HomeSupport.show(new FundTransferFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), HomeSupport.app().getString(R.string.fund_transfer_within_bank));
        assertTrue(host.current() instanceof WithinBankTransferFragment);
        HomeSupport.payBeneficiary(host, "Ravi Deshmukh", "2500");
        String done = HomeSupport.dialogWith("2500");
        assertTrue(done, done.contains("Ravi Deshmukh"));
        // 85250.75 − 2500 = 82750.75, so the full amount is debited with nothing added to it.
        assertEquals("82750.75", HomeSupport.balance(HomeSupport.ACCOUNT));
        // The payee's account is looked up by customer number and account number. It ends at
        // 45100.00, so it held 42600.00 before the 2500 credit.
        assertEquals("45100.00", HomeSupport.balanceOf("100318", "101000318001"));
    }
}
