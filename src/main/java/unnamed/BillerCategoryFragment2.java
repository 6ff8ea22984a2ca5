/*
 * Fragment listing biller categories for bill payment. onCreateView inflates the list screen,
 * colors the header, decrypts the session key and user id from stored preferences, and registers a
 * connectivity receiver. When online, each broadcast either fills the RecyclerView from the JSON
 * cached under "billercategorylist" or, when that cache is empty, calls fetchBillerCategories.
 * That fetch's response listener parses the reply, rewrites the cache and builds the adapter.
 * Picking a category opens BillPaymentFragment3 with the service name. The receiver is
 * unregistered in both onDestroyView and onDestroy, and exceptions from a repeated unregister are
 * swallowed.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BillerCategoryFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach before super runs. The receiver, the preference reads and the adapters all
     * use it, so they rely on the fragment being attached.
     */
    private Context context;
    private FragmentNavigator2 navigator;
    private String headerColor;
    private UiHelper helper;
    private RecyclerView recyclerView;
    /**
     * Replaced by the cached list, or cleared and refilled from the server reply, before each
     * adapter is built from it.
     */
    ArrayList<BillerCategory> billerCategories = new ArrayList<>();
    /**
     * Handed to every BillerAdapter2. On a selection only the service name goes into the
     * arguments, the fragment is passed to the navigator, and frame1 is replaced with it on the
     * back stack so that back returns here.
     */
    private final ServiceSelectListener itemClickListener = new ServiceSelectListener() {
        @Override
        public void onServiceSelected(String servicename, String servicecode) {
            Fragment billpay_fragment = new BillPaymentFragment3();
            Bundle args = new Bundle();
            args.putString("str_servicename", servicename);
            billpay_fragment.setArguments(args);
            navigator.onNavigate(context, billpay_fragment);
            getParentFragmentManager().beginTransaction().replace(R.id.frame1, billpay_fragment).addToBackStack(null).commit();


        }
    };
    /**
     * Does nothing, so closing any dialog shown with it triggers no further action here.
     */
    private final StringCallback messageListener = new StringCallback() {
        @Override
        public void accept(String message) {

        }
    };
    // Shows cached biller categories once online, or fetches them when nothing is cached
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
            // No active network at all counts as disconnected.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (isConnected) {
                DialogHelper.dismissAlertDialog();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                Gson readmapper = new Gson();
                // A missing key yields the empty default, which routes control to the server
                // fetch.
                String billercategories = prefs.getString("billercategorylist", "");
                if (billercategories == null || billercategories.isEmpty()) {
                    fetchBillerCategories();
                } else {
                    Type listType = new TypeToken<ArrayList<BillerCategory>>() {
                    }.getType();

                    // The TypeToken keeps BillerCategory as the element type when Gson reads back
                    // the JSON written by the response listener; a raw ArrayList class would lose
                    // it.
                    billerCategories = readmapper.fromJson(billercategories, listType);
                    // A new layout manager and adapter are built on every connected broadcast, so
                    // the list is re-rendered each time connectivity changes.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(layoutManager);
                    BillerAdapter2 adapter = new BillerAdapter2(billerCategories, headerColor, itemClickListener, context);
                    recyclerView.setAdapter(adapter);
                }

            } else {
                // When offline, the no-connection message is shown with the INTERNET tag.
                DialogHelper.showResponseAndFinish(messageListener, helper, headerColor, context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };
    /**
     * Filled in onCreateView and sent with the fetch request. If decryption throws, the exception
     * is swallowed and both stay null.
     */
    private String sessionKey;
    private String userId;


    @Override
    public void onClick(View v) {

        // Back pops the activity's fragment back stack; home finishes the whole activity.
        int id = v.getId();
        if (id == R.id.img_back) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (id == R.id.img_home) {
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_common_main_services, container, false);

        helper = new UiHelper();
        navigator = new FragmentNavigator2();
        // Settings must be loaded before the header color is read from them.
        AppPreferences.loadSettings(context);
        headerColor = AppPreferences.getHeaderColor(context);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver runs soon after registration
        // with the current state; that first run is what loads the list.
        context.registerReceiver(connectivityReceiver, filter);
        final RelativeLayout rl_header = (RelativeLayout) view.findViewById(R.id.rlay_header);
        final TextView txt_header = (TextView) view.findViewById(R.id.text_header);
        final RelativeLayout img_back = (RelativeLayout) view.findViewById(R.id.img_back);
        txt_header.setText(getString(R.string.billpayrecharge));
        final RelativeLayout img_home = (RelativeLayout) view.findViewById(R.id.img_home);
        recyclerView = (RecyclerView) view.findViewById(R.id.servicerecycler_list);

        helper.applyHeaderColor(context, headerColor);
        // Color.parseColor throws IllegalArgumentException if the stored header color is not a
        // valid color string.
        rl_header.setBackgroundColor(Color.parseColor(headerColor));

        CryptoHelper encryptDecryptUtil = new CryptoHelper();
        try {
            // Both values are decrypted with the same key, built from the stored Android id and
            // the encoded device value.
            sessionKey = encryptDecryptUtil.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encode(UiHelper.getDeviceValue(context))));
            userId = encryptDecryptUtil.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encode(UiHelper.getDeviceValue(context))));

        } catch (Exception e) {

        }

        img_back.setOnClickListener(this);
        img_home.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        try {
            // Unregistering a receiver that is no longer registered throws
            // IllegalArgumentException, which is ignored here.
            context.unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException e) {

        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        DialogHelper.dismissAlertDialog();
        try {
            if (connectivityReceiver != null) {
                // This usually runs after onDestroyView has already removed the receiver, and any
                // exception from the repeated unregister is swallowed.
                getActivity().unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    private void fetchBillerCategories() {
        // The progress dialog stays up until the response listener's onResponse or onError
        // dismisses it.
        DialogHelper.showProgressDialog(context);
        BillerDetails model = new BillerDetails();
        model.setUserId(userId);
        model.setSessionKey(sessionKey);
        // Sends userId and sessionKey in the model; the reply comes back through responseListener.
        PayuRequestTask payuTask = new PayuRequestTask(context, responseListener, "https://mbank.example/app/payuRetrieveAllBillerCategory_MOB", "payuRetrieveAllBillerCategory_MOB", model);
        payuTask.execute();
    }

    private final ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String response, String screenTag) {
            DialogHelper.dismissProgressDialog();
            // The response is split only at its first space, so parts[1] holds everything after
            // the leading word.
            String strerr, splitstr = " ";

            String[] parts = response.split(splitstr, 2);
            int length = response.length();
            // The start of the response tells an ERROR or ALERT message from data
            if (length > 0) {
                // A bare "ERROR" is checked whole. Other responses are checked on up to their first 7
                // characters, e.g. "ALERT: " from "ALERT: Try later".
                if (response.length() == 5) {
                    strerr = response.substring(0, 5);

                } else
                    strerr = response.substring(0, Math.min(7, length));

            } else {
                strerr = response;
            }
            // Both sides are lowercased, so the match ignores case and "error: x" also counts.
            // ERROR is tested before ALERT.
            if (strerr.toLowerCase().contains("ERROR".toLowerCase())) {

                DialogHelper.showResponseWithBankError(messageListener, helper, headerColor, context, response, "ERROR");
            } else if (strerr.toLowerCase().contains("ALERT".toLowerCase())) {

                // For "ALERT: Try later", parts[1] is "Try later" and is shown with all colons
                // removed. A response with no space is shown whole.
                DialogHelper.showResponseWithBankError(messageListener, helper, headerColor, context, (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
            } else {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // Expects an object holding a billerCategoryList array. Each element's string
                    // form fills both fields of a BillerCategory, the second lowercased, e.g.
                    // "Electricity" gives ("Electricity", "electricity").
                    JSONArray users = jsonObject.getJSONArray("billerCategoryList");
                    Set<String> setValues = new HashSet<String>();
                    // Clearing first keeps a repeated response from appending duplicates.
                    billerCategories.clear();
                    for (int i = 0; i < users.length(); i++) {
                        String billercategoryitem = users.get(i).toString();
                        billerCategories.add(new BillerCategory(billercategoryitem, billercategoryitem.toLowerCase()));
                    }

                    ArrayList<String> mArrayList = new ArrayList<String>();

                    mArrayList.addAll(setValues);
                    Collections.sort(mArrayList);
                    Gson mapper = new Gson();
                    // The list is cached as JSON under the key the receiver reads, so later
                    // broadcasts show it without a new request.
                    String jsonString = mapper.toJson(billerCategories);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("billercategorylist", jsonString);

                    // apply writes the cache in the background without blocking the UI thread.
                    editor.apply();
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(layoutManager);
                    BillerAdapter2 adapter = new BillerAdapter2(billerCategories, headerColor, itemClickListener, context);
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {

                }

            }
        }

        @Override
        public void onError(String errorMessage) {
            // Only dismisses the progress dialog. No message is shown and the list is left as it
            // was.
            DialogHelper.dismissProgressDialog();

        }
    };

}
