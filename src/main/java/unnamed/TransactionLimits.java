/*
 * Fetches the bank's transfer limits and charges and caches them in AppPreferences. load decrypts
 * the stored CIF number, sends it as getTransactionLimits through ServerRequestTask, and hands a
 * successful reply to keep. keep stores the full reply text, then each limit under its own
 * preference, so the transfer screens can read single values without parsing JSON. It stores the
 * charges only when the reply carries them. An error reply leaves every stored value as it was.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bank's transfer limits and charges (getTransactionLimits), kept under the preference names the
 * transfer screens read. FundTransferFragment sends the request when it opens; NAS sends it for the
 * transfer screens its home tiles open directly (quick transfer, IMPS, quick pay).
 */
public final class TransactionLimits {
    private TransactionLimits() {
    }

    /** Sends getTransactionLimits for the logged-in customer and keeps the reply. */
    public static void load(Context context) {
        // getDeviceIdentifier is one of UiHelper's names for the device value, so this key matches
        // the one UiHelper builds for its encrypted preferences, and the CIF decrypts as it was
        // stored.
        String cif = new CryptoHelper().decrypt(AppPreferences.getCifnumber(context),
                CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeValue(UiHelper.getDeviceIdentifier(context))));
        RequestParams params = new RequestParams();
        params.setCifNumber(cif);
        // The action name handed back to onResponse is not read; every reply here is treated as
        // the limits reply.
        new ServerRequestTask(context, new ApiResponseListener() {
            @Override
            public void onResponse(String reply, String action) {
                keep(context, reply);
            }

            @Override
            public void onError(String message) {
            }
        }, "https://bank.example/api/getTransactionLimits", "getTransactionLimits", params).execute();
    }

    /** The reply names each limit by its preference key; its commissionMastersList is the bank's charges. */
    static void keep(Context context, String reply) {
        try {
            // Parsing comes first, so a reply that is not a JSON object throws before anything is
            // written, and the old values stay whole.
            JSONObject limits = new JSONObject(reply);
            AppPreferences.setTransactionLimits(context, reply);
            // optString returns "" for a key the reply lacks, so that limit is stored as an empty
            // string over any older value.
            AppPreferences.setMobIntraBankOwnAccountPerDay(context, limits.optString("Mob_IntraBank_OwnAccount_PerDay"));
            AppPreferences.setMobIntraBankOwnAccountPerTransaction(context, limits.optString("Mob_IntraBank_OwnAccount_PerTransaction"));
            AppPreferences.setMobIntraBankOtherAccountPerDay(context, limits.optString("Mob_IntraBank_OtherAccount_PerDay"));
            AppPreferences.setMobIntraBankOtherAccountPerTransaction(context, limits.optString("Mob_IntraBank_OtherAccount_PerTransaction"));
            AppPreferences.setMobInterBankNeftPerDay(context, limits.optString("Mob_InterBank_NEFT_PerDay"));
            AppPreferences.setMobInterBankNeftPerTransaction(context, limits.optString("Mob_InterBank_NEFT_PerTransaction"));
            AppPreferences.setMobInterBankNeftPerTransactionNonBusinessDay(context, limits.optString("Mob_InterBank_NEFT_PerTransaction_NonBusinessDay"));
            AppPreferences.setMobInterBankRtgsPerDay(context, limits.optString("Mob_InterBank_RTGS_PerDay"));
            AppPreferences.setMobInterBankRtgsPerTransaction(context, limits.optString("Mob_InterBank_RTGS_PerTransaction"));
            AppPreferences.setMobInterBankRtgsPerTransactionNonBusinessDay(context, limits.optString("Mob_InterBank_RTGS_PerTransaction_NonBusinessDay"));
            AppPreferences.setMobInterBankImpsPerDay(context, limits.optString("Mob_InterBank_IMPS_PerDay"));
            AppPreferences.setMobInterBankImpsPerTransaction(context, limits.optString("Mob_InterBank_IMPS_PerTransaction"));
            // perTransactionLimitIMPS is a key separate from Mob_InterBank_IMPS_PerTransaction and
            // is stored under its own preference.
            AppPreferences.setPerTransactionLimitImps(context, limits.optString("perTransactionLimitIMPS"));
            AppPreferences.setMobUpiPerDay(context, limits.optString("Mob_UPI_PerDay"));
            AppPreferences.setMobUpiPerTransaction(context, limits.optString("Mob_UPI_PerTransaction"));
            AppPreferences.setIntraBankQuickPerDayAmount(context, limits.optString("intraBankQuickPerDayAmount"));
            AppPreferences.setIntraBankQuickPerTransaction(context, limits.optString("intraBankQuickPerTransaction"));
            AppPreferences.setInterBankQuickPerDayAmount(context, limits.optString("interBankQuickPerDayAmount"));
            AppPreferences.setInterBankQuickPerTransaction(context, limits.optString("interBankQuickPerTransaction"));
            // Without commissionMastersList the previously stored charges are kept; with it, the
            // whole reply text is stored again, this time as the charges.
            if (limits.has("commissionMastersList")) {
                AppPreferences.setCommissionAndTax(context, reply);
            }
        } catch (JSONException e) {
        }
    }
}
