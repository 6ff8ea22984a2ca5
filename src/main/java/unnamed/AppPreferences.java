/*
 * Keeps the app's state as string, long and boolean entries in the SharedPreferences that
 * Prefs.get returns: bank branding and config, user and session identifiers, location, transfer
 * limits and cached server replies. Every method reaches the store through getPrefs. Each setter
 * writes one key with edit().put…().apply(), and each getter reads it back with a typed get that
 * supplies a default. The later blocks add alternative names that forward to the base accessors,
 * so several names share one key, and a write through any of them changes what all of them return.
 * apply updates the in-memory copy at once and writes to disk in the background, so no write
 * failure reaches the caller.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every member is static and the class keeps no fields; the Context argument serves only to reach
 * the store through getPrefs. Each method writes out its key literal, so a setter and its getter
 * stay paired only while both use the identical, case-sensitive string. Renaming a key leaves the
 * values stored under the old name by earlier runs unreadable.
 */
public class AppPreferences {

    /**
     * Writes bank_id; getBankCode, getEncryptedBankCode, getThemeKey and getToDate further down
     * all forward to getBankId, so whatever is stored here is what each of them returns.
     */
    public static void setBankId(Context context, String bank_id) {

        getPrefs(context).edit().putString("bank_id", bank_id).apply();
    }

    public static String getBankId(Context context) {
        // Returns null before the first setBankId. Passing null to a SharedPreferences editor's
        // putString removes the key, so after setBankId(context, null) this returns the null
        // default again rather than a stored value.
        return getPrefs(context).getString("bank_id", null);
    }

    /**
     * Stored under userBaseBranch; setBaseBranch writes this same key and getBranchCode and
     * getBranchName both read it, so branch code and branch name are one value here.
     */
    public static void setUserBaseBranch(Context context, String userBaseBranch) {

        getPrefs(context).edit().putString("userBaseBranch", userBaseBranch).apply();
    }

    public static String getUserBaseBranch(Context context) {
        return getPrefs(context).getString("userBaseBranch", null);
    }

    /**
     * user_gender is also what getCustomerType returns, so the value written here decides that
     * alias too.
     */
    public static void setUserGender(Context context, String user_gender) {

        getPrefs(context).edit().putString("user_gender", user_gender).apply();
    }

    public static String getUserGender(Context context) {
        return getPrefs(context).getString("user_gender", null);
    }

    /**
     * The key begins with a capital R; getRegistrationBased and its alias getAccountMode depend on
     * that exact spelling.
     */
    public static void setRegistrationBased(Context context, String registrationBased) {

        getPrefs(context).edit().putString("RegistrationBased", registrationBased).apply();
    }

    public static String getRegistrationBased(Context context) {
        return getPrefs(context).getString("RegistrationBased", null);
    }

    /**
     * The three security question slots use separate keys secquest1, secquest2 and secquest3, and
     * getQuestionList1 to getQuestionList3 read them one to one, so writing slot 1 leaves slots 2
     * and 3 as they were.
     */
    public static void setSecquest1(Context context, String secquest1) {

        getPrefs(context).edit().putString("secquest1", secquest1).apply();
    }

    public static String getSecquest1(Context context) {
        return getPrefs(context).getString("secquest1", null);
    }

    public static void setSecquest2(Context context, String secquest2) {

        getPrefs(context).edit().putString("secquest2", secquest2).apply();
    }

    public static String getSecquest2(Context context) {
        return getPrefs(context).getString("secquest2", null);
    }

    public static void setSecquest3(Context context, String secquest3) {

        getPrefs(context).edit().putString("secquest3", secquest3).apply();
    }

    public static String getSecquest3(Context context) {
        return getPrefs(context).getString("secquest3", null);
    }


    /**
     * The key keeps the spelling swtichstatus; correcting it in the setter alone would leave
     * getSwtichstatus reading a key nothing writes and would hide values saved by earlier runs.
     */
    public static void setSwtichstatus(Context context, String swtichstatus) {

        getPrefs(context).edit().putString("swtichstatus", swtichstatus).apply();
    }

    public static String getSwtichstatus(Context context) {
        return getPrefs(context).getString("swtichstatus", null);
    }

    /**
     * token is written here and by setSessionValue, and read by getToken, getSessionToken,
     * getSessionKey, getAppCode and getDeviceKey, so all of those see the same last write.
     */
    public static void setToken(Context context, String token) {

        getPrefs(context).edit().putString("token", token).apply();
    }

    public static String getToken(Context context) {
        return getPrefs(context).getString("token", null);
    }

    /**
     * cifnumber is a different key from login_cifnumber. setCustomerNumber writes this one while
     * setBankCustomerNumber writes login_cifnumber, so getCustomerNumber and getBankCustomerNumber
     * can return different values.
     */
    public static void setCifnumber(Context context, String cifnumber) {

        getPrefs(context).edit().putString("cifnumber", cifnumber).apply();
    }

    public static String getCifnumber(Context context) {
        return getPrefs(context).getString("cifnumber", null);
    }

    /**
     * Stored under the upper-case key USERSERVICEFIRST, which getUserServiceFirst and
     * getUserConfiguration both read.
     */
    public static void setUserServiceFirst(Context context, String USERSERVICEFIRST) {

        getPrefs(context).edit().putString("USERSERVICEFIRST", USERSERVICEFIRST).apply();
    }

    public static String getUserServiceFirst(Context context) {
        return getPrefs(context).getString("USERSERVICEFIRST", null);
    }

    /** The getUserDetails reply ConfigSaver keeps (LoginActivity2's name for it). */
    public static String getUserConfiguration(Context context) { return getUserServiceFirst(context); }

    /**
     * Plain string status under userStatus; nothing in this class interprets or checks it.
     */
    public static void setUserStatus(Context context, String userStatus) {

        getPrefs(context).edit().putString("userStatus", userStatus).apply();
    }

    public static String getUserStatus(Context context) {
        return getPrefs(context).getString("userStatus", null);
    }

    /**
     * SavingAccountListJson, with a capital S, is separate from saving_accountnumberlist and
     * allsavinglistnumber1; getAccountList, getCardList and getAtmCardList all read this key.
     */
    public static void setSavingAccountListJson(Context context, String SavingAccountListJson) {

        getPrefs(context).edit().putString("SavingAccountListJson", SavingAccountListJson).apply();
    }

    public static String getSavingAccountListJson(Context context) {
        return getPrefs(context).getString("SavingAccountListJson", null);
    }

    /**
     * accountListJson also backs getAccountDetails, getLoginResponse and getSessionData, and
     * setSessionData writes it. setLoginResponse writes userdetails instead, so a value stored
     * through setLoginResponse is read back with getUserdetails, getLoginValue, getUserDetail or
     * getUserData, not with getLoginResponse.
     */
    public static void setAccountListJson(Context context, String accountListJson) {

        getPrefs(context).edit().putString("accountListJson", accountListJson).apply();
    }

    public static String getAccountListJson(Context context) {
        return getPrefs(context).getString("accountListJson", null);
    }

    /**
     * userdetails is written by this method, by setSessionDetails and by setLoginResponse;
     * whichever of the three runs last decides what the readers of this key get.
     */
    public static void setUserdetails(Context context, String userdetails) {

        getPrefs(context).edit().putString("userdetails", userdetails).apply();
    }

