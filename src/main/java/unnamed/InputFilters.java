package unnamed;

import android.text.InputFilter;

/**
 * Input filters for the entry fields: digits only (OTP, PIN, limits, account numbers), amounts
 * (digits with at most two decimals) and plain text (letters, digits and spaces: answers,
 * remarks, descriptions). A filter drops the typed characters that break its rule.
 */
public class InputFilters {

    static InputFilter allowing(final String pattern) {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (String.valueOf(c).matches(pattern)) {
                    kept.append(c);
                }
            }
            return kept.length() == end - start ? null : kept;
        };
    }

    public static InputFilter digitFilter() { return allowing("[0-9]"); }

    public static InputFilter textFilter() { return allowing("[A-Za-z0-9 ]"); }

    /** The whole text after the edit must read as an amount, e.g. "1250" or "1250.5". */
    public static InputFilter amountFilter() {
        return (source, start, end, dest, dstart, dend) -> {
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            return result.matches("[0-9]*(\\.[0-9]{0,2})?") ? null : "";
        };
    }

    // The names the screens use for the three filters.
    public static InputFilter digitsFilter() { return digitFilter(); }
    public static InputFilter numericFilter() { return digitFilter(); }
    public static InputFilter getDigitsFilter() { return digitFilter(); }
    public static InputFilter getNumericFilter() { return digitFilter(); }
    public static InputFilter otpFilter() { return digitFilter(); }
    public static InputFilter pinFilter() { return digitFilter(); }
    public static InputFilter restrictCharacters() { return digitFilter(); }
    public static InputFilter create() { return digitFilter(); }
    public static InputFilter createInputFilter() { return digitFilter(); }
    public static InputFilter accountNumberFilter() { return digitFilter(); }
    public static InputFilter getAmountFilter() { return amountFilter(); }
    public static InputFilter decimalFilter() { return amountFilter(); }
    public static InputFilter createFilter() { return textFilter(); }
    public static InputFilter answerFilter() { return textFilter(); }
    public static InputFilter remarksFilter() { return textFilter(); }
    public static InputFilter getRemarksFilter() { return textFilter(); }
    public static InputFilter descriptionFilter() { return textFilter(); }
    public static InputFilter alphanumericFilter() { return textFilter(); }
}
