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
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fasterxml.jackson.core.type.TypeReference;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.Gson;

public class InterBankBeneficiaryFragment extends Fragment implements View.OnClickListener
{
    private RecyclerView recyclerList;
    private RecyclerView.LayoutManager layoutManager;
    InterbankBeneficiaryAdapter beneficiaryAdapter;
    private RelativeLayout addLayout, editLayout,validateLayout,beneficiaryListLayout;
    private EditText searchEdit, nameEdit, accountEdit, confirmAccountEdit, ifscEdit, nameDisplayEdit, transferLimitEdit,transferLimitDisplay,otpEdit;
    private TextView accountDisplay,statusDisplay,emptyText;
    TextView timerText;
    private CheckBox termsCheckBox;
    private RadioGroup radioGroup;
    private RadioButton ifscRadio, locationRadio;
    private Button addButton, editButton,tpinSubmitButton,otpRegisterButton,verifyButton;
    private TextView bankDisplay,stateDisplay,cityDisplay,branchDisplay,districtDisplay;
    private RelativeLayout ifscStateLayout;
    private String beneficiaryName, accountNumber, transferLimit, ifscCode, editIfscCode, step, bankName, stateName, districtName, cityName, branchName,approvalLimit,approvalName,approvalIfsc,approvalAccount,userKey,themeColor;
    private ImageView tpinEyeHide,tpinEyeShow;
    ArrayList<Beneficiary> beneficiaryList;
    private ArrayList<Beneficiary> bankList, stateList, districtList, cityList, branchList;
    private ItemListAdapter pickerAdapter;
    private RequestParams selectedBeneficiary;
    private int selectedRadio;
    private UiHelper sessionHelper = null;
    private NetworkChecker networkChecker = null;
    private ServerRequestTask httpRequestTask = null;
    Button confirmButton, cancelButton;
    RelativeLayout confirmLayout,mainLayout;
    private CoordinatorLayout coordinatorLayout;
    private String pickerName;
    String fromPage = "";
    TextView confirmNameText,confirmAccountText,confirmLimitText,confirmIfscText,bankNameText,branchNameText,bankNameText2;
    private int attemptCount = 0;
    String customerNumber;
    private String otpText,otpTime,otpValue,fullAccountNumber,maskedAccountNumber,fullName,atmCardId,bankCode;
    private SpinnerAdapter accountSpinnerAdapter;
    String responseText;
    CountDownTimer yourCountDownTimer = null;
    Button btnSearch;
    TableLayout ifscTable;
    TableRow ifscTableRow;
    private LinearLayout tpinLayout,otpLayout;
    private AlertDialog alartDialog;
    private  EditText tpinEdit;
    TextView ifscSelectText;
    boolean isLookupAllw = false;
    ImageView otpEyeShow, otpEyeHide;
    String mode = "add";
    private Context _context;


    @Override
    public void onAttach(Context context)
    {
        this._context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.add_new_beneficiry:
                showConfirmStep();
                break;
            case R.id.btn_add_submit:
                sessionHelper.hideKeyboard(_context);
                validateAndConfirm();
                break;
            case R.id.btn_cancel_beneficiary:
                addLayout.setVisibility(View.VISIBLE);
                confirmLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_confirm_beneficiary:
                if (termsCheckBox.isChecked())
                {
                    sendOtpToUser();
                    confirmLayout.setVisibility(View.GONE);
                    otpLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    Toast.makeText(_context, "Please Check and Confirm Details are Valid", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_edit_submit:
                if (InputValidator.validateTransferLimit(transferLimitDisplay, _context, coordinatorLayout))
                {
                    sessionHelper.hideKeyboard(_context);
                    otpLayout.setVisibility(View.VISIBLE);
                    beneficiaryListLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.GONE);
                    sendOtpToUser();
                }
                break;
            case R.id.btn_otp_register:
                if (bankCode.equalsIgnoreCase("CEDGE1"))
                {
                    step = "second";
                    otpLayout.setVisibility(View.GONE);
                    tpinLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    verifyOtp();
                }
                break;
            case R.id.btn_otpcancel:
                sessionHelper.hideKeyboard(_context);
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_verify:
                validateAndLookup();
                break;
            case R.id.btnsearch:
                step = "third";
                queryIfscBranch();
                break;
            case R.id.img_back:
                handleBack();
                break;
            case R.id.img_clear_edt:
                sessionHelper.hideKeyboard(_context);
                searchEdit.setText("");
                break;
            case R.id.img_home:
                getActivity().finish();
                break;
            case R.id.otp_eyehide:
                otpEyeHide.setVisibility(View.GONE);
                otpEyeShow.setVisibility(View.VISIBLE);
                // Visible numeric password
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.otp_eyeshow:
                otpEyeHide.setVisibility(View.VISIBLE);
                otpEyeShow.setVisibility(View.GONE);
                // Hidden numeric password
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.rlay_bankname:
                pickerName = "Bank";
                showPickerDialog(bankList, "Bank", _context);
                break;
            case R.id.rlay_branch:
                pickerName = "branch";
                showPickerDialog(branchList, "branch", _context);
                break;
            case R.id.rlay_city:
                pickerName = "city";
                showPickerDialog(cityList, "city", _context);
                break;
            case R.id.rlay_district:
                pickerName = "district";
                showPickerDialog(districtList, "district", _context);
                break;
            case R.id.rlay_state:
                pickerName = "State";
                showPickerDialog(stateList, "State", _context);
                break;
            case R.id.text_resendotp:
                sendOtpToUser();
                break;
            case R.id.tpin_btn_submit:
                checkTpinNew();
                break;
            case R.id.tpin_eyehide:
                tpinEyeHide.setVisibility(View.GONE);
                tpinEyeShow.setVisibility(View.VISIBLE);
                tpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.tpin_eyeshow:
                tpinEyeHide.setVisibility(View.VISIBLE);
                tpinEyeShow.setVisibility(View.GONE);
                tpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_add_interbank_beneficiary, container, false);

        // Initializing utility helpers
        networkChecker = new NetworkChecker();
        sessionHelper = new UiHelper();

        // Registering broadcast receiver to detect network changes
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        _context.registerReceiver(broadcastReceiver, networkFilter);

        // Retrieving session/user info from preferences
        AppPreferences.initialize(_context);
        themeColor = AppPreferences.getThemeColor(_context);
        step = "first";

        CryptoHelper crypto = new CryptoHelper();

        try
        {
            customerNumber = crypto.decrypt(AppPreferences.getCustomerNumber(_context), CryptoHelper.generateKey(AppPreferences.getKeySeed(_context), UiHelper.encode(UiHelper.getDeviceId(_context))));
            bankCode = crypto.decrypt(AppPreferences.getBankCode(_context), CryptoHelper.generateKey(AppPreferences.getKeySeed(_context), UiHelper.encode(UiHelper.getDeviceId(_context))));
            userKey = crypto.decrypt(AppPreferences.getUserKey(_context), CryptoHelper.generateKey(AppPreferences.getKeySeed(_context), UiHelper.encode(UiHelper.getDeviceId(_context))));
        }
        catch (Exception e)
        {
            bankCode = bankCode == null ? "" : bankCode;
            userKey = userKey == null ? "" : userKey;
        }

        // Retrieving account number and masking it
        if (AppPreferences.getAccountNumber(_context) != null && !AppPreferences.getAccountNumber(_context).isEmpty())
        {
            try
            {
                fullAccountNumber = crypto.decrypt(AppPreferences.getAccountNumber(_context), CryptoHelper.generateKey(AppPreferences.getKeySeed(_context), UiHelper.encode(UiHelper.getDeviceId(_context))));
            }
            catch (Exception e)
            {}

            if (fullAccountNumber != null)
            {
                maskedAccountNumber = fullAccountNumber.substring(0, 2) + "xxxxxx" + fullAccountNumber.substring(8);
            }
        }

        // Initialize view references
        TextView addBeneficiaryTxt = view.findViewById(R.id.text_add_account);
        RelativeLayout rlaySnackbar = view.findViewById(R.id.rlay_header);
        TextView mHeaderTxt = view.findViewById(R.id.text_header);
        emptyText = view.findViewById(R.id.emptyText);
        // Toolbar buttons
        RelativeLayout imgBack = view.findViewById(R.id.img_back);
        addLayout = view.findViewById(R.id.add_benficiry);
        validateLayout = view.findViewById(R.id.validateConfirm_rl);
        termsCheckBox = view.findViewById(R.id.check_tconditons);
        beneficiaryListLayout = view.findViewById(R.id.rlay_beneficry_list);
        editLayout = view.findViewById(R.id.rlay_edit_benficiry);
        recyclerList = view.findViewById(R.id.recycle_list_beneficry);
        otpLayout = view.findViewById(R.id.llay_otpregister);
        otpRegisterButton = view.findViewById(R.id.btn_otp_register);
        Button otpCancelButton = view.findViewById(R.id.btn_otpcancel);
        otpEdit = view.findViewById(R.id.edit_otp);
        TextView otpInstructionTxt = view.findViewById(R.id.text_otp_descrption);
        nameEdit = view.findViewById(R.id.edit_beneficry_name);
        accountEdit = view.findViewById(R.id.edit_beneficry_acc_num);
        transferLimitEdit = view.findViewById(R.id.edit_transfer_limit);
        confirmAccountEdit = view.findViewById(R.id.edit_confirm_acc_num);
        TextView resendOptText = view.findViewById(R.id.text_resendotp);
        ifscEdit = view.findViewById(R.id.edit_ifsc_code);
        addButton = view.findViewById(R.id.btn_add_submit);
        editButton = view.findViewById(R.id.btn_edit_submit);
        verifyButton = view.findViewById(R.id.btn_verify);
        nameDisplayEdit = view.findViewById(R.id.text_beneficiry_name_display);
        accountDisplay = view.findViewById(R.id.text_beneficry_acc_display);
        transferLimitDisplay = view.findViewById(R.id.text_transfer_limit_display);
        statusDisplay = view.findViewById(R.id.text_status_display);
        timerText = view.findViewById(R.id.timer);
        ImageView addNewBeneficiary = view.findViewById(R.id.add_new_beneficiry);
        RelativeLayout homeImage = view.findViewById(R.id.img_home);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        LinearLayout bankLayout = view.findViewById(R.id.rlay_bankname);
        LinearLayout stateLayout = view.findViewById(R.id.rlay_state);
        LinearLayout cityLayout = view.findViewById(R.id.rlay_city);
        LinearLayout branchLayout = view.findViewById(R.id.rlay_branch);
        LinearLayout districtLayout = view.findViewById(R.id.rlay_district);
        bankDisplay = view.findViewById(R.id.text_bankdisplay);
        stateDisplay = view.findViewById(R.id.text_statedisplay);
        cityDisplay = view.findViewById(R.id.text_citydisplay);
        branchDisplay = view.findViewById(R.id.text_branchdisplay);
        districtDisplay = view.findViewById(R.id.text_districtdisplay);
        radioGroup = view.findViewById(R.id.radiogroup);
        ifscRadio = view.findViewById(R.id.radio_ifsccode);
        locationRadio = view.findViewById(R.id.radio_location);
        ifscStateLayout = view.findViewById(R.id.rlay_ifsc_state);
        tpinEyeShow = view.findViewById(R.id.tpin_eyeshow);
        tpinEyeHide = view.findViewById(R.id.tpin_eyehide);
        tpinLayout = view.findViewById(R.id.llay_tpin);
        tpinEdit = view.findViewById(R.id.edit_profile_password);
        tpinSubmitButton = view.findViewById(R.id.tpin_btn_submit);
        ImageView searchClear = view.findViewById(R.id.img_clear_edt);
        searchEdit = view.findViewById(R.id.edt_search_contact);
        otpEyeShow = view.findViewById(R.id.otp_eyeshow);
        otpEyeHide = view.findViewById(R.id.otp_eyehide);
        ifscSelectText = view.findViewById(R.id.select_ifsccode);
        btnSearch = view.findViewById(R.id.btnsearch);
        ifscTable = view.findViewById(R.id.tableifsc);
        confirmLayout = view.findViewById(R.id.rlay_confirmdetails);
        ifscTableRow = view.findViewById(R.id.tablerowifsc);
        confirmNameText = view.findViewById(R.id.textconfirm_beneficry_name_display);
        confirmAccountText = view.findViewById(R.id.textconfirm_beneficry_acc_num_display);
        confirmLimitText = view.findViewById(R.id.textconfirm_transfer_limit_display);
        confirmIfscText = view.findViewById(R.id.textconfirm_ifsccode_display);
        mainLayout = view.findViewById(R.id.mainrelay);
        bankNameText = view.findViewById(R.id.banknot);
        confirmButton = view.findViewById(R.id.btn_confirm_beneficiary);
        cancelButton = view.findViewById(R.id.btn_cancel_beneficiary);
        bankNameText2 = view.findViewById(R.id.text_ifsc_banknae);
        branchNameText = view.findViewById(R.id.text_ifsc_branchname);
        RelativeLayout fromAccountLayout = view.findViewById(R.id.rl_debitfromacc);
        Spinner accountSpinner = view.findViewById(R.id.spin_acc_number);

        // Fetching passed arguments
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            fromPage = bundle.getString("FromWhichPage");
        }
        else
        {
            fromPage = "";
        }

