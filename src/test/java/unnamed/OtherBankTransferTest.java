package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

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

/** J23: the hub's other-bank transfer opens NEFT (FromTransactionType), which sends money to Asha's HDFC beneficiary. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class OtherBankTransferTest {

    @Test
    public void sendsNeftToTheBeneficiaryAfterTpinAndOtp() throws Exception {
        HomeSupport.login();
        Host host = HomeSupport.show(new FundTransferFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), HomeSupport.app().getString(R.string.other_bank_transfer));
        HomeSupport.openMenu(host, HomeSupport.app().getString(R.string.other_bank_neft_transfer));
        assertTrue(host.current() instanceof OtherBankTransferFragment2);
        HomeSupport.payFrom(host, R.id.rlay_debitacc_new);
        StartSupport.waitFor(() -> {
            host.click(R.id.rlay_selectbeneficiry);
            return ShadowDialog.getLatestDialog().isShowing() && HomeSupport.texts(ShadowDialog.getLatestDialog()).contains("Kiran");
        });
        HomeSupport.pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), "Kiran Patil");
        ((EditText) host.view(R.id.edit_amount)).setText("3000");
        ((Spinner) host.view(R.id.spinRemaraks)).setSelection(1);
        HomeSupport.idle();
        host.click(R.id.btn_add_submit);
        StartSupport.waitFor(() -> host.view(R.id.rlay_confirm_self_Accounts).getVisibility() == View.VISIBLE);
        HomeSupport.tpinAndOtp(host);
        String done = HomeSupport.dialogWith("3000");
        assertTrue(done, done.contains("50100234567890"));
        assertEquals("82250.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }
}
