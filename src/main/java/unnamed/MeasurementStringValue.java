/*
 * StringValue subtype that hands its text straight to the parent constructor.
 */
package unnamed;

public final class MeasurementStringValue extends StringValue {

    public
    MeasurementStringValue(final String value) {
        super(value);
    }
}
