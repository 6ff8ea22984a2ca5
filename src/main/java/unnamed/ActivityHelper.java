package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Alerts of the digital-account screens, shown over the activity it was made for.
 */
public class ActivityHelper {

    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /** A titled alert with an icon; OK closes it. */
    public void showAlert(int titleRes, String message, int iconRes) {
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(message)
                .setIcon(iconRes)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
