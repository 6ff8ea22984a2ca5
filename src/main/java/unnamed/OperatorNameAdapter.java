package unnamed;

import android.content.Context;

import java.util.ArrayList;

/** Sarvatra billers by name; a tap reports the biller as the chosen operator. */
public class OperatorNameAdapter extends PickerAdapter<BillerRequest> {

    private final StateListener listener;

    public OperatorNameAdapter(ArrayList<BillerRequest> items, StateListener listener, Context context) {
        super(items);
        this.listener = listener;
    }

    @Override
    String label(BillerRequest item) {
        return item.getBillerName();
    }

    @Override
    void picked(BillerRequest item) {
        listener.onOperatorSelected(item);
    }
}
