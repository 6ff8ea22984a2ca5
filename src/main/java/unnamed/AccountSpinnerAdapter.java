package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

/**
 * The account spinner of the card, cheque-book and MMID screens: rows read "number-description"
 * as in SpinnerAccountAdapter, and the prompt row (HomeFragment's "Select account number", which
 * has no description) reads as it is. listType names the screen's list ("ATMCARD", "CHEQUEBOOK",
 * ...); the rows look the same for each.
 */
public class AccountSpinnerAdapter extends SpinnerAccountAdapter {

    public AccountSpinnerAdapter(Context context, int txtViewResourceId, ArrayList<ItemRecord> accounts, String listType) {
        super(context, txtViewResourceId, accounts);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        View row = super.getView(pos, cnvtView, prnt);
        if (getItem(pos).getUrl() == null) {
            ((TextView) row.findViewById(R.id.txt)).setText(getItem(pos).getSortKey());
        }
        return row;
    }
}
