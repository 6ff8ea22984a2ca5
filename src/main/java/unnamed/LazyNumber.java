/*
 * Number that keeps its original decimal text and parses it again on each conversion call.
 * Equality and hashing use the text, so "1.0" and "1" are unequal.
 */
package unnamed;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.math.BigDecimal;

public final class LazyNumber extends Number {
    private final String value;

    public LazyNumber(String str) {
        this.value = str;
    }

    /**
     * Direct deserialization is refused; serialized data holds the BigDecimal produced by
     * writeReplace instead.
     */
    private void readObject(ObjectInputStream objectInputStream) throws InvalidObjectException {
        throw new InvalidObjectException("Deserialization is unsupported");
    }

    /**
     * Serializes as a BigDecimal of the same text, so a stream carries a standard number type.
     */
    private Object writeReplace() {
        return new BigDecimal(this.value);
    }

    public double doubleValue() {
        return Double.parseDouble(this.value);
    }

    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LazyNumber)) {
            return false;
        }
        LazyNumber lazyNumber = (LazyNumber) obj;
        String str = this.value;
        String str2 = lazyNumber.value;
        if (str != str2 && !str.equals(str2)) {
            z = false;
        }
        return z;
    }

    public float floatValue() {
        return Float.parseFloat(this.value);
    }

    public int hashCode() {
        return this.value.hashCode();
    }

    /**
     * Tries int, then long narrowed to int, then BigDecimal. "3000000000" fails as an int and
     * becomes -1294967296 through the long cast. "1.5" fails both and yields 1.
     */
    public int intValue() {
        try {
            return Integer.parseInt(this.value);
        } catch (NumberFormatException unused) {
            try {
                return (int) Long.parseLong(this.value);
            } catch (NumberFormatException unused2) {
                return new BigDecimal(this.value).intValue();
            }
        }
    }

    /**
     * Falls back to BigDecimal for text that Long cannot parse; for example, "2.9" gives 2.
     */
    public long longValue() {
        try {
            return Long.parseLong(this.value);
        } catch (NumberFormatException unused) {
            return new BigDecimal(this.value).longValue();
        }
    }

    public String toString() {
        return this.value;
    }
}
