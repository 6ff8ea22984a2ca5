package unnamed;

import java.util.List;
import com.google.zxing.common.BitArray;

final class ChordEncoder {
    // Writes every character value as 12 bits, most significant bit first.
    static BitArray encode(List<CharacterPair> list) {
        // The first pair adds only its right value and each later pair adds left and right, so n
        // pairs give 2n - 1 values, one fewer when the last right is null. For example, 3 pairs
        // with a null last right give 4 values and 48 bits.
        int characterCount = list.size() * 2 + -1;
        // The list must be non-empty, and its first pair must have a right value.
        if (list.get(list.size() + -1).getRight() == null) {
            characterCount--;
        }
        BitArray bitRow = new BitArray(characterCount * 12);
        int i = 0;
        // The first pair's left is never written. Bit position i keeps counting across all values.
        int value = list.get(0).getRight().getValue();
        int i2 = 0;
        while (i2 < 12) {
            if (((1 << (11 - i2)) & value) != 0) {
                bitRow.set(i);
            }
            i2++;
            i++;
        }
        for (i2 = 1; i2 < list.size(); i2++) {
            CharacterPair pair = list.get(i2);
            int leftValue = pair.getLeft().getValue();
            int i3 = 0;
            while (i3 < 12) {
                if (((1 << (11 - i3)) & leftValue) != 0) {
                    bitRow.set(i);
                }
                i3++;
                i++;
            }
            if (pair.getRight() != null) {
                value = pair.getRight().getValue();
                for (leftValue = 0; leftValue < 12; leftValue++) {
                    if (((1 << (11 - leftValue)) & value) != 0) {
                        bitRow.set(i);
                    }
                    i++;
                }
            }
        }
        return bitRow;
    }
}
