/*
 * Drives the mobile and DTH recharge screens end to end under Robolectric with a paused main
 * looper, so each step that waits on a reply or a posted task is followed by a
 * StartSupport.waitFor poll before anything is read. The helpers build on one another:
 * openRecharge logs in and reaches the mobile recharge fragment, rechargeAirtel adds a number and
 * an operator, and pickOperator retries the operator dialog until its list holds the wanted name.
 * The nested Contacts provider serves two fixed rows to the contacts picker. The payment tests
 * check the account balance after each debit or refusal.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.TextView;

import com.altetix.cedge.cedge.activity.NAS;
import com.altetix.cedge.cedge.frag_billdesk_mobile_payment.Activity_Contact_display;
import com.altetix.cedge.cedge.frag_billdesk_mobile_payment.BillDesk_Activity_ViewPlan;
import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/** BillDesk mobile and DTH recharges from the recharge and bill payment menu, the plans and the contacts picker. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class BillDeskRechargeTest {

    /** Opens the mobile recharge from the menu (the app may read the contacts). */
    private static Host openRecharge() throws Exception {
        HomeSupport.login();
        // Granted before the fragment is shown, so the screen opens with the contacts permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Host host = HomeSupport.show(new CommonServicesFragment());
        // The service row is chosen by its localized label rather than by position, so reordering
        // the menu does not break the test.
        HomeSupport.pick(host.view(R.id.servicerecycler_list), host.getString(R.string.mobilerecharge));
        // Picking the row must replace the host's current fragment at once, before any waiting.
        assertTrue(host.current() instanceof MobileRechargeFragment);
        // The circle label fills only after a reply is handled on the paused looper, so callers
        // get a screen whose lookups have finished.
        StartSupport.waitFor(() -> ((TextView) host.view(R.id.text_display_circle)).getText().length() > 0);
        return host;
    }

    /** Opens the mobile recharge, enters Asha's number and picks Airtel Prepaid. */
    private static Host rechargeAirtel() throws Exception {
        // Reuses the whole open path, so login and the permission grant happen once per test.
        Host host = openRecharge();
        ((EditText) host.view(R.id.edit_mobileno)).setText("9876543210");
        pickOperator(host, "Airtel Prepaid");
        return host;
    }

    /** Picks the operator once the screen has its list. */
    private static void pickOperator(Host host, String operator) {
        // The operator list loads asynchronously, so the click sits inside the poll: each pass
        // reopens the dialog, and the condition holds only once the latest dialog shows the
        // operator's text.
        StartSupport.waitFor(() -> {
            host.click(R.id.rlay_spin_operator_type);
            return ShadowDialog.getLatestDialog() != null && HomeSupport.texts(ShadowDialog.getLatestDialog()).contains(operator);
        });
        // Picks from the latest dialog, which the poll above has just shown to contain the
        // operator.
        HomeSupport.pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_states), operator);
    }

    @Test
    public void rechargesTheMobileFromTheAccount() throws Exception {
        Host host = rechargeAirtel();
        ((EditText) host.view(R.id.edit_amount)).setText("199");
        // Chooses the debit account through the selector at rlay_debitacc_new, which the DTH flow
        // also uses.
        HomeSupport.payFrom(host, R.id.rlay_debitacc_new);
        host.click(R.id.btn_add_submit);
        // The confirm button shows only after submit is accepted, and the TPIN step needs it.
        StartSupport.waitFor(() -> host.view(R.id.btn_confirm).isShown());
        HomeSupport.confirmWithTpin(host);
        StartSupport.waitFor(() -> host.current() instanceof BillPaymentSuccessFragment);
        // The refused DTH test finds 85250.75 untouched, so a 199 recharge leaves 85250.75 - 199 =
        // 85051.75.
        assertEquals("85051.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }

    @Test
    public void aPlanPickedFromTheCirclesPlansFillsTheAmount() throws Exception {
        Host host = rechargeAirtel();
        // The circle dialog uses the same recycler_list_states id as the operator dialog, so the
        // latest dialog now holds the circle list.
        host.click(R.id.rlay_spin_circle_type);
        HomeSupport.pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_states), "Maharashtra");
        host.click(R.id.btn_view_plan);
        // Opens the plans activity and takes the plan priced Rs. 479 under the Unlimited heading;
        // the choice must come back to the recharge form.
        HomeSupport.pickPlan(host, BillDesk_Activity_ViewPlan.class, "Unlimited", "Rs. 479");
        // The amount is filled as the bare number 479, without the Rs. prefix the plan list shows.
        assertEquals("479", ((EditText) host.view(R.id.edit_amount)).getText().toString());
        assertEquals("56 days", ((TextView) host.view(R.id.text_validity_display)).getText().toString());
    }

    /** The device's contacts: Asha, and a number whose series the operator lookup does not know. */
    public static class Contacts extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has only the display name and number columns, so the picker must find
            // both by these names.
            MatrixCursor rows = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            // The number is stored in +91 form with a space and a hyphen; the first picker test
            // expects the form to show only the ten digits 9876543210.
            rows.addRow(new Object[]{"Asha Kulkarni", "+91 98765-43210"});
            rows.addRow(new Object[]{"Neha Patil", "+91 90000-12345"});
            return rows;
        }
    }

    @Test
    public void aPickedContactFillsTheNumberAndItsOperator() throws Exception {
        Host host = openRecharge();
        // Registered after the recharge screen is open and before the contact icon is tapped, so
        // the picker's query reaches this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        host.click(R.id.img_contact);
        // The icon starts an activity for result; Robolectric records the intent without launching
        // it, so the test builds the picker from that intent.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity_Contact_display contacts = Robolectric.buildActivity(Activity_Contact_display.class, started).setup().get();
        HomeSupport.pick(contacts.findViewById(R.id.recylcer_contactlist), "Asha Kulkarni");
        // Hands the picker's result code and intent back to the host as if the picker had
        // finished, which runs the fragment's result handling.
        shadowOf(host).receiveResult(started, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        // Runs the tasks the result posted on the paused looper before the number is read.
        HomeSupport.idle();
        assertEquals("9876543210", ((EditText) host.view(R.id.edit_mobileno)).getText().toString());
        // The operator is looked up from the number after it is filled in, so it is polled rather
        // than read at once.
        StartSupport.waitFor(() -> ((TextView) host.view(R.id.text_display_operator)).getText().toString().equals("Airtel Prepaid"));
        assertEquals("Maharashtra", ((TextView) host.view(R.id.text_display_circle)).getText().toString());
    }

    @Test
    public void aPickedContactOfAnUnknownOperatorLeavesTheOperatorToPick() throws Exception {
        // Starts from a reset stub and enters through StartPath's home tile instead of
        // openRecharge, so the screen here is hosted by a NAS activity.
        StartSupport.resetStub();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        NAS screen = StartPath.tile(StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN), R.string.rechargebillpay);
        HomeSupport.pick(HomeSupport.view(screen, R.id.servicerecycler_list), screen.getString(R.string.mobilerecharge));
        // The same wait as in openRecharge: the circle must be shown before the contact icon is
        // used.
        StartSupport.waitFor(() -> ((TextView) HomeSupport.view(screen, R.id.text_display_circle)).getText().length() > 0);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        HomeSupport.click(screen, R.id.img_contact);
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity_Contact_display contacts = Robolectric.buildActivity(Activity_Contact_display.class, started).setup().get();
        HomeSupport.pick(contacts.findViewById(R.id.recylcer_contactlist), "Neha Patil");
        // Returns the picker's result to the NAS screen, as in the test above.
        shadowOf(screen).receiveResult(started, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        TextView operator = (TextView) HomeSupport.view(screen, R.id.text_display_operator);
        // Waits until the operator view has any text, then checks that the text is the prompt and
        // not an operator name.
        StartSupport.waitFor(() -> operator.getText().length() > 0);
        // the lookup names no operator: none of the listed ones (the last, Jio Prepaid) is taken for it
        assertEquals("Select Operator", operator.getText().toString());
        // With no operator chosen, the top-up layout stays hidden.
        assertFalse(HomeSupport.view(screen, R.id.recharge_topup_lay).isShown());
    }

    /** Opens the DTH recharge from the menu and fills Asha's account, Tata Play, a subscriber and the amount. */
    private static Host rechargeTataPlay(String amount) throws Exception {
        // This path grants no contacts permission; the DTH flow never opens the picker.
        HomeSupport.login();
        Host host = HomeSupport.show(new CommonServicesFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), host.getString(R.string.dthrecharge));
        assertTrue(host.current() instanceof DthRechargeFragment);
        // Here the account is chosen before the operator, the reverse of the mobile flow.
        HomeSupport.payFrom(host, R.id.rlay_debitacc_new);
        pickOperator(host, "Tata Play");
        ((EditText) host.view(R.id.edit_biller_params)).setText("1234567890");
        ((EditText) host.view(R.id.edit_amount)).setText(amount);
        return host;
    }

    @Test
    public void rechargesTheSubscriberFromTheAccount() throws Exception {
        // From 85250.75, a 300 recharge leaves 85250.75 - 300 = 84950.75.
        Host host = rechargeTataPlay("300");
        host.click(R.id.btn_add_submit);
        StartSupport.waitFor(() -> host.view(R.id.btn_confirm).isShown());
        HomeSupport.confirmWithTpin(host);
        StartSupport.waitFor(() -> host.current() instanceof BillPaymentSuccessFragment);
        assertEquals("84950.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }

    @Test
    public void aDthAmountBelowTheOperatorsMinimumIsRefused() throws Exception {
        Host host = rechargeTataPlay("50");
        host.click(R.id.btn_add_submit);
        // The operator's minimum is 100, so 50 is refused with this dialog and nothing is debited:
        // the balance stays at 85250.75.
        HomeSupport.dialogWith("Minimum Payment Amount is \u20B9 100");
        assertEquals("85250.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }
}
