/*
 * Shows the customer's accounts in four tabs (transaction, deposit, loan, closed), built from the
 * account-list JSON cached in AppPreferences, and opens details or a mini statement for a tapped
 * account. onCreateView decrypts the session fields and wires the tab clicks. On first creation it
 * parses the cached JSON with loadAccounts; after onPause has set resumeState, it re-shows the
 * remembered tab from the arrays already parsed. Taps from the adapter reach accountClickListener,
 * which sends a ServerRequestTask. serviceListener reads the reply's status prefix and either
 * shows a dialog, whose action tag drives logoutListener, or replaces frame1 with a statement or
 * details fragment.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cedge.cedge.activity.LoginActivity2;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountSummaryFragment extends Fragment
        implements View.OnClickListener {

    /**
     * accountNo, maturityDate, maturityAmount and productCode are overwritten on each tap and read
     * later by serviceListener to fill the next fragment's arguments, so they always describe the
     * most recently tapped account.
     */
    private String accountNo;
    private String bankId;
    private String maturityAmount;
    private String maturityDate;
    private String customerId;
    private String userId;
    /**
     * Decrypted in onCreateView and compared in loadAccounts against the "imeiNumber" stored in
     * the cached account-list response.
     */
    private String imeiNumber;
    private String themeColor;
    /**
     * Taken from the "FromWhichPage" argument, or "" when the fragment has no arguments; onClick
     * uses it to choose between popping the back stack and finishing the activity.
     */
    private String fromPage;

    /**
     * Shown whenever the array behind the selected tab has no entries, hidden otherwise.
     */
    private TextView emptyTextView;
    private TextView transactText;
    private TextView depositText;
    private TextView loanText;
    private TextView closedText;

    private LinearLayout transactLayout;
    private LinearLayout depositLayout;
    private LinearLayout loanLayout;
    private LinearLayout closedAccountsLayout;
    private LinearLayout contentLayout;

    /**
     * Holds only the rows for the initial transaction tab built by loadAccounts; later tab
     * switches build their own lists in populateRecycler.
     */
    private ArrayList<ItemRecord> accountModels;

    private UiHelper uiHelper;
    private NetworkChecker networkChecker;

    private Context appContext;
    private RecyclerView accountList;
    private RecyclerView.Adapter accountAdapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Filled by loadAccounts from the cached response; if parsing fails, the catch turns any that
     * are still null into empty arrays so the length() calls in showAccountList have something to
     * read.
     */
    private JSONArray savingAccounts, otherAccounts, loanAccounts, closedAccounts;
    /**
     * selectedTab is the tab to restore when the view is recreated. resumeState stays "" until
     * onPause sets it to "2", which makes onCreateView restore rather than reload.
     */
    String selectedTab,resumeState="";

    /**
     * Handed to AccountSummaryAdapter. Both callbacks first copy the tapped account's fields into
     * this fragment and then send one request whose type string later routes the reply in
     * serviceListener.
     */
    private AccountActionListener accountClickListener = new AccountActionListener() {
        @Override
        public void onAccountDetails(RequestParams mode) {
            accountNo = mode.getAccountNo();
            maturityDate = mode.getMaturityDate();
            maturityAmount = mode.getMaturityAmount();
            productCode = mode.getProductCode();



            // The request is sent only when checkStatus returns 0. The progress dialog opened here
            // is closed by serviceListener on both the error and the response path.
            if (networkChecker.checkStatus(appContext) == 0) {
                DialogHelper.showProgressDialog(appContext);

                RequestParams accountRequest = new RequestParams();
                accountRequest.setCustomerId(customerId);
                accountRequest.setAccountNo(mode.getAccountNo());
                accountRequest.setFromDate("");
                accountRequest.setToDate("");
                accountRequest.setProductCode(mode.getProductCode());
                mode.getAccountType().toUpperCase();


                accountRequest.setDeviceImei(mode.getDeviceImei());

                // The type string "getAccountDetails_MOB" comes back as requestType in onResponse,
                // where it selects AccountDetailsFragment.
                new ServerRequestTask(appContext, serviceListener, "https://altetix.example/app/getAccountDetails_MOB", "getAccountDetails_MOB", accountRequest).execute();
            } else {
                // The INTERNET action is ignored by logoutListener, so the user stays on the
                // summary with no request sent.
                DialogHelper.showResponseWithBankError(logoutListener, uiHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
            }
        }

        @Override
        public void onMiniStatement(RequestParams mode) {
            // Unlike onAccountDetails, this does not update productCode, because only the details
            // reply forwards it.
            accountNo = mode.getAccountNo();
            maturityDate = mode.getMaturityDate();
            maturityAmount = mode.getMaturityAmount();

            if (networkChecker.checkStatus(appContext) == 0) {
                DialogHelper.showProgressDialog(appContext);

                RequestParams miniStatementRequest = new RequestParams();
                miniStatementRequest.setCustomerId(customerId);
                miniStatementRequest.setAccountNo(mode.getAccountNo());
                miniStatementRequest.setFromDate("");
                miniStatementRequest.setToDate("");
                // Replies to this request arrive with requestType "getStatement_MOB" and open
                // AccountStatementFragment with ListKey "last10transaction".
                miniStatementRequest.setRequestType("ministatement");

                miniStatementRequest.setProductCode(mode.getProductCode());
                mode.getAccountType().toUpperCase();


                miniStatementRequest.setDeviceImei(mode.getDeviceImei());

                new ServerRequestTask(appContext, serviceListener, "https://altetix.example/app/getStatement_MOB", "getStatement_MOB", miniStatementRequest).execute();
            } else {
                DialogHelper.showResponseWithBankError(logoutListener, uiHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    /**
     * Handles the action tag passed with each dialog, compared case-insensitively. "FAIL" and
     * "ERROR" call popBackStack(). "LOGOUT" calls popBackStack() and then logs out. "SUCCESS", "ALERT" and "INTERNET"
     * cause no action here.
     */
    private StringCallback logoutListener=new StringCallback() {
        @Override
        public void accept(String action) {

            if (action.equalsIgnoreCase("FAIL") || action.equalsIgnoreCase("ERROR")) {
                // getActivity() is used without a check, so the action must fire while the
                // fragment is still attached.
                getActivity().getSupportFragmentManager().popBackStack();
            } else if (action.equalsIgnoreCase("LOGOUT")) {
                getActivity().getSupportFragmentManager().popBackStack();
                // The back stack is popped first; logout() then starts the login screen in a
                // cleared task and finishes the host activity.
                logout();
            }
        }
    };


    /**
     * Reads the cached account-list JSON, stores the mobile number and token re-encrypted in
     * preferences, and accepts the data only when its imeiNumber matches the decrypted one. It
     * then fills the four arrays but puts only the savings array on screen. A mismatch shows a
     * LOGOUT dialog; any exception shows an ALERT dialog and leaves the arrays non-null.
     */
    private void loadAccounts() {
        String accountListResponse = AppPreferences.getAccountListJson(appContext);
        accountModels= new ArrayList<>();

        try{

            // A missing or malformed cached string throws here, and the catch below handles it
            // like any other parse failure.
            JSONObject accountResponse=new JSONObject(accountListResponse);

            CryptoHelper Encrypt_Decrypt=new CryptoHelper();

            // The reply holds them in plain (HomeFragment encrypts them the same way): they are
            // kept encrypted with the key of the Android id and the hashed device id.
            String mobile=Encrypt_Decrypt.encrypt(accountResponse.optString("mobileNumber"), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashKey(UiHelper.getDeviceId(appContext))));

            AppPreferences.setMobileno(appContext,mobile);
            // getString throws when "token" is absent, unlike optString for "mobileNumber" above.
            // A reply without a token therefore jumps to the catch after the mobile number has
            // already been saved.
            String usernamedata=Encrypt_Decrypt.encrypt(accountResponse.getString("token"), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashKey(UiHelper.getDeviceId(appContext))));
            AppPreferences.setToken(appContext,usernamedata);

            // A missing "imeiNumber" key throws and ends in the ALERT dialog, not the LOGOUT one.
            String save_imei=accountResponse.getString("imeiNumber");

            // The cached account list is only trusted for the device it was issued to
            if(save_imei.equalsIgnoreCase(imeiNumber)) {

                // Each getJSONArray throws when its key is absent. Arrays assigned before the
                // failing one keep their new values; the catch only fills the ones still null.
                otherAccounts = accountResponse.getJSONArray("openOtherAccounts");
                loanAccounts=accountResponse.getJSONArray("openLoanAccounts");
                savingAccounts = accountResponse.getJSONArray("openSavingAccounts");
                closedAccounts = accountResponse.getJSONArray("allClosedAccounts");


                Log.i("RR","jsonArray_openClosedAccounts**"+closedAccounts);


                // Only the saving accounts go on screen now; the other three arrays are turned
                // into rows on a tab tap through showAccountList.
                if (savingAccounts.length() > 0) {
                    emptyTextView.setVisibility(View.GONE);


                    for (int i = 0; i < savingAccounts.length(); i++) {
                        ItemRecord currentItem = new ItemRecord();

                        JSONObject jsonObject = savingAccounts.getJSONObject(i);
                        // This key-to-setter mapping must stay identical to the one in
                        // populateRecycler, because the same adapter reads both lists. optString
                        // returns "" for absent keys, so a row never fails because of a missing
                        // field.
                        currentItem.setSortKey(jsonObject.optString("accountNumber"));
                        currentItem.setUrl(jsonObject.optString("accountDescription"));


                        currentItem.setKind(jsonObject.optString("accountDescription"));


                        currentItem.setType(jsonObject.optString("totalAmount"));
                        currentItem.setGroup(jsonObject.optString("currentBalance"));
                        currentItem.setTag(jsonObject.optString("availableBalance"));
                        currentItem.setSummary(jsonObject.optString("balance"));
                        currentItem.setDescription(jsonObject.optString("approvedBalance"));
                        currentItem.setSubtitle(jsonObject.optString("productCode"));
                        currentItem.setSource(jsonObject.optString("accountTypeCode"));

                        String textApproval;
                        // has() decides rather than the value, so a present but empty
                        // "approvedBalanceText" gives an empty label; only an absent key falls
                        // back to the string resource.
                        if(jsonObject.has("approvedBalanceText")) {
                            textApproval = jsonObject.optString("approvedBalanceText");
                        }else{
                            textApproval = getString(R.string.text_approvedbalace);
                        }
                        currentItem.setThumbnail(textApproval);
                        currentItem.setSize(jsonObject.optString("accountStatus"));
                        currentItem.setTitle(jsonObject.optString("branchCode"));
                        currentItem.setRegion(jsonObject.optString("matDate"));
                        currentItem.setStatus(jsonObject.optString("matAmount"));
                        currentItem.setChecksum(jsonObject.optString("branchName"));

                        currentItem.setVersion(jsonObject.optString("availabaleBalanceStatus"));
                        currentItem.setAuthor(jsonObject.optString("currentBalanceStatus"));


                        accountModels.add(currentItem);
                    }
                } else {
                    emptyTextView.setVisibility(View.VISIBLE);
                }

                // The adapter is set even when accountModels is empty, so the list shows no rows
                // alongside the visible empty text.
                layoutManager = new LinearLayoutManager(appContext);
                accountList.setLayoutManager(layoutManager);
                accountList.setHasFixedSize(true);

                accountAdapter = new AccountSummaryAdapter(accountModels, accountClickListener, themeColor, bankId, appContext);
                accountList.setAdapter(accountAdapter);
            }else{
                // LOGOUT makes logoutListener pop this fragment and send the user to the login
                // screen.
                DialogHelper.showResponseWithBankError(logoutListener,uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");
            }

        }catch (Exception accountException){
            // Empty arrays here let a later tab tap or restore call length() and show the empty
            // text. ALERT is ignored by logoutListener, so the user remains on this screen.
            if (savingAccounts == null) savingAccounts = new JSONArray();
            if (otherAccounts == null) otherAccounts = new JSONArray();
            if (loanAccounts == null) loanAccounts = new JSONArray();
            if (closedAccounts == null) closedAccounts = new JSONArray();
            emptyTextView.setVisibility(View.VISIBLE);
            DialogHelper.showResponseWithBankError(logoutListener, uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "ALERT");
        }
    }


    /**
     * Turns one of the four arrays into ItemRecord rows and installs a fresh adapter on
     * accountList. All callers pass accountList as recyclerView, so the layout manager and the
     * adapter land on the same list.
     */
    private void populateRecycler(RecyclerView recyclerView, JSONArray dataArray) {
        layoutManager = new LinearLayoutManager(appContext);
        recyclerView.setLayoutManager(layoutManager);

        ArrayList<ItemRecord> itemList = new ArrayList<>();

        try {
            // setAdapter comes after the loop, so a JSON error on any element leaves the
            // previously shown rows in place.
            for (int i = 0; i < dataArray.length(); i++) {
                ItemRecord itemRecord = new ItemRecord();


                JSONObject itemObject = dataArray.getJSONObject(i);
                itemRecord.setSortKey(itemObject.optString("accountNumber"));
                itemRecord.setUrl(itemObject.optString("accountDescription"));
                itemRecord.setKind(itemObject.optString("accountDescription"));
                itemRecord.setType(itemObject.optString("totalAmount"));
                itemRecord.setGroup(itemObject.optString("currentBalance"));
                itemRecord.setTag(itemObject.optString("availableBalance"));
                itemRecord.setSize(itemObject.optString("accountStatus"));
                itemRecord.setTitle(itemObject.optString("branchCode"));
                itemRecord.setStatus(itemObject.optString("matAmount"));
                itemRecord.setRegion(itemObject.optString("matDate"));
                itemRecord.setChecksum(itemObject.optString("branchName"));
                itemRecord.setSummary(itemObject.optString("balance"));
                itemRecord.setDescription(itemObject.optString("approvedBalance"));
                itemRecord.setVersion(itemObject.optString("availabaleBalanceStatus"));
                itemRecord.setAuthor(itemObject.optString("currentBalanceStatus"));
                itemRecord.setSubtitle(itemObject.optString("productCode"));

                itemRecord.setSource(itemObject.optString("accountTypeCode"));
                String textApproval;
                if (itemObject.has("approvedBalanceText")) {
                    textApproval = itemObject.optString("approvedBalanceText");
                } else {
                    textApproval = getString(R.string.text_approvedbalace);
                }
                itemRecord.setThumbnail(textApproval);
                itemList.add(itemRecord);
            }

            accountAdapter = new AccountSummaryAdapter(itemList, accountClickListener, themeColor, bankId, appContext);
            accountList.setAdapter(accountAdapter);

        } catch (Exception e) {
        }
    }

    /**
     * Reacts to connectivity broadcasts: regaining a network closes the current alert dialog, and
     * losing it shows the no-connection message.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, which is treated
            // as disconnected.
            boolean hasNetwork = network != null && network.isConnected();

            if (hasNetwork) {
                DialogHelper.dismissAlertDialog();
            } else {
                DialogHelper.showResponseWithBankError(logoutListener, uiHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    /**
     * A transport error shows the message with the "ERROR" action. logoutListener then calls popBackStack().
     */
    private final ApiResponseListener serviceListener = new ApiResponseListener() {
        @Override
        public void onError(String errorMessage) {
            // The progress dialog is closed first so the error dialog is not left behind it.
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(logoutListener, uiHelper, themeColor, appContext, errorMessage, "ERROR");
        }

        @Override
        public void onResponse(String responseData, String requestType) {
            // The limit of 2 keeps everything after the first space in one piece. For example,
            // "ALERT: Invalid account" splits into "ALERT:" and "Invalid account". An ALERT reply
            // with no space gives one element, and the whole reply is shown instead.
            String[] parsedResponse = responseData.split(" ", 2);
            // Dismissed for every reply, so each outcome below starts with no progress dialog.
            DialogHelper.dismissProgressDialog();

            // The status keyword sits in the first 5 or 7 characters of the response
            String status;
            // A response of exactly 5 characters, such as "ERROR", is taken whole. Any other
            // non-empty response gives at most its first 7 characters, which hold "SUCCESS" or
            // "ALERT: ".
            if(responseData.length()>0){
                if(responseData.length()==5){
                    status = responseData.substring(0, 5);
                }else {
                    status = responseData.substring(0, Math.min(7, responseData.length()));
                }
            }else{
                status=responseData;
            }
            // The order of checks matters: SUCCESS is tested first, then ALERT, then ERROR. For
            // example, "ERROR: timeout" gives status "ERROR: ", which matches only the ERROR
            // branch. A data reply such as a JSON body matches none and falls to the navigation
            // branch.
            if (status.toLowerCase().contains("SUCCESS".toLowerCase())) {
                DialogHelper.showResponseWithBankError(logoutListener, uiHelper, themeColor, appContext, responseData,"SUCCESS");
            } else if (status.toLowerCase().contains("ALERT".toLowerCase())) {

                // These markers are searched in the whole reply, not only in the status prefix.
                // For example, "ALERT: SESSION TIMEOUT" shows "SESSION TIMEOUT" with the LOGOUT
                // action, which pops this fragment and returns to login.
                if (responseData.contains("BAD REQUEST")||responseData.contains("SESSION TIMEOUT")) {
                    DialogHelper.showResponseWithBankError(logoutListener, uiHelper, themeColor, appContext, parsedResponse[1].replace(":", ""),"LOGOUT");
                }else{
                    // Only this request type maps an alert to "FAIL", which calls popBackStack(). Alerts for
                    // other types use "ALERT", which logoutListener ignores, so the user stays on
                    // this screen.
                    if(requestType.equalsIgnoreCase("getAllAccountDetails_MOB")){
                        DialogHelper.showResponseWithBankError(logoutListener, uiHelper, themeColor, appContext, (parsedResponse.length > 1 ? parsedResponse[1] : responseData).replace(":", ""), "FAIL");
                    }else{
                        DialogHelper.showResponseWithBankError(logoutListener, uiHelper, themeColor, appContext, (parsedResponse.length > 1 ? parsedResponse[1] : responseData).replace(":", ""),"ALERT");
                    }
                }
            } else if (status.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(logoutListener, uiHelper, themeColor, appContext, responseData,"ERROR");
            } else {
                // A reply that carries no status keyword is treated as data and passed unchanged
                // as "json_response". Request types other than the two below leave the screen
                // unchanged.
                Fragment nextFragment;
                FragmentTransaction fragmentTransaction;
                Bundle args;
                if (requestType.equalsIgnoreCase("getStatement_MOB")) {
                        nextFragment = new AccountStatementFragment();
                        // addToBackStack keeps this fragment, so back returns here. Its view is
                        // rebuilt then, and because onPause has set resumeState, onCreateView
                        // restores selectedTab instead of reparsing.
                        fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame1, nextFragment);
                        fragmentTransaction.addToBackStack(null);

                        // Arguments are attached before commit, while the new fragment is not yet
                        // added.
                        args = new Bundle();
                        args.putString("accountno", accountNo);
                        args.putString("json_response", responseData);
                        args.putString("matDate", maturityDate);
                        args.putString("matAmount", maturityAmount);
                        args.putString("ListKey","last10transaction");
                        args.putString("frompage","viewstatement");

                        nextFragment.setArguments(args);
                        fragmentTransaction.commit();
                } else if (requestType.equalsIgnoreCase("getAccountDetails_MOB")) {
                        nextFragment = new AccountDetailsFragment();
                        fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame1, nextFragment);
                        fragmentTransaction.addToBackStack(null);

                        args = new Bundle();
                        args.putString("accountno", accountNo);
                        args.putString("json_response", responseData);
                        args.putString("matDate", maturityDate);
                        args.putString("matAmount", maturityAmount);
                        // productCode is the value from the latest onAccountDetails tap; the
                        // statement branch above does not pass it.
                        args.putString("ProductCode", productCode);

                        nextFragment.setArguments(args);
                        fragmentTransaction.commit();
                }
            }
        }
    };

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the task, so the login screen
     * starts alone. finish() also ends the current host activity.
     */
    private void logout() {
        Intent logoutIntent = new Intent(appContext, LoginActivity2.class);
        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        logoutIntent.putExtra("session", "autologout");
        logoutIntent.putExtra("status","fromothers");
        startActivity(logoutIntent);
        getActivity().finish();
    }

    /**
     * Used when the view is rebuilt after a pause. It colours the chosen tab white with black text
     * and the other three in themeColor with white text. Any name other than the first three falls
     * through to the closed tab. Unlike onClick, it does not change selectedTab.
     */
    private void highlightTab(String tabType) {
        if (tabType.equalsIgnoreCase("transaction_acc")) {
            showAccountList(tabType);
            transactLayout.setBackgroundColor(getResources().getColor(R.color.white));
            transactText.setTextColor(getResources().getColor(R.color.black));
            loanText.setTextColor(getResources().getColor(R.color.white));
            closedText.setTextColor(getResources().getColor(R.color.white));
            depositText.setTextColor(getResources().getColor(R.color.white));

            depositLayout.setBackgroundColor(Color.parseColor(themeColor));
            loanLayout.setBackgroundColor(Color.parseColor(themeColor));
            closedAccountsLayout.setBackgroundColor(Color.parseColor(themeColor));
        } else if (tabType.equalsIgnoreCase("deposit_acc")) {
            showAccountList(tabType);
            transactLayout.setBackgroundColor(Color.parseColor(themeColor));
            depositText.setTextColor(getResources().getColor(R.color.black));
            transactText.setTextColor(getResources().getColor(R.color.white));
            loanText.setTextColor(getResources().getColor(R.color.white));
            closedText.setTextColor(getResources().getColor(R.color.white));

            depositLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loanLayout.setBackgroundColor(Color.parseColor(themeColor));
            closedAccountsLayout.setBackgroundColor(Color.parseColor(themeColor));
        } else if (tabType.equalsIgnoreCase("loan_acc")) {
            showAccountList(tabType);
            transactLayout.setBackgroundColor(Color.parseColor(themeColor));
            depositText.setTextColor(getResources().getColor(R.color.white));
            transactText.setTextColor(getResources().getColor(R.color.white));
            loanText.setTextColor(getResources().getColor(R.color.black));
            closedText.setTextColor(getResources().getColor(R.color.white));

            depositLayout.setBackgroundColor(Color.parseColor(themeColor));
            loanLayout.setBackgroundColor(getResources().getColor(R.color.white));
            closedAccountsLayout.setBackgroundColor(Color.parseColor(themeColor));
        } else {
            showAccountList("closed_acc");
            transactLayout.setBackgroundColor(Color.parseColor(themeColor));
            transactText.setTextColor(getResources().getColor(R.color.white));
            loanText.setTextColor(getResources().getColor(R.color.white));
            closedText.setTextColor(getResources().getColor(R.color.black));
            depositText.setTextColor(getResources().getColor(R.color.white));

            depositLayout.setBackgroundColor(Color.parseColor(themeColor));
            loanLayout.setBackgroundColor(Color.parseColor(themeColor));
            closedAccountsLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Rebuilds the list from the array for the given tab on every call. A non-empty array hides
     * the empty text and returns early; every other path falls through to show it.
     */
    private void showAccountList(String tabType) {
        if (tabType.equalsIgnoreCase("transaction_acc")) {
            populateRecycler(accountList, savingAccounts);
            if (savingAccounts.length() > 0) {
                emptyTextView.setVisibility(View.GONE);
                return;
            }
        } else if (tabType.equalsIgnoreCase("deposit_acc")) {
            populateRecycler(accountList, otherAccounts);
            if (otherAccounts.length() > 0) {
                emptyTextView.setVisibility(View.GONE);
                return;
            }
        } else if (tabType.equalsIgnoreCase("loan_acc")) {
            populateRecycler(accountList, loanAccounts);
            if (loanAccounts.length() > 0) {
                emptyTextView.setVisibility(View.GONE);
                return;
            }
        } else {
            populateRecycler(accountList, closedAccounts);
            if (closedAccounts.length() > 0) {
                emptyTextView.setVisibility(View.GONE);
                return;
            }
        }
        emptyTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        // Set before super.onAttach; every helper, request and dialog in this class uses this
        // context.
        appContext = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        // The four tab cases repeat highlightTab's colouring and also record selectedTab, so that
        // a rebuilt view reopens the same tab.
        switch (view.getId()) {
            case R.id.img_back:
                // Back from the main page finishes the activity. From anywhere else it calls popBackStack().
                if (!fromPage.equalsIgnoreCase("mainpage")) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.img_home:
                // Home finishes the host activity whatever fromPage holds.
                getActivity().finish();
                break;
            case R.id.llay_transact_accts:
                showAccountList("transaction_acc");
                selectedTab="transaction_acc";
                transactLayout.setBackgroundColor(getResources().getColor(R.color.white));
                transactText.setTextColor(getResources().getColor(R.color.black));
                loanText.setTextColor(getResources().getColor(R.color.white));
                closedText.setTextColor(getResources().getColor(R.color.white));
                depositText.setTextColor(getResources().getColor(R.color.white));

                depositLayout.setBackgroundColor(Color.parseColor(themeColor));
                loanLayout.setBackgroundColor(Color.parseColor(themeColor));
                closedAccountsLayout.setBackgroundColor(Color.parseColor(themeColor));
                break;
            case R.id.llay_deposti_accts:
                showAccountList("deposit_acc");
                selectedTab="deposit_acc";
                transactLayout.setBackgroundColor(Color.parseColor(themeColor));
                depositText.setTextColor(getResources().getColor(R.color.black));
                transactText.setTextColor(getResources().getColor(R.color.white));
                loanText.setTextColor(getResources().getColor(R.color.white));
                closedText.setTextColor(getResources().getColor(R.color.white));

                depositLayout.setBackgroundColor(getResources().getColor(R.color.white));
                loanLayout.setBackgroundColor(Color.parseColor(themeColor));
                closedAccountsLayout.setBackgroundColor(Color.parseColor(themeColor));
                break;
            case R.id.llay_loan_accts:
                showAccountList("loan_acc");
                selectedTab="loan_acc";
                transactLayout.setBackgroundColor(Color.parseColor(themeColor));
                depositText.setTextColor(getResources().getColor(R.color.white));
                transactText.setTextColor(getResources().getColor(R.color.white));
                loanText.setTextColor(getResources().getColor(R.color.black));
                closedText.setTextColor(getResources().getColor(R.color.white));

                depositLayout.setBackgroundColor(Color.parseColor(themeColor));
                loanLayout.setBackgroundColor(getResources().getColor(R.color.white));
                closedAccountsLayout.setBackgroundColor(Color.parseColor(themeColor));
                break;
            case R.id.llay_closed_accts:
                showAccountList("closed_acc");
                selectedTab="closed_acc";
                transactLayout.setBackgroundColor(Color.parseColor(themeColor));
                transactText.setTextColor(getResources().getColor(R.color.white));
                loanText.setTextColor(getResources().getColor(R.color.white));
                closedText.setTextColor(getResources().getColor(R.color.black));
                depositText.setTextColor(getResources().getColor(R.color.white));

                depositLayout.setBackgroundColor(Color.parseColor(themeColor));
                loanLayout.setBackgroundColor(Color.parseColor(themeColor));
                closedAccountsLayout.setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }
    }

    String productCode;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewContainer, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.frag_account_summary, viewContainer, false);


        uiHelper = new UiHelper();
        networkChecker = new NetworkChecker();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on each view creation and paired with the unregister in onDestroy.
        appContext.registerReceiver(networkReceiver, filter);

        AppPreferences.loadPreferences(appContext);
        // themeColor must be a colour string that Color.parseColor accepts, since it throws
        // IllegalArgumentException otherwise; it is parsed for the header and for every tab
        // background.
        themeColor = AppPreferences.getHeaderlight(appContext);

        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // If any decryption throws, the remaining fields keep their previous values. bankId is
            // compared below.
            bankId = cryptoHelper.decryptPref(AppPreferences.getBankId(appContext), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashKey(UiHelper.getDeviceId(appContext))));
            imeiNumber = cryptoHelper.decryptPref(AppPreferences.getMobileimei(appContext), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashKey(UiHelper.getDeviceId(appContext))));
            customerId = cryptoHelper.decryptPref(AppPreferences.getCifnumber(appContext), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashKey(UiHelper.getDeviceId(appContext))));
            userId = cryptoHelper.decryptPref(AppPreferences.getToken(appContext), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashKey(UiHelper.getDeviceId(appContext))));
        } catch (Exception decryptException) {}

        Bundle bundleArgs = getArguments();
        if (bundleArgs != null) {
            // A bundle without "FromWhichPage" leaves fromPage null; only a missing bundle gives
            // "".
            fromPage = bundleArgs.getString("FromWhichPage");
        } else {
            fromPage = "";
        }

        RelativeLayout headerLayout = (RelativeLayout)rootView.findViewById(R.id.rlay_header);
        TextView headerText = (TextView)rootView.findViewById(R.id.text_header);
        accountList = (RecyclerView)rootView.findViewById(R.id.recycle_account_list);
        transactLayout = (LinearLayout)rootView.findViewById(R.id.llay_transact_accts);
        depositLayout = (LinearLayout)rootView.findViewById(R.id.llay_deposti_accts);
        loanLayout = (LinearLayout)rootView.findViewById(R.id.llay_loan_accts);
        closedAccountsLayout = (LinearLayout)rootView.findViewById(R.id.llay_closed_accts);
        transactText = (TextView)rootView.findViewById(R.id.text_transact_accts);
        depositText = (TextView)rootView.findViewById(R.id.text_depost_accts);
        loanText = (TextView)rootView.findViewById(R.id.text_loan_accts);
        closedText = (TextView)rootView.findViewById(R.id.text_closed_accts);
        closedText.setText(R.string.closed_inop_accts);
        emptyTextView = (TextView)rootView.findViewById(R.id.emptyText);
        contentLayout = (LinearLayout)rootView.findViewById(R.id.lay2);

        RelativeLayout backButton = (RelativeLayout)rootView.findViewById(R.id.img_back);
        RelativeLayout homeButton = (RelativeLayout)rootView.findViewById(R.id.img_home);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        transactLayout.setOnClickListener(this);
        depositLayout.setOnClickListener(this);
        loanLayout.setOnClickListener(this);
        closedAccountsLayout.setOnClickListener(this);

        // Applied before the colours below, which use the same themeColor.
        uiHelper.applyTheme(appContext,themeColor);

        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        // The initial colouring marks the transaction tab as selected, matching the selectedTab
        // set on first load below.
        transactLayout.setBackgroundColor(getResources().getColor(R.color.white));
        transactText.setTextColor(getResources().getColor(R.color.black));
        depositLayout.setBackgroundColor(Color.parseColor(themeColor));
        loanLayout.setBackgroundColor(Color.parseColor(themeColor));
        closedAccountsLayout.setBackgroundColor(Color.parseColor(themeColor));

        // Writing the constant first keeps this check working when bankId is still null after a
        // failed decryption. setMargins takes pixels, so the 10 is not scaled for screen density.
        if ("FNCB".equalsIgnoreCase(bankId)) {
            LinearLayout.LayoutParams depositParams = (LinearLayout.LayoutParams)depositLayout.getLayoutParams();
            depositParams.setMargins(10, 0, 0, 0);
            depositLayout.setLayoutParams(depositParams);

            LinearLayout.LayoutParams closedParams = (LinearLayout.LayoutParams)closedAccountsLayout.getLayoutParams();
            closedParams.setMargins(10, 0, 0, 0);
            closedAccountsLayout.setLayoutParams(closedParams);

            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
            contentParams.setMargins(0, 10, 0, 0);
            contentLayout.setLayoutParams(contentParams);
        }

        headerText.setText(getString(R.string.acc_summary));

        // After a pause, restore the previously selected tab instead of reloading
        if(resumeState.isEmpty() || resumeState.equalsIgnoreCase("1")) {
            // First creation, or a resumeState of "1": parse the cached response and show the
            // transaction tab.
            selectedTab="transaction_acc";
            loadAccounts();
        }else{
            highlightTab(selectedTab);
        }


        return rootView;
    }

    @Override
    public void onDestroy() {
        // Both dialogs are closed so neither outlives the fragment that owns their listeners.
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();
        if (networkReceiver != null) {
            // The context from onAttach is the host activity, so this unregisters from the same
            // context used for registration in onCreateView.
            getActivity().unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Set when the fragment leaves the screen, for example when it is replaced by a details
        // fragment, so the next onCreateView restores selectedTab from the cached arrays.
        resumeState="2";
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
