package com.altetix.cedge.cedge.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.HomeSupport;
import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/** From the app's start: Meera Joshi registers her device, sets her PINs and questions in MTPA, logs in and sees her accounts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class FirstLoginTest {
    private static final String DEVICE = "c0ffee00d15ea5e1";

    @Test
    public void registeredCustomerSetsPinsLogsInAndSeesHerAccounts() throws Exception {
        StartSupport.resetStub();
        // the device knows where it is (the registration screen asks the fused provider's last fix)
        HomeSupport.locate(RuntimeEnvironment.getApplication());
        SSS sss = StartPath.preLogin(DEVICE);
        StartPath.tap(sss, R.id.btn_register, R.id.btn_register);
        RegistrationActivity registration = (RegistrationActivity) StartPath.open(RegistrationActivity.class);
        ProfileSupport.type(registration, R.id.edit_MobileNo, "9988776655");
        ProfileSupport.type(registration, R.id.edit_cifnumber, "100457");
        ProfileSupport.type(registration, R.id.edit_confirmNo, "100457");
        ProfileSupport.type(registration, R.id.edit_captcha, ((TextView) registration.findViewById(R.id.captcha)).getText().toString());
        ((CheckBox) registration.findViewById(R.id.check_tconditons)).setChecked(true);
        ((RadioButton) registration.findViewById(R.id.radio_bydebitcard)).setChecked(true);
        ProfileSupport.type(registration, R.id.edit_cardNo, "6071234567890789");
        ProfileSupport.type(registration, R.id.edit_cardExpiryDate, "03/30");
        ProfileSupport.type(registration, R.id.edit_cardCvvNumber, "987");
        ProfileSupport.type(registration, R.id.edit_cardPin, "2468");
        ProfileSupport.click(registration, R.id.btn_accno_register);
        otp(registration, "9988776655");
        okOnDialog();
        HomeMainActivity home = setPinsAndLogIn("9988776655");
        ViewPager accounts = home.findViewById(R.id.pager);
        StartSupport.waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() > 0);
        assertTrue(StartSupport.texts(home), StartSupport.texts(home).contains("101000457001"));
    }

    /**
     * After the registration's success dialog: SSS's login opens MTPA, where the customer sets MPIN and TPIN (the OTP
     * text names the registered number, masked) and the questions; OK goes on to SSS, and the MPIN login opens home.
     */
    static HomeMainActivity setPinsAndLogIn(String mobile) throws Exception {
        StartPath.tap((SSS) StartPath.open(SSS.class), R.id.btn_login, R.id.btn_login_newdesign);
        MTPA mtpa = (MTPA) StartPath.open(MTPA.class);
        ProfileSupport.type(mtpa, R.id.edit_mpin, "582914");
        ProfileSupport.type(mtpa, R.id.edit_conmpin, "582914");
        ProfileSupport.click(mtpa, R.id.btn_mpin_register);
        StartSupport.waitFor(() -> mtpa.findViewById(R.id.llay_tpinregister).getVisibility() == View.VISIBLE);
        ProfileSupport.type(mtpa, R.id.edit_tpin, "730461");
        ProfileSupport.type(mtpa, R.id.edit_contpin, "730461");
        ProfileSupport.click(mtpa, R.id.btn_tpin_register);
        StartSupport.waitFor(() -> mtpa.findViewById(R.id.llay_otpregister).getVisibility() == View.VISIBLE);
        String masked = mtpa.getString(R.string.full_otp, mobile.substring(0, 2) + "xxxxxx" + mobile.substring(8));
        assertTrue(StartSupport.texts(mtpa), StartSupport.texts(mtpa).contains(masked));
        otp(mtpa, mobile);
        StartSupport.waitFor(() -> mtpa.findViewById(R.id.llay_securityquest).getVisibility() == View.VISIBLE);
        ProfileSupport.answer(mtpa, new String[]{"What is your nick name?", "What is your hobby?", "What is your lucky number?"},
                new String[]{"minu", "dance", "9"}, mobile);
        okOnDialog();

        StartPath.typeMpin(StartPath.mpinScreen((SSS) StartPath.open(SSS.class)), "582914");
        return (HomeMainActivity) StartPath.open(HomeMainActivity.class);
    }

    /** Waits for the OTP step of the screen and submits the OTP the bank sent to her number. */
    private static void otp(android.app.Activity screen, String mobile) throws Exception {
        StartSupport.waitFor(() -> screen.findViewById(R.id.llay_otpregister).getVisibility() == View.VISIBLE);
        ProfileSupport.type(screen, R.id.edit_otp, ProfileSupport.lastOtp(mobile));
        ProfileSupport.click(screen, R.id.btn_otp_register);
    }

    /** OK on the success dialog the screen shows. */
    static void okOnDialog() {
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
    }
}
