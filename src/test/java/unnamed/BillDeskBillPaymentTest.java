package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import testsupport.BillDeskSupport;
import testsupport.BillDeskSupport.Host;
import testsupport.StartSupport;

/** J40: BillDesk bill payment from the recharge and bill payment menu (NAS 'billpayrechargeutitlity'). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BillDeskBillPaymentTest {
    private Host host;

    @Before
    public void login() throws Exception {
        BillDeskSupport.login();
        host = BillDeskSupport.show(new CommonServicesFragment());
    }

    @Test
    public void paysTheElectricityBill() throws Exception {
        BillDeskSupport.pick(host.view(R.id.servicerecycler_list), host.getString(R.string.postpaidpayquik));
        assertTrue(host.current() instanceof BillerCategoryFragment);
        BillDeskSupport.pick(host.view(R.id.servicerecycler_list), "Electricity");
        assertTrue(host.current() instanceof BillPaymentFragment);
        BillDeskSupport.pick(host.view(R.id.recycler_list_billers), "Maharashtra State Electricity");
        StartSupport.waitFor(() -> false);
    }
}
