package unnamed;

import java.util.ArrayList;

/**
 * Circles given as "name-id" strings: a row shows the name, and a tap reports a circle carrying
 * that name and id.
 */
public class StateAdapter extends PickerAdapter<String> {

    private final BillSelectListener listener;

    public StateAdapter(ArrayList<String> items, BillSelectListener listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    String label(String item) {
        return item.split("-")[0];
    }

    @Override
    void picked(String item) {
        BillerDetails circle = new BillerDetails();
        circle.setCircleName(item.split("-")[0]);
        circle.setCircleId(item.split("-")[1]);
        listener.onCircleSelected(circle);
    }
}
