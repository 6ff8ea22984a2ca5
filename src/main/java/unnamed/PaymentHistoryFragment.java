/*
 * Shows a user's bill payment history. The user searches by date range or by payment id, and both
 * searches send a listPayments_MOB request through BillerRequestTask. The shared responseCallback
 * turns each reply into BillerDetails rows in the RecyclerView. Tapping a row swaps the list panel
 * for a detail panel filled from that row's stored JSON. When the fragment is opened for
 * complaints, rows use a complaint adapter instead, and its raise action sends a
 * raisecomplaint_MOB request back through the same callback. Credentials decrypted in onCreateView
 * and dates checked by the validators sit in fields that every request reads, so onCreateView must
 * run before any request.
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

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHistoryFragment extends Fragment implements View.OnClickListener {
    /**
     * Header colour string read from preferences in onCreateView. It is passed to every dialog and
     * button styling call and parsed with Color.parseColor, so it must hold a valid colour string.
     */
    private String themeColor;
    private Context context;
    private AppUtils uiHelper;
    /**
     * Set by validateFromDate and validateToDate, and read by fetchPaymentsByDate. They keep the
     * last validated range, so a reconnect repeats that range.
     */
    private String fromDate;
    private String toDate;
    /**
     * Last picked dates in dd-MM-yyyy form. They are written by the date picker and shown in the
     * two date views, and the validators later read them back from those views.
     */
    private String selectedToDate;
    private String selectedStartDate;
    private RecyclerView recyclerView;
    /**
     * Decrypted in onCreateView and copied into every request. userCode also serves as the
     * customer id.
     */
    private String userCode;
    private String userPin;
    /**
     * Origin tag from the fragment arguments. It selects the header layout in onCreateView and the
     * adapter type in responseCallback.
     */
    private String comeFrom = "";
    private TextView startDateView;
    private TextView toDateView;
    LinearLayout bbpsTableLayout;
    RelativeLayout paymentHistoryLayout, paymentDataLayout, byRefIdLayout;
    TextView mobileNoView, paymentAmountView, billerNameView, sourceRefNoView, txnDateTimeView,
            paymentStatusView, paymentIdView, debitAmountView, couConvFeeView;
    TextView billerStatusView, billerIdView, bouConvFeeView, paymentTextView, noInformationView,
            bbpsRefNoView, mobileNumberView;
    ImageView shareImageView, bbpsLogoView;
    LinearLayout bbpsRefLayout;
    EditText transIdInput;

    ArrayList<BillerDetails> billerList;

    /**
     * Handed to every result dialog. The screen is popped only when the dialog reports ERROR or
     * SUCCESS, compared without case, so ALERT and INTERNET dialogs leave the user on this screen.
     */
    private final StringCallback popBackListener = message -> {
        if (message.equalsIgnoreCase("ERROR") || message.equalsIgnoreCase("SUCCESS")) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    /**
     * Row callback for the plain history list. Only onSelect does anything; the hold, reject,
     * reset and accept callbacks are empty.
     */
    private final BillSelectListener detailsListener = new BillSelectListener() {
        @Override
        public void onSelect(BillerDetails item) {
            // Any open dialog and the keyboard are cleared before the panel switch, so the detail
            // panel is not covered.
            DialogHelper.dismissAlertDialog();
            uiHelper.hideKeyboard(context);

            paymentDataLayout.setVisibility(View.VISIBLE);
            paymentHistoryLayout.setVisibility(View.GONE);

            // The payload is the full JSON object captured for the row when the list was parsed.
            // optString gives an empty string for absent keys, so missing fields show as blank
            // text instead of throwing.
            String response = item.getJsonPayload();
            try {
                JSONObject jsonObject = new JSONObject(response);
                paymentAmountView.setText(jsonObject.optString("payment_amount"));//payment_amount
                billerNameView.setText(jsonObject.optString("biller_name"));//biller_name
                sourceRefNoView.setText(jsonObject.optString("source_ref_no"));//source_ref_no
                txnDateTimeView.setText(jsonObject.optString("txn_date_time"));//txn_date_time
                paymentStatusView.setText(jsonObject.optString("payment_status"));//payment_status
                paymentIdView.setText(jsonObject.optString("paymentid"));//paymentid
                billerStatusView.setText(jsonObject.optString("biller_status"));//biller_status
                billerIdView.setText(jsonObject.optString("billerid"));//billerid
                debitAmountView.setText(jsonObject.optString("debit_amount"));//debit_amount
                couConvFeeView.setText(jsonObject.optString("cou_conv_fee"));//cou_conv_fee
                bouConvFeeView.setText(jsonObject.optString("bou_conv_fee"));//bou_conv_fee
                bbpsRefNoView.setText(jsonObject.optString("bbps_ref_no"));//bbpsRefNo

                // The reference row is shown only for payments that carry bbps_ref_no.
                if (jsonObject.has("bbps_ref_no")) {
                    bbpsRefLayout.setVisibility(View.VISIBLE);
                } else {
                    bbpsRefLayout.setVisibility(View.GONE);
                }

            } catch (JSONException ignored) {
                Log.e("ERROR","SomeThing Went Wrong in BBPS History Details Setting");
            }
        }

        @Override
        public void onHold(BillerDetails item) {
        }

        @Override
        public void onReject(BillerDetails item) {
        }

        @Override
        public void onReset(BillerDetails item) {
        }

        @Override
        public void onAccept(BillerDetails item) {
        }

    };

    /**
     * Single handler for replies to both list searches and complaint raising. It checks a status
     * prefix first, then known error texts, and only then parses the reply as payment JSON.
     */
    private final ResponseListener responseCallback = new ResponseListener() {
        @Override
        public void onResponse(String message, String params) {
            // The progress dialog is dismissed first on every path, including the parse-failure
            // alert.
            DialogHelper.dismissProgressDialog();
            String[] msg = message.split(" ", 2);
            // leading status keyword (SUCCESS / ERROR / ALERT) of the response
            String smsg = "";
            // Example: "ERROR" has length 5 and yields "ERROR". "SUCCESS: saved" yields its first
            // seven characters, "SUCCESS". "ALERT: x" yields "ALERT: ". A JSON reply such as
            // "[{...}]" gives a prefix with none of the three keywords, so it falls through to
            // parsing.
            if (message.length() > 0) {
                if (message.length() == 5) {
                    smsg = message.substring(0, 5);
                } else {
                    smsg = message.substring(0, Math.min(7, message.length()));
                }
            }
            if (smsg.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // nothing to show for a plain success status
            } else if (smsg.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(popBackListener, uiHelper, themeColor, context, message, "ERROR");
            } else if (smsg.toLowerCase().contains("ALERT".toLowerCase())) {
                // This branch shows msg[1], the text after the first space, or the whole message
                // when it has no space. Colons are stripped from that text before display.
                DialogHelper.showResponseWithBankError(popBackListener, uiHelper, themeColor, context, (msg.length > 1 ? msg[1] : message).replace(":", ""), "ALERT");
            } else {
                try {
                    // A fresh list is built for each reply. If parsing throws, the catch skips the
                    // adapter update, the recycler keeps showing the previous list and the reply is
                    // shown as an alert.
                    billerList = new ArrayList<>();
                    // For this no-data reply the list stays empty. The size check below then makes
                    // the empty-state view visible again, and the recycler gets an empty adapter.
                    if (message.contains(("BPNFE0006")) && message.contains("No payment details found")) {
                        noInformationView.setVisibility(View.GONE);
                    } else if (message.toLowerCase().contains("complaint")) {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            if (message.toLowerCase().contains("error_type")) {
                                DialogHelper.showResponseWithBankError(popBackListener, uiHelper, themeColor, context, jsonObject.getString("message"), "ALERT");
                            } else {
                                DialogHelper.showResponseWithBankError(popBackListener, uiHelper, themeColor, context, "Complaint Id : " + jsonObject.getString("complaintid"), "SUCCESS");
                            }

                        } catch (JSONException e) {
                            e.getMessage();
                            DialogHelper.showResponseWithBankError(popBackListener, uiHelper, themeColor, context, message, "ALERT");
                        }

                    } else if (message.contains("invalid_request_error")) {

                        JSONObject jsonObject1 = new JSONObject(message);
                        JSONObject jsonObject = new JSONObject(message);
                        DialogHelper.showResponseWithBankError(popBackListener, uiHelper, themeColor, context, jsonObject.getString("message"), "ALERT");


                    } else {


                        // The reply shape is inferred from the reply text itself. A JSON array
                        // comes from the date search, a single object from the id search.
                        if (message.trim().startsWith("[")) {
                            // Each element becomes one row. Example: an element with paymentid P1
                            // and no bbps_ref_no key gets P1 as its reference number, so every row
                            // has a reference to show.
                            JSONArray jsonArray = new JSONArray(message);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    BillerDetails billerDetails = new BillerDetails();
                                    billerDetails.setBillerId(jsonObject.optString("billerid"));//billerid
                                    billerDetails.setBbpsRefNo(jsonObject.has("bbps_ref_no") ? jsonObject.optString("bbps_ref_no") : jsonObject.optString("paymentid"));
                                    billerDetails.setPaymentStatus(jsonObject.optString("payment_status"));//payment_status
                                    billerDetails.setPaymentAmount(jsonObject.optString("payment_amount"));//payment_amount
                                    billerDetails.setTxnDateTime(jsonObject.optString("txn_date_time"));//txn_date_time
                                    billerDetails.setBillerName(jsonObject.optString("biller_name"));//biller_name
                                    billerDetails.setPaymentId(jsonObject.optString("paymentid"));//paymentid
                                    // The raw element is kept so that detailsListener can fill the
                                    // detail panel later without another request.
                                    billerDetails.setJsonPayload(jsonObject.toString());
                                    billerList.add(billerDetails);
                                }
                            }
                        } else {
                            // a search by payment id returns a single object
                            JSONArray jsonArray = new JSONArray();
                            // The single object is wrapped in a one-element array so that the same
                            // row-building loop handles it. If the text is not a JSON object, the
                            // constructor throws and the catch below shows the reply as an alert.
                            jsonArray.put(new JSONObject(message));
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    BillerDetails billerDetails = new BillerDetails();
                                    billerDetails.setBillerId(jsonObject.optString("billerid"));
                                    billerDetails.setBbpsRefNo(jsonObject.has("bbps_ref_no") ? jsonObject.optString("bbps_ref_no") : jsonObject.optString("paymentid"));
                                    billerDetails.setPaymentStatus(jsonObject.optString("payment_status"));
                                    billerDetails.setPaymentAmount(jsonObject.optString("payment_amount"));
                                    billerDetails.setTxnDateTime(jsonObject.optString("txn_date_time"));
                                    billerDetails.setBillerName(jsonObject.optString("biller_name"));
                                    billerDetails.setPaymentId(jsonObject.optString("paymentid"));//paymentid
                                    billerDetails.setJsonPayload(jsonObject.toString());
                                    billerList.add(billerDetails);
                                }
                            }
                        }

                    }
                    if (billerList != null && billerList.size() > 0 && billerList != null) {
                        noInformationView.setVisibility(View.GONE);
                    } else {
                        noInformationView.setVisibility(View.VISIBLE);
                    }

                    // A new layout manager and adapter are set on every reply, so each list
                    // replaces the previous one instead of being appended to it.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(layoutManager);
                    RecyclerView.Adapter mAdapter;
                    // The complaint origin gets one row type with a spinner of six fixed complaint
                    // reasons built from layout_spinner. Every other origin gets plain payment
                    // rows wired to detailsListener.
                    if (comeFrom.equalsIgnoreCase("BillDesk_Raised_Complaint")) {
                        List<String> options = new ArrayList<>();
                        options.add("Transaction Successful, account not updated");
                        options.add("Amount deducted, biller account credited but transaction ID not received");
                        options.add("Amount deducted, biller account not credited & transaction ID not received");
                        options.add("Amount deducted multiple times");
                        options.add("Double payment updated");
                        options.add("Erroneously paid in wrong account");

                        ArrayAdapter<String> complaintAdapter = new ArrayAdapter<String>(context, R.layout.layout_spinner, R.id.txt, options);

                        mAdapter = new ComplaintListAdapter(billerList, complaintListener, themeColor, context, complaintAdapter);
                        recyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter = new PaymentAdapter(billerList, detailsListener);
                        recyclerView.setAdapter(mAdapter);
                    }
                } catch (JSONException ignored) {
                    ignored.getMessage();
                    Log.d("ignored.getMessage()", ignored.getMessage());
                    DialogHelper.showResponseWithBankError(popBackListener, uiHelper, themeColor, context, message, "ALERT");
                }
            }
        }

        @Override
        public void onError(String error) {
            DialogHelper.dismissProgressDialog();
        }
    };

    /**
     * Raises a complaint for a chosen row. The reply comes back through responseCallback, where a
     * reply text containing "complaint" is routed to the complaint branch.
     */
    private final ComplaintListener complaintListener = new ComplaintListener() {
        @Override
        public void onRaiseComplaint(BillerDetails item) {
            NetworkChecker nw = new NetworkChecker();
            // The request is sent only when NetworkChecker.check returns 0. Any other value shows
            // the network-connection message with the INTERNET tag, which does not pop the screen.
            if (nw.check(context) == 0) {
                uiHelper.hideKeyboard(context);
                DialogHelper.showProgressDialog(context);
                item.setUserCode(userCode);
                item.setUserPin(userPin);
                // The user code (the CIF) doubles as the customer id, matching the list requests.
                item.setCustomerId(userCode);
                item.setMobileNo(item.getMobileNo());
                item.setCardNo(item.getCardNo());
                item.setComplaintType("Transaction");
                item.setName(item.getName());
                // The row's refId is sent as the reference number, replacing the value set during
                // list parsing.
                item.setBbpsRefNo(item.getRefId());

                new BillerRequestTask(context, responseCallback, "https://mbank.example/app/raisecomplaint_MOB", "raisecomplaint_MOB", item).execute();
            } else {
                String internet = getString(R.string.netconnect);
                DialogHelper.showResponseWithBankError(popBackListener, uiHelper, themeColor, context, internet, "INTERNET");
            }
        }
    };

    @Override
    public void onAttach(Context activity) {
        // The context is stored before super.onAttach, and every later UI and request call uses
        // this field.
        this.context = activity;
        super.onAttach(activity);
    }

    /**
     * Listens for connectivity changes. When a connected network is reported, any open alert is
     * closed and the date search is repeated with the stored fromDate and toDate. When the network
     * is lost, the connection message is shown.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (isConnected) {
                DialogHelper.dismissAlertDialog();
                fetchPaymentsByDate();
            } else {
                String internet = getString(R.string.netconnect);
                // The fragment's own context is used here rather than the receiver's context
                // parameter, because dialogs need the context they were built with.
                DialogHelper.showResponseWithBankError(popBackListener, uiHelper, themeColor, PaymentHistoryFragment.this.context, internet, "INTERNET");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_billdesk_paymenthistorys, container, false);
        uiHelper = new AppUtils();
        // Preferences must be initialised before the theme colour and the encrypted values below
        // are read.
        AppPreferences.init(context);
        themeColor = AppPreferences.getHeaderlight(context);
        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here per view creation and unregistered in onDestroyView.
        context.registerReceiver(connectivityReceiver, intentFilter);
        RelativeLayout layHeader = (RelativeLayout) view.findViewById(R.id.rlay_header);
        TextView textHeader = (TextView) view.findViewById(R.id.text_header);
        RelativeLayout imgBack = (RelativeLayout) view.findViewById(R.id.img_back);
        textHeader.setText(getString(R.string.history_payment));

        RelativeLayout imgHome = (RelativeLayout) view.findViewById(R.id.img_home);

        RelativeLayout rlaydate = (RelativeLayout) view.findViewById(R.id.rlay_fromtodate);
        Button btnsavepayee = (Button) view.findViewById(R.id.btn_add_submit);
        Button btnsavepayee2 = (Button) view.findViewById(R.id.btn_add_submit2);
        rlaydate.setVisibility(View.VISIBLE);
        ImageView imgstartendate = (ImageView) view.findViewById(R.id.img_startdate);
        ImageView imgtodate = (ImageView) view.findViewById(R.id.img_todate);

        startDateView = (TextView) view.findViewById(R.id.edit_startdate);
        toDateView = (TextView) view.findViewById(R.id.edit_todate);
        recyclerView = (RecyclerView) view.findViewById(R.id.servicerecycler_list);
        shareImageView = (ImageView) view.findViewById(R.id.share_img);
        noInformationView = (TextView) view.findViewById(R.id.no_information1);
        paymentTextView = (TextView) view.findViewById(R.id.tv_paymentText);
        mobileNoView = (TextView) view.findViewById(R.id.text_mobile_no);
        bbpsTableLayout = (LinearLayout) view.findViewById(R.id.bbps_table_mobile_no);
        paymentAmountView = (TextView) view.findViewById(R.id.text_payment_amount);
        billerNameView = (TextView) view.findViewById(R.id.text_billername);
        sourceRefNoView = (TextView) view.findViewById(R.id.text_source_ref_no);
        txnDateTimeView = (TextView) view.findViewById(R.id.text_txn_date_time);
        paymentStatusView = (TextView) view.findViewById(R.id.text_payment_status);
        paymentIdView = (TextView) view.findViewById(R.id.text_paymentid);
        billerStatusView = (TextView) view.findViewById(R.id.text_biller_status);
        billerIdView = (TextView) view.findViewById(R.id.text_billerid);
        debitAmountView = (TextView) view.findViewById(R.id.text_debit_amount);
        couConvFeeView = (TextView) view.findViewById(R.id.text_cou_conv_fee);
        bouConvFeeView = (TextView) view.findViewById(R.id.text_bou_conv_fee);
        bbpsRefLayout = (LinearLayout) view.findViewById(R.id.lay_bbps_ref_no);
        paymentHistoryLayout = (RelativeLayout) view.findViewById(R.id.rlaypaymenthistory);
        paymentDataLayout = (RelativeLayout) view.findViewById(R.id.rlayPaymentData);
        bbpsRefNoView = (TextView) view.findViewById(R.id.text_bbps_ref_no);
        transIdInput = (EditText) view.findViewById(R.id.edit_transid);
        byRefIdLayout = (RelativeLayout) view.findViewById(R.id.rlay_byrefId);
        bbpsLogoView = (ImageView) view.findViewById(R.id.bbpslogo);
        mobileNumberView = (TextView) view.findViewById(R.id.texxt_mobilenumber);
        BankLogoHelper bankLogoHelper = new BankLogoHelper();
        shareImageView.setOnClickListener(this);
        try {
            // getArguments() or a missing ComeFrom key can make this block throw. The empty catch
            // then leaves the default header and layout visibility in place.
            comeFrom = getArguments().getString("ComeFrom");

            // The complaint origin hides the header and logo, because the screen is embedded. The
            // recharge-list origin shows the search-by-reference row and the logo images.
            if (!comeFrom.equals(null) && comeFrom.equalsIgnoreCase("BillDesk_Raised_Complaint")) {
                layHeader.setVisibility(View.GONE);
                bbpsLogoView.setVisibility(View.GONE);
            } else if (comeFrom.equalsIgnoreCase("Frag_BillDeskUtilityRecharge_List")) {
                byRefIdLayout.setVisibility(View.VISIBLE);
                ImageView imgHomeIcon = (ImageView) view.findViewById(R.id.img_home_icon);
                ImageView imgHomeLogo = (ImageView) view.findViewById(R.id.bbpsimg_home_icon);

                bankLogoHelper.showBharatConnectTriple("CSCB", imgHomeLogo, context, imgHomeIcon, bbpsLogoView);
            }
        } catch (Exception ignored) {
        }
        uiHelper.applyHeaderColor(context, themeColor);
        layHeader.setBackgroundColor(Color.parseColor(themeColor));
        uiHelper.applyButtonColor(btnsavepayee, themeColor);
        uiHelper.applyButtonColor(btnsavepayee2, themeColor);

        // Both values are decrypted with the same key, built from the stored Android id and the
        // formatted device id. If either step throws, the catch leaves the fields as they were.
        CryptoHelper crypto = new CryptoHelper();
        try {
            // Both values use the same derived key. If decryption throws, both stay null and later
            // requests carry nulls.
            userPin = crypto.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.formatKey(AppUtils.getDeviceId(context))));
            userCode = crypto.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.formatKey(AppUtils.getDeviceId(context))));
        } catch (Exception ignored) {

        }
        imgBack.setOnClickListener(this);
        imgHome.setOnClickListener(this);
        imgstartendate.setOnClickListener(this);
        imgtodate.setOnClickListener(this);
        btnsavepayee.setOnClickListener(this);
        btnsavepayee2.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Home finishes the whole activity, while back only pops this
        // fragment.
        switch (v.getId()) {
            case R.id.img_home:
                getActivity().finish();
                break;

            case R.id.img_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_add_submit:
                submitDateRange();
                break;

            case R.id.btn_add_submit2:
                submitTransactionSearch();
                break;

            case R.id.img_startdate:
                showDatePicker("start");
                break;

            case R.id.img_todate:
                showDatePicker("to");
                break;

            case R.id.share_img:
                shareAccountDetails();
                break;
        }
    }

    /**
     * The from date is validated before the to date. Each validator stops the search with a toast
     * when its field is empty. No check is made that the from date comes before the to date.
     */
    private void submitDateRange() {
        if (!validateFromDate()) {
            return;
        }

        if (!validateToDate()) {
            return;
        }

        fetchPaymentsByDate();
    }

    private void submitTransactionSearch() {

        // An empty id field is focused and flagged without sending any request. Any non-empty text
        // is sent as the payment id unchanged.
        if (transIdInput.getText().length() == 0) {
            InputValidator.focusView(transIdInput, context);
            transIdInput.setError("Field should not be empty");
        } else {
            fetchPaymentsById();
        }
    }

    private boolean validateFromDate() {
        // The trimmed view text is stored in the field here, so validation also sets the values
        // that fetchPaymentsByDate sends.
        fromDate = startDateView.getText().toString().trim();

        if (fromDate.isEmpty()) {
            Toast.makeText(context, "" + getString(R.string.err_Date_from_msg), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            startDateView.setError(null);
        }

        return true;
    }

    private boolean validateToDate() {
        toDate = toDateView.getText().toString().trim();

        if (toDate.isEmpty()) {
            Toast.makeText(context, "" + getString(R.string.err_Date_msg), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            startDateView.setError(null);
        }

        return true;
    }

    /**
     * Opens a date dialog starting on today. The type string chooses which view receives the
     * result: "start" sets the from date, and any other value sets the to date.
     */
    private void showDatePicker(String type) {
        uiHelper.hideKeyboard(context);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so one is added. Example: day 5 in month index
                // 2 becomes "05" and "03", giving 05-03 followed by the year. Values of 10 or more
                // are used as they are.
                month = 1 + month;
                String m = month < 10 && month > 0 ? "0" + month : String.valueOf(month);
                String d = dayOfMonth < 10 && dayOfMonth > 0 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);

                if (type.equalsIgnoreCase("start")) {
                    selectedStartDate = d + "-" + m + "-" + year;
                    startDateView.setText(selectedStartDate);
                } else {
                    selectedToDate = d + "-" + m + "-" + year;
                    toDateView.setText(selectedToDate);
                }

                // Picking a date clears the payment id field, which separates the date search from
                // the id search.
                transIdInput.setText("");
            }
        }, year, month, date);

        // Dates after the current moment cannot be picked, so neither end of the range can lie in
        // the future.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Builds the date-range request from the decrypted credentials and the last validated dates.
     * It is also called by the connectivity receiver without going through validation.
     */
    private void fetchPaymentsByDate() {
        DialogHelper.showProgressDialog(context);
        BillerDetails data = new BillerDetails();
        data.setUserCode(userCode);
        data.setUserPin(userPin);
        data.setCustomerId(userCode);
        data.setFromDate(fromDate);
        data.setToDate(toDate);
        Log.i("RR", "str_fromdate**" + fromDate);
        Log.i("RR", "str_todate**" + toDate);
        new BillerRequestTask(context, responseCallback, "https://mbank.example/app/listPayments_MOB", "listPayments_MOB", data).execute();
    }

    /**
     * Uses the same endpoint and action name as the date search, with the payment id set instead
     * of dates. The reply then takes the single-object branch of responseCallback.
     */
    private void fetchPaymentsById() {
        DialogHelper.showProgressDialog(context);
        BillerDetails data = new BillerDetails();
        data.setUserCode(userCode);
        data.setUserPin(userPin);
        data.setCustomerId(userCode);
        data.setPaymentId(transIdInput.getText().toString());
        Log.i("RR", "str_fromdate**" + fromDate);
        Log.i("RR", "str_todate**" + toDate);
        new BillerRequestTask(context, responseCallback, "https://mbank.example/app/listPayments_MOB", "listPayments_MOB", data).execute();
    }

    /**
     * Captures the whole window as a bitmap, writes it as a JPEG of quality 85, and offers it
     * through a share chooser.
     */
    private void shareAccountDetails() {
        View view = getActivity().getWindow().getDecorView();

        View v1 = view.findViewById(android.R.id.content);
        View rootView = v1.getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        String filename = null;
        File filePath = null;
        // From Android Q onward the image goes to the app-specific external files folder, and on
        // older versions to the external cache folder. In both cases it goes into a Download
        // subfolder that is created when missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            filename = context.getExternalFilesDir(null) + "/Download";
            filePath = new File(filename);
        } else {
            filename = context.getExternalCacheDir() + "/Download";
            filePath = new File(filename);
        }
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        // The file name is fixed, so each share overwrites the previous capture. If writing fails,
        // the method returns without any message.
        File fNew = new File(filename, "accoundetails.jpg");
        try (FileOutputStream out = new FileOutputStream(fNew)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
        } catch (Exception e) {
            return;

        }

        // The authority must match a FileProvider declared as package name plus ".provider", or
        // getUriForFile throws. The read-permission flag lets the receiving app open the file.
        Uri bmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", fNew);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");
        try {
            share.putExtra(Intent.EXTRA_SUBJECT, "");
            share.putExtra(Intent.EXTRA_TEXT, "Account Details");
            share.putExtra(Intent.EXTRA_STREAM, bmpUri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share Account Details"));
        } catch (ActivityNotFoundException ex) {
        }
    }

    @Override
    public void onDestroyView() {
        // This unregisters the receiver that onCreateView registers. Unregistering a receiver that
        // is not registered throws IllegalArgumentException, so the two calls must stay paired per
        // view.
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Closes any alert still showing, so that it does not outlive the fragment.
        DialogHelper.dismissAlertDialog();
        super.onDestroy();
    }
}
