package com.altetix.cedge.cedge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;
import unnamed.AppPreferences;

/** The start jobs against the stub: start, pre-login screen, MPIN login, session timeout, home. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class)
public class StartTest {
    @Before
    public void seed() throws Exception {
        StartSupport.resetStub();
    }

    /** The app starts as Android starts it, passes the start checks and stores the stub's bank configuration. */
    @Test
    public void splashFetchesBankConfigAndOpensPreLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SSS sss = StartPath.preLogin(StartPath.ASHA_DEVICE);
        assertNotNull(sss);
        assertNotNull(AppPreferences.getBankrespone(app));
        assertEquals(5L, AppPreferences.getSessiontime(app));
    }

    /** Login on the pre-login screen finds the device's customer (getUserDetails) and opens the MPIN screen. */
    @Test
    public void preLoginLoginOpensMpinScreenOfRegisteredDevice() throws Exception {
        LoginActivity2 mpin = StartPath.mpinScreen(StartPath.ASHA_DEVICE);
        assertEquals("fromsplash", mpin.getIntent().getStringExtra("status"));
        // The reply of getUserDetails (the device's customer) is kept for the login screen, which greets her by name.
        assertTrue(AppPreferences.getUserConfiguration(mpin).contains("\"bankCustomerNumber\":\"100245\""));
        assertEquals("Asha Kulkarni", ((TextView) mpin.findViewById(R.id.username_display)).getText().toString());
    }

    /** The pre-login screen shows the bank's headline; its products list shows the Android products of the bank's configuration, a tap opens the product's page. */
    @Test
    public void preLoginShowsTheBanksHeadlinesAndProducts() {
        SSS sss = StartPath.preLogin(StartPath.ASHA_DEVICE);
        assertTrue(StartSupport.texts(sss).contains("Bank safely: never share your MPIN, TPIN or OTP"));
        android.view.View products = sss.findViewById(R.id.playstorelink);
        (products.isShown() ? products : sss.findViewById(R.id.playstorelink_newdesign)).performClick();
        BankProducts screen = (BankProducts) StartPath.open(BankProducts.class);
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.servicerecycler_list);
        assertEquals(3, list.getAdapter().getItemCount());
        testsupport.HomeSupport.pick(list, "Fixed Deposit");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://bank.example/products/fixed-deposit", page.getDataString());
    }

    /** Contact Us in the MPIN screen's bottom bar shows the bank's support mail and number from its configuration. */
    @Test
    public void contactUsShowsTheBanksMailAndNumber() throws Exception {
        LoginActivity2 screen = StartPath.mpinScreen(StartPath.ASHA_DEVICE);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) screen.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_contactus);
        String shown = StartSupport.texts(StartPath.open(ContactUs.class));
        assertTrue(shown, shown.contains("Contact Us") && shown.contains("support@bank.example") && shown.contains("1800 233 4567"));
    }

    /** A wrong MPIN shows the server's message; the right one opens the home screen. */
    @Test
    public void wrongMpinShowsMessageRightMpinOpensHome() throws Exception {
        LoginActivity2 screen = StartPath.mpinScreen(StartPath.ASHA_DEVICE);
        StartPath.typeMpin(screen, "000000");
        StartSupport.waitFor(() -> !StartSupport.dialogText().isEmpty());
        String shown = StartSupport.dialogText();
        assertTrue(shown, shown.contains("Invalid MPIN, 2 attempt(s) left"));
        ShadowDialog.getLatestDialog().dismiss();
        StartPath.typeMpin(screen, StartPath.ASHA_MPIN);
        assertNotNull(StartPath.open(HomeMainActivity.class));
    }

    /** The MPIN screen's language dialog, continued with no language picked, leaves the customer on the MPIN screen. */
    @Test
    public void languageContinueWithoutPickKeepsMpinScreen() throws Exception {
        LoginActivity2 screen = StartPath.mpinScreen(StartPath.ASHA_DEVICE);
        screen.findViewById(R.id.text_langauges).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
        assertFalse(screen.isFinishing());
    }

    /** The home screen shows the customer's accounts (getAllAccountDetails_MOB) and the tiles of her service codes. */
    @Test
    public void homeShowsAccountsAndServiceTiles() throws Exception {
        HomeMainActivity home = StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN);
        ViewPager accounts = home.findViewById(R.id.pager);
        StartSupport.waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() > 0);
        String texts = StartSupport.texts(home);
        assertTrue(texts, texts.contains("101000245001"));
        assertTrue(texts, texts.contains(home.getString(R.string.myaccount)));
    }

    /** Back after longer away than the bank's session time, the customer is logged out to the MPIN screen. */
    @Test
    public void resumeAfterSessionTimeLogsOut() throws Exception {
        HomeMainActivity home = StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN);
        StartPath.controller.pause();
        String sixMinutesAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 6 * 60 * 1000));
        AppPreferences.setPausetime(home, sixMinutesAgo);
        StartPath.controller.resume();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("autologout1", next.getStringExtra("session"));
    }
}
