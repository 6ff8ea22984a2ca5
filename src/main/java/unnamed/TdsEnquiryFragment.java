/*
 * Builds the TDS enquiry screen from two parts. A spinner offers the current financial year and
 * the two before it, newest first. A submit button splits the chosen year into start and end and
 * sends them with the customer's CIF as getTdsDetails_MOB. The reply comes back through onReply,
 * which writes one line per account and then the totals into the text view that each submit clears
 * first.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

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
public class TdsEnquiryFragment extends ProfileRequestFragment {
    private TextView details;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = screen(inflater, container, R.layout.frag_tds_enquiry, R.string.tds_enquiry);
        details = view.findViewById(R.id.text_tds_details);
        Spinner years = view.findViewById(R.id.spin_financial_year);
        // the current financial year (April to March) and the two before it
        Calendar now = Calendar.getInstance();
        // Calendar months count from zero with APRIL as 3, so from April onward the financial year
        // starts in this calendar year, and from January to March it started the year before; in
        // February of year Y, start is Y-1.
        int start = now.get(Calendar.MONTH) >= Calendar.APRIL ? now.get(Calendar.YEAR) : now.get(Calendar.YEAR) - 1;
        List<String> names = new ArrayList<>();
        for (int y = start; y > start - 3; y--) {
            // With start 2024 the entries read "2024-2025", "2023-2024", "2022-2023".
            names.add(y + "-" + (y + 1));
        }
        years.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        Button submit = view.findViewById(R.id.btn_submit);
        UiHelper.setButtonColor(submit, themeColor);
        submit.setOnClickListener(v -> {
            String year = years.getSelectedItem().toString();
            RequestParams params = new RequestParams();
            params.setCifNumber(cifNumber());
            // Every entry has the form "YYYY-YYYY", so the first four characters are the start
            // year and everything from index 5 is the end year: "2023-2024" sends "2023" and
            // "2024".
            params.setFinancialYearStart(year.substring(0, 4));
            params.setFinancialYearEnd(year.substring(5));
            details.setText("");
            send("getTdsDetails_MOB", params);
        });
        return view;
    }

    @Override
    protected void onReply(String response) throws Exception {
        JSONObject reply = new JSONObject(response);
        // A reply without tdsDetailsList makes getJSONArray throw out of onReply, while missing
        // row and total fields just print as empty text through optString.
        JSONArray list = reply.getJSONArray("tdsDetailsList");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            JSONObject row = list.getJSONObject(i);
            text.append(getString(R.string.tds_row, row.optString("accountNumber"), row.optString("interestAmount"), row.optString("tdsAmount"))).append("\n\n");
        }
        text.append(getString(R.string.tds_total, reply.optString("totalInterest"), reply.optString("totalTds")));
        details.setText(text.toString());
    }
}
