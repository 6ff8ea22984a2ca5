/*
 * Gives a chart component read-only access to a dash path effect, its phase, a width and a dash
 * count; this class never assigns these private fields, so they stay null or zero.
 */
package unnamed;

import android.graphics.DashPathEffect;
import com.github.mikephil.charting.components.ComponentBase;

public class DashedLine extends ComponentBase {
    private DashPathEffect mPathEffect;
    private float phase;
    private float width;
    private int dashCount;


    public DashPathEffect getPathEffect() {
        return mPathEffect;
    }

    public float getPhase() {
        return phase;
    }

    public int getDashCount() {
        return dashCount;
    }

    public float getWidth() {
        return width;
    }


}
