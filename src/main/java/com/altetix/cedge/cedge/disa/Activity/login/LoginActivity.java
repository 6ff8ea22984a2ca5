/*
 * Collects a 10-digit mobile number, requests a login OTP for it and hands off to the OTP
 * verification screen, while tracking device location into the default SharedPreferences under
 * "latitude" and "longitude". Location is taken from the last known fix in onCreate and onStart;
 * when there is none, periodic high-accuracy updates run through locationCallback until onStop
 * removes them. On submit, a 200 reply whose decrypted status_code is "1" stores "mobile_no" and
 * starts verification for a result. onActivityResult then opens the main screen on 2, clears input
 * on RESULT_CANCELED, explains SMS trouble on 4 and finishes on anything else.
 */
package com.altetix.cedge.cedge.disa.Activity.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cedge.cedge.disa.Activity.customerOtpVerification.CustomerOTPVerificationActivity;
import com.altetix.cedge.cedge.disa.Activity.mainScreenState.MainScreenStateActivity;
import com.altetix.cedge.cedge.disa.Activity.privacyPolicy.PrivacyPolicyActivity;
import com.altetix.cedge.cedge.disa.Activity.termsOfUse.TermsOfUseActivity;
import com.altetix.cscb.cscb.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import unnamed.ApiCallback;
import retrofit2.Response;
import unnamed.ApiService;
import com.google.android.play.core.splitcompat.SplitCompat;
import unnamed.CryptoUtil;
import com.google.android.gms.location.FusedLocationProviderClient;
import unnamed.LocaleHelper;
import com.google.android.gms.location.LocationCallback;
import unnamed.ToastHelper;
import com.google.android.gms.location.LocationServices;

public class LoginActivity extends AppCompatActivity {

    //region Member Vars
    private EditText mobileNumberInput;
    private Button submitButton;
    private TextView termsOfUseLink, privacyPolicyLink, bankNameView;
    SharedPreferences prefs;
    /**
     * Replaced with a fresh prefs.edit() before each write; the 401 branch applies whichever
     * editor is current at that moment.
     */
    SharedPreferences.Editor prefsEditor;
    private ImageView bankLogoView;

    Intent otpIntent;

    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * A final int initialised with a constant is a compile-time constant, which is what lets it
     * serve as a case label in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 1000;
    /**
     * Stay 0.0 until a fix arrives; requestOtp reads them at submit time.
     */
    private double latitude =0.0, longitude =0.0;
    private final String blankText = "";

