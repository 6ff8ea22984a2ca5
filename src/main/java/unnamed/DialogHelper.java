/*
 * Builds and shows the app's modal dialogs: result messages, yes/no confirmations, account,
 * operator and state pickers, payment and transfer receipts, and a progress spinner. Nearly all
 * content dialogs share one static slot, alertDialog, and the spinner has its own slot,
 * progressDialog. A show method inflates a layout, fills its views, attaches click handlers,
 * closes whatever dialog is showing in the slot, and then creates and shows its own dialog, so the
 * dialogs replace one another instead of stacking. Button handlers reach the dialog through
 * getAlertDialog at click time, and they report to the caller's listener only while that dialog is
 * still showing. The one-line methods at the end forward to the main methods under other names.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cedge.cedge.activity.RegistrationActivity;
import com.altetix.cscb.cscb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogHelper {


    /**
     * The shared slot for the content dialog. Every show method except showConfirmDialog and
     * showProgressDialog writes its new dialog here, after closing the dialog it held if that one
     * is showing. The click handlers read the slot through getAlertDialog when they run, not when
     * they are built. A handler therefore acts on whichever dialog was shown last. While a
     * handler's own dialog is on screen, that is its own dialog, because showing a newer one
     * closes it first.
     */
    private static AlertDialog alertDialog;
    /**
     * A slot kept apart from alertDialog, so the spinner and a content dialog can both be on
     * screen at once. Only showProgressDialog writes it. dismissProgressDialog closes it, and so
     * do the aliases that forward to dismissProgressDialog.
     */
    private static AlertDialog progressDialog;
    /**
     * layoutId is the layout resource to inflate, and that layout must contain
     * recycler_list_debit_Accno and img_close. A null or empty list shows a toast and no dialog,
     * so callers can call this before data arrives. The dialog is cancelable, so back or an
     * outside tap also closes it.
     */
    public static void showDebitAccountPicker(ArrayList<ItemRecord> dataList, Context context, int layoutId, final AccountSelectListener listener, final int selectedIndex) {
        // Any exception in this method is caught and dropped, so the call then shows nothing and
        // reports nothing. An example is a layout without recycler_list_debit_Accno or img_close,
        // where findViewById returns null.
        try {
            if (dataList != null && dataList.size() > 0) {
                View dialogView = View.inflate(context,
                        layoutId, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialogView);
                builder.setCancelable(true);
                RecyclerView rv_list = dialogView.findViewById(R.id.recycler_list_debit_Accno);
                rv_list.setLayoutManager(new LinearLayoutManager(context));
                // setHasFixedSize tells the RecyclerView that changes to the adapter's content do
                // not change the list view's own size. The list can then skip a full relayout of
                // its container when the items change.
                rv_list.setHasFixedSize(true);
                // The adapter gets the listener and the selected index directly, so a tapped row
                // is reported through AccountSelectListener. This method does not close the dialog
                // on a pick; whether the picker closes then is up to AccountListAdapter.
                AccountListAdapter accountChoiceAdapter = new AccountListAdapter(dataList, listener, selectedIndex);
                rv_list.setAdapter(accountChoiceAdapter);
                ImageView img_close = dialogView.findViewById(R.id.img_close);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The close icon closes the dialog in the shared slot. A dialog shown by
                        // this class closes the previous one first, so while this icon is visible
                        // the slot holds this picker.
                        if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                            getAlertDialog().dismiss();
                            getAlertDialog().cancel();
                        }
                    }
                });
                // Closes the old dialog before the field is overwritten. Without this step a
                // visible dialog would lose its only reference here, and dismissAlertDialog could
                // no longer close it.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }
                // The dialog is built only after all views are wired. show needs a running
                // Activity window, so a context whose Activity has gone makes show throw, and the
                // catch below takes the exception.
                alertDialog = builder.create();
                alertDialog.show();
            }else {
                // A null or empty list ends here. The toast tells the user to wait, and the slot
                // and any dialog already showing are left as they are.
                Toast.makeText(context,"Please Wait! Data is Loading",Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

        }
    }
    /**
     * Shows a single-button result dialog. The text is message, or the FD1804 string when message
     * contains 1804, and the icon is chosen from result. On OK the dialog closes and result is
     * passed to listener.accept unchanged. Among the four response dialogs, only this one replaces
     * a missing theme. message and result must not be null, because a null one throws inside the
     * try and nothing is shown. Many of the aliases at the end, and the error path of
     * showSarvatraRechargeSuccess, come here.
     */
    public static void showResponseWithBankError(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, String message, final String result) {
        try {
            View dialogView = View.inflate(context,
                    R.layout.alert_custom_response, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Back presses and outside taps do not close it, so the user can close it only through
            // OK, and leaving the dialog always goes through listener.accept.
            builder.setCancelable(false);
            builder.setView(dialogView);
            TextView text_succmsg = dialogView.findViewById(R.id.text_succesmsg);
            // contains is a substring test. A message such as "Error 1804: request rejected" is
            // therefore replaced completely by the FD1804 string resource, and none of the server
            // text stays.
            if (message.contains("1804")) {
                text_succmsg.setText(R.string.FD1804);

            } else {
                text_succmsg.setText(message);
            }
            ImageView succes_img = dialogView.findViewById(R.id.succes_img);
            // Matching ignores case, so "fail", "Fail" and "FAIL" all get cancel_pop. This first
            // group also takes SUCCESS_CREDIT. INTERNET and ERROR get error_pop, and any other
            // result value, including unknown codes, gets the tick.
            if (result.equalsIgnoreCase("FAILURE_NOMINEE") || result.equalsIgnoreCase("FingerPrintCANCEL") || result.equalsIgnoreCase("LOGOUT") || result.equalsIgnoreCase("MPINEXPIRE") || result.equalsIgnoreCase("ALERT") || result.equalsIgnoreCase("OTP") || result.equalsIgnoreCase("FAIL")|| result.equalsIgnoreCase("SUCCESS_CREDIT") || result.equalsIgnoreCase("LOGOUT")) {
                succes_img.setBackgroundResource(R.drawable.cancel_pop);
            } else if (result.equalsIgnoreCase("INTERNET") || result.equalsIgnoreCase("ERROR")) {
                succes_img.setBackgroundResource(R.drawable.error_pop);
            } else {
                succes_img.setBackgroundResource(R.drawable.tick);
            }
            // Inter-word justification is set only for the two fingerprint results, so full lines
            // of their longer text reach both margins. Every other result keeps the layout's
            // alignment.
            if (result.equalsIgnoreCase("FingerPrintCANCEL") || result.equalsIgnoreCase("FingerPrintSUCCESS")) {
                text_succmsg.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            }
            final Button btn_success = dialogView.findViewById(R.id.btn_success_);
            // A null or empty theme is replaced with a fixed colour string before it reaches
            // applyButtonColor, so the button still gets a colour. showResponseAndFinish,
            // showResponseAndOpenHome and showContactUsResponse pass theme on unchanged.
            if (theme == null || theme.isEmpty()) {
                theme = "#275599";
            }
            uiHelper.applyButtonColor(btn_success, theme);
            btn_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The isShowing guard means a click that arrives after the dialog has been
                    // closed does nothing, so result is not reported a second time for the same
                    // dialog.
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                        // The result is reported after the dialog is closed, so a listener that
                        // opens another dialog from here finds the slot already free.
                        listener.accept(result);
                    }
                }
            });
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
        }
    }
    /**
     * The same dialog as showResponseWithBankError, with two differences: theme is not replaced
     * when empty, and OK also finishes the hosting Activity after reporting result. context must
     * be an Activity for the finish cast in the OK handler to succeed.
     */
    public static void showResponseAndFinish(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, String message, final String result) {
        try {
            View dialogView = View.inflate(context,
                    R.layout.alert_custom_response, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setView(dialogView);
            TextView text_succmsg = dialogView.findViewById(R.id.text_succesmsg);
            if (message.contains("1804")) {
                text_succmsg.setText(R.string.FD1804);
            } else {
                text_succmsg.setText(message);
            }
            ImageView succes_img = dialogView.findViewById(R.id.succes_img);
            if (result.equalsIgnoreCase("FAILURE_NOMINEE") || result.equalsIgnoreCase("FingerPrintCANCEL") || result.equalsIgnoreCase("LOGOUT") || result.equalsIgnoreCase("MPINEXPIRE") || result.equalsIgnoreCase("ALERT") || result.equalsIgnoreCase("OTP")||result.equalsIgnoreCase("FAIL")|| result.equalsIgnoreCase("SUCCESS_CREDIT") || result.equalsIgnoreCase("LOGOUT")) {
                succes_img.setBackgroundResource(R.drawable.cancel_pop);
            } else if (result.equalsIgnoreCase("INTERNET") || result.equalsIgnoreCase("ERROR")) {
                succes_img.setBackgroundResource(R.drawable.error_pop);
            } else {
                succes_img.setBackgroundResource(R.drawable.tick);
            }
            if (result.equalsIgnoreCase("FingerPrintCANCEL") || result.equalsIgnoreCase("FingerPrintSUCCESS")) {
                text_succmsg.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            }
            final Button btn_success = dialogView.findViewById(R.id.btn_success_);
            // theme goes to applyButtonColor unchanged. What an empty or null value does there
            // depends on UiHelper, not on this method.
            uiHelper.applyButtonColor(btn_success, theme);
            btn_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                        // listener.accept runs before finish, so the callback still runs while the
                        // Activity is alive and can act on it.
                        listener.accept(result);
                        ((Activity) context).finish();
                    }
                }
            });
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
        }
    }
    /**
     * OK reports result and then starts SSS from context with no intent flags; the
     * current screen is not finished here. Starting an activity from a non-Activity context
     * without FLAG_ACTIVITY_NEW_TASK throws, so pass an Activity.
     */
    public static void showResponseAndOpenHome(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, String message, final String result) {
        try {
            View dialogView = View.inflate(context,
                    R.layout.alert_custom_response, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setView(dialogView);
            TextView text_succmsg = dialogView.findViewById(R.id.text_succesmsg);
            if (message.contains("1804")) {
                text_succmsg.setText(R.string.FD1804);
            } else {
                text_succmsg.setText(message);
            }
            ImageView succes_img = dialogView.findViewById(R.id.succes_img);
            if (result.equalsIgnoreCase("FAILURE_NOMINEE") || result.equalsIgnoreCase("FingerPrintCANCEL") || result.equalsIgnoreCase("LOGOUT") || result.equalsIgnoreCase("MPINEXPIRE") || result.equalsIgnoreCase("ALERT") || result.equalsIgnoreCase("OTP")||result.equalsIgnoreCase("FAIL")|| result.equalsIgnoreCase("SUCCESS_CREDIT") || result.equalsIgnoreCase("LOGOUT")) {
                succes_img.setBackgroundResource(R.drawable.cancel_pop);
            } else if (result.equalsIgnoreCase("INTERNET") || result.equalsIgnoreCase("ERROR")) {
                succes_img.setBackgroundResource(R.drawable.error_pop);
            } else {
                succes_img.setBackgroundResource(R.drawable.tick);
            }
            if (result.equalsIgnoreCase("FingerPrintCANCEL") || result.equalsIgnoreCase("FingerPrintSUCCESS")) {
                text_succmsg.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            }
            final Button btn_success = dialogView.findViewById(R.id.btn_success_);
            uiHelper.applyButtonColor(btn_success, theme);
            btn_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                        listener.accept(result);
                        // The intent to SSS has no flags, so the new screen goes on top of the
                        // current task, and the screens below it, including the one that showed
                        // this dialog, stay in the back stack.
                        Intent i = new Intent(context, SSS.class);
                        context.startActivity(i);
                    }
                }
            });
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
        }
    }
    /**
     * Uses the same layout, text rule and icon rules as the other response dialogs, but OK only
     * closes the dialog. listener and result are never passed to a callback, so the caller is not
     * told when the user closes it. Exceptions are logged here instead of being dropped silently.
     */
    public static void showContactUsResponse(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, String message, final String result) {

        try {
            View dialogView = View.inflate(context,
                    R.layout.alert_custom_response, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setView(dialogView);
            TextView text_succmsg = dialogView.findViewById(R.id.text_succesmsg);
            if (message.contains("1804")) {
                text_succmsg.setText(R.string.FD1804);
            } else {
                text_succmsg.setText(message);
            }
            ImageView succes_img = dialogView.findViewById(R.id.succes_img);
            if (result.equalsIgnoreCase("FAILURE_NOMINEE") || result.equalsIgnoreCase("FingerPrintCANCEL") || result.equalsIgnoreCase("LOGOUT") || result.equalsIgnoreCase("MPINEXPIRE") || result.equalsIgnoreCase("ALERT") || result.equalsIgnoreCase("OTP")||result.equalsIgnoreCase("FAIL")|| result.equalsIgnoreCase("SUCCESS_CREDIT") || result.equalsIgnoreCase("LOGOUT")) {
                succes_img.setBackgroundResource(R.drawable.cancel_pop);
            } else if (result.equalsIgnoreCase("INTERNET") || result.equalsIgnoreCase("ERROR")) {
                succes_img.setBackgroundResource(R.drawable.error_pop);
            } else {
                succes_img.setBackgroundResource(R.drawable.tick);
            }
            if (result.equalsIgnoreCase("FingerPrintCANCEL") || result.equalsIgnoreCase("FingerPrintSUCCESS")) {
                text_succmsg.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            }
            final Button btn_success = dialogView.findViewById(R.id.btn_success_);
            uiHelper.applyButtonColor(btn_success, theme);
            btn_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                    }
                }
            });
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            // When this path runs, the dialog was not shown. Any dialog that was showing in the
            // slot may already have been closed, depending on how far the method got.
            Log.i("rest_ContactUsDialog", e.getMessage());
        }
    }
    /**
     * Shows a complaint status dialog. response is parsed as JSON and its payload object is read.
     * Each of responseReason, billerReply, complaintStatus, msgId, assigned and complaintId shows
     * its table row when its value is not empty. The code only ever sets rows to VISIBLE, so a row
     * with no value keeps the visibility the layout gives it. OK closes the dialog and reports
     * result.
     */
    public static void showComplaintResponse(String response,final StringCallback listener, final Context context, UiHelper uiHelper, String theme, final String result) {
        try {
            View dialogView = View.inflate(context,
                    R.layout.alert_custom_success_payureterive, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setView(dialogView);
            final Button btn_success = dialogView.findViewById(R.id.btn_success_Funds);
            uiHelper.applyButtonColor(btn_success, theme);
            Color.parseColor(theme);

            TableRow table_responseReason = dialogView.findViewById(R.id.table_responseReason);
            TextView text_responseReason = dialogView.findViewById(R.id.text_responseReason);
            TableRow table_complaintStatus = dialogView.findViewById(R.id.table_complaintStatus);
            TextView text_complaintStatus = dialogView.findViewById(R.id.text_complaintStatus);
            TableRow table_msgId = dialogView.findViewById(R.id.table_msgId);
            TextView text_msgId = dialogView.findViewById(R.id.text_msgId);
            TableRow table_assigned = dialogView.findViewById(R.id.table_assigned);
            TextView text_assigned = dialogView.findViewById(R.id.text_assigned);
            TableRow table_complaintId = dialogView.findViewById(R.id.table_complaintId);
            TextView text_complaintId = dialogView.findViewById(R.id.text_complaintId);
            TableRow table_billerReply = dialogView.findViewById(R.id.table_billerReply);
            TextView text_billerReply = dialogView.findViewById(R.id.text_billerReply);
            // A parse failure or a missing payload object throws JSONException, which is caught
            // here. The dialog still appears with no rows filled in, and OK still reports result.
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject payload =  jsonObject.getJSONObject("payload");

                // optString returns an empty string for a missing key, so the emptiness test is
                // what keeps absent fields out of view. For example, payload {"msgId":"42"} shows
                // only the msgId row, with the text 42.
                if ((payload.optString("responseReason") != null) && !payload.optString("responseReason").equalsIgnoreCase("")) {
                    table_responseReason.setVisibility(View.VISIBLE);
                    text_responseReason.setText(payload.optString("responseReason"));
                }
                if ((payload.optString("billerReply") != null) && !payload.optString("billerReply").equalsIgnoreCase("")) {
                    table_billerReply.setVisibility(View.VISIBLE);
                    text_billerReply.setText(payload.optString("billerReply"));
                }
                if ((payload.optString("complaintStatus") != null) && !payload.optString("complaintStatus").equalsIgnoreCase("")) {
                    table_complaintStatus.setVisibility(View.VISIBLE);
                    text_complaintStatus.setText(payload.optString("complaintStatus"));
                }
                if ((payload.optString("msgId") != null) && !payload.optString("msgId").equalsIgnoreCase("")) {
                    table_msgId.setVisibility(View.VISIBLE);
                    text_msgId.setText(payload.optString("msgId"));
                }
                if ((payload.optString("assigned") != null) && !payload.optString("assigned").equalsIgnoreCase("")) {
                    table_assigned.setVisibility(View.VISIBLE);
                    text_assigned.setText(payload.optString("assigned"));
                }
                if ((payload.optString("complaintId") != null) && !payload.optString("complaintId").equalsIgnoreCase("")) {
                    table_complaintId.setVisibility(View.VISIBLE);
                    text_complaintId.setText(payload.optString("complaintId"));
                }
            } catch (JSONException jExp) {

            }
            // OK is the only button wired here. Back presses and outside taps are disabled, so
            // closing the dialog through the UI always reports result.
            btn_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                        listener.accept(result);
                    }
                }
            });
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
        }
    }
    /**
     * Asks a yes/no question. The message is shown with the icon hidden. OK reports "yes" and
     * Cancel reports "no", and each closes the dialog first. This method has no try/catch, unlike
     * most methods here, so a failure while inflating or looking up views reaches the caller.
     */
    public static void showTwoButtonConfirm(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, String message) {
        View dialogView = View.inflate(context,
                R.layout.alert_custom_2button_, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        builder.setCancelable(false);

        TextView txt_confirmmsg = dialogView.findViewById(R.id.text_confirmmsg);
        ImageView imgConfirmType = dialogView.findViewById(R.id.img_tick);
        final Button btn_ok = dialogView.findViewById(R.id.btn_ok);
        final Button btn_cancel = dialogView.findViewById(R.id.btn_cancel);

        // Only OK gets the theme colour. Cancel keeps its colour from the layout.
        uiHelper.applyButtonColor(btn_ok, theme);
        txt_confirmmsg.setText(message);
        imgConfirmType.setVisibility(View.GONE);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fixed strings "yes" and "no" are what callers compare against. message is
                // not echoed back, so the listener must know which question it asked.
                if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                    getAlertDialog().dismiss();
                    getAlertDialog().cancel();
                    listener.accept("yes");
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                    getAlertDialog().dismiss();
                    getAlertDialog().cancel();
                    listener.accept("no");
                }
            }
        });
        // Only the create-and-show step depends on context. The inflate and the builder above
        // already use context, so it has to be non-null before this point.
        if (context != null) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
            alertDialog = builder.create();
            alertDialog.show();
        }
    }
    /**
     * Package-private accessor for the shared slot. The click handlers call it at click time
     * instead of capturing their own dialog, so they always see the dialog that was shown last.
     */
    static AlertDialog getAlertDialog() {
        return alertDialog;
    }
    /**
     * Package-level entry point for filterItems, used by the search field in
     * showCreditAccountList. The caller passes the full original list on every change, so each
     * search starts from all items, not from the previous result.
     */
    static void filterAndShowList(String s, ArrayList<ItemRecord> itemRecords, FilterableAccountAdapter filterableAccountAdapter) {
        filterItems(s, itemRecords, filterableAccountAdapter);
    }
    /**
     * Shows a blocking notice with a fixed resource message and the error icon. OK closes it and
     * finishes the Activity, so the screen cannot be used past this notice. context must be an
     * Activity, because it is cast both for the isFinishing check and in the OK handler.
     */
    public static void showRootedDeviceAlert(final Context context,UiHelper uiHelper) {
        try {
            View dialogView = View.inflate(context,
                    R.layout.alert_custom_response, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setView(dialogView);
            TextView text_succmsg  = dialogView.findViewById(R.id.text_succesmsg);

            // The text comes only from the rootedevice resource. Callers cannot pass their own
            // message to this dialog.
            String message = context.getString(R.string.rootedevice);

            text_succmsg.setText(message);

            ImageView succes_img = dialogView.findViewById(R.id.succes_img);
            succes_img.setBackgroundResource(R.drawable.error_pop);

            final Button btn_success = dialogView.findViewById(R.id.btn_success_);
            // A fixed colour string is used instead of a theme parameter, so this notice looks the
            // same whatever the caller's theme.
            uiHelper.applyButtonColor(btn_success, "#275599");
            btn_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the guard, the dialog is closed before finish, so the window is gone
                    // before the Activity is torn down.
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                        ((Activity)context).finish();
                    }
                }
            });
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
            // Showing into an Activity that is already finishing fails because its window is going
            // away, so the dialog is skipped then. Any previous slot dialog has already been
            // closed above, even when this step is skipped.
            if (!(( Activity ) context).isFinishing()) {
                alertDialog = builder.create();
                alertDialog.show();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * Shows a two-button dialog whose content depends on which resource string result contains. On
     * activation success it closes itself after a delay. A pre-approved loan offer shows APPLY and
     * LATER. A successful loan enquiry shows a single OK. Any other result shows an activation
     * prompt chosen by bank code. OK reports "yes+" followed by result, so result "ABC" is
     * reported as "yes+ABC". Cancel only closes the dialog and reports nothing.
     */
    public static void showActivationAlert(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, final String message, final String result) {
        try {
            View dialogView = View.inflate(context,
                    R.layout.alert_custom_2button_, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);
            builder.setCancelable(false);
            TextView txt_confirmmsg = dialogView.findViewById(R.id.text_confirmmsg);
            ImageView imgConfirmType = dialogView.findViewById(R.id.img_tick);
            final Button btn_ok = dialogView.findViewById(R.id.btn_ok);
            final Button btn_cancel = dialogView.findViewById(R.id.btn_cancel);
            uiHelper.applyButtonColor(btn_ok, theme);
            // A one-element array lets the delayed Runnable read the dialog that is created
            // further down. An anonymous class can capture only final locals, so the array
            // reference stays fixed and its single element is filled in after create.
            final AlertDialog[] activationDialog = new AlertDialog[1];

            // The branches are tested in order and use substring matching. A result that contains
            // both the activation-success string and a loan string takes this first branch.
            if (result.contains(context.getString(R.string.user_activation_success))) {
                txt_confirmmsg.setText("User Activated.Please Wait...");
                imgConfirmType.setVisibility(View.VISIBLE);
                // Both buttons are hidden, so the user cannot act. The task posted below is what
                // closes the dialog and reports the result.
                btn_cancel.setVisibility(View.GONE);
                btn_ok.setVisibility(View.GONE);
                btn_ok.setText("OK");
                // A Handler created without arguments is bound to the calling thread's Looper. The
                // method must be called on a thread with a Looper, such as the main thread, and
                // the delayed task runs on that same thread.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        // If the slot still holds this dialog but something has already closed it,
                        // performClick runs the OK handler, whose isShowing guard then skips
                        // listener.accept. In that case nothing is reported.
                        if (activationDialog[0] != null && activationDialog[0] == getAlertDialog()) {
                            btn_ok.performClick();
                        } else if (activationDialog[0] != null) {
                            // Closing the replaced dialog directly leaves the newer dialog in the
                            // slot untouched.
                            activationDialog[0].dismiss();
                            listener.accept("yes+" + result);
                        }
                    }
                };

                // Fires the OK handler three seconds after the dialog is built, even though the
                // button is GONE. performClick still runs the listener, because that listener is
                // attached a few lines below, long before the delay ends. If another dialog
                // replaced this one within the three seconds, only this dialog is closed, the newer
                // one stays, and the listener still receives "yes+" + result, since the activation
                // has succeeded.
                handler.postDelayed(runnable, 3000);
            } else if (result.contains(context.getString(R.string.preapprovedloan))) {
                // message is inserted right after "Rs." and before "With ROI". For example,
                // message "50000" gives "Congrats! Your Pre-approved eligible amount is
                // Rs.50000With ROI % " followed by the pre_aproved_loan_msg resource.
                txt_confirmmsg.setText("Congrats! Your Pre-approved eligible amount is Rs." + message + "With ROI % " + context.getString(R.string.pre_aproved_loan_msg));
                imgConfirmType.setVisibility(View.VISIBLE);
                btn_ok.setText("APPLY");
                btn_cancel.setText("LATER");
            } else if (result.contains(context.getString(R.string.succ_loan_enquiry))) {
                txt_confirmmsg.setText(context.getString(R.string.succ_loan_enquiry));
                imgConfirmType.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
                btn_ok.setText("OK");
            } else {
                // The fallback prompt depends on the static RegistrationActivity.bankCodes, so
                // that value must be set before a result reaches this branch.
                if (RegistrationActivity.bankCodes.contains("CSCB")) {
                    txt_confirmmsg.setText(context.getString(R.string.user_activation_msg));
                } else {
                    txt_confirmmsg.setText(context.getString(R.string.user_activation_msg_1));
                }
            }
            // OK is wired the same way in every branch. Only the text and which buttons are
            // visible differ from case to case.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                        listener.accept("yes+" + result);
                    }
                }
            });
            // Cancel, which reads LATER for the loan offer, only closes the dialog. The listener
            // hears nothing, so callers cannot tell a declined offer from a dialog closed by any
            // other means.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                    }
                }
            });
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
            alertDialog = builder.create();
            // The element is set after create and before show, so the delayed task, which runs
            // three seconds later on the same thread, finds this dialog. If an exception stops the
            // method before this point, the task still runs, finds null and does nothing.
            activationDialog[0] = alertDialog;
            alertDialog.show();
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * A loan-offer dialog on its own layout, with the rate passed separately as message1. The
     * button labels change only when result contains the preapprovedloan string; otherwise the
     * message text and the labels come from the layout. OK reports "yes+" plus result, and Cancel
     * only closes the dialog. There is no try/catch, so failures reach the caller.
     */
    public static void showLoanOfferAlert(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, final String message, String message1, final String result) {
        View dialogView = View.inflate(context,
                R.layout.alert_custom_2button_loan, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        builder.setCancelable(false);
        TextView txt_confirmmsg = dialogView.findViewById(R.id.text_confirmmsg);
        ImageView imgConfirmType = dialogView.findViewById(R.id.img_tick);
        final Button btn_ok = dialogView.findViewById(R.id.btn_ok);
        final Button btn_cancel = dialogView.findViewById(R.id.btn_cancel);

        uiHelper.applyButtonColor(btn_ok, theme);

        if (result.contains(context.getString(R.string.preapprovedloan))) {
            // For example, message "50000" and message1 "10.5" give "Congrats! Your Pre-approved
            // eligible amount is Rs.50000 With ROI 10.5% " followed by pre_aproved_loan_msg.
            txt_confirmmsg.setText("Congrats! Your Pre-approved eligible amount is Rs." + message + " With ROI " + message1 + "% " + context.getString(R.string.pre_aproved_loan_msg));
            btn_ok.setText("APPLY");
            btn_cancel.setText("LATER");
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                    getAlertDialog().dismiss();
                    getAlertDialog().cancel();
                    listener.accept("yes+" + result);
                }
            }
        });
        // Cancel reports nothing, the same as in showActivationAlert, so only APPLY produces a
        // callback.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                    getAlertDialog().dismiss();
                    getAlertDialog().cancel();
                }
            }
        });
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Keeps the items whose icon URL or sort key contains filterText, ignoring case, in the order
     * of the source list. The kept items go into a new list for the adapter. The source list
     * passed in is never changed. If any step throws, for example on a null sort key, the catch
     * leaves the adapter's current items as they were.
     */
    private static void filterItems(String filterText, ArrayList<ItemRecord> filteredList, FilterableAccountAdapter filterableAccountAdapter) {
        try {
            // A fresh list is built on every call, so the adapter's earlier filtered list is
            // replaced, not edited in place.
            ArrayList<ItemRecord> temp = new ArrayList<ItemRecord>();
            for(ItemRecord d: filteredList) {
                // An item with no icon URL can match only through its sort key.
                String ifscmMatchRegex="";
                ifscmMatchRegex = d.getIconUrl() == null || d.getIconUrl().isEmpty() ? "" : d.getIconUrl().toLowerCase();
                String iStakeholderName= d.getSortKey().toLowerCase();
                // Both sides are lower-cased. For example, filterText "SAV" matches the sort key
                // "Savings 1234", because "savings 1234" contains "sav".
                if(ifscmMatchRegex.contains(filterText.toLowerCase()) || iStakeholderName.contains(filterText.toLowerCase())){
                    temp.add(d);
                }
            }
            //update recyclerview
            filterableAccountAdapter.updateItems(temp);
        }catch (Exception e){}
    }

    /**
     * Closes the spinner only if it is showing. The field keeps its reference, and the next
     * showProgressDialog replaces it.
     */
    public static void dismissProgressDialog() {
        try {
            // Checking isShowing first keeps repeated hide calls, which the aliases below make
            // easy, from acting on a spinner that is already closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Closes the dialog in the shared slot without calling any listener. Callers that close a
     * result dialog this way get no result callback. The spinner and the dialog from
     * showConfirmDialog are not affected.
     */
    public static void dismissAlertDialog() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
        } catch (Exception e) {


        }
    }
    /**
     * Shows a non-cancelable spinner in its own slot, with a transparent window background so only
     * the layout's content is visible. context must be an Activity for the isFinishing cast. With
     * any other Context the cast throws inside the try and no spinner is shown.
     */
    public static void showProgressDialog(final Context context) {
        try {
            View dialogView = View.inflate(context,
                    R.layout.alert_custom_progressbar, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setView(dialogView);
            // Closing the old spinner before the field is overwritten keeps repeated calls from
            // leaving an older spinner on screen with no reference left to close it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
            if (!(( Activity ) context).isFinishing()) {
                progressDialog = builder.create();
                // The window only exists once create has run. requireNonNull turns a missing
                // window into an exception here, and the catch takes it before show is reached.
                Objects.requireNonNull ( progressDialog.getWindow () ).setBackgroundDrawable ( new ColorDrawable (Color.TRANSPARENT ));
                progressDialog.show();
            }
        } catch (Exception e) {

        }
    }
    /**
     * Shows a blocking notice whose single button is relabelled "Disable". Pressing it opens the
     * system developer options screen, closes the dialog and finishes the Activity. context must
     * be an Activity, because it is cast for starting the settings screen, for finish and for the
     * isFinishing check.
     */
    public static void showDeveloperModeAlert(final Context context, UiHelper uiHelper) {
        try {
            View dialogView = View.inflate(context,
                    R.layout.alert_custom_response, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setView(dialogView);
            TextView text_succmsg = dialogView.findViewById(R.id.text_succesmsg);
            // btnDisable and btn_success below look up the same view id, so both names refer to
            // the one button.
            Button btnDisable = dialogView.findViewById(R.id.btn_success_);
            String message = context.getString(R.string.developer_mode);
            text_succmsg.setText(message);
            btnDisable.setText("Disable");
            ImageView succes_img = dialogView.findViewById(R.id.succes_img);
            succes_img.setBackgroundResource(R.drawable.error_pop);
            final Button btn_success = dialogView.findViewById(R.id.btn_success_);
            uiHelper.applyButtonColor(btn_success, "#275599");
            btn_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        // The settings screen is started before finish, so it is launched while
                        // the calling Activity is still alive. The user comes back to whatever
                        // lies below the finished screen.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                        ((Activity) context).startActivity(intent);
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                        ((Activity) context).finish();
                    }
                }
            });
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
            // The dialog is skipped when the Activity is already finishing, the same as in
            // showRootedDeviceAlert.
            if (!(( Activity ) context).isFinishing()) {
                alertDialog = builder.create();
                alertDialog.show();
            }
            } catch( Exception e){
            }
        }

    /**
     * Shows a plain platform-styled dialog outside the shared slot. It is not stored, so
     * dismissAlertDialog cannot close it and other show methods do not replace it. OK calls
     * onClickListener. Cancel has no listener and just closes the dialog. The builder's default is
     * cancelable, so back also closes it with no callback.
     */
    public static void showConfirmDialog(Context context,String message,DialogInterface.OnClickListener onClickListener) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("OK",onClickListener)
                    .setNegativeButton("Cancel",null)
                    .create()
                    .show();
        }
    /**
     * Same contract as showDebitAccountPicker, with RequestParams items and OperatorListAdapter;
     * layoutId is again the layout resource.
     */
    public static void showOperatorChoiceList(final ArrayList<RequestParams> dataList, final Context context, int layoutId, final AccountSelectListener listener, final int selectedIndex) {
        // Any exception, including a layout without the expected ids, is dropped here, as in
        // showDebitAccountPicker.
        try {
            if (dataList != null && dataList.size() > 0) {
                View dialogView = View.inflate(context,
                        layoutId, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialogView);
                builder.setCancelable(true);
                RecyclerView rv_list = dialogView.findViewById(R.id.recycler_list_debit_Accno);
                rv_list.setLayoutManager(new LinearLayoutManager(context));
                rv_list.setHasFixedSize(true);
                // OperatorListAdapter gets the listener and the selected index. Handling a pick,
                // and whether a pick closes the dialog, are up to that adapter.
                OperatorListAdapter debitAccountAdapter = new OperatorListAdapter(dataList, listener, selectedIndex);
                rv_list.setAdapter(debitAccountAdapter);
                ImageView img_close = dialogView.findViewById(R.id.img_close);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                            getAlertDialog().dismiss();
                            getAlertDialog().cancel();
                        }
                    }
                });
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }
                // This replaces any dialog in the slot, including one of the result dialogs, which
                // closes without reporting its result.
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                Toast.makeText(context, "Please Wait! Data is Loading", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Shows an operator picker on the shared state/operator layout, with the header set to the
     * selectoperaot string. It is not cancelable. From this method's code only the close icon
     * closes it; whether a pick closes it depends on OperatorAdapter. A null or empty list shows a
     * loading toast instead.
     */
    public static void showOperatorListDialog(ArrayList<BillerDetails> billerDetails, final BillSelectListener listeners, final Context context) {
        try {
            if (billerDetails != null && billerDetails.size() > 0) {
                View dialogView = View.inflate(context,
                        R.layout.alert_states_operator, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // With back presses and outside taps disabled, the user can leave only through the
                // close icon or through what the adapter does on a pick.
                builder.setCancelable(false);
                builder.setView(dialogView);
                RecyclerView rv_states = dialogView.findViewById(R.id.recycler_list_states);
                rv_states.setLayoutManager(new LinearLayoutManager(context));
                rv_states.setHasFixedSize(true);
                // The adapter also gets context, unlike StateAdapter below. It receives the
                // listener unchanged.
                OperatorAdapter operatorAdapter =new OperatorAdapter(billerDetails,listeners, context);
                rv_states.setAdapter(operatorAdapter);
                TextView header_text = dialogView.findViewById(R.id.header_text);
                header_text.setText(context.getString(R.string.selectoperaot));
                ImageView img_close = dialogView.findViewById(R.id.img_close);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                            getAlertDialog().dismiss();
                            getAlertDialog().cancel();
                        }
                    }
                });
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                Toast.makeText(context, "Please Wait! Operator is Loading", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

        }
    }
    /**
     * Shows a state picker on the same layout as the operator pickers. The header text is not set
     * here, so it keeps the layout's text. Picks go through StateAdapter to the
     * BillSelectListener. A null or empty list shows a loading toast.
     */
    public static void showStateListDialog(ArrayList<String> stringCallbacks, final BillSelectListener listeners, Context context) {
        try {
            if (stringCallbacks != null && stringCallbacks.size() > 0) {
                View dialogView = View.inflate(context,
                        R.layout.alert_states_operator, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setView(dialogView);
                RecyclerView rv_states =  dialogView.findViewById(R.id.recycler_list_states);
                rv_states.setLayoutManager(new LinearLayoutManager(context));
                rv_states.setHasFixedSize(true);
                // StateAdapter receives the plain strings and the listener. What is passed back on
                // a pick is decided there.
                StateAdapter runnableCallbackAdapter = new StateAdapter(stringCallbacks, listeners);
                rv_states.setAdapter(runnableCallbackAdapter);
                ImageView img_close =  dialogView.findViewById(R.id.img_close);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                            getAlertDialog().dismiss();
                            getAlertDialog().cancel();
                        }
                    }
                });
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                Toast.makeText(context, "Please Wait! States is Loading", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The same as showOperatorListDialog, except that search also goes to the adapter; how it is
     * applied is up to FilteredOperatorAdapter. Each call builds a new dialog that replaces the
     * previous one in the slot, so a new search means another call.
     */
    public static void showFilteredOperatorList(String search,ArrayList<BillerDetails> billerDetails, final BillSelectListener listeners, final Context context) {
        try {
            if (billerDetails != null && billerDetails.size() > 0) {
                View dialogView = View.inflate(context,
                        R.layout.alert_states_operator, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setView(dialogView);
                RecyclerView rv_states = dialogView.findViewById(R.id.recycler_list_states);
                rv_states.setLayoutManager(new LinearLayoutManager(context));
                rv_states.setHasFixedSize(true);
                // search is passed through unchanged and no filtering happens here. billerDetails
                // is the full list.
                FilteredOperatorAdapter operatorAdapter =new FilteredOperatorAdapter(search,billerDetails,listeners, context);
                rv_states.setAdapter(operatorAdapter);
                TextView header_text = dialogView.findViewById(R.id.header_text);
                header_text.setText(context.getString(R.string.selectoperaot));
                ImageView img_close = dialogView.findViewById(R.id.img_close);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                            getAlertDialog().dismiss();
                            getAlertDialog().cancel();
                        }
                    }
                });
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                Toast.makeText(context, "Please Wait! Operator is Loading", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

        }
    }
    /**
     * A state picker for the StateListener interface, with StateNameAdapter handling the rows. It
     * uses the same non-cancelable layout and the same empty-list toast as showStateListDialog.
     */
    public static void showStateNameList (ArrayList<String> stringCallbacks, final StateListener listeners, Context context) {
        try {
            if (stringCallbacks != null && stringCallbacks.size() > 0) {
                View dialogView = View.inflate(context,
                        R.layout.alert_states_operator, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setView(dialogView);
                RecyclerView rv_states = dialogView.findViewById(R.id.recycler_list_states);
                rv_states.setLayoutManager(new LinearLayoutManager(context));
                rv_states.setHasFixedSize(true);
                // The adapter gets only the list and the listener, without context.
                StateNameAdapter stateNameAdapter = new StateNameAdapter(stringCallbacks, listeners);
                rv_states.setAdapter(stateNameAdapter);
                ImageView img_close = dialogView.findViewById(R.id.img_close);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                            getAlertDialog().dismiss();
                            getAlertDialog().cancel();
                        }
                    }
                });
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                Toast.makeText(context, "Please Wait! States is Loading", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

        }
    }

    /**
     * An operator picker for the StateListener interface, fed with BillerRequest items through
     * OperatorNameAdapter. The header is set to the selectoperaot string, as in the other operator
     * pickers.
     */
    public static void showOperatorNameList (ArrayList<BillerRequest> billerRequests, final StateListener listeners, Context context) {
        try {
            if (billerRequests != null && billerRequests.size() > 0) {
                View dialogView = View.inflate(context,
                        R.layout.alert_states_operator, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setView(dialogView);
                RecyclerView rv_states = dialogView.findViewById(R.id.recycler_list_states);
                rv_states.setLayoutManager(new LinearLayoutManager(context));
                rv_states.setHasFixedSize(true);
                // The adapter also gets context, as in showOperatorListDialog.
                OperatorNameAdapter operatorNameAdapter = new OperatorNameAdapter(billerRequests, listeners, context);
                rv_states.setAdapter(operatorNameAdapter);
                TextView header_text = dialogView.findViewById(R.id.header_text);
                header_text.setText(context.getString(R.string.selectoperaot));
                ImageView img_close = dialogView.findViewById(R.id.img_close);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                            getAlertDialog().dismiss();
                            getAlertDialog().cancel();
                        }
                    }
                });
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                Toast.makeText(context, "Please Wait! Operator is Loading", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

        }
    }
    /**
     * A picker that takes BillerDetails items and a BillSelectListener through StateWithAdapter.
     * The header is not set, and the empty-list toast is the one for states.
     */
    public static void showStateListWithAdapter(ArrayList<BillerDetails> billerRequests, final BillSelectListener listeners, Context context) {
        try {
            if (billerRequests != null && billerRequests.size() > 0) {
                View dialogView = View.inflate(context,
                        R.layout.alert_states_operator, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setView(dialogView);
                RecyclerView rv_states =  dialogView.findViewById(R.id.recycler_list_states);
                rv_states.setLayoutManager(new LinearLayoutManager(context));
                rv_states.setHasFixedSize(true);
                // Only the adapter type differs from showOperatorListDialog, apart from the header
                // and the toast text.
                StateWithAdapter stateWithAdapter = new StateWithAdapter(billerRequests, listeners,context);
                rv_states.setAdapter(stateWithAdapter);
                ImageView img_close =  dialogView.findViewById(R.id.img_close);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                            getAlertDialog().dismiss();
                            getAlertDialog().cancel();
                        }
                    }
                });
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                Toast.makeText(context, "Please Wait! States is Loading", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }
    /**
     * Asks for delete confirmation with the dialog_delete message. OK closes the dialog and
     * reports result exactly as given, not "yes". Cancel only closes the dialog and reports
     * nothing, so the listener is called only when the user confirms.
     */
    public static void showDeleteConfirm(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, final String result) {
        try {
            View dialogView = View.inflate(context,
                    R.layout.alert_custom_2button_, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);
            builder.setCancelable(false);
            TextView txt_confirmmsg =  dialogView.findViewById(R.id.text_confirmmsg);
            // The text comes from a resource, so callers do not pass a message, and result serves
            // as the token of what is to be deleted.
            String message = context.getString(R.string.dialog_delete);
            txt_confirmmsg.setText(message);
            final Button btn_ok =  dialogView.findViewById(R.id.btn_ok);
            final Button btn_cancel = dialogView.findViewById(R.id.btn_cancel);
            uiHelper.applyButtonColor(btn_ok, theme);
            // Passing result back lets one listener handle deletes for several items, because each
            // dialog returns the value it was opened with.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                        listener.accept(result);
                    }
                }
            });
            // Cancel reports nothing, so a caller waiting for the answer has to treat no callback
            // as a refusal.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                    }
                }
            });
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
        }
    }
    /**
     * The same as showDeleteConfirm, but the text comes from the dialog_delete_SI resource. OK
     * reports result, and Cancel only closes the dialog.
     */
    public static void showDeleteScheduledConfirm(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, final String result) {
        try {
            View dialogView = View.inflate(context,
                    R.layout.alert_custom_2button_, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);
            builder.setCancelable(false);
            TextView txt_confirmmsg =  dialogView.findViewById(R.id.text_confirmmsg);
            // Only this resource id differs from showDeleteConfirm.
            String message = context.getString(R.string.dialog_delete_SI);
            txt_confirmmsg.setText(message);
            final Button btn_ok =  dialogView.findViewById(R.id.btn_ok);
            final Button btn_cancel = dialogView.findViewById(R.id.btn_cancel);
            uiHelper.applyButtonColor(btn_ok, theme);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                        listener.accept(result);
                    }
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                    }
                }
            });
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
        }
    }
    /**
     * Shows a payment receipt built from a flat JSON response. Each known top-level key fills and
     * shows its row when its value is not empty. additional_info adds one name/value pair, and
     * billlist supplies the customer name. OK and the close icon both close the dialog and report
     * result. The share icon saves the scroll area as a JPEG and opens a share chooser. theme must
     * be a colour string that Color.parseColor accepts, or the outer catch takes the exception and
     * no receipt appears.
     */
    public static void showBbpsReceipt(final String response, final StringCallback listener, final Context context, UiHelper uiHelper, String theme, final RequestParams requestParams, final String result) {
        try {
            View dialogView = View.inflate(context,
                    R.layout.alert_custom_success_bdeskrecharge, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setView(dialogView);

            final ScrollView scrollView  = dialogView.findViewById(R.id.scroll1_view);
            ImageView imgBBPS = dialogView.findViewById(R.id.img_beassuredlogo);
            ImageView succes_img = dialogView.findViewById(R.id.succes_img);
            final Button btn_success_Funds = dialogView.findViewById(R.id.btn_success_Funds);
            final ImageView imgClose = dialogView.findViewById(R.id.img_close);
            final ImageView shareImage = dialogView.findViewById(R.id.share_img);
            uiHelper.applyButtonColor(btn_success_Funds, theme);
            // The parsed colour is used for the payment and biller status texts and the
            // additional-info heading, so a status matches the button colour.
            int color = Color.parseColor(theme);

            TableRow table_billamount = dialogView.findViewById(R.id.table_billamount);
            TextView text_billamount =  dialogView.findViewById(R.id.text_billamount);
            TableRow table_bou_conv_fee = dialogView.findViewById(R.id.table_bou_conv_fee);
            TextView text_bou_conv_fee = dialogView.findViewById(R.id.text_bou_conv_fee);
            TableRow table_cou_conv_fee =  dialogView.findViewById(R.id.table_cou_conv_fee);
            TextView text_cou_conv_fee = dialogView.findViewById(R.id.text_cou_conv_fee);
            TableRow table_debit_amount = dialogView.findViewById(R.id.table_debit_amount);
            TextView text_debit_amount = dialogView.findViewById(R.id.text_debit_amount);
            TableRow table_source_ref_no = dialogView.findViewById(R.id.table_source_ref_no);
            TextView text_source_ref_no =  dialogView.findViewById(R.id.text_source_ref_no);
            TableRow table_bbps_ref_no =  dialogView.findViewById(R.id.table_bbps_ref_no);
            TextView text_bbps_ref_no =  dialogView.findViewById(R.id.text_bbps_ref_no);
            TableRow table_biller_approval_code =  dialogView.findViewById(R.id.table_biller_approval_code);
            TextView text_biller_approval_code =  dialogView.findViewById(R.id.text_biller_approval_code);
            TextView text_biller_approval_code_name = dialogView.findViewById(R.id.text_biller_approval_code_name);
            TableRow table_txn_date_time =  dialogView.findViewById(R.id.table_txn_date_time);
            TextView text_txn_date_time =  dialogView.findViewById(R.id.text_txn_date_time);
            TableRow table_payment_status = dialogView.findViewById(R.id.table_payment_status);
            TextView text_payment_status = dialogView.findViewById(R.id.text_payment_status);
            TableRow table_paymentid = dialogView.findViewById(R.id.table_paymentid);
            TextView text_paymentid = dialogView.findViewById(R.id.text_paymentid);
            TableRow table_biller_status =  dialogView.findViewById(R.id.table_biller_status);
            TextView text_biller_status = dialogView.findViewById(R.id.text_biller_status);
            TableRow table_billerid = dialogView.findViewById(R.id.table_billerid);
            TextView text_billerid =  dialogView.findViewById(R.id.text_billerid);
            TableRow table_biller_addition_info = dialogView.findViewById(R.id.table_biller_addition_info);
            TableRow table_addition_info =  dialogView.findViewById(R.id.table_addition_info);
            TextView text_additionalInfo = dialogView.findViewById(R.id.text_additionalInfo);
            TextView text_paramName = dialogView.findViewById(R.id.text_paramName);
            TextView text_InfoHeading =  dialogView.findViewById(R.id.text_InfoHeading);
            TableRow table_billperiod =  dialogView.findViewById(R.id.table_billperiod);
            TextView text_billperiod =  dialogView.findViewById(R.id.text_billperiod);
            TableRow table_billdate =  dialogView.findViewById(R.id.table_billdate);
            TextView text_billdate =  dialogView.findViewById(R.id.text_billdate);
            TableRow table_billduedate =  dialogView.findViewById(R.id.table_billduedate);
            TextView text_billduedate =  dialogView.findViewById(R.id.text_billduedate);
            TableRow table_billid =  dialogView.findViewById(R.id.table_billid);
            TextView text_billid = dialogView.findViewById(R.id.text_billid);
            TableRow table_customer_name =  dialogView.findViewById(R.id.table_customer_name);
            TextView text_customer_name = dialogView.findViewById(R.id.text_customer_name);
            TableRow table_payee_mobile_number =  dialogView.findViewById(R.id.table_payee_mobile_number);
            TextView text_payee_mobile_number =  dialogView.findViewById(R.id.text_payee_mobile_number);
            TableRow table_payment_method =  dialogView.findViewById(R.id.table_payment_method);
            TextView text_payment_method = dialogView.findViewById(R.id.text_payment_method);
            TableRow table_bill_total_amount = dialogView.findViewById(R.id.table_bill_total_amount);
            TextView text_bill_total_amount =  dialogView.findViewById(R.id.text_bill_total_amount);

            // A mobile recharge hides the logo and sets the status row's weight sum to 2. Any
            // other result shows the logo only when getLogoFlag is "Y", ignoring case.
            // requestParams is dereferenced only in that other branch, so it may be null only for
            // SUCCESS_MOBILE_RECHARGE.
            if (result.equalsIgnoreCase("SUCCESS_MOBILE_RECHARGE")) {
                imgBBPS.setVisibility(View.GONE);
                table_payment_status.setWeightSum(2);
            } else {
                if (requestParams.getLogoFlag().equalsIgnoreCase("Y")){
                    imgBBPS.setVisibility(View.VISIBLE);
                }
            }

            TableRow table_biller_name =  dialogView.findViewById(R.id.table_biller_name);
            TextView text_biller_name =  dialogView.findViewById(R.id.text_biller_name);
            TableRow table_bill_number = dialogView.findViewById(R.id.table_bill_number);
            TextView text_bill_number =  dialogView.findViewById(R.id.text_bill_number);
            try {
                Log.e("BBPS Response",response);
                JSONObject jsonObject = new JSONObject(response);
                // optString gives an empty string for a missing key, so a field shows only when
                // the response has a non-empty value. For example, {"payment_amount":"150.00"}
                // shows the bill amount row with the text 150.00.
                if ((jsonObject.optString("payment_amount") != null) && !jsonObject.optString("payment_amount").equalsIgnoreCase("")) {
                    table_billamount.setVisibility(View.VISIBLE);
                    text_billamount.setText(jsonObject.optString("payment_amount"));
                }
                if ((jsonObject.optString("bou_conv_fee") != null) && !jsonObject.optString("bou_conv_fee").equalsIgnoreCase("")) {
                    table_bou_conv_fee.setVisibility(View.VISIBLE);
                    text_bou_conv_fee.setText(jsonObject.optString("bou_conv_fee"));
                }
                if ((jsonObject.optString("cou_conv_fee") != null) && !jsonObject.optString("cou_conv_fee").equalsIgnoreCase("")) {
                    table_cou_conv_fee.setVisibility(View.VISIBLE);
                    text_cou_conv_fee.setText(jsonObject.optString("cou_conv_fee"));
                }
                // The debit amount text is filled in, but its row is set to GONE, so this value
                // stays out of view even when present.
                if ((jsonObject.optString("debit_amount") != null) && !jsonObject.optString("debit_amount").equalsIgnoreCase("")) {
                    table_debit_amount.setVisibility(View.GONE);
                    text_debit_amount.setText(jsonObject.optString("debit_amount"));
                }
                if ((jsonObject.optString("source_ref_no") != null) && !jsonObject.optString("source_ref_no").equalsIgnoreCase("")) {
                    table_source_ref_no.setVisibility(View.VISIBLE);
                    text_source_ref_no.setText(jsonObject.optString("source_ref_no"));
                }
                if ((jsonObject.optString("bbps_ref_no") != null) && !jsonObject.optString("bbps_ref_no").equalsIgnoreCase("")) {
                    table_bbps_ref_no.setVisibility(View.VISIBLE);
                    text_bbps_ref_no.setText(jsonObject.optString("bbps_ref_no"));
                }
                if ((jsonObject.optString("biller_approval_code") != null) && !jsonObject.optString("biller_approval_code").equalsIgnoreCase("")) {
                    table_biller_approval_code.setVisibility(View.VISIBLE);
                    text_biller_approval_code.setText(jsonObject.optString("biller_approval_code"));
                }
                if ((jsonObject.optString("txn_date_time") != null) && !jsonObject.optString("txn_date_time").equalsIgnoreCase("")) {
                    table_txn_date_time.setVisibility(View.VISIBLE);
                    text_txn_date_time.setText(jsonObject.optString("txn_date_time"));
                }
                // The status texts get the theme colour, so they stand out from the plain values
                // in the other rows.
                if ((jsonObject.optString("payment_status") != null) && !jsonObject.optString("payment_status").equalsIgnoreCase("")) {
                    table_payment_status.setVisibility(View.VISIBLE);
                    text_payment_status.setTextColor(color);
                    text_payment_status.setText(jsonObject.optString("payment_status"));
                }
                if ((jsonObject.optString("paymentid") != null) && !jsonObject.optString("paymentid").equalsIgnoreCase("")) {
                    table_paymentid.setVisibility(View.VISIBLE);
                    text_paymentid.setText(jsonObject.optString("paymentid"));
                }
                if ((jsonObject.optString("biller_status") != null) && !jsonObject.optString("biller_status").equalsIgnoreCase("")) {
                    table_biller_status.setVisibility(View.VISIBLE);
                    text_biller_status.setTextColor(color);
                    text_biller_status.setText(jsonObject.optString("biller_status"));
                }
                if ((jsonObject.optString("billerid") != null) && !jsonObject.optString("billerid").equalsIgnoreCase("")) {
                    table_billerid.setVisibility(View.VISIBLE);
                    text_billerid.setText(jsonObject.optString("billerid"));
                }
                if ((jsonObject.optString("biller_name") != null) && !jsonObject.optString("biller_name").equalsIgnoreCase("")) {
                    table_biller_name.setVisibility(View.VISIBLE);
                    text_biller_name.setText(jsonObject.optString("biller_name"));
                }
                // A JSON array read through optString returns its JSON text, so a non-empty array
                // passes this test. getJSONArray throws when the value is not an array, and the
                // inner catch then skips every row after this one.
                if ((jsonObject.optString("additional_info") != null) && !jsonObject.optString("additional_info").equalsIgnoreCase("")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("additional_info");
                    String paraValue = "";
                    String paraName = "";
                    if (jsonArray.length() > 0) {
                        // Each pass overwrites the pair, so only the last entry is shown. For
                        // example,
                        // [{"parameter_name":"A","value":"1"},{"parameter_name":"B","value":"2"}]
                        // shows B and 2.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject additionObj = jsonArray.getJSONObject(i);
                            paraName = additionObj.getString("parameter_name");
                            paraValue = additionObj.getString("value");
                        }
                    }
                    text_InfoHeading.setTextColor(color);
                    text_paramName.setText(paraName);
                    text_additionalInfo.setText(paraValue);
                    table_biller_addition_info.setVisibility(View.VISIBLE);
                    table_addition_info.setVisibility(View.VISIBLE);
                }
                // If billlist exists but is not an array, optJSONArray returns null and the length
                // call throws. That exception is not a JSONException, so the outer catch takes it
                // and no receipt is shown.
                if (jsonObject.has("billlist")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("billlist");
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject billListObj = jsonArray.getJSONObject(i);
                            if ((billListObj.optString("billperiod") != null) && !billListObj.optString("billperiod").equalsIgnoreCase("")) {
                                table_billperiod.setVisibility(View.GONE);
                                text_billperiod.setText(billListObj.optString("billperiod"));
                            }
                            // The bill date, due date and bill id rows are hidden on every pass.
                            // The bill period text is filled in but its row is also hidden, so
                            // from billlist only the customer name can appear, and the last
                            // non-empty one wins.
                            table_billdate.setVisibility(View.GONE);
                            table_billduedate.setVisibility(View.GONE);
                            table_billid.setVisibility(View.GONE);
                            if ((billListObj.optString("customer_name") != null) && !billListObj.optString("customer_name").equalsIgnoreCase("")) {
                                table_customer_name.setVisibility(View.VISIBLE);
                                text_customer_name.setText(billListObj.optString("customer_name"));
                            }
                        }
                    } else {
                        // With an empty billlist, or none at all, the customer name and bill id
                        // get the na string. Their rows' visibility is left as the layout sets it.
                        text_customer_name.setText(context.getString(R.string.na));
                        text_billid.setText(context.getString(R.string.na));
                    }
                } else {
                    text_customer_name.setText(context.getString(R.string.na));
                    text_billid.setText(context.getString(R.string.na));
                }

            } catch (JSONException e) {
            }
            // OK and the close icon do the same thing, so the caller gets the same result callback
            // whichever one the user taps.
            btn_success_Funds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                        listener.accept(result);
                    }
                }
            });
            // Dialogs with a close icon usually only close, but this one also reports, so the flow
            // continues even when the user leaves through the icon.
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                        listener.accept(result);
                    }
                }
            });
            // The share action leaves the dialog open. It needs the dialog to be showing, so a
            // delayed click after the dialog has closed does nothing.
            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        View v1 = dialogView.getRootView();
                        View scr=  v1.findViewById(R.id.scroll1_view);
                        // The drawing cache of scroll1_view is turned on only long enough to copy
                        // it into a new Bitmap, so the capture holds the scroll view's content at
                        // that moment, not the whole window.
                        scr.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(scr.getDrawingCache());
                        scr.setDrawingCacheEnabled(false);
                        String root = null;
                        // API 29 and later write under the app's external files directory. Older
                        // versions write under the external cache directory. Both use a Download
                        // subfolder, created on demand with mkdirs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            root = context.getExternalFilesDir(null) + "/Download";
                            File myDir = new File(root);
                            if (!myDir.exists()) {
                                myDir.mkdirs();
                            }
                        } else {
                            root =(context.getExternalCacheDir()) + "/Download";
                            File myDir = new File(root);
                            if (!myDir.exists()) {
                                myDir.mkdirs();
                            }
                        }
                        // The file name is fixed, so every share overwrites the previous receipt
                        // image.
                        String fname = "transactionSuccess.jpg";
                        File file = new File(root, fname);

                        // try-with-resources closes the stream even when compress fails. A write
                        // error returns before any sharing, so the chooser never gets a partly
                        // written file.
                        try (FileOutputStream out =
                                    new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                            out.flush();
                        } catch (Exception e) {
                            return;
                        }
                        // The authority is the package name plus ".provider". The manifest must
                        // declare a FileProvider with that authority and a path covering this
                        // directory, or getUriForFile throws.
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("image/*");

                        try {
                            share.putExtra(Intent.EXTRA_SUBJECT, "");
                            share.putExtra(Intent.EXTRA_TEXT, "Payment Receipt");
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            // The read grant lets the app chosen in the share chooser open the
                            // content URI, even though the file is in this app's private
                            // directory.
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(Intent.createChooser(share, "Share Transaction Success"));
                        } catch( android.content.ActivityNotFoundException anfe) {

                        }
                    }
                }
            });
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Shows a transfer receipt filled from requestParams, not from a server response, with the
     * time stamp from DateUtil.currentDateTimeDashed at display time. The beneficiary row appears
     * only for SUCCESS_FT_WITH. Tapping raly6 shares a screenshot, and OK closes the dialog and
     * reports result. requestParams must not be null.
     */
    public static void showFundTransferSuccess(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, final RequestParams requestParams, final String result) {
        try {
            View dialogView = View.inflate(context,
                    R.layout.alert_custom_success_ft_withbank, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setView(dialogView);
            // For every other result the beneficiary row keeps the visibility the layout gives it,
            // and its name is not filled in.
            if (result.equalsIgnoreCase("SUCCESS_FT_WITH")) {
                TableRow benef_tbrw = dialogView.findViewById(R.id.tablero_name_beneficry);
                benef_tbrw.setVisibility(View.VISIBLE);
                TextView tvBenfName = dialogView.findViewById(R.id.beneficiaryname_Display_success);
                tvBenfName.setText(requestParams.getBeneficiaryName());
            }
            TextView text_transactionDate = dialogView.findViewById(R.id.transactionDate);
            TextView credit_acc_num_sucess = dialogView.findViewById(R.id.credit_acc_num_sucess);
            TextView text_descrption_sucess = dialogView.findViewById(R.id.text_descrption_sucess);
            TextView text_amount_sucess = dialogView.findViewById(R.id.text_amount_sucess);
            TextView account_type_display_sucess = dialogView.findViewById(R.id.account_type_display_sucess);
            TextView debit_acc_num_display_sucess = dialogView.findViewById(R.id.debit_acc_num_display_sucess);
            debit_acc_num_display_sucess.setText(requestParams.getDebitAccountNumber());
            text_amount_sucess.setText(requestParams.getAmount());
            text_descrption_sucess.setText(requestParams.getDescription());
            final Button btn_success_Funds = dialogView.findViewById(R.id.btn_success_Funds);
            RelativeLayout r6 = dialogView.findViewById(R.id.raly6);
            uiHelper.applyButtonColor(btn_success_Funds, theme);
            account_type_display_sucess.setText(requestParams.getAccountType());
            credit_acc_num_sucess.setText(requestParams.getCreditAccountNumber());
            // This is the device time when the dialog is built, not a time from the server, so it
            // can differ slightly from the transfer's own record.
            String mdate = DateUtil.currentDateTimeDashed();
            text_transactionDate.setText(mdate);
            // The share area is raly6 rather than a separate icon. The capture covers the whole
            // dialog window through the root view, not only the scroll area as in showBbpsReceipt.
            r6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        // getRootView goes up to the window's top view, so the dialog's frame and
                        // background are part of the captured image.
                        View view = dialogView.getRootView();
                        view.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                        view.setDrawingCacheEnabled(false);
                        String root = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            root = context.getExternalFilesDir(null) + "/Download";
                            File myDir = new File(root);
                            if (!myDir.exists()) {
                                myDir.mkdirs();
                            }
                        } else {
                            root =(context.getExternalCacheDir()) + "/Download";
                            File myDir = new File(root);
                            if (!myDir.exists()) {
                                myDir.mkdirs();
                            }
                        }
                        String fname = "transactionSuccess.jpg";
                        File file = new File(root, fname);

                        try (FileOutputStream out =
                                    new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                            out.flush();
                        } catch (Exception e) {
                            return;
                        }
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("image/*");

                        try {
                            share.putExtra(Intent.EXTRA_SUBJECT, "");
                            share.putExtra(Intent.EXTRA_TEXT, "Transaction Success");
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(Intent.createChooser(share, "Share Transaction Success"));
                        } catch( android.content.ActivityNotFoundException anfe) {

                        }
                    }
                }
            });
            btn_success_Funds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                        listener.accept(result);
                    }
                }
            });
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
        }
    }
    /**
     * Shows a receipt for transfers to other banks, filled from the fundTransferDTO object of
     * response. result decides which rows show. SUCCESS_FT_OTHER and SUCCESS_FT_OTHER_IMPS add the
     * beneficiary name and limit. The two IMPS results also show the MMID row and put the
     * beneficiary mobile number in the credit account field, with its label changed. An empty or
     * zero commission or service tax hides both its label and its value. OK reports result, and
     * raly6 shares a screenshot.
     */
    public static void showOtherBankTransferSuccess(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, final String result, String response) {
        try {
            Log.i("RR","result**"+result);
            View dialogView = View.inflate(context,
                    R.layout.alert_custom_success_ft_otherbank, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setView(dialogView);
            final TextView transferlimit = dialogView.findViewById(R.id.transferlimit_Display_success);
            final TextView utrnumber = dialogView.findViewById(R.id.utrNumber_Display_success);
            final TextView serviceTax = dialogView.findViewById(R.id.serviceTax_Display_success);
            final TextView labelServiceTax = dialogView.findViewById(R.id.text_servicetax);
            final TextView labelCommisionTax = dialogView.findViewById(R.id.text_commisontax);
            final TextView labelUtrNmbr = dialogView.findViewById(R.id.text_utrnumber);
            final TableRow mmidtr = dialogView.findViewById(R.id.tablerowMMID);
            final TextView labelCreaditAcNmbr= dialogView.findViewById(R.id.textCreditAccNumber);
            final TextView mmidNumber= dialogView.findViewById(R.id.mmid_sucess);
            TextView commissionamt = dialogView.findViewById(R.id.commissionAmount_Display_success);
            TextView beneficiaryname = dialogView.findViewById(R.id.beneficiaryname_Display_success);
            final TextView credit_acc_num_sucess = dialogView.findViewById(R.id.credit_acc_num_sucess);
            final TextView text_descrption_sucess = dialogView.findViewById(R.id.text_descrption_sucess);
            final TextView text_amount_sucess = dialogView.findViewById(R.id.text_amount_sucess);
            final TextView account_type_display_sucess = dialogView.findViewById(R.id.account_type_display_sucess);
            final TextView debit_acc_num_display_sucess = dialogView.findViewById(R.id.debit_acc_num_display_sucess);
            final RelativeLayout raly6 = dialogView.findViewById(R.id.raly6);
            final TableRow benef_name = dialogView.findViewById(R.id.tablero_name_beneficry);
            TableRow transfer_limit= dialogView.findViewById(R.id.table_row_limit);
            // The transfer limit row starts hidden and is hidden again before a screenshot. Its
            // text is set in some branches, but the row stays out of view.
            transfer_limit.setVisibility(View.GONE);
            final TextView text_transactionDate = dialogView.findViewById(R.id.transactionDate);
            String mdate = DateUtil.currentDateTimeDashed();
            text_transactionDate.setText(mdate);

            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing fundTransferDTO throws JSONException here. All the fields below are
                // skipped, and the dialog shows the layout defaults plus the date.
                JSONObject tranferDTO = jsonObject.getJSONObject("fundTransferDTO");

                // An unparsable theme throws IllegalArgumentException, which the JSONException
                // catch does not take. It reaches the outer catch, and no receipt is shown.
                utrnumber.setTextColor(Color.parseColor(theme));
                debit_acc_num_display_sucess.setText(tranferDTO.optString("accountNumber"));
                text_amount_sucess.setText(tranferDTO.optString("transferAmount"));
                text_descrption_sucess.setText(tranferDTO.optString("purpose"));
                account_type_display_sucess.setText(tranferDTO.optString("accountType"));

                credit_acc_num_sucess.setText(tranferDTO.optString("beneficiaryAccountNumber"));

                // The branches are exact, case-insensitive matches. A result outside the three
                // groups fills only the common fields above and the utr, commission and tax values
                // below.
                if(result.equalsIgnoreCase("SUCCESS_FT_OTHER") || result.equalsIgnoreCase("SUCCESS_FT_OTHER_IMPS")){
                    benef_name.setVisibility(View.VISIBLE);
                    beneficiaryname.setText(tranferDTO.optString("beneficiaryName"));
                    transferlimit.setText(tranferDTO.optString("beneficiaryTransferLimit"));
                } else if (result.equalsIgnoreCase("SUCCESS_FT_IMPS")) {
                    mmidtr.setVisibility(View.VISIBLE);
                    benef_name.setVisibility(View.VISIBLE);
                    beneficiaryname.setText(tranferDTO.optString("beneficiaryName"));
                    transferlimit.setText(tranferDTO.optString("beneficiaryTransferLimit"));
                    credit_acc_num_sucess.setText(tranferDTO.optString("beneficiaryMobileNumber"));
                    mmidNumber.setText(tranferDTO.optString("beneficiaryMMIDCode"));
                    labelCreaditAcNmbr.setText(context.getString(R.string.beneficiaryMobileNumber));
                }else if(result.equalsIgnoreCase("SUCCESS_FT_IMPS_QUICK")){
                    mmidtr.setVisibility(View.VISIBLE);
                    benef_name.setVisibility(View.VISIBLE);
                    beneficiaryname.setText(tranferDTO.optString("beneficiaryName"));
                    credit_acc_num_sucess.setText(tranferDTO.optString("beneficiaryMobileNumber"));
                    mmidNumber.setText(tranferDTO.optString("beneficiaryMMIDCode"));
                    labelCreaditAcNmbr.setText(context.getString(R.string.beneficiaryMobileNumber));
                }
                // This list also has SUCCESS_FT_OTHER_QUICK_IMPS, which none of the branches above
                // handles. For that result only the reference label changes.
                if (result.equalsIgnoreCase("SUCCESS_FT_IMPS")||result.equalsIgnoreCase("SUCCESS_FT_IMPS_QUICK")||result.equalsIgnoreCase("SUCCESS_FT_OTHER_QUICK_IMPS")||result.equalsIgnoreCase("SUCCESS_FT_OTHER_IMPS")) {
                    labelUtrNmbr.setText(context.getString(R.string.ref_no1));
                }
                String utree = "";
                // An empty utrNumber or a utrNumber of "0" shows "-". For example, "0" gives "-",
                // and "123456" is shown as it is.
                if (tranferDTO.optString("utrNumber").isEmpty() || tranferDTO.optString("utrNumber").equalsIgnoreCase("0")) {
                    utree = "-";
                } else {
                    utree = tranferDTO.optString("utrNumber");
                }
                utrnumber.setText(utree);
                // The commission's label and value are shown or hidden together. For example,
                // commissionAmount "0" hides both, and "5.00" shows "5.00".
                if (tranferDTO.optString("commissionAmount").isEmpty() || tranferDTO.optString("commissionAmount").equalsIgnoreCase("0")) {
                    labelCommisionTax.setVisibility(View.GONE);
                    commissionamt.setVisibility(View.GONE);
                } else {
                    labelCommisionTax.setVisibility(View.VISIBLE);
                    commissionamt.setVisibility(View.VISIBLE);
                    commissionamt.setText(tranferDTO.optString("commissionAmount"));
                }
                // The same rule as the commission applies to the service tax label and value.
                if (tranferDTO.optString("serviceTax").isEmpty() || tranferDTO.optString("serviceTax").equalsIgnoreCase("0")) {
                    labelServiceTax.setVisibility(View.GONE);
                    serviceTax.setVisibility(View.GONE);
                } else {
                    labelServiceTax.setVisibility(View.VISIBLE);
                    serviceTax.setVisibility(View.VISIBLE);
                    serviceTax.setText(tranferDTO.optString("serviceTax"));
                }
            } catch (JSONException jsonEx) {

            }

            final Button btn_success_Funds = dialogView.findViewById(R.id.btn_success_Funds);
            uiHelper.applyButtonColor(btn_success_Funds, theme);
            btn_success_Funds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                        listener.accept(result);
                    }
                }
            });
            // The share handler uses the same directory choice, fixed file name and FileProvider
            // authority as the receipts above.
            raly6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        // The limit row is hidden again right before the capture, so it stays out
                        // of the shared image whatever happened to it since the dialog was built.
                        transfer_limit.setVisibility(View.GONE);
                        View view = dialogView.getRootView();
                        view.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                        view.setDrawingCacheEnabled(false);
                        String root = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            root = context.getExternalFilesDir(null) + "/Download";
                            File myDir = new File(root);
                            if (!myDir.exists()) {
                                myDir.mkdirs();
                            }
                        } else {
                            root =(context.getExternalCacheDir()) + "/Download";
                            File myDir = new File(root);
                            if (!myDir.exists()) {
                                myDir.mkdirs();
                            }
                        }
                        String fname = "transactionSuccess.jpg";
                        File file = new File(root, fname);

                        try (FileOutputStream out =
                                    new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                            out.flush();
                        } catch (Exception e) {
                            return;
                        }
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("image/*");

                        try {
                            share.putExtra(Intent.EXTRA_SUBJECT, "");
                            share.putExtra(Intent.EXTRA_TEXT, "Transaction Success");
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(Intent.createChooser(share, "Share Transaction Success"));
                        } catch( android.content.ActivityNotFoundException anfe) {

                        }
                    }
                }
            });
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            
        }
    }
    /**
     * Recharge receipt, shown only when the response's success field equals "true" ignoring case;
     * otherwise an error dialog with rc and message comes up through showResponseWithBankError.
     * Values come first from the tran block and the bbpsResponse beside it, then from top-level
     * fields.
     */
    public static void showSarvatraRechargeSuccess(final String response, final StringCallback listener, final Context context, UiHelper uiHelper, String theme, final RequestParams requestParams, final String result) {
        // Exceptions outside the JSON parse, such as an unparsable theme, reach the outer catch at
        // the end. Neither the receipt nor the error dialog is then shown.
        try {
            View dialogView = View.inflate(context,
                    R.layout.alert_custom_success_sarvatrarecharge, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setView(dialogView);

            final ScrollView scrollView = dialogView.findViewById(R.id.scroll1_view);
            ImageView imgBBPS = dialogView.findViewById(R.id.img_beassuredlogo);
            ImageView succes_img = dialogView.findViewById(R.id.succes_img);
            final Button btn_success_Funds = dialogView.findViewById(R.id.btn_success_Funds);
            final ImageView imgClose = dialogView.findViewById(R.id.img_close);
            final ImageView shareImage = dialogView.findViewById(R.id.share_img);

            uiHelper.applyButtonColor(btn_success_Funds, theme);
            int color = Color.parseColor(theme);

            TableRow table_billamount = dialogView.findViewById(R.id.table_billamount);
            TextView text_billamount = dialogView.findViewById(R.id.text_billamount);
            TableRow table_bou_conv_fee = dialogView.findViewById(R.id.table_bou_conv_fee);
            TextView text_bou_conv_fee = dialogView.findViewById(R.id.text_bou_conv_fee);
            TableRow table_cou_conv_fee = dialogView.findViewById(R.id.table_cou_conv_fee);
            TextView text_cou_conv_fee = dialogView.findViewById(R.id.text_cou_conv_fee);
            TableRow table_debit_amount = dialogView.findViewById(R.id.table_debit_amount);
            TextView text_debit_amount = dialogView.findViewById(R.id.text_debit_amount);
            TableRow table_source_ref_no = dialogView.findViewById(R.id.table_source_ref_no);
            TextView text_source_ref_no = dialogView.findViewById(R.id.text_source_ref_no);
            TableRow table_bbps_ref_no = dialogView.findViewById(R.id.table_bbps_ref_no);
            TextView text_bbps_ref_no = dialogView.findViewById(R.id.text_bbps_ref_no);
            TableRow table_biller_approval_code = dialogView.findViewById(R.id.table_biller_approval_code);
            TextView text_biller_approval_code = dialogView.findViewById(R.id.text_biller_approval_code);
            TextView text_biller_approval_code_name = dialogView.findViewById(R.id.text_biller_approval_code_name);
            TableRow table_txn_date_time = dialogView.findViewById(R.id.table_txn_date_time);
            TextView text_txn_date_time = dialogView.findViewById(R.id.text_txn_date_time);
            TableRow table_payment_status = dialogView.findViewById(R.id.table_payment_status);
            TextView text_payment_status = dialogView.findViewById(R.id.text_payment_status);
            TableRow table_paymentid = dialogView.findViewById(R.id.table_paymentid);
            TextView text_paymentid = dialogView.findViewById(R.id.text_paymentid);
            TableRow table_biller_status = dialogView.findViewById(R.id.table_biller_status);
            TextView text_biller_status = dialogView.findViewById(R.id.text_biller_status);
            TableRow table_billerid = dialogView.findViewById(R.id.table_billerid);
            TextView text_billerid = dialogView.findViewById(R.id.text_billerid);
            TableRow table_biller_addition_info = dialogView.findViewById(R.id.table_biller_addition_info);
            TableRow table_addition_info = dialogView.findViewById(R.id.table_addition_info);
            TextView text_additionalInfo = dialogView.findViewById(R.id.text_additionalInfo);
            TextView text_paramName = dialogView.findViewById(R.id.text_paramName);
            TextView text_InfoHeading = dialogView.findViewById(R.id.text_InfoHeading);
            TableRow table_billperiod = dialogView.findViewById(R.id.table_billperiod);
            TextView text_billperiod = dialogView.findViewById(R.id.text_billperiod);
            TableRow table_billdate = dialogView.findViewById(R.id.table_billdate);
            TextView text_billdate = dialogView.findViewById(R.id.text_billdate);
            TableRow table_billduedate = dialogView.findViewById(R.id.table_billduedate);
            TextView text_billduedate = dialogView.findViewById(R.id.text_billduedate);
            TableRow table_billid = dialogView.findViewById(R.id.table_billid);
            TextView text_billid = dialogView.findViewById(R.id.text_billid);
            TableRow table_customer_name = dialogView.findViewById(R.id.table_customer_name);
            TextView text_customer_name = dialogView.findViewById(R.id.text_customer_name);
            TableRow table_payee_mobile_number = dialogView.findViewById(R.id.table_payee_mobile_number);
            TextView text_payee_mobile_number = dialogView.findViewById(R.id.text_payee_mobile_number);
            TableRow table_payment_method = dialogView.findViewById(R.id.table_payment_method);
            TextView text_payment_method = dialogView.findViewById(R.id.text_payment_method);
            TableRow table_bill_total_amount = dialogView.findViewById(R.id.table_bill_total_amount);
            TextView text_bill_total_amount = dialogView.findViewById(R.id.text_bill_total_amount);

            // The logo is always shown here, unlike showBbpsReceipt, which checks the result and
            // the logo flag.
            imgBBPS.setVisibility(View.VISIBLE);
            String status = "";
            String statusMessage = "";
            String resultMsg = "";

            try {
                Log.e("BBPS Response",response);
                JSONObject jsonObject = new JSONObject(response);
                // status is assigned before rc and message are read. A missing rc or message is
                // read as empty and does not stop the rows from being filled. If success itself is
                // missing, status stays empty and the error branch at the end is taken.
                status = jsonObject.getString("success");
                statusMessage = jsonObject.optString("rc");
                resultMsg = jsonObject.optString("message");
                if (status.equalsIgnoreCase("true")) {
                    // bbpsResponse is only read when the "tran" block is present
                    if(jsonObject.has("tran") ) {
                        JSONObject tranobj = jsonObject.getJSONObject("tran");
                        // The rows are reused with meanings that differ from their ids: mobile
                        // goes into the source reference row and biller into the biller id row.
                        if ((tranobj.optString("mobile") != null) && !tranobj.optString("mobile").equalsIgnoreCase("")) {
                            table_source_ref_no.setVisibility(View.VISIBLE);
                            text_source_ref_no.setText(tranobj.optString("mobile"));
                        }
                        if ((tranobj.optString("amount") != null) && !tranobj.optString("amount").equalsIgnoreCase("")) {
                            table_billamount.setVisibility(View.VISIBLE);
                            text_billamount.setText(tranobj.optString("amount"));
                        }
                        if ((tranobj.optString("biller") != null) && !tranobj.optString("biller").equalsIgnoreCase("")) {
                            table_billerid.setVisibility(View.VISIBLE);
                            text_billerid.setText(tranobj.optString("biller"));
                        }
                        if(jsonObject.has("bbpsResponse")) {
                            JSONObject bbpsResponse = jsonObject.getJSONObject("bbpsResponse");
                            if ((bbpsResponse.optString("Response") != null) && !bbpsResponse.optString("Response").equalsIgnoreCase("")) {
                                table_payment_status.setVisibility(View.VISIBLE);
                                text_payment_status.setTextColor(color);
                                text_payment_status.setText(bbpsResponse.optString("Response"));
                            }
                            if(bbpsResponse.has("Data")) {
                                JSONObject data = bbpsResponse.getJSONObject("Data");

                                if ((data.optString("txnReferenceId") != null) && !data.optString("txnReferenceId").equalsIgnoreCase("")) {
                                    // txnReferenceId is shown in the bou_conv_fee row. Both that
                                    // row and its text are made visible.
                                    table_bou_conv_fee.setVisibility(View.VISIBLE);
                                    text_bou_conv_fee.setVisibility(View.VISIBLE);
                                    text_bou_conv_fee.setText(data.optString("txnReferenceId"));
                                }
                                if(data.has("BillerResponse")) {
                                    JSONObject BillerResponse = data.getJSONObject("BillerResponse");

                                    if ((BillerResponse.optString("customerName") != null) && !BillerResponse.optString("customerName").equalsIgnoreCase("")) {
                                        table_customer_name.setVisibility(View.VISIBLE);
                                        text_customer_name.setText(BillerResponse.optString("customerName"));
                                    }
                                }
                            }
                        }
                    }
                    // The top-level fields are applied after the tran block. A non-empty top-level
                    // payment_amount, source_ref_no or biller overwrites the value taken from
                    // tran. For example, tran amount "100" and payment_amount "102" show 102.
                    if ((jsonObject.optString("payment_amount") != null) && !jsonObject.optString("payment_amount").equalsIgnoreCase("")) {
                        table_billamount.setVisibility(View.VISIBLE);
                        text_billamount.setText(jsonObject.optString("payment_amount"));
                    }
                    if ((jsonObject.optString("debit_amount") != null) && !jsonObject.optString("debit_amount").equalsIgnoreCase("")) {
                        table_debit_amount.setVisibility(View.GONE);
                        text_debit_amount.setText(jsonObject.optString("debit_amount"));
                    }
                    if ((jsonObject.optString("source_ref_no") != null) && !jsonObject.optString("source_ref_no").equalsIgnoreCase("")) {
                        table_source_ref_no.setVisibility(View.VISIBLE);
                        text_source_ref_no.setText(jsonObject.optString("source_ref_no"));
                    }
                    if ((jsonObject.optString("bbps_ref_no") != null) && !jsonObject.optString("bbps_ref_no").equalsIgnoreCase("")) {
                        table_bbps_ref_no.setVisibility(View.VISIBLE);
                        text_bbps_ref_no.setText(jsonObject.optString("bbps_ref_no"));
                    }
                    if ((jsonObject.optString("txn_date_time") != null) && !jsonObject.optString("txn_date_time").equalsIgnoreCase("")) {
                        table_txn_date_time.setVisibility(View.VISIBLE);
                        text_txn_date_time.setText(jsonObject.optString("txn_date_time"));
                    }
                    if ((jsonObject.optString("payment_status") != null) && !jsonObject.optString("payment_status").equalsIgnoreCase("")) {
                        table_payment_status.setVisibility(View.VISIBLE);
                        text_payment_status.setTextColor(color);
                        text_payment_status.setText(jsonObject.optString("payment_status"));
                    }
                    if ((jsonObject.optString("paymentid") != null) && !jsonObject.optString("paymentid").equalsIgnoreCase("")) {
                        table_paymentid.setVisibility(View.VISIBLE);
                        text_paymentid.setText(jsonObject.optString("paymentid"));
                    }
                    if ((jsonObject.optString("biller_status") != null) && !jsonObject.optString("biller_status").equalsIgnoreCase("")) {
                        table_biller_status.setVisibility(View.VISIBLE);
                        text_biller_status.setTextColor(color);
                        text_biller_status.setText(jsonObject.optString("biller_status"));
                    }
                    // The top-level biller fills the same row as tran's biller and wins when both
                    // are present.
                    if ((jsonObject.optString("biller") != null) && !jsonObject.optString("biller").equalsIgnoreCase("")) {
                        table_billerid.setVisibility(View.VISIBLE);
                        text_billerid.setText(jsonObject.optString("biller"));
                    }
                    if (jsonObject.optString("biller_name") != null) {
                        jsonObject.optString("biller_name").equalsIgnoreCase("");
                    }
                    if ((jsonObject.optString("additional_info") != null) && !jsonObject.optString("additional_info").equalsIgnoreCase("")) {
                        // The additional_info handling matches showBbpsReceipt: a value that is
                        // not an array throws and ends the parse, and only the last pair is shown.
                        JSONArray jsonArray = jsonObject.getJSONArray("additional_info");
                        String paraValue = "";
                        String paraName = "";
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject additionObj = jsonArray.getJSONObject(i);
                                paraName = additionObj.getString("parameter_name");
                                paraValue = additionObj.getString("value");
                            }
                        }
                        text_InfoHeading.setTextColor(color);
                        text_paramName.setText(paraName);
                        text_additionalInfo.setText(paraValue);
                        table_biller_addition_info.setVisibility(View.VISIBLE);
                        table_addition_info.setVisibility(View.VISIBLE);
                    }
                }

            } catch (JSONException jExp) {

            }

            btn_success_Funds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                        listener.accept(result);
                    }
                }
            });
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        getAlertDialog().dismiss();
                        getAlertDialog().cancel();
                        listener.accept(result);
                    }
                }
            });
            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                        View v1 = dialogView.getRootView();
                        View scr=  v1.findViewById(R.id.scroll1_view);
                        scr.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(scr.getDrawingCache());
                        scr.setDrawingCacheEnabled(false);
                        String root = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            root = context.getExternalFilesDir(null) + "/Download";
                            File myDir = new File(root);
                            if (!myDir.exists()) {
                                myDir.mkdirs();
                            }
                        } else {
                            // Both API branches here use the external files directory, so the
                            // device version does not change where the image is saved.
                            root = context.getExternalFilesDir(null) + "/Download";
                            File myDir = new File(root);
                            if (!myDir.exists()) {
                                myDir.mkdirs();
                            }
                        }
                        String fname = "transactionSuccess.jpg";
                        File file = new File(root, fname);

                        try (FileOutputStream out =
                                    new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                            out.flush();
                        } catch (Exception e) {
                            return;
                        }
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("image/*");

                        try {
                            share.putExtra(Intent.EXTRA_SUBJECT, "");
                            share.putExtra(Intent.EXTRA_TEXT, "Payment Receipt");
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(Intent.createChooser(share, "Share Transaction Success"));
                        } catch( android.content.ActivityNotFoundException anfe) {

                        }
                    }
                }
            });
            // The error branch also catches a response that is not JSON. status, statusMessage and
            // resultMsg all stay empty then, so the error text is " : ". A response with rc "E01"
            // and message "Failed" gives "E01 : Failed" with the error icon. The receipt view
            // built above is then thrown away.
            if (status.equalsIgnoreCase("true")){
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                // The error dialog replaces any dialog in the slot, goes through the theme
                // fallback of showResponseWithBankError, and reports "ERROR" to the same listener
                // on OK.
                showResponseWithBankError(listener, uiHelper, theme, context, statusMessage + " : " + resultMsg, "ERROR");
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Searchable account picker; selectedIndex and displayField go to the adapter. It is cancelable, and a
     * null or empty list shows a toast instead of a dialog.
     */
    public static void showCreditAccountList (final ArrayList<ItemRecord> dataList, final Context context, final AccountSelectListener listener, final int selectedIndex, final String displayField) {
        try {
            if (dataList != null && dataList.size() > 0) {
                // alert_credit_account_details must provide the list, close icon, search field,
                // clear icon and search container ids used below; otherwise a null view throws and
                // the catch shows nothing.
                final View dialogView = View.inflate(context, R.layout.alert_credit_account_details, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialogView);
                builder.setCancelable(true);
                RecyclerView rv_list = dialogView.findViewById(R.id.recycler_list_debit_Accno);
                rv_list.setLayoutManager(new LinearLayoutManager(context));
                rv_list.setHasFixedSize(true);
                // displayField chooses what the adapter shows for each row. The adapter also
                // receives the filtered lists that filterItems builds.
                final FilterableAccountAdapter filterableAccountAdapter = new FilterableAccountAdapter(context, dataList, listener, displayField, selectedIndex);
                rv_list.setAdapter(filterableAccountAdapter);
                final ImageView img_close = dialogView.findViewById(R.id.img_close);
                final TextView searchQuery = dialogView.findViewById(R.id.edt_search_contact);
                final ImageView clearSearch = dialogView.findViewById(R.id.img_clear_edt);
                final RelativeLayout search_lay = dialogView.findViewById(R.id.search_lay);
                // The search box appears only when there are more than three items. For example,
                // four accounts show it and three do not.
                if (dataList.size() > 3) {
                    search_lay.setVisibility(View.VISIBLE);
                }
                clearSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting the text to empty fires the watcher below, which hides this icon
                        // and filters again from the full dataList.
                        searchQuery.setText("");
                    }
                });
                searchQuery.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The clear icon follows the trimmed text, so a query of only spaces hides
                        // it. The filter still gets the untrimmed text.
                        if (s.toString().trim().length() > 0) {
                            clearSearch.setVisibility(View.VISIBLE);
                        } else {
                            clearSearch.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void afterTextChanged( Editable s) {
                        // Filtering runs on every text change and always starts from the full
                        // dataList, so deleting characters widens the results again.
                        filterAndShowList(s.toString(), dataList, filterableAccountAdapter);
                    }
                });
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                            getAlertDialog().dismiss();
                            getAlertDialog().cancel();
                        }
                    }
                });
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                Toast.makeText(context, "Please Wait! Data is Loading", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

        }
    }
    /**
     * Cancelable debit account picker on a fixed layout. Here selectedIndex goes to the adapter rather than
     * choosing the layout, unlike showDebitAccountPicker.
     */
    public static void showDebitAccountList (ArrayList<ItemRecord> dataList, final Context context, final AccountSelectListener listener, final int selectedIndex) {
        try {
            if (dataList != null && dataList.size() > 0) {
                // The layout is fixed here. Unlike showDebitAccountPicker, callers cannot choose
                // it.
                View dialogView = View.inflate(context, R.layout.alert_debit_account_details, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialogView);
                builder.setCancelable(true);
                RecyclerView rv_list = dialogView.findViewById(R.id.recycler_list_debit_Accno);
                rv_list.setLayoutManager(new LinearLayoutManager(context));
                rv_list.setHasFixedSize(true);
                // The display field is fixed to "accountname", and no search box is wired here, so
                // the list is never filtered.
                FilterableAccountAdapter debitAccountAdapter = new FilterableAccountAdapter(context, dataList, listener, "accountname", selectedIndex);
                rv_list.setAdapter(debitAccountAdapter);
                ImageView img_close = dialogView.findViewById(R.id.img_close);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAlertDialog() != null && getAlertDialog().isShowing()) {
                            getAlertDialog().dismiss();
                            getAlertDialog().cancel();
                        }
                    }
                });
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                Toast.makeText(context, "Please Wait! Data is Loading", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

        }
    }

    // Names the screens use for the dialogs above.
    public static void showProgress(Context context) { showProgressDialog(context); }
    /**
     * These four aliases only close the spinner. A content dialog stays open.
     */
    public static void hideProgress() { dismissProgressDialog(); }
    public static void hideProgressDialog() { dismissProgressDialog(); }
    public static void dismissProgress() { dismissProgressDialog(); }
    public static void clearProgress() { dismissProgressDialog(); }
    /**
     * These three aliases close only the content slot. The spinner and any showConfirmDialog
     * dialog stay.
     */
    public static void dismissAlert() { dismissAlertDialog(); }
    public static void dismissDialog() { dismissAlertDialog(); }
    public static void dismissAccountDialog() { dismissAlertDialog(); }

    /** Closes both the spinner and the content dialog, as a screen does when it goes away. */
    public static void dismissAll() {
        dismissProgressDialog();
        dismissAlertDialog();
    }

    /**
     * Closes both the spinner and the content slot, the same as dismissAll.
     */
    public static void cleanup() { dismissAll(); }

    /**
     * These nine aliases all show the same dialog through showResponseWithBankError. The method
     * name does not change the icon or text, which come only from message and result.
     */
    public static void showAlert(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, String message, final String result) { showResponseWithBankError(listener, uiHelper, theme, context, message, result); }
    public static void showMessage(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, String message, final String result) { showResponseWithBankError(listener, uiHelper, theme, context, message, result); }
    public static void showSuccess(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, String message, final String result) { showResponseWithBankError(listener, uiHelper, theme, context, message, result); }
    public static void showLogoutAlert(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, String message, final String result) { showResponseWithBankError(listener, uiHelper, theme, context, message, result); }
    public static void showNetworkAlert(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, String message, final String result) { showResponseWithBankError(listener, uiHelper, theme, context, message, result); }
    public static void showNetworkError(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, String message, final String result) { showResponseWithBankError(listener, uiHelper, theme, context, message, result); }
    public static void showConnectionAlert(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, String message, final String result) { showResponseWithBankError(listener, uiHelper, theme, context, message, result); }
    public static void showConnectivityError(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, String message, final String result) { showResponseWithBankError(listener, uiHelper, theme, context, message, result); }
    public static void showInternetAlert(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, String message, final String result) { showResponseWithBankError(listener, uiHelper, theme, context, message, result); }
    /**
     * This overload of showMessage differs from the one above by its parameter list and leads to
     * the platform dialog outside the slot, not to the themed result dialog.
     */
    public static void showMessage(Context context, String message, DialogInterface.OnClickListener onClickListener) { showConfirmDialog(context, message, onClickListener); }
    public static void showPermissionDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) { showConfirmDialog(context, message, onClickListener); }
    public static void showAlertWithAction(Context context, String message, DialogInterface.OnClickListener onClickListener) { showConfirmDialog(context, message, onClickListener); }
    /**
     * showConfirmation with a message goes to showActivationAlert, and the overload without one
     * goes to showDeleteScheduledConfirm. The argument list alone decides which dialog appears and
     * what is reported.
     */
    public static void showConfirmation(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, String message, final String result) { showActivationAlert(listener, uiHelper, theme, context, message, result); }
    public static void showConfirmation(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, final String result) { showDeleteScheduledConfirm(listener, uiHelper, theme, context, result); }
    /**
     * Forwards to showDeleteConfirm, so OK reports result unchanged and Cancel reports nothing.
     */
    public static void showConfirm(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, final String result) { showDeleteConfirm(listener, uiHelper, theme, context, result); }
    /**
     * Forwards to showFundTransferSuccess, so the screen is filled from requestParams, not from a
     * server response.
     */
    public static void showTransferStatus(final StringCallback listener, UiHelper uiHelper, String theme, final Context context, final RequestParams requestParams, final String result) { showFundTransferSuccess(listener, uiHelper, theme, context, requestParams, result); }
    /**
     * These three aliases take a layout id and forward to showDebitAccountPicker unchanged.
     */
    public static void showAccountDialog(ArrayList<ItemRecord> dataList, Context context, int layoutId, final AccountSelectListener listener, final int selectedIndex) { showDebitAccountPicker(dataList, context, layoutId, listener, selectedIndex); }
    public static void showAccountPicker(ArrayList<ItemRecord> dataList, Context context, int layoutId, final AccountSelectListener listener, final int selectedIndex) { showDebitAccountPicker(dataList, context, layoutId, listener, selectedIndex); }
    public static void showAccountSelectionDialog(ArrayList<ItemRecord> dataList, Context context, int layoutId, final AccountSelectListener listener, final int selectedIndex) { showDebitAccountPicker(dataList, context, layoutId, listener, selectedIndex); }
    /**
     * This alias takes RequestParams items, so it goes to showOperatorChoiceList and not to an
     * ItemRecord picker.
     */
    public static void showAccountList(final ArrayList<RequestParams> dataList, final Context context, int layoutId, final AccountSelectListener listener, final int selectedIndex) { showOperatorChoiceList(dataList, context, layoutId, listener, selectedIndex); }
}
