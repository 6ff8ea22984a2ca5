/*
 * Drives the CU activity under Robolectric against a stubbed bank to move a customer's mobile
 * banking to this device. setUp resets the stub, signs in a profile that has only a device id,
 * marks the app as CIF-registration based and builds the activity; submit types a customer number
 * and taps register. One test goes through the OTP step to the success dialog and then asks the
 * stub's getUserDetails for this device, expecting the new customer number. The other expects the
 * bank's own not-registered text.
 */
package com.altetix.cedge.cedge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.HomeSupport;
import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartSupport;
import unnamed.AppPreferences;
import unnamed.RequestParams;

/** A registered customer moves mobile banking to this device (SSS "change user" opens CU). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class CUTest {
    /**
     * The device id the profile is signed in with, and the one the stub is queried by afterwards.
     */
    private static final String DEVICE = "feedbeef87654321";
    private CU activity;

    @Before
    public void setUp() throws Exception {
        StartSupport.resetStub();
        Context app = ProfileSupport.signedIn("", "", DEVICE);
        // Set before the activity is built, so the screen is created with the CIF-based
        // registration already stored.
        AppPreferences.setRegistrationBased(app, "CIFNUMBER");
        activity = Robolectric.buildActivity(CU.class).setup().get();
    }

    private void submit(String cif) {
        ProfileSupport.type(activity, R.id.edit_cifnumber, cif);
        ProfileSupport.click(activity, R.id.btn_accno_register); // the location came with onCreate
    }

    @Test
    public void movesTheUserToThisDevice() throws Exception {
        submit("100318");
        StartSupport.waitFor(() -> activity.findViewById(R.id.llay_otpregister).getVisibility() == View.VISIBLE);
        // The OTP message can arrive after the OTP panel shows, so lastOtp is polled: its
        // exceptions and assertion failures count as not yet, and the wait retries.
        StartSupport.waitFor(() -> {
            try {
                ProfileSupport.lastOtp("9123456780");
                return true;
            } catch (Exception | AssertionError e) {
                return false;
            }
        });
        ProfileSupport.type(activity, R.id.edit_otp, ProfileSupport.lastOtp("9123456780"));
        ProfileSupport.click(activity, R.id.btn_otp_register);
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
        assertEquals(activity.getString(R.string.succ_chnageuserregister), ProfileSupport.dialogText());

        // Asking the stub by device id shows the move reached the bank: this device must now
        // belong to customer 100318.
        RequestParams user = new RequestParams();
        user.setImeiNumber(DEVICE);
        assertTrue(HomeSupport.send("getUserDetails", user).contains("\"bankCustomerNumber\":\"100318\""));
    }

    @Test
    public void unregisteredCustomerShowsTheBanksMessage() {
        // 100457 is a customer the stub reports as not registered for mobile banking; trim ignores
        // whitespace around the bank's text.
        submit("100457");
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
        assertEquals("User is not registered for Mobile Banking, please register", ProfileSupport.dialogText().trim());
    }
}
