/*
 * Checks the UMS form's validation: an hour value that is not a valid time, or a day total above
 * 23 hours, is refused by snackbar and stores nothing, while a valid set is stored.
 */
package com.selnotec.tru_Realty.employee;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UmsRulesTest extends UmsScreen {

    @Test
    public void hoursMustBeAValidTimeAndTheDaysTotalAtMost23Hours() throws Exception {
        openUms();
        enter(0, "25:00");
        // 25:00 adds nothing, so the total stays at the other rows' 02:45.
        assertEquals("02:45", total());
        submit().performClick();
        waitFor(() -> true);
        assertEquals("Please enter valid information.", snackbar(home));

        settle();
        enter(0, "10:00");
        assertEquals("12:45", total());
        enter(1, "11:30");
        // 10:00 + 11:30 + 02:45 = 24:15, above the limit.
        assertEquals("24:15", total());
        submit().performClick();
        waitFor(() -> true);
        assertEquals("Please enter valid information.", snackbar(home));
        assertEquals(0, todaysStoredHours());

        settle();
        enter(1, "09:00");
        assertEquals("21:45", total());
        submit().performClick();
        waitFor(() -> "Data Submitted Successfully.".equals(snackbar(home)));
        assertEquals("10:00|09:00|00:00|01:15|00:00|00:00|01:30", hours());
    }
}
