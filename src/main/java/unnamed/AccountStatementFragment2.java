/*
 * Builds an account statement screen where the user picks an account, a period (current or a
 * specific date range) and a format (on-screen view or PDF), then asks the server for the
 * statement. The View and Email buttons pass through validateAndFetch, validateDateRange and
 * requestStatement to executeRequest, and the reply reaches emailCallback. The Download button
 * goes through the same checks but ends in downloadStatement and downloadCallback, which saves the
 * returned bytes as a PDF file. Spinner listeners keep transactionFor, formatType and the account
 * fields current, and updateViewState rebuilds visibility and dates from them. The result dialogs
 * call back into alertHandler, which resets the form and then either offers to open the saved PDF
 * or logs the user out; onAttach must run first because nearly every step reads the stored
 * context.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.altetix.cedge.cedge.activity.LoginActivity2;
import com.altetix.cscb.cscb.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;

public class AccountStatementFragment2 extends Fragment implements View.OnClickListener {

    TextView formatTypeLabel;

    RelativeLayout formatTypeLayout;

    RadioButton radioView;

    RadioButton radioDownload;

    RadioButton radioEmail;

    RadioGroup radioGroup;

    ImageView startDateButton;

    ImageView toDateButton;

    /**
     * Replaced by a new dialog on each showDatePicker call.
     */
    DatePickerDialog datePicker;

    private Context context;

    private Spinner accountSpinner;

    private Spinner transactionSpinner;

    private androidx.appcompat.app.AlertDialog dialog;

    private Spinner formatSpinner;

    private Button viewButton;

    private Button downloadButton;

    private Button emailButton;

    private RelativeLayout dateRangeLayout;

    private LinearLayout downloadButtonsLayout;

    /**
     * Picked start date as dd/MM/yyyy, written by the date picker or updateViewState;
     * validateDateRange parses this value, not the text shown in startDateView.
     */
    private String fromDate;

    private String toDate;

    /**
     * Trimmed contents of startDateView, captured in validateAndFetch and sent as the request's
     * from date; it stays empty for Current Period.
     */
    private String startDateText;

    private String endDateText;

    /**
     * Label of the selected period item ("Select", "Current Period" or "Specific Period"). It is
     * null until the spinner listener first sets it.
     */
    private String transactionFor;

    private SpinnerAdapter accountAdapter;

    private TextView startDateView;

    private TextView endDateView;

    /**
     * Decrypted in onCreateView; downloadCallback reads it to choose which success message to
     * show.
     */
    String bankCode;

    /**
     * Name of the file last written by downloadCallback. The OK button in showPdfDialog opens this
     * name, so that dialog relies on an earlier download.
     */
    private String fileName;

    private AppUtils appHelper;


    /**
     * Decrypted in onCreateView and sent with every statement request.
     */
    private String sessionToken;

    private NetworkChecker networkChecker;

    private SharedPreferences preferences;

    private String accountName = "";

    /**
     * Set from the selected account item. It is checked before any request and forms the base of
     * the PDF file name.
     */
    private String accountNo;
    private String accountTypeCode;
    private String matAmount;
    private String matDate;
    private String accountDescription;
    /**
     * Starts as "View", the item at index 0 of the format spinner.
     */
    private String formatType = "View";
    private String buttonColor;
    private String themeColor;
    /**
     * Set at the end of onCreateView; updateViewState puts it in both date fields whenever
     * Specific Period is chosen.
     */
    private String defaultDate;




    /**
     * msg is compared with two of the tags this class passes to showResponseWithBankError, "PDF"
     * and "LOGOUT"; any other value only resets the form. Setting the period spinner back to index
     * 0 ("Select") lets its listener run updateViewState, which hides the date range and all
     * buttons.
     */
    private final StringCallback alertHandler = new StringCallback() {
        @Override
        public void accept(String msg) {
            startDateView.setText("");
            endDateView.setText("");
            accountSpinner.setSelection(0);
            transactionSpinner.setSelection(0);
            formatSpinner.setSelection(0);
            if (msg.equalsIgnoreCase("PDF")) {
                showPdfDialog();
            } else if (msg.equalsIgnoreCase("LOGOUT")) {
                // Removes this screen from the back stack before performAutoLogout replaces the
                // task with the login screen.
                getActivity().getSupportFragmentManager().popBackStack();
                performAutoLogout();
            }
        }
    };


    /**
     * Disables the button that was pressed until a callback enables it again, so a second tap
     * cannot send a duplicate request. Any operation other than the two named ones, which in
     * practice is "downloadStatement_MOB", goes to downloadStatement and returns before
     * executeRequest.
     */
    private void requestStatement(String operation) {
        String url = null;
        if (operation.equalsIgnoreCase("getStatement_MOB")) {
            viewButton.setEnabled(false);
            url = "https://mbank.example/svc/getStatement_MOB";
        } else if (operation.equalsIgnoreCase("emailStatement_MOB")) {
            emailButton.setEnabled(false);
            url = "https://mbank.example/svc/emailStatement_MOB";
        } else {
            downloadButton.setEnabled(false);
            downloadStatement();
            return;
        }
        executeRequest(url, operation);
    }


    /**
     * Copies the shared state into the request: the date texts (empty for Current Period) plus the
     * fixed report type "fullstatement". The progress dialog opened here is closed by
     * emailCallback on both success and failure.
     */
    private void executeRequest(String BASE_URL, String operation) {
        DialogHelper.showProgressDialog(context);
        RequestParams requestParams = new RequestParams();
        requestParams.setSessionToken(sessionToken);
        requestParams.setAccountNo(accountNo);
        requestParams.setFromDate(startDateText);
        requestParams.setToDate(endDateText);
        requestParams.setReportType("fullstatement");
        requestParams.setAccountDescription(accountDescription);
        requestParams.setAccountTypeCode(accountTypeCode);
        new ServerRequestTask(context, emailCallback, BASE_URL, operation, requestParams).execute();
    }

    /**
     * Handles replies to both view and email requests and enables all three buttons again. A reply
     * tagged ERROR is shown whole. An ALERT that mentions BAD REQUEST or SESSION TIMEOUT gets the
     * LOGOUT tag, so closing it logs the user out; "Email sent" is shown as SUCCESS, and any other
     * ALERT as ALERT. Any untagged reply is treated as statement data.
     */
    private final ApiResponseListener emailCallback = new ApiResponseListener() {
        @Override
        public void onSuccess(String transactionId, String details) {
            downloadButton.setEnabled(true);
            emailButton.setEnabled(true);
            viewButton.setEnabled(true);
            String value = "";
            // Server replies start with a status tag. A reply of exactly five characters is taken
            // whole, and any other is cut to at most its first seven, so "ERROR" stays "ERROR" and
            // "ALERT: Email sent" gives "ALERT: ". The split keeps the text after the first space,
            // "Email sent" (the whole reply when it has none), shown once colons are removed.
            String[] parts = transactionId.split(" ", 2);
            if (transactionId.length() > 0) {
                if (transactionId.length() == 5) {
                    value = transactionId.substring(0, 5);
                } else {
                    value = transactionId.substring(0, Math.min(7, transactionId.length()));
                }
            } else {
                // An empty reply leaves value empty, so it matches neither tag and falls through
                // to the statement-display branch.
                value = transactionId.toString();
            }

            // The match is case-insensitive and only looks inside the cut prefix, so "error: ..."
            // counts as an error, but a reply with ERROR later in its text does not.
            if (value.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(alertHandler, appHelper, themeColor, context, transactionId, "ERROR");
            } else if (value.toLowerCase().contains("ALERT".toLowerCase())) {
                if (transactionId.contains("BAD REQUEST") || transactionId.contains("SESSION TIMEOUT")) {
                    DialogHelper.showResponseWithBankError(alertHandler, appHelper, themeColor, context, parts[parts.length - 1].replace(":", ""), "LOGOUT");
                } else if (transactionId.toLowerCase().contains("Email sent".toLowerCase())) {
                    DialogHelper.showResponseWithBankError(alertHandler, appHelper, themeColor, context, parts[parts.length - 1].replace(":", ""), "SUCCESS");
                } else {
                    DialogHelper.showResponseWithBankError(alertHandler, appHelper, themeColor, context, parts[parts.length - 1].replace(":", ""), "ALERT");
                }
            } else {
                // The raw reply is passed as json_response with ListKey "fulltransaction" to
                // AccountStatementFragment. That fragment replaces frame1 and is added to the back
                // stack, so Back returns to this form.
                Fragment fragment = new AccountStatementFragment();
                androidx.fragment.app.FragmentTransaction fm = getFragmentManager().beginTransaction();
                fm.replace(R.id.frame1, fragment);
                fm.addToBackStack(null);
                Bundle bundle = new Bundle();
                bundle.putString("accountno", accountNo);
                bundle.putString("json_response", transactionId);
                bundle.putString("ListKey", "fulltransaction");
                bundle.putString("matDate", matDate);
                bundle.putString("matAmount", matAmount);
                bundle.putString("frompage", "viewstatement");
                fragment.setArguments(bundle);
                fm.commit();
            }
            DialogHelper.dismissProgressDialog();
        }

        @Override
        public void onFailure(final String errorMessage) {
            downloadButton.setEnabled(true);
            emailButton.setEnabled(true);
            viewButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(alertHandler, appHelper, themeColor, context, errorMessage, "ERROR");
        }
    };


    /**
     * NEW_TASK together with CLEAR_TASK starts the login screen in a fresh task and drops the
     * activities already in it. The extras tell that screen why it opened, and finish also ends
     * the current host activity.
     */
    private void performAutoLogout(){
        Intent intent = new Intent(context, LoginActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("session","autologout");
        intent.putExtra("status","fromothers");
        startActivity(intent);
        getActivity().finish();
    }


    /**
     * Works on fromDate and toDate as set by the picker. If the start date falls after the end
     * date, it shows a toast and sends nothing. Otherwise it sends the request only when
     * DateUtil.classifyDateGap returns "12", and any other result shows the range message. If a
     * date cannot be parsed, nothing happens and no message is shown.
     */
    private void validateDateRange(String operation) {
        final DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        DateUtil dateUtils = new DateUtil();
        String datediff = DateUtil.classifyDateGap(toDate, fromDate);
        try {
            Date FROM_DATE = format.parse(fromDate);
            Date TO_DATE = format.parse(toDate);
            if (FROM_DATE.compareTo(TO_DATE) > 0) {
                Toast.makeText(context, "DateFrom should be less than DateTo", Toast.LENGTH_SHORT).show();
            } else {
                if (datediff.equalsIgnoreCase("12")) {
                    requestStatement(operation);
                } else {
                    Toast.makeText(context, "Range should not exceed more than 12 month", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (ParseException e) {

        }


    }

    /**
     * The dialog opens on today's date, and setMaxDate stops future dates from being picked.
     * choice "start" writes fromDate; any other choice writes toDate. Exceptions are caught, so a
     * failure simply shows no picker.
     */
    private void showDatePicker(final String choice) {
        try {
            Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);


            datePicker = new DatePickerDialog(
                    context,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(final DatePicker view, final int year,
                                              final int monthOfYear,
                                              final int dayOfMonth) {
                            int date = dayOfMonth;
                            // DatePicker months are zero-based. Month index 2 with day 5 in year Y
                            // becomes "05/03/Y", because values below 10 get a leading zero to
                            // match the dd/MM/yyyy format that validateDateRange parses.
                            int month = monthOfYear + 1;
                            String mnth = "0" + month;
                            String mday = "0" + date;
                            if (month >= 10 || month <= 0) {
                                mnth = String.valueOf(month);
                            }
                            if (date >= 10 || date <= 0) {
                                mday = String.valueOf(date);
                            }

                            if (choice.equalsIgnoreCase("start")) {
                                fromDate = mday + "/" + mnth + "/" + year;
                                startDateView.setText(fromDate);
                            } else {
                                toDate = mday + "/" + mnth + "/" + year;
                                endDateView.setText(toDate);
                            }
                        }
                    },
                    mYear, mMonth, mDay);

            datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePicker.show();
        } catch (Exception e) {

        }
    }

    /**
     * Only network status 0 lets the request go ahead; any other status shows the connection
     * message with the "INTERNET" tag. After the account check, the two date fields decide the
     * path: both empty sends the request with no range, one empty shows that field's error, and
     * both filled go on to validateDateRange.
     */
    private void validateAndFetch(String operation) {
        if (networkChecker.getNetworkStatus(context) == 0) {
            if (!InputValidator.validateAccountSelection(accountNo, context)) {
                return;
            }
            startDateText = startDateView.getText().toString().trim();
            endDateText = endDateView.getText().toString().trim();
            if (startDateText.isEmpty() && startDateText.equalsIgnoreCase("")) {
                if (endDateText.isEmpty() && endDateText.equalsIgnoreCase("")) {
                    requestStatement(operation);
                } else {
                    Toast.makeText(context, "" + getString(R.string.err_Date_from_msg), Toast.LENGTH_SHORT).show();
                }
            } else if (endDateText.isEmpty() && endDateText.equalsIgnoreCase("")) {
                Toast.makeText(context, "" + getString(R.string.err_Date_msg), Toast.LENGTH_SHORT).show();
            } else {
                validateDateRange(operation);
            }
        } else {
            DialogHelper.showResponseWithBankError(alertHandler, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * The strings set here serve as server operation names for the buttons and as the choice
     * argument for the date picker.
     */
    @Override
    public void onClick(View view) {
        String operation;
        switch (view.getId()) {
            case R.id.img_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.img_home:
                getActivity().finish();
                break;
            case R.id.btn_view:
                operation = "getStatement_MOB";
                validateAndFetch(operation);
                break;
            case R.id.img_startdate:
                operation = "start";
                showDatePicker(operation);
                break;
            case R.id.img_todate:
                operation = "to";
                showDatePicker(operation);
                break;
            case R.id.btn_email:
                operation = "emailStatement_MOB";
                validateAndFetch(operation);
                break;
            case R.id.btn_download:
                operation = "downloadStatement_MOB";
                validateAndFetch(operation);
                break;
            default:
                break;
        }
    }

    // Shows the download and email buttons only for services granted to the user
    private void showPermittedButtons() {
        // The container is shown first, and each button inside it becomes visible only when its
        // service name appears in the decrypted list; this method never hides them. If the stored
        // value is missing or fails to decrypt or parse, the exception is swallowed and this call
        // makes neither button visible.
        downloadButtonsLayout.setVisibility(View.VISIBLE);
        String enService = preferences.getString("alluserservice", "");
        try {
            CryptoHelper crypto= new CryptoHelper();
            String secretKey = CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                    AppUtils.normalizeValue(AppUtils.getDeviceId(context)));
            JSONArray servicearr = new JSONArray(crypto.decrypt(enService, secretKey));
            for(int i = 0;i < servicearr.length();i++){
                if (servicearr.get(i).toString().equalsIgnoreCase("MOB_NF_AccountStatementDownload")) {
                    downloadButton.setVisibility(View.VISIBLE);
                } else if (servicearr.get(i).toString().equalsIgnoreCase("MOB_NF_AccountStatementEmail")) {
                    emailButton.setVisibility(View.VISIBLE);
                }
            }

        }catch (Exception e) {
        }
    }

    /**
     * Maps the four period/format pairs onto the screen. Choosing Specific Period resets both
     * dates to defaultDate on every change, so switching format discards dates already picked.
     * Current Period clears them, which makes validateAndFetch send a request with no range. Any
     * other pair, such as "Select", hides everything, and a null transactionFor is absorbed by the
     * catch.
     */
    private void updateViewState() {
        try {
            if (transactionFor.equalsIgnoreCase("Specific Period")
                    && formatType.equalsIgnoreCase("View")) {
                dateRangeLayout.setVisibility(View.VISIBLE);
                viewButton.setVisibility(View.VISIBLE);
                downloadButtonsLayout.setVisibility(View.GONE);
                startDateView.setText(defaultDate);
                endDateView.setText(defaultDate);
                fromDate = defaultDate;
                toDate = defaultDate;
            } else if (transactionFor.equalsIgnoreCase("Current Period")
                    && formatType.equalsIgnoreCase("View")) {
                dateRangeLayout.setVisibility(View.GONE);
                startDateView.setText("");
                endDateView.setText("");
                fromDate = "";
                toDate = "";
                viewButton.setVisibility(View.VISIBLE);
                downloadButtonsLayout.setVisibility(View.GONE);
            } else if (transactionFor.equalsIgnoreCase("Specific Period")
                    && formatType.equalsIgnoreCase("PDF")) {
                dateRangeLayout.setVisibility(View.VISIBLE);
                startDateView.setText(defaultDate);
                endDateView.setText(defaultDate);
                fromDate = defaultDate;
                toDate = defaultDate;
                showPermittedButtons();
                viewButton.setVisibility(View.GONE);
            } else if (transactionFor.equalsIgnoreCase("Current Period")
                    && formatType.equalsIgnoreCase("PDF")) {
                dateRangeLayout.setVisibility(View.GONE);
                startDateView.setText("");
                endDateView.setText("");
                fromDate = "";
                toDate = "";
                showPermittedButtons();
                viewButton.setVisibility(View.GONE);
            } else {
                viewButton.setVisibility(View.GONE);
                dateRangeLayout.setVisibility(View.GONE);
                downloadButtonsLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Decrypts the bank code and session token with a key built from two device identifiers; if
     * that fails, both stay null. It then looks up the views, fills the period and format
     * spinners, loads the decrypted account list and connects the listeners. Any exception stops
     * the remaining setup silently, but the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.frag_account_statement, container, false);
        try {
            appHelper = new AppUtils();
            networkChecker = new NetworkChecker();
            buttonColor = AppPreferences.getButtonColor(context);
            themeColor = AppPreferences.getHeaderlight(context);
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            CryptoHelper crypto = new CryptoHelper();
            try {
                bankCode = crypto.decrypt(AppPreferences.getBankId(context),
                        CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.normalizeValue(AppUtils.getDeviceId(context))));
                sessionToken = crypto.decrypt(AppPreferences.getCifnumber(context),
                        CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.normalizeValue(AppUtils.getDeviceId(context))));
            } catch (Exception e) {

            }
            startDateButton = rootView.findViewById(R.id.img_startdate);
            toDateButton = rootView.findViewById(R.id.img_todate);
            startDateView = rootView.findViewById(R.id.edit_startdate);
            endDateView = rootView.findViewById(R.id.edit_todate);
            RelativeLayout backbutton = rootView.findViewById(R.id.img_back);
            viewButton = rootView.findViewById(R.id.btn_view);
            RelativeLayout headerlayout = rootView.findViewById(R.id.rlay_header);
            TextView headerText = rootView.findViewById(R.id.text_header);
            accountSpinner = rootView.findViewById(R.id.spin_account);
            downloadButtonsLayout = rootView.findViewById(R.id.llay_down_btn);
            dateRangeLayout = rootView.findViewById(R.id.rlay_start_end_date);
            transactionSpinner = rootView.findViewById(R.id.spin_transactionfor);
            formatSpinner = rootView.findViewById(R.id.spin_formattype);
            downloadButton = rootView.findViewById(R.id.btn_download);
            emailButton = rootView.findViewById(R.id.btn_email);
            RelativeLayout homeButton = rootView.findViewById(R.id.img_home);
            radioView = rootView.findViewById(R.id.radio_view);
            radioDownload = rootView.findViewById(R.id.radio_download);
            radioEmail = rootView.findViewById(R.id.radio_email);
            formatTypeLabel = rootView.findViewById(R.id.text_formattype);
            formatTypeLayout = rootView.findViewById(R.id.rlay_formattype);
            radioGroup = rootView.findViewById(R.id.radiogroup);

            appHelper.applyButtonColor(downloadButton, themeColor);
            appHelper.applyButtonColor(viewButton, themeColor);
            appHelper.applyWindowTheme(context, themeColor);

            // Color.parseColor throws on a colour string it cannot read, which would skip every
            // later step through the outer catch.
            headerlayout.setBackgroundColor(Color.parseColor(themeColor));
            ArrayList<String> transaction_for = new ArrayList<>();
            formatTypeLabel.setVisibility(View.VISIBLE);
            formatTypeLayout.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);
            transaction_for.add("Select");
            viewButton.setText(getText(R.string.text_view));

            backbutton.setOnClickListener(this);
            startDateButton.setOnClickListener(this);
            toDateButton.setOnClickListener(this);
            viewButton.setOnClickListener(this);
            homeButton.setOnClickListener(this);
            emailButton.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
            headerText.setText(getString(R.string.acc_statement));

            transaction_for.add("Current Period");
            transaction_for.add("Specific Period");

            ArrayAdapter trnsArrayAdapter = new ArrayAdapter<>(context,
                    R.layout.layout_spinner, R.id.txt, transaction_for);
            transactionSpinner.setAdapter(trnsArrayAdapter);
            transactionSpinner.setSelection(0);

            transactionSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int arg2, long arg3) {
                            transactionFor = arg0.getItemAtPosition(arg2)
                                    .toString();
                            updateViewState();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

            ArrayList<String> format_type = new ArrayList();
            format_type.add("View");
            format_type.add("PDF");

            ArrayAdapter formatArrayAdapter = new ArrayAdapter(
                    context, R.layout.layout_spinner, R.id.txt,
                    format_type);
            formatSpinner.setAdapter(formatArrayAdapter);
            formatSpinner.setSelection(0);

            formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    formatType = arg0.getItemAtPosition(arg2).toString();
                    updateViewState();
                }


                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            Gson jsonParser = new Gson();

            String accountlist = AppPreferences.getAllAccountlistnumber(context);
            try {
                String secretKey = CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                        AppUtils.normalizeValue(AppUtils.getDeviceId(context)));
                accountlist = crypto.decrypt(accountlist, secretKey);
                if (accountlist != null && !accountlist.isEmpty()) {
                    // The Type comes from an anonymous TypeReference subclass and gives Gson the
                    // full List of ItemRecord type.
                    List<ItemRecord> accountModels = jsonParser.fromJson(accountlist, new TypeReference<List<ItemRecord>>() {
                    }.getType());
                    // Sorts by the natural ordering of ItemRecord, so it needs that class to be
                    // Comparable.
                    Collections.sort(accountModels);
                    // The cast works because Gson builds an ArrayList when it fills a List target.
                    accountAdapter = new SpinnerAccountAdapter(context, R.id.txt,
                            (ArrayList<ItemRecord>) accountModels);
                    accountSpinner.setAdapter(accountAdapter);
                } else {
                    Toast.makeText(context, "" + getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
            try {
                accountSpinner
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> arg0,
                                                       View arg1, int arg2, long arg3) {
                                // Copies the chosen item into the state used by requests and by
                                // the fragment this screen opens: getSortKey into accountNo,
                                // getSubtitle into accountDescription, getStatus and getRegion
                                // into matAmount and matDate, and getSource into accountTypeCode.
                                ItemRecord item = (ItemRecord) accountAdapter.getItem(arg2);
                                accountNo = item.getSortKey();
                                accountName = item.getUrl();
                                accountDescription = item.getSubtitle();
                                matAmount = item.getStatus();
                                matDate = item.getRegion();
                                accountTypeCode = item.getSource();
                                Log.i("RR", "accountTypeCode**" + accountTypeCode);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });

                // Runs only if the account listener was set up without error; otherwise
                // defaultDate stays null.
                this.defaultDate = DateUtil.formatDateByType("others");
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // Saved before super so that every later method can use this field in place of getContext.
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Checks the network again and builds the same parameters as executeRequest, but without a
     * report type. DownloadTask delivers the result to downloadCallback.
     */
    private void downloadStatement() {
        if (networkChecker.getNetworkStatus(context) == 0) {
            DialogHelper.showProgressDialog(context);
            RequestParams requestParams = new RequestParams();
            requestParams.setToDate(endDateText);
            requestParams.setFromDate(startDateText);
            requestParams.setAccountTypeCode(accountTypeCode);
            requestParams.setAccountNo(accountNo);
            requestParams.setSessionToken(sessionToken);
            requestParams.setAccountDescription(accountDescription);
            String downloadurl = "https://mbank.example/svc/downloadStatement_MOB";
            new DownloadTask(context, downloadCallback, downloadurl, "downloadStatement_MOB", requestParams).execute();
        } else {
            DialogHelper.showResponseWithBankError(alertHandler, appHelper,themeColor,context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Does nothing when message is null. The reply is classified by the same prefix rule as
     * emailCallback, but every ALERT is shown with the ALERT tag, so a download reply never
     * triggers logout. An untagged reply means byteResponse holds the PDF.
     */
    private final DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onSuccess(String message, String details, ByteResponse byteResponse) {
            String value = "";
            if (message != null) {
                try {
                    downloadButton.setEnabled(true);
                    DialogHelper.dismissProgressDialog();

                    String[] parts = message.split(" ", 2);
                    if (message.length() > 0) {
                        if (message.length() == 5) {
                            value = message.substring(0, 5);
                        } else {
                            value = message.substring(0, Math.min(7, message.length()));
                        }
                    } else {
                        value = message.toString();
                    }
                    if (value.toLowerCase().contains("ERROR".toLowerCase())) {
                        DialogHelper.showResponseWithBankError(alertHandler, appHelper, themeColor, context, message, "ERROR");
                    } else if (value.toLowerCase().contains("ALERT".toLowerCase())) {
                        DialogHelper.showResponseWithBankError(alertHandler, appHelper, themeColor, context, parts[parts.length - 1].replace(":", ""), "ALERT");
                    } else {
                        try {

                            // Uses two streams over the same bytes: the app-directory copy uses up
                            // inputStream, so the MediaStore copy below needs its own stream.
                            InputStream myInput = new ByteArrayInputStream(byteResponse.getBytes());
                            InputStream inputStream = new ByteArrayInputStream(byteResponse.getBytes());
                            OutputStream mOutput = null;
                            File file = appHelper.getDownloadDirectory(context);
                            // Picks the first free name: if the base account-number file and the
                            // "(1)" file both exist, the loop settles on "(2)".
                            fileName = accountNo + "_mob.pdf";
                            int i = 0;
                            File existingFile = new File(file, fileName);
                            while (existingFile.exists()) {
                                i++;
                                fileName = accountNo + "(" + i + ")" + "_mob.pdf";
                                existingFile = new File(file, fileName);
                            }
                            // Copies the bytes in 1024-byte chunks, and the finally block closes
                            // the file even if a write fails.
                            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(existingFile));
                            try {
                                byte[] data = new byte[1024];
                                int bytesRead;
                                while ((bytesRead = inputStream.read(data)) != -1) {
                                    outputStream.write(data, 0, bytesRead);
                                }
                                outputStream.flush();
                            } finally {
                                outputStream.close();
                            }
                            inputStream.close();

                            // On Android 10 and later it also adds a copy to the shared Downloads
                            // collection through MediaStore. An IOException there only shows a
                            // toast, and the success dialog below still appears.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                try {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

                                    Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);

                                    mOutput = context.getContentResolver().openOutputStream(uri);
                                    byte[] buffer = new byte[1024];
                                    int length;
                                    while ((length = myInput.read(buffer)) != -1) {
                                        mOutput.write(buffer, 0, length);
                                    }
                                    mOutput.flush();
                                    mOutput.close();
                                    myInput.close();


                                } catch (IOException e) {
                                    Toast.makeText(context, "Fail to create file", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Either message is shown with the "PDF" tag, so closing it leads
                            // alertHandler to showPdfDialog.
                            if (bankCode.equalsIgnoreCase("ADCB") || bankCode.equalsIgnoreCase("APGB")) {
                                DialogHelper.showResponseWithBankError(alertHandler, appHelper, themeColor, context, getString(R.string.success_downloadstatadcb), "PDF");
                            } else {
                                DialogHelper.showResponseWithBankError(alertHandler, appHelper, themeColor, context, getString(R.string.success_downloadstat), "PDF");
                            }
                        } catch (Exception e) {
                            Log.i("RR", "EXCEPTIOPM**" + e);
                        }

                    }
                } catch (Exception e) {
                    // Any failure outside the inner file-writing block only closes the progress
                    // dialog again, with no message to the user.
                    DialogHelper.dismissProgressDialog();
                }
            }
        }

        @Override
        public void onFailure(String message) {
            // Enables only the download button again, because this callback serves download
            // requests only.
            DialogHelper.dismissProgressDialog();
            downloadButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(alertHandler, appHelper, themeColor, context, message, "ERROR");
        }
    };

    /**
     * Builds a two-button confirmation that cannot be cancelled by tapping outside it. OK opens
     * fileName from the PDF directory through a FileProvider URI, using the package name plus
     * ".provider" as authority, and grants read access to the viewer. Any dialog still open is
     * closed first so that only one is on screen.
     */
    @SuppressLint("InflateParams")
    private void showPdfDialog() {

        View content = View.inflate(context, R.layout.alert_custom_2button_, null);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setView(content);
        builder.setCancelable(false);

        TextView message = content.findViewById(R.id.text_confirmmsg);
        message.setText(getString(R.string.openpdf));

        Button okButton = content.findViewById(R.id.btn_ok);
        Button cancelButton = content.findViewById(R.id.btn_cancel);

        appHelper.applyButtonColor(okButton, buttonColor);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        dialog.cancel();
                        File file = appHelper.getPdfDirectory(context);
                        File finaldoucumentc = new File(file, fileName);

                        Uri path = FileProvider.getUriForFile(context, context.getPackageName()+".provider",finaldoucumentc);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(path);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        startActivity(intent);
                    }
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        dialog.cancel();
                    }

                }
            }
        });
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog.cancel();
            }
        }
        // The cast needs the attached context to be an Activity, and the dialog is only created
        // while that activity is not finishing.
        if (!((Activity) context).isFinishing()) {
            dialog = builder.create();
            dialog.show();
        }

    }

    @Override
    public void onDestroy() {
        // Closes this fragment's own dialog and the shared dialogs held by DialogHelper, so none
        // stays on screen after the fragment is destroyed.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog.cancel();
            }

        }
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();
        super.onDestroy();
    }
}
