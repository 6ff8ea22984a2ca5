/*
 * An ArrayAdapter that shows strings in the "layout_spinner" row layout. Only the part of each
 * string before the first underscore is displayed, and dropdown rows use the same row view as the
 * closed spinner.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

public class StringListAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final ArrayList<String> items;

    public StringListAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
        super(context, textViewResourceId, objects);
        // This is the same list that was passed to super, and getView reads items from it by
        // position.
        items = objects;
        this.context = context;
    }

    /**
     * Dropdown rows are built by getView, so they look the same as the selected item.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        // A new row is inflated only when there is no view to recycle. Its TextView is cached in a
        // ViewHolder tag, so a recycled row skips findViewById.
        if (v == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(R.layout.layout_spinner, parent, false);

            holder.label = v.findViewById(R.id.txt);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        String item = items.get(position).toString();

        // Only the part before the first underscore is shown, so "A_B" displays as "A". A string
        // with no underscore is shown whole.
        String[] cityArr = item.split("_");
        item = cityArr[0];

        holder.label.setText(item);

        return v;
    }

    private static class ViewHolder {
        TextView label;
    }
}
