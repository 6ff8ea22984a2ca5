/*
 * Runs the landing screen after the splash: decrypted bank and feature configuration set its
 * colors, texts, social links and which entry points show, and a timer rotates two slides. Login,
 * change-user and register taps pass the same ordered gates (phone-state permission, location
 * permissions, a location provider turned on, a non-empty device id, a stored latitude), and a
 * failed gate requests what is missing instead of going on. The fused provider supplies a last
 * known fix or a single fresh one, which saveLocation stores encrypted, setting the latitude the
 * last gate checks. Login then posts the device id, and userDetailsCallback routes the reply to
 * the next screen.
 */
package com.altetix.cedge.cedge.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.altetix.cedge.cedge.autologout1.MyApp1;
import com.altetix.cedge.cedge.disa.Activity.appUsePermission.AppUsePermissionActivity;
import com.altetix.cedge.cedge.disa.Activity.instaDigiDocumentRequiredList.InstaDigiDocumentRequiredListActivity;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SlideItem;
import unnamed.SlidePagerAdapter;
import com.google.android.gms.tasks.Task;
import unnamed.BankLogoHelper;
import unnamed.FragmentNavigator2;
import unnamed.StringCallback;
import unnamed.NetworkChecker;
import unnamed.RequestParams;
import unnamed.ServerRequestTask;
import unnamed.DialogHelper;
import unnamed.ApiResponseListener;
import unnamed.CryptoHelper;
import unnamed.AppPreferences;
import unnamed.UiHelper;
import unnamed.UserConfigSaver;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

/**
 * The activity is also the single click listener for every tappable view wired in onCreate;
 * onClick dispatches by view id, so a new view needs both setOnClickListener(this) and a case
 * there.
 */
public class SSS extends Activity implements View.OnClickListener {

    // Location
    FusedLocationProviderClient fusedLocationClient;
    /**
     * Most recent fix, from either getLastLocation or the single-update callback; each result
     * overwrites it, and it is only read to log and save coordinates.
     */
    Location lastLocation;
    /**
     * Static, so the value outlives this instance and is shared with any other instance; onCreate
     * sets it from the decrypted bank config and openFacebook reads it.
     */
    private static String facebookUrl;
    /**
     * The links and headlines come from the bankURLs object of the decrypted bank config and stay
     * null when decryption or parsing fails. status starts as notPresent and becomes isPresent
     * when a user details reply contains MOB_NF_FingerPrint; nothing resets it, so it stays
     * isPresent for later replies handled by this instance.
     */
    private String linkedinUrl, twitterUrl, instagramUrl, headline1, headline2, status = "notPresent";
    String youtubeUrl, postivePayUrl;
    private Context context;
    private Button loginButton;
    Button registerButton;
    ImageView circleBankBannerImage;
    TextView changeUserText, newUserText, newRegisterText, privacyPolicyText, registerText;
    private String themeColor;
    /**
     * Decrypted feature configuration text. It stays empty when decryption fails, and onCreate
     * searches it with contains for option flags such as MOB_ChangeUserOption and
     * MOB_RegistrationOption.
     */
    String restResponse = "";
    private String bankId;
    /**
     * progressDialog is the non-cancelable spinner shown during the user details request;
     * alertDialog holds the latest go-to-settings dialog so its own button and onDestroy can close
     * it.
     */
    private AlertDialog progressDialog, alertDialog;
    RelativeLayout mainLayout;
    /**
     * imei holds the last value from readDeviceId and must be non-empty before any gated action
     * goes on; saveLocation encrypts and saves storedImei only when it is non-empty.
     */
    private String imei = "", storedImei = "";
    /**
     * Holds the latest getUserDetails or logout request; each new request replaces the reference.
     */
    private ServerRequestTask userDetailsTask;
    private NetworkChecker networkChecker;
    private UiHelper helper;
    /**
     * Static index of the next slide to show, so the slider resumes from the same position when
     * the activity is created again in the same process.
     */
    private static int slidePosition = 0;
    String mpinValidUpto, tpinValidUpto;
    private ArrayList<SlideItem> slides;
    private ViewPager viewPager;
    private Timer swipeTimer;
    /**
     * Decimal-string coordinates set by saveLocation. latitude also serves as the flag that a fix
     * has arrived, because the login, register and change-user handlers only go on when it is
     * non-empty.
     */
    private String latitude = "", longitude = "";
    private FragmentNavigator2 navigator;
    /**
     * Assigned in initLocationServices; isLocationEnabled fetches its own LocationManager rather
     * than reading this field.
     */
    private LocationManager locationManager;
    private LinearLayout newUserLayout;
    View loginDivider;
    // new design
    LinearLayout privacyLayout, design1Layout, design2Layout, tollFreeLayout, postivePayLayout, topLayout,
            shareLayout, changeUserNewLayout, newUserNewLayout, changeUserContainer, bankNameDesignLayout;
    RelativeLayout logoLayout, bankNameLayout, viewPagerLayout, welcomeTextBankLayout, userLoginLayout, bottomLayout, logoNewLayout;
    CardView registerCard, card11;
    Button loginNewButton, createAccountButton;
    ImageView logoNewDesignImage, bannerImage, shareImage, faqNewImage, playStoreLinkNewImage, bankBannerImage, sssImage1, userImage,
            sssImage, userImage1, fncbImage, faqImage, playStoreLinkImage;

    /**
     * Toggle for the share panel, 0 hidden and 1 shown; each tap on the share icon flips this
     * value and the panel visibility together.
     */
    int shareState = 0;


    TextView bankNameNewText, smallBankNameText, versionNewText, changeUserNewText, newRegisterNewText, bottomText, versionText, bankAddressText,
            existingUserText, connectText;

    /*
     * Callback for the message dialogs
     */
    private final StringCallback dialogCallback = new StringCallback() {
        // Ignores the dialog's result, so closing any message dialog shown through DialogHelper
        // here triggers no further action.
        @Override
        public void accept(String result) {
        }
    };

