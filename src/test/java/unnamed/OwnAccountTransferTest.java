package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.ShadowFusedLocation;
import testsupport.StartSupport;
import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;

/** J20/J21: the fund-transfer hub opens the own-account transfer, which moves money between Asha's accounts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class OwnAccountTransferTest {
    private Host host;

    @Before
    public void openFromTheHub() throws Exception {
        HomeSupport.login();
        host = HomeSupport.show(new FundTransferFragment());
        HomeSupport.pickRow(host.view(R.id.servicerecycler_list), 1);
        assertTrue(host.current() instanceof OwnAccountTransferFragment);
    }

    /** Picks the accounts, amount and purpose on the screen's transfer and submits; returns once the limit check has answered. */
    static void fill(android.app.Activity screen, String amount) {
        HomeSupport.click(screen, R.id.rlay_debitacc_new);
        HomeSupport.pickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), 0);
        HomeSupport.click(screen, R.id.rlay_selectbeneficiry);
        HomeSupport.pickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), 1);
        ((EditText) HomeSupport.view(screen, R.id.edit_amount)).setText(amount);
        ((Spinner) HomeSupport.view(screen, R.id.spinRemaraks)).setSelection(1);
        HomeSupport.idle();
        HomeSupport.click(screen, R.id.btn_add_submit);
    }

    @Test
    public void movesMoneyBetweenOwnAccountsAfterTpinAndOtp() throws Exception {
        fill(host, "1500");
        StartSupport.waitFor(() -> host.view(R.id.rlay_confirm_self_Accounts).getVisibility() == View.VISIBLE);
        host.click(R.id.btn_confirm);
        ((EditText) host.view(R.id.edit_profile_password)).setText("135790");
        host.click(R.id.tpin_btn_submit);
        StartSupport.waitFor(() -> host.view(R.id.llay_otpregister).getVisibility() == View.VISIBLE);
        ((EditText) host.view(R.id.edit_otp)).setText(HomeSupport.otp());
        host.click(R.id.btn_otp_register);
        HomeSupport.dialogWith("1500");
        assertEquals("83750.75", HomeSupport.balance("101000245001"));
        assertEquals("13900.00", HomeSupport.balance("101000245004"));
    }

    @Test
    public void wrongTpinShowsTheBanksMessageAndMovesNothing() throws Exception {
        fill(host, "1500");
        StartSupport.waitFor(() -> host.view(R.id.rlay_confirm_self_Accounts).getVisibility() == View.VISIBLE);
        host.click(R.id.btn_confirm);
        ((EditText) host.view(R.id.edit_profile_password)).setText("111111");
        host.click(R.id.tpin_btn_submit);
        assertTrue(HomeSupport.dialogWith("Invalid TPIN").contains("2 attempt(s) left"));
        assertEquals("85250.75", HomeSupport.balance("101000245001"));
    }
}
