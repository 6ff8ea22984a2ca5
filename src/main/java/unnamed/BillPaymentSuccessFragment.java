/*
 * Shows the result screen after a bill payment, filling labelled rows from a JSON response passed
 * in the fragment arguments and letting the user download or share a receipt. onCreateView reads
 * the arguments and stored, decrypted user values, then initializeViews parses the response, fills
 * the rows and wires the download and share buttons. A download posts a request built from ids
 * kept in fields. pdfDownloadCallback writes the returned bytes to a PDF and chains two dialogs
 * through receiptActionListener, ending with an offer to open the file. Both dialogs share the
 * dialog field, and the connectivity receiver registered in onCreateView must be unregistered in
 * onDestroyView.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the header back and home buttons; every other button
 * here gets its own anonymous listener.
 */
public class BillPaymentSuccessFragment extends Fragment implements View.OnClickListener {

    /**
     * Read from the str_billerlogo key of the user JSON when that key is present; stays empty
     * otherwise.
     */
    private String billerLogo = "";
    /**
     * Compared with "Y", ignoring case, in initializeViews to decide whether the logo image is
     * shown when the result is not a mobile recharge.
     */
    private String BillerBBPS_flag = "";
    /**
     * Mobile number from the user JSON, sent as the request's mobile number when a receipt is
     * downloaded; stays empty if the key is missing.
     */
    private String str_mobileno = "";
    /**
     * Raw payment response JSON from the "response" argument, parsed once in initializeViews.
     */
    private String str_response;
    private String Str_servicename;
    private FragmentNavigator2 fragmentNavigator;
    /**
     * userMobile is decrypted from the stored CIF preference and sent as the request's CIF number.
     * Both decrypted values stay null if decryption throws, since that exception is swallowed.
     */
    private String userDTO_jsonObject_str, encr_userId, userMobile;
    CoordinatorLayout coordinatorLayout;
    /**
     * Color string read from preferences and passed to Color.parseColor in several places, so it
     * must be a form parseColor accepts, such as "#RRGGBB", or those calls throw
     * IllegalArgumentException.
     */
    private String themeColor;
    /**
     * Captured in onAttach and used for every preference read, dialog and file call here.
     * showOpenPdfDialog casts it to Activity, so the host must be an Activity.
     */
    private Context context;
    /**
     * Name of the last PDF written by pdfDownloadCallback; showOpenPdfDialog reads it to locate
     * the file, so it is null until a download has been saved.
     */
    private String receiptFileName;
    /**
     * The id fields start empty and are filled from the response in initializeViews.
     * downloadReceipt sends whatever they hold, so an id missing from the response goes out as an
     * empty string.
     */
    private String result_str, sourcerefnumber = "", billid = "", paymentid = "", accnumber = "";

    private NetworkChecker networkStatusChecker;
    private UiHelper uiHelper;
    /**
     * Shared by showDownloadSuccess and showOpenPdfDialog: each dismisses whatever dialog is
     * current before replacing it, and the OK handlers act only while this dialog is showing.
     */
    AlertDialog dialog;

    /**
     * Download button; onError enables it again after a failed request so the user can retry.
     */
    Button downLoadTarget;

    /**
     * Kept as fields because loadUserName fills them with the logged-in user's name, and the
     * response parsing may later set that text to the NA string.
     */
    LinearLayout customernameID;
    TextView customername_tvid;
    /**
     * Success sound started in onCreateView; released by its completion listener or in onDestroy.
     */
    private MediaPlayer sound;

