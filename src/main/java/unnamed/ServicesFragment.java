/*
 * Shows a list of enquiry services and opens the screen for the one the user picks. onCreateView
 * decrypts the stored service list, turns each recognised code into a labelled entry with an icon,
 * and hands the list to ServiceAdapter together with detailsCallback. When an entry is chosen,
 * detailsCallback compares its label with the same string resources and replaces the frame1
 * container with the matching fragment, adding the change to the back stack. The context field is
 * set in onAttach and used by both paths, so the fragment must be attached before either runs.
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

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class ServicesFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private FragmentNavigator2 navigator2;

    /**
     * Labels are compared case-insensitively with the localised strings that onCreateView put on
     * the entries, so the two sets of string resources must stay in step.
     */
    private final DetailsCallback detailsCallback = new DetailsCallback() {
        @Override
        public void onItemSelected(String details) {
            Fragment fragment = null;
            if (details.equalsIgnoreCase(context.getString(R.string.tds_enquiry))) {
                fragment = new TdsEnquiryFragment();
            } else if (details.equalsIgnoreCase(context.getString(R.string.spend_analyser))) {
                fragment =new SpendAnalyserFragment();
            } else if (details.equalsIgnoreCase(context.getString(R.string.loginhistory1))) {
                fragment =new ProfileLoginHistoryFragment();
            } else if (details.equalsIgnoreCase(context.getString(R.string.textonlineominationenquiry)) ||
                    details.equalsIgnoreCase(context.getString(R.string.textonlineomination))) {
                // Both nominee labels open the same fragment, with routeEnquiry set to 1 in its
                // arguments.
                fragment = new NomineeFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("routeEnquiry", 1);
                fragment.setArguments(bundle);
            } else {
                // Any label not matched above starts HomeMainActivity and returns here, so a null fragment is
                // never passed on.
                startActivity(new Intent(context, HomeMainActivity.class));
                return;
            }
            // navigator2 is created in onCreateView, which must run before any selection reaches
            // this line.
            navigator2.onNavigate(context, fragment);
            // replace swaps out whatever fragment is in frame1, and addToBackStack(null) lets the
            // back key return to this list.
            getFragmentManager().beginTransaction().replace(R.id.frame1, fragment).addToBackStack(null).commit();
        }

        @Override
        public void onItemDetails(String details) {

        }
    };

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Back and home both finish the hosting activity instead of popping a fragment.
        switch(v.getId()) {
            case R.id.img_back:
            case R.id.img_home:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_common_main_services, container, false);
        navigator2 = new FragmentNavigator2();
        UiHelper uihelper = new UiHelper();
        // Preferences are loaded before any of the getters below read them.
        AppPreferences.load(context);
        String headerColor = AppPreferences.getHeaderColor(context);
        CryptoHelper cryptohelper = new CryptoHelper();

        RelativeLayout headerRelativeLayout = (RelativeLayout) view.findViewById(R.id.rlay_header);
        TextView headerTextView = (TextView) view.findViewById(R.id.text_header);
        RelativeLayout backButton = (RelativeLayout) view.findViewById(R.id.img_back);
        headerTextView.setText(getString(R.string.enquires));

        RelativeLayout homeButton = (RelativeLayout) view.findViewById(R.id.img_home);


        uihelper.applyHeaderColor(context, headerColor);
        // Color.parseColor throws IllegalArgumentException for a stored colour it cannot read, and
        // nothing here catches it.
        headerRelativeLayout.setBackgroundColor(Color.parseColor(headerColor));
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

        RecyclerView recyclerView= (RecyclerView) view.findViewById(R.id.servicerecycler_list);
        // Stays empty if decryption or parsing fails, and the screen then shows no entries.
        ArrayList<BillerCategory> billerCategories = new ArrayList<>();

        String encryptedServices = AppPreferences.getServiceList(context);
        try {
            // The key is derived from the stored seed and the encoded device id. Any failure while
            // decrypting or parsing is logged and leaves the list empty.
            String services = cryptohelper.decrypt(encryptedServices, CryptoHelper.deriveKey(AppPreferences.getKeySeed(context), UiHelper.encode(UiHelper.getDeviceId(context))));
            JSONArray serviceArray = new JSONArray(services);
            // Each element is matched case-insensitively as text, and entries keep the stored
            // order; for example [MOB_NF_LoginHistory, MOB_NF_TDSEnquiry] lists login history
            // first, and any code not matched adds nothing.
            for (int i = 0; i < serviceArray.length(); i++) {
                if (serviceArray.get(i).toString().equalsIgnoreCase("MOB_NF_TDSEnquiry")) {
                    BillerCategory billerCategory = new BillerCategory(getString(R.string.tds_enquiry), R.drawable.tds_enquiry);
                    billerCategories.add(billerCategory);
                } else if (serviceArray.get(i).toString().equalsIgnoreCase("MOB_F_SpendAnalizer")) {
                    BillerCategory billerCategory = new BillerCategory(getString(R.string.spend_analyser), R.drawable.spend_analyser);
                    billerCategories.add(billerCategory);
                }else if (serviceArray.get(i).toString().equalsIgnoreCase("MOB_NF_LoginHistory")) {
                    BillerCategory billerCategory = new BillerCategory(getString(R.string.loginhistory1), R.drawable.history);
                    billerCategories.add(billerCategory);
                }
                else if (serviceArray.get(i).toString().equalsIgnoreCase("MOB_F_NomineeRegistration")) {
                    // Nominee registration is not listed here
                }
            }
        } catch (Exception e) {
            Log.e("ServicesFragment", "Could not load service list: " + e.getClass().getSimpleName());
        }

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter reports taps through detailsCallback, which opens the chosen screen.
        RecyclerView.Adapter serviceAdapter=new ServiceAdapter(context,billerCategories,headerColor, detailsCallback);
        recyclerView.setAdapter(serviceAdapter);
        return view;
    }
}
