package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * The operators whose name contains the search text (the SIM's network operator name), ignoring
 * case; a tap reports the operator as chosen.
 */
public class FilteredOperatorAdapter extends PickerAdapter<BillerDetails> {

    private final BillSelectListener listener;

    public FilteredOperatorAdapter(String search, ArrayList<BillerDetails> billerDetails, BillSelectListener listener, Context context) {
        super(new ArrayList<>());
        for (BillerDetails item : billerDetails) {
            if (item.getOperatorName().toLowerCase().contains(search.toLowerCase())) {
                items.add(item);
            }
        }
        this.listener = listener;
    }

    @Override
    String label(BillerDetails item) {
        return item.getOperatorName();
    }

    @Override
    void picked(BillerDetails item) {
        listener.onOperatorSelected(item);
    }
}
