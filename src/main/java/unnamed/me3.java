package unnamed;

/** The proto tag builder under its other name; see q53. */
final class me3 extends q53 {
}
