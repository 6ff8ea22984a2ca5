/*
 * Maps one TInput to a TResult; TException appears only as a type parameter, not on apply.
 */
package unnamed;

public interface ResultMapper2<TInput, TResult, TException extends Throwable> {
    TResult apply(TInput input);
}
