/*
 * Holds an X and a Y scale factor, both starting at 1.0, which means unscaled, together with an
 * animator update listener supplied at construction.
 */
package unnamed;

import android.animation.ValueAnimator;

public class ScaleState {

    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;

    private ValueAnimator.AnimatorUpdateListener updateListener;

    public ScaleState(ValueAnimator.AnimatorUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }
}
