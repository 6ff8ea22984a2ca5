package unnamed;

public interface ResultMapper {
    /**
     * Takes one lr response and returns the lr value used in its place.
     */
    lr map(lr response);
}
