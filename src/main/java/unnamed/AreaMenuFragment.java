package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import org.json.JSONArray;

/**
 * The menu of one area that NAS opens from a home tile (MyAccountFragment, DepositFragment,
 * RequestFragment): a row for each screen of the area whose service code is in the user's
 * service list (the list HomeFragment enables the tile from), each opening its screen in the
 * menu's frame (NAS's R.id.frame1) as FundTransferFragment's menu does, or starting its activity.
 * A row without a code is always shown.
 */
public abstract class AreaMenuFragment extends Fragment implements View.OnClickListener {

    /** One row: the service codes that enable it, its label, the screen and its arguments. */
    protected static final class Entry {
        final String[] codes;
        final int label;
        final Class<?> screen;
        final String[] args;

        Entry(String[] codes, int label, Class<?> screen, String... args) {
            this.codes = codes;
            this.label = label;
            this.screen = screen;
            this.args = args;
        }
    }

    protected static String[] codes(String... codes) {
        return codes;
    }

    protected Context context;

    /** The header text of the area. */
    protected abstract int title();

    protected abstract Entry[] entries();

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_area_menu, container, false);
        AppPreferences.initPreferences(context);
        String themeColor = AppPreferences.getHeaderlight(context);
        rootView.findViewById(R.id.rlay_header).setBackgroundColor(Color.parseColor(themeColor));
        ((TextView) rootView.findViewById(R.id.text_header)).setText(getString(title()));
        rootView.findViewById(R.id.img_back).setOnClickListener(this);
        rootView.findViewById(R.id.img_home).setOnClickListener(this);

        String services = "";
        try {
            services = new JSONArray(new CryptoHelper().decrypt(AppPreferences.getAlluserservice(context),
                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeValue(UiHelper.getDeviceIdentifier(context))))).toString();
        } catch (Exception e) {
        }
        for (Entry entry : entries()) {
            boolean enabled = entry.codes.length == 0;
            for (String code : entry.codes) {
                enabled |= services.contains("\"" + code + "\"");
            }
            if (!enabled) {
                continue;
            }
            addRow(rootView, getString(entry.label), v -> open(entry));
        }
        return rootView;
    }

    /** Adds a menu row that runs the listener when tapped. */
    protected void addRow(View rootView, String label, View.OnClickListener listener) {
        TextView row = new TextView(context);
        row.setText(label);
        row.setTextSize(16);
        row.setPadding(40, 36, 40, 36);
        row.setTextColor(Color.parseColor(AppPreferences.getHeaderlight(context)));
        row.setOnClickListener(listener);
        ((LinearLayout) rootView.findViewById(R.id.llay_menu)).addView(row);
    }

    /** Starts the entry's activity, or puts its fragment in place of this menu (NAS's frame1). */
    private void open(Entry entry) {
        if (Activity.class.isAssignableFrom(entry.screen)) {
            startActivity(new Intent(context, entry.screen));
            return;
        }
        Fragment fragment;
        try {
            fragment = (Fragment) entry.screen.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Bundle args = new Bundle();
        for (int i = 0; i + 1 < entry.args.length; i += 2) {
            args.putString(entry.args[i], entry.args[i + 1]);
        }
        fragment.setArguments(args);
        new FragmentNavigator2().navigate(context, fragment);
        getParentFragmentManager().beginTransaction()
                .replace(getId(), fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back || view.getId() == R.id.img_home) {
            getActivity().finish();
        }
    }
}
