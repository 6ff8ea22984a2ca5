/*
 * Reaches the UPI transfer screen through the fund-transfer hub and checks two outcomes against
 * the stub bank's state. In the first, a payment to a saved beneficiary goes through and lowers
 * the account balance. In the second, an amount over the per-transaction UPI limit is refused
 * before confirmation, and the balance is left unchanged. Each test starts from upiScreen, which
 * logs in and opens the screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import testsupport.StartSupport;

/** The hub's UPI transfer pays Asha's UPI beneficiary after the TPIN and the OTP. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class UpiTransferTest {

    /** The hub's UPI screen, opened once the hub has loaded the transfer limits (getTransactionLimits). */
    static Host upiScreen() throws Exception {
        HomeSupport.login();
        Host host = HomeSupport.show(new FundTransferFragment());
        // Picking the UPI entry only after the limits are stored keeps the screen from opening
        // without the limit text that the refusal test reads.
        StartSupport.waitFor(() -> AppPreferences.getTransactionLimits(HomeSupport.app()) != null);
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
        // With nothing paid, the account holds 85250.75, as the refusal test shows. 85250.75 −
        // 1200 = 84050.75, so only the amount itself is debited.
        assertEquals("84050.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }

    @Test
    public void anAmountAboveTheBanksUpiLimitIsRefused() throws Exception {
        Host host = upiScreen();
        // The limits shown before any entry are 20000 per transaction and 50000 per day.
        assertTrue(StartSupport.texts(host).contains("Per day limit is 50000 and Per transaction limit is 20000"));
        // 22000 is under the daily 50000 but over the per-transaction 20000, so this amount
        // reaches the per-transaction check.
        HomeSupport.submitPayment(host, "Ravi Deshmukh", "22000");
        assertTrue(StartSupport.texts(host).contains("UPI Per Transaction limit is 20000 and per day limit is 50000"));
        // The confirmation panel stays hidden, so the refused payment cannot be confirmed.
        assertFalse(host.view(R.id.rlay_confirm_self_Accounts).isShown());
        assertEquals("85250.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }
}
