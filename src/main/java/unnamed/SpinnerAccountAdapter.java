/*
 * Spinner adapter over ItemRecord accounts that inflates layout_spinner rows and reuses them
 * through a ViewHolder kept in the view's tag. The closed spinner and its drop-down use the same
 * rows. Each row shows the sort key, then "-" and getUrl(), except when the sort key matches the
 * no-account-number string, ignoring case, which is shown alone.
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

public class SpinnerAccountAdapter extends ArrayAdapter<ItemRecord> {

    /**
     * The same list given to the superclass, indexed directly by position in getView.
     */
    private final ArrayList<ItemRecord> accounts;
    private final Context context;
    private static class ViewHolder {
        TextView label;
    }

    public SpinnerAccountAdapter(Context context, int txtViewResourceId, ArrayList<ItemRecord> array) {
        super(context, txtViewResourceId, array);
        this.accounts = array ;
        this.context =context;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        // Drop-down rows come from getView too, so they look exactly like the selected item.
        return getView(position, cnvtView, prnt);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int pos,  View cnvtView, ViewGroup prnt) {
        View mySpinner = cnvtView;
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle: inflate one and store its holder as
        // the tag. Otherwise the tag gives back the holder made earlier.
        if (cnvtView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater =  (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mySpinner = inflater.inflate( R.layout.layout_spinner, prnt, false);
            holder.label = (TextView)mySpinner .findViewById(R.id.txt);
            mySpinner.setTag(holder);
        }
        else {
            holder = (ViewHolder) mySpinner.getTag();
        }

        if(accounts.size()>0){
            // Example: sort key "1234" with getUrl() "Savings" shows "1234-Savings", while the
            // no-account-number placeholder is shown without a suffix.
            if(accounts.get(pos).getSortKey().equalsIgnoreCase(context.getString(R.string.noaccountnumber))){
                holder.label.setText(accounts.get(pos).getSortKey());
            }
            else {
                holder.label.setText(accounts.get(pos).getSortKey()+"-"+accounts.get(pos).getUrl());
            }
        }
        else {
            holder.label.setText(accounts.get(pos).getSortKey());
        }
        return mySpinner;
    }
}
