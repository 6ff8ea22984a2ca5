/*
 * Fragment that lists the standing instructions of an account picked from a spinner and can send a
 * delete request for one of them. onCreateView decrypts stored device and customer values, wires
 * the views, and fills the spinner from the cached account JSON. Picking a real account sends an
 * enquiry whose reply reaches apiCallback, which shows a dialog or builds the RecyclerView. Dialog
 * results come back to resultHandler, which repeats the enquiry, leaves the screen, or sends the
 * delete request that transactionListener stored in pendingRequest. A connectivity receiver
 * registered in onCreateView is unregistered in onDestroy.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandingInstructionFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach, which the lifecycle runs before onCreateView. The requests, preferences and
     * dialogs use this stored Context.
     */
    private Context context;
    private NetworkChecker requestGuard;
    private ServerRequestTask serverTask;

    private UiHelper sessionHelper;

    /**
     * Spinner data in a fixed order: savings entries, then RD entries, then loan entries.
     * loadAccountList rebuilds it.
     */
    private ArrayList<ItemRecord> allAccounts;

    /**
     * imeiNumber, mobileNumber and filterKey are decrypted in onCreateView and stay null if
     * decryption throws. selectedAccountNo comes from the spinner and is reused when resultHandler
     * repeats the enquiry.
     */
    private String themeColor, imeiNumber, mobileNumber, selectedAccountNo, filterKey;
    /**
     * Built in transactionListener.onConfirmed and sent only after the DELETE confirmation comes
     * back to resultHandler.
     */
    private RequestParams pendingRequest;
    private SpinnerAdapter spinnerAdapter;
    /**
     * Read from the fragment arguments. It picks the header text and is passed on to
     * StandingInstructionAdapter.
     */
    String deleteFlag;
    private RelativeLayout accountListLayout;
    private RecyclerView accountRecycler;
    private TextView emptyText;

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    Spinner accountSpinner;

    private ArrayList<ItemRecord> savingAccounts;
    private ArrayList<ItemRecord> rdAccounts;

    @Override
    public void onClick(View v) {
        // Only the back and home layouts use this listener. Back pops this fragment off the back
        // stack; home finishes the whole activity.
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.img_home:
                getActivity().finish();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.frag_standing_instructions_enquriy, container, false);

        sessionHelper = new UiHelper();
        requestGuard = new NetworkChecker();
        final IntentFilter internetFilter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        // Stays registered until onDestroy, so the INTERNET dialog can appear whenever
        // connectivity drops while the fragment exists.
        context.registerReceiver(networkReceiver, internetFilter);
        AppPreferences.initialize(context);
        themeColor = AppPreferences.getHeaderlight(context);

        final CryptoHelper cryptoHelper = new CryptoHelper();
        // All three values use the same key, built from the stored Android id and the encoded
        // device data. If one call throws, the empty catch leaves that field and the ones after it
        // null. A null imeiNumber then fails every equalsIgnoreCase match against server replies,
        // which leads to the LOGOUT message.
        try {
            imeiNumber = cryptoHelper.decrypt(AppPreferences.getMobileimei(context),
                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encode(UiHelper.getDeviceData(context))));
            mobileNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(context),
                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encode(UiHelper.getDeviceData(context))));
            filterKey = cryptoHelper.decrypt(AppPreferences.getBankId(context),
                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encode(UiHelper.getDeviceData(context))));
        } catch (Exception f) {
        }

        accountListLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_account_list);
        RelativeLayout toolbar = (RelativeLayout) rootView.findViewById(R.id.rlay_header);
        TextView tvHeader = (TextView) rootView.findViewById(R.id.text_header);
        accountRecycler = (RecyclerView) rootView.findViewById(R.id.recycle_account_list);
        accountSpinner = (Spinner) rootView.findViewById(R.id.spin_allaccno_acc);

        emptyText = (TextView) rootView.findViewById(R.id.emptyText);

        RelativeLayout img_back = (RelativeLayout) rootView.findViewById(R.id.img_back);
        RelativeLayout img_home = (RelativeLayout) rootView.findViewById(R.id.img_home);
        TextView list0fstandinginst = (TextView) rootView.findViewById(R.id.list0fstandinginst);

        img_back.setOnClickListener(this);
        img_home.setOnClickListener(this);

        sessionHelper.applyTheme(context, themeColor);
        // themeColor must be a string that parseColor accepts, such as "#1A237E". Otherwise
        // parseColor throws here.
        toolbar.setBackgroundColor(Color.parseColor(themeColor));
        list0fstandinginst.setTextColor(Color.parseColor(themeColor));
        // Precondition: the arguments carry this key, because the header choice below calls
        // equalsIgnoreCase on the value.
        deleteFlag = getArguments().getString("setStandingInstructionDelete");
        Log.i("RR", "setStandingInstructionDelete**" + deleteFlag);
        // "0", ignoring case, selects stadninginstrenquiry1; any other value selects
        // stadninginstrenquiry.
        tvHeader.setText(getString(deleteFlag.equalsIgnoreCase("0") ? R.string.stadninginstrenquiry1 : R.string.stadninginstrenquiry));


        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ItemRecord item = (ItemRecord) spinnerAdapter.getItem(position);
                // The account number is the part of the sort key before the first "-". For
                // "1234-SB" it is "1234", and a key with no "-" is used whole.
                String[] accNumber = item.getSortKey().split("-");
                selectedAccountNo = accNumber[0];
                // The two placeholder texts, no account and select account, hide the instruction
                // list instead of sending a request.
                if (!selectedAccountNo.equalsIgnoreCase(getString(R.string.noaccountnumber)) &&
                        !selectedAccountNo.equalsIgnoreCase(getString(R.string.select_ac_no))) {

                    // Only a result of 0 lets the request go out. Any other value shows the
                    // INTERNET dialog instead.
                    if (requestGuard.checkConnection(context) == 0) {
                        DialogHelper.showProgress(context);
                        RequestParams requestPayload = new RequestParams();
                        requestPayload.setMobileNumber(mobileNumber);
                        requestPayload.setAccountNumber(selectedAccountNo);
                        // The reply reaches apiCallback.onResponse with the task name
                        // "enquiryStandingInstruction1", or reaches onError.
                        serverTask = new ServerRequestTask(context, apiCallback, "https://bank.example/api/enquiryStandingInstruction1",
                                "enquiryStandingInstruction1", requestPayload);
                        serverTask.execute();


                    } else {
                        DialogHelper.showMessage(resultHandler, sessionHelper,
                                themeColor, context, getString(R.string.netconnect), "INTERNET");
                    }

                } else {
                    accountListLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });




        // Called after the selection listener is attached, so the listener is already in place
        // when the spinner reports its initial selection once the adapter is set.
        loadAccountList();

        return rootView;
    }


    /**
     * Parses the cached account JSON and stores the mobile number and token back into preferences,
     * re-encrypted. It builds the spinner list only when the JSON's imeiNumber matches the
     * decrypted one.
     */
    private void loadAccountList() {
        String accountJson = AppPreferences.getAccountListJson(context);
        ArrayList<ItemRecord> loanAccList = new ArrayList<>();
        savingAccounts = new ArrayList<>();
        rdAccounts = new ArrayList<>();
        allAccounts = new ArrayList<>();
        try {

            JSONObject jObj = new JSONObject(accountJson);
            final CryptoHelper cryptoHelper = new CryptoHelper();
            // getString throws when a key is missing. Any exception in this block shows the LOGOUT
            // message, and the spinner is left without an adapter.
            String mobile = jObj.getString("mobileNumber");
            // Encrypted with the same device-derived key that onCreateView uses to decrypt, so
            // later decryption with that key reads the value back.
            mobile = cryptoHelper.encrypt(mobile,
                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encode(UiHelper.getDeviceData(context))));
            AppPreferences.setMobileno(context, mobile);
            String token = jObj.getString("token");
            token = cryptoHelper.encrypt(token,
                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encode(UiHelper.getDeviceData(context))));
            AppPreferences.setToken(context, token);
            JSONArray allAccJsonArray = jObj.getJSONArray("allOpenAccounts");
            JSONArray savingAccListArray = jObj.getJSONArray("openSavingAccounts");
            JSONArray loanAccListArray = jObj.getJSONArray("openLoanAccounts");
            String imeiResponse = jObj.getString("imeiNumber");

            // A mismatch, including imeiNumber being null after a failed decryption, shows LOGOUT
            // and leaves the spinner without an adapter.
            if (imeiResponse.equalsIgnoreCase(imeiNumber)) {
                if (savingAccListArray.length() > 0) {
                    for (int i = 0; i < savingAccListArray.length(); i++) {
                        ItemRecord rootItem = new ItemRecord();
                        JSONObject object = savingAccListArray.getJSONObject(i);
                        rootItem.setSortKey(object.getString("accountNumber").trim());
                        rootItem.setUrl(object.optString("accountDescription").trim());
                        rootItem.setKind(object.optString("accountDescription").trim());
                        rootItem.setName(object.getString("approvedAmount").trim());
                        rootItem.setGroup(object.getString("currentBalance").trim());
                        rootItem.setTag(object.getString("availableBalance").trim());
                        rootItem.setSize(object.getString("accountStatus").trim());
                        rootItem.setTitle(object.getString("branchCode").trim());
                        rootItem.setSubtitle(object.optString("productCode"));
                        rootItem.setSource(object.optString("accountTypeCode"));
                        rootItem.setType(object.optString("totalAmount"));
                        savingAccounts.add(rootItem);

                    }

                } else {
                    // With no savings accounts, a single placeholder entry holding the
                    // noaccountnumber text is added. The spinner listener recognises that text and
                    // hides the list.
                    ItemRecord rootItem = new ItemRecord();
                    rootItem.setSortKey(getString(R.string.noaccountnumber));
                    rootItem.setTag("0");
                    savingAccounts.add(rootItem);
                }
                if (allAccJsonArray.length() > 0) {
                    for (int i = 0; i < allAccJsonArray.length(); i++) {
                        ItemRecord rootItem = new ItemRecord();
                        JSONObject object = allAccJsonArray.getJSONObject(i);
                        // Only entries whose description contains "RD", case-sensitive, become RD
                        // accounts. Every other entry in allOpenAccounts is skipped, because
                        // savings and loans are read from their own arrays.
                        if (object.optString("accountDescription").contains("RD")) {
                            rootItem.setSortKey(object.getString("accountNumber").trim());
                            rootItem.setUrl(object.optString("accountDescription").trim());
                            rootItem.setKind(object.optString("accountDescription").trim());
                            rootItem.setName(object.getString("approvedAmount").trim());
                            rootItem.setGroup(object.getString("currentBalance").trim());
                            rootItem.setTag(object.getString("availableBalance").trim());
                            rootItem.setSize(object.getString("accountStatus").trim());
                            rootItem.setTitle(object.getString("branchCode").trim());
                            rootItem.setSubtitle(object.optString("productCode"));
                            rootItem.setSource(object.optString("accountTypeCode"));
                            rootItem.setType(object.optString("totalAmount"));
                            rdAccounts.add(rootItem);
                        }

                    }

                }
                if (loanAccListArray.length() > 0) {
                    for (int i = 0; i < loanAccListArray.length(); i++) {
                        ItemRecord rootItem = new ItemRecord();
                        JSONObject object = loanAccListArray.getJSONObject(i);
                        // Loan fields use optString, so a missing key gives an empty string. The
                        // savings and RD loops use getString, where a missing key throws into the
                        // catch instead.
                        rootItem.setSortKey(object.optString("accountNumber").trim());
                        rootItem.setUrl(object.optString("accountDescription").trim());
                        rootItem.setKind(object.optString("accountDescription").trim());
                        rootItem.setName(object.optString("approvedAmount").trim());
                        rootItem.setGroup(object.optString("currentBalance").trim());
                        rootItem.setTag(object.optString("availableBalance").trim());
                        rootItem.setSize(object.optString("accountStatus").trim());
                        rootItem.setTitle(object.optString("branchCode").trim());
                        rootItem.setRegion(object.optString("matDate").trim());
                        rootItem.setStatus(object.optString("matAmount").trim());
                        loanAccList.add(rootItem);
                    }

                }
                // This order decides the spinner order, so the savings entry or the placeholder is
                // always first.
                allAccounts.addAll(savingAccounts);
                allAccounts.addAll(rdAccounts);
                allAccounts.addAll(loanAccList);

                spinnerAdapter = new SpinnerAccountAdapter(context, R.id.txt, allAccounts);
                accountSpinner.setAdapter(spinnerAdapter);


            } else {

                DialogHelper.showMessage(resultHandler, sessionHelper,
                        themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
            }

        } catch (Exception f) {
            DialogHelper.showMessage(resultHandler, sessionHelper,
                    themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
        }

    }

    private final ApiResponseListener apiCallback = new ApiResponseListener() {

        @Override
        public void onResponse(String responseStream, String task) {
            // split[1] exists only when the response contains a space; the ALERT branch shows it,
            // or the whole response when there is none.
            String[] split = responseStream.split(" ", 2);
            DialogHelper.hideProgress();
            String country = "";

            // the status word is read from the start of the response
            if (responseStream.length() > 0) {
                // A five-character response is taken whole. Of any other non-empty response, at
                // most its first seven characters are checked. For example,
                // "ALERT: x" gives "ALERT: ".
                if (responseStream.length() == 5) {
                    country = responseStream.substring(0, 5);
                } else {
                    country = responseStream.substring(0, Math.min(7, responseStream.length()));
                }
            }
            // The checks run in the order SUCCESS, ALERT, ERROR, and the first match wins. Because
            // at most seven leading characters are inspected, a JSON body starting with "{" falls
            // through to the parsing branch.
            if (country.toLowerCase().contains("SUCCESS".toLowerCase())) {
                DialogHelper.showMessage(resultHandler, sessionHelper,
                        themeColor, context, responseStream, "SUCCESS");
            } else if (country.toLowerCase().contains("ALERT".toLowerCase())) {
                accountListLayout.setVisibility(View.GONE);
                DialogHelper.showMessage(resultHandler, sessionHelper,
                        themeColor, context, (split.length > 1 ? split[1] : responseStream).replace(":", ""), "ALERT");
            } else if (country.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showMessage(resultHandler, sessionHelper,
                        themeColor, context, responseStream, "ERROR");
            } else {
                // A reply to this task without a status word is ignored.
                if(task.equalsIgnoreCase("getAllAccountDetails_MOB")){
                    return;
                }


                ArrayList<ItemRecord> keys = new ArrayList<>();
                try {
                    // Parses the enquiry reply. Any missing key or non-JSON body throws the
                    // JSONException caught below.
                    JSONObject jObj = new JSONObject(responseStream);

                    JSONArray jsonArray = jObj.getJSONArray("standingInstructionEnquiry");
                    if (jsonArray.length() > 0) {
                        // The rows are built only when the reply's imeiNumber matches. Otherwise
                        // LOGOUT is shown, and the empty list still goes to the adapter below.
                        if (jObj.getString("imeiNumber").equalsIgnoreCase(imeiNumber)) {
                            emptyText.setVisibility(View.GONE);
                            accountListLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ItemRecord itemRecord = new ItemRecord();
                                JSONObject object = jsonArray.getJSONObject(i);


                                itemRecord.setSourceUrl(object.getString("beneficiaryAccountNumber"));

                                itemRecord.setTimestamp(object.getString("accountNumber"));

                                itemRecord.setLabel(object.getString("transferAmount"));

                                itemRecord.setNote(object.getString("maturityDate"));

                                itemRecord.setCode(object.getString("depositDate"));

                                keys.add(itemRecord);
                            }
                        } else {
                            DialogHelper.showMessage(resultHandler, sessionHelper,
                                    themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    } else {
                        // An empty instruction array shows emptyText and leaves
                        // accountListLayout's visibility as it was.
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    // Runs after either branch, so each successful parse gives the recycler a
                    // fresh adapter and replaces the rows of an earlier account.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    accountRecycler.setLayoutManager(layoutManager);
                    accountRecycler.setHasFixedSize(true);

                    // transactionListener receives the row actions, and filterKey and deleteFlag
                    // are handed to the adapter unchanged.
                    StandingInstructionAdapter mAdapter = new StandingInstructionAdapter(keys,transactionListener,
                            filterKey,deleteFlag);

                    accountRecycler.setAdapter(mAdapter);

                } catch (JSONException e) {
                    DialogHelper.showMessage(resultHandler, sessionHelper,
                            themeColor, context, getString(R.string.somethingwrongdata), "ALERT");
                }


            }

        }

        @Override
        public void onError(String responseStream) {
            // Progress is hidden first. The ERROR result from this dialog makes resultHandler
            // leave the screen.
            DialogHelper.hideProgress();
            DialogHelper.showMessage(resultHandler, sessionHelper,
                    themeColor, context, responseStream, "ERROR");
        }
    };

    // handles the result chosen in the message and confirmation dialogs
    private final StringCallback resultHandler = new StringCallback() {
        @Override
        public void accept(String responseStream) {

            // A SUCCESS result repeats the enquiry for selectedAccountNo, so the list reflects the
            // change the server reported.
            if (responseStream.equalsIgnoreCase("SUCCESS")) {
                if (requestGuard.checkConnection(context) == 0) {
                    DialogHelper.showProgress(context);
                    RequestParams requestPayload = new RequestParams();
                    requestPayload.setMobileNumber(mobileNumber);
                    requestPayload.setAccountNumber(selectedAccountNo);
                    serverTask = new ServerRequestTask(context, apiCallback, "https://bank.example/api/enquiryStandingInstruction1",
                            "enquiryStandingInstruction1", requestPayload);
                    serverTask.execute();


                } else {
                    DialogHelper.showMessage(resultHandler, sessionHelper,
                            themeColor, context, getString(R.string.netconnect), "INTERNET");
                }


            } else if (responseStream.equalsIgnoreCase("ERROR")) {
                // ERROR calls popBackStack on the activity's fragment manager, the same as the back button.
                getActivity().getSupportFragmentManager().popBackStack();
            } else if (responseStream.equalsIgnoreCase("DELETE")) {
                // DELETE sends pendingRequest, which holds only the mobile number, instruction id
                // and instruction account. The server's reply returns through apiCallback like the
                // enquiry.
                if (requestGuard.checkConnection(context) == 0) {
                    DialogHelper.showProgress(context);
                    serverTask = new ServerRequestTask(context, apiCallback, "https://bank.example/api/deletStandingInstructions_MOB",
                            "deletStandingInstructions_MOB", pendingRequest);
                    serverTask.execute();

                } else {
                    DialogHelper.showMessage(resultHandler, sessionHelper,
                            themeColor, context, getString(R.string.netconnect), "INTERNET");

                }
            }
        }
    };

    private final BeneficiaryActionListener transactionListener = new BeneficiaryActionListener() {

        @Override
        public void onConfirmed(final RequestParams request) {
            // A new object is built rather than reusing the request, copying only the instruction
            // id and account and adding the decrypted mobile number.
            pendingRequest = new RequestParams();
            pendingRequest.setMobileNumber(mobileNumber);
            pendingRequest.setInstructionId(request.getInstructionId());
            pendingRequest.setInstructionAccount(request.getInstructionAccount());

            // The user's answer comes back through resultHandler, where "DELETE" sends
            // pendingRequest.
            DialogHelper.showConfirmation(resultHandler, sessionHelper, themeColor, context, "DELETE");
        }

        @Override
        public void onCancelled(final RequestParams request) {
        }

        @Override
        public void onDismissed(final RequestParams request) {
        }
    };

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver's Context is used for the system service, but the dialog uses the
            // fragment's stored Context.
            final ConnectivityManager connection = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            final NetworkInfo wifi = connection
                    .getActiveNetworkInfo();
            // No active network, or one that is not connected, counts as offline. When online,
            // nothing is shown.
            final boolean hasConnection = wifi != null && wifi.isConnected();

            if (!hasConnection) {
                DialogHelper.showMessage(resultHandler, sessionHelper,
                        themeColor, StandingInstructionFragment2.this.context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    @Override
    public void onDestroy() {

        // Open dialogs and the progress indicator are closed before the receiver is removed, so
        // neither remains after the fragment is destroyed.
        DialogHelper.dismissDialog();
        DialogHelper.hideProgress();
        if (this.networkReceiver != null) {
            // Removes through getActivity() the receiver that onCreateView registered, so no more
            // INTERNET dialogs are triggered for this fragment.
            getActivity().unregisterReceiver(this.networkReceiver);
        }
        super.onDestroy();
    }
}
