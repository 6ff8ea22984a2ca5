package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;
import testsupport.StartSupport;

/** J41: BillDesk mobile recharge from the recharge and bill payment menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BillDeskRechargeTest {

    @Test
    public void rechargesTheMobileFromTheAccount() throws Exception {
        HomeSupport.login();
        Host host = HomeSupport.show(new CommonServicesFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), host.getString(R.string.mobilerecharge));
        assertTrue(host.current() instanceof MobileRechargeFragment);
        StartSupport.waitFor(() -> ((TextView) host.view(R.id.text_display_circle)).getText().length() > 0);
        ((EditText) host.view(R.id.edit_mobileno)).setText("9876543210");
        host.click(R.id.rlay_spin_operator_type);
        HomeSupport.pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_states), "Airtel Prepaid");
        ((EditText) host.view(R.id.edit_amount)).setText("199");
        HomeSupport.payFrom(host, R.id.rlay_debitacc_new);
        host.click(R.id.btn_add_submit);
        StartSupport.waitFor(() -> host.view(R.id.btn_confirm).isShown());
        HomeSupport.confirmWithTpin(host);
        StartSupport.waitFor(() -> host.current() instanceof BillPaymentSuccessFragment);
        assertEquals("85051.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }
}
