/*
 * Tests the pre-sales report: a range dialog picks a preset or custom date range, and a pager
 * shows one page of figures for each pre-sales employee. openReport opens the screen from the
 * drawer and returns the range dialog, pick drives the custom range's date pickers, and pages
 * flattens the pager into sorted text lines. The first test checks the figures for the 30-day
 * preset and for a custom range. The second checks the range dialog's checks on the dates.
 */
package com.selnotec.tru_Realty.presales;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selnotec.tru_Realty.Activity.PreSalesNavActivity;
import com.selnotec.tru_Realty.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The report of each pre-sales employee's figures for a range. */
public class ReportTest extends PreSalesTest {

    private static Dialog openReport(PreSalesNavActivity home) throws InterruptedException {
        openDrawerItem(home, R.id.nav_pre_sales_report);
        return dialogWith(R.id.btnCustomRange);
    }

    /** Each page's name and figures (total, untouched, unqualified, lost), by name. */
    private static String pages(PreSalesNavActivity home) {
        ViewPager pager = home.findViewById(R.id.viewPagerReport);
        List<String> pages = new ArrayList<>();
        // Only the pager's attached child pages are read, and each becomes one line of name,
        // total, untouched, unqualified and lost.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            pages.add(text(page, R.id.txtName) + " " + text(page, R.id.txtTotalEnquiry) + " " + text(page, R.id.txtUntouchedLead)
                    + " " + text(page, R.id.txtUnqualifiedLead) + " " + text(page, R.id.txtLostLead) + "\n");
        }
        // Sorting the lines makes the result independent of the order in which the pager holds its
        // children.
        Collections.sort(pages);
        return String.join("", pages);
    }

    /** Opens the custom range's date picker and sets a day counted from today. */
    private static void pick(Dialog range, int button, int offset) throws InterruptedException {
        range.findViewById(button).performClick();
        waitFor(() -> true);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.now().plusDays(offset);
        // DatePickerDialog months are zero-based, so a day in March is passed with month 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void theReportShowsEachPersonsFiguresForAPresetAndACustomRange() throws Exception {
        PreSalesNavActivity home = signInAsPreSales();
        openReport(home).findViewById(R.id.btn30Days).performClick();
        // The pages fill after the range is chosen, so the test waits until the second person's
        // page is there before reading any figures.
        waitFor(() -> pages(home).contains("Pia"));
        assertEquals("Total Enquiry", text(home.findViewById(R.id.viewPagerReport), R.id.txtLableTotalLead));
        // Pat's enquiries of the last 30 days: six, one without any history, one unqualified (the lost one is older)
        assertEquals("Pat Prior 6 3 1 0\nPia Planner 2 1 0 0\n", pages(home));

        home.findViewById(R.id.fabFilter).performClick();
        waitFor(() -> true);
        Dialog range = dialogWith(R.id.btnCustomRange);
        range.findViewById(R.id.btnCustomRange).performClick();
        // Pressing the custom range button shows the date fields inside the same dialog.
        assertEquals(View.VISIBLE, range.findViewById(R.id.linLayCustomDateRange).getVisibility());
        pick(range, R.id.btnFromDate, -10);
        pick(range, R.id.btnToDate, 0);
        range.findViewById(R.id.btnSearch).performClick();
        // Narrowing to the last ten days through today drops the first person's total from 6 to 4
        // and untouched from 3 to 1, while the second person's figures stay 2 1 0 0.
        waitFor(() -> pages(home).startsWith("Pat Prior 4 "));
        assertEquals("Pat Prior 4 1 0 0\nPia Planner 2 1 0 0\n", pages(home));
    }

    @Test
    public void aCustomRangeNeedsBothDatesInOrder() throws Exception {
        PreSalesNavActivity home = signInAsPreSales();
        Dialog range = openReport(home);
        range.findViewById(R.id.btnCustomRange).performClick();
        range.findViewById(R.id.btnSearch).performClick();
        // Searching with no dates flags the from-date field; String.valueOf turns a missing error
        // into "null", so the check fails instead of throwing.
        assertEquals("Mandatory", String.valueOf(((EditText) range.findViewById(R.id.edtFromDate)).getError()));
        pick(range, R.id.btnFromDate, 0);
        // A to-date one day before the from-date makes an inverted range.
        pick(range, R.id.btnToDate, -1);
        range.findViewById(R.id.btnSearch).performClick();
        expectSnackbar(home, "Enter Valid Date Range");
        // The range label stays empty, which shows the inverted range was not applied.
        assertEquals("", ((TextView) home.findViewById(R.id.txtDateRange)).getText().toString());
    }
}
