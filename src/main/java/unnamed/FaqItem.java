package unnamed;

/** One FAQ line: type 0 a question, type 1 its answer. */
public class FaqItem {
    public final int type;
    public final String text;

    public FaqItem(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
