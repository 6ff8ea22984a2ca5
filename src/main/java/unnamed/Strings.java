/*
 * Formats a template by putting each argument in place of successive %s markers, without failing
 * because of an argument's toString. Arguments are first turned to text in place, then markers are
 * filled from left to right; markers left over stay as literal text and arguments left over are
 * appended in square brackets.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Strings
{
    public static String lenientFormat(final String s, final Object... array) {
        // The text forms overwrite the array, so the caller's varargs array is changed.
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            final Object o = array[i];
            Object text;
            if (o == null) {
                text = "null";
            }
            else {
                try {
                    text = o.toString();
                }
                catch (Exception thrown) {
                    // A throwing toString is replaced by the class name and identity hash, and the
                    // exception is logged as a warning.
                    final String string = o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
                    Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(string), thrown);
                    text = "<" + string + " threw " + thrown.getClass().getName() + ">";
                }
            }
            array[i] = text;
        }
        // Initial capacity allows 16 characters for each argument.
        final StringBuilder sb = new StringBuilder(s.length() + array.length * 16);
        int index;
        int placeholder;
        int start = index = 0;
        while (true) {
            final int length2 = array.length;
            if (index >= length2) {
                break;
            }
            placeholder = s.indexOf("%s", start);
            if (placeholder == -1) {
                break;
            }
            sb.append(s, start, placeholder);
            sb.append(array[index]);
            start = placeholder + 2;
            ++index;
        }
        // For example "%s + %s" with (1) gives "1 + %s", and "x=%s" with (1, 2) gives "x=1 [2]".
        sb.append(s, start, s.length());
        if (index < array.length) {
            sb.append(" [");
            sb.append(array[index]);
            ++index;
            while (index < array.length) {
                sb.append(", ");
                sb.append(array[index]);
                ++index;
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
