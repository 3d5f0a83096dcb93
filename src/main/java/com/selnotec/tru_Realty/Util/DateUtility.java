/*
 * Turns a Calendar field and offset into start and end dates in the API format and passes both to
 * DateHandler.setDate. Month offsets 0 and -1 give this month's first day to today, or the whole
 * of last month; other offsets run from the shifted day to today, except -1 days, which gives
 * yesterday to yesterday.
 */
package com.selnotec.tru_Realty.Util;

import java.util.Calendar;

public class DateUtility {
    static String startDate, endDate;
    static Calendar calendar;

    public static void setStringDate(int calendarField, int calendarValue, DateHandler dateHandler) {
        calendar = Calendar.getInstance();
        calendar.add(calendarField, calendarValue);

        // -6 months skips this branch, so it runs from the same day six months back to today.
        if (calendarField == Calendar.MONTH && calendarValue != -6) {
            calendar.set(Calendar.DATE, 1);
            startDate = Constants.getDateInApiFormat(calendar.getTime());

            if (calendarValue != 0) {
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                endDate = Constants.getDateInApiFormat(calendar.getTime());
            } else {
                endDate = Constants.getDateInApiFormat(Calendar.getInstance().getTime());
            }
        } else {
            startDate = Constants.getDateInApiFormat(calendar.getTime());
            if (calendarValue != -1) {
                calendar = Calendar.getInstance();
            }
            endDate = Constants.getDateInApiFormat(calendar.getTime());
        }

        dateHandler.setDate(startDate, endDate);
    }
}
