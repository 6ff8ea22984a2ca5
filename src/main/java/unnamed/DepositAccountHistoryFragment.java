/*
 * Lists the user's deposit accounts fetched from a server and turns a chosen entry into a
 * downloaded PDF statement that can then be opened. onCreateView registers a connectivity
 * receiver, and each connected broadcast fetches the history. historyCallback either shows an
 * ALERT or ERROR dialog or fills the recycler through HistoryAdapter, which is handed
 * accountDetailsCallback. That callback copies the entry's fields into this fragment and calls
 * downloadStatement; downloadCallback writes the PDF bytes to a file and shows a success dialog.
 * The dialog's button reports "PDF" to pdfOpenListener, which offers to open the file, while the
 * share icon sends a JPEG capture of the screen to a share chooser.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositAccountHistoryFragment extends Fragment implements View.OnClickListener{
    RelativeLayout paymentDataLayout, paymentHistoryLayout;
    TextView noInformationText;
    ImageView shareImage;
    /**
     * Rebuilt from scratch on each successful history reply and handed to a new HistoryAdapter.
     */
    ArrayList<Result2> historyItems;
    private UiHelper utils;
    private NetworkChecker networkChecker;
    private String themeColor;
    private RecyclerView historyRecycler;
    private Context context;
    /**
     * Filled by accountDetailsCallback from the chosen entry's JSON and sent by downloadStatement
     * as the statement request fields.
     */
    String fromAccount, openAccount, openDate, maturityAmount, maturityDate, depositAmount, tenure;
    private String userCif;
    /**
     * Decrypted from preferences in onCreateView and sent only with the statement download
     * request.
     */
    String userName,userAddress;
    /**
     * These start as empty strings; accountDetailsCallback overwrites them through optString,
     * which also gives an empty string for an absent key.
     */
    String rateOfInterest = "", termDeposit="",payoutOption="";
    private String accountType;
    /**
     * The two input values are read back from the date fields when the submit button is pressed,
     * and the two value fields hold the day-month-year text the picker last produced.
     */
    private String fromDateInput,toDateInput,startDateValue,toDateValue;
    /**
     * Set by downloadCallback to the name the PDF was finally written under, and read by
     * showReceiptDialog to build the file to open.
     */
    String receiptFileName;
    private TextView startDateText,  toDateText;
    /**
     * Kept so that an earlier instance can be dismissed before a new one is created, and so the
     * button handlers act only while their dialog is showing.
     */
    private AlertDialog successDialog, receiptDialog;
    private String userKey;
    TextView paymentAmountText,billerNameText,sourceRefNoText,txnDateTimeText,paymentStatusText,paymentIdText,billerStatusText,billerIdText,debitAmountText,
            couConvFeeText ,bouConvFeeText,bbpsRefNoText;
    LinearLayout bbpsRefLayout;
    /**
     * Passed to every DialogHelper call and to the success dialog; only the value "PDF", with case
     * ignored, leads to the open-receipt prompt, and any other value does nothing here.
     */
    private final StringCallback pdfOpenListener = result -> {
        String pdfOpen_result = result;
        if (pdfOpen_result.equalsIgnoreCase("PDF")){
            showReceiptDialog();
        }
    };


    /**
     * Handed to HistoryAdapter for the chosen entry. If the body is not valid JSON the JSONObject
     * constructor throws first, so no field changes and no download starts. The branch code is
     * written back onto the data object rather than kept in a field.
     */
    private final Callback3 accountDetailsCallback = data -> {
        String result;
        try {
            result = data.getBody();
            JSONObject response = new JSONObject(result);
            userCif = response.optString("userCIF");
            maturityDate = response.optString("maturityDate");
            depositAmount = response.optString("depositAmount");
            maturityAmount = response.optString("maturityAmount");
            openDate = response.optString("openDate");
            fromAccount = response.optString("fromAccount");
            openAccount = response.optString("openAccount");
            tenure = response.optString("tenure");
            data.setBranchCode(response.optString("branchCode"));
            rateOfInterest = response.optString("rateOfInterest");
            termDeposit = response.optString("termDeposit");
            payoutOption = response.optString("payoutOption");
            accountType = response.optString("accountType");
            downloadStatement();

        } catch (JSONException e) {
        }
    };
    /**
     * Receives the reply to fetchAccountHistory and either shows a bank dialog or rebuilds the
     * list shown in the recycler.
     */
    private final ApiResponseListener historyCallback = new ApiResponseListener() {
        @Override
        public void onResponse(String result, String title) {

            // With a limit of 2, parts[1] keeps everything after the first space, spaces included,
            // for use as the ALERT message.
            String[] parts = result.split(" ", 2);
            // The progress dialog is closed before any branch, so it never stays up behind an
            // alert or the list.
            DialogHelper.dismissProgressDialog();
            String alert;
            // Only a short prefix is checked for ALERT or ERROR, so those words inside a JSON body
            // do not count. A reply of exactly 5 characters is used whole, and any other length
            // uses up to its first 7. The check ignores case. Example: "ALERT: No deposits" has the
            // prefix "ALERT: ", and parts[1] minus colons gives "No deposits" as the message.
            if (result.length() > 0) {
                if (result.length() == 5) {
                    alert = result.substring(0, 5);
                }
                else {
                    alert = result.substring(0, Math.min(7, result.length()));
                }
            }
            else {
                alert = result;
            }
            // ALERT is tested before ERROR in this callback, so a prefix holding both words is
            // shown as an alert.
            if (alert.toLowerCase().contains("ALERT".toLowerCase())) {
                DialogHelper.showResponseWithBankError(pdfOpenListener, utils,themeColor,context,parts.length > 1 ? parts[1].replace(":", "") : result,"ALERT");
            }else if (alert.toLowerCase().contains("ERROR".toLowerCase())) {

                // For ERROR the whole reply, prefix included, is shown as the message.
                DialogHelper.showResponseWithBankError(pdfOpenListener, utils,themeColor,context,result,"ERROR");
            }else {

                try {
                    // A fresh list is made for every reply, so entries from an earlier fetch never
                    // carry over.
                    historyItems = new ArrayList<>();

                    JSONObject jsonobj = new JSONObject(result);

                    // getJSONArray throws when the key is absent; the catch below then leaves the
                    // recycler showing its previous adapter and the no-information text unchanged.
                    JSONArray openHistoryArray = jsonobj.getJSONArray("openAccountHistoryDetailsList");
                    if (openHistoryArray.length() >0) {
                        for (int i = 0; i < openHistoryArray.length(); i++) {

                            // getJSONObject throws on a non-object element, which abandons the
                            // whole loop, so a partly built list is never shown.
                            JSONObject statement_Obj = openHistoryArray.getJSONObject(i);
                            Result2 historyItem = new Result2();
                            historyItem.setUserCif(statement_Obj.optString("userCIF"));
                            historyItem.setMaturityDate(statement_Obj.optString("maturityDate"));
                            historyItem.setDepositAmount(statement_Obj.optString("depositAmount"));
                            historyItem.setMaturityAmount(statement_Obj.optString("maturityAmount"));
                            historyItem.setOpenDate(statement_Obj.optString("openDate"));
                            historyItem.setFromAccount(statement_Obj.optString("fromAccount"));
                            historyItem.setOpenAccount(statement_Obj.optString("openAccount"));
                            historyItem.setStatus(statement_Obj.optString("status"));
                            historyItem.setAccountType(statement_Obj.optString("accountType"));
                            historyItem.setTenure(statement_Obj.optString("tenure"));
                            historyItem.setBranchCode(statement_Obj.optString("branchCode"));
                            historyItem.setRateOfInterest(statement_Obj.optString("rateOfInterest"));
                            historyItem.setTermDeposit(statement_Obj.optString("termDeposit"));
                            historyItem.setPayoutOption(statement_Obj.optString("payoutOption"));
                            // Each field above uses optString, so an absent key yields an empty
                            // string rather than an error; the whole object text is also stored on
                            // the item.
                            historyItem.setJson(statement_Obj.toString());
                            historyItems.add(historyItem);

                        }
                    }

                    // The list was created just above, so the size test alone decides: an empty
                    // array shows the no-information text and still sets an adapter over the empty
                    // list.
                    if (historyItems.size() > 0 && historyItems != null) {
                        noInformationText.setVisibility(View.GONE);
                    } else {
                        noInformationText.setVisibility(View.VISIBLE);
                    }

                    // A new layout manager and adapter are set on every reply, which replaces
                    // whatever list was shown before.
                    LinearLayoutManager accountlayoutManager = new LinearLayoutManager(context);
                    historyRecycler.setLayoutManager(accountlayoutManager);
                    HistoryAdapter historyAdapter = new HistoryAdapter(historyItems, accountDetailsCallback);
                    historyRecycler.setAdapter(historyAdapter);

                } catch ( JSONException e) {

                }
            }
        }

        @Override
        public void onError(String pTitle) {
            // The error dialog is shown first and the progress dialog is dismissed after it.
            DialogHelper.showResponseWithBankError(pdfOpenListener, utils,themeColor,context,pTitle,"ERROR");
            DialogHelper.dismissProgressDialog();

        }
    };

    /**
     * Registered in onCreateView for connectivity changes; each broadcast reporting a connected
     * network clears the shared alert dialog and fetches the history again, and a disconnected one
     * shows the no-internet message.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This method's context parameter hides the fragment field, which is why the
            // disconnected branch names the field explicitly.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

            if (isConnected) {
                DialogHelper.dismissAlertDialog();
                fetchAccountHistory();
            } else {
                DialogHelper.showResponseWithBankError(pdfOpenListener, utils,themeColor,DepositAccountHistoryFragment.this.context,getString(R.string.netconnect),"INTERNET");
            }
        }
    };

    /**
     * The from-date is checked first and the to-date check is skipped when it fails, so only one
     * toast appears; both fields must hold text before the fetch runs.
     */
    private void validateDates() {
        if (!validateFromDate()) return;
        if (!validateToDate()) return;
        fetchAccountHistory();
    }
    private boolean validateFromDate(){
        // Only emptiness after trimming is checked; the text itself is not parsed, since it comes
        // from the date picker.
        fromDateInput = startDateText.getText().toString().trim();
        if (fromDateInput.isEmpty()){
            Toast.makeText(context, ""+getString(R.string.err_Date_from_msg), Toast.LENGTH_SHORT).show();
            return false;
        }
        startDateText.setError(null);
        return true;
    }
    private boolean validateToDate(){
        toDateInput = toDateText.getText().toString().trim();
        if (toDateInput.isEmpty()){
            Toast.makeText(context, ""+getString(R.string.err_Date_msg), Toast.LENGTH_SHORT).show();
            return false;
        }
        startDateText.setError(null);
        return true;
    }
    /**
     * Opens a picker that starts on today's date and writes the chosen date as day-month-year into
     * the start field for "start" and into the to field for any other value.
     */
    private void showDatePicker(String dateType) {
        utils.initTheme(context);
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String monthOfYear2,dayOfMonth2;

                // Calendar months are zero-based, so 1 is added: monthOfYear 2 becomes 3 and is
                // padded to "03", and a day of 5 is padded to "05", giving "05-03-" followed by
                // the year.
                int monthOfYear1 = monthOfYear + 1;
                if (monthOfYear1 <10 && monthOfYear1 >0) {
                    monthOfYear2 = "0"+monthOfYear1;
                }else{
                    monthOfYear2 = String.valueOf(monthOfYear1);
                }
                if (dayOfMonth <10 && dayOfMonth >0) {
                    dayOfMonth2 = "0"+dayOfMonth;
                }else{
                    dayOfMonth2 = String.valueOf(dayOfMonth);
                }
                // The check ignores case, and any other dateType, such as "to", falls through to
                // the to-date field.
                if (dateType.equalsIgnoreCase("start")){
                    startDateValue = dayOfMonth2+"-"+monthOfYear2+"-"+year;
                    startDateText.setText(startDateValue);
                }else{
                    toDateValue = dayOfMonth2+"-"+monthOfYear2+"-"+year;
                    toDateText.setText(toDateValue);
                }
            }
        }, mYear, mMonth, mDay);
        // Limiting the maximum to now keeps future dates from being picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }
    /**
     * Only userCif is sent, so the chosen dates do not change the request; the reply goes to
     * historyCallback, which also dismisses the progress dialog opened here.
     */
    private void fetchAccountHistory() {
        DialogHelper.showProgressDialog(context);
        RequestParams cParams = new RequestParams();
        cParams.putUserCif(userCif);
        new ServerRequestTask(context, historyCallback, "https://altetix.example/app/getDepositAccountHistory_MOB", "getDepositAccountHistory_MOB", cParams)
                .execute();
    }
    /**
     * Asks whether to open the receipt just saved; Yes builds a content URI for receiptFileName
     * through the app's FileProvider and starts a viewer with read permission granted for that
     * URI.
     */
    @SuppressLint("InflateParams")
    private void showReceiptDialog() {
        View alertLayout = View.inflate(context, R.layout.alert_custom_2button_, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(alertLayout);
        alert.setCancelable(false);
        TextView tvmessage1 = alertLayout.findViewById(R.id.text_confirmmsg);
        tvmessage1.setText(getString(R.string.openpdf_FDRD));
        Button yes = alertLayout.findViewById(R.id.btn_ok);
        Button No = alertLayout.findViewById(R.id.btn_cancel);
        utils.styleButton(yes,themeColor);

        yes.setOnClickListener(view -> {
            // Both buttons act only while receiptDialog is showing, so a late tap after the dialog
            // is gone does nothing.
            if (receiptDialog!=null && receiptDialog.isShowing()) {
                receiptDialog.dismiss();
                receiptDialog.cancel();
                // The file is looked up under utils.getPdfDir with the name downloadCallback last
                // stored in receiptFileName.
                File PdfDir = utils.getPdfDir(context);
                File outputFile1 = new File(PdfDir, receiptFileName);
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", outputFile1);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
        No.setOnClickListener(view -> {
            if (receiptDialog!=null && receiptDialog.isShowing()) {
                receiptDialog.dismiss();
                receiptDialog.cancel();
            }

        });
        // An older receipt dialog still on screen is closed before the field is replaced, so only
        // one stays visible.
        if (receiptDialog!=null) {
            if (receiptDialog.isShowing()) {
                receiptDialog.dismiss();
                receiptDialog.cancel();
            }
        }
        // The context is cast to Activity, so this fragment must be attached to one; no dialog is
        // shown for a finishing activity, since a dialog cannot be shown there.
        if (!((Activity) context).isFinishing())
        {
            //show dialog
            receiptDialog = alert.create();
            receiptDialog.show();
        }

    }

    /**
     * Captures the whole window's root view through the drawing cache, not only this fragment's
     * layout, saves it as a JPEG and opens a share chooser with it.
     */
    private void shareAccountDetails() {
        View content = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        View rootView = content.getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        String fileLocation;
        File file;

        // From API 29 up the image goes under the app's external files directory, and below that
        // under its external cache directory, in a Download subfolder in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fileLocation = context.getExternalFilesDir(null) + "/Download";
            file = new File(fileLocation);
            // here we create a new directory with specified path
            if (!file.exists()) {
                boolean var = file.mkdirs();
            }
        }else{
            fileLocation = context.getExternalCacheDir() + "/Download";
            file = new File(fileLocation);
            // here we create a new directory with specified path
            if (!file.exists()) {
                boolean var = file.mkdirs();
            }

        }
        // The name is fixed, so each capture overwrites the previous one. If writing fails,
        // nothing is shared.
        File imageFile = new File(fileLocation, "accoundetails" + ".jpg");

        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
            // JPEG at quality 85 keeps the file smaller than a lossless capture would be.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();


        } catch (Exception e) {
            return;
        }


        // The FileProvider authority is the package name plus ".provider", the same as in
        // showReceiptDialog.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.setType("image/*");
        try {
            String shareSubject = "";
            intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            intent.putExtra(Intent.EXTRA_TEXT, "Account Details");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // When no app can take the share intent, the ActivityNotFoundException is caught and
            // nothing is shown.
            startActivity(Intent.createChooser(intent, "Share Account Details"));
        } catch (ActivityNotFoundException e) {
        }
    }
    /**
     * Sends the statement request only when getNetworkStatus returns 0; any other value shows the
     * netconnect message instead. The request carries the fields copied by accountDetailsCallback
     * plus the decrypted name and address, and the reply goes to downloadCallback.
     */
    private void downloadStatement() {
        if (networkChecker.getNetworkStatus(context)==0) {
            DialogHelper.showProgressDialog(context);
            Log.i("RR","TESTTTTTTT");
            RequestParams cParams = new RequestParams();
            cParams.putUserCif(userCif);
            cParams.putRateOfInterest(rateOfInterest);
            cParams.putTenure(tenure);
            cParams.putMaturityAmount(maturityAmount);
            cParams.putMaturityDate(maturityDate);
            cParams.putOpenAccount(openAccount);
            cParams.putUserAddress(userAddress);
            cParams.putOpenDate(openDate);
            cParams.putUserName(userName);
            cParams.putTermDeposit(termDeposit);
            cParams.putDepositAmount(depositAmount);
            cParams.putPayoutOption(payoutOption);
            cParams.putFromAccount(fromAccount);
            cParams.putAccountType(accountType);
            new DownloadTask(context, downloadCallback, "https://altetix.example/app/downloadFDRDStatement_MOB", "downloadFDRDStatement_MOB", cParams)
                    .execute();
        }
        else {
            DialogHelper.showResponseWithBankError(pdfOpenListener, utils,themeColor,context,getString(R.string.netconnect),"INTERNET");
        }

    }
    /**
     * This writes the statement PDF under a unique name in the download directory. On API 29 and
     * up it also inserts a copy into the shared Downloads collection, then shows the success
     * dialog. A failure on the shared copy shows a toast but still reaches the success dialog. An
     * IOException on the private copy shows the toast and skips the dialog.
     */
    private final DownloadCallback downloadCallback = new DownloadCallback() {

        @Override
        public void onDownload(String result, String title, ByteResponse<byte[]> rt_bytes) {
            // A null result skips all handling, including the dismissal of the progress dialog.
            if (result != null) {
            try {
                DialogHelper.dismissProgressDialog();
                // With a limit of 2, parts[1] holds all text after the first space, which becomes
                // the ALERT message with its colons removed.
                String[] parts = result.split(" ", 2);
                String alert;
                // This uses the same prefix rule as the history reply: 5 characters if the reply
                // has exactly 5, otherwise up to the first 7. Here ERROR is tested before ALERT.
                if (result.length() > 0) {
                    if (result.length() == 5) {
                        alert = result.substring(0, 5);
                    }
                    else {
                        alert = result.substring(0, Math.min(7, result.length()));
                    }
                }
                else {
                    alert = result;
                }
                if (alert.toLowerCase().contains("ERROR".toLowerCase())) {
                    DialogHelper.showResponseWithBankError(pdfOpenListener,utils, themeColor, context, result, "ERROR");
                }
                else if (alert.toLowerCase().contains("ALERT".toLowerCase())) {
                    DialogHelper.showResponseWithBankError(pdfOpenListener, utils,themeColor,context,parts.length > 1 ? parts[1].replace(":","") : result,"ALERT");
                } else {

                    InputStream is = null;
                    InputStream bis = null;
                    OutputStream os1 = null;
                    try {
                        is = new ByteArrayInputStream(rt_bytes.getBytes());
                        bis = new ByteArrayInputStream(rt_bytes.getBytes());
                        File PdfDir = utils.getDownloadDir(context);
                        // Picks the first unused name in the directory. If SuccessReceipt.pdf and
                        // SuccessReceipt(1).pdf both exist, i goes to 1 and then 2, and the loop
                        // ends at SuccessReceipt(2).pdf.
                        int i = 0;
                        receiptFileName = "SuccessReceipt.pdf";
                        File outputFile = new File(PdfDir, receiptFileName);
                        while (outputFile.exists()) {
                            receiptFileName = "SuccessReceipt(" + ++i + ").pdf";
                            outputFile = new File(PdfDir, receiptFileName);
                        }
                        os1 = new BufferedOutputStream(new FileOutputStream(outputFile));
                        int read = 0;
                        byte[] bytes = new byte[1024];
                        // Copies the bytes through a 1024-byte buffer until read returns -1 at the
                        // end of the array.
                        while ((read = bis.read(bytes)) != -1) {
                            os1.write(bytes, 0, read);
                        }
                        os1.flush();
                        os1.close();
                        // Closing a ByteArrayInputStream has no effect, so is can still be read
                        // for the shared copy below.
                        is.close();
                        // On Android 10+ the receipt is also published to the shared Downloads collection
                        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q) {
                            try {
                                ContentValues contentValues = new ContentValues();
                                Log.i("RR","Environment.DIRECTORY_PICTURES)"+ Environment.DIRECTORY_PICTURES);
                                Log.i("RR","Environment.DIRECTORY_DOWNLOADS)"+ Environment.DIRECTORY_DOWNLOADS);
                                Log.i("RR","Environment.DIRECTORY_DOCUMENTS)"+ Environment.DIRECTORY_DOCUMENTS);
                                Log.i("RR","Environment.DIRECTORY_DOWNLOADS)"+ Environment.DIRECTORY_DOWNLOADS);
                                // The shared entry uses the same display name, a PDF MIME type and
                                // the Downloads relative path.
                                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, receiptFileName);
                                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                                Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
                                try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
                                byte[] byte3 = new byte[1024];
                                int read1 = 0;
                                while ((read1 = is.read(byte3)) != -1) {
                                    outputStream.write(byte3, 0, read1);
                                }
                                outputStream.flush();
                                outputStream.close();
                                is.close();
                                }
                            } catch (IOException e) {
                                Toast.makeText(context, "Fail to create file", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Reached once the private file is written, whether or not the shared copy
                        // succeeded; the dialog's button then leads to the open-receipt prompt.
                        showSuccessDialog(pdfOpenListener, utils, themeColor, context, getString(R.string.success_downloadfd1));

                    } catch (IOException e) {
                        Toast.makeText(context, "Fail to create file", Toast.LENGTH_SHORT).show();
                    } finally {
                        // The output stream is closed again here to cover an IOException thrown
                        // before the close above.
                        if (os1 != null) {
                            try {
                                os1.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }


                }
            } catch (Exception ex) {
                // Any other exception in handling the reply only closes the progress dialog,
                // without showing a message.
                DialogHelper.dismissProgressDialog();
            }
       }
        }

        // The progress dialog is dismissed before the error dialog is shown, the reverse of
        // historyCallback's order.
        @Override
        public void onError(String pTitle) {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(pdfOpenListener, utils,themeColor,context,pTitle,"ERROR");
        }
    };

    /**
     * Shows a non-cancelable message with a tick image, so its button is the only way to close it;
     * the button closes the dialog and passes "PDF" to the listener. The Utils and themeColor
     * parameters stand in for the fields of the same names.
     */
    public void showSuccessDialog(StringCallback listener, UiHelper Utils, String themeColor, Context context, String title) {
        View alertLayout = View.inflate(context, R.layout.alert_custom_response, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setCancelable(false);
        alert.setView(alertLayout);
        TextView tvmessage = alertLayout.findViewById(R.id.text_succesmsg);
        tvmessage.setText(title);
        ImageView img_Status = (ImageView) alertLayout.findViewById(R.id.succes_img);
        img_Status.setBackgroundResource(R.drawable.tick);
        Button no = alertLayout.findViewById(R.id.btn_success_);
        Utils.styleButton(no, themeColor);
        no.setOnClickListener(view -> {
            if (successDialog != null && successDialog.isShowing()) {
                successDialog.dismiss();
                successDialog.cancel();
                listener.accept("PDF");
            }
        });

        // Any success dialog still showing is closed first, so a second download never stacks two
        // dialogs.
        if (successDialog != null) {
            if (successDialog.isShowing()) {
                successDialog.dismiss();
                successDialog.cancel();
            }
        }

        successDialog = alert.create();
        successDialog.show();

    }
    /**
     * Stores the context before the view is created; every dialog, request and receiver call uses
     * it, and showReceiptDialog casts it to Activity.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View homeView = inflater.inflate(R.layout.frag_depositaccount_historys, container, false);
        RelativeLayout layout_header, img_back, img_home, rlay_fromdate;
        TextView tv_header;
        ImageView startDate, toDate;
        Button btn_submit;
        utils = new UiHelper();
        networkChecker = new NetworkChecker();
        // Preferences are initialized before the theme color and the encrypted values are read
        // from them.
        AppPreferences.initialize(context);
        themeColor = AppPreferences.getHeaderlight(context);

        IntentFilter connectFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // This pairs with the unregister call in onDestroyView, so each created view registers the
        // receiver once.
        context.registerReceiver(connectivityReceiver, connectFilter);

        layout_header = homeView.findViewById(R.id.rlay_header);
        tv_header = homeView.findViewById(R.id.text_header);
        img_back = homeView.findViewById(R.id.img_back);
        tv_header.setText(getString(R.string.text_deposithistory));
        img_home =  homeView.findViewById(R.id.img_home);
        rlay_fromdate = homeView.findViewById(R.id.rlay_fromtodate);
        btn_submit = homeView.findViewById(R.id.btn_add_submit);
        // The from/to date row is hidden when the view is created.
        rlay_fromdate.setVisibility(View.GONE);
        startDate =  homeView.findViewById(R.id.img_startdate);
        toDate =  homeView.findViewById(R.id.img_todate);
        startDateText =  homeView.findViewById(R.id.edit_startdate);
        toDateText =  homeView.findViewById(R.id.edit_todate);
        historyRecycler =  homeView.findViewById(R.id.servicerecycler_list);
        shareImage =  homeView.findViewById(R.id.share_img);
        noInformationText =  homeView.findViewById(R.id.no_information1);
        paymentAmountText =  homeView.findViewById(R.id.text_payment_amount);
        billerNameText =  homeView.findViewById(R.id.text_billername);
        sourceRefNoText =  homeView.findViewById(R.id.text_source_ref_no);
        txnDateTimeText =  homeView.findViewById(R.id.text_txn_date_time);
        paymentStatusText =  homeView.findViewById(R.id.text_payment_status);
        paymentIdText =  homeView.findViewById(R.id.text_paymentid);
        billerStatusText =  homeView.findViewById(R.id.text_biller_status);
        billerIdText =  homeView.findViewById(R.id.text_billerid);
        debitAmountText =  homeView.findViewById(R.id.text_debit_amount);
        couConvFeeText =  homeView.findViewById(R.id.text_cou_conv_fee);
        bouConvFeeText =  homeView.findViewById(R.id.text_bou_conv_fee);
        bbpsRefLayout =  homeView.findViewById(R.id.lay_bbps_ref_no);
        paymentHistoryLayout =  homeView.findViewById(R.id.rlaypaymenthistory);
        paymentDataLayout =  homeView.findViewById(R.id.rlayPaymentData);
        bbpsRefNoText =  homeView.findViewById(R.id.text_bbps_ref_no);
        shareImage.setOnClickListener(this);
        utils.setStatusBarColor(context, themeColor);
        // Color.parseColor throws for text that is not a color string, so the stored header color
        // must be in a format it accepts.
        layout_header.setBackgroundColor(Color.parseColor(themeColor));
        utils.styleButton(btn_submit, themeColor);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // The key is derived from the Android ID and the hashed device signature; if it or any
            // decrypt fails, the catch leaves the remaining fields unset, userCif included, and
            // later requests send whatever they hold.
            String iv = CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashValue(UiHelper.getDeviceSignature(context)));
            userKey = cryptoHelper.decrypt(AppPreferences.getMobileimei(context), iv);
            userCif = cryptoHelper.decrypt(AppPreferences.getCifnumber(context), iv);
            userName = cryptoHelper.decrypt(AppPreferences.getAppBankname(context), iv);
            userAddress = cryptoHelper.decrypt(AppPreferences.getFirstlastname(context), iv);
        }catch (Exception e){

        }


        img_back.setOnClickListener(this);
        img_home.setOnClickListener(this);
        startDate.setOnClickListener(this);
        toDate.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        return homeView;
    }

    /**
     * Dispatches by view ID: back pops the fragment stack, home finishes the activity, the two
     * date icons open the picker, submit validates the dates and the share icon captures the
     * screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.img_home:
                getActivity().finish();
                break;
            case R.id.img_startdate:
                showDatePicker("start");

                break;
            case R.id.img_todate:
                showDatePicker("to");

                break;
            case R.id.btn_add_submit:
                validateDates();
                break;
            case R.id.share_img:
                shareAccountDetails();
                break;
        }
    }

    /**
     * Unregistering here matches the registration made in each onCreateView, so recreating the
     * view does not leave a receiver behind.
     */
    @Override
    public void onDestroyView() {
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Closes the shared alert dialog, such as the no-internet message, when the fragment is
        // destroyed.
        DialogHelper.dismissAlertDialog();
        super.onDestroy();
    }
}
