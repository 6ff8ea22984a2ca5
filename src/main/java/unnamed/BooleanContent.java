package unnamed;

public final class BooleanContent
        extends ContentType<Boolean> {
    public static final Companion Companion = new Companion(null);
    /**
     * No upper version bound, unlike the composite content type.
     */
    private static final Attribute typeInfo = new Attribute(VersionInfo.Version.V_1,
            null, Stability.OPTIMAL);
    private final boolean value;

    public BooleanContent(boolean value) {
        super(null);
        this.value = value;
    }

    public static final Attribute getTypeInfo() {
        return typeInfo;
    }

    @Override
    public String render() {
        // Always renders exactly "true" or "false".
        return String.valueOf(this.getValue().booleanValue());
    }

    /**
     * The stored primitive is boxed on every call.
     */
    public Boolean getValue() {
        return this.value;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker2 constructorMarker) {
            this();
        }

        public final Attribute getTypeInfo() {
            return BooleanContent.getTypeInfo();
        }
    }

}
