/*
 * Lists plans from the JSON array passed in the "getplans" extra as tabs, one per distinct
 * "planType" value, and each page shows a PlansFragment built with that type. onCreate themes the
 * toolbar and tabs with the stored header color, then calls setupPlanTabs. setupPlanTabs parses
 * the JSON, saves it raw to default shared preferences under "getplans_response" and attaches the
 * pager adapter. Back, and the toolbar's up arrow, return RESULT_OK with an empty
 * "str_jsonresponse" extra.
 */
package com.altetix.cedge.cedge.payubillpayrecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.altetix.cedge.cedge.autologout1.BA;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.PlansFragment;
import unnamed.UiHelper;
import androidx.fragment.app.FragmentPagerAdapter;

public class Payu_Activity_ViewPlan extends BA {


    private ViewPager viewPager;
    private TabLayout tabLayout;

    private String json;
    private Context context;
    /**
     * Holds the distinct plan types, which are the tab titles. They come from a HashSet, so the
     * tab order is not the order of the JSON entries.
     */
    private ArrayList<String> plans = new ArrayList<>();



    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK with an empty string under "str_jsonresponse", not a cancelled
        // result.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("str_jsonresponse", "");
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
        finish();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar up arrow goes through onBackPressed, so it hands back the same empty
            // result.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.altetix.cscb.cscb.R.layout.activity_payu_viewpla);
        context = this;
        UiHelper mTheme  =new UiHelper();
        // Color.parseColor throws IllegalArgumentException unless the stored value is a color
        // string such as "#RRGGBB".
        String headerColor  = AppPreferences.getHeaderlight(context);
        AppPreferences.getSessionKey(context);
        json = getIntent().getStringExtra("getplans");
        Toolbar toolbar = findViewById(com.altetix.cscb.cscb.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(headerColor));
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle("Plans");
        mTheme.applyTheme(context ,headerColor);
        viewPager = findViewById(com.altetix.cscb.cscb.R.id.viewpager);
        tabLayout = findViewById(com.altetix.cscb.cscb.R.id.tabs);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(headerColor));
        tabLayout.setTabTextColors(
                Color.parseColor("#000000"), // non-selected tab text color
                Color.parseColor(headerColor)); // selected tab text color
        // Runs last because it uses viewPager and tabLayout, which are found just above.
        setupPlanTabs();
    }
    private void setupPlanTabs() {
        try {
            // Each element must be an object with a "planType" string. For types "Topup", "Data",
            // "Topup" the set keeps two values, so two tabs appear. A JSONException is swallowed,
            // and the tabs then show only the types read before the bad entry, or none if the
            // array itself cannot be parsed.
            JSONArray plansArray = new JSONArray(json);
            Set<String> plansSet = new HashSet<>();
            Set<String> latestPlansSet = new HashSet<>();
            plans = new ArrayList<>();
            if (plansArray.length() > 0) {
                for (int i = 0; i < plansArray.length(); i++) {
                    JSONObject plansObject = plansArray.getJSONObject(i);

                    plansSet.add(plansObject.getString("planType"));

                    latestPlansSet.add(plansObject.getString("planType"));

                    // Rebuilt from the set on every pass, so after the loop it holds each type
                    // once.
                    plans = new ArrayList<>(plansSet);

                }
            }
        } catch (JSONException e) {
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Saved even when parsing failed, since this runs after the catch.
        editor.putString("getplans_response", json);
        editor.apply();
        PlanPagerAdapter adapter = new PlanPagerAdapter(getSupportFragmentManager(), plans);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Keeps every plan page alive while swiping. With zero plans, ViewPager clamps the limit
        // to its default of one.
        viewPager.setOffscreenPageLimit(plans.size());
    }
    /**
     * Page count and titles come from the list passed in, while getItem reads the activity's
     * field; here both are the same list.
     */
    class PlanPagerAdapter extends FragmentPagerAdapter {
        final ArrayList<String> plans;

        PlanPagerAdapter(FragmentManager fm, ArrayList<String> plans) {
            super(fm);
            this.plans = plans;
        }

        // number of pages
        @Override
        public int getCount() {
            return plans.size();
        }

        // tab title of a page
        @Override
        public CharSequence getPageTitle(int position) {
            return plans.get(position);
        }

        // fragment shown for a page
        @Override
        public Fragment getItem(int position) {
            return PlansFragment.newInstance(Payu_Activity_ViewPlan.this.plans.get(position));
        }
    }

}
