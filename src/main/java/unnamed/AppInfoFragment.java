/*
 * Builds the app-info menu in code rather than from a layout: a vertical list with a version line
 * on top and one button per destination activity. Each button starts the Intent prepared for it
 * when the view is created. The privacy-policy Intent also carries the extra
 * FromWhichPage=Privacypolicy.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.altetix.cedge.cedge.activity.BankProducts;
import com.altetix.cedge.cedge.activity.ContactUs;
import com.altetix.cedge.cedge.activity.FAQ;
import com.altetix.cedge.cedge.activity.PriPolicyAct;
import com.altetix.cscb.cscb.R;

/**
 * NAS "appinfor" (the home menu's App Info): the app's version and the screens about the app and the
 * bank: FAQ, Contact Us, privacy policy, bank products.
 */
public class AppInfoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        TextView version = new TextView(getContext());
        // The version name comes from the package manager; if that lookup throws, the line falls
        // back to the bare title.
        try {
            version.setText(getString(R.string.title_appinfo) + " " + requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName);
        } catch (Exception e) {
            version.setText(R.string.title_appinfo);
        }
        menu.addView(version);
        add(menu, R.string.faq, new Intent(getContext(), FAQ.class));
        add(menu, R.string.contactus, new Intent(getContext(), ContactUs.class));
        add(menu, R.string.privacy_policy, new Intent(getContext(), PriPolicyAct.class).putExtra("FromWhichPage", "Privacypolicy"));
        add(menu, R.string.bankproducts, new Intent(getContext(), BankProducts.class));
        return menu;
    }

    /**
     * Rows appear in call order beneath the version line.
     */
    private void add(LinearLayout menu, int label, Intent intent) {
        Button button = new Button(getContext());
        button.setText(label);
        // The Intent is captured when the row is built, so every tap reuses the same Intent
        // object.
        button.setOnClickListener(v -> startActivity(intent));
        menu.addView(button);
    }
}
