package unnamed;

/** Writes the SDK's requests; names itself in their user agent. */
public interface RequestSerializer {
    String getUserAgent();
}
