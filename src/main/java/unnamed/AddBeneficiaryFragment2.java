/*
 * Lists, adds, edits, approves and deletes simplified IMPS beneficiaries, which are keyed by
 * mobile number, by switching the visibility of several layouts inside one inflated view. Each
 * server call builds a RequestParams and runs a ServerRequestTask with the same serverCallback,
 * which routes each reply by its leading status text and then by the action name passed with the
 * request. The shared fields mode ("add", "edit", "approve", "delete") and stage ("first",
 * "second") decide which request follows a verified OTP or TPIN and whether Back returns to the
 * list or leaves the fragment. Edit and approve go through requestOtp, then verifyOtp, and for two
 * bank codes approve also needs a TPIN check before approveBeneficiary. Delete goes through a
 * confirm dialog whose DELETE message reaches actionHandler.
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * MODULE PURPOSE: AddBeneficiaryFragment2 <p>
 * Here, we designed simplified imps beneficiary
 *
 */
public class AddBeneficiaryFragment2 extends Fragment implements View.OnClickListener {
    private ScrollView mainScroll;
    private RelativeLayout addBeneficiaryLayout, beneficiaryListLayout;
    RelativeLayout confirmDetailsLayout, editLayout;
    private RecyclerView beneficiaryList;
    private LinearLayout otpLayout, tpinLayout;
    Button confirmButton, cancelButton;
    private EditText otpEdit, beneficiaryNameDisplay, beneficiaryNameEdit, mobileEdit, limitEdit, limitDisplay, searchEdit, tpinEdit;
    private TextView emptyView, accountDisplay, statusDisplay, confirmNameLabel, mmidLabel;
    TextView textDisplay;
    private Context context;
    private UiHelper appHelper;
    private NetworkChecker networkChecker;
    String imeiNumber;
    private String bankCode;
    private String registeredMobile, maskedMobile;
    private String themeColor;
    private AppCompatButton addSubmitButton;
    private Button otpRegisterButton;
    TableRow mmidRow;
    /**
     * stage is "first" while the list is shown and "second" inside a sub-screen; goBack reads it
     * to choose between returning to the list and popping the fragment. The three input fields
     * hold the trimmed values captured by validateNewBeneficiary, and submitAddBeneficiary sends
     * them.
     */
    private String nameInput, mobileInput, selectedBankName = "", limitInput, stage;
    private String debitAccount, bankName;
    private double balance;
    private String transferLimit;
    /**
     * -1 means no debit account has been picked yet; the value is passed to the picker so it can
     * mark the current choice.
     */
    private int selectedIndex = -1;
    String beneficiaryOptionConfig;
    /**
     * Values copied from a beneficiary before an OTP and TPIN round, so approveBeneficiary can
     * send them after the callbacks return; otpRequestTime comes from the OTP send reply and is
     * echoed in the verify request.
     */
    private String approvedAccount, approvedName, approvedLimit, otpRequestTime;
    private Button editSubmitButton;
    private String otp, enteredOtp;
    /**
     * Set by the list actions and showAddForm; after a successful OTP check, serverCallback uses
     * it to choose the add, approve or modify request.
     */
    String mode = "add";
    TextView confirmMmidText, confirmNameText, confirmAccountText, confirmLimitText;
    String editedBeneficiaryId, editedAccount;
    private String beneficiaryMobile;
    private RequestParams selectedAccount;
    TextView timerText;
    /**
     * Counts rejected OTP verifications; once it reaches 3, verifyOtp shows the attempts dialog
     * instead of sending.
     */
    private int otpAttempts = 0;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Backing list of the bank spinner adapter, refilled in place by the getAllBankName reply.
     */
    private ArrayList<String> bankNames = new ArrayList<>();
    private SearchableSpinner spinBank;
    CountDownTimer otpTimer = null;
    private ArrayList<ItemRecord> accounts;
    BeneficiaryAdapter beneficiaryAdapter;
    ArrayList<Beneficiary> beneficiaries;
    /**
     * Holds the most recent request; each new call replaces it.
     */
    private ServerRequestTask requestTask;
    /**
     * Filled by onDeleteBeneficiary and sent by actionHandler once the delete confirm dialog
     * reports DELETE.
     */
    private RequestParams pendingBeneficiary;
    private String mmid;
    ImageView otpShowIcon, otpHideIcon;
    private String customerNumber;
    private Button tpinSubmitButton;
    private ImageView tpinShowIcon, tpinHideIcon;
    /**
     * Holds the one response dialog currently shown, so a new dialog or onDestroy can dismiss it
     * first.
     */
    private androidx.appcompat.app.AlertDialog alertDialog;