    /**
     * Check location settings
     */
    public void checkLocationSettings(Context context, final Activity activity) {
        // A separate GoogleApiClient is built and connected only for this one settings check; the
        // result callback disconnects it once the status is known.
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        googleApiClient.connect();
        // Describes the location use being checked: high accuracy, an interval of 10000 ms and no
        // faster than 5000 ms. Only the settings check uses this request; no updates are requested
        // with it.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow(true) makes Play services show the turn-on-location dialog without the
        // option to stop asking.
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                googleApiClient.disconnect();

                // Only these three status codes are handled; any other code falls through the
                // switch and leaves location untouched.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // Location is already on, so the fix lookup starts straight away.
                        initLocationServices();
                        Log.i("location_Permission", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Permission", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Shows the system dialog to turn location on; its outcome arrives in
                            // onActivityResult under request code 100.
                            status.startResolutionForResult(activity, 100);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("Location", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("Location", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100, the location settings dialog, is handled; code 7 from the app
        // settings screen does nothing here. The provider state is read again instead of trusting
        // resultCode, so a declined dialog leads back into ensureLocationSettings, which shows the
        // dialog again while Play services still reports RESOLUTION_REQUIRED.
        switch (requestCode) {
            case 100:
                if (!isLocationEnabled()) {
                    ensureLocationSettings();
                } else {
                    initLocationServices();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // finishAffinity also closes the activities below this one in the task that share its
        // affinity, so back from this screen leaves the app instead of returning to an earlier
        // screen.
        finish();
        finishAffinity();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        {
            Intent intent;
            // Old-design and new-design views share cases, so each action behaves the same from
            // either layout. Views that open another screen are disabled first so a second tap
            // cannot start it twice; onResume enables them again.
            switch (view.getId()) {
                case R.id.share_img_newdesign:
                    if (shareState == 0) {
                        shareState = 1;
                        shareLayout.setVisibility(View.VISIBLE);
                    } else {
                        shareState = 0;
                        shareLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.faq_img:
                case R.id.faq_img_newdesign:
                    // Both FAQ ids disable faqImage, the old-design icon, which onResume enables
                    // again.
                    faqImage.setEnabled(false);
                    intent = new Intent(SSS.this, FAQ.class);
                    startActivity(intent);
                    break;
                case R.id.playstorelink:
                case R.id.playstorelink_newdesign:
                    // Both product-link ids disable playStoreLinkImage and open BankProducts;
                    // onResume enables the icon again.
                    playStoreLinkImage.setEnabled(false);
                    intent = new Intent(SSS.this, BankProducts.class);
                    startActivity(intent);
                    break;
                case R.id.btn_login:
                case R.id.btn_login_newdesign:
                    // Enabled again by onResume, by saveLocation once a fix is stored, and by
                    // either user details callback.
                    loginButton.setEnabled(false);
                    handleLoginClick();
                    break;
                case R.id.btn_register:
                    registerButton.setEnabled(false);
                    handleRegisterClick();
                    break;
                case R.id.btn_create_bankAccount:
                    // checkPermissions(true) only checks camera, fine and coarse location without
                    // requesting them; if any is missing the permission screen opens instead of
                    // the document list.
                    if (!checkPermissions(true)) {
                        intent = new Intent(SSS.this, AppUsePermissionActivity.class);
                    } else {
                        intent = new Intent(SSS.this, InstaDigiDocumentRequiredListActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.llaypostivepay:
                    // postivePayUrl comes from preferences, and onCreate only makes this layout
                    // visible for bank id APGVB.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(postivePayUrl));
                    startActivity(intent);

                    break;
                case R.id.changeuser:
                case R.id.changeuser_newdesign:
                    // Both ids disable changeUserText, which onResume or saveLocation enables
                    // again.
                    changeUserText.setEnabled(false);
                    handleChangeUserClick();
                    break;

                case R.id.locate_branch:
                    onLocateBranchClick();
                    break;

                case R.id.textPrivacyPolicy:
                case R.id.llayprivcy:
                    intent = new Intent(SSS.this, PriPolicyAct.class);
                    intent.putExtra("FromWhichPage", "Privacypolicy");
                    startActivity(intent);
                    break;

                case R.id.rlay_newuser_newdesign:
                case R.id.rlay_newuser:
                    // Both new-user layouts lead to the same registration gates as btn_register.
                    newUserLayout.setEnabled(false);
                    handleRegisterClick();
                    break;
                case R.id.img_facebook1:
                    Log.i("RR", "img_facebook");
                    // The social icons open URLs from the bank config; onCreate hides every icon
                    // whose URL is empty, so these cases only run for configured links.
                    openFacebook(context);
                    break;
                case R.id.img_linked1:
                    Log.i("RR", "img_linked");
                    openLinkedIn(context);
                    break;
                case R.id.img_instagram1:
                    openInstagram();
                    break;
                case R.id.img_twitter1:
                    openTwitter();
                    break;
                case R.id.img_youtube:
                    openYoutube();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashsecond_screen1);

        // context is this activity itself; showProgressDialog casts it back to Activity, and every
        // preference read and write here goes through it.
        context = SSS.this;

        final BankLogoHelper bankLogoHelper = new BankLogoHelper();
        helper = new UiHelper();
        networkChecker = new NetworkChecker();
        navigator = new FragmentNavigator2();

        ((MyApp1) SSS.this.getApplication()).registerActivity(context);
        // UiHelper gets the context and this helper instance; the registration with MyApp1 just
        // before lets the application object receive onSuccessResponse when a user details reply
        // starts with SUCCESS.
        UiHelper.initialize(context, helper);


        // The display orientation is only logged.
        int orientation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
        Log.i("RR", "orientation****" + orientation);
        // Colors and the positive pay link come from stored preferences. themeColor must be a
        // string Color.parseColor accepts, such as #RRGGBB, or the parseColor calls below throw
        // IllegalArgumentException and onCreate fails.
        String splashColor = AppPreferences.getSplashColor(context);
        themeColor = AppPreferences.getThemeColor(context);
        postivePayUrl = AppPreferences.getPositivePayUrl(context);
        // Views of both designs are looked up here; the new-design ones follow the marker further
        // down.
        privacyLayout = (LinearLayout) findViewById(R.id.llayprivcy);
        loginButton = (Button) findViewById(R.id.btn_login);
        changeUserText = (TextView) findViewById(R.id.changeuser);
        changeUserContainer = findViewById(R.id.llaychangeuser);
        newUserLayout = findViewById(R.id.rlay_newuser);
        TextView bankNameText = (TextView) findViewById(R.id.text_bankname);
        TextView bankNameText2 = (TextView) findViewById(R.id.text_bankname2);
        View welcomeTextBank = (RelativeLayout) findViewById(R.id.rlay_welcomeText);
        faqImage = (ImageView) findViewById(R.id.faq_img);
        playStoreLinkImage = (ImageView) findViewById(R.id.playstorelink);
        ImageView tollFreeImage = (ImageView) findViewById(R.id.img_logo);
        ImageView cLogo = (ImageView) findViewById(R.id.cimg_logo);
        TextView welcomToNBankText = (TextView) findViewById(R.id.textwelcomemsg);

        TextView notificationText = (TextView) findViewById(R.id.textslider);

        registerButton = (Button) findViewById(R.id.btn_register);
        createAccountButton = (Button) findViewById(R.id.btn_create_bankAccount);
        ImageView locateBranchImage = (ImageView) findViewById(R.id.locate_branch);
        versionText = (TextView) findViewById(R.id.versiontext);

        privacyPolicyText = (TextView) findViewById(R.id.textPrivacyPolicy);
        bankNameLayout = (RelativeLayout) findViewById(R.id.bankname_rlay);
        bankBannerImage = (ImageView) findViewById(R.id.bankbannerimage);
        viewPagerLayout = (RelativeLayout) findViewById(R.id.rlay_viewpager);
        registerCard = (CardView) findViewById(R.id.cardregister);
        card11 = (CardView) findViewById(R.id.card11);
        loginDivider = findViewById(R.id.view1login);
        registerText = (TextView) findViewById(R.id.text_reg);
        newRegisterText = (TextView) findViewById(R.id.text_new_register);
        welcomeTextBankLayout = (RelativeLayout) findViewById(R.id.rlay_welcomeTextbank);
        userLoginLayout = (RelativeLayout) findViewById(R.id.rlay_userlogin);
        logoLayout = (RelativeLayout) findViewById(R.id.llaylogo);
        mainLayout = (RelativeLayout) findViewById(R.id.rlaymain);
        logoNewLayout = (RelativeLayout) findViewById(R.id.rlayLogonew);
        tollFreeLayout = (LinearLayout) findViewById(R.id.llayTollFree);
        postivePayLayout = (LinearLayout) findViewById(R.id.llaypostivepay);
        ImageView imgNewLogo = (ImageView) findViewById(R.id.imgnewlogo);
        circleBankBannerImage = (ImageView) findViewById(R.id.circlebankbannerimage);
        sssImage1 = (ImageView) findViewById(R.id.sss_image1);
        sssImage = (ImageView) findViewById(R.id.sss_image);
        userImage = (ImageView) findViewById(R.id.img_user);
        userImage1 = (ImageView) findViewById(R.id.img_user1);
        connectText = (TextView) findViewById(R.id.textconnect);
        ImageView facebook1 = (ImageView) findViewById(R.id.img_facebook1);
        ImageView linked1 = (ImageView) findViewById(R.id.img_linked1);
        ImageView instagram1 = (ImageView) findViewById(R.id.img_instagram1);
        ImageView twitter1 = (ImageView) findViewById(R.id.img_twitter1);
        ImageView youtube1 = (ImageView) findViewById(R.id.img_youtube);

        // For New Design
        design1Layout = (LinearLayout) findViewById(R.id.LayDesign1);
        design2Layout = (LinearLayout) findViewById(R.id.LayDesign2);
        logoNewDesignImage = (ImageView) findViewById(R.id.img_logo_newdesign);
        bankNameNewText = (TextView) findViewById(R.id.text_bankname_newdesign);
        versionNewText = (TextView) findViewById(R.id.versiontext_newdesign);
        loginNewButton = findViewById(R.id.btn_login_newdesign);
        changeUserNewLayout = findViewById(R.id.rlay_changeuser_newdesign);
        newRegisterNewText = findViewById(R.id.text_new_register_newdesign);
        shareImage = findViewById(R.id.share_img_newdesign);
        faqNewImage = findViewById(R.id.faq_img_newdesign);
        changeUserNewText = findViewById(R.id.changeuser_newdesign);
        newUserNewLayout = (LinearLayout) findViewById(R.id.rlay_newuser_newdesign);
        smallBankNameText = findViewById(R.id.textSmallBName_newdesign);
        bottomText = findViewById(R.id.textBottom);
        playStoreLinkNewImage = findViewById(R.id.playstorelink_newdesign);
        bottomLayout = findViewById(R.id.rlay_new_bottom);
        topLayout = findViewById(R.id.rlay_top);
        shareLayout = findViewById(R.id.layshare_newdesign);
        bankAddressText = (TextView) findViewById(R.id.text_bankaddress);
        bannerImage = (ImageView) findViewById(R.id.bannerimage);
        bankNameDesignLayout = findViewById(R.id.bankname_rlay_design);
        fncbImage = (ImageView) findViewById(R.id.img_fncb);
        existingUserText = (TextView) findViewById(R.id.textexistinuser);
        newUserText = (TextView) findViewById(R.id.newuser);



        // The theme color is applied to bars, texts and icons of both designs, parsing the same
        // string again for each view.
        bottomLayout.setBackgroundColor(Color.parseColor(themeColor));
        welcomeTextBank.setBackgroundColor(Color.parseColor(themeColor));
        welcomeTextBankLayout.setBackgroundColor(Color.parseColor(themeColor));
        topLayout.setBackgroundColor(Color.parseColor(themeColor));

        int common_color = Color.parseColor(themeColor);
        faqNewImage.setColorFilter(common_color);
        shareImage.setColorFilter(common_color);

        // setSelected(true) is what lets a single-line TextView run a marquee when its layout sets
        // ellipsize to marquee.
        welcomToNBankText.setSelected(true);
        notificationText.setSelected(true);
        bottomText.setSelected(true);

        changeUserText.setTextColor(Color.parseColor(themeColor));
        privacyLayout.setBackgroundColor(Color.parseColor(themeColor));
        changeUserNewText.setTextColor(Color.parseColor(themeColor));
        newRegisterNewText.setTextColor(Color.parseColor(themeColor));
        helper.applyButtonTheme(loginNewButton, themeColor);
        helper.applyButtonTheme(loginButton, themeColor);
        helper.applyButtonTheme(createAccountButton, themeColor);
        helper.applySplashColor(context, splashColor);

        bankNameText.setTextColor(Color.parseColor(themeColor));
        bankAddressText.setTextColor(Color.parseColor(themeColor));
        // Every listener points to this activity, so onClick handles them all by view id.
        faqNewImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        loginNewButton.setOnClickListener(this);
        newUserNewLayout.setOnClickListener(this);
        changeUserNewText.setOnClickListener(this);
        postivePayLayout.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        createAccountButton.setOnClickListener(this);
        newUserLayout.setOnClickListener(this);
        changeUserText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        faqImage.setOnClickListener(this);
        playStoreLinkImage.setOnClickListener(this);
        playStoreLinkNewImage.setOnClickListener(this);
        locateBranchImage.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        facebook1.setOnClickListener(this);
        linked1.setOnClickListener(this);
        instagram1.setOnClickListener(this);
        twitter1.setOnClickListener(this);
        youtube1.setOnClickListener(this);

        bankLogoHelper.setBankAddress(bankAddressText);

        // Asks for READ_PHONE_STATE and POST_NOTIFICATIONS together under request code 200; the
        // result handler only reads the first, phone-state, result.
        requestStatePermissions();

        // The startup flag is reset to "0" each time this screen is created.
        AppPreferences.setStartupFlag(context, "0");
        String result = AppPreferences.getBankConfig(context);

        // Bank configuration: headlines, social links and bank name
        try {
            // Every decryption and encryption in this activity uses the same key: deriveKey over
            // the stored crypto key and the encoded seed. The bank config holds a bankURLs object,
            // while the bank name is a separate encrypted preference.
            CryptoHelper crypto = new CryptoHelper();
            // Decryption
            String decrypted = crypto.decrypt(result, CryptoHelper.deriveKey(AppPreferences.getCryptoKey(context), UiHelper.encode(UiHelper.getSeed(context))));
            String bankName = crypto.decrypt(AppPreferences.getEncryptedBankName(context), CryptoHelper.deriveKey(AppPreferences.getCryptoKey(context), UiHelper.encode(UiHelper.getSeed(context))));

            // Any failure in decryption or JSON parsing falls to the catch with no message shown,
            // leaving the headlines, URLs and bankId null; later code checks bankId for null
            // before touching the URLs for that reason.
            JSONObject jsonObject = new JSONObject(decrypted);
            JSONObject jsonobj = jsonObject.getJSONObject("bankURLs");
            // optString returns an empty string for a missing key, so trim never sees null here;
            // an absent link becomes empty and its icon is hidden later in onCreate.
            headline1 = jsonobj.optString("headLines1").trim();
            headline2 = jsonobj.optString("headLines2").trim();
            facebookUrl = jsonobj.optString("facebookUrl").trim();
            linkedinUrl = jsonobj.optString("linkedinUrl").trim();
            twitterUrl = jsonobj.optString("twitterUrl").trim();
            instagramUrl = jsonobj.optString("instagramUrl").trim();
            youtubeUrl = jsonobj.optString("youtubeURL").trim();
            // bankID picks the logo shown in both logo views, and the same id is kept in bankId
            // for the per-bank visibility checks below.
            bankLogoHelper.setBankLogo(jsonobj.optString("bankID"), tollFreeImage, context, cLogo);
            bankId = jsonobj.optString("bankID");
            bankNameText.setText(bankName);
            bankNameText2.setText(bankName);
            bankNameNewText.setText(bankName);
            // The same stored welcome message feeds all three marquee texts.
            welcomToNBankText.setText(AppPreferences.getWelcomeMessage(context));
            notificationText.setText(AppPreferences.getWelcomeMessage(context));
            bottomText.setText(AppPreferences.getWelcomeMessage(context));

            // The share icon is hidden for bank ids FNCB and KVGB, compared case-insensitively.
            if (bankId.equalsIgnoreCase("FNCB") || bankId.equalsIgnoreCase("KVGB"))
                shareImage.setVisibility(View.GONE);
        } catch (Exception e) {
            e.getMessage();
        }

        String featureConfig = AppPreferences.getFeatureConfig(context);

        try {

            // A failed decryption leaves restResponse empty, which the contains checks below treat
            // as neither option flag present, so change user and new user stay visible.
            CryptoHelper crypto = new CryptoHelper();
            // Decryption
            restResponse = crypto.decrypt(featureConfig, CryptoHelper.deriveKey(AppPreferences.getCryptoKey(context), UiHelper.encode(UiHelper.getSeed(context))));
            Log.i("RES_Change", "rest_ " + restResponse);
        } catch (Exception e) {
            e.getMessage();
        }

        // Layout defaults: the old design's bank name, slider and welcome bar show, while the
        // banner, register card, user login panel and create-account button are hidden.
        bankNameLayout.setVisibility(View.VISIBLE);
        viewPagerLayout.setVisibility(View.VISIBLE);
        // The flag is found by a plain substring search over the feature text; when it is present
        // the change-user option and the divider above it are hidden.
        if (restResponse != null && restResponse.contains("MOB_ChangeUserOption")) {
            changeUserContainer.setVisibility(View.GONE);
            loginDivider.setVisibility(View.GONE);
        } else {
            changeUserContainer.setVisibility(View.VISIBLE);
            loginDivider.setVisibility(View.VISIBLE);
        }
        welcomeTextBank.setVisibility(View.VISIBLE);

        welcomeTextBankLayout.setVisibility(View.GONE);
        bankBannerImage.setVisibility(View.GONE);
        registerCard.setVisibility(View.GONE);
        registerText.setText(getString(R.string.newregtext));

        newRegisterText.setText(getString(R.string.newreg));


        // MOB_RegistrationOption hides both new-user entries; when it is absent nothing here
        // changes them, so their layout visibility applies.
        if (restResponse != null && restResponse.contains("MOB_RegistrationOption")) {
            newUserLayout.setVisibility(View.GONE);
            newUserNewLayout.setVisibility(View.GONE);
        }
        userLoginLayout.setVisibility(View.GONE);
        createAccountButton.setVisibility(View.GONE);
        // The toll-free panel shows only for bank id GSCB and the positive pay link only for
        // APGVB, both compared case-insensitively.
        if (bankId != null && bankId.equalsIgnoreCase("GSCB"))
            tollFreeLayout.setVisibility(View.VISIBLE);

        if (bankId != null && bankId.equalsIgnoreCase("APGVB"))
            postivePayLayout.setVisibility(View.VISIBLE);
        Log.i("RR", "getproductListCount***" + AppPreferences.getProductListCount(context));
        // The product link icons show only when the stored count is non-null, non-empty and not
        // "0"; for "3" both icons show, while for "0" or an empty string they keep the layout's
        // visibility.
        if (AppPreferences.getProductListCount(context) != null) {
            String productListCount = AppPreferences.getProductListCount(context);
            if (!productListCount.equalsIgnoreCase("0") && !productListCount.isEmpty()) {
                playStoreLinkImage.setVisibility(View.VISIBLE);
                playStoreLinkNewImage.setVisibility(View.VISIBLE);
            }
        }
        // Both version labels get the package versionName prefixed with "Version ".
        versionText.setText("Version " + getAppVersion());
        versionNewText.setText("Version " + getAppVersion());

        // Has to run after the bank config block, since the slides read headline1 and headline2.
        setupSlider();

        // The URL fields are only non-null when the config parsed, which is also when bankId is
        // set, so this guard keeps the isEmpty calls off null fields.
        if (bankId != null) {

            if (facebookUrl.isEmpty())
                facebook1.setVisibility(View.GONE);

            if (linkedinUrl.isEmpty())
                linked1.setVisibility(View.GONE);

            if (twitterUrl.isEmpty())
                twitter1.setVisibility(View.GONE);

            if (instagramUrl.isEmpty())
                instagram1.setVisibility(View.GONE);

            if (youtubeUrl.isEmpty())
                youtube1.setVisibility(View.GONE);

            // The Connect heading is hidden only when all five links are empty.
            if (youtubeUrl.isEmpty() && facebookUrl.isEmpty() && linkedinUrl.isEmpty() && twitterUrl.isEmpty() && instagramUrl.isEmpty()) {
                connectText.setVisibility(View.GONE);
            }
        }

        // prepareSession runs here and again inside initLocationServices, which follows directly.
        UiHelper.prepareSession(SSS.this);

        // Starts the location lookup at once so a fix can be stored before the user taps login;
        // without location permission, requestLastLocation asks for it under code 100.
        initLocationServices();
    }

    @Override
    protected void onDestroy() {
        // The go-to-settings dialog is closed so it does not outlive the activity window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        // Cancelling the timer stops its thread from posting slide changes to a destroyed pager.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        // Removes any pending single update so locationCallback does not reach this destroyed
        // activity.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int REQ_CODE, String permissions[], int[] grantResults) {
        // Code 100 is the location request and 200 the phone-state request; code 1 from
        // checkPermissions has no case and is ignored. An empty result array, as when the request
        // is interrupted, returns with no action.
        switch (REQ_CODE) {
            case 100: // location
                if (grantResults.length <= 0) {
                    return;
                }
                // Only the first result decides; for every request made with code 100 here, that
                // entry is ACCESS_FINE_LOCATION.
                boolean allPermissionsGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (allPermissionsGranted) {
                    if (!isLocationEnabled()) {
                        ensureLocationSettings();
                    } else {
                        initLocationServices();
                    }
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Denied but not permanently: explain, and request both location permissions
                    // again when OK is tapped; Cancel only closes the dialog.
                    String message = getString(R.string.needalloper);

                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
                        }
                    };

                    showAlertDialog(message, listener);

                } else {
                    // Denied permanently: the dialog sends the user to this app's details page in
                    // system settings. Request code 7 has no case in onActivityResult, so on
                    // return onResume runs and the next tap checks the permissions again.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.permission_required)
                            .setMessage(R.string.imp_permisson)
                            .setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // alertDialog is this same dialog, closed before the settings
                                    // screen opens.
                                    if (alertDialog != null && alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                        alertDialog.cancel();
                                    }
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 7);
                                }
                            });
                    alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            case 200: // Phone state
                if (grantResults.length <= 0) {
                    return;
                }
                // Only READ_PHONE_STATE, the first of the two permissions requested with code 200,
                // is read; the POST_NOTIFICATIONS result does not affect this branch.
                allPermissionsGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (allPermissionsGranted) {
                    // With the permission granted, the device id is read, encrypted with the
                    // shared key and saved, and then the location lookup starts.
                    imei = readDeviceId();
                    Log.i("RR", "PHINESTATE" + imei);
                    CryptoHelper crypto = new CryptoHelper();
                    // Encryption
                    try {
                        String encrypted = crypto.encrypt(imei, CryptoHelper.deriveKey(AppPreferences.getCryptoKey(context), UiHelper.encode(UiHelper.getSeed(context))));
                        AppPreferences.setDeviceId(context, encrypted);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    initLocationServices();
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    // The retry after the explanation requests only READ_PHONE_STATE, still under
                    // code 200.
                    String message = getString(R.string.needalloper);

                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
                        }
                    };

                    showAlertDialog(message, listener);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.permission_required)
                            .setMessage(R.string.imp_permisson)
                            .setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (alertDialog != null && alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                        alertDialog.cancel();
                                    }
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 7);
                                }
                            });
                    alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Enables again the entry points that onClick disabled, so returning from an opened screen
        // or a permission dialog leaves them usable.
        loginButton.setEnabled(true);
        registerButton.setEnabled(true);
        changeUserText.setEnabled(true);
        newUserLayout.setEnabled(true);
        faqImage.setEnabled(true);
        playStoreLinkImage.setEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /* Slide Show */
    private void setupSlider() {
        // Two fixed slides, each pairing a string resource, a headline from the bank config and an
        // image.
        slides = new ArrayList<>();
        slides.add(new SlideItem(R.string.text_large_2, headline1, R.drawable.slideimag2));
        slides.add(new SlideItem(R.string.text_large_1, headline2, R.drawable.slideimag1));
        viewPager = findViewById(R.id.pager);
        SlidePagerAdapter adapter = new SlidePagerAdapter(context, slides);
        viewPager.setAdapter(adapter);
        CircleIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        // The Handler is created on the main thread, so Update runs on the UI thread although the
        // Timer fires on its own thread; the ViewPager may only be changed from the UI thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            @Override
            public void run() {
                // Wraps to the first slide when the index passes the last one. With two slides: at
                // 6 s item 0 shows and the index becomes 1, at 12 s item 1 shows and the index
                // becomes 2, at 18 s the index resets to 0 and item 0 shows.
                if (slidePosition == slides.size()) {
                    slidePosition = 0;
                }
                viewPager.setCurrentItem(slidePosition++, true);
            }
        };

        // Advance the slides every six seconds
        swipeTimer = new Timer();
        // First tick after 6000 ms, then one every 6000 ms until onDestroy cancels the timer.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 6000, 6000);
    }

