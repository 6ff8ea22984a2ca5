/*
 * Shows the receipt screen after a bill payment and lets the user download it as a PDF or share a
 * screenshot of it. onCreateView reads the transaction JSON and the user JSON from the fragment
 * arguments. populateReceiptViews then fills the receipt rows from them and wires the download and
 * share buttons, and a sound plays. Download sends txnRefKey through a DownloadTask;
 * downloadCallback checks the reply for an error or alert prefix, and otherwise writes the bytes
 * to a PDF file and, on Android Q and later, also to the shared Downloads collection. Its success
 * dialog sends "PDF" to resultCallback, which asks whether to open the file, and fileName carries
 * the saved name from the download to that step.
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
 * Hosts the receipt screen and is the click listener for the header back and home buttons. It
 * expects arguments under "str_servicename", "response", "result" and "mobileUserDTO_jsonObject",
 * and a stored header colour that Color.parseColor accepts.
 */
public class PaymentReceiptFragment extends Fragment implements View.OnClickListener {

    CoordinatorLayout coordinatorLayout;
    private String serviceName;
    /**
     * Transaction reply JSON taken from the "response" argument; populateReceiptViews reads its
     * "tran" and "bbpsResponse" objects and its top-level fields.
     */
    private String responseJson;
    private String resultCode;
    /**
     * User JSON taken from the "mobileUserDTO_jsonObject" argument. It is parsed first in
     * populateReceiptViews, so a value that is not a JSON object ends that method before any row
     * or button listener is set.
     */
    private String userDtoJson;
    Button fundsButton;
    private String themeColor;
    private UiHelper uiHelper;
    private FragmentNavigator2 sessionHelper;
    private Context context;
    /**
     * Set from the top-level "paymentid" when it is present and non-empty; otherwise it keeps its
     * "" default.
     */
    private String paymentId = "";
    private MediaPlayer mediaPlayer;

    private String sourceRefNo = "";
    /**
     * txnRefKey is the only value the download request carries. It stays "" when "tran" has no
     * such key, and the request is still sent with it.
     */
    private String txnRefKey = "";
    private String accountNumber = "";
    private String billerLogo = "";
    private String billerBbps = "";
    private String mobileNumber = "";

    /**
     * Filled in onCreateView; each stays null if encryption throws before it is assigned.
     */
    private String encryptedDeviceId, encryptedSessionKey;

    private NetworkChecker networkChecker;

    /**
     * One reference shared by the success dialog and the open-PDF dialog. Each method dismisses
     * whatever this holds before replacing it, so at most one of them shows at a time, and each
     * button acts only while the held dialog is showing.
     */
    AlertDialog dialog;
    /**
     * Name of the last receipt written by downloadCallback; showOpenPdfDialog resolves it against
     * the PDF directory to build the viewer URI.
     */
    private String fileName;

    /**
     * Receives the PDF download result. An error re-enables fundsButton and shows the message. A
     * success is sorted by its first characters into an error, an alert or a file to save.
     */
    private final DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onError(String result) {
            DialogHelper.dismissProgressDialog();
            fundsButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(resultCallback, uiHelper, themeColor, context, result, "ERROR");
        }

