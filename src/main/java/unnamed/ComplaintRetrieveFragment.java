/*
 * Screen for looking up past complaints, either by one complaint ID or by mobile number and a date
 * range. onAttach stores the context that every later call uses, and onCreateView decrypts the
 * customer ID and account number, finds the views and wires the clicks and the radio group. A
 * click on the retrieve button runs retrieveComplaints, which validates the active mode and sends
 * a BillerRequestTask whose answer reaches retrieveListener. That listener shows an error or alert
 * dialog, or fills the recycler with complaints, and tapping a row opens RaiseComplaintFragment
 * with that complaint's ID.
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
import android.widget.DatePicker;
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

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintRetrieveFragment extends Fragment implements View.OnClickListener {
    private CoordinatorLayout coordinatorLayout;
    private EditText mobileNumberEdit;
    private TextView startDateView;
    private TextView subjectView;
    private TextView endDateView;
    private RelativeLayout complaintsLayout;
    private RelativeLayout complaintsListLayout;
    private RelativeLayout lookupChoiceLayout;
    private RelativeLayout dateRangeLayout;
    private RelativeLayout durationLayout;
    private RelativeLayout complaintIdLayout;
    private RecyclerView recyclerView;
    private FragmentNavigator2 fragmentHelper;
    ImageView logoImage;
    private RadioButton dateRadio;
    private RadioButton complaintIdRadio;
    RadioGroup radioGroup;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so every helper call
     * below can use it.
     */
    private Context context;
    private NetworkChecker networkChecker;
    private String themeColor;
    private UiHelper themeHelper;
    /**
     * Decrypted in onCreateView. If decryption throws, it keeps its previous value, which is null
     * on first creation, and that value is what both requests carry.
     */
    private String customerId;
    private EditText complaintIdEdit;
    private String accountNumber;
    /**
     * Set by the date picker as day-month-year text that is mirrored into startDateView. The
     * request itself reads the text view, not this field.
     */
    private String startDate;
    private String endDate;
    /**
     * Only a callback value equal to ERROR, ignoring case, calls popBackStack. Any other value does nothing.
     */
    private final StringCallback errorListener = new StringCallback() {
        @Override
        public void accept(String s) {
            if (s.equalsIgnoreCase("ERROR")) {
                ComplaintRetrieveFragment.this.getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };
    /**
     * Row callback for the complaint list adapter. Of its five methods, only onBillerSelectedCom
     * acts, and the other four are empty.
     */
    private final BillSelectListener complaintListener = new BillSelectListener() {
        @Override
        public void onBillerSelectedActivate(BillerDetails billerDetails) {
        }

        @Override
        public void onBillerSelected(BillerDetails billerDetails) {
        }

        @Override
        public void onBillerSelectedAutoPay(BillerDetails billerDetails) {
        }

        @Override
        public void onBillerSelectedAccount(BillerDetails billerDetails) {
        }

        @Override
        public void onBillerSelectedCom(BillerDetails billerDetails) {
            String complaintId = billerDetails.getComplaintId();
            Fragment raiseComplaintFragment = new RaiseComplaintFragment();
            ComplaintRetrieveFragment.this.fragmentHelper.register(ComplaintRetrieveFragment.this.context, raiseComplaintFragment);
            Bundle bundle = new Bundle();
            // The complaint ID travels in the arguments bundle under ComplaintID. It is attached
            // before the transaction commits, so the new fragment finds it when it is created.
            bundle.putString("ComplaintID", complaintId);
            raiseComplaintFragment.setArguments(bundle);
            // Replacing frame1 and adding to the back stack lets back navigation return to this
            // list.
            ComplaintRetrieveFragment.this.getFragmentManager().beginTransaction().replace(R.id.frame1, raiseComplaintFragment).addToBackStack(null).commit();
        }
    };
    /**
     * Callback for both retrieval requests. Every path first dismisses the progress dialog that
     * retrieveComplaints opened before sending.
     */
    private final ResponseListener retrieveListener = new ResponseListener() {
        @Override
        public void onError(String message) {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(ComplaintRetrieveFragment.this.errorListener, ComplaintRetrieveFragment.this.themeHelper, ComplaintRetrieveFragment.this.themeColor, ComplaintRetrieveFragment.this.context, message, "ERROR");
        }

        @Override
        public void onResponse(String response, String requestName) {
            DialogHelper.dismissProgressDialog();
            // Splits at the first space only. For example, ALERT: No records gives ALERT: and No
            // records, and the ALERT branch shows the second part with every colon removed.
            String[] parts = response.split(" ", 2);
            // The leading characters carry an ERROR or ALERT marker
            String prefix;
            // Responses of seven characters or fewer are checked whole, and longer ones only by
            // their first seven. A marker further in is therefore not seen here, and the body goes
            // on to JSON parsing. An empty response keeps an empty prefix and also goes on to
            // parsing.
            if (response.length() > 0) {
                if (response.length() == 5) {
                    prefix = response.substring(0, 5);
                } else {
                    prefix = response.substring(0, Math.min(7, response.length()));
                }
            } else {
                prefix = response;
            }
            // Compared without regard to case. ERROR is tested first, so a prefix holding both
            // words is shown as an error with the full raw response.
            if (prefix.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(ComplaintRetrieveFragment.this.errorListener, ComplaintRetrieveFragment.this.themeHelper, ComplaintRetrieveFragment.this.themeColor, ComplaintRetrieveFragment.this.context, response, "ERROR");
                return;
            }
            if (prefix.toLowerCase().contains("ALERT".toLowerCase())) {
                // When the response has no space, parts has one element and the whole response is
                // shown with its colons removed.
                DialogHelper.showResponseWithBankError(ComplaintRetrieveFragment.this.errorListener, ComplaintRetrieveFragment.this.themeHelper, ComplaintRetrieveFragment.this.themeColor, ComplaintRetrieveFragment.this.context, (parts.length > 1 ? parts[1] : parts[0]).replace(":", ""), "ALERT");
                return;
            }
            try {
                // Without error_type, the body is read as a JSON array of complaints. The layouts
                // switch only after parsing, so a body that fails to parse leaves the form showing.
                if (!response.contains("error_type")) {
                    JSONArray array = new JSONArray(response);
                    ArrayList<BillerDetails> list = new ArrayList<>();
                    // optString does not throw for a missing key, so a row lacking fields still
                    // becomes an entry. A non-object element makes getJSONObject throw, which
                    // sends the whole response to the catch.
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject jsonObject = array.getJSONObject(index);
                        BillerDetails billerDetails = new BillerDetails();
                        billerDetails.setComplaintId(jsonObject.optString("complaintid"));
                        billerDetails.setComplaintDate(jsonObject.optString("complaint_date"));
                        billerDetails.setComplaintType(jsonObject.optString("complaint_type"));
                        billerDetails.setComplaintDesc(jsonObject.optString("complaint_desc"));
                        billerDetails.setAssigned(jsonObject.optString("assigned"));
                        billerDetails.setResponseStatus(jsonObject.optString("response_status"));
                        billerDetails.setComplaintStatus(jsonObject.optString("complaint_status"));
                        // The whole row is also kept as JSON text alongside the parsed fields.
                        billerDetails.setJsonData(jsonObject.toString());
                        list.add(billerDetails);
                    }
                    // An empty array still switches to the list view, which then shows no rows.
                    ComplaintRetrieveFragment.this.complaintsLayout.setVisibility(View.GONE);
                    ComplaintRetrieveFragment.this.complaintsListLayout.setVisibility(View.VISIBLE);
                    // A new layout manager and adapter are set on each successful response,
                    // replacing any earlier list.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(ComplaintRetrieveFragment.this.context);
                    ComplaintRetrieveFragment.this.recyclerView.setLayoutManager(layoutManager);
                    ComplaintListAdapter adapter = new ComplaintListAdapter(list, ComplaintRetrieveFragment.this.complaintListener);
                    ComplaintRetrieveFragment.this.recyclerView.setAdapter(adapter);
                    return;
                }
                // With error_type, the body must be an object holding message. If message is
                // missing, the raw response is shown instead.
                JSONObject object = new JSONObject(response);
                DialogHelper.showResponseWithBankError(ComplaintRetrieveFragment.this.errorListener, ComplaintRetrieveFragment.this.themeHelper, ComplaintRetrieveFragment.this.themeColor, ComplaintRetrieveFragment.this.context, object.getString("message"), "ALERT");
            } catch (JSONException ignored) {
                // A malformed response is shown as it is
                DialogHelper.showResponseWithBankError(ComplaintRetrieveFragment.this.errorListener, ComplaintRetrieveFragment.this.themeHelper, ComplaintRetrieveFragment.this.themeColor, ComplaintRetrieveFragment.this.context, response, "ALERT");
            }
        }
    };

    /**
     * Sends one of two requests, depending on the checked radio. Nothing is sent when the
     * connection check or any validator fails, and each validator is handed the coordinator layout
     * to report the problem.
     */
    private void retrieveComplaints() {
        BillerDetails billerDetails = new BillerDetails();
        // Only a result of 0 proceeds. Any other value falls through to the no-connection dialog
        // at the end.
        if (this.networkChecker.checkConnection(this.context) == 0) {
            // A checked complaint-ID radio means lookup by complaint ID. Otherwise the lookup uses the
            // mobile number and the date range.
            if (this.complaintIdRadio.isChecked()) {
                if (!InputValidator.validateComplaintId(this.complaintIdEdit, this.context, this.coordinatorLayout)) {
                    return;
                }
                String complaintId = this.complaintIdEdit.getText().toString();
                // The keyboard is hidden and the progress dialog shown only after validation
                // passes, so rejected input opens no dialog for retrieveListener to dismiss.
                this.themeHelper.hideKeyboard(this.context);
                DialogHelper.showProgressDialog(this.context);
                billerDetails.setCustomerId(this.customerId);
                billerDetails.setComplaintId(complaintId);
                // ID lookups always send the complaint type Transaction. The date-range path sets
                // no type.
                billerDetails.setComplaintType("Transaction");
                billerDetails.setAccountNumber(this.accountNumber);
                // The account number fills both the account field and the source account field.
                billerDetails.setSourceAccount(this.accountNumber);
                new BillerRequestTask(this.context, this.retrieveListener, "https://api.example/bank/reterivecomplaintByID_MOB", "reterivecomplaintByID_MOB", billerDetails).execute(new String[0]);
                return;
            }
            // Checks run in order: mobile number, then start date, then end date. The first
            // failure stops the request.
            if (!InputValidator.validateMobileNumber(this.mobileNumberEdit, this.context, this.coordinatorLayout, "Mobile Number")) {
                return;
            }
            if (!InputValidator.validateFromDate(this.startDateView, this.context, this.coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateDate(this.endDateView, this.context, this.coordinatorLayout)) {
                return;
            }
            // Dates are sent trimmed, as they appear in the text views. The mobile number is sent
            // as typed, without trimming.
            String fromDate = this.startDateView.getText().toString().trim();
            String toDate = this.endDateView.getText().toString().trim();
            String mobileNumber = this.mobileNumberEdit.getText().toString();
            this.themeHelper.hideKeyboard(this.context);
            DialogHelper.showProgressDialog(this.context);
            billerDetails.setAccountNumber(this.accountNumber);
            billerDetails.setCustomerId(this.customerId);
            billerDetails.setSourceAccount(this.accountNumber);
            billerDetails.setFromDate(fromDate);
            billerDetails.setMobileNumber(mobileNumber);
            billerDetails.setToDate(toDate);
            new BillerRequestTask(this.context, this.retrieveListener, "https://api.example/bank/reterivecomplaint_MOB", "reterivecomplaint_MOB", billerDetails).execute(new String[0]);
            return;
        }
        // Reached only when the connection check returns nonzero. The string resource is shown
        // with the INTERNET label.
        DialogHelper.showResponseWithBankError(this.errorListener, this.themeHelper, this.themeColor, this.context, getString(R.string.netconnect), "INTERNET");
    }

    /**
     * Opens a date picker that fills the start field when dateType is start, ignoring case, and
     * the end field for any other value. Any exception while building or showing the dialog is
     * caught and ignored.
     */
    private void showDatePicker(final String dateType) {
        try {
            Calendar calendar = Calendar.getInstance();
            // The picker opens on today.
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                    int monthNumber = selectedMonth + 1;
                    // Month and day are zero-padded to two digits. Month index 2 becomes 3 and
                    // then 03, and day 15 stays 15, giving 15-03- followed by the year.
                    String monthText = monthNumber < 10 && monthNumber > 0 ? "0" + monthNumber : String.valueOf(monthNumber);
                    String dayText = selectedDay < 10 && selectedDay > 0 ? "0" + selectedDay : String.valueOf(selectedDay);
                    if (dateType.equalsIgnoreCase("start")) {
                        ComplaintRetrieveFragment.this.startDate = dayText + "-" + monthText + "-" + selectedYear;
                        ComplaintRetrieveFragment.this.startDateView.setText(ComplaintRetrieveFragment.this.startDate);
                        return;
                    }
                    ComplaintRetrieveFragment.this.endDate = dayText + "-" + monthText + "-" + selectedYear;
                    ComplaintRetrieveFragment.this.endDateView.setText(ComplaintRetrieveFragment.this.endDate);
                }
            }, year, month, day);
            // Capping the picker at the current time keeps future dates from being chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        } catch (Exception unused) {
        }
    }

    /**
     * Stores the context before the superclass call. onCreateView and all the listeners read this
     * field.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        // Each of the five handled IDs has this fragment set as its click listener in
        // onCreateView. Back pops this fragment, while home finishes the whole host activity.
        switch (view.getId()) {
            case R.id.btn_reterive_complaints:
                retrieveComplaints();
                return;
            case R.id.img_back:
                getActivity().getSupportFragmentManager().popBackStack();
                return;
            case R.id.img_home:
                getActivity().finish();
                return;
            case R.id.img_startdate:
                showDatePicker("start");
                return;
            case R.id.img_todate:
                showDatePicker("to");
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.frag_billdesk_reterivecomplaints, viewGroup, false);
        this.themeHelper = new UiHelper();
        this.networkChecker = new NetworkChecker();
        BankLogoHelper bankLogoHelper = new BankLogoHelper();
        this.fragmentHelper = new FragmentNavigator2();
        // Preferences are loaded before the theme color and the encrypted values are read from
        // them.
        AppPreferences.loadPreferences(this.context);
        this.themeColor = AppPreferences.getThemeColor(this.context);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Both values are decrypted with a key derived from a stored seed and the encoded
            // device ID. A throw in the first call skips the second, and the exception is dropped.
            this.customerId = cryptoHelper.decrypt(AppPreferences.getEncryptedCustomerId(this.context), CryptoHelper.deriveKey(AppPreferences.getKeySeed(this.context), UiHelper.encode(UiHelper.getDeviceId(this.context))));
            this.accountNumber = cryptoHelper.decrypt(AppPreferences.getEncryptedAccountNumber(this.context), CryptoHelper.deriveKey(AppPreferences.getKeySeed(this.context), UiHelper.encode(UiHelper.getDeviceId(this.context))));
        } catch (Exception unused) {
        }
        RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_header);
        TextView headerText = (TextView) rootView.findViewById(R.id.text_header);
        RelativeLayout backButton = (RelativeLayout) rootView.findViewById(R.id.img_back);
        this.mobileNumberEdit = (EditText) rootView.findViewById(R.id.edit_mobileno);
        headerText.setText(getString(R.string.reterive_complaint));
        Button retrieveButton = (Button) rootView.findViewById(R.id.btn_reterive_complaints);
        RelativeLayout homeButton = (RelativeLayout) rootView.findViewById(R.id.img_home);
        ImageView homeIcon = (ImageView) rootView.findViewById(R.id.img_home_icon);
        ImageView bbpsHomeIcon = (ImageView) rootView.findViewById(R.id.bbpsimg_home_icon);
        this.logoImage = (ImageView) rootView.findViewById(R.id.bbpslogo);
        bankLogoHelper.applyBankLogo("CSCB", bbpsHomeIcon, this.context, homeIcon, this.logoImage);
        this.coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        ImageView startDateIcon = (ImageView) rootView.findViewById(R.id.img_startdate);
        ImageView toDateIcon = (ImageView) rootView.findViewById(R.id.img_todate);
        this.startDateView = (TextView) rootView.findViewById(R.id.edit_startdate);
        this.endDateView = (TextView) rootView.findViewById(R.id.edit_todate);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.servicerecycler_list);
        this.subjectView = (TextView) rootView.findViewById(R.id.subject);
        this.complaintsListLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_recylereterviecomplaints);
        this.complaintsLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_reterviecomplaints);
        startDateIcon.setOnClickListener(this);
        toDateIcon.setOnClickListener(this);
        this.themeHelper.applyButtonTheme(retrieveButton, this.themeColor);
        this.dateRadio = (RadioButton) rootView.findViewById(R.id.radio_open_new_acc);
        this.complaintIdRadio = (RadioButton) rootView.findViewById(R.id.radio_maturity_acc);
        this.lookupChoiceLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_open_new_acc);
        this.radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        this.dateRangeLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_start_end_date);
        this.durationLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_duration);
        this.complaintIdLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_byComplaintID);
        this.complaintIdEdit = (EditText) rootView.findViewById(R.id.edit_compid);
        this.radioGroup.setVisibility(View.VISIBLE);
        // Checking the complaint-ID radio shows its input and hides the duration block, the date
        // radio does the reverse, and other IDs change nothing. retrieveComplaints reads the
        // radio's checked state, not these visibilities.
        this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId != R.id.radio_maturity_acc) {
                    if (checkedId != R.id.radio_open_new_acc) {
                        return;
                    }
                    ComplaintRetrieveFragment.this.complaintIdLayout.setVisibility(View.GONE);
                    ComplaintRetrieveFragment.this.durationLayout.setVisibility(View.VISIBLE);
                    return;
                }
                ComplaintRetrieveFragment.this.complaintIdLayout.setVisibility(View.VISIBLE);
                ComplaintRetrieveFragment.this.durationLayout.setVisibility(View.GONE);
            }
        });
        this.themeHelper.applyStatusBarTheme(this.context, this.themeColor);
        // Color.parseColor throws IllegalArgumentException on a color string it cannot parse,
        // which would stop view creation at this point.
        headerLayout.setBackgroundColor(Color.parseColor(this.themeColor));
        backButton.setOnClickListener(this);
        retrieveButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        this.subjectView.setText(getString(R.string.complhistory));
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Closes any progress or alert dialog still open, so that none outlives the fragment.
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        super.onDestroy();
    }
}