    public static String getUserdetails(Context context) {
        return getPrefs(context).getString("userdetails", null);
    }

    /**
     * Saved with putLong, so the key holds a Long; reading it with getString would throw
     * ClassCastException, so any new reader must use getLong.
     */
    public static void setSessiontime(Context context, long sessiontime) {

        getPrefs(context).edit().putLong("sessiontime", sessiontime).apply();
    }

    public static long getSessiontime(Context context) {
        // Returns 0 when unset, so an unset session time and a stored 0 look the same to the
        // caller.
        return getPrefs(context).getLong("sessiontime", 0);
    }

    /**
     * Kept as a string; setMpinValidUpto, spelled with a lower-case t, forwards here and so writes
     * this same mpinValidUpTo key.
     */
    public static void setMpinValidUpTo(Context context, String mpinValidUpTo) {

        getPrefs(context).edit().putString("mpinValidUpTo", mpinValidUpTo).apply();
    }

    public static String getMpinValidUpTo(Context context) {
        return getPrefs(context).getString("mpinValidUpTo", null);
    }

    /**
     * setTpinValidUpto forwards here in the same way, so both spellings update tpinValidUpTo.
     */
    public static void setTpinValidUpTo(Context context, String tpinValidUpTo) {

        getPrefs(context).edit().putString("tpinValidUpTo", tpinValidUpTo).apply();
    }

    public static String getTpinValidUpTo(Context context) {
        return getPrefs(context).getString("tpinValidUpTo", null);
    }

    /**
     * aboutus is read back through getAboutUsUrl, contactus through getContactUsUrl and
     * contactusMail through getContactUsFlag.
     */
    public static void setAboutus(Context context, String aboutus) {

        getPrefs(context).edit().putString("aboutus", aboutus).apply();
    }

    public static String getAboutus(Context context) {
        return getPrefs(context).getString("aboutus", null);
    }

    public static void setContactus(Context context, String contactus) {

        getPrefs(context).edit().putString("contactus", contactus).apply();
    }

    public static String getContactus(Context context) {
        return getPrefs(context).getString("contactus", null);
    }

    public static void setContactusMail(Context context, String contactusMail) {

        getPrefs(context).edit().putString("contactusMail", contactusMail).apply();
    }

    public static String getContactusMail(Context context) {
        return getPrefs(context).getString("contactusMail", null);
    }

    /**
     * Long value handled like sessiontime: written with putLong, read with getLong, and 0 until
     * set.
     */
    public static void setCurrenttimestamp(Context context, long currenttimestamp) {

        getPrefs(context).edit().putLong("currenttimestamp", currenttimestamp).apply();
    }

    public static long getCurrenttimestamp(Context context) {
        return getPrefs(context).getLong("currenttimestamp", 0);
    }

    /**
     * getIp reads this key back through getCurrentip.
     */
    public static void setCurrentip(Context context, String currentip) {

        getPrefs(context).edit().putString("currentip", currentip).apply();
    }

    public static String getCurrentip(Context context) {
        // Unlike most getters here the default is the empty string. Because a null write removes
        // the key, setCurrentip(context, null) followed by this call yields "" rather than null.
        return getPrefs(context).getString("currentip", "");
    }

    /**
     * setLatitude and saveLatitude forward here, and getLatitude reads the result through
     * getCurrentlatitude.
     */
    public static void setCurrentlatitude(Context context, String currentlatitude) {

        getPrefs(context).edit().putString("currentlatitude", currentlatitude).apply();
    }

    public static String getCurrentlatitude(Context context) {
        return getPrefs(context).getString("currentlatitude", "");
    }

    /**
     * currentlocation is also written by several alias setters further down, among them setOthers,
     * and getOthers reads it, so any of those writes replaces what this getter returns.
     */
    public static void setCurrentlocation(Context context, String currentlocation) {

        getPrefs(context).edit().putString("currentlocation", currentlocation).apply();
    }

    public static String getCurrentlocation(Context context) {
        return getPrefs(context).getString("currentlocation", "");
    }

    /**
     * setLongitude and saveLongitude forward here; getLongitude reads the key back.
     */
    public static void setCurrentlongitude(Context context, String currentlongitude) {

        getPrefs(context).edit().putString("currentlongitude", currentlongitude).apply();
    }

    public static String getCurrentlongitude(Context context) {
        return getPrefs(context).getString("currentlongitude", "");
    }

    /**
     * mobileimei backs the largest group of aliases, from getImei to getRequestId, and
     * setDeviceId, setStoredImei and setLoginUserId also write it.
     */
    public static void setMobileimei(Context context, String mobileimei) {

        getPrefs(context).edit().putString("mobileimei", mobileimei).apply();
    }

    public static String getMobileimei(Context context) {
        return getPrefs(context).getString("mobileimei", null);
    }

    /**
     * androidid is the value that every key-seed getter further down returns, so until this setter
     * runs they all return null.
     */
    public static void setAndroidid(Context context, String androidid) {

        getPrefs(context).edit().putString("androidid", androidid).apply();
    }

    public static String getAndroidid(Context context) {
        return getPrefs(context).getString("androidid", null);
    }

    /**
     * Read back through getBankName and getEncryptedBankName.
     */
    public static void setAppBankname(Context context, String app_bankname) {

        getPrefs(context).edit().putString("app_bankname", app_bankname).apply();
    }

    public static String getAppBankname(Context context) {
        return getPrefs(context).getString("app_bankname", null);
    }

    /**
     * headerlight is returned by eight theme aliases, from getThemeColor to getTheme, as well as
     * getBankSetting.
     */
    public static void setHeaderlight(Context context, String headerlight) {

        getPrefs(context).edit().putString("headerlight", headerlight).apply();
    }

    public static String getHeaderlight(Context context) {
        return getPrefs(context).getString("headerlight", null);
    }

    /**
     * headerdark is also read by getHeaderDark, with a capital D, and by getHeading.
     */
    public static void setHeaderdark(Context context, String headerdark) {

        getPrefs(context).edit().putString("headerdark", headerdark).apply();
    }

    public static String getHeaderdark(Context context) {
        return getPrefs(context).getString("headerdark", null);
    }

    /**
     * gradientmiddle is also returned by getSecondaryColor.
     */
    public static void setGradientmiddle(Context context, String gradientmiddle) {

        getPrefs(context).edit().putString("gradientmiddle", gradientmiddle).apply();
    }

    public static String getGradientmiddle(Context context) {
        return getPrefs(context).getString("gradientmiddle", null);
    }

    /**
     * Plain string under cbsRegion, null until set.
     */
    public static void setCbsRegion(Context context, String cbsRegion) {

        getPrefs(context).edit().putString("cbsRegion", cbsRegion).apply();
    }

    public static String getCbsRegion(Context context) {
        return getPrefs(context).getString("cbsRegion", null);
    }

    /**
     * The parameter is called lastname but the key is firstlastname; getUserName, getDisplayName,
     * getSavedAppKey, getProfileData and getProfileValue all read it.
     */
    public static void setFirstlastname(Context context, String lastname) {

        getPrefs(context).edit().putString("firstlastname", lastname).apply();
    }

