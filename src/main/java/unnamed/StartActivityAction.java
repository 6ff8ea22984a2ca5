package unnamed;

import android.content.Intent;

final class StartActivityAction extends BackgroundTask {
    final Intent intent;
    final ActivityResultHost activity;

    StartActivityAction(Intent intent, ActivityResultHost activity, int requestCode) {
        super();
        this.intent = intent;
        this.activity = activity;
    }

    /**
     * Always launches with request code 2, whatever requestCode was passed. A null intent does
     * nothing.
     */
    @Override
    public final void execute() {
        Intent intent = this.intent;
        if (intent != null) {
            this.activity.startActivityForResult(intent, 2);
        }
    }
}
