/*
 * Callbacks between DateDialogFragment and its host: preset ranges, custom ranges, computed start
 * and end dates, and the shared dialog instance.
 */
package com.selnotec.tru_Realty.Util;

import androidx.appcompat.app.AlertDialog;

public interface DateHandler {
    public void loadDataWithCustDate(String date1, String date2);
    public void setDateString(int calendarField, int calendarValue);
    public AlertDialog getAlertSearchDialog();
    public void setAlertSearchDialog(AlertDialog builder);
    public void setDate(String stratDate, String endDate);
}
