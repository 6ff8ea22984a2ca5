/*
 * Each pinch step multiplies the running scale by the gesture's factor and clamps it. Only the
 * ratio of new to old scale is posted onto the matrix, around the pinch focus.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** Pinch-to-zoom on an ImageView (the full-size cheque image of ChequeDetailFragment), between 1x and 4x. */
public class ImageZoomAttacher {
    private final Matrix matrix = new Matrix();
    private float scale = 1f;

    public ImageZoomAttacher(ImageView view) {
        view.setScaleType(ImageView.ScaleType.MATRIX);
        ScaleGestureDetector detector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // From 3.5 with factor 1.5 the product 5.25 clamps to 4, so the matrix grows by
                // 4/3.5.
                float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                matrix.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                view.setImageMatrix(matrix);
                return true;
            }
        });
        view.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }
}
