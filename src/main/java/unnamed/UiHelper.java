/*
 * Works as a flat set of static functions with no state of its own; what persists goes to
 * AppPreferences. The address and IP are encrypted first with prefsKey, which combines the stored
 * Android id with the SHA-256 hex of the device value. TLS setup changes a process-wide default,
 * so it takes effect for every HTTPS connection opened after it runs. The colour helpers swallow
 * unparsable or null colour text and leave the view unchanged, formatRate hands back unparsable
 * text, and isAdult treats unparsable dates as adult, so bad input never throws in those helpers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.altetix.cedge.cedge.autologout1.MyApp1;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The app's shared helper: the device value and its transforms that every key is built from
 * (stubs/PROTOCOL.md), the device's location, IP and security state, the server setup of the
 * request tasks, and the small UI, theme and format helpers of the screens. Callers name most
 * things in several ways; each name points at one implementation. Members are static, so calls
 * through an instance (helper.hideKeyboard(..)) reach the same code. AppUtils is this class under
 * another name.
 */
public class UiHelper {

    // ---- device value (the native library's keyValue) and its transform --------------------

    public static String getDeviceValue(Context context) {
        // The context is never read; the value comes from MyApp1, which is why getDeviceId() can
        // pass null.
        return MyApp1.getKeyValue();
    }

    /**
     * Each of these names returns the same raw device value. getSeed(Context) is unhashed while
     * getSeed(String) below hashes, and a bare null argument to getSeed does not compile because
     * both overloads fit.
     */
    public static String getDeviceId(Context context) { return getDeviceValue(context); }
    public static String getDeviceId() { return getDeviceValue(null); }
    public static String getDeviceKey(Context context) { return getDeviceValue(context); }
    public static String deviceKey(Context context) { return getDeviceValue(context); }
    public static String getSignatureHash(Context context) { return getDeviceValue(context); }
    public static String getAppSignature(Context context) { return getDeviceValue(context); }
    public static String getDeviceSignature(Context context) { return getDeviceValue(context); }
    public static String getSeed(Context context) { return getDeviceValue(context); }
    public static String getDeviceSeed(Context context) { return getDeviceValue(context); }
    public static String readDeviceSeed(Context context) { return getDeviceValue(context); }
    public static String getKeySeed(Context context) { return getDeviceValue(context); }
    public static String getSeedValue(Context context) { return getDeviceValue(context); }
    public static String getSecretSeed(Context context) { return getDeviceValue(context); }
    public static String getSecureSeed(Context context) { return getDeviceValue(context); }
    public static String getDeviceSalt(Context context) { return getDeviceValue(context); }
    public static String getSaltSource(Context context) { return getDeviceValue(context); }
    public static String getKeySource(Context context) { return getDeviceValue(context); }
    public static String getDeviceIdentifier(Context context) { return getDeviceValue(context); }
    public static String getAndroidId(Context context) { return getDeviceValue(context); }
    public static String getDeviceData(Context context) { return getDeviceValue(context); }
    public static String getDeviceInfo(Context context) { return getDeviceValue(context); }
    public static String getDeviceToken(Context context) { return getDeviceValue(context); }
    public static String getDeviceSecret(Context context) { return getDeviceValue(context); }
    public static String readDeviceValue(Context context) { return getDeviceValue(context); }

