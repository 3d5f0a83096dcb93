/*
 * Checks the employee's meetings screen and its popup of tasks and action items against the seeded
 * backend. It covers which meetings count as today's, upcoming or past, which tasks and action
 * items the signed-in user sees, and that a screen opened before the home's silent sign-in answers
 * still fills. openHome, openMeetings, repository, drawer, click, texts and expectLoaded are
 * inherited helpers. One test takes rows out of the Meetings table and puts them back in a finally
 * block, since the backend serves the whole class.
 */
package com.selnotec.tru_Realty.meetings;


import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Activity.EmployeeNavActivity;
import com.selnotec.tru_Realty.Model.Meetings.Task;
import com.selnotec.tru_Realty.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

public class MeetingsTest extends HomeScreens {

    @Test
    public void meetingsListsTheUsersMeetingsAndTheBellItsTasksAndActionItems() throws Exception {
        openHome();
        // the action items loaded at sign-in carry their meeting's and agenda's titles
        Task callBack = repository().allActionItemList.stream()
                .filter(item -> item.getActionItem().equals("Call back all warm leads")).findFirst().get();
        assertEquals("Quarterly sales review Follow-up discipline", callBack.getMeetingTitle() + " " + callBack.getAgendaTitle());
        drawer.performIdentifierAction(R.id.nav_emp_meetings, 0);
        idle();
        RecyclerView meetings = view(R.id.recyclerAllMeetings);
        RecyclerView popup = view(R.id.actionTaskPopupRecy);
        // the task list opens by itself once the tasks have loaded
        expect(() -> texts(popup, R.id.txtTaskTitle).contains("Update the lead sheet"));
        // popActionItemBtn switches the popup from tasks to action items.
        click(R.id.popActionItemBtn);
        expect(() -> texts(popup, R.id.txtTaskTitle).contains("Call back all warm leads"));
        // Once the floating button is tapped, the meeting list must be shown.
        click(R.id.fabActionTaskPopup);
        assertTrue(view(R.id.allMeetingRecLay).isShown());

        click(R.id.btnAll);
        // The All tab shows four meetings, and Payroll close is not among them.
        expect(() -> texts(meetings, R.id.txtMeetingTitle).size() == 4);
        assertFalse(texts(meetings, R.id.txtMeetingTitle).contains("Payroll close"));
        click(R.id.btnUpcoming);
        expect(() -> texts(meetings, R.id.txtMeetingTitle).contains("Cement supply terms")
                && !texts(meetings, R.id.txtMeetingTitle).contains("Quarterly sales review"));
    }

    @Test
    public void meetingsCountAsTodayUpcomingOrPastByDayAndTime() throws Exception {
        // Skips the test in the two minutes around midnight. There, a meeting's day could change
        // between the seed and the check and move it between Today, Upcoming and Past.
        assumeTrue(LocalTime.now().isAfter(LocalTime.of(0, 2)) && LocalTime.now().isBefore(LocalTime.of(23, 58)));
        openMeetings();
        RecyclerView meetings = view(R.id.recyclerAllMeetings);
        expect(() -> texts(meetings, R.id.txtMeetingTitle).equals(Arrays.asList("Early site check", "Team standup")));
        click(R.id.btnUpcoming);
        expect(() -> texts(meetings, R.id.txtMeetingTitle).equals(Arrays.asList("Cement supply terms", "Team standup")));
        click(R.id.btnPast);
        expect(() -> texts(meetings, R.id.txtMeetingTitle).equals(Arrays.asList("Early site check", "Quarterly sales review")));

        // The rows removed here are the same objects the finally block adds back, so the class's
        // later tests see the seed again.
        List<JsonObject> upcoming = new ArrayList<>(backend.where("Meetings", "Title", "Cement supply terms"));
        upcoming.addAll(backend.where("Meetings", "Title", "Team standup"));
        backend.table("Meetings").removeAll(upcoming);
        try {
            // Going to the dashboard and back builds the meetings screen again, so it loads from
            // the reduced table.
            drawer.performIdentifierAction(R.id.nav_emp_sales_dashboard, 0);
            drawer.performIdentifierAction(R.id.nav_emp_meetings, 0);
            idle();
            expect(() -> texts(view(R.id.recyclerAllMeetings), R.id.txtMeetingTitle).equals(Arrays.asList("Early site check")));
            click(R.id.btnUpcoming);
            // With no upcoming meeting left, the Upcoming tab answers with a toast instead of a
            // list.
            expect(() -> "No Upcoming Meetings".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            backend.table("Meetings").addAll(upcoming);
        }
    }

    @Test
    public void onlyTasksAndActionItemsTheUserCreatedOrIsAssignedShow() throws Exception {
        openMeetings();
        RecyclerView popup = view(R.id.actionTaskPopupRecy);
        expect(() -> texts(popup, R.id.txtTaskTitle).equals(Arrays.asList("Prepare price sheet", "Update the lead sheet")));
        click(R.id.popActionItemBtn);
        expect(() -> texts(popup, R.id.txtTaskTitle).equals(Arrays.asList("Call back all warm leads")));
        // The all filter adds Send the booking report to the action items, still only among those
        // the user created or is assigned.
        click(R.id.btnFilterPopAll);
        expect(() -> texts(popup, R.id.txtTaskTitle).equals(Arrays.asList("Call back all warm leads", "Send the booking report")));
    }

    @Test
    public void meetingsOpenedBeforeTheSilentSignInReturnsStillFill() throws Exception {
        // signIn returns the intent LoginActivity started, so the home is built from it by hand
        // inside the lock.
        android.content.Intent signedIn = signIn("sales@example.com", "pass123");
        // the backend answers one call at a time: holding it keeps the home's silent sign-in out
        synchronized (backend) {
            home = Robolectric.buildActivity(EmployeeNavActivity.class, signedIn).setup().get();
            drawer = ((NavigationView) home.findViewById(R.id.nav_emp_view)).getMenu();
            drawer.performIdentifierAction(R.id.nav_emp_meetings, 0);
            idle();
        }
        click(R.id.btnAll);
        expect(() -> texts(view(R.id.recyclerAllMeetings), R.id.txtMeetingTitle).size() == 4);
        // The loaded state is checked once the meetings have appeared, after the held sign-in has
        // been answered.
        expectLoaded();
    }
}
