package com.altetix.cedge.cedge.disa;

import static com.altetix.cedge.cedge.disa.DocumentUploadTest.capture;
import static com.altetix.cedge.cedge.disa.DocumentUploadTest.picture;
import static com.altetix.cedge.cedge.disa.DocumentUploadTest.shown;
import static com.altetix.cedge.cedge.disa.KycStepsTest.MOBILE;
import static com.altetix.cedge.cedge.disa.KycStepsTest.decide;
import static com.altetix.cedge.cedge.disa.KycStepsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cedge.cedge.disa.Activity.customerOtpVerification.CustomerOTPVerificationActivity;
import com.altetix.cedge.cedge.disa.Activity.instaDigiDocumentRequiredList.InstaDigiDocumentRequiredListActivity;
import com.altetix.cedge.cedge.disa.Activity.instaDigitalFeatures.InstaDigiFeaturesActivity;
import com.altetix.cedge.cedge.disa.Activity.login.LoginActivity;
import com.altetix.cedge.cedge.disa.Activity.mainScreenState.MainScreenStateActivity;
import com.altetix.cedge.cedge.disa.Activity.termsOfUse.TermsOfUseActivity;
import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import testsupport.AccountsSupport;
import testsupport.HomeSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;
import unnamed.SixthStepFragment;

