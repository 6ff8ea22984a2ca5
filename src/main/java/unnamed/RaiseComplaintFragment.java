/*
 * Shows a form that raises a new complaint about a biller transaction, or reopens an existing
 * complaint, and sends it to the server. When the view is created, it decrypts the stored user id
 * and name, fills spinners from fixed lists and registers a connectivity receiver. Each connected
 * broadcast loads the biller categories, and choosing a category loads that category's biller
 * names. Every request goes through BillerRequestTask to one shared listener, which tells replies
 * apart by the method name passed with the request. A ComplaintID argument switches submission
 * from raising to reopening, and closing a SUCCESS or ERROR dialog pops this fragment.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;

public class RaiseComplaintFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach. Dialogs, adapters, preferences and requests all use it, so it is null
     * before the fragment is attached.
     */
    private Context context;
    private  String userName;
    private  String userId;
    /**
     * Holds only the text before the first hyphen of the selected biller-name entry. The
     * biller-name spinner listener sets it, and it stays null until a name is selected.
     */
    private  String billerId;
    private CoordinatorLayout coordinatorLayout;
    private  String complaintType;
    /**
     * Starts as an empty string, so a submission made before the participation spinner reports a
     * selection sends an empty value. Otherwise it holds AGENT or BILLER.
     */
    private  String participationType="";
    /**
     * The text of the selected reason, sent unchanged with both kinds of submission.
     */
    private  String complaintReason;
    private EditText complaintDescEdit;
    private EditText bbpsMobileEdit;
    private EditText mobileEdit;

    private EditText bbpsIdEdit;

    RelativeLayout mobileNumberLayout;

    private TextView startDateText;
    private TextView toDateText;

    RadioGroup radioGroup;

    private RadioButton openNewAccRadio;
    private RadioButton maturityRadio;
    private RelativeLayout openNewAccLayout;
    private UiHelper appHelper;
    private String themeColor;
    ImageView bbpsLogo;
    private RelativeLayout participationTypeLayout;
    private RelativeLayout bbpsRefLayout;
    private RelativeLayout bbpsIdLayout;

    private RelativeLayout usingDateLayout;

    private RelativeLayout billerServicesLayout;


    private FragmentNavigator2 navigator;


    /**
     * Empty for a new complaint, or the ComplaintID argument for a reopen. It is set at the end of
     * onCreateView and decides which endpoint submitComplaint calls.
     */
    String complaintId;

    private NetworkChecker connectionChecker;
    private Spinner billerCategorySpinner;
    private Spinner billerNameSpinner;

    /**
     * Runs on each connectivity broadcast. When connected, it closes any no-internet alert and
     * reloads the categories; otherwise it shows the INTERNET alert, which dialogCallback leaves
     * open.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context1, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context1
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no active network, hence the null
            // check before isConnected().
            boolean isConnected = activeNetwork != null
                    && activeNetwork.isConnected();
            if (isConnected) {
                DialogHelper.dismissAlertDialog();
                fetchBillerCategories();
            }else {
                DialogHelper.showResponseWithBankError(dialogCallback,appHelper,themeColor,context,getString(R.string.netconnect),"INTERNET");
            }
        }
    };

    /**
     * One listener for all four request kinds. Both callbacks first dismiss the progress dialog
     * that the request method showed.
     */
    private final ResponseListener responseListener = new ResponseListener() {



        @Override
        public void onError(String message) {

            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(dialogCallback,appHelper,themeColor,context,message,"ERROR");
        }

        @Override
        public void onResponse(String result, String method) {

            DialogHelper.dismissProgressDialog();

            // Splits at the first space into at most two parts. The ALERT branch uses the second
            // part as the message body.
            String words[] = result.split(" ", 2);
            int length = result.length();
            String temp = "";
            // Takes a short prefix to test for an error or alert marker. A five-character reply is
            // used whole, and any other reply gives its first seven characters or fewer. For
            // example, "ALERT: Limit reached" gives "ALERT: ", while a JSON reply such as
            // {"billerCategoryList":[..]} gives {"bille and falls through to parsing.
            if (length > 0) {
                if (result.length() == 5) {
                    temp = result.substring(0, 5);
                } else {
                    temp = result.substring(0, Math.min(7, result.length()));
                }
            }

            // Both tests ignore case. ERROR is checked first, so a prefix containing both words is
            // shown as an error, and an error reply is shown whole.
            if (temp.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(dialogCallback,appHelper,themeColor,context,result,"ERROR");    }else if (temp.toLowerCase().contains("ALERT".toLowerCase())) {
                // Shows the text after the first space with colons removed. For example, "ALERT:
                // Limit reached" becomes "Limit reached". A reply with no space is shown whole,
                // again without colons.
                DialogHelper.showResponseWithBankError(dialogCallback,appHelper,themeColor,context,(words.length > 1 ? words[1] : result).replace(":", ""),"ALERT");
            } else {
                // A category reply turns each array element into a string, stores the list in
                // preferences and shows it in the category spinner.
                if (method.equalsIgnoreCase("retrieveAllBillerCategory_MOB")) {
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONArray result1 = json.getJSONArray("billerCategoryList");
                        ArrayList<String> billerCategory = new ArrayList<>();
                        for (int i = 0; i < result1.length(); i++) {
                            billerCategory.add(result1.get(i).toString());
                        }
                        Gson gson = new Gson();
                        // Gson writes the list as a JSON array of strings; for example, categories
                        // A and B are stored as ["A","B"].
                        String categoryList = gson.toJson(billerCategory);
                        AppPreferences.setBillercategorylist(context, categoryList);
                        ArrayAdapter<String> billerCategoryAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, billerCategory);
                        // Giving the spinner a non-empty adapter selects its first entry. That
                        // fires the category listener, which requests the biller names for that
                        // category.
                        billerCategorySpinner.setAdapter(billerCategoryAdapter);
                    } catch (JSONException err) {
                    }
                } else if (method.equalsIgnoreCase("retrieveAllBillerNameByCategory_MOB")) {

                    try {
                        JSONObject json = new JSONObject(result);
                        JSONArray result1 = json.getJSONArray("billerDetailsDTOList");
                        ArrayList<String> billerName = new ArrayList<>();
                        for (int i = 0; i < result1.length(); i++) {
                            JSONObject jsonobj = result1.getJSONObject(i);
                            // Each entry is billerid, a hyphen, then biller_name, for example
                            // "B01-Water Board". optString gives an empty string for a missing
                            // key.
                            billerName.add(jsonobj.optString("billerid") + "-" + jsonobj.optString("biller_name"));
                        }
                        ArrayAdapter<String> billerNameAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, billerName);
                        billerNameSpinner.setAdapter(billerNameAdapter);
                    } catch (JSONException err) {
                        err.getMessage();
                    }
                } else {
                    // Any other method name is a complaint submission, either raise or reopen. A
                    // reply with error_type shows its message as an ALERT; otherwise the
                    // complaintid is shown as SUCCESS, and closing that dialog pops the fragment.
                    try {
                        JSONObject resultJson = new JSONObject(result);

                        String msg = "";
                        String message = "";
                        String title = "";
                        if (resultJson.has("error_type")) {
                            message = resultJson.getString("message");
                            title = "ALERT";
                        } else {
                            msg = resultJson.getString("complaintid");

                            message = "Complaint Id : " + msg;

                            title = "SUCCESS";
                        }
                        DialogHelper.showResponseWithBankError(dialogCallback,appHelper,themeColor,context,message,title);


                    } catch (JSONException err) {
                        err.getMessage();
                    }

                }


            }

        }
    };

    /**
     * Requests the category list using the decrypted user name and id. The reply reaches
     * responseListener under the method name retrieveAllBillerCategory_MOB.
     */
    private void fetchBillerCategories() {
        DialogHelper.showProgressDialog(context);
        String accUrl = "https://altetix.example/app/retrieveAllBillerCategory_MOB";
        BillerDetails billerdetails = new BillerDetails();
        billerdetails.setUserName(userName);
        billerdetails.setUserId(userId);

        new BillerRequestTask(context, responseListener, accUrl, "retrieveAllBillerCategory_MOB",billerdetails).execute();
    }

    /**
     * A connection status of 0 is treated as connected, and any other value shows the INTERNET
     * alert without sending anything. When connected, it validates the form, builds one
     * BillerDetails, and posts either a new complaint or a reopen request, depending on
     * complaintId.
     */
    private void submitComplaint() {
        int status = connectionChecker.getConnectionStatus(context);
        if (status == 0) {
            // the mobile number is only validated when a new complaint is raised with an empty field
            if(complaintId.isEmpty()&&bbpsMobileEdit.getText().toString().equalsIgnoreCase("")){
                if (InputValidator.validateMobileNumber(bbpsMobileEdit, context,coordinatorLayout,"Mobile Number")) {
                }else{
                    return;
                }
            }
            // The description is checked on every submission. A failed check returns before the
            // progress dialog is shown, so no dialog is left open.
            if (InputValidator.validateComplaintDesc(complaintDescEdit, context,coordinatorLayout)) {

            }else{
                return;
            }
            String mobile_num = "", description = "",
                    _id = "";
            appHelper.hideKeyboard(context);
            mobile_num = bbpsMobileEdit.getText().toString();
            description = complaintDescEdit.getText().toString();
            _id = bbpsIdEdit.getText().toString();

            DialogHelper.showProgressDialog(context);
            String accUrl = "https://altetix.example/app";

            // These fields are common to both request kinds. billerId and complaintReason hold
            // whatever the spinner listeners last stored.
            BillerDetails billerdetails = new BillerDetails();
            billerdetails.setUserName(userName);
            billerdetails.setUserId(userId);
            billerdetails.setCustomerName(userName);
            billerdetails.setBillerId(billerId);
            billerdetails.setComplaintReason(complaintReason);
            billerdetails.setComplaintDescription(description);
            // A new complaint also sends the type, participation type, mobile number and the id
            // field; a reopen adds only the complaint id. Both replies end in the final else
            // branch of onResponse.
            if (complaintId.equalsIgnoreCase("")||complaintId.isEmpty()) {
                accUrl += "/raisecomplaint_MOB";
                billerdetails.setComplaintType(complaintType);
                billerdetails.setParticipationType(participationType);
                billerdetails.setMobileNumber(mobile_num);
                billerdetails.setBbpsId(_id);
                new BillerRequestTask(context, responseListener, accUrl, "raisecomplaint_MOB",billerdetails).execute();
            } else {
                accUrl += "/openRaisecomplaint_MOB";
                billerdetails.setComplaintId(complaintId);
                new BillerRequestTask(context, responseListener, accUrl, "openRaisecomplaint_MOB",billerdetails).execute();
            }

        } else {
            DialogHelper.showResponseWithBankError(dialogCallback,appHelper,themeColor,context,getString(R.string.netconnect),"INTERNET");
        }
    }
    /**
     * Receives the title of the dialog that was closed. Only ERROR and SUCCESS leave the screen by
     * popping the back stack; ALERT and INTERNET keep the form open for another try.
     */
    private final StringCallback dialogCallback = new StringCallback() {
        @Override
        public void accept(String value) {
            if (value.equalsIgnoreCase("ERROR") || value.equalsIgnoreCase("SUCCESS")) {
                getActivity().getSupportFragmentManager().popBackStack();
            }

        }
    };

    /**
     * Puts the complaint list in frame1 and adds the transaction to the back stack, so Back
     * returns to this form.
     */
    private void openComplaintList() {
        ComplaintRetrieveFragment partialStmt = new ComplaintRetrieveFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame1, partialStmt);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {

        // img_back pops only this fragment, while img_home finishes the whole host activity.
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_raise_complaints:
                submitComplaint();
                break;

            case R.id.rlay_reterivecomplaints:
                openComplaintList();
                break;
            case R.id.img_home:
                getActivity().finish();
                break;
        }
    }
    /**
     * The selected category, with underscores already replaced, is sent with the user details. The
     * reply fills the biller-name spinner.
     */
    private void fetchBillerNames(String category) {
        DialogHelper.showProgressDialog(context);
        String accUrl = "https://altetix.example/app/retrieveAllBillerNameByCategory_MOB";
        BillerDetails billerdetails = new BillerDetails();
        billerdetails.setUserName(userName);
        billerdetails.setUserId(userId);
        billerdetails.setBillerCategory(category);

        new BillerRequestTask(context, responseListener, accUrl, "retrieveAllBillerNameByCategory_MOB",billerdetails).execute();
    }

    @Override
    public void onAttach(Context context) {
        // Keeps the host context, which onCreateView and every request use.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View receipt = inflater.inflate(R.layout.frag_billdesk_raisecomplaints, container, false);
        appHelper = new UiHelper();
        navigator = new FragmentNavigator2();
        connectionChecker = new NetworkChecker();
        BankLogoHelper bankLogoHelper=new BankLogoHelper();

        //register network broadcast receiver
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver runs once right after
        // registering; with a network present, that first run loads the categories. onDestroy
        // unregisters it.
        context.registerReceiver(connectivityReceiver, intentFilter);

        // Preferences are initialized before the theme color and the encrypted credentials are
        // read from them.
        AppPreferences.initialize(context);
        themeColor = AppPreferences.getThemeColor(context);
        // stored credentials are decrypted with a key built from a stored value and the device
        CryptoHelper cipherHelper = new CryptoHelper();
        try {
            // Both values are decrypted with the same derived key. Any exception leaves userId and
            // userName null, and later requests carry those values.
            userId = cipherHelper.decrypt(AppPreferences.getEncryptedUserId(context), CryptoHelper.buildKey(AppPreferences.getEncryptionKey(context), UiHelper.deriveKeyPart(UiHelper.getDeviceIdentifier(context))));
            userName = cipherHelper.decrypt(AppPreferences.getEncryptedUserName(context), CryptoHelper.buildKey(AppPreferences.getEncryptionKey(context), UiHelper.deriveKeyPart(UiHelper.getDeviceIdentifier(context))));
        } catch (Exception e) {
        }

        RelativeLayout head = (RelativeLayout) receipt.findViewById(R.id.rlay_header);
        TextView headername = (TextView) receipt.findViewById(R.id.text_header);
        RelativeLayout back = (RelativeLayout) receipt.findViewById(R.id.img_back);

        Spinner complaintTypeSpinner = (Spinner) receipt.findViewById(R.id.spin_complainttype);
        billerCategorySpinner = (Spinner) receipt.findViewById(R.id.spin_billercategory);
        billerNameSpinner = (Spinner) receipt.findViewById(R.id.spin_billername);
        Spinner participationTypeSpinner=(Spinner) receipt.findViewById(R.id.spin_participation_type);
        Spinner complaintReasonSpinner = (Spinner) receipt.findViewById(R.id.spin_complaintreason);

        complaintDescEdit =  receipt.findViewById(R.id.edit_complaintdesc);
        bbpsMobileEdit =  receipt.findViewById(R.id.edit_mobilenobybbps);
        mobileEdit = receipt.findViewById(R.id.edit_mobileno);
        bbpsIdEdit =  receipt.findViewById(R.id.edit_bbpsid);
        participationTypeLayout=receipt.findViewById(R.id.rlay_participationtype);
        headername.setText(getString(R.string.raise_complaint));
        Button submitComplaintsBtn = (Button) receipt.findViewById(R.id.btn_raise_complaints);
        RelativeLayout home = (RelativeLayout) receipt.findViewById(R.id.img_home);
        ImageView home_icon = (ImageView) receipt.findViewById(R.id.img_home_icon);
        ImageView bbpshome_icon =  receipt.findViewById(R.id.bbpsimg_home_icon);
        bbpsLogo = (ImageView) receipt.findViewById(R.id.bbpslogo);

        bankLogoHelper.showBharatConnectTriple("CSCB",bbpshome_icon,context,home_icon,bbpsLogo);
        coordinatorLayout = (CoordinatorLayout) receipt.findViewById(R.id.coordinatorLayout);


        toDateText = receipt.findViewById(R.id.edit_todate);
        bbpsRefLayout =receipt.findViewById(R.id.rlay_bbps_ref);

        openNewAccRadio =  receipt.findViewById(R.id.radio_open_new_acc);
        maturityRadio = receipt.findViewById(R.id.radio_maturity_acc);
        radioGroup = receipt.findViewById(R.id.radiogroup);


        bbpsIdLayout = receipt.findViewById(R.id.bybbpsid);

        openNewAccLayout =  receipt.findViewById(R.id.rlay_open_new_acc);
        usingDateLayout =  receipt.findViewById(R.id.usingDate);

        // The new-account layout starts visible, whichever radio option is checked.
        openNewAccLayout.setVisibility(View.VISIBLE);

        // The maturity option hides the id row, shows the date area and puts a
        // PaymentHistoryFragment into it, with ComeFrom set to BillDesk_Raised_Complaint. The
        // new-account option shows the id row and hides the date area.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int i) {

                switch (i) {

                    case R.id.radio_maturity_acc:

                        bbpsIdLayout.setVisibility(View.GONE);

                        usingDateLayout.setVisibility(View.VISIBLE);

                        Fragment newFragment = new PaymentHistoryFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("ComeFrom", "BillDesk_Raised_Complaint");
                        newFragment.setArguments(bundle);

                        navigator.navigateTo(context, newFragment);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.usingDate, newFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                        break;
                    case R.id.radio_open_new_acc:

                        bbpsIdLayout.setVisibility(View.VISIBLE);

                        usingDateLayout.setVisibility(View.GONE);


                        break;

                }
            }
        });


        billerServicesLayout = receipt.findViewById(R.id.raly_billerservices);
        mobileNumberLayout =receipt.findViewById(R.id.rlay_mnumber);
        startDateText =receipt.findViewById(R.id.edit_startdate);
        RelativeLayout retprintComplaintsLayout =receipt.findViewById(R.id.rlay_reterivecomplaints);
        // set theme
        appHelper.applyButtonTheme(submitComplaintsBtn, themeColor);
        appHelper.applyHeaderTheme(context, themeColor);
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so the stored
        // theme must be in a form such as #RRGGBB.
        head.setBackgroundColor(Color.parseColor(themeColor));

        // All four click targets share onClick, which tells them apart by view id.
        back.setOnClickListener(this);

        retprintComplaintsLayout.setOnClickListener(this);
        submitComplaintsBtn.setOnClickListener(this);
        home.setOnClickListener(this);

        /*Complaint reason spinner Data*/

        List<String> complaintReasonList = new ArrayList<String>();
        // Fixed reasons; the selected text is sent as it stands.
        complaintReasonList.add("Transaction Successful, account not updated");
        complaintReasonList.add("Amount deducted, biller account credited but transaction ID not received");
        complaintReasonList.add("Amount deducted, biller account not credited & transaction ID not received");
        complaintReasonList.add("Amount deducted multiple times");
        complaintReasonList.add("Double payment updated");
        complaintReasonList.add("Erroneously paid in wrong account");

        ArrayAdapter<String> complaintReasonAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, complaintReasonList);
        complaintReasonSpinner.setAdapter(complaintReasonAdapter);

        /*Complaint Type spinner Data*/

        List<String> complaintTypeList = new ArrayList<String>();
        // With one entry, the spinner's first selection sets complaintType to Transaction and
        // takes the first branch below.
        complaintTypeList.add("Transaction");

        ArrayAdapter<String> complaintTypeAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, complaintTypeList);
        complaintTypeSpinner.setAdapter(complaintTypeAdapter);
        complaintTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                complaintType = parent.getItemAtPosition(pos).toString();
                // Hides the participation and biller-services rows, shows the reference row and
                // resets the reason adapter, which selects the first reason again.
                if (complaintType.equalsIgnoreCase("Transaction")) {
                    participationTypeLayout.setVisibility(View.GONE);
                    billerServicesLayout.setVisibility(View.GONE);
                    bbpsRefLayout.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> complaintReasonAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, complaintReasonList);
                     complaintReasonSpinner.setAdapter(complaintReasonAdapter);
                } else {
                    // Other types show the participation row, whose spinner supplies AGENT or
                    // BILLER.
                    participationTypeLayout.setVisibility(View.VISIBLE);
                    bbpsRefLayout.setVisibility(View.GONE);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        List<String> participationTypeList=new ArrayList<>();
        participationTypeList.add("AGENT");
        participationTypeList.add("BILLER");
        ArrayAdapter<String> participationTypeAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, participationTypeList);
        participationTypeSpinner.setAdapter(participationTypeAdapter);
        participationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                participationType= parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        complaintReasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                complaintReason = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        billerCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String category = parent.getItemAtPosition(pos).toString();
                // Underscores become spaces before the request; for example, GAS_CYLINDER is sent
                // as GAS CYLINDER.
                category = category.replace("_", " ");
                fetchBillerNames(category);

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        billerNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Keeps the text before the first hyphen; for example, "B01-Water Board" splits
                // into "B01" and "Water Board", so billerId becomes "B01".
                billerId = parent.getItemAtPosition(pos).toString();
                String array[] = billerId.split("-");
                billerId = array[0];

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Arguments mark a reopen: the reference and mobile rows are hidden, and complaintId
        // selects the reopen endpoint. Without arguments, complaintId is empty, so a submission
        // raises a new complaint.
        Bundle bundle = getArguments();
        if (bundle != null) {
            complaintId = bundle.getString("ComplaintID");
            bbpsRefLayout.setVisibility(View.GONE);
            mobileNumberLayout.setVisibility(View.GONE);
        } else {
            complaintId = "";
        }
        return receipt;
    }

    @Override
    public void onDestroy() {
        // Closes both dialogs so neither outlives the fragment, then unregisters the receiver
        // registered in onCreateView.
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        if (connectivityReceiver != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
        super.onDestroy();

    }
}
