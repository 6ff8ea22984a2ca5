/*
 * Screen for managing a customer's UPI beneficiaries: it lists them, adds new ones, deletes them
 * and approves them through an OTP step and, for some banks, a TPIN step. Every server call is a
 * ServerRequestTask that reports back to the single responseListener, which picks a branch from
 * the response's first characters and the API name. After a successful add, or an edit from the
 * list, the flow is resendOtp, then verifyOtp, then either submitTpin or straight to
 * submitApproveBeneficiary, and finally showSuccessDialog. The otpStage field records whether a
 * sub-screen is open, so goBack knows whether to return to the list or leave the fragment. The
 * list itself is fetched when connectivityReceiver reports a connection and again after each
 * success dialog.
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
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AddUpiBeneficiaryFragment extends Fragment implements View.OnClickListener
 {
    /**
     * Set in onAttach before any view or request exists; every request, dialog and preference read
     * in this class uses it.
     */
    private Context context;
    /**
     * Holds only the most recent request task; each call replaces it.
     */
    private ServerRequestTask callws;
    private CoordinatorLayout coordinatorLayout;

    private EditText beneficiaryNameEdit, vpaEdit, confirmVpaEdit, transferLimitEdit;
    private Button submitButton;
    private RelativeLayout beneficiaryListLayout,addBeneficiaryLayout;

    private RecyclerView beneficiaryRecycler;
    private TextView emptyText;
    /**
     * Full list from the last list response; filterBeneficiaries always filters from this list, so
     * a search never loses entries.
     */
    ArrayList<Beneficiary> beneficiaries;
    /**
     * Rebuilt on every list response, so a search filter is dropped when the list is fetched
     * again.
     */
    BeneficiaryAdapter3 beneficiaryAdapter;

    private LinearLayout tpinLayout;
    private Button tpinSubmit;
    private LinearLayout otpRegisterLayout;
    private Button otpRegisterButton;

    private EditText tpinEdit,otpEdit;
    private EditText searchEdit;
    private ImageView tpinShowIcon,tpinHideIcon;
    ImageView otpHideIcon,otpShowIcon;

    private String userOtp;
    String deviceToken;
    private  String themeColor,mobileNumber,maskedMobile;
    /**
     * otpStage is "first" while the list is the current screen, so back pops the fragment, and
     * "second" while the add form, OTP or TPIN screen is open, so back returns to the list.
     */
    private  String customerId, otpStage,bankCode;

    /**
     * Counts OTP verifications the server reported as failed; verifyOtp stops sending requests
     * once it reaches 3.
     */
    private int otpAttempts = 0;

    private UiHelper uiHelper;
     private NetworkChecker networkChecker;
    /**
     * Entry awaiting delete confirmation; it is set in onDelete and read when the "DELETE" tag
     * comes back to errorDialogListener.
     */
    private RequestParams pendingBeneficiary;

    /**
     * beneficiaryVpa, beneficiaryName and transferLimit describe the entry being approved and are
     * what submitApproveBeneficiary sends; otpRequestTime comes from the OTP response and is sent
     * back as the timestamp when the OTP is verified.
     */
    private String beneficiaryVpa,beneficiaryName, transferLimit,otpRequestTime;
    /**
     * Values taken from the add form at submit time; after an add succeeds they are copied into
     * the beneficiary fields so the approval step uses the entry just created.
     */
    private String enteredName, enteredVpa, enteredLimit;
     private String enteredOtp;

    String beneficiaryOptions;

    private ScrollView mainScrollView;
    /**
     * The current success dialog; showSuccessDialog dismisses any earlier one so only one is shown
     * at a time.
     */
    private AlertDialog dialog;

    CountDownTimer otpTimer = null;
    TextView timerText;


     /**
      * Callbacks the list adapter invokes for a row; onSelect does nothing on this screen.
      */
     private final BeneficiaryActionListener beneficiaryCallback = new BeneficiaryActionListener()
    {
        @Override
        public void onSelect(RequestParams benef)
        {

        }

        @Override
        public void onEdit(RequestParams vpaDetails)
        {
            // Editing an existing entry means re-approving it: the entry's values become the
            // approval target, the OTP screen replaces the list, and a fresh OTP is requested.
            otpStage="second";
            otpEdit.getText().clear();
            beneficiaryVpa=vpaDetails.getVpa();
            beneficiaryName=vpaDetails.getName();
            transferLimit=vpaDetails.getLimit();
            otpRegisterLayout.setVisibility(View.VISIBLE);
            beneficiaryListLayout.setVisibility(View.GONE);
            resendOtp();
        }

        @Override
        public void onDelete(RequestParams benefRequest)
        {
            // A new RequestParams carrying this customer's ID is built rather than reusing the
            // row's object, and it is parked in pendingBeneficiary until the user confirms.
            RequestParams pojo=new RequestParams();
            pojo.setCustomerId(customerId);
            pojo.setVpa(benefRequest.getVpa());
            pojo.setName(benefRequest.getName());
            pojo.setLimit(benefRequest.getLimit());
            pendingBeneficiary=pojo;
            // The "DELETE" tag comes back through errorDialogListener, which only then sends the
            // delete request.
            DialogHelper.showDeleteConfirm(errorDialogListener,uiHelper,themeColor, context,"DELETE");
        }


    };

    /**
     * Fills the OTP field from local broadcasts with action "otp"; it is registered only between
     * onResume and onPause, so autofill works only while the screen is in the foreground.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver()
    {
        @Override

        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // The filter only matches the "otp" action, so a registered delivery always carries an
            // action.
            Objects.requireNonNull(action);
            if(action.equalsIgnoreCase("otp"))
            {
                final String message = intent.getStringExtra("message");
                otpEdit.setText(message);

            }
        }
    };

     /**
      * Handles the tag string that each DialogHelper call in this class passes along with this
      * listener, so the tag decides what happens next.
      */
     private final StringCallback errorDialogListener = new StringCallback()
    {
        @Override
        public void accept(String result)
        {
            if(result.equalsIgnoreCase("DELETE"))
            {
                // A checkConnection result of 0 is treated as connected here and in every other
                // method; any other value shows the network error dialog.
                if(networkChecker.checkConnection(context)==0)
                {
                    DialogHelper.showProgressDialog(context);
                    callws = new ServerRequestTask(context, responseListener, "https://bank-server.example/app/deleteUPIBeneficiary_MOB", "deleteUPIBeneficiary_MOB",pendingBeneficiary);
                    callws.execute();

                }
                else
                {
                    DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, getString(R.string.netconnect),"INTERNET");
                }
            }
            else if(result.equalsIgnoreCase("INTERNET") || result.equalsIgnoreCase("FAIL"))
            {
                tpinEdit.setText("");
            }
            else
            {
                // Every other tag ("ERROR", "ALERT", "LOGOUT", "OTP") leaves the screen by popping
                // this fragment off the back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

     /**
      * Reacts to each connectivity broadcast, including the sticky one delivered when it is
      * registered in onCreateView, which is how the list first loads.
      */
     private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            ConnectivityManager cm =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();

            if (isConnected)
            {
                // On reconnecting, any network error dialog is removed and the list is fetched
                // again.
                DialogHelper.dismissAlertDialog();
                fetchBeneficiaries(customerId);
            }
            else
            {
                DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, AddUpiBeneficiaryFragment.this.context, getString(R.string.netconnect),"INTERNET");
            }
        }
    };

     /**
      * Single listener for every API call in this class; onResponse branches on the first
      * characters of the response text and on apiName.
      */
     private final ApiResponseListener responseListener=new ApiResponseListener()
    {
        @Override
        public void onError(String error)
        {
            // Transport errors re-enable the buttons so the user can retry, but the "ERROR" tag
            // pops the fragment once the dialog is closed.
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, error,"ERROR");
            otpRegisterButton.setEnabled(true);
        }

        @Override
        public void onResponse(String response, String apiName)
        {
             DialogHelper.dismissProgressDialog();
            // Every response resets otpStage to "first" and re-enables all three submit buttons
            // first; branches that keep a sub-screen open set "second" again.
            otpStage="first";
            submitButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            tpinSubmit.setEnabled(true);


            String lower="";
            // Splits off the first word, e.g. "ALERT: TPIN has been Locked" gives ["ALERT:", "TPIN
            // has been Locked"]; a response with no space is duplicated into both slots, so
            // responseParts[1] always exists.
            String[] responseParts = response.split(" ",2);
            if (responseParts.length < 2) responseParts = new String[] {response, response};
            // lower is the first min(length, 7) characters, so keywords are matched only at the
            // start: "SUCCESS: done" gives "SUCCESS", while a JSON body such as
            // {"beneficiaryDetailsList"... matches nothing and falls through to the apiName
            // branches.
            if(response.length()>0)
            {
                if(response.length()==5)
                {
                    lower = response.substring(0, 5);
                }
                else
                {
                    lower = response.substring(0, Math.min(response.length(), 7));
                }
            }

            if (lower.toLowerCase().contains("SUCCESS".toLowerCase()))
            {
                // A plain-text success from check_TPIN_MOB goes straight to approval; any other
                // API's success opens the success dialog.
                if(apiName.equalsIgnoreCase("check_TPIN_MOB"))
                    submitApproveBeneficiary();
                else
                    showSuccessDialog(context,apiName,response);

            }
            else if(lower.toLowerCase().contains("ALERT".toLowerCase()))
            {

                // Session problems use the "LOGOUT" tag, so closing the dialog leaves the screen.
                if(response.contains("BAD REQUEST") || response.contains("SESSION TIMEOUT"))
                {

                    DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, responseParts[1].replace(":",""),"LOGOUT");

                }
                else if( ((apiName.equalsIgnoreCase("check_TPIN_NEW_MOB") || apiName.equalsIgnoreCase("check_TPIN_MOB")) && response.contains("TPIN has been Locked")))
                {
                    DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, responseParts[1].replace(":",""),"ALERT");

                }

                else if(apiName.equalsIgnoreCase("check_TPIN_NEW_MOB") || apiName.equalsIgnoreCase("check_TPIN_MOB"))
                {

                    DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, responseParts[1].replace(":",""),"FAIL");
                }
                else
                {
                    DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, responseParts[1].replace(":",""),"ALERT");

                }
             }

            else if(lower.toLowerCase().contains("ERROR".toLowerCase()))
            {
                DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, response,"ERROR");
            }

            else if(!apiName.equalsIgnoreCase("verifyOTP_MOB") && lower.toLowerCase().contains("OTP".toLowerCase()))
            {
                String[] otpresponse = response.split(":");
                userOtp=otpresponse[1].trim();
                otpStage = "second";
                startOtpTimer();
            }

            else if (apiName.equalsIgnoreCase("check_TPIN_NEW_MOB"))
            {
                 try
                 {
                     JSONObject json1 = new JSONObject(response);
                     JSONObject userConfigurationDTO = json1.getJSONObject("userConfigurationDTO");
                     if(customerId.equalsIgnoreCase(userConfigurationDTO.optString("bankCustomerNumber")))
                     {
                         submitApproveBeneficiary();
                     }
                     else
                         DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, getString(R.string.somethingwrongdata),"LOGOUT");

                 }
                 catch (JSONException e)
                 {
                     e.getMessage();
                     DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, getString(R.string.somethingwrongdata),"FAIL");
                 }

            }

            else if (apiName.equalsIgnoreCase("sendOTP_New_MOB"))
            {
                try
                {
                    JSONObject json1 = new JSONObject(response);
                    JSONObject userConfigurationDTO = json1.getJSONObject("mobUserOTP");
                    if(customerId.equalsIgnoreCase(userConfigurationDTO.optString("bankCustomerNumber")))
                    {
                        userOtp=userConfigurationDTO.optString("userOtp");
                        otpStage = "second";
                        startOtpTimer();
                        otpEdit.setText("");
                    }
                    else
                        DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, getString(R.string.somethingwrongdata),"LOGOUT");
                }
                catch (Exception e){}
            }


            else if (apiName.equalsIgnoreCase("sendOTPServer_MOB"))
            {

                try
                {
                 JSONObject json1 = new JSONObject(response);
                 JSONObject userConfigurationDTO = json1.getJSONObject("mobUserOTP");
                  if(customerId.equalsIgnoreCase(userConfigurationDTO.optString("bankCustomerNumber")))
                  {
                    otpRequestTime=userConfigurationDTO.optString("requestOTPTime");
                     otpStage = "second";
                     userOtp=userConfigurationDTO.optString("userOtp");
                     startOtpTimer();
                     otpEdit.setText("");
                  }
                  else
                      DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, getString(R.string.somethingwrongdata),"LOGOUT");


                }
                catch (Exception e)
                {
                    DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, getString(R.string.somethingwrongdata),"FAIL");
                }

            }

            else if (apiName.equalsIgnoreCase("verifyOTP_MOB"))
            {
                try
                {
                    JSONObject json1 = new JSONObject(response);

                    boolean otpVerifyStatus = json1.getBoolean("OtpSuccess");
                    if (otpVerifyStatus)
                    {
                        otpEdit.setText("");

                        if (bankCode.equalsIgnoreCase("AJMSB") ||
                                bankCode.equalsIgnoreCase("CEDGE1"))
                        {
                            otpStage="second";
                            otpRegisterLayout.setVisibility(View.GONE);
                            tpinLayout.setVisibility(View.VISIBLE);
                        }
                        else
                            submitApproveBeneficiary();
                    }

                    else
                    {
                        otpAttempts++;
                        DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, getString(R.string.err_msg_sameotp),"FAIL");

                    }

                }

                catch (Exception e)
                {
                   e.getMessage();
                   DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, getString(R.string.somethingwrongdata),"FAIL");
                }

            }

            else {
                    beneficiaries = new ArrayList<>();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jArray = jsonObject.getJSONArray("beneficiaryDetailsList");
                        if (jArray.length() > 0)
                        {
                            emptyText.setVisibility(View.GONE);
                            for (int i = 0; i < jArray.length(); i++)
                            {
                                Beneficiary beneficiary=new Beneficiary();
                                JSONObject vpa_jsonObject = jArray.getJSONObject(i);
                                beneficiary.setVpa(vpa_jsonObject.getString("beneficiaryVPA"));
                                beneficiary.setName(vpa_jsonObject.getString("beneficiaryName"));
                                   beneficiary.setTransferLimit(vpa_jsonObject.getString("beneficiaryTransferLimit"));
                                beneficiary.setStatus(vpa_jsonObject.getString("beneficiaryStatus"));
                                // Category is fixed to "-" and createdON is optional (optString),
                                // so an entry without a date still loads.
                                beneficiary.setCategory("-");
                                beneficiary.setCreatedOn(vpa_jsonObject.optString("createdON"));
                                beneficiaries.add(beneficiary);
                                // Once the loop ends, the list is in the reverse of
                                // Beneficiary.BY_CREATED_ON order.
                                Collections.sort(beneficiaries, Beneficiary.BY_CREATED_ON);
                                Collections.reverse(beneficiaries);

                            }
                        }

                        else
                            emptyText.setVisibility(View.VISIBLE);

                        // A fresh layout manager and adapter are attached on every list response,
                        // including an empty one, so the screen always reflects the latest fetch.
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                        beneficiaryRecycler.setLayoutManager(linearLayoutManager);
                        beneficiaryRecycler.setHasFixedSize(true);
                        beneficiaryAdapter = new BeneficiaryAdapter3(context, beneficiaries, beneficiaryCallback, themeColor);
                        beneficiaryRecycler.setAdapter(beneficiaryAdapter);
                        }

                      catch (JSONException e)
                      {
                         // A malformed list response leaves an empty list with the empty-state
                         // text showing, plus a "FAIL" dialog that keeps the user on the screen.
                         e.getMessage();
                         beneficiaries.clear();
                         emptyText.setVisibility(View.VISIBLE);
                         beneficiaryRecycler.setLayoutManager(new LinearLayoutManager(context));
                         beneficiaryAdapter = new BeneficiaryAdapter3(context, beneficiaries, beneficiaryCallback, themeColor);
                         beneficiaryRecycler.setAdapter(beneficiaryAdapter);
                         DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, getString(R.string.somethingwrongdata),"FAIL");
                            }

                }

        }
    };

    /**
     * Opening the form sets otpStage to "second" so that back returns to the list instead of
     * leaving.
     */
    private void showAddBeneficiaryForm()
    {
        otpStage = "second";
        mainScrollView.fullScroll(View.FOCUS_UP);
        beneficiaryListLayout.setVisibility(View.GONE);
        addBeneficiaryLayout.setVisibility(View.VISIBLE);
        uiHelper.applyButtonTheme(submitButton,themeColor);
    }

    /**
     * The countdown is cancelled first so it does not keep updating the OTP screen after it is
     * hidden.
     */
    private void goBack()
    {
        if (otpTimer != null)
            otpTimer.cancel();
        uiHelper.hideKeyboard(context);

        // From any sub-screen, all three of them are hidden and the list is shown; from the list
        // itself, the fragment is popped.
        if(otpStage.equalsIgnoreCase("second"))
        {
            otpStage = "first";
            beneficiaryListLayout.setVisibility(View.VISIBLE);
            addBeneficiaryLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.GONE);
            tpinLayout.setVisibility(View.GONE);
        }
        else
        {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Empties all four add-form fields after a successful add so the form starts blank the next
     * time it opens.
     */
    private void clearInputFields()
    {
        mainScrollView.fullScroll(View.FOCUS_UP);
        beneficiaryNameEdit.getText().clear();
        vpaEdit.getText().clear();
        confirmVpaEdit.getText().clear();
        transferLimitEdit.getText().clear();
    }

    @Override
    public void onAttach(Context context)
    {
        this.context = context;

        super.onAttach(context);
    }

    /**
     * Builds a non-cancelable dialog whose message depends on apiName; any API other than add,
     * delete or approve gets the edit message.
     */
    private void showSuccessDialog(Context mContext,final String apiName,String response)
    {
        View dialogView = View.inflate(mContext, R.layout.alert_custom_beneficiary_response, null);
        AlertDialog.Builder alert_builder = new AlertDialog.Builder(mContext);
        alert_builder.setCancelable(false);
        alert_builder.setView(dialogView);
        TextView heading = (TextView) dialogView.findViewById(R.id.text_succesmsg);
        String statusText="";
        if(apiName.equalsIgnoreCase("addUPIBeneficiary_MOB"))
            statusText=getString(R.string.suc_add1);
        else if(apiName.equalsIgnoreCase("deleteUPIBeneficiary_MOB"))
            statusText=getString(R.string.suc_delete);
        else if(apiName.equalsIgnoreCase("approveUPIBeneficiary_MOB"))
        {
            // For approval, the status parsed from the text around ":" is shown as is, unless it
            // is "SUCCESS"; in that case a bank-specific message is chosen from bankCode, and the
            // first matching branch wins.
            statusText = UiHelper.parseStatus(mContext,response,":");
            if(statusText.equalsIgnoreCase("SUCCESS"))
            {
                int  resource;
                if(bankCode.equalsIgnoreCase("KVGB"))
                    resource=R.string.suc_approve_kvgb;
                else if(bankCode.equalsIgnoreCase("MGB") || bankCode.equalsIgnoreCase("FNCB") || bankCode.equalsIgnoreCase("APGB"))
                    resource=R.string.suc_approve_mgb;
                else if(bankCode.equalsIgnoreCase("SRGB"))
                    resource=R.string.suc_approve_1;
                else if(bankCode.equalsIgnoreCase("MGB") || bankCode.equalsIgnoreCase("RMGB"))
                    resource=R.string.suc_approve_rmgbb;
                else if(bankCode.equalsIgnoreCase("MUCB") || bankCode.equalsIgnoreCase("MCAB") || bankCode.equalsIgnoreCase("CRGB")|| bankCode.equalsIgnoreCase("KTCB") || bankCode.equalsIgnoreCase("MZRB")  )
                    resource=R.string.suc_approve_srgb;
                else if(bankCode.equalsIgnoreCase("GSCB"))
                    resource=R.string.suc_approve_two_hours;
                else
                    resource=R.string.suc_approve_ajmsb;

                statusText=getString(resource);
            }

        }
        else
            statusText=getString(R.string.suc_edit);

        heading.setText(statusText);

         Button succesbtn = (Button) dialogView.findViewById(R.id.btn_success_);
        uiHelper.applyButtonTheme(succesbtn,themeColor);
        // Closing the dialog always refetches the list, then sets the next screen according to the
        // API that succeeded.
        succesbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                    dialog.cancel();
                    fetchBeneficiaries(customerId);
                    if (apiName.equalsIgnoreCase("addUPIBeneficiary_MOB"))
                    {
                        // For "AJMSB" and "CEDGE1", a new entry goes straight into approval: the
                        // entered values become the approval target, the form is cleared and an
                        // OTP is requested. Other banks just return to the list.
                        if (bankCode.equalsIgnoreCase("AJMSB") ||
                                bankCode.equalsIgnoreCase("CEDGE1"))
                        {
                                otpStage="second";
                                otpEdit.getText().clear();
                                beneficiaryName=enteredName;
                                transferLimit=enteredLimit;
                                beneficiaryVpa=enteredVpa;
                                otpRegisterLayout.setVisibility(View.VISIBLE);
                                addBeneficiaryLayout.setVisibility(View.GONE);
                                clearInputFields();
                                resendOtp();
                        }
                        else
                        {
                            beneficiaryListLayout.setVisibility(View.VISIBLE);
                            addBeneficiaryLayout.setVisibility(View.GONE);
                            clearInputFields();
                        }
                    }
                    else if(apiName.equalsIgnoreCase("approveUPIBeneficiary_MOB"))
                    {
                         // After approval both the OTP and TPIN screens are hidden, whichever one
                         // led here.
                         otpRegisterLayout.setVisibility(View.GONE);
                         beneficiaryListLayout.setVisibility(View.VISIBLE);
                        tpinLayout.setVisibility(View.GONE);

                    }

                }
            }
        });


        // Any earlier success dialog is closed before a new one is built, and the new one is shown
        // only while the fragment is attached to an activity.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            dialog.cancel();
        }
        if (getActivity() != null)
        {
            dialog = alert_builder.create();
            dialog.show();
        }
    }

    /**
     * Sends the add request, but only after all four validators pass in order; the first failure
     * returns without a request.
     */
    private void submitAddBeneficiary()
    {
        if (networkChecker.checkConnection(context)==0)
        {
            //validation
            if (!InputValidator.validateAccountName(beneficiaryNameEdit,context,coordinatorLayout))
                return;
            else if (!InputValidator.validateVpa(vpaEdit,context,coordinatorLayout))
                return;
            else if (!InputValidator.validateConfirmVpa(vpaEdit,confirmVpaEdit,context,coordinatorLayout))
                return;
            else if (!InputValidator.validateTransferLimit(transferLimitEdit,context,coordinatorLayout))
                return;

            // The trimmed values are kept in fields so the success handler can start approval of
            // this exact entry.
            enteredName = beneficiaryNameEdit.getText().toString().trim();
            enteredVpa = vpaEdit.getText().toString().trim();
            enteredLimit=transferLimitEdit.getText().toString().trim();



            DialogHelper.showProgressDialog(context);

            // Disabled to stop double submission; responseListener re-enables it on any response
            // or error.
            submitButton.setEnabled(false);
            uiHelper.hideKeyboard(context);

            RequestParams pojo = new RequestParams();
            pojo.setCustomerId(customerId);
            pojo.setVpa(enteredVpa);
            pojo.setName(enteredName);
            pojo.setLimit(enteredLimit);


            callws = new ServerRequestTask(context, responseListener, "https://bank-server.example/app/addUPIBeneficiary_MOB", "addUPIBeneficiary_MOB", pojo);
            callws.execute();

        }
         else
        {

            DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, getString(R.string.netconnect),"INTERNET");
        }
    }

    /**
     * Requests approval for the entry held in beneficiaryVpa, beneficiaryName and transferLimit,
     * so one of onEdit or the add-success handler must have set them first.
     */
    private void submitApproveBeneficiary()
    {

        if (networkChecker.checkConnection(context)==0)
        {

            DialogHelper.showProgressDialog(context);

            otpRegisterButton.setEnabled(false);
            uiHelper.hideKeyboard(context);

            RequestParams pojo = new RequestParams();
            pojo.setCustomerId(customerId);
            pojo.setVpa(beneficiaryVpa);
            pojo.setName(beneficiaryName);
            pojo.setLimit(transferLimit);


            callws = new ServerRequestTask(context, responseListener, "https://bank-server.example/app/approveUPIBeneficiary_MOB", "approveUPIBeneficiary_MOB", pojo);
            callws.execute();

        }
         else
        {

            DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, getString(R.string.netconnect),"INTERNET");
        }
    }

    /**
     * Validates and sends the TPIN; the reply is handled by the check_TPIN_NEW_MOB branch, which
     * calls submitApproveBeneficiary only when the customer number matches.
     */
    private void submitTpin()
    {
        if (networkChecker.checkConnection(context)==0)
        {
            if (!InputValidator.validateTpin(tpinEdit, context, coordinatorLayout))
                return;

            String enteredTpin = tpinEdit.getText().toString().trim();
            tpinSubmit.setEnabled(false);

            DialogHelper.showProgressDialog(context);

            uiHelper.hideKeyboard(context);

            RequestParams pojo = new RequestParams();
            pojo.setCustomerId(customerId);
            pojo.setTpin(enteredTpin);
            pojo.setRemark("Transaction");

            callws = new ServerRequestTask(context, responseListener, "https://bank-server.example/app/check_TPIN_NEW_MOB", "check_TPIN_NEW_MOB", pojo);
            callws.execute();

        }

        else
        {

            DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, getString(R.string.netconnect),"INTERNET");
        }

    }

    /**
     * Sends no connectivity check of its own; its callers are connectivityReceiver after a
     * connection is seen and the success dialog button.
     */
    private void fetchBeneficiaries(String customerId)
    {
        DialogHelper.showProgressDialog(context);

        RequestParams pojo = new RequestParams();
        pojo.setCustomerId(customerId);

        callws = new ServerRequestTask(context,responseListener,"https://bank-server.example/app/getAllUpiBeneficiary_MOB","getAllUpiBeneficiary_MOB",pojo);
        callws.execute();
    }

    /**
     * Requests an OTP tagged "BENEFICIARYAPPROVE" with the current timestamp; the reply lands in
     * the sendOTPServer_MOB branch, which saves requestOTPTime for verifyOtp.
     */
    private void resendOtp()
    {
        if(networkChecker.checkConnection(context)==0)
        {
            RequestParams deviceToken_Pojo = new RequestParams();
            deviceToken_Pojo.setMobileNumber(mobileNumber);
            otpEdit.setText("");

            deviceToken_Pojo.setCustomerId(customerId);
            DialogHelper.showProgressDialog(context);

            deviceToken_Pojo.setDeviceToken(deviceToken);
            deviceToken_Pojo.setTimestamp(UiHelper.getCurrentTimestamp());
            deviceToken_Pojo.setAction("BENEFICIARYAPPROVE");


            callws = new ServerRequestTask(context,responseListener,"https://bank-server.example/app/sendOTPServer_MOB","sendOTPServer_MOB",deviceToken_Pojo);
            callws.execute();

        }

        else
        {

            DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, getString(R.string.netconnect),"INTERNET");
        }

    }

    private void verifyOtp()
    {
        if(networkChecker.checkConnection(context)==0)
        {
            // After three server-reported failures, no further request is sent and the "OTP" tag
            // makes the dialog leave the screen.
            if(otpAttempts<3)
            {

                enteredOtp = otpEdit.getText().toString().trim();

                // Empty input and input shorter than 6 characters are rejected locally, e.g.
                // "12345" shows err_msg_otpdigit; longer input is sent as entered.
                if (enteredOtp.isEmpty())
                {
                    InputValidator.focusView(otpEdit,context);
                    otpEdit.setError(getString(R.string.err_msg_otp));
                }

                else if (enteredOtp.length() < 6)
                {
                    InputValidator.focusView(otpEdit,context);
                    otpEdit.setError(getString(R.string.err_msg_otpdigit));
                }

                else {
                    RequestParams pojo = new RequestParams();
                    pojo.setMobileNumber(mobileNumber);
                    pojo.setCustomerId(customerId);
                    DialogHelper.showProgressDialog(context);

                    pojo.setOtp(enteredOtp);
                    pojo.setAction("OTHER");
                    pojo.setDeviceToken(deviceToken);
                    // The request time from the last OTP reply is sent back here, so verification
                    // depends on a completed resendOtp; until then the field is null.
                    pojo.setTimestamp(otpRequestTime);

                    callws = new ServerRequestTask(context, responseListener, "https://bank-server.example/app/verifyOTP_MOB", "verifyOTP_MOB", pojo);
                    callws.execute();
                }

            }
            else
            {
                DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, getString(R.string.err_otp_attemt),"OTP");
            }

     }
        else
        {

            DialogHelper.showResponseWithBankError(errorDialogListener, uiHelper,themeColor, context, getString(R.string.netconnect),"INTERNET");

        }


    }


    /**
     * Routes every click registered in onCreateView by view ID; the layouts registered without a
     * case here fall through the switch with no effect.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Cancel on the OTP screen leaves the whole fragment, not just the OTP screen, and
            // stops the countdown first.
            case R.id.btn_otpcancel:
                if (otpTimer != null)
                    otpTimer.cancel();
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.add_new_beneficiry:
                showAddBeneficiaryForm();
                break;
            case R.id.btn_add_submit:
                submitAddBeneficiary();
                break;

            case R.id.img_back:
                goBack();
                break;

            case R.id.img_home:
                getActivity().finish();
                break;

            case R.id.btn_otp_register:
                verifyOtp();
                break;

            case R.id.tpin_btn_submit:
                submitTpin();
                break;

            case R.id.text_resendotp:
                resendOtp();
                break;

            // Each eye-icon pair swaps which icon is visible and switches the field between a
            // password and a visible-password number input type.
            case R.id.tpin_eyeshow:
                tpinHideIcon.setVisibility(View.VISIBLE);
                tpinShowIcon.setVisibility(View.GONE);
                tpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.tpin_eyehide:
                tpinHideIcon.setVisibility(View.GONE);
                tpinShowIcon.setVisibility(View.VISIBLE);
                tpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;

            case R.id.otp_eyeshow:
                otpHideIcon.setVisibility(View.VISIBLE);
                otpShowIcon.setVisibility(View.GONE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.otp_eyehide:
                otpHideIcon.setVisibility(View.GONE);
                otpShowIcon.setVisibility(View.VISIBLE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;

            // Clearing the search text also triggers the search TextWatcher, which hides this icon
            // and restores the full list through filterBeneficiaries.
            case R.id.img_clear_edt:
                uiHelper.hideKeyboard(context);
                searchEdit.setText("");
                break;

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_add_upi_beneficiary, container, false);

        networkChecker = new NetworkChecker();
        uiHelper = new UiHelper();
        // Registered on the attached context here and unregistered in onDestroy.
        context.registerReceiver(connectivityReceiver,  new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        CryptoHelper cryptoHelper = new CryptoHelper();
        try
        {
            // The device token, bank code and customer ID are decrypted with a key built from the
            // stored Android ID and the hashed device ID; if any step throws, bankCode falls back
            // to "" so the later equalsIgnoreCase calls on it still run.
            deviceToken = cryptoHelper.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashValue(UiHelper.getDeviceId(context))));
             bankCode = cryptoHelper.decrypt(AppPreferences.getBankId(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashValue(UiHelper.getDeviceId(context))));
            customerId = cryptoHelper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashValue(UiHelper.getDeviceId(context))));
        }
        catch (Exception ignored) { if (bankCode == null) bankCode = ""; }

        AppPreferences.refreshSession(context);
 
        themeColor=AppPreferences.getHeaderlight(context);

        // The screen starts on the list, so a back press before anything is opened leaves the
        // fragment.
        otpStage="first";

        if (AppPreferences.getMobileno(context) != null && !AppPreferences.getMobileno(context).isEmpty())
        {
             try
            {
                mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashValue(UiHelper.getDeviceId(context))));
            } catch (Exception ignored) {
            }

            if (mobileNumber != null)
            {
                // Keeps the first two characters and everything from index 8 on, e.g. "0123456789"
                // becomes "01xxxxxx89"; this needs at least 8 characters.
                maskedMobile=mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
            }
        }

        TextView text_add_account = (TextView) view.findViewById(R.id.text_add_account);
        RelativeLayout rlay_header = (RelativeLayout) view.findViewById(R.id.rlay_header);
        TextView text_header = (TextView) view.findViewById(R.id.text_header);
        emptyText=(TextView)view.findViewById(R.id.emptyText);
        RelativeLayout rlay_back = (RelativeLayout) view.findViewById(R.id.img_back);
        addBeneficiaryLayout = (RelativeLayout) view.findViewById(R.id.add_benficiry);
        beneficiaryListLayout = (RelativeLayout) view.findViewById(R.id.rlay_beneficry_list);
        TextView text_resendotp = (TextView) view.findViewById(R.id.text_resendotp);

        beneficiaryRecycler = (RecyclerView) view.findViewById(R.id.recycle_list_beneficry);


        otpRegisterLayout = (LinearLayout) view.findViewById(R.id.llay_otpregister);
        otpRegisterButton = (Button) view.findViewById(R.id.btn_otp_register);
        Button otpcancel = (Button) view.findViewById(R.id.btn_otpcancel);
        otpEdit = (EditText) view.findViewById(R.id.edit_otp);
        TextView text_otp_descrption = (TextView) view.findViewById(R.id.text_otp_descrption);
         coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);

        beneficiaryNameEdit = (EditText) view.findViewById(R.id.edit_beneficry_name);
        vpaEdit = (EditText) view.findViewById(R.id.edit_beneficry_vpa);
        transferLimitEdit = (EditText) view.findViewById(R.id.edit_transfer_limit);
        confirmVpaEdit = (EditText) view.findViewById(R.id.edit_confirm_vpacode);

        submitButton = (Button) view.findViewById(R.id.btn_add_submit);
        ImageView add_new_beneficiry = (ImageView) view.findViewById(R.id.add_new_beneficiry);
        RelativeLayout rlay_home = (RelativeLayout) view.findViewById(R.id.img_home);
        mainScrollView = (ScrollView) view.findViewById(R.id.mainScrollView);

        tpinShowIcon = view.findViewById(R.id.tpin_eyeshow);
        tpinHideIcon = view.findViewById(R.id.tpin_eyehide);

        tpinLayout = (LinearLayout)view.findViewById(R.id.llay_tpin);
        tpinEdit = (EditText) view.findViewById(R.id.edit_profile_password);
        tpinSubmit = (Button) view.findViewById(R.id.tpin_btn_submit);
        ImageView img_clear_edt = (ImageView)view.findViewById(R.id.img_clear_edt);
        searchEdit = (EditText) view.findViewById(R.id.edt_search_contact);
        timerText=(TextView)view.findViewById(R.id.timer);

        otpShowIcon=(ImageView)view.findViewById(R.id.otp_eyeshow);
        otpHideIcon=(ImageView)view.findViewById(R.id.otp_eyehide);

        text_header.setText(getString(R.string.add_Beneficary));
        // maskedMobile stays null when no mobile number is stored or decryption fails.
        text_otp_descrption.setText(getString(R.string.full_otp,maskedMobile));
        // Color.parseColor throws IllegalArgumentException if the stored theme colour is not a
        // parsable colour string, so every themed view depends on that preference.
        add_new_beneficiry.setColorFilter(Color.parseColor(themeColor));
        uiHelper.applyThemeColor(context,themeColor);
        rlay_header.setBackgroundColor(Color.parseColor(themeColor));
        uiHelper.applyButtonTheme(otpRegisterButton,themeColor);
        uiHelper.applyButtonTheme(submitButton,themeColor);
        text_resendotp.setTextColor(Color.parseColor(themeColor));
        text_add_account.setTextColor(Color.parseColor(themeColor));
        uiHelper.applyButtonTheme(tpinSubmit,themeColor);

        otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);
        add_new_beneficiry.setOnClickListener(this);
        addBeneficiaryLayout.setOnClickListener(this);
        beneficiaryListLayout.setOnClickListener(this);
        rlay_back.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        rlay_home.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        text_resendotp.setOnClickListener(this);
        otpcancel.setOnClickListener(this);
        tpinSubmit.setOnClickListener(this);
        tpinShowIcon.setOnClickListener(this);
        tpinHideIcon.setOnClickListener(this);
        img_clear_edt.setOnClickListener(this);

        uiHelper.applyEditTextStyle(vpaEdit);
        uiHelper.applyEditTextStyle(confirmVpaEdit);
        InputValidator.attachDecimalFormatter(transferLimitEdit);

            // Each edit toggles the clear icon on the trimmed text and then re-filters the list
            // from the full beneficiaries list.
            searchEdit.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    if(s.toString().trim().length()>0)
                    {
                        img_clear_edt.setVisibility(View.VISIBLE);
                    }
                    else {
                        img_clear_edt.setVisibility(View.GONE);

                    }

                }

                @Override

                public void afterTextChanged(Editable s) {
                    filterBeneficiaries(s.toString());
                }
            });

        // If the decrypted bank option list contains "MOB_AddBeneficiaryOption", the add button is
        // hidden; a decryption failure leaves the button visible.
        String bankdisableOptionsList = AppPreferences.getBankdisableOptionsList(context);
        try
        {
            beneficiaryOptions = cryptoHelper.decrypt(bankdisableOptionsList, CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashValue(UiHelper.getDeviceId(context))));

            if(beneficiaryOptions!=null && beneficiaryOptions.contains("MOB_AddBeneficiaryOption"))
                add_new_beneficiry.setVisibility(View.GONE);
        } catch (Exception ignored) { }


        return view;
    }

     /**
      * Case-insensitive substring match on the name, so an empty query keeps every entry; only the
      * adapter's items change, never beneficiaries.
      */
     private void filterBeneficiaries(String query)
    {
        // Before the first list response there is nothing to filter, so typing then does nothing.
        if (beneficiaries == null || beneficiaryAdapter == null)
            return;
        ArrayList<Beneficiary> filteredList = new ArrayList<>();
        for (Beneficiary beneficiary : beneficiaries)
        {
            if (beneficiary.getName().toLowerCase().contains(query.toLowerCase()))
            {
                filteredList.add(beneficiary);
            }
        }
        beneficiaryAdapter.updateItems(filteredList);
    }

    // Shows the OTP countdown when the bank has the timer enabled
    private void startOtpTimer()
    {
        // The preference value is parsed as milliseconds; any earlier countdown is cancelled first
        // so only one timer ever updates timerText.
        if (AppPreferences.getOtpTimerStatus(context).equalsIgnoreCase("YES"))
        {
            int timerMillis = Integer.parseInt(AppPreferences.getOtpTimerValue(context));
            otpEdit.setError(null);
            if (otpTimer != null)
                otpTimer.cancel();
            timerText.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(timerMillis, 1000L)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // Gives minutes within the hour and seconds within the minute, e.g. 125000 ms
                    // gives 2 - 0 = 2 minutes and 125 - 120 = 5 seconds, shown as "02:05".
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                    timerText.setText("" + String.format("%02d:%02d", minutes, seconds));
                }

                @Override
                public void onFinish()
                {
                    // When the countdown ends, the timer text is hidden.
                    userOtp = "1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }


    /**
     * Stops the countdown, closes every dialog this screen may have open and unregisters the
     * connectivity receiver registered in onCreateView.
     */
    @Override
    public void onDestroy()
    {
        if (otpTimer != null)
            otpTimer.cancel();
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            dialog.cancel();
        }
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();

        if (connectivityReceiver != null)
            getActivity().unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the registration in onResume so OTP autofill does not reach a screen that is
        // not in the foreground.
        if(otpReceiver != null)
        {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
        }
    }

    @Override
    public void onResume()
    {
        // Registers for the local "otp" broadcast each time the screen resumes; onPause removes it
        // again.
        LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver,new IntentFilter("otp"));

        super.onResume();
    }


}
