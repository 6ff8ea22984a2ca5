/*
 * Stateless singleton: the private constructor leaves INSTANCE as its only instance.
 */
package unnamed;

public final class EmptyMarker
{
    public static final EmptyMarker INSTANCE;
    
    static {
        INSTANCE = new EmptyMarker();
    }
    
    private EmptyMarker() {
    }
}
