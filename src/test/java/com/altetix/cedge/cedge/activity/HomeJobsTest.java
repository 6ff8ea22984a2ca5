package com.altetix.cedge.cedge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.io.File;
import java.io.FileOutputStream;

import testsupport.HomeSupport;
import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/** The home screen's bottom bar: J05 notifications (getNotification_MOB), J06 QR scan from a gallery image, the profile menu (J07, J12, J16, J17) and the slide-up menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {
    private HomeMainActivity home;

    @Before
    public void logIn() throws Exception {
        StartSupport.resetStub();
        home = StartPath.home(StartPath.ASHA_DEVICE, StartPath.ASHA_MPIN);
    }

    @Test
    public void notificationsShowTheBanksMessages() {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notification);
        Activity notifications = StartPath.open(NotificationActivity.class);
        RecyclerView list = notifications.findViewById(R.id.servicerecycler_list);
        StartSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        String texts = StartSupport.texts(notifications);
        assertTrue(texts, texts.contains("Fixed deposit rates revised"));
    }

    @Test
    public void scanDecodesQrCodeFromGalleryImage() throws Exception {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_scanpay);
        Activity scanner = StartPath.open(ScannerActivity.class);
        BitMatrix code = new QRCodeWriter().encode("upi://pay?pa=asha@cscb&pn=Asha", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File png = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scanner.findViewById(R.id.img_gallery).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog result = ShadowDialog.getLatestDialog();
        StringBuilder shown = new StringBuilder();
        StartSupport.texts(result.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("upi://pay?pa=asha@cscb&pn=Asha"));
    }

    /** The home bottom bar's Myprofile: the profile menu NAP hosts (ProfileFragment). */
    private RecyclerView profileMenu() {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        return StartPath.open(NAP.class).findViewById(R.id.servicerecycler_list);
    }

    /** J07, J12, J16: the profile menu's EMI calculator works out the instalment; fingerprint and forgot TPIN open their screens. */
    @Test
    public void profileMenuOpensEmiCalculatorFingerprintAndForgotTpin() {
        RecyclerView menu = profileMenu();
        HomeSupport.pick(menu, home.getString(R.string.emi_calculator));
        Activity emi = StartPath.open(EMICalculatorActivity.class);
        ProfileSupport.type(emi, R.id.edit_principal, "100000");
        ProfileSupport.type(emi, R.id.edit_roi, "12");
        ProfileSupport.type(emi, R.id.edit_period, "12");
        ProfileSupport.click(emi, R.id.btn_calculate);
        assertEquals(emi.getString(R.string.rs) + " 8,885", ((TextView) emi.findViewById(R.id.txt_emi_value)).getText().toString());
        HomeSupport.pick(menu, home.getString(R.string.fingerprint3));
        StartPath.open(FingerprintSetupActivity.class);
        HomeSupport.pick(menu, home.getString(R.string.forget6tpin));
        StartPath.open(OptionTPINReset.class);
    }

    /** J17: the profile menu changes the TPIN and the MPIN; the next login takes the new MPIN. */
    @Test
    public void profileMenuChangesPinsAndTheNewMpinLogsIn() throws Exception {
        RecyclerView menu = profileMenu();
        HomeSupport.pick(menu, home.getString(R.string.changetpinpass));
        changePin("135790", "864209");
        assertEquals(home.getString(R.string.success_savetpin), ProfileSupport.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        HomeSupport.pick(menu, home.getString(R.string.changempinepass));
        changePin(StartPath.ASHA_MPIN, "908172");
        assertEquals(home.getString(R.string.success_savempin), ProfileSupport.dialogText());
        home.onBackPressed();
        StartSupport.waitFor(() -> StartSupport.dialogText().contains(home.getString(R.string.dlogout)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        StartPath.typeMpin((LoginActivity2) StartPath.open(LoginActivity2.class), "908172");
        StartPath.open(HomeMainActivity.class);
    }

    private void changePin(String old, String pin) {
        Activity screen = StartPath.controller.get();
        StartSupport.waitFor(() -> screen.findViewById(R.id.edit_oldpin) != null);
        ProfileSupport.type(screen, R.id.edit_oldpin, old);
        ProfileSupport.type(screen, R.id.edit_newpin, pin);
        ProfileSupport.type(screen, R.id.edit_confirmpin, pin);
        ProfileSupport.click(screen, R.id.btn_submit);
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
    }

    /** J04: the home slide-up menu's entries open their screens (change language, app info) and switch the home view. */
    @Test
    public void slideUpMenuEntriesOpenTheirScreens() {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_menu);
        RecyclerView menu = home.findViewById(R.id.recycler_view);
        HomeSupport.pick(menu, home.getString(R.string.Change_Language));
        assertEquals("language", StartPath.open(NAP.class).getIntent().getStringExtra("FromWhichPage"));
        HomeSupport.pick(menu, home.getString(R.string.title_appinfo));
        assertEquals("appinfor", StartPath.open(NAS.class).getIntent().getStringExtra("FromWhichPage"));
        HomeSupport.pick(menu, home.getString(R.string.switch_listview));
        assertEquals(android.view.View.GONE, home.findViewById(R.id.llay_slideup).getVisibility());
    }
}
