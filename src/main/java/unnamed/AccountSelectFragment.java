/*
 * Builds a menu of the customer's open saving accounts from the cached account-list JSON and, on a
 * tap, requests that account's e-passbook. The reply either opens PassbookFragment or, for an
 * ALERT or ERROR text, shows a dialog. onCreateView sets themeColor and decrypts the customer id
 * before any row exists, so the shared listeners find them set. dialogListener closes the host
 * activity when a dialog ends with LOGOUT.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altetix.cscb.cscb.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * NAS 'passbook' and PassbookFragment's "change account": lists the transaction accounts of the
 * account list HomeFragment cached, and opens the chosen one's e-passbook (getEPassbook) in
 * PassbookFragment, which reads the reply from "json_response".
 */
public class AccountSelectFragment extends AreaMenuFragment {

    private String themeColor;
    private final UiHelper uiHelper = new UiHelper();

    /**
     * Only LOGOUT acts; ALERT and ERROR dialogs just close.
     */
    private final StringCallback dialogListener = action -> {
        if (action.equalsIgnoreCase("LOGOUT")) {
            getActivity().finish();
        }
    };

    /**
     * Both callbacks first dismiss the progress dialog the row tap showed before sending the
     * request.
     */
    private final ApiResponseListener passbookListener = new ApiResponseListener() {
        @Override
        public void onError(String message) {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, message, "ERROR");
        }

        @Override
        public void onResponse(String response, String requestType) {
            DialogHelper.dismissProgressDialog();
            // Splits at the first space only; e.g. "ERROR : SESSION TIMEOUT" gives "ERROR" and ":
            // SESSION TIMEOUT", which is shown as " SESSION TIMEOUT" and treated as a logout, and
            // with no space the whole text is shown.
            String[] parts = response.split(" ", 2);
            if (response.startsWith("ALERT") || response.startsWith("ERROR")) {
                String message = parts.length > 1 ? parts[1].replace(":", "") : response;
                boolean logout = response.contains("BAD REQUEST") || response.contains("SESSION TIMEOUT");
                DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, message, logout ? "LOGOUT" : "ALERT");
                return;
            }
            // Any other reply is passed whole as "json_response"; the back-stack entry lets back
            // return to this list.
            PassbookFragment fragment = new PassbookFragment();
            Bundle args = new Bundle();
            args.putString("json_response", response);
            fragment.setArguments(args);
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.frame1, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    };

    @Override
    protected int title() {
        return R.string.passbook;
    }

    @Override
    protected Entry[] entries() {
        // No fixed entries; the rows come from addRow in onCreateView.
        return new Entry[0];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        themeColor = AppPreferences.getHeaderlight(context);
        try {
            // The key and the customer id are computed once and captured by every row's click
            // handler.
            String key = CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context)));
            String customerId = new CryptoHelper().decrypt(AppPreferences.getCifnumber(context), key);
            // A missing list or key throws into the catch below; rows added before a failure stay
            // on screen.
            JSONArray accounts = new JSONObject(AppPreferences.getAccountListJson(context)).getJSONArray("openSavingAccounts");
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.getJSONObject(i);
                // The label is the number and description joined by two spaces.
                addRow(rootView, account.optString("accountNumber") + "  " + account.optString("accountDescription"), v -> {
                    RequestParams params = new RequestParams();
                    params.setCifNumber(customerId);
                    params.setAccountNumber(account.optString("accountNumber"));
                    params.setAccountType(account.optString("accountTypeCode"));
                    params.setFromDate("");
                    params.setToDate("");
                    DialogHelper.showProgressDialog(context);
                    new ServerRequestTask(context, passbookListener, "https://altetix.example/app/getEPassbook", "getEPassbook", params).execute();
                });
            }
        } catch (Exception e) {
            // One message covers any failure in key derivation, decryption or JSON parsing.
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, "Unable to load accounts", "ERROR");
        }
        return rootView;
    }
}
