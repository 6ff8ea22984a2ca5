/*
 * Takes a verified applicant through the flow 2 digital account steps. The server record is built
 * first, then the screen for state 23 opens and the video KYC option is picked. The bank then
 * reviews and rejects the call, and after each decision a new OTP login is checked for the step
 * screen it opens. The static main activity and the helpers come from KycStepsTest, so the steps
 * here run in the order written.
 */
package com.altetix.cedge.cedge.disa;

import static com.altetix.cedge.cedge.disa.KycStepsTest.MOBILE;
import static com.altetix.cedge.cedge.disa.KycStepsTest.call;
import static com.altetix.cedge.cedge.disa.KycStepsTest.decide;
import static com.altetix.cedge.cedge.disa.KycStepsTest.login;
import static com.altetix.cedge.cedge.disa.KycStepsTest.main;
import static com.altetix.cedge.cedge.disa.KycStepsTest.open;
import static com.altetix.cedge.cedge.disa.KycStepsTest.state;
import static com.altetix.cedge.cedge.disa.KycStepsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.altetix.cscb.cscb.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AccountsSupport;
import testsupport.StartSupport;
import unnamed.FifthStepFragment;
import unnamed.SixthStepFragment;

/** Digital account (flow 2): the video KYC, the bank's review of the call and its rejection, as the next OTP login shows them. */
@RunWith(RobolectricTestRunner.class)
public class VideoKycTest {
    /**
     * Reuses KycStepsTest's rule so these tests run with the same spinner setup as that class.
     */
    @Rule
    public final TestRule realSpinners = KycStepsTest.REAL_SPINNERS;

    @Test
    public void videoKycChosenThenReviewedAndRejectedByTheBank() throws Exception {
        AccountsSupport.verifiedApplicant(MOBILE);
        // The sendRequest, uploadDocuments and verifyPersonalDetails calls bring the applicant's
        // record up to the KYC method choice before any screen is opened.
        call("sendRequest", "flow", "2");
        call("uploadDocuments", "signature", "iVBORw0KGgo=", "primary_id_front", "iVBORw0KGgo=", "second_id_proof", "iVBORw0KGgo=", "change_screen", "1");
        call("verifyPersonalDetails", "first_name", "Kiran", "dob", "12-05-1990", "gender", "M");
        // Stored as "2", the same flow the sendRequest call sent.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("appFlow", "2").commit();
        open("23");
        main.findViewById(R.id.btn_kycVerifyMethods_videoKyc).performClick();
        // The reference code view only exists once the video KYC screen is shown, so the state and
        // title checks wait for it.
        StartSupport.waitFor(() -> main.findViewById(R.id.tv_referenceCode) != null);
        assertEquals("24", state());
        assertEquals(main.getString(R.string.videokyc), text(R.id.tv_title));
        main.findViewById(R.id.cardView_videoLink).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        // The started intent's data is the vkyc link ending in the reference code shown on screen,
        // so the link and the screen must agree.
        assertEquals("https://insta-digi.example/disa/vkyc/" + text(R.id.tv_referenceCode), call.getDataString());

        // A review moves the server to state 25, and the next login must then land on
        // FifthStepFragment with the status message.
        assertEquals("25", decide("review").getString("screen_state"));
        login();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_Main_mainFrame) instanceof FifthStepFragment);
        assertEquals(main.getString(R.string.disaKycStatusMsg), text(R.id.tv_disaStep_message));

        // A rejection moves the server to 26, and the message shown is the bank's reason text,
        // compared word for word.
        assertEquals("26", decide("reject").getString("screen_state"));
        login();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_Main_mainFrame) instanceof SixthStepFragment);
        assertEquals("Signature does not match the PAN card", text(R.id.tv_disaStep_message));
    }
}
