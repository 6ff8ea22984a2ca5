package com.altetix.cedge.cedge.activity;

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

/** J15 by Aadhaar: OFMTPIN's Aadhaar option opens ResetPinByAadhar (OTP, then a new MPIN). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class ResetPinByAadharTest {
    private ResetPinByAadhar activity;

    @Before
    public void setUp() throws Exception {
        StartSupport.resetStub();
        activity = Robolectric.buildActivity(ResetPinByAadhar.class, ProfileSupport.option(OFMTPIN.class, R.id.radio_by_aadhar_card)).setup().get();
        int sent = sms();
        ProfileSupport.click(activity, R.id.text_resendotp);
        StartSupport.waitFor(() -> sms() > sent);
    }

    static int sms() {
        try {
            return java.nio.file.Files.readAllLines(java.nio.file.Paths.get(System.getProperty("cscb.sms"))).size();
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    @Test
    public void resetsMpinWithTheOtp() throws Exception {
        ProfileSupport.type(activity, R.id.edit_otp, ProfileSupport.lastOtp("9876543210"));
        ProfileSupport.click(activity, R.id.btn_otp_register);
        StartSupport.waitFor(() -> activity.findViewById(R.id.llay_otpregister).getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.success_changedpin), ProfileSupport.newMpin(activity, "918273"));

        assertTrue(ProfileSupport.mpinAccepted("5f2c8a91d03b47e6", "918273"));
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        String otp = ProfileSupport.lastOtp("9876543210");
        ProfileSupport.type(activity, R.id.edit_otp, otp.equals("000000") ? "000001" : "000000");
        ProfileSupport.click(activity, R.id.btn_otp_register);
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
        assertEquals(activity.getString(R.string.somethingwrongdata), ProfileSupport.dialogText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llay_otpregister).getVisibility());
    }
}
