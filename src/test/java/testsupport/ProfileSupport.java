package testsupport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.CryptoHelper;
import unnamed.RequestParams;
import unnamed.UiHelper;

/** Helpers of the registration, PIN and profile tests: a signed-in device's preferences, the SMS OTP. */
public final class ProfileSupport {
    private ProfileSupport() {
    }

    public static String enc(Context context, String value) {
        return CryptoHelper.encrypt(value, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getDeviceSeed(context))));
    }

    /** The preferences the login leaves for a customer on this device (android id, CIF, mobile, device id, bank). */
    public static Context signedIn(String cif, String mobile, String deviceId) {
        Application app = RuntimeEnvironment.getApplication();
        StartSupport.device(deviceId);
        HomeSupport.locate(app);
        AppPreferences.setAndroidid(app, "CSCB");
        AppPreferences.setHeaderlight(app, "#275599");
        AppPreferences.setSessiontime(app, 5);
        AppPreferences.setUserStatus(app, "2");
        AppPreferences.setBankId(app, enc(app, "CSCB"));
        AppPreferences.setAppBankname(app, enc(app, "Coastal State Co-operative Bank"));
        AppPreferences.setCifnumber(app, enc(app, cif));
        AppPreferences.setLoginCifnumber(app, enc(app, cif));
        AppPreferences.setMobileno(app, enc(app, mobile));
        AppPreferences.setMobileimei(app, enc(app, deviceId));
        return app;
    }

    /** The OTP of the last SMS sent to the mobile number. */
    public static String lastOtp(String mobile) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("cscb.sms")));
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).contains(" " + mobile + " ")) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("is (\\d{6})").matcher(lines.get(i));
                if (m.find()) {
                    return m.group(1);
                }
            }
        }
        throw new AssertionError("no OTP sent to " + mobile);
    }

    /**
     * Asha, signed in, with the bank's debit card and Aadhaar reset options on, picks an option of a PIN reset
     * options screen (OFMTPIN, OptionTPINReset): the screen it starts.
     */
    public static android.content.Intent option(Class<? extends Activity> options, int radio) {
        unnamed.AppPreferences.setMobSecurityQuestionByCard(signedIn("100245", "9876543210", "5f2c8a91d03b47e6"), "Yes");
        unnamed.AppPreferences.setMobSecurityQuestionByAadhar(RuntimeEnvironment.getApplication(), "Yes");
        Activity menu = org.robolectric.Robolectric.buildActivity(options).setup().get();
        click(menu, radio);
        click(menu, com.altetix.cscb.cscb.R.id.btn_option);
        return org.robolectric.Shadows.shadowOf(menu).getNextStartedActivity();
    }

    /** Types a new MPIN twice on a forgot-MPIN screen and submits it: the message of the dialog that answers. */
    public static String newMpin(Activity activity, String mpin) {
        type(activity, com.altetix.cscb.cscb.R.id.edit_mpin, mpin);
        type(activity, com.altetix.cscb.cscb.R.id.edit_conmpin, mpin);
        click(activity, com.altetix.cscb.cscb.R.id.btn_mpin_register);
        StartSupport.waitFor(() -> !dialogText().isEmpty());
        return dialogText();
    }

    /** Whether the bank now logs this device in with that MPIN. */
    public static boolean mpinAccepted(String deviceId, String mpin) {
        RequestParams login = new RequestParams();
        login.setImeiNumber(deviceId);
        login.setMpin(mpin);
        return HomeSupport.send("login_MOB", login).contains("userConfigurationDTO");
    }

    /** Whether the bank now accepts that TPIN of the customer. */
    public static boolean tpinAccepted(String cif, String tpin) {
        RequestParams check = new RequestParams();
        check.setCifNumber(cif);
        check.setTpin(tpin);
        return HomeSupport.send("check_TPIN_NEW_MOB", check).contains("userConfigurationDTO");
    }

    /** Types Asha's debit card (with that card PIN) into a PIN reset screen's card form and submits it. */
    public static void card(Activity activity, String cardPin) {
        type(activity, com.altetix.cscb.cscb.R.id.editCardNumber, "6071234567890123");
        type(activity, com.altetix.cscb.cscb.R.id.editCardExpiryDate, "08/29");
        type(activity, com.altetix.cscb.cscb.R.id.editCardCVV, "321");
        type(activity, com.altetix.cscb.cscb.R.id.editCardPin, cardPin);
        click(activity, com.altetix.cscb.cscb.R.id.btn_cardsubmit);
    }

    /** Picks the spinner's entry of that text, as a tap on it does. */
    public static void pick(Activity activity, int spinnerId, String text) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                AdapterView.OnItemSelectedListener l = spinner.getOnItemSelectedListener();
                l.onItemSelected(spinner, spinner.getSelectedView(), i, i);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * The security-question step of the forgot-MPIN/TPIN screens: picks the three questions, types the answers
     * and submits; with right answers the OTP step shows and the OTP the bank sent is typed and submitted.
     */
    public static void answer(Activity activity, String[] questions, String[] answers, String mobile) throws Exception {
        int[] spinners = {com.altetix.cscb.cscb.R.id.spin_selecctquestion, com.altetix.cscb.cscb.R.id.spin_selecctquestion1, com.altetix.cscb.cscb.R.id.spin_selecctquestion2};
        int[] edits = {com.altetix.cscb.cscb.R.id.edit_answer1, com.altetix.cscb.cscb.R.id.edit_answer2, com.altetix.cscb.cscb.R.id.edit_answer3};
        for (int i = 0; i < 3; i++) {
            pick(activity, spinners[i], questions[i]);
            type(activity, edits[i], answers[i]);
        }
        click(activity, com.altetix.cscb.cscb.R.id.btn_securityquest);
        StartSupport.waitFor(() -> !dialogText().isEmpty()
                || activity.findViewById(com.altetix.cscb.cscb.R.id.llay_otpregister).getVisibility() == View.VISIBLE);
        if (dialogText().isEmpty()) {
            type(activity, com.altetix.cscb.cscb.R.id.edit_otp, lastOtp(mobile));
            click(activity, com.altetix.cscb.cscb.R.id.btn_otp_register);
        }
    }

    /** The message of the result dialog on screen (DialogHelper's and the screens' own alert_custom_response), or "". */
    public static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView text = d != null && d.isShowing() ? d.findViewById(com.altetix.cscb.cscb.R.id.text_succesmsg) : null;
        return text != null ? text.getText().toString() : "";
    }

    public static void type(Activity activity, int id, String text) {
        ((android.widget.TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
    }
}
