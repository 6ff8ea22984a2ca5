package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

/**
 * The result dialogs of the NPS, UPI and Aadhaar-seeding screens: an icon, the message, the
 * screen's reference code for the case (e.g. "#000A0:M.GUD:NPSUECA") under it, and one button
 * with the given text. Pressing it closes the dialog and hands the button text to onClose.
 */
public class AlertDialogHelper {

    public static void showAlert(Context context, String message, String buttonText, int iconRes, String code, StringCallback onClose) {
        new AlertDialog.Builder(context)
                .setIcon(iconRes)
                .setMessage(TextUtils.isEmpty(code) ? message : message + "\n\n" + code)
                .setCancelable(false)
                .setPositiveButton(buttonText, (dialog, which) -> {
                    dialog.dismiss();
                    if (onClose != null) {
                        onClose.accept(buttonText);
                    }
                })
                .show();
    }

    public static void showAlert(Context context, String message, String buttonText, int iconRes, String code) {
        showAlert(context, message, buttonText, iconRes, code, null);
    }

    // The names the screens use for the same dialog.
    public static void show(Context context, String message, String buttonText, int iconRes, String code) { showAlert(context, message, buttonText, iconRes, code, null); }
    public static void showDialog(Context context, String message, String buttonText, int iconRes, String code, StringCallback onClose) { showAlert(context, message, buttonText, iconRes, code, onClose); }
}
