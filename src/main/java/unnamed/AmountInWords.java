/*
 * Turns a decimal amount string into cheque wording. convert rounds the amount to paise and splits
 * it into rupees and paise. words() then breaks the rupees down by crore, lakh, thousand and
 * hundred, recursing for each group's count.
 */
package unnamed;

/** A rupee amount in words, in the Indian system (crore, lakh, thousand), as written on a cheque. */
public class AmountInWords {
    private static final String[] ONES = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten",
            "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
    private static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"};

    private static String below100(int n) {
        return n < 20 ? ONES[n] : TENS[n / 10] + (n % 10 > 0 ? " " + ONES[n % 10] : "");
    }

    private static String words(long n) {
        StringBuilder out = new StringBuilder();
        long[] units = {10_000_000, 100_000, 1000, 100};
        String[] names = {"Crore", "Lakh", "Thousand", "Hundred"};
        for (int i = 0; i < units.length; i++) {
            if (n >= units[i]) {
                // The count above a unit is itself worded recursively, so 250000000 gives "Twenty
                // Five Crore", and counts past 99 crore still read out.
                out.append(words(n / units[i])).append(' ').append(names[i]).append(' ');
                n %= units[i];
            }
        }
        return out.append(below100((int) n)).toString().trim();
    }

    /** "1250.50" gives "Rupees One Thousand Two Hundred Fifty and Fifty Paise Only". */
    public static String convert(String amount) {
        // trim() lets padded input parse; a non-numeric string throws NumberFormatException.
        java.math.BigDecimal value = new java.math.BigDecimal(amount.trim()).setScale(2, java.math.RoundingMode.HALF_UP);
        long rupees = value.longValue();
        // Paise come from the fraction after rounding: 1250.505 rounds HALF_UP to 1250.51, whose
        // remainder 0.51 becomes 51.
        int paise = value.remainder(java.math.BigDecimal.ONE).movePointRight(2).intValue();
        return "Rupees " + (rupees == 0 ? "Zero" : words(rupees)) + (paise > 0 ? " and " + below100(paise) + " Paise" : "") + " Only";
    }
}
