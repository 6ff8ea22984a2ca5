package com.altetix.cedge.cedge.disa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.altetix.cedge.cedge.disa.Activity.customerOtpVerification.CustomerOTPVerificationActivity;
import com.altetix.cedge.cedge.disa.Activity.login.LoginActivity;
import com.altetix.cedge.cedge.disa.Activity.mainScreenState.MainScreenStateActivity;
import com.altetix.cscb.cscb.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import testsupport.AccountsSupport;
import testsupport.StartSupport;
import unnamed.ApiService;
import unnamed.CryptoUtil;

/** After the documents: personal details, their verification, the KYC type and the bank's decision, up to the account. */
@RunWith(RobolectricTestRunner.class)
public class KycStepsTest {
    static final String MOBILE = "9000000019";
    static MainScreenStateActivity main;

    /** A spinner tells its listener of a selection on its next layout, as on a device (while a test of the DISA forms runs). */
    static final TestRule REAL_SPINNERS = new ExternalResource() {
        @Override
        protected void before() {
            System.setProperty("robolectric.useRealSpinnerSelection", "true");
        }

        @Override
        protected void after() {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    };

    @Rule
    public final TestRule realSpinners = REAL_SPINNERS;

    /** A verified applicant of the digital account without Aadhaar (flow 3) whose documents are in, as the app's earlier steps leave it. */
    @Before
    public void documentsUploaded() throws Exception {
        AccountsSupport.verifiedApplicant(MOBILE);
        call("sendRequest", "flow", "3");
        call("uploadDocuments", "profile", "iVBORw0KGgo=", "signature", "iVBORw0KGgo=", "second_id_proof", "iVBORw0KGgo=");
        call("uploadDocuments", "second_id_type", "07", "second_id_number", "ABCPK1234F", "change_screen", "1");
        assertEquals("32", state());
        // what the OTP login of state 31 kept on the device
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("appFlow", "3")
                .putString("spinnerSelectBranch", "Panaji Main").putString("spinnerSelectBranchCode", "001").commit();
    }

    @Test
    public void detailsVerifiedKycChosenAndAccountOpened() throws Exception {
        open("32");
        completeAndVerify("403001");
        assertEquals("Kiran", text(R.id.tv_verifyPersonalDetails_firstName));

        main.findViewById(R.id.btn_verifyPersonalDetails_Submit).performClick();
        StartSupport.waitFor(() -> main.findViewById(R.id.btn_kycVerifyMethods_branchVisit) != null);
        assertEquals("33", state());
        main.findViewById(R.id.btn_kycVerifyMethods_branchVisit).performClick();
        StartSupport.waitFor(() -> main.findViewById(R.id.tv_referenceCode) != null);
        assertEquals("34", state());
        assertTrue(text(R.id.tv_referenceCode).matches("\\d{12}"));

        // The branch checks the applicant's KYC and approves it: the bank opens the account.
        assertEquals("50", decide("approve").getString("screen_state"));
        open("50");
        StartSupport.waitFor(() -> !text(R.id.tv_acctCreatedSuccess_accountNo).isEmpty());
        String account = text(R.id.tv_acctCreatedSuccess_accountNo);
        assertTrue(account.matches("101\\d{9}"));
        assertEquals(account, PreferenceManager.getDefaultSharedPreferences(main).getString("accNo", ""));
    }

    @Test
    public void anEmptyNameIsMarkedAndNothingIsSent() throws Exception {
        open("32");
        pick(R.id.spin_Details_Title);
        next();
        assertEquals(main.getString(R.string.invalidinput), String.valueOf(((TextView) main.findViewById(R.id.edit_Details_firstName)).getError()));
        assertEquals("32", state());
    }

    @Test
    public void rejectedKycOpensTheRejectedStep() throws Exception {
        call("verifyPersonalDetails", "first_name", "Kiran", "dob", "12-05-1990", "gender", "M");
        call("selectKycType", "kyc_type", "3");
        assertEquals("36", decide("reject").getString("screen_state"));
        open("34");
        StartSupport.waitFor(() -> main.findViewById(R.id.tv_disaStep_message) != null);
        assertEquals(main.getString(R.string.disaKycRejectedMsg), text(R.id.tv_disaStep_message));
    }

    /** The non-Aadhaar details form filled in (the district and locality by the post office look-up of that PIN code), up to their verification. */
    static void completeAndVerify(String postCode) {
        toCity(postCode);
        pick(R.id.spin_Details_cityTown);
        next();
        next();
        nominee("Details");
        next();
        next();
        StartSupport.waitFor(() -> main.findViewById(R.id.btn_verifyPersonalDetails_Submit) != null);
    }

    /** The form filled in up to the address's state; its city is not chosen yet. */
    static void toCity(String postCode) {
        pick(R.id.spin_Details_Title);
        type(R.id.edit_Details_firstName, "Kiran");
        type(R.id.edit_Details_middleName, "Rao");
        type(R.id.edit_Details_lastName, "Naik");
        pick(R.id.spin_Details_genderCode);
        date(R.id.tv_Details_DOB, 1990, 4, 12);
        next();
        for (int spinner : new int[]{R.id.spin_Details_maritalStatus, R.id.spin_Details_occupation, R.id.spin_Details_EduQualification,
                R.id.spin_Details_Religion, R.id.spin_Details_Category, R.id.spin_Details_politicallyExposedPerson}) {
            pick(spinner);
        }
        next();
        type(R.id.edit_Details_emailID, "kiran@example.com");
        type(R.id.edit_Details_monthlyIncome, "25000");
        type(R.id.edit_Details_netWorth, "400000");
        next();
        type(R.id.edit_Details_doorFlatBuildingSociety, "12 Lake View");
        type(R.id.edit_Details_postCode, postCode);
        StartSupport.waitFor(() -> !text(R.id.edit_Details_mandalDistrict).isEmpty());
        pick(R.id.spin_Details_State);
    }

    static void open(String screenState) {
        main = Robolectric.buildActivity(MainScreenStateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainScreenStateActivity.class).putExtra("screen_state", screenState)).setup().get();
        StartSupport.waitFor(() -> true);
    }

