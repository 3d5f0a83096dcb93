/*
 * Shows lead records fetched from a remote service for a date range, starting with today's leads,
 * in a list with a text filter, swipe-to-refresh and a filter dialog. onCreateView builds the list
 * with an empty adapter and starts the first load. Taps in the dialog go to onClick, which works
 * out the from and to dates and hands them to loadReportData. The custom range is filled in
 * through setDate and checked by validation before loading. setUserData must be called before the
 * view is created, because both the adapter and the request read the user fields from data.
 */
package com.selnotec.tru_Realty.Fragment.Employee.FDA;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.DailyReportsAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.LeadStatus;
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

public class DailyReportsFragment extends Fragment implements View.OnClickListener {


    private Data data;

    private static final String TAG = DailyReportsFragment.class.getSimpleName();

    /**
     * Static, so it is shared by every instance of this fragment. true means the next Custom Range
     * tap shows the date inputs; openSearchDialog sets it back to true each time a new dialog is
     * built.
     */
    private static Boolean customRangeFlag = true;
    private Button btnTodayDate, btnYesterdayDate, btn7Day, btn30Days, btnThisMonth, btnLastMonth, btnLast6Month, btnCustomRange;
    private Button btnFromDate, btnToDate, btnSearch;
    private EditText edtFromDate, edtToDate;
    private LinearLayout linLayCustomDateRange;
    /**
     * Written by setDate from the current calendar and used only as the starting date of the
     * picker.
     */
    private int mYear, mMonth, mDay;
    /**
     * Custom-range dates as MM-dd-yyyy strings, set by setDate and sent to the service by
     * validation.
     */
    private String date1, date2;
    private Calendar calendar;
    private AlertDialog alertSearchDialog;

    private RecyclerView recyclerView;
    private DailyReportsAdapter dailyReportsAdapter;
    private List<LeadStatus> leadDashList;
    private KProgressHUD loadingDialog;
    private FloatingActionButton fabFilter;
    private SwipeRefreshLayout swipeContainer;
    private Button btnClear;
    private AutoCompleteTextView autoCompleteTextView;

