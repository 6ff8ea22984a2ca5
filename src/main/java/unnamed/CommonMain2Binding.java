package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of common_main2 (NAP): the same variable callback as common_main1. */
public class CommonMain2Binding extends CommonMain1Binding {
    public CommonMain2Binding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
