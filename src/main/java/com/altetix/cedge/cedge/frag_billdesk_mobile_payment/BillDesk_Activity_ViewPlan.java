/*
 * Shows plans as one tab per plan category, built from a JSON array passed in through the
 * "getplans" intent extra. onCreate styles the toolbar and tabs with the saved header colour.
 * loadPlanCategories then collects the distinct "plan_category_name" values, saves the raw JSON in
 * default shared preferences, and binds a PlanPagerAdapter to the ViewPager and TabLayout. Each
 * page is a PlanFragment created for one category name. Back and the toolbar up arrow both finish
 * with RESULT_OK and empty result extras.
 */
package com.altetix.cedge.cedge.frag_billdesk_mobile_payment;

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
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.altetix.cedge.cedge.autologout1.BA;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.PlanFragment;
import unnamed.UiHelper;

public class BillDesk_Activity_ViewPlan extends BA {

    private Context context;

    private String planJson;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Category names in tab order; the same list object is handed to PlanPagerAdapter, so getItem
     * and getPageTitle read identical entries.
     */
    private ArrayList<String> categories;

    class PlanPagerAdapter extends FragmentPagerAdapter {

        final ArrayList<String> categories;

        /**
         * Page count and titles come from cats, while getItem reads the activity's field;
         * loadPlanCategories passes that same list, which keeps the two in step.
         */
        PlanPagerAdapter(FragmentManager fm, ArrayList<String> cats) {
            super(fm);
            categories = cats;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return PlanFragment.newInstance(BillDesk_Activity_ViewPlan.this.categories.get(position));
        }
    }

    private void loadPlanCategories() {
        categories = new ArrayList<>();
        try {
            // Every array element must be an object with a string "plan_category_name", or a
            // JSONException ends the loop.
            JSONArray planArray = new JSONArray(planJson);
            // The HashSet removes duplicate names but gives no defined order, so the tabs need not
            // follow the order of the JSON.
            Set<String> categorySet = new HashSet<>();
            Set<String> categorySet1 = new HashSet<>();
            categories = new ArrayList<>();
            if (planArray.length() > 0) {
                for (int i = 0; i < planArray.length(); i++) {
                    JSONObject item = planArray.getJSONObject(i);
                    categorySet.add(item.getString("plan_category_name"));
                    categorySet1.add(item.getString("plan_category_name"));
                    // Rebuilt after each item, so if item 2 lacks the key, categories keeps only
                    // the distinct names of items 0 and 1, and the tabs still show them.
                    categories = new ArrayList<>(categorySet);
                }
            }
        } catch (JSONException ignored) {
        }

        // The raw response is saved whether or not parsing succeeded.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("getplans_response", planJson);
        editor.apply();

        PlanPagerAdapter adapter = new PlanPagerAdapter(getSupportFragmentManager(), categories);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps every category's page alive once it is created, so switching tabs does not rebuild
        // fragments.
        viewPager.setOffscreenPageLimit(categories.size());
    }

    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        // Empty extras tell the caller that nothing was chosen here.
        resultIntent.putExtra("str_jsonresponse", "");
        resultIntent.putExtra("strdata", "");
        setResult(RESULT_OK, resultIntent);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billdesk_viewpl);
        context = this;

        UiHelper themeHelper = new UiHelper();
        String headerColor = AppPreferences.getHeaderlight(context);
        AppPreferences.getThemeName(context);

        // Must be read before loadPlanCategories, which parses it.
        planJson = getIntent().getStringExtra("getplans");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(headerColor));
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle("Plans");

        themeHelper.applyTheme(context, headerColor);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(headerColor));
        // Unselected tab titles are black, and the selected one takes the header colour.
        tabLayout.setTabTextColors(Color.parseColor("#000000"), Color.parseColor(headerColor));

        loadPlanCategories();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so it returns the same empty result.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
