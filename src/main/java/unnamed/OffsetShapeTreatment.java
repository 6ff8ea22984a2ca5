/*
 * Corner size that adds a fixed offset to another CornerSize and clamps the sum at zero. The
 * constructor unwraps nested instances, so the delegate is never itself an OffsetShapeTreatment,
 * and equals and hashCode compare these flattened forms.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;
import com.google.android.material.shape.CornerSize;

/**
 * Wraps another shape and adds a fixed offset to its edge size, never going below zero.
 */
public final class OffsetShapeTreatment implements CornerSize {

    private final float offset;

    private final CornerSize delegate;

    /**
     * Example: new OffsetShapeTreatment(2, new OffsetShapeTreatment(3, s)) ends with delegate s
     * and offset 5.
     */
    public OffsetShapeTreatment(float offset, CornerSize shape) {
        CornerSize correctedShape = shape;
        // Flatten nested wrappers, summing their offsets
        while (correctedShape instanceof OffsetShapeTreatment) {
            offset += ((OffsetShapeTreatment) correctedShape).offset;
            correctedShape = ((OffsetShapeTreatment) correctedShape).delegate;
        }

        delegate = correctedShape;
        this.offset = offset;
    }

    @Override
    public float getCornerSize(RectF bounds) {
        // Example: a delegate size of 4 with an offset of -6 gives max(0, -2) = 0.
        return Math.max(0, delegate.getCornerSize(bounds) + offset);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OffsetShapeTreatment)) {
            return false;
        }
        OffsetShapeTreatment that = (OffsetShapeTreatment) o;
        return delegate.equals(that.delegate) && offset == that.offset;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {delegate, offset});
    }
}
