package unnamed;

/** One entry of a SegmentListSetting: three parts read in order. */
public final class Segment {
    private final String head;
    private final String middle;
    private final String tail;

    public Segment(String head, String middle, String tail) {
        this.head = head;
        this.middle = middle;
        this.tail = tail;
    }

    public String getHead() {
        return head;
    }

    public String getMiddle() {
        return middle;
    }

    public String getTail() {
        return tail;
    }
}