    static void pick(int spinner) {
        Spinner view = main.findViewById(spinner);
        view.setSelection(1);
        // the frame after the tap lays the spinner out, which tells its listener
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 500, 100);
        StartSupport.waitFor(() -> true);
    }

    static void type(int view, String text) {
        ((TextView) main.findViewById(view)).setText(text);
    }

    static String text(int view) {
        return ((TextView) main.findViewById(view)).getText().toString();
    }

    static void date(int view, int year, int month, int day) {
        main.findViewById(view).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartSupport.waitFor(() -> true);
    }

    /** The nominee page as the applicant fills it in; both forms name its views alike, "Details" or "Review" in the middle. */
    static void nominee(String form) {
        pick(id("spin_" + form + "_relCode"));
        pick(id("spin_" + form + "_relativePrefix"));
        String[][] fields = {{"relativeName", "Suresh"}, {"motherName", "Lata"}, {"nomineeName", "Meena"}, {"nomineeAddress1", "12 Lake View"},
                {"nomineeAddress2", "403001"}, {"nomineeAddress3", "Altinho"}, {"nomineeAddress4", "Goa"}};
        for (String[] field : fields) {
            type(id("edit_" + form + "_" + field[0]), field[1]);
        }
        pick(id("spin_" + form + "_relationWithActHolder"));
        date(id("tv_" + form + "_nomineeDOB"), 1965, 1, 3);
    }

    private static int id(String name) {
        return main.getResources().getIdentifier(name, "id", main.getPackageName());
    }

    static void next() {
        main.findViewById(R.id.btn_next).performClick();
        StartSupport.waitFor(() -> true);
    }

    /** Sends an action of the account-opening service as the app does and returns the decrypted reply. */
    static JSONObject call(String action, String... namesAndValues) throws Exception {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        Map<String, String> body = new HashMap<>();
        body.put("data", CryptoUtil.encrypt(values));
        ApiService api = new ApiService();
        String reply = ((retrofit2.Call<String>) ApiService.class.getMethod(action, Map.class, String.class).invoke(api, body, MOBILE)).execute().body();
        return new JSONObject(CryptoUtil.decrypt(new JSONObject(reply).getString("data")));
    }

    /** The application's screen state on the server. */
    static String state() throws Exception {
        return call("requestKycStatus").getString("screen_state");
    }

    /** The bank officer's KYC decision, sent to the stand-in's back office. */
    static JSONObject decide(String decision) throws Exception {
        HttpsURLConnection post = (HttpsURLConnection) new URL("https://insta-digi.example/disa/bank/kycDecision").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(new JSONObject().put("mobile_no", MOBILE).put("decision", decision).put("reason", "Signature does not match the PAN card")
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The OTP login of the account opening, up to the state router it opens. */
    static void login() throws Exception {
        // the OTP screen opens the next one only with every permission AppUsePermissionActivity asked for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_Login_mobNo)).setText(MOBILE);
        login.findViewById(R.id.btn_Login_submit).performClick();
        StartSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        CustomerOTPVerificationActivity otp = Robolectric.buildActivity(CustomerOTPVerificationActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        AccountOpeningTest.enter(otp, AccountsSupport.lastOtp(MOBILE));
        StartSupport.waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainScreenStateActivity.class, shadowOf(otp).getNextStartedActivity()).setup().get();
        StartSupport.waitFor(() -> true);
    }
}
