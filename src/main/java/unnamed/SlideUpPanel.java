package unnamed;

import android.view.View;
import android.view.animation.TranslateAnimation;

/** HomeMainActivity's menu panel: show() makes it visible, sliding up from below its place. */
public class SlideUpPanel {
    private final View panel;

    public SlideUpPanel(View panel) {
        this.panel = panel;
    }

    public void show() {
        panel.setVisibility(View.VISIBLE);
        TranslateAnimation slide = new TranslateAnimation(0, 0, panel.getHeight(), 0);
        slide.setDuration(300);
        panel.startAnimation(slide);
    }
}
