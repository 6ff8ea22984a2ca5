/*
 * Attribute whose payload is a fixed string, returned unchanged by toText and getValue. One static
 * Config, built from version V_2, a null second argument and OPTIMAL stability, serves the whole
 * class and is exposed both statically and through the Companion singleton, which just forwards to
 * the static getter.
 */
package unnamed;

public final class TextValue extends Attribute<String> {
    public static final TextValue.Companion Companion = new TextValue.Companion();
    private static final Attribute.Config defaultStyle = new Attribute.Config(VersionInfo.Version.V_2, null, Stability.OPTIMAL);
    private final String value;

    public TextValue(String value) {
        super(null);
        this.value = value;
    }

    public static final Attribute.Config getDefaultStyle() {
        return defaultStyle;
    }

    @Override
    public String toText() {
        return getValue();
    }

    public String getValue() {
        return value;
    }

    public static final class Companion {
        private Companion() {
        }

        public final Attribute.Config getDefaultStyle() {
            return TextValue.getDefaultStyle();
        }
    }
}
