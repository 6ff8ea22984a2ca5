/*
 * Shows the result screen after an account is created or converted. It fetches the account details
 * from the server, fills in the CIF number, account number, account type and date, and saves the
 * name and numbers to default shared preferences. onAttach stores the context, and onCreateView
 * inflates the layout and calls initViews. initViews loads preferences, picks the title, subtitle,
 * image and date label from the is_insta_to_digital flag, and starts the fetch. The OK button
 * opens a yes/no dialog whose answer chooses between RegistrationActivity and SSS, while onResume
 * routes the back key to a fresh fetch.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.altetix.cedge.cedge.activity.RegistrationActivity;
import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cscb.cscb.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Response;

public class AccountCreatedSuccessFragment extends Fragment {
    /**
     * Default shared preferences, set in initViews. fetchAccountDetails reads mobile_no from them
     * and writes profile fields back, so initViews must run before any fetch.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Read from is_insta_to_digital with a default of "false". The value "true" in any letter case
     * switches to the conversion wording and to the acc_converted_date field.
     */
    String isInstaToDigital;
    View rootView;
    private ImageView kycImage;
    private String param1;
    private String param2;
    private TextView subTitleView, cifNoView, accountNoView, dateLabelView, accountTypeView, dateView, installMobileView;
    private TextView titleView;
    private UiHelper uiHelper;
    private Button okButton;
    private ActivityHelper helper;
    private String themeColor;
    /**
     * Set in onAttach. The response callbacks use it for toasts and intents, and initViews uses it
     * for the theme color, so it must be set before the view is created.
     */
    private Context context;
    /**
     * A "yes" answer, in any letter case, opens RegistrationActivity. Any other answer opens SSS. A null answer
     * throws, because equalsIgnoreCase is called on it.
     */
    private final StringCallback yesNoListener = new StringCallback() {
        @Override
        public void accept(String response) {
            Intent intent;
            if (response.equalsIgnoreCase("yes")) {
                intent = new Intent(context, RegistrationActivity.class);
            } else {
                intent = new Intent(context, SSS.class);
            }
            startActivity(intent);
        }
    };

    /**
     * Shows a cancelable loading dialog, then sends a request map whose data entry is the
     * encrypted form of an empty map, together with the stored mobile number. The views are filled
     * asynchronously from the reply, and every outcome dismisses the dialog first.
     */
    private void fetchAccountDetails() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setCancelable(true);
        builder1.setView(R.layout.layout_loading_dialog);
        AlertDialog dialog = builder1.create();
        // Gives the dialog window a transparent background so only the loading layout shows.
        // requireNonNull throws at once if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ApiService apiInterface = new ApiService();
        // The value is null when no mobile number was ever stored, and it is passed on as is.
        String username = prefs.getString("mobile_no", null);

        HashMap<String, String> req = new HashMap<>();

        Map<String, String> map = new HashMap<>();
        map.put("data", CryptoUtil.encrypt(req));
        Call<String> result = apiInterface.getAccountDetails(map, username);
        result.enqueue(new ApiCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dialog.dismiss();
                int statusCode = response.code();
                switch (statusCode) {
                    case 200: {
                        String responce = response.body();
                        // Any exception from parsing, decryption, a missing key or a non-numeric
                        // date ends this branch with nothing shown. Views already filled before
                        // the failure keep their new text.
                        try {
                            // The body is JSON with a data string, and that string decrypts to a
                            // second JSON object. A status_code of "1" fills the views; any other
                            // code shows the server's message.
                            String decryptedJson = CryptoUtil.decrypt(new org.json.JSONObject(responce).getString("data"));
                            JSONObject jsonObject = new JSONObject(decryptedJson);
                            if (jsonObject.getString("status_code").equalsIgnoreCase("1")) {
                                cifNoView.setText(jsonObject.getString("cif_no"));
                                accountNoView.setText(jsonObject.getString("acc_no"));
                                accountTypeView.setText(jsonObject.getString("account_type"));
                                Long createdtime;
                                Date d;
                                // The date field holds epoch milliseconds as text. For example,
                                // "0" prints as 01-01-1970 12:00 AM when the device zone is UTC,
                                // because hh is a 12-hour field and a adds the AM/PM marker.
                                if (isInstaToDigital.equalsIgnoreCase("true")) {
                                    createdtime = Long.parseLong(jsonObject.getString("acc_converted_date"));
                                    d = new Date(createdtime);

                                    DateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                                    dateView.setText(df.format(d));
                                } else {
                                    createdtime = Long.parseLong(jsonObject.getString("acc_created_date"));
                                    d = new Date(createdtime);

                                    DateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                                    dateView.setText(df.format(d));
                                }

                                // Opens a new editor for each success. apply writes the names,
                                // account number and CIF number in the background.
                                prefsEditor = prefs.edit();
                                prefsEditor.putString("firstname", jsonObject.getString("first_name"));
                                prefsEditor.putString("middle_name", jsonObject.getString("middle_name"));
                                prefsEditor.putString("lastname", jsonObject.getString("last_name"));
                                prefsEditor.putString("accNo", jsonObject.getString("acc_no"));
                                prefsEditor.putString("cifNo", jsonObject.getString("cif_no"));
                                prefsEditor.apply();
                            } else {
                                ToastHelper.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG, true).show();
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    break;

                    case 401:

                        // Commits any edits still pending on the current editor, then opens SSS.
                        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above SSS when SSS is
                        // already in the task.
                        prefsEditor.apply();
                        Intent intent = new Intent(context, SSS.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        break;
                    default: {
                        // Any status other than 200 or 401 shows only the generic API error
                        // message.
                        ToastHelper.makeText(context, context.getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG, true).show();
                    }
                    break;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Called when no response arrives at all. It also dismisses the loader and shows
                // the generic error.
                dialog.dismiss();
                ToastHelper.makeText(context, context.getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG, true).show();
            }
        });

    }

    /**
     * Intercepts the back key so it runs a new fetch instead of leaving the screen. Returning true
     * consumes the event, and other keys pass through.
     */
    private boolean onBackKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fetchAccountDetails();
            return true;
        }
        return false;
    }

    private void onOkClicked(View v) {
        // Shows a two-button confirm dialog in the theme color. The chosen answer reaches
        // yesNoListener.
        DialogHelper.showTwoButtonConfirm(yesNoListener, uiHelper, themeColor, context, "You can use Mobile Banking Application for more banking services, if you want to enable MobileBanking Please click on Yes");
    }

    private void initViews() {
        // Preferences and the theme color must be loaded first, because the fetch below reads
        // mobile_no and the callbacks write preferences.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();

        uiHelper = new UiHelper();
        themeColor = AppPreferences.getHeaderlight(context.getApplicationContext());
        isInstaToDigital = prefs.getString("is_insta_to_digital", "false");

        helper = new ActivityHelper(getActivity());
        titleView = rootView.findViewById(com.karumi.dexter.R.id.title);
        kycImage = rootView.findViewById(R.id.imgView_kycSelected);
        subTitleView = rootView.findViewById(R.id.tv_subTitle2);
        cifNoView = rootView.findViewById(R.id.tv_acctCreatedSuccess_cifNo);
        accountNoView = rootView.findViewById(R.id.tv_acctCreatedSuccess_accountNo);
        accountTypeView = rootView.findViewById(R.id.tv_acctCreatedSuccess_accountType);
        dateLabelView = rootView.findViewById(R.id.lbl_acctCreatedSuccess_date);
        dateView = rootView.findViewById(R.id.tv_acctCreatedSuccess_dateOfCreation);
        okButton = (Button) rootView.findViewById(R.id.btn_acctCreatedSuccess_Ok);

        installMobileView = rootView.findViewById(R.id.tv_installMobileBank);
        // The install-mobile-banking hint is hidden on this screen.
        installMobileView.setVisibility(View.GONE);

        // The fetch starts before the labels below are set. Its callback runs later and writes
        // only views already looked up above.
        fetchAccountDetails();

        // The same flag that picks the date field in the response also picks the wording here, so
        // the label and the date shown always match.
        if (isInstaToDigital.equalsIgnoreCase("true")) {
            titleView.setText(getString(R.string.accountconverted));
            subTitleView.setText(getString(R.string.subtitleVKYCSuccess));
            kycImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_vkyc_success));
            dateLabelView.setText(getString(R.string.dateofconversion));
        } else {
            titleView.setText(getString(R.string.accountcreated));
            subTitleView.setText(getString(R.string.subtitleAccountSuccess));
            kycImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_success));
            dateLabelView.setText(getString(R.string.dateofcreation));
        }

        okButton.setOnClickListener(this::onOkClicked);
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super so the context is ready for initViews, which runs later from
        // onCreateView.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_account_created_successfully, container, false);
        // ADJUST_PAN moves the window up instead of resizing it when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must follow inflation, because initViews looks up every view from rootView.
        initViews();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        // The view must be focusable and focused to receive key events, or onBackKey would never
        // see the back key.
        this.requireView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(this::onBackKey);
        super.onResume();
    }
}
