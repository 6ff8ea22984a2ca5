/*
 * Lets the user pick how to reset the MPIN and starts the matching reset activity. onCreate reads
 * from preferences whether the debit card and Aadhaar options are enabled and reveals those radio
 * buttons on a Yes. It also decrypts the bank code and name for the header, applies the theme
 * colours, and installs a listener that checks one radio button and unchecks the other two.
 * Pressing btn_option calls navigateToSelectedOption, which reads the checked buttons again and
 * launches ResetMpinByDC, ResetPinByAadhar or ForgetMpinActivity, while the back control finishes
 * the activity. onDestroy dismisses any dialogs still showing.
 */
package com.altetix.cedge.cedge.activity;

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

import com.altetix.cscb.cscb.R;

import unnamed.BankLogoHelper;
import unnamed.StringCallback;
import unnamed.NetworkChecker;
import unnamed.DialogHelper;
import unnamed.CryptoHelper;
import unnamed.AppPreferences;
import unnamed.UiHelper;

//In this class, we are checking whether the user wants to reset or Forget the MPIN and which option he wants to reset.
//                             If he wants to reset or forget, based on the option he selects it will navigate to those particular activities.
//     We are checking weather the debit card, aadhar and security questions are enabled by the bank, and based on that we are displaying the options .
public class OFMTPIN extends Activity implements View.OnClickListener {

    private NetworkChecker networkChecker;
    private Context context;
    /**
     * bankSetting feeds applyThemeColor, and themeColor is parsed for the header background, the
     * button and the bank text colours.
     */
    private String bankSetting, themeColor;
    private AlertDialog progressDialog;
    private UiHelper sessionHelper;
    RadioButton debitCardRadio;
    RadioButton securityQuestionRadio;
    RadioButton aadharRadio;
    Button optionButton;
    private RadioGroup radioGroup;
    /**
     * Position, among the RadioGroup's children, of the button last checked, as computed in the
     * listener.
     */
    private int selectedIndex;
    /**
     * Written both by the listener and by navigateToSelectedOption. The latter recomputes it from
     * the checked buttons, so navigation does not depend on the listener's value.
     */
    String resetOption;

    private String bankCode;
    /**
     * Preference flags, each compared case-insensitively with Yes in onCreate.
     */
    String isDebitCardEnabled, isAadharEnabled;

    private final StringCallback callback = new StringCallback() {
        @Override
        public void accept(String actionForgetPinType) {
            if (actionForgetPinType.equalsIgnoreCase("SUCCESS") ||
                    actionForgetPinType.equalsIgnoreCase("LOGOUT")) {
            } else if (actionForgetPinType.equalsIgnoreCase("OTP")) {
            }
        }
    };

    private void navigateToSelectedOption() {
        // Based on the option selected, will go to the respective activity by sending details which option he has selected.
        if (debitCardRadio.isChecked()) {
            resetOption = "ResetByDebitCard";
        } else if (aadharRadio.isChecked()) {
            resetOption = "MpinByAadharCard";
        } else {
            resetOption = "SecurityQuestion";
        }

        Intent intent;
        if (resetOption.equalsIgnoreCase("ResetByDebitCard")) {
            Log.i("RR", "ResetByDebitCard");
            intent = new Intent(this, ResetMpinByDC.class);
            intent.putExtra("FromWhichPage", resetOption);
        } else if (resetOption.equalsIgnoreCase("MpinByAadharCard")) {
            Log.i("RR", "MpinByAadharCard");
            intent = new Intent(this, ResetPinByAadhar.class);
            intent.putExtra("FromWhichPage", resetOption);
        } else {
            // The security question route starts ForgetMpinActivity without a FromWhichPage extra,
            // unlike the other two routes.
            intent = new Intent(this, ForgetMpinActivity.class);
        }
        // This activity is not finished, so it stays beneath the reset screen and is shown again
        // when that screen closes.
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.btn_option) {
            navigateToSelectedOption();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optionforgetpin);

        context = this;
        sessionHelper = new UiHelper();
        BankLogoHelper logoHelper = new BankLogoHelper();

        networkChecker = new NetworkChecker();
        bankSetting = AppPreferences.getBankSetting(context);
        themeColor = AppPreferences.getHeaderlight(context);

        isDebitCardEnabled = AppPreferences.getMobSecurityQuestionByCard(context);
        isAadharEnabled = AppPreferences.getMobSecurityQuestionByAadhar(context);

        radioGroup = findViewById(R.id.radiogroupType);
        debitCardRadio = findViewById(R.id.radio_rupaydebitcard);
        aadharRadio = findViewById(R.id.radio_by_aadhar_card);

