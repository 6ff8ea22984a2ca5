/*
 * Shows a list of notifications fetched from the server when the screen opens. onCreate decrypts
 * stored identifiers, themes the header and registers a connectivity receiver. It then calls
 * fetchNotifications, which shows a progress dialog and starts a ServerRequestTask that reports
 * back to responseHandler. The handler sorts the raw reply by its first seven characters into
 * success, alert or error dialogs, and otherwise parses it as JSON to fill the RecyclerView. Every
 * dialog gets finishListener, which can close the activity, and onDestroy dismisses the dialogs
 * and unregisters the receiver.
 */
package com.altetix.cedge.cedge.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountActionListener;
import unnamed.ApiResponseListener;
import unnamed.AppPreferences;
import unnamed.BankLogoHelper;
import unnamed.CryptoHelper;
import unnamed.DialogHelper;
import unnamed.NetworkChecker;
import unnamed.NotificationAdapter;
import unnamed.NotificationItem;
import unnamed.RequestParams;
import unnamed.ServerRequestTask;
import unnamed.StringCallback;
import unnamed.UiHelper;

public class NotificationActivity extends Activity implements View.OnClickListener {

    private String themeColor;
    private NetworkChecker networkChecker;
    private Context context;
    private UiHelper appHelper;

    private String cifNumber;
    private String mobileNumber;
    private String bankId;
    TextView emptyTextView;
    private RecyclerView serviceRecycler;

    /**
     * Passed to every result dialog. It finishes the activity only when the message is FAIL or
     * ERROR, ignoring case; any other message leaves the screen open.
     */
    private final StringCallback finishListener = message -> {
        if (message.equalsIgnoreCase("FAIL") || message.equalsIgnoreCase("ERROR")) {
            finish();
        }
    };

    private final AccountActionListener accountActionListener = new AccountActionListener() {
        @Override
        public void onSuccess(RequestParams params) {
        }

        @Override
        public void onFailure(RequestParams params) {
        }
    };

