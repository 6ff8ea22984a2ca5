/*
 * Collects and checks a customer's personal, contact, address, nominee and banking-service details
 * in a seven-page form. A ViewPager shows pages built on demand by DetailsPagerAdapter, and
 * dragging is blocked, so only the Previous and Next buttons move between pages. Each page is
 * pre-filled from default SharedPreferences and offers TreeMap-backed spinners whose placeholder
 * entry the validators reject. onPageSelected attaches the current page's validator to Next; a
 * validator advances only when its checks pass, and some validators write fields back through the
 * shared editor. On the last page Next becomes Verify: submitDetails writes the whole review under
 * fixed keys and stacks VerifyPersonalDetailsFragment on top.
 */
package com.altetix.cedge.cedge.disa.Fragment.PersonalDetails.instaDigiAadhaarBasedFlow;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.text.TextWatcher;
import android.util.Base64;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.altetix.cedge.cedge.disa.Fragment.PersonalDetails.digiNonAadhaarBasedFlow.NonAadhaarPersonalDetailsFragment;
import com.altetix.cscb.cscb.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import unnamed.ActivityHelper;
import unnamed.KeyValuePair;
import unnamed.ToastHelper;
import unnamed.VerifyPersonalDetailsFragment;

public class PersonalDetailsFragment extends Fragment {
    /**
     * Matches one or more characters drawn from ASCII letters, digits and the punctuation . , \ !
     * @ # % ^ ? / ' : ; * - . The four backslashes in the Java literal become one escaped
     * backslash in the regex, and ^ and - are literal inside the class. Spaces are not in the
     * class, so isAlphanumeric and the English-only watcher remove spaces before matching. For
     * example, "12/B Main" is tested as "12/BMain" and passes, while "Flat#3&4" fails on the
     * ampersand.
     */
    private static final String STRING_PATTERN = "^[A-Za-z0-9.,\\\\!@#%^?/':;*-]+$";

    private String param1Value;
    private String param2Value;
    /**
     * Inflated in onCreateView before initViews runs, because initViews looks up the pager, the
     * buttons and the banner inside it.
     */
    View rootView;
    ViewPager viewPager;
    /**
     * Default SharedPreferences and one editor created in initViews. Validators and checkbox
     * handlers put values on this editor and call apply(). submitDetails replaces it with a fresh
     * editor before writing the full review, and later handlers then use that new one.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private DetailsPagerAdapter pagerAdapter;
    private Button nextButton;
    private Button previousButton;
    /**
     * Only the length of this array is read: as the page count in getCount and as the bound in
     * onPreviousClick and onNextClick. instantiateItem picks each page's layout from its position,
     * not from these IDs.
     */
    private int[] layoutIds;
    private String androidId;
    ActivityHelper activityHelper;
    /**
     * Read once in initViews from the "appFlow" preference. On the services page, "1", "2" or any
     * other value decides which service checkboxes start ticked, locked or hidden.
     */
    String appFlow;
    private CircleImageView profileImage;
    LinearLayout ekycDaysLeftLayout;
    private TextView noDaysLeftTextView;

    /**
     * These view fields stay null until DetailsPagerAdapter inflates the page that owns them.
     * Pages also reach into each other's views, so the code relies on every page being built and
     * kept, which the offscreen limit set in initViews provides.
     */
    private TextView branchTextView;
    private TextView firstNameTextView;
    private TextView middleNameTextView;
    private TextView lastNameTextView;
    private TextView dobTextView;
    private SearchableSpinner titleSpinner;
    private SearchableSpinner genderSpinner;

    private SearchableSpinner maritalStatusSpinner;
    private SearchableSpinner occupationSpinner;
    private SearchableSpinner eduQualSpinner;
    private SearchableSpinner religionSpinner;
    private SearchableSpinner categorySpinner;

    private TextView emailTextView;
    private EditText emailEdit;
    private EditText monthlyIncomeEdit;
    private EditText netWorthEdit;
    private TextView mobileNoTextView;
    private TextView aadhaarNoTextView;
    private TextView idProofTextView;
    private TextView enterIdProofTextView;
    private SearchableSpinner politicallyExposedSpinner;
    ScrollView politicalExposureScroll;

    private TextView doorFlatTextView;
    private TextView streetLabel;
    private TextView streetTextView;
    private TextView postCodeTextView;
    private TextView localityVillageTextView;
    private TextView mandalDistrictTextView;
    private TextView stateTextView;
    private TextView cityTownTextView;
    private TextView countryTextView;
    private TextView nationalityTextView;
    private SearchableSpinner stateSpinner;
    private SearchableSpinner cityTownSpinner;
    LinearLayout stateLayout, cityTownLayout;

    private CheckBox sameAddressCheckBox;
    private EditText corressDoorFlatEdit;
    private EditText corressStreetEdit;
    private EditText corressPostCodeEdit;
    private EditText corressLocalityVillageEdit;
    private EditText corressMandalDistrictEdit;
    private TextView corressStreetLabel;
    private TextView corressStateTextView;
    private TextView corressCityTownTextView;
    private TextView corressCountryTextView;
    private SearchableSpinner corressStateSpinner;
    private SearchableSpinner corressCityTownSpinner;
    LinearLayout corressStateLayout, corressCityTownLayout;
    ScrollView corressAddressScroll;

    /**
     * Made visible by onNomineeDateSet only when the picked nominee date makes the nominee a
     * minor, and hidden again for an adult date.
     */
    LinearLayout guardianDetailsLayout;
    private SearchableSpinner relCodeSpinner;
    private SearchableSpinner relativePrefixSpinner;
    private SearchableSpinner relationshipSpinner;
    private TextView relativeNameTextView;
    private TextView nomineeDobTextView;
    private TextView guardianDobTextView;
    private EditText guardianNameEdit;
    private EditText guardianMobileEdit;
    private EditText guardianAddress1Edit;
    private EditText guardianAddress2Edit;
    private EditText guardianAddress3Edit;
    private EditText motherNameEdit;
    private EditText relativeNameEdit;
    private EditText nomineeNameEdit;
    private EditText nomineeAddress1Edit;
    private EditText nomineeAddress2Edit;
    private EditText nomineeAddress3Edit;
    private EditText nomineeAddress4Edit;
    ScrollView nomineeScroll;

    private CheckBox mobileBankingCheckBox;
    private CheckBox internetBankingCheckBox;
    private CheckBox debitCardCheckBox;
    private CheckBox smsCheckBox;
    private CheckBox chequeBookCheckBox;
    private CheckBox pmsbyCheckBox;
    private CheckBox pmjjbyCheckBox;
    private CheckBox apyCheckBox;
    private TextView chequeBookTextView;
    LinearLayout mobileBankingLayout, internetBankingLayout;
    LinearLayout pmSchemeLayout;

    /**
     * Label-to-code maps behind the spinners. A TreeMap orders entries by label, so a placeholder
     * that begins with a space sorts ahead of every letter and lands at spinner position 0.
     * submitDetails turns a selected label back into its code with get().
     */
    private TreeMap<String, String> titleMap;
    private TreeMap<String, String> genderMap;
    private TreeMap<String, String> maritalStatusMap;
    private TreeMap<String, String> occupationMap;
    private TreeMap<String, String> educationMap;
    private TreeMap<String, String> religionMap;
    private TreeMap<String, String> categoryMap;
    private TreeMap<String, String> politicallyExposedMap;
    private TreeMap<String, String> stateMap;
    private TreeMap<String, String> corressStateMap;
    private TreeMap<String, String> cityTownMap;
    private TreeMap<String, String> corressCityTownMap;
    private TreeMap<String, String> relativePrefixMap;
    private TreeMap<String, String> relativeMap;
    private TreeMap<String, String> nomineeRelationshipMap;

    /**
     * Both are set together in onNomineeDateSet: the picked nominee birth date at midnight, and
     * the current moment moved back 18 years. validateNominee compares them to decide whether
     * guardian details are required, and both stay null until a nominee date has been picked.
     */
    Calendar nomineeDobCalendar, minDobCalendar;
    String nomineeAge;
    /**
     * Labels of the current spinner selections, assigned by each spinner's onItemSelected. The
     * validators compare them with the placeholder labels, so a spinner must have reported a
     * selection before its page's Next check reads it.
     */
    String selectedTitle;
    String selectedGender;
    String selectedMaritalStatus;
    String selectedOccupation;
    String selectedEduQualification;
    String selectedReligion;
    String selectedCategory;
    String selectedPoliticallyExposed;
    String selectedRelative;
    String selectedRelativePrefix;
    String selectedNomineeRelationship;
    String selectedCityTown;
    String selectedState;
    String selectedCorressState;
    String savedState;
    String selectedCorressCityTown;
    /**
     * Positions last chosen on the permanent state and city spinners. onSameAddressToggle and the
     * correspondence-state listener copy them onto the correspondence spinners, which lines up
     * only while both spinners of a pair list the same entries in the same order.
     */
    int selectedStateIndex, selectedCityIndex;

    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener touchListener = (view, motionEvent) -> true;