        mHeaderTxt.setText(getString(R.string.add_Beneficary));
        otpInstructionTxt.setText(getString(R.string.full_otp, maskedAccountNumber));
        ifscTableRow.setVisibility(View.VISIBLE);

        // Applying themes
        sessionHelper.applyButtonColor(editButton, themeColor);
        sessionHelper.applyButtonColor(verifyButton, themeColor);
        sessionHelper.applyTheme(_context, themeColor);
        rlaySnackbar.setBackgroundColor(Color.parseColor(themeColor));
        sessionHelper.applyButtonColor(otpRegisterButton, themeColor);
        resendOptText.setTextColor(Color.parseColor(themeColor));
        addNewBeneficiary.setColorFilter(Color.parseColor(themeColor));
        addBeneficiaryTxt.setTextColor(Color.parseColor(themeColor));
        sessionHelper.applyButtonColor(tpinSubmitButton, themeColor);
        sessionHelper.applyButtonColor(confirmButton, themeColor);
        sessionHelper.applyButtonColor(btnSearch, "#2196F3");

        // Listener assignments
        btnSearch.setOnClickListener(this);
        otpEyeShow.setOnClickListener(this);
        otpEyeHide.setOnClickListener(this);
        addNewBeneficiary.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        beneficiaryListLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        addButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        homeImage.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        tpinEyeShow.setOnClickListener(this);
        tpinEyeHide.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        resendOptText.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        districtLayout.setOnClickListener(this);
        branchLayout.setOnClickListener(this);
        searchClear.setOnClickListener(this);

        // Configuring input fields
        sessionHelper.configureAccountField(accountEdit);
        sessionHelper.configureAccountField(confirmAccountEdit);
        InputValidator.setupAmountField(transferLimitEdit);
        InputValidator.setupAmountField(transferLimitDisplay);

        // Setting up radio button selection behavior
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                selectedRadio = radioGroup.indexOfChild(view.findViewById(checkedId));

