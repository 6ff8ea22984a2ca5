package unnamed;

import android.content.Context;

import com.altetix.cscb.cscb.R;

import java.util.List;

/** The home screen's service tiles as a grid: ListServiceAdapter with the tile layout. */
public class GridServiceAdapter extends ListServiceAdapter {

    public GridServiceAdapter(Context context, List<BillerCategory> services, String themeColor, DetailsCallback listener) {
        super(context, services, themeColor, listener);
    }

    @Override
    int layout() {
        return R.layout.recycle_items_service_grid;
    }
}
