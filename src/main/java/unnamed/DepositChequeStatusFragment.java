/*
 * Implements a screen that asks a server for the deposit status of one cheque and shows the
 * result. onCreateView decrypts the bank code and CIF value, fills the account spinner from an
 * encrypted JSON list kept in preferences, and fills a fixed option spinner. The two spinner
 * listeners keep accountNumber and statusCode current. A submit click reaches requestChequeStatus,
 * which validates the input, shows a progress dialog, disables the button and starts a
 * ServerRequestTask. Its replies go to responseCallback, which either shows a result dialog that
 * calls resetCallback when it closes, or parses cheque details into the result layout.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;

/**
 * One onClick serves the submit, back and home controls, which onCreateView registers with this
 * fragment as their listener.
 */
public class DepositChequeStatusFragment extends Fragment implements View.OnClickListener {
    /**
     * Only the code part of the chosen option, for example "02" for "02:Presented". It is set only
     * by the option spinner's listener and is sent as the cheque option.
     */
    String statusCode;
    Spinner statusSpinner;
    private Context context;
    private TextView branchView;
    private TextView amountView;
    private TextView statusView;
    private RelativeLayout listLayout;
    private RelativeLayout detailsLayout;
    private RelativeLayout optionLayout;
    private Button submitButton;
    private Spinner accountSpinner;
    private EditText chequeNumberInput;
    private TextView chequeNumberView;
    private TextView clearDateView;
    private TextView dateView;
    private TextView postDateView;
    private TextView depositBranchView;
    private UiHelper uiHelper;
    private NetworkChecker networkChecker;
    /**
     * Both values are decrypted in onCreateView. If decryption throws, they keep their earlier
     * values and the error dialog is shown.
     */
    private String bankCode;
    private String cifNumber;
    /**
     * Sort key of the selected ItemRecord, written by the account spinner's listener and sent as
     * the account number.
     */
    private String accountNumber;
    /**
     * Kept as a field so the selection listener can map a spinner position back to its ItemRecord.
     */
    private SpinnerAdapter spinnerAdapter;
    /**
     * Header colour string read from preferences. It is passed to Color.parseColor, which throws
     * IllegalArgumentException for a string it cannot parse.
     */
    private String themeColor;

    /**
     * Runs when a result dialog closes. It clears the cheque number and moves the account spinner
     * back to its first entry. Only for an "ERROR" outcome (case-insensitive) does it also call
     * popBackStack() on the activity's fragment manager.
     */
    private final StringCallback resetCallback = status -> {
        chequeNumberInput.setText("");
        accountSpinner.setSelection(0);
        if (status.equalsIgnoreCase("ERROR")) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };


