/*
 * Runs a screen that captures document images, checks some of them, uploads each one and then
 * submits the chosen second ID, moving on to a details fragment. A capture starts in
 * setCaptureStep, which raises the flag for one field and opens the camera. onActivityResult then
 * crops the full-size image with uCrop, resizes and compresses it, and hands the bytes to
 * processCapturedImage, or hands a thumbnail to processCameraImage; the raised capturing flag
 * decides which Base64 field the bytes fill. Aadhaar sides and some second IDs first go through
 * text recognition against the stored or typed number. showCapturedImage then shows the preview
 * and calls the matching verify method, which posts the encrypted image to uploadDocuments. The
 * appFlow and is_pan preferences choose which cards and ID types appear, and the Next or Form 60
 * path ends in submitDocuments, showSecondIdFieldsOrError or onForm60NextClick, all of which call
 * submitSecondIdDetails.
 */
package com.altetix.cedge.cedge.disa.Fragment.documentUpload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cedge.cedge.disa.Activity.form60.Form60Activity;
import com.altetix.cedge.cedge.disa.Fragment.PersonalDetails.digiNonAadhaarBasedFlow.NonAadhaarPersonalDetailsFragment;
import com.altetix.cedge.cedge.disa.Fragment.PersonalDetails.instaDigiAadhaarBasedFlow.PersonalDetailsFragment;
import com.altetix.cscb.cscb.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityHelper;
import retrofit2.Call;
import unnamed.ApiCallback;
import retrofit2.Response;
import unnamed.ApiService;
import unnamed.CryptoUtil;
import com.google.android.gms.tasks.OnFailureListener;
import unnamed.ImageSource;
import unnamed.KeyValuePair;
import unnamed.RecognizedText;
import unnamed.RecognizerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import unnamed.TextRecognizerFactory;
import unnamed.ToastHelper;
import unnamed.VerifyPersonalDetailsFragment;

public class DocumentUploadFragment extends Fragment {

    /**
     * Request code for the camera intent started in openCamera; onActivityResult sends this code
     * to the thumbnail or crop branch depending on whether photoFile was created.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 7;

    /**
     * Bundle keys that onCreate reads into firstArgument and secondArgument when arguments are
     * present.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code for Form60Activity. onActivityResult skips the camera and crop branches for it
     * and handles only the result code and the form60id extra.
     */
    private static final int REQUEST_FOR_FORM60 = 2;


    private String firstArgument;
    private String secondArgument;

    View rootView;
    /**
     * Raw image bytes, decoded back from the matching Base64 string in showCapturedImage and used
     * only to build the preview bitmaps.
     */
    byte[] photoBytes;
    byte[] signatureBytes;
    byte[] aadhaarFrontBytes;
    byte[] aadhaarBackBytes;
    byte[] secondIdBytes;
    byte[] primaryIdBytes;
    /**
     * Set up in initializeViews from the hosting activity.
     */
    ActivityHelper helper;
    CircleImageView photographImage,signatureImage,aadhaarFrontImage,
            aadhaarBackImage,secondIdImage,primaryIdImage;

    private Button photographButton,signatureButton,aadhaarFrontButton,aadhaarBackButton,secondIdButton,
            primaryIdButton,nextButton,form60Button,deleteButton;

    private CardView photographCard,signatureCard,aadhaarFrontCard,aadhaarBackCard,primaryIdCard,
            secondIdCard;

    private TextView detailsTypeLabel,photographLabel,primaryIdLabel,expiryDateLabel,expiryDateInput;
    TextView kycDaysLeftText,secondIdHintText,aadhaarFrontErrorText,aadhaarBackErrorText,
            primaryIdErrorText,secondIdErrorText;

    /**
     * A done flag turns true once its image has been stored and passed to showCapturedImage,
     * before the server has answered; the reset methods turn it back off. setCaptureStep keeps at
     * most one capturing flag raised, so the next camera result knows its target. The is_pan "0"
     * branch of initializeViews is the exception, raising all twelve.
     */
    private boolean photoDone,signatureDone,aadhaarFrontDone,aadhaarBackDone,primaryIdDone,secondIdDone,
            capturingPhoto,capturingSignature,capturingAadhaarFront,capturingAadhaarBack,capturingPrimaryId,
            capturingSecondId;

    private SearchableSpinner idProofSpinner;

    /**
     * Base64 (NO_WRAP) text of the compressed JPEG for each capture. The verify methods send these
     * fields and blank them after a status_code of "1"; verifyPhotograph sets signatureBase64 to a
     * single space instead.
     */
    String primaryIdBase64,primaryIdFrontBase64,primaryIdBackBase64,secondIdBase64,primaryIdNumber,
            photoBase64,signatureBase64;

    SharedPreferences prefs;
    String appFlow;
    String isInstaToDigital;
    /**
     * requiredLength is the exact length the Election ID number must have. maxLength feeds the
     * LengthFilter set by resetDetailsInput and showExpiryFieldsReset, so each case sets it before
     * calling either.
     */
    int requiredLength = 0;
    int maxLength = 0;
    /**
     * Maps each spinner label to the ID type code sent to the server, for example "Pan Card" to
     * "07". The labels here must match the switch cases word for word, because the code looks up
     * codes and picks cases by the label text.
     */
    TreeMap<String, String> idProofCodes;
    LinearLayout kycDaysLeftLayout;
    SharedPreferences.Editor prefsEditor;
    /**
     * Counts failed number matches in onSecondIdTextRecognized. Nothing in this class resets it,
     * so once it reaches four, later passport or PAN captures are accepted without a match.
     */
    int retryCount = 0;
    /**
     * Absolute path of the last file made by createImageFile; saveBitmapToFile also changes it.
     */
    String photoFilePath ;

    /**
     * Set only when openCamera could not create a file.
     */
    Intent cameraIntent;

    /**
     * Form 60 identifier returned by Form60Activity through the form60id extra. It is sent as the
     * second ID number when Form 60 is chosen.
     */
    String form60Id;

    private EditText detailsInput;

    /**
     * Starts false and is set true only in the is_pan "0" branch.
     */
    private boolean configured;

    Bitmap photographBitmap,signatureBitmap,aadhaarFrontBitmap,aadhaarBackBitmap,secondIdBitmap,
            primaryIdBitmap;

    /**
     * Not null only when openCamera created an output file for this capture. onActivityResult then
     * takes the full image at photoUri through cropping; otherwise it reads the intent's
     * thumbnail.
     */
    File photoFile = null;
    /**
     * Request code that onActivityResult compares against the result of the crop activity that
     * startCrop launches with UCrop.REQUEST_CROP.
     */
    private  static  final int RESULT_REQUEST_CROP=69;
    /**
     * Request code whose result shows the uCropNotSupported toast in onActivityResult.
     */
    private static final int REQUEST_CROP_ERROR = 96;

    /**
     * With both switches off, startCrop adds neither a fixed aspect ratio nor a maximum result
     * size, so the crop is free-form at quality 80; the 16:9 and 1000-pixel values apply only if a
     * switch is turned on.
     */
    private boolean useAspectRatio = false;
    private boolean useMaxSize = false;
    private int cropAspectX = 16;
    private int cropAspectY = 9;
    private int cropMaxWidth = 1000;
    private int cropMaxHeight = 1000;
    private int cropQuality = 80;
    /**
     * croppedBitmap is the resized crop. The Aadhaar recognition callbacks copy it into
     * markedBitmap, the image whose number gets masked.
     */
    Bitmap capturedBitmap,croppedBitmap,markedBitmap;

    /**
     * photoUri is the FileProvider URI the camera writes to and the input for second-ID
     * recognition. savedImageUri points to the short-lived copy of the crop that Aadhaar
     * recognition reads.
     */
    Uri savedImageUri,photoUri;

    /**
     * Canvas drawn onto markedBitmap, so rectangles painted on it end up in the masked JPEG.
     */
    Canvas markCanvas;

    /**
     * Uploads the captured signature, adding the profile photo in flow "3", through
     * uploadDocuments. Called by showCapturedImage for type "S". A status_code of "1" in the
     * decrypted reply ticks the signature button; any other status shows the server's message.
     */
    private void verifyPhotograph() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(true);
        int dialogLayout = R.layout.layout_loading_dialog;
        dialogBuilder.setView(dialogLayout);
        AlertDialog loadingDialog = dialogBuilder.create();
        // requireNonNull throws at once if the dialog has no window, rather than failing later
        // when the transparent background is set.
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.show();
        ApiService apiService =new ApiService();
        // The stored mobile number goes with every upload call. A missing preference passes null.
        String mobileNo = prefs.getString("mobile_no",null);
        Map<String, String> map=new HashMap<>();
        // Only flow "3" sends the profile image along with the signature; the other flows take the
        // photo from the "ppic" preference.
        if(appFlow.equalsIgnoreCase("3")){
            map.put("profile", photoBase64);
        }

