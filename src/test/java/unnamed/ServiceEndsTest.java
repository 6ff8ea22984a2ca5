package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.activity.NAS;
import com.altetix.cedge.cedge.ppay.activity.PpayMainActivity;
import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AccountsSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/** Ends of jobs reached from Asha's home tiles after the launcher and MPIN login: what they send, and what they show. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class)
public class ServiceEndsTest {
    private HomeMainActivity home;

    @Before
    public void logIn() throws Exception {
        StartSupport.resetStub();
        home = StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN);
    }

    /** J65: a cheque's Positive Pay details, submitted, show the bank's reference. */
    @Test
    public void positivePayShowsTheReference() {
        NAS requests = StartPath.tile(home, R.string.request);
        AccountsSupport.tap(requests, requests.getString(R.string.positivepay));
        PpayMainActivity ppay = (PpayMainActivity) StartPath.open(PpayMainActivity.class);
        AccountsSupport.tap(ppay, "Cheque Details");
        int[] fields = {R.id.editChequeNo, R.id.editChequeDate, R.id.editAccNo, R.id.editMICR, R.id.editSAN, R.id.editTran,
                R.id.editChequeAmountNumber, R.id.editChequePayee};
        String[] values = {"100110", "16-12-2026", "101000245001", "400123002", "123456", "10", "75000", "Suresh Patil"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) ppay.findViewById(fields[i])).setText(values[i]);
        }
        ppay.findViewById(R.id.btn_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ppay.findViewById(R.id.btn_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartSupport.waitFor(() -> AccountsSupport.lastSms("9876543210").contains("Positive Pay details of cheque 100110"));
        String reference = AccountsSupport.lastSms("9876543210").replaceAll(".*, ref ", "");
        StartSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(reference));
    }
}
