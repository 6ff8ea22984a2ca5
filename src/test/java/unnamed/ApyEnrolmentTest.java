/*
 * Enrols a customer in the pension scheme through the whole E-Services form and checks three
 * results: the success dialog, the balance lowered by exactly the contribution the screen
 * calculated, and the state held in the enrolment record. Order matters: the balance is read
 * before the form so the debit can be measured, and the contribution is calculated before the
 * remaining fields are filled.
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

/** Atal Pension Yojana enrolment from the E-Services menu: the bank's holder details, the contribution for the pension chosen; the OTP enrols (PRAN) and debits the first contribution. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ApyEnrolmentTest {

    @Test
    public void enrolsAndDebitsTheFirstContribution() throws Exception {
        HomeSupport.login();
        // the name the registration (CU) keeps
        AppPreferences.setFirstlastname(HomeSupport.app(), ProfileSupport.enc(HomeSupport.app(), "Asha Kulkarni"));
        // Balance kept as text so the debit can be checked with exact decimal arithmetic at the
        // end.
        String before = HomeSupport.balance(HomeSupport.ACCOUNT);
        Host host = HomeSupport.show(new EServicesFragment());
        HomeSupport.openMenu(host, "Atal Pension Yojana");
        assertTrue(host.current() instanceof ApyEnrolFragment);
        host.click(R.id.btn_confirm);
        // The pension amounts arrive after the confirm step; picking before the adapter is set
        // would find no entries.
        StartSupport.waitFor(() -> ((Spinner) host.view(R.id.spin_pensionamount)).getAdapter() != null);
        ProfileSupport.pick(host, R.id.spin_pensionamount, "1000_1000");
        ProfileSupport.pick(host, R.id.spin_frequency, "M_Monthly");
        // the gender before the contribution, which a change of gender clears
        ProfileSupport.pick(host, R.id.spin_gender, "F_Female");
        host.click(R.id.btn_calculate);
        TextView contribution = (TextView) host.view(R.id.text_contributionamt_display);
        // Waits for the calculated contribution, which is later subtracted from the starting
        // balance.
        StartSupport.waitFor(() -> contribution.length() > 0);

        ProfileSupport.pick(host, R.id.spin_title, "2_Smt");
        ProfileSupport.pick(host, R.id.spin_enrolswamlam, "No_N");
        ProfileSupport.pick(host, R.id.spin_maritalstatus, "No_N");
        ((EditText) host.view(R.id.edit_nominnename)).setText("Kiran Kulkarni");
        ProfileSupport.pick(host, R.id.spin_nominerelation, "01_Spouse");
        HomeSupport.pickDate(host, R.id.text_nomineedob, 1990, 4, 12);
        ((EditText) host.view(R.id.edit_placeapplication)).setText("Panaji");
        ProfileSupport.pick(host, R.id.spin_emrolsrocial, "No_N");
        ProfileSupport.pick(host, R.id.spin_incometax, "No_N");
        HomeSupport.submitOtp(host, R.id.btn_submit);
        HomeSupport.dialogWith("APY Enrollment is Success: PRAN NUMBER 5000");
        // BigDecimal keeps the larger scale, so for example 85250.75 minus a contribution of 42
        // gives 85208.75, which must match the balance text exactly.
        assertEquals(new java.math.BigDecimal(before).subtract(new java.math.BigDecimal(contribution.getText().toString())).toPlainString(),
                HomeSupport.balance(HomeSupport.ACCOUNT));
        // enrolled with her state from the bank's record, not the state list's placeholder
        RequestParams p = new RequestParams();
        p.setCifNumber(HomeSupport.CIF);
        p.setAccountNumber(HomeSupport.ACCOUNT);
        // Reads the enrolment back and takes the state from its apyEnrolDTO object.
        assertEquals("GOA", new org.json.JSONObject(HomeSupport.send("getAPYUserDetails", p)).getJSONObject("apyEnrolDTO").getString("state"));
    }
}
