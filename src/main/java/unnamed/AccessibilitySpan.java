/*
 * Clickable text span that forwards a click to an accessibility node: onClick packs the first
 * constructor int into a bundle and asks the held node to perform the action given by the third
 * int.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilitySpan extends ClickableSpan {
    private final int handler;
    private final AccessibilityNodeInfoCompat messageId;
    private final int spanId;
    public AccessibilitySpan(int handler, AccessibilityNodeInfoCompat messageId, int spanId) {
        this.handler = handler;
        this.messageId = messageId;
        this.spanId = spanId;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.handler);
        this.messageId.performAction(this.spanId, bundle);
    }
}