    /**
     * Parsed custom-range dates, kept alongside the strings so validation can compare them as
     * Dates rather than as text.
     */
    private Date fromDateData;
    private Date toDateData;

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_view_issue, container, false);
        // Captured once per view; the initial load and every later swipe refresh both use this
        // value, whatever range was picked in the dialog since.
        final String todayDate = Constants.getDateInApiFormat(Calendar.getInstance().getTime());
        // The request is asynchronous, so swipeContainer and recyclerView, which its callback
        // uses, are assigned further down before any response is handled.
        loadReportData(rootView, todayDate, todayDate);

        autoCompleteTextView = rootView.findViewById(R.id.autoIssueText);
        autoCompleteTextView.setHint("Search By Id/Name/Mobile");
        btnClear = rootView.findViewById(R.id.btnClear);
        swipeContainer = rootView.findViewById(R.id.fLViewIssue);


        fabFilter = rootView.findViewById(R.id.fabFilterLeadDash);
        fabFilter.setVisibility(View.VISIBLE);
        recyclerView = rootView.findViewById(R.id.recyclerViewIssueDetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // The list starts empty; loadReportData installs a new adapter holding the parsed rows
        // once a response arrives.
        dailyReportsAdapter = new DailyReportsAdapter(getContext(), data, new ArrayList<LeadStatus>());
        recyclerView.setAdapter(dailyReportsAdapter);


        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReportData(rootView, todayDate, todayDate);
            }
        });

        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearchDialog();
            }
        });

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The current adapter field is looked up on each keystroke, so the filter reaches
                // whichever adapter the latest load installed.
                dailyReportsAdapter.getFilter().filter(s);
                if(s.length()!=0)
                    btnClear.setVisibility(View.VISIBLE);
                else
                    btnClear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoCompleteTextView.setText("");
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // && binds tighter than ||, so any downward scroll (dy > 0) hides the button,
                // while an upward scroll hides it only if it is showing.
                if (dy > 0 || dy < 0 && fabFilter.isShown()) {
                    fabFilter.hide();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The button comes back once scrolling stops, whatever the direction was.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fabFilter.show();
                }
            }
        });

        return rootView;
    }

    /**
     * Stores the user whose ids go into every request and who is passed to each adapter.
     */
    public void setUserData(Data data) {
        this.data = data;
    }


    @Override
    public void onClick(View v) {
        // A fresh calendar on every click, so each preset is counted back from the current moment.
        calendar = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.btnTodayDate:
                String todayDate = Constants.getDateInApiFormat(Calendar.getInstance().getTime());
                // The clicked dialog button is passed as the view; loadReportData uses it only for
                // the no-connection snackbar.
                loadReportData(v, todayDate, todayDate);
                alertSearchDialog.dismiss();
                break;
            case R.id.btnYesterdayDate:
                calendar.add(Calendar.DATE, -1);
                String yesterday = Constants.getDateInApiFormat(calendar.getTime());
                loadReportData(v, yesterday, yesterday);
                alertSearchDialog.dismiss();
                break;
            case R.id.btn7Day:
                // Going back 6 days and ending today covers 7 days counting both ends; if today is
                // the 15th, the range is the 9th to the 15th.
                calendar.add(Calendar.DATE, -6);
                loadReportData(v, Constants.getDateInApiFormat(calendar.getTime()), Constants.getDateInApiFormat(Calendar.getInstance().getTime()));
                alertSearchDialog.dismiss();
                break;
            case R.id.btn30Days:
                // Same idea as the 7-day case: back 29 days plus today makes 30 days, both ends
                // counted.
                calendar.add(Calendar.DATE, -29);
                loadReportData(v, Constants.getDateInApiFormat(calendar.getTime()), Constants.getDateInApiFormat(Calendar.getInstance().getTime()));
                alertSearchDialog.dismiss();
                break;
            case R.id.btnThisMonth:
                // From the first of the current month up to today.
                calendar.set(Calendar.DATE, 1);
                loadReportData(v, Constants.getDateInApiFormat(calendar.getTime()), Constants.getDateInApiFormat(Calendar.getInstance().getTime()));
                alertSearchDialog.dismiss();
                break;
            case R.id.btnLastMonth:
                // The month is stepped back before the day is set to 1, giving the previous
                // calendar month. getActualMaximum then picks that month's real last day; in
                // March, for example, it picks 28 or 29 February.
                calendar.add(Calendar.MONTH, -1);
                calendar.set(Calendar.DATE, 1);
                String fromDate = Constants.getDateInApiFormat(calendar.getTime());
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                loadReportData(v, fromDate, Constants.getDateInApiFormat(calendar.getTime()));
                alertSearchDialog.dismiss();
                break;
            case R.id.btnLast6Month:
                // Same day of month six months back, up to today; add keeps the day in range when
                // the earlier month is shorter.
                calendar.add(Calendar.MONTH, -6);
                loadReportData(v, Constants.getDateInApiFormat(calendar.getTime()), Constants.getDateInApiFormat(Calendar.getInstance().getTime()));
                alertSearchDialog.dismiss();
                break;
            case R.id.btnCustomRange:
                // Toggles the custom date range inputs inside the dialog
                if (customRangeFlag) {
                    linLayCustomDateRange.setVisibility(View.VISIBLE);
                    customRangeFlag = false;
                } else {
                    linLayCustomDateRange.setVisibility(View.GONE);
                    customRangeFlag = true;
                }
                break;
            case R.id.btnFromDate:
                setDate(true);
                break;
            case R.id.btnToDate:
                setDate(false);
                break;
            case R.id.btnSearch:
                // The clicked search button becomes the view passed on to loadReportData if the
                // range is accepted.
                validation(v);
                break;
            default:
        }
    }

    /**
     * Inflates a new dialog layout on every call and points all the dialog view fields at it. The
     * earlier dialog's views are dropped, and every button click goes to this fragment's onClick.
     */
    private void openSearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.report_dialog, null);
        builder.setView(alertLayout);
        btnTodayDate = alertLayout.findViewById(R.id.btnTodayDate);
        btnYesterdayDate = alertLayout.findViewById(R.id.btnYesterdayDate);
        btn7Day = alertLayout.findViewById(R.id.btn7Day);
        btn30Days = alertLayout.findViewById(R.id.btn30Days);
        btnThisMonth = alertLayout.findViewById(R.id.btnThisMonth);
        btnLastMonth = alertLayout.findViewById(R.id.btnLastMonth);
        btnLast6Month = alertLayout.findViewById(R.id.btnLast6Month);
        btnCustomRange = alertLayout.findViewById(R.id.btnCustomRange);
        linLayCustomDateRange = alertLayout.findViewById(R.id.linLayCustomDateRange);
        edtFromDate = alertLayout.findViewById(R.id.edtFromDate);
        edtToDate = alertLayout.findViewById(R.id.edtToDate);
        btnFromDate = alertLayout.findViewById(R.id.btnFromDate);
        btnToDate = alertLayout.findViewById(R.id.btnToDate);
        btnSearch = alertLayout.findViewById(R.id.btnSearch);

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

        // Kept in a field so onClick and validation can dismiss it after a range is chosen.
        alertSearchDialog = builder.create();
        // Replaces the dialog window's default background with a transparent one.
        alertSearchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertSearchDialog.show();

        // Reset here so the first Custom Range tap in the new dialog shows the date inputs, even
        // if an earlier dialog was closed while they were open.
        customRangeFlag = true;
    }

    /**
     * Shows a progress dialog and requests the leads for the user held in data between fromDate
     * and toDate. On success it rebuilds the list from the response; on failure it clears the
     * progress indicators and shows a message. The presets pass strings from
     * Constants.getDateInApiFormat, while the custom range passes MM-dd-yyyy strings made by
     * setDate.
     */
    private void loadReportData(final View rootView, String fromDate, String toDate) {
        loadingDialog = Constants.showDialog(getActivity());
        // An Auth instance is built from the activity before the static Auth.service call; the
        // instance itself is not kept.
        new Auth(getActivity());
        Auth.service("https://service.example")
                .getLeadsFrontDesk(data.getUserId(), data.getEntityId(), data.getUserType(), data.getTenantId(), fromDate,
                        toDate, new Callback<JsonElement>() {
                            @Override
                            public void success(JsonElement jsonElement, Response response) {
                                String s = jsonElement.toString();
                                Log.e(TAG, "Response: " + s);
                                // Both progress indicators are cleared first, so they stop
                                // whatever the parsing below does.
                                loadingDialog.dismiss();
                                swipeContainer.setRefreshing(false);
                                if (!s.isEmpty()) {
                                    try {
                                        JSONObject jsonObject, jsonObject2;
                                        JSONArray jsonArray;

                                        jsonObject = new JSONObject(s);
                                        // getBoolean throws a JSONException if "successful" is
                                        // missing or not a boolean, which lands in the catch
                                        // below.
                                        Boolean success = Boolean.valueOf(jsonObject.getBoolean("successful"));
                                        if (success) {
                                            jsonArray = jsonObject.getJSONArray("data");
                                            if (!jsonArray.toString().isEmpty()) {
                                                int size = jsonArray.length();
                                                // A new list for each response; the list shown
                                                // before stays until parsing of every element has
                                                // finished.
                                                leadDashList = new ArrayList<>();
                                                // Keys read with getString are required, and a
                                                // missing one throws, so the whole response goes to
                                                // the catch branch with the old list still shown.
                                                // Keys read with optString fall back to an empty
                                                // string when absent.
                                                for (int j = 0; j < size; j++) {
                                                    jsonObject2 = jsonArray.getJSONObject(j);
                                                    LeadStatus leadStatus = new LeadStatus();
                                                    leadStatus.setIsActive(jsonObject2.getString("IsActive"));
                                                    leadStatus.setLeadId(jsonObject2.getString("ReferralId"));
                                                    leadStatus.setReferedBy(jsonObject2.getString("ReferralBy"));
                                                    leadStatus.setStatus(jsonObject2.getString("ReferralStatus"));
                                                    leadStatus.setProjectVisited(jsonObject2.optString("ProjectVisited"));
                                                    leadStatus.setCRMAssigned(jsonObject2.optString("CrmAssinged"));
                                                    leadStatus.setBrokerAssigned(jsonObject2.optString("BrokerAssinged"));
                                                    leadStatus.setLeadName(jsonObject2.getString("Name"));
                                                    leadStatus.setMobileNo(jsonObject2.getString("MobileNo"));
                                                    leadStatus.setCreatedDate(jsonObject2.getString("CreatedOn"));
                                                    leadStatus.setPreferredCity(jsonObject2.getString("PreferredCity"));
                                                    leadStatus.setSource(jsonObject2.getString("Source"));
                                                    leadStatus.setSubSource(jsonObject2.getString("SubSource"));
                                                    leadStatus.setCampaign(jsonObject2.getString("Campaign"));
                                                    leadStatus.setSalesAgentAssinged(jsonObject2.getString("SalesAgentAssinged"));
                                                    leadStatus.setSalesAgentAssignedId(jsonObject2.getString("SalesAgentAssignedId"));
                                                    leadStatus.setPresalesAgentAssigned(jsonObject2.getString("PresalesAgentAssigned"));
                                                    leadStatus.setPresalesAgentName(jsonObject2.getString("PresalesAgentName"));
                                                    leadStatus.setPreferredDate(jsonObject2.getString("PreferredDate"));
                                                    leadStatus.setPreferredTime(jsonObject2.getString("PreferredTime"));
                                                    leadStatus.setPreferredLocation(jsonObject2.getString("PreferredLocation"));
                                                    leadStatus.setPreferredProject(jsonObject2.getString("PreferredProject"));
                                                    leadStatus.setBudget(jsonObject2.optString("Budget"));
                                                    leadStatus.setBHK(jsonObject2.optString("BHK"));
                                                    leadStatus.setPossession(jsonObject2.optString("Possession"));
                                                    leadStatus.setReferralEmail(jsonObject2.getString("ReferralEmail"));
                                                    leadStatus.setSiteVisitedOn(jsonObject2.getString("SiteVisitedOn"));
                                                    leadStatus.setSiteVisitTime(jsonObject2.getString("SiteVisitTime"));
                                                    leadStatus.setInteractionType(jsonObject2.getString("InteractionType"));
                                                    leadStatus.setCreatorId(jsonObject2.getString("CreatorId"));
                                                    // Some keys land in setters with other names:
                                                    // CreatorUserType in setFollowUp, Details in
                                                    // setFollowUpDate and SiteVisitDuration in
                                                    // setFollowUpType. These pairings must be kept in
                                                    // step with whatever reads those LeadStatus fields.
                                                    leadStatus.setFollowUp(jsonObject2.getString("CreatorUserType"));
                                                    leadStatus.setFollowUpDate(jsonObject2.optString("Details"));
                                                    leadStatus.setFollowUpType(jsonObject2.getString("SiteVisitDuration"));

                                                    leadDashList.add(leadStatus);
                                                }

                                                // The adapter is replaced rather than updated, so
                                                // any text filter typed before this response is not
                                                // applied to the new rows until the text changes
                                                // again.
                                                dailyReportsAdapter = new DailyReportsAdapter(getContext(), data,  leadDashList);
                                                recyclerView.setAdapter(dailyReportsAdapter);
                                                // Jumps back to the top so a new range does not open
                                                // at the old scroll position.
                                                recyclerView.scrollToPosition(0);
                                                dailyReportsAdapter.notifyDataSetChanged();
                                            } else {
                                                Log.e(TAG, "JSONARRAY Empty");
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
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Log.e(TAG, error.toString());
                                swipeContainer.setRefreshing(false);
                                loadingDialog.dismiss();
                                // Network errors get the connection snackbar on the passed view;
                                // any other error shows the error's own message on the fragment's
                                // view.
                                if (error.isNetworkError()) {
                                    Constants.showSnackInternetCon(false, rootView);
                                } else {
                                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                                }
                            }
                        });
    }

    /**
     * Opens a date picker at today's date and stores the choice in the from or to slot, depending
     * on isFromDate. For the fifth of March, monthOfYear is 2, since the picker counts months from
     * zero, so the text becomes 5-3 plus the year. That text goes into the field, the same date
     * reformatted as 03-05 plus the year goes into date1 or date2, and the parsed Date goes into
     * fromDateData or toDateData.
     */
    private void setDate(final Boolean isFromDate) {
        final Calendar cldr = Calendar.getInstance();
        mYear = cldr.get(Calendar.YEAR);
        mMonth = cldr.get(Calendar.MONTH);
        mDay = cldr.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(getActivity(),
                android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String strDateTemp = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        // SimpleDateFormat is lenient by default, so single-digit day and month
                        // values such as 5-3 still parse against dd-MM.
                        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        try {
                            Date date = dateFormat.parse(strDateTemp);
                            String strDate = new SimpleDateFormat("MM-dd-yyyy").format(date);
                            if (isFromDate) {
                                edtFromDate.setText(strDateTemp);
                                date1 = strDate;
                                fromDateData = date;
                            } else {
                                edtToDate.setText(strDateTemp);
                                date2 = strDate;
                                toDateData = date;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay).show();
    }

    /**
     * Checks that both fields are filled, from first, putting an error on and focusing the first
     * empty one. It then accepts the range only when from is before or equal to to, so a same-day
     * range is allowed. On success it loads with the MM-dd-yyyy strings and closes the dialog;
     * otherwise a short snackbar is shown and the dialog stays open.
     */
    private void validation(View v) {
        String fromDate = edtFromDate.getText().toString();
        String toDate = edtToDate.getText().toString();

        // Earlier errors are cleared before re-checking, so a field that is now filled loses its
        // mark.
        edtFromDate.setError(null);
        edtToDate.setError(null);
        if (TextUtils.isEmpty(fromDate)) {
            edtFromDate.setError("Mandatory");
            edtFromDate.requestFocus();
        } else if (TextUtils.isEmpty(toDate)) {
            edtToDate.setError("Mandatory");
            edtToDate.requestFocus();
        } else if (fromDateData.before(toDateData) || toDateData.equals(fromDateData)) {
            loadReportData(v, date1, date2);
            alertSearchDialog.dismiss();
        } else {
            Snackbar.make(getView(), "Enter Valid Date Range", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
    }
}