    public static String getFirstlastname(Context context) {
        return getPrefs(context).getString("firstlastname", null);
    }

    /**
     * Writes the separate key lastname, so it does not change what getFirstlastname returns.
     */
    public static void setLastname(Context context, String lastname) {

        getPrefs(context).edit().putString("lastname", lastname).apply();
    }

    /**
     * mobileno is returned by getMobileNumber, getMaskedCardNumber, getAccountNumber,
     * getEncryptedAccountNumber and getUpiAccountNumber, and setMobileNumber writes it.
     */
    public static void setMobileno(Context context, String mobileno) {

        getPrefs(context).edit().putString("mobileno", mobileno).apply();
    }

    public static String getMobileno(Context context) {
        return getPrefs(context).getString("mobileno", null);
    }

    /**
     * Every accessor reaches storage only through here, so the store that Prefs.get picks applies
     * to all keys at once. Nothing is cached in this class; each call asks Prefs.get again.
     */
    private static SharedPreferences getPrefs(Context context) {
        return Prefs.get(context);
    }

    /**
     * The key is spelled bankrespone; getBankConfig forwards to this getter and returns the whole
     * stored string.
     */
    public static void setBankrespone(Context context, String bankrespone) {

        getPrefs(context).edit().putString("bankrespone", bankrespone).apply();
    }

    public static String getBankrespone(Context context) {
        return getPrefs(context).getString("bankrespone", null);
    }

    /**
     * String under CommissionAndTax, with capital C and T, null until set.
     */
    public static void setCommissionAndTax(Context context, String CommissionAndTax) {

        getPrefs(context).edit().putString("CommissionAndTax", CommissionAndTax).apply();
    }

    public static String getCommissionAndTax(Context context) {
        return getPrefs(context).getString("CommissionAndTax", null);
    }

    /**
     * otpTimerBank is a different key from otptimerValidity. getHeaderlightOtp, getOtptimer,
     * getOtpTimerEnabled, getOtpTimerFlag, getOtpTimerStatus and getIsTimer read this one.
     * getOtpTimeout and the Duration, Interval and Value getters read otptimerValidity.
     */
    public static void setOtpTimerBank(Context context, String otpTimerBank) {

        getPrefs(context).edit().putString("otpTimerBank", otpTimerBank).apply();
    }

    public static String getOtpTimerBank(Context context) {
        return getPrefs(context).getString("otpTimerBank", null);
    }

    /**
     * testingcount here and fingerPrintpopup below are stored as strings under keys of the same
     * names.
     */
    public static void setTestingcount(Context context, String testingcount) {

        getPrefs(context).edit().putString("testingcount", testingcount).apply();
    }

    public static void setFingerPrintpopup(Context context, String fingerPrintpopup) {

        getPrefs(context).edit().putString("fingerPrintpopup", fingerPrintpopup).apply();
    }

    /**
     * Kept as a string, not a boolean; getFingerprintFlag returns the same value.
     */
    public static void setFingerPrintEnabled(Context context, String fingerPrintEnabled) {

        getPrefs(context).edit().putString("fingerPrintEnabled", fingerPrintEnabled).apply();
    }

    public static String getFingerPrintEnabled(Context context) {
        return getPrefs(context).getString("fingerPrintEnabled", null);
    }

    /**
     * setNotificationCountAlt writes this same notificationCount key, so the two setters overwrite
     * each other. getNotificationCount, getNotificationCountAlt and getNotificationCountValue all
     * return the last value written by either.
     */
    public static void setNotificationCount(Context context, String notificationCount) {

        getPrefs(context).edit().putString("notificationCount", notificationCount).apply();
    }

    public static String getNotificationCount(Context context) {
        return getPrefs(context).getString("notificationCount", null);
    }

    /**
     * mobNews is also what getWelcomeMessage returns.
     */
    public static void setMobNews(Context context, String mobNews) {

        getPrefs(context).edit().putString("mobNews", mobNews).apply();
    }

    public static String getMobNews(Context context) {
        return getPrefs(context).getString("mobNews", null);
    }

    /**
     * The four MOB flags sit under separate keys. getCustomerActivationFlag reads
     * MOBRegistrationByAadhar and getSecondaryActivationFlag reads MOBRegistrationByCard.
     * getOfmtpinFlag reads MOBSecurityQuestionByAadhar, and getMpinFlag and getSecurityMode both
     * read MOBSecurityQuestionByCard.
     */
    public static void setMobRegistrationByAadhar(Context context, String MOBRegistrationByAadhar) {

        getPrefs(context).edit().putString("MOBRegistrationByAadhar", MOBRegistrationByAadhar).apply();
    }

    public static String getMobRegistrationByAadhar(Context context) {
        return getPrefs(context).getString("MOBRegistrationByAadhar", null);
    }

    /**
     * Stored with putBoolean; the getter returns false when the key is unset, so an unset flag
     * reads the same as a stored false.
     */
    public static void setMobFSimplifiedImpsBeneficiary(Context context, boolean MOB_F_SIMPLIFIED_IMPSBeneficiary) {

        getPrefs(context).edit().putBoolean("MOB_F_SIMPLIFIED_IMPSBeneficiary", MOB_F_SIMPLIFIED_IMPSBeneficiary).apply();
    }

    public static boolean getMobFSimplifiedImpsBeneficiary(Context context) {
        return getPrefs(context).getBoolean("MOB_F_SIMPLIFIED_IMPSBeneficiary", false);
    }

    public static void setFingerPrintScreenUpdate(Context context, String fingerPrintScreenUpdate) {

        getPrefs(context).edit().putString("fingerPrintScreenUpdate", fingerPrintScreenUpdate).apply();
    }

    public static String getFingerPrintScreenUpdate(Context context) {
        return getPrefs(context).getString("fingerPrintScreenUpdate", null);
    }

    public static void setMobRegistrationByCard(Context context, String MOBRegistrationByCard) {

        getPrefs(context).edit().putString("MOBRegistrationByCard", MOBRegistrationByCard).apply();
    }

    public static String getMobRegistrationByCard(Context context) {
        return getPrefs(context).getString("MOBRegistrationByCard", null);
    }

    public static void setMobSecurityQuestionByAadhar(Context context, String MOBSecurityQuestionByAadhar) {

        getPrefs(context).edit().putString("MOBSecurityQuestionByAadhar", MOBSecurityQuestionByAadhar).apply();
    }

    public static String getMobSecurityQuestionByAadhar(Context context) {
        return getPrefs(context).getString("MOBSecurityQuestionByAadhar", null);
    }

    public static void setMobSecurityQuestionByCard(Context context, String MOBSecurityQuestionByCard) {

        getPrefs(context).edit().putString("MOBSecurityQuestionByCard", MOBSecurityQuestionByCard).apply();
    }

    public static String getMobSecurityQuestionByCard(Context context) {
        return getPrefs(context).getString("MOBSecurityQuestionByCard", null);
    }

    /**
     * The method names say Pdf but both methods use the key isRateofInterestPDF;
     * getRateOfInterestEnabled and getShowRateOfInterest read it as well.
     */
    public static void setIsRateofInterestPdf(Context context, String isRateofInterestPdf) {

        getPrefs(context).edit().putString("isRateofInterestPDF", isRateofInterestPdf).apply();
    }

