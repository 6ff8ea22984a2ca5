package unnamed;

/** A switch that answers whether it is on, and hands back itself as its value. */
interface Result {
    boolean isEnabled();

    Result getSelf();
}
