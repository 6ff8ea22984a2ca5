package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.altetix.cedge.cedge.national_pension_scheme.NPSActivity;
import com.altetix.cedge.cedge.national_pension_scheme.NPSUserDetailActivity;
import com.altetix.cedge.cedge.national_pension_scheme.NPSUserEligibilityCheckActivity;
import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import testsupport.HomeSupport;
import testsupport.StartSupport;

/** The NPS eligibility check from the PayU menu, on Asha's savings (SB) account. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NpsEligibilityTest {

    /** Opens NPS from the PayU menu and the eligibility check from it; picks Asha's first SB account and waits for its details. */
    private static NPSUserEligibilityCheckActivity eligibility() throws Exception {
        HomeSupport.login();
        HomeSupport.Host host = HomeSupport.show(new PayuRechargeFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), host.getString(R.string.national_pension_scheme));
        NPSActivity nps = Robolectric.buildActivity(NPSActivity.class, next(host)).setup().get();
        nps.findViewById(R.id.eligibility_button).performClick();
        NPSUserEligibilityCheckActivity check = Robolectric.buildActivity(NPSUserEligibilityCheckActivity.class, next(nps)).setup().get();
        assertEquals(2, ((AutoCompleteTextView) check.findViewById(R.id.accountNumberInput)).getAdapter().getCount());
        fill(check);
        return check;
    }

    /** Picks Asha's first SB account, waits for its details and enters her e-mail and the amount. */
    static void fill(NPSUserEligibilityCheckActivity check) {
        AutoCompleteTextView account = check.findViewById(R.id.accountNumberInput);
        account.setText(HomeSupport.ACCOUNT);
        ListView rows = new ListView(check);
        rows.setAdapter(account.getAdapter());
        account.getOnItemClickListener().onItemClick(rows, null, 0, 0);
        StartSupport.waitFor(() -> ((EditText) check.findViewById(R.id.ifscInput)).getText().length() > 0);
        ((EditText) check.findViewById(R.id.emailInput)).setText("asha@example.com");
        ((EditText) check.findViewById(R.id.amountInput)).setText("500");
    }

    private static Intent next(Activity activity) {
        HomeSupport.idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null);
        return intent;
    }

    @Test
    public void eligibleHolderReachesTheDetailsWithHerData() throws Exception {
        NPSUserEligibilityCheckActivity check = eligibility();
        assertEquals("ABCPK1234F", ((EditText) check.findViewById(R.id.panInput)).getText().toString());
        check.findViewById(R.id.submitButton).performClick();
        StartSupport.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent intent = next(check);
        assertEquals(NPSUserDetailActivity.class.getName(), intent.getComponent().getClassName());
        NPSUserDetailActivity details = Robolectric.buildActivity(NPSUserDetailActivity.class, intent).setup().get();
        HomeSupport.idle();
        assertEquals("Asha Kulkarni", ((EditText) details.findViewById(R.id.accountHolderNameInput)).getText().toString());
    }
}
