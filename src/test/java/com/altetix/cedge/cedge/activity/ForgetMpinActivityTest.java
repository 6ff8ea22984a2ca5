package com.altetix.cedge.cedge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ProfileSupport;
import testsupport.StartSupport;
import unnamed.RequestParams;

/** J15: forgot MPIN by security questions, OTP and a new MPIN (OFMTPIN opens ForgetMpinActivity). */
@RunWith(RobolectricTestRunner.class)
public class ForgetMpinActivityTest {
    private ForgetMpinActivity activity;

    @Before
    public void setUp() throws Exception {
        StartSupport.resetStub();
        ProfileSupport.signedIn("100245", "9876543210", "5f2c8a91d03b47e6");
        activity = Robolectric.buildActivity(ForgetMpinActivity.class, new Intent()).setup().get();
        ProfileSupport.pick(activity, R.id.spin_selecctquestion, "What is your birth place?");
        ProfileSupport.pick(activity, R.id.spin_selecctquestion1, "What is your hobby?");
        ProfileSupport.pick(activity, R.id.spin_selecctquestion2, "What is your favourite food?");
        ProfileSupport.type(activity, R.id.edit_answer1, "Panaji");
        ProfileSupport.type(activity, R.id.edit_answer3, "poha");
    }

    @Test
    public void resetsMpinAfterAnswersAndOtp() throws Exception {
        ProfileSupport.type(activity, R.id.edit_answer2, "reading");
        ProfileSupport.click(activity, R.id.btn_securityquest);
        StartSupport.waitFor(() -> activity.findViewById(R.id.llay_otpregister).getVisibility() == View.VISIBLE);
        ProfileSupport.type(activity, R.id.edit_otp, ProfileSupport.lastOtp("9876543210"));
        ProfileSupport.click(activity, R.id.btn_otp_register);
        StartSupport.waitFor(() -> activity.findViewById(R.id.llay_mpinregister).getVisibility() == View.VISIBLE);
        ProfileSupport.type(activity, R.id.edit_mpin, "975318");
        ProfileSupport.type(activity, R.id.edit_conmpin, "975318");
        ProfileSupport.click(activity, R.id.btn_mpin_register);
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
        assertEquals(activity.getString(R.string.success_savempin), ProfileSupport.dialogText());

        RequestParams login = new RequestParams();
        login.setImeiNumber("5f2c8a91d03b47e6");
        login.setMpin("975318");
        assertTrue(ProfileSupport.request("login_MOB", login).contains("userConfigurationDTO"));
    }

    @Test
    public void wrongAnswerShowsTheBanksMessage() {
        ProfileSupport.type(activity, R.id.edit_answer2, "cricket");
        ProfileSupport.click(activity, R.id.btn_securityquest);
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
        assertEquals("Security question answers do not match", ProfileSupport.dialogText().trim());
    }
}
