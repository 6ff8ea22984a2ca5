/*
 * Shows a screen whose message is the "eod_message" value from the default shared preferences,
 * blank when that key is absent, under a custom app bar filled with the app_name string and the
 * cedgelogo drawable. Back closes the task's activities through finishAffinity rather than
 * returning to an earlier screen.
 */
package com.altetix.cedge.cedge.disa.Activity.eod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altetix.cscb.cscb.R;

import com.google.android.play.core.splitcompat.SplitCompat;
import unnamed.LocaleHelper;

public class EODActivity extends androidx.appcompat.app.AppCompatActivity {

    ImageView bankLogo;
    private TextView bankName;

    SharedPreferences preferences;
    TextView bankMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eod);

        initViews();
    }



    /**
     * The suppression covers the Resources.getDrawable call below, which loads the logo without a
     * theme.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void initViews() {

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        bankMessage = (TextView) findViewById(R.id.tv_eod_bankMsg);

        bankMessage.setText(preferences.getString("eod_message", ""));


        View appBar = findViewById(R.id.app_bar);

        // Both app bar views are looked up inside the included app_bar view, so the lookups depend
        // on that include being present in activity_eod.
        bankLogo = (ImageView) appBar.findViewById(R.id.imgView_customAppBar_bankLogo);
        bankName = (TextView) appBar.findViewById(R.id.tv_customAppBar_bankName);

        bankName.setText(com.karumi.dexter.R.string.app_name);
        bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.cedgelogo));
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The LocaleHelper context replaces newBase before super runs, and SplitCompat then
        // exposes split-module code and resources to this activity.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));

        SplitCompat.installActivity(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // finishAffinity also closes the activities below this one that share its affinity.
        finishAffinity();
    }
}
