/*
 * Attribute wrapping one non-null string, whose toText returns that string unchanged. A single
 * default Config, built from VersionInfo.Version.V_1, a null second argument and
 * Stability.OPTIMAL, is shared through the static getter and through the DEFAULTS object, whose
 * getConfig reads it.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TextContent extends Attribute<String> {
    public static final TextContentDefaults DEFAULTS = new TextContentDefaults(null);
    private static final Attribute.Config defaultConfig =
            new Attribute.Config(VersionInfo.Version.V_1, null, Stability.OPTIMAL);
    private final String value;

    /**
     * value is checked by Intrinsics.checkNotNullParameter under the name "value" before it is stored.
     */
    public TextContent(String value) {
        super((DefaultConstructorMarker) null);
        Intrinsics.checkNotNullParameter(value, "value");
        this.value = value;
    }

    public static final Attribute.Config getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public String toText() {
        return this.getValue();
    }

    public String getValue() {
        return this.value;
    }

   public static final class TextContentDefaults {
        private TextContentDefaults() {
        }

        public final Attribute.Config getConfig() {
            return TextContent.getDefaultConfig();
        }

        /**
         * The marker argument is ignored; this public constructor is how DEFAULTS reaches the
         * private one with a null argument.
         */
        public TextContentDefaults(DefaultConstructorMarker marker) {
            this();
        }
    }
}