    /**
     * Holds one Next handler and one Previous handler per page, plus the shared field checks.
     * onPageSelected swaps the buttons' listeners, so Next runs the validator of the page now
     * showing and Previous steps back one page.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        private void validateTitleAndGender(View view) {
            // Each validator recomputes the target page and acts only when it equals the page that
            // handler belongs to, so a handler still attached while another page shows does
            // nothing. Here a target of 1 means page 0 is showing; the page change itself happens
            // inside validateAdultAge, once the age test passes.
            int i = adjacentPageIndex(1);
            if (i == 1) {
                // Placeholders are matched by their exact label, leading space included. If a
                // placeholder is renamed in its TreeMap, the comparison here and in onNextClick
                // must change with it.
                if (selectedTitle.equalsIgnoreCase(" Select Title")) {
                    ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectTitle), Toast.LENGTH_LONG,
                            true).show();
                } else if (selectedGender.equalsIgnoreCase(" Select Gender")) {
                    ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectGender), Toast.LENGTH_LONG,
                            true).show();
                } else {
                    validateAdultAge(dobTextView);
                }
            }
        }

        private void validateMaritalAndOccupation(View view) {
            // The checks run top to bottom and stop at the first spinner still on its placeholder,
            // showing one toast for it. The pager moves to page 2 only when all five page-1
            // spinners hold a real choice. Nothing is saved here; submitDetails writes these
            // values later.
            int i = adjacentPageIndex(1);
            if (i == 2) {
                if (selectedMaritalStatus.equalsIgnoreCase(" Select Marital Status")) {
                    ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectMaritalStatus), Toast.LENGTH_LONG,
                            true).show();
                } else if (selectedOccupation.equalsIgnoreCase(" Select Occupation")) {
                    ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectOccupation), Toast.LENGTH_LONG,
                            true).show();
                } else if (selectedEduQualification.equalsIgnoreCase(" Select Education Qualification")) {
                    ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectEduQual), Toast.LENGTH_LONG,
                            true).show();
                } else if (selectedReligion.equalsIgnoreCase(" Select Religion")) {
                    ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectReligion), Toast.LENGTH_LONG,
                            true).show();
                } else if (selectedCategory.equalsIgnoreCase(" Select Category")) {
                    ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectCategory), Toast.LENGTH_LONG,
                            true).show();
                } else {
                    viewPager.setCurrentItem(i);
                }
            }
        }

        private void validateContactDetails(View view) {
            int i = adjacentPageIndex(1);
            if (i == 3) {
                View viewToFocus = null;
                // Email is optional. An empty box skips to the politically-exposed, income and
                // net-worth checks below. A non-empty one is handed to validateEmail, which tests
                // the address format, then repeats those same checks and handles its own focus,
                // page move and saving.
                if (emailEdit.length() > 0) {
                    validateEmail(emailEdit);
                } else if (selectedPoliticallyExposed.equalsIgnoreCase(" Select Politically Exposed Person")) {
                    ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectPoliExpoPerson), Toast.LENGTH_LONG,
                            true).show();
                } else if (monthlyIncomeEdit.length() <= 0 || !isNumeric(monthlyIncomeEdit)) {
                    monthlyIncomeEdit.setError(getString(R.string.invalidinput));
                    viewToFocus = monthlyIncomeEdit;
                } else if (netWorthEdit.length() <= 0 || !isNumeric(netWorthEdit)) {
                    netWorthEdit.setError(getString(R.string.invalidinput));
                    viewToFocus = netWorthEdit;
                } else {
                    // The pager moves first, then the values are stored under the keys that
                    // loadContactDetails reads back when it fills this page.
                    viewPager.setCurrentItem(i);
                    editor.putString("emailID", emailEdit.getText().toString());
                    editor.putString("monthlyIncome", monthlyIncomeEdit.getText().toString());
                    editor.putString("netWorth", netWorthEdit.getText().toString());
                    editor.apply();
                }
                // Only the inline-error branches set a focus target; the toast branches leave
                // focus where it is.
                if (viewToFocus != null) {
                    viewToFocus.requestFocus();
                }
            }
        }

        private void validateAddressDetails(View view) {
            int i = adjacentPageIndex(1);
            if (i == 4) {
                // The state placeholder carries a leading space but the city placeholder does not,
                // matching the labels in stateMap and the one added by cityAdapter.
                if (selectedState.equalsIgnoreCase(" Select State")) {
                    ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectState), Toast.LENGTH_LONG,
                            true).show();
                } else if (selectedCityTown.equalsIgnoreCase("Select City/Town")) {
                    ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectCity),
                            Toast.LENGTH_LONG, true).show();
                } else {
                    // These puts are not applied here. They reach storage with the next apply() on
                    // this same editor, for example from a services checkbox handler or
                    // validateNominee, and submitDetails writes the same keys again.
                    editor.putString("doorFlat", doorFlatTextView.getText().toString());
                    editor.putString("postCode", postCodeTextView.getText().toString());
                    editor.putString("localityVillage", localityVillageTextView.getText().toString());
                    editor.putString("mandalDistrict", mandalDistrictTextView.getText().toString());
                    viewPager.setCurrentItem(i);
                }
            }
        }

        private void validateCorressAddress(View view) {
            int page = adjacentPageIndex(1);
            if (page == 5) {
                View viewToFocus = null;
                // A chain of nested checks in field order. The first failing field gets an inline
                // error and focus, and the pager moves only when door/flat, a six-digit post code,
                // locality, mandal/district, state and city all pass. For example, "12345" fails
                // on length and "12345a" fails isNumeric. With the same-address box ticked, these
                // boxes hold the copied permanent values and are checked the same way.
                if (corressDoorFlatEdit.length() > 0 && isAlphanumeric(corressDoorFlatEdit)) {
                    if (isSameAddressMismatch(corressStreetEdit, sameAddressCheckBox)) {
                        corressStreetEdit.setError(getString(R.string.invalidinput));
                        viewToFocus = corressStreetEdit;
                    } else if (corressPostCodeEdit.length() == 6 && isNumeric(corressPostCodeEdit)) {
                        if (corressLocalityVillageEdit.length() > 0 && isAlphanumeric(corressLocalityVillageEdit)) {
                            if (corressMandalDistrictEdit.length() > 0 && isAlphanumeric(corressMandalDistrictEdit)) {
                                if (selectedCorressState.equalsIgnoreCase(" Select State")) {
                                    ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectState), Toast.LENGTH_LONG,
                                            true).show();
                                } else if (selectedCorressCityTown.equalsIgnoreCase("Select City/Town")) {
                                    ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectCity),
                                            Toast.LENGTH_LONG, true).show();
                                } else {
                                    viewPager.setCurrentItem(page);
                                    savedState = preferences.getString("spinnerState", "");
                                }
                            } else {
                                corressMandalDistrictEdit.setError(getString(R.string.invalidinput));
                                viewToFocus = corressMandalDistrictEdit;
                            }
                        } else {
                            corressLocalityVillageEdit.setError(getString(R.string.invalidinput));
                            viewToFocus = corressLocalityVillageEdit;
                        }
                    } else {
                        corressPostCodeEdit.setError(getString(R.string.invalidinput));
                        viewToFocus = corressPostCodeEdit;
                    }
                } else {
                    corressDoorFlatEdit.setError(getString(R.string.invalidinput));
                    viewToFocus = corressDoorFlatEdit;
                }
                if (viewToFocus != null) {
                    viewToFocus.requestFocus();
                }
            }
        }

        private void validateNominee(View view) {
            int i = adjacentPageIndex(1);
            if (i == 6) {
                // The relative and prefix spinners are checked before any text field, so their
                // toasts come ahead of any inline error on this page.
                if (selectedRelative.equalsIgnoreCase(" Select Relative")) {
                    ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectRelative), Toast.LENGTH_LONG,
                            true).show();
                } else if (selectedRelativePrefix.equalsIgnoreCase(" Select Relative Prefix")) {
                    ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectRelPrefix), Toast.LENGTH_LONG,
                            true).show();
                } else {
                    View viewToFocus = null;
                    // Name fields must be letters only once spaces are removed. The nominee
                    // address lines follow fixed rules: the first and third must match
                    // STRING_PATTERN, the second must be exactly six digits and the fourth letters
                    // only. Each failure marks its field, and the chain stops there.
                    if (relativeNameEdit.length() > 0 && isAlphabetic(relativeNameEdit)) {
                        if (motherNameEdit.length() > 0 && isAlphabetic(motherNameEdit)) {
                            if (nomineeNameEdit.length() > 0 && isAlphabetic(nomineeNameEdit)) {
                                if (nomineeAddress1Edit.length() > 0 && isAlphanumeric(nomineeAddress1Edit)) {
                                    if (nomineeAddress2Edit.length() == 6 && isNumeric(nomineeAddress2Edit)) {
                                        if (nomineeAddress3Edit.length() > 0 && isAlphanumeric(nomineeAddress3Edit)) {
                                            if (nomineeAddress4Edit.length() > 0 && isAlphabetic(nomineeAddress4Edit)) {
                                                // After the relationship check, the nominee date
                                                // decides the branch. The length test is evaluated
                                                // before the calendar comparison, and
                                                // onNomineeDateSet assigns those calendars together
                                                // with the text, so an unpicked date never reaches
                                                // the comparison and falls through to the empty-date
                                                // toast. A nominee born after the moment in
                                                // minDobCalendar is a minor and needs the guardian
                                                // block.
                                                if (selectedNomineeRelationship.equalsIgnoreCase(" Select Nominee Relationship with account holder")) {
                                                    ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectNomineeRelationship), Toast.LENGTH_LONG,
                                                            true).show();
                                                } else if (nomineeDobTextView.length() > 0 && minDobCalendar.before(nomineeDobCalendar)) {
                                                    // nominee is a minor, so guardian details are required
                                                    if (guardianNameEdit.length() > 0 && isAlphabetic(guardianNameEdit)) {
                                                        // The guardian rules mirror the nominee's: a
                                                        // letters-only name, a ten-digit mobile number, an
                                                        // alphanumeric first address line, six digits in the
                                                        // second line, letters in the third, and a non-empty
                                                        // date field that onGuardianDateSet has filled with
                                                        // an age.
                                                        if (guardianMobileEdit.length() == 10 && isNumeric(guardianMobileEdit)) {
                                                            if (guardianAddress1Edit.length() > 0 && isAlphanumeric(guardianAddress1Edit)) {
                                                                if (guardianAddress2Edit.length() == 6 && isNumeric(guardianAddress2Edit)) {
                                                                    if (guardianAddress3Edit.length() > 0 && isAlphabetic(guardianAddress3Edit)) {
                                                                        if (guardianDobTextView.length() > 0) {
                                                                            // On the minor path, the pager moves to the services
                                                                            // page, and then both the nominee fields and the
                                                                            // guardian fields are saved. This includes the age
                                                                            // held in guardianDobTextView, stored as
                                                                            // "guardianAge".
                                                                            viewPager.setCurrentItem(i);
                                                                            editor.putString("enteredRelativeName", relativeNameEdit.getText().toString());
                                                                            editor.putString("motherName", motherNameEdit.getText().toString());
                                                                            editor.putString("nomineeName", nomineeNameEdit.getText().toString());
                                                                            editor.putString("nomineeAddress1", nomineeAddress1Edit.getText().toString());
                                                                            editor.putString("nomineeAddress2", nomineeAddress2Edit.getText().toString());
                                                                            editor.putString("nomineeAddress3", nomineeAddress3Edit.getText().toString());
                                                                            editor.putString("nomineeAddress4", nomineeAddress4Edit.getText().toString());
                                                                            editor.putString("guardianName", guardianNameEdit.getText().toString());
                                                                            editor.putString("guardianMobNo", guardianMobileEdit.getText().toString());
                                                                            editor.putString("guardianAddress1", guardianAddress1Edit.getText().toString());
                                                                            editor.putString("guardianAddress2", guardianAddress2Edit.getText().toString());
                                                                            editor.putString("guardianAddress3", guardianAddress3Edit.getText().toString());
                                                                            editor.putString("guardianAge", guardianDobTextView.getText().toString());
                                                                            editor.apply();
                                                                        } else {
                                                                            ToastHelper.makeToast(getActivity(), getResources().getString(R.string.guardiandobcannotbeemptypleaseenterdob), Toast.LENGTH_LONG,
                                                                                    true).show();
                                                                        }
                                                                    } else {
                                                                        guardianAddress3Edit.setError(getString(R.string.invalidinput));
                                                                        viewToFocus = guardianAddress3Edit;
                                                                    }
                                                                } else {
                                                                    guardianAddress2Edit.setError(getString(R.string.invalidinput));
                                                                    viewToFocus = guardianAddress2Edit;
                                                                }
                                                            } else {
                                                                guardianAddress1Edit.setError(getString(R.string.invalidinput));
                                                                viewToFocus = guardianAddress1Edit;
                                                            }
                                                        } else {
                                                            guardianMobileEdit.setError(getString(R.string.invalidinput));
                                                            viewToFocus = guardianMobileEdit;
                                                        }
                                                    } else {
                                                        guardianNameEdit.setError(getString(R.string.invalidinput));
                                                        viewToFocus = guardianNameEdit;
                                                    }
                                                } else if (nomineeDobTextView.length() == 0) {
                                                    ToastHelper.makeToast(getActivity(), getResources().getString(R.string.nomineesdobcannotbeemptypleaseenterdob), Toast.LENGTH_LONG,
                                                            true).show();
                                                } else {
                                                    // Adult nominee: guardian fields are neither checked
                                                    // nor saved here, even if they still hold text from
                                                    // an earlier minor date.
                                                    viewPager.setCurrentItem(i);
                                                    editor.putString("enteredRelativeName", relativeNameEdit.getText().toString());
                                                    editor.putString("motherName", motherNameEdit.getText().toString());
                                                    editor.putString("nomineeName", nomineeNameEdit.getText().toString());
                                                    editor.putString("nomineeAddress1", nomineeAddress1Edit.getText().toString());
                                                    editor.putString("nomineeAddress2", nomineeAddress2Edit.getText().toString());
                                                    editor.putString("nomineeAddress3", nomineeAddress3Edit.getText().toString());
                                                    editor.putString("nomineeAddress4", nomineeAddress4Edit.getText().toString());
                                                    editor.apply();
                                                }
                                            } else {
                                                nomineeAddress4Edit.setError(getString(R.string.invalidinput));
                                                viewToFocus = nomineeAddress4Edit;
                                            }
                                        } else {
                                            nomineeAddress3Edit.setError(getString(R.string.invalidinput));
                                            viewToFocus = nomineeAddress3Edit;
                                        }
                                    } else {
                                        nomineeAddress2Edit.setError(getString(R.string.invalidinput));
                                        viewToFocus = nomineeAddress2Edit;
                                    }
                                } else {
                                    nomineeAddress1Edit.setError(getString(R.string.invalidinput));
                                    viewToFocus = nomineeAddress1Edit;
                                }
                            } else {
                                nomineeNameEdit.setError(getString(R.string.invalidinput));
                                viewToFocus = nomineeNameEdit;
                            }
                        } else {
                            motherNameEdit.setError(getString(R.string.invalidinput));
                            viewToFocus = motherNameEdit;
                        }
                    } else {
                        relativeNameEdit.setError(getString(R.string.invalidinput));
                        viewToFocus = relativeNameEdit;
                    }

                    if (viewToFocus != null) {
                        viewToFocus.requestFocus();
                    }
                }
            }
        }

        private void submitDetails(View view) {
            int i = adjacentPageIndex(1);
            // Next on page 6 leads here. The target 7 is one past the last page, so passing this
            // check means the services page is showing.
            if (i == 7) {
                //storing review datas in preferences
                editor = preferences.edit();
                // Most spinners are stored twice: the visible label, and the code found by looking
                // that label up in a map. The lookup returns a code only when the item's string
                // form equals a map key; otherwise the map returns null.
                editor.putString("selectedBranch", branchTextView.getText().toString());
                editor.putString("selectedGender", genderSpinner.getSelectedItem().toString());
                editor.putString("valueSelectedGender", genderMap.get(genderSpinner.getSelectedItem().toString()));
                editor.putString("selectedMaritalStatus", maritalStatusSpinner.getSelectedItem().toString());
                editor.putString("valueSelectedMaritalStatus", maritalStatusMap.get(maritalStatusSpinner.getSelectedItem().toString()));
                editor.putString("selectedTitle", titleSpinner.getSelectedItem().toString());
                editor.putString("valueSelectedTitle", titleMap.get(titleSpinner.getSelectedItem().toString()));
                editor.putString("firstName", firstNameTextView.getText().toString());
                // Keys are case-sensitive and mixed in style, for example "LastName" here against
                // "firstName" above, so anything reading them back must use these exact spellings.
                editor.putString("LastName", lastNameTextView.getText().toString());
                editor.putString("dob", dobTextView.getText().toString());
                editor.putString("mobileNo", mobileNoTextView.getText().toString());
                editor.putString("aadhaarNo", aadhaarNoTextView.getText().toString());
                editor.putString("textSecondId", idProofTextView.getText().toString());
                editor.putString("enteredSecondId", enterIdProofTextView.getText().toString());
                editor.putString("doorFlat", doorFlatTextView.getText().toString());
                editor.putString("postCode", postCodeTextView.getText().toString());
                editor.putString("localityVillage", localityVillageTextView.getText().toString());
                editor.putString("mandalDistrict", mandalDistrictTextView.getText().toString());
                editor.putString("cityTown", cityTownSpinner.getSelectedItem().toString());
                editor.putString("valueCityTown", cityTownMap.get(cityTownSpinner.getSelectedItem().toString()));
                editor.putString("state", stateSpinner.getSelectedItem().toString());
                editor.putString("valueState", stateMap.get(stateSpinner.getSelectedItem().toString()));
                editor.putString("selectedRelative", relCodeSpinner.getSelectedItem().toString());
                editor.putString("valueSelectedRelative", relativeMap.get(relCodeSpinner.getSelectedItem().toString()));
                editor.putString("textselectedRelative", relativeNameTextView.getText().toString());
                editor.putString("enteredRelativeName", relativeNameEdit.getText().toString());
                editor.putString("motherName", motherNameEdit.getText().toString());
                editor.putString("nomineeName", nomineeNameEdit.getText().toString());
                editor.putString("nomineeAddress1", nomineeAddress1Edit.getText().toString());
                editor.putString("nomineeAddress2", nomineeAddress2Edit.getText().toString());
                editor.putString("nomineeAddress3", nomineeAddress3Edit.getText().toString());
                editor.putString("nomineeAddress4", nomineeAddress4Edit.getText().toString());
                editor.putString("country", countryTextView.getText().toString());
                // Only four service flags are written here. "internetBankingCheckBox" reaches
                // preferences only through its click handler.
                editor.putBoolean("mobileBankingCheckBox", mobileBankingCheckBox.isChecked());
                editor.putBoolean("debitCardCheckBox", debitCardCheckBox.isChecked());
                editor.putBoolean("smsCheckBox", smsCheckBox.isChecked());
                editor.putBoolean("chequeBookCheckBox", chequeBookCheckBox.isChecked());
                editor.putString("emailID", emailEdit.getText().toString());
                editor.putString("occupation", occupationSpinner.getSelectedItem().toString());
                editor.putString("valueOccupation", occupationMap.get(occupationSpinner.getSelectedItem().toString()));
                editor.putString("corressDoorFlat", corressDoorFlatEdit.getText().toString());
                editor.putString("corressPostCode", corressPostCodeEdit.getText().toString());
                editor.putString("corressLocalityVillage", corressLocalityVillageEdit.getText().toString());
                editor.putString("corressMandalDistrict", corressMandalDistrictEdit.getText().toString());
                editor.putString("corressCityTown", corressCityTownSpinner.getSelectedItem().toString());
                editor.putString("valuecorressCityTown", corressCityTownMap.get(corressCityTownSpinner.getSelectedItem().toString()));
                editor.putString("corressState", corressStateSpinner.getSelectedItem().toString());
                editor.putString("valuecorressState", stateMap.get(corressStateSpinner.getSelectedItem().toString()));
                editor.putString("corressCountry", corressCountryTextView.getText().toString());
                editor.putString("corressRelativePrefix", relativePrefixSpinner.getSelectedItem().toString());
                editor.putString("valueCorressRelativePrefix", titleMap.get(relativePrefixSpinner.getSelectedItem().toString()));
                editor.putString("educationQual", eduQualSpinner.getSelectedItem().toString());
                editor.putString("valueEducationQual", educationMap.get(eduQualSpinner.getSelectedItem().toString()));
                editor.putString("religion", religionSpinner.getSelectedItem().toString());
                editor.putString("valueReligion", religionMap.get(religionSpinner.getSelectedItem().toString()));
                editor.putString("category", categorySpinner.getSelectedItem().toString());
                editor.putString("valueCategory", categoryMap.get(categorySpinner.getSelectedItem().toString()));
                editor.putString("politicallyExposed", politicallyExposedSpinner.getSelectedItem().toString());
                editor.putString("valuePoliticallyExposed", politicallyExposedMap.get(politicallyExposedSpinner.getSelectedItem().toString()));
                editor.putString("monthlyIncome", monthlyIncomeEdit.getText().toString());
                editor.putString("netWorth", netWorthEdit.getText().toString());
                editor.putString("nationality", nationalityTextView.getText().toString());
                editor.putString("nomineeRelationship", relationshipSpinner.getSelectedItem().toString());
                editor.putString("valueNomineeRelationship", nomineeRelationshipMap.get(relationshipSpinner.getSelectedItem().toString()));
                editor.putString("nomineeDOB", nomineeDobTextView.getText().toString());
                editor.putString("guardianName", guardianNameEdit.getText().toString());
                // guardianDobTextView holds the guardian's age in years rather than a date,
                // because onGuardianDateSet overwrites the formatted date with the age.
                editor.putString("guardianAge", guardianDobTextView.getText().toString());
                editor.putString("guardianAddress1", guardianAddress1Edit.getText().toString());
                editor.apply();
                // add() places the verification screen over this one without removing it, so this
                // fragment and its pages stay in place underneath. addToBackStack records the
                // transaction so that popping the back stack removes the verification screen
                // again.
                getFragmentManager().beginTransaction().add(R.id.fl_Main_mainFrame, new VerifyPersonalDetailsFragment()).addToBackStack(null).commit();
            }
        }

        // Previous on the services page. The button text goes back to the plain Next label before
        // moving to page 5, because onPageSelected changes the text only when page 6 is selected;
        // without this, page 5 would still read Verify.
        private void resetNextAndGoBack(View view) {
            nextButton.setText(getString(R.string.next));
            int i = adjacentPageIndex(-1);
            viewPager.setCurrentItem(i);
        }

        // These Previous handlers each move exactly one page back and differ only in which page's
        // onPageSelected branch installs them.
        private void goToFirstPage(View view) {
            int i = adjacentPageIndex(-1);
            viewPager.setCurrentItem(i);
        }

        private void goToSecondPage(View view) {
            int i = adjacentPageIndex(-1);
            viewPager.setCurrentItem(i);
        }

        private void goToThirdPage(View view) {
            int i = adjacentPageIndex(-1);
            viewPager.setCurrentItem(i);
        }

        private void goToPreviousFromFourth(View view) {
            int i = adjacentPageIndex(-1);
            viewPager.setCurrentItem(i);
        }

        private void goToPreviousFromNominee(View view) {
            int i = adjacentPageIndex(-1);
            viewPager.setCurrentItem(i);
        }

        // Called from validateContactDetails only when the email box is not empty.
        // Patterns.EMAIL_ADDRESS decides the format. A well-formed address then goes through the
        // same politically-exposed, income and net-worth chain. A malformed one gets the inline
        // error and focus, and those later checks do not run.
        public boolean validateEmail(EditText editText) {
            String s = editText.getText().toString();
            View viewToFocus = null;
            int i = adjacentPageIndex(1);
            if (!s.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                if (selectedPoliticallyExposed.equalsIgnoreCase(" Select Politically Exposed Person")) {
                    ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectPoliExpoPerson), Toast.LENGTH_LONG,
                            true).show();
                } else if (monthlyIncomeEdit.length() <= 0 || !isNumeric(monthlyIncomeEdit)) {
                    monthlyIncomeEdit.setError(getString(R.string.invalidinput));
                    viewToFocus = monthlyIncomeEdit;
                } else if (netWorthEdit.length() <= 0 || !isNumeric(netWorthEdit)) {
                    netWorthEdit.setError(getString(R.string.invalidinput));
                    viewToFocus = netWorthEdit;
                } else {
                    viewPager.setCurrentItem(i);
                    editor.putString("emailID", editText.getText().toString());
                    editor.putString("monthlyIncome", monthlyIncomeEdit.getText().toString());
                    editor.putString("netWorth", netWorthEdit.getText().toString());
                    editor.apply();
                }
            } else {
                editText.setError(getString(R.string.invalidinput));
                viewToFocus = editText;
            }
            if (viewToFocus != null) {
                viewToFocus.requestFocus();
            }

            return false;
        }

        // Spaces are removed before matching, and trim() then drops any other whitespace at the
        // edges. A value made only of spaces therefore becomes empty and fails, because the
        // pattern needs at least one character.
        public boolean isAlphanumeric(EditText editText) {
            String str = editText.getText().toString().replace(" ", "").trim();
            boolean f = false;
            if ((str).matches(STRING_PATTERN)) {
                f = true;
            }
            return f;
        }

        // Nothing is stripped here, so any space, sign or separator fails. An empty box also
        // fails, because + needs at least one digit.
        public boolean isNumeric(EditText editText) {
            String str = editText.getText().toString();
            boolean f = false;
            if ((str).matches("^[0-9]+$")) {
                f = true;
            }
            return f;
        }

        // Only ASCII letters pass once spaces are removed. Accented or non-Latin letters fail here
        // even though addLetterOnlyFilter lets them be typed.
        public boolean isAlphabetic(EditText editText) {
            String str = editText.getText().toString().replace(" ", "").trim();
            boolean f = false;
            if ((str).matches("^[A-Za-z]+$")) {
                f = true;
            }
            return f;
        }

        public boolean isSameAddressMismatch(EditText editText, CheckBox checkBox) {
            return false;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int pageIndex) {
            // The defaults come first: Previous is hidden and Next gets the page-0 check. The
            // blocks below override both for pages 1 to 6, so returning to page 0 leaves exactly
            // these defaults.
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setOnClickListener(this::validateTitleAndGender);
            if (pageIndex == 1) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(this::validateMaritalAndOccupation);
                previousButton.setOnClickListener(this::goToFirstPage);
            }
            if (pageIndex == 2) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(this::validateContactDetails);
                previousButton.setOnClickListener(this::goToSecondPage);
            }
            if (pageIndex == 3) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(this::validateAddressDetails);
                previousButton.setOnClickListener(this::goToThirdPage);
            }
            if (pageIndex == 4) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(this::validateCorressAddress);
                previousButton.setOnClickListener(this::goToPreviousFromFourth);
            }
            if (pageIndex == 5) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(this::validateNominee);
                previousButton.setOnClickListener(this::goToPreviousFromNominee);
            }
            if (pageIndex == 6) {
                previousButton.setVisibility(View.VISIBLE);
                // Page 6 is the only page that changes the button text; resetNextAndGoBack
                // restores it when moving back, because the page-5 branch leaves the text alone.
                nextButton.setText(getString(R.string.Verify));
                nextButton.setOnClickListener(this::submitDetails);
                previousButton.setOnClickListener(this::resetNextAndGoBack);
            }
        }
    };

    /**
     * Builds a cancellable dialog from layout_message_dialog. The window background is made
     * transparent so only the layout's own drawing shows, and OK simply dismisses the dialog. Used
     * when internet banking gets ticked.
     */
    private void showMessageDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        View dialogLayout = getLayoutInflater().inflate(R.layout.layout_message_dialog, null);
        builder.setView(dialogLayout);
        AlertDialog alertDialog = builder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_msg = dialogLayout.findViewById(R.id.msg);
        Button buttonOK = dialogLayout.findViewById(R.id.btn_Ok);
        tv_msg.setText(msg);
        buttonOK.setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
    }

    /**
     * Gives the target page relative to the one showing; for example, current page 2 with offset 1
     * gives 3. No clamping is done, so callers compare the result with the page they expect or
     * with the page count.
     */
    private int adjacentPageIndex(int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    /**
     * The first Previous handler, set in initViews. onPageSelected replaces it at the first page
     * change, and while it is attached the button is invisible.
     */
    private void onPreviousClick(View view) {
        int i = adjacentPageIndex(-1);
        if (i < layoutIds.length) {
            viewPager.setCurrentItem(i);
        }
    }

    /**
     * The first Next handler, used on page 0 before onPageSelected has installed
     * validateTitleAndGender; both apply the same title, gender and adult-age checks. The bound
     * holds on every page, since the largest possible target is 7 and the array has 7 entries.
     */
    private void onNextClick(View view) {
        if (adjacentPageIndex(1) <= layoutIds.length) {
            if (selectedTitle.equalsIgnoreCase(" Select Title")) {
                ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectTitle), Toast.LENGTH_LONG,
                        true).show();
            } else if (selectedGender.equalsIgnoreCase(" Select Gender")) {
                ToastHelper.makeToast(getActivity(), getResources().getString(R.string.pleaseSelectGender), Toast.LENGTH_LONG,
                        true).show();
            } else {
                validateAdultAge(dobTextView);
            }
        }
    }

    @SuppressLint({"CommitPrefEdits", "ClickableViewAccessibility"})
    private void initViews() {
        // Adjust-pan makes the keyboard slide the window so the focused field stays visible,
        // instead of resizing the layout. onStart sets the same mode again.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        androidId = Settings.System.getString(getActivity().getContentResolver(), "android_id");
        activityHelper = new ActivityHelper(getActivity());
        viewPager = rootView.findViewById(R.id.viewPager);
        // Keeps up to six pages on each side of the current one alive, which with seven pages
        // means every page stays built once created. The pages depend on this because several of
        // them reach into views that other pages created.
        viewPager.setOffscreenPageLimit(6);
        previousButton = rootView.findViewById(R.id.btn_previous);
        nextButton = rootView.findViewById(R.id.btn_next);
        profileImage = rootView.findViewById(R.id.circleImageView_Review_profileImage);
        // The profile picture is kept in preferences as a Base64 string and is decoded into a
        // bitmap each time this view is built.
        byte[] imageBytes = Base64.decode(preferences.getString("ppic", ""), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        profileImage.setImageBitmap(bitmap);
        appFlow = preferences.getString("appFlow", "");
        ekycDaysLeftLayout = rootView.findViewById(R.id.ll_ekycDaysLeft);
        noDaysLeftTextView = rootView.findViewById(R.id.tv_noDaysLeft);
        ekycDaysLeftLayout.setVisibility(View.GONE);
        // The remaining-days banner is shown only when the flag preference holds the text "true"
        // in any letter case; its message text comes from a second preference.
        if (preferences.getString("is_kyc_days_Left", "").equalsIgnoreCase("true")) {
            ekycDaysLeftLayout.setVisibility(View.VISIBLE);
            noDaysLeftTextView.setText(preferences.getString("kyc_days_left_msg", ""));
        } else {
            ekycDaysLeftLayout.setVisibility(View.GONE);
        }
        // Seven entries for seven pages. The order of these IDs does not decide which layout a
        // page uses.
        layoutIds = new int[]{R.layout.layout_review_2, R.layout.layout_review_1,
                R.layout.layout_review_3, R.layout.layout_review_4,
                R.layout.layout_review_5, R.layout.layout_review_6,
                R.layout.layout_review_7};
        pagerAdapter = new DetailsPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setOnTouchListener(touchListener);
        previousButton.setVisibility(View.INVISIBLE);
        // These first handlers cover page 0 until onPageSelected takes over.
        previousButton.setOnClickListener(this::onPreviousClick);
        nextButton.setOnClickListener(this::onNextClick);
    }

    /**
     * Parses the page-0 birth date and counts whole days between it and now. At 6575 days or more,
     * the pager moves to the next page and true is returned; otherwise an alert about minors is
     * shown. A date that fails to parse, including an empty one, is ignored silently, and false is
     * returned with no message.
     */
    public boolean validateAdultAge(TextView dobView) {
        String enteredValue = dobView.getText().toString();
        int i = adjacentPageIndex(1);
        // SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
        // failing; for example, day 32 of month 01 is read as the first of February.
        DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date current = Calendar.getInstance().getTime();
            long age;
            Date date = inputFormat.parse(enteredValue);
            GregorianCalendar dob = new GregorianCalendar();
            dob.setTime(date);
            GregorianCalendar now = new GregorianCalendar();
            now.setTime(current);
            long difference = current.getTime() - date.getTime();
            // The millisecond gap is truncated to whole days. 6575 equals 18 × 365 plus 5, so a
            // person born 6574 days ago still gets the minor alert.
            age = (int) TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);

            // 18 years expressed in days
            if (age >= 6575) {
                viewPager.setCurrentItem(i);
                return true;
            } else {
                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                alert.setTitle(R.string.Alert);
                alert.setIcon(R.drawable.ic_aadhaarcard);
                alert.setMessage(getResources().getString(R.string.minorUser));
                alert.setButton(getResources().getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                alert.show();
            }
        } catch (ParseException e) {

        }
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            param1Value = getArguments().getString("param1");
            param2Value = getArguments().getString("param2");
        }
    }

    /**
     * Inflates the container layout and wires it up. The seven pages are inflated later by
     * DetailsPagerAdapter as the pager fills itself.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_personal_details, viewGroup, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        // The root view must be focusable in touch mode and hold focus for its key listener to
        // receive key events. The listener returns true only for the back key, so other keys go on
        // to their normal handling.
        requireView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // consume back key presses
        getView().setOnKeyListener((view, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Builds each of the seven pages when the pager asks for it. It inflates the page layout,
     * stores the page's views in the fragment's fields, and calls that page's loader to fill
     * values from preferences and attach listeners. The returned view also serves as the page key,
     * which isViewFromObject compares by identity.
     */
    public class DetailsPagerAdapter extends PagerAdapter {

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = getLayoutInflater();
            View layout = null;
            // Position n inflates layout_review_(n+1); for example, position 0 uses
            // layout_review_1. The view is inflated without a parent and added to the container at
            // the end.
            switch (position) {
                case 0:
                    layout = inflater.inflate(R.layout.layout_review_1, null);
                    branchTextView = layout.findViewById(R.id.tv_Review_Branch);
                    firstNameTextView = layout.findViewById(R.id.tv_Review_firstName);
                    middleNameTextView = layout.findViewById(R.id.tv_Review_middleNAme);
                    lastNameTextView = layout.findViewById(R.id.tv_Review_lastName);
                    dobTextView = layout.findViewById(R.id.tv_Review_DOB);
                    titleSpinner = layout.findViewById(R.id.spin_Review_Title);
                    genderSpinner = layout.findViewById(R.id.spin_Review_genderCode);
                    titleSpinnerFunc();
                    break;
                case 1:
                    layout = inflater.inflate(R.layout.layout_review_2, null);
                    maritalStatusSpinner = layout.findViewById(R.id.spin_Review_maritalStatus);
                    occupationSpinner = layout.findViewById(R.id.spin_Review_occupation);
                    eduQualSpinner = layout.findViewById(R.id.spin_Review_EduQualification);
                    religionSpinner = layout.findViewById(R.id.spin_Review_Religion);
                    categorySpinner = layout.findViewById(R.id.spin_Review_Category);
                    loadMaritalAndOccupation();
                    break;
                case 2:
                    layout = inflater.inflate(R.layout.layout_review_3, null);
                    emailTextView = layout.findViewById(R.id.tv_Review_emailID);
                    emailEdit = layout.findViewById(R.id.edit_Review_emailID);
                    monthlyIncomeEdit = layout.findViewById(R.id.edit_Review_monthlyIncome);
                    netWorthEdit = layout.findViewById(R.id.edit_Review_netWorth);
                    mobileNoTextView = layout.findViewById(R.id.tv_Review_mobileNo);
                    aadhaarNoTextView = layout.findViewById(R.id.tv_Review_aadhaarNo);
                    idProofTextView = layout.findViewById(R.id.tv_Review_idProof);
                    enterIdProofTextView = layout.findViewById(R.id.tv_Review_enterIDProof);
                    politicalExposureScroll = layout.findViewById(R.id.scrollView_review3);
                    politicallyExposedSpinner = layout.findViewById(R.id.spin_Review_politicallyExposedPerson);
                    loadContactDetails();
                    break;
                case 3:
                    layout = inflater.inflate(R.layout.layout_review_4, null);
                    doorFlatTextView = layout.findViewById(R.id.tv_Review_doorFlatBuildingSociety);
                    streetLabel = layout.findViewById(R.id.lbl_Review_street);
                    streetTextView = layout.findViewById(R.id.tv_Review_street);
                    postCodeTextView = layout.findViewById(R.id.tv_Review_postCode);
                    localityVillageTextView = layout.findViewById(R.id.tv_Review_localityVillageTehsil);
                    mandalDistrictTextView = layout.findViewById(R.id.tv_Review_mandalDistrict);
                    stateTextView = layout.findViewById(R.id.tv_Review_State);
                    stateLayout = layout.findViewById(R.id.ll_Review_State);
                    cityTownLayout = layout.findViewById(R.id.ll_Review_cityTown);
                    cityTownTextView = layout.findViewById(R.id.tv_Review_cityTown);
                    cityTownSpinner = layout.findViewById(R.id.spin_Review_cityTown);
                    stateSpinner = layout.findViewById(R.id.spin_Review_State);
                    countryTextView = layout.findViewById(R.id.tv_Review_Country);
                    nationalityTextView = layout.findViewById(R.id.tv_Review_Nationality);
                    loadPermanentAddress();
                    break;
                case 4:
                    layout = inflater.inflate(R.layout.layout_review_5, null);
                    sameAddressCheckBox = layout.findViewById(R.id.checkBox_Review_sameAddress);
                    corressDoorFlatEdit = layout.findViewById(R.id.edit_Review_corressDoorFlatBuildingSociety);
                    corressStreetLabel = layout.findViewById(R.id.lbl_Review_corressStreet);
                    corressStreetEdit = layout.findViewById(R.id.edit_Review_corressStreet);
                    corressPostCodeEdit = layout.findViewById(R.id.edit_Review_corressPostCode);
                    corressLocalityVillageEdit = layout.findViewById(R.id.edit_Review_corressLocalityVillageTehsil);
                    corressMandalDistrictEdit = layout.findViewById(R.id.edit_Review_corressMandalDistrict);
                    corressStateTextView = layout.findViewById(R.id.tv_Review_corressState);
                    corressCityTownSpinner = layout.findViewById(R.id.spin_Review_corressCityTown);
                    corressStateLayout = layout.findViewById(R.id.ll_Review_corressState);
                    corressCityTownTextView = layout.findViewById(R.id.tv_Review_corressCityTown);
                    corressCityTownLayout = layout.findViewById(R.id.ll_Review_corressCityTown);
                    corressStateSpinner = layout.findViewById(R.id.spin_Review_corressState);
                    corressCountryTextView = layout.findViewById(R.id.tv_Review_corressCountry);
                    corressAddressScroll = layout.findViewById(R.id.scrollView_review5);
                    loadCorressAddress();
                    break;
                case 5:
                    layout = inflater.inflate(R.layout.layout_review_6, null);
                    guardianDetailsLayout = layout.findViewById(R.id.ll_guardianDetails);
                    relCodeSpinner = layout.findViewById(R.id.spin_Review_relCode);
                    relativePrefixSpinner = layout.findViewById(R.id.spin_Review_relativePrefix);
                    relationshipSpinner = layout.findViewById(R.id.spin_Review_relationWithActHolder);
                    relativeNameTextView = layout.findViewById(R.id.tv_Review_relativeName);
                    nomineeDobTextView = layout.findViewById(R.id.tv_Review_nomineeDOB);
                    guardianDobTextView = layout.findViewById(R.id.tv_Review_guardianDOB);
                    guardianNameEdit = layout.findViewById(R.id.edit_Review_guardianName);
                    guardianMobileEdit = layout.findViewById(R.id.edit_Review_guardianMobNo);
                    guardianAddress1Edit = layout.findViewById(R.id.edit_Review_guardianAddress1);
                    guardianAddress2Edit = layout.findViewById(R.id.edit_Review_guardianAddress2);
                    guardianAddress3Edit = layout.findViewById(R.id.edit_Review_guardianAddress3);
                    motherNameEdit = layout.findViewById(R.id.edit_Review_motherName);
                    relativeNameEdit = layout.findViewById(R.id.edit_Review_relativeName);
                    nomineeNameEdit = layout.findViewById(R.id.edit_Review_nomineeName);
                    nomineeAddress1Edit = layout.findViewById(R.id.edit_Review_nomineeAddress1);
                    nomineeAddress2Edit = layout.findViewById(R.id.edit_Review_nomineeAddress2);
                    nomineeAddress3Edit = layout.findViewById(R.id.edit_Review_nomineeAddress3);
                    nomineeAddress4Edit = layout.findViewById(R.id.edit_Review_nomineeAddress4);
                    nomineeScroll = layout.findViewById(R.id.scrollView_review6);
                    loadNomineeDetails();
                    break;
                case 6:
                    layout = inflater.inflate(R.layout.layout_review_7, null);
                    mobileBankingCheckBox = layout.findViewById(R.id.checkBox_mobileBanking);
                    internetBankingCheckBox = layout.findViewById(R.id.checkBox_internetBanking);
                    debitCardCheckBox = layout.findViewById(R.id.checkBox_debitCard);
                    smsCheckBox = layout.findViewById(R.id.checkBox_Sms);
                    chequeBookCheckBox = layout.findViewById(R.id.checkBox_chequeBook);
                    pmsbyCheckBox = layout.findViewById(R.id.checkBox_pmsby);
                    pmjjbyCheckBox = layout.findViewById(R.id.checkBox_pmjjby);
                    apyCheckBox = layout.findViewById(R.id.checkBox_apy);
                    chequeBookTextView = layout.findViewById(R.id.tv_chequeBook);
                    mobileBankingLayout = layout.findViewById(R.id.ll_review7_mobileBanking);
                    internetBankingLayout = layout.findViewById(R.id.ll_review7_internetBanking);
                    pmSchemeLayout = layout.findViewById(R.id.ll_review7_pmscheme);
                    // The services page also changes views on earlier pages. It hides the street
                    // rows on both address pages, replaces state and city text with spinner
                    // layouts, and relabels the email prompt, so pages 2 to 4 must already be
                    // built when this case runs.
                    pmSchemeLayout.setVisibility(View.GONE);
                    streetLabel.setVisibility(View.GONE);
                    streetTextView.setVisibility(View.GONE);
                    corressStreetLabel.setVisibility(View.GONE);
                    corressStreetEdit.setVisibility(View.GONE);
                    emailTextView.setText(getResources().getString(R.string.enterEmailId));
                    stateTextView.setVisibility(View.GONE);
                    stateLayout.setVisibility(View.VISIBLE);
                    cityTownTextView.setVisibility(View.GONE);
                    cityTownLayout.setVisibility(View.VISIBLE);
                    corressStateTextView.setVisibility(View.GONE);
                    corressStateLayout.setVisibility(View.VISIBLE);
                    corressCityTownTextView.setVisibility(View.GONE);
                    corressCityTownLayout.setVisibility(View.VISIBLE);
                    // Internet banking is hidden in every flow, before the flow-specific checkbox
                    // defaults are applied.
                    internetBankingLayout.setVisibility(View.GONE);
                    // Flow "1": debit card and SMS are forced on, the cheque book is forced off
                    // and hidden, and mobile banking starts on but can be changed. Flow "2" is the
                    // same except that the cheque book is forced on and stays visible. Any other
                    // value forces cheque book, debit card and SMS on and leaves internet
                    // banking's checked state unchanged.
                    if (appFlow.equalsIgnoreCase("1")) {
                        mobileBankingCheckBox.setChecked(true);
                        mobileBankingCheckBox.setEnabled(true);
                        internetBankingCheckBox.setChecked(false);
                        internetBankingCheckBox.setEnabled(true);
                        smsCheckBox.setChecked(true);
                        smsCheckBox.setEnabled(false);
                        chequeBookCheckBox.setChecked(false);
                        chequeBookCheckBox.setEnabled(false);
                        debitCardCheckBox.setChecked(true);
                        debitCardCheckBox.setEnabled(false);
                        chequeBookCheckBox.setVisibility(View.GONE);
                        chequeBookTextView.setVisibility(View.GONE);
                    } else if (appFlow.equalsIgnoreCase("2")) {
                        mobileBankingCheckBox.setChecked(true);
                        mobileBankingCheckBox.setEnabled(true);
                        internetBankingCheckBox.setChecked(false);
                        internetBankingCheckBox.setEnabled(true);
                        debitCardCheckBox.setChecked(true);
                        debitCardCheckBox.setEnabled(false);
                        chequeBookCheckBox.setChecked(true);
                        chequeBookCheckBox.setEnabled(false);
                        smsCheckBox.setChecked(true);
                        smsCheckBox.setEnabled(false);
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
                    // setChecked above fires no click listener, and the listeners are only
                    // attached inside loadServices anyway. loadServices itself records only the
                    // cheque-book state; the other flags are written by their click handlers or by
                    // submitDetails.
                    loadServices();
                    break;
                default:
                    break;
            }
            container.addView(layout);
            return layout;
        }

        /**
         * Fills page 0 from preferences, then builds the title and gender spinners. Every spinner
         * in this adapter follows the same steps: a TreeMap of label to code is copied in key
         * order into KeyValuePair items and shown through an ArrayAdapter. A listener then records
         * the chosen label and greys the shown text while the placeholder at position 0 is
         * selected.
         */
        private void titleSpinnerFunc() {
            branchTextView.setText(preferences.getString("spinnerSelectBranch", ""));
            firstNameTextView.setText(preferences.getString("firstname", ""));
            lastNameTextView.setText(preferences.getString("lastname", ""));
            dobTextView.setText(preferences.getString("dob", ""));
            middleNameTextView.setText(preferences.getString("middle_name", ""));

            titleSpinner.setTitle("Select Title");
            genderSpinner.setTitle("Select Gender");
            // The sorted order becomes " Select Title", "Miss.", "Mr.", "Mrs.", "Ms.". The space
            // puts the placeholder first, and '.' sorts before 's', so "Mr." comes before "Mrs.".
            titleMap = new TreeMap<String, String>() {{
                put(" Select Title", "");
                put("Mr.", "01");
                put("Mrs.", "02");
                put("Ms.", "03");
                put("Miss.", "04");
            }};
            List<KeyValuePair> titleList = new ArrayList<>();
            for (Map.Entry<String, String> entry : titleMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                titleList.add(new KeyValuePair(key, value));
            }
            ArrayAdapter<KeyValuePair> titleAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, titleList);
            titleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            titleSpinner.setAdapter(titleAdapter);
            int selectedTitleIndex = titleList.indexOf(" Select Title");
            // The position passed to setSelection comes from getPositionOfValue. It looks for the
            // map entry whose code equals this string and returns -1 when no entry has that code.
            titleSpinner.setSelection(getPositionOfValue(titleMap, String.valueOf(selectedTitleIndex)));
            titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
                    // Stores the chosen label for validateTitleAndGender. The colour call below
                    // casts the spinner's first child to TextView, which works because
                    // simple_spinner_item's root is a TextView.
                    selectedTitle = titleSpinner.getSelectedItem().toString();
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(pos == 0 ? R.color.gray : R.color.colorPrimary));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            // A stored gender code of F, M or O leaves a single fixed option and disables the
            // spinner, so the gender check on Next passes with that value. Any other stored text
            // offers the placeholder and all three choices, sorted as placeholder, "Female",
            // "Male", "Others".
            String titleValue = preferences.getString("spinnerTitle", "");
            if (titleValue != null) {
                switch (titleValue) {
                    case "F": {
                        genderMap = new TreeMap<String, String>() {{
                            put("Female", "F");
                        }};
                        genderSpinner.setEnabled(false);
                        break;
                    }
                    case "M": {
                        genderMap = new TreeMap<String, String>() {{
                            put("Male", "M");
                        }};
                        genderSpinner.setEnabled(false);
                        break;
                    }
                    case "O": {
                        genderMap = new TreeMap<String, String>() {{
                            put("Others", "O");
                        }};
                        genderSpinner.setEnabled(false);
                        break;
                    }
                    default:
                        genderMap = new TreeMap<String, String>() {{
                            put(" Select Gender", "");
                            put("Male", "M");
                            put("Female", "F");
                            put("Others", "O");
                        }};
                        break;
                }
            }
            List<KeyValuePair> genderList = new ArrayList<>();
            for (Map.Entry<String, String> entry : genderMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                genderList.add(new KeyValuePair(key, value));
            }
            ArrayAdapter<KeyValuePair> genderAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, genderList);
            genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            genderSpinner.setAdapter(genderAdapter);
            int selectedGenderIndex = genderList.indexOf(" Select Gender");
            genderSpinner.setSelection(getPositionOfValue(genderMap, String.valueOf(selectedGenderIndex)));
            genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
                    selectedGender = genderSpinner.getSelectedItem().toString();
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(pos == 0 ? R.color.gray : R.color.colorPrimary));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }

        /**
         * Builds page 1's five spinners with the same map-to-adapter steps. No earlier choice is
         * read from preferences, so each spinner starts on whatever position getPositionOfValue
         * returns.
         */
        private void loadMaritalAndOccupation() {
            maritalStatusSpinner.setTitle("Select Marital Status");
            occupationSpinner.setTitle("Select Occupation");
            eduQualSpinner.setTitle("Select Education Qualification");
            religionSpinner.setTitle("Select Religion");
            categorySpinner.setTitle("Select Category");
            maritalStatusMap = new TreeMap<String, String>() {{
                put(" Select Marital Status", "");
                put("Single", "S");
                put("Married", "M");
                put("Divorced", "D");
                put("Widowed", "W");
                put("Living Apart", "L");
                put("Never Married", "N");
                put("Others", "O");
            }};
            List<KeyValuePair> maritalStatusList = new ArrayList<>();
            for (Map.Entry<String, String> entry : maritalStatusMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                maritalStatusList.add(new KeyValuePair(key, value));
            }
            ArrayAdapter<KeyValuePair> maritalStatusAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, maritalStatusList);
            maritalStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            maritalStatusSpinner.setAdapter(maritalStatusAdapter);
            int selectedMaritalStatusIndex = maritalStatusList.indexOf(" Select Marital Status");
            maritalStatusSpinner.setSelection(getPositionOfValue(maritalStatusMap, String.valueOf(selectedMaritalStatusIndex)));
            maritalStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
                    selectedMaritalStatus = maritalStatusSpinner.getSelectedItem().toString();
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(pos == 0 ? R.color.gray : R.color.colorPrimary));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // The spinner order follows the labels, not the codes or the insertion order. After
            // the placeholder comes "Agriculturist" (code 0800) even though it was put last, and a
            // code such as 0100 appears wherever its label sorts.
            occupationMap = new TreeMap<String, String>() {{
                put(" Select Occupation", "");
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
            }};
            List<KeyValuePair> occupationList = new ArrayList<>();
            for (Map.Entry<String, String> entry : occupationMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                occupationList.add(new KeyValuePair(key, value));
            }
            ArrayAdapter<KeyValuePair> occupationAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, occupationList);
            occupationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            occupationSpinner.setAdapter(occupationAdapter);
            int selectedOccupationIndex = occupationList.indexOf(" Select Occupation");
            occupationSpinner.setSelection(getPositionOfValue(occupationMap, String.valueOf(selectedOccupationIndex)));
            occupationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
                    selectedOccupation = occupationSpinner.getSelectedItem().toString();
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(pos == 0 ? R.color.gray : R.color.colorPrimary));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            educationMap = new TreeMap<String, String>() {{
                put(" Select Education Qualification", "");
                put("Below SSC", "0");
                put("SSC", "1");
                put("HSC/Intermediate", "2");
                put("Graduate", "3");
                put("Post Graduate", "4");
                put("Others", "5");
            }};
            List<KeyValuePair> educationList = new ArrayList<>();
            for (Map.Entry<String, String> entry : educationMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                educationList.add(new KeyValuePair(key, value));
            }
            ArrayAdapter<KeyValuePair> educationAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, educationList);
            educationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            eduQualSpinner.setAdapter(educationAdapter);
            int selectedEducationIndex = educationList.indexOf(" Select Education Qualification");
            eduQualSpinner.setSelection(getPositionOfValue(educationMap, String.valueOf(selectedEducationIndex)));
            eduQualSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
                    selectedEduQualification = eduQualSpinner.getSelectedItem().toString();
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(pos == 0 ? R.color.gray : R.color.colorPrimary));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // Upper-case labels still sort after the placeholder, because a space is below every
            // letter.
            religionMap = new TreeMap<String, String>() {{
                put(" Select Religion", "");
                put("HINDU", "01");
                put("MUSLIM", "02");
                put("CHRISTIAN", "03");
                put("SIKH", "04");
                put("BUDHIST", "05");
                put("ZOROASTRIAN", "06");
                put("OTHERS", "07");
            }};
            List<KeyValuePair> religionList = new ArrayList<>();
            for (Map.Entry<String, String> entry : religionMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                religionList.add(new KeyValuePair(key, value));
            }
            ArrayAdapter<KeyValuePair> religionAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, religionList);
            religionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            religionSpinner.setAdapter(religionAdapter);
            int selectedReligionIndex = religionList.indexOf(" Select Religion");
            religionSpinner.setSelection(getPositionOfValue(religionMap, String.valueOf(selectedReligionIndex)));
            religionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
                    selectedReligion = religionSpinner.getSelectedItem().toString();
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(pos == 0 ? R.color.gray : R.color.colorPrimary));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            categoryMap = new TreeMap<String, String>() {{
                put(" Select Category", "");
                put("GENERAL", "01");
                put("SC", "02");
                put("ST", "03");
                put("BC", "04");
                put("MINORITY", "05");
                put("OTHERS", "06");
            }};
            List<KeyValuePair> categoryList = new ArrayList<>();
            for (Map.Entry<String, String> entry : categoryMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                categoryList.add(new KeyValuePair(key, value));
            }
            ArrayAdapter<KeyValuePair> categoryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, categoryList);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categorySpinner.setAdapter(categoryAdapter);
            int selectedCategoryIndex = categoryList.indexOf(" Select Category");
            categorySpinner.setSelection(getPositionOfValue(categoryMap, String.valueOf(selectedCategoryIndex)));
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
                    selectedCategory = categorySpinner.getSelectedItem().toString();
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(pos == 0 ? R.color.gray : R.color.colorPrimary));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }

        @SuppressLint("ClickableViewAccessibility")
        private void loadContactDetails() {
            politicallyExposedSpinner.setTitle("Select Politically Exposed Person");
            // Touching the scroll area takes focus away from the three text boxes. The handler
            // returns false so the ScrollView still scrolls.
            politicalExposureScroll.setOnTouchListener((view, motionEvent) -> onContactFieldsTouch(view, motionEvent));
            String enteredTextValue = emailEdit.getText().toString();
            String enteredMonthlyValue = monthlyIncomeEdit.getText().toString();
            String enteredNetValue = netWorthEdit.getText().toString();

            if (enteredTextValue == null) {
                emailEdit.setText("");
            } else {
                // Restores what validateContactDetails or validateEmail last saved under
                // "emailID", "monthlyIncome" and "netWorth", so each box shows an empty string
                // until its value has been saved once.
                emailEdit.setText(preferences.getString("emailID", ""));
            }

            if (enteredMonthlyValue == null) {
                monthlyIncomeEdit.setText("");
            } else {
                monthlyIncomeEdit.setText(preferences.getString("monthlyIncome", ""));
            }

            if (enteredNetValue == null) {
                netWorthEdit.setText("");
            } else {
                netWorthEdit.setText(preferences.getString("netWorth", ""));
            }
            // The mobile number and primary ID number are display-only values read from
            // preferences.
            mobileNoTextView.setText(preferences.getString("mobile_no", ""));
            aadhaarNoTextView.setText(preferences.getString("primaryIdNumber", ""));
            // A proof code of "form60", in any letter case, hides both proof rows; otherwise the
            // proof type and the entered proof number are shown.
            if (preferences.getString("spinnerEditSelectedProofCode", "").equalsIgnoreCase("form60")) {
                idProofTextView.setVisibility(View.GONE);
                enterIdProofTextView.setVisibility(View.GONE);
            } else {
                idProofTextView.setText(preferences.getString("spinnerEditSelectedProof", ""));
                enterIdProofTextView.setText(preferences.getString("selectedIDProof", ""));
            }
            // Codes are stored exactly as written here: "Yes" maps to "0" and "No" to "1".
            politicallyExposedMap = new TreeMap<String, String>() {{
                put(" Select Politically Exposed Person", "");
                put("Yes", "0");
                put("No", "1");
            }};
            List<KeyValuePair> politicallyExposedList = new ArrayList<>();
            for (Map.Entry<String, String> entry : politicallyExposedMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                politicallyExposedList.add(new KeyValuePair(key, value));
            }
            ArrayAdapter<KeyValuePair> politicallyExposedAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, politicallyExposedList);
            politicallyExposedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            politicallyExposedSpinner.setAdapter(politicallyExposedAdapter);
            int selectedPoliticallyExposedIndex = politicallyExposedList.indexOf(" Select Politically Exposed Person");
            politicallyExposedSpinner.setSelection(getPositionOfValue(politicallyExposedMap, String.valueOf(selectedPoliticallyExposedIndex)));
            politicallyExposedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
                    selectedPoliticallyExposed = politicallyExposedSpinner.getSelectedItem().toString();
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(pos == 0 ? R.color.gray : R.color.colorPrimary));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }

        /**
         * Page 3 shows the permanent address read-only from preferences and asks only for state
         * and city. Choosing a state or city here also drives the correspondence spinners on page
         * 4.
         */
        private void loadPermanentAddress() {
            stateSpinner.setTitle("Select State");
            cityTownSpinner.setTitle("Select City");
            // These reads use lower-case keys such as "doorflat" and "postcode", which are
            // separate from the camel-case keys that validateAddressDetails and submitDetails
            // write, so this page always shows the source values.
            doorFlatTextView.setText(preferences.getString("doorflat", ""));
            postCodeTextView.setText(preferences.getString("postcode", ""));
            localityVillageTextView.setText(preferences.getString("locality", ""));
            mandalDistrictTextView.setText(preferences.getString("mandaldistrict", ""));
            countryTextView.setText(preferences.getString("spinnerCountry", ""));
            nationalityTextView.setText(R.string.indian);
            cityTownMap = new TreeMap<String, String>() {{
                put("Select City/Town", "");
            }};
            corressCityTownMap = new TreeMap<String, String>() {{
                put("Select City/Town", "");
            }};

            // The city spinner stays disabled until a real state is chosen; the state listener
            // enables it for any position above 0.
            cityTownSpinner.setEnabled(false);

            // Two states plus the placeholder. The same three labels are built again for the
            // correspondence spinner, so positions line up between the two state spinners.
            stateMap = new TreeMap<String, String>() {{
                put(" Select State", "");
                put("ANDHRA PRADESH", "02");
                put("TELANGANA", "39");
            }};
            List<KeyValuePair> stateList = new ArrayList<>();
            for (Map.Entry<String, String> entry : stateMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                stateList.add(new KeyValuePair(key, value));
            }
            ArrayAdapter<KeyValuePair> stateAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, stateList);
            stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stateSpinner.setAdapter(stateAdapter);
            int stateIndex = stateList.indexOf(" Select State");
            stateSpinner.setSelection(getPositionOfValue(stateMap, String.valueOf(stateIndex)));
            stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
                    selectedState = stateSpinner.getSelectedItem().toString();
                    selectedStateIndex = pos;
                    // Mirroring by position relies on both state spinners listing the same
                    // entries; loadCorressAddress gives them the same adapter.
                    corressStateSpinner.setSelection(pos);
                    // Both city spinners get the chosen state's cities; the city spinner stays
                    // locked until a state is chosen.
                    cityTownMap = NonAadhaarPersonalDetailsFragment.cityMap(selectedState);
                    // A single adapter instance is shared by both city spinners, which is what
                    // lets corressCityTownSpinner follow cityTownSpinner by position.
                    ArrayAdapter<KeyValuePair> cityAdapter = cityAdapter(cityTownMap);
                    cityTownSpinner.setAdapter(cityAdapter);
                    corressCityTownSpinner.setAdapter(cityAdapter);
                    cityTownSpinner.setEnabled(pos > 0);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            cityTownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
                    // The chosen city position is copied to the correspondence city spinner and
                    // kept in selectedCityIndex for the same-address toggle.
                    corressCityTownSpinner.setSelection(pos);
                    selectedCityIndex = pos;
                    selectedCityTown = cityTownSpinner.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }

        /**
         * The city list of a state, headed by the placeholder the validators reject.
         */
        private ArrayAdapter<KeyValuePair> cityAdapter(TreeMap<String, String> cities) {
            List<KeyValuePair> cityList = new ArrayList<>();
            // The placeholder is added by hand before the map entries, so it sits at position 0
            // whatever labels the map holds; the map's entries follow in key order.
            cityList.add(new KeyValuePair("Select City/Town", ""));
            for (Map.Entry<String, String> entry : cities.entrySet()) {
                cityList.add(new KeyValuePair(entry.getKey(), entry.getValue()));
            }
            ArrayAdapter<KeyValuePair> cityAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, cityList);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            return cityAdapter;
        }

        @SuppressLint("ClickableViewAccessibility")
        private void loadCorressAddress() {
            // The English-only watchers only warn and never block input; the validators on Next
            // enforce the pattern.
            addEnglishOnlyWatcher(corressDoorFlatEdit);
            addEnglishOnlyWatcher(corressLocalityVillageEdit);
            addEnglishOnlyWatcher(corressMandalDistrictEdit);
            corressStateSpinner.setTitle("Select State");
            corressCityTownSpinner.setTitle("Select City");
            // Building this page resets both city maps to the placeholder alone and disables both
            // city spinners until a state is chosen again.
            cityTownMap = new TreeMap<String, String>() {{
                put("Select City/Town", "");
            }};
            corressCityTownMap = new TreeMap<String, String>() {{
                put("Select City/Town", "");
            }};

            corressCityTownSpinner.setEnabled(false);
            cityTownSpinner.setEnabled(false);
            savedState = preferences.getString("spinnerState", "");

            corressStateMap = new TreeMap<String, String>() {{
                put(" Select State", "");
                put("ANDHRA PRADESH", "02");
                put("TELANGANA", "39");
            }};
            List<KeyValuePair> stateList = new ArrayList<>();
            for (Map.Entry<String, String> entry : corressStateMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                stateList.add(new KeyValuePair(key, value));
            }
            ArrayAdapter<KeyValuePair> stateAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, stateList);
            stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Both state spinners get this one adapter, replacing the one page 3 set, and the
            // permanent spinner's selection is reset. This shared adapter is what keeps state
            // positions identical between the two spinners.
            corressStateSpinner.setAdapter(stateAdapter);
            stateSpinner.setAdapter(stateAdapter);
            int selectedPermAddressStateIndex = stateList.indexOf(" Select State");
            stateSpinner.setSelection(getPositionOfValue(stateMap, String.valueOf(selectedPermAddressStateIndex)));
            corressStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
                    // A state change rebuilds the correspondence city adapter, which drops the
                    // previous city choice. The branch below then either restores the permanent
                    // city's position or unlocks the city spinner.
                    selectedCorressState = corressStateSpinner.getSelectedItem().toString();
                    corressCityTownMap = NonAadhaarPersonalDetailsFragment.cityMap(selectedCorressState);
                    corressCityTownSpinner.setAdapter(cityAdapter(corressCityTownMap));
                    // With the same-address box ticked the city follows the permanent one by index;
                    // otherwise it is chosen here once a state is.
                    if (sameAddressCheckBox.isChecked()) {
                        corressCityTownSpinner.setSelection(selectedCityIndex);
                    } else {
                        corressCityTownSpinner.setEnabled(pos > 0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            corressCityTownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
                    selectedCorressCityTown = corressCityTownSpinner.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // Applies a ticked box at build time much as onSameAddressToggle does on a click, but
            // without the grey text or the error clearing.
            if (sameAddressCheckBox.isChecked()) {
                corressDoorFlatEdit.setEnabled(false);
                corressDoorFlatEdit.setText(doorFlatTextView.getText().toString());
                corressPostCodeEdit.setEnabled(false);
                corressPostCodeEdit.setText(postCodeTextView.getText().toString());
                corressLocalityVillageEdit.setEnabled(false);
                corressLocalityVillageEdit.setText(localityVillageTextView.getText().toString());
                corressMandalDistrictEdit.setEnabled(false);
                corressMandalDistrictEdit.setText(mandalDistrictTextView.getText().toString());
                corressCountryTextView.setEnabled(false);
                corressCountryTextView.setText(countryTextView.getText().toString());
                corressStateSpinner.setEnabled(false);
                corressCityTownSpinner.setEnabled(false);

                // While the box is ticked, scrolling this page clears focus from the
                // correspondence boxes; returning false keeps the scroll working.
                corressAddressScroll.setOnTouchListener((view, motionEvent) -> onAddressFieldsTouch(view, motionEvent));
            }
            // Clicks, not checked-state changes, drive the toggle, so calling setChecked from code
            // would not copy or clear anything.
            sameAddressCheckBox.setOnClickListener(view -> onSameAddressToggle(view));
        }

        @SuppressLint("ClickableViewAccessibility")
        private void loadNomineeDetails() {
            // Free-text fields get the English-only warning, and six name-like fields also get the
            // letter filter. nomineeAddress2Edit, guardianMobileEdit and guardianAddress2Edit get
            // neither, and rely on isNumeric when Next is pressed.
            addEnglishOnlyWatcher(relativeNameEdit);
            addEnglishOnlyWatcher(motherNameEdit);
            addEnglishOnlyWatcher(nomineeNameEdit);
            addEnglishOnlyWatcher(nomineeAddress1Edit);
            addEnglishOnlyWatcher(nomineeAddress3Edit);
            addEnglishOnlyWatcher(nomineeAddress4Edit);
            addEnglishOnlyWatcher(guardianNameEdit);
            addEnglishOnlyWatcher(guardianAddress1Edit);
            addEnglishOnlyWatcher(guardianAddress3Edit);
            addLetterOnlyFilter(relativeNameEdit);
            addLetterOnlyFilter(motherNameEdit);
            addLetterOnlyFilter(nomineeNameEdit);
            addLetterOnlyFilter(guardianNameEdit);
            addLetterOnlyFilter(nomineeAddress4Edit);
            addLetterOnlyFilter(guardianAddress3Edit);
            relCodeSpinner.setTitle("Select Relative");
            relativePrefixSpinner.setTitle("Select Relative Prefix");
            relationshipSpinner.setTitle("Select Nominee's Relationship with account holder");

            relativeNameEdit.setEnabled(true);
            motherNameEdit.setEnabled(true);
            nomineeScroll.setOnTouchListener((view, motionEvent) -> onNomineeFieldsTouch(view, motionEvent));
            String enteredRelativeValue = relativeNameEdit.getText().toString();
            String motherNameValue = motherNameEdit.getText().toString();
            String nomineeValue = nomineeNameEdit.getText().toString();
            String nominee1Value = nomineeAddress1Edit.getText().toString();
            String nominee2Value = nomineeAddress2Edit.getText().toString();
            String nominee3Value = nomineeAddress3Edit.getText().toString();
            String nominee4Value = nomineeAddress4Edit.getText().toString();

            if (nominee1Value == null) {
                nomineeAddress1Edit.setText("");
            } else {
                // Each box is refilled from the key validateNominee saved it under, so it shows an
                // empty string until that page has passed once.
                nomineeAddress1Edit.setText(preferences.getString("nomineeAddress1", ""));
            }
            if (nominee2Value == null) {
                nomineeAddress2Edit.setText("");
            } else {
                nomineeAddress2Edit.setText(preferences.getString("nomineeAddress2", ""));
            }
            if (nominee3Value == null) {
                nomineeAddress3Edit.setText("");
            } else {
                nomineeAddress3Edit.setText(preferences.getString("nomineeAddress3", ""));
            }
            if (nominee4Value == null) {
                nomineeAddress4Edit.setText("");
            } else {
                nomineeAddress4Edit.setText(preferences.getString("nomineeAddress4", ""));
            }
            if (enteredRelativeValue == null) {
                relativeNameEdit.setText("");
            } else {
                relativeNameEdit.setText(preferences.getString("enteredRelativeName", ""));
            }
            if (motherNameValue == null) {
                motherNameEdit.setText("");
            } else {
                motherNameEdit.setText(preferences.getString("motherName", ""));
            }
            if (nomineeValue == null) {
                nomineeNameEdit.setText("");
            } else {
                nomineeNameEdit.setText(preferences.getString("nomineeName", ""));
            }
            // "Mr." and "Mrs." sort after the placeholder, giving positions 1 and 2.
            relativePrefixMap = new TreeMap<String, String>() {{
                put(" Select Relative Prefix", "");
                put("Mr.", "01");
                put("Mrs.", "02");
            }};
            List<KeyValuePair> relativePrefixList = new ArrayList<>();
            for (Map.Entry<String, String> entry : relativePrefixMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                relativePrefixList.add(new KeyValuePair(key, value));
            }
            ArrayAdapter<KeyValuePair> relativePrefixAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, relativePrefixList);
            relativePrefixAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            relativePrefixSpinner.setAdapter(relativePrefixAdapter);
            int selectedPrefixIndex = relativePrefixList.indexOf(" Select Relative Prefix");
            relativePrefixSpinner.setSelection(getPositionOfValue(relativePrefixMap, String.valueOf(selectedPrefixIndex)));
            relativePrefixSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
                    selectedRelativePrefix = relativePrefixSpinner.getSelectedItem().toString();
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(pos == 0 ? R.color.gray : R.color.colorPrimary));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // Sorted order is placeholder, "Father", "Spouse"; the codes "F" and "S" are stored by
            // submitDetails through relativeMap.
            relativeMap = new TreeMap<String, String>() {{
                put(" Select Relative", "");
                put("Father", "F");
                put("Spouse", "S");
            }};
            List<KeyValuePair> relativeList = new ArrayList<>();
            for (Map.Entry<String, String> entry : relativeMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                relativeList.add(new KeyValuePair(key, value));
            }
            ArrayAdapter<KeyValuePair> relativeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, relativeList);
            relativeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            relCodeSpinner.setAdapter(relativeAdapter);
            int selectedRelativeIndex = relativeList.indexOf(" Select Relative");
            relCodeSpinner.setSelection(getPositionOfValue(relativeMap, String.valueOf(selectedRelativeIndex)));
            relCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
                    selectedRelative = relCodeSpinner.getSelectedItem().toString();
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(pos == 0 ? R.color.gray : R.color.colorPrimary));

                    // The prompt label follows the relative type. The label and box are made
                    // visible in every case, the placeholder included.
                    switch (relCodeSpinner.getSelectedItem().toString()) {
                        case "Spouse":
                            relativeNameTextView.setText(getResources().getString(R.string.enterspousename));
                            break;

                        case "Father":
                            relativeNameTextView.setText(getResources().getString(R.string.enterfathersname));
                            break;

                        default:
                            relativeNameTextView.setVisibility(View.VISIBLE);
                            relativeNameEdit.setVisibility(View.VISIBLE);
                            break;
                    }
                    relativeNameTextView.setVisibility(View.VISIBLE);
                    relativeNameEdit.setVisibility(View.VISIBLE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            // The date fields open pickers on click; the results are written back into these same
            // views.
            nomineeDobTextView.setOnClickListener(view -> onNomineeDobClick(view));
            guardianDobTextView.setOnClickListener(view -> onGuardianDobClick(view));
            // The placeholder label must stay identical to the one validateNominee compares
            // against. Sorted order after it is "Children", "Father", "Mother", "Sibling",
            // "Spouse".
            nomineeRelationshipMap = new TreeMap<String, String>() {{
                put(" Select Nominee Relationship with account holder", "");
                put("Father", "0");
                put("Mother", "1");
                put("Children", "2");
                put("Sibling", "3");
                put("Spouse", "4");
            }};
            List<KeyValuePair> nomineeRelationshipList = new ArrayList<>();
            for (Map.Entry<String, String> entry : nomineeRelationshipMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                nomineeRelationshipList.add(new KeyValuePair(key, value));
            }
            ArrayAdapter<KeyValuePair> nomineeRelationshipAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, nomineeRelationshipList);
            nomineeRelationshipAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            relationshipSpinner.setAdapter(nomineeRelationshipAdapter);
            int selectedRelationshipIndex = nomineeRelationshipList.indexOf(" Select Nominee Relationship with account holder");
            relationshipSpinner.setSelection(getPositionOfValue(nomineeRelationshipMap, String.valueOf(selectedRelationshipIndex)));
            relationshipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
                    selectedNomineeRelationship = relationshipSpinner.getSelectedItem().toString();
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(pos == 0 ? R.color.gray : R.color.colorPrimary));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }

        private void loadServices() {
            mobileBankingCheckBox.setOnClickListener(view -> onMobileBankingChecked(view));
            internetBankingCheckBox.setOnClickListener(view -> onInternetBankingChecked(view));
            smsCheckBox.setOnClickListener(view -> onSmsChecked(view));
            debitCardCheckBox.setOnClickListener(view -> onDebitCardChecked(view));
            chequeBookCheckBox.setOnClickListener(view -> onChequeBookChecked(view));
            // Records the cheque-book state that the flow defaults above just set, since no click
            // has happened yet to record it.
            if (chequeBookCheckBox.isChecked()) {
                editor.putBoolean("chequeBookCheckBox", true);
            } else {
                editor.putBoolean("chequeBookCheckBox", false);
            }
            editor.apply();
        }

        /**
         * Each service handler mirrors its checkbox into a boolean preference and applies it at
         * once.
         */
        private void onMobileBankingChecked(View v) {
            if (mobileBankingCheckBox.isChecked()) {
                editor.putBoolean("mobileBankingCheckBox", true);
            } else {
                editor.putBoolean("mobileBankingCheckBox", false);
            }
            editor.apply();
        }

        private void onInternetBankingChecked(View v) {
            if (internetBankingCheckBox.isChecked()) {
                // Ticking internet banking shows an informational dialog first; unticking shows
                // nothing.
                showMessageDialog(getResources().getString(R.string.inBankingMessage));
                editor.putBoolean("internetBankingCheckBox", true);
            } else {
                editor.putBoolean("internetBankingCheckBox", false);
            }
            editor.apply();
        }

        private void onSmsChecked(View v) {
            if (smsCheckBox.isChecked()) {
                editor.putBoolean("smsCheckBox", true);
            } else {
                editor.putBoolean("smsCheckBox", false);
            }
            editor.apply();
        }

        private void onDebitCardChecked(View v) {
            if (debitCardCheckBox.isChecked()) {
                editor.putBoolean("debitCardCheckBox", true);
            } else {
                editor.putBoolean("debitCardCheckBox", false);
            }
            editor.apply();
        }

        private void onChequeBookChecked(View v) {
            if (chequeBookCheckBox.isChecked()) {
                editor.putBoolean("chequeBookCheckBox", true);
            } else {
                editor.putBoolean("chequeBookCheckBox", false);
            }
            editor.apply();
        }

        /**
         * Returning false lets the ScrollView keep handling the touch; clearing focus takes the
         * caret out of the text boxes while scrolling.
         */
        private boolean onContactFieldsTouch(View view, MotionEvent motionEvent) {
            emailEdit.clearFocus();
            monthlyIncomeEdit.clearFocus();
            netWorthEdit.clearFocus();
            return false;
        }

        private boolean onAddressFieldsTouch(View view, MotionEvent motionEvent) {
            corressDoorFlatEdit.clearFocus();
            corressPostCodeEdit.clearFocus();
            corressLocalityVillageEdit.clearFocus();
            corressMandalDistrictEdit.clearFocus();
            return false;
        }

        /**
         * Same work as onAddressFieldsTouch; it is attached when the same-address box is unticked.
         */
        private boolean onSameAddressFieldsTouch(View view, MotionEvent motionEvent) {
            corressDoorFlatEdit.clearFocus();
            corressPostCodeEdit.clearFocus();
            corressLocalityVillageEdit.clearFocus();
            corressMandalDistrictEdit.clearFocus();
            return false;
        }

        @SuppressLint("ClickableViewAccessibility")
        private void onSameAddressToggle(View view) {
            // Ticked: copy the permanent values, lock the boxes in grey and clear old errors, so
            // validateCorressAddress checks the copied text.
            if (sameAddressCheckBox.isChecked()) {
                corressDoorFlatEdit.setEnabled(false);
                corressDoorFlatEdit.setTextColor(getResources().getColor(R.color.gray));
                corressDoorFlatEdit.setText(doorFlatTextView.getText().toString());
                corressDoorFlatEdit.setError(null);
                corressPostCodeEdit.setEnabled(false);
                corressPostCodeEdit.setTextColor(getResources().getColor(R.color.gray));
                corressPostCodeEdit.setText(postCodeTextView.getText().toString());
                corressPostCodeEdit.setError(null);
                corressLocalityVillageEdit.setEnabled(false);
                corressLocalityVillageEdit.setTextColor(getResources().getColor(R.color.gray));
                corressLocalityVillageEdit.setText(localityVillageTextView.getText().toString());
                corressLocalityVillageEdit.setError(null);
                corressMandalDistrictEdit.setEnabled(false);
                corressMandalDistrictEdit.setTextColor(getResources().getColor(R.color.gray));
                corressMandalDistrictEdit.setText(mandalDistrictTextView.getText().toString());
                corressMandalDistrictEdit.setError(null);
                corressStateSpinner.setEnabled(false);
                corressCityTownSpinner.setEnabled(false);
                corressCountryTextView.setEnabled(false);
                corressCountryTextView.setText(countryTextView.getText().toString());
                // Mirrors the permanent state and city by position. The correspondence-state
                // listener then rebuilds the city list and, with the box ticked, selects
                // selectedCityIndex again, so the city ends on the same position after the
                // rebuild.
                corressStateSpinner.setSelection(selectedStateIndex);
                corressCityTownSpinner.setSelection(selectedCityIndex);
                corressCityTownTextView.setText(cityTownTextView.getText().toString());
            } else {
                // Unticked: empty and unlock the boxes and reset both spinners to their
                // placeholders. The city spinner is not unlocked here; the correspondence-state
                // listener enables it once a state above position 0 is chosen.
                corressDoorFlatEdit.setEnabled(true);
                corressDoorFlatEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
                corressDoorFlatEdit.setText("");
                corressDoorFlatEdit.requestFocus();
                corressLocalityVillageEdit.setEnabled(true);
                corressLocalityVillageEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
                corressLocalityVillageEdit.setText("");
                corressMandalDistrictEdit.setEnabled(true);
                corressMandalDistrictEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
                corressMandalDistrictEdit.setText("");
                corressStateSpinner.setEnabled(true);
                corressPostCodeEdit.setEnabled(true);
                corressPostCodeEdit.setTextColor(getResources().getColor(R.color.colorPrimary));
                corressPostCodeEdit.setText("");
                corressStateSpinner.setVisibility(View.VISIBLE);
                corressCityTownSpinner.setVisibility(View.VISIBLE);
                corressAddressScroll.setOnTouchListener((view5, motionEvent) -> onSameAddressFieldsTouch(view5, motionEvent));
                corressStateSpinner.setSelection(0);
                corressCityTownSpinner.setSelection(0);
            }
            // The country is copied and kept locked in both cases.
            corressCountryTextView.setEnabled(false);
            corressCountryTextView.setText(countryTextView.getText().toString());
        }

        private boolean onNomineeFieldsTouch(View view, MotionEvent motionEvent) {
            relativeNameTextView.clearFocus();
            nomineeDobTextView.clearFocus();
            guardianDobTextView.clearFocus();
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

        /**
         * Opens a date picker that starts at today and allows no future dates; onNomineeDateSet
         * receives the picked date.
         */
        private void onNomineeDobClick(View view) {
            final Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT,
                    (datePicker, year1, month1, dayOfMonth) -> onNomineeDateSet(month, day, datePicker, year1, month1, dayOfMonth), year, month, day);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

        private void onGuardianDobClick(View view) {
            final Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT,
                    (datePicker, year1, month1, dayOfMonth) -> onGuardianDateSet(month, day, datePicker, year1, month1, dayOfMonth), year, month, day);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

        private void onNomineeDateSet(int month, int date, DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based as DatePicker reports it, hence the +1 when the text is
            // built. The 18-year line keeps the current time of day while the nominee date is at
            // midnight, so a nominee turning 18 today is not "before" the line and counts as an
            // adult.
            nomineeDobCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
            minDobCalendar = new GregorianCalendar();
            minDobCalendar.add(Calendar.YEAR, -18);
            if (minDobCalendar.before(nomineeDobCalendar)) {
                // Example: day 5 with month index 2 gives "05-03-" followed by the year. Parsing
                // and formatting again with the same pattern returns the same text.
                String nomineeDob = padTwoDigits(dayOfMonth) + "-" + padTwoDigits(monthOfYear + 1) + "-" + year;

                DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date date1 = inputFormat.parse(nomineeDob);
                    nomineeDobTextView.setText(inputFormat.format(date1));
                    nomineeDobTextView.setError(null);
                    // The nominee's age in whole years is saved as "nomineeAge" in both branches.
                    nomineeAge = Integer.toString(getAgeInYears(
                            nomineeDobCalendar.getTimeInMillis()));
                    editor.putString("nomineeAge", nomineeAge);
                    editor.apply();
                } catch (Exception e) {

                }
                guardianDetailsLayout.setVisibility(View.VISIBLE);
            } else {
                // The guardian block is hidden for an adult nominee, but its boxes keep any text
                // already entered.
                guardianDetailsLayout.setVisibility(View.GONE);
                String nomineeDob = padTwoDigits(dayOfMonth) + "-" + padTwoDigits(monthOfYear + 1) + "-" + year;

                DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date date1 = inputFormat.parse(nomineeDob);
                    nomineeDobTextView.setText(inputFormat.format(date1));
                    nomineeDobTextView.setError(null);
                    nomineeAge = Integer.toString(getAgeInYears(
                            nomineeDobCalendar.getTimeInMillis()));
                    editor.putString("nomineeAge", nomineeAge);
                    editor.apply();
                } catch (Exception e) {

                }
            }
        }

        private void onGuardianDateSet(int month, int date, DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
            Calendar minAge = new GregorianCalendar();
            minAge.add(Calendar.YEAR, -18);
            // A guardian born after the 18-year line is refused with a toast, and the field keeps
            // its previous content.
            if (minAge.before(calendar)) {
                ToastHelper.makeToast(getActivity(), getResources().getString(R.string.guardiandobcannotbelessthan18), Toast.LENGTH_LONG,
                        true).show();
                guardianDobTextView.requestFocus();
            } else {
                String guardianDob = padTwoDigits(dayOfMonth) + "-" + padTwoDigits(monthOfYear + 1) + "-" + year;

                DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date date1 = inputFormat.parse(guardianDob);
                    guardianDobTextView.setText(inputFormat.format(date1));
                    guardianDobTextView.setError(null);
                    // The formatted date is replaced straight away by the age in years, so the
                    // field ends up showing a number such as "34". validateNominee only checks
                    // that it is not empty.
                    guardianDobTextView.setText(Integer.toString(getAgeInYears(
                            calendar.getTimeInMillis())));
                } catch (Exception e) {

                }
            }
        }

        /**
         * Finds the first key, in sorted order, whose code equals searchValue and returns that
         * key's index in the key list. That index matches the spinner position because the spinner
         * lists keys in the same order. Example with titleMap: "01" maps back to "Mr.", index 2. A
         * code that no entry carries gives -1.
         */
        public int getPositionOfValue(TreeMap<String, String> treeMap, String searchValue) {
            return new ArrayList<>(treeMap.keySet()).indexOf(findKeyByValue(treeMap, searchValue));
        }

        /**
         * After each edit, the text without spaces is tested against STRING_PATTERN. A non-empty
         * value that does not match raises a toast on every change while it stays, and the text
         * itself is left as it is.
         */
        public void addEnglishOnlyWatcher(EditText editText) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String str = editText.getText().toString().replace(" ", "");
                    if (!str.isEmpty() && !str.matches(STRING_PATTERN)) {
                        ToastHelper.makeToast(getActivity(), "Please enter text in english language only!",
                                Toast.LENGTH_LONG, true).show();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }

        /**
         * Scans the keys in order and returns the first key whose value equals the argument, or
         * null when none does. The get().equals call needs non-null values, which holds for every
         * map built in this file.
         */
        public Object findKeyByValue(Map myMap, Object value) {
            for (Object o : myMap.keySet()) {
                if (myMap.get(o).equals(value)) {
                    return o;
                }
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added; that view is also the page key, so the
            // object can be cast straight back to a View.
            container.removeView((View) object);
        }

        /**
         * Pads single digits for the dd-MM-yyyy text: 7 gives "07", and 11 stays "11".
         */
        public String padTwoDigits(int value) {
            if (value < 10) {
                return "0" + Integer.toString(value);
            }
            return Integer.toString(value);
        }

        // keeps the input up to the first character that is neither a letter nor a space
        public void addLetterOnlyFilter(EditText editText1) {
            // An InputFilter that returns null keeps the inserted text as typed, while a returned
            // string replaces it. Pasting "Anil3Kumar" therefore inserts only "Anil", and typing
            // one digit inserts nothing. setFilters also replaces any filters the box already had.
            editText1.setFilters(new InputFilter[]{
                    (source, start, end, dest, dstart, dend) -> {
                        StringBuilder builder1 = new StringBuilder();
                        for (int i = start; i < end; i++) {
                            // Character.isLetter accepts letters of any script, and isSpaceChar
                            // accepts any Unicode space separator.
                            if (!Character.isLetter(source.charAt(i)) && !Character.isSpaceChar(source.charAt(i))) {
                                return builder1.toString();
                            }
                            builder1.append(source.charAt(i));
                        }
                        return null;
                    }
            });
        }

        @Override
        public int getCount() {
            // Seven pages, one for each entry in layoutIds.
            return layoutIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is enough to
            // match them.
            return view == object;
        }

        /**
         * Whole years between the given instant and now: the year difference, minus one when this
         * year's birthday has not come yet. Example: born on day 20 of month 8, checked on day 10
         * of month 8 fourteen years later, gives 14 − 1 = 13.
         */
        private int getAgeInYears(long timeMillisFrom) {
            Calendar calendarFrom = Calendar.getInstance();
            calendarFrom.setTimeInMillis(timeMillisFrom);
            Calendar todayCal = Calendar.getInstance();
            int age = todayCal.get(Calendar.YEAR) - calendarFrom.get(Calendar.YEAR);
            if (todayCal.get(Calendar.MONTH) < calendarFrom.get(Calendar.MONTH)
                    || (todayCal.get(Calendar.MONTH) == calendarFrom.get(Calendar.MONTH)
                    && todayCal.get(Calendar.DAY_OF_MONTH) < calendarFrom.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return age;
        }
    }
}
