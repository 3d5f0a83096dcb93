package com.selnotec.tru_Realty.presales;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.selnotec.tru_Realty.Activity.PreSalesNavActivity;
import com.selnotec.tru_Realty.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Marking attendance in and out from the pre-sales home, at the work place. */
public class AttendanceTest extends PreSalesTest {

    /** The work place seeded for presales@example.com in HRMS, and degrees of latitude per metre. */
    private static final double WORK_LATITUDE = 12.9716, WORK_LONGITUDE = 77.5946, PER_METRE = 1 / 111195.0;

    @Before
    public void freshDay() {
        backend.table("Attendance").clear();
    }

    /** Signs in, waits for the day's attendance state, and puts the phone that many metres north of the work place. */
    private static PreSalesNavActivity openHomeAt(double metres) throws InterruptedException {
        PreSalesNavActivity home = signInAsPreSales();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location place = new Location(LocationManager.GPS_PROVIDER);
        place.setLatitude(WORK_LATITUDE + metres * PER_METRE);
        place.setLongitude(WORK_LONGITUDE);
        place.setTime(System.currentTimeMillis());
        locations.simulateLocation(place);
        return home;
    }

    private static View markButton(PreSalesNavActivity home) throws InterruptedException {
        View button = home.findViewById(R.id.btnMrkAtd);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, button.getVisibility());
        return button;
    }

    /** Taps the button and waits for the alert the answer brings. */
    private static String mark(View button) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && title() != null);
        return title();
    }

    private static String title() {
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void attendanceIsMarkedInAndThenOutNearTheWorkPlace() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // where it is mid-afternoon now, the punch keeps its 24-hour time
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d",
                Math.floorMod(27 - LocalTime.now(ZoneOffset.UTC).getHour(), 24) - 12)));
        try {
            PreSalesNavActivity home = openHomeAt(40);
            View button = markButton(home);
            assertEquals("Attendance Marked", mark(button));
            assertEquals(View.GONE, button.getVisibility());
            String loggedIn = Backend.text(backend.table("Attendance").get(0), "LoggedIn");
            assertTrue(loggedIn, Integer.parseInt(loggedIn.substring(0, 2)) >= 13);
        } finally {
            TimeZone.setDefault(zone);
        }

        // opened again the same day, the home offers the mark that ends the day
        assertEquals("Attendance Marked", mark(markButton(openHomeAt(60))));
        assertTrue(backend.table("Attendance").get(0).has("LoggedOut"));

        PreSalesNavActivity dayDone = openHomeAt(60);
        awaitLateAnswers();
        assertEquals(View.GONE, dayDone.findViewById(R.id.btnMrkAtd).getVisibility());
    }

    @Test
    public void awayFromTheWorkPlaceTheMarkFails() throws Exception {
        View button = markButton(openHomeAt(150));
        assertEquals("Failed to Mark Attendance", mark(button));
        assertTrue(backend.table("Attendance").isEmpty());
        assertTrue(button.isEnabled());
    }
}
