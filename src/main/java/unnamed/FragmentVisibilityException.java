/*
 * A fragment violation for setting a fragment's user-visible hint; it keeps the requested value
 * and puts it, with the fragment, in the message.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentVisibilityException extends FragmentViolation {
    private final boolean isVisibleToUser;

    public FragmentVisibilityException(Fragment fragment, boolean isVisibleToUser) {
        super(
                fragment,
                ("Attempting to set user visible hint to " + isVisibleToUser + " for fragment " + fragment));
        this.isVisibleToUser = isVisibleToUser;
    }
}
