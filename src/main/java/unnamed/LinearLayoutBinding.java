/*
 * Wraps a LinearLayout root view. bind rejects null with a NullPointerException whose message is
 * "rootView", and a view of any other type fails the cast with ClassCastException.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

public final class LinearLayoutBinding {

  private final LinearLayout rootView;

  private LinearLayoutBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  public static LinearLayoutBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LinearLayoutBinding((LinearLayout) rootView);
  }

}
