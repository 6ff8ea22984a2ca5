/*
 * Inflates activity_nps_user_detail and splits it into a header, a bottom bar and six section
 * bindings. Each section is built from its own container view and looks its widgets up only inside
 * that container, so ids repeated in several sections do not clash. The Scheme section nests an
 * ActiveChoice section, and the Nominee section wraps three NomineeDetailsBinding instances. The
 * result is a tree of bindings that mirrors the layout's view tree.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.altetix.cscb.cscb.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * View binding of activity_nps_user_detail (NPSUserDetailActivity): the step header, the bottom
 * bar and the six step sections (tier, personal, contact, scheme, nominee, bank), each a binding
 * of its own views.
 */
public final class ActivityNpsUserDetailBinding implements ViewBinding {
    private final View root;
    public final Toolbar toolbar;
    public final TextView stepTitle, stepCounter;
    public final View progressIndicator, bottomBar;
    public final Button prevButton, nextButton;
    public final Tier tierSection;
    public final Personal personalSection;
    public final Contact contactSection;
    public final Scheme schemeSection;
    public final Nominee nomineeSection;
    public final Bank bankSection;

    /** A section of the form: its root view. */
    public static class Section implements ViewBinding {
        /**
         * The container view; every find of this section searches only below it.
         */
        final View root;

        Section(View root) {
            this.root = root;
        }

        @Override
        public View getRoot() {
            return root;
        }

        <T extends View> T find(int id) {
            // The return type is inferred from the field being assigned, so a view of another
            // class throws ClassCastException at that assignment, and a missing id yields null.
            return root.findViewById(id);
        }
    }

    /**
     * The yes and no buttons of the tier step, found under tierSection.
     */
    public static final class Tier extends Section {
        public final Button autoChoiceNoButton, autoChoiceYesButton;

        Tier(View root) {
            super(root);
            autoChoiceNoButton = find(R.id.autoChoiceNoButton);
            autoChoiceYesButton = find(R.id.autoChoiceYesButton);
        }
    }

    /**
     * The dropdowns and text inputs of the personal step, all looked up under personalSection.
     */
    public static final class Personal extends Section {
        public final AutoCompleteTextView titleDropdown, genderDropdown, maritalStatusDropdown, pranDisplayNameDropdown, occupationDropdown;
        public final TextInputEditText accountHolderNameInput, dobInput, aadhaarInput, spouseNameInput, fatherNameInput, motherNameInput, otherOccupationInput;
        public final View spouseNameLayout;

        Personal(View root) {
            super(root);
            titleDropdown = find(R.id.titleDropdown);
            genderDropdown = find(R.id.genderDropdown);
            maritalStatusDropdown = find(R.id.maritalStatusDropdown);
            pranDisplayNameDropdown = find(R.id.pranDisplayNameDropdown);
            occupationDropdown = find(R.id.occupationDropdown);
            accountHolderNameInput = find(R.id.accountHolderNameInput);
            dobInput = find(R.id.dobInput);
            aadhaarInput = find(R.id.aadhaarInput);
            spouseNameInput = find(R.id.spouseNameInput);
            fatherNameInput = find(R.id.fatherNameInput);
            motherNameInput = find(R.id.motherNameInput);
            otherOccupationInput = find(R.id.otherOccupationInput);
            spouseNameLayout = find(R.id.spouseNameLayout);
        }
    }

    /**
     * The address inputs and the state dropdown, looked up under contactSection.
     */
    public static final class Contact extends Section {
        public final TextInputEditText addressLine1Input, addressLine2Input, pincodeInput, cityInput;
        public final AutoCompleteTextView stateDropdown;

        Contact(View root) {
            super(root);
            addressLine1Input = find(R.id.addressLine1Input);
            addressLine2Input = find(R.id.addressLine2Input);
            pincodeInput = find(R.id.pincodeInput);
            cityInput = find(R.id.cityInput);
            stateDropdown = find(R.id.stateDropdown);
        }
    }

