/*
 * Shows biller categories in a spinner built from layout_spinner, writing each category's name
 * into the txt view of both the closed view and the dropdown rows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altetix.cscb.cscb.R;

import java.util.List;

/** The biller categories of the category spinner, each shown by its name. */
public class CategoryAdapter extends ArrayAdapter<BillerCategory> {

    public CategoryAdapter(Context context, int textViewId, List<BillerCategory> categories) {
        super(context, R.layout.layout_spinner, textViewId, categories);
    }

    /**
     * Runs after ArrayAdapter has filled the row, so the name written here replaces any text the
     * default binding set.
     */
    private View named(View view, int position) {
        ((TextView) view.findViewById(R.id.txt)).setText(getItem(position).getCategoryName());
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return named(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return named(super.getDropDownView(position, convertView, parent), position);
    }
}
