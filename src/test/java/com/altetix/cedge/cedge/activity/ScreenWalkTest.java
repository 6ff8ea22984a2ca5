/*
 * Checks by touch that each screen on the way in can be used on a 360 x 740 dp phone. After each
 * screen, usable passes the window's root view to Touch.faults and stores every reported fault,
 * prefixed with the screen's name, in faults. Each test ends by comparing faults with an empty
 * list, so a failure lists every problem found in the run, not only the first. The first test
 * covers pre-login, MPIN login, the home menu, every home tile, a transfer form and its
 * account-list dialog. The second test covers the passbook bar's passbook and change-account
 * items.
 */
package com.altetix.cedge.cedge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;
import testsupport.Touch;
import unnamed.AccountSelectFragment;
import unnamed.PassbookFragment;

/**
 * The way in on a phone of 360 x 740 dp, by touch from the launcher: the pre-login screen, MPIN login, home with its
 * slide-up menu, each home tile's screen, and a transfer form with its account list. Every shown control and text
 * must have a size and lie on the screen, and each touch must reach the control it is aimed at.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class, qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
    /**
     * JUnit builds a new instance for each test, so the list starts empty in each test.
     */
    private final List<String> faults = new ArrayList<>();

    @Test
    public void everyScreenOnTheWayInShowsItsControlsAndTakesTheirTouches() throws Exception {
        StartSupport.resetStub();
        SSS preLogin = StartPath.preLogin(StartPath.ASHA_DEVICE);
        usable(preLogin);
        StartPath.locate(preLogin);
        View login = preLogin.findViewById(R.id.btn_login);
        // Presses whichever of the two login buttons is shown, the old design or the new one.
        Touch.press(login.isShown() ? login : preLogin.findViewById(R.id.btn_login_newdesign));
        LoginActivity2 mpinScreen = (LoginActivity2) StartPath.open(LoginActivity2.class);
        usable(mpinScreen);
        Touch.press(mpinScreen.findViewById(R.id.lineField));
        StartPath.typeMpin(mpinScreen, StartPath.ASHA_MPIN);
        HomeMainActivity home = (HomeMainActivity) StartPath.open(HomeMainActivity.class);
        // The accounts pager gets its adapter only after the accounts reply is handled, so it is
        // polled before checking home.
        StartSupport.waitFor(() -> ((ViewPager) home.findViewById(R.id.pager)).getAdapter() != null);
        usable(home);
        // The slide-up menu is opened and checked, then closed with img_close so the tiles can be
        // touched.
        Touch.tap(home.findViewById(R.id.navigation_menu));
        usable(home);
        Touch.press(home.findViewById(R.id.img_close));
        RecyclerView tiles = home.findViewById(R.id.card_view_recycler_list);
        // Each tile must open an NAS screen; findViewHolderForAdapterPosition gives null for a
        // tile that is not laid out, so every tile must be bound on the 740 dp height.
        for (int tile = 0; tile < tiles.getAdapter().getItemCount(); tile++) {
            Touch.tap(tiles.findViewHolderForAdapterPosition(tile).itemView);
            usable(StartPath.open(NAS.class));
        }
        // Tile 1 opens the transfers screen, and item 1 of its service list opens the transfer
        // form.
        Touch.tap(tiles.findViewHolderForAdapterPosition(1).itemView);
        NAS transfers = (NAS) StartPath.open(NAS.class);
        Touch.tap(((RecyclerView) transfers.findViewById(R.id.servicerecycler_list)).findViewHolderForAdapterPosition(1).itemView);
        usable(transfers);
        // Pressing the debit account row opens a dialog, which is then read as the latest one.
        Touch.press(transfers.findViewById(R.id.rlay_debitacc_new));
        Dialog accounts = ShadowDialog.getLatestDialog();
        usable(accounts.getWindow().getDecorView(), "account list");
        // Picks the first account, then checks the form again with the account filled in.
        Touch.tap(((RecyclerView) accounts.findViewById(R.id.recycler_list_debit_Accno)).findViewHolderForAdapterPosition(0).itemView);
        usable(transfers);
        // Comparing with an empty list makes a failure print every collected fault.
        assertEquals(new ArrayList<String>(), faults);
    }

    @Test
    public void passbookBarTakesTheCustomerBackToHerAccounts() throws Exception {
        StartSupport.resetStub();
        HomeMainActivity home = StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN);
        StartSupport.waitFor(() -> ((ViewPager) home.findViewById(R.id.pager)).getAdapter() != null);
        NAS passbook = StartPath.tile(home, R.string.passbook);
        Touch.tap(((ViewGroup) passbook.findViewById(R.id.llay_menu)).getChildAt(0));
        // The first menu item loads PassbookFragment into frame1 after a reply, so the fragment is
        // polled for.
        StartSupport.waitFor(() -> passbook.getSupportFragmentManager().findFragmentById(R.id.frame1) instanceof PassbookFragment);
        usable(passbook);
        Touch.tap(passbook.findViewById(R.id.navigation_passbook));
        assertTrue(passbook.findViewById(R.id.recycler_listtransaction).isShown());
        usable(passbook);
        Touch.tap(passbook.findViewById(R.id.navigation_changeaccount));
        // The change-account item must swap frame1 to AccountSelectFragment.
        assertTrue(passbook.getSupportFragmentManager().findFragmentById(R.id.frame1) instanceof AccountSelectFragment);
        assertEquals(new ArrayList<String>(), faults);
    }

    private void usable(Activity screen) throws Exception {
        // An activity is checked by its window's root view under the activity's class name.
        usable(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
    }

    private void usable(View root, String name) throws Exception {
        // Each fault is prefixed with the screen's name so the final list shows where it was
        // found.
        for (String fault : Touch.faults(root, name)) {
            faults.add(name + ": " + fault);
        }
    }
}
