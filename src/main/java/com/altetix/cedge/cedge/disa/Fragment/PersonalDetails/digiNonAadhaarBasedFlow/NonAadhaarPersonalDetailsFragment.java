/*
 * Collects an applicant's personal, status, contact, address, nominee and banking-service details
 * across the pages of one ViewPager, and leaves the results in the default SharedPreferences for
 * the verification screen. DetailsPagerAdapter inflates each page and calls that page's init
 * method. Each init method restores saved text, builds spinners from label-to-code TreeMaps and
 * attaches listeners that copy the chosen labels into fields. pageChangeListener swaps the Next
 * and Previous handlers at each page change, so a Next press reaches the checker for the page
 * shown; it stops at the first failed check and otherwise saves through the shared editor and
 * moves on. The permanent and correspondence address pages share adapters, mirrored indices and
 * the same-address box, and a six-character post code starts a Retrofit lookup that fills locality
 * and district.
 */
package com.altetix.cedge.cedge.disa.Fragment.PersonalDetails.digiNonAadhaarBasedFlow;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.altetix.cscb.cscb.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import unnamed.ActivityHelper;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.KeyValuePair;
import unnamed.VerifyPersonalDetailsFragment;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Retrofit;
import unnamed.PincodeResponse;
import unnamed.PincodeService;
import unnamed.ApiCallback;
import unnamed.PostOffice;
import unnamed.ToastHelper;

/**
 * Seven-page form inside a ViewPager. The pages cover personal details, status, contact, permanent
 * address, correspondence address, nominee, and banking services. Swipes are blocked, so pages
 * change only through the buttons. Each page's Next button validates its own inputs and saves them
 * to the default SharedPreferences. The last page saves everything and opens
 * VerifyPersonalDetailsFragment.
 */
public class NonAadhaarPersonalDetailsFragment extends Fragment {

    /**
     * Bundle keys that onCreate reads into argument1 and argument2 when the fragment was given
     * arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String argument1;
    private String argument2;
    /**
     * The default preferences that every page reads its saved input from and writes its validated
     * input to.
     */
    SharedPreferences prefs;
    /**
     * One editor shared by every save path here: the page checkers, the checkbox handlers, the
     * state listener and the nominee picker all put values into it and call apply().
     * submitAllDetails swaps in a fresh editor before its batch.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Filled in initViews from the ANDROID_ID setting of the device.
     */
    String deviceId;
    ActivityHelper activityHelper;

    /**
     * The fragment's own layout. It holds the pager, both buttons, the profile image and the KYC
     * notice, but not the page widgets, which are found inside each inflated page.
     */
    View rootView;
    /**
     * Shared by all seven pages. Its click handler and, on the last page, its label are replaced
     * by pageChangeListener at each page change.
     */
    private Button nextButton;
    /**
     * Invisible on page 0 and visible on every other page, as set by initViews and onPageSelected.
     */
    private Button previousButton;
    /**
     * Only its length is used, as the page count and as the bound in onPreviousClicked.
     */
    private int [] layoutIds;
    ViewPager viewPager;

    //Textviews
    private TextView branchText;
    /**
     * Shows a fixed country that is copied to the correspondence country and saved as "country".
     */
    private TextView countryText;
    private TextView corressCountryText;
    /**
     * Holds a dd-MM-yyyy date written only by the nominee picker. validateRelativePage uses
     * whether it is empty to tell if the nominee calendars have been set.
     */
    private TextView nomineeDobText;
    /**
     * After a valid pick this holds the guardian's age in whole years, not a date, and that age is
     * what gets saved.
     */
    private TextView guardianDobText;
    private TextView chequeBookText;
    private TextView idProofText;
    /**
     * Shows the stored secondary ID value, or is hidden when the stored proof code is not one of
     * the listed ones.
     */
    private TextView enterIdProofText;
    private TextView nationalityText;
    private TextView dobText;
    /**
     * Filled from the mobile_no preference and saved again under mobileNo by submitAllDetails.
     */
    private TextView mobileNoText;
    /**
     * Its text switches between the father's and the spouse's name prompt with the relative
     * spinner, and that text is saved as textselectedRelative.
     */
    private TextView relativeNameLabel;
    private TextView primaryIdText;
    private TextView primaryIdValueText;
    private TextView daysLeftText;

    //Edittexts
    private EditText firstNameEdit;
    private EditText middleNameEdit;
    private EditText lastNameEdit;
    private EditText emailEdit;
    /**
     * A watcher added in initAddressSection starts the pincode lookup each time this field holds
     * exactly six characters.
     */
    private EditText postCodeEdit ;
    /**
     * Filled by the pincode lookup from the first post office in the reply, and still editable by
     * hand.
     */
    private EditText localityEdit ;
    /**
     * Filled by the pincode lookup together with the locality, from the same post office entry.
     */
    private EditText mandalDistrictEdit ;
    private EditText monthlyIncomeEdit;
    private EditText netWorthEdit;
    private EditText relativeNameEdit;
    private EditText motherNameEdit;
    private EditText nomineeNameEdit;
    private EditText guardianNameEdit;
    /**
     * validateRelativePage accepts this only with exactly 10 characters, and only when the nominee
     * is a minor.
     */
    private EditText guardianMobileEdit;
    private EditText guardianAddress1Edit;
    private EditText guardianAddress2Edit;
    private EditText guardianAddress3Edit;
    private EditText nomineeAddress1Edit;
    private EditText nomineeAddress2Edit;
    private EditText nomineeAddress3Edit;
    private EditText nomineeAddress4Edit;
    /**
     * Copied into corressDoorFlatEdit when the same-address box is ticked and again when the
     * address page passes its checks.
     */
    private EditText doorFlatEdit;
    private EditText corressDoorFlatEdit;
    /**
     * Its text comes from the permanent post code when copied, and it has no lookup watcher of its
     * own.
     */
    private EditText corressPostCodeEdit;
    private EditText corressLocalityEdit;
    private EditText corressMandalDistrictEdit;

    //Label to code maps
    private TreeMap<String, String> stateMap, corressStateMap;
    /**
     * Set from cityMap in both initAddressSection and initCorressSection. Both calls build maps
     * with the same content, so whichever page builds last leaves equal copies.
     */
    private TreeMap<String, String> andhraCityMap, telanganaCityMap;
    private TreeMap<String, String> titleMap;
    private TreeMap<String, String> relativePrefixMap;
    private TreeMap<String, String> maritalStatusMap;
    private TreeMap<String, String> occupationMap;
    private TreeMap<String, String> eduQualificationMap;
    private TreeMap<String, String> religionMap;
    private TreeMap<String, String> categoryMap;
    private TreeMap<String, String> politicallyExposedMap;
    private TreeMap<String, String> nomineeRelationshipMap;
    private TreeMap<String, String> relativeMap, genderMap;

    //Strings
    String savedState;
    /**
     * The label of the permanent city, set by the city listener that the state listener installs.
     */
    String selectedCityTown;
    /**
     * The label of the permanent state. validateAddressPage chooses the city map by it, so it must
     * be set before that page's Next is pressed.
     */
    String selectedState;

    //CheckBoxes
    private CheckBox mobileBankingCheckBox;
    /**
     * Checked and disabled in every flow, so only submitAllDetails saves its state.
     */
    private CheckBox debitCardCheckBox;
    private CheckBox smsCheckBox;
    private CheckBox chequeBookCheckBox;
    /**
     * Lives on page 4 but is read by the permanent state listener on page 3, which needs page 4 to
     * have been built.
     */
    private CheckBox sameAddressCheckBox;

    //Layouts
    LinearLayout ekycDaysLeftLayout;
    /**
     * Shown for a nominee under 18 and hidden otherwise, by the nominee date picker.
     */
    LinearLayout guardianDetailsLayout;
    /**
     * Hidden when page 6 is built, whatever the flow.
     */
    LinearLayout internetBankingLayout;
    LinearLayout mobileBankingLayout;

    /**
     * Each scroll view gets a touch listener that clears focus from its page's fields while still
     * letting the page scroll.
     */
    ScrollView scrollView1,scrollView3,scrollView4,scrollView5,scrollView6;
    /**
     * Shows the photo decoded from the stored Base64 text in initViews.
     */
    private CircleImageView profileImageView;

    //SearchableSpinners
    private SearchableSpinner cityTownSpinner, corressCityTownSpinner;
    /**
     * The permanent and correspondence state spinners end up sharing one adapter, which
     * initCorressSection assigns.
     */
    private SearchableSpinner stateSpinner, corressStateSpinner;
    private SearchableSpinner titleSpinner;
    private SearchableSpinner genderSpinner;
    private SearchableSpinner occupationSpinner;
    private SearchableSpinner eduQualificationSpinner;
    private SearchableSpinner religionSpinner;
    private SearchableSpinner categorySpinner;
    private SearchableSpinner politicallyExposedSpinner;
    private SearchableSpinner maritalStatusSpinner;
    private SearchableSpinner relativeCodeSpinner;
    private SearchableSpinner relativePrefixSpinner;
    /**
     * The label picked here is saved as nomineeRelationship and its code as
     * valueNomineeRelationship in submitAllDetails.
     */
    private SearchableSpinner nomineeRelationshipSpinner;

    /**
     * Set only by the nominee date picker and read by validateRelativePage.
     */
    Calendar nomineeDobCalendar, minAgeCalendar;

    /**
     * These hold spinner labels, not codes. Codes come from the label maps when the values are
     * saved.
     */
    String selectedTitle, selectedGender, selectedRelative, selectedMaritalStatus, selectedOccupation, selectedEduQualification,
            selectedReligion, selectedCategory, selectedPoliticallyExposed, selectedNomineeRelationship, nomineeAge,
            selectedRelativePrefix, appFlow, selectedCorressState, selectedCorressCityTown;
    /**
     * Positions in the permanent state and city spinners, mirrored into the correspondence
     * spinners.
     */
    int selectedStateIndex, selectedCityIndex;

    // Consumes touches so the pages change only through the buttons
    View.OnTouchListener touchListener = (view, event) -> consumeTouch(view, event);

