/*
 * Walks the NPS flow from the PayU menu: the eligibility check on the customer's first savings
 * account, then the five-step detail form. The helpers chain in order: eligibility opens the
 * screens and fill selects the account; details submits the check and builds the detail activity;
 * next presses Next and checks the step counter; request reads the form's private request object
 * through Gson, so the tests can inspect what each step stored. Each activity is built from the
 * intent that the previous one started.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.altetix.cedge.cedge.national_pension_scheme.NPSActivity;
import com.altetix.cedge.cedge.national_pension_scheme.NPSUserDetailActivity;
import com.altetix.cedge.cedge.national_pension_scheme.NPSUserEligibilityCheckActivity;
import com.altetix.cscb.cscb.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import testsupport.HomeSupport;
import testsupport.StartSupport;

/** The NPS eligibility check from the PayU menu, on Asha's savings (SB) account, and the detail steps it leads to. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NpsEligibilityTest {

    /** Opens NPS from the PayU menu and the eligibility check from it; picks Asha's first SB account and waits for its details. */
    private static NPSUserEligibilityCheckActivity eligibility() throws Exception {
        HomeSupport.login();
        HomeSupport.Host host = HomeSupport.show(new PayuRechargeFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), host.getString(R.string.national_pension_scheme));
        // The PayU fragment only starts NPSActivity, so the activity is built from the intent it
        // queued.
        NPSActivity nps = Robolectric.buildActivity(NPSActivity.class, next(host)).setup().get();
        nps.findViewById(R.id.eligibility_button).performClick();
        NPSUserEligibilityCheckActivity check = Robolectric.buildActivity(NPSUserEligibilityCheckActivity.class, next(nps)).setup().get();
        // Exactly two accounts must be offered in the account dropdown.
        assertEquals(2, ((AutoCompleteTextView) check.findViewById(R.id.accountNumberInput)).getAdapter().getCount());
        fill(check);
        return check;
    }

    /** Picks Asha's first SB account, waits for its details and enters her e-mail and the amount. */
    static void fill(NPSUserEligibilityCheckActivity check) {
        AutoCompleteTextView account = check.findViewById(R.id.accountNumberInput);
        account.setText(HomeSupport.ACCOUNT);
        // A throwaway ListView carries the dropdown's adapter, so calling the item-click listener
        // directly at position 0 behaves like choosing the first row.
        ListView rows = new ListView(check);
        rows.setAdapter(account.getAdapter());
        account.getOnItemClickListener().onItemClick(rows, null, 0, 0);
        // A filled IFSC shows that the account's details have been fetched into the form.
        StartSupport.waitFor(() -> ((EditText) check.findViewById(R.id.ifscInput)).getText().length() > 0);
        ((EditText) check.findViewById(R.id.emailInput)).setText("asha@example.com");
        ((EditText) check.findViewById(R.id.amountInput)).setText("500");
    }

    private static Intent next(Activity activity) {
        // Idles first so any pending startActivity has run; getNextStartedActivity also removes
        // the intent from the queue.
        HomeSupport.idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null);
        return intent;
    }

    /** Submits the eligibility check and opens the details it leads to. */
    private static NPSUserDetailActivity details() throws Exception {
        NPSUserEligibilityCheckActivity check = eligibility();
        // The PAN must be prefilled from the fetched account details.
        assertEquals("ABCPK1234F", ((EditText) check.findViewById(R.id.panInput)).getText().toString());
        check.findViewById(R.id.submitButton).performClick();
        // Only peeks, leaving the intent queued for next() to take.
        StartSupport.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent intent = next(check);
        assertEquals(NPSUserDetailActivity.class.getName(), intent.getComponent().getClassName());
        NPSUserDetailActivity details = Robolectric.buildActivity(NPSUserDetailActivity.class, intent).setup().get();
        HomeSupport.idle();
        return details;
    }

    /** Types the text into the view of that id under the root. */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Presses Next and checks that the step counter moved on to that step. */
    private static void next(NPSUserDetailActivity details, String step) {
        details.findViewById(R.id.nextButton).performClick();
        HomeSupport.idle();
        // The counter reads step/total, so after step one a Next must show 2/5.
        assertEquals(step, ((TextView) details.findViewById(R.id.stepCounter)).getText().toString());
    }

    /** The registration request the detail steps have filled in so far. */
    private static JsonObject request(NPSUserDetailActivity details) throws Exception {
        // The request sits in a private field, so it is read by reflection and turned into JSON to
        // check its fields by name.
        java.lang.reflect.Field field = NPSUserDetailActivity.class.getDeclaredField("npsRequest");
        field.setAccessible(true);
        return new Gson().toJsonTree(field.get(details)).getAsJsonObject();
    }

    @Test
    public void eligibleHolderReachesTheDetailsWithHerData() throws Exception {
        NPSUserDetailActivity details = details();
        assertEquals("Asha Kulkarni", ((EditText) details.findViewById(R.id.accountHolderNameInput)).getText().toString());
    }

    @Test
    public void detailStepsKeepTheChosenFundAndTheNominees() throws Exception {
        NPSUserDetailActivity details = details();
        // Turning auto choice off makes the scheme step ask for a fund and for explicit shares.
        details.findViewById(R.id.autoChoiceNoButton).performClick();
        View personal = details.findViewById(R.id.personalSection);
        type(personal, R.id.titleDropdown, "Smt");
        type(personal, R.id.genderDropdown, "Female");
        type(personal, R.id.aadhaarInput, "234567890123");
        type(personal, R.id.maritalStatusDropdown, "Unmarried");
        type(personal, R.id.pranDisplayNameDropdown, "Full name");
        type(personal, R.id.fatherNameInput, "Mohan Kulkarni");
        type(personal, R.id.motherNameInput, "Lata Kulkarni");
        type(personal, R.id.occupationDropdown, "Private Sector");
        next(details, "2/5");
        View contact = details.findViewById(R.id.contactSection);
        type(contact, R.id.addressLine1Input, "12 Rua de Ourem");
        type(contact, R.id.addressLine2Input, "Fontainhas");
        type(contact, R.id.pincodeInput, "403001");
        // The city is filled in from the pincode, and Next is pressed only once it appears.
        StartSupport.waitFor(() -> ((TextView) contact.findViewById(R.id.cityInput)).getText().length() > 0);
        next(details, "3/5");
        View scheme = details.findViewById(R.id.schemeSection);
        type(scheme, R.id.schemeDropdown, "LIC Pension Fund");
        ((RadioButton) scheme.findViewById(R.id.radioActive)).setChecked(true);
        type(scheme, R.id.equityInput, "50");
        type(scheme, R.id.debtInput, "30");
        type(scheme, R.id.giltInput, "15");
        // The shares 50, 30, 15 and 5 add up to 100, and the request must carry each of them as a
        // number.
        type(scheme, R.id.cashInput, "5");
        next(details, "4/5");
        JsonObject request = request(details);
        // The fund picked by name must be stored as its scheme code.
        assertEquals("SM002", request.get("schemeCode").getAsString());
        assertEquals(50, request.get("equityShare").getAsInt());
        assertEquals(30, request.get("debtShare").getAsInt());
        assertEquals(15, request.get("giltShare").getAsInt());
        assertEquals(5, request.get("cashShare").getAsInt());
        // Prev returns to the scheme step, so the next Next must show 4/5 again rather than 5/5.
        details.findViewById(R.id.prevButton).performClick();
        ((RadioButton) scheme.findViewById(R.id.radioAuto)).setChecked(true);
        type(scheme, R.id.autoChoiceSchemeDropdown, "Moderate (LC50)");
        next(details, "4/5");
        request = request(details);
        assertEquals("LC50", request.get("autoChoiceValue").getAsString());
        // With the auto option chosen, the request holds the auto-choice code and the equity share
        // falls back to 0.
        assertEquals(0, request.get("equityShare").getAsInt());
        // Choosing two nominees shows the nominee1 and nominee2 blocks that are filled below.
        type(details.findViewById(R.id.nomineeSection), R.id.nomineeCountDropdown, "2");
        View first = details.findViewById(R.id.nominee1);
        type(first, R.id.nomineeNameInput, "Vinay Kulkarni");
        type(first, R.id.dobInput, "02-07-1984");
        type(first, R.id.relationDropdown, "Spouse");
        type(first, R.id.percentageShare, "60");
        View second = details.findViewById(R.id.nominee2);
        type(second, R.id.nomineeNameInput, "Ira Kulkarni");
        type(second, R.id.dobInput, "10-05-2016");
        // Only the second nominee, a minor, is given a guardian.
        type(second, R.id.guardianNameInput, "Vinay Kulkarni");
        type(second, R.id.relationDropdown, "Daughter");
        type(second, R.id.percentageShare, "40");
        next(details, "5/5");
        JsonArray nominees = request(details).getAsJsonArray("nominees");
        assertEquals(2, nominees.size());
        // The 60 and 40 shares add up to 100; each relation typed as text must come back as a
        // code, and a nominee without a guardian must carry an empty guardian name.
        assertEquals("{\"name\":\"Vinay Kulkarni\",\"dateOfBirth\":\"02-07-1984\",\"relation\":\"01\",\"guardianName\":\"\",\"share\":60}", nominees.get(0).toString());
        assertEquals("{\"name\":\"Ira Kulkarni\",\"dateOfBirth\":\"10-05-2016\",\"relation\":\"03\",\"guardianName\":\"Vinay Kulkarni\",\"share\":40}", nominees.get(1).toString());
    }
}