    /**
     * Broadcast receiver for network connectivity changes.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network counts as disconnected, the same as a network that reports it
            // is not connected.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

            // Regaining connectivity dismisses the alert dialog. Losing it shows an INTERNET-typed
            // dialog, which finishListener does not treat as a reason to finish.
            if (isConnected) {
                // Dismiss any existing network dialogs if we regain connectivity
                DialogHelper.dismissAlertDialog();
            } else {
                // Show 'No Internet' error message
                DialogHelper.showResponseWithBankError(finishListener, appHelper, themeColor, NotificationActivity.this.context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    private void fetchNotifications() {
        DialogHelper.showProgressDialog(context);
        RequestParams requestParams = new RequestParams();
        // The request is sent with an empty RequestParams, and its result goes to responseHandler,
        // which dismisses the progress dialog shown above.
        ServerRequestTask serverRequestTask = new ServerRequestTask(context, responseHandler, "https://altetix.example/app/getNotification_MOB", "getNotification_MOB", requestParams);
        serverRequestTask.execute();
    }

    /**
     * Handler for server API responses and error processing.
     */
    private final ApiResponseListener responseHandler = new ApiResponseListener() {
        @Override
        public void onError(String error) {
            DialogHelper.dismissProgressDialog();
            // Show technical error message
            DialogHelper.showResponseWithBankError(finishListener, appHelper, themeColor, context, error, "ERROR");
        }

        @Override
        public void onResponse(String rawMessage, String actionType) {
            // Splits at the first space only, so the last part is everything after the first word.
            // For example, "ALERT: SESSION TIMEOUT" gives ["ALERT:", "SESSION TIMEOUT"]. A reply
            // with no space yields one part, the whole message.
            String[] parts = rawMessage.split(" ", 2);
            DialogHelper.dismissProgressDialog();
            String messageType = null;

            if (rawMessage.length() > 0) {
                // Takes the first seven characters, or the whole reply if it is shorter. For
                // example, "SUCCESS: Done" gives "SUCCESS" and "ALERT: x" gives "ALERT: ". An
                // empty reply leaves messageType null and falls through to JSON parsing.
                messageType = rawMessage.length() < 7 ? rawMessage : rawMessage.substring(0, 7);
            }

            // Lowercasing both sides makes the checks case-insensitive. Success is tested before
            // alert and alert before error, so a JSON body starting with "{" reaches none of them.
            if (messageType != null && messageType.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // Show success message
                DialogHelper.showResponseWithBankError(finishListener, appHelper, themeColor, context, rawMessage, "SUCCESS");
            } else if (messageType != null && messageType.toLowerCase().contains("ALERT".toLowerCase())) {
                // Session problems are shown as LOGOUT. An alert for getAllAccountDetails_MOB is
                // shown as FAIL, which makes finishListener close the activity, and any other
                // alert is shown as ALERT. Each shows the text after the first word with colons
                // removed.
                if (rawMessage.contains("BAD REQUEST") || rawMessage.contains("SESSION TIMEOUT")) {
                    DialogHelper.showResponseWithBankError(finishListener, appHelper, themeColor, context, parts[parts.length - 1].replace(":", ""), "LOGOUT");
                } else if (actionType.equalsIgnoreCase("getAllAccountDetails_MOB")) {
                    DialogHelper.showResponseWithBankError(finishListener, appHelper, themeColor, context, parts[parts.length - 1].replace(":", ""), "FAIL");
                } else {
                    DialogHelper.showResponseWithBankError(finishListener, appHelper, themeColor, context, parts[parts.length - 1].replace(":", ""), "ALERT");
                }


            } else if (messageType != null && messageType.toLowerCase().contains("ERROR".toLowerCase())) {
                // Show technical error message
                DialogHelper.showResponseWithBankError(finishListener, appHelper, themeColor, context, rawMessage, "ERROR");
            } else {
                try {
                    JSONObject json = new JSONObject(rawMessage);
                    ArrayList<NotificationItem> data = new ArrayList<>();
                    if (json.has("mobPushNotificationDTO")) {
                        JSONArray jsonArray = json.getJSONArray("mobPushNotificationDTO");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            NotificationItem dataModel = new NotificationItem();
                            JSONObject entry = jsonArray.getJSONObject(i);
                            // The "messsageBody" key, spelled as it is, is required: getString
                            // throws if it is absent, which lands in the catch below. requestDate
                            // and title use optString and become "" when missing.
                            dataModel.setMessageBody(entry.getString("messsageBody").trim());
                            dataModel.setRequestDate(entry.optString("requestDate").trim());
                            dataModel.setTitle(entry.optString("title").trim());
                            data.add(dataModel);
                        }
                    }

                    // The empty-state text is shown when no items were parsed, including when the
                    // "mobPushNotificationDTO" key is absent.
                    if (data.size() > 0) {
                        emptyTextView.setVisibility(View.GONE);
                    } else {
                        emptyTextView.setVisibility(View.VISIBLE);
                    }
                    Collections.reverse(data);
                    // Standard setup for RecyclerView with a LinearLayoutManager
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                    serviceRecycler.setLayoutManager(mLayoutManager);

                    // This second reverse undoes the first, so the adapter receives the items in
                    // the order the server sent them.
                    Collections.reverse(data);
                    // Initialize a new instance of NotificationAdapter (mAdapter) class
                    NotificationAdapter  mAdapter = new NotificationAdapter(data);
                    // Set the adapter object to the RecyclerView
                    serviceRecycler.setAdapter(mAdapter);

                } catch (JSONException e) {
                    // A malformed or empty reply shows the empty-state text and an ERROR dialog,
                    // which finishes the activity through finishListener.
                    emptyTextView.setVisibility(View.VISIBLE);
                    DialogHelper.showResponseWithBankError(finishListener, appHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Back and home both just finish this activity; any other view id is ignored.
        int id = v.getId();
        switch (id){
            case R.id.img_back:
            case R.id.img_home:
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Initializes the activity, sets up the UI, and loads the notifications.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_notification);
        appHelper = new UiHelper();
        BankLogoHelper logoHelper = new BankLogoHelper();
        networkChecker = new NetworkChecker();

        // context must be set before the receiver is registered and before any dialog call,
        // because both use it.
        context = this;



        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        context.registerReceiver(connectivityReceiver, intentFilter);

        themeColor = AppPreferences.getThemeColor(context);
        // This second assignment replaces the first, so themeColor ends up as the header-light
        // preference. It must be a colour string that Color.parseColor accepts, or the parseColor
        // call below throws.
        themeColor = AppPreferences.getHeaderlight(context);

        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            String deviceId = AppPreferences.getAndroidid(context);
            String androidKey = UiHelper.getDeviceKey(context);
            String hashkey = UiHelper.hashKey(androidKey);
            // The key is derived from the stored Android id and a hash of the device key, then
            // used to decrypt the three stored values. If any step throws, the remaining fields
            // stay null.
            String encrPassword = CryptoHelper.deriveKey(deviceId, hashkey);

            bankId = cryptoHelper.decrypt(AppPreferences.getBankId(context), encrPassword);
            mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileimei(context), encrPassword);
            cifNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(context), encrPassword);
        } catch (Exception e) {
            // Decryption failures are ignored
        }

        // Initialize UI components
        RelativeLayout rlayHeader = findViewById(R.id.rlay_header);
        TextView title = findViewById(R.id.text_header);
        TextView bankAddressText = findViewById(R.id.text_bankaddress);
        emptyTextView = findViewById(R.id.emptyText);
        RelativeLayout imgBack = findViewById(R.id.img_back);
        RelativeLayout imgHome = findViewById(R.id.img_home);

        logoHelper.resetBankTitle(bankAddressText);

        serviceRecycler =  findViewById(R.id.servicerecycler_list);

        imgBack.setOnClickListener(this);
        imgHome.setOnClickListener(this);

        appHelper.applyTheme(context, themeColor);
        rlayHeader.setBackgroundColor(Color.parseColor(themeColor));
        title.setText(getString(R.string.notification));

        // Called last, because the response handler writes to emptyTextView and serviceRecycler,
        // and both are assigned above.
        fetchNotifications();
    }

    /**
     * Clean up resources when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // Dialogs are dismissed first so that none stays attached to this activity after it is
        // destroyed.
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        super.onDestroy();
    }
}
