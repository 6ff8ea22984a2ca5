/*
 * Shows a screen describing account features in one of two layouts and reports the user's choice
 * back to the calling screen as a result code. initViews reads "heading", "fromAccountDetails" and
 * "is_insta_to_digital" from the default SharedPreferences. From these it decides which layout and
 * buttons are visible, then wires dismiss to RESULT_CANCELED and OK to result 2 or 1. When
 * "is_insta_to_digital" is "true", OK also enqueues an encrypted request carrying the stored
 * "mobile_no" before finishing. Back also reports RESULT_CANCELED.
 */
package com.altetix.cedge.cedge.disa.Activity.instaDigitalFeatures;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altetix.cscb.cscb.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import unnamed.ApiCallback;
import retrofit2.Response;
import unnamed.ApiService;
import com.google.android.play.core.splitcompat.SplitCompat;
import unnamed.CryptoUtil;
import unnamed.LocaleHelper;

public class InstaDigiFeaturesActivity extends AppCompatActivity {

    //  region Member Variables
    private TextView digiFeature1Text, digiFeature2Text, digiFeature3Text, digiFeature4Text,
            digiFeature5Text, digiFeature6Text, digiFeature7Text;
    private TextView digiFeature8Text;
    private TextView digiFeature9Text;
    private TextView digiFeature10Text, bankNameView;
    private TextView instaFeature14Text;
    /**
     * After initViews exactly one of these is visible: the insta layout only when the heading is
     * the insta heading, the digital layout in every other case.
     */
    LinearLayout instaFeaturesLayout, digitalFeaturesLayout;
    private Button dismissButton, okButton;
    /**
     * Assigned in initViews; sendMobileNumber reads it, which works because that method is
     * reachable only from the OK listener set up after prefs is assigned.
     */
    SharedPreferences prefs;
    ImageView bankLogoView;
    // endregion

    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_digi_features);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must run after setContentView, since every findViewById inside initViews needs the
        // inflated layout.
        initViews();
    } //endregion

    //region Attach Language
    @Override
    protected void attachBaseContext(Context base) {
        // The locale-wrapped context is what resources resolve against, so strings such as
        // R.string.ok come out in the chosen language; SplitCompat makes resources from installed
        // splits reachable by this activity.
        super.attachBaseContext(LocaleHelper.onAttach(base));
        SplitCompat.installActivity(this);
    } // endregion

    // region Send Mobile Number
    private void sendMobileNumber(){
        ApiService apiService = new ApiService();
        // Null when "mobile_no" was never stored; it is passed to the call as is.
        String mobileNum = prefs.getString("mobile_no", null);

        Map<String,String> map = new HashMap<>();
        // The request body has a single "data" entry holding the encryption of an empty map; the
        // phone number travels as the second argument.
        map.put("data", CryptoUtil.encrypt(new HashMap<String,String>()));

        Call<String> apiCall=apiService.postCustomerData(map,mobileNum);
        // enqueue returns immediately and both callbacks do nothing, so the reply has no effect on
        // the result code or on finishing.
        apiCall.enqueue(new ApiCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    } //endregion

    //region Cancel Features

    private void cancelFeatures(View v){
        setResult(RESULT_CANCELED, new Intent());
        finish();
    } //endregion

    //region Confirm Features

    private void confirmFeatures(View v){
        setResult(1, new Intent());
        finish();
    } //endregion

    //region on back pressed
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED,new Intent());
        finish();
    } // endregion

    //region initViews
    @SuppressLint("UseCompatLoadingForDrawables")
    private void initViews(){
        prefs = PreferenceManager.getDefaultSharedPreferences(InstaDigiFeaturesActivity.this);
        instaFeature14Text = findViewById(R.id.tv_instaFeat14);
        digiFeature1Text = findViewById(R.id.tv_digiFeat1);
        digiFeature2Text = findViewById(R.id.tv_digiFeat2);
        digiFeature3Text = findViewById(R.id.tv_digiFeat3);
        digiFeature4Text = findViewById(R.id.tv_digiFeat4);
        digiFeature5Text = findViewById(R.id.tv_digiFeat5);
        digiFeature6Text = findViewById(R.id.tv_digiFeat6);
        digiFeature7Text = findViewById(R.id.tv_digiFeat7);
        digiFeature8Text = findViewById(R.id.tv_digiFeat8);
        digiFeature9Text = findViewById(R.id.tv_digiFeat9);
        digiFeature10Text = findViewById(R.id.tv_digiFeat10);

        instaFeaturesLayout = findViewById(R.id.ll_instaFeatures);
        digitalFeaturesLayout = findViewById(R.id.ll_DigitalFeatures);
        dismissButton = findViewById(R.id.btn_Features_Dismiss);
        okButton = findViewById(R.id.btn_Features_OK);

        String heading = prefs.getString("heading","");
        // Defaults to true when the key is absent, which hides the dismiss button unless a heading
        // branch below shows it again.
        Boolean fromAccountDetails = prefs.getBoolean("fromAccountDetails",true);
        // Kept as a string; onOkClicked compares it case-insensitively to "true", so the default
        // "false" gives result 1.
        String isInstaToDigital = prefs.getString("is_insta_to_digital","false");

        okButton.setVisibility(View.VISIBLE);

        View headerView = findViewById(R.id.app_bar);
        bankLogoView = headerView.findViewById(R.id.imgView_customAppBar_bankLogo);
        bankNameView = headerView.findViewById(R.id.tv_customAppBar_bankName);
        // Set the actual values in header view here
        bankNameView.setText(R.string.app_name);
        bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.cedgelogo));

        // The heading chain below can override this; for example fromAccountDetails true with
        // heading "both" first hides dismiss, then shows it again relabelled OK and hides the OK
        // button.
        if(fromAccountDetails){
            dismissButton.setVisibility(View.GONE);

        } else {
            dismissButton.setVisibility(View.VISIBLE);
            digitalFeaturesLayout.setVisibility(View.VISIBLE);
            instaFeaturesLayout.setVisibility(View.GONE);

        }
        // The match ignores case; the default empty heading falls to the final else, which shows
        // the digital layout and both buttons.
        if(heading.equalsIgnoreCase("Insta Savings Account Features")) {
            instaFeaturesLayout.setVisibility(View.VISIBLE);
            digitalFeaturesLayout.setVisibility(View.GONE);
        }
        else if(heading.equalsIgnoreCase("Digital Savings Account Features")){
            digitalFeaturesLayout.setVisibility(View.VISIBLE);
            instaFeaturesLayout.setVisibility(View.GONE);
        }
        else if(heading.equalsIgnoreCase("both")){
            digitalFeaturesLayout.setVisibility(View.VISIBLE);
            instaFeaturesLayout.setVisibility(View.GONE);
            // In this branch the one visible button reads OK but still runs dismissFeatures, so
            // the caller receives RESULT_CANCELED.
            dismissButton.setText(getResources().getString(R.string.ok));
            dismissButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
        }
        else{
            digitalFeaturesLayout.setVisibility(View.VISIBLE);
            instaFeaturesLayout.setVisibility(View.GONE);
            dismissButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            dismissButton.setOnClickListener(v -> cancelFeatures(v));
            okButton.setOnClickListener(v -> confirmFeatures(v));
        }
        // Features 8 and 10 are hidden for every heading.
        digiFeature8Text.setVisibility(View.GONE);
        digiFeature10Text.setVisibility(View.GONE);
        // This runs after every branch and hides the insta layout unless the heading asked for it.
        if(!heading.equalsIgnoreCase("Insta Savings Account Features"))
            instaFeaturesLayout.setVisibility(View.GONE);

        // These listeners replace the ones set in the else branch above, so dismiss always ends in
        // dismissFeatures and OK always in onOkClicked.
        dismissButton.setOnClickListener(v -> dismissFeatures(v));
        // isInstaToDigital is captured now, so a change to the preference after this screen opens
        // is not seen.
        okButton.setOnClickListener(v -> onOkClicked(isInstaToDigital,v));

    } // endregion

    //region On Ok Clicked
    private void onOkClicked(String isInstaToDigital,View v){
        // Example: "TRUE" sends the number and returns 2; "false", "yes" or any other value
        // returns 1.
        if(isInstaToDigital.equalsIgnoreCase("true")) {
            sendMobileNumber();
            // The request is still in flight when finish runs, since sendMobileNumber only
            // enqueues it.
            setResult(2, new Intent());
        }else
            setResult(1, new Intent());

        finish();

    } // endregion

    //region dismiss features
    private void dismissFeatures(View v){
        setResult(RESULT_CANCELED, new Intent());
        finish();
    } // endregion

}
