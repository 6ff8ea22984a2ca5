/*
 * Binds the user-consent layout by handing the component and root view straight to SimpleBinding.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of incude_user_consent_layout (no variables). */
public class UserConsentLayoutBinding extends SimpleBinding {
    public UserConsentLayoutBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
