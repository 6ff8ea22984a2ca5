package unnamed;

/**
 * Adds nothing to ReflectedMemberBase; every argument is passed through unchanged.
 */
public class ReflectedMember extends ReflectedMemberBase {
    public ReflectedMember(int modifier, Object declaringType, Class enclosingClass, String name, String signature, int arity) {
        super(modifier, declaringType, enclosingClass, name, signature, arity);
    }
}
