/*
 * Shows the terms of use in a web view under the shared custom app bar, in the same order as the
 * privacy policy screen: the context is wrapped through LocaleHelper and attached, the layout is
 * inflated, then initViews fills the bar and renders the stored terms.
 */
package com.altetix.cedge.cedge.disa.Activity.termsOfUse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altetix.cscb.cscb.R;

import com.google.android.play.core.splitcompat.SplitCompat;
import unnamed.LocaleHelper;

public class TermsOfUseActivity extends AppCompatActivity {

    private WebView webView;
    private TextView bankNameText;
    ImageView bankLogo;
    SharedPreferences sharedPreferences;

    @SuppressLint({"SetJavaScriptEnabled", "UseCompatLoadingForDrawables"})
    private void initViews() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        webView = findViewById(R.id.staticWebView);
        View v = findViewById(R.id.app_bar);
        bankLogo = v.findViewById(R.id.imgView_customAppBar_bankLogo);
        bankNameText = v.findViewById(R.id.tv_customAppBar_bankName);

        bankNameText.setText(com.karumi.dexter.R.string.app_name);
        bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.cedgelogo));

        webView.getSettings().setJavaScriptEnabled(true);
        // The string saved under tmc_url is rendered directly as HTML markup rather than fetched
        // as an address. If the key is absent, the empty default leaves a blank page, and the
        // empty base URL gives relative links in the markup nothing to resolve against.
        webView.loadDataWithBaseURL("", sharedPreferences.getString("tmc_url", ""), "text/html", "UTF-8", "");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);
        initViews();
    }
}
