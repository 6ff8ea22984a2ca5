/*
 * Shows a plain list of circle names, each row labelled with the string as given; picking one
 * wraps the name alone in a new BillerRequest and hands it to the listener's onCircleSelected.
 */
package unnamed;

import java.util.ArrayList;

/** Circle names; a tap reports a request carrying that circle name. */
public class StateNameAdapter extends PickerAdapter<String> {

    private final StateListener listener;

    public StateNameAdapter(ArrayList<String> items, StateListener listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    String label(String item) {
        return item;
    }

    @Override
    void picked(String item) {
        BillerRequest circle = new BillerRequest();
        circle.setCircleName(item);
        listener.onCircleSelected(circle);
    }
}