        // These buttons are only ever made visible here. When a flag is not Yes, the button keeps
        // whatever visibility the layout gives it.
        if (isDebitCardEnabled.equalsIgnoreCase("Yes")) {
            debitCardRadio.setVisibility(View.VISIBLE);
        }
        if (isAadharEnabled.equalsIgnoreCase("Yes")) {
            aadharRadio.setVisibility(View.VISIBLE);
        }

        securityQuestionRadio = findViewById(R.id.radio_answersecuirtyquestion);
        optionButton = findViewById(R.id.btn_option);
        View rlayHeader = (RelativeLayout) findViewById(R.id.rlay_header);
        // The back control is a RelativeLayout registered as a click target and matched in onClick
        // by its img_back id.
        View imageBack = (RelativeLayout) findViewById(R.id.img_back);
        TextView tvHeader = findViewById(R.id.text_header);
        ImageView imgViewLogo = findViewById(R.id.img_logo);
        ImageView cLogo = findViewById(R.id.cimg_logo);
        TextView cBankName = findViewById(R.id.text_bankname);
        ImageView imgAvpgLogo = findViewById(R.id.imgnewlogo);
        View rlayRound2 = (RelativeLayout) findViewById(R.id.rlay2);
        View rlayRound1 = (RelativeLayout) findViewById(R.id.rlay1);
        TextView cBankAddress = findViewById(R.id.text_bankaddress);

        tvHeader.setText(getString(R.string.resetmpinoption));
        // Color.parseColor throws IllegalArgumentException for an invalid stored colour string,
        // and these calls run outside the try block below.
        cBankName.setTextColor(Color.parseColor(themeColor));
        cBankAddress.setTextColor(Color.parseColor(themeColor));

        CryptoHelper cryptoHelper = new CryptoHelper();
        // If anything here throws, bankCode stays null, the logo and bank name are left as the
        // layout has them, and the APGVB check below does not match.
        try {
            String bankCodeEncrypted = AppPreferences.getBankId(context);
            String androidId = AppPreferences.getAndroidid(context);
            String deviceId = UiHelper.getDeviceId(context);
            String keyString = UiHelper.hashValue(deviceId);
            bankCode = cryptoHelper.decrypt(bankCodeEncrypted,
                    CryptoHelper.deriveKey(androidId, keyString));

            logoHelper.loadBankLogo(bankCode, imgViewLogo, context, cLogo);
            String bankNameEncrypted = AppPreferences.getAppBankname(context);
            String decryptedBankName = cryptoHelper.decrypt(bankNameEncrypted,
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                            UiHelper.hashValue(UiHelper.getDeviceId(context))));
            cBankName.setText(decryptedBankName);
        } catch (Exception e) {
            // ignore
        }

        logoHelper.resetBankTitle(cBankAddress);

        imageBack.setOnClickListener(this);
        optionButton.setOnClickListener(this);

        sessionHelper.applyThemeColor(context, bankSetting);

        rlayHeader.setBackgroundColor(Color.parseColor(themeColor));
        sessionHelper.applyButtonTheme(optionButton, themeColor);
        // For this bank code, the second round layout replaces the first, the bank name is hidden
        // and the dedicated home logo is shown.
        if ("APGVB".equalsIgnoreCase(bankCode)) {
            rlayRound2.setVisibility(View.VISIBLE);
            rlayRound1.setVisibility(View.GONE);

            cBankName.setVisibility(View.GONE);

            imgAvpgLogo.setImageResource(R.drawable.apgvbhomelogo);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // indexOfChild counts every child of the group in layout order, hidden ones
                // included. Index 0 must therefore be the debit card button and index 1 the
                // Aadhaar button for the switch to match. Any other index, including -1 for a view
                // that is not a direct child, selects the security question case.
                selectedIndex = radioGroup.indexOfChild(findViewById(checkedId));
                // If the user select the option, it will be toggle the radio button in the screen.
                switch (selectedIndex) {
                    case 0:
                        debitCardRadio.setChecked(true);
                        aadharRadio.setChecked(false);
                        securityQuestionRadio.setChecked(false);
                        resetOption = "ResetByDebitCard";
                        break;

                    case 1:
                        debitCardRadio.setChecked(false);
                        aadharRadio.setChecked(true);
                        securityQuestionRadio.setChecked(false);
                        resetOption = "MpinByAadharCard";
                        break;

                    default:
                        debitCardRadio.setChecked(false);
                        aadharRadio.setChecked(false);
                        securityQuestionRadio.setChecked(true);
                        resetOption = "SecurityQuestion";
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // When the activity is destroyed, dismissing the loaders.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        // The static DialogHelper dialogs are dismissed as well, before the base onDestroy runs.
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