    /** Lowercase hex of SHA-256 of the UTF-8 bytes: the device part of every key. */
    public static String encodeValue(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, with "%02x" keeping a leading
            // zero (byte 0x0A gives "0a"), so the result is always 64 characters. A null value
            // throws a NullPointerException from getBytes.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-256, so this branch is not expected;
            // it is rethrown unchecked so that callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * All of these forward to encodeValue, so each yields the same 64-character hash for the same
     * input.
     */
    public static String encode(String value) { return encodeValue(value); }
    public static String encodeKey(String value) { return encodeValue(value); }
    public static String encodeSeed(String value) { return encodeValue(value); }
    public static String encodeKeySeed(String value) { return encodeValue(value); }
    public static String encodeString(String value) { return encodeValue(value); }
    public static String encodeDeviceId(String value) { return encodeValue(value); }
    public static String hash(String value) { return encodeValue(value); }
    public static String hashKey(String value) { return encodeValue(value); }
    public static String hashSeed(String value) { return encodeValue(value); }
    public static String hashSalt(String value) { return encodeValue(value); }
    public static String hashValue(String value) { return encodeValue(value); }
    public static String hashString(String value) { return encodeValue(value); }
    public static String hashDeviceId(String value) { return encodeValue(value); }
    public static String hashSha256(String value) { return encodeValue(value); }
    public static String getHashedData(String value) { return encodeValue(value); }
    public static String getKeyFromSalt(String value) { return encodeValue(value); }
    public static String extractKey(String value) { return encodeValue(value); }
    public static String digest(String value) { return encodeValue(value); }
    public static String deriveKey(String value) { return encodeValue(value); }
    public static String deriveKeyPart(String value) { return encodeValue(value); }
    public static String buildKeyPart(String value) { return encodeValue(value); }
    public static String formatKey(String value) { return encodeValue(value); }
    public static String normalize(String value) { return encodeValue(value); }
    public static String normalizeValue(String value) { return encodeValue(value); }
    public static String normalizeDeviceId(String value) { return encodeValue(value); }
    public static String toKey(String value) { return encodeValue(value); }
    public static String toKeyPart(String value) { return encodeValue(value); }
    public static String toKeyMaterial(String value) { return encodeValue(value); }
    public static String toHash(String value) { return encodeValue(value); }
    public static String toHex(String value) { return encodeValue(value); }
    public static String getSeed(String value) { return encodeValue(value); }

    /** The key of the encrypted preferences, as the screens build it. */
    private static String prefsKey(Context context) {
        // Hashes the device value and combines it with the stored Android id; TransactionLimits
        // builds the same key to decrypt the CIF number, so the two have to change together.
        return CryptoHelper.buildKey(AppPreferences.getAndroidid(context), encodeValue(getDeviceValue(context)));
    }

    // ---- location and IP that go into the request header --------------------------------------

    /**
     * Looks up the street address of a fix and keeps it encrypted as the header's "others" value.
     * Returns the address, or "" when the geocoder finds none.
     */
    public static String getAddressFromLocation(Context context, double latitude, double longitude) {
        String address = "";
        try {
            // Asks for at most one match; a geocoder failure, such as no network or no backend,
            // lands in the catch and the method returns "".
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                address = found.get(0).getAddressLine(0);
                // Only a found address is written, so a failed lookup leaves the earlier encrypted
                // "others" value in place.
                AppPreferences.setOthers(context, CryptoHelper.encrypt(address, prefsKey(context)));
            }
        } catch (Exception ignored) {
        }
        return address;
    }

    /**
     * These aliases drop the returned address and run only for the stored value.
     */
    public static void updateLocation(Context context, double latitude, double longitude) { getAddressFromLocation(context, latitude, longitude); }
    public static void storeCoordinates(Context context, double latitude, double longitude) { getAddressFromLocation(context, latitude, longitude); }
    public static void saveCoordinates(Context context, double latitude, double longitude) { getAddressFromLocation(context, latitude, longitude); }
    public static void saveLocation(Context context, double latitude, double longitude) { getAddressFromLocation(context, latitude, longitude); }
    public static void storeLocation(Context context, double latitude, double longitude) { getAddressFromLocation(context, latitude, longitude); }

    /** Keeps the device's IPv4 address (first non-loopback interface) encrypted as the header's "ip". */
    public static void fetchPublicIp(Context context) {
        try {
            // Interfaces and addresses are taken in the order the platform lists them, and the
            // loop stops at the first match, so on a device with both Wi-Fi and mobile data either
            // may be stored. The address is the interface's own, as the device sees it.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 and loopback addresses are skipped; with no IPv4 interface, or on any
                    // exception, nothing is written and the previous value stays.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        AppPreferences.setCurrentip(context, CryptoHelper.encrypt(address.getHostAddress(), prefsKey(context)));
                        return;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    // ---- device state --------------------------------------------------------------------------

    /**
     * Despite the name, true means an insecure build: ro.secure=0 or ro.debuggable=1 (root shell
     * by default). SS shows the rooted-device alert when this is true.
     */
    public static boolean isDeviceSecure(Context context) {
        return "0".equals(systemProperty("ro.secure")) || "1".equals(systemProperty("ro.debuggable"));
    }

    private static String systemProperty(String name) {
        try {
            // android.os.SystemProperties is a hidden platform class, so it is reached by
            // reflection; any failure returns "", which equals neither "0" nor "1" and so counts
            // as a secure build.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, name);
        } catch (Exception e) {
            return "";
        }
    }

    /** An su binary in a usual place, or a build signed with test keys. */
    public static boolean isRootedDevice() {
        String tags = android.os.Build.TAGS;
        if (tags != null && tags.contains("test-keys")) return true;
        // Only the existence of a file named su in each folder is tested; nothing is run, and the
        // first hit returns true.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"}) {
            if (new File(dir + "su").exists()) return true;
        }
        return false;
    }

    /** Shows the developer-options alert when developer options are on. */
    public static void reportIfEnabled(Context context, UiHelper uiHelper) {
        // The setting defaults to 0 when absent, which counts as off; any non-zero value shows the
        // alert.
        if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0) {
            DialogHelper.showDeveloperModeAlert(context, uiHelper);
        }
    }

