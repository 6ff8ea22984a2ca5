/*
 * Asks the user to choose a TPIN reset method (debit card, Aadhaar or security question) and opens
 * the screen for it. onCreate reads feature flags and theme values from AppPreferences and shows
 * the debit card and Aadhaar choices only when their flags are "Yes". It also decrypts the stored
 * bank code and name for the header and wires the back view and the option button to onClick. The
 * radio group listener keeps exactly one radio checked and records resetMode. When the option
 * button is pressed, startResetFlow derives the mode again from the radios and starts the matching
 * activity, while this screen stays open.
 */
package com.altetix.cedge.cedge.frag_profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.altetix.cedge.cedge.activity.ResetPinByAadhar;
import com.altetix.cscb.cscb.R;

import unnamed.AppPreferences;
import unnamed.BankLogoHelper;
import unnamed.CryptoHelper;
import unnamed.DialogHelper;
import unnamed.NetworkChecker;
import unnamed.StringCallback;
import unnamed.UiHelper;

public class OptionTPINReset extends Activity implements View.OnClickListener {

    Button optionButton;

    /**
     * Feature flags from AppPreferences; only "Yes", in any letter case, reveals the matching
     * radio.
     */
    String debitCardEnabled;
    String aadharEnabled;

    RadioButton aadharRadio;

    private RadioGroup typeGroup;
    /**
     * Position of the checked radio among typeGroup's children.
     */
    private int selectedIndex;

    RadioButton debitCardRadio;
    String resetMode;
    RadioButton securityQuestionRadio;
    private Context context;

    /**
     * Decrypted in onCreate; it stays null if decryption fails, which leaves the default header
     * layout in place.
     */
    private String bankCode;

    private String themeName;
    private String themeColor;

    private UiHelper themeHelper;
    private AlertDialog progressDialog;

    private NetworkChecker networkChecker;
    private final StringCallback sessionListener = new StringCallback() {
        @Override
        public void accept(String result) {
            if (result.equalsIgnoreCase("SUCCESS")) {
            } else if (result.equalsIgnoreCase("LOGOUT")) {
            } else if (result.equalsIgnoreCase("OTP")) {
            }
        }
    };

    private void startResetFlow() {
        // The debit card wins over Aadhaar if both report checked, and with neither checked the
        // security question path is the fallback.
        if (debitCardRadio.isChecked()) {
            resetMode = "ResetByDebitCard";
        } else if (aadharRadio.isChecked()) {
            resetMode = "TpinByAadharCard";
        } else {
            resetMode = "SecurityQuestion";
        }

        Intent nextIntent;
        // The debit card and Aadhaar targets receive the mode as "FromWhichPage", while the
        // security question path starts ForgotTpinActivity without extras.
        if (resetMode.equalsIgnoreCase("ResetByDebitCard")) {
            Log.i("RR","ResetByDebitCard");
            nextIntent = new Intent(OptionTPINReset.this, ResetTpinByDC.class);
            nextIntent.putExtra("FromWhichPage", resetMode);
        } else if (!resetMode.equalsIgnoreCase("TpinByAadharCard")) {
            nextIntent = new Intent(OptionTPINReset.this, ForgotTpinActivity.class);
        } else {
            Log.i("RR","ByAadharCard");
            nextIntent = new Intent(OptionTPINReset.this, ResetPinByAadhar.class);
            nextIntent.putExtra("FromWhichPage", resetMode);
        }

        // This screen is not finished, so backing out of the next screen returns here.
        startActivity(nextIntent);
    }

