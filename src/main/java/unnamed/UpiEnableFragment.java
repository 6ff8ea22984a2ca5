/*
 * Lets the user pick an account and switch a UPI service on or off for it. onCreateView decrypts
 * stored values, fills the account spinner from a decrypted JSON list, and wires up the spinner
 * and the switch: picking an account that is not a "Select" entry records its sort key as upiVpa
 * and asks the server for the current state, and tapping the switch sends an update for that
 * upiVpa. Both requests report to responseListener, which shows a dialog or, for the state query,
 * sets the switch. A connectivity receiver is registered in onCreateView and unregistered in
 * onDestroyView, so those two calls must stay paired.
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;

public class UpiEnableFragment extends Fragment implements View.OnClickListener  {
    private NetworkChecker networkChecker;
    private UiHelper sessionPrefs;
    private Context context;

    private String headerColor;
    /**
     * Decrypted in onCreateView; a failed decryption leaves this and the fields decrypted after it
     * null.
     */
    private String upiEnableUrlResponse;
    private String upiStatusResponse;
    private String upiAccountNumber;
    /**
     * Sort key of the selected spinner item, sent as the vpa of both requests; null until an
     * account is chosen.
     */
    private String upiVpa;
    private SwitchCompat upiSwitch;
    private SpinnerAdapter accountAdapter;
    /**
     * Holds the latest request; starting a new one replaces the reference without cancelling the
     * earlier task.
     */
    private ServerRequestTask upiTask;
    private final AlertDialogHelper dialog = new AlertDialogHelper();

    /**
     * Shows the no-connection message when a connectivity broadcast finds no connected active
     * network; a reconnect does nothing.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (!isConnected) {
                DialogHelper.showMessage(taskCallback, sessionPrefs, headerColor, context, getString(R.string.netconnect), "INTERNET");

            }
        }
    };


    /**
     * Gets a status string and pops the back stack, leaving this screen, for any status other than
     * SUCCESS (compared case-insensitively), such as ERROR, ALERT or INTERNET.
     */
    private final StringCallback taskCallback = new StringCallback() {
        @Override
        public void accept(String status) {
            if (!status.equalsIgnoreCase("SUCCESS")) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    private final ApiResponseListener responseListener = new ApiResponseListener() {
        @Override
        public void onResponse(String response, String LastUrl) {
            // Splits off the first word so the text after it can be shown without its leading tag;
            // "ALERT: Done" gives ["ALERT:", "Done"].
            String[] arrOfStr = response.split(" ", 2);
            DialogHelper.hideProgress();
            String responsePrefix =null;
            // responsePrefix is the first seven characters, or the whole response when shorter (a
            // 5-character response is kept whole); an empty response matches no tag below and
            // reaches the JSON branch.
            if(response.length() >0){
                if(response.length() ==5){
                    responsePrefix = response.substring(0, 5);
                }else{
                    responsePrefix = response.substring(0, Math.min(7, response.length()));
                }
            }else{
                responsePrefix = response;
            }
            // ERROR is checked first, so a prefix holding both ERROR and ALERT shows as an error;
            // ALERT also matches anywhere in the full response, case-sensitively, while SUCCESS is
            // looked for only in the prefix.
            if (responsePrefix.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showMessage(taskCallback, sessionPrefs, headerColor, context, response, "ERROR");
            } else if (responsePrefix.toLowerCase().contains("ALERT".toLowerCase()) || response.contains("ALERT")) {
                // Mapping success is shown with the SUCCESS status, so taskCallback keeps the
                // screen open; "ALERT: Mapped Sucessfully" shows "Mapped Sucessfully".
                if (response.contains("Mapped Sucessfully")){
                    DialogHelper.showMessage(taskCallback, sessionPrefs, headerColor, context, (arrOfStr.length > 1 ? arrOfStr[1] : response).replace(":", ""), "SUCCESS");
                }else{
                    // An ALERT containing "message" is parsed as JSON, and a parse failure shows
                    // the plain alert text.
                    if(response.contains("message")){
                        try {
                            JSONObject jObject = new JSONObject(response);
                            DialogHelper.showMessage(taskCallback, sessionPrefs, headerColor, context, jObject.getString("message"), "ALERT");
                        } catch (JSONException e) {
                            DialogHelper.showMessage(taskCallback, sessionPrefs, headerColor, context, (arrOfStr.length > 1 ? arrOfStr[1] : response).replace(":", ""), "ALERT");
                        }
                    }else{
                        // With no space in the response, the whole text is shown with its colons
                        // removed.
                        DialogHelper.showMessage(taskCallback, sessionPrefs, headerColor, context, (arrOfStr.length > 1 ? arrOfStr[1] : response).replace(":", ""), "ALERT");
                    }

                }
            } else if (responsePrefix.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // The full response, tag included, is shown, and taskCallback keeps the screen
                // open.
                DialogHelper.showMessage(taskCallback, sessionPrefs, headerColor, context, response, "SUCCESS");
            } else {
                // Untagged responses are read as JSON in the shape of the endpoint named by
                // LastUrl.
                try {
                    if (LastUrl.equalsIgnoreCase("upiServiceEnableMOB")) {
                        JSONObject jObject = new JSONObject(response);
                        JSONObject jObject1 = jObject.getJSONObject("upiServiceRequestResponseDTO");
                        String upiFlag = jObject1.getString("UPIFLAG");
                        // UPIFLAG "0" turns the switch on and any other value turns it off;
                        // sendUpiUpdateRequest uses the same mapping in reverse.
                        boolean checked = upiFlag.equals("0");
                        upiSwitch.setChecked(checked);
                    }else if (LastUrl.equalsIgnoreCase("updateUPIServiceMOB")) {
                        JSONObject jObject = new JSONObject(response);
                        String message = jObject.getString("message");
                        // Closing this dialog leaves the screen through popBackStack.
                        dialog.showDialog(context, message, "Done", R.drawable.icon_tick_mark, "", s -> popBackStack(s));
                    }
                }catch (JSONException e)
                {
                    // a response that is not valid JSON is ignored
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        private void popBackStack(String str) {
            // requireActivity throws IllegalStateException if the fragment is no longer attached
            // when the dialog closes.
            requireActivity().getSupportFragmentManager().popBackStack();
        }


        @Override
        public void onFailure(String response) {
            // Failures show as ERROR, so closing the dialog pops this screen through taskCallback.
            DialogHelper.hideProgress();
            DialogHelper.showMessage(taskCallback, sessionPrefs, headerColor, context, response, "ERROR");
        }
    };

    @Override
    public void onAttach(Context context) {
        // This context is used for every later call, including registering and unregistering the
        // receiver.
        this.context = context;
        super.onAttach(context);
    }
    @Override
    public void onClick(View v) {
        // Home finishes the whole activity; back only pops this fragment.
        switch (v.getId()) {
            case R.id.img_home:
                getActivity().finish();
                break;
            case R.id.img_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // Call the superclass's onCreate() method
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_upi_enable_disable, container, false);
        networkChecker = new NetworkChecker();
        sessionPrefs = new UiHelper();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on every onCreateView and unregistered in onDestroyView; unregistering a
        // receiver that is not registered throws IllegalArgumentException, so the two calls must
        // stay matched.
        context.registerReceiver(connectivityReceiver, intentFilter);
          AppPreferences.load(context);
        this.headerColor = AppPreferences.getHeaderColor(context);
        CryptoHelper cryptoHelper = new CryptoHelper();
        // The stored values are decrypted in turn with the same key, made from the stored seed and
        // the encoded device id; the first failure ends the block, so the fields after it stay
        // null.
        try {
            String encryptedEnableData = AppPreferences.getUpiEnableUrlResponse(context);
            this.upiEnableUrlResponse = cryptoHelper.decrypt(encryptedEnableData, CryptoHelper.deriveKey(AppPreferences.getKeySeed(context), UiHelper.encode(UiHelper.getDeviceId(context))));
            String encryptedStatus = AppPreferences.getUpiStatusResponse(context);
            this.upiStatusResponse = cryptoHelper.decrypt(encryptedStatus, CryptoHelper.deriveKey(AppPreferences.getKeySeed(context), UiHelper.encode(UiHelper.getDeviceId(context))));
            String encryptedUserData = AppPreferences.getUserData(context);
            cryptoHelper.decrypt(encryptedUserData, CryptoHelper.deriveKey(AppPreferences.getKeySeed(context), UiHelper.encode(UiHelper.getDeviceId(context))));
            String encryptedAccountNumber = AppPreferences.getUpiAccountNumber(context);
            this.upiAccountNumber = cryptoHelper.decrypt(encryptedAccountNumber, CryptoHelper.deriveKey(AppPreferences.getKeySeed(context), UiHelper.encode(UiHelper.getDeviceId(context))));
        } catch (Exception e){
        }
        Spinner spin_fromccount = (Spinner) view.findViewById(R.id.spin_acc_number);
        upiSwitch = view.findViewById(R.id.upi_switch);
        RelativeLayout rlay_header = (RelativeLayout) view.findViewById(R.id.rlay_header);
        RelativeLayout imgBack = (RelativeLayout) view.findViewById(R.id.img_back);
        TextView textHeader = (TextView) view.findViewById(R.id.text_header);
        textHeader.setText(getString(R.string.upi_enable_disable));

        RelativeLayout imgHome = (RelativeLayout) view.findViewById(R.id.img_home);
        imgHome.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        sessionPrefs.applyHeaderColor(context, this.headerColor);
        // Color.parseColor throws IllegalArgumentException for a stored colour it cannot read, and
        // nothing here catches it.
        rlay_header.setBackgroundColor(Color.parseColor(this.headerColor));


        // From account
        Gson gson = new Gson();
        String encryptedAccounts = AppPreferences.getAccountList(context);
        // An empty or undecryptable account list shows the same toast and leaves the spinner
        // without an adapter.
        try {
            String accountsJson = cryptoHelper.decrypt(encryptedAccounts, CryptoHelper.deriveKey(AppPreferences.getKeySeed(context), UiHelper.encode(UiHelper.getDeviceId(context))));
            List accountGroupedItems;
            if (accountsJson != null && !accountsJson.isEmpty()) {
                // getType on the anonymous TypeReference gives the generic List<ItemRecord> type,
                // so Gson builds ItemRecord elements rather than maps.
                accountGroupedItems = (List) gson.fromJson(accountsJson, new TypeReference<List<ItemRecord>>() {}.getType());
                accountAdapter = new AccountSpinnerAdapter(context, R.id.txt, (ArrayList) accountGroupedItems, "ATMCARD");
                spin_fromccount.setAdapter(accountAdapter);
            } else {
                Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        }

        upiSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the switch, and that new state is what
                // sendUpiUpdateRequest sends.
                upiSwitch.setChecked(((SwitchCompat) v).isChecked());
                sendUpiUpdateRequest();
            }
        });

        spin_fromccount.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ItemRecord spin = (ItemRecord) accountAdapter.getItem(position);
                // The spinner also reports its first selection once laid out, so this runs when
                // the screen opens; an item whose sort key contains "Select" hides the switch and
                // sends nothing.
                if (spin.getSortKey().contains("Select")) {
                    upiSwitch.setVisibility(View.GONE);
                } else {
                    upiVpa = spin.getSortKey();
                    upiSwitch.setVisibility(View.VISIBLE);
                    // The reply comes back with LastUrl upiServiceEnableMOB and sets the switch
                    // from UPIFLAG.
                    sendUpiEnableRequest();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, using the same context.
        context.unregisterReceiver(connectivityReceiver);
        super.onDestroyView();
    }
    private void sendUpiUpdateRequest() {
        // The request goes ahead only when checkNetwork returns 0; any other value shows the
        // INTERNET message, and that status makes taskCallback pop the screen.
        if (networkChecker.checkNetwork(context) == 0) {
            RequestParams data = new RequestParams();
            data.setVpa(upiVpa);
            // Checked sends flag "0" and unchecked sends "1", matching how UPIFLAG sets the
            // switch.
            data.setFlag((upiSwitch.isChecked())?"0":"1");
            // The progress dialog shown here is hidden in both onResponse and onFailure.
            DialogHelper.showProgress(context);
            // The last name passed comes back to onResponse as LastUrl and picks the JSON branch
            // there.
            upiTask = new ServerRequestTask(context, responseListener, "https://mobile-banking.example/app/updateUPIServiceMOB", "updateUPIServiceMOB", data);
            upiTask.execute();;
        } else {
            DialogHelper.showMessage(taskCallback, sessionPrefs, headerColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void sendUpiEnableRequest() {
        // Same network check as sendUpiUpdateRequest, but sends only the vpa to ask for the
        // current state.
        if (networkChecker.checkNetwork(context) == 0) {
            RequestParams data = new RequestParams();
            data.setVpa(upiVpa);
            DialogHelper.showProgress(context);
            upiTask = new ServerRequestTask(context, responseListener, "https://mobile-banking.example/app/upiServiceEnableMOB", "upiServiceEnableMOB", data);
            upiTask.execute();
        } else {
            DialogHelper.showMessage(taskCallback, sessionPrefs, headerColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }
}