    /**
     * Each alias only runs the developer-options check; none keeps the context or the helper.
     */
    public static void bindContext(Context context, UiHelper uiHelper) { reportIfEnabled(context, uiHelper); }
    public static void attach(Context context, UiHelper uiHelper) { reportIfEnabled(context, uiHelper); }
    public static void initialize(Context context, UiHelper uiHelper) { reportIfEnabled(context, uiHelper); }

    public static boolean isNetworkAvailable(Context context) {
        // No active network gives null and so false; a connected network is not tested for actual
        // internet access.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getOperatorTitle(Context context) {
        // Gives the registered operator's name, which can be empty when the phone has no SIM or no
        // network.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public static String getUpdateUrl(Context context) {
        // Points at this app's own Play Store page by its package name.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    // ---- server setup of the request tasks -----------------------------------------------------

    /** HTTPS trusts the platform's CA store (and its hostname check) for every server. */
    public static void setupForServer(Context context) {
        // The context is not read; every server-setup name, whichever server it mentions, ends in
        // the same TLS setup below.
        setupForTestServer();
    }

    public static void setupForTestServer() {
        try {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust anchors.
            trust.init((KeyStore) null);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trust.getTrustManagers(), null);
            // This replaces the process-wide default factory, so it affects every
            // HttpsURLConnection opened afterwards, including ones made elsewhere in the app;
            // calling it again installs an equivalent factory.
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        } catch (java.security.GeneralSecurityException e) {
            // A missing TLS algorithm surfaces as an unchecked exception at setup time rather than
            // at the first request.
            throw new IllegalStateException(e);
        }
    }

    /**
     * These names, the UAT ones included, all install the same default trust setup.
     */
    public static void setupForChequeServer(Context context) { setupForServer(context); }
    public static void configure(Context context) { setupForServer(context); }
    public static void setUp(Context context) { setupForServer(context); }
    public static void initialize(Context context) { setupForServer(context); }
    public static void configureUat() { setupForTestServer(); }
    public static void setUpForUat() { setupForTestServer(); }
    public static void useUatServer() { setupForTestServer(); }

    // ---- time ----------------------------------------------------------------------------------

