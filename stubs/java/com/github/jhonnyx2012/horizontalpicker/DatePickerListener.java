// Stand-in for the listener interface of the HorizontalPicker library (com.github.jhonnyx2012),
// which no package registry serves. The app implements it; nothing here calls it.
package com.github.jhonnyx2012.horizontalpicker;

import org.joda.time.DateTime;

public interface DatePickerListener {
    void onDateSelected(DateTime dateSelected);
}
