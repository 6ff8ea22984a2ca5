/*
 * Hosts the home screen: HomeFragment inside frame_container, a themed bottom navigation bar, and
 * a slide-up side menu. onCreate colours the views, may attach a notification count badge to the
 * bar's fourth item, and builds the menu through slideMenu. Bar taps go through
 * InternalNavigationListener and menu taps through slideMenuListener, most of them opening screens
 * via router.navigate. Back press asks the user to confirm logout, and logout clears the task and
 * opens LoginActivity2. onActivityResult handles results parsed by IntentIntegrator.
 */
package com.altetix.cedge.cedge.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.altetix.cedge.cedge.autologout1.BA;
import com.altetix.cedge.cedge.fragment.NotificationActivity;
import com.altetix.cedge.cedge.qrcode.ScannerActivity;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.BillerCategory;
import com.altetix.cedge.cedge.disa.Activity.login.LoginActivity;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import unnamed.DetailsCallback;
import unnamed.FragmentNavigator2;
import unnamed.HomeFragment;
import unnamed.NetworkChecker;
import unnamed.ServiceAdapter;
import unnamed.SlideUpPanel;
import unnamed.UiHelper;

public class HomeMainActivity extends BA {
    /**
     * Logout confirmation dialog. It is kept in a field so its buttons and a repeated back press
     * can close it.
     */
    private AlertDialog logoutDialog;
    private Context context;
    private FragmentNavigator2 router;
    private NetworkChecker networkChecker;
    private RelativeLayout contentLayout;
    private LinearLayout slideUpLayout;

    /**
     * Badge layout inflated once in onCreate. It is added to notificationItem when there is a
     * count and removed when notifications are opened.
     */
    View badgeView;
    TextView notificationBadgeText;
    BottomNavigationItemView notificationItem;

    private SlideUpPanel slideUpPanel;
    private UiHelper utils;
    private String themeColor;
    String gradientMiddle;


    /**
     * Returning true marks the tapped item as selected. Unknown ids return false, so the selection
     * does not change.
     */
    private final class InternalNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {
        private InternalNavigationListener() {
        }

        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.navigation_home:

                    // Home hides the panel and puts a new HomeFragment in place, adding a back
                    // stack entry each time.
                    slideUpLayout.setVisibility(View.GONE);
                    replaceFragment(new HomeFragment());
                    return true;
                case R.id.navigation_menu:
                    // Menu only slides the panel up and leaves the current fragment in place.
                    slideUpPanel.show();
                    return true;
                case R.id.navigation_notification:

                    Log.i("RR", "navigation_notification");

                    // Opening notifications removes the badge and stores status "1". onCreate
                    // reads that status and shows no badge the next time.
                    notificationItem.removeView(badgeView);

                    AppPreferences.setNotificationCountStatus(context, "1");

                    Intent notificationIntent = new Intent(context, NotificationActivity.class);
                    notificationIntent.putExtra("FromWhichPage", "notification");

                    router.navigate(context, notificationIntent);
                    return true;
                case R.id.navigation_profile:
                    slideUpLayout.setVisibility(View.GONE);

                    Intent profileIntent = new Intent(context, NAP.class);
                    profileIntent.putExtra("FromWhichPage", "profile");

                    router.navigate(context, profileIntent);
                    return true;
                // The scanner starts with a plain startActivity rather than through router.
                case R.id.navigation_scanpay:
                    Intent scannerIntent = new Intent(context, ScannerActivity.class);
                    startActivity(scannerIntent);
                    return true;