    public static String getIsRateofInterestPdf(Context context) {
        return getPrefs(context).getString("isRateofInterestPDF", null);
    }

    /**
     * Boolean key, false when unset; setMobFFtNeft forwards here.
     */
    public static void setNeftEnabled(Context context, boolean neftEnabled) {

        getPrefs(context).edit().putBoolean("neftEnabled", neftEnabled).apply();
    }

    public static boolean getNeftEnabled(Context context) {
        return getPrefs(context).getBoolean("neftEnabled", false);
    }

    /**
     * alluserservice feeds getPrivileges, getServiceList, getEnabledFeatures and getFeatureCodes,
     * and setUserServices writes it.
     */
    public static void setAlluserservice(Context context, String alluserservice) {

        getPrefs(context).edit().putString("alluserservice", alluserservice).apply();
    }

    public static String getAlluserservice(Context context) {
        return getPrefs(context).getString("alluserservice", null);
    }

    /**
     * allAccountlistnumber, allstaffaccounts, allsavinglistnumber1 and saving_accountnumberlist
     * are four independent string keys, and writing one leaves the others unchanged. Of the four,
     * only saving_accountnumberlist has an alias, getAllAccounts.
     */
    public static void setAllAccountlistnumber(Context context, String allAccountlistnumber) {

        getPrefs(context).edit().putString("allAccountlistnumber", allAccountlistnumber).apply();
    }

    public static String getAllAccountlistnumber(Context context) {
        return getPrefs(context).getString("allAccountlistnumber", null);
    }

    public static void setAllstaffaccounts(Context context, String allstaffaccounts) {

        getPrefs(context).edit().putString("allstaffaccounts", allstaffaccounts).apply();
    }

    public static String getAllstaffaccounts(Context context) {
        return getPrefs(context).getString("allstaffaccounts", null);
    }
    public static void setAllsavinglistnumber1(Context context, String allsavinglistnumber1) {

        getPrefs(context).edit().putString("allsavinglistnumber1", allsavinglistnumber1).apply();
    }

    public static String getAllsavinglistnumber1(Context context) {
        return getPrefs(context).getString("allsavinglistnumber1", null);
    }

    public static void setSavingAccountnumberlist(Context context, String saving_accountnumberlist) {

        getPrefs(context).edit().putString("saving_accountnumberlist", saving_accountnumberlist).apply();
    }

    public static String getSavingAccountnumberlist(Context context) {
        return getPrefs(context).getString("saving_accountnumberlist", null);
    }

    /**
     * setLastOperativeDate forwards here, so it also writes loglasttime.
     */
    public static void setLoglasttime(Context context, String loglasttime) {

        getPrefs(context).edit().putString("loglasttime", loglasttime).apply();
    }

    public static String getLoglasttime(Context context) {
        return getPrefs(context).getString("loglasttime", null);
    }

    /**
     * login_cifnumber backs getBankCustomerNumber, getSessionCustomerNumber,
     * getEncryptedCustomerNumber, getUserKey, getUserReference and getStoredReference, and
     * setBankCustomerNumber writes it.
     */
    public static void setLoginCifnumber(Context context, String login_cifnumber) {

        getPrefs(context).edit().putString("login_cifnumber", login_cifnumber).apply();
    }

    public static String getLoginCifnumber(Context context) {
        return getPrefs(context).getString("login_cifnumber", null);
    }

    /**
     * notificationCountStatus is its own key, apart from notificationCount.
     */
    public static void setNotificationCountStatus(Context context, String notificationCountStatus) {

        getPrefs(context).edit().putString("notificationCountStatus", notificationCountStatus).apply();
    }

    public static String getNotificationCountStatus(Context context) {
        return getPrefs(context).getString("notificationCountStatus", null);
    }

    /**
     * Data and count use separate keys, bankAdvisetmentData and bankAdvisetmentCount, so storing
     * new data does not update the count. getAdvertisementList reads the data key.
     */
    public static void setBankAdvisetmentData(Context context, String data) {

        getPrefs(context).edit().putString("bankAdvisetmentData", data).apply();
    }

    public static void setBankAdvisetmentCount(Context context, String count) {

        getPrefs(context).edit().putString("bankAdvisetmentCount", count).apply();
    }

    public static String getBankAdvisetmentData(Context context) {
        return getPrefs(context).getString("bankAdvisetmentData", null);
    }

    /**
     * Defaults to the empty string. Since a null write removes the key, this never returns null
     * while the key holds a string or is absent.
     */
    public static String getNoOfChqueLeaves(Context context) {
        return getPrefs(context).getString("noOfChqueLeaves", "");
    }

    public static String getBankAdvisetmentCount(Context context) {
        return getPrefs(context).getString("bankAdvisetmentCount", null);
    }

    public static void setNoOfChqueLeaves(Context context, String count) {

        getPrefs(context).edit().putString("noOfChqueLeaves", count).apply();
    }

    /**
     * TransactionLimits holds one string; the per-channel limits below are kept under keys of
     * their own and are not derived from it.
     */
    public static String getTransactionLimits(Context context) {
        return getPrefs(context).getString("TransactionLimits", null);
    }

    public static void setTransactionLimits(Context context, String TransactionLimits) {

        getPrefs(context).edit().putString("TransactionLimits", TransactionLimits).apply();
    }

    public static void setNotificationCountAlt(Context context, String notificationCount) {

        getPrefs(context).edit().putString("notificationCount", notificationCount).apply();
    }

    public static String getNotificationCountAlt(Context context) {
        return getPrefs(context).getString("notificationCount", null);
    }

    public static void setBankBlockedAppListList(Context context, String bankBlockedAppListList) {

        getPrefs(context).edit().putString("bankBlockedAppListList", bankBlockedAppListList).apply();
    }

    /**
     * billerCategoryJson and billercategorylist differ in spelling and are different keys.
     */
    public static void setBillerCategoryJson(Context context, String billerCategoryJson) {

        getPrefs(context).edit().putString("billerCategoryJson", billerCategoryJson).apply();
    }

    public static String getBillerCategoryJson(Context context) {
        return getPrefs(context).getString("billerCategoryJson", null);
    }

    public static void setBillercategorylist(Context context, String billercategorylist) {

        getPrefs(context).edit().putString("billercategorylist", billercategorylist).apply();
    }

    public static void setBankdisableOptionsList(Context context, String bankdisableOptionsList) {

        getPrefs(context).edit().putString("bankdisableOptionsList", bankdisableOptionsList).apply();
    }

    /**
     * Empty string when unset; getFeatureConfig, getOptionPrivileges and getMenuOptions all
     * forward here.
     */
    public static String getBankdisableOptionsList(Context context) {
        return getPrefs(context).getString("bankdisableOptionsList", "");
    }

    /**
     * Limits are stored as strings and come back null when unset, so a caller that parses one must
     * handle null first: Long.parseLong(null) throws NumberFormatException.
     */
    public static void setMobInterBankImpsPerDay(Context context, String Mob_InterBank_IMPS_PerDay) {

        getPrefs(context).edit().putString("Mob_InterBank_IMPS_PerDay", Mob_InterBank_IMPS_PerDay).apply();
    }

