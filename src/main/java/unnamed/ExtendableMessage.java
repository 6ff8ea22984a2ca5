package unnamed;

/** A message that extensions (ExtensionKey) can be added to. */
interface ExtendableMessage {
}
