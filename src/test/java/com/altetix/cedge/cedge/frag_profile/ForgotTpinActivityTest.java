/*
 * Tests ForgotTpinActivity for customer 100318, whose sign-in runs before the activity is built so
 * each test starts from a reset stub. One path answers three security questions and uses the OTP
 * to set a new TPIN, then checks both the success dialog and that the stub accepts the TPIN. The
 * other taps the questions button with nothing typed and expects the questions to stay shown and
 * the OTP step to stay hidden.
 */
package com.altetix.cedge.cedge.frag_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartSupport;

/** Forgot TPIN by security questions, OTP and a new TPIN (OptionTPINReset / the profile open ForgotTpinActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class ForgotTpinActivityTest {
    private ForgotTpinActivity activity;

    @Before
    public void setUp() throws Exception {
        StartSupport.resetStub();
        ProfileSupport.signedIn("100318", "9123456780", "9b7e14c2a6f03d58");
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked at once.
        activity = Robolectric.buildActivity(ForgotTpinActivity.class).setup().get();
    }

    @Test
    public void resetsTpinAfterAnswersAndOtp() throws Exception {
        // Gives the same mobile number as signedIn, and by the time the TPIN section shows, the
        // questions and OTP steps are done.
        ProfileSupport.answer(activity, new String[]{"What is your home town?", "What is your surname?", "What is your lucky number?"},
                new String[]{"Margao", "Deshmukh", "7"}, "9123456780");
        StartSupport.waitFor(() -> activity.findViewById(R.id.llay_tpinregister).getVisibility() == View.VISIBLE);
        ProfileSupport.type(activity, R.id.edit_tpin, "864209");
        ProfileSupport.type(activity, R.id.edit_contpin, "864209");
        ProfileSupport.click(activity, R.id.btn_tpin_register);
        // The reply arrives asynchronously, so the test waits for any dialog text before comparing
        // it.
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
        assertEquals(activity.getString(R.string.success_savetpin), ProfileSupport.dialogText());

        // Confirms the TPIN on the stub's side, not only through the dialog.
        assertTrue(ProfileSupport.tpinAccepted("100318", "864209"));
    }

    @Test
    public void emptyAnswerIsRefusedBeforeSending() {
        ProfileSupport.click(activity, R.id.btn_securityquest);
        StartSupport.waitFor(() -> true);
        // With no answers typed, the click must not move the screen on to the OTP step.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llay_securityquest).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llay_otpregister).getVisibility());
    }
}
