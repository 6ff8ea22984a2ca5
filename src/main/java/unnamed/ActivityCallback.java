package unnamed;

/** The variable callback that NAS and NAP bind into their layouts; their layouts bind no handler of it. */
public class ActivityCallback {
}