        map.put("signature", signatureBase64);
        Map<String, String> jsonObject = new HashMap<>();
        // The plain map is encrypted into one string and sent as the single "data" field; replies
        // carry their payload the same way in "data".
        jsonObject.put("data", CryptoUtil.encrypt(map));
        Call<String> apiCall = apiService.uploadDocuments(jsonObject,mobileNo);
        apiCall.enqueue(new ApiCallback<String>()
        {
            @Override
            public void onResponse(Call<String> apiCall, Response<String> response)
            {
                loadingDialog.dismiss();
                int statusCode = response.code();
                switch (statusCode)
                {
                    case 200:
                        String data = response.body();
                        // A body that does not parse as the expected JSON shows the general
                        // error: the dialog is already closed and no tick appears.
                        try {
                            JSONObject jsonObject1 = new JSONObject(data);
                            String strResponse = jsonObject1.getString("data");
                            JSONObject jobj=new JSONObject(CryptoUtil.decrypt(strResponse));

                            // The status code arrives as a string, so "1" is compared as text,
                            // ignoring case.
                            if(jobj.getString("status_code").equalsIgnoreCase("1")){
                                // A single space, not an empty string, marks the signature as
                                // sent.
                                signatureBase64 =" ";
                                signatureButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_correct,0);
                            }
                            else {
                                ToastHelper.makeText(getActivity(),jobj.getString("message"),Toast.LENGTH_LONG,true).show();
                            }
                        } catch (JSONException e) {
                            ToastHelper.makeText(getActivity(),getResources().getString(R.string.generalApiErrorMsg),Toast.LENGTH_LONG,true).show();
                        }

                        break;

                    // A 400 reply only closes the dialog; no message appears and the Next button
                    // is left as it was.
                    case 400:
                        break;
                    case 401:
                        // Commits whatever edits are pending on the shared editor, then returns to
                        // SSS with CLEAR_TOP and finishes this activity.
                        prefsEditor.apply();
                        Intent intent = new Intent(getActivity(), SSS.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                        break;
                    // Any other status re-enables Next, with no message.
                    default: enableNextButton();
                }

            }

            @Override
            public void onFailure(Call<String> apiCall, Throwable t)
            {
                // On a network failure the dialog closes and Next is enabled again, with no
                // message.
                loadingDialog.dismiss();
                enableNextButton();
            }
        });
    }


    /**
     * Makes an empty file for the camera to write into and records its path in photoFilePath.
     * openCamera and saveBitmapToFile use it.
     */
    private File createImageFile() throws IOException
    {
        // Create an image file name
        String imageFileName =System.currentTimeMillis()+ ".jpg";
        // getExternalFilesDir takes the whole external-storage path string as its type argument,
        // so the folder is a nested directory inside the app's own external files area, not the
        // shared camera folder.
        File imagePathFOLDER = getActivity().getExternalFilesDir(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        try
        {
             // If getExternalFilesDir returned null, this line throws and the catch shows the
             // permission toast. createTempFile is then given a null directory, which makes it use
             // the default temporary directory.
             if (!imagePathFOLDER.exists())
            {
                imagePathFOLDER.mkdirs();
            }
        }
      catch (Exception ex)
      {
          ToastHelper.makeText(getActivity(),"Go to settings and allow storage permission for this app."+ex.getMessage(),5,true).show();
      }

        // The timestamp name is used as the prefix, so the file becomes the millisecond count,
        // ".jpg", some random digits, then ".jpg" again; for a count of 1234 that is
        // 1234.jpg<digits>.jpg.
        File image = File.createTempFile(imageFileName, ".jpg",imagePathFOLDER);
        // createTempFile normally leaves the file existing, so this fallback runs only if it did
        // not, creating the plain timestamp name instead.
        if(!image.exists())
        {
            image= new File(imagePathFOLDER,imageFileName);
            image.createNewFile();
        }

        photoFilePath = image.getAbsolutePath();
        return image;
    }


    /**
     * Opens uCrop on the camera image and writes the crop into the cache directory under the
     * source's display name. A later crop of a file with the same name overwrites the earlier one.
     */
    private void startCrop(Uri uri){
        String destinationFileName = getFileName(getActivity().getContentResolver(),uri);

        Uri destinationUri = Uri.fromFile(new File(getActivity().getCacheDir(),destinationFileName));
        UCrop.Options options=new UCrop.Options();
        options.setCompressionQuality(cropQuality);
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        options.setToolbarWidgetColor(getResources().getColor(R.color.white));
        options.setCropFrameColor(getResources().getColor(R.color.white));
        options.setCropGridColor(getResources().getColor(R.color.white));
        // Hidden bottom controls plus free-style cropping leave the user only dragging the crop
        // frame; no aspect ratio is locked unless useAspectRatio is set.
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(true);
        if(useAspectRatio){
            options.withAspectRatio(cropAspectX,cropAspectY);
        }
        if(useMaxSize){
            options.withMaxResultSize(cropMaxWidth,cropMaxHeight);
        }
        // The crop activity returns through onActivityResult, where RESULT_REQUEST_CROP is
        // compared to its request code; the result intent carries the output URI that
        // UCrop.getOutput reads.
        startActivityForResult(UCrop.of(uri,destinationUri)
                .withOptions(options)
                .getIntent(getActivity().getApplicationContext()), UCrop.REQUEST_CROP);
    }


    /**
     * Reads the DISPLAY_NAME column of the first row for the URI. A null cursor, an empty result
     * or a missing column throws here, and startCrop's caller catches it.
     */
    private static String getFileName(ContentResolver contentResolver,Uri uri){
        String result = null;
        Cursor cursor = contentResolver.query(uri,null,null,null,null);
        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        cursor.moveToFirst();
        result = cursor.getString(nameIndex);
        cursor.close();
        return result;
    }

    /**
     * Greys out Next and disables it. saveSecondIdAndSubmit and submitDocuments call this after
     * starting submitSecondIdDetails, whose error paths re-enable it.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void disableNextButton() {
        nextButton.setEnabled(false);
        nextButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        nextButton.setBackground(getResources().getDrawable(R.drawable.ic_disablebutton));
    }

    /**
     * Starts the system camera for whichever capture setCaptureStep chose. When an output file can
     * be made, the camera writes the full image there; otherwise only the thumbnail comes back in
     * the result intent.
     */
    @SuppressLint("QueryPermissionsNeeded")
    private void openCamera()
    {

        try {
            Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // resolveActivity returns null when no installed app handles image capture; a toast is
            // shown instead and nothing is launched.
            if (camera_intent.resolveActivity(getActivity().getPackageManager()) != null) {
                try {
                    // Cleared first, so a failed createImageFile leaves photoFile null rather than
                    // the previous capture's file. That keeps the photoFile test in
                    // onActivityResult true only for this capture's file.
                    photoFile = null;
                    photoFile = createImageFile();

                } catch (Exception ex) {
                    ToastHelper.makeText(getActivity(),"Error file" + ex.getMessage(),5,true).show();

                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The authority is the package name plus ".provider", so it must match the
                    // FileProvider declared for the app, or getUriForFile throws and the outer
                    // catch shows an error toast.
                    photoUri = FileProvider.getUriForFile(getActivity(),
                            requireContext().getPackageName() + ".provider",
                            photoFile);
                    camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                    // Grants read and write access on the URI to the app's own package before
                    // launch.
                    getActivity().grantUriPermission(getActivity().getPackageName(),photoUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    // The intent actually launched is camera_intent, which has no EXTRA_OUTPUT
                    // here, so the camera returns only a thumbnail bitmap in the "data" extra.
                    cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                }
                // The result comes back with REQUEST_IMAGE_CAPTURE; photoFile tells
                // onActivityResult which kind of image to expect.
                startActivityForResult(camera_intent, REQUEST_IMAGE_CAPTURE);

            } else {
                ToastHelper.makeTextFromResource(getActivity(), R.string.cameraIntentNotSupported,5,true).show();
            }
        } catch (Exception ex) {
            ToastHelper.makeText(getActivity(),"Error" + ex.getMessage(),5,true).show();
        }

    }

    /**
     * Turns the Next button back on and restyles it. The verify and submit error paths call this.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void enableNextButton() {
        nextButton.setEnabled(true);
        nextButton.setTextColor(getResources().getColor(R.color.light_blue));
        nextButton.setBackground(getResources().getDrawable(R.drawable.roundcorner_blue));
    }


    /**
     * Asks the server to delete the current application by sending an encrypted empty map to
     * deleteApplication. Called only after the user confirms in showDeleteConfirmation.
     */
    private void deleteRecords() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(true);

        int dialogLayout = R.layout.layout_loading_dialog;
        dialogBuilder.setView(dialogLayout);
        AlertDialog loadingDialog = dialogBuilder.create();
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.show();
        ApiService apiService =new ApiService();
        String mobileNo = prefs.getString("mobile_no",null);

        HashMap<String ,String> map=new HashMap<String, String>();
        Map<String, String> jsonObject = new HashMap<>();
        jsonObject.put("data", CryptoUtil.encrypt(map));
        Call<String> apiCall = apiService.deleteApplication(jsonObject,mobileNo);
        apiCall.enqueue(new ApiCallback<String>() {
            @Override
            public void onResponse(Call<String> apiCall, Response<String> response)
            {
                loadingDialog.dismiss();
                int statusCode = response.code();
                switch (statusCode)
                {
                    case 200:
                        String data = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                        String encryptedData = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(CryptoUtil.decrypt(encryptedData));
                            // On status "1" the mobile number is written back and applied, then
                            // SSS is started and this activity finishes. Other statuses show the
                            // server's message.
                            if(jsonObject1.getString("status_code").equalsIgnoreCase("1"))
                            {
                                prefsEditor.putString("mobile_no", mobileNo);
                                prefsEditor.apply();
                                Intent intent = new Intent(getActivity(), SSS.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                            else {
                                ToastHelper.makeText(getActivity(),jsonObject1.getString("message"), 3,true).show();
                            }
                        } catch (Exception e) {
                        }

                        break;
                    // Unlike the verify methods, this 401 branch starts SSS without clearing the
                    // task's top or finishing this activity.
                    case 401:
                        prefsEditor.apply();
                        Intent intent = new Intent(getActivity(), SSS.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    // Other statuses and network failures both show the general API error toast.
                    default:
                        ToastHelper.makeText(getActivity(), getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG,true).show();
                }

            }

            @Override
            public void onFailure(Call<String> apiCall, Throwable t)
            {
                loadingDialog.dismiss();
                ToastHelper.makeText(getActivity(),getResources().getString(R.string.generalApiErrorMsg),Toast.LENGTH_LONG,true).show();
            }
        });



    }

    /**
     * Opens the expiry date picker when the expiry field is tapped. setOnClickListener replaces
     * any listener set earlier, so calling this on every selection is harmless.
     */
    private void setupExpiryDatePicker() {
        expiryDateInput.setOnClickListener(this::showExpiryDatePicker);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both fields stay null.
        if (getArguments() != null) {
            firstArgument = getArguments().getString(ARG_PARAM1);
            secondArgument = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // rootView must be assigned before initializeViews, because every findViewById there goes
        // through it.
        rootView = inflater.inflate(R.layout.fragment_document_upload,container, false);
        // ADJUST_PAN shifts the window so the focused field stays visible above the keyboard
        // rather than resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initializeViews();
        return rootView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Wires up the whole screen. Order matters: preferences first, then flags, views, listeners,
     * layout for the app flow, the ID map, the spinner, and last the is_pan override, which can
     * hide cards shown earlier.
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "CommitPrefEdits"})
    private void initializeViews()
    {
        prefs= PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();
        helper = new ActivityHelper(getActivity());
        // Every done and capturing flag starts false, so a recreated view never keeps capture
        // state from before.
        configured = false;
        primaryIdDone = false;
        capturingPrimaryId =   false;
        secondIdDone = false;
        capturingSecondId =   false;
        aadhaarBackDone = false;
        capturingAadhaarBack = false;
        aadhaarFrontDone = false;
        capturingAadhaarFront =   false;
        signatureDone = false;
        capturingSignature = false;
        photoDone = false;
        capturingPhoto=false;
        // The number the Aadhaar recognition callbacks look for in the recognised text. The
        // default is empty when none is stored.
        primaryIdNumber = prefs.getString("primaryIdNumber","");

        // Both branches make the same camera-permission request with code 1. This class does not
        // handle the permission result.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.CAMERA")) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{"android.permission.CAMERA"},
                    1);
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{"android.permission.CAMERA"},
                    1);
        }
        idProofSpinner=rootView.findViewById(R.id.spin_DocumentsUpload_secondIdProof);
        idProofSpinner.setTitle(getResources().getString(R.string.selectSecondaryId));
        kycDaysLeftLayout = (LinearLayout) rootView.findViewById(R.id.ll_ekycDaysLeft);
        kycDaysLeftLayout.setVisibility(View.GONE);
        kycDaysLeftText = (TextView) rootView.findViewById(R.id.tv_noDaysLeft);

        // The days-left banner shows only when the stored flag is the string "true", and then
        // shows the stored message.
        if(prefs.getString("is_kyc_days_Left","").equalsIgnoreCase("true"))
        {
            kycDaysLeftLayout.setVisibility(View.VISIBLE);
            kycDaysLeftText.setText(prefs.getString("kyc_days_left_msg",""));
        }
        else
        {
            kycDaysLeftLayout.setVisibility(View.GONE);
        }
        secondIdHintText=rootView.findViewById(R.id.tv_spinSecondIdSelected);
        photographButton=rootView.findViewById(R.id.btn_documentUpload_Photograph);
        signatureButton=rootView.findViewById(R.id.btn_documentUpload_Signature);
        aadhaarFrontButton=rootView.findViewById(R.id.btn_documentUpload_aadhaarCardFront);
        aadhaarBackButton=rootView.findViewById(R.id.btn_documentUpload_aadhaarCardBack);
        secondIdButton=rootView.findViewById(R.id.btn_documentUpload_secondIdProof);
        primaryIdButton = rootView.findViewById(R.id.btn_documentUpload_primaryID);
        nextButton=rootView.findViewById(R.id.btn_documentUpload_Next);
        form60Button=rootView.findViewById(R.id.btn_documentUpload_Form60);
        deleteButton = rootView.findViewById(R.id.btn_documentUpload_Delete);
        photographCard=rootView.findViewById(R.id.cardView_documentUpload_Photograph);
        signatureCard=rootView.findViewById(R.id.cardView_documentUpload_Signature);
        aadhaarFrontCard=rootView.findViewById(R.id.cardView_documentUpload_aadhaarCardFront);
        aadhaarBackCard=rootView.findViewById(R.id.cardView_documentUpload_aadhaarCardBack);
        primaryIdCard=rootView.findViewById(R.id.cardView_documentUpload_primaryID);
        secondIdCard=rootView.findViewById(R.id.cardView_documentUpload_secondaryID);
        detailsTypeLabel=rootView.findViewById(R.id.tv_documentUpload_detailsType);
        photographLabel=rootView.findViewById(R.id.tv_documentUpload_Photograph);
        primaryIdLabel=rootView.findViewById(R.id.tv_documentUpload_primaryID);
        expiryDateLabel=rootView.findViewById(R.id.tv_documentUpload_expiryDate);
        expiryDateInput=rootView.findViewById(R.id.edit_documentUpload_inputExpiryDate);
        detailsInput=rootView.findViewById(R.id.edit_detailstype);

        photographImage=rootView.findViewById(R.id.circleImageView_documentUpload_Photograph);
        signatureImage=rootView.findViewById(R.id.circleImageView_documentUpload_Signature);
        aadhaarFrontImage=rootView.findViewById(R.id.circleImageView_documentUpload_aadhaarCardFront);
        aadhaarBackImage=rootView.findViewById(R.id.circleImageView_documentUpload_aadhaarCardBack);
        secondIdImage=rootView.findViewById(R.id.circleImageView_documentUpload_secondIDProof);
        primaryIdImage=rootView.findViewById(R.id.circleImageView_documentUpload_primaryID);

        // The second-ID card stays hidden until the spinner selects one of the five number-based
        // ID types.
        secondIdCard.setVisibility(View.GONE);

        aadhaarFrontErrorText=rootView.findViewById(R.id.tv_errMsgAadhaarFront);
        aadhaarBackErrorText=rootView.findViewById(R.id.tv_errMsgAadhaarBack);
        primaryIdErrorText=rootView.findViewById(R.id.tv_errMsgPrimaryID);
        secondIdErrorText=rootView.findViewById(R.id.tv_errMsgSecondaryID);
        // is_pan defaults to "1". A stored "0" marks every document as done and hides the capture
        // cards at the end of this method.
        String isPan = prefs.getString("is_pan","1");

        photographButton.setOnClickListener(v -> onPhotographClick(v));

        signatureButton.setOnClickListener(v -> onSignatureClick(v));
        signatureCard.setOnClickListener(v -> onSignatureCardClick(v));

        aadhaarFrontButton.setOnClickListener(v -> onAadhaarFrontClick(v));
        aadhaarFrontCard.setOnClickListener(v -> onAadhaarFrontCardClick(v));

        aadhaarBackButton.setOnClickListener(v -> onAadhaarBackClick(v));
        aadhaarBackCard.setOnClickListener(v -> onAadhaarBackCardClick(v));

        // appFlow decides the layout: "3" captures the photo and a primary ID here, while other
        // values load the photo from preferences and show both Aadhaar cards.
        appFlow = prefs.getString("appFlow","");
        isInstaToDigital = prefs.getString("is_insta_to_digital","false");
        deleteButton.setOnClickListener(v -> onDeleteClick(v));
        // Tapping the second-ID card sets up the fields for the selected type and opens the camera
        // only if the typed number, and the expiry date where needed, already pass validation.
        secondIdCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected item's toString is taken as the label, both for matching the prompt
                // string and for looking codes up in idProofCodes.
                if(idProofSpinner.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.selectidproof))){
                    detailsTypeLabel.setVisibility(View.GONE);
                    detailsInput.setVisibility(View.GONE);
                    expiryDateLabel.setVisibility(View.GONE);
                    expiryDateInput.setVisibility(View.GONE);
                    secondIdHintText.setText(getResources().getString(R.string.clickSecondaryID));
                    resetSecondIdView();
                    ToastHelper.makeText(getActivity(),getResources().getString(R.string.selectidprooftoupload),5,true).show();
                    return;
                }
                // Codes 04, 05, 07, 10 and 06 are the types that need a typed number; "form60" is
                // handled in the branch below.
                if(idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("04")
                        ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("05")
                        ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("07")
                        ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("10")
                        ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("06")){
                    switch (idProofSpinner.getSelectedItem().toString()){
                        case "Pan Card":
                            detailsTypeLabel.setText(getResources().getString(R.string.pancardnumber));
                            requiredLength = 10;
                            secondIdHintText.setText(getResources().getString(R.string.clickPanCard));
                            maxLength = 10;
                            // For PAN, resetDetailsInput hides the expiry fields and sets a
                            // 10-character limit, then the current text is validated. A match
                            // enables the button and starts the capture with type "A".
                            resetDetailsInput();
                            String panCardInput = detailsInput.getText().toString();
                            if(validatePanCard(panCardInput)){
                                secondIdButton.setEnabled(true);
                                setCaptureStep("A");
                            }
                            else{
                                detailsInput.setError(getString(R.string.invalidinput));
                                detailsInput.requestFocus();
                            }
                            break;
                        case "Driving Licence":
                            expiryDateLabel.setText(R.string.drivingLicenceExpiryDate);
                            detailsTypeLabel.setText(getResources().getString(R.string.drivinglicencenumber));
                            secondIdHintText.setText(getResources().getString(R.string.clickDrivingLicence));
                            requiredLength = 15;
                            maxLength =15;
                            // Driving Licence and passport show the expiry fields, so a valid
                            // number alone is not enough; the expiry field must also be non-empty
                            // before the camera opens.
                            showExpiryFieldsReset();
                            setupExpiryDatePicker();
                            String drivingLicenceInput = detailsInput.getText().toString();
                            if(validateDrivingLicence(drivingLicenceInput)){
                                // length() is the length of the field's text, so any chosen date
                                // counts; the picker itself stops past dates.
                                if(expiryDateInput.length()>0){
                                    secondIdButton.setEnabled(true);
                                    setCaptureStep("A");
                                }
                                else{
                                    expiryDateInput.setError(getString(R.string.invalidinput));
                                    expiryDateInput.requestFocus();
                                }
                            }
                            else{
                                detailsInput.setError(getString(R.string.invalidinput));
                                detailsInput.requestFocus();
                            }
                            break;
                        case "Passport(Different address)":
                        case "Passport with same address":
                            detailsTypeLabel.setText(getResources().getString(R.string.passportnumber));
                            requiredLength = 8;
                            secondIdHintText.setText(getResources().getString(R.string.clickPassport));
                            setupExpiryDatePicker();
                            maxLength =8;
                            expiryDateLabel.setText(R.string.passportExpiryDate);
                            showExpiryFieldsReset();
                            String passportInput = detailsInput.getText().toString();
                            if(validatePassportNumber(passportInput)){
                                if(expiryDateInput.length()>0){
                                    secondIdButton.setEnabled(true);
                                    setCaptureStep("A");
                                }
                                else{
                                    expiryDateInput.setError(getString(R.string.invalidinput));
                                    expiryDateInput.requestFocus();
                                }
                            }
                            else{
                                detailsInput.setError(getString(R.string.invalidinput));
                                detailsInput.requestFocus();
                            }
                            break;
                        case "Election ID Card":
                            detailsTypeLabel.setText(getResources().getString(R.string.entervoterid));
                            requiredLength = 10;
                            secondIdHintText.setText(getResources().getString(R.string.clickElectionIdCard));
                            maxLength =10;
                            resetDetailsInput();
                            // The Election ID check is length only: any 10 characters pass.
                            if(detailsInput.getText().toString().length()==requiredLength){
                                secondIdButton.setEnabled(true);
                                setCaptureStep("A");
                            }
                            else{
                                detailsInput.setError(getString(R.string.invalidinput));
                                detailsInput.requestFocus();
                            }
                            break;
                        // The labels carrying these five codes all have cases above, so this
                        // branch runs only if a label and a code stop agreeing. The two lines
                        // after the switch show the fields again either way.
                        default:
                            detailsInput.setText("");
                            detailsTypeLabel.setVisibility(View.GONE);
                            detailsInput.setVisibility(View.GONE);
                            secondIdHintText.setText(getResources().getString(R.string.clickSecondaryID));
                            break;

                    }
                    detailsTypeLabel.setVisibility(View.VISIBLE);
                    detailsInput.setVisibility(View.VISIBLE);
                }
                else if(idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("form60")){
                    detailsTypeLabel.setVisibility(View.GONE);
                    detailsInput.setVisibility(View.GONE);
                    expiryDateLabel.setVisibility(View.GONE);
                    expiryDateInput.setVisibility(View.GONE);
                    resetSecondIdView();
                    form60Button.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                    secondIdButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_upload_white,0);
                    secondIdButton.setEnabled(false);
                    secondIdCard.setVisibility(View.GONE);
                    form60Button.setOnClickListener(v2 -> onForm60Click(v2));
                }

            }
        });


        // Re-checks the typed number on every edit. A valid value enables the second-ID button
        // without opening the camera; for PAN and Election ID an invalid one disables it and
        // clears the second-ID capture.
        detailsInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            { /* Do Nothing */ }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            { /* Do Nothing */ }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("04")
                        ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("05")
                ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("07")
                ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("10")
                        ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("06")){
                    switch (idProofSpinner.getSelectedItem().toString()){
                        // Because resetSecondIdView clears secondIdDone, editing a PAN number into
                        // an invalid value after capturing means the image must be taken again.
                        case "Pan Card":
                            String panCardInput = detailsInput.getText().toString();
                            if(validatePanCard(panCardInput)){
                                secondIdButton.setEnabled(true);
                            }
                            else{
                                secondIdButton.setEnabled(false);
                                resetSecondIdView();
                            }
                            break;
                        case "Driving Licence":
                            // The limits are set again here, though no new length filter is
                            // applied.
                            requiredLength = 15;
                            maxLength =15;
                            String drivingLicenceInput = detailsInput.getText().toString();
                            if(validateDrivingLicence(drivingLicenceInput)){
                                if(expiryDateInput.length()>0){
                                    secondIdButton.setEnabled(true);
                                }
                                else{
                                    secondIdButton.setEnabled(false);
                                    resetSecondIdView();
                                }
                            }
                            else{
                                detailsInput.setError(getString(R.string.invalidinput));
                                detailsInput.requestFocus();
                            }
                            break;
                        case "Passport(Different address)":
                        case "Passport with same address":
                            String passportInput = detailsInput.getText().toString();
                            if(validatePassportNumber(passportInput)){
                                if(expiryDateInput.length()>0){
                                    secondIdButton.setEnabled(true);
                                }
                                else{
                                    secondIdButton.setEnabled(false);
                                    resetSecondIdView();
                                }
                            }
                            else{
                                detailsInput.setError(getString(R.string.invalidinput));
                                detailsInput.requestFocus();
                            }
                            break;
                        case "Election ID Card":
                            requiredLength = 10;
                            maxLength =10;
                            if(detailsInput.getText().toString().length()==requiredLength){
                                secondIdButton.setEnabled(true);
                            }
                            else{
                                secondIdButton.setEnabled(false);
                                resetSecondIdView();
                            }
                            break;
                        default:
                            secondIdButton.setEnabled(false);
                            resetSecondIdView();
                            break;

                    }

                }
            }
        });

        // Flow "3" captures the photograph and a primary ID on this screen, hides both Aadhaar
        // cards, and sends Next to submitDocuments.
        if(appFlow.equalsIgnoreCase("3")){
            photographButton.setEnabled(true);
            primaryIdButton.setEnabled(true);

            photographCard.setOnClickListener(v -> onPhotoCardClick(v));
            primaryIdCard.setOnClickListener(v -> onPrimaryIdCardClick(v));
            primaryIdButton.setOnClickListener(v -> onPrimaryIdClick(v));

            primaryIdCard.setVisibility(View.VISIBLE);
            aadhaarFrontCard.setVisibility(View.GONE);
            aadhaarBackCard.setVisibility(View.GONE);
            primaryIdLabel.setText(prefs.getString("spinnerSelectedPrimaryID",""));
            nextButton.setOnClickListener(v -> onNextButtonClick(v));
        }
        else{
            // The other flows take the photo from the Base64 "ppic" preference. decodeByteArray
            // returns null for unreadable bytes, which leaves the preview empty.
            photoBytes = Base64.decode(prefs.getString("ppic",""), Base64.DEFAULT);
            photographBitmap = BitmapFactory.decodeByteArray(photoBytes,0,photoBytes.length);
            photographImage.setImageBitmap(photographBitmap );
            photographLabel.setTextColor(getResources().getColor(R.color.col_gray_light));
            // The photograph button is ticked, but photoDone stays false. The Next path in these
            // flows, showSecondIdFieldsOrError, checks only the signature and both Aadhaar sides.
            Drawable correct = getContext().getResources().getDrawable(R.drawable.ic_correct);
            photographButton.setCompoundDrawablesWithIntrinsicBounds( null, null, correct, null );

            primaryIdCard.setVisibility(View.GONE);
            aadhaarFrontCard.setVisibility(View.VISIBLE);
            aadhaarBackCard.setVisibility(View.VISIBLE);

            // Next in these flows checks the signature and both Aadhaar sides, then handles the
            // second ID.
            nextButton.setOnClickListener(v -> onAadhaarNextClick(v));

        }

        // Flow "1" offers every ID type including Form 60, flow "2" only PAN, and any other flow
        // the four types without PAN or Form 60. Each list also holds the prompt entry with an
        // empty code.
        if (appFlow.equalsIgnoreCase("1")) {

            idProofCodes = new TreeMap<String, String>()
            {
                {
                    put(getResources().getString(R.string.selectidproof), "");
                    put("Passport with same address", "04");
                    put("Passport(Different address)", "05");
                    put("Pan Card", "07");
                    put("Driving Licence","10");
                    put("Election ID Card","06");
                    put("Form 60", "form60");
                }
            };
        }
        else if(appFlow.equalsIgnoreCase("2")){
            idProofCodes = new TreeMap<String, String>()
            {
                {
                    put(getResources().getString(R.string.selectidproof), "");
                    put("Pan Card", "07");
                }
            };
        }
        else {
            idProofCodes = new TreeMap<String, String>()
            {
                {
                    put(getResources().getString(R.string.selectidproof), "");
                    put("Passport with same address", "04");
                    put("Passport(Different address)", "05");
                    put("Driving Licence","10");
                    put("Election ID Card","06");
                }
            };
        }


        // A TreeMap iterates in key order, so the spinner lists the labels alphabetically, and
        // where the prompt appears depends on its translated text.
        List dataList = new ArrayList<>();
        for (Map.Entry<String, String> entry : idProofCodes.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            dataList.add(new KeyValuePair(key, value));
        }

        ArrayAdapter spinnerAdapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                dataList
        );
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        idProofSpinner.setAdapter(spinnerAdapter);
        // The prompt's code is the empty string. findKeyIndex returns the position of the first
        // label with that code, which is the prompt, so the spinner opens on it.
        String promptCode = idProofCodes.get(getResources().getString(R.string.selectidproof));
        idProofSpinner.setSelection(findKeyIndex(idProofCodes,promptCode));


        // Each selection resets the second-ID fields to the new type's shape, clearing the typed
        // number, expiry and any earlier capture, and rebinds the second-ID button.
        idProofSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // Choosing the prompt hides every second-ID input, clears the text and
                    // capture, and hides the card.
                    if(idProofSpinner.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.selectidproof))){
                        detailsTypeLabel.setVisibility(View.GONE);
                        detailsInput.setVisibility(View.GONE);
                        expiryDateLabel.setVisibility(View.GONE);
                        expiryDateInput.setVisibility(View.GONE);
                        secondIdHintText.setText(getResources().getString(R.string.clickSecondaryID));
                        secondIdCard.setVisibility(View.GONE);
                        clearSecondIdFieldsText();
                        resetSecondIdView();
                    }
                    else if(idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("04")
                    ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("05")
                    ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("07")
                    ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("10")
                            ||idProofCodes.get(idProofSpinner.getSelectedItem().toString())
                            .equalsIgnoreCase("06")){
                        // knownProof stays true only when a case below matched. Only then are the
                        // fields cleared and the second-ID card shown.
                        boolean knownProof = true;
                        switch (idProofSpinner.getSelectedItem().toString()){
                            case "Pan Card":
                                detailsTypeLabel.setText(getResources().getString(R.string.pancardnumber));
                                requiredLength = 10;
                                secondIdHintText.setText(getResources().getString(R.string.clickPanCard));
                                // Each number-based case calls resetSecondIdView, so changing type
                                // always discards an earlier second-ID image.
                                resetSecondIdView();
                                maxLength =10;
                                resetDetailsInput();
                                break;
                            case "Driving Licence":
                                expiryDateLabel.setText(R.string.drivingLicenceExpiryDate);
                                detailsTypeLabel.setText(getResources().getString(R.string.drivinglicencenumber));
                                secondIdHintText.setText(getResources().getString(R.string.clickDrivingLicence));
                                requiredLength = 15;
                                resetSecondIdView();
                                maxLength =15;
                                showExpiryFieldsReset();
                                setupExpiryDatePicker();
                                break;
                            case "Passport with same address":
                            case "Passport(Different address)":
                                resetSecondIdView();
                                detailsTypeLabel.setText(getResources().getString(R.string.passportnumber));
                                requiredLength = 8;
                                secondIdHintText.setText(getResources().getString(R.string.clickPassport));
                                setupExpiryDatePicker();
                                maxLength =8;
                                expiryDateLabel.setText(R.string.passportExpiryDate);
                                showExpiryFieldsReset();
                                break;
                            case "Election ID Card":
                                detailsTypeLabel.setText(getResources().getString(R.string.entervoterid));
                                requiredLength = 10;
                                secondIdHintText.setText(getResources().getString(R.string.clickElectionIdCard));
                                resetSecondIdView();
                                maxLength =10;
                                resetDetailsInput();
                                break;
                            default:
                                detailsInput.setText("");
                                detailsTypeLabel.setVisibility(View.GONE);
                                detailsInput.setVisibility(View.GONE);
                                secondIdHintText.setText(getResources().getString(R.string.clickSecondaryID));
                                clearSecondIdFieldsText();
                                knownProof = false;
                                break;

                        }
                        // clearSecondIdFieldsText empties both fields and disables the button.
                        // Clearing the number also runs the TextWatcher, which works with the type
                        // just set up.
                        if (knownProof) {
                            clearSecondIdFieldsText();
                            secondIdCard.setVisibility(View.VISIBLE);
                        }
                        detailsTypeLabel.setVisibility(View.VISIBLE);
                        detailsInput.setVisibility(View.VISIBLE);
                    }
                    else if(idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("form60")){
                        secondIdHintText.setText(getResources().getString(R.string.form60));
                        detailsTypeLabel.setVisibility(View.GONE);
                        detailsInput.setVisibility(View.GONE);
                        expiryDateLabel.setVisibility(View.GONE);
                        expiryDateInput.setVisibility(View.GONE);
                        resetSecondIdView();
                        form60Button.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.GONE);
                        secondIdButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_upload_white,0);
                        secondIdButton.setEnabled(false);
                        secondIdCard.setVisibility(View.GONE);
                        form60Button.setOnClickListener(v -> onForm60Click(v));
                    }


                // This runs for every selection and replaces the second-ID button listener,
                // including the one showSecondIdFieldsOrError sets.
                secondIdButton.setOnClickListener(v -> onSpinnerNextClick(v));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // With is_pan "0" every done flag is forced true and the capture cards are hidden, so the
        // done checks in submitDocuments pass without images. All capturing flags are also raised,
        // and processCameraImage or processCapturedImage would then pick the photograph branch
        // first.
        if(isPan.equalsIgnoreCase("0")){
            configured=true;
            primaryIdDone = true;
            capturingPrimaryId =   true;
            aadhaarBackDone = true;
            capturingAadhaarBack =   true;
            aadhaarFrontDone = true;
            capturingAadhaarFront =   true;
            signatureDone =   true;
            capturingSignature = true;
            photoDone = true;
            capturingPhoto = true;

            deleteButton.setVisibility(View.GONE);
            photographCard.setVisibility(View.GONE);
            signatureCard.setVisibility(View.GONE);
            aadhaarFrontCard.setVisibility(View.GONE);
            aadhaarBackCard.setVisibility(View.GONE);
        }
        else{
            deleteButton.setVisibility(View.VISIBLE);
            photographCard.setVisibility(View.VISIBLE);
            signatureCard.setVisibility(View.VISIBLE);
            aadhaarFrontCard.setVisibility(View.VISIBLE);
            aadhaarBackCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the first key, in the map's iteration order, whose value equals the given value, or
     * null when none does. For the TreeMaps here, searching for "07" gives "Pan Card". A null
     * value stored in the map would throw on the equals call.
     */
    public static Object findKeyByValue(Map map, Object value) {
        for (Object key : map.keySet()) {
            if (map.get(key).equals(value)) {
                return key;
            }
        }
        return null; // Value not found in the map
    }

    /**
     * Uploads the back of the Aadhaar card, adding the profile photo in flow "3".
     * showCapturedImage posts it for type "AB" after recognition has accepted the image. Status
     * "1" blanks primaryIdBackBase64 and ticks the back button.
     */
    private void verifyAadhaarBackImage() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(true);
        int dialogLayout = R.layout.layout_loading_dialog;
        dialogBuilder.setView(dialogLayout);
        AlertDialog loadingDialog = dialogBuilder.create();
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.show();
        ApiService apiService =new ApiService();
        String mobileNo = prefs.getString("mobile_no",null);

        Map<String, String> map=new HashMap<>();
        if(appFlow.equalsIgnoreCase("3")){
            map.put("profile", photoBase64);
        }

        map.put("primary_id_back", primaryIdBackBase64);
        Map<String, String> jsonObject = new HashMap<>();
        jsonObject.put("data", CryptoUtil.encrypt(map));
        Call<String> apiCall = apiService.uploadDocuments(jsonObject,mobileNo);
        apiCall.enqueue(new ApiCallback<String>()
        {
            @Override
            public void onResponse(Call<String> apiCall, Response<String> response)
            {

                loadingDialog.dismiss();
                int statusCode = response.code();
                switch (statusCode)
                {
                    case 200:
                        String data = response.body();
                        try {
                            JSONObject jsonObject1 = new JSONObject(data);
                            String strResponse = jsonObject1.getString("data");
                            JSONObject jobj=new JSONObject(CryptoUtil.decrypt(strResponse));

                            if(jobj.getString("status_code").equalsIgnoreCase("1")){
                                primaryIdBackBase64 = "";
                                aadhaarBackButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_correct,0);
                            }
                            else {
                                ToastHelper.makeText(getActivity(),jobj.getString("message"),Toast.LENGTH_LONG,true).show();
                            }
                        } catch (JSONException e) {
                            ToastHelper.makeText(getActivity(),getResources().getString(R.string.generalApiErrorMsg),Toast.LENGTH_LONG,true).show();
                        }

                        break;

                    // As in the other uploads, 400 only closes the dialog; other unexpected
                    // statuses and failures re-enable Next.
                    case 400:
                        break;
                    case 401:
                        prefsEditor.apply();
                        Intent intent = new Intent(getActivity(), SSS.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                        break;
                    default: enableNextButton();
                }

            }

            @Override
            public void onFailure(Call<String> apiCall, Throwable t)
            {
                loadingDialog.dismiss();
                enableNextButton();
            }
        });
    }

    /**
     * Uploads the masked front of the Aadhaar card, plus the profile photo in flow "3". Reached
     * only after the front recognition callback has found and blacked out the stored number.
     * Status "1" blanks primaryIdFrontBase64 and ticks the front button.
     */
    private void verifyAadhaarFrontImage() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(true);
        int dialogLayout = R.layout.layout_loading_dialog;
        dialogBuilder.setView(dialogLayout);
        AlertDialog loadingDialog = dialogBuilder.create();
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.show();
        ApiService apiService =new ApiService();
        String mobileNo = prefs.getString("mobile_no",null);

        Map<String, String> map=new HashMap<>();
        if(appFlow.equalsIgnoreCase("3")){
            map.put("profile", photoBase64);
        }


        map.put("primary_id_front", primaryIdFrontBase64);
        Map<String, String> jsonObject = new HashMap<>();
        jsonObject.put("data", CryptoUtil.encrypt(map));
        Call<String> apiCall = apiService.uploadDocuments(jsonObject,mobileNo);
        apiCall.enqueue(new ApiCallback<String>()
        {
            @Override
            public void onResponse(Call<String> apiCall, Response<String> response)
            {
                loadingDialog.dismiss();
                int statusCode = response.code();
                switch (statusCode)
                {
                    case 200:
                        String data = response.body();
                        try {
                            JSONObject jsonObject1 = new JSONObject(data);
                            String strResponse = jsonObject1.getString("data");
                            JSONObject jobj=new JSONObject(CryptoUtil.decrypt(strResponse));

                            if(jobj.getString("status_code").equalsIgnoreCase("1")){
                                primaryIdFrontBase64 = "";
                                aadhaarFrontButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_correct,0);
                            }
                            else {
                                ToastHelper.makeText(getActivity(),jobj.getString("message"),Toast.LENGTH_LONG,true).show();
                            }
                        } catch (JSONException e) {
                            ToastHelper.makeText(getActivity(),getResources().getString(R.string.generalApiErrorMsg),Toast.LENGTH_LONG,true).show();
                        }

                        break;

                    case 400:
                        break;
                    case 401:
                        prefsEditor.apply();
                        Intent intent = new Intent(getActivity(), SSS.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                        break;
                    default: enableNextButton();
                }

            }

            @Override
            public void onFailure(Call<String> apiCall, Throwable t)
            {
                loadingDialog.dismiss();
                enableNextButton();
            }
        });
    }

    /**
     * Uploads the flow "3" primary ID image under "primary_id_front". In any other flow the map
     * stays empty, so an encrypted empty map is sent.
     */
    private void verifyPrimaryId() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(true);
        int dialogLayout = R.layout.layout_loading_dialog;
        dialogBuilder.setView(dialogLayout);
        AlertDialog loadingDialog = dialogBuilder.create();
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.show();
        ApiService apiService =new ApiService();
        String mobileNo = prefs.getString("mobile_no",null);

        Map<String, String> map=new HashMap<>();
        if(appFlow.equalsIgnoreCase("3")){
            map.put("primary_id_front", primaryIdBase64);
        }
        Map<String, String> jsonObject = new HashMap<>();
        jsonObject.put("data", CryptoUtil.encrypt(map));
        Call<String> apiCall = apiService.uploadDocuments(jsonObject,mobileNo);
        apiCall.enqueue(new ApiCallback<String>()
        {
            @Override
            public void onResponse(Call<String> apiCall, Response<String> response)
            {
                loadingDialog.dismiss();
                int statusCode = response.code();
                switch (statusCode)
                {
                    case 200:
                        String data = response.body();
                        try {
                            JSONObject jsonObject1 = new JSONObject(data);
                            String strResponse = jsonObject1.getString("data");
                            JSONObject jobj=new JSONObject(CryptoUtil.decrypt(strResponse));

                            // Status "1" blanks primaryIdBase64 and ticks the primary ID button;
                            // other statuses show the server message and leave primaryIdDone true.
                            if(jobj.getString("status_code").equalsIgnoreCase("1")){
                                primaryIdBase64 = "";
                                primaryIdButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_correct,0);
                            }
                            else {
                                ToastHelper.makeText(getActivity(),jobj.getString("message"),Toast.LENGTH_LONG,true).show();
                            }
                        } catch (JSONException e) {
                            ToastHelper.makeText(getActivity(),getResources().getString(R.string.generalApiErrorMsg),Toast.LENGTH_LONG,true).show();
                        }

                        break;

                    case 400:
                        break;
                    case 401:
                        prefsEditor.apply();
                        Intent intent = new Intent(getActivity(), SSS.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                        break;
                    default: enableNextButton();
                }

            }

            @Override
            public void onFailure(Call<String> apiCall, Throwable t)
            {
                loadingDialog.dismiss();
                enableNextButton();
            }
        });
    }

    /**
     * Uploads the second-ID image. The five number-based codes send secondIdBase64, Form 60 sends
     * an empty string, and the prompt's empty code leaves the map empty.
     */
    private void verifySecondId() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(true);
        int dialogLayout = R.layout.layout_loading_dialog;
        dialogBuilder.setView(dialogLayout);
        AlertDialog loadingDialog = dialogBuilder.create();
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.show();
        ApiService apiService =new ApiService();
        String mobileNo = prefs.getString("mobile_no",null);

        Map<String, String> map=new HashMap<>();
        String idProofBase64 = "";
        if(idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("04")
                ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("05")
                ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("10")
        ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("06")
        ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("07")){
            idProofBase64 = secondIdBase64;
            map.put("second_id_proof", idProofBase64);
        }
        else if(idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("form60")){
            idProofBase64 = "";
            map.put("second_id_proof", idProofBase64);
        }
        Map<String, String> jsonObject = new HashMap<>();
        jsonObject.put("data", CryptoUtil.encrypt(map));
        Call<String> apiCall = apiService.uploadDocuments(jsonObject,mobileNo);
        apiCall.enqueue(new ApiCallback<String>()
        {
            @Override
            public void onResponse(Call<String> apiCall, Response<String> response)
            {
                loadingDialog.dismiss();
                int statusCode = response.code();
                switch (statusCode)
                {
                    case 200:
                        String data = response.body();
                        try {
                            JSONObject jsonObject1 = new JSONObject(data);
                            String strResponse = jsonObject1.getString("data");
                            JSONObject jobj=new JSONObject(CryptoUtil.decrypt(strResponse));

                            if(jobj.getString("status_code").equalsIgnoreCase("1")){
                                secondIdBase64 ="";
                                secondIdButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_correct,0);
                            }
                            else {
                                ToastHelper.makeText(getActivity(),jobj.getString("message"),Toast.LENGTH_LONG,true).show();
                            }
                        } catch (JSONException e) {
                            ToastHelper.makeText(getActivity(),getResources().getString(R.string.generalApiErrorMsg),Toast.LENGTH_LONG,true).show();
                        }

                        break;

                    case 400:
                        break;
                    case 401:
                        prefsEditor.apply();
                        Intent intent = new Intent(getActivity(), SSS.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                        break;
                    default: enableNextButton();
                }

            }

            @Override
            public void onFailure(Call<String> apiCall, Throwable t)
            {
                loadingDialog.dismiss();
                enableNextButton();
            }
        });
    }

    /**
     * Shows a stored capture and starts its upload. Type codes: "A" second ID, "P" photograph, "S"
     * signature, "AB" and "AF" Aadhaar back and front, "PR" primary ID. The done flag is set
     * before the upload answers, so it means captured, not accepted.
     */
    private void showCapturedImage(String type) {
        switch (type){
            case "A":
                secondIdDone = true;
                // The image is decoded back from the Base64 field just set, so the preview shows
                // exactly the bytes that will be uploaded.
                secondIdBytes = Base64.decode(secondIdBase64, Base64.DEFAULT);
                secondIdBitmap = BitmapFactory.decodeByteArray(secondIdBytes,0,secondIdBytes.length);
                secondIdImage.setImageBitmap(secondIdBitmap);
                verifySecondId();
                break;
            case "P":
                photoDone = true;
                // Only flow "3" uploads the photograph; the other flows just tick the button,
                // since their photo came from preferences.
                if(appFlow.equalsIgnoreCase("3")){
                    photoBytes = Base64.decode(photoBase64, Base64.DEFAULT);
                    photographBitmap = BitmapFactory.decodeByteArray(photoBytes,0,photoBytes.length);
                    photographImage.setImageBitmap(photographBitmap);
                    verifyPhotographImage();
                }
                else{
                    photographButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_correct,0);
                }
                break;
            case "S":
                signatureDone = true;
                signatureBytes = Base64.decode(signatureBase64, Base64.DEFAULT);
                signatureBitmap = BitmapFactory.decodeByteArray(signatureBytes,0,signatureBytes.length);
                signatureImage.setImageBitmap(signatureBitmap);
                // The signature goes up through verifyPhotograph, which sends signatureBase64.
                verifyPhotograph();
                break;
            case "AB":
                aadhaarBackDone = true;
                aadhaarBackBytes = Base64.decode(primaryIdBackBase64, Base64.DEFAULT);
                aadhaarBackBitmap = BitmapFactory.decodeByteArray(aadhaarBackBytes,0,aadhaarBackBytes.length);
                aadhaarBackImage.setImageBitmap(aadhaarBackBitmap);
                // Posting through a Handler made on the current thread defers the upload until the
                // recognition callback that called this method has returned.
                Handler pRunnable = new Handler();
                pRunnable.post(new Runnable() {
                    @Override
                    public void run() {
                        verifyAadhaarBackImage();
                    }
                });
               break;
            case "AF":
                aadhaarFrontDone = true;
                aadhaarFrontBytes = Base64.decode(primaryIdFrontBase64, Base64.DEFAULT);
                aadhaarFrontBitmap = BitmapFactory.decodeByteArray(aadhaarFrontBytes,0,aadhaarFrontBytes.length);
                aadhaarFrontImage.setImageBitmap(aadhaarFrontBitmap);
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        verifyAadhaarFrontImage();
                    }
                });


                break;
            case "PR":
                primaryIdDone = true;
                primaryIdBytes = Base64.decode(primaryIdBase64, Base64.DEFAULT);
                primaryIdBitmap = BitmapFactory.decodeByteArray(primaryIdBytes,0,primaryIdBytes.length);
                primaryIdImage.setImageBitmap(primaryIdBitmap);
                verifyPrimaryId();
                break;
        }
    }
    /**
     * Writes the bitmap as PNG into a new file from createImageFile and returns its absolute path.
     * PNG is lossless, so the quality argument of 0 has no effect.
     */
    public String saveBitmapToFile(Bitmap bitmap) throws IOException {
        // Create a file object to store the image
        File file = createImageFile();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
        byte[] bitmapData = byteArrayOutputStream.toByteArray();

        FileOutputStream fos = new FileOutputStream(file);
        fos.write(bitmapData);
        fos.flush();
        fos.close();

        return file.getAbsolutePath(); // Return the path to the saved file
    }
    /**
     * Scales the bitmap so its longer side is at most maxSize, keeping the aspect ratio, and
     * returns the original when it already fits. Examples with maxSize 1080: 4000x3000 becomes
     * 1080x810, 3000x4000 becomes 810x1080, 2000x2000 becomes 1080x1080, and 800x600 comes back
     * unchanged.
     */
    public static Bitmap resizeBitmap(Bitmap originalBitmap, int maxSize, boolean marked) {

        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        if(width>height && width>maxSize){
            // The float cast keeps the fraction until the final int cast truncates: 1000x333 with
            // maxSize 500 gives 333*500/1000 = 166.5, stored as 166.
            int newHeight = (int) ((float) height * maxSize / width);
            int newWidth = maxSize;
            return scaleBitmap(originalBitmap, newWidth, newHeight, marked);
        }
        else if(width>height && width<=maxSize){
            return originalBitmap;
        }
        else if(width<height && height > maxSize){
            int newWidth = (int) ((float) width * maxSize / height);
            int newHeight = maxSize;
            return scaleBitmap(originalBitmap, newWidth, newHeight, marked);
        }
        else if(width<height && height <= maxSize){
            return originalBitmap;
        }
        else if(width==height && width > maxSize){
            int newHeight = maxSize;
            int newWidth = maxSize;
            return scaleBitmap(originalBitmap, newWidth, newHeight, marked);
        }
        else if(width==height && width <=maxSize){
            return originalBitmap;
        }

        // The six branches cover every width and height comparison, so this return is not reached
        // for a real bitmap.
        return null;
    }
    /**
     * Builds a resized copy with a scale matrix; filter false gives nearest-neighbour sampling.
     * The original is recycled only when marked is false, and every call in this class passes
     * true, so callers can still use the original.
     */
    private static Bitmap scaleBitmap(Bitmap originalBitmap, int newWidth, int newHeight, boolean marked) {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        // Create a matrix to resize the bitmap
        Matrix matrix = new Matrix();
        float scaleX = (float) newWidth / width;
        float scaleY = (float) newHeight / height;

        matrix.postScale(scaleX, scaleY);

        // Create a new scaled bitmap using the matrix
        Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, false);
        if(marked){
            return scaledBitmap;
        }

        originalBitmap.recycle();

        return scaledBitmap;
    }
    /**
     * Handles Next in flow "3". It first checks photo, signature, primary ID and second ID in that
     * order, and the first one missing opens the required-document dialog. Then it validates the
     * number for the chosen type, stores the selection in preferences and calls
     * submitSecondIdDetails.
     */
    private void submitDocuments()
    {
        String failedToast="";
        int failedIcon=0;
        boolean shouldProceed=true;

        if(!photoDone){
            shouldProceed=false;
            failedToast = getResources().getString(R.string.photographnotcaptured);
            failedIcon=R.drawable.ic_photograph;
        }
        else if(!signatureDone){
            shouldProceed=false;
            failedToast = getResources().getString(R.string.signaturenotcaptured);
            failedIcon=R.drawable.ic_signature;

        }
        else if(!primaryIdDone){
            shouldProceed=false;
            failedToast=  getResources().getString(R.string.primaryIdNotCaptured);
            failedIcon=R.drawable.ic_id_proof;
        }
        else if(!secondIdDone){
            shouldProceed=false;
            failedToast=getResources().getString(R.string.idproofnotcaptured);
            failedIcon=R.drawable.ic_secondidproof;
        }
        if(!shouldProceed){
            showRequiredDocumentDialog(failedToast,failedIcon);
            return;
        }
        // Driving Licence needs a valid 15-character number and an expiry date. Unlike the other
        // branches, it starts the request before saving the selection and then disables Next.
        if(idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("10")){
            if(validateDrivingLicence(detailsInput.getText().toString())){
                if(expiryDateInput.length()>0){
                    submitSecondIdDetails();
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("spinnerEditSelectedProof",idProofSpinner.getSelectedItem().toString());
                    prefsEditor.putString("spinnerEditSelectedProofCode",idProofCodes.get(idProofSpinner.getSelectedItem().toString()));
                    prefsEditor.putString("selectedIDProof",detailsInput.getText().toString());
                    prefsEditor.putString("photoDecodedImage",photoBase64);
                    prefsEditor.apply();
                    disableNextButton();
                }
                else{
                    expiryDateInput.setError(getString(R.string.invalidinput));
                    expiryDateInput.requestFocus();
                }
            }
            else{
                detailsInput.setError(getString(R.string.invalidinput));
                detailsInput.requestFocus();
            }
        }
        else if(
                (   idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("04")
                ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("05") )
        ){
            if(validatePassportNumber(detailsInput.getText().toString())){
                if(expiryDateInput.length()>0){
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("spinnerEditSelectedProof",idProofSpinner.getSelectedItem().toString());
                    prefsEditor.putString("spinnerEditSelectedProofCode",idProofCodes.get(idProofSpinner.getSelectedItem().toString()));
                    prefsEditor.putString("selectedIDProof",detailsInput.getText().toString());
                    prefsEditor.putString("photoDecodedImage",photoBase64);
                    prefsEditor.apply();
                    submitSecondIdDetails();
                }
                else{
                    expiryDateInput.setError(getString(R.string.invalidinput));
                    expiryDateInput.requestFocus();
                }
            }
            else{
                detailsInput.setError(getString(R.string.invalidinput));
                detailsInput.requestFocus();
            }
        }

        else if(   idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("06")
        ){
            if(detailsInput.getText().toString().length()==requiredLength){
                prefsEditor = prefs.edit();
                prefsEditor.putString("spinnerEditSelectedProof",idProofSpinner.getSelectedItem().toString());
                prefsEditor.putString("spinnerEditSelectedProofCode",idProofCodes.get(idProofSpinner.getSelectedItem().toString()));
                prefsEditor.putString("selectedIDProof",detailsInput.getText().toString());
                prefsEditor.putString("photoDecodedImage",photoBase64);
                prefsEditor.apply();
                submitSecondIdDetails();
            }
            else{
                detailsInput.setError(getString(R.string.invalidinput));
                detailsInput.requestFocus();
            }
        }
        else if(idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("form60")){
            prefsEditor = prefs.edit();
            prefsEditor.putString("spinnerEditSelectedProof",idProofSpinner.getSelectedItem().toString());
            prefsEditor.putString("spinnerEditSelectedProofCode",idProofCodes.get(idProofSpinner.getSelectedItem().toString()));
            prefsEditor.putString("selectedIDProof",form60Id);
            prefsEditor.putString("photoDecodedImage",photoBase64);
            prefsEditor.apply();
            submitSecondIdDetails();
        }
        else{
            String typeSelected = String.valueOf(idProofSpinner.getSelectedItem());
            prefsEditor = prefs.edit();
            prefsEditor.putString("spinnerEditSelectedProof",typeSelected);
            prefsEditor.putString("spinnerEditSelectedProofCode","00");
            prefsEditor.putString("selectedIDProof","00");
            prefsEditor.putString("photoDecodedImage",photoBase64);
            prefsEditor.apply();
            submitSecondIdDetails();
        }
    }
    /**
     * Sends the second ID's type and number, and the expiry date for passport and Driving Licence,
     * with change_screen "1", then moves on according to the decrypted reply. Every error path
     * re-enables Next, and a 401 returns to SSS.
     */
    private void submitSecondIdDetails(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(true);
        int dialogLayout = R.layout.layout_loading_dialog;
        dialogBuilder.setView(dialogLayout);
        AlertDialog loadingDialog = dialogBuilder.create();
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.show();
        ApiService apiService =new ApiService();
        String mobileNo = prefs.getString("mobile_no",null);
        Map<String , String> map =new HashMap<>();

        String idType = "second_id_type";
        String idNumber = "second_id_number";
        String idNumberValue = "00";
        String expiryDate = "second_id_expiry_date";
        // Codes 04, 05 and 10 send number and expiry, 06 and 07 only the number, Form 60 its
        // identifier, and any other code the placeholder "00".
        if(idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("04")
        ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("05")
        ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("10")){
            map.put(idNumber,detailsInput.getText().toString());
            map.put(expiryDate,expiryDateInput.getText().toString());
        }
        else if(idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("06")
                ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("07")){

            map.put(idNumber,detailsInput.getText().toString());
        }
        else if(idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("form60")){
            map.put(idNumber,form60Id);
        }
        else{
            map.put(idNumber,idNumberValue);
        }

        // The type sent is the spinner label's code, so the prompt sends an empty type.
        map.put(idType,idProofCodes.get(idProofSpinner.getSelectedItem().toString()));
        map.put("change_screen","1");

        Map<String, String> jsonObject = new HashMap<>();
        jsonObject.put("data", CryptoUtil.encrypt(map));
        Call<String> apiCall = apiService.uploadDocuments(jsonObject,mobileNo);
        apiCall.enqueue(new ApiCallback<String>() {


            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loadingDialog.dismiss();
                int statusCode = response.code();
                switch (statusCode)
                {
                    case 200:
                        String data = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String encryptedData = jsonObject.getString("data");
                            JSONObject jsonObject1 = new JSONObject(CryptoUtil.decrypt(encryptedData));
                            if(jsonObject1.getString("status_code").equalsIgnoreCase("1"))
                            {
                                // getString throws JSONException when change_screen or app_flow is
                                // missing, which lands in the catch with the general error and
                                // Next enabled again.
                                if(jsonObject1.getString("change_screen").equalsIgnoreCase("1"))
                                {
                                    // When is_insta_to_digital is "true" the verify-details
                                    // fragment replaces this one, and app_flow is not read.
                                    if(isInstaToDigital.equalsIgnoreCase("true")){
                                        getFragmentManager()
                                                .beginTransaction()
                                                .replace(R.id.fl_Main_mainFrame, new VerifyPersonalDetailsFragment())
                                                .commit();
                                    }
                                    else{
                                        // For server app_flow "1" or "2" every stored image string
                                        // is blanked before the Aadhaar-based details fragment is
                                        // shown; other values go to the non-Aadhaar details
                                        // fragment.
                                        if(jsonObject1.getString("app_flow").equalsIgnoreCase("1")||jsonObject1.getString("app_flow").equalsIgnoreCase("2")){

                                            primaryIdBase64="";
                                            primaryIdBackBase64="";
                                            primaryIdFrontBase64="";
                                            photoBase64="";
                                            primaryIdBase64 ="";
                                            secondIdBase64 = "";
                                            signatureBase64 = "";


                                            getFragmentManager()
                                                    .beginTransaction()
                                                    .replace(R.id.fl_Main_mainFrame, new PersonalDetailsFragment())
                                                    .commit();
                                        }
                                        else{
                                            getFragmentManager()
                                                    .beginTransaction()
                                                    .replace(R.id.fl_Main_mainFrame, new NonAadhaarPersonalDetailsFragment())
                                                    .commit();
                                        }
                                    }



                                }
                                else {
                                    // Status "1" with any other change_screen value keeps the user
                                    // here and shows the server message.
                                    enableNextButton();
                                    ToastHelper.makeText(getActivity(),jsonObject1.getString("message"), Toast.LENGTH_LONG,true).show();
                                }


                            }
                            else {
                                enableNextButton();
                                ToastHelper.makeText(getActivity(),jsonObject1.getString("message"), Toast.LENGTH_LONG,true).show();
                            }
                        } catch (JSONException e) {
                            enableNextButton();
                            ToastHelper.makeText(getActivity(),getResources().getString(R.string.generalApiErrorMsg),Toast.LENGTH_LONG,true).show();
                        }

                        break;
                    case 401:
                        prefsEditor.apply();
                        Intent intent = new Intent(getActivity(), SSS.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                        break;
                    default:
                       enableNextButton();
                        ToastHelper.makeText(getActivity(), getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG,true).show();
                }

            }

            @Override
            public void onFailure(Call<String> apiCall, Throwable t)
            {
                loadingDialog.dismiss();
                enableNextButton();
                ToastHelper.makeText(getActivity(),getResources().getString(R.string.generalApiErrorMsg),Toast.LENGTH_LONG,true).show();
            }
        });
    }

    /**
     * Starts the submit request, stores the selected label, code and typed number in preferences,
     * and disables Next. The request is asynchronous, so these writes and the disable happen
     * before its reply re-enables Next on any error.
     */
    private void saveSecondIdAndSubmit() {
        submitSecondIdDetails();
        prefsEditor = prefs.edit();
        prefsEditor.putString("spinnerEditSelectedProof",idProofSpinner.getSelectedItem().toString());
        prefsEditor.putString("spinnerEditSelectedProofCode",idProofCodes.get(idProofSpinner.getSelectedItem().toString()));
        prefsEditor.putString("selectedIDProof",detailsInput.getText().toString());
        prefsEditor.apply();
        disableNextButton();
    }

    /**
     * Modal notice naming the missing document with its icon. The OK handler does nothing beyond
     * the dialog's own dismissal.
     */
    private void showRequiredDocumentDialog(String failedToast, int failedIcon) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.requireddocument)
                .setIcon(failedIcon)
                .setMessage(failedToast)
                .setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> onDialogAcknowledged(dialog, which))
                .show();
    }

    private static void onDialogAcknowledged(DialogInterface dialog, int which) {
    }
    /**
     * Sets up the number field for types without an expiry date: hides both expiry views, clears
     * the error and replaces all input filters with one length limit of maxLength.
     */
    private void resetDetailsInput() {
        expiryDateLabel.setVisibility(View.GONE);
        expiryDateInput.setVisibility(View.GONE);
        detailsInput.setError(null);
        detailsInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Sets up the number field for types with an expiry date: shows the expiry label and field,
     * clears errors and limits the number to maxLength characters.
     */
    private void showExpiryFieldsReset() {
        detailsInput.setError(null);
        expiryDateLabel.setError(null);
        expiryDateLabel.setVisibility(View.VISIBLE);
        expiryDateInput.setVisibility(View.VISIBLE);
        detailsInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Empties the number and expiry fields and disables the capture button. Clearing the number
     * runs the TextWatcher, which can also reset the second-ID capture.
     */
    private void clearSecondIdFieldsText() {
        detailsInput.setText("");
        expiryDateInput.setText("");
        secondIdButton.setEnabled(false);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void resetSecondIdView() {
        form60Button.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        secondIdButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_upload, 0);
        secondIdImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_secondidproof));
        secondIdDone = false;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void resetAadhaarFrontView() {
        aadhaarFrontButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_upload, 0);
        aadhaarFrontImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_id_proof));
        aadhaarFrontDone = false;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void resetAadhaarBackView() {
        aadhaarBackButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_upload, 0);
        aadhaarBackImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_aadhaarcardback));
        aadhaarBackDone = false;
    }

    /**
     * Requires the whole string to be five upper-case letters, four digits and one upper-case
     * letter, for example "ABCDE1234F". Lower case fails, and null marks the number field and
     * returns false.
     */
    public boolean validatePanCard(String panCard){

        Pattern pattern = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}");
        if (panCard == null)
        {
            detailsInput.setError(getString(R.string.invalidinput));
            detailsInput.requestFocus();
            return false;
        }
        Matcher matcher = pattern.matcher(panCard);
        return matcher.matches();
    }
    public boolean validatePassportNumber(String passport){
        // Accepts a letter from A to P, R to W or Y in either case, a digit 1 to 9, any digit, an
        // optional space, four digits and a final digit 1 to 9. "A1234567" passes, while
        // "A1234560" fails on its last digit and "Q1234567" on its first letter.
        Pattern pattern = Pattern.compile("^[A-PR-WYa-pr-wy][1-9]\\d\\s?\\d{4}[1-9]$");
        if (passport == null)
        {
            detailsInput.setError(getString(R.string.invalidinput));
            detailsInput.requestFocus();
            return false;
        }
        Matcher matcher = pattern.matcher(passport);

        return matcher.matches();
    }
    public boolean validateDrivingLicence(String drivingLicence){
        // Requires exactly two upper-case letters followed by 13 digits, 15 characters in all,
        // such as "AB1234567890123". Spaces or hyphens in the number make it fail.
        Pattern pattern = Pattern.compile("[A-Z]{2}[0-9]{13}");
        if (drivingLicence == null)
        {
            detailsInput.setError(getString(R.string.invalidinput));
            detailsInput.requestFocus();
            return false;
        }
        Matcher matcher = pattern.matcher(drivingLicence);
        return matcher.matches();
    }
    /**
     * Lowers every capturing flag, raises the one for the given type code and opens the camera, so
     * the next result lands in that field. An unknown code raises none, and processCapturedImage
     * then ignores the result.
     */
    private void setCaptureStep(String type) {
        capturingPrimaryId =   false;
        capturingSecondId =   false;
        capturingAadhaarBack =   false;
        capturingAadhaarFront =   false;
        capturingSignature = false;
        capturingPhoto = false;
        switch (type){
            case "A":
                capturingSecondId = true;
                break;
            case "P":
                capturingPhoto = true;
                break;
            case "S":
                capturingSignature = true;
                break;
            case "AB":
                capturingAadhaarBack = true;
                break;
            case "AF":
                capturingAadhaarFront = true;
                break;
            case "PR":
                capturingPrimaryId = true;
                break;
        }
        openCamera();
    }

    /**
     * Returns the position, in sorted key order, of the first key mapped to the value, matching
     * the spinner's item order. It returns -1 when no key has that value.
     */
    public int findKeyIndex(TreeMap map, String value) {
        List keyList = new ArrayList<>(map.keySet());
        Object keyByValue = findKeyByValue(map,value);
        return keyList.indexOf(keyByValue);
    }

    /**
     * Uploads the profile photo: the fresh capture in flow "3", otherwise the stored "ppic" image.
     * showCapturedImage calls it only in flow "3". Status "1" blanks photoBase64 and ticks the
     * photograph button.
     */
    private void verifyPhotographImage(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(true);
        int dialogLayout = R.layout.layout_loading_dialog;
        dialogBuilder.setView(dialogLayout);
        AlertDialog loadingDialog = dialogBuilder.create();
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.show();
        ApiService apiService =new ApiService();
        String mobileNo = prefs.getString("mobile_no",null);

        Map<String, String> map=new HashMap<>();
        map.put("profile", appFlow.equalsIgnoreCase("3") ? photoBase64 : prefs.getString("ppic",""));
        Map<String, String> jsonObject = new HashMap<>();
        jsonObject.put("data", CryptoUtil.encrypt(map));
        Call<String> apiCall = apiService.uploadDocuments(jsonObject,mobileNo);
        apiCall.enqueue(new ApiCallback<String>()
        {
            @Override
            public void onResponse(Call<String> apiCall, Response<String> response)
            {
                loadingDialog.dismiss();
                int statusCode = response.code();
                switch (statusCode)
                {
                    case 200:
                        String data = response.body();
                        try {
                            JSONObject jsonObject1 = new JSONObject(data);
                            String strResponse = jsonObject1.getString("data");
                            JSONObject jobj=new JSONObject(CryptoUtil.decrypt(strResponse));

                            if(jobj.getString("status_code").equalsIgnoreCase("1")){
                                photoBase64 ="";
                                photographButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_correct,0);
                            }
                            else {
                                ToastHelper.makeText(getActivity(),jobj.getString("message"),Toast.LENGTH_LONG,true).show();
                            }
                        } catch (JSONException e) {
                            ToastHelper.makeText(getActivity(),getResources().getString(R.string.generalApiErrorMsg),Toast.LENGTH_LONG,true).show();
                        }

                        break;

                    case 400:
                        break;
                    case 401:
                        prefsEditor.apply();
                        Intent intent = new Intent(getActivity(), SSS.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                        break;
                    default: enableNextButton();
                }

            }

            @Override
            public void onFailure(Call<String> apiCall, Throwable t)
            {
                loadingDialog.dismiss();
                enableNextButton();
            }
        });
    }

    /**
     * Asks the user to go on with Form 60. Continue opens Form60Activity, whose result
     * onActivityResult reads under REQUEST_FOR_FORM60.
     */
    private void showForm60Dialog() {
        AlertDialog form60Alert = new AlertDialog.Builder(getActivity()).create();
        form60Alert.setTitle("Form 60");
        form60Alert.setIcon(R.drawable.ic_docverified);
        form60Alert.setMessage(getResources().getString(R.string.noPanCard));
        form60Alert.setButton(getResources().getString(R.string.continues), (di, i) -> onForm60DialogContinue(di, i));
        form60Alert.show();
    }

    private void onForm60DialogContinue(DialogInterface di, int i) {
        startActivityForResult(new Intent(getActivity(), Form60Activity.class), REQUEST_FOR_FORM60);
    }

    /**
     * Handles thumbnail captures, with no cropping and no text recognition. It stores the bytes in
     * the field named by the first capturing flag raised, in the order photo, signature, front,
     * back, second ID, primary ID, and returns if none is raised.
     */
    private void processCameraImage(byte[] imageBytes) {
        String type;
        if (capturingPhoto) {
            photoBase64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            type = "P";
        } else if (capturingSignature) {
            signatureBase64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            type = "S";
        } else if (capturingAadhaarFront) {
            primaryIdFrontBase64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            type = "AF";
        } else if (capturingAadhaarBack) {
            primaryIdBackBase64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            type = "AB";
        } else if (capturingSecondId) {
            secondIdBase64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            type = "A";
        } else if (capturingPrimaryId) {
            primaryIdBase64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            type = "PR";
        } else {
            return;
        }
        showCapturedImage(type);
    }

    /**
     * Handles cropped captures. Photo, signature and primary ID are stored at once. Both Aadhaar
     * sides and passport or PAN go through text recognition first, and those branches return
     * early, letting their callbacks finish the work.
     */
    private void processCapturedImage(byte[] imageBytes) throws FileNotFoundException {
        String type;
        if (capturingPhoto) {
            photoBase64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            type = "P";
        } else if (capturingSignature) {
            signatureBase64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            type = "S";
        } else if (capturingAadhaarFront) {
            // Recognition reads the saved copy of the crop, which has croppedBitmap's dimensions,
            // so the bounding boxes line up with the canvas drawn below.
            Task task = TextRecognizerFactory.getClient(RecognizerOptions.DEFAULT)
                    .process(ImageSource.fromFilePath(getActivity(), savedImageUri))
                    .addOnSuccessListener(new OnSuccessListener<RecognizedText>() {
                        @Override
                        @SuppressLint("SetTextI18n")
                        public void onSuccess(RecognizedText recognizedText) {
                            Paint paint = new Paint();
                            paint.setColor(Color.WHITE);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setStrokeWidth(4.0F);
                            // markedBitmap is an RGB_565 copy of croppedBitmap drawn at the
                            // origin; masks painted on it do not touch croppedBitmap.
                            markedBitmap = Bitmap.createBitmap(croppedBitmap.getWidth(), croppedBitmap.getHeight(), Bitmap.Config.RGB_565);
                            markCanvas = new Canvas(markedBitmap);
                            markCanvas.drawBitmap(croppedBitmap, 0.0F, 0.0F, null);
                            // The full recognised text is trimmed once, for the contains test in
                            // the line filter.
                            String fullText = recognizedText.getText().trim();
                            String idNumber = primaryIdNumber;
                            idNumber.replaceAll("....", "$0 ").trim();
                            for (RecognizedText.Block block : recognizedText.getBlocks()) {
                                if (block != null && block.getText() != null) {
                                    for (RecognizedText.Line line : block.getLines()) {
                                        // A line passes only when it has exactly three elements
                                        // and its text, with spaces removed, equals the stored
                                        // number or the whole recognised text contains that
                                        // number. Lines that fail are skipped. The first line that
                                        // passes masks the image and returns, so later lines are
                                        // never read.
                                        if (!idNumber.equalsIgnoreCase(line.getText().replace(" ", "")) && !fullText.contains(idNumber)
                                                || line.getElements().size() != 3) {
                                            continue;
                                        }
                                        // Black out the first two groups of the number on the image
                                        float left = ((RecognizedText.Element) line.getElements().get(0)).getBoundingBox().left;
                                        float right = ((RecognizedText.Element) line.getElements().get(1)).getBoundingBox().right;
                                        float top = ((RecognizedText.Element) line.getElements().get(0)).getBoundingBox().top;
                                        float bottom = ((RecognizedText.Element) line.getElements().get(1)).getBoundingBox().bottom;
                                        RectF maskRect = new RectF(left, top, right, bottom);
                                        paint.setColor(Color.BLACK);
                                        markCanvas.drawRect(maskRect, paint);
                                        try {
                                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                            // The masked image is re-encoded as JPEG at quality 50
                                            // and replaces the unmasked front image before upload.
                                            markedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                                            byte[] markedBytes = bos.toByteArray();
                                            primaryIdFrontBase64 = Base64.encodeToString(markedBytes, Base64.NO_WRAP);
                                            showCapturedImage("AF");
                                            aadhaarFrontErrorText.setVisibility(View.GONE);
                                            return;
                                        } catch (Exception ex) {
                                            // A failed encode is ignored and the loop moves to the
                                            // next line, so a later matching line can still
                                            // succeed.
                                            ex.getMessage();
                                        }
                                    }
                                }
                            }
                            // No line passed: the front card is reset and the retry toast shown.
                            resetAadhaarFrontView();
                            aadhaarFrontErrorText.setVisibility(View.VISIBLE);
                            ToastHelper.makeText(getActivity(),
                                    getResources().getString(R.string.retryUnabletoReadAadhaarFront),
                                    5, true).show();
                        }
                    });
            // If recognition fails, a toast shows the exception message; the front card keeps its
            // earlier state.
            task.addOnFailureListener(e -> onAadhaarFrontRecognitionFailed(e));
            return;
        } else if (capturingAadhaarBack) {
            Task task = TextRecognizerFactory.getClient(RecognizerOptions.DEFAULT)
                    .process(ImageSource.fromFilePath(getActivity(), savedImageUri))
                    .addOnSuccessListener(new OnSuccessListener<RecognizedText>() {
                        @Override
                        @SuppressLint("SetTextI18n")
                        public void onSuccess(RecognizedText recognizedText) {
                            // Here the full text is not trimmed, and the stored number is also
                            // grouped in fours: replaceAll adds a space after every four
                            // characters and trim drops the last one, so "123456789012" becomes
                            // "1234 5678 9012".
                            String fullText = recognizedText.getText();
                            String idNumber = primaryIdNumber;
                            String groupedIdNumber = idNumber.replaceAll("....", "$0 ").trim();
                            Paint paint = new Paint();
                            paint.setColor(Color.WHITE);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setStrokeWidth(4.0F);
                            markedBitmap = Bitmap.createBitmap(croppedBitmap.getWidth(), croppedBitmap.getHeight(), Bitmap.Config.RGB_565);
                            markCanvas = new Canvas(markedBitmap);
                            markCanvas.drawBitmap(croppedBitmap, 0.0F, 0.0F, null);
                            // Starts as the unmasked bytes. Each matching line masks the same
                            // canvas and re-encodes, so the last successful encode holds every
                            // mask painted so far.
                            byte[] resultBytes = imageBytes;
                            for (RecognizedText.Block block : recognizedText.getBlocks()) {
                                if (block != null && block.getText() != null) {
                                    for (RecognizedText.Line line : block.getLines()) {
                                        // A line qualifies when its text without spaces contains
                                        // the stored number and it has exactly three elements.
                                        // Unlike the front, a back image with no qualifying line
                                        // can still be accepted by the text check below.
                                        if (line.getText().replace(" ", "").contains(idNumber) && line.getElements().size() == 3) {
                                            // Black out the first two groups of the number on the image
                                            float left = ((RecognizedText.Element) line.getElements().get(0)).getBoundingBox().left;
                                            float right = ((RecognizedText.Element) line.getElements().get(1)).getBoundingBox().right;
                                            float top = ((RecognizedText.Element) line.getElements().get(0)).getBoundingBox().top;
                                            float bottom = ((RecognizedText.Element) line.getElements().get(1)).getBoundingBox().bottom;
                                            RectF maskRect = new RectF(left, top, right, bottom);
                                            paint.setColor(Color.BLACK);
                                            markCanvas.drawRect(maskRect, paint);
                                            try {
                                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                                markedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                                                resultBytes = bos.toByteArray();
                                            } catch (Exception ex) {
                                                ex.getMessage();
                                            }
                                        }
                                    }
                                }
                            }
                            // Acceptance does not depend on masking: the image passes if the
                            // recognised text contains one of the listed authority phrases or
                            // contact strings, or the grouped number. A pass uploads resultBytes,
                            // masked or not.
                            if (fullText.contains("UNIQUE IDENTIFICATION AUTHORITY")
                                    || fullText.contains("UNIQUE IDENTIFICATION AUTHORITY OF INDIA")
                                    || fullText.contains("www.uidai.gov.in") || fullText.contains("help@uidai.gov.in")
                                    || fullText.contains(groupedIdNumber)) {
                                primaryIdBackBase64 = Base64.encodeToString(resultBytes, Base64.NO_WRAP);
                                showCapturedImage("AB");
                                aadhaarBackErrorText.setVisibility(View.GONE);
                            } else {
                                resetAadhaarBackView();
                                aadhaarBackErrorText.setVisibility(View.VISIBLE);
                                ToastHelper.makeText(getActivity(),
                                        getResources().getString(R.string.retryUnabletoReadAadhaarBack), 5, true)
                                        .show();
                            }
                        }
                    });
            // A recognition failure shows the exception message in a toast and leaves the back
            // card as it was.
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(getActivity(), "Failed" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            return;
        } else if (capturingSecondId) {
            // The second ID is checked by label. Election ID and Driving Licence are accepted
            // without recognition, passport and PAN must show the typed number, and any other
            // label is accepted only once retryCount has reached four.
            Task task;
            OnFailureListener failureListener;
            switch (idProofSpinner.getSelectedItem().toString()) {
                case "Election ID Card":
                case "Driving Licence":
                    secondIdBase64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                    showCapturedImage("A");
                    secondIdErrorText.setVisibility(View.GONE);
                    return;
                case "Passport with same address":
                case "Passport(Different address)":
                case "Pan Card":
                    // Recognition here reads photoUri, the full camera image, rather than the
                    // saved crop, while the uploaded bytes are still the cropped JPEG in
                    // imageBytes.
                    task = TextRecognizerFactory.getClient(RecognizerOptions.DEFAULT)
                            .process(ImageSource.fromFilePath(getActivity(), photoUri))
                            .addOnSuccessListener(recognizedText -> onSecondIdTextRecognized(imageBytes, recognizedText));
                    failureListener = e -> onSecondIdRecognitionFailed(e);
                    break;
                default:
                    // retryCount is raised only in onSecondIdTextRecognized, so this branch uses
                    // whatever count passport or PAN attempts have built up.
                    if (retryCount >= 4) {
                        secondIdBase64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                        showCapturedImage("A");
                        secondIdErrorText.setVisibility(View.GONE);
                        return;
                    }
                    resetSecondIdView();
                    secondIdErrorText.setVisibility(View.VISIBLE);
                    ToastHelper.makeText(getActivity(),
                            getResources().getString(R.string.retryUnabletoReadSecondIDNumber), 5, true).show();
                    return;
            }
            task.addOnFailureListener(failureListener);
            return;
        } else if (capturingPrimaryId) {
            // The primary ID needs no check and goes straight to showCapturedImage as "PR".
            primaryIdBase64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            type = "PR";
        } else {
            return;
        }
        showCapturedImage(type);
    }

    /**
     * Shows the recognition error message; the front capture is neither stored nor reset.
     */
    private void onAadhaarFrontRecognitionFailed(Exception e) {
        Toast.makeText(getActivity(), "Failed:" + e.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Accepts a passport or PAN capture when the recognised text contains the typed number.
     * Otherwise it counts a failure and asks for a retry, giving a type-specific message. Accepted
     * images are stored and uploaded through showCapturedImage "A".
     */
    private void onSecondIdTextRecognized(byte[] imageBytes, RecognizedText recognizedText) {
        // The typed number must appear in the recognised text; after four failed reads the image is accepted anyway
        if (!recognizedText.getText().trim().contains(detailsInput.getText().toString().trim())) {
            // Counted before the test, so failures one to three show the retry toast and the
            // fourth reaches four, breaks out of the switch and is accepted.
            retryCount++;
            switch (idProofSpinner.getSelectedItem().toString()) {
                case "Passport with same address":
                case "Passport(Different address)":
                    if (retryCount >= 4) {
                        break;
                    }
                    resetSecondIdView();
                    secondIdErrorText.setVisibility(View.VISIBLE);
                    ToastHelper.makeText(getActivity(),
                            getResources().getString(R.string.retryUnabletoReadPassportNumber), 5, true).show();
                    return;
                case "Pan Card":
                    if (retryCount >= 4) {
                        break;
                    }
                    resetSecondIdView();
                    secondIdErrorText.setVisibility(View.VISIBLE);
                    ToastHelper.makeText(getActivity(),
                            getResources().getString(R.string.retryUnabletoReadPanCardtNumber), 5, true).show();
                    return;
                default:
                    if (retryCount >= 4) {
                        break;
                    }
                    resetSecondIdView();
                    secondIdErrorText.setVisibility(View.VISIBLE);
                    ToastHelper.makeText(getActivity(),
                            getResources().getString(R.string.retryUnabletoReadSecondIDNumber), 5, true).show();
                    return;
            }
        }
        // Reached on a match or on the break after the fourth failure; the cropped bytes, not the
        // recognised file, are what gets stored.
        secondIdBase64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
        showCapturedImage("A");
        secondIdErrorText.setVisibility(View.GONE);
    }

    /**
     * Shows the recognition error message; retryCount is not changed and the second-ID state stays
     * as it was.
     */
    private void onSecondIdRecognitionFailed(Exception e) {
        Toast.makeText(getActivity(), "Failed" + e.getMessage(), Toast.LENGTH_LONG).show();
    }


    /**
     * Outside flow "3" the fragment's view takes focus and a key listener that consumes Back, so
     * the back key does nothing while that view has focus.
     */
    @Override
    public void onResume()
    {
        if(!appFlow.equalsIgnoreCase("3")){
            requireView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener((v, keyCode, event) -> isBackKey(v, keyCode, event));
        }


        super.onResume();
    }

    /**
     * Returns true for every Back event, down and up, which marks it handled; other keys go
     * through.
     */
    private static boolean isBackKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        return false;
    }

    private void onPhotographClick(View view1) {
        setCaptureStep("P");
    }

    private void onSignatureClick(View view1) {
        setCaptureStep("S");
    }

    private void onPrimaryIdClick(View view1) {
        setCaptureStep("PR");
    }

    private void onNextButtonClick(View v) {
        submitDocuments();
    }

    private void onAadhaarNextClick(View view2) {
        showSecondIdFieldsOrError();
    }

    private void onSignatureCardClick(View view2) {
        setCaptureStep("S");
    }

    private void onAadhaarFrontClick(View view1) {
        setCaptureStep("AF");
    }

    private void onAadhaarFrontCardClick(View v) {
        setCaptureStep("AF");
    }

    private void onAadhaarBackClick(View view1) {
        setCaptureStep("AB");
    }

    private void onAadhaarBackCardClick(View v) {
        setCaptureStep("AB");
    }

    /**
     * Blocks capture while the prompt is selected; otherwise it starts a second-ID capture without
     * re-checking the typed number, which the TextWatcher and selection setup gate through the
     * button's enabled state.
     */
    private void onSpinnerNextClick(View v2) {
        if(idProofSpinner.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.selectidproof))){
            Toast.makeText(getActivity(),getResources().getString(R.string.selectidprooftoupload),Toast.LENGTH_LONG).show();
            return;
        }
        setCaptureStep("A");
    }

    private void onPhotoCardClick(View view2) {
        setCaptureStep("P");
    }

    private void onPrimaryIdCardClick(View view2) {
        setCaptureStep("PR");
    }

    /**
     * Opens the confirmation dialog first; only its Yes button calls deleteRecords.
     */
    private void onDeleteClick(View view1) {
        showDeleteConfirmation();
    }

    private void showDeleteConfirmation() {
        AlertDialog deleteAlert =new AlertDialog.Builder(
                getActivity())
                .create();

        deleteAlert.setTitle(getResources().getString(R.string.Alert));
        deleteAlert.setIcon(R.drawable.ic_delete_records);
        deleteAlert.setMessage(getResources().getString(R.string.deleteMyRecordsTextMsg));
        deleteAlert.setButton(AlertDialog.BUTTON_POSITIVE,getResources().getString(R.string.yes),(di,i)->onDeleteConfirmed(deleteAlert,di,i));
        deleteAlert.setButton(AlertDialog.BUTTON_NEGATIVE,getResources().getString(R.string.no),(di,i)->onDeleteCancelled(deleteAlert,di,i));
        deleteAlert.show();
    }

    /**
     * Starts the delete request first and then closes the confirmation; the request shows its own
     * loading dialog.
     */
    private void onDeleteConfirmed(AlertDialog deleteAlert, DialogInterface di, int i) {
        deleteRecords();
        deleteAlert.dismiss();
    }

    private static void onDeleteCancelled(AlertDialog deleteAlert, DialogInterface di, int i) {
        deleteAlert.dismiss();
    }

    /**
     * Second-ID button handler set by showSecondIdFieldsOrError. It refuses while the prompt is
     * selected and otherwise opens the camera for type "A".
     */
    private void onSecondIdProofClick(View v1) {
        if(idProofSpinner.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.selectidproof))){
            ToastHelper.makeText(getActivity(),getResources().getString(R.string.selectidprooftoupload),5,true).show();
        }
        else{
            setCaptureStep("A");
        }
    }

    /**
     * Final Next for Form 60, bound after Form60Activity returns result 1. It checks signature,
     * Aadhaar front and back, stores the Form 60 identifier as the selected ID number and submits.
     */
    private void onForm60NextClick(View resultView) {
        boolean shouldProceed=true;
        String failedToast="";
        int failedIcon=0;
        if(!signatureDone){
            shouldProceed=false;
            failedToast = getResources().getString(R.string.signaturenotcaptured);
            failedIcon=R.drawable.ic_signature;
        }
        else if(!aadhaarFrontDone){
            shouldProceed=false;
            failedToast=  getResources().getString(R.string.aadhaarcardfrontnotcaptured);
            failedIcon=R.drawable.ic_id_proof;
        }
        else if(!aadhaarBackDone){
            shouldProceed=false;
            failedToast=getResources().getString(R.string.aadharcardbacknotcaptured);
            failedIcon=R.drawable.ic_aadhaarcardback;
        }
        if(!shouldProceed){
            showRequiredDocumentDialog(failedToast,failedIcon);
            return;
        }
        prefsEditor = prefs.edit();
        prefsEditor.putString("spinnerEditSelectedProof",idProofSpinner.getSelectedItem().toString());
        prefsEditor.putString("spinnerEditSelectedProofCode",idProofCodes.get(idProofSpinner.getSelectedItem().toString()));
        prefsEditor.putString("selectedIDProof",form60Id);
        prefsEditor.apply();
        submitSecondIdDetails();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void showSecondIdFieldsOrError(){
        boolean shouldProceed=true;
        String failedToast="";
        int failedIcon=0;
        if(!signatureDone){
            shouldProceed=false;
            failedToast = getResources().getString(R.string.signaturenotcaptured);
            failedIcon=R.drawable.ic_signature;
        }
        else if(!aadhaarFrontDone){
            shouldProceed=false;
            failedToast=  getResources().getString(R.string.aadhaarcardfrontnotcaptured);
            failedIcon=R.drawable.ic_id_proof;
        }
        else if(!aadhaarBackDone){
            shouldProceed=false;
            failedToast=getResources().getString(R.string.aadharcardbacknotcaptured);
            failedIcon=R.drawable.ic_aadhaarcardback;
        }

        if(!shouldProceed){
            showRequiredDocumentDialog(failedToast,failedIcon);
            return;
        }

        if(idProofSpinner.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.selectidproof))){
            detailsTypeLabel.setVisibility(View.GONE);
            detailsInput.setVisibility(View.GONE);
            expiryDateLabel.setVisibility(View.GONE);
            expiryDateInput.setVisibility(View.GONE);
            secondIdHintText.setText(getResources().getString(R.string.clickSecondaryID));
            resetSecondIdView();
            ToastHelper.makeText(getActivity(),getResources().getString(R.string.selectidprooftoupload),5,true).show();
        }
        else if(idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("04")
                ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("05")
                ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("07")
                ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("10")
                ||idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("06")){
            switch (idProofSpinner.getSelectedItem().toString()){
                case "Pan Card":
                    detailsTypeLabel.setText(getResources().getString(R.string.pancardnumber));
                    requiredLength = 10;
                    secondIdHintText.setText(getResources().getString(R.string.clickPanCard));
                    maxLength =10;
                    resetDetailsInput();
                    String panCardInput = detailsInput.getText().toString();
                    if(validatePanCard(panCardInput)){
                        secondIdButton.setEnabled(true);
                        // A valid number without a captured image resets the second-ID area and
                        // reports that the PAN card still needs capturing.
                        if(secondIdDone){
                            saveSecondIdAndSubmit();
                        }
                        else{
                            resetSecondIdView();
                            showRequiredDocumentDialog(getResources().getString(R.string.panCardNotCaptured),
                                    R.drawable.ic_secondidproof);
                        }
                    }
                    else{
                        detailsInput.setError(getString(R.string.invalidinput));
                        detailsInput.requestFocus();
                    }
                    break;
                case "Driving Licence":
                    expiryDateLabel.setText(R.string.drivingLicenceExpiryDate);
                    detailsTypeLabel.setText(getResources().getString(R.string.drivinglicencenumber));
                    secondIdHintText.setText(getResources().getString(R.string.clickDrivingLicence));
                    requiredLength = 15;
                    maxLength =15;
                    showExpiryFieldsReset();
                    setupExpiryDatePicker();
                    String drivingLicenceInput = detailsInput.getText().toString();
                    if(validateDrivingLicence(drivingLicenceInput)){
                        if(expiryDateInput.length()>0){
                            secondIdButton.setEnabled(true);
                            if(secondIdDone){
                                saveSecondIdAndSubmit();
                            }
                            else{
                                resetSecondIdView();
                                showRequiredDocumentDialog(getResources().getString(R.string.drivingLicenceNotCaptured),
                                        R.drawable.ic_secondidproof);
                            }
                        }
                        else{
                            expiryDateInput.setError(getString(R.string.invalidinput));
                            expiryDateInput.requestFocus();
                        }
                    }
                    else{
                        detailsInput.setError(getString(R.string.invalidinput));
                        detailsInput.requestFocus();
                    }
                    break;
                case "Passport(Different address)":
                case "Passport with same address":
                    detailsTypeLabel.setText(getResources().getString(R.string.passportnumber));
                    requiredLength = 8;
                    secondIdHintText.setText(getResources().getString(R.string.clickPassport));
                    setupExpiryDatePicker();
                    maxLength =8;
                    expiryDateLabel.setText(R.string.passportExpiryDate);
                    showExpiryFieldsReset();
                    String passportInput = detailsInput.getText().toString();
                    if(validatePassportNumber(passportInput)){
                        if(expiryDateInput.length()>0){
                            secondIdButton.setEnabled(true);
                            if(secondIdDone){
                                saveSecondIdAndSubmit();
                            }
                            else{
                                resetSecondIdView();
                                showRequiredDocumentDialog(getResources().getString(R.string.passportNotCaptured),
                                        R.drawable.ic_secondidproof);
                            }
                        }
                        else{
                            expiryDateInput.setError(getString(R.string.invalidinput));
                            expiryDateInput.requestFocus();
                        }
                    }
                    else{
                        detailsInput.setError(getString(R.string.invalidinput));
                        detailsInput.requestFocus();
                    }
                    break;
                case "Election ID Card":
                    detailsTypeLabel.setText(getResources().getString(R.string.entervoterid));
                    requiredLength = 10;
                    secondIdHintText.setText(getResources().getString(R.string.clickElectionIdCard));
                    maxLength =10;
                    resetDetailsInput();
                    if(detailsInput.getText().toString().length()==requiredLength){
                        secondIdButton.setEnabled(true);
                        if(secondIdDone){
                            saveSecondIdAndSubmit();
                        }
                        else{
                            resetSecondIdView();
                            showRequiredDocumentDialog(getResources().getString(R.string.electionIDCardNotCaptured),
                                    R.drawable.ic_secondidproof);
                        }
                    }
                    else{
                        detailsInput.setError(getString(R.string.invalidinput));
                        detailsInput.requestFocus();
                    }
                    break;
                // As in the card click handler, the lines after the switch show the number fields
                // again even after this default hides them.
                default:
                    detailsInput.setText("");
                    detailsTypeLabel.setVisibility(View.GONE);
                    detailsInput.setVisibility(View.GONE);
                    secondIdHintText.setText(getResources().getString(R.string.clickSecondaryID));
                    break;

            }
            detailsTypeLabel.setVisibility(View.VISIBLE);
            detailsInput.setVisibility(View.VISIBLE);
        }
        else if(idProofCodes.get(idProofSpinner.getSelectedItem().toString()).equalsIgnoreCase("form60")){
            detailsTypeLabel.setVisibility(View.GONE);
            detailsInput.setVisibility(View.GONE);
            expiryDateLabel.setVisibility(View.GONE);
            expiryDateInput.setVisibility(View.GONE);
            resetSecondIdView();
            form60Button.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            secondIdButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_upload_white,0);
            secondIdButton.setEnabled(false);
            form60Button.setOnClickListener(v -> onForm60Click(v));
        }
        // Rebinds the second-ID button after every Next tap, replacing the handler the spinner
        // selection set.
        secondIdButton.setOnClickListener(v -> onSecondIdProofClick(v));

    }

    private void onForm60Click(View v2) {
        checkForm60Requirements();
    }

    /**
     * Checks signature, Aadhaar front and back in that order before offering Form 60; the first
     * missing one opens the required-document dialog.
     */
    private void checkForm60Requirements() {
        boolean shouldProceed=true;
        String failedToast="";
        int failedIcon=0;
        if(!signatureDone){
            shouldProceed=false;
            failedToast = getResources().getString(R.string.signaturenotcaptured);
            failedIcon=R.drawable.ic_signature;

        }
        else if(!aadhaarFrontDone){
            shouldProceed=false;
            failedToast=  getResources().getString(R.string.aadhaarcardfrontnotcaptured);
            failedIcon=R.drawable.ic_id_proof;
        }
        else if(!aadhaarBackDone){
            shouldProceed=false;
            failedToast=getResources().getString(R.string.aadharcardbacknotcaptured);
            failedIcon=R.drawable.ic_aadhaarcardback;
        }
        if(!shouldProceed){
            showRequiredDocumentDialog(failedToast,failedIcon);
            return;
        }
        showForm60Dialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if(requestCode!=REQUEST_FOR_FORM60){
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                if (resultCode == Activity.RESULT_OK) {
                    try{
                        // With an output file the camera wrote a full image to photoUri, so it is
                        // sent to uCrop and handled when the crop returns.
                        if(photoFile!=null){
                            startCrop(photoUri);
                            return;
                        }
                        // Without an output file the camera returns a thumbnail in the "data"
                        // extra. It is capped at 1080 pixels, compressed as JPEG 60 and stored
                        // without recognition through processCameraImage.
                        capturedBitmap = (Bitmap) intent.getExtras().get("data");
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        if(capturedBitmap!=null){
                            Bitmap finalBitmap =resizeBitmap(capturedBitmap,1080,true);
                            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                        }
                        // If no bitmap came back, the stream is empty and processCameraImage
                        // receives a zero-length array.
                        byte [] photoByteArray = bos.toByteArray();
                        processCameraImage(photoByteArray);

                        bos.close();
                    }
                    catch(Exception ex){
                        ex.getMessage();
                       ToastHelper.makeText(getActivity(),"Error file"+ex.getMessage(),5,true).show();
                    }
                }
                else {
                    // A result that is not OK goes through the same thumbnail steps. A null intent
                    // or null extras throw, and the catch turns that into an error toast.
                    try {
                        capturedBitmap = (Bitmap) intent.getExtras().get("data");
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        if(capturedBitmap!=null){
                            Bitmap finalBitmap =resizeBitmap(capturedBitmap,1080,true);
                            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                        }
                        byte [] photoByteArray = bos.toByteArray();
                        processCameraImage(photoByteArray);

                        bos.close();
                    }catch(Exception ex){
                        ex.getMessage();
                        ToastHelper.makeText(getActivity(),"Error file"+ex.getMessage(),5,true).show();
                    }
                }
                return;
            }

            if (requestCode == RESULT_REQUEST_CROP) {
                // Only an OK crop of a full-size capture is processed here; anything else falls to
                // the thumbnail attempt in the else branch.
                if(resultCode == Activity.RESULT_OK && photoFile!=null){

                    try {
                        byte [] photoByteArray=null;
                        capturedBitmap=null;
                        if(intent!=null){
                            capturedBitmap =  MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),photoUri);
                            // UCrop.getOutput gives the cropped file's URI from the result intent.
                            Uri resultUri = UCrop.getOutput(intent);

                            InputStream inputStream = getActivity().getContentResolver().openInputStream(resultUri);
                            // The crop is decoded, capped at 1080 pixels on its longer side and
                            // compressed as JPEG 50; those bytes are what gets stored and
                            // uploaded.
                            croppedBitmap=resizeBitmap(BitmapFactory.decodeStream(inputStream),1080,true);
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            croppedBitmap.compress(Bitmap.CompressFormat.JPEG,50,bos);
                            String imagePath = "";
                            // From Android 10 the crop is saved through MediaStore, which returns
                            // a content URI string; older versions write a PNG with
                            // saveBitmapToFile and get a file path. Either way savedImageUri is
                            // what Aadhaar recognition reads.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                imagePath = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), croppedBitmap, System.currentTimeMillis() + ".jpeg", null);
                            } else {
                                imagePath = saveBitmapToFile(croppedBitmap);
                            }

                                savedImageUri = Uri.parse(imagePath);

                            photoByteArray = bos.toByteArray();
                            // processCapturedImage must run before the saved copy is deleted,
                            // because the Aadhaar branches start recognition on savedImageUri.
                            processCapturedImage(photoByteArray);
                            // The copy is removed as it was made: the MediaStore entry through the
                            // content resolver, the plain file as a file.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                getContext().getContentResolver().delete(savedImageUri, null, null);
                            } else {
                                File file = new File(imagePath);
                                file.delete();
                            }
                            bos.close();
                        }

                    }
                    catch (Exception ex){
                        // Any exception in the crop path is dropped silently; the capture is
                        // neither stored nor reset, and no toast is shown.
                        ex.getMessage();
                    }

                }
                else {
                        // A cancelled crop, or a crop result with no photoFile, tries to read a
                        // thumbnail from the intent; a failure there is also dropped silently.
                        try {
                            capturedBitmap = (Bitmap) intent.getExtras().get("data");
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            if(capturedBitmap!=null){
                                Bitmap finalBitmap =resizeBitmap(capturedBitmap,1080,true);
                                finalBitmap.compress(Bitmap.CompressFormat.JPEG,60, bos);
                            }
                            byte [] photoByteArray = bos.toByteArray();

                            processCameraImage(photoByteArray);
                            bos.close();

                        }catch(Exception ex){
                            ex.getMessage();
                    }

                }
                return;
            }

            // Any other request code outside Form 60 just enables the second-ID button; code 96
            // shows the toast and carries on to the resultCode test below.
            if (requestCode != REQUEST_CROP_ERROR) {
                secondIdButton.setEnabled(true);
                return;
            }
            ToastHelper.makeText(getActivity(),getResources().getString(R.string.uCropNotSupported),Toast.LENGTH_LONG,true).show();
        }

        // Form60Activity reports success with result code 1 and the form60id extra. The second-ID
        // button is ticked and disabled, and the Form 60 button becomes Next, bound to
        // onForm60NextClick.
        if(resultCode==1){
            secondIdButton.setEnabled(false);
            secondIdCard.setVisibility(View.VISIBLE);
            form60Id = intent.getStringExtra("form60id");
            secondIdButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_correct,0);
            form60Button.setText(R.string.next);
            form60Button.setOnClickListener(resultView -> onForm60NextClick(resultView));
            return;
        }
        // Any other Form 60 result leaves the Form 60 button as it was and enables the second-ID
        // button.
        secondIdButton.setEnabled(true);
    }

    /**
     * Pads values below ten with a leading zero: 7 gives "07" and 12 gives "12".
     */
    public String twoDigits(int n) {
        if (n < 10) {
            return "0" + n;
        }
        else {
            return Integer.toString(n);
        }
    }

    /**
     * The picker's month is zero-based, hence the +1: day 5 and month index 2 in year Y give
     * "05-03-Y". Parsing and formatting with the same pattern gives that same text back; a parse
     * failure is ignored and leaves the field unchanged.
     */
    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        String date =  twoDigits(dayOfMonth) + "-" + twoDigits(month + 1) + "-" + year;

        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        try
        {
            Date date2 = dateFormat.parse(date);
            String formattedDate = dateFormat.format(date2);
            expiryDateInput.setText(formattedDate);
            // Clearing the error here removes the mark set when Next was pressed with no expiry
            // date.
            expiryDateInput.setError(null);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Opens a light-themed date picker on today's date for the expiry field.
     */
    private void showExpiryDatePicker(View view) {
        // Get the current date
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // Create a DatePickerDialog with the initial date
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                getActivity(),
                DatePickerDialog.THEME_HOLO_LIGHT,
                (view1, year1, month1, dayOfMonth) -> onDateSet(view1, year1, month1, dayOfMonth),
                year, month, day);
        // The minimum is one second before now, so today can still be picked but no earlier day
        // can.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }
}
