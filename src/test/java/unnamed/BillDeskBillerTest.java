package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.activity.NAS;
import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AccountsSupport;
import testsupport.HomeSupport;
import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/** Registering, paying and deleting billers from the home tile 'Recharge & Bill Payment' (Manage Biller, Postpaid Bill Registration). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class)
public class BillDeskBillerTest {
    private HomeMainActivity home;
    private NAS screen;

    @Before
    public void openTheMenu() throws Exception {
        StartSupport.resetStub();
        home = StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN);
        screen = StartPath.tile(home, R.string.rechargebillpay);
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private void menu(int label) {
        HomeSupport.pick(view(R.id.servicerecycler_list), screen.getString(label));
    }

    /** Manage Biller: registers the biller of that category and name for the consumer under the short name. */
    private void register(String category, String biller, String consumer, String shortName) {
        menu(R.string.mangaebiller);
        HomeSupport.click(screen, R.id.img_add);
        Spinner categories = (Spinner) view(R.id.spin_catgeory);
        StartSupport.waitFor(() -> categories.getAdapter() != null);
        for (int i = 0; i < categories.getCount(); i++) {
            if (((BillerCategory) categories.getItemAtPosition(i)).getCategoryName().equals(category)) {
                categories.setSelection(i);
            }
        }
        // the first category's billers may still be listed
        StartSupport.waitFor(() -> {
            try {
                HomeSupport.pick(view(R.id.recyclerListServices), biller);
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        ((EditText) view(R.id.edit_biller_params)).setText(consumer);
        ((EditText) view(R.id.edit_name)).setText(shortName);
        HomeSupport.click(screen, R.id.btn_add_submit);
        HomeSupport.dialogWith(screen.getString(R.string.billersuccess));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        HomeSupport.idle();
    }

    @Test
    public void registersABillerAndDeletesIt() throws Exception {
        register("Electricity", "Maharashtra State Electricity", "170012345678", "Home power");
        // back on the menu: Manage Biller lists it now (listBillerAccount_MOB reads the stub's record)
        menu(R.string.mangaebiller);
        HomeSupport.pick(view(R.id.recycler_list_billeraccounts), "Home power");
        StringBuilder details = new StringBuilder();
        StartSupport.texts(view(R.id.layviewbiller), details);
        assertTrue(details.toString().contains("170012345678"));
        HomeSupport.click(screen, R.id.img_back);
        HomeSupport.pick(view(R.id.recycler_list_billeraccounts), "Home power", R.id.img_biller_row_delete);
        HomeSupport.dialogWith(screen.getString(R.string.dialog_delete_billerac));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        HomeSupport.dialogWith("DELETED");
        // the list read back from the stub is empty again
        StartSupport.waitFor(() -> view(R.id.textnobiller).getVisibility() == View.VISIBLE);
    }

    /** Payment History of a customer who has paid no bill shows the screen's own 'no payments' state. */
    @Test
    public void anEmptyPaymentHistoryShowsNoPayments() {
        menu(R.string.textpaymenthistory);
        java.time.LocalDate today = java.time.LocalDate.now();
        HomeSupport.pickDate(screen, R.id.img_startdate, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        HomeSupport.pickDate(screen, R.id.img_todate, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        HomeSupport.click(screen, R.id.btn_add_submit);
        StartSupport.waitFor(() -> view(R.id.no_information1).isShown());
    }

    /** Raise Complaint with neither choice touched: the mobile it asks for is on screen; typed, with the description, the bank gives the complaint's ID. */
    @Test
    public void aComplaintWithNoChoiceTouchedGetsItsId() {
        menu(R.string.raise_complaint);
        ((EditText) view(R.id.edit_complaintdesc)).setText("Bill paid twice");
        HomeSupport.click(screen, R.id.btn_raise_complaints);
        StartSupport.waitFor(() -> StartSupport.texts(screen).contains("Mobile Number should not be Empty!"));
        assertTrue(view(R.id.edit_mobilenobybbps).isShown());
        ((EditText) view(R.id.edit_mobilenobybbps)).setText("9876543210");
        HomeSupport.click(screen, R.id.btn_raise_complaints);
        HomeSupport.dialogWith("Complaint Id : CMP");
    }

    /** Retrieve Complaint by its ID, tapped and reopened with a new description: the bank keeps the description typed. */
    @Test
    public void aReopenedComplaintKeepsItsNewDescription() {
        aComplaintWithNoChoiceTouchedGetsItsId();
        String id = HomeSupport.dialogWith("Complaint Id : CMP").replaceAll("(?s).*(CMP\\d+).*", "$1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        HomeSupport.idle();
        menu(R.string.reterive_complaint);
        retrieve(id);
        HomeSupport.pick(view(R.id.servicerecycler_list), id);
        ((EditText) view(R.id.edit_complaintdesc)).setText("Still shown as unpaid");
        HomeSupport.click(screen, R.id.btn_raise_complaints);
        HomeSupport.dialogWith("Complaint Id : " + id);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        HomeSupport.idle();
        retrieve(id);
        HomeSupport.pick(view(R.id.servicerecycler_list), "Still shown as unpaid");
    }

    /** Retrieve Complaint: looks the complaint up by its ID. */
    private void retrieve(String id) {
        HomeSupport.click(screen, R.id.radio_maturity_acc);
        ((EditText) view(R.id.edit_compid)).setText(id);
        HomeSupport.click(screen, R.id.btn_reterive_complaints);
    }

    /** Postpaid Bill Registration pays a registered biller that validates its bill (the bill due) and one paid by amount (adhoc). */
    @Test
    public void paysTwoRegisteredBillers() throws Exception {
        register("Electricity", "Maharashtra State Electricity", "170012345678", "Home power");
        register("Water", "Pune Municipal Corporation Water", "PMC123456", "Home water");
        pay("Home power", "Maharashtra State Electricity Distribution", null);
        assertEquals("84010.75", HomeSupport.balance(HomeSupport.ACCOUNT));
        pay("Home water", "Pune Municipal Corporation Water", "350");
        assertEquals("83660.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }

    /** Taps the registered biller, types the amount where none is due, pays from Asha's account with the OTP; the receipt's button opens home. */
    private void pay(String shortName, String biller, String amount) throws Exception {
        menu(R.string.postpaidpayregiste);
        HomeSupport.pick(view(R.id.recycler_list_billeraccounts), shortName);
        StartSupport.waitFor(() -> view(R.id.rlay_confirm_billrecharge).isShown());
        if (amount != null) {
            ((EditText) view(R.id.edit_amount)).setText(amount);
        }
        HomeSupport.payFrom(screen, R.id.rlay_debitacc_new);
        String before = AccountsSupport.lastSms("9876543210");
        HomeSupport.click(screen, R.id.btn_confirm);
        StartSupport.waitFor(() -> !AccountsSupport.lastSms("9876543210").equals(before));
        ((EditText) view(R.id.edit_otp)).setText(ProfileSupport.lastOtp("9876543210"));
        HomeSupport.click(screen, R.id.btn_otp_register);
        HomeSupport.dialogWith(biller);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_Funds).performClick();
        home = (HomeMainActivity) StartPath.open(HomeMainActivity.class);
        screen = StartPath.tile(home, R.string.rechargebillpay);
    }
}
