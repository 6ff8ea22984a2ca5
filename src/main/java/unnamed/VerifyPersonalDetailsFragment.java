/*
 * Shows an account applicant's stored personal, address, nominee, guardian and service details for
 * review, lets the user edit chosen fields, and then submits them or deletes the records through
 * an API service. initViews fills nearly every view from default SharedPreferences, so the screen
 * shows whatever earlier steps stored there. Two stored flags, "is_insta_to_digital" and
 * "appFlow", decide which sections, edit buttons and ID fields appear. Tapping a row or its edit
 * button calls disableAllFields and then unlocks only that field. Submit runs a fixed chain of
 * checks (skipped in insta-to-digital mode), builds a string map, passes it through
 * CryptoUtil.encrypt and posts it; the reply's decrypted status_code picks the next fragment or a
 * toast.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cscb.cscb.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds a reference to every view looked up in initViews. These fields stay null until
 * onCreateView has run, and all listeners and helpers below rely on that lookup having happened
 * first.
 */
public class VerifyPersonalDetailsFragment extends Fragment {

    /**
     * Bundle keys read in onCreate; their values are copied into argument1 and argument2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String argument1;
    private String argument2;

    private CircleImageView profileImageView;

    private EditText firstNameEdit;
    private EditText middleNameEdit;
    private EditText lastNameEdit;

    private TextView emailHeadText;

    private EditText emailEdit;
    private EditText guardianNameEdit;
    private EditText guardianAddress1Edit;
    private EditText guardianAddress2Edit;
    private EditText guardianAddress3Edit;
    private TextView guardianAgeText;
    private EditText netWorthEdit;
    private EditText monthlyIncomeEdit;
    private ImageButton editRelativeNameButton;
    private ImageButton editMotherNameButton;
    private ImageButton editNomineeNameButton;
    private ImageButton editEmailButton;
    private ImageButton editFirstNameButton;
    private ImageButton editMiddleNameButton;
    private ImageButton editLastNameButton;
    private ImageButton editDobButton;
    private ImageButton editDoorFlatButton;
    private ImageButton editStreetButton;
    private ImageButton editPostCodeButton;
    private ImageButton editLocalityButton;
    private ImageButton editMandalDistrictButton;
    private ImageButton editCorressMandalDistrictButton;
    private ImageButton editCorressLocalityButton;
    private ImageButton editCorressPostCodeButton;
    private ImageButton editCorressDoorFlatButton;
    private ImageButton editCorressStreetButton;
    private ImageButton editNetWorthButton;
    private ImageButton editMonthlyIncomeButton;
    private ImageButton editGuardianAddress1Button;
    private ImageButton editGuardianAddress2Button;
    private ImageButton editGuardianAddress3Button;
    private ImageButton editGuardianNameButton;
    private ImageButton editGuardianMobileButton;
    /**
     * Default shared preferences of the hosting activity. They supply almost every displayed value
     * and most coded values that the submit request sends.
     */
    SharedPreferences prefs;
    /**
     * One editor, created in initViews and reused by the guardian blanking and by both network
     * callbacks; each write path ends with apply().
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * ANDROID_ID string read in initViews and sent as "imei_id" in the non-insta request.
     */
    private String deviceId;
    /**
     * Stored "appFlow" value. "1" and "2" lock the name, birth date and address rows and show the
     * number under the Aadhaar label; any other value shows the edit buttons and the chosen
     * primary ID instead.
     */
    String appFlow;
    private CheckBox mobileBankingCheckBox;
    private CheckBox internetBankingCheckBox;
    private CheckBox debitCardCheckBox;
    private CheckBox smsCheckBox;
    private CheckBox chequeBookCheckBox;
    private TextView branchText;
    private TextView genderText;
    private TextView maritalStatusText;
    private TextView titleText;
    private TextView dobText;
    private TextView mobileNoText;
    private TextView aadhaarNoText, aadhaarLabel;
    private TextView primaryIdText;
    private TextView selectedPrimaryIdText;
    private TextView idProofText;
    private TextView enteredIdProofText;
    private TextView countryText;
    private TextView relativeCodeText;
    private TextView relativeNameLabel;

    private EditText relativeNameEdit;
    private EditText motherNameEdit;
    private EditText nomineeNameEdit;
    private TextView chequeBookText;
    private TextView debitCardText;
    private TextView smsText;
    private TextView internetBankingText;
    private TextView mobileBankingText;
    private TextView servicesStatusText;
    /**
     * Comma-joined labels of services that were already on in insta-to-digital mode; rebuilt from
     * empty on each updateServicesStatus call.
     */
    String serviceNotes;
    private TextView occupationText;

    private EditText corressDoorFlatEdit;
    private TextView corressStreetLabel;
    private EditText corressStreetEdit;

    private EditText corressPostCodeEdit;
    private EditText corressLocalityEdit;
    private EditText corressMandalDistrictEdit;
    private TextView corressCityTownText;
    private TextView corressStateText;
    private TextView corressCountryText;

    private TextView selectedRelativePrefixText;
    private TextView educationText;
    private TextView religionText;
    private TextView categoryText;
    private TextView politicallyExposedText;
    private TextView nationalityText;
    private TextView nomineeRelationshipText;
    private TextView nomineeDobText;

    private EditText nomineeAddress1Edit;
    private EditText nomineeAddress2Edit;
    private EditText nomineeAddress3Edit;
    private EditText nomineeAddress4Edit;


    private TextView servicesStatusText2;
    private EditText doorFlatEdit;
    private TextView streetLabel;
    private EditText streetEdit;
    private EditText postCodeEdit;
    private EditText localityEdit;
    private EditText mandalDistrictEdit;
    private TextView cityTownText;
    private TextView stateText;
    private Button submitButton;
    private Button deleteButton;
    LinearLayout mobileBankingLayout;
    LinearLayout internetBankingLayout;
    LinearLayout debitCardLayout;
    LinearLayout smsLayout;
    LinearLayout chequeBookLayout;

    LinearLayout relativeNameLayout;
    LinearLayout motherNameLayout;
    LinearLayout nomineeNameLayout;
    LinearLayout emailLayout;
    /**
     * Stored "is_insta_to_digital" text; only "true", ignoring case, switches the screen to the
     * services-only mode.
     */
    String isInstaToDigital;
    private TextView daysLeftText;
    LinearLayout ekycDaysLeftLayout;

    LinearLayout firstNameLayout;
    LinearLayout middleNameLayout;
    LinearLayout lastNameLayout;
    LinearLayout dobLayout;
    LinearLayout doorFlatLayout;
    LinearLayout streetLayout;
    LinearLayout postCodeLayout;
    LinearLayout localityLayout;
    LinearLayout mandalDistrictLayout;
    LinearLayout corressDoorFlatLayout;
    LinearLayout corressStreetLayout;
    LinearLayout corressPostCodeLayout;
    LinearLayout corressLocalityLayout;
    LinearLayout corressMandalDistrictLayout;
    LinearLayout netWorthLayout;
    LinearLayout monthlyIncomeLayout;
    LinearLayout guardianDetailsLayout;
    LinearLayout guardianNameLayout;
    LinearLayout guardianMobileLayout;
    LinearLayout guardianAddress1Layout;
    LinearLayout guardianAddress2Layout;
    LinearLayout guardianAddress3Layout;
    LinearLayout nomineeAddress1Layout;
    LinearLayout nomineeAddress2Layout;
    LinearLayout nomineeAddress3Layout;
    LinearLayout nomineeAddress4Layout;
    LinearLayout personalDetailsLayout;
    /**
     * The inflated layout; every findViewById in initViews searches it.
     */
    View rootView;
    private ImageButton editNomineeAddress1Button;
    private ImageButton editNomineeAddress2Button;
    private ImageButton editNomineeAddress3Button;
    private ImageButton editNomineeAddress4Button;
    private EditText guardianMobileEdit;
    SessionHelper sessionHelper;

    public VerifyPersonalDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Has the shape of a dialog button callback so it can close the delete confirmation; only the
     * dialog reference is used.
     */
    private static void dismissDialog(AlertDialog alert, DialogInterface dialog, int which) {
        alert.dismiss();
    }

