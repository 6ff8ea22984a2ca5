/*
 * Builds the recharge and bill-payment menu. It decrypts the stored list of enabled service codes,
 * turns each recognised code into one or two menu rows, always appends the pension scheme row, and
 * shows the rows in a RecyclerView through ServiceAdapter. A tap comes back through
 * DetailsCallback carrying the row's display name. open then matches that name against the same
 * string resources used to build the rows, so a row's label and its target must stay in step.
 * Picked screens replace frame1 and join the back stack, while the pension row starts NPSActivity
 * instead.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cedge.cedge.national_pension_scheme.NPSActivity;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The PayU recharge and bill payment menu (NAS 'payurecharegebillpay'): the PayU services the user
 * is entitled to (mobile recharge, bill payment, complaints), read from the encrypted service list
 * in preferences, and the National Pension Scheme. Picking one swaps its screen into frame1 (NPS
 * opens its own activity).
 */
public class PayuRechargeFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach, so it is already available when onCreateView reads preferences and builds
     * the adapter.
     */
    private Context context;
    /**
     * Every menu pick goes through this one navigator, whether it opens a fragment or an activity
     * intent.
     */
    private final FragmentNavigator2 navigator = new FragmentNavigator2();

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Both header buttons, back and home, finish the hosting activity rather than popping this
        // fragment.
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sarvatra_recharge_and_bill_payment_list, container, false);
        // Preferences are initialised before the header colour and the encrypted service list are
        // read from them.
        AppPreferences.init(context);
        String headerlight = AppPreferences.getHeaderlight(context);
        ((TextView) view.findViewById(R.id.text_header)).setText(getString(R.string.rechargebillpay));
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse, and
        // that would abort building the whole view.
        view.findViewById(R.id.rlay_header).setBackgroundColor(Color.parseColor(headerlight));
        ((RelativeLayout) view.findViewById(R.id.img_back)).setOnClickListener(this);
        ((RelativeLayout) view.findViewById(R.id.img_home)).setOnClickListener(this);

        ArrayList<BillerCategory> services = new ArrayList<>();
        try {
            // The stored service list is ciphertext whose key is built from the Android id and an
            // encoded device value. Decryption and parsing therefore depend on both, and any
            // failure leaves the menu with the pension row only.
            JSONArray codes = new JSONArray(new CryptoHelper().decrypt(AppPreferences.getAlluserservice(context),
                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeValue(UiHelper.getDeviceValue(context)))));
            // Codes are compared case-insensitively and unknown codes are skipped. A code that
            // appears twice in the array adds its rows twice.
            for (int i = 0; i < codes.length(); i++) {
                String code = codes.getString(i);
                if (code.equalsIgnoreCase("MOB_F_Payu_MobileRecharge")) {
                    services.add(new BillerCategory("1", getString(R.string.mobilerecharge), R.drawable.icon_mobile_prepaid, "recharge"));
                } else if (code.equalsIgnoreCase("MOB_F_PayuPostPaidService")) {
                    services.add(new BillerCategory("2", getString(R.string.postpaidpayquik), R.drawable.bill_payment_icon, "postpaid"));
                } else if (code.equalsIgnoreCase("MOB_NF_PayuRaiseComplaints")) {
                    // One complaints code produces two rows, raise and retrieve, both tagged
                    // "raisecomp". Only their labels tell them apart when open runs.
                    services.add(new BillerCategory("3", getString(R.string.raise_complaint), R.drawable.raise_complaint_icon, "raisecomp"));
                    services.add(new BillerCategory("4", getString(R.string.reterive_complaint), R.drawable.retrive_complaint_icon, "raisecomp"));
                }
            }
        } catch (Exception e) {
            // A failure part-way through keeps the rows already added, so the menu still shows
            // whatever was read before the error.
            Log.e("PayuRechargeFragment", "Could not read the service list", e);
        }
        // Added outside the try, so the pension scheme is always offered and always last, even
        // when the service list cannot be read.
        services.add(new BillerCategory("5", getString(R.string.national_pension_scheme), R.drawable.payment_history_icon, "nps"));

        RecyclerView menu = view.findViewById(R.id.servicerecycler_list);
        menu.setLayoutManager(new LinearLayoutManager(context));
        // The adapter reports the tapped row's name, not its position or tag, and open picks the
        // screen from that name.
        menu.setAdapter(new ServiceAdapter(context, services, headerlight, new DetailsCallback() {
            @Override
            public void onAccountClick(String name) {
                open(name);
            }
        }));
        return view;
    }

    /**
     * Picks the target by comparing the tapped name with the localised labels, checked in order.
     * For example, the mobile recharge label opens MobileRechargeFragment2. Any name matching none
     * of the four labels, the pension label included, falls through to NPSActivity.
     */
    private void open(String name) {
        Fragment fragment;
        if (name.equals(getString(R.string.mobilerecharge))) {
            fragment = new MobileRechargeFragment2();
        } else if (name.equals(getString(R.string.postpaidpayquik))) {
            fragment = new BillerCategoryFragment2();
        } else if (name.equals(getString(R.string.raise_complaint))) {
            fragment = new ComplaintFragment();
        } else if (name.equals(getString(R.string.reterive_complaint))) {
            fragment = new ComplaintRetrieveFragment2();
        } else {
            // The activity path returns early, so no fragment transaction is started for it.
            navigator.navigate(context, new Intent(context, NPSActivity.class));
            return;
        }
        navigator.navigate(context, fragment);
        // Replaces frame1 in the parent fragment manager, so the host must contain that container.
        // addToBackStack lets back return to this menu.
        getParentFragmentManager().beginTransaction().replace(R.id.frame1, fragment).addToBackStack(null).commit();
    }
}
