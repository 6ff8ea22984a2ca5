/*
 * Resolves a Handle from the given Provider once, at construction, and returns that same Handle
 * from every getHandle call.
 */
package unnamed;

public final class HandleProvider {
    private final Handle handle;

    HandleProvider(Provider provider, Options options) {
        this.handle = Provider.resolveHandle(provider);
    }

    @Toast(level = 1)
    public final Handle getHandle() {
        return this.handle;
    }
}
