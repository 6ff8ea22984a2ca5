package unnamed;

import com.google.zxing.oned.rss.DataCharacter;

/**
 * Two characters read side by side from a row; the right one may be missing (ChordEncoder).
 */
final class CharacterPair {
    private final DataCharacter left;
    private final DataCharacter right;

    CharacterPair(DataCharacter left, DataCharacter right) {
        this.left = left;
        this.right = right;
    }

    DataCharacter getLeft() {
        return left;
    }

    DataCharacter getRight() {
        return right;
    }
}
