/*
 * Hosts the supplier screens inside a navigation drawer and swaps fragments into the frame
 * container according to the selected drawer item. The user Data from the "DATA" intent extra
 * fills the drawer header and is passed to the list and detail fragments this activity creates.
 * The static navItemIndex and CURRENT_TAG decide which fragment, toolbar title and checked menu
 * item apply. Drawer selections update these two fields before loadHomeFragment runs. Back presses
 * are routed by finding which tagged detail fragment is visible, with the return route from the
 * quotation detail read from Prefre keys; otherwise Back falls through to a press-twice-to-exit
 * prompt. A connectivity receiver from Constants is registered only while the activity is resumed.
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
import android.util.Log;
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
import com.google.gson.Gson;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.DCFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.IndentDetailFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.IndentsFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.PODetailFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.POFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.ProfileFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.QuotationDataFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.QuotationDetailFragment;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.QuotationFragment;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.OutsideEmployee.Indent;
import com.selnotec.tru_Realty.Model.OutsideEmployee.QuotationModel;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.Prefre;

public class ContractorSupplierNavActivity extends AppCompatActivity {

    private static final String TAG = ContractorSupplierNavActivity.class.getSimpleName();
    private static final String TAG_Indents = "Indents";
    private static final String TAG_Profile = "Profile";
    private static final String TAG_Quotation = "Quotations";
    private static final String TAG_PO = "PO";
    /**
     * Static, so these are shared by every instance of the activity and are reassigned on each
     * onCreate.
     */
    private static DrawerLayout drawer;
    private static ActionBarDrawerToggle toggle;
    /**
     * Position used both in the drawer menu and in activityTitles: 0 is profile, 1 indents, 2
     * quotations and 3 PO, matching getHomeFragment. Being static, it keeps its value when the
     * activity is recreated, and onCreate resets it only when there is no saved state.
     */
    public static int navItemIndex = 1;
    /**
     * Tag that loadHomeFragment gives the fragment it adds; if a fragment with this tag is already
     * attached, the replace is skipped.
     */
    public static String CURRENT_TAG = TAG_Indents;
    private String[] activityTitles;
    /**
     * Set by the first back press that no detail screen handles, and cleared 1000 ms later by a
     * posted runnable.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private NavigationView navigationView;
    private View navHeader;
    private TextView txtName, txtEmail;
    private Toolbar toolbar;
    private Data data;
    private Context context;
    /**
     * Handler on the main thread, used to post the fragment transaction so that it runs after the
     * current call returns.
     */
    private Handler mHandler;
    private Prefre prefre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contractor_supplier_nav);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = ContractorSupplierNavActivity.this;

        mHandler = new Handler();
        // The extra must be present, because loadNavHeader dereferences data straight away;
        // without it onCreate fails.
        data = (Data) getIntent().getSerializableExtra("DATA");
        // Indexed by navItemIndex, so the array needs an entry for each index from 0 to 3.
        activityTitles = getResources().getStringArray(R.array.nav_outside_item_activity_titles);


        navigationView = findViewById(R.id.nav_outside_emp_view);
        navHeader = navigationView.getHeaderView(0);
        txtName = (TextView) navHeader.findViewById(R.id.txtUserName);
        txtEmail = (TextView) navHeader.findViewById(R.id.txtUserEmail);
        prefre = new Prefre(ContractorSupplierNavActivity.this);
        drawer = findViewById(R.id.drawer_layout);
        // Connects the drawer to the toolbar's navigation button; syncState then matches the
        // indicator to the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        loadNavHeader();
        setUpNavigationView();

        // Runs only on a fresh start. After recreation the fragment manager restores the shown
        // fragment itself, and loading the home screen again would replace it.
        if (savedInstanceState == null) {
            navItemIndex = 1;
            CURRENT_TAG = TAG_Indents;
            loadHomeFragment();
        }
    }

    /***
     * Load navigation menu header information:
     * user name with user type, and email
     */
    private void loadNavHeader() {
        // Shows the first name followed by the user type in parentheses, with the email on the
        // line below.
        txtName.setText(data.getFirstname() + " (" + data.getUserType() + ")");
        txtEmail.setText(data.getUserEmail());
    }

    /**
     * The menu selection and the title are set before the tag check, so the drawer and toolbar
     * follow navItemIndex even when the fragment is already on screen.
     */
    private void loadHomeFragment() {
        selectNavMenu();
        setToolbarTitle();

        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            drawer.closeDrawers();
            return;
        }

        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getHomeFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
                fragmentTransaction.commitAllowingStateLoss();
            }
        };
        // Posting defers the replace to a later pass of the main loop, so the drawer starts
        // closing first. commitAllowingStateLoss avoids an exception if the activity state was
        // saved before the runnable runs.
        mHandler.post(mPendingRunnable);

        drawer.closeDrawers();
        // Rebuilds the options menu through onCreateOptionsMenu.
        invalidateOptionsMenu();
    }

    /**
     * Maps navItemIndex to a newly created fragment. Index 0 to 3 each gets the user data set; any
     * other index yields a plain IndentsFragment.
     */
    private Fragment getHomeFragment() {
        switch (navItemIndex) {
            case 0:
                ProfileFragment profileFragment = new ProfileFragment();
                profileFragment.setUserData(data);
                return profileFragment;
            case 1:
                IndentsFragment indentsFragment = new IndentsFragment();
                indentsFragment.setUserData(data);
                return indentsFragment;
            case 2:
                QuotationFragment quotationFragment = new QuotationFragment();
                quotationFragment.setUserData(data);
                return quotationFragment;
            case 3:
                POFragment poFragment = new POFragment();
                poFragment.setUserData(data);
                return poFragment;
            default:
                return new IndentsFragment();
        }
    }

    private void setToolbarTitle() {
        // getSupportActionBar is non-null here because onCreate installs the toolbar first. An
        // index past the end of activityTitles throws ArrayIndexOutOfBoundsException.
        getSupportActionBar().setTitle(activityTitles[navItemIndex]);
    }

    private void selectNavMenu() {
        // Selects by menu position, not by item id, so the order of the drawer menu must match the
        // navItemIndex numbering.
        navigationView.getMenu().getItem(navItemIndex).setChecked(true);
    }

    @Override
    public void onBackPressed() {
        getSupportFragmentManager();
        // A tag lookup returns null when no such fragment is attached, and instanceof is false for
        // null, so each branch below also covers the fragment being absent.
        Fragment indentFragment = getSupportFragmentManager().findFragmentByTag("IndentDetailFragment");
        Fragment quotationDetailsFragment = getSupportFragmentManager().findFragmentByTag("QuotationDetailFragment");
        Fragment quotationEditFragment = getSupportFragmentManager().findFragmentByTag("QuotationDataFragment");
        Fragment poDetailFragment = getSupportFragmentManager().findFragmentByTag("PODetailFragment");
        Fragment dcFragment = getSupportFragmentManager().findFragmentByTag("DCFragment");
        // Quotation detail is tested first because its parent screen depends on where it was
        // opened from. Only the first visible match in this chain handles the press.
        if (quotationDetailsFragment instanceof QuotationDetailFragment && quotationDetailsFragment.isVisible()) {
            Log.e(TAG,Prefre.getStringValue("backRouting"));
            // The stored value "Indents" returns to the indent detail and "Quotation" to the
            // quotation data screen; any other value leaves the current screen in place.
            if(Prefre.getStringValue("backRouting").equals("Indents")){
                IndentDetailFragment nextFrag= new IndentDetailFragment();
                String indentString= Prefre.getStringValue("Indent");
                // The Indent saved as JSON under the "Indent" key is rebuilt with Gson, so the
                // detail screen reopens on that same record.
                Indent indent = new Gson().fromJson(indentString, Indent.class);
                nextFrag.setUserData(data, indent);
                // Tagged, so that Back on the reopened screen is routed like on the first one.
                getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.frame, nextFrag, "IndentDetailFragment").commit();
            }
            else if(Prefre.getStringValue("backRouting").equals("Quotation")){
                QuotationDataFragment nextFrag= new QuotationDataFragment();
                String quotationString= Prefre.getStringValue("Quotation");
                // Likewise, the QuotationModel saved as JSON under "Quotation" is rebuilt so the
                // edit screen shows that quotation again.
                QuotationModel model = new Gson().fromJson(quotationString, QuotationModel.class);
                nextFrag.setUserData(data, model);
                getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.frame, nextFrag, "QuotationDataFragment").commit();
            }
        } else if (indentFragment instanceof IndentDetailFragment && indentFragment.isVisible()) {
            Log.e(TAG, "From IndentDetailFragment to IndentsFragment");
            IndentsFragment indentsFragment = new IndentsFragment();
            indentsFragment.setUserData(data);
            // Parent list screens are always created fresh with the user data rather than popped
            // from a back stack; Constants.loadFragmentWithAnim performs the transaction through
            // context.
            Constants.loadFragmentWithAnim(context, indentsFragment);
        } else if (quotationEditFragment instanceof QuotationDataFragment && quotationEditFragment.isVisible()) {
            Log.e(TAG, "From QuotationDataFragment to QuotationFragment");
            QuotationFragment quotationFragment = new QuotationFragment();
            quotationFragment.setUserData(data);
            Constants.loadFragmentWithAnim(context, quotationFragment);
        } else if (poDetailFragment instanceof PODetailFragment && poDetailFragment.isVisible()) {
            Log.e(TAG, "From PODetailFragment to PoFragment");
            POFragment poFragment = new POFragment();
            poFragment.setUserData(data);
            Constants.loadFragmentWithAnim(context, poFragment);
        } else if (dcFragment instanceof DCFragment && dcFragment.isVisible()) {
            // The delivery screen returns to the PO list, just as the PO detail does.
            Log.e(TAG, "From DCFragment to PoFragment");
            POFragment poFragment = new POFragment();
            poFragment.setUserData(data);
            Constants.loadFragmentWithAnim(context, poFragment);
        } else {

            // A second press within 1000 ms of the prompt closes the whole task with
            // finishAffinity.
            if (doubleBackToExitPressedOnce) {
                // Closes this activity and every activity below it in the task that shares its
                // affinity.
                finishAffinity();
            } else {
                Snackbar.make(navigationView, "Press BACK again to Exit", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();

                // Set only by the press that showed the prompt, so a press that navigated does not
                // count towards exit.
                this.doubleBackToExitPressedOnce = true;
                // The runnable runs on the main thread after 1000 ms and clears the flag, so a
                // later press shows the prompt again instead of exiting.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 1000);
            }
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nav, menu);
        // MenuBuilder is a restricted AppCompat class, hence the SuppressLint above. Turning on
        // optional icons makes icons show next to items in the overflow menu.
        if (menu instanceof MenuBuilder) ((MenuBuilder) menu).setOptionalIconsVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_logout:
                // The logged-in flag is cleared before LoginActivity starts, and finishAffinity
                // removes this screen so Back cannot return to it.
                Prefre.setLoggedIn(false);
                startActivity(new Intent(ContractorSupplierNavActivity.this, LoginActivity.class));
                finishAffinity();
                break;
            case R.id.action_email:
                // Hands the address to whichever app handles ACTION_VIEW for it, usually a
                // browser.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://webmail.example:2096/")));
                break;
            default:
                // The result of super is ignored, so this method returns true for every item.
                super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * For the list items, a new fragment is loaded directly only when the section changes;
     * navItemIndex and CURRENT_TAG are then updated and loadHomeFragment runs, which still posts
     * its own replace unless a fragment with the new tag is attached.
     */
    private void setUpNavigationView() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {
                    case R.id.nav_profile:
                        // Profile has no direct load here, so it is shown only through
                        // loadHomeFragment below.
                        navItemIndex = 0;
                        CURRENT_TAG = TAG_Profile;
                        break;
                    case R.id.nav_indents:
                        // The comparison uses the previous index, so selecting the section already
                        // shown does not reload it at this step.
                        if (navItemIndex != 1) {
                            IndentsFragment fragment = new IndentsFragment();
                            fragment.setUserData(data);
                            Constants.loadFragmentWithAnim(context, fragment);
                        }
                        navItemIndex = 1;
                        CURRENT_TAG = TAG_Indents;
                        break;
                    case R.id.nav_quotations:
                        if (navItemIndex != 2) {
                            QuotationFragment fragment = new QuotationFragment();
                            fragment.setUserData(data);
                            Constants.loadFragmentWithAnim(context, fragment);
                        }
                        navItemIndex = 2;
                        CURRENT_TAG = TAG_Quotation;
                        break;
                    case R.id.nav_po:
                        if (navItemIndex != 3) {
                            POFragment fragment = new POFragment();
                            fragment.setUserData(data);
                            Constants.loadFragmentWithAnim(context, fragment);
                        }
                        navItemIndex = 3;
                        CURRENT_TAG = TAG_PO;
                        break;

                    default:
                        // Unknown items fall back to index 1 but leave CURRENT_TAG unchanged.
                        navItemIndex = 1;
                        break;
                }

                //Checking if the item is in checked state or not, if not make it in checked state
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                // Whatever the toggle above did, the item ends up checked.
                menuItem.setChecked(true);

                loadHomeFragment();

                return true;
            }
        });

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Hide the soft keyboard when the drawer opens
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the drawer's window token, which is the window holding any focused input;
                // flag 0 asks for no special hiding behaviour.
                inputMethodManager.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);

                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);

        //Sync the toggle's drawer indicator state
        actionBarDrawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the receiver is active only while this screen
        // is in front, and each registration is paired with exactly one unregistration.
        this.registerReceiver(Constants.mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(Constants.mConnReceiver);
    }
}
