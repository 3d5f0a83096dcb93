/*
 * Fetches a summary for one user and date range and shows it as three tappable cards, in one of
 * two modes set by the flag passed to setUserData: "SV" (site visits by project, sales and
 * presales, with row counts and summed leads) or "Order" (order totals by sales, presales and
 * project). onCreateView relabels a shared layout for the mode, and loadData then sends the
 * matching request. The success callback turns each JSON array into a list of string maps through
 * mapReportSummary or mapOrderSummary, which also record the longest string in each column. Those
 * lists and widths stay in fields until a card tap passes them to a DynamicTableView that replaces
 * this screen on the back stack. The date range arrives through the DateHandler callbacks, and
 * setUserData must run before the view is created, because every request reads its user from data.
 */
package com.selnotec.tru_Realty.Fragment.Employee.SeniorM;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.selnotec.tru_Realty.Model.ApiResponseMap;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.DateDialogFragment;
import com.selnotec.tru_Realty.Util.DateHandler;
import com.selnotec.tru_Realty.Util.DateUtility;
import com.selnotec.tru_Realty.Util.DynamicTableView;
import com.selnotec.tru_Realty.Util.Prefre;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements DateHandler so the date dialog can send the chosen range, and the search dialog it
 * uses, back into this fragment.
 */
public class DashBoardDetailsFragment extends Fragment implements View.OnClickListener, DateHandler {

    /**
     * Supplies the user id, entity id and user type for both requests and is passed on to the
     * table view; it stays null until setUserData runs.
     */
    private Data data;
    private static final String TAG = DashBoardDetailsFragment.class.getSimpleName();

    /**
     * Parsed tables, one per card, each with a header row first; a field stays null until its
     * request succeeds with at least one row. presalesApiResponseMap is shared by both modes, and
     * each mode overwrites it.
     */
    private List<ApiResponseMap> projectReportApiResMap;
    private List<ApiResponseMap> presalesApiResponseMap;
    private List<ApiResponseMap> salesReportApiResMap;
    private List<ApiResponseMap> salesApiResponseMap;
    /**
     * Holds the order rows grouped by project, filled from array "1" of the order response.
     */
    private List<ApiResponseMap> projectIdApiResponseMap;
    /**
     * Shared by a request and its mapper: the callbacks dismiss it, and the mappers dismiss it
     * again when parsing fails.
     */
    private KProgressHUD loadingDialog;
    private Prefre prefre;
    View rootView;
    private CardView cardSales, cardPreSales, cardProject, cardPresalesOrder, cardSalesOrder, cardProjectOrder;
    private DateDialogFragment dateDialogFragment;
    private TextView txtDateRange, projectCardTitle, salesCardTitle, preSalesCardTitle, projectOrderCardTitle, salesOrderCardTitle, preSalesOrderCardTitle,
            txtProjectLeads, txtTotalProject, txtTotalSalesAgent, txtTotalPresalesAgent, txtSalesLeads, txtPresalesLeads;
    private TextView txtProjectLeadsCount, txtTotalProjectCount, txtTotalSalesAgentCount, txtTotalPresalesAgentCount, txtSalesLeadsCount, txtPresalesLeadsCount;
    private TextView txtTotalOrderBySales, txtTotalOrderByProject, txtTotalOrderByPresales, txtSiteVisit;
    private TextView txtTotalOrderBySalesCount, txtTotalOrderByProjectCount, txtTotalOrderByPresalesCount;


    /**
     * Order totals read from the first row of arrays "2" and "4"; the project card reuses
     * salesOrderCount as its total.
     */
    private int salesOrderCount, presalesOrderCount;

    /**
     * Longest string for each header column of the order tables, with index 0 widened to the
     * longest name value; passed to the table view to size its columns.
     */
    private ArrayList<String> maxStrLenSales, maxStrLenPresales, maxStrLenProj;

    /**
     * Same per-column widths for the site-visit tables, set by mapReportSummary according to its
     * label.
     */
    private ArrayList<String> maxReportStrLenSales, maxReportStrLenProject, maxReportStrLenPresales;

