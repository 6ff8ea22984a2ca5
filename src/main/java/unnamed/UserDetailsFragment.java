/*
 * Shows the signed-in user's profile. onCreateView binds the views, colours them with the stored
 * theme colour, restores a saved profile picture and fills the text fields from encrypted user
 * details. The same decryption reads the list of enabled services. If that list holds the CKYC
 * entry, a server request is sent, and ckycCallback fills the CKYC field from the reply. Tapping a
 * "view" label reveals the full value through onClick. The plus button opens an image picker; the
 * picked image is shown and stored as Base64 JPEG in a private preferences file.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, and onClick dispatches on the tapped view's id, so each
 * view given this listener in onCreateView needs a matching case there.
 */
public class UserDetailsFragment extends Fragment implements View.OnClickListener {

    private androidx.appcompat.app.AlertDialog progressDialog;
    TextView mobileView;
    TextView emailView;
    TextView dobView;
    TextView accountView;
    /**
     * updateDetails fills these fields and onClick reads them back when a value is revealed. They
     * stay null if decrypting or parsing fails.
     */
    String mobileNumber, email, bankCustomerNumber, dateOfBirth;
    /**
     * The theme colour string from AppPreferences. It is parsed with Color.parseColor for every
     * themed view and is also passed to the alert dialog. A string parseColor cannot read makes
     * onCreateView throw IllegalArgumentException.
     */
    String themeColor;
    /**
     * The private "SaveImagePreference" file, opened in onCreateView. saveImage writes the picked
     * picture into it, so a pick can only be saved once onCreateView has run.
     */
    private SharedPreferences preferences;
    private TextView accountNumberText, firstNameText, dobText, addressText, mobileText, emailText, ckycText,pinText;
    private ImageView imageView, profileImage;
    /**
     * Registered in onAttach, which is early enough for the Activity Result API. chooseImage
     * launches it, and onImagePicked receives the result.
     */
    private ActivityResultLauncher<Intent> startActivityForResult;
    // not assigned anywhere in this class
    private UiHelper session;
    private androidx.appcompat.app.AlertDialog dialog;
    private TextView tpinValidUpto;
    private TextView mpinUpdated;
    private TextView mpinValidUpto;
    private TextView tpinUpdated;
    /**
     * updateDetails makes these rows visible only when their date fields are present.
     */
    private RelativeLayout layoutPin, layoutTpin;
    /**
     * Starts empty so that ckycCallback can test isEmpty on it without a null check.
     */
    String ckycNumber = "";
    /**
     * Set in onCreateView when the decrypted service list contains the CKYC entry; it then starts
     * the CKYC request.
     */
    boolean ckycEnabled = false;
    /**
     * Captured in onAttach and used for preferences, Glide, dialogs and the server request, so
     * those steps must not run before attach.
     */
    private Context context;

