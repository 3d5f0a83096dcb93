/*
 * Base for the UMS tests. openUms keeps the screen's root view and task list in fields that every
 * other helper reads, so it must run first in each test.
 */
package com.selnotec.tru_Realty.employee;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.tru_Realty.R;

import java.time.LocalDate;

import backend.Backend;

/** The utilization matrix (UMS) as the sales employee opens it from the drawer. */
abstract class UmsScreen extends EmployeeScreens {

    protected View screen;
    protected RecyclerView tasks;

    /** Signs in, waits for the HRMS check to show the drawer's UMS entry, opens it and waits for the day's tasks. */
    protected void openUms() throws InterruptedException {
        signIn();
        // Opening the entry before it is visible would not show the screen.
        waitFor(() -> drawer().getMenu().findItem(R.id.nav_emp_ums).isVisible());
        screen = open(R.id.nav_emp_ums).getView();
        tasks = screen.findViewById(R.id.recyclerDailyTask);
        waitFor(() -> count(tasks) > 0);
    }

    /** Types hours (HH:MM) into a task row. */
    protected void enter(int row, String hours) {
        ((EditText) row(tasks, row).findViewById(R.id.testTaskHr)).setText(hours);
    }

    protected String hours() {
        // Reads the hours of every row, in list order.
        return column(tasks, R.id.testTaskHr);
    }

    protected String total() {
        return text(screen, R.id.totalTaskHr);
    }

    /** How many hours of the signed-in employee the backend holds for today. */
    protected static long todaysStoredHours() {
        // Counts today's timesheet rows for employee 101 by matching WorkingDate on its ISO date
        // prefix; it counts rows, not hours.
        return backend.where("UmsTimesheets", "EmployeeId", "101").stream()
                .filter(sheet -> Backend.text(sheet, "WorkingDate").startsWith(LocalDate.now().toString())).count();
    }

    protected View submit() {
        return screen.findViewById(R.id.submitUMS);
    }
}
