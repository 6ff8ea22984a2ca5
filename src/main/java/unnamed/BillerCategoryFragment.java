/*
 * Shows the bill-payment categories. onCreateView styles the header with the stored theme colour,
 * builds two auth tokens by ciphering stored identifiers, and sends a category request. The
 * response listener sorts each reply by its leading characters into error, alert or data. Data is
 * saved to preferences, and showCategories then reads it back, sorts it and binds it to the
 * recycler view. serviceSelectListener, handed to the adapter, opens BillPaymentFragment with the
 * chosen name. A connectivity receiver registered in onCreateView raises a network alert whenever
 * a broadcast finds no connected network.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;

public class BillerCategoryFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private UiHelper uiHelper;
    private String themeColor;
    private String authTokenPrimary;
    private String authTokenSecondary;
    private FragmentNavigator2 navigator;
    /**
     * Despite its name, the first argument carries the whole server reply; the second is never
     * read.
     */
    private final ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String serviceName, String pendingIntent) {
            // The progress shown by loadBillerCategories is hidden before any branch, so no path
            // leaves it visible.
            DialogHelper.hideProgress();
            String billerCategoryResponse = serviceName.toString();
            // Splitting at the first space only keeps the message after the tag in one piece, e.g.
            // "ALERT: No billers" gives "ALERT:" and "No billers".
            String[] billerCategoryArray = billerCategoryResponse.split(" ", 2);
            String mgsType;
            // The tag is at most the first seven characters, so a keyword deeper in the text does
            // not change the branch. For example, "Error: timeout" gives "Error: ", which matches
            // ERROR.
            if (serviceName.toString().length() > 0) {
                if (serviceName.toString().length() == 5) {
                    mgsType = serviceName.toString().substring(0, 5);
                } else {
                    mgsType = serviceName.toString().substring(0, Math.min(7, serviceName.toString().length()));
                }
            } else
                mgsType = serviceName.toString();

            // Both sides are lowercased, so the tag match ignores case.
            if (mgsType.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showMessage(errorCallback, uiHelper, themeColor, context, billerCategoryResponse, "ERROR");
            } else if (mgsType.toLowerCase().contains("ALERT".toLowerCase())) {
                // The alert shows the text after the first space with every colon removed. A reply
                // with no space is shown whole.
                DialogHelper.showMessage(errorCallback, uiHelper, themeColor, context, (billerCategoryArray.length > 1 ? billerCategoryArray[1] : billerCategoryResponse).replace(":", ""), "ALERT");
            } else {
                // Any other reply counts as category JSON. It is stored first because
                // showCategories reads it back from preferences, not from this reply.
                AppPreferences.setBillerCategoryJson(context, billerCategoryResponse);
                showCategories();
            }

        }

        @Override
        public void onFailure(String exception) {
            // Only the progress is hidden; no message tells the user the request failed.
            DialogHelper.hideProgress();
        }
    };
    private final ServiceSelectListener serviceSelectListener = new ServiceSelectListener() {
        @Override
        public void onServiceSelected(String serviceName, String pendingIntent) {
            // Each selection builds a fresh fragment whose arguments carry the chosen name under
            // "str_servicename".
            BillPaymentFragment billPaymentFragment = new BillPaymentFragment();
            FragmentTransaction fragmentTransaction;
            FragmentManager fragmentManager = getFragmentManager();
            navigator.track(context, billPaymentFragment);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame1, billPaymentFragment);
            // Adding to the back stack lets back navigation return to this list.
            fragmentTransaction.addToBackStack(null);
            Bundle bundle = new Bundle();
            bundle.putString("str_servicename", serviceName);
            billPaymentFragment.setArguments(bundle);
            fragmentTransaction.commit();
        }
    };
    private RecyclerView recyclerView;
    /**
     * Every dialog in this class gets this callback, which ignores its argument, so nothing
     * happens after a dialog.
     */
    private final StringCallback errorCallback = new StringCallback() {
        @Override
        public void accept(String pendingIntent) {
        }
    };
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, Intent intent) {
            ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo active = connectivityManager.getActiveNetworkInfo();

            // A null active network counts as disconnected. Broadcasts that report a connection do
            // nothing.
            boolean action = active != null && active.isConnected();
            if (!action) {
                // Uses the fragment's stored context rather than the receiver's parameter.
                DialogHelper.showNetworkAlert(errorCallback, uiHelper, themeColor, BillerCategoryFragment.this.context, getString(R.string.netconnect), "INTERNET");

            }
        }
    };

    /**
     * Tokens must already be set; onCreateView computes them before calling this. If ciphering
     * failed, they are still null when sent.
     */
    private void loadBillerCategories() {
        DialogHelper.showProgress(context);
        BillerDetails billerDetails = new BillerDetails();
        billerDetails.setAuthTokenPrimary(authTokenPrimary);
        billerDetails.setAuthTokenSecondary(authTokenSecondary);

        BillerRequestTask billerRequestTask = new BillerRequestTask(context, responseListener, "https://bank.example/mb/retrieveBillerCategory_MOB", "retrieveBillerCategory_MOB", billerDetails);
        billerRequestTask.execute();
    }

    @Override
    public void onAttach(Context context) {
        // Stored before anything else because onCreateView and both listeners use this context.
        this.context = context;
        super.onAttach(context);

    }

    @Override
    public void onClick(View item) {
        // Back pops the activity's fragment back stack; home finishes the whole activity.
        switch (item.getId()) {
            case R.id.img_back:
                (getActivity()).getSupportFragmentManager().popBackStack();
                break;
            case R.id.img_home:
                (getActivity()).finish();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_common_main_services, container, false);

        uiHelper = new UiHelper();
        BankLogoHelper bankLogoHelper = new BankLogoHelper();
        navigator = new FragmentNavigator2();
        RelativeLayout relativePrimaryColor = (RelativeLayout) view.findViewById(R.id.rlay_header);
        TextView txt_header = (TextView) view.findViewById(R.id.text_header);
        RelativeLayout btn_back = (RelativeLayout) view.findViewById(R.id.img_back);
        txt_header.setText(getString(R.string.billpayments));
        // Initialised before any preference read below.
        AppPreferences.init(context);

        themeColor = AppPreferences.getHeaderlight(context);
        RelativeLayout lay_beforeImage = (RelativeLayout) view.findViewById(R.id.img_home);
        ImageView img_afterimage = (ImageView) view.findViewById(R.id.img_home_icon);
        ImageView bbpsimg_home_icon = (ImageView) view.findViewById(R.id.bbpsimg_home_icon);
        bankLogoHelper.showBharatConnectBanner("CSCB", bbpsimg_home_icon, context, img_afterimage);
        recyclerView = (RecyclerView) view.findViewById(R.id.servicerecycler_list);

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unregistered in onDestroyView, where any failure is ignored.
        context.registerReceiver(networkReceiver, intentFilter);
        uiHelper.applyThemeColor(context, themeColor);
        // themeColor must be a colour string that Color.parseColor accepts,
        // e.g. "#1A2B3C", or this throws.
        relativePrimaryColor.setBackgroundColor(Color.parseColor(themeColor));
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Both tokens use the same key, built from the Android ID and the encoded key seed.
            // The secondary token ciphers the stored IMEI value and the primary token ciphers the
            // CIF number.
            this.authTokenSecondary = cryptoHelper.cipher(AppPreferences.getMobileimei(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeKeySeed(UiHelper.getKeySeed(context))));
            this.authTokenPrimary = cryptoHelper.cipher(AppPreferences.getCifnumber(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeKeySeed(UiHelper.getKeySeed(context))));
        } catch (Exception e) {

        }
        btn_back.setOnClickListener(this);
        lay_beforeImage.setOnClickListener(this);
        // Runs last because its response path uses recyclerView and themeColor, which are set
        // above.
        loadBillerCategories();

        return view;
    }

    @Override
    public void onDestroyView() {
        try {
            // Fails if the receiver is not registered; the exception is ignored.
            context.unregisterReceiver(networkReceiver);
        } catch (Exception ignored) {

        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters a second time through the activity; that call usually fails, since
        // onDestroyView already unregistered, and the failure is ignored.
        DialogHelper.cleanup();
        try {
            if (networkReceiver != null) {
                (getActivity()).unregisterReceiver(networkReceiver);
            }
        } catch (Exception ignored) {

        }
        super.onDestroy();
    }

    public void showCategories() {
        // Expects an object holding a "billerCategory" array. Malformed or missing JSON throws
        // JSONException, which is swallowed, so the list stays as it was.
        try {
            String billerCategory = AppPreferences.getBillerCategoryJson(context);
            JSONObject jsonObject = new JSONObject(billerCategory);
            JSONArray billerFields = jsonObject.getJSONArray("billerCategory");
            ArrayList<BillerCategory> categoryList = new ArrayList<BillerCategory>();
            for (int fj = 0; fj < billerFields.length(); fj++) {
                // Each array element is turned into text, together with its lowercase copy.
                String categories = billerFields.get(fj).toString();
                String categorieslower = billerFields.get(fj).toString().toLowerCase();
                BillerCategory faField = new BillerCategory(categories, categorieslower);
                categoryList.add(faField);
            }

            // Sorted ascending by getName before binding, so the list order does not depend on the
            // server order.
            Collections.sort(categoryList, new Comparator<BillerCategory>() {
                public int compare(final BillerCategory object1, final BillerCategory object2) {
                    return object1.getName().compareTo(object2.getName());
                }
            });

            Gson mapper = new Gson();
            mapper.toJson(categoryList);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            BillerAdapter2 categoryAdapter = new BillerAdapter2(categoryList, themeColor, serviceSelectListener, context);
            recyclerView.setAdapter(categoryAdapter);
        } catch (JSONException ignored) {
        }
    }
}