    /**
     * Writes into views, so it must run after onCreateView binds them. Any failure in decrypting
     * or parsing is swallowed and leaves the views as they were. An absent "pin" is shown as "-".
     */
    private void updateDetails() {

        // The stored details are encrypted. The key comes from the stored device id and the
        // encoded seed, and onCreateView uses the same key to decrypt the service list.
        String response = AppPreferences.getUserdetails(context);
        try {
            String decString = new CryptoHelper().decrypt(response, CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeSeed(UiHelper.getSeed(context))));
            JSONObject ja = new JSONObject(decString);
            // Every field is read from the nested "userConfigurationDTO" object. If it is missing,
            // getJSONObject throws, and the catch ends the method before any field or view is
            // touched.
            JSONObject jsonObject = ja.getJSONObject("userConfigurationDTO");
            bankCustomerNumber = jsonObject.optString("bankCustomerNumber");
            // optString returns "" for an absent key, so trim cannot fail on a missing name.
            String firstName = jsonObject.optString("firstName").trim();
            String middleName = jsonObject.optString("middleName");
            if (jsonObject.optString("middleName") != null && !jsonObject.optString("middleName").isEmpty()) {
                middleName = jsonObject.optString("middleName").trim();
            }
            String lastName = jsonObject.optString("lastName");
            if (jsonObject.optString("lastName") != null && !jsonObject.optString("lastName").isEmpty()) {
                lastName = jsonObject.optString("lastName").trim();
            }
            dateOfBirth = jsonObject.optString("dateOfBirth");
            String place = jsonObject.optString("address1");
            String dist = jsonObject.optString("address2");
            String state = jsonObject.optString("address3");
            String country = jsonObject.optString("address4");
            // An empty mobile number shows "-" and leaves the mobileNumber field unchanged.
            // onClick also shows "-" while that field is null or empty.
            if (jsonObject.optString("mobileNumber").isEmpty()) {
                mobileText.setText("-");
            } else {
                mobileNumber = jsonObject.optString("mobileNumber");
                mobileText.setText(mobileNumber);
            }
            email = jsonObject.optString("email");
            String pin = jsonObject.optString("pin");

            // Leading zeros are hidden here, but onClick reveals the full number. For example,
            // "000123" shows as "123" until its label is tapped.
            accountNumberText.setText(stripLeadingZeros(bankCustomerNumber));
            // Both strings are format resources, so the three names and the four address parts
            // fill the resource's placeholders in argument order.
            firstNameText.setText(getString(R.string.text_firstname, firstName, middleName, lastName));
            dobText.setText(dateOfBirth);
            addressText.setText(getString(R.string.text_address_display, place, dist, state, country));
            emailText.setText(email);
            if (jsonObject.optString("pin").isEmpty()) {
                pinText.setText("-");
            } else {
                pinText.setText(pin);
            }


            // The TPIN row appears only when a valid-until date is present, and the MPIN row only
            // when an updated date is present. The other date in each row may still be empty text.
            if (!jsonObject.optString("tpinValidUpto").isEmpty() && !jsonObject.optString("tpinValidUpto").equalsIgnoreCase("")) {
                layoutTpin.setVisibility(View.VISIBLE);
                tpinValidUpto.setText(jsonObject.optString("tpinValidUpto"));
                tpinUpdated.setText(jsonObject.optString("tpinUpdatedDate"));
            }
            if (!jsonObject.optString("mpinUpdatedDate").isEmpty() && !jsonObject.optString("mpinUpdatedDate").equalsIgnoreCase("")) {
                layoutPin.setVisibility(View.VISIBLE);
                mpinUpdated.setText(jsonObject.optString("mpinUpdatedDate"));
                mpinValidUpto.setText(jsonObject.optString("mpinValidUpto"));
            }
        } catch (Exception je) {

        }
    }

    /**
     * A pick is saved only when the picker returns RESULT_OK with a non-null Uri. A cancelled pick
     * does nothing, and any exception from saveImage is caught and dropped here.
     */
    private void onImagePicked(ActivityResult result) {
        try {
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (result.getData() != null) {
                    Uri uri = result.getData().getData();
                    if (uri != null) {
                        saveImage(uri);
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Glide loads the same Uri string asynchronously into both profile image views.
     */
    private void setImage(String imageUrl) {
        com.bumptech.glide.Glide.with(context).load(imageUrl).into(imageView);
        com.bumptech.glide.Glide.with(context).load(imageUrl).into(profileImage);
    }

    /**
     * Only the foreground picture gets the default icon; the background image view is left as it
     * is.
     */
    private void setDefaultImageForDp() {
        com.bumptech.glide.Glide.with(context).load(R.drawable.usericon).into(imageView);
    }

    /**
     * Counts the run of leading '0' characters and deletes that run. For example, "00450" gives
     * "450", and "000" gives "" because the loop stops at the length. A null argument throws
     * NullPointerException.
     */
    public static String stripLeadingZeros(String accountNumber) {
        int counter;
        for (counter = 0; counter < accountNumber.length(); ++counter) {
            if (accountNumber.charAt(counter) != '0') {
                break;
            }
        }
        StringBuffer accountNumberBuffer = new StringBuffer(accountNumber);
        accountNumberBuffer.replace(0, counter, "");
        return accountNumberBuffer.toString();
    }

    /**
     * Decodes the picked image, shows it through Glide, then re-encodes it as JPEG at quality 90
     * and stores the Base64 text under "ProfileImage", which onCreateView reads on the next
     * creation. If the content cannot be read, getBitmap throws IOException before anything is
     * shown or stored. apply writes to disk asynchronously.
     */
    private void saveImage(Uri image_uri) throws IOException {
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), image_uri);
        setImage(image_uri.toString());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        String encoded = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ProfileImage", encoded);
        editor.apply();
    }

    /**
     * On API 33 and above the system photo picker opens. Older versions use the document picker
     * limited to openable image content, so the returned Uri can be read through the
     * ContentResolver.
     */
    private void chooseImage() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
        }
        startActivityForResult.launch(intent);
    }

    /**
     * Shows the shared progress dialog and sends the customer number that updateDetails read,
     * under the method name "getCkycDetail" that onResponse checks. Both ckycCallback branches
     * hide the dialog again.
     */
    private void requestCkycDetails() {
        DialogHelper.showProgressDialog(context);
        RequestParams requestParams = new RequestParams();
        requestParams.setCustomerNumber(bankCustomerNumber);
        new ServerRequestTask(context, ckycCallback, "https://mbank.example/api/getCkycDetail", "getCkycDetail", requestParams).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The context is stored first because the rest of the fragment uses it. Registering the result
     * launcher here happens before the fragment starts, as registerForActivityResult requires.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
        startActivityForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onImagePicked);
    }

    /**
     * The ids here must match the views given this listener in onCreateView. Any other id falls
     * through with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reveals the full customer number, including the leading zeros that updateDetails
            // stripped.
            case R.id.text_veiw_acc_no:
                accountNumberText.setVisibility(View.VISIBLE);
                accountNumberText.setText(bankCustomerNumber);
                break;
            case R.id.text_mobileno_view:
                mobileText.setVisibility(View.VISIBLE);
                mobileText.setText(mobileNumber == null || mobileNumber.isEmpty() ? "-" : mobileNumber);
                break;
            case R.id.text_veiw_email:
                emailText.setVisibility(View.VISIBLE);
                if (email.isEmpty() || email.equalsIgnoreCase("")) {
                    emailText.setText("-");
                } else {
                    emailText.setText(email);
                }
                break;
            case R.id.text_veiw_dob:
                dobText.setVisibility(View.VISIBLE);
                dobText.setText(dateOfBirth);
                break;
            case R.id.img_back:
                // Returns to the previous fragment by popping the activity's back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.img_plus:
                chooseImage();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters here. AppPreferences is loaded before the theme colour is read. Every view
        // is bound before updateDetails writes into it. The service check comes last, so the CKYC
        // request runs after the customer number has been read.
        View rootView = inflater.inflate(R.layout.frag_user_details, container, false);
        UiHelper uiHelper = new UiHelper();
        AppPreferences.load(context);
        themeColor = AppPreferences.getHeaderlight(context);
        RelativeLayout imgBack = rootView.findViewById(R.id.img_back);
        TextView textDetailsView = rootView.findViewById(R.id.text_header);
        RelativeLayout layoutHeader = rootView.findViewById(R.id.rlay_header);
        mobileView = rootView.findViewById(R.id.text_mobileno_view);
        emailView = rootView.findViewById(R.id.text_veiw_email);
        dobView = rootView.findViewById(R.id.text_veiw_dob);
        accountView = rootView.findViewById(R.id.text_veiw_acc_no);
        accountNumberText = rootView.findViewById(R.id.text_acc_no);
        firstNameText = rootView.findViewById(R.id.text_firstname);
        dobText = rootView.findViewById(R.id.text_dob);
        addressText = rootView.findViewById(R.id.text_address1);
        mobileText = rootView.findViewById(R.id.text_mobileno);
        emailText = rootView.findViewById(R.id.text_email);
        ckycText = rootView.findViewById(R.id.text_ckycNumber);
        pinText = rootView.findViewById(R.id.text_pin);
        RelativeLayout imgPlus = rootView.findViewById(R.id.img_plus);
        imageView = rootView.findViewById(R.id.img_profile);
        profileImage = rootView.findViewById(R.id.img_profile_backgorund);
        tpinUpdated = rootView.findViewById(R.id.tpinLastUpdate);
        mpinUpdated = rootView.findViewById(R.id.mpinLastUpdated);
        mpinValidUpto = rootView.findViewById(R.id.mpinValidUpto);
        tpinValidUpto = rootView.findViewById(R.id.tpinValidUpto);
        layoutPin = rootView.findViewById(R.id.rlay_mpin);
        layoutTpin = rootView.findViewById(R.id.rlay_tpin);
        uiHelper.applyThemeColor(context, themeColor);
        layoutHeader.setBackgroundColor(Color.parseColor(themeColor));
        textDetailsView.setText(getString(R.string.myprofile));
        firstNameText.setTextColor(Color.parseColor(themeColor));
        accountNumberText.setTextColor(Color.parseColor(themeColor));
        addressText.setTextColor(Color.parseColor(themeColor));
        dobText.setTextColor(Color.parseColor(themeColor));
        mobileText.setTextColor(Color.parseColor(themeColor));
        pinText.setTextColor(Color.parseColor(themeColor));
        emailText.setTextColor(Color.parseColor(themeColor));
        ckycText.setTextColor(Color.parseColor(themeColor));
        tpinUpdated.setTextColor(Color.parseColor(themeColor));
        mpinUpdated.setTextColor(Color.parseColor(themeColor));
        mpinValidUpto.setTextColor(Color.parseColor(themeColor));
        tpinValidUpto.setTextColor(Color.parseColor(themeColor));
        imgBack.setOnClickListener(this);
        imgPlus.setOnClickListener(this);
        emailView.setOnClickListener(this);
        dobView.setOnClickListener(this);
        accountView.setOnClickListener(this);
        mobileView.setOnClickListener(this);

        preferences = context.getSharedPreferences("SaveImagePreference", Context.MODE_PRIVATE);
        // A stored picture is used only when the key exists and its text is non-empty. If the
        // bytes are not an image, decodeByteArray returns null and both views are cleared.
        if (!preferences.getString("ProfileImage", "").equalsIgnoreCase("") && preferences.contains("ProfileImage")) {
            byte[] imageBytes = Base64.decode(preferences.getString("ProfileImage", "").getBytes(), Base64.DEFAULT);
            Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            imageView.setImageBitmap(decodedImage);
            profileImage.setImageBitmap(decodedImage);
        } else {
            setDefaultImageForDp();
        }
        // This must follow the view lookups above, since it writes into those text views.
        updateDetails();

        new ArrayList<>();
        // The service list uses the same key as the user details and decrypts to a JSON array of
        // service names. An entry equal to "MOB_NF_CkycNumber", ignoring case, turns on the CKYC
        // lookup. Any failure leaves ckycEnabled false.
        String response = AppPreferences.getAlluserservice(context);
        try {
            String decString = new CryptoHelper().decrypt(response, CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeSeed(UiHelper.getSeed(context))));
            JSONArray servicesArray = new JSONArray(decString);
            for (int i = 0; i < servicesArray.length(); i++) {
                if (servicesArray.get(i).toString().equalsIgnoreCase("MOB_NF_CkycNumber")) {
                    ckycEnabled = true;
                }
            }
        } catch (Exception je) {
            je.getMessage();
        }
        if (ckycEnabled == true) {
            requestCkycDetails();
        }
        return rootView;
    }

    /**
     * Receives the reply to requestCkycDetails. Both branches hide the progress dialog first, so
     * it closes whether the request succeeds or fails.
     */
    private final ApiResponseListener ckycCallback = new ApiResponseListener() {
        @Override
        public void onFailure(String failureMessage) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
            DialogHelper.hideProgressDialog();
        }

        @Override
        public void onResponse(String response, String method) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
            DialogHelper.hideProgressDialog();
            response.split(" ", 2);
            String prefix = response;
            // The prefix is the first 5 characters when the response is exactly 5 long, else at most
            // the first 7. For example, "ERROR: x" gives "ERROR: ". An empty response stays as it is.
            if (response.length() > 0) {
                if (response.length() == 5) {
                    prefix = response.substring(0, 5);
                } else {
                    prefix = response.substring(0, Math.min(7, response.length()));
                }
            }
            // A prefix containing "alert" or "error", in any case, is shown in an alert whose
            // result goes to errorCallback. For example, "Alert: x" gives the prefix "Alert: " and
            // raises the alert, while a JSON body starting with '{' goes on to be parsed.
            if ((prefix.toLowerCase().contains("ALERT".toLowerCase())) || prefix.toLowerCase().contains("ERROR".toLowerCase()))
                DialogHelper.showAlert(errorCallback, session, themeColor, context, response, "ERROR");
            else if (method.equalsIgnoreCase("getCkycDetail")) {

                try {
                    // The CKYC number is taken only when it is present and non-empty. Otherwise
                    // the earlier value, "" at first, remains, and an empty value shows "-". A
                    // parse failure leaves the field as it was.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dto = jsonObject.getJSONObject("userConfigurationDTO");
                    if (dto.has("ckycNumber")) {
                        if (!dto.optString("ckycNumber").isEmpty())
                            ckycNumber = dto.optString("ckycNumber");
                    }
                    if (ckycNumber.isEmpty()) {
                        ckycText.setText("-");
                    }
                    else
                        ckycText.setText(ckycNumber);
                } catch (Exception e) {
                    e.getMessage();
                }

            }
        }
    };

    /**
     * Closes the hosting activity when the alert returns "ERROR", the same text passed as the last
     * argument to showAlert in ckycCallback. Any other result keeps the screen open.
     */
    private final StringCallback errorCallback = new StringCallback() {
        @Override
        public void accept(String result) {
            if (result.equalsIgnoreCase("ERROR"))
                getActivity().finish();
        }
    };

    /**
     * Closes the dialog field if it is still showing before the superclass teardown runs.
     */
    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        super.onDestroy();
    }
}
