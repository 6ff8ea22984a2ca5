/*
 * Implements ep by ignoring the zo argument and returning xl.a().
 */
package unnamed;

public final class DefaultInterceptor implements ep {
    @Override
    public final Object a(zo container) {
        return xl.a();
    }
}
