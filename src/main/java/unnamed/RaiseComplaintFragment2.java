/*
 * Presents a form for raising a transaction complaint. onCreateView inflates and themes the
 * layout, fills the spinners and registers a receiver that shows or dismisses a network alert as
 * connectivity changes. Spinner listeners copy each selection into fields that submitComplaint
 * later reads, along with the text inputs and the two encrypted credentials set in onCreateView.
 * Submitting validates the form, shows a progress dialog and starts a request whose reply reaches
 * complaintCallback. That callback sorts the reply into an error, an alert or parsed JSON and
 * shows a dialog, and statusListener pops the fragment for ERROR or SUCCESS statuses.
 */
package unnamed;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, and onClick dispatches on the clicked view's id.
 */
public class RaiseComplaintFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Host context, used to register the receiver, read preferences, build adapters and show
     * dialogs.
     */
    private Context context;
    private UiHelper helper;
    private FragmentNavigator2 fragmentNavigator;
    private NetworkChecker networkChecker;
    private CoordinatorLayout coordinatorLayout;
    private Spinner billerCategorySpinner, billerNameSpinner;
    private EditText edtDesc, bbpsMobile, mobile, bbpsid;
    private RelativeLayout bbpsRefLayout, openNewAccLayout, usingDateLayout, billerServicesLayout, participationTypeLayout,bbpsIdLayout;
    private TextView txtFromdate, txtTodate;
    /**
     * participationType starts empty so that it holds a value before its spinner reports a
     * selection; the other strings stay null until onCreateView or their spinner listener sets
     * them.
     */
    private String colorCode, participationType = "", billerCode, complaintType, complaintReason;
    /**
     * These are encrypted identifiers copied into every request; a failure while encrypting leaves
     * them null.
     */
    private String credentialA, credentialB;
    private RadioButton newAccount, maturityAccount;
    RadioGroup radioGroup;
    /**
     * Set in onCreateView from the ComplaintID argument, or to an empty string when there are no
     * arguments; an empty value is what lets submitComplaint reach the mobile check.
     */
    String complaintId;
    RelativeLayout mobileNumberLayout;
    ImageView bbpsLogo;

    /**
     * Receives the status tag passed with each dialog; ERROR and SUCCESS, in any case, pop this
     * fragment, while ALERT and INTERNET leave the form in place.
     */
    private final StringCallback statusListener = new StringCallback() {
        @Override
        public void accept(String status) {
            if (status.equalsIgnoreCase("ERROR") || status.equalsIgnoreCase("SUCCESS")) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };


    /**
     * Reacts to connectivity broadcasts: regaining a network dismisses any open alert, and losing
     * it shows the INTERNET alert, which statusListener ignores, so the fragment stays.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network, as with no default network at all, counts as offline.
            boolean isConnected = networkInfo != null && networkInfo.isConnected();

            if (isConnected) {
                DialogHelper.dismissAlertDialog();
            } else {
                DialogHelper.showResponseWithBankError(statusListener, helper, colorCode, RaiseComplaintFragment2.this.context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };


    @Override
    public void onAttach(Context context) {
        // onAttach runs before onCreateView, so this field is set by the time the view is built.
        this.context = context;
        super.onAttach(context);
    }


    @Override
    public void onClick(View view) {
        // Only the four views wired in onCreateView use this listener; any other id falls through
        // with no effect.
        switch (view.getId()) {
            case R.id.img_back:
                // Back removes only this fragment, whereas home finishes the whole host activity.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.img_home:
                getActivity().finish();
                break;
            case R.id.rlay_reterivecomplaints:
                openComplaintHistory();
                break;
            case R.id.btn_raise_complaints:
                submitComplaint();
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sarvatra_raise_complaint, container, false);

        helper = new UiHelper();
        fragmentNavigator = new FragmentNavigator2();
        networkChecker = new NetworkChecker();
        BankLogoHelper logoLoader = new BankLogoHelper();

        // Register connectivity receiver
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver is normally called right
        // after registration with the current state; onDestroy unregisters it.
        context.registerReceiver(connectivityReceiver, filter);


        // Preferences must be loaded before the getters below read the color and the identifiers.
        AppPreferences.loadSettings(context);
        // colorCode must be a string that Color.parseColor accepts, because the header background
        // is set from it further down.
        colorCode = AppPreferences.getHeaderlight(context);
        CryptoHelper cryptoUtil = new CryptoHelper();
        try {
            // Both credentials use one key, derived from the Android ID and a hash of the secure
            // seed; an exception in the first call leaves both null, one in the second leaves only
            // credentialB null, and the form still loads.
            credentialA = cryptoUtil.encrypt(AppPreferences.getMobileimei(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                            UiHelper.toHash(UiHelper.getSecureSeed(context))));
            credentialB = cryptoUtil.encrypt(AppPreferences.getCifnumber(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                            UiHelper.toHash(UiHelper.getSecureSeed(context))));
        } catch (Exception ex) {

        }
        // Header and basic views
        RelativeLayout rlHeader = view.findViewById(R.id.rlay_header);
        TextView heading = view.findViewById(R.id.text_header);
        RelativeLayout back = view.findViewById(R.id.img_back);

        // Spinners and EditText fields
        Spinner spinnerComplaintType = view.findViewById(R.id.spin_complainttype);
        billerCategorySpinner = view.findViewById(R.id.spin_billercategory);
        billerNameSpinner = view.findViewById(R.id.spin_billername);
        Spinner spinnerParticipationType = view.findViewById(R.id.spin_participation_type);
        Spinner spinnerReason = view.findViewById(R.id.spin_complaintreason);
        edtDesc = view.findViewById(R.id.edit_complaintdesc);
        bbpsMobile = view.findViewById(R.id.edit_mobilenobybbps);
        mobile = view.findViewById(R.id.edit_mobileno);
        bbpsid = view.findViewById(R.id.edit_bbpsid);
        participationTypeLayout=view.findViewById(R.id.rlay_participationtype);

        heading.setText(getString(R.string.raise_complaint));

        // Buttons and images
        Button btnRaiseComplaint = view.findViewById(R.id.btn_raise_complaints);
        RelativeLayout homeLayout = view.findViewById(R.id.img_home);
        ImageView logo0 = view.findViewById(R.id.img_home_icon);
        ImageView logo1 = view.findViewById(R.id.bbpsimg_home_icon);
        ImageView logo2 = bbpsLogo = view.findViewById(R.id.bbpslogo);

        logoLoader.showBharatConnectTriple("CSCB", logo1, context, logo0, logo2);


        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

        // Date and selection controls
        txtTodate = view.findViewById(R.id.edit_todate);
        bbpsRefLayout = view.findViewById(R.id.rlay_bbps_ref);
        newAccount = view.findViewById(R.id.radio_open_new_acc);
        maturityAccount = view.findViewById(R.id.radio_maturity_acc);
        radioGroup = view.findViewById(R.id.radiogroup);
        bbpsIdLayout=view.findViewById(R.id.bybbpsid);

        openNewAccLayout = view.findViewById(R.id.rlay_open_new_acc);
        usingDateLayout =view.findViewById(R.id.usingDate);
        billerServicesLayout = view.findViewById(R.id.raly_billerservices);
        mobileNumberLayout = view.findViewById(R.id.rlay_mnumber);

        txtFromdate = view.findViewById(R.id.edit_startdate);
        RelativeLayout retrieveLayout = view.findViewById(R.id.rlay_reterivecomplaints);

        // Apply UI theme and styles
        helper.applyButtonStyle(btnRaiseComplaint, colorCode);
        // The button and window take the same colorCode as the header, so the whole screen shares
        // one theme.
        helper.applyWindowTheme(context, colorCode);

        // Apply color theming
        rlHeader.setBackgroundColor(Color.parseColor(colorCode));

        // Click Listeners
        back.setOnClickListener(this);
        // All four views share this fragment as listener, so onClick has to handle each of their
        // ids.
        retrieveLayout.setOnClickListener(this);
        btnRaiseComplaint.setOnClickListener(this);
        homeLayout.setOnClickListener(this);

        // === Reason Spinner Setup ===
        List<String> reasons = new ArrayList<>();
        reasons.add("Transaction Successful, account not updated");
        reasons.add("Amount deducted, biller account credited but transaction ID not received");
        reasons.add("Amount deducted, biller account not credited & transaction ID not received");
        reasons.add("Amount deducted multiple times");
        reasons.add("Double payment updated");
        reasons.add("Erroneously paid in wrong account");

        // This is the initial reason list; the spinner's first reported selection fills
        // complaintReason through the listener set further down.
        spinnerReason.setAdapter(new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, reasons));

        // === Complaint Type Spinner Setup ===
        final List<String> complaintTypeList = new ArrayList<>();
        complaintTypeList.add("Transaction");

        spinnerComplaintType.setAdapter(new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, complaintTypeList));

        spinnerComplaintType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the type for submitComplaint and switches sections: Transaction shows the
                // reference section and hides the participation and biller sections, while any
                // other type shows participation, hides the reference section and leaves biller
                // services unchanged.
                complaintType = parent.getItemAtPosition(position).toString();
                // Show/hide sections based on selection
                if (complaintType.equalsIgnoreCase("Transaction")) {
                   participationTypeLayout.setVisibility(View.GONE);
                    billerServicesLayout.setVisibility(View.GONE);
                    bbpsRefLayout.setVisibility(View.VISIBLE);

                    // A fresh adapter over the same reasons list resets the reason spinner to its
                    // first item.
                    ArrayAdapter<String> reasonAdapterTransaction = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, reasons);
                    spinnerReason.setAdapter(reasonAdapterTransaction);

                } else {
                    participationTypeLayout.setVisibility(View.VISIBLE);
                    bbpsRefLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // === Participation Type Spinner Setup ===
        final List<String> participationTypes = new ArrayList<>();
        participationTypes.add("AGENT");
        participationTypes.add("BILLER");
        spinnerParticipationType.setAdapter(new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, participationTypes));

        spinnerParticipationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                participationType = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // === Reason Spinner Listeners ===
        spinnerReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // complaintReason holds the visible text of the chosen item and is sent unchanged
                // in the request.
                complaintReason = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });


        billerCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Underscores in the category label become spaces before the lookup, e.g.
                // MOBILE_PREPAID becomes MOBILE PREPAID.
                String category = parent.getItemAtPosition(position).toString().replace("_", " ");
                openBillerCategory(category);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // === Biller Name Spinner Listener ===
        billerNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // A label without a dash yields the whole text, so XYZ gives XYZ and ABC01-Power gives
            // ABC01, while a leading dash such as -X gives an empty code.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Biller code is the part of the name before the first "-"
                billerCode = parent.getItemAtPosition(position).toString().split("-")[0];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // === Pre-Fill if Complaint ID is Available ===
        Bundle arguments = getArguments();

        // When a complaint ID is passed in, the reference and mobile sections are hidden, and a
        // non-empty ID makes submitComplaint skip the mobile check.
        if (arguments != null) {
            // Retrieve the passed complaint ID
            complaintId = arguments.getString("ComplaintID");
            bbpsRefLayout.setVisibility(View.GONE);
            mobileNumberLayout.setVisibility(View.GONE);
        } else {
            // An empty string rather than null, so that submitComplaint can call isEmpty on it.
            complaintId = "";
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Dismiss progress and alert dialogs
        DialogHelper.dismissProgressDialog();
        // Any progress or alert dialog still showing is closed here.
        DialogHelper.dismissAlertDialog();

        // Unregister broadcast receiver
        if (connectivityReceiver != null) {
            // This pairs with the registration in onCreateView, so the receiver stops getting
            // broadcasts once the fragment is destroyed.
            getActivity().unregisterReceiver(connectivityReceiver);
        }

        // Call superclass method
        super.onDestroy();
    }

    /**
     * Handles replies to the complaint request; both paths first close the progress dialog that
     * submitComplaint opened.
     */
    private final ResponseListener complaintCallback = new ResponseListener() {
        @Override
        public void onError(String error) {
            DialogHelper.dismissProgressDialog();


            // Transport errors reuse the ERROR status, so statusListener pops the fragment.
            DialogHelper.showResponseWithBankError(statusListener, helper, colorCode, context, error, "ERROR");
        }

        @Override
        public void onResponse(String result, String methodCode) {
            // Dismiss any active progress spinner
            DialogHelper.dismissProgressDialog();

            // Normalize code from response
            String code = result;
            // Splits at the first space only, e.g. "ALERT: Low balance" gives ["ALERT:", "Low
            // balance"]; the ALERT branch shows parts[1], or the whole result when it has no space.
            String[] parts = result.split(" ", 2);

            // An empty result leaves code empty, which matches neither check and falls through to
            // JSON parsing.
            if (result.length() > 0) {
                // The code is the first 5 characters when the result is exactly 5 long, otherwise
                // at most the first 7. E.g.
                // "ERROR: timeout" gives "ERROR: ".
                if (result.length() == 5) {
                    code = result.substring(0, 5);
                } else {
                    code = result.substring(0, Math.min(7, result.length()));
                }
            }

            // Handle known error or alert codes
            if (code.toLowerCase().contains("ERROR".toLowerCase())) {
                // ERROR is tested first, so a code containing both words counts as an error, and
                // the full result is shown rather than just the code.
                DialogHelper.showResponseWithBankError(statusListener, helper, colorCode, context, result, "ERROR");

            } else if (code.toLowerCase().contains("ALERT".toLowerCase())) {
                // E.g. ALERT: Limit reached shows Limit reached; every colon is removed, so ALERT:
                // Time 10:30 shows Time 1030, and a bare ALERT: shows ALERT.
                DialogHelper.showResponseWithBankError(statusListener, helper, colorCode, context, (parts.length > 1 ? parts[1] : result).replace(":", ""), "ALERT");
            } else {

                // Parse successful or alert JSON response
                if (methodCode.equalsIgnoreCase("SarvatraComplaintRegister")) {
                    // Only this method code is parsed; any other code ends the handler without a
                    // dialog.
                    try {
                        JSONObject responseJson = new JSONObject(result);

                        // optString gives an empty string for absent keys, so a missing success
                        // counts as not true.
                        String success = responseJson.optString("success").trim();
                        String message = responseJson.optString("message");
                        String resultCode = responseJson.optString("rc");

                        // Provide formatted user message
                        JSONObject jsonObject = responseJson.getJSONObject("complaint");
                        // A missing complaint, response or nested key throws here, ending the
                        // handler with no dialog even when success is false.
                        String complaintRes = jsonObject.getString("response");
                        // The response field is itself JSON text, so it is parsed a second time to
                        // reach Data, then TxnStatusComplainResp, then complaintId.
                        JSONObject complaintObj = new JSONObject(complaintRes);
                        String complaintID = complaintObj.getJSONObject("Data").getJSONObject("TxnStatusComplainResp").getString("complaintId");

                        // E.g. rc 01 with message Invalid gives 01 : Invalid, while userMessage
                        // appends the complaint ID on a new line.
                        String alertCode = resultCode + " : " + message;
                        String userMessage = message + "." + "\n" + "Complaint ID: " + complaintID;

                        // Only a success of true, in any case, shows SUCCESS and so leaves through
                        // statusListener; any other value shows ALERT and keeps the form.
                        if (success.equalsIgnoreCase("true")) {

                            new JSONObject(result);

                            DialogHelper.showResponseWithBankError(statusListener, helper, colorCode, context, userMessage, "SUCCESS");
                        } else {
                            DialogHelper.showResponseWithBankError(statusListener, helper, colorCode, context, alertCode, "ALERT");
                        }


                    } catch (JSONException ignored) {
                    }
                }
            }
        }
    };


    /**
     * Proceeds only when checkConnectivity returns 0; any other value shows the INTERNET alert
     * instead.
     */
    private void submitComplaint() {

        if (networkChecker.checkConnectivity(context) == 0) {
            // The mobile validator is reached only when no complaint ID was passed and the field
            // is empty, and a false result stops the submission.
            if (complaintId.isEmpty()) {
                if (bbpsMobile.getText().toString().equalsIgnoreCase("")) {
                    if (!InputValidator.validateMobileNumber(bbpsMobile, context, coordinatorLayout, "Mobile Number")) {
                        return;
                    }
                }
            }
            // The description is validated in every case, and a failure returns before the
            // progress dialog opens.
            if (!InputValidator.validateComplaintDesc(edtDesc, context, coordinatorLayout)) {
                return;
            }
            // Hide virtual keyboard
            helper.hideKeyboard(context);

            // Read form inputs
            String nationalId = bbpsMobile.getText().toString();
            String remarks = edtDesc.getText().toString();
            // The ID field is read even when its section is hidden, and whatever text it holds is
            // sent.
            String bbpsId = bbpsid.getText().toString();


            // Show spinner while processing
            DialogHelper.showProgressDialog(context);

            // Prepare JSON request
            BillerRequest billerRequest = new BillerRequest();
            billerRequest.setCredentialB(credentialB);
            billerRequest.setCredentialA(credentialA);

            billerRequest.setMobileNumber(nationalId);
            // complaintType and complaintReason are still null if their spinners have not reported
            // a selection yet.
            billerRequest.setComplaintType(complaintType);
            billerRequest.setComplaintReason(complaintReason);

            billerRequest.setBbpsId(bbpsId);
            // The reply arrives later in complaintCallback together with the method code passed
            // below, which selects the JSON branch there.
            billerRequest.setDescription(remarks);


            // Initiate API task
            new SarvatraTask(context, complaintCallback,
                    "https://mobile.bank.example/app/SarvatraComplaintRegister",
                    "SarvatraComplaintRegister",
                    billerRequest).execute();


        } else {
            // Show error if internet is not connected
            DialogHelper.showResponseWithBankError(
                    statusListener,
                    helper,
                    colorCode,
                    context,
                    getString(R.string.netconnect),
                    "INTERNET"
            );
        }


    }

    /**
     * Replaces the content of frame1 with the retrieval fragment and records the step on the back
     * stack, so Back returns to this form.
     */
    private void openComplaintHistory() {
        ComplaintRetrieveFragment retrieveFragment = new ComplaintRetrieveFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame1, retrieveFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Called from the category listener with the label already converted from underscores to
     * spaces.
     */
    private void openBillerCategory(String category) {
        DialogHelper.showProgressDialog(context);
        BillerDetails details = new BillerDetails();
        details.setCredentialB(credentialB);
        details.setCredentialA(credentialA);
        details.setCategory(category);
    }
}
