/*
 * Shows a transaction history screen: the user filters by date range, transaction type and
 * accounts, records are fetched from a server, and the result is shown as a list and as a pie
 * chart of counts per type. onCreateView binds the views, decrypts the stored user code and device
 * number, and registers a connectivity receiver that starts a fetch with type ALL whenever a
 * connection is present. validateInputs checks the date pair and calls fetchTransactionHistory.
 * The response reaches historyCallback, which either shows a no-data or error state, or checks the
 * returned device number and then rebuilds the list, the three filter spinners and the chart. The
 * filter fields are written by the spinner listeners and read when the next request is built, so
 * each response supplies the choices for the following one. Dialog outcomes go through
 * sessionListener.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cscb.cscb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionHistoryFragment extends Fragment implements View.OnClickListener, ResultListener {

    /**
     * Set in onAttach, which runs before onCreateView, so every use in this class finds it
     * non-null while the fragment is attached.
     */
    private Context context;
    private EditText fromAccountInput, toAccountInput;
    private TextView fromDateView, toDateView, noInformation, noInformation1;
    private RelativeLayout historyLayout;
    private RecyclerView transactionRecycler;
    private PieChart pieChart;
    private RelativeLayout pieLayout;
    private Spinner typeSpinner, fromAccountSpinner, toAccountSpinner;
    /**
     * userCode and imeiNumber are decrypted in onCreateView. fromDate and toDate are written by
     * the date picker, but the request itself reads the text of the date views into fromDateText
     * and toDateText.
     */
    private String userCode,imeiNumber, fromDate, toDate;
    private ArrayList<TransactionItem> transactions;
    /**
     * transactionType, fromAccount and toAccount hold the current spinner choices and are read by
     * the Go button and fetchTransactionHistory. The two account fields are null while their
     * spinner shows its placeholder label.
     */
    private String transactionType, fromDateText, toDateText, fromAccount, toAccount;
    private String themeColor;
    private UiHelper loader;
    RelativeLayout transactionListLayout,transactionDataLayout;
    TextView errorMessageView,ifscView,statusView,beneficiaryView,typeView,amountView,refNoView,dateView,
            toAccountView,fromAccountView;
    ImageView shareImage;
    private NetworkChecker networkChecker;
    private Button goButton;

    /**
     * ERROR and FAIL only call popBackStack on the fragment manager. LOGOUT also opens SSS on a cleared
     * task. Any other action does nothing.
     */
    private final StringCallback sessionListener = new StringCallback() {
        @Override
        public void accept(String action) {
            if (action.equalsIgnoreCase("ERROR") || action.equalsIgnoreCase("FAIL"))
            { getActivity().getSupportFragmentManager().popBackStack(); }
            else if (action.equalsIgnoreCase("LOGOUT")) {
                getActivity().getSupportFragmentManager().popBackStack();
                openDashboard();
            }
        }
    };

    /**
     * Rebuilt on each successful response with only the types whose count is above zero, and read
     * by configurePieChart, so it must be filled before the chart is configured.
     */
    ArrayList<PieEntry> chartEntries ;

    /**
     * Registered for CONNECTIVITY_ACTION. Because that broadcast is sticky, the current state is
     * delivered as soon as the receiver is registered, so a connected device fetches history when
     * the view is created.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // True whenever any active network reports connected, not only Wi-Fi. On a connection
            // the fetch always uses type ALL, whatever the type spinner shows.
            boolean isWifi = ni != null && ni.isConnected();

            if (isWifi) validateInputs("ALL");
            else DialogHelper.showResponseWithBankError(sessionListener, loader, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle b) {
        // Inflated without attaching to parent; the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.frag_transactionhistry, parent, false);

        networkChecker = new NetworkChecker();
        loader = new UiHelper();

        // Registered on the attached context and removed again in onDestroyView.
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Preferences are initialised before any of the getters below read from them.
        AppPreferences.initPreferences(context);

        // Later passed to Color.parseColor, which throws IllegalArgumentException if the stored
        // value is not a colour string it understands.
        themeColor = AppPreferences.getHeaderlight(context);

        CryptoHelper secureBank = new CryptoHelper();

        try {
            // Both values are decrypted with a key derived from the Android ID and the hashed
            // seed. If anything throws, the fields stay null: userCode is then sent as null and
            // the device check in historyCallback fails.
            imeiNumber  = secureBank.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                    UiHelper.hash(UiHelper.getSeed(context))));
            userCode = secureBank.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                    UiHelper.hash(UiHelper.getSeed(context))));

        } catch (Exception e) {
        }

        // All views are looked up once here and kept in fields, because the callbacks and click
        // handlers below update them long after this method returns.
        TextView listDetailsText=(TextView)view.findViewById(R.id.listdetails);
        transactionRecycler = (RecyclerView)view.findViewById(R.id.recycler_listtransaction);

        RelativeLayout backView = (RelativeLayout)view.findViewById(R.id.rlay_header);
        TextView title = (TextView) view.findViewById(R.id.text_header);
        RelativeLayout backImage = (RelativeLayout) view.findViewById(R.id.img_back);
        noInformation = (TextView) view.findViewById(R.id.no_information);
        noInformation1 = (TextView) view.findViewById(R.id.no_information1);
        fromAccountInput = (EditText) view.findViewById(R.id.edit_from_acc);
        toAccountInput = (EditText) view.findViewById(R.id.edit_to_acc);
        fromDateView = (TextView) view.findViewById(R.id.edit_from_date);
        toDateView = (TextView) view.findViewById(R.id.edit_todate);
        typeSpinner = (Spinner) view.findViewById(R.id.spin_tm_type);
        fromAccountSpinner = (Spinner) view.findViewById(R.id.spin_from_ac);
        toAccountSpinner = (Spinner) view.findViewById(R.id.spin_to_ac);

        pieLayout = (RelativeLayout) view.findViewById(R.id.rlay_peichart);
        historyLayout = (RelativeLayout) view.findViewById(R.id.rlay_transaction_history);
        RelativeLayout homeImage = (RelativeLayout) view.findViewById(R.id.img_home);
        Button pie = (Button) view.findViewById(R.id.btn_pie);
        Button islivewview = (Button)view.findViewById(R.id.btn_gridview);
        pieChart =(PieChart) view.findViewById(R.id.piechart);
        goButton = (Button) view.findViewById(R.id.btn_go);
        transactionListLayout = (RelativeLayout)view.findViewById(R.id.rlay_transactionList);
        transactionDataLayout= (RelativeLayout)view.findViewById(R.id.rlaytransactionData);
        Button clear = (Button) view.findViewById(R.id.btn_clear);
        errorMessageView=(TextView)view.findViewById(R.id.text_errormessage_display);
        ifscView=(TextView)view.findViewById(R.id.text_ifsccode_display);
        statusView=(TextView)view.findViewById(R.id.requeststatus_display);
        beneficiaryView=(TextView)view.findViewById(R.id.text_beneficiaryname_display);
        typeView=(TextView)view.findViewById(R.id.trn_Type_display);
        amountView=(TextView)view.findViewById(R.id.text_amount_display);
        refNoView=(TextView)view.findViewById(R.id.text_refno_display);
        dateView=(TextView)view.findViewById(R.id.text_dates_display);
        toAccountView=(TextView)view.findViewById(R.id.text_toac_display);
        fromAccountView=(TextView)view.findViewById(R.id.text_fromac_display);

        shareImage = (ImageView)view.findViewById(R.id.share_img);

        // One listener, this fragment's onClick, serves every clickable view and tells them apart
        // by view id.
        backImage.setOnClickListener(this);
        homeImage.setOnClickListener(this);
        pie.setOnClickListener(this);
        islivewview.setOnClickListener(this);
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        goButton.setOnClickListener(this);
        clear.setOnClickListener(this);
        shareImage.setOnClickListener(this);

      loader.styleButton((Button)islivewview, themeColor);
        loader.applyTheme(context, themeColor);
        backView.setBackgroundColor(Color.parseColor(themeColor));
        listDetailsText.setTextColor(Color.parseColor(themeColor));
        title.setText(getString(R.string.transaction_history));

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen text is stored as is, including ALL, and is sent as the transaction
                // type when Go is pressed.
                transactionType = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        fromAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder label is mapped to null, so the request then carries no
                // from-account filter. The comparison ignores case.
                fromAccount = parent.getItemAtPosition(position).toString();
                if (fromAccount.equalsIgnoreCase("From a/c")) {
                    fromAccount = null;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        toAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the from-account spinner: the label To a/c, in any case, becomes
                // null and so no to-account filter is sent.
                toAccount = parent.getItemAtPosition(position).toString();
                if (toAccount.equalsIgnoreCase("To a/c")) {
                    toAccount = null;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    /**
     * Builds a single data set from chartEntries and sets it on the chart. The nine fixed colours
     * are assigned to slices in order and reused from the start when there are more slices than
     * colours. Slice values are not drawn. highlightValues(null) clears any slice left selected
     * from an earlier result, and invalidate forces the redraw.
     */
    private void configurePieChart() {
        int colors [] = {Color.parseColor("#8633FF"),Color.parseColor("#FF8033"),Color.parseColor("#77FF33"),
                Color.parseColor("#FF33C7"),Color.parseColor("#FCFF33"),Color.parseColor("#16A085"),
                Color.parseColor("#33FFFC"),Color.parseColor("#FF2400"),Color.parseColor("#D615E1")};

        ArrayList<Integer> dataSetColors = new ArrayList<Integer>() ;
        for (int c :colors){
            dataSetColors.add(c) ;
        }

        PieDataSet pieDataSet = new PieDataSet(chartEntries, "Transaction Chart");

        Legend legend = pieChart.getLegend();
        pieChart.getLegend().setEnabled(true);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);

        pieDataSet.setColors(dataSetColors);

        ChartData<IPieDataSet> pieData = new PieData(pieDataSet);
        // Zero decimal places, so a count such as 3.0 would show as 3 if value drawing were turned
        // on.
        pieData.setValueFormatter(new DefaultValueFormatter(0));

        pieData.setValueTextSize(8.0f);
        pieData.setValueTextColor(Color.BLACK);
        pieData.setDrawValues(false);
        pieChart.setData(pieData);
        pieChart.highlightValues(null);
        pieChart.invalidate();

        pieChart.getXAxis();
    }

    @Override
    public void stop() {
    }

    @Override
    public void deliver(Entry e, Highlight h) {
        // Shows the y value of the chosen entry, which for this chart is the transactionCount of
        // that slice, e.g. 4.0.
        Toast.makeText(context, "Transaction count: "
                + e.getY(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context activity) {
        // Kept before super.onAttach so onCreateView and every callback can use the context.
        this.context=activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_pie:
                showPieChart();
                break;

            case R.id.btn_gridview:
                // The keyboard is hidden before the list view is swapped back in; the pie and list
                // layouts are shown one at a time.
                loader.hideKeyboard(context);
                pieLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.edit_from_date:
                showDatePicker("start");
                break;

            case R.id.edit_todate:
                showDatePicker("to");
                break;

            case R.id.btn_go: {
                // A checkConnectivity result of 0 leads to the fetch with the type chosen in the
                // spinner; any other result shows the connection error dialog with the INTERNET
                // action, which sessionListener ignores.
                if (networkChecker.checkConnectivity(context) == 0) validateInputs(transactionType);
                else DialogHelper.showResponseWithBankError(sessionListener, loader, themeColor, context, getString(R.string.netconnect), "INTERNET");
            }
            break;

            case R.id.btn_clear:
                loader.hideKeyboard(context);
                // Empties the date views and account fields and moves each spinner to index 0,
                // which is ALL for the type spinner and the placeholder label for the two account
                // spinners.
                fromDateView.setText("");
                toAccountInput.setText("");
                toDateView.setText("");
                fromAccountInput.setText("");
                typeSpinner.setSelection(0);
                fromAccountSpinner.setSelection(0);
                toAccountSpinner.setSelection(0);
            break;

            case R.id.img_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.img_home:
                // Finishes the whole host activity rather than only leaving this fragment.
                getActivity().finish();
                break;

            case R.id.share_img:
                shareDetails();
                break;
        }
    }

    /**
     * Used for the LOGOUT action. The two flags start SSS in a new task and clear the existing
     * one, and finish closes the current activity as well.
     */
    private void openDashboard() {
        Intent in = new Intent(context, SSS.class);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
        getActivity().finish();
    }

    /**
     * Sets the chart's look before configurePieChart attaches the data: a centre hole of 15 and a
     * transparent ring of 40 percent of the radius, a fixed rotation, and no centre or slice text,
     * so slices are named only by the legend.
     */
    private void configurePieChartStyle() {
        pieChart.setUsePercentValues(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(15f);
        pieChart.setTransparentCircleRadius(40f);
        pieChart.setRotationAngle(0f);
        pieChart.setRotationEnabled(false);
        pieChart.setDrawCenterText(false);
        pieChart.setDrawSliceText(false);
        configurePieChart();
    }

    /**
     * Opens a picker set to today. dateField "start" writes the from date; any other value writes
     * the to date.
     */
    private void showDatePicker(final String dateField) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datepicker = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are zero-based. Month index 0 becomes 1 and is then
                        // padded to 01; day 9 becomes 09, while 10 and above are kept as they are.
                        month = month + 1;
                        // Set as DD/MM/YYYY
                        String formattedMonth = (month < 10 && month > 0) ? "0" + month : String.valueOf(month);
                        String formattedDay = (day < 10 && day > 0) ? "0" + day : String.valueOf(day);
                        if (dateField.equalsIgnoreCase("start")) {
                            fromDate=formattedDay + "/" + formattedMonth + "/" + year;
                            fromDateView.setText(fromDate);
                            fromDateView.setEnabled(true);
                        }else {
                            toDate=formattedDay + "/" + formattedMonth + "/" + year;
                            toDateView.setText(toDate);
                            toDateView.setEnabled(true);
                        }
                    }
                }, year, month, day);

        // Today is the latest date that can be chosen, so neither field can hold a future date.
        datepicker.getDatePicker().setMaxDate(System.currentTimeMillis());

        datepicker.show();
    }

    private void showPieChart() {
        loader.hideKeyboard(context);
        pieLayout.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
    }

    /**
     * Both dates empty, or both set, lets the request go on. From empty and to set shows
     * err_Date_from_msg; from set and to empty shows err_Date_msg. In either of those two cases
     * nothing is sent. The trimmed texts are kept in fields for fetchTransactionHistory.
     */
    private void validateInputs(String type) {
        loader.hideKeyboard(context);
        fromDateText = fromDateView.getText().toString().trim();
        toDateText = toDateView.getText().toString().trim();

        // Either both dates are empty or both must be set
        if (fromDateText.isEmpty() && fromDateText.equalsIgnoreCase("")) {
            if (!toDateText.isEmpty() || !toDateText.equalsIgnoreCase("")) {
                Toast.makeText(context, ""+getString(R.string.err_Date_from_msg), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (toDateText.isEmpty() && toDateText.equalsIgnoreCase("")) {
                Toast.makeText(context, ""+getString(R.string.err_Date_msg), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        fetchTransactionHistory(type);
    }

    private void shareDetails (){
        // Captures the whole window's root view, so the shared image is whatever is on screen at
        // that moment, such as the detail panel opened from the list.
        View view = this.getActivity().getWindow().getDecorView().findViewById
                (android.R.id.content).getRootView();
        // create bitmap screen capture
        view.setDrawingCacheEnabled(true);
        // The bitmap is taken while the drawing cache is on; the cache is turned off right after.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        String file_path;
        File dir;

        // On Android Q and above the image goes under the app's external files directory,
        // otherwise under its external cache directory; in both cases a Download subfolder is
        // created if missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file_path = context.getExternalFilesDir(null) + "/Download";
            dir = new File(file_path);
            if (!dir.exists())
                dir.mkdirs();
        }else {
            file_path = context.getExternalCacheDir() + "/Download";
            dir = new File(file_path);
            if (!dir.exists())
                dir.mkdirs();
        }
        // The fixed name means each share overwrites the previous image.
        File file = new File(file_path,"TransactionDetails.jpg");
        try (FileOutputStream fOut = new FileOutputStream(file)){
            bitmap.compress(Bitmap.CompressFormat.JPEG,85,fOut);
            fOut.flush();
        }catch (Exception e){
            // If writing fails, nothing is shared and no message is shown.
            return;
        }

        // The authority is the package name plus .provider, so it must match the FileProvider
        // declared for this app or getUriForFile throws.
        Uri photoURI = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

        Intent intentShareFile = new Intent();

        intentShareFile.setAction(Intent.ACTION_SEND);
        intentShareFile.setType("image/*");
        try {
            intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "");
            intentShareFile.putExtra(Intent.EXTRA_TEXT, "TransactionDetails");
            intentShareFile.putExtra(Intent.EXTRA_STREAM, photoURI);
            // Grants the receiving app read access to the content URI, which it cannot open
            // otherwise.
            intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(intentShareFile, "Share Transaction Details"));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Given to TransactionHistoryAdapter. On success it hides the list and shows the detail panel,
     * filled from the JSON of one transaction. optString puts an empty string in place of any
     * missing key, so a partial record still shows.
     */
    private final DetailsCallback detailsCallback = new DetailsCallback() {
        @Override public void onSuccess(String res) {
            transactionListLayout.setVisibility(View.GONE);
            transactionDataLayout.setVisibility(View.VISIBLE);
            try {
                JSONObject object = new JSONObject(res);
                errorMessageView.setText(object.optString("errorMessage"));
                ifscView.setText(object.optString("IFSCCode"));
                statusView.setText(object.optString("requestStatus"));
                beneficiaryView.setText(object.optString("beneficiaryName"));
                typeView.setText(object.optString("transactionType"));
                amountView.setText(object.optString("amount"));
                refNoView.setText(object.optString("refrenceOrNumber"));
                dateView.setText(object.optString("requestDate"));
                toAccountView.setText(object.optString("toAccount"));
                fromAccountView.setText(object.optString("fromAccount"));
            } catch (JSONException e) {
                // A reply that is not valid JSON leaves the detail panel visible with the values
                // from the last record shown.
                String msg = e.getMessage();
            }
        }
        @Override public void onFailure(String res) { }
    };

    //Network

    private void fetchTransactionHistory(String type) {
        // The progress dialog opened here is closed by historyCallback in both onError and
        // onSuccess.
        DialogHelper.showProgressDialog(context);

        RequestParams requestParams = new RequestParams();
        // userCode is null if decryption failed in onCreateView. The account filters are null
        // while their spinners show the placeholder, and the dates are sent in the DD/MM/YYYY text
        // shown in the views, or empty.
        requestParams.setUserCode(userCode);
        requestParams.setFromAccount(fromAccount);
        requestParams.setToAccount(toAccount);
        requestParams.setFromDate(fromDateText);
        requestParams.setToDate(toDateText);
        requestParams.setTransactionType(type);
        String url = "https://altetix.example/api/getTransactionHistory_MOB";
        // The request runs in the background and reports to historyCallback.
        ServerRequestTask transactinHis = new ServerRequestTask(context, historyCallback, url, "getTransactionHistory_MOB", requestParams);
        transactinHis.execute();
    }

    private final ApiResponseListener historyCallback = new ApiResponseListener() {
        @Override public void onError(String res) {
            DialogHelper.dismissProgressDialog();
            // Passes the ERROR action, which sessionListener maps to popping this fragment off the
            // back stack.
            DialogHelper.showResponseWithBankError(sessionListener, loader, themeColor, context, res, "ERROR");
            return;
        }

        @Override public void onSuccess(String res, String apiName) {
            goButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            String responsePrefix="";

            // Only the first characters are checked for a status word. A 5-character reply is kept
            // whole; a longer one is cut to 7 characters, e.g. "ALERT: no records" gives "ALERT:
            // ". An empty reply leaves the prefix empty and falls through to JSON parsing.
            if (res.length()>0)
                if (res.length()==5)
                    responsePrefix= res.substring(0, 5);
                else {
                    responsePrefix = res.substring(0, Math.min(7, res.length()));
                }

            // The check ignores case and looks anywhere in the prefix, so "Alert" or "xALERT" both
            // show the no-information texts and hide the list and the chart.
            if(responsePrefix.toLowerCase().contains("ALERT".toLowerCase())){
                noInformation.setVisibility(View.VISIBLE);
                noInformation1.setVisibility(View.VISIBLE);
                transactionRecycler.setVisibility(View.GONE);
                pieChart.setVisibility(View.GONE);
                return;
            }else if (responsePrefix.toLowerCase().contains("ERROR".toLowerCase())){
                DialogHelper.showResponseWithBankError(sessionListener, loader, themeColor, context, res, "ERROR");
                return;
            }else {
                try {
                    JSONObject object = new JSONObject(res);
                    // getJSONArray and getString throw if a key is missing. Any missing field,
                    // here or in a single record below, ends the whole update in the catch at the
                    // end, leaving earlier content on screen.
                    JSONArray historyArray = object.getJSONArray("transactionHistoryDetailsList");

                    // The response must belong to this device
                    String imei  = object.getString("imeiNumber");
                    // A null imeiNumber never matches, so a failed decryption always leads to the
                    // LOGOUT branch.
                    if (imei.equalsIgnoreCase(imeiNumber)) {

                        JSONArray chartDTOList = object.getJSONArray("chartDTOList");
                        transactions = new ArrayList<>();
                        chartEntries = new ArrayList<>();
                        chartEntries.clear();
                        if (chartDTOList.length() > 0) {
                            for (int i = 0; i < chartDTOList.length(); i++) {
                                JSONObject data = chartDTOList.getJSONObject(i);
                               // A count that is not a number throws and stops the update. Counts
                               // of zero or below get no slice, e.g. counts 3 and 0 give a single
                               // slice.
                               float value = Float.parseFloat(data.getString("transactionCount"));
                                String key = data.getString("transactionType");
                                if (value>0)
                                    chartEntries.add(new PieEntry(value,key));
                            }
                            // The chart is shown only when at least one positive count was read;
                            // otherwise the second no-information text takes its place.
                            if (chartEntries.size()>0)
                            {
                                pieChart.setVisibility(View.VISIBLE);
                                noInformation1.setVisibility(View.GONE);

                            }else {
                                pieChart.setVisibility(View.GONE);
                                noInformation1.setVisibility(View.VISIBLE);
                            }

                        } else {
                            noInformation1.setVisibility(View.VISIBLE);
                            pieChart.setVisibility(View.GONE);
                        }

                        ArrayList<TransactionItem> items = new ArrayList<>();
                        // A LinkedHashSet drops duplicate types and keeps insertion order, so "ALL"
                        // is the first entry. The Clear button's setSelection(0) picks it.
                        Set<String> cityList = new LinkedHashSet<>();
                        cityList.add("ALL");

                        if (historyArray.length() > 0) {
                            noInformation.setVisibility(View.GONE);
                            transactionRecycler.setVisibility(View.VISIBLE);
                            for (int i = 0; i < historyArray.length(); i ++) {
                                TransactionItem item = new TransactionItem();
                                JSONObject data = historyArray.getJSONObject(i);
                                // Builds the type list in first-seen order after ALL, e.g. types
                                // NEFT, IMPS, NEFT give ALL, NEFT, IMPS.
                                cityList.add(data.getString("transactionType"));
                                // The full record JSON is kept on the item, alongside the separate
                                // fields set below.
                                item.setRawJson(data.toString());
                                item.setType(data.getString("transactionType"));
                                item.setFromAccount(data.getString("fromAccount"));
                                item.setToAccount(data.getString("toAccount"));
                                item.setDate(data.getString("requestDate"));
                                item.setAmount(data.getString("amount"));
                                item.setStatus(data.getString("requestStatus"));
                                item.setReference(data.getString("refrenceOrNumber"));
                                item.setErrorMessage(data.getString("errorMessage"));
                                item.setIfscCode(data.getString("IFSCCode"));
                                // The only field read with optString, so a record without
                                // beneficiaryName still loads with an empty name.
                                item.setBeneficiaryName(data.optString("beneficiaryName"));
                                items.add(item);
                            }
                            // The new adapter replaces the type choices with the types from this
                            // response.
                            ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, new ArrayList<>(cityList));
                            typeSpinner.setAdapter(cityAdapter);
                        } else {
                            noInformation.setVisibility(View.VISIBLE);
                            transactionRecycler.setVisibility(View.GONE);
                            // With no records the type spinner offers only ALL.
                            Set<String> defaultList = new HashSet<>();
                            defaultList.add("ALL");
                            ArrayAdapter<String> defaultAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, new ArrayList<>(defaultList));
                            typeSpinner.setAdapter(defaultAdapter);
                        }

                        // A HashSet removes duplicate accounts but gives no fixed order, so the
                        // accounts may appear in any order after the placeholder.
                        Set<String> accountList = new HashSet<>();

                        if (historyArray.length() > 0) {
                            for (int i = 0; i < historyArray.length(); i ++) {
                                JSONObject data = historyArray.getJSONObject(i);
                                accountList.add(data.getString("fromAccount"));
                            }
                            ArrayList<String> list = new ArrayList<>(accountList);
                            // The placeholder goes at index 0, which is the item the Clear button
                            // selects.
                            list.add(0,getString(R.string.text_fromac));
                            ArrayAdapter<String> accountAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, list);
                            fromAccountSpinner.setAdapter(accountAdapter);
                        }

                        // The account spinners are only rebuilt when records exist; with none they
                        // keep the choices from the previous response.
                        accountList = new HashSet<>();

                        if (historyArray.length() > 0) {
                            for (int i = 0; i < historyArray.length(); i ++) {
                                JSONObject data = historyArray.getJSONObject(i);
                                String transactionType = data.getString("transactionType");
                                // BillPayment and Recharge records, in any case, add no
                                // to-account, so their targets never appear as filter choices.
                                if (!transactionType.equalsIgnoreCase("BillPayment") &&
                                        !transactionType.equalsIgnoreCase("Recharge")) {
                                    accountList.add(data.getString("toAccount"));
                                }
                            }
                            ArrayList<String> list = new ArrayList<>(accountList);
                            list.add(0, getString(R.string.text_toac));
                            ArrayAdapter<String> accountAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, list);
                            toAccountSpinner.setAdapter(accountAdapter);
                        }
                        // Reverses the server order, so the last record received is shown first.
                        Collections.reverse(items);

                        LinearLayoutManager manager = new LinearLayoutManager(context);
                        transactionRecycler.setLayoutManager(manager);
                        transactionRecycler.setHasFixedSize(true);
                        // The adapter gets detailsCallback, which opens the detail panel for a
                        // chosen transaction.
                        TransactionHistoryAdapter adapter = new TransactionHistoryAdapter(items, "history", detailsCallback);
                        transactionRecycler.setAdapter(adapter);

                        // Runs after chartEntries has been rebuilt above, as configurePieChart
                        // reads it.
                        configurePieChartStyle();

                    } else {
                        // The LOGOUT action makes sessionListener pop this fragment and restart at
                        // SSS on a cleared task.
                        DialogHelper.showResponseWithBankError(sessionListener, loader, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                        return;
                    }
                } catch (Exception e) {
                    // Any parse failure ends here with the progress dialog already closed and no
                    // message shown.
                    String msg = e.getMessage();
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each created view registers the receiver
        // once and removes it once.
        if (networkReceiver != null) context.unregisterReceiver(networkReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Closes any progress or alert dialog still open so neither outlives the fragment.
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        super.onDestroy();
    }
}
