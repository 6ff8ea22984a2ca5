/*
 * Wraps one boolean as a ContentType whose text form is "true" or "false". Its fixed type info is
 * shared through a static getter and through a Kotlin-style Companion that forwards to that
 * getter.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BooleanContent
        extends ContentType<Boolean> {
    public static final Companion Companion = new Companion(null);
    private static final Attribute.Config typeInfo = new Attribute.Config(VersionInfo.Version.V_1,
            null, Stability.OPTIMAL);
    private final boolean value;

    public BooleanContent(boolean value) {
        super(null);
        this.value = value;
    }

    public static final Attribute.Config getTypeInfo() {
        return typeInfo;
    }

    @Override
    public String toText() {
        // Unboxes the getValue result, so the text is always "true" or "false".
        return String.valueOf(this.getValue().booleanValue());
    }

    public Boolean getValue() {
        return this.value;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final Attribute.Config getTypeInfo() {
            return BooleanContent.getTypeInfo();
        }
    }

}
