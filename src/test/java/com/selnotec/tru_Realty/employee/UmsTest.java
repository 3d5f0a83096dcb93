/*
 * Checks the UMS hours matrix of a signed-in employee. It covers the seeded week's tasks and
 * hours, the total they add up to, a submission the backend stores, another day's hours, and the
 * search dialog that loads the matrix of an employee from another department. Each test starts
 * with openUms; tasks, screen, hours, total, enter and submit are inherited helpers.
 */
package com.selnotec.tru_Realty.employee;

import android.app.Dialog;
import android.widget.Button;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.tru_Realty.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UmsTest extends UmsScreen {

    @Test
    public void theWeeksTasksShowTheirHoursAndSubmittedHoursAreStoredAndShown() throws Exception {
        openUms();
        assertEquals("1. Cold Calling|2. Lead Follow Up|3. Client Meeting At Office|4. Site Visit|5. other 1"
                + "|6. Meeting With External Stakeholders|7. Meeting With Internal Stakeholders", column(tasks, R.id.dailyTaskName));
        // The seeded hours add up to the total shown: 01:15 + 01:30 = 02:45.
        assertEquals("00:00|00:00|00:00|01:15|00:00|00:00|01:30", hours());
        assertEquals("02:45", total());

        // Entering 02:30 for the first task raises the total to 02:45 + 02:30 = 05:15 before
        // anything is submitted.
        enter(0, "02:30");
        assertEquals("05:15", total());
        submit().performClick();
        // The button's text changing to UMS submitted marks the answer as arrived, and the
        // Snackbar is read only after that.
        waitFor(() -> "UMS submitted".equals(((Button) submit()).getText().toString()));
        assertEquals("Data Submitted Successfully.", snackbar(home));
        assertEquals("02:30|00:00|00:00|01:15|00:00|00:00|01:30", hours());
        assertEquals(3, todaysStoredHours());

        // umsDate6 loads another day. Its first task starting at 02:00 tells the wait that the day
        // has arrived, and 02:00 + 01:30 + 00:45 = 04:15.
        screen.findViewById(R.id.umsDate6).performClick();
        waitFor(() -> hours().startsWith("02:00"));
        assertEquals("02:00|01:30|00:00|00:45|00:00|00:00|00:00", hours());
        assertEquals("04:15", total());

        // the matrix built again after a rotation loads the day again
        home = recreated(home);
        // The fragment's list is looked up again in the rebuilt activity, because the old one
        // belongs to the destroyed activity.
        RecyclerView again = screen().getView().findViewById(R.id.recyclerDailyTask);
        waitFor(() -> count(again) == 7);
        assertEquals(7, count(again));
    }

    @Test
    public void theEmployeeSearchListsOtherDepartmentsAndPickingOneLoadsTheirMatrix() throws Exception {
        openUms();
        screen.findViewById(R.id.umsDate6).performClick();
        waitFor(() -> hours().startsWith("02:00"));
        screen.findViewById(R.id.fabSearch).performClick();
        waitFor(() -> true);
        Dialog search = dialogWith(R.id.spnEmpName);
        assertTrue(search.isShowing());
        Spinner departments = search.findViewById(R.id.spnDeptName);
        Spinner employees = search.findViewById(R.id.spnEmpName);
        // The department spinner starts with an entry for all, and under it every listed employee
        // shows.
        assertEquals("--Select All-- Sales Human Resources Accounts", spacedEntries(departments));
        assertEquals("EMP101 EMP102 EMP104 EMP106", spacedEntries(employees));

        select(departments, "Human Resources");
        // Picking a department narrows the employee spinner to that department's one employee.
        assertEquals("EMP104", spacedEntries(employees));
        select(employees, "EMP104");
        waitFor(() -> hours().startsWith("04:00"));
        assertEquals("1. Recruitment|2. Payroll Processing|3. other 1|4. Meeting With External Stakeholders"
                + "|5. Meeting With Internal Stakeholders", column(tasks, R.id.dailyTaskName));
        assertEquals("04:00|00:00|00:00|00:00|01:00", hours());
    }

    /**
     * Joins the entries with spaces. Unlike entries, it expects the spinner to have an adapter
     * already.
     */
    private static String spacedEntries(Spinner spinner) {
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            entries.append(i == 0 ? "" : " ").append(spinner.getAdapter().getItem(i));
        }
        return entries.toString();
    }
}
