/*
 * Deprecated subclass of Base that adds no members of its own.
 */
package unnamed;

@Deprecated
public class LegacyBase extends Base {
}
