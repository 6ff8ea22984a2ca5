/*
 * Message factory that builds a model-type event: thick selects TYPE_THICK over TYPE_THIN, and
 * config becomes the event details through a Provider.
 */
package unnamed;

public final class TypeProtoBuilder implements MessageFactory {
    public final boolean thick;
    public final TypeConfig config;

    public TypeProtoBuilder(boolean isThick, TypeConfig config) {
        super();
        this.thick = isThick;
        this.config = config;
    }

    @Override
    public final MessageLite build() {
        // Each call builds details from a fresh Provider, and MessageWrapper wraps the builder
        // into a MessageLite.
        EventBuilder builder = new EventBuilder();
        builder.setType((this.thick ? ModelType.TYPE_THICK : ModelType.TYPE_THIN));
        TypeConfig typeConfig = this.config;
        Provider provider = new Provider();
        provider.setConfig(typeConfig);
        builder.setDetails(provider.build());
        return MessageWrapper.wrap(builder);
    }
}
