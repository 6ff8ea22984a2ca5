/*
 * Collects the old, new and confirming PIN, validates them, and sends an MPIN or a TPIN change
 * request, depending on the FromWhichPage argument. onCreateView fixes the mode once and wires the
 * submit button. submit validates the fields and builds the RequestParams. The base class hands
 * the server reply to onReply, which clears the fields and shows a result. onResult then pops the
 * back stack on success.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.altetix.cscb.cscb.R;

/**
 * Changes the MPIN (FromWhichPage "loginepass") or the TPIN ("profilepage") with the old one:
 * changeMPIN_NEW_MOB / changeTPIN_NEW_MOB. Opened by NAP and ProfileFragment.
 */
public class ChangePinFragment extends ProfileRequestFragment {
    /**
     * Set once in onCreateView and read by submit and onReply, so a request and its reply always
     * concern the same PIN type.
     */
    private boolean mpin;
    private EditText oldPin, newPin, confirmPin;
    private CoordinatorLayout coordinatorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only "profilepage", in any case, selects TPIN; no arguments, a missing key or any other
        // value selects MPIN.
        mpin = getArguments() == null || !"profilepage".equalsIgnoreCase(getArguments().getString("FromWhichPage"));
        View view = screen(inflater, container, R.layout.frag_change_pin, mpin ? R.string.changempinepass : R.string.changetpinpass);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        oldPin = view.findViewById(R.id.edit_oldpin);
        newPin = view.findViewById(R.id.edit_newpin);
        confirmPin = view.findViewById(R.id.edit_confirmpin);
        Button submit = view.findViewById(R.id.btn_submit);
        UiHelper.setButtonColor(submit, themeColor);
        oldPin.setHint(mpin ? R.string.hint_old_mpin : R.string.hint_old_tpin);
        newPin.setHint(mpin ? R.string.hint_new_mpin : R.string.hint_new_tpin);
        submit.setOnClickListener(v -> submit());
        return view;
    }

    private void submit() {
        // The && chain stops at the first validator that fails, so the later validators are not
        // run on that tap.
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
        RequestParams params = new RequestParams();
        params.setCifNumber(cifNumber());
        // Each mode fills its own pair of setters; the confirmation field is only validated and is
        // never sent.
        if (mpin) {
            params.setOldMpin(oldPin.getText().toString().trim());
            params.setMpin(newPin.getText().toString().trim());
        } else {
            params.setOldTpin(oldPin.getText().toString().trim());
            params.setTpin(newPin.getText().toString().trim());
        }
        send(mpin ? "changeMPIN_NEW_MOB" : "changeTPIN_NEW_MOB", params);
    }

    @Override
    protected void onReply(String reply) {
        // Any reply not starting with "SUCCESS" is shown unchanged as an error, and the fields
        // stay filled for correction.
        if (!reply.startsWith("SUCCESS")) {
            showResult(reply, "ERROR");
            return;
        }
        oldPin.setText("");
        newPin.setText("");
        confirmPin.setText("");
        showResult(getString(mpin ? R.string.success_savempin : R.string.success_savetpin), "SUCCESS");
    }

    /** After a change the screen goes back to where it was opened from. */
    @Override
    protected void onResult(String result) {
        // The comparison ignores case; isAdded is checked because getParentFragmentManager needs
        // the fragment to be attached.
        if (result.equalsIgnoreCase("SUCCESS") && isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }
}
