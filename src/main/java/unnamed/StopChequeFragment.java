/*
 * Drives three cheque operations on one screen, chosen by the "FromWhichPage" argument: removing a
 * stop, querying issued-cheque status, or, by default, setting a stop. onCreateView decrypts the
 * session key and the saved account list and fills two spinners, whose listeners store the values
 * that submit later packs into RequestParams. submit validates the input, locks the button and
 * sends a ServerRequestTask, whose reply reaches statusCallback. That callback either shows a
 * dialog based on the reply's leading word or, for status queries, parses JSON into ChequeDetails
 * rows and moves viewStage to "second". resultCallback and goBack return the form to its empty
 * state.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;

public class StopChequeFragment extends Fragment implements View.OnClickListener {

    /**
     * Title of the chosen account, which only the set-stop request sends.
     */
    private String selectedAccount = "";
    Spinner chequeOptionSpinner;
    /**
     * Numeric prefix of the chosen option, for example "5" from "5:Individual Cheques". It stays
     * null until the option spinner reports a selection.
     */
    String optionCode;
    /**
     * Sort key of the chosen account item. submit checks it before building any request.
     */
    private String accountNumber;
    /**
     * Decrypted in onCreateView and sent with every request. If decryption throws, the exception
     * is ignored and the field keeps its earlier value, which is null on first creation.
     */
    private String sessionKey;
    private String branchCode;
    /**
     * URL value of the chosen account item, which only the set-stop request sends.
     */
    private String stopDetail;
    /**
     * "first" while the form is shown and "second" while the status list is shown. goBack reads it
     * to decide whether to return to the form or leave the fragment.
     */
    private String viewStage;
    /**
     * Colour string that Color.parseColor reads for the header, the list heading, the button and
     * the dialogs.
     */
    private String themeColor;
    private UiHelper uiHelper;
    private NetworkChecker networkChecker;

    private EditText fromChequeInput, toChequeInput;
    private Button submitButton;
    private Spinner accountSpinner;
    private SpinnerAdapter accountAdapter;
    /**
     * Stored in onAttach, so it is set before onCreateView and every helper call that uses it.
     */
    private Context context;

    private RecyclerView issueList;
    private TextView emptyView;
    /**
     * "FromWhichPage" argument compared case-insensitively. Any value other than
     * "removestopcheque" or "issuechequestatus" takes the set-stop path, both for the header and
     * for the endpoint.
     */
    private String pageAction;

    private RelativeLayout setStopLayout, issueStatusLayout, chequeOptionLayout;

    /**
     * Runs after a result dialog is closed. It clears both cheque inputs and resets the account
     * spinner to its first entry. Only on "ERROR" does it also call popBackStack on the activity's fragment
     * manager.
     */
    private final StringCallback resultCallback = new StringCallback() {
        @Override
        public void accept(String result) {
            fromChequeInput.setText("");
            toChequeInput.setText("");
            accountSpinner.setSelection(0);
            if (result.equalsIgnoreCase("ERROR"))
                getActivity().getSupportFragmentManager().popBackStack();

        }
    };


    /**
     * Handles each ServerRequestTask reply. The action argument is the action name given to the
     * task, and it separates status-query handling from stop and remove handling.
     */
    private final ApiResponseListener statusCallback = new ApiResponseListener() {
        @Override
        public void onSuccess(String response, String action) {
            // Both the progress dialog and the submit button are restored before any branching, so
            // every outcome leaves the screen usable again.
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);

            // Splits at the first space only. For example, "ALERT: No cheques found" gives
            // "ALERT:" and "No cheques found".
            String[] parts = response.split(" ", 2);
            String responsePrefix = response;

            // Leading status word of the response (e.g. SUCCESS, ALERT, ERROR)
            if (response.length() > 0) {
                // A five-character reply is kept whole. Longer replies keep their first seven
                // characters, for example "SUCCESS" from "SUCCESS: done" or "ERROR: " from "ERROR:
                // bad input". A JSON reply such as {"chequeDetailsDTO":[]} yields a prefix that
                // contains none of the status words.
                if (response.length() == 5)
                    responsePrefix = response.substring(0, 5);
                else
                    responsePrefix = response.substring(0, Math.min(7, response.length()));
            }

            // Checks run in the order SUCCESS, ALERT, ERROR, as case-insensitive substring tests
            // on the prefix. A prefix that matches none of them falls through to the data branch.
            if (responsePrefix.toLowerCase().contains("SUCCESS".toLowerCase()))
                DialogHelper.showResponseWithBankError(resultCallback, uiHelper, themeColor, context, response, "SUCCESS");

            else if (responsePrefix.toLowerCase().contains("ALERT".toLowerCase())) {

                // For a status query an ALERT is shown as ALERT, while for stop and remove actions
                // the same text uses the SUCCESS style. The text shown is everything after the
                // first space with colons removed, so "ALERT: No cheques" becomes "No cheques".
                // The action string must match the one passed at submit, spelling included.
                if (action.equalsIgnoreCase("getIssueChecqueStatus_MOB"))
                    DialogHelper.showResponseWithBankError(resultCallback, uiHelper, themeColor, context, (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
                else
                    DialogHelper.showResponseWithBankError(resultCallback, uiHelper, themeColor, context, (parts.length > 1 ? parts[1] : response).replace(":", ""), "SUCCESS");

            } else if (responsePrefix.toLowerCase().contains("ERROR".toLowerCase()))
                DialogHelper.showResponseWithBankError(resultCallback, uiHelper, themeColor, context, response, "ERROR");
            else {
                // Only status queries are parsed here. A non-matching reply to any other action
                // shows nothing.
                if (action.equalsIgnoreCase("getIssueChecqueStatus_MOB")) {

                    // The list layout and viewStage switch before parsing, so goBack returns to
                    // the form even when the JSON fails to parse.
                    issueStatusLayout.setVisibility(View.VISIBLE);
                    setStopLayout.setVisibility(View.GONE);

                    viewStage = "second";
                    ArrayList<ChequeDetails> chequeDetailsList = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray;
                        // getJSONArray throws JSONException if the key is missing or is not an
                        // array, which leads to the toast in the catch block.
                        jsonArray = jsonObject.getJSONArray("chequeDetailsDTO");
                        if (jsonArray.length() > 0) {

                            emptyView.setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ChequeDetails cheque;
                                cheque = new ChequeDetails();
                                JSONObject chequeObj = jsonArray.getJSONObject(i);
                                // Number and status are stored exactly as optString returns them,
                                // which is "" for a missing key. Each field below stores "-" in
                                // place of an empty value.
                                cheque.setChequeNumber(chequeObj.optString("chequeNumber"));
                                cheque.setStatus(chequeObj.optString("status"));
                                if (chequeObj.optString("branch").isEmpty())
                                    cheque.setBranch("-");
                                else
                                    cheque.setBranch(chequeObj.optString("branch"));

                                if (chequeObj.optString("type").isEmpty())
                                    cheque.setChequeType("-");
                                else
                                    cheque.setChequeType(chequeObj.optString("type"));

                                if (chequeObj.optString("stopDate").isEmpty())
                                    cheque.setStopDate("-");
                                else
                                    cheque.setStopDate(chequeObj.optString("stopDate"));

                                if (chequeObj.optString("date").isEmpty())
                                    cheque.setDate("-");
                                else
                                    cheque.setDate(chequeObj.optString("date"));

                                if (chequeObj.optString("amount").isEmpty())
                                    cheque.setAmount("-");
                                else
                                    cheque.setAmount(chequeObj.optString("amount"));

                                if (chequeObj.optString("instrTypes").isEmpty())
                                    cheque.setInstrumentType("-");
                                else
                                    cheque.setInstrumentType(chequeObj.optString("instrTypes"));

                                if (chequeObj.optString("trnCode").isEmpty())
                                    cheque.setTransactionCode("-");
                                else
                                    cheque.setTransactionCode(chequeObj.optString("trnCode"));

                                if (chequeObj.optString("errorMessage").isEmpty())
                                    cheque.setErrorMessage("-");
                                else
                                    cheque.setErrorMessage(chequeObj.optString("errorMessage"));

                                chequeDetailsList.add(cheque);
                            }

                        } else
                            emptyView.setVisibility(View.VISIBLE);

                        // A new layout manager and adapter are set on every reply, even for an
                        // empty array, so rows from an earlier query are replaced.
                        LinearLayoutManager linearLayoutManager
                                = new LinearLayoutManager(context);
                        issueList.setLayoutManager(linearLayoutManager);
                        issueList.setHasFixedSize(true);

                        ChequeDetailsAdapter adapter = new ChequeDetailsAdapter(chequeDetailsList);
                        issueList.setAdapter(adapter);
                    } catch (JSONException e) {
                        // On a parse failure only a toast appears, and the list layout stays
                        // visible with whatever it showed before.
                        Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }

        @Override
        public void onError(String error) {
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);
            // The raw error text is shown with the ERROR type, after the progress dialog and the
            // button have been restored.
            DialogHelper.showResponseWithBankError(resultCallback, uiHelper, themeColor, context, error, "ERROR");
        }
    };


    @Override
    public void onAttach(Context context) {
        // Saves the context before delegating, since onCreateView and every request later read
        // this field.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.frag_remove_set_stop_cheque, container, false);

        uiHelper = new UiHelper();
        networkChecker = new NetworkChecker();

        // Every newly created view starts on the form stage.
        viewStage = "first";
        AppPreferences.initialize(context);
        themeColor = AppPreferences.getHeaderlight(context);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Decrypts the stored CIF number with a key derived from the Android id and the hashed
            // device id. The same derivation is repeated below for the account list.
            sessionKey = cryptoHelper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashValue(UiHelper.getDeviceId(context))));
        } catch (Exception e) {
        }
        setStopLayout = view.findViewById(R.id.rlay_setstopchecque);
        issueStatusLayout = view.findViewById(R.id.rlay_issuestatus_list);
        emptyView = view.findViewById(R.id.emptyText);

        TextView txt_Listheading = view.findViewById(R.id.listofchequestatus);
        RelativeLayout rlay_header = view.findViewById(R.id.rlay_header);
        TextView textHeader = view.findViewById(R.id.text_header);

        RelativeLayout backLayout = view.findViewById(R.id.img_back);
        RelativeLayout imgHome = view.findViewById(R.id.img_home);
        accountSpinner = view.findViewById(R.id.spin_acc_number);
        fromChequeInput = view.findViewById(R.id.edit_ccheqfrom);
        toChequeInput = view.findViewById(R.id.edit_chequeto);
        submitButton = view.findViewById(R.id.btn_setstopcheq_sumbit);
        issueList = (RecyclerView) view.findViewById(R.id.recycle_issue_list);

        chequeOptionLayout = view.findViewById(R.id.rlay_chequeoption);
        chequeOptionSpinner = view.findViewById(R.id.spin_chequeoptions);

        // Color.parseColor throws IllegalArgumentException if the stored theme string cannot be
        // parsed.
        int colorLight = Color.parseColor(themeColor);

        Bundle bundle = getArguments();
        // Requires non-null arguments containing "FromWhichPage", because the comparisons below
        // call methods on the value directly.
        pageAction = bundle.getString("FromWhichPage");

        int headerText;
        if (pageAction.equalsIgnoreCase("removestopcheque"))
            headerText = R.string.remv_stop_on_cheq;
        else if (pageAction.equalsIgnoreCase("issuechequestatus")) {
            headerText = R.string.issue_check_status;
        } else
            headerText = R.string.set_stop_on_cheq;

        textHeader.setText(getString(headerText));

        imgHome.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        uiHelper.styleButton(submitButton, themeColor);
        uiHelper.applyTheme(context, themeColor);

        rlay_header.setBackgroundColor(Color.parseColor(themeColor));
        txt_Listheading.setTextColor(colorLight);

        // Gson parses the decrypted account JSON, using the Type that the anonymous Jackson
        // TypeReference subclass reports through getType.
        Gson mapper = new Gson();
        String encryptedPayload = AppPreferences.getSavingAccountnumberlist(context);
        try {
            String secretKey = CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashValue(UiHelper.getDeviceId(context)));
            String item = cryptoHelper.decrypt(encryptedPayload, secretKey);

            // If the decrypted text is null or empty, or any step throws, a toast appears and the
            // account spinner gets no adapter.
            if (item != null && !item.isEmpty()) {
                List<ItemRecord> list = mapper.fromJson(item, new TypeReference<List<ItemRecord>>() {
                }.getType());
                // The cast to ArrayList works because Gson builds an ArrayList for a List target
                // type.
                accountAdapter = new AccountSpinnerAdapter(context, R.id.txt, (ArrayList<ItemRecord>) list, "SETCHEQUEBOOK");
                accountSpinner.setAdapter(accountAdapter);
            } else
                Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        }

        // Copies four values from the selected ItemRecord into fields that submit sends later.
        // Reselecting position 0 after a reset copies the first account's values again.
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ItemRecord selectedAcc = (ItemRecord) accountAdapter.getItem(position);
                accountNumber = selectedAcc.getSortKey();
                stopDetail = selectedAcc.getUrl();
                selectedAccount = selectedAcc.getTitle();
                branchCode = selectedAcc.getSubtitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each option is written as "code:label", and only the code before the colon is sent.
        List<String> options = new ArrayList<>();
        options.add("1:Stopped");
        options.add("2:Presented");
        options.add("5:Individual Cheques");
        ArrayAdapter<String> chequeoptionsAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, options);
        chequeOptionSpinner.setAdapter(chequeoptionsAdapter);
        chequeOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, "2:Presented" is split at ":" and leaves optionCode as "2".
                optionCode = parent.getItemAtPosition(position).toString();
                String[] parts = optionCode.split(":");
                optionCode = parts[0];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Home finishes the whole activity, while back goes through goBack
        // so the list stage can return to the form.
        if (v.getId() == R.id.btn_setstopcheq_sumbit)
            submit();
        else if (v.getId() == R.id.img_back) {
            goBack();
        } else if (v.getId() == R.id.img_home) {
            getActivity().finish();
        }
    }

    private void submit() {

        // Only a connectivity result of 0 continues. Any other value shows the network message in
        // an "INTERNET" dialog.
        if (networkChecker.checkConnectivity(context) == 0) {
            // Account, from-cheque and to-cheque checks run in that order, and the first one that
            // fails ends submit without sending anything.
            if (!InputValidator.validateAccountSelection(accountNumber, context)) {
                return;
            }

            if (!InputValidator.validateChequeFrom(fromChequeInput, context))
                return;

            if (!InputValidator.validateChequeTo(toChequeInput, context))
                return;

            // Values are trimmed only after validation, so surrounding spaces are what the
            // validators see.
            String fromCheque = fromChequeInput.getText().toString().trim();
            String toCheque = toChequeInput.getText().toString().trim();

            uiHelper.showLoading(context);
            DialogHelper.showProgressDialog(context);
            // The button stays disabled until statusCallback re-enables it in onSuccess or
            // onError, which blocks a second submission while a request is pending.
            submitButton.setEnabled(false);

            // Fields shared by all three endpoints. optionCode is still null here if the option
            // spinner never reported a selection.
            RequestParams request = new RequestParams();
            request.setFromCheque(fromCheque);
            request.setToCheque(toCheque);
            request.setAccountNumber(accountNumber);
            request.setOptionCode(optionCode);
            request.setBranchCode(branchCode);

            request.setSessionKey(sessionKey);

            // The action name passed to each task is what statusCallback compares. The status
            // action is spelled "getIssueChecqueStatus_MOB", unlike the URL path beside it.
            if (pageAction.equalsIgnoreCase("removestopcheque")) {
                ServerRequestTask serverRequestTask = new ServerRequestTask(context, statusCallback,
                        "https://mobile-banking.example/api/removeStopFromCheque_MOB", "removeStopFromCheque_MOB", request);
                serverRequestTask.execute();
            } else if (pageAction.equalsIgnoreCase("issuechequestatus")) {
                ServerRequestTask serverRequestTask = new ServerRequestTask(
                        context, statusCallback,
                        "https://mobile-banking.example/api/getIssueChequeStatus_MOB", "getIssueChecqueStatus_MOB", request);
                serverRequestTask.execute();
            } else {
                // Only the set-stop request also sends the account title and the stop detail.
                request.setSelectedAccount(selectedAccount);
                request.setStopDetail(stopDetail);
                ServerRequestTask serverRequestTask = new ServerRequestTask(context, statusCallback,
                        "https://mobile-banking.example/api/setStopOnCheque_MOB", "setStopOnCheque_MOB", request);
                serverRequestTask.execute();
            }
        } else
            DialogHelper.showResponseWithBankError(resultCallback, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
    }


    private void goBack() {
        // From the list stage, back clears the form and shows it again. From the form, it calls popBackStack
        // on the fragment manager.
        if (viewStage.equalsIgnoreCase("second")) {
            viewStage = "first";
            fromChequeInput.setText("");
            toChequeInput.setText("");
            accountSpinner.setSelection(0);
            issueStatusLayout.setVisibility(View.GONE);
            setStopLayout.setVisibility(View.VISIBLE);
        } else
            getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onDestroy() {
        // Dismisses any alert or progress dialog DialogHelper still has open before the fragment
        // is torn down.
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();
        super.onDestroy();
    }

}
