package unnamed;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.altetix.cscb.cscb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.HomeSupport;
import testsupport.HomeSupport.Host;
import testsupport.StartSupport;

/** J40: registering and deleting a biller from the recharge and bill payment menu (Manage Biller). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BillDeskBillerTest {
    private Host host;

    @Before
    public void openManageBiller() throws Exception {
        HomeSupport.login();
        host = HomeSupport.show(new CommonServicesFragment());
        HomeSupport.pick(host.view(R.id.servicerecycler_list), host.getString(R.string.mangaebiller));
    }

    @Test
    public void registersABillerAndDeletesIt() throws Exception {
        host.click(R.id.img_add);
        StartSupport.waitFor(() -> ((Spinner) host.view(R.id.spin_catgeory)).getAdapter() != null);
        ((Spinner) host.view(R.id.spin_catgeory)).setSelection(1);
        // the first category's billers may still be listed
        StartSupport.waitFor(() -> {
            try {
                HomeSupport.pick(host.view(R.id.recyclerListServices), "Maharashtra State Electricity");
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        ((EditText) host.view(R.id.edit_biller_params)).setText("170012345678");
        ((EditText) host.view(R.id.edit_name)).setText("Home power");
        host.click(R.id.btn_add_submit);
        HomeSupport.dialogWith(host.getString(R.string.billersuccess));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_success_).performClick();
        HomeSupport.idle();
        // back on the menu: Manage Biller lists it now (listBillerAccount_MOB reads the stub's record)
        HomeSupport.pick(host.view(R.id.servicerecycler_list), host.getString(R.string.mangaebiller));
        HomeSupport.pick(host.view(R.id.recycler_list_billeraccounts), "Home power");
        StringBuilder details = new StringBuilder();
        StartSupport.texts(host.view(R.id.layviewbiller), details);
        assertTrue(details.toString().contains("170012345678"));
        host.click(R.id.img_back);
        HomeSupport.pick(host.view(R.id.recycler_list_billeraccounts), "Home power", R.id.img_biller_row_delete);
        HomeSupport.dialogWith(host.getString(R.string.dialog_delete_billerac));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        HomeSupport.dialogWith("DELETED");
        // the list read back from the stub is empty again
        StartSupport.waitFor(() -> host.view(R.id.textnobiller).getVisibility() == View.VISIBLE);
    }
}
