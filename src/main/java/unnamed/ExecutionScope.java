package unnamed;

/** A scope of the measurement script engine: where a function call runs. */
final class ExecutionScope {
}
