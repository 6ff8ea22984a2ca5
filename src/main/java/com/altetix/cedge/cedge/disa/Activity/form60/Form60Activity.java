/*
 * Collects Form 60 details, validates them in a fixed field order and posts them encrypted,
 * returning the form number the server issues to the activity that started this one. initViews
 * pre-fills the mobile number from shared preferences and locks it. It wires the date-of-birth
 * label to a date picker limited to today and to ages of at least 18, and it sends the submit
 * button through validateAndSubmit. Only when every check passes does submitForm encrypt the
 * fields into a single data value and call ApiService.postForm60. On a status_code of "1" it
 * finishes with result code 1 and the id in the "form60id" extra.
 */
package com.altetix.cedge.cedge.disa.Activity.form60;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cscb.cscb.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityHelper;
import retrofit2.Call;
import com.google.android.play.core.splitcompat.SplitCompat;
import unnamed.ApiCallback;
import retrofit2.Response;
import unnamed.ApiService;
import unnamed.CryptoUtil;
import unnamed.LocaleHelper;
import unnamed.ToastHelper;

public class Form60Activity extends androidx.appcompat.app.AppCompatActivity {



    SharedPreferences preferences;

    private EditText firstName, middleName,lastName,fatherName,flatNo,premisesName,streetName,
                    localityName,districtName,pincode,telephoneNo,mobileNo;

    private TextView dobText;

    private Button submitButton;

    SharedPreferences.Editor preferencesEditor;

    ActivityHelper helper;

    ScrollView scrollView;


