/*
 * Enrols in PMSBY in one test with PmsbyEnrollmentFragment shown directly. After confirming, it
 * waits for the disability spinner's adapter and then checks the values the form already shows: a
 * premium of 20.00, cover of 200000 and pincode 403001. It fills the nominee, relation and
 * disability answer, submits with the OTP, and expects the balance to fall by exactly the premium.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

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

/** PMSBY accident cover enrolment (E-Services): the form holds the bank's holder details, cover and premium; the OTP enrols and debits the premium. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PmsbyEnrolmentTest {

    @Test
    public void enrolsAndDebitsThePremium() throws Exception {
        HomeSupport.login();
        // The balance is captured before enrolment so the final check subtracts the premium from
        // it with BigDecimal arithmetic.
        String before = HomeSupport.balance(HomeSupport.ACCOUNT);
        Host host = HomeSupport.show(new PmsbyEnrollmentFragment());
        host.click(R.id.btn_confirm);
        // The disability spinner gets its adapter only after the form data loads, so this wait
        // guards the three value checks below.
        StartSupport.waitFor(() -> ((Spinner) host.view(R.id.spin_customerdiablity)).getAdapter() != null);
        assertEquals("20.00", ((TextView) host.view(R.id.text_premiumamt_display)).getText().toString());
        assertEquals("200000", ((TextView) host.view(R.id.text_insuranceamt_display)).getText().toString());
        assertEquals("403001", ((TextView) host.view(R.id.text_pincode)).getText().toString());

        ((EditText) host.view(R.id.edit_nominnename)).setText("Kiran Kulkarni");
        HomeSupport.pickDate(host, R.id.text_nomineedob, 1990, 4, 12);
        ProfileSupport.pick(host, R.id.spin_nominerelation, "01_Spouse");
        // The disability choice is matched by the spinner text No_N, as ProfileSupport.pick
        // receives it.
        ProfileSupport.pick(host, R.id.spin_customerdiablity, "No_N");
        HomeSupport.submitOtp(host, R.id.btn_submit);
        HomeSupport.dialogWith("PMSBY Enrollment is Success");
        assertEquals(new java.math.BigDecimal(before).subtract(new java.math.BigDecimal("20.00")).toPlainString(),
                HomeSupport.balance(HomeSupport.ACCOUNT));
    }
}