    /**
     * Copies the two optional string arguments when the fragment was created with a bundle;
     * without one both fields stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argument1 = getArguments().getString(ARG_PARAM1);
            argument2 = getArguments().getString(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_verify_personal_details, container, false);
        // Pan mode shifts the window so the focused field stays visible above the soft keyboard,
        // instead of resizing the layout; this needs the fragment to be attached to an activity.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // All lookups, value filling and listener wiring happen in initViews, so rootView must be
        // assigned before this call.
        initViews();

        return rootView;
    }

    /**
     * Runs in a fixed order: preferences, then view lookups, then stored values and visibility,
     * then listeners and the submit handler. Later steps read what earlier ones set; for example
     * the submit lambda captures nomineeAge and reads isInstaToDigital.
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "CommitPrefEdits"})
    private void initViews() {

        prefs                       = PreferenceManager.getDefaultSharedPreferences(getActivity());

        prefsEditor                 = prefs.edit();

        deviceId                    = Settings.System.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        sessionHelper               = new SessionHelper(getActivity());

        profileImageView            = (CircleImageView) rootView.findViewById(R.id.circleImageView_verifyPersonalverifyPersonalDetails_profileImage);

        daysLeftText                = (TextView) rootView.findViewById(R.id.tv_noDaysLeft);

        ekycDaysLeftLayout          = (LinearLayout) rootView.findViewById(R.id.ll_ekycDaysLeft);

        ekycDaysLeftLayout.setVisibility(View.GONE);    //hiding default layout

        // Defaults to "false", so a missing key gives the normal, non-insta layout.
        isInstaToDigital            = prefs.getString("is_insta_to_digital", "false");

        // The eKYC banner shows only when the stored flag is "true" ignoring case, and its text
        // then comes from "kyc_days_left_msg"; a missing flag keeps it hidden.
        if (prefs.getString("is_kyc_days_Left", "").equalsIgnoreCase("true")){
            ekycDaysLeftLayout.setVisibility(View.VISIBLE);
            daysLeftText.setText(prefs.getString("kyc_days_left_msg", ""));
        }

        else {
            ekycDaysLeftLayout.setVisibility(View.GONE);
        }

        submitButton                = (Button)      rootView.findViewById(R.id.btn_verifyPersonalDetails_Submit);

        deleteButton                = (Button)      rootView.findViewById(R.id.btn_verifyPersonalDetails_Delete);

        emailHeadText                = (TextView)      rootView.findViewById(R.id.tv_emailIdHead);

        guardianAgeText             = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_guardianDOB);

        branchText                  = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_selectBranch);

        genderText                  = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_genderCode);

        maritalStatusText           = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_maritalStatus);

        titleText                   = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_Title);

        firstNameEdit               = (EditText)    rootView.findViewById(R.id.tv_verifyPersonalDetails_firstName);

        middleNameEdit              = (EditText)    rootView.findViewById(R.id.tv_verifyPersonalDetails_middleName);

        lastNameEdit                = (EditText)    rootView.findViewById(R.id.tv_verifyPersonalDetails_lastName);

        dobText                     = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_DOB);

        emailEdit                   = (EditText)    rootView.findViewById(R.id.tv_verifyPersonalDetails_emailID);

        mobileNoText                = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_mobileNo);

        aadhaarLabel                = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_textAadhaarNo);

        aadhaarNoText               = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_aadhaarNo);

        primaryIdText               = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_primaryID);

        selectedPrimaryIdText       = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_selectedprimaryID);

        idProofText                 = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_idProof);

        enteredIdProofText          = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_enteredIDProof);

        doorFlatEdit                = (EditText)    rootView.findViewById(R.id.tv_verifyPersonalDetails_doorFlatBuildingSociety);

        streetLabel                 = (TextView)    rootView.findViewById(R.id.lbl_verifyPersonalDetails_street);

        streetEdit                  = (EditText)    rootView.findViewById(R.id.tv_verifyPersonalDetails_street);

        postCodeEdit                = (EditText)    rootView.findViewById(R.id.tv_verifyPersonalDetails_postCode);

        localityEdit                = (EditText)    rootView.findViewById(R.id.tv_verifyPersonalDetails_localityVillageTehsil);

        mandalDistrictEdit          = (EditText)    rootView.findViewById(R.id.tv_verifyPersonalDetails_mandalDistrict);

        cityTownText                = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_cityTown);

        stateText                   = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_State);

        countryText                 = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_Country);

        relativeCodeText           = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_relCode);

        relativeNameLabel          = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_textRelativeName);

        relativeNameEdit          = (EditText)    rootView.findViewById(R.id.tv_verifyPersonalDetails_enteredrelativeName);

        motherNameEdit          = (EditText)    rootView.findViewById(R.id.tv_verifyPersonalDetails_motherName);

        nomineeNameEdit          = (EditText)    rootView.findViewById(R.id.tv_verifyPersonalDetails_nomineeName);

        netWorthEdit             = (EditText)    rootView.findViewById(R.id.edit_verifyPersonalDetails_netWorth);

        monthlyIncomeEdit             = (EditText)    rootView.findViewById(R.id.edit_verifyPersonalDetails_monthlyIncome);

        guardianNameEdit             = (EditText)    rootView.findViewById(R.id.edit_verifyPersonalDetails_guardianName);

        guardianMobileEdit             = (EditText)    rootView.findViewById(R.id.edit_verifyPersonalDetails_guardianMobNo);

        guardianAddress1Edit             = (EditText)    rootView.findViewById(R.id.edit_verifyPersonalDetails_guardianAddress1);

        guardianAddress2Edit             = (EditText)    rootView.findViewById(R.id.edit_verifyPersonalDetails_guardianAddress2);

        guardianAddress3Edit             = (EditText)    rootView.findViewById(R.id.edit_verifyPersonalDetails_guardianAddress3);

        chequeBookText              = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_chequeBook);

        debitCardText               = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_debitCard);

        smsText                     = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_sms);

        internetBankingText         = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_internetbanking);

        mobileBankingText           = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_mobileBanking);

        servicesStatusText          = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_servicesStatus);

        servicesStatusText2          = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_servicesStatus);

        occupationText              = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_Occupation);

        corressDoorFlatEdit      = (EditText)    rootView.findViewById(R.id.edit_verifyPersonalDetails_corressDoorFlatBuildingSociety);

        corressStreetLabel      = (TextView)    rootView.findViewById(R.id.lbl_verifyPersonalDetails_corressStreet);

        corressStreetEdit      = (EditText)    rootView.findViewById(R.id.edit_verifyPersonalDetails_corressStreet);

        corressPostCodeEdit      = (EditText)    rootView.findViewById(R.id.edit_verifyPersonalDetails_corressPostCode);

        corressLocalityEdit      = (EditText)    rootView.findViewById(R.id.edit_verifyPersonalDetails_corressLocalityVillageTehsil);

        corressMandalDistrictEdit= (EditText)    rootView.findViewById(R.id.edit_verifyPersonalDetails_corressMandalDistrict);

        corressCityTownText      = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_corressCityTown);

        corressStateText         = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_corressState);

        corressCountryText      = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_corressCountry);

        selectedRelativePrefixText     = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_selectedRelativePrefix);

        educationText      = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_EduQualification);

        religionText     = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_Religion);

        categoryText      = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_Category);

        politicallyExposedText      = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_politicallyExposedPerson);

        nationalityText      = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_Nationality);

        nomineeRelationshipText      = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_relationWithActHolder);

        nomineeDobText      = (TextView)    rootView.findViewById(R.id.tv_verifyPersonalDetails_rnomineeDOB);

        nomineeAddress1Edit      = (EditText)    rootView.findViewById(R.id.edit_verifyPersonalDetails_nomineeAddress1);

        nomineeAddress2Edit      = (EditText)    rootView.findViewById(R.id.edit_verifyPersonalDetails_nomineeAddress2);

        nomineeAddress3Edit      = (EditText)    rootView.findViewById(R.id.edit_verifyPersonalDetails_nomineeAddress3);

        nomineeAddress4Edit      = (EditText)    rootView.findViewById(R.id.edit_verifyPersonalDetails_nomineeAddress4);

        // Every value below uses an empty default, so a key that earlier steps never wrote shows
        // as a blank field rather than failing.
        nomineeRelationshipText.setText(prefs.getString("nomineeRelationship", ""));

        nomineeDobText.setText(prefs.getString("nomineeDOB", ""));

        nationalityText.setText(prefs.getString("nationality", ""));

        netWorthEdit.setText(prefs.getString("netWorth", ""));

        monthlyIncomeEdit.setText(prefs.getString("monthlyIncome", ""));

        politicallyExposedText.setText(prefs.getString("politicallyExposed", ""));

        occupationText.setText(prefs.getString("occupation", ""));

        educationText.setText(prefs.getString("educationQual", ""));

        religionText.setText(prefs.getString("religion", ""));

        categoryText.setText(prefs.getString("category", ""));

        corressDoorFlatEdit.setText(prefs.getString("corressDoorFlat", ""));

        corressStreetEdit.setText(prefs.getString("corressStreet", ""));

        corressPostCodeEdit.setText(prefs.getString("corressPostCode", ""));

        corressLocalityEdit.setText(prefs.getString("corressLocalityVillage", ""));

        corressMandalDistrictEdit.setText(prefs.getString("corressMandalDistrict", ""));

        corressCityTownText.setText(prefs.getString("corressCityTown", ""));

        corressStateText.setText(prefs.getString("corressState", ""));

        corressCountryText.setText(prefs.getString("corressCountry", ""));

        selectedRelativePrefixText.setText(prefs.getString("corressRelativePrefix", ""));

        // Guardian fields are filled here, before the nominee age check further down, so they keep
        // any stored text on screen even when that check then blanks the stored guardian keys.
        guardianNameEdit.setText(prefs.getString("guardianName", ""));

        guardianMobileEdit.setText(prefs.getString("guardianMobNo", ""));

        guardianAddress1Edit.setText(prefs.getString("guardianAddress1", ""));

        guardianAddress2Edit.setText(prefs.getString("guardianAddress2", ""));

        guardianAddress3Edit.setText(prefs.getString("guardianAddress3", ""));

        guardianAgeText.setText(prefs.getString("guardianAge", ""));

        nomineeAddress1Edit.setText(prefs.getString("nomineeAddress1", ""));

        nomineeAddress2Edit.setText(prefs.getString("nomineeAddress2", ""));

        nomineeAddress3Edit.setText(prefs.getString("nomineeAddress3", ""));

        nomineeAddress4Edit.setText(prefs.getString("nomineeAddress4", ""));

        // Row layouts are looked up here because the visibility choices and click listeners below
        // act on them.
        mobileBankingLayout         = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_mobileBanking);

        internetBankingLayout       = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_internetbanking);

        debitCardLayout             = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_debitCard);

        smsLayout                   = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_sms);

        chequeBookLayout            = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_chequeBook);

        relativeNameLayout         = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_relativeName);

        motherNameLayout         = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_motherName);

        nomineeNameLayout         = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_nomineeName);

        emailLayout         = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_emailId);

        firstNameLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_firstName);

        middleNameLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_middleName);

        lastNameLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_lastName);

        dobLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_DOB);

        doorFlatLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_doorFlatBuildingSociety);

        streetLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_street);

        postCodeLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_postCode);

        localityLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_localityVillageTehsil);

        mandalDistrictLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_mandalDistrict);

        corressDoorFlatLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_corressDoorFlatBuildingSociety);

        corressStreetLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_corressStreet);

        corressPostCodeLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_corressPostCode);

        corressLocalityLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_corressLocalityVillageTehsil);

        corressMandalDistrictLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_corressMandalDistrict);

        netWorthLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_netWorth);

        monthlyIncomeLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_monthlyIncome);

        guardianDetailsLayout        = (LinearLayout) rootView.findViewById(R.id.ll_guardianDetails);

        guardianNameLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_guardianName);

        guardianMobileLayout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_guardianMobNo);

        guardianAddress1Layout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_guardianAddress1);

        guardianAddress2Layout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_guardianAddress2);

        guardianAddress3Layout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_guardianAddress3);

        nomineeAddress1Layout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_nomineeAddress1);

        nomineeAddress2Layout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_nomineeAddress2);

        nomineeAddress3Layout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_nomineeAddress3);

        nomineeAddress4Layout        = (LinearLayout) rootView.findViewById(R.id.ll_verifyPersonalDetails_nomineeAddress4);

        personalDetailsLayout        = (LinearLayout) rootView.findViewById(R.id.personalDetails);

        // Edit buttons are looked up before the appFlow branch, which shows or hides them through
        // hideEditButtons or showAllEditIcons.
        editRelativeNameButton       = (ImageButton) rootView.findViewById(R.id.imgBtn_editRelativeName);

        editMotherNameButton       = (ImageButton) rootView.findViewById(R.id.imgBtn_editMotherName);

        editNomineeNameButton       = (ImageButton) rootView.findViewById(R.id.imgBtn_editNomineeName);

        editEmailButton       = (ImageButton) rootView.findViewById(R.id.imgBtn_editEmailId);

        editFirstNameButton       = (ImageButton) rootView.findViewById(R.id.imgBtn_editFirstName);

        editMiddleNameButton       = (ImageButton) rootView.findViewById(R.id.imgBtn_editLMiddleName);

        editLastNameButton       = (ImageButton) rootView.findViewById(R.id.imgBtn_editLastName);

        editDobButton       = (ImageButton) rootView.findViewById(R.id.imgBtn_editDOB);

        editDoorFlatButton      = (ImageButton) rootView.findViewById(R.id.imgBtn_doorFlatBuildingSociety);

        editStreetButton        = (ImageButton) rootView.findViewById(R.id.imgBtn_street);

        editPostCodeButton    = (ImageButton) rootView.findViewById(R.id.imgBtn_postCode);

        editLocalityButton        = (ImageButton) rootView.findViewById(R.id.imgBtn_localityVillageTehsil);

        editMandalDistrictButton        = (ImageButton) rootView.findViewById(R.id.imgBtn_mandalDistrict);

        editCorressMandalDistrictButton        = (ImageButton) rootView.findViewById(R.id.imgBtn_corressMandalDistrict);

        editCorressLocalityButton        = (ImageButton) rootView.findViewById(R.id.imgBtn_corressLocalityVillageTehsil);

        editCorressPostCodeButton        = (ImageButton) rootView.findViewById(R.id.imgBtn_corressPostCode);

        editCorressDoorFlatButton        = (ImageButton) rootView.findViewById(R.id.imgBtn_corressDoorFlatBuildingSociety);

        editCorressStreetButton        = (ImageButton) rootView.findViewById(R.id.imgBtn_corressStreet);

        editNetWorthButton        = (ImageButton) rootView.findViewById(R.id.imgBtn_editNetWorth);

        editMonthlyIncomeButton        = (ImageButton) rootView.findViewById(R.id.imgBtn_editMonthlyIncome);

        editGuardianAddress1Button        = (ImageButton) rootView.findViewById(R.id.imgBtn_guardianAddress1);

        editGuardianAddress2Button        = (ImageButton) rootView.findViewById(R.id.imgBtn_guardianAddress2);

        editGuardianAddress3Button        = (ImageButton) rootView.findViewById(R.id.imgBtn_guardianAddress3);

        editGuardianNameButton        = (ImageButton) rootView.findViewById(R.id.imgBtn_guardianName);

        editGuardianMobileButton        = (ImageButton) rootView.findViewById(R.id.imgBtn_guardianMobNo);

        editNomineeAddress1Button        = (ImageButton) rootView.findViewById(R.id.imgBtn_editNomineeAddress1);

        editNomineeAddress2Button        = (ImageButton) rootView.findViewById(R.id.imgBtn_editNomineeAddress2);

        editNomineeAddress3Button        = (ImageButton) rootView.findViewById(R.id.imgBtn_editNomineeAddress3);

        editNomineeAddress4Button        = (ImageButton) rootView.findViewById(R.id.imgBtn_editNomineeAddress4);

        // Insta-to-digital mode hides the whole personal details section and the delete button;
        // the services status line starts hidden in both modes.
        if (isInstaToDigital.equalsIgnoreCase("true")){
            personalDetailsLayout.setVisibility(View.GONE);
            servicesStatusText.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        else {
            personalDetailsLayout.setVisibility(View.VISIBLE);
            servicesStatusText.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }

        // The street rows and the internet banking row are hidden in every mode; the submit checks
        // and the request map do not use the street fields either.
        streetLabel.setVisibility(View.GONE);

        streetLayout.setVisibility(View.GONE);

        corressStreetLabel.setVisibility(View.GONE);

        corressStreetLayout.setVisibility(View.GONE);

        internetBankingLayout.setVisibility(View.GONE);

        // A missing age defaults to "0", which counts as a minor and keeps the guardian section
        // visible. A stored value that is not a whole number makes Integer.valueOf throw while the
        // view is built.
        String nomineeAgeText = prefs.getString("nomineeAge", "0");
        Integer nomineeAge = Integer.valueOf(Objects.requireNonNull(nomineeAgeText));

        // For an adult nominee the guardian section is hidden and the stored guardian keys are
        // blanked at once. This keeps stale guardian data out of storage; submit sends empty
        // guardian values while the section is hidden. The blanking happens every time the view
        // is built, not only on submit.
        if (nomineeAge >=18){
            guardianDetailsLayout.setVisibility(View.GONE);
            prefsEditor.putString("guardianName", "");
            prefsEditor.putString("guardianMobNo", "");
            prefsEditor.putString("guardianAddress1", "");
            prefsEditor.putString("guardianAddress2", "");
            prefsEditor.putString("guardianAddress3", "");
            prefsEditor.putString("guardianAge", "");
            prefsEditor.apply();
        }

        else {
            // For a minor the section stays visible, so guardianValue sends the on-screen guardian
            // fields and validateGuardianDetails checks them on submit.
            guardianDetailsLayout.setVisibility(View.VISIBLE);
        }

        // Each field gets two listeners, one on its row layout and one on its edit button. The two
        // handlers of each pair do the same work, so which one a view receives changes nothing;
        // every handler starts with disableAllFields, so only one field is editable at a time.
        nomineeAddress1Layout.setOnClickListener(this::enableNomineeAddress1Edit);

        editNomineeAddress1Button.setOnClickListener(this::enableNomineeAddress1EditAlt);

        nomineeAddress2Layout.setOnClickListener(this::enableNomineeAddress2Edit);

        editNomineeAddress2Button.setOnClickListener(this::enableNomineeAddress2EditAlt);

        nomineeAddress3Layout.setOnClickListener(this::enableNomineeAddress3EditAlt);

        editNomineeAddress3Button.setOnClickListener(this::enableNomineeAddress3Edit);

        nomineeAddress4Layout.setOnClickListener(this::enableNomineeAddress4Edit);

        editNomineeAddress4Button.setOnClickListener(this::enableNomineeAddress4EditAlt);

        guardianNameLayout.setOnClickListener(this::enableGuardianNameEditAlt);

        editGuardianNameButton.setOnClickListener(this::enableGuardianNameEditThird);

        guardianMobileLayout.setOnClickListener(this::enableGuardianMobileEdit);

        editGuardianMobileButton.setOnClickListener(this::enableGuardianMobileEditAlt);

        guardianAddress1Layout.setOnClickListener(this::enableGuardianAddress1Edit);

        editGuardianAddress1Button.setOnClickListener(this::enableGuardianAddress1EditAlt);

        guardianAddress2Layout.setOnClickListener(this::enableGuardianAddress2Edit);

        editGuardianAddress2Button.setOnClickListener(this::enableGuardianAddress2EditAlt);

        guardianAddress3Layout.setOnClickListener(this::enableGuardianAddress3Edit);

        editGuardianAddress3Button.setOnClickListener(this::enableGuardianAddress3EditAlt);

        firstNameLayout.setOnClickListener(this::enableFirstNameEditAlt);

        editFirstNameButton.setOnClickListener(this::enableFirstNameEdit);

        middleNameLayout.setOnClickListener(this::enableMiddleNameEdit);

        editMiddleNameButton.setOnClickListener(this::enableMiddleNameEditAlt);

        lastNameLayout.setOnClickListener(this::enableLastNameEdit);

        editLastNameButton.setOnClickListener(this::enableLastNameEditAlt);

        dobLayout.setOnClickListener(this::enableDobEdit);

        editDobButton.setOnClickListener(this::enableDobEditAlt);

        doorFlatLayout.setOnClickListener(this::enableDoorFlatEdit);

        editDoorFlatButton.setOnClickListener(this::enableDoorFlatEditAlt);

        streetLayout.setOnClickListener(this::enableStreetEdit);

        editStreetButton.setOnClickListener(this::enableStreetEditAlt);

        postCodeLayout.setOnClickListener(this::enablePostCodeEdit);

        editPostCodeButton.setOnClickListener(this::enablePostCodeEditAlt);

        localityLayout.setOnClickListener(this::enableLocalityEdit);

        editLocalityButton.setOnClickListener(this::enableLocalityEditAlt);

        mandalDistrictLayout.setOnClickListener(this::enableMandalDistrictEdit);

        editMandalDistrictButton.setOnClickListener(this::enableMandalDistrictEditAlt);

        corressDoorFlatLayout.setOnClickListener(this::enableCorressDoorFlatEdit);

        editCorressDoorFlatButton.setOnClickListener(this::enableCorressDoorFlatEditAlt);

        corressStreetLayout.setOnClickListener(this::enableCorressStreetEdit);

        editCorressStreetButton.setOnClickListener(this::enableCorressStreetEditAlt);

        corressPostCodeLayout.setOnClickListener(this::enableCorressPostCodeEdit);

        editCorressPostCodeButton.setOnClickListener(this::enableCorressPostCodeEditAlt);

        corressLocalityLayout.setOnClickListener(this::enableCorressLocalityEditAlt2);

        editCorressLocalityButton.setOnClickListener(this::enableCorressLocalityEdit);

        corressMandalDistrictLayout.setOnClickListener(this::enableCorressMandalEdit);

        editCorressMandalDistrictButton.setOnClickListener(this::enableCorressMandalEditAlt);

        relativeNameLayout.setOnClickListener(this::enableRelativeNameEditAlt);

        editRelativeNameButton.setOnClickListener(this::enableRelativeNameEdit);

        motherNameLayout.setOnClickListener(this::enableMotherNameEditAlt);

        editMotherNameButton.setOnClickListener(this::enableMotherNameEditAlt2);

        nomineeNameLayout.setOnClickListener(this::enableNomineeNameEdit);

        editNomineeNameButton.setOnClickListener(this::enableNomineeNameEditAlt);

        // The email row is shown only when an email was stored. An empty email stays hidden and
        // validateEmail then accepts it, so email is optional.
        if (prefs.getString("emailID", "").equalsIgnoreCase("")){
            emailLayout.setVisibility(View.GONE);
            emailHeadText.setVisibility(View.GONE);
        }

        else {
            emailLayout.setVisibility(View.VISIBLE);
            emailHeadText.setVisibility(View.VISIBLE);
            emailEdit.setText(prefs.getString("emailID", ""));
        }

        emailLayout.setOnClickListener(this::enableEmailEdit);

        editEmailButton.setOnClickListener(this::enableEmailEditAlt);

        netWorthLayout.setOnClickListener(this::enableNetWorthEdit);

        editNetWorthButton.setOnClickListener(this::enableNetWorthEditAlt);

        monthlyIncomeLayout.setOnClickListener(this::enableMonthlyIncomeEdit);

        editMonthlyIncomeButton.setOnClickListener(this::enableMonthlyIncomeEditAlt);

        // Checkboxes are looked up here because updateServicesStatus, called in every appFlow
        // branch just below, sets their checked and enabled state.
        mobileBankingCheckBox       = (CheckBox)    rootView.findViewById(R.id.checkBox_verifyPersonalDetails_mobileBanking);

        internetBankingCheckBox     = (CheckBox)    rootView.findViewById(R.id.checkBox_verifyPersonalDetails_internetBanking);

        debitCardCheckBox           = (CheckBox)    rootView.findViewById(R.id.checkBox_verifyPersonalDetails_debitCard);

        smsCheckBox                 = (CheckBox)    rootView.findViewById(R.id.checkBox_verifyPersonalDetails_Sms);

        chequeBookCheckBox          = (CheckBox)    rootView.findViewById(R.id.checkBox_verifyPersonalDetails_chequeBook);

        appFlow                     = prefs.getString("appFlow", "");

        // Flow "1" locks the identity and address rows, shows the photo stored under "ppic" and
        // the primary ID number under the Aadhaar label, and hides the cheque book row. Flow "2"
        // does the same but leaves the cheque book row visible.
        if (appFlow.equalsIgnoreCase("1")){
            hideEditButtons();
            // If the stored image is empty or cannot be decoded, BitmapFactory returns null and
            // the image view is left without a picture.
            byte[] pPic               = Base64.decode(prefs.getString("ppic", ""), Base64.DEFAULT);
            Bitmap ppic               = BitmapFactory.decodeByteArray(pPic, 0, pPic.length);
            profileImageView.setImageBitmap(ppic);
            aadhaarLabel.setVisibility(View.VISIBLE);
            aadhaarNoText.setVisibility(View.VISIBLE);
            primaryIdText.setVisibility(View.GONE);
            selectedPrimaryIdText.setVisibility(View.GONE);
            chequeBookLayout.setVisibility(View.GONE);
            aadhaarNoText.setText(prefs.getString("primaryIdNumber", ""));
            updateServicesStatus();
            updateIdProofVisibility();
        }

        else if (appFlow.equalsIgnoreCase("2")){
            hideEditButtons();
            byte[] pPic               = Base64.decode(prefs.getString("ppic", ""), Base64.DEFAULT);
            Bitmap ppic               = BitmapFactory.decodeByteArray(pPic, 0, pPic.length);
            profileImageView.setImageBitmap(ppic);
            aadhaarLabel.setVisibility(View.VISIBLE);
            aadhaarNoText.setVisibility(View.VISIBLE);
            primaryIdText.setVisibility(View.GONE);
            selectedPrimaryIdText.setVisibility(View.GONE);
            aadhaarNoText.setText(prefs.getString("primaryIdNumber", ""));
            updateServicesStatus();
            updateIdProofVisibility();
        }

        else {
            // Any other flow unlocks every row that hideEditButtons would lock, shows the photo
            // stored under "photoDecodedImage", and shows the primary ID type and value chosen
            // earlier instead of the Aadhaar number.
            showAllEditIcons();
            editFirstNameButton.setVisibility(View.VISIBLE);
            editMiddleNameButton.setVisibility(View.VISIBLE);
            editLastNameButton.setVisibility(View.VISIBLE);
            byte[] pPic               = Base64.decode(prefs.getString("photoDecodedImage", ""), Base64.DEFAULT);
            Bitmap ppic               = BitmapFactory.decodeByteArray(pPic, 0, pPic.length);
            profileImageView.setImageBitmap(ppic);
            aadhaarLabel.setVisibility(View.GONE);
            aadhaarNoText.setVisibility(View.GONE);
            primaryIdText.setVisibility(View.VISIBLE);
            selectedPrimaryIdText.setVisibility(View.VISIBLE);
            updateIdProofVisibility();
            primaryIdText.setText(prefs.getString("spinnerSelectedPrimaryID", ""));
            selectedPrimaryIdText.setText(prefs.getString("selectedIDPrimaryIDValue", ""));
            updateServicesStatus();
        }

        // Input checks are attached only outside insta-to-digital mode, the only mode where these
        // fields are validated on submit. The watchers only warn with a toast, while the letters
        // filter removes characters as they are entered.
        if (!isInstaToDigital.equalsIgnoreCase("true")) {
            addEnglishOnlyWatcher(corressDoorFlatEdit);

            addEnglishOnlyWatcher(corressLocalityEdit);

            addEnglishOnlyWatcher(corressMandalDistrictEdit);

            addEnglishOnlyWatcher(relativeNameEdit);

            addEnglishOnlyWatcher(motherNameEdit);

            addEnglishOnlyWatcher(nomineeNameEdit);

            addEnglishOnlyWatcher(nomineeAddress1Edit);

            addEnglishOnlyWatcher(nomineeAddress3Edit);

            addEnglishOnlyWatcher(nomineeAddress4Edit);

            addEnglishOnlyWatcher(guardianNameEdit);

            addEnglishOnlyWatcher(guardianAddress1Edit);

            addEnglishOnlyWatcher(guardianAddress3Edit);

            applyLettersOnlyFilter(nomineeNameEdit);

            applyLettersOnlyFilter(motherNameEdit);

            applyLettersOnlyFilter(relativeNameEdit);

            applyLettersOnlyFilter(guardianNameEdit);

            applyLettersOnlyFilter(nomineeAddress4Edit);

            applyLettersOnlyFilter(guardianAddress3Edit);
        }

        // Identity, contact and permanent address values are filled last; the submit handler and
        // submitPersonalDetails read these views back.
        branchText.setText(prefs.getString("selectedBranch", ""));

        genderText.setText(prefs.getString("selectedGender", ""));

        maritalStatusText.setText(prefs.getString("selectedMaritalStatus", ""));

        titleText.setText(prefs.getString("selectedTitle", ""));

        firstNameEdit.setText(prefs.getString("firstName", ""));

        middleNameEdit.setText(prefs.getString("middle_name", ""));

        lastNameEdit.setText(prefs.getString("LastName", ""));

        dobText.setText(prefs.getString("dob", ""));

        mobileNoText.setText(prefs.getString("mobileNo", ""));

        doorFlatEdit.setText(prefs.getString("doorFlat", ""));

        postCodeEdit.setText(prefs.getString("postCode", ""));

        localityEdit.setText(prefs.getString("localityVillage", ""));

        mandalDistrictEdit.setText(prefs.getString("mandalDistrict", ""));

        cityTownText.setText(prefs.getString("cityTown", ""));

        stateText.setText(prefs.getString("state", ""));

        relativeCodeText.setText(prefs.getString("selectedRelative", ""));

        // The relative name label comes from "textselectedRelative", the same text the
        // relative-name error toast uses.
        relativeNameLabel.setText(prefs.getString("textselectedRelative", ""));

        relativeNameEdit.setText(prefs.getString("enteredRelativeName", ""));

        motherNameEdit.setText(prefs.getString("motherName", ""));

        nomineeNameEdit.setText(prefs.getString("nomineeName", ""));

        countryText.setText(prefs.getString("country", ""));


        // Outside insta-to-digital mode the checks run top to bottom and stop at the first
        // failure, which shows a toast and focuses that field; only a form that passes every check
        // reaches submitPersonalDetails.
        submitButton.setOnClickListener(v -> {

            if (!isInstaToDigital.equalsIgnoreCase("true")){

                if (firstNameEdit.length() > 0) {

                    if (middleNameEdit.length() > 0){

                        if (lastNameEdit.length() > 0){

                            if (dobText.length() > 0){

                                if (doorFlatEdit.length() > 0){

                                    // The permanent post code must be exactly 6 characters long;
                                    // only its length is checked here.
                                    if (postCodeEdit.length() == 6){

                                        if (localityEdit.length() > 0)  {

                                            if ((mandalDistrictEdit.length() > 0)) {

                                                if (corressDoorFlatEdit.length() > 0){

                                                    if (corressPostCodeEdit.length() == 6){

                                                        if ((corressLocalityEdit.length() > 0)){

                                                            if ((corressMandalDistrictEdit.length() > 0)){

                                                                // validateEmail and validateGuardianDetails show
                                                                // their own toasts, so this condition has no else
                                                                // branch. Because of &&, the guardian check runs
                                                                // only after the email passes.
                                                                if (validateEmail(emailEdit) && validateGuardianDetails(nomineeAge)){

                                                                    // Needs at least one character and, after spaces are
                                                                    // removed, only letters A–Z or a–z.
                                                                    if ((relativeNameEdit.length() > 0) && isLettersOnly(relativeNameEdit)){

                                                                        if ((motherNameEdit.length() > 0) && isLettersOnly(motherNameEdit)){

                                                                            if ((nomineeNameEdit.length() > 0) && isLettersOnly(nomineeNameEdit)){

                                                                                if ((nomineeAddress1Edit.length() > 0) && (isAlphanumeric(nomineeAddress1Edit))){

                                                                                    if ((nomineeAddress2Edit.length() == 6) && (isDigitsOnly(nomineeAddress2Edit))){

                                                                                        if ((nomineeAddress3Edit.length() > 0) && (isAlphanumeric(nomineeAddress3Edit))){

                                                                                            if ((nomineeAddress4Edit.length() > 0) && (isLettersOnly(nomineeAddress4Edit))){

                                                                                                // Monthly income and net worth must be digits only.
                                                                                                // Net worth passing here is what lets
                                                                                                // submitPersonalDetails parse it with Long.valueOf.
                                                                                                if ((monthlyIncomeEdit.length() > 0) && (isDigitsOnly(monthlyIncomeEdit))){

                                                                                                    if ((netWorthEdit.length() > 0) && (isDigitsOnly(netWorthEdit))){
                                                                                                        submitPersonalDetails();
                                                                                                    } else {
                                                                                                        // The nominee and income failure branches re-enable
                                                                                                        // the field before focusing it, because
                                                                                                        // disableAllFields may have left it disabled and a
                                                                                                        // disabled view does not take focus.
                                                                                                        ToastHelper.makeText(getActivity(), getResources().getString(R.string.netWorth), Toast.LENGTH_LONG, true).show();
                                                                                                        netWorthEdit.setEnabled(true);
                                                                                                        netWorthEdit.requestFocus();
                                                                                                    }

                                                                                                }

                                                                                                else {
                                                                                                    ToastHelper.makeText(getActivity(), getResources().getString(R.string.monthlyIncome), Toast.LENGTH_LONG, true).show();
                                                                                                    monthlyIncomeEdit.setEnabled(true);
                                                                                                    monthlyIncomeEdit.requestFocus();
                                                                                                }

                                                                                            } else {
                                                                                                ToastHelper.makeText(getActivity(), getResources().getString(R.string.enterValidCity), Toast.LENGTH_LONG, true).show();
                                                                                                nomineeAddress4Edit.setEnabled(true);
                                                                                                nomineeAddress4Edit.requestFocus();
                                                                                            }
                                                                                        } else {
                                                                                            ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseEnterLocalityVillageTehsil), Toast.LENGTH_LONG, true).show();
                                                                                            nomineeAddress3Edit.setEnabled(true);
                                                                                            nomineeAddress3Edit.requestFocus();
                                                                                        }
                                                                                    } else {
                                                                                        ToastHelper.makeText(getActivity(), getResources().getString(R.string.enterValidPostCode), Toast.LENGTH_LONG, true).show();
                                                                                        nomineeAddress2Edit.setEnabled(true);
                                                                                        nomineeAddress2Edit.requestFocus();
                                                                                    }
                                                                                } else {
                                                                                    ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseEnterNomineesAddress), Toast.LENGTH_LONG, true).show();
                                                                                    nomineeAddress1Edit.setEnabled(true);
                                                                                    nomineeAddress1Edit.requestFocus();
                                                                                }
                                                                            } else {
                                                                                ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseEnterNomineesName), Toast.LENGTH_LONG, true).show();
                                                                                nomineeNameEdit.setEnabled(true);
                                                                                nomineeNameEdit.requestFocus();
                                                                            }
                                                                        } else {
                                                                            ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseEnterMotherName), Toast.LENGTH_LONG, true).show();
                                                                            motherNameEdit.setEnabled(true);
                                                                            motherNameEdit.requestFocus();
                                                                        }
                                                                    } else {
                                                                        // The message names the relative by the label stored
                                                                        // under "textselectedRelative".
                                                                        ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseEnter) + " " + prefs.getString("textselectedRelative", ""), Toast.LENGTH_LONG, true).show();
                                                                        relativeNameEdit.setEnabled(true);
                                                                        relativeNameEdit.requestFocus();
                                                                    }
                                                                }
                                                            } else {
                                                                // The correspondence and identity failure branches
                                                                // only move focus; they do not change the field's
                                                                // enabled state.
                                                                ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseEnterMandalDistrict), Toast.LENGTH_LONG, true).show();
                                                                corressMandalDistrictEdit.requestFocus();
                                                            }
                                                        } else {
                                                            ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseEnterLocalityVillageTehsil), Toast.LENGTH_LONG, true).show();
                                                            corressLocalityEdit.requestFocus();
                                                        }
                                                    } else {
                                                        ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseEnterPostCode), Toast.LENGTH_LONG, true).show();
                                                        corressPostCodeEdit.requestFocus();
                                                    }
                                                } else {
                                                    ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseEnterDoorFlatBuildingSociety), Toast.LENGTH_LONG, true).show();
                                                    corressDoorFlatEdit.requestFocus();
                                                }
                                            } else {
                                                ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseEnterMandalDistrict), Toast.LENGTH_LONG, true).show();
                                                mandalDistrictEdit.requestFocus();
                                            }
                                        } else {
                                            ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseEnterLocalityVillageTehsil), Toast.LENGTH_LONG, true).show();
                                            localityEdit.requestFocus();
                                        }
                                    } else {
                                        ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseEnterPostCode), Toast.LENGTH_LONG, true).show();
                                        postCodeEdit.requestFocus();
                                    }
                                } else {
                                    ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseEnterDoorFlatBuildingSociety), Toast.LENGTH_LONG, true).show();
                                    doorFlatEdit.requestFocus();
                                }
                            } else {
                                ToastHelper.makeText(getActivity(), getResources().getString(R.string.dobcannotbeemptypleaseenterdob), Toast.LENGTH_LONG, true).show();
                                dobText.requestFocus();
                            }
                        } else {
                            ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseEnterLastName), Toast.LENGTH_LONG, true).show();
                            lastNameEdit.requestFocus();
                        }
                    } else {
                        ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseEnterMiddleName), Toast.LENGTH_LONG, true).show();
                        middleNameEdit.requestFocus();
                    }
                } else {
                    ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseEnterFirstName), Toast.LENGTH_LONG, true).show();
                    firstNameEdit.requestFocus();
                }

            }

            else {
                // Insta-to-digital mode sends only the services map, so no form field is checked
                // before submitting.
                submitPersonalDetails();
            }

        });


        // Delete always goes through the confirmation dialog first.
        deleteButton.setOnClickListener(this::onDeleteClicked);

    }

    /**
     * Sets each service checkbox from its stored flag. In insta-to-digital mode a service that is
     * already on is locked checked and its label is added to serviceNotes, while one that is off
     * stays enabled so the user can request it; in other modes the checkboxes keep their enabled
     * state.
     */
    private void updateServicesStatus() {

        // Cleared first so a repeated call does not stack old notes.
        servicesStatusText.setText("");
        serviceNotes="";

        boolean isCheckBoxChecked = prefs.getBoolean("mobileBankingCheckBox", false);
        mobileBankingCheckBox.setChecked(isCheckBoxChecked);

        if (isInstaToDigital.equalsIgnoreCase("true")) {
            if (isCheckBoxChecked) {
                mobileBankingCheckBox.setChecked(true);
                mobileBankingCheckBox.setEnabled(false);
                // Mobile banking's label starts the list; the labels checked below are appended
                // after a comma.
                serviceNotes = mobileBankingText.getText().toString();
            } else {
                mobileBankingCheckBox.setEnabled(true);
            }
        }

        isCheckBoxChecked= prefs.getBoolean("smsCheckBox", false);
        smsCheckBox.setChecked(isCheckBoxChecked);

        if (isInstaToDigital.equalsIgnoreCase("true")) {
            if (isCheckBoxChecked) {
                smsCheckBox.setChecked(true);
                smsCheckBox.setEnabled(false);
                serviceNotes = serviceNotes + "," + smsText.getText().toString();
            } else {
                smsCheckBox.setEnabled(true);
            }
        }

        isCheckBoxChecked = prefs.getBoolean("debitCardCheckBox", false);
        debitCardCheckBox.setChecked(isCheckBoxChecked);

        if (isInstaToDigital.equalsIgnoreCase("true")) {
            if (isCheckBoxChecked) {
                debitCardCheckBox.setChecked(true);
                debitCardCheckBox.setEnabled(false);
                serviceNotes = serviceNotes + "," + debitCardText.getText().toString();
            } else {
                debitCardCheckBox.setEnabled(true);
            }
        }

        isCheckBoxChecked = prefs.getBoolean("chequeBookCheckBox", false);
        chequeBookCheckBox.setChecked(isCheckBoxChecked);

        if (isInstaToDigital.equalsIgnoreCase("true")) {
            if (isCheckBoxChecked) {
                chequeBookCheckBox.setChecked(true);
                chequeBookCheckBox.setEnabled(false);
                serviceNotes = serviceNotes + "," + chequeBookText.getText().toString();
            } else {
                chequeBookCheckBox.setEnabled(true);
            }
        }

        // The status text is set only when at least one note exists; this method does not change
        // the view's visibility, which initViews set to GONE.
        if (!serviceNotes.trim().equalsIgnoreCase("")) {
            servicesStatusText.setText(getString(R.string.servicenote1) + " " + serviceNotes + " " + getString(R.string.servicenote2));
        }

    }

