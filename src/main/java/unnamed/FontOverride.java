package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Puts a font of the app's assets in place of one of the system's default typefaces, so views that
 * use the default show the app's font.
 */
public final class FontOverride {

    private FontOverride() {
    }

    /**
     * staticTypefaceFieldName names a static Typeface of Typeface (DEFAULT, MONOSPACE, SERIF,
     * SANS_SERIF); fontAssetName is the font's path under assets. Where the platform does not let
     * the field be replaced, the default stays and the reason is logged.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, font);
        } catch (ReflectiveOperationException e) {
            Log.w("FontOverride", "default font " + staticTypefaceFieldName + " kept: " + e);
        }
    }
}
