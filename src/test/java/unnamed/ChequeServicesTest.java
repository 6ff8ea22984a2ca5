package unnamed;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AccountsSupport;
import testsupport.AccountsSupport.Host;
import testsupport.StartSupport;

/** J64 stop cheque from the requests tile (NAS 'request'): an unused leaf is stopped once; a second stop shows the bank's refusal. */
@RunWith(RobolectricTestRunner.class)
public class ChequeServicesTest {

    @Before
    public void login() throws Exception {
        AccountsSupport.login();
    }

    private static String stop(Host host, String from, String to) {
        AccountsSupport.select(host, R.id.spin_acc_number, 0);
        ((EditText) host.findViewById(R.id.edit_ccheqfrom)).setText(from);
        ((EditText) host.findViewById(R.id.edit_chequeto)).setText(to);
        host.findViewById(R.id.btn_setstopcheq_sumbit).performClick();
        // the button stays disabled until the reply is shown
        StartSupport.waitFor(() -> host.findViewById(R.id.btn_setstopcheq_sumbit).isEnabled());
        return AccountsSupport.dialog();
    }

    @Test
    public void stopsAnUnusedLeafOnce() {
        Host host = AccountsSupport.show(new RequestFragment());
        AccountsSupport.tap(host, "Stop Cheque");
        assertTrue(String.valueOf(host.current()), host.current() instanceof StopChequeFragment);
        String first = stop(host, "100105", "100105");
        assertTrue(first, first.contains("Stop payment is set on cheque(s) 100105"));
        String again = stop(host, "100105", "100105");
        assertTrue(again, again.contains("100105 is stopped"));
    }
}
