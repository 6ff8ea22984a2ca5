package unnamed;

import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import testsupport.AccountsSupport;
import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;
import testsupport.StartSupport;

/** J25 debit-card services beyond blocking: a new card request, the card's tokens (RPANs), the e-ATM service. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CardRequestsTest {

    @Before
    public void login() throws Exception {
        HomeSupport.login();
        // the registration screen (CU) keeps the customer's name
        android.content.Context app = HomeSupport.app();
        AppPreferences.setFirstlastname(app, new CryptoHelper().encrypt("Asha Kulkarni", CryptoHelper.buildKey(
                AppPreferences.getAndroidid(app), UiHelper.encodeValue(UiHelper.getDeviceValue(app)))));
    }

    @Test
    public void requestsANewCardOnce() throws Exception {
        Host host = HomeSupport.show(new RequestFragment());
        AccountsSupport.tap(host, host.getString(R.string.atm_card_request));
        assertTrue(host.current() instanceof CardRequestFragment);
        ((Spinner) host.view(R.id.spin_acc_number)).setSelection(0);
        HomeSupport.idle();
        host.click(R.id.btn_confirm);
        Spinner types = (Spinner) host.view(R.id.spin_card_type);
        StartSupport.waitFor(() -> types.getAdapter() != null);
        types.setSelection(2);
        HomeSupport.idle();
        HomeSupport.submitOtp(host, R.id.btn_submit);
        String ref = HomeSupport.dialogWith("RuPay Platinum card is registered").replaceAll("(?s).*reference number (\\w+).*", "$1");
        RequestParams again = new RequestParams();
        again.setCifNumber(HomeSupport.CIF);
        again.setAccountNumber(HomeSupport.ACCOUNT);
        again.setCardType("RuPay Select");
        assertTrue(HomeSupport.send("getATMCardRequestEnquiry_MOB", again).contains("already pending for account " + HomeSupport.ACCOUNT + ", reference number " + ref));
    }
}
