/*
 * Shows sales lead statistics for a chosen date range, one pager page per record the server
 * returns. onCreateView builds the pager with an empty list and opens the filter dialog at once.
 * Every button in the fragment and the dialog sends its clicks to the single onClick switch.
 * Preset buttons work out a from/to pair with Calendar and call loadReportData directly. The
 * custom range goes through two date pickers that fill date1/date2 and fromDateData/toDateData,
 * then through validation. loadReportData closes the dialog, shows a progress HUD, calls the
 * remote service and, on success, rebuilds the list and swaps in a new adapter.
 */
package com.selnotec.tru_Realty.Fragment.Employee.Sales;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.ReportAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.ReportData;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment that acts as the click listener for its own buttons and for every button in the filter
 * dialog, telling them apart by view id in onClick.
 */
public class ReportFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ReportFragment";
    /**
     * User data for the request and the adapter; setUserData must be called before onCreateView,
     * because onCreateView reads data.getLevel() straight away.
     */
    private Data data;
    private ViewPager viewPagerReport;
    /**
     * Replaced by a new list on each successful load rather than cleared, so the adapter built
     * earlier keeps its own list.
     */
    private List<ReportData> reportDataList;
    private ReportAdapter reportAdapter;
    private LinearLayout linLayReport;
    private FloatingActionButton fabFilter;
    /**
     * Holds only the most recent dialog: openSearchDialog overwrites it and loadReportData
     * dismisses it.
     */
    private AlertDialog alertSearchDialog;
    private KProgressHUD loadingDialog;
    private TextView txtDateRange;
    private Button btnPrev, btnNext;
    //Alert data dialog box
    private Button btnTodayDate, btnYesterdayDate, btn7Day, btn30Days, btnThisMonth, btnLastMonth, btnLast6Month, btnCustomRange;
    private LinearLayout linLayCustomDateRange;
    private EditText edtFromDate, edtToDate;
    private Button btnFromDate, btnToDate;
    private Button btnSearch;
    /**
     * Today's year, zero-based month and day, used as the starting selection of the date picker.
     */
    private int mYear, mMonth, mDay;
    /**
     * Static, so its value is shared by every instance of this fragment class; true means the next
     * Custom Range tap shows the custom panel, false means it hides it.
     */
    private static Boolean customRangeFlag = true;
    /**
     * Reset to the current moment at the start of each click so the preset offsets never build on
     * an earlier click.
     */
    private Calendar calendar;
    /**
     * Custom range bounds in MM-dd-yyyy, the same text that is sent to the service.
     */
    private String date1, date2;
    /**
     * Parsed custom bounds, used only to check that the range is in order.
     */
    private Date fromDateData, toDateData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        fabFilter = (FloatingActionButton) view.findViewById(R.id.fabFilter);
        viewPagerReport = (ViewPager) view.findViewById(R.id.viewPagerReport);
        linLayReport = (LinearLayout) view.findViewById(R.id.linLayReport);
        txtDateRange = (TextView) view.findViewById(R.id.txtDateRange);
        btnPrev = (Button) view.findViewById(R.id.btnPrev);
        btnNext = (Button) view.findViewById(R.id.btnNext);
        fabFilter.setOnClickListener(this);
        btnPrev.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        // For level "L3" the previous/next buttons are hidden; this line fails if setUserData has
        // not supplied data.
        if (data.getLevel().equals("L3")) {
            btnPrev.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
        }
        // The pager starts with an adapter over an empty list until the first load returns.
        reportDataList = new ArrayList<>();
        reportAdapter = new ReportAdapter(getContext(),data,reportDataList);
        viewPagerReport.setAdapter(reportAdapter);
        // The filter dialog opens as soon as the view is created, so the user picks a range before
        // any data is fetched.
        openSearchDialog();
        return view;
    }

    @Override
    public void onClick(View view) {
        calendar = Calendar.getInstance();
        switch (view.getId()) {
            case R.id.btnFromDate:
                setDate(true);
                break;
            case R.id.btnToDate:
                setDate(false);
                break;
            case R.id.btnSearch:
                validation(view);
                break;
            case R.id.fabFilter:
                openSearchDialog();
                break;
            case R.id.btnNext:
                // Moves one page forward or back, animated, from the page shown now.
                viewPagerReport.setCurrentItem(viewPagerReport.getCurrentItem() + 1, true);
                break;
            case R.id.btnPrev:
                viewPagerReport.setCurrentItem(viewPagerReport.getCurrentItem() - 1, true);
                break;
            case R.id.btnTodayDate:
                // Today is both the start and the end of the range.
                String today = Constants.getDateInApiFormat(Calendar.getInstance().getTime());
                txtDateRange.setText(Constants.setTextToDate(today));
                loadReportData(view, today, today);
                break;
            case R.id.btnYesterdayDate:
                // One day back, used as both start and end.
                calendar.add(Calendar.DATE, -1);
                String yesterday = Constants.getDateInApiFormat(calendar.getTime());
                txtDateRange.setText(Constants.setTextToDate(yesterday));
                loadReportData(view, yesterday, yesterday);
                break;
            case R.id.btn7Day:
                // Going back six days and ending today gives seven days counting both ends, for
                // example the 4th through the 10th when today is the 10th.
                calendar.add(Calendar.DATE, -6);
                String last7day = Constants.getDateInApiFormat(calendar.getTime());
                String todayDate = Constants.getDateInApiFormat(Calendar.getInstance().getTime());
                txtDateRange.setText(Constants.setTextToDate(last7day) + " to " + Constants.setTextToDate(todayDate));
                loadReportData(view, last7day, todayDate);
                break;
            case R.id.btn30Days:
                // Going back 29 days and ending today gives thirty days counting both ends.
                calendar.add(Calendar.DATE, -29);
                String last30day = Constants.getDateInApiFormat(calendar.getTime());
                String today30day = Constants.getDateInApiFormat(Calendar.getInstance().getTime());
                txtDateRange.setText(Constants.setTextToDate(last30day) + " to " + Constants.setTextToDate(today30day));
                loadReportData(view, last30day, today30day);
                break;
            case R.id.btnThisMonth:
                // Runs from day 1 of the current month to today.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                String firstDayOfMonth = Constants.getDateInApiFormat(calendar.getTime());
                String todayDate1 = Constants.getDateInApiFormat(Calendar.getInstance().getTime());
                txtDateRange.setText(Constants.setTextToDate(firstDayOfMonth) + " to " + Constants.setTextToDate(todayDate1));
                loadReportData(view, firstDayOfMonth, todayDate1);
                break;
            case R.id.btnLastMonth:
                // Moves to the previous month, then its first day; getActualMaximum then gives
                // that month's own length, so a range taken in March ends on the 28th or 29th of
                // February.
                calendar.add(Calendar.MONTH, -1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                String firstDayOfOldMonth = Constants.getDateInApiFormat(calendar.getTime());
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                String lastDayOfMonth = Constants.getDateInApiFormat(calendar.getTime());
                txtDateRange.setText(Constants.setTextToDate(firstDayOfOldMonth) + " to " + Constants.setTextToDate(lastDayOfMonth));
                loadReportData(view, firstDayOfOldMonth, lastDayOfMonth);
                break;
            case R.id.btnLast6Month:
                // Six calendar months back to the same day of the month, for example the 15th of
                // the month six months ago, through today.
                calendar.add(Calendar.MONTH, -6);
                String last6Month = Constants.getDateInApiFormat(calendar.getTime());
                String today6Month = Constants.getDateInApiFormat(Calendar.getInstance().getTime());
                txtDateRange.setText(Constants.setTextToDate(last6Month) + " to " + Constants.setTextToDate(today6Month));
                loadReportData(view, last6Month, today6Month);
                break;
            case R.id.btnCustomRange:
                // Shows or hides the custom date panel on alternate taps, flipping the shared flag
                // each time.
                if (customRangeFlag) {
                    linLayCustomDateRange.setVisibility(View.VISIBLE);
                    customRangeFlag = false;
                } else {
                    linLayCustomDateRange.setVisibility(View.GONE);
                    customRangeFlag = true;
                }
                break;
        }
    }

    /**
     * Must be called before the view is created; the adapter and every request read fields of this
     * object.
     */
    public void setUserData(Data data) {
        this.data = data;
    }

    //Dialog box to select the filter
    private void openSearchDialog() {
        // Each call inflates a new layout and rebinds every dialog field, so the fields always
        // point at the views of the newest dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View alertLayout = inflater.inflate(R.layout.report_dialog, null);
        builder.setView(alertLayout);
        btnTodayDate = (Button) alertLayout.findViewById(R.id.btnTodayDate);
        btnYesterdayDate = (Button) alertLayout.findViewById(R.id.btnYesterdayDate);
        btn7Day = (Button) alertLayout.findViewById(R.id.btn7Day);
        btn30Days = (Button) alertLayout.findViewById(R.id.btn30Days);
        btnThisMonth = (Button) alertLayout.findViewById(R.id.btnThisMonth);
        btnLastMonth = (Button) alertLayout.findViewById(R.id.btnLastMonth);
        btnLast6Month = (Button) alertLayout.findViewById(R.id.btnLast6Month);
        btnCustomRange = (Button) alertLayout.findViewById(R.id.btnCustomRange);
        linLayCustomDateRange = (LinearLayout) alertLayout.findViewById(R.id.linLayCustomDateRange);
        edtFromDate = (EditText) alertLayout.findViewById(R.id.edtFromDate);
        edtToDate = (EditText) alertLayout.findViewById(R.id.edtToDate);
        btnFromDate = (Button) alertLayout.findViewById(R.id.btnFromDate);
        btnToDate = (Button) alertLayout.findViewById(R.id.btnToDate);
        btnSearch = (Button) alertLayout.findViewById(R.id.btnSearch);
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
        alertSearchDialog = builder.create();
        // A transparent window background lets the layout's own background show, without the
        // default dialog frame colour.
        alertSearchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertSearchDialog.show();
        // Reset so the first Custom Range tap on a new dialog shows the panel, whatever state an
        // earlier dialog left.
        customRangeFlag = true;
    }

    //Set dates in fromDate and toDate of Custom Range
    private void setDate(final Boolean flag) {
        // date picker dialog
        final Calendar c = Calendar.getInstance();
        // The picker opens on today's date.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added; day 5 and monthOfYear
                        // 2 give text starting "5-3-", which the API format turns into "03-05-"
                        // followed by the year.
                        String DateInSimpleFormat = dayOfMonth + "-"
                                + (monthOfYear + 1) + "-" + year;
                        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        try {
                            Date dateData = formatter.parse(DateInSimpleFormat);
                            // This formatter uses the device's default locale, unlike the parser
                            // above, which is fixed to English.
                            String DateInapiFormat = new SimpleDateFormat("MM-dd-yyyy").format(dateData);
                            // A true flag fills the "from" field and its two stored values; false
                            // fills the "to" field.
                            if (flag) {
                                edtFromDate.setText(DateInSimpleFormat);
                                date1 = DateInapiFormat;
                                fromDateData = dateData;
                            } else {
                                edtToDate.setText(DateInSimpleFormat);
                                date2 = DateInapiFormat;
                                toDateData = dateData;
                            }

                        } catch (ParseException e) {
                            // On a parse failure the field and stored values keep their previous
                            // contents.
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    //Validate the dates
    private void validation(View view) {
        // Only the text fields are checked for emptiness; setDate sets each one together with its
        // date1/date2 and Date values.
        String fromDate = edtFromDate.getText().toString();
        String toDate = edtToDate.getText().toString();
        // Clears errors from an earlier attempt before validating again.
        edtFromDate.setError(null);
        edtToDate.setError(null);
        if (TextUtils.isEmpty(fromDate)) {
            edtFromDate.setError("Mandatory");
            edtFromDate.requestFocus();
        } else if (TextUtils.isEmpty(toDate)) {
            edtToDate.setError("Mandatory");
            edtToDate.requestFocus();
        } else if (fromDateData.before(toDateData) || toDateData.equals(fromDateData)) {
            // loadReportData dismisses the dialog, so a valid search closes it.
            loadReportData(view, date1, date2);
            txtDateRange.setText(Constants.setTextToDate(date1) + " to " + Constants.setTextToDate(date2));
        } else {
            // On a reversed range the dialog stays open so the user can pick the dates again.
            Snackbar.make(getView(), "Enter Valid Date Range", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }

    }

    public void loadReportData(View view, String date1, String date2) {
        // The dialog is closed before the request starts, so it stays closed even if the request
        // fails.
        alertSearchDialog.dismiss();
        // The HUD stays up until one of the callbacks dismisses it.
        loadingDialog = Constants.showDialog(getActivity());
        // Auth is constructed with the context before its static service method is used.
        new Auth(getContext());
        // Sends user, entity, user type and tenant from data, the two range bounds, the fixed type
        // "SALES" and the user's level.
        Auth.service("https://sales-api.example")
                .getSalesPerformanceLeadStatisticsAgainstSales(data.getUserId(),data.getEntityId(),data.getUserType()
                , data.getTenantId(), date1, date2, "SALES", data.getLevel(), new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement result, Response response) {
                        // The Gson element is turned back into text and parsed again with org.json
                        // below.
                        String jsonObj = result.toString();
                        Log.e(TAG, "Response: " + jsonObj);
                        loadingDialog.dismiss();
                        if (!jsonObj.isEmpty()) {
                            JSONObject jsonObject, jsonObjResponse;
                            try {
                                jsonObjResponse = new JSONObject(jsonObj);
                                // getBoolean throws JSONException if "successful" is missing or
                                // not a boolean, which lands in the catch below.
                                Boolean success = jsonObjResponse.getBoolean("successful");

                                if (success){
                                    JSONArray jsonArray;
                                    // The report layout is made visible as soon as the response
                                    // reports success, before the rows are parsed.
                                    linLayReport.setVisibility(View.VISIBLE);
                                    // The "data" value is read as a string and then parsed as an
                                    // array, so anything other than an array text throws
                                    // JSONException.
                                    String arrayObj = jsonObjResponse.getString("data");
                                    if (!arrayObj.isEmpty()) {
                                        jsonArray = new JSONArray(arrayObj);

                                        if (!jsonArray.toString().isEmpty()) {
                                            // An empty array gives size 0, so the pager gets a new
                                            // adapter with no pages.
                                            int size = jsonArray.length();
                                            reportDataList = new ArrayList<>();
                                            for (int i = 0; i < size; i++) {
                                                // Every field is read with getString, so one missing
                                                // key throws JSONException, abandons the whole load
                                                // and leaves the previous adapter in place.
                                                jsonObject = jsonArray.getJSONObject(i);
                                                ReportData reportData = new ReportData();
                                                reportData.setName(jsonObject.getString("Name"));
                                                reportData.setTeam(jsonObject.getString("Team"));
                                                reportData.setTotalEnquiry(jsonObject.getString("Total_Enquiry"));
                                                reportData.setUntouchedLead(jsonObject.getString("UntouchedLead"));
                                                reportData.setMissedCall(jsonObject.getString("MissedCall"));
                                                reportData.setUnqualifiedLead(jsonObject.getString("UnqualifiedLead"));
                                                reportData.setLostLead(jsonObject.getString("LostLead"));
                                                reportData.setNewEnquiry(jsonObject.getString("NewEnquiry"));
                                                reportData.setMissedCallNewLead(jsonObject.getString("MissCallNewLead"));
                                                reportData.setMissedCallExistingLead(jsonObject.getString("MissCallExistingLead"));
                                                reportData.setUnreadEmail(jsonObject.getString("UnreadEmail"));
                                                reportData.setYesterdayMissedFollowup(jsonObject.getString("YesterdayMissedFollowup"));
                                                reportDataList.add(reportData);
                                            }
                                            // A new adapter is set instead of notifying the old
                                            // one, because the list object itself was replaced.
                                            reportAdapter = new ReportAdapter(getContext(), data, reportDataList);
                                            viewPagerReport.setAdapter(reportAdapter);
                                        } else {
                                            Log.e(TAG, "DataArray is Empty");
                                            // The snackbar helper is called with an empty message
                                            // here and in the other error branches below.
                                            Constants.showSnackbarMsg(getContext(), getView(), "");
                                        }
                                    } else {
                                        Log.e(TAG, "Data is Empty");
                                        Constants.showSnackbarMsg(getContext(), getView(), "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    Constants.showSnackbarMsg(getContext(), getView(), "");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                Constants.showSnackbarMsg(getContext(), getView(), "");
                            }
                        } else {
                            Log.e(TAG, "JSON Empty");
                            Constants.showSnackbarMsg(getContext(), getView(), "");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        if (error.isNetworkError())
                            Constants.showSnackInternetCon(false, getView());
                        else {
                            Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                        }
                    }
                });
    }
}
