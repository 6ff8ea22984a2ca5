/*
 * Tests adding a mobile-number beneficiary at another bank from PersonToBankFragment under
 * Robolectric with a paused looper. The @Before step logs in, sets the preference for the
 * simplified IMPS beneficiary flow, opens AddBeneficiaryFragment2, waits for the bank list and
 * existing beneficiaries, and fills the form. No bank is chosen there, so each test decides that.
 * One test picks a bank, confirms, approves the new entry with the OTP, goes back and pays it,
 * checking the balance; the other submits with no bank and expects the screen's message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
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

/** From the IMPS-to-mobile screen Asha adds a mobile number at another bank as a beneficiary, approves it with the OTP and pays it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class ImpsBeneficiaryTest {
    private Host host;

    @Before
    public void open() throws Exception {
        HomeSupport.login();
        // HomeFragment sets this from her services (MOB_F_SIMPLIFIED_IMPSBeneficiary)
        AppPreferences.setMobFSimplifiedImpsBeneficiary(HomeSupport.app(), true);
        host = HomeSupport.show(new PersonToBankFragment());
        host.click(R.id.rlay_addbeneficiary);
        // Tapping add must replace the screen with AddBeneficiaryFragment2.
        assertTrue(host.current() instanceof AddBeneficiaryFragment2);
        // Sends CONNECTIVITY_ACTION to the host before the bank and beneficiary loads are awaited.
        host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Spinner banks = (Spinner) host.view(R.id.spin_SelectBank);
        RecyclerView list = (RecyclerView) host.view(R.id.recycle_list_beneficry);
        // the bank names and her beneficiaries (Anil Naik's 9765432109) are loaded
        StartSupport.waitFor(() -> banks.getAdapter().getCount() > 1 && list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        host.click(R.id.add_new_beneficiry);
        HomeSupport.payFrom(host, R.id.rlay_debitacc_new);
        ((EditText) host.view(R.id.edit_beneficry_name)).setText("Sunita Rao");
        ((EditText) host.view(R.id.edit_mobileno)).setText("9822012345");
        ((EditText) host.view(R.id.edit_transfer_limit)).setText("10000");
    }

    @Test
    public void addsApprovesAndPaysTheBeneficiary() throws Exception {
        host.view(R.id.spin_SelectBank).performClick();
        ((Spinner) host.view(R.id.spin_SelectBank)).setSelection(1);
        // Selects index 1, the entry after the spinner's first one, and idles so the selection is
        // delivered before submit.
        HomeSupport.idle();
        host.click(R.id.btn_add_submit);
        // Both conditions are needed: the confirmation view shows the entered name, and the add
        // form is GONE.
        StartSupport.waitFor(() -> "Sunita Rao".contentEquals(((TextView) host.view(R.id.textconfirm_beneficry_name_display)).getText())
                && host.view(R.id.add_benficiry).getVisibility() == View.GONE);
        host.click(R.id.btn_confirm_beneficiary);
        HomeSupport.dialogWith(host.getString(R.string.suc_add1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        RecyclerView list = (RecyclerView) host.view(R.id.recycle_list_beneficry);
        // The list grows from the one existing beneficiary to two after the add.
        StartSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // listed as not approved: the row offers Approve, which asks the OTP
        HomeSupport.pick(list, "9822012345", R.id.text_approve);
        ((EditText) host.view(R.id.edit_otp)).setText(HomeSupport.otp());
        host.click(R.id.btn_otp_register);
        HomeSupport.dialogWith(host.getString(R.string.suc_approve_ajmsb));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        host.click(R.id.img_back);
        // Back from the add screen must return to PersonToBankFragment, where the approved
        // beneficiary is paid.
        assertTrue(host.current() instanceof PersonToBankFragment);
        HomeSupport.payBeneficiary(host, "9822012345", "1000");
        HomeSupport.dialogWith("Sunita Rao");
        // 84250.75 is 85250.75, the balance the quick-transfer test shows untouched, less the 1000
        // paid.
        assertEquals("84250.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }

    @Test
    public void aBankMustBeChosen() throws Exception {
        host.click(R.id.btn_add_submit);
        // The screen texts are also the failure message, so a miss shows what was displayed.
        assertTrue(StartSupport.texts(host), StartSupport.texts(host).contains("Select a Bank"));
    }
}