    /**
     * Range last stored by setDate; strDate is rebuilt from these two fields each time a table
     * opens.
     */
    private String startDate, endDate, strDate;
    /**
     * Supplied through setAlertSearchDialog; both fetch methods call isShowing on it, so it must
     * be set before the first load.
     */
    private AlertDialog alertSearchDialog;
    private FloatingActionButton fabFilter;
    private LinearLayout salesRight,preSalesRight,sitesRight;
    /**
     * Either "SV" or "Order" when the screen is fully set up; the card click branches compare
     * against it.
     */
    private String fragmentFlag;

    public DashBoardDetailsFragment() {
    }

    @Override
    @SuppressLint("RestrictedApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is shared with a performance report, so the init methods relabel its widgets
        // by their original ids.
        rootView = inflater.inflate(R.layout.fragment_performance_report, container, false);

        prefre = new Prefre(getActivity());

        initViews(rootView);
        // Runs before any load so the date dialog can register the search dialog that the fetch
        // methods close.
        openDateDialog();

        // Only "SV" and "Order" set up cards; any other flag, or none when setUserData was not
        // called, gives a view with no loaded data.
        if ("SV".equals(fragmentFlag)) {
            initSVViews(rootView);
        } else if ("Order".equals(fragmentFlag)) {
            initOrderViews(rootView);
        }

        // The fields survive when the view is rebuilt, for example on return from a table, so the
        // last range is reloaded instead of the default.
        if (startDate != null && endDate != null) {
            loadData(startDate, endDate, fragmentFlag);
            txtDateRange.setText(Constants.setTextToDate(startDate) + " to " + Constants.setTextToDate(endDate));

        } else {
            // With no stored range yet, asks DateUtility for a range of type Calendar.DATE with
            // offset 0, which loads through setDateString.
            setDateString(Calendar.DATE, 0);
        }

        return rootView;
    }

    /**
     * In order mode the three cards map to sales, presales and project in that layout order; only
     * the first count text of each card is used.
     */
    private void initOrderViews(View rootView) {

        cardSalesOrder = rootView.findViewById(R.id.cardSales);
        cardPresalesOrder = rootView.findViewById(R.id.cardPreSales);
        cardProjectOrder = rootView.findViewById(R.id.cardSite);

        salesOrderCardTitle = rootView.findViewById(R.id.txtSalesPerformance);
        preSalesOrderCardTitle = rootView.findViewById(R.id.txtPreSalesPerformance);
        projectOrderCardTitle = rootView.findViewById(R.id.txtSitePerformance);

        projectOrderCardTitle.setText("Order By Project");
        salesOrderCardTitle.setText("Order By Sales");
        preSalesOrderCardTitle.setText("Order By Presales");

        txtTotalOrderBySales = rootView.findViewById(R.id.txtSalesTotalCalls);
        txtTotalOrderByPresales = rootView.findViewById(R.id.txtPreTotalCalls);
        txtTotalOrderByProject = rootView.findViewById(R.id.txtSiteLeads);

        txtTotalOrderBySales.setText("Total Order");
        txtTotalOrderByPresales.setText("Total order");
        txtTotalOrderByProject.setText("Total order");

        txtTotalOrderBySalesCount = rootView.findViewById(R.id.txtSalesTotalCallsCount);
        txtTotalOrderByPresalesCount = rootView.findViewById(R.id.txtPreTotalCallsCount);
        txtTotalOrderByProjectCount = rootView.findViewById(R.id.txtSiteLeadsCount);

        // The same field is pointed at two views in turn only to hide both site-visit labels.
        txtSiteVisit = rootView.findViewById(R.id.txtPreSiteVisits);
        txtSiteVisit.setVisibility(View.GONE);

        txtSiteVisit = rootView.findViewById(R.id.txtSalesSiteVisits);
        txtSiteVisit.setVisibility(View.GONE);

        cardSalesOrder.setOnClickListener(this);
        cardPresalesOrder.setOnClickListener(this);
        cardProjectOrder.setOnClickListener(this);

        // Hides the right-hand column of each card, leaving one label and count per card.
        hideViews(rootView);


    }
    /**
     * Looks up the three right-hand column layouts and hides them.
     */
    private  void hideViews(View rootView) {
        salesRight = rootView.findViewById(R.id.liLaySalesRight);
        preSalesRight = rootView.findViewById(R.id.liLayPreSalesRight);
        sitesRight = rootView.findViewById(R.id.liLaySiteRight);

        salesRight.setVisibility(View.GONE);
        preSalesRight.setVisibility(View.GONE);
        sitesRight.setVisibility(View.GONE);

    }

