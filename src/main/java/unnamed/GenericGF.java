package unnamed;

/**
 * The finite field GF(size), size a power of two, that GenericGFPoly's coefficients live in:
 * elements are bit patterns, addition is XOR, and products go through powers of the generator.
 */
final class GenericGF {
    private final int size;
    private final int[] expTable;
    private final int[] logTable;
    private final GenericGFPoly zero;

    /**
     * @param primitive the field's primitive polynomial, as bits (x^8 + x^4 + x^3 + x^2 + 1 is 0x11D)
     * @param size the number of elements
     */
    GenericGF(int primitive, int size) {
        this.size = size;
        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new GenericGFPoly(this, new int[]{0});
    }

    GenericGFPoly getZero() {
        return zero;
    }

    /** The polynomial coefficient * x^degree. */
    GenericGFPoly buildMonomial(int degree, int coefficient) {
        if (coefficient == 0) {
            return zero;
        }
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GenericGFPoly(this, coefficients);
    }

    static int addOrSubtract(int a, int b) {
        return a ^ b;
    }

    int log(int a) {
        if (a == 0) {
            throw new IllegalArgumentException();
        }
        return logTable[a];
    }

    int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        return expTable[size - 1 - logTable[a]];
    }

    int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }
}
