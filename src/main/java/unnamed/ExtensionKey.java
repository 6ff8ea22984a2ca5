/*
 * Empty generic key type, parameterized by an ExtendableMessage subtype and a value type.
 */
package unnamed;

public class ExtensionKey<ContainingType extends ExtendableMessage, Type> {
}
