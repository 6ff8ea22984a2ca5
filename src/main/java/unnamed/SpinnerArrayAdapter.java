/*
 * Array adapter for a spinner that shows only the text before the first hyphen of each string, in
 * both the closed view and the drop-down. It uses layout_spinner rows whose TextView is cached in
 * a ViewHolder set as the row's tag.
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

public class SpinnerArrayAdapter extends ArrayAdapter<String> {
    private final ArrayList<String> items;
    private final Context context;


    public SpinnerArrayAdapter(Context context, int view_id_list_item, ArrayList<String> items) {
        super(context, view_id_list_item, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows reuse getView, so they look the same as the selected item.
        return getView(position, convertView, parent);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_spinner, parent, false);
            holder.label = (TextView) view.findViewById(R.id.txt);
            view.setTag(holder);
        } else {
            view = convertView;
            // Recycled rows were built by this adapter, so their tag is a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: "ABC-1234" shows "ABC"; a string with no hyphen shows in full, and one that
        // starts with a hyphen shows empty text.
        String beneficiaryName = items.get(position).split("-")[0];
        holder.label.setText(beneficiaryName);

        return view;
    }

    private static class ViewHolder {
        TextView label;
    }
}
