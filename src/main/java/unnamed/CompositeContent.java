/*
 * Holds an ordered list of key/value content items as one ContentType. Its fixed type info is
 * exposed statically and through a Kotlin-style Companion.
 */
package unnamed;

import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CompositeContent
extends ContentType<List<? extends ContentItem>> {
    public static final Companion Companion = new Companion(null);
    private static final Attribute.Config typeInfo = new Attribute.Config(VersionInfo.Version.V_1, VersionInfo.Version.V_4, Stability.STABLE);
    private final List<ContentItem> items;

    public CompositeContent(List<ContentItem> items) {
        super(null);
        // The list is stored as given, not copied.
        this.items = items;
    }

    public static final Attribute.Config getTypeInfo() {
        return typeInfo;
    }

    @Override
    public String toText() {
        // Concatenates each item's key, then its value, in list order with no separators; for
        // example, items (a,1) and (b,2) give "a1b2". An empty list gives an empty result.
        StringBuilder sb = new StringBuilder();
        for (ContentItem content : this.getItems()) {
            sb.append(content.getKey());
            sb.append(content.getValue());
        }
        return sb.toString();
    }

    public List<ContentItem> getItems() {
        return this.items;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final Attribute.Config getTypeInfo() {
            return CompositeContent.getTypeInfo();
        }
    }

}
