/*
 * Passes the outcome of a font load to a Callback, falling back to the typeface given at
 * construction when retrieval fails. Once cancel has been called, neither outcome reaches the
 * callback.
 */
package unnamed;

import android.graphics.Typeface;
import com.google.android.material.resources.TextAppearanceFontCallback;

public final class TypefaceCallback extends TextAppearanceFontCallback
{
    private boolean cancelled;
    private final Callback callback;
    private final Typeface typeface;
    
    public TypefaceCallback(final Callback callback, final Typeface typeface) {
        this.typeface = typeface;
        this.callback = callback;
    }
    
    private void applyTypeface(final Typeface typeface) {
        if (!this.cancelled) {
            this.callback.onTypefaceApplied(typeface);
        }
    }
    
    @Override
    public void onFontRetrievalFailed(final int n) {
        this.applyTypeface(this.typeface);
    }
    
    @Override
    public void onFontRetrieved(final Typeface typeface, final boolean b) {
        this.applyTypeface(typeface);
    }
    
    public void cancel() {
        this.cancelled = true;
    }
    
    public interface Callback
    {
        void onTypefaceApplied(final Typeface typeface);
    }
}
