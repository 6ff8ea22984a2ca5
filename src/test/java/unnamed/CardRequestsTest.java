/*
 * Tests card services from the requests and E-Services menus, checking each outcome on screen and
 * again by querying the bank through HomeSupport.send with RequestParams. A login runs before
 * every test. amazonToken walks the tokenization screen from account choice to one token's status
 * row, with SUSPEND already chosen, and amazonTokenState reads that token's state back from the
 * bank. This lets a test compare what the screen did with what the bank stored.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** Debit-card services beyond blocking: a new card request, the card's tokens (RPANs), the e-ATM service. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CardRequestsTest {

    @Before
    public void login() throws Exception {
        HomeSupport.login();
    }

    @Test
    public void requestsANewCardOnce() throws Exception {
        // Tapping the card request label in RequestFragment must open CardRequestFragment.
        Host host = HomeSupport.show(new RequestFragment());
        AccountsSupport.tap(host, host.getString(R.string.atm_card_request));
        assertTrue(host.current() instanceof CardRequestFragment);
        ((Spinner) host.view(R.id.spin_acc_number)).setSelection(0);
        // The spinner's selection listener is posted on the paused looper; idling runs it before
        // confirm is clicked.
        HomeSupport.idle();
        host.click(R.id.btn_confirm);
        Spinner types = (Spinner) host.view(R.id.spin_card_type);
        // Card types arrive only after confirm, so the spinner is polled for an adapter before a
        // position is chosen.
        StartSupport.waitFor(() -> types.getAdapter() != null);
        // Position 2 is the type the success dialog below names as registered.
        types.setSelection(2);
        HomeSupport.idle();
        HomeSupport.submitOtp(host, R.id.btn_submit);
        // Keeps only the word after "reference number" in the dialog; (?s) lets .* cross line
        // breaks in the message.
        String ref = HomeSupport.dialogWith("RuPay Platinum card is registered").replaceAll("(?s).*reference number (\\w+).*", "$1");
        // A second request for another card type goes straight to the bank, which must refuse it
        // while the first is pending and quote the same reference.
        RequestParams again = new RequestParams();
        again.setCifNumber(HomeSupport.CIF);
        again.setAccountNumber(HomeSupport.ACCOUNT);
        again.setCardType("RuPay Select");
        assertTrue(HomeSupport.send("getATMCardRequestEnquiry_MOB", again).contains("already pending for account " + HomeSupport.ACCOUNT + ", reference number " + ref));
    }

    /** Opens the tokens of Asha's card (account, card, proof of the card) and the status panel of its Amazon token, SUSPEND chosen. */
    private static View amazonToken(Host host) {
        HomeSupport.openMenu(host, host.getString(R.string.card_de_tokenization));
        ((Spinner) host.view(R.id.spin_acc_number)).setSelection(0);
        HomeSupport.idle();
        host.click(R.id.btn_confirm);
        // The card list arrives after confirm, so the card fields are filled only once its adapter
        // is set.
        StartSupport.waitFor(() -> ((Spinner) host.view(R.id.spinner_cardlist_display)).getAdapter() != null);
        ((EditText) host.view(R.id.edit_cardExpiryDate)).setText("08/29");
        ((EditText) host.view(R.id.edit_cardholderName)).setText("Asha Kulkarni");
        ((EditText) host.view(R.id.edit_cardCvv)).setText("321");
        host.click(R.id.btn_submit);
        RecyclerView tokens = (RecyclerView) host.view(R.id.tokenrecycler_list);
        // The token rows appear only after the bank reply; picking by the merchant's text and the
        // status control brings that row forward.
        HomeSupport.pick(tokens, "Amazon", R.id.text_updateStatus);
        // Forces a layout so the picked row exists as child 0 and findViewById can reach its
        // controls.
        tokens.layout(0, 0, 1000, 4000);
        View row = tokens.getChildAt(0);
        ((Spinner) row.findViewById(R.id.spin_updateStatus)).setSelection(1);
        // Runs the posted selection listener so the SUSPEND choice takes effect before the row is
        // returned.
        HomeSupport.idle();
        return row;
    }

    /** The state of the Amazon token as the bank now lists it. */
    private static String amazonTokenState() throws Exception {
        RequestParams card = new RequestParams();
        card.setCifNumber(HomeSupport.CIF);
        card.setAccountNumber(HomeSupport.ACCOUNT);
        // The bank identifies the card by its masked number and a YYMM expiry; 2908 matches the
        // 08/29 typed on screen.
        card.setCardNumber("607123XXXXXX0123");
        card.setExpiryDate("2908");
        card.setCardholderName("ASHA KULKARNI");
        String list = new org.json.JSONObject(HomeSupport.send("getRPANInformation_MOB", card)).getString("tokenList");
        // Takes the tokenState that directly follows the merchant's name in the token list JSON;
        // if nothing matches, the whole list comes back and the comparison fails.
        return list.replaceAll(".*\"merchantName\":\"Amazon\",\"tokenState\":\"(\\w+)\".*", "$1");
    }

    @Test
    public void suspendsATokenOfTheCard() throws Exception {
        Host host = HomeSupport.show(new EServicesFragment());
        View row = amazonToken(host);
        assertEquals("ACTIVE", ((TextView) row.findViewById(R.id.text_currentStatus)).getText().toString());
        ((EditText) row.findViewById(R.id.edit_reasonforupdate)).setText("Not shopping there any more");
        // Submitting with a reason opens the OTP step on the host.
        row.findViewById(R.id.btn_submit_statusUpdate).performClick();
        ((EditText) host.view(R.id.edit_otp)).setText(HomeSupport.otp());
        host.click(R.id.btn_otp_register);
        HomeSupport.dialogWith("DNITHE000000001 of Amazon is suspended");
        assertEquals("SUSPENDED", amazonTokenState());
    }

    @Test
    public void aTokenChangeNeedsAReason() throws Exception {
        Host host = HomeSupport.show(new EServicesFragment());
        // Submits the row with the reason field left empty.
        amazonToken(host).findViewById(R.id.btn_submit_statusUpdate).performClick();
        HomeSupport.idle();
        // The reason is checked before anything is sent: a toast appears and the bank still lists
        // the token as ACTIVE.
        assertEquals("Update Reason Should Not Empty", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("ACTIVE", amazonTokenState());
    }

    @Test
    public void showsTheECardAfterTheTpinAndTheOtp() throws Exception {
        Host host = HomeSupport.show(new EServicesFragment());
        HomeSupport.openMenu(host, host.getString(R.string.eatmcardservice));
        ((EditText) host.view(R.id.edit_profile_password)).setText("135790");
        // The TPIN is submitted first; the OTP step follows it.
        host.click(R.id.tpin_btn_submit);
        String otp = HomeSupport.otp();
        ((EditText) host.view(R.id.edit_otp)).setText(otp);
        host.click(R.id.btn_otp_register);
        // The e-card layout is shown only after the OTP is verified.
        StartSupport.waitFor(() -> host.view(R.id.llay_ecard).getVisibility() == View.VISIBLE);
        host.click(R.id.flip_btn);
        // After one flip the button offers to hide the CVV, which means the CVV is now shown.
        assertEquals(host.getString(R.string.hide_debitcvv), ((TextView) host.view(R.id.flip_btn)).getText().toString());
        // the OTP was used up at the bank
        RequestParams again = new RequestParams();
        again.setBankCustomerNumber(HomeSupport.CIF);
        again.setUserOtp(otp);
        // Verifying the same OTP again must fail, which shows the screen used it up at the bank.
        assertTrue(HomeSupport.send("verifyOTP_MOB", again).contains("\"OtpSuccess\":false"));
    }
}