    /**
     * The four allocation inputs and their total text, looked up under the activeChoiceSection
     * view inside the scheme section, not at the top level.
     */
    public static final class ActiveChoice extends Section {
        public final TextInputEditText equityInput, debtInput, giltInput, cashInput;
        public final TextView totalText;

        ActiveChoice(View root) {
            super(root);
            equityInput = find(R.id.equityInput);
            debtInput = find(R.id.debtInput);
            giltInput = find(R.id.giltInput);
            cashInput = find(R.id.cashInput);
            totalText = find(R.id.totalText);
        }
    }

    public static final class Scheme extends Section {
        public final AutoCompleteTextView schemeDropdown, autoChoiceSchemeDropdown;
        public final RadioGroup choiceRadioGroup;
        public final View autoChoiceLayout;
        public final ActiveChoice activeChoiceSection;

        Scheme(View root) {
            super(root);
            schemeDropdown = find(R.id.schemeDropdown);
            autoChoiceSchemeDropdown = find(R.id.autoChoiceSchemeDropdown);
            choiceRadioGroup = find(R.id.choiceRadioGroup);
            autoChoiceLayout = find(R.id.autoChoiceLayout);
            // Found within the scheme container, so the ActiveChoice lookups are confined to that
            // nested view.
            activeChoiceSection = new ActiveChoice(find(R.id.activeChoiceSection));
        }
    }

    public static final class Nominee extends Section {
        public final AutoCompleteTextView nomineeCountDropdown;
        public final NomineeDetailsBinding nominee1, nominee2, nominee3;
        public final TextView nominee1Label, nominee2Label, nominee3Label;

        Nominee(View root) {
            super(root);
            nomineeCountDropdown = find(R.id.nomineeCountDropdown);
            // Each nominee block is bound on its own subtree, so each binding reads only its own
            // block.
            nominee1 = NomineeDetailsBinding.bind(find(R.id.nominee1));
            nominee2 = NomineeDetailsBinding.bind(find(R.id.nominee2));
            nominee3 = NomineeDetailsBinding.bind(find(R.id.nominee3));
            nominee1Label = find(R.id.nominee1Label);
            nominee2Label = find(R.id.nominee2Label);
            nominee3Label = find(R.id.nominee3Label);
        }
    }

    /**
     * The bank inputs and the photo and upload buttons, looked up under bankSection.
     */
    public static final class Bank extends Section {
        public final TextInputEditText branchNameInput, ifscInput, accountNumberInput;
        public final Button photoPickerButton, uploadButton;

        Bank(View root) {
            super(root);
            branchNameInput = find(R.id.branchNameInput);
            ifscInput = find(R.id.ifscInput);
            accountNumberInput = find(R.id.accountNumberInput);
            photoPickerButton = find(R.id.photoPickerButton);
            uploadButton = find(R.id.uploadButton);
        }
    }

    private ActivityNpsUserDetailBinding(View root) {
        this.root = root;
        toolbar = root.findViewById(R.id.toolbar);
        stepTitle = root.findViewById(R.id.stepTitle);
        stepCounter = root.findViewById(R.id.stepCounter);
        progressIndicator = root.findViewById(R.id.progressIndicator);
        bottomBar = root.findViewById(R.id.bottomBar);
        prevButton = root.findViewById(R.id.prevButton);
        nextButton = root.findViewById(R.id.nextButton);
        // Each section root is found in the whole layout; if a section id is missing, that section
        // gets a null root and its first find throws NullPointerException.
        tierSection = new Tier(root.findViewById(R.id.tierSection));
        personalSection = new Personal(root.findViewById(R.id.personalSection));
        contactSection = new Contact(root.findViewById(R.id.contactSection));
        schemeSection = new Scheme(root.findViewById(R.id.schemeSection));
        nomineeSection = new Nominee(root.findViewById(R.id.nomineeSection));
        bankSection = new Bank(root.findViewById(R.id.bankSection));
    }

    public static ActivityNpsUserDetailBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent; the caller attaches getRoot, for example via setContentView.
        return new ActivityNpsUserDetailBinding(inflater.inflate(R.layout.activity_nps_user_detail, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
