package com.altetix.cedge.cedge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import testsupport.HomeSupport;
import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/** Screens opened from the home screen after the MPIN login: J60 account summary tabs, J52 Sarvatra mobile recharge. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class)
public class HomeTilesTest {
    private HomeMainActivity home;

    @Before
    public void logIn() throws Exception {
        StartSupport.resetStub();
        home = StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN);
    }

    /** Taps the tab showing the label (the touch goes to the clickable layout around it) and returns the accounts it lists. */
    private static String tab(Activity screen, String label) {
        View view = find(screen.getWindow().getDecorView(), label);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        StartSupport.waitFor(() -> true);
        // laid out as on a phone, so that its rows exist
        View list = screen.findViewById(R.id.recycle_account_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        StringBuilder shown = new StringBuilder();
        StartSupport.texts(list, shown);
        return shown.toString();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** J60: the account card opens the summary; its Deposit, Loan and Closed tabs list those accounts. */
    @Test
    public void summaryTabsListDepositLoanAndClosedAccounts() {
        ViewPager cards = home.findViewById(R.id.pager);
        StartSupport.waitFor(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).performClick();
        Activity summary = StartPath.open(NAS.class);
        String deposits = tab(summary, "Deposit Accounts");
        assertTrue(deposits, deposits.contains("201000245002") && !deposits.contains("301000245003"));
        String loans = tab(summary, "Loan Accounts");
        assertTrue(loans, loans.contains("301000245003") && !loans.contains("201000245002"));
        String closed = tab(summary, summary.getString(R.string.closed_inop_accts));
        assertTrue(closed, closed.contains("101000245009") && !closed.contains("301000245003"));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        StartSupport.waitFor(() -> true);
    }

    /** J52: a Sarvatra mobile recharge from the Sarvatra tile, paid from a savings account with the TPIN and OTP; the balance drops. */
    @Test
    public void sarvatraRechargePaidWithTpinAndOtp() throws Exception {
        // the success screen plays the Bharat Connect sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        NAS screen = StartPath.tile(home, R.string.sarvatra_bill_pay);
        HomeSupport.pick(screen.findViewById(R.id.servicerecycler_list), home.getString(R.string.mobilerecharge));
        click(screen, R.id.rlay_debitacc_new);
        HomeSupport.pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), "101000245001", R.id.img_select_beenfi);
        click(screen, R.id.rlay_spin_operator_type);
        HomeSupport.pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_states), "Jio Prepaid");
        ((EditText) screen.findViewById(R.id.edit_mobileno)).setText("9876543210");
        ((EditText) screen.findViewById(R.id.edit_amount)).setText("199");
        click(screen, R.id.btn_add_submit);
        StartSupport.waitFor(() -> screen.findViewById(R.id.rlay_confirm_self_Accounts).isShown());
        click(screen, R.id.btn_confirm);
        ((EditText) screen.findViewById(R.id.edit_profile_password)).setText("135790");
        click(screen, R.id.tpin_btn_submit);
        StartSupport.waitFor(() -> screen.findViewById(R.id.llay_otpregister).isShown());
        ((EditText) screen.findViewById(R.id.edit_otp)).setText(ProfileSupport.lastOtp("9876543210"));
        click(screen, R.id.btn_otp_register);
        StartSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.frame1) instanceof unnamed.BillPaymentSuccessFragment);
        assertEquals("85051.75", HomeSupport.balance("101000245001"));
    }
}
