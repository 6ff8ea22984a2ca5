/*
 * Checks that choosing the instant account on the state router's first screen starts the features
 * screen and also changes the server's record. A verified applicant is set up and the router is
 * opened with no screen_state extra. After the tap, the test reads the started intent and the
 * appFlow preference. It then asks the server for the KYC status through the same encrypted
 * envelope the app uses, and expects state 11.
 */
package com.altetix.cedge.cedge.disa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.altetix.cedge.cedge.disa.Activity.instaDigitalFeatures.InstaDigiFeaturesActivity;
import com.altetix.cedge.cedge.disa.Activity.mainScreenState.MainScreenStateActivity;
import com.altetix.cscb.cscb.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import testsupport.AccountsSupport;
import testsupport.StartSupport;
import unnamed.ApiService;
import unnamed.CryptoUtil;

/** After the OTP, the state router's first screen chooses the account and the server records it. */
@RunWith(RobolectricTestRunner.class)
public class KycTest {
    /**
     * A number of its own, so this test's applicant is not the one KycStepsTest registers.
     */
    private static final String MOBILE = "9000000018";

    @Before
    public void verifiedApplicant() throws Exception {
        AccountsSupport.verifiedApplicant(MOBILE);
    }

    @Test
    public void instantAccountIsRecordedAndItsFeaturesShown() throws Exception {
        MainScreenStateActivity main = Robolectric.setupActivity(MainScreenStateActivity.class);
        main.findViewById(R.id.btn_verifyMethods_instantAccount).performClick();
        StartSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent features = shadowOf(main).getNextStartedActivity();
        assertEquals(InstaDigiFeaturesActivity.class.getName(), features.getComponent().getClassName());
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(main).getString("appFlow", ""));

        // The server moved the application to the documents step: a later status request reads it back.
        Map<String, String> body = new HashMap<>();
        // The status request carries no fields, yet an empty map is still encrypted into the data
        // entry, as every call in these tests does.
        body.put("data", CryptoUtil.encrypt(new HashMap<>()));
        String reply = new ApiService().requestKycStatus(body, MOBILE).execute().body();
        JSONObject state = new JSONObject(CryptoUtil.decrypt(new JSONObject(reply).getString("data")));
        assertEquals("11", state.getString("screen_state"));
    }
}
