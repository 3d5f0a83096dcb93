/*
 * Exercises the meeting and task forms from start to finish. Each form is first submitted empty to
 * show its validation snackbar. It is then filled through the real date and time dialogs, spinners
 * and attendee picker, and the rows the backend stored are checked. Each created item is then
 * reopened from its list for editing. Other checks confirm that a search left in the picker, or
 * another task opened for editing first, does not carry over into the next screen. pick() types a
 * name, waits until the picker offers exactly one suggestion, and completes it.
 */
package com.selnotec.tru_Realty.meetings;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.Meetings.AllMeetingsFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.Meetings.CreateTaskFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.Meetings.CreateUpdateMeetingFragment;
import com.selnotec.tru_Realty.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MeetingFormsTest extends HomeScreens {

    @Test
    public void aMeetingIsCreatedWithItsAttendeesAndAgendaThenUpdated() throws Exception {
        openMeetings();
        click(R.id.btnCreateMeeting);
        assertTrue(shown() instanceof CreateUpdateMeetingFragment);
        // With no title entered, saving only shows the validation snackbar.
        click(R.id.btnAddUpdateMeeting);
        assertEquals("Please Enter Meeting Title", snackbar(home));

        // A date five days ahead keeps the meeting upcoming whenever the test runs.
        LocalDate day = LocalDate.now().plusDays(5);
        ((EditText) view(R.id.edtMeetingTitle)).setText("Launch plan");
        click(R.id.btnMeetingDate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, hence the minus one.
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickTime(R.id.btnMeetingTime, 16, 30);
        // The duration is chosen through a time picker, so 0 hours and 45 minutes is stored as
        // 00:45.
        pickTime(R.id.btnMeetingDuration, 0, 45);
        ((EditText) view(R.id.edtMeetingLocation)).setText("Room 2");
        ((Spinner) view(R.id.spnMeetingType)).setSelection(1);
        Spinner site = view(R.id.spnMeetingSite);
        // The site spinner fills in the background. Position 2 is stored as SiteId 2 and shows as
        // Green Meadows Site when the meeting is reopened.
        expect(() -> site.getCount() == 4);
        site.setSelection(2);
        // Attendees are stored as their emails joined by commas, in the order they were picked.
        pick("Pat");
        pick("Sue");
        ((EditText) view(R.id.edtAgendaItem)).setText("Budget");
        click(R.id.btnAddAgendaItem);
        click(R.id.btnAddUpdateMeeting);
        expect(() -> "Meeting created successfully, List will update".equals(snackbar(home)));
        JsonObject stored = backend.where("Meetings", "Title", "Launch plan").get(0);
        // The date is stored with a midnight time part. The time is stored with seconds and shows
        // as 04:30 PM in the edit form.
        assertEquals(day + "T00:00:00", Backend.text(stored, "AgendaDate"));
        assertEquals("16:30:00", Backend.text(stored, "AgendaTime"));
        assertEquals("00:45", Backend.text(stored, "MeetingDuration"));
        assertEquals("External", Backend.text(stored, "MeetingType"));
        assertEquals("2", Backend.text(stored, "SiteId"));
        assertEquals("presales@example.com,supplier@example.com", Backend.text(stored, "Attendies"));
        // Agenda items are stored in their own table and linked by MeetingId.
        assertEquals("Budget", Backend.text(backend.where("MeetingAgendas", "MeetingId", Backend.text(stored, "MeetingId")).get(0), "AgendaItem"));

        home.onBackPressed();
        idle();
        assertTrue(shown() instanceof AllMeetingsFragment);
        click(R.id.btnAll);
        expect(() -> texts(view(R.id.recyclerAllMeetings), R.id.txtMeetingTitle).contains("Launch plan"));
        // The update button of the bound row opens the edit form for that meeting.
        rowWith(view(R.id.recyclerAllMeetings), R.id.txtMeetingTitle, "Launch plan").findViewById(R.id.fabUpdateMeeting).performClick();
        idle();
        assertEquals("Launch plan", ((EditText) view(R.id.edtMeetingTitle)).getText().toString());
        assertEquals("04:30 PM", ((android.widget.Button) view(R.id.btnMeetingTime)).getText().toString());
        expect(() -> "Green Meadows Site".equals(((Spinner) view(R.id.spnMeetingSite)).getSelectedItem().toString()));
        ((EditText) view(R.id.edtMeetingTitle)).setText("Launch plan, final");
        click(R.id.btnAddUpdateMeeting);
        expect(() -> "Meeting updated successfully. List will update".equals(snackbar(home)));
        // stored was fetched before the update, so this shows the update changed that row in place
        // and did not add a new one.
        assertEquals("Launch plan, final", Backend.text(stored, "Title"));
        // Saving the update must not add the agenda item a second time.
        assertEquals(1, backend.where("MeetingAgendas", "MeetingId", Backend.text(stored, "MeetingId")).size());

        AutoCompleteTextView picker = view(R.id.allEmplVendSelector);
        // A search left in the picker before going back must not stop the list from listing the
        // meeting and its creator.
        picker.setText("Hana");   // a search left in the picker
        expect(() -> picker.getAdapter().getCount() == 1);
        home.onBackPressed();
        idle();
        assertTrue(shown() instanceof AllMeetingsFragment);
        click(R.id.btnAll);
        expect(() -> texts(view(R.id.recyclerAllMeetings), R.id.txtMeetingTitle).contains("Launch plan, final"));
        View listed = rowWith(view(R.id.recyclerAllMeetings), R.id.txtMeetingTitle, "Launch plan, final");
        assertEquals("Sam Seller", ((TextView) listed.findViewById(R.id.txtCreatedBy)).getText().toString());
    }

    @Test
    public void aTaskIsCreatedForItsParticipantsThenItsStatusUpdated() throws Exception {
        openMeetings();
        click(R.id.btnCreateTask);
        assertTrue(shown() instanceof CreateTaskFragment);
        click(R.id.addupdateTaskBtn);
        assertEquals("Please Enter Task Title", snackbar(home));

        ((EditText) view(R.id.taskTitle)).setText("Call the bank");
        click(R.id.dueDateBtn);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pick("Hana");
        ((EditText) view(R.id.taskRemarkEdtTxt)).setText("Loan papers");
        click(R.id.addupdateTaskBtn);
        expect(() -> "Task created successfully, List will update".equals(snackbar(home)));
        JsonObject stored = backend.where("MeetingActions", "ActionItem", "Call the bank").get(0);
        // The single picked participant is stored by email as AssignedTo.
        assertEquals("hr@example.com", Backend.text(stored, "AssignedTo"));
        assertEquals("newTask", Backend.text(stored, "ThreadType"));
        // The remark gets the creator's name and more appended after the entered text.
        assertTrue(Backend.text(stored, "Remark").startsWith("Loan papers(Sam Seller-"));

        RecyclerView tasks = view(R.id.allTask);
        expect(() -> texts(tasks, R.id.txtTaskTitle).contains("Call the bank"));
        // another task opened for edit first leaves none of its participants behind
        rowWith(tasks, R.id.txtTaskTitle, "Update the lead sheet").findViewById(R.id.fabEditTask).performClick();
        rowWith(tasks, R.id.txtTaskTitle, "Call the bank").findViewById(R.id.fabEditTask).performClick();
        // The title cannot be changed while a task is being edited.
        assertFalse(view(R.id.taskTitle).isEnabled());
        ((Spinner) view(R.id.spinnerTaskStatus)).setSelection(2);
        click(R.id.addupdateTaskBtn);
        expect(() -> "Task updated successfully. List will update".equals(snackbar(home)));
        assertEquals("Completed hr@example.com", Backend.text(stored, "Status") + " " + Backend.text(stored, "AssignedTo"));
    }

    private androidx.fragment.app.Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Types a name into the attendee picker and picks the one suggestion. */
    private void pick(String name) throws InterruptedException {
        AutoCompleteTextView picker = view(R.id.allEmplVendSelector);
        picker.setText(name);
        // If the name matched more than one person, this condition would never hold.
        expect(() -> picker.getAdapter().getCount() == 1);
        // Showing the drop-down, selecting row 0 and completing picks the suggestion as a tap
        // would. Idling between the steps lets each step's posted work run.
        picker.showDropDown();
        idle();
        picker.setListSelection(0);
        idle();
        picker.performCompletion();
        idle();
    }
}
