/*
 * Hosts one settings fragment inside a BA-derived activity, chosen by the FromWhichPage intent
 * extra. onCreate stores the context, creates the UiHelper, binds the common_main2 layout, sets an
 * Explode enter transition and then calls showFragmentForPage. Every fragment replaces the frame1
 * container, so the layout must already be bound when showFragmentForPage runs. The profile and
 * language pages get plain fragments, three page values open ChangePinFragment with arguments
 * built here, and any other value hands off to LoginActivity2.
 */
package com.altetix.cedge.cedge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Explode;
import android.transition.Transition;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.altetix.cedge.cedge.autologout1.BA;
import com.altetix.cscb.cscb.R;

import unnamed.ActivityCallback;
import unnamed.ChangeLanguageFragment;
import unnamed.ChangePinFragment;
import unnamed.CommonMain2Binding;
import unnamed.AppPreferences;
import unnamed.ProfileFragment;
import unnamed.UiHelper;

public class NAP extends BA {

    /**
     * Set to this activity in onCreate and passed to the preference and theme calls.
     */
    private Context context;
    private UiHelper sessionHelper;

    /**
     * Binds the UI layout and callback.
     */
    private void initBindingLayout() {
        CommonMain2Binding binding = DataBindingUtil.setContentView(this, R.layout.common_main2);
        ActivityCallback callback = new ActivityCallback();
        // The binding receives a fresh ActivityCallback, and this class keeps no other reference
        // to it.
        binding.setCallback(callback);
    }

    /**
     * Creates a new Explode transition with long duration.
     *
     * @return Explode transition object
     */
    private Transition createExplodeTransition() {
        Transition transition = new Explode();
        // The duration is read from the anim_duration_long integer resource, so it follows the
        // resources rather than a constant in code.
        transition.setDuration(getResources().getInteger(R.integer.anim_duration_long));
        return transition;
    }

    /**
     * Loads a fragment based on the page passed via intent.
     */
    private void showFragmentForPage() {
        String bankSetting = AppPreferences.getBankSetting(context);
        String fromWhichPage = getIntent().getStringExtra("FromWhichPage");
        FragmentTransaction transaction = null;

        // Theming runs before the page value is examined, so it is applied even when the fallback
        // to LoginActivity2 is taken.
        sessionHelper.applyThemeColor(context, bankSetting);

        // The intent must carry FromWhichPage, and matching ignores case. Any value not listed
        // below opens LoginActivity2 instead, and no fragment is added.
        if (fromWhichPage.equalsIgnoreCase("profile")) {
            transaction = getSupportFragmentManager().beginTransaction();
            Fragment profileFragment = new ProfileFragment();
            transaction.replace(R.id.frame1, profileFragment);

        } else if (fromWhichPage.equalsIgnoreCase("language")) {
            transaction = getSupportFragmentManager().beginTransaction();
            Fragment languageFragment = new ChangeLanguageFragment();
            transaction.replace(R.id.frame1, languageFragment);

        } else if (fromWhichPage.equalsIgnoreCase("loginepass")) {
            // The loginepass and profilepage branches differ only in the FromWhichPage argument
            // they forward, and both set FromBack to expirepin.
            Fragment pinFragment = new ChangePinFragment();
            Bundle bundle = new Bundle();
            bundle.putString("FromWhichPage", "loginepass");
            bundle.putString("FromBack", "expirepin");
            pinFragment.setArguments(bundle);

            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame1, pinFragment);

        } else if (fromWhichPage.equalsIgnoreCase("profilepage")) {
            Fragment pinFragment = new ChangePinFragment();
            Bundle bundle = new Bundle();
            bundle.putString("FromWhichPage", "profilepage");
            bundle.putString("FromBack", "expirepin");
            pinFragment.setArguments(bundle);

            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame1, pinFragment);

        } else if (fromWhichPage.equalsIgnoreCase("expirempass")) {
            // This branch forwards FromWhichPage as loginepass rather than its own name, so the
            // extra FromMain argument set to expirempass is the only thing that sets it apart from
            // the loginepass branch.
            Fragment pinFragment = new ChangePinFragment();
            Bundle bundle = new Bundle();
            bundle.putString("FromWhichPage", "loginepass");
            bundle.putString("FromBack", "expirepin");
            bundle.putString("FromMain", "expirempass");
            pinFragment.setArguments(bundle);

            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame1, pinFragment);

        } else {
            // LoginActivity2 is started without finishing this activity, so this activity remains under LoginActivity2 on
            // the back stack.
            startActivity(new Intent(this, LoginActivity2.class));
            return;
        }

        // Only the five listed pages reach this line, and each of them assigned transaction, so it
        // is non-null here. No addToBackStack call is made, so the replaced fragment is not put on
        // the back stack.
        transaction.commit();
    }

    /**
     * Applies the enter transition to the activity.
     */
    private void applyEnterTransition() {
        Transition transition = createExplodeTransition();
        getWindow().setEnterTransition(transition);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base back handling. Fragments committed by showFragmentForPage are not on
        // the back stack, so this pop only affects entries added elsewhere.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: context and sessionHelper must be set before showFragmentForPage uses
        // them, and the layout must be bound before fragments target frame1.
        context = this;
        sessionHelper = new UiHelper();
        initBindingLayout();
        applyEnterTransition();
        showFragmentForPage();
    }
}
