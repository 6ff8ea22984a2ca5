package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The service menu list (ServiceAdapter's rows) reporting the tapped entry's label to an AccountClickListener. */
public class MenuAdapter extends ServiceAdapter {

    public MenuAdapter(Context context, List<ServiceItem> items, String color, AccountClickListener listener) {
        super(context, new ArrayList<>(items), color, new DetailsCallback() {
            @Override
            public void onAccountClick(String name) {
                listener.onAccountClick(name);
            }
        });
    }
}
