/*
 * Asks for the user's TPIN, sends it to the server with the stored customer number, and on an
 * accepted reply replaces itself with ManageBeneficiaryCedgeFragment in frame1, adding the change
 * to the back stack. onAttach keeps the context that every later step uses. onCreateView builds
 * the helpers, decrypts the bank code, customer number and option list from preferences, and
 * routes every clickable view to onClick. submitTpin starts a ServerRequestTask whose reply
 * reaches responseListener, which sorts the reply and shows dialogs that carry sessionListener.
 * Both responseListener callbacks undo the progress dialog and the disabled submit button that
 * submitTpin sets up.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.altetix.cedge.cedge.activity.NAP;
import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cedge.cedge.frag_profile.ForgotTpinActivity;
import com.altetix.cedge.cedge.frag_profile.OptionTPINReset;
import com.altetix.cscb.cscb.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageBeneficiaryFragment extends Fragment implements View.OnClickListener {
    private Button submitButton;
    private CoordinatorLayout rootLayout;
    private EditText passwordField;
    private ImageView eyeShowIcon, eyeHideIcon;
    /**
     * Stays empty until onCreateView decrypts it. bankCode only drives the TPIN-expired check,
     * while customerNumber is sent with the request and compared with the JSON reply.
     */
    private String bankCode = "";
    private String customerNumber = "";
    private String themeColor;
    /**
     * tpinResetOption picks the activity in openForgotTpin. forgotTpinOption is the decrypted
     * option list, and containing "MOB_ForgotTPinOption" hides the forgot-TPIN link.
     */
    String tpinResetOption, forgotTpinOption;
    private NetworkChecker networkChecker;
    private UiHelper uiStyler;
    private FragmentNavigator2 navigator;
    /**
     * Set in onAttach. The listeners below use it, so they depend on the fragment having been
     * attached.
     */
    private Context context;

    /**
     * Passed to every dialog in this file. It clears the TPIN field whatever string it gets, then
     * acts only on LOGOUT and MPINEXPIRE, compared ignoring case. Any other string, such as ALERT,
     * ERROR or INTERNET, only clears the field.
     */
    private final StringCallback sessionListener = new StringCallback() {
        @Override
        public void accept(String s) {
            passwordField.setText("");
            passwordField.getText().clear();
            if (s.equalsIgnoreCase("LOGOUT")) {
                // Pops this fragment off the back stack before navigateToLogin clears the task and
                // finishes the activity.
                getActivity().getSupportFragmentManager().popBackStack();
                navigateToLogin();
            } else if (s.equalsIgnoreCase("MPINEXPIRE")) {
                // The "profilepage" extra tells NAP which page started it.
                Intent intent = new Intent(context, NAP.class);
                intent.putExtra("FromWhichPage", "profilepage");
                startActivity(intent);
            }
        }
    };
    /**
     * Gets the outcome of the check_TPIN_NEW_MOB request started in submitTpin. Either callback
     * closes the progress dialog and re-enables submit, so the user can try again.
     */
    private final ApiResponseListener responseListener = new ApiResponseListener() {
        @Override
        public void onError(String errorMessage) {
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);

            DialogHelper.showResponseWithBankError(sessionListener, uiStyler, themeColor, context, errorMessage, "ERROR");
        }

        @Override
        public void onResponse(String errorCode, String response) {
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);
            // The reply's status is taken from its first 5 characters, or from its first 7 when
            // the length is not 5 (a shorter reply is taken whole).
            String[] split = errorCode.split(" ", 2);
            String substring;
            // The status word must fall within the first seven characters. For example, "SUCCESS:
            // ok" gives "SUCCESS" and "ALERT" gives "ALERT". A JSON reply starting with "{"
            // matches none of the three words and so reaches the JSON branch.
            if (errorCode.length() > 0) {
                if (errorCode.length() == 5) {
                    substring = errorCode.substring(0, 5);
                } else {
                    substring = errorCode.substring(0, Math.min(7, errorCode.length()));
                }
            } else {
                substring = errorCode;
            }

            // The checks use contains without regard to case, and they run in order: SUCCESS, then
            // ALERT, then ERROR.
            if (substring.toLowerCase().contains("SUCCESS".toLowerCase())) {
                passwordField.setText("");
                passwordField.getText().clear();
                ManageBeneficiaryCedgeFragment fragment = new ManageBeneficiaryCedgeFragment();
                navigator.prepare(context, fragment);
                getParentFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame1, fragment)
                        .addToBackStack(null)
                        .commit();
            } else if (substring.toLowerCase().contains("ALERT".toLowerCase())) {
                // This holds only for bank codes AJMSB or KHDC and that exact expiry text. It
                // swaps the tag to MPINEXPIRE so that sessionListener opens NAP.
                if ((bankCode.equalsIgnoreCase("AJMSB") || bankCode.equalsIgnoreCase("KHDC"))
                        && errorCode.contains("TPIN has been expired, Use Forgot TPIN option to reset")) {
                    DialogHelper.showResponseWithBankError(sessionListener, uiStyler, themeColor, context, "TPIN has been expired. Please click and Set New TPIN", "MPINEXPIRE");
                } else {
                    // The alert text is whatever follows the first space, with colons removed. An
                    // ALERT reply with no space is shown whole.
                    DialogHelper.showResponseWithBankError(sessionListener, uiStyler, themeColor, context, (split.length > 1 ? split[1] : errorCode).replace(":", ""), "ALERT");
                }
            } else if (substring.toLowerCase().contains("ERROR".toLowerCase())) {
                // Unlike ALERT, an ERROR reply is shown whole, prefix included.
                DialogHelper.showResponseWithBankError(sessionListener, uiStyler, themeColor, context, errorCode, "ERROR");
            } else {
                // Any other reply is parsed as JSON. The screen moves on only when
                // userConfigurationDTO.bankCustomerNumber equals customerNumber, ignoring case.
                // Otherwise a LOGOUT-tagged dialog sends the user back to login.
                try {
                    JSONObject jsonObject = new JSONObject(errorCode);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("userConfigurationDTO");

                    if (customerNumber.equalsIgnoreCase(jsonObject2.optString("bankCustomerNumber"))) {
                        passwordField.setText("");
                        passwordField.getText().clear();
                        ManageBeneficiaryCedgeFragment fragment = new ManageBeneficiaryCedgeFragment();
                        navigator.prepare(context, fragment);
                        getParentFragmentManager()
                                .beginTransaction()
                                .replace(R.id.frame1, fragment)
                                .addToBackStack(null)
                                .commit();
                    } else {
                        DialogHelper.showResponseWithBankError(sessionListener, uiStyler, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (JSONException e) {
                    e.getMessage();
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    /**
     * NEW_TASK together with CLEAR_TASK starts SSS as the only activity of a fresh task. The
     * finish call then closes the current activity.
     */
    private void navigateToLogin() {
        Intent intent = new Intent(context, SSS.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Clears the typed TPIN before leaving, so it is not there when the user returns.
     */
    private void openForgotTpin() {
        passwordField.setText("");
        passwordField.getText().clear();
        // The reset setting must be exactly "Yes", in any case, to open OptionTPINReset; any other
        // value opens ForgotTpinActivity.
        Intent intent = tpinResetOption.equalsIgnoreCase("Yes") ?
                new Intent(context, OptionTPINReset.class) :
                new Intent(context, ForgotTpinActivity.class);
        startActivity(intent);
    }

    /**
     * Proceeds only when getNetworkStatus returns 0. Any other value shows an INTERNET-tagged
     * dialog and sends nothing.
     */
    private void submitTpin() {
        if (networkChecker.getNetworkStatus(context) == 0) {
            // validateTpin receives the field and rootLayout, and the request is built only when
            // it returns true.
            if (InputValidator.validateTpin(passwordField, context, rootLayout)) {
                String tpin = passwordField.getText().toString().trim();
                uiStyler.hideKeyboard(context);
                DialogHelper.showProgressDialog(context);
                // Disabling submit blocks a second request until a responseListener callback turns
                // it back on.
                submitButton.setEnabled(false);
                RequestParams requestParams = new RequestParams();
                requestParams.setCustomerNumber(customerNumber);
                requestParams.setTpin(tpin);
                // The request carries the customer number, the trimmed TPIN and the type
                // "ManageBeneficiary".
                requestParams.setRequestType("ManageBeneficiary");
                ServerRequestTask serverRequestTask = new ServerRequestTask(context, responseListener, "https://mobile.example/api/check_TPIN_NEW_MOB", "check_TPIN_NEW_MOB", requestParams);
                serverRequestTask.execute();
            }
        } else {
            DialogHelper.showResponseWithBankError(sessionListener, uiStyler, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    @Override
    public void onClick(View v) {
        // Both eye icons swap visibility with each other and then reset the field's input type,
        // keeping the number class in both cases.
        switch (v.getId()) {
            case R.id.img_back:
                // Back pops this fragment, whereas Home finishes the whole activity.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.img_home:
                getActivity().finish();
                break;
            case R.id.btn_submit:
                submitTpin();
                break;
            case R.id.forgetpassword:
                openForgotTpin();
                break;
            case R.id.tpin_eyeshow:
                eyeHideIcon.setVisibility(View.VISIBLE);
                eyeShowIcon.setVisibility(View.GONE);
                passwordField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.tpin_eyehide:
                eyeHideIcon.setVisibility(View.GONE);
                eyeShowIcon.setVisibility(View.VISIBLE);
                passwordField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs after onAttach, so context is already set for the preference reads and the
        // decryption below.
        View view = inflater.inflate(R.layout.frag_manage_beneficiary, container, false);

        networkChecker = new NetworkChecker();
        uiStyler = new UiHelper();
        navigator = new FragmentNavigator2();

        tpinResetOption = AppPreferences.getMobSecurityQuestionByCard(context);

        // loadSettings runs before getHeaderlight reads the theme colour.
        AppPreferences.loadSettings(context);
        themeColor = AppPreferences.getHeaderlight(context);

        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Stored values are decrypted with a key built from the Android ID and a hash of the
            // device token. If that fails, bankCode and customerNumber stay empty.
            bankCode = cryptoHelper.decrypt(
                    AppPreferences.getBankId(context),
                    CryptoHelper.generateKey(
                            AppPreferences.getAndroidid(context),
                            UiHelper.hash(UiHelper.getDeviceToken(context))
                    )
            );
            // The key is built again from the same Android ID and device-token hash. If the first
            // decrypt throws, this line is skipped, and customerNumber stays empty.
            customerNumber = cryptoHelper.decrypt(
                    AppPreferences.getCifnumber(context),
                    CryptoHelper.generateKey(
                            AppPreferences.getAndroidid(context),
                            UiHelper.hash(UiHelper.getDeviceToken(context))
                    )
            );
        } catch (Exception e) {

        }

        TextView forgotTpinText = (TextView) view.findViewById(R.id.forgetpassword);
        RelativeLayout headerLayout = (RelativeLayout) view.findViewById(R.id.rlay_header);
        TextView headerTitle = (TextView) view.findViewById(R.id.text_header);
        RelativeLayout backButton = (RelativeLayout) view.findViewById(R.id.img_back);
        eyeShowIcon = (ImageView) view.findViewById(R.id.tpin_eyeshow);
        eyeHideIcon = (ImageView) view.findViewById(R.id.tpin_eyehide);

        headerTitle.setText(getString(R.string.manage_Beneficary));
        RelativeLayout homeButton = (RelativeLayout) view.findViewById(R.id.img_home);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        passwordField = (EditText) view.findViewById(R.id.edit_profile_password);
        rootLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);

        submitButton.setOnClickListener(this);
        forgotTpinText.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        eyeShowIcon.setOnClickListener(this);
        eyeHideIcon.setOnClickListener(this);

        // themeColor must be a string that Color.parseColor accepts, such as "#RRGGBB", because
        // the header and the link are coloured with it.
        uiStyler.styleButton(submitButton, themeColor);
        uiStyler.applyThemeColor(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        forgotTpinText.setTextColor(Color.parseColor(themeColor));

        // Input goes through the app's own filter and is cut to at most 6 characters.
        passwordField.setFilters(new InputFilter[]{InputFilters.createFilter(), new InputFilter.LengthFilter(6)});

        // The option list is decrypted with the same device-derived key. If decryption fails, or
        // the token is missing, the forgot-TPIN link stays visible.
        String encryptedForgotTpinOption = AppPreferences.getBankdisableOptionsList(context);
        try {
            forgotTpinOption = cryptoHelper.decrypt(encryptedForgotTpinOption,
                    CryptoHelper.generateKey(
                            AppPreferences.getAndroidid(context),
                            UiHelper.hash(UiHelper.getDeviceToken(context))
                    )
            );
            if (forgotTpinOption != null && forgotTpinOption.contains("MOB_ForgotTPinOption")) {
                forgotTpinText.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Closes any progress or alert dialog so that none stays open after the fragment is gone.
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        super.onDestroy();
    }
}
