/*
 * Starts ResetTpinByDC from the intent ProfileSupport.option builds for OptionTPINReset's debit
 * card radio. setUp enters the card details "4321", submits the OTP, and waits for the TPIN
 * section, so every test begins at the new TPIN step. One test checks the success dialog and that
 * the stub accepts the TPIN for CIF 100245. The other checks that a TPIN equal to the MPIN gets
 * the bank's refusal text.
 */
package com.altetix.cedge.cedge.frag_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.ProfileSupport;
import testsupport.ShadowFusedLocation;
import testsupport.StartSupport;

/** Forgot TPIN by debit card: OptionTPINReset's debit card option opens ResetTpinByDC (card details, OTP, new TPIN). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class ResetTpinByDCTest {
    private ResetTpinByDC activity;

    @Before
    public void setUp() throws Exception {
        StartSupport.resetStub();
        activity = Robolectric.buildActivity(ResetTpinByDC.class, ProfileSupport.option(OptionTPINReset.class, R.id.radio_rupaydebitcard)).setup().get();
        ProfileSupport.card(activity, "4321");
        StartSupport.waitFor(() -> activity.findViewById(R.id.llay_otpregister).getVisibility() == View.VISIBLE);
        // The OTP is read only after the OTP section shows, after the card step has asked for it.
        ProfileSupport.type(activity, R.id.edit_otp, ProfileSupport.lastOtp("9876543210"));
        ProfileSupport.click(activity, R.id.btn_otp_register);
        StartSupport.waitFor(() -> activity.findViewById(R.id.llay_tpinregister).getVisibility() == View.VISIBLE);
    }

    /**
     * Types the same value into both fields so the confirmation matches, then waits for the
     * reply's dialog.
     */
    private void newTpin(String tpin) {
        ProfileSupport.type(activity, R.id.edit_tpin, tpin);
        ProfileSupport.type(activity, R.id.edit_contpin, tpin);
        ProfileSupport.click(activity, R.id.btn_tpin_register);
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
    }

    @Test
    public void resetsTpinWithTheCard() {
        newTpin("864209");
        assertEquals(activity.getString(R.string.success_changedTpin), ProfileSupport.dialogText());
        assertTrue(ProfileSupport.tpinAccepted("100245", "864209"));
    }

    @Test
    public void tpinSameAsMpinShowsTheBanksMessage() {
        // 246810 is the MPIN that HomeSupport logs customer 100245 in with, so this TPIN is the
        // same as the MPIN.
        newTpin("246810");
        // Trimmed so that whitespace around the dialog text doesn't affect the comparison.
        assertEquals("MPIN and TPIN should not be same", ProfileSupport.dialogText().trim());
    }
}
