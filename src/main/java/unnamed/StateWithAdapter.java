package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Circles by name; a tap reports a circle whose display name and reference id are the row's
 * circle name and circle reference id.
 */
public class StateWithAdapter extends PickerAdapter<BillerDetails> {

    private final BillSelectListener listener;

    public StateWithAdapter(ArrayList<BillerDetails> items, BillSelectListener listener, Context context) {
        super(items);
        this.listener = listener;
    }

    @Override
    String label(BillerDetails item) {
        return item.getCircleName();
    }

    @Override
    void picked(BillerDetails item) {
        BillerDetails circle = new BillerDetails();
        circle.setDisplayName(item.getCircleName());
        circle.setRefId(item.getCircleRefId());
        listener.onCircleSelected(circle);
    }
}