    @Override
    public void onAttach(Context context) {
        // The stored context is what onCreateView uses for preferences, adapters, dialogs and
        // toasts. This depends on Android calling onAttach before onCreateView.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. A click from any other id does nothing.
        int id = v.getId();
        if (id == R.id.btn_depositchequ_sumbit) {
            requestChequeStatus();
        } else if (id == R.id.img_back) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (id == R.id.img_home) {
            // Home closes the whole activity, not just this fragment.
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_depositchequestatus, container, false);
        uiHelper = new UiHelper();
        networkChecker = new NetworkChecker();
        RelativeLayout headerLayout, backButton, homeButton;
        TextView headerTextView, listOfStandingTextView;

        // Preferences must be initialised before the header colour and the encrypted values are
        // read from them.
        AppPreferences.initialize(context);
        themeColor = AppPreferences.getHeaderlight(context);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // The bank code and CIF value are stored encrypted, with a key derived from the
            // Android ID and the device info. If either decryption throws, the error dialog is
            // shown and its OK leaves the screen.
            bankCode = cryptoHelper.decrypt(AppPreferences.getBankId(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.buildKeyPart(UiHelper.getDeviceInfo(context))));
            cifNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.buildKeyPart(UiHelper.getDeviceInfo(context))));
        } catch (Exception e) {
            DialogHelper.showResponseWithBankError(resetCallback, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
        }


        listOfStandingTextView = v.findViewById(R.id.listofchequestatus);
        listLayout = v.findViewById(R.id.rlay_depositcheqsta_list);
        detailsLayout = v.findViewById(R.id.rlay_depostichecque);
        headerLayout = v.findViewById(R.id.rlay_header);
        headerTextView = v.findViewById(R.id.text_header);
        backButton = v.findViewById(R.id.img_back);
        homeButton = v.findViewById(R.id.img_home);


        accountSpinner = v.findViewById(R.id.spin_acc_number);
        chequeNumberInput = v.findViewById(R.id.edit_cheqno);
        chequeNumberView = v.findViewById(R.id.text_chequenumber_display);
        branchView = v.findViewById(R.id.text_branch_display);
        amountView = v.findViewById(R.id.text_amount_display);
        statusView = v.findViewById(R.id.text_Status_display);
        clearDateView = v.findViewById(R.id.text_cleardate_display);
        dateView = v.findViewById(R.id.text_date_display);
        postDateView = v.findViewById(R.id.text_postdate_display);
        depositBranchView = v.findViewById(R.id.text_cheqbranchdeposit_display);
        submitButton = v.findViewById(R.id.btn_depositchequ_sumbit);
        optionLayout = v.findViewById(R.id.rlay_chequeoption);
        statusSpinner = v.findViewById(R.id.spin_chequeoptions);

        TableRow row3 = v.findViewById(R.id.row3);
        TableRow row4 = v.findViewById(R.id.row4);

        headerTextView.setText(getString(R.string.deposit_cheq_stat));

        uiHelper.styleButton(submitButton, themeColor);
        uiHelper.applyThemeColor(context, themeColor);

        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

        Gson jsonMapper = new Gson();

        // The saving account list is stored encrypted. It is decrypted with the same derived key
        // as the bank code.
        String savingUnlistedAccounts = AppPreferences.getSavingAccountnumberlist(context);


        try {
            String decryptedSavingUnlisted = cryptoHelper.decrypt(savingUnlistedAccounts, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.buildKeyPart(UiHelper.getDeviceInfo(context))));

            // A null or empty decrypted list shows a toast instead of filling the account spinner.
            if (decryptedSavingUnlisted != null && !decryptedSavingUnlisted.isEmpty()) {
                // The anonymous TypeReference subclass carries the generic type List<ItemRecord>,
                // so Gson builds ItemRecord elements rather than generic maps.
                List<ItemRecord> unlistedAccountObjects = jsonMapper.fromJson(decryptedSavingUnlisted, new TypeReference<List<ItemRecord>>() {
                }.getType());
                // The cast relies on Gson building an ArrayList when asked for a List type, which
                // is its default.
                spinnerAdapter = new AccountSpinnerAdapter(context, R.id.txt, (ArrayList<ItemRecord>) unlistedAccountObjects, "DEPOSITBOOK");
                accountSpinner.setAdapter((SpinnerAdapter) spinnerAdapter);
            } else {
                Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            // Any exception from decryption or JSON parsing ends in the same toast.
            Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        }

        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the selected position back to its ItemRecord, whose sort key becomes the
                // account number for the request.
                ItemRecord selectedItem = (ItemRecord) spinnerAdapter.getItem(position);
                accountNumber = selectedItem.getSortKey();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Rows 3 and 4 are hidden for this bank code. Calling equalsIgnoreCase on the literal
        // means a null bankCode simply leaves them visible.
        if ("BLRY".equalsIgnoreCase(bankCode)) {

            row3.setVisibility(View.GONE);
            row4.setVisibility(View.GONE);
        }


        // Each option has the form "code:label", and the listener keeps only the code.
        List<String> stringList = new ArrayList<>();
        stringList.add("01:Stopped");
        stringList.add("02:Presented");
        stringList.add("05:Individual Cheques");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, stringList);
        statusSpinner.setAdapter(adapter);

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                statusCode = parent.getItemAtPosition(position).toString();
                // Splitting at the colon and taking index 0 turns "05:Individual Cheques" into
                // "05".
                statusCode = statusCode.split(":")[0];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return v;

    }


    private void requestChequeStatus() {
        // The request runs only when getConnectionStatus returns 0. Any other value shows the
        // "INTERNET" dialog instead.
        if (networkChecker.getConnectionStatus(context) == 0) {
            // The account is checked before the cheque number, and the first failure returns
            // without sending anything.
            if (!InputValidator.validateAccountSelection(accountNumber, context)) {
                return;
            }
            if (!InputValidator.validateChequeNo(chequeNumberInput, context)) {
                return;
            }
            String chequeNumber = chequeNumberInput.getText().toString().trim();
            uiHelper.hideKeyboard(context);
            DialogHelper.showProgressDialog(context);
            // The button stays disabled while the request is in flight. Both onFailure and
            // onResponse enable it again.
            submitButton.setEnabled(false);
            RequestParams params = new RequestParams();
            params.setAccountNumber(accountNumber);
            params.setChequeNumber(chequeNumber);
            params.setCifNumber(cifNumber);
            params.setChequeOption(statusCode);

            // Replies arrive at responseCallback, passed here together with the collected
            // parameters.
            final ServerRequestTask serverRequestTask = new ServerRequestTask(context, responseCallback, "https://bank.example/service/getDepositChequeStatus_MOB", "getDepositChecqueStatus_MOB", params);
            serverRequestTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(resetCallback, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private final ApiResponseListener responseCallback = new ApiResponseListener() {
        @Override
        public void onFailure(String errorMessage) {
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(resetCallback, uiHelper, themeColor, context, errorMessage, "ERROR");
        }

        @Override
        public void onResponse(String responseBody, String responseCode) {
            // Splits at the first space into at most two parts, so the ALERT branch can show the
            // message without its leading word.
            String[] separated = responseBody.split(" ", 2);
            // the leading word of the response tells its kind (SUCCESS, ALERT, ERROR or cheque data)
            String status = "0";
            if (responseBody.length() > 0) {
                int length = responseBody.length();

                // The status takes the first 5 characters when the body is exactly 5 long,
                // otherwise at most the first 7. For example, "ERROR" gives "ERROR", "SUCCESS done" gives
                // "SUCCESS", and "ALERT: text" gives "ALERT: ".
                if (length == 5) {
                    status = responseBody.substring(0, 5);
                } else {
                    status = responseBody.substring(0, Math.min(length, 7));
                }

            }

            submitButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();

            // The keywords are tested in the order SUCCESS, ALERT, ERROR, case-insensitively,
            // against the shortened prefix only. This means a word later in the body cannot change
            // the branch.
            if (status.toLowerCase().contains(("SUCCESS").toLowerCase())) {
                DialogHelper.showResponseWithBankError(resetCallback, uiHelper, themeColor, context, responseBody, "SUCCESS");
            } else if (status.toLowerCase().contains(("ALERT").toLowerCase())) {
                // For "ALERT: Cheque not found" the text shown is "Cheque not found", with any
                // colons in the rest removed. A body without a space is shown whole.
                DialogHelper.showResponseWithBankError(resetCallback, uiHelper, themeColor, context, separated.length > 1 ? separated[1].replace(":", "") : responseBody, "ALERT");
            } else if (status.toLowerCase().contains(("ERROR").toLowerCase())) {
                DialogHelper.showResponseWithBankError(resetCallback, uiHelper, themeColor, context, responseBody, "ERROR");
            } else {
                // The form is swapped for the result layout once parsing succeeds.
                try {

                    JSONObject jsonObject = new JSONObject(responseBody);
                    // getJSONObject throws JSONException when "chequeDetailsObj" is missing, which
                    // leads to the catch. optString gives an empty string for any absent field.
                    final JSONObject info = jsonObject.getJSONObject("chequeDetailsObj");
                    postDateView.setText(info.optString("postingDate"));
                    chequeNumberView.setText(info.optString("chequeNumber"));
                    branchView.setText(info.optString("branch"));
                    amountView.setText(info.optString("amount"));
                    statusView.setText(info.optString("status"));
                    clearDateView.setText(info.optString("clearingDate"));
                    dateView.setText(info.optString("date"));
                    depositBranchView.setText(info.optString("depositBranchCode"));
                    // The result list becomes visible while the entry form is hidden.
                    listLayout.setVisibility(View.VISIBLE);
                    detailsLayout.setVisibility(View.GONE);
                } catch (JSONException ev) {
                    // A parse failure is shown as "ALERT". resetCallback then only clears the form
                    // and does not pop the fragment.
                    DialogHelper.showResponseWithBankError(resetCallback, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "ALERT");


                }

            }
        }
    };


    @Override
    public void onDestroy() {
        // Both dialogs are dismissed here so that none stays open after this fragment is
        // destroyed.
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();
        super.onDestroy();
    }
}
