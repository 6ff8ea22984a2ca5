package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import testsupport.StartSupport;

/** J66 pre-approved loan through LoanApiClient, as PreApprovedLoanFragment sends it: the offer, a refused amount, the loan opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreApprovedLoanTest {

    @Before
    public void reset() throws Exception {
        StartSupport.resetStub();
    }

    private static JSONObject answer(Call<String> call) throws Exception {
        return new JSONObject(ResponseDecoder.decode(new JSONObject(call.execute().body()).getString("data")));
    }

    private static Map<String, String> application(String amount) {
        Map<String, String> loan = new HashMap<>();
        loan.put("cif_no", "100245");
        loan.put("application_amt", amount);
        loan.put("repay_day", "5");
        loan.put("purpose_code", "1");
        loan.put("branch_no", "001");
        loan.put("saving_acc", "101000245001");
        loan.put("loan_term", "24");
        return loan;
    }

    @Test
    public void offerThenLoanOpened() throws Exception {
        Map<String, String> eligibility = new HashMap<>();
        eligibility.put("cif_no", "100245");
        eligibility.put("loan_accounts", "[]");
        eligibility.put("count", "1");
        LoanApiClient client = new LoanApiClient();
        JSONObject offer = answer(client.checkLoanEligibility("APGVB_TEST", eligibility));
        assertEquals("0", offer.getString("screen_state"));
        assertEquals("195000", offer.getString("maximum_loan_amt"));

        JSONObject refused = answer(client.createLoanAccount("APGVB_TEST", application("250000")));
        assertEquals("0", refused.getString("status_code"));

        JSONObject opened = answer(client.createLoanAccount("APGVB_TEST", application("150000")));
        assertEquals("1", opened.getString("status_code"));
        JSONObject after = answer(client.checkLoanEligibility("APGVB_TEST", eligibility));
        assertEquals("2", after.getString("screen_state"));
    }
}
