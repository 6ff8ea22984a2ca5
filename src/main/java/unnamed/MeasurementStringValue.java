package unnamed;

public final class MeasurementStringValue extends com.google.android.gms.internal.measurement.d2 {

    /**
     * Passes the string to its superclass unchanged.
     */
    public
    MeasurementStringValue(final String value) {
        super(value);
    }
}
