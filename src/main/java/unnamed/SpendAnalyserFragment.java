/*
 * Lets the user pick a saved savings account and requests its statement from three months back up
 * to today. The reply reaches onReply, which reduces it to one line per payment kind with its
 * debit total and rounded share, then a grand total. The account numbers come from an encrypted
 * preference decrypted with a device-derived key.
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Spend analyser (ServicesFragment, service MOB_F_SpendAnalizer): the debits of a savings account over
 * the last three months from its statement (getStatement_MOB), totalled by the kind of payment
 * their narration names, with each kind's share of the spend.
 */
public class SpendAnalyserFragment extends ProfileRequestFragment {
    private TextView result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = screen(inflater, container, R.layout.frag_spend_analyser, R.string.spend_analyser);
        result = view.findViewById(R.id.text_spend_details);
        Spinner accounts = view.findViewById(R.id.spin_account);
        List<String> numbers = new ArrayList<>();
        try {
            JSONArray saved = new JSONArray(CryptoHelper.decrypt(AppPreferences.getSavingAccountListJson(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getDeviceSeed(context)))));
            for (int i = 0; i < saved.length(); i++) {
                numbers.add(saved.getJSONObject(i).optString("accountNumber"));
            }
        } catch (Exception e) {
            // On a failed decrypt or parse, the spinner still offers any accounts read before the
            // failure, possibly none.
            result.setText(R.string.somethingwrongdata);
        }
        accounts.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, numbers));
        Button submit = view.findViewById(R.id.btn_submit);
        UiHelper.setButtonColor(submit, themeColor);
        submit.setOnClickListener(v -> {
            // With no accounts the spinner has no selection, and the button does nothing.
            if (accounts.getSelectedItem() != null) {
                fetch(accounts.getSelectedItem().toString());
            }
        });
        return view;
    }

    private void fetch(String account) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Calendar day = Calendar.getInstance();
        String to = format.format(day.getTime());
        // Calendar clamps the day to the target month's length: the 31st, stepped back into a
        // 30-day month, gives the 30th.
        day.add(Calendar.MONTH, -3);
        RequestParams params = new RequestParams();
        params.setCifNumber(cifNumber());
        params.setAccountNumber(account);
        params.setFromDate(format.format(day.getTime()));
        params.setToDate(to);
        params.setRequestType("statement");
        result.setText("");
        send("getStatement_MOB", params);
    }

    /** The kind of payment a narration names: its first word (NEFT, IMPS, UPI, ATM ...). */
    static String kind(String narration) {
        // Splits on runs of spaces, slashes, colons and hyphens, so "upi/1234/shop" gives UPI. A
        // narration starting with a separator, like "/ATM", gives an empty first part and so
        // Other.
        String word = narration.trim().split("[\\s/:-]+")[0];
        return word.isEmpty() ? "Other" : word.toUpperCase(Locale.ENGLISH);
    }

    @Override
    protected void onReply(String response) throws Exception {
        JSONArray lines = new JSONObject(response).getJSONArray("AccountStatementDTO");
        Map<String, BigDecimal> spend = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            // Commas are removed, so "1,250.50" reads as 1250.50. A missing amount counts as 0,
            // and a non-numeric one throws out of onReply.
            BigDecimal debit = new BigDecimal(line.optString("debitAmount", "0").replace(",", ""));
            if (debit.signum() > 0) {
                // LinkedHashMap keeps the kinds in the order they first appear. Credits and zero
                // lines stay out of both the map and the total.
                spend.merge(kind(line.optString("narration")), debit, BigDecimal::add);
                total = total.add(debit);
            }
        }
        if (spend.isEmpty()) {
            result.setText(R.string.spend_none);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, BigDecimal> e : spend.entrySet()) {
            // Each share is value×100/total, rounded half up to a whole percent: UPI 150 and ATM
            // 50 out of 200 give 75 and 25. Three equal kinds give 33 each, so the shares may not
            // add up to 100. total is above zero here, because at least one positive debit was
            // merged.
            text.append(getString(R.string.spend_row, e.getKey(), e.getValue().setScale(2, RoundingMode.HALF_UP).toPlainString(),
                    e.getValue().multiply(BigDecimal.valueOf(100)).divide(total, 0, RoundingMode.HALF_UP).toPlainString())).append('\n');
        }
        text.append(getString(R.string.spend_total, total.setScale(2, RoundingMode.HALF_UP).toPlainString()));
        result.setText(text.toString());
    }
}
