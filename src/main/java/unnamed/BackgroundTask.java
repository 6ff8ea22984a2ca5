package unnamed;

import android.content.DialogInterface;

/** What a dialog's button does: run() the redirect, then close the dialog. */
abstract class BackgroundTask implements DialogInterface.OnClickListener {
    public abstract void run();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        run();
        dialog.dismiss();
    }
}
