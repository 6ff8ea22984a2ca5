package unnamed;

/**
 * What an Outcome carries (FixedOutcome).
 */
public interface Payload {
}
