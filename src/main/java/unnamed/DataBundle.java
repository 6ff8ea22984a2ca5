package unnamed;

import java.util.List;

/**
 * The segments list is stored and returned as passed in, not copied.
 */
public final class DataBundle {
    private final ConfigKey header;
    private final List<Point2D[]> segments;

    public DataBundle(ConfigKey header, List<Point2D[]> segments) {
        this.header = header;
        this.segments = segments;
    }

    public ConfigKey getHeader() {
        return header;
    }

    public List<Point2D[]> getSegments() {
        return segments;
    }
}
