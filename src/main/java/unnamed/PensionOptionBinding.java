package unnamed;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** View binding of the included pension option (PensionSchemeBinding's active_pension_option): its root. */
public final class PensionOptionBinding implements ViewBinding {
    private final View root;

    private PensionOptionBinding(View root) {
        this.root = root;
    }

    public static PensionOptionBinding bind(View root) {
        return new PensionOptionBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