    /**
     * In SV mode the layout's sales, presales and site cards show project, sales and presales in
     * that order, which onClick mirrors.
     */
    private void initSVViews(View rootView) {
        txtTotalProject = rootView.findViewById(R.id.txtSalesTotalCalls);
        txtProjectLeads = rootView.findViewById(R.id.txtSalesTotalTalktime);
        txtTotalSalesAgent = rootView.findViewById(R.id.txtPreTotalCalls);
        txtSalesLeads = rootView.findViewById(R.id.txtPreTotalTalktime);
        txtTotalPresalesAgent = rootView.findViewById(R.id.txtSiteLeads);
        txtPresalesLeads = rootView.findViewById(R.id.txtSiteBookings);

        txtTotalProject.setText("Total Project");
        txtProjectLeads.setText("Total Leads");
        txtTotalSalesAgent.setText("Total SalesAgent");
        txtSalesLeads.setText("Total Leads");
        txtTotalPresalesAgent.setText("Total PresalesAgent");
        txtPresalesLeads.setText("Total Leads");

        txtSiteVisit = rootView.findViewById(R.id.txtPreSiteVisits);
        txtSiteVisit.setVisibility(View.GONE);

        txtSiteVisit = rootView.findViewById(R.id.txtSalesSiteVisits);
        txtSiteVisit.setVisibility(View.GONE);

        txtTotalProjectCount = rootView.findViewById(R.id.txtSalesTotalCallsCount);
        txtProjectLeadsCount = rootView.findViewById(R.id.txtSalesTotalTalktimeCount);
        txtTotalSalesAgentCount = rootView.findViewById(R.id.txtPreTotalCallsCount);
        txtSalesLeadsCount = rootView.findViewById(R.id.txtPreTotalTalktimeCount);
        txtTotalPresalesAgentCount = rootView.findViewById(R.id.txtSiteLeadsCount);
        txtPresalesLeadsCount = rootView.findViewById(R.id.txtSiteBookingsCount);

        // Shows zero in four of the count fields until the report arrives.
        txtProjectLeadsCount.setText("0");
        txtTotalSalesAgentCount.setText("0");
        txtTotalPresalesAgentCount.setText("0");
        txtSalesLeadsCount.setText("0");


        projectCardTitle = rootView.findViewById(R.id.txtSalesPerformance);
        salesCardTitle = rootView.findViewById(R.id.txtPreSalesPerformance);
        preSalesCardTitle = rootView.findViewById(R.id.txtSitePerformance);

        projectCardTitle.setText("Site Visit By Project");
        salesCardTitle.setText("Site Visit Conducted By Sales");
        preSalesCardTitle.setText("Site Visit Arranged By Presales");

        cardProject = rootView.findViewById(R.id.cardSales);
        cardSales = rootView.findViewById(R.id.cardPreSales);
        cardPreSales = rootView.findViewById(R.id.cardSite);

        cardProject.setOnClickListener(this);
        cardSales.setOnClickListener(this);
        cardPreSales.setOnClickListener(this);

    }

    private void initViews(View rootView) {

        txtDateRange = rootView.findViewById(R.id.txtDateRange);
        fabFilter = rootView.findViewById(R.id.fabFilter);
        fabFilter.setOnClickListener(this);

    }

    /**
     * DateHandler entry point for a preset range, where type is a Calendar field and value an
     * offset.
     */
    @Override
    public void setDateString(int type, int value) {
        DateUtility.setStringDate(type, value, this);
        // loadData reads the startDate and endDate fields here, so the range must already be
        // stored through this handler (setDate writes them) by the DateUtility call.
        loadData(startDate, endDate, fragmentFlag);
    }

