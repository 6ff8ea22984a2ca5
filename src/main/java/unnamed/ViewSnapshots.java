/*
 * Builds an ImageView that stands in for a view, showing a bitmap of it at the view's position
 * inside a root group, and merges two animators. createSnapshot maps the view's bounds into root
 * coordinates, offset by the scroll parent's scroll, and drawViewBitmap renders the view through
 * that same matrix. A view not attached to a window is drawn by briefly moving it into the root's
 * overlay and then back into its old parent at its old index.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class ViewSnapshots {
    private static final boolean isAttachedCheckEnabled;
    private static final boolean isOverlayEnabled;
    private static final boolean usePictureRecording;

    static {
        int sdkInt = Build.VERSION.SDK_INT;
        // Both of these checks are fixed on. The SDK level decides only whether picture recording
        // is used.
        isAttachedCheckEnabled = true;
        isOverlayEnabled = true;
        // Bitmaps backed by a Picture need API 28
        usePictureRecording = sdkInt >= 28;
    }

    static View createSnapshot(ViewGroup root, View view, View scrollParent) {
        Matrix matrix = new Matrix();
        // The negative scroll offset comes first, then view-to-global and global-to-root, so the
        // matrix maps view-local points into root coordinates.
        matrix.setTranslate(-scrollParent.getScrollX(), -scrollParent.getScrollY());
        view.transformMatrixToGlobal(matrix);
        root.transformMatrixToLocal(matrix);
        RectF bounds = new RectF(0.0f, 0.0f, view.getWidth(), view.getHeight());
        // mapRect gives the axis-aligned box around the transformed view, so a rotated view yields
        // a larger box.
        matrix.mapRect(bounds);
        int left = Math.round(bounds.left);
        int top = Math.round(bounds.top);
        int right = Math.round(bounds.right);
        int bottom = Math.round(bounds.bottom);
        ImageView imageView = new ImageView(view.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = drawViewBitmap(view, matrix, bounds, root);
        // A null bitmap, from a detached view with a detached root or from zero-size bounds,
        // leaves the image empty but still sized and placed.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        // 1073741824 is MeasureSpec.EXACTLY, so the image view measures exactly to the rounded box
        // before being laid out at it.
        imageView.measure(View.MeasureSpec.makeMeasureSpec(right - left, 1073741824), View.MeasureSpec.makeMeasureSpec(bottom - top, 1073741824));
        imageView.layout(left, top, right, bottom);
        return imageView;
    }

    private static Bitmap drawViewBitmap(View view, Matrix matrix, RectF bounds, ViewGroup root) {
        boolean detached;
        boolean rootAttached;
        ViewGroup parent;
        int index;
        Canvas canvas;
        if (isAttachedCheckEnabled) {
            detached = !view.isAttachedToWindow();
            rootAttached = root == null ? false : root.isAttachedToWindow();
        } else {
            detached = false;
            rootAttached = false;
        }
        // A detached view is drawn through the root's overlay and put back afterwards
        if (isOverlayEnabled && detached) {
            // With the root also detached, there is nowhere to draw, so no bitmap is made and the
            // view stays where it was.
            if (!rootAttached) {
                return null;
            }
            parent = (ViewGroup) view.getParent();
            // The index is saved so the view returns to the same position among its siblings.
            index = parent.indexOfChild(view);
            root.getOverlay().add(view);
        } else {
            parent = null;
            index = 0;
        }
        Bitmap bitmap = null;
        int width = Math.round(bounds.width());
        int height = Math.round(bounds.height());
        if (width > 0 && height > 0) {
            // Scale down so the bitmap holds at most 1048576 pixels
            float scale = Math.min(1.0f, 1048576.0f / (width * height));
            int scaledWidth = Math.round(width * scale);
            int scaledHeight = Math.round(height * scale);
            // Translating by the box origin puts its top-left corner at the bitmap origin, and the
            // scale is applied afterwards, in bitmap space.
            matrix.postTranslate(-bounds.left, -bounds.top);
            matrix.postScale(scale, scale);
            if (usePictureRecording) {
                Picture picture = new Picture();
                canvas = picture.beginRecording(scaledWidth, scaledHeight);
                canvas.concat(matrix);
                view.draw(canvas);
                picture.endRecording();
                bitmap = Bitmap.createBitmap(picture);
            } else {
                bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                canvas.concat(matrix);
                view.draw(canvas);
            }
        }
        // The same detached flag decides the restore, so a view moved into the overlay is always
        // returned, even when its size was zero and nothing was drawn.
        if (isOverlayEnabled && detached) {
            root.getOverlay().remove(view);
            parent.addView(view, index);
        }
        return bitmap;
    }

    /**
     * Returns the other animator when one is null, null when both are, and otherwise an
     * AnimatorSet that plays both at once.
     */
    static Animator mergeAnimators(Animator first, Animator second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(first, second);
        return animatorSet;
    }
}