    public static String currentTimestamp() {
        // A new formatter is made per call, as SimpleDateFormat is not thread-safe. Locale.ENGLISH
        // keeps the digits ASCII whatever the device language, and the time is in the device's
        // default zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /**
     * Every alias returns the same yyyy-MM-dd HH:mm:ss text.
     */
    public static String getCurrentTimestamp() { return currentTimestamp(); }
    public static String getCurrentTime() { return currentTimestamp(); }
    public static String getCurrentDateTime() { return currentTimestamp(); }
    public static String getTimestamp() { return currentTimestamp(); }
    public static String getRequestTime() { return currentTimestamp(); }

    /** Whether a ddMMyyyy date of birth is at least 18 years ago; text that does not parse counts as adult. */
    public static boolean isAdult(String ddMMyyyy) {
        try {
            // Reads the day from characters 0-1, the month from 2-3 and the year from 4-7, so
            // "01022003" is day 1, month 2, year 2003. Text shorter than eight characters,
            // non-digits, null, or an impossible date such as day 31 of month 02 throws and lands
            // in the catch.
            LocalDate dob = LocalDate.of(Integer.parseInt(ddMMyyyy.substring(4, 8)), Integer.parseInt(ddMMyyyy.substring(2, 4)), Integer.parseInt(ddMMyyyy.substring(0, 2)));
            // getYears counts whole years, so the eighteenth birthday itself already passes, and a
            // date in the future gives a negative count and false.
            return Period.between(dob, LocalDate.now()).getYears() >= 18;
        } catch (RuntimeException e) {
            return true;
        }
    }

    // ---- text and format -----------------------------------------------------------------------

    /** The masking part of a number: one X for each character but the last four. */
    public static String maskDigits(String value) {
        StringBuilder mask = new StringBuilder();
        // Counting starts at 4, so a value of four characters or fewer gives "" and a 12-character
        // value gives eight X's; the characters themselves are never read.
        for (int i = 4; i < value.length(); i++) mask.append('X');
        return mask.toString();
    }

    /**
     * Every alias returns the run of X's only, not the masked number.
     */
    public static String visiblePart(String value) { return maskDigits(value); }
    public static String getMaskLength(String value) { return maskDigits(value); }
    public static String getMaskPrefix(String value) { return maskDigits(value); }
    public static String getMaskStart(String value) { return maskDigits(value); }
    public static String getAccountPrefix(String value) { return maskDigits(value); }
    public static String maskPrefix(String value) { return maskDigits(value); }
    public static String aadharPrefix(String value) { return maskDigits(value); }

    /** Applies a pattern: '#' shows the value's character at that place, any other character replaces it. */
    public static String applyMask(String value, String pattern) {
        StringBuilder out = new StringBuilder();
        // Stops at the shorter of the two: "1234567890" with pattern "XXXXXX####" gives
        // "XXXXXX7890", and characters beyond the pattern's end are dropped.
        for (int i = 0; i < value.length() && i < pattern.length(); i++) {
            out.append(pattern.charAt(i) == '#' ? value.charAt(i) : pattern.charAt(i));
        }
        return out.toString();
    }

    public static String maskAccountNumber(String value, String pattern) { return applyMask(value, pattern); }
    public static String maskValue(String value, String pattern) { return applyMask(value, pattern); }
    public static String maskText(String value, String pattern) { return applyMask(value, pattern); }
    public static String maskAadhar(String value, String pattern) { return applyMask(value, pattern); }

    /** Drops the leading zeros the core banking system pads numbers with ("000123" → "123", "07.50" → "7.50"). */
    public static String formatValue(String value) {
        // Trims first. The lookahead keeps the last zero when only zeros remain or a '.' follows,
        // so "0000" becomes "0" and "0.50" stays as it is. A null value throws.
        String trimmed = value.trim().replaceFirst("^0+(?=[0-9])", "");
        return trimmed;
    }

    public static String formatDisplayValue(String value) { return formatValue(value); }

    /** A rate or an amount with two decimals; text that is not a number stays as it is. */
    public static String formatRate(String value) {
        try {
            // Locale.ENGLISH keeps '.' as the decimal mark; "1500" gives "1500.00" and " 7.5 "
            // gives "7.50". A null value throws inside the try and comes back as null.
            return String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(value.trim()));
        } catch (RuntimeException e) {
            return value;
        }
    }

    public static String formatAmount(String value) { return formatRate(value); }

