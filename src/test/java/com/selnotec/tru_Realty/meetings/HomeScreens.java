/*
 * Shared base for the meeting-area tests. It signs in as the sales user and keeps the
 * EmployeeNavActivity and its drawer menu in fields. It then waits until the activity's meeting
 * repository has loaded, reading that repository by reflection from the private meetingData field.
 * Every view helper resolves ids through home, so openHome or openMeetings must run first. Lists
 * are read by creating and binding a fresh view holder for each position, so rows can be read
 * whether or not the RecyclerView has laid them out. alertTitle reads whichever dialog Robolectric
 * saw last.
 */
package com.selnotec.tru_Realty.meetings;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.selnotec.tru_Realty.Activity.EmployeeNavActivity;
import com.selnotec.tru_Realty.BackendTest;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.Meetings.CentralRepositoryMeeting;
import com.selnotec.tru_Realty.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The sales employee's home, signed in through LoginActivity, and what its tests read off its screens. */
abstract class HomeScreens extends BackendTest {

    /**
     * Set by openHome. Every id lookup goes through this activity.
     */
    EmployeeNavActivity home;
    Menu drawer;

    /** Signs in and waits until the meeting repository has loaded (its calls run one after another). */
    void openHome() throws Exception {
        home = signInTo("sales@example.com", EmployeeNavActivity.class);
        drawer = ((NavigationView) home.findViewById(R.id.nav_emp_view)).getMenu();
        expectLoaded();
    }

    /** Waits until the repository holds the meetings, the tasks and the employees and vendors. */
    void expectLoaded() throws Exception {
        CentralRepositoryMeeting repository = repository();
        // The null check comes first because the list may not be assigned before the first load.
        // Requiring a Vendor means a person list that holds only employees does not count as
        // loaded.
        expect(() -> repository.allMeetingList != null && !repository.allMeetingList.isEmpty()
                && !repository.taskList.isEmpty()
                && repository.empVenList.stream().anyMatch(person -> "Vendor".equals(person.getUserType())));
    }

    void openMeetings() throws Exception {
        openHome();
        // Opens the meetings screen through the drawer, as a user tap would. idle() then lets the
        // fragment transaction and its loads run.
        drawer.performIdentifierAction(R.id.nav_emp_meetings, 0);
        idle();
    }

    CentralRepositoryMeeting repository() throws Exception {
        // The lookup is by field name, so renaming meetingData in the activity makes this throw
        // NoSuchFieldException.
        java.lang.reflect.Field field = EmployeeNavActivity.class.getDeclaredField("meetingData");
        field.setAccessible(true);
        return (CentralRepositoryMeeting) field.get(home);
    }

    <T extends View> T view(int id) {
        return home.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        // Idling after the click runs the work the click posted, so callers can read the result
        // straight away.
        idle();
    }

    /** Picks a time in the time dialog that a button opens. */
    void pickTime(int button, int hour, int minute) {
        click(button);
        // This relies on the button having just opened a TimePickerDialog. Any other latest dialog
        // throws ClassCastException.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        // Pressing the positive button delivers the chosen time to the fragment's listener.
        // updateTime alone does not.
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Row i of a list, as its adapter binds it. */
    static View boundRow(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The view holder is new on every call, so clicks on views inside it reach whatever
        // listeners the adapter sets while binding.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The text each row of a list shows in its view textId. */
    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // A list with no adapter yields an empty list instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) boundRow(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The row of a list whose view textId shows text. */
    static View rowWith(RecyclerView list, int textId, String text) {
        // The first row with a matching text wins. If no row matches, indexOf gives -1 and that
        // position is passed on to the adapter.
        return boundRow(list, texts(list, textId).indexOf(text));
    }

    /** The title of the dialog shown last, or null. */
    static String alertTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only dialogs that have the AppCompat alertTitle view give a title. Other dialogs yield
        // null.
        TextView title = dialog == null ? null : dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }
}
