package unnamed;

/** Writes the fields of one telemetry record into the encoder context it is given. */
interface gh1 {
    void a(Object value, Object context);
}
