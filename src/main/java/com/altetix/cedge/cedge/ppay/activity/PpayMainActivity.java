/*
 * Hosts the Positive Pay screen. onCreate colors the header with the stored theme color, decrypts
 * the bank id and bank name kept in preferences, loads the bank logo and puts a MainFragment into
 * fl_mainFrame. An idle timer of 180000 ms is restarted on each user interaction. When it fires,
 * the activity finishes only if finishRequested was set beforehand, for example through
 * setFinishRequested. The timer runs on a Handler created in onCreate and is cancelled in
 * onDestroy.
 */
package com.altetix.cedge.cedge.ppay.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altetix.cscb.cscb.R;

import unnamed.BankLogoHelper;
import unnamed.CryptoHelper;
import unnamed.LocaleHelper;
import unnamed.AppPreferences;
import unnamed.MainFragment;
import unnamed.UiHelper;

public class PpayMainActivity extends AppCompatActivity {
    private String bankId, sessionKey, themeColor;
    private Context context;
    private UiHelper mTheme;
    Handler idleHandler;
    Runnable idleTimeoutRunnable;
    /**
     * Gates the idle timeout: while false, a fired timer leaves the activity open and nothing is
     * rescheduled until the next interaction.
     */
    public boolean finishRequested = false;
    TextView headerText;
    public TextView screenNameView, appNameView;
    public ImageButton logoutButton, historyButton;
    public ImageView logoImage;

    private void finishIfRequested() {
        if (finishRequested) {
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so resources read later resolve through the
        // context LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    String bankCode = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppay_main);
        View include = findViewById(R.id.rlay_header);

        context = PpayMainActivity.this;
        mTheme = new UiHelper();
        BankLogoHelper bankLogoHelper = new BankLogoHelper();
        sessionKey = AppPreferences.getSessionKey(context);
        themeColor = AppPreferences.getHeaderlight(context);
        TextView bankname = findViewById(R.id.text_bankname);
        headerText =findViewById(R.id.text_header);
        headerText.setText("Positive Pay");
        bankname.setTextColor(Color.parseColor(themeColor));
        ImageView imgLogo = findViewById(R.id.img_logo);

        ImageView imgcircalLogo = findViewById(R.id.cimg_logo);
        RelativeLayout imgSideMenu = findViewById(R.id.img_back);
        imgSideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    finish();
                }
            }
        });
        CryptoHelper cryptoHelper = new CryptoHelper();
        // Bank logo and name are stored encrypted with a device-bound key
        try {
            // The same key, derived from the Android id and the hashed device key, decrypts both
            // the bank id and the bank name.
            String deviceKey = UiHelper.getDeviceKey(context);
            String hashedKey = UiHelper.hashKey(deviceKey);
            String androidId = AppPreferences.getAndroidid(context);
            String encryptedBankId = AppPreferences.getBankId(context);
            // Bank id and bank name share one try block. If the logo fails to decrypt or load,
            // the bank name is left unset too, and the error is logged.
            bankId = cryptoHelper.decrypt(encryptedBankId, CryptoHelper.deriveKey(androidId, hashedKey));
            bankLogoHelper.loadBankLogo(bankId, imgLogo, context, imgcircalLogo);
            String encryptedBankName = AppPreferences.getAppBankname(context);
            String bankName = cryptoHelper.decrypt(encryptedBankName, CryptoHelper.deriveKey(androidId, hashedKey));
            bankname.setText(bankName);
        } catch (Exception e) {
            Log.e("PpayMainActivity", "Failed to load bank logo or name", e);
        }
        mTheme.applyTheme(context, themeColor);

        include.setBackgroundColor(Color.parseColor(themeColor));
        try {
            // The no-argument Handler binds to the current thread's looper, here the main thread,
            // so the runnable runs on the UI thread.
            idleHandler = new Handler();
            idleTimeoutRunnable = () -> {
                finishIfRequested();
            };

            // removeCallbacks drops every pending post of the runnable, so after these three calls
            // exactly one timeout is pending, due in 180 seconds.
            restartIdleTimer();
            cancelIdleTimer();
            restartIdleTimer();


            // Any exception while finding these views is swallowed, leaving the public view fields
            // null.
            View appBarLayout = findViewById(R.id.app_bar);

            screenNameView =appBarLayout.findViewById(R.id.tv_screenName);
            logoutButton =  appBarLayout.findViewById(R.id.ib_logout);
           historyButton =  appBarLayout.findViewById(R.id.ib_history);
           logoImage =  appBarLayout.findViewById(R.id.iv_imageView);
            appNameView =appBarLayout.findViewById(R.id.tv_appName);



        } catch (Exception e) {

        }
        // There is no default branch, so any other code leaves the app name and logo as the layout
        // sets them.
        switch (bankCode) {

            case "CEDGE":
                appNameView.setText("Demo Software Group");
                logoImage.setBackground(getDrawable(R.drawable.logo_cedge));
                break;
            case "APCOB":
                appNameView.setText("Example Credit Union");
                logoImage.setBackground(getDrawable(R.drawable.logo_apcob));
                break;
            case "AJMSB":
                appNameView.setText("Sample Savings Society");
                logoImage.setBackground(getDrawable(R.drawable.logo_ajmsb));
                break;
        }
        // replace removes whatever fragment is in fl_mainFrame. onCreate also runs after a
        // configuration change, so a restored fragment is replaced by a fresh MainFragment.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        MainFragment settingsFragment = new MainFragment();
        fragmentTransaction.replace(R.id.fl_mainFrame, settingsFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        cancelIdleTimer();
        restartIdleTimer();
    }

    public void setFinishRequested(boolean requested) {
        this.finishRequested = requested;
    }

    public void restartIdleTimer() {
        // 180000 ms is three minutes. idleHandler is only assigned in onCreate, so calling this
        // earlier throws NullPointerException.
        idleHandler.postDelayed(idleTimeoutRunnable, 180000);
    }

    public void cancelIdleTimer() {
        idleHandler.removeCallbacks(idleTimeoutRunnable);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending callback so the runnable does not act on a destroyed activity and
        // the message queue no longer references it.
        cancelIdleTimer();
        super.onDestroy();
    }
}
