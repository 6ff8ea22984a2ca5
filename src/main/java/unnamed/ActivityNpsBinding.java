/*
 * Inflates activity_nps and looks up its toolbar, collapsing toolbar, eligibility card and button
 * once, exposing them as fields for the activity that shows the layout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.altetix.cscb.cscb.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/** View binding of activity_nps (NPSActivity): the collapsing toolbar and the eligibility card and button. */
public final class ActivityNpsBinding implements ViewBinding {
    private final CoordinatorLayout root;
    public final Toolbar toolbar;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final View eligibilityCard;
    public final Button eligibilityButton;

    private ActivityNpsBinding(CoordinatorLayout root) {
        this.root = root;
        // findViewById yields null for any id the layout lacks.
        toolbar = root.findViewById(R.id.toolbar);
        collapsingToolbar = root.findViewById(R.id.collapsing_toolbar);
        eligibilityCard = root.findViewById(R.id.eligibility_card);
        eligibilityButton = root.findViewById(R.id.eligibility_button);
    }

    public static ActivityNpsBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the caller must attach the root, typically with setContentView;
        // the layout's root must be a CoordinatorLayout or this cast throws.
        return new ActivityNpsBinding((CoordinatorLayout) inflater.inflate(R.layout.activity_nps, null, false));
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
