package unnamed;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AccountsSupport;
import testsupport.HomeSupport;
import testsupport.AccountsSupport.Host;
import testsupport.StartSupport;

/**
 * Stop cheque from the requests tile (NAS 'request'): an unused leaf is stopped once; a second stop shows the bank's refusal.
 * Cheque book request: the books chosen from the bank's choices are issued as new leaves of the account.
 * Deposited cheque status: the bank's clearing state of a cheque paid into the account.
 */
@RunWith(RobolectricTestRunner.class)
public class ChequeServicesTest {

    @Before
    public void login() throws Exception {
        HomeSupport.login();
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

    @Test
    public void chequeBookLeavesAreIssuedToTheAccount() {
        // the bank's details as SS keeps them: its cheque book and leaves choices
        String bank = AccountsSupport.send("getBankDetails_MOB", new RequestParams());
        AppPreferences.setBankrespone(AccountsSupport.app(), CryptoHelper.encrypt(bank, CryptoHelper.buildKey(AppPreferences.getAndroidid(AccountsSupport.app()),
                UiHelper.deriveKey(UiHelper.getSeedValue(AccountsSupport.app())))));
        Host host = AccountsSupport.show(new RequestFragment());
        AccountsSupport.tap(host, "Cheque Book Request");
        AccountsSupport.select(host, R.id.spin_cheq_bk_req_select_acc, 0);
        AccountsSupport.select(host, R.id.spin_noofbooks, 1);
        host.findViewById(R.id.btn_cheque_submit).performClick();
        StartSupport.waitFor(() -> host.findViewById(R.id.btn_cheque_submit).isEnabled());
        String shown = AccountsSupport.dialog();
        assertTrue(shown, shown.contains("Cheque book request registered for account 101000245001"));
        // the first new leaf can now be stopped
        String leaf = shown.replaceAll("(?s).*\\(cheques (\\d+) to.*", "$1");
        host.getSupportFragmentManager().popBackStack();
        StartSupport.waitFor(() -> host.current() instanceof RequestFragment);
        AccountsSupport.tap(host, "Stop Cheque");
        String stopped = stop(host, leaf, leaf);
        assertTrue(stopped, stopped.contains("Stop payment is set on cheque(s) " + leaf));
    }

    @Test
    public void depositedChequeShowsItsClearingStatus() {
        Host host = AccountsSupport.show(new RequestFragment());
        AccountsSupport.tap(host, "Deposited Cheque Status");
        AccountsSupport.select(host, R.id.spin_acc_number, 0);
        ((EditText) host.findViewById(R.id.edit_cheqno)).setText("556678");
        host.findViewById(R.id.btn_depositchequ_sumbit).performClick();
        StartSupport.waitFor(() -> host.findViewById(R.id.rlay_depositcheqsta_list).isShown()
                && "IN CLEARING".equals(((android.widget.TextView) host.findViewById(R.id.text_Status_display)).getText().toString()));
        String shown = StartSupport.texts(host);
        assertTrue(shown, shown.contains("556678") && shown.contains("2200.00"));
    }
}
