/*
 * View binding for a scroll-view layout of pension scheme controls: a nested option block, two
 * radio buttons in a group, two dropdowns and a text input layout. bind looks up each view by id
 * under the given root in a fixed order. It builds the binding only when every view is found,
 * binding the nested block through PensionOptionBinding. getRoot returns the root view.
 */
package unnamed;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBindings;
import com.altetix.cscb.cscb.R;

public final class PensionSchemeBinding {
  private final ScrollView rootView;

  public final PensionOptionBinding activePensionOption;

  public final TextInputLayout autoChoiceField;

  public final AutoCompleteTextView pensionFundDropdown;

  public final MaterialRadioButton radioActive;

  public final MaterialRadioButton radioAuto;

  public final AutoCompleteTextView schemeAutoDropdown;

  public final RadioGroup schemeRadioGroup;

  private PensionSchemeBinding(ScrollView rootView,
      PensionOptionBinding activePensionOption, TextInputLayout autoChoiceField,
      AutoCompleteTextView pensionFundDropdown, MaterialRadioButton radioActive,
      MaterialRadioButton radioAuto, AutoCompleteTextView schemeAutoDropdown,
      RadioGroup schemeRadioGroup) {
    this.rootView = rootView;
    this.activePensionOption = activePensionOption;
    this.autoChoiceField = autoChoiceField;
    this.pensionFundDropdown = pensionFundDropdown;
    this.radioActive = radioActive;
    this.radioAuto = radioAuto;
    this.schemeAutoDropdown = schemeAutoDropdown;
    this.schemeRadioGroup = schemeRadioGroup;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static PensionSchemeBinding bind(View rootView) {
    int id;
    // Any missing view leaves this labeled block with id still holding the id that failed. After
    // the block, that id's resource name goes into the thrown exception.
    missingId: {
      View activePensionOption;
      id = R.id.active_pension_option;
      activePensionOption = ViewBindings.findChildViewById(rootView, id);
      // The option block is checked first. When it is absent, control skips the body and falls out
      // of the block the same way a break would.
      if (activePensionOption != null) {
        PensionOptionBinding binding_activePensionOption = PensionOptionBinding.bind(activePensionOption);
        id = R.id.auto_choice_field;
        TextInputLayout autoChoiceField = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
        if (autoChoiceField == null) {
          break missingId;
        }

        id = R.id.pensionFundDropdown;
        AutoCompleteTextView pensionFundDropdown = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
        if (pensionFundDropdown == null) {
          break missingId;
        }

        id = R.id.radioActive;
        MaterialRadioButton radioActive = (MaterialRadioButton) ViewBindings.findChildViewById(rootView, id);
        if (radioActive == null) {
          break missingId;
        }

        id = R.id.radioAuto;
        MaterialRadioButton radioAuto = (MaterialRadioButton) ViewBindings.findChildViewById(rootView, id);
        if (radioAuto == null) {
          break missingId;
        }

        id = R.id.schemeAutoDropdown;
        AutoCompleteTextView schemeAutoDropdown = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
        if (schemeAutoDropdown == null) {
          break missingId;
        }

        id = R.id.schemeRadioGroup;
        RadioGroup schemeRadioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
        if (schemeRadioGroup == null) {
          break missingId;
        }

        // The root is cast to ScrollView, so bind throws ClassCastException when the layout root
        // is another view type.
        return new PensionSchemeBinding((ScrollView) rootView, binding_activePensionOption,
            autoChoiceField, pensionFundDropdown, radioActive, radioAuto, schemeAutoDropdown,
            schemeRadioGroup);
      }
    }
    // getResourceName gives the full resource name, so a missing radioAuto yields a message ending
    // in id/radioAuto.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
