/*
 * Runs a six-step registration form inside one activity: a tier choice, then personal, contact,
 * scheme, nominee and bank sections, with only one section visible at a time. onCreate reads a
 * user-details JSON string and a partly built NpsRegisterRequest from the launching intent. It
 * fills label-to-code maps from that JSON, wires each section's dropdowns, watchers and date
 * pickers, and starts an encrypted request for the scheme list. Next calls saveStepData for the
 * current step, which checks the visible section and copies its values into the shared request,
 * turning dropdown labels back into codes through the maps. Only when that succeeds does
 * currentStep advance and showStep swap the visible section. Typing a six-character pincode sends
 * a second encrypted request that fills city and state, or falls back to the state list from the
 * user-details JSON.
 */
package com.altetix.cedge.cedge.national_pension_scheme;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputEditText;
import com.altetix.cscb.cscb.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import unnamed.ActivityNpsUserDetailBinding;
import retrofit2.Call;
import unnamed.ApiCallback;
import retrofit2.Response;
import unnamed.ApiService3;
import unnamed.AlertDialogHelper;
import unnamed.AppPreferences;
import unnamed.AuthHeaderBuilder;
import unnamed.CryptoHelper;
import com.google.gson.Gson;
import unnamed.NomineeDetailsBinding;
import unnamed.NpsRegisterRequest;
import unnamed.PincodeResponse;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import unnamed.UiHelper;

/**
 * Form state lives in fields that every step shares. currentStep selects the visible section,
 * autoChoiceFlag records which tier button was pressed, and each map turns a label shown in a
 * dropdown back into the code stored in npsRequest.
 */
public class NPSUserDetailActivity extends AppCompatActivity {

    /**
     * 0 => tier
     * 1 => Personal
     * 2 => Contact
     * 3 => Scheme
     * 4 => Nominee
     * 5 => Bank
     */
    private int currentStep = 0;

    /**
     * Stays null until the fetchSchemeList response is decoded. onCreate therefore passes an empty
     * list in its place, and the callback installs the real list later.
     */
    List<String> schemeList;
    /**
     * Holds "N" or "Y" and is set only by the tier buttons. saveStepData copies it into the
     * personal, scheme and nominee data. setupSchemeDetailsSection reads it during onCreate, while
     * it still holds "N".
     */
    private String autoChoiceFlag = "N";
    /**
     * Each map is filled by extractKeyList from one object in the user-details JSON. Its keys are
     * the labels listed in a dropdown and its values are the codes saveStepData stores. A label
     * missing from the map, such as the "No DATA Found" placeholder, yields a null code.
     */
    private Map<String, String> maritalStatusMap = new HashMap<>();
    private Map<String, String> genderMap = new HashMap<>();
    private Map<String, String> occupationMap = new HashMap<>();
    private Map<String, String> titleMap = new HashMap<>();
    private Map<String, String> stateMap = new HashMap<>();
    private Map<String, String> nomineeRelationMap = new HashMap<>();
    private Map<String, String> pranDisplayNameMap = new HashMap<>();
    private Map<String, String> autoChoiceSchemeMap = new HashMap<>();
    private Map<String, String> schemeListMap = new HashMap<>();
    /**
     * Filled from the "customerDetails" object. Personal-section prefill reads accountHolderName,
     * gender and dateOfBirth from it, and prefillBankDetails reads branch_name.
     */
    private Map<String, String> userDetailsMap = new HashMap<>();
    private Context context;
    /**
     * The nominee count dropdown shows these three strings in this order. onNomineeCountSelected
     * relies on positions 0, 1 and 2 matching counts 1, 2 and 3.
     */
    List<String> nomineeCountOptions = Arrays.asList("1", "2", "3");
    private ActivityResultLauncher<String> photoPickerLauncher;
    private Uri imageUri;
    /**
     * Both network callbacks overwrite this field, the scheme-list one and the pincode one. It
     * therefore holds whichever decrypted response arrived last.
     */
    private String decryptedPincodeJson;
    private String userDetailsJson;
    /**
     * onCreate replaces this instance with the one from the launching intent. getSerializableExtra
     * returns null when the extra is absent, so the intent must carry "npsRegisterRequest" before
     * any step is saved.
     */
    private NpsRegisterRequest npsRequest = new NpsRegisterRequest();
    private CryptoHelper cryptoHelper = new CryptoHelper();

    /**
     * The view argument is ignored. This helper exists so a tap can open the suggestion list even
     * when the field holds text that would otherwise filter the list.
     */
    private static void showDropDown(AutoCompleteTextView autoCompleteTextView, View view) {
        autoCompleteTextView.showDropDown();
    }

