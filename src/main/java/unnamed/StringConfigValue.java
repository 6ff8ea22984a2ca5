/*
 * Attribute wrapping one non-null string, whose text form is the string itself. The Companion
 * exposes one shared Config built with version V_1 and OPTIMAL stability.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StringConfigValue extends Attribute<String> {
    private final String value;
    public static final StringConfigValue.Companion Companion = new StringConfigValue.Companion(null);
    private static final Attribute.Config defaultSpec;

    @Override
    public final String toText() {
        return this.getValue();
    }

    public String getValue() {
        return this.value;
    }

    public StringConfigValue(String value) {
        super((DefaultConstructorMarker) null);
        // A null value throws from the Kotlin check before the field is set.
        Intrinsics.checkNotNullParameter(value, "value");
        this.value = value;
    }

    static {
        defaultSpec = new Attribute.Config(VersionInfo.Version.V_1, null, Stability.OPTIMAL);
    }

    public static final class Companion {
        /**
         * Returns the same Config instance on every call. It is built once in the static block.
         */
        public final Attribute.Config getSpec() {
            return StringConfigValue.defaultSpec;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
