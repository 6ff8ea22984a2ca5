package unnamed;

/**
 * An interface for receiving size related callbacks.
 */
public interface SizeListener {
    /**
     * Width comes first, then height; implementations rely on this order.
     */
    void onSizeChanged(int width, int height);

    void onOffsetChanged(int layout, int targetHeight);
}
