package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

/**
 * What the profile and services screens written for this app share (ChangePinFragment,
 * TdsEnquiryFragment, SpendAnalyserFragment): the themed header with its back button, the stored
 * CIF number, one request at a time with the progress dialog, and the bank's ALERT / ERROR replies
 * shown in the result dialog.
 */
public abstract class ProfileRequestFragment extends Fragment {
    protected Context context;
    protected String themeColor;
    protected final UiHelper uiHelper = new UiHelper();

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    /** The screen's layout with the header coloured and titled and the back button popping the screen. */
    protected View screen(LayoutInflater inflater, ViewGroup container, int layout, int title) {
        View view = inflater.inflate(layout, container, false);
        themeColor = AppPreferences.getHeaderlight(context);
        view.findViewById(R.id.rlay_header).setBackgroundColor(Color.parseColor(themeColor));
        ((TextView) view.findViewById(R.id.text_header)).setText(getString(title));
        view.findViewById(R.id.img_back).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        return view;
    }

    /** The logged-in customer's CIF number, or "" when the stored one cannot be read (the bank refuses it). */
    protected String cifNumber() {
        try {
            return CryptoHelper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.buildCipherKey(AppPreferences.getAndroidid(context), UiHelper.deriveKey(UiHelper.getSeed(context))));
        } catch (Exception e) {
            return "";
        }
    }

    /** Sends the action; a reply that is neither ALERT nor ERROR goes to onReply. */
    protected void send(String action, RequestParams params) {
        if (NetworkChecker.checkConnection(context) != 0) {
            DialogHelper.showMessage(resultCallback, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
            return;
        }
        UiHelper.hideKeyboard(context);
        DialogHelper.showProgressDialog(context);
        new ServerRequestTask(context, responseCallback, "https://bankapi.example/service/" + action, action, params).execute();
    }

    protected abstract void onReply(String reply) throws Exception;

    /** The result dialog was closed; result is the kind it showed (SUCCESS, ALERT, ERROR ...). */
    protected void onResult(String result) {
    }

    protected void showResult(String message, String result) {
        DialogHelper.showMessage(resultCallback, uiHelper, themeColor, context, message, result);
    }

    private final StringCallback resultCallback = this::onResult;

    private final ApiResponseListener responseCallback = new ApiResponseListener() {
        @Override
        public void onResponse(String response, String action) {
            DialogHelper.dismissProgressDialog();
            String[] parts = response.split(" ", 2);
            if (response.startsWith("ALERT") && parts.length > 1) {
                showResult((parts.length > 1 ? parts[1] : response).replace(":", "").trim(), "ALERT");
                return;
            }
            try {
                onReply(response);
            } catch (Exception e) {
                showResult(response, "ERROR");
            }
        }

        @Override
        public void onError(String message) {
            DialogHelper.dismissProgressDialog();
            showResult(message, "ERROR");
        }
    };
}
