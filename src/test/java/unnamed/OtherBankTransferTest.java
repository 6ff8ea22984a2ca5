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
import testsupport.StartSupport;

/** The hub's other-bank transfer opens NEFT, RTGS or IMPS (FromTransactionType), which send money to Asha's HDFC beneficiary. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class OtherBankTransferTest {

    /** Logs in and opens the other-bank transfer's menu row of that label. */
    static Host open(int label) throws Exception {
        HomeSupport.login();
        Host host = HomeSupport.show(new FundTransferFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), HomeSupport.app().getString(R.string.other_bank_transfer));
        HomeSupport.openMenu(host, HomeSupport.app().getString(label));
        assertTrue(host.current() instanceof OtherBankTransferFragment2);
        return host;
    }

    @Test
    public void sendsNeftToTheBeneficiaryAfterTpinAndOtp() throws Exception {
        Host host = open(R.string.other_bank_neft_transfer);
        HomeSupport.payBeneficiary(host, "Kiran Patil", "3000");
        String done = HomeSupport.dialogWith("3000");
        assertTrue(done, done.contains("50100234567890"));
        assertEquals("82250.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }

    /** IMPS (Account + IFSC) goes as IMPS and its receipt shows a reference number where NEFT shows the UTR. */
    @Test
    public void sendsImpsWithAReferenceNumber() throws Exception {
        Host host = open(R.string.other_bank_p2a_transfer);
        HomeSupport.payBeneficiary(host, "Kiran Patil", "1500");
        String done = HomeSupport.dialogWith("1500");
        assertTrue(done, done.contains(host.getString(R.string.ref_no1)) && done.contains("50100234567890"));
        assertEquals("83750.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }

    /** RTGS takes Rs. 2,00,000 or more: a smaller amount shows the code's message and nothing is sent. */
    @Test
    public void rtgsBelowItsMinimumIsRefused() throws Exception {
        Host host = open(R.string.other_bank_rtgs_transfer);
        HomeSupport.submitPayment(host, "Kiran Patil", "50000");
        assertTrue(StartSupport.texts(host).contains(host.getString(R.string.errmsg_transactiortgsnamt)));
        assertEquals("85250.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }
}
