/*
 * Screen that lists the recharge and bill-payment services available to the user and opens the
 * chosen one. onCreateView themes the header from a stored colour, decrypts and parses the stored
 * service list into ServiceItem rows, sorts them, and hands them to a MenuAdapter together with
 * listener. listener maps a clicked name back to a fragment and swaps it into frame1. Back and
 * home both finish the hosting activity.
 */
package unnamed;

import android.content.Context;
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

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;

public class RechargeBillPaymentFragment extends Fragment implements  View.OnClickListener {

    /**
     * Set in onAttach; onCreateView and listener both read it, so they rely on the fragment being
     * attached first.
     */
    private Context context;
    /**
     * Created in onCreateView and used by listener, so clicks need onCreateView to have run.
     */
    private FragmentNavigator2 dataStore;


    public RechargeBillPaymentFragment() {
    }

    @Override
    public void onAttach(Context context) {
        // Kept as the Context for preferences, strings and the adapter.
        this.context = context;
        super.onAttach(this.context);
    }


    @Override
    public void onClick(View v) {
        // Both header buttons only finish the activity; any other view id is ignored.
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().finish();
                break;
            case R.id.img_home:
                getActivity().finish();
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        /**
         * inflate the recharge and bill payment list layout
         */
        View view = inflater.inflate(R.layout.fragment_sarvatra_recharge_and_bill_payment_list,
                container, false);
        AppUtils appUtils = new AppUtils();
        BankLogoHelper addressFormatter = new BankLogoHelper();
        dataStore=new FragmentNavigator2();
        // Must run before any AppPreferences read below.
        AppPreferences.init(context);

        // headerlight is used three times: by AppUtils.setTheme, for the header background and by
        // the MenuAdapter.
        String headerlight = AppPreferences.getHeaderlight(context);
        RelativeLayout headervieww = (RelativeLayout) view.findViewById(R.id.rlay_header);
        TextView headerTextt = (TextView) view.findViewById(R.id.text_header);
        RelativeLayout imgBack = (RelativeLayout) view.findViewById(R.id.img_back);
        headerTextt.setText(getString(R.string.rechargebillpay));
        RelativeLayout imghome = (RelativeLayout) view.findViewById(R.id.img_home);
        appUtils.setTheme(context, headerlight);
        // Color.parseColor throws IllegalArgumentException unless the stored value is a colour
        // string it accepts, such as #RRGGBB, and that exception is not caught here.
        headervieww.setBackgroundColor(Color.parseColor(headerlight));

        /**
         * set click listener for the buttons
         */
        imgBack.setOnClickListener(this);
        imghome.setOnClickListener(this);

        CryptoHelper cryptoHelper = new CryptoHelper();
        /**
         * set billpay icons based on the services available to the user
         */
        RecyclerView mRecyclermenuList = (RecyclerView)view.findViewById(R.id.servicerecycler_list);
        // Declared outside the try, so the sort and the adapter below use whatever was added.
        final ArrayList<ServiceItem> servicearrayList = new ArrayList<>();
        String alluserservice = AppPreferences.getAlluserservice(context);
        try {
            // The key comes from the device id and the app signature, so the list only decrypts on
            // the device and build that stored it. Any exception while decrypting or parsing is
            // logged, and the entries added so far are kept and shown.
            String decrypted = cryptoHelper.decrypt(alluserservice,
                    CryptoHelper.buildCipher(AppPreferences.getAndroidid(context), AppUtils.encode
                            (AppUtils.getAppSignature(context))));
            JSONArray jsonArrray = new JSONArray(decrypted);
            // Each array element is compared as text, ignoring case, against four keys;
            // unrecognised entries add nothing, and a repeated key adds its items again.
            for (int i = 0; i < jsonArrray.length(); i++) {


                if (jsonArrray.get(i).toString().equalsIgnoreCase("MOB_F_SARVATRA_BBPS")){
                    // The getString values used here come from the same resources that listener
                    // compares clicked names against.
                    servicearrayList.add(new ServiceItem("1", getString(R.string.mobilerecharge), R.drawable.icon_mobile_prepaid, "Mobile Prepaid"));
                }else if (jsonArrray.get(i).toString().equalsIgnoreCase("MOB_F_SARVATRA_POSTPAID_SERVICES")){
                    ServiceItem serviceItem = new ServiceItem("2",
                            getString(R.string.postpaidpayquik), R.drawable.bill_payment_icon, "postpaid");
                    servicearrayList.add(serviceItem);
                }else if (jsonArrray.get(i).toString().equalsIgnoreCase("MOB_NF_SARVATRA_COMPLAINT")){
                    ServiceItem serviceItem = new ServiceItem("3",
                            getString(R.string.raise_complaint), R.drawable.raise_complaint_icon,
                            "raisecomp");
                    servicearrayList.add(serviceItem);
                     // The complaint key yields two items, ids 3 and 4, which share the fourth
                     // argument "raisecomp"; so an array holding the prepaid key and the complaint
                     // key gives three items.
                     serviceItem = new ServiceItem("4",
                            getString(R.string.reterive_complaint), R.drawable.retrive_complaint_icon, "raisecomp");
                    servicearrayList.add(serviceItem);

                }else if (jsonArrray.get(i).toString().equalsIgnoreCase("MOB_NF_SARVATRA_TRANSACTION_HISTORY")){
                    ServiceItem serviceItem = new ServiceItem("5",
                            getString(R.string.textpaymenthistory), R.drawable.payment_history_icon,
                            "paymenthisotry");
                    servicearrayList.add(serviceItem);

                }

            }

        } catch (Exception e) {
            // Only the exception class name is logged, not its message.
            Log.e("RechargeBillPaymentFragment", "Could not load service list: " + e.getClass().getSimpleName());
        }
        // Sorts by getName() with String.compareTo, which is case-sensitive, so the ids above do
        // not decide the display order.
        Collections.sort(servicearrayList, new Comparator<ServiceItem>() {
            @Override
            public int compare(ServiceItem lhs, ServiceItem rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        mRecyclermenuList.setLayoutManager(new LinearLayoutManager(context));
        // listener is a field set at construction, so it is non-null here.
        mRecyclermenuList.setAdapter(new MenuAdapter(context, servicearrayList, headerlight,
                listener));
        return view;
    }

    private final AccountClickListener listener = new AccountClickListener() {
        @Override
        public void onAccountClick(String name) {
            // Each branch sets fragment; a name that matches none of the five labels returns
            // before any transaction.
            Fragment fragment = null;
            Bundle bundle = null;

            // Payment history gets a ComeFrom argument and mobile recharge gets a browseplanid
            // argument; the other three fragments start with no arguments.
            if (name.equalsIgnoreCase(context.getString(R.string.textpaymenthistory))) {
                fragment = new SarvatraPaymentHistoryFragment();
                bundle = new Bundle();
                bundle.putString("ComeFrom", "Frag_BillDeskUtilityRecharge_List");
                fragment.setArguments(bundle);
            } else if (name.equalsIgnoreCase(context.getString(R.string.reterive_complaint))) {
                fragment = new SarvatraComplaintFragment();
            } else if (name.equalsIgnoreCase(context.getString(R.string.raise_complaint))) {
                fragment = new RaiseComplaintFragment2();
            } else if (name.equalsIgnoreCase(context.getString(R.string.postpaidpayquik))) {
                fragment = new SarvatraBillerListFragment();
            } else if (name.equalsIgnoreCase(context.getString(R.string.mobilerecharge))) {
                fragment = new MobileRechargeFragment3();
                Bundle mBundle = new Bundle();
                mBundle.putString("browseplanid", "Mobile Prepaid");
                fragment.setArguments(mBundle);
            } else
                return;


            /**
             * show the selected fragment in frame1 and add it to the back stack
             */
            dataStore.navigate(context, fragment);
            // replace drops whatever fragment is in frame1, and addToBackStack lets the back key
            // return to this list; getFragmentManager is the manager that holds this fragment.
            getFragmentManager().beginTransaction()
                    .replace(R.id.frame1, fragment).addToBackStack(null)
                    .commit();
        }

        // Deselection needs no action on this screen.
        @Override
        public void onAccountDeselected(String account) {

        }
    };

}
