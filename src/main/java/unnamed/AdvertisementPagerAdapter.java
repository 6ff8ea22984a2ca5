/*
 * Feeds a ViewPager one stretched image page per entry of the given link list. Each page is a new
 * ImageView that Glide fills asynchronously. The view is added to the container and returned as
 * the page's key object, so the pager later matches and removes pages by that same object.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

/** The home screen's advertisement banners: one page per image link of the bank config, loaded with Glide. */
public class AdvertisementPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> imageUrls;

    public AdvertisementPagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(imageUrls.get(position)).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object page) {
        container.removeView((View) page);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object page) {
        // The page key and the page view are the same ImageView, so a reference comparison is
        // enough.
        return view == page;
    }
}
