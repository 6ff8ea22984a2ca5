package com.altetix.cedge.cedge.sarvatra_bbps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.altetix.cscb.cscb.R;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import testsupport.HomeSupport;
import testsupport.StartSupport;
import unnamed.SarvatraBillerListFragment;

/** J52: a Sarvatra BBPS electricity bill fetched and paid from a savings account after the TPIN and OTP. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SarvatraBillPaymentTest {
    private HomeSupport.Host host;

    @Before
    public void login() throws Exception {
        HomeSupport.login();
        host = HomeSupport.show(new SarvatraBillerListFragment());
        // the connectivity broadcast the system delivers (sticky) starts the category fetch
        host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        HomeSupport.idle();
        HomeSupport.pick(host.view(R.id.servicerecycler_list), "Electricity");
        assertTrue(host.current() instanceof SarvatraBillPaymentFragment);
        HomeSupport.pick(host.view(R.id.recycler_list_states), "Goa Electricity Department");
        HomeSupport.payFrom(host, R.id.rlay_debitacc_new);
    }

    private static EditText input(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = input(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** Enters the consumer number and fetches the bill. */
    private void fetch(String consumer) {
        input(host.view(R.id.lay1)).setText(consumer);
        host.click(R.id.btn_add_submit);
    }

    @Test
    public void fetchedBillIsPaidFromTheAccount() throws Exception {
        fetch("5001234567");
        StartSupport.waitFor(() -> host.view(R.id.rlay_confirm_billrecharge).getVisibility() == View.VISIBLE);
        assertEquals("1850.0", ((EditText) host.view(R.id.edit_amount)).getText().toString());
        host.click(R.id.btn_confirm);
        ((EditText) host.view(R.id.edit_profile_password)).setText("135790");
        Path sms = Path.of(System.getProperty("cscb.sms"));
        long sent = Files.size(sms);
        host.click(R.id.tpin_btn_submit);
        StartSupport.waitFor(() -> sms.toFile().length() > sent);
        ((EditText) host.view(R.id.edit_otp)).setText(HomeSupport.otp());
        host.click(R.id.btn_otp_register);
        HomeSupport.dialogWith("1850.00");
        assertEquals("83400.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }

    @Test
    public void unknownConsumerShowsTheAlertAndDebitsNothing() throws Exception {
        fetch("5009999999");
        HomeSupport.dialogWith("No pending bill for 5009999999");
        assertEquals("85250.75", HomeSupport.balance(HomeSupport.ACCOUNT));
    }
}
