/*
 * Static checks for the form fields of banking screens. Each validator reads a field's text
 * (trimmed in nearly every case), tests it for emptiness, length, leading zero, digit pattern or
 * numeric limit, and returns true so the caller can go on, or false after reporting the problem.
 * Failures are reported mostly through showErrorAndFocus, showViewError or showFieldError, which
 * focus the field, ask the window to show the soft keyboard and post a long Snackbar on the given
 * CoordinatorLayout; some checks use a Toast or an inline setError instead. The class keeps no
 * state, so checks can run in any order. limitDecimalInput and attachDecimalFormatter trim amount
 * text as it is typed, and the one-line methods at the end forward to the checks above under other
 * names.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.altetix.cscb.cscb.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {

    /**
     * Tests the new MPIN for emptiness and then for at least six characters after trim, then
     * compares it, ignoring case, with the second field; any error is shown on the new-PIN field
     * rather than on the second field.
     */
    public static boolean validateNewMpin(EditText view, EditText etConfirmMobile, Context ctx, CoordinatorLayout root) {
        int message;
        String conMobile = etConfirmMobile.getText().toString().trim();
        String newpin = view.getText().toString().trim();

        // The branches run in order, so an empty field reports the empty message and never reaches
        // the length message.
        if (newpin.isEmpty()) {
            message = R.string.err_msg_mpin_new_pass;
        } else if (newpin.length() < 6) {
            message = R.string.err_msgmpin;
        } else if (!conMobile.equalsIgnoreCase(newpin)) {
            view.setError(null);
            return true;
        } else {
            message = R.string.err_msg_mpin_both_newpass;
        }
        showErrorAndFocus(ctx.getString(message), view, ctx, root);
        return false;
    }

    /**
     * Compares item, ignoring case, against two placeholder strings from resources and rejects
     * either one with a short Toast. item must not be null, because equalsIgnoreCase is called on
     * it.
     */
    public static boolean validateAccountSelection(String item, Context ctx) {
        if (item.equalsIgnoreCase(ctx.getString(R.string.noaccountnumber))
                || item.equalsIgnoreCase(ctx.getString(R.string.select_ac_no))) {
            Toast.makeText(ctx, ctx.getString(R.string.err_msg_acc_no), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Same flow as validateNewMpin but with the TPIN messages. The message for a short PIN is the
     * same one validateTpin uses.
     */
    public static boolean validateNewTpin(EditText view, EditText Conmobile, Context ctx, CoordinatorLayout root) {
        int message;
        String newpin = view.getText().toString().trim();
        String conMobile = Conmobile.getText().toString().trim();

        if (newpin.isEmpty()) {
            message = R.string.err_msg_new_pass;
        } else if (newpin.length() < 6) {
            message = R.string.err_msg_tpin_6di;
        } else if (!conMobile.equalsIgnoreCase(newpin)) {
            view.setError(null);
            return true;
        } else {
            message = R.string.err_msg_both_newpass;
        }
        showErrorAndFocus(ctx.getString(message), view, ctx, root);
        return false;
    }

    /**
     * Length is counted after trim, so "12345 " is five characters and fails. The check does not
     * require the characters to be digits, so "abcdef" passes.
     */
    public static boolean validateTpin(EditText view, Context ctx, CoordinatorLayout root) {
        int message;
        String newpin = view.getText().toString().trim();

        if (newpin.isEmpty()) {
            message = R.string.err_msg_tpin;
        } else if (newpin.length() < 6) {
            message = R.string.err_msg_tpin_6di;
        } else {
            view.setError(null);
            return true;
        }
        showErrorAndFocus(ctx.getString(message), view, ctx, root);
        return false;
    }

    /**
     * Only emptiness is tested; any non-blank text passes and clears the field's error.
     */
    public static boolean validateCif(EditText view, Context ctx, CoordinatorLayout root) {
        int message;
        String cif = view.getText().toString().trim();

        if (cif.isEmpty()) {
            message = R.string.err_msg_cif;
            showErrorAndFocus(ctx.getString(message), view, ctx, root);
            return false;
        } else {
            view.setError(null);
        }
        return true;
    }

    /**
     * The text must be non-empty and must not start with the digit 0, so "0" and "012" both fail
     * while "12" passes. Non-digit text is not rejected here.
     */
    public static boolean validateTenure(EditText view, Context ctx, CoordinatorLayout root) {
        String tenure = view.getText().toString().trim();
        if (tenure.isEmpty()) {
            showErrorAndFocus("Tenure Should not be Empty!", view, ctx, root);
            return false;
        }else if(String.valueOf(tenure.charAt(0)).equalsIgnoreCase("0")){
            showErrorAndFocus("Tenure Should not be Empty!", view, ctx, root);
            return false;
        } else {
            view.setError(null);
        }
        return true;
    }

    /**
     * Only emptiness is tested; the date text is not parsed, so its format is not checked.
     */
    public static boolean validateExpiryDate(EditText view, Context ctx, CoordinatorLayout root) {
        int message;
        String date = view.getText().toString().trim();

        if (date.isEmpty()) {
            message = R.string.errmsg_expirydate;
            showErrorAndFocus(ctx.getString(message), view, ctx, root);
            return false;
        } else {
            view.setError(null);
        }
        return true;
    }

    //----------Validation for Spinner--------------------------------------------------------------
    public static boolean validateSelectedField(TextView tv, String selected, Context ctx, CoordinatorLayout root) {
        String type = tv.getText().toString().trim();

        if (type.isEmpty()) {
            Toast.makeText(ctx, "Please select " + selected, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            tv.setError(null);
        }
        return true;
    }

    /**
     * Unlike the Snackbar checks, this one puts the message inline with setError after focusView
     * moves focus to the field, so the message stays on the field until it is cleared.
     */
    public static boolean validateChequeFrom(EditText edchequeNo, Context ctx) {
        int message;
        String chequeNo = edchequeNo.getText().toString().trim();
        if (chequeNo.isEmpty()) {
            message = R.string.err_msg_cheq_from;
            focusView(edchequeNo, ctx);
            edchequeNo.setError(ctx.getString(message));
            return false;
        } else {
            edchequeNo.setError(null);
        }
        return true;
    }

    /**
     * Rejects blank text and also the literal word null in any letter case, such as "NULL". Both
     * messages begin with the caller's label, and they are shown with showFieldError because the
     * view is a plain TextView.
     */
    public static boolean validateNotEmptyOrNull(TextView tv, String selected, Context ctx, CoordinatorLayout root) {
        String str = tv.getText().toString().trim();
        if (str.isEmpty()) {
            showFieldError(selected + " should not be Empty! Please Contact Branch", tv, ctx, root);
            return false;
        } else if (str.equalsIgnoreCase("null")) {
            showFieldError(selected + " should not be NULL! Please Contact Branch", tv, ctx, root);
            return false;
        }
        return true;
    }

    /**
     * Same inline setError pattern as validateChequeFrom, with the message for the end of the
     * cheque range.
     */
    public static boolean validateChequeTo(EditText edtto, Context ctx) {
        int message;
        String to = edtto.getText().toString().trim();
        if (to.isEmpty()) {
            message = R.string.err_msg_cheq_to;
            focusView(edtto, ctx);
            edtto.setError(ctx.getString(message));
            return false;
        } else {
            edtto.setError(null);
        }
        return true;
    }

    /**
     * Uses showViewError, the private TextView variant, because the date view is not an EditText.
     */
    public static boolean validateDate(TextView tv, Context ctx, CoordinatorLayout root) {
        int message;
        String selected = tv.getText().toString().trim();
        if (selected.isEmpty()) {
            message = R.string.err_Date_msg;
            showViewError(ctx.getString(message), tv, ctx, root);
            return false;
        } else {
            tv.setError(null);
        }
        return true;
    }

    /**
     * Same inline setError pattern as the other cheque checks.
     */
    public static boolean validateChequeNo(EditText chequeNo, Context ctx) {
        int message;
        String cno = chequeNo.getText().toString().trim();
        if (cno.isEmpty()) {
            message = R.string.err_msg_cheq_no;
            focusView(chequeNo, ctx);
            chequeNo.setError(ctx.getString(message));
            return false;
        } else {
            chequeNo.setError(null);
        }
        return true;
    }

    /**
     * Compares the typed amount with a limit passed in as text and fails when the amount is larger
     * than the limit.
     */
    public static boolean validateAmountWithinLimit(EditText edpayamount, String gloablTransactionLimit, Context ctx, CoordinatorLayout root) {
        int message = 0;
        String payamount = edpayamount.getText().toString().trim();
        // Grouping commas are removed from the limit before it is parsed, so "1,00,000" becomes
        // "100000"; with the comma left in, Double.parseDouble would throw NumberFormatException.
        if (gloablTransactionLimit.contains(",")) {
            gloablTransactionLimit = gloablTransactionLimit.replace(",", "");
        }
        // Both parses throw NumberFormatException on empty or non-numeric text, so the amount
        // field must already hold a number before this call.
        Double value = Double.parseDouble(gloablTransactionLimit);
        Double value1 = Double.parseDouble(payamount);

        // Equal values pass: with a limit of 100000, an amount of 100000 passes and 100000.01
        // fails.
        if (value < value1) {
            message = R.string.errmsg_transactionlimit;
            focusView(edpayamount, ctx);

            showErrorAndFocus(ctx.getString(message), edpayamount, ctx, root);
            return false;
        } else {
            edpayamount.setError(null);
        }
        return true;
    }

    public static boolean validateComplaintDesc(EditText etcomdesc, Context ctx, CoordinatorLayout root) {
        int message;
        String compDesc = etcomdesc.getText().toString().trim();
        if (compDesc.isEmpty()) {
            message = R.string.err_msg_compalintdesc;
            showErrorAndFocus(ctx.getString(message), etcomdesc, ctx, root);
            return false;
        } else {
            etcomdesc.setError(null);
        }
        return true;
    }

    /**
     * Three rules are tested in order: the limit is not empty, it does not start with 0, and it
     * holds no character other than a letter, digit or space.
     */
    public static boolean validateTransferLimit(final EditText transferlimit, Context ctx, CoordinatorLayout root) {
        int message = 0;
        String limit = transferlimit.getText().toString().trim();
        // The class matches any character outside a–z, 0–9 and space, and CASE_INSENSITIVE lets
        // upper-case letters through too. A comma, dot or minus sign sets b.
        Pattern p = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
        // The matcher reads the raw, untrimmed text; spaces are allowed by the class, so trimming
        // would not change the result.
        Matcher m = p.matcher(transferlimit.getText());
        boolean b = m.find();

        if (limit.isEmpty()) {
            message = R.string.err_msg_transaferlimits;
            showErrorAndFocus(ctx.getString(message), transferlimit, ctx, root);
            return false;
        } else if (String.valueOf(limit.charAt(0)).equalsIgnoreCase("0")) {
            message = R.string.err_msglimitzero;
            showErrorAndFocus(ctx.getString(message), transferlimit, ctx, root);
            return false;
        } else if (b) {
            message = R.string.err_commanotallowed;
            showErrorAndFocus(ctx.getString(message), transferlimit, ctx, root);
            // Besides the Snackbar, the message is set inline, so it stays on the field after the
            // Snackbar has gone.
            transferlimit.setError(ctx.getString(R.string.err_commanotallowed));
            return false;
        } else {
            transferlimit.setError(null);
        }
        return true;
    }

    /**
     * Only emptiness is tested.
     */
    public static boolean validateComplaintId(EditText edcon, Context ctx, CoordinatorLayout root) {
        int message;
        String compId = edcon.getText().toString().trim();
        if (compId.isEmpty()) {
            message = R.string.err_msg_complaintId;
            showErrorAndFocus(ctx.getString(message), edcon, ctx, root);
            return false;
        } else {
            edcon.setError(null);
        }
        return true;
    }

    /**
     * Only emptiness is tested; the text is not checked for any address format.
     */
    public static boolean validateVpa(EditText vpaID, Context ctx, CoordinatorLayout root) {
        int message;
        String id = vpaID.getText().toString().trim();
        if (id.isEmpty()) {
            message = R.string.err_msg_vpa;
            showErrorAndFocus(ctx.getString(message), vpaID, ctx, root);
            return false;
        } else {
            vpaID.setError(null);
        }
        return true;
    }

    /**
     * Compares the two fields ignoring case. Only the confirmation field is tested for emptiness,
     * so an empty first field with a non-empty confirmation reports a mismatch. All errors go to
     * the confirmation field.
     */
    public static boolean validateConfirmAccountNumber(EditText vpaID, EditText etConfirmVpaId, Context ctx, CoordinatorLayout root) {
        int message;
        String vpaid = vpaID.getText().toString().trim();
        String conVpaid = etConfirmVpaId.getText().toString().trim();

        if (conVpaid.isEmpty()) {
            message = R.string.err_msg_confirmaccno;
        } else if (vpaid.equalsIgnoreCase(conVpaid)) {
            etConfirmVpaId.setError(null);
            return true;
        } else {
            message = R.string.err_msg_bothconfirmaccno;
        }
        showErrorAndFocus(ctx.getString(message), etConfirmVpaId, ctx, root);
        return false;
    }

    /**
     * The entered text is trimmed but the displayed captcha text is not. The comparison ignores
     * case, so "ab3x" typed for "AB3X" passes.
     */
    public static boolean validateCaptcha(EditText mcatcha, TextView mcatchaText, Context ctx, CoordinatorLayout root) {
        int message;
        String enterCaptcha = mcatcha.getText().toString().trim();
        String captchaText = mcatchaText.getText().toString();
        if (enterCaptcha.isEmpty()) {
            message = R.string.err_msg_captcha;
        } else if (enterCaptcha.equalsIgnoreCase(captchaText)) {
            mcatcha.setError(null);
            return true;
        } else {
            message = R.string.err_msg_samecaptcha;
        }
        showErrorAndFocus(ctx.getString(message), mcatcha, ctx, root);
        return false;
    }

    /**
     * Same confirm-field pattern as validateConfirmAccountNumber, with the CIF messages.
     */
    public static boolean validateConfirmCif(EditText etcif, EditText etConfirmcif, Context ctx, CoordinatorLayout root) {
        int message;
        String cif = etcif.getText().toString().trim();
        String conCif = etConfirmcif.getText().toString().trim();

        if (conCif.isEmpty()) {
            message = R.string.err_msg_confirmcifno;
        } else if (cif.equalsIgnoreCase(conCif)) {
            etConfirmcif.setError(null);
            return true;
        } else {
            message = R.string.err_msg_bothconfirmcifno;
        }
        showErrorAndFocus(ctx.getString(message), etConfirmcif, ctx, root);
        return false;
    }

    /**
     * Only emptiness is tested, and the message is a fixed English string rather than a resource.
     */
    public static boolean validateCardHolderName(EditText cardholderName, Context ctx, CoordinatorLayout root) {
        String cardname = cardholderName.getText().toString().trim();
        if (cardname.isEmpty()) {
            showErrorAndFocus("Card holder name should not be Empty", cardholderName, ctx, root);
            return false;
        } else {
            cardholderName.setError(null);
        }
        return true;
    }

    /**
     * Same confirm-field pattern, with the MMID messages; errors target the confirmation field.
     */
    public static boolean validateConfirmMmid(EditText etmmid, EditText etConfirmmmid, Context ctx, CoordinatorLayout root) {
        int message;
        String mmidNo = etmmid.getText().toString().trim();
        String conMmid = etConfirmmmid.getText().toString().trim();

        if (conMmid.isEmpty()) {
            message = R.string.err_msg_confirmmmid;
        } else if (mmidNo.equalsIgnoreCase(conMmid)) {
            etConfirmmmid.setError(null);
            return true;
        } else {
            message = R.string.err_msg_bothconfirmmmid;
        }
        showErrorAndFocus(ctx.getString(message), etConfirmmmid, ctx, root);
        return false;
    }

    /**
     * Needs at least eleven characters after trim, and the fifth character (index 4) must be the
     * digit 0.
     */
    public static boolean validateIfsc(EditText edifsc, Context ctx, CoordinatorLayout root) {
        int message;
        String ifsCode = edifsc.getText().toString().trim();

        if (ifsCode.isEmpty()) {
            message = R.string.errmsg_ifsc;
        } else if (ifsCode.length() < 11) {
            message = R.string.err_msg_ifsc_11di;
        } else if (String.valueOf(ifsCode.charAt(4)).equalsIgnoreCase("0")) {
            edifsc.setError(null);
            return true;
        } else {
            message = R.string.err_msg_invalid_ifsc;
        }
        showErrorAndFocus(ctx.getString(message), edifsc, ctx, root);
        return false;
    }

    /**
     * Same confirm-field pattern, with the VPA messages.
     */
    public static boolean validateConfirmVpa(EditText etvpa, EditText etConfirmVpa, Context ctx, CoordinatorLayout root) {
        int message;
        String vpaid = etvpa.getText().toString().trim();
        String conVpaid = etConfirmVpa.getText().toString().trim();

        if (conVpaid.isEmpty()) {
            message = R.string.err_msg_confirmvpa;
        } else if (vpaid.equalsIgnoreCase(conVpaid)) {
            etConfirmVpa.setError(null);
            return true;
        } else {
            message = R.string.err_msg_bothconfirmvpa;
        }
        showErrorAndFocus(ctx.getString(message), etConfirmVpa, ctx, root);
        return false;
    }

    /**
     * Empty, then fewer than six characters, each with its own message; anything longer passes
     * without a digit check.
     */
    public static boolean validateOldMpin(EditText view, Context ctx, CoordinatorLayout root) {
        int message;
        String oldpin = view.getText().toString().trim();

        if (oldpin.isEmpty()) {
            message = R.string.err_msg_mpin_old_pass;
        } else if (oldpin.length() < 6) {
            message = R.string.err_msgoldmpin;
        } else {
            view.setError(null);
            return true;
        }
        showErrorAndFocus(ctx.getString(message), view, ctx, root);
        return false;
    }

    /**
     * Validates the confirmation field itself: non-empty, at least six characters, then equal to
     * the new PIN ignoring case. Errors focus the confirmation field.
     */
    public static boolean validateConfirmMpin(EditText view, EditText Conmobile, Context ctx, CoordinatorLayout root) {
        int message;
        String newpin = view.getText().toString().trim();
        String conMobile = Conmobile.getText().toString().trim();

        if (conMobile.isEmpty()) {
            message = R.string.err_msg_conmpin;
        } else if (conMobile.length() < 6) {
            message = R.string.err_msgmpin;
        } else if (newpin.equalsIgnoreCase(conMobile)) {
            Conmobile.setError(null);
            return true;
        } else {
            message = R.string.err_msg_bothmpin;
        }
        showErrorAndFocus(ctx.getString(message), Conmobile, ctx, root);
        return false;
    }

    /**
     * The placeholder is matched as the literal "Select Operator" in any case, while the Toast
     * text comes from resources. A blank operator is not rejected.
     */
    public static boolean validateOperatorSelected(TextView tvMobOp, Context ctx, CoordinatorLayout root) {
        String operator = tvMobOp.getText().toString().trim();
        if (operator.equalsIgnoreCase("Select Operator")) {
            Toast.makeText(ctx, ctx.getString(R.string.selectoperato), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            tvMobOp.setError(null);
        }
        return true;
    }

    /**
     * Same as validateConfirmMpin but with the TPIN messages.
     */
    public static boolean validateConfirmTpin(EditText view, EditText Conmobile, Context ctx, CoordinatorLayout root) {
        int message;
        String newpin = view.getText().toString().trim();
        String conMobile = Conmobile.getText().toString().trim();

        if (conMobile.isEmpty()) {
            message = R.string.err_msg_contpin;
        } else if (conMobile.length() < 6) {
            message = R.string.err_msgtpin;
        } else if (newpin.equalsIgnoreCase(conMobile)) {
            Conmobile.setError(null);
            return true;
        } else {
            message = R.string.err_msg_bothtpin;
        }

        showErrorAndFocus(ctx.getString(message), Conmobile, ctx, root);
        return false;
    }

    /**
     * Only emptiness is tested.
     */
    public static boolean validateShortName(EditText sname, Context ctx, CoordinatorLayout root) {
        int message;
        String chequeNo = sname.getText().toString().trim();

        if (chequeNo.isEmpty()) {
            message = R.string.errmsg_shortame;
            showErrorAndFocus(ctx.getString(message), sname, ctx, root);
            return false;
        } else {
            sname.setError(null);
        }
        return true;
    }

    /**
     * Only emptiness is tested; the value is not parsed or compared with any limit.
     */
    public static boolean validateContactlessPerDayLimit(EditText contactlesspardaylimit, Context ctx, CoordinatorLayout root) {
        int message;
        String val = contactlesspardaylimit.getText().toString().trim();
        if (val.isEmpty()) {
            message = R.string.errmsg_contactlessperdaylimit;
            showErrorAndFocus(ctx.getString(message), contactlesspardaylimit, ctx, root);
            return false;
        } else {
            contactlesspardaylimit.setError(null);
        }
        return true;
    }

    /**
     * Only emptiness is tested.
     */
    public static boolean validateContactlessPerTrans(EditText contactlessPerTrans, Context ctx, CoordinatorLayout root) {
        int message;
        String val = contactlessPerTrans.getText().toString().trim();
        if (val.isEmpty()) {
            message = R.string.errmsg_contactlesspertrans;
            showErrorAndFocus(ctx.getString(message), contactlessPerTrans, ctx, root);
            return false;
        } else {
            contactlessPerTrans.setError(null);
        }
        return true;
    }

    /**
     * Only the TextView text is tested; an empty total fails with a Toast and no focus change.
     */
    public static boolean validateContributionAmount(TextView pigmytotalamt, String amt, Context ctx, CoordinatorLayout root) {
        String amount = pigmytotalamt.getText().toString().trim();
        if (amount.isEmpty()) {
            Toast.makeText(ctx, "Contribution Amount should be empty.Please click calculate button", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            pigmytotalamt.setError(null);
        }
        return true;
    }

    /**
     * Rules in order: the amount is not empty, it does not start with 0, and it is not above
     * 10000000.
     */
    public static boolean validateAmount(EditText edamount, Context ctx, CoordinatorLayout root) {
        int message;
        String amount = edamount.getText().toString().trim();
        double amt = 0;
        // Parsing is guarded so that empty text reaches the empty-message branch instead of
        // throwing; non-numeric text still makes Double.valueOf throw NumberFormatException.
        if(!TextUtils.isEmpty(amount)) {
            amt = Double.valueOf(amount);
        }

        if (amount.isEmpty()) {
            message = R.string.errmsg_amount;
            showErrorAndFocus(ctx.getString(message), edamount, ctx, root);
            return false;
        } else if (String.valueOf(amount.charAt(0)).equalsIgnoreCase("0")) {
            message = R.string.err_msgamtzero;
            showErrorAndFocus(ctx.getString(message), edamount, ctx, root);
            return false;
        } else if (amt > 10000000) {
            amount = "Amount Should not be greater than 1 crore";
            showErrorAndFocus(amount, edamount, ctx, root);
            return false;
        } else {
            edamount.setError(null);
        }
        return true;
    }


    /**
     * The remark is required only when deactivatetype equals Others, ignoring case. For any other
     * type the method returns true without reading the field or clearing its error; selectAc is
     * not read.
     */
    public static boolean validateRemarkIfOthers(EditText cmbremark,
                                                 Context ctx, CoordinatorLayout root, String selectAc,
                                                 String deactivatetype) {
        if (deactivatetype.equalsIgnoreCase("Others")) {
            String remark = cmbremark.getText().toString().trim();

            if (remark.isEmpty()) {
                showErrorAndFocus(ctx.getString(R.string.errmsg_remark), cmbremark, ctx, root);
                return false;
            } else {
                cmbremark.setError(null);
            }
        }
        return true;
    }

    /**
     * Same emptiness check without the type condition, using the same remark message.
     */
    public static boolean validateRemark(EditText cmbremark, Context ctx, CoordinatorLayout root) {
        String remark = cmbremark.getText().toString().trim();

        if (remark.isEmpty()) {
            showErrorAndFocus(ctx.getString(R.string.errmsg_remark), cmbremark, ctx, root);
            return false;
        } else {
            cmbremark.setError(null);
        }
        return true;
    }

    /**
     * A null value passes, as does any value other than Select in any case; "select" and "SELECT"
     * both fail with a Toast naming optionPrompt.
     */
    public static boolean validateSelectedOption(String spineffectsharedcertificate, String optionPrompt, Context ctx, CoordinatorLayout root) {
        if (spineffectsharedcertificate != null) {
            if (spineffectsharedcertificate.equalsIgnoreCase("Select")) {
                Toast.makeText(ctx, "Please select " + optionPrompt, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Only the second string is tested: "Select Question" in any case fails, and null passes.
     */
    public static boolean validateSelectedQuestion(String spineffectsharedcertificate,
                                                   String spinquestion1, String optionPrompt, Context ctx, CoordinatorLayout root) {
        if (spinquestion1 != null) {
            if (spinquestion1.equalsIgnoreCase("Select Question")) {
                Toast.makeText(ctx, "Please select " + optionPrompt, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Same test as validateSelectedQuestion with one string parameter fewer.
     */
    public static boolean validateQuestionSelected(String question, String prompt, Context ctx, CoordinatorLayout root) {
        if (question != null) {
            if (question.equalsIgnoreCase("Select Question")) {
                Toast.makeText(ctx, "Please select " + prompt, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike validateSelectedOption, this uses contains, which is case-sensitive and matches
     * anywhere, so "-- Select --" fails but "select" passes.
     */
    public static boolean validateSelectContains(String state, String prompt, Context ctx, CoordinatorLayout root) {
        if (state != null) {
            if (state.contains("Select")) {
                Toast.makeText(ctx, "Please select " + prompt, Toast.LENGTH_SHORT).show();
                return false;
            }

        }
        return true;
    }

    /**
     * The label starts the message, so "Account number" gives "Account number should not be
     * Empty!".
     */
    public static boolean validateNotEmptyWithLabel(EditText accno, String label, Context ctx, CoordinatorLayout root) {
        String account = accno.getText().toString().trim();
        if (account.isEmpty()) {
            showErrorAndFocus(label + " should not be Empty!", accno, ctx, root);
            return false;
        } else {
            accno.setError(null);
        }
        return true;
    }

    /**
     * Rejects a PIN found in a fixed table or equal to one of two literals; on rejection both the
     * PIN and its confirmation are cleared. isSequential "no" marks a rejected PIN and "yes" an
     * accepted one.
     */
    public static boolean validateNoSequentialPin(EditText edittext, EditText etconfirm, Context ctx, CoordinatorLayout root) {
        int message;
        String isSequential = "";
        String edtPin = edittext.getText().toString().trim();

        // These two are matched as strings before parsing. "0123" parses to 123, which the table
        // does not hold, so it has to be matched here.
        if (edtPin.equalsIgnoreCase("0000") || edtPin.equalsIgnoreCase("0123")) {
            isSequential = "no";
        } else {
            //check for sequential ATM PIN
            int sPin[] = {1111, 1122, 1133, 1144, 1155, 1166, 1177, 1188, 1199, 1100,
                    2211, 2222, 2233, 2244, 2255, 2266, 2277, 2288, 2299, 2200,
                    3311, 3322, 3333, 3344, 3355, 3366, 3377, 3388, 3399, 3300,
                    4411, 4422, 4433, 4444, 4455, 4466, 4477, 4488, 4499, 4400,
                    5511, 5522, 5533, 5544, 5555, 5566, 5577, 5588, 5599, 5500,
                    6611, 6622, 6633, 6644, 6655, 6666, 6677, 6688, 6699, 6600,
                    7711, 7722, 7733, 7744, 7755, 7766, 7777, 7788, 7799, 7700,
                    8811, 8822, 8833, 8844, 8855, 8866, 8877, 8888, 8899, 8800,
                    9911, 9922, 9933, 9944, 9955, 9966, 9977, 9988, 9999, 9900,
                    9, 18, 27, 36, 45, 54, 63, 0, 1234, 4567, 7890,

                    2345, 5678, 8901, 3456, 6789, 4567, 7890, 5678, 6789, 8901,
                    83, 4321, 3210, 9876, 6543, 3210, 8765, 5432, 4321, 7654};

            // parseInt drops leading zeros, so "0018" becomes 18 and matches the table. It throws
            // NumberFormatException on empty or non-digit text, so the field must hold digits
            // only.
            int pinNumber = Integer.parseInt(edtPin);
            isSequential = "yes";
            // The loop bound equals the 121 entries of sPin; if the table changes, the bound must
            // match its new length.
            for (int i = 0; i < 121; i++) {
                if (sPin[i] == pinNumber) {
                    isSequential = "no";
                    break;
                }
            }
        }

        // Both fields are cleared before the message is shown, so the user has to enter the PIN
        // and its confirmation again.
        if (isSequential.equalsIgnoreCase("no")) {
            edittext.getText().clear();
            etconfirm.getText().clear();
            message = R.string.nosequential;

            showErrorAndFocus(ctx.getString(message), edittext, ctx, root);
            return false;

        } else {
            edittext.setError(null);
        }
        return true;
    }

    public static boolean validateInterestRate(TextView edinterestrate, Context ctx, CoordinatorLayout root) {
        int message;
        String selected = edinterestrate.getText().toString().trim();

        if (selected.isEmpty()) {
            message = R.string.rate_of_interest_should_not_be_empty;
            showViewError(ctx.getString(message), edinterestrate, ctx, root);
            return false;
        } else {
            edinterestrate.setError(null);
        }
        return true;
    }

    /**
     * Rejects a PIN in which any digit occurs more than twice, counting digits into a map from
     * digit to number of occurrences. "0000" is matched as a string before parsing.
     */
    public static boolean validateNoRepeatingDigits(EditText edittext, EditText etconfirm, Context ctx, CoordinatorLayout root) {
        int message;
        String isRepetition = "";
        String edtPin = edittext.getText().toString().trim();
        if (edtPin.equalsIgnoreCase("0000")) {
            isRepetition = "no";
        } else {
            // Throws NumberFormatException on empty or non-digit text; a PIN of four digits fits
            // in an int.
            int atmpin = Integer.parseInt(edtPin);
            Map<Integer, Integer> map = new HashMap<Integer, Integer>();
            int lastdigit;
            // Counts digits from the right using % 10 and / 10. Leading zeros are lost in the
            // parse, so "0010" becomes 10; those zeros are counted from the text below.
            while (atmpin > 0) {
                lastdigit = atmpin % 10;
                Integer count = map.get(lastdigit);
                if (count == null)
                    count = 1;
                else
                    count++;
                map.put(lastdigit, count);
                atmpin /= 10;
            }
            // The loop stops at the first non-zero character, so only leading zeros are added. For
            // "0010" the parse counts one 0 and one 1, this loop adds two, and zero ends with
            // three occurrences.
            for (int i = 0; i < edtPin.length() && edtPin.charAt(i) == '0'; i++) {
                Integer zeros = map.get(0);
                map.put(0, zeros == null ? 1 : zeros + 1);
            }

            // The flag starts as "yes" and is set to "no" when any count passes two, so "1112"
            // fails with three 1s while "1122" passes.
            isRepetition = "yes";
            for (Integer key : map.keySet()) {

                if (map.get(key) > 2) {
                    isRepetition = "no";
                }
            }
        }
        // On this path the message is shown first and then both fields are cleared;
        // validateNoSequentialPin clears them first. Either order leaves both fields empty.
        if (isRepetition.equalsIgnoreCase("no")) {
            message = R.string.notrepeat;

            showErrorAndFocus(ctx.getString(message), edittext, ctx, root);

            edittext.getText().clear();
            etconfirm.getText().clear();
            return false;
        } else {
            edittext.setError(null);
        }
        return true;
    }

    /**
     * Same emptiness check as validateDate, with the tenure message, for a tenure view that is not
     * an EditText.
     */
    public static boolean validateTenureView(TextView edtenure, Context ctx, CoordinatorLayout root) {
        int message;
        String selected = edtenure.getText().toString().trim();

        if (selected.isEmpty()) {
            message = R.string.tenure_should_not_be_empty;
            showViewError(ctx.getString(message), edtenure, ctx, root);
            return false;
        } else {
            edtenure.setError(null);
        }
        return true;
    }

    /**
     * Two-step check for a six-digit PIN: first no digit may occur more than twice in the parsed
     * value, then the text may not hold three or more zeros. Any failure clears both fields.
     */
    public static boolean validatePinPattern(EditText edittext, EditText etconfirm, Context ctx, CoordinatorLayout root) {
        int message;
        String isRepetition = "";
        String isZero = "";

        String edtPin = edittext.getText().toString().trim();

        // "000000" is rejected before parsing; parsed it would be 0, the while loop would not run,
        // and the map would stay empty.
        if (edtPin.equalsIgnoreCase("000000")) {
            isRepetition = "no";
        } else {
            // Leading zeros are dropped by the parse, and unlike validateNoRepeatingDigits they
            // are not counted back here; the zero count below covers them.
            int atmpin = Integer.parseInt(edtPin);
            Map<Integer, Integer> map = new HashMap<Integer, Integer>();
            int lastdigit;
            while (atmpin > 0) {
                lastdigit = atmpin % 10;
                Integer count = map.get(lastdigit);
                if (count == null)
                    count = 1;
                else
                    count++;
                map.put(lastdigit, count);
                atmpin /= 10;
            }

            isRepetition = "yes";
            for (Integer key : map.keySet()) {

                if (map.get(key) > 2) {
                    isRepetition = "no";
                }
            }
        }


        // Both failure paths use the same message and clear both fields.
        if (isRepetition.equalsIgnoreCase("no")) {
            message = R.string.notrepeat;

            showErrorAndFocus(ctx.getString(message), edittext, ctx, root);

            edittext.getText().clear();
            etconfirm.getText().clear();
            return false;
        } else {
            // reject PINs containing three or more zeros
            int count = 0;
            for (int i = 0; i < edtPin.length(); i++)
                if (edtPin.charAt(i) == '0') {
                    count++;
                }
            // Worked case: "000123" parses to 123 with no repeated digit, but the text has three
            // zeros, so it fails here; "001234" has two and passes.
            if (count < 3) {
                edittext.setError(null);
                return true;
            } else {
                message = R.string.notrepeat;

                showErrorAndFocus(ctx.getString(message), edittext, ctx, root);

                edittext.getText().clear();
                etconfirm.getText().clear();
                return false;
            }
        }
    }

    /**
     * Same emptiness check as validateDate, with the from-date message.
     */
    public static boolean validateFromDate(TextView edfromdate, Context ctx, CoordinatorLayout root) {
        int message;
        String selected = edfromdate.getText().toString().trim();

        if (selected.isEmpty()) {
            message = R.string.err_Date_from_msg;
            showViewError(ctx.getString(message), edfromdate, ctx, root);
            return false;
        } else {
            edfromdate.setError(null);
        }
        return true;
    }

    /**
     * Rejects a six-digit PIN that is one of eight fixed ascending or descending runs, or one of
     * two literal strings; both fields are cleared on rejection.
     */
    public static boolean validateNoSequentialSixDigits(EditText edittext, EditText etconfirm, Context ctx, CoordinatorLayout root) {

        int message;
        String isSequential = "";
        String edtPin = edittext.getText().toString().trim();

        // "012345" is matched as a string because parseInt would turn it into 12345, which the
        // table does not hold.
        if (edtPin.equalsIgnoreCase("000000") || edtPin.equalsIgnoreCase("012345")) {
            isSequential = "no";
        } else {
            //check for sequential ATM PIN
            int sPin[] = {123456, 234567, 345678, 456789, 987654, 876543, 765432, 654321};

            // Throws NumberFormatException on empty or non-digit input. The table lookup compares
            // whole numbers, so "123456" matches while "1234567" does not.
            int pinNumber = Integer.parseInt(edtPin);
            isSequential = "yes";
            // The bound 8 equals the table length and must change with it.
            for (int i = 0; i < 8; i++) {
                if (sPin[i] == pinNumber) {
                    isSequential = "no";
                    break;
                }
            }
        }

        if (isSequential.equalsIgnoreCase("no")) {
            edittext.getText().clear();
            etconfirm.getText().clear();
            message = R.string.nosequential;

            showErrorAndFocus(ctx.getString(message), edittext, ctx, root);
            return false;

        } else {
            edittext.setError(null);
        }
        return true;
    }

    /**
     * Only emptiness is tested.
     */
    public static boolean validateGuardianAddress(EditText edttguardianadd, Context ctx, CoordinatorLayout root) {
        int message;
        String gAddress = edttguardianadd.getText().toString().trim();
        if (gAddress.isEmpty()) {
            message = R.string.errmsg_gaurdianAddresk;
            showErrorAndFocus(ctx.getString(message), edttguardianadd, ctx, root);
            return false;
        } else {
            edttguardianadd.setError(null);
        }
        return true;
    }

    /**
     * Shortens a numeric string to at most max digits before the first dot and decimal digits
     * after it, cutting at the first digit past either limit. math must not be empty, because
     * charAt(0) would throw StringIndexOutOfBoundsException; attachDecimalFormatter returns before
     * calling it on empty text.
     */
    public static String limitDecimalInput(String math, int max, int decimal) {

        // if first "." is entered then replace it with "0." as by default
        if (math.charAt(0) == '.')
            math = "0" + math;

        // point counts digits before the dot and count digits after it; dotvalid becomes false at
        // the first dot and sends later characters to the decimal branch.
        int l = math.length();
        int count = 0;
        int point = 0;
        String str = "";
        boolean dotvalid = true;
        // With max 14 and decimal 2, "123.456" copies 1, 2, 3, the dot, 4 and 5, then breaks on 6
        // and returns "123.45". ".5" becomes "0.5" first and passes unchanged.
        for (int i = 0; i < l; i++) {
            char c = math.charAt(i);
            if (c != '.' && !dotvalid) {
                count++;
                if (count > decimal) {
                    // break rather than continue, so everything after the first digit over the
                    // limit is dropped, not just that digit.
                    break;
                }
                str += c;
            } else if (c == '.') {
                dotvalid = false;
                str += c;
            } else {
                point++;
                // Sixteen digits with no dot and max 14 keep only the first fourteen.
                if (point > max) {
                    break;
                }
                str += c;
            }
        }
        return str;
    }

    /**
     * Only emptiness is tested.
     */
    public static boolean validateGuardianName(EditText edttguardianname, Context ctx, CoordinatorLayout root) {
        int message;
        String gName = edttguardianname.getText().toString().trim();
        if (gName.isEmpty()) {
            message = R.string.errmsg_gaurdianname;
            showErrorAndFocus(ctx.getString(message), edttguardianname, ctx, root);
            return false;
        } else {
            edttguardianname.setError(null);
        }
        return true;
    }

    /**
     * Casting ctx to Activity throws ClassCastException for any other Context. The keyboard mode
     * is set only when requestFocus succeeds, but the Snackbar is posted either way. The mode
     * stays set on the window after the call.
     */
    public static void showFieldError(String message, TextView tv, Context ctx, CoordinatorLayout root) {
        if (tv.requestFocus()) {
            ((Activity) ctx).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();

    }

    /**
     * Tests a plain string, not a view: null and "" fail with a Toast of the given message, while
     * whitespace-only text passes because it is not trimmed.
     */
    public static boolean validateNotEmptyOrToast(String value, String message, Context ctx, CoordinatorLayout root) {
        if (value == null || value.isEmpty()) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Posts a long Snackbar only; no focus change and no keyboard request.
     */
    public static void showSnackbar(String msg, Context ctx, CoordinatorLayout root) {
        Snackbar.make(root, msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Only emptiness is tested.
     */
    public static boolean validateMmid(EditText edtmmidNo, Context ctx, CoordinatorLayout root) {
        int message;
        String mmidNo = edtmmidNo.getText().toString().trim();
        if (mmidNo.isEmpty()) {
            message = R.string.err_msg_mmid;
            showErrorAndFocus(ctx.getString(message), edtmmidNo, ctx, root);
            return false;
        } else {
            edtmmidNo.setError(null);
        }
        return true;
    }

    /**
     * Reporting path shared by the EditText checks; like showFieldError, it does not call
     * setError, so the message lives only in the Snackbar.
     */
    public static void showErrorAndFocus(String message, EditText et, Context ctx, CoordinatorLayout root) {
        if (et.requestFocus()) {
            ((Activity) ctx).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();
    }


    /**
     * Empty, then fewer than six characters; the message for a short PIN is the one
     * validateNewMpin uses.
     */
    public static boolean validateMpin(EditText view, Context ctx, CoordinatorLayout root) {
        int message;
        String pass = view.getText().toString().trim();

        if (pass.isEmpty()) {
            message = R.string.err_msg_mpin;
        } else if (pass.length() < 6) {
            message = R.string.err_msgmpin;
        } else {
            view.setError(null);
            return true;
        }
        showErrorAndFocus(ctx.getString(message), view, ctx, root);
        return false;
    }

    /**
     * Private copy of the same focus, keyboard and Snackbar steps, called by the date, tenure and
     * interest checks.
     */
    private static void showViewError(String message, TextView tv, Context ctx, CoordinatorLayout root) {
        if (tv.requestFocus()) {
            ((Activity) ctx).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Rules in order: not empty, at least ten characters, and not starting with 0. Only a lower
     * length bound is tested, and digits are not enforced.
     */
    public static boolean validateMobileNumber(EditText view, Context ctx, CoordinatorLayout root, String message) {
        String mobile = view.getText().toString().trim();
        if (mobile.isEmpty()) {
            // The caller's label becomes the message, so "Mobile number" gives "Mobile number
            // should not be Empty!".
            message = message + " should not be Empty!";
            showErrorAndFocus(message, view, ctx, root);
            return false;
        } else if (mobile.length() < 10) {
            showErrorAndFocus(ctx.getString(R.string.err_msg_mobilno_10di), view, ctx, root);
            return false;
        } else if (String.valueOf(mobile.charAt(0)).equalsIgnoreCase("0")) {
            showErrorAndFocus(ctx.getString(R.string.err_msgmno), view, ctx, root);
            return false;
        } else {
            view.setError(null);
        }
        return true;
    }

    // attach listener on edittext to limit input to 14 integer digits and 2 decimal digits
    public static void attachDecimalFormatter(EditText field) {
        // Attaches a watcher that limits the field to 14 digits before the dot and 2 after it,
        // rewriting the text when it goes past either limit.
        field.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field again rather than the Editable s; both hold the same text at
                // this point.
                String input = field.getText().toString();
                if (input.isEmpty()) {
                    return;
                }

                String temp = limitDecimalInput(input, 14, 2);

                // setText fires afterTextChanged again, but on that pass the trimmed text equals
                // the input, so the text is not set a second time and the watcher does not loop.
                if (!temp.equals(input)) {
                    field.setText(temp);
                    // Replacing the text moves the cursor, so it is placed at the end again to
                    // keep typing in order.
                    int pos = field.getText().length();
                    field.setSelection(pos);
                }
            }

        });
    }


    /**
     * Checks an ATM amount in order: a multiple of 100, not above the global limit, not above the
     * day limit typed in the second field. All three values must be integer text, or parseInt
     * throws NumberFormatException.
     */
    public static boolean validateAtmTransactionLimit(EditText etAtmTransAmt, EditText etDayLimit, Context ctx, CoordinatorLayout root, String globalAtmTransactionLimit) {
        int message;
        String atmamt = etAtmTransAmt.getText().toString().trim();
        String daylimit = etDayLimit.getText().toString().trim();
        int atmtranamt = Integer.parseInt(atmamt);
        int globalatmtranamt = Integer.parseInt(globalAtmTransactionLimit);
        int atmdaylimit = Integer.parseInt(daylimit);

        // With a global limit of 20000 and a day limit of 10000: 250 fails here, 25000 fails the
        // global test, 15000 fails the day test, and 5000 passes.
        if (atmtranamt % 100 != 0) {
            message = R.string.errmsg_amount100;
        } else if (atmtranamt > globalatmtranamt) {
            message = R.string.errmsg_globalatmtransalimit;
        } else if (atmtranamt > atmdaylimit) {
            message = R.string.errmsg_globalatmtransalimit1;
        } else {
            etAtmTransAmt.setError(null);
            return true;
        }
        showErrorAndFocus(ctx.getString(message), etAtmTransAmt, ctx, root);
        return false;
    }

    /**
     * Fails on the first character outside the ASCII letter ranges A–Z (65–90) and a–z (97–122),
     * so digits, spaces and letters with accents are rejected. An empty code passes because the
     * loop does not run.
     */
    public static boolean validateAlphabetsOnly(String code, EditText edifsc, Context ctx, CoordinatorLayout root) {
        int message;
        for (int i = 0; i < code.length(); i++) {
            char charCode = code.charAt(i);
            int itemCode = charCode;
            if (!((itemCode >= 65 && itemCode <= 90) || (itemCode >= 97 && itemCode <= 122))) {
                message = R.string.err_msg_invalid_ifsc;
                showErrorAndFocus(ctx.getString(message), edifsc, ctx, root);
                return false;
            }
        }

        return true;
    }

    /**
     * Needs a multiple of 100 not above the global limit; equal values pass, so with a limit of
     * 10000 the amount 10000 passes and 10100 fails.
     */
    public static boolean validateAtmLimit(EditText etAtmTransAmt, Context ctx, CoordinatorLayout root, String globalAtmTransactionLimit) {
        int message;
        String atmamt = etAtmTransAmt.getText().toString().trim();
        int atmtranamt = Integer.parseInt(atmamt);
        int globalatmtranamt = Integer.parseInt(globalAtmTransactionLimit);


        if (atmtranamt % 100 != 0) {
            message = R.string.errmsg_amount100;
        } else if (atmtranamt <= globalatmtranamt) {
            etAtmTransAmt.setError(null);
            return true;
        } else {
            message = R.string.errmsg_globalatmlimit;
        }
        showErrorAndFocus(ctx.getString(message), etAtmTransAmt, ctx, root);
        return false;
    }

    /**
     * Focus and keyboard only; no message is shown, and ctx must be an Activity for the cast.
     */
    public static void focusView(final View view, Context ctx) {
        if (view.requestFocus()) {
            ((Activity) ctx).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Like validateAtmTransactionLimit but without the multiple-of-100 rule, so 250 passes if both
     * limits allow it. The day-limit message is the one the ATM check uses.
     */
    public static boolean validateContactlessTransLimit(EditText contactlessTransAmt, EditText edcontactlessLimit, Context ctx, CoordinatorLayout root, String globalContactlessTransactionLimit) {
        int message;
        String atmamt = contactlessTransAmt.getText().toString().trim();
        String daylimit = edcontactlessLimit.getText().toString().trim();
        int atmtranamt = Integer.parseInt(atmamt);
        int globalatmtranamt = Integer.parseInt(globalContactlessTransactionLimit);
        int atmdaylimit = Integer.parseInt(daylimit);
        if (atmtranamt > globalatmtranamt) {
            message = R.string.errmsg_globalcontactlesstranlimit;
        } else if (atmtranamt > atmdaylimit) {
            message = R.string.errmsg_globalatmtransalimit1;
        } else {
            contactlessTransAmt.setError(null);
            return true;
        }
        showErrorAndFocus(ctx.getString(message), contactlessTransAmt, ctx, root);
        return false;
    }

    /**
     * Only emptiness is tested.
     */
    public static boolean validateAccountName(EditText accname, Context ctx, CoordinatorLayout root) {
        int message;
        String accountname = accname.getText().toString().trim();
        if (accountname.isEmpty()) {
            message = R.string.errmsg_accname;
            showErrorAndFocus(ctx.getString(message), accname, ctx, root);
            return false;
        } else {
            accname.setError(null);
        }
        return true;
    }

    /**
     * Fails when the typed day limit is above the global one; both must be integer text, or
     * parseInt throws. Equal values pass.
     */
    public static boolean validateContactlessLimit(EditText edcontactlessLimit, Context ctx, CoordinatorLayout root, String globalContactlessLimit) {
        int message;
        String daylimit = edcontactlessLimit.getText().toString().trim();
        int atmdaylimit = Integer.parseInt(daylimit);
        int globalDayLimit = Integer.parseInt(globalContactlessLimit);

        if (atmdaylimit > globalDayLimit) {
            message = R.string.errmsg_globalcontactlesslimit;
            showErrorAndFocus(ctx.getString(message), edcontactlessLimit, ctx, root);
            return false;
        } else {
            edcontactlessLimit.setError(null);
        }
        return true;
    }

    /**
     * Only emptiness is tested; length and digits are not checked.
     */
    public static boolean validateAccountNumber(EditText accno, Context ctx, CoordinatorLayout root) {
        int message;
        String ctypecode = accno.getText().toString().trim();
        if (ctypecode.isEmpty()) {
            message = R.string.err_msg_accountno;
            showErrorAndFocus(ctx.getString(message), accno, ctx, root);
            return false;
        } else {
            accno.setError(null);
        }
        return true;
    }

    /**
     * Same three ordered rules as the ATM check, with the POS global-limit message for the second
     * rule.
     */
    public static boolean validatePosTransLimit(EditText posamt, EditText posdaylimit, Context ctx, CoordinatorLayout root, String globalPOSTransactionLimit) {
        int message;
        String posamount = posamt.getText().toString().trim();
        String daylimit = posdaylimit.getText().toString().trim();
        int atmtranamt = Integer.parseInt(posamount);
        int globalatmtranamt = Integer.parseInt(globalPOSTransactionLimit);
        int atmdaylimit = Integer.parseInt(daylimit);


        if (atmtranamt % 100 != 0) {
            message = R.string.errmsg_amount100;
        } else if (atmtranamt > globalatmtranamt) {
            message = R.string.errmsg_globalpostranlimit;
        } else if (atmtranamt > atmdaylimit) {
            message = R.string.errmsg_globalatmtransalimit1;
        } else {
            posamt.setError(null);
            return true;
        }
        showErrorAndFocus(ctx.getString(message), posamt, ctx, root);
        return false;
    }

    /**
     * Like the first two rules of validateAmount, without parsing or the upper bound, so
     * non-numeric text such as "abc" passes.
     */
    public static boolean validateAmountNonZero(EditText edamount, Context ctx, CoordinatorLayout root) {
        int message;
        String amount = edamount.getText().toString().trim();

        if (amount.isEmpty()) {
            message = R.string.errmsg_amount;
        } else if (String.valueOf(amount.charAt(0)).equalsIgnoreCase("0")) {
            message = R.string.err_msgamtzero;
        } else {
            edamount.setError(null);
            return true;
        }
        showErrorAndFocus(ctx.getString(message), edamount, ctx, root);
        return false;
    }

    /**
     * The day limit must be a multiple of 100 and not above the global POS limit; equal values
     * pass.
     */
    public static boolean validatePosLimit(EditText posdaylimit, Context ctx, CoordinatorLayout root, String globalPOSLimit) {
        int message;
        String daylimit = posdaylimit.getText().toString().trim();

        int atmdaylimit = Integer.parseInt(daylimit);
        int globaldaylimit = Integer.parseInt(globalPOSLimit);

        if (atmdaylimit % 100 != 0) {
            message = R.string.errmsg_amount100;
        } else if (atmdaylimit <= globaldaylimit) {
            posdaylimit.setError(null);
            return true;
        } else {
            message = R.string.errmsg_globalposlimit;
        }
        showErrorAndFocus(ctx.getString(message), posdaylimit, ctx, root);
        return false;
    }


    /**
     * Only emptiness is tested.
     */
    public static boolean validateAnswer(EditText edanswer, Context ctx, CoordinatorLayout root) {
        int message;
        String answer = edanswer.getText().toString().trim();
        if (answer.isEmpty()) {
            message = R.string.err_msg_answer;
            showErrorAndFocus(ctx.getString(message), edanswer, ctx, root);
            return false;
        } else {
            edanswer.setError(null);
        }
        return true;
    }

    /**
     * Applies the mobile-number rules only when the stored region is NABARD, ignoring case; for
     * any other region the field passes and its error is cleared.
     */
    public static boolean validateNabardMobile(EditText mno, Context ctx, CoordinatorLayout root, String msg) {
        String message;
        String mobileNo = mno.getText().toString().trim();
        // The region is read from AppPreferences on each call; a null result would make
        // equalsIgnoreCase throw.
        String orgCbs = AppPreferences.getCbsRegion(ctx);

        if (orgCbs.equalsIgnoreCase("NABARD")) {
            if (mobileNo.isEmpty()) {
                // The caller's label begins the message, as in validateMobileNumber.
                message = msg + " should not be Empty!";
            } else if (mobileNo.length() < 10) {
                message = ctx.getString(R.string.err_msg_mobilno_10di);
            } else if (String.valueOf(mobileNo.charAt(0)).equalsIgnoreCase("0")) {
                message = ctx.getString(R.string.err_msgmno);
            } else {
                mno.setError(null);
                return true;
            }
            showErrorAndFocus(message, mno, ctx, root);
            return false;
        } else {
            mno.setError(null);
            return true;
        }
    }

    /**
     * A status of Yes, in any case, fails with a Toast; any other value, including an empty
     * string, passes. status must not be null.
     */
    public static boolean validateAppointeeAge(String status, Context ctx, CoordinatorLayout root) {
        if (status.equalsIgnoreCase("Yes")) {
            Toast.makeText(ctx, "Appointee age should not be less than 18", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean validateNomineeAddress(EditText nomineeaddress, Context ctx, CoordinatorLayout root) {
        int message;
        String nadd = nomineeaddress.getText().toString().trim();
        if (nadd.isEmpty()) {
            message = R.string.errmsg_nomineeadd;
            showErrorAndFocus(ctx.getString(message), nomineeaddress, ctx, root);
            return false;
        } else {
            nomineeaddress.setError(null);
        }
        return true;
    }

    /**
     * Only emptiness is tested, with a Toast and no focus change.
     */
    public static boolean validateAppointee(TextView spinnerappointee, Context ctx, CoordinatorLayout root) {
        String aname = spinnerappointee.getText().toString().trim();
        if (aname.isEmpty()) {
            Toast.makeText(ctx, ctx.getString(R.string.errmsg_appointee), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is tested, with a Toast.
     */
    public static boolean validateNomineeAge(TextView spinnernomineeage, Context ctx, CoordinatorLayout root) {
        String nage = spinnernomineeage.getText().toString().trim();
        if (nage.isEmpty()) {
            Toast.makeText(ctx, ctx.getString(R.string.errmsg_nomiiage), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The CVV must be exactly three characters after trim; two or four characters get the
     * three-digit message, and digits are not enforced.
     */
    public static boolean validateCvv(EditText edcvv, Context ctx, CoordinatorLayout root) {
        int message;
        String cvv = edcvv.getText().toString().trim();
        if (cvv.isEmpty()) {
            message = R.string.errmsg_debitcvv;
        } else if (cvv.length() == 3) {
            edcvv.setError(null);
            return true;
        } else {
            message = R.string.errmsg_debitcvv3digit;
        }
        showErrorAndFocus(ctx.getString(message), edcvv, ctx, root);
        return false;
    }

    public static boolean validateNominee(EditText nomineeof, Context ctx, CoordinatorLayout root) {
        int message;
        String nominee = nomineeof.getText().toString().trim();
        if (nominee.isEmpty()) {
            message = R.string.errmsg_nominee;
            showErrorAndFocus(ctx.getString(message), nomineeof, ctx, root);
            return false;
        } else {
            nomineeof.setError(null);
        }
        return true;
    }

    /**
     * Compares the confirmation with the PIN ignoring case; only the confirmation is tested for
     * emptiness and it receives the error.
     */
    public static boolean validateConfirmDebitPin(EditText edittext, EditText etconfirm, Context ctx, CoordinatorLayout root) {
        int message;
        String conpin = etconfirm.getText().toString().trim();
        String newpin = edittext.getText().toString().trim();

        if (conpin.isEmpty()) {
            message = R.string.errmsg_confirmdebitpin;
        } else if (newpin.equalsIgnoreCase(conpin)) {
            etconfirm.setError(null);
            return true;
        } else {
            message = R.string.errmsg_bothconfirmdebitpin;
        }
        showErrorAndFocus(ctx.getString(message), etconfirm, ctx, root);
        return false;
    }

    /**
     * Empty, then fewer than six characters, with TPIN messages.
     */
    public static boolean validateOldTpin(EditText view, Context ctx, CoordinatorLayout root) {
        int message;
        String oldpin = view.getText().toString().trim();

        if (oldpin.isEmpty()) {
            message = R.string.err_msg_old_pass;
        } else if (oldpin.length() < 6) {
            message = R.string.err_msgoldtpin;
        } else {
            view.setError(null);
            return true;
        }
        showErrorAndFocus(ctx.getString(message), view, ctx, root);
        return false;
    }

    /**
     * Only emptiness is tested; the number's length is not checked.
     */
    public static boolean validateCardNumber(EditText edcardnumber, Context ctx, CoordinatorLayout root) {
        int message;
        String cardnumber = edcardnumber.getText().toString().trim();

        if (cardnumber.isEmpty()) {
            message = R.string.errmsg_cardnumber;
            showErrorAndFocus(ctx.getString(message), edcardnumber, ctx, root);
            return false;
        } else {
            edcardnumber.setError(null);
        }
        return true;
    }

    /**
     * Passes when the amount is at or below both the per-transaction and the per-day limit;
     * otherwise it shows a message naming both limits for the transfer type.
     */
    public static boolean validateTransactionLimits(EditText edpaycreditamount, String dayTransactionLimit, String TransactionLimit, String transtype, Context ctx, CoordinatorLayout root) {
        String message = "";

        String payamount = edpaycreditamount.getText().toString().trim();
        // Both limits may arrive as "Rs. 50000"; removing "Rs." and trimming leaves "50000" for
        // parseDouble. Commas are not removed, so "50,000" makes parseDouble throw.
        dayTransactionLimit = dayTransactionLimit.replace("Rs.", "").trim();
        TransactionLimit = TransactionLimit.replace("Rs.", "").trim();
        // transtype is matched ignoring case against eight names; any other type leaves message as
        // "", so the Snackbar shows empty text.
        if (transtype.equalsIgnoreCase("OwnAccount")) {
            message = "IntraBank ownAccount Per Transaction limit is " + TransactionLimit + " and per day limit is " + dayTransactionLimit;
        } else if (transtype.equalsIgnoreCase("WithinBank")) {
            message = "IntraBank Other Account Per Transaction limit is " + TransactionLimit + " and per day limit is " + dayTransactionLimit;
        } else if (transtype.equalsIgnoreCase("InterBankQuickTransfer")) {
            message = "Inter-Bank Quick Transfer Per Transaction limit is " + TransactionLimit + " and per day limit is " + dayTransactionLimit;
        } else if (transtype.equalsIgnoreCase("IntraBankQuickTransfer")) {
            message = "Intra-Bank Quick Transfer Per Transaction limit is " + TransactionLimit + " and per day limit is " + dayTransactionLimit;
        } else if (transtype.equalsIgnoreCase("NEFT")) {
            message = "OtherBank NEFT Per Transaction limit is " + TransactionLimit + " and per day limit is " + dayTransactionLimit;
        } else if (transtype.equalsIgnoreCase("RTGS")) {
            message = "OtherBank RTGS Per Transaction limit is " + TransactionLimit + " and per day limit is " + dayTransactionLimit;
        } else if (transtype.equalsIgnoreCase("UPI_P2A")) {
            message = "UPI Per Transaction limit is " + TransactionLimit + " and per day limit is " + dayTransactionLimit;
        } else if (transtype.equalsIgnoreCase("IMPS_P2A")) {
            message = "OtherBank IMPS Per Transaction limit is " + TransactionLimit + " and per day limit is " + dayTransactionLimit;
        }

        // With a per-transaction limit of 50000 and a per-day limit of 100000, an amount of 60000
        // fails the first test and 50000 passes. The amount must be numeric or parseDouble throws.
        if (Double.parseDouble(payamount) <= Double.parseDouble(TransactionLimit) && Double.parseDouble(payamount) <= Double.parseDouble(dayTransactionLimit)) {
            edpaycreditamount.setError(null);
            return true;
        }
        showErrorAndFocus((message), edpaycreditamount, ctx, root);

        return false;
    }

    /**
     * The debit PIN must be exactly four characters after trim; other lengths get the four-digit
     * message.
     */
    public static boolean validateDebitPin(EditText pin, Context ctx, CoordinatorLayout root) {
        int message;
        String debitpin = pin.getText().toString().trim();

        if (debitpin.isEmpty()) {
            message = R.string.errmsg_debitpin;
        } else if (debitpin.length() == 4) {
            pin.setError(null);
            return true;
        } else {
            message = R.string.errmsg_debitpin4digit;
        }
        showErrorAndFocus(ctx.getString(message), pin, ctx, root);
        return false;
    }

    /**
     * Only emptiness is tested.
     */
    public static boolean validatePerDayPosCommission(EditText perdaycommission, Context ctx, CoordinatorLayout root) {
        int message;
        String daycommission = perdaycommission.getText().toString().trim();
        if (daycommission.isEmpty()) {
            message = R.string.errmsg_perdayposccom;
            showErrorAndFocus(ctx.getString(message), perdaycommission, ctx, root);
            return false;
        } else {
            perdaycommission.setError(null);
        }
        return true;
    }

    /**
     * Only emptiness is tested.
     */
    public static boolean validatePerDayLimit(EditText perdaylimit, Context ctx, CoordinatorLayout root) {
        int message;
        String daylimit = perdaylimit.getText().toString().trim();
        if (daylimit.isEmpty()) {
            message = R.string.errmsg_perdaylimit;
            showErrorAndFocus(ctx.getString(message), perdaylimit, ctx, root);
            return false;
        } else {
            perdaylimit.setError(null);
        }
        return true;
    }

    /**
     * Only emptiness is tested.
     */
    public static boolean validatePerTransPosCommission(EditText pertranscommission, Context ctx, CoordinatorLayout root) {
        int message;
        String trancommission = pertranscommission.getText().toString().trim();
        if (trancommission.isEmpty()) {
            message = R.string.errmsg_pertranposecom;
            showErrorAndFocus(ctx.getString(message), pertranscommission, ctx, root);
            return false;
        } else {
            pertranscommission.setError(null);
        }
        return true;
    }

    /**
     * Only emptiness is tested.
     */
    public static boolean validatePerTransLimit(EditText pertranslimit, Context ctx, CoordinatorLayout root) {
        int message;
        String tranlimit = pertranslimit.getText().toString().trim();
        if (tranlimit.isEmpty()) {
            message = R.string.errmsg_pertransalimit;
            showErrorAndFocus(ctx.getString(message), pertranslimit, ctx, root);
            return false;
        } else {
            pertranslimit.setError(null);
        }
        return true;
    }

    /**
     * Sets a floor only for type RTGS, in any case; other types pass without reading the amount.
     */
    public static boolean validateRtgsAmount(EditText amt, Context ctx, CoordinatorLayout root, String type) {
        int message;
        String amount = amt.getText().toString().trim();
        if (type.equalsIgnoreCase("RTGS")) {
            // The floor is inclusive: 200000 passes and 199999.99 fails. Empty or non-numeric text
            // makes parseDouble throw.
            if (Double.parseDouble(amount) >= 200000) {
                amt.setError(null);
                return true;
            } else {
                message = R.string.errmsg_transactiortgsnamt;
                showErrorAndFocus(ctx.getString(message), amt, ctx, root);
                return false;
            }
        } else {
            amt.setError(null);
        }
        return true;
    }

    /**
     * The text is not trimmed, so the placeholder matches only when the view shows it with no
     * extra spaces; case is ignored.
     */
    public static boolean validateAccountSelected(TextView txtFromAccount, Context ctx) {
        String accountNo = txtFromAccount.getText().toString();
        if (accountNo.equalsIgnoreCase(ctx.getString(R.string.select_account))) {
            Toast.makeText(ctx, ctx.getString(R.string.err_msg_accountno), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Blocks some IFSC codes for certain bank types and transfer types, with a long Toast. Rules
     * in order: GSCB with RTGS and any code starting with GSCB; GSCB with IMPS or NEFT and a code
     * in the list; ADCB with IMPS or NEFT and a code starting with GSCB0ADC.
     */
    public static boolean validateIfscBank(String ifsCode, Context ctx, CoordinatorLayout root, String orgType, String transtype) {
        // contains compares exact strings, so a lower-case code typed into the field does not
        // match the list even though the type names are compared ignoring case.
        List<String> gscbArray = Arrays.asList("GSCB0000001", "GSCB0000002", "GSCB0000003", "GSCB0000004", "GSCB0000005", "GSCB0000006",
                "GSCB0000007", "GSCB0000008", "GSCB0000009", "GSCB0000010", "GSCB0000011", "GSCB0000012", "GSCB0000013", "GSCB0000014","GSCB0000015",
                "GSCB0000016","GSCB0000017","GSCB0000018","GSCB0000019","GSCB0000020","GSCB0000021","GSCB0000022","GSCB0000023","GSCB0000024",
                "GSCB0000025","GSCB0000026","GSCB0000027","GSCB0000028","GSCB0000029","GSCB0000030");
        if (orgType.equalsIgnoreCase("GSCB") && transtype.equalsIgnoreCase("RTGS") && ifsCode.startsWith("GSCB")) {
            Toast.makeText(ctx, ctx.getString(R.string.rtgsifscgscb), Toast.LENGTH_LONG).show();
            return false;
        } else if ((orgType.equalsIgnoreCase("GSCB") && (transtype.equalsIgnoreCase("IMPS") || transtype.equalsIgnoreCase("NEFT")))
                && gscbArray.contains(ifsCode)) {
            Toast.makeText(ctx, ctx.getString(R.string.neftifscgscb), Toast.LENGTH_LONG).show();
            return false;
        } else if ((orgType.equalsIgnoreCase("ADCB") && (transtype.equalsIgnoreCase("IMPS") || transtype.equalsIgnoreCase("NEFT")))
                && ifsCode.startsWith("GSCB0ADC")) {
            Toast.makeText(ctx, ctx.getString(R.string.neftifscgscb), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Fails when the two strings are equal, ignoring case, and passes when they differ; this is
     * the opposite result from validateConfirmAccountNumber, which needs a match.
     */
    public static boolean validateConfirmAccount(String conAccount, String accno, Context ctx) {
        if (accno.equalsIgnoreCase(conAccount)) {
            Toast.makeText(ctx, ctx.getString(R.string.err_msg_bothconfirmaccno1), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Runs only when time is "1"; then the date and the time must be non-empty, and a schedule on
     * the date that DateUtil formats for "schedule" is also checked by
     * DateUtil.validateTimeWindow. type and root are not read.
     */
    public static boolean validateScheduleTime(String schDate, String schTime, Context ctx, CoordinatorLayout root, String type, String time) {
        String schedule = "";
        if (time.equalsIgnoreCase("1")) {
            int message;
            // Empty strings are tested without trim, so a date of a single space passes this test.
            if (schDate.equalsIgnoreCase("") || schTime.equalsIgnoreCase("")) {
                message = R.string.errmsg_schedule;
                Toast.makeText(ctx, ctx.getString(message), Toast.LENGTH_SHORT).show();
                return false;
            }
            // Seconds are added as ":00" to the current time and to the schedule so both strings
            // share one layout before they go to validateTimeWindow.
            String currentTime = DateUtil.currentTimestampMinutes();
            currentTime = currentTime + ":" + "00";
            String stringDate = DateUtil.formatDateByType("schedule");
            schedule = schDate + " " + schTime + ":" + "00";
            // The window check runs only when the scheduled date string equals the string
            // DateUtil.formatDateByType("schedule") returns; other dates pass.
            if (schDate.equalsIgnoreCase(stringDate)) {
                String ATMTOKENSTAUTS = DateUtil.validateTimeWindow(schedule, currentTime);
                System.out.print("ATMTOKENSTAUTS-->" + ATMTOKENSTAUTS);
                // A result of FAIL, in any case, rejects the schedule with a Toast; any other
                // result passes.
                if (ATMTOKENSTAUTS.equalsIgnoreCase("FAIL")) {
                    message = R.string.errmsg_scheduletime;
                    Toast.makeText(ctx, ctx.getString(message), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    // Names the screens use for the checks above.
    public static void focusField(EditText v, Context ctx) { focusView(v, ctx); }
    /**
     * Same as focusField: focus and keyboard only, with no message.
     */
    public static void highlightField(EditText v, Context ctx) { focusView(v, ctx); }
    public static void highlightError(EditText v, Context ctx) { focusView(v, ctx); }
    public static void markInvalid(EditText v, Context ctx) { focusView(v, ctx); }
    /**
     * addTextChangedListener adds a watcher each time, so calling two of these setup methods on
     * one field attaches two formatters.
     */
    public static void applyAmountFilter(EditText field) { attachDecimalFormatter(field); }
    public static void applyAmountWatcher(EditText field) { attachDecimalFormatter(field); }
    public static void configureAmountField(EditText field) { attachDecimalFormatter(field); }
    public static void setupAmountField(EditText field) { attachDecimalFormatter(field); }
    public static String limitDecimals(String math, int max, int decimal) { return limitDecimalInput(math, max, decimal); }
    /**
     * Both this and validateInput forward to validateNotEmptyWithLabel, so the label starts the
     * message.
     */
    public static boolean validateRequired(EditText v, String label, Context ctx, CoordinatorLayout root) { return validateNotEmptyWithLabel(v, label, ctx, root); }
    public static boolean validateInput(EditText v, String label, Context ctx, CoordinatorLayout root) { return validateNotEmptyWithLabel(v, label, ctx, root); }
    /**
     * Two overloads share this name: the TextView form rejects blank or "null" text with a
     * Snackbar, and the String form rejects null or "" with a Toast.
     */
    public static boolean validateText(TextView v, String label, Context ctx, CoordinatorLayout root) { return validateNotEmptyOrNull(v, label, ctx, root); }
    public static boolean validateText(String value, String message, Context ctx, CoordinatorLayout root) { return validateNotEmptyOrToast(value, message, ctx, root); }
    /**
     * All three forward to validateSelectedOption, so only a value of "Select" fails; null passes.
     */
    public static boolean validateSelection(String value, String label, Context ctx, CoordinatorLayout root) { return validateSelectedOption(value, label, ctx, root); }
    public static boolean validateSpinnerSelection(String value, String label, Context ctx, CoordinatorLayout root) { return validateSelectedOption(value, label, ctx, root); }
    public static boolean validateRemarks(String value, String label, Context ctx, CoordinatorLayout root) { return validateSelectedOption(value, label, ctx, root); }
    public static boolean validateQuestion(String value, String label, Context ctx, CoordinatorLayout root) { return validateQuestionSelected(value, label, ctx, root); }
    /**
     * This overload checks only that the TextView is non-empty; unlike validateAmount(EditText,
     * …), there is no parsing, zero or upper-bound rule.
     */
    public static boolean validateAmount(TextView v, String label, Context ctx, CoordinatorLayout root) { return validateContributionAmount(v, label, ctx, root); }
    public static boolean validateCifNumber(EditText v, Context ctx, CoordinatorLayout root) { return validateCif(v, ctx, root); }
    public static boolean validateName(EditText v, Context ctx, CoordinatorLayout root) { return validateAccountName(v, ctx, root); }
    public static boolean validateBeneficiaryName(EditText v, Context ctx, CoordinatorLayout root) { return validateAccountName(v, ctx, root); }
    public static boolean validateCardholderName(EditText v, Context ctx, CoordinatorLayout root) { return validateCardHolderName(v, ctx, root); }
    public static boolean validateNomineeName(EditText v, Context ctx, CoordinatorLayout root) { return validateNominee(v, ctx, root); }
    /**
     * Delegates to validateTenure: non-empty and not starting with 0.
     */
    public static boolean validateTenureDays(EditText v, Context ctx, CoordinatorLayout root) { return validateTenure(v, ctx, root); }
    /**
     * Delegates to validateMpin: non-empty and at least six characters.
     */
    public static boolean validateNewPin(EditText v, Context ctx, CoordinatorLayout root) { return validateMpin(v, ctx, root); }
    /**
     * Both this and checkNewPin require exactly four characters through validateDebitPin.
     */
    public static boolean validateCardPin(EditText v, Context ctx, CoordinatorLayout root) { return validateDebitPin(v, ctx, root); }
    public static boolean checkNewPin(EditText v, Context ctx, CoordinatorLayout root) { return validateDebitPin(v, ctx, root); }
    /**
     * The ATM names here forward to the plain emptiness checks for per-transaction and per-day
     * limits; no limit values are compared.
     */
    public static boolean validateAtmPerTxn(EditText v, Context ctx, CoordinatorLayout root) { return validatePerTransLimit(v, ctx, root); }
    public static boolean validateAtmPerDay(EditText v, Context ctx, CoordinatorLayout root) { return validatePerDayLimit(v, ctx, root); }
    /**
     * The POS names forward to the commission emptiness checks.
     */
    public static boolean validatePosPerTxn(EditText v, Context ctx, CoordinatorLayout root) { return validatePerTransPosCommission(v, ctx, root); }
    public static boolean validatePosPerDay(EditText v, Context ctx, CoordinatorLayout root) { return validatePerDayPosCommission(v, ctx, root); }
    /**
     * The contactless names forward to emptiness checks only.
     */
    public static boolean validateContactlessPerTxn(EditText v, Context ctx, CoordinatorLayout root) { return validateContactlessPerTrans(v, ctx, root); }
    public static boolean validateContactlessPerDay(EditText v, Context ctx, CoordinatorLayout root) { return validateContactlessPerDayLimit(v, ctx, root); }
    /**
     * Both date-of-birth names forward to validateNomineeAge, which tests only that the view is
     * non-empty and reports with a Toast.
     */
    public static boolean validateDob(TextView v, Context ctx, CoordinatorLayout root) { return validateNomineeAge(v, ctx, root); }
    public static boolean validateDateOfBirth(TextView v, Context ctx, CoordinatorLayout root) { return validateNomineeAge(v, ctx, root); }
    /**
     * Four names share validateMobileNumber, so they follow the same empty, ten-character and
     * leading-zero rules.
     */
    public static boolean validateMobile(EditText v, Context ctx, CoordinatorLayout root, String label) { return validateMobileNumber(v, ctx, root, label); }
    public static boolean validateMobileField(EditText v, Context ctx, CoordinatorLayout root, String label) { return validateMobileNumber(v, ctx, root, label); }
    public static boolean validateNomineeMobile(EditText v, Context ctx, CoordinatorLayout root, String label) { return validateMobileNumber(v, ctx, root, label); }
    public static boolean validateGuardianMobile(EditText v, Context ctx, CoordinatorLayout root, String label) { return validateMobileNumber(v, ctx, root, label); }
    /**
     * Requires the confirmation to equal the first field, ignoring case.
     */
    public static boolean confirmAccountNumber(EditText v, EditText confirm, Context ctx, CoordinatorLayout root) { return validateConfirmAccountNumber(v, confirm, ctx, root); }
    public static boolean confirmCifNumber(EditText v, EditText confirm, Context ctx, CoordinatorLayout root) { return validateConfirmCif(v, confirm, ctx, root); }
    /**
     * These three forward to validatePinPattern: no digit more than twice and fewer than three
     * zeros, with both fields cleared on failure.
     */
    public static boolean validateMpinPattern(EditText v, EditText confirm, Context ctx, CoordinatorLayout root) { return validatePinPattern(v, confirm, ctx, root); }
    public static boolean validatePinFormat(EditText v, EditText confirm, Context ctx, CoordinatorLayout root) { return validatePinPattern(v, confirm, ctx, root); }
    public static boolean validateTpinPattern(EditText v, EditText confirm, Context ctx, CoordinatorLayout root) { return validatePinPattern(v, confirm, ctx, root); }
    /**
     * These three forward to the six-digit sequence table check.
     */
    public static boolean validateMpinDigits(EditText v, EditText confirm, Context ctx, CoordinatorLayout root) { return validateNoSequentialSixDigits(v, confirm, ctx, root); }
    public static boolean validatePinStrength(EditText v, EditText confirm, Context ctx, CoordinatorLayout root) { return validateNoSequentialSixDigits(v, confirm, ctx, root); }
    public static boolean validateTpinDigits(EditText v, EditText confirm, Context ctx, CoordinatorLayout root) { return validateNoSequentialSixDigits(v, confirm, ctx, root); }
    /**
     * Both forward to validateConfirmMpin, which checks the confirmation's length and its match.
     */
    public static boolean validateMpinMatch(EditText v, EditText confirm, Context ctx, CoordinatorLayout root) { return validateConfirmMpin(v, confirm, ctx, root); }
    public static boolean validatePinsMatch(EditText v, EditText confirm, Context ctx, CoordinatorLayout root) { return validateConfirmMpin(v, confirm, ctx, root); }
    public static boolean validateTpinMatch(EditText v, EditText confirm, Context ctx, CoordinatorLayout root) { return validateConfirmTpin(v, confirm, ctx, root); }
    /**
     * Forwards to validateConfirmDebitPin, which checks emptiness and a case-insensitive match but
     * no length.
     */
    public static boolean checkConfirmPin(EditText v, EditText confirm, Context ctx, CoordinatorLayout root) { return validateConfirmDebitPin(v, confirm, ctx, root); }
    /**
     * Delegates to the repeated-digit check, not to a comparison of the two fields; the
     * confirmation field is only cleared when the PIN fails.
     */
    public static boolean checkPinsMatch(EditText v, EditText confirm, Context ctx, CoordinatorLayout root) { return validateNoRepeatingDigits(v, confirm, ctx, root); }
    /**
     * Forwards to the four-digit sequence table check.
     */
    public static boolean checkPinRules(EditText v, EditText confirm, Context ctx, CoordinatorLayout root) { return validateNoSequentialPin(v, confirm, ctx, root); }
    /**
     * Forwards to validateAtmTransactionLimit; the day-limit field and the global limit must both
     * hold integer text.
     */
    public static boolean validateAtmPerTxnLimit(EditText v, EditText dayLimit, Context ctx, CoordinatorLayout root, String globalLimit) { return validateAtmTransactionLimit(v, dayLimit, ctx, root, globalLimit); }
    public static boolean validatePosPerTxnLimit(EditText v, EditText dayLimit, Context ctx, CoordinatorLayout root, String globalLimit) { return validatePosTransLimit(v, dayLimit, ctx, root, globalLimit); }
    public static boolean validateContactlessPerTxnLimit(EditText v, EditText dayLimit, Context ctx, CoordinatorLayout root, String globalLimit) { return validateContactlessTransLimit(v, dayLimit, ctx, root, globalLimit); }
    /**
     * The three per-day names forward to the limit comparisons that parse the typed value and the
     * global limit, unlike the per-day names above, which test only emptiness.
     */
    public static boolean validateAtmPerDayLimit(EditText v, Context ctx, CoordinatorLayout root, String globalLimit) { return validateAtmLimit(v, ctx, root, globalLimit); }
    public static boolean validatePosPerDayLimit(EditText v, Context ctx, CoordinatorLayout root, String globalLimit) { return validatePosLimit(v, ctx, root, globalLimit); }
    public static boolean validateContactlessPerDayLimit(EditText v, Context ctx, CoordinatorLayout root, String globalLimit) { return validateContactlessLimit(v, ctx, root, globalLimit); }
    /**
     * The EditText overload requires a match, while the String overload at
     * validateConfirmAccount(String, String, Context) fails on a match.
     */
    public static boolean validateConfirmAccount(EditText v, EditText confirm, Context ctx, CoordinatorLayout root) { return validateConfirmAccountNumber(v, confirm, ctx, root); }
    /**
     * Forwards to validateAlphabetsOnly, so every character of code must be an ASCII letter.
     */
    public static boolean validateIfscPrefix(String code, EditText v, Context ctx, CoordinatorLayout root) { return validateAlphabetsOnly(code, v, ctx, root); }
    /**
     * bankCode is passed as selectAc, which is not read, and remarks as the type, so the
     * description is required only when remarks equals Others.
     */
    public static boolean validateDescription(EditText v, Context ctx, CoordinatorLayout root, String bankCode, String remarks) { return validateRemarkIfOthers(v, ctx, root, bankCode, remarks); }
    /**
     * bankCode is passed as the type and scheduleFlag as time, so the schedule is checked only
     * when scheduleFlag is "1".
     */
    public static boolean validateSchedule(String date, String time, Context ctx, CoordinatorLayout root, String bankCode, String scheduleFlag) { return validateScheduleTime(date, time, ctx, root, bankCode, scheduleFlag); }
}
