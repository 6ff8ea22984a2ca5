/*
 * Walks one VPA from the UPI screen through adding, OTP approval and deletion, with the stub
 * server's beneficiary list as the shared state. Each stage waits for its result dialog and
 * dismisses it before the next one starts. Approval and deletion are each checked by querying the
 * server directly, not only the list on screen.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;
import testsupport.ShadowFusedLocation;
import testsupport.StartSupport;

/** A UPI beneficiary added from the UPI screen, approved with the OTP (a wrong one first), then deleted. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class UpiBeneficiaryTest {
    /**
     * The same VPA is typed into both the VPA field and the confirm field, then searched for in
     * the list and in server replies, so it must match in every place.
     */
    private static final String VPA = "meena.s@oksbi";

    @Test
    public void addsApprovesAndDeletesAVpa() throws Exception {
        Host host = UpiTransferTest.upiScreen();
        host.click(R.id.text_addimps_benefi);
        // Checking the fragment first makes a wrong navigation fail here, not later at a missing
        // view.
        assertTrue(host.current() instanceof AddUpiBeneficiaryFragment);
        // the connectivity broadcast the system delivers (sticky) starts the list fetch
        host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Finding the existing payee's row confirms that the fetch started by the broadcast has
        // filled the list.
        HomeSupport.pick(host.view(R.id.recycle_list_beneficry), "ravi.d@okbank");
        host.click(R.id.add_new_beneficiry);
        ((EditText) host.view(R.id.edit_beneficry_name)).setText("Meena Shah");
        ((EditText) host.view(R.id.edit_beneficry_vpa)).setText(VPA);
        ((EditText) host.view(R.id.edit_confirm_vpacode)).setText(VPA);
        ((EditText) host.view(R.id.edit_transfer_limit)).setText("5000");
        host.click(R.id.btn_add_submit);
        HomeSupport.dialogWith(HomeSupport.app().getString(R.string.suc_add1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) host.view(R.id.recycle_list_beneficry);
        // Two items means the existing payee plus the new one; the list reloads asynchronously
        // after the success dialog, so the test waits for it.
        StartSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);

        HomeSupport.pick(host.view(R.id.recycle_list_beneficry), VPA, R.id.text_approve);
        ((EditText) host.view(R.id.edit_otp)).setText("000000");
        host.click(R.id.btn_otp_register);
        HomeSupport.dialogWith(HomeSupport.app().getString(R.string.err_msg_sameotp));
        // dismissed, it leaves the OTP step open for another try
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        ((EditText) host.view(R.id.edit_otp)).setText(HomeSupport.otp());
        host.click(R.id.btn_otp_register);
        HomeSupport.dialogWith(HomeSupport.app().getString(R.string.suc_approve_ajmsb));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        RequestParams p = new RequestParams();
        p.setCifNumber(HomeSupport.CIF);
        // Approval is confirmed on the server through getAllUpiBeneficiary_PayMOB.
        assertTrue(HomeSupport.send("getAllUpiBeneficiary_PayMOB", p).contains(VPA));

        HomeSupport.pick(host.view(R.id.recycle_list_beneficry), VPA, R.id.img_delete);
        HomeSupport.dialogWith(HomeSupport.app().getString(R.string.dialog_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        HomeSupport.dialogWith(HomeSupport.app().getString(R.string.suc_delete));
        // The deletion check uses getAllUpiBeneficiary_MOB, a different action from the approval
        // check, and passes only if the VPA is missing from its reply.
        assertTrue(!HomeSupport.send("getAllUpiBeneficiary_MOB", p).contains(VPA));
    }
}
