/*
 * Holds the ActivityCallback variable of the common_main1 layout binding; CommonMain2Binding
 * reuses it unchanged.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of common_main1 (NAS) with its variable callback. */
public class CommonMain1Binding extends SimpleBinding {
    /**
     * Null until setCallback is called; getCallback returns whatever was set last.
     */
    private ActivityCallback callback;

    public CommonMain1Binding(DataBindingComponent component, View root) {
        super(component, root);
    }

    public void setCallback(ActivityCallback callback) {
        this.callback = callback;
    }

    public ActivityCallback getCallback() {
        return callback;
    }
}
