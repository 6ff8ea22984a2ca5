/*
 * Pairs a ZXing bit matrix with an array of result points, storing both references as passed and
 * returning those same objects from the getters.
 */
package unnamed;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.ResultPoint;

public class RouteConfig {
    private final BitMatrix key;
    private final ResultPoint[] items;

    public RouteConfig(BitMatrix key, ResultPoint[] items) {
        this.key = key;
        this.items = items;
    }

    public final BitMatrix getKey() {
        return this.key;
    }

    public final ResultPoint[] getItems() {
        return this.items;
    }
}
