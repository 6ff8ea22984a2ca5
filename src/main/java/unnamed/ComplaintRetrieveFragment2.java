/*
 * Shows a complaint-retrieval screen that loads the user's complaint history as soon as its view
 * is built and looks up one complaint when the retrieve button is pressed. Both requests go
 * through PayuRequestTask with the same responseCallback. That callback first checks a short
 * prefix of the response for an error or alert marker, then branches on the request type: a single
 * lookup opens a complaint dialog, and any other response fills the RecyclerView with history
 * entries. Error dialogs receive errorCallback, which leaves the screen on an "ERROR" result.
 * onAttach must run before onCreateView, because appContext is used throughout view setup and
 * every request.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintRetrieveFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Both ids are set once in onCreateView from encrypted preference values and go out with every
     * request this screen sends.
     */
    private String customerId, agentId;
    private CoordinatorLayout rootLayout;
    /**
     * Set in onAttach. Every preference read, dialog, validation and request in this class uses
     * it.
     */
    private Context appContext;
    private RecyclerView recyclerView;
    private UiHelper sessionHelper;
    private NetworkChecker networkChecker;
    /**
     * Color string read from preferences. It goes to Color.parseColor for the header and to every
     * dialog as the theme.
     */
    private String themeColor;
    private EditText complaintIdField;
    /**
     * Passed as the result hook to each DialogHelper error and complaint dialog this screen opens.
     */
    private final StringCallback errorCallback = new StringCallback() {
        @Override
        public void accept(String result) {
            // Only an "ERROR" result, compared without case, triggers popBackStack() on the fragment
            // manager; any other result does nothing here.
            if (result.equalsIgnoreCase("ERROR")) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };
    /**
     * Shared by the history and single-complaint requests. The requestType argument is the only
     * thing that tells the two responses apart.
     */
    private final ResponseListener responseCallback = new ResponseListener() {
        @Override
        public void onStart(String requestType) {
            DialogHelper.dismissProgressDialog();
        }

        @Override
        public void onResult(String response, String requestType) {
            DialogHelper.dismissProgressDialog();

            // Only a prefix of at most seven characters is checked for a marker, so "ERROR" later
            // in a JSON body does not count. For example, "ALERT: Bad id" gives "ALERT: ", but
            // "Sorry, ERROR" gives "Sorry, " and goes on to JSON parsing.
            String errorIndicator;
            // The limit of 2 splits only at the first space, so "ALERT: Bad id" becomes "ALERT:"
            // and "Bad id".
            String splitResponse[] = response.split(" ", 2);

            if (response.length() > 0) {
                if (response.length() == 5)
                    errorIndicator = response.substring(0, 5);
                else
                    errorIndicator = response.substring(0, Math.min(7, response.length()));
            } else
                errorIndicator = response;
            // Lowercasing both sides makes the check case-insensitive. ERROR is tested before
            // ALERT.
            if (errorIndicator.toLowerCase().contains("ERROR".toLowerCase())) {
                // The full, unmodified response is shown with the "ERROR" tag, so errorCallback
                // then pops the back stack.
                DialogHelper.showResponseWithBankError(getErrorCallback(ComplaintRetrieveFragment2.this),
                        getSessionHelper(ComplaintRetrieveFragment2.this), getThemeColor(ComplaintRetrieveFragment2.this),
                        getAppContext(ComplaintRetrieveFragment2.this), response, "ERROR");
            } else if (errorIndicator.toLowerCase().contains("ALERT".toLowerCase())) {
                // Shows the text after the first space, or the whole response when there is no
                // space, with every colon removed.
                DialogHelper.showResponseWithBankError(getErrorCallback(ComplaintRetrieveFragment2.this), getSessionHelper(ComplaintRetrieveFragment2.this),
                        getThemeColor(ComplaintRetrieveFragment2.this), getAppContext(ComplaintRetrieveFragment2.this),
                        (splitResponse.length > 1 ? splitResponse[1] : response).replace(":", ""), "ALERT");
            } else {

                // A single-complaint lookup parses the response only as a check. Invalid JSON is
                // shown as an error and the field is not cleared.
                if (requestType.equalsIgnoreCase("payuReterivecomplaint_MOB")) {
                    JSONObject jsonObject;
                    try {
                        // The parsed object is not read. Parsing only decides between the success
                        // dialog and the error dialog.
                        jsonObject = new JSONObject(response);

                        // The complaint id field is cleared only after the response parses as
                        // JSON.
                        getComplaintIdField(ComplaintRetrieveFragment2.this).setText("");
                        showResponse(ComplaintRetrieveFragment2.this,  response);
                    } catch (JSONException e) {
                        DialogHelper.showResponseWithBankError(getErrorCallback(ComplaintRetrieveFragment2.this),
                                getSessionHelper(ComplaintRetrieveFragment2.this), getThemeColor(ComplaintRetrieveFragment2.this),
                                getAppContext(ComplaintRetrieveFragment2.this), response, "ERROR");
                    }
                } else {
                    // Any other request type is treated as the history list. If the array key is
                    // missing, a JSONException is thrown and the no-information text is shown.
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // getJSONArray throws when the key is absent or is not an array, so that
                        // case lands in the catch below.
                        JSONArray jsonArray = jsonObject.getJSONArray("payuRaiseComplaintHistoryList");


                        ArrayList<BillerDetails> list = new ArrayList<>();
                        if (jsonArray.length() > 0) {
                            // Each array element becomes one BillerDetails row. A non-object
                            // element makes getJSONObject throw, which also leads to the
                            // no-information text.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                BillerDetails billerDetails = new BillerDetails();

                                // optString returns an empty string for a missing key, so absent
                                // fields become "" rather than null.
                                billerDetails.setComplaintId(jsonObject1.optString("complaintId"));
                                billerDetails.setTxnReferenceId(jsonObject1.optString("txnReferenceId"));
                                billerDetails.setComplaintMessage(jsonObject1.optString("complaintMessage"));
                                billerDetails.setComplaintDesc(jsonObject1.optString("complaint_desc"));
                                // A missing or empty reference id is stored as "-" so the row has
                                // something to show.
                                if (jsonObject1.optString("txnReferenceId").isEmpty() && jsonObject1.optString("txnReferenceId").equalsIgnoreCase("")) {
                                    billerDetails.setTxnReferenceId("-");
                                }
                                billerDetails.setTransactionDateTime(jsonObject1.optString("transactionDateTime"));
                                billerDetails.setComplaintType(jsonObject1.optString("complaint_type"));
                                billerDetails.setRefId(jsonObject1.optString("refId"));
                                billerDetails.setFlowType(jsonObject1.optString("flowType"));

                                // Keeps the element's full JSON text next to the extracted fields.
                                billerDetails.setRawJson(jsonObject1.toString());

                                list.add(billerDetails);
                            }


                            // Reverses the server order, so an array A, B, C is listed as C, B, A.
                            Collections.reverse(list);

                            // A new layout manager and adapter are built for each history
                            // response, replacing any earlier list.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(ComplaintRetrieveFragment2.this.getAppContext(ComplaintRetrieveFragment2.this));
                            getRecyclerView(ComplaintRetrieveFragment2.this).setLayoutManager(layoutManager);

                            ComplaintAdapter2 complaintAdapter = new ComplaintAdapter2(list);
                            getRecyclerView(ComplaintRetrieveFragment2.this).setAdapter(complaintAdapter);
                        } else {
                            // An empty history hides the complaints heading and shows the
                            // no-information text. The RecyclerView is left untouched.
                            complaintsText.setVisibility(View.GONE);
                            noInfoText.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        complaintsText.setVisibility(View.GONE);
                        noInfoText.setVisibility(View.VISIBLE);
                    }


                }
            }
        }
    };
    /**
     * Package-private so the anonymous callback above can toggle them directly.
     */
    TextView noInfoText;
    TextView complaintsText;
    private RelativeLayout complaintsLayout;

    /**
     * These static accessors let the anonymous callbacks read fragment fields through an explicit
     * instance.
     */
    static StringCallback getErrorCallback(ComplaintRetrieveFragment2 fragment) {
        return fragment.errorCallback;
    }

    static String getThemeColor(ComplaintRetrieveFragment2 fragment) {
        return fragment.themeColor;
    }

    static Context getAppContext(ComplaintRetrieveFragment2 fragment) {
        return fragment.appContext;
    }

    static EditText getComplaintIdField(ComplaintRetrieveFragment2 fragment) {
        return fragment.complaintIdField;
    }

    static RecyclerView getRecyclerView(ComplaintRetrieveFragment2 fragment) {
        return fragment.recyclerView;
    }

    static UiHelper getSessionHelper(ComplaintRetrieveFragment2 fragment) {
        return fragment.sessionHelper;
    }

    /**
     * Forwards to the private showSuccess.
     */
    static void showResponse(ComplaintRetrieveFragment2 fragment,  String response) {
        fragment.showSuccess(response);
    }


    /**
     * Passes the raw JSON response to the complaint dialog under the fixed tag
     * "SUCCESS_MOBILE_RECHARGE", with errorCallback as its result hook.
     */
    private void showSuccess(String response) {

        DialogHelper.showComplaintResponse(response,
                errorCallback,
                appContext,
                sessionHelper,
                themeColor,
                "SUCCESS_MOBILE_RECHARGE");
    }

    /**
     * A network status of 0 is treated as connected. Any other value shows the netconnect message
     * with the "INTERNET" tag and sends nothing. The request type differs from
     * "payuReterivecomplaint_MOB", so its response takes the history-list branch.
     */
    private void fetchComplaintHistory() {
        if (networkChecker.getNetworkStatus(appContext) == 0) {
            // The session is reset and the progress dialog shown before each request.
            // responseCallback dismisses that dialog.
            sessionHelper.resetSession(appContext);
            DialogHelper.showProgressDialog(appContext);

            BillerDetails billerDetails = new BillerDetails();
            billerDetails.setAgentId(agentId);
            billerDetails.setCustomerId(customerId);

            new PayuRequestTask(appContext, responseCallback, "https://bank.example/api/payuReteiveComplaintHistory_MOB", "payuReteiveComplaintHistory_MOB", billerDetails).execute();
        } else {
            DialogHelper.showResponseWithBankError(errorCallback, sessionHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
        }
    }
    /**
     * Checks the network first and validates the field second. An invalid id returns before any
     * progress dialog opens, so nothing is left to dismiss.
     */
    private void retrieveComplaint() {
        if (networkChecker.getNetworkStatus(appContext) == 0) {
             if (!InputValidator.validateComplaintId(complaintIdField, appContext, rootLayout))
                 return;
            // The id is trimmed, so surrounding spaces never reach the request.
            String complaintId = complaintIdField.getText().toString().trim();

            sessionHelper.resetSession(appContext);
            DialogHelper.showProgressDialog(appContext);

            BillerDetails billerDetails = new BillerDetails();
            billerDetails.setAgentId(agentId);
            billerDetails.setCustomerId(customerId);
            // The agent id is sent as both the agent id and the agent code.
            billerDetails.setAgentCode(agentId);
            billerDetails.setComplaintId(complaintId);

            // This request type string must match the one checked in onResult (compared without
            // case) for the response to take the single-complaint branch.
            new PayuRequestTask(appContext, responseCallback, "https://bank.example/api/payuReterivecomplaint_MOB", "payuReterivecomplaint_MOB",
                    billerDetails).execute();
        } else {
            DialogHelper.showResponseWithBankError(errorCallback, sessionHelper, themeColor, appContext, this.getString(R.string.netconnect), "INTERNET");
        }
    }

    @Override
    public void onAttach(Context context) {
        // The context is stored before super.onAttach. onCreateView and both request methods
        // depend on it being set.
        this.appContext = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Clicks from any other id do nothing.
        int id =view.getId();
        if (id == R.id.btn_reterive_complaints) {
            retrieveComplaint();
        } else if (id == R.id.img_back) {
            // Back uses the same popBackStack() call as the error callback. Home finishes the whole
            // activity.
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (id == R.id.img_home) {
            // Finishing the activity leaves the whole flow, not just this fragment.
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.frag_payu_reterivecomplaints, container, false);

        sessionHelper = new UiHelper();
        networkChecker = new NetworkChecker();
        // Preferences are initialized before the theme color and the encrypted ids are read from
        // them.
        AppPreferences.initialize(appContext);
        themeColor = AppPreferences.getHeaderlight(appContext);
        CryptoHelper cryptographyUtil = new CryptoHelper();

        try {
            // Both ids are decrypted with a key built from the android id and a seed from the
            // device id. If this throws, the ids stay null and requests still go out with them.
            customerId = cryptographyUtil.decrypt(AppPreferences.getMobileimei(appContext), CryptoHelper.generateKey(AppPreferences.getAndroidid(appContext), UiHelper.getSeed(UiHelper.getDeviceId(appContext))));
            agentId = cryptographyUtil.decrypt(AppPreferences.getCifnumber(appContext), CryptoHelper.generateKey(AppPreferences.getAndroidid(appContext), UiHelper.getSeed(UiHelper.getDeviceId(appContext))));
        } catch (Exception ignored) {
        }

        RelativeLayout headerLayout = (RelativeLayout) view.findViewById(R.id.rlay_header);
        TextView header = (TextView) view.findViewById(R.id.text_header);
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.img_back);
        complaintIdField = view.findViewById(R.id.edit_complaintid);
        header.setText(this.getString(R.string.reterive_complaint));
        Button createComplaintButton = view.findViewById(R.id.btn_reterive_complaints);
        RelativeLayout homeLayout = (RelativeLayout) view.findViewById(R.id.img_home);
        rootLayout = view.findViewById(R.id.coordinatorLayout);

        //Complaints
        recyclerView = view.findViewById(R.id.servicerecycler_list);

        noInfoText = view.findViewById(R.id.no_information1);
        complaintsText = view.findViewById(R.id.text_complaints);
        complaintsLayout = view.findViewById(R.id.rlay_reterviecomplaints);
        // The button and the wider theme both use the theme color read just above.
        this.sessionHelper.applyButtonTheme(createComplaintButton, this.themeColor);
        this.sessionHelper.applyTheme(appContext, this.themeColor);

        // Color.parseColor throws IllegalArgumentException if the stored theme string is not a
        // valid color.
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));

        // The fragment itself handles clicks for back, retrieve and home, and onClick tells them
        // apart by view id.
        backLayout.setOnClickListener(this);
        createComplaintButton.setOnClickListener(this);
        homeLayout.setOnClickListener(this);

        // History is requested each time the view is created, after all views and listeners are
        // ready for the response.
        fetchComplaintHistory();
        return view;
    }

    @Override
    public void onDestroy() {
        // Closes any progress or alert dialog still showing so that none outlive the fragment.
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        super.onDestroy();

    }
}
