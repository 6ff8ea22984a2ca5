package com.altetix.cedge.cedge.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AccountsSupport;
import testsupport.HomeSupport;
import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/** Sunil Patil, not enabled for mobile banking, activates it with his debit card from the registration (DebitCardActivationFragment), has the OTP sent again, registers, sets his PINs and logs in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class)
public class DebitCardActivationTest {
    private static final String DEVICE = "c4e1a9b27d305563";

    @Test
    public void sunilActivatesWithHisCardRegistersAndLogsIn() throws Exception {
        StartSupport.resetStub();
        SSS sss = StartPath.preLogin(DEVICE);
        StartPath.locate(sss);
        HomeSupport.locate(sss.getApplication()); // the last fix, which the registration screen reads
        View register = sss.findViewById(R.id.rlay_newuser);
        (register.isShown() ? register : sss.findViewById(R.id.rlay_newuser_newdesign)).performClick();
        RegistrationActivity registration = (RegistrationActivity) StartPath.open(RegistrationActivity.class);
        ProfileSupport.type(registration, R.id.edit_MobileNo, "9090123456");
        ProfileSupport.type(registration, R.id.edit_cifnumber, "100563");
        ProfileSupport.type(registration, R.id.edit_confirmNo, "100563");
        ProfileSupport.type(registration, R.id.edit_captcha, ((TextView) registration.findViewById(R.id.captcha)).getText().toString());
        ((CheckBox) registration.findViewById(R.id.check_tconditons)).setChecked(true);
        ((RadioButton) registration.findViewById(R.id.radio_bybracnh)).setChecked(true);
        ProfileSupport.click(registration, R.id.btn_accno_register);
        HomeSupport.dialogWith(registration.getString(R.string.user_activation_msg_1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        HomeSupport.idle();
        View activation = registration.findViewById(R.id.frame1);
        int[] fields = {R.id.edit_cifnumber, R.id.edit_confirmNo, R.id.edit_cardNo, R.id.edit_cardExpiryDate, R.id.edit_cardCvvNumber, R.id.edit_cardPin};
        String[] values = {"100563", "100563", "6071234567890563", "08/29", "321", "1357"};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) activation.findViewById(fields[i])).setText(values[i]);
        }
        String before = AccountsSupport.lastSms("9090123456");
        activation.findViewById(R.id.btn_atm_register).performClick();
        // enabled by his card, the registration's enquiry lets him on: the registration's OTP is sent, then he is registered
        StartSupport.waitFor(() -> !AccountsSupport.lastSms("9090123456").equals(before) && AccountsSupport.lastSms("9090123456").contains("OTP")
                && activation.findViewById(R.id.edit_otp).isShown());
        // he taps Resend OTP: a new OTP is sent, which replaces the first
        String first = AccountsSupport.lastSms("9090123456");
        activation.findViewById(R.id.llay_resend_otp).performClick();
        StartSupport.waitFor(() -> !AccountsSupport.lastSms("9090123456").equals(first) && !ShadowDialog.getLatestDialog().isShowing());
        ((TextView) activation.findViewById(R.id.edit_otp)).setText(ProfileSupport.lastOtp("9090123456"));
        activation.findViewById(R.id.btn_otp_register).performClick();
        HomeSupport.dialogWith(registration.getString(R.string.succ_newregsister));
        FirstLoginTest.okOnDialog();
        // registered, he sets his PINs and his MPIN login opens home, with the savings account of his card
        HomeMainActivity home = FirstLoginTest.setPinsAndLogIn("9090123456");
        androidx.viewpager.widget.ViewPager accounts = home.findViewById(R.id.pager);
        StartSupport.waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() > 0);
        assertTrue(StartSupport.texts(home), StartSupport.texts(home).contains("101000563001"));
    }
}