                default:
                    return false;


            }
        }
    }


    /**
     * NEW_TASK together with CLEAR_TASK makes LoginActivity2 the root of a fresh task. The extras
     * mark the session as "autologout" and the source as "fromothers".
     */
    private void logout() {

        Intent intent = new Intent(context, LoginActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("session", "autologout");
        intent.putExtra("status", "fromothers");
        startActivity(intent);
        finish();
        finishAffinity();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult gives null for results that did not come from IntentIntegrator, and
        // those are passed on to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // A result with no contents shows a toast. Any content opens LoginActivity, and the
            // scanned text is not passed along.
            if (result.getContents() == null) {
                Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                startActivity(new Intent(context, LoginActivity.class));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never navigates here: super is not called, so back press only asks the user to
        // confirm logout.
        runOnUiThread(new Runnable() {

            public void run() {
                View dialogView = View.inflate(context, R.layout.alert_custom_2button_, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialogView);
                builder.setCancelable(false);
                ((TextView) dialogView.findViewById(R.id.text_confirmmsg)).setText(HomeMainActivity.this.getString(R.string.dlogout));
                Button button = (Button) dialogView.findViewById(R.id.btn_ok);
                Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
                utils.setButtonColor(button, themeColor);
                button.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {

                        if (logoutDialog != null && logoutDialog.isShowing()) {

                            logoutDialog.dismiss();
                            logoutDialog.cancel();
                            // The fingerprint popup flag is stored as "1" before logging out.
                            AppPreferences.setFingerPrintpopup(context, "1");

                            logout();
                        }

                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        if (logoutDialog != null && logoutDialog.isShowing()) {
                            logoutDialog.dismiss();
                            logoutDialog.cancel();
                        }
                    }
                });
                // An earlier confirmation still on screen is closed before the field is replaced.
                if (logoutDialog != null && logoutDialog.isShowing()) {
                    logoutDialog.dismiss();
                    logoutDialog.cancel();
                }
                logoutDialog = builder.create();
                logoutDialog.show();
            }
        });
    }

    private void replaceFragment(Fragment fragment) {
        // Every call adds a back stack entry, including the first HomeFragment added in onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_homemain);

        Log.i("RR", "ONCREATE ACTIIVTY****");

        context = this;
        utils = new UiHelper();
        networkChecker = new NetworkChecker();
        router = new FragmentNavigator2();
        String heading = AppPreferences.getHeading(context);
        // themeColor colours the bar, the panel header and the buttons. heading colours only the
        // status bar.
        themeColor = AppPreferences.getHeaderlight(context);
        gradientMiddle = AppPreferences.getGradientmiddle(context);

        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        contentLayout = (RelativeLayout) findViewById(R.id.rlay1);


        ImageView imageView = (ImageView) findViewById(R.id.img_close);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.slide_header);
        slideUpLayout = (LinearLayout) findViewById(R.id.llay_slideup);
        slideUpPanel = new SlideUpPanel(slideUpLayout);
        bottomNavigationView.setBackgroundColor(Color.parseColor(themeColor));
        relativeLayout.setBackgroundColor(Color.parseColor(themeColor));
        replaceFragment(new HomeFragment());


        //Notification
        ViewGroup bottomMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        notificationItem = (BottomNavigationItemView) bottomMenuView.getChildAt(3);

        // Notification Badge View
        this.badgeView = LayoutInflater.from(this).inflate(R.layout.feed_update_count, bottomMenuView, false);

        this.notificationBadgeText = badgeView.findViewById(R.id.notification_badge);


        // Badge rules: status null shows the stored count unless it is "0", and status "0" does
        // the same. Any other status, such as "1" after opening notifications, shows no badge. For
        // example, status "0" with count "5" shows "5".
        String notificationCountValue = AppPreferences.getNotificationCount(context);


        if (AppPreferences.getNotificationCountStatus(context) != null) {
            Log.i("RR", "count**ELSE EMPTY" + AppPreferences.getNotificationCountStatus(context));

            if (AppPreferences.getNotificationCountStatus(context).equalsIgnoreCase("0")) {

                if (AppPreferences.getNotificationCountValue(context) != null) {
                    notificationCountValue = AppPreferences.getNotificationCount(context);
                }

                if (!notificationCountValue.equalsIgnoreCase("0")) {

                    notificationBadgeText.setText(notificationCountValue);
                    notificationItem.addView(badgeView);

                }
            }
        } else {
            Log.i("RR", "count**ELSE EMPTY" + notificationCountValue);

            if (!notificationCountValue.equalsIgnoreCase("0")) {

                Log.i("RR", "count**VALUE PRESENT" + notificationCountValue);

                notificationBadgeText.setText(notificationCountValue);
                notificationItem.addView(badgeView);
            }
        }


        bottomNavigationView.setOnNavigationItemSelectedListener(new InternalNavigationListener());
        imageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                slideUpLayout.setVisibility(View.GONE);
            }
        });
        utils.setStatusBarColor(context, heading);

        //Side Menu UI

        if (AppPreferences.getSwtichstatus(context) == null) {
            AppPreferences.setSwtichstatus(context, "grid");
        }
        bottomNavigationView.setBackgroundColor(Color.parseColor(themeColor));
        relativeLayout.setBackgroundColor(Color.parseColor(themeColor));
        slideMenu();
    }

    /** The slide-up menu, built when home opens and again after a switch of the view. */
    private void slideMenu() {
        String swtichstatus = AppPreferences.getSwtichstatus(context);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ArrayList<BillerCategory> arrayList = new ArrayList<>();


        // The first entry offers the opposite mode: "grid" lists switch_listview, and "list" lists
        // switch_gridview. Any other stored value lists neither, leaving only the language and app
        // info entries.
        if (swtichstatus.equalsIgnoreCase("grid")) {

            arrayList.add(new BillerCategory(getString(R.string.switch_listview), R.drawable.listview));
        }

        if (swtichstatus.equalsIgnoreCase("list")) {

            arrayList.add(new BillerCategory(getString(R.string.switch_gridview), R.drawable.gridveiws));
        }
        arrayList.add(new BillerCategory(getString(R.string.Change_Language), R.drawable.language));
        arrayList.add(new BillerCategory(getString(R.string.title_appinfo), R.drawable.appinfo));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // slideMenuListener receives the entry's title text, which it matches against these same
        // string resources.
        recyclerView.setAdapter(new ServiceAdapter(arrayList, context, themeColor, slideMenuListener));
    }


    /**
     * Taps are matched by their displayed title against string resources, so the titles must match
     * what slideMenu adds.
     */
    private final DetailsCallback slideMenuListener = new DetailsCallback() {

        @Override
        public void onItemSelected(String title) {
        }

        @Override
        public void onItemClick(String title) {
            Intent intent;
            if (title.equalsIgnoreCase(context.getString(R.string.title_appinfo))) {
                intent = new Intent(context, NAS.class);
                intent.putExtra("FromWhichPage", "appinfor");

                router.navigate(context, intent);


            } else if (title.equalsIgnoreCase(context.getString(R.string.Change_Language))) {
                intent = new Intent(context, NAP.class);
                intent.putExtra("FromWhichPage", "language");


                router.navigate(context, intent);
            } else if ((title.equalsIgnoreCase(context.getString(R.string.switch_listview)) || title.equalsIgnoreCase(context.getString(R.string.switch_gridview))) && networkChecker.check(context) == 0) {
                // Reached for a view-switch entry only when networkChecker.check returns 0. The entry
                // stores the mode it names; the menu then offers the other one.
                AppPreferences.setSwtichstatus(context, title.equalsIgnoreCase(context.getString(R.string.switch_listview)) ? "list" : "grid");
                // The menu is rebuilt so it now offers the opposite mode, and a new HomeFragment
                // replaces the current one.
                slideMenu();
                replaceFragment(new HomeFragment());
            } else {
                // Any other title, or a view switch when check does not return 0, returns here and
                // leaves the panel open.
                return;
            }

            // The panel closes only after one of the handled entries above.
            slideUpLayout.setVisibility(View.GONE);
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
    }

}
