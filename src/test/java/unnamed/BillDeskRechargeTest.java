package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.altetix.cedge.cedge.frag_billdesk_mobile_payment.BillDesk_Activity_ViewPlan;
import com.altetix.cscb.cscb.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;
import testsupport.ShadowFusedLocation;
import testsupport.StartSupport;

/** J41: BillDesk mobile recharge from the recharge and bill payment menu, and its plans. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class BillDeskRechargeTest {

    /** Opens the mobile recharge from the menu, enters Asha's number and picks Airtel Prepaid. */
    private static Host rechargeAirtel() throws Exception {
        HomeSupport.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Host host = HomeSupport.show(new CommonServicesFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), host.getString(R.string.mobilerecharge));
        assertTrue(host.current() instanceof MobileRechargeFragment);
        StartSupport.waitFor(() -> ((TextView) host.view(R.id.text_display_circle)).getText().length() > 0);
        ((EditText) host.view(R.id.edit_mobileno)).setText("9876543210");
        host.click(R.id.rlay_spin_operator_type);
        HomeSupport.pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_states), "Airtel Prepaid");
        return host;
    }

    @Test
    public void rechargesTheMobileFromTheAccount() throws Exception {
        Host host = rechargeAirtel();
        ((EditText) host.view(R.id.edit_amount)).setText("199");
        HomeSupport.payFrom(host, R.id.rlay_debitacc_new);
        host.click(R.id.btn_add_submit);
        StartSupport.waitFor(() -> host.view(R.id.btn_confirm).isShown());
        HomeSupport.confirmWithTpin(host);
        StartSupport.waitFor(() -> host.current() instanceof BillPaymentSuccessFragment);
        assertEquals("85051.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }

    @Test
    public void aPlanPickedFromTheCirclesPlansFillsTheAmount() throws Exception {
        Host host = rechargeAirtel();
        host.click(R.id.rlay_spin_circle_type);
        HomeSupport.pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_states), "Maharashtra");
        host.click(R.id.btn_view_plan);
        StartSupport.waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        BillDesk_Activity_ViewPlan plans = Robolectric.buildActivity(BillDesk_Activity_ViewPlan.class, started).setup().get();
        TabLayout tabs = plans.findViewById(R.id.tabs);
        int unlimited = 0;
        while (!tabs.getTabAt(unlimited).getText().equals("Unlimited")) {
            unlimited++;
        }
        Fragment page = plans.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + unlimited);
        HomeSupport.pick(page.getView(), "Rs. 479");
        assertTrue(plans.isFinishing());
        shadowOf(host).receiveResult(started, shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        HomeSupport.idle();
        assertEquals("479", ((EditText) host.view(R.id.edit_amount)).getText().toString());
        assertEquals("56 days", ((TextView) host.view(R.id.text_validity_display)).getText().toString());
    }
}
