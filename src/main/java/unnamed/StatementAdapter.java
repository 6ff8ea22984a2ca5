package unnamed;

import android.content.Context;

import java.util.ArrayList;

/** The statement list of PassbookFragment and AccountStatementFragment: TransactionListAdapter under the name they use. */
public class StatementAdapter extends TransactionListAdapter {

    public StatementAdapter(ArrayList<TransactionItem> items, Context context) {
        super(items, context);
    }
}
