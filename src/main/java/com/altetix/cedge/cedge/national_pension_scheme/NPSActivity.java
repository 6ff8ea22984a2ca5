/*
 * Landing screen for the National Pension Scheme. It themes the collapsing toolbar, eligibility
 * card and eligibility button, and opens NPSUserEligibilityCheckActivity from either the card or
 * the button when the network is available. themeColor is resolved in onCreate before setupToolbar
 * and setupClickListeners run, because both parse it.
 */
package com.altetix.cedge.cedge.national_pension_scheme;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.altetix.cscb.cscb.R;

import unnamed.ActivityNpsBinding;
import unnamed.AppPreferences;
import unnamed.UiHelper;

public class NPSActivity extends AppCompatActivity {
    private ActivityNpsBinding binding;

    private String themeColor = "";
    private Context context;
    private final UiHelper appHelper = new UiHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        binding = ActivityNpsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (AppPreferences.getThemeColor(this) != null) {
            themeColor = AppPreferences.getThemeColor(this);
        } else {
            // Falls back to the primary colour resource, formatted as #AARRGGBB. For example, the
            // colour int 0xFF2196F3 becomes "#FF2196F3", which Color.parseColor accepts.
            themeColor = String.format("#%08X", ContextCompat.getColor(this, R.color.colorPrimary));
        }

        // Initialize and setup toolbar
        setupToolbar();

        setupClickListeners();

    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar);
        // Color.parseColor throws if the stored theme preference is not a valid colour string.
        binding.eligibilityCard.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
        binding.eligibilityButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow_white); // Custom back arrow drawable
        }

        // Set the collapsing toolbar title
        binding.collapsingToolbar.setTitle(getString(R.string.national_pension_scheme));
        binding.collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(context, android.R.color.white));
        // A transparent expanded title hides the title while the toolbar is expanded; it shows in
        // white only once the toolbar collapses.
        binding.collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(context, android.R.color.transparent));

        // Set navigation click listener
        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    private void setupClickListeners() {
        // Colour the eligibility views and attach their click listeners
        binding.eligibilityButton.setBackgroundColor(Color.parseColor(themeColor));
        binding.eligibilityCard.setBackgroundColor(Color.parseColor(themeColor));
        // The card and the button both lead to openEligibilityCheck, so they behave the same.
        binding.eligibilityCard.setOnClickListener(this::onEligibilityCardClicked);
        binding.eligibilityButton.setOnClickListener(this::onEligibilityButtonClicked);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onEligibilityCardClicked(View view) {
        openEligibilityCheck();
    }

    private void onEligibilityButtonClicked(View view) {
        openEligibilityCheck();
    }

    private void openEligibilityCheck() {
        // Check network availability
        if (!appHelper.isNetworkAvailable(context)) {
            Toast.makeText(context, getString(R.string.please_check_internet_connection_and_try_again), Toast.LENGTH_SHORT).show();
            return;
        }
        // Open NPSUserEligibilityCheckActivity
        Intent intent = new Intent(this, NPSUserEligibilityCheckActivity.class);
        startActivity(intent);
    }

}