                if (selectedRadio == 1)
                {
                    ifscRadio.setChecked(false);
                    locationRadio.setChecked(true);
                    fetchBankNameList();
                    ifscStateLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    ifscRadio.setChecked(true);
                    locationRadio.setChecked(false);
                    ifscStateLayout.setVisibility(View.GONE);
                }
            }
        });

        // Implementing dynamic search on beneficiary list
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.toString().trim().length() > 0)
                {
                    searchClear.setVisibility(View.VISIBLE);
                }
                else
                {
                    searchClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }


            @Override
            public void afterTextChanged(Editable s)
            {
                filterBeneficiaryList(s.toString());
            }
        });

        // Apply input filters
        accountEdit.setFilters(new InputFilter[] { InputFilters.accountNumberFilter() });
        confirmAccountEdit.setFilters(new InputFilter[] { InputFilters.accountNumberFilter() });
        otpEdit.setFilters(new InputFilter[] { InputFilters.numericFilter() });
        otpEdit.setFilters(new InputFilter[] { InputFilters.numericFilter(), new InputFilter.LengthFilter(6) });
        tpinEdit.setFilters(new InputFilter[] { InputFilters.numericFilter() });
        tpinEdit.setFilters(new InputFilter[] { InputFilters.numericFilter(), new InputFilter.LengthFilter(6) });
        transferLimitEdit.setFilters(new InputFilter[] { InputFilters.amountFilter() });
        transferLimitDisplay.setFilters(new InputFilter[] { InputFilters.amountFilter() });


        // Reading encrypted configuration data from preferences
        String encryptedAddOption = AppPreferences.getMenuOptions(_context);

        try
        {
            responseText = crypto.decrypt(encryptedAddOption, CryptoHelper.generateKey(AppPreferences.getKeySeed(_context), UiHelper.encode(UiHelper.getDeviceId(_context))));

            if (responseText != null && responseText.contains("MOB_AddBeneficiaryOption"))
            {
                addNewBeneficiary.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {}

        // Checking if lookup is allowed
        ArrayList<String> optionList = new ArrayList<>();
        String encryptedOptionList = AppPreferences.getFeatureCodes(_context);

        try
        {
            String decryptedOptions = crypto.decrypt(encryptedOptionList, CryptoHelper.generateKey(AppPreferences.getKeySeed(_context), UiHelper.encode(UiHelper.getDeviceId(_context))));

            JSONArray optionArray = new JSONArray(decryptedOptions);
            for (int i = 0; i < optionArray.length(); i++)
            {
                String option = optionArray.get(i).toString();
                if (option.equalsIgnoreCase("MOB_F_BENEFICIARY_LOOKUP"))
                {
                    isLookupAllw = true;
                }
            }
        }
        catch (Exception e)
        {
        }

        validateLayout.setVisibility(View.VISIBLE);

        // Handling lookup conditional setup
        if (isLookupAllw)
        {
            fromAccountLayout.setVisibility(View.GONE);
            verifyButton.setVisibility(View.VISIBLE);
            loadUserName();

            String encryptedRefList = AppPreferences.getCardList(_context);
            Gson mapper = new Gson();

            try
            {
                String decryptedRefList = crypto.decrypt(encryptedRefList, CryptoHelper.generateKey(AppPreferences.getKeySeed(_context), UiHelper.encode(UiHelper.getDeviceId(_context))));

                if (decryptedRefList != null && !decryptedRefList.isEmpty())
                {
                    List<ItemRecord> referenceList = mapper.fromJson(
                            decryptedRefList,
                            new TypeReference<List<ItemRecord>>() {}.getType()
                    );

                    atmCardId = referenceList.get(0).getCardId();
                    accountSpinnerAdapter = new AccountSpinnerAdapter(
                            _context,
                            R.id.txt,
                            (ArrayList<ItemRecord>) referenceList,
                            "ATMCARD"
                    );
                    accountSpinner.setAdapter(accountSpinnerAdapter);
                }
                else
                {
                    Toast.makeText(_context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
            }
        }

        // Spinner selection listener
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                ItemRecord selectedRecord = (ItemRecord) accountSpinnerAdapter.getItem(position);
                atmCardId = selectedRecord.getCardId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Return the prepared view
        return view;
    }

    /**
     * Loads the user's full name from encrypted preferences using CryptoHelper.
     * The name is built from the first and last name values stored in JSON format.
     */
    private void loadUserName()
    {
        // Retrieve encrypted user configuration string from preferences
        String apiResponse = AppPreferences.getUserConfiguration(_context);

        // Prepare crypto helper for decryption
        CryptoHelper crypto = new CryptoHelper();

        try
        {
            // Decrypt and extract user configuration JSON
            String json = crypto.decrypt(
                    apiResponse,
                    CryptoHelper.generateKey(
                            AppPreferences.getKeySeed(_context),
                            UiHelper.encode(UiHelper.getDeviceId(_context))
                    )
            );

            JSONObject userConfig = new JSONObject(json).getJSONObject("userConfigurationDTO");

            // Trim and assign first name
            fullName = userConfig.optString("firstName").trim();

            // Middle name is read but not used
            String middleName = userConfig.optString("middleName");
            if (middleName != null && !middleName.isEmpty())
            {
                middleName = middleName.trim();

            }

            // Append last name if present
            String lastName = userConfig.optString("lastName");
            if (lastName != null && !lastName.isEmpty())
            {
                lastName = lastName.trim();
                fullName += " " + lastName;
            }
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Starts a countdown timer for the OTP if enabled in preferences.
     */
    private void startCountdown()
    {
        // Check if the OTP timer is enabled
        String otpTimerFlag = AppPreferences.getOtpTimerFlag(_context);

        if (otpTimerFlag.equalsIgnoreCase("YES"))
        {
            // Get countdown time in milliseconds from preferences
            long resendTime = Integer.parseInt(AppPreferences.getOtpTimerDuration(_context));

            // Clear any previous error shown on OTP input field
            otpEdit.setError(null);

            // Cancel any existing timer to avoid duplicates
            if (yourCountDownTimer != null)
            {
                yourCountDownTimer.cancel();
            }


            // Show the timer UI
            timerText.setVisibility(View.VISIBLE);

            // Create and start a new countdown timer
            yourCountDownTimer = new CountDownTimer(resendTime, 1000) {

                /**
                 * Called every second during the countdown.
                 * Converts the remaining time to MM:SS format and displays it.
                 */
                @Override
                public void onTick(long millisUntilFinished)
                {
                    timerText.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                    ));
                }

                /**
                 * Called when the timer finishes.
                 * Resets `otpValue` and hides the timer UI.
                 */
                @Override
                public void onFinish()
                {
                    otpValue = "1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }


    /**
     * Filters the list that belongs to `pickerName` by the provided `text`.
     * If the `pickerName` is "Bank", it filters the Bank names. For other cases,
     * it filters based on State, District, City, or Branch names as per the `pickerName`.
     * Once the filtering is done, the filtered list is updated in the adapter.
     *
     * @param text The text to filter the items. The filtering will be case-insensitive.
     * @param pickerName The type of list to filter (Bank, State, District, City, Branch).
     */
    private void filterPicker(String text, String pickerName)
    {
        // Create an empty ArrayList to hold the filtered items
        ArrayList<Beneficiary> tempList = new ArrayList<>();

        // Determine the list to filter based on the picker name
        ArrayList<Beneficiary> filterList =
                pickerName.equalsIgnoreCase("Bank") ? bankList :
                        pickerName.equalsIgnoreCase("State") ? stateList :
                                pickerName.equalsIgnoreCase("district") ? districtList :
                                        pickerName.equalsIgnoreCase("city") ? cityList :
                                                branchList;

        // Loop through the filterList and check if each item matches the filter text
        for (Beneficiary d : filterList)
        {
            // Check if the item name contains the filter text (case-insensitive)
            if (d.getItemName().toLowerCase().contains(text.toLowerCase()))
            {
                // Add the matching item to the tempList
                tempList.add(d);
            }
        }

        // Update the adapter with the filtered list
        pickerAdapter.updateItems(tempList);
    }


    /**
     * Filters the beneficiary list by the search text
     *
     * @param text
     */
    private void filterBeneficiaryList(String text)
    {
        if (beneficiaryList == null || beneficiaryAdapter == null)
        {
            return;
        }
        ArrayList<Beneficiary> tempList = new ArrayList<>();
        ArrayList<Beneficiary> filterList = beneficiaryList;

        for (Beneficiary d : filterList)
        {

            if (d.getBeneficiaryName().toLowerCase().contains(text.toLowerCase()))
            {
                tempList.add(d);
            }
        }
        beneficiaryAdapter.updateItems(tempList);
    }


    /**
     * Handles server responses
     */
    private final ApiResponseListener response = new ApiResponseListener()
    {
        @Override
        public void onResponse(String result, String action)
        {
            String sub_result = "", msg = "";
            String[] separated = result.split(" ", 2);
            step = "first";
            DialogHelper.dismissProgress();

            addButton.setEnabled(true);
            editButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            confirmButton.setEnabled(true);

            if (result.length() > 0)
            {
                if (result.length() == 5)
                {
                    sub_result = result.substring(0, 5);
                }
                else
                {
                    sub_result = result.substring(0, Math.min(7, result.length()));
                }
            }
            if (sub_result.toLowerCase().contains("SUCCESS".toLowerCase()))
            {
                if (action.equalsIgnoreCase("check_TPIN_MOB"))
                {
                    approveBeneficiary();
                }
                else
                {
                    ifscTable.setVisibility(View.GONE);
                    showSuccessDialog(_context, action, result);
                }
            }
            else if (sub_result.toLowerCase().contains("ALERT".toLowerCase()))
            {
                if (result.contains("BAD REQUEST") || result.contains("SESSION TIMEOUT"))
                {
                    msg = (separated.length > 1 ? separated[1] : result).replace(":", "");
                    DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, msg, "LOGOUT");
                }

                else if (action.equalsIgnoreCase("check_TPIN_NEW_MOB") || action.equalsIgnoreCase("check_TPIN_MOB"))
                {
                    if (result.contains("TPIN has been Locked"))
                    {
                        msg = (separated.length > 1 ? separated[1] : result).replace(":", "");
                        DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, msg, "ALERT");
                    }
                    else
                    {
                        msg = (separated.length > 1 ? separated[1] : result).replace(":", "");
                        DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, msg, "FAIL");
                    }
                }

                else if (action.equalsIgnoreCase("queryForIFSCBranchDetails_MOB"))
                {
                    ifscTable.setVisibility(View.GONE);
                    msg = (separated.length > 1 ? separated[1] : result).replace(":", "");
                    DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, msg, "FAIL");
                }
                else
                {
                    msg = (separated.length > 1 ? separated[1] : result).replace(":", "");
                    DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, msg, "ALERT");
                }

            }
            else if (sub_result.toLowerCase().contains("ERROR".toLowerCase()))
            {
                DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, result, "ERROR");
            }

            else if (!action.equalsIgnoreCase("verifyOTP_MOB") && sub_result.toLowerCase().contains("OTP".toLowerCase()))
            {
                step = "second";
                otpValue = result.split(":")[1].trim();
                startCountdown();
            }

            else
            {
                String jsonResponse = result;
                try
                {
                    if (action.equalsIgnoreCase("check_TPIN_NEW_MOB"))
                    {
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        JSONObject mainArray = jsonObject.getJSONObject("userConfigurationDTO");
                        if (userKey.equalsIgnoreCase(mainArray.optString("bankCustomerNumber")))
                        {
                            approveBeneficiary();
                        }
                        else
                        {
                            DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    }

                    else if (action.equalsIgnoreCase("getBankNameList_MOB"))
                    {
                        bankList = new ArrayList<>();
                        JSONObject json = new JSONObject(jsonResponse);
                        JSONArray jsonArray = json.getJSONArray("bankNameList");
                        if (jsonArray.length() > 0)
                        {
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                Beneficiary pojo = new Beneficiary();
                                pojo.setItemName(jsonArray.getString(i));
                                bankList.add(pojo);
                                Collections.sort(bankList, Beneficiary.BANK_NAME_ORDER);
                            }
                        }
                        else
                        {
                            bankDisplay.setText(getString(R.string.text_bnavail));
                        }

                    }

                    else if (action.equalsIgnoreCase("getStateList_MOB"))
                    {
                        stateList = new ArrayList<>();
                        JSONObject json = new JSONObject(jsonResponse);
                        JSONArray jsonArray = json.getJSONArray("StateList");
                        if (jsonArray.length() > 0)
                        {
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                Beneficiary pojo = new Beneficiary();
                                pojo.setItemName(jsonArray.getString(i));
                                stateList.add(pojo);
                                Collections.sort(stateList, Beneficiary.STATE_NAME_ORDER);
                            }
                        }
                        else
                        {
                            stateDisplay.setText(getString(R.string.text_stateavail));
                        }

                    }

                    else if (action.equalsIgnoreCase("getDistrictList_MOB"))
                    {
                        districtList = new ArrayList<>();
                        JSONObject json = new JSONObject(jsonResponse);
                        JSONArray jsonArray = json.getJSONArray("districtList");
                        if (jsonArray.length() > 0)
                        {
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                Beneficiary pojo = new Beneficiary();
                                pojo.setItemName(jsonArray.getString(i));
                                districtList.add(pojo);
                                Collections.sort(districtList, Beneficiary.DISTRICT_NAME_ORDER);
                            }
                        }
                        else
                        {
                            districtDisplay.setText(getString(R.string.text_disavail));
                        }

                    }

                    else if (action.equalsIgnoreCase("getCityList_MOB"))
                    {
                        cityList = new ArrayList<>();
                        JSONObject json = new JSONObject(jsonResponse);
                        JSONArray jsonArray = json.getJSONArray("cityNameList");
                        if (jsonArray.length() > 0)
                        {
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                Beneficiary pojo = new Beneficiary();
                                pojo.setItemName(jsonArray.getString(i));
                                cityList.add(pojo);
                                Collections.sort(cityList, Beneficiary.CITY_NAME_ORDER);
                            }
                        }
                        else
                        {
                            cityDisplay.setText(getString(R.string.text_cityavail));
                        }

                    }

                    else if (action.equalsIgnoreCase("getBranchNameIfscList_MOB"))
                    {
                        branchList = new ArrayList<>();
                        JSONObject json = new JSONObject(jsonResponse);
                        JSONArray jsonArray = json.getJSONArray("branchIfscList");
                        if (jsonArray.length() > 0)
                        {
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                Beneficiary pojo = new Beneficiary();
                                pojo.setItemName(jsonArray.getString(i));
                                branchList.add(pojo);
                                Collections.sort(branchList, Beneficiary.BRANCH_NAME_ORDER);
                            }
                        }
                        else
                        {
                            branchDisplay.setText(getString(R.string.text_Branchavail));
                        }

                    }

                    else if (action.equalsIgnoreCase("getIfscCode_MOB"))
                    {
                        JSONObject json = new JSONObject(jsonResponse);
                        String ifscCodeValue = json.getString("IFSCCode");
                        ifscEdit.setText(ifscCodeValue);
                    }

                    else if (action.equalsIgnoreCase("sendOTP_New_MOB"))
                    {
                        try
                        {
                            JSONObject json = new JSONObject(jsonResponse);
                            JSONObject jsonObject = json.getJSONObject("mobUserOTP");
                            if (userKey.equalsIgnoreCase(jsonObject.optString("bankCustomerNumber")))
                            {
                                step = "second";
                                otpValue = jsonObject.optString("userOtp");
                                startCountdown();
                                otpEdit.setText("");
                            }
                            else
                            {
                                DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, getString(R.string.somethingwrongdata), "LOGOUT");
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }

                    else if (action.equalsIgnoreCase("getBeneLookup"))
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("ResponseCode").equalsIgnoreCase("00"))
                            {
                                if (jsonObject.has("beneficiaryAccountNumber") && !jsonObject.getString("beneficiaryAccountNumber").isEmpty())
                                {
                                    accountNumber = jsonObject.getString("beneficiaryAccountNumber");
                                    accountEdit.setText(accountNumber);
                                    confirmAccountText.setText(accountNumber);
                                }
                                if (jsonObject.has("beneficiaryIFSCCode") && !jsonObject.getString("beneficiaryIFSCCode").isEmpty())
                                {
                                    ifscCode = jsonObject.getString("beneficiaryIFSCCode");
                                    ifscEdit.setText(ifscCode);
                                    confirmIfscText.setText(ifscCode);

                                }
                                confirmAccountText.setText(accountNumber);
                                confirmLimitText.setText(transferLimit);
                                confirmIfscText.setText(ifscCode);

                                if (jsonObject.has("beneName") && !jsonObject.getString("beneName").isEmpty())
                                {
                                    beneficiaryName = jsonObject.getString("beneName");
                                    nameEdit.setText(beneficiaryName);
                                    confirmNameText.setText(beneficiaryName);
                                    DialogHelper.showSuccess(responseAlert, sessionHelper, themeColor, _context, jsonObject.getString("ResponseCode") + ": Successfully Verified", "SUCCESS");
                                }
                            }
                            else
                            {
                                DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, jsonObject.getString("ResponseCode") + ": " + jsonObject.getString("ResponseMessage"), "FAIL");
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    else if (action.equalsIgnoreCase("sendOTPServer_MOB"))
                    {
                        try
                        {
                            JSONObject json = new JSONObject(jsonResponse);
                            JSONObject jsonObject = json.getJSONObject("mobUserOTP");
                            if (userKey.equalsIgnoreCase(jsonObject.optString("bankCustomerNumber")))
                            {
                                otpTime = jsonObject.optString("requestOTPTime");
                                step = "second";
                                otpValue = jsonObject.optString("userOtp");
                                startCountdown();
                                otpEdit.setText("");
                            }
                            else
                            {
                                DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, getString(R.string.somethingwrongdata), "LOGOUT");

                            }
                        }
                        catch (Exception e)
                        {
                            DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, getString(R.string.somethingwrongdata), "FAIL");
                        }
                    }
                    else if (action.equalsIgnoreCase("verifyOTP_MOB"))
                    {
                        try
                        {
                            JSONObject json = new JSONObject(jsonResponse);
                            boolean status = json.getBoolean("OtpSuccess");
                            if (status)
                            {
                                otpEdit.setText("");
                                if (mode.equalsIgnoreCase("approve"))
                                {
                                    approveBeneficiary();
                                }
                                else if (mode.equalsIgnoreCase("delete"))
                                {
                                    deleteBeneficiary();
                                }
                                else if (mode.equalsIgnoreCase("edit"))
                                {
                                    modifyBeneficiary();
                                }
                                else
                                {
                                    addBeneficiary();
                                }
                            }
                            else
                            {
                                attemptCount = attemptCount + 1;
                                DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, getString(R.string.err_msg_sameotp), "FAIL");
                            }
                        }
                        catch (Exception e)
                        {
                            e.getMessage();
                            DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, getString(R.string.somethingwrongdata), "FAIL");
                        }
                    }

                    else if (action.equalsIgnoreCase("queryForIFSCBranchDetails_MOB"))
                    {
                        try
                        {
                            ifscTable.setVisibility(View.VISIBLE);
                            JSONObject json = new JSONObject(jsonResponse);
                            JSONObject objBeneficiary = json.getJSONObject("beneficiaryDetailsDTO");
                            bankNameText2.setText(objBeneficiary.optString("beneficiaryBankName"));
                            branchNameText.setText(objBeneficiary.optString("beneficiaryBranchName") + " " + objBeneficiary.optString("beneficiaryBranchAddress") + " " + objBeneficiary.optString("beneficiaryDistrict") + " " + objBeneficiary.optString("beneficiaryCity") + " " + objBeneficiary.optString("beneficiaryState"));
                        }
                        catch (Exception e)
                        {
                        }
                    }

                    else
                    {
                        beneficiaryList = new ArrayList<>();
                        JSONObject json = new JSONObject(jsonResponse);
                        JSONArray jsonArray = json.getJSONArray("beneficiaryDetailsList");
                        if (jsonArray.length() > 0)
                        {
                            emptyText.setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                Beneficiary pojo = new Beneficiary();
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                pojo.setAccountNumber(jsonObj.optString("beneficiaryAccountNumber"));
                                pojo.setRemark("-");
                                pojo.setBeneficiaryName(jsonObj.optString("beneficiaryName"));
                                pojo.setTransferLimit(jsonObj.optString("beneficiaryTransferLimit"));
                                pojo.setStatus(jsonObj.optString("beneficiaryStatus"));
                                pojo.setIfscCode(jsonObj.optString("beneficiaryIFSCCode"));
                                pojo.setCreatedOn(jsonObj.optString("createdON"));
                                beneficiaryList.add(pojo);
                                Collections.sort(beneficiaryList, Beneficiary.CREATED_ON_ORDER);
                                Collections.reverse(beneficiaryList);
                            }

                        }
                        else
                        {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                        layoutManager = new LinearLayoutManager(_context);
                        recyclerList.setLayoutManager(layoutManager);
                        recyclerList.setHasFixedSize(true);
                        beneficiaryAdapter = new InterbankBeneficiaryAdapter(_context, beneficiaryList, beneficaialListener, themeColor);
                        recyclerList.setAdapter(beneficiaryAdapter);
                    }
                }
                catch (JSONException e)
                {
                    e.getMessage();
                    DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, getString(R.string.somethingwrongdata), "FAIL");
                }
            }
        }


        /**
         * Handles error responses from the API.
         * <p>
         * This method is triggered when an error occurs during an API request. It stops the
         * progress indicator, re-enables the submit buttons, and displays an error dialog
         * with the provided error message.
         * </p>
         *
         * @param message The error message to display.
         */
        @Override
        public void onError(String message)
        {
            DialogHelper.dismissProgress();  // Close any loading dialogs
            addButton.setEnabled(true);
            editButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, message, "ERROR");
        }
    };

    /**
     * Callback for alert dialog actions
     */
    private final StringCallback responseAlert = new StringCallback()
    {
        @Override
        public void accept(String result)
        {
            if (result.equalsIgnoreCase("DELETE"))
            {
                if (networkChecker.getConnectionState(_context) == 0)
                {
                    otpLayout.setVisibility(View.VISIBLE);
                    beneficiaryListLayout.setVisibility(View.GONE);
                    sendOtpToUser();

                }
                else
                {

                    String networkMessage = getString(R.string.netconnect);
                    DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, networkMessage, "INTERNET");
                }
            }
            else if (result.equalsIgnoreCase("INTERNET") || result.equalsIgnoreCase("FAIL"))
            {
                tpinEdit.setText("");
            }
            else
            {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Callback for picker selection from list
     */
    private final LocationPickListener pickListener = new LocationPickListener()
    {
        @Override
        public void onPick(String name, String type)
        {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            if (alartDialog != null && alartDialog.isShowing())
            {
                alartDialog.dismiss();
                alartDialog.cancel();
            }
            if (type.equalsIgnoreCase("Bank"))
            {
                bankName = name;
                bankDisplay.setText(bankName);
                fetchStateList();
            }
            else if (type.equalsIgnoreCase("State"))
            {
                stateName = name;
                stateDisplay.setText(stateName);
                fetchDistrictList();
            }
            else if (type.equalsIgnoreCase("district"))
            {
                districtName = name;
                districtDisplay.setText(districtName);
                fetchCityList();
            }
            else if (type.equalsIgnoreCase("city"))
            {
                cityName = name;
                cityDisplay.setText(cityName);
                fetchBranchList();
            }
            else
            {
                branchName = name;
                branchDisplay.setText(branchName);
                fetchIfscCode();
            }
        }

        @Override
        public void onSearch(String iinSearch, String value)
        {

        }
    };

    private void fetchBankNameList()
    {
        DialogHelper.showProgress(_context);
        RequestParams requestParams = new RequestParams();
        String url = "https://mbank.example/api/getBankNameList_MOB";
        httpRequestTask = new ServerRequestTask(_context, response, url, "getBankNameList_MOB", requestParams);
        httpRequestTask.execute();
    }

    private void fetchStateList()
    {
        DialogHelper.showProgress(_context);

        RequestParams requestParams = new RequestParams();
        requestParams.setBankName(bankName);
        String url = "https://mbank.example/api/getStateList_MOB";
        httpRequestTask = new ServerRequestTask(_context, response, url, "getStateList_MOB", requestParams);
        httpRequestTask.execute();
    }

    /**
     * Requests a list of districts from the server based on the selected bank and state.
     * <p>
     * This method retrieves the district list for the selected bank and state by making
     * an API call to the server. The result is processed in the {@link #response} callback.
     * </p>
     */
    private void fetchDistrictList()
    {
        DialogHelper.showProgress(_context);
        RequestParams requestParams = new RequestParams();
        requestParams.setBankName(bankName);  // Set the selected bank name
        requestParams.setStateName(stateName);  // Set the selected state name
        String url = "https://mbank.example/api/getDistrictList_MOB";
        httpRequestTask = new ServerRequestTask(_context, response, url, "getDistrictList_MOB", requestParams);
        httpRequestTask.execute();
    }

    /**
     * Requests the list of branches from the server based on the selected bank, state, district, and city.
     * <p>
     * This method retrieves the list of branches by making an API call to the server with the provided
     * bank, state, district, and city names. The result is processed in the {@link #response} callback.
     * </p>
     */
    private void fetchBranchList()
    {
        DialogHelper.showProgress(_context);
        RequestParams requestParams = new RequestParams();
        requestParams.setBankName(bankName);      // Set the selected bank name
        requestParams.setStateName(stateName);     // Set the selected state name
        requestParams.setDistrictName(districtName);  // Set the selected district name
        requestParams.setCityName(cityName);      // Set the selected city name

        String url = "https://mbank.example/api/getBranchNameIfscList_MOB";
        httpRequestTask = new ServerRequestTask(_context, response, url, "getBranchNameIfscList_MOB", requestParams);
        httpRequestTask.execute();
    }

    /**
     * Initiates the process of fetching the IFSC code from the server.
     * <p>
     * This method sets up a request to the server with details such as the bank, state, district, city,
     * and branch. The IFSC code is then fetched asynchronously, and the result is processed in the
     * {@link #response} callback.
     * </p>
     */
    private void fetchIfscCode()
    {
        DialogHelper.showProgress(_context);
        RequestParams requestParams = new RequestParams();
        requestParams.setBankName(bankName);     // Set the selected bank name
        requestParams.setStateName(stateName);    // Set the selected state name
        requestParams.setDistrictName(districtName); // Set the selected district name
        requestParams.setCityName(cityName);     // Set the selected city name
        requestParams.setBranchName(branchName);   // Set the selected branch name
        String url = "https://mbank.example/api/getIfscCode_MOB";
        httpRequestTask = new ServerRequestTask(_context, response, url, "getIfscCode_MOB", requestParams);
        httpRequestTask.execute();
    }

    /**
     * Requests a list of cities from the server based on the selected bank, state, and district.
     * <p>
     * This method fetches the city list associated with the selected bank, state, and district by making
     * an API call to the server. The result is processed in the {@link #response} callback.
     * </p>
     */
    private void fetchCityList()
    {
        DialogHelper.showProgress(_context);
        RequestParams requestParams = new RequestParams();
        requestParams.setBankName(bankName);    // Set the selected bank name
        requestParams.setStateName(stateName);   // Set the selected state name
        requestParams.setDistrictName(districtName); // Set the selected district name
        String url = "https://mbank.example/api/getCityList_MOB";
        httpRequestTask = new ServerRequestTask(_context, response, url, "getCityList_MOB", requestParams);
        httpRequestTask.execute();
    }

    // Reloads the beneficiary list when the network changes
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

            if (isConnected)
            { // You are connected to the Internet
                DialogHelper.dismissAlert();
                fetchAllBeneficiaries(userKey);
            }
            else
            { // You are not connected to the Internet

                String networkMessage = getString(R.string.netconnect);
                DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, networkMessage, "INTERNET");
            }
        }
    };

    /**
     * Sends an OTP request to the server for verification.
     * <p>
     * This method sends the user's account number, user key, and other relevant details to the server
     * to initiate OTP sending. The result is processed in the {@link #response} callback.
     * </p>
     */
    private void sendOtpToUser()
    {
        if (networkChecker.getConnectionState(_context) == 0)  // Check if there is an internet connection
        {
            RequestParams params = new RequestParams();
            params.setUserAccountNumber(fullAccountNumber);  // Set the user's account number
            otpEdit.setText("");  // Clear the OTP input field
            params.setUserKey(userKey);  // Set the user key
            DialogHelper.showProgress(_context);  // Show progress dialog
            params.setCustomerNumber(customerNumber);  // Set customer number
            params.setOtpRequestTime(DateUtil.currentTimestamp());  // Set the OTP request time

            // Set the OTP mode based on the current mode (delete or approve)
            params.setOtpType(mode.equalsIgnoreCase("delete") ? "BENEFICIARYDELETE" : "BENEFICIARYAPPROVE");
            String url = "https://mbank.example/api/sendOTPServer_MOB";  // API endpoint for sending OTP to the server
            httpRequestTask = new ServerRequestTask(_context, response, url, "sendOTPServer_MOB", params);  // Create a new task for the API call
            httpRequestTask.execute();  // Execute the API call
        }
        else
        {
            // No internet connection, show network error message
            String networkMessage = getString(R.string.netconnect);
            DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, networkMessage, "INTERNET");
        }
    }

    /**
     * Verifies the OTP entered by the user with the server.
     * <p>
     * This method sends the OTP entered by the user along with other details to the server for verification.
     * The result is processed in the {@link #response} callback.
     * </p>
     */
    private void verifyOtp()
    {
        if (networkChecker.getConnectionState(_context) == 0)  // Check if there is an internet connection
        {
            if (attemptCount < 3)  // Check if the OTP attempt count is within the allowed limit
            {
                otpText = otpEdit.getText().toString().trim();  // Get the OTP entered by the user
                if (otpText.isEmpty())  // Validate OTP input
                {
                    InputValidator.highlightField(otpEdit, _context);
                    otpEdit.setError(getString(R.string.err_msg_otp));  // Set error message for empty OTP
                }
                else
                {
                    if (otpText.length() >= 6)  // Check if OTP length is valid (at least 6 digits)
                    {
                        RequestParams params = new RequestParams();
                        params.setUserAccountNumber(fullAccountNumber);  // Set the user's account number
                        params.setUserKey(userKey);  // Set the user key
                        DialogHelper.showProgress(_context);  // Show a progress dialog while the request is being processed
                        params.setOtp(otpText);  // Set the OTP entered by the user
                        params.setOtpType("OTHER");  // Set OTP mode as "OTHER"
                        params.setCustomerNumber(customerNumber);  // Set the customer number
                        params.setOtpRequestTime(otpTime);  // Set the OTP request time received from the server
                        String url = "https://mbank.example/api/verifyOTP_MOB";  // API endpoint for verifying OTP
                        httpRequestTask = new ServerRequestTask(_context, response, url, "verifyOTP_MOB", params);  // Create a new task for the API call
                        httpRequestTask.execute();  // Execute the API call
                    }
                    else
                    {
                        InputValidator.highlightField(otpEdit, _context);
                        otpEdit.setError(getString(R.string.err_msg_otpdigit));  // Set error message for invalid OTP length
                    }
                }
            }
            else
            {
                // Show error message after 3 failed attempts
                String attemptMessage = getString(R.string.err_otp_attemt);
                DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, attemptMessage, "OTP");
            }
        }
        else
        {
            // Show network error message if there is no internet connection
            String networkMessage = getString(R.string.netconnect);
            DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, networkMessage, "INTERNET");
        }
    }

    /**
     * Show add beneficiary screen
     */
    private void showConfirmStep()
    {
        step = "second";
        mode = "add";
        beneficiaryListLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);
        sessionHelper.applyButtonColor(addButton, themeColor);
        mainLayout.setVisibility(View.VISIBLE);
    }

    private void handleBack()
    {
        if (yourCountDownTimer != null)
        {
            yourCountDownTimer.cancel();
        }
        sessionHelper.hideKeyboard(_context);
        if (step.equalsIgnoreCase("second"))
        {
            step = "first";
            beneficiaryListLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            otpLayout.setVisibility(View.GONE);
            tpinLayout.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
        }
        else
        {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Reset the views
     */

    private void resetForm()
    {
        nameEdit.getText().clear();
        accountEdit.getText().clear();
        confirmAccountEdit.getText().clear();
        ifscEdit.getText().clear();
        transferLimitEdit.getText().clear();
        bankDisplay.setText(getString(R.string.select1));
        stateDisplay.setText(getString(R.string.select1));
        cityDisplay.setText(getString(R.string.select1));
        branchDisplay.setText(getString(R.string.select1));
        districtDisplay.setText(getString(R.string.select1));
    }

    /**
     * Validates user input and displays confirmation if all fields are valid.
     * <p>
     * This method validates the fields for beneficiary name, account number, confirmation of account number,
     * transfer limit, and IFSC code. If all validations pass, it displays the confirmation layout with entered details.
     * </p>
     */
    private void validateAndConfirm()
    {
        if (networkChecker.getConnectionState(_context) == 0)  // Check if there is a network connection
        {
            if (InputValidator.validateName(nameEdit, _context, coordinatorLayout))  // Validate beneficiary name
            {
                if (InputValidator.validateAccountNumber(accountEdit, _context, coordinatorLayout))  // Validate account number
                {
                    if (InputValidator.validateConfirmAccount(accountEdit, confirmAccountEdit, _context, coordinatorLayout))  // Validate confirmation of account number
                    {
                        if (InputValidator.validateTransferLimit(transferLimitEdit, _context, coordinatorLayout))  // Validate transfer limit
                        {
                            if (InputValidator.validateIfsc(ifscEdit, _context, coordinatorLayout))  // Validate IFSC format
                            {
                                if (InputValidator.validateIfscPrefix(ifscEdit.getText().toString().substring(0, 4), ifscEdit, _context, coordinatorLayout))  // Validate IFSC prefix
                                {

                                    beneficiaryName = nameEdit.getText().toString().trim();  // Get beneficiary name
                                    accountNumber = accountEdit.getText().toString().trim();  // Get account number
                                    transferLimit = transferLimitEdit.getText().toString().trim();  // Get transfer limit
                                    ifscCode = ifscEdit.getText().toString().trim().toUpperCase();  // Get IFSC code

                                    confirmNameText.setText(beneficiaryName);  // Display beneficiary name in confirmation layout
                                    confirmAccountText.setText(accountNumber);  // Display account number in confirmation layout
                                    confirmLimitText.setText(transferLimit);  // Display transfer limit in confirmation layout
                                    confirmIfscText.setText(ifscCode);  // Display IFSC code in confirmation layout

                                    addLayout.setVisibility(View.GONE);  // Hide the add layout
                                    confirmLayout.setVisibility(View.VISIBLE);  // Show the confirmation layout
                                    mainLayout.setVisibility(View.VISIBLE);  // Show the main layout
                                    sessionHelper.hideKeyboard(_context);

                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            String networkMessage = getString(R.string.netconnect);
            DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, networkMessage, "INTERNET");  // Show error message
        }
    }

    private void validateAndLookup()
    {
        if (networkChecker.getConnectionState(_context) == 0)
        {
            if (InputValidator.validateName(nameEdit, _context, coordinatorLayout))
            {
                if (InputValidator.validateAccountNumber(accountEdit, _context, coordinatorLayout))
                {
                    if (InputValidator.validateConfirmAccount(accountEdit, confirmAccountEdit, _context, coordinatorLayout))
                    {
                        if (InputValidator.validateTransferLimit(transferLimitEdit, _context, coordinatorLayout))
                        {
                            if (InputValidator.validateIfsc(ifscEdit, _context, coordinatorLayout))
                            {
                                if (InputValidator.validateIfscPrefix(ifscEdit.getText().toString().substring(0, 4), ifscEdit, _context, coordinatorLayout))
                                {
                                    beneficiaryName = nameEdit.getText().toString().trim();  // Get beneficiary name
                                    accountNumber = accountEdit.getText().toString().trim();  // Get account number
                                    transferLimit = transferLimitEdit.getText().toString().trim();  // Get transfer limit
                                    ifscCode = ifscEdit.getText().toString().trim().toUpperCase();  // Get IFSC code
                                    lookupBeneficiary();
                                    sessionHelper.hideKeyboard(_context);
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            String networkMessage = getString(R.string.netconnect);
            DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, networkMessage, "INTERNET");
        }
    }

    /**
     * Queries the server for the branch details of the entered IFSC code.
     * <p>
     * This method checks the network connection, validates the IFSC code input, and then sends a request
     * to the server using the `RequestParams` object.
     * </p>
     */
    private void queryIfscBranch()
    {
        if (networkChecker.getConnectionState(_context) == 0)  // Check network connectivity
        {
            // Validate the IFSC code input
            if (InputValidator.validateIfsc(ifscEdit, _context, coordinatorLayout))
            {
                String ifscAPIRequest = ifscEdit.getText().toString();  // Get IFSC code input
                sessionHelper.hideKeyboard(_context);
                step = "first";

                RequestParams params = new RequestParams();  // Create parameters object for server request
                params.setIfscCode(ifscAPIRequest);  // Set IFSC code to request
                DialogHelper.showProgress(_context);  // Show loading dialog
                String url = "https://mbank.example/api/queryForIFSCBranchDetails_MOB";  // Server URL
                httpRequestTask = new ServerRequestTask(_context, response, url, "queryForIFSCBranchDetails_MOB", params);
                httpRequestTask.execute();  // Execute the request asynchronously
            }
        }
        else
        {
            // No internet connection
            String networkMessage = getString(R.string.netconnect);
            DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, networkMessage, "INTERNET");  // Show error message
        }
    }

    /**
     * Shows a dialog with a list of items for the picker type provided.
     * <p>
     * This method dynamically inflates a dialog view, configures a RecyclerView with
     * the given items, and displays a list to the user based on the selected picker type
     * (Bank, State, District, City, Branch). The method also handles the search functionality
     * and filtering of the list based on the provided search query.
     * </p>
     *
     * @param pickerList The list of items to display in the picker dialog.
     * @param pickerType The type of picker (Bank, State, District, City, Branch).
     * @param mContext   The context used to inflate the view and show the dialog.
     */
    private void showPickerDialog(ArrayList<Beneficiary> pickerList, String pickerType, Context mContext)
    {
        if (pickerList != null && pickerList.size() > 0)
        {
            // Inflate the custom layout for the dialog
            final View v = View.inflate(mContext, R.layout.frag_bank_ifsc_fetch, null);
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);

            // Set the custom view for the dialog
            dialogBuilder.setView(v);
            dialogBuilder.setCancelable(true); // Set cancelable to true
            RecyclerView mPickerList = (RecyclerView) v.findViewById(R.id.recycler_bank);
            final TextView currencySearch = v.findViewById(R.id.edt_search_contact);
            TextView textSelect = v.findViewById(R.id.text_select);
            textSelect.setText("Select " + pickerType); // Set the title based on the picker type
            // Initialize RecyclerView and set up the layout manager and adapter
            mPickerList.setLayoutManager(layoutManager = new LinearLayoutManager(mContext));
            mPickerList.setHasFixedSize(true);
            mPickerList.setAdapter(pickerAdapter = new ItemListAdapter(pickerList, pickListener, pickerType));

            // Close dialog button
            ImageView mImgClose = (ImageView) v.findViewById(R.id.img_close);
            // Clear search text button
            final ImageView imgClearIIn = (ImageView) v.findViewById(R.id.img_clear_edt);
            imgClearIIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currencySearch.setText(""); // Clear the search text
                }
            });

            // TextWatcher to handle real-time filtering of the list based on user input
            currencySearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().trim().length() > 0) {
                        imgClearIIn.setVisibility(View.VISIBLE); // Show clear button when there is text
                    } else {
                        imgClearIIn.setVisibility(View.GONE); // Hide clear button when no text
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    filterPicker(s.toString(), pickerName); // Filter the list based on the input
                }
            });

            // Set the listener for closing the dialog
            mImgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alartDialog != null && alartDialog.isShowing()) {
                        alartDialog.dismiss(); // Dismiss the dialog
                        alartDialog.cancel(); // Cancel the dialog
                    }
                }
            });

            // Close the dialog if it's already open
            if (alartDialog != null && alartDialog.isShowing()) {
                alartDialog.dismiss();
                alartDialog.cancel();
            }

            // Show the dialog if the fragment is attached to an activity
            if (getActivity() != null) {
                alartDialog = dialogBuilder.create();
                alartDialog.show();
            }
        } else {
            // If the picker list is empty, show a toast message
            Toast.makeText(_context, "Please Select All Fields", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Displays a result message in a custom dialog based on the action type.
     * <p>
     * This method uses the provided action type (e.g., adding, editing, deleting, approving a beneficiary)
     * and the result message to display a dialog with appropriate text. The method also
     * handles the display of an OK button to dismiss the dialog and proceed with additional actions.
     * </p>
     *
     * @param mContext The context used to inflate the dialog view.
     * @param action   The action type that determines the type of message (e.g., add, edit, delete, approve).
     * @param result   The result message from the server.
     */
    private void showSuccessDialog(Context mContext, final String action, String result)
    {

        View alertViewer = View.inflate(mContext, R.layout.alert_custom_beneficiary_response, null);
        AlertDialog.Builder viewBuilder = new AlertDialog.Builder(mContext);
        viewBuilder.setView(alertViewer);
        viewBuilder.setCancelable(false);

        TextView succesMesage = alertViewer.findViewById(R.id.text_succesmsg);
        String displayMessage = "";
        if (action.equalsIgnoreCase("addInterBankBeneficiary_MOB"))
        {
            displayMessage = getString(R.string.suc_add1);
        }
        else if (action.equalsIgnoreCase("deleteInterBankBeneficiary_MOB"))
        {
            displayMessage = getString(R.string.suc_delete);
        }
        else if (action.equalsIgnoreCase("approveInterBankBeneficiary_MOB"))
        {
            String status = UiHelper.getResponseStatus(mContext, result, ":");
            displayMessage = status;
            if (status.equalsIgnoreCase("SUCCESS"))
            {
                int msgResId;
                if (bankCode.equalsIgnoreCase("KVGB"))
                {
                    msgResId = R.string.suc_approve_kvgb;
                }
                else if (bankCode.equalsIgnoreCase("MGB")||bankCode.equalsIgnoreCase("APGB")||bankCode.equalsIgnoreCase("FNCB"))
                {
                    msgResId = R.string.suc_approve_mgb;
                }
                else if (bankCode.equalsIgnoreCase("SRGB"))
                {
                    msgResId = R.string.suc_approve_1;
                }
                else if (bankCode.equalsIgnoreCase("MUCB") ||bankCode.equalsIgnoreCase("MCAB") ||bankCode.equalsIgnoreCase("CRGB") || bankCode.equalsIgnoreCase("KTCB") || bankCode.equalsIgnoreCase("MZRB"))
                {
                    msgResId = R.string.suc_approve_srgb;
                }
                else if (bankCode.equalsIgnoreCase("MGB") || bankCode.equalsIgnoreCase("RMGB"))
                {
                    msgResId = R.string.suc_approve_rmgbb;
                }
                else if (bankCode.equalsIgnoreCase("GSCB"))
                {
                    msgResId = R.string.suc_approve_two_hours;
                }

                else
                {
                    msgResId = R.string.suc_approve_ajmsb;
                }
                displayMessage = getString(msgResId);
            }
        }
        else
        {
            displayMessage = getString(R.string.suc_edit);
        }
        succesMesage.setText(displayMessage);
        Button okBtn = alertViewer.findViewById(R.id.btn_success_);
        sessionHelper.applyButtonColor(okBtn, themeColor);
        okBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (alartDialog != null && alartDialog.isShowing())
                {
                    alartDialog.dismiss();
                    alartDialog.cancel();
                    fetchAllBeneficiaries(userKey);

                    if (action.equalsIgnoreCase("addInterBankBeneficiary_MOB"))
                    {
                        if (bankCode.equalsIgnoreCase("AJMSB") || bankCode.equalsIgnoreCase("CEDGE1"))
                        {
                            step = "second";
                            otpEdit.getText().clear();
                            approvalAccount = accountNumber;
                            approvalName = beneficiaryName;
                            approvalLimit = transferLimit;
                            approvalIfsc = ifscCode;
                            beneficiaryListLayout.setVisibility(View.VISIBLE);
                            otpLayout.setVisibility(View.GONE);
                            addLayout.setVisibility(View.GONE);
                            confirmLayout.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.GONE);
                            resetForm();
                            sendOtpToUser();
                        }
                        else
                        {
                            beneficiaryListLayout.setVisibility(View.VISIBLE);
                            otpLayout.setVisibility(View.GONE);
                            addLayout.setVisibility(View.GONE);
                            confirmLayout.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.GONE);
                            resetForm();
                        }
                    }
                    else if (action.equalsIgnoreCase("modifyInterBankBeneficiary_MOB"))
                    {
                        beneficiaryListLayout.setVisibility(View.VISIBLE);
                        editLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.GONE);
                    }
                    else if (action.equalsIgnoreCase("approveInterBankBeneficiary_MOB"))
                    {
                        otpLayout.setVisibility(View.GONE);
                        beneficiaryListLayout.setVisibility(View.VISIBLE);
                        tpinLayout.setVisibility(View.GONE);
                    }
                    else if (action.equalsIgnoreCase("deleteInterBankBeneficiary_MOB"))
                    {
                        otpLayout.setVisibility(View.GONE);
                        beneficiaryListLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        if (alartDialog != null && alartDialog.isShowing())
        {
            alartDialog.dismiss();
            alartDialog.cancel();
        }
        if (getActivity() != null)
        {
            alartDialog = viewBuilder.create();
            alartDialog.show();
        }

    }

    /**
     * Executes a server request for beneficiary lookup using the entered account and beneficiary details.
     */
    private void lookupBeneficiary()
    {
        if (networkChecker.getConnectionState(_context) == 0) // Check network connectivity
        {
            // Retrieve user inputs
            beneficiaryName = nameEdit.getText().toString().trim();
            accountNumber = accountEdit.getText().toString().trim();
            transferLimit = transferLimitEdit.getText().toString().trim();
            ifscCode = ifscEdit.getText().toString().trim().toUpperCase();

            // Show loading screen
            DialogHelper.showProgress(_context);
            confirmButton.setEnabled(false);
            sessionHelper.hideKeyboard(_context);

            // Prepare request parameters
            RequestParams params = new RequestParams();
            params.setUserKey(userKey);                   // User key
            params.setAccountNumber(accountNumber);             // Beneficiary account number
            params.setTransferLimit(transferLimit);             // Transfer limit amount
            params.setBeneficiaryName(beneficiaryName);           // Beneficiary name
            params.setIfscCode(ifscCode);                  // IFSC code of the bank branch
            params.setRemitterName(fullName);                  // Full name of the user
            params.setAtmCardId(atmCardId);                 // ATM card ID

            // API endpoint
            String url = AppConstants.BENE_LOOKUP_URL;

            // Create and execute the request task
            httpRequestTask = new ServerRequestTask(_context, response, url, "getBeneLookup", params);
            httpRequestTask.execute();
        }
        else
        {
            // Show alert if no network connection
            String networkMessage = getString(R.string.netconnect);
            DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, networkMessage, "INTERNET");
        }
    }


    /**
     * Sends a request to the server to add a new beneficiary with the entered details.
     */
    private void addBeneficiary()
    {
        if (networkChecker.getConnectionState(_context) == 0)
        {
            // Retrieve user input from fields
            beneficiaryName = nameEdit.getText().toString().trim();
            accountNumber = accountEdit.getText().toString().trim();
            transferLimit = transferLimitEdit.getText().toString().trim();
            ifscCode = ifscEdit.getText().toString().trim().toUpperCase();

            // Show dialogs and disable button
            DialogHelper.showProgress(_context);
            confirmButton.setEnabled(false);
            sessionHelper.hideKeyboard(_context);

            // Prepare API request parameters
            RequestParams params = new RequestParams();
            params.setUserKey(userKey);                 // User key
            params.setAccountNumber(accountNumber);           // Account number
            params.setTransferLimit(transferLimit);           // Transfer limit
            params.setBeneficiaryName(beneficiaryName);         // Beneficiary name
            params.setIfscCode(ifscCode);                // IFSC code
            String url = "https://mbank.example/api/addInterBankBeneficiary_MOB"; // API endpoint

            // Initialize server request task
            httpRequestTask = new ServerRequestTask(_context, response, url, "addInterBankBeneficiary_MOB", params);
            httpRequestTask.execute(); // Execute network call
        }
        else
        {
            // Show alert for no internet connection
            String message = getString(R.string.netconnect);
            DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, message, "INTERNET");
        }
    }


    /**
     * Sends a request to the server to modify an existing interbank beneficiary.
     * This method validates input fields, checks network connectivity,
     * and submits the updated beneficiary details to the server.
     */
    private void modifyBeneficiary()
    {
        // Check for internet connectivity
        if (networkChecker.getConnectionState(_context) == 0)
        {
            // Validate name input
            if (InputValidator.validateName(nameDisplayEdit, _context, coordinatorLayout))
            {
                // Validate transfer limit input
                if (InputValidator.validateTransferLimit(transferLimitDisplay, _context, coordinatorLayout))
                {
                    // Extract updated values from UI fields
                    String transfer = transferLimitDisplay.getText().toString().trim();    // New transfer limit
                    String displayName = nameDisplayEdit.getText().toString().trim();      // New beneficiary name

                    // Show progress dialog
                    DialogHelper.showProgress(_context);
                    editButton.setEnabled(false);                                 // Disable submit button to prevent multiple clicks
                    sessionHelper.hideKeyboard(_context);

                    // Retrieve account number from UI
                    accountNumber = accountDisplay.getText().toString().trim();

                    // Prepare request parameters to send to server
                    RequestParams params = new RequestParams();
                    params.setUserKey(userKey);               // User key
                    params.setAccountNumber(accountNumber);         // Account number (non-editable)
                    params.setTransferLimit(transfer);              // Updated transfer limit
                    params.setBeneficiaryName(displayName);           // Updated beneficiary name
                    params.setIfscCode(editIfscCode);          // IFSC code of the beneficiary being edited

                    // API endpoint for modifying interbank beneficiary
                    String url = "https://mbank.example/api/modifyInterBankBeneficiary_MOB";

                    // Create and execute the server request
                    httpRequestTask = new ServerRequestTask(_context, response, url, "modifyInterBankBeneficiary_MOB", params);
                    httpRequestTask.execute();
                }
            }
        }
        else
        {
            // Show alert if network is not available
            String message = getString(R.string.netconnect);
            DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, message, "INTERNET");
        }
    }


    /**
     * Sends a request to the server to approve a beneficiary.
     * <p>
     * This method checks the network connection, retrieves beneficiary details,
     * and sends an API request to approve the beneficiary. It also shows the
     * loading dialog and disables the OTP submit button.
     * </p>
     */
    private void approveBeneficiary()
    {
        if (networkChecker.getConnectionState(_context) == 0)
        {
            DialogHelper.showProgress(_context);
            otpRegisterButton.setEnabled(false);
            sessionHelper.hideKeyboard(_context);

            RequestParams params = new RequestParams();
            params.setUserKey(userKey);
            params.setAccountNumber(approvalAccount);
            params.setTransferLimit(approvalLimit);
            params.setBeneficiaryName(approvalName);
            params.setIfscCode(approvalIfsc);

            String url = "https://mbank.example/api/approveInterBankBeneficiary_MOB";
            httpRequestTask = new ServerRequestTask(_context, response, url, "approveInterBankBeneficiary_MOB", params);
            httpRequestTask.execute();
        }
        else
        {
            String networkMessage = getString(R.string.netconnect);
            DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, networkMessage, "INTERNET");
        }
    }

    /**
     * Checks the TPIN entered by the user.
     * <p>
     * This method validates the entered TPIN, checks the network connection, and sends a request
     * to the server for TPIN verification.
     * </p>
     */
    private void checkTpinNew()
    {
        // Proceed only if network connection is available
        if (networkChecker.getConnectionState(_context) == 0)
        {
            // Validate TPIN input
            if (InputValidator.validateTpin(tpinEdit, _context, coordinatorLayout))
            {
                String tpin = tpinEdit.getText().toString().trim();

                // Disable the submit button to prevent multiple submissions
                tpinSubmitButton.setEnabled(false);

                // Show loading dialog
                DialogHelper.showProgress(_context);
                sessionHelper.hideKeyboard(_context);

                // Prepare request parameters
                RequestParams params = new RequestParams();
                params.setUserKey(userKey);           // User key
                params.setTpin(tpin);              // Entered TPIN
                params.setTpinPurpose("Transaction");     // Reference for transaction purpose

                // API endpoint
                String url = "https://mbank.example/api/check_TPIN_NEW_MOB";

                // Execute server request task
                httpRequestTask = new ServerRequestTask(_context, response, url, "check_TPIN_NEW_MOB", params);
                httpRequestTask.execute();
            }
        }
        else
        {
            // Show alert if no network connection
            String message = getString(R.string.netconnect);
            DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, message, "INTERNET");
        }
    }

    /**
     * Sends a request to delete a beneficiary.
     * <p>
     * This method checks the network connection, provides feedback to the user, and sends a request
     * to delete the selected beneficiary.
     * </p>
     */
    private void deleteBeneficiary()
    {
        if (networkChecker.getConnectionState(_context) == 0)  // Check network connectivity
        {
            DialogHelper.showProgress(_context);  // Show loading dialog
            otpRegisterButton.setEnabled(false);  // Disable the OTP submit button to prevent multiple submissions
            sessionHelper.hideKeyboard(_context);

            String url = "https://mbank.example/api/deleteInterBankBeneficiary_MOB";  // API endpoint to delete beneficiary
            httpRequestTask = new ServerRequestTask(_context, response, url, "deleteInterBankBeneficiary_MOB", selectedBeneficiary);  // Create a new server request task
            httpRequestTask.execute();  // Execute the task
        }
        else
        {
            // No internet connection, show network error message
            String networkMessage = getString(R.string.netconnect);  // Retrieve network error message
            DialogHelper.showAlert(responseAlert, sessionHelper, themeColor, _context, networkMessage, "INTERNET");
        }
    }


    /**
     * Fetches the list of beneficiaries from the server for the given user key.
     */
    private void fetchAllBeneficiaries(String importId)
    {
        DialogHelper.showProgress(_context);
        RequestParams params = new RequestParams();
        params.setUserKey(importId);  // Set user key in the request parameters
        String url = "https://mbank.example/api/getAllInterBankBeneficiary_MOB";
        httpRequestTask = new ServerRequestTask(_context, response, url, "getAllInterBankBeneficiary_MOB", params);
        httpRequestTask.execute();
    }

    private final BeneficiaryActionListener beneficaialListener = new BeneficiaryActionListener()
    {

        @Override
        public void onApprove(RequestParams reqObj)
        {
            step = "second";
            mode = "approve";
            otpEdit.getText().clear();
            approvalAccount = reqObj.getAccountNumber();
            approvalName = reqObj.getBeneficiaryName();
            approvalLimit = reqObj.getTransferLimit();
            approvalIfsc = reqObj.getIfscCode();
            otpLayout.setVisibility(View.VISIBLE);
            beneficiaryListLayout.setVisibility(View.GONE);
            sendOtpToUser();
        }

        @Override
        public void onEdit(RequestParams reqObj)
        {
            step = "second";
            mode = "edit";
            beneficiaryListLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            editIfscCode = reqObj.getIfscCode();
            nameDisplayEdit.setText(reqObj.getBeneficiaryName());
            accountDisplay.setText(reqObj.getAccountNumber());
            transferLimitDisplay.setText(reqObj.getTransferLimit());
            statusDisplay.setText(reqObj.getStatus());
            beneficiaryListLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDelete(RequestParams reqObj)
        {
            step = "second";
            mode = "delete";
            RequestParams parameter = new RequestParams();
            parameter.setUserKey(userKey);
            parameter.setAccountNumber(reqObj.getAccountNumber());
            parameter.setTransferLimit(reqObj.getTransferLimit());
            parameter.setBeneficiaryName(reqObj.getBeneficiaryName());
            parameter.setIfscCode(reqObj.getIfscCode());
            selectedBeneficiary = parameter;
            DialogHelper.showConfirm(responseAlert, sessionHelper, themeColor, _context, "DELETE");
        }

    };

    @Override
    public void onDestroy()
    {
        if (yourCountDownTimer != null)
        {
            yourCountDownTimer.cancel();
        }
        if (alartDialog != null && alartDialog.isShowing())
        {
            alartDialog.dismiss();
            alartDialog.cancel();
        }
        DialogHelper.dismissProgress();
        DialogHelper.dismissAlert();
        if (broadcastReceiver != null)
        {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (otpBroadCast != null) {
            LocalBroadcastManager.getInstance(_context).unregisterReceiver(otpBroadCast);
        }
    }

    @Override
    public void onResume()
    {
        LocalBroadcastManager.getInstance(_context).registerReceiver(otpBroadCast, new IntentFilter("otp"));
        super.onResume();
    }

    private final BroadcastReceiver otpBroadCast = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            Objects.requireNonNull(action);
            if (action.equalsIgnoreCase("otp"))
            {
                String message = intent.getStringExtra("message");
                otpEdit.setText(message);
            }
        }
    };
}
