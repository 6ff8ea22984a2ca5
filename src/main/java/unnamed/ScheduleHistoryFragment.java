/*
 * Shows a history of scheduled transactions, filtered by from and to account, a date range and a
 * transaction type, and lets the user delete an entry. Pressing Go checks connectivity,
 * validateAndFetch snapshots and checks the inputs, and fetchScheduleHistory posts them; the reply
 * reaches historyCallback, which fills the recycler view and the type spinner or opens a dialog.
 * Deleting an entry stores its id in scheduleId and posts a delete request to the same listener,
 * and a success flag from the dialog reloads through resultCallback. A connectivity receiver
 * registered with the view reloads when the network is up.
 */
package unnamed;

import android.app.DatePickerDialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Last dates chosen in the picker, as dd/MM/yyyy; requests read the text of the date views,
     * not these fields.
     */
    private String fromDate, toDate;
    private RecyclerView recyclerView;
    private TextView noInformationView;
    private EditText fromAccountInput;
    private EditText toAccountInput;
  private  TextView fromDateView;
    private  TextView toDateView;
    private Button goButton;
   private  Spinner transactionTypeSpinner;
    private RelativeLayout historyLayout;
    /**
     * Id of the entry to delete; deleteCallback sets it immediately before deleteSchedule reads
     * it.
     */
    String scheduleId;
    /**
     * Text of the spinner's current selection, set by the item-selected listener; it stays null
     * until the spinner reports a selection, and Go sends it as the type filter.
     */
    private String transactionType;

    /**
     * Trimmed snapshots of the four inputs taken by validateAndFetch; fetchScheduleHistory sends
     * exactly these, so the request matches what was validated.
     */
    private String fromAccountNumber, toAccountNumber, fromDateValue, toDateValue;
    private UiHelper sessionHelper;
    private String themeColor;
    /**
     * Consulted only by the Go button; reloads from resultCallback do not check connectivity
     * through it.
     */
    private NetworkChecker networkChecker;

    /**
     * Decrypted in onCreateView and null when decryption throws; each history reply must echo this
     * value in its imeiNumber field before rows are shown.
     */
    private String imeiNumber;
    private String userId;

   /**
    * Host context saved in onAttach; receivers, dialogs, toasts and adapters use it instead of
    * calling getContext().
    */
   private  Context context;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network counts as disconnected, so the dialog branch runs.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (isConnected) {
                // Reloads with type "ALL" rather than the spinner's choice, but with the account
                // and date text currently on screen, and through the same date-pair validation as
                // Go.
                reloadHistory(ScheduleHistoryFragment.this, "ALL");
            } else {
                // Without a network the message opens with flag "INTERNET", which resultCallback
                // ignores.
                DialogHelper.showResponseWithBankError(resultCallback, sessionHelper, themeColor, ScheduleHistoryFragment.this.context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    private final DetailsCallback deleteCallback = new DetailsCallback() {
        @Override
        public void onDelete(String itemId) {
            // Kept in a field because deleteSchedule takes no arguments.
            scheduleId = itemId;
            // confirmDelete calls deleteSchedule directly, so the delete request goes out without
            // a prompt.
            confirmDelete(ScheduleHistoryFragment.this);
        }

        @Override
        public void onDetails(String value) {
        }
    };

    private final ApiResponseListener historyCallback = new ApiResponseListener() {
        @Override
        public void onError(String errorMessage) {
            DialogHelper.dismissProgressDialog();
            // The message opens with flag "ERROR", so dismissing it leaves this screen just as a
            // reply containing "error" does.
            DialogHelper.showResponseWithBankError(ScheduleHistoryFragment.this.resultCallback, ScheduleHistoryFragment.this.sessionHelper, ScheduleHistoryFragment.this.themeColor, ScheduleHistoryFragment.this.context, errorMessage, "ERROR");
        }

        @Override
        public void onSuccess(String responseData, String sessionId) {
            // This listener serves both the history and the delete request, so every branch below
            // must cope with either reply.
            goButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();

            // Status is the first 7 characters, or the whole reply when it is shorter than that.
            // "ALERT" stays "ALERT" and "SUCCESS - deleted" becomes "SUCCESS". An empty reply
            // stays empty, falls through to JSON parsing, fails, shows a message and returns.
            String status = responseData.length() > 0 ? (responseData.length() == 5) ? responseData.substring(0, 5) :
                    responseData.substring(0, Math.min(7, responseData.length())) : responseData;

            // Matching ignores case, so "Success" also counts; the dialog's "SUCCESS" flag makes
            // resultCallback reload the list with type "ALL".
            if (status.toLowerCase().contains("SUCCESS".toLowerCase())) {
                DialogHelper.showResponseWithBankError(resultCallback,
                        sessionHelper, themeColor, context, responseData, "SUCCESS");
                return;
            }

            // An ALERT status means no rows: the placeholder replaces the list, and the spinner
            // keeps whatever entries it had.
            if (status.toLowerCase().contains("ALERT".toLowerCase())) {
                noInformationView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                return;
            }

            String ERROR_TAG = "ERROR";
            // A JSON reply has no status word in its first 7 characters, for example "{"trans", so
            // it reaches the parser; a status containing "error" skips to the dialog at the end.
            if (!status.toLowerCase().contains(ERROR_TAG.toLowerCase())) {
                try {
                    JSONObject responseJson = new JSONObject(responseData);
                    JSONArray historyArray = responseJson.getJSONArray("transactionHistoryDetailsList");
                    String dataVersion = responseJson.getString("imeiNumber");

                    // equalsIgnoreCase returns false for a null local IMEI, so after a failed
                    // decryption this check fails and the something-wrong dialog opens with flag
                    // "LOGOUT", which resultCallback ignores.
                    if (dataVersion.equalsIgnoreCase(ScheduleHistoryFragment.this.imeiNumber)) {
                        ArrayList<TransactionItem> transactionList = new ArrayList<>();
                        // Distinct types seed the spinner, always with "ALL". LinkedHashSet keeps
                        // insertion order, so "ALL" stays at position 0.
                        Set<String> types = new LinkedHashSet<>();
                        types.add("ALL");

                        if (historyArray.length() > 0) {
                            // Rows exist, so the list replaces the placeholder before the rows are
                            // parsed.
                            noInformationView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            for (int i = 0; i < historyArray.length(); i++) {
                                TransactionItem transaction = new TransactionItem();
                                JSONObject jsonObject = historyArray.getJSONObject(i);

                                // Duplicate types collapse in the set: rows of types A, B, A give
                                // the spinner ALL, A, B.
                                types.add(jsonObject.getString("transactionType"));

                                // getInt needs a numeric transactionID; any other value, or any
                                // missing key below, throws into the catch's toast.
                                transaction.setTransactionId(String.valueOf(jsonObject.getInt("transactionID")));
                                transaction.setTransactionType(jsonObject.getString("transactionType"));
                                transaction.setFromAccount(jsonObject.getString("fromAccount"));
                                transaction.setToAccount(jsonObject.getString("toAccount"));
                                transaction.setRequestDate(jsonObject.getString("requestDate"));
                                transaction.setAmount(jsonObject.getString("amount"));
                                transaction.setRequestStatus(jsonObject.getString("requestStatus"));
                                transaction.setReferenceNumber(jsonObject.getString("refrenceOrNumber"));
                                transaction.setErrorMessage(jsonObject.getString("errorMessage"));

                                transactionList.add(transaction);
                            }

                            List<String> typeList = new ArrayList<>(types);
                            // Each successful fetch rebuilds the spinner from the types in this
                            // reply alone.
                            ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(ScheduleHistoryFragment.this.context, R.layout.layout_spinner, R.id.txt, typeList);
                            ScheduleHistoryFragment.this.transactionTypeSpinner.setAdapter(typeAdapter);
                        } else {
                            noInformationView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);

                            // With no rows the spinner offers only "ALL".
                            Set<String> defaultTypes = new HashSet<>();
                            defaultTypes.add("ALL");
                            List<String> typeList = new ArrayList<>(defaultTypes);

                            ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(ScheduleHistoryFragment.this.context,
                                    R.layout.layout_spinner, R.id.txt, typeList);
                            ScheduleHistoryFragment.this.transactionTypeSpinner.setAdapter(typeAdapter);
                        }

                        // Reversal shows the reply's last row first: rows 1, 2, 3 are listed 3, 2,
                        // 1. An empty list stays empty.
                        Collections.reverse(transactionList);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(ScheduleHistoryFragment.this.context);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setHasFixedSize(true);

                        // deleteCallback goes with the adapter; its onDelete starts the delete
                        // request.
                        TransactionHistoryAdapter historyAdapter = new TransactionHistoryAdapter(transactionList,
                                "schedule", deleteCallback);
                        recyclerView.setAdapter(historyAdapter);
                        return;
                    }

                    DialogHelper.showResponseWithBankError(resultCallback,
                            sessionHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    return;

                } catch (Exception e) {
                    // Parse failures only toast; the recycler keeps its previous adapter, though
                    // the list may already have been made visible above.
                    Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Statuses containing "error" show the raw reply with flag "ERROR", which
            // resultCallback answers by calling popBackStack() on the activity's fragment manager.
            DialogHelper.showResponseWithBankError(ScheduleHistoryFragment.this.resultCallback,
                    ScheduleHistoryFragment.this.sessionHelper, ScheduleHistoryFragment.this.themeColor,
                    ScheduleHistoryFragment.this.context, responseData, "ERROR");
        }
    };

    /**
     * Acts on a dialog flag. "ERROR" or "FAIL" call popBackStack() on the fragment manager and "SUCCESS"
     * reloads with type "ALL". Any other flag, such as "INTERNET" or "LOGOUT", does nothing.
     */
    private final StringCallback resultCallback = new StringCallback() {
        @Override
        public void accept(String flag) {
            if (!flag.equalsIgnoreCase("ERROR") && !flag.equalsIgnoreCase("FAIL")) {
                if (flag.equalsIgnoreCase("SUCCESS")) {
                    reloadHistory(ScheduleHistoryFragment.this, "ALL");
                }
            } else {
                ScheduleHistoryFragment.this.getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_scheduletransactionhistry, container, false);

        this.networkChecker = new NetworkChecker();
        this.sessionHelper = new UiHelper();

        // Registered on each onCreateView and unregistered in onDestroyView. This broadcast is sticky,
        // so registering can deliver it at once and start an immediate reload.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(this.networkReceiver, filter);

        // Load preferences
        AppPreferences.initialize(this.context);
        // This colour string goes to Color.parseColor below, which throws IllegalArgumentException
        // for a malformed value.
        this.themeColor = AppPreferences.getHeaderlight(this.context);

        // IMEI and CIF number are kept encrypted with a key derived from the Android ID and the
        // hashed device key. If anything throws, both stay null: requests carry a null user id and
        // every history reply fails the IMEI check.
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            this.imeiNumber = cryptoHelper.decrypt(AppPreferences.getMobileimei(this.context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(this.context),
                            UiHelper.hashKey(UiHelper.getDeviceKey(this.context))));
            this.userId = cryptoHelper.decrypt(AppPreferences.getCifnumber(this.context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(this.context),
                            UiHelper.hashKey(UiHelper.getDeviceKey(this.context))));

        } catch (Exception e) {
        }

        this.recyclerView = rootView.findViewById(R.id.recycler_listtransaction);
        TextView listDetailsView = rootView.findViewById(R.id.listdetails);
        RelativeLayout headerLayout = rootView.findViewById(R.id.rlay_header);
        TextView headerText = rootView.findViewById(R.id.text_header);
        RelativeLayout backButton = rootView.findViewById(R.id.img_back);
        this.noInformationView = rootView.findViewById(R.id.no_information);
        this.fromAccountInput = rootView.findViewById(R.id.edit_from_acc);
        this.toAccountInput = rootView.findViewById(R.id.edit_to_acc);
        this.fromDateView = rootView.findViewById(R.id.edit_from_date);
        this.toDateView = rootView.findViewById(R.id.edit_todate);
        this.transactionTypeSpinner = rootView.findViewById(R.id.spin_tm_type);
        this.historyLayout = rootView.findViewById(R.id.rlay_transaction_history);
        RelativeLayout homeButton = rootView.findViewById(R.id.img_home);
        this.goButton = rootView.findViewById(R.id.btn_go);
        Button clearButton = rootView.findViewById(R.id.btn_clear);

        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        goButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        this.sessionHelper.setTheme(this.context, this.themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(this.themeColor));
        listDetailsView.setTextColor(Color.parseColor(this.themeColor));
        headerText.setText(this.getString(R.string.scheduletransactionhisto1));

        // A selection only records the type; nothing is fetched until Go is pressed.
        this.transactionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setTransactionType(ScheduleHistoryFragment.this, parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // no-op
            }
        });

        return rootView;
    }
    @Override
    public void onClick(View view) {
        String dateTag;
        int viewId = view.getId();

        switch (viewId) {
            // Clearing resets the inputs only; the list keeps its rows until the next fetch.
            case R.id.btn_clear:

                sessionHelper.hideKeyboard(context);
                fromDateView.setText("");
                toAccountInput.setText("");
                toDateView.setText("");
                fromAccountInput.setText("");
                // Position 0 is "ALL"; see the type set built on success.
                transactionTypeSpinner.setSelection(0);
                break;

            case R.id.btn_go:

                // Only connectivity state 0 leads to a fetch; any other value opens the
                // no-connection dialog with flag "INTERNET".
                if (networkChecker.getConnectivityState(context) == 0) {
                    // Passes the last recorded spinner type, which is null if no selection was
                    // reported yet.
                    validateAndFetch(transactionType);
                } else {
                    DialogHelper.showResponseWithBankError(resultCallback,
                            sessionHelper, themeColor, context,
                            getString(R.string.netconnect), "INTERNET");
                }
                break;

            case R.id.edit_from_date:

                // showDatePicker treats "start" as the from date and any other tag as the to date.
                dateTag = "start";
                showDatePicker(dateTag);
                break;

            case R.id.edit_todate:

                dateTag = "to";
                showDatePicker(dateTag);
                break;

            case R.id.img_back:

                // Back pops one fragment; home below finishes the whole activity.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.img_home:
                getActivity().finish();
                break;

            default:
        }
    }

    /**
     * Opens a date dialog at today, caps it at today, and writes the pick into the from or to
     * field chosen by dateTag.
     */
    private void showDatePicker(String dateTag) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                String formattedMonth;
                // DatePicker months count from 0, so the first month arrives as 0 and is shown as
                // 01.
                int displayMonth = selectedMonth + 1;

                // Months 1 to 9 get a leading zero; 10 to 12 are used as they are.
                if (displayMonth < 10 && displayMonth > 0) {
                    formattedMonth = "0" + displayMonth;
                } else {
                    formattedMonth = String.valueOf(displayMonth);
                }

                String formattedDay;
                if (selectedDay < 10 && selectedDay > 0) {
                    formattedDay = "0" + selectedDay;
                } else {
                    formattedDay = String.valueOf(selectedDay);
                }

                // Example: selectedDay 5 and selectedMonth 2 produce "05/03/" followed by the
                // year.
                String formattedDate = formattedDay + "/" + formattedMonth + "/" + selectedYear;

                if (dateTag.equalsIgnoreCase("start")) {
                    fromDate = formattedDate;
                    fromDateView.setText(fromDate);
                    fromDateView.setEnabled(true);
                } else {
                    toDate = formattedDate;
                    toDateView.setText(toDate);
                    toDateView.setEnabled(true);
                }
            }
        }, year, month, day);

        // Future dates cannot be picked; there is no lower limit, and the to date is not checked
        // against the from date.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Takes the type as an argument so reloads can force "ALL" while Go passes the spinner's type.
     */
    private void validateAndFetch(String transactionType) {
        sessionHelper.hideKeyboard(context);

        fromAccountNumber = fromAccountInput.getText().toString().trim();
        toAccountNumber = toAccountInput.getText().toString().trim();
        fromDateValue = fromDateView.getText().toString().trim();
        toDateValue = toDateView.getText().toString().trim();

        // Dates must come as a pair: an empty from with a set to shows err_Date_from_msg, a set
        // from with an empty to shows err_Date_msg, and both empty or both set proceed. Accounts
        // are not checked and may be sent empty.
        if (fromDateValue.isEmpty() && fromDateValue.equalsIgnoreCase("")) {
            if (!toDateValue.isEmpty() || !toDateValue.equalsIgnoreCase("")) {
                Toast.makeText(context, "" + getString(R.string.err_Date_from_msg), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (toDateValue.isEmpty() && toDateValue.equalsIgnoreCase("")) {
            Toast.makeText(context, "" + getString(R.string.err_Date_msg), Toast.LENGTH_SHORT).show();
            return;
        }

        this.fetchScheduleHistory(transactionType);
    }

    private void fetchScheduleHistory(String transactionType) {
        // The progress dialog opened here is closed by whichever historyCallback method answers.
        DialogHelper.showProgressDialog(this.context);

        RequestParams branch = new RequestParams();
        // userId holds the decrypted CIF number and is null if decryption failed in onCreateView.
        branch.setUserId(this.userId);
        branch.setFromAccount(this.fromAccountNumber);
        branch.setToAccount(this.toAccountNumber);
        branch.setFromDate(this.fromDateValue);
        branch.setToDate(this.toDateValue);
        // A null type, before any spinner selection, is sent unchanged.
        branch.setTransactionType(transactionType);

        String URL = "https://bank.example/app/getScheduleHistory_MOB";
        String apiName = "getScheduleHistory_MOB";
        // The request runs as a task and answers through historyCallback.
        new ServerRequestTask(this.context, this.historyCallback, URL, apiName, branch).execute(new String[0]);
    }

    /**
     * Called from deleteCallback's onDelete; forwards straight to deleteSchedule.
     */
    static void confirmDelete(ScheduleHistoryFragment fragment) {
        fragment.deleteSchedule();
    }

    /**
     * Sends only the user id and scheduleId; a reply with SUCCESS in its first 7 characters shows
     * a dialog whose flag reloads the list.
     */
    private void deleteSchedule() {
        DialogHelper.showProgressDialog(this.context);

        RequestParams requestParams = new RequestParams();
        requestParams.setUserId(this.userId);
        requestParams.setScheduleId(this.scheduleId);

        String URL = "https://bank.example/app/deleteScheduleTransaction_MOB";
        String apiName = "deleteScheduleTransaction_MOB";
        new ServerRequestTask(this.context,
                this.historyCallback, URL, apiName, requestParams).execute(new String[0]);
    }

    @Override
    public void onDestroyView() {
        // networkReceiver is a final field set at construction, so this check passes and each
        // onCreateView registration is paired with this unregister.
        if (this.networkReceiver != null) {
            this.context.unregisterReceiver(this.networkReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Closes any progress or alert dialog still open when the fragment is destroyed.
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();

        super.onDestroy();
    }

    /**
     * Runs the Go path's validation and fetch with the given type, but skips the connectivity
     * check that Go performs.
     */
    static void reloadHistory(ScheduleHistoryFragment fragment, String transactionType) {
        fragment.validateAndFetch(transactionType);
    }

    /**
     * Stores the spinner's text; the next Go press sends it.
     */
    static void setTransactionType(ScheduleHistoryFragment fragment, String type) {
        fragment.transactionType = type;
    }

    static void setFromDate(ScheduleHistoryFragment fragment, String date) {
        fragment.fromDate = date;
    }

    static void setToDate(ScheduleHistoryFragment fragment, String date) {
        fragment.toDate = date;
    }

    static UiHelper getSessionHelper(ScheduleHistoryFragment fragment) {
        return fragment.sessionHelper;
    }

    static String getImeiNumber(ScheduleHistoryFragment fragment) {
        return fragment.imeiNumber;
    }

    static Spinner getTransactionTypeSpinner(ScheduleHistoryFragment fragment) {
        return fragment.transactionTypeSpinner;
    }

    static String getFromDate(ScheduleHistoryFragment fragment) {
        return fragment.fromDate;
    }

    static String getToDate(ScheduleHistoryFragment fragment) {
        return fragment.toDate;
    }

    static DetailsCallback getDeleteCallback(ScheduleHistoryFragment fragment) {
        return fragment.deleteCallback;
    }

    static RecyclerView getRecyclerView(ScheduleHistoryFragment fragment) {
        return fragment.recyclerView;
    }

    static TextView getNoInformationView(ScheduleHistoryFragment fragment) {
        return fragment.noInformationView;
    }

    static TextView getToDateView(ScheduleHistoryFragment fragment) {
        return fragment.toDateView;
    }

    static TextView getFromDateView(ScheduleHistoryFragment fragment) {
        return fragment.fromDateView;
    }

    static Context getContext(ScheduleHistoryFragment fragment) {
        return fragment.context;
    }

    static Button getGoButton(ScheduleHistoryFragment fragment) {
        return fragment.goButton;
    }

    static String getThemeColor(ScheduleHistoryFragment fragment) {
        return fragment.themeColor;
    }

    static StringCallback getResultCallback(ScheduleHistoryFragment fragment) {
        return fragment.resultCallback;
    }
}
