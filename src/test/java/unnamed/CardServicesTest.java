package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import testsupport.StartSupport;
import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;

/** J25: debit-card services from the E-Services menu; blocking a card hotlists it at the card switch. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CardServicesTest {
    private Host host;

    @Before
    public void openBlockCard() throws Exception {
        HomeSupport.login();
        // the home screen keeps the customer's branch too (HomeFragment)
        android.content.Context app = HomeSupport.app();
        AppPreferences.setUserBaseBranch(app, new CryptoHelper().encrypt("Panaji Main", CryptoHelper.buildKey(
                AppPreferences.getAndroidid(app), UiHelper.encodeValue(UiHelper.getDeviceValue(app)))));
        host = HomeSupport.show(new EServicesFragment());
        ListView menu = (ListView) host.view(R.id.servicerecycler_list);
        int row = -1;
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemAtPosition(i).equals(host.getString(R.string.atmcardblock))) {
                row = i;
            }
        }
        HomeSupport.pickRow(menu, row);
        assertTrue(host.current() instanceof AtmCardBlockFragment);
        ((Spinner) host.view(R.id.spin_acc_number)).setSelection(0);
        HomeSupport.idle();
        host.click(R.id.btn_confirm);
        StartSupport.waitFor(() -> ((Spinner) host.view(R.id.spinner_cardlist_display)).getAdapter() != null);
    }

    private String cardStatus() {
        RequestParams cards = new RequestParams();
        cards.setCifNumber(HomeSupport.CIF);
        cards.setAccountNumber("101000245001");
        cards.setBlockReason("ATMBLOCK");
        return HomeSupport.send("getCardHotlistDetails_MOB", cards);
    }

    @Test
    public void blocksTheCardAfterTheOtp() throws Exception {
        host.click(R.id.btn_submit);
        StartSupport.waitFor(() -> host.view(R.id.llay_otpregister).getVisibility() == View.VISIBLE);
        ((EditText) host.view(R.id.edit_otp)).setText(HomeSupport.otp());
        host.click(R.id.btn_otp_register);
        assertTrue(HomeSupport.dialogWith("hotlisted").contains("607123XXXXXX0123"));
        assertTrue(cardStatus().contains("\"cardStatus\":\"HOTLISTED\""));
    }

    @Test
    public void wrongOtpLeavesTheCardActive() throws Exception {
        host.click(R.id.btn_submit);
        StartSupport.waitFor(() -> host.view(R.id.llay_otpregister).getVisibility() == View.VISIBLE);
        ((EditText) host.view(R.id.edit_otp)).setText("000000".equals(HomeSupport.otp()) ? "111111" : "000000");
        host.click(R.id.btn_otp_register);
        HomeSupport.dialogWith(host.getString(R.string.err_msg_sameotp));
        assertTrue(cardStatus().contains("\"cardStatus\":\"ACTIVE\""));
    }
}
