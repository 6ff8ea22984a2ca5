/*
 * Three kinds of value: always null, constant, or dynamic.
 */
package unnamed;

public enum ValueKind2 {
    ALWAYS_NULL,
    CONSTANT,
    DYNAMIC
}
