package unnamed;

/**
 * The outcome of an operation (FixedOutcome): whether it is still going on, and its payload.
 */
public interface Outcome {
    boolean isActive();

    Payload getPayload();
}
