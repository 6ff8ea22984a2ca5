/*
 * Runs the welcome screen. Two entry points lead to the login screen, a link opens a language
 * picker, and a slider shows promotions fetched from the server. onCreate inflates the layout and
 * calls initViews, which wires the widgets and posts a short-delayed fetch. The response is
 * decrypted, parsed and handed to loadPromotions, which fills the name-keyed image and link maps
 * and builds one slide per name. A slide click reads the link map, and the lifecycle methods start
 * and stop the slider's auto-cycling. Picking a language resets the locale and moves on to the
 * document list screen, closing this one.
 */
package com.altetix.cedge.cedge.disa.Activity.welcome;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.daimajia.slider.library.SliderLayout;
import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cedge.cedge.disa.Activity.instaDigiDocumentRequiredList.InstaDigiDocumentRequiredListActivity;
import com.altetix.cedge.cedge.disa.Activity.login.LoginActivity;
import com.altetix.cscb.cscb.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityHelper;
import retrofit2.Call;
import com.google.android.play.core.splitcompat.SplitCompat;
import unnamed.ApiCallback;
import retrofit2.Response;
import unnamed.ApiService;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import unnamed.CryptoUtil;
import unnamed.LocaleHelper;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import unnamed.ToastHelper;

public class WelcomeActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, com.daimajia.slider.library.Tricks.ViewPagerEx.OnPageChangeListener {

    private Button newAccountButton;
    private Button haveAccountButton;
    SliderLayout slider;
    /**
     * Maps promotion name to image path. Its keys are shared with linkMap, so one name picks both
     * a slide's image and its link.
     */
    HashMap<String, String> imageMap;
    HashMap<String, String> linkMap;
    HashMap<String, Integer> positionMap;
    CardView newAccountCard;
    CardView existingAccountCard;



    private TextView subtitle;
    private TextView changeLanguageText;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Intent intent;
    Context context;
    Resources resources;



    /**
     * Scratch fields overwritten for every promotion in loadPromotions; after the loop they hold
     * only the last entry's values.
     */
    String imagePath, redirectionLink, position, promotionName;

    private ImageView bankLogo;
    private TextView bankNameText;

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    private void initViews() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        newAccountCard = findViewById(R.id.cardView_checkAcctExist_newBankAcct);
        existingAccountCard = findViewById(R.id.cardView_checkAcctExist_haveAcct);
        newAccountButton = findViewById(R.id.btn_checkAcctExist_newBankAcct);
        haveAccountButton = findViewById(R.id.btn_checkAcctExist_haveAcct);
        subtitle = findViewById(R.id.tv_subTitle2);
        changeLanguageText = findViewById(R.id.tv_checkAcctExist_changeLanguage);


