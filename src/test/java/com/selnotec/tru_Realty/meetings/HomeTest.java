/*
 * Tests the sales home screen: the value-of-the-day image with its once-a-day quiz, attendance
 * marked from a GPS fix near the work place, and the drawer and menu actions. freshDay empties
 * Attendance and QuizAnswers before each test, so every test starts as a new day with no
 * attendance and no answer. metresNorth builds fixes that lie a set distance due north of the
 * seeded work place, which is how the 100 m rule is tested. The overridden openHome also waits for
 * the utilization item and the value image.
 */
package com.selnotec.tru_Realty.meetings;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import com.selnotec.tru_Realty.Activity.LoginActivity;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.LeadGenerationFragment;
import com.selnotec.tru_Realty.Fragment.ChannelPartner.ServiceRequestIssueFragment;
import com.selnotec.tru_Realty.Fragment.Employee.PreSales.GlobalSearchFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.EmpProjectStatusFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.LeadDashboardFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.Meetings.AllMeetingsFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.OrderFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.PerformanceReportFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.ProjectAvailFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.ReportFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.SalesDashboardFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.UtilizationMatrixFragment;
import com.selnotec.tru_Realty.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends HomeScreens {

    /** The work place seeded for sales@example.com in HRMS. */
    private static final double WORK_LATITUDE = 12.9716, WORK_LONGITUDE = 77.5946;
    /** Degrees of latitude per metre. */
    private static final double PER_METRE = 1 / 111195.0;

    @Before
    public void freshDay() {
        // Without clearing these tables, a row left by another test would make the day look
        // already marked or the quiz already answered.
        backend.table("Attendance").clear();
        backend.table("QuizAnswers").clear();
    }

    @Test
    public void openingTheHomeShowsAttendanceUmsTheValueImageAndOnceTheQuiz() throws Exception {
        openHome();
        assertTrue(drawer.findItem(R.id.salesAttendBtn).isVisible());
        assertTrue(drawer.findItem(R.id.nav_emp_ums).isVisible());
        ImageView image = valueImage();
        assertNotNull(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap());

        // A single ACTION_DOWN event on the image is enough to open the quiz dialog.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Dialog quiz = ShadowDialog.getLatestDialog();
        assertEquals("Whom do we put first in every decision?", ((TextView) quiz.findViewById(R.id.question)).getText().toString());
        // Option E is wrong, so the toast names the correct option and the answer button stays
        // visible.
        tap(quiz.findViewById(R.id.optionE));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Dear Sam, your answer is wrong. The correct answer is OptionB"));
        assertTrue(quiz.findViewById(R.id.btnQueAns).isShown());
        // The answer is saved in the background, so the test waits for the row before reading it.
        expect(() -> !backend.table("QuizAnswers").isEmpty());
        JsonObject answer = backend.table("QuizAnswers").get(0);
        assertEquals("OptionE wrong", Backend.text(answer, "MarkedAnswer") + " " + Backend.text(answer, "AnswerStatus"));

        // Opening the home again after an answer has been stored must not show the quiz, so the
        // latest dialog is no longer showing.
        openHome();
        valueImage().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void attendanceIsMarkedNearTheWorkPlaceAndTheDayClosedAtItsEnd() throws Exception {
        openHome();
        locationOn();
        drawer.performIdentifierAction(R.id.salesAttendBtn, 0);
        // Two taps before any fix arrives must still end in a single marking, and the second tap
        // must not close the day.
        drawer.performIdentifierAction(R.id.salesAttendBtn, 0);   // tapped twice before a fix
        idle();
        // 50 m north is inside the 100 m radius, so attendance is marked without a question.
        shadowOf(locationManager()).simulateLocation(metresNorth(50));
        expect(() -> "Attendance Marked".equals(alertTitle()));
        expect(() -> drawer.findItem(R.id.salesAttendBtn).getTitle().toString().equals("End Of The Day"));
        // A later fix after the marking must not log the day out, which the LoggedOut check below
        // confirms.
        shadowOf(locationManager()).simulateLocation(metresNorth(50));
        idle();
        assertFalse(backend.table("Attendance").get(0).has("LoggedOut"));

        // The same drawer item, now titled End Of The Day, closes the day and writes LoggedOut to
        // the same row.
        drawer.performIdentifierAction(R.id.salesAttendBtn, 0);
        expect(() -> "You have marked your day as closed.".equals(alertTitle()));
        assertTrue(backend.table("Attendance").get(0).has("LoggedOut"));
    }

    @Test
    public void onlyAPlaceWithin100mOfTheWorkPlaceMarksWithoutAsking() throws Exception {
        openHome();
        locationOn();
        // 111 m lies just beyond the 100 m radius.
        shadowOf(locationManager()).simulateLocation(metresNorth(111));
        drawer.performIdentifierAction(R.id.salesAttendBtn, 0);
        expect(() -> alertTitle() != null && alertTitle().startsWith("Alert : you are not within 100 m radius"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(backend.table("Attendance").isEmpty());

        // 89 m is within the radius. The fix arrives before the tap here, and the day is still
        // marked without a prompt.
        shadowOf(locationManager()).simulateLocation(metresNorth(89));
        drawer.performIdentifierAction(R.id.salesAttendBtn, 0);
        expect(() -> "Attendance Marked".equals(alertTitle()));
    }

    @Test
    public void eachDrawerItemOpensItsScreenUnderItsTitleAndTheMenuLogsOutOrOpensMail() throws Exception {
        openHome();
        // Each row holds a drawer item id, the fragment class it must put in R.id.frame, and the
        // action bar title it must set.
        Object[][] items = {
                {R.id.nav_emp_global_search, GlobalSearchFragment.class, "Global Search"},
                {R.id.nav_emp_my_leads, LeadDashboardFragment.class, "My Leads"},
                {R.id.nav_emp_sales_dashboard, SalesDashboardFragment.class, "Sales Dashboard"},
                {R.id.nav_emp_meetings, AllMeetingsFragment.class, "Meetings"},
                {R.id.nav_emp_lead_generation, LeadGenerationFragment.class, "Lead Generation"},
                {R.id.nav_emp_project_availability, ProjectAvailFragment.class, "Project Availability"},
                {R.id.nav_emp_project_status, EmpProjectStatusFragment.class, "Project Status"},
                {R.id.nav_emp_order, OrderFragment.class, "Order"},
                {R.id.nav_emp_service_request_issue, ServiceRequestIssueFragment.class, "Service Request"},
                {R.id.nav_emp_report, ReportFragment.class, "Report"},
                {R.id.nav_emp_perf_report, PerformanceReportFragment.class, "Performance Report"},
                {R.id.nav_emp_ums, UtilizationMatrixFragment.class, "Utilization Matrix"},
        };
        for (Object[] item : items) {
            drawer.performIdentifierAction((Integer) item[0], 0);
            awaitLateAnswers();
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.frame);
            assertEquals(item[1], shown.getClass());
            assertEquals(item[2], home.getSupportActionBar().getTitle().toString());
        }

        shadowOf(home).clickMenuItem(R.id.action_email);
        // The mail menu item starts an ACTION_VIEW intent. The logout item returns to
        // LoginActivity.
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(home).clickMenuItem(R.id.action_logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signs in and waits for the HRMS check and the day's dashboard (its value image). */
    @Override
    void openHome() throws Exception {
        // The utilization item becomes visible only after the HRMS check. The value image appears
        // only once the day's dashboard has loaded.
        super.openHome();
        expect(() -> drawer.findItem(R.id.nav_emp_ums).isVisible() && valueImage() != null);
    }

    private void locationOn() {
        // Both location permissions are granted, and both the location service and the GPS
        // provider are switched on, so the attendance flow can listen for GPS fixes.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager location = shadowOf(locationManager());
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private LocationManager locationManager() {
        return (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location metresNorth(double metres) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Only the latitude moves, so the distance to the work place is the given number of
        // metres, scaled by PER_METRE.
        location.setLatitude(WORK_LATITUDE + metres * PER_METRE);
        location.setLongitude(WORK_LONGITUDE);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The value-of-the-day image once it has loaded, or null. */
    private static ImageView valueImage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The image counts only once it is visible, so callers see null while it is still loading.
        ImageView image = dialog == null ? null : dialog.findViewById(R.id.imgOfDay);
        return image != null && image.getVisibility() == View.VISIBLE ? image : null;
    }
}
