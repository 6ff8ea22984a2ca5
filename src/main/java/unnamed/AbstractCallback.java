/*
 * Abstract base implementing BaseCallback and adding no members of its own, for callback classes
 * to extend.
 */
package unnamed;

public abstract class AbstractCallback implements BaseCallback {
}
