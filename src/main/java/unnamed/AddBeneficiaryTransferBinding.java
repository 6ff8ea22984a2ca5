/*
 * Binds the views of a beneficiary transfer layout whose root is a RelativeLayout, exposing each
 * required child as a typed field. bind looks up each child by id, in a fixed order, inside a
 * labelled block. The first lookup that returns null breaks out of the block, and the id held at
 * that moment becomes the resource name in the thrown exception. When every child is found, the
 * private constructor stores them, so every field of a returned binding is non-null. The root
 * appears twice: once as the private rootView and once as the public rootContainer.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altetix.cscb.cscb.R;

public final class AddBeneficiaryTransferBinding {

  /**
   * The child with id rlay_addbeneficiary; like every public field here, it is set only by bind,
   * which either finds the view or throws.
   */
  @NonNull
  public final RelativeLayout addBeneficiaryLayout;

  /**
   * The child with id add_new_beneficiry, the first id bind checks, so a layout that lacks it
   * fails before any other lookup is made.
   */
  @NonNull
  public final ImageView addBeneficiaryIcon;

  /**
   * The child with id text_addimps_benefi.
   */
  @NonNull
  public final TextView addImpsBeneficiaryText;

  /**
   * The child with id rlay_beneaccnumber.
   */
  @NonNull
  public final RelativeLayout beneficiaryAccountNumberLayout;

  /**
   * The child with id text_beneficry_accnum.
   */
  @NonNull
  public final TextView beneficiaryAccountNumberText;

  /**
   * The child with id text_bene_acc.
   */
  @NonNull
  public final TextView beneficiaryAccountText;

  /**
   * The child with id amountransfer.
   */
  @NonNull
  public final TextView amountTransferText;

  /**
   * The child with id arrow1.
   */
  @NonNull
  public final ImageView arrowIcon;

  /**
   * The child with id benefitranslimit; the separate child text_benefitranslimit is held in
   * benefitTransLimitValueText.
   */
  @NonNull
  public final TextView benefitTransLimitText;

  /**
   * The child with id text_benefitranslimit.
   */
  @NonNull
  public final TextView benefitTransLimitValueText;

  /**
   * The child with id btn_add_submit, cast to Button, so a view of another type under that id
   * fails the cast in bind.
   */
  @NonNull
  public final Button submitButton;

  /**
   * The child with id debitfromacc.
   */
  @NonNull
  public final TextView debitFromAccountText;

  /**
   * The child with id edit_amount.
   */
  @NonNull
  public final EditText amountEdit;

  /**
   * The child with id edit_remakrs, an EditText, while the TextView with id remarks is held in
   * remarksText.
   */
  @NonNull
  public final EditText remarksEdit;

  /**
   * The child with id llay_schedula, the only LinearLayout in this binding.
   */
  @NonNull
  public final LinearLayout scheduleLayout;

  /**
   * The child with id text_display.
   */
  @NonNull
  public final TextView displayText;

  /**
   * The child with id text_display_acc__beneficry_num, with a double underscore in the id.
   */
  @NonNull
  public final TextView displayAccountNumberText;

  /**
   * The child with id text_display_bene_name.
   */
  @NonNull
  public final TextView displayBeneficiaryNameText;

  /**
   * The View passed to bind, cast to RelativeLayout; it is private, and the same object is public
   * as rootContainer.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The child with id spinRemaraks.
   */
  @NonNull
  public final Spinner remarksSpinner;

  /**
   * The child with id rlay_spin_purpose.
   */
  @NonNull
  public final RelativeLayout spinPurposeLayout;

  /**
   * The child with id mandatoryfileds.
   */
  @NonNull
  public final TextView mandatoryFieldsText;

  /**
   * The child with id text_no_bene_acc.
   */
  @NonNull
  public final TextView noBeneficiaryAccountText;

  /**
   * The child with id rlay_debitacc_new.
   */
  @NonNull
  public final RelativeLayout newDebitAccountLayout;

  /**
   * The child with id rlay_debitaccnumber.
   */
  @NonNull
  public final RelativeLayout debitAccountNumberLayout;

  /**
   * The child with id rlay_nobeneficiary.
   */
  @NonNull
  public final RelativeLayout noBeneficiaryLayout;

  /**
   * The child with id remarks.
   */
  @NonNull
  public final TextView remarksText;

  /**
   * The child with id rlayprupose.
   */
  @NonNull
  public final RelativeLayout purposeLayout;

  /**
   * The child with id ruppes.
   */
  @NonNull
  public final TextView rupeesText;

  /**
   * Found by no lookup: bind casts the root to it directly, so it is the same object as rootView.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  /**
   * The child with id text_select.
   */
  @NonNull
  public final TextView selectText;

  /**
   * The child with id rlay_selectbeneficiry.
   */
  @NonNull
  public final RelativeLayout selectBeneficiaryLayout;

  /**
   * The child with id textTransactionLimits, the last id bind checks.
   */
  @NonNull
  public final TextView transactionLimitsText;

  /**
   * Reached only through bind and stores each argument unchanged. Its parameter order differs from
   * the field order, so any change must keep bind's call matched argument by argument.
   */
  private AddBeneficiaryTransferBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView addBeneficiaryIcon, @NonNull TextView amountTransferText,
      @NonNull ImageView arrowIcon, @NonNull TextView benefitTransLimitText,
      @NonNull Button submitButton, @NonNull TextView debitFromAccountText,
      @NonNull EditText amountEdit, @NonNull EditText remarksEdit,
      @NonNull LinearLayout scheduleLayout, @NonNull TextView mandatoryFieldsText,
      @NonNull TextView remarksText, @NonNull RelativeLayout addBeneficiaryLayout,
      @NonNull RelativeLayout beneficiaryAccountNumberLayout,
      @NonNull RelativeLayout newDebitAccountLayout, @NonNull RelativeLayout debitAccountNumberLayout,
      @NonNull RelativeLayout noBeneficiaryLayout, @NonNull RelativeLayout selectBeneficiaryLayout,
      @NonNull RelativeLayout rootContainer, @NonNull RelativeLayout spinPurposeLayout,
      @NonNull RelativeLayout purposeLayout, @NonNull TextView rupeesText,
      @NonNull Spinner remarksSpinner, @NonNull TextView addImpsBeneficiaryText,
      @NonNull TextView beneficiaryAccountText, @NonNull TextView beneficiaryAccountNumberText,
      @NonNull TextView benefitTransLimitValueText, @NonNull TextView displayText,
      @NonNull TextView displayAccountNumberText, @NonNull TextView displayBeneficiaryNameText,
      @NonNull TextView noBeneficiaryAccountText, @NonNull TextView selectText,
      @NonNull TextView transactionLimitsText) {
    this.rootView = rootView;
    this.addBeneficiaryIcon = addBeneficiaryIcon;
    this.amountTransferText = amountTransferText;
    this.arrowIcon = arrowIcon;
    this.benefitTransLimitText = benefitTransLimitText;
    this.submitButton = submitButton;
    this.debitFromAccountText = debitFromAccountText;
    this.amountEdit = amountEdit;
    this.remarksEdit = remarksEdit;
    this.scheduleLayout = scheduleLayout;
    this.mandatoryFieldsText = mandatoryFieldsText;
    this.remarksText = remarksText;
    this.addBeneficiaryLayout = addBeneficiaryLayout;
    this.beneficiaryAccountNumberLayout = beneficiaryAccountNumberLayout;
    this.newDebitAccountLayout = newDebitAccountLayout;
    this.debitAccountNumberLayout = debitAccountNumberLayout;
    this.noBeneficiaryLayout = noBeneficiaryLayout;
    this.selectBeneficiaryLayout = selectBeneficiaryLayout;
    this.rootContainer = rootContainer;
    this.spinPurposeLayout = spinPurposeLayout;
    this.purposeLayout = purposeLayout;
    this.rupeesText = rupeesText;
    this.remarksSpinner = remarksSpinner;
    this.addImpsBeneficiaryText = addImpsBeneficiaryText;
    this.beneficiaryAccountText = beneficiaryAccountText;
    this.beneficiaryAccountNumberText = beneficiaryAccountNumberText;
    this.benefitTransLimitValueText = benefitTransLimitValueText;
    this.displayText = displayText;
    this.displayAccountNumberText = displayAccountNumberText;
    this.displayBeneficiaryNameText = displayBeneficiaryNameText;
    this.noBeneficiaryAccountText = noBeneficiaryAccountText;
    this.selectText = selectText;
    this.transactionLimitsText = transactionLimitsText;
  }

  @NonNull
  public static AddBeneficiaryTransferBinding bind(@NonNull View rootView) {
    
    // The id of the lookup in progress; after a break it names the view that was missing.
    int id;
    // A break from anywhere in this labelled block skips the return and lands on the error path
    // below.
    missingId: {
      id = R.id.add_new_beneficiry;
      ImageView addBeneficiaryIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (addBeneficiaryIcon == null) {
        break missingId;
      }

      id = R.id.amountransfer;
      TextView amountTransferText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (amountTransferText == null) {
        break missingId;
      }

      id = R.id.arrow1;
      ImageView arrowIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.benefitranslimit;
      TextView benefitTransLimitText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (benefitTransLimitText == null) {
        break missingId;
      }

      id = R.id.btn_add_submit;
      Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.debitfromacc;
      TextView debitFromAccountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (debitFromAccountText == null) {
        break missingId;
      }

      id = R.id.edit_amount;
      EditText amountEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (amountEdit == null) {
        break missingId;
      }

      id = R.id.edit_remakrs;
      EditText remarksEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (remarksEdit == null) {
        break missingId;
      }

      id = R.id.llay_schedula;
      LinearLayout scheduleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (scheduleLayout == null) {
        break missingId;
      }

      id = R.id.mandatoryfileds;
      TextView mandatoryFieldsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mandatoryFieldsText == null) {
        break missingId;
      }

      id = R.id.remarks;
      TextView remarksText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (remarksText == null) {
        break missingId;
      }

      id = R.id.rlay_addbeneficiary;
      RelativeLayout addBeneficiaryLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (addBeneficiaryLayout == null) {
        break missingId;
      }

      id = R.id.rlay_beneaccnumber;
      RelativeLayout beneficiaryAccountNumberLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (beneficiaryAccountNumberLayout == null) {
        break missingId;
      }

      id = R.id.rlay_debitacc_new;
      RelativeLayout newDebitAccountLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (newDebitAccountLayout == null) {
        break missingId;
      }

      id = R.id.rlay_debitaccnumber;
      RelativeLayout debitAccountNumberLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (debitAccountNumberLayout == null) {
        break missingId;
      }

      id = R.id.rlay_nobeneficiary;
      RelativeLayout noBeneficiaryLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (noBeneficiaryLayout == null) {
        break missingId;
      }

      id = R.id.rlay_selectbeneficiry;
      RelativeLayout selectBeneficiaryLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (selectBeneficiaryLayout == null) {
        break missingId;
      }

      // No lookup is made here; the root is cast directly, so a root that is not a RelativeLayout
      // throws ClassCastException at this line, after the first seventeen lookups have already
      // passed.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.rlay_spin_purpose;
      RelativeLayout spinPurposeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (spinPurposeLayout == null) {
        break missingId;
      }

      id = R.id.rlayprupose;
      RelativeLayout purposeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (purposeLayout == null) {
        break missingId;
      }

      id = R.id.ruppes;
      TextView rupeesText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rupeesText == null) {
        break missingId;
      }

      id = R.id.spinRemaraks;
      Spinner remarksSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (remarksSpinner == null) {
        break missingId;
      }

      id = R.id.text_addimps_benefi;
      TextView addImpsBeneficiaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addImpsBeneficiaryText == null) {
        break missingId;
      }

      id = R.id.text_bene_acc;
      TextView beneficiaryAccountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (beneficiaryAccountText == null) {
        break missingId;
      }

      id = R.id.text_beneficry_accnum;
      TextView beneficiaryAccountNumberText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (beneficiaryAccountNumberText == null) {
        break missingId;
      }

      id = R.id.text_benefitranslimit;
      TextView benefitTransLimitValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (benefitTransLimitValueText == null) {
        break missingId;
      }

      id = R.id.text_display;
      TextView displayText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (displayText == null) {
        break missingId;
      }

      id = R.id.text_display_acc__beneficry_num;
      TextView displayAccountNumberText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (displayAccountNumberText == null) {
        break missingId;
      }

      id = R.id.text_display_bene_name;
      TextView displayBeneficiaryNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (displayBeneficiaryNameText == null) {
        break missingId;
      }

      id = R.id.text_no_bene_acc;
      TextView noBeneficiaryAccountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noBeneficiaryAccountText == null) {
        break missingId;
      }

      id = R.id.text_select;
      TextView selectText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (selectText == null) {
        break missingId;
      }

      id = R.id.textTransactionLimits;
      TextView transactionLimitsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (transactionLimitsText == null) {
        break missingId;
      }

      // Reached only when all thirty-one lookups succeeded; the root is cast once more to fill
      // rootView.
      return new AddBeneficiaryTransferBinding((RelativeLayout) rootView, addBeneficiaryIcon,
          amountTransferText, arrowIcon, benefitTransLimitText, submitButton, debitFromAccountText,
          amountEdit, remarksEdit, scheduleLayout, mandatoryFieldsText, remarksText,
          addBeneficiaryLayout, beneficiaryAccountNumberLayout, newDebitAccountLayout,
          debitAccountNumberLayout, noBeneficiaryLayout, selectBeneficiaryLayout, rootContainer,
          spinPurposeLayout, purposeLayout, rupeesText, remarksSpinner, addImpsBeneficiaryText,
          beneficiaryAccountText, beneficiaryAccountNumberText, benefitTransLimitValueText,
          displayText, displayAccountNumberText, displayBeneficiaryNameText, noBeneficiaryAccountText,
          selectText, transactionLimitsText);
    }
    // Reached only through a break; getResourceName turns the failing id into its full resource
    // name, so the message names the missing view instead of giving a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout without a required child is reported as a NullPointerException, even though no null
    // was dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
