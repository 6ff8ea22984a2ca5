/*
 * Registers a device by CIF number and debit card on RegistrationActivity against the stub. setUp
 * stores preferences that choose CIF-based registration with the Aadhaar and card options switched
 * on. It then builds the screen and fills in the mobile number, the CIF number twice, the captcha
 * copied from the screen, the terms box, the debit-card choice and the card details. Each test
 * adds only the card PIN and presses register. PIN 2468 leads through the OTP to the success
 * dialog and a getUserDetails reply with userStatus "1", while PIN 1111 gives "Invalid card PIN".
 */
package com.altetix.cedge.cedge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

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
import unnamed.AppPreferences;
import unnamed.RequestParams;

/** An unregistered customer registers this device by CIF number and debit card, confirmed by OTP (SSS btn_register opens RegistrationActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class RegistrationActivityTest {
    /**
     * Shared by the sign-in and the getUserDetails check in the first test, so that check looks up
     * the device that was just registered.
     */
    private static final String DEVICE = "d00dfeed12345678";
    private RegistrationActivity activity;

    @Before
    public void setUp() throws Exception {
        StartSupport.resetStub();
        // The CIF number and mobile number are empty here because the customer enters them on the
        // form below.
        ProfileSupport.signedIn("", "", DEVICE);
        // The preferences are written before the activity is built, so they are already in place
        // when it starts.
        AppPreferences.setRegistrationBased(activity(), "CIFNUMBER");
        AppPreferences.setMobRegistrationByAadhar(activity(), "Yes");
        AppPreferences.setMobRegistrationByCard(activity(), "Yes");
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ProfileSupport.type(activity, R.id.edit_MobileNo, "9988776655");
        ProfileSupport.type(activity, R.id.edit_cifnumber, "100457");
        ProfileSupport.type(activity, R.id.edit_confirmNo, "100457");
        // The captcha field gets the text the screen itself shows, so the captcha check passes.
        ProfileSupport.type(activity, R.id.edit_captcha, ((TextView) activity.findViewById(R.id.captcha)).getText().toString());
        ((CheckBox) activity.findViewById(R.id.check_tconditons)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.radio_bydebitcard)).setChecked(true);
        // Card number, expiry as MM/YY and CVV; the card PIN is left to each test, because it
        // decides success or failure.
        ProfileSupport.type(activity, R.id.edit_cardNo, "6071234567890789");
        ProfileSupport.type(activity, R.id.edit_cardExpiryDate, "03/30");
        ProfileSupport.type(activity, R.id.edit_cardCvvNumber, "987");
    }

    /**
     * Gives the application context, because in setUp the field activity is still null when the
     * preferences are written.
     */
    private static android.content.Context activity() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void registersByCifAndDebitCard() throws Exception {
        ProfileSupport.type(activity, R.id.edit_cardPin, "2468");
        ProfileSupport.click(activity, R.id.btn_accno_register); // the location came with onCreate
        StartSupport.waitFor(() -> activity.findViewById(R.id.llay_otpregister).getVisibility() == View.VISIBLE);
        // The OTP sent to the mobile number typed in setUp.
        ProfileSupport.type(activity, R.id.edit_otp, ProfileSupport.lastOtp("9988776655"));
        ProfileSupport.click(activity, R.id.btn_otp_register);
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
        assertEquals(activity.getString(R.string.succ_newregsister), ProfileSupport.dialogText());

        RequestParams user = new RequestParams();
        user.setImeiNumber(DEVICE);
        // A reply containing "userStatus":"1" for this device shows that the registration was
        // stored.
        assertTrue(HomeSupport.send("getUserDetails", user).contains("\"userStatus\":\"1\""));
    }

    @Test
    public void wrongCardPinShowsTheBanksMessage() {
        ProfileSupport.type(activity, R.id.edit_cardPin, "1111");
        ProfileSupport.click(activity, R.id.btn_accno_register); // the location came with onCreate
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
        // A PIN of 1111 must be refused with the bank's exact text; the text is trimmed before the
        // comparison.
        assertEquals("Invalid card PIN", ProfileSupport.dialogText().trim());
    }
}
