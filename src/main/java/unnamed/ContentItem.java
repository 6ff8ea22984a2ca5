package unnamed;

/** A key and its value, one item of a CompositeContent. */
public final class ContentItem {
    private final String key;
    private final String value;

    public ContentItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
