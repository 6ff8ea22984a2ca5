package com.altetix.cedge.cedge.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.altetix.cscb.cscb.R;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import testsupport.ShadowFusedLocation;
import testsupport.StartPath;
import testsupport.StartSupport;

/**
 * The start command's walk (build/start.sh; runs only with -Dcscb.walk=true): the launcher SS, the
 * pre-login screen SSS with the stub's bank config, LoginActivity2 with a wrong and then the right
 * MPIN of Asha Kulkarni (CIF 100245), and the home screen with her accounts. Each screen's visible
 * texts are printed and written with a PNG of the screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowFusedLocation.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWalk {
    private final File dir = new File("target/screens");
    private int step;

    @Test
    public void walk() throws Exception {
        Assume.assumeTrue(Boolean.getBoolean("cscb.walk"));
        dir.mkdirs();
        StartSupport.resetStub();
        SSS preLogin = StartPath.preLogin(StartPath.ASHA_DEVICE);
        show("splash", StartPath.splash);
        show("pre-login", preLogin);
        LoginActivity2 mpinScreen = StartPath.mpinScreen(preLogin);
        show("mpin-login", mpinScreen);
        StartPath.typeMpin(mpinScreen, "000000");
        StartSupport.waitFor(() -> !StartSupport.dialogText().isEmpty());
        Dialog wrong = ShadowDialog.getLatestDialog();
        show("wrong-mpin", wrong.getWindow().getDecorView());
        wrong.dismiss();
        StartPath.typeMpin(mpinScreen, StartPath.ASHA_MPIN);
        Activity home = StartPath.open(HomeMainActivity.class);
        ViewPager accounts = home.findViewById(R.id.pager);
        StartSupport.waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() > 0);
        show("home", home);
    }

    private void show(String name, Activity activity) throws Exception {
        show(name + " (" + activity.getClass().getSimpleName() + ")", activity.getWindow().getDecorView());
    }

    /** Prints the screen's visible texts and saves them with a PNG of it as target/screens/NN-name.*. */
    private void show(String name, View root) throws Exception {
        String file = String.format("%02d-%s", ++step, name.replaceAll("[^A-Za-z0-9-]+", "-").replaceAll("-+$", ""));
        StringBuilder texts = new StringBuilder();
        StartSupport.texts(root, texts);
        String report = "== " + name + "\n" + texts;
        System.out.print(report);
        try (FileWriter out = new FileWriter(new File(dir, "walk.txt"), step > 1)) {
            out.write(report);
        }
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream png = new FileOutputStream(new File(dir, file + ".png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
