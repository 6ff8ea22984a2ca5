/*
 * Shows a maintenance screen whose message is the "notification_message" value from the default
 * shared preferences, or blank when that key is absent. The layout is inflated in onCreate before
 * initViews looks up its views, and Back leaves the whole task.
 */
package com.altetix.cedge.cedge.disa.Activity.appMaintenance;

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

public class AppMaintenanceActivity extends androidx.appcompat.app.AppCompatActivity {


    ImageView bankLogo;
    private TextView bankName;

    SharedPreferences preferences;
    TextView bankMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_maintenance);

        initViews();
    }



    private void initViews() {

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        bankMessage = (TextView) findViewById(R.id.tv_maintainence_bankMsg);

        bankMessage.setText(preferences.getString("notification_message", ""));


        View appBar = findViewById(R.id.app_bar);

        bankLogo = (ImageView) appBar.findViewById(R.id.imgView_customAppBar_bankLogo);
        bankName = (TextView) appBar.findViewById(R.id.tv_customAppBar_bankName);

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.onAttach replaces newBase before super runs, so
        // this activity's resources resolve through it. SplitCompat.installActivity then gives the
        // activity access to split-module code and resources.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));

        SplitCompat.installActivity(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // finishAffinity also finishes the activities below this one that share its affinity, so
        // Back does not return to an earlier screen.
        finishAffinity();
    }
}
