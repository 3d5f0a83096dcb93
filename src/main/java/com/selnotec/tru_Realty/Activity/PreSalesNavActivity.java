/*
 * Runs the pre-sales employee's main screen: a navigation drawer that swaps one of four fragments
 * into a single frame, and a button that marks attendance from the device location. onCreate reads
 * the user Data from the intent extra "DATA", fills the drawer header, wires the drawer menu,
 * shows the all-enquiry screen on a fresh start, then asks the server whether the attendance
 * button should be shown. The static navItemIndex and CURRENT_TAG are the shared state: the drawer
 * listener sets them, and loadHomeFragment, setToolbarTitle, selectNavMenu and getHomeFragment
 * read them, so both must be set before loadHomeFragment runs. Marking attendance goes through a
 * permission check, a GPS check, a last-known or freshly requested location, then
 * markAttendanceApi, with the button disabled while a submission is pending.
 */
package com.selnotec.tru_Realty.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.selnotec.tru_Realty.Fragment.Employee.PreSales.AllEnquiryFragment;
import com.selnotec.tru_Realty.Fragment.Employee.PreSales.EnquiryGenerationFragment;
import com.selnotec.tru_Realty.Fragment.Employee.PreSales.GlobalSearchFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.CallObservationFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.LeadDetailFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.ReportFragment;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.Prefre;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public class PreSalesNavActivity extends AppCompatActivity {

    private static final String TAG = PreSalesNavActivity.class.getSimpleName();

    /**
     * Position used both as the index into activityTitles and as the drawer menu item position;
     * getHomeFragment maps 0 to search, 1 to all enquiry, 2 to report and 3 to lead generation.
     * Being static, the value persists across instances of this activity within the process, and
     * onCreate resets it to 1 only on a fresh start.
     */
    public static int navItemIndex = 0;

    /**
     * These strings double as fragment transaction tags, so loadHomeFragment can find an already
     * shown screen by CURRENT_TAG and skip rebuilding it.
     */
    private static final String TAG_Search = "Search";
    private static final String TAG_Lead_Generation = "Lead Generation";
    private static final String TAG_All_Enquiry = "All Enquiry";
    private static final String TAG_Report = "Report";
    /**
     * Request code that onRequestPermissionsResult matches to resume markAttendance after the user
     * answers the permission prompt.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 15;
    public static String CURRENT_TAG = TAG_All_Enquiry;
    /**
     * Same object as this; the dialogs, the Auth instances and Constants.loadFragmentWithAnim take
     * it.
     */
    private Context context;
    /**
     * Indexed by navItemIndex, so the string array must hold an entry for each index 0 to 3 or
     * setToolbarTitle throws ArrayIndexOutOfBoundsException.
     */
    private String[] activityTitles;
    private Toolbar toolbar;

    /**
     * Used to post fragment transactions so they run after the current event has finished.
     */
    private android.os.Handler mHandler;

    private DrawerLayout drawer;
    private View navHeader;
    private NavigationView navigationView;
    /**
     * Created with defaults in onCreate and given priority and interval only when no last-known
     * location is available.
     */
    private LocationRequest locationRequest;
    private TextView txtName;
    private TextView txtEmail;
    private FusedLocationProviderClient fusedLocationClient;
    private Prefre prefre;

    /**
     * Kept as a field so the callback can remove itself after one fix and onDestroy can stop
     * updates still pending.
     */
    private LocationCallback locationCallback;
    private LocationManager locationManager;
    private Button btnMrkAtd;

    /**
     * The signed-in user's record; every fragment and both server calls read it. The launching
     * intent must carry it under "DATA", since loadNavHeader and the API calls dereference it
     * without a null check.
     */
    private Data data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_sales_nav);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        prefre = new Prefre(this);
        context = PreSalesNavActivity.this;
        // Listens for connectivity broadcasts with the receiver shared through Constants; onPause
        // unregisters it.
        this.registerReceiver(Constants.mConnReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread, so posted fragment work runs on the UI thread.
        mHandler = new Handler();
        data = (Data) getIntent().getSerializableExtra("DATA");

        // Loaded before any fragment is shown because loadHomeFragment calls setToolbarTitle,
        // which indexes this array.
        activityTitles = getResources().getStringArray(R.array.nav_pre_sales_item_activity_titles);

        navigationView = findViewById(R.id.nav_pre_sales_view);
        // Index 0 is the first header view of the navigation drawer; the name and email labels are
        // looked up inside it, not in the activity layout.
        navHeader = navigationView.getHeaderView(0);
        txtName = navHeader.findViewById(R.id.txtUserName);
        txtEmail = navHeader.findViewById(R.id.txtUserEmail);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        drawer = findViewById(R.id.pre_sales_drawer_layout);

        // The toggle links the toolbar's hamburger button to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Needs both data and the header labels, which is why it runs after they are assigned.
        loadNavHeader();
        setUpNavigationView();

        // On recreation with saved state the fragment manager restores the shown fragment itself,
        // and the static index keeps its last value, so the default screen is loaded only on a
        // fresh start.
        if (savedInstanceState == null) {
            navItemIndex = 1;
            CURRENT_TAG = TAG_All_Enquiry;
            // Index 1 with the all-enquiry tag makes getHomeFragment build an AllEnquiryFragment
            // and titles the toolbar with activityTitles[1].
            loadHomeFragment();
        }

        // LocationRequest.create returns a request with library defaults; markAttendance adjusts
        // it before use.
        locationRequest = LocationRequest.create();
        btnMrkAtd = findViewById(R.id.btnMrkAtd);
        btnMrkAtd.setOnClickListener(v -> markAttendance());
        // Decides whether the attendance button stays visible; until that response arrives the
        // button shows as the layout declares it.
        getAttendance();
    }

    /**
     * Fills the drawer header; for example a user with level 3 gets "<first name> <last name>
     * (Pre-Sales/3)" on the first line and the email on the second.
     */
    private void loadNavHeader() {
        txtName.setText(data.getFirstname()+" "+ data.getLastName() +" (Pre-Sales/"+ data.getLevel() +")");
        txtEmail.setText(data.getUserEmail());
    }

    /**
     * Entry point of the attendance flow: the permission branch is taken only when both coarse and
     * fine location are denied, so either grant alone lets the flow continue to the GPS check.
     */
    private void markAttendance(){
        if(ContextCompat.checkSelfPermission(PreSalesNavActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) !=
                android.content.pm.PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(PreSalesNavActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                android.content.pm.PackageManager.PERMISSION_GRANTED){

            // An explanation dialog is shown only when the system reports a rationale should be
            // shown for both permissions; otherwise the request goes straight to the system
            // prompt.
            if (ActivityCompat.shouldShowRequestPermissionRationale(PreSalesNavActivity.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    && ActivityCompat.shouldShowRequestPermissionRationale(PreSalesNavActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)){

                new AlertDialog.Builder(this, R.style.MyDialogTheme)
                        .setTitle("Required Location Permission")
                        .setMessage("Location required to mark attendance")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The answer arrives in onRequestPermissionsResult, which calls
                                // markAttendance again when the first result is granted.
                                ActivityCompat.requestPermissions(PreSalesNavActivity.this,
                                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                                Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                        .create()
                        .show();

            } else {

                ActivityCompat.requestPermissions(PreSalesNavActivity.this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
            }
        } else {

            // Only the GPS provider is checked, so a device with network location on but GPS off
            // still gets the "Location is off" dialog.
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (!statusOfGPS) {
                // "Yes" opens the system location settings; nothing re-runs the flow on return, so
                // the user must tap the button again.
                new AlertDialog.Builder(context, R.style.MyDialogTheme)
                        .setTitle("Location is off")
                        .setMessage("Turn on the location")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                            }
                        }) // Do nothing on no
                        .setNegativeButton("No", null).show();

            } else {
                // The last-known location can be null, for example right after location was
                // switched on with no fix yet; the null branch below requests a fresh one.
                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(PreSalesNavActivity.this, new OnSuccessListener<Location>() {
                            // The button is disabled before any branch so extra taps cannot start
                            // another submission; the failure dialogs and the parsed server
                            // response turn it back on.
                            @Override
                            public void onSuccess(Location location) {

                                // Got last known location. In some rare situations this can be null.
                                btnMrkAtd.setEnabled(false);
                                if (location != null) {
                                    // The coordinates are sent as decimal strings, for example a
                                    // latitude of 12.9716 becomes "12.9716".
                                    Double locationLatitude = location.getLatitude();
                                    Double locationLon = location.getLongitude();
                                    Log.e("Location Latitude", location + "");

                                    if (locationLatitude != null && locationLon != null) {
                                        markAttendanceApi(locationLatitude.toString(), locationLon.toString());
                                    } else {
                                        btnMrkAtd.setEnabled(true);
                                        new AlertDialog.Builder(context, R.style.MyDialogTheme)
                                                .setTitle("Failed to Mark Attendance")
                                                .setMessage("Something went wrong, Please try again later")
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }
                                } else {
                                    // No cached fix: asks for live high-accuracy updates every
                                    // 1000 ms and submits the first usable location that arrives.
                                    Log.e("Attendance", "Failed");

                                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                                    locationRequest.setInterval(1000); // Update location every second

                                    // Handles only the first non-null location in a result, then
                                    // removes itself and leaves the loop, so one fix yields one
                                    // submission.
                                    locationCallback = new LocationCallback() {
                                        @Override
                                        public void onLocationResult(LocationResult locationResult) {
                                            // A null result is ignored and the callback waits for
                                            // the next delivery.
                                            if (locationResult == null) {
                                                return;
                                            }
                                            for (Location location1 : locationResult.getLocations()) {
                                                if (location1 == null) {
                                                    continue;
                                                }

                                                Double locationLatitude = location1.getLatitude();
                                                Double locationLon = location1.getLongitude();

                                                if (locationLatitude != null && locationLon != null) {
                                                    markAttendanceApi(locationLatitude.toString(), locationLon.toString());
                                                } else {
                                                    btnMrkAtd.setEnabled(true);
                                                    new AlertDialog.Builder(context, R.style.MyDialogTheme)
                                                            .setTitle("Failed to Mark Attendance")
                                                            .setMessage("Something went wrong, Please try again later")
                                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .show();
                                                }
                                                // Without removing the updates the one-second
                                                // interval would keep firing and markAttendanceApi
                                                // would be called again on each delivery.
                                                if (fusedLocationClient != null) {
                                                    fusedLocationClient.removeLocationUpdates(locationCallback);
                                                }
                                                break;
                                            }
                                        }
                                    };
                                    // A null Looper makes the library deliver callbacks on the
                                    // calling thread's looper, here the main thread, so the
                                    // callback can touch the button and show dialogs directly.
                                    fusedLocationClient.requestLocationUpdates(locationRequest,
                                            locationCallback,
                                            null /* Looper */);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Builds the punch payload and posts it. punchedTime uses the 24-hour HH:mm:ss pattern, for
     * example 14:05:09, and the same value goes into both punchedTime and loggedInOrLoggedOut.
     */
    private void markAttendanceApi(String latitude, String longitude){

        // The time comes from the device clock in its default time zone, with no date part.
        Calendar mcurrentTime = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat( "HH:mm:ss" );
        String punchedTime = sdf.format(mcurrentTime.getTime());

        JSONObject jsonObject = new JSONObject();

        try {


            // The entity id must be a numeric string; a non-numeric value throws
            // NumberFormatException, which the JSONException catch below does not handle.
            jsonObject.put("employeeID", Integer.parseInt(data.getEntityId()));
            jsonObject.put("punchedTime", punchedTime);
            jsonObject.put("role", data.getRole());
            jsonObject.put("loggedInOrLoggedOut", punchedTime);
            jsonObject.put("ipAddress", "");
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);

            Log.e("Attendance", jsonObject.toString());

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }


        // Wrapping the payload as UTF-8 bytes with the "application/json" type makes Retrofit send
        // it as a raw JSON body rather than form fields.
        TypedInput in = new TypedByteArray("application/json", jsonObject.toString().getBytes(StandardCharsets.UTF_8));

        Auth auth = new Auth(context);
        // User id, entity id and user type go as separate arguments beside the JSON body; the
        // callback runs once the call completes, and the button stays disabled until then.
        auth.service("https://hr-api.example")
                .insertAttendance(data.getUserId(),
                        data.getEntityId(),
                        data.getUserType(),
                        in,
                        new Callback<JsonElement>() {
                            @Override
                            public void success(JsonElement result, Response response) {
                                // The Gson element is turned back into text and reparsed with
                                // org.json so the fields can be read by key.
                                String res = result.toString();
                                Log.e(TAG, "Response: " + res);
                                // An empty response does nothing, not even re-enabling the button,
                                // so a new tap is impossible until the activity is recreated.
                                if (!res.isEmpty()) {
                                    try {
                                        JSONObject jsonElement = new JSONObject(res);
                                        // getBoolean throws JSONException when "successful" is
                                        // missing or not a boolean, which lands in the catch below
                                        // and shows the failure dialog.
                                        Boolean successful = jsonElement.getBoolean("successful");
                                        Log.e(TAG, "Successful Response: " + successful);
                                        if(successful){
                                            // Inside this block the local JSONObject named data
                                            // hides the activity's data field; only the first
                                            // element of the "data" array is read.
                                            JSONArray arrays = jsonElement.getJSONArray("data");
                                            JSONObject data = (JSONObject) arrays.get(0);
                                            String responseResult = data.getString("ResponceResult");
                                            Log.e(TAG, "JSON Array Data: "+responseResult);

                                            // The comparison is exact and case-sensitive: "True"
                                            // counts as marked, while "true", "False" or anything
                                            // else shows the 100 meter failure dialog.
                                            if(responseResult.equals("True")){
                                                new AlertDialog.Builder(context, R.style.MyDialogTheme)
                                                        .setTitle("Attendance Marked")
                                                        .setMessage("Successfully")
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .show();

                                                // After a successful mark the button is hidden and
                                                // stays hidden until a new onCreate calls
                                                // getAttendance again.
                                                btnMrkAtd.setVisibility(View.GONE);
                                            } else {
                                                new AlertDialog.Builder(context, R.style.MyDialogTheme)
                                                        .setTitle("Failed to Mark Attendance")
                                                        .setMessage("Please Make Sure you are in 100 meter area in Attendance Point and then try again")
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .show();
                                            }
                                        } else {
                                            // A false "successful" flag only logs; no dialog is
                                            // shown, but the button is re-enabled below so the
                                            // user can retry.
                                            Log.e(TAG, "Successful Response false");
                                        }
                                        btnMrkAtd.setEnabled(true);

                                    } catch (JSONException e){
                                        // Missing keys or an empty "data" array also end here,
                                        // because org.json's get on an index out of range throws
                                        // JSONException.
                                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                                        btnMrkAtd.setEnabled(true);
                                        new AlertDialog.Builder(context, R.style.MyDialogTheme)
                                                .setTitle("Failed to Mark Attendance")
                                                .setMessage("Something went wrong, Please try again later")
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // Network errors, timeouts and HTTP error statuses arrive here;
                                // the button is re-enabled and a generic failure dialog shown.
                                Log.e(TAG, error.toString());
                                btnMrkAtd.setEnabled(true);
                                new AlertDialog.Builder(context, R.style.MyDialogTheme)
                                        .setTitle("Failed to Mark Attendance")
                                        .setMessage("Something went wrong, Please try again later")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                                if (!"timeout".equalsIgnoreCase(error.getMessage())) {
                                    error.isNetworkError();
                                }
                            }
                        });


    }

    /**
     * Fetches the dashboard data and shows the attendance button unless the first entry under key
     * "2" of "data" has Status "Loggedout". The entity id is passed twice, as the call's second
     * and fourth arguments.
     */
    public void getAttendance(){
        Auth auth = new Auth(context);
        auth.service("https://hr-api.example")
                .empDashbordInitial(data.getUserId(),
                        data.getEntityId(),
                        data.getUserType(),
                        data.getEntityId(),
                        new Callback<JsonElement>() {
                            @Override
                            public void success(JsonElement result, Response response) {
                                String res = result.toString();
                                if (!res.isEmpty()) {
                                    try {
                                        JSONObject jsonElement = new JSONObject(res);
                                        Boolean successful = jsonElement.getBoolean("successful");
                                        if(successful){
                                            JSONObject object = jsonElement.getJSONObject("data");
                                            JSONArray array = object.getJSONArray("2");
                                            JSONObject data1 = (JSONObject) array.get(0);
                                            // Exact, case-sensitive match: only "Loggedout" hides
                                            // the button; any other status, such as "loggedout",
                                            // makes it visible.
                                            btnMrkAtd.setVisibility(data1.getString("Status").equals("Loggedout") ? View.GONE : View.VISIBLE);

                                        } else {
                                            Log.e(TAG, "Successful Response false");
                                        }
                                    } catch (JSONException e) {
                                        // Parse errors, including an empty array under "2", leave
                                        // the button's visibility unchanged.
                                        e.printStackTrace();
                                        Log.e("Fail ", e.getMessage());
                                    }
                                }

                            }

                            @Override
                            public void failure(RetrofitError e) {
                                // Failures only log, so the button keeps whatever visibility it
                                // had.
                                Log.e(TAG, e.toString());
                                e.isNetworkError();
                            }
                        });
    }

    /**
     * Wires drawer selections to screen changes and installs a second drawer toggle that hides the
     * soft keyboard whenever the drawer opens.
     */
    private void setUpNavigationView() {

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // Each index must equal the item's position in the drawer menu, because
                // selectNavMenu checks the item by position; a menu id not listed here keeps the
                // previous index and tag, so loadHomeFragment finds that fragment already shown
                // and only closes the drawer.
                switch (menuItem.getItemId()) {
                    case R.id.nav_pre_sales_global_search:
                        navItemIndex = 0;
                        CURRENT_TAG = TAG_Search;
                        break;
                    case R.id.nav_pre_sales_all_enquiry:
                        navItemIndex = 1;
                        CURRENT_TAG = TAG_All_Enquiry;
                        break;
                    case R.id.nav_pre_sales_report:
                        navItemIndex = 2;
                        CURRENT_TAG = TAG_Report;
                        break;
                    case R.id.nav_emp_lead_generation:
                        navItemIndex = 3;
                        CURRENT_TAG = TAG_Lead_Generation;
                        break;

                }

                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                menuItem.setChecked(true);

                // Reselecting the current screen does not rebuild it, because loadHomeFragment
                // finds the fragment by its tag and returns early.
                loadHomeFragment();

                return true;
            }
        });

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Closes any keyboard left open by a fragment's input field so it does not cover
                // the drawer.
                InputMethodManager inputManager = (InputMethodManager) PreSalesNavActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);

                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    /**
     * Checks the menu item and sets the title first, then returns early when a fragment tagged
     * CURRENT_TAG already exists; otherwise it posts a replacement into R.id.frame and closes the
     * drawer.
     */
    private void loadHomeFragment() {
        selectNavMenu();
        setToolbarTitle();

        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            drawer.closeDrawers();
            return;
        }

        // getHomeFragment and CURRENT_TAG are read when the runnable runs, not when it is posted,
        // so a newer selection made in between wins.
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getHomeFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // Tagging with CURRENT_TAG is what lets the early-return lookup above find this
                // fragment on a later selection.
                fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
                // Unlike commit, this does not throw if the activity state has already been saved,
                // but the change may then be lost if the activity is restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        };

        mHandler.post(mPendingRunnable);

        drawer.closeDrawers();
        // Forces onCreateOptionsMenu to run again for the new screen.
        invalidateOptionsMenu();
    }

    private void setToolbarTitle() {
        // For example navItemIndex 2 sets the title to activityTitles[2].
        getSupportActionBar().setTitle(activityTitles[navItemIndex]);
    }

    private void selectNavMenu() {
        // Selection is by position in the menu, not by item id, which ties the drawer item order
        // to the index values.
        navigationView.getMenu().getItem(navItemIndex).setChecked(true);
    }

    /**
     * Builds a new fragment for the current index and hands it the user record; the default
     * branch, reached only for an index outside 0 to 3, returns an AllEnquiryFragment without
     * setUserData.
     */
    private Fragment getHomeFragment() {

        switch (navItemIndex) {
            case 0:
                // Clears the stored "globalSearchText" value each time the search screen is built.
                Prefre.setStringValue("globalSearchText","");
                GlobalSearchFragment globalSearchFragment = new GlobalSearchFragment();
                globalSearchFragment.setUserData(data);
                return globalSearchFragment;
            case 1:
                AllEnquiryFragment allEnquiryFragment = new AllEnquiryFragment();
                allEnquiryFragment.setUserData(data);
                return allEnquiryFragment;
            case 2:
                ReportFragment reportFragment = new ReportFragment();
                reportFragment.setUserData(data);
                return reportFragment;
            case 3:
                EnquiryGenerationFragment enquiryGenerationFragment = new EnquiryGenerationFragment();
                enquiryGenerationFragment.setUserData(data);
                return enquiryGenerationFragment;
            default:
                return new AllEnquiryFragment();
        }
    }

    private boolean doubleBackToExitPressedOnce = false;

    /**
     * The lead-detail and call-observation screens are found by tag; when one is visible, a fresh
     * search screen is loaded and the back stack popped. Otherwise a first press shows the exit
     * prompt and a second within 2000 ms closes the app. super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {

        FragmentManager manager = getSupportFragmentManager();
        Fragment fragmentCall = getSupportFragmentManager().findFragmentByTag("CallObservationFragment");
        Fragment fragmentLeadDetail = getSupportFragmentManager().findFragmentByTag("LeadDetailFragment");

        // instanceof is false for null, so a missing fragment falls through without a separate
        // null check; the lead-detail screen is tested before call observation.
        if(fragmentLeadDetail instanceof LeadDetailFragment && fragmentLeadDetail.isVisible()) {

            GlobalSearchFragment globalSearchFragment = new GlobalSearchFragment();
            globalSearchFragment.setUserData(data);
            Constants.loadFragmentWithAnim(context, globalSearchFragment);
            manager.popBackStack();
        } else if(fragmentCall instanceof CallObservationFragment && fragmentCall.isVisible()) {
            GlobalSearchFragment globalSearchFragment = new GlobalSearchFragment();
            globalSearchFragment.setUserData(data);
            Constants.loadFragmentWithAnim(context, globalSearchFragment);
            manager.popBackStack();
        }
        else if (doubleBackToExitPressedOnce) {
            // Finishes this activity and every activity below it in the same task.
            this.finishAffinity();
        } else {
            Snackbar.make(navigationView, "Press BACK again to Exit", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null)
                    .show();

            // Set only by the press that shows the prompt, not by one that pops a detail screen,
            // and cleared after 2000 ms. A second press within those 2 seconds exits.
            this.doubleBackToExitPressedOnce = true;

            // The posted reset runs on the main thread's looper because onBackPressed runs there.
            new Handler().postDelayed((new Runnable() {

                public void run() {

                    doubleBackToExitPressedOnce = false;

                }

            }), 2000);
        }

    }

    /**
     * MenuBuilder is a library-internal class, hence the lint suppression; setOptionalIconsVisible
     * makes item icons appear in the overflow menu.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nav, menu);

        if (menu instanceof MenuBuilder){
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true at once; any other id falls through to the superclass, and the
        // method still reports true.
        switch (item.getItemId()){
            case R.id.action_email:
                // Opens the web mail sign-in page in whatever app handles ACTION_VIEW for web
                // addresses.
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://login.microsoftonline.com/"));
                startActivity(webIntent);
                return true;
            case R.id.action_logout:
                // Clears the logged-in flag before starting the login screen, then finishAffinity
                // removes this task's activities so Back cannot return here.
                Prefre.setLoggedIn(false);
                startActivity(new Intent(this, LoginActivity.class));
                this.finishAffinity();
                return true;
        }

        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here pairs with the unregister in onPause.
        this.registerReceiver(Constants.mConnReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(Constants.mConnReceiver);
    }

    @Override
    protected void onDestroy() {
        // A callback exists only if a fresh location was requested; removing it stops updates
        // still pending when the activity is destroyed.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only this screen's location request code is handled, and only the first result, coarse
        // location by request order, is checked; a denial leaves the flow stopped until the next
        // tap.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    markAttendance();
                }
            }
        }
    }
}
