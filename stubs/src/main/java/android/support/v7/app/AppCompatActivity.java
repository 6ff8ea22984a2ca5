package android.support.v7.app;

/**
 * Stands in for the support library's AppCompatActivity, the parent of ucrop 2.2.0's UCropActivity
 * (the newest ucrop the registry serves is made for the support library, which is not in this
 * androidx build). It lets UCrop's intent name UCropActivity, so the document screen can start the
 * crop; the crop screen's own support-library views do not run here.
 */
public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
