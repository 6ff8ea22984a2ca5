/*
 * Runs a two-stage account activation screen. On creation it requests an OTP to the registered
 * mobile. A verified OTP leads to an Aadhaar OTP request, and a verified Aadhaar OTP triggers the
 * call that enables mobile banking. The step field routes both the resend link and the verify
 * button to the current stage's request, while cifNumber, primaryIdNumber and bankCode carry
 * values between calls. Each request posts a string map through MobileBankingApi, blocks touches
 * while it runs, and reads a status_code from an encoded JSON envelope; the last success hands
 * activationCallback to DialogHelper.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cscb.cscb.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class UserActivationFragment extends Fragment implements View.OnClickListener {
    /**
     * The layout that blinkView animates once the Aadhaar OTP has been sent.
     */
    RelativeLayout otpLayout;
    ProgressDialog progressDialog;
    /**
     * registrationType starts as the text "null", so sendOtp takes its account-number branch
     * unless the preference says CIFNUMBER. cifNumber is sent in every request and may be replaced
     * by the server's cif_no in sendOtp. bankCode is the first argument of every MobileBankingApi
     * call. primaryIdNumber stays null until verifyOtp succeeds.
     */
    String registrationType = "null", cifNumber = "", accountNumber = "", bankCode = "", unusedPlaceholder = "zero", primaryIdNumber, mobileNumber, maskedMobileNumber;
    Button activationButton, registerButton, cancelButton;
    TextView resendOtpText, descriptionText;
    EditText otpInput;
    View rootView;
    ProgressBar progressBar;
    /**
     * Colour string read from preferences and parsed with Color.parseColor. It tints the resend
     * link and the buttons, and is passed to the final alert.
     */
    private String themeColor;
    private UiHelper themeHelper;
    /**
     * Set only by the one-argument constructor and handed to DialogHelper when activation
     * succeeds; it is null with the no-argument constructor.
     */
    StringCallback activationCallback;
    /**
     * 1 while the mobile OTP is pending, 2 once verifyOtp succeeds. The resend and verify
     * listeners branch on it, and nothing here sets it back to 1.
     */
    int step = 1;
    ImageView hideEyeIcon, showEyeIcon;
    /**
     * Kept in fields so each animation's listener can start the other one.
     */
    AlphaAnimation fadeInAnimation, fadeOutAnimation;


    /**
     * Android recreates fragments through the no-argument constructor, so a recreated instance has
     * activationCallback null.
     */
    @SuppressLint("ValidFragment")
    public UserActivationFragment(StringCallback transactionCallback) {
        this.activationCallback = transactionCallback;

    }

    public UserActivationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated before the try so the catch below can still return the view when a later setup
        // step throws.
        rootView = inflater.inflate(R.layout.fragment_user_activation, container, false);
        try {
            themeColor = AppPreferences.getHeaderlight(getActivity());
            themeHelper = new UiHelper();
            progressDialog = new ProgressDialog(getActivity());
            activationButton = (Button) rootView.findViewById(R.id.btn_otp_register_actusr);
            registerButton = (Button) rootView.findViewById(R.id.btn_otp_register);
            registerButton.setText("VERIFY");
            Bundle extras = getArguments();

            bankCode = "CSCB";
            switch (bankCode) {
                case "SRGB":
                    bankCode = "SGB";
                    break;
                default:
                    bankCode = "CSCB";
                    break;
            }

            // Without arguments the identifiers keep their field defaults and mobileNumber stays
            // null. With arguments, a missing key yields the text "null".
            if (extras != null) {
                cifNumber = extras.getString("cif_id_intent", "null");
                accountNumber = extras.getString("cif_id_intent", "null");
                mobileNumber = extras.getString("str_mob_number", "null");

            }

            progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
            resendOtpText = (TextView) rootView.findViewById(R.id.text_resendotp);
            otpInput = (EditText) rootView.findViewById(R.id.edit_otp);
            // Color.parseColor throws on a malformed colour string, which sends setup to the outer
            // catch.
            resendOtpText.setTextColor(Color.parseColor(themeColor));

            themeHelper.applyTheme(activationButton, themeColor);
            themeHelper.applyTheme(registerButton, themeColor);
            showEyeIcon = (ImageView) rootView.findViewById(R.id.otp_eyeshow);
            hideEyeIcon = (ImageView) rootView.findViewById(R.id.otp_eyehide);
            descriptionText = (TextView) rootView.findViewById(R.id.text_otp_descrption);
            cancelButton = (Button) rootView.findViewById(R.id.btn_otpcancel);

            otpLayout = (RelativeLayout) rootView.findViewById(R.id.llay_otpregister);
            showEyeIcon.setOnClickListener(this);
            hideEyeIcon.setOnClickListener(this);

            cancelButton.setOnClickListener(this);
            CryptoHelper cryptoHelper = new CryptoHelper();
            try {
                // If mobileNumber is null, replaceAll throws here; the catch swallows it and
                // maskedMobileNumber stays null.
                registrationType = AppPreferences.getRegistrationBased(getActivity());
                // Each digit with at least two digits before it and three after becomes X. For
                // example, 9876543210 becomes 98XXXXX210, so only the first two and last three
                // digits stay visible.
                maskedMobileNumber = mobileNumber.replaceAll("(?<=\\d{2})\\d(?=\\d{3})", "X");
            } catch (Exception e) {
                e.getMessage();
            }
            // The first OTP is requested as soon as the view is built, before the user does
            // anything.
            sendOtp();
            // Resend repeats the request for the current stage: the mobile OTP in step 1, the
            // Aadhaar OTP in step 2.
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (step == 1) {
                        sendOtp();
                    } else if (step == 2) {
                        requestAadhaarOtp();
                    }

                }
            });
            // Verify sends a request only when validateOtp accepts the input, and then targets the
            // current stage.
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (validateOtp()) {
                        if (step == 1) {
                            verifyOtp();
                        } else if (step == 2) {
                            verifyAadhaarOtp();
                        }
                    }
                }
            });

            return rootView;
        } catch (
                Exception e)

        {
            // Listeners set before the failing step stay wired, later ones do not; the view is
            // still returned so the fragment can display.
            Toast.makeText(getActivity(), getString(R.string.somethingwrongnet1), Toast.LENGTH_SHORT).show();
            return rootView;
        }
    }


    /**
     * Builds a 50 ms fade-in and a 50 ms fade-out, each delayed 5000 ms. The listeners read the
     * animation fields when an animation ends, so a newer blinkView call swaps the animation they
     * start.
     */
    void blinkView(final RelativeLayout layout, boolean startWithFadeIn) {
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(50);
        fadeInAnimation.setStartOffset(5000);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(50);
        fadeOutAnimation.setStartOffset(5000);
        if (startWithFadeIn) {
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {


                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // With startWithFadeIn true, the end of the fade-in starts the fade-out.
                    layout.startAnimation(fadeOutAnimation);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {


                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // With startWithFadeIn false, the end of the fade-out starts the fade-in.
                    layout.startAnimation(fadeInAnimation);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The fade-in is started here, so the layout goes from transparent to opaque over 50
            // ms after the 5000 ms offset.
            layout.startAnimation(fadeInAnimation);
        }
    }

    //sending otp to activate user
    public void sendOtp() {
        Map<String, String> data = new HashMap<String, String>();
        try {
            // Progress goes on before the request. Every callback path and the catch turn it off,
            // except the early return taken once the fragment is detached.
            showProgress(true);

            // CIFNUMBER (any case) sends cif_no with registrationWithCif 1. Any other value sends
            // the same cifNumber under acc_no with registrationWithCif 0.
            if (registrationType.equalsIgnoreCase("CIFNUMBER")) {

                data.put("cif_no", cifNumber);
                data.put("registrationWithCif", "1");
            } else {
                data.put("acc_no", cifNumber);
                data.put("registrationWithCif", "0");
            }

            // For example, a masked number of 98XXXXX210 makes the text end in +9198XXXXX210.
            descriptionText.setText(getString(R.string.user_activation_otp_msg) + " " + "+91" + maskedMobileNumber);

            // enqueue runs the call asynchronously, so sendOtp returns before any callback.
            // Retrofit on Android delivers callbacks on the main thread, where the toasts and view
            // changes are made.
            new MobileBankingApi().sendOtp(bankCode,
                    data).enqueue(new ApiCallback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // A reply that comes after the user has left this screen has nowhere to be shown.
                    if (!isAdded()) return;
                    // Only HTTP 200 is parsed; any other code shows the generic error toast.
                    if (response.code() == 200) {
                        String sResponse = response.body();
                        // Parse the JSON response

                        try {
                            // The real payload sits encoded under "data". It is decoded and parsed
                            // a second time before status_code is read. A JSONException at any
                            // stage shows an error toast and falls through to showProgress(false).
                            String strData = new JSONObject(sResponse).getString("data");
                            strData = ResponseDecoder.decode(strData);

                            JSONObject jsonResponse = new JSONObject(strData);
                            if (jsonResponse.getString("status_code").equals("1")) {
                                // For account-number registration the reply carries the customer's
                                // CIF, which replaces cifNumber for every later request.
                                if (!registrationType.equalsIgnoreCase("CIFNUMBER")) {
                                    cifNumber = jsonResponse.getString("cif_no");
                                }
                                Log.d("APIRESP-decode", "api_name:send-otp");
                                Toast.makeText(getActivity(), getString(R.string.user_activation_otp_msg), Toast.LENGTH_LONG).show();

                                showProgress(false);
                                return;

                            } else {
                                // A status other than 1 shows the server message, opens SSS with
                                // CLEAR_TOP and NEW_TASK, and finishes the current activity.
                                Toast.makeText(getActivity(), jsonResponse.getString("message"), Toast.LENGTH_SHORT).show();
                                showProgress(false);
                                Intent intent = new Intent(getActivity(), SSS.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                getActivity().finish();
                                return;
                            }
                        } catch (JSONException e) {
                            String errorMessage = e.getMessage();
                            Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();

                    }
                    // Reached after a JSONException or a non-200 code.
                    showProgress(false);
                }


                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Same detach guard as onResponse; it also keeps getActivity() from being used
                    // once it can be null.
                    if (!isAdded()) return;
                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    showProgress(false);
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.somethingwrongnet1), Toast.LENGTH_SHORT).show();
            String errorMessage = e.getMessage();
            showProgress(false);

        }

    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches, so nothing can be pressed while a
     * request runs. Each showProgress(true) needs a later showProgress(false), or the screen stays
     * frozen. getActivity() must be non-null here.
     */
    void showProgress(boolean status) {
        if (status) {
            progressBar.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        } else {
            progressBar.setVisibility(View.GONE);

            getActivity().getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

    }

    //sending otp to activate user using aadhar
    private void requestAadhaarOtp() {
        // Reached from verifyOtp's success and from the resend link in step 2. It relies on
        // primaryIdNumber, which verifyOtp stores.
        Map<String, String> data = new HashMap<String, String>();
        String strOtp = otpInput.getText().toString();
        try {

            showProgress(true);

            data.put("primary_id_number", primaryIdNumber);
            data.put("cif_no", cifNumber);

            new MobileBankingApi().requestAadhaarOtp(bankCode,
                    data).enqueue(new ApiCallback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (!isAdded()) return;
                    if (response.code() == 200) {
                        String sResponse = response.body();
                        // Parse the JSON response

                        try {
                            // Same envelope as the send-OTP reply: the data field is decoded and
                            // parsed again before status_code is read.
                            String strData = new JSONObject(sResponse).getString("data");
                            strData = ResponseDecoder.decode(strData);

                            JSONObject jsonResponse = new JSONObject(strData);
                            if (jsonResponse.getString("status_code").equals("1")) {
                                // On success the OTP area is faded in and the description switches
                                // to the Aadhaar OTP text.
                                blinkView(otpLayout, false);
                                descriptionText.setText(getString(R.string.user_adhaar_otp_msg));
                                Log.d("APIRESP-decode", "api_name:get-aadhar-otp");
                                Toast.makeText(getActivity(), getString(R.string.user_adhaar_otp_msg), Toast.LENGTH_SHORT).show();

                                showProgress(false);
                                return;
                            } else {
                                // A failed Aadhaar OTP request leaves step at 2, so the resend
                                // link retries this request.
                                Toast.makeText(getActivity(), jsonResponse.getString("message"), Toast.LENGTH_SHORT).show();
                                showProgress(false);
                                return;
                            }
                        } catch (JSONException e) {
                            String errorMessage = e.getMessage();
                            Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                    showProgress(false);

                }


                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (!isAdded()) return;
                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    showProgress(false);
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.somethingwrongnet1), Toast.LENGTH_SHORT).show();
            String errorMessage = e.getMessage();
            showProgress(false);

        }

    }

    /**
     * Checks the trimmed text only for emptiness and a six-character minimum. Blank gives
     * err_msg_otp, 12345 gives err_msg_otpdigit, and 123456 or longer passes and clears the error.
     * The verify calls send the untrimmed text.
     */
    private boolean validateOtp() {

        String otp = otpInput.getText().toString().trim();
        if (otp.isEmpty()) {
            // Moves focus to the OTP field so the error shown next is in view.
            InputValidator.focusView(otpInput, getActivity());
            otpInput.setError(getString(R.string.err_msg_otp));
            return false;
        } else {
            if (otp.length() < 6) {
                InputValidator.focusView(otpInput, getActivity());
                otpInput.setError(getString(R.string.err_msg_otpdigit));
                return false;
            } else otpInput.setError(null);

        }


        return true;
    }

    @Override
    public void onClick(View v) {
        // Handles the two eye icons and the cancel button, which onCreateView registers with this
        // listener.
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().finish();
                break;
            case R.id.otp_eyehide:
                // Tapping the hide icon reveals the OTP: the hide icon gives way to the show icon
                // and the field shows plain digits.
                hideEyeIcon.setVisibility(View.GONE);
                showEyeIcon.setVisibility(View.VISIBLE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.otp_eyeshow:
                // Tapping the show icon masks the OTP again and brings back the hide icon.
                hideEyeIcon.setVisibility(View.VISIBLE);
                showEyeIcon.setVisibility(View.GONE);
                otpInput.setInputType(
                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.btn_otpcancel:
                getActivity().finish();
                break;
        }
    }

    /**
     * Sends the typed OTP, stan 0, cif_no and primaryIdNumber. On success it leaves progress and
     * the touch block on and calls enableMobileBanking, whose callback turns them off.
     */
    private void verifyAadhaarOtp() {
        Map<String, String> data = new HashMap<String, String>();
        String strOtp = otpInput.getText().toString();
        try {

            showProgress(true);
            data.put("otp", strOtp);
            data.put("stan", "0");

            data.put("cif_no", cifNumber);
            data.put("primary_id_number", primaryIdNumber);

            new MobileBankingApi().verifyAadhaarOtp(bankCode,
                    data).enqueue(new ApiCallback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (!isAdded()) return;
                    if (response.code() == 200) {
                        String sResponse = response.body();
                        // Parse the JSON response

                        try {
                            String strData = new JSONObject(sResponse).getString("data");
                            strData = ResponseDecoder.decode(strData);

                            JSONObject jsonResponse = new JSONObject(strData);
                            if (jsonResponse.getString("status_code").equals("1")) {
                                Log.d("APIRESP-decode", "api_name:verify-aadhar-otp");
                                otpInput.getText().clear();
                                enableMobileBanking();
                                return;
                            } else {
                                // A message equal to "incorrect otp", ignoring case, marks the
                                // field so the user can retype. Any other failure message is shown
                                // as a toast.
                                if (jsonResponse.getString("message").equalsIgnoreCase("incorrect otp")) {
                                    otpInput.setError("Enter Correct OTP");
                                } else {
                                    Toast.makeText(getActivity(), jsonResponse.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                            showProgress(false);
                            return;

                        } catch (JSONException e) {
                            String errorMessage = e.getMessage();
                            Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                    showProgress(false);

                }


                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (!isAdded()) return;
                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    showProgress(false);
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.somethingwrongnet1), Toast.LENGTH_SHORT).show();
            String errorMessage = e.getMessage();
            showProgress(false);

        }

    }

    /**
     * Sends the device model, manufacturer and SDK level with the OTP and cifNumber. For example,
     * on an SDK 30 device device_os_version is "30".
     */
    private void verifyOtp() {
        Map<String, String> data = new HashMap<String, String>();
        String strOtp = otpInput.getText().toString();
        try {
            String strDeviceModel = Build.MODEL;
            String strDeviceManufacturer = Build.MANUFACTURER;
            int intAndroidVersion = Build.VERSION.SDK_INT;

            showProgress(true);
            data.put("device_model", strDeviceModel);
            data.put("device_manufacturer", strDeviceManufacturer);
            data.put("device_os_version", String.valueOf(intAndroidVersion));
            data.put("otp", strOtp);

            data.put("cif_no", cifNumber);
            // Compared ignoring case. Any other value, including the default text "null", leaves
            // acc_no out.
            if (registrationType.equalsIgnoreCase("ACCOUNTNUMBER")) {
                data.put("acc_no", accountNumber);

            }

            new MobileBankingApi().verifyOtp(bankCode,
                    data).enqueue(new ApiCallback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (!isAdded()) return;
                    if (response.code() == 200) {
                        String sResponse = response.body();
                        // Parse the JSON response

                        try {
                            String strData = new JSONObject(sResponse).getString("data");
                            strData = ResponseDecoder.decode(strData);

                            JSONObject jsonResponse = new JSONObject(strData);
                            if (jsonResponse.getString("status_code").equals("1")) {
                                Log.d("APIRESP-decode", "api_name:verify-otp");
                                // Both Aadhaar calls send primaryIdNumber, so it is stored before
                                // requestAadhaarOtp runs.
                                primaryIdNumber = jsonResponse.getString("primary_id_number");
                                otpInput.getText().clear();
                                Toast.makeText(getActivity(), "OTP Verified Successfully", Toast.LENGTH_SHORT).show();
                                // step moves to 2 before the Aadhaar request, so resend and verify
                                // target the Aadhaar stage even if that request fails.
                                step = 2;
                                // Cleared here and set again at once by requestAadhaarOtp.
                                showProgress(false);
                                requestAadhaarOtp();
                                return;
                            } else {
                                if (jsonResponse.getString("message").equalsIgnoreCase("incorrect otp")) {
                                    otpInput.setError("Enter Correct OTP");
                                } else {
                                    Toast.makeText(getActivity(), jsonResponse.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                                showProgress(false);
                                return;
                            }
                        } catch (JSONException e) {
                            String errorMessage = e.getMessage();
                            // A parse failure also clears the typed OTP before the error toast.
                            otpInput.getText().clear();
                            Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                    showProgress(false);

                }


                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (!isAdded()) return;
                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    showProgress(false);
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.somethingwrongnet1), Toast.LENGTH_SHORT).show();
            String errorMessage = e.getMessage();
            showProgress(false);

        }

    }

    //finally enabling user mobile activation
    private void enableMobileBanking() {
        // Final call: cif_no with mobile_banking 1. It is reached only after verifyAadhaarOtp
        // succeeds, with the touch block still on from that request.
        Map<String, String> data = new HashMap<String, String>();
        try {
            showProgress(true);
            // Sets FLAG_NOT_TOUCHABLE again on top of showProgress(true); the single
            // showProgress(false) in each callback path clears it.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            data.put("cif_no", cifNumber);
            data.put("mobile_banking", "1");

            themeHelper.showLoader(getActivity());
            new MobileBankingApi().enableMobileBanking(bankCode,
                    data).enqueue(new ApiCallback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (!isAdded()) return;
                    if (response.code() == 200) {
                        String sResponse = response.body();
                        // Parse the JSON response

                        try {
                            String strData = new JSONObject(sResponse).getString("data");
                            strData = ResponseDecoder.decode(strData);

                            JSONObject jsonResponse = new JSONObject(strData);
                            if (jsonResponse.getString("status_code").equals("1")) {
                                Log.d("APIRESP-decode", "api_name:enable-mobil-banking");
                                // The alert gets activationCallback, the theme helper and colour,
                                // and the success string as both of its text arguments.
                                DialogHelper.showActivationAlert(activationCallback, themeHelper, themeColor, getActivity(),
                                        getActivity().getString(R.string.user_activation_success),
                                        getActivity().getString(R.string.user_activation_success));

                            } else {
                                Toast.makeText(getActivity(), jsonResponse.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                            showProgress(false);
                            return;

                        } catch (JSONException e) {
                            String errorMessage = e.getMessage();
                        }


                    } else {
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();

                    }
                    showProgress(false);
                }


                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A network or conversion failure gives the generic toast and lifts the touch
                    // block.
                    if (!isAdded()) return;
                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    showProgress(false);
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.somethingwrongnet1), Toast.LENGTH_SHORT).show();
            String errorMessage = e.getMessage();
            showProgress(false);

        }

    }


}
