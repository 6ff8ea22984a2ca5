/*
 * Shows two account-opening choices and, on a tap, posts an encrypted request for flow 2 or flow 3
 * to the server. onCreateView inflates the layout, calls bindViews to load the shared preferences
 * and find the cards and buttons, then wires the click listeners. Each start method shows a
 * cancelable loading dialog, encrypts a map holding the flow number, wraps it under "data" and
 * sends it with the stored mobile number. On an HTTP 200 reply whose decrypted status_code is "1",
 * the returned app_flow is saved under "appFlow" and SuccessFragment replaces the main frame;
 * otherwise a toast shows the server message or a general error.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Offers two account-opening paths. The card and the button for a path start the same flow. Both
 * Transformation methods are no-ops: transform returns null, and updateDiskCacheKey adds nothing.
 */
public class DigitalSavingsAccountFragment extends Fragment implements Transformation {
    CardView aadhaarCard;
    CardView nonAadhaarCard;
    SessionHelper helper;
    View rootView;
    /**
     * Set in bindViews; both start methods read mobile_no from it, so they depend on onCreateView
     * having run.
     */
    SharedPreferences prefs;
    /**
     * Created anew on each successful response, just before appFlow is written.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Filled from the arguments under param1 and param2 in onCreate, and only when arguments
     * exist.
     */
    private String paramOne;
    private String paramTwo;
    private Button aadhaarButton;
    private Button nonAadhaarButton;

    /**
     * Requests flow 2. Everything up to enqueue runs on the caller's thread, and the reply arrives
     * later through the callback.
     */
    private void startFlowTwo()