    @Override
    public void onClick(View view) {
        // Both the back view and the option button use this activity as their listener; any other
        // id is ignored.
        switch (view.getId()) {
            case R.id.btn_option:
                startResetFlow();
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optionforgetpin);
        context = OptionTPINReset.this;
        themeHelper = new UiHelper();
        BankLogoHelper bankInfoHelper = new BankLogoHelper();
        networkChecker = new NetworkChecker();

        themeName = AppPreferences.getThemeName(context);
        themeColor = AppPreferences.getHeaderlight(context);
        debitCardEnabled = AppPreferences.getMobSecurityQuestionByCard(context);
        aadharEnabled = AppPreferences.getMobSecurityQuestionByAadhar(context);

        typeGroup =  findViewById(R.id.radiogroupType);
        debitCardRadio =  findViewById(R.id.radio_rupaydebitcard);
        aadharRadio =  findViewById(R.id.radio_by_aadhar_card);
        securityQuestionRadio =  findViewById(R.id.radio_answersecuirtyquestion);
        optionButton =  findViewById(R.id.btn_option);

        // Without the "Yes" flag the radio keeps whatever visibility the layout gives it.
        if (debitCardEnabled.equalsIgnoreCase("Yes")) {
            debitCardRadio.setVisibility(View.VISIBLE);
        }
        if (aadharEnabled.equalsIgnoreCase("Yes")) {
            aadharRadio.setVisibility(View.VISIBLE);
        }

        RelativeLayout relativeLayout =  findViewById(R.id.rlay_header);
        RelativeLayout button =  findViewById(R.id.img_back);
        TextView textView =  findViewById(R.id.text_header);
        ImageView imageView1 =  findViewById(R.id.img_logo);
        ImageView imageView =  findViewById(R.id.cimg_logo);
        TextView textViewbank =  findViewById(R.id.text_bankname);
        ImageView imgnewlogo =  findViewById(R.id.imgnewlogo);
        RelativeLayout rlay2 =  findViewById(R.id.rlay2);
        RelativeLayout rlay1 =  findViewById(R.id.rlay1);
        TextView textViewbankaddress =  findViewById(R.id.text_bankaddress);

        textView.setText(getString(R.string.resettpinoption));
        textViewbank.setTextColor(Color.parseColor(themeColor));
        textViewbankaddress.setTextColor(Color.parseColor(themeColor));

        CryptoHelper securityHelper = new CryptoHelper();
        // Any exception aborts the rest of this block and is swallowed, so the logo or bank name
        // may stay unset, and bankCode stays null when its own decryption fails.
        try {
            String encBankCode = AppPreferences.getBankId(context);
            String key;
            // The key is derived from the stored Android id and a hash of the device identifier;
            // the same derivation serves both decryptions.
            key = CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashString(UiHelper.getDeviceIdentifier(context)));
            bankCode = securityHelper.decrypt(encBankCode, key);
            bankInfoHelper.loadBankLogo(bankCode, imageView1, context, imageView);
            String encBankName = AppPreferences.getAppBankname(context);
            key = CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashString(UiHelper.getDeviceIdentifier(context)));
            String decBankName = securityHelper.decrypt(encBankName, key);
            textViewbank.setText(decBankName);
        } catch (Exception e) {
            /* ignored */
        }
        bankInfoHelper.resetBankTitle(textViewbankaddress);
        button.setOnClickListener(OptionTPINReset.this);
        optionButton.setOnClickListener(OptionTPINReset.this);

        themeHelper.applyTheme(context, themeName);
        relativeLayout.setBackgroundColor(Color.parseColor(themeColor));
        themeHelper.applyButtonColor(optionButton, themeColor);

        // The constant comes first so that a null bankCode simply fails the test; a match swaps
        // the standard header block for the alternate logo layout.
        if ("APGVB".equalsIgnoreCase(bankCode)) {
            rlay2.setVisibility(View.VISIBLE);
            rlay1.setVisibility(View.GONE);
            textViewbank.setVisibility(View.GONE);
            imgnewlogo.setImageResource(R.drawable.apgvbhomelogo);
        }
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Case 0 is treated as the debit card choice, case 1 as Aadhaar, and any other
                // index as the security question; indexOfChild counts hidden children too.
                selectedIndex = typeGroup.indexOfChild(findViewById(i));
                switch (selectedIndex) {
                    case 0:
                        debitCardRadio.setChecked(true);
                        aadharRadio.setChecked(false);
                        securityQuestionRadio.setChecked(false);
                        // startResetFlow recomputes resetMode from the radio states, so this value
                        // only reflects the latest selection until then.
                        resetMode = "ResetByDebitCard";
                        break;
                    case 1:
                        debitCardRadio.setChecked(false);
                        aadharRadio.setChecked(true);
                        securityQuestionRadio.setChecked(false);
                        resetMode = "TpinByAadharCard";
                        break;
                    default:
                        debitCardRadio.setChecked(false);
                        aadharRadio.setChecked(false);
                        securityQuestionRadio.setChecked(true);
                        resetMode = "SecurityQuestion";
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialogs still showing, including those held by DialogHelper, before the
        // activity's window goes away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
