/*
 * Shows one account's details and its statement list, using a JSON string passed in the arguments
 * under "json_response". onCreateView decrypts the stored bank id, customer id and IMEI, binds the
 * views, and then fills them from that JSON. The fields are filled only when its "imeiNumber"
 * matches the decrypted IMEI; otherwise an error dialog is shown. The bottom navigation either
 * shows the statement panel or swaps in an account selection fragment. responseCallback handles a
 * later server reply: it shows an ERROR or ALERT dialog, or rebuilds the transaction list from
 * JSON. Dialogs report back through statusCallback, which pops the back stack.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.altetix.cscb.cscb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassbookFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach before anything else runs, and used by every callback and dialog, so it is
     * null until the fragment is attached.
     */
    private Context context;
    /**
     * Read from preferences and passed to Color.parseColor, which throws IllegalArgumentException
     * for a string it cannot parse.
     */
    private String themeColor;
    private TextView emptyText;
    private TextView maturityDateText;
    private TextView maturityAmountText;
    private TextView maturityDateDisplay;
    private TextView maturityAmountDisplay;
    private TextView accountNumberText;
    private TextView accountNameText;
    private TableRow micrRow;
    private TextView micrText;
    private TextView ifscText;
    private TableRow ifscRow;
    private TextView accountTypeText;
    private TextView branchCodeText;
    private TextView branchAddressText;
    private TextView interestRateText;
    private TextView clearedBalanceText;
    private TextView unclearedBalanceText;
    private TextView addressText;
    private RelativeLayout detailsLayout;
    private String jsonResponse;
    private RelativeLayout statementLayout;
    private FragmentNavigator2 navigator;
    private UiHelper accountHelper;
    private RecyclerView transactionList;
    BottomNavigationView navigationView;
    /**
     * Decrypted in onCreateView and compared, ignoring case, with the JSON "imeiNumber" before any
     * details are shown.
     */
    private String imei;
    private int loadCount;
    /**
     * fromDate and toDate hold the account's "fromDate" and "toDate" values, reformatted from
     * yyyy-MM-dd to dd-MM-yyyy.
     */
    String customerId, fromDate, toDate;
    private String bankId;
    private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Returning true marks the item as selected. Any other item id returns false, so it is
            // not selected.
            switch (item.getItemId()) {
                case R.id.navigation_passbook:
                    statementLayout.setVisibility(View.VISIBLE);
                    detailsLayout.setVisibility(View.GONE);
                    return true;
                case R.id.navigation_changeaccount:
                    // prepareFragment runs before the replace is committed, so the new fragment is
                    // set up before it takes over the frame1 container.
                    AccountSelectFragment fragment = new AccountSelectFragment();
                    navigator.prepareFragment(context, fragment);
                    getFragmentManager().beginTransaction().replace(R.id.frame1, fragment).commit();
                    return true;
            }
            return false;
        }
    };

    /**
     * Passed to every dialog shown here, and its result pops this fragment off the back stack. It
     * calls getActivity(), so it relies on the fragment still being attached.
     */
    private final StringCallback statusCallback = new StringCallback() {
        @Override
        public void accept(String result) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    private final ApiResponseListener responseCallback = new ApiResponseListener() {
        @Override
        public void onError(String output) {
            // The progress dialog is dismissed before the error dialog is shown.
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(statusCallback, accountHelper, themeColor, context, output, "ERROR");
        }

        @Override
        public void onResponse(String input, String outputMessage) {
            // parts[1] is the text after the first space. The ALERT branches show it, or the whole
            // response when it has no space.
            String[] parts = input.split(" ", 2);
            // Only a short prefix is used to classify the reply, so ERROR or ALERT appearing later
            // in a JSON body is not matched. For "ALERT: SESSION TIMEOUT", the prefix is "ALERT:
            // ", which takes the LOGOUT branch with the message "SESSION TIMEOUT".
            String responseCode;
            if (input.length() > 0) {
                // Both branches take the first five characters of a five-character input. Longer
                // input takes up to seven characters, and shorter input is used whole.
                responseCode = input.length() == 5 ? input.substring(0, 5) : input.substring(0, Math.min(7, input.length()));
            } else {
                responseCode = input;
            }

            if (responseCode.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(statusCallback, accountHelper, themeColor, context, input, "ERROR");
            } else if (responseCode.toLowerCase().contains("ALERT".toLowerCase())) {
                // These two markers are searched in the whole input, not just the prefix, and they
                // select the LOGOUT dialog type.
                if (input.contains("BAD REQUEST") || input.contains("SESSION TIMEOUT")) {
                    DialogHelper.showResponseWithBankError(statusCallback, accountHelper, themeColor, context, (parts.length > 1 ? parts[1] : input).replace(":", ""), "LOGOUT");
                } else {
                    DialogHelper.showResponseWithBankError(statusCallback, accountHelper, themeColor, context, (parts.length > 1 ? parts[1] : input).replace(":", ""), "ALERT");
                }
            } else {
                // Any reply that is neither ERROR nor ALERT is parsed as a statement. A missing
                // key in any item throws JSONException, which abandons the whole list, so the
                // adapter is not replaced.
                try {
                    ArrayList<TransactionItem> transactions = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(input);
                    JSONArray statuscheckjson = jsonObject.getJSONArray("AccountStatementDTO");

                    // The empty-state text is shown only when the array has no entries.
                    if (statuscheckjson.length() > 0) {
                        emptyText.setVisibility(View.GONE);
                        for (int i = 0; i < statuscheckjson.length(); i++) {
                            TransactionItem transactionItem = new TransactionItem();
                            JSONObject jo = statuscheckjson.getJSONObject(i);

                            transactionItem.setValueDate(jo.getString("valueDate").trim());
                            transactionItem.setNarration(jo.getString("narration").trim());
                            transactionItem.setCreditAmount(jo.getString("creditAmount").trim());
                            transactionItem.setDebitAmount(jo.getString("debitAmount").trim());
                            transactionItem.setBalance(jo.getString("balance").trim());
                            transactions.add(transactionItem);
                        }
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    LinearLayoutManager LayoutManager = new LinearLayoutManager(context);
                    transactionList.setLayoutManager(LayoutManager);
                    transactionList.setHasFixedSize(true);
                    StatementAdapter statementAdapter = new StatementAdapter(transactions, context);
                    transactionList.setAdapter(statementAdapter);
                } catch (JSONException e) {
                    e.getMessage();
                }

            }
            // Reached after all three branches, including a swallowed JSON error, so the progress
            // dialog is always dismissed when a response arrives.
            DialogHelper.dismissProgressDialog();
        }
    };

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach, so the context is set before the superclass handles the
        // attach.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            // Back pops this fragment, while home finishes the whole activity.
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (id == R.id.img_home) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_passbook, container, false);

        // New helpers are made each time the view is created, so they live as long as this view.
        navigator = new FragmentNavigator2();
        accountHelper = new UiHelper();
        loadCount = 0;
        AppPreferences.initPrefs(context);
        themeColor = AppPreferences.getHeaderlight(context);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // All three values use the same key, derived from the stored Android id and the hashed
            // device id. One try covers all three, so a failure skips the rest. On a first
            // creation imei then stays null, and loadAccountDetails shows the error dialog.
            bankId = cryptoHelper.decrypt(AppPreferences.getBankId(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            customerId = cryptoHelper.decrypt(AppPreferences.getCifnumber(context),CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            imei = cryptoHelper.decrypt(AppPreferences.getMobileimei(context),CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
        } catch (Exception e) {
        }

        RelativeLayout backButton = root.findViewById(R.id.img_back);
        statementLayout = root.findViewById(R.id.rlay_display_statment_list);
        detailsLayout = root.findViewById(R.id.rlayDetails);
        transactionList = root.findViewById(R.id.recycler_listtransaction);
        RelativeLayout headerLayout = root.findViewById(R.id.rlay_header);
        TextView AccountDetailsHeaderText = root.findViewById(R.id.text_header);
        accountNameText = root.findViewById(R.id.text_username);
        accountNumberText = root.findViewById(R.id.text_accountno);
        branchCodeText = root.findViewById(R.id.text_branchcode_display);
        branchAddressText = root.findViewById(R.id.text_branaddress_display);
        interestRateText = root.findViewById(R.id.text_interestrate_display);
        maturityDateDisplay = root.findViewById(R.id.matruirtydate_display);
        maturityAmountDisplay = root.findViewById(R.id.maturity_amount_display);
        maturityDateText = root.findViewById(R.id.matruirtydate);
        maturityAmountText = root.findViewById(R.id.maturityamt);
        clearedBalanceText=root.findViewById(R.id.clearedamt_display);
        unclearedBalanceText = root.findViewById(R.id.unclearedbalance_display);
        addressText=root.findViewById(R.id.text_address_display);
        accountTypeText = root.findViewById(R.id.text_account_type_display);
        micrRow = root.findViewById(R.id.table_micrcode);
        micrText = root.findViewById(R.id.text_micr_display);
        ifscRow= root.findViewById(R.id.table_ifsccode);
        ifscText = root.findViewById(R.id.text_ifsc_code_display);
        navigationView = root.findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(navigationListener);
        // themeColor must parse here, or view creation fails.
        navigationView.setBackgroundColor(Color.parseColor(themeColor));
        TextView lastTenTransactionHeading = root.findViewById(R.id.text_lastten_Trans);
        TextView unclearedBalanceLabel = root.findViewById(R.id.unclearedbalance);
        TextView clearedBalanceLabel = root.findViewById(R.id.clearedbalance);
        emptyText = root.findViewById(R.id.emptyText);
        RelativeLayout homeButton = root.findViewById(R.id.img_home);
        TableRow unclearedBalanceRow=root.findViewById(R.id.table_unclared);
        accountHelper.applyTheme(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor) );
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        AccountDetailsHeaderText.setText(getString(R.string.account_details));

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments jsonResponse keeps its previous value, which is null on a first
            // creation.
            jsonResponse = args.getString("json_response");
        }

        // Called after every view is found, because it writes into them.
        loadAccountDetails();
        Color.parseColor(themeColor);
        return root;
    }

    /**
     * Requires the keys "AccountStatementDTO", "accountDetails" and "imeiNumber", read with get
     * methods that throw. The JSONException is swallowed, so a missing key leaves the views empty
     * and shows no dialog.
     */
    private void loadAccountDetails() {
        ArrayList<TransactionItem> transactions;
        try {
            transactions = new ArrayList<>();
            JSONObject top = new JSONObject(jsonResponse);
            JSONArray statuscheckjson = top.getJSONArray("AccountStatementDTO");
            JSONObject userjsonobject = top.getJSONObject("accountDetails");
            // Nothing is filled unless the response belongs to this device's decrypted IMEI.
            if (top.getString("imeiNumber").equalsIgnoreCase(imei)) {
                accountNameText.setText(userjsonobject.optString("accountHolderName"));
                String accountNumber  =userjsonobject.optString("accountNumber");
                accountNumber = UiHelper.formatDisplayValue(accountNumber);
                accountNumberText.setText(accountNumber);
                accountTypeText.setText(userjsonobject.optString("accountType"));
                Date date;
                // A missing date key gives "", which makes parse throw ParseException. A failure
                // on fromDate also skips toDate, and both keep their earlier values.
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(userjsonobject.optString("fromDate"));
                    fromDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(userjsonobject.optString("toDate"));
                    toDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
                } catch (ParseException e) {}
                // branchCode is read with optString, so a missing key leaves that part blank.
                // The customerAddress keys below behave the same way.
                branchCodeText.setText(getString(R.string.text_branchcode_display, userjsonobject.optString("branchName"),userjsonobject.optString("branchCode")));
                branchAddressText.setText(getString(R.string.text_branaddress_display, userjsonobject.optString("branchAddress1"),userjsonobject.optString("branchAddress2"), userjsonobject.optString("branchAddress3"),userjsonobject.optString("branchAddress4")));
                unclearedBalanceText.setText(userjsonobject.optString("unclearedBalance"));
                clearedBalanceText.setText(userjsonobject.optString("clearedBalance"));
                accountNumberText.setText(accountNumber);
                String tomRate =userjsonobject.optString("tomRate");
                tomRate = UiHelper.formatDisplayValue(tomRate);
                interestRateText.setText(getString(R.string.interestrate_perc,tomRate));
                // The MICR row is made visible only for a non-empty code; otherwise it keeps the
                // visibility set by the layout.
                if(!userjsonobject.optString("micrCode").equalsIgnoreCase("")) {
                    String micrCode = userjsonobject.optString("micrCode");
                    micrRow.setVisibility(View.VISIBLE);
                    micrText.setText(micrCode);
                }
                // The IFSC row follows the same rule as the MICR row.
                if(!userjsonobject.optString("ifscCode").equalsIgnoreCase("") && userjsonobject.optString("ifscCode")!=null)
                {
                    String ifscCode = userjsonobject.optString("ifscCode");
                    ifscRow.setVisibility(View.VISIBLE);
                    ifscText.setText(ifscCode);
                }
                addressText.setText(getString(R.string.text_address_display, userjsonobject.optString("customerAddress1"),userjsonobject.optString("customerAddress2"),userjsonobject.optString("customerAddress3"),userjsonobject.optString("customerAddress4")));
                // Builds the items in the same way as responseCallback does. A missing item key
                // throws before the adapter is set, but the detail fields above stay filled.
                if (statuscheckjson.length() > 0) {
                    emptyText.setVisibility(View.GONE);
                    for (int i = 0; i < statuscheckjson.length(); i++) {
                        TransactionItem transactionItem= new TransactionItem();
                        JSONObject jo = statuscheckjson.getJSONObject(i);

                        transactionItem.setValueDate(jo.getString("valueDate").trim());
                        transactionItem.setNarration(jo.getString("narration").trim());
                        transactionItem.setCreditAmount(jo.getString("creditAmount").trim());
                        transactionItem.setDebitAmount(jo.getString("debitAmount").trim());
                        transactionItem.setBalance(jo.getString("balance").trim());
                        transactions.add(transactionItem);
                    }
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }
                // A new adapter replaces the old one, so the list shows only this response's
                // transactions.
                LinearLayoutManager LayoutManager = new LinearLayoutManager(context);
                transactionList.setLayoutManager(LayoutManager);
                transactionList.setHasFixedSize(true);
                StatementAdapter statementAdapter = new StatementAdapter(transactions, context);
                transactionList.setAdapter(statementAdapter);
            } else {
                DialogHelper.showResponseWithBankError(statusCallback, accountHelper, themeColor, context, getString(R.string.somethingwrongdata),"ERROR");
            }
        } catch (JSONException e) {
        }
    }

}
