/*
 * Resets a forgotten MPIN through Aadhaar after reaching the screen by touch. The walk goes from
 * the MPIN screen's Forgot MPIN, through OFMTPIN's Aadhaar option, to ResetPinByAadhar. setUp then
 * taps resend and waits until the SMS log has grown, so a fresh OTP is there for the tests. The
 * first test checks the masked Aadhaar text, enters the OTP, sets MPIN 918273 and logs in with it
 * to the home screen. The second test enters a code that cannot be the OTP and expects an error
 * while the OTP section stays shown.
 */
package com.altetix.cedge.cedge.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/** Forgot MPIN by Aadhaar: the MPIN screen's Forgot MPIN, OFMTPIN's Aadhaar option, ResetPinByAadhar (OTP for the customer's Aadhaar number, then a new MPIN). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class ResetPinByAadharTest {
    private ResetPinByAadhar activity;

    @Before
    public void setUp() throws Exception {
        StartSupport.resetStub();
        StartPath.mpinScreen(StartPath.ASHA_DEVICE).findViewById(R.id.frgt6pin).performClick();
        Activity options = StartPath.open(OFMTPIN.class);
        ProfileSupport.click(options, R.id.radio_by_aadhar_card);
        ProfileSupport.click(options, R.id.btn_option);
        activity = (ResetPinByAadhar) StartPath.open(ResetPinByAadhar.class);
        // The count is taken before resend so the wait below sees the new line; it is held in a
        // local so the lambda can use it.
        int sent = sms();
        ProfileSupport.click(activity, R.id.text_resendotp);
        StartSupport.waitFor(() -> sms() > sent);
    }

    /**
     * The number of lines in the file named by the system property cscb.sms; a read failure counts
     * as 0, so a file that is not there yet reads as no messages.
     */
    static int sms() {
        try {
            return java.nio.file.Files.readAllLines(java.nio.file.Paths.get(System.getProperty("cscb.sms"))).size();
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    @Test
    public void resetsMpinWithTheOtp() throws Exception {
        // The masked number 23xxxxxx0123 is put into the full_otp string, and the result must
        // match the description text exactly.
        assertEquals(activity.getString(R.string.full_otp, "23xxxxxx0123"), ((TextView) activity.findViewById(R.id.text_otp_descrption)).getText().toString());
        ProfileSupport.type(activity, R.id.edit_otp, ProfileSupport.lastOtp("9876543210"));
        ProfileSupport.click(activity, R.id.btn_otp_register);
        // The OTP section going GONE marks the OTP as accepted and lets the new-MPIN step go
        // ahead.
        StartSupport.waitFor(() -> activity.findViewById(R.id.llay_otpregister).getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.success_changedpin), ProfileSupport.newMpin(activity, "918273"));
        // The success dialog is closed with its own button before the login screen is opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        // Logging in with the new MPIN and reaching HomeMainActivity shows that the reset took
        // effect.
        StartPath.typeMpin((LoginActivity2) StartPath.open(LoginActivity2.class), "918273");
        StartPath.open(HomeMainActivity.class);
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        String otp = ProfileSupport.lastOtp("9876543210");
        // Enters 000000 unless that is the real OTP, and 000001 in that case, so the code entered
        // never matches the OTP.
        ProfileSupport.type(activity, R.id.edit_otp, otp.equals("000000") ? "000001" : "000000");
        ProfileSupport.click(activity, R.id.btn_otp_register);
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
        assertEquals(activity.getString(R.string.somethingwrongdata), ProfileSupport.dialogText());
        // The OTP section staying VISIBLE shows the customer stays on the OTP step after a
        // refusal.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llay_otpregister).getVisibility());
    }
}
