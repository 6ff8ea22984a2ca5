/*
 * Checks under Robolectric that FingerprintSetupActivity turns on fingerprint login against a
 * stubbed bank. setUp resets the stub and signs in a profile whose fingerprint flag is stored as
 * "0". The test taps OK, accepts the terms dialog, waits for the success text, then sends
 * login_Biometric_MOB for the same device id and expects a userConfigurationDTO in the reply.
 */
package com.altetix.cedge.cedge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testsupport.HomeSupport;
import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartSupport;
import unnamed.AppPreferences;
import unnamed.RequestParams;

/** Fingerprint opt-in (the profile's fingerprint entry and MTPA open FingerprintSetupActivity, FPO in the code). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class FingerprintSetupActivityTest {

    @Before
    public void setUp() throws Exception {
        StartSupport.resetStub();
        // The device id here must match the one the biometric login request below sends, or the
        // stub would not know it.
        AppPreferences.setFingerPrintEnabled(ProfileSupport.signedIn("100318", "9123456780", "9b7e14c2a6f03d58"), "0");
    }

    @Test
    public void enablesFingerprintLogin() {
        FingerprintSetupActivity activity = Robolectric.buildActivity(FingerprintSetupActivity.class).setup().get();
        ProfileSupport.click(activity, R.id.btn_ok);
        // The first OK only opens the terms dialog; its own OK goes on with the enablement.
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.btn_ok).performClick();
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
        assertEquals(activity.getString(R.string.fingerprintsuccesnotes), ProfileSupport.dialogText());

        RequestParams login = new RequestParams();
        login.setImeiNumber("9b7e14c2a6f03d58");
        assertTrue(HomeSupport.send("login_Biometric_MOB", login).contains("userConfigurationDTO"));
    }
}
