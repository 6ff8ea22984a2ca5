package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altetix.cscb.cscb.R;

/**
 * Positive Pay's first screen (PpayMainActivity's fl_mainFrame): keeps the bank id the Positive
 * Pay requests name (PPAYBANKID) and opens the cheque details form. The activity has its own
 * header, so the menu's is hidden.
 */
public class MainFragment extends AreaMenuFragment {

    @Override
    protected int title() {
        return R.string.positivepay;
    }

    @Override
    protected Entry[] entries() {
        return new Entry[] {new Entry(codes(), R.string.cheque_details, ChequeDetailFragment.class)};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        rootView.findViewById(R.id.rlay_header).setVisibility(View.GONE);
        try {
            String bankId = new CryptoHelper().decrypt(AppPreferences.getBankId(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            Prefs.get(context).edit().putString("PPAYBANKID", bankId).apply();
        } catch (Exception e) {
        }
        return rootView;
    }
}
