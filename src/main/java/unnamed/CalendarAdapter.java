/*
 * Supplies a fixed grid of 28 day numbers and marks the one cell whose zero-based position equals
 * the index given at construction.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altetix.cscb.cscb.R;

/** The repayment-day grid of PreApprovedLoanFragment: days 1 to 28, the chosen one marked green. */
public class CalendarAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Zero-based, so index 4 marks day 5; a value outside 0 to 27 marks no cell.
     */
    private final int selectedIndex;

    public CalendarAdapter(Context context, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return 28;
    }

    @Override
    public Object getItem(int position) {
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a TextView; otherwise it builds a new one, and
        // either way every property is set again below.
        TextView day = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        day.setText(String.valueOf(position + 1));
        day.setGravity(Gravity.CENTER);
        day.setPadding(0, 16, 0, 16);
        // Set on every bind, because a recycled cell may still carry the previous cell's
        // background.
        day.setBackgroundResource(position == selectedIndex ? R.drawable.circle_back_green : R.drawable.circle_back_white);
        return day;
    }
}