    /**
     * Shows the secondary ID proof type and value only when the stored
     * "spinnerEditSelectedProofCode" equals one of the five listed codes; any other or missing
     * code hides both views.
     */
    private void updateIdProofVisibility() {

        if (prefs.getString("spinnerEditSelectedProofCode", "").equalsIgnoreCase("04") ||
                prefs.getString("spinnerEditSelectedProofCode", "").equalsIgnoreCase("05") ||
                prefs.getString("spinnerEditSelectedProofCode", "").equalsIgnoreCase("07") ||
                prefs.getString("spinnerEditSelectedProofCode", "").equalsIgnoreCase("10") ||
                prefs.getString("spinnerEditSelectedProofCode", "").equalsIgnoreCase("06")) {

            idProofText.setVisibility(View.VISIBLE);
            enteredIdProofText.setVisibility(View.VISIBLE);
            idProofText.setText(prefs.getString("spinnerEditSelectedProof", ""));
            enteredIdProofText.setText(prefs.getString("selectedIDProof", ""));
        }
        else {
            idProofText.setVisibility(View.GONE);
            enteredIdProofText.setVisibility(View.GONE);
        }

    }

    /**
     * Used by flows "1" and "2". It hides the edit buttons of the name, birth date and both
     * address rows and disables those row layouts, so neither tap target can unlock those fields.
     * Email, relative, nominee, guardian and income rows keep working.
     */
    private void hideEditButtons() {
        editFirstNameButton.setVisibility(View.GONE);
        editMiddleNameButton.setVisibility(View.GONE);
        editLastNameButton.setVisibility(View.GONE);
        editDobButton.setVisibility(View.GONE);
        editDoorFlatButton.setVisibility(View.GONE);
        editPostCodeButton.setVisibility(View.GONE);
        editLocalityButton.setVisibility(View.GONE);
        editMandalDistrictButton.setVisibility(View.GONE);
        editCorressMandalDistrictButton.setVisibility(View.GONE);
        editCorressLocalityButton.setVisibility(View.GONE);
        editCorressPostCodeButton.setVisibility(View.GONE);
        editCorressDoorFlatButton.setVisibility(View.GONE);

        firstNameLayout.setEnabled(false);
        middleNameLayout.setEnabled(false);
        lastNameLayout.setEnabled(false);
        dobLayout.setEnabled(false);
        doorFlatLayout.setEnabled(false);
        postCodeLayout.setEnabled(false);
        localityLayout.setEnabled(false);
        mandalDistrictLayout.setEnabled(false);
        corressMandalDistrictLayout.setEnabled(false);
        corressLocalityLayout.setEnabled(false);
        corressPostCodeLayout.setEnabled(false);
        corressDoorFlatLayout.setEnabled(false);

    }

