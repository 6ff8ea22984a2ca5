/*
 * Shows a policy or interest rate document in a WebView, choosing the page from the FromWhichPage
 * extra. A progress dialog opens before loading and is closed by the WebView client once the first
 * page content becomes visible. Links followed inside the page load in the same WebView.
 */
package com.altetix.cedge.cedge.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.altetix.cscb.cscb.R;

import unnamed.DialogHelper;

public class PriPolicyAct extends AppCompatActivity {

    Context context;
    Boolean hasError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacypolicy_webview);
        context = this;
        DialogHelper.showProgressDialog(PriPolicyAct.this);

        final WebView webView = (WebView) findViewById(R.id.webView);
        webView.requestFocus();

        String fromWhichPage = getIntent().getStringExtra("FromWhichPage");
        final String url;

        String urlMB = "https://altetix.example/bank/resources/PDF/MB_PrivacyPolicy.pdf";
        String urlDR = "https://altetix.example/bank/resources/PDF/DepositRateofInterest.pdf";

        // Only Privacypolicy selects the privacy PDF. Every other value, including
        // FD_RD_PRIVACY_POLICY and PRIVACY_POLICY, selects the deposit rate PDF.
        if (fromWhichPage.equalsIgnoreCase("Privacypolicy")) {
            url = urlMB;
        } else {
             url = urlDR;
        }

        WebSettings settings_obj = webView.getSettings();
        settings_obj.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());


        // Example: Privacypolicy matches neither test here and falls to the last branch, which
        // loads the privacy PDF through the viewer. PRIVACY_POLICY ignores url and loads the terms
        // page directly.
        if (fromWhichPage.equalsIgnoreCase("FD_RD_PRIVACY_POLICY")) {
            // PDFs are opened through a document viewer prefix with the document URL appended.
            String viewerUrl = "https://docs.google.com/viewer?url=" + url;
            Log.i("RR", "url**" + viewerUrl);
            webView.loadUrl(viewerUrl);
        } else if (fromWhichPage.equalsIgnoreCase("PRIVACY_POLICY")) {
            String mbUrl = "https://altetix.example/bank/acceptTermsAndCondition";
            Log.i("RR", "url**" + mbUrl);
            webView.loadUrl(mbUrl);
        } else {
            String viewerUrl = "https://docs.google.com/viewer?url=" + url;
            Log.i("RR", "url**" + viewerUrl);
            webView.loadUrl(viewerUrl);
        }

        // This client replaces the plain one set earlier, and it is installed after loadUrl has
        // already been called.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String urlString, Bitmap favicon) {
                super.onPageStarted(view, urlString, favicon);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // Closes the dialog shown in onCreate when the first visible frame of a page is
                // committed.
                DialogHelper.dismissProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView, and returning true stops the
                // system from handing it to another app.
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                hasError = true;
            }
        });

    }
}