    /** "STATE BANK OF INDIA" → "State Bank Of India". */
    public static String formatBankName(String name) {
        StringBuilder out = new StringBuilder();
        // Lower-cases everything before capitalising, so an acronym such as "ABC" becomes "Abc".
        // Runs of whitespace become one space, and outer whitespace is dropped.
        for (String word : name.trim().toLowerCase(Locale.ENGLISH).split("\\s+")) {
            if (word.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }

    /** The status word of a "STATUS : message" reply, e.g. "SUCCESS". */
    public static String extractStatus(Context context, String response, String separator) {
        // split treats the separator as a regular expression, so "|" or "." have to be escaped by
        // the caller. Text without the separator comes back whole, trimmed. The context is not
        // read.
        return response.split(separator)[0].trim();
    }

    public static String getResponseStatus(Context context, String response, String separator) { return extractStatus(context, response, separator); }
    public static String parseStatus(Context context, String response, String separator) { return extractStatus(context, response, separator); }
    public static String parseResponseStatus(Context context, String response, String separator) { return extractStatus(context, response, separator); }

    public static boolean isEmpty(String value) {
        // null and whitespace-only text both count as empty.
        return value == null || value.trim().isEmpty();
    }

    public static boolean isBlank(String value) { return isEmpty(value); }

    public static boolean isValidEmail(String value) {
        // Matches against Android's built-in email pattern; null gives false rather than an
        // exception.
        return value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }

    // ---- files ---------------------------------------------------------------------------------

    /** The app's download folder on external storage (shared through the FileProvider's "files" path). */
    public static File getDownloadDirectory(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and then the
        // internal files folder is used. The result of mkdirs is not checked, since it is false
        // for a folder that already exists.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = context.getFilesDir();
        dir.mkdirs();
        return dir;
    }

    /**
     * Every folder name here resolves to the same download folder, so saved, opened and shared
     * files land together.
     */
    public static File getDownloadDir(Context context) { return getDownloadDirectory(context); }
    public static File getPdfDir(Context context) { return getDownloadDirectory(context); }
    public static File getPdfDirectory(Context context) { return getDownloadDirectory(context); }
    public static File getDocumentDirectory(Context context) { return getDownloadDirectory(context); }
    public static File getReceiptOpenDir(Context context) { return getDownloadDirectory(context); }
    public static File getReceiptSaveDir(Context context) { return getDownloadDirectory(context); }
    public static File getSaveDir(Context context) { return getDownloadDirectory(context); }
    public static File getSaveDirectory(Context context) { return getDownloadDirectory(context); }
    public static File getShareDirectory(Context context) { return getDownloadDirectory(context); }

    public static void clearCache(Context context) {
        // Deletes top-level entries only. A subfolder that still holds files fails to delete and
        // stays, and a null listing does nothing.
        File[] files = context.getCacheDir().listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    // ---- screen, session and keyboard ----------------------------------------------------------

    /** Keeps the screen out of screenshots and the recent-apps preview. */
    public static void applyWindowFlags(Activity activity) {
        // FLAG_SECURE also keeps the window's content off non-secure displays and screen
        // recordings.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Each alias only sets FLAG_SECURE on the activity's window.
     */
    public static void initScreen(Activity activity) { applyWindowFlags(activity); }
    public static void secureScreen(Activity activity) { applyWindowFlags(activity); }
    public static void prepareActivity(Activity activity) { applyWindowFlags(activity); }
    public static void configureActivity(Activity activity) { applyWindowFlags(activity); }
    public static void initSession(Activity activity) { applyWindowFlags(activity); }
    public static void prepareSession(Activity activity) { applyWindowFlags(activity); }

    /** A user action: the idle-logout timer starts again. */
    public static void touchSession(Context context) {
        // Only an application object of type MyApp1 has the timer; under any other Application
        // class the call does nothing.
        if (context.getApplicationContext() instanceof MyApp1) {
            ((MyApp1) context.getApplicationContext()).onSuccessResponse();
        }
    }

    /**
     * Each alias only restarts the idle timer; none clears stored data or session state.
     */
    public static void resetSession(Context context) { touchSession(context); }
    public static void clearSession(Context context) { touchSession(context); }
    public static void resetState(Context context) { touchSession(context); }
    public static void onOtpVerified(Context context) { touchSession(context); }
    public static void prepareSubmission(Context context) { touchSession(context); }
    public static void prepareRequest(Context context) { touchSession(context); }

    public static void showLoader(Context context) {
        // Forwards to DialogHelper's progress dialog; nothing here dismisses it.
        DialogHelper.showProgressDialog(context);
    }

    public static void showLoading(Context context) { showLoader(context); }

    public static void hideKeyboard(Context context) {
        // Only an activity has a current focus and window, so other contexts return without hiding
        // the keyboard.
        if (!(context instanceof Activity)) return;
        View focus = ((Activity) context).getCurrentFocus();
        // Without a focused view, a fresh View stands in to supply a window token for the call.
        if (focus == null) focus = new View(context);
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void clearFocus(Context context) {
        if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            ((Activity) context).getCurrentFocus().clearFocus();
        }
    }

    /** PIN and account fields: no selection, copy or paste. */
    public static void secureInput(EditText field) {
        // Refusing long clicks stops the long-press selection menu. The callback below returns
        // false from onCreateActionMode, so any selection action mode that still starts is
        // cancelled before its copy, cut or paste items show.
        field.setLongClickable(false);
        field.setTextIsSelectable(false);
        field.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) { return false; }
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode mode) { }
        });
    }

