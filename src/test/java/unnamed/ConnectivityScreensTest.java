/*
 * Drives the signed-in home screen under Robolectric with a paused looper, opening fund-transfer,
 * account and bill-payment tiles and checking that each screen loads its data once it opens. The
 * @Before step resets the stub and reaches home through the launcher and MPIN login, storing the
 * activity that every helper and test opens tiles from. transfer opens the fund-transfer tile and
 * picks a service by label; beneficiaries then taps an add view and waits for the beneficiary list
 * to hold a seeded entry. The first test schedules a payment, cancels it from the scheduled
 * history and checks four beneficiary lists; the second checks the history pie chart and opens the
 * bill-payment flow twice.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.activity.NAS;
import com.altetix.cscb.cscb.R;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import testsupport.AccountsSupport;
import testsupport.HomeSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/**
 * From the home tiles: the screens that register for the sticky
 * connectivity broadcast before they bind their views get it after registering, as on Android.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class ConnectivityScreensTest {
    /**
     * Home activity reached in logIn; every tile in the tests is opened from it.
     */
    private HomeMainActivity home;

    @Before
    public void logIn() throws Exception {
        // Reset runs before reaching home, so each test starts from the stub's reset state.
        StartSupport.resetStub();
        home = StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN);
    }

    /** Opens the fund-transfer tile's screen of that label. */
    private NAS transfer(int label) {
        NAS nas = StartPath.tile(home, R.string.fund_transfer);
        // a customer picks a transfer once the hub has its limits (getTransactionLimits), which the screens check
        StartSupport.waitFor(() -> AppPreferences.getTransactionLimits(nas) != null);
        // The label id is resolved to its string, so the pick matches the row text the service
        // list shows.
        HomeSupport.pick(HomeSupport.view(nas, R.id.servicerecycler_list), nas.getString(label));
        return nas;
    }

    /** Taps the add-beneficiary view and waits for the list of beneficiaries to show the seeded one. */
    private static void beneficiaries(NAS nas, int add, String seeded) {
        HomeSupport.click(nas, add);
        RecyclerView list = (RecyclerView) HomeSupport.view(nas, R.id.recycle_list_beneficry);
        // The null check comes first because the list binds after the screen's load; reading the
        // count of a null adapter would throw.
        StartSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        String rows = InterBankBeneficiaryTest.rows(list);
        // The joined row text is passed as the message, so a failure shows what the list actually
        // held.
        assertTrue(rows, rows.contains(seeded));
    }

    @Test
    public void scheduledPaymentsAndBeneficiaryListsLoadAsTheScreensOpen() throws Exception {
        NAS upi = transfer(R.string.fund_transfer_upi);
        // Turning on scheduling makes the payment a scheduled one, which is what the dialog
        // checked below expects.
        HomeSupport.click(upi, R.id.switchSchedule);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Tomorrow keeps the schedule in the future; the month is passed zero-based, as the date
        // picker takes it, so a March date goes in with month 2.
        HomeSupport.pickDate(upi, R.id.img_startdate, tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        // Opens the time picker; its preset time is then accepted with the positive button.
        HomeSupport.click(upi, R.id.img_starttime);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeSupport.payBeneficiary(upi, "Ravi Deshmukh", "700");
        HomeSupport.dialogWith("Scheduled Payment of Rs. 700.00");
        // The payee just paid must now appear, by its UPI address, in the same screen's
        // beneficiary list.
        beneficiaries(upi, R.id.text_addimps_benefi, "ravi.d@okbank");
        upi.finish();

        NAS scheduled = transfer(R.string.scheduletransactionhisto);
        HomeSupport.click(scheduled, R.id.btn_go);
        // Taps the delete icon on the row of the payee scheduled above, so this cancellation
        // depends on that payment having been made.
        HomeSupport.pick(HomeSupport.view(scheduled, R.id.recycler_listtransaction), "ravi.d@okbank", R.id.img_delete);
        HomeSupport.dialogWith("cancelled successfully");
        scheduled.finish();

        beneficiaries(transfer(R.string.fund_transfer_within_bank), R.id.rlay_addbeneficiary, "Ravi Deshmukh");
        NAS otherBank = transfer(R.string.other_bank_transfer);
        // The other-bank screen needs its NEFT menu item chosen before its add-beneficiary view is
        // used.
        HomeSupport.openMenu(otherBank, otherBank.getString(R.string.other_bank_neft_transfer));
        beneficiaries(otherBank, R.id.rlay_addbeneficiary, "Kiran Patil");
        // The person-to-bank list is matched on a mobile number, since its seeded entry is listed
        // that way.
        beneficiaries(transfer(R.string.persontobankname), R.id.rlay_addbeneficiary, "9765432109");
    }

    @Test
    public void historyChartShowsAndPayuBillPaymentOpensTwice() {
        NAS accounts = StartPath.tile(home, R.string.myaccount);
        AccountsSupport.tap(accounts, "Transaction history");
        // The month argument is zero-based, as in the scheduling step above, and both range ends
        // share it.
        HomeSupport.pickDate(accounts, R.id.edit_from_date, 2026, 10, 10);
        HomeSupport.pickDate(accounts, R.id.edit_todate, 2026, 10, 30);
        HomeSupport.click(accounts, R.id.btn_go);
        RecyclerView rows = (RecyclerView) HomeSupport.view(accounts, R.id.recycler_listtransaction);
        // Exactly two rows are awaited, and the pie chart checked next must hold the same number
        // of entries.
        StartSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        AccountsSupport.tap(accounts, "Pie chart");
        assertEquals(2, ((PieChart) HomeSupport.view(accounts, R.id.piechart)).getData().getDataSet().getEntries().size());
        accounts.finish();

        // Each pass finishes its screen, so the second pass checks that the flow opens again on a
        // fresh screen.
        for (int open = 0; open < 2; open++) {
            NAS payu = StartPath.tile(home, R.string.billpayrechargeutitlity);
            HomeSupport.pick(HomeSupport.view(payu, R.id.servicerecycler_list), payu.getString(R.string.postpaidpayquik));
            HomeSupport.pick(HomeSupport.view(payu, R.id.servicerecycler_list), "Electricity");
            // Choosing electricity must put BillPaymentFragment3 into the frame1 container.
            assertTrue(payu.getSupportFragmentManager().findFragmentById(R.id.frame1) instanceof BillPaymentFragment3);
            payu.finish();
        }
    }
}
