package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * The account spinner of the card, cheque-book and MMID screens: rows read "number-description"
 * as in SpinnerAccountAdapter. listType names the screen's list ("ATMCARD", "CHEQUEBOOK", ...);
 * the rows look the same for each.
 */
public class AccountSpinnerAdapter extends SpinnerAccountAdapter {

    public AccountSpinnerAdapter(Context context, int txtViewResourceId, ArrayList<ItemRecord> accounts, String listType) {
        super(context, txtViewResourceId, accounts);
    }
}