    /**
     * Must be called before the fragment is shown. A flag other than "SV" or "Order" leaves the
     * cards unwired and makes loadData do nothing.
     */
    public void setUserData(Data userdata, String flag) {
        data = userdata;
        fragmentFlag = flag;
    }

    /**
     * Sends the request that matches the mode; any other flag, including null, sends nothing.
     */
    private void loadData(String startDate, String endDate, String fragmentFlag) {
        if ("SV".equals(fragmentFlag)) {
            getReportSummary(startDate, endDate);
        } else if ("Order".equals(fragmentFlag)) {
            getOrderSummary(startDate, endDate);
        }

    }

    /**
     * Loads the site-visit report. The response's data object holds array "0" for projects, "1"
     * for presales and "2" for sales.
     */
    private void getReportSummary(final String startDate, final String endDate) {

        // Closes the range dialog so the loading indicator is not hidden behind it.
        if (alertSearchDialog.isShowing()) {
            alertSearchDialog.dismiss();
        }
        loadingDialog = Constants.showDialog(getContext());
        final Auth auth = new Auth(getContext());
        // The callback runs later, on response, and writes the result into fields and views.
        auth.service("https://staff-api.example").getReportSummary(data.getUserId(), data.getEntityId(), data.getUserType(), startDate, endDate, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {

                Log.e(TAG, response.toString());
                String json = jsonElement.toString();
                // Dismissed before parsing, so the indicator goes away on every success path.
                loadingDialog.dismiss();
                if (!json.isEmpty()) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        // A missing "successful" key throws JSONException and falls to the
                        // parse-error branch.
                        Boolean success = jsonObj.getBoolean("successful");
                        if (success) {
                            JSONObject jsonRootData = jsonObj.getJSONObject("data");

                            // Each mapping result is kept in a field for the matching card; a
                            // missing array key aborts the rest of this block through the catch.
                            JSONArray jsonArrayProject = jsonRootData.getJSONArray("0");
                            projectReportApiResMap = mapReportSummary(jsonArrayProject, "Project");

                            JSONArray jsonArrayPreSales = jsonRootData.getJSONArray("1");
                            presalesApiResponseMap = mapReportSummary(jsonArrayPreSales, "Presales");

                            JSONArray jsonArraySales = jsonRootData.getJSONArray("2");
                            salesReportApiResMap = mapReportSummary(jsonArraySales, "Sales");

                            // Agent and project totals are the number of rows in each array, not a
                            // field of the response.
                            txtTotalProjectCount.setText(jsonArrayProject.length() + "");
                            txtTotalSalesAgentCount.setText(jsonArraySales.length() + "");
                            txtTotalPresalesAgentCount.setText(jsonArrayPreSales.length() + "");

                            int salesLeadsCount = 0;
                            int projectLeadsCount = 0, presalesLeadsCount = 0;
                            // Leads are summed over the rows, for example rows with NoOfLeads 3
                            // and 5 give a project lead count of 8; a row without NoOfLeads throws
                            // and stops the update.
                            for (int i = 0; i < jsonArrayProject.length(); i++) {
                                JSONObject jsonRow = jsonArrayProject.getJSONObject(i);
                                projectLeadsCount = projectLeadsCount + jsonRow.getInt("NoOfLeads");
                            }
                            for (int i = 0; i < jsonArraySales.length(); i++) {
                                JSONObject jsonRow = jsonArraySales.getJSONObject(i);
                                salesLeadsCount = salesLeadsCount + jsonRow.getInt("NoOfLeads");
                            }
                            for (int i = 0; i < jsonArrayPreSales.length(); i++) {
                                JSONObject jsonRow = jsonArrayPreSales.getJSONObject(i);
                                presalesLeadsCount = presalesLeadsCount + jsonRow.getInt("NoOfLeads");
                            }
                            txtProjectLeadsCount.setText(projectLeadsCount + "");
                            txtSalesLeadsCount.setText(salesLeadsCount + "");
                            txtPresalesLeadsCount.setText(presalesLeadsCount + "");
                        } else {
                            Log.e(TAG, "Successful Response false");
                            Constants.showSnackbarMsg(getContext(), getView(), "");
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        Constants.showSnackbarMsg(getContext(), getView() , "");
                    }
                } else {
                    Constants.showSnackbarMsg(getContext(), getView() , "");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                loadingDialog.dismiss();
                // Network errors show the connectivity snackbar; any other failure shows the
                // error's message.
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false,rootView);
                } else {
                    Constants.showSnackbarMsg(getContext(), rootView , error.getMessage());
                }
            }
        });
    }

    /**
     * Turns a site-visit array into table rows: a header row keyed "0", "1" and so on, then one
     * map per element keyed by field name. The name column's header is replaced by str, and the
     * column widths go to the field that str selects.
     */
    private List<ApiResponseMap> mapReportSummary(JSONArray jsonArray, String str) {
        ArrayList<String> maxStrLen = new ArrayList<>();
        List<ApiResponseMap> apiResponseMapArrayList = new ArrayList<>();
        String value;
        try {
            //column name
            ApiResponseMap rowApiResMap1 = new ApiResponseMap();
            // A LinkedHashMap keeps the header keys in the same order as the element keys they
            // came from.
            rowApiResMap1.setApiResMapData(new LinkedHashMap<String, String>());

            // The header is built from the first element, so an empty array throws here and the
            // method returns null.
            JSONObject jsonRow = (JSONObject) jsonArray.get(0);

            Iterator<String> iteratorObj = jsonRow.keys();
            int counter = 0;
            String fieldKey;
            while (iteratorObj.hasNext()) {
                fieldKey = iteratorObj.next();
                String fieldValue = jsonRow.getString(fieldKey);

                //for project key
                if (fieldKey.equals("PreferredProject") || fieldKey.equals("PresalesAgentName")
                        || fieldKey.equals("SalesAgentName")) {
                    // Keys PreferredProject and NoOfLeads with str "Project" give the header
                    // {"0":"Project","1":"NoOfLeads"} and widths ["Project","NoOfLeads"].
                    rowApiResMap1.getApiResMapData().put("" + counter, str);
                    maxStrLen.add(str);
                } else {
                    rowApiResMap1.getApiResMapData().put("" + counter, fieldKey);
                    maxStrLen.add(fieldKey);
                }
                counter++;
            }
            apiResponseMapArrayList.add(rowApiResMap1);
            //set max string length from name column values
            for (int i = 0; i < jsonArray.length(); i++) {

                ApiResponseMap rowApiResMap = new ApiResponseMap();
                rowApiResMap.setApiResMapData(new LinkedHashMap<String, String>());

                jsonRow = (JSONObject) jsonArray.get(i);
                //store values of each row in hashmap
                iteratorObj = jsonRow.keys();
                while (iteratorObj.hasNext()) {
                    fieldKey = iteratorObj.next();
                    String fieldValue = jsonRow.getString(fieldKey);
                    if (fieldKey.equals("PreferredProject") || fieldKey.equals("PresalesAgentName")
                            || fieldKey.equals("SalesAgentName")) {
                        // Index 0 is widened to the longest name, which assumes the name key is
                        // the first key of each element; a name such as "Green Acres Phase II"
                        // replaces "Project".
                        if (maxStrLen.get(0).length() < fieldValue.length()) {
                            maxStrLen.set(0, fieldValue);
                        }
                    }
                    // Android's JSONObject.getString returns the text "null" for a JSON null,
                    // which is shown as "NA".
                    if (fieldValue.equals("null")) {
                        value = "NA";
                        rowApiResMap.getApiResMapData().put(fieldKey, value);
                    } else {
                        value = fieldValue;
                        rowApiResMap.getApiResMapData().put(fieldKey, value);
                    }
                }
                //add member values in hashmap
                if (!rowApiResMap.getApiResMapData().isEmpty()) {
                    // An element with no keys adds no row.
                    apiResponseMapArrayList.add(rowApiResMap);
                }
            }
        } catch (JSONException e) {
            // On a parse error the rows built so far are kept, and the loading indicator is
            // dismissed in case the fetch has not done so.
            e.printStackTrace();
            loadingDialog.dismiss();
            Log.e("Fail 2", e.getMessage());
        }

        // Null rather than an empty list, so a card tapped after an empty or failed parse passes
        // null to the table view.
        if (apiResponseMapArrayList.isEmpty()) {
            return null;
        } else {
            // Any label other than "Sales" or "Presales" stores the widths as the project widths.
            if (str.equals("Sales")) {
                maxReportStrLenSales = maxStrLen;
            } else if (str.equals("Presales")) {
                maxReportStrLenPresales = maxStrLen;
            } else {
                maxReportStrLenProject = maxStrLen;
            }
            return apiResponseMapArrayList;
        }
    }


    /**
     * Loads the order summary. Arrays "0", "1" and "3" hold rows by sales, project and presales,
     * and arrays "2" and "4" hold single-row sales and presales totals.
     */
    private void getOrderSummary(String startDate, String endDate) {

       if (alertSearchDialog.isShowing()) {
            alertSearchDialog.hide();
        }
        loadingDialog = Constants.showDialog(getContext());
        final Auth auth = new Auth(getActivity());
        auth.service("https://staff-api.example").getOrderSummary(data.getUserId(), data.getEntityId(), data.getUserType(), startDate, endDate, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {

                String json = jsonElement.toString();
                Log.e(TAG, json);
                loadingDialog.dismiss();
                if (!json.isEmpty()) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        Boolean success = jsonObj.getBoolean("successful");
                        if (success == true) {
                            JSONObject jsonRootData = jsonObj.getJSONObject("data");
                            // An empty totals array counts as zero orders, and the first row's
                            // "Total" text is parsed as an int.
                            JSONArray jsonArrayTotalSalesOrder = jsonRootData.getJSONArray("2");
                            if (jsonArrayTotalSalesOrder.length() != 0) {
                                JSONObject jsonRow = (JSONObject) jsonArrayTotalSalesOrder.get(0);
                                salesOrderCount = Integer.parseInt(jsonRow.getString("Total"));
                            } else {
                                salesOrderCount = 0;
                            }

                            JSONArray jsonArrayTotalPresalesOrder = jsonRootData.getJSONArray("4");
                            if (jsonArrayTotalPresalesOrder.length() != 0) {
                                JSONObject jsonRow = (JSONObject) jsonArrayTotalPresalesOrder.get(0);
                                presalesOrderCount = Integer.parseInt(jsonRow.getString("Total"));
                            } else {
                                presalesOrderCount = 0;
                            }

                            JSONArray jsonArraySales = jsonRootData.getJSONArray("0");
                            // The totals are read first because each mapping writes its group
                            // total into the totals row.
                            salesApiResponseMap = mapOrderSummary(jsonArraySales, salesOrderCount, "Sales");

                            JSONArray jsonArrayProject = jsonRootData.getJSONArray("1");
                            // The project table is labelled with the sales order total.
                            projectIdApiResponseMap = mapOrderSummary(jsonArrayProject, salesOrderCount, "Project");

                            JSONArray jsonArrayPresales = jsonRootData.getJSONArray("3");
                            presalesApiResponseMap = mapOrderSummary(jsonArrayPresales, presalesOrderCount, "Presales");

                            txtTotalOrderByPresalesCount.setText(String.valueOf(presalesOrderCount));
                            // The project card also shows the sales order total.
                            txtTotalOrderByProjectCount.setText(String.valueOf(salesOrderCount));
                            txtTotalOrderBySalesCount.setText(String.valueOf(salesOrderCount));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                loadingDialog.dismiss();
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false,rootView);
                } else {
                    Constants.showSnackbarMsg(getContext(), rootView , error.getMessage());
                }
            }
        });
    }

    /**
     * Same as the report mapping, plus a totals row. orderCount is the group's order total used in its
     * label.
     */
    private List<ApiResponseMap> mapOrderSummary(JSONArray jsonArray, int orderCount, String str) {
        // Widths hold one entry per header column, so their indexes follow the header order, not
        // the counter keys.
        ArrayList<String> maxStrLen = new ArrayList<>();
        List<ApiResponseMap> apiResponseMapArrayList = new ArrayList<>();
        //calculate totals of user
        Map<String, String> totals = new LinkedHashMap<String, String>();
        // This entry is always the first key of the totals row. For example, orderCount 12 gives "Total
        // (12)".
        totals.put("Total", "Total (" + orderCount + ")");
        String value;
        try {
            //column name
            ApiResponseMap rowApiResMap1 = new ApiResponseMap();
            rowApiResMap1.setApiResMapData(new LinkedHashMap<String, String>());

            // An empty array throws here, which leaves the list empty and returns null with no
            // totals row.
            JSONObject jsonRow = (JSONObject) jsonArray.get(0);

            Iterator<String> iteratorObj = jsonRow.keys();
            int counter = 0;
            String fieldKey;
            while (iteratorObj.hasNext()) {
                fieldKey = iteratorObj.next();
                String fieldValue = jsonRow.getString(fieldKey);

                //for project key
                if (fieldKey.equals("EmpId") || fieldKey.equals("ProjectId")) {
                    rowApiResMap1.getApiResMapData().put("" + counter, str);
                    maxStrLen.add(str);
                } else if (!fieldKey.equals("ColName")) {
                    rowApiResMap1.getApiResMapData().put("" + counter, fieldKey);
                    maxStrLen.add(fieldKey);
                }
                // Keys EmpId, ColName and Booked with str "Sales" give the header
                // {"0":"Sales","2":"Booked"} and widths ["Sales","Booked"].
                counter++;
            }
            apiResponseMapArrayList.add(rowApiResMap1);
            //set max string length from ColName values
            for (int i = 0; i < jsonArray.length(); i++) {

                ApiResponseMap rowApiResMap = new ApiResponseMap();
                rowApiResMap.setApiResMapData(new LinkedHashMap<String, String>());

                jsonRow = (JSONObject) jsonArray.get(i);
                //store values of each row in hashmap
                iteratorObj = jsonRow.keys();
                while (iteratorObj.hasNext()) {
                    fieldKey = iteratorObj.next();
                    String fieldValue = jsonRow.getString(fieldKey);
                    // Index 0 of the widths is widened to the longest ColName value, for example
                    // "North Wing" replaces "Sales".
                    if (fieldKey.equals("ColName")) {
                        if (maxStrLen.get(0).length() < fieldValue.length()) {
                            maxStrLen.set(0, fieldValue);
                        }
                    }
                    // Row keys get the row index appended, for example "Booked0" and "Booked1", so
                    // keys are unique across the whole table; the id columns are left out of the
                    // rows.
                    if (!fieldKey.equals("EmpId") && !fieldKey.equals("ProjectId")) {//exclude empid from hash map
                        if (fieldValue.equals("null")) {
                            value = "0";
                            // JSON nulls become "0" in both the row and the running totals.
                            rowApiResMap.getApiResMapData().put(fieldKey + i, value);
                        } else {
                            value = fieldValue;
                            rowApiResMap.getApiResMapData().put(fieldKey + i, value);
                        }
                    } else {
                        value = fieldValue;
                    }
                    //calculate total for each column each row by row
                    if (!fieldKey.equals("EmpId") && !fieldKey.equals("ProjectId")
                            && !fieldKey.equals("ColName")) {
                        if (!value.equals("null"))
                            if (totals.containsKey(fieldKey)) {
                                int tempCount = Integer.parseInt(totals.get(fieldKey)) + Integer.parseInt(value);
                                String temp = "" + tempCount;
                                totals.put(fieldKey, temp);
                            } else {
                                totals.put(fieldKey, value);
                            }
                    }
                }
                //add member values in hashmap
                if (!rowApiResMap.getApiResMapData().isEmpty()) {
                    apiResponseMapArrayList.add(rowApiResMap);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            Log.e("Fail 2", e.getMessage());
        }

        // The totals row is appended only when at least the header exists, so it is always the
        // last row.
        if (apiResponseMapArrayList.isEmpty()) {
            return null;
        } else {
            ApiResponseMap rowApiResMap = new ApiResponseMap();
            rowApiResMap.setApiResMapData(totals);
            apiResponseMapArrayList.add(rowApiResMap);
            if (str.equals("Sales")) {
                maxStrLenSales = maxStrLen;
            } else if (str.equals("Presales")) {
                maxStrLenPresales = maxStrLen;
            } else {
                maxStrLenProj = maxStrLen;
            }
            return apiResponseMapArrayList;
        }
    }

    @Override
    public void onClick(View view) {
        // Card ids come from the shared layout, so what each card opens depends on the mode.
        switch (view.getId()) {
            // The date dialog is rebuilt before showing, so setAlertSearchDialog can replace the
            // stored dialog before show runs.
            case R.id.fabFilter:
                openDateDialog();
                alertSearchDialog.show();
                break;
            // The last argument tells the table view whether the list ends with an order totals
            // row.
            case R.id.cardSales:
                if (fragmentFlag.equals("SV")) {
                    openDynamicTableFragment(projectReportApiResMap, data, "Project", maxReportStrLenProject, false);
                } else if (fragmentFlag.equals("Order")) {
                    openDynamicTableFragment(salesApiResponseMap, data, "Sales", maxStrLenSales, true);
                }

                break;
            case R.id.cardPreSales:
                if (fragmentFlag.equals("SV")) {
                    openDynamicTableFragment(salesReportApiResMap, data, "Sales", maxReportStrLenSales, false);
                } else if (fragmentFlag.equals("Order")) {
                    openDynamicTableFragment(presalesApiResponseMap, data, "Presales", maxStrLenPresales, true);


                }
                break;
            case R.id.cardSite:
                if (fragmentFlag.equals("SV")) {
                    openDynamicTableFragment(presalesApiResponseMap, data, "Presales", maxReportStrLenPresales, false);
                } else if (fragmentFlag.equals("Order")) {
                    openDynamicTableFragment(projectIdApiResponseMap, data, "Project", maxStrLenProj, true);
                }
                break;
        }
    }

    /**
     * apiResponseMap may be null if the matching request has not succeeded; the lists built here
     * are ArrayLists, so the cast holds.
     */
    private void openDynamicTableFragment(List<ApiResponseMap> apiResponseMap, Data data, String fragTitle, ArrayList<String> maxStrLen, boolean orderframgent) {

        // Uses the stored range fields, not the range of the request that filled the list.
        strDate = startDate + " to " + endDate;
        DynamicTableView dtf = new DynamicTableView();
        dtf.setUserData((ArrayList<ApiResponseMap>) apiResponseMap, data, fragTitle, strDate, maxStrLen, orderframgent);
        FragmentManager ft = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = ft.beginTransaction();
        trans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Replaces whatever is in the activity's frame container, so the activity's layout must
        // contain R.id.frame.
        trans.replace(R.id.frame, dtf, "DynamicTableView");
        // The back stack entry returns to this fragment, whose view is then rebuilt and reloads
        // the stored range.
        trans.addToBackStack(null);
        trans.commit();
    }

    /**
     * Builds a new date dialog each time, wired back to this handler with preset ranges only.
     */
    private void openDateDialog() {
        dateDialogFragment = new DateDialogFragment();
        dateDialogFragment.setDateHandler(this);
        dateDialogFragment.setCustomRangeFlag(false);
        dateDialogFragment.setContext(getContext());
        // onCreateDialog is invoked directly with an empty Bundle; the fragment is not added to a
        // FragmentManager here.
        dateDialogFragment.onCreateDialog(new Bundle());
    }

    @Override
    public void loadDataWithCustDate(String startDate, String endDate) {
        loadData(startDate, endDate, fragmentFlag);
        setDate(startDate, endDate);

    }

    /**
     * Stores the range that the table titles and view rebuilds use, and updates the date label.
     */
    @Override
    public void setDate(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        txtDateRange.setText(Constants.setTextToDate(startDate) + " to " + Constants.setTextToDate(endDate));

    }

    @Override
    public void setAlertSearchDialog(AlertDialog alertSearchDialog) {
        this.alertSearchDialog = alertSearchDialog;
    }

    @Override
    public AlertDialog getAlertSearchDialog() {
        return alertSearchDialog;
    }
}
