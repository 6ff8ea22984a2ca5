package unnamed;

public interface Transformer<P1, R> extends Callback<R> {

    /**
     * Maps one input value to a result of the callback's result type.
     */
    R transform(P1 p1);

}