        @Override
        public void onSuccess(String jsonResponse, String str_bankStatus, ByteResponse<byte[]> outputStream) {
            // A null reply does nothing at all, so the progress dialog stays up.
            if (jsonResponse != null) {
                try {
                    DialogHelper.dismissProgressDialog();
                    // Splits at the first space only: "ALERT: Limit exceeded" gives "ALERT:" and
                    // "Limit exceeded".
                    String[] jsonResponseString = jsonResponse.split(" ", 2);

                    // Only the first seven characters are checked, so a keyword further into the
                    // text does not count. A five-character reply such as "ERROR" is used whole.
                    // An empty reply stays empty, matches neither keyword and goes to the save
                    // path.
                    String substringforAlert = jsonResponse;
                    if (jsonResponse.length() > 0) {
                        if (jsonResponse.length() == 5) {
                            substringforAlert = jsonResponse.substring(0, 5);
                        } else {
                            substringforAlert = jsonResponse.substring(0, Math.min(7, jsonResponse.length()));
                        }
                    }
                    // Case is ignored, so "Error:" and "error" both match; for errors the full
                    // reply is shown.
                    if (substringforAlert.toLowerCase().contains("ERROR".toLowerCase())) {
                        DialogHelper.showResponseWithBankError(resultCallback, uiHelper, themeColor, context, jsonResponse, "ERROR");
                    } else if (substringforAlert.toLowerCase().contains("ALERT".toLowerCase())) {
                        // For alerts the text after the first space is shown with every colon
                        // removed. A reply with no space is shown whole, also without colons.
                        DialogHelper.showResponseWithBankError(resultCallback, uiHelper, themeColor, context, (jsonResponseString.length > 1 ? jsonResponseString[1] : jsonResponse).replace(":", ""), "ALERT");
                    } else {
                        try {
                            // Both streams read the same byte array: bargetImage fills the app
                            // file and bis fills the Downloads copy. Closing a
                            // ByteArrayInputStream has no effect, so bis still yields every byte
                            // after the close below.
                            InputStream bis = new ByteArrayInputStream(outputStream.getData());
                            InputStream bargetImage = new ByteArrayInputStream(outputStream.getData());
                            File path = uiHelper.getSaveDir(context);
                            // The first name uses the current time in milliseconds. If that file
                            // exists, the loop switches to numbered names without the time, such
                            // as PaymentSuccessReceipt(1).pdf and then (2), until a free name is
                            // found.
                            fileName = "PaymentSuccessReceipt" + System.currentTimeMillis() + ".pdf";
                            File file = new File(path, fileName);
                            int i = 0;
                            while (file.exists()) {
                                i = i + 1;
                                fileName = "PaymentSuccessReceipt" + "(" + i + ")" + ".pdf";
                                file = new File(path, fileName);
                            }
                            // Copies 1024 bytes at a time, and a short read writes only its
                            // length: a 2500-byte PDF is written as 1024, 1024 and 452 bytes.
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                            byte[] data = new byte[1024];
                            int length = 0;
                            while ((length = bargetImage.read(data)) != -1) {
                                bos.write(data, 0, length);
                            }
                            bos.flush();
                            bos.close();
                            bis.close();


                            // From Android Q a second copy is inserted through MediaStore into the
                            // shared Downloads folder under the same display name; earlier
                            // versions keep only the app file. If that copy fails, a toast appears
                            // and the success dialog still follows.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                try {
                                    ContentValues values = new ContentValues();
                                    Log.i("RR", "Environment.DIRECTORY_PICTURES)" + Environment.DIRECTORY_PICTURES);
                                    Log.i("RR", "Environment.DIRECTORY_DOWNLOADS)" + Environment.DIRECTORY_DOWNLOADS);
                                    Log.i("RR", "Environment.DIRECTORY_DOCUMENTS)" + Environment.DIRECTORY_DOCUMENTS);
                                    Log.i("RR", "Environment.DIRECTORY_DOWNLOADS)" + Environment.DIRECTORY_DOWNLOADS);
                                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

                                    Uri extVolumeUri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                                    OutputStream outputStreams = context.getContentResolver().openOutputStream(extVolumeUri);

                                    byte[] buffer = new byte[1024];

                                    int bytesRead;
                                    while ((bytesRead = bis.read(buffer)) != -1) {
                                        outputStreams.write(buffer, 0, bytesRead);
                                    }

                                    outputStreams.flush();
                                    outputStreams.close();
                                    bis.close();
                                } catch (IOException e) {
                                    Toast.makeText(context, "Fail to create file", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Reached once the app file is written, whether or not the MediaStore
                            // copy worked. An IOException before this point is dropped, and no
                            // dialog is shown.
                            showSuccessDialog(resultCallback, uiHelper, themeColor, context, getString(R.string.success_downloadbilldeskstat));
                        } catch (IOException e) {
                        }

                    }

                } catch (Exception e) {
                    // Any other failure, such as a null data array, only removes the progress
                    // dialog.
                    DialogHelper.dismissProgressDialog();
                }
            }
        }

        // Builds a non-cancelable success dialog with a tick image and the themed OK button. OK
        // dismisses the dialog before sending "PDF" to stringCallback, so the open-PDF prompt
        // finds nothing showing when it takes over the shared field.
        public void showSuccessDialog(final StringCallback stringCallback, UiHelper uiHelper, String color, Context context, String message) {
            View view = View.inflate(context, R.layout.alert_custom_response, null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setView(view);
            ((TextView) view.findViewById(R.id.text_succesmsg)).setText(message);
            ((ImageView) view.findViewById(R.id.succes_img)).setBackgroundResource(R.drawable.tick);

            Button okBtn = view.findViewById(R.id.btn_success_);

            uiHelper.applyButtonTheme(okBtn, color);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only while this dialog is the one showing, so a second tap after
                    // dismissal sends nothing.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog.cancel();
                        stringCallback.accept("PDF");
                    }
                }
            });

            // Closes any dialog still showing, so the new one replaces it in the shared field.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
            dialog = builder.create();
            dialog.show();
        }

    };

    /**
     * Routes dialog results back into this screen. Only "PDF", in any case, opens the open-PDF
     * prompt; any other value passed in is ignored.
     */
    private final StringCallback resultCallback = new StringCallback() {
        @Override
        public void accept(String s) {
            if (s.equalsIgnoreCase("PDF")) {
                showOpenPdfDialog();
            }
        }
    };

    /**
     * Asks whether to open the saved receipt. Either answer closes the dialog and then calls popBackStack()
     * on the activity's fragment manager.
     */
    @SuppressLint("InflateParams")
    private void showOpenPdfDialog() {
        View view = View.inflate(context, R.layout.alert_custom_2button_, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(false);
        ((TextView) view.findViewById(R.id.text_confirmmsg)).setText(getString(R.string.openpdf_FDRD));
        Button okBtn = view.findViewById(R.id.btn_ok);
        Button cancelBtn = view.findViewById(R.id.btn_cancel);

        uiHelper.applyButtonTheme(okBtn, themeColor);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                    // The file is looked up under fileName in the PDF directory. The URI comes
                    // from the FileProvider whose authority is the package name plus ".provider",
                    // and the read grant lets the viewer open it.
                    File dir = uiHelper.getPdfDir(context);
                    File file = new File(dir, fileName);
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setData(uri);
                    target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(target);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                }
                // Runs even when the dialog was no longer showing, so cancel always leaves this
                // screen.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Clears any dialog still showing, such as the success dialog if it was not closed first.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog.cancel();
            }
        }
        // The cast requires the attached context to be an Activity. While that activity is
        // finishing, no dialog is created and the field keeps the old, dismissed one.
        if (!((Activity) context).isFinishing()) {
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Static so it fits OnCompletionListener as a method reference; the listener hands back the
     * finished player, which is released here. The mediaPlayer field still points to it
     * afterwards.
     */
    private static void releaseMediaPlayer(MediaPlayer player) {
        player.release();
    }

    /**
     * Handles each connectivity broadcast while registered. With a connected active network it
     * closes the DialogHelper alert; otherwise it shows the no-connection message with the
     * "INTERNET" type.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();
            if (isConnected) {
                DialogHelper.dismissAlertDialog();
            } else {
                // The fragment's own context is named here because the parameter of the same name
                // hides the field.
                DialogHelper.showResponseWithBankError(resultCallback, uiHelper, themeColor, PaymentReceiptFragment.this.context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    /**
     * The completion listener releases the player once playback ends; onDestroy also releases
     * whatever the field holds.
     */
    private void playSuccessSound() {
        mediaPlayer = MediaPlayer.create(context, R.raw.bharat_connect_audio);
        mediaPlayer.start();

        mediaPlayer.setOnCompletionListener(PaymentReceiptFragment::releaseMediaPlayer);
    }

    /**
     * Any exception outside the response parsing ends it at the outer catch. A failure while parsing the DTO
     * therefore also leaves fundsButton and share_img without click listeners.
     */
    private void populateReceiptViews(View view) {

        try {
            ScrollView sview = view.findViewById(R.id.scroll1_view);
            ImageView img_bbeassuredlogo = view.findViewById(R.id.img_bbeassuredlogo);
            ImageView succes_img = view.findViewById(R.id.succes_img);
            ImageView share_img = view.findViewById(R.id.share_img);
            fundsButton = view.findViewById(R.id.btn_success_Funds);

            // Color.parseColor throws for a colour string it cannot read, which also ends the
            // method at the outer catch before any listener is set.
            uiHelper.applyButtonTheme(fundsButton, themeColor);
            int color = Color.parseColor(themeColor);

            LinearLayout ll_billamount = view.findViewById(R.id.ll_billamount);
            TextView text_billamount = view.findViewById(R.id.text_billamount);
            LinearLayout ll_bou_conv_fee = view.findViewById(R.id.ll_bou_conv_fee);
            TextView text_bou_conv_fee = view.findViewById(R.id.text_bou_conv_fee);
            LinearLayout ll_cou_conv_fee = view.findViewById(R.id.ll_cou_conv_fee);
            TextView text_cou_conv_fee = view.findViewById(R.id.text_cou_conv_fee);
            LinearLayout ll_debit_amount = view.findViewById(R.id.ll_debit_amount);
            TextView text_debit_amount = view.findViewById(R.id.text_debit_amount);
            LinearLayout ll_source_ref_no = view.findViewById(R.id.ll_source_ref_no);
            TextView text_source_ref_no = view.findViewById(R.id.text_source_ref_no);
            LinearLayout ll_bbps_ref_no = view.findViewById(R.id.ll_bbps_ref_no);
            TextView text_bbps_ref_no = view.findViewById(R.id.text_bbps_ref_no);
            LinearLayout ll_biller_approval_code = view.findViewById(R.id.ll_biller_approval_code);
            TextView text_biller_approval_code = view.findViewById(R.id.text_biller_approval_code);
            TextView text_biller_approval_code_name = view.findViewById(R.id.text_biller_approval_code_name);
            LinearLayout ll_txn_date_time = view.findViewById(R.id.ll_txn_date_time);
            TextView text_txn_date_time = view.findViewById(R.id.text_txn_date_time);
            LinearLayout ll_payment_status = view.findViewById(R.id.ll_payment_status);
            TextView text_payment_status = view.findViewById(R.id.text_payment_status);
            LinearLayout ll_paymentid_ = view.findViewById(R.id.ll_paymentid);
            TextView text_payment_id = view.findViewById(R.id.text_paymentid);
            LinearLayout ll_biller_status = view.findViewById(R.id.ll_biller_status);
            TextView text_biller_status = view.findViewById(R.id.text_biller_status);
            LinearLayout ll_billerid = view.findViewById(R.id.ll_billerid);
            TextView text_billerid = view.findViewById(R.id.text_billerid);
            LinearLayout ll_biller_addition_info = view.findViewById(R.id.ll_biller_addition_info);
            LinearLayout ll_addition_info = view.findViewById(R.id.ll_addition_info);
            TextView text_additionalInfo = view.findViewById(R.id.text_additionalInfo);
            TextView text_paramName = view.findViewById(R.id.text_paramName);
            TextView text_InfoHeading = view.findViewById(R.id.text_InfoHeading);
            LinearLayout ll_billperiod = view.findViewById(R.id.ll_billperiod);
            TextView text_billperiod = view.findViewById(R.id.text_billperiod);
            LinearLayout ll_billdate = view.findViewById(R.id.ll_billdate);
            TextView text_billdate = view.findViewById(R.id.text_billdate);
            LinearLayout ll_billduedate = view.findViewById(R.id.ll_billduedate);
            TextView text_billduedate = view.findViewById(R.id.text_billduedate);
            LinearLayout ll_billid = view.findViewById(R.id.ll_billid);
            TextView text_billid = view.findViewById(R.id.text_billid);
            LinearLayout ll_customer_name = view.findViewById(R.id.ll_customer_name);
            TextView text_customer_name = view.findViewById(R.id.text_customer_name);
            LinearLayout ll_payee_mobile_number = view.findViewById(R.id.ll_payee_mobile_number);
            TextView text_payee_mobile_number = view.findViewById(R.id.text_payee_mobile_number);
            LinearLayout ll_payment_method = view.findViewById(R.id.ll_payment_method);
            TextView text_payment_method = view.findViewById(R.id.text_payment_method);
            LinearLayout ll_bill_total_amount = view.findViewById(R.id.ll_bill_total_amount);
            TextView text_bill_total_amount = view.findViewById(R.id.text_bill_total_amount);


            // Each key is copied only when present, so a missing one keeps its field's "" default.
            JSONObject mobileUserDTO_jsonObject = new JSONObject(userDtoJson);
            Log.d("JSON_STRING", userDtoJson);
            if (mobileUserDTO_jsonObject.has("accountNumber")) {
                accountNumber = mobileUserDTO_jsonObject.optString("accountNumber");
            }
            if (mobileUserDTO_jsonObject.has("str_billerlogo")) {
                billerLogo = mobileUserDTO_jsonObject.optString("str_billerlogo");
            }
            if (mobileUserDTO_jsonObject.has("isbillerbbps")) {
                billerBbps = mobileUserDTO_jsonObject.optString("isbillerbbps");
            }
            if (mobileUserDTO_jsonObject.has("mobileNumber")) {
                mobileNumber = mobileUserDTO_jsonObject.optString("mobileNumber");
            }


            // This block always runs, so the logo and the payee mobile row are shown on every
            // receipt.
            if (true) {
                img_bbeassuredlogo.setVisibility(View.VISIBLE);

                LinearLayout ll_biller_name = view.findViewById(R.id.ll_biller_name);
                TextView text_biller_name = view.findViewById(R.id.text_biller_name);
                LinearLayout ll_bill_number = view.findViewById(R.id.ll_bill_number);
                TextView text_bill_number = view.findViewById(R.id.text_bill_number);
                // From here on any JSON failure lands in the inner catch: rows filled before the
                // failure stay, later ones are skipped, and the button listeners below are still
                // attached.
                try {

                    Log.e("BBPS Response", responseJson);
                    ll_payee_mobile_number.setVisibility(View.VISIBLE);
                    text_payee_mobile_number.setText(mobileNumber);
                    JSONObject jsonObject = new JSONObject(responseJson);
                    // "tran" is required; without it getJSONObject throws and no transaction or
                    // top-level rows are filled.
                    JSONObject tran = jsonObject.getJSONObject("tran");
                    if (tran.has("txnRefKey")) {
                        txnRefKey = tran.optString("txnRefKey");
                    }

                    if (tran.has("amount")) {
                        // The amount arrives in the smallest currency unit. Example: "12345" / 100
                        // shows "123.45". A non-numeric value throws, and the inner catch skips the
                        // rows after it.
                        text_billamount.setText(String.valueOf(Double.parseDouble(tran.optString("amount")) / 100));
                        ll_billamount.setVisibility(View.VISIBLE);
                    }
                    if (tran.has("biller")) {
                        String biller = tran.optString("biller");
                        ll_billerid.setVisibility(View.VISIBLE);
                        text_billerid.setText(biller);
                    }
                    if (tran.has("mobile")) {
                        String mobile = tran.optString("mobile");
                    }
                    if (tran.has("paymentMode")) {
                        String paymentMode = tran.optString("paymentMode");
                        ll_payment_method.setVisibility(View.VISIBLE);
                        text_payment_method.setText(paymentMode);
                    }
                    if (tran.has("paymentChannel")) {
                        String paymentChannel = tran.optString("paymentChannel");
                        LinearLayout ll_payment_channel = view.findViewById(R.id.ll_payment_channel);
                        TextView text_payment_channel = view.findViewById(R.id.text_payment_channel);
                        text_payment_channel.setText(paymentChannel);
                        ll_payment_channel.setVisibility(View.VISIBLE);
                    }

                    // "bbpsResponse", then "Data", then "BillerResponse" are required in turn. A
                    // missing one skips every row after it, including all the top-level fields.
                    JSONObject bbpsResponse = jsonObject.getJSONObject("bbpsResponse");
                    JSONObject data = bbpsResponse.getJSONObject("Data");
                    if (data.has("approvalRefNum")) {
                        String approvalRefNum = data.optString("approvalRefNum");
                        // The approval number is written, but its row stays hidden.
                        ll_bill_number.setVisibility(View.GONE);
                        text_bill_number.setText(approvalRefNum);
                    }
                    if (data.has("txnReferenceId")) {
                        String txnReferenceId = data.optString("txnReferenceId");
                        ll_bbps_ref_no.setVisibility(View.VISIBLE);
                        text_bbps_ref_no.setText(txnReferenceId);
                    }
                    JSONObject BillerResponse = data.getJSONObject("BillerResponse");
                    // The time starts as the device clock; a non-empty "txn_date_time" later
                    // replaces it.
                    ll_txn_date_time.setVisibility(View.VISIBLE);
                    text_txn_date_time.setText(UiHelper.getCurrentDateTime());
                    if (BillerResponse.has("customerName")) {
                        String customerName = BillerResponse.optString("customerName");
                        ll_customer_name.setVisibility(View.VISIBLE);
                        text_customer_name.setText(customerName);
                    }

                    // optString returns "" for a missing key, so the check against "" is what
                    // decides each row. A top-level "payment_amount" is shown as given and
                    // replaces the amount taken from "tran".
                    if (jsonObject.optString("payment_amount") != null && !jsonObject.optString("payment_amount").equalsIgnoreCase("")) {
                        ll_billamount.setVisibility(View.VISIBLE);
                        text_billamount.setText(jsonObject.optString("payment_amount"));
                    }
                    if (jsonObject.optString("bou_conv_fee") != null && !jsonObject.optString("bou_conv_fee").equalsIgnoreCase("")) {
                        ll_bou_conv_fee.setVisibility(View.VISIBLE);
                        text_bou_conv_fee.setText(jsonObject.optString("bou_conv_fee"));
                    }
                    if (jsonObject.optString("cou_conv_fee") != null && !jsonObject.optString("cou_conv_fee").equalsIgnoreCase("")) {
                        ll_cou_conv_fee.setVisibility(View.VISIBLE);
                        text_cou_conv_fee.setText(jsonObject.optString("cou_conv_fee"));
                    }
                    if (jsonObject.optString("debit_amount") != null && !jsonObject.optString("debit_amount").equalsIgnoreCase("")) {
                        // The debit amount is written, but its row stays hidden.
                        ll_debit_amount.setVisibility(View.GONE);
                        text_debit_amount.setText(jsonObject.optString("debit_amount"));
                    }
                    if (jsonObject.optString("source_ref_no") != null && !jsonObject.optString("source_ref_no").equalsIgnoreCase("")) {
                        ll_source_ref_no.setVisibility(View.VISIBLE);
                        text_source_ref_no.setText(jsonObject.optString("source_ref_no"));
                        // Kept in sourceRefNo as well as shown.
                        sourceRefNo = jsonObject.optString("source_ref_no");
                    }
                    if (jsonObject.optString("bbps_ref_no") != null && !jsonObject.optString("bbps_ref_no").equalsIgnoreCase("")) {
                        ll_bbps_ref_no.setVisibility(View.VISIBLE);
                        text_bbps_ref_no.setText(jsonObject.optString("bbps_ref_no"));
                    }
                    if (jsonObject.optString("biller_approval_code") != null && !jsonObject.optString("biller_approval_code").equalsIgnoreCase("")) {
                        ll_biller_approval_code.setVisibility(View.GONE);
                        text_biller_approval_code.setText(jsonObject.optString("biller_approval_code"));
                    }
                    if (jsonObject.optString("txn_date_time") != null && !jsonObject.optString("txn_date_time").equalsIgnoreCase("")) {
                        ll_txn_date_time.setVisibility(View.VISIBLE);
                        text_txn_date_time.setText(jsonObject.optString("txn_date_time"));
                    }
                    if (jsonObject.optString("payment_status") != null && !jsonObject.optString("payment_status").equalsIgnoreCase("")) {
                        ll_payment_status.setVisibility(View.VISIBLE);
                        // Status texts take the theme colour.
                        text_payment_status.setTextColor(color);
                        text_payment_status.setText(jsonObject.optString("payment_status"));
                    }
                    if (jsonObject.optString("paymentid") != null && !jsonObject.optString("paymentid").equalsIgnoreCase("")) {
                        ll_paymentid_.setVisibility(View.VISIBLE);
                        text_payment_id.setText(jsonObject.optString("paymentid"));
                        paymentId = jsonObject.optString("paymentid");
                    }
                    if (jsonObject.optString("biller_status") != null && !jsonObject.optString("biller_status").equalsIgnoreCase("")) {
                        ll_biller_status.setVisibility(View.VISIBLE);
                        text_biller_status.setTextColor(color);
                        text_biller_status.setText(jsonObject.optString("biller_status"));
                    }
                    if (jsonObject.optString("billerid") != null && !jsonObject.optString("billerid").equalsIgnoreCase("")) {
                        ll_billerid.setVisibility(View.VISIBLE);
                        text_billerid.setText(jsonObject.optString("billerid"));
                    }
                    if (jsonObject.optString("biller_name") != null && !jsonObject.optString("biller_name").equalsIgnoreCase("")) {
                        ll_biller_name.setVisibility(View.VISIBLE);
                        text_biller_name.setText(jsonObject.optString("biller_name"));
                    }
                    if (jsonObject.optString("additional_info") != null && !jsonObject.optString("additional_info").equalsIgnoreCase("")) {

                        // "additional_info" must be an array here; a string or object passes the
                        // "" check and then makes getJSONArray throw. Each pass of the loop
                        // overwrites paramName and value, so only the last entry is shown:
                        // [{"parameter_name":"A","value":"1"},{"parameter_name":"B","value":"2"}]
                        // shows B and 2. An empty array shows empty texts.
                        JSONArray additional_info = jsonObject.getJSONArray("additional_info");

                        String paramName = "";
                        String value = "";

                        if (additional_info.length() > 0) {
                            for (int j = 0; j < additional_info.length(); j++) {
                                JSONObject obj = additional_info.getJSONObject(j);
                                paramName = obj.getString("parameter_name");
                                value = obj.getString("value");
                            }
                        }
                        text_InfoHeading.setTextColor(color);
                        text_paramName.setText(paramName);
                        text_additionalInfo.setText(value);
                        ll_biller_addition_info.setVisibility(View.VISIBLE);
                        ll_addition_info.setVisibility(View.VISIBLE);
                    }
                    if (jsonObject.has("billlist")) {
                        // optJSONArray returns null when "billlist" is not an array, which throws
                        // on length() and ends in the inner catch. Each entry with a customer_name
                        // overwrites the customer row, so the last such entry replaces the name
                        // from BillerResponse.
                        JSONArray jsonArray = jsonObject.optJSONArray("billlist");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                if (jsonObject1.optString("billperiod") != null && !jsonObject1.optString("billperiod").equalsIgnoreCase("")) {
                                    ll_billperiod.setVisibility(View.GONE);
                                    text_billperiod.setText(jsonObject1.optString("billperiod"));
                                }
                                // The bill date, due date and bill id rows are hidden on every
                                // pass.
                                ll_billdate.setVisibility(View.GONE);
                                ll_billduedate.setVisibility(View.GONE);
                                ll_billid.setVisibility(View.GONE);
                                if (jsonObject1.optString("customer_name") != null && !jsonObject1.optString("customer_name").equalsIgnoreCase("")) {
                                    ll_customer_name.setVisibility(View.VISIBLE);
                                    text_customer_name.setText(jsonObject1.optString("customer_name"));
                                }
                            }

                        } else {
                            // With an empty or missing list the bill id text reads the "na"
                            // string; its row's visibility is not changed here.
                            String na = context.getString(R.string.na);
                            text_billid.setText(na);
                        }
                    } else {
                        String na = context.getString(R.string.na);
                        text_billid.setText(na);
                    }

                } catch (Exception e) {
                    e.getMessage();
                }

            }

            // Each tap starts a new download request.
            fundsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadReceipt();

                }
            });

            share_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Capture the screenshot of the scroll view
                    sview.setDrawingCacheEnabled(true);
                    // Copied because the drawing cache is released when caching is disabled on the
                    // next line.
                    Bitmap bitmap = Bitmap.createBitmap(sview.getDrawingCache());
                    sview.setDrawingCacheEnabled(false);



                    File file = null;
                    String myDir;
                    // Android Q and later use the app-specific external Download dir; earlier
                    // versions use the same app-specific folder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        myDir = context.getExternalFilesDir(null) + "/Download";
                        file = new File(myDir);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    } else {
                        myDir = context.getExternalFilesDir(null) + "/Download";
                        file = new File(myDir);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    }
                    // The name is fixed, so each share overwrites the previous image.
                    File imageFile = new File(myDir, "transactionSuccess.jpg");
                    // A failed write ends the share with no message.
                    try (OutputStream fOut = new FileOutputStream(imageFile)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);

                        fOut.flush();
                    } catch (Exception e) {
                        return;
                    }

                    // Uses the same FileProvider authority as the PDF viewer; the read grant below
                    // lets the receiving app read the image.
                    Uri bmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    try {
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Payment Receipt");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // If no app can take the share, the exception is caught and nothing is
                        // shown.
                        context.startActivity(Intent.createChooser(shareIntent, "Share Transaction Success"));
                    } catch (ActivityNotFoundException e) {

                    }
                }
            });


        } catch (Exception e) {
            // Failures that reach here are dropped, leaving whatever rows and listeners were
            // already set.
            e.getMessage();
        }
    }

    private void downloadReceipt() {

        // Only status 0 starts the request; any other value shows the no-connection message. The
        // progress dialog shown here stays up until downloadCallback removes it.
        if (networkChecker.getStatus(context) == 0) {
            DialogHelper.showProgressDialog(context);
            Log.i("RR", "TESTTTTTTT");

            RequestParams requestParams = new RequestParams();
            requestParams.add(txnRefKey);
            String downloadUrl = "https://payments.example/app/downloadPDFReceipt";
            // DownloadTask posts to the receipt address under "downloadPDFReceipt" with txnRefKey
            // as its only parameter and reports back to downloadCallback.
            DownloadTask downloadTask = new DownloadTask(context, downloadCallback, downloadUrl, "downloadPDFReceipt", requestParams);
            downloadTask.execute();

        } else {
            DialogHelper.showResponseWithBankError(resultCallback, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the dialogs, the receiver and the file paths, which all read it after attach.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sarvatra_bill_recharge_sucess, container, false);
        uiHelper = new UiHelper();
        networkChecker = new NetworkChecker();
        new BankLogoHelper();
        sessionHelper = new FragmentNavigator2();


        // Preferences are set up before the colour is read, and themeColor must be set before the
        // header colour and populateReceiptViews use it.
        AppPreferences.initPrefs(context);
        themeColor = AppPreferences.getHeaderlight(context);

        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the attached context for the life of the view. The matching unregister
        // happens in onDestroyView.
        context.registerReceiver(networkReceiver, intentFilter);

        RelativeLayout rlay_header = view.findViewById(R.id.rlay_header);
        TextView text_header = view.findViewById(R.id.text_header);
        RelativeLayout img_back = view.findViewById(R.id.img_back);
        text_header.setText(getString(R.string.transaction_status));
        RelativeLayout img_home = view.findViewById(R.id.img_home);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

        uiHelper.applyTheme(context, themeColor);

        rlay_header.setBackgroundColor(Color.parseColor(themeColor));


        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Both values use the same key, derived from the Android ID and a hash of the device
            // key. Any failure is swallowed, leaving one or both null.
            encryptedDeviceId = cryptoHelper.encrypt(AppPreferences.getMobileimei(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceKey(context))));
            encryptedSessionKey = cryptoHelper.encrypt(AppPreferences.getCifnumber(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceKey(context))));
        } catch (Exception e) {

        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Underscores in the service name become spaces, so "Mobile_Recharge" becomes "Mobile
            // Recharge". The other three values are stored as given.
            serviceName = bundle.getString("str_servicename").replace("_", " ");
            responseJson = bundle.getString("response");
            resultCode = bundle.getString("result");
            userDtoJson = bundle.getString("mobileUserDTO_jsonObject");
        } else {
            userDtoJson = "";
            serviceName = "";
            responseJson = "";
            resultCode = "";
        }

        // Runs after the arguments are read, because it parses them.
        populateReceiptViews(view);
        img_back.setOnClickListener(this);
        img_home.setOnClickListener(this);
        // The sound plays each time the view is created.
        playSuccessSound();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the connectivity updates registered for this view.
        if (networkReceiver != null) {
            // Pairs with the registerReceiver call in onCreateView; both use the same attached
            // context.
            context.unregisterReceiver(networkReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Closes any DialogHelper alert and frees the player, so no callback touches this screen
        // after it is gone.
        DialogHelper.dismissAlertDialog();
        super.onDestroy();
        // Cleared after release so the player is not released again from this field.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Back calls popBackStack() on the fragment manager. Home finishes the whole activity.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.img_home:
                getActivity().finish();
                break;
            default:
                // Any other view is ignored.
                break;
        }
    }

}
