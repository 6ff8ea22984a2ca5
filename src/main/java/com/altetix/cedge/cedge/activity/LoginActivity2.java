/*
 * Runs the login screen of a banking app, with three ways in: an MPIN sent when the pin field is
 * full, a username and password sent by attemptLogin, or a fingerprint that triggers
 * attemptBiometricLogin. onCreate first decrypts stored settings (bank code, bank name, URLs, user
 * id) with one key built from a stored seed and the hashed device id. It then themes the views and
 * decides whether to start fingerprint scanning. Every request goes through ServerRequestTask and
 * returns to responseHandler, which either shows an alert or stores the parsed user configuration
 * encrypted and opens the home screen. Login, change-user and registration taps first need
 * location permission, an enabled location provider and a known latitude; the fused-location flow
 * supplies that latitude.
 */
package com.altetix.cedge.cedge.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.altetix.cedge.cedge.autologout1.BA;
import com.altetix.cedge.cedge.autologout1.MyApp1;
import com.altetix.cscb.cscb.R;
import com.poovam.pinedittextfield.LinePinField;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiResponseListener;
import unnamed.AppPreferences;
import unnamed.BankLogoHelper;
import unnamed.CryptoHelper;
import unnamed.DateUtil;
import unnamed.DialogHelper;
import com.google.android.gms.common.api.ResultCallback;
import unnamed.FingerprintHandler;
import unnamed.FingerprintResultListener;
import unnamed.FragmentNavigator2;
import com.google.android.gms.location.FusedLocationProviderClient;
import unnamed.LanguageAdapter;
import unnamed.LanguageItem;
import unnamed.LocaleHelper;
import unnamed.LocaleManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationCallback;
import unnamed.NetworkChecker;
import unnamed.OnLanguageSelectedListener;
import unnamed.RequestParams;
import unnamed.ServerRequestTask;
import com.google.android.gms.location.LocationSettingsResult;
import unnamed.StringCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import unnamed.UiHelper;

public class LoginActivity2 extends BA implements View.OnClickListener {



    /**
     * Holds the latest request task. Each MPIN, password, biometric or logout request replaces it
     * with a new task before calling execute.
     */
    private ServerRequestTask loginTask;

    /**
     * Assigned in generateKeyStoreKey and read in initCipher, so the key must be generated before
     * the cipher is initialised.
     */
    private KeyStore keyStore;

    Button newDesignLoginButton;
    RelativeLayout topLayout, innerLayout, fingerprintLayout, imageLayout, loginBackground, welcomeLayout, singleImageLayout;
    ImageView bannerImage, singleImageLogo;
    private ImageView permissionIcon;
    LinearLayout firstLayout, mainImageLayout;
    CircleIndicator advertisementIndicator;
    BottomNavigationView bottomNavigation;
    private ViewPager advertisementPager;

    private NetworkChecker networkChecker;
    private Context context;
    /**
     * Set to "logout" when the activity opens with a session extra, and to "sublogout" for an
     * already-logged-in reply or a customer mismatch. The logout branch of responseHandler only
     * shows its dialog when this equals "LOGOUT" ignoring case.
     */
    private String logoutType;
    /**
     * The "status" intent extra. The value "fromothers", which changeLanguage sets when it
     * restarts this screen, makes onBackPressed restart SSS in a cleared task.
     */
    private String statusExtra;
    private TextView loginMpinText, mandatoryText, registerText, mpinText,
            changeUserText, forgotMpinText, userLoginText, newRegisterText;
    TextView orText, bankNameNewText, bankAddressText;
    private View userLoginView, mpinView;
    private LinearLayout userLoginLayout, mpinLoginLayout;

    private ImageView eyeShowIcon, eyeHideIcon;
    private Button loginButton;


    private LinePinField mpinField;

    private String themeColor;
    private String customerNumber;

    private String bankName, contactUsUrl, aboutUsUrl;
    /**
     * Raw flags read from AppPreferences. contactUsFlag "-" opens the contact URL in a browser.
     * The two PIN flags choose which forgot-PIN screen opens.
     */
    String contactUsFlag, mpinEnabled, ofmtpinEnabled, bankCode;
    private UiHelper utils;
    /**
     * Initialised by initCipher with the keystore key, then wrapped in the CryptoObject passed to
     * fingerprint authentication.
     */
    private Cipher cipher;
    /**
     * loginUserId is decrypted in onCreate and sent as the IMEI field of every login request.
     * latitude starts empty, and the three location-gated click actions read an empty latitude as
     * "no fix yet" and start a location lookup instead.
     */
    private String loginUserId = "", username, password, sessionFlag,
            latitude = "", longitude = "";
    /**
     * Position of the current language in the dialog list. loadSavedLocale computes it and
     * LanguageAdapter uses it to mark the current choice.
     */
    private int languageIndex;

    /**
     * Neither timer is created in this class; onPause cancels whichever one is set.
     */
    private Timer sessionTimer, backgroundTimer;

    private TextInputEditText usernameInput;
    private TextInputEditText passwordInput;
    private TextInputLayout usernameLayout, passwordLayout;

    /**
     * The last language picked in the dialog. It stays null until the user taps an entry, and
     * changeLanguage returns early on null or empty.
     */
    String selectedLanguage;

    /**
     * Static so the static show and hide helpers can reach it. showProgressDialog dismisses any
     * dialog that is already showing before creating a new one, so only one is tracked at a time.
     */
    private static AlertDialog progressDialog;
    private FragmentNavigator2 transitionHelper;