    ImageView bankLogo;
    private TextView bankName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form60);

        // SOFT_INPUT_ADJUST_PAN pans the window to keep the focused field above the keyboard
        // instead of resizing the layout.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        initViews();
    }


    @SuppressLint({"ClickableViewAccessibility", "UseCompatLoadingForDrawables"})
    private void initViews() {

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        helper = new ActivityHelper(this);

        firstName = (EditText) findViewById(R.id.edit_form60_firstName);
        middleName = (EditText) findViewById(R.id.edit_form60_middleNAme);
        lastName = (EditText) findViewById(R.id.edit_form60_lastName);
        dobText = (TextView) findViewById(R.id.tv_form60_DOB);

        fatherName = (EditText) findViewById(R.id.edit_form60_fatherName);
        flatNo = (EditText) findViewById(R.id.edit_form60_flatNoFloorNo);
        premisesName = (EditText) findViewById(R.id.edit_form60_nameOfPremises);
        streetName = (EditText) findViewById(R.id.edit_form60_roadStreetLane);
        localityName = (EditText) findViewById(R.id.edit_form60_areaLocality);
        districtName = (EditText) findViewById(R.id.edit_form60_townDistrictState);
        pincode = (EditText) findViewById(R.id.edit_form60_Pincode);
        telephoneNo = (EditText) findViewById(R.id.edit_form60_telephoneNo);
        mobileNo = (EditText) findViewById(R.id.edit_form60_mobileno);


        scrollView = (ScrollView) findViewById(R.id.scrollView_form60);

        submitButton = (Button) findViewById(R.id.btn_form60_Submit);

        /** CUSTOM APP BAR */
        View appBar = findViewById(R.id.app_bar);

        bankLogo = (ImageView) appBar.findViewById(R.id.imgView_customAppBar_bankLogo);
        bankName = (TextView) appBar.findViewById(R.id.tv_customAppBar_bankName);

        bankName.setText(com.karumi.dexter.R.string.app_name);
        bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.cedgelogo));


        // The field is pre-filled from "mobile_no" and disabled, so the exactly-10-characters rule
        // in validateAndSubmit applies to the stored value, which cannot be changed on this
        // screen.
        mobileNo.setText(preferences.getString("mobile_no", ""));
        mobileNo.setEnabled(false);

        // clearAllFocus returns false, so the touch is not consumed and the scroll view still
        // scrolls.
        scrollView.setOnTouchListener((v, event) -> clearAllFocus(v, event));

        submitButton.setOnClickListener(v -> validateAndSubmit(v));

        dobText.setOnClickListener(v -> showDatePicker(v));

    }


    /**
     * Shared with showDatePicker; it either rejects the chosen date with a toast or writes it to
     * dobText as dd-MM-yyyy.
     */
    DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                // when dialog box is closed, below method will be called.
                public void onDateSet(DatePicker view, int selectedYear,  int selectedMonth, int selectedDay) {
                    GregorianCalendar gc = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);

                    Calendar c = new GregorianCalendar();
                    // c is the current moment moved back 18 years, keeping the time of day, while
                    // gc is midnight of the chosen day. A birth date after c means under 18. An
                    // 18th birthday falling today puts gc at midnight and c later that day, so
                    // c.before(gc) is false and the date is accepted.
                    c.add(Calendar.YEAR, -18);

                    if (c.before(gc))  {

                        ToastHelper.makeToast(Form60Activity.this,
                                getResources().getString(R.string.dateofbirtherror), Toast.LENGTH_LONG, true).show();

                        // dobText keeps its previous text on rejection, so an earlier accepted
                        // date stays in place.
                        dobText.requestFocus();

                    } else {

                        // selectedMonth is zero-based, hence the +1: the fifth day of the first
                        // month of year Y becomes "05-01-Y".
                        String date = padTwoDigits(selectedDay)+"-"+padTwoDigits(selectedMonth+1)+"-"+selectedYear;

                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

                        try {

                            // Parsing and formatting again with the same pattern yields dd-MM-yyyy
                            // text. A parse failure is swallowed, and the label keeps its previous
                            // text.
                            Date inputDate = df.parse(date);

                            dobText.setText(df.format(inputDate));
                            dobText.setError(null);

                        } catch (Exception e) { }
                    }
                }
            };



    private void showDatePicker(View view) {

        // Create an instance
        // of Calendar
        final Calendar cal = Calendar.getInstance();

        int currentDay = cal.get(Calendar.DAY_OF_MONTH);
        int currentMonth = cal.get(Calendar.MONTH);
        int currentYear = cal.get(Calendar.YEAR);

        // The picker opens on today's date with the holo light theme and delivers the choice to
        // dateSetListener.
        DatePickerDialog datePicker = new DatePickerDialog(
                this, AlertDialog.THEME_HOLO_LIGHT, dateSetListener, currentYear, currentMonth, currentDay);

        // Set the datePicker to the
        // current date of the device
        datePicker.getDatePicker()
                .setMaxDate(System.currentTimeMillis());

        // then present the dialog
        datePicker.show();
    }


    // Padding the date is single digit
    public String padTwoDigits(int num) {
        // Adds a leading zero below 10: 7 gives "07", while 12 gives "12".
        if (num < 10) {
            return "0" + num;
        } else {
            return Integer.toString(num);
        }
    }



    /**
     * Checks run in a fixed order and stop at the first failure, which gets an error marker and
     * focus; only a fully valid form reaches submitForm. Text fields need at least one character,
     * mobileNo exactly 10 and pincode exactly 6. telephoneNo is never checked, so it is sent even
     * when empty.
     */
    private void validateAndSubmit(View view) {

        if (firstName.length() > 0) {
            if (middleName.length() > 0) {
                if (lastName.length() > 0) {
                    // dobText only gets text from dateSetListener after its age check, so a
                    // non-empty label already holds a date at least 18 years back.
                    if (dobText.length() > 0) {
                        if (fatherName.length() > 0) {
                            if (mobileNo.length() == 10) {
                                if (flatNo.length() > 0) {
                                    if (premisesName.length() > 0) {
                                        if (streetName.length() > 0) {
                                            if (localityName.length() > 0) {
                                                if (districtName.length() > 0) {
                                                    if (pincode.length() == 6) {

                                                        submitForm();

                                                    } else {
                                                        pincode.setError(getString(R.string.invalidinput));
                                                        pincode.requestFocus();
                                                    }
                                                } else {
                                                    districtName.setError(getString(R.string.invalidinput));
                                                    districtName.requestFocus();
                                                }
                                            } else {
                                                localityName.setError(getString(R.string.invalidinput));
                                                localityName.requestFocus();
                                            }
                                        } else {
                                            streetName.setError(getString(R.string.invalidinput));
                                            streetName.requestFocus();
                                        }
                                    } else {
                                        premisesName.setError(getString(R.string.invalidinput));
                                        premisesName.requestFocus();
                                    }
                                } else {
                                    flatNo.setError(getString(R.string.invalidinput));
                                    flatNo.requestFocus();
                                }
                            } else{
                                mobileNo.setError(getString(R.string.invalidinput));
                                mobileNo.requestFocus();
                            }
                        } else {
                            fatherName.setError(getString(R.string.invalidinput));
                            fatherName.requestFocus();
                        }
                    } else {

                        // A missing birth date gets a toast as well as the error marker, unlike
                        // the other fields, which get only the marker.
                        ToastHelper.makeToast(this, getResources().getString(R.string.dateofbirtherror), Toast.LENGTH_LONG, true).show();

                        dobText.setError(getString(R.string.invalidinput));
                        dobText.requestFocus();
                    }
                } else {
                    lastName.setError(getString(R.string.invalidinput));
                    lastName.requestFocus();
                }
            } else {
                middleName.setError(getString(R.string.invalidinput));
                middleName.requestFocus();
            }
        } else {
            firstName.setError(getString(R.string.invalidinput));
            firstName.requestFocus();
        }

    }


    /**
     * Runs on every touch of the scroll view and drops focus from the form fields, so a touch on
     * the form leaves none of them focused.
     */
    private boolean clearAllFocus(View view, MotionEvent motionEvent) {

        firstName.clearFocus();
        middleName.clearFocus();
        lastName.clearFocus();
        dobText.clearFocus();
        fatherName.clearFocus();
        telephoneNo.clearFocus();
        mobileNo.clearFocus();
        flatNo.clearFocus();
        premisesName.clearFocus();
        streetName.clearFocus();
        localityName.clearFocus();
        localityName.clearFocus();
        districtName.clearFocus();
        pincode.clearFocus();

        return false;
    }


    /**
     * The loading dialog is dismissed in both onResponse and onFailure, so it closes on every
     * outcome the callback reports.
     */
    private void submitForm() {

        // Loading dialog shown while the request runs
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A cancelable dialog lets the user dismiss the spinner with Back or an outside tap while
        // the request keeps running.
        builder.setCancelable(true);
        builder.setView(R.layout.layout_loading_dialog);
        AlertDialog loadingDialog = builder.create();
        Window window = loadingDialog.getWindow();
        // requireNonNull throws at once if the dialog has no window, before the background is set
        // on it.
        Objects.requireNonNull(window);
        // ColorDrawable(0) is fully transparent, so only the loading layout shows, without the
        // default dialog background.
        window.setBackgroundDrawable(new ColorDrawable(0));
        loadingDialog.show();

        ApiService apiService = new ApiService();

        // The mobile argument comes from preferences and is null when the key is absent, while the
        // encrypted body carries the text shown in mobileNo.
        String mobile = preferences.getString("mobile_no", null);

        Map<String, String> inputParameters = new HashMap<>();

        // Keys are sent exactly as written, including "streert_name", so changing any key changes
        // the request body.
        inputParameters.put("first_name", firstName.getText().toString());
        inputParameters.put("middle_name", middleName.getText().toString());
        inputParameters.put("last_name", lastName.getText().toString());
        inputParameters.put("dob", dobText.getText().toString());
        inputParameters.put("father_name", fatherName.getText().toString());
        inputParameters.put("flat_no", flatNo.getText().toString());
        inputParameters.put("premise_name", premisesName.getText().toString());
        inputParameters.put("streert_name", streetName.getText().toString());
        inputParameters.put("locality", localityName.getText().toString());
        inputParameters.put("district", districtName.getText().toString());
        inputParameters.put("post_code", pincode.getText().toString());
        inputParameters.put("tel_no", telephoneNo.getText().toString());
        inputParameters.put("mobile_no", mobileNo.getText().toString());

        Map<String, String> inputData = new HashMap<>();

        // All fields travel as one string under "data", produced by CryptoUtil.encrypt from the
        // whole map.
        inputData.put("data", CryptoUtil.encrypt(inputParameters));

        apiService.postForm60(inputData, mobile).enqueue(new ApiCallback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loadingDialog.dismiss();

                int code = response.code();

                // Only HTTP 200 reaches the body parsing; 401 opens SSS, and every other code
                // shows the general error toast.
                if (code != 200) {

                    if (code != 401) {

                        ToastHelper.makeToast(Form60Activity.this,
                                getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG, true).show();

                    } else {

                        preferencesEditor.apply();

                        Intent openLogIn = new Intent(Form60Activity.this, SSS.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing SSS
                        // instance in the task, if there is one, so that instance comes to the
                        // front.
                        openLogIn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(openLogIn);
                    }
                } else {

                    String responseBody = response.body();

                    try {

                        // The body is JSON whose "data" string is decrypted and parsed again as
                        // JSON; a missing key or malformed JSON in these steps lands in the
                        // JSONException handler.
                        String data = new JSONObject(responseBody).getString("data");

                        String decryptedData = CryptoUtil.decrypt(data);

                        JSONObject responseObject = new JSONObject(decryptedData);

                        // A status_code of "1", compared ignoring case, marks success; any other
                        // value shows the server's "message" text instead.
                        if (responseObject.getString("status_code").equalsIgnoreCase("1")) {

                            String formNo = responseObject.getString("form60_id");

                            Intent returnIntent = new Intent();

                            returnIntent.putExtra("form60id",formNo);

                            // Result code 1 is the success signal for the caller, which can read
                            // the id from the "form60id" extra; finishing delivers the result.
                            Form60Activity.this.setResult(1, returnIntent);

                            Form60Activity.this.finish();


                        } else {
                            ToastHelper.makeToast(Form60Activity.this,
                                    responseObject.getString("message"), Toast.LENGTH_LONG, true).show();
                        }


                    } catch (JSONException e) {
                        ToastHelper.makeToast(Form60Activity.this,
                                getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG, true).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Network or conversion failures end here, with the dialog closed and the general
                // error toast shown.
                loadingDialog.dismiss();
                ToastHelper.makeToast(Form60Activity.this,
                        getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG, true).show();
            }
        });
    }




    @Override
    protected void attachBaseContext(Context newBase) {
        // The LocaleHelper context replaces newBase before super runs, and SplitCompat then
        // exposes split-module code and resources to this activity.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));

        SplitCompat.installActivity(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The caller sees RESULT_CANCELED and no form60id extra, as opposed to the result code 1
        // sent after a successful submission.
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }



}