    /**
     * getMobInterBankImpsPerDayAmount forwards here.
     */
    public static String getMobInterBankImpsPerDay(Context context) {
        return getPrefs(context).getString("Mob_InterBank_IMPS_PerDay", null);
    }

    public static void setMobInterBankImpsPerTransaction(Context context, String Mob_InterBank_IMPS_PerTransaction) {

        getPrefs(context).edit().putString("Mob_InterBank_IMPS_PerTransaction", Mob_InterBank_IMPS_PerTransaction).apply();
    }

    public static String getMobInterBankImpsPerTransaction(Context context) {
        return getPrefs(context).getString("Mob_InterBank_IMPS_PerTransaction", null);
    }

    public static void setMobInterBankNeftPerDay(Context context, String Mob_InterBank_NEFT_PerDay) {

        getPrefs(context).edit().putString("Mob_InterBank_NEFT_PerDay", Mob_InterBank_NEFT_PerDay).apply();
    }

    /**
     * getMobInterBankNeftPerDayAmount forwards here.
     */
    public static String getMobInterBankNeftPerDay(Context context) {
        return getPrefs(context).getString("Mob_InterBank_NEFT_PerDay", null);
    }

    public static void setMobInterBankNeftPerTransaction(Context context, String Mob_InterBank_NEFT_PerTransaction) {

        getPrefs(context).edit().putString("Mob_InterBank_NEFT_PerTransaction", Mob_InterBank_NEFT_PerTransaction).apply();
    }

    public static String getMobInterBankNeftPerTransaction(Context context) {
        return getPrefs(context).getString("Mob_InterBank_NEFT_PerTransaction", null);
    }

    /**
     * The non-business-day NEFT limit has its own key, separate from the ordinary per-transaction
     * one, so each must be set on its own.
     */
    public static void setMobInterBankNeftPerTransactionNonBusinessDay(Context context, String Mob_InterBank_NEFT_PerTransaction_NonBusinessDay) {

        getPrefs(context).edit().putString("Mob_InterBank_NEFT_PerTransaction_NonBusinessDay", Mob_InterBank_NEFT_PerTransaction_NonBusinessDay).apply();
    }

    public static String getMobInterBankNeftPerTransactionNonBusinessDay(Context context) {
        return getPrefs(context).getString("Mob_InterBank_NEFT_PerTransaction_NonBusinessDay", null);
    }

    public static String getOtptimerValidity(Context context) {
        return getPrefs(context).getString("otptimerValidity", null);
    }

    public static void setOtptimerValidity(Context context, String otptimerValidity) {

        getPrefs(context).edit().putString("otptimerValidity", otptimerValidity).apply();
    }

    /**
     * Pause and resume times are kept as strings under pausetime and resumetime; anything
     * comparing them must parse both.
     */
    public static void setPausetime(Context context, String pausetime) {

        getPrefs(context).edit().putString("pausetime", pausetime).apply();
    }

    public static String getPausetime(Context context) {
        return getPrefs(context).getString("pausetime", null);
    }

    public static void setResumetime(Context context, String resumetime) {

        getPrefs(context).edit().putString("resumetime", resumetime).apply();
    }

    public static String getResumetime(Context context) {
        return getPrefs(context).getString("resumetime", null);
    }

    /**
     * RTGS limits mirror the NEFT ones, with per-day, per-transaction and non-business-day
     * per-transaction keys.
     */
    public static void setMobInterBankRtgsPerDay(Context context, String Mob_InterBank_RTGS_PerDay) {

        getPrefs(context).edit().putString("Mob_InterBank_RTGS_PerDay", Mob_InterBank_RTGS_PerDay).apply();
    }

    /**
     * getMobInterBankRtgsPerDayAmount forwards here.
     */
    public static String getMobInterBankRtgsPerDay(Context context) {
        return getPrefs(context).getString("Mob_InterBank_RTGS_PerDay", null);
    }

    public static void setMobInterBankRtgsPerTransaction(Context context, String Mob_InterBank_RTGS_PerTransaction) {

        getPrefs(context).edit().putString("Mob_InterBank_RTGS_PerTransaction", Mob_InterBank_RTGS_PerTransaction).apply();
    }

    public static String getMobInterBankRtgsPerTransaction(Context context) {
        return getPrefs(context).getString("Mob_InterBank_RTGS_PerTransaction", null);
    }

    public static void setMobInterBankRtgsPerTransactionNonBusinessDay(Context context, String Mob_InterBank_RTGS_PerTransaction_NonBusinessDay) {

        getPrefs(context).edit().putString("Mob_InterBank_RTGS_PerTransaction_NonBusinessDay", Mob_InterBank_RTGS_PerTransaction_NonBusinessDay).apply();
    }

    public static String getMobInterBankRtgsPerTransactionNonBusinessDay(Context context) {
        return getPrefs(context).getString("Mob_InterBank_RTGS_PerTransaction_NonBusinessDay", null);
    }

    /**
     * Intra-bank limits for other accounts; getIntraBankPerDayAmount and
     * getIntraBankPerTransaction read these two keys, not the intraBankQuick ones.
     */
    public static void setMobIntraBankOtherAccountPerDay(Context context, String Mob_IntraBank_OtherAccount_PerDay) {

        getPrefs(context).edit().putString("Mob_IntraBank_OtherAccount_PerDay", Mob_IntraBank_OtherAccount_PerDay).apply();
    }

    public static String getMobIntraBankOtherAccountPerDay(Context context) {
        return getPrefs(context).getString("Mob_IntraBank_OtherAccount_PerDay", null);
    }

    public static void setMobIntraBankOtherAccountPerTransaction(Context context, String Mob_IntraBank_OtherAccount_PerTransaction) {

        getPrefs(context).edit().putString("Mob_IntraBank_OtherAccount_PerTransaction", Mob_IntraBank_OtherAccount_PerTransaction).apply();
    }

    public static String getMobIntraBankOtherAccountPerTransaction(Context context) {
        return getPrefs(context).getString("Mob_IntraBank_OtherAccount_PerTransaction", null);
    }

    /**
     * Own-account limits; getOwnBankPerDay and getOwnBankPerTransaction read these two keys.
     */
    public static void setMobIntraBankOwnAccountPerDay(Context context, String Mob_IntraBank_OwnAccount_PerDay) {

        getPrefs(context).edit().putString("Mob_IntraBank_OwnAccount_PerDay", Mob_IntraBank_OwnAccount_PerDay).apply();
    }

    public static String getMobIntraBankOwnAccountPerDay(Context context) {
        return getPrefs(context).getString("Mob_IntraBank_OwnAccount_PerDay", null);
    }

    public static void setMobIntraBankOwnAccountPerTransaction(Context context, String Mob_IntraBank_OwnAccount_PerTransaction) {

        getPrefs(context).edit().putString("Mob_IntraBank_OwnAccount_PerTransaction", Mob_IntraBank_OwnAccount_PerTransaction).apply();
    }

    public static String getMobIntraBankOwnAccountPerTransaction(Context context) {
        return getPrefs(context).getString("Mob_IntraBank_OwnAccount_PerTransaction", null);
    }

    // UPI LIMITS
    public static void setMobUpiPerDay(Context context, String Mob_UPI_PerDay) {

        // getMobInterBankUpiPerDayAmount reads this key back.
        getPrefs(context).edit().putString("Mob_UPI_PerDay", Mob_UPI_PerDay).apply();
    }

