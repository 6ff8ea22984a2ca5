/*
 * Shows a user's login history for a chosen date range. The user picks start and end dates in date
 * picker dialogs, and the submit button checks that both are filled in. fetchLoginHistory then
 * sends them, with the decrypted customer id and session token, as a background server request.
 * Its reply reaches responseCallback, which either shows a status message dialog or parses a JSON
 * activity list into the recycler view. A connectivity receiver, registered in onCreateView and
 * unregistered in onDestroyView, repeats the request with the last dates read once the network
 * returns.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileLoginHistoryFragment extends Fragment implements View.OnClickListener {
    /**
     * fromDate and toDate hold the trimmed field text read during validation and are what
     * fetchLoginHistory sends; both stay null until a submit reads them. The Label fields keep the
     * formatted text of the last pick.
     */
    private String startDateLabel,endDateLabel,fromDate,toDate;
    private UiHelper sessionHelper;
    /**
     * Filled by decryption in onCreateView and sent with every history request.
     */
    private String sessionToken,customerId;
    private String themeColor;
    private RecyclerView recyclerView;
    /**
     * Set in onAttach, before onCreateView uses it for preferences, receiver registration and
     * decryption.
     */
    private Context context;
    private TextView startDateText, endDateText;
    TextView noInformationText;
    /**
     * Passed as the callback to every DialogHelper.showMessage call in this fragment.
     */
    private final StringCallback messageCallback = new StringCallback() {
        @Override
        public void accept(String message) {

        }
    };
    private final BillSelectListener listenerCallback = new BillSelectListener() {
        @Override
        public void onItemSelected(BillerDetails item) {

        }

        @Override
        public void onItemRemoved(BillerDetails item) {

        }

        @Override
        public void onItemChanged(BillerDetails item) {

        }

        @Override
        public void onItemDismissed(BillerDetails item) {

        }

        @Override
        public void onItemClicked(BillerDetails item) {

        }
    };
    RelativeLayout historyLayout;
    ImageView shareImage;
    /**
     * When a network is connected it closes any open dialog and retries the fetch; otherwise it
     * shows the no-connection message with the INTERNET type.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            boolean isConnected = networkInfo != null && networkInfo.isConnected();
            if (isConnected) {
                DialogHelper.dismissDialog();
                retryFetch();
            } else {
                DialogHelper.showMessage(messageCallback, sessionHelper, themeColor, ProfileLoginHistoryFragment.this.context, getString(R.string.netconnect), "INTERNET");

            }
        }
    };


    /**
     * Checks the start date before the end date, so only the first empty field is reported, and
     * fetches only when both are filled.
     */
    private void validateAndSearch() {
        if (!validateFromDate()) {
            return;
        }

        if (!validateToDate()) {
            return;
        }

        fetchLoginHistory();
    }

    private boolean validateFromDate() {
        // Stores the trimmed text in fromDate even when it is empty, before deciding whether to
        // show the toast.
        fromDate = startDateText.getText().toString().trim();
        if (fromDate.isEmpty()) {
            Toast.makeText(context, "" + getString(R.string.err_Date_from_msg), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            startDateText.setError(null);
        }

        return true;
    }

    private boolean validateToDate() {
        // Same check for the end field, storing its text in toDate whether or not it is empty.
        toDate = endDateText.getText().toString().trim();
        if (toDate.isEmpty()) {
            Toast.makeText(context, "" + getString(R.string.err_Date_msg), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            startDateText.setError(null);
        }

        return true;
    }

    private void retryFetch() {
        // A submit makes fromDate non-null, and toDate too once the start date passes, even if the
        // end field was empty; after that a retry sends whatever was last read.
        if (fromDate == null || toDate == null) {
            return;
        }
        fetchLoginHistory();
    }

    /**
     * Opens a picker preset to today that cannot go past the current time; type "start" fills the
     * start field, and any other value fills the end field.
     */
    private void showDatePicker(String type) {
        sessionHelper.hideKeyboard(context);
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String month1 = "";
                        String dayOfMonth1 = "";
                        // DatePicker months are zero-based, so one is added; picking the fifth of
                        // March gives monthOfYear 2, which becomes "03", and the day becomes "05",
                        // so the label reads 05/03/ followed by the year.
                        monthOfYear += 1;
                        // Months and days below 10 get a leading zero so both parts of the label
                        // are two digits.
                        if (monthOfYear < 10 && monthOfYear > 0)
                            month1 = "0" + monthOfYear;
                        else
                            month1 = String.valueOf(monthOfYear);
                        if (dayOfMonth < 10 && dayOfMonth > 0)
                            dayOfMonth1 = "0" + dayOfMonth;
                        else
                            dayOfMonth1 = String.valueOf(dayOfMonth);

                        if (type.equalsIgnoreCase("start")) {
                            startDateLabel = dayOfMonth1 + "/" + month1 + "/"
                                    + year;
                            startDateText.setText(startDateLabel);
                        } else {
                            endDateLabel = dayOfMonth1 + "/" + month1 + "/"
                                    + year;
                            endDateText.setText(endDateLabel);
                        }

                    }
                }, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }


    @Override
    public void onAttach(Context context) {
        // Keeps the context for the dialogs, preferences and receiver calls made later in the
        // lifecycle.
        this.context = context;
        super.onAttach(context);
    }

    private void fetchLoginHistory() {
        // Shows the progress dialog that responseCallback hides on both error and response.
        DialogHelper.showProgress(context);
        RequestParams params = new RequestParams();
        params.setCustomerId(customerId);
        params.setSessionToken(sessionToken);
        params.setFromDate(fromDate);
        params.setToDate(toDate);
        ServerRequestTask task = new ServerRequestTask(
                this.context,
                this.responseCallback,
                "https://mobilebank.example/api/getLoginHistory_MOB",
                "getLoginHistory_MOB",
                params
        );
        // The request runs in the background, and its outcome is delivered to responseCallback.
        task.execute(new String[0]);

    }

    private final ApiResponseListener responseCallback = new ApiResponseListener() {
        @Override
        public void onError(String serviceName) {
            // Hides the progress dialog and shows an ERROR message built from the service name
            // passed in.
            DialogHelper.hideProgress();
            DialogHelper.showMessage(messageCallback, sessionHelper, themeColor, context, serviceName, "ERROR");
        }

        @Override
        public void onResponse(String response, String service) {
            // Splits at the first space only, so value[1] is everything after the status word;
            // "ALERT: SESSION TIMEOUT" gives "ALERT:" and "SESSION TIMEOUT".
            String[] value = response.split(" ", 2);
            DialogHelper.hideProgress();
            // The status keyword, if any, sits at the start of the response
            String responseText = null;
            // Takes at most the first seven characters, the length of SUCCESS, so a keyword
            // further into the body is not matched; an empty reply stays empty and falls through
            // to JSON parsing.
            if (response.length()>0) {
                int len = response.length();
                if (len == 5) {
                    responseText = response.substring(0, 5);
                } else {
                    responseText = response.substring(0, Math.min(7, response.length()));
                }
            } else {
                responseText = response;
            }
            // The checks run in the order SUCCESS, ALERT, ERROR, and anything else is treated as
            // the JSON activity list.
            if (responseText.toLowerCase().contains("SUCCESS".toLowerCase())) {
                DialogHelper.showMessage(messageCallback, sessionHelper, themeColor, context, response, "SUCCESS");

            } else if (responseText.toLowerCase().contains("ALERT".toLowerCase())) {
                // Bad requests and session timeouts lead to a LOGOUT message with colons removed,
                // so "ALERT: SESSION TIMEOUT" shows "SESSION TIMEOUT".
                if (response.contains("BAD REQUEST") || response.contains("SESSION TIMEOUT")) {
                    DialogHelper.showMessage(messageCallback, sessionHelper, themeColor, context, (value.length > 1 ? value[1] : response).replace(":",""), "LOGOUT");
                } else if (service.equalsIgnoreCase("getAllAccountDetails_MOB")) {
                    DialogHelper.showMessage(messageCallback, sessionHelper, themeColor, context, (value.length > 1 ? value[1] : response).replace(":", ""), "FAIL");
                } else {
                    DialogHelper.showMessage(messageCallback, sessionHelper, themeColor, context, (value.length > 1 ? value[1] : response).replace(":", ""), "ALERT");
                }
            } else if (responseText.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showMessage(messageCallback, sessionHelper, themeColor, context, response, "ERROR");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    ArrayList<ActivityItem> loginActivityItemArrayList = new ArrayList<>();
                    // getJSONArray and getString throw when customerActivityReportList or any
                    // actionName is missing, which abandons the whole list; a missing actionDate
                    // becomes an empty string through optString.
                    JSONArray jsonArray = jsonObject.getJSONArray("customerActivityReportList");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        ActivityItem loginActivityItem = new ActivityItem();
                        JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                        loginActivityItem.setActionName(jsonObject1.getString("actionName").trim());
                        loginActivityItem.setActionDate(jsonObject1.optString("actionDate").trim());
                        loginActivityItemArrayList.add(loginActivityItem);
                    }

                    // An empty list shows the no-information text, and the adapter is still
                    // replaced, so earlier results disappear.
                    if (loginActivityItemArrayList.size() > 0) {
                        noInformationText.setVisibility(View.GONE);
                    } else {
                        noInformationText.setVisibility(View.VISIBLE);
                    }

                    // A new layout manager and adapter are set on every successfully parsed
                    // response.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(mLayoutManager);
                    ActivityAdapter loginhistoryAdopter = new ActivityAdapter(loginActivityItemArrayList);
                    recyclerView.setAdapter(loginhistoryAdopter);

                } catch (JSONException ex) {
                    // After a parse failure the recycler view and the no-information text stay as
                    // they were.
                    ex.getMessage();
                }
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_login_paymenthistorys,container, false);
        sessionHelper = new UiHelper();
        AppPreferences.load(context);
        themeColor = AppPreferences.getThemeColor(context);

        // CONNECTIVITY_ACTION is a sticky broadcast, so onReceive can fire right after
        // registering; it fetches only once dates have been searched. The receiver is
        // unregistered in onDestroyView.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver,intentFilter);
        RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_header);
        TextView headerText =(TextView)rootView.findViewById(R.id.text_header);
        RelativeLayout backImg = (RelativeLayout) rootView.findViewById(R.id.img_back);
        headerText.setText(getString(R.string.loginhistory1));
        RelativeLayout homeImg = (RelativeLayout)rootView.findViewById(R.id.img_home);
        RelativeLayout filterLayout = (RelativeLayout)rootView.findViewById(R.id.rlay_fromtodate);
        Button fetchDetails = (Button)rootView.findViewById(R.id.btn_add_submit);
        filterLayout.setVisibility(View.VISIBLE);
        ImageView startDateImg = (ImageView) rootView.findViewById(R.id.img_startdate);
        ImageView endDateImg = (ImageView) rootView.findViewById(R.id.img_todate);
        startDateText = (TextView) rootView.findViewById(R.id.edit_startdate);
        endDateText = (TextView) rootView.findViewById(R.id.edit_todate);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.servicerecycler_list);
        shareImage = (ImageView)rootView.findViewById(R.id.share_img);
        noInformationText = (TextView)rootView.findViewById(R.id.no_information1);
        historyLayout = (RelativeLayout)rootView.findViewById(R.id.rlaypaymenthistory);
        sessionHelper.applyStatusBarColor(context, themeColor);
        // themeColor must be a string that Color.parseColor accepts; otherwise this line throws
        // IllegalArgumentException.
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        sessionHelper.applyButtonColor(fetchDetails, themeColor);
        CryptoHelper crypto = new CryptoHelper();
        try {
            // Both values are decrypted with a key built from the stored key seed and the encoded
            // device id; if anything throws, the fields keep their previous values, which are null
            // on first creation.
            sessionToken = crypto.decrypt(AppPreferences.getSessionToken(context), CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.encode(UiHelper.getDeviceId(context))));
            customerId = crypto.decrypt(AppPreferences.getCustomerId(context), CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.encode(UiHelper.getDeviceId(context))));
        } catch (Exception ex) {

        }
        // All five clickable views route to onClick, which dispatches on the view id.
        backImg.setOnClickListener(this);
        homeImg.setOnClickListener(this);
        startDateImg.setOnClickListener(this);
        endDateImg.setOnClickListener(this);
        fetchDetails.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Home finishes the hosting activity, while back pops only the top back stack entry.
        switch (view.getId()) {
            case R.id.img_home:
                getActivity().finish();
                break;
            case R.id.img_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.img_startdate:
                showDatePicker("start");
                break;
            case R.id.img_todate:
                showDatePicker("to");
                break;
            case R.id.btn_add_submit:
                validateAndSearch();
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver registered in onCreateView, so a recreated view does not leave
        // a second one registered.
        if (networkReceiver != null)
            context.unregisterReceiver(networkReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Closes any dialog still showing when the fragment is destroyed.
        DialogHelper.dismissDialog();
        super.onDestroy();
    }

}
