/*
 * Prepares an NPS enrolment for the signed-in customer. On creation it decrypts the stored account
 * list and keeps the accounts whose description starts with "SB". It then either fills in the
 * single such account or offers a dropdown, and the chosen account triggers a server lookup that
 * fills the locked IFSC, PAN and mobile fields. Submitting checks the email, network, required
 * fields and amount, then posts an encrypted duplicate check; only a reply whose status is 200
 * opens NPSUserDetailActivity with the fetched details and an NpsRegisterRequest built from the
 * fields. Request and reply bodies are encrypted and decrypted with a key derived from the stored
 * Android id and the encoded device id, and a shared progress dialog is shown before each network
 * step.
 */
package com.altetix.cedge.cedge.national_pension_scheme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AlertDialogHelper;
import retrofit2.Response;
import retrofit2.Call;
import unnamed.UserDetailsPayload;
import unnamed.ApiCallback;
import unnamed.AuthHeaderBuilder;
import unnamed.DialogHelper;
import unnamed.NpsEligibilityBinding;
import unnamed.NpsRegisterRequest;
import unnamed.ApiStatusResponse;
import unnamed.CryptoHelper;
import unnamed.AppPreferences;
import unnamed.ApiService3;
import com.google.gson.Gson;
import unnamed.AppUtils;

public class NPSUserEligibilityCheckActivity extends AppCompatActivity {
    /**
     * Inflated in onCreate before initializeScreen runs; every view on this screen is reached
     * through it.
     */
    private NpsEligibilityBinding binding;
    private Context context;
    /**
     * Colour string handed to Color.parseColor when a button is styled as active, so it must be a
     * format that method accepts.
     */
    private String themeColor;
    /**
     * Decrypted JSON from the user-details call, forwarded unchanged to the next screen. It stays
     * null until a 200 reply arrives and is set to "" when that reply cannot be decrypted.
     */
    private String userDetailsResponse;
    private final CryptoHelper cryptoHelper = new CryptoHelper();
    private final Gson jsonMapper = new Gson();
    private final AppUtils appUtils = new AppUtils();
    /**
     * Filled once in initializeScreen and used as the backing list of the account dropdown.
     */
    private List<String> savingsAccountNumbers = new ArrayList<>();
    /**
     * A single instance reused across submits; openUserDetails overwrites its fields each time
     * before sending it on.
     */
    private NpsRegisterRequest npsRegisterRequest = new NpsRegisterRequest();

    /**
     * Fails, and marks the field, when the trimmed text parses below 500 or fails to parse at all:
     * "499" fails, "500" passes, "12a" or "3000000000" fails through the catch. Empty or null text
     * passes here because submitForm runs allFieldsFilled first.
     */
    private boolean validateAmount(TextInputEditText et) {
        try {
            if (et.getText() != null && !et.getText().toString().trim().isEmpty() && Integer.parseInt(et.getText().toString().trim()) < 500) {
                binding.amountInput.setError("Minimum Amount is 500");
                return false;
            }
        } catch(Exception e) {
            binding.amountInput.setError("Enter Valid Amount");
            return false;
        }

        return true;
    }

