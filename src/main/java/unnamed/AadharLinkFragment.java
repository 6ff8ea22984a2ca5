/*
 * Lets the user pick a saved account, fetch the Aadhar details held for it, and then ask the
 * server to link that Aadhar number to the account. onCreateView decrypts the user token and
 * account list from preferences, fills the spinner, and registers a connectivity receiver that
 * onDestroy unregisters. The submit and confirm buttons each start a ServerRequestTask, and both
 * report to the shared responseCallback. That callback sorts replies by their leading text: a
 * status word opens a dialog, while any other reply is parsed as details JSON and swaps the
 * account layout for the details layout.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class AadharLinkFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and used for preferences, receiver registration, toasts and server tasks.
     */
    private Context context;


    private UiHelper uiHelper;
    /**
     * themeColor comes from preferences and goes through Color.parseColor, so it must be a color
     * string that method accepts, such as #RRGGBB, or view creation throws.
     */
    private String stage, themeColor;
    /**
     * selectedAccount holds the sort key of the spinner's current item and stays null until the
     * spinner reports a selection; userToken is sent with both requests.
     */
    private String selectedAccount, userToken;

    /**
     * Created only when the saved account list decrypts to non-empty text, so it stays null
     * otherwise.
     */
    private SpinnerAdapter spinnerAdapter;
    private TextView aadharNumberText, customerNumberText, accountNoText;

    // Layouts
    private RelativeLayout accountNoLayout, aadharLinkLayout;
    private Button confirmButton;
    private ServerRequestTask task;

    /**
     * For any result other than SUCCESS (case ignored), calls popBackStack on the activity's fragment
     * manager. SUCCESS leaves the screen as it is.
     */
    private final StringCallback popListener = new StringCallback() {
        @Override
        public void accept(String result) {
            if (!result.equalsIgnoreCase("SUCCESS")) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Network connectivity monitoring receiver.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            ConnectivityManager cm =
                    (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, which counts as
            // offline just like a network that is present but not connected.
            boolean isOnline = activeNetwork != null && activeNetwork.isConnected();
            if (!isOnline) {
                // The dialog gets popListener, which pops this screen for any result except
                // SUCCESS.
                DialogHelper.showResponseWithBankError(popListener, uiHelper, themeColor, ctx,
                        getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    @Override
    public void onAttach(Context cntxt) {
        // Stored so that onCreateView and the request methods have a Context to work with.
        context = cntxt;
        super.onAttach(cntxt);
    }

    @Override
    public void onClick(View view) {
        // Each id matches a view wired to this listener in onCreateView; back pops only this
        // fragment, while home finishes the whole activity.
        switch (view.getId()) {
            case R.id.img_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.img_home:
                getActivity().finish();
                break;

            case R.id.btn_confirm:
                submitLinkAadhar();
                break;

            case R.id.btn_submit:
                requestAadharDetails();
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater linflater, ViewGroup vgroup, Bundle bundle) {
        CryptoHelper crypto;
        View rootview;
        RelativeLayout image_home, layout_header;
        TextView text_lanscreen;

        TextView textHeader;

        RelativeLayout image_back;
        Spinner spinner_select_account;

        rootview = linflater.inflate(R.layout.frag_e_aadharcard_service, vgroup, false);
        uiHelper = new UiHelper();
        IntentFilter statusIntentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver also runs right away with the
        // current state, and opening this screen offline shows the dialog at once.
        context.registerReceiver(connectivityReceiver, statusIntentFilter);
        AppPreferences.load(context);
        themeColor = AppPreferences.getThemeColor(context);

        crypto = new CryptoHelper();
        try {
            // Both values use a key derived from the stored key seed and the encoded device key.
            crypto.decrypt(AppPreferences.getMobileNumber(context),
                    CryptoHelper.deriveKey(AppPreferences.getKeySeed(context), UiHelper.encode(UiHelper.getDeviceKey(context))));
            // If decryption throws, the exception is swallowed and userToken keeps its old value,
            // which is null on a new fragment.
            userToken = crypto.decrypt(AppPreferences.getUserToken(context),
                    CryptoHelper.deriveKey(AppPreferences.getKeySeed(context), UiHelper.encode(UiHelper.getDeviceKey(context))));
        } catch (Exception cryptoEx) {

        }

        stage = "first";

        accountNoLayout = (RelativeLayout) rootview.findViewById(R.id.rlay_accountno);
        aadharLinkLayout = (RelativeLayout) rootview.findViewById(R.id.rlay_adharlink);

        // Initializing Buttons
        confirmButton = (Button) rootview.findViewById(R.id.btn_confirm);
        Button submitButton = (Button) rootview.findViewById(R.id.btn_submit);
        // Initializing Relative Layouts
        layout_header = (RelativeLayout) rootview.findViewById(R.id.rlay_header);
        text_lanscreen = (TextView) rootview.findViewById(R.id.detailsaadharcard);
        textHeader  = (TextView) rootview.findViewById(R.id.text_header);
        image_home = (RelativeLayout) rootview.findViewById(R.id.img_home);
        image_back = (RelativeLayout) rootview.findViewById(R.id.img_back);
        //Initializing TextView
        aadharNumberText = (TextView) rootview.findViewById(R.id.text_adharnumber);
        customerNumberText = (TextView) rootview.findViewById(R.id.text_customernumber);
        accountNoText = (TextView) rootview.findViewById(R.id.text_accountno);
        spinner_select_account = (Spinner) rootview.findViewById(R.id.spin_acc_number);
        //Listeners
        image_home.setOnClickListener(this);
        image_back.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        textHeader.setText(getString(R.string.text_adharlink));
        submitButton.setOnClickListener(this);
        uiHelper.styleButton(confirmButton, themeColor);
        uiHelper.styleButton(submitButton, themeColor);
        uiHelper.applyTheme(context, themeColor);

        layout_header.setBackgroundColor(Color.parseColor(themeColor));
        text_lanscreen.setTextColor(Color.parseColor(themeColor));
        Gson objectMapper = new Gson();
        String strAccounts = AppPreferences.getSavingAccountnumberlist(context);
        try {
            // Same key derivation as above; the decrypted text is a JSON array of account records.
            String decodeaccountDetails = crypto.decrypt(strAccounts, CryptoHelper.deriveKey(AppPreferences.getKeySeed(context), UiHelper.encode(UiHelper.getDeviceKey(context))));
            if (decodeaccountDetails != null && !decodeaccountDetails.isEmpty()) {
                // The anonymous TypeToken subclass keeps the generic List<ItemRecord> type for
                // Gson, and Gson builds an ArrayList for a List target, which the cast on the next
                // line relies on.
                List<ItemRecord> itemList = objectMapper.fromJson(decodeaccountDetails, new TypeToken<List<ItemRecord>>() {
                }.getType());
                spinnerAdapter = new AccountSpinnerAdapter(context, R.id.txt, (ArrayList<ItemRecord>) itemList, "ATMCARD");
                spinner_select_account.setAdapter(spinnerAdapter);
            } else {
                // A null or empty list, and any decryption or JSON failure in the catch below,
                // leaves the spinner without an adapter and only shows a toast.
                Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception paramRequest) {
            Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        }
        spinner_select_account.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner only reports positions when it has an adapter, and that adapter is
                // spinnerAdapter.
                ItemRecord item = (ItemRecord) spinnerAdapter.getItem(position);
                // The sort key, not the displayed text, is what both requests send as the account
                // number.
                selectedAccount = item.getSortKey();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return rootview;
    }

    private void requestAadharDetails() {
        stage = "second";
        // The progress dialog stays up until responseCallback dismisses it in onResponse or
        // onError.
        DialogHelper.showProgressDialog(context);
        RequestParams paramRequest = new RequestParams();
        paramRequest.setUserToken(userToken);
        paramRequest.setAccountNumber(selectedAccount);
        // Shares responseCallback with the link request; a details reply is recognised by having
        // no leading status word.
        task = new ServerRequestTask(context, responseCallback,
                "https://cbs-gateway.example/app/getAdharDetails_MOB", "getAdharDetails_MOB", paramRequest);
        task.execute();
    }

    private final ApiResponseListener responseCallback = new ApiResponseListener() {
        @Override
        public void onResponse(String result, String demondata) {

            // The limit of 2 keeps everything after the first space in one piece, even when it
            // holds more spaces.
            String[] responseArrays = result.split(" ", 2);

            // Undoes the disabling done in submitLinkAadhar; runs for every reply, including
            // details replies.
            confirmButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();

            // Leading part of the response that carries its status
            String status = result;
            // For example, "ERROR: no record" gives "ERROR: ", "SUCCESS" gives "SUCCESS", "ALERT"
            // gives "ALERT", and a JSON reply gives its first seven characters, which match no
            // status word; an empty reply keeps status empty and falls through to JSON parsing.
            if (result.length() > 0) {

                if (result.length() == 5)
                    status = result.substring(0, 5);
                else
                    status = result.substring(0, Math.min(7, result.length()));
            }

            if (status.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(popListener, uiHelper, themeColor, context, result, "ERROR");
            }
            else if (status.toLowerCase().contains("ALERT".toLowerCase())) {

                // contains is case-sensitive, so only a reply holding this exact phrase gets the
                // SUCCESS dialog type; every other ALERT gets the ALERT type.
                if (result.contains("Mapped Sucessfully")) {

                    // Shows the text after the first space (or the whole text if there is none) with
                    // colons removed, so "ALERT: Done" shows "Done".
                    DialogHelper.showResponseWithBankError(popListener, uiHelper, themeColor, context, responseArrays[responseArrays.length - 1].replace(":", ""), "SUCCESS");
                }
                else
                    DialogHelper.showResponseWithBankError(popListener, uiHelper, themeColor, context, responseArrays[responseArrays.length - 1].replace(":", ""), "ALERT");
            }
            else if (status.toLowerCase().contains("SUCCESS".toLowerCase())) {
                DialogHelper.showResponseWithBankError(popListener, uiHelper, themeColor, context, result, "SUCCESS");
            }
            else {

                // The view switches to the details layout only after all fields are parsed, so a
                // parse failure leaves the account selection layout showing.
                try {
                    // The three fields are read from the chequeDetailsDTO member, and getString
                    // throws JSONException if any of them is missing.
                    org.json.JSONObject jsonObjectAadhar = new org.json.JSONObject(result);
                    JSONObject jsonObject = jsonObjectAadhar.getJSONObject("chequeDetailsDTO");

                    aadharNumberText.setText(jsonObject.getString("aadharNumber").trim());
                    customerNumberText.setText(jsonObject.getString("bankCustomerNumber").trim());
                    accountNoText.setText(jsonObject.getString("accountNumber").trim());
                    aadharLinkLayout.setVisibility(View.VISIBLE);
                    accountNoLayout.setVisibility(View.GONE);
                } catch (JSONException exec) {
                }
            }
        }

        @Override
        public void onError(String result) {

            // A failed request clears the busy state the same way a reply does, then shows the
            // error with popListener.
            confirmButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(popListener, uiHelper, themeColor, context, result, "ERROR");
        }
    };

    private void submitLinkAadhar() {
        // Stays disabled until a reply or error arrives, so a second tap cannot start another link
        // request while one is running.
        confirmButton.setEnabled(false);
        DialogHelper.showProgressDialog(context);
        // The number comes from the text a details reply filled in, so this expects
        // requestAadharDetails to have succeeded first.
        String aadharNumber = aadharNumberText.getText().toString().trim();
        RequestParams paramRequest = new RequestParams();
        paramRequest.setUserToken(userToken);
        paramRequest.setAadharNumber(aadharNumber);
        paramRequest.setAccountNumber(selectedAccount);
        task = new ServerRequestTask(context, responseCallback,
                "https://cbs-gateway.example/app/linkAdhar_MOB",
                "linkAdhar_MOB", paramRequest);
        task.execute();
    }

    @Override
    public void onDestroy() {
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        if (connectivityReceiver != null) {
            // Pairs with the registerReceiver call in onCreateView.
            getActivity().unregisterReceiver(this.connectivityReceiver);
        }
        super.onDestroy();

    }

}
