/*
 * Shows the bank's privacy policy in a web view under the shared custom app bar. attachBaseContext
 * prepares the context first. onCreate then inflates the layout and calls initViews, which finds
 * the web view and app-bar widgets, fills the bar with the app name and logo, and starts loading
 * the policy page.
 */
package com.altetix.cedge.cedge.disa.Activity.privacyPolicy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altetix.cscb.cscb.R;

import com.google.android.play.core.splitcompat.SplitCompat;
import unnamed.LocaleHelper;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private WebView webView;
    private TextView bankNameText;
    ImageView bankLogo;
    SharedPreferences sharedPreferences;
    String bankName;

    @SuppressLint({"SetJavaScriptEnabled", "UseCompatLoadingForDrawables"})
    private void initViews() {
        // The stored bank name defaults to an empty string when the bank_name key was never saved.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        bankName = sharedPreferences.getString("bank_name", "");

        webView = findViewById(R.id.staticWebView);
        View v = findViewById(R.id.app_bar);
        bankLogo = v.findViewById(R.id.imgView_customAppBar_bankLogo);
        bankNameText = v.findViewById(R.id.tv_customAppBar_bankName);

        // Set before loadUrl so the setting is already in force for the page being loaded.
        webView.getSettings().setJavaScriptEnabled(true);
        // The bank's privacy policy PDF, shown through the docs viewer as PriPolicyAct shows it; the
        // plain client keeps the viewer's pages in this web view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://docs.google.com/viewer?url=https://altetix.example/bank/resources/PDF/MB_PrivacyPolicy.pdf");
        // The app-bar title takes the app_name string id through the Dexter library's R class, not
        // this app's R.
        bankNameText.setText(com.karumi.dexter.R.string.app_name);
        bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.cedgelogo));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        // Called after super so the activity already has its base context when split-install code
        // and resources are made available to it.
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privicy_policy);
        // initViews must follow setContentView, since findViewById finds nothing before the layout
        // is inflated.
        initViews();
    }
}
