/*
 * Shows a date-range dialog for reports. Preset buttons pass a Calendar field and offset to the
 * DateHandler, which turns them into dates. The custom-range button toggles a panel whose From and
 * To buttons open date pickers; each pick fills a text field with day-month-year and keeps an
 * MM-dd-yyyy string and a Date. Search checks that both fields are filled and that From is not
 * after To, then hands the strings to loadDataWithCustDate. setContext and setDateHandler must be
 * called before the dialog is created, since onCreateDialog uses both.
 */
package com.selnotec.tru_Realty.Util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.selnotec.tru_Realty.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateDialogFragment extends DialogFragment implements View.OnClickListener {
    private Context context;
    private Button btnTodayDate, btnYesterdayDate, btn7Day, btn30Days, btnThisMonth,
            btnLastMonth, btnLast6Month, btnCustomRange, btnFromDate, btnToDate;
    private Button btnSearch;

    private LinearLayout linLayCustomDateRange;
    /**
     * Whether the custom-range panel is showing; btnCustomRange flips it together with the panel's
     * visibility, and setCustomRangeFlag sets it from outside.
     */
    private Boolean customRangeFlag = false;

    private EditText edtFromDate, edtToDate;
    private TextView txtInvalidDate;

    /**
     * Today's year, zero-based month and day, used as the picker's initial selection.
     */
    private int mYear, mMonth, mDay;

    private DateHandler dateHandler;

    /**
     * MM-dd-yyyy strings sent to loadDataWithCustDate; the Date fields hold the same picks for the
     * order check in validation.
     */
    private String date1, date2;
    private Date fromDateData, toDateData;

    /**
     * Fragments need a public no-argument constructor; context and handler arrive through the
     * setters instead.
     */
    public DateDialogFragment() {

    }

    @NonNull
    @Override
    public AlertDialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // context must already be set; it supplies both the builder and the layout inflater.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        View rootView = inflater.inflate(R.layout.report_dialog, null);
        dialog.setView(rootView);

        //Initialize All Buttons
        btnTodayDate = rootView.findViewById(R.id.btnTodayDate);
        btnYesterdayDate = rootView.findViewById(R.id.btnYesterdayDate);
        btn7Day = rootView.findViewById(R.id.btn7Day);
        btn30Days = rootView.findViewById(R.id.btn30Days);
        btnThisMonth = rootView.findViewById(R.id.btnThisMonth);
        btnLastMonth = rootView.findViewById(R.id.btnLastMonth);
        btnLast6Month = rootView.findViewById(R.id.btnLast6Month);
        btnCustomRange = rootView.findViewById(R.id.btnCustomRange);
        linLayCustomDateRange = rootView.findViewById(R.id.linLayCustomDateRange);

        edtFromDate = rootView.findViewById(R.id.edtFromDate);
        edtToDate = rootView.findViewById(R.id.edtToDate);

        txtInvalidDate = rootView.findViewById(R.id.txtInvalidDate);

        btnFromDate = rootView.findViewById(R.id.btnFromDate);
        btnToDate = rootView.findViewById(R.id.btnToDate);


        btnSearch = rootView.findViewById(R.id.btnSearch);

        btnTodayDate.setOnClickListener(this);
        btnYesterdayDate.setOnClickListener(this);
        btn7Day.setOnClickListener(this);
        btn30Days.setOnClickListener(this);
        btnThisMonth.setOnClickListener(this);
        btnLastMonth.setOnClickListener(this);
        btnLast6Month.setOnClickListener(this);
        btnCustomRange.setOnClickListener(this);
        btnFromDate.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        // The handler keeps the same AlertDialog that this method returns for display; the
        // transparent window background leaves only the layout's own drawing visible.
        dateHandler.setAlertSearchDialog(dialog.create());
        dateHandler.getAlertSearchDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dateHandler.getAlertSearchDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No view of its own: a view returned here would replace the dialog's content with a copy
        // of report_dialog whose buttons have no listeners. The dialog from onCreateDialog holds it.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onClick(View view) {
        // Offsets count back from today; -6 and -29 give seven- and thirty-day ranges when today
        // itself is the last day.
        int calendarField = 0, calendarValue = 0;
        switch (view.getId()) {
            case R.id.btnTodayDate:
                calendarField = Calendar.DATE;
                calendarValue = 0;
                dateHandler.setDateString(calendarField, calendarValue);
                break;
            case R.id.btnYesterdayDate:
                calendarField = Calendar.DATE;
                calendarValue = -1;
                dateHandler.setDateString(calendarField, calendarValue);
                break;
            case R.id.btn7Day:
                calendarField = Calendar.DATE;
                calendarValue = -6;
                dateHandler.setDateString(calendarField, calendarValue);
                break;
            case R.id.btn30Days:
                calendarField = Calendar.DATE;
                calendarValue = -29;
                dateHandler.setDateString(calendarField, calendarValue);
                break;
            case R.id.btnThisMonth:
                calendarField = Calendar.MONTH;
                calendarValue = 0;
                dateHandler.setDateString(calendarField, calendarValue);
                break;
            case R.id.btnLastMonth:
                calendarField = Calendar.MONTH;
                calendarValue = -1;
                dateHandler.setDateString(calendarField, calendarValue);
                break;
            case R.id.btnLast6Month:
                calendarField = Calendar.MONTH;
                calendarValue = -6;
                dateHandler.setDateString(calendarField, calendarValue);
                break;
            // Only shows or hides the custom panel; hiding it does not clear dates already picked.
            case R.id.btnCustomRange:
                if (!customRangeFlag) {
                    linLayCustomDateRange.setVisibility(View.VISIBLE);
                    customRangeFlag = true;
                } else {
                    linLayCustomDateRange.setVisibility(View.GONE);
                    customRangeFlag = false;
                }
                break;
            case R.id.btnFromDate:
                setDate(true);
                break;
            case R.id.btnToDate:
                setDate(false);
                break;
            case R.id.btnSearch:
                validation(view);
                break;

        }
    }

    public void setCustomRangeFlag(Boolean customRangeFlag) {
        this.customRangeFlag = customRangeFlag;
    }

    /**
     * Must be set before the dialog is created; preset buttons, search and dialog storage all go
     * through it.
     */
    public void setDateHandler(DateHandler dateHandler) {
        this.dateHandler = dateHandler;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * flag true fills the From field and its stored values, false the To field. Opening a picker
     * hides any earlier invalid-range message.
     */
    private void setDate(final Boolean flag) {
        txtInvalidDate.setVisibility(View.GONE);
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1; parts are not zero-padded, so
                        // dayOfMonth 5 and monthOfYear 2 give "5-3-" followed by the year.
                        String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        DateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        Date date_ = null;
                        try {
                            // The dd-MM-yyyy parse accepts the unpadded parts and the output
                            // format pads them, so that example becomes "03-05-" followed by the
                            // year.
                            date_ = format.parse(date);
                            String outputPattern = "MM-dd-yyyy";
                            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

                            String str = outputFormat.format(date_);

                            if (flag) {
                                edtFromDate.setText(date);
                                date1 = str;
                                fromDateData = date_;
                            } else {
                                edtToDate.setText(date);
                                date2 = str;
                                toDateData = date_;
                            }
                        } catch (ParseException e) {
                            // A parse failure leaves the field and its stored values unchanged.
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Stops at the first empty field, marking it "Mandatory" and focusing it; errors are cleared
     * first so a field that was filled in loses its old mark.
     */
    private void validation(View view) {
        String fromDate = edtFromDate.getText().toString();
        String toDate = edtToDate.getText().toString();
        edtFromDate.setError(null);
        edtToDate.setError(null);

        if (TextUtils.isEmpty(fromDate)) {
            edtFromDate.setError("Mandatory");
            edtFromDate.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(toDate)) {
            edtToDate.setError("Mandatory");
            edtToDate.requestFocus();
            return;
        }
        // Passes when From is not after To; the same day for both is a one-day range.
        if (fromDateData.before(toDateData) || toDateData.equals(fromDateData)) {
            dateHandler.loadDataWithCustDate(date1, date2);
        } else {
            // Nothing is sent until new dates are picked; setDate hides this message again.
            txtInvalidDate.setVisibility(View.VISIBLE);
            return;
        }
    }
}