/**
 * From SSS's open-account button: a new applicant's documents, the details the bank read from them, their
 * verification, the KYC and the bank's decision; each OTP login on the way opens the state the application is in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class NewApplicantTest {
    private static SSS sss;
    @Rule
    public final TestRule realSpinners = KycStepsTest.REAL_SPINNERS;

    @Before
    public void reset() throws Exception {
        AccountsSupport.start();
        DocumentUploadTest.camera();
        // granted on the account opening's permission screen with the others
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
    }

    /** Instant account: the name, birth date, gender and address come from the Aadhaar; the bank approves the account. Logging in again resumes each step. */
    @Test
    public void aadhaarApplicantIsApprovedAndGetsTheAccount() throws Exception {
        MainScreenStateActivity main = chooseAccount();
        main.findViewById(R.id.btn_verifyMethods_instantAccount).performClick();
        features(main);
        toDocuments(main);
        MainScreenStateActivity documents = login();
        capture(documents, R.id.btn_documentUpload_Signature, picture("Kiran Naik"));
        capture(documents, R.id.btn_documentUpload_aadhaarCardFront, picture("Kiran Vasant Rao Naik", "DOB: 12/05/1990", "MALE", "2345 6789 0123"));
        StartSupport.waitFor(() -> shown(documents, R.id.circleImageView_documentUpload_aadhaarCardFront) != null);
        capture(documents, R.id.btn_documentUpload_aadhaarCardBack, picture("UNIQUE IDENTIFICATION AUTHORITY OF INDIA",
                "Address: 12 Lake View, Caranzalem, Goa 403002"));
        StartSupport.waitFor(() -> shown(documents, R.id.circleImageView_documentUpload_aadhaarCardBack) != null);
        secondId(documents);
        reaches("12");

        login();
        assertEquals("Kiran", text(R.id.tv_Review_firstName));
        assertEquals("12-05-1990", text(R.id.tv_Review_DOB));
        AadhaarDetailsTest.completeAndVerify();
        KycStepsTest.main.findViewById(R.id.btn_verifyPersonalDetails_Submit).performClick();
        StartSupport.waitFor(() -> KycStepsTest.main.findViewById(R.id.tv_disaStep_message) != null);

        login();
        assertTrue(text(R.id.tv_disaStep_message).contains("is with the bank"));
        assertEquals("50", decide("approve").getString("screen_state"));
        login();
        StartSupport.waitFor(() -> !text(R.id.tv_acctCreatedSuccess_accountNo).isEmpty());
        assertTrue(text(R.id.tv_acctCreatedSuccess_accountNo).matches("101\\d{9}"));
    }

    /** Digital account without Aadhaar: the home branch by the PIN code on the ID; the bank rejects the KYC. */
    @Test
    public void nonAadhaarApplicantIsRejected() throws Exception {
        toNonAadhaarDetails();
        assertEquals("Panaji Main", text(R.id.tv_Details_Branch));
        KycStepsTest.completeAndVerify("403002");
        assertEquals("Caranzalem", text(R.id.tv_verifyPersonalDetails_localityVillageTehsil));
        KycStepsTest.main.findViewById(R.id.btn_verifyPersonalDetails_Submit).performClick();
        reaches("33");

        login();
        KycStepsTest.main.findViewById(R.id.btn_kycVerifyMethods_branchVisit).performClick();
        reaches("34");
        login();
        StartSupport.waitFor(() -> KycStepsTest.main.findViewById(R.id.tv_referenceCode) != null);
        assertTrue(text(R.id.tv_referenceCode).matches("\\d{12}"));
        assertEquals("36", decide("reject").getString("screen_state"));
        login();
        assertTrue(KycStepsTest.main.getSupportFragmentManager().findFragmentById(R.id.fl_Main_mainFrame) instanceof SixthStepFragment);
        assertEquals(KycStepsTest.main.getString(R.string.disaKycRejectedMsg), text(R.id.tv_disaStep_message));
    }

    /** Digital account without Aadhaar: Next on the address with its city not chosen asks for the city, and the address stays. */
    @Test
    public void nonAadhaarAddressWithoutCityAsksForIt() throws Exception {
        toNonAadhaarDetails();
        KycStepsTest.toCity("403002");
        KycStepsTest.next();
        assertEquals(KycStepsTest.main.getString(R.string.pleaseSelectCity), ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((ViewPager) KycStepsTest.main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** Digital account without Aadhaar chosen, its documents in, and the next OTP login: the details form. */
    private static void toNonAadhaarDetails() throws Exception {
        MainScreenStateActivity main = chooseAccount();
        main.findViewById(R.id.btn_verifyMethods_normalAccount).performClick();
        features(main);
        main.findViewById(R.id.btn_normalAccount_nonAadhaarVerification).performClick();
        toDocuments(main);
        MainScreenStateActivity documents = login();
        capture(documents, R.id.btn_documentUpload_Photograph, picture("Meera Gaonkar"));
        capture(documents, R.id.btn_documentUpload_Signature, picture("Meera Gaonkar"));
        capture(documents, R.id.btn_documentUpload_primaryID, picture("INDIAN UNION DRIVING LICENCE", "Meera Gaonkar", "DOB: 03/08/1988",
                "Address: 7 Church Square, Caranzalem, Goa 403002"));
        secondId(documents);
        reaches("32");
        login();
    }

    /** SSS's open-account button (hidden by SSS, pressed all the same), the documents list and the terms, the OTP login of a new applicant. */
    private static MainScreenStateActivity chooseAccount() throws Exception {
        return login(true);
    }

    /** The applicant opens the app again and logs in with an OTP: the screen of the state the application is in. */
    private static MainScreenStateActivity login() throws Exception {
        return login(false);
    }

    private static MainScreenStateActivity login(boolean readTerms) throws Exception {
        if (readTerms) {
            sss = StartPath.preLogin("0c4e7a19b2d85f36");
            HomeSupport.locate(RuntimeEnvironment.getApplication());
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // back on the pre-login screen: the screens of the visit before are left behind
        }
        sss.findViewById(R.id.btn_create_bankAccount).performClick();
        StartPath.open(InstaDigiDocumentRequiredListActivity.class).findViewById(R.id.btn_documentRequired_proceed).performClick();
        LoginActivity login = (LoginActivity) StartPath.open(LoginActivity.class);
        if (readTerms) {
            login.findViewById(R.id.tv_bottomLayout_termsUse).performClick();
            WebView terms = StartPath.open(TermsOfUseActivity.class).findViewById(R.id.staticWebView);
            assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.contains("Terms of use"));
        }
        ((EditText) login.findViewById(R.id.edit_Login_mobNo)).setText(MOBILE);
        login.findViewById(R.id.btn_Login_submit).performClick();
        CustomerOTPVerificationActivity otp = (CustomerOTPVerificationActivity) StartPath.open(CustomerOTPVerificationActivity.class);
        AccountOpeningTest.enter(otp, AccountsSupport.lastOtp(MOBILE));
        StartSupport.waitFor(otp::isFinishing);
        if (shadowOf(otp).getResultCode() == 2) {
            // a new application: the login screen opens the state router
            shadowOf(login).receiveResult(otp.getIntent(), 2, null);
        }
        KycStepsTest.main = (MainScreenStateActivity) StartPath.open(MainScreenStateActivity.class);
        return KycStepsTest.main;
    }

    /** The features of the account chosen, confirmed. */
    private static void features(MainScreenStateActivity main) {
        InstaDigiFeaturesActivity features = (InstaDigiFeaturesActivity) StartPath.open(InstaDigiFeaturesActivity.class);
        features.findViewById(R.id.btn_Features_OK).performClick();
        shadowOf(main).receiveResult(features.getIntent(), shadowOf(features).getResultCode(), null);
        StartSupport.waitFor(() -> true);
    }

    /** The choice saved: on to the documents. */
    private static void toDocuments(MainScreenStateActivity main) {
        StartSupport.waitFor(() -> main.findViewById(R.id.btn_disaStep_continue) != null);
        main.findViewById(R.id.btn_disaStep_continue).performClick();
        StartSupport.waitFor(() -> main.findViewById(R.id.btn_documentUpload_Next) != null);
    }

    /** The application reaches that state on the server. */
    private static void reaches(String state) {
        StartSupport.waitFor(() -> {
            try {
                return state.equals(KycStepsTest.state());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The elector's ID as second ID, and Next. */
    private static void secondId(MainScreenStateActivity main) throws Exception {
        DocumentUploadTest.choose(main, "Election ID Card");
        ((EditText) main.findViewById(R.id.edit_detailstype)).setText("ABC1234567");
        capture(main, R.id.btn_documentUpload_secondIdProof, picture("ELECTION COMMISSION OF INDIA"));
        StartSupport.waitFor(() -> shown(main, R.id.circleImageView_documentUpload_secondIDProof) != null);
        DocumentUploadTest.uploaded();
        main.findViewById(R.id.btn_documentUpload_Next).performClick();
    }
}
