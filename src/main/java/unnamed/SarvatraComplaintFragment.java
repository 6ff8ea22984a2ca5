/*
 * Screen that looks up a complaint's status. Two date icons open pickers that fill start and end
 * date text. The retrieve button validates a complaint ID, plus a mobile number unless
 * maturityAccRadio is checked, clears the session, shows a progress dialog and runs a SarvatraTask
 * whose reply goes to responseCallback. That callback sorts the reply into plain ERROR or ALERT
 * text, an error JSON, or a success JSON whose transaction is listed through ComplaintAdapter.
 * Choosing a complaint in that list opens RaiseComplaintFragment. hostContext, saved in onAttach,
 * is the context used by every helper and dialog, and both dialogs are dismissed in onDestroy.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SarvatraComplaintFragment extends Fragment implements View.OnClickListener {
    /**
     * Passed to InputValidator together with each field it checks.
     */
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout retrieveLayout;
    private Context hostContext;
    ImageView bbpsLogo;
    /**
     * themeColor comes from AppPreferences.getHeaderlight and goes to Color.parseColor, so it must
     * be a color string that method accepts, such as #RRGGBB. startDate and toDate hold dd-MM-yyyy
     * text set by the date pickers.
     */
    private String themeColor, startDate, toDate;
    private TextView startDateView;
    private TextView toDateView;
    private RecyclerView complaintsList;
    private RelativeLayout listLayout;
    private RelativeLayout startEndDateLayout;
    private RelativeLayout durationLayout;
    private RelativeLayout byComplaintIdLayout;
    /**
     * Dialog callback: when its string equals ERROR in any case, this screen is popped off the
     * back stack; any other value leaves it open.
     */
    private final StringCallback errorListener = msg -> {
        if (msg.equalsIgnoreCase("ERROR"))
            getActivity().getSupportFragmentManager().popBackStack();
    };
    RadioGroup radioGroup;
    private RadioButton openNewAccRadio;
    private RadioButton maturityAccRadio;
    private RelativeLayout openNewAccLayout;
    private UiHelper sessionHelper;
    private FragmentNavigator2 progressHelper;
    private NetworkChecker networkChecker;
    private EditText compIdField;
    private EditText mobileNumberField;
    private TextView subjectView;
    /**
     * Encrypted forms of the stored IMEI and CIF values, keyed from the Android ID and a hash of
     * the device ID; both stay null if encryption throws.
     */
    private String encryptedUserId;
    private String encryptedToken;
    /**
     * Only onComplaintSelected acts; the add, remove, update and selection-changed callbacks are
     * empty.
     */
    private final BillSelectListener complaintListener = new BillSelectListener() {
        @Override
        public void onItemAdded(BillerDetails data) {

        }

        @Override
        public void onItemRemoved(BillerDetails data) {

        }

        @Override
        public void onItemUpdated(BillerDetails data) {

        }

        @Override
        public void onComplaintSelected(BillerDetails complaintId) {
            // The chosen row's complaint ID is handed on to a new RaiseComplaintFragment.
            String compId = complaintId.getComplaintId();
            Fragment bbpsRaiseComplaintFragment = new RaiseComplaintFragment();
            progressHelper.navigate(hostContext, bbpsRaiseComplaintFragment);
            // Arguments are attached before the transaction commits, so the new fragment can read
            // ComplaintID when it is created.
            Bundle args = new Bundle();
            args.putString("ComplaintID", compId);
            bbpsRaiseComplaintFragment.setArguments(args);
            // Adding to the back stack lets the back action return to this list.
            getFragmentManager().beginTransaction()
                    .replace(com.altetix.cscb.cscb.R.id.frame1, bbpsRaiseComplaintFragment)
                    .addToBackStack(null)
                    .commit();
        }

        @Override
        public void onSelectionChanged(BillerDetails data) {

        }
    };

    @Override
    public void onAttach(Context context) {
        // Saved before super so it is ready for onCreateView, the helpers, the date pickers and
        // every dialog.
        hostContext = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.altetix.cscb.cscb.R.layout.fragment_sarvatra_retrieve_complaint, container, false);
        sessionHelper = new UiHelper();
        networkChecker = new NetworkChecker();
        BankLogoHelper logoHelper = new BankLogoHelper();
        progressHelper = new FragmentNavigator2();
        // Preferences must be initialised before the first read, the theme color on the next line.
        AppPreferences.initPrefs(hostContext);
        themeColor = AppPreferences.getHeaderlight(hostContext);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Both values use the same derived key; an exception from either call is caught,
            // leaving one or both fields null.
            encryptedUserId = cryptoHelper.encrypt(AppPreferences.getMobileimei(hostContext),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(hostContext), UiHelper.hash(UiHelper.getDeviceId(hostContext))));
            encryptedToken = cryptoHelper.encrypt(AppPreferences.getCifnumber(hostContext),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(hostContext), UiHelper.hash(UiHelper.getDeviceId(hostContext))));
        } catch (Exception ignored) {}
        RelativeLayout headerLayout = rootView.findViewById(com.altetix.cscb.cscb.R.id.rlay_header);
        TextView headerTextView = rootView.findViewById(com.altetix.cscb.cscb.R.id.text_header);
        RelativeLayout backButton = rootView.findViewById(com.altetix.cscb.cscb.R.id.img_back);
        mobileNumberField = rootView.findViewById(com.altetix.cscb.cscb.R.id.edit_mobileno);
        headerTextView.setText(getString(com.altetix.cscb.cscb.R.string.reterive_complaint));
        Button retrieveButton = rootView.findViewById(com.altetix.cscb.cscb.R.id.btn_reterive_complaints);
        RelativeLayout homeButton = rootView.findViewById(com.altetix.cscb.cscb.R.id.img_home);
        ImageView bankLogoMain = rootView.findViewById(com.altetix.cscb.cscb.R.id.img_home_icon);
        ImageView bankLogoBbps = rootView.findViewById(com.altetix.cscb.cscb.R.id.bbpsimg_home_icon);
        bbpsLogo = rootView.findViewById(com.altetix.cscb.cscb.R.id.bbpslogo);
        // Fills the three header logo views using the fixed bank code.
        logoHelper.showBharatConnectTriple("CSCB", bankLogoBbps, hostContext, bankLogoMain, bbpsLogo);
        coordinatorLayout = rootView.findViewById(com.altetix.cscb.cscb.R.id.coordinatorLayout);
        ImageView picker = rootView.findViewById(com.altetix.cscb.cscb.R.id.img_startdate);
        ImageView pickertwo = rootView.findViewById(com.altetix.cscb.cscb.R.id.img_todate);
        startDateView = rootView.findViewById(com.altetix.cscb.cscb.R.id.edit_startdate);
        toDateView = rootView.findViewById(com.altetix.cscb.cscb.R.id.edit_todate);
        complaintsList = rootView.findViewById(com.altetix.cscb.cscb.R.id.servicerecycler_list);
        subjectView = rootView.findViewById(com.altetix.cscb.cscb.R.id.subject);
        listLayout = rootView.findViewById(com.altetix.cscb.cscb.R.id.rlay_recylereterviecomplaints);
        retrieveLayout = rootView.findViewById(com.altetix.cscb.cscb.R.id.rlay_reterviecomplaints);
        // This fragment is the click listener for both date icons, back, retrieve and home;
        // onClick tells them apart by view id.
        picker.setOnClickListener(this);
        pickertwo.setOnClickListener(this);
        sessionHelper.applyButtonTheme(retrieveButton, themeColor);
        openNewAccRadio = rootView.findViewById(com.altetix.cscb.cscb.R.id.radio_open_new_acc);
        maturityAccRadio = rootView.findViewById(com.altetix.cscb.cscb.R.id.radio_maturity_acc);
        openNewAccLayout = rootView.findViewById(com.altetix.cscb.cscb.R.id.rlay_open_new_acc);
        radioGroup = rootView.findViewById(com.altetix.cscb.cscb.R.id.radiogroup);
        startEndDateLayout = rootView.findViewById(com.altetix.cscb.cscb.R.id.rlay_start_end_date);
        durationLayout = rootView.findViewById(com.altetix.cscb.cscb.R.id.rlay_duration);
        byComplaintIdLayout = rootView.findViewById(com.altetix.cscb.cscb.R.id.rlay_byComplaintID);
        compIdField = rootView.findViewById(com.altetix.cscb.cscb.R.id.edit_compid);
        sessionHelper.applyHeaderTheme(hostContext, themeColor);
        // Color.parseColor throws IllegalArgumentException for a stored value it cannot parse,
        // which would stop the view from being built.
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        backButton.setOnClickListener(this);
        retrieveButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        subjectView.setText(getString(com.altetix.cscb.cscb.R.string.complhistory));
        return rootView;
    }

    /**
     * Opens a date picker preset to today, with later days blocked. The chosen date is written as
     * dd-MM-yyyy into the start field when pickerType is start (any case), and into the to field
     * otherwise. Any exception while building or showing the dialog is caught and nothing is
     * shown.
     */
    private void showDatePicker(String pickerType) {
        try {
            final Calendar cal = Calendar.getInstance();
            int currentYear = cal.get(Calendar.YEAR);
            int currentMonth = cal.get(Calendar.MONTH);
            int currentDay = cal.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dateDialog = new DatePickerDialog(hostContext, (datePicker, selYear, selMonth, selDay) -> {
                String monthStr;
                // The picker's month is zero-based, hence the +1. Month and day below 10 get a
                // leading zero, so day 5 of March (selMonth 2) becomes 05-03-<year>.
                int adjustedMonth = selMonth + 1;
                if ((adjustedMonth < 10) && (adjustedMonth > 0))
                    monthStr = "0" + adjustedMonth;
                else
                    monthStr = String.valueOf(adjustedMonth);
                String dayStr;
                if ((selDay < 10) && (selDay > 0))
                    dayStr = "0" + selDay;
                else
                    dayStr = String.valueOf(selDay);
                if (pickerType.equalsIgnoreCase("start")) {
                    startDate = dayStr + "-" + monthStr + "-" + selYear;
                    startDateView.setText(startDate.toString());
                } else {
                    toDate = dayStr + "-" + monthStr + "-" + selYear;
                    toDateView.setText(toDate.toString());
                }
            }, currentYear, currentMonth, currentDay);
            // Capping at the current time makes future dates unselectable.
            dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dateDialog.show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Sends a complaint-status request for the entered data. It stops early, sending nothing and
     * showing no progress dialog, when the network check or any validation fails. The reply
     * arrives in responseCallback, which dismisses the progress dialog shown here.
     */
    private void retrieveComplaints() {
        BillerRequest billerRequest = new BillerRequest();
        int networkStatus = networkChecker.checkStatus(hostContext);
        // Any non-zero status counts as no usable connection and shows the network message with
        // the INTERNET type.
        if (networkStatus != 0) {
            DialogHelper.showResponseWithBankError(errorListener, sessionHelper, themeColor, hostContext,
                    getString(com.altetix.cscb.cscb.R.string.netconnect), "INTERNET");
            return;
        }
        // When this radio is checked, only the complaint ID is required and sent; otherwise both
        // the mobile number and the complaint ID must pass validation.
        if (maturityAccRadio.isChecked()) {
            if (!InputValidator.validateComplaintId(compIdField, hostContext, coordinatorLayout))
                return;
            billerRequest.setComplaintId(compIdField.getText().toString());
            // The session is cleared and the progress dialog shown only after validation passes,
            // so rejected input leaves neither effect.
            sessionHelper.clearSession(hostContext);
            DialogHelper.showProgressDialog(hostContext);
        } else {
            if (!InputValidator.validateMobileNumber(mobileNumberField, hostContext, coordinatorLayout, "Mobile Number"))
                return;
            if (!InputValidator.validateComplaintId(compIdField, hostContext, coordinatorLayout))
                return;
            String mobNum = mobileNumberField.getText().toString();
            String compId = compIdField.getText().toString();
            sessionHelper.clearSession(hostContext);
            DialogHelper.showProgressDialog(hostContext);
            billerRequest.setComplaintId(compId);
            billerRequest.setMobileNumber(mobNum);
        }
        // Module and channel are fixed and set on every request, whichever input mode was used.
        billerRequest.setModule("Transaction");
        billerRequest.setChannel("MOBB");
        new SarvatraTask(hostContext, responseCallback, "https://mobilebanking.example/app/SarvatraComplaintStatus", "SarvatraComplaintStatus", billerRequest).execute();
    }

    /**
     * Handles the task's result. onError and onResponse both dismiss the progress dialog first,
     * then show a dialog or fill the list.
     */
    private final ResponseListener responseCallback = new ResponseListener() {
        @Override
        public void onError(String error) {
            DialogHelper.dismissProgressDialog();
            // The error text is shown with the ERROR type, so the dialog callback may pop this
            // screen.
            DialogHelper.showResponseWithBankError(errorListener, sessionHelper, themeColor, hostContext,
                    error, "ERROR");
        }

        @Override
        public void onResponse(String response, String source) {
            DialogHelper.dismissProgressDialog();
            String preFix;
            // Splits at the first space only, so for ALERT: No record the second part is No
            // record.
            String[] separated = response.split(" ", 2);
            String statusCode = response;
            // The leading characters mark plain ERROR / ALERT messages, anything else is JSON
            if (statusCode.length() > 0) {
                if (statusCode.length() == 5)
                    preFix = statusCode.substring(0, 5);
                else
                    preFix = statusCode.substring(0, Math.min(7, statusCode.length()));
            } else
                preFix = statusCode;
            if (preFix.toLowerCase().contains("ERROR".toLowerCase()))
                DialogHelper.showResponseWithBankError(errorListener, sessionHelper, themeColor, hostContext,
                        response, "ERROR");
            else if (preFix.toLowerCase().contains("ALERT".toLowerCase())) {
                // ALERT text is shown from after its first space with colons removed; with no
                // space, the whole reply is used minus colons.
                DialogHelper.showResponseWithBankError(errorListener, sessionHelper, themeColor, hostContext,
                        (separated.length > 1 ? separated[1] : response).replace(":", ""), "ALERT");
            } else {
                try {
                    // A reply containing error_type anywhere is read as an error object, and only
                    // its message is shown.
                    if (!response.contains("error_type")) {
                        // The form is swapped for the list before parsing, so the list area stays
                        // visible even if parsing then fails.
                        retrieveLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                        ArrayList<BillerRequest> billerRequests = new ArrayList<>();
                        JSONObject responseObject = new JSONObject(response);
                        final String status = responseObject.optString("success").trim();
                        final String message = responseObject.optString("message");
                        responseObject.optString("rc");
                        // Only the exact text true, ignoring case and surrounding spaces, counts
                        // as success; a missing success key gives an empty string and shows the
                        // message as an ALERT.
                        if (status.equalsIgnoreCase("true")) {
                            if (responseObject.has("complaintStatus")) {
                                // complaintStatus.response is itself a JSON string, so it is
                                // parsed a second time before walking Data, TxnStatusComplainResp,
                                // TxnList and TxnDetail.
                                String complResponse = responseObject.getJSONObject("complaintStatus").getString("response");
                                JSONObject complObject = new JSONObject(complResponse).getJSONObject("Data").getJSONObject("TxnStatusComplainResp");
                                BillerRequest requestItem = new BillerRequest();
                                requestItem.setBillerId(complObject.getJSONObject("TxnList").getJSONObject("TxnDetail").getString("billerId"));
                                requestItem.setAmount(complObject.getJSONObject("TxnList").getJSONObject("TxnDetail").getString("amount"));
                                requestItem.setTxnStatus(complObject.getJSONObject("TxnList").getJSONObject("TxnDetail").getString("txnStatus"));
                                // txnDate must be an ISO-8601 timestamp with an offset, or
                                // OffsetDateTime.parse throws DateTimeParseException, which the
                                // JSONException catch does not cover. The value is cut to its
                                // local yyyy-MM-dd date in that offset.
                                String date = complObject.getJSONObject("TxnList").getJSONObject("TxnDetail").getString("txnDate");
                                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                                OffsetDateTime offsetDateTime = OffsetDateTime.parse(date);
                                String formattedDate = offsetDateTime.format(formatter);
                                requestItem.setTxnDate(formattedDate);
                                // The list holds at most this one transaction; without
                                // complaintStatus it stays empty.
                                billerRequests.add(requestItem);
                            }
                        } else {
                            DialogHelper.showResponseWithBankError(errorListener, sessionHelper, themeColor, hostContext,
                                    message, "ALERT");
                        }
                        // A new adapter is attached on every non-error JSON reply, replacing any
                        // earlier list; after a failed success check the list is empty.
                        final LinearLayoutManager layoutMgr = new LinearLayoutManager(hostContext);
                        complaintsList.setLayoutManager(layoutMgr);
                        final ComplaintAdapter adapterInstance = new ComplaintAdapter(billerRequests, complaintListener);
                        complaintsList.setAdapter(adapterInstance);
                    } else {
                        JSONObject errorObject = new JSONObject(response);
                        // getString throws JSONException if message is missing, in which case no
                        // dialog appears.
                        DialogHelper.showResponseWithBankError(errorListener, sessionHelper, themeColor, hostContext,
                                errorObject.getString("message"), "ALERT");
                    }
                } catch (JSONException ignored) {
                    // Any JSON parse error or missing key ends handling here with nothing more
                    // shown.
                    ignored.getMessage();
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Back pops only this fragment, while home finishes the whole host activity.
        switch (view.getId()) {
            case com.altetix.cscb.cscb.R.id.img_startdate:
                showDatePicker("start");
                break;
            case com.altetix.cscb.cscb.R.id.img_todate:
                showDatePicker("to");
                break;
            case com.altetix.cscb.cscb.R.id.btn_reterive_complaints:
                retrieveComplaints();
                break;
            case com.altetix.cscb.cscb.R.id.img_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case com.altetix.cscb.cscb.R.id.img_home:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed before super so neither is left showing after the screen is
        // destroyed.
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        super.onDestroy();
    }
}