    public static String getMobUpiPerDay(Context context) {
        return getPrefs(context).getString("Mob_UPI_PerDay", null);
    }

    public static void setMobUpiPerTransaction(Context context, String Mob_UPI_PerTransaction) {

        // getMobInterBankUpiPerTransaction reads this key back.
        getPrefs(context).edit().putString("Mob_UPI_PerTransaction", Mob_UPI_PerTransaction).apply();
    }

    public static String getMobUpiPerTransaction(Context context) {
        return getPrefs(context).getString("Mob_UPI_PerTransaction", null);
    }

    /**
     * The parameter starts with a capital P but the key is postivePayLink in lower case;
     * getPositivePayUrl reads it.
     */
    public static void setPostivePayLink(Context context, String PostivePayLink) {

        getPrefs(context).edit().putString("postivePayLink", PostivePayLink).apply();
    }

    public static String getPostivePayLink(Context context) {
        return getPrefs(context).getString("postivePayLink", null);
    }

    /**
     * The key ends in upper-case IMPS, unlike the method names.
     */
    public static void setPerTransactionLimitImps(Context context, String perTransactionLimitImps) {

        getPrefs(context).edit().putString("perTransactionLimitIMPS", perTransactionLimitImps).apply();
    }

    public static String getPerTransactionLimitImps(Context context) {
        return getPrefs(context).getString("perTransactionLimitIMPS", null);
    }

    /**
     * getPerDayLimit forwards to the getter of this key.
     */
    public static void setInterBankQuickPerDayAmount(Context context, String amount) {

        getPrefs(context).edit().putString("interBankQuickPerDayAmount", amount).apply();
    }

    public static String getInterBankQuickPerDayAmount(Context context) {
        return getPrefs(context).getString("interBankQuickPerDayAmount", null);
    }

    /**
     * getPerTransactionLimit forwards to the getter of this key.
     */
    public static void setInterBankQuickPerTransaction(Context context, String amount) {

        getPrefs(context).edit().putString("interBankQuickPerTransaction", amount).apply();
    }

    public static String getInterBankQuickPerTransaction(Context context) {
        return getPrefs(context).getString("interBankQuickPerTransaction", null);
    }

    /**
     * No alias in this class reads the two intraBankQuick keys; getIntraBankPerDayAmount reads
     * Mob_IntraBank_OtherAccount_PerDay instead.
     */
    public static void setIntraBankQuickPerDayAmount(Context context, String amount) {

        getPrefs(context).edit().putString("intraBankQuickPerDayAmount", amount).apply();
    }

    public static String getIntraBankQuickPerDayAmount(Context context) {
        return getPrefs(context).getString("intraBankQuickPerDayAmount", null);
    }

    public static void setIntraBankQuickPerTransaction(Context context, String amount) {

        getPrefs(context).edit().putString("intraBankQuickPerTransaction", amount).apply();
    }

    public static String getIntraBankQuickPerTransaction(Context context) {
        return getPrefs(context).getString("intraBankQuickPerTransaction", null);
    }

    /**
     * Count and data use separate keys even though both parameters are named amount, so writing
     * the data does not update productListCount.
     */
    public static void setProductListCount(Context context, String amount) {

        getPrefs(context).edit().putString("productListCount", amount).apply();
    }

    public static String getProductListCount(Context context) {
        return getPrefs(context).getString("productListCount", null);
    }

    public static void setProductListData(Context context, String amount) {

        getPrefs(context).edit().putString("productListData", amount).apply();
    }

    public static String getProductListData(Context context) {
        return getPrefs(context).getString("productListData", null);
    }

    // Names the screens use for the values above; each points at the accessor that holds it.

    // Every key seed is the android id preference (see stubs/PROTOCOL.md).
    public static String getKeySeed(Context context) { return getAndroidid(context); }
    /**
     * Each call reads androidid afresh, so after setAndroidid every seed getter returns the new
     * value, and before it they all return null.
     */
    public static String getEncryptionSeed(Context context) { return getAndroidid(context); }
    public static String getSecretKey(Context context) { return getAndroidid(context); }
    public static String getEncryptionKey(Context context) { return getAndroidid(context); }
    public static String getKeyMaterial(Context context) { return getAndroidid(context); }
    public static String getCryptoKey(Context context) { return getAndroidid(context); }
    public static String getKeyPart(Context context) { return getAndroidid(context); }
    public static String getCryptoSeed(Context context) { return getAndroidid(context); }

    // Called before the first read under several names; each opens the one preferences store.
    public static void init(Context context) { getPrefs(context); }
    /**
     * Each body only calls getPrefs and drops the result. Calling any of them, clearSession,
     * clearPrefs and resetPreferences included, therefore reads, writes and removes no key.
     */
    public static void initialize(Context context) { getPrefs(context); }
    public static void initPrefs(Context context) { getPrefs(context); }
    public static void initPreferences(Context context) { getPrefs(context); }
    public static void initSession(Context context) { getPrefs(context); }
    public static void load(Context context) { getPrefs(context); }
    public static void loadPreferences(Context context) { getPrefs(context); }
    public static void loadPrefs(Context context) { getPrefs(context); }
    public static void loadSettings(Context context) { getPrefs(context); }
    public static void loadThemeColor(Context context) { getPrefs(context); }
    public static void loadThemeSettings(Context context) { getPrefs(context); }
    public static void loadHeaderDark(Context context) { getPrefs(context); }
    public static void refresh(Context context) { getPrefs(context); }
    public static void refreshSession(Context context) { getPrefs(context); }
    public static void resetPreferences(Context context) { getPrefs(context); }
    public static void setupPreferences(Context context) { getPrefs(context); }
    public static void clearSession(Context context) { getPrefs(context); }
    public static void clearPrefs(Context context) { getPrefs(context); }

    // Theme colours: the bank config stores one colour under headerlight, headerdark and gradientmiddle.
    public static String getThemeColor(Context context) { return getHeaderlight(context); }
    /**
     * These return what getHeaderlight returns, while getHeaderDark and getHeading read headerdark
     * and getSecondaryColor reads gradientmiddle.
     */
    public static String getHeaderColor(Context context) { return getHeaderlight(context); }
    public static String getBrandColor(Context context) { return getHeaderlight(context); }
    public static String getButtonColor(Context context) { return getHeaderlight(context); }
    public static String getSplashColor(Context context) { return getHeaderlight(context); }
    public static String getBankSetting(Context context) { return getHeaderlight(context); }
    public static String getThemeName(Context context) { return getHeaderlight(context); }
    public static String getTheme(Context context) { return getHeaderlight(context); }
    public static String getHeaderDark(Context context) { return getHeaderdark(context); }
    public static String getHeading(Context context) { return getHeaderdark(context); }
    public static String getSecondaryColor(Context context) { return getGradientmiddle(context); }

