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
public class SpendAnalyserFragment extends Fragment {
    private Context context;
    private String themeColor;
    private TextView result;
    private final UiHelper uiHelper = new UiHelper();

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_spend_analyser, container, false);
        themeColor = AppPreferences.getHeaderlight(context);
        RelativeLayout header = view.findViewById(R.id.rlay_header);
        header.setBackgroundColor(Color.parseColor(themeColor));
        ((TextView) view.findViewById(R.id.text_header)).setText(getString(R.string.spend_analyser));
        view.findViewById(R.id.img_back).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        result = view.findViewById(R.id.text_spend_details);
        Spinner accounts = view.findViewById(R.id.spin_account);
        List<String> numbers = new ArrayList<>();
        try {
            JSONArray saved = new JSONArray(CryptoHelper.decrypt(AppPreferences.getSavingAccountListJson(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getDeviceSeed(context)))));
            for (int i = 0; i < saved.length(); i++) {
                numbers.add(saved.getJSONObject(i).optString("accountNumber"));
            }
        } catch (Exception e) {
            result.setText(R.string.somethingwrongdata);
        }
        accounts.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, numbers));
        Button submit = view.findViewById(R.id.btn_submit);
        UiHelper.setButtonColor(submit, themeColor);
        submit.setOnClickListener(v -> {
            if (accounts.getSelectedItem() != null) {
                fetch(accounts.getSelectedItem().toString());
            }
        });
        return view;
    }

    private void fetch(String account) {
        if (NetworkChecker.checkConnection(context) != 0) {
            DialogHelper.showMessage(resultCallback, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Calendar day = Calendar.getInstance();
        String to = format.format(day.getTime());
        day.add(Calendar.MONTH, -3);
        RequestParams params = new RequestParams();
        try {
            params.setCifNumber(CryptoHelper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.buildCipherKey(AppPreferences.getAndroidid(context), UiHelper.deriveKey(UiHelper.getSeed(context)))));
        } catch (Exception e) {
            // an unreadable CIF is sent empty; the bank refuses it
        }
        params.setAccountNumber(account);
        params.setFromDate(format.format(day.getTime()));
        params.setToDate(to);
        params.setRequestType("statement");
        DialogHelper.showProgressDialog(context);
        new ServerRequestTask(context, responseCallback, "https://bankapi.example/service/getStatement_MOB", "getStatement_MOB", params).execute();
    }

    /** The kind of payment a narration names: its first word (NEFT, IMPS, UPI, ATM ...). */
    static String kind(String narration) {
        String word = narration.trim().split("[\\s/:-]+")[0];
        return word.isEmpty() ? "Other" : word.toUpperCase(Locale.ENGLISH);
    }

    private final ApiResponseListener responseCallback = new ApiResponseListener() {
        @Override
        public void onResponse(String response, String action) {
            DialogHelper.dismissProgressDialog();
            String[] parts = response.split(" ", 2);
            if (response.startsWith("ALERT") && parts.length > 1) {
                result.setText("");
                DialogHelper.showMessage(resultCallback, uiHelper, themeColor, context, parts[1].replace(":", "").trim(), "ALERT");
                return;
            }
            try {
                JSONArray lines = new JSONObject(response).getJSONArray("AccountStatementDTO");
                Map<String, BigDecimal> spend = new LinkedHashMap<>();
                BigDecimal total = BigDecimal.ZERO;
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    BigDecimal debit = new BigDecimal(line.optString("debitAmount", "0").replace(",", ""));
                    if (debit.signum() > 0) {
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
                    text.append(getString(R.string.spend_row, e.getKey(), e.getValue().setScale(2, RoundingMode.HALF_UP).toPlainString(),
                            e.getValue().multiply(BigDecimal.valueOf(100)).divide(total, 0, RoundingMode.HALF_UP).toPlainString())).append('\n');
                }
                text.append(getString(R.string.spend_total, total.setScale(2, RoundingMode.HALF_UP).toPlainString()));
                result.setText(text.toString());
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
