/*
 * Enrols in PMJJBY from the E-Services menu in one test. It records the balance, opens the
 * enrolment entry, confirms to load the form, and waits for the nominee relation spinner's adapter
 * as the sign that the form data arrived. It then checks the 436.00 premium, fills the nominee
 * details and submits with the OTP, expecting the balance to drop by exactly the premium.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;
import testsupport.ProfileSupport;
import testsupport.StartSupport;

/** PMJJBY life cover enrolment from the E-Services menu: the form holds the insurer and premium; the OTP enrols and debits the premium. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PmjjbyEnrolmentTest {

    @Test
    public void enrolsAndDebitsThePremium() throws Exception {
        HomeSupport.login();
        // The starting balance is read rather than fixed, so the expected value is worked out with
        // BigDecimal, exact for two-decimal amounts.
        String before = HomeSupport.balance(HomeSupport.ACCOUNT);
        Host host = HomeSupport.show(new EServicesFragment());
        HomeSupport.openMenu(host, "PMJJBY Enrolment");
        assertTrue(host.current() instanceof PmjjbyEnrollmentFragment);
        host.click(R.id.btn_confirm);
        // The relation spinner receives an adapter only once the form's data has come back, so its
        // presence gates the premium check.
        StartSupport.waitFor(() -> ((Spinner) host.view(R.id.spin_nominerelation)).getAdapter() != null);
        assertEquals("436.00", ((TextView) host.view(R.id.text_premiumamt_display)).getText().toString());

        ((EditText) host.view(R.id.edit_nominnename)).setText("Kiran Kulkarni");
        ((EditText) host.view(R.id.edit_nomineeaaddress)).setText("Panaji, Goa");
        HomeSupport.pickDate(host, R.id.text_nomineedob, 1990, 4, 12);
        ProfileSupport.pick(host, R.id.spin_nominerelation, "01_Spouse");
        HomeSupport.submitOtp(host, R.id.btn_submit);
        // The success dialog only has to mention PMJJBY; the balance comparison is what proves the
        // debit.
        HomeSupport.dialogWith("PMJJBY");
        assertEquals(new java.math.BigDecimal(before).subtract(new java.math.BigDecimal("436.00")).toPlainString(),
                HomeSupport.balance(HomeSupport.ACCOUNT));
    }
}
