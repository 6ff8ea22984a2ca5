/*
 * Names nine categories of value, from ARRAY and BINARY through POJO and STRING.
 */
package unnamed;

public enum Kind {
    ARRAY,
    BINARY,
    BOOLEAN,
    MISSING,
    NULL,
    NUMBER,
    OBJECT,
    POJO,
    STRING
}
