package unnamed;

public final class    ComponentFactory extends ComponentFactoryBase {

    /**
     * Creates a lazily initialized value from the given initializer.
     */
    public static LazyValue create(Initializer initializer) {
        // Delegates directly; nothing is cached or checked at this level.
        return LazyJvmFactory.create(initializer);
    }

}
