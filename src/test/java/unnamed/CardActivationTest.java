package unnamed;

import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.Spinner;

import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;
import testsupport.StartSupport;

/** J25: a debit card deactivated and activated again from the E-Services menu (card switch, after the OTP). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CardActivationTest {
    private String change(int radio, String done) throws Exception {
        Host host = HomeSupport.show(new EServicesFragment());
        HomeSupport.openMenu(host, host.getString(R.string.atmcard_cardactivatedeactivate));
        ((RadioButton) host.view(radio)).setChecked(true);
        host.click(R.id.btn_confirm);
        StartSupport.waitFor(() -> ((Spinner) host.view(R.id.spinner_cardlist_display)).getAdapter() != null);
        HomeSupport.submitOtp(host, R.id.btn_submit);
        return HomeSupport.dialogWith(done);
    }

    private static String cardStatus() {
        RequestParams cards = new RequestParams();
        cards.setCifNumber(HomeSupport.CIF);
        cards.setAccountNumber(HomeSupport.ACCOUNT);
        return HomeSupport.send("getCardHotlistDetails_MOB", cards);
    }

    @Test
    public void deactivatesTheCardAndActivatesItAgain() throws Exception {
        HomeSupport.login();
        assertTrue(change(R.id.radio_deactivation, "blocked").contains("Card 607123XXXXXX0123 is blocked successfully"));
        assertTrue(cardStatus().contains("\"cardStatus\":\"BLOCKED\""));
        assertTrue(change(R.id.radio_activation, "active").contains("Card 607123XXXXXX0123 is active successfully"));
        assertTrue(cardStatus().contains("\"cardStatus\":\"ACTIVE\""));
    }
}
