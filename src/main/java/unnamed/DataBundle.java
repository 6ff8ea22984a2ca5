/*
 * Holds a ZXing BitMatrix and a list of point arrays exactly as passed in; the getters return
 * those same objects, so callers share them.
 */
package unnamed;

import java.util.List;
import com.google.zxing.common.BitMatrix;

public final class DataBundle {
    private final BitMatrix header;
    private final List<Point2D[]> segments;

    public DataBundle(BitMatrix header, List<Point2D[]> segments) {
        this.header = header;
        this.segments = segments;
    }

    public BitMatrix getHeader() {
        return header;
    }

    public List<Point2D[]> getSegments() {
        return segments;
    }
}