    /**
     * The reverse of hideEditButtons for the same set of buttons and row layouts; used when
     * appFlow is neither "1" nor "2".
     */
    private void showAllEditIcons() {
        editFirstNameButton.setVisibility(View.VISIBLE);
        editMiddleNameButton.setVisibility(View.VISIBLE);
        editLastNameButton.setVisibility(View.VISIBLE);
        editDobButton.setVisibility(View.VISIBLE);
        editDoorFlatButton.setVisibility(View.VISIBLE);
        editPostCodeButton.setVisibility(View.VISIBLE);
        editLocalityButton.setVisibility(View.VISIBLE);
        editMandalDistrictButton.setVisibility(View.VISIBLE);
        editCorressMandalDistrictButton.setVisibility(View.VISIBLE);
        editCorressLocalityButton.setVisibility(View.VISIBLE);
        editCorressPostCodeButton.setVisibility(View.VISIBLE);
        editCorressDoorFlatButton.setVisibility(View.VISIBLE);

        firstNameLayout.setEnabled(true);
        middleNameLayout.setEnabled(true);
        lastNameLayout.setEnabled(true);
        dobLayout.setEnabled(true);
        doorFlatLayout.setEnabled(true);
        postCodeLayout.setEnabled(true);
        localityLayout.setEnabled(true);
        mandalDistrictLayout.setEnabled(true);
        corressMandalDistrictLayout.setEnabled(true);
        corressLocalityLayout.setEnabled(true);
        corressPostCodeLayout.setEnabled(true);
        corressDoorFlatLayout.setEnabled(true);

    }

