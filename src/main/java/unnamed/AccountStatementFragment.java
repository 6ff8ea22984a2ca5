/*
 * Shows an account statement built from a JSON response passed in the fragment arguments.
 * onCreateView decrypts the stored bank code and device identifier, binds the views, reads the
 * arguments, sets the header and the initial balance labels, and then calls populateDetails.
 * populateDetails fills the transaction RecyclerView, and it fills the account detail table only
 * when the response's imeiNumber matches the device value. toggleState is shared by onCreateView
 * and toggleStatementList and records the visible panel: 0 for the detail table, 1 for the
 * transaction list. onAttach must run first, because context is used from onCreateView onward.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountStatementFragment extends Fragment implements View.OnClickListener {
    /**
     * Written only by populateDetails: the display form of the statement's from and to dates, or
     * the raw response values if parsing fails.
     */
    String formattedFromDate, formattedToDate;
    private Context context;
    private RelativeLayout statementListLayout;
    private TableLayout userDetailsLayout;
    private TextView accountNumber, dateRangeText, branchCodeText, accountTypeText, availableBalanceLabel,
            branchAddressText, interestRateText, maturityDateText, maturityAmountText,
            maturityDateLabel, maturityAmountLabel, unclearedBalanceText, emptyText,
            clearedBalanceLabel, clearedBalanceText, customerAddressText, micrText, ifscText, userName;
    private RecyclerView transactionList;
    private TableRow micrRow, ifscRow,
            dateRangeRow;
    TableRow unclearedRow;
    private ImageView openStateIcon, closeStateIcon;
    /**
     * 0 while the detail table is shown and 1 while the transaction list is shown;
     * toggleStatementList flips between the two.
     */
    private int toggleState;
    /**
     * jsonResponse, listKey and the maturity values come from the arguments in onCreateView, and
     * bankCode and deviceImei come from decryption. populateDetails may overwrite maturityDate and
     * maturityAmount for some bank codes.
     */
    private String jsonResponse, bankCode, maturityDate, maturityAmount, listKey, deviceImei, themeColor;
    private NestedScrollView scrollView;
    private AppUtils utils;
    /**
     * Given to the error dialog. It ignores the message and pops the back stack when the dialog
     * calls it, so the user returns to the previous screen.
     */
    private final ErrorListener backCallback = errMsg -> {
        getActivity().getSupportFragmentManager().popBackStack();
    };

    /**
     * Parses jsonResponse in one pass. It builds the transaction list from AccountStatementDTO and
     * then fills the detail views from accountDetails. Any missing required key raises
     * JSONException, which is handled by the single catch at the end.
     */
    private void populateDetails() {
        ArrayList<TransactionItem> transactionArrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray jsonArrayDetails = jsonObject.getJSONArray("AccountStatementDTO");

            if (jsonArrayDetails.length() > 0) {
                emptyText.setVisibility(View.GONE);
                // Mini-statement mode caps the rows at 10. For example, 25 entries give 10 rows
                // and 7 entries give 7; any other listKey shows every entry.
                int limit = 0;
                if (listKey.equalsIgnoreCase("last10transaction")) {
                    if (jsonArrayDetails.length() <= 10) {
                        limit = jsonArrayDetails.length();
                    } else {
                        limit = 10;
                    }
                } else {
                    limit = jsonArrayDetails.length();
                }
                for (int i = 0; i < limit; i++) {
                    TransactionItem transactionItem = new TransactionItem();
                    JSONObject jsonObject1 = jsonArrayDetails.getJSONObject(i);
                    transactionItem.setValueDate(jsonObject1.getString("valueDate").trim());
                    transactionItem.setNarration(jsonObject1.getString("narration").trim());
                    transactionItem.setCreditAmount(jsonObject1.getString("creditAmount").trim());
                    transactionItem.setDebitAmount(jsonObject1.getString("debitAmount").trim());
                    transactionItem.setBalance(jsonObject1.getString("balance").trim());
                    transactionArrayList.add(transactionItem);
                }
            } else {
                // The adapter below is still attached, with an empty list, so the RecyclerView is
                // always reset.
                emptyText.setVisibility(View.VISIBLE);
            }
            // The list is attached before accountDetails is read, so transactions stay visible
            // even if the detail parsing later throws.
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
            transactionList.setLayoutManager(layoutManager1);
            transactionList.setHasFixedSize(true);
            StatementAdapter adapter = new StatementAdapter(transactionArrayList, context);
            transactionList.setAdapter(adapter);
            // getJSONObject throws when accountDetails is absent, which ends in the toast rather
            // than the error dialog.
            JSONObject jsonObject1 = jsonObject.getJSONObject("accountDetails");
            Log.i("RR", "accountDetails received");
            String ImeiNo = jsonObject.optString("imeiNumber");
            // The detail table is filled only on a case-insensitive match. optString yields an
            // empty string for a missing key, and a null deviceImei never matches, so either case
            // leads to the error dialog.
            if (ImeiNo.equalsIgnoreCase(deviceImei)) {
                userName.setText(jsonObject1.optString("accountHolderName"));
                String accountNo = AppUtils.formatValue(jsonObject1.optString("accountNumber"));
                accountNumber.setText(accountNo);
                accountTypeText.setText(jsonObject1.optString("accountType"));
                try {
                    // Converts the server's yyyy-MM-dd form to dd-MM-yyyy for display. On a
                    // ParseException the raw response values are used in the range text.
                    Date fromDate = new SimpleDateFormat("yyyy-MM-dd").parse(jsonObject1.optString("fromDate"));
                    formattedFromDate = new SimpleDateFormat("dd-MM-yyyy").format(fromDate);
                    Date Todate = new SimpleDateFormat("yyyy-MM-dd").parse(jsonObject1.optString("toDate"));
                    formattedToDate = new SimpleDateFormat("dd-MM-yyyy").format(Todate);
                } catch (ParseException e) {
                    formattedFromDate = jsonObject1.optString("fromDate");
                    formattedToDate = jsonObject1.optString("toDate");
                }
                dateRangeText.setText(getString(R.string.text_fromtodate, formattedFromDate, formattedToDate));
                // branchCode is read with getString, so a missing value throws and skips the rest
                // of the table. The other fields use optString and fall back to empty text.
                branchCodeText.setText(getString(R.string.text_branchcode_display, jsonObject1.optString("branchName"), jsonObject1.getString("branchCode")));
                branchAddressText.setText(getString(R.string.text_branaddress_display, jsonObject1.optString("branchAddress1"), jsonObject1.optString("branchAddress2"), jsonObject1.optString("branchAddress3"), jsonObject1.optString("branchAddress4")));
                unclearedBalanceText.setText(jsonObject1.optString("unclearedBalance"));
                clearedBalanceText.setText(jsonObject1.optString("clearedBalance"));
                accountNumber.setText(jsonObject1.optString("accountNumber"));
                String tomRate = AppUtils.formatValue(jsonObject1.optString("tomRate"));
                interestRateText.setText(getString(R.string.interestrate_perc, tomRate));

                // The MICR row is shown only for this bank code and only when a code is present;
                // otherwise it keeps its layout visibility.
                if (bankCode.equalsIgnoreCase("AJMSB")) {
                    if (!jsonObject1.optString("micrCode").equalsIgnoreCase("")) {
                        micrRow.setVisibility(View.VISIBLE);
                        micrText.setText(jsonObject1.optString("micrCode"));
                    }
                }
                String accType = jsonObject1.optString("accountType");
                // Sets the labels again after onCreateView. For codes outside this group, the
                // label comes from the response's balanceLabel when present, otherwise from the
                // default string, and the uncleared row is hidden.
                if (bankCode.equalsIgnoreCase("BLRY") || bankCode.equalsIgnoreCase("MCUB") || bankCode.equalsIgnoreCase("KSCAB")) {
                    availableBalanceLabel.setText(getString(R.string.Available_Balance));
                    clearedBalanceLabel.setText(getString(R.string.currentbalance));
                }else{
                    if (jsonObject1.has("balanceLabel")) {
                        clearedBalanceLabel.setText(jsonObject1.optString("balanceLabel"));
                    } else {
                        clearedBalanceLabel.setText(getString(R.string.outstandingbaal));
                    }
                    unclearedRow.setVisibility(View.GONE);
                }

                // The IFSC row becomes visible only for a non-empty code.
                if (!jsonObject1.optString("ifscCode").equalsIgnoreCase("") && jsonObject1.optString("ifscCode") != null) {
                    ifscRow.setVisibility(View.VISIBLE);
                    ifscText.setText(jsonObject1.optString("ifscCode"));
                }

                // For these codes the maturity values come from accountDetails, replacing the
                // argument values. They stay hidden when the date is empty or the all-zero string
                // "00-00-0000".
                if (bankCode.equalsIgnoreCase("BLRY") || bankCode.equalsIgnoreCase("KSCAB")) {
                    maturityDate = jsonObject1.optString("matDate");
                    maturityAmount = jsonObject1.optString("matAmount");
                    if (maturityDate != null && !maturityDate.equalsIgnoreCase("") && !maturityDate.isEmpty() && !maturityDate.equalsIgnoreCase("00-00-0000")) {
                        maturityDateText.setText(maturityDate);
                        maturityDateText.setVisibility(View.VISIBLE);
                        maturityDateLabel.setVisibility(View.VISIBLE);
                        maturityAmountText.setText(maturityAmount);
                        maturityAmountText.setVisibility(View.VISIBLE);
                        maturityAmountLabel.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Other codes use the values taken from the arguments and show them only when
                    // both are non-empty.
                    if (maturityDate != null && !maturityDate.equalsIgnoreCase("") && !maturityDate.isEmpty() && maturityAmount != null && !maturityAmount.equalsIgnoreCase("") && !maturityAmount.isEmpty()) {
                        maturityDateText.setText(maturityDate);
                        maturityDateText.setVisibility(View.VISIBLE);
                        maturityDateLabel.setVisibility(View.VISIBLE);
                        maturityAmountText.setText(maturityAmount);
                        maturityAmountText.setVisibility(View.VISIBLE);
                        maturityAmountLabel.setVisibility(View.VISIBLE);
                    } else if (bankCode.equalsIgnoreCase("AJMSB")) {
                        // Fallback for this code: reads a date from the top-level response under
                        // the key spelled "matuirtyDate" and shows only the date, not the amount.
                        maturityDate = jsonObject.optString("matuirtyDate");
                        if (maturityDate != null && !maturityDate.equalsIgnoreCase("") && !maturityDate.isEmpty()) {
                            maturityDateText.setText(maturityDate);
                            maturityDateText.setVisibility(View.VISIBLE);
                            maturityDateLabel.setVisibility(View.VISIBLE);
                        }
                    }
                }
                customerAddressText.setText(getString(R.string.text_address_display, jsonObject1.optString("customerAddress1"), jsonObject1.optString("customerAddress2"), jsonObject1.optString("customerAddress3"), jsonObject1.optString("customerAddress4")));
            } else {
                DialogHelper.showResponseWithBankError(backCallback, utils, themeColor,context, getString(R.string.somethingwrongdata), "ERROR");
            }
        } catch (JSONException exception) {
            Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call switches panels and scrolls to the top. For example, from state 0 it shows the
     * list and close icon, hides the details and moves to state 1; the next call restores the
     * details and state 0.
     */
    private void toggleStatementList() {
        if (toggleState == 0) {
            Toast.makeText(context, "Please Wait, Loading ..", Toast.LENGTH_SHORT).show();
            scrollView.fullScroll(View.FOCUS_UP);
            closeStateIcon.setVisibility(View.VISIBLE);
            openStateIcon.setVisibility(View.GONE);
            statementListLayout.setVisibility(View.VISIBLE);
            userDetailsLayout.setVisibility(View.GONE);
            toggleState = toggleState + 1;
        } else {
            scrollView.fullScroll(View.FOCUS_UP);
            closeStateIcon.setVisibility(View.GONE);
            openStateIcon.setVisibility(View.VISIBLE);
            statementListLayout.setVisibility(View.GONE);
            userDetailsLayout.setVisibility(View.VISIBLE);
            toggleState = 0;
        }
    }

    /**
     * Keeps the host context for later use; onCreateView and populateDetails depend on it being
     * set here first.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Dispatches on view id: back pops the back stack, the transaction row toggles the panels, and
     * home finishes the whole activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (id == R.id.rlay_click_transaction) {
            toggleStatementList();
        } else       if (id == R.id.img_home) {
            getActivity().finish();
        }
    }

    /**
     * The order matters: preferences and the decrypted values are read first, views are bound,
     * arguments are read, labels are set, and populateDetails runs last, once every view field and
     * argument it reads is in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_accountdetailed_statement, container, false);
        utils = new AppUtils();
        toggleState = 0;
        // Preferences are initialized before the theme color and encrypted values are read from
        // them.
        AppPreferences.initialize(context);
        themeColor = AppPreferences.getThemeColor(context);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // bankCode and deviceImei are decrypted with the same derived key. If decryption
            // throws, an unset bankCode becomes empty and deviceImei stays null.
            bankCode = cryptoHelper.decrypt(AppPreferences.getBankId(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.encodeKey(AppUtils.getDeviceKey(context))));
            deviceImei = cryptoHelper.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.encodeKey(AppUtils.getDeviceKey(context))));
        } catch (Exception e) {
            if (bankCode == null) {
                bankCode = "";
            }
        }
        RelativeLayout backImageView = view.findViewById(R.id.img_back);
        userDetailsLayout = view.findViewById(R.id.rlay_display_user_details);
        statementListLayout = view.findViewById(R.id.rlay_display_statment_list);
        openStateIcon = view.findViewById(R.id.img_open_state);
        closeStateIcon = view.findViewById(R.id.img_close_state);
        transactionList = view.findViewById(R.id.recycler_listtransaction);
        RelativeLayout headerLayout = view.findViewById(R.id.rlay_header);
        TextView headerText = view.findViewById(R.id.text_header);
        userName = view.findViewById(R.id.text_username);
        accountNumber = view.findViewById(R.id.text_accountno);
        dateRangeText = view.findViewById(R.id.text_daterange);
        branchCodeText = view.findViewById(R.id.text_branchcode_display);
        branchAddressText = view.findViewById(R.id.text_branaddress_display);
        interestRateText = view.findViewById(R.id.text_interestrate_display);
        maturityDateText = view.findViewById(R.id.matruirtydate_display);
        maturityAmountText = view.findViewById(R.id.maturity_amount_display);
        maturityAmountLabel = view.findViewById(R.id.maturityamt);
        maturityDateLabel = view.findViewById(R.id.matruirtydate);
        clearedBalanceText = view.findViewById(R.id.clearedamt_display);
        unclearedBalanceText = view.findViewById(R.id.unclearedbalance_display);
        customerAddressText = view.findViewById(R.id.text_address_display);
        accountTypeText = view.findViewById(R.id.text_account_type_display);
        micrRow = view.findViewById(R.id.table_micrcode);
        micrText = view.findViewById(R.id.text_micr_display);
        ifscRow = view.findViewById(R.id.table_ifsccode);
        ifscText = view.findViewById(R.id.text_ifsc_code_display);
        dateRangeRow = view.findViewById(R.id.tablerow_datarange);
        TextView lasttentransactionText = view.findViewById(R.id.text_lastten_Trans);
        availableBalanceLabel = view.findViewById(R.id.unclearedbalance);
        clearedBalanceLabel = view.findViewById(R.id.clearedbalance);
        emptyText = view.findViewById(R.id.emptyText);
        RelativeLayout openState = view.findViewById(R.id.rlay_click_transaction);
        RelativeLayout home = view.findViewById(R.id.img_home);
        scrollView = view.findViewById(R.id.nestedscrollview);
        unclearedRow = view.findViewById(R.id.table_unclared);

        // themeColor goes to Color.parseColor, which throws IllegalArgumentException for an
        // unparseable color string.
        utils.applyThemeColor(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        lasttentransactionText.setTextColor(Color.parseColor(themeColor));
        backImageView.setOnClickListener(this);
        openState.setOnClickListener(this);
        home.setOnClickListener(this);

        // Trims the maturity values so later emptiness checks see blank strings as empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            jsonResponse = bundle.getString("json_response");
            maturityDate = bundle.getString("matDate").trim();
            maturityAmount = bundle.getString("matAmount").trim();
            listKey = bundle.getString("ListKey");
        }
        // Mini-statement mode shows only the list and hides the toggle row. toggleState is set to
        // 1 so it matches the list being visible.
        if (listKey.equalsIgnoreCase("last10transaction")) {
            headerText.setText(getString(R.string.mini_statment));
            userDetailsLayout.setVisibility(View.GONE);
            openState.setVisibility(View.GONE);
            statementListLayout.setVisibility(View.VISIBLE);
            toggleState = toggleState + 1;
        } else {
            headerText.setText(getString(R.string.view_statment));
        }
        // These labels are provisional; populateDetails sets them again once the response has been
        // read, and its values win.
        if ((bankCode.equalsIgnoreCase("BLRY")) || bankCode.equalsIgnoreCase("KSCAB")) {
            availableBalanceLabel.setText(getString(R.string.Available_Balance));
            clearedBalanceLabel.setText(getString(R.string.currentbalance));
        }else{
            clearedBalanceLabel.setText(getString(R.string.outstandingbaal));
            unclearedRow.setVisibility(View.GONE);
        }
        // For this bank code the date range row is hidden, even though populateDetails still fills
        // its text.
        if (bankCode.equalsIgnoreCase("AJMSB")) {
            dateRangeRow.setVisibility(View.GONE);
        }
        populateDetails();
        int color = Color.parseColor(themeColor);
        openStateIcon.setColorFilter(color);
        closeStateIcon.setColorFilter(color);
        return view;
    }

}