    /**
     * All of these only disable selection and the selection menu on the field.
     */
    public static void applyEditStyle(EditText field) { secureInput(field); }
    public static void applyEditTextStyle(EditText field) { secureInput(field); }
    public static void applyInputStyle(EditText field) { secureInput(field); }
    public static void configureInputField(EditText field) { secureInput(field); }
    public static void configureAccountField(EditText field) { secureInput(field); }
    public static void disableTextSelection(EditText field) { secureInput(field); }
    public static void restrictInput(EditText field) { secureInput(field); }
    public static void disableClipboard(EditText field) { secureInput(field); }

    // ---- theme ---------------------------------------------------------------------------------

    /** The bank's colour (a "#RRGGBB" string) on the status bar of the screen; other text is ignored. */
    public static void setStatusBarColor(Context context, String color) {
        // Only an activity has a window to colour; other contexts change nothing.
        if (!(context instanceof Activity)) return;
        try {
            ((Activity) context).getWindow().setStatusBarColor(Color.parseColor(color));
        } catch (IllegalArgumentException | NullPointerException ignored) {
        }
    }

    /**
     * Each of these names only colours the status bar, whatever part of the screen it mentions.
     */
    public static void applyStatusBarColor(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyStatusBarTheme(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyStatusTheme(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyStatusColor(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyHeaderColor(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyHeaderTheme(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyHeader(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyIconTheme(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyFieldTheme(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyScreenTheme(Context context, String color) { setStatusBarColor(context, color); }
    public static void applySplashColor(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyTheme(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyThemeBackground(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyThemeColor(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyThemeTint(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyViewTheme(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyWindowTheme(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyBrandColor(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyBankTheme(Context context, String color) { setStatusBarColor(context, color); }
    public static void applyBankSettings(Context context, String color) { setStatusBarColor(context, color); }
    public static void setTheme(Context context, String color) { setStatusBarColor(context, color); }
    public static void styleScreen(Context context, String color) { setStatusBarColor(context, color); }

    /** The status bar in the bank's dark header colour kept in the preferences. */
    public static void initTheme(Context context) {
        // Uses the stored dark header colour, so it depends on that colour having been saved in a
        // form Color.parseColor accepts.
        setStatusBarColor(context, AppPreferences.getHeaderdark(context));
    }

    public static void refreshTheme(Context context) { initTheme(context); }

    /** A button (or any view) tinted with the bank's colour; other text is ignored. */
    public static void setButtonColor(View view, String color) {
        try {
            // The tint applies to the view's background drawable, so a view without a background
            // shows no change; a null view is caught along with bad colours.
            view.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
        } catch (IllegalArgumentException | NullPointerException ignored) {
        }
    }

    public static void applyButtonColor(View view, String color) { setButtonColor(view, color); }
    public static void applyButtonStyle(View view, String color) { setButtonColor(view, color); }
    public static void applyButtonTheme(View view, String color) { setButtonColor(view, color); }
    /**
     * applyTheme(View, ..) tints a view while applyTheme(Context, ..) colours the status bar, so
     * the argument type picks the behaviour; applyFont tints as well.
     */
    public static void applyTheme(View view, String color) { setButtonColor(view, color); }
    public static void applyFont(View view, String color) { setButtonColor(view, color); }
    public static void styleButton(View view, String color) { setButtonColor(view, color); }
    public static void tintButton(View view, String color) { setButtonColor(view, color); }

    public static void applyTextColor(TextView view, String color) {
        try {
            // A null or unparsable colour, or a null view, leaves the text colour unchanged.
            view.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException | NullPointerException ignored) {
        }
    }

    public static void styleSpinner(Spinner spinner, Context context) {
        // Spinners take the stored light header colour as a background tint, unlike the dark one
        // initTheme puts on the status bar.
        setButtonColor(spinner, AppPreferences.getHeaderlight(context));
    }

    /** The bank's name and screen titles are set in bold. */
    public static void styleTextView(Context context, TextView view) {
        // Keeps the current typeface family and adds bold; the context is not read.
        view.setTypeface(view.getTypeface(), Typeface.BOLD);
    }

    /**
     * Each alias only makes the text bold.
     */
    public static void applyBankName(Context context, TextView view) { styleTextView(context, view); }
    public static void styleBankName(Context context, TextView view) { styleTextView(context, view); }
    public static void styleBankTitle(Context context, TextView view) { styleTextView(context, view); }
    public static void applyTextTheme(Context context, TextView view) { styleTextView(context, view); }
    public static void applyTitleStyle(Context context, TextView view) { styleTextView(context, view); }
}