    private boolean isLocationEnabled() {
        // Location counts as on when either the GPS or the network provider is enabled.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void openFacebook(Context context) {


        // Starts from the plain web URL; when the Facebook app is installed and enabled, the URL
        // is wrapped in that app's facewebmodal URI so the app opens the page. A missing app
        // throws NameNotFoundException, which keeps the web URL.
        Uri uri = Uri.parse(facebookUrl);
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo("com.facebook.katana", 0);
            if (ai.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
            }
            Log.i("RR", "uri" + uri);
            Log.i("RR", "facebookUrl" + facebookUrl);
        } catch (PackageManager.NameNotFoundException e) {

        }

        startActivity(new Intent(Intent.ACTION_VIEW, uri));

    }

    private void openInstagram() {
        Uri uri = Uri.parse(instagramUrl);
        // setPackage limits the intent to the Instagram app; if it is not installed, startActivity
        // throws ActivityNotFoundException and the same URL is opened by any app that handles it.
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        likeIng.setPackage("com.instagram.android");
        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl)));
        }
    }

    private void openLinkedIn(Context context) {
        // Opens linkedinUrl in whatever app handles viewing it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkedinUrl));
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkedinUrl));
        }
        startActivity(intent);
    }

    private void openTwitter() {
        Intent intent;
        try {
            // get the Twitter app if possible
            this.getPackageManager().getPackageInfo("com.twitter.android", 0);
            // getPackageInfo throws when the Twitter app is absent, which selects the catch
            // branch; both paths view twitterUrl, and only the installed-app path adds
            // FLAG_ACTIVITY_NEW_TASK.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            // no Twitter app, revert to browser
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
        }
        this.startActivity(intent);
    }

    private void openYoutube() {
        // The web URL is tried first; only when no activity handles it does the vnd.youtube intent
        // start, and that one throws ActivityNotFoundException as well if nothing handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeUrl));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl));
        try {
            startActivity(webIntent);
        } catch (ActivityNotFoundException ex) {
            startActivity(intent);
        }
    }

    /* LOGIN BUTTON */
    private void handleLoginClick() {
        // A checkConnection result of 0 lets the login go on; any other value shows the netconnect
        // message.
        if (networkChecker.checkConnection(context) == 0) {
            // The gates run in order, and each failure asks for the missing piece and stops, so
            // the user taps login again afterwards: phone-state permission, both location
            // permissions, a provider turned on, a non-empty device id, then a stored latitude.
            if (hasPhoneStatePermission()) {
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                } else if (!isLocationEnabled()) {
                    ensureLocationSettings();
                } else {
                    // The device id is encrypted and saved on every attempt; an encryption failure
                    // is swallowed and the flow goes on with the plain id.
                    imei = readDeviceId();
                    final CryptoHelper crypto = new CryptoHelper();
                    try {
                        // Encryption
                        String encrypted = crypto.encrypt(imei, CryptoHelper.deriveKey(AppPreferences.getCryptoKey(context), UiHelper.encode(UiHelper.getSeed(context))));
                        AppPreferences.setDeviceId(context, encrypted);
                    } catch (Exception e) {
                        e.getMessage();
                    }

                    if (imei != null && !imei.isEmpty()) {
                        // Location
                        if (!latitude.isEmpty()) {
                            // Reached only after saveLocation has stored a fix; otherwise the else
                            // branch starts a lookup and the user has to tap again.
                            showProgressDialog(context);

                            RequestParams params = new RequestParams();
                            params.setImei(imei);
                            // The reply arrives in userDetailsCallback, which closes the progress
                            // dialog on both success and error.
                            userDetailsTask = new ServerRequestTask(context, userDetailsCallback, "https://mbank.example/api/getUserDetails", "getUserDetails", params);
                            userDetailsTask.execute();

                        } else { // validate Location
                            // No fix yet: start a lookup; saveLocation enables the buttons again
                            // when the fix arrives.
                            initLocationServices();
                        }
                    } else {
                        // An empty id, as readDeviceId returns without READ_PHONE_STATE below
                        // Android 10, leads to asking for the permission again.
                        requestStatePermissions();
                    }
                }
            } else {
                requestStatePermissions();
            }
        } else {
            DialogHelper.showMessage(dialogCallback, helper, themeColor
                    , context, getString(R.string.netconnect),
                    "INTERNET");
        }
    }

    /* User details listener */
    private final ApiResponseListener userDetailsCallback = new ApiResponseListener() {
        @Override
        public void onError(String result) {
            // The error text from the request is shown as it came.
            loginButton.setEnabled(true);
            DialogHelper.showMessage(dialogCallback, helper, themeColor
                    , context, result,
                    "ERROR");
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(String result, String time) {
            // Closes the spinner first, then sorts the reply by its opening characters; only
            // replies without a known status prefix reach the JSON handling.
            dismissProgressDialog();
            loginButton.setEnabled(true);

            // The prefix is the whole reply when it is at most 7 characters long, and otherwise
            // its first 7 characters. It is matched case-insensitively against SUCCESS, ALERT and
            // ERROR. Example: for "ALERT : Invalid device" the prefix is "ALERT :", and parts[1]
            // is ": Invalid device". Any reply that matches none of the three is parsed below as
            // JSON.
            String[] parts = result.split(" ", 2);

            // Status prefix of the response
            String ALERT = "";
            if (result.length() > 0) {
                if (result.length() == 5)
                    ALERT = result.substring(0, 5);
                else
                    ALERT = result.substring(0, Math.min(7, result.length()));
            }
            // A SUCCESS reply is handed to the application object, and nothing else happens on
            // this screen.
            if (ALERT.toLowerCase().contains("SUCCESS".toLowerCase())) {
                ((MyApp1) SSS.this.getApplication()).onSuccessResponse();
                return;
            } else if (ALERT.toLowerCase().contains("ALERT".toLowerCase())) {
                // Only the text after the first space (or the whole reply if it has no space) is
                // shown, with every colon removed. For "ALERT : Invalid device" the dialog shows
                // " Invalid device".
                String resMsg = (parts.length > 1 ? parts[1] : result).replace(":", "");
                DialogHelper.showMessage(dialogCallback, helper, themeColor
                        , context, resMsg,
                        "ALERT");
                return;
            } else if (ALERT.toLowerCase().contains("ERROR".toLowerCase())) {
                // An ERROR reply is shown in full, prefix included.
                DialogHelper.showMessage(dialogCallback, helper, themeColor
                        , context, result,
                        "ERROR");
                return;
            }
            try {
                // The whole reply goes to UserConfigSaver before it is parsed here. If
                // userConfigurationDTO is missing, getJSONObject throws JSONException, which is
                // caught silently with no screen change and the login button already enabled.
                new UserConfigSaver().save(result, context);

                final JSONObject responseBody = new JSONObject(result).getJSONObject("userConfigurationDTO");

                // Missing PIN validity dates are stored as empty strings.
                mpinValidUpto = responseBody.optString("mpinValidUpto", "");
                tpinValidUpto = responseBody.optString("tpinValidUpto", "");

                AppPreferences.setMpinValidUpto(context, mpinValidUpto);
                AppPreferences.setTpinValidUpto(context, tpinValidUpto);

                CryptoHelper crypto = new CryptoHelper();
                //Encryption
                try {
                    // The customer number is stored encrypted under two preference keys; if
                    // encryption fails neither is written and the flow goes on.
                    String encrypted = crypto.encrypt(responseBody.getString("bankCustomerNumber"), CryptoHelper.deriveKey(AppPreferences.getCryptoKey(context), UiHelper.encode(UiHelper.getSeed(context))));
                    AppPreferences.setBankCustomerNumber(context, encrypted);
                    AppPreferences.setCustomerNumber(context, encrypted);
                } catch (Exception ignored) {
                }

                AppPreferences.setFingerPrintScreenUpdate(context, responseBody.optString("fingerPrintScreenUpdate"));
                // getString, unlike optString, throws JSONException when the key is missing, which
                // ends this handler without any navigation.
                final String bankCustomerNumber = responseBody.getString("bankCustomerNumber");
                AppPreferences.setUserStatus(context, responseBody.getString("userStatus"));

                // userStatus "1": the session value is cleared, MTPA opens and the stored profile
                // image is blanked; no fingerprint or logout handling follows.
                if (responseBody.getString("userStatus").equalsIgnoreCase("1")) {
                    /* MPIN Enable Screen Start Activity */
                    AppPreferences.setSessionValue(context, null);
                    final Intent intents = new Intent(context, MTPA.class);
                    navigator.navigate(context, loginButton, intents);
                    SharedPreferences sdi = context.getSharedPreferences(
                            "SaveImagePreference", context.MODE_PRIVATE);
                    SharedPreferences.Editor se = sdi.edit();
                    se.putString("ProfileImage", "");
                    se.apply();
                    return;
                }
                /* Fingerprint for new User */
                if (result.contains("MOB_NF_FingerPrint")) {
                    // A substring search over the whole raw reply, not a JSON field.
                    status = "isPresent";
                }
                if (status.equalsIgnoreCase("isPresent")) {
                    // A fingerprint screen update of "0" opens FingerprintSetupActivity and returns, so neither the
                    // userStatus "3" logout nor LoginActivity2 is reached on that path.
                    if (responseBody.optString("fingerPrintScreenUpdate").equalsIgnoreCase("0")) {
                        final Intent fingerIntent = new Intent(context, FingerprintSetupActivity.class);
                        startActivity(fingerIntent);
                        return;
                    }

                    /* Fingerprint for new User End*/
                    if (responseBody.getString("userStatus").equalsIgnoreCase("3")) {
                        // userStatus "3" sends a logout request through this same callback, so its
                        // reply is sorted by onSuccess like any other; LoginActivity2 opens right
                        // after without waiting for it.
                        RequestParams logoutParams = new RequestParams();
                        logoutParams.setBankCustomerNumber(bankCustomerNumber);
                        logoutParams.setLogoutFlag(true);
                        userDetailsTask = new ServerRequestTask(context, userDetailsCallback, "https://mbank.example/api/logout", "logout", logoutParams);
                        userDetailsTask.execute();
                    }
                    final Intent intent = new Intent(context, LoginActivity2.class);
                    intent.putExtra("status", "fromsplash");
                    navigator.navigate(context, loginButton, intent);
                } else {
                    // Without the fingerprint flag the flow is the same, minus the fingerprint
                    // setup check.
                    if (responseBody.getString("userStatus").equalsIgnoreCase("3")) {
                        RequestParams logoutParams = new RequestParams();
                        logoutParams.setBankCustomerNumber(bankCustomerNumber);
                        logoutParams.setLogoutFlag(true);
                        userDetailsTask = new ServerRequestTask(context, userDetailsCallback, "https://mbank.example/api/logout", "logout", logoutParams);
                        userDetailsTask.execute();
                    }
                    final Intent intent = new Intent(context, LoginActivity2.class);
                    intent.putExtra("status", "fromsplash");
                    navigator.navigate(context, loginButton, intent);
                }
            } catch (JSONException ex) {
                // Response without user configuration
            } catch (Exception e) {
                e.getMessage();
            }
        }
    };

    /* IMEI METHOD NUMBER */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String readDeviceId() {
        String imeiNumber;

        // Android 10 and later use the ANDROID_ID setting, since ordinary apps there cannot read
        // the hardware IMEI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imeiNumber = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {

            TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            // Below Android 10 the phone-state permission is needed; without it the empty string
            // returned makes every caller request the permission again.
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }

            // When getDeviceId yields null, the ANDROID_ID setting is used instead.
            if (telephony.getDeviceId() != null) {
                imeiNumber = telephony.getImei();
            } else {
                imeiNumber = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        Log.d("IMEI_NUMBER", "device id read");
        return imeiNumber;
    }

    /* IMEI METHOD NUMBER END */

    /* Change User Event */
    private void handleChangeUserClick() {
        // The same gates as login minus the network check; when all pass, CU opens directly and no
        // request is sent.
        if (hasPhoneStatePermission()) {
            if (!hasLocationPermission()) {
                requestLocationPermission();
            } else if (!isLocationEnabled()) {
                ensureLocationSettings();
            } else {
                imei = readDeviceId();
                final CryptoHelper crypto = new CryptoHelper();
                try {
                    // Encryption
                    String encrypted = crypto.encrypt(imei, CryptoHelper.deriveKey(AppPreferences.getCryptoKey(context), UiHelper.encode(UiHelper.getSeed(context))));
                    AppPreferences.setDeviceId(context, encrypted);
                } catch (Exception e) {
                    e.getMessage();
                }

                if (imei != null && !imei.isEmpty()) {
                    // Location
                    if (!latitude.isEmpty()) {
                        Intent i = new Intent(SSS.this, CU.class);
                        startActivity(i);

                    } else { // validate Location
                        initLocationServices();
                    }
                } else {
                    requestStatePermissions();
                }
            }
        } else {
            requestStatePermissions();
        }
    }

    /* Change User Event End*/

    /* Register Event */
    private void handleRegisterClick() {
        // The same gates as change user; when all pass, RegistrationActivity opens through
        // navigator, which is given newUserLayout as the view.
        if (hasPhoneStatePermission()) {
            if (!hasLocationPermission()) {
                requestLocationPermission();
            } else if (!isLocationEnabled()) {
                ensureLocationSettings();
            } else {
                imei = readDeviceId();
                CryptoHelper crypto = new CryptoHelper();
                try {
                    String encrypted = crypto.encrypt(imei, CryptoHelper.deriveKey(AppPreferences.getCryptoKey(context), UiHelper.encode(UiHelper.getSeed(context))));
                    AppPreferences.setDeviceId(context, encrypted);
                } catch (Exception e) {
                    e.getMessage();
                }

                if (imei != null && !imei.isEmpty()) {
                    // Location
                    if (!latitude.isEmpty()) {
                        Intent intent = new Intent(SSS.this, RegistrationActivity.class);
                        navigator.navigate(context, newUserLayout, intent);
                    } else { // validate Location
                        initLocationServices();
                    }
                } else {
                    requestStatePermissions();
                }
            }
        } else {
            requestStatePermissions();
        }
    }

    private void onLocateBranchClick() {

    }

    /*
     * Show the progress dialog while remote api access
     */
    private void showProgressDialog(Context context) {
        // Custom spinner layout. The dialog cannot be cancelled by back or outside taps, so only
        // dismissProgressDialog, called from both request callbacks and onDestroy, closes it.
        View layout = View.inflate(context, R.layout.alert_custom_progressbar, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(layout);
        // A spinner that is still showing is closed first so only one exists at a time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }

        // No dialog is created for a finishing activity, since its window is going away;
        // progressDialog then keeps its earlier reference.
        if (!((Activity) context).isFinishing()) {
            progressDialog = builder.create();
            // A transparent window background lets only the custom layout show; requireNonNull
            // throws if the dialog has no window.
            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        }
    }

    // to get version number
    private String getAppVersion() {
        // Reads this package's own PackageInfo; its versionName fills both version labels.
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        return info.versionName;
    }

    private boolean checkPermissions(Boolean onlyCheck) {

        // Camera, fine and coarse location are checked, and the missing ones are collected so one
        // request can ask for all of them.
        int permissionCamera = androidx.core.content.ContextCompat.checkSelfPermission(SSS.this, Manifest.permission.CAMERA);
        int permissionLocation = androidx.core.content.ContextCompat.checkSelfPermission(SSS.this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionLocation1 = androidx.core.content.ContextCompat.checkSelfPermission(SSS.this, Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> permissions = new ArrayList<>();
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionLocation1 != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!permissions.isEmpty()) {
            // With onlyCheck false the missing ones are requested under code 1. Either way the
            // method returns false whenever one is missing, so true means all three are granted.
            if (!onlyCheck) {
                androidx.core.app.ActivityCompat.requestPermissions(SSS.this, permissions.toArray(new String[permissions.size()]), 1);
            }
            return false;
        }
        return true;
    }

    private void ensureLocationSettings() {
        checkLocationSettings(context, SSS.this);

    }

    /*
     * Requesting for location permissions
     */
    private void requestLocationPermission() {
        // Both location permissions are requested together under code 100;
        // onRequestPermissionsResult reads only the first, fine location.
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
    }

    @SuppressLint("MissingPermission")
    private void requestLastLocation() {
        // The permission is checked here because this also runs from onCreate, before anything may
        // have been granted.
        if (hasLocationPermission()) {
            fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    // A failed task counts as no location. A null last location, as on a device
                    // with no cached fix, falls back to one fresh update delivered through
                    // locationCallback.
                    lastLocation = task.isSuccessful() ? task.getResult() : null;
                    if (lastLocation == null) {
                        startLocationUpdates();
                    } else {
                        Log.i("Location_Details_1", " Latitude : " + lastLocation.getLatitude()
                                + "  Longitude:  " + lastLocation.getLongitude());
                        // saveLocation sets latitude and enables the buttons;
                        // UiHelper.saveCoordinates also receives the raw values.
                        saveLocation(lastLocation);
                        UiHelper.saveCoordinates(SSS.this, lastLocation.getLatitude(), lastLocation.getLongitude());
                    }
                }
            });
        } else {
            requestLocationPermission();
        }
    }

    private void initLocationServices() {
        // The client is created again on every call; onDestroy removes updates from whichever
        // client is current.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        UiHelper.prepareSession(SSS.this);
        requestLastLocation();
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Asks for exactly one high-accuracy fix: setNumUpdates(1) ends the request after it, and
        // the 5 ms and 0 ms intervals let it arrive as soon as one is available.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5);
        locationRequest.setFastestInterval(0);
        locationRequest.setNumUpdates(1);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Every caller here runs on the main thread, so Looper.myLooper() is the main looper and
        // locationCallback may touch views.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    private void requestStatePermissions() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13; the result handler
        // looks only at the phone-state entry.
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS}, 200);
    }

    /*
     *  Location update callback
     */

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // With setNumUpdates(1) this runs once per startLocationUpdates call, and it saves the
            // fix the same way the last-location path does.
            lastLocation = locationResult.getLastLocation();
            Log.i("Location_Details_2", " Latitude : " + lastLocation.getLatitude()
                    + "  Longitude:  " + lastLocation.getLongitude());
            saveLocation(lastLocation);
            UiHelper.saveCoordinates(SSS.this, lastLocation.getLatitude(), lastLocation.getLongitude());
        }
    };

    private void saveLocation(Location location) {
        final CryptoHelper crypto = new CryptoHelper();
        try {
            if (!storedImei.isEmpty()) {
                String encryptedImei = crypto.encrypt(storedImei, CryptoHelper.deriveKey(AppPreferences.getCryptoKey(context), UiHelper.encode(UiHelper.getSeed(context))));
                AppPreferences.setStoredImei(context, encryptedImei);
            }
            // latitude is set before its encryption, so the click handlers' gate opens even if
            // encryption throws; the buttons, though, are only enabled again when all encryption
            // succeeds.
            latitude = String.valueOf(location.getLatitude());
            String encryptedLat = crypto.encrypt(latitude, CryptoHelper.deriveKey(AppPreferences.getCryptoKey(context), UiHelper.encode(UiHelper.getSeed(context))));
            AppPreferences.setLatitude(context, encryptedLat);

            longitude = String.valueOf(location.getLongitude());
            String encryptedLong = crypto.encrypt(longitude, CryptoHelper.deriveKey(AppPreferences.getCryptoKey(context), UiHelper.encode(UiHelper.getSeed(context))));
            AppPreferences.setLongitude(context, encryptedLong);

            // Buttons disabled by onClick are released once a fix is stored, so the user can tap
            // again.
            loginButton.setEnabled(true);
            changeUserText.setEnabled(true);
            registerButton.setEnabled(true);
            newUserLayout.setEnabled(true);
        } catch (Exception ignored) {
        }
    }

    private boolean hasLocationPermission() {
        int locationPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int locationPermission1 = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Fine and coarse must both be granted; a user who grants only approximate location fails
        // this check and is asked again.
        return (locationPermission == PackageManager.PERMISSION_GRANTED) && (locationPermission1 == PackageManager.PERMISSION_GRANTED);

    }

    private boolean hasPhoneStatePermission() {
        List<String> permissions = new ArrayList<String>();
        int phoneStatePermission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (phoneStatePermission == PackageManager.PERMISSION_GRANTED) return true;
        else return false;
    }

    /*
     * Show an alert dialog with given message and listener
     */
    private void showAlertDialog(String message, DialogInterface.OnClickListener listener) {
        // Cancel has no listener, so it only closes the dialog. This dialog is not kept in
        // alertDialog, so onDestroy does not close it.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", null)
                .create().show();
    }

    /*
     * Dismiss the progress dialog
     */
    private void dismissProgressDialog() {
        // Does nothing when no spinner was created or it is already closed, so both callbacks and
        // onDestroy can call it in any order.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
        }
    }
}
