/*
 * Resets a forgotten MPIN with the debit card on ResetMpinByDC, for customer 100245 with mobile
 * 9876543210. ProfileSupport.card submits the card details with the PIN given. With PIN 4321 the
 * OTP section appears, the OTP sent to the mobile is entered, and setting a new MPIN must report
 * success. With PIN 1234 the dialog shows "Invalid card PIN".
 */
package com.altetix.cedge.cedge.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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

/** Forgot MPIN by debit card: OFMTPIN's "ResetByDebitCard" option opens ResetMpinByDC (card details, OTP, new MPIN). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class ResetMpinByDCTest {
    private ResetMpinByDC activity;

    @Before
    public void setUp() throws Exception {
        StartSupport.resetStub();
        ProfileSupport.signedIn("100245", "9876543210", "5f2c8a91d03b47e6");
        // The intent carries FromWhichPage=ResetByDebitCard, so the activity starts on the
        // debit-card path without going through the options screen.
        activity = Robolectric.buildActivity(ResetMpinByDC.class, new Intent().putExtra("FromWhichPage", "ResetByDebitCard")).setup().get();
    }

    @Test
    public void resetsMpinWithTheCard() throws Exception {
        // Card PIN 4321 is the one that passes; the next wait needs the OTP section to become
        // visible.
        ProfileSupport.card(activity, "4321");
        StartSupport.waitFor(() -> activity.findViewById(R.id.llay_otpregister).getVisibility() == View.VISIBLE);
        ProfileSupport.type(activity, R.id.edit_otp, ProfileSupport.lastOtp("9876543210"));
        ProfileSupport.click(activity, R.id.btn_otp_register);
        // A new MPIN can be entered only once the MPIN section is visible.
        StartSupport.waitFor(() -> activity.findViewById(R.id.llay_mpinregister).getVisibility() == View.VISIBLE);
        // newMpin enters 918273 and returns the dialog text, which must be the success string.
        assertEquals(activity.getString(R.string.success_changedpin), ProfileSupport.newMpin(activity, "918273"));
    }

    @Test
    public void wrongCardPinShowsTheBanksMessage() {
        ProfileSupport.card(activity, "1234");
        StartSupport.waitFor(() -> !ProfileSupport.dialogText().isEmpty());
        // Unlike the other tests this text is compared untrimmed.
        assertEquals("Invalid card PIN", ProfileSupport.dialogText());
    }
}