    /**
     * Empty, non-numeric, decimal or out-of-int-range text all give 0. For example "" gives 0,
     * "40" gives 40 and "4.5" gives 0. Callers use this for shares and counts, so a blank share
     * adds nothing to a total.
     */
    private int parseIntOrZero(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0; // default fallback
        }
    }

    private ActivityNpsUserDetailBinding binding;
    private Animation slideInLeftAnim, slideInRightAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before anything else, because every setup method below depends on
        // userDetailsJson.
        userDetailsJson = getIntent().getStringExtra("userDetailsResponse");
        npsRequest = (NpsRegisterRequest) getIntent().getSerializableExtra("npsRegisterRequest");
        context = this;
        binding = ActivityNpsUserDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // customerDetails is loaded first so setupPersonalSection and prefillBankDetails can find
        // it. The returned label list is not needed here.
        extractKeyList(userDetailsJson, "customerDetails", userDetailsMap);

        // photo picker launcher for Uri image
        photoPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                uri -> {
                    // GetContent delivers a null uri when the picker is cancelled, and
                    // onPhotoPicked handles that case.
                    onPhotoPicked(uri);
                }
        );

        // --- Animations ---
        slideInLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        // Both animations must be loaded before any showStep call for steps 1 to 5, because those
        // steps start them.
        slideInRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);

        // Initially show only first section
        showStep("next");

        // At step 0 showStep hides the bottom bar, so leaving the tier section depends on the tier
        // buttons wired in setupSchemeListeners, not on Next.
        setupNavigationListeners();
        // The request is asynchronous. The setupSchemeDetailsSection call below normally runs
        // before any response, which is why it receives an empty list when schemeList is still
        // null.
        fetchSchemeList();

        setupSchemeListeners();
        // Each call parses userDetailsJson again. If a key is missing or the JSON is malformed,
        // the map is left unchanged and the dropdown gets a single "No DATA Found" entry.
        List<String> martialList = extractKeyList(userDetailsJson, "martialList", maritalStatusMap);
        List<String> occupationList = extractKeyList(userDetailsJson, "occupationList", occupationMap);
        List<String> genderList = extractKeyList(userDetailsJson, "genderList", genderMap);
        List<String> titleList = extractKeyList(userDetailsJson, "titleList", titleMap);
        List<String> pranDisplayNameList = extractKeyList(userDetailsJson, "pranCardDisplayNameNpsList", pranDisplayNameMap);
        setupPersonalSection(martialList, occupationList, genderList, titleList, pranDisplayNameList);

        List<String> stateList = extractKeyList(userDetailsJson, "stateList", stateMap);
        setupPincodeWatcher(stateList);
        List<String> autoChoiceSchemeList = extractKeyList(userDetailsJson, "autoChoiceNpsSchemeList", autoChoiceSchemeMap);
        setupSchemeDetailsSection(schemeList != null ? schemeList : new ArrayList<>(), autoChoiceSchemeList);
        List<String> nomineeRelationList = extractKeyList(userDetailsJson, "nomineeRelationList", nomineeRelationMap);
        // All three nominee rows share one relation list and nomineeRelationMap.
        setupNomineeSection(nomineeRelationList, nomineeCountOptions);
        setupBankSection();
        // The toolbar's back arrow behaves like the system back action. Nothing entered so far is
        // saved.
        binding.toolbar.setNavigationOnClickListener(v -> onNavigationBack(v));

    }

    /**
     * An empty jsonKey maps the top-level object; any other key maps the nested object with that
     * name. Entries are merged into the caller's map with putAll, so repeated calls overwrite the
     * same keys rather than duplicating them. The returned labels follow HashMap key order, not
     * the order in the JSON. Any parse failure, including a null input string, returns the
     * one-item placeholder list.
     */
    private List<String> extractKeyList(String userDetailsJson, String jsonKey, Map<String, String> updatedMap) {
        try {

            JSONObject fullJson = new JSONObject(userDetailsJson);
            if (jsonKey.isEmpty()) {
                updatedMap.putAll(jsonToMap(fullJson));
            } else {
                JSONObject nestedData = fullJson.getJSONObject(jsonKey);
                updatedMap.putAll(jsonToMap(nestedData));

            }

            // The map may already hold entries from an earlier call, for example stateMap when the
            // pincode callback extracts it again. This check and the returned list cover
            // everything accumulated, not only this call's data.
            if (updatedMap.isEmpty()) {
                return Arrays.asList("No DATA Found");
            } else {
                return new ArrayList<>(updatedMap.keySet());
            }

        } catch (Exception e) {
            return Arrays.asList("No DATA Found");
        }


    }

    /**
     * The photo button launches the system content picker through photoPickerLauncher, and its
     * result reaches onPhotoPicked.
     */
    private void setupBankSection() {
        binding.bankSection.getRoot();

        // Photo Picker Button (Uri)
        binding.bankSection.photoPickerButton.setOnClickListener(this::openPhotoPicker);
        binding.bankSection.uploadButton.setOnClickListener(this::onUploadClicked);

    }

    /**
     * All four flags move together. Passing false makes a prefilled field unchangeable by touch,
     * click or focus, and passing true restores all four.
     */
    private void setViewEnabled(View view, boolean enabled) {
        view.setActivated(enabled);
        view.setEnabled(enabled);        // Disable touch
        view.setClickable(enabled);      // Disable click
        view.setFocusable(enabled);      // Disable focus
    }

    private void setupSchemeListeners() {
        binding.tierSection.autoChoiceNoButton.setOnClickListener(this::onAutoChoiceNo);
        binding.tierSection.autoChoiceYesButton.setOnClickListener(this::onAutoChoiceYes);
    }

    /**
     * onTextChanged fires on every edit, so a request goes out each time the length becomes
     * exactly 6. That covers typing the sixth character, pasting six characters, or deleting down
     * from seven. Each such edit starts a separate request.
     */
    private void setupPincodeWatcher(List<String> stateList) {
        binding.contactSection.pincodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 6) {
                    fetchStatesByPincode(s.toString());

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * setupShareRow gives each of the three rows its own date picker and watchers before the
     * dropdown adapters are attached.
     */
    private void setupNomineeSection(List<String> nomineeRelation, List<String> nomineeCountOptions) {
        setupShareRow(binding.nomineeSection.nominee1);
        setupShareRow(binding.nomineeSection.nominee2);
        setupShareRow(binding.nomineeSection.nominee3);

        setDropdownAdapter(binding.nomineeSection.nomineeCountDropdown, nomineeCountOptions);
        attachDropdownOnClick(binding.nomineeSection.nomineeCountDropdown);

        setDropdownAdapter(binding.nomineeSection.nominee1.relationDropdown, nomineeRelation);
        attachDropdownOnClick(binding.nomineeSection.nominee1.relationDropdown);
        setDropdownAdapter(binding.nomineeSection.nominee2.relationDropdown, nomineeRelation);
        attachDropdownOnClick(binding.nomineeSection.nominee2.relationDropdown);
        setDropdownAdapter(binding.nomineeSection.nominee3.relationDropdown, nomineeRelation);
        attachDropdownOnClick(binding.nomineeSection.nominee3.relationDropdown);


        // Handle listeners
        binding.nomineeSection.nomineeCountDropdown.setOnItemClickListener(this::onNomineeCountSelected);
    }

    /**
     * Each prefilled field is locked by making it non-clickable and non-focusable. A field with no
     * usable value is left editable or given its selectable list.
     */
    private void setupPersonalSection(List<String> martialList, List<String> occupationList, List<String> genderList, List<String> titleList, List<String> pranDisplayNameList) {

        // Adapters
        setDropdownAdapter(binding.personalSection.titleDropdown, titleList);
        setDropdownAdapter(binding.personalSection.maritalStatusDropdown, martialList);
        setDropdownAdapter(binding.personalSection.occupationDropdown, occupationList);
        setDropdownAdapter(binding.personalSection.pranDisplayNameDropdown, pranDisplayNameList);

        // A name counts as present only if it is non-blank after trimming. The untrimmed value is
        // what the field displays.
        if (userDetailsMap != null && userDetailsMap.containsKey("accountHolderName") && userDetailsMap.get("accountHolderName") != null && !userDetailsMap.get("accountHolderName").trim().isEmpty()) {

            binding.personalSection.accountHolderNameInput.setText(userDetailsMap.get("accountHolderName"));
            binding.personalSection.accountHolderNameInput.setClickable(false);
            binding.personalSection.accountHolderNameInput.setFocusable(false);

        } else {
            binding.personalSection.accountHolderNameInput.setClickable(true);
            binding.personalSection.accountHolderNameInput.setFocusable(true);
        }


        // customerDetails holds the gender code, so findKeyByValue maps it back to the label
        // saveStepData later looks up in genderMap. If no label has that code, the field falls
        // back to the selectable list. A locked field gets no adapter, so tapping it shows no
        // list.
        if (userDetailsMap.containsKey("gender") && userDetailsMap.get("gender") != null && !userDetailsMap.get("gender").trim().isEmpty()) {
            String gender = findKeyByValue(userDetailsMap.get("gender"), genderMap);
            if (gender != null) {
                binding.personalSection.genderDropdown.setText(gender);
                binding.personalSection.genderDropdown.setClickable(false);
                binding.personalSection.genderDropdown.setFocusable(false);
            } else {
                setDropdownAdapter(binding.personalSection.genderDropdown, genderList);
                binding.personalSection.genderDropdown.setClickable(true);
                binding.personalSection.genderDropdown.setFocusable(true);
            }
        } else {
            setDropdownAdapter(binding.personalSection.genderDropdown, genderList);
            binding.personalSection.genderDropdown.setClickable(true);
            binding.personalSection.genderDropdown.setFocusable(true);
        }
        // A prefilled birth date is shown and later saved exactly as received from
        // customerDetails, without reformatting.
        if (userDetailsMap.containsKey("dateOfBirth") && userDetailsMap.get("dateOfBirth") != null && !userDetailsMap.get("dateOfBirth").trim().isEmpty()) {
            binding.personalSection.dobInput.setText(userDetailsMap.get("dateOfBirth"));
            binding.personalSection.dobInput.setClickable(false);
            binding.personalSection.dobInput.setFocusable(false);
        } else {
            // A view keeps only one click listener. The setOnClickListener call below replaces the
            // one set here, so a tap opens the Material picker in showDobPicker.
            setDatePickerOnClick(binding.personalSection.dobInput);
            binding.personalSection.dobInput.setClickable(true);
            binding.personalSection.dobInput.setFocusable(true);
            binding.personalSection.dobInput.setOnClickListener(this::showDobPicker);


        }

        // Listeners
        binding.personalSection.occupationDropdown.setOnItemClickListener(this::onOccupationSelected);
        // These two handlers toggle the spouse and other-occupation fields. isPersonalStepValid
        // and saveStepData decide what to check and store by looking at whether those fields are
        // visible.
        binding.personalSection.maritalStatusDropdown.setOnItemClickListener(this::onMaritalStatusSelected);

        // Dropdowns to show on click
        attachDropdownOnClick(binding.personalSection.genderDropdown);
        attachDropdownOnClick(binding.personalSection.titleDropdown);
        attachDropdownOnClick(binding.personalSection.maritalStatusDropdown);
        attachDropdownOnClick(binding.personalSection.occupationDropdown);
        attachDropdownOnClick(binding.personalSection.pranDisplayNameDropdown);
    }


    /**
     * During onCreate autoChoiceFlag is still "N", so the cash input starts visible. The tier
     * buttons set its visibility again when one of them is pressed.
     */
    private void setupSchemeDetailsSection(List<String> schemeList, List<String> autoChoiceSchemeList) {
        setDropdownAdapter(binding.schemeSection.schemeDropdown, schemeList);
        attachDropdownOnClick(binding.schemeSection.schemeDropdown);
        setDropdownAdapter(binding.schemeSection.autoChoiceSchemeDropdown, autoChoiceSchemeList);
        attachDropdownOnClick(binding.schemeSection.autoChoiceSchemeDropdown);

        if (autoChoiceFlag.equalsIgnoreCase("Y"))
            binding.schemeSection.activeChoiceSection.cashInput.setVisibility(View.GONE);

        else
            binding.schemeSection.activeChoiceSection.cashInput.setVisibility(View.VISIBLE);
        // The radio group only switches which layout is visible. isAutoChoiceValid and
        // saveStepData read the checked id directly, not the layout visibility.
        binding.schemeSection.choiceRadioGroup.setOnCheckedChangeListener(this::onAutoChoiceChanged);

        // The watchers keep the total label current, and isAutoChoiceValid compares that label
        // against "100%".
        addInvestmentWatchers();
    }


    /**
     * Builds auth headers for the endpoint name and sends a GET. The body is decrypted with a key
     * derived from the stored Android id and the hashed device key, the same derivation used by
     * the pincode request. The whole decrypted object becomes schemeListMap. Decryption and parse
     * failures are only logged, and the scheme dropdown then keeps whatever list it already had.
     */
    private void fetchSchemeList() {
        String url = "getNpsSchemeList_MOB"; // API endpoint name to fetch scheme list
        Map<String, String> headers = AuthHeaderBuilder.buildAuthHeaders(url, context);


        ApiService3 apiService = new ApiService3();

        apiService.getWithHeaders(headers).enqueue(new ApiCallback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    decryptedPincodeJson = cryptoHelper.decrypt(response.body(),
                            CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getDeviceKey(context))));


                    // The empty key makes extractKeyList map the top-level decrypted object, one
                    // entry per scheme label.
                    schemeList = extractKeyList(decryptedPincodeJson, "", schemeListMap);
                    setDropdownAdapter(binding.schemeSection.schemeDropdown, schemeList);
                    attachDropdownOnClick(binding.schemeSection.schemeDropdown);
                } catch (Exception e) {
                    Log.i("getUserDetailsNPS", "response body failed decryption");
                }
            }

            @Override
            public void onFailure(
                    Call<String> call,
                    Throwable error
            ) {
                Log.i("getUserDetailsNPS", "response.code() : failed");
            }
        });
    }

    /**
     * Each call installs a new adapter, replacing any earlier list. The built-in ArrayAdapter
     * filter narrows the suggestions as the user types.
     */
    private void setDropdownAdapter(AutoCompleteTextView view, List<String> items) {
        view.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, items));
    }

    /**
     * The listener must be attached again after a field is made clickable, because showDropDown
     * only runs from this listener.
     */
    private void attachDropdownOnClick(AutoCompleteTextView view) {
        view.setOnClickListener(v -> showDropDown(view, v));
    }

    /**
     * Hides every section, then shows the one for currentStep. Steps 1 and 5 return early with
     * their own button setup, while steps 2 to 4 reach the end of the method, which shows both
     * buttons. Step 0 hides the bottom bar and the progress indicator. A direction of "next"
     * slides the new section in from the right; any other value slides it in from the left.
     */
    private void showStep(String direction) {
        binding.tierSection.getRoot().setVisibility(View.GONE);
        binding.personalSection.getRoot().setVisibility(View.GONE);
        binding.contactSection.getRoot().setVisibility(View.GONE);
        binding.bankSection.getRoot().setVisibility(View.GONE);
        binding.schemeSection.getRoot().setVisibility(View.GONE);
        binding.nomineeSection.getRoot().setVisibility(View.GONE);

        // The progress indicator shows on every step except the tier step, which sets it back to
        // INVISIBLE.
        binding.progressIndicator.setVisibility(View.VISIBLE);


        if (currentStep == 0) {
            binding.stepTitle.setText(R.string.compare_amp_select_nps_tier);
            binding.bottomBar.setVisibility(View.GONE);
            binding.tierSection.getRoot().setVisibility(View.VISIBLE);
            binding.personalSection.getRoot().setVisibility(View.GONE);
            binding.progressIndicator.setVisibility(View.INVISIBLE);
            return;

        } else if (currentStep == 1) {
            // The counter runs 1/5 to 5/5 because the tier step is not counted.
            binding.stepCounter.setText("1/5");
            binding.stepTitle.setText(R.string.personal_details);
            binding.personalSection.getRoot().setVisibility(View.VISIBLE);
            if (direction.equalsIgnoreCase("next"))
                binding.personalSection.getRoot().startAnimation(slideInRightAnim);
            else
                binding.personalSection.getRoot().startAnimation(slideInLeftAnim);

            binding.bottomBar.setVisibility(View.VISIBLE);
            binding.prevButton.setVisibility(View.GONE);
            binding.nextButton.setVisibility(View.VISIBLE);
            return;

        } else if (currentStep == 2) {
            binding.stepCounter.setText("2/5");
            binding.stepTitle.setText(R.string.contact_details);
            binding.contactSection.getRoot().setVisibility(View.VISIBLE);
            if (direction.equalsIgnoreCase("next"))
                binding.contactSection.getRoot().startAnimation(slideInRightAnim);
            else
                binding.contactSection.getRoot().startAnimation(slideInLeftAnim);
        } else if (currentStep == 3) {
            binding.stepCounter.setText("3/5");
            binding.stepTitle.setText(R.string.scheme_details);
            binding.schemeSection.getRoot().setVisibility(View.VISIBLE);
            if (direction.equalsIgnoreCase("next"))
                binding.schemeSection.getRoot().startAnimation(slideInRightAnim);
            else
                binding.schemeSection.getRoot().startAnimation(slideInLeftAnim);
        } else if (currentStep == 4) {
            binding.stepCounter.setText("4/5");
            binding.stepTitle.setText(R.string.nominee_details);
            binding.nomineeSection.getRoot().setVisibility(View.VISIBLE);
            if (direction.equalsIgnoreCase("next"))
                binding.nomineeSection.getRoot().startAnimation(slideInRightAnim);
            else
                binding.nomineeSection.getRoot().startAnimation(slideInLeftAnim);
        } else if (currentStep == 5) {
            binding.stepCounter.setText("5/5");
            binding.stepTitle.setText(R.string.bank_details);
            // prefillBankDetails runs every time step 5 is shown, so values from npsRequest are
            // written into the fields again on each visit.
            prefillBankDetails();
            binding.bankSection.getRoot().setVisibility(View.VISIBLE);
            if (direction.equalsIgnoreCase("next"))
                binding.bankSection.getRoot().startAnimation(slideInRightAnim);
            else
                binding.bankSection.getRoot().startAnimation(slideInLeftAnim);
            binding.bottomBar.setVisibility(View.VISIBLE);
            binding.prevButton.setVisibility(View.VISIBLE);
            binding.nextButton.setVisibility(View.GONE);
            return;
        } else {
            // Any value outside 0 to 5 rewinds to the tier step. The recursive call finds
            // currentStep 0 and returns in the first branch, so it cannot loop.
            currentStep = 0;
            showStep("prev");
            return;
        }
        // Only steps 2, 3 and 4 reach this point, the middle steps where both Prev and Next are
        // offered.
        binding.bottomBar.setVisibility(View.VISIBLE);
        binding.prevButton.setVisibility(View.VISIBLE);
        binding.nextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Always passes, so Next on step 5, if it were shown, would always save.
     */
    private boolean isBankStepValid() {
        return true;
    }

    /**
     * The parameter shadows the field of the same name. When a step fails its check, nothing from
     * that step is written to npsRequest. Saving a step again after going back overwrites the
     * earlier values through the same setters.
     */
    private boolean saveStepData(int currentStep) {
        // Validate and collect data for current step
        switch (currentStep) {
            case 0:
                return true;
            case 1: {
                if (isPersonalStepValid()) {
                    // The personal flag receives the tier choice, "Y" or "N".
                    npsRequest.setPersonalFlag(autoChoiceFlag);
                    npsRequest.setRemarks("");
                    npsRequest.setTitle(binding.personalSection.titleDropdown.getText().toString().trim());
                    npsRequest.setAccountHolderName(binding.personalSection.accountHolderNameInput.getText().toString().trim());
                    npsRequest.setGender(genderMap.get(binding.personalSection.genderDropdown.getText().toString().trim()));
                    npsRequest.setDateOfBirth(binding.personalSection.dobInput.getText().toString().trim());
                    npsRequest.setAadhaarNumber(binding.personalSection.aadhaarInput.getText().toString().trim());
                    npsRequest.setMaritalStatus(maritalStatusMap.get(binding.personalSection.maritalStatusDropdown.getText().toString().trim()));
                    npsRequest.setFatherName(binding.personalSection.fatherNameInput.getText().toString().trim());
                    npsRequest.setMotherName(binding.personalSection.motherNameInput.getText().toString().trim());
                    // A spouse name is stored only while its field is visible, which
                    // onMaritalStatusSelected allows only for "Married". Otherwise an empty string
                    // is stored.
                    npsRequest.setSpouseName(binding.personalSection.spouseNameLayout.getVisibility() == View.VISIBLE ? binding.personalSection.spouseNameInput.getText().toString().trim() : "");
                    npsRequest.setPranDisplayName(pranDisplayNameMap.get(binding.personalSection.pranDisplayNameDropdown.getText().toString().trim()));
                    npsRequest.setOccupation(occupationMap.get(binding.personalSection.occupationDropdown.getText().toString().trim()));
                    // This comparison ignores case, while onOccupationSelected shows the extra
                    // field only for an exact "Others".
                    npsRequest.setOccupationOther((binding.personalSection.occupationDropdown.getText().toString().trim().equalsIgnoreCase("Others")) ? binding.personalSection.otherOccupationInput.getText().toString().trim() : "");
                    return true;
                }

                return false;
            }
            case 2: // Contact Section
                if (isContactStepValid()) {

                    npsRequest.setAddressLine1(binding.contactSection.addressLine1Input.getText().toString().trim());
                    npsRequest.setAddressLine2(binding.contactSection.addressLine2Input.getText().toString().trim());
                    npsRequest.setCity(binding.contactSection.cityInput.getText().toString().trim());
                    npsRequest.setStateCode(stateMap.get(binding.contactSection.stateDropdown.getText().toString().trim()));
                    npsRequest.setPincode(binding.contactSection.pincodeInput.getText().toString().trim());
                    return true;
                }
                return false;
            case 3:
                if (isSchemeStepValid()) {
                    npsRequest.setAutoChoiceFlag(autoChoiceFlag);
                    // The call runs only when the flag is "Y". There the inner condition is false,
                    // so the stored count is 4.
                    if (autoChoiceFlag.equalsIgnoreCase("Y"))
                        npsRequest.setAutoChoiceSchemeCount(!autoChoiceFlag.equalsIgnoreCase("Y") ? 3 : 4);
                    npsRequest.setSchemeCode(schemeListMap.get(binding.schemeSection.schemeDropdown.getText().toString().trim()));
                    // Only the choice checked on the radio group is stored, the one that
                    // isAutoChoiceValid checked: the auto-choice scheme, or else the fund shares.
                    boolean autoChoice = binding.schemeSection.choiceRadioGroup.getCheckedRadioButtonId() == R.id.radioAuto;
                    npsRequest.setAutoChoiceValue(autoChoice ? autoChoiceSchemeMap.get(binding.schemeSection.autoChoiceSchemeDropdown.getText().toString().trim()) : "");
                    // A blank share becomes 0. With auto choice selected, all four shares are
                    // stored as 0 whatever the hidden fields contain. For example, active shares
                    // of 50, 30 and 20 with a blank cash field store 50, 30, 20 and 0.
                    npsRequest.setEquityShare(autoChoice ? 0 : parseIntOrZero(binding.schemeSection.activeChoiceSection.equityInput.getText().toString()));
                    npsRequest.setDebtShare(autoChoice ? 0 : parseIntOrZero(binding.schemeSection.activeChoiceSection.debtInput.getText().toString()));
                    npsRequest.setGiltShare(autoChoice ? 0 : parseIntOrZero(binding.schemeSection.activeChoiceSection.giltInput.getText().toString()));
                    npsRequest.setCashShare(autoChoice ? 0 : parseIntOrZero(binding.schemeSection.activeChoiceSection.cashInput.getText().toString()));
                    return true;
                }

                return false;

            case 4:
                if (isNomineeStepValid()) {
                    // Uses Integer.parseInt, which relies on the count text being one of "1", "2"
                    // or "3". Any non-numeric text would throw NumberFormatException here.
                    npsRequest.setNomineeCount(Integer.parseInt(binding.nomineeSection.nomineeCountDropdown.getText().toString()));
                    if (autoChoiceFlag.equalsIgnoreCase("Y"))
                        npsRequest.setAutoChoiceNomineeCount(Integer.parseInt(binding.nomineeSection.nomineeCountDropdown.getText().toString()));
                    // The rows up to the count, as isNomineeSectionValid checked them; a guardian
                    // only where the row shows one (a minor nominee). Relations store their code.
                    NomineeDetailsBinding[] rows = {binding.nomineeSection.nominee1, binding.nomineeSection.nominee2, binding.nomineeSection.nominee3};
                    List<NpsRegisterRequest.Nominee> nominees = new ArrayList<>();
                    // The loop stops at the smaller of three and the count. A count of 2 reads
                    // rows 0 and 1 only, so text left in a hidden third row is not stored.
                    for (int i = 0; i < rows.length && i < Integer.parseInt(binding.nomineeSection.nomineeCountDropdown.getText().toString()); i++) {
                        // The constructor receives name, birth date, relation code, guardian name
                        // and share. The guardian name is taken only while its field is visible,
                        // which means the row's birth date makes the nominee a minor.
                        nominees.add(new NpsRegisterRequest.Nominee(rows[i].nomineeNameInput.getText().toString().trim(),
                                rows[i].dobInput.getText().toString().trim(),
                                nomineeRelationMap.get(rows[i].relationDropdown.getText().toString().trim()),
                                rows[i].guardianNameInput.getVisibility() == View.VISIBLE ? rows[i].guardianNameInput.getText().toString().trim() : "",
                                parseIntOrZero(rows[i].percentageShareInput.getText().toString().trim())));
                    }
                    npsRequest.setNominees(nominees);
                    return true;
                }
                return false;

            case 5:
                if (isBankStepValid()) {
                    // The bank name is a fixed literal and is not read from any field.
                    npsRequest.setBankName("Northfield Savings Society");
                    if (autoChoiceFlag.equalsIgnoreCase("Y")) {
                        npsRequest.setAutoChoiceValue(npsRequest.getAutoChoiceValue());

                    }
                    return true;
                }
                return false;

            default:
                return true;
        }
    }


    /**
     * City, both address lines, state and pincode must be non-blank after trimming, and the
     * trimmed pincode must be exactly six characters long. City and state may already have been
     * filled by the pincode lookup.
     */
    private boolean isContactStepValid() {

        return isEditTextFilled(binding.contactSection.cityInput) && isEditTextFilled(binding.contactSection.addressLine1Input) && isEditTextFilled(binding.contactSection.addressLine2Input) && isDropdownFilled(binding.contactSection.stateDropdown) && isEditTextFilled(binding.contactSection.pincodeInput) && binding.contactSection.pincodeInput.getText().toString().trim().length() == 6;

    }

    /**
     * A non-numeric count parses to 0. isNomineeSectionValid then skips all row checks, but
     * validateNomineeShare(0) takes its last branch and requires three filled shares that add up
     * to 100.
     */
    private boolean isNomineeStepValid() {

        return isDropdownFilled(binding.nomineeSection.nomineeCountDropdown) && isNomineeSectionValid(parseIntOrZero(binding.nomineeSection.nomineeCountDropdown.getText().toString()));

    }

    /**
     * All four watchers call validateInvestmentTotal on every change. This keeps the total label
     * in step with the fields, which isAutoChoiceValid depends on.
     */
    private void addInvestmentWatchers() {
        binding.schemeSection.activeChoiceSection.equityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateInvestmentTotal();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.schemeSection.activeChoiceSection.debtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateInvestmentTotal();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.schemeSection.activeChoiceSection.giltInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateInvestmentTotal();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.schemeSection.activeChoiceSection.cashInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateInvestmentTotal();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The first group must always be non-blank. The second group mixes always-required fields with
     * spouse and other occupation, which pass whenever their view is hidden. The Aadhaar field is
     * only checked for being non-blank here.
     */
    private boolean isPersonalStepValid() {
        // General fields
        if (!isDropdownFilled(binding.personalSection.titleDropdown) ||
                !isEditTextFilled(binding.personalSection.accountHolderNameInput) ||
                !isDropdownFilled(binding.personalSection.genderDropdown) ||
                !isEditTextFilled(binding.personalSection.dobInput) ||
                !isEditTextFilled(binding.personalSection.aadhaarInput) ||
                !isDropdownFilled(binding.personalSection.maritalStatusDropdown))
        {
            return false;
        }

        // Conditional fields
        if (!isFieldFilledOrHidden(binding.personalSection.spouseNameInput, binding.personalSection.spouseNameLayout) ||
                !isDropdownFilled(binding.personalSection.pranDisplayNameDropdown) ||
                !isEditTextFilled(binding.personalSection.fatherNameInput) ||
                !isEditTextFilled(binding.personalSection.motherNameInput) ||
                !isDropdownFilled(binding.personalSection.occupationDropdown) ||
                !isFieldFilledOrHidden(binding.personalSection.otherOccupationInput, binding.personalSection.otherOccupationInput)) {
            return false;
        }

        return true;
    }


    /**
     * Branch name comes from customerDetails, while IFSC and account number come from the request
     * passed in the intent. Each non-empty value is written and then locked with
     * setViewEnabled(false). Empty values leave their field editable.
     */
    private void prefillBankDetails() {
        // Pre-fill branch name from userDetailsMap and disable
        if (userDetailsMap.get("branch_name") != null && !userDetailsMap.get("branch_name").trim().isEmpty()) {
            binding.bankSection.branchNameInput.setText(userDetailsMap.get("branch_name"));
            setViewEnabled(binding.bankSection.branchNameInput, false);
        }

        // Pre-fill IFSC from npsRequest and disable
        if (npsRequest.getIfscCode() != null && !npsRequest.getIfscCode().isEmpty()) {
            binding.bankSection.ifscInput.setText(npsRequest.getIfscCode());
            setViewEnabled(binding.bankSection.ifscInput, false);
        }

        // Pre-fill account number from npsRequest and disable
        if (npsRequest.getAccountNumber() != null && !npsRequest.getAccountNumber().isEmpty()) {
            binding.bankSection.accountNumberInput.setText(npsRequest.getAccountNumber());
            setViewEnabled(binding.bankSection.accountNumberInput, false);
        }
    }

    /**
     * Requires a scheme and a valid choice. With auto choice that means a selected auto-choice
     * scheme; with active choice it means fund shares that add up to 100.
     */
    private boolean isSchemeStepValid() {
        return isDropdownFilled(binding.schemeSection.schemeDropdown) && isAutoChoiceValid();
    }


    /**
     * The Calendar is captured once at setup, so the dialog always opens on the setup-time date
     * rather than the date last picked.
     */
    private void setDatePickerOnClick(TextInputEditText editText) {
        Calendar calendar = Calendar.getInstance();

        editText.setOnClickListener(v -> showDatePickerDialog(calendar, editText, v));
    }

    private void noOp() {

    }

    /**
     * Sends {"postalCode": pincode} as encrypted JSON, using the same key derivation as the
     * decryption below. The response may fill city and state and lock them. Otherwise, or on any
     * failure, both fields are unlocked and the state list from the user-details JSON is attached.
     */
    private void fetchStatesByPincode(String pincode) {
        String url = "getNpsPincodeDetails_MOB";
        Map<String, String> headers = AuthHeaderBuilder.buildAuthHeaders(url, context);


        ApiService3 apiService = new ApiService3();

        String encryptedPayload = "";


        try {
            Map<String, String> payload = new HashMap<>();
            payload.put("postalCode", pincode);
            JSONObject jsonObject = new JSONObject(payload);

            String plainJson = jsonObject.toString();
            encryptedPayload = cryptoHelper.encrypt(plainJson, CryptoHelper.deriveKey(
                    AppPreferences.getAndroidid(context),
                    UiHelper.hashKey(UiHelper.getDeviceKey(context))
            ));


        } catch (Exception ex) {
        }

        apiService.postEncrypted(
                headers,
                encryptedPayload
        ).enqueue(new ApiCallback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {

                    Log.i("pincodeAPI", "" + response.message());
                    Log.i("pincodeAPI", "" + response.body());
                    decryptedPincodeJson = cryptoHelper.decrypt(response.body(),
                            CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getDeviceKey(context))));
                    // Gson maps the decrypted JSON to PincodeResponse. A null body or a failed
                    // decryption throws and lands in the catch block below.
                    PincodeResponse pincodeResponse = new Gson().fromJson(decryptedPincodeJson, PincodeResponse.class);
                    // A non-blank city is written and locked. Otherwise the field is only
                    // unlocked, and any text already typed stays.
                    if (pincodeResponse.getCity() != null && !pincodeResponse.getCity().trim().isEmpty()) {
                        binding.contactSection.cityInput.setText(pincodeResponse.getCity());
                        binding.contactSection.cityInput.setClickable(false);
                        binding.contactSection.cityInput.setFocusable(false);
                    } else {
                        binding.contactSection.cityInput.setClickable(true);
                        binding.contactSection.cityInput.setFocusable(true);
                    }
                    if (pincodeResponse.getState() != null && !pincodeResponse.getState().trim().isEmpty()) {
                        // The state is written as plain text, not chosen from the list.
                        // saveStepData looks that text up in stateMap, so the returned name must
                        // match a label in stateList to get a code.
                        binding.contactSection.stateDropdown.setText(pincodeResponse.getState());
                        binding.contactSection.stateDropdown.setClickable(false);
                        binding.contactSection.stateDropdown.setFocusable(false);
                    } else {
                        // The state list is extracted again into stateMap, and putAll overwrites
                        // the same keys. The click listener is attached so a tap opens the list.
                        setDropdownAdapter(binding.contactSection.stateDropdown, extractKeyList(userDetailsJson, "stateList", stateMap));
                        attachDropdownOnClick(binding.contactSection.stateDropdown);
                        binding.contactSection.stateDropdown.setClickable(true);
                        binding.contactSection.stateDropdown.setFocusable(true);
                    }

                } catch (Exception e) {
                    // The catch covers decryption, parsing and null values alike. It unlocks both
                    // fields so the user can type a city and pick a state.
                    Log.i("pincodeAPI", "failed  : +" + response.message() + "  " + e.getMessage());
                    Log.i("getUserDetailsNPS", "response body failed decryption");
                    setDropdownAdapter(binding.contactSection.stateDropdown, extractKeyList(userDetailsJson, "stateList", stateMap));
                    attachDropdownOnClick(binding.contactSection.stateDropdown);
                    binding.contactSection.stateDropdown.setClickable(true);
                    binding.contactSection.stateDropdown.setFocusable(true);
                    binding.contactSection.cityInput.setClickable(true);
                    binding.contactSection.cityInput.setFocusable(true);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable error) {
                // A network failure gets the same fallback as a bad response.
                Log.i("getUserDetailsNPS", "response.code() : failed");
                Log.i("pincodeAPI", "failed  : failed api");
                binding.contactSection.cityInput.setClickable(true);
                binding.contactSection.cityInput.setFocusable(true);
                setDropdownAdapter(binding.contactSection.stateDropdown, extractKeyList(userDetailsJson, "stateList", stateMap));
                attachDropdownOnClick(binding.contactSection.stateDropdown);
                binding.contactSection.stateDropdown.setClickable(true);
                binding.contactSection.stateDropdown.setFocusable(true);
            }

        });

    }

    /**
     * Blank fields count as 0. Equity above 75, debt or gilt above 100, or cash above 5 only sets
     * an error on that field and does not block Next. The total is written as a number followed by
     * "%", and it carries an error unless it is exactly 100. For example, equity 50, debt 30, gilt
     * 20 and a blank cash field give "100%" and clear the total error.
     */
    private void validateInvestmentTotal() {
        int cash = parseIntOrZero(binding.schemeSection.activeChoiceSection.cashInput.getText().toString());
        int debt = parseIntOrZero(binding.schemeSection.activeChoiceSection.debtInput.getText().toString());
        int gilt = parseIntOrZero(binding.schemeSection.activeChoiceSection.giltInput.getText().toString());
        int equity = parseIntOrZero(binding.schemeSection.activeChoiceSection.equityInput.getText().toString());


        if (equity > 75) {
            binding.schemeSection.activeChoiceSection.equityInput.setError("Max 75%");
        }
        if (debt > 100) {
            binding.schemeSection.activeChoiceSection.debtInput.setError("Max 100%");
        }
        if (gilt > 100) {
            binding.schemeSection.activeChoiceSection.giltInput.setError("Max 100%");
        }
        if (cash > 5) {
            binding.schemeSection.activeChoiceSection.cashInput.setError("Max 5%");
        }
        int total = equity + debt + gilt + cash;
        // isAutoChoiceValid compares this exact text, so the format here and that check must stay
        // in step.
        binding.schemeSection.activeChoiceSection.totalText.setText(total + "%");
        if (total != 100) {
            binding.schemeSection.activeChoiceSection.totalText.setError("Total investment should be 100%");

        } else {
            binding.schemeSection.activeChoiceSection.totalText.setError(null);

        }
    }

    /**
     * A count of 1 writes "100" into the first share and passes; that setText also runs the share
     * watcher, which clears the field's error. A count of 2 needs both shares filled and adding up
     * to 100, such as 60 and 40. Any other count, including 3 and 0, needs all three shares filled
     * and adding up to 100.
     */
    private boolean validateNomineeShare(int totalNominee) {
        if (totalNominee == 1) {
            binding.nomineeSection.nominee1.percentageShareInput.setText("100");
            return true;
        } else if (totalNominee == 2) {
            return
                    isEditTextFilled(binding.nomineeSection.nominee1.percentageShareInput) &&
                            isEditTextFilled(binding.nomineeSection.nominee2.percentageShareInput) &&
                            (
                                    (parseIntOrZero(binding.nomineeSection.nominee1.percentageShareInput.getText().toString()) +
                                            parseIntOrZero(binding.nomineeSection.nominee2.percentageShareInput.getText().toString())) == 100
                            );
        } else
            return
                    isEditTextFilled(binding.nomineeSection.nominee1.percentageShareInput) &&
                            isEditTextFilled(binding.nomineeSection.nominee2.percentageShareInput) &&
                            isEditTextFilled(binding.nomineeSection.nominee3.percentageShareInput) &&

                            (
                                    (parseIntOrZero(binding.nomineeSection.nominee1.percentageShareInput.getText().toString()) +
                                            parseIntOrZero(binding.nomineeSection.nominee2.percentageShareInput.getText().toString()) +
                                            parseIntOrZero(binding.nomineeSection.nominee3.percentageShareInput.getText().toString()))
                                            == 100
                            );
    }

    /**
     * Gives one nominee row a DatePickerDialog for its birth date, which cannot go past today. A
     * share watcher marks values outside 1 to 100, and a birth-date watcher shows the guardian
     * field only for a minor.
     */
    public void setupShareRow(NomineeDetailsBinding shareRow) {
        setDatePickerOnClick(shareRow.dobInput);


        shareRow.percentageShareInput.addTextChangedListener(new TextWatcher() {
            private boolean isTouched = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or non-numeric text parses to 0, so an empty share field also shows the
                // range error.
                int share = parseIntOrZero(s.toString());
                if (share < 1 || share > 100) {
                    shareRow.percentageShareInput.setError("Enter Between 1 to 100");
                } else {
                    shareRow.percentageShareInput.setError(null);
                }

            }


        });

        shareRow.dobInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // A minor nominee needs a guardian
                if (isUnder18(shareRow.dobInput.getText().toString())) {
                    shareRow.guardianNameInput.setVisibility(View.VISIBLE);

                } else {
                    shareRow.guardianNameInput.setVisibility(View.GONE);
                }

            }


        });

    }

    /**
     * The switch falls through from the count down to 1, so only rows up to the count are checked
     * and the rows above keep their true default. Each checked row needs a name, a birth date and
     * a relation, plus a guardian name when that field is visible. A count outside 1 to 3 skips
     * all row checks and leaves the result to the share check.
     */
    private boolean isNomineeSectionValid(int nomineeCount) {
        boolean nominee1Valid = true;
        boolean nominee2Valid = true;
        boolean nominee3Valid = true;

        switch (nomineeCount) {
            case 3:
                // nominee 1, 2 and 3 needed
                nominee3Valid =
                        isEditTextFilled(binding.nomineeSection.nominee3.nomineeNameInput) &&
                                ((binding.nomineeSection.nominee3.guardianNameInput.getVisibility() == View.VISIBLE && isEditTextFilled(binding.nomineeSection.nominee3.guardianNameInput)) || binding.nomineeSection.nominee3.guardianNameInput.getVisibility() != View.VISIBLE) &&
                                isEditTextFilled(binding.nomineeSection.nominee3.dobInput) &&
                                isDropdownFilled(binding.nomineeSection.nominee3.relationDropdown);
                // fall through
            case 2:
                // nominee 1 and 2 needed
                nominee2Valid =
                        isEditTextFilled(binding.nomineeSection.nominee2.nomineeNameInput) &&
                                ((binding.nomineeSection.nominee2.guardianNameInput.getVisibility() == View.VISIBLE && isEditTextFilled(binding.nomineeSection.nominee2.guardianNameInput)) || binding.nomineeSection.nominee2.guardianNameInput.getVisibility() != View.VISIBLE) &&
                                isEditTextFilled(binding.nomineeSection.nominee2.dobInput) &&
                                isDropdownFilled(binding.nomineeSection.nominee2.relationDropdown);
                // fall through
            case 1:
                // Only nominee 1 needed
                nominee1Valid =
                        isEditTextFilled(binding.nomineeSection.nominee1.nomineeNameInput) &&
                                ((binding.nomineeSection.nominee1.guardianNameInput.getVisibility() == View.VISIBLE && isEditTextFilled(binding.nomineeSection.nominee1.guardianNameInput)) || binding.nomineeSection.nominee1.guardianNameInput.getVisibility() != View.VISIBLE) &&
                                isEditTextFilled(binding.nomineeSection.nominee1.dobInput) &&
                                isDropdownFilled(binding.nomineeSection.nominee1.relationDropdown);
                break;
            default:
                break;

        }

        // The count is parsed again from the dropdown rather than taken from the parameter, and
        // validateNomineeShare uses that value to choose its branch.
        return nominee1Valid && nominee2Valid && nominee3Valid
                && validateNomineeShare(parseIntOrZero(binding.nomineeSection.nomineeCountDropdown.getText().toString()));
    }

    /**
     * Must parse the same dd-MM-yyyy pattern that applyPickedDate writes. Age is the number of
     * full years since the birth date. Unparsable text shows a toast and counts as not under
     * 18, which hides the guardian field.
     */
    private boolean isUnder18(String dobString) {
        String dateFormat = "dd-MM-yyyy";
        DateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());

        try {
            // SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
            // failing. For example, day 31 in a 30-day month becomes the first day of the next
            // month.
            Date dob = sdf.parse(dobString);
            Calendar dobCal = Calendar.getInstance();
            dobCal.setTime(dob);

            Calendar today = Calendar.getInstance();

            int dobYear = dobCal.get(Calendar.YEAR);

            int todayYear = today.get(Calendar.YEAR);
            // Age starts as the difference in years and drops by one if this year's birthday has
            // not come yet. A difference of 18 with the birthday still ahead gives 17, which
            // counts as under 18.
            int age = todayYear - dobYear;
            if (today.get(Calendar.MONTH) < dobCal.get(Calendar.MONTH)
                    || (today.get(Calendar.MONTH) == dobCal.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < dobCal.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }

            return age < 18;


        } catch (Exception e) {
            // Invalid date format
            Toast.makeText(this, "Invalid date format", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * A hidden field always passes. A visible one must hold non-blank text after trimming.
     */
    private boolean isFieldFilledOrHidden(TextInputEditText editText, View layout) {
        boolean isVisible = layout.getVisibility() == View.VISIBLE;
        return !isVisible || (editText.getText() != null && !editText.getText().toString().trim().isEmpty());
    }

    /**
     * A dropdown counts as filled when its text is non-blank, even if that text is not one of its
     * list items.
     */
    private boolean isDropdownFilled(AutoCompleteTextView dropdown) {
        return dropdown.getText() != null && !dropdown.getText().toString().trim().isEmpty();
    }

    private boolean isEditTextFilled(TextInputEditText editText) {
        return editText.getText() != null && !editText.getText().toString().trim().isEmpty();
    }

    private boolean isAutoChoiceValid() {
        // With no button checked, getCheckedRadioButtonId returns -1, so the active-choice branch
        // below applies.
        int checkedId = binding.schemeSection.choiceRadioGroup.getCheckedRadioButtonId();

        if (checkedId == R.id.radioAuto) {
            return isDropdownFilled(binding.schemeSection.autoChoiceSchemeDropdown);
        } else {

            // The active-choice branch passes only when the total label reads exactly "100%",
            // which is the text validateInvestmentTotal writes, and equity and cash are within
            // their caps. Changing that label's format there breaks this check.
            return binding.schemeSection.activeChoiceSection.totalText.getText().toString().equals("100%")
                    && parseIntOrZero(binding.schemeSection.activeChoiceSection.equityInput.getText().toString()) <= 75
                    && parseIntOrZero(binding.schemeSection.activeChoiceSection.cashInput.getText().toString()) <= 5;

        }
    }

    /**
     * getString turns numbers and booleans into their text form, and a nested object into its JSON
     * text. If an exception occurs partway through, the entries read so far are returned.
     */
    private Map<String, String> jsonToMap(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.getString(key));
            }
        } catch (Exception e) {
        }
        return map;
    }

    /**
     * Scans in HashMap order and returns the first key whose value equals the given one exactly,
     * matching case. It returns null when nothing matches. The parameter name aside, any map works
     * here.
     */
    private String findKeyByValue(String value, Map<String, String> genderMap) {
        for (Map.Entry<String, String> entry : genderMap.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * DatePickerDialog reports months starting at 0, which Calendar.set also expects, so no
     * adjustment is needed. The dd-MM-yyyy output is the pattern isUnder18 parses. The time of day
     * from getInstance remains but is not formatted.
     */
    private static void applyPickedDate(TextInputEditText binding, DatePicker datePicker, int year, int month, int day) {
        Calendar selectedCal = Calendar.getInstance();
        selectedCal.set(year, month, day);
        String formatted = new java.text.SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(selectedCal.getTime());
        binding.setText(formatted);
    }

    /**
     * The dialog opens on the date held by the given Calendar. The maximum date is the current
     * time, so future dates cannot be picked.
     */
    private void showDatePickerDialog(Calendar calendar, TextInputEditText binding, View v) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                NPSUserDetailActivity.this,
                (datePicker, selectedYear, selectedMonth, selectedDay) ->
                        applyPickedDate(binding, datePicker, selectedYear, selectedMonth, selectedDay),
                year, month, day
        );

        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();

    }

    /**
     * A null uri means the picker was closed without a choice. A chosen image is compressed and
     * encoded, and only the encoded length is logged.
     */
    private void onPhotoPicked(Uri uri) {

        if (uri != null) {
            String base64Image = compressImageToBase64(uri);
            Log.d("PhotoPicker", "Selected URI: " + uri + ", encoded length: " + (base64Image != null ? base64Image.length() : 0));
        } else {
            Log.d("PhotoPicker", "No media selected");
        }
    }

    /**
     * A first pass counts bytes, and anything over 2 MiB is rejected with a toast and a null
     * return. The image is then decoded and compressed to JPEG, lowering quality by 5 until the
     * result is at most 12 KiB or quality reaches 10. Any exception is rethrown unchecked and
     * propagates out of onPhotoPicked.
     */
    private String compressImageToBase64(Uri uri) {
        try {
            // 1. Create input stream
            InputStream inputStream = getContentResolver().openInputStream(uri);

            // 2. Check file size (2MB = 2 * 1024 * 1024 bytes)
            int size = 0;
            byte[] sizeBuffer = new byte[8192];
            int read;
            // The size is checked before each read, so counting stops after the first 8192-byte
            // chunk that passes the limit instead of reading the whole file.
            while (size <= 2 * 1024 * 1024 && (read = inputStream.read(sizeBuffer)) != -1) {
                size += read;
            }
            inputStream.close();

            if (size > 2 * 1024 * 1024) {
                Toast.makeText(context, "The file size exceeds 2MB. Please select a file that is 2MB or smaller.", Toast.LENGTH_SHORT).show();
                return null;
            }


            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            Log.i("ImageDone imageUri : ", uri.toString());

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            // Quality steps down from 95 to 10, at most 18 recompressions. If the image is still
            // above 12 KiB at quality 10, that larger output is kept.
            while (outputStream.toByteArray().length > 12 * 1024) {
                outputStream.reset();
                quality -= 5;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                if (quality <= 10) {
                    break;
                }
            }
            byte[] byteArray = outputStream.toByteArray();
            Log.i("ImageDone compressedImage : ", byteArray.toString());

            // Convert to Base64
            String base64Image = cryptoHelper.encodeToBase64(byteArray);
            Log.i("ImageDone", "encoded length: " + base64Image.length());
            return base64Image;

        } catch (Exception e) {

            throw new RuntimeException(e);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only for request code 100 with RESULT_OK and a non-null imageUri. The URI string is
        // encrypted with the shared key derivation, logged and shown in a toast.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (imageUri != null) {
                Log.i("Uri_Image", imageUri.toString());
                String encryptedUri = "";
                try {
                    encryptedUri = cryptoHelper.encrypt(imageUri.toString(), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getDeviceKey(context))));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                Log.i("Uri_Image", encryptedUri);
                Toast.makeText(this, "Image captured: " + imageUri.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Next / previous step buttons
    private void setupNavigationListeners() {

        // Both buttons live in the bottom bar, and showStep decides which of them are visible at
        // each step.
        binding.nextButton.setOnClickListener(this::onNextClicked);
        binding.prevButton.setOnClickListener(this::onPrevClicked);

    }

    private void onNavigationBack(View v) {
        // The default back action finishes the activity, so data saved into npsRequest is dropped
        // along with it.
        onBackPressed();
    }

    // Click handlers
    private void onNextClicked(View v) {
        // The step advances only when saveStepData accepts the current section. Otherwise the step
        // stays and a mandatory-fields dialog appears.
        if (saveStepData(currentStep)) {
            currentStep++;
            showStep("next");
        } else {
            AlertDialogHelper.show(context,
                    getString(R.string.all_fields_are_mandatory),
                    "OK",
                    R.drawable.info_icon,
                    "#INFOVA:NPSUDA");
        }
    }

    private void onPrevClicked(View v) {
        // Going back does not save or clear anything. Values already copied into npsRequest stay
        // until that step is saved again. Prev is hidden on step 1, so this never moves from step
        // 1 to step 0.
        currentStep--;
        showStep("prev");
    }


    private void openPhotoPicker(View v) {
        // The MIME filter limits the picker to images.
        photoPickerLauncher.launch("image/*");
    }


    private void onUploadClicked(View v) {
        noOp();
    }

    private void onAutoChoiceNo(View v) {
        // The tier buttons advance from step 0 to 1 without calling saveStepData. The flag is
        // stored later by steps 1, 3 and 4.
        autoChoiceFlag = "N";
        binding.schemeSection.activeChoiceSection.cashInput.setVisibility(View.VISIBLE);

        currentStep += 1;
        showStep("next");
    }


    private void onAutoChoiceYes(View v) {
        autoChoiceFlag = "Y";
        // With cash hidden, its field stays blank and counts as 0, so active-choice shares must
        // reach 100 through equity, debt and gilt.
        binding.schemeSection.activeChoiceSection.cashInput.setVisibility(View.GONE);

        currentStep += 1;
        showStep("next");
    }

    /**
     * Rows 2 and 3 are hidden first, then shown according to the position. Position 0 keeps only
     * row 1, position 1 adds row 2, and position 2 falls through to add rows 2 and 3. Hiding a row
     * does not clear its text.
     */
    private void onNomineeCountSelected(AdapterView<?> adapterView, View view, int position, long id) {

        binding.nomineeSection.nominee2.getRoot().setVisibility(View.GONE);
        binding.nomineeSection.nominee2Label.setVisibility(View.GONE);
        binding.nomineeSection.nominee3.getRoot().setVisibility(View.GONE);
        binding.nomineeSection.nominee3Label.setVisibility(View.GONE);
        switch (position) {
            case 0:

                break;
            case 2:
                binding.nomineeSection.nominee3.getRoot().setVisibility(View.VISIBLE);
                binding.nomineeSection.nominee3Label.setVisibility(View.VISIBLE);
                // fall through
            case 1:
                binding.nomineeSection.nominee2.getRoot().setVisibility(View.VISIBLE);
                binding.nomineeSection.nominee2Label.setVisibility(View.VISIBLE);
                break;
            default:
                binding.nomineeSection.nominee3.getRoot().setVisibility(View.GONE);
                binding.nomineeSection.nominee2.getRoot().setVisibility(View.GONE);
                binding.nomineeSection.nominee2Label.setVisibility(View.GONE);
                binding.nomineeSection.nominee3Label.setVisibility(View.GONE);
                return;
        }
        binding.nomineeSection.nominee1.getRoot().setVisibility(View.VISIBLE);
        binding.nomineeSection.nominee1Label.setVisibility(View.VISIBLE);
    }

    private void onOccupationSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The extra field appears only for the exact label "Others". Hiding it does not clear its
        // text, but saveStepData stores an empty string unless "Others" is selected.
        String selected = (String) adapterView.getItemAtPosition(position);
        binding.personalSection.otherOccupationInput.setVisibility(
                "Others".equals(selected) ? View.VISIBLE : View.GONE
        );
    }

    private void onMaritalStatusSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The spouse field appears only for the exact label "Married", the condition saveStepData
        // uses through its visibility.
        String selected = (String) adapterView.getItemAtPosition(position);
        binding.personalSection.spouseNameLayout.setVisibility(
                "Married".equals(selected) ? View.VISIBLE : View.GONE
        );
    }

    private void onDobSelected(MaterialDatePicker picker, Long selection) {
        // MaterialDatePicker gives its selection as UTC midnight in milliseconds. Formatting in
        // UTC keeps the chosen day whatever the device's time zone, in the same dd-MM-yyyy pattern
        // the other pickers write.
        SimpleDateFormat dobFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        dobFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        binding.personalSection.dobInput.setText(dobFormat.format(new Date(selection)));
    }

    private void showDobPicker(View v) {
        // The picker opens on today's date. Unlike the nominee DatePickerDialog, no maximum date
        // is set here.
        MaterialDatePicker picker = MaterialDatePicker.Builder.datePicker()
                .setTitleText("Select Date of Birth")
                .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
                .build();
        // Fill the date of birth field once a date is confirmed
        picker.addOnPositiveButtonClickListener((MaterialPickerOnPositiveButtonClickListener<Long>) (selection) -> {
            onDobSelected(picker, selection);
        });
        picker.show(getSupportFragmentManager(), "DOB_PICKER");
    }

    private void onAutoChoiceChanged(RadioGroup radioGroup, int checkedId) {
        // Any checked id other than these two leaves both layouts as they are.
        switch (checkedId) {
            case R.id.radioActive:
                // Show manual layout, hide auto layout
                binding.schemeSection.autoChoiceLayout.setVisibility(View.GONE);
                binding.schemeSection.activeChoiceSection.getRoot().setVisibility(View.VISIBLE);
                break;
            case R.id.radioAuto:
                // Show auto layout, hide manual layout
                binding.schemeSection.autoChoiceLayout.setVisibility(View.VISIBLE);
                binding.schemeSection.activeChoiceSection.getRoot().setVisibility(View.GONE);
                break;

        }
    }
}
