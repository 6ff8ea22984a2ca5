/*
 * Runs ForgetMpinActivity under Robolectric against a stubbed bank to reset a forgotten MPIN.
 * setUp resets the stub, signs in a profile with a customer number, mobile and device id, and
 * builds the activity with an empty intent. answer submits three questions with answers in which
 * only the hobby varies. With the right hobby the MPIN panel opens, a new MPIN is saved and the
 * stub accepts it for the device; with a wrong hobby the bank's mismatch text appears.
 */
package com.altetix.cedge.cedge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

/** Forgot MPIN by security questions, OTP and a new MPIN (OFMTPIN opens ForgetMpinActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class ForgetMpinActivityTest {
    private ForgetMpinActivity activity;

    @Before
    public void setUp() throws Exception {
        StartSupport.resetStub();
        ProfileSupport.signedIn("100245", "9876543210", "5f2c8a91d03b47e6");
        activity = Robolectric.buildActivity(ForgetMpinActivity.class, new Intent()).setup().get();
    }

    /**
     * Only the hobby differs between the tests: "reading" is accepted by the stub, "cricket" is
     * not; the mobile number is handed on to ProfileSupport.answer.
     */
    private void answer(String hobby) throws Exception {
        ProfileSupport.answer(activity, new String[]{"What is your birth place?", "What is your hobby?", "What is your favourite food?"},
                new String[]{"Panaji", hobby, "poha"}, "9876543210");
    }

    @Test
    public void resetsMpinAfterAnswersAndOtp() throws Exception {
        answer("reading");
        StartSupport.waitFor(() -> activity.findViewById(R.id.llay_mpinregister).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.success_savempin), ProfileSupport.newMpin(activity, "975318"));

        // mpinAccepted asks the stub directly, so this checks the bank's record and not only the
        // dialog.
        assertTrue(ProfileSupport.mpinAccepted("5f2c8a91d03b47e6", "975318"));
    }

    @Test
    public void wrongAnswerShowsTheBanksMessage() throws Exception {
        answer("cricket");
        assertEquals("Security question answers do not match", ProfileSupport.dialogText().trim());
    }
}
