package unnamed;

import androidx.fragment.app.Fragment;

/**
 * A single-method interface, so it can be implemented with a lambda.
 */
public interface FragmentAttachListener {
    void onAttachFragment(androidx.fragment.app.p fragmentManager, Fragment fragment);
}
