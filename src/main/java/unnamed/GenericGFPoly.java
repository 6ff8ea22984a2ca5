/*
 * Represents a polynomial over a GenericGF field as an int array ordered from highest to lowest
 * degree, and implements addition, scaling, multiplication, long division, evaluation and printing
 * on it. The constructor strips leading zeros, so a non-zero polynomial always has a non-zero
 * first entry and the zero polynomial is exactly {0}; isZero, degree and coefficientAt rely on
 * this. Operations that take another polynomial require the same field and return new instances or
 * an operand itself, without changing either operand's array.
 */
package unnamed;

final class GenericGFPoly {
    private final int[] coefficients;
    private final GenericGF field;

    GenericGFPoly(GenericGF field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int length = coefficients.length;
        // Arrays of length one, or with a non-zero first entry, are kept as given without copying.
        // Otherwise leading zeros are dropped: {0, 0, 3, 5} becomes {3, 5}, and {0, 0} becomes
        // {0}.
        if (length <= 1 || coefficients[0] != 0) {
            this.coefficients = coefficients;
            return;
        }
        // Strip leading zero coefficients
        int firstNonZero = 1;
        while (firstNonZero < length && coefficients[firstNonZero] == 0) {
            firstNonZero++;
        }
        if (firstNonZero == length) {
            this.coefficients = new int[]{0};
            return;
        }
        int[] trimmed = new int[length - firstNonZero];
        this.coefficients = trimmed;
        System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
    }

    GenericGFPoly add(GenericGFPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        // Zero is the additive identity, so the other operand itself is returned rather than a
        // copy.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] larger = this.coefficients;
        int[] smaller = other.coefficients;
        if (larger.length <= smaller.length) {
            int[] temp = larger;
            larger = smaller;
            smaller = temp;
        }
        int[] sum = new int[larger.length];
        // Arrays are aligned at their low-degree end: for lengths 4 and 2, lengthDiff is 2, so the
        // top two entries are copied and entries 2 and 3 are summed with smaller[0] and
        // smaller[1].
        int lengthDiff = larger.length - smaller.length;
        System.arraycopy(larger, 0, sum, 0, lengthDiff);
        for (int i = lengthDiff; i < larger.length; i++) {
            sum[i] = GenericGF.addOrSubtract(smaller[i - lengthDiff], larger[i]);
        }
        // The sum can cancel leading terms, which the constructor then trims.
        return new GenericGFPoly(this.field, sum);
    }

    GenericGFPoly[] divide(GenericGFPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (other.isZero()) {
            throw new IllegalArgumentException("Divide by 0");
        }
        GenericGFPoly quotient = this.field.getZero();
        int leadingCoefficient = other.coefficientAt(other.degree());
        int inverseLeading = this.field.inverse(leadingCoefficient);
        GenericGFPoly remainder = this;
        // Each pass scales the divisor so its leading term equals the remainder's and adds it;
        // field addition doubles as subtraction, so that term cancels and the remainder's degree
        // drops until it is below the divisor's.
        while (remainder.degree() >= other.degree() && !remainder.isZero()) {
            int degreeDifference = remainder.degree() - other.degree();
            int scaleFactor = this.field.multiply(remainder.coefficientAt(remainder.degree()), inverseLeading);
            GenericGFPoly term = other.multiplyByMonomial(degreeDifference, scaleFactor);
            quotient = quotient.add(this.field.buildMonomial(degreeDifference, scaleFactor));
            remainder = remainder.add(term);
        }
        return new GenericGFPoly[]{quotient, remainder};
    }

    int evaluateAt(int x) {
        if (x == 0) {
            return coefficientAt(0);
        }
        int length = this.coefficients.length;
        // At x = 1 every power is 1, so the value is just the field sum of all coefficients.
        if (x == 1) {
            int result = 0;
            for (int coefficient : this.coefficients) {
                result = GenericGF.addOrSubtract(result, coefficient);
            }
            return result;
        }
        int[] coefficients = this.coefficients;
        int result = coefficients[0];
        // Horner's rule over the high-to-low array: result becomes result times x plus the next
        // coefficient.
        for (int i = 1; i < length; i++) {
            result = GenericGF.addOrSubtract(this.field.multiply(x, result), coefficients[i]);
        }
        return result;
    }

    int coefficientAt(int degree) {
        int[] coefficients = this.coefficients;
        // Degree counts from the end of the array: for {3, 5}, coefficientAt(0) is 5 and
        // coefficientAt(1) is 3; a degree above degree() or below 0 indexes out of bounds.
        return coefficients[(coefficients.length - 1) - degree];
    }

    int[] getCoefficients() {
        return this.coefficients;
    }

    int degree() {
        return this.coefficients.length - 1;
    }

    boolean isZero() {
        // Checking only the first entry is enough because the constructor leaves a leading zero
        // only in {0}.
        return this.coefficients[0] == 0;
    }

    GenericGFPoly scale(int scalar) {
        if (scalar == 0) {
            return this.field.getZero();
        }
        if (scalar == 1) {
            return this;
        }
        int length = this.coefficients.length;
        int[] product = new int[length];
        for (int i = 0; i < length; i++) {
            product[i] = this.field.multiply(this.coefficients[i], scalar);
        }
        return new GenericGFPoly(this.field, product);
    }

    GenericGFPoly multiply(GenericGFPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero() || other.isZero()) {
            return this.field.getZero();
        }
        int[] first = this.coefficients;
        int firstLength = first.length;
        int[] second = other.coefficients;
        int secondLength = second.length;
        // Degrees m and n give a product of degree m + n, so m + n + 1 entries; term i of this
        // times term j of other accumulates at index i + j.
        int[] product = new int[(firstLength + secondLength) - 1];
        for (int i = 0; i < firstLength; i++) {
            int coefficient = first[i];
            for (int j = 0; j < secondLength; j++) {
                int index = i + j;
                product[index] = GenericGF.addOrSubtract(product[index], this.field.multiply(coefficient, second[j]));
            }
        }
        return new GenericGFPoly(this.field, product);
    }

    GenericGFPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return this.field.getZero();
        }
        int length = this.coefficients.length;
        // The extra degree slots at the end stay 0, shifting every term up by degree: {3, 5} with
        // degree 2 and coefficient 1 gives {3, 5, 0, 0}.
        int[] product = new int[degree + length];
        for (int i = 0; i < length; i++) {
            product[i] = this.field.multiply(this.coefficients[i], coefficient);
        }
        return new GenericGFPoly(this.field, product);
    }

    @Override
    public String toString() {
        if (isZero()) {
            return "0";
        }
        StringBuilder sb = new StringBuilder(degree() * 8);
        for (int power = degree(); power >= 0; power--) {
            int coefficient = coefficientAt(power);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    sb.append(power == degree() ? "-" : " - ");
                    coefficient = -coefficient;
                } else if (sb.length() > 0) {
                    sb.append(" + ");
                }
                // Coefficients print as powers of the generator a via field.log; a coefficient of
                // 1 is omitted except on the constant term.
                if (power == 0 || coefficient != 1) {
                    int alphaPower = this.field.log(coefficient);
                    if (alphaPower == 0) {
                        sb.append('1');
                    } else if (alphaPower == 1) {
                        sb.append('a');
                    } else {
                        sb.append("a^");
                        sb.append(alphaPower);
                    }
                }
                if (power != 0) {
                    if (power == 1) {
                        sb.append('x');
                    } else {
                        sb.append("x^");
                        sb.append(power);
                    }
                }
            }
        }
        return sb.toString();
    }
}
