package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The Sarvatra state and biller lists by name; a tap reports the row to the listener; refresh shows a filtered list. */
public class SarvatraBillerAdapter extends PickerAdapter<BillerRequest> {

    private final StateListener listener;

    public SarvatraBillerAdapter(Context context, List<BillerRequest> rows, StateListener listener, String mode) {
        super(new ArrayList<>(rows));
        this.listener = listener;
    }

    public void refresh(List<BillerRequest> rows) {
        items.clear();
        items.addAll(rows);
        notifyDataSetChanged();
    }

    @Override
    String label(BillerRequest item) {
        return item.getName();
    }

    @Override
    void picked(BillerRequest item) {
        listener.onStarted(item);
    }
}
