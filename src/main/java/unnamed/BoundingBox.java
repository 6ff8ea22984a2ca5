/*
 * Exposes the top, bottom, left and right edges of a box as int fields with read-only getters.
 */
package unnamed;

public final class BoundingBox {
    private int right;
    private int top;
    private int left;
    private int bottom;

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }
}
