package unnamed;

import android.view.View;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.nineoldandroids.view.ViewHelper;

public class SlideFadeTransition extends BaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        // Position below 0 keeps the page in place. Otherwise it is offset against the scroll so it
        // stays where it is on screen.
        ViewHelper.setTranslationX(view, position < 0 ? 0F : -view.getWidth() * position);
        // Alpha falls linearly with distance, so position -0.25 or 0.25 gives 0.75.
        ViewHelper.setAlpha(view, position < 0f ? position + 1f : 1f - position);
    }
}
