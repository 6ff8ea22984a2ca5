/*
 * Signs a customer in, opens NAP in its language mode, picks the second language row and
 * continues. It then checks that the home activity was started, that the locale preference holds
 * "hi", and that a freshly built NAP reports that language.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.activity.NAP;
import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartSupport;

/** Change language: the home menu's NAP "language" hosts ChangeLanguageFragment; the app's screens then open in it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class ChangeLanguageFragmentTest {

    private static Activity open() {
        // The FromWhichPage extra "language" selects the screen NAP hosts.
        return Robolectric.buildActivity(NAP.class, new Intent().putExtra("FromWhichPage", "language")).setup().get();
    }

    @Test
    public void switchesTheAppToHindi() {
        Context app = ProfileSupport.signedIn("100245", "9876543210", "5f2c8a91d03b47e6");
        Activity activity = open();
        StartSupport.waitFor(() -> activity.findViewById(R.id.recycle_langague) != null);
        RecyclerView list = activity.findViewById(R.id.recycle_langague);
        // Lays the recycler out by hand so its rows exist as children; without this, getChildAt(1)
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Row index 1 is the choice that saves the "hi" locale.
        list.getChildAt(1).performClick();
        ProfileSupport.click(activity, R.id.btn_continue);

        assertEquals(HomeMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("hi", app.getSharedPreferences("Locale Preference", Context.MODE_PRIVATE).getString("Saved Locale", ""));
        // A second NAP, built after the choice, must read the saved language.
        assertEquals("hi", LocaleHelper.getLanguage(open()));
    }
}