    /**
     * An inner class, so instantiateItem writes each page's widgets straight into the fragment's
     * fields. A page inflated again overwrites those fields with new widgets, and the checkers
     * then read the new ones.
     */
    public class DetailsPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Seven pages, positions 0 to 6, each matching a case in instantiateItem.
            return layoutIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity is
            // enough.
            return view == object;
        }

        /**
         * Removes the view that instantiateItem added, using the view itself as the key object.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Inflates with a null parent, so the page root's layout parameters are not applied during
         * inflation. addView below then attaches the page to the pager.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = NonAadhaarPersonalDetailsFragment.this.getLayoutInflater();
            View view = null;
            switch (position) {
                case 0:
                    //Personal details
                    view = inflater.inflate(R.layout.layout_details_1, null);
                    // All of the page's widgets are found before its init method runs, because
                    // that method reaches them only through these fields.
                    branchText = (TextView) view.findViewById(R.id.tv_Details_Branch);
                    titleSpinner = (SearchableSpinner) view.findViewById(R.id.spin_Details_Title);
                    firstNameEdit = (EditText) view.findViewById(R.id.edit_Details_firstName);
                    middleNameEdit= (EditText) view.findViewById(R.id.edit_Details_middleName);
                    lastNameEdit = (EditText) view.findViewById(R.id.edit_Details_lastName);
                    genderSpinner = (SearchableSpinner) view.findViewById(R.id.spin_Details_genderCode);
                    dobText = (TextView) view.findViewById(R.id.tv_Details_DOB);
                    scrollView1 = (ScrollView) view.findViewById(R.id.scrollView_Details1);
                    // Restores the saved names and date of birth, then builds the title and gender
                    // spinners.
                    initPersonalSection();
                    break;

                case 1:
                    //Additional info
                    view = inflater.inflate(R.layout.layout_details_2, null);
                    // Page 1 holds five spinners. Their labels are checked by validateMaritalPage.
                    maritalStatusSpinner = (SearchableSpinner) view.findViewById(R.id.spin_Details_maritalStatus);
                    occupationSpinner = (SearchableSpinner) view.findViewById(R.id.spin_Details_occupation);
                    eduQualificationSpinner = (SearchableSpinner) view.findViewById(R.id.spin_Details_EduQualification);
                    religionSpinner = (SearchableSpinner) view.findViewById(R.id.spin_Details_Religion);
                    categorySpinner = (SearchableSpinner) view.findViewById(R.id.spin_Details_Category);
                    // Builds the marital status, occupation, education, religion and category
                    // spinners for this page.
                    initStatusSection();
                    break;

                case 2:
                    // Page 2 shows stored identity values next to the editable email, income and
                    // net worth fields.
                    view = inflater.inflate(R.layout.layout_details_3, null);
                    mobileNoText = (TextView) view.findViewById(R.id.tv_Details_mobileNo);
                    emailEdit = (EditText) view.findViewById(R.id.edit_Details_emailID);
                    idProofText = (TextView) view.findViewById(R.id.tv_Details_idProof);
                    enterIdProofText = (TextView) view.findViewById(R.id.tv_Details_enterIDProof);

                    // The primary ID heading and its value are only shown here. Both come from
                    // preferences set outside this fragment.
                    primaryIdText = (TextView) view.findViewById(R.id.tv_Details_headingPrimaryId);
                    primaryIdValueText = (TextView) view.findViewById(R.id.tv_Details_primaryIdValue);
                    monthlyIncomeEdit = (EditText) view.findViewById(R.id.edit_Details_monthlyIncome);
                    netWorthEdit = (EditText) view.findViewById(R.id.edit_Details_netWorth);
                    politicallyExposedSpinner = (SearchableSpinner) view.findViewById(R.id.spin_Details_politicallyExposedPerson);
                    scrollView3 = (ScrollView) view.findViewById(R.id.scrollView_Details3);
                    // Restores email, income and net worth, then fills the stored ID rows and
                    // builds the politically exposed person spinner.
                    initContactSection();
                    break;

                case 3:
                    view = inflater.inflate(R.layout.layout_details_4, null);

                    doorFlatEdit = (EditText) view.findViewById(R.id.edit_Details_doorFlatBuildingSociety);
                    postCodeEdit = (EditText) view.findViewById(R.id.edit_Details_postCode);
                    localityEdit = (EditText) view.findViewById(R.id.edit_Details_localityVillageTehsil);
                    mandalDistrictEdit = (EditText) view.findViewById(R.id.edit_Details_mandalDistrict);

                    // Its adapter and item listener are replaced each time the state listener
                    // runs.
                    cityTownSpinner = (SearchableSpinner) view.findViewById(R.id.spin_Details_cityTown);
                    // The adapter set in initAddressSection is replaced when page 4 is built.
                    stateSpinner = (SearchableSpinner) view.findViewById(R.id.spin_Details_State);
                    countryText = (TextView) view.findViewById(R.id.tv_Details_Country);
                    nationalityText = (TextView) view.findViewById(R.id.tv_Details_Nationality);

                    scrollView4 = (ScrollView) view.findViewById(R.id.scrollView_Details4);
                    // Restores the address text, attaches the post code watcher and builds the
                    // state spinner.
                    initAddressSection();
                    break;

                case 4:
                    view = inflater.inflate(R.layout.layout_details_5, null);
                    // Its state when the page is built decides whether initCorressSection locks
                    // the correspondence fields.
                    sameAddressCheckBox = (CheckBox) view.findViewById(R.id.checkBox_Details_sameAddress);

                    corressDoorFlatEdit = (EditText) view.findViewById(R.id.edit_Details_corressDoorFlatBuildingSociety);
                    corressPostCodeEdit = (EditText) view.findViewById(R.id.edit_Details_corressPostCode);
                    corressLocalityEdit = (EditText) view.findViewById(R.id.edit_Details_corressLocalityVillageTehsil);
                    corressMandalDistrictEdit = (EditText) view.findViewById(R.id.edit_Details_corressMandalDistrict);

                    // Receives the same city adapter as the permanent city spinner from the
                    // permanent state listener. Its own state listener gives it separate lists.
                    corressCityTownSpinner = (SearchableSpinner) view.findViewById(R.id.spin_Details_corressCityTown);
                    corressStateSpinner = (SearchableSpinner) view.findViewById(R.id.spin_Details_corressState);
                    corressCountryText = (TextView) view.findViewById(R.id.tv_Details_corressCountry);

                    scrollView5 = (ScrollView) view.findViewById(R.id.scrollView_Details5);
                    // Restores the correspondence text, shares the state adapter with page 3 and
                    // applies the same-address box's starting state.
                    initCorressSection();
                    break;

                case 5:
                    //Nominee Details
                    view = inflater.inflate(R.layout.layout_details_6, null);
                    relativeCodeSpinner = (SearchableSpinner) view.findViewById(R.id.spin_Details_relCode);
                    // Hidden or shown only by the nominee date picker, according to the nominee's
                    // age.
                    guardianDetailsLayout = (LinearLayout) view.findViewById(R.id.ll_guardianDetails);
                    relativePrefixSpinner = (SearchableSpinner) view.findViewById(R.id.spin_Details_relativePrefix);
                    nomineeRelationshipSpinner = (SearchableSpinner) view.findViewById(R.id.spin_Details_relationWithActHolder);
                    // initNomineeSection's relative spinner listener rewrites this label's text.
                    relativeNameLabel = (TextView) view.findViewById(R.id.tv_Details_relativeName);
                    motherNameEdit = (EditText)view.findViewById(R.id.edit_Details_motherName);
                    relativeNameEdit = (EditText)view.findViewById(R.id.edit_Details_relativeName);
                    nomineeNameEdit = (EditText)view.findViewById(R.id.edit_Details_nomineeName);
                    nomineeDobText =(TextView) view.findViewById(R.id.tv_Details_nomineeDOB);
                    // Shows an age after a pick, and validateRelativePage requires only that it is
                    // not empty.
                    guardianDobText = (TextView) view.findViewById(R.id.tv_Details_guardianDOB);
                    guardianNameEdit = (EditText) view.findViewById(R.id.edit_Details_guardianName);
                    guardianMobileEdit = (EditText) view.findViewById(R.id.edit_Details_guardianMobNo);
                    guardianAddress1Edit = (EditText) view.findViewById(R.id.edit_Details_guardianAddress1);
                    guardianAddress2Edit = (EditText) view.findViewById(R.id.edit_Details_guardianAddress2);
                    guardianAddress3Edit = (EditText) view.findViewById(R.id. edit_Details_guardianAddress3);
                    nomineeAddress1Edit = (EditText) view.findViewById(R.id.edit_Details_nomineeAddress1);
                    nomineeAddress2Edit = (EditText) view.findViewById(R.id.edit_Details_nomineeAddress2);
                    nomineeAddress3Edit = (EditText) view.findViewById(R.id.edit_Details_nomineeAddress3);
                    nomineeAddress4Edit = (EditText) view.findViewById(R.id.edit_Details_nomineeAddress4);

                    scrollView6 = (ScrollView) view.findViewById(R.id.scrollView_Details6);

                    relativeNameEdit.setEnabled(true);
                    motherNameEdit.setEnabled(true);

                    // Restores the saved nominee text, builds the three spinners and binds the two
                    // date pickers.
                    initNomineeSection();
                    break;

                case 6:
                    //Banking services
                    view = inflater.inflate(R.layout.layout_details_7, null);
                    // Mobile banking is the one box left enabled in the flows handled below, so it
                    // is the only one a user can change.
                    mobileBankingCheckBox = (CheckBox) view.findViewById(R.id.checkBox_mobileBanking);
                    debitCardCheckBox = (CheckBox) view.findViewById(R.id.checkBox_debitCard);
                    smsCheckBox = (CheckBox) view.findViewById(R.id.checkBox_Sms);
                    chequeBookCheckBox = (CheckBox) view.findViewById(R.id.checkBox_chequeBook);
                    mobileBankingLayout = (LinearLayout) view.findViewById(R.id.ll_details7_mobileBanking);
                    internetBankingLayout = (LinearLayout) view.findViewById(R.id.ll_details7_internetBanking);
                    // The label beside the cheque-book box, hidden with the box in flow "1".
                    chequeBookText = (TextView) view.findViewById(R.id.tv_chequeBook);

                    // The internet banking row is hidden in every flow.
                    internetBankingLayout.setVisibility(View.GONE);

                    // "1": cheque book unchecked and hidden. "2" and any other value, including an
                    // empty one when the preference is missing: all four services checked. In
                    // every flow only mobile banking stays enabled.
                    if (appFlow.equalsIgnoreCase("1")) {
                        mobileBankingCheckBox.setChecked(true);
                        mobileBankingCheckBox.setEnabled(true);
                        smsCheckBox.setChecked(true);
                        smsCheckBox.setEnabled(false);
                        chequeBookCheckBox.setChecked(false);
                        chequeBookCheckBox.setEnabled(false);
                        debitCardCheckBox.setChecked(true);
                        debitCardCheckBox.setEnabled(false);
                        chequeBookCheckBox.setVisibility(View.GONE);
                        chequeBookText.setVisibility(View.GONE);
                    } else if (appFlow.equalsIgnoreCase("2")) {
                        mobileBankingCheckBox.setChecked(true);
                        mobileBankingCheckBox.setEnabled(true);
                        debitCardCheckBox.setChecked(true);
                        debitCardCheckBox.setEnabled(false);
                        smsCheckBox.setChecked(true);
                        smsCheckBox.setEnabled(false);
                        chequeBookCheckBox.setChecked(true);
                        chequeBookCheckBox.setEnabled(false);
                    } else {
                        mobileBankingCheckBox.setChecked(true);
                        mobileBankingCheckBox.setEnabled(true);
                        debitCardCheckBox.setChecked(true);
                        debitCardCheckBox.setEnabled(false);
                        smsCheckBox.setChecked(true);
                        smsCheckBox.setEnabled(false);
                        chequeBookCheckBox.setChecked(true);
                        chequeBookCheckBox.setEnabled(false);
                    }

                    // Runs after the presets above, so the cheque-book value it saves is the
                    // preset one.
                    initCheckBoxes();
                    break;
            }
            // Every page view is added here. A position with no case would leave view null.
            container.addView(view);
            // The returned view is the key object that isViewFromObject compares with, and
            // destroyItem removes it.
            return view;
        }

    }

    /**
     * Reached only by page changes. The listener is added after setAdapter, so the starting page
     * gets the handlers from initViews instead.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            previousButton.setVisibility(View.INVISIBLE);
            //Personal details by default, replaced below for the other pages
            nextButton.setOnClickListener(view -> validateNamePage(view));

            if (position == 1) {
                //Additional details
                previousButton.setVisibility(View.VISIBLE);
                // Each checker also tests the current page index itself, so a handler left over
                // from another page does nothing.
                nextButton.setOnClickListener(view -> validateMaritalPage(view));
                // Every goBackFromPage method moves one page back. The target page's handlers are
                // then set by the next call to this listener.
                previousButton.setOnClickListener(view -> goBackFromPage1(view));
            }

            if (position == 2) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(view -> validateContactPage(view));
                previousButton.setOnClickListener(view -> goBackFromPage2(view));
            }

            if (position == 3) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(view -> validateAddressPage(view));
                previousButton.setOnClickListener(view -> goBackFromPage3(view));
            }

            if (position == 4) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(view -> validateCorressAddressPage(view));
                previousButton.setOnClickListener(view -> goBackFromPage4(view));
            }

            if (position == 5) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(view -> validateRelativePage(view));
                previousButton.setOnClickListener(view -> goBackFromPage5(view));
            }

            if (position == 6) {
                // Page 6 is the only page whose handlers also change the Next label.
                previousButton.setVisibility(View.VISIBLE);
                // The Verify label stays until goBackFromPage6 restores "Next". Swipes are
                // consumed, so Previous is the only way off this page.
                nextButton.setText(getString(R.string.Verify));
                //last page
                nextButton.setOnClickListener(view -> submitAllDetails(view));
                // Previous on page 6 must also restore the Next label, which is why it gets its
                // own method.
                previousButton.setOnClickListener(view -> goBackFromPage6(view));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Public no-argument constructor, which the framework uses to recreate the fragment.
     */
    public NonAadhaarPersonalDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without a bundle both stay null.
        if (getArguments() != null) {
            // Read only when a bundle was given. Missing keys give null.
            argument1 = getArguments().getString(ARG_PARAM1);
            argument2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Every fragment-level widget is found through rootView, so it is assigned before initViews
     * runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_details, container, false);
        // Set on the activity's window, so it remains in effect after this fragment is replaced.
        // The window pans over the keyboard instead of resizing the pager and buttons.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Builds everything before the view is returned. onResume later focuses that view.
        initViews();
        return rootView;
    }

    /**
     * Order matters here. prefs, the editor and appFlow are set before the adapter is attached,
     * because the pages the adapter builds read all three.
     */
    @SuppressLint({"ClickableViewAccessibility", "CommitPrefEdits"})
    private void initViews() {

        //Retrieve data
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The one editor that the rest of the fragment shares until submitAllDetails replaces it.
        prefsEditor = prefs.edit();

        deviceId = Settings.System.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Built from the hosting activity.
        activityHelper = new ActivityHelper(getActivity());
        //Initialise views
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // With seven pages and an offscreen limit of six, every page stays inflated whichever page
        // is showing. That keeps all the view fields set, which the validators and
        // submitAllDetails rely on when they read fields from other pages. A lower limit lets the
        // pager destroy pages and rebuild them through instantiateItem, which reassigns those
        // fields, re-runs the init methods and reloads the inputs from preferences.
        viewPager.setOffscreenPageLimit(6);

        // Both buttons live outside the pager, so they stay in place while pages change.
        nextButton = (Button) rootView.findViewById(R.id.btn_next);
        previousButton = (Button) rootView.findViewById(R.id.btn_previous);

        // Read once here. A later change to this preference takes effect only when the view is
        // created again.
        appFlow = prefs.getString("appFlow", "");
        profileImageView = (CircleImageView) rootView.findViewById(R.id.circleImageView_Details_profileImage);
        // Malformed Base64 in the stored photo makes decode throw IllegalArgumentException. Bytes
        // that are not an image make decodeByteArray return null, which clears the image view.
        byte[] photoDataBytes = android.util.Base64.decode(prefs.getString("photoDecodedImage", ""), android.util.Base64.DEFAULT);
        Bitmap photoBitmap = BitmapFactory.decodeByteArray(photoDataBytes, 0, photoDataBytes.length);
        // A null bitmap from undecodable bytes leaves the image view with no image.
        profileImageView.setImageBitmap(photoBitmap);

        ekycDaysLeftLayout = (LinearLayout) rootView.findViewById(R.id.ll_ekycDaysLeft);
        daysLeftText = (TextView) rootView.findViewById(R.id.tv_noDaysLeft);
        // Hidden first, so only the stored flag checked below can show it.
        ekycDaysLeftLayout.setVisibility(View.GONE);


        // The KYC notice shows only when the stored flag reads "true", in any case. Its message
        // text comes from preferences.
        if (prefs.getString("is_kyc_days_Left", "").equalsIgnoreCase("true")) {
            ekycDaysLeftLayout.setVisibility(View.VISIBLE);
            // The notice text is shown exactly as stored. An empty or missing message shows an
            // empty line.
            daysLeftText.setText(prefs.getString("kyc_days_left_msg", ""));
        } else {
            ekycDaysLeftLayout.setVisibility(View.GONE);
        }

        // Only the length is used, through getCount. instantiateItem inflates by position, so
        // adding a page means a new entry here and a new case there.
        layoutIds = new int[]{
                R.layout.layout_details_1,
                R.layout.layout_details_2,
                R.layout.layout_details_3,
                R.layout.layout_details_4,
                R.layout.layout_details_5,
                R.layout.layout_details_6,
                R.layout.layout_details_7
        };

        pagerAdapter = new DetailsPagerAdapter();
        // The adapter builds the pages only once the pager lays them out, after the fields above
        // are set.
        viewPager.setAdapter(pagerAdapter);
        // The same listener object stays for the fragment's view lifetime and is replaced only if
        // initViews runs again with a new view.
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setOnTouchListener(touchListener);
        previousButton.setVisibility(View.INVISIBLE);
        // Handlers for page 0. The page-change listener is added after setAdapter and is not told
        // about the starting page, so these stay until the first page change. After that,
        // onPageSelected installs the per-page handlers, including validateNamePage on return to
        // page 0.
        previousButton.setOnClickListener(view -> onPreviousClicked(view));
        // Replaced by validateNamePage at the first page change, which carries the same checks.
        nextButton.setOnClickListener(view -> onNextClicked(view));
    }

    /**
     * Runs each time page 0 is inflated. It restores saved text, binds the date picker and
     * rebuilds both spinners with new maps and adapters.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initPersonalSection() {
        // Clears focus from the name and date fields whenever the scroll area is touched. The
        // focus handler returns false so scrolling continues.
        scrollView1.setOnTouchListener((view, motionEvent) -> clearNameFocus(view, motionEvent));

        // Each page reloads its inputs from the values its Next button saved, so a page rebuilt by
        // the pager shows the last saved input.
        String saveFirstName = firstNameEdit.getText().toString();
        String saveLastName = lastNameEdit.getText().toString();
        String saveMiddleName = middleNameEdit.getText().toString();
        String saveDob = dobText.getText().toString();

        if (saveFirstName == null) {
            firstNameEdit.setText("");
        } else {
            // The keys read here match those the page's Next button writes: firstName,
            // middle_name, LastName and dob, with LastName's capital L kept exactly.
            firstNameEdit.setText(prefs.getString("firstName", ""));
        }
        if (saveLastName == null) {
            lastNameEdit.setText("");
        } else {
            lastNameEdit.setText(prefs.getString("LastName", ""));
        }
        if (saveMiddleName == null) {
            middleNameEdit.setText("");
        } else {
            middleNameEdit.setText(prefs.getString("middle_name", ""));
        }
        if (saveDob == null) {
            dobText.setText("");
        } else {
            dobText.setText(prefs.getString("dob", ""));
        }

        // The branch comes from preferences and cannot be edited here. Page 0 validation requires
        // it to be non-empty.
        branchText.setText(prefs.getString("spinnerSelectBranch",""));
        //Date of birth
        dobText.setOnClickListener(view -> showDobPicker(view));

        //Title
        titleMap = new TreeMap<String, String>() {{
            // TreeMap orders its keys by natural String order, so the spinner lists labels
            // alphabetically, not in the order they are put. The placeholder key starts with a
            // space, which sorts before any letter, so it is always position 0. The gray-text
            // check in onItemSelected and the position-0 resets elsewhere depend on this. Display
            // order here is " Select Title", "Miss.", "Mr.", "Mrs.", "Ms.".
            put(" Select Title", "");
            // The code saved for the chosen label is looked up from this map by label in
            // submitAllDetails. For example, "Mr." gives "01".
            put("Mr.", "01");
            put("Mrs.", "02");
            put("Ms.", "03");
            put("Miss.", "04");
        }};

        // One KeyValuePair per map entry, in the map's sorted order. ArrayAdapter shows each item
        // through toString, and the listeners compare that text with the placeholder key, so
        // KeyValuePair's toString must give the key.
        List<KeyValuePair> dataList = new ArrayList<>();

        Iterator entries = titleMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            dataList.add(new KeyValuePair(key, value));
        }

        // The spinner shows the items with the platform's plain spinner layouts.
        ArrayAdapter<KeyValuePair> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dataList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        titleSpinner.setAdapter(adapter);
        int tPos = dataList.indexOf(" Select Title");
        titleSpinner.setSelection((positionOfValue(titleMap, String.valueOf(tPos))));
        // The listener replaces any earlier one, so a rebuilt page has only its own listener.
        titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View selectedItemView, int position, long id) {
                // Holds the selected label. Validation compares it with the placeholder text "
                // Select Title", so the two must stay identical.
                selectedTitle = titleSpinner.getSelectedItem().toString();
                // The spinner's child 0 is the view that shows the current choice, which is the
                // view recolored below.
                TextView selectedTextViewTitle = (TextView) arg0.getChildAt(0);
                // Position 0 is always the placeholder, because its key sorts first. It is drawn
                // gray, and real choices use the primary color.
                if (position == 0) {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });


        //Gender
        genderMap = new TreeMap<String, String>() {{
            // Sorted display order is " Select Gender", "Female", "Male", "Others". The codes M, F
            // and O are saved as valueSelectedGender.
            put(" Select Gender", "");
            put("Male", "M");
            put("Female", "F");
            put("Others", "O");
        }};

        List<KeyValuePair> dataList1 = new ArrayList<>();

        Iterator entries1 = genderMap.entrySet().iterator();
        while (entries1.hasNext()) {
            Map.Entry entry = (Map.Entry) entries1.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            dataList1.add(new KeyValuePair(key, value));
        }

        ArrayAdapter<KeyValuePair> adapterGender = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dataList1);
        adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(adapterGender);
        int gPos = dataList1.indexOf(" Select Gender");
        genderSpinner.setSelection((positionOfValue(genderMap, String.valueOf(gPos))));
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int position, long l) {

                // Holds the label, which page 0's checks compare with " Select Gender".
                selectedGender = genderSpinner.getSelectedItem().toString();

                TextView selectedTextViewTitle = (TextView) adapterView.getChildAt(0);
                if (position == 0) {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Runs each time page 1 is inflated. Every listener here stores the chosen label in a field
     * that validateMaritalPage compares with its placeholder.
     */
    private void initStatusSection() {
        maritalStatusMap = new TreeMap<String, String>() {{
            // Sorted display order is the placeholder, "Divorced", "Living Apart", "Married",
            // "Never Married", "Others", "Single", "Widowed". One-letter codes are saved, not
            // positions.
            put(" Select Marital Status", "");
            put("Single", "S");
            put("Married", "M");
            put("Divorced", "D");
            put("Widowed", "W");
            put("Living Apart", "L");
            put("Never Married", "N");
            put("Others", "O");
        }};

        List<KeyValuePair> dataList3 = new ArrayList<>();

        Iterator entries3 = maritalStatusMap.entrySet().iterator();
        while (entries3.hasNext()) {
            Map.Entry entry = (Map.Entry) entries3.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            dataList3.add(new KeyValuePair(key, value));
        }

        ArrayAdapter<KeyValuePair> mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dataList3);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        maritalStatusSpinner.setAdapter(mAdapter);
        int mPos = dataList3.indexOf(" Select Marital Status");
        maritalStatusSpinner.setSelection((positionOfValue(maritalStatusMap, String.valueOf(mPos))));
        maritalStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View selectedItemView, int position, long id) {

                // The label here must match " Select Marital Status" exactly, apart from case, for
                // the placeholder check to catch it.
                selectedMaritalStatus = maritalStatusSpinner.getSelectedItem().toString();

                TextView selectedTextViewTitle = (TextView) arg0.getChildAt(0);
                if (position == 0) {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        // Occupation
        occupationMap = new TreeMap<String, String>() {
            {
                // Display order is alphabetical by label, not by code. "Agriculturist" is put last
                // but shows at position 1, right after the placeholder, and "Others" sits just
                // before "Retired". Only the code looked up from this map at save time matters to
                // stored data, never the position.
                put(" Select Occupation", "");
                // Codes are four-digit strings kept as text, so leading zeros are saved as typed
                // here.
                put("State Govt Services", "0100");
                put("Central Govt Services", "0101");
                put("Services in Public Sector Undertaking", "0110");
                put("Services in Defence Establishment", "0160");
                put("Services in Private Establishment", "0170");
                put("Medical Profession", "0201");
                put("Legal Profession", "0202");
                put("CA/ICWA/Taxation/Finance", "0203");
                put("Engineering/Architect/Technical/Consultant", "0204");
                put("Artist/Writer", "0205");
                put("Artisan/Craftsman", "0207");
                put("Journalists", "0208");
                put("Share and Stock Broker", "0209");
                put("Capital Market Maker", "0210");
                put("Other Professionals", "0299");
                put("Industrialist", "0301");
                put("Business in Trade sector", "0302");
                put("Business in Service sector", "0303");
                put("Housewife", "0500");
                put("Students", "0600");
                put("Labour", "0601");
                put("Contractor", "0602");
                put("Teacher", "0603");
                put("Farmer", "0604");
                put("Retired", "0700");
                put("Others", "0999");
                put("Agriculturist", "0800");
            }
        };

        List<KeyValuePair> dataList4 = new ArrayList<>();

        Iterator entries4 = occupationMap.entrySet().iterator();
        while (entries4.hasNext()) {
            Map.Entry entry = (Map.Entry) entries4.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            dataList4.add(new KeyValuePair(key, value));
        }

        ArrayAdapter<KeyValuePair> occAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dataList4);
        occAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        occupationSpinner.setAdapter(occAdapter);
        int oPos = dataList4.indexOf(" Select Occupation");
        occupationSpinner.setSelection((positionOfValue(occupationMap, String.valueOf(oPos))));
        occupationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View selectedItemView, int position, long id) {

                // Compared with " Select Occupation" on Next, and looked up in occupationMap for
                // its code only at submit.
                selectedOccupation = occupationSpinner.getSelectedItem().toString();

                TextView selectedTextViewTitle = (TextView) arg0.getChildAt(0);
                if (position == 0) {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        //Education  Qualification
        eduQualificationMap = new TreeMap<String, String>() {{
            // Sorted display order is the placeholder, "Below SSC", "Graduate",
            // "HSC/Intermediate", "Others", "Post Graduate", "SSC". Codes "0" to "5" follow
            // insertion order, not display order.
            put(" Select Education Qualification", "");
            put("Below SSC", "0");
            put("SSC", "1");
            put("HSC/Intermediate", "2");
            put("Graduate", "3");
            put("Post Graduate", "4");
            put("Others", "5");
        }};

        List<KeyValuePair> dataList5 = new ArrayList<>();

        Iterator entries5 = eduQualificationMap.entrySet().iterator();
        while (entries5.hasNext()) {
            Map.Entry entry = (Map.Entry) entries5.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            dataList5.add(new KeyValuePair(key, value));
        }

        ArrayAdapter<KeyValuePair> eduAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dataList5);
        eduAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        eduQualificationSpinner.setAdapter(eduAdapter);
        int ePos = dataList5.indexOf(" Select Education Qualification");
        eduQualificationSpinner.setSelection((positionOfValue(eduQualificationMap, String.valueOf(ePos))));
        eduQualificationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View selectedItemView, int position, long id) {

                selectedEduQualification = eduQualificationSpinner.getSelectedItem().toString();

                TextView selectedTextViewTitle = (TextView) arg0.getChildAt(0);
                if (position == 0) {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        //Religion
        religionMap = new TreeMap<String, String>() {
            {
                // Labels are upper case. Sorted display order is the placeholder, "BUDHIST",
                // "CHRISTIAN", "HINDU", "MUSLIM", "OTHERS", "SIKH", "ZOROASTRIAN".
                put(" Select Religion", "");
                put("HINDU", "01");
                put("MUSLIM", "02");
                put("CHRISTIAN", "03");
                put("SIKH", "04");
                put("BUDHIST", "05");
                put("ZOROASTRIAN", "06");
                put("OTHERS", "07");
            }
        };

        List<KeyValuePair> dataList6 = new ArrayList<>();

        Iterator entries6 = religionMap.entrySet().iterator();
        while (entries6.hasNext()) {
            Map.Entry entry = (Map.Entry) entries6.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            dataList6.add(new KeyValuePair(key, value));
        }

        ArrayAdapter<KeyValuePair> religionAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dataList6);
        religionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        religionSpinner.setAdapter(religionAdapter);
        int rPos = dataList6.indexOf(" Select Religion");
        religionSpinner.setSelection((positionOfValue(religionMap, String.valueOf(rPos))));
        religionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View selectedItemView, int position, long id) {

                selectedReligion = religionSpinner.getSelectedItem().toString();

                TextView selectedTextViewTitle = (TextView) arg0.getChildAt(0);
                if (position == 0) {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        //Category
        categoryMap = new TreeMap<String, String>() {
            {
                // Sorted display order is the placeholder, "BC", "GENERAL", "MINORITY", "OTHERS",
                // "SC", "ST". Codes "01" to "06" follow insertion order.
                put(" Select Category", "");
                put("GENERAL", "01");
                put("SC", "02");
                put("ST", "03");
                put("BC", "04");
                put("MINORITY", "05");
                put("OTHERS", "06");
            }
        };

        List<KeyValuePair> dataList7 = new ArrayList<>();

        Iterator entries7 = categoryMap.entrySet().iterator();
        while (entries7.hasNext()) {
            Map.Entry entry = (Map.Entry) entries7.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            dataList7.add(new KeyValuePair(key, value));
        }

        ArrayAdapter<KeyValuePair> catAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dataList7);
        catAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(catAdapter);
        int cPos = dataList7.indexOf(" Select Category");
        categorySpinner.setSelection((positionOfValue(categoryMap, String.valueOf(cPos))));
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View selectedItemView, int position, long id) {

                selectedCategory = categorySpinner.getSelectedItem().toString();

                TextView selectedTextViewTitle = (TextView) arg0.getChildAt(0);
                if (position == 0) {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });


    }

    /**
     * Runs each time page 2 is inflated. Besides restoring the editable fields, it shows identity
     * values stored by earlier screens and builds the politically exposed person spinner.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initContactSection() {
        // Clears focus from the three editable fields when the page's scroll area is touched.
        scrollView3.setOnTouchListener((view, motionEvent) -> clearContactFocus(view, motionEvent));
        String saveEmailId = emailEdit.getText().toString();
        String saveMonthlyIncome = monthlyIncomeEdit.getText().toString();
        String saveNetWorth = netWorthEdit.getText().toString();

        if (saveEmailId == null) {
            emailEdit.setText("");
        } else {
            emailEdit.setText(prefs.getString("emailID", ""));
        }

        if (saveMonthlyIncome == null) {
            monthlyIncomeEdit.setText("");
        } else {
            monthlyIncomeEdit.setText(prefs.getString("monthlyIncome", ""));
        }

        if (saveNetWorth == null) {
            netWorthEdit.setText("");
        } else {
            netWorthEdit.setText(prefs.getString("netWorth", ""));
        }

        // Missing preferences give empty text in these three rows, since none of them is checked
        // by the page's Next button.
        mobileNoText.setText(prefs.getString("mobile_no", ""));
        primaryIdText.setText(prefs.getString("spinnerSelectedPrimaryID", ""));
        primaryIdValueText.setText(prefs.getString("selectedIDPrimaryIDValue", ""));

        // The secondary ID rows are filled only for the listed stored proof codes. Any other code,
        // or none stored, hides both rows.
        if (prefs.getString("spinnerEditSelectedProofCode", "").equalsIgnoreCase("00") || prefs.getString("spinnerEditSelectedProofCode", "").equalsIgnoreCase("04") ||
                prefs.getString("spinnerEditSelectedProofCode", "").equalsIgnoreCase("05") || prefs.getString("spinnerEditSelectedProofCode", "").equalsIgnoreCase("10") ||
                prefs.getString("spinnerEditSelectedProofCode", "").equalsIgnoreCase("06")) {
            // The proof name and value are shown as stored. submitAllDetails saves both under
            // textSecondId and enteredSecondId.
            idProofText.setText(prefs.getString("spinnerEditSelectedProof", ""));
            enterIdProofText.setText(prefs.getString("selectedIDProof", ""));

        }else{
            // Hidden rows still keep their text, and submitAllDetails saves that text whether the
            // rows are shown or not.
            idProofText.setVisibility(View.GONE);
            enterIdProofText.setVisibility(View.GONE);
        }


        //  Politically Exposed Person
        politicallyExposedMap = new TreeMap<String, String>() {
            {
                put(" Select Politically Exposed Person", "");
                // Sorted display order is the placeholder, then "No", then "Yes". "Yes" maps to
                // "0" and "No" to "1", so the stored code does not follow the list position.
                put("Yes", "0");
                put("No", "1");
            }
        };

        List<KeyValuePair> dataList8 = new ArrayList<>();

        Iterator entries8 = politicallyExposedMap.entrySet().iterator();
        while (entries8.hasNext()) {
            Map.Entry entry = (Map.Entry) entries8.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            dataList8.add(new KeyValuePair(key, value));
        }

        ArrayAdapter<KeyValuePair> peAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dataList8);
        peAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        politicallyExposedSpinner.setAdapter(peAdapter);
        int pPos = dataList8.indexOf(" Select Politically Exposed Person");
        politicallyExposedSpinner.setSelection((positionOfValue(politicallyExposedMap, String.valueOf(pPos))));
        politicallyExposedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View selectedItemView, int position, long id) {

                // validateContactPage and validateEmailAndNext both compare this label with the
                // placeholder text.
                selectedPoliticallyExposed = politicallyExposedSpinner.getSelectedItem().toString();

                TextView selectedTextViewTitle = (TextView) arg0.getChildAt(0);
                if (position == 0) {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }

    /**
     * The cities offered for a state, with their codes. Any other state gets Telangana's, as the state
     * listeners and submitAllDetails use them. The Aadhaar-based form offers the same cities.
     */
    public static TreeMap<String, String> cityMap(String state) {
        // These locals shadow the fields of the same names. Being static, the method builds new
        // maps on every call and shares nothing with the fragment.
        TreeMap<String, String> andhraCityMap, telanganaCityMap;
        //City
        andhraCityMap = new TreeMap<String, String>() {
            {
                // Sorted display order is "ANANTAPURAM", "KADAPA", "KURNOOL", "NELLORE", "ONGOLE",
                // with three-digit codes.
                put("ONGOLE","523");
                put("ANANTAPURAM","515");
                put("NELLORE","524");
                put("KADAPA", "516");
                put("KURNOOL", "518");

            }
        };

        telanganaCityMap = new TreeMap<String, String>() {
            {
                // Sorted display order is "ARMOOR", "BASANTNAGAR", "CHOUTUPPAL", "ENUMAMULA
                // WARANGAL", "HYDERABAD", "KHAMMAM", "MAHABUBNAGAR", "MANCHERIAL", "NACHARAM
                // INDUSTRIAL AREA", "POLAVARAM", "SANGAREDDY". Lookups go by label, so this order
                // only sets positions.
                put("HYDERABAD", "500");
                put("NACHARAM INDUSTRIAL AREA", "501");
                put("SANGAREDDY", "502");
                put("ARMOOR", "503");
                put("MANCHERIAL","504");
                put("BASANTNAGAR", "505");
                put("ENUMAMULA WARANGAL", "506");
                put("KHAMMAM", "507");
                put("CHOUTUPPAL","508");
                put("MAHABUBNAGAR", "509");
                put("POLAVARAM","534");
            }
        };
        // Compared without regard to case, so "andhra pradesh" also gets the Andhra map. " Select
        // State" and every other text get the Telangana map. A null state throws
        // NullPointerException.
        return state.equalsIgnoreCase("ANDHRA PRADESH") ? andhraCityMap : telanganaCityMap;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initAddressSection() {
        // Clears focus from the four address fields when the page is touched, and lets the page
        // scroll.
        scrollView4.setOnTouchListener((view, motionEvent) -> clearAddressFocus(view, motionEvent));

        String saveDoorFlat = doorFlatEdit.getText().toString();
        String savePostCode = postCodeEdit.getText().toString();
        String saveLocality = localityEdit.getText().toString();
        String saveMandalDistrict = mandalDistrictEdit.getText().toString();
        // Nationality and country are fixed, not entered. Both are saved as shown.
        nationalityText.setText(R.string.indian);

        if (saveDoorFlat == null) {
            doorFlatEdit.setText("");
        } else {
            doorFlatEdit.setText(prefs.getString("doorFlat", ""));
        }

        if (savePostCode == null) {
            postCodeEdit.setText("");
        } else {
            // Setting this text happens before the watcher is attached, so a restored
            // six-character code shows without a lookup.
            postCodeEdit.setText(prefs.getString("postCode", ""));
        }

        if (saveLocality == null) {
            localityEdit.setText("");
        } else {
            localityEdit.setText(prefs.getString("localityVillage", ""));
        }

        if (saveMandalDistrict == null) {
            mandalDistrictEdit.setText("");
        } else {
            mandalDistrictEdit.setText(prefs.getString("mandalDistrict", ""));
        }

        //Country
        countryText.setText("India");

        // The watcher is attached after the saved post code is restored above, so restoring it
        // does not start a lookup.
        postCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs on every edit that leaves exactly six characters. Changing one digit of a
                // full code starts a new lookup. Shorter or longer input sends nothing.
                if (postCodeEdit.length() == 6) {
                  // Reads the field's current text when it builds the request, so the six
                  // characters just typed are what is sent.
                  fetchPincodeDetails();
                }
            }
        });


        // Both maps are needed here because the state listener below picks between them by label.
        andhraCityMap = cityMap("ANDHRA PRADESH");
        telanganaCityMap = cityMap("TELANGANA");

        //State
        stateMap = new TreeMap<String, String>() {
            {
                // The placeholder key's leading space keeps it at position 0. The state codes "02"
                // and "39" are saved as valueState.
                put(" Select State", "");
                put("ANDHRA PRADESH", "02");
                put("TELANGANA", "39");
            }
        };

        // One item per state label in sorted order: placeholder, "ANDHRA PRADESH", "TELANGANA".
        List<KeyValuePair> dataList9 = new ArrayList<>();

        Iterator entries9 = stateMap.entrySet().iterator();
        while (entries9.hasNext()) {
            Map.Entry entry = (Map.Entry) entries9.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            dataList9.add(new KeyValuePair(key, value));
        }

        ArrayAdapter<KeyValuePair> stateAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dataList9);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Used only until page 4 is built, when initCorressSection gives this spinner the
        // correspondence adapter, which lists the same labels.
        stateSpinner.setAdapter(stateAdapter);
        int spos = dataList9.indexOf(" Select State");
        stateSpinner.setSelection((positionOfValue(stateMap, String.valueOf(spos))));
        // Runs whenever the spinner reports a new selection. Each run rebuilds the permanent city
        // list and installs a new city listener in place of the old one.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View selectedItemView, int position, long id) {

                selectedState = stateSpinner.getSelectedItem().toString();
                // toggleSameAddress reselects this index on the correspondence state spinner when
                // the box is ticked.
                selectedStateIndex = position;
                // Mirrors the chosen index into the correspondence state spinner.
                // initCorressSection gives both state spinners the same adapter, so an index names
                // the same state in both.
                corressStateSpinner.setSelection(position);

                // Under each state, the ticked and unticked branches build the same list, adapter
                // and listener, so only the state decides which cities are offered.
                if(selectedState.equalsIgnoreCase("ANDHRA PRADESH")) {
                    // Capacity is the city count plus one for the placeholder row.
                    List<KeyValuePair> list = new ArrayList<KeyValuePair>(andhraCityMap.size() +1);
                    // The box is read when the state is picked, so ticking it later leaves the
                    // lists built here unchanged.
                    if (sameAddressCheckBox.isChecked()) {
                        cityTownSpinner.setEnabled(true);
                        // Added before the cities and not sorted with them, so it stays at
                        // position 0, which validateAddressPage rejects as no city.
                        list.add(new KeyValuePair("Select City/Town", 0));

                        Iterator entries = andhraCityMap.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            list.add(new KeyValuePair(key, value));
                        }
                        ArrayAdapter<KeyValuePair> cityOfficeAdapter = new ArrayAdapter<KeyValuePair>(getActivity(), android.R.layout.simple_spinner_item, list);
                        cityOfficeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        cityTownSpinner.setAdapter(cityOfficeAdapter);
                        // The permanent and correspondence city spinners share this adapter, so
                        // the index mirrored by the item listener below picks the same city in
                        // both. Index 0 is the placeholder, followed by the cities in alphabetical
                        // order. For Andhra Pradesh, "ANANTAPURAM" is 1 and "ONGOLE" is 5.
                        corressCityTownSpinner.setAdapter(cityOfficeAdapter);
                        // Each state change installs a fresh listener, so only the most recent one
                        // runs.
                        cityTownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                                // Mirrors the city by index. Both spinners hold this one adapter
                                // at this moment, so the index names the same city.
                                corressCityTownSpinner.setSelection(position);
                                // selectedCityIndex is what the correspondence state listener
                                // reselects when the same-address box is ticked.
                                selectedCityIndex = position;
                                // The label saved at submit is read from the spinner itself, not
                                // from this field.
                                selectedCityTown = cityTownSpinner.getSelectedItem().toString();

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {

                            }

                        });
                    }else {
                        cityTownSpinner.setEnabled(true);

                        list.add(new KeyValuePair("Select City/Town", 0));

                        Iterator entries = andhraCityMap.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            list.add(new KeyValuePair(key, value));
                        }
                        ArrayAdapter<KeyValuePair> cityOfficeAdapter = new ArrayAdapter<KeyValuePair>(getActivity(), android.R.layout.simple_spinner_item, list);
                        cityOfficeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        cityTownSpinner.setAdapter(cityOfficeAdapter);
                        corressCityTownSpinner.setAdapter(cityOfficeAdapter);
                        cityTownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                                 corressCityTownSpinner.setSelection(position);
                                 selectedCityIndex = position;
                                 selectedCityTown = cityTownSpinner.getSelectedItem().toString();

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {

                            }

                        });
                    }


                } else if (selectedState.equalsIgnoreCase("TELANGANA")) {
                    List<KeyValuePair> list = new ArrayList<KeyValuePair>(telanganaCityMap.size() +1);
                    // The same steps as the Andhra branch, with the Telangana map. The city
                    // listener here uses the animated setSelection form.
                    if (sameAddressCheckBox.isChecked()) {
                        cityTownSpinner.setEnabled(true);

                        list.add(new KeyValuePair("Select City/Town", 0));

                        Iterator entries = telanganaCityMap.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            list.add(new KeyValuePair(key, value));
                        }
                        ArrayAdapter<KeyValuePair> cityOfficeAdapter = new ArrayAdapter<KeyValuePair>(getActivity(), android.R.layout.simple_spinner_item, list);
                        cityOfficeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        cityTownSpinner.setAdapter(cityOfficeAdapter);
                        corressCityTownSpinner.setAdapter(cityOfficeAdapter);
                        cityTownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                                selectedCityIndex = position;
                                // The two-argument form also animates the change. The position
                                // chosen is the same as in the Andhra branch.
                                corressCityTownSpinner.setSelection(position, true);
                                selectedCityTown = cityTownSpinner.getSelectedItem().toString();

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {

                            }

                        });
                    } else {
                        cityTownSpinner.setEnabled(true);

                        list.add(new KeyValuePair("Select City/Town", 0));

                        Iterator entries = telanganaCityMap.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            list.add(new KeyValuePair(key, value));
                        }
                        ArrayAdapter<KeyValuePair> cityOfficeAdapter = new ArrayAdapter<KeyValuePair>(getActivity(), android.R.layout.simple_spinner_item, list);
                        cityOfficeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        cityTownSpinner.setAdapter(cityOfficeAdapter);
                        corressCityTownSpinner.setAdapter(cityOfficeAdapter);
                        cityTownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                                selectedCityIndex = position;
                                corressCityTownSpinner.setSelection(position, true);
                                selectedCityTown = cityTownSpinner.getSelectedItem().toString();

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {

                            }

                        });
                    }
                }else
                {
                    // Any selection that is neither listed state, the placeholder included, locks
                    // the city spinner on a list headed by a placeholder row.
                    cityTownSpinner.setEnabled(false);
                    List<KeyValuePair> kvList = new ArrayList<KeyValuePair>(telanganaCityMap.size() +1);
                    // A different placeholder text from the real lists, still at position 0.
                    kvList.add(new KeyValuePair("Select a City",0));

                    Iterator entries2 = telanganaCityMap.entrySet().iterator();
                    while(entries2.hasNext()){
                        Map.Entry entry = (Map.Entry) entries2.next();
                        String key = (String)entry.getKey();
                        String value = (String)entry.getValue();
                        kvList.add(new KeyValuePair(key,value));
                    }
                    ArrayAdapter<KeyValuePair> cityOfficeAdapter = new ArrayAdapter<KeyValuePair>(getActivity(), android.R.layout.simple_spinner_item, kvList);
                    cityOfficeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Only the permanent spinner gets this list. The correspondence city spinner
                    // keeps whatever adapter it had.
                    cityTownSpinner.setAdapter(cityOfficeAdapter);
                    // No state chosen: the state is not stored
                    return;
                }

                // Saved as soon as a real state is picked, before the page's Next validation runs.
                // It is saved again there.
                prefsEditor.putString("spinnerState", stateSpinner.getSelectedItem().toString());
                // apply() saves in the background, while the preferences in memory change at once.
                prefsEditor.apply();
            }

            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }

    /**
     * Runs each time page 4 is inflated. It restores the correspondence text, gives both state
     * spinners one adapter and applies the same-address box's state.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initCorressSection() {
        // This first touch handler is replaced when the box is ticked at build time or toggled
        // later.
        scrollView5.setOnTouchListener((view, motionEvent) -> clearCorressFocus(view, motionEvent));

        String saveCorressDoorFlat = corressDoorFlatEdit.getText().toString();
        String saveCorressPostCode = corressPostCodeEdit.getText().toString();
        String saveCorressLocality = corressLocalityEdit.getText().toString();
        String saveCorressMandalDistrict  = corressMandalDistrictEdit.getText().toString();

        if (saveCorressDoorFlat == null) {
            corressDoorFlatEdit.setText("");
        } else {
            // The keys read here are written by validateCorressAddressPage and submitAllDetails.
            corressDoorFlatEdit.setText(prefs.getString("corressDoorFlat", ""));
        }

        if (saveCorressPostCode == null) {
            corressPostCodeEdit.setText("");
        } else {
            corressPostCodeEdit.setText(prefs.getString("corressPostCode", ""));
        }

        if (saveCorressLocality == null) {
            corressLocalityEdit.setText("");
        } else {
            corressLocalityEdit.setText(prefs.getString("corressLocalityVillage", ""));
        }

        if (saveCorressMandalDistrict == null) {
            corressMandalDistrictEdit.setText("");
        } else {
            corressMandalDistrictEdit.setText(prefs.getString("corressMandalDistrict", ""));
        }

        // Titles for the search dialogs that these library spinners open.
        corressStateSpinner.setTitle("Select State");
        corressCityTownSpinner.setTitle("Select City");

        // Rebuilds the same city maps, since this page's state listener picks between them by
        // label.
        andhraCityMap = cityMap("ANDHRA PRADESH");
        telanganaCityMap = cityMap("TELANGANA");

        //State
        savedState = prefs.getString("spinnerState", "");
        // Same labels as stateMap. submitAllDetails looks up the correspondence state's code in
        // stateMap, so a label added here needs the same key there.
        corressStateMap = new TreeMap<String, String>() {
            {
                // Same labels and codes as stateMap, in the same sorted order, so one adapter's
                // indices mean the same state in both spinners.
                put(" Select State", "");
                put("ANDHRA PRADESH", "02");
                put("TELANGANA", "39");
            }
        };

        List<KeyValuePair> dataList9 = new ArrayList<>();

        Iterator entries9 = corressStateMap.entrySet().iterator();
        while (entries9.hasNext()) {
            Map.Entry entry = (Map.Entry) entries9.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            dataList9.add(new KeyValuePair(key, value));
        }

        ArrayAdapter<KeyValuePair> corrstateAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dataList9);
        corrstateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // From here on this adapter also backs stateSpinner, as set on the next line.
        corressStateSpinner.setAdapter(corrstateAdapter);
        // stateSpinner is given the correspondence adapter in place of its own, so both state
        // spinners hold one and the same list. The index mirroring in the permanent state listener
        // depends on that.
        stateSpinner.setAdapter(corrstateAdapter);
        int spos = dataList9.indexOf(" Select State");
        stateSpinner.setSelection((positionOfValue(stateMap, String.valueOf(spos))));
        // Runs for user picks, for the index mirrored from the permanent state listener, and for
        // the reselect in toggleSameAddress. Each run rebuilds the correspondence city list from
        // the chosen state's map.
        corressStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View selectedItemView, int position, long id) {

                selectedCorressState = corressStateSpinner.getSelectedItem().toString();

                if(selectedCorressState.equalsIgnoreCase("ANDHRA PRADESH")) {
                    List<KeyValuePair> list = new ArrayList<KeyValuePair>(andhraCityMap.size() +1);
                    // With the box ticked, the city spinner is left disabled, as toggleSameAddress
                    // or the build-time check left it. Only its list and selection change.
                    if (sameAddressCheckBox.isChecked()) {
                        list.add(new KeyValuePair("Select City/Town", 0));

                        Iterator entries = andhraCityMap.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            list.add(new KeyValuePair(key, value));
                        }
                        ArrayAdapter<KeyValuePair> cityCorressRAdapter = new ArrayAdapter<KeyValuePair>(getActivity(), android.R.layout.simple_spinner_item, list);
                        cityCorressRAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // A new adapter, so the permanent and correspondence city spinners stop
                        // sharing one from this point.
                        corressCityTownSpinner.setAdapter(cityCorressRAdapter);
                        // With the same-address box ticked, the correspondence city follows the
                        // permanent city by index. Both lists come from the same map in the same
                        // order, so the index names the same city.
                        corressCityTownSpinner.setSelection(selectedCityIndex);
                    }else
                    {
                        // The correspondence city spinner is enabled only here and in the matching
                        // Telangana branch, that is, once a real state is chosen with the box
                        // unticked.
                        corressCityTownSpinner.setEnabled(true);

                        list.add(new KeyValuePair("Select City/Town", 0));

                        Iterator entries = andhraCityMap.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            list.add(new KeyValuePair(key, value));
                        }
                        ArrayAdapter<KeyValuePair> cityCorressRAdapter = new ArrayAdapter<KeyValuePair>(getActivity(), android.R.layout.simple_spinner_item, list);
                        cityCorressRAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // The unticked branch selects nothing, so the list stays on its
                        // placeholder until the user picks a city.
                        corressCityTownSpinner.setAdapter(cityCorressRAdapter);
                    }
                    corressCityTownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> arg0, View selectedItemView, int position, long id) {
                            selectedCorressCityTown = corressCityTownSpinner.getSelectedItem().toString();

                        }

                        public void onNothingSelected(AdapterView<?> parentView) {

                        }
                    });

                } else if (selectedCorressState.equalsIgnoreCase("TELANGANA")) {
                    List<KeyValuePair> kvList = new ArrayList<KeyValuePair>(telanganaCityMap.size() +1);

                    // Same two cases as the Andhra branch, with the Telangana map.
                    if (sameAddressCheckBox.isChecked()) {
                        kvList.add(new KeyValuePair("Select City/Town", 0));

                        Iterator entries = telanganaCityMap.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            kvList.add(new KeyValuePair(key, value));
                        }
                        ArrayAdapter<KeyValuePair> cityAddressAdapter = new ArrayAdapter<KeyValuePair>(getActivity(), android.R.layout.simple_spinner_item, kvList);
                        cityAddressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        corressCityTownSpinner.setAdapter(cityAddressAdapter);

                        // The index mirrors the permanent city. Both lists come from maps with the
                        // same content in the same order.
                        corressCityTownSpinner.setSelection(selectedCityIndex);
                    }else {
                        corressCityTownSpinner.setEnabled(true);

                        kvList.add(new KeyValuePair("Select City/Town", 0));

                        Iterator entries = telanganaCityMap.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            kvList.add(new KeyValuePair(key, value));
                        }
                        ArrayAdapter<KeyValuePair> cityAddressAdapter = new ArrayAdapter<KeyValuePair>(getActivity(), android.R.layout.simple_spinner_item, kvList);
                        cityAddressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        corressCityTownSpinner.setAdapter(cityAddressAdapter);
                    }

                    corressCityTownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> arg0, View selectedItemView, int position, long id) {
                            selectedCorressCityTown = corressCityTownSpinner.getSelectedItem().toString();


                        }

                        public void onNothingSelected(AdapterView<?> parentView) {

                        }
                    });
                }else
                {
                    // Used for the placeholder or any other label. The list is built but the
                    // spinner is disabled, so no city can be picked.
                    List<KeyValuePair> kvList = new ArrayList<KeyValuePair>(telanganaCityMap.size() +1);
                    corressCityTownSpinner.setEnabled(false);
                    kvList.add(new KeyValuePair("Select City/Town",0));

                    Iterator entries2 = telanganaCityMap.entrySet().iterator();
                    while(entries2.hasNext()){
                        Map.Entry entry = (Map.Entry) entries2.next();
                        String key = (String)entry.getKey();
                        String value = (String)entry.getValue();
                        kvList.add(new KeyValuePair(key,value));
                    }
                    ArrayAdapter<KeyValuePair> cityCorressAdapter = new ArrayAdapter<KeyValuePair>(getActivity(), android.R.layout.simple_spinner_item, kvList);
                    cityCorressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    corressCityTownSpinner.setAdapter(cityCorressAdapter);
                }

                // Installed after the if-chain for every state, replacing whichever listener a
                // branch set. submitAllDetails reads the spinner itself, not the field this
                // updates.
                corressCityTownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> arg0, View selectedItemView, int position, long id) {
                        selectedCorressCityTown = corressCityTownSpinner.getSelectedItem().toString();
                    }

                    public void onNothingSelected(AdapterView<?> parentView) {

                    }
                });
            }

            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        // Applies the checkbox state the page is built with. Every later change goes through
        // toggleSameAddress.
        if(sameAddressCheckBox.isChecked()){
            // Build-time copy of the permanent fields. Their text is whatever page 3 holds at that
            // moment, often the values restored from preferences.
            corressDoorFlatEdit.setEnabled(false);
            corressDoorFlatEdit.setText(doorFlatEdit.getText().toString());

            corressPostCodeEdit.setEnabled(false);
            corressPostCodeEdit.setText(postCodeEdit.getText().toString());

            corressLocalityEdit.setEnabled(false);
            corressLocalityEdit.setText(localityEdit.getText().toString());

            corressMandalDistrictEdit.setEnabled(false);
            corressMandalDistrictEdit.setText(mandalDistrictEdit.getText().toString());

            corressCountryText.setEnabled(false);
            // The correspondence country is copied here and in toggleSameAddress, and is never
            // typed.
            corressCountryText.setText(countryText.getText().toString());

            // Both correspondence spinners stay disabled until the box is unticked through
            // toggleSameAddress.
            corressStateSpinner.setEnabled(false);

            corressCityTownSpinner.setEnabled(false);
            // While the box is ticked, the scroll view's touch handler only clears focus from the
            // locked fields.
            scrollView5.setOnTouchListener((view, motionEvent) -> clearCorressAddressFocus(view, motionEvent));
        }
        // A click listener, not a checked-change listener, so setChecked calls made in code do not
        // run toggleSameAddress.
        sameAddressCheckBox.setOnClickListener(view -> toggleSameAddress(view));
    }

    /**
     * Runs each time page 5 is inflated. It restores saved nominee text, builds the prefix,
     * relative and relationship spinners and binds both date pickers.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initNomineeSection() {
        // Titles for the library spinners' search dialogs.
        relativeCodeSpinner.setTitle("Select Relative");
        relativePrefixSpinner.setTitle("Select Relative Prefix");
        nomineeRelationshipSpinner.setTitle("Select Nominee's Relationship with account holder");

        // Both name fields are editable in every flow.
        relativeNameEdit.setEnabled(true);
        motherNameEdit.setEnabled(true);

        // Clears focus from every nominee and guardian field when the page's scroll area is
        // touched.
        scrollView6.setOnTouchListener((view, motionEvent) -> clearNomineeFocus(view, motionEvent));
        String saveRelativeName = relativeNameEdit.getText().toString();
        String saveMotherName = motherNameEdit.getText().toString();
        String saveNomineeName = nomineeNameEdit.getText().toString();
        String saveNomineeAddress1 = nomineeAddress1Edit.getText().toString();
        String saveNomineeAddress2 = nomineeAddress2Edit.getText().toString();
        String saveNomineeAddress3 = nomineeAddress3Edit.getText().toString();
        String saveNomineeAddress4 = nomineeAddress4Edit.getText().toString();

        if (saveNomineeAddress1 == null) {
            nomineeAddress1Edit.setText("");
        } else {
            // The four nominee address keys are written only by validateRelativePage, so they stay
            // empty until page 5 has passed its checks once.
            nomineeAddress1Edit.setText(prefs.getString("nomineeAddress1", ""));
        }

        if (saveNomineeAddress2 == null) {
            nomineeAddress2Edit.setText("");
        } else {
            nomineeAddress2Edit.setText(prefs.getString("nomineeAddress2", ""));
        }

        if (saveNomineeAddress3 == null) {
            nomineeAddress3Edit.setText("");
        } else {
            nomineeAddress3Edit.setText(prefs.getString("nomineeAddress3", ""));
        }

        if (saveNomineeAddress4 == null) {
            nomineeAddress4Edit.setText("");
        } else {
            nomineeAddress4Edit.setText(prefs.getString("nomineeAddress4", ""));
        }

        if (saveRelativeName == null) {
            relativeNameEdit.setText("");
        } else {
            // The relative's name, mother's name and nominee's name are written both by
            // validateRelativePage and by submitAllDetails.
            relativeNameEdit.setText(prefs.getString("enteredRelativeName", ""));
        }

        if (saveMotherName == null) {
            motherNameEdit.setText("");
        } else {
            motherNameEdit.setText(prefs.getString("motherName", ""));
        }

        if (saveNomineeName == null) {
            nomineeNameEdit.setText("");
        } else {
            nomineeNameEdit.setText(prefs.getString("nomineeName", ""));
        }

        //  Relative Prefix
        relativePrefixMap = new TreeMap<String, String>() {{
            // Sorted display order is the placeholder, "Mr.", "Mrs.". The codes "01" and "02" are
            // saved as valueCorressRelativePrefix.
            put(" Select Relative Prefix", "");
            put("Mr.", "01");
            put("Mrs.", "02");
        }};

        List<KeyValuePair> dataList9 = new ArrayList<>();

        Iterator entries9 = relativePrefixMap.entrySet().iterator();
        while (entries9.hasNext()) {
            Map.Entry entry = (Map.Entry) entries9.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            dataList9.add(new KeyValuePair(key, value));
        }

        ArrayAdapter<KeyValuePair> rPrefAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dataList9);
        rPrefAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        relativePrefixSpinner.setAdapter(rPrefAdapter);
        int rPrefPos = dataList9.indexOf(" Select Relative Prefix");
        relativePrefixSpinner.setSelection((positionOfValue(relativePrefixMap, String.valueOf(rPrefPos))));
        relativePrefixSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int position, long l) {

                // validateRelativePage compares this with " Select Relative Prefix".
                selectedRelativePrefix = relativePrefixSpinner.getSelectedItem().toString();

                TextView selectedTextViewTitle = (TextView) adapterView.getChildAt(0);
                if (position == 0) {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        /* Relative */
        relativeMap = new TreeMap<String, String>() {{
            // Sorted display order is the placeholder, "Father", "Spouse". The code "F" or "S" is
            // saved as valueSelectedRelative.
            put(" Select Relative", "");
            put("Father", "F");
            put("Spouse", "S");
        }};

        List<KeyValuePair> dataList10 = new ArrayList<>();

        Iterator entries10 = relativeMap.entrySet().iterator();
        while (entries10.hasNext()) {
            Map.Entry entry = (Map.Entry) entries10.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            dataList10.add(new KeyValuePair(key, value));
        }

        ArrayAdapter<KeyValuePair> adapterGender = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dataList10);
        adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        relativeCodeSpinner.setAdapter(adapterGender);
        int gPos = dataList10.indexOf(" Select Relative");
        relativeCodeSpinner.setSelection((positionOfValue(relativeMap, String.valueOf(gPos))));
        relativeCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int position, long l) {

                // validateRelativePage compares this with " Select Relative".
                selectedRelative = relativeCodeSpinner.getSelectedItem().toString();

                TextView selectedTextViewTitle = (TextView) adapterView.getChildAt(0);
                if (position == 0) {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                }

                // Sets the label text for Father or Spouse. The name row stays visible in every
                // case, the placeholder included.
                switch (relativeCodeSpinner.getSelectedItem().toString()) {
                    // The cases match the map keys exactly, case included, since this is a string
                    // switch.
                    case "Father":
                        relativeNameLabel.setText(getResources().getString(R.string.enterfathersname));
                        break;
                    case "Spouse":
                        relativeNameLabel.setText(getResources().getString(R.string.enterspousename));
                        break;
                    default:
                        relativeNameLabel.setVisibility(View.VISIBLE);
                        relativeNameEdit.setVisibility(View.VISIBLE);

                }
                relativeNameLabel.setVisibility(View.VISIBLE);
                relativeNameEdit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Nominee Date of birth
        nomineeDobText.setOnClickListener(view -> showNomineeDobPicker(view));

        //Guardian Date of birth
        guardianDobText.setOnClickListener(view -> showGuardianDobPicker(view));

        //Nominee's Relationship with account holder
        nomineeRelationshipMap = new TreeMap<String, String>() {
            {
                // The placeholder starts with a space, so it sorts first here too.
                put(" Select Nominee Relationship with account holder", "");
                // The codes "0" to "4" follow insertion order, but the list shows "Children",
                // "Father", "Mother", "Sibling", "Spouse". Only the mapped value is saved.
                put("Father","0");
                put("Mother", "1");
                put("Children", "2");
                put("Sibling", "3");
                put("Spouse", "4");
            }
        };

        List<KeyValuePair> dataList13 = new ArrayList<>();

        Iterator entries13 = nomineeRelationshipMap.entrySet().iterator();
        while (entries13.hasNext()) {
            Map.Entry entry = (Map.Entry) entries13.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            dataList13.add(new KeyValuePair(key, value));
        }

        ArrayAdapter<KeyValuePair> nomineeRAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dataList13);
        nomineeRAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        nomineeRelationshipSpinner.setAdapter(nomineeRAdapter);
        int opos = dataList13.indexOf(" Select Nominee Relationship with account holder");
        nomineeRelationshipSpinner.setSelection((positionOfValue(nomineeRelationshipMap, String.valueOf(opos))));
        nomineeRelationshipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View selectedItemView, int position, long id) {

                // validateRelativePage compares this with the long placeholder text, which must
                // stay identical to the key above.
                selectedNomineeRelationship = nomineeRelationshipSpinner.getSelectedItem().toString();

                TextView selectedTextViewTitle = (TextView) arg0.getChildAt(0);
                if (position == 0) {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    selectedTextViewTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

    }

    //check boxes
    private void initCheckBoxes() {
        // Each box saves its own state under its own key at every tap.
        mobileBankingCheckBox.setOnClickListener(view -> onMobileBankingClicked(view));
        smsCheckBox.setOnClickListener(view -> onSmsClicked(view));
        debitCardCheckBox.setOnClickListener(view -> onDebitCardClicked(view));
        chequeBookCheckBox.setOnClickListener(view -> onChequeBookClicked(view));

        // Saves the cheque-book preset at once. That box is disabled in every flow, so its click
        // handler never runs. The other presets are saved on a tap or in submitAllDetails.
        prefsEditor.putBoolean("chequeBookCheckBox", chequeBookCheckBox.isChecked());
        // apply() lets other readers of the preferences see the preset at once.
        prefsEditor.apply();
    }

    /**
     * Current page plus an offset. On page 2, pageAt(1) is 3 and pageAt(-1) is 1.
     */
    private int pageAt(int p) {
        // Reads the pager's current page each time, so it always works from the page shown, not
        // from where the handler was installed.
        return viewPager.getCurrentItem() + p;
    }

    private static boolean consumeTouch(View v, MotionEvent e) {
        // Returning true claims every touch event that reaches the pager's touch listener.
        return true;
    }

    // Consumes the back key while this fragment has focus
    private static boolean isBackKey(View v, int keyCode, KeyEvent event) {
        // True only for the back key, on both key-down and key-up. Every other key is passed on.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Installed on page 0 only until the first page change. Previous is invisible on page 0, so a
     * tap cannot reach it there.
     */
    private void onPreviousClicked(View view) {
        // On page 0, pageAt(-1) is -1, which this check lets through. ViewPager treats a negative
        // item as 0, so nothing moves.
        if (pageAt(-1) < this.layoutIds.length) {
            viewPager.setCurrentItem(pageAt(-1));
        }
    }

    /**
     * Reached only while page 0 is showing and no page change has happened yet, as the first Next
     * handler set by initViews.
     */
    private void onNextClicked(View view) {
        // Same checks and saves as validateNamePage, which takes over once onPageSelected has run.
        // A rule changed in one belongs in the other too.
        if (pageAt(1) == 1) {
            //Personal Details
            if (branchText.length() <= 0){
                branchText.setError(getString(R.string.invalidinput));
                branchText.requestFocus();
            }else {
                // Each failed check shows one message and stops, so only the first problem found
                // is reported.
                if (selectedTitle.equalsIgnoreCase(" Select Title")) {
                    ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseSelectTitle), Toast.LENGTH_LONG, true).show();
                } else if (firstNameEdit.length() <= 0) {
                    firstNameEdit.setError(getString(R.string.invalidinput));
                    firstNameEdit.requestFocus();
                }else if (middleNameEdit.length() <= 0) {
                    middleNameEdit.setError(getString(R.string.invalidinput));
                    middleNameEdit.requestFocus();
                } else if (lastNameEdit.length() <= 0) {
                    lastNameEdit.setError(getString(R.string.invalidinput));
                    lastNameEdit.requestFocus();
                } else if (selectedGender.equalsIgnoreCase(" Select Gender")) {
                    ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseSelectGender), Toast.LENGTH_LONG, true).show();
                } else if (dobText.length() <= 0) {
                    ToastHelper.makeText(getActivity(), getResources().getString(R.string.dobcannotbeemptypleaseenterdob), Toast.LENGTH_LONG, true).show();
                } else {
                    // Title and gender are not saved here. submitAllDetails saves both their
                    // labels and their codes.
                    prefsEditor.putString("firstName", firstNameEdit.getText().toString());
                    prefsEditor.putString("middle_name", middleNameEdit.getText().toString());
                    prefsEditor.putString("LastName", lastNameEdit.getText().toString());
                    prefsEditor.putString("dob", dobText.getText().toString());

                    prefsEditor.apply();
                    // Moving to page 1 makes onPageSelected install that page's handlers on both
                    // buttons.
                    viewPager.setCurrentItem(pageAt(1));
                }
            }
        }
    }

    @Override
    public void onResume() {
        // The root view must be focusable and focused to receive key events. Without this, the key
        // listener below never runs.
        requireView().setFocusableInTouchMode(true);
        // Focus lands on the root view. The key listener below runs only while that view or a
        // child holds focus and does not handle the key itself.
        getView().requestFocus();

        // Set on every resume. A new setOnKeyListener call replaces the old listener, so there is
        // never more than one.
        getView().setOnKeyListener((v, keyCode, event) -> isBackKey(v, keyCode, event));
        super.onResume();
    }

    private void goBackFromPage1(View view) {
        // From page 1 back to page 0, where onPageSelected reinstalls validateNamePage as the Next
        // handler.
        viewPager.setCurrentItem(pageAt(-1));
    }

    private void goBackFromPage2(View view) {
        // From page 2 back to page 1. Moving back saves nothing, so unsaved edits stay only in the
        // page's widgets.
        viewPager.setCurrentItem(pageAt(-1));
    }

    private void goBackFromPage3(View view) {
        // From page 3 back to page 2. The pages stay inflated, so their input is still shown.
        viewPager.setCurrentItem(pageAt(-1));
    }

    private void goBackFromPage4(View view) {
        // From page 4 back to page 3.
        viewPager.setCurrentItem(pageAt(-1));
    }

    private void goBackFromPage5(View view) {
        // From page 5 back to page 4.
        viewPager.setCurrentItem(pageAt(-1));
    }

    private void goBackFromPage6(View view) {
        // Restores the label that page 6 replaced with Verify.
        nextButton.setText(getString(R.string.next));
        // From page 6 back to page 5, whose handlers onPageSelected then installs.
        viewPager.setCurrentItem(pageAt(-1));
    }

    /**
     * Gathers the values of all seven pages in one batch, then opens the verification screen.
     */
    private void submitAllDetails(View view) {
        // Acts only on the last page, index 6.
        if (pageAt(1) == 7) {
            // A fresh editor starts this batch. apply() updates the in-memory preferences at once,
            // so readers of the same preferences see the values before the disk write finishes.
            prefsEditor = prefs.edit();

            // The labels and codes for branch, gender, marital status and title are saved only in
            // this batch, since no earlier Next button saves them.
            prefsEditor.putString("selectedBranch", branchText.getText().toString());
            prefsEditor.putString("selectedGender", genderSpinner.getSelectedItem().toString());
            // Codes come from looking up the spinner label in its map. The placeholder row maps to
            // "". A label that is not a key gives null, and putString with null removes that
            // preference.
            prefsEditor.putString("valueSelectedGender", genderMap.get(genderSpinner.getSelectedItem().toString()));
            prefsEditor.putString("selectedMaritalStatus", maritalStatusSpinner.getSelectedItem().toString());
            prefsEditor.putString("valueSelectedMaritalStatus", maritalStatusMap.get(maritalStatusSpinner.getSelectedItem().toString()));
            prefsEditor.putString("selectedTitle", titleSpinner.getSelectedItem().toString());
            prefsEditor.putString("valueSelectedTitle", titleMap.get(titleSpinner.getSelectedItem().toString()));

            prefsEditor.putString("firstName",firstNameEdit.getText().toString());
            prefsEditor.putString("LastName",lastNameEdit.getText().toString());
            prefsEditor.putString("dob",dobText.getText().toString());
            // Stored under mobileNo, a different key from the mobile_no it was read from.
            prefsEditor.putString("mobileNo",mobileNoText.getText().toString());

            // Saved even when the ID rows are hidden, as their text still holds whatever was last
            // set.
            prefsEditor.putString("textSecondId", idProofText.getText().toString() );
            prefsEditor.putString("enteredSecondId", enterIdProofText.getText().toString());

            prefsEditor.putString("doorFlat",doorFlatEdit.getText().toString());
            prefsEditor.putString("postCode", postCodeEdit.getText().toString());
            prefsEditor.putString("localityVillage", localityEdit.getText().toString());
            prefsEditor.putString("mandalDistrict",mandalDistrictEdit.getText().toString());

            // The relative's label, its code and the prompt text shown for it are saved as three
            // separate keys.
            prefsEditor.putString("selectedRelative", relativeCodeSpinner.getSelectedItem().toString());
            prefsEditor.putString("valueSelectedRelative", relativeMap.get(relativeCodeSpinner.getSelectedItem().toString()));
            prefsEditor.putString("textselectedRelative", relativeNameLabel.getText().toString());


            prefsEditor.putString("enteredRelativeName", relativeNameEdit.getText().toString());
            prefsEditor.putString("motherName", motherNameEdit.getText().toString());
            prefsEditor.putString("nomineeName", nomineeNameEdit.getText().toString());

            // The fixed country text from page 3.
            prefsEditor.putString("country", countryText.getText().toString());

            // All four boxes are saved again here, whatever their handlers saved before.
            prefsEditor.putBoolean("mobileBankingCheckBox", mobileBankingCheckBox.isChecked());
            prefsEditor.putBoolean("debitCardCheckBox", debitCardCheckBox.isChecked());
            prefsEditor.putBoolean("smsCheckBox", smsCheckBox.isChecked());
            prefsEditor.putBoolean("chequeBookCheckBox", chequeBookCheckBox.isChecked());

            prefsEditor.putString("emailID", emailEdit.getText().toString());
            // The occupation is saved only here, as a label and as its four-digit code.
            prefsEditor.putString("occupation", occupationSpinner.getSelectedItem().toString());
            prefsEditor.putString("valueOccupation", occupationMap.get(occupationSpinner.getSelectedItem().toString()));

            prefsEditor.putString("corressDoorFlat", corressDoorFlatEdit.getText().toString());
            prefsEditor.putString("corressPostCode", corressPostCodeEdit.getText().toString());
            prefsEditor.putString("corressLocalityVillage", corressLocalityEdit.getText().toString());
            prefsEditor.putString("corressMandalDistrict", corressMandalDistrictEdit.getText().toString());

            // The label of the correspondence city, which with the box ticked mirrors the
            // permanent city.
            prefsEditor.putString("corressCityTown", corressCityTownSpinner.getSelectedItem().toString());
            // The code comes from the correspondence state's map, looked up fresh through cityMap.
            // For example, state "TELANGANA" with city "KHAMMAM" gives "507". A placeholder city
            // gives null.
            prefsEditor.putString("valuecorressCityTown", cityMap(corressStateSpinner.getSelectedItem().toString()).get(corressCityTownSpinner.getSelectedItem().toString()));

            prefsEditor.putString("corressState", corressStateSpinner.getSelectedItem().toString());
            // Looked up in stateMap, which has the same keys as corressStateMap. The placeholder
            // label gives "".
            prefsEditor.putString("valuecorressState", stateMap.get(corressStateSpinner.getSelectedItem().toString()));

            prefsEditor.putString("corressCountry", corressCountryText.getText().toString());

            // The prefix is saved under keys whose names begin with corress, though it comes from
            // the nominee page.
            prefsEditor.putString("corressRelativePrefix", relativePrefixSpinner.getSelectedItem().toString());
            prefsEditor.putString("valueCorressRelativePrefix", relativePrefixMap.get(relativePrefixSpinner.getSelectedItem().toString()));

            prefsEditor.putString("educationQual", eduQualificationSpinner.getSelectedItem().toString());
            prefsEditor.putString("valueEducationQual", eduQualificationMap.get(eduQualificationSpinner.getSelectedItem().toString()));
            prefsEditor.putString("religion", religionSpinner.getSelectedItem().toString());
            prefsEditor.putString("valueReligion", religionMap.get(religionSpinner.getSelectedItem().toString()));
            prefsEditor.putString("category", categorySpinner.getSelectedItem().toString());
            prefsEditor.putString("valueCategory", categoryMap.get(categorySpinner.getSelectedItem().toString()));
            prefsEditor.putString("politicallyExposed", politicallyExposedSpinner.getSelectedItem().toString());
            prefsEditor.putString("valuePoliticallyExposed", politicallyExposedMap.get(politicallyExposedSpinner.getSelectedItem().toString()));

            prefsEditor.putString("monthlyIncome", monthlyIncomeEdit.getText().toString());
            prefsEditor.putString("netWorth", netWorthEdit.getText().toString());

            prefsEditor.putString("nationality", nationalityText.getText().toString());

            // The relationship's label and its code "0" to "4" are saved as a pair.
            prefsEditor.putString("nomineeRelationship", nomineeRelationshipSpinner.getSelectedItem().toString());
            prefsEditor.putString("valueNomineeRelationship", nomineeRelationshipMap.get(nomineeRelationshipSpinner.getSelectedItem().toString()));

            // The nominee's date as text, while nomineeAge was saved by the date picker when the
            // date was picked.
            prefsEditor.putString("nomineeDOB", nomineeDobText.getText().toString());
            prefsEditor.putString("guardianName", guardianNameEdit.getText().toString());
            // guardianDobText holds an age after a valid pick, so this key gets an age in years,
            // or empty text if no date was picked.
            prefsEditor.putString("guardianAge", guardianDobText.getText().toString());

            prefsEditor.putString("middle_name", middleNameEdit.getText().toString());

            // Applied before the transaction below, so the verification screen it opens finds the
            // new values in memory. Popping the back stack later brings this fragment back with a
            // fresh view whose pages reload the saved values.
            prefsEditor.apply();
            // VerifyPersonalDetailsFragment is created with no arguments. The collected data
            // reaches it only through the preferences applied just above.
            getFragmentManager().beginTransaction().replace(R.id.fl_Main_mainFrame, new VerifyPersonalDetailsFragment()).addToBackStack(null).commit();
        }
    }

    /**
     * Returns false so the scroll view still scrolls after focus is cleared.
     */
    private boolean clearAddressFocus(View view, MotionEvent motionEvent) {
        // Returns false like the other focus handlers, so the touch still scrolls the page.
        doorFlatEdit.clearFocus();
        postCodeEdit.clearFocus();
        localityEdit.clearFocus();
        mandalDistrictEdit.clearFocus();
        return false;
    }

    private boolean clearContactFocus(View view, MotionEvent motionEvent) {
        // Clears only the editable fields. The stored ID rows are text views that never hold focus
        // for typing.
        emailEdit.clearFocus();
        monthlyIncomeEdit.clearFocus();
        netWorthEdit.clearFocus();
        return false;
    }

    private boolean clearCorressFocus(View view, MotionEvent motionEvent) {
        // The first handler installed on page 4, before any toggle of the same-address box
        // replaces it.
        corressDoorFlatEdit.clearFocus();
        corressPostCodeEdit.clearFocus();
        corressLocalityEdit.clearFocus();
        corressMandalDistrictEdit.clearFocus();
        return false;
    }

    /**
     * Used while the same-address box is ticked. clearCorressAddressFocusAlt is installed after
     * unticking.
     */
    private boolean clearCorressAddressFocus(View view, MotionEvent motionEvent) {
        corressDoorFlatEdit.clearFocus();
        corressPostCodeEdit.clearFocus();
        corressLocalityEdit.clearFocus();
        corressMandalDistrictEdit.clearFocus();
        return false;
    }

    /**
     * Installed by toggleSameAddress when the box is unticked, clearing the same four fields.
     */
    private boolean clearCorressAddressFocusAlt(View view, MotionEvent motionEvent) {
        corressDoorFlatEdit.clearFocus();
        corressPostCodeEdit.clearFocus();
        corressLocalityEdit.clearFocus();
        corressMandalDistrictEdit.clearFocus();
        return false;
    }

    private boolean clearNomineeFocus(View view, MotionEvent motionEvent) {
        // Clears focus from the date and label text views as well as every nominee and guardian
        // field on the page.
        relativeNameLabel.clearFocus();
        nomineeDobText.clearFocus();
        guardianDobText.clearFocus();
        guardianNameEdit.clearFocus();
        guardianMobileEdit.clearFocus();
        guardianAddress1Edit.clearFocus();
        guardianAddress2Edit.clearFocus();
        guardianAddress3Edit.clearFocus();
        motherNameEdit.clearFocus();
        relativeNameEdit.clearFocus();
        nomineeNameEdit.clearFocus();
        nomineeAddress1Edit.clearFocus();
        nomineeAddress2Edit.clearFocus();
        nomineeAddress3Edit.clearFocus();
        nomineeAddress4Edit.clearFocus();
        return false;
    }

    private boolean clearNameFocus(View view, MotionEvent motionEvent) {
        // Clears focus from the three name fields and the date of birth text.
        lastNameEdit.clearFocus();
        middleNameEdit.clearFocus();
        firstNameEdit.clearFocus();
        dobText.clearFocus();
        return false;
    }

    //Button actions

    private void validateNamePage(View view) {
        // Each validator compares pageAt(1) with its own page index plus one and does nothing
        // otherwise. Here that is page 0.
        if (pageAt(1) == 1) {
            //Personal Details
            if (branchText.length() <= 0){
                // The branch text comes only from preferences, so an empty branch blocks page 0
                // and cannot be fixed on this page.
                branchText.setError(getString(R.string.invalidinput));
                branchText.requestFocus();
            }else {
                // selectedTitle holds the label last reported by the title spinner's listener.
                if (selectedTitle.equalsIgnoreCase(" Select Title")) {
                    ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseSelectTitle), Toast.LENGTH_LONG, true).show();
                } else if (firstNameEdit.length() <= 0) {
                    firstNameEdit.setError(getString(R.string.invalidinput));
                    firstNameEdit.requestFocus();
                }else if (middleNameEdit.length() <= 0) {
                    middleNameEdit.setError(getString(R.string.invalidinput));
                    middleNameEdit.requestFocus();
                } else if (lastNameEdit.length() <= 0) {
                    lastNameEdit.setError(getString(R.string.invalidinput));
                    lastNameEdit.requestFocus();
                } else if (selectedGender.equalsIgnoreCase(" Select Gender")) {
                    ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseSelectGender), Toast.LENGTH_LONG, true).show();
                } else if (dobText.length() <= 0) {
                    ToastHelper.makeText(getActivity(), getResources().getString(R.string.dobcannotbeemptypleaseenterdob), Toast.LENGTH_LONG, true).show();
                } else {
                    // Title and gender are not saved here. submitAllDetails saves their labels and
                    // codes.
                    prefsEditor.putString("firstName", firstNameEdit.getText().toString());
                    prefsEditor.putString("middle_name", middleNameEdit.getText().toString());
                    prefsEditor.putString("LastName", lastNameEdit.getText().toString());
                    prefsEditor.putString("dob", dobText.getText().toString());
                    prefsEditor.apply();
                    // Moves on only after apply(), so the next page's handlers run with these
                    // values already in memory.
                    viewPager.setCurrentItem(pageAt(1));
                }
            }
        }
    }

    private void validateMaritalPage(View view) {
        // Runs only on page 1. Marital status and occupation are saved only in submitAllDetails.
        if (pageAt(1) == 2) {
            //Marital status details
            if (selectedMaritalStatus.equalsIgnoreCase(" Select Marital Status")) {
                // The checks run in on-screen order of the page's spinners, and the first
                // placeholder found is reported.
                ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseSelectMaritalStatus), Toast.LENGTH_LONG, true).show();
            } else if (selectedOccupation.equalsIgnoreCase(" Select Occupation")) {
                ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseSelectOccupation), Toast.LENGTH_LONG, true).show();
            } else if (selectedEduQualification.equalsIgnoreCase(" Select Education Qualification")) {
                ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseSelectEduQual), Toast.LENGTH_LONG, true).show();
            } else if (selectedReligion.equalsIgnoreCase(" Select Religion")) {
                ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseSelectReligion), Toast.LENGTH_LONG, true).show();
            } else if (selectedCategory.equalsIgnoreCase(" Select Category")) {
                ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseSelectCategory), Toast.LENGTH_LONG, true).show();
            } else {

                // The page moves before the values are saved. Both happen within this click, and
                // apply() follows.
                viewPager.setCurrentItem(pageAt(1));

                // The politically exposed choice comes from page 2's spinner, which is inflated
                // even though page 2 has not been checked yet.
                prefsEditor.putString("educationQual", eduQualificationSpinner.getSelectedItem().toString());
                prefsEditor.putString("valueEducationQual", eduQualificationMap.get(eduQualificationSpinner.getSelectedItem().toString()));
                prefsEditor.putString("religion", religionSpinner.getSelectedItem().toString());
                prefsEditor.putString("valueReligion", religionMap.get(religionSpinner.getSelectedItem().toString()));
                prefsEditor.putString("category", categorySpinner.getSelectedItem().toString());
                prefsEditor.putString("valueCategory", categoryMap.get(categorySpinner.getSelectedItem().toString()));
                prefsEditor.putString("politicallyExposed", politicallyExposedSpinner.getSelectedItem().toString());
                prefsEditor.putString("valuePoliticallyExposed", politicallyExposedMap.get(politicallyExposedSpinner.getSelectedItem().toString()));
                prefsEditor.apply();
            }
        }
    }

    /**
     * Runs only on page 5. It checks the relative, the prefix, names, the nominee address, the
     * relationship and the nominee's date, then adds guardian checks when the nominee is a minor.
     */
    private void validateRelativePage(View view) {
        // Runs only on page 5.
        if (pageAt(1) == 6) {
            // Each check reports one problem and stops, in the order the fields appear.
            if (selectedRelative.equalsIgnoreCase(" Select Relative")) {
                ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseSelectRelative), Toast.LENGTH_LONG, true).show();
            } else if (selectedRelativePrefix.equalsIgnoreCase(" Select Relative Prefix")) {
                ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseSelectRelPrefix), Toast.LENGTH_LONG, true).show();
            } else if (relativeNameEdit.length() <= 0) {
                relativeNameEdit.setError(getString(R.string.invalidinput));
                relativeNameEdit.requestFocus();
            } else if (motherNameEdit.length() <= 0) {
                motherNameEdit.setError(getString(R.string.invalidinput));
                motherNameEdit.requestFocus();
            } else if (nomineeNameEdit.length() <= 0) {
                nomineeNameEdit.setError(getString(R.string.invalidinput));
                nomineeNameEdit.requestFocus();
            } else if (nomineeAddress1Edit.length() <= 0) {
                nomineeAddress1Edit.setError(getString(R.string.invalidinput));
                nomineeAddress1Edit.requestFocus();
            } else if (nomineeAddress2Edit.length() != 6) {
                // The second nominee address field must be exactly 6 characters, as a post code
                // is. "50001" and "5000012" both stop here.
                nomineeAddress2Edit.setError(getString(R.string.invalidinput));
                nomineeAddress2Edit.requestFocus();
            } else if (nomineeAddress3Edit.length() <= 0) {
                nomineeAddress3Edit.setError(getString(R.string.invalidinput));
                nomineeAddress3Edit.requestFocus();
            } else if (nomineeAddress4Edit.length() <= 0) {
                nomineeAddress4Edit.setError(getString(R.string.invalidinput));
                nomineeAddress4Edit.requestFocus();
            } else if (selectedNomineeRelationship.equalsIgnoreCase(" Select Nominee Relationship with account holder")) {
                ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseSelectNomineeRelationship), Toast.LENGTH_LONG, true).show();
            } else if (nomineeDobText.length() > 0 && minAgeCalendar.before(nomineeDobCalendar)) {
                // Minor nominee: guardian details are required
                if (guardianNameEdit.length() <= 0) {
                    // The guardian checks run only when a nominee date is set and falls after the
                    // 18-year cutoff taken when it was picked.
                    guardianNameEdit.setError(getString(R.string.invalidinput));
                    guardianNameEdit.requestFocus();
                } else if (guardianMobileEdit.length() != 10) {
                    // Exactly 10 characters are required. Digits are not checked here, only the
                    // length.
                    guardianMobileEdit.setError(getString(R.string.invalidinput));
                    guardianMobileEdit.requestFocus();
                } else if (guardianAddress1Edit.length() <= 0) {
                    guardianAddress1Edit.setError(getString(R.string.invalidinput));
                    guardianAddress1Edit.requestFocus();
                } else if (guardianAddress2Edit.length() != 6) {
                    // The second guardian address field must be exactly 6 characters, like the
                    // nominee's.
                    guardianAddress2Edit.setError(getString(R.string.invalidinput));
                    guardianAddress2Edit.requestFocus();
                } else if (guardianAddress3Edit.length() <= 0) {
                    guardianAddress3Edit.setError(getString(R.string.invalidinput));
                    guardianAddress3Edit.requestFocus();
                } else if (guardianDobText.length() <= 0) {
                    // Reached when all guardian text is present but no guardian date has been
                    // accepted by its picker.
                    ToastHelper.makeText(getActivity(), getResources().getString(R.string.guardiandobcannotbeemptypleaseenterdob), Toast.LENGTH_LONG, true).show();
                } else {

                    // Minor nominee: nominee and guardian details are saved together.
                    viewPager.setCurrentItem(pageAt(1));
                    // The page has already moved to 6 before these values are put. apply() at the
                    // end saves them all together.
                    prefsEditor.putString("enteredRelativeName", relativeNameEdit.getText().toString());
                    prefsEditor.putString("motherName", motherNameEdit.getText().toString());
                    prefsEditor.putString("nomineeName", nomineeNameEdit.getText().toString());

                    prefsEditor.putString("nomineeAddress1", nomineeAddress1Edit.getText().toString());
                    prefsEditor.putString("nomineeAddress2", nomineeAddress2Edit.getText().toString());
                    prefsEditor.putString("nomineeAddress3", nomineeAddress3Edit.getText().toString());
                    prefsEditor.putString("nomineeAddress4", nomineeAddress4Edit.getText().toString());

                    // Only this branch saves guardian details. An adult nominee leaves any earlier
                    // guardian values in preferences as they were.
                    prefsEditor.putString("guardianName", guardianNameEdit.getText().toString());
                    prefsEditor.putString("guardianMobNo", guardianMobileEdit.getText().toString());
                    prefsEditor.putString("guardianAddress1", guardianAddress1Edit.getText().toString());
                    prefsEditor.putString("guardianAddress2", guardianAddress2Edit.getText().toString());
                    prefsEditor.putString("guardianAddress3", guardianAddress3Edit.getText().toString());
                    prefsEditor.putString("guardianAge", guardianDobText.getText().toString());

                    prefsEditor.apply();
                }
            } else if (nomineeDobText.length() == 0) {
                // Reached only while no nominee date has been picked.
                ToastHelper.makeText(getActivity(), getResources().getString(R.string.nomineesdobcannotbeemptypleaseenterdob), Toast.LENGTH_LONG, true).show();
            } else {
                // Adult nominee: only nominee details are saved, and no guardian fields.
                viewPager.setCurrentItem(pageAt(1));

                // Adult nominee: the three names and four address lines are saved, the same keys
                // as the minor branch.
                prefsEditor.putString("enteredRelativeName", relativeNameEdit.getText().toString());
                prefsEditor.putString("motherName", motherNameEdit.getText().toString());
                prefsEditor.putString("nomineeName", nomineeNameEdit.getText().toString());

                prefsEditor.putString("nomineeAddress1", nomineeAddress1Edit.getText().toString());
                prefsEditor.putString("nomineeAddress2", nomineeAddress2Edit.getText().toString());
                prefsEditor.putString("nomineeAddress3", nomineeAddress3Edit.getText().toString());
                prefsEditor.putString("nomineeAddress4", nomineeAddress4Edit.getText().toString());

                prefsEditor.apply();
            }
        }
    }

    private void validateCorressAddressPage(View view) {
        // Runs only on page 4. The correspondence post code must be exactly 6 characters.
        if (pageAt(1) == 5) {
            //Correspondence address
            if (corressDoorFlatEdit.length() <= 0) {
                corressDoorFlatEdit.setError(getString(R.string.invalidinput));
                corressDoorFlatEdit.requestFocus();
            } else if (corressPostCodeEdit.length() != 6) {
                // The text must be exactly six characters. Whether it is numeric is not checked
                // here.
                corressPostCodeEdit.setError(getString(R.string.invalidinput));
                corressPostCodeEdit.requestFocus();
            } else if (corressLocalityEdit.length() <= 0) {
                corressLocalityEdit.setError(getString(R.string.invalidinput));
                corressLocalityEdit.requestFocus();
            } else if (corressMandalDistrictEdit.length() <= 0) {
                corressMandalDistrictEdit.setError(getString(R.string.invalidinput));
                corressMandalDistrictEdit.requestFocus();
            } else {
                // The city and state of the correspondence address are saved only by
                // submitAllDetails.
                prefsEditor.putString("corressDoorFlat", corressDoorFlatEdit.getText().toString());
                prefsEditor.putString("corressPostCode", corressPostCodeEdit.getText().toString());
                prefsEditor.putString("corressLocalityVillage", corressLocalityEdit.getText().toString());
                prefsEditor.putString("corressMandalDistrict", corressMandalDistrictEdit.getText().toString());
                prefsEditor.apply();
                // Moves on after apply(), unlike pages that move first.
                viewPager.setCurrentItem(pageAt(1));
            }
        }
    }

    private void validateAddressPage(View view) {
        // Read once, before any page change, so the checks and both setCurrentItem calls use the
        // same value.
        int nextPage = pageAt(1);
        // Runs only on page 3. nextPage is read before the page changes, so both setCurrentItem
        // calls below target page 4.
        if (nextPage == 4) {
            if (doorFlatEdit.length() <= 0) {
                // The order of checks is door, post code, locality, district, then city. The first
                // failure shows its error and stops.
                doorFlatEdit.setError(getString(R.string.invalidinput));
                doorFlatEdit.requestFocus();
            } else if (postCodeEdit.length() != 6) {
                postCodeEdit.setError(getString(R.string.invalidinput));
                postCodeEdit.requestFocus();
            } else if (localityEdit.length() <= 0) {
                localityEdit.setError(getString(R.string.invalidinput));
                localityEdit.requestFocus();
            } else if (mandalDistrictEdit.length() <= 0) {
                mandalDistrictEdit.setError(getString(R.string.invalidinput));
                mandalDistrictEdit.requestFocus();
            } else if (cityTownSpinner.getSelectedItemPosition() <= 0) {
                // Rejects position 0, the placeholder, and -1, which means nothing is selected.
                ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseSelectCity), Toast.LENGTH_LONG, true).show();
            } else {

                prefsEditor.putString("doorFlat", doorFlatEdit.getText().toString());
                prefsEditor.putString("postCode", postCodeEdit.getText().toString());
                prefsEditor.putString("localityVillage", localityEdit.getText().toString());
                prefsEditor.putString("mandalDistrict", mandalDistrictEdit.getText().toString());
                // Nationality is saved here and again by submitAllDetails.
                prefsEditor.putString("nationality", nationalityText.getText().toString());


                // Copied into the correspondence fields whether or not the same-address box is
                // ticked.
                corressDoorFlatEdit.setText(doorFlatEdit.getText().toString());
                corressPostCodeEdit.setText(postCodeEdit.getText().toString());
                corressLocalityEdit.setText(localityEdit.getText().toString());
                corressMandalDistrictEdit.setText(mandalDistrictEdit.getText().toString());

                // Any state other than Andhra Pradesh uses the Telangana city map. The city check
                // above leaves only a city of the chosen state's list here.
                if (selectedState.equalsIgnoreCase("ANDHRA PRADESH")) {
                    prefsEditor.putString("cityTown", cityTownSpinner.getSelectedItem().toString());
                    // requireNonNull turns a label missing from the map into a
                    // NullPointerException at this point instead of storing null.
                    prefsEditor.putString("valueCityTown", Objects.requireNonNull(andhraCityMap.get(cityTownSpinner.getSelectedItem().toString())));
                } else {
                    prefsEditor.putString("cityTown", cityTownSpinner.getSelectedItem().toString());
                    prefsEditor.putString("valueCityTown", Objects.requireNonNull(telanganaCityMap.get(cityTownSpinner.getSelectedItem().toString())));
                }

                // The state is stored under both spinnerState and state, with its code under
                // valueState.
                prefsEditor.putString("spinnerState", stateSpinner.getSelectedItem().toString());
                prefsEditor.putString("spinnerCity", cityTownSpinner.getSelectedItem().toString());
                prefsEditor.putString("state", stateSpinner.getSelectedItem().toString());
                // Looked up by label in stateMap, so "TELANGANA" gives "39".
                prefsEditor.putString("valueState", stateMap.get(stateSpinner.getSelectedItem().toString()));

                // The page is already set before apply() runs. Both calls happen within this
                // click.
                viewPager.setCurrentItem(nextPage);
                prefsEditor.apply();

                viewPager.setCurrentItem(nextPage);
            }
        }
    }

    private void validateContactPage(View view) {
        // Runs only on page 2.
        if (pageAt(1) == 3) {
            //Contact details
            if (emailEdit.length() > 0) {
                // A non-empty email goes to validateEmailAndNext, which repeats the remaining
                // checks with the email check first. An empty email skips that check, so email is
                // optional.
                validateEmailAndNext(emailEdit);
            } else if (selectedPoliticallyExposed.equalsIgnoreCase(" Select Politically Exposed Person")) {
                // Reached only with an empty email. The same checks follow as in
                // validateEmailAndNext.
                ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseSelectPoliExpoPerson), Toast.LENGTH_LONG, true).show();
            } else if (monthlyIncomeEdit.length() <= 0 || !isNonNegativeNumber(monthlyIncomeEdit)) {
                // Empty text or text that is not a whole number of zero or more stops here.
                monthlyIncomeEdit.setError(getString(R.string.invalidinput));
                monthlyIncomeEdit.requestFocus();
            } else if (netWorthEdit.length() <= 0 || !isNonNegativeNumber(netWorthEdit)) {
                netWorthEdit.setError(getString(R.string.invalidinput));
                netWorthEdit.requestFocus();
            } else {
                // The page moves first, and the empty email is saved along with income and net
                // worth.
                viewPager.setCurrentItem(pageAt(1));

                prefsEditor.putString("emailID", emailEdit.getText().toString());
                prefsEditor.putString("monthlyIncome", monthlyIncomeEdit.getText().toString());
                prefsEditor.putString("netWorth", netWorthEdit.getText().toString());
                prefsEditor.apply();
            }
        }
    }

    /**
     * Accepts only text that parses as a long and is zero or more. "0" and "15000" pass. "12,000",
     * "1.5", "-3", blank text and values above 9223372036854775807 fail.
     */
    private static boolean isNonNegativeNumber(EditText editText) {
        try {
            // parseLong also accepts a leading plus sign and leading zeros, so "+5" and "007"
            // pass. It does not trim spaces, so " 5" fails.
            Long longValue = Long.parseLong(editText.getText().toString());
            // Zero passes. Only negative numbers fail this test.
            if (longValue >= 0) {
                return true;
            }
        } catch (Exception e) {
        }
        // Reached for negatives and for any text that parseLong rejects.
        return false;
    }

    private boolean validateEmailAndNext(EditText emailEdit) {
        // Called only from validateContactPage, and only with non-empty text.
        String emailId = emailEdit.getText().toString();
        // matches() requires the whole text to be an address, so surrounding spaces make it fail.
        if (emailId.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
            emailEdit.setError(getString(R.string.invalidinput));
            emailEdit.requestFocus();
        }  else if (selectedPoliticallyExposed.equalsIgnoreCase(" Select Politically Exposed Person")) {
            ToastHelper.makeText(getActivity(), getResources().getString(R.string.pleaseSelectPoliExpoPerson), Toast.LENGTH_LONG, true).show();
        } else if (monthlyIncomeEdit.length() <= 0 || !isNonNegativeNumber(monthlyIncomeEdit)) {
            monthlyIncomeEdit.setError(getString(R.string.invalidinput));
            monthlyIncomeEdit.requestFocus();
        } else if (netWorthEdit.length() <= 0 || !isNonNegativeNumber(netWorthEdit)) {
            netWorthEdit.setError(getString(R.string.invalidinput));
            netWorthEdit.requestFocus();
        } else {

            // Moves on first, then saves email, income and net worth, the same keys as
            // validateContactPage.
            viewPager.setCurrentItem(pageAt(1));

            prefsEditor.putString("emailID", emailEdit.getText().toString());
            prefsEditor.putString("monthlyIncome", monthlyIncomeEdit.getText().toString());
            prefsEditor.putString("netWorth", netWorthEdit.getText().toString());
            prefsEditor.apply();
            // Returns false on every path, and validateContactPage does not read the result.
            return false;
        }
        return false;
    }

    // Copies the permanent address into the correspondence address or clears it for manual entry
    @SuppressLint("ClickableViewAccessibility")
    private void toggleSameAddress(View view) {
        // Ticked: copies each permanent field, locks it and grays it. Unticked: clears, unlocks
        // and recolors the fields so they can be typed in.
        if (sameAddressCheckBox.isChecked()) {
            // Each field is copied after being disabled, so the copy shows the permanent text in
            // gray and cannot be edited.
            corressDoorFlatEdit.setEnabled(false);
            corressDoorFlatEdit.setTextColor(getResources().getColor(R.color.gray));
            corressDoorFlatEdit.setText(doorFlatEdit.getText().toString());

            corressPostCodeEdit.setEnabled(false);
            corressPostCodeEdit.setTextColor(getResources().getColor(R.color.gray));
            corressPostCodeEdit.setText(postCodeEdit.getText().toString());

            corressLocalityEdit.setEnabled(false);
            corressLocalityEdit.setTextColor(getResources().getColor(R.color.gray));
            corressLocalityEdit.setText(localityEdit.getText().toString());

            corressMandalDistrictEdit.setEnabled(false);
            corressMandalDistrictEdit.setTextColor(getResources().getColor(R.color.gray));
            corressMandalDistrictEdit.setText(mandalDistrictEdit.getText().toString());

            // Both correspondence spinners are locked, so the city they end up on comes only from
            // the mirrored indices.
            corressStateSpinner.setEnabled(false);
            corressCityTownSpinner.setEnabled(false);
            corressCountryText.setEnabled(false);
            corressCountryText.setText(countryText.getText().toString());
            // Reselecting the permanent state index makes the correspondence state listener
            // rebuild its city list. With the box ticked, that listener then reselects
            // selectedCityIndex. Spinner only reports a selection that differs from the current
            // one.
            corressStateSpinner.setSelection(selectedStateIndex);
        } else {
            // Clearing the fields drops the copied address, so the user enters a new one here.
            corressDoorFlatEdit.setEnabled(true);
            corressDoorFlatEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
            corressDoorFlatEdit.setText("");
            // Puts the cursor in the first correspondence field so typing can start at once.
            corressDoorFlatEdit.requestFocus();

            corressLocalityEdit.setEnabled(true);
            corressLocalityEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
            corressLocalityEdit.setText("");

            corressMandalDistrictEdit.setEnabled(true);
            corressMandalDistrictEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
            corressMandalDistrictEdit.setText("");

            // The state spinner is unlocked here. The city spinner is unlocked by the state
            // listener once a real state is picked.
            corressStateSpinner.setEnabled(true);

            corressPostCodeEdit.setEnabled(true);
            corressPostCodeEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
            corressPostCodeEdit.setText("");

            corressStateSpinner.setVisibility(View.VISIBLE);
            corressCityTownSpinner.setVisibility(View.VISIBLE);
            // Replaces whichever touch handler was set before, with one that clears the same four
            // fields.
            scrollView5.setOnTouchListener((view1, motionEvent) -> clearCorressAddressFocusAlt(view1, motionEvent));
            // Position 0 is the placeholder on both spinners. The state listener's fallback branch
            // then disables the correspondence city spinner until a state is picked.
            corressStateSpinner.setSelection(0);
            // Resets the city list currently on the spinner to its placeholder, which the state
            // listener may replace again.
            corressCityTownSpinner.setSelection(0);
        }
        // The country is copied in both branches, so the correspondence country always equals the
        // permanent one and is never editable.
        corressCountryText.setEnabled(false);
        corressCountryText.setText(countryText.getText().toString());
    }

    //Checkbox
    private void onChequeBookClicked(View view) {
        // Each handler saves the box's new state at every tap.
        prefsEditor.putBoolean("chequeBookCheckBox", chequeBookCheckBox.isChecked());
        // Saves the box's new checked state, which the tap has already flipped.
        prefsEditor.apply();
    }

    private void onDebitCardClicked(View view) {
        // Saves the debit card box's new state under its key.
        prefsEditor.putBoolean("debitCardCheckBox", debitCardCheckBox.isChecked());
        prefsEditor.apply();
        prefsEditor.apply();
    }

    private void onSmsClicked(View view) {
        // Saves the SMS box's new state under its key.
        prefsEditor.putBoolean("smsCheckBox", smsCheckBox.isChecked());
        prefsEditor.apply();
    }

    private void onMobileBankingClicked(View view) {
        // Mobile banking is the box left enabled here, so this handler is the one that saves user
        // changes in practice.
        prefsEditor.putBoolean("mobileBankingCheckBox", mobileBankingCheckBox.isChecked());
        prefsEditor.apply();
    }

    //Date Picker

    // Guardian must be an adult; the field then shows the guardian's age
    private void showGuardianDobPicker(View view) {
        // Today's date is preselected when the dialog opens.
        final Calendar c = Calendar.getInstance();
        final int mDate = c.get(Calendar.DAY_OF_MONTH);
        final int mMonth = c.get(Calendar.MONTH);
        final int mYear = c.get(Calendar.YEAR);

        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT,
                (view1, selectedYear, monthOfYear, dayOfMonth) -> {
                    // Built in the default time zone at midnight of the picked day, with
                    // monthOfYear 0-based as the dialog reports it.
                    Calendar calendar = new GregorianCalendar(selectedYear, monthOfYear, dayOfMonth);
                    // The cutoff is rebuilt at every pick, so it moves with the current time.
                    Calendar minAdultCalendar = new GregorianCalendar();
                    minAdultCalendar.add(Calendar.YEAR, -18);

                    // The cutoff is now minus 18 years and keeps the current time of day, while
                    // the picked date is at midnight. A date after the cutoff means under 18 and
                    // is refused with a toast, leaving the field unchanged. On the exact 18th
                    // birthday, midnight is before the cutoff's time, so that date passes.
                    if (minAdultCalendar.before(calendar)) {
                        // An under-18 pick shows a toast and leaves the field as it was, so an
                        // earlier accepted age stays.
                        ToastHelper.makeText(getActivity(),getResources().getString(R.string.guardiandobcannotbelessthan18),Toast.LENGTH_LONG,true).show();
                        guardianDobText.requestFocus();
                    } else {
                        // monthOfYear is 0-based, hence the +1. Day 5 of monthOfYear 0 gives
                        // "05-01-" followed by the year. Parsing and reformatting with the same
                        // pattern yields the same text.
                        final String dateString = twoDigitString(dayOfMonth) + "-" + twoDigitString(monthOfYear + 1) + "-" + selectedYear;
                        // The pattern uses the default locale. The dialog supplies the day, month
                        // and year as numbers, so parse and format round-trip the same text.
                        DateFormat sourceFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = null;
                        try {
                            date = sourceFormat.parse(dateString);
                            // The formatted date is set first and then overwritten by the age
                            // below, so the field finally holds the age.
                            guardianDobText.setText(sourceFormat.format(date));
                            guardianDobText.setError(null);
                            // Overwrites the formatted date just set with the age in whole years.
                            // A guardian born 40 years and one day ago shows "40". This age, not a
                            // date, is what gets saved under "guardianAge".
                            guardianDobText.setText(Integer.toString(ageInYears(calendar.getTimeInMillis())));
                        } catch (Exception e) {
                        }

                    }
                }, mYear, mMonth, mDate);
        // Dates after today cannot be picked.
        mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        // The dialog's max date is set before show(), so future dates are greyed out from the
        // start.
        mDatePicker.show();
    }

    // A minor nominee shows the guardian details section
    private void showNomineeDobPicker(View view) {
        final Calendar c = Calendar.getInstance();
        final int mDate = c.get(Calendar.DAY_OF_MONTH);
        final int mMonth = c.get(Calendar.MONTH);
        final int mYear = c.get(Calendar.YEAR);

        // Each tap opens a new dialog, preset to today's date.
        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT,
                (view1, selectedYear, monthOfYear, dayOfMonth) -> {
                    // Kept in fields because validateRelativePage compares them later. They stay
                    // null until a nominee date is picked. The validator reads them only after
                    // seeing a non-empty nomineeDobText, and only this picker writes that text.
                    // The cutoff is taken when the date is picked, not when the page is validated.
                    nomineeDobCalendar = new GregorianCalendar(selectedYear, monthOfYear, dayOfMonth);
                    minAgeCalendar = new GregorianCalendar();
                    minAgeCalendar.add(Calendar.YEAR, -18);

                    // A nominee born 17 years and 11 months ago falls after the cutoff and counts
                    // as a minor. One born exactly 18 years ago does not.
                    if (minAgeCalendar.before(nomineeDobCalendar)) {
                        // Under 18: the guardian section appears. In both branches nomineeAge is
                        // saved at once, apart from the page's Next button.
                        guardianDetailsLayout.setVisibility(View.VISIBLE);
                        final String dateString = twoDigitString(dayOfMonth) + "-" + twoDigitString(monthOfYear + 1) + "-" + selectedYear;
                        DateFormat sourceFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = null;
                        try {
                            // The date text is set only after a successful parse, which
                            // validateRelativePage needs before it reads the calendars.
                            date = sourceFormat.parse(dateString);
                            nomineeDobText.setText(sourceFormat.format(date));
                            nomineeDobText.setError(null);
                            // A nominee born five years and one day ago gives "5".
                            nomineeAge = Integer.toString(ageInYears(nomineeDobCalendar.getTimeInMillis()));
                            // Saved when the date is picked, outside the page's Next checks.
                            prefsEditor.putString("nomineeAge", nomineeAge);
                            prefsEditor.apply();

                        } catch (Exception e) {
                        }
                    } else {
                        // 18 or over: the guardian section is hidden, and the Next button then
                        // skips the guardian checks.
                        guardianDetailsLayout.setVisibility(View.GONE);
                        // The adult branch sets the same text and age as the minor branch. Only
                        // the guardian section's visibility differs.
                        final String dateString = twoDigitString(dayOfMonth) + "-" + twoDigitString(monthOfYear + 1) + "-" + selectedYear;
                        DateFormat sourceFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = null;
                        try {
                            date = sourceFormat.parse(dateString);
                            nomineeDobText.setText(sourceFormat.format(date));
                            nomineeDobText.setError(null);
                            nomineeAge = Integer.toString(ageInYears(nomineeDobCalendar.getTimeInMillis()));
                            prefsEditor.putString("nomineeAge", nomineeAge);
                            prefsEditor.apply();
                        } catch (Exception e) {
                        }
                    }


                }, mYear, mMonth, mDate);
        // Future dates cannot be picked for the nominee either.
        mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        mDatePicker.show();
    }

    /**
     * Picks the applicant's own date of birth on page 0 and accepts only adults.
     */
    private void showDobPicker(View view) {
        final Calendar c = Calendar.getInstance();
        final int mDate = c.get(Calendar.DAY_OF_MONTH);
        final int mMonth = c.get(Calendar.MONTH);
        final int mYear = c.get(Calendar.YEAR);

        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT,
                (view1, selectedYear, monthOfYear, dayOfMonth) -> {
                    // The picked day at midnight in the default time zone.
                    Calendar calendar = new GregorianCalendar(selectedYear, monthOfYear, dayOfMonth);
                    Calendar minAdultCalendar = new GregorianCalendar();
                    minAdultCalendar.add(Calendar.YEAR, -18);

                    // Same adult rule as the guardian picker. An under-18 date leaves dobText
                    // unchanged.
                    if (minAdultCalendar.before(calendar)) {
                        // Under 18: the toast shows and dobText keeps its previous text.
                        ToastHelper.makeText(getActivity(),getResources().getString(R.string.dateofbirtherror),Toast.LENGTH_LONG,true).show();
                        dobText.requestFocus();
                    } else {
                        final String dateString = twoDigitString(dayOfMonth) + "-" + twoDigitString(monthOfYear + 1) + "-" + selectedYear;
                        DateFormat sourceFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = null;
                        try {
                            date = sourceFormat.parse(dateString);
                            // Stores the date as dd-MM-yyyy. A single-digit day or month is
                            // padded, so day 5 of the first month gives "05-01-" followed by the
                            // year.
                            dobText.setText(sourceFormat.format(date));
                            dobText.setError(null);


                        } catch (Exception e) {
                        }

                    }
                }, mYear, mMonth, mDate);
        mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        mDatePicker.show();
    }

    private 	int ageInYears(long givenDateInMillis) {
        // Only the year, month and day of each calendar are compared below, so the time of day
        // does not affect the result.
        Calendar dob = Calendar.getInstance();
        dob.setTimeInMillis(givenDateInMillis);
        Calendar today = Calendar.getInstance();
        // The difference in calendar years, before the correction for a birthday not yet reached.
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // Subtracts one year when this year's birthday is still ahead. Born on a given day, the
        // day before that day 30 years later gives 30 - 1 = 29, and on the day itself 30. Both
        // calendars use the default time zone.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A date later in the current year than today makes the result one less, and a date of
        // today gives 0.
        return age;
    }

    public String twoDigitString(int number) {

        // Pads 1 to 9 to two digits, so 7 gives "07". 10 and above are returned unchanged. Callers
        // pass a day or a 1-based month.
        if (number < 10) {
            // Also below 10 are zero and negative numbers: 0 gives "00" and -3 gives "0-3".
            return "0" + number;
        }
        // Two or more digits are returned as they are, so 12 gives "12".
        return Integer.toString(number);
    }

    /**
     * Linear scan in the map's iteration order, which is sorted for a TreeMap. Returns the first
     * key whose value equals the given one, or null if none matches. A null value stored in the
     * map throws NullPointerException on equals. A null argument never matches.
     */
    public java.lang.Object keyForValue(java.util.Map map, java.lang.Object value) {
        // Iterates the keys and fetches each value with get, so each key is looked up once more.
        for (java.lang.Object o : map.keySet()) {
            // The stored value's equals is called with the argument, so a null argument returns
            // false rather than matching.
            if (map.get(o).equals(value)) {
                return o;
            }
        }
        // Reached when no value matches. positionOfValue then searches for null and finds -1.
        return null;
    }

    /**
     * Returns the index, in sorted key order, of the first key whose value equals the given value,
     * or -1 when none does. Spinner positions follow the same order because every data list is
     * built by iterating the same TreeMap. Example: positionOfValue(titleMap, "02") finds "Mrs."
     * at index 3 of [" Select Title", "Miss.", "Mr.", "Mrs.", "Ms."].
     */
    public int positionOfValue(TreeMap tree, String value) {
        // A copy of the keys in the TreeMap's sorted order, the same order the spinner lists were
        // built in.
        List list = new ArrayList(tree.keySet());
        // Finds the first key in sorted order whose value matches, so with duplicate values the
        // earliest key wins.
        Object key = keyForValue(tree, value);
        // indexOf uses equals, so a null key, meaning no match, returns -1.
        int position = list.indexOf(key);
        return position;
    }

    // Fills locality and district from the postal pincode service
    private void fetchPincodeDetails() {
        // A new client is built for each lookup.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://postalpincode.in/api/")
                // the reply reaches the fields on the main thread, as Retrofit delivers it on Android
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The service's path for a pincode is resolved against the base URL set above, which ends
        // in a slash as Retrofit requires.
        retrofit.create(PincodeService.class)
                .getPincodeDetails(postCodeEdit.getText().toString())
                .enqueue(new ApiCallback<PincodeResponse>() {
                    // Runs on the main thread through the callback executor set on the builder, so
                    // the text fields can be set directly.
                    @Override
                    public void onResponse(Call<PincodeResponse> call, Response<PincodeResponse> response) {
                        // Only a successful response whose status reads "Success", in any case,
                        // fills the fields. District and locality come from the first post office
                        // in the list.
                        if (response.isSuccessful()&&response.body() != null&&response.body().getStatus().equalsIgnoreCase("Success")) {
                            // An empty post office list makes no pass through the loop and leaves
                            // locality and district as they were.
                            for (int x=0;x<response.body().getPostOffices().size();x++){
                                // Each field is set from the entry at index 0, so the first post
                                // office in the reply decides both values.
                                mandalDistrictEdit.setText(((PostOffice) response.body().getPostOffices().get(0)).getDistrict());
                                localityEdit.setText(((PostOffice) response.body().getPostOffices().get(0)).getLocality());
                            }
                        }
                        else {
                            // Otherwise the message from the response body is shown as the post
                            // code's error.
                            postCodeEdit.setError(response.body() != null ? response.body().getMessage() : response.message());
                            // Focus returns to the post code so the error message shows next to
                            // it.
                            postCodeEdit.requestFocus();
                        }
                    }

                    // Called for network or conversion failures, with no response to read.
                    @Override
                    public void onFailure(Call<PincodeResponse> call, Throwable t) {
                        // A failed call shows only a toast. Locality and district keep their
                        // current text.
                        ToastHelper.makeText(getActivity(),getResources().getString(R.string.generalApiErrorMsg),Toast.LENGTH_LONG,true).show();
                    }
                });
    }

    /**
     * Assigned once in initViews and handed to the pager, which uses this instance for all seven
     * pages.
     */
    private DetailsPagerAdapter pagerAdapter;
}
