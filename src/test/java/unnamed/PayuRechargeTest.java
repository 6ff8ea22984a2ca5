package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.PayuSupport;

/** J50: PayU mobile recharge from the PayU menu, paid from a savings account through the PayU GL. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PayuRechargeTest {
    private PayuSupport.Host host;

    @Before
    public void login() throws Exception {
        PayuSupport.login();
        host = PayuSupport.show(new PayuRechargeFragment());
    }

    private View frame() {
        return host.findViewById(R.id.frame1);
    }

    private Fragment current() {
        return host.getSupportFragmentManager().findFragmentById(R.id.frame1);
    }

    /** Taps the first row of the list that shows the text. */
    private static void pickRow(RecyclerView list, String text) {
        pickRow(list, text, 0);
    }

    /** Taps the view of that id (or the row itself, for 0) in the first row of the list that shows the text. */
    private static void pickRow(RecyclerView list, String text, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (PayuSupport.texts(list.getChildAt(i)).contains(text)) {
                (id == 0 ? list.getChildAt(i) : list.getChildAt(i).findViewById(id)).performClick();
                PayuSupport.idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private void click(int id) {
        frame().findViewById(id).performClick();
        PayuSupport.idle();
    }

    /** Picks Mobile Recharge, the first savings account, Asha's number and Rs. 199; confirms; returns the OTP sent. */
    private String rechargeUpToOtp() throws Exception {
        pickRow(frame().findViewById(R.id.servicerecycler_list), "Mobile Recharge");
        assertTrue(current() instanceof MobileRechargeFragment2);
        click(R.id.rlay_debitacc_new);
        pickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), "101000245001", R.id.img_select_beenfi);
        ((EditText) frame().findViewById(R.id.edit_mobileno)).setText("9876543210");
        PayuSupport.waitFor(() -> PayuSupport.texts(frame()).contains("Airtel"));
        ((EditText) frame().findViewById(R.id.edit_amount)).setText("199");
        click(R.id.btn_add_submit);
        return PayuSupport.otp(() -> click(R.id.btn_confirm));
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && PayuSupport.texts(d.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void rechargeDebitsTheAccountAndShowsTheReceipt() throws Exception {
        String otp = rechargeUpToOtp();
        ((EditText) frame().findViewById(R.id.edit_otp)).setText(otp);
        click(R.id.btn_otp_register);
        PayuSupport.waitFor(() -> dialogShows("Recharge Successful"));
        assertEquals("85051.75", PayuSupport.balance(0));
    }

    @Test
    public void wrongOtpShowsTheMessageAndDebitsNothing() throws Exception {
        String otp = rechargeUpToOtp();
        ((EditText) frame().findViewById(R.id.edit_otp)).setText(otp.equals("111111") ? "222222" : "111111");
        click(R.id.btn_otp_register);
        PayuSupport.waitFor(() -> dialogShows(host.getString(R.string.err_msg_sameotp)));
        assertEquals("85250.75", PayuSupport.balance(0));
    }
}
