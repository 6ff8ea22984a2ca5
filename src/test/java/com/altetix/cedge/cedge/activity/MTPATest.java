/*
 * Walks a newly registered customer through the MTPA screen against the stub. setUp registers the
 * device with saveTheNewMobUser and builds the activity, and setMpin enters a matching MPIN pair
 * and waits for the TPIN section. The first test sets the TPIN, confirms it with the OTP sent to
 * the registered mobile, answers three security questions and then proves the new MPIN with a
 * login_MOB call. The second test stops at the TPIN step, because a TPIN equal to the MPIN is
 * refused with the server's message.
 */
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

import testsupport.HomeSupport;
import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartSupport;
import unnamed.RequestParams;

/** A newly registered user sets the first MPIN, TPIN (confirmed by OTP) and security questions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class MTPATest {
    /**
     * The same device id is used for the sign-in, the registration request and the later login_MOB
     * request, so that login can find the user registered in setUp.
     */
    private static final String DEVICE = "c0ffee00d15ea5e1";
    private MTPA activity;

    @Before
    public void setUp() throws Exception {
        StartSupport.resetStub();
        ProfileSupport.signedIn("100457", "9988776655", DEVICE);
        RequestParams register = new RequestParams();
        register.setCifNumber("100457");
        register.setMobileNumber("9988776655");
        register.setImeiNumber(DEVICE);
        // The registration must succeed before the screen is built; asserting here fails setUp
        // with a clear cause instead of a later timeout in the screen flow.
        assertTrue(HomeSupport.send("saveTheNewMobUser", register).startsWith("SUCCESS"));
        // setup() runs the activity through create, start and resume, so its views can be found
        // and typed into at once.
        activity = Robolectric.buildActivity(MTPA.class).setup().get();
    }

    private void visible(int id) {
        // The section is shown only after a server reply is handled, so it is polled for rather
        // than checked once.
        StartSupport.waitFor(() -> activity.findViewById(id).getVisibility() == View.VISIBLE);
    }

    /** The first step: MPIN 582914, after which the TPIN step shows. */
    private void setMpin() {
        ProfileSupport.type(activity, R.id.edit_mpin, "582914");
        ProfileSupport.type(activity, R.id.edit_conmpin, "582914");
        ProfileSupport.click(activity, R.id.btn_mpin_register);
        // setMpin returns only once the TPIN section is visible, so callers can type into the TPIN
        // fields straight away.
        visible(R.id.llay_tpinregister);
    }

    @Test
    public void setsPinsAndQuestions() throws Exception {
        setMpin();
        ProfileSupport.type(activity, R.id.edit_tpin, "730461");
        ProfileSupport.type(activity, R.id.edit_contpin, "730461");
        ProfileSupport.click(activity, R.id.btn_tpin_register);
        visible(R.id.llay_otpregister);
        // The OTP is taken from what the stub last sent to the mobile number registered in setUp.
        ProfileSupport.type(activity, R.id.edit_otp, ProfileSupport.lastOtp("9988776655"));
        ProfileSupport.click(activity, R.id.btn_otp_register);
        visible(R.id.llay_securityquest);
        ProfileSupport.pick(activity, R.id.spin_selecctquestion, "What is your nick name?");
        ProfileSupport.pick(activity, R.id.spin_selecctquestion1, "What is your hobby?");
        ProfileSupport.pick(activity, R.id.spin_selecctquestion2, "What is your lucky number?");
        ProfileSupport.type(activity, R.id.edit_answer1, "minu");
        ProfileSupport.type(activity, R.id.edit_answer2, "dance");
        ProfileSupport.type(activity, R.id.edit_answer3, "9");
        ProfileSupport.click(activity, R.id.btn_securityquest);
        // The dialog is polled until it has text, then its exact text is compared with the success
        // string.
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
        assertEquals(activity.getString(R.string.succ_newsetpin), ProfileSupport.dialogText());

        RequestParams login = new RequestParams();
        login.setImeiNumber(DEVICE);
        login.setMpin("582914");
        // A reply holding userConfigurationDTO for MPIN 582914 shows that the MPIN from setMpin
        // was stored.
        assertTrue(HomeSupport.send("login_MOB", login).contains("userConfigurationDTO"));
    }

    @Test
    public void tpinSameAsMpinShowsTheBanksMessage() {
        setMpin();
        ProfileSupport.type(activity, R.id.edit_tpin, "582914");
        ProfileSupport.type(activity, R.id.edit_contpin, "582914");
        ProfileSupport.click(activity, R.id.btn_tpin_register);
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
        // The text is trimmed, so only the message itself must match the bank's wording.
        assertEquals("MPIN and TPIN should not be same", ProfileSupport.dialogText().trim());
    }
}
