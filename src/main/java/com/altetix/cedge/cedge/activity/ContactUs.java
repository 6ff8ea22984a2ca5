package com.altetix.cedge.cedge.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.altetix.cscb.cscb.R;

import org.json.JSONObject;

import unnamed.BankLogoHelper;
import unnamed.NetworkChecker;
import unnamed.CryptoHelper;
import unnamed.AppPreferences;
import unnamed.UiHelper;

/**
 * Shows the bank name, logo, support mail and contact number, all decrypted from values in
 * preferences.
 */
public class ContactUs extends Activity implements View.OnClickListener {

    private Context context;
    private UiHelper prefsHelper;
    private NetworkChecker networkHelper;
    private String secondaryColor, themeColor;
    private TextView bankNameText, supportMailText, generalQueryText, generalQueryNumberText, headerText;
    private ImageView logoImage;
    private BankLogoHelper imageLoader;
    private CoordinatorLayout coordinatorLayout;
    private String bankCode, bankName;
    private RelativeLayout headerLayout, backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything runs inside one try. Any exception silently skips the remaining steps;
        // the back button listener is attached first so it is not among them.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_contactus);
            context = this;
            prefsHelper = new UiHelper();
            imageLoader = new BankLogoHelper();
            networkHelper = new NetworkChecker();
            secondaryColor = AppPreferences.getSecondaryColor(context);
            themeColor = AppPreferences.getHeaderlight(context);

            // Layout Views Initialization
            supportMailText = findViewById(R.id.textmbquery);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            headerLayout = findViewById(R.id.rlay_header);
            backButton = findViewById(R.id.img_back);
            // Button Click Initialization
            backButton.setOnClickListener(this);
            generalQueryText = findViewById(R.id.mbgenaralquery);
            generalQueryNumberText = findViewById(R.id.mbgenaralquerynumber);
            headerText = findViewById(R.id.text_header);
            logoImage = findViewById(R.id.img_logo);
            ImageView cimgLogo = findViewById(R.id.cimg_logo);
            bankNameText = findViewById(R.id.text_bankname);
            ImageView newlogo = findViewById(R.id.imgnewlogo);

            headerText.setText(getString(R.string.contactus));

            // Decrypt and Load Bank Details
            CryptoHelper cryptoHelper = new CryptoHelper();
            try {
                // The logo and the name have separate tries, so a failed logo decrypt still
                // leaves the bank name set.
                bankCode = cryptoHelper.decrypt(AppPreferences.getBankId(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
                imageLoader.loadBankLogo(bankCode, logoImage, context, cimgLogo);
            } catch (Exception e) {
            }
            try {

                bankName = cryptoHelper.decrypt(AppPreferences.getAppBankname(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
                bankNameText.setText(bankName);
            } catch (Exception e) {
            }
            prefsHelper.setStatusBarColor(context, themeColor);
            // Color.parseColor throws on a malformed colour, which here skips the rest of the
            // setup.
            headerLayout.setBackgroundColor(Color.parseColor(themeColor));
            // Decrypt the stored bank response and read the contact details from it
            String bankRespone = AppPreferences.getBankrespone(context);
            try {
                String decryptbankRespone = cryptoHelper.decrypt(bankRespone, CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
                JSONObject jsonObject = new JSONObject(decryptbankRespone);
                // getJSONObject throws when "bankURLs" is absent, which skips both the mail and
                // the number.
                JSONObject bankJsonObj = jsonObject.getJSONObject("bankURLs");

                // Setup Support Mail
                if (bankJsonObj.has("supportMailId")) {
                    String supportMail = bankJsonObj.optString("supportMailId");

                    // "a@x,b@y" puts a@x in the support field and b@y in the general query field.
                    // Without a comma, both fields get the same text. With a trailing comma, the
                    // general query field is left empty.
                    if (supportMail.contains(",")) {
                        supportMailText.setText(supportMail.split(",", -1)[0]);
                        generalQueryText.setText(supportMail.split(",", -1)[1]);
                    } else {
                        supportMailText.setText(supportMail);
                        generalQueryText.setText(supportMail);
                    }
                }

                // Setup Contact Number
                if (bankJsonObj.has("contactUs")) {
                    String contactNumber = bankJsonObj.optString("contactUs");
                    // Only the first of several comma-separated numbers is shown.
                    if (contactNumber.contains(",")) {
                        generalQueryNumberText.setText(contactNumber.split(",")[0]);
                    } else {
                        generalQueryNumberText.setText(contactNumber);
                    }
                }
            } catch (Exception e) {
            }

            // Styling
            prefsHelper.styleTextView(context, bankNameText);
            bankNameText.setTextColor(Color.parseColor(themeColor));

        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button is the only view handled.
        if (id == R.id.img_back) {
            finish();
        }
    }
}
