/*
 * Drives a two-step screen for looking up and deleting the MMID linked to a chosen account. The
 * account list, CIF and mobile number come from encrypted preferences and are decrypted in
 * onCreateView, and the spinner's choice sets selectedMmid. Enquiry posts the account, and
 * responseListener either shows a prefixed text reply in a dialog or fills the result panel and
 * moves viewState to "second". Delete opens a TPIN panel, and submitting it verifies the TPIN;
 * only a verified reply starts the delete request, whose status is then shown. Every reply and
 * error passes through responseListener, and dialogCallback decides whether the dialog's outcome
 * leaves the screen.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class MmidDeletionFragment extends Fragment implements View.OnClickListener {

    /**
     * Decrypted in onCreateView and sent with the enquiry and delete requests; stays null if
     * decryption throws.
     */
    private String mobileNumber;
    private String cifNumber;
    /**
     * "first" while the account selection panel shows, "second" once an enquiry result is
     * displayed; goBack reads it to choose between returning to selection and leaving the screen.
     */
    private String viewState;
    /**
     * Holds the chosen spinner item's sort key, which every request sends as the account number
     * rather than as an MMID.
     */
    private String selectedMmid;

    // UI Components
    private RelativeLayout mmidLayout, displayLayout;
    private TableRow statusRow;
    private CoordinatorLayout coordinatorLayout;
    private EditText tpinEditText;
    private Spinner accountSpinner;
    private TextView cifText, mobileText, accountNumberText, mmidText, statusText;
    private Button enquiryButton, deleteButton, submitButton;
    private ImageView showTpinIcon, hideTpinIcon;
    private LinearLayout tpinLayout;

    private String themeColor;
    private Context context;
    private AppUtils styler;
    private NetworkChecker networkChecker;
    private SpinnerAdapter accountAdapter;
    /**
     * Keeps the most recent request so onDestroy can cancel it; each new request replaces the
     * reference.
     */
    private ApiTask currentTask;

    /**
     * Handles the replies of all three requests, told apart by the action string passed to
     * ApiTask.
     */
    private final ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String response, String action) {
            // With a limit of 2 the split yields at most two pieces, so parts[1] keeps any later
            // spaces, e.g. "ALERT: Wrong TPIN" gives "ALERT:" and "Wrong TPIN".
            String[] parts = response.split(" ", 2);
            // The progress dialog is closed and the buttons re-enabled before any branch runs, so
            // every reply, parsed or not, lets the user try again.
            DialogHelper.dismissProgressDialog();
            enquiryButton.setEnabled(true);
            deleteButton.setEnabled(true);
            submitButton.setEnabled(true);

            // Only the reply's prefix is matched. A 5-character reply such as "ALERT" is used
            // whole; otherwise up to the first 7 characters are used, e.g. "SUCCESS: done" gives
            // "SUCCESS". Matching ignores case.
            String key;
            if (response.length() > 0) {
                if (response.length() == 5) {
                    key = response.substring(0, 5);
                } else {
                    key = response.substring(0, Math.min(7, response.length()));
                }
            } else {
                key = response;
            }

            String message;
            String alertType;

            if (key.toLowerCase().contains("SUCCESS".toLowerCase())) {
                DialogHelper.showResponseWithBankError(dialogCallback, styler, themeColor, context, response, "SUCCESS");
            } else if (key.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(dialogCallback, styler, themeColor, context, response, "ERROR");
            } else if (key.toLowerCase().contains("ALERT".toLowerCase())) {
                // For the TPIN actions, a locked TPIN is shown as ALERT, which closes the screen
                // through dialogCallback, while any other TPIN alert is shown as FAIL and leaves
                // the panel open for another attempt.
                if (action.equalsIgnoreCase("check_TPIN_NEW_MOB") || action.equalsIgnoreCase("check_TPIN_MOB")) {
                    if (response.contains("TPIN has been Locked")) {
                        // parts[1] is the text after the first space (or the whole reply if it has
                        // none) with colons removed, e.g. "ALERT: Wrong TPIN" shows "Wrong TPIN".
                        DialogHelper.showResponseWithBankError(dialogCallback, styler, themeColor, context, (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
                    } else {
                        DialogHelper.showResponseWithBankError(dialogCallback, styler, themeColor, context, (parts.length > 1 ? parts[1] : response).replace(":", ""), "FAIL");
                    }
                } else {
                    DialogHelper.showResponseWithBankError(dialogCallback, styler, themeColor, context, (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
                }
            } else {
                // A reply with no known prefix is treated as JSON; which object is expected
                // depends on the action.
                if (action.equalsIgnoreCase("deleteMMID_MOB")) {
                    JSONObject object;
                    try {
                        JSONObject root = new JSONObject(response);
                        // A delete reply must hold an mmidDTO object with a status string, which
                        // is shown as SUCCESS and so closes the screen; a missing key throws and
                        // shows the generic error instead.
                        object = root.getJSONObject("mmidDTO");
                        message = object.getString("status");
                        alertType = "SUCCESS";
                        DialogHelper.showResponseWithBankError(dialogCallback, styler, themeColor, context, message, alertType);
                        // The return keeps a delete reply from falling through to the result-panel
                        // parsing below.
                        return;
                    } catch (JSONException e) {
                        DialogHelper.showResponseWithBankError(dialogCallback, styler, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                        return;
                    }
                }

                // A TPIN check succeeds only if the reply parses and contains
                // userConfigurationDTO; its contents are not read, and its presence alone starts
                // the deletion.
                if (action.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
                    JSONObject object;
                    try {
                        JSONObject root = new JSONObject(response);
                        object = root.getJSONObject("userConfigurationDTO");
                        // Deletion therefore runs only from inside a verified TPIN reply, never
                        // straight from the delete button.
                        deleteMmid();
                        return;
                    } catch (JSONException e) {
                        String err = e.getMessage();
                        DialogHelper.showResponseWithBankError(dialogCallback, styler, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                        return;
                    }
                }

                // Any other action, such as enquireMMID_MOB, is expected to return an mmidDTO for
                // the result panel.
                try {
                    JSONObject root = new JSONObject(response);
                    JSONObject obj = root.getJSONObject("mmidDTO");

                    displayLayout.setVisibility(View.VISIBLE);
                    mmidLayout.setVisibility(View.GONE);
                    // Set before the fields are filled, so goBack returns to selection even if a
                    // later getString throws and shows an error.
                    viewState = "second";

                    accountNumberText.setText(obj.getString("accountNumber"));
                    cifText.setText(obj.getString("cifNumber"));
                    // optString gives an empty string when mobileNumber is absent, whereas a
                    // missing accountNumber or cifNumber throws and ends in the error dialog.
                    mobileText.setText(obj.optString("mobileNumber"));

                    if (obj.has("MMID")) {
                        mmidText.setText(obj.getString("MMID"));
                    } else {
                        // A reply without MMID shows "-", and deleteMmid later reads this text, so
                        // that dash is what would be sent.
                        mmidText.setText("-");
                    }

                    // generateMMID_MOB hides the status row; every other action requires a status
                    // key, and its absence throws into the error dialog.
                    if (action.equalsIgnoreCase("generateMMID_MOB")) {
                        statusRow.setVisibility(View.GONE);
                    } else {
                        statusText.setText(obj.getString("status"));
                        statusRow.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(dialogCallback, styler, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                }
            }
        }

        @Override
        public void onError(String message) {
            DialogHelper.dismissProgressDialog();
            enquiryButton.setEnabled(true);
            deleteButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(dialogCallback, styler, themeColor, context, message, "ERROR");
        }
    };
    private final ErrorListener dialogCallback = new ErrorListener() {
        // Only ERROR, ALERT and SUCCESS reset the spinner and call popBackStack on the activity's
        // fragment manager. FAIL and INTERNET leave the current view open, its account still chosen.
        @Override
        public void accept(String result) {
            if (result.equalsIgnoreCase("ERROR")||result.equalsIgnoreCase("ALERT")||result.equalsIgnoreCase("SUCCESS")){
                accountSpinner.setSelection(0);
                FragmentActivity activity = getActivity();
                // Throws NullPointerException if the fragment is no longer attached when the
                // dialog reports back.
                Objects.requireNonNull(activity);
                activity.getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * From the result view, back returns to account selection and hides the TPIN panel. From
     * selection, it calls popBackStack on the fragment manager.
     */
    private void goBack() {
        if (viewState.equalsIgnoreCase("second")) {
            viewState = "first";
            displayLayout.setVisibility(View.GONE);
            mmidLayout.setVisibility(View.VISIBLE);
            tpinLayout.setVisibility(View.GONE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Posts the CIF and entered TPIN for checking; a checkConnection result of 0 lets the request
     * go ahead, and any other value shows the netconnect text as INTERNET, which keeps the screen
     * open.
     */
    private void verifyTpin() {
        if (networkChecker.checkConnection(context) == 0) {
            // If validation fails, no request is sent and the submit button stays enabled.
            if (InputValidator.validateTpin(tpinEditText, context, coordinatorLayout)) {
                String tpin = tpinEditText.getText().toString().trim();
                // Disabled until responseListener re-enables it, which stops repeat submissions
                // while the check is pending.
                submitButton.setEnabled(false);
                DialogHelper.showProgressDialog(context);
                styler.prepareRequest(context);

                RequestParams params = new RequestParams();
                params.setCifNumber(cifNumber);
                params.setTpin(tpin);
                params.setTpinPurpose("Transaction");

                // The action string must match the one responseListener compares against, or the
                // reply would be parsed as an enquiry result.
                currentTask = new ApiTask(context, responseListener, "https://server.example/app/check_TPIN_NEW_MOB", "check_TPIN_NEW_MOB", params);
                currentTask.execute(new String[0]);
            }
        } else {
            DialogHelper.showResponseWithBankError(dialogCallback, styler, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Called only from responseListener after a TPIN check passes; it reuses the account from the
     * spinner and the MMID from the result panel.
     */
    private void deleteMmid() {
        if (networkChecker.checkConnection(context) == 0) {
            // The account must still be selected; validation failure sends nothing and leaves the
            // progress dialog closed.
            if (InputValidator.validateAccountSelection(selectedMmid, context)) {
                DialogHelper.showProgressDialog(context);
                deleteButton.setEnabled(false);

                RequestParams params = new RequestParams();
                params.setAccountNumber(selectedMmid);
                params.setCifNumber(cifNumber);
                params.setMobileNumber(mobileNumber);
                // The MMID comes from the displayed text of the last enquiry, so the enquiry must
                // have filled the result panel first.
                params.setMmid(mmidText.getText().toString());

                currentTask = new ApiTask(context, responseListener, "https://server.example/app/deleteMMID_MOB", "deleteMMID_MOB", params);
                currentTask.execute(new String[0]);
            }
        } else {
            DialogHelper.showResponseWithBankError(dialogCallback, styler, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Sends the account, CIF and mobile number to fetch the account's MMID details for the result
     * panel.
     */
    private void enquireMmid() {
        if (networkChecker.checkConnection(context) == 0) {
            if (InputValidator.validateAccountSelection(selectedMmid, context)) {
                DialogHelper.showProgressDialog(context);
                enquiryButton.setEnabled(false);

                RequestParams params = new RequestParams();
                params.setAccountNumber(selectedMmid);
                params.setCifNumber(cifNumber);
                params.setMobileNumber(mobileNumber);

                currentTask = new ApiTask(context, responseListener, "https://server.example/app/enquireMMID_MOB", "enquireMMID_MOB", params);
                currentTask.execute(new String[0]);
            }
        } else {
            DialogHelper.showResponseWithBankError(dialogCallback, styler, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * The context is stored before super.onAttach, and every request, dialog and preference lookup
     * in the fragment uses it.
     */
    public void onAttach(Context ctx) {
        this.context = ctx;
        super.onAttach(ctx);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete_mmid:
                // The delete button only swaps the result panel for the TPIN panel; no request is
                // sent until the TPIN is submitted.
                displayLayout.setVisibility(View.GONE);
                tpinLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_enquiry_mmid:
                enquireMmid();
                break;
            case R.id.img_back:
                goBack();
                break;
            case R.id.img_home:
                getActivity().finish();
                break;
            case R.id.tpin_btn_submit:
                verifyTpin();
                break;
            // Tapping the hide icon reveals the TPIN as visible text and swaps the icons; tapping
            // the show icon masks it again as a numeric password.
            case R.id.tpin_eyehide:
                hideTpinIcon.setVisibility(View.GONE);
                showTpinIcon.setVisibility(View.VISIBLE);
                tpinEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.tpin_eyeshow:
                hideTpinIcon.setVisibility(View.VISIBLE);
                showTpinIcon.setVisibility(View.GONE);
                tpinEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
    }

    /**
     * Builds the view, decrypts the stored CIF, mobile number and account list, applies the theme
     * colour and wires every click and spinner listener to this fragment.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.frag_mmid_deletion, container, false);

        styler = new AppUtils();
        networkChecker = new NetworkChecker();
        // Each new view starts on the account selection panel.
        viewState = "first";

        AppPreferences.init(context);
        this.themeColor = AppPreferences.getHeaderlight(context);

        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Both values use the same key, built from the stored Android ID and the encoded
            // device value; any exception leaves the fields null, so their labels show empty and
            // requests carry null.
            cifNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), AppUtils.encode(AppUtils.getDeviceValue(context))));
            mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), AppUtils.encode(AppUtils.getDeviceValue(context))));
        } catch (Exception e) {
        }

        TextView header = view.findViewById(R.id.listdetails);
        RelativeLayout headerLayout = view.findViewById(R.id.rlay_header);
        displayLayout = view.findViewById(R.id.rlay_display);
        mmidLayout = view.findViewById(R.id.rlay_mimid);
        statusRow = view.findViewById(R.id.rlay_Status);
        TextView title = view.findViewById(R.id.text_header);
        RelativeLayout imgBack = view.findViewById(R.id.img_back);

        accountSpinner = view.findViewById(R.id.spin_acc_number);
        TextView cifNumberText = view.findViewById(R.id.text_cifnumber);
        TextView mobileNumberText = view.findViewById(R.id.text_mobilenumber);

        cifText = view.findViewById(R.id.text_cifnumber_display);
        mobileText = view.findViewById(R.id.text_mobilenumber_display);
        accountNumberText = view.findViewById(R.id.text_accountnumber_display);
        mmidText = view.findViewById(R.id.text_mmid_display);
        statusText = view.findViewById(R.id.text_status_display);

        enquiryButton = view.findViewById(R.id.btn_enquiry_mmid);
        deleteButton = view.findViewById(R.id.btn_delete_mmid);
        RelativeLayout imgHome = view.findViewById(R.id.img_home);

        showTpinIcon = view.findViewById(R.id.tpin_eyeshow);
        hideTpinIcon = view.findViewById(R.id.tpin_eyehide);
        tpinLayout = view.findViewById(R.id.llay_tpin);
        tpinEditText = view.findViewById(R.id.edit_profile_password);
        submitButton = view.findViewById(R.id.tpin_btn_submit);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

        // setText with a null value shows an empty label, so a failed decryption shows blanks
        // rather than crashing here.
        cifNumberText.setText(cifNumber);
        mobileNumberText.setText(mobileNumber);
        title.setText(getString(R.string.mmid_delete));

        styler.styleButton(deleteButton, themeColor);
        styler.styleButton(enquiryButton, themeColor);
        styler.styleButton(submitButton, themeColor);
        styler.applyThemeColor(context, themeColor);

        // Color.parseColor throws IllegalArgumentException if the stored theme colour is not a
        // valid colour string, which would stop the view from being built.
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        header.setTextColor(Color.parseColor(themeColor));

        imgBack.setOnClickListener(this);
        imgHome.setOnClickListener(this);
        enquiryButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        showTpinIcon.setOnClickListener(this);
        hideTpinIcon.setOnClickListener(this);

        Gson jsonParser = new Gson();
        String encryptedAccountList = AppPreferences.getSavingAccountnumberlist(context);

        try {
            // The account list is decrypted with the same device-bound key as the CIF and mobile
            // number.
            String decryptedAccountList = cryptoHelper.decrypt(encryptedAccountList, CryptoHelper.buildKey(AppPreferences.getAndroidid(context), AppUtils.encode(AppUtils.getDeviceValue(context))));
            if (decryptedAccountList != null && !decryptedAccountList.isEmpty()) {
                // The decrypted text is parsed into ItemRecord entries for the spinner. An empty
                // or null result shows a toast and leaves the spinner without an adapter.
                List<ItemRecord> accountList = (List<ItemRecord>) jsonParser.fromJson(decryptedAccountList, new TypeToken<List<ItemRecord>>() {
                }.getType());
                // The adapter is kept in a field because the selection listener reads items back
                // from it by position.
                accountAdapter = new AccountSpinnerAdapter(context, R.id.txt, (ArrayList<ItemRecord>) accountList, "MMID");
                accountSpinner.setAdapter(accountAdapter);
            } else {
                Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        }

        // Each selection copies the item's sort key into selectedMmid, which the request methods
        // validate and send as the account number.
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads from accountAdapter, which stays null if the account list could not be
                // decrypted or parsed.
                ItemRecord selectedItem = (ItemRecord) accountAdapter.getItem(position);
                selectedMmid = selectedItem.getSortKey();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return view;
    }

    public void onDestroy() {
        // Open dialogs are dismissed and a request under way is cancelled, so none outlive the
        // fragment.
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();
        if (currentTask != null) {
            currentTask.cancel(true);
        }
        super.onDestroy();
    }
}