    /**
     * Inflates the layout and wires every view before returning it; setupViews depends on context,
     * which onAttach has already set by this point in the lifecycle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_add_simplified_imps_beneficiary,container,false);

        setupViews(view);
        return view;
    }


    /**
     * Keeps the attaching context. Every helper, preference read and request in this class uses
     * it.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }


    /**
     * Accounts are read from stored JSON only after the views exist, because a failed device check
     * there opens a dialog.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadAccounts();
    }

    /**
     * Builds helpers, decrypts the stored identifiers, themes and binds every view, and attaches
     * the input filters and listeners. Order matters: the decrypted bankCode and the masked mobile
     * must exist before later code compares them or formats the OTP text.
     */
    private void setupViews(View view) {
        appHelper = new UiHelper();
        networkChecker = new NetworkChecker();

        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once; connectivityReceiver's connected branch is what loads the beneficiary list and
        // bank names. onDestroy unregisters it.
        IntentFilter f = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, f);

        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Each stored value is decrypted with a key derived from the Android ID and the
            // normalized device ID, so the key is rebuilt for each value.
            imeiNumber = cryptoHelper.decryptValue(AppPreferences.getMobileimei(context),CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.normalizeDeviceId(UiHelper.getDeviceId(context))));
            bankCode = cryptoHelper.decryptValue(AppPreferences.getBankId(context),CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.normalizeDeviceId(UiHelper.getDeviceId(context))));
            customerNumber = cryptoHelper.decryptValue(AppPreferences.getCifnumber(context),CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.normalizeDeviceId(UiHelper.getDeviceId(context))));
        } catch (Exception e) {
            // On a decrypt failure bankCode falls back to an empty string, so the many
            // equalsIgnoreCase calls on it later still run and simply match no bank code.
            if (bankCode == null) bankCode = "";
        }
        // The fragment opens on the list screen, so Back leaves unless a sub-screen sets stage to
        // "second".
        stage = "first";
        AppPreferences.clearSession(context);

        themeColor = AppPreferences.getHeaderlight(context);
        // Only a stored, non-empty mobile is decrypted. The mask keeps the first two characters,
        // inserts six x characters and appends everything from index 8, so a ten-digit number
        // shows its first two and last two digits.
        if (AppPreferences.getMobileno(context) != null && !AppPreferences.getMobileno(context).isEmpty()) {
            try {
                registeredMobile = cryptoHelper.decryptValue(AppPreferences.getMobileno(context),CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.normalizeDeviceId(UiHelper.getDeviceId(context))));
            } catch (Exception e) {
            }

            if (registeredMobile != null) {
                maskedMobile = registeredMobile.substring(0, 2) + "xxxxxx" + registeredMobile.substring(8);
            }

        }

        spinBank =  view.findViewById(R.id.spin_SelectBank);
        editLayout = view.findViewById(R.id.rlay_edit_benficiry);
        confirmButton = view.findViewById(R.id.btn_confirm_beneficiary);
        cancelButton = view.findViewById(R.id.btn_cancel_beneficiary);
        TextView addAccount = view.findViewById(R.id.text_add_account);
        RelativeLayout headerLayout = view.findViewById(R.id.rlay_header);
        TextView headerText = view.findViewById(R.id.text_header);
        emptyView = view.findViewById(R.id.emptyText);
        RelativeLayout backLayout = view.findViewById(R.id.img_back);
        addBeneficiaryLayout = view.findViewById(R.id.add_benficiry);
        beneficiaryListLayout = view.findViewById(R.id.rlay_beneficry_list);
        beneficiaryList = view.findViewById(R.id.recycle_list_beneficry);
        otpLayout = view.findViewById(R.id.llay_otpregister);
        otpRegisterButton = view.findViewById(R.id.btn_otp_register);
        Button otpCancelButton = view.findViewById(R.id.btn_otpcancel);
        otpEdit = view.findViewById(R.id.edit_otp);
        TextView otpText = view.findViewById(R.id.text_otp_descrption);
        TextView resendText = view.findViewById(R.id.text_resendotp);
        beneficiaryNameEdit = view.findViewById(R.id.edit_beneficry_name);
        limitEdit = view.findViewById(R.id.edit_transfer_limit);
        mobileEdit = view.findViewById(R.id.edit_mobileno);
        addSubmitButton = view.findViewById(R.id.btn_add_submit);
        ImageView add = view.findViewById(R.id.add_new_beneficiry);
        RelativeLayout toolbarHome = view.findViewById(R.id.img_home);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        confirmDetailsLayout = view.findViewById(R.id.rlay_confirmdetails);
        mainScroll = view.findViewById(R.id.mainScrollView);
        tpinShowIcon = view.findViewById(R.id.tpin_eyeshow);
        tpinHideIcon = view.findViewById(R.id.tpin_eyehide);
        tpinLayout = view.findViewById(R.id.llay_tpin);
        tpinEdit = view.findViewById(R.id.edit_profile_password);
        tpinSubmitButton = view.findViewById(R.id.tpin_btn_submit);
        ImageView imgClearEdit = view.findViewById(R.id.img_clear_edt);
        searchEdit = view.findViewById(R.id.edt_search_contact);
        editSubmitButton = view.findViewById(R.id.btn_edit_submit);
        beneficiaryNameDisplay = view.findViewById(R.id.text_beneficiry_name_display);
        accountDisplay = view.findViewById(R.id.text_beneficry_acc_display);
        limitDisplay = view.findViewById(R.id.text_transfer_limit_display);
        statusDisplay = view.findViewById(R.id.text_status_display);
        confirmMmidText = view.findViewById(R.id.textconfirm_mmid_display);
        confirmNameText = view.findViewById(R.id.textconfirm_beneficry_name_display);
        confirmAccountText = view.findViewById(R.id.textconfirm_beneficry_acc_num_display);
        confirmLimitText = view.findViewById(R.id.textconfirm_transfer_limit_display);
        confirmNameLabel = view.findViewById(R.id.textconfirm_beneficiarNAME);
        mmidLabel = view.findViewById(R.id.textViewmmid);
        mmidRow = view.findViewById(R.id.tablerowmmid);
        textDisplay = view.findViewById(R.id.text_display);
        RelativeLayout rlayDbtAcc = view.findViewById(R.id.rlay_debitacc_new);
        // The confirm screen shows the beneficiary's mobile in place of an account label, and the
        // MMID row is hidden for this flow.
        confirmNameLabel.setText(getString(R.string.beneficiaryMobileNumber));
        mmidLabel.setText(getString(R.string.beneficiaryMobileNumber));
        mmidRow.setVisibility(View.GONE);

        timerText = view.findViewById(R.id.timer);
        otpShowIcon = view.findViewById(R.id.otp_eyeshow);
        otpHideIcon = view.findViewById(R.id.otp_eyehide);

        appHelper.applyButtonTheme(confirmButton, themeColor);
        appHelper.applyButtonTheme(editSubmitButton, themeColor);

        // maskedMobile stays null when no mobile is stored or decryption failed; the OTP
        // description is still formatted with it.
        otpText.setText(getString(R.string.full_otp, maskedMobile));
        headerText.setText(getString(R.string.add_Beneficary));
        add.setColorFilter(Color.parseColor(themeColor));
        appHelper.applyIconTheme(context, themeColor);

        headerLayout.setBackgroundColor(Color.parseColor(themeColor));

        appHelper.applyButtonTheme(otpRegisterButton, themeColor);
        resendText.setTextColor(Color.parseColor(themeColor));
        addAccount.setTextColor(Color.parseColor(themeColor));
        appHelper.applyButtonTheme(tpinSubmitButton, themeColor);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);
        add.setOnClickListener(this);
        addBeneficiaryLayout.setOnClickListener(this);
        beneficiaryListLayout.setOnClickListener(this);
        resendText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        addSubmitButton.setOnClickListener(this);
        toolbarHome.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        tpinShowIcon.setOnClickListener(this);
        tpinHideIcon.setOnClickListener(this);
        imgClearEdit.setOnClickListener(this);
        rlayDbtAcc.setOnClickListener(this);
        editSubmitButton.setOnClickListener(this);
        // The limit field gets the decimal formatter here, and the same field is later checked by
        // validateTransferLimit before its text is read.
        InputValidator.attachDecimalFormatter(limitEdit);

        // The OTP and TPIN fields take at most six characters after the shared character filter;
        // verifyOtp accepts six or more, so a valid OTP is exactly six characters.
        otpEdit.setFilters(new InputFilter[]{InputFilters.createFilter(), new InputFilter.LengthFilter(6)});

        tpinEdit.setFilters(new InputFilter[]{InputFilters.createFilter(), new InputFilter.LengthFilter(6)});

        // The mobile field gets only the shared character filter; its length is checked later by
        // validateMobileNumber.
        mobileEdit.setFilters(new InputFilter[]{InputFilters.createFilter()});

        // The clear icon is shown only while the trimmed text is non-empty, and every change
        // re-filters the list with the untrimmed text.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                imgClearEdit.setVisibility(s.toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterBeneficiaries(s.toString());
            }
        });

        // The add icon is hidden when the decrypted disabled-options string contains
        // MOB_AddBeneficiaryOption; a decrypt failure leaves it visible.
        String disabledOptions = AppPreferences.getBankdisableOptionsList(context);
        try {
            beneficiaryOptionConfig = cryptoHelper.decryptValue(disabledOptions,CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.normalizeDeviceId(UiHelper.getDeviceId(context))));
            if (beneficiaryOptionConfig != null && beneficiaryOptionConfig.contains("MOB_AddBeneficiaryOption")) {
                add.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // The spinner starts empty and shows the names added to bankNames once the getAllBankName
        // reply arrives.
        ArrayAdapter<String> adapter_ = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, bankNames);
        spinBank.setAdapter(adapter_);
        // The chosen name is stored as selectedBankName, which validateNewBeneficiary requires to
        // be non-empty and the add request sends.
        spinBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                UiHelper.clearFocus(context);
                selectedBankName = spinBank.getSelectedItem().toString();
                appHelper.hideKeyboard(context);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The local OTP receiver is registered only while the fragment is resumed, so a broadcast sent
     * while it is paused does not fill the field.
     */
    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver, new IntentFilter("otp"));
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);

    }

    /**
     * Dispatches every bound click by view ID; the cases without a network call only toggle
     * layouts, input types or navigation.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.add_new_beneficiry:
                showAddForm();
                break;

            case R.id.btn_add_submit:
                validateNewBeneficiary();

                break;

            case R.id.btn_cancel_beneficiary:
                appHelper.hideKeyboard(context);
                addBeneficiaryLayout.setVisibility(View.VISIBLE);
                confirmDetailsLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_confirm_beneficiary:
                submitAddBeneficiary();
                break;

            // An edit needs a valid limit first; the OTP screen then replaces the list and edit
            // screens, and a verified OTP with mode "edit" leads to submitModifyBeneficiary.
            case R.id.btn_edit_submit:
                if (!InputValidator.validateTransferLimit(limitDisplay, context, coordinatorLayout))
                    return;

                otpLayout.setVisibility(View.VISIBLE);
                beneficiaryListLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                requestOtp();
                break;

            // Resend calls the same requestOtp, which clears the field and asks for a new code
            // with the current mode.
            case R.id.text_resendotp:
                requestOtp();
                break;

            case R.id.btn_otp_register:
                verifyOtp();
                break;

            case R.id.tpin_btn_submit:
                checkTpin();
                break;

            // Cancel on the OTP screen leaves the fragment instead of returning to the list.
            case R.id.btn_otpcancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            // eyeshow switches to the masked numeric type and shows the other icon; eyehide
            // switches to the visible password variation. Both keep TYPE_CLASS_NUMBER.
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

            // Home closes the whole hosting activity, not just this fragment.
            case R.id.img_home:
                getActivity().finish();
                break;
            case R.id.img_back:
                goBack();
                break;

            case R.id.img_clear_edt:
                appHelper.hideKeyboard(context);
                searchEdit.setText("");
                break;

            // The picker gets the parsed accounts and the last selectedIndex; debitAccountCallback
            // receives the choice.
            case R.id.rlay_debitacc_new:
                appHelper.hideKeyboard(context);
                DialogHelper.showDebitAccountPicker(accounts, context, R.layout.alert_debit_account_details, debitAccountCallback, selectedIndex);
                break;
        }
    }


    /**
     * Reads the cached account-list JSON, re-encrypts its mobile number and token into
     * preferences, and decrypts the mobile back into registeredMobile. It builds the debit account
     * list only when the JSON's IMEI matches the decrypted imeiNumber. Any exception, such as a
     * missing key, is swallowed and leaves accounts as an empty list.
     */
    private void loadAccounts() {
        String jsonStr = AppPreferences.getAccountListJson(context);
        accounts = new ArrayList<>();
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
            CryptoHelper cryptoHelper =new CryptoHelper();
            // The mobile and token are written encrypted under the device-derived key, and
            // registeredMobile is read back through the same key, so it matches what later OTP
            // requests send.
            String encMob = cryptoHelper.encryptValue(json.getString("mobileNumber"),CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.normalizeDeviceId(UiHelper.getDeviceId(context))));
            AppPreferences.setMobileno(context,encMob);
            String enc = cryptoHelper.encryptValue(json.getString("token"),CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.normalizeDeviceId(UiHelper.getDeviceId(context))));
            AppPreferences.setToken(context, enc);
            registeredMobile = cryptoHelper.decryptValue(AppPreferences.getMobileno(context),CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.normalizeDeviceId(UiHelper.getDeviceId(context))));
            JSONArray accountArray = json.getJSONArray("openSavingAccounts");
            String jsonImei = json.getString("imeiNumber");
            // A case-insensitive IMEI mismatch builds no accounts and shows the data error dialog
            // with the LOGOUT tag, which sends actionHandler to its pop-back-stack branch.
            if (jsonImei.equalsIgnoreCase(imeiNumber)) {
                if (accountArray.length() > 0) {
                    for (int i = 0; i < accountArray.length(); i++) {
                        ItemRecord account = new ItemRecord();
                        JSONObject acc = accountArray.getJSONObject(i);
                        account.setSortKey(acc.getString("accountNumber").trim());
                        account.setUrl(acc.optString("accountDescription").trim());
                        account.setKind(acc.optString("accountDescription").trim());
                        account.setName(acc.getString("approvedAmount").trim());
                        account.setGroup(acc.getString("currentBalance").trim());
                        account.setTag(acc.getString("availableBalance").trim());
                        account.setSize(acc.getString("accountStatus").trim());
                        account.setTitle(acc.getString("branchCode").trim());
                        account.setSubtitle(acc.optString("productCode"));
                        account.setSource(acc.optString("accountTypeCode"));
                        account.setType(acc.optString("totalAmount"));

                        String status = acc.optString("accountStatus").trim();

                        String Stype = acc.optString("accountStatusType").trim();
                        // Only statuses starting with "open" in any case are kept; the "O" and "A"
                        // branches add nothing.
                        if (status.toLowerCase().startsWith("open")) {
                            // GSCB only lists accounts of the EOS, OWN and O&J status types
                            if (!bankCode.equalsIgnoreCase("GSCB") || Stype.equalsIgnoreCase("EOS") || Stype.equalsIgnoreCase("OWN") || Stype.equalsIgnoreCase("O&J")) {
                                accounts.add(account);
                            }
                        } else if (status.equalsIgnoreCase("O")) {
                        } else if (status.equalsIgnoreCase("A")) {
                        }
                    }
                }else {
                    // With no accounts in the array, a single placeholder entry carries the
                    // no-account text and a tag of "0", so the picker still has one row to show.
                    ItemRecord account = new ItemRecord();
                    account.setSortKey(getString(R.string.noaccountnumber));
                    account.setTag("0");
                    accounts.add(account);
                }
            } else {
                DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");

            }
        } catch (Exception e) {
        }
    }


    /**
     * Shows the progress dialog and requests all beneficiaries for the customer; serverCallback's
     * final branch parses the reply and rebuilds the list adapter.
     */
    private void loadBeneficiaries(String customerNumber) {
        DialogHelper.showProgressDialog(context);
        RequestParams requestParams = new RequestParams();
        requestParams.setCustomerNumber(customerNumber);
        requestTask = new ServerRequestTask(context, serverCallback, "https://bankapi.example/service/getAllSimplifiedImpsBeneficiary_MOB", "getAllSimplifiedImpsBeneficiary_MOB", requestParams);
        requestTask.execute();
    }

    /**
     * Opens the add form in "add" mode with stage "second", so Back returns to the list; the
     * scroll goes to the top so the first field is visible.
     */
    private void showAddForm() {
        appHelper.applyButtonTheme(addSubmitButton, themeColor);
        mainScroll.fullScroll(ScrollView.FOCUS_UP);
        stage = "second";
        mode = "add";
        beneficiaryListLayout.setVisibility(View.GONE);
        addBeneficiaryLayout.setVisibility(View.VISIBLE);
        confirmDetailsLayout.setVisibility(View.GONE);
    }

    /**
     * Scrolls to the top and empties the three add-form fields after a finished add, so the next
     * add starts blank.
     */
    private void clearInputs() {
        mainScroll.fullScroll(ScrollView.FOCUS_UP);
        beneficiaryNameEdit.getText().clear();
        mobileEdit.getText().clear();
        limitEdit.getText().clear();
    }

    /**
     * Any running OTP countdown is cancelled first. From a sub-screen, Back hides every other
     * layout and shows the list; from the list it pops the fragment.
     */
    private void goBack() {
        if (otpTimer != null)
            otpTimer.cancel();
        appHelper.hideKeyboard(context);
        if (stage.equalsIgnoreCase("second")) {
            stage = "first";
            beneficiaryListLayout.setVisibility(View.VISIBLE);
            addBeneficiaryLayout.setVisibility(View.GONE);
            otpLayout.setVisibility(View.GONE);
            tpinLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            confirmDetailsLayout.setVisibility(View.GONE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Requests an OTP for the registered mobile and clears the entry field. The request type is
     * BENEFICIARYDELETE only in "delete" mode, and BENEFICIARYAPPROVE in every other mode,
     * including add and edit. The reply lands in serverCallback's sendOTPServer_MOB branch, which
     * stores the request time and starts the timer.
     */
    private void requestOtp() {
        if (networkChecker.checkConnectivity(context) == 0) {
            RequestParams requestParams = new RequestParams();
            requestParams.setRegisteredMobile(registeredMobile);
            otpEdit.setText("");
            requestParams.setCustomerNumber(customerNumber);

            DialogHelper.showProgressDialog(context);
            requestParams.setImeiNumber(imeiNumber);
            requestParams.setTimestamp(UiHelper.currentTimestamp());
            requestParams.setRequestType(mode.equalsIgnoreCase("delete") ? "BENEFICIARYDELETE" : "BENEFICIARYAPPROVE");
            requestTask = new ServerRequestTask(context, serverCallback, "https://bankapi.example/service/sendOTPServer_MOB", "sendOTPServer_MOB", requestParams);
            requestTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Builds a non-cancelable dialog whose text depends on the action. Add, delete and the default
     * case (which covers modify) use fixed strings, while the list and approve actions map a
     * SUCCESS status to a bank-specific string or show the raw status otherwise. Its OK button
     * reloads the list and restores the layouts that fit the action.
     */
    private void showResponseDialog(Context context, String action, String response) {
        View view = View.inflate(context, R.layout.alert_custom_beneficiary_response, null);

        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(context);
        dialog.setCancelable(false);
        dialog.setView(view);
        dialog.setCancelable(false);

        TextView succesMsg = view.findViewById(R.id.text_succesmsg);
        int resId;
        if (action.equalsIgnoreCase("addSimplifiedIMPSP2PBeneficiary_MOB")) {
            resId = R.string.suc_add1;
            succesMsg.setText(getString(resId));
        } else if (action.equalsIgnoreCase("deleteSimplifiedIMPSBeneficiary_MOB")) {
            resId = R.string.suc_delete;
            succesMsg.setText(getString(resId));
        } else if (action.equalsIgnoreCase("getAllSimplifiedImpsBeneficiary_MOB")) {
            // extractStatus reads the status from the response around the ':' separator; only
            // "SUCCESS", in any case, selects a bank-specific message.
            String status = UiHelper.extractStatus(context, response, ":");
            if (status.equalsIgnoreCase("SUCCESS")) {
                // Bank codes are tested in order and the first match wins. A code that matches no
                // branch, including the empty fallback, gets suc_approve_ajmsb.
                if (bankCode.equalsIgnoreCase("KVGB")) {
                    resId = R.string.suc_approve_kvgb;
                } else if (bankCode.equalsIgnoreCase("MGB") || bankCode.equalsIgnoreCase("FNCB") || bankCode.equalsIgnoreCase("APGB")) {
                    resId = R.string.suc_approve_mgb;
                } else if (bankCode.equalsIgnoreCase("SRGB")) {
                    resId = R.string.suc_approve_1;
                } else if (bankCode.equalsIgnoreCase("MUCB") || bankCode.equalsIgnoreCase("MCAB")
                        || bankCode.equalsIgnoreCase("CRGB") || bankCode.equalsIgnoreCase("KTCB")
                        || bankCode.equalsIgnoreCase("MZRB")) {
                    resId = R.string.suc_approve_srgb;
                } else if (bankCode.equalsIgnoreCase("MGB") || bankCode.equalsIgnoreCase("RMGB")) {
                    resId = R.string.suc_approve_rmgbb;
                } else if (bankCode.equalsIgnoreCase("GSCB")) {
                    resId = R.string.suc_approve_two_hours;
                } else {
                    resId = R.string.suc_approve_ajmsb;
                }
                succesMsg.setText(getString(resId));
            } else {
                succesMsg.setText(status);
            }
        } else if (action.equalsIgnoreCase("approveSimplifiedIMPSBeneficiary_MOB")) {
            String status = UiHelper.extractStatus(context, response, ":");
            if (status.equalsIgnoreCase("SUCCESS")) {
                if (bankCode.equalsIgnoreCase("KVGB")) {
                    resId = R.string.suc_approve_kvgb;
                } else if (bankCode.equalsIgnoreCase("MGB") || bankCode.equalsIgnoreCase("FNCB") || bankCode.equalsIgnoreCase("APGB")) {
                    resId = R.string.suc_approve_mgb;
                } else if (bankCode.equalsIgnoreCase("SRGB")) {
                    resId = R.string.suc_approve_1;
                } else if (bankCode.equalsIgnoreCase("MUCB") || bankCode.equalsIgnoreCase("MCAB")
                        || bankCode.equalsIgnoreCase("CRGB") || bankCode.equalsIgnoreCase("KTCB")
                        || bankCode.equalsIgnoreCase("MZRB")) {
                    resId = R.string.suc_approve_srgb;
                } else if (bankCode.equalsIgnoreCase("MGB") || bankCode.equalsIgnoreCase("RMGB")) {
                    resId = R.string.suc_approve_rmgbb;
                } else if (bankCode.equalsIgnoreCase("GSCB")) {
                    resId = R.string.suc_approve_two_hours;
                } else {
                    resId = R.string.suc_approve_ajmsb;
                }
                succesMsg.setText(getString(resId));
            } else {
                succesMsg.setText(status);
            }
        } else {
            resId = R.string.suc_edit;
            succesMsg.setText(getString(resId));
        }

        Button btnOk = view.findViewById(R.id.btn_success_);
        appHelper.applyButtonTheme(btnOk, themeColor);

        // The listener reads alertDialog when clicked, so it acts on whichever dialog is stored at
        // that time.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                    // The list is reloaded on every OK, so the screen shows the server's state
                    // after the add, delete, approve or edit.
                    loadBeneficiaries(customerNumber);

                    if (action.equalsIgnoreCase("addSimplifiedIMPSP2PBeneficiary_MOB")) {
                        // For these two bank codes a new beneficiary goes straight into approval.
                        // The inputs are copied into the approved fields, mode becomes "approve"
                        // and an OTP is requested without returning to the list. Other banks go
                        // back to the list with a cleared form.
                        if (bankCode.equalsIgnoreCase("AJMSB") || bankCode.equalsIgnoreCase("CEDGE1")) {
                            stage = "second";
                            mode = "approve";
                            otpEdit.getText().clear();
                            beneficiaryMobile = mmid;
                            approvedName = nameInput;
                            approvedLimit = limitInput;
                            approvedAccount = mobileInput;
                            otpLayout.setVisibility(View.VISIBLE);
                            addBeneficiaryLayout.setVisibility(View.GONE);
                            confirmDetailsLayout.setVisibility(View.GONE);
                            requestOtp();
                        } else {
                            beneficiaryListLayout.setVisibility(View.VISIBLE);
                            addBeneficiaryLayout.setVisibility(View.GONE);
                            confirmDetailsLayout.setVisibility(View.GONE);
                            clearInputs();
                        }
                    } else if (action.equalsIgnoreCase("getAllSimplifiedImpsBeneficiary_MOB")) {
                        otpLayout.setVisibility(View.GONE);
                        beneficiaryListLayout.setVisibility(View.VISIBLE);
                        tpinLayout.setVisibility(View.GONE);
                    } else if (action.equalsIgnoreCase("modifySimplifiedImpsBeneficiary_MOB")) {
                        beneficiaryListLayout.setVisibility(View.VISIBLE);
                        editLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.GONE);
                    } else if (action.equalsIgnoreCase("approveSimplifiedIMPSBeneficiary_MOB")) {
                        otpLayout.setVisibility(View.GONE);
                        beneficiaryListLayout.setVisibility(View.VISIBLE);
                        tpinLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Any dialog still showing is dismissed before the new one is built, so alertDialog refers
        // to only one dialog.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }

        // The dialog is created only while the fragment has an activity; otherwise nothing is
        // shown.
        if (getActivity() != null) {
            alertDialog = dialog.create();
            alertDialog.show();
        }
    }

    /**
     * Fills the OTP field from a local broadcast with action "otp" and the code in the "message"
     * extra, so the user need not type it. requireNonNull makes a broadcast without an action
     * throw.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String receivedAction = intent.getAction();
            Objects.requireNonNull(receivedAction);
            if (receivedAction.equalsIgnoreCase("otp")) {
                String receivedOtp = intent.getStringExtra("message");
                otpEdit.setText(receivedOtp);
            }
        }
    };

    /**
     * Handles the string messages DialogHelper reports back. The tags passed with dialogs in this
     * class include DELETE, INTERNET, FAIL, LOGOUT, ALERT, ERROR and OTP. DELETE sends the delete
     * request, INTERNET and FAIL clear the TPIN field, and every other message pops the fragment.
     */
    private final StringCallback actionHandler = message -> {
        // The delete request sends pendingBeneficiary, which onDeleteBeneficiary set just before
        // opening the confirm dialog.
        if (message.equalsIgnoreCase("DELETE")) {
            if (networkChecker.checkConnectivity(context) == 0) {
                DialogHelper.showProgressDialog(context);
                requestTask = new ServerRequestTask(context, this.serverCallback, "https://bankapi.example/service/deleteSimplifiedIMPSBeneficiary_MOB", "deleteSimplifiedIMPSBeneficiary_MOB", pendingBeneficiary);
                requestTask.execute();
            } else {
                DialogHelper.showResponseWithBankError(this.actionHandler, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
            }
        } else if (message.equalsIgnoreCase("INTERNET")  || message.equalsIgnoreCase("FAIL")) {
            // Clearing the TPIN lets the user retry after a network or wrong-TPIN message without
            // leaving the screen.
            tpinEdit.setText("");
        } else {getActivity().getSupportFragmentManager().popBackStack(); }
    };

    /**
     * Receives the list row actions from BeneficiaryAdapter, each with that row's RequestParams,
     * and prepares the edit screen, the OTP approval, or a pending deletion.
     */
    private final BeneficiaryActionListener beneficiaryActionListener = new BeneficiaryActionListener() {
        @Override
        public void onEditBeneficiary(RequestParams beneficiary) {
            // Edit shows the current name, account, limit and status on the edit screen. The
            // mobile and account are stored so the modify request can name the beneficiary after
            // OTP verification.
            stage = "second";
            beneficiaryListLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            mode = "edit";
            selectedBankName = beneficiary.getSelectedBank();
            editedBeneficiaryId = beneficiary.getMobileNumber();
            editedAccount = beneficiary.getAccountNumber();
            beneficiaryNameDisplay.setText(beneficiary.getBeneficiaryName());
            accountDisplay.setText(beneficiary.getAccountNumber());
            limitDisplay.setText(beneficiary.getApprovedLimit());
            statusDisplay.setText(beneficiary.getStatus());
        }

        @Override
        public void onApproveBeneficiary(RequestParams beneficiary) {
            // Approval copies the row's values into the approved fields because approveBeneficiary
            // runs later, after one or two callback round trips, and reads them from there.
            stage = "second";
            mode = "approve";
            otpEdit.getText().clear();
            selectedBankName = beneficiary.getSelectedBank();
            beneficiaryMobile = beneficiary.getMobileNumber();
            approvedName = beneficiary.getBeneficiaryName();
            approvedLimit = beneficiary.getApprovedLimit();
            approvedAccount = beneficiary.getAccountNumber();
            otpLayout.setVisibility(View.VISIBLE);
            beneficiaryListLayout.setVisibility(View.GONE);
            requestOtp();
        }

        @Override
        public void onDeleteBeneficiary(RequestParams beneficiary) {
            // Delete sets mode first so the confirm dialog's DELETE message is handled correctly.
            // The stored RequestParams carries the customer number and the row's mobile, account,
            // limit, name and bank.
            mode = "delete";
            RequestParams deletion = new RequestParams();
            deletion.setCustomerNumber(customerNumber);
            selectedBankName = beneficiary.getSelectedBank();
            deletion.setMobileNumber(beneficiary.getMobileNumber());
            deletion.setAccountNumber(beneficiary.getAccountNumber());
            deletion.setTransferLimit(beneficiary.getApprovedLimit());
            deletion.setBeneficiaryName(beneficiary.getBeneficiaryName());
            deletion.setBankName(beneficiary.getSelectedBank());
            pendingBeneficiary = deletion;
            DialogHelper.showDeleteConfirm(actionHandler, appHelper, themeColor, context, "DELETE");
        }
    };

    /**
     * Rebuilds the shown rows from the full beneficiaries list with a case-insensitive substring
     * match on the name. An empty query matches every row, and nothing happens before the first
     * list load has created both the list and its adapter.
     */
    private void filterBeneficiaries(String query) {
        if (beneficiaries == null || beneficiaryAdapter == null) return;
        ArrayList<Beneficiary> filtered = new ArrayList<>();
        for (Beneficiary b : beneficiaries) {
            if (b.getName().toLowerCase().contains(query.toLowerCase())) {
                filtered.add(b);
            }
        }
        beneficiaryAdapter.updateItems(filtered);
    }

    /**
     * Sends the add request from the values captured by validateNewBeneficiary. The mobile input
     * goes in the account-number field, the bank code comes from the chosen debit account, and the
     * resolved name from the lookup reply, which is null when no lookup ran.
     */
    private void submitAddBeneficiary() {
        if (networkChecker.checkConnectivity(context) == 0) {
            DialogHelper.showProgressDialog(context);
            // Disables the OTP button during the request; onSuccess and onError enable it again.
            otpRegisterButton.setEnabled(false);
            appHelper.hideKeyboard(context);
            RequestParams params = new RequestParams();
            params.setCustomerNumber(customerNumber);
            params.setBankCode(selectedAccount.getBankName());
            params.setAccountNumber(mobileInput);
            params.setTransferLimit(limitInput);
            params.setBeneficiaryName(nameInput);
            params.setBankName(selectedBankName);
            params.setResolvedName(beneficiaryName);
            params.setTransactionType("P2P");
            requestTask = new ServerRequestTask(context, serverCallback, "https://bankapi.example/service/addSimplifiedIMPSP2PBeneficiary_MOB", "addSimplifiedIMPSP2PBeneficiary_MOB", params);
            requestTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Checks a debit account, name, bank, mobile and limit in that order and stops at the first
     * failure with a snackbar or field error. It then captures the trimmed inputs and fills the
     * confirm screen.
     */
    private void validateNewBeneficiary() {
        appHelper.hideKeyboard(context);
        if (networkChecker.checkConnectivity(context) == 0) {
            if (selectedAccount == null) {
                InputValidator.showSnackbar("Select a Debit Account", context, coordinatorLayout);
                return;
            }

            if (!InputValidator.validateAccountName(beneficiaryNameEdit, context, coordinatorLayout))
                return;
            if (TextUtils.isEmpty(selectedBankName)) {
                InputValidator.showSnackbar("Select a Bank", context, coordinatorLayout);
                return;
            }
            if (!InputValidator.validateMobileNumber(mobileEdit, context, coordinatorLayout, "Mobile Number"))
                return;
            if (!InputValidator.validateTransferLimit(limitEdit, context, coordinatorLayout))
                return;

            nameInput = beneficiaryNameEdit.getText().toString().trim();
            limitInput = limitEdit.getText().toString().trim();
            mobileInput = mobileEdit.getText().toString().trim();
            // The add button stays disabled until a server reply re-enables it, which blocks a
            // second submission while a request is pending.
            addSubmitButton.setEnabled(false);

            confirmNameText.setText(nameInput);
            confirmAccountText.setText(mobileInput);
            confirmLimitText.setText(limitInput);
            confirmMmidText.setText(mmid);

            // When this preference is set, the beneficiary is first looked up with the other bank
            // and the confirm screen appears only after the lookup reply. Otherwise the confirm
            // screen is shown at once.
            if (AppPreferences.getMobFSimplifiedImpsBeneficiary(context)) {
                validateOtherBankBeneficiary();
            } else {
                addBeneficiaryLayout.setVisibility(View.GONE);
                confirmDetailsLayout.setVisibility(View.VISIBLE);
            }
            appHelper.hideKeyboard(context);
        } else {
            DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Sends the entered OTP with the request time from the send reply, or shows an empty-field,
     * short-code, attempts or no-network message. For example, "12345" gets the digits error and
     * "123456" is sent.
     */
    private void verifyOtp() {
        if (networkChecker.checkConnectivity(context) == 0) {
            // After three rejected codes, no further verify request is sent from this screen.
            if (otpAttempts < 3) {
                enteredOtp = otpEdit.getText().toString().trim();
                if (enteredOtp.isEmpty()) {
                    InputValidator.focusView(otpEdit, context);
                    otpEdit.setError(getString(R.string.err_msg_otp));
                } else if (enteredOtp.length() >= 6) {
                    RequestParams params = new RequestParams();
                    params.setRegisteredMobile(registeredMobile);
                    params.setCustomerNumber(customerNumber);
                    DialogHelper.showProgressDialog(context);
                    params.setOtp(enteredOtp);
                    params.setRequestType("OTHER");
                    params.setImeiNumber(imeiNumber);
                    params.setTimestamp(otpRequestTime);
                    requestTask = new ServerRequestTask(context, serverCallback, "https://bankapi.example/service/verifyOTP_MOB", "verifyOTP_MOB", params);
                    requestTask.execute();
                } else {
                    InputValidator.focusView(otpEdit, context);
                    otpEdit.setError(getString(R.string.err_msg_otpdigit));
                }
            } else {
                DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void loadBankNames() {
        RequestParams requestParams = new RequestParams();
        requestParams.setCustomerNumber(customerNumber);
        requestTask = new ServerRequestTask(context, serverCallback, "https://bankapi.example/service/getAllBankName", "getAllBankName", requestParams);
        requestTask.execute();
    }

    /**
     * Runs only when the bank's OTP timer preference is "YES". The validity preference is parsed
     * as an int and used as the total countdown in milliseconds with one-second ticks, and any
     * earlier timer is cancelled so only one counts down.
     */
    private void startOtpTimer() {
        if (AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")) {
            int timerMillis = Integer.parseInt(AppPreferences.getOtptimerValidity(context));
            otpEdit.setError(null);
            if (otpTimer != null)
                otpTimer.cancel();
            timerText.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(timerMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows minutes and seconds left as mm:ss. For 90500 ms, minutes are 1 − 0 = 1
                    // and seconds are 90 − 60 = 30, giving "01:30".
                    timerText.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the stored otp becomes "1" and the timer text is
                    // hidden.
                    otp = "1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Validates the TPIN field, then sends it for the "Transaction" purpose. The reply's
     * check_TPIN_NEW_MOB branch checks the customer number and continues with approval or adding
     * according to mode.
     */
    private void checkTpin() {
        if (networkChecker.checkConnectivity(context) == 0) {
            if (!InputValidator.validateTpin(tpinEdit, context, coordinatorLayout))
                return;
            String tpin = tpinEdit.getText().toString().trim();
            // The TPIN button stays disabled until onSuccess re-enables it.
            tpinSubmitButton.setEnabled(false);
            DialogHelper.showProgressDialog(context);
            appHelper.hideKeyboard(context);
            RequestParams params = new RequestParams();
            params.setCustomerNumber(customerNumber);
            params.setTpin(tpin);
            params.setTpinPurpose("Transaction");
            requestTask = new ServerRequestTask(context, serverCallback, "https://bankapi.example/service/check_TPIN_NEW_MOB", "check_TPIN_NEW_MOB", params);
            requestTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Re-validates the edited name and limit, then sends the modify request with the account
     * stored by onEditBeneficiary and the bank taken from that row. It runs after a verified OTP
     * in "edit" mode.
     */
    private void submitModifyBeneficiary() {
        if (networkChecker.checkConnectivity(context) == 0) {
            if (!InputValidator.validateAccountName(beneficiaryNameDisplay, context, coordinatorLayout))
                return;
            if (!InputValidator.validateTransferLimit(limitDisplay, context, coordinatorLayout))
                return;
            String limit = limitDisplay.getText().toString().trim();
            String name = beneficiaryNameDisplay.getText().toString().trim();
            DialogHelper.showProgressDialog(context);
            editSubmitButton.setEnabled(false);
            appHelper.hideKeyboard(context);
            RequestParams params = new RequestParams();
            params.setCustomerNumber(customerNumber);
            params.setBankName(selectedBankName);
            params.setTransferLimit(limit);
            params.setBeneficiaryName(name);
            params.setAccountNumber(editedAccount);
            requestTask = new ServerRequestTask(context, serverCallback, "https://bankapi.example/service/modifySimplifiedImpsBeneficiary_MOB", "modifySimplifiedImpsBeneficiary_MOB", params);
            requestTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Reloads the beneficiary list and the bank names on every connected broadcast, after closing
     * any open alert. A disconnect shows the no-network dialog with the INTERNET tag.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (isConnected) {
                DialogHelper.dismissAlertDialog();
                loadBeneficiaries(customerNumber);
                loadBankNames();
            } else {
                DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, AddBeneficiaryFragment2.this.context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    /**
     * Asks the server to check the new beneficiary with the other bank before confirming. The
     * reply branch stores the returned name in beneficiaryName and then shows the confirm screen.
     */
    private void validateOtherBankBeneficiary() {
        DialogHelper.showProgressDialog(context);
        otpRegisterButton.setEnabled(false);
        appHelper.hideKeyboard(context);
        RequestParams params = new RequestParams();
        params.setCustomerNumber(customerNumber);
        params.setBankCode(selectedAccount.getBankName());
        params.setAccountNumber(mobileInput);
        params.setTransferLimit(limitInput);
        params.setBeneficiaryName(nameInput);
        params.setBankName(selectedBankName);
        params.setTransactionType("P2P");
        requestTask = new ServerRequestTask(context, serverCallback, "https://bankapi.example/service/otherBankIMPSBeneValidation_MOB", "otherBankIMPSBeneValidation_MOB", params);
        requestTask.execute();
    }

    /**
     * Name returned by the other-bank lookup; submitAddBeneficiary sends it as the resolved name.
     * It stays null if no lookup reply has set it.
     */
    private String beneficiaryName;
    /**
     * Handles every request's reply. It first re-enables the buttons and resets stage, then
     * matches the opening characters against SUCCESS, ALERT, ERROR and OTP in that order, and only
     * then picks a JSON parser by action name. The last branch treats any other reply as the
     * beneficiary list.
     */
    private final ApiResponseListener serverCallback = new ApiResponseListener() {
        @Override
        public void onSuccess(String response, String action) {
            DialogHelper.dismissProgressDialog();
            // stage goes back to "first" on every reply, so Back leaves the fragment afterwards
            // unless a branch below sets "second" again.
            stage = "first";
            addSubmitButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            editSubmitButton.setEnabled(true);

            // Splits off the first word. For "ALERT: SESSION TIMEOUT" the message part is "SESSION
            // TIMEOUT" after colons are removed. A reply with no space uses the whole text for
            // both parts.
            String[] splitMsg = response.split(" ", 2);
            if (splitMsg.length < 2) splitMsg = new String[] {response, response};
            String status = "";
            // The status is the first five characters when the reply is exactly five long,
            // otherwise up to the first seven. For example, "SUCCESS: added" gives "SUCCESS" and
            // "OTP:123456" gives "OTP:123".
            if (response.length() > 0) {
                if (response.length() == 5) {
                    status = response.substring(0, 5);
                } else {
                    status = response.substring(0, Math.min(7, response.length()));
                }
            }

            // Matching ignores case and looks anywhere in the short prefix, so a prefix such as
            // "Success" also counts.
            if (status.toLowerCase().contains("SUCCESS".toLowerCase())) {
                if (action.equalsIgnoreCase("check_TPIN_MOB")) {
                    submitAddBeneficiary();
                } else {
                    showResponseDialog(context, action, response);
                }
            } else if (status.toLowerCase().contains("ALERT".toLowerCase())) {
                // A bad request or session timeout gets the LOGOUT tag. A locked TPIN gets ALERT,
                // other TPIN alerts get FAIL so the TPIN field is cleared, and the rest get ALERT.
                if (response.contains("BAD REQUEST") || response.contains("SESSION TIMEOUT")) {
                    DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, splitMsg[1].replace(":", ""), "LOGOUT");
                }
                else if ((action.equalsIgnoreCase("check_TPIN_NEW_MOB") || action.equalsIgnoreCase("check_TPIN_MOB")) && response.contains("TPIN has been Locked")) {
                    DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, splitMsg[1].replace(":", ""), "ALERT");
                }
                else if(action.equalsIgnoreCase("check_TPIN_NEW_MOB") || action.equalsIgnoreCase("check_TPIN_MOB")) {
                    DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, splitMsg[1].replace(":", ""), "FAIL");
                }
                else {
                    DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, splitMsg[1].replace(":", ""), "ALERT");
                }
            }
            else if (status.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, response, "ERROR");
            }
            else if (!action.equalsIgnoreCase("verifyOTP_MOB") && status.toLowerCase().contains("OTP".toLowerCase())) {
                // The OTP follows the first colon. verifyOTP_MOB is excluded from this branch
                // because a JSON reply beginning {"OtpSuccess" has "otp" in its first seven
                // characters and must reach its own parser.
                otp = response.split(":")[1].trim();
                stage = "second";
                startOtpTimer();
            }
            else if (action.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
                try {
                    // The TPIN reply is accepted only when its bankCustomerNumber matches this
                    // customer. A mismatch gets the LOGOUT tag and a parse failure gets FAIL.
                    JSONObject json = new JSONObject(response).getJSONObject("userConfigurationDTO");
                    if (customerNumber.equalsIgnoreCase(json.optString("bankCustomerNumber"))) {
                        if (mode.equalsIgnoreCase("approve")) {
                            approveBeneficiary();
                        } else {
                            submitAddBeneficiary();
                        }
                    } else {
                        DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            }
            else if (action.equalsIgnoreCase("sendOTP_New_MOB")) {
                try {
                    // Same customer check as the TPIN reply. A match stores the OTP, keeps stage
                    // "second", restarts the timer and clears the field; an exception is ignored.
                    JSONObject json = new JSONObject(response).getJSONObject("mobUserOTP");
                    if (customerNumber.equalsIgnoreCase(json.optString("bankCustomerNumber"))) {
                        otp = json.optString("userOtp");
                        stage = "second";
                        startOtpTimer();
                        otpEdit.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception e) {
                }
            }
            else if (action.equalsIgnoreCase("sendOTPServer_MOB")) {
                try {
                    JSONObject json = new JSONObject(response).getJSONObject("mobUserOTP");
                    if (customerNumber.equalsIgnoreCase(json.optString("bankCustomerNumber"))) {
                        // The request time is kept for verifyOtp, which sends it back as the
                        // timestamp.
                        otpRequestTime = json.optString("requestOTPTime");
                        stage = "second";
                        otp = json.optString("userOtp");
                        startOtpTimer();
                        otpEdit.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                }
            }
            else if (action.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    // A missing OtpSuccess key throws and shows the FAIL dialog. false counts one
                    // attempt toward the limit of three.
                    JSONObject json = new JSONObject(response);
                    boolean otpSuccess = json.getBoolean("OtpSuccess");
                    if (otpSuccess) {
                        otpEdit.setText("");
                        // A verified OTP continues according to mode: add submits the add request,
                        // and approve goes to the TPIN screen for two bank codes or approves
                        // directly otherwise. Any other mode, such as "edit", sends the modify
                        // request.
                        if (mode.equalsIgnoreCase("add")) {
                            submitAddBeneficiary();
                        } else if (mode.equalsIgnoreCase("approve") && (bankCode.equalsIgnoreCase("AJMSB") || bankCode.equalsIgnoreCase("CEDGE1"))) {
                            // stage stays "second" so Back from the TPIN screen returns to the
                            // list instead of leaving.
                            stage = "second";
                            otpLayout.setVisibility(View.GONE);
                            tpinLayout.setVisibility(View.VISIBLE);
                        } else if (mode.equalsIgnoreCase("approve")) {
                            approveBeneficiary();
                        } else {
                            submitModifyBeneficiary();
                        }
                    } else {
                        otpAttempts++;
                        DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.err_msg_sameotp), "FAIL");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            }
            else if (action.equalsIgnoreCase("getAllBankName")) {
                try {
                    // bankNames is emptied before refilling, so repeated loads do not duplicate
                    // names; on an exception the list may be left partly filled.
                    JSONObject json = new JSONObject(response);
                    JSONArray array = json.getJSONArray("bankNames");
                    bankNames.clear();
                    for (int i = 0; i < array.length(); i++) {
                        bankNames.add(array.getString(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (action.equalsIgnoreCase("otherBankIMPSBeneValidation_MOB")) {
                try {
                    // beneficiaryName is set only when both apiResponse and data are present. The
                    // confirm screen is shown in either case unless parsing throws.
                    JSONObject json = new JSONObject(response);
                    if (json.has("apiResponse")) {
                        JSONObject apiResponse = json.getJSONObject("apiResponse");
                        if (apiResponse.has("data")) {
                            JSONObject data = apiResponse.getJSONObject("data");
                            beneficiaryName = data.optString("beneName", "");
                        }
                    }

                    addBeneficiaryLayout.setVisibility(View.GONE);
                    confirmDetailsLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The list is replaced before parsing, so a parse failure leaves it empty, and the
                // adapter is not rebuilt when the JSON cannot be read.
                beneficiaries = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray array = json.getJSONArray("beneficiaryDetailsList");
                    if (array.length() > 0) {
                        emptyView.setVisibility(View.GONE);

                        for (int i = 0; i < array.length(); i++) {
                            Beneficiary beneficiary = new Beneficiary();
                            JSONObject obj = array.getJSONObject(i);
                            beneficiary.setName(obj.getString("beneficiaryName"));
                            beneficiary.setTransferLimit(obj.getString("beneficiaryTransferLimit"));
                            beneficiary.setMobileNumber(obj.getString("beneficiaryMobileNumber"));
                            beneficiary.setStatus(obj.getString("beneficiaryStatus"));
                            beneficiary.setBankName(obj.getString("beneficiaryBankName"));
                            // List rows carry "-" as the account, because these beneficiaries are
                            // identified by mobile number.
                            beneficiary.setAccountNumber("-");
                            beneficiary.setCreatedOn(obj.optString("createdON"));
                            beneficiaries.add(beneficiary);
                            // Each pass sorts the whole list again and then reverses it, so after
                            // the last item the list is in the reverse of BY_CREATED_ON order.
                            Collections.sort(beneficiaries, Beneficiary.BY_CREATED_ON);
                            Collections.reverse(beneficiaries);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    beneficiaryList.setLayoutManager(layoutManager);
                    beneficiaryList.setHasFixedSize(true);
                    // A new adapter is built on each load over the fresh list; filterBeneficiaries
                    // reads from that list and pushes results into this adapter.
                    beneficiaryAdapter = new BeneficiaryAdapter(context, beneficiaries, beneficiaryActionListener, themeColor);
                    beneficiaryList.setAdapter(beneficiaryAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Closes the progress dialog, re-enables the add, OTP and edit buttons and shows the error
        // text with the ERROR tag, whose handler branch pops the fragment.
        @Override
        public void onError(String error) {
            DialogHelper.dismissProgressDialog();
            addSubmitButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            editSubmitButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, error, "ERROR");
        }
    };



    /**
     * Sends the approval with the values saved by onApproveBeneficiary or by the add-then-approve
     * path. It is called after OTP verification, or after the TPIN check for two bank codes.
     */
    private void approveBeneficiary() {
        if (networkChecker.checkConnectivity(context) == 0) {
            DialogHelper.showProgressDialog(context);
            otpRegisterButton.setEnabled(false);

            appHelper.hideKeyboard(context);
            RequestParams params = new RequestParams();
            params.setCustomerNumber(customerNumber);
            params.setBankName(selectedBankName);
            params.setAccountNumber(approvedAccount);
            params.setTransferLimit(approvedLimit);
            params.setBeneficiaryName(approvedName);
            requestTask = new ServerRequestTask(context, serverCallback, "https://bankapi.example/service/approveSimplifiedIMPSBeneficiary_MOB", "approveSimplifiedIMPSBeneficiary_MOB", params);
            requestTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Stops the countdown, closes every dialog this class may have opened, and unregisters the
     * connectivity receiver registered in setupViews before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (otpTimer != null)
            otpTimer.cancel();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        getActivity().unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }


    /**
     * Stores the picked debit account and its details. The parsed index is passed back to the
     * picker on the next open, and the bank name is shown as the chosen account.
     */
    private final AccountSelectListener debitAccountCallback = new AccountSelectListener() {
        @Override
        public void onAccountSelected(RequestParams selected) {
            DialogHelper.dismissAlertDialog();
            selectedAccount = selected;
            bankName = selectedAccount.getBankName();
            selectedIndex = Integer.parseInt(selectedAccount.getIndex());
            String balanceText = selectedAccount.getBalance().trim();
            debitAccount = selectedAccount.getDebitAccount();
            // The trimmed balance text is parsed to a double, so a value like "1500.50" becomes
            // 1500.5.
            balance = Double.parseDouble(balanceText);
            transferLimit = selectedAccount.getTransferLimit();
            textDisplay.setText(selectedAccount.getBankName());
        }

        @Override
        public void onAccountDismissed(RequestParams selected) {
            DialogHelper.dismissAlertDialog();
        }
    };

}
