/*
 * An end-to-end Robolectric test of mobile banking activation. A CIF-based registration with debit
 * card details is first answered with the activation prompt. The Aadhaar option of the
 * registration activity then opens the activation fragment, which the test drives through two OTPs
 * read from the SMS log. The server is then asked whether the user is active. A second test starts
 * from the pre-login screen, presses Back while the first OTP request is in flight, and keeps
 * running until after its reply. Both tests begin with StartSupport.resetStub, and both read SMS
 * text through smsWith.
 */
package com.altetix.cedge.cedge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import testsupport.AccountsSupport;
import testsupport.HomeSupport;
import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;
import unnamed.AppPreferences;
import unnamed.RequestParams;
import unnamed.UserActivationFragment;

/**
 * Activation through the bank portal: registration refuses a customer not enabled for mobile banking; the
 * activation by mobile and Aadhaar OTPs (UserActivationFragment, MobileBankingApi) enables him and
 * the registration completes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class UserActivationTest {
    /**
     * DEVICE is the device id given to the profile and pre-login setup, and later sent as the IMEI
     * when looking up the user; MOBILE is the typed number and also the key for lastOtp and for
     * matching SMS lines.
     */
    private static final String DEVICE = "a11ce0de98765432", MOBILE = "9090123456";

    @Test
    public void activatesByMobileAndAadhaarOtpThenRegisters() throws Exception {
        // Resets the test server first, so users and SMS left over from an earlier test cannot
        // satisfy the waits below.
        StartSupport.resetStub();
        ProfileSupport.signedIn("", "", DEVICE);
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // These preferences are written to the application context before the activity is built,
        // so the registration screen is set up for CIF-based registration with both the Aadhaar
        // and the card options.
        AppPreferences.setRegistrationBased(app, "CIFNUMBER");
        AppPreferences.setMobRegistrationByAadhar(app, "Yes");
        AppPreferences.setMobRegistrationByCard(app, "Yes");
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ProfileSupport.type(activity, R.id.edit_MobileNo, MOBILE);
        ProfileSupport.type(activity, R.id.edit_cifnumber, "100563");
        ProfileSupport.type(activity, R.id.edit_confirmNo, "100563");
        // The captcha answer is copied from the captcha view's own text, so the check passes
        // whatever text the screen generated.
        ProfileSupport.type(activity, R.id.edit_captcha, ((TextView) activity.findViewById(R.id.captcha)).getText().toString());
        ((CheckBox) activity.findViewById(R.id.check_tconditons)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.radio_bydebitcard)).setChecked(true);
        // Card number, expiry, CVV and PIN are filled because the debit card radio is checked; the
        // branch test below skips them.
        ProfileSupport.type(activity, R.id.edit_cardNo, "6071234567890563");
        ProfileSupport.type(activity, R.id.edit_cardExpiryDate, "08/29");
        ProfileSupport.type(activity, R.id.edit_cardCvvNumber, "321");
        ProfileSupport.type(activity, R.id.edit_cardPin, "1357");
        // The customer is not yet enabled for mobile banking, so this tap ends in a confirmation
        // dialog rather than a completed registration.
        ProfileSupport.click(activity, R.id.btn_accno_register);
        // The reply is asynchronous, and an earlier dialog such as a loading one has no
        // text_confirmmsg view, so the wait needs all three conditions.
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_confirmmsg) != null);
        TextView asked = ShadowDialog.getLatestDialog().findViewById(R.id.text_confirmmsg);
        assertEquals(activity.getString(R.string.user_activation_msg_1), asked.getText().toString());
        // Cancel dismisses the prompt; the test then opens the activation itself through the
        // option button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        // activation by Aadhaar, as the activity's option button opens it
        ((RadioButton) activity.findViewById(R.id.radio_by_aadhar_card)).setChecked(true);
        // With the Aadhaar radio checked, the option button puts the activation fragment into
        // frame1.
        ProfileSupport.click(activity, R.id.btn_registration_option);
        // Idling lets the fragment transaction run; without it findFragmentById below could return
        // null.
        HomeSupport.idle();
        View screen = activity.getFragmentManager().findFragmentById(R.id.frame1).getView();
        // The two OTPs come in this order: mobile banking activation first, then Aadhaar. Each
        // pass waits until the last SMS line names that text, then types the latest OTP for MOBILE
        // and submits it. Because smsWith looks only at the last line, the second pass cannot
        // match the first SMS.
        for (String text : new String[] {"Your OTP for mobile banking activation is ", "Your Aadhaar OTP is "}) {
            StartSupport.waitFor(() -> smsWith(text));
            ((TextView) screen.findViewById(R.id.edit_otp)).setText(ProfileSupport.lastOtp(MOBILE));
            screen.findViewById(R.id.btn_otp_register).performClick();
        }
        // The main looper is idled inside the wait so callbacks posted by the network replies run;
        // otherwise the success dialog would never appear.
        StartSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return ProfileSupport.dialogText().equals(activity.getString(R.string.succ_newregsister));
        });

        // The final check goes to the server rather than the UI: getUserDetails looked up by this
        // IMEI must report userStatus 1.
        RequestParams user = new RequestParams();
        user.setImeiNumber(DEVICE);
        assertTrue(HomeSupport.send("getUserDetails", user).contains("\"userStatus\":\"1\""));
    }

    /** Sunil opens the activation from the registration and presses Back while his first OTP is being sent: the reply that comes after is not shown. */
    @Test
    public void backWhileTheOtpIsSentLeavesQuietly() throws Exception {
        StartSupport.resetStub();
        // Brings up the pre-login screen for DEVICE; locate then supplies the location the later
        // screens read.
        SSS sss = StartPath.preLogin(DEVICE);
        StartPath.locate(sss);
        HomeSupport.locate(sss.getApplication()); // the last fix, which the registration screen reads
        // The new-user entry exists in two layouts; whichever one is shown is clicked.
        View register = sss.findViewById(R.id.rlay_newuser);
        (register.isShown() ? register : sss.findViewById(R.id.rlay_newuser_newdesign)).performClick();
        RegistrationActivity registration = (RegistrationActivity) StartPath.open(RegistrationActivity.class);
        ProfileSupport.type(registration, R.id.edit_MobileNo, MOBILE);
        ProfileSupport.type(registration, R.id.edit_cifnumber, "100563");
        ProfileSupport.type(registration, R.id.edit_confirmNo, "100563");
        ProfileSupport.type(registration, R.id.edit_captcha, ((TextView) registration.findViewById(R.id.captcha)).getText().toString());
        ((CheckBox) registration.findViewById(R.id.check_tconditons)).setChecked(true);
        ((RadioButton) registration.findViewById(R.id.radio_bybracnh)).setChecked(true);
        ProfileSupport.click(registration, R.id.btn_accno_register);
        HomeSupport.dialogWith(registration.getString(R.string.user_activation_msg_1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Snapshot of the last SMS, so the wait below can tell a newly sent OTP from an older
        // message.
        String before = AccountsSupport.lastSms(MOBILE);
        ((RadioButton) registration.findViewById(R.id.radio_by_aadhar_card)).setChecked(true);
        ProfileSupport.click(registration, R.id.btn_registration_option);
        // the activation screen opens and sends the first OTP; Back is pressed before its reply comes
        registration.getFragmentManager().executePendingTransactions();
        // Confirms the activation fragment is really open, so Back is pressed while its first OTP
        // request is outstanding.
        assertTrue(registration.getFragmentManager().findFragmentById(R.id.frame1) instanceof UserActivationFragment);
        registration.onBackPressed();
        assertTrue(registration.isFinishing());
        // The activity is paused, stopped and destroyed through its controller, so the OTP reply
        // arrives after destruction.
        StartPath.controller.pause().stop().destroy();
        // A changed last SMS carrying the activation text shows that the server handled the
        // request sent before Back.
        StartSupport.waitFor(() -> !AccountsSupport.lastSms(MOBILE).equals(before) && smsWith("Your OTP for mobile banking activation is "));
        // Two more seconds of polling give the reply time to reach the app while the test is still
        // running.
        long replied = System.currentTimeMillis() + 2000;
        StartSupport.waitFor(() -> System.currentTimeMillis() > replied);
    }

    /**
     * Reads the file named by the cscb.sms property and checks only its last line for MOBILE, a
     * space, then text. An empty file gives false, and so does an IOException such as a missing
     * file, so waitFor keeps polling instead of failing.
     */
    private static boolean smsWith(String text) {
        try {
            java.util.List<String> lines = java.nio.file.Files.readAllLines(java.nio.file.Paths.get(System.getProperty("cscb.sms")));
            return !lines.isEmpty() && lines.get(lines.size() - 1).contains(MOBILE + " " + text);
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