    /**
     * Builds the screen in a set order: views and listeners, decrypted settings, session logout,
     * input tinting, welcome text, the MPIN listener, service re-encryption, the fingerprint
     * decision, privilege-based hiding, and location startup. Later steps read bankCode and
     * loginUserId, which the decrypt block sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        context = this;

        BankLogoHelper bankLog = new BankLogoHelper();

        utils = new UiHelper();
        networkChecker = new NetworkChecker();
        transitionHelper = new FragmentNavigator2();
        // The warning extra replaces the default " " only when it is non-empty. The fingerprint
        // step below starts scanning only while the trimmed message is empty.
        if (getIntent().getStringExtra("warningMessageOnLogin") != null && !getIntent().getStringExtra("warningMessageOnLogin").isEmpty()) {
            warningMessage = getIntent().getStringExtra("warningMessageOnLogin");

        }
        Log.i("warningMessageOnLogin11", warningMessage + "");

        // Must be a string that Color.parseColor accepts, such as "#RRGGBB". It is parsed several
        // times below, and a value that cannot be parsed throws out of onCreate.
        themeColor = AppPreferences.getThemeColor(context);

        contactUsFlag = AppPreferences.getContactUsFlag(context);

        mpinEnabled = AppPreferences.getMpinFlag(context);
        ofmtpinEnabled = AppPreferences.getOfmtpinFlag(context);


        TextView welcomeText = findViewById(R.id.textwelcomemsg);
        welcomeLayout = findViewById(R.id.rlay_welcomeText);
        TextView loginText = findViewById(R.id.username_display);
        TextView banknameText = findViewById(R.id.text_bankname);
        newRegisterText = findViewById(R.id.text_new_register);
        registerText = findViewById(R.id.text_reg);

        mandatoryText = findViewById(R.id.mandatoryfileds);
        usernameLayout = findViewById(R.id.text_input_layout_user);
        usernameInput = findViewById(R.id.TextEditText_username);
        passwordLayout = findViewById(R.id.text_input_layout_pass);
        passwordInput = findViewById(R.id.TextEditText_password);

        loginMpinText = findViewById(R.id.text_login_mpin);

        loginMpinText = findViewById(R.id.text_login_mpin);
        userLoginText = findViewById(R.id.text_login_user);
        mpinText = findViewById(R.id.text_mpin);

        userLoginView = findViewById(R.id.view_userlogin);
        mpinView = findViewById(R.id.view_mpin);

        LinearLayout userNavigationView = findViewById(R.id.lay_user);
        LinearLayout mpinNavigationView = findViewById(R.id.lay_mpin);
        userLoginLayout = findViewById(R.id.lay_userLogin);
        mpinLoginLayout = findViewById(R.id.lay_mpinLogin);
        loginButton = findViewById(R.id.btn_login);
        changeUserText = findViewById(R.id.txt_changeUser);
        forgotMpinText = findViewById(R.id.frgt6pin);
        TextView tvLanguage = findViewById(R.id.text_langauges);
        ImageView bankLogo = findViewById(R.id.img_logo);
        ImageView bankCircularLogo = findViewById(R.id.cimg_logo);
        eyeShowIcon = findViewById(R.id.new_mpin_eyeshow);
        eyeHideIcon = findViewById(R.id.new_mpin_eyehide);
        // The id comes from the R class of the dexter library, not from this app's resources.
        permissionIcon = findViewById(com.karumi.dexter.R.id.icon);
        orText = findViewById(R.id.textor);
        fingerprintLayout = findViewById(R.id.rlay_fingerprint);
        loginBackground = findViewById(R.id.loginback);
        advertisementIndicator = findViewById(R.id.adviresementindicator);
        mainImageLayout = findViewById(R.id.layMainImage);

        bottomNavigation = findViewById(R.id.navigation);
        // navigationListener is a field initialiser, so it already exists when onCreate runs.
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        bottomNavigation.setBackgroundColor(Color.parseColor(themeColor));

        imageLayout = findViewById(R.id.lay_image);
        singleImageLogo = findViewById(R.id.sing_img_logo);
        singleImageLayout = findViewById(R.id.lay_image_single);

        firstLayout = findViewById(R.id.llay1);
        newDesignLoginButton = findViewById(R.id.btn_login_newdesign);
        topLayout = findViewById(R.id.rlayTop);
        innerLayout = findViewById(R.id.innerRLAY);
        bankNameNewText = findViewById(R.id.text_bankname_new);
        bankAddressText=findViewById(R.id.text_bankaddress);

        bannerImage = findViewById(R.id.bannerimage);
        advertisementPager = findViewById(R.id.adviresementpager);

        utils.styleBankName(context, banknameText);

        newRegisterText.setOnClickListener(this);
        mpinNavigationView.setOnClickListener(this);
        tvLanguage.setOnClickListener(this);
        eyeShowIcon.setOnClickListener(this);
        eyeHideIcon.setOnClickListener(this);


        forgotMpinText.setOnClickListener(this);
        changeUserText.setOnClickListener(this);
        userNavigationView.setOnClickListener(this);
        mpinNavigationView.setOnClickListener(this);
        userLoginLayout.setOnClickListener(this);
        mpinLoginLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Parsed once here and reused for text colours, backgrounds and the ColorStateList used to
        // tint the inputs.
        int theme = Color.parseColor(themeColor);
        Color.parseColor("#FFFFFF");

        utils.applyTheme(context, themeColor);

        forgotMpinText.setTextColor(Color.parseColor(themeColor));
        changeUserText.setTextColor(Color.parseColor(themeColor));
        utils.tintButton(loginButton, themeColor);
        utils.tintButton(newDesignLoginButton, themeColor);
        loginMpinText.setTextColor(theme);
        mpinView.setBackgroundColor(theme);

        welcomeText.setSelected(true);

        // Kept for onBackPressed, which treats "fromothers" differently.
        statusExtra = getIntent().getStringExtra("status");
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Each value in this block is decrypted with the same key: deriveKey of the stored
            // seed and the digest of the device id. The encrypt calls elsewhere in this class use
            // the same recipe, so the two sides must stay in step. If any decrypt throws, the rest
            // of the block is skipped, including the logo and address setup.
            bankCode = cryptoHelper.decrypt(AppPreferences.getBankCode(context), CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            bankName = cryptoHelper.decrypt(AppPreferences.getBankName(context), CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            banknameText.setText(bankName);
            bankNameNewText.setText(bankName);
            contactUsUrl = cryptoHelper.decrypt(AppPreferences.getContactUsUrl(context), CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            aboutUsUrl = cryptoHelper.decrypt(AppPreferences.getAboutUsUrl(context), CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            loginUserId = cryptoHelper.decrypt(AppPreferences.getLoginUserId(context), CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            loginText.setText(cryptoHelper.decrypt(AppPreferences.getDisplayName(context), CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context)))));
            // For this one bank code the single-image header replaces the bank name and the normal
            // image layout.
            if (bankCode.equalsIgnoreCase("GSSBN")) {
                singleImageLayout.setVisibility(View.VISIBLE);
                banknameText.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
            }
            // The logo is loaded with the fixed key "CSCB", not with the decrypted bankCode.
            bankLog.loadBankLogo("CSCB", bankLogo, context, bankCircularLogo);
            loginBackground.setBackgroundColor(theme);
            bankLog.setBankAddress(bankAddressText);
        } catch (Exception ignored) {
        }

        // A "session" extra means an earlier session must be ended. The expiry flag is saved and a
        // logout request is sent. logoutType is assigned after the call, but because the reply
        // comes back asynchronously, responseHandler sees "logout".
        if (getIntent().getExtras() != null) {

            sessionFlag = getIntent().getStringExtra("session");
            if (sessionFlag != null) {
                AppPreferences.setSessionExpired(context, "1");

                logoutSession();
                logoutType = "logout";
            }
        }

        ColorStateList colorStateList = ColorStateList.valueOf(theme);

        // Each block runs only if requestFocus succeeds, and tints the underline, the floating
        // label and the cursor with the theme colour. The second call moves focus on, so the
        // password field ends up focused.
        if (usernameInput.requestFocus()) {
            this.usernameInput.setBackgroundTintList(colorStateList);

            tintInputLayout(usernameLayout, theme);
            tintCursor(usernameInput, theme);
            usernameLayout.setHint(getString(R.string.text_name));
        }
        if (passwordInput.requestFocus()) {
            this.passwordInput.setBackgroundTintList(colorStateList);

            tintInputLayout(passwordLayout, theme);
            tintCursor(passwordInput, theme);

            passwordLayout.setHint(getString(R.string.text_password));
        }


        // Uses the stored welcome text, trimmed, and falls back to the default string when the
        // stored value is null or empty.
        String welcomeString = AppPreferences.getWelcomeMessage(context);

        if (welcomeString != null && !welcomeString.isEmpty()) {
            welcomeString = welcomeString.trim();
        } else {
            welcomeString = getString(R.string.welcomemsg);
        }
        welcomeText.setText(welcomeString);

        // Sets the static preferences that loadSavedLocale and saveLocale both use; the language
        // dialog depends on this assignment.
        localePreferences = getSharedPreferences("Locale Preference", MODE_PRIVATE);

        mpinField = findViewById(R.id.lineField);
        // Numeric input with password masking. The eye icons in onClick switch this input type
        // back and forth.
        mpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        // Fires once every pin slot is filled. With a connection status of 0, it hides the
        // keyboard, shows the progress dialog and sends the entered MPIN with loginUserId.
        // Otherwise it shows an INTERNET alert through loginCallback.
        mpinField.setOnTextCompleteListener(new LinePinField.OnTextCompleteListener() {
            @Override
            public boolean onTextComplete(String enteredText) {

                if (networkChecker.getConnectionStatus(context) == 0) {
                    utils.hideKeyboard(context);
                    showProgressDialog(context);
                    String loginMpinRequestDate = DateUtil.getDate("requestdate");

                    RequestParams requestParams = new RequestParams();
                    requestParams.setImeiNumber(loginUserId);
                    requestParams.setMpin(enteredText);
                    requestParams.setRequestDate(loginMpinRequestDate);

                    // The id "login_MOB" sends the reply into the shared login branch of
                    // responseHandler.
                    loginTask = new ServerRequestTask(context, responseHandler, "https://mobilebanking.example/app/login_MOB", "login_MOB", requestParams);
                    loginTask.execute();
                } else {
                    DialogHelper.showAlert(loginCallback, utils, themeColor,
                            context, getString(R.string.netconnect), "INTERNET");
                }
                return true;
            }
        });

        // Returning false lets each touch go on to the pin field's own handling.
        mpinField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        // Takes the userServicesSet array from the stored configuration JSON, encrypts it and
        // saves it as the user services. If the configuration is null or not valid JSON, the
        // exception is ignored and the stored services stay unchanged.
        String servicesEncr = AppPreferences.getUserConfiguration(context);
        JSONArray servicesList;
        try {
            servicesList = new JSONObject(servicesEncr).getJSONArray("userServicesSet");
            servicesEncr = cryptoHelper.encrypt(String.valueOf(servicesList), CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            AppPreferences.setUserServices(context, servicesEncr);
        } catch (Exception ignored) {
        }
        // The fingerprint option appears only when the decrypted privileges contain
        // "MOB_NF_FingerPrint" and this flag is "1".
        String fingerPrintFlag = AppPreferences.getFingerprintFlag(context);
        serviceSet = new HashSet<>();
        new ArrayList<String>();

        String p_pass = AppPreferences.getPrivileges(context);
        try {
            String priv = cryptoHelper.decrypt(p_pass, CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            if (priv.contains("MOB_NF_FingerPrint") && fingerPrintFlag.equalsIgnoreCase("1")) {
                UiHelper.digest(UiHelper.getDeviceId(context));
            }
            if (priv.contains("MOB_NF_FingerPrint") && fingerPrintFlag.equalsIgnoreCase("1")) {

                // FingerprintManager exists only from API 23 on. Without hardware, the fingerprint
                // views stay hidden and no scan starts.
                FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                    permissionIcon.setVisibility(View.VISIBLE);
                    fingerprintLayout.setVisibility(View.VISIBLE);
                    orText.setVisibility(View.VISIBLE);

                    // Scanning starts on its own only when no warning message came in with the
                    // intent.
                    if (warningMessage.trim().isEmpty()) {
                        startFingerprintIfEnabled(true);
                    }

                } else {
                    startFingerprintIfEnabled(false);
                }

            } else {
                startFingerprintIfEnabled(false);
            }


        } catch (Exception ignored) {
        }

        // Picks the MPIN label by bank code; one bank gets its own label resource.
        if (bankCode.equalsIgnoreCase("ADCB")) {
            mpinText.setText(getString(R.string.text_quickmpin6));
        } else {
            mpinText.setText(getString(R.string.text_quickmpin));
        }


        bottomNavigation.getMenu();


        // Each option privilege token that is present hides a feature: the change-user link, the
        // forgot-MPIN link, or the username and password tab.
        String op_pass = AppPreferences.getOptionPrivileges(context);
        try {
            String priv = cryptoHelper.decrypt(op_pass, CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));

            if (priv != null && priv.contains("MOB_ChangeUserOption"))
                this.changeUserText.setVisibility(View.GONE);
            if (priv != null && priv.contains("MOB_ForgotMPinOption"))
                this.forgotMpinText.setVisibility(View.GONE);
            if (priv != null && priv.contains("MOB_LoginInternetOption"))
                userNavigationView.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
        UiHelper.initScreen(this);
        // Starts the location lookup at once, so latitude may already be set when the user taps a
        // location-gated action.
        initLocationClient();

    }


    /**
     * About Us opens the stored URL in a browser. Contact Us opens its URL when contactUsFlag is
     * "-" and the ContactUs activity otherwise. FAQ opens the FAQ activity. Any other item returns
     * false and is not selected.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.navigation_aboutus: {
                    openAboutUs();
                    return true;
                }

                case R.id.navigation_contactus: {
                    if (contactUsFlag.equalsIgnoreCase("-")) {
                        openContactUs();
                    } else {
                        Intent contactUsIntent = new Intent(LoginActivity2.this, ContactUs.class);
                        startActivity(contactUsIntent);
                    }
                    return true;
                }

                case R.id.navigation_faq: {
                    Intent faqInternetIntent = new Intent(LoginActivity2.this, FAQ.class);
                    startActivity(faqInternetIntent);


                    return true;
                }
                default:
                    return false;
            }


        }
    };

    private void openAboutUs() {
        if (!aboutUsUrl.startsWith("http://") && !aboutUsUrl.startsWith("https://")) {
            aboutUsUrl = "http://" + aboutUsUrl;
        }


        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(aboutUsUrl));

        startActivity(browserIntent);


    }


    /**
     * Same scheme handling as openAboutUs, applied to contactUsUrl.
     */
    private void openContactUs() {
        if (!contactUsUrl.startsWith("http://") && !contactUsUrl.startsWith("https://")) {
            contactUsUrl = "http://" + contactUsUrl;
        }


        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(contactUsUrl));