    {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        // Cancelable, so the user can close the loading dialog with back; nothing here cancels the
        // request when that happens.
        dialogBuilder.setCancelable(true);

        dialogBuilder.setView(R.layout.layout_loading_dialog);

        final AlertDialog dialog = dialogBuilder.create();

        // A transparent window background leaves only the loading layout visible; requireNonNull
        // throws at once if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        ApiService apiService = new ApiService();

        // Null when mobile_no was never stored; it is passed on unchanged.
        String mobileNo = prefs.getString("mobile_no", null);

        Map<String, String> initJson = new HashMap<String, String>();

        initJson.put("flow", "2");

        // The flow map is encrypted first and the ciphertext becomes the value of data, so the
        // body sent is {data: ciphertext}.
        String initialJsonEncrypted = CryptoUtil.encrypt(initJson);


        Map<String, String> requestJson = new HashMap<String, String>();

        requestJson.put("data", initialJsonEncrypted);

        Call<String> apiCall = apiService.sendRequest(requestJson, mobileNo);

        apiCall.enqueue(new ApiCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<String> call, Response<String> response) {


                // Dismissed before any checks, so the spinner closes on every outcome, including
                // failures in the parsing below.
                dialog.dismiss();
                // Only HTTP 200 bodies are parsed. Any other code shows the general error message,
                // unless the user has left this screen and it has nowhere to be shown.
                if (response.code() == HttpURLConnection.HTTP_OK) {

                    String apiResponseString = response.body();


                    // A JSON, decryption or missing-key exception in this block is swallowed, and
                    // the user then sees no message after the dialog closes.
                    try {
                        // The reply has the same shape as the request: an outer JSON whose data
                        // string decrypts to an inner JSON carrying status_code.
                        JSONObject apiResponseJson = new JSONObject(apiResponseString);

                        String encryptedData = apiResponseJson.getString("data");

                        String decryptedData = CryptoUtil.decrypt(encryptedData);

                        JSONObject dataJson = new JSONObject(decryptedData);

                        String statusCode = dataJson.getString("status_code");


                        // Compared case-insensitively with "1"; any other value, for example "0",
                        // shows the server's message field instead.
                        if (statusCode.equalsIgnoreCase("1")) {

                            String appFlow = dataJson.getString("app_flow");

                            prefsEditor = prefs.edit();

                            prefsEditor.putString("appFlow", appFlow);

                            prefsEditor.apply();

                            // Added to the back stack, so pressing back returns to this choice
                            // screen.
                            getFragmentManager().beginTransaction().replace(R.id.fl_Main_mainFrame, new SuccessFragment()).addToBackStack(null).commit();


                        } else {
                            ToastHelper.create(getActivity(), dataJson.getString("message"), 1, true).show();
                        }

                    } catch (Exception ignored) {

                    }
                } else if (isAdded()) {
                    ToastHelper.create(getActivity(), getResources().getString(R.string.generalApiErrorMsg), 1, true).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dialog.dismiss();
                // isAdded guards getResources, which throws once the fragment is no longer
                // attached to its activity.
                if (isAdded()) {
                    ToastHelper.create(getActivity(), getResources().getString(R.string.generalApiErrorMsg), 1, true).show();
                }
            }
        });

    }

    /**
     * Same sequence as startFlowTwo, except that the request carries flow 3.
     */
    private void startFlowThree()

    {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        dialogBuilder.setCancelable(true);

        dialogBuilder.setView(R.layout.layout_loading_dialog);

        final AlertDialog dialog = dialogBuilder.create();

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        ApiService apiService = new ApiService();

        String mobileNo = prefs.getString("mobile_no", null);

        Map<String, String> initJson = new HashMap<String, String>();

        initJson.put("flow", "3");

        String initialJsonEncrypted = CryptoUtil.encrypt(initJson);


        Map<String, String> requestJson = new HashMap<String, String>();

        requestJson.put("data", initialJsonEncrypted);

        Call<String> apiCall = apiService.sendRequest(requestJson, mobileNo);

        apiCall.enqueue(new ApiCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<String> call, Response<String> response) {


                dialog.dismiss();
                if (response.code() == HttpURLConnection.HTTP_OK) {

                    String apiResponseString = response.body();


                    try {
                        JSONObject apiResponseJson = new JSONObject(apiResponseString);

                        String encryptedData = apiResponseJson.getString("data");

                        String decryptedData = CryptoUtil.decrypt(encryptedData);

                        JSONObject dataJson = new JSONObject(decryptedData);

                        String statusCode = dataJson.getString("status_code");


                        if (statusCode.equalsIgnoreCase("1")) {

                            String appFlow = dataJson.getString("app_flow");

                            prefsEditor = prefs.edit();

                            prefsEditor.putString("appFlow", appFlow);

                            prefsEditor.apply();

                            getFragmentManager().beginTransaction().replace(R.id.fl_Main_mainFrame, new SuccessFragment()).addToBackStack(null).commit();


                        } else {
                            ToastHelper.create(getActivity(), dataJson.getString("message"), 1, true).show();
                        }

                    } catch (Exception ignored) {

                    }
                } else if (isAdded()) {
                    ToastHelper.create(getActivity(), getResources().getString(R.string.generalApiErrorMsg), 1, true).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dialog.dismiss();
                if (isAdded()) {
                    ToastHelper.create(getActivity(), getResources().getString(R.string.generalApiErrorMsg), 1, true).show();
                }
            }
        });

    }


    /**
     * Both aadhaar handlers lead to flow 2 and both non-aadhaar handlers lead to flow 3.
     */
    private void onAadhaarButtonClick(View v) {
        startFlowTwo();
    }

    private void onNonAadhaarButtonClick(View v) {
        startFlowThree();
    }


    private void onAadhaarCardClick(View v)
    {
        startFlowTwo();
    }

    private void onNonAadhaarCardClick(View v) {
        startFlowThree();
    }

    /**
     * Must run after rootView is inflated, because every findViewById goes through it; it also
     * sets prefs, which the start methods read.
     */
    private void bindViews()

    {

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        helper = new SessionHelper(getActivity());

        aadhaarCard = rootView.findViewById(R.id.cardView_normalAccount_Aadhaar);

        nonAadhaarCard = rootView.findViewById(R.id.cardView_normalAccount_nonAadhaar);

        aadhaarButton = rootView.findViewById(R.id.btn_normalAccount_aadhaarVerification);

        nonAadhaarButton = rootView.findViewById(R.id.btn_normalAccount_nonAadhaarVerification);

    }


    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        return null;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both params stay null.
        if (getArguments() != null) {
            paramOne = getArguments().getString("param1");
            paramTwo = getArguments().getString("param2");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.fragment_digital_savings_account, container, false);

        // ADJUST_PAN makes the window pan, not resize, when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        // The views must be bound before the listeners below are set, or those fields would still
        // be null.
        bindViews();

        aadhaarButton.setOnClickListener(this::onAadhaarButtonClick);

        nonAadhaarButton.setOnClickListener(this::onNonAadhaarButtonClick);

        aadhaarCard.setOnClickListener(this::onAadhaarCardClick);

        nonAadhaarCard.setOnClickListener(this::onNonAadhaarCardClick);
        return rootView;
    }

}
