/*
 * Checks the HR employee's home: UMS is the start screen with HR's own tasks, a submitted hour
 * value is stored under the HR employee's id for today, and the email and logout menu items start
 * their activities.
 */
package com.selnotec.tru_Realty.frontdesk;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.tru_Realty.Activity.HREmployeeNavActivity;
import com.selnotec.tru_Realty.Activity.LoginActivity;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.UtilizationMatrixFragment;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import java.time.LocalDate;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HR employee's home. */
public class HrHomeTest extends FrontDeskScreens {

    @Test
    public void theUtilizationMatrixIsTheStartScreenAndTakesHoursThenLogoutAndEmail() throws Exception {
        signIn("hr@example.com", HREmployeeNavActivity.class);
        assertTrue(screen() instanceof UtilizationMatrixFragment);
        RecyclerView tasks = (RecyclerView) view(R.id.recyclerDailyTask);
        waitFor(() -> count(tasks) > 0);
        assertEquals("1. Recruitment|2. Payroll Processing|3. other 1|4. Meeting With External Stakeholders|5. Meeting With Internal Stakeholders", column(tasks, R.id.dailyTaskName));

        ((EditText) row(tasks, 1).findViewById(R.id.testTaskHr)).setText("03:30");
        click(R.id.submitUMS);
        waitFor(() -> "Data Submitted Successfully.".equals(snackbar(home)));
        // Exactly one row for employee 104 today must hold 03:30, the value typed into the second
        // task.
        assertEquals(1, backend.where("UmsTimesheets", "EmployeeId", "104").stream()
                .filter(sheet -> Backend.text(sheet, "WorkingDate").startsWith(LocalDate.now().toString())
                        && Backend.text(sheet, "WorkingHours").equals("03:30")).count());

        shadowOf(home).clickMenuItem(R.id.action_email);
        // Each getNextStartedActivity call takes the next intent started, so email is checked
        // before logout clicks.
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(home).clickMenuItem(R.id.action_logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
