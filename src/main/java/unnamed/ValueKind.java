/*
 * Two constants, DEFAULT and STRING, each with an empty class body.
 */
package unnamed;

public enum ValueKind {
    DEFAULT {},
    STRING {}
}