        View v = findViewById(R.id.app_bar);
        bankLogo = v.findViewById(R.id.imgView_customAppBar_bankLogo);
        bankNameText = v.findViewById(R.id.tv_customAppBar_bankName);
        bankNameText.setText(R.string.cedgetechnologies);
        bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.cedgelogo));

        String langtxt = getResources().getString(R.string.chnagelan);
        SpannableString content = new SpannableString(langtxt);
        // Underlines the whole label, from index 0 to its full length, so it reads as a link.
        content.setSpan(new UnderlineSpan(), 0, langtxt.length(), 0);
        changeLanguageText.setText(content);

        // The new-account button and the new-account card both end on LoginActivity, through two
        // handlers with identical bodies.
        newAccountButton.setOnClickListener(this::openNewAccountLogin);
        newAccountCard.setOnClickListener(this::openExistingAccountLogin);
        subtitle.setText(getResources().getString(R.string.pleaseletsusknow));
        changeLanguageText.setOnClickListener(this::showLanguageDialog);

        // The result of this check is not used; the existing-account card is always hidden
        prefs.getString("is_existing_customer", "").equalsIgnoreCase("0");
        existingAccountCard.setVisibility(View.GONE);


        imageMap = new HashMap<>();
        linkMap = new HashMap<>();
        positionMap= new HashMap<>();

        slider = findViewById(R.id.slider);

        // A Handler built here uses the main thread's looper. The fetch and its loading dialog
        // therefore run about 100 ms later, after initViews and onCreate have returned.
        new Handler().postDelayed(this::fetchPromotionsDelayed, 100);
    }

    /**
     * Builds the slider from the promotions array; an empty array hides the slider instead.
     * Entries are first gathered into the two maps keyed by name, so a repeated name keeps only
     * its last image and link: for names A, B, A the slider gets two slides, and A shows the third
     * entry's image. Slide order follows the HashMap's key order, not the array order. A missing
     * key makes getString throw, which leaves the earlier entries in the maps but adds no slides.
     */
    private void loadPromotions(JSONArray jsonArray) throws JSONException {
        if (jsonArray.length()>0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                redirectionLink = jsonObject1.getString("redirection_link");
                imagePath = jsonObject1.getString("image_path");
                position = jsonObject1.getString("position");
                promotionName = jsonObject1.getString("name");

                imageMap.put(promotionName, imagePath);
                linkMap.put(promotionName, redirectionLink);
            }

            for(String name: imageMap.keySet()){

                BaseSliderView textSlider = new TextSliderView(this);
                // Each slide's click handler captures its own name so openPromotionLink can look
                // up the matching link; this per-slide listener, not onSliderClick, handles taps.
                textSlider
                        .image(imageMap.get(name))
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(slider -> openPromotionLink(name,slider));
                textSlider.bundle(new Bundle());
                textSlider.getBundle()
                        .putString("extra", name);

                slider.addSlider(textSlider);
            }
            // The transformer, indicator and page listener are set only when at least one slide
            // was added.
            slider.setPresetTransformer(SliderLayout.Transformer.Stack);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

            slider.addOnPageChangeListener(this);
        } else {
            slider.setVisibility(View.GONE);
        }

    }

    /**
     * Shows a cancelable loading dialog, posts an encrypted request and handles the reply in the
     * callback. The request carries one field, data, which holds the encryption of an empty
     * parameter map.
     */
    private void fetchPromotions() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(R.layout.layout_loading_dialog);
        AlertDialog loadingDialog = dialogBuilder.create();
        // requireNonNull throws at once if the dialog has no window; otherwise the window
        // background is made transparent so only the loading layout shows.
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.show();

        ApiService apiService = new ApiService();
        HashMap<String, String> additionalParameters = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("data", CryptoUtil.encrypt(additionalParameters));
        Call<String> call = apiService.postPayload(params);

        call.enqueue(new ApiCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The dialog is dismissed first on every reply. Status codes other than 200, 401
                // and 500 do nothing further.
                loadingDialog.dismiss();
                switch (response.code()) {
                    case 200:
                        String responseString = response.body();
                        try {
                            // The body is a JSON envelope whose data field is ciphertext. Its
                            // decryption is a second JSON object with status_code and either
                            // promotions or message. Any parse, decrypt or missing-key error falls
                            // to the catch, and then no slides or toast appear.
                            JSONObject jsonObject = new JSONObject(responseString);
                            String cipherText = jsonObject.getString("data");
                            String plainText = CryptoUtil.decrypt(cipherText);
                            jsonObject = new JSONObject(plainText);
                            String statusCode = jsonObject.getString("status_code");
                            // A status_code of 1, compared without regard to case, means success;
                            // any other value shows the server's message.
                            if (statusCode.equalsIgnoreCase("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("promotions");
                                loadPromotions(jsonArray);
                            } else {
                                ToastHelper.showToast(WelcomeActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG, true).show();
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        break;

                    case 401:
                        editor.apply();
                        Intent intent = new Intent(WelcomeActivity.this, SSS.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, if SSS is already running in this task,
                        // the activities above it are closed instead of a second copy being
                        // stacked on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;

                    case 500:
                        ToastHelper.showToast(WelcomeActivity.this, getResources().getString(R.string.generalApiErrorMsg),
                                Toast.LENGTH_LONG, true).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure, which has no HTTP status, gets the same general error toast
                // as a 500.
                loadingDialog.dismiss();
                ToastHelper.showToast(WelcomeActivity.this, getResources().getString(R.string.generalApiErrorMsg),
                        Toast.LENGTH_LONG, true).show();
            }
        });
    }

    private void openPromotionLink(String name, BaseSliderView baseSlider) {
        // linkMap holds the last redirection link seen for this name, so slides built from a
        // repeated name all open one link.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkMap.get(name))));
    }

    private void openNewAccountLogin(View v) {
        intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    private void openExistingAccountLogin(View v) {
        intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    private void showLanguageDialog(View v) {
        LanguageDialog languageDialog = new LanguageDialog();
        languageDialog.show(this);
    }


    private void fetchPromotionsDelayed() {
        fetchPromotions();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initViews();
    }

    @Override
    protected void onResume() {
        slider.startAutoCycle();
        super.onResume();
    }

    @Override
    protected void onStart() {
        slider.startAutoCycle();
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; finishing this activity is the whole effect.
        finish();
    }

    @Override
    protected void onStop() {
        slider.stopAutoCycle();
        super.onStop();
    }

    /**
     * Left empty because taps are handled by the listener each slide gets in loadPromotions.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }


    /**
     * The page-change callbacks are required by OnPageChangeListener, which is registered in
     * loadPromotions, and they take no action.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * An inner class, so its handlers can call startActivity and finish on the enclosing activity
     * and set its context and resources fields.
     */
    public class LanguageDialog {
        void show(WelcomeActivity activity) {
            // Every language choice leads to the same next screen, built once here and shared by
            // all three handlers.
            Intent intent = new Intent(activity, InstaDigiDocumentRequiredListActivity.class);

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.languagedialog);

            Button english = dialog.findViewById(R.id.English);
            english.setOnClickListener(view -> selectEnglish(intent, dialog, view));

            Button telugu = dialog.findViewById(R.id.Telagu);
            telugu.setOnClickListener(view -> selectTelugu(intent, dialog, view));

            Button hindi = dialog.findViewById(R.id.Hindi);
            hindi.setOnClickListener(view -> selectHindi(intent, dialog, view));

            dialog.show();
            // The Telugu option is not offered
            telugu.setVisibility(View.GONE);
        }

        /**
         * Each handler sets the locale through LocaleHelper with its language code and keeps the
         * returned context and its resources in the activity's fields. It then opens the document
         * list screen, finishes the welcome screen and cancels the dialog.
         */
        private void selectEnglish(Intent intent, Dialog dialog, View v) {

            context = LocaleHelper.setLocale(WelcomeActivity.this, "en");
            resources = context.getResources();
            startActivity(intent);
            finish();
            dialog.cancel();

        }

        private void selectTelugu(Intent intent, Dialog dialog, View v) {
            context = LocaleHelper.setLocale(WelcomeActivity.this, "te");
            resources = context.getResources();
            startActivity(intent);
            finish();
            dialog.cancel();


        }

        private void selectHindi(Intent intent, Dialog dialog, View v) {
            context = LocaleHelper.setLocale(WelcomeActivity.this, "hi");
            resources = context.getResources();
            startActivity(intent);
            finish();
            dialog.cancel();


        }
    }
}
