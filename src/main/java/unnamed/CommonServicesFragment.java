/*
 * Builds the recharge and bill-pay menu screen. It inflates the layout and colours the header and
 * status bar from the stored header colour. It then decrypts the stored list of enabled service
 * codes and turns each known code into one or more BillerCategory rows, sorted by name and handed
 * to a ServiceAdapter with a DetailsCallback. When a row is picked, the callback compares its
 * title with the string resources used to build the rows and swaps the matching fragment into
 * frame1 on the back stack.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;

public class CommonServicesFragment extends Fragment implements View.OnClickListener
{
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so both onCreateView
     * and the selection callback can rely on it being non-null.
     */
    private Context hostContext;
    /**
     * A new navigator is created on each onCreateView and is called with every target fragment
     * before that fragment's transaction starts.
     */
    private FragmentNavigator2 navigator;

    @Override
    public void onClick(View view) {
        // img_back has no statements of its own and falls through to img_home, so both buttons
        // close the whole activity instead of popping a fragment.
        switch (view.getId()) {
            case R.id.img_back:

            case R.id.img_home:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onAttach(Context appContext) {
        super.onAttach(appContext);
        hostContext = appContext;
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewContainer, Bundle savedState)
    {
        View rootLayout = layoutInflater.inflate(R.layout.frag_common_main_services, viewContainer, false);

        UiHelper uiHelper = new UiHelper();
        BankLogoHelper logoHelper = new BankLogoHelper();

        navigator = new FragmentNavigator2();

        // Must run before the getters below read the header colour, the service list and the
        // Android id.
        AppPreferences.setupPreferences(hostContext);

        // Used for the status bar, the header background and the adapter; an unparsable value
        // makes Color.parseColor throw IllegalArgumentException, and the view is then not created.
        String headerColor = AppPreferences.getHeaderlight(hostContext);

        RelativeLayout headerBar = rootLayout.findViewById(R.id.rlay_header);
        TextView headerTitle = rootLayout.findViewById(R.id.text_header);
        RelativeLayout backButton = rootLayout.findViewById(R.id.img_back);


        headerTitle.setText(getString(R.string.rechargebillpay));
        RelativeLayout logoContainer = rootLayout.findViewById(R.id.img_home);
        ImageView homeLogo = rootLayout.findViewById(R.id.img_home_icon);

        ImageView homeBillerLogo = rootLayout.findViewById(R.id.bbpsimg_home_icon);
        logoHelper.showBharatConnectBanner("CSCB", homeBillerLogo, hostContext, homeLogo);

        uiHelper.setStatusBarColor(hostContext, headerColor);
        headerBar.setBackgroundColor(Color.parseColor(headerColor));

        backButton.setOnClickListener(this);
        logoContainer.setOnClickListener(this);

        CryptoHelper cryptoHelper =new CryptoHelper();

        RecyclerView rView = rootLayout.findViewById(R.id.servicerecycler_list);
        ArrayList<BillerCategory> displayedServices = new ArrayList<>();

        String encryptedServiceList = AppPreferences.getAlluserservice(hostContext);
        // The key is derived from the stored Android id plus a hash of the device info. Any
        // decrypt or JSON failure is only logged, leaving whatever rows were added before it,
        // possibly none, so the screen still opens.
        try {
            // Decrypt the stored list of enabled service codes
            String plainJson = cryptoHelper.decrypt(encryptedServiceList,CryptoHelper.deriveKey(AppPreferences.getAndroidid(hostContext),UiHelper.hashValue(UiHelper.getDeviceInfo(hostContext))));
            JSONArray serviceArray = new JSONArray(plainJson);

            for (int index = 0; index < serviceArray.length(); index++)
            {
                // Codes match case-insensitively; unknown codes add nothing, and a code listed
                // twice adds its rows twice.
                String serviceCode = serviceArray.get(index).toString();


                if(serviceCode.equalsIgnoreCase("MOB_F_MobileRecharge")){
                    displayedServices.add(new BillerCategory("1", getString(R.string.mobilerecharge), R.drawable.icon_mobile_prepaid, "Mobile Prepaid"));
                }
                else if(serviceCode.equalsIgnoreCase("MOB_F_DTHRecharge")){
                    displayedServices.add(new BillerCategory("2", getString(R.string.dthrecharge), R.drawable.icon_dth, "DTH"));
                }
                else if(serviceCode.equalsIgnoreCase("MOB_F_FASTAG_RECHARAGE")){
                    displayedServices.add(new BillerCategory("3", getString(R.string.fas_tag_recharge), R.drawable.icon_fastag, "FASTAG"));
                }
                else if (serviceCode.equalsIgnoreCase("MOB_F_PostPaidService")) {
                    displayedServices.add(new BillerCategory("4", getString(R.string.postpaidpayquik), R.drawable.bill_payment_icon, "postpaid"));
                    displayedServices.add(new BillerCategory("5", getString(R.string.postpaidpayregiste), R.drawable.biller_pay_icon, "postpaid"));
                    displayedServices.add(new BillerCategory("6", getString(R.string.mangaebiller), R.drawable.add_biller_icon, "mangebiller"));
                }
                else if(serviceCode.equalsIgnoreCase("MOB_F_BillPayHistory")){
                    displayedServices.add(new BillerCategory("7", getString(R.string.textpaymenthistory), R.drawable.payment_history_icon, "paymenthisotry"));
                }
                else if (serviceCode.equalsIgnoreCase("MOB_NF_BillDeskRaiseComplaints")) {
                    displayedServices.add(new BillerCategory("8", getString(R.string.raise_complaint), R.drawable.raise_complaint_icon, "raisecomp"));
                    displayedServices.add(new BillerCategory("9", getString(R.string.reterive_complaint), R.drawable.retrive_complaint_icon, "raisecomp"));
                }
            }
        } catch (Exception e) {
            Log.e("CommonServicesFragment", "Could not load the stored service list", e);
        }

        // String.compareTo is case-sensitive and compares by character value, so "Zeta" sorts
        // before "alpha"; the ids "1" to "9" play no part in the order.
        Collections.sort(displayedServices, new Comparator<BillerCategory>() {
            @Override
            public int compare(BillerCategory a, BillerCategory b) {
                return a.getName().compareTo(b.getName());
            }
        });

        // Titles are matched case-insensitively against the same resources used to build the rows,
        // and the first match wins. A title with no branch reaches the final else and nothing is
        // opened.
        DetailsCallback serviceSelectionListener = new DetailsCallback() {
            @Override
            public void onServiceSelected(String serviceTitle) {

                Fragment targetFragment;
                if (serviceTitle.equalsIgnoreCase(hostContext.getString(R.string.mobilerecharge)) ) {
                 targetFragment = new MobileRechargeFragment();
                 Bundle bundle = new Bundle();
                 // The browseplanid value repeats the tag that the mobile row was built with.
                 bundle.putString("browseplanid","Mobile Prepaid");
                 targetFragment.setArguments(bundle);
                }
                else if(serviceTitle.equalsIgnoreCase(hostContext.getString(R.string.dthrecharge))){
                    targetFragment=new DthRechargeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("browseplanid","DTH");
                    targetFragment.setArguments(bundle);
                }
                else if (serviceTitle.equalsIgnoreCase(hostContext.getString(R.string.fas_tag_recharge))) {
                    // This branch runs its own transaction and returns. Its arguments are set
                    // after replace but before commit, which is early enough because setArguments
                    // is rejected once the fragment's state is saved.
                    targetFragment = new BillPaymentFragment();
                        FragmentManager fm = getFragmentManager();

                    navigator.navigate(hostContext, targetFragment);
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.frame1, targetFragment);
                    fragmentTransaction.addToBackStack(null);

                    Bundle bundle = new Bundle();
                    bundle.putString("str_servicename", "FASTAG");
                    targetFragment.setArguments(bundle);

                    fragmentTransaction.commit();
                    return; // Transaction already committed above
                }else if (serviceTitle.equalsIgnoreCase(hostContext.getString(R.string.reterive_complaint))) {
                    targetFragment = new ComplaintRetrieveFragment();
                }else if (serviceTitle.equalsIgnoreCase(hostContext.getString(R.string.mangaebiller))) {
                    targetFragment = new BillerManagerFragment();
                }else if(serviceTitle.equalsIgnoreCase(hostContext.getString(R.string.raise_complaint))){
                    targetFragment = new RaiseComplaintFragment();
                }else if(serviceTitle.equalsIgnoreCase(hostContext.getString(R.string.postpaidpayquik))){
                    targetFragment=new BillerCategoryFragment();
                }else if(serviceTitle.equalsIgnoreCase(hostContext.getString(R.string.postpaidpayregiste))){
                        targetFragment=new BillPaymentFragment2();
                    }
                else if(serviceTitle.equalsIgnoreCase(hostContext.getString(R.string.textpaymenthistory))){
                    targetFragment=new PaymentHistoryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("ComeFrom","Frag_BillDeskUtilityRecharge_List");
                    targetFragment.setArguments(bundle);
                }
                else {
                    // Unknown service title: nothing to open
                    return;
                }
            // Shared tail for every branch that did not return. addToBackStack lets the back key
            // bring this menu back after the target replaces it in frame1.
            navigator.navigate(hostContext, targetFragment);
                FragmentManager fm = getFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.frame1, targetFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            }

            @Override
            public void onCancelled(String errorMessage) {
            }
        };

        // The adapter gets the already sorted list, so the rows appear on screen in the order
        // produced by the sort above.
        rView.setLayoutManager(new LinearLayoutManager(hostContext));
        rView.setAdapter(new ServiceAdapter(hostContext, displayedServices, headerColor, serviceSelectionListener));
        return rootLayout;
    }
}
