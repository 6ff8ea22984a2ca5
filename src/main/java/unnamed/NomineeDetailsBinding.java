/*
 * View binding for a nominee form with a LinearLayout root holding five required child views. bind
 * looks each child up by id in a fixed order and builds an immutable holder only when all five are
 * found. getRoot returns the same root view that was passed to bind.
 */
package unnamed;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.altetix.cscb.cscb.R;

public final class NomineeDetailsBinding {
  private final LinearLayout rootView;

  public final TextInputEditText dobInput;

  public final TextInputEditText guardianNameInput;

  public final TextInputEditText nomineeNameInput;

  public final TextInputEditText percentageShareInput;

  public final AutoCompleteTextView relationDropdown;

  private NomineeDetailsBinding(LinearLayout rootView, TextInputEditText dobInput,
      TextInputEditText guardianNameInput, TextInputEditText nomineeNameInput,
      TextInputEditText percentageShareInput,
      AutoCompleteTextView relationDropdown) {
    this.rootView = rootView;
    this.dobInput = dobInput;
    this.guardianNameInput = guardianNameInput;
    this.nomineeNameInput = nomineeNameInput;
    this.percentageShareInput = percentageShareInput;
    this.relationDropdown = relationDropdown;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Before each lookup, id is set to the view about to be searched. The first null result breaks
   * out of the labeled block, so the thrown NullPointerException names the resource of the first
   * missing view. For example, if the guardian field is absent, the message names
   * guardianNameInput, and later views are never searched. The root must be a LinearLayout, or the
   * cast fails.
   */
  public static NomineeDetailsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.dobInput;
      TextInputEditText dobInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.dobInput);
      if (dobInput == null) {
        break missingId;
      }

      id = R.id.guardianNameInput;
      TextInputEditText guardianNameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.guardianNameInput);
      if (guardianNameInput == null) {
        break missingId;
      }

      id = R.id.nomineeNameInput;
      TextInputEditText nomineeNameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.nomineeNameInput);
      if (nomineeNameInput == null) {
        break missingId;
      }

      // This layout id is stored in the percentageShareInput field.
      id = R.id.percentageShare;
      TextInputEditText percentageShare = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.percentageShare);
      if (percentageShare == null) {
        break missingId;
      }

      id = R.id.relationDropdown;
      AutoCompleteTextView relationDropdown = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, R.id.relationDropdown);
      if (relationDropdown == null) {
        break missingId;
      }

      return new NomineeDetailsBinding((LinearLayout) rootView, dobInput, guardianNameInput,
          nomineeNameInput, percentageShare, relationDropdown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
