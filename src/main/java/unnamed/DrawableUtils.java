/*
 * Static helpers that load drawables and colors and recolor them. getTintedNinePatch loads the
 * Toasty toast frame and passes it to tintDrawable, which sets a color filter on the drawable it
 * is given and returns that same object.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import es.dmoral.toasty.R;
import androidx.appcompat.content.res.AppCompatResources;

final class DrawableUtils {

    static Drawable getDrawable(Context context, int drawableRes) {
        return AppCompatResources.getDrawable(context, drawableRes);
    }

    static Drawable getTintedNinePatch(Context context, int color) {
        // The cast requires toast_frame to load as a nine-patch; any other drawable type throws
        // ClassCastException.
        return tintDrawable((NinePatchDrawable) getDrawable(context, R.drawable.toast_frame), color);
    }

    static Drawable tintDrawable(Drawable drawable, int color) {
        // SRC_IN keeps the drawable's alpha and fills its opaque pixels with the given color.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

}
