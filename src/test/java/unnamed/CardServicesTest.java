/*
 * Walks the debit-card services under E-Services: block, deactivate and activate, limits, channels
 * and the green PIN. Each test starts with open, which picks the first account and waits for the
 * card list, and then mostly goes through otp, which types the current OTP. The fragment's host is
 * kept in a field shared by these helpers. Results are checked twice: from the dialog text and
 * from the bank's own reply, fetched by cardStatus or limits through HomeSupport.send.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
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

/** Debit-card services from the E-Services menu; blocking a card hotlists it at the card switch, deactivating blocks it until it is activated. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CardServicesTest {
    /**
     * Set by open and read by every later helper in the same test; it stays null until open runs.
     */
    private Host host;

    @Before
    public void login() throws Exception {
        HomeSupport.login();
        // the home screen keeps the customer's branch too (HomeFragment)
        android.content.Context app = HomeSupport.app();
        // The branch name is encrypted under a key built from the stored android id and the
        // encoded device value before it is saved to preferences.
        AppPreferences.setUserBaseBranch(app, new CryptoHelper().encrypt("Panaji Main", CryptoHelper.buildKey(
                AppPreferences.getAndroidid(app), UiHelper.encodeValue(UiHelper.getDeviceValue(app)))));
    }

    /** Opens the card service of that menu row, picks the account and lists its cards. */
    private void open(int service) {
        host = HomeSupport.show(new EServicesFragment());
        // The service argument is a string resource; the menu row is found by its label.
        HomeSupport.openMenu(host, host.getString(service));
        ((Spinner) host.view(R.id.spin_acc_number)).setSelection(0);
        HomeSupport.idle();
        host.click(R.id.btn_confirm);
        // The card list arrives after confirm, so the spinner is polled for an adapter before the
        // caller goes on.
        StartSupport.waitFor(() -> ((Spinner) host.view(R.id.spinner_cardlist_display)).getAdapter() != null);
    }

    private String cardStatus() {
        RequestParams cards = new RequestParams();
        cards.setCifNumber(HomeSupport.CIF);
        // Asks for account 101000245001 with block reason ATMBLOCK and returns the raw reply;
        // tests look only at its cardStatus field.
        cards.setAccountNumber("101000245001");
        cards.setBlockReason("ATMBLOCK");
        return HomeSupport.send("getCardHotlistDetails_MOB", cards);
    }

    private void otp() throws Exception {
        // The OTP panel is shown only after the submit reply, so it is polled before the code is
        // typed.
        StartSupport.waitFor(() -> host.view(R.id.llay_otpregister).getVisibility() == View.VISIBLE);
        ((EditText) host.view(R.id.edit_otp)).setText(HomeSupport.otp());
        host.click(R.id.btn_otp_register);
    }

    @Test
    public void blocksTheCardAfterTheOtp() throws Exception {
        open(R.string.atmcardblock);
        assertTrue(host.current() instanceof AtmCardBlockFragment);
        host.click(R.id.btn_submit);
        otp();
        assertTrue(HomeSupport.dialogWith("hotlisted").contains("607123XXXXXX0123"));
        assertTrue(cardStatus().contains("\"cardStatus\":\"HOTLISTED\""));
    }

    @Test
    public void wrongOtpLeavesTheCardActive() throws Exception {
        open(R.string.atmcardblock);
        host.click(R.id.btn_submit);
        StartSupport.waitFor(() -> host.view(R.id.llay_otpregister).getVisibility() == View.VISIBLE);
        ((EditText) host.view(R.id.edit_otp)).setText("000000".equals(HomeSupport.otp()) ? "111111" : "000000");
        // The typed code always differs from the current OTP: 111111 if the OTP is 000000,
        // otherwise 000000.
        host.click(R.id.btn_otp_register);
        // A wrong OTP brings the err_msg_sameotp message, and the card must stay ACTIVE at the
        // bank.
        HomeSupport.dialogWith(host.getString(R.string.err_msg_sameotp));
        assertTrue(cardStatus().contains("\"cardStatus\":\"ACTIVE\""));
    }

    /** Deactivates or activates Asha's card on its screen, with the OTP; returns the message shown. */
    private String activation(int choice, String done) throws Exception {
        open(R.string.atmcard_cardactivatedeactivate);
        ((android.widget.RadioButton) host.view(choice)).setChecked(true);
        // The submit sends the radio choice made just above.
        host.click(R.id.btn_submit);
        otp();
        return HomeSupport.dialogWith(done);
    }

    @Test
    public void deactivatesTheCardAndActivatesItAgain() throws Exception {
        // Deactivation runs first in the same test, so activation starts from the BLOCKED state
        // the bank now holds.
        assertTrue(activation(R.id.radio_deactivation, "blocked").contains("Card 607123XXXXXX0123 is blocked successfully"));
        assertTrue(cardStatus().contains("\"cardStatus\":\"BLOCKED\""));
        assertTrue(activation(R.id.radio_activation, "active").contains("Card 607123XXXXXX0123 is active successfully"));
        assertTrue(cardStatus().contains("\"cardStatus\":\"ACTIVE\""));
    }

    private String limits() {
        RequestParams card = new RequestParams();
        card.setCifNumber(HomeSupport.CIF);
        card.setAccountNumber(HomeSupport.ACCOUNT);
        card.setCardNumber("607123XXXXXX0123");
        // Asks the bank for the card's limits by masked card number; the tests read fields such as
        // domAtmLimitPerDay from the raw reply.
        return HomeSupport.send("getCardLimiDetails_MOB", card);
    }

    /** Sends the limits and channels shown, with the OTP; returns the switch's limits afterwards. */
    private String saveWithOtp() throws Exception {
        // btn_limitchannel saves both the limits screen and the channels screen, so one helper
        // serves both.
        host.click(R.id.btn_limitchannel);
        otp();
        HomeSupport.dialogWith("limits and channels updated");
        return limits();
    }

    /** Opens the card limits of Asha's card; returns the ATM per-day field once the switch's limits show. */
    private EditText openLimits() {
        open(R.string.atmcard_limit);
        // After the card is chosen, submit loads the card's current limits.
        host.click(R.id.btn_submit);
        EditText atmPerDay = (EditText) host.view(R.id.edit_atmperday);
        // The field is empty until the limits reply fills it.
        StartSupport.waitFor(() -> atmPerDay.length() > 0);
        return atmPerDay;
    }

    @Test
    public void changesTheCardLimitsAfterTheOtp() throws Exception {
        EditText atmPerDay = openLimits();
        // The bank's current ATM per-day limit is 25000.
        assertEquals("25000", atmPerDay.getText().toString());
        atmPerDay.setText("30000");
        assertTrue(saveWithOtp().contains("\"domAtmLimitPerDay\":\"30000\""));
    }

    @Test
    public void aLimitAboveTheSwitchMaximumIsRefused() throws Exception {
        EditText atmPerDay = openLimits();
        atmPerDay.setText("60000");
        // 60000 exceeds the switch maximum: the error text is shown, no OTP step follows, and the
        // bank keeps 25000.
        host.click(R.id.btn_limitchannel);
        assertTrue(StartSupport.texts(host).contains(host.getString(R.string.errmsg_globalatmlimit)));
        assertTrue(limits().contains("\"domAtmLimitPerDay\":\"25000\""));
    }

    @Test
    public void turnsTheCardsEcommerceOffAfterTheOtp() throws Exception {
        open(R.string.atmcardmanagechannel);
        assertTrue(host.current() instanceof ChannelControlFragment);
        host.click(R.id.btn_submit);
        RadioButton on = (RadioButton) host.view(R.id.radio_ecommerce_on);
        // The on button is checked only once the bank's channels are loaded; switching before that
        // would act on a screen not yet filled.
        StartSupport.waitFor(on::isChecked);
        host.click(R.id.radio_ecommerce_off);
        // Turning ecommerce off is saved with domecom and domconless both at 0, and the ATM
        // per-day limit stays 25000.
        assertTrue(saveWithOtp().contains("\"domecom\":\"0\",\"domconless\":\"0\",\"domAtmLimitPerDay\":\"25000\""));
    }

    @Test
    public void setsTheGreenPinAfterTheOtp() throws Exception {
        open(R.string.green_pin);
        assertTrue(host.current() instanceof GreenPinFragment);
        ((EditText) host.view(R.id.edit_newdebitpin)).setText("7391");
        ((EditText) host.view(R.id.edit_confirmdebitpin)).setText("7391");
        // Submits the matching new and confirm PINs; the OTP step follows.
        host.click(R.id.btn_submit);
        otp();
        HomeSupport.dialogWith("Green PIN set successfully");
        RequestParams card = new RequestParams();
        // Checks the new PIN at the bank with the full card number, the YYMM expiry and the CVV; a
        // reply starting with SUCCESS means PIN 7391 was accepted.
        card.setCardNumber("6071234567890123");
        card.setExpiryDate("2908");
        card.setCvv("321");
        card.setPin("7391");
        assertTrue(HomeSupport.send("cardValdiationDetails_MOB", card).startsWith("SUCCESS"));
    }
}
