/*
 * Opens the employee's order list, then filters it by typed text and by a booking-date range from
 * the filter dialog. The visible order ids are read after each step. The helpers share the screen
 * and list fields that `openOrders` sets, so it must run first in each test.
 */
package com.selnotec.tru_Realty.employee;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.tru_Realty.R;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrdersTest extends EmployeeScreens {

    /**
     * Both set by `openOrders` and used by the search and filter helpers.
     */
    private View screen;
    private RecyclerView orders;

    private void openOrders() throws InterruptedException {
        signIn();
        screen = open(R.id.nav_emp_order).getView();
        orders = screen.findViewById(R.id.recyclerViewIssueDetail);
        // Waits until the orders have loaded, so the filters below act on a filled list.
        waitFor(() -> count(orders) > 0);
    }

    private String search(String text) throws InterruptedException {
        ((AutoCompleteTextView) screen.findViewById(R.id.autoIssueText)).setText(text);
        // Filtering runs after the text change, so the test pauses before reading the rows.
        pause();
        return column(orders, R.id.edtOrderId);
    }

    /** Filters by a booking-date range picked in the filter dialog; returns the dialog. */
    private Dialog dateRange(LocalDate from, LocalDate to) throws InterruptedException {
        screen.findViewById(R.id.fabFilter).performClick();
        // The filter button opens a dialog, found by its search button. The from date is picked
        // before the to date.
        Dialog dialog = dialogWith(R.id.btnSearch);
        pickDate(dialog.findViewById(R.id.btnFromDate), from);
        pickDate(dialog.findViewById(R.id.btnToDate), to);
        dialog.findViewById(R.id.btnSearch).performClick();
        pause();
        return dialog;
    }

    @Test
    public void theEmployeesOrdersFilterByStatusCustomerProjectAndBookingDates() throws Exception {
        openOrders();
        assertEquals("9001|9003|9002|9004", column(orders, R.id.edtOrderId));
        assertEquals("Cass Buyer Green Meadows A-101 Booked", String.join(" ", text(row(orders, 0), R.id.edtCustomerName),
                text(row(orders, 0), R.id.edtProjectName), text(row(orders, 0), R.id.edtFlatNumber),
                text(row(orders, 0), R.id.edtOrderStatus)));
        assertEquals("9001|9003", search("booked"));
        assertEquals("9002", search("sunita"));
        assertEquals("9004", search("Harbour"));
        // An empty search restores every order in the original order.
        assertEquals("9001|9003|9002|9004", search(""));

        LocalDate today = LocalDate.now();
        // A range of the last five days, inclusive of today, keeps only the two recent bookings.
        dateRange(today.minusDays(5), today);
        assertEquals("9001|9003", column(orders, R.id.edtOrderId));
    }

    @Test
    public void theDateRangeMustNotEndBeforeItStartsAndANameWithDateIsPlainText() throws Exception {
        openOrders();
        // A customer name containing "Date" is matched as ordinary text, not taken as a date
        // filter.
        assertEquals("9003", search("Datey"));

        LocalDate today = LocalDate.now();
        // A to date before the from date is refused. The dialog stays open and its from field is
        // cleared.
        Dialog dialog = dateRange(today, today.minusDays(1));
        assertEquals("Enter Valid Date Range", snackbar(home));
        assertTrue(dialog.isShowing());
        assertEquals("", ((EditText) dialog.findViewById(R.id.edtFromDate)).getText().toString());

        dialog.dismiss();
        // A range of a single day, three days back, matches exactly one booking.
        dateRange(today.minusDays(3), today.minusDays(3));
        assertEquals("9003", column(orders, R.id.edtOrderId));
    }
}
