/*
 * Holds a list of segments whose text form joins every segment's head, middle and tail in list
 * order with no separators; an empty list gives an empty string. One shared default Config is
 * reached through defaultSetting or the Companion INSTANCE.
 */
package unnamed;

import java.util.List;

/**
 * Lists {@link Segment} setting.
 */
public final class SegmentListSetting extends Attribute<List<? extends Segment>> {
    public static final Companion INSTANCE = new Companion();
    /**
     * Built once from version V_2, a null second argument and Stability.STABLE.
     */
    private static final Attribute.Config DEFAULT_SETTING = new Attribute.Config(VersionInfo.Version.V_2, null, Stability.STABLE);
    private final List<Segment> segments;

    public static final class Companion {
        private Companion() {
        }

        public final Attribute.Config getDefaultSetting() {
            return SegmentListSetting.defaultSetting();
        }
    }

    public SegmentListSetting(List<Segment> value) {
        // Passes null to Attribute and keeps the list in its own field, which getSegments returns
        // as the same reference.
        super(null);
        segments = value;
    }

    public static final Attribute.Config defaultSetting() {
        return DEFAULT_SETTING;
    }

    public List<Segment> getSegments() {
        return this.segments;
    }

    @Override
    public String toText() {
        StringBuilder sb = new StringBuilder();
        for (Segment at : getSegments()) {
            sb.append(at.getHead());
            sb.append(at.getMiddle());
            sb.append(at.getTail());
        }
        String segmentsString = sb.toString();
        return segmentsString;
    }
}
