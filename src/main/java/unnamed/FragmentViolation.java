package unnamed;

import androidx.fragment.app.Fragment;

/**
 * A fragment used in a way it should not be (FragmentVisibilityException); names the fragment.
 */
public abstract class FragmentViolation extends RuntimeException {
    final Fragment fragment;

    protected FragmentViolation(Fragment fragment, String message) {
        super(message);
        this.fragment = fragment;
    }
}
