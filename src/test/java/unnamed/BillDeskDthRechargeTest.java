package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;
import testsupport.StartSupport;

/** J41: BillDesk DTH recharge from the recharge and bill payment menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BillDeskDthRechargeTest {

    @Test
    public void rechargesTheSubscriberFromTheAccount() throws Exception {
        HomeSupport.login();
        Host host = HomeSupport.show(new CommonServicesFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), host.getString(R.string.dthrecharge));
        assertTrue(host.current() instanceof DthRechargeFragment);
        HomeSupport.payFrom(host, R.id.rlay_debitacc_new);
        StartSupport.waitFor(() -> {
            host.click(R.id.rlay_spin_operator_type);
            return HomeSupport.texts(ShadowDialog.getLatestDialog()).contains("Tata Play");
        });
        HomeSupport.pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_states), "Tata Play");
        ((EditText) host.view(R.id.edit_biller_params)).setText("1234567890");
        ((EditText) host.view(R.id.edit_amount)).setText("300");
        host.click(R.id.btn_add_submit);
        StartSupport.waitFor(() -> host.view(R.id.btn_confirm).isShown());
        HomeSupport.confirmWithTpin(host);
        StartSupport.waitFor(() -> host.current() instanceof BillPaymentSuccessFragment);
        assertEquals("84950.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }
}