    /**
     * The checks run in a fixed order and stop at the first failure, each with its own toast. The
     * progress dialog is shown and the duplicate check started only when every check passes.
     */
    private void submitForm(View v) {
        if (binding.emailInput.getText()==null || binding.emailInput.getText().toString().trim().isEmpty() || !appUtils.isValidEmail(binding.emailInput.getText()+"")) {
            Toast.makeText(context, getString(R.string.please_make_sure_email_id_is_filled_and_valid), Toast.LENGTH_SHORT).show();
            binding.emailInput.setError("Enter Valid Mail ID");
        } else if (!appUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, getString(R.string.please_check_internet_connection_and_try_again), Toast.LENGTH_SHORT).show();
        } else if (!allFieldsFilled()) {
            Toast.makeText(context, getString(R.string.alert_all_the_fields_are_mandatory), Toast.LENGTH_SHORT).show();
        } else if(!validateAmount(binding.amountInput)) {
            Toast.makeText(context, getString(R.string.minimum_amount_message), Toast.LENGTH_SHORT).show();
        } else {
            DialogHelper.showProgressDialog(this);
            checkDuplicateForNps();

        }
    }

    /**
     * The selected number is read from the adapter; the dialog shown here is dismissed by
     * fetchUserDetails when its call completes.
     */
    private void onAccountSelected(AdapterView<?> parent, View view, int position, long id) {
        String selectedAccountNumber = (String) parent.getItemAtPosition(position);
        DialogHelper.showProgressDialog(context);
        fetchUserDetails(selectedAccountNumber);
    }

    /**
     * Opens the suggestion list on a tap, so the field works as a picker instead of waiting for
     * typed text.
     */
    private static void showDropDownList(AutoCompleteTextView dropDownView, View view) {
        dropDownView.showDropDown();
    }

    /**
     * Changes only the look and the activated flag: the active style is a themeColor background
     * with white text, the inactive style is gray with black text. The click listener keeps
     * working either way.
     */
    private void styleButton(MaterialButton button, boolean activated) {
        int colorOfText;
        if (activated) {
            button.setActivated(true);
            button.setBackgroundColor(Color.parseColor(themeColor));
            colorOfText = R.color.white;
        } else {
            button.setActivated(false);
            button.setBackgroundColor(getColor(R.color.gray));
            colorOfText = R.color.black;
        }
        int color = getColor(colorOfText);
        button.setTextColor(color);
    }

    /**
     * Sets all four flags together so a locked field both looks inactive and ignores taps and
     * focus.
     */
    private void setViewEnabled(View view, boolean enabled) {
        view.setActivated(enabled);
        view.setEnabled(enabled);
        view.setClickable(enabled);
        view.setFocusable(enabled);
    }

    private void initializeScreen() {
        // Initial state of buttons and fields
        styleButton(binding.submitButton, false);

        // Disable fields initially
        setViewEnabled(binding.ifscInput, false);
        // PAN, account, mobile and IFSC start locked because they are filled from the account list
        // or the server reply; the account field is unlocked below only when several savings
        // accounts exist.
        setViewEnabled(binding.panInput, false);
        setViewEnabled(binding.accountNumberInput, false);
        setViewEnabled(binding.mobileInput, false);

        // Re-checks the whole email text on every keystroke, clearing the error as soon as it
        // becomes valid.
        binding.emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (appUtils.isValidEmail(binding.emailInput.getText()+"")) {

                    binding.emailInput.setError(null);
                } else {
                    binding.emailInput.setError(getString(R.string.please_enter_a_valid_email));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.amountInput.addTextChangedListener(new TextWatcher() {

            private boolean isEditing;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No action needed
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Taps are handled by submitForm whatever the button's styling.
        binding.submitButton.setOnClickListener(this::submitForm);

        // The stored list is encrypted with the same derived key as the network payloads.
        String accountListJSON = AppPreferences.getAllAccountlistnumber(context);
        // Reassigned at each parsing stage, so the tag on the catch block's alert shows the last
        // stage reached before a failure.
        String f="#0000";
        try {
            String jsonArrayString = cryptoHelper.decrypt(accountListJSON,CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),AppUtils.encode(AppUtils.getDeviceId(context))));
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            f="#000AA";

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String accountNumber = jsonObject.getString("accountNumber");
                String accountDescription = jsonObject.getString("accountDescription");
                // Only accounts whose trimmed description begins with "SB" are treated as savings
                // accounts.
                if (accountDescription.trim().startsWith("SB")) {
                    savingsAccountNumbers.add(accountNumber);
                }
            }

            // With exactly one account the field is filled and stays locked, and details are
            // fetched at once. The progress dialog shown in onCreate stays open until that fetch
            // completes.
            if (savingsAccountNumbers.size()==1) {
                f="#000A1";
                setViewEnabled(binding.accountNumberInput, false);
                binding.accountNumberInput.setText(savingsAccountNumbers.get(0));
                fetchUserDetails(savingsAccountNumbers.get(0));
            } else if (savingsAccountNumbers.size()> 1){
                // With several accounts nothing is fetched until the user picks one, so the dialog
                // from onCreate is closed here.
                f="#000AM";
                setViewEnabled(binding.accountNumberInput, true);
                setAccountAdapter(binding.accountNumberInput, savingsAccountNumbers);
                setDropDownClickListener(binding.accountNumberInput);
                DialogHelper.dismissProgressDialog();
                binding.accountNumberInput.setOnItemClickListener((parent, view1, pos, id) -> onAccountSelected(parent, view1, pos, id));
            } else{
                // No savings account: the dialog is closed and an alert is shown, leaving the
                // fields empty.
                DialogHelper.dismissProgressDialog();
                AlertDialogHelper.showAlert(context, getString(R.string.primary_account_not_fount),getString(R.string.try_again_later),R.drawable.icon_error_symbol,"#000A0:M.GUD:NPSUECA");
            }
        } catch (Exception e) {
            // Any failure while decrypting, parsing or reading a key such as "accountNumber" ends
            // here, with the stage tag held in f.
            DialogHelper.dismissProgressDialog();
            AlertDialogHelper.showAlert(context,getString(R.string.some_thing_went_wrong),getString(R.string.try_again_later),R.drawable.icon_error_symbol,f+":M.GUD:NPSUECA");
            Log.i("getUserDetailsNPS", "json : -  failed");
        }

    }

    // Helper method to check if all required fields are filled
    private boolean allFieldsFilled() {
        try {
            // Tests non-emptiness without trimming, so a value of only spaces counts as filled.
            // The email is checked separately in submitForm.
            return  (!binding.panInput.getText().toString().isEmpty())
                            && (!binding.accountNumberInput.getText().toString().isEmpty())
                            && (!binding.mobileInput.getText().toString().isEmpty())
                            && (!binding.ifscInput.getText().toString().isEmpty())
                            && (!binding.ifscInput.getText().toString().isEmpty())
                    && (!binding.amountInput.getText().toString().isEmpty());
        } catch (Exception e) {
            // A null getText() throws here; the toast is followed by the caller's own toast
            // because false is returned.
            Toast.makeText(context, getString(R.string.all_fields_are_mandatory), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void setAccountAdapter(AutoCompleteTextView userAccountAutoTV, List<String> savingsAccountNumbers) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, savingsAccountNumbers);
        userAccountAutoTV.setAdapter(adapter);
    }

    private void setDropDownClickListener(AutoCompleteTextView userAccountAutoTV) {
        userAccountAutoTV.setOnClickListener(view -> showDropDownList(userAccountAutoTV, view));
    }

    /**
     * Builds auth headers for the endpoint name, decrypts the stored CIF number and sends it with
     * the chosen account as an encrypted JSON body. A 200 reply fills the locked fields.
     */
    private void fetchUserDetails(String primaryAccount) {
        String url = "getUserDetailsForNPS_MOB";
        Map<String, String> headers = AuthHeaderBuilder.buildAuthHeaders(url,context);
        String cifNumber = "";
        Map<String, String> jsonParams = new HashMap<>();
        String accountListJSON = "";

        try {
            accountListJSON = AppPreferences.getAllAccountlistnumber(context);
            accountListJSON = cryptoHelper.decrypt(accountListJSON,CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),AppUtils.encode(AppUtils.getDeviceId(context))));
            cifNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(context),CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),AppUtils.encode(AppUtils.getDeviceId(context))));
            jsonParams.put("cifNumber", cifNumber);
            jsonParams.put("accountNumber", primaryAccount);
        } catch (Exception e) {
            // If the CIF cannot be decrypted, the dialog is closed and no request is made.
            DialogHelper.dismissProgressDialog();
            AlertDialogHelper.showAlert(context,getString(R.string.some_thing_went_wrong),getString(R.string.try_again_later),R.drawable.icon_error_symbol,"#000DEF:M.GUD:NPSUECA");
            return;
        }

        String result="";

        JSONObject json = new JSONObject(jsonParams);
        try {
            result = cryptoHelper.encrypt(json.toString(), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),AppUtils.encode(AppUtils.getDeviceId(context))));
            Log.i("getUserDetailsNPS","dataMap"+result);
        } catch (Exception e) {
            // An empty body is sent if encryption fails
        }

        // The call runs asynchronously, so this method returns before the fields are filled.
        Call<String> call = new ApiService3().getUserDetails(headers, result);
        call.enqueue(new ApiCallback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Log.i("getUserDetailsNPS", "response.code() : " + response.code() + " \nResponse : " + response.body());
                // Only HTTP 200 is treated as success; every other code takes the alert branch
                // below.
                if (response.code() == 200) {
                    try {
                        userDetailsResponse = cryptoHelper.decrypt(response.body(),CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),AppUtils.encode(AppUtils.getDeviceId(context))));
                    } catch (Exception ex){
                        userDetailsResponse = "";
                        DialogHelper.dismissProgressDialog();
                        AlertDialogHelper.showAlert(context,getString(R.string.some_thing_went_wrong),getString(R.string.try_again_later),R.drawable.icon_error_symbol,"#"+response.code()+"M.GUD:NPSUECA");
                        return;
                    }

                    // The payload's data object must carry branchIFSC, panNumber and mobileNumber
                    // as strings for these lines to succeed.
                    UserDetailsPayload userDetailsPayload = jsonMapper.fromJson(userDetailsResponse, UserDetailsPayload.class);
                    // The account's IFSC, PAN and mobile fill the locked fields.
                    com.google.gson.JsonObject details = userDetailsPayload.getData();
                    binding.ifscInput.setText(details.get("branchIFSC").getAsString());
                    binding.panInput.setText(details.get("panNumber").getAsString());
                    binding.mobileInput.setText(details.get("mobileNumber").getAsString());
                    DialogHelper.dismissProgressDialog();
                } else {
                    DialogHelper.dismissProgressDialog();
                    AlertDialogHelper.showAlert(context,getString(R.string.some_thing_went_wrong),getString(R.string.try_again_later),R.drawable.icon_error_symbol,"#"+response.code()+"M.GUD:NPSUECA");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or transport failures close the dialog and show a fixed failure tag.
                DialogHelper.dismissProgressDialog();
                Log.i("getUserDetailsNPS", "response.code() : failed");
                AlertDialogHelper.showAlert(context, getString(R.string.some_thing_went_wrong),getString(R.string.try_again_later),R.drawable.icon_error_symbol,"#"+"0001"+"M.GUD:NPSUECA");
            }
        });

    }

    /**
     * Sends the CIF and the current form values, encrypted, to the duplicate-check endpoint; the
     * reply decides whether the user may continue.
     */
    private void checkDuplicateForNps() {
        String url = "duplicateCheckForNPS_MOB";
        DialogHelper.showProgressDialog(context);
        Map<String, String> headers = AuthHeaderBuilder.buildAuthHeaders(url,context);
        Map<String, String> jsonParams = new HashMap<>();
        String result="";

        try {
            // A CIF decryption failure shows an alert but does not stop the method, so the request
            // is still built without cifNumber.
            jsonParams.put("cifNumber", cryptoHelper.decrypt(AppPreferences.getCifnumber(context),CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),AppUtils.encode(AppUtils.getDeviceId(context)))));
        } catch (Exception e) {
            AlertDialogHelper.showAlert(context, getString(R.string.some_thing_went_wrong),getString(R.string.try_again_later),R.drawable.icon_error_symbol,"#M.DCA:CNDF:NPSUECA");
        }

        try {
            // Text values are concatenated with "" so a null getText() becomes the string "null"
            // rather than throwing.
            jsonParams.put("accountNumber", ""+ binding.accountNumberInput.getText());
            jsonParams.put("panNumber",binding.panInput.getText()+"");
            jsonParams.put("branchIFSC", binding.ifscInput.getText()+"");
            jsonParams.put("emailID", binding.emailInput.getText()+"");
            jsonParams.put("mobileNumber", binding.mobileInput.getText()+"");
            // Unlike the fields above, the amount is trimmed before sending.
            jsonParams.put("amount", binding.amountInput.getText().toString().trim());
        } catch (Exception e){
            AlertDialogHelper.showAlert(context, getString(R.string.some_thing_went_wrong),getString(R.string.try_again_later),R.drawable.icon_error_symbol,"#M.DCA:DFF:NPSUECA");
        }

        JSONObject json = new JSONObject(jsonParams);
        try {
            result = cryptoHelper.encrypt(json.toString(), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),AppUtils.encode(AppUtils.getDeviceId(context))));
            Log.i("duplicateCheckForNPS_MOB","dataMap"+result);
        } catch (Exception e) {
            AlertDialogHelper.showAlert(context, getString(R.string.some_thing_went_wrong),getString(R.string.try_again_later),R.drawable.icon_error_symbol,"#M.DCA:DMEF:NPSUECA");
        }

        Call<String> call = new ApiService3().checkDuplicate(headers, result);
        call.enqueue(new ApiCallback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Closed first, so every branch below runs with the dialog already gone.
                DialogHelper.dismissProgressDialog();
                String ap = "";

                if (response.code() == 200) {
                    try {
                        ap = cryptoHelper.decrypt(response.body(), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.encode(AppUtils.getDeviceId(context))));
                    } catch (Exception e) {
                        // An undecryptable body is shown verbatim when it contains "ALERT" or
                        // "ERROR", as a plain server message; otherwise a generic message is
                        // shown.
                        if (response.body() == null || response.body().isEmpty()) {
                            AlertDialogHelper.showAlert(context, getString(R.string.some_thing_went_wrong), "Retry", R.drawable.icon_warning, "#200:DC:RDF:ND");
                        } else {
                            AlertDialogHelper.showAlert(context, response.body().contains("ALERT") || response.body().contains("ERROR") ? response.body() : getString(R.string.some_thing_went_wrong), "Retry", R.drawable.icon_warning, "#200:DC:RDF:NPSUECA");
                        }
                        return;
                    }

                    // Decrypted text carrying "ALERT" or "ERROR" is shown as a message instead of
                    // being parsed as JSON.
                    if (ap.contains("ALERT") || ap.contains("ERROR")) {
                        AlertDialogHelper.showAlert(context, ap.trim(), "Retry", R.drawable.icon_warning, "#200:DC.R.A");
                        return;
                    }
                    ApiStatusResponse statusResponse = jsonMapper.fromJson(ap, ApiStatusResponse.class);

                    // The statusCode inside the decrypted JSON is separate from the HTTP code. 409
                    // shows the server's message with a tick icon and keeps the user here, any
                    // other non-200 shows a generic alert, and 200 moves on.
                    if (statusResponse.getStatusCode() == 409) {
                        AlertDialogHelper.showAlert(context, statusResponse.getMessage(), "Done", R.drawable.icon_tick_mark, "#200:"+statusResponse.getStatusCode()+":DC:NPSUECA");
                        return;
                    } else if (statusResponse.getStatusCode() != 200) {
                        AlertDialogHelper.showAlert(context, getString(R.string.some_thing_went_wrong), "OK", R.drawable.icon_warning, "#200:" + statusResponse.getStatusCode() + "MS:DC:NPSUECA");
                        return;
                    } else {
                        openUserDetails();
                    }

                } else {
                    // An HTTP code other than 200 shows an alert tagged with that code.
                    AlertDialogHelper.showAlert(context, getString(R.string.some_thing_went_wrong), "OK", R.drawable.icon_warning, "#" + response.code() + ":DC:AF:NPSUECA");
                }

                // Reached only when no branch above returned early.
                Log.i("duplicateCheckForNPS_MOB","response.code :" + response.code());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DialogHelper.dismissProgressDialog();
                AlertDialogHelper.showAlert(context, getString(R.string.some_thing_went_wrong), "Done", R.drawable.icon_error_symbol, "#___:DC:AF:NPSUECA");
            }
        });
    }


    /**
     * Wired to the toolbar's navigation icon in onCreate.
     */
    private void goBack(View v) {
        onBackPressed();
    }

    /**
     * Copies the current field values into the shared request. The account number also serves as
     * the debit account, and the type is fixed to "Savings" because only "SB" accounts are
     * offered.
     */
    private void openUserDetails(){
        npsRegisterRequest.setAccountNumber(binding.accountNumberInput.getText().toString().trim());
        npsRegisterRequest.setMobileNumber(binding.mobileInput.getText().toString().trim());
        npsRegisterRequest.setEmailId(binding.emailInput.getText().toString().trim());
        npsRegisterRequest.setBranchIfsc(binding.ifscInput.getText().toString().trim());
        npsRegisterRequest.setDebitAccount(binding.accountNumberInput.getText().toString().trim());
        npsRegisterRequest.setAccountType("Savings");
        npsRegisterRequest.setPanNumber(binding.panInput.getText().toString().trim());
        Intent intent = new Intent(this, NPSUserDetailActivity.class);
        // The raw decrypted user-details JSON is passed along, or null if no details call has
        // succeeded.
        intent.putExtra("userDetailsResponse", userDetailsResponse);
        intent.putExtra("npsRegisterRequest", npsRegisterRequest);
        startActivity(intent);
    }



    /**
     * Defers entirely to the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The order matters: context must be set before any helper uses it, the progress dialog stays
     * open through account loading, and themeColor must be resolved before initializeScreen styles
     * the submit button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        binding = NpsEligibilityBinding.inflate(getLayoutInflater());

        DialogHelper.showProgressDialog(context);
        setContentView(binding.getRoot());

        // The fallback formats colorPrimary as eight hex digits. For example an opaque 0xFF6200EE
        // becomes "#FF6200EE", which Color.parseColor reads as #AARRGGBB.
        themeColor = AppPreferences.getThemeColor(this)!=null ? AppPreferences.getThemeColor(this) : String.format("#%08X", ContextCompat.getColor(this, R.color.colorPrimary));
        // Passes the resolved colour to AppPreferences.setHeaderdark, whether it came from
        // preferences or from the fallback.
        AppPreferences.setHeaderdark(context, themeColor);

        binding.toolbar.setNavigationOnClickListener(v -> goBack(v));

        initializeScreen();

    }
}
