package com.altetix.cedge.cedge.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cedge.cedge.fragment.NotificationActivity;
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

import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/** The home screen's bottom bar: J05 notifications (getNotification_MOB) and J06 QR scan from a gallery image. */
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
}
