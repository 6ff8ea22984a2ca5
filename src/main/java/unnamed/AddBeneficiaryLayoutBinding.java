/*
 * Wraps an inflated root view and its binding component by passing both straight to SimpleBinding,
 * and declares no variables of its own.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of frag_add_simplified_imps_beneficiary (no variables). */
public class AddBeneficiaryLayoutBinding extends SimpleBinding {
    public AddBeneficiaryLayoutBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
