/*
 * Builds the profile screen: a themed header, bank logo and name, and a list of profile options,
 * and routes taps on those options to fragments or activities. onCreateView reads stored
 * preferences and decrypts the bank id, bank name, disabled-options list and enabled-services list
 * with a key derived from the Android id and device id; these decide which options appear. The
 * labels placed in the list are the strings that menuListener compares against string resources to
 * pick a destination. The back and home buttons both finish the host activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cedge.cedge.activity.EMICalculatorActivity;
import com.altetix.cedge.cedge.activity.FingerprintSetupActivity;
import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.activity.MTPA;
import com.altetix.cedge.cedge.frag_profile.ForgotTpinActivity;
import com.altetix.cedge.cedge.frag_profile.OptionTPINReset;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private FragmentNavigator2 navigator;
    String bankCode;
    String tpinReset;
    String tpinResetAlt;
    String mpinOption;

    @Override
    public void onAttach(Context context) {
        // Kept for preference reads, decryption and Intent creation in onCreateView and
        // menuListener.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Back and home behave the same way: both close the host activity rather than popping the
        // fragment back stack.
        switch (v.getId()) {

            case R.id.img_back:

                getActivity().finish();
                break;
            case R.id.img_home:
                getActivity().finish();
                break;

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_common_main_profile, container, false);
        BankLogoHelper bankLogoHelper = new BankLogoHelper();
        UiHelper uiHelper = new UiHelper();

        navigator = new FragmentNavigator2();
        // Read on each view creation; menuListener uses them to choose the forgot-TPIN
        // destination.
        tpinReset = AppPreferences.getMobSecurityQuestionByCard(context);
        tpinResetAlt = AppPreferences.getMobSecurityQuestionByAadhar(context);

        String role = AppPreferences.getSecurityMode(context);

        String headerColor = AppPreferences.getHeaderlight(context);
        RelativeLayout rlayHeader = v.findViewById(R.id.rlay_header);
        TextView textHeader = v.findViewById(R.id.text_header);
        RelativeLayout relativeBack = v.findViewById(R.id.img_back);

        ImageView imgLogo = v.findViewById(R.id.img_logo);
        ImageView imglogo = v.findViewById(R.id.cimg_logo);
        TextView textView = v.findViewById(R.id.text_bankname);
        RelativeLayout rlay2 = v.findViewById(R.id.rlay2);
        RelativeLayout rlay1 = v.findViewById(R.id.rlay1);
        textHeader.setText(getString(R.string.activity_Profile));
        RelativeLayout relativeHome = v.findViewById(R.id.img_home);

        RecyclerView servicerecyclerList = v.findViewById(R.id.servicerecycler_list);
        ImageView imgnewlogo = v.findViewById(R.id.imgnewlogo);

        uiHelper.applyHeaderTheme(context, headerColor);
        // The stored header colour must be a string Color.parseColor accepts, such as "#RRGGBB";
        // anything else throws IllegalArgumentException here, outside any try.
        rlayHeader.setBackgroundColor(Color.parseColor(headerColor));

        CryptoHelper cryptoHelper = new CryptoHelper();

        try {
            String bank = AppPreferences.getBankId(context);
            String androidId = AppPreferences.getAndroidid(context);
            // The same derived key decrypts every stored value below; if any decrypt throws, the
            // rest of this block is skipped, so bankCode or mpinOption can stay null.
            bankCode = cryptoHelper.decrypt(bank, CryptoHelper.deriveKey(androidId, UiHelper.deriveKey(UiHelper.getDeviceId(context))));
            bankLogoHelper.loadBankLogo(bankCode, imgLogo, context, imglogo);
            textView.setText(cryptoHelper.decrypt(AppPreferences.getAppBankname(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.deriveKey(UiHelper.getDeviceId(context)))));
            String mpin_option = AppPreferences.getBankdisableOptionsList(context);
            // An absent or empty disabled-options preference becomes "", meaning nothing is
            // disabled; mpinOption stays null only when an earlier step threw.
            if (mpin_option!=null && !mpin_option.isEmpty()){
                this.mpinOption = cryptoHelper.decrypt(mpin_option, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.deriveKey(UiHelper.getDeviceId(context))));
            }else {
                mpinOption = "";
            }
        } catch (Exception ignored) {
        }

        relativeBack.setOnClickListener(this);
        relativeHome.setOnClickListener(this);

        textView.setTextColor(Color.parseColor(headerColor));
        uiHelper.applyTextTheme(context, textView);
        // For one bank code, the alternate header layout and logo replace the standard logo and
        // bank name.
        if ("APGVB".equalsIgnoreCase(bankCode)) {
            rlay2.setVisibility(View.VISIBLE);
            rlay1.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            imgnewlogo.setImageResource(R.drawable.apgvbhomelogo);
        }

        ArrayList<BillerCategory> categories = new ArrayList<>();




        // My profile is always the first entry; the others follow in the order their service codes
        // appear in the decrypted services array.
        categories.add(new BillerCategory(getString(R.string.myprofile), R.drawable.myprofile));
        String services = AppPreferences.getAlluserservice(context);
        try {
            String changempinstatus = cryptoHelper.decrypt(services, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.deriveKey(UiHelper.getDeviceId(context))));
            // The decrypted services string must be a JSON array; if decryption or parsing fails,
            // the catch leaves My profile as the only entry.
            JSONArray jsonArray = new JSONArray(changempinstatus);

            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_NF_MPINChange")) {
                    // A change option needs a non-null mpinOption that does not name it as
                    // disabled: with services ["MOB_NF_MPINChange", "MOB_NF_FingerPrint"] and
                    // mpinOption "MOB_ChangeMPinOption", the loop adds only the fingerprint entry.
                    if (this.mpinOption != null && !mpinOption.contains("MOB_ChangeMPinOption")) {
                        categories.add(new BillerCategory(getString(R.string.changempinepass), R.drawable.loginpassword));
                    }

                } else if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_NF_TPINChange")) {
                    if (this.mpinOption != null && !mpinOption.contains("MOB_ChangeTPinOption")) {
                        categories.add(new BillerCategory(getString(R.string.changetpinpass), R.drawable.profilepassword));
                    }
                } else if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_NF_FingerPrint")) {
                    categories.add(new BillerCategory(getString(R.string.fingerprint3), R.drawable.fingerprint_scan));
                }else if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_NF_EMICalculator")) {
                    categories.add(new BillerCategory(getString(R.string.emi_calculator), R.drawable.ic_calculator));
                }
            }
            // Forgot-TPIN depends only on not being listed as disabled, not on the services array.
            if (this.mpinOption!=null && !mpinOption.contains("MOB_ForgotTPinOption")){
                categories.add(new BillerCategory(getString(R.string.forget6tpin), R.drawable.profilepassword));
            }
            // The security-question reset entry is offered only for two bank codes; a null
            // bankCode throws here and the catch swallows it.
            if (bankCode.equalsIgnoreCase("GSCB") || bankCode.equalsIgnoreCase("ADCB")){
                categories.add(new BillerCategory(getString(R.string.reset_security_question), R.drawable.profilepassword));
            }

        } catch (Exception e) {
            e.getMessage();
        }

        // Set up the service list
        servicerecyclerList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the same headerColor used for the header, and menuListener handles its
        // item callbacks.
        servicerecyclerList.setAdapter(new ServiceAdapter(context, categories, headerColor, menuListener));

        return v;
    }

    private final AccountClickListener menuListener = new AccountClickListener() {
        @Override
        public void onAccountClick(String option) {
            Fragment fragment;
            Intent intent;
            Bundle bundle;
            // Options are recognised by comparing the label with string resources
            // case-insensitively, so labels built in onCreateView from the same resources match
            // here.
            if (option.equalsIgnoreCase(context.getString(R.string.changetpinpass))) {
                fragment = new ChangePinFragment();
                navigator.navigateTo(context, fragment);
                bundle = new Bundle();
                // Only FromWhichPage differs between the two change branches: "profilepage" for
                // the TPIN label and "loginepass" for the MPIN label.
                bundle.putString("FromWhichPage", "profilepage");
                bundle.putString("FromBack", "changepin");
                fragment.setArguments(bundle);
            } else if (option.equalsIgnoreCase(context.getString(R.string.changempinepass))) {
                fragment = new ChangePinFragment();
                navigator.navigateTo(context, fragment);
                bundle = new Bundle();
                bundle.putString("FromWhichPage", "loginepass");
                bundle.putString("FromBack", "changepin");
                fragment.setArguments(bundle);
            } else if (option.equalsIgnoreCase(context.getString(R.string.myprofile))) {
                fragment = new UserDetailsFragment();
                navigator.navigateTo(context, fragment);
            } else if (option.equalsIgnoreCase(context.getString(R.string.forget6tpin))) {
                // If either security-question flag equals "Yes", the reset-options screen opens;
                // otherwise the flow goes straight to ForgotTpinActivity.
                if (tpinReset.equalsIgnoreCase("Yes") || tpinResetAlt.equalsIgnoreCase("Yes")) {
                    intent = new Intent(context, OptionTPINReset.class);
                } else {
                    intent = new Intent(context, ForgotTpinActivity.class);
                }
                startActivity(intent);
                return;
            } else if (option.equalsIgnoreCase(context.getString(R.string.fingerprint3))) {
                intent = new Intent(context, FingerprintSetupActivity.class);
                startActivity(intent);
                return;
            }  else if (option.equalsIgnoreCase(context.getString(R.string.emi_calculator))) {
                intent = new Intent(context, EMICalculatorActivity.class);
                startActivity(intent);
                return;
            }
            else if (option.equalsIgnoreCase(context.getString(R.string.generate_qr_code))) {
                fragment = new QrCodeFragment();
                navigator.navigateTo(context, fragment);

            }
            else if (option.equalsIgnoreCase(context.getString(R.string.reset_security_question))) {
                intent = new Intent(context, MTPA.class);
                intent.putExtra("FromWhichPage", "reset_security_question");
                startActivity(intent);

                return;
            }
            else {
                // Any label not matched above opens HomeMainActivity.
                intent = new Intent(context, HomeMainActivity.class);
                startActivity(intent);

                return;
            }

            // Only the fragment branches reach here, because the activity branches return early.
            // The fragment replaces frame1 and is added to the back stack, so Back returns to this
            // list.
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.frame1, fragment)
                    .addToBackStack(null)
                    .commit();
        }

        @Override
        public void onAccountLongClick(String accountData) {

        }
    };


}
