/*
 * Drives InputValidator.validateAmountNonZero against an EditText inside a Robolectric activity
 * and reads back the snackbar it shows. A blank field, then an amount with a leading zero, then a
 * plain amount are tried in one sequence; only the last passes, and each failure must show its own
 * string resource.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The amount rule of the EMI calculator: an amount is given and does not start with zero. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputValidatorTest {

    @Test
    public void amountMustBeGivenAndNotStartWithZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before any snackbar is made, since the Material snackbar inflates its
        // layout with the activity's theme.
        activity.setTheme(R.style.AppTheme);
        // The coordinator serves both as the snackbar's parent and as the content view, so the
        // snackbar lands in the tree that snackbarText searches.
        CoordinatorLayout root = new CoordinatorLayout(activity);
        EditText amount = new EditText(activity);
        root.addView(amount);
        activity.setContentView(root);

        // A single space must count as no amount.
        amount.setText(" ");
        assertFalse(InputValidator.validateAmountNonZero(amount, activity, root));
        assertEquals(activity.getString(R.string.errmsg_amount), snackbarText(root));
        amount.setText("0500");
        assertFalse(InputValidator.validateAmountNonZero(amount, activity, root));
        assertEquals(activity.getString(R.string.err_msgamtzero), snackbarText(root));
        amount.setText("500");
        assertTrue(InputValidator.validateAmountNonZero(amount, activity, root));
    }

    private static String snackbarText(CoordinatorLayout root) {
        // Idling the main looper runs the posted work that shows the snackbar; without it the text
        // view may not exist yet and the helper returns null.
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView text = root.getRootView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
