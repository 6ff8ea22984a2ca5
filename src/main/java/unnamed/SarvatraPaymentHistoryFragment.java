/*
 * Shows a payment-history screen that looks up bill payments either by a date range for the stored
 * mobile number or by a transaction reference, then lists the results or shows one payment's
 * details. onCreateView binds the views, reads the theme colour and decrypted identifiers from
 * AppPreferences, and registers a connectivity receiver that onDestroyView unregisters. The two
 * submit buttons validate input and call searchByMobile or searchByTransId, which both post a
 * BillerRequest through SarvatraTask with responseCallback as the listener. responseCallback sorts
 * the raw reply by its status word, parses JSON into transactionList and hands the list to
 * BbpsHistoryAdapter together with historyCallback, which fills the detail panel. Dialogs are
 * given statusCallback, which pops the fragment when the status is ERROR or SUCCESS.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; onClick dispatches on the view id for each button and icon that
 * onCreateView wires to this.
 */
public class SarvatraPaymentHistoryFragment extends Fragment implements View.OnClickListener{
    private RecyclerView recyclerList;
    TextView noInformationView, mobileNoView;
    /**
     * startDate and toDate hold the picker's last choices, while fromDateText and toDateText are
     * re-read from the date views by the validators and are what searchByMobile sends. comeFrom
     * starts empty and is replaced by the ComeFrom argument.
     */
    private String startDate, toDate, fromDateText, toDateText, mobileNumber, comeFrom = "";
    private EditText mobileNoEdit;
    /**
     * Both are decrypted in onCreateView and stay null if decryption throws. receiptCallback
     * copies them into BillerDetails.
     */
    private String sessionKey, customerId;
    RelativeLayout paymentDataLayout, paymentHistoryLayout,byRefIdLayout;
    ImageView shareImage, bbpsLogoImage;
    TextView txnDateTimeView , bbpsRefNoView;
    private TextView startDateView, toDateView;
    TextView debitAmountView,couConvFeeView,bouConvFeeView,paymentAmountView,billerNameView,sourceRefNoView,paymentStatusView,paymentIdView,billerStatusView,billerIdView,paymentTextView;
    EditText transIdEdit;
    LinearLayout bbpsTableMobileLayout, bbpsRefLayout;
    /**
     * Rebuilt from scratch on each non-status reply in responseCallback, so each search replaces
     * the previous results instead of adding to them.
     */
    ArrayList<BillerRequest> transactionList;
    private Context context;
    private String themeColor;
    /**
     * Created in onCreateView; the listeners and the date picker use it to hide the keyboard and
     * apply colours, so they rely on onCreateView having run first.
     */
    private UiHelper progressHelper;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Passed to each showResponseWithBankError call in this class, together with a status word
     * such as ERROR, ALERT, SUCCESS or INTERNET.
     */
    private final StringCallback statusCallback = new StringCallback() {
        @Override
        public void accept(String status) {

            // Only ERROR and SUCCESS statuses lead to popBackStack(); others such as ALERT or INTERNET do
            // nothing here.
            if (status.equalsIgnoreCase("ERROR") || status.equalsIgnoreCase("SUCCESS")) {
                // Leaves this screen by popping the top entry of the host activity's back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }};


    /**
     * Reacts to the connectivity broadcasts registered in onCreateView: a live connection closes
     * the current alert dialog, and a lost one raises the network alert with status INTERNET,
     * which statusCallback ignores, so the screen stays open.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network means no network at all, so it counts as disconnected just
            // like a network that is present but not connected.
            boolean isConnected = activeNetInfo != null && activeNetInfo.isConnected();
            if (isConnected) {
                DialogHelper.dismissAlertDialog();
            } else {
                // The outer fragment's context is named explicitly because the onReceive
                // parameter, also called context, hides the field.
                DialogHelper.showResponseWithBankError(statusCallback, progressHelper, themeColor, SarvatraPaymentHistoryFragment.this.context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };
    /**
     * Prepares a BillerDetails for a complaint. If the NetworkChecker status is 0, which this code
     * treats as connected, it hides the keyboard, shows the progress dialog and stamps session
     * data onto the object; any other status shows the network alert instead.
     */
    private final ComplaintListener receiptCallback = new ComplaintListener() {
        @Override
        public void onRaiseComplaint(BillerDetails billerDetails) {

            int connectionStatus = new NetworkChecker().getConnectionStatus(context);
            if (connectionStatus == 0) {
                progressHelper.hideKeyboard(context);
                DialogHelper.showProgressDialog(context);
                // customerId fills both the customer reference and the customer mobile field;
                // sessionKey is the value decrypted in onCreateView.
                billerDetails.setCustomerRef(customerId);
                billerDetails.setSessionKey(sessionKey);
                billerDetails.setCustomerMobile(customerId);
                billerDetails.setBillerName(billerDetails.getBillerName());
                billerDetails.setBillerId(billerDetails.getBillerId());
                billerDetails.setRemark("Transaction");
                billerDetails.setCustomerName(billerDetails.getCustomerName());
                billerDetails.setMobile(billerDetails.getMobile());

            } else {
                DialogHelper.showResponseWithBankError(statusCallback, progressHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };
    /**
     * Reads the to-date from its view into toDateText, which searchByMobile sends. Only emptiness
     * is checked; on failure a toast is shown and false makes submitMobileSearch stop.
     */
    private boolean validateToDate() {
        toDateText = toDateView.getText().toString().trim();
        if (toDateText.isEmpty()) {
            Toast.makeText(context, "" + getString(R.string.err_Date_msg), Toast.LENGTH_SHORT).show();
            return false;
        }
        startDateView.setError(null);
        return true;
    }
    /**
     * Opens a DatePickerDialog preset to today. The type "start" writes to the from-date, and any
     * other value writes to the to-date.
     */
    private void showDatePicker(final String type) {
        progressHelper.hideKeyboard(context);
        Calendar currentCal = Calendar.getInstance();
        int currentYear = currentCal.get(Calendar.YEAR);
        int currentMonth = currentCal.get(Calendar.MONTH);
        int currentDay = currentCal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                TextView textView;
                String formattedMonth;
                CharSequence formattedDay;
                // DatePicker months are 0-based, so month 5 becomes 6 and is padded to "06", and
                // day 7 becomes "07". Values of 10 and up are used unchanged, giving the
                // year-MM-dd text that the search sends.
                if (month + 1 < 10 && month + 1 > 0) {
                    formattedMonth = "0" + (month + 1);
                } else {
                    formattedMonth = String.valueOf(month + 1);
                }
                if (day < 10 && day > 0) {
                    formattedDay = "0" + day;
                } else {
                    formattedDay = String.valueOf(day);
                }
                String date = year + "-" + formattedMonth + "-" + formattedDay;
                // The comparison ignores case, so "Start" would also target the from-date; onClick
                // passes "start" and "to".
                if (type.equalsIgnoreCase("start")) {
                    startDate = date;
                    textView = startDateView;
                    date = startDate;
                } else {
                    toDate = date;
                    textView = toDateView;
                }
                textView.setText(date);
                // responseCallback checks whether transIdEdit is empty to decide if a reply
                // belongs to a date search, so clearing it here switches the screen back to that
                // mode.
                transIdEdit.setText("");
            }
        }, currentYear, currentMonth, currentDay);
        // Caps the calendar at the current moment so no future date can be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }
    /**
     * Runs the from-date check before the to-date check. Both must pass, and together they fill
     * fromDateText and toDateText before searchByMobile reads them.
     */
    private void submitMobileSearch() {

        if (!validateFromDate()) {
            return;
        }
        if (!validateToDate()) {
            return;
        }
        searchByMobile();
    }
    /**
     * An empty transaction id focuses the field and shows an inline error instead of sending a
     * request; any non-empty text is sent as it is.
     */
    private void submitTransIdSearch() {

        if (transIdEdit.getText().length() == 0) {
            InputValidator.focusView(transIdEdit, context);
            transIdEdit.setError("Field should not be empty");
        } else {
            searchByTransId();
        }
    }

    /**
     * Same pattern as validateToDate for the from-date: stores the trimmed text in fromDateText
     * and shows a toast when it is empty.
     */
    private boolean validateFromDate() {
        fromDateText = startDateView.getText().toString().trim();
        if (fromDateText.isEmpty()) {
            Toast.makeText(context, "" + getString(R.string.err_Date_from_msg), Toast.LENGTH_SHORT).show();
            return false;
        }
        startDateView.setError(null);
        return true;
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            // For both submits the keyboard is hidden after the submit method runs, so it is
            // hidden whether or not validation passed.
            case R.id.btn_add_submit:
                submitMobileSearch();
                progressHelper.hideKeyboard(context);
                break;
            case R.id.btn_add_submit2:
                submitTransIdSearch();
                progressHelper.hideKeyboard(context);
                break;
            case R.id.img_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.img_home:
                // Finishing the activity closes the whole host screen, not just this fragment.
                getActivity().finish();
                break;
            case R.id.img_startdate:
                String startpic = "start";
                showDatePicker(startpic);
                break;
            case R.id.img_todate:
                String tostartdate = "to";
                showDatePicker(tostartdate);
                break;
            case R.id.share_img:
                shareAccountDetails();
                break;
            default:
                break;
        }
    }


    /**
     * Keeps the attaching context. onCreateView, the listeners and the dialogs all read this
     * field, so it has to be set before the view is built.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Builds the view in order: helper and theme colour first, then the receiver, the view
     * lookups, the arguments, the colours, the decrypted identifiers and finally the click
     * listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_sarvatra_payment_history, container, false);
        progressHelper = new UiHelper();
        // Preferences are set up before the theme colour is read; Color.parseColor below needs
        // that value to be a valid colour string.
        AppPreferences.initPrefs(context);
        themeColor = AppPreferences.getHeaderlight(context);
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on every onCreateView and unregistered in onDestroyView; the
        // two must stay paired.
        context.registerReceiver(connectivityReceiver, connectivityFilter);

        RelativeLayout headerLayout = (RelativeLayout) inflatedView.findViewById(R.id.rlay_header);
        TextView headerText = (TextView) inflatedView.findViewById(R.id.text_header);
        RelativeLayout imgBack = (RelativeLayout) inflatedView.findViewById(R.id.img_back);
        headerText.setText(getString(R.string.history_payment));
        this.mobileNoEdit = (EditText) inflatedView.findViewById(R.id.edit_mobileno);
        this.coordinatorLayout = (CoordinatorLayout) inflatedView.findViewById(R.id.coordinatorLayout);
        RelativeLayout imgHome = (RelativeLayout) inflatedView.findViewById(R.id.img_home);
        RelativeLayout dateLayout = (RelativeLayout) inflatedView.findViewById(R.id.rlay_fromtodate);
        Button submitButton1 = (Button) inflatedView.findViewById(R.id.btn_add_submit);
        Button submitButton2 = (Button) inflatedView.findViewById(R.id.btn_add_submit2);
        dateLayout.setVisibility(View.VISIBLE);

        ImageView imgStartDate = (ImageView) inflatedView.findViewById(R.id.img_startdate);
        ImageView imgToDate = (ImageView) inflatedView.findViewById(R.id.img_todate);
        this.startDateView = (TextView) inflatedView.findViewById(R.id.edit_startdate);
        this.toDateView = (TextView) inflatedView.findViewById(R.id.edit_todate);
        this.recyclerList = (RecyclerView) inflatedView.findViewById(R.id.servicerecycler_list);
        this.shareImage = (ImageView) inflatedView.findViewById(R.id.share_img);
        this.noInformationView = (TextView) inflatedView.findViewById(R.id.no_information1);
        this.paymentTextView = (TextView) inflatedView.findViewById(R.id.tv_paymentText);
        this.mobileNoView = (TextView) inflatedView.findViewById(R.id.text_mobile_no);
        this.bbpsTableMobileLayout = (LinearLayout) inflatedView.findViewById(R.id.bbps_table_mobile_no);
        this.paymentAmountView = (TextView) inflatedView.findViewById(R.id.text_payment_amount);
        this.billerNameView = (TextView) inflatedView.findViewById(R.id.text_billername);
        this.sourceRefNoView = (TextView) inflatedView.findViewById(R.id.text_source_ref_no);
        this.txnDateTimeView = (TextView) inflatedView.findViewById(R.id.text_txn_date_time);
        this.paymentStatusView = (TextView) inflatedView.findViewById(R.id.text_payment_status);
        this.paymentIdView = (TextView) inflatedView.findViewById(R.id.text_paymentid);
        this.billerStatusView = (TextView) inflatedView.findViewById(R.id.text_biller_status);
        this.billerIdView = (TextView) inflatedView.findViewById(R.id.text_billerid);
        this.debitAmountView = (TextView) inflatedView.findViewById(R.id.text_debit_amount);
        this.couConvFeeView = (TextView) inflatedView.findViewById(R.id.text_cou_conv_fee);
        this.bouConvFeeView = (TextView) inflatedView.findViewById(R.id.text_bou_conv_fee);
        this.bbpsRefLayout = (LinearLayout) inflatedView.findViewById(R.id.lay_bbps_ref_no);
        this.paymentHistoryLayout = (RelativeLayout) inflatedView.findViewById(R.id.rlaypaymenthistory);
        this.paymentDataLayout = (RelativeLayout) inflatedView.findViewById(R.id.rlayPaymentData);
        this.bbpsRefNoView = (TextView) inflatedView.findViewById(R.id.text_bbps_ref_no);

        this.transIdEdit = (EditText) inflatedView.findViewById(R.id.edit_transid);
        this.byRefIdLayout = (RelativeLayout) inflatedView.findViewById(R.id.rlay_byrefId);
        this.bbpsLogoImage = (ImageView) inflatedView.findViewById(R.id.bbpslogo);
        new BankLogoHelper();
        shareImage.setOnClickListener(this);
        try {
            // A missing argument bundle or ComeFrom value throws inside this try, and the
            // exception is ignored, leaving the header visible. Only the raised-complaint value
            // changes the layout here; comeFrom is read again in responseCallback to choose what
            // to do with the results.
            this.comeFrom = getArguments().getString("ComeFrom");
            if (!this.comeFrom.equals(null) && this.comeFrom.equalsIgnoreCase("BillDesk_Raised_Complaint")) {
                headerLayout.setVisibility(View.GONE);
                this.bbpsLogoImage.setVisibility(View.GONE);
            } else if (this.comeFrom.equalsIgnoreCase("Frag_BillDeskUtilityRecharge_List")) {

            }
        } catch (Exception exception) {
        }
        progressHelper.applyTheme(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        progressHelper.applyButtonColor(submitButton1, themeColor);
        progressHelper.applyButtonColor(submitButton2, themeColor);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // The session key and customer id are stored encrypted and are decrypted with a key
            // derived from the Android id and the hex form of the device key. If the first decrypt
            // throws, the second is skipped and both stay null.
            sessionKey = cryptoHelper.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.toHex(UiHelper.getDeviceKey(context))));
            customerId = cryptoHelper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.toHex(UiHelper.getDeviceKey(context))));
        } catch (Exception exception) {
        }
        imgBack.setOnClickListener(this);
        imgHome.setOnClickListener(this);
        imgStartDate.setOnClickListener(this);
        imgToDate.setOnClickListener(this);
        submitButton1.setOnClickListener(this);
        submitButton2.setOnClickListener(this);
        // The mobile number is decrypted only when one is stored; otherwise mobileNumber stays
        // null and searchByMobile passes null to setMobile.
        if (AppPreferences.getMobileno(context) == null || AppPreferences.getMobileno(context).isEmpty()) {
        } else {
            try {
                mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.toHex(UiHelper.getDeviceKey(context))));
            } catch (Exception exception) {
            }
        }
        return inflatedView;
    }

    /**
     * Unregisters the receiver registered in onCreateView; both calls use the attach-time context
     * field, so the same context is used to register and to unregister.
     */
    @Override
    public void onDestroyView() {
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Closes any alert still on screen so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        DialogHelper.dismissAlertDialog();
        super.onDestroy();
    }

    /**
     * Receives the result of both search requests. onError closes the progress dialog and shows
     * the error text with status ERROR, which is one of the two statuses that make statusCallback
     * pop the fragment.
     */
    private final ResponseListener responseCallback = new ResponseListener() {
        @Override
        public void onError(String error) {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(statusCallback, progressHelper, themeColor, context, error, "ERROR");
        }

        @Override
        public void onResponse(String complaintID, String tid) {
            DialogHelper.dismissProgressDialog();
            // Splits at the first space only: "ALERT: Limit reached" gives "ALERT:" and "Limit
            // reached", and the ALERT branch shows the second part.
            String[] responseParts = complaintID.split(" ", 2);
            // The leading status word of the response decides how it is handled
            String successCheck = complaintID.length() > 0 ? complaintID.length() == 5 ? complaintID.substring(0, 5) : complaintID.substring(0, Math.min(7, complaintID.length())) : "";

            // The status word is cut from the start of the raw text. A body of exactly 5
            // characters is taken whole ("ERROR"), and others give up to their first 7 ("SUCCESS:
            // ok" gives "SUCCESS"; "ALERT: x" gives "ALERT: "). These branches are checked before
            // any JSON parsing.
            if (successCheck.toLowerCase().contains("SUCCESS".toLowerCase())) {
            } else if (successCheck.toLowerCase().contains("ERROR".toLowerCase())) {

                // For ERROR replies the whole raw text, status word included, is shown.
                DialogHelper.showResponseWithBankError(statusCallback, progressHelper, themeColor, context, complaintID, "ERROR");
            } else if (successCheck.toLowerCase().contains("ALERT".toLowerCase())) {
                // Without a space the whole reply is used with every colon removed, so "ALERT:x"
                // is shown as "ALERTx".
                DialogHelper.showResponseWithBankError(statusCallback, progressHelper, themeColor, context, (responseParts.length > 1 ? responseParts[1] : complaintID).replace(":", ""), "ALERT");
            } else {
                try {
                    // A fresh list for each reply, so the count check and the adapter below
                    // reflect only this reply.
                    transactionList = new ArrayList<>();
                    // Both markers must be present. This hides noInformationView, but the list
                    // stays empty, so the size check further down makes the view visible again.
                    if (complaintID.contains("BPNFE0006") && complaintID.contains("No payment details found")) {
                            noInformationView.setVisibility(View.GONE);

                    } else if (complaintID.toLowerCase().contains("complaint")) {
                        try {
                            JSONObject complaintObject = new JSONObject(complaintID);
                            if (complaintID.toLowerCase().contains("error_type")) {
                                DialogHelper.showResponseWithBankError(statusCallback, progressHelper, themeColor, context, complaintObject.getString("message"), "ALERT");
                            } else {
                                DialogHelper.showResponseWithBankError(statusCallback, progressHelper, themeColor, context, "Complaint Id" + complaintObject.getString("complaintid"), "SUCCESS");
                            }
                        } catch (JSONException jsonException) {
                            jsonException.getMessage();
                            DialogHelper.showResponseWithBankError(statusCallback, progressHelper, themeColor, context, getString(R.string.somethingwrongdata), "ALERT");
                        }
                    } else if (complaintID.contains("invalid_request_error")) {
                        JSONObject jsonObject = new JSONObject(complaintID);
                        JSONObject errorJson = new JSONObject(complaintID);
                        DialogHelper.showResponseWithBankError(statusCallback, progressHelper, themeColor, context, errorJson.getString("message"), "ALERT");
                    } else {
                        JSONObject responseJson = new JSONObject(complaintID);

                        // The defaults make a reply without these keys fail: success falls back to
                        // "false", so a bare {} leads to the alert "422 : No Data Found".
                        String status = responseJson.optString("success", "false").trim();
                        String message1 = responseJson.optString("message", "No Data Found");
                        String rc = responseJson.optString("rc", "422");

                        if (status.equalsIgnoreCase("true")) {
                            // The branch is chosen from the transaction id field at the time the
                            // reply arrives: an empty field means a date search, which reads both
                            // data.trans and transactionStatus.
                            if (transIdEdit.getText().toString().isEmpty()) {
                                JSONArray transArray;
                                // Each entry in data.trans becomes one BillerRequest, with biller,
                                // status and date copied as strings and blanks used for missing
                                // keys.
                                if (responseJson.has("data")) {
                                    JSONObject dataObj = responseJson.optJSONObject("data");
                                    transArray = dataObj.optJSONArray("trans");

                                    for (int i = 0; i < transArray.length(); i++) {
                                        JSONObject t = transArray.optJSONObject(i);

                                        BillerRequest billerRequest = new BillerRequest();
                                        billerRequest.setBiller(t.optString("biller", ""));
                                        billerRequest.setSwitchRespStatus(t.optString("switchRespStatus", ""));
                                        billerRequest.setTransactionDate(t.optString("transactionDate", ""));

                                        String amtStr = t.optString("amount", null);
                                        try {
                                            if (amtStr.trim().isEmpty()) {
                                                billerRequest.setAmount("0.0");
                                            } else {
                                                // Amounts arrive in the smallest currency unit and
                                                // are divided by 100, so "12550" becomes 125.5 and
                                                // is stored as "125.5". Blank text and non-numeric
                                                // text both store "0.0".
                                                double amt = Double.parseDouble(amtStr) / 100.0;
                                                billerRequest.setAmount(String.valueOf(amt));
                                            }
                                        } catch (NumberFormatException e) {
                                            billerRequest.setAmount("0.0");
                                        }

                                        transactionList.add(billerRequest);
                                    }
                                }

                                // transactionStatus holds a response string that is itself JSON,
                                // so it is parsed a second time and walked down through Data and
                                // then TxnStatusComplainResp; a missing level throws JSONException
                                // to the outer catch.
                                if (responseJson.has("transactionStatus")) {
                                    String data = responseJson.getJSONObject("transactionStatus").getString("response");
                                    JSONObject txnStatusResponse = new JSONObject(data)
                                            .getJSONObject("Data")
                                            .getJSONObject("TxnStatusComplainResp");

                                    BillerRequest txnbilldeskDetail = new BillerRequest();
                                    txnbilldeskDetail.setBiller(txnStatusResponse.getJSONObject("TxnList").getJSONObject("TxnDetail").getString("billerId"));
                                    txnbilldeskDetail.setSwitchRespStatus(txnStatusResponse.getJSONObject("TxnList").getJSONObject("TxnDetail").getString("txnStatus"));
                                    txnbilldeskDetail.setTxnReferenceId(txnStatusResponse.getJSONObject("TxnList").getJSONObject("TxnDetail").getString("txnReferenceId"));

                                    DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                                    // txnDate must be an ISO-8601 date-time with an offset, such
                                    // as a value ending in +05:30; only its date in that offset is
                                    // kept, in yyyy-MM-dd form.
                                    OffsetDateTime odt = OffsetDateTime.parse(txnStatusResponse.getJSONObject("TxnList").getJSONObject("TxnDetail").getString("txnDate"));
                                    txnbilldeskDetail.setTransactionDate(odt.format(dtf));

                                    txnbilldeskDetail.setMobile(txnStatusResponse.getJSONObject("CustomerDetails").getString("mobile"));
                                    // The whole TxnStatusComplainResp object is kept as raw JSON,
                                    // which historyCallback later parses to fill the detail panel.
                                    txnbilldeskDetail.setRawJson(txnStatusResponse.toString());

                                    String amtStr = txnStatusResponse.getJSONObject("TxnList").getJSONObject("TxnDetail").getString("amount");
                                    try {
                                        if (amtStr.trim().isEmpty()) {
                                            txnbilldeskDetail.setAmount("0.0");
                                        } else {
                                            double amt = Double.parseDouble(amtStr) / 100.0;
                                            txnbilldeskDetail.setAmount(String.valueOf(amt));
                                        }
                                    } catch (NumberFormatException e) {
                                        txnbilldeskDetail.setAmount("0.0");
                                    }

                                    transactionList.add(txnbilldeskDetail);
                                }

                            } else {
                                // With a transaction id entered, data.trans is not read and only
                                // the transactionStatus entry is added, using the same parsing and
                                // amount rules as the date-search branch.
                                if (responseJson.has("transactionStatus")) {
                                    String data = responseJson.getJSONObject("transactionStatus").getString("response");
                                    JSONObject txnStatusResponse = new JSONObject(data)
                                            .getJSONObject("Data")
                                            .getJSONObject("TxnStatusComplainResp");

                                    BillerRequest txnbilldeskDetail = new BillerRequest();
                                    txnbilldeskDetail.setBiller(txnStatusResponse.getJSONObject("TxnList").getJSONObject("TxnDetail").getString("billerId"));
                                    txnbilldeskDetail.setSwitchRespStatus(txnStatusResponse.getJSONObject("TxnList").getJSONObject("TxnDetail").getString("txnStatus"));
                                    txnbilldeskDetail.setTxnReferenceId(txnStatusResponse.getJSONObject("TxnList").getJSONObject("TxnDetail").getString("txnReferenceId"));

                                    DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                                    OffsetDateTime odt = OffsetDateTime.parse(txnStatusResponse.getJSONObject("TxnList").getJSONObject("TxnDetail").getString("txnDate"));
                                    txnbilldeskDetail.setTransactionDate(odt.format(dtf));

                                    txnbilldeskDetail.setMobile(txnStatusResponse.getJSONObject("CustomerDetails").getString("mobile"));
                                    txnbilldeskDetail.setRawJson(txnStatusResponse.toString());

                                    String amtStr = txnStatusResponse.getJSONObject("TxnList").getJSONObject("TxnDetail").getString("amount");
                                    try {
                                        if (amtStr.trim().isEmpty()) {
                                            txnbilldeskDetail.setAmount("0.0");
                                        } else {
                                            double amt = Double.parseDouble(amtStr) / 100.0;
                                            txnbilldeskDetail.setAmount(String.valueOf(amt));
                                        }
                                    } catch (NumberFormatException e) {
                                        txnbilldeskDetail.setAmount("0.0");
                                    }

                                    transactionList.add(txnbilldeskDetail);
                                }
                            }
                        } else {
                            // rc and message come from the defaults above when the server leaves
                            // them out.
                            String errorMsg = rc + " : " + message1;
                            DialogHelper.showResponseWithBankError(statusCallback, progressHelper, themeColor, context, errorMsg, "ALERT");
                        }
                    }
                    // An empty list shows the no-information text; one or more results hide it.
                    if (transactionList.size() <= 0 || transactionList == null) {
                        noInformationView.setVisibility(View.VISIBLE);
                    } else {
                        noInformationView.setVisibility( View.GONE);

                    }


                    // A new layout manager is set on every reply, replacing the previous one.
                    LinearLayoutManager layoutManager= new LinearLayoutManager(context);
                    recyclerList.setLayoutManager(layoutManager);
                    // In the raised-complaint flow the recycler gets no BbpsHistoryAdapter, so the
                    // results are not listed.
                    if (comeFrom.equalsIgnoreCase("BillDesk_Raised_Complaint")) {

                        // In the raised-complaint flow an ArrayAdapter of six complaint reasons is
                        // built on the layout_spinner layout.
                        List<String> spinnerArray = new ArrayList<>();
                        spinnerArray.add("Transaction Successful, account not updated");
                        spinnerArray.add("Amount deducted, biller account credited but transaction ID not received");
                        spinnerArray.add("Amount deducted, biller account not credited & transaction ID not received");
                        spinnerArray.add("Amount deducted multiple times");
                        spinnerArray.add("Double payment updated");
                        spinnerArray.add("Erroneously paid in wrong account");
                        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(context, R.layout.layout_spinner,  R.id.txt, spinnerArray);
                    } else {
                        // historyCallback is handed to the adapter along with the list; its
                        // onStarted fills the detail panel from a row's raw JSON.
                        BbpsHistoryAdapter historyAdapter = new BbpsHistoryAdapter (transactionList, historyCallback);
                        recyclerList.setAdapter(historyAdapter);
                    }

                } catch (JSONException ignored) {
                    ignored.getMessage();
                    Log.d("ignored.getMessage()", ignored.getMessage());
                    DialogHelper.showResponseWithBankError(statusCallback, progressHelper, themeColor, context, getString(R.string.somethingwrongdata), "ALERT");
                }
            }


        }
    };
    /**
     * onStarted switches from the history list to the payment detail layout and fills it from the
     * row's raw JSON; onStopped does nothing.
     */
    private final StateListener historyCallback = new StateListener() {
        @Override
        public void onStarted(BillerRequest order) {
            DialogHelper.dismissAlertDialog();
            progressHelper.hideKeyboard(context);
            paymentDataLayout.setVisibility(View.VISIBLE);
            paymentHistoryLayout.setVisibility(View.GONE);
            // optString returns an empty string for absent keys, so each missing field shows blank
            // instead of failing; only text that cannot be parsed as JSON reaches the catch, which
            // logs and leaves the detail layout shown.
            String rawJson = order.getRawJson();
            try {
                JSONObject jsonObject = new JSONObject(rawJson);
                paymentAmountView.setText(jsonObject.optString("payment_amount"));
                billerNameView.setText(jsonObject.optString("biller_name"));
                sourceRefNoView.setText(jsonObject.optString("source_ref_no"));
                txnDateTimeView.setText(jsonObject.optString("txn_date_time"));
                paymentStatusView.setText(jsonObject.optString("payment_status"));
                paymentIdView.setText(jsonObject.optString("paymentid"));
                billerStatusView.setText(jsonObject.optString("biller_status"));
                billerIdView.setText(jsonObject.optString("billerid"));
                debitAmountView.setText(jsonObject.optString("debit_amount"));
                couConvFeeView.setText(jsonObject.optString("cou_conv_fee"));
                bouConvFeeView.setText(jsonObject.optString("bou_conv_fee"));
                bbpsRefNoView.setText(jsonObject.optString("bbps_ref_no"));
                // The reference layout is shown only for payments that carry bbps_ref_no.
                if (jsonObject.has("bbps_ref_no")) {
                    bbpsRefLayout.setVisibility(View.VISIBLE);
                } else {
                    bbpsRefLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                Log.e("ERROR", "SomeThing Went Wrong in BBPS History Details Setting");
            }
        }

        @Override
        public void onStopped(BillerRequest order) {

        }
    };
    /**
     * Sends the date-range search. fromDateText and toDateText must already be set by the
     * validators, which submitMobileSearch runs first; the reply goes to responseCallback.
     */
    private void searchByMobile() {
        DialogHelper.showProgressDialog(context);
        BillerRequest postData = new BillerRequest();
        postData.setMobile(mobileNumber);
        postData.setFromDate(fromDateText);
        postData.setToDate(toDateText);
        postData.setSearchType("mobile");
        postData.setChannel("MOBB");
        // Both searches use the same endpoint and operation name; only searchType and the fields
        // set on postData differ.
        new SarvatraTask(context, responseCallback, "https://banking.example/api/SarvatraTransactionStatus", "SarvatraTransactionStatus", postData).execute(new String[0]);
    }

    /**
     * Searches by the text in transIdEdit, which submitTransIdSearch has already checked is not
     * empty; no dates are sent.
     */
    private void searchByTransId() {
        DialogHelper.showProgressDialog(context);
        BillerRequest postData = new BillerRequest();
        postData.setTransId(this.transIdEdit.getText().toString());
        postData.setSearchType("transaction");
        postData.setChannel("MOBB");
        new SarvatraTask(context, responseCallback, "https://banking.example/api/SarvatraTransactionStatus", "SarvatraTransactionStatus", postData).execute(new String[0]);
    }

    /**
     * Captures the visible window as a JPEG in app-specific external storage and offers it through
     * the system share chooser.
     */
    private void shareAccountDetails() {
        View rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        // The bitmap is built while the drawing cache is enabled, before the next line turns
        // caching off again.
        Bitmap bmp =   Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        File sdDirectory;
        // From API 29 the image goes to app-specific external storage, which needs no storage
        // permission. Older versions use the same app-specific folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            sdDirectory = new File(context.getExternalFilesDir(null)+"/Download");
            if (!sdDirectory.exists()) {
                sdDirectory.mkdirs();
            }
        }else {
            sdDirectory = new File(context.getExternalFilesDir(null)+"/Download");
            if (!sdDirectory.exists()) {
                sdDirectory.mkdirs();
            }
        }
        File file = new File(sdDirectory, "accoundetails.jpg");
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            // The fixed file name means each share overwrites the last image.
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            // If writing the image fails, the method returns without offering a share.
            return;
        }
        // The authority is the package name plus ".provider"; FileProvider.getUriForFile throws
        // IllegalArgumentException unless a provider with that authority covers this folder.
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        try {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Account Details");
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // Grants the receiving app read access to the content URI, since the file sits in this
            // app's own storage.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Wrapping the intent in a chooser lets the user pick a target; if no activity can
            // handle it, the exception is caught and nothing happens.
            startActivity(Intent.createChooser(shareIntent, "Share Account Details"));
        } catch (ActivityNotFoundException ignored) {
        }
    }




}
