package unnamed;

/**
 * Something decoded at a position of its source (LabeledValue).
 */
abstract class SourceItem {
    final int sourceLocation;

    SourceItem(int sourceLocation) {
        this.sourceLocation = sourceLocation;
    }
}
