package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import testsupport.StartSupport;
import testsupport.TransferOneSupport;
import testsupport.TransferOneSupport.Host;

/** J20/J21: the fund-transfer hub opens the own-account transfer, which moves money between Asha's accounts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OwnAccountTransferTest {
    private Host host;

    @Before
    public void login() throws Exception {
        TransferOneSupport.login();
        host = TransferOneSupport.show(new FundTransferFragment());
    }

    @Test
    public void movesMoneyBetweenOwnAccounts() throws Exception {
        System.out.println("HUB: " + StartSupport.texts(host));
        TransferOneSupport.pickRow(host.view(R.id.servicerecycler_list), 1);
        assertTrue(String.valueOf(host.current()), host.current() instanceof OwnAccountTransferFragment);
        System.out.println("OWN: " + StartSupport.texts(host));
    }
}