    @Override
    public void onAttach(Context context) {

        // Kept for the fragment's whole lifetime; no onDetach clears it.
        this.context = context;
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {

        // Inflated without attaching; the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.frag_bdeskbillrecharge_success, container, false);

        uiHelper = new UiHelper();
        networkStatusChecker = new NetworkChecker();
        new BankLogoHelper();
        fragmentNavigator = new FragmentNavigator2();
        // Preferences are initialized before the first read on the next line.
        AppPreferences.initialize(context);
        themeColor = AppPreferences.getThemeColor(context);

        // CONNECTIVITY_CHANGE is a sticky broadcast, so the receiver fires once right away with
        // the current state. This registration must stay paired with the unregister in
        // onDestroyView.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkReceiver, intentFilter);

        RelativeLayout header = (RelativeLayout) view.findViewById(R.id.rlay_header);
        TextView txtHeader = (TextView) view.findViewById(R.id.text_header);
        RelativeLayout imgBack = (RelativeLayout) view.findViewById(R.id.img_back);
        txtHeader.setText(getString(R.string.transaction_status));
        RelativeLayout imgHome = (RelativeLayout) view.findViewById(R.id.img_home);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        uiHelper.applyThemeColor(context, themeColor);
        // The header background takes the theme color; this call sits outside any try block, so
        // themeColor has to parse here.
        header.setBackgroundColor(Color.parseColor(themeColor));
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Both values are decrypted with the same key, built from the stored Android id and an
            // encoded device key. loadUserName builds its key the same way, so the three calls
            // must stay in step.
            encr_userId = cryptoHelper.decrypt(AppPreferences.getMobileimei(context),
                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context),
                            UiHelper.encodeKey(
                                    UiHelper.getDeviceKey(context))));
            userMobile = cryptoHelper.decrypt(AppPreferences.getCifnumber(context),
                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context),
                            UiHelper.encodeKey(
                                    UiHelper.getDeviceKey(context))));
        } catch (Exception e) {
        }

        // Arguments are optional. Without them every string falls back to empty, the user JSON
        // fails to parse in initializeViews, and that method stops before wiring the download and
        // share buttons.
        Bundle Str_arguments = getArguments();
        if (Str_arguments != null) {
            // When arguments exist, they must carry str_servicename, since replace is called on
            // the value directly. Underscores become spaces, so "MOBILE_RECHARGE" reads "MOBILE
            // RECHARGE".
            Str_servicename = Str_arguments.getString("str_servicename").replace("_", " ");

            str_response = Str_arguments.getString("response");
            result_str = Str_arguments.getString("result");
            userDTO_jsonObject_str = Str_arguments.getString("mobileUserDTO_jsonObject");
        } else {
            Str_servicename = "";
            str_response = "";
            result_str = "";
            userDTO_jsonObject_str = "";
        }
        // Runs after all argument fields are set, because it parses userDTO_jsonObject_str,
        // str_response and result_str.
        initializeViews(view);

        // The fragment's onClick tells these two apart by view id.
        imgBack.setOnClickListener(this);
        imgHome.setOnClickListener(this);

        // Played each time the view is created, so coming back to this fragment from the back
        // stack plays it again.
        playSuccessSound();
        return view;
    }


    /**
     * Receives the outcome of the receipt download started in downloadReceipt. onError shows the
     * error text. onResponse checks result for an error or alert tag before treating
     * responseStream as PDF bytes.
     */
    private final DownloadCallback pdfDownloadCallback = new DownloadCallback() {
        @Override
        public void onError(String error) {
            // Hides the progress shown in downloadReceipt and re-enables the button so another
            // attempt can be made.
            DialogHelper.dismissProgress();
            downLoadTarget.setEnabled(true);
            DialogHelper.showAlert(receiptActionListener, uiHelper, themeColor, context, error, "ERROR");
        }

        @Override
        public void onResponse(String result, String responseEntity, ByteResponse<byte[]> responseStream) {
            // A null result runs none of the branches below, including the progress dismissal.
            if (result != null) {
                try {
                    DialogHelper.dismissProgress();
                    // The title is the first seven characters, or all five when the result is
                    // exactly five long, so "ERROR: timeout" gives "ERROR: " and "ALERT" gives
                    // "ALERT". Any other result shorter than seven characters is taken whole.
                    String[] parts = result.split(" ", 2);
                    String title;
                    if (result.length() > 0) {
                        if (result.length() == 5) {
                            title = result.substring(0, 5);
                        } else {
                            title = result.substring(0, Math.min(7, result.length()));
                        }
                    } else {
                        title = result;
                    }
                    // The checks ignore case and look only at the title, so "error: x" matches,
                    // while a longer result with ERROR after its seventh character does not.
                    if (title.toLowerCase().contains("ERROR".toLowerCase())) {

                        // Error results are shown whole, tag included.
                        DialogHelper.showAlert(receiptActionListener, uiHelper, themeColor, context, result, "ERROR");
                    } else if (title.toLowerCase().contains("ALERT".toLowerCase())) {

                        // An alert is expected as a tag, a space and a message. "ALERT: Limit
                        // exceeded" splits into "ALERT:" and "Limit exceeded", and every colon
                        // left in the message is removed. With no space, parts has one element,
                        // and the whole result is shown.
                        DialogHelper.showAlert(receiptActionListener, uiHelper, themeColor, context,
                                (parts.length > 1 ? parts[1] : result).replace(":", ""), "ALERT");
                    } else {
                        // Any other result counts as success, and the PDF bytes are read from
                        // responseStream rather than from result.
                        try {
                            // Two streams over the same bytes, because each is read to its end
                            // once: is1 feeds the app-owned file and is feeds the shared Downloads
                            // copy. Closing a ByteArrayInputStream has no effect, so is stays
                            // readable after the close below.
                            InputStream is = new ByteArrayInputStream(responseStream.getData());
                            InputStream is1 = new ByteArrayInputStream(responseStream.getData());
                            // The save directory comes from UiHelper. showOpenPdfDialog later
                            // looks the file up under getReceiptOpenDir, so both must resolve to
                            // the same folder.
                            File pdfDirPath = uiHelper.getReceiptSaveDir(context);

                            // The millisecond timestamp keeps names apart; the numbered names in
                            // the loop below are tried only when this name already exists.
                            receiptFileName = "PaymentSuccessReceipt" + System.currentTimeMillis() + ".pdf";
                            File file = new File(pdfDirPath, receiptFileName);

                            // Pick a file name that is not taken yet
                            int count = 0;
                            // Numbering restarts at 1 for every download, so with
                            // PaymentSuccessReceipt(1).pdf and PaymentSuccessReceipt(2).pdf
                            // present, the loop settles on PaymentSuccessReceipt(3).pdf.
                            while (file.exists()) {
                                count++;
                                receiptFileName = "PaymentSuccessReceipt(" + count + ")" + ".pdf";
                                file = new File(pdfDirPath, receiptFileName);
                            }


                            // Copies in 1024-byte chunks; read returns -1 once every byte has been
                            // consumed.
                            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
                            byte[] buffer = new byte[1024];
                            int bytesRead;
                            while ((bytesRead = is1.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, bytesRead);
                            }
                            // Flushed and closed before the dialog appears, so the file is
                            // complete when the user opens it. An IOException while writing skips
                            // the success dialog and shows the toast below.
                            outputStream.flush();
                            outputStream.close();
                            is.close();

                            // On Android 10+ also publish a copy to the shared Downloads collection
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                OutputStream outputStream1;
                                try {
                                    // RELATIVE_PATH and the Downloads collection need API 29,
                                    // which is why this block is gated on Q; older versions keep
                                    // only the app-owned copy.
                                    ContentValues contentValues = new ContentValues();
                                    Log.i("RR", "Environment.DIRECTORY_PICTURES)" + Environment.DIRECTORY_PICTURES);
                                    Log.i("RR", "Environment.DIRECTORY_DOWNLOADS)" + Environment.DIRECTORY_DOWNLOADS);
                                    Log.i("RR", "Environment.DIRECTORY_DOCUMENTS)" + Environment.DIRECTORY_DOCUMENTS);
                                    Log.i("RR", "Environment.DIRECTORY_DOWNLOADS)" + Environment.DIRECTORY_DOWNLOADS);

                                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, receiptFileName);
                                    contentValues.put(MediaStore.Files.FileColumns.MIME_TYPE, "application/pdf");
                                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

                                    // insert creates the Downloads entry and returns its URI, and
                                    // the bytes are then streamed into it from is.
                                    Uri pdfUri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);

                                    outputStream1 = context.getContentResolver().openOutputStream(pdfUri);
                                    byte[] buffer1 = new byte[1024];
                                    int bytesRead1;
                                    while ((bytesRead1 = is.read(buffer1)) != -1) {
                                        outputStream1.write(buffer1, 0, bytesRead1);
                                    }
                                    outputStream1.flush();
                                    outputStream1.close();
                                    is.close();

                                } catch (IOException e) {
                                    // A failure in the shared copy only shows a toast; the
                                    // app-owned file is already written and the success dialog
                                    // still follows.
                                    Toast.makeText(context, "Fail to create file", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Its OK button leads to receiptActionListener with "PDF", which
                            // offers to open the saved file.
                            showDownloadSuccess(receiptActionListener, uiHelper, themeColor, context, getString(R.string.success_downloadbilldeskstat));
                        } catch (IOException ignored) {
                            Toast.makeText(context, "Fail to create file", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Any other exception in the branches above ends here, and no message is
                    // shown.
                    DialogHelper.dismissProgress();
                }
            }
        }

        // Builds the non-cancelable success dialog; its only button closes it and passes "PDF" to
        // listener. baseFragment is used only to color that button.
        public void showDownloadSuccess(StringCallback listener, UiHelper baseFragment, String str_themecolor, Context context, String response) {

            View alertsuccess = View.inflate(context, R.layout.alert_custom_response, null);
            AlertDialog.Builder builder_otp = new AlertDialog.Builder(context);
            builder_otp.setCancelable(false);
            builder_otp.setView(alertsuccess);
            TextView text_succesmsg = alertsuccess.findViewById(R.id.text_succesmsg);
            Button btn_success = (Button) alertsuccess.findViewById(R.id.btn_success_);
            text_succesmsg.setText(response);
            ImageView succes_img = (ImageView) alertsuccess.findViewById(R.id.succes_img);
            succes_img.setBackgroundResource(R.drawable.tick);
            baseFragment.applyButtonColor(btn_success, str_themecolor);
            btn_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog.cancel();
                        // Called after the dismissal, so showOpenPdfDialog finds no showing dialog
                        // and stores its own in the shared field.
                        listener.accept("PDF");
                    }
                }
            });
            // Closes any dialog still held in the shared field before replacing it, so only one is
            // up at a time.
            if (dialog != null && dialog.isShowing()) {

                dialog.dismiss();
                dialog.cancel();
            }
            dialog = builder_otp.create();
            dialog.show();

        }
    };

    /**
     * Passed to DialogHelper.showAlert and to showDownloadSuccess. The only response acted on is
     * "PDF", matched ignoring case; every other value is ignored.
     */
    private final StringCallback receiptActionListener = new StringCallback() {
        @Override
        public void accept(String response) {
            if (response.equalsIgnoreCase("PDF")) {
                showOpenPdfDialog();
            }
        }
    };


    /**
     * Asks whether to open the saved receipt. OK opens it through a content URI and Cancel skips
     * that; both then call popBackStack() on the fragment manager.
     */
    @SuppressLint("InflateParams")
    private void showOpenPdfDialog() {
        // Reached from receiptActionListener after a saved download. The dialog is not cancelable,
        // so one of its two buttons must close it.
        View alert = View.inflate(context, R.layout.alert_custom_2button_, null);
        AlertDialog.Builder builder_exit = new AlertDialog.Builder(context);

        builder_exit.setView(alert);
        builder_exit.setCancelable(false);

        TextView messageText = (TextView) alert.findViewById(R.id.text_confirmmsg);
        messageText.setText(getString(R.string.openpdf_FDRD));

        Button ok_btn = alert.findViewById(R.id.btn_ok);
        Button cancel_btn = alert.findViewById(R.id.btn_cancel);
        uiHelper.applyButtonColor(ok_btn, themeColor);

        ok_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();

                    // The file is found by the name stored when it was saved. The FileProvider
                    // authority is the package name plus ".provider"; it must be declared with a
                    // path covering this directory, or getUriForFile throws
                    // IllegalArgumentException.
                    File pdfDirPath = uiHelper.getReceiptOpenDir(context);

                    File pdfFile = new File(pdfDirPath, receiptFileName);
                    Uri extraPhotoURI = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".provider", pdfFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(extraPhotoURI);
                    // Lets the viewer app read the content URI without storage permission of its
                    // own.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);

                    // Runs only when the dialog was showing, while the cancel handler below pops
                    // the back stack on every tap.
                    getActivity().getSupportFragmentManager().popBackStack();
                }

            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        // A dialog cannot be shown for a finishing activity, so it is skipped then and dialog
        // keeps its old, dismissed value.
        if (!((Activity) context).isFinishing()) {
            dialog = builder_exit.create();
            dialog.show();
        }
    }

    /**
     * Playback starts at once, and the completion listener frees the player as soon as the clip
     * ends.
     */
    private void playSuccessSound() {
        sound = MediaPlayer.create(context, R.raw.bharat_connect_audio);
        sound.start();
        sound.setOnCompletionListener(mediaPlayer -> releasePlayer(mediaPlayer));
    }

    private static void releasePlayer(MediaPlayer mediaPlayer) {
        mediaPlayer.release();
    }

    /**
     * Finds the rows of the receipt layout, reads ids and flags from the user JSON, fills rows
     * from the payment response, and wires the download and share buttons. Because of the outer
     * try, a failure before the listeners are set leaves both buttons without handlers, for
     * example unparseable user JSON.
     */
    private void initializeViews(View view) {

        try {

            ScrollView scrollView = view.findViewById(R.id.scroll1_view);
            ImageView imageView = view.findViewById(R.id.img_bbeassuredlogo);
            ImageView succes_img = view.findViewById(R.id.succes_img);
            ImageView sharebtn = view.findViewById(R.id.share_img);
            downLoadTarget = view.findViewById(R.id.btn_success_Funds);
            uiHelper.applyButtonColor(downLoadTarget, themeColor);

            // The theme color as an int, used for the status and heading texts below.
            int colorID = (Color.parseColor(themeColor));

            LinearLayout billamountID = (LinearLayout) view.findViewById(R.id.ll_billamount);
            TextView billamount_tvid = (TextView) view.findViewById(R.id.text_billamount);

            LinearLayout boucnvfeeid = (LinearLayout) view.findViewById(R.id.ll_bou_conv_fee);
            TextView bouconvfee_tvid = (TextView) view.findViewById(R.id.text_bou_conv_fee);

            LinearLayout coucnvfeeid = (LinearLayout) view.findViewById(R.id.ll_cou_conv_fee);
            TextView couconvfee_tvid = (TextView) view.findViewById(R.id.text_cou_conv_fee);

            LinearLayout debitamountid = (LinearLayout) view.findViewById(R.id.ll_debit_amount);
            TextView debitamount_tvid = (TextView) view.findViewById(R.id.text_debit_amount);

            LinearLayout sourcerefnoid = (LinearLayout) view.findViewById(R.id.ll_source_ref_no);
            TextView sourcerefno_tvid = (TextView) view.findViewById(R.id.text_source_ref_no);

            LinearLayout bbrefnoid = (LinearLayout) view.findViewById(R.id.ll_bbps_ref_no);
            TextView bbrefno_tvid = (TextView) view.findViewById(R.id.text_bbps_ref_no);

            LinearLayout billerapprovalcodeid = (LinearLayout) view.findViewById(R.id.ll_biller_approval_code);
            TextView billerapprovalcode_tvid = (TextView) view.findViewById(R.id.text_biller_approval_code);
            TextView billerapprovalcodename_tvid = (TextView) view.findViewById(R.id.text_biller_approval_code_name);

            LinearLayout txndatetimeid = (LinearLayout) view.findViewById(R.id.ll_txn_date_time);
            TextView txndatetime_tvid = (TextView) view.findViewById(R.id.text_txn_date_time);

            LinearLayout paymentstatusid = (LinearLayout) view.findViewById(R.id.ll_payment_status);
            TextView paymentstatus_tvid = (TextView) view.findViewById(R.id.text_payment_status);

            LinearLayout paymentid = (LinearLayout) view.findViewById(R.id.ll_paymentid);
            TextView paymentid_tvid = (TextView) view.findViewById(R.id.text_paymentid);

            LinearLayout billerstatusid = (LinearLayout) view.findViewById(R.id.ll_biller_status);
            TextView billerstatus_tvid = (TextView) view.findViewById(R.id.text_biller_status);

            LinearLayout billercustname = (LinearLayout) view.findViewById(R.id.ll_bill_customer_name);
            TextView billercustname_tvid = (TextView) view.findViewById(R.id.text_bill_customer_name);

            LinearLayout billerid = (LinearLayout) view.findViewById(R.id.ll_billerid);
            TextView billerid_tvid = (TextView) view.findViewById(R.id.text_billerid);

            LinearLayout billeradditioninfoid = (LinearLayout) view.findViewById(R.id.ll_biller_addition_info);

            LinearLayout additioninfoid = (LinearLayout) view.findViewById(R.id.ll_addition_info);
            TextView additionalinfo_tvid = (TextView) view.findViewById(R.id.text_additionalInfo);
            TextView parametername_tvid = (TextView) view.findViewById(R.id.text_paramName);
            TextView infoname_tvid = (TextView) view.findViewById(R.id.text_InfoHeading);

            LinearLayout billperiodid = (LinearLayout) view.findViewById(R.id.ll_billperiod);
            TextView billperiod_tvid = (TextView) view.findViewById(R.id.text_billperiod);

            LinearLayout billdateid = (LinearLayout) view.findViewById(R.id.ll_billdate);
            TextView billdate_tvid = (TextView) view.findViewById(R.id.text_billdate);

            LinearLayout billduedateid = (LinearLayout) view.findViewById(R.id.ll_billduedate);
            TextView billduedate_tvid = (TextView) view.findViewById(R.id.text_billduedate);

            LinearLayout billidid = (LinearLayout) view.findViewById(R.id.ll_billid);
            TextView billid_tvid = (TextView) view.findViewById(R.id.text_billid);

            customernameID = (LinearLayout) view.findViewById(R.id.ll_customer_name);
            customername_tvid = (TextView) view.findViewById(R.id.text_customer_name);

            LinearLayout payeemobilenumID = (LinearLayout) view.findViewById(R.id.ll_payee_mobile_number);
            TextView payeemobilenum_tvid = (TextView) view.findViewById(R.id.text_payee_mobile_number);

            LinearLayout paymentmethodID = (LinearLayout) view.findViewById(R.id.ll_payment_method);
            TextView paymentmethod_tvid = (TextView) view.findViewById(R.id.text_payment_method);

            LinearLayout billremainingid = (LinearLayout) view.findViewById(R.id.ll_bill_total_amount);
            TextView billremaining_tvid = (TextView) view.findViewById(R.id.text_bill_total_amount);

            // Made visible before any parsing, so the button shows even when the JSON steps below
            // fail.
            downLoadTarget.setVisibility(View.VISIBLE);

            // This parse sits outside the inner try, so an empty or malformed user JSON ends the
            // method here.
            JSONObject jsonObject = new JSONObject(userDTO_jsonObject_str);
            Log.d("JSON_STRING", userDTO_jsonObject_str);

            // has guards each key, so a missing one leaves its field at the initial empty string.
            if (jsonObject.has("accountNumber")) {
                accnumber = jsonObject.optString("accountNumber");
            }
            if (jsonObject.has("str_billerlogo")) {
                billerLogo = jsonObject.optString("str_billerlogo");
            }

            if (jsonObject.has("isbillerbbps")) {
                BillerBBPS_flag = jsonObject.optString("isbillerbbps");
            }

            if (jsonObject.has("mobileNumber")) {
                str_mobileno = jsonObject.optString("mobileNumber");
            }

            // A mobile recharge result shows the logo and sets the status row's weight sum to 2.
            // Any other result shows the logo only when the biller flag is "Y".
            if (result_str.equalsIgnoreCase("SUCCESS_MOBILE_RECHARGE")) {
                imageView.setVisibility(View.VISIBLE);
                paymentstatusid.setWeightSum(2f);

            } else if (BillerBBPS_flag.equalsIgnoreCase("Y")) {
                imageView.setVisibility(View.VISIBLE);
            }

            // Runs before the response is parsed, so the NA branches at the end of the inner try
            // can overwrite the name it sets.
            loadUserName();

            LinearLayout billername = (LinearLayout) view.findViewById(R.id.ll_biller_name);
            TextView billername_tvid = (TextView) view.findViewById(R.id.text_biller_name);

            LinearLayout billnumberID = (LinearLayout) view.findViewById(R.id.ll_bill_number);
            TextView billnumber_tvid = (TextView) view.findViewById(R.id.text_bill_number);

            try {

                Log.e("BBPS Response", str_response);

                // This inner try keeps a malformed response, such as a billlist that is not an
                // array, from skipping the download and share wiring below.
                JSONObject object = new JSONObject(str_response);

                // optString returns an empty string for a missing key, so each of these rows keeps
                // its layout visibility unless its key holds non-empty text.
                if ((object.optString("payment_amount") != null) && !(object.optString("payment_amount").equalsIgnoreCase(""))) {
                    billamountID.setVisibility(View.VISIBLE);
                    billamount_tvid.setText(object.optString("payment_amount"));
                }
                if ((object.optString("bou_conv_fee") != null) && !(object.optString("bou_conv_fee").equalsIgnoreCase(""))) {
                    boucnvfeeid.setVisibility(View.VISIBLE);
                    bouconvfee_tvid.setText(object.optString("bou_conv_fee"));
                }

                if ((object.optString("cou_conv_fee") != null) && !(object.optString("cou_conv_fee").equalsIgnoreCase(""))) {
                    coucnvfeeid.setVisibility(View.VISIBLE);
                    couconvfee_tvid.setText(object.optString("cou_conv_fee"));
                }

                if ((object.optString("debit_amount") != null) && !(object.optString("debit_amount").equalsIgnoreCase(""))) {
                    debitamountid.setVisibility(View.GONE);
                    debitamount_tvid.setText(object.optString("debit_amount"));
                }

                // The source reference number is also kept in sourcerefnumber for the receipt
                // download request.
                if ((object.optString("source_ref_no") != null) && !(object.optString("source_ref_no").equalsIgnoreCase(""))) {
                    sourcerefnoid.setVisibility(View.VISIBLE);
                    sourcerefno_tvid.setText(object.optString("source_ref_no"));
                    sourcerefnumber = object.optString("source_ref_no");
                }

                if ((object.optString("bbps_ref_no") != null) && !(object.optString("bbps_ref_no").equalsIgnoreCase(""))) {
                    bbrefnoid.setVisibility(View.VISIBLE);
                    bbrefno_tvid.setText(object.optString("bbps_ref_no"));
                }

                if ((object.optString("biller_approval_code") != null) && !(object.optString("biller_approval_code").equalsIgnoreCase(""))) {
                    billerapprovalcodeid.setVisibility(View.VISIBLE);
                    billerapprovalcode_tvid.setText(object.optString("biller_approval_code"));
                }

                if ((object.optString("txn_date_time") != null) && !(object.optString("txn_date_time").equalsIgnoreCase(""))) {
                    txndatetimeid.setVisibility(View.VISIBLE);
                    txndatetime_tvid.setText(object.optString("txn_date_time"));
                }

                // Status texts take the theme color so they match the header.
                if ((object.optString("payment_status") != null) && !(object.optString("payment_status").equalsIgnoreCase(""))) {
                    paymentstatusid.setVisibility(View.VISIBLE);
                    paymentstatus_tvid.setTextColor(colorID);
                    paymentstatus_tvid.setText(object.optString("payment_status"));
                }

                // Inside this method the local LinearLayout named paymentid shadows the field, so
                // the value is stored through this.paymentid; downloadReceipt sends it later.
                if ((object.optString("paymentid") != null) && !(object.optString("paymentid").equalsIgnoreCase(""))) {
                    paymentid.setVisibility(View.VISIBLE);
                    paymentid_tvid.setText(object.optString("paymentid"));
                    this.paymentid = object.optString("paymentid");
                }

                if ((object.optString("biller_status") != null) && !(object.optString("biller_status").equalsIgnoreCase(""))) {
                    billerstatusid.setVisibility(View.VISIBLE);
                    billerstatus_tvid.setTextColor(colorID);
                    billerstatus_tvid.setText(object.optString("biller_status"));
                }
                if ((object.optString("billerid") != null) && !(object.optString("billerid").equalsIgnoreCase(""))) {
                    billerid.setVisibility(View.VISIBLE);
                    billerid_tvid.setText(object.optString("billerid"));
                }

                if ((object.optString("biller_name") != null) && !(object.optString("biller_name").equalsIgnoreCase(""))) {
                    billername.setVisibility(View.VISIBLE);
                    billername_tvid.setText(object.optString("biller_name"));
                }
                // The customer name row is shown in both branches, with the response's name or
                // with the NA string.
                String customerName;
                if ((object.optString("customer_name") != null) && !(object.optString("customer_name").equalsIgnoreCase(""))) {
                    billercustname.setVisibility(View.VISIBLE);
                    customerName = object.optString("customer_name");
                } else {
                    billercustname.setVisibility(View.VISIBLE);
                    customerName = context.getString(R.string.na);
                }
                billercustname_tvid.setText(customerName);

                // The value must be a JSON array: optString returns its text form, which is
                // non-empty, and getJSONArray then throws for any non-array value, which ends the
                // inner try.
                if ((object.optString("additional_info") != null) && !(object.optString("additional_info").equalsIgnoreCase(""))) {
                    JSONArray infogroup = object.getJSONArray("additional_info");
                    String paramname = "";
                    String value = "";
                    // Only the last entry of the list is shown
                    if (infogroup.length() > 0) {
                        // getString throws if an entry lacks parameter_name or value, which also
                        // leaves every row after this block unfilled.
                        for (int j = 0; j < infogroup.length(); j++) {
                            JSONObject infocheck = infogroup.getJSONObject(j);
                            paramname = infocheck.getString("parameter_name");
                            value = infocheck.getString("value");
                        }
                    }

                    // An empty array still reaches here, so both info rows appear with blank
                    // texts.
                    infoname_tvid.setTextColor(colorID);
                    parametername_tvid.setText(paramname);
                    additionalinfo_tvid.setText(value);
                    billeradditioninfoid.setVisibility(View.VISIBLE);
                    additioninfoid.setVisibility(View.VISIBLE);
                }

                // Without a billlist key, or with an empty list, the logged-in user's name and the
                // bill id text are replaced by the NA string.
                if (object.has("billlist")) {
                    JSONArray billlists = object.optJSONArray("billlist");
                    if (billlists.length() > 0) {
                        // Later bills overwrite earlier ones: the last entry with a non-empty
                        // customer_name sets the name text, and the last non-empty billid is kept
                        // for the download request.
                        for (int b = 0; b < billlists.length(); b++) {
                            JSONObject billInfo = billlists.getJSONObject(b);
                            if ((billInfo.optString("billperiod") != null) && !(billInfo.optString("billperiod").equalsIgnoreCase(""))) {
                                billperiodid.setVisibility(View.GONE);
                                billperiod_tvid.setText(billInfo.optString("billperiod"));
                            }
                            // These rows are hidden on every pass, whatever the bill holds.
                            billdateid.setVisibility(View.GONE);
                            billduedateid.setVisibility(View.GONE);
                            billidid.setVisibility(View.GONE);

                            if ((billInfo.optString("customer_name") != null) && !(billInfo.optString("customer_name").equalsIgnoreCase(""))) {
                                billercustname.setVisibility(View.VISIBLE);
                                billercustname_tvid.setText(billInfo.optString("customer_name"));
                            }
                            if ((billInfo.optString("billid") != null) && !(billInfo.optString("billid").equalsIgnoreCase(""))) {
                                billid = billInfo.optString("billid");
                            }

                        }
                    } else {
                        customername_tvid.setText(context.getString(R.string.na));
                        String na = context.getString(R.string.na);
                        billid_tvid.setText(na);
                    }
                } else {
                    customername_tvid.setText(context.getString(R.string.na));
                    String na = context.getString(R.string.na);
                    billid_tvid.setText(na);
                }
            } catch (Exception e) {
                e.getMessage();
            }

            // Each tap calls downloadReceipt, which checks connectivity before sending anything.
            downLoadTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadReceipt();
                }
            });


            // Share sends a JPEG snapshot of the receipt's scroll view through the system chooser.
            sharebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Capture the receipt view as an image and share it
                    View v1 = view.findViewById(R.id.scroll1_view);
                    // The drawing cache is on only long enough to copy it; createBitmap makes a
                    // separate bitmap, so the cache can be dropped right after.
                    v1.setDrawingCacheEnabled(true);
                    Bitmap b = Bitmap.createBitmap(v1.getDrawingCache());
                    v1.setDrawingCacheEnabled(false);

                    String dirPath;
                    // The image goes to an app-specific folder: under external files from Q on,
                    // under the external cache before that, in a Download subfolder created when
                    // missing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        dirPath = context.getExternalFilesDir(null) + "/Download";
                        File dir = new File(dirPath);
                        if (!dir.exists())
                            dir.mkdirs();
                    } else {
                        dirPath = context.getExternalCacheDir() + "/Download";
                        File dir = new File(dirPath);
                        if (!dir.exists())
                            dir.mkdirs();
                    }

                    // The fixed name means each share overwrites the previous image.
                    File imageFile = new File(dirPath, "transactionSuccess.jpg");

                    // try-with-resources closes the stream; if writing fails, the toast is shown
                    // and nothing is shared.
                    try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {

                        // JPEG quality on a 0 to 100 scale; lower values give smaller files with
                        // more compression loss.
                        int quality = 85;
                        b.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                        outputStream.flush();

                    } catch (Exception e) {
                        e.getMessage();
                        Toast.makeText(context, "Fail to create file", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Same provider authority as the PDF open path, so its configured paths must
                    // also cover the share folders above.
                    Uri extraPhotoURI = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".provider", imageFile);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");

                    try {
                        intent.putExtra(Intent.EXTRA_SUBJECT, "");
                        intent.putExtra(Intent.EXTRA_TEXT, "Payment Receipt");
                        intent.putExtra(Intent.EXTRA_STREAM, extraPhotoURI);
                        // The read grant lets the chosen app open the image through the content
                        // URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(Intent.createChooser(intent, "Share Transaction Success"));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            });

        } catch (Exception e) {
            // Errors are swallowed, leaving the screen as filled up to the failing step.
            e.getMessage();
        }
    }

    /**
     * Decrypts the stored user details, reads the name parts from userConfigurationDTO and shows
     * them in the customer name row. Any failure in decryption or parsing leaves that row as the
     * layout defines it.
     */
    private void loadUserName() {
        String storedUserInfo = AppPreferences.getUserdetails(context);

        try {
            JSONObject userRoleObject;
            CryptoHelper cryptoHelper1 = new CryptoHelper();
            // Same key recipe as in onCreateView.
            String key = CryptoHelper.buildKey(AppPreferences.getAndroidid(context),
                    UiHelper.encodeKey(
                            UiHelper.getDeviceKey(context)));
            String decrypted_login = cryptoHelper1.decrypt(storedUserInfo, key);
            userRoleObject = new JSONObject(decrypted_login);
            // getJSONObject throws if this object is missing, which skips the whole name display.
            JSONObject jsonObj = userRoleObject.getJSONObject("userConfigurationDTO");
            // optString yields an empty string for a missing name part, so the format below
            // receives empty text rather than null.
            String FirstName = jsonObj.optString("firstName").trim();
            String MiddleName = jsonObj.optString("middleName");

            // Middle and last names are trimmed only when non-empty, while the first name is
            // trimmed every time.
            if (jsonObj.optString("middleName") != null && !jsonObj.optString("middleName").isEmpty())
                MiddleName = jsonObj.optString("middleName").trim();

            String lastname = jsonObj.optString("lastName");

            if (jsonObj.optString("lastName") != null && !jsonObj.optString("lastName").isEmpty())
                lastname = jsonObj.optString("lastName").trim();

            customernameID.setVisibility(View.VISIBLE);
            // The three parts fill the text_firstname format string in order.
            customername_tvid.setText(getString(R.string.text_firstname, FirstName, MiddleName, lastname));
        } catch (Exception ignored) {
        }


    }

    @Override
    public void onClick(View v) {

        // img_back calls popBackStack() on the fragment manager; img_home finishes the whole activity.
        int id = v.getId();
        if (id == R.id.img_back) {

            getActivity().getSupportFragmentManager().popBackStack();

        } else if (id == R.id.img_home) {

            getActivity().finish();

        }
    }

    /**
     * Sends the receipt request only when a connection is reported; otherwise an INTERNET alert is
     * shown and nothing is sent.
     */
    private void downloadReceipt() {
        // A status of 0 means a network connection is available
        if (networkStatusChecker.getConnectionStatus(context) == 0) {

            // The progress dialog stays up until pdfDownloadCallback dismisses it in onError or
            // onResponse.
            DialogHelper.showProgress(context);
            Log.i("RR", "TESTTTTTTT");

            // The bean carries the ids saved in initializeViews plus userMobile, which is null if
            // decryption failed in onCreateView.
            final RequestParams objBean = new RequestParams();
            objBean.setCifNumber(userMobile);
            objBean.setPaymentId(paymentid);
            objBean.setMobileNumber(str_mobileno);
            objBean.setSourceRefNo(sourcerefnumber);
            objBean.setBillId(billid);
            DateUtil.formatDateByType("FromDateForReceipt");

            // The task gets the request bean and pdfDownloadCallback; execute starts it, and its
            // outcome comes back only through that callback.
            new DownloadTask(context, pdfDownloadCallback,
                    "https://bank.example/api/downloadDisplayBillDetails_MOB",
                    "downloadDisplayBillDetails_MOB", objBean).execute();

        } else {
            // receiptActionListener is passed here, and it acts only on "PDF".
            DialogHelper.showAlert(receiptActionListener, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    @Override
    public void onDestroyView() {
        if (null != networkReceiver) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // this must match the registerReceiver call in onCreateView and go to the same
            // context.
            context.unregisterReceiver(networkReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Dismisses the alert held by DialogHelper, such as one raised by the network receiver,
        // before the fragment goes away.
        DialogHelper.dismissAlert();
        super.onDestroy();

        // Releases the player if it is still held, then clears the field.
        if (sound != null) {
            sound.release();
            sound = null;
        }
    }

    /**
     * Shows an INTERNET alert when connectivity is lost and dismisses it when a connected network
     * is reported again.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The system service comes from the broadcast's context, while the alert below uses
            // the fragment's stored context.
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network counts as disconnected, and so does one that exists but is not
            // connected.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null
                    && activeNetwork.isConnected();
            if (isConnected) {
                DialogHelper.dismissAlert();
            } else {
                DialogHelper.showAlert(receiptActionListener, uiHelper, themeColor,
                        BillPaymentSuccessFragment.this.context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };
}
