package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** The signals whose text is built from their content (a flag, a list of key/value items, a string). */
public abstract class ContentType<T> extends Attribute<T> {
    protected ContentType(DefaultConstructorMarker marker) {
        super(marker);
    }
}
