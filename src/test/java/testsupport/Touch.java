package testsupport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** A person's touch on a screen as the window lays it out, and what such a person can't see or reach. */
public final class Touch {
    private static View clicked;
    private static final View.OnClickListener RECORD = view -> clicked = view;

    private Touch() {
    }

    /**
     * Scrolls the view onto the screen as a person would, touches its middle through its window and returns the view
     * that took the click; fails when the view is 0 px or stays off the screen.
     */
    public static View tap(View target) {
        StartSupport.waitFor(() -> true);
        View root = target.getRootView();
        if (!target.isShown() || target.getWidth() == 0 || target.getHeight() == 0) {
            throw new AssertionError(name(target) + " is not shown or is 0 px: " + place(target));
        }
        target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()), true);
        StartSupport.waitFor(() -> true);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new AssertionError(name(target) + " is off the screen: " + place(target));
        }
        clicked = null;
        ShadowView.removeGlobalPerformClickListener(RECORD);
        ShadowView.addGlobalPerformClickListener(RECORD);
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartSupport.waitFor(() -> true);
        return clicked;
    }

    /**
     * Taps the view and fails unless the touch reached it (another view over it takes the touch); a field that takes
     * the focus on the touch, as Android's first touch on a text field does, was reached.
     */
    public static void press(View target) {
        boolean focused = target.isFocused();
        View got = tap(target);
        if (got != target && (focused || !target.isFocused())) {
            throw new AssertionError("the touch on " + name(target) + " reached " + (got == null ? "nothing" : name(got)));
        }
    }

    /**
     * The shown controls and texts of a window that are 0 px or lie off the screen (beyond its sides outside a pager
     * or list swiped across, or below or above it outside a scrolling view). With -Dcscb.screens=true each screen is
     * also saved as target/screens-360/name.png and .txt with every view's size and place.
     */
    public static List<String> faults(View root, String name) throws Exception {
        StartSupport.waitFor(() -> true);
        List<String> faults = new ArrayList<>();
        StringBuilder places = new StringBuilder();
        walk(root, root, false, false, faults, places, "");
        if (Boolean.getBoolean("cscb.screens")) {
            File dir = new File("target/screens-360");
            dir.mkdirs();
            try (FileWriter out = new FileWriter(new File(dir, name + ".txt"))) {
                out.write(String.join("\n", faults) + "\n----\n" + places);
            }
            Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (FileOutputStream png = new FileOutputStream(new File(dir, name + ".png"))) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
        return faults;
    }

    private static void walk(View root, View view, boolean acrossScrolls, boolean downScrolls, List<String> faults, StringBuilder places, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        places.append(indent).append(name(view)).append(' ').append(place(view)).append('\n');
        boolean control = view.hasOnClickListeners() || view instanceof EditText
                || view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (control) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name(view) + " is 0 px: " + place(view));
            } else if (!acrossScrolls && (at[0] < 0 || at[0] + view.getWidth() > root.getWidth() + 1)
                    || !downScrolls && (at[1] < 0 || at[1] >= root.getHeight())) {
                faults.add(name(view) + " is off the screen: " + place(view));
            }
        }
        if (view instanceof ViewGroup) {
            // a person swipes a pager or list across, and scrolls a list or scroll view down, to what lies beyond
            boolean across = acrossScrolls || view instanceof ViewPager || view instanceof RecyclerView;
            boolean down = downScrolls || view instanceof ScrollView || view instanceof NestedScrollView
                    || view instanceof AbsListView || view instanceof RecyclerView;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(root, ((ViewGroup) view).getChildAt(i), across, down, faults, places, indent + "  ");
            }
        }
    }

    static String name(View view) {
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException unnamed) {
            // an id made at run time has no name
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text;
    }

    private static String place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1];
    }
}