    // Bank config values that SS stores (encrypted where SS encrypts them).
    public static String getBankCode(Context context) { return getBankId(context); }
    /**
     * These forward without decoding anything; the Encrypted names return the stored string as it
     * was saved.
     */
    public static String getEncryptedBankCode(Context context) { return getBankId(context); }
    public static String getThemeKey(Context context) { return getBankId(context); }
    public static String getToDate(Context context) { return getBankId(context); }
    public static String getBankName(Context context) { return getAppBankname(context); }
    public static String getEncryptedBankName(Context context) { return getAppBankname(context); }
    public static String getContactUsUrl(Context context) { return getContactus(context); }
    public static String getAboutUsUrl(Context context) { return getAboutus(context); }
    public static String getContactUsFlag(Context context) { return getContactusMail(context); }
    public static String getBankConfig(Context context) { return getBankrespone(context); }
    /**
     * getFeatureConfig, getOptionPrivileges and getMenuOptions return the same
     * bankdisableOptionsList value, which is the empty string when unset.
     */
    public static String getFeatureConfig(Context context) { return getBankdisableOptionsList(context); }
    public static String getOptionPrivileges(Context context) { return getBankdisableOptionsList(context); }
    public static String getMenuOptions(Context context) { return getBankdisableOptionsList(context); }
    public static String getWelcomeMessage(Context context) { return getMobNews(context); }
    public static String getPositivePayUrl(Context context) { return getPostivePayLink(context); }
    public static String getRateOfInterestEnabled(Context context) { return getIsRateofInterestPdf(context); }
    public static String getShowRateOfInterest(Context context) { return getIsRateofInterestPdf(context); }
    /**
     * getOtpTimeout reads otptimerValidity, not otpTimerBank.
     */
    public static String getOtpTimeout(Context context) { return getOtptimerValidity(context); }
    public static String getBankCustomerNumber(Context context) { return getLoginCifnumber(context); }
    /** "F" opens the deposit plans meant for women (FixedDepositFragment). */
    public static String getCustomerType(Context context) { return getUserGender(context); }
    public static String getAccountMode(Context context) { return getRegistrationBased(context); }
    public static String getMpinFlag(Context context) { return getMobSecurityQuestionByCard(context); }
    public static String getSecurityMode(Context context) { return getMobSecurityQuestionByCard(context); }
    public static String getOfmtpinFlag(Context context) { return getMobSecurityQuestionByAadhar(context); }
    public static String getCustomerActivationFlag(Context context) { return getMobRegistrationByAadhar(context); }
    public static String getSecondaryActivationFlag(Context context) { return getMobRegistrationByCard(context); }
    /**
     * Six names for otpTimerBank come first, then three for otptimerValidity; the two groups can
     * hold different values.
     */
    public static String getHeaderlightOtp(Context context) { return getOtpTimerBank(context); }
    public static String getOtptimer(Context context) { return getOtpTimerBank(context); }
    public static String getOtpTimerEnabled(Context context) { return getOtpTimerBank(context); }
    public static String getOtpTimerFlag(Context context) { return getOtpTimerBank(context); }
    public static String getOtpTimerStatus(Context context) { return getOtpTimerBank(context); }
    public static String getIsTimer(Context context) { return getOtpTimerBank(context); }
    public static String getOtpTimerDuration(Context context) { return getOtptimerValidity(context); }
    public static String getOtpTimerInterval(Context context) { return getOtptimerValidity(context); }
    public static String getOtpTimerValue(Context context) { return getOtptimerValidity(context); }
    public static String getNotificationCountValue(Context context) { return getNotificationCount(context); }

    // The user's values, encrypted with the one key.
    public static String getMobileNumber(Context context) { return getMobileno(context); }
    // CardDetokenizationFragment keeps the mobile number in maskedCardNumber, as AtmCardBlockFragment does
    public static String getMaskedCardNumber(Context context) { return getMobileno(context); }
    // AadharLinkFragment sends its "user token" as the customer number (RequestParams names UserToken a CIF).
    public static String getUserToken(Context context) { return getCifnumber(context); }
    public static String getAccountNumber(Context context) { return getMobileno(context); }
    public static String getEncryptedAccountNumber(Context context) { return getMobileno(context); }
    public static String getUpiAccountNumber(Context context) { return getMobileno(context); }
    /**
     * These four return the token key, which is null until setToken or setSessionValue stores
     * something.
     */
    public static String getSessionToken(Context context) { return getToken(context); }
    public static String getSessionKey(Context context) { return getToken(context); }
    public static String getAppCode(Context context) { return getToken(context); }
    public static String getDeviceKey(Context context) { return getToken(context); }
    /**
     * These five read cifnumber, while getSessionCustomerNumber and the four after it read
     * login_cifnumber.
     */
    public static String getCifNo(Context context) { return getCifnumber(context); }
    public static String getCustomerId(Context context) { return getCifnumber(context); }
    public static String getEncryptedCustomerId(Context context) { return getCifnumber(context); }
    // RaiseComplaintFragment sends it as the CIF (the user name of the biller requests)
    public static String getEncryptedUserName(Context context) { return getCifnumber(context); }
    public static String getCustomerNumber(Context context) { return getCifnumber(context); }
    public static String getSessionCustomerNumber(Context context) { return getLoginCifnumber(context); }
    public static String getEncryptedCustomerNumber(Context context) { return getLoginCifnumber(context); }
    public static String getUserKey(Context context) { return getLoginCifnumber(context); }
    public static String getUserReference(Context context) { return getLoginCifnumber(context); }
    public static String getStoredReference(Context context) { return getLoginCifnumber(context); }

    // The login user id is the registered device id (LoginActivity2 matches it with imeiNumber).
    public static String getImei(Context context) { return getMobileimei(context); }
    /**
     * Every getter from here to getRequestId returns mobileimei.
     */
    public static String getImeiNumber(Context context) { return getMobileimei(context); }
    public static String getEncryptedImeiNumber(Context context) { return getMobileimei(context); }
    public static String getEncryptedDeviceId(Context context) { return getMobileimei(context); }
    public static String getDeviceId(Context context) { return getMobileimei(context); }
    public static String getLoginUserId(Context context) { return getMobileimei(context); }
    public static String getUserId(Context context) { return getMobileimei(context); }
    public static String getStoredUserId(Context context) { return getMobileimei(context); }
    public static String getEncryptedUserId(Context context) { return getMobileimei(context); }
    public static String getRequestId(Context context) { return getMobileimei(context); }
    /**
     * Five names for firstlastname, so each follows setFirstlastname.
     */
    public static String getUserName(Context context) { return getFirstlastname(context); }
    public static String getDisplayName(Context context) { return getFirstlastname(context); }
    public static String getSavedAppKey(Context context) { return getFirstlastname(context); }
    public static String getProfileData(Context context) { return getFirstlastname(context); }
    public static String getProfileValue(Context context) { return getFirstlastname(context); }
    /**
     * getUserDetail and getUserData read userdetails, the key setSessionDetails and
     * setLoginResponse also write.
     */
    public static String getUserDetail(Context context) { return getUserdetails(context); }
    public static String getUserData(Context context) { return getUserdetails(context); }
    /**
     * Branch code and branch name both come from userBaseBranch, so they are one string.
     */
    public static String getBranchCode(Context context) { return getUserBaseBranch(context); }
    public static String getBranchName(Context context) { return getUserBaseBranch(context); }
    public static String getPrivileges(Context context) { return getAlluserservice(context); }
    public static String getServiceList(Context context) { return getAlluserservice(context); }
    public static String getEnabledFeatures(Context context) { return getAlluserservice(context); }
    public static String getFeatureCodes(Context context) { return getAlluserservice(context); }
    public static String getFingerprintFlag(Context context) { return getFingerPrintEnabled(context); }
    public static String getQuestionList1(Context context) { return getSecquest1(context); }
    public static String getQuestionList2(Context context) { return getSecquest2(context); }
    public static String getQuestionList3(Context context) { return getSecquest3(context); }
    public static String getAdvertisementList(Context context) { return getBankAdvisetmentData(context); }

