package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * TDS enquiry (ServicesFragment, service MOB_NF_TDSEnquiry): the interest paid on the customer's
 * deposits in a financial year and the tax deducted from it, by getTdsDetails_MOB.
 */
public class TdsEnquiryFragment extends Fragment {
    private Context context;
    private String themeColor;
    private TextView details;
    private final UiHelper uiHelper = new UiHelper();

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_tds_enquiry, container, false);
        themeColor = AppPreferences.getHeaderlight(context);
        RelativeLayout header = view.findViewById(R.id.rlay_header);
        header.setBackgroundColor(Color.parseColor(themeColor));
        ((TextView) view.findViewById(R.id.text_header)).setText(getString(R.string.tds_enquiry));
        view.findViewById(R.id.img_back).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        details = view.findViewById(R.id.text_tds_details);
        Spinner years = view.findViewById(R.id.spin_financial_year);
        // the current financial year (April to March) and the two before it
        Calendar now = Calendar.getInstance();
        int start = now.get(Calendar.MONTH) >= Calendar.APRIL ? now.get(Calendar.YEAR) : now.get(Calendar.YEAR) - 1;
        List<String> names = new ArrayList<>();
        for (int y = start; y > start - 3; y--) {
            names.add(y + "-" + (y + 1));
        }
        years.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        Button submit = view.findViewById(R.id.btn_submit);
        UiHelper.setButtonColor(submit, themeColor);
        submit.setOnClickListener(v -> fetch(years.getSelectedItem().toString()));
        return view;
    }

    private void fetch(String year) {
        if (NetworkChecker.checkConnection(context) != 0) {
            DialogHelper.showMessage(resultCallback, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
            return;
        }
        RequestParams params = new RequestParams();
        try {
            params.setCifNumber(new CryptoHelper().decrypt(AppPreferences.getCifnumber(context), CryptoHelper.buildCipherKey(AppPreferences.getAndroidid(context), UiHelper.deriveKey(UiHelper.getSeed(context)))));
        } catch (Exception e) {
            // an unreadable CIF is sent empty; the bank refuses it
        }
        params.setFinancialYearStart(year.substring(0, 4));
        params.setFinancialYearEnd(year.substring(5));
        DialogHelper.showProgressDialog(context);
        new ServerRequestTask(context, responseCallback, "https://bankapi.example/service/getTdsDetails_MOB", "getTdsDetails_MOB", params).execute();
    }

    private final ApiResponseListener responseCallback = new ApiResponseListener() {
        @Override
        public void onResponse(String response, String action) {
            DialogHelper.dismissProgressDialog();
            String[] parts = response.split(" ", 2);
            if (response.startsWith("ALERT") && parts.length > 1) {
                details.setText("");
                DialogHelper.showMessage(resultCallback, uiHelper, themeColor, context, parts[1].replace(":", "").trim(), "ALERT");
                return;
            }
            try {
                JSONObject reply = new JSONObject(response);
                JSONArray list = reply.getJSONArray("tdsDetailsList");
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject row = list.getJSONObject(i);
                    text.append(getString(R.string.tds_row, row.optString("accountNumber"), row.optString("interestAmount"), row.optString("tdsAmount"))).append("\n\n");
                }
                text.append(getString(R.string.tds_total, reply.optString("totalInterest"), reply.optString("totalTds")));
                details.setText(text.toString());
            } catch (Exception e) {
                DialogHelper.showMessage(resultCallback, uiHelper, themeColor, context, response, "ERROR");
            }
        }

        @Override
        public void onError(String message) {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showMessage(resultCallback, uiHelper, themeColor, context, message, "ERROR");
        }
    };

    private final StringCallback resultCallback = result -> { };
}
