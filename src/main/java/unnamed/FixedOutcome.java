/*
 * An Outcome fixed at construction: it is never active and always returns the payload it was
 * given.
 */
package unnamed;

public final class FixedOutcome implements Outcome {
    private final Payload payload;

    public FixedOutcome(Payload payload) {
        this.payload = payload;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public Payload getPayload() {
        return this.payload;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
