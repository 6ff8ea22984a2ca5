/*
 * Inflates the NPS eligibility layout and looks up its toolbar, input fields and submit button
 * once, in the private constructor, so screens reach them as final fields. inflate() is the only
 * way to build one, and getRoot() returns the inflated view for the screen to use as its content.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.altetix.cscb.cscb.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/** View binding of activity_nps_eligibility (NPSUserEligibilityCheckActivity): the account, IFSC, PAN, mobile, e-mail and amount fields. */
public final class NpsEligibilityBinding implements ViewBinding {
    private final View root;
    public final Toolbar toolbar;
    public final AutoCompleteTextView accountNumberInput;
    public final TextInputEditText ifscInput, panInput, mobileInput, emailInput, amountInput;
    public final MaterialButton submitButton;

    /**
     * findViewById returns null for an id the layout does not contain, so each field is exactly as
     * present as its view in the layout.
     */
    private NpsEligibilityBinding(View root) {
        this.root = root;
        toolbar = root.findViewById(R.id.toolbar);
        accountNumberInput = root.findViewById(R.id.accountNumberInput);
        ifscInput = root.findViewById(R.id.ifscInput);
        panInput = root.findViewById(R.id.panInput);
        mobileInput = root.findViewById(R.id.mobileInput);
        emailInput = root.findViewById(R.id.emailInput);
        amountInput = root.findViewById(R.id.amountInput);
        submitButton = root.findViewById(R.id.submitButton);
    }

    public static NpsEligibilityBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root's own layout_ attributes are not
        // applied, and nothing is attached; the caller places the root itself.
        return new NpsEligibilityBinding(inflater.inflate(R.layout.activity_nps_eligibility, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
