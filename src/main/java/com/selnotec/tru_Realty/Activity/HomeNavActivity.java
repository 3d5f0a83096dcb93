/*
 * Builds a navigation-drawer home that subclasses fill in. A subclass's onCreate calls setUpHome,
 * which reads the user data from the intent, fills the drawer header and shows position 0 on a
 * fresh start. A drawer tap stores the item's position in navItemIndex, and loadHomeFragment swaps
 * in getHomeFragment of that position under its title's tag. Back first asks backToScreen, then
 * needs two presses within one second to close the task. The connectivity receiver is registered
 * only while the activity is resumed.
 */
package com.selnotec.tru_Realty.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.Prefre;

/**
 * Drawer host shared by the home activities that LoginActivity opens besides the Employee,
 * Pre-Sales and Supplier/Contractor ones. The layout holds drawer_layout, toolbar, frame and
 * nav_view (header with txtUserName/txtUserEmail). A drawer item's menu position is the index into
 * the titles array and into getHomeFragment; the title is also the fragment's tag.
 */
public abstract class HomeNavActivity extends AppCompatActivity {

    /**
     * Set by setUpHome from the "DATA" extra; subclasses pass it into every fragment they build.
     */
    protected Data data;
    /**
     * Drawer position now shown. It indexes both the menu and activityTitles, so activityTitles
     * needs an entry for every menu item.
     */
    private int navItemIndex;
    private String[] activityTitles;
    /**
     * True for one second after the first Back press.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    /**
     * Created in setUpHome; it posts the fragment swap and the exit-flag reset.
     */
    private Handler mHandler;
    private String mailUrl;

    /** The screen at this drawer position, given the user data. */
    protected abstract Fragment getHomeFragment(int index);

    /**
     * Back on a screen that one of the hosted screens opened: returns to where it came from and
     * answers true. False lets Back go on to the double-press exit.
     */
    protected boolean backToScreen() {
        return false;
    }

    /**
     * Called from onCreate. role names the employee's function in the header ("First Last
     * (role/level)"); null shows "First (UserType)" for users outside the company.
     */
    protected void setUpHome(Bundle savedInstanceState, int layout, int titles, String role) {
        // Must run first, since every findViewById below searches this layout.
        setContentView(layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mHandler = new Handler();
        new Prefre(this);
        data = (Data) getIntent().getSerializableExtra("DATA");
        activityTitles = getResources().getStringArray(titles);
        // A null role, meaning a user outside the company, selects the first address for the mail
        // menu item; any role selects the second.
        mailUrl = role == null ? "https://webmail.example:2096/" : "http://portal.office.com/";

        navigationView = findViewById(R.id.nav_view);
        View navHeader = navigationView.getHeaderView(0);
        ((TextView) navHeader.findViewById(R.id.txtUserName)).setText(role == null
                ? data.getFirstname() + " (" + data.getUserType() + ")"
                : data.getFirstname() + " " + data.getLastName() + " (" + role + "/" + data.getLevel() + ")");
        ((TextView) navHeader.findViewById(R.id.txtUserEmail)).setText(data.getUserEmail());
        drawer = findViewById(R.id.drawer_layout);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The tapped item's position is found by identity in the menu. A match updates
                // navItemIndex, which loadHomeFragment then reads.
                Menu menu = navigationView.getMenu();
                for (int i = 0; i < menu.size(); i++) {
                    if (menu.getItem(i) == menuItem) navItemIndex = i;
                }
                loadHomeFragment();
                return true;
            }
        });
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Hides the soft keyboard so it does not stay over the opened drawer.
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
                super.onDrawerOpened(drawerView);
            }
        };
        drawer.addDrawerListener(actionBarDrawerToggle);
        // Matches the toolbar icon to the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        // After a recreation the fragment manager restores the screen itself.
        if (savedInstanceState == null) {
            // A fresh start always shows position 0.
            navItemIndex = 0;
            loadHomeFragment();
        }
    }

    private void loadHomeFragment() {
        // The item is checked, the title set and the drawer closed even when no new screen
        // follows.
        navigationView.getMenu().getItem(navItemIndex).setChecked(true);
        getSupportActionBar().setTitle(activityTitles[navItemIndex]);
        drawer.closeDrawers();
        // The same section tapped again keeps its screen.
        if (getSupportFragmentManager().findFragmentByTag(activityTitles[navItemIndex]) != null) {
            return;
        }
        // Posted, so the drawer starts closing before the screen is built.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // navItemIndex is read when the post runs, so a tap made before it runs decides
                // which screen is built.
                fragmentTransaction.replace(R.id.frame, getHomeFragment(navItemIndex), activityTitles[navItemIndex]);
                // commitAllowingStateLoss lets the swap happen even after the state has been
                // saved, at the cost of that swap not being kept.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    /** True when the fragment added under this tag is on screen. */
    protected boolean isShown(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that exists but is hidden or detached counts as not shown.
        return fragment != null && fragment.isVisible();
    }

    @Override
    public void onBackPressed() {
        // When a subclass has handled Back, the method ends here without touching the exit flag.
        if (backToScreen()) {
            return;
        }
        if (doubleBackToExitPressedOnce) {
            // finishAffinity closes this activity and the ones below it in the task.
            finishAffinity();
            return;
        }
        Snackbar.make(navigationView, "Press BACK again to Exit", Snackbar.LENGTH_SHORT).show();
        doubleBackToExitPressedOnce = true;
        // After 1000 ms the flag clears, so a second press later than that only shows the message
        // again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 1000);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nav, menu);
        // Makes the icons of overflow menu items visible, which the app compat menu hides by
        // default.
        if (menu instanceof MenuBuilder) ((MenuBuilder) menu).setOptionalIconsVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_logout:
                // The logged-in flag is cleared before LoginActivity starts, and finishAffinity
                // removes this home from the task.
                Prefre.setLoggedIn(false);
                startActivity(new Intent(this, LoginActivity.class));
                finishAffinity();
                return true;
            case R.id.action_email:
                // Opens the address chosen in setUpHome in whatever app handles the view intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mailUrl)));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the receiver is registered only between resume
        // and pause.
        registerReceiver(Constants.mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(Constants.mConnReceiver);
    }
}
