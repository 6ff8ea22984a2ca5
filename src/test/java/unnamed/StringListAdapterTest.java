/*
 * Checks that StringListAdapter keeps only the text before the first underscore, and leaves a
 * string without one unchanged, in both its closed view and its drop-down view.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringListAdapterTest {

    @Test
    public void showsThePartBeforeTheFirstUnderscoreInItsOwnLayout() {
        Context context = RuntimeEnvironment.getApplication();
        // The second argument is the text view's id. Each returned view must contain that id for
        // findViewById to succeed.
        StringListAdapter adapter = new StringListAdapter(context, R.id.txt,
                new ArrayList<>(Arrays.asList("North_12", "Pune")));
        FrameLayout parent = new FrameLayout(context);

        TextView first = adapter.getView(0, null, parent).findViewById(R.id.txt);
        TextView second = adapter.getDropDownView(1, null, parent).findViewById(R.id.txt);

        assertEquals("North", first.getText().toString());
        assertEquals("Pune", second.getText().toString());
    }
}