        startActivity(browserIntent);


    }

    /**
     * true starts fingerprint authentication; false does nothing.
     */
    private void startFingerprintIfEnabled(boolean enableFlag) {
        if (enableFlag) {

            startFingerprintAuth();
        }
    }


    /**
     * Gets the result from FingerprintHandler. "SUCCESS" sends the biometric login with the
     * context it was given, "FAIL" shows a toast, and any other status is ignored.
     */
    private final FingerprintResultListener fingerprintCallback = new FingerprintResultListener() {
        @Override
        public void onResult(String status, Context con) {
            if (status.equalsIgnoreCase("SUCCESS")) {
                attemptBiometricLogin(con);
            } else if (status.equalsIgnoreCase("FAIL")) {
                Toast.makeText(con, "Fingerprint Authentication failed", Toast.LENGTH_SHORT).show();

            }
        }
    };
    /**
     * Created empty in onCreate.
     */
    private Set<String> serviceSet;
    /**
     * Kept so onDestroy can stop the active fingerprint listener.
     */
    private FingerprintHandler fingerprintHandler;

    /**
     * Turns a language code into the index LanguageAdapter marks as selected, in the same order as
     * showLanguageDialog builds its list (en 0, hi 1, kn 2, up to be 9). A saved locale comes
     * first; otherwise the language from LocaleHelper is used. Unknown codes and English both give
     * 0.
     */
    private void loadSavedLocale() {
        if (!localePreferences.getString("Saved Locale", "").isEmpty()) {
            String savedLanguage = localePreferences.getString("Saved Locale", "");
            if (savedLanguage.equalsIgnoreCase("en")) {
                languageIndex = 0;
            } else if (savedLanguage.equalsIgnoreCase("hi")) {
                languageIndex = 1;
            } else if (savedLanguage.equalsIgnoreCase("kn")) {
                languageIndex = 2;
            } else if (savedLanguage.equalsIgnoreCase("ta")) {
                languageIndex = 3;
            } else if (savedLanguage.equalsIgnoreCase("te")) {
                languageIndex = 4;
            } else if (savedLanguage.equalsIgnoreCase("mr")) {
                languageIndex = 5;
            } else if (savedLanguage.equalsIgnoreCase("gu")) {
                languageIndex = 6;
            } else if (savedLanguage.equalsIgnoreCase("ml")) {
                languageIndex = 7;
            } else if (savedLanguage.equalsIgnoreCase("ur")) {
                languageIndex = 8;
            } else if (savedLanguage.equalsIgnoreCase("be")) {
                languageIndex = 9;
            } else {
                languageIndex = 0;
            }
        } else if (!LocaleHelper.getLanguage(this).equalsIgnoreCase("en")) {
            if (LocaleHelper.getLanguage(this).equalsIgnoreCase("hi")) {
                languageIndex = 1;
            } else if (LocaleHelper.getLanguage(this).equalsIgnoreCase("kn")) {
                languageIndex = 2;
            } else if (LocaleHelper.getLanguage(this).equalsIgnoreCase("ta")) {
                languageIndex = 3;
            } else if (LocaleHelper.getLanguage(this).equalsIgnoreCase("te")) {
                languageIndex = 4;
            } else if (LocaleHelper.getLanguage(this).equalsIgnoreCase("mr")) {
                languageIndex = 5;
            } else if (LocaleHelper.getLanguage(this).equalsIgnoreCase("gu")) {
                languageIndex = 6;
            } else if (LocaleHelper.getLanguage(this).equalsIgnoreCase("ml")) {
                languageIndex = 7;
            } else if (LocaleHelper.getLanguage(this).equalsIgnoreCase("ur")) {
                languageIndex = 8;
            } else if (LocaleHelper.getLanguage(this).equalsIgnoreCase("be")) {
                languageIndex = 9;
            } else {
                languageIndex = 0;
            }
        } else {
            languageIndex = 0;
        }
    }

    /**
     * apply writes in the background. loadSavedLocale reads the value back, and so does the
     * restarted activity.
     */
    private void saveLocale(String lang) {
        SharedPreferences.Editor editor = localePreferences.edit();

        editor.putString("Saved Locale", lang);
        editor.apply();

    }

    private AlertDialog alertDialog;

    private static SharedPreferences localePreferences;

    /**
     * Passes this activity as the host of any resolution dialog that checkLocationSettings starts.
     */
    private void prepareLocationSettings() {
        checkLocationSettings(context, this);
    }


    /**
     * English, Hindi and Kannada are always listed; the other seven are added only when the bank
     * code is not the excluded one. The list order must match the indexes in loadSavedLocale. Any
     * open dialog is dismissed before the new one is created.
     */
    private void showLanguageDialog() {


        loadSavedLocale();
        ArrayList<LanguageItem> languageItemArrayList = new ArrayList<>();

        languageItemArrayList.add(new LanguageItem("English", "English", "en"));
        languageItemArrayList.add(new LanguageItem("Hindi", "हिंदी", "hi"));
        languageItemArrayList.add(new LanguageItem("Kannada", "ಕನ್ನಡ", "kn"));
        if (!bankCode.equalsIgnoreCase("KVGB")) {
            languageItemArrayList.add(new LanguageItem("Tamil", "தமிழ்", "ta"));
            languageItemArrayList.add(new LanguageItem("Telugu", "తెలుగు", "te"));
            languageItemArrayList.add(new LanguageItem("Marathi", "मराठी", "mr"));
            languageItemArrayList.add(new LanguageItem("Gujarathi", "ગુજરાતી", "gu"));
            languageItemArrayList.add(new LanguageItem("Malayalam", "മലയാളം", "ml"));
            languageItemArrayList.add(new LanguageItem("Urdu", "اردو", "ur"));
            languageItemArrayList.add(new LanguageItem("Bengali", "বাংলা", "be"));
        }
        View favoriteErrorsPopupView = View.inflate(context, R.layout.alert_change_langauge, null);
        AlertDialog.Builder languageDialogBuilder = new AlertDialog.Builder(LoginActivity2.this);

        languageDialogBuilder.setView(favoriteErrorsPopupView);
        languageDialogBuilder.setCancelable(true);
        Button changeLanguageBtn = favoriteErrorsPopupView.findViewById(R.id.btn_continue);
        ImageView iconExitImg = favoriteErrorsPopupView.findViewById(R.id.img_close);
        // The close icon only dismisses the dialog and applies no language.
        iconExitImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }

            }
        });
        // Continue applies selectedLanguage only while the dialog is showing, so a second tap
        // after dismissal does nothing.
        changeLanguageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                    changeLanguage(selectedLanguage);
                }

            }
        });

        RecyclerView recyclerView = favoriteErrorsPopupView.findViewById(R.id.recycle_langague);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        utils.tintButton(changeLanguageBtn, themeColor);

        LanguageAdapter languageAdapter = new LanguageAdapter(languageItemArrayList, languageSelectListener, languageIndex);
        recyclerView.setAdapter(languageAdapter);

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        alertDialog = languageDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Only records the pick; the language is applied when Continue is tapped.
     */
    private final OnLanguageSelectedListener languageSelectListener = new OnLanguageSelectedListener() {
        @Override
        public void onLanguageSelected(String language) {

            selectedLanguage = language;

        }
    };


    /**
     * When focus is taken, the window is set to keep the soft keyboard visible.
     */
    private void focusField(View view) {

        if (view.requestFocus()) {

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
    }

    /**
     * Uses reflection on the private cursor fields of TextView and its Editor to swap in a tinted
     * copy of the cursor drawable. If a field is missing, getDeclaredField throws and the catch
     * leaves the default cursor in place.
     */
    private static void tintCursor(EditText editText, int resolvedColor) {
        try {
            // Get the mCursorDrawableRes field.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            int mCursorDrawableResId = mCursorDrawableRes.getInt(editText);
            // Get the editor.
            Field mEditor = TextView.class.getDeclaredField("mEditor");
            mEditor.setAccessible(true);
            Object editor = mEditor.get(editText);
            // Setup drawable.
            Drawable drawable = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableResId);
            drawable.setColorFilter(resolvedColor, PorterDuff.Mode.SRC_IN);
            // The Editor stores its cursor drawables as an array, so the same tinted drawable
            // fills both slots.
            Drawable[] drawables = {drawable, drawable};
            // Set drawables.
            Field mCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            mCursorDrawable.setAccessible(true);
            mCursorDrawable.set(editor, drawables);
        } catch (Exception exc) {
        }

    }


    /**
     * Uses reflection to set the private focusedTextColor of TextInputLayout to the theme colour,
     * then calls the private updateLabelState(true) so the label redraws in that colour. Any
     * reflection failure is ignored.
     */
    private void tintInputLayout(TextInputLayout textInputLayout, int resolvedColor) {
        try {
            Field fDefaultTextColor = textInputLayout.getClass().getDeclaredField("focusedTextColor");
            fDefaultTextColor.setAccessible(true);

            // An empty state set matches every state, so the label takes this colour whatever
            // state it is in while focused.
            ColorStateList stateList = new ColorStateList(new int[][]{new int[0]}, new int[]{resolvedColor});
            fDefaultTextColor.set(textInputLayout, stateList);

            Method updateLabelState = textInputLayout.getClass().getDeclaredMethod("updateLabelState", boolean.class);
            updateLabelState.setAccessible(true);
            updateLabelState.invoke(textInputLayout, Boolean.TRUE);
        } catch (Exception ignored) {

        }

    }


    /**
     * Returns without doing anything when nothing was picked. Otherwise it saves the code,
     * finishes, starts a new instance with status "fromothers" (so Back later goes to SSS), and
     * sets the locale on the base context.
     */
    private void changeLanguage(String selectedLanguage) {

        if (selectedLanguage == null || selectedLanguage.equalsIgnoreCase(""))
            return;

        saveLocale(selectedLanguage);
        finish();
        Intent intent = new Intent(context, LoginActivity2.class);
        intent.putExtra("status", "fromothers");
        context.startActivity(intent);
        new Locale(selectedLanguage);
        LocaleManager.setLocale(getBaseContext(), selectedLanguage);


    }

    /**
     * Also stores the trimmed text in the username field that attemptLogin sends. When empty, it
     * focuses the input and shows an error.
     */
    private boolean validateUsername() {

        username = usernameInput.getText().toString().trim();

        if (username.isEmpty()) {
            focusField(usernameInput);
            usernameInput.setError(getString(R.string.err_msg_username));
            return false;
        } else {
            usernameInput.setError(null);
        }

        return true;
    }

    /**
     * Same as validateUsername but for the password. Spaces at either end are trimmed before the
     * password is sent.
     */
    private boolean validatePassword() {

        password = passwordInput.getText().toString().trim();

        if (password.isEmpty()) {
            focusField(passwordInput);
            passwordInput.setError(getString(R.string.err_msg_password1));
            return false;
        } else {
            passwordInput.setError(null);

        }

        return true;
    }

    /**
     * Receives a status string back from the DialogHelper alerts it is given. "FAIL" finishes and
     * opens SSS. "MPINEXPIRE" decrypts the session customer number and opens NAP with
     * FromWhichPage "loginepass". Every call clears the pin field.
     */
    private final StringCallback loginCallback = new StringCallback() {

        @Override
        public void accept(String pin) {


            Intent loginInternetIntent;
            if (pin.equalsIgnoreCase("FAIL")) {

                finish();
                loginInternetIntent = new Intent(context, SSS.class);
                startActivity(loginInternetIntent);

            } else if (pin.equalsIgnoreCase("MPINEXPIRE")) {


                CryptoHelper cryptoHelper = new CryptoHelper();
                try {
                    customerNumber = cryptoHelper.decrypt(AppPreferences.getSessionCustomerNumber(context), CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));

                } catch (Exception e) {
                }
                loginInternetIntent = new Intent(context, NAP.class);
                loginInternetIntent.putExtra("FromWhichPage", "loginepass");
                startActivity(loginInternetIntent);

            }

            mpinField.setText("");
        }
    };


    /**
     * Handles all server replies for this screen, routing on the request id given when each
     * ServerRequestTask was created.
     */
    private final ApiResponseListener responseHandler = new ApiResponseListener() {
        @Override
        public void onResponse(String response, String showId) {

            String loginMsg;

            // loginMsg is the first seven characters at most. A five-character reply is kept
            // whole, and "ALERT : bad pin" becomes "ALERT :". Only this prefix is searched for
            // SUCCESS, ALERT or ERROR, so a keyword later in the text does not match.
            if (response.length() > 0) {
                if (response.length() == 5) {

                    loginMsg = response.substring(0, 5);
                } else {

                    loginMsg = response.substring(0, Math.min(7, response.length()));
                }
            } else {
                loginMsg = response;
            }

            // The MPIN, password and biometric replies share this handling, and each one hides the
            // progress dialog first.
            if (showId.equalsIgnoreCase("login_MOB") || showId.equalsIgnoreCase("login_MOB_INB") || showId.equalsIgnoreCase("login_Biometric_MOB")) {

                hideProgressDialog();
                // Splits off the first word, so "ALERT: MPIN has been expired" gives "ALERT:" and
                // "MPIN has been expired". The remainder, with colons removed, becomes the dialog
                // text.
                String[] alert = response.split(" ", 2);
                if (loginMsg.toLowerCase().contains("SUCCESS".toLowerCase())) {

                    DialogHelper.showAlert(loginCallback, utils, themeColor,
                            context, response, "SUCCESS");
                } else if (loginMsg.toLowerCase().contains("ALERT".toLowerCase())) {


                    // An existing session is ended with logoutType "sublogout", so the logout
                    // reply shows no logged-out dialog.
                    if (response.contains("You are Already Logged In")) {

                        logoutType = "sublogout";
                        logoutSession();
                    } else if (response.contains("Admin has been reset your MPIN")) {
                        // Shown with type "FAIL", which loginCallback turns into finishing this
                        // screen and opening SSS.
                        DialogHelper.showAlert(loginCallback, utils, themeColor,
                                context, alert[1].replace(":", ""), "FAIL");
                    } else if ((bankCode.equalsIgnoreCase("AJMSB") || bankCode.equalsIgnoreCase("TGMCB") || bankCode.equalsIgnoreCase("KHDC")) && response.contains("MPIN has been expired, Use Forgot Mpin option to reset")) {
                        DialogHelper.showAlert(loginCallback, utils, themeColor,
                                context, "MPIN has been expired. Please click and Set New MPIN", "MPINEXPIRE");

                    } else if (alert.length > 1 && alert[1].contains("MPIN has been expired")) {
                        Intent loginInternetIntent = new Intent(context, NAP.class);
                        loginInternetIntent.putExtra("FromWhichPage", "expirempass");
                        loginInternetIntent.putExtra("FromBack", "changepin");
                        startActivity(loginInternetIntent);
                    } else {


                        DialogHelper.showAlert(loginCallback, utils, themeColor,
                                context, (alert.length > 1 ? alert[1] : response).replace(":", ""), "ALERT");
                    }
                    // After any ALERT reply, the pin, password and username fields are all
                    // cleared.
                    mpinField.setText("");
                    passwordInput.setText("");
                    usernameInput.setText("");
                } else if (loginMsg.toLowerCase().contains("ERROR".toLowerCase())) {

                    DialogHelper.showAlert(loginCallback, utils, themeColor,
                            context, response, "ERROR");
                } else {
                    // A reply that starts with none of the keywords is parsed as the login JSON. A
                    // missing userConfigurationDTO or a parse failure shows the generic error.
                    JSONObject user;
                    try {

                        user = new JSONObject(response).getJSONObject("userConfigurationDTO");

                        handleUserConfiguration(user, response);


                    } catch (Exception ignored) {
                        DialogHelper.showAlert(loginCallback, utils, themeColor,
                                context, getString(R.string.somethingwrongdata), "ERROR");
                    }
                }

            } else if (showId.equalsIgnoreCase("LOGOUT")) {

                hideProgressDialog();
                if (loginMsg.toLowerCase().contains("SUCCESS".toLowerCase())) {


                    ((MyApp1) getApplication()).onLoggedOut();
                    if (logoutType.equalsIgnoreCase("LOGOUT")) {


                        // For this bank code the message depends on whether sessionFlag equals
                        // "autologout1"; every other bank gets the logout alert from
                        // showLogoutAlert.
                        if (bankCode.equalsIgnoreCase("KVGB")) {
                            if (sessionFlag.equalsIgnoreCase("autologout1")) {
                                DialogHelper.showAlert(loginCallback, utils, themeColor,
                                        context, getString(R.string.succ_lessiongloggedout), "LOGOUT");
                            } else {
                                DialogHelper.showAlert(loginCallback, utils, themeColor,
                                        context, getString(R.string.succ_lessiongloggedout1), "SUCCESS");
                            }
                        } else {

                            DialogHelper.showLogoutAlert(loginCallback, utils, themeColor,
                                    context, getString(R.string.succ_lessiongloggedout1), "SUCCESS");
                        }


                    }


                }


            }
        }

        // Errors from the request task hide the progress dialog and show the raw message as an
        // ERROR alert.
        @Override
        public void onError(String response) {


            hideProgressDialog();

            DialogHelper.showAlert(loginCallback, utils, themeColor,
                    context, response, "ERROR");

        }

    };

    /**
     * Accepts the login only when the stored customer number equals bankCustomerNumber in the
     * reply. It then re-encrypts and saves the user id, customer number, mobile, token, email and
     * branch. The full reply is saved and the home screen opened only if imeiNumber also matches
     * loginUserId. A customer mismatch ends the session ("sublogout"); an IMEI mismatch or a
     * missing required field shows the generic error.
     */
    private void handleUserConfiguration(JSONObject user, String response) {
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            customerNumber = cryptoHelper.decrypt(AppPreferences.getCustomerNumber(context), CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));

        } catch (Exception ignored) {
        }
        if (customerNumber.equalsIgnoreCase(user.optString("bankCustomerNumber"))) {

            try {

                String loginUserId = cryptoHelper.encrypt(this.loginUserId, CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
                AppPreferences.setLoginUserId(context, loginUserId);

                // getString throws when a key is missing, which jumps to the generic error.
                // optString puts in an empty string instead for mobile and branch.
                String accountNumber = cryptoHelper.encrypt(user.getString("bankCustomerNumber"), CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));

                AppPreferences.setCustomerNumber(context, accountNumber);

                String mobileNumber = cryptoHelper.encrypt(user.optString("mobileNumber"), CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));

                AppPreferences.setMobileNumber(context, mobileNumber);
                String accountToken = cryptoHelper.encrypt(user.getString("token"), CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));

                AppPreferences.setToken(context, accountToken);
                String emailId = cryptoHelper.encrypt(user.getString("email"), CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));

                AppPreferences.setEmail(context, emailId);

                if (user.has("userBaseBranch")) {
                    String branchName = cryptoHelper.encrypt(user.optString("userBaseBranch"), CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
                    AppPreferences.setBaseBranch(context, branchName);
                }

                if (this.loginUserId.equalsIgnoreCase(user.getString("imeiNumber"))) {
                    response = cryptoHelper.encrypt(response, CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));


                    AppPreferences.setLoginResponse(context, response);

                    try {

                        // A missing last-operative date is saved as null and does not abort the
                        // login.
                        AppPreferences.setLastOperativeDate(context, user.getString("userLastOperativeDate"));
                    } catch (Exception e) {
                        AppPreferences.setLastOperativeDate(context, null);
                    }


                    // Re-encrypts the services array from the stored user configuration, the same
                    // way onCreate does.
                    String servicesEncr = AppPreferences.getUserConfiguration(context);
                    JSONArray servicesList = new JSONObject(servicesEncr).getJSONArray("userServicesSet");
                    servicesEncr = cryptoHelper.encrypt(String.valueOf(servicesList), CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
                    AppPreferences.setUserServices(context, servicesEncr);
                    AppPreferences.setLoginStatus(context, "1");
                    Intent homeIntent = new Intent(context, HomeMainActivity.class);
                    // The home screen opens with NEW_TASK and CLEAR_TOP, and this activity
                    // finishes so it is not left behind on the back stack.
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeIntent);
                    finish();
                } else {
                    DialogHelper.showAlert(loginCallback, utils, themeColor,
                            context, getString(R.string.somethingwrongdata), "ERROR");

                }

            } catch (Exception e) {
                DialogHelper.showAlert(loginCallback, utils, themeColor,
                        context, getString(R.string.somethingwrongdata), "ERROR");
            }

        } else {

            logoutType = "sublogout";
            logoutSession();
            DialogHelper.showAlert(loginCallback, utils, themeColor,
                    context, getString(R.string.somethingwrongdata), "LOGOUT");

        }

    }


    /**
     * Dismisses both dialogs, stops location updates and stops fingerprint listening before the
     * activity goes away.
     */
    @Override
    protected void onDestroy() {

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        hideProgressDialog();
        DialogHelper.dismissAll();
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (fingerprintHandler != null) {
            fingerprintHandler.stopListening();
        }
        super.onDestroy();
    }

    /**
     * Returns true only when both fine and coarse location are granted.
     */
    private boolean hasLocationPermission() {
        int locationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int locationPermission2 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        return (locationPermission == PackageManager.PERMISSION_GRANTED)
                && (locationPermission2 == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * The context must be an Activity because of the cast. The dialog cannot be cancelled while a
     * request is running, its window background is transparent so only the custom layout shows,
     * and nothing is shown if the activity is finishing.
     */
    private static void showProgressDialog(Context ctx) {
        View progressPopupView = View.inflate(ctx, R.layout.alert_custom_progressbar, null);
        AlertDialog.Builder progressDialogBuilder = new AlertDialog.Builder(ctx);
        progressDialogBuilder.setCancelable(false);

        progressDialogBuilder.setView(progressPopupView);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        if (!((Activity) ctx).isFinishing()) {
            progressDialog = progressDialogBuilder.create();


            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog is showing, so it can be called from any reply path.
     */
    private static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    /**
     * Checks, in order, the sensor, the USE_FINGERPRINT permission, enrolled fingerprints and a
     * secure lock screen; the first check that fails shows a toast and stops. Then it generates
     * the key, initialises the cipher and starts listening. Any exception, including the
     * RuntimeExceptions thrown during key setup, is swallowed.
     */
    private void startFingerprintAuth() {

        try {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

            if (!fingerprintManager.isHardwareDetected()) {
                Toast.makeText(context, "Your Device does not have a Fingerprint Sensor", Toast.LENGTH_SHORT).show();
            } else {

                // Checks whether the fingerprint permission is granted
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Fingerprint authentication permission not enabled", Toast.LENGTH_SHORT).show();

                } else {
                    // Check whether at least one fingerprint is registered
                    if (!fingerprintManager.hasEnrolledFingerprints()) {
                        Toast.makeText(context, "Register at least one fingerprint in Settings", Toast.LENGTH_SHORT).show();
                    } else {
                        // Checks whether lock screen security is enabled or not
                        if (!keyguardManager.isKeyguardSecure()) {
                            Toast.makeText(context, "Lock screen security not enabled in Settings", Toast.LENGTH_SHORT).show();
                        } else {
                            // A new key is generated under the alias "key" on every call,
                            // replacing the previous one.
                            generateKeyStoreKey();


                            // initCipher returns false when the keystore reports the key as
                            // permanently invalidated, and no scan starts then.
                            if (initCipher()) {
                                FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                                // Start listening for a fingerprint
                                fingerprintHandler = new FingerprintHandler(this, fingerprintCallback);
                                fingerprintHandler.authenticate(fingerprintManager, cryptoObject);
                            }
                        }
                    }
                }
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * "AES/CBC/PKCS7Padding" must match the block mode and padding set in generateKeyStoreKey. The
     * key is fetched by the alias "key". An invalidated key returns false, and any other keystore
     * or key failure is rethrown as a RuntimeException.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean initCipher() {

        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("key", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }


    /**
     * setUserAuthenticationRequired(true) makes the key usable only after the user authenticates,
     * which the fingerprint CryptoObject provides. The key may both encrypt and decrypt, with CBC
     * and PKCS7 padding.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void generateKeyStoreKey() {

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception ignored) {
            ignored.getMessage();
        }
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
        } catch (NoSuchAlgorithmException
                | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }

        try {
            keyStore.load(null);
            keyGenerator.init(new
                    // Specify the operation(s) this key can be used for
                    KeyGenParameterSpec.Builder("key",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    /**
     * Checks the connection first, then the username and then the password, so only the first
     * validation error is shown. Sends the username and password with loginUserId as the IMEI to
     * the login_MOB_INB id.
     */
    private void attemptLogin() {

        if (networkChecker.getConnectionStatus(context) == 0) {


            if (!validateUsername()) {
                return;
            }

            if (!validatePassword()) {
                return;
            }


            utils.hideKeyboard(context);
            showProgressDialog(context);
            String loginRequestDate = DateUtil.getDate("requestdate");
            RequestParams requestParams = new RequestParams();

            requestParams.setImeiNumber(loginUserId);
            requestParams.setUsername(username);
            requestParams.setPassword(password);
            requestParams.setRequestDate(loginRequestDate);

            loginTask = new ServerRequestTask(context, responseHandler, "https://mobilebanking.example/app/login_MOB_INB", "login_MOB_INB", requestParams);
            loginTask.execute();

        } else {
            DialogHelper.showAlert(loginCallback, utils, themeColor,
                    context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Runs after a fingerprint success and takes no input from the user. It sends loginUserId with
     * a fixed MPIN value, and the reply is handled like the other logins. Dialogs use the context
     * passed in.
     */
    public void attemptBiometricLogin(Context con) {

        if (networkChecker.getConnectionStatus(con) == 0) {


            showProgressDialog(con);
            String loginRequestDate = DateUtil.getDate("requestdate");
            RequestParams requestParams = new RequestParams();

            requestParams.setImeiNumber(loginUserId);
            requestParams.setMpin("123987");
            requestParams.setRequestDate(loginRequestDate);

            loginTask = new ServerRequestTask(con, responseHandler, "https://mobilebanking.example/app/login_Biometric_MOB", "login_Biometric_MOB", requestParams);
            loginTask.execute();
        } else {
            DialogHelper.showAlert(loginCallback, utils, themeColor,
                    con, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Opens OFMTPIN when either flag is "Yes" in any case, and ForgetMpinActivity otherwise.
     */
    private void openForgotPinScreen() {
        Intent forgotMpinIntent;
        if (mpinEnabled.equalsIgnoreCase("Yes") || ofmtpinEnabled.equalsIgnoreCase("Yes")) {
            forgotMpinIntent = new Intent(context, OFMTPIN.class);
        } else {

            forgotMpinIntent = new Intent(context, ForgetMpinActivity.class);
        }
        startActivity(forgotMpinIntent);
    }


    /**
     * Re-encrypts and saves the current loginUserId, then opens CU only when that id is non-empty.
     */
    private void openChangeUser() {
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            String changeUserId = cryptoHelper.encrypt(loginUserId, CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));

            AppPreferences.setLoginUserId(context, changeUserId);

        } catch (Exception ignored) {
        }
        if (loginUserId != null && !loginUserId.isEmpty()) {


            Intent changeUserActivityIntent = new Intent(LoginActivity2.this, CU.class);
            startActivity(changeUserActivityIntent);

        }

    }

    /**
     * applyLocation saves this value encrypted only when it is non-empty.
     */
    private String savedLocation = "";

    /**
     * Dispatches clicks. Each location-gated case checks permission, then enabled providers, then
     * a known latitude. With everything granted but no latitude yet, break drops out of the switch
     * to the location fetch at the end, while every other path returns.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.frgt6pin:

                openForgotPinScreen();

                return;


            case R.id.text_langauges: {
                showLanguageDialog();
                return;
            }


            // The two eye icons swap visibility so only one shows at a time, and each one sets a
            // different input type on the pin field.
            case R.id.new_mpin_eyehide: {
                eyeHideIcon.setVisibility(View.GONE);
                eyeShowIcon.setVisibility(View.VISIBLE);
                mpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                return;
            }

            case R.id.new_mpin_eyeshow: {
                eyeHideIcon.setVisibility(View.VISIBLE);
                eyeShowIcon.setVisibility(View.GONE);
                mpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                return;
            }
            // Switching tabs swaps the two login layouts. The active label and underline take the
            // theme colour, while the inactive label turns gray and its underline is hidden.
            case R.id.lay_mpin: {
                mpinLoginLayout.setVisibility(View.VISIBLE);
                userLoginLayout.setVisibility(View.GONE);
                loginMpinText.setTextColor(Color.parseColor(themeColor));
                mpinView.setBackgroundColor(Color.parseColor(themeColor));
                userLoginText.setTextColor(getResources().getColor(R.color.gray));
                userLoginView.setVisibility(View.GONE);
                mpinView.setVisibility(View.VISIBLE);
                return;
            }

            case R.id.lay_user: {


                // The username field gets focus before the layout swap, and the keyboard is
                // hidden.
                focusField(usernameInput);
                utils.hideKeyboard(context);
                mpinLoginLayout.setVisibility(View.GONE);
                userLoginLayout.setVisibility(View.VISIBLE);
                userLoginText.setTextColor(Color.parseColor(themeColor));
                userLoginView.setBackgroundColor(Color.parseColor(themeColor));

                loginMpinText.setTextColor(getResources().getColor(R.color.gray));

                mpinView.setVisibility(View.GONE);
                userLoginView.setVisibility(View.VISIBLE);
                return;
            }


            case R.id.btn_login: {
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                } else if (!isLocationEnabled()) {
                    prepareLocationSettings();
                } else if (!latitude.isEmpty()) {
                    attemptLogin();
                } else {
                    break;
                }

                return;

            }
            case R.id.txt_changeUser: {

                if (!hasLocationPermission()) {
                    requestLocationPermission();
                } else if (!isLocationEnabled()) {
                    prepareLocationSettings();
                } else if (!latitude.isEmpty()) {
                    openChangeUser();
                } else {
                    break;
                }

                return;

            }

            case R.id.text_new_register:
            {
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                } else if (!isLocationEnabled()) {
                    prepareLocationSettings();
                } else if (!latitude.isEmpty()) {
                    Intent regIntent = new Intent(LoginActivity2.this, RegistrationActivity.class);

                    transitionHelper.navigate(context, newRegisterText, regIntent);
                } else {
                    break;
                }

                return;
            }


            default:
                return;


        }
        // No location fix yet: fetch one
        initLocationClient();
    }


    /**
     * super.onBackPressed runs first. With status "fromothers", every activity in the affinity
     * finishes and SSS starts in a cleared task; otherwise only this screen finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (statusExtra != null && statusExtra.equalsIgnoreCase("fromothers")) {
            this.finish();
            finishAffinity();
            Intent i = new Intent(this, SSS.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {
            this.finish();
        }
    }

    /**
     * Decrypts the session customer number, then clears the session data and the cached list
     * preferences locally, so they are cleared even without a network. The logout request is sent
     * only when connected, and its reply arrives under the id "logout".
     */
    private void logoutSession() {
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            customerNumber = cryptoHelper.decrypt(AppPreferences.getSessionCustomerNumber(context), CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));

        } catch (Exception ignored) {
        }
        AppPreferences.setSessionData(context, null);
        AppPreferences.setSessionDetails(context, null);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("openother_Accountlistnumber", "");
        editor.putString("allAccountlistnumber", "");
        editor.putString("saving_accountnumberlist", "");
        editor.putString("billercategorylist", "");
        editor.putString("allstaffaccounts", "");
        editor.putString("alluserservice", "");
        editor.putString("openother_RdAccountlist", "");
        editor.apply();


        if (networkChecker.getConnectionStatus(context) == 0) {

            showProgressDialog(context);

            RequestParams requestParams = new RequestParams();
            requestParams.setCustomerNumber(customerNumber);
            requestParams.setLogout(Boolean.TRUE);

            loginTask = new ServerRequestTask(context, responseHandler, "https://mobilebanking.example/app/logout", "logout", requestParams);
            loginTask.execute();


        }


    }

    /**
     * Request code 100 is also used for the location-settings resolution, but permission results
     * come back through onRequestPermissionsResult, not onActivityResult.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                100);
    }

    /**
     * Only the first result, fine location, is checked. If it is denied and a rationale may be
     * shown, a message appears and the request is repeated. If no rationale may be shown, a dialog
     * offers the app settings page. If it is granted, location fetching starts.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {


        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {


                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {


                    DialogHelper.showMessage(context, getString(R.string.needalloper), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
                        }
                    });
                    return;


                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.permission_required);
                builder.setMessage(R.string.imp_permisson).setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        if (alertDialog != null && alertDialog.isShowing()) {

                            alertDialog.dismiss();
                            alertDialog.cancel();
                        }

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        // onActivityResult does not handle request code 7, so coming back from
                        // settings does nothing; the next gated click checks permission again.
                        startActivityForResult(intent, 7);

                    }
                });
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                initLocationClient();
            }
        }
    }

    /**
     * The default is a single space, so the trimmed check in onCreate treats a missing warning as
     * empty. Field initialisers run before onCreate.
     */
    private String warningMessage = " ";

    /**
     * Cancels whichever timers are set before the activity pauses.
     */
    @Override
    public void onPause() {

        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
        if (backgroundTimer != null) {
            backgroundTimer.cancel();
        }
        super.onPause();
    }


    /**
     * Checks the device settings for a high-accuracy request (10 s interval, 5 s fastest).
     * setAlwaysShow asks for the resolution dialog to be offered. The temporary GoogleApiClient
     * disconnects as soon as the result arrives.
     */
    @Override
    public void checkLocationSettings(Context context, Activity activity) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        // high accuracy
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {


            @Override
            public void onResult(LocationSettingsResult result) {
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                // 0: satisfied, 6: resolution required, 8502: settings change unavailable
                switch (status.getStatusCode()) {
                    case 0:
                        initLocationClient();
                        Log.i("location_Permission", "All location settings are satisfied.");
                        break;
                    case 6:
                        Log.i("Permission", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Ask the user to change the settings; the result arrives in onActivityResult().
                            status.startResolutionForResult(activity, 100);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("Location", "PendingIntent unable to execute request.");
                        }
                        break;
                    case 8502:
                        Log.i("Location", "Location settings are inadequate, and cannot be " +
                                "fixed here. Dialog not created.");
                        break;
                }
            }


        });

    }


    /**
     * Code 100 here is the result of the settings resolution. resultCode is ignored, and the
     * providers are checked again instead: still off means the settings check is requested again,
     * and on means location fetching starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (!isLocationEnabled()) {
                prepareLocationSettings();
            } else {
                initLocationClient();
            }
        }
    }

    Location lastLocation;
    /**
     * Receives the single update asked for by requestLocationUpdates. It saves the location, fills
     * latitude and longitude through applyLocation, and also passes the coordinates to
     * UiHelper.saveLocation.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            lastLocation = locationResult.getLastLocation();
            Log.i("Location_Details_2", " Latitude : " + lastLocation.getLatitude() + "" + "  Longitude:  " + "" + lastLocation.getLongitude());
            applyLocation(lastLocation);


            UiHelper.saveLocation(LoginActivity2.this, lastLocation.getLatitude(), lastLocation.getLongitude());
        }
    };

    FusedLocationProviderClient fusedLocationClient;
    private LocationManager locationManager;

    /**
     * Sets the latitude and longitude fields that unlock the gated clicks, and saves encrypted
     * copies. latitude is assigned before its encryption, so a failure there still leaves the
     * field set while longitude keeps its old value.
     */
    private void applyLocation(Location location) {
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            if (!savedLocation.isEmpty()) {
                String encryptedLocation = cryptoHelper.encrypt(savedLocation, CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
                AppPreferences.setSavedLocation(context, encryptedLocation);
            }
            latitude = String.valueOf(location.getLatitude());
            String encryptedLatitude = cryptoHelper.encrypt(latitude, CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            AppPreferences.setLatitude(context, encryptedLatitude);
            longitude = String.valueOf(location.getLongitude());
            String encryptedLongitude = cryptoHelper.encrypt(longitude, CryptoHelper.deriveKey(AppPreferences.getEncryptionSeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            AppPreferences.setLongitude(context, encryptedLongitude);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true if either the GPS provider or the network provider is enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    /**
     * Tries the cached last location first. If the task fails or returns null, it asks for a
     * one-time update instead. Without permission it requests the permission.
     */
    @SuppressLint("MissingPermission")
    private void requestLastLocation() {
        if (hasLocationPermission()) {


            fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    lastLocation = task.isSuccessful() ? task.getResult() : null;

                    if (lastLocation == null) {

                        requestLocationUpdates();

                    } else {
                        Log.i("Location_Details_1", " Latitude : " + lastLocation.getLatitude() + "" + "  Longitude:  " + "" + lastLocation.getLongitude());
                        applyLocation(lastLocation);

                        UiHelper.saveLocation(LoginActivity2.this, lastLocation.getLatitude(), lastLocation.getLongitude());
                    }
                }
            });
        } else {

            requestLocationPermission();
        }
    }


    /**
     * Creates a new fused client on each call before asking for the last location. It is called
     * from onCreate, the click fallback, a permission grant and a satisfied settings check.
     */
    private void initLocationClient() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(LoginActivity2.this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        requestLastLocation();

    }

    /**
     * Asks for exactly one high-accuracy update, with a 5 ms interval and no fastest limit.
     * Updates are delivered on the calling thread's looper, which must exist, and onDestroy
     * removes the callback.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        // high accuracy, single update
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5);
        locationRequest.setFastestInterval(0);
        locationRequest.setNumUpdates(1);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(LoginActivity2.this);
        fusedLocationClient.requestLocationUpdates(
                locationRequest, locationCallback, Looper.myLooper());

    }


}