    //endregion

    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must precede the location setup, because location handlers write through prefs, which
        // initViews assigns.
        initViews();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Milliseconds, so an update is asked for about every 20 seconds while updates are active.
        locationRequest.setInterval(20000);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // Each location overwrites the previous one, so the last entry in the batch is
                // what remains in memory and in prefs.
                for (Location location : locationResult.getLocations()) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("latitude", String.valueOf(latitude));
                    prefsEditor.putString("longitude", String.valueOf(longitude));
                    prefsEditor.apply();
                }
            }
        };
        // onStart calls this again, so on first launch the last location is queried twice.
        fetchLastLocation();
    } //endregion

    //region Attach Language
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
        SplitCompat.installActivity(this);
    } //endregion

    /**
     * Stores coordinates as strings, e.g. 12.5 becomes "12.5"; a null location is ignored and,
     * unlike onLocationReceived, starts no updates.
     */
    private void saveLocation(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            prefsEditor = prefs.edit();
            prefsEditor.putString("latitude", String.valueOf(latitude));
            prefsEditor.putString("longitude", String.valueOf(longitude));
            prefsEditor.apply();
        }
    }

    //region on back pressed
    @Override
    public void onBackPressed() {
        // No setResult is called, so the caller of this screen receives RESULT_CANCELED.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionRequestCode:
                // An empty grantResults array, which happens when the request is interrupted, is
                // handled like a denial and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Proceeds when either the fine or the coarse permission is held; only when
                    // both are missing does it return without a location.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Uses saveLocation, so a null last location here starts no periodic updates.
                    fusedLocationClient.getLastLocation().addOnSuccessListener(this, location -> {
                        saveLocation(location);
                    });
                } else {
                    ToastHelper.showMessageRes(this, R.string.unabletofetchlocation, Toast.LENGTH_LONG, true).show();
                }
                break;
        }
    }

    // endregion

    //region onResume
    @Override
    protected void onResume() {
        super.onResume();
        // Clears the number each time the screen returns to the front, including after OTP
        // verification is cancelled.
        mobileNumberInput.setText(blankText);
    } // endregion

    @Override
    protected void onStart() {
        super.onStart();
        fetchLastLocation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any periodic updates; the next onStart may start them again via fetchLastLocation.
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    //region initViews
    @SuppressLint({"CommitPrefEdits", "UseCompatLoadingForDrawables", "SetTextI18n"})
    private void initViews() {
        prefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
        prefsEditor = prefs.edit();
        // Find and assign views
        mobileNumberInput = findViewById(R.id.edit_Login_mobNo);
        submitButton = findViewById(R.id.btn_Login_submit);

        mobileNumberInput.requestFocus();

        // Bottom layout views
        termsOfUseLink = findViewById(R.id.tv_bottomLayout_termsUse);
        privacyPolicyLink = findViewById(R.id.tv_bottomLayout_privacyPolicy);

        View bottomLayout = findViewById(R.id.bottomLayout);
        TextView appVersion = bottomLayout.findViewById(R.id.appVersion);

        appVersion.setText("v-14(1.1.3)");

        View headerView = findViewById(R.id.app_bar);
        bankLogoView = headerView.findViewById(R.id.imgView_customAppBar_bankLogo);
        bankNameView = headerView.findViewById(R.id.tv_customAppBar_bankName);
        // Set the actual values in header view here
        bankNameView.setText(R.string.app_name);
        bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.cedgelogo));

        // Set Listeners
        termsOfUseLink.setOnClickListener(v -> openTermsOfUse(v));
        privacyPolicyLink.setOnClickListener(v -> openPrivacyPolicy(v));
        submitButton.setOnClickListener(v -> onSubmitClicked(v));
    } // endregion

    // region Open Terms of Use
    private void openTermsOfUse(View view) {
        startActivity(new Intent(this, TermsOfUseActivity.class));
    } //endregion

    //region Open Privacy Policy
    private void openPrivacyPolicy(View view) {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    } //endregion

    //region On Submit Button Clicked
    private void onSubmitClicked(View view) {
        // Counts characters: exactly 10 proceeds, while 9 or 11 shows the error and keeps focus on
        // the field.
        if (mobileNumberInput.length() == 10) {
            requestOtp();
        } else {
            mobileNumberInput.setError(
                    getString(R.string.pleaseEnterMobileNo)
            );
            mobileNumberInput.requestFocus();
        }
    } //endregion

    private void requestOtp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The user can close the loading dialog while the call continues; both callbacks still
        // dismiss it.
        builder.setCancelable(true);
        builder.setView(R.layout.layout_loading_dialog);
        AlertDialog dialog = builder.create();
        // requireNonNull throws if the dialog has no window; the transparent background leaves
        // only the loading layout visible.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ApiService apiService = new ApiService();

        // Encrypted location payload; it is built but not sent with the request
        Map<String,String> map = new HashMap<>();
        map.put("lat", String.valueOf(latitude));
        map.put("lon", String.valueOf(longitude));

        String encrKey= CryptoUtil.encrypt(map);
        Map<String,String> map1 = new HashMap<>();
        map1.put("data",encrKey);

        // Only the typed mobile number is sent with the call.
        Call<String> apiCall = apiService.requestLoginOtp(mobileNumberInput.getText().toString());
        apiCall.enqueue(new ApiCallback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.i("JHHGJGH",String.valueOf(response.code()));
                dialog.dismiss();
                // Example: 200 continues to decrypting, 401 opens SSS, 400 returns result 4 to
                // this screen's caller, and anything else such as 500 shows the general error
                // toast.
                switch (response.code()) {
                    case 200: {
                        String responseObjStr = response.body();
                        try {
                            // The body is JSON whose "data" field holds encrypted JSON with
                            // "status_code" and "message". A malformed body or a missing field
                            // shows the general error message.
                            JSONObject responseObj = new JSONObject(responseObjStr);
                            String decrypted = CryptoUtil.decrypt(responseObj.getString("data"));
                            responseObj= new JSONObject(decrypted);
                            // getString in Android's org.json coerces values, so both "1" and a
                            // numeric 1 in status_code pass this check.
                            if (responseObj.getString("status_code").equalsIgnoreCase("1")) {
                                prefsEditor = prefs.edit();
                                // Saved under "mobile_no", the key later screens such as the
                                // features screen read from the same default preferences.
                                prefsEditor.putString("mobile_no", mobileNumberInput.getText().toString());
                                prefsEditor.apply();
                                otpIntent = new Intent(LoginActivity.this, CustomerOTPVerificationActivity.class);
                                otpIntent.putExtra("otp", "");
                                // onActivityResult below branches on the result code only, not on
                                // this request code.
                                startActivityForResult(otpIntent, 2);

                            } else {
                                ToastHelper.showMessage(LoginActivity.this, responseObj.getString("message"),
                                        Toast.LENGTH_LONG, true).show();
                            }
                        }catch (JSONException e) {
                            ToastHelper.showMessage(LoginActivity.this,getResources().getString
                                            (R.string.generalValueFirstErrorMsg),
                                    Toast.LENGTH_LONG, true).show();
                        }
                    }
                    break;
                    case 401: {
                            // Applies whatever edits the current editor holds, then opens SSS with
                            // CLEAR_TOP so activities above an existing instance are removed.
                            prefsEditor.apply();
                            Intent intent = new Intent(LoginActivity.this, SSS.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                    }
                    break;

                    case 400:
                        // Result 4 goes to this screen's own caller, and the screen closes.
                        setResult(4);
                        finish();
                        break;
                    default:
                        ToastHelper.showMessage(LoginActivity.this,getResources().getString
                                        (R.string.generalValueFirstErrorMsg),
                                Toast.LENGTH_LONG, true).show();
                }
            }


            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Covers transport failures such as no network; the same general error toast as an
                // unexpected status code is shown.
                dialog.dismiss();
                ToastHelper.showMessage(LoginActivity.this,getResources().getString
                                (R.string.generalValueFirstErrorMsg),
                        Toast.LENGTH_LONG, true).show();
            }
        });
    }

    /**
     * Without either location permission it returns at once, leaving latitude and longitude at
     * their current values (0.0 if never set).
     */
    private void fetchLastLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, location -> {
            onLocationReceived(location);
        });
    }

    /**
     * This does the same as saveLocation, except that a null location starts periodic location
     * updates.
     */
    @SuppressLint("MissingPermission")
    private void onLocationReceived(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            prefsEditor = prefs.edit();
            prefsEditor.putString("latitude", String.valueOf(latitude));
            prefsEditor.putString("longitude", String.valueOf(longitude));
            prefsEditor.apply();
        }
        else {
            // No last known location yet: request updates
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 2 opens the main screen, RESULT_CANCELED clears the field, 4 shows the SMS hint
        // and any other code (for example 1 or 3) closes this screen.
        if (resultCode == 2) {
            {
                try {

                    Intent mainScreenIntent = new Intent(this, MainScreenStateActivity.class);
                    mainScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainScreenIntent);

                } catch (Exception e) {
                    // If the main screen cannot be started, this screen closes instead of staying
                    // open.
                    finish();
                }
            }

        } else {
            if (resultCode == RESULT_CANCELED) {
                // Calling onResume directly clears the number field so the user re-enters it.
                onResume();
            }
            else if(resultCode==4)
            {
                ToastHelper.showMessageRes(this, R.string.checkUnabletoGetSms, Toast.LENGTH_LONG, true).show();
            }
            else {
                finish();
            }
        }
    }

}
