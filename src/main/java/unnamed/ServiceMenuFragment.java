package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

/**
 * A menu of an area's screens (E-Services, quick transfer): one row for each screen the
 * customer's services (userServicesSet, kept encrypted at login) allow; a row opens its screen in
 * R.id.frame1, as the app's other menus do.
 */
public abstract class ServiceMenuFragment extends Fragment {
    private final ArrayList<String> labels = new ArrayList<>();
    private final ArrayList<Supplier<Fragment>> screens = new ArrayList<>();

    /** The menu's title. */
    abstract int title();

    /** Adds the rows, by add(...). */
    abstract void addItems(Set<String> services);

    /** A row that shows when the services hold code (always, for a null code). */
    void add(Set<String> services, String code, int label, Supplier<Fragment> screen) {
        if (code == null || services.contains(code)) {
            labels.add(getString(label));
            screens.add(screen);
        }
    }

    private static Set<String> services(Context context) {
        Set<String> services = new HashSet<>();
        try {
            String json = new CryptoHelper().decrypt(AppPreferences.getAlluserservice(context), CryptoHelper.buildKey(
                    AppPreferences.getAndroidid(context), UiHelper.encodeValue(UiHelper.getDeviceIdentifier(context))));
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                services.add(array.getString(i));
            }
        } catch (Exception e) {
            // no services stored: only the rows open to all show
        }
        return services;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_service_menu, container, false);
        ((TextView) view.findViewById(R.id.text_header)).setText(title());
        labels.clear();
        screens.clear();
        addItems(services(requireContext()));
        ListView list = view.findViewById(R.id.servicerecycler_list);
        // a ListView's rows can't leave it into an overlay: the list slides out as one (FragmentNavigator2)
        list.setTransitionGroup(true);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, row, position, id) -> getParentFragmentManager().beginTransaction()
                .replace(R.id.frame1, screens.get(position).get()).addToBackStack(null).commit());
        return view;
    }
}
