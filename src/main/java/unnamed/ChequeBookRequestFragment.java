/*
 * Shows a form for requesting cheque books and sends the chosen values to the server. onCreateView
 * decrypts the stored bank id, customer number, saved-account list and bank settings with a key
 * derived from the device. It then fills four spinners: account, account type, number of books and
 * leaves per book. Each spinner listener writes its choice into a field, and
 * submitChequeBookRequest later reads those fields into a RequestParams for ServerRequestTask.
 * progResponse receives the reply, classifies it as SUCCESS, ALERT or ERROR and shows it through
 * DialogHelper. mResult pops the fragment when the dialog callback reports ERROR.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Cheque Book Request Fragment
 */
public class ChequeBookRequestFragment extends Fragment implements View.OnClickListener {

    // UI Components
    private SpinnerAdapter accountAdapter;
    private Button btnChequeSubmit;
    private TextView textNoOfBook, textNoOfLeavesPerBook, textChequebook;
    private RelativeLayout rlaySpinNoOfBook, rlaySpinNoOfLeaves, rlayChequeDetails;
    List<String> dataforSpinner_No_Of_Book;
    List<String> dataforSpinner_No_Of_Leaves;

    /**
     * Set in onAttach and passed to nearly every later call, so onCreateView and the click
     * handlers depend on attachment having happened first.
     */
    private Context mContext;
    /**
     * selectedAcNo and selectedbranchcode come from the account spinner listener. cstno and
     * encbankId are decrypted in onCreateView and stay null if that decryption throws.
     */
    private String selectedAcNo, cstno, selectedbranchcode, themeClr, encbankId;
    private UiHelper uiHelper;
    private NetworkChecker utilsNetworkCheck;
    /**
     * Stays empty until the leaves spinner reports a selection; submit then falls back to the
     * leaves count stored in AppPreferences.
     */
    private String noOfleavesValue = "";
    /**
     * Sent as the book count unless the books spinner listener overwrites it.
     */
    private String noOfBooks = "1";
    /**
     * noOfLeaves and noOfBook are comma-separated option lists; the default "10" gives a one-item
     * spinner unless the bank settings replace it.
     */
    String noOfLeaves = "10";
    String noOfBook = "10";
    /**
     * Holds the account-type code "01", "02" or "03" set by the type spinner, and is empty until
     * then.
     */
    private String seldAcc = "";