    // Stored lists: the accounts reply as received, and the encrypted lists HomeFragment builds from it.
    public static String getAccountDetails(Context context) { return getAccountListJson(context); }
    /**
     * The first three read accountListJson, the next three read SavingAccountListJson, and
     * getAllAccounts reads saving_accountnumberlist.
     */
    public static String getLoginResponse(Context context) { return getAccountListJson(context); }
    public static String getSessionData(Context context) { return getAccountListJson(context); }
    public static String getAccountList(Context context) { return getSavingAccountListJson(context); }
    public static String getCardList(Context context) { return getSavingAccountListJson(context); }
    public static String getAtmCardList(Context context) { return getSavingAccountListJson(context); }
    public static String getAllAccounts(Context context) { return getSavingAccountnumberlist(context); }

    // Location values.
    public static String getIp(Context context) { return getCurrentip(context); }
    /**
     * These return the empty string rather than null when unset, since they forward to getters
     * with that default.
     */
    public static String getLatitude(Context context) { return getCurrentlatitude(context); }
    public static String getLongitude(Context context) { return getCurrentlongitude(context); }
    public static String getOthers(Context context) { return getCurrentlocation(context); }
    /**
     * setOthers and getOthers round-trip through currentlocation.
     */
    public static void setOthers(Context context, String value) { setCurrentlocation(context, value); }

    // Transfer limits.
    public static String getMobInterBankNeftPerDayAmount(Context context) { return getMobInterBankNeftPerDay(context); }
    /**
     * Each forwards to the base limit getter of the same channel and returns null when that key is
     * unset.
     */
    public static String getMobInterBankRtgsPerDayAmount(Context context) { return getMobInterBankRtgsPerDay(context); }
    public static String getMobInterBankImpsPerDayAmount(Context context) { return getMobInterBankImpsPerDay(context); }
    public static String getMobInterBankUpiPerDayAmount(Context context) { return getMobUpiPerDay(context); }
    public static String getMobInterBankUpiPerTransaction(Context context) { return getMobUpiPerTransaction(context); }
    public static String getOwnBankPerDay(Context context) { return getMobIntraBankOwnAccountPerDay(context); }
    public static String getOwnBankPerTransaction(Context context) { return getMobIntraBankOwnAccountPerTransaction(context); }
    public static String getIntraBankPerDayAmount(Context context) { return getMobIntraBankOtherAccountPerDay(context); }
    public static String getIntraBankPerTransaction(Context context) { return getMobIntraBankOtherAccountPerTransaction(context); }
    public static String getPerDayLimit(Context context) { return getInterBankQuickPerDayAmount(context); }
    public static String getPerTransactionLimit(Context context) { return getInterBankQuickPerTransaction(context); }

    // Setters under other names write the same keys as the getters above.
    public static void setMobileNumber(Context context, String value) { setMobileno(context, value); }
    /**
     * Each forwards to a base setter, so it writes the key that setter writes, and every getter
     * alias of that key sees the change.
     */
    public static void setCustomerNumber(Context context, String value) { setCifnumber(context, value); }
    public static void setBankCustomerNumber(Context context, String value) { setLoginCifnumber(context, value); }
    public static void setDeviceId(Context context, String value) { setMobileimei(context, value); }
    public static void setStoredImei(Context context, String value) { setMobileimei(context, value); }
    public static void setLoginUserId(Context context, String value) { setMobileimei(context, value); }
    public static void setBaseBranch(Context context, String value) { setUserBaseBranch(context, value); }
    public static void setUserServices(Context context, String value) { setAlluserservice(context, value); }
    public static void setMpinValidUpto(Context context, String value) { setMpinValidUpTo(context, value); }
    public static void setTpinValidUpto(Context context, String value) { setTpinValidUpTo(context, value); }
    public static void setLastOperativeDate(Context context, String value) { setLoglasttime(context, value); }
    public static void setLatitude(Context context, String value) { setCurrentlatitude(context, value); }
    public static void saveLatitude(Context context, String value) { setCurrentlatitude(context, value); }
    public static void setLongitude(Context context, String value) { setCurrentlongitude(context, value); }
    public static void saveLongitude(Context context, String value) { setCurrentlongitude(context, value); }
    public static void setSavedLocation(Context context, String value) { setCurrentlocation(context, value); }
    public static void saveLocationData(Context context, String value) { setCurrentlocation(context, value); }
    public static void saveGeoLocation(Context context, String value) { setCurrentlocation(context, value); }
    public static void setSavedLatitude(Context context, String value) { setCurrentlocation(context, value); }
    public static void setSessionData(Context context, String value) { setAccountListJson(context, value); }
    public static void setSessionDetails(Context context, String value) { setUserdetails(context, value); }
    // the login reply (encrypted) that the profile screens read back as the user details
    public static void setLoginResponse(Context context, String value) { setUserdetails(context, value); }
    // the encrypted login reply LoginActivity2 keeps (ApyEnrolFragment decrypts it)
    public static String getLoginValue(Context context) { return getUserdetails(context); }
    public static void setSessionValue(Context context, String value) { setToken(context, value); }
    /**
     * setMobFFtNeft stores the boolean neftEnabled that getNeftEnabled reads.
     */
    public static void setMobFFtNeft(Context context, boolean value) { setNeftEnabled(context, value); }

    // Values kept under keys of their own; the getters return null until a value is stored.
    public static String getEncryptedAadharNumber(Context context) { return getPrefs(context).getString("aadharNumber", null); }
    /**
     * aadharNumber is written and read in this class only by this setter and
     * getEncryptedAadharNumber.
     */
    public static void setEncryptedAadharNumber(Context context, String value) { getPrefs(context).edit().putString("aadharNumber", value).apply(); }
    /**
     * These getters return null while their keys hold nothing.
     */
    public static String getUpiEnableUrlResponse(Context context) { return getPrefs(context).getString("upiEnableUrlResponse", null); }
    public static String getUpiStatusResponse(Context context) { return getPrefs(context).getString("upiStatusResponse", null); }
    public static String getSavedValue(Context context) { return getPrefs(context).getString("savedValue", null); }
    /**
     * email, loginStatus, sessionExpired and startupFlag are stored as strings under keys of those
     * names.
     */
    public static void setEmail(Context context, String value) { getPrefs(context).edit().putString("email", value).apply(); }
    public static void setLoginStatus(Context context, String value) { getPrefs(context).edit().putString("loginStatus", value).apply(); }
    public static void setSessionExpired(Context context, String value) { getPrefs(context).edit().putString("sessionExpired", value).apply(); }
    public static void setStartupFlag(Context context, String value) { getPrefs(context).edit().putString("startupFlag", value).apply(); }

}
