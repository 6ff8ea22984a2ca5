/*
 * Fragment that lists bill payment service categories and opens the payment screen for the one
 * tapped. On view creation it themes the header, encrypts the session and auth keys and registers
 * a connectivity receiver. Whenever the network is up, that receiver fetches the category JSON,
 * and the response callback either shows an error or alert dialog or saves the JSON and renders
 * it. showBillerList reads the saved JSON back from preferences, sorts the entries and binds them
 * to the RecyclerView; a click replaces the frame with the payment fragment.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;
import com.altetix.cedge.cedge.sarvatra_bbps.fragment.SarvatraBillPaymentFragment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;

public class SarvatraBillerListFragment extends Fragment implements View.OnClickListener {

    private String sessionKey, authKey, themeColor;
    private RecyclerView recyclerView;
    private AppUtils sessionManager;
    private FragmentNavigator2 helper;
    private Context context;
    private TextView listServiceText;
    /**
     * fetchBillerCategories is called only from here. Connectivity changes are broadcast as
     * sticky, so the current state arrives right after registration, and this also triggers the
     * first fetch.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = cm.getActiveNetworkInfo();
            // A missing active network counts as no connectivity, the same as a network that is
            // not connected.
            boolean noConnectivity = active == null || !active.isConnected();
            if (!noConnectivity) {
                DialogHelper.dismissAlertDialog();
                fetchBillerCategories();
            } else {
                DialogHelper.showResponseWithBankError(emptyCallback,sessionManager, themeColor, SarvatraBillerListFragment.this.context, getString(R.string.netconnect), "INTERNET");

            }

        }
    };
    /**
     * Both callbacks dismiss the progress dialog opened by fetchBillerCategories before showing
     * any result.
     */
    private final ApiListener responseCallback = new ApiListener() {
        @Override
        public void onFailure(String error) {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(emptyCallback,sessionManager,themeColor,context,error,"ERROR");

        }

        @Override
        public void onResponse(String payload, String successCode) {
            DialogHelper.dismissProgressDialog();
            String errType;
            // Splits at the first space only, so "ALERT: No bills" gives ["ALERT:", "No bills"];
            // arr[1] is the message shown for alerts.
            String arr[] = payload.split(" ", 2);
            // The prefix checked is at most seven characters. A five-character payload is kept
            // whole, "ERROR: timeout" gives "ERROR: ", and an empty payload stays empty and falls
            // through to the success branch.
            if (!payload.isEmpty()) {
                if (payload.length() == 5) {
                    errType = payload.substring(0, 5);
                } else {
                    errType = payload.substring(0, Math.min(7, payload.length()));
                }
            } else {
                errType = payload;
            }
            // The match ignores case and looks anywhere in the prefix, so "Error 5" and "xERROR"
            // both count as errors.
            if (errType.toLowerCase().contains("ERROR".toLowerCase())) {

                DialogHelper.showResponseWithBankError(emptyCallback,sessionManager,themeColor,context,payload, "ERROR");
            } else if (errType.toLowerCase().contains("ALERT".toLowerCase())) {
                // Shows the text after the first space with colons removed, or the whole payload
                // when it has no space.
                DialogHelper.showResponseWithBankError(emptyCallback,sessionManager, themeColor, context, (arr.length > 1 ? arr[1] : payload).replace(":",""), "ALERT");

            } else {
                // Any payload that is neither an error nor an alert counts as success, is stored,
                // and is then re-read by showBillerList.
                AppPreferences.setBillerCategoryJson(context,payload);
                showBillerList();

            }
        }

    };
    /**
     * Only the name is passed on, under "str_servicename"; the id argument is ignored. The
     * arguments are set before commit so the new fragment has them when it is created.
     */
    private final ClickListener serviceClickListener = new ClickListener() {
        @Override
        public void onClick(String name, String id) {
            Fragment fragment = new SarvatraBillPaymentFragment();
            FragmentManager registerManager = getFragmentManager();
            helper.showFragment(context, fragment);
            FragmentTransaction fragmentTransaction = registerManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame1, fragment);
            fragmentTransaction.addToBackStack(null);
            Bundle b = new Bundle();
            b.putString("str_servicename", name);
            fragment.setArguments(b);
            fragmentTransaction.commit();
        }
    };
    private final ClickListener cityClickListener = new ClickListener() {
        @Override
        public void onClick(String name, String id) {
            Toast.makeText(context,"City Success", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * No-op callback handed to every dialog, so closing a dialog triggers nothing else here.
     */
    private final ErrorListener emptyCallback = new ErrorListener() {
        @Override
        public void accept(String code) {

        }
    };
    private void fetchBillerCategories() {

        // The progress dialog opened here is dismissed in both branches of responseCallback.
        DialogHelper.showProgressDialog(context);

        ServiceRequest request = new ServiceRequest();
        request.setAuthKey(authKey);
        request.setSessionKey(sessionKey);
        // The request carries the encrypted keys computed in onCreateView; the result arrives
        // asynchronously through responseCallback.
        new FetchTask(context, responseCallback, "https://bank.example/api/fetchSarvatraBillerCategory", "fetchSarvatraBillerCategory", request).execute();
    }
    public void showBillerList() {
        try {
            String jsonData = AppPreferences.getBillerCategoryJson(context);

            List<ServiceItem> list = new ArrayList<>();
            JSONObject json = new JSONObject(jsonData);
            // Missing fields get defaults: no "success" means failure, and missing rc and message
            // give "422 : No Data Found" in the alert.
            String status = json.optString("success", "false").trim();
            String message = json.optString("message", "No Data Found");
            String errorcode = json.optString("rc", "422");

            if (status.equalsIgnoreCase("true")) {
                JSONArray dataArray = json.optJSONArray("data");
                // A successful response with a missing or empty data array leaves the list
                // unchanged and shows no dialog.
                if (dataArray != null && dataArray.length() > 0) {
                    // Map JSON entries to ServiceItem models
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject obj = dataArray.getJSONObject(i);
                        // An entry without "name" becomes an empty name.
                        String name = obj.optString("name", "");
                        String lowerCaseName = name.toLowerCase();
                        list.add(new ServiceItem(name, lowerCaseName));
                    }

                    // Each item also holds its lowercased name, and the list is ordered by
                    // getSortKey.
                    list.sort(Comparator.comparing(ServiceItem::getSortKey));

                    new Gson().toJson(list);


                    // Configure RecyclerView
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(layoutManager);

                    ServiceAdapter adapter = new ServiceAdapter(list, themeColor, serviceClickListener, context,"");
                    recyclerView.setAdapter(adapter);
                }
            } else {
                String errValue = errorcode + " : " + message;
                // Unlike the fetch errors, this alert uses showResponseAndFinish.
                DialogHelper.showResponseAndFinish(emptyCallback,sessionManager,themeColor,context,errValue,"ALERT");

            }
        } catch (JSONException ignored) {
        }
    }
    @Override
    public void onAttach(Context context) {
        // The context is stored before anything else, because onCreateView, the receiver and all
        // dialogs use this field.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        // Back pops this fragment off the back stack; home finishes the whole hosting activity.
        switch (view.getId()) {
            case R.id.img_back: {
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            }
            case R.id.img_home: {
                getActivity().finish();
                break;
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sarvatra_bill_payment_list, container, false);
        sessionManager = new AppUtils();
        BankLogoHelper addressFormatter = new BankLogoHelper();
        helper = new FragmentNavigator2();
        // Preferences are initialized before the header color is read from them.
        AppPreferences.initialize(context);
        themeColor = AppPreferences.getHeaderlight(context);

        // Registered on the attached context here and unregistered from it in onDestroyView.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, filter);

        RelativeLayout toolbarLayout = (RelativeLayout) view.findViewById(R.id.rlay_header);

        listServiceText = (TextView) view.findViewById(R.id.textlistservice);

        TextView tv_header = (TextView) view.findViewById(R.id.text_header);
        RelativeLayout backbutton = (RelativeLayout) view.findViewById(R.id.img_back);
        tv_header.setText(getString(R.string.billpayments));

        RelativeLayout homeButton = (RelativeLayout) view.findViewById(R.id.img_home);
        ImageView headerHomeIcon = (ImageView) view.findViewById(R.id.img_home_icon);

        ImageView frholder = (ImageView) view.findViewById(R.id.bbpsimg_home_icon);
        addressFormatter.showBharatConnectBanner("CSCB", frholder, context, headerHomeIcon);
        recyclerView = view.findViewById(R.id.servicerecycler_list);

        sessionManager.applyTheme(context, themeColor);
        // themeColor must be a color string that Color.parseColor accepts, such as "#1A2B3C"; any
        // other value makes it throw IllegalArgumentException.
        toolbarLayout.setBackgroundColor(Color.parseColor(themeColor));

        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Each value is encrypted with a key derived from the device identifiers
            sessionKey = cryptoHelper.encrypt(AppPreferences.getMobileimei(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.toHex(AppUtils.getDeviceId(context))));
            // Both keys use a key derived from the same Android ID and hex device ID. If either
            // step throws, the exception is ignored and the key that was not assigned stays null.
            authKey = cryptoHelper.encrypt(AppPreferences.getCifnumber(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.toHex(AppUtils.getDeviceId(context))));

        } catch (Exception ignored) {
        }
        // Both buttons go to onClick, which tells them apart by view id.
        backbutton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (connectivityReceiver != null)
            context.unregisterReceiver(connectivityReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Closes any open alert, which a broadcast while the view lived may have opened.
        DialogHelper.dismissAlertDialog();
        super.onDestroy();
    }
}