    @Override
    public void onAttach(Context context) {
        // Stored before super so the context is ready for everything that runs after attachment.
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // The fragment is the click listener for the back, home and submit views, so one handler
        // dispatches on the view id.
        int id = v.getId();
        if (id == R.id.btn_cheque_submit) {
            submitChequeBookRequest();
        } else if (id == R.id.img_back) {
            // Back pops only this fragment, while home finishes the whole host activity.
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (id == R.id.img_home) {
            getActivity().finish();
        }
    }

    // Error handling
    private final StringCallback mResult = new StringCallback() {
        @Override
        public void accept(String result) {

            // Compared case-insensitively; any other result leaves the fragment on screen.
            if (result.equalsIgnoreCase("ERROR"))
                getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    private final ApiResponseListener progResponse = new ApiResponseListener() {
        @Override
        public void onError(String error) {
            DialogHelper.dismissProgressDialog();
            // Re-enables the button disabled in submitChequeBookRequest so the user can retry;
            // onSuccess does the same.
            btnChequeSubmit.setEnabled(true);
            DialogHelper.showResponseWithBankError(mResult, uiHelper, themeClr, mContext, error, "ERROR");

        }

        @Override
        public void onSuccess(String encResponse, String result) {

            DialogHelper.dismissProgressDialog();
            // Splits only at the first space, so for "ALERT: Limit reached" strarr is ["ALERT:",
            // "Limit reached"]. The second part is what the ALERT dialog shows.
            String[] strarr = encResponse.split(" ", 2);
            btnChequeSubmit.setEnabled(true);
            String status = encResponse;

            // Narrows status to its leading word: a 5-character response is kept whole, and
            // anything else is cut to at most 7 characters, e.g. "SUCCESS: placed" becomes "SUCCESS" and
            // "ALERT: Limit" becomes "ALERT: ".
            if (status.length() > 0) {
                if (status.length() == 5) {
                    status = status.substring(0, 5);
                } else {
                    status = status.substring(0, Math.min(7, status.length()));
                }
            }

            // Checked in order SUCCESS, ALERT, ERROR against the shortened status only, not the
            // full response.
            if (status.toLowerCase().contains("SUCCESS".toLowerCase())) {
                DialogHelper.showResponseWithBankError(mResult, uiHelper, themeClr, mContext, encResponse, "SUCCESS");
            } else if (status.toLowerCase().contains("ALERT".toLowerCase())) {

                // An ALERT whose full text contains "success" or "Success" is still shown as a
                // SUCCESS dialog.
                if (encResponse.contains("success") || encResponse.contains("Success")) {
                    DialogHelper.showResponseWithBankError(mResult, uiHelper, themeClr, mContext, encResponse, "SUCCESS");
                } else {

                    // Otherwise shows the text after the first word with every colon removed.
                    // "ALERT: Limit: 2" gives "Limit 2", and a reply with no space is shown whole.
                    DialogHelper.showResponseWithBankError(mResult, uiHelper, themeClr, mContext, strarr.length > 1 ? strarr[1].replace(":", "") : encResponse, "ALERT");

                }
            } else if (status.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(mResult, uiHelper, themeClr, mContext, encResponse, "ERROR");
            } else {
                // Any reply matching none of the three words is shown as an ALERT with the raw
                // text.
                DialogHelper.showResponseWithBankError(mResult, uiHelper, themeClr, mContext, encResponse, "ALERT");
            }
        }
    };

    private void submitChequeBookRequest() {
        int netStatus = utilsNetworkCheck.checkConnectivity(mContext);
        // Only a status of 0 goes on to send; any other value shows the netconnect message as an
        // INTERNET dialog.
        if (netStatus == 0) {
            // If the selected account fails validation, nothing is disabled and no request is
            // sent.
            if (!TypeReferenceValidator.validateAccountSelection(selectedAcNo, mContext)) {
                return;
            }
            // Disabled before the request starts so repeated taps cannot send duplicate requests;
            // both progResponse callbacks enable it again.
            btnChequeSubmit.setEnabled(false);
            DialogHelper.showProgressDialog(mContext);

            RequestParams ob = new RequestParams();
            ob.setAccountNo(selectedAcNo);
            ob.setCustomerNo(cstno);
            ob.setBranchCode(selectedbranchcode);
            ob.setAccountType(seldAcc);
            ob.setNoOfBooks(noOfBooks);
            // Uses the spinner choice when there is one, else the leaves count saved in
            // AppPreferences.
            ob.setNoOfLeaves(TextUtils.isEmpty(noOfleavesValue) ? AppPreferences.getNoOfChqueLeaves(mContext) : noOfleavesValue);
            // Runs asynchronously; the outcome arrives only through progResponse.
            new ServerRequestTask(mContext, progResponse
                    , "https://altetix.example/app/getChequeBookRequestDetails_MOB", "getChequeBookRequestDetails_MOB", ob).execute();
        } else {
            DialogHelper.showResponseWithBankError(mResult, uiHelper, themeClr, mContext, getString(R.string.netconnect), "INTERNET");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //retrieving different component from xml view
        View cheqbook_Layout = inflater.inflate(R.layout.frag_cheque_book_request, container, false);
        uiHelper = new UiHelper();
        utilsNetworkCheck = new NetworkChecker();
        // Must run before the AppPreferences getters below read any stored value.
        AppPreferences.initPreferences(mContext);

        // Later passed to Color.parseColor, so it must be a colour string that method accepts or
        // onCreateView throws.
        themeClr = AppPreferences.getHeaderlight(mContext);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // The key comes from the Android id and a hash of the device secret; the same
            // derivation is repeated before each decrypt below. A failure leaves encbankId and
            // cstno null.
            String pKey = CryptoHelper.deriveKey(AppPreferences.getAndroidid(mContext), (UiHelper.hashValue(UiHelper.getDeviceSecret(mContext))));
            encbankId = cryptoHelper.decrypt(AppPreferences.getBankId(mContext), pKey);
            cstno = cryptoHelper.decrypt(AppPreferences.getCifnumber(mContext), pKey);

        } catch (Exception ignored) {

        }

        RelativeLayout rlHeader = (RelativeLayout) cheqbook_Layout.findViewById(R.id.rlay_header);
        TextView tvHeader = (TextView) cheqbook_Layout.findViewById(R.id.text_header);
        RelativeLayout rlBack = (RelativeLayout) cheqbook_Layout.findViewById(R.id.img_back);
        Spinner spinAc = (Spinner) cheqbook_Layout.findViewById(R.id.spin_cheq_bk_req_select_acc);
        tvHeader.setText(getString(R.string.cheq_bk_req));
        btnChequeSubmit = (Button) cheqbook_Layout.findViewById(R.id.btn_cheque_submit);
        RelativeLayout imgHome = (RelativeLayout) cheqbook_Layout.findViewById(R.id.img_home);
        RelativeLayout rlayAccountType = (RelativeLayout) cheqbook_Layout.findViewById(R.id.rlay_accounttype);
        Spinner spinAcType = cheqbook_Layout.findViewById(R.id.spin_acc_type);
        textChequebook = cheqbook_Layout.findViewById(R.id.text_lable_Chequebook);
        textNoOfLeavesPerBook = cheqbook_Layout.findViewById(R.id.text_noofleavesperbook);
        textNoOfBook = cheqbook_Layout.findViewById(R.id.text_noofbook);
        rlaySpinNoOfBook = cheqbook_Layout.findViewById(R.id.rlay_spin_noof_book);
        rlaySpinNoOfLeaves = cheqbook_Layout.findViewById(R.id.rlay_spin_noof_leaves);
        rlayChequeDetails = cheqbook_Layout.findViewById(R.id.rlay_chekquedetauls);
        Spinner spinNoofBooks = cheqbook_Layout.findViewById(R.id.spin_noofbooks);
        Spinner spinnoofleaves = cheqbook_Layout.findViewById(R.id.spin_nofocheques);


        //applying theme color
        uiHelper.applyButtonTheme(btnChequeSubmit, themeClr);
        uiHelper.applyScreenTheme(mContext, themeClr);
        rlHeader.setBackgroundColor(Color.parseColor(themeClr));

        // These three views all route to onClick, which tells them apart by id.
        rlBack.setOnClickListener(this);
        btnChequeSubmit.setOnClickListener(this);
        imgHome.setOnClickListener(this);

        Gson objMapper = new Gson();
        // Encrypted JSON array of saved accounts that feeds the account spinner.
        String encSA = AppPreferences.getSavingAccountnumberlist(mContext);
        try {
            String pKey = CryptoHelper.deriveKey(AppPreferences.getAndroidid(mContext), (UiHelper.hashValue(UiHelper.getDeviceSecret(mContext))));
            String dec = cryptoHelper.decrypt(encSA, pKey);
            // A null or empty result shows a toast and leaves spinAc without an adapter, so no
            // account can be chosen.
            if (dec == null || dec.isEmpty()) {
                Toast.makeText(mContext, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
            } else {
                // Gson builds an ArrayList for a List target through the TypeToken, which the
                // ArrayList cast on the next line relies on.
                List<ItemRecord> accunmlstparse = objMapper.fromJson(dec, new TypeToken<List<ItemRecord>>() {
                }.getType());
                //spinner adapter for selecting account number
                accountAdapter = new AccountSpinnerAdapter(mContext, R.id.txt, (ArrayList<ItemRecord>) accunmlstparse, "CHEQUEBOOK");
                spinAc.setAdapter(accountAdapter);
            }
        } catch (Exception ignored) {
            Toast.makeText(mContext, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        }

        // A null encbankId matches neither bank check, so the default visibilities stay.
        if ("FNCB".equalsIgnoreCase(encbankId)) {
            textChequebook.setVisibility(View.VISIBLE);
        }
        if ("SRGB".equalsIgnoreCase(encbankId)) {
            rlayAccountType.setVisibility(View.GONE);
        }

        // Labels are turned into codes by the listener below, not by the adapter.
        List<String> dataforAcctype = new ArrayList<>();
        dataforAcctype.add("Saving Account");
        dataforAcctype.add("Current Account");
        dataforAcctype.add("CashCredit/Overdraft/Other");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(mContext, R.layout.layout_spinner, R.id.txt, dataforAcctype);

        spinAcType.setAdapter(dataAdapter);
        spinAcType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                seldAcc = parent.getItemAtPosition(position).toString();
                // "Saving Account" maps to "02" and "Current Account" to "01"; any other label,
                // including the third, maps to "03".
                seldAcc = seldAcc.equalsIgnoreCase("Saving Account") == true ? "02" :
                        seldAcc.equalsIgnoreCase("Current Account") == true ? "01" : "03";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinAc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                ItemRecord itm = (ItemRecord) accountAdapter.getItem(i);
                // The placeholder item whose sort key equals select_ac_no is kept whole. Any other
                // key keeps its first space-separated word, so "12345 Savings" gives "12345".
                selectedAcNo = itm.getSortKey().equalsIgnoreCase(getString(R.string.select_ac_no))
                        ? itm.getSortKey() : (itm.getSortKey().trim().split(" "))[0];
                // The branch code is taken from the item's subtitle.
                selectedbranchcode = itm.getSubtitle();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        String encbankRes = AppPreferences.getBankrespone(mContext);

        try {
            String pKey = CryptoHelper.deriveKey(AppPreferences.getAndroidid(mContext), (UiHelper.hashValue(UiHelper.getDeviceSecret(mContext))));
            // The bank settings are JSON whose "bankURLs" object holds the dropdown flags and
            // option lists.
            String bankRes = cryptoHelper.decrypt(encbankRes, pKey);
            JSONObject bankObj = new JSONObject(bankRes);
            JSONObject banksObj = bankObj.getJSONObject("bankURLs");
            // The leaves flag is read only inside this check, so without the noOfChqueBookDropDown
            // key neither spinner row is shown.
            if (banksObj.has("noOfChqueBookDropDown")) {
                String strbookDropDown = banksObj.optString("noOfChqueBookDropDown");
                if (strbookDropDown.equalsIgnoreCase("Yes")) {
                    rlaySpinNoOfBook.setVisibility(View.VISIBLE);
                    textNoOfBook.setVisibility(View.VISIBLE);
                    // getString throws if the key is missing; the catch below then keeps the
                    // default list and skips the leaves check.
                    noOfBook = banksObj.getString("noOfChqueBook");
                }

                String strleavesDropDown = banksObj.optString("noOfChqueLeavesDropDown");
                if (strleavesDropDown.equalsIgnoreCase("Yes")) {
                    textNoOfLeavesPerBook.setVisibility(View.VISIBLE);
                    rlaySpinNoOfLeaves.setVisibility(View.VISIBLE);
                    noOfLeaves = banksObj.getString("noOfChqueLeaves");
                    Log.i("RR", "noOfleaves" + noOfLeaves);
                }
            }

        } catch (Exception ignored) {

        }
        // Splits the option string on commas, so "10,25,50" becomes three spinner items.
        dataforSpinner_No_Of_Leaves = Arrays.asList(noOfLeaves.split(","));

        ArrayAdapter<String> dataAdaptNoofleaves = new ArrayAdapter<>(mContext, R.layout.layout_spinner, R.id.txt, dataforSpinner_No_Of_Leaves);
        spinnoofleaves.setAdapter(dataAdaptNoofleaves);
        spinnoofleaves.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Overwrites the empty default, so submit sends the chosen leaves count instead of
                // the stored preference.
                noOfleavesValue = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Built the same way as the leaves list, from noOfBook or its default "10".
        dataforSpinner_No_Of_Book = Arrays.asList(noOfBook.split(","));

        ArrayAdapter<String> dataAdaptNoofbooks = new ArrayAdapter<>(mContext, R.layout.layout_spinner, R.id.txt, dataforSpinner_No_Of_Book);
        spinNoofBooks.setAdapter(dataAdaptNoofbooks);

        spinNoofBooks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the default "1" with the chosen entry.
                noOfBooks = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return cheqbook_Layout;
    }

    @Override
    public void onDestroy() {
        // Closes any open dialogs so they do not outlive the fragment.
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        super.onDestroy();
    }
}
