/*
 * Tests the Form 15G/15H screen of EServicesFragment under Robolectric with a paused looper. The
 * @Before step logs in, opens the form menu, waits for the PAN the screen fills in, and picks the
 * last account in the account picker, checking that it is the deposit the tests submit for. One
 * test submits after the OTP and then sends the same form for the same financial year directly,
 * expecting an already-submitted alert; the other clears the PAN and expects the screen's toast.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.StartSupport;
import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;

/** Form 15G submitted for a deposit, once a financial year. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class Form15GhTest {
    private Host host;

    @Before
    public void open() throws Exception {
        HomeSupport.login();
        host = HomeSupport.show(new EServicesFragment());
        HomeSupport.openMenu(host, "Form 15G / 15H");
        // The PAN arrives after the menu opens; waiting for it keeps later steps from seeing an
        // empty field.
        StartSupport.waitFor(() -> "ABCPK1234F".contentEquals(((EditText) host.view(R.id.edit_panNumber)).getText()));
        host.click(R.id.rlay_account_number);
        // The picker dialog's list is awaited before it is read, since the dialog appears after
        // the click.
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno) != null);
        androidx.recyclerview.widget.RecyclerView accounts = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno);
        // The last row is at the adapter count minus one, so a list of 3 rows gives index 2.
        HomeSupport.pickRow(accounts, accounts.getAdapter().getItemCount() - 1);
        assertTrue(((TextView) host.view(R.id.text_display)).getText().toString().equals("201000245002"));
    }

    @Test
    public void submitsForm15gAfterTheOtp() throws Exception {
        host.click(R.id.btn_confirm);
        ((EditText) host.view(R.id.edit_otp)).setText(HomeSupport.otp());
        host.click(R.id.btn_otp_register);
        String shown = HomeSupport.dialogWith("Form 15G");
        assertTrue(shown.contains("Form 15G for account 201000245002 submitted for the financial year "));
        // The two four-digit groups around the hyphen after "financial year" are joined with a
        // space and split, giving year[0] as the start and year[1] as the end.
        String[] year = shown.replaceAll("(?s).*financial year (\\d{4})-(\\d{4}).*", "$1 $2").split(" ");
        RequestParams again = new RequestParams();
        again.setCifNumber(HomeSupport.CIF);
        again.setAccountNumber("201000245002");
        again.setPanNumber("ABCPK1234F");
        again.setFinancialYearStart(year[0]);
        again.setFinancialYearEnd(year[1]);
        // A repeat for the same year and account must be refused with an ALERT, so the form is
        // taken once per financial year.
        assertTrue(HomeSupport.send("submitForm15GH_Mob", again).startsWith("ALERT : Form 15G is already submitted"));
    }

    @Test
    public void anEmptyPanShowsTheScreensMessage() {
        ((EditText) host.view(R.id.edit_panNumber)).setText("");
        host.click(R.id.btn_confirm);
        // The toast text is compared exactly, so it must match the screen's message character for
        // character.
        assertEquals("Pan Card Number Should Not be Empty", ShadowToast.getTextOfLatestToast());
    }
}
