/*
 * A singly linked node with a fixed value. Its next link can be set only while it is still null.
 */
package unnamed;

public final class LinkedNode<T> {
    private final T value;
    private LinkedNode<T> next;

    public LinkedNode(T value, LinkedNode<T> next) {
        this.value = value;
        this.next = next;
    }

    /**
     * Throws IllegalStateException if a next node is already linked. Passing null while the link
     * is null leaves it unset, so it can still be set later.
     */
    public void setNext(LinkedNode<T> next) {
        if (this.next != null)
            throw new IllegalStateException();
        this.next = next;
    }

    public LinkedNode<T> getNext() {
        return next;
    }

    public T getValue() {
        return value;
    }
}
