package unnamed;

/** Base of the Result switches. */
abstract class AbstractResult {
}
