package unnamed;

/** Where the SDK keeps its state between runs. */
public interface Store {
}
