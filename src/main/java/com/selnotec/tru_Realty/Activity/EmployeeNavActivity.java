/*
 * Runs the sales employee's home screen. It is a navigation drawer that swaps content fragments
 * into one frame, plus a location-checked attendance punch and a daily handbook question. onCreate
 * schedules a repeating morning alarm, builds the drawer from the serialized user Data extra and
 * shows the sales dashboard, then signs in again with stored credentials. A successful sign-in
 * stores the token and calls initAfterLogin, which checks the HRMS roster, wires meeting alarms
 * and starts the meeting repository. The attendance tap runs markAttendance, then a location fix,
 * check100MeterCircle and markAttendanceApi. The static navItemIndex and CURRENT_TAG pass the
 * chosen screen from the drawer listener to loadHomeFragment and getHomeFragment.
 */
package com.selnotec.tru_Realty.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.LeadGenerationFragment;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.ServiceRequestIssueFragment;
import com.selnotec.tru_Realty.Fragment.Employee.PreSales.GlobalSearchFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.CallObservationFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.EmpProjectStatusFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.IssueDetailFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.LeadDashboardFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.LeadDetailFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.LeadUpdateFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.Meetings.AllMeetingsFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.Meetings.CentralRepositoryMeeting;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.Meetings.CreateTaskFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.Meetings.CreateUpdateMeetingFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.OrderFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.PerformanceReportFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.ProjectAvailFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.ReportFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.SalesDashboardDetailsFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.SalesDashboardFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.SalesPreSalesFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.UtilizationMatrixFragment;
import com.selnotec.tru_Realty.Helper.AlertReceiver;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.Meetings.Meeting;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.Prefre;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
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

/**
 * Owns the drawer and toolbar, every network call the screen makes, and the shared atndStatus
 * flag, which decides whether the next attendance punch is a login or a logout.
 */
public class EmployeeNavActivity extends AppCompatActivity {
    public static final String CHANNEL_1_ID = "channel1";
    public static final String CHANNEL_2_ID = "channel2";
    private static final String TAG = EmployeeNavActivity.class.getSimpleName();
    /**
     * Request code passed to requestPermissions in markAttendance and matched in
     * onRequestPermissionsResult to resume the attendance flow.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 15;
    /**
     * Request code for the system location-settings resolution dialog; onActivityResult matches it
     * to retry markAttendance.
     */
    private static final int REQUEST_CHECK_SETTINGS = 20;
    /**
     * Shared index of the selected drawer screen. It picks the fragment in getHomeFragment, the
     * toolbar title in activityTitles and the menu position in selectNavMenu. Values run from 1 to
     * 12, and 3 (sales dashboard) is the starting screen.
     */
    public static int navItemIndex = 0;

    // tags used to attach the fragments
    private static final String TAG_Attendance = "Attendance";
    private static final String TAG_Sales_Dashboard = "Sales Dashboard";
    private static final String TAG_My_Leads = "My Leads";
    private static final String TAG_Project_Availability = "Project Availability";
    private static final String TAG_Project_Status = "Project Status";
    private static final String TAG_Order = "Order";
    private static final String TAG_Service_Request_Issue = "Service Request Issue";
    private static final String TAG_Lead_Generation = "Lead Generation";
    private static final String TAG_Meetings = "Meetings";
    private static final String TAG_Report = "Report";
    private static final String TAG_Performance_Report = "Performance Report";
    private static final String TAG_Utilization_Matrix = "Utilization Matrix";
    private static final String TAG_Search = "Search";
    /**
     * Tag under which loadHomeFragment adds the current screen; if a fragment with this tag
     * already exists, loadHomeFragment only closes the drawer instead of rebuilding it.
     */
    public static String CURRENT_TAG = TAG_Sales_Dashboard;
    /**
     * Held statically and assigned in onCreate; loadHomeFragment and setUpNavigationView both use
     * it to close the drawer or attach listeners.
     */
    private static DrawerLayout drawer;
    private static ActionBarDrawerToggle toggle;
    /**
     * Progress HUD shown by markAttendanceApi just before the request; both the success and
     * failure callbacks dismiss it.
     */
    public KProgressHUD loadingDialog;
    /**
     * False until today's punch-in is recorded. getAttendance sets it from the server's Status
     * field, and markAttendanceApi sets it after a confirmed punch-in. When true,
     * check100MeterCircle skips the distance test and markAttendanceApi sends "Loggedout" instead
     * of "Loggedin".
     */
    private boolean atndStatus;
    /**
     * Armed by the first unhandled back press and cleared one second later by a delayed runnable;
     * a second press while it is set exits the app.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private View navHeader;
    private TextView txtName, txtEmail;
    private Menu drawerMenu;
    private Prefre prefre;
    private Handler mHandler;
    private String[] activityTitles;
    private Context context;
    private Data data;
    /**
     * Meeting repository built from the user data and handed to AllMeetingsFragment;
     * initAfterLogin starts it or reloads it once the fresh token is stored.
     */
    private CentralRepositoryMeeting meetingData;
    /**
     * Drawer items for attendance and the utilization matrix; onCreate hides both, and showUMS
     * reveals them only when the HRMS lookup returns a non-empty employee array.
     */
    private MenuItem drawerAttendBtn, drawerUMSNavBtn;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationManager locationManager;
    /**
     * Working-location coordinates as strings, filled by getAttendance from the attendance record
     * and parsed by check100MeterCircle. Until getAttendance has run they are null, and the parse
     * throws into that method's catch block, so only a log entry results.
     */
    private String longitude, latitude;
    /**
     * Holds whichever custom dialog is on screen: first the image-of-the-day dialog, then the
     * question dialog, which overwrites it. The close handlers dismiss through this field.
     */
    private AlertDialog alertHrmsQueDialog;
    /**
     * Created once in onCreate and configured in markAttendance only when no last-known location
     * is available.
     */
    private LocationRequest locationRequest;
    /**
     * Kept so that a previous live-location subscription can be removed before a new one replaces
     * it, and again in onDestroy.
     */
    private LocationCallback locationCallback;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Schedules the daily reminder before any view exists; it touches only AlarmManager, so it
        // does not depend on the layout or the user data.
        setMorningTodaysNotification();

        setContentView(R.layout.activity_employee_nav);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        mHandler = new Handler();
        // Every later step reads this Data object (names, ids, level, role), so the launching
        // intent must carry it under the "DATA" key.
        data = (Data) getIntent().getSerializableExtra("DATA");
        // The repository is only constructed here; it is not started until initAfterLogin runs,
        // after the sign-in has stored a new token.
        meetingData = new CentralRepositoryMeeting(data);
        activityTitles = getResources().getStringArray(R.array.nav_emp_item_activity_titles);

