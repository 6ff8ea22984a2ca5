/*
 * Screen for raising a bill-payment complaint. onCreateView decrypts the agent and customer ids
 * from preferences, registers a connectivity receiver that requests the biller list when online,
 * and wires spinners whose selections fill complaint_type, participation_type, biller_category and
 * bbpsId. The raise button checks connectivity and the description, then packs those fields and
 * the typed reference ids into an OperatorItem sent by PayuRequestTask. Every reply reaches
 * responseListener, which first looks for an ERROR or ALERT prefix and otherwise branches on the
 * request name; result dialogs are given resultCallback, which closes the screen for ERROR or
 * SUCCESS.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;

public class ComplaintFragment extends Fragment implements View.OnClickListener{

    /**
     * Containers shown or hidden by the complaint-type and participation listeners: Transaction
     * shows only rlay_bbps_ref, while Service shows rlay_nonbbps_ref and, for non-AGENT
     * participation, raly_billerservices.
     */
    private RelativeLayout raly_billerservices, rlay_participationtype, rlay_bbps_ref, rlay_nonbbps_ref;
    private Spinner spin_billercategory, spin_billername;
    private EditText edit_complaintdesc, edit_bbpsid, edit_nonbbpsid;
    /**
     * The two id fields receive the output of cryptoHelper.decrypt in onCreateView; if decryption
     * throws they stay null and are passed as null to the OperatorItem setters.
     */
    private String complaint_type, encryptedAgentId, encryptedCustomerId;
    /**
     * Starts as BILLER so a Service complaint shows the biller reasons and the biller-services row
     * before the participation spinner reports a selection.
     */
    private String participation_type = "BILLER";
    /**
     * biller_category receives the chosen complaint-reason text and bbpsId the id of the chosen
     * biller; both stay null until their spinners report a selection.
     */
    private String biller_category, bbpsId, headerColor;
    private Context context;
    /**
     * Built from the biller reply; the biller-name listener reads items from it, so it must be
     * assigned before that spinner gets an adapter.
     */
    private SpinnerAdapter billernameadapter;
    private NetworkChecker networkHelper;
    private AppUtils styler;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Passed to every DialogHelper call here; for the codes ERROR and SUCCESS, in any case, it
     * pops this fragment, and any other code, such as ALERT or INTERNET, leaves the form open.
     */
    private final ErrorListener resultCallback = new ErrorListener() {
        @Override
          public void accept(String errorcode) {

            if(errorcode.equalsIgnoreCase("ERROR")||errorcode.equalsIgnoreCase("SUCCESS")){

                getActivity().getSupportFragmentManager().popBackStack();

            }

        }
    };

    // Loads the biller list whenever a connection is available
    private final BroadcastReceiver receivenetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // Runs on each connectivity broadcast, so every reconnect issues a fresh biller
            // request; offline it shows an INTERNET alert, whose code resultCallback ignores.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) receiverContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                retrieveBillers();
            } else {
                DialogHelper.showInternetAlert(resultCallback, styler, headerColor, context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    private final ApiListener responseListener = new ApiListener() {
        @Override
          public void onResponse(String jsonresonseString, String requestName) {
            // Both requests show a progress dialog first, so it is dismissed before any branch
            // runs.
            DialogHelper.dismissProgressDialog();
            // Splits at the first space only, giving at most two parts. The ALERT branch shows the
            // last part with its colons removed.
            String[] errormessageWs = jsonresonseString.split(" ", 2);
            String resultCode;
            // A reply of exactly five characters, such as "ERROR", is taken whole. Any other
            // non-empty reply gives up to its first seven, so "ALERT: Limit reached" yields "ALERT: ".
            if (jsonresonseString.length() > 0) {
                if (jsonresonseString.length() == 5) {
                    resultCode = jsonresonseString.substring(0, 5);
                } else resultCode = jsonresonseString.substring(0, Math.min(7, jsonresonseString.length()));

            } else resultCode = jsonresonseString;

            // The test is case-insensitive and looks only inside the short prefix, so ERROR later
            // in a long body is missed, while a reply starting {"error matches because those seven
            // characters contain it.
            if (resultCode.toLowerCase().contains("ERROR".toLowerCase())) {

                // Shows the whole reply; with the ERROR code resultCallback closes the screen.
                DialogHelper.showResponseWithBankError(resultCallback, styler, headerColor, context, jsonresonseString, "ERROR");
            } else if (resultCode.toLowerCase().contains("ALERT".toLowerCase())) {

                // With the ALERT code resultCallback leaves the form open.
                DialogHelper.showResponseWithBankError(resultCallback, styler, headerColor, context, errormessageWs[errormessageWs.length - 1].replace(":", ""), "ALERT");
            } else if (requestName.equalsIgnoreCase("payuRetrieveAllBillerCategory_MOB")) {
                // Collects the names from billerCategoryList, stores them in preferences as a JSON
                // array string and shows them in the category spinner.
                List<String> jsonList = new ArrayList<String>();
                try {
                    JSONObject jsonObject = new JSONObject(jsonresonseString);
                    JSONArray jsonArray = jsonObject.getJSONArray("billerCategoryList");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // toString keeps each element as text, so a nested object would appear as
                        // its JSON text.
                        jsonList.add(jsonArray.get(i).toString());

                    }

                    Gson mapper = new Gson();
                    String json = mapper.toJson(jsonList);
                    AppPreferences.setBillercategorylist(context, json);

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.layout_spinner, R.id.txt, jsonList);
                    spin_billercategory.setAdapter(adapter);

                } catch (JSONException e) {
                }

            } else if (requestName.equalsIgnoreCase("payuRetrieveAllBillers_MOB")) {

                // Each biller entry must have billerId and billerName; getString throws on a
                // missing one, which abandons the whole list.
                ArrayList<OperatorItem> operatorItems = new ArrayList<OperatorItem>();

                try {
                    JSONObject jsonObject = new JSONObject(jsonresonseString);
                    JSONArray jsonArray = jsonObject.getJSONArray("payuBillerDetailsDTOList");
                    for (int i = 0; i < jsonArray.length(); i++) {


                        JSONObject jsonO = jsonArray.getJSONObject(i);


                        OperatorItem operatorItem = new OperatorItem();

                        operatorItem.setBillerId(jsonO.getString("billerId"));
                        operatorItem.setBillerName(jsonO.getString("billerName"));
                        operatorItems.add(operatorItem);
                    }


                    // The field is replaced along with the spinner's adapter because the
                    // biller-name listener looks items up in billernameadapter.
                    billernameadapter = new SpinnerAdapter2(context, R.id.txt, operatorItems);
                    spin_billername.setAdapter(billernameadapter);

                } catch (JSONException e) {
                    e.getMessage();
                }
            } else {
                // Reached by the complaint reply from raiseComplaint, which must carry a payload
                // object; missing keys inside it read as empty strings through optString.
                try {
                    JSONObject jsonObject = new JSONObject(jsonresonseString);
                    JSONObject payloadObjet = jsonObject.getJSONObject("payload");


                    String complaintId = payloadObjet.optString("complaintId");
                    String complaintStatus = payloadObjet.optString("complaintStatus");
                    String billerReply = payloadObjet.optString("billerReply");


                    StringBuilder tempBuilder = new StringBuilder();
                    tempBuilder.append("Complaint Id: ");
                    tempBuilder.append(complaintId);
                    tempBuilder.append(" Complaint Status: ");
                    // billerReply and complaintStatus are joined with no separator; with
                    // complaintId 42, an empty billerReply and status OPEN the text is "Complaint
                    // Id: 42 Complaint Status: OPEN".
                    tempBuilder.append(billerReply + complaintStatus);


                    String result = tempBuilder.toString();

                    // With SUCCESS, resultCallback pops the screen.
                    DialogHelper.showResponseWithBankError(resultCallback, styler, headerColor, context, result, "SUCCESS");

                } catch (JSONException e) {
                    e.getMessage();
                    // A reply that is not JSON or lacks payload is shown verbatim under ALERT,
                    // leaving the form open.
                    DialogHelper.showResponseWithBankError(resultCallback, styler, headerColor, context, jsonresonseString, "ALERT");
                }
            }
        }

          @Override
        public void onError(String message) {
            DialogHelper.dismissProgressDialog();

        }
    };


    @Override
      public void onAttach(Context activity) {
        // The context is kept for the listeners and for onCreateView, which runs after onAttach in
        // the fragment lifecycle.
        this.context = activity;

        super.onAttach(activity);
    }

    @Override
      public void onClick(View v) {
        // Handles clicks for the four views that onCreateView registers with this listener.
        switch (v.getId()) {

            case R.id.btn_raise_complaints:
                raiseComplaint();
                break;
            case R.id.img_back:
                // Back pops only this fragment; home, below, finishes the whole hosting activity.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.img_home: {
                getActivity().finish();
                break;

            }

            case R.id.rlay_reterivecomplaints:
                openComplaintList();
                break;
        }
    }

    /**
     * Swaps the complaint-list fragment into frame1 and records the transaction on the back stack,
     * so pressing back returns to this form.
     */
    private void openComplaintList(){

        ComplaintRetrieveFragment2 fragment = new ComplaintRetrieveFragment2();
        androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame1, fragment);
        transaction.addToBackStack(null);

        transaction.commit();

    }

    /**
     * Sends the decrypted ids under the request name payuRetrieveAllBillers_MOB, which
     * responseListener uses to fill the biller spinner.
     */
    private void retrieveBillers() {
        DialogHelper.showProgressDialog(context);
        OperatorItem operatorItem = new OperatorItem();

        operatorItem.setAgentId(encryptedAgentId);
        operatorItem.setCustomerId(encryptedCustomerId);

        PayuRequestTask payuRequestTask = new PayuRequestTask(context, responseListener, "https://bank.example/api/payuRetrieveAllBillers_MOB", "payuRetrieveAllBillers_MOB", operatorItem);
        payuRequestTask.execute();
    }

    private void raiseComplaint() {
        // A status of 0 is treated as connected; any other value shows the INTERNET alert.
        int isConnected = networkHelper.getConnectionStatus(context);
        if (isConnected == 0) {

            // Validation runs before the progress dialog, so a rejected description returns with
            // no dialog to dismiss.
            if (!InputValidator.validateComplaintDesc(edit_complaintdesc, context, coordinatorLayout)) {
                return;
            }

            String complaintdesc = edit_complaintdesc.getText().toString();
            String strbbpsid = edit_bbpsid.getText().toString();
            String strnonbbpsid = edit_nonbbpsid.getText().toString();

            DialogHelper.showProgressDialog(context);
            String strUrl = "https://bank.example/api/payuRaisecomplaint_MOB";
            OperatorItem operatorItem = new OperatorItem();

            operatorItem.setAgentId(encryptedAgentId);
            operatorItem.setCustomerId(encryptedCustomerId);
            // Both reference ids are sent whatever the complaint type, so text in a hidden field
            // is still included; bbpsId and biller_category are null if their spinners never
            // reported a selection.
            operatorItem.setNonBbpsId(strnonbbpsid);
            operatorItem.setComplaintType(complaint_type);
            operatorItem.setParticipationType(participation_type);
            operatorItem.setBillerId(bbpsId);
            operatorItem.setBillerCategory(biller_category);
            operatorItem.setComplaintDesc(complaintdesc);
            operatorItem.setBbpsId(strbbpsid);


            PayuRequestTask payuRequestTask = new PayuRequestTask(context, responseListener, strUrl, "payuRaisecomplaint_MOB", operatorItem);
            payuRequestTask.execute();

        } else {
            DialogHelper.showResponseWithBankError(resultCallback, styler, headerColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_payu_raisecomplaints,
                container, false);

        // Created before the receiver is registered, since the receiver's offline branch passes
        // styler to DialogHelper.
        styler = new AppUtils();
        networkHelper = new NetworkChecker();

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once and the biller list loads on open when online. The receiver is removed in
        // onDestroyView.
        context.registerReceiver((receivenetwork), intentFilter);

        // init must precede the preference reads below, starting with headerColor.
        AppPreferences.init(context);
        headerColor = AppPreferences.getHeaderlight(context);
        CryptoHelper cryptoHelper = new CryptoHelper();

        try {

            // Both ids are decrypted with one key built from the Android id and the hashed device
            // id. If anything throws, both stay null.
            encryptedCustomerId = cryptoHelper.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.generateKey(AppPreferences.getAndroidid(context),
                    AppUtils.hashValue(AppUtils.getDeviceId(context))));

            encryptedAgentId = cryptoHelper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.generateKey(AppPreferences.getAndroidid(context),
                    AppUtils.hashValue(AppUtils.getDeviceId(context))));

        } catch (Exception e) {
        }


        RelativeLayout rlay_header = (RelativeLayout) v.findViewById(R.id.rlay_header);
        TextView text_header = (TextView) v.findViewById(R.id.text_header);
        RelativeLayout img_back = (RelativeLayout) v.findViewById(R.id.img_back);
        Spinner spin_complainttype = (Spinner) v.findViewById(R.id.spin_complainttype);
        spin_billercategory = (Spinner) v.findViewById(R.id.spin_billercategory);
        spin_billername = (Spinner) v.findViewById(R.id.spin_billername);
        Spinner spin_participationtype = (Spinner) v.findViewById(R.id.spin_participation_type);
        Spinner spin_complaintreason = (Spinner) v.findViewById(R.id.spin_complaintreason);
        edit_complaintdesc = (EditText) v.findViewById(R.id.edit_complaintdesc);
        edit_bbpsid = (EditText) v.findViewById(R.id.edit_bbpsid);
        edit_nonbbpsid = (EditText) v.findViewById(R.id.edit_nonbbpsid);
        rlay_participationtype = (RelativeLayout) v.findViewById(R.id.rlay_participationtype);

        text_header.setText(getString(R.string.raise_complaint));

        Button btn_raise_complaints = (Button) v.findViewById(R.id.btn_raise_complaints);
        RelativeLayout img_home = (RelativeLayout) v.findViewById(R.id.img_home);
        coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.coordinatorLayout);

        rlay_bbps_ref = (RelativeLayout) v.findViewById(R.id.rlay_bbps_ref);
        rlay_nonbbps_ref = (RelativeLayout) v.findViewById(R.id.rlay_nonbbps_ref);
        raly_billerservices = (RelativeLayout) v.findViewById(R.id.raly_billerservices);

        RelativeLayout rlay_reterivecomplaints = (RelativeLayout) v.findViewById(R.id.rlay_reterivecomplaints);

        styler.setButtonColor(btn_raise_complaints, headerColor);
        styler.setStatusBarColor(context, headerColor);
        // Color.parseColor throws IllegalArgumentException if headerColor is not a recognised
        // colour string such as #RRGGBB.
        rlay_header.setBackgroundColor(Color.parseColor(headerColor));

        img_back.setOnClickListener(this);
        rlay_reterivecomplaints.setOnClickListener(this);
        btn_raise_complaints.setOnClickListener(this);
        img_home.setOnClickListener(this);

        // Reason lists: agent reasons for AGENT participation, biller reasons otherwise for
        // Service complaints, and transaction reasons for Transaction complaints; the transaction
        // list repeats the last seven biller entries.
        List<String> list_agent = new ArrayList<String>();
        list_agent.add("Agent not willing to print receipt");
        list_agent.add("Agent misbehaved");
        list_agent.add("Agent outlet closed");
        list_agent.add("Agent denying registration of complaint");
        list_agent.add("Agent not accepting certain bills");
        list_agent.add("Agent overcharging");


        List<String> list_biller = new ArrayList<String>();
        list_biller.add("Biller available. Unable to transact");
        list_biller.add("Multiple failure for same biller");
        list_biller.add("Denomination not available");
        list_biller.add("Incorrect bill details displayed");
        list_biller.add("Incomplete / No details reflecting");
        list_biller.add("Transaction Successful, account not updated");
        list_biller.add("Amount deducted, biller account credited but transaction ID not received");
        list_biller.add("Amount deducted, biller account not credited & transaction ID not received");
        list_biller.add("Amount deducted multiple times");
        list_biller.add("Double payment updated");
        list_biller.add("Erroneously paid in wrong account");
        list_biller.add("Others, provide details in description");

        List<String> list_transaction = new ArrayList<String>();

        list_transaction.add("Transaction Successful, account not updated");
        list_transaction.add("Amount deducted, biller account credited but transaction ID not received");
        list_transaction.add("Amount deducted, biller account not credited & transaction ID not received");
        list_transaction.add("Amount deducted multiple times");
        list_transaction.add("Double payment updated");
        list_transaction.add("Erroneously paid in wrong account");
        list_transaction.add("Others, provide details in description");
        final ArrayAdapter<String> adapter_agent = new ArrayAdapter<String>(context, R.layout.layout_spinner, R.id.txt, list_agent);
        // The agent list is only the starting reason list; each complaint-type selection replaces
        // it.
        spin_complaintreason.setAdapter(adapter_agent);


        List<String> list1 = new ArrayList<String>();

        list1.add("Transaction");
        list1.add("Service");


        ArrayAdapter<String> arrayAdapterComplaintType = new ArrayAdapter<String>(context, R.layout.layout_spinner, R.id.txt, list1);
        spin_complainttype.setAdapter(arrayAdapterComplaintType);

        // For both types the participation row stays hidden; Transaction shows only the BBPS
        // reference row, while Service shows the non-BBPS row and picks the reason list from
        // participation_type.
        spin_complainttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ArrayAdapter<String> adapter;
                complaint_type = parent.getItemAtPosition(position).toString();

                if (complaint_type.equalsIgnoreCase("Transaction")) {

                    rlay_participationtype.setVisibility(View.GONE);

                    raly_billerservices.setVisibility(View.GONE);
                    rlay_bbps_ref.setVisibility(View.VISIBLE);
                    rlay_nonbbps_ref.setVisibility(View.GONE);

                    adapter = new ArrayAdapter<String>(context, R.layout.layout_spinner, R.id.txt, list_transaction);
                } else {

                    rlay_participationtype.setVisibility(View.GONE);
                    rlay_bbps_ref.setVisibility(View.GONE);
                    rlay_nonbbps_ref.setVisibility(View.VISIBLE);


                    if (participation_type.equalsIgnoreCase("AGENT")) {
                        raly_billerservices.setVisibility(View.GONE);
                        adapter = new ArrayAdapter<String>(context, R.layout.layout_spinner, R.id.txt, list_agent);
                    } else {
                        raly_billerservices.setVisibility(View.VISIBLE);
                        adapter = new ArrayAdapter<String>(context, R.layout.layout_spinner, R.id.txt, list_biller);
                    }


                }

                // A new adapter resets the reason spinner's selection, so biller_category follows
                // the new list's first entry.
                spin_complaintreason.setAdapter(adapter);
            }

              @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        List<String> list_participation = new ArrayList<String>();

        // Only BILLER is offered, matching the initial participation_type.
        list_participation.add("BILLER");


        ArrayAdapter<String> arrayAdapterParticipation_Type = new ArrayAdapter<String>(context, R.layout.layout_spinner, R.id.txt, list_participation);
        spin_participationtype.setAdapter(arrayAdapterParticipation_Type);

        // Replaces the reason list whatever the complaint type is, with the same choice the
        // Service branch above makes.
        spin_participationtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {

                ArrayAdapter<String> adapter;
                participation_type = parent.getItemAtPosition(position).toString();
                styler.hideKeyboard(context);
                if (participation_type.equalsIgnoreCase("AGENT")) {
                    raly_billerservices.setVisibility(View.GONE);

                    adapter = new ArrayAdapter<String>(context, R.layout.layout_spinner, R.id.txt, list_agent);
                } else {
                    raly_billerservices.setVisibility(View.VISIBLE);
                    adapter = new ArrayAdapter<String>(context, R.layout.layout_spinner, R.id.txt, list_biller);
                }
                spin_complaintreason.setAdapter(adapter);
            }

              @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spin_complaintreason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                       int position, long arg3) {

                // Holds the chosen complaint reason, not a biller category; raiseComplaint sends
                // it through setBillerCategory.
                biller_category = parent.getItemAtPosition(position).toString();

            }

              @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        spin_billername.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the biller adapter holding OperatorItem entries, as built in
                // responseListener.
                OperatorItem operatorItem = (OperatorItem) billernameadapter.getItem(position);
                bbpsId = operatorItem.getBillerId();
            }

              @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        styler.styleSpinner(spin_complainttype, context);
        styler.styleSpinner(spin_participationtype, context);
        styler.styleSpinner(spin_billercategory, context);
        styler.styleSpinner(spin_billername, context);


        return v;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver that onCreateView registered, so each new view registers it
        // once.
        context.unregisterReceiver(receivenetwork);
        super.onDestroyView();
    }

    @Override
      public void onDestroy() {

        // Dismisses any progress or alert dialog still showing.
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        try {

            if (receivenetwork != null) {
                // Normally already unregistered in onDestroyView; unregistering again throws
                // IllegalArgumentException, which the catch swallows.
                getActivity().unregisterReceiver(receivenetwork);
            }
        } catch (Exception e) {
        }
        super.onDestroy();

    }


}
