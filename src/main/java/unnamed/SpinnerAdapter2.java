/*
 * Shows BillerDetails entries by name in a spinner, using one row layout for both the closed
 * spinner and its drop-down list. getView inflates a row only when no recycled view is given. It
 * stores the row's TextView in a holder set as the view's tag, so a reused row skips the lookup.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

public class SpinnerAdapter2 extends ArrayAdapter<BillerDetails> {
    private final Context context;
    private final ArrayList<? extends BillerDetails> items;

    public SpinnerAdapter2(Context context, int resourceId, ArrayList<? extends BillerDetails> items) {
        super(context, resourceId, (ArrayList<BillerDetails>) items);
        this.items = items;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows are built by getView, so they share its layout and label.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A recycled view already carries the holder in its tag, so only new rows are inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.layout_spinner, parent, false);
            holder.label = (TextView) view.findViewById(R.id.txt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The label is read from the constructor's list, so position must be a valid index in it.
        holder.label.setText(items.get(position).getName());
        return view;
    }

    private static class ViewHolder {
        TextView label;
    }
}
