package unnamed;

import com.google.zxing.common.BitArray;

/**
 * Base of the decoders that read numbers out of a row of bits (BaseNumberFormatter).
 */
abstract class BitFieldDecoder {
    private final Reader reader;

    BitFieldDecoder(BitArray bits) {
        this.reader = new Reader(bits);
    }

    final Reader getReader() {
        return reader;
    }

    /** Reads the bits from start up to end as an unsigned number, most significant bit first. */
    static final class Reader {
        private final BitArray bits;

        Reader(BitArray bits) {
            this.bits = bits;
        }

        int readInt(int start, int end) {
            int value = 0;
            for (int i = start; i < end; i++) {
                value <<= 1;
                if (bits.get(i)) {
                    value |= 1;
                }
            }
            return value;
        }
    }
}
