/*
 * Schedules a UPI payment for the next day on the UPI screen, then finds it in the transfer hub's
 * scheduled-transactions history and cancels it there. The two halves share only the stub server's
 * state, so the test checks that state last through a direct getScheduleHistory_MOB request.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;
import testsupport.ShadowFusedLocation;

/** A UPI payment scheduled for tomorrow (no money moves) shows in the hub's scheduled transactions, where it is cancelled. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class ScheduleHistoryTest {

    @Test
    public void schedulesAPaymentThenCancelsItFromTheHistory() throws Exception {
        Host upi = UpiTransferTest.upiScreen();
        upi.click(R.id.switchSchedule);
        // Tomorrow is computed from the clock at run time, so the start date is always in the
        // future. getMonthValue is 1-based, so subtracting one gives the zero-based month that
        // Android date pickers use; a March date goes in as 2.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        HomeSupport.pickDate(upi, R.id.img_startdate, tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        // Confirming the time picker without changing it keeps the time the picker offers.
        upi.click(R.id.img_starttime);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeSupport.payBeneficiary(upi, "Ravi Deshmukh", "700");
        HomeSupport.dialogWith("Scheduled Payment of Rs. 700.00");
        // The account balance is checked right after scheduling to show that nothing was debited
        // yet.
        assertEquals("85250.75", HomeSupport.balance(HomeSupport.ACCOUNT));

        // A fresh FundTransferFragment host reaches the history through the hub's service list,
        // not through the UPI screen.
        Host host = HomeSupport.show(new FundTransferFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), HomeSupport.app().getString(R.string.scheduletransactionhisto));
        assertTrue(host.current() instanceof ScheduleHistoryFragment);
        host.click(R.id.btn_go);
        // The delete icon on the row that carries the payee's VPA is what cancels that scheduled
        // payment.
        HomeSupport.pick(host.view(R.id.recycler_listtransaction), "ravi.d@okbank", R.id.img_delete);
        HomeSupport.dialogWith("cancelled successfully");
        RequestParams p = new RequestParams();
        p.setCifNumber(HomeSupport.CIF);
        // The server is asked directly, so the screen's own list cannot make this pass; the
        // request must now carry status CANCELLED.
        assertTrue(HomeSupport.send("getScheduleHistory_MOB", p).contains("\"requestStatus\":\"CANCELLED\""));
    }
}