        navigationView = findViewById(R.id.nav_emp_view);
        // Must run after navigationView is found and data is read, because it toggles menu items
        // by user level and role.
        hideNavTabByLogin();
        drawerMenu = navigationView.getMenu();
        drawerUMSNavBtn = drawerMenu.findItem(R.id.nav_emp_ums);
        drawerAttendBtn = drawerMenu.findItem(R.id.salesAttendBtn);
        // Both HRMS-only items start hidden; showUMS reveals them if the roster lookup finds this
        // employee.
        drawerAttendBtn.setVisible(false);
        drawerUMSNavBtn.setVisible(false);
        navHeader = navigationView.getHeaderView(0);
        txtName = navHeader.findViewById(R.id.txtUserName);
        txtEmail = navHeader.findViewById(R.id.txtUserEmail);
        prefre = new Prefre(EmployeeNavActivity.this);
        drawer = findViewById(R.id.drawer_emp_layout);
        // Handle Toolbar
        toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        // Adding the toggle as a drawer listener and calling syncState makes the toolbar's
        // hamburger icon follow the drawer's open and closed state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Gps
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        loadNavHeader();
        setUpNavigationView();

        // Only a fresh start forces the sales dashboard (index 3). After recreation the fragment
        // manager restores the last fragment, and the static index keeps its earlier value.
        if (savedInstanceState == null) {
            navItemIndex = 3;
            CURRENT_TAG = TAG_Sales_Dashboard;
            loadHomeFragment();
        }
        // Runs on every creation; HRMS checks, attendance and meeting notifications all wait for
        // this call to succeed.
        loginAgain(context);
        // Created here so that markAttendance can configure it for high-accuracy live updates when
        // no cached fix exists.
        locationRequest = LocationRequest.create();
    }

    /**
     * Adapts the repository's notification callback to setNotification, so the repository decides
     * which meetings need reminders and how many minutes ahead, while this activity builds the
     * alarm.
     */
    private CentralRepositoryMeeting.SetNotificationCallback getMeetingNoticationCallback() {
        return new CentralRepositoryMeeting.SetNotificationCallback() {
            @Override
            public void setNotificationByMeeting(Meeting meeting, int notfyTime) {
                setNotification(meeting, notfyTime);
            }
        };
    }


    // Log in again with the stored credentials to get a fresh token
    private void loginAgain(Context context) {
        // Rebuilds the login body from the preferences keys "Email" and "Pass", sent as userId and
        // password.
        JSONObject newLoginData = new JSONObject();
        try {
            newLoginData.put("userId", prefre.getStringValue("Email"));
            newLoginData.put("password", prefre.getStringValue("Pass"));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        TypedByteArray typedByteArray = new TypedByteArray("application/json",
                newLoginData.toString().getBytes(StandardCharsets.UTF_8));
        // Auth is constructed with a context before its static service is used; each request in
        // this class follows this pattern.
        new Auth(context);
        Auth.service("https://crm-api.example").getLogin(typedByteArray, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String resp = jsonElement.toString();
                Log.e(TAG, "Login response received");
                // Only a response with successful=true and a data object stores the token and
                // continues to initAfterLogin. A false flag, a parse error or a transport failure
                // is only logged, so the HRMS items and meeting alarms stay off for this session.
                if (!resp.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(resp);
                        Boolean successful = Boolean.valueOf(jsonObject.getBoolean("successful"));
                        if (successful) {
                            JSONObject loginData = jsonObject.getJSONObject("data");
                            if (!loginData.toString().isEmpty()) {
                                // The token is stored before initAfterLogin so that the calls it
                                // starts can use the new token.
                                prefre.setStringValue("token", loginData.getString("token"));
                                prefre.setLoggedIn(true);
                                initAfterLogin();
                            }
                        } else {
                            // Login Fail
                            Log.e(TAG, "Response false");
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                    }

                } else {
                    Log.e(TAG, "EMPTY JSON");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
            }
        });

    }

    public void initAfterLogin() {
        // The HRMS check is asynchronous and independent of the meetings. The notification
        // callback is attached before the repository is started or reloaded, so meetings loaded by
        // either call can schedule their alarms.
        checkUserIsPresentInHRMS();
        meetingData.setMeetingNotification(getMeetingNoticationCallback());
        // A Meetings screen opened before this sign-in came back has already started the repository
        if (meetingData.context == null) meetingData.initRepository(context); else meetingData.loadAllMeetings();
    }

    // for attendance user check

    public void checkUserIsPresentInHRMS() {
        // Sends userId, entityId, userType and entityId again as the four lookup arguments. The
        // response's "data" field is a string that holds a JSON array: a non-empty array calls
        // showUMS, while an empty array, successful=false or any parse error leaves both HRMS
        // items hidden.
        new Auth(getApplicationContext());
        Auth.service("https://hrm-api.example").getHRMSEmployee(data.getUserId(), data.getEntityId(),
                data.getUserType(), data.getEntityId(),
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String resp = jsonElement.toString();
                        Log.e(TAG, "Response: " + resp);
                        if (!resp.isEmpty()) {
                            try {
                                // After success need to convert to JsonObject,
                                // further extract JsonProperties
                                JSONObject jsonObject = new JSONObject(resp);
                                Boolean successful = jsonObject.getBoolean("successful");
                                Log.e(TAG, "Successful EMP Names Response: " + successful);
                                if (successful) {
                                    // getString hands back the array as text, so it is parsed a
                                    // second time into a JSONArray before its length can be
                                    // checked.
                                    String jscnObjData = jsonObject.getString("data");
                                    if (!jscnObjData.isEmpty()) {
                                        JSONArray jsonArray = new JSONArray(jscnObjData);
                                        if (jsonArray.length() > 0) {
                                            // user is present in HRMS, show attendance and UMS items
                                            Log.e("Login User array", jsonArray.toString());
                                            showUMS();
                                        }
                                    } else {
                                        Log.e(TAG, "Data is Empty");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                            }

                        } else {
                            Log.e(TAG, "JSON Empty");
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                    }
                });
    }

    public void showUMS() {
        // Both items are shown first; getAttendance may hide the attendance item again when the
        // employee's attendance type is not "Mobile".
        drawerAttendBtn.setVisible(true);
        drawerUMSNavBtn.setVisible(true);

        getAttendance();
    }

    private void loadNavHeader() {
        // For example, first name "Asha", last name "Rao" and level "L2" give "Asha Rao
        // (Sales/L2)".
        txtName.setText(data.getFirstname() + " " + data.getLastName() + " (Sales/" + data.getLevel() + ")");
        txtEmail.setText(data.getUserEmail());
    }

    private void markAttendance() {
        // Entry point of the attendance flow, re-entered by displayLocationSettingsRequest on
        // success, by onActivityResult after the settings dialog and by onRequestPermissionsResult
        // after a grant. The request branch runs only when neither coarse nor fine location is
        // granted; either one alone lets the flow go on.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

            // The explanation dialog appears only when the rationale flags for both permissions
            // are true; otherwise permissions are requested directly, and the answer arrives in
            // onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                new AlertDialog.Builder(this, R.style.MyDialogTheme)
                        .setTitle("Required Location Permission")
                        .setMessage("Location required to mark attendance")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(EmployeeNavActivity.this,
                                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
            }
        } else {
            // Even with permission granted, the GPS provider must be on; if it is off, the
            // settings request is shown, and its success path calls markAttendance again.
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!isGPSEnabled) {
                displayLocationSettingsRequest(context);
            } else {
                // The cached fix comes back at once when there is one; a null result (no recent
                // fix) falls through to a live high-accuracy request below.
                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (location != null) {
                                    Double latitude = location.getLatitude();
                                    Double longitude = location.getLongitude();

                                    Log.e("Location Latitude", location + "");
                                    if (latitude != null && longitude != null) {
                                        // Note the argument order: check100MeterCircle takes
                                        // longitude first, then latitude.
                                        check100MeterCircle(longitude, latitude);

                                    } else {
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
                                    // Live updates at high accuracy every 1000 ms. The callback
                                    // below stops them after the first usable fix.
                                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                                    locationRequest.setInterval(1000);

                                    // Repeated taps would otherwise leave several subscriptions
                                    // that each submit attendance, so any earlier callback is
                                    // removed before a new one is made.
                                    if (locationCallback != null) {
                                        fusedLocationClient.removeLocationUpdates(locationCallback);
                                    }
                                    locationCallback = new LocationCallback() {
                                        @Override
                                        public void onLocationResult(LocationResult locationResult) {
                                            if (locationResult == null) {
                                                return;
                                            }
                                            // Uses the first non-null location in the batch, then
                                            // removes the updates and breaks, so each request
                                            // submits at most one attendance check.
                                            for (Location location : locationResult.getLocations()) {
                                                if (location == null) {
                                                    continue;
                                                }

                                                Double latitude = location.getLatitude();
                                                Double longitude = location.getLongitude();

                                                if (latitude != null && longitude != null) {
                                                    check100MeterCircle(longitude, latitude);

                                                } else {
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

                                                if (fusedLocationClient != null) {
                                                    fusedLocationClient.removeLocationUpdates(locationCallback);
                                                }
                                                break;
                                            }
                                        }
                                    };

                                    // A null looper makes the fused client deliver results on the
                                    // calling thread's looper, here the main thread, so the
                                    // callback can show dialogs directly.
                                    fusedLocationClient.requestLocationUpdates(
                                            locationRequest, locationCallback, null);
                                }
                            }
                        });
            }
        }
    }

    private void displayLocationSettingsRequest(Context context) {
        // Builds a throwaway high-accuracy request (100 ms interval, 50 ms fastest) only to ask
        // the settings client whether the device settings can satisfy it.
        LocationRequest locRequest = LocationRequest.create();
        locRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locRequest.setInterval(100);
        locRequest.setFastestInterval(50);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locRequest);

        // On success the settings already fit, and markAttendance is retried. A resolvable failure
        // opens the system dialog, whose answer comes back through onActivityResult with
        // REQUEST_CHECK_SETTINGS. Any other failure is only logged, and the flow stops.
        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.e("Location setting ", "Success");
                markAttendance();
            }
        });

        result.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("Location setting ", "Failed");
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(EmployeeNavActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });

    }


    /**
     * Punch-in path compares the device fix with the stored working location using the haversine
     * formula. For example, with work latitude "12.9716" and device latitude 12.9725 at the same
     * longitude, dlat is 0.0009 degrees, or 1.5708e-5 rad, so the distance is 6371000 × 1.5708e-5
     * ≈ 100.08 m. That is just over the limit, and the confirmation dialog appears.
     */
    private void check100MeterCircle(double mobLongitude, double mobLatitude) {
        // Once punched in, the end-of-day punch skips the distance test and is sent directly from
        // wherever the device is.
        if (!atndStatus) {
            try {
                double dlatitude = mobLatitude - Double.parseDouble(latitude);
                double dlongitude = mobLongitude - Double.parseDouble(longitude);
                // haversine distance between device and working location
                double a = Math.pow(Math.sin(Math.toRadians(dlatitude) / 2), 2)
                        + Math.cos
                        (Math.toRadians(mobLatitude)) *
                        Math.cos(Math.toRadians(Double.parseDouble(latitude)))
                        * Math.pow(Math.sin(Math.toRadians(dlongitude) / 2), 2);
                double b = Math.sqrt(a);
                double c = Math.sqrt(1 - a);
                // The angle is multiplied by the Earth radius of 6371 km, then by 1000 to get
                // metres, so the 100 m limit below compares metres.
                double distance = 6371 * (2 * Math.atan2(b, c)) * 1000;

                // Within 100 m the punch is sent at once. Outside the radius, OK still sends it
                // with the device's own coordinates, and Cancel drops it.
                if (distance <= 100) {
                    markAttendanceApi(mobLatitude + "", mobLongitude + "");
                } else {
                    new AlertDialog.Builder(context, R.style.MyDialogTheme)
                            .setTitle("Alert : you are not within 100 m radius of your working location. ")
                            .setMessage("Do you still want to mark your attendance?")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    markAttendanceApi(mobLatitude + "", mobLongitude + "");
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                }

            } catch (Exception e) {
                // A stored coordinate that is missing or not numeric ends here with only a log
                // entry; the user sees no dialog.
                Log.e("Attendance Error", e.getMessage());
            }
        } else {
            markAttendanceApi(mobLatitude + "", mobLongitude + "");
        }

    }

    // Marking attendance Api
    private void markAttendanceApi(String lat, String lng) {
        TypedByteArray typedByteArray = null;
        Calendar c = Calendar.getInstance();
        // The "kk" pattern counts hours 1 to 24, so 00:30:15 at night formats as "24:30:15", while
        // 13:05:00 stays "13:05:00".
        SimpleDateFormat df = new SimpleDateFormat("kk:mm:ss");
        String formattedDate = df.format(c.getTime());

        JSONObject attendanceObj = new JSONObject();
        try {
            // entityId must be numeric. If parseInt throws, the catch below logs it, and the
            // object is sent without the fields that were not yet put.
            attendanceObj.put("employeeID", Integer.parseInt(data.getEntityId()));
            attendanceObj.put("punchedTime", formattedDate);
            attendanceObj.put("role", data.getRole());
            // atndStatus picks the direction: false sends a punch-in, true sends the end-of-day
            // punch-out.
            if (atndStatus) {
                attendanceObj.put("loggedInOrLoggedOut", "Loggedout");
            } else {
                attendanceObj.put("loggedInOrLoggedOut", "Loggedin");
            }
            attendanceObj.put("ipAddress", "");
            attendanceObj.put("longitude", lng);
            attendanceObj.put("latitude", lat);

            Log.e("Attendance", attendanceObj.toString());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        try {
            typedByteArray = new TypedByteArray("application/json", attendanceObj.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException" + e.getMessage());
        }

        // Shown just before the request; every branch of both callbacks dismisses it before
        // looking at the response.
        loadingDialog = Constants.showDialog(context);
        new Auth(context);
        Auth.service("https://hrm-api.example").insertAttendance(data.getUserId(), data.getEntityId(), data.getUserType(), typedByteArray, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String resp = jsonElement.toString();
                Log.e(TAG, "Response: " + resp);
                loadingDialog.dismiss();
                if (!resp.isEmpty()) {
                    try {
                        // After success need to convert to JsonObject,
                        // further extract JsonProperties
                        JSONObject jsonObject = new JSONObject(resp);
                        Boolean successful = jsonObject.getBoolean("successful");
                        Log.e(TAG, "Successful Response: " + successful);
                        if (successful) {
                            // A successful punch-out only shows the closing message; atndStatus
                            // stays true, and the drawer title is not refreshed here.
                            if (atndStatus) {
                                new AlertDialog.Builder(context, R.style.MyDialogTheme)
                                        .setTitle("You have marked your day as closed.")
                                        .setMessage("Thank You")
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .show();
                            } else {
                                // A punch-in counts as done only when data[0].ResponceResult is
                                // the exact string "True"; any other value shows the failure
                                // dialog and keeps atndStatus false.
                                String responseResult = jsonObject.getJSONArray("data")
                                        .getJSONObject(0)
                                        .getString("ResponceResult");
                                Log.e(TAG, "JSON Array Data: " + responseResult);
                                if (responseResult.equals("True")) {
                                    new AlertDialog.Builder(context, R.style.MyDialogTheme)
                                            .setTitle("Attendance Marked")
                                            .setMessage("Successfully")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                    Log.e("Attendance", responseResult);
                                    // The flag is set before getAttendance so that the refresh
                                    // switches the drawer title to "End Of The Day" and skips the
                                    // image-of-the-day dialog, which getAttendance opens only
                                    // while atndStatus is false.
                                    atndStatus = true;
                                    getAttendance();
                                } else {
                                    new AlertDialog.Builder(context, R.style.MyDialogTheme)
                                            .setTitle("Failed to Mark Attendance")
                                            .setMessage("Something went wrong please try again later")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                    atndStatus = false;
                                }
                            }
                        } else {
                            // Attendance Fail
                            Log.e(TAG, "Successful Response false");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());

                        // Reached for malformed JSON or a missing data[0] entry in the punch-in
                        // response; the "1" in the title tells this case apart from a transport
                        // failure.
                        new AlertDialog.Builder(context, R.style.MyDialogTheme)
                                .setTitle("Failed to Mark Attendance 1")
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
                Log.e(TAG, error.toString());
                loadingDialog.dismiss();
                // A transport or HTTP failure gets the same user message as other failures, and
                // atndStatus is left unchanged.
                new AlertDialog.Builder(context, R.style.MyDialogTheme)
                        .setTitle("Failed to Mark Attendance")
                        .setMessage("Something went wrong, Please try again later")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();

                if ("timeout".equalsIgnoreCase(error.getMessage())) {
                }
                if (error.isNetworkError()) {
                }
            }
        });
    }

    //    get Attendance Api
    public void getAttendance() {

        // Reads the dashboard data for the user. Its "data" object holds three arrays keyed "0",
        // "1" and "2". "0"[0] carries TRUCharacteristics, the image URL; "1"[0] carries the
        // handbook question, where an AttemptQuizQuestion key means it was already answered;
        // "2"[0] is today's attendance record.
        new Auth(context);
        Auth.service("https://hrm-api.example").empDashbordInitial(data.getUserId(), data.getEntityId(),
                data.getUserType(), data.getEntityId(),
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String resp = jsonElement.toString();
                        if (!resp.isEmpty()) {
                            try {
                                JSONObject allDataJsonObj = new JSONObject(resp);
                                Boolean successful = allDataJsonObj.getBoolean("successful");
                                if (successful) {
                                    JSONObject dataJsonObj = allDataJsonObj.getJSONObject("data");
                                    Log.e("Check Attendance", dataJsonObj.toString());
                                    // All three arrays are read before anything is shown, so if
                                    // any one is missing or empty, the catch below runs and
                                    // neither the dialogs nor the drawer title change.
                                    JSONObject jsonObject = dataJsonObj.getJSONArray("2")
                                            .getJSONObject(0);

                                    JSONObject handBookQuestion = dataJsonObj.getJSONArray("1").getJSONObject(0);
                                    boolean questionAlrdyAsked = handBookQuestion.has("AttemptQuizQuestion");
                                    JSONObject handBookCharecteristics = dataJsonObj.getJSONArray("0").getJSONObject(0);

                                    // The image and question appear only before today's punch-in,
                                    // so the refresh that markAttendanceApi triggers after
                                    // punching in does not show them again.
                                    if (!atndStatus) {
                                        // Open TRU Values Dialog
                                        openImgOfday(handBookCharecteristics, handBookQuestion, questionAlrdyAsked);
                                    }

                                    Log.e("Check Attendance", jsonObject.toString());
                                    String attendnceMode = jsonObject.getString("AttendanceType");
                                    // In "Mobile" mode the record's coordinates become the centre
                                    // of the 100 m check, and Status "NA" (no punch yet today)
                                    // means the next tap punches in. Any other attendance type
                                    // hides the drawer item. optString returns an empty string for
                                    // a missing coordinate, which later fails to parse in
                                    // check100MeterCircle.
                                    if (attendnceMode.equalsIgnoreCase("Mobile")) {
                                        longitude = jsonObject.optString("Longitude");
                                        latitude = jsonObject.optString("Latitude");
                                        drawerAttendBtn.setVisible(true);
                                        if (jsonObject.getString("Status").equals("NA")) {

                                            drawerAttendBtn.setTitle("Mark My Attendance");
                                            atndStatus = false;
                                        } else {
                                            atndStatus = true;
                                            drawerAttendBtn.setTitle("End Of The Day");
                                        }
                                    } else {
                                        drawerAttendBtn.setVisible(false);
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Fail ", e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        if (error.isNetworkError()) {
                        }
                    }
                });
    }

    /**
     * Shows the image of the day, then the handbook question. With an image URL, a non-cancelable
     * dialog shows a loading text while DownLoadImageTask fetches the bitmap; closing the dialog,
     * by the close text or a touch on the image, leads to the question unless it was already
     * answered. Without a URL, the question opens directly.
     */
    private void openImgOfday(JSONObject handBookCharecteristics, JSONObject handBookQuestion, boolean questionAlrdyAsked) {
        String impgOfday = "";
        try {
            // A missing TRUCharacteristics key leaves the URL empty, which skips the image dialog
            // and goes straight to the question.
            impgOfday = handBookCharecteristics.getString("TRUCharacteristics");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final AlertDialog.Builder alertImgDialog = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.img_of_day, null);
        alertImgDialog.setCancelable(false);
        alertImgDialog.setView(view);
        ImageView imgOfDay = view.findViewById(R.id.imgOfDay);
        TextView txtImgOfDay = view.findViewById(R.id.imgOfDayTxt);
        TextView txtCloseImgOfDay = view.findViewById(R.id.imgCloseOfDayTxt);

        if (!impgOfday.equals("")) {
            DownLoadImageTask asyncTask = new DownLoadImageTask(imgOfDay, txtImgOfDay, txtCloseImgOfDay);
            asyncTask.execute(impgOfday);
            // Stored in the shared field so that the close handlers below can dismiss it;
            // openHrmsQueDialog later replaces the field with the question dialog.
            alertHrmsQueDialog = alertImgDialog.create();
            alertHrmsQueDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertHrmsQueDialog.show();

            // show the close option if the image is still loading after 5 seconds
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (txtImgOfDay.getVisibility()==View.VISIBLE) {
                        txtCloseImgOfDay.setVisibility(View.VISIBLE);
                    }
                }
            }, 5000);


            txtCloseImgOfDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertHrmsQueDialog.dismiss();
                    // after close img of day show question from hand book
                    if (!questionAlrdyAsked) {
                        openHrmsQueDialog(handBookQuestion);
                    }

                }
            });
            // Any touch on the image dismisses the dialog; returning false leaves the touch event
            // unconsumed.
            imgOfDay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    alertHrmsQueDialog.dismiss();
                    // after close img of day show question from hand book
                    if (!questionAlrdyAsked) {
                        openHrmsQueDialog(handBookQuestion);
                    }
                    return false;
                }
            });
        } else {
            // if there no link of image open objective
            if (!questionAlrdyAsked) {
                openHrmsQueDialog(handBookQuestion);
            }
        }
    }

    //open HRMS Question and Answer
    private void openHrmsQueDialog(JSONObject handBookQue) {
        // "Answer" holds the name of the correct option's key, and its text is looked up with that
        // name. For example, Answer "OptionB" with OptionB "Integrity" gives answerTxt
        // "Integrity". A missing key stops the reads at that point, leaving the remaining values
        // as empty strings.
        Log.e("Question", handBookQue.toString());
        String question = "", queId = "";
        String optionA = "", optionB = "", optionC = "", optionD = "", optionE = "", answer = "", answerTxt = "";

        try {
            queId = handBookQue.getString("QuestionId");
            question = handBookQue.getString("Question");
            optionA = handBookQue.getString("OptionA");
            optionB = handBookQue.getString("OptionB");
            optionC = handBookQue.getString("OptionC");
            optionD = handBookQue.getString("OptionD");
            optionE = handBookQue.getString("OptionE");
            answer = handBookQue.getString("Answer");

            answerTxt = handBookQue.getString(answer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final AlertDialog.Builder alertHrmsQueBuilder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.hrms_question_dialog, null);
        alertHrmsQueBuilder.setCancelable(false);
        alertHrmsQueBuilder.setView(view);
        TextView hrmsQuestion = view.findViewById(R.id.question);
        TextView resultTxt = view.findViewById(R.id.hrmsQueResult);
        RadioGroup radioGroup = view.findViewById(R.id.radioGroupOptions);
        RadioButton radioOptionA = view.findViewById(R.id.optionA);
        RadioButton radioOptionC = view.findViewById(R.id.optionC);
        RadioButton radioOptionB = view.findViewById(R.id.optionB);
        RadioButton radioOptionD = view.findViewById(R.id.optionD);
        RadioButton radioOptionE = view.findViewById(R.id.optionE);
        Button btnOkMarkAnswer = view.findViewById(R.id.btnQueAns);
        View btmBdr = view.findViewById(R.id.btmBdrQueAns);

        // just close the dialog
        btnOkMarkAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertHrmsQueDialog.dismiss();
            }
        });

        // Options start enabled because the first selection disables all of them, which lets the
        // question be answered only once per dialog.
        radioOptionA.setEnabled(true);
        radioOptionB.setEnabled(true);
        radioOptionC.setEnabled(true);
        radioOptionD.setEnabled(true);
        radioOptionE.setEnabled(true);
        radioOptionA.setText(optionA.trim());
        radioOptionB.setText(optionB.trim());
        radioOptionC.setText(optionC.trim());
        radioOptionD.setText(optionD.trim());

        if (optionE != null && optionE != "null") {
            radioOptionE.setVisibility(View.VISIBLE);
            radioOptionE.setText(optionE.trim());
        }

        // The selection is cleared before the listener is attached, so setup does not trigger an
        // answer submission.
        radioGroup.clearCheck();
        String finalQueId = queId;
        String finalAnswer = answer;
        String finalAnsTxt = answerTxt.trim();
        // On the first choice the chosen button's text is compared with the trimmed answer text;
        // both sides are trimmed, so stray spaces in the data do not decide the result. The button
        // is then mapped to its key ("OptionA" to "OptionE"), colored, and the key plus "correct"
        // or "wrong" is sent through ansQuestionApi.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                Log.e("Selected Question", checkedRadioButton.getText().toString());
                Log.e("Actual Question", finalAnsTxt);
                boolean isCorrect = finalAnsTxt.equals(checkedRadioButton.getText().toString());
                Log.e("Actual Question", isCorrect + "");
                String ansStatus = "wrong";
                String Ans = "";
                radioOptionA.setEnabled(false);
                radioOptionB.setEnabled(false);
                radioOptionC.setEnabled(false);
                radioOptionD.setEnabled(false);
                radioOptionE.setEnabled(false);
                if (checkedRadioButton == radioOptionA) {
                    Ans = "OptionA";
                } else if (checkedRadioButton == radioOptionB) {
                    Ans = "OptionB";
                } else if (checkedRadioButton == radioOptionC) {
                    Ans = "OptionC";
                } else if (checkedRadioButton == radioOptionD) {
                    Ans = "OptionD";
                } else if (checkedRadioButton == radioOptionE) {
                    Ans = "OptionE";
                }
                if (isCorrect) {
                    ansStatus = "correct";
                    Toast.makeText(context, "Dear " + data.getFirstname() + ", your answer is right.", Toast.LENGTH_LONG).show();
                    resultTxt.setText("Dear " + data.getFirstname() + ", your answer is right.");
                    checkedRadioButton.setTextColor(Color.rgb(46, 184, 46));
                    // The tint covers both the disabled and enabled states because every option
                    // was disabled just above, and a disabled radio button would otherwise fall
                    // back to the default tint.
                    ColorStateList colorStateList = new ColorStateList(new int[][]{
                            new int[]{-android.R.attr.state_enabled}, //disabled
                            new int[]{android.R.attr.state_enabled} //enabled
                    },
                            new int[]{
                                    Color.rgb(46, 184, 46) //disabled
                                    , Color.rgb(46, 184, 46) //enabled
                            }
                    );
                    checkedRadioButton.setButtonTintList(colorStateList);
                } else {
                    // The message names finalAnswer, which is the key (for example "OptionB"), not
                    // the option's text.
                    Toast.makeText(context, "Dear " + data.getFirstname() + ", your " +
                            "answer is wrong. The correct answer is " + finalAnswer + ", please refer to \"TRU Signature Culture Book\" and \"TRU Handbook\" to get the right answer." +
                            "We wish you the best for your next question in coming days...", Toast.LENGTH_LONG)
                            .show();
                    resultTxt.setText("Dear " + data.getFirstname() + ", your " +
                            "answer is wrong. The correct answer is " + finalAnswer + ", please refer to \"TRU Signature Culture Book\" and \"TRU Handbook\" to get the right answer." +
                            "We wish you the best for your next question in coming days...");
                    checkedRadioButton.setTextColor(Color.rgb(255, 0, 0));
                    ColorStateList colorStateList = new ColorStateList(new int[][]{
                            new int[]{-android.R.attr.state_enabled}, //disabled
                            new int[]{android.R.attr.state_enabled} //enabled
                    },
                            new int[]{
                                    Color.rgb(255, 0, 0) //disabled
                                    , Color.rgb(255, 0, 0) //enabled
                            }
                    );
                    checkedRadioButton.setButtonTintList(colorStateList);
                }
                btnOkMarkAnswer.setVisibility(View.VISIBLE);
                btmBdr.setVisibility(View.VISIBLE);

                ansQuestionApi(finalQueId, Ans, ansStatus);
            }

        });

        hrmsQuestion.setText(question.trim());
        // Assigned before show so that the OK button's click handler dismisses this question
        // dialog and not the earlier image dialog.
        alertHrmsQueDialog = alertHrmsQueBuilder.create();
        alertHrmsQueDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertHrmsQueDialog.show();

    }

    private void ansQuestionApi(String questionId, String selectedAns, String status) {
        // The body carries entityId and id as integers parsed from the user data, questionId as a
        // string, markedAnswer as the option key and answerStatus as "correct" or "wrong". If
        // either parseInt throws, the body is sent without the fields that come after it.
        JSONObject ansQueObj = new JSONObject();
        try {
            ansQueObj.put("entityId", Integer.parseInt(data.getEntityId()));
            ansQueObj.put("questionId", questionId);
            ansQueObj.put("markedAnswer", selectedAns);
            ansQueObj.put("answerStatus", status);
            ansQueObj.put("id", Integer.parseInt(data.getUserId()));
            Log.e("ANS Q Object", ansQueObj.toString());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        TypedByteArray typedByteArray = new TypedByteArray("application/json",
                ansQueObj.toString().getBytes(StandardCharsets.UTF_8));


        new Auth(context);
        Auth.service("https://hrm-api.example").insertQuestionAns(data.getUserId(),
                data.getEntityId(), data.getUserType(), typedByteArray, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String resp = jsonElement.toString();
                        Log.e(TAG, "Response: " + resp);
                        if (!resp.isEmpty()) {
                            try {
                                // After success need to convert to JsonObject,
                                // further extract JsonProperties
                                JSONObject jsonObject = new JSONObject(resp);
                                Boolean successful = jsonObject.getBoolean("successful");
                                Log.e(TAG, "Successful Response: " + successful);
                                // A false flag is only logged. Malformed JSON or a transport
                                // failure shows a dialog, and the answer is not retried, since the
                                // options stay disabled.
                                if (!successful) {
                                    // Answer Marked Failed
                                    Log.e(TAG, "Successful Response false");
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());

                                new AlertDialog.Builder(context, R.style.MyDialogTheme)
                                        .setTitle("Failed to Mark Your Answer")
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
                        Log.e(TAG, error.toString());

                        new AlertDialog.Builder(context, R.style.MyDialogTheme)
                                .setTitle("Failed to Mark Your Answer")
                                .setMessage("Something went wrong, Please try again later")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        if ("timeout".equalsIgnoreCase(error.getMessage())) {
                        }
                        if (error.isNetworkError()) {
                        }
                    }
                });

    }

    /**
     * Marks the menu item and sets the title first, so they update even when the fragment does not
     * change.
     */
    private void loadHomeFragment() {
        //selecting appropriate nav menu item
        selectNavMenu();
        // set toolbar title
        setToolbarTitle();

        // fragment for the selected item is already shown, just close the drawer
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            drawer.closeDrawers();
            return;
        }

        /**
         * Sometimes, when fragment has huge data, screen seems hanging
         * when switching between navigation menus
         * So using runnable, the fragment is loaded with cross fade effect
         */
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // update the main content by replacing fragments
                Fragment fragment = getHomeFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
                // commitAllowingStateLoss does not throw if the posted runnable runs after
                // onSaveInstanceState; the transaction may then be lost on restore.
                fragmentTransaction.commitAllowingStateLoss();
            }
        };

        // Posting the replacement to the handler runs it after the current message, so the drawer
        // starts closing before the possibly heavy fragment is built.
        mHandler.post(mPendingRunnable);
        // Close drawer
        drawer.closeDrawers();
        // refresh toolbar menu
        invalidateOptionsMenu();
    }

    /**
     * Maps navItemIndex to a new fragment carrying the user data. Indexes 1 to 4 also write the
     * "backRouting" preference, and index 1 first clears the saved search text. Any index outside
     * 1 to 12 falls to a bare SalesDashboardFragment without user data.
     */
    private Fragment getHomeFragment() {
        switch (navItemIndex) {
            case 1:
                Prefre.setStringValue("globalSearchText","");
                GlobalSearchFragment globalSearchFragment = new GlobalSearchFragment();
                globalSearchFragment.setUserData(data);
                Prefre.setStringValue("backRouting","GlobalSearch");
                return globalSearchFragment;
            case 2:
                LeadDashboardFragment leadFragment = new LeadDashboardFragment();
                leadFragment.setUserData(data);
                Prefre.setStringValue("backRouting","LeadDashboard");
                return leadFragment;
            case 3:
                SalesDashboardFragment salesDashFragment = new SalesDashboardFragment();
                salesDashFragment.setUserData(data);
                Prefre.setStringValue("backRouting","SalesDashboardDetails");
                return salesDashFragment;
            case 4:
                AllMeetingsFragment allMeetingsFragment = new AllMeetingsFragment();
                // The meetings screen gets the shared repository, so it sees the meetings already
                // loaded by initAfterLogin.
                allMeetingsFragment.setUserData(data, meetingData);
                Prefre.setStringValue("backRouting","AllMeetingsFragment");
                return allMeetingsFragment;
            case 5:
                LeadGenerationFragment leadgenFragment = new LeadGenerationFragment();
                leadgenFragment.setUserData(data);
                return leadgenFragment;
            case 6:
                ProjectAvailFragment projectAvailFragment = new ProjectAvailFragment();
                projectAvailFragment.setUserData(data);
                return projectAvailFragment;
            case 7:
                EmpProjectStatusFragment empProjectStatusFragment = new EmpProjectStatusFragment();
                empProjectStatusFragment.setUserData(data);
                return empProjectStatusFragment;
            case 8:
                OrderFragment orderFragment = new OrderFragment();
                orderFragment.setUserData(data);
                return orderFragment;
            case 9:
                ServiceRequestIssueFragment serviceIssFragment = new ServiceRequestIssueFragment();
                serviceIssFragment.setUserData(data);
                return serviceIssFragment;
            case 10:
                ReportFragment reportFragment = new ReportFragment();
                reportFragment.setUserData(data);
                return reportFragment;
            case 11:
                PerformanceReportFragment perfReportFragment = new PerformanceReportFragment();
                perfReportFragment.setUserData(data);
                return perfReportFragment;
            case 12:
                UtilizationMatrixFragment utilMatrixFragment = new UtilizationMatrixFragment();
                utilMatrixFragment.setUserData(data);
                return utilMatrixFragment;
            default:
                return new SalesDashboardFragment();
        }
    }

    private void setToolbarTitle() {
        // activityTitles must hold at least 13 entries, because navItemIndex reaches 12.
        getSupportActionBar().setTitle(activityTitles[navItemIndex]);
    }

    private void selectNavMenu() {
        // getItem works by position, so the menu's item order must match the index numbers, with
        // hidden items still counted; index 0 is left unchecked.
        if (navItemIndex != 0) {
            navigationView.getMenu().getItem(navItemIndex).setChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Function used to  handle back flow of Employee app
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment salesLeaddDeatailFrag = getSupportFragmentManager().findFragmentByTag("LeadDetailFragment");
        Fragment callObservationFrag = getSupportFragmentManager().findFragmentByTag("CallObservationFragment");
        Fragment leadUpdateFrag = getSupportFragmentManager().findFragmentByTag("LeadUpdateFragment");
        Fragment compReqLeadDetailFrag = getSupportFragmentManager().findFragmentByTag("IssueDetailFragment");
        Fragment salesDashboardDetailsFragment = getSupportFragmentManager().findFragmentByTag("SalesDashboardDetailsFragment");
        Fragment salesLeadDetailFragment = getSupportFragmentManager().findFragmentByTag("SalesLeadDetailFragment");
        Fragment salesPreSalesFragment = getSupportFragmentManager().findFragmentByTag("SalesPreSalesFragment");
        Fragment createUpdateMeetingFrag = getSupportFragmentManager().findFragmentByTag("CreateUpdateMeetingFragment");
        Fragment createTaskFrag = getSupportFragmentManager().findFragmentByTag("CreateTaskFragment");

        if (salesDashboardDetailsFragment instanceof SalesDashboardDetailsFragment
                && salesDashboardDetailsFragment.isVisible()) {
            SalesDashboardFragment sdFragment = new SalesDashboardFragment();
            sdFragment.setUserData(data);
            Constants.loadFragmentWithAnim(context,sdFragment);

        } else if (salesLeaddDeatailFrag instanceof LeadDetailFragment
                && salesLeaddDeatailFrag.isVisible()) {
            fragmentManager.popBackStack();

        } else if (callObservationFrag instanceof CallObservationFragment
                && callObservationFrag.isVisible()) {
            fragmentManager.popBackStack();

        } else if (leadUpdateFrag instanceof LeadUpdateFragment
                && leadUpdateFrag.isVisible()) {
            fragmentManager.popBackStack();

        } else if (compReqLeadDetailFrag instanceof IssueDetailFragment
                && compReqLeadDetailFrag.isVisible()) {
            ServiceRequestIssueFragment leadIssueFrag = new ServiceRequestIssueFragment();
            leadIssueFrag.setUserData(data);
            Constants.loadFragmentWithAnim(context,leadIssueFrag);

        } else if (salesPreSalesFragment instanceof SalesPreSalesFragment
                && salesPreSalesFragment.isVisible()) {
            PerformanceReportFragment prFragment = new PerformanceReportFragment();
            prFragment.setUserData(data);
            Constants.loadFragmentWithAnim(context,prFragment);

        }else if (createUpdateMeetingFrag instanceof CreateUpdateMeetingFragment
                && createUpdateMeetingFrag.isVisible()) {
            AllMeetingsFragment allMetFrag = new AllMeetingsFragment();
            allMetFrag.setUserData(data,meetingData);
            Constants.loadFragmentWithAnim(context,allMetFrag);
        }else if (createTaskFrag instanceof CreateTaskFragment
                && createTaskFrag.isVisible()) {
            AllMeetingsFragment allMetFrag = new AllMeetingsFragment();
            allMetFrag.setUserData(data,meetingData);
            Constants.loadFragmentWithAnim(context,allMetFrag);
        } else {
            // The first press shows the snackbar and arms the flag for 1000 ms; a second press
            // within that window calls finishAffinity, which closes every activity in this task.
            if (doubleBackToExitPressedOnce) {
                finishAffinity();
            } else {
                Snackbar snackbar = Snackbar.make(navigationView, "Press BACK again to Exit", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null);
                snackbar.show();

                doubleBackToExitPressedOnce = true;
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
        // inflate menu
        getMenuInflater().inflate(R.menu.nav, menu);
        // setOptionalIconsVisible is restricted API on MenuBuilder, so it runs only when the menu
        // is that concrete type; it shows icons next to overflow items.
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle Toolbar menu actions
        int id = item.getItemId();
        switch (id) {
            // Logout clears the logged-in flag and opens LoginActivity, then finishAffinity
            // removes this task's activities, so Back cannot return here.
            case R.id.action_logout:
                Prefre.setLoggedIn(false);
                startActivity(new Intent(this, LoginActivity.class));
                finishAffinity();
                return true;

            case R.id.action_email:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.office.com/"));
                startActivity(browserIntent);
                return true;
        }
        // Ids not handled here go to the superclass, but every path reports the item as handled.
        super.onOptionsItemSelected(item);
        return true;
    }

    // Schedules an alarm that shows a reminder notification for the meeting
    public void setNotification(Meeting meeting, int notfyTime) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, notfyTime);
        try {
            int id = Integer.parseInt(meeting.getMeetingId());
            String desc;
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlertReceiver.class);
            intent.putExtra("Title", meeting.getTitle());
            desc = "You have a meeting in 15 minutes (" + Constants.timeToAmPm(meeting.getAgendaTime()) + ") ";
            // Locations that are empty or "NA" add nothing. Text that passes both URL checks is
            // appended as a link; any other text is appended as a place.
            if (meeting.getLocation() != null &&
                    meeting.getLocation().length() != 0 &&
                    !meeting.getLocation().equalsIgnoreCase("NA")) {
                String urlStr = meeting.getLocation();
                Boolean isURL = URLUtil.isValidUrl(urlStr)
                        && Patterns.WEB_URL.matcher(urlStr).matches();
                if (isURL) {
                    desc += ". URL: " + meeting.getLocation();
                } else {
                    desc += " at " + meeting.getLocation();
                }
            }
            intent.putExtra("Desc", desc);
            intent.putExtra("notifyId", id);
            Log.e(TAG, "alarm " + id + " is created.." + notfyTime);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // setExact with RTC_WAKEUP wakes the device at the wall-clock time instead of letting
            // the system batch the alarm.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

        } catch (Exception e) {
            Log.e(TAG, "Failed to create Meeting notification");
        }

    }

    // Notification For every day morning
    public void setMorningTodaysNotification() {
        // Schedules one daily reminder per install. The lookup with FLAG_NO_CREATE finds an
        // existing broadcast for the same request code and equal intent (extras do not count
        // toward equality), and if one exists it returns, so repeated launches do not stack
        // alarms.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlertReceiver.class);
        intent.putExtra("Title", "4548452");
        intent.putExtra("Desc", "4548452");
        intent.putExtra("notifyId", 4548452);
        boolean alarmup = (PendingIntent.getBroadcast(this, 4548452,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null);
        Log.e(TAG, "alarm is " + 4548452 + " " + (alarmup ? "" : "not") + " working...");
        if (alarmup) {
            return;
        }

        Log.e(TAG, "alarm " + 4548452 + " is created..");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 4548452,
                intent,
                0
        );

        // The first trigger is set to 10:00:00 today, repeating roughly every day; an inexact
        // repeat lets the system shift delivery to save power.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 10);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }

    private void setUpNavigationView() {
        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                //Check to see which item was being clicked and perform appropriate action
                boolean toLogin = false;
                // Each screen item sets the index and tag that loadHomeFragment reads. The
                // attendance item instead starts markAttendance and returns without switching
                // screens. Unknown ids keep the previous index, so loadHomeFragment finds the
                // current fragment and just closes the drawer.
                switch (menuItem.getItemId()) {

                    case R.id.nav_emp_my_leads:
                        navItemIndex = 2;
                        CURRENT_TAG = TAG_My_Leads;
                        break;
                    case R.id.nav_emp_sales_dashboard:
                        navItemIndex = 3;
                        CURRENT_TAG = TAG_Sales_Dashboard;
                        break;
                    case R.id.nav_emp_meetings:
                        navItemIndex = 4;
                        CURRENT_TAG = TAG_Meetings;
                        break;
                    case R.id.nav_emp_lead_generation:
                        navItemIndex = 5;
                        CURRENT_TAG = TAG_Lead_Generation;
                        break;
                    case R.id.nav_emp_project_availability:
                        navItemIndex = 6;
                        CURRENT_TAG = TAG_Project_Availability;
                        break;
                    case R.id.nav_emp_project_status:
                        navItemIndex = 7;
                        CURRENT_TAG = TAG_Project_Status;
                        break;
                    case R.id.nav_emp_order:
                        navItemIndex = 8;
                        CURRENT_TAG = TAG_Order;
                        break;
                    case R.id.nav_emp_service_request_issue:
                        navItemIndex = 9;
                        CURRENT_TAG = TAG_Service_Request_Issue;
                        break;
                    case R.id.nav_emp_report:
                        navItemIndex = 10;
                        CURRENT_TAG = TAG_Report;
                        break;

                    case R.id.nav_emp_perf_report:
                        navItemIndex = 11;
                        CURRENT_TAG = TAG_Performance_Report;
                        break;
                    case R.id.nav_emp_global_search:
                        navItemIndex = 1;
                        CURRENT_TAG = TAG_Search;
                        break;
                    case R.id.nav_emp_ums:
                        navItemIndex = 12;
                        CURRENT_TAG = TAG_Utilization_Matrix;
                        break;
                    case R.id.salesAttendBtn:
                        markAttendance();
                        toLogin = true;
                        break;
                    default:
                        break;
                }

                // attendance item does not switch fragments
                if (toLogin) {
                    return true;
                }

                //Checking if the item is in checked state or not, if not make it in checked state
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                menuItem.setChecked(true);

                // Must follow the switch, because it reads the static index and tag just set.
                loadHomeFragment();

                return true;
            }
        });

        // This toggle also hides the soft keyboard when the drawer opens, so an input field in the
        // current fragment does not stay open behind the drawer.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes as we don't want anything to happen so we leave this blank
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    /**
     * Level "L3" hides the performance report item, and role "9" hides global search; every other
     * level or role shows them.
     */
    private void hideNavTabByLogin() {
        Menu menuNav = navigationView.getMenu();
        if (!data.getLevel().equals("L3")) {
            menuNav.findItem(R.id.nav_emp_perf_report).setVisible(true);
        } else {
            menuNav.findItem(R.id.nav_emp_perf_report).setVisible(false);
        }
        if (data.getRole().equals("9")) {
            menuNav.findItem(R.id.nav_emp_global_search).setVisible(false);
        } else {
            menuNav.findItem(R.id.nav_emp_global_search).setVisible(true);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only while the activity is in the foreground. It must stay
        // paired with the unregister in onPause, because unregistering a receiver that was never
        // registered throws.
        registerReceiver(Constants.mConnReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(Constants.mConnReceiver);
    }

    @Override
    protected void onDestroy() {
        // Removes any live-location subscription still pending from markAttendance, so no fix
        // arrives after the activity is gone.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            // Only RESULT_OK from the settings dialog retries the attendance flow; a refusal stops
            // it silently.
            if (resultCode == Activity.RESULT_OK) {
                markAttendance();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_LOCATION) {

            // Coarse location was requested first, so grantResults[0] reflects it; if it is
            // granted, markAttendance runs again and finds the permission present.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                markAttendance();
            }
        }
    }

    /**
     * Fetches the image of the day off the main thread. The constructor shows the loading text and
     * hides the image; the result step swaps them back.
     */
    private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;
        TextView txtView;
        TextView txtViewClose;

        public DownLoadImageTask(ImageView imageView, TextView textView, TextView txtViewClose) {
            this.imageView = imageView;
            this.txtView = textView;
            this.txtViewClose = txtViewClose;
            imageView.setVisibility(View.GONE);
            txtView.setVisibility(View.VISIBLE);
        }

        /*
            doInBackground(Params... params)
                Override this method to perform a computation on a background thread.
         */
        protected Bitmap doInBackground(String... urls) {
            // Any failure, such as a bad URL, an I/O error or undecodable data, is caught and
            // yields a null bitmap instead of an exception.
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try {
                InputStream is = new URL(urlOfImage).openStream();
                /*
                    decodeStream(InputStream is)
                        Decode an input stream into a bitmap.
                 */
                logo = BitmapFactory.decodeStream(is);
            } catch (Exception e) { // Catch the download exception
                e.printStackTrace();
            }
            return logo;
        }

        /*
            onPostExecute(Result result)
                Runs on the UI thread after doInBackground(Params...).
         */
        protected void onPostExecute(Bitmap result) {
            // Hiding the loading text stops the five-second timer from showing the close text. The
            // close text is shown here only when the bitmap is null; with an image, tapping the
            // image closes the dialog.
            txtView.setVisibility(View.GONE);
            txtViewClose.setVisibility(result == null ? View.VISIBLE : View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(result);
        }
    }
}
