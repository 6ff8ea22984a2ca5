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

/** J22: the fund-transfer hub opens the within-bank transfer, which pays Asha's intra-bank beneficiary Ravi. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class WithinBankTransferTest {

    @Test
    public void paysTheBeneficiaryAfterTpinAndOtp() throws Exception {
        HomeSupport.login();
        Host host = HomeSupport.show(new FundTransferFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), HomeSupport.app().getString(R.string.fund_transfer_within_bank));
        assertTrue(host.current() instanceof WithinBankTransferFragment);
        HomeSupport.payFrom(host, R.id.rlay_debitacc_new);
        StartSupport.waitFor(() -> {
            host.click(R.id.rlay_selectbeneficiry);
            return ShadowDialog.getLatestDialog().isShowing() && HomeSupport.texts(ShadowDialog.getLatestDialog()).contains("Ravi");
        });
        HomeSupport.pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), "Ravi Deshmukh");
        ((EditText) host.view(R.id.edit_amount)).setText("2500");
        ((Spinner) host.view(R.id.spinRemaraks)).setSelection(1);
        HomeSupport.idle();
        host.click(R.id.btn_add_submit);
        StartSupport.waitFor(() -> host.view(R.id.rlay_confirm_self_Accounts).getVisibility() == View.VISIBLE);
        HomeSupport.tpinAndOtp(host);
        String done = HomeSupport.dialogWith("2500");
        assertTrue(done, done.contains("Ravi Deshmukh"));
        assertEquals("82750.75", HomeSupport.balance(HomeSupport.ACCOUNT));
        assertEquals("45100.00", HomeSupport.balanceOf("100318", "101000318001"));
    }
}
