/*
 * End-to-end Robolectric tests of inter-bank beneficiaries: adding one through the branch-location
 * pickers, approving it with the OTP and paying it, then editing a limit and deleting, and finally
 * adding after an edit through the full login path. The static helpers beneficiaries, rows, choose
 * and otp are shared with ManageBeneficiaryTest, and each test drives the screens in a fixed order
 * in which every OTP step follows the tap that requests it. The first two tests go through a Host;
 * the third drives the NAS activity directly and reads each OTP from the SMS file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import com.altetix.cedge.cedge.activity.NAS;

import java.nio.file.Files;
import java.nio.file.Path;

import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;
import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/** From the NEFT screen Asha adds an SBI account (branch found by its IFSC) as a beneficiary, approves it with the OTP and pays it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class InterBankBeneficiaryTest {

    /** Waits for her inter-bank beneficiaries, once the screen is open. */
    static RecyclerView beneficiaries(Host host) {
        // Precondition: the inter-bank beneficiary screen must already be current, so callers open
        // it before calling.
        assertTrue(host.current() instanceof InterBankBeneficiaryFragment);
        // the connectivity broadcast the system delivers (sticky) starts the list fetch
        host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RecyclerView list = (RecyclerView) host.view(R.id.recycle_list_beneficry);
        // Both an adapter and at least one row are needed, because the adapter can be set before
        // the fetched rows arrive.
        StartSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The texts of the list's rows, laid out as on a screen. */
    static String rows(RecyclerView list) {
        // A RecyclerView creates and binds its row views only during layout, so it is measured and
        // laid out at a fixed 1000 by 4000 size before its texts are collected; without this the
        // text would be empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        StringBuilder out = new StringBuilder();
        StartSupport.texts(list, out);
        return out.toString();
    }

    /** Opens the picker of that layout once its list has come, and picks the name. */
    static void choose(Host host, int layout, String name) {
        // Each poll taps the row again, so a tap made before the picker's list had arrived, which
        // opens no "Select" dialog, is simply retried.
        StartSupport.waitFor(() -> {
            host.click(layout);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && HomeSupport.texts(ShadowDialog.getLatestDialog()).contains("Select");
        });
        // The name is picked in the dialog's own list, so the latest showing dialog must be the
        // picker just opened.
        HomeSupport.pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_bank), name);
    }

    /** Enters the OTP the bank sent and submits it. */
    static void otp(Host host) throws Exception {
        ((EditText) host.view(R.id.edit_otp)).setText(HomeSupport.otp());
        // Submitting sends the OTP for whichever action requested it: add, approve, edit or
        // delete.
        host.click(R.id.btn_otp_register);
    }

    @Test
    public void addsFindsTheBranchApprovesAndPays() throws Exception {
        // Starts on the NEFT transfer screen; its add-beneficiary row leads to the screen that
        // beneficiaries() checks for.
        Host host = OtherBankTransferTest.open(R.string.other_bank_neft_transfer);
        host.click(R.id.rlay_addbeneficiary);
        RecyclerView list = beneficiaries(host);
        host.click(R.id.add_new_beneficiry);
        ((EditText) host.view(R.id.edit_beneficry_name)).setText("Nikhil Naik");
        ((EditText) host.view(R.id.edit_beneficry_acc_num)).setText("30012345678");
        ((EditText) host.view(R.id.edit_confirm_acc_num)).setText("30012345678");
        ((EditText) host.view(R.id.edit_transfer_limit)).setText("50000");
        // the IFSC found by the branch's location, then the branch shown for it
        ((android.widget.RadioButton) host.view(R.id.radio_location)).setChecked(true);
        // The pickers are filled in the order bank, state, district, city, branch; after the
        // branch, the IFSC field must show that branch's code.
        choose(host, R.id.rlay_bankname, "State Bank of India");
        choose(host, R.id.rlay_state, "Goa");
        choose(host, R.id.rlay_district, "North Goa");
        choose(host, R.id.rlay_city, "Panaji");
        choose(host, R.id.rlay_branch, "Panaji Main");
        StartSupport.waitFor(() -> "SBIN0000747".contentEquals(((EditText) host.view(R.id.edit_ifsc_code)).getText()));
        // Searching by the IFSC must show the branch and its address before the form can be
        // submitted.
        host.click(R.id.btnsearch);
        StartSupport.waitFor(() -> StartSupport.texts(host).contains("Panaji Main Dayanand Bandodkar Marg"));
        host.click(R.id.btn_add_submit);
        ((CheckBox) host.view(R.id.check_tconditons)).setChecked(true);
        // Confirming requests the OTP that otp() then enters.
        host.click(R.id.btn_confirm_beneficiary);
        otp(host);
        HomeSupport.dialogWith(host.getString(R.string.suc_add1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        // Waits for the refreshed list to reach two rows; the same RecyclerView object from before
        // is re-read.
        StartSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // listed as not approved: the row offers Approve, which asks the OTP
        HomeSupport.pick(list, "30012345678", R.id.text_approve);
        otp(host);
        HomeSupport.dialogWith(host.getString(R.string.suc_approve_ajmsb));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        // Back returns to the NEFT transfer screen, where the approved beneficiary can now be
        // paid.
        host.click(R.id.img_back);
        assertTrue(host.current() instanceof OtherBankTransferFragment2);
        HomeSupport.payBeneficiary(host, "Nikhil Naik", "4000");
        String done = HomeSupport.dialogWith("4000");
        assertTrue(done, done.contains("30012345678"));
        // Paying 4000 takes the account from the 85250.75 that the refused RTGS test leaves
        // unchanged down to 81250.75.
        assertEquals("81250.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }

    /** From manage beneficiaries Asha raises Kiran Patil's limit (the edit form shows the current one), then deletes him; each takes the OTP. */
    @Test
    public void modifiesThenDeletesAListedBeneficiary() throws Exception {
        // Opens manage beneficiaries with the TPIN and then its inter-bank menu row.
        Host host = ManageBeneficiaryTest.manage(R.string.inter_bank_beneficiary);
        RecyclerView list = beneficiaries(host);
        HomeSupport.pick(list, "Kiran Patil", R.id.text_edit);
        EditText limit = (EditText) host.view(R.id.text_transfer_limit_display);
        // The edit form shows the stored limit with two decimals, and the new limit must come back
        // in the list in the same format, as 75000.00.
        assertEquals("100000.00", limit.getText().toString());
        limit.setText("75000");
        host.click(R.id.btn_edit_submit);
        otp(host);
        HomeSupport.dialogWith(host.getString(R.string.suc_edit));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        // rows() lays the list out first, so the text is read from bound rows.
        StartSupport.waitFor(() -> rows(list).contains("75000.00"));
        HomeSupport.pick(list, "Kiran Patil", R.id.img_delete);
        // Deleting first asks for confirmation; OK must be pressed before any OTP is requested.
        HomeSupport.dialogWith(host.getString(R.string.dialog_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Idling lets the OTP screen appear before otp() looks for its field.
        HomeSupport.idle();
        otp(host);
        HomeSupport.dialogWith(host.getString(R.string.suc_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        // The empty-list text and an adapter count of zero show that the deleted beneficiary was
        // the last one listed.
        StartSupport.waitFor(() -> host.view(R.id.emptyText).getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 0);
    }

    /** The SMS the bank has sent so far. */
    private static int sent() {
        // Counts lines in the file named by the cscb.sms system property; a missing file or a read
        // error counts as zero.
        try {
            Path sms = Path.of(System.getProperty("cscb.sms"));
            return Files.exists(sms) ? Files.readAllLines(sms).size() : 0;
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    /** Taps the view that sends the OTP and, once the bank has sent it, submits it. */
    private static void otpSentBy(NAS screen, int view) throws Exception {
        // The count taken before the tap is the baseline, so the wait ends only when this tap's
        // SMS has been written.
        int seen = sent();
        HomeSupport.click(screen, view);
        StartSupport.waitFor(() -> sent() > seen);
        // let the reply of the OTP request reach the screen
        long end = System.currentTimeMillis() + 500;
        // The end time is fixed once before the wait, so the wait keeps polling until half a
        // second has passed.
        StartSupport.waitFor(() -> System.currentTimeMillis() > end);
        ((EditText) HomeSupport.view(screen, R.id.edit_otp)).setText(ProfileSupport.lastOtp("9876543210"));
        // The OTP typed just before is read back from the last SMS for that mobile number rather
        // than from the host's helper.
        HomeSupport.click(screen, R.id.btn_otp_register);
    }

    /** From the fund-transfer tile: after editing Kiran Patil's limit, the OTP of a new beneficiary adds it (it modified Kiran again). */
    @Test
    public void addsANewBeneficiaryAfterAnEdit() throws Exception {
        // The stub is reset first because this test walks the whole start path itself instead of
        // using HomeSupport.login.
        StartSupport.resetStub();
        // Logs in with the device and MPIN fixtures and opens the fund-transfer tile, which yields
        // the NAS activity that the rest of the test drives.
        NAS screen = StartPath.tile(StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN), R.string.fund_transfer);
        HomeSupport.pick(screen.findViewById(R.id.servicerecycler_list), screen.getString(R.string.manage_Beneficary));
        ((EditText) HomeSupport.view(screen, R.id.edit_profile_password)).setText("135790");
        HomeSupport.click(screen, R.id.btn_submit);
        // After the TPIN is submitted, the beneficiary hub replaces the fragment in frame1.
        StartSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.frame1) instanceof ManageBeneficiaryCedgeFragment);
        HomeSupport.openMenu(screen, screen.getString(R.string.inter_bank_beneficiary));
        RecyclerView list = (RecyclerView) HomeSupport.view(screen, R.id.recycle_list_beneficry);
        HomeSupport.pick(list, "Kiran Patil", R.id.text_edit);
        ((EditText) HomeSupport.view(screen, R.id.text_transfer_limit_display)).setText("75000");
        // The edit's OTP is read from the SMS the bank sent after this tap.
        otpSentBy(screen, R.id.btn_edit_submit);
        HomeSupport.dialogWith(screen.getString(R.string.suc_edit));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        StartSupport.waitFor(() -> rows(list).contains("75000.00"));
        HomeSupport.click(screen, R.id.add_new_beneficiry);
        ((EditText) HomeSupport.view(screen, R.id.edit_beneficry_name)).setText("Nikhil Naik");
        ((EditText) HomeSupport.view(screen, R.id.edit_beneficry_acc_num)).setText("30012345678");
        ((EditText) HomeSupport.view(screen, R.id.edit_confirm_acc_num)).setText("30012345678");
        ((EditText) HomeSupport.view(screen, R.id.edit_transfer_limit)).setText("50000");
        ((EditText) HomeSupport.view(screen, R.id.edit_ifsc_code)).setText("SBIN0000747");
        // Here the IFSC is typed directly instead of being found through the location pickers.
        HomeSupport.click(screen, R.id.btn_add_submit);
        ((CheckBox) HomeSupport.view(screen, R.id.check_tconditons)).setChecked(true);
        // Ticking the terms is needed before confirming; confirming requests the add OTP.
        otpSentBy(screen, R.id.btn_confirm_beneficiary);
        HomeSupport.dialogWith(screen.getString(R.string.suc_add1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        // The new name must appear among the laid-out rows of the same list, next to the edited
        // entry.
        StartSupport.waitFor(() -> rows(list).contains("Nikhil Naik"));
    }
}
