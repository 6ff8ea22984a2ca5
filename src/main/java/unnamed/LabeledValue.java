/*
 * Ties a label, and optionally an int, to a source location held by SourceItem.
 */
package unnamed;

final class LabeledValue extends SourceItem {

    private final int value;
    private final String label;
    private final boolean valueSet;

    LabeledValue(int sourceLocation, String label) {
        super(sourceLocation);
        this.label = label;
        this.valueSet = false;
        // An unset value reads as 0, so callers must check isValueSet to tell it from an explicit
        // 0.
        this.value = 0;
    }

    LabeledValue(int sourceLocation, String label, int value) {
        super(sourceLocation);
        this.valueSet = true;
        this.value = value;
        this.label = label;
    }

    String getLabel() {
        return label;
    }

    int getValue() {
        return value;
    }

    boolean isValueSet() {
        return valueSet;
    }
}
