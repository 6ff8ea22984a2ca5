package unnamed;

import java.util.List;

/** The deposit history list of DepositAccountHistoryFragment: a row per deposit; a tap hands the row to the callback. */
public class HistoryAdapter extends TextRowAdapter<Result2> {

    private final Callback3 callback;

    public HistoryAdapter(List<Result2> rows, Callback3 callback) {
        super(rows);
        this.callback = callback;
    }

    @Override
    String text(Result2 row) {
        return row.summary();
    }

    @Override
    void onRow(Result2 row) {
        callback.onResult(row);
    }
}
