/*
 * Feeds a ViewPager with one inflated card per ItemRecord, reading the account number from
 * getSortKey, the description from getKind and the balance from getTag. Pages are created in
 * instantiateItem and removed in destroyItem. The page view itself is the key object, which
 * isViewFromObject compares by identity.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.altetix.cscb.cscb.R;

import java.util.List;

/**
 * The home screen's account cards, one page per account: description, number (masked for the
 * banks whose account summary masks it) and available balance, on a gradient from the theme
 * colour to the bank's gradient colour. A tap on a card hands its account number and description on.
 */
public class AccountSliderAdapter extends PagerAdapter {
    private final Context context;
    private final List<ItemRecord> accounts;
    private final LocationPickListener listener;
    private final String bankCode;
    private final String themeColor;
    private final String gradientColor;

    public AccountSliderAdapter(Context context, List<ItemRecord> accounts, LocationPickListener listener, String bankCode, String themeColor, String gradientColor) {
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
        this.bankCode = bankCode;
        this.themeColor = themeColor;
        this.gradientColor = gradientColor;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ItemRecord account = accounts.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.pager_item_account_slider, container, false);
        page.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {Color.parseColor(themeColor), Color.parseColor(gradientColor)}));
        String accountNumber = account.getSortKey();
        // Masking depends only on the bank code, compared without case; other banks show the
        // number in full.
        if (bankCode.equalsIgnoreCase("RMGB") || bankCode.equalsIgnoreCase("CDCC")) {
            accountNumber = UiHelper.applyMask(accountNumber, UiHelper.visiblePart(accountNumber) + "####");
        }
        ((TextView) page.findViewById(R.id.text_slider_description)).setText(account.getKind());
        ((TextView) page.findViewById(R.id.text_slider_accountno)).setText(accountNumber);
        ((TextView) page.findViewById(R.id.text_slider_balance)).setText(context.getString(R.string.Available_Balance) + " : " + account.getTag());
        // The listener gets the unmasked number even when the card shows a masked one.
        page.setOnClickListener(v -> listener.onItemClick(account.getSortKey(), account.getKind()));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object page) {
        // page is the view instantiateItem returned, so removing it undoes that addView.
        container.removeView((View) page);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object page) {
        return view == page;
    }
}
