/*
 * Robolectric tests of the start of account opening against the test server started before each
 * test. They cover the documents list leading to the mobile login, the rejection of a short
 * number, OTP verification, a wrong OTP, and the permission screen leading to the documents list
 * and the welcome slides. Robolectric records started activities instead of launching them, so
 * each test takes the recorded intent and builds the next activity from it by hand. enter types an
 * OTP into the six boxes and taps next.
 */
package com.altetix.cedge.cedge.disa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cedge.cedge.disa.Activity.appUsePermission.AppUsePermissionActivity;
import com.altetix.cedge.cedge.disa.Activity.mainScreenState.MainScreenStateActivity;
import com.altetix.cedge.cedge.disa.Activity.privacyPolicy.PrivacyPolicyActivity;
import com.altetix.cedge.cedge.disa.Activity.termsOfUse.TermsOfUseActivity;
import com.altetix.cedge.cedge.disa.Activity.welcome.WelcomeActivity;

import com.altetix.cedge.cedge.disa.Activity.customerOtpVerification.CustomerOTPVerificationActivity;
import com.altetix.cedge.cedge.disa.Activity.instaDigiDocumentRequiredList.InstaDigiDocumentRequiredListActivity;
import com.altetix.cedge.cedge.disa.Activity.login.LoginActivity;
import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import testsupport.AccountsSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/** The account opening from its first screen to the verified mobile number, against the DISA stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountOpeningTest {
    /**
     * Used both for typing the login number and for fetching the OTP the server sent to it.
     */
    private static final String MOBILE = "9000000017";

    @Before
    public void reset() throws Exception {
        // Runs before every test, so each one starts with its own server state.
        AccountsSupport.start();
    }

    @Test
    public void documentsListLeadsToOtpLoginAndVerification() throws Exception {
        InstaDigiDocumentRequiredListActivity list = Robolectric.setupActivity(InstaDigiDocumentRequiredListActivity.class);
        list.findViewById(R.id.btn_documentRequired_proceed).performClick();
        // The recorded intent is consumed here and reused to build LoginActivity, so any extras it
        // carries reach the login screen.
        Intent login = shadowOf(list).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        EditText mobile = loginActivity.findViewById(R.id.edit_Login_mobNo);
        // A five-digit number fails validation: the field shows pleaseEnterMobileNo, and the test
        // then checks that error text.
        mobile.setText("98765");
        loginActivity.findViewById(R.id.btn_Login_submit).performClick();
        assertEquals(loginActivity.getString(R.string.pleaseEnterMobileNo), String.valueOf(mobile.getError()));

        mobile.setText(MOBILE);
        loginActivity.findViewById(R.id.btn_Login_submit).performClick();
        // The OTP request is asynchronous; peek waits without consuming the intent, and the next
        // line takes it.
        StartSupport.waitFor(() -> shadowOf(loginActivity).peekNextStartedActivity() != null);
        Intent otpIntent = shadowOf(loginActivity).getNextStartedActivity();
        assertEquals(CustomerOTPVerificationActivity.class.getName(), otpIntent.getComponent().getClassName());
        // The OTP is read from the server for MOBILE rather than guessed.
        String otp = AccountsSupport.lastOtp(MOBILE);

        CustomerOTPVerificationActivity otpActivity = Robolectric.buildActivity(CustomerOTPVerificationActivity.class, otpIntent).setup().get();
        enter(otpActivity, otp);
        // A new application comes back in state 0000: the OTP screen closes with result 2, which opens the state router.
        StartSupport.waitFor(otpActivity::isFinishing);
        assertEquals(2, shadowOf(otpActivity).getResultCode());
    }

    /** A new user without the camera permission: SSS's open-account button leads through the permission screen to the documents list. */
    @Test
    @Config(shadows = ShadowFusedLocation.class)
    public void openAccountAsksForPermissionsFirst() throws Exception {
        SSS sss = StartPath.preLogin("0c4e7a19b2d85f36");
        // Camera permission is denied before the click, so the flow goes through the permission
        // screen instead of straight to the documents.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // SSS's onCreate hides this button (as the first commit has it); its click is what the test drives
        sss.findViewById(R.id.btn_create_bankAccount).performClick();
        AppUsePermissionActivity permissions = (AppUsePermissionActivity) StartPath.open(AppUsePermissionActivity.class);
        permissions.findViewById(R.id.tv_termsConditions).performClick();
        // The terms link starts TermsOfUseActivity; reading it here consumes that intent before
        // the privacy policy link is tapped.
        assertEquals(TermsOfUseActivity.class.getName(), shadowOf(permissions).getNextStartedActivity().getComponent().getClassName());
        permissions.findViewById(R.id.tv_privacyPolicy).performClick();
        // The privacy policy screen shows the PDF through a document viewer URL loaded in its
        // WebView.
        WebView policy = StartPath.open(PrivacyPolicyActivity.class).findViewById(R.id.staticWebView);
        assertEquals("https://docs.google.com/viewer?url=https://altetix.example/bank/resources/PDF/MB_PrivacyPolicy.pdf",
                shadowOf(policy).getLastLoadedUrl());
        // Without the agree box ticked, the tap only shows the pleaseCheckBoxMsg dialog.
        permissions.findViewById(R.id.btn_Permissions_iAgree).performClick();
        assertTrue(StartSupport.dialogText().contains(permissions.getString(R.string.pleaseCheckBoxMsg)));

        ((CheckBox) permissions.findViewById(R.id.checkBox_iAgree)).setChecked(true);
        permissions.findViewById(R.id.btn_Permissions_iAgree).performClick();
        // With the box ticked, the tap requests permissions including CAMERA, still denied at this
        // point.
        assertTrue(Arrays.asList(shadowOf(permissions).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        // After CAMERA and VIBRATE are granted, the same button opens the documents list and
        // finishes the permission screen.
        permissions.findViewById(R.id.btn_Permissions_iAgree).performClick();
        StartPath.open(InstaDigiDocumentRequiredListActivity.class);
        assertTrue(permissions.isFinishing());

        // The state router's start state, with every permission held, opens the welcome slides.
        Robolectric.buildActivity(MainScreenStateActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainScreenStateActivity.class)
                .putExtra("screen_state", "0000")).setup();
        // Fed screen_state 0000 with every permission held, the state router opens
        // WelcomeActivity.
        StartPath.open(WelcomeActivity.class);
    }

    @Test
    public void wrongOtpShowsTheServersMessage() throws Exception {
        LoginActivity loginActivity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) loginActivity.findViewById(R.id.edit_Login_mobNo)).setText(MOBILE);
        loginActivity.findViewById(R.id.btn_Login_submit).performClick();
        StartSupport.waitFor(() -> shadowOf(loginActivity).peekNextStartedActivity() != null);
        String otp = AccountsSupport.lastOtp(MOBILE);
        // Picks a six-digit code sure to differ from the real one: 000000, or 111111 when the
        // server happened to send 000000.
        String wrong = otp.equals("000000") ? "111111" : "000000";
        CustomerOTPVerificationActivity otpActivity = Robolectric.buildActivity(CustomerOTPVerificationActivity.class,
                shadowOf(loginActivity).getNextStartedActivity()).setup().get();
        enter(otpActivity, wrong);
        // The server's rejection arrives asynchronously as a toast, whose text must be Invalid
        // OTP.
        StartSupport.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals("Invalid OTP", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A wrong OTP leaves the verification screen open for another attempt.
        assertTrue(!otpActivity.isFinishing());
    }

    /** Types the OTP into the six boxes and taps next. */
    static void enter(CustomerOTPVerificationActivity otpActivity, String otp) {
        // The box ids are listed in display order, so box i receives character i of the OTP.
        int[] boxes = {R.id.edit_mobileVerification_otp1, R.id.edit_mobileVerification_otp2, R.id.edit_mobileVerification_otp3,
                R.id.edit_mobileVerification_otp4, R.id.edit_mobileVerification_otp5, R.id.edit_mobileVerification_otp6};
        // Exactly six characters are used; an OTP shorter than six makes substring throw, and any
        // extra characters are ignored. For 482913, box 1 gets 4 and box 6 gets 3.
        for (int i = 0; i < 6; i++) {
            ((EditText) otpActivity.findViewById(boxes[i])).setText(otp.substring(i, i + 1));
        }
        // Next is tapped only after all six boxes are filled.
        otpActivity.findViewById(R.id.btn_mobileVerification_next).performClick();
    }
}
