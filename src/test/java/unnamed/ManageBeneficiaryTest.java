/*
 * Tests the beneficiary hub behind the TPIN, and holds the manage helper that
 * InterBankBeneficiaryTest reuses to open any of its menu rows. The single test adds a within-bank
 * beneficiary, waits for it to be listed, approves it and deletes it. Each of these three actions
 * ends with an OTP and a success dialog, which the test dismisses before it goes on.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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

/** The hub's manage beneficiaries asks the TPIN, then Asha adds Meera's account as a within-bank beneficiary, sees it listed, approves it and deletes it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class ManageBeneficiaryTest {

    /** Logs in and opens the hub's manage beneficiaries with her TPIN, then the menu row of that label. */
    static Host manage(int label) throws Exception {
        // The login must come first, since every later step talks to the logged-in session.
        HomeSupport.login();
        Host host = HomeSupport.show(new FundTransferFragment());
        // The manage row first opens a TPIN screen, which the next assertion checks before the PIN
        // is entered.
        HomeSupport.pick(host.view(R.id.servicerecycler_list), HomeSupport.app().getString(R.string.manage_Beneficary));
        assertTrue(host.current() instanceof ManageBeneficiaryFragment);
        ((EditText) host.view(R.id.edit_profile_password)).setText("135790");
        host.click(R.id.btn_submit);
        // The hub fragment appears only after the TPIN is accepted, so its arrival is awaited
        // rather than asserted.
        StartSupport.waitFor(() -> host.current() instanceof ManageBeneficiaryCedgeFragment);
        // The label is a string resource id, so the same helper opens the intra-bank or the
        // inter-bank beneficiary list.
        HomeSupport.openMenu(host, HomeSupport.app().getString(label));
        return host;
    }

    @Test
    public void addsApprovesAndDeletesAnIntraBankBeneficiary() throws Exception {
        Host host = manage(R.string.intra_bank_beneficiary);
        // The intra-bank row leads to AddBeneficiaryFragment, unlike the inter-bank one.
        assertTrue(host.current() instanceof AddBeneficiaryFragment);
        host.click(R.id.add_new_beneficiry);
        ((EditText) host.view(R.id.edit_beneficry_name)).setText("Meera Joshi");
        ((EditText) host.view(R.id.edit_beneficry_acc_num)).setText("101000457001");
        ((EditText) host.view(R.id.edit_confirm_acc_num)).setText("101000457001");
        ((EditText) host.view(R.id.edit_transfer_limit)).setText("20000");
        host.click(R.id.btn_add_submit);
        // Unlike the inter-bank form, no IFSC is given and no terms checkbox is ticked before
        // confirming.
        host.click(R.id.btn_confirm_beneficiary);
        ((EditText) host.view(R.id.edit_otp)).setText(HomeSupport.otp());
        host.click(R.id.btn_otp_register);
        HomeSupport.dialogWith(HomeSupport.app().getString(R.string.suc_add1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        // Both the account number and the name must appear before the list is used.
        StartSupport.waitFor(() -> StartSupport.texts(host).contains("101000457001") && StartSupport.texts(host).contains("Meera Joshi"));
        // not approved yet: the row's Approve asks the OTP; then her row's delete, confirmed, asks it again
        RecyclerView list = (RecyclerView) host.view(R.id.recycle_list_beneficry);
        HomeSupport.pick(list, "Meera Joshi", R.id.text_approve);
        InterBankBeneficiaryTest.otp(host);
        HomeSupport.dialogWith(HomeSupport.app().getString(R.string.suc_approve_ajmsb));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        // The approval is confirmed once the row still shows the name but no longer shows the Not
        // Approved status text.
        StartSupport.waitFor(() -> InterBankBeneficiaryTest.rows(list).contains("Meera Joshi") && !InterBankBeneficiaryTest.rows(list).contains("Not Approved"));
        HomeSupport.pick(list, "Meera Joshi", R.id.img_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Idling after OK lets the OTP screen open before its field is filled.
        HomeSupport.idle();
        InterBankBeneficiaryTest.otp(host);
        HomeSupport.dialogWith(HomeSupport.app().getString(R.string.suc_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        StartSupport.waitFor(() -> !InterBankBeneficiaryTest.rows(list).contains("Meera Joshi"));
    }
}
