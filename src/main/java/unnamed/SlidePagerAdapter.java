/*
 * Gives a ViewPager one page per SlideItem, each built in code as a centred vertical column of
 * image, headline and text. The page view itself serves as the pager's key object. That is why
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** SSS's welcome slider: each page shows its image, headline and text. */
public class SlidePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<SlideItem> slides;

    public SlidePagerAdapter(Context context, List<SlideItem> slides) {
        this.context = context;
        this.slides = slides;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are built anew on every call and never reused; a page the pager drops is removed
        // and later rebuilt from its SlideItem.
        SlideItem slide = slides.get(position);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(slide.imageRes);
        TextView headline = new TextView(context);
        headline.setText(slide.headline);
        headline.setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        // textRes is a string resource id, so this uses the resource overload, while the headline
        // is set as a plain string.
        text.setText(slide.textRes);
        text.setGravity(Gravity.CENTER);
        page.addView(image);
        page.addView(headline);
        page.addView(text);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