    /**
     * Common edit pattern: disableAllFields locks and greys every tracked field, then this one is
     * enabled, its edit button enabled, its text set to colorPrimary, its input type set to plain
     * text and its background set to the blue stroke.
     */
    private void enableLastNameEdit(View view) {
        disableAllFields();
        lastNameEdit.setEnabled(true);
        editLastNameButton.setEnabled(true);
        lastNameEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        lastNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        lastNameEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the last name edit button; does the same as enableLastNameEdit, which the row
     * layout uses.
     */
    private void enableLastNameEditAlt(View view) {
        disableAllFields();
        lastNameEdit.setEnabled(true);
        editLastNameButton.setEnabled(true);
        lastNameEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        lastNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        lastNameEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * The birth date is picked, not typed: enabling it attaches a click listener that opens the
     * date picker. The listener stays attached after disableAllFields, but a disabled view does
     * not fire it.
     */
    private void enableDobEdit(View view) {
        disableAllFields();
        dobText.setEnabled(true);
        editDobButton.setEnabled(true);
        dobText.setTextColor(getResources().getColor(R.color.colorPrimary));
        dobText.setInputType(InputType.TYPE_CLASS_TEXT);
        dobText.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
        dobText.setOnClickListener(v -> {
            showDobPicker(v);
        });
    }

    /**
     * Opens the picker on today's date in the holo light theme; setMaxDate with the current time
     * keeps future days out of reach.
     */
    private void showDobPicker(View v) {
        final Calendar c = Calendar.getInstance();
        final int mDay = c.get(Calendar.DAY_OF_MONTH);
        final int mMonth = c.get(Calendar.MONTH);
        final int mYear = c.get(Calendar.YEAR);
        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                DatePickerDialog.THEME_HOLO_LIGHT, (view, year, monthOfYear, dayOfMonth) -> onDobSet(mMonth, mDay, view, year, monthOfYear, dayOfMonth), mYear, mMonth, mDay);
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        dpd.show();
    }

    /**
     * Rejects anyone under 18. earliestDOB is the current moment minus 18 years, and a picked day
     * after it is too recent, so a toast shows and the text stays unchanged. A day exactly 18
     * years back passes, because the picked day is at midnight while the cutoff keeps the current
     * time of day.
     */
    private void onDobSet(int mMonth, int mDay, DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        GregorianCalendar selectedDOB = new GregorianCalendar(year, monthOfYear, dayOfMonth);

        Calendar earliestDOB = new GregorianCalendar();
        earliestDOB.add(Calendar.YEAR, -18);

        if (earliestDOB.before(selectedDOB)) {
            Toast.makeText(getActivity(), getString(R.string.dateofbirtherror), Toast.LENGTH_LONG).show();
            dobText.requestFocus();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            // monthOfYear is zero-based, hence the +1; day 5 and monthOfYear 2 give "05-03-"
            // followed by the year. The string is parsed and formatted with the same pattern, so
            // the stored text keeps this zero-padded form.
            String stringDate = twoDigitString(dayOfMonth) + "-"
                    + twoDigitString((monthOfYear + 1)) + "-" + year;
            Date ddate;
            try {
                DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                ddate = sdf.parse(stringDate);
                dobText.setText(format.format(ddate));
                // Clears any error mark left on the birth date view after a valid pick.
                dobText.setError(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Bound to the birth date edit button; behaves like enableDobEdit but opens the picker through
     * showDobPickerAlt.
     */
    private void enableDobEditAlt(View view) {
        disableAllFields();
        dobText.setEnabled(true);
        editDobButton.setEnabled(true);
        dobText.setTextColor(getResources().getColor(R.color.colorPrimary));
        dobText.setInputType(InputType.TYPE_CLASS_TEXT);
        dobText.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
        dobText.setOnClickListener(v -> {
            showDobPickerAlt(v);
        });
    }

    /**
     * Same picker setup as showDobPicker, handing the result to onDobSetAlt.
     */
    private void showDobPickerAlt(View v) {
        final Calendar c = Calendar.getInstance();
        final int mDay = c.get(Calendar.DAY_OF_MONTH);
        final int mMonth = c.get(Calendar.MONTH);
        final int mYear = c.get(Calendar.YEAR);
        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                DatePickerDialog.THEME_HOLO_LIGHT, (view, year, monthOfYear, dayOfMonth) -> onDobSetAlt(mMonth, mDay, view, year, monthOfYear, dayOfMonth), mYear, mMonth, mDay);
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        dpd.show();
    }

    /**
     * Same 18-year rule and formatting as onDobSet; on a parse exception the text is left
     * unchanged.
     */
    private void onDobSetAlt(int mMonth, int mDay, DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        GregorianCalendar selectedDOB = new GregorianCalendar(year, monthOfYear, dayOfMonth);

        Calendar earliestDOB = new GregorianCalendar();
        earliestDOB.add(Calendar.YEAR, -18);

        if (earliestDOB.before(selectedDOB)) {
            Toast.makeText(getActivity(), getString(R.string.dateofbirtherror), Toast.LENGTH_LONG).show();
            dobText.requestFocus();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String stringDate = twoDigitString(dayOfMonth) + "-"
                    + twoDigitString((monthOfYear + 1)) + "-" + year;
            Date ddate;
            try {
                DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                ddate = sdf.parse(stringDate);
                dobText.setText(format.format(ddate));
                dobText.setError(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Yes starts deleteMyRecords and closes the dialog; No only closes it, so nothing is deleted
     * without the Yes tap.
     */
    private void showDeleteRecordsDialog() {
        final AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
        alert.setTitle(getResources().getString(R.string.Alert));
        alert.setIcon(R.drawable.ic_delete_records);
        alert.setMessage(getResources().getString(R.string.deleteMyRecordsTextMsg));
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes), (dialog, which) -> onDeleteConfirmed(alert, dialog, which));
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no), (dialog, which) -> {
            dismissDialog(alert, dialog, which);
        });
        alert.show();
    }

    /**
     * Bound to the correspondence locality edit button; submit requires this field to be
     * non-empty, and a watcher warns about characters outside the English set.
     */
    private void enableCorressLocalityEdit(View view) {
        disableAllFields();
        corressLocalityEdit.setEnabled(true);
        editCorressLocalityButton.setEnabled(true);
        corressLocalityEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        corressLocalityEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        corressLocalityEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the correspondence locality row layout; same work as enableCorressLocalityEdit.
     */
    private void enableCorressLocalityEditAlt2(View view) {
        disableAllFields();
        corressLocalityEdit.setEnabled(true);
        editCorressLocalityButton.setEnabled(true);
        corressLocalityEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        corressLocalityEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        corressLocalityEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the correspondence mandal/district row; submit only requires the field to be
     * non-empty.
     */
    private void enableCorressMandalEdit(View view) {
        disableAllFields();
        corressMandalDistrictEdit.setEnabled(true);
        editCorressMandalDistrictButton.setEnabled(true);
        corressMandalDistrictEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        corressMandalDistrictEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        corressMandalDistrictEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the correspondence mandal/district edit button; same work as
     * enableCorressMandalEdit.
     */
    private void enableCorressMandalEditAlt(View view) {
        disableAllFields();
        corressMandalDistrictEdit.setEnabled(true);
        editCorressMandalDistrictButton.setEnabled(true);
        corressMandalDistrictEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        corressMandalDistrictEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        corressMandalDistrictEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Income and net worth set the number input type before enabling, so the keyboard offers
     * digits; submit still checks that the text is digits only.
     */
    private void enableMonthlyIncomeEditAlt(View view) {
        disableAllFields();
        monthlyIncomeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        monthlyIncomeEdit.setEnabled(true);
        editMonthlyIncomeButton.setEnabled(true);
        monthlyIncomeEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        monthlyIncomeEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }


    /**
     * Bound to the relative name edit button. The field is letter-filtered outside insta mode and
     * must pass isLettersOnly on submit.
     */
    private void enableRelativeNameEdit(View view) {
        disableAllFields();
        relativeNameEdit.setEnabled(true);
        editRelativeNameButton.setEnabled(true);
        relativeNameEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        relativeNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        relativeNameEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the relative name row layout; same work as enableRelativeNameEdit.
     */
    private void enableRelativeNameEditAlt(View view) {
        disableAllFields();
        relativeNameEdit.setEnabled(true);
        editRelativeNameButton.setEnabled(true);
        relativeNameEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        relativeNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        relativeNameEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the mother name row layout; submit requires a non-empty, letters-only value.
     */
    private void enableMotherNameEditAlt(View view) {
        disableAllFields();
        motherNameEdit.setEnabled(true);
        editMotherNameButton.setEnabled(true);
        motherNameEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        motherNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        motherNameEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the mother name edit button; same work as enableMotherNameEditAlt.
     */
    private void enableMotherNameEditAlt2(View view) {
        disableAllFields();
        motherNameEdit.setEnabled(true);
        editMotherNameButton.setEnabled(true);
        motherNameEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        motherNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        motherNameEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the nominee name row layout; submit requires a non-empty, letters-only value.
     */
    private void enableNomineeNameEdit(View view) {
        disableAllFields();
        nomineeNameEdit.setEnabled(true);
        editNomineeNameButton.setEnabled(true);
        nomineeNameEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        nomineeNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nomineeNameEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the nominee name edit button; same work as enableNomineeNameEdit.
     */
    private void enableNomineeNameEditAlt(View view) {
        disableAllFields();
        nomineeNameEdit.setEnabled(true);
        editNomineeNameButton.setEnabled(true);
        nomineeNameEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        nomineeNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nomineeNameEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    private void enableNomineeAddress1Edit(View view) {
        disableAllFields();
        nomineeAddress1Edit.setEnabled(true);
        editNomineeAddress1Button.setEnabled(true);
        nomineeAddress1Edit.setTextColor(getResources().getColor(R.color.colorPrimary));
        nomineeAddress1Edit.setInputType(InputType.TYPE_CLASS_TEXT);
        nomineeAddress1Edit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    private void enableNomineeAddress1EditAlt(View view) {
        disableAllFields();
        nomineeAddress1Edit.setEnabled(true);
        editNomineeAddress1Button.setEnabled(true);
        nomineeAddress1Edit.setTextColor(getResources().getColor(R.color.colorPrimary));
        nomineeAddress1Edit.setInputType(InputType.TYPE_CLASS_TEXT);
        nomineeAddress1Edit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    private void enableNomineeAddress2Edit(View view) {
        disableAllFields();
        nomineeAddress2Edit.setEnabled(true);
        editNomineeAddress2Button.setEnabled(true);
        nomineeAddress2Edit.setTextColor(getResources().getColor(R.color.colorPrimary));
        nomineeAddress2Edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        nomineeAddress2Edit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    private void enableNomineeAddress2EditAlt(View view) {
        disableAllFields();
        nomineeAddress2Edit.setEnabled(true);
        editNomineeAddress2Button.setEnabled(true);
        nomineeAddress2Edit.setTextColor(getResources().getColor(R.color.colorPrimary));
        nomineeAddress2Edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        nomineeAddress2Edit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    private void enableNomineeAddress3Edit(View view) {
        disableAllFields();
        nomineeAddress3Edit.setEnabled(true);
        editNomineeAddress3Button.setEnabled(true);
        nomineeAddress3Edit.setTextColor(getResources().getColor(R.color.colorPrimary));
        nomineeAddress3Edit.setInputType(InputType.TYPE_CLASS_TEXT);
        nomineeAddress3Edit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    private void enableNomineeAddress3EditAlt(View view) {
        disableAllFields();
        nomineeAddress3Edit.setEnabled(true);
        editNomineeAddress3Button.setEnabled(true);
        nomineeAddress3Edit.setTextColor(getResources().getColor(R.color.colorPrimary));
        nomineeAddress3Edit.setInputType(InputType.TYPE_CLASS_TEXT);
        nomineeAddress3Edit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    private void enableNomineeAddress4Edit(View view) {
        disableAllFields();
        nomineeAddress4Edit.setEnabled(true);
        editNomineeAddress4Button.setEnabled(true);
        nomineeAddress4Edit.setTextColor(getResources().getColor(R.color.colorPrimary));
        nomineeAddress4Edit.setInputType(InputType.TYPE_CLASS_TEXT);
        nomineeAddress4Edit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    private void enableNomineeAddress4EditAlt(View view) {
        disableAllFields();
        nomineeAddress4Edit.setEnabled(true);
        editNomineeAddress4Button.setEnabled(true);
        nomineeAddress4Edit.setTextColor(getResources().getColor(R.color.colorPrimary));
        nomineeAddress4Edit.setInputType(InputType.TYPE_CLASS_TEXT);
        nomineeAddress4Edit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }


    /**
     * Bound to the guardian name row. Guardian handlers can only be reached while the guardian
     * section is visible, that is for a nominee under 18.
     */
    private void enableGuardianNameEditAlt(View view) {
        disableAllFields();
        guardianNameEdit.setEnabled(true);
        editGuardianNameButton.setEnabled(true);
        guardianNameEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        guardianNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        guardianNameEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the guardian name edit button; same work as enableGuardianNameEditAlt.
     */
    private void enableGuardianNameEditThird(View view) {
        disableAllFields();
        guardianNameEdit.setEnabled(true);
        editGuardianNameButton.setEnabled(true);
        guardianNameEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        guardianNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        guardianNameEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the monthly income row layout; same work as enableMonthlyIncomeEditAlt, which the
     * edit button uses.
     */
    private void enableMonthlyIncomeEdit(View view) {
        disableAllFields();
        monthlyIncomeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        monthlyIncomeEdit.setEnabled(true);
        editMonthlyIncomeButton.setEnabled(true);
        monthlyIncomeEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        monthlyIncomeEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the net worth row. Submit parses this value with Long.valueOf and compares it with
     * 50,000,000 when choosing customer_risk.
     */
    private void enableNetWorthEdit(View view) {
        disableAllFields();
        netWorthEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        netWorthEdit.setEnabled(true);
        editNetWorthButton.setEnabled(true);
        netWorthEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        netWorthEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }


    /**
     * Bound to the net worth edit button; same work as enableNetWorthEdit.
     */
    private void enableNetWorthEditAlt(View view) {
        disableAllFields();
        netWorthEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        netWorthEdit.setEnabled(true);
        editNetWorthButton.setEnabled(true);
        netWorthEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        netWorthEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Guardian mobile uses the number input type; validateGuardianDetails requires exactly 10
     * digits.
     */
    private void enableGuardianMobileEdit(View view) {
        disableAllFields();
        guardianMobileEdit.setEnabled(true);
        editGuardianMobileButton.setEnabled(true);
        guardianMobileEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        guardianMobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        guardianMobileEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the guardian mobile edit button; same work as enableGuardianMobileEdit.
     */
    private void enableGuardianMobileEditAlt(View view) {
        disableAllFields();
        guardianMobileEdit.setEnabled(true);
        editGuardianMobileButton.setEnabled(true);
        guardianMobileEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        guardianMobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        guardianMobileEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    private void enableGuardianAddress1Edit(View view) {
        disableAllFields();
        guardianAddress1Edit.setEnabled(true);
        editGuardianAddress1Button.setEnabled(true);
        guardianAddress1Edit.setTextColor(getResources().getColor(R.color.colorPrimary));
        guardianAddress1Edit.setInputType(InputType.TYPE_CLASS_TEXT);
        guardianAddress1Edit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    private void enableGuardianAddress1EditAlt(View view) {
        disableAllFields();
        guardianAddress1Edit.setEnabled(true);
        editGuardianAddress1Button.setEnabled(true);
        guardianAddress1Edit.setTextColor(getResources().getColor(R.color.colorPrimary));
        guardianAddress1Edit.setInputType(InputType.TYPE_CLASS_TEXT);
        guardianAddress1Edit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * This pair leaves the input type as the layout defines it; validateGuardianDetails requires
     * exactly 6 digits in this field.
     */
    private void enableGuardianAddress2Edit(View view) {
        disableAllFields();
        guardianAddress2Edit.setEnabled(true);
        editGuardianAddress2Button.setEnabled(true);
        guardianAddress2Edit.setTextColor(getResources().getColor(R.color.colorPrimary));
        guardianAddress2Edit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    private void enableGuardianAddress2EditAlt(View view) {
        disableAllFields();
        guardianAddress2Edit.setEnabled(true);
        editGuardianAddress2Button.setEnabled(true);
        guardianAddress2Edit.setTextColor(getResources().getColor(R.color.colorPrimary));
        guardianAddress2Edit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    private void enableGuardianAddress3Edit(View view) {
        disableAllFields();
        guardianAddress3Edit.setEnabled(true);
        editGuardianAddress3Button.setEnabled(true);
        guardianAddress3Edit.setTextColor(getResources().getColor(R.color.colorPrimary));
        guardianAddress3Edit.setInputType(InputType.TYPE_CLASS_TEXT);
        guardianAddress3Edit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    private void enableGuardianAddress3EditAlt(View view) {
        disableAllFields();
        guardianAddress3Edit.setEnabled(true);
        editGuardianAddress3Button.setEnabled(true);
        guardianAddress3Edit.setTextColor(getResources().getColor(R.color.colorPrimary));
        guardianAddress3Edit.setInputType(InputType.TYPE_CLASS_TEXT);
        guardianAddress3Edit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the email row, which is visible only when an email was stored; validateEmail checks
     * the text on submit.
     */
    private void enableEmailEdit(View view) {
        disableAllFields();
        emailEdit.setEnabled(true);
        editEmailButton.setEnabled(true);
        emailEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        emailEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the email edit button; same work as enableEmailEdit.
     */
    private void enableEmailEditAlt(View view) {
        disableAllFields();
        emailEdit.setEnabled(true);
        editEmailButton.setEnabled(true);
        emailEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        emailEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * The permanent post code uses the number input type; submit requires exactly 6 characters.
     */
    private void enablePostCodeEdit(View view) {
        disableAllFields();
        postCodeEdit.setEnabled(true);
        editPostCodeButton.setEnabled(true);
        postCodeEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        postCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        postCodeEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }
    /**
     * Bound to the post code edit button; same work as enablePostCodeEdit.
     */
    private void enablePostCodeEditAlt(View view) {
        disableAllFields();
        postCodeEdit.setEnabled(true);
        editPostCodeButton.setEnabled(true);
        postCodeEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        postCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        postCodeEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the middle name row; submit requires it to be non-empty.
     */
    private void enableMiddleNameEdit(View view) {
        disableAllFields();
        middleNameEdit.setEnabled(true);
        editMiddleNameButton.setEnabled(true);
        middleNameEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        middleNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        middleNameEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the middle name edit button; same work as enableMiddleNameEdit.
     */
    private void enableMiddleNameEditAlt(View view) {
        disableAllFields();
        middleNameEdit.setEnabled(true);
        editMiddleNameButton.setEnabled(true);
        middleNameEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        middleNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        middleNameEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the permanent locality row; submit requires it to be non-empty.
     */
    private void enableLocalityEdit(View view) {
        disableAllFields();
        localityEdit.setEnabled(true);
        editLocalityButton.setEnabled(true);
        localityEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        localityEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        localityEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the locality edit button; same work as enableLocalityEdit.
     */
    private void enableLocalityEditAlt(View view) {
        disableAllFields();
        localityEdit.setEnabled(true);
        editLocalityButton.setEnabled(true);
        localityEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        localityEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        localityEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the permanent mandal/district row; submit requires it to be non-empty.
     */
    private void enableMandalDistrictEdit(View view) {
        disableAllFields();
        mandalDistrictEdit.setEnabled(true);
        editMandalDistrictButton.setEnabled(true);
        mandalDistrictEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        mandalDistrictEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        mandalDistrictEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the mandal/district edit button; same work as enableMandalDistrictEdit.
     */
    private void enableMandalDistrictEditAlt(View view) {
        disableAllFields();
        mandalDistrictEdit.setEnabled(true);
        editMandalDistrictButton.setEnabled(true);
        mandalDistrictEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        mandalDistrictEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        mandalDistrictEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the door/flat row; submit requires it to be non-empty and sends it as
     * "society_address" of the permanent address.
     */
    private void enableDoorFlatEdit(View view) {
        disableAllFields();
        doorFlatEdit.setEnabled(true);
        editDoorFlatButton.setEnabled(true);
        doorFlatEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        doorFlatEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        doorFlatEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the door/flat edit button; same work as enableDoorFlatEdit.
     */
    private void enableDoorFlatEditAlt(View view) {
        disableAllFields();
        doorFlatEdit.setEnabled(true);
        editDoorFlatButton.setEnabled(true);
        doorFlatEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        doorFlatEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        doorFlatEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * The street row is hidden in initViews, so this handler has no visible view to reach it.
     */
    private void enableStreetEdit(View view) {
        disableAllFields();
        streetEdit.setEnabled(true);
        editStreetButton.setEnabled(true);
        streetEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        streetEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        streetEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the hidden street edit button; same work as enableStreetEdit.
     */
    private void enableStreetEditAlt(View view) {
        disableAllFields();
        streetEdit.setEnabled(true);
        editStreetButton.setEnabled(true);
        streetEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        streetEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        streetEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the first name edit button; the row layout uses enableFirstNameEditAlt.
     */
    private void enableFirstNameEdit(View view) {
        disableAllFields();
        firstNameEdit.setEnabled(true);
        editFirstNameButton.setEnabled(true);
        firstNameEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        firstNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        firstNameEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the correspondence door/flat row; submit requires it to be non-empty.
     */
    private void enableCorressDoorFlatEdit(View view) {
        disableAllFields();
        corressDoorFlatEdit.setEnabled(true);
        editCorressDoorFlatButton.setEnabled(true);
        corressDoorFlatEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        corressDoorFlatEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        corressDoorFlatEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the correspondence door/flat edit button; same work as enableCorressDoorFlatEdit.
     */
    private void enableCorressDoorFlatEditAlt(View view) {
        disableAllFields();
        corressDoorFlatEdit.setEnabled(true);
        editCorressDoorFlatButton.setEnabled(true);
        corressDoorFlatEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        corressDoorFlatEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        corressDoorFlatEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the correspondence street row, which initViews hides.
     */
    private void enableCorressStreetEdit(View view) {
        disableAllFields();
        corressStreetEdit.setEnabled(true);
        editCorressStreetButton.setEnabled(true);
        corressStreetEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        corressStreetEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        corressStreetEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the hidden correspondence street edit button; same work as enableCorressStreetEdit.
     */
    private void enableCorressStreetEditAlt(View view) {
        disableAllFields();
        corressStreetEdit.setEnabled(true);
        editCorressStreetButton.setEnabled(true);
        corressStreetEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        corressStreetEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        corressStreetEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * The correspondence post code uses the number input type; submit requires exactly 6
     * characters.
     */
    private void enableCorressPostCodeEdit(View view) {
        disableAllFields();
        corressPostCodeEdit.setEnabled(true);
        editCorressPostCodeButton.setEnabled(true);
        corressPostCodeEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        corressPostCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        corressPostCodeEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Bound to the correspondence post code edit button; same work as enableCorressPostCodeEdit.
     */
    private void enableCorressPostCodeEditAlt(View view) {
        disableAllFields();
        corressPostCodeEdit.setEnabled(true);
        editCorressPostCodeButton.setEnabled(true);
        corressPostCodeEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        corressPostCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        corressPostCodeEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Resets every tracked field to disabled, grey text and grey stroke background; the street
     * fields are not in its list. Every enable handler calls it first, so tapping another row
     * leaves only that row editable.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void disableAllFields() {

        firstNameEdit.setEnabled(false);
        middleNameEdit.setEnabled(false);
        lastNameEdit.setEnabled(false);
        dobText.setEnabled(false);
        doorFlatEdit.setEnabled(false);
        postCodeEdit.setEnabled(false);
        mandalDistrictEdit.setEnabled(false);
        localityEdit.setEnabled(false);
        corressDoorFlatEdit.setEnabled(false);
        corressPostCodeEdit.setEnabled(false);
        corressLocalityEdit.setEnabled(false);
        corressMandalDistrictEdit.setEnabled(false);

        guardianNameEdit.setEnabled(false);
        guardianMobileEdit.setEnabled(false);
        guardianAddress1Edit.setEnabled(false);
        guardianAddress2Edit.setEnabled(false);
        guardianAddress3Edit.setEnabled(false);
        netWorthEdit.setEnabled(false);
        monthlyIncomeEdit.setEnabled(false);
        motherNameEdit.setEnabled(false);
        relativeNameEdit.setEnabled(false);
        emailEdit.setEnabled(false);
        nomineeNameEdit.setEnabled(false);
        nomineeAddress1Edit.setEnabled(false);
        nomineeAddress2Edit.setEnabled(false);
        nomineeAddress3Edit.setEnabled(false);
        nomineeAddress4Edit.setEnabled(false);

        guardianNameEdit.setTextColor(getResources().getColor(R.color.gray));
        guardianMobileEdit.setTextColor(getResources().getColor(R.color.gray));
        guardianAddress1Edit.setTextColor(getResources().getColor(R.color.gray));
        guardianAddress2Edit.setTextColor(getResources().getColor(R.color.gray));
        guardianAddress3Edit.setTextColor(getResources().getColor(R.color.gray));
        netWorthEdit.setTextColor(getResources().getColor(R.color.gray));
        monthlyIncomeEdit.setTextColor(getResources().getColor(R.color.gray));
        motherNameEdit.setTextColor(getResources().getColor(R.color.gray));
        relativeNameEdit.setTextColor(getResources().getColor(R.color.gray));
        emailEdit.setTextColor(getResources().getColor(R.color.gray));
        nomineeNameEdit.setTextColor(getResources().getColor(R.color.gray));
        nomineeAddress1Edit.setTextColor(getResources().getColor(R.color.gray));
        nomineeAddress2Edit.setTextColor(getResources().getColor(R.color.gray));
        nomineeAddress3Edit.setTextColor(getResources().getColor(R.color.gray));
        nomineeAddress4Edit.setTextColor(getResources().getColor(R.color.gray));

        firstNameEdit.setTextColor(getResources().getColor(R.color.gray));
        middleNameEdit.setTextColor(getResources().getColor(R.color.gray));
        lastNameEdit.setTextColor(getResources().getColor(R.color.gray));
        dobText.setTextColor(getResources().getColor(R.color.gray));
        doorFlatEdit.setTextColor(getResources().getColor(R.color.gray));
        postCodeEdit.setTextColor(getResources().getColor(R.color.gray));
        mandalDistrictEdit.setTextColor(getResources().getColor(R.color.gray));
        localityEdit.setTextColor(getResources().getColor(R.color.gray));
        corressDoorFlatEdit.setTextColor(getResources().getColor(R.color.gray));
        corressPostCodeEdit.setTextColor(getResources().getColor(R.color.gray));
        corressLocalityEdit.setTextColor(getResources().getColor(R.color.gray));
        corressMandalDistrictEdit.setTextColor(getResources().getColor(R.color.gray));

        guardianNameEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        guardianMobileEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        guardianAddress1Edit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        guardianAddress2Edit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        guardianAddress3Edit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        netWorthEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        monthlyIncomeEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        motherNameEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        relativeNameEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        emailEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        nomineeNameEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        nomineeAddress1Edit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        nomineeAddress2Edit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        nomineeAddress3Edit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        nomineeAddress4Edit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));

        firstNameEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        middleNameEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        lastNameEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        dobText.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        doorFlatEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        postCodeEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        mandalDistrictEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        localityEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        corressDoorFlatEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        corressPostCodeEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        corressLocalityEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));
        corressMandalDistrictEdit.setBackground(getResources().getDrawable(R.drawable.greystrokebackground));

    }

    /**
     * Called after a successful submit and after the server reports the account already exists, so
     * the same request cannot be posted again from this screen; the colour and background show the
     * disabled state.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void disableSubmitButton() {
        submitButton.setEnabled(false);
        submitButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        submitButton.setBackground(getResources().getDrawable(R.drawable.ic_disablebutton));
    }

    /**
     * Row click entry point for delete; it only opens the confirmation dialog.
     */
    private void onDeleteClicked(View view) {
        showDeleteRecordsDialog();
    }

    /**
     * Returns the field text only while the guardian section is visible, otherwise an empty
     * string. For an adult nominee the section is GONE, so guardian values in the request are
     * blank whatever the fields show.
     */
    private String guardianValue(EditText field) {
        return guardianDetailsLayout.getVisibility() == View.VISIBLE ? field.getText().toString() : "";
    }


    /**
     * Shows a loading dialog, builds the request map for the current mode, encrypts it and posts
     * it. Both callbacks dismiss the dialog before doing anything else.
     */
    private void submitPersonalDetails() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(R.layout.layout_loading_dialog);
        final AlertDialog alertDialog = dialogBuilder.create();
        // A transparent window background leaves only the loading layout visible; requireNonNull
        // throws if the dialog has no window.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        ApiService apiService = new ApiService();

        // The stored mobile number is passed as the session key; it is null when never stored.
        String sessionKey = prefs.getString("mobile_no", null);

        Map<String, String> obj = new HashMap<>();

        // Insta-to-digital mode sends only a "services" entry. Each service is "1" when its
        // checkbox now differs from the stored flag and "0" when it matches: stored false and now
        // checked gives "1". A stored true is locked checked by updateServicesStatus, so it always
        // gives "0".
        if (isInstaToDigital.equalsIgnoreCase("true")) {

            Map<String, String> servicesObj = new HashMap<>();

            if (mobileBankingCheckBox.isChecked() == prefs.getBoolean("mobileBankingCheckBox", false)){
                servicesObj.put("mobile_banking", "0");
            }

            else {
               servicesObj.put("mobile_banking", "1");
            }

            if (debitCardCheckBox.isChecked() == prefs.getBoolean("debitCardCheckBox", false)){
                servicesObj.put("debit_card", "0");
            }

            else {
                servicesObj.put("debit_card", "1");
            }

            if (chequeBookCheckBox.isChecked() == prefs.getBoolean("chequeBookCheckBox", false)){
                servicesObj.put("chequebook", "0");
            }

            else {
                servicesObj.put("chequebook", "1");
            }

            if (smsCheckBox.isChecked() == prefs.getBoolean("smsCheckBox", false)){
                servicesObj.put("sms", "0");
            }

            else {
                servicesObj.put("sms", "1");
            }

            // The services map is nested as a JSON string because the outer map holds only
            // strings.
            obj.put("services", new JSONObject(servicesObj).toString());

        }

        else {

            // Flows "1" and "2" send the same keys: the literal id type "47", the number shown in
            // aadhaarNoText, and the debit card, cheque book and SMS flags without mobile banking.
            // Other flows send the stored primary ID code and all four flags.
            if (appFlow.equalsIgnoreCase("1")){
                obj.put("first_id_type", "47");

                obj.put("primary_id_number", aadhaarNoText.getText().toString());

                if (debitCardCheckBox.isChecked()) {
                    obj.put("debit_card", "1");
                }

                else{
                    obj.put("debit_card", "0");
                }

                if (chequeBookCheckBox.isChecked()) {
                    obj.put("chequebook", "1");
                }

                else{
                    obj.put("chequebook", "0");
                }

                if (smsCheckBox.isChecked()) {
                    obj.put("sms", "1");
                }

                else{
                    obj.put("sms", "0");
                }
            }

            else if (appFlow.equalsIgnoreCase("2")){
                obj.put("first_id_type", "47");

                obj.put("primary_id_number", aadhaarNoText.getText().toString());

                if (debitCardCheckBox.isChecked()) {
                    obj.put("debit_card", "1");
                }

                else{
                    obj.put("debit_card", "0");
                }

                if (chequeBookCheckBox.isChecked()) {
                    obj.put("chequebook", "1");
                }

                else{
                    obj.put("chequebook", "0");
                }

                if (smsCheckBox.isChecked()) {
                    obj.put("sms", "1");
                }

                else{
                    obj.put("sms", "0");
                }

            }

            else {
                obj.put("first_id_type", prefs.getString("spinnerSelectedPrimaryIDCode" ,""));

                if (mobileBankingCheckBox.isChecked()){
                    obj.put("mobile_banking", "1");
                }

                else{
                    obj.put("mobile_banking", "0");
                }

                if (debitCardCheckBox.isChecked()) {
                    obj.put("debit_card", "1");
                }

                else{
                    obj.put("debit_card", "0");
                }

                if (chequeBookCheckBox.isChecked()) {
                    obj.put("chequebook", "1");
                }

                else{
                    obj.put("chequebook", "0");
                }

                if (smsCheckBox.isChecked()) {
                    obj.put("sms", "1");
                }

                else{
                    obj.put("sms", "0");
                }
            }

            // Net worth has passed the digits-only check in the submit handler, the only route
            // into this branch, so Long.valueOf receives a digit string.
            Long netWorthlong = Long.valueOf(netWorthEdit.getText().toString().trim());

            // "31" only when the stored politically exposed value is not "0" and net worth is at
            // most 50,000,000; otherwise "33". For example value "1" with net worth 1,000 gives
            // "31", value "0" gives "33" at any net worth, and value "1" with 60,000,000 gives
            // "33".
            obj.put("customer_risk", !(prefs.getString("valuePoliticallyExposed", "").equalsIgnoreCase("0")) && netWorthlong <= 50000000L ? "31" : "33");

            obj.put("imei_id", deviceId);

            obj.put("first_name", firstNameEdit.getText().toString());

            obj.put("middle_name", middleNameEdit.getText().toString());

            obj.put("last_name", lastNameEdit.getText().toString());

            // Displayed text comes from the views, while coded values come from the "value..."
            // keys that earlier steps stored next to the display text.
            obj.put("gender", prefs.getString("valueSelectedGender", ""));

            obj.put("title", prefs.getString("valueSelectedTitle", ""));

            obj.put("marital_status", prefs.getString("valueSelectedMaritalStatus", ""));

            obj.put("rel_code", prefs.getString("valueSelectedRelative", ""));

            obj.put("email_id", emailEdit.getText().toString());

            obj.put("mobile_no", mobileNoText.getText().toString());

            obj.put("dob", dobText.getText().toString());

            obj.put("branch_id", prefs.getString("spinnerSelectBranchCode", ""));

            obj.put("relative_name", relativeNameEdit.getText().toString());

            obj.put("mother_name", motherNameEdit.getText().toString());

            obj.put("nominee_name", nomineeNameEdit.getText().toString());

            obj.put("relative_title", prefs.getString("valueCorressRelativePrefix", ""));

            obj.put("occupation_code", prefs.getString("valueOccupation", ""));

            // The permanent address is sent as a nested JSON string. Its structured parts use the
            // stored city and state codes, while full_address joins the displayed door, locality,
            // district, city, state, post code and country with commas, for example
            // "A,B,C,D,E,123456,F".
            Map<String, String> perJsonObj = new HashMap<>();

            perJsonObj.put("society_address", doorFlatEdit.getText().toString());

            perJsonObj.put("post_code", postCodeEdit.getText().toString());

            perJsonObj.put("locality", localityEdit.getText().toString());

            perJsonObj.put("district", mandalDistrictEdit.getText().toString());

            perJsonObj.put("city", prefs.getString("valueCityTown", ""));

            perJsonObj.put("state", prefs.getString("valueState", ""));

            // The structured country is always "IN", whereas full_address uses the displayed
            // country text.
            perJsonObj.put("country", "IN");

            perJsonObj.put("full_address",
                    doorFlatEdit.getText().toString() + "," +
                            localityEdit.getText().toString() + "," +
                            mandalDistrictEdit.getText().toString() + "," +
                            cityTownText.getText().toString() + "," +
                            stateText.getText().toString() + "," +
                            postCodeEdit.getText().toString() + "," +
                            countryText.getText().toString());

            obj.put("per_address", new JSONObject(perJsonObj).toString());

            // The correspondence address uses the same layout, with the corress fields and the
            // "valuecorress..." codes.
            Map<String, String> corrJsonObj = new HashMap<>();

            corrJsonObj.put("society_address", corressDoorFlatEdit.getText().toString());

            corrJsonObj.put("post_code", corressPostCodeEdit.getText().toString());

            corrJsonObj.put("locality", corressLocalityEdit.getText().toString());

            corrJsonObj.put("district", corressMandalDistrictEdit.getText().toString());

            corrJsonObj.put("city", prefs.getString("valuecorressCityTown", ""));

            corrJsonObj.put("state", prefs.getString("valuecorressState", ""));

            corrJsonObj.put("country", "IN");

            corrJsonObj.put("full_address",
                    corressDoorFlatEdit.getText().toString() + "," +
                            corressLocalityEdit.getText().toString() + "," +
                            corressMandalDistrictEdit.getText().toString() + "," +
                            corressCityTownText.getText().toString() + "," +
                            corressStateText.getText().toString() + "," +
                            corressPostCodeEdit.getText().toString() + "," +
                            corressCountryText.getText().toString());

            obj.put("corr_address", new JSONObject(corrJsonObj).toString());

            obj.put("education_qualification", prefs.getString("valueEducationQual", ""));

            obj.put("religion", prefs.getString("valueReligion", ""));

            obj.put("nominee_dob", nomineeDobText.getText().toString());

            obj.put("nominee_rel_code", prefs.getString("valueNomineeRelationship", ""));

            obj.put("caste_category", prefs.getString("valueCategory", ""));

            obj.put("politically_exposed_person", prefs.getString("valuePoliticallyExposed", ""));

            obj.put("monthly_income", monthlyIncomeEdit.getText().toString());

            obj.put("net_worth", netWorthEdit.getText().toString());

            // Guardian values are read from the on-screen guardian fields; only the age comes
            // from stored preferences. When the nominee is 18 or older, the guardian section is
            // hidden and initViews has blanked the stored age, so empty strings are sent.
            obj.put("guardian_name", guardianValue(guardianNameEdit));

            obj.put("guardian_age", prefs.getString("guardianAge", ""));

            obj.put("gua_mobile_no", guardianValue(guardianMobileEdit));

            obj.put("gua_addr1", guardianValue(guardianAddress1Edit));

            obj.put("gua_addr2", guardianValue(guardianAddress2Edit));

            obj.put("gua_addr3", guardianValue(guardianAddress3Edit));

            // Joined with single spaces, so a hidden guardian section sends a string of two
            // spaces.
            obj.put("guardian_address", guardianValue(guardianAddress1Edit) + " " +
                    guardianValue(guardianAddress2Edit) + " " +
                    guardianValue(guardianAddress3Edit));

            // The declaration place is the displayed correspondence city text stored in
            // preferences, not its code.
            obj.put("place_declaration", prefs.getString("corressCityTown", ""));

            obj.put("nom_addr1", nomineeAddress1Edit.getText().toString());

            obj.put("nom_addr2", nomineeAddress2Edit.getText().toString());

            obj.put("nom_addr3", nomineeAddress3Edit.getText().toString());

            obj.put("nom_addr4", nomineeAddress4Edit.getText().toString());

            // The four nominee lines are joined with single spaces, for example "A1 123456 Ward
            // Town".
            obj.put("nominee_address", nomineeAddress1Edit.getText().toString() + " " +
                    nomineeAddress2Edit.getText().toString() + " " +
                    nomineeAddress3Edit.getText().toString() + " " +
                    nomineeAddress4Edit.getText().toString());

        }

        // Only the encrypted form of the map is sent, under the single key "data".
        Map<String, String> body = new HashMap<>();

        body.put("data", CryptoUtil.encrypt(obj));

        apiService.verifyPersonalDetails(body, sessionKey).enqueue(new ApiCallback<String>() {
            @Override
            @SuppressLint("ResourceType")
            public void onResponse(Call<String> call, Response<String> r) {
                // Dismissed first so every outcome, including errors, removes the loading dialog.
                alertDialog.dismiss();
                int statusCode = r.code();
                if (statusCode == 200) {
                    String responseBody = r.body();
                    try {
                        // Any JSONException while reading or decrypting the body shows the
                        // general error.
                        JSONObject json = new JSONObject(responseBody);
                        // The reply carries its payload encrypted under "data", and the decrypted
                        // text must itself be JSON with a "status_code".
                        JSONObject decrypted = new JSONObject(CryptoUtil.decrypt(json.getString("data")));
                        String statusOuter = decrypted.getString("status_code");
                        // status_code "1": a "flow" of "2" or "3" stores the returned app_flow and
                        // opens AppFlowFragment, any other flow opens NextStepFragment; either way
                        // the submit button is then disabled. The replacement is added to the back
                        // stack.
                        if (statusOuter.equalsIgnoreCase("1")) {
                            if (decrypted.getString("flow").equalsIgnoreCase("2") || decrypted.getString("flow").equalsIgnoreCase("3")) {
                                prefsEditor.putString("appFlow", decrypted.getString("app_flow"));
                                prefsEditor.apply();
                                getFragmentManager().beginTransaction().replace(R.id.fl_Main_mainFrame, new AppFlowFragment()).addToBackStack(null).commit();
                            } else {
                                getFragmentManager().beginTransaction().replace(R.id.fl_Main_mainFrame, new NextStepFragment()).addToBackStack(null).commit();
                            }
                            VerifyPersonalDetailsFragment.this.disableSubmitButton();
                        } else if (statusOuter.equalsIgnoreCase("0")) {

                            // status_code "0" always shows a toast: the state-selection text for
                            // "INVALID CITY CODE" and the server message in all other cases; the
                            // already-created message also disables submit.
                            if (decrypted.getString("message").equalsIgnoreCase("USER NOT SIGNED ON")) {
                                ToastHelper.makeText(getActivity(), decrypted.getString("message"), Toast.LENGTH_LONG, true).show();
                            }

                            else if (decrypted.getString("message").equalsIgnoreCase("INVALID CITY CODE")) {
                                ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseslelectvalidstate), Toast.LENGTH_LONG, true).show();
                            }

                            else if (decrypted.getString("message").equalsIgnoreCase("CIF no. and Account no. already created for this customer")) {
                                ToastHelper.makeText(getActivity(), decrypted.getString("message"), Toast.LENGTH_LONG, true).show();
                                VerifyPersonalDetailsFragment.this.disableSubmitButton();
                            }

                            else {
                                ToastHelper.makeText(getActivity(), decrypted.getString("message"), Toast.LENGTH_LONG, true).show();
                            }

                        } else if (statusOuter.equalsIgnoreCase("2")) {
                            // status_code "2" saves "wait_message" under "waitMsg" and switches to
                            // WaitFragment. Any other status_code leaves the screen unchanged.
                            prefsEditor.putString("waitMsg", decrypted.getString("wait_message"));
                            prefsEditor.apply();
                            getFragmentManager().beginTransaction().replace(R.id.fl_Main_mainFrame, new WaitFragment()).addToBackStack(null).commit();
                        }
                    } catch (JSONException e) {
                        ToastHelper.makeText(getActivity(), getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG, true).show();
                    }
                } else if (statusCode == 401) {
                    // HTTP 401 starts SSS with CLEAR_TOP, which removes activities above an
                    // existing SSS instance in the task.
                    prefsEditor.apply();
                    Intent intent = new Intent(getActivity(), SSS.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // Any other HTTP status shows the general error message.
                    ToastHelper.makeText(getActivity(), getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG, true).show();
                }
            }

            @Override
            @SuppressLint("ResourceType")
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failure: the general error after closing the dialog.
                alertDialog.dismiss();
                ToastHelper.makeText(getActivity(), getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG, true).show();
            }
        });

    }

    /**
     * Posts an encrypted empty map to the delete endpoint with the same session key; the handling
     * of 401, other statuses and failures matches submitPersonalDetails.
     */
    private void deleteMyRecords() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(R.layout.layout_loading_dialog);
        final AlertDialog alertDialog = dialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        ApiService apiService = new ApiService();

        String sessionKey = prefs.getString("mobile_no", null);

        // The map stays empty; its encrypted form is still sent under "data".
        HashMap<String, String> obj = new HashMap<>();

        Map<String, String> body = new HashMap<>();

        body.put("data", CryptoUtil.encrypt(obj));

        apiService.deleteRecords(body, sessionKey).enqueue(new ApiCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<String> call, Response<String> r) {
                alertDialog.dismiss();
                int statusCode = r.code();
                if (statusCode == 200) {
                    String responseBody = r.body();
                    try {
                        JSONObject json = new JSONObject(responseBody);
                        JSONObject decrypted = new JSONObject(CryptoUtil.decrypt(json.getString("data")));
                        String receivedStatus = decrypted.getString("status_code");
                        if (receivedStatus.equalsIgnoreCase("1")) {

                            // On success the session key read before the call is written back
                            // under "mobile_no", SSS is started and the hosting activity finishes,
                            // leaving this screen.
                            prefsEditor.putString("mobile_no", sessionKey);
                            prefsEditor.apply();

                            Intent intent = new Intent(getActivity(), SSS.class);
                            startActivity(intent);
                            getActivity().finish();

                        } else {
                            // Any status other than "1" shows the server's message; exceptions
                            // while reading the reply show the general error.
                            ToastHelper.makeText(getActivity(), decrypted.getString("message"), 3, true).show();
                        }
                    } catch (Exception e) {
                        ToastHelper.makeText(getActivity(), getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG, true).show();
                    }
                }
                else if (statusCode == 401) {
                    // HTTP 401 starts SSS with CLEAR_TOP, as submit does.
                    prefsEditor.apply();
                    Intent intent = new Intent(getActivity(), SSS.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else {
                    ToastHelper.makeText(getActivity(), getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG, true).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                alertDialog.dismiss();
                ToastHelper.makeText(getActivity(), getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG, true).show();
            }
        });

    }

    /**
     * Starts the delete request and then closes the confirmation; the request's own loading dialog
     * takes its place.
     */
    private void onDeleteConfirmed(AlertDialog alert, DialogInterface dialog, int which) {
        deleteMyRecords();
        alert.dismiss();
    }

    /**
     * Bound to the first name row layout; same work as enableFirstNameEdit.
     */
    private void enableFirstNameEditAlt(View view) {
        disableAllFields();
        firstNameEdit.setEnabled(true);
        editFirstNameButton.setEnabled(true);
        firstNameEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
        firstNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        firstNameEdit.setBackground(getResources().getDrawable(R.drawable.bluestrokebackground));
    }

    /**
     * Zero-pads numbers below 10 to two characters: 7 gives "07", while 12 stays "12".
     */
    public String twoDigitString(int number) {
        if (number < 10) {
            return ("0" + number);
        }
        return Integer.toString(number);
    }

    /**
     * Replaces any filter set before on the field. Returning null accepts the inserted text
     * unchanged; at the first character that is neither a letter nor a space character, the filter
     * keeps only the text before it and drops the rest of that insertion, so pasting "Ann2e"
     * inserts "Ann".
     */
    public void applyLettersOnlyFilter(EditText editText) {
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            StringBuilder builder = new StringBuilder();
            for (int i = start; i < end; i++) {
                char currentChar = source.charAt(i);
                if (Character.isLetter(currentChar) || Character.isSpaceChar(currentChar)) {
                    builder.append(currentChar);
                }
                else {
                    return builder.toString();
                }
            }
            return null;
        }});

    }

    /**
     * Spaces are removed before matching, so "Mary Ann" is tested as "MaryAnn" and passes; an
     * empty or all-space field fails because the pattern needs at least one letter. Only A–Z and
     * a–z count.
     */
    public boolean isLettersOnly(EditText editText)
    {
        /* Pattern for checking if a String contains the characters in between A-Z or a-z */
        String pattern = "^[A-Za-z]+$";

        if (editText.getText().toString().replace(" ", "").trim().matches(pattern)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * After spaces are removed, every character must be a letter, a digit or one of . , \ ! @ # %
     * ^ ? / ' : ; * -. For example "12/B, Main Rd." passes, while "Flat (2)" fails on the
     * brackets; an empty field fails.
     */
    public boolean isAlphanumeric(EditText editText)
    {
        /* Pattern for checking if a String contains only letters, digits and common punctuation */
        String pattern = "^[A-Za-z0-9.,\\\\!@#%^?/':;*-]+$";

        if (editText.getText().toString().replace(" ", "").trim().matches(pattern)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Spaces are not removed here, so "500 001" fails; the text must be one or more digits 0–9 and
     * nothing else.
     */
    public boolean isDigitsOnly(EditText editText)
    {
        /* Pattern for checking if a String contains only the digits 0-9 */
        String pattern = "^[0-9]+$";

        if (editText.getText().toString().matches(pattern)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * After each change the whole text is tested against the character set isAlphanumeric uses,
     * and a toast is shown when it does not match. The text itself is never changed, so the submit
     * checks still decide what is accepted.
     */
    public void addEnglishOnlyWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                    if (!editText.getText().toString().matches("^[A-Za-z0-9.,\\\\!@#%^?/':;*-]+$")) {
                        ToastHelper.makeText(getActivity(), "Please enter text in english language only!", Toast.LENGTH_LONG, true).show();
                    }
            }
        });
    }

    /**
     * An empty field counts as valid, so email is optional. Non-empty text must match
     * Patterns.EMAIL_ADDRESS; otherwise a toast is shown, focus moves to the field and false is
     * returned.
     */
    public boolean validateEmail(TextView emailText) {
        final String emailInput = emailText.getText().toString();

        if (emailText.length() > 0){
            if (emailInput.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailInput).matches()) {
                ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseentervalidemailid), Toast.LENGTH_LONG, true).show();
                emailText.requestFocus();
                return false;
            } else {
                return true;
            }
        }

        else {
            return true;
        }

    }

    public boolean validateGuardianDetails(Integer nomineeAge){
        if (nomineeAge >= 18){

            return true;

        }

        else {

            // An empty name and a name with other characters both show the same guardianName
            // message.
            if (guardianNameEdit.length() > 0){

                if (isLettersOnly(guardianNameEdit)){

                    if ((guardianAddress1Edit.length() > 0) && (isAlphanumeric(guardianAddress1Edit))){

                        if ((guardianAddress2Edit.length() == 6) && (isDigitsOnly(guardianAddress2Edit))){

                            if ((guardianAddress3Edit.length() > 0) && (isLettersOnly(guardianAddress3Edit))){

                                // Exactly ten digits pass; nine digits, or ten characters that
                                // include a letter, fail.
                                if (guardianMobileEdit.length() == 10 && isDigitsOnly(guardianMobileEdit)){
                                    return true;
                                }

                                else {
                                    ToastHelper.makeText(getActivity(), getResources().getString(R.string.guardianMobNo), Toast.LENGTH_LONG, true).show();
                                    guardianMobileEdit.setEnabled(true);
                                    guardianMobileEdit.requestFocus();
                                }
                            }

                            else {
                                ToastHelper.makeText(getActivity(), getResources().getString(R.string.enterValidCity), Toast.LENGTH_LONG, true).show();
                                guardianAddress3Edit.setEnabled(true);
                                guardianAddress3Edit.requestFocus();
                            }
                        }

                        else {
                            ToastHelper.makeText(getActivity(), getResources().getString(R.string.enterValidPostCode), Toast.LENGTH_LONG, true).show();
                            guardianAddress2Edit.setEnabled(true);
                            guardianAddress2Edit.requestFocus();
                        }
                    }

                    else {
                        ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseEnterDoorFlatBuildingSociety), Toast.LENGTH_LONG, true).show();
                        guardianAddress1Edit.setEnabled(true);
                        guardianAddress1Edit.requestFocus();
                    }
                }

                else {
                    ToastHelper.makeText(getActivity(), getResources().getString(R.string.guardianName), Toast.LENGTH_LONG, true).show();
                    guardianNameEdit.setEnabled(true);
                    guardianNameEdit.requestFocus();
                }
            }

            else {
                ToastHelper.makeText(getActivity(), getResources().getString(R.string.guardianName), Toast.LENGTH_LONG, true).show();
                guardianNameEdit.setEnabled(true);
                guardianNameEdit.requestFocus();
            }

            // Reached after any failed check above; only the full pass returns true earlier.
            return false;
        }
    }



}
