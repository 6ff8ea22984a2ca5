package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

/**
 * Changes the MPIN (FromWhichPage "loginepass") or the TPIN ("profilepage") with the old one:
 * changeMPIN_NEW_MOB / changeTPIN_NEW_MOB. Opened by NAP and ProfileFragment.
 */
public class ChangePinFragment extends Fragment {
    private Context context;
    private boolean mpin;
    private EditText oldPin, newPin, confirmPin;
    private CoordinatorLayout coordinatorLayout;
    private String themeColor;
    private final UiHelper uiHelper = new UiHelper();

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_change_pin, container, false);
        mpin = getArguments() == null || !"profilepage".equalsIgnoreCase(getArguments().getString("FromWhichPage"));
        themeColor = AppPreferences.getHeaderlight(context);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        oldPin = view.findViewById(R.id.edit_oldpin);
        newPin = view.findViewById(R.id.edit_newpin);
        confirmPin = view.findViewById(R.id.edit_confirmpin);
        RelativeLayout header = view.findViewById(R.id.rlay_header);
        TextView headerText = view.findViewById(R.id.text_header);
        Button submit = view.findViewById(R.id.btn_submit);
        header.setBackgroundColor(Color.parseColor(themeColor));
        UiHelper.setButtonColor(submit, themeColor);
        headerText.setText(getString(mpin ? R.string.changempinepass : R.string.changetpinpass));
        oldPin.setHint(mpin ? R.string.hint_old_mpin : R.string.hint_old_tpin);
        newPin.setHint(mpin ? R.string.hint_new_mpin : R.string.hint_new_tpin);
        view.findViewById(R.id.img_back).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        submit.setOnClickListener(v -> submit());
        return view;
    }

    private void submit() {
        boolean valid = mpin
                ? InputValidator.validateOldMpin(oldPin, context, coordinatorLayout)
                && InputValidator.validateNewMpin(newPin, oldPin, context, coordinatorLayout)
                && InputValidator.validateConfirmMpin(newPin, confirmPin, context, coordinatorLayout)
                : InputValidator.validateOldTpin(oldPin, context, coordinatorLayout)
                && InputValidator.validateNewTpin(newPin, oldPin, context, coordinatorLayout)
                && InputValidator.validateConfirmTpin(newPin, confirmPin, context, coordinatorLayout);
        if (!valid) {
            return;
        }
        if (NetworkChecker.checkConnection(context) != 0) {
            DialogHelper.showMessage(resultCallback, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
            return;
        }
        UiHelper.hideKeyboard(context);
        RequestParams params = new RequestParams();
        String cifNumber = "";
        try {
            cifNumber = new CryptoHelper().decrypt(AppPreferences.getCifnumber(context), CryptoHelper.buildCipherKey(AppPreferences.getAndroidid(context), UiHelper.deriveKey(UiHelper.getSeed(context))));
        } catch (Exception e) {
            // an unreadable CIF is sent empty; the bank refuses it
        }
        params.setCifNumber(cifNumber);
        String action;
        if (mpin) {
            params.setOldMpin(oldPin.getText().toString().trim());
            params.setMpin(newPin.getText().toString().trim());
            action = "changeMPIN_NEW_MOB";
        } else {
            params.setOldTpin(oldPin.getText().toString().trim());
            params.setTpin(newPin.getText().toString().trim());
            action = "changeTPIN_NEW_MOB";
        }
        DialogHelper.showProgressDialog(context);
        new ServerRequestTask(context, responseCallback, "https://bankapi.example/service/" + action, action, params).execute();
    }

    private final ApiResponseListener responseCallback = new ApiResponseListener() {
        @Override
        public void onResponse(String response, String action) {
            DialogHelper.dismissProgressDialog();
            String[] parts = response.split(" ", 2);
            if (response.startsWith("SUCCESS")) {
                oldPin.setText("");
                newPin.setText("");
                confirmPin.setText("");
                DialogHelper.showMessage(resultCallback, uiHelper, themeColor, context,
                        getString(mpin ? R.string.success_savempin : R.string.success_savetpin), "SUCCESS");
            } else if (response.startsWith("ALERT") && parts.length > 1) {
                DialogHelper.showMessage(resultCallback, uiHelper, themeColor, context, parts[1].replace(":", "").trim(), "ALERT");
            } else {
                DialogHelper.showMessage(resultCallback, uiHelper, themeColor, context, response, "ERROR");
            }
        }

        @Override
        public void onError(String message) {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showMessage(resultCallback, uiHelper, themeColor, context, message, "ERROR");
        }
    };

    /** After a change the screen goes back to where it was opened from. */
    private final StringCallback resultCallback = result -> {
        if (result.equalsIgnoreCase("SUCCESS") && isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    };
}
