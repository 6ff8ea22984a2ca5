/*
 * Runs a screen for cancelling mandates, switching between a list pane and a details pane.
 * onCreateView decrypts the stored identifiers, binds the views and requests the cancel list.
 * responseListener handles replies to both the list request and the cancel request. Choosing an
 * item goes through detailsListener, which opens the details pane and records the umrn and account
 * that submitCancel later sends. errorListener reacts to dialog outcomes: "SUCCESS" reloads the
 * list, and "FAIL" or "ERROR" closes the activity. While the fragment lives, networkReceiver shows
 * a no-internet dialog whenever connectivity drops.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelMandateFragment extends Fragment implements View.OnClickListener {

    /**
     * Both fields are created in onCreateView and stay null until then.
     */
    private AppUtils appUtils;
    private NetworkChecker networkChecker;

    /**
     * Decrypted in onCreateView. They stay null if decryption throws before they are reached.
     */
    String bankId,mobileImei;


    /**
     * Decrypted in onCreateView and sent with both the list request and the cancel request.
     */
    private String cifNumber;

    EditText remarksInput;
    Button submitButton;
    CoordinatorLayout coordinatorLayout;
    /**
     * Set in onAttach, which the Fragment lifecycle runs before onCreateView, so every later step
     * can use it.
     */
    private Context context;
    /**
     * Set only by detailsListener. Until an item has been chosen, submitCancel sends null here and
     * for umrn.
     */
    private String beneficiaryAccNo;

    TextView headerText;
    RecyclerView recyclerView;
    RelativeLayout mandateDetailsLayout;
    RelativeLayout mandateListLayout;

    TextView umrnText;
    TextView beneficiaryAccText;
    TextView remitterNameText;
    TextView remitterIfscText;
    TextView amountText;
    TextView executionFrequencyText;
    TextView executionStartDateText;
    TextView statusText;
    String umrn;
    private TextView emptyText;

    /**
     * A color string from preferences. Color.parseColor reads it for the header, and it also
     * themes every dialog.
     */
    String themeColor;

    /**
     * Registered for CONNECTIVITY_ACTION in onCreateView and unregistered in onDestroy. On each
     * broadcast it dismisses any alert if a network is connected, and otherwise shows the internet
     * error dialog tagged "INTERNET".
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);


            boolean isConnected = false;

            // A null active network counts as disconnected.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                isConnected = true;
            }

            if(isConnected) {
                DialogHelper.dismissAlertDialog();
            }
            else {
                DialogHelper.showResponseWithBankError(errorListener, appUtils, themeColor
                        , CancelMandateFragment.this.context, getString(R.string.netconnect),"INTERNET");
            }
        }
    };


    /**
     * The request goes out only when NetworkChecker reports state 0. Any other state shows the
     * no-internet dialog, and empty remarks stop the submission before anything is sent.
     */
    private void submitCancel() {
        int state = networkChecker.getConnectionState(context);
        if (state == 0) {
            if (!InputValidator.validateNotEmptyWithLabel(remarksInput,
                    "Remarks", context, coordinatorLayout)) {
                return;
            }

            appUtils.hideKeyboard(context);
            DialogHelper.showProgressDialog(context);

            // Stays disabled until onError or onResponse re-enables it, so a second tap can't send
            // a duplicate cancel while the request is running.
            submitButton.setEnabled(false);

            String remark = remarksInput.getText().toString();

            RequestParams input = new RequestParams();
            input.setCifNumber(cifNumber);
            input.setUmrn(umrn);
            input.setAccountNumber(beneficiaryAccNo);
            // The cancel reason is always the fixed string resource. The user's own text travels
            // only in remarks.
            input.setCancelReason(getString(R.string.canceltext1));
            input.setRemarks(remark);
            String type = "submitEmandateCancel_MOB";
            String URL = "https://bank.example/mb/submitEmandateCancel_MOB";

            // onResponse tells the two requests apart by its type argument; only
            // "getEmandateCancelList_MOB" gets list parsing.
            ApiTask docMapTask = new ApiTask(context, responseListener, URL,
                    type, input);
            docMapTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(errorListener, appUtils, themeColor
                    , context, getString(R.string.netconnect), "INTERNET");
        }
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitCancel();
                break;

            case R.id.img_back:
            case R.id.img_home:
                getActivity().finish();
                break;

            default:
                break;
        }
    }



    /**
     * Handed to MandateListAdapter. It hides the list, shows the details pane and stores umrn and
     * beneficiaryAccNo, which submitCancel relies on.
     */
    private final DetailsListener detailsListener = new DetailsListener() {
        @Override
        public void onDetailsLoaded(MandateCancelItem mandateCancelItem) {
            mandateDetailsLayout.setVisibility(View.VISIBLE);
            mandateListLayout.setVisibility(View.GONE);

            umrn = mandateCancelItem.getUmrn();
            beneficiaryAccNo=mandateCancelItem.getBeneficiaryAccNo();

            umrnText.setText(mandateCancelItem.getUmrn());
            beneficiaryAccText.setText(mandateCancelItem.getBeneficiaryAccNo());
            remitterNameText.setText(mandateCancelItem.getRemitterName());
            remitterIfscText.setText(mandateCancelItem.getRemitterIfsc());
            amountText.setText(mandateCancelItem.getAmount());
            executionFrequencyText.setText(mandateCancelItem.getFrequency());
            executionStartDateText.setText(mandateCancelItem.getStartDate());
            statusText.setText(mandateCancelItem.getStatus());

            // Stored remarks are copied in only when non-empty, so whatever is already in the
            // input stays otherwise.
            if(mandateCancelItem.getRemarks() != null && !mandateCancelItem.getRemarks().isEmpty()){
                remarksInput.setText(mandateCancelItem.getRemarks());
            }

            // The match is case-sensitive. For example, "CANCELLED", "cancelled" and "FAILED" hide
            // the submit button, while "ACTIVE" shows it.
            if(mandateCancelItem.getStatus().contains("cancel") || mandateCancelItem.getStatus().contains("CANCEL") || mandateCancelItem.getStatus().contains("FAILED")) {
                submitButton.setVisibility(View.GONE);
            } else {
                submitButton.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * Passed to every DialogHelper call. Matching ignores case. "SUCCESS" returns to the list and
     * requests it again, so it reflects the cancellation. Any other message, such as "ALERT",
     * leaves the screen as it is.
     */
    private final ErrorListener errorListener = new ErrorListener() {
        @Override
        public void accept(String message) {
            if (message.equalsIgnoreCase("FAIL") || message.equalsIgnoreCase("ERROR")) {
                getActivity().finish();
            } else if (message.equalsIgnoreCase("SUCCESS")) {
                mandateDetailsLayout.setVisibility(View.GONE);
                mandateListLayout.setVisibility(View.VISIBLE);
                loadCancelList();
            }
        }
    };

    private final ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onError(String message) {
            // Clears the progress dialog and re-enables submit before the error shows, so the user
            // can retry.
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(errorListener, appUtils, themeColor, context, message, "ERROR");
        }

        @Override
        public void onResponse(String result, String type) {
            // Splits at the first space into at most two pieces; the last piece is the text after
            // the status word. For example, "ALERT: SESSION TIMEOUT" gives "ALERT:" and "SESSION
            // TIMEOUT". With no space, the last piece is the whole result.
            String[] parts = result.split(" ", 2);

            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);

            String expectedPattern = null;
            String expectedPattern1 = null;
            String expectedPattern2 = null;

            // Status prefix of the response, checked before any type-specific handling
            String finalValue="";
            if (result.length() > 0) {
                // A result of exactly 5 characters is taken whole, otherwise at most the first 7;
                // "SUCCESS: done" gives "SUCCESS", and "ALERT: x" gives "ALERT: ", which still
                // contains "alert".
                if(result.length()==5){
                    finalValue = result.substring(0,5);
                }else {
                    finalValue = result.substring(0,Math.min(7, result.length()));
                }
            }

            expectedPattern = "SUCCESS";
            expectedPattern1 = "ALERT";
            expectedPattern2 = "ERROR";

            // The checks run in this order and ignore case: SUCCESS first, then ALERT, then ERROR.
            // Only a reply matching none of them is treated as list JSON. "ERROR" is five
            // characters, so that exact reply is taken whole and still matches.
            if (finalValue.toLowerCase().contains(expectedPattern.toLowerCase())) {
                DialogHelper.showResponseWithBankError(errorListener, appUtils, themeColor, context, result, "SUCCESS");
            }else if(finalValue.toLowerCase().contains(expectedPattern1.toLowerCase())){
                // These markers can appear anywhere in the reply and turn the alert into a
                // "LOGOUT" dialog.
                if(result.contains("BAD REQUEST") || result.contains("SESSION TIMEOUT")) {
                    // Any colons are removed from the text after the first space. For example,
                    // "ALERT: SESSION TIMEOUT" is shown as "SESSION TIMEOUT".
                    DialogHelper.showResponseWithBankError(errorListener, appUtils, themeColor, context, parts[parts.length - 1].replace(":",""), "LOGOUT");
                }else {
                    DialogHelper.showResponseWithBankError(errorListener, appUtils, themeColor, context, parts[parts.length - 1].replace(":",""), "ALERT");
                }
            }else if(finalValue.toLowerCase().contains(expectedPattern2.toLowerCase())){
                DialogHelper.showResponseWithBankError(errorListener, appUtils, themeColor, context, result, "ERROR");
            }else if (type.equalsIgnoreCase("getEmandateCancelList_MOB")) {
                try {

                    JSONObject jsonObject = new JSONObject(result);

                    ArrayList<MandateCancelItem> list = new ArrayList<>();

                    // A missing array throws JSONException. So does a missing key read with
                    // getString ("Beneficiary_Acc_No", "cifNumber", "umrn"), which abandons the
                    // whole list. Keys read with optString fall back to "".
                    JSONArray array = jsonObject.getJSONArray("mandateCancelationList");


                    for (int i = 0; i < array.length(); i++) {
                        if (array.length() > 0) {
                            MandateCancelItem mandateCancelItem = new MandateCancelItem();

                            JSONObject jsonObject1 = array.getJSONObject(i);

                            mandateCancelItem.setBeneficiaryAccNo(jsonObject1.getString("Beneficiary_Acc_No").trim());
                            mandateCancelItem.setAmount(jsonObject1.optString("amount").trim());
                            mandateCancelItem.setCifNumber(jsonObject1.optString("cifNumber").trim());
                            // "cifNumber" fills two fields. The optString read above tolerates its
                            // absence, but this getString read makes it required.
                            mandateCancelItem.setCustomerCif(jsonObject1.getString("cifNumber").trim());
                            mandateCancelItem.setFrequency(jsonObject1.optString("mandateExecutionFrequeny").trim());
                            mandateCancelItem.setStartDate(jsonObject1.optString("mandateExecutionStartDate").trim());
                            mandateCancelItem.setRemarks(jsonObject1.optString("remarks").trim());
                            mandateCancelItem.setRemitterAccNo(jsonObject1.optString("Remitter_Acc_No").trim());
                            mandateCancelItem.setRemitterIfsc(jsonObject1.optString("Remitter_IFSC").trim());
                            mandateCancelItem.setUmrn(jsonObject1.getString("umrn").trim());
                            mandateCancelItem.setRemitterName(jsonObject1.optString("Remitter_Name").trim());
                            mandateCancelItem.setStatus(jsonObject1.optString("status").trim());
                            list.add(mandateCancelItem);

                        }
                    }

                    // Either the empty message or the header shows, never both.
                    if (list.size() > 0) {
                        emptyText.setVisibility(View.GONE);
                        headerText.setVisibility(View.VISIBLE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        headerText.setVisibility(View.GONE);
                    }

                    // Each load builds a new layout manager and adapter, replacing whatever the
                    // list showed before.
                    RecyclerView.LayoutManager layoutManager =
                            new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(layoutManager);

                    MandateListAdapter adapter = new MandateListAdapter(detailsListener, list);
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    // A parse failure shows no dialog and leaves the list and the header or empty
                    // text as they were.
                    String message = e.getMessage();
                }
            }

        }
    };

    /**
     * Called from onCreateView and again after a "SUCCESS" outcome. The progress dialog it shows
     * is cleared in responseListener.
     */
    private void loadCancelList() {
        DialogHelper.showProgressDialog(context);

        RequestParams input = new RequestParams();
        input.setCifNumber(cifNumber);
        String type = "getEmandateCancelList_MOB";
        String URL = "https://bank.example/mb/getEmandateCancelList_MOB";

        ApiTask docMapTask = new ApiTask(context, responseListener, URL,
                type, input);
        docMapTask.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_cancelmandate_menu, container, false);

        // Any exception stops the rest of the setup, including the first list load, and the
        // inflated view is still returned.
        try {

            appUtils = new AppUtils();
            BankLogoHelper addressFormatter = new BankLogoHelper();
            networkChecker = new NetworkChecker();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Stays registered until onDestroy.
            context.registerReceiver(networkReceiver, filter);

            AppPreferences.init(context);
            // The value must be a color string that Color.parseColor accepts. Otherwise the outer
            // catch swallows the failure and the header, button theme and list load are skipped.
            themeColor = AppPreferences.getHeaderlight(context);


            CryptoHelper cryptoHelper= new CryptoHelper();

            // Stored values are decrypted with a key derived from the android id and the device id
            try {
                // All three decryptions share one try block, run in order (bank id, IMEI, CIF),
                // and each recomputes the same key. If an earlier one throws, the values after it
                // stay null, so the requests would carry a null CIF.
                String encryptedBankId = AppPreferences.getBankId(context);
                String androidId = AppPreferences.getAndroidid(context);
                String deviceId = AppUtils.normalize(AppUtils.getDeviceId(context));
                String key = CryptoHelper.deriveKey(androidId,deviceId);
                bankId = cryptoHelper.decrypt( encryptedBankId, key);

                String encryptedIMI = AppPreferences.getMobileimei(context);
                String androidId2 = AppPreferences.getAndroidid(context);
                String deviceId2 = AppUtils.normalize(AppUtils.getDeviceId(context));
                String key2 = CryptoHelper.deriveKey(androidId2,deviceId2);
                mobileImei = cryptoHelper.decrypt( encryptedIMI, key2);

                String encryptedCIF = AppPreferences.getCifnumber(context);
                String androidId3 = AppPreferences.getAndroidid(context);
                String deviceId3 = AppUtils.normalize(AppUtils.getDeviceId(context));
                String key3 = CryptoHelper.deriveKey(androidId3,deviceId3);
                cifNumber = cryptoHelper.decrypt( encryptedCIF, key3);


            } catch (Exception e) {
            }



            // Every id must exist in frag_cancelmandate_menu. A missing one surfaces as a
            // NullPointerException that the outer catch swallows.
            coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
            mandateDetailsLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_mandateDetails);
            mandateListLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_mandate_list);

            RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_header);
            TextView bankNameText = (TextView) rootView.findViewById(R.id.text_header);
            TextView bankAddressText = (TextView) rootView.findViewById(R.id.text_bankaddress);
            emptyText = (TextView) rootView.findViewById(R.id.emptyText);

            RelativeLayout backImage = (RelativeLayout) rootView.findViewById(R.id.img_back);
            RelativeLayout homeImage = (RelativeLayout) rootView.findViewById(R.id.img_home);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.servicerecycler_list);

            umrnText = (TextView) rootView.findViewById(R.id.text_umrn_display);
            beneficiaryAccText = (TextView) rootView.findViewById(R.id.text_beneficiary_acc_num);
            remitterNameText = (TextView) rootView.findViewById(R.id.text_remitter_name);
            remitterIfscText = (TextView) rootView.findViewById(R.id.text_remitterifsc);
            amountText = (TextView) rootView.findViewById(R.id.text_amount);
            executionFrequencyText = (TextView) rootView.findViewById(R.id.text_mandate_Execution_Frequeny);
            executionStartDateText = (TextView) rootView.findViewById(R.id.text_mandate_Execution_Start_Date);
            statusText = (TextView) rootView.findViewById(R.id.text_status);

            remarksInput = (EditText) rootView.findViewById(R.id.edit_remakrs);
            headerText = (TextView) rootView.findViewById(R.id.header);
            submitButton = (Button) rootView.findViewById(R.id.btn_submit);


            addressFormatter.setBankAddress(bankAddressText);

            // Each of the three clicks is routed through onClick.
            backImage.setOnClickListener(this);
            homeImage.setOnClickListener(this);
            submitButton.setOnClickListener(this);

            appUtils.applyTheme(context, themeColor);

            headerLayout.setBackgroundColor(Color.parseColor(themeColor));
            bankNameText.setText(getString(R.string.mandatecancel));
            appUtils.applyButtonTheme(submitButton, themeColor);

            // Runs last because responseListener writes to recyclerView, emptyText and headerText,
            // which must already be bound.
            loadCancelList();

        } catch (Exception e) {
        }


        return rootView;
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed before the receiver is released. Unregistering uses
        // getActivity(), so the fragment must still have an activity at this point.
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();

        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }


        super.onDestroy();

    }
}
