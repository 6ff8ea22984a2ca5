/*
 * Empty interface whose type parameter R no member uses.
 */
package unnamed;

public interface ResultHolder2<R>  {
}
