/*
 * Formats a number read from a bit range: subclasses supply a prefix and the number to print, and
 * appendPadded pads that number.
 */
package unnamed;

import com.google.zxing.common.BitArray;

abstract class BaseNumberFormatter extends BitFieldDecoder {

	BaseNumberFormatter(BitArray conversion) {
		super(conversion);
	}

    final void appendPadded(StringBuilder sb, int start, int end) {
        int width = getReader().readInt(start, end);
        appendPrefix(sb, width);

        int num = computeDigits(width);
        // Left-pad the value with zeros to six digits
        int offset = 100000;
        // Each of the five offsets, 100000 down to 10, that is larger than num adds one zero: 42
        // gets four zeros and prints as 000042, while 123456 gets none.
        for (int digit = 0; digit < 5; digit++) {
            if (num / offset == 0) {
                sb.append('0');
            }
            offset /= 10;
        }
        sb.append(num);
    }

    protected abstract int computeDigits(int year);
	protected abstract void appendPrefix(StringBuilder sb, int i);

}
