package unnamed;

final class CharCompactEncoder extends TripleCharEncoder {

    CharCompactEncoder() {
    }

    @Override
    int encodeChar(char base, StringBuilder result) {
        if (base == 32) {
            result.append('\u0003');
        } else if (base >= 48 && base <= 57) {
            result.append((char) (base - 48 + 4));
        } else if (base >= 97 && base <= 122) {
            result.append((char) (base - 97 + 14));
        } else if (base < 32) {
            result.append('\u0000');
            result.append(base);
            return 2;
        } else if (base <= 47) {
            result.append('\u0001');
            result.append((char) (base - 33));
            return 2;
        } else if (base <= 64) {
            result.append('\u0001');
            result.append((char) (base - 58 + 15));
            return 2;
        } else if (base >= 91 && base <= 95) {
            result.append('\u0001');
            result.append((char) (base - 91 + 22));
            return 2;
        } else if (base == 96) {
            result.append('\u0002');
            result.append('\u0000');
            return 2;
        } else if (base <= 90) {
            result.append('\u0002');
            result.append((char) (base - 65 + 1));
            return 2;
        } else if (base <= 127) {
            result.append('\u0002');
            result.append((char) (base - 123 + 27));
            return 2;
        } else {
            // characters above 127 get a shift prefix and are encoded again
            result.append('\u0001');
            result.append('\u001e');
            return 2 + this.encodeChar((char) (base - 128), result);
        }
        return 1;
    }

    @Override
    public int getMode() {
        return 2;
    }
}
