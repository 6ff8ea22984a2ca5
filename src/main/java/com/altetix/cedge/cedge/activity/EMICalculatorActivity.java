/*
 * Loan EMI calculator screen that switches between an input form and a results panel inside one
 * activity. onCreate themes the header, loads the bank logo and name from decrypted preferences,
 * and fills the year and month spinners with one placeholder each. It also routes back, home and
 * calculate clicks to onClick. calculate validates the three inputs and computes the monthly
 * installment with computeEmi. It then derives the totals, fills the result views and switches
 * panels. The header text doubles as the flag for which panel is visible: showCalculatorResult and
 * showInputForm set it, and onClick and calculate test it.
 */
package com.altetix.cedge.cedge.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.altetix.cedge.cedge.autologout1.BA;
import com.altetix.cscb.cscb.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.BankLogoHelper;
import unnamed.InputValidator;
import unnamed.NetworkChecker;
import unnamed.DialogHelper;
import unnamed.CryptoHelper;
import unnamed.AppPreferences;
import unnamed.UiHelper;

public class EMICalculatorActivity extends BA implements View.OnClickListener {
    TextView headerText, emiValueText, loanAmountText, tenureText, totalInterestText, totalPayableText;
    private UiHelper prefsHelper;
    private Context context;
    CountDownTimer timer = null;
    private EditText principalEdit, rateEdit, periodEdit;
    Button calculateButton;
    private String bankCode, themeColor;
    LinearLayout resultLayout;
    RelativeLayout mainLayout;
    private AlertDialog alertDialog;
    private CoordinatorLayout coordinatorLayout;
    private NetworkChecker networkHelper;
    String selectedYear, selectedMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emicalculator);
        context = this;
        prefsHelper = new UiHelper();
        BankLogoHelper imageHelper = new BankLogoHelper();
        networkHelper = new NetworkChecker();
        mainLayout = findViewById(R.id.rl_main);
        // The screen opens on the input form with results hidden, which matches showInputForm
        // except that the header is set separately below.
        mainLayout.setVisibility(View.VISIBLE);
        resultLayout = findViewById(R.id.ll_calculator_value);
        resultLayout.setVisibility(View.GONE);

        String secondaryColor = AppPreferences.getSecondaryColor(context);
        themeColor = AppPreferences.getHeaderlight(context);

        calculateButton = findViewById(R.id.btn_calculate);
        headerText = findViewById(R.id.text_header);
        RelativeLayout headerLayout = findViewById(R.id.rlay_header);
        RelativeLayout backButton = findViewById(R.id.img_back);
        RelativeLayout homeButton = findViewById(R.id.img_home);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        ImageView logoImage = findViewById(R.id.img_logo);
        ImageView cimgLogo = findViewById(R.id.cimg_logo);
        TextView bankNameText = findViewById(R.id.text_bankname);
        rateEdit = findViewById(R.id.edit_roi);
        principalEdit = findViewById(R.id.edit_principal);
        periodEdit = findViewById(R.id.edit_period);
        Spinner spinnerYear = findViewById(R.id.spin_year);
        Spinner spinnerMonth = findViewById(R.id.spin_month);
        // Color.parseColor throws for an invalid theme color, and this happens before any try in
        // onCreate.
        bankNameText.setTextColor(Color.parseColor(themeColor));
        headerText.setText(getString(R.string.emi_calculator));
        emiValueText = findViewById(R.id.txt_emi_value);
        loanAmountText = findViewById(R.id.txt_loanamount_value);
        tenureText = findViewById(R.id.txt_loan_tenure);
        totalInterestText = findViewById(R.id.txt_total_interest);
        totalPayableText = findViewById(R.id.txt_total_amount_payable);

        prefsHelper.setStatusBarColor(context, secondaryColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        prefsHelper.setButtonColor(calculateButton, themeColor);

        backButton.setOnClickListener(this);
        calculateButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

        CryptoHelper cryptoHelper = new CryptoHelper();
        // Any exception in this block skips the remaining steps. A failed bank-id decrypt or logo
        // load therefore also leaves the bank name blank.
        try {
            bankCode = cryptoHelper.decrypt(AppPreferences.getBankId(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            imageHelper.loadBankLogo(bankCode, logoImage, context, cimgLogo);
            String bankNameResponse = cryptoHelper.decrypt(AppPreferences.getAppBankname(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            prefsHelper.styleTextView(context, bankNameText);
            bankNameText.setText(bankNameResponse);
        } catch (Exception e) {
        }
        List<String> list = new ArrayList<>();
        list.add("Select Year");
        // With a single placeholder entry the list comes back unchanged, so each spinner offers
        // only "Select Year" or "Select Month".
        ArrayList<String> yearList = removeDuplicates(list);
        spinnerYear.setAdapter(new ArrayAdapter(context, R.layout.layout_spinner, R.id.txt, yearList));

        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                selectedYear = parent.getItemAtPosition(position).toString();
                Toast.makeText(context, selectedYear, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayList<String> stringList = new ArrayList<>();
        stringList.add("Select Month");
        ArrayList<String> monthList = removeDuplicates(stringList);
        spinnerMonth.setAdapter(new ArrayAdapter(context, R.layout.layout_spinner, R.id.txt, monthList));

        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                selectedMonth = parent.getItemAtPosition(position).toString();
                Toast.makeText(context, selectedMonth, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // This replaces the secondary color set earlier, so the status bar ends up in the theme
        // color.
        prefsHelper.setStatusBarColor(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_back:
            case R.id.btn_otpcancel:
            case R.id.img_home:
                // The header equals the calculator string only while the results panel is shown.
                // Back, home or cancel there return to the form; from the form they cancel any
                // running timer and finish the activity.
                if (headerText.getText().toString().equalsIgnoreCase(getString(R.string.calculator))) {
                    showInputForm();
                } else {
                    if (timer != null) {
                        timer.cancel();
                    }
                    finish();
                }
                break;
            case R.id.btn_calculate:
                calculate();
                break;
        }
    }

    private void calculate() {
        // The calculation runs only when getConnectionStatus returns 0; any other value shows the
        // connection alert instead.
        if (networkHelper.getConnectionStatus(context) == 0) {
            // The validators run in the order amount, tenure, rate, and the first one that fails
            // ends the calculation.
            if (!InputValidator.validateAmountNonZero(principalEdit, context, coordinatorLayout)) {
                return;
            } else if (!InputValidator.validateTenureView(periodEdit, context, coordinatorLayout)) {
                return;
            } else if (!InputValidator.validateInterestRate(rateEdit, context, coordinatorLayout)) {
                return;
            }

            try {
                String pString = principalEdit.getText().toString();
                String rString = rateEdit.getText().toString();
                String tenure = periodEdit.getText().toString();
                // Accepts digits with at most one decimal part: "12" and "8.5", but not "1.2.3".
                // Tenure accepts whole numbers only.
                Pattern pattern = Pattern.compile("^\\d+(\\.\\d+)?$");
                Pattern wholePattern = Pattern.compile("^\\d+$");
                // The patterns admit only digits and one dot. parseDouble therefore never sees
                // signs, exponents or words such as "NaN".
                if (!pattern.matcher(pString).matches()) {
                    Snackbar.make(coordinatorLayout, getString(R.string.invalidInput), Snackbar.LENGTH_LONG).show();
                    return;
                } else if (!pattern.matcher(rString).matches()) {
                    Snackbar.make(coordinatorLayout, getString(R.string.invalidInput), Snackbar.LENGTH_LONG).show();
                    return;
                } else if (!wholePattern.matcher(tenure).matches()) {
                    Snackbar.make(coordinatorLayout, getString(R.string.invalidInput), Snackbar.LENGTH_LONG).show();
                    return;
                }
                Double principal = Double.parseDouble(pString);
                Double roi = Double.parseDouble(rString);
                // Tenure must be a whole number of months. "12.5" is rejected by the pattern above.
                Integer period = Integer.parseInt(tenure);
                // Example: principal 100000, rate 12, period 12 gives an EMI of about 8884.88, a
                // total payable of about 106618.55 and interest of about 6618.55.
                Double emi = computeEmi(principal, roi, period);
                // Totals use the unrounded EMI, and rounding happens only for display. So the
                // total shows 106619, not 8885 × 12 = 106620.
                Double totalAmountPayable = emi * period;
                Double interestPayable = totalAmountPayable - principal;
                // DecimalFormat uses only the last grouping interval, so digits are grouped in
                // threes and no fraction is kept. For example, 106619 prints as "106,619".
                NumberFormat decimalFormat = new DecimalFormat("#,##,##,##,###");
                long emiValue = Math.round(emi);
                long principalValue = Math.round(principal);
                long interstPayableValue = Math.round(interestPayable);
                long amountPayableValue = Math.round(totalAmountPayable);

                emiValueText.setText(getString(R.string.rs) + " " + decimalFormat.format(emiValue));
                totalInterestText.setText(getString(R.string.rs) + " " + decimalFormat.format(interstPayableValue));
                loanAmountText.setText(getString(R.string.rs) + " " + decimalFormat.format(principalValue));
                totalPayableText.setText(getString(R.string.rs) + " " + decimalFormat.format(amountPayableValue));
                tenureText.setText(tenure);
                // After a calculation from the form, the header still holds the emi_calculator
                // string, so the results panel is shown.
                if (headerText.getText().toString().equalsIgnoreCase(getString(R.string.calculator))) {
                    showInputForm();
                } else {
                    showCalculatorResult();
                }

            } catch (Exception e) {
                String error = e.getMessage();
                // Any exception shows the same invalid-input message. One example is a tenure such
                // as "99999999999", which matches the whole-number pattern but overflows
                // Integer.parseInt.
                Snackbar.make(coordinatorLayout, getString(R.string.invalidInput), Snackbar.LENGTH_LONG).show();
            }
            // The keyboard is hidden after success and after a caught failure, but not when a
            // validator or pattern check returns early.
            prefsHelper.hideKeyboard(context);
        } else {
            showAlertDialog(context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private double computeEmi(double principal, double roi, int period) {
        // The annual percentage becomes a monthly fraction, so 12 becomes 0.01. The result is
        // P·r·(1+r)^n / ((1+r)^n − 1).
        double r = roi / 12 / 100;
        double r1 = r + 1;
        double n = period;
        // With a rate of 0, numerator and denominator are both 0, giving NaN, which Math.round
        // later turns into 0.
        return (principal * r * (Math.pow(r1, n)) / ((Math.pow(r1, n)) - 1));
    }

    private void showAlertDialog(final Context context, String message, final String type) {
        View sucessAlert = View.inflate(context, R.layout.alert_custom_response, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(sucessAlert);
        TextView text_message = sucessAlert.findViewById(R.id.text_succesmsg);
        text_message.setText(message);
        ImageView succes_img = sucessAlert.findViewById(R.id.succes_img);
        // ALERT shows the cancel icon and ERROR the error icon. Any other type, including
        // "INTERNET", shows the tick.
        succes_img.setBackgroundResource(type.equalsIgnoreCase("ALERT") ? R.drawable.cancel_pop : type.equalsIgnoreCase("ERROR") ? R.drawable.error_pop : R.drawable.tick);
        Button btn_sucess = sucessAlert.findViewById(R.id.btn_success_);
        prefsHelper.setButtonColor(btn_sucess, themeColor);
        btn_sucess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                    // Only a SUCCESS dialog leads to the login screen when its button is pressed;
                    // other types just close.
                    if (type.equalsIgnoreCase("SUCCESS")) {
                        openLoginScreen();
                    }
                }
            }
        });
        // A dialog still on screen is closed before the field is overwritten, so no shown dialog
        // is left without a reference.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        // The dialog is not created or shown while the activity is finishing, so no window is
        // attached to a departing activity.
        if (!((Activity) this.context).isFinishing()) {
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    private void openLoginScreen() {
        finish();
        Intent loginScreen = new Intent(context, LoginActivity2.class);
        // CLEAR_TASK together with NEW_TASK clears the current task, so the login screen starts as
        // the task's only activity. It gets the extras session=autologout and status=fromothers.
        loginScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        loginScreen.putExtra("session", "autologout");
        loginScreen.putExtra("status", "fromothers");
        startActivity(loginScreen);

    }

    private void showCalculatorResult() {
        resultLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        // This header text is what onClick and calculate compare against to tell that the results
        // panel is showing.
        headerText.setText(getString(R.string.calculator));

    }

    private void showInputForm() {
        resultLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        headerText.setText(getString(R.string.emi_calculator));

    }
    /**
     * Keeps the first occurrence of each string in its original order, checking each new item
     * against everything kept so far.
     */
    private ArrayList<String> removeDuplicates(List<String> list) {
        ArrayList<String> result = new ArrayList<>();
        for (String string : list) {
            if (!result.contains(string)) {
                result.add(string);
            }
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Closes this screen's dialog and the progress dialog managed by DialogHelper before
        // destruction, so neither window outlives the activity.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        DialogHelper.dismissProgressDialog();
        super.onDestroy();
    }

}
