package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * The message toasts of the digital-account screens, called as Toasty's error toast is:
 * (context, message or string resource, duration, withIcon). The toast shows the message for the
 * given duration; withIcon asked Toasty for its error icon, which a plain Toast does not draw.
 */
public class ToastHelper {

    public static Toast makeText(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast makeText(Context context, int messageRes, int duration, boolean withIcon) {
        return makeText(context, context.getString(messageRes), duration, withIcon);
    }

    // The names the screens use for the same toast.
    public static Toast create(Context context, CharSequence message, int duration, boolean withIcon) { return makeText(context, message, duration, withIcon); }
    public static Toast makeToast(Context context, CharSequence message, int duration, boolean withIcon) { return makeText(context, message, duration, withIcon); }
    public static Toast showMessage(Context context, CharSequence message, int duration, boolean withIcon) { return makeText(context, message, duration, withIcon); }
    public static Toast showToast(Context context, CharSequence message, int duration, boolean withIcon) { return makeText(context, message, duration, withIcon); }
    public static Toast makeTextFromRes(Context context, int messageRes, int duration, boolean withIcon) { return makeText(context, messageRes, duration, withIcon); }
    public static Toast makeTextFromResource(Context context, int messageRes, int duration, boolean withIcon) { return makeText(context, messageRes, duration, withIcon); }
    public static Toast showMessageRes(Context context, int messageRes, int duration, boolean withIcon) { return makeText(context, messageRes, duration, withIcon); }
}
