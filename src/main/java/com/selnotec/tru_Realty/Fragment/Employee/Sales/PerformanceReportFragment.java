/*
 * Shows a date-filtered performance summary for the signed-in user. It fetches call, talk-time,
 * site-visit, lead and booking figures through the Auth service and fills three summary cards;
 * tapping a card opens SalesPreSalesFragment with a per-role or per-project list. setUserData has
 * to be called before onCreateView, because the first loadData reads the user's ids from the
 * stored Data object. The filter button opens a dialog whose preset buttons and custom-range
 * pickers all route back through onClick, which works out a start and end date, updates the range
 * label and reloads. The lists parsed from the latest successful response are kept in fields and
 * read when a card is tapped.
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
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.SalesPreSales;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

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
 * Acts as the single click listener for the three cards, the filter button and every button in the
 * date dialog, so one switch on the view id dispatches all of them.
 */
public class PerformanceReportFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept so the failure callback and openSalesPreSalesFragment can anchor snackbars after
     * onCreateView has returned.
     */
    View rootView;
    private CardView cardSales, cardPreSales, cardSite;
    private TextView txtSalesTotalCalls, txtSalesTotalTalktime, txtSalesSiteVisits, txtPreTotalCalls, txtPreTotalTalktime, txtPreSiteVisits,
            txtSiteLeads, txtSiteBookings, txtDateRange;
    /**
     * Supplies the user id, entity id, user type, tenant id and level sent with every request, and
     * is passed on to the detail fragment.
     */
    private Data data;
    private static final String TAG = "PerformanceReportFragment";
    private KProgressHUD loadingDialog;
    private Calendar calendar;
    private Button btnTodayDate, btnYesterdayDate, btn7Day, btn30Days, btnThisMonth, btnLastMonth, btnLast6Month, btnCustomRange,
            btnFromDate, btnToDate, btnSearch;
    private AlertDialog alertSearchDialog;
    private TextView txtInvalidDate;
    private LinearLayout linLayCustomDateRange;
    private EditText edtFromDate, edtToDate;
    private FloatingActionButton fabFilter;
    /**
     * Filled with today's date just before each picker opens, and used as the picker's initial
     * selection.
     */
    private int mYear, mMonth, mDay;
    /**
     * Custom range bounds in MM-dd-yyyy form, written by the picker callback and read by
     * validation; both stay null until a date is picked.
     */
    private String date1 = null, date2 = null;
    /**
     * Per-project rows from array "1" of the response; stays null until the first successful load.
     */
    private List<SalesPreSales> sitePerformanceList;
    /**
     * Per-person rows from array "0", later split by role when the Sales or Presales card is
     * tapped.
     */
    private List<SalesPreSales> salesPreSalesList;
    /**
     * Parsed picker dates, kept as Date objects so validation can compare them chronologically
     * instead of as strings.
     */
    private Date fromDateData, toDateData;
    /**
     * True means the next Custom Range tap will show the custom panel. It is static, so its value
     * is shared by every instance of this fragment, and openDateDialog resets it each time.
     */
    private static Boolean customRangeFlag = true;

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_performance_report, container, false);

        cardSales = (CardView) rootView.findViewById(R.id.cardSales);
        cardPreSales = (CardView) rootView.findViewById(R.id.cardPreSales);
        cardSite = (CardView) rootView.findViewById(R.id.cardSite);

        txtSalesTotalCalls = (TextView) rootView.findViewById(R.id.txtSalesTotalCallsCount);
        txtSalesTotalTalktime = (TextView) rootView.findViewById(R.id.txtSalesTotalTalktimeCount);
        txtSalesSiteVisits = (TextView) rootView.findViewById(R.id.txtSalesSiteVisits);

        txtPreTotalCalls = (TextView) rootView.findViewById(R.id.txtPreTotalCallsCount);
        txtPreTotalTalktime = (TextView) rootView.findViewById(R.id.txtPreTotalTalktimeCount);
        txtPreSiteVisits = (TextView) rootView.findViewById(R.id.txtPreSiteVisits);

        txtSiteLeads = (TextView) rootView.findViewById(R.id.txtSiteLeadsCount);
        txtSiteBookings = (TextView) rootView.findViewById(R.id.txtSiteBookingsCount);

        fabFilter = (FloatingActionButton) rootView.findViewById(R.id.fabFilter);
        txtDateRange = (TextView) rootView.findViewById(R.id.txtDateRange);

        cardSales.setOnClickListener(this);
        cardPreSales.setOnClickListener(this);
        cardSite.setOnClickListener(this);
        fabFilter.setOnClickListener(this);

        // The first screen covers a one-day range of yesterday, and the label uses that same date.
        txtDateRange.setText(Constants.setTextToDate(Constants.getYesterdayDateString()));

        // For getting data from server
        loadData(false, Constants.getYesterdayDateString(), Constants.getYesterdayDateString());

        return rootView;
    }

    /**
     * Must run before the view is created, since onCreateView immediately triggers a request built
     * from these fields.
     */
    public void setUserData(Data data) {
        this.data = data;
    }

    /**
     * flag is true only for calls made from the date dialog, so that dialog gets dismissed. The
     * initial call passes false because alertSearchDialog has not been created yet.
     */
    private void loadData(final Boolean flag, String date1, String date2) {
        if (flag) {
            alertSearchDialog.dismiss();
        }
        // The loading indicator is dismissed in both the success and the failure callback.
        loadingDialog = Constants.showDialog(getContext());

        // For getting data from server
        new Auth(getContext());
        // date1 and date2 here are the parameters, not the fields of the same name, and are sent
        // as the start and end of the range.
        Auth.service("https://employee-api.example").getCallDetails(data.getUserId(), data.getEntityId(), data.getUserType(), data.getTenantId(), date1, date2, data.getLevel(),
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        // This local string shadows the fragment's data field inside the callback.
                        String data = jsonElement.toString();

                        //dismiss dialog
                        loadingDialog.dismiss();

                        // An empty body skips parsing entirely, so the cards keep their previous
                        // values and no message is shown.
                        if (!data.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);

                                // getBoolean throws JSONException when the key is missing or not a
                                // boolean, and that lands in the catch below.
                                Boolean flag = Boolean.valueOf(jsonObject.getBoolean("successful"));
                                if (flag) {
                                    // The payload is an object keyed by the strings "0" to "4":
                                    // per-person rows, per-project rows, then one-element total
                                    // arrays for sales, presales and site.
                                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                                    // A fresh list is created only after a successful flag, so a
                                    // failed request leaves the lists from the last good load in
                                    // place.
                                    salesPreSalesList = new ArrayList<>();
                                    JSONArray jsonArray1 = jsonObjectData.getJSONArray("0");
                                    for (int k = 0; k < jsonArray1.length(); k++) {
                                        JSONObject jsonObject1 = jsonArray1.getJSONObject(k);
                                        SalesPreSales salesPreSales = new SalesPreSales();
                                        // Every key is read with a strict getter, so one missing
                                        // or mistyped field aborts the whole parse with
                                        // JSONException.
                                        salesPreSales.setName(jsonObject1.getString("Name"));
                                        salesPreSales.setRole(jsonObject1.getString("Role"));
                                        salesPreSales.setProject(jsonObject1.getString("Project"));
                                        salesPreSales.setTotal_Talktime(jsonObject1.getString("Total_Talktime"));
                                        // Role is what filterSalesPreSalesList later compares
                                        // against "Sales" or "Presales".
                                        salesPreSales.setTotal_Calls(jsonObject1.getInt("Total_Calls"));
                                        salesPreSales.setSiteVisit_Scheduled(jsonObject1.getInt("SiteVisit_Scheduled"));
                                        salesPreSales.setBookings(jsonObject1.getInt("Bookings"));
                                        salesPreSalesList.add(salesPreSales);
                                    }

                                    // Project rows carry no Name or Role; their Total_booking
                                    // value is stored through setBookings so both lists share one
                                    // model.
                                    sitePerformanceList = new ArrayList<>();
                                    JSONArray jsonArray2 = jsonObjectData.getJSONArray("1");
                                    for (int k = 0; k < jsonArray2.length(); k++) {
                                        JSONObject jsonObject1 = jsonArray2.getJSONObject(k);
                                        SalesPreSales salesPreSales = new SalesPreSales();
                                        salesPreSales.setProject(jsonObject1.getString("Project"));
                                        salesPreSales.setTotal_Talktime(jsonObject1.getString("Total_Talktime"));
                                        salesPreSales.setTotal_Leads(jsonObject1.getInt("Total_Leads"));
                                        salesPreSales.setSiteVisit_Scheduled(jsonObject1.getInt("SiteVisit_Scheduled"));
                                        salesPreSales.setBookings(jsonObject1.getInt("Total_booking"));
                                        sitePerformanceList.add(salesPreSales);
                                    }

                                    JSONArray jsonArray3 = jsonObjectData.getJSONArray("2");
                                    // Only the first element of each totals array is read; an
                                    // empty array throws JSONException, which is caught below.
                                    JSONObject jsonObject3 = jsonArray3.getJSONObject(0);
                                    // get(...).toString() accepts the total whether the server
                                    // sends it as a number or as a string.
                                    txtSalesTotalCalls.setText(jsonObject3.get("Total_Calls").toString());
                                    // Raw talk time is reformatted by
                                    // Constants.convertTimeToHMFormat before display.
                                    txtSalesTotalTalktime.setText(Constants.convertTimeToHMFormat(jsonObject3.get("Total_Talktime").toString()));
                                    txtSalesSiteVisits.setText("Site Visits : " + jsonObject3.get("SiteVisit_Scheduled").toString());

                                    JSONArray jsonArray4 = jsonObjectData.getJSONArray("3");
                                    JSONObject jsonObject4 = jsonArray4.getJSONObject(0);
                                    txtPreTotalCalls.setText(jsonObject4.get("Total_Calls").toString());
                                    txtPreTotalTalktime.setText(Constants.convertTimeToHMFormat(jsonObject4.get("Total_Talktime").toString()));
                                    txtPreSiteVisits.setText("Site Visits : " + jsonObject4.get("SiteVisit_Scheduled").toString());

                                    JSONArray jsonArray5 = jsonObjectData.getJSONArray("4");
                                    JSONObject jsonObject5 = jsonArray5.getJSONObject(0);
                                    txtSiteLeads.setText(jsonObject5.get("Total_Leads").toString());
                                    txtSiteBookings.setText(jsonObject5.get("Total_booking").toString());

                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    Constants.showSnackbarMsg(getContext(), getView(), "");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                Constants.showSnackbarMsg(getContext(), getView(), "");
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network errors get the connectivity snackbar; any other error shows its
                        // own message.
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();

                        // Display the error message on snackbar
                        if (error.isNetworkError())
                            Constants.showSnackInternetCon(false, rootView);
                        else
                            Constants.showSnackbarMsg(getContext(), rootView, error.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Reset to now on every click, so each preset below does its date arithmetic from today.
        calendar = Calendar.getInstance();
        switch (view.getId()) {
            case R.id.cardSales:
                // The card list holds only rows whose Role equals the given string; a null result
                // means nothing has loaded yet.
                openSalesPreSalesFragment("Sales", filterSalesPreSalesList("Sales"));
                break;
            case R.id.cardPreSales:
                openSalesPreSalesFragment("Presales", filterSalesPreSalesList("Presales"));
                break;
            case R.id.cardSite:
                // The site list is passed as it is, and it is null until the first successful
                // load.
                openSalesPreSalesFragment("Site", sitePerformanceList);
                break;
            case R.id.fabFilter:
                openDateDialog();
                break;
            case R.id.btnTodayDate:
                String todayDate = Constants.getDateInApiFormat(Calendar.getInstance().getTime());
                txtDateRange.setText(Constants.setTextToDate(todayDate));
                loadData(true, todayDate, todayDate);
                break;
            case R.id.btnYesterdayDate:
                calendar.add(Calendar.DATE, -1);
                String yesterdayDate = Constants.getDateInApiFormat(calendar.getTime());
                txtDateRange.setText(Constants.setTextToDate(yesterdayDate));
                loadData(true, yesterdayDate, yesterdayDate);
                break;
            case R.id.btn7Day:
                // Subtracting 6 rather than 7 makes the range from that day through today span
                // seven calendar days; from the 10th it starts on the 4th.
                calendar.add(Calendar.DATE, -6);
                String date7 = Constants.getDateInApiFormat(calendar.getTime());

                String todayDate1 = Constants.getDateInApiFormat(Calendar.getInstance().getTime());

                txtDateRange.setText(Constants.setTextToDate(date7) + " to " + Constants.setTextToDate(todayDate1));
                loadData(true, date7, todayDate1);
                break;
            case R.id.btn30Days:
                // Likewise, subtracting 29 yields thirty calendar days, today included.
                calendar.add(Calendar.DATE, -29);
                String date30Days = Constants.getDateInApiFormat(calendar.getTime());

                String todayDate2 = Constants.getDateInApiFormat(Calendar.getInstance().getTime());

                txtDateRange.setText(Constants.setTextToDate(date30Days) + " to " + Constants.setTextToDate(todayDate2));
                loadData(true, date30Days, todayDate2);
                break;
            case R.id.btnThisMonth:
                // Covers day 1 of the current month through today.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                String firstDateOfThisMonth = Constants.getDateInApiFormat(calendar.getTime());

                String todayDate3 = Constants.getDateInApiFormat(Calendar.getInstance().getTime());

                txtDateRange.setText(Constants.setTextToDate(firstDateOfThisMonth) + " to " + Constants.setTextToDate(todayDate3));
                loadData(true, firstDateOfThisMonth, todayDate3);
                break;
            case R.id.btnLastMonth:
                // Steps back one month, then sets day 1 for the start and that month's
                // getActualMaximum for the end, so a 30-day previous month gives days 1 to 30
                // whatever today's day is.
                calendar.add(Calendar.MONTH, -1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                String firstDateOfLastMonth = Constants.getDateInApiFormat(calendar.getTime());

                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                String lastDateOfLastMonth = Constants.getDateInApiFormat(calendar.getTime());
                txtDateRange.setText(Constants.setTextToDate(firstDateOfLastMonth) + " to " + Constants.setTextToDate(lastDateOfLastMonth));
                loadData(true, firstDateOfLastMonth, lastDateOfLastMonth);
                break;
            case R.id.btnLast6Month:
                // Calendar.add keeps the day of month and clamps it when the target month is
                // shorter, so the 31st can become the 28th, 29th or 30th six months earlier.
                calendar.add(Calendar.MONTH, -6);
                String firstDateOfLast6Month = Constants.getDateInApiFormat(calendar.getTime());

                String todayDate4 = Constants.getDateInApiFormat(Calendar.getInstance().getTime());

                txtDateRange.setText(Constants.setTextToDate(firstDateOfLast6Month) + " to " + Constants.setTextToDate(todayDate4));
                loadData(true, firstDateOfLast6Month, todayDate4);
                break;
            case R.id.btnCustomRange:
                // Each tap flips the custom-range panel between shown and hidden.
                if (customRangeFlag) {
                    linLayCustomDateRange.setVisibility(View.VISIBLE);
                    customRangeFlag = false;
                } else {
                    linLayCustomDateRange.setVisibility(View.GONE);
                    customRangeFlag = true;
                }
                break;
            case R.id.btnFromDate:
                // true picks the start of the range, false the end.
                setDate(true);
                break;
            case R.id.btnToDate:
                setDate(false);
                break;
            case R.id.btnSearch:
                // The search runs only if validation passes; otherwise the dialog stays open with
                // the errors shown.
                validation(view);
                break;
        }
    }

    /**
     * Builds a new dialog on every filter tap and rebinds all the dialog fields to its fresh
     * views, with this fragment listening to every button in it.
     */
    private void openDateDialog() {
        AlertDialog.Builder alertSearchBuilder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.report_dialog, null);
        alertSearchBuilder.setView(dialogView);

        btnTodayDate = dialogView.findViewById(R.id.btnTodayDate);
        btnYesterdayDate = dialogView.findViewById(R.id.btnYesterdayDate);
        btn7Day = dialogView.findViewById(R.id.btn7Day);
        btn30Days = dialogView.findViewById(R.id.btn30Days);
        btnThisMonth = dialogView.findViewById(R.id.btnThisMonth);
        btnLastMonth = dialogView.findViewById(R.id.btnLastMonth);
        btnLast6Month = dialogView.findViewById(R.id.btnLast6Month);
        btnCustomRange = dialogView.findViewById(R.id.btnCustomRange);

        txtInvalidDate = dialogView.findViewById(R.id.txtInvalidDate);
        linLayCustomDateRange = dialogView.findViewById(R.id.linLayCustomDateRange);
        edtFromDate = dialogView.findViewById(R.id.edtFromDate);
        edtToDate = dialogView.findViewById(R.id.edtToDate);
        btnFromDate = dialogView.findViewById(R.id.btnFromDate);
        btnToDate = dialogView.findViewById(R.id.btnToDate);
        btnSearch = dialogView.findViewById(R.id.btnSearch);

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

        alertSearchDialog = alertSearchBuilder.create();
        // A transparent window background lets the dialog layout's own background and shape show.
        alertSearchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertSearchDialog.show();

        // Reset here, so the first Custom Range tap in a new dialog always shows the panel.
        customRangeFlag = true;
    }

    private void setDate(final Boolean flag) {
        // Hides any earlier invalid-range message as soon as the user picks again.
        txtInvalidDate.setVisibility(View.GONE);
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker's month index is 0-based, hence the +1; day 5 with month index 2
                // gives "5-3-" plus the year, which the dd-MM-yyyy parse still accepts.
                String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                Date dateObj;
                try {
                    dateObj = sdf.parse(date);
                    // The date is re-formatted as MM-dd-yyyy for the request, using the default
                    // locale; that example becomes "03-05-" plus the year.
                    String date2 = new SimpleDateFormat("MM-dd-yyyy").format(dateObj);
                    if (flag) {
                        edtFromDate.setText(date);
                        // Qualified with the outer this because the local date2 above shadows the
                        // field.
                        PerformanceReportFragment.this.date1 = date2;
                        fromDateData = dateObj;
                    } else {
                        edtToDate.setText(date);
                        PerformanceReportFragment.this.date2 = date2;
                        toDateData = dateObj;
                    }
                } catch (ParseException e) {
                    // A parse failure leaves the text field, the request string and the Date field
                    // unchanged.
                    e.printStackTrace();
                }
            }
        }, mYear, mMonth, mDay);
        dpd.show();
    }

    /**
     * Checks that both fields have text, then that the start date is not after the end date,
     * before reloading.
     */
    private void validation(View v) {
        String fromDate = edtFromDate.getText().toString();
        String toDate = edtToDate.getText().toString();

        edtFromDate.setError(null);
        edtToDate.setError(null);

        if (TextUtils.isEmpty(fromDate)) {
            edtFromDate.setError("Mandatory");
            edtFromDate.requestFocus();
        } else if (TextUtils.isEmpty(toDate)) {
            edtToDate.setError("Mandatory");
            edtToDate.requestFocus();
        } else {
            // Equal dates pass this check and produce a one-day range.
            if (!fromDateData.after(toDateData)) {
                // Passing true makes loadData dismiss the date dialog before it sends the request.
                loadData(true, date1, date2);
                txtDateRange.setText(Constants.setTextToDate(date1) + " to " + Constants.setTextToDate(date2));
            } else {
                txtInvalidDate.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns null when no data has loaded yet, which the caller treats as a connectivity problem.
     * Once data exists it returns a possibly empty list.
     */
    private List<SalesPreSales> filterSalesPreSalesList(String type) {
        List<SalesPreSales> salesList = new ArrayList<>();
        if (salesPreSalesList != null) {
            for (SalesPreSales s : salesPreSalesList) {
                // The match uses case-sensitive equals on the Role string exactly as the server
                // sent it.
                if (s.getRole().equals(type)) {
                    salesList.add(s);
                }
            }
        } else
            return null;

        return salesList;
    }

    /**
     * A null list shows the connectivity snackbar, and the detail fragment is not opened.
     */
    private void openSalesPreSalesFragment(String title, final List<SalesPreSales> list) {
        if (list == null) {
            Constants.showSnackInternetCon(false, rootView);
            return;
        }

        SalesPreSalesFragment fragment = new SalesPreSalesFragment();
        // The user data, card title and list are handed over before the transaction, so the new
        // fragment has them when its view is built.
        fragment.setUserData(data, title, list);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // The detail fragment replaces whatever occupies the frame container and is tagged
        // "SalesPreSalesFragment".
        fragmentTransaction.replace(R.id.frame, fragment, "SalesPreSalesFragment");
        fragmentTransaction.commit(); // save the changes
    }
}
