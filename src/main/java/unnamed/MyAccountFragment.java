/*
 * Builds the account menu's three entries for AreaMenuFragment to show under the myaccount title.
 * Each entry pairs the codes passed to codes() with a label and the fragment it opens.
 */
package unnamed;

import com.altetix.cscb.cscb.R;

/** NAS 'myaccount': account summary, statement and transaction history (home tile group 1). */
public class MyAccountFragment extends AreaMenuFragment {

    @Override
    protected int title() {
        return R.string.myaccount;
    }

    @Override
    protected Entry[] entries() {
        return new Entry[] {
                new Entry(codes("MOB_NF_AccountSummary"), R.string.acc_summary, AccountSummaryFragment.class),
                new Entry(codes("MOB_NF_AccountStatementDispaly"), R.string.acc_statement, AccountStatementFragment2.class),
                new Entry(codes(), R.string.transaction_history, TransactionHistoryFragment.class),
        };
    }
}
