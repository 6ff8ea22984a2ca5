package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A menu screen in frame1 whose rows are the services the customer may use (the decrypted
 * service-code list FundTransferFragment reads too); a tap opens the row's screen in frame1.
 * OtherBankTransferFragment and ManageBeneficiaryCedgeFragment are its menus.
 */
abstract class MenuFragment extends Fragment {
    Context context;

    /** The title and the rows (label resource and icon) for the customer's service codes. */
    abstract int title();

    abstract void addRows(Set<String> services, ArrayList<BillerCategory> rows);

    /** The screen a row's label opens. */
    abstract Fragment open(String label);

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    BillerCategory row(int label, int icon) {
        return new BillerCategory(getString(label), icon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_transfer_menu, container, false);
        ((TextView) view.findViewById(R.id.text_menu_title)).setText(title());
        Set<String> services = new HashSet<>();
        try {
            String json = new CryptoHelper().decrypt(AppPreferences.getAlluserservice(context),
                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeValue(UiHelper.getDeviceIdentifier(context))));
            JSONArray codes = new JSONArray(json);
            for (int i = 0; i < codes.length(); i++) {
                services.add(codes.getString(i));
            }
        } catch (Exception ignored) {
            // no stored service list: the menu stays empty
        }
        ArrayList<BillerCategory> rows = new ArrayList<>();
        addRows(services, rows);
        RecyclerView list = view.findViewById(R.id.servicerecycler_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new ServiceAdapter(context, rows, AppPreferences.getHeaderlight(context), new DetailsCallback() {
            @Override
            public void onSelect(String label) {
                Fragment fragment = open(label);
                if (fragment != null) {
                    getParentFragmentManager().beginTransaction().replace(R.id.frame1, fragment).addToBackStack(null).commit();
                }
            }
        }));
        return view;
    }
}
