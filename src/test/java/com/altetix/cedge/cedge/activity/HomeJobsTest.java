/*
 * Exercises the home screen after an MPIN login against a stubbed bank, under Robolectric with a
 * paused looper and native graphics, so bitmaps hold real pixels. logIn resets the stub and opens
 * HomeMainActivity before each test. The tests then move on through the bottom navigation, menu
 * picks and StartPath.open, which returns the activity of the class asked for. Asynchronous
 * results are awaited with StartSupport.waitFor and read as screen text, dialog text, toasts or
 * the stub's balances. Helpers find a view by its exact text, lay out a list so its rows exist,
 * and fill the PIN-change form that two menu entries share.
 */
package com.altetix.cedge.cedge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.altetix.cedge.cedge.fragment.NotificationActivity;
import com.altetix.cedge.cedge.frag_profile.OptionTPINReset;
import com.altetix.cedge.cedge.qrcode.ScannerActivity;
import com.altetix.cscb.cscb.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testsupport.HomeSupport;
import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/** The home screen's bottom bar: notifications (getNotification_MOB), QR scan from a gallery image, the profile menu and the slide-up menu; its account card (summary tabs) and Sarvatra tile (mobile recharge). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {
    /**
     * Set anew by logIn before each test, so no test sees another's screens.
     */
    private HomeMainActivity home;

    @Before
    public void logIn() throws Exception {
        StartSupport.resetStub();
        // The fixed device id and MPIN also matter later: the MPIN change starts from this same
        // MPIN as the old one.
        home = StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN);
    }

    @Test
    public void notificationsShowTheBanksMessages() {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notification);
        Activity notifications = StartPath.open(NotificationActivity.class);
        RecyclerView list = notifications.findViewById(R.id.servicerecycler_list);
        // The list fills in once the notification reply arrives, so the wait is for an adapter
        // with at least one item.
        StartSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        String texts = StartSupport.texts(notifications);
        // Both notices come from the stub's reply; the joined screen text is the failure message.
        assertTrue(texts, texts.contains("Fixed deposit rates revised") && texts.contains("Holiday"));
    }

    @Test
    public void scanDecodesQrCodeFromGalleryImage() throws Exception {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_scanpay);
        Activity scanner = StartPath.open(ScannerActivity.class);
        BitMatrix code = new QRCodeWriter().encode("upi://pay?pa=asha@cscb&pn=Asha", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Draws the 300 by 300 matrix pixel by pixel: set modules become opaque black, the rest
        // opaque white.
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // Written to a temp PNG so the picker result can point to it with a file URI.
        File png = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scanner.findViewById(R.id.img_gallery).performClick();
        // The gallery tap starts a picker for a result; the test takes that intent and answers
        // RESULT_OK with the file as data.
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The decoded text is shown in a dialog, so the whole view tree of the latest dialog is
        // searched for the encoded payload.
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog result = ShadowDialog.getLatestDialog();
        StringBuilder shown = new StringBuilder();
        StartSupport.texts(result.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("upi://pay?pa=asha@cscb&pn=Asha"));
    }

    /** A picked file that is no picture gets the scanner's message, and the screen stays open. */
    @Test
    public void scanOfAFileThatIsNoPictureFindsNothing() throws Exception {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_scanpay);
        Activity scanner = StartPath.open(ScannerActivity.class);
        // The .txt content cannot be decoded as an image.
        File note = File.createTempFile("note", ".txt");
        Files.write(note.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        scanner.findViewById(R.id.img_gallery).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(note)));
        // No wait comes before this check, so the message must already be shown once the result
        // has been handled; isFinishing false shows the scanner stays open.
        assertEquals("Nothing Found", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
    }

    /** The home bottom bar's Myprofile: the profile menu NAP hosts (ProfileFragment). */
    private RecyclerView profileMenu() {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        // The returned list stays in use for several picks in one test, even after other screens
        // have opened.
        return StartPath.open(NAP.class).findViewById(R.id.servicerecycler_list);
    }

    /** The profile menu's EMI calculator works out the instalment; fingerprint and forgot TPIN open their screens. */
    @Test
    public void profileMenuOpensEmiCalculatorFingerprintAndForgotTpin() {
        RecyclerView menu = profileMenu();
        HomeSupport.pick(menu, home.getString(R.string.emi_calculator));
        Activity emi = StartPath.open(EMICalculatorActivity.class);
        ProfileSupport.type(emi, R.id.edit_principal, "100000");
        ProfileSupport.type(emi, R.id.edit_roi, "12");
        ProfileSupport.type(emi, R.id.edit_period, "12");
        ProfileSupport.click(emi, R.id.btn_calculate);
        // Principal 100000 at 12% a year over 12 months gives a monthly rate of 1%, and 100000 ×
        // 0.01 × 1.01^12 / (1.01^12 − 1) ≈ 8884.88, shown rounded as 8,885 after the rupee string.
        assertEquals(emi.getString(R.string.rs) + " 8,885", ((TextView) emi.findViewById(R.id.txt_emi_value)).getText().toString());
        HomeSupport.pick(menu, home.getString(R.string.fingerprint3));
        // The other entries only need to open their screens: open must find each of these
        // activities started.
        StartPath.open(FingerprintSetupActivity.class);
        HomeSupport.pick(menu, home.getString(R.string.forget6tpin));
        StartPath.open(OptionTPINReset.class);
    }

    /** The profile menu changes the TPIN and the MPIN; the next login takes the new MPIN. */
    @Test
    public void profileMenuChangesPinsAndTheNewMpinLogsIn() throws Exception {
        RecyclerView menu = profileMenu();
        HomeSupport.pick(menu, home.getString(R.string.changetpinpass));
        // 135790 is the TPIN the recharge test also pays with; the MPIN change below starts from
        // the login MPIN.
        changePin("135790", "864209");
        assertEquals(home.getString(R.string.success_savetpin), ProfileSupport.dialogText());
        // The TPIN success dialog is closed before the MPIN change begins.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        HomeSupport.pick(menu, home.getString(R.string.changempinepass));
        changePin(StartPath.ASHA_MPIN, "908172");
        assertEquals(home.getString(R.string.success_savempin), ProfileSupport.dialogText());
        // Back on home asks to log out; after OK, LoginActivity2 must accept the new MPIN and open
        // home, which proves the bank took the change.
        home.onBackPressed();
        StartSupport.waitFor(() -> StartSupport.dialogText().contains(home.getString(R.string.dlogout)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        StartPath.typeMpin((LoginActivity2) StartPath.open(LoginActivity2.class), "908172");
        StartPath.open(HomeMainActivity.class);
    }

    private void changePin(String old, String pin) {
        // The form is the activity StartPath's controller holds last; its fields are waited for
        // since they may not exist at once.
        Activity screen = StartPath.controller.get();
        StartSupport.waitFor(() -> screen.findViewById(R.id.edit_oldpin) != null);
        ProfileSupport.type(screen, R.id.edit_oldpin, old);
        ProfileSupport.type(screen, R.id.edit_newpin, pin);
        ProfileSupport.type(screen, R.id.edit_confirmpin, pin);
        ProfileSupport.click(screen, R.id.btn_submit);
        // Returns once a result dialog has text; the callers compare that text.
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
    }

    /** The bank's adverts go on turning when the home screen is shown again after another screen. */
    @Test
    public void advertsTurnAgainAfterHomeIsResumed() {
        ViewPager adverts = home.findViewById(R.id.adviresementpager);
        // Pausing and stopping, then starting and resuming, repeats what happens when another
        // screen covers home and goes away.
        StartPath.controller.pause().stop();
        StartPath.controller.start().resume();
        // The page shown right after resuming is the baseline a turn is measured from.
        int shown = adverts.getCurrentItem();
        // a turn each 6 s: the second comes within 12 s
        StartSupport.waitFor(() -> adverts.getCurrentItem() != shown);
    }

    /** The home slide-up menu's entries open their screens (change language, app info) and switch the home view to a list and back to the grid. */
    @Test
    public void slideUpMenuEntriesOpenTheirScreens() throws Exception {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_menu);
        RecyclerView menu = home.findViewById(R.id.recycler_view);
        HomeSupport.pick(menu, home.getString(R.string.Change_Language));
        // Both entries open host activities told which page to show by the FromWhichPage extra.
        assertEquals("language", StartPath.open(NAP.class).getIntent().getStringExtra("FromWhichPage"));
        HomeSupport.pick(menu, home.getString(R.string.title_appinfo));
        assertEquals("appinfor", StartPath.open(NAS.class).getIntent().getStringExtra("FromWhichPage"));
        HomeSupport.pick(menu, home.getString(R.string.switch_listview));
        assertEquals(android.view.View.GONE, home.findViewById(R.id.llay_slideup).getVisibility());
        // Exact classes are compared rather than instanceof, since GridLayoutManager is a subclass
        // of LinearLayoutManager and would pass a list check too.
        assertEquals(androidx.recyclerview.widget.LinearLayoutManager.class, tiles(home).getLayoutManager().getClass());
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_menu);
        HomeSupport.pick(menu, home.getString(R.string.switch_gridview));
        assertEquals(androidx.recyclerview.widget.GridLayoutManager.class, tiles(home).getLayoutManager().getClass());
    }

    private static RecyclerView tiles(HomeMainActivity home) {
        StartSupport.waitFor(() -> true);
        return home.findViewById(R.id.card_view_recycler_list);
    }

    /** Taps the tab showing the label (the touch goes to the clickable layout around it) and returns the accounts it lists. */
    private static String tab(Activity screen, String label) {
        View view = find(screen.getWindow().getDecorView(), label);
        // The label is a TextView inside a clickable layout, so the loop climbs parents until one
        // takes clicks.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        StartSupport.waitFor(() -> true);
        // laid out as on a phone, so that its rows exist
        View list = screen.findViewById(R.id.recycle_account_list);
        // Exact 1000 by 4000 measure specs followed by a matching layout, so the RecyclerView
        // binds rows before their texts are collected.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        StringBuilder shown = new StringBuilder();
        StartSupport.texts(list, shown);
        return shown.toString();
    }

    private static View find(View view, String text) {
        // Depth-first in child order: the first TextView whose whole text equals the label is
        // returned, and null when none does.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof test in the loop condition stops views that are not groups before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The account card opens the summary; its Deposit, Loan and Closed tabs list those accounts. */
    @Test
    public void summaryTabsListDepositLoanAndClosedAccounts() {
        ViewPager cards = home.findViewById(R.id.pager);
        // The account cards fill in asynchronously; the first card opens the summary.
        StartSupport.waitFor(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).performClick();
        Activity summary = StartPath.open(NAS.class);
        String deposits = tab(summary, "Deposit Accounts");
        // Each tab must list its own account and not one that belongs to another tab.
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

    /** A Sarvatra mobile recharge from the Sarvatra tile, paid from a savings account with the TPIN and OTP; the balance drops. */
    @Test
    public void sarvatraRechargePaidWithTpinAndOtp() throws Exception {
        // the success screen plays the Bharat Connect sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // ShadowMediaPlayer fails to prepare a source it has no media info for; the provider set
        // above gives every source 1000 ms and no preparation delay.
        NAS screen = StartPath.tile(home, R.string.sarvatra_bill_pay);
        HomeSupport.pick(screen.findViewById(R.id.servicerecycler_list), home.getString(R.string.mobilerecharge));
        StartSupport.waitFor(() -> true);
        // the bank's logo and the Bharat Connect logo are small: the screen's content starts near the top
        int height = screen.getWindow().getDecorView().getHeight();
        // A quarter of the window height bounds both the top of the content and the height of the
        // logo.
        assertTrue(screen.findViewById(R.id.frame1).getTop() < height / 4 && screen.findViewById(R.id.bbpsimg_home_icon).getHeight() < height / 4);
        click(screen, R.id.rlay_debitacc_new);
        // The account and the operator are chosen in dialogs, each being the latest dialog after
        // its tap.
        HomeSupport.pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_debit_Accno), "101000245001", R.id.img_select_beenfi);
        click(screen, R.id.rlay_spin_operator_type);
        HomeSupport.pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_list_states), "Jio Prepaid");
        ((EditText) screen.findViewById(R.id.edit_mobileno)).setText("9876543210");
        ((EditText) screen.findViewById(R.id.edit_amount)).setText("199");
        click(screen, R.id.btn_add_submit);
        // Submit leads to a confirm panel; confirm asks for the TPIN, and the TPIN leads to an OTP
        // read from the messages for 9876543210.
        StartSupport.waitFor(() -> screen.findViewById(R.id.rlay_confirm_self_Accounts).isShown());
        click(screen, R.id.btn_confirm);
        ((EditText) screen.findViewById(R.id.edit_profile_password)).setText("135790");
        click(screen, R.id.tpin_btn_submit);
        StartSupport.waitFor(() -> screen.findViewById(R.id.llay_otpregister).isShown());
        ((EditText) screen.findViewById(R.id.edit_otp)).setText(ProfileSupport.lastOtp("9876543210"));
        click(screen, R.id.btn_otp_register);
        // Success is judged by the fragment in frame1 becoming a BillPaymentSuccessFragment.
        StartSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.frame1) instanceof unnamed.BillPaymentSuccessFragment);
        // The stub's balance after the payment, compared as text; if only the 199 was taken, the
        // balance before was 85250.75.
        assertEquals("85051.75", HomeSupport.balance("101000245001"));
    }
}
