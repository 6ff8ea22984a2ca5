package unnamed;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

/**
 * The screens' moves: starting an activity, and preparing a fragment before the caller's own
 * transaction puts it into the frame. A fragment slides in from the end and out to the start,
 * over the app's long animation time.
 */
public class FragmentNavigator2 {

    public void navigate(Context context, Fragment fragment) {
        int duration = context.getResources().getInteger(R.integer.anim_duration_long);
        Slide enter = new Slide(Gravity.END);
        enter.setDuration(duration);
        Slide exit = new Slide(Gravity.START);
        exit.setDuration(duration);
        fragment.setEnterTransition(enter);
        fragment.setExitTransition(exit);
    }

    /**
     * From an activity the next one opens with the window transitions; from another context it
     * opens in a new task.
     */
    public void navigate(Context context, Intent intent) {
        if (context instanceof Activity) {
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) context).toBundle());
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The next activity grows out of the view that was tapped. */
    public void navigate(Context context, View view, Intent intent) {
        context.startActivity(intent, ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle());
    }

    // The names the screens use for the same moves.
    public void launch(Context context, Intent intent) { navigate(context, intent); }
    public void showFragment(Context context, Fragment fragment) { navigate(context, fragment); }
    public void navigateTo(Context context, Fragment fragment) { navigate(context, fragment); }
    public void onNavigate(Context context, Fragment fragment) { navigate(context, fragment); }
    public void prepare(Context context, Fragment fragment) { navigate(context, fragment); }
    public void prepareFragment(Context context, Fragment fragment) { navigate(context, fragment); }
    public void register(Context context, Fragment fragment) { navigate(context, fragment); }
    public void setCurrentFragment(Context context, Fragment fragment) { navigate(context, fragment); }
    public void track(Context context, Fragment fragment) { navigate(context, fragment); }
    public void trackFragment(Context context, Fragment fragment) { navigate(context, fragment); }
}
