/*
 * Requests two reports over Retrofit, pending CRM agreements and marketing analysis, for the user
 * given to setUserData and a date range. Each JSON result becomes a list of ordered string maps:
 * entry 0 is a header row and the rest are data rows. While mapping, a parallel list keeps the
 * longest text seen in each column, starting from the header label, and it goes to the fragment
 * along with the rows. A DashBoardFragment gets the data directly; any other fragment is treated
 * as a DynamicTableView, given the data and reloaded. Failed calls dismiss the optional loading
 * dialog and show a snackbar.
 */
package com.selnotec.tru_Realty.Util;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Fragment.Employee.SeniorM.DashBoardFragment;
import com.selnotec.tru_Realty.Model.ApiResponseMap;
import com.selnotec.tru_Realty.Model.Data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApiCallClass {
    /**
     * User whose id, entity id and type are sent with every request; both get methods read it
     * without a null check, so setUserData must come first.
     */
    private Data data;
    /**
     * Latest CRM agreement rows, replaced on each successful response.
     */
    private ArrayList<ApiResponseMap> apiResponseMapList;
    private KProgressHUD loadingDialog;
    /**
     * Longest text per CRM column, slots 0 to 7 matching the eight headers; rebuilt by every
     * mapCRMAgreement call.
     */
    private ArrayList<String> maxStrLenAgrmnt;
    /**
     * Same pair for the marketing report; its width slots follow the key order of the first data
     * row.
     */
    private ArrayList<ApiResponseMap> marketingApiResMap;
    private ArrayList<String> maxStrLenMarketing;

    public void setUserData(Data data) {
        this.data = data;
    }

    /**
     * Fetches agreements pending between date1 and date2 and, on success, hands rows and column
     * widths to fragment. fragment must be a DashBoardFragment or a DynamicTableView, because the
     * cast below throws for anything else; TAG labels the log lines and view anchors the
     * snackbars.
     */
    public void getCRMAgreement(String date1, String date2, Context context, Fragment fragment, String TAG,
                                View view) {
        // Creates a Prefre from context and keeps it in Auth's static field before the service is
        // built.
        new Auth(context);
        // The final argument names the report as AgreementPending; the Callback receives either
        // the body or the error.
        Auth.service("https://backend.example").crmAgreementPending(data.getUserId(), data.getEntityId(), data.getUserType(),
                date1, date2, "AgreementPending", new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String json = jsonElement.toString();
                        if (!json.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                boolean successful = jsonObject.getBoolean("successful");
                                if (successful) {
                                    // Expected shape is {"successful": true, "data": {"0": [row,
                                    // ...]}}; a missing key throws JSONException, which is only
                                    // logged, so the fragment is not updated.
                                    JSONArray array = jsonObject.getJSONObject("data")
                                            .getJSONArray("0");
                                    // mapCRMAgreement also rebuilds maxStrLenAgrmnt, so it has to
                                    // run before that list is passed on below.
                                    apiResponseMapList = (ArrayList<ApiResponseMap>) mapCRMAgreement(array);
                                    if (fragment instanceof DashBoardFragment) {
                                        ((DashBoardFragment) fragment).setCRMAgreementData(apiResponseMapList, maxStrLenAgrmnt);
                                    } else {
                                        DynamicTableView tblView = ((DynamicTableView) fragment);

                                        tblView.setUserData(apiResponseMapList, data, "CRMAgreement",
                                                date1 + " to " + date2, maxStrLenAgrmnt, false);
                                        tblView.reloadTable();
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    // A false flag shows a snackbar with an empty message and no
                                    // rows reach the fragment.
                                    Constants.showSnackbarMsg(context, view, "");
                                }

                            } catch (JSONException e) {
                                // Parse errors are only logged; the fragment keeps whatever it
                                // showed before.
                                e.printStackTrace();
                                Log.e("Fail ", e.getMessage());
                            }


                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The dialog is present only when setLoadingDialog was called.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        Log.e(TAG, error.toString());
                        // Connection problems get the no-internet snackbar; HTTP and conversion
                        // errors show the error's own message.
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, view);

                        } else {
                            Constants.showSnackbarMsg(context, view, error.getMessage());
                        }
                    }
                });
    }

    /**
     * Builds the CRM table. The header map is keyed "1" to "8" while data rows are keyed by column
     * name; both are LinkedHashMaps, so values keep insertion order. A field missing from a JSON
     * row is simply left out of that row's map, so a row can hold fewer than eight values.
     */
    private List<ApiResponseMap> mapCRMAgreement(JSONArray array) {
        // Reset per call so widths from an earlier response don't carry over; each slot starts as
        // its header label, so a column is never narrower than its header.
        maxStrLenAgrmnt = new ArrayList<>();
        List<ApiResponseMap> apiResponseMapList = null;
        ApiResponseMap apiResponseMap;
        try {
            apiResponseMapList = new ArrayList<>();
            apiResponseMap = new ApiResponseMap();
            apiResponseMap.setApiResMapData(new LinkedHashMap<String, String>());
            //Set Header Values
            apiResponseMap.getApiResMapData().put("1", "Order#");
            maxStrLenAgrmnt.add("Order#");
            apiResponseMap.getApiResMapData().put("2", "Booking");
            maxStrLenAgrmnt.add("Booking");
            apiResponseMap.getApiResMapData().put("3", "Customer");
            maxStrLenAgrmnt.add("Customer");
            apiResponseMap.getApiResMapData().put("4", "Flat No");
            maxStrLenAgrmnt.add("Flat No");
            apiResponseMap.getApiResMapData().put("5", "Mobile No");
            maxStrLenAgrmnt.add("Mobile No");
            apiResponseMap.getApiResMapData().put("6", "Status");
            maxStrLenAgrmnt.add("Status");
            apiResponseMap.getApiResMapData().put("7", "Agreement");
            maxStrLenAgrmnt.add("Agreement");
            apiResponseMap.getApiResMapData().put("8", "Sales");
            maxStrLenAgrmnt.add("Sales");
            apiResponseMapList.add(apiResponseMap);

            for (int i = 0; i < array.length(); i++) {
                ApiResponseMap apiResponseMap1 = new ApiResponseMap();
                apiResponseMap1.setApiResMapData(new LinkedHashMap<String, String>());
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject.has("OrderId")) {
                    //Check for the max String Length for the particular column
                    if (maxStrLenAgrmnt.get(0).length() < jsonObject.getString("OrderId").length()) {
                        maxStrLenAgrmnt.set(0, jsonObject.getString("OrderId"));
                    }
                    //Add
                    apiResponseMap1.getApiResMapData().put("Order", jsonObject.getString("OrderId"));
                }
                if (jsonObject.has("BookingDate")) {
                    // Keeps the first 10 characters of the value. A shorter value is kept whole.
                    String bookingDate = jsonObject.getString("BookingDate");
                    String date = bookingDate.substring(0, Math.min(10, bookingDate.length()));

                    //Check for the max String Length for the particular column
                    if (maxStrLenAgrmnt.get(1).length() < date.length()) {
                        maxStrLenAgrmnt.set(1, date);
                    }
                    //Add
                    apiResponseMap1.getApiResMapData().put("Booking", date);
                }
                if (jsonObject.has("LeadName")) {
                    //Check for the max String Length for the particular column
                    if (maxStrLenAgrmnt.get(2).length() < jsonObject.getString("LeadName").length()) {
                        maxStrLenAgrmnt.set(2, jsonObject.getString("LeadName"));
                    }
                    //Add
                    apiResponseMap1.getApiResMapData().put("Customer", jsonObject.getString("LeadName"));
                }
                // The flat column joins BuildingType and FlatNo with " - "; if FlatNo is absent,
                // getString throws and the catch below ends mapping.
                if (jsonObject.has("BuildingType")) {
                    String str3 = jsonObject.getString("BuildingType") + " - " + jsonObject.getString("FlatNo");
                    //Check for the max String Length for the particular column
                    if (maxStrLenAgrmnt.get(3).length() < str3.length()) {
                        maxStrLenAgrmnt.set(3, str3);
                    }
                    //Add
                    apiResponseMap1.getApiResMapData().put("BuildingType",
                            str3);
                }
                if (jsonObject.has("MobileNo")) {
                    //Check for the max String Length for the particular column
                    if (maxStrLenAgrmnt.get(4).length() < jsonObject.getString("MobileNo").length()) {
                        maxStrLenAgrmnt.set(4, jsonObject.getString("MobileNo"));
                    }
                    //Add
                    apiResponseMap1.getApiResMapData().put("Mobile No", jsonObject.getString("MobileNo"));
                }
                if (jsonObject.has("OrderStatus")) {
                    //Check for the max String Length for the particular column
                    if (maxStrLenAgrmnt.get(5).length() < jsonObject.getString("OrderStatus").length()) {
                        maxStrLenAgrmnt.set(5, jsonObject.getString("OrderStatus"));
                    }
                    //Add
                    apiResponseMap1.getApiResMapData().put("Status", jsonObject.getString("OrderStatus"));
                }
                if (jsonObject.has("AgreementDate")) {
                    // getString turns a JSON null into the text "null"; such a value is shown as
                    // "NA" and left out of the width check.
                    if (jsonObject.getString("AgreementDate").equals("null")) {
                        apiResponseMap1.getApiResMapData().put("Agreement", "NA");
                    } else {
                        //Check for the max String Length for the particular column
                        apiResponseMap1.getApiResMapData().put("Agreement", jsonObject.getString("AgreementDate"));
                        if (maxStrLenAgrmnt.get(6).length() < jsonObject.getString("AgreementDate").length()) {
                            maxStrLenAgrmnt.set(6, jsonObject.getString("AgreementDate"));
                        }
                    }
                }
                if (jsonObject.has("SalesAgentId")) {
                    if (jsonObject.getString("SalesAgentId").equals("null")) {
                        apiResponseMap1.getApiResMapData().put("Sales", "NA");
                    } else {
                        //Check for the max String Length for the particular column
                        apiResponseMap1.getApiResMapData().put("Sales", jsonObject.getString("SalesAgentId"));
                        if (maxStrLenAgrmnt.get(7).length() < jsonObject.getString("SalesAgentId").length()) {
                            maxStrLenAgrmnt.set(7, jsonObject.getString("SalesAgentId"));
                        }
                    }
                }
                apiResponseMapList.add(apiResponseMap1);
            }
        } catch (JSONException e) {
            // Any JSONException stops mapping and returns the rows built so far, header included.
            e.printStackTrace();
        }
        return apiResponseMapList;
    }

    /**
     * Same flow as getCRMAgreement for the marketing report, except that data is a plain array and
     * an empty JSON string is logged.
     */
    public void getMarketingAnalysis(String date1, String date2, Context context, Fragment fragment, String TAG,
                                     View view) {
        new Auth(context);
        Auth.service("https://backend.example").
                getReportMarketingAnalysis(data.getUserId(), data.getEntityId(), data.getUserType(),
                        date1, date2, new Callback<JsonElement>() {
                            @Override
                            public void success(JsonElement jsonElement, Response response) {
                                String json = jsonElement.toString();
                                Log.e("JSON Response ", json);
                                if (!json.isEmpty()) {
                                    Log.e("inside 1 ", json);
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        boolean successful = jsonObject.getBoolean("successful");
                                        if (successful) {
                                            Log.e("inside 2 ", json);
                                            // Here data is the array itself, not an object holding
                                            // it under "0".
                                            JSONArray array = jsonObject.getJSONArray("data");

                                            // mapMarketingAnalysis refills maxStrLenMarketing
                                            // before it is handed on.
                                            marketingApiResMap = (ArrayList<ApiResponseMap>) mapMarketingAnalysis(array);

                                            if (fragment instanceof DashBoardFragment) {
                                                ((DashBoardFragment) fragment).setMarketingAnalysis(marketingApiResMap, maxStrLenMarketing);
                                            } else {
                                                Log.e("MAp Response 2", marketingApiResMap.toString());
                                                DynamicTableView tblView = ((DynamicTableView) fragment);
                                                tblView.setUserData(marketingApiResMap, data, "Marketing",
                                                        date1 + " to " + date2, maxStrLenMarketing, false);
                                                tblView.reloadTable();
                                            }

                                        } else {
                                            Log.e(TAG, "Successful Response false");
                                            Constants.showSnackbarMsg(context, view, "");
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Log.e("Fail", e.getMessage());
                                    }


                                } else {
                                    Log.e(TAG, "JSON is Empty");
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                if (error.isNetworkError()) {
                                    Constants.showSnackInternetCon(false, view);
                                } else {
                                    Constants.showSnackbarMsg(context, view, error.getMessage());
                                }
                            }
                        });
    }

    /**
     * Builds the marketing table from the keys of the first row: header values are keyed "0", "1"
     * and so on, four count fields get short labels (NoOfSiteVisits becomes "SV") and any other
     * key is shown as is. Data rows keep the JSON keys. An empty array makes get(0) throw, so an
     * empty list without a header is returned.
     */
    private List<ApiResponseMap> mapMarketingAnalysis(JSONArray array) {
        maxStrLenMarketing = new ArrayList<>();
        List<ApiResponseMap> apiResponseMapList = null;
        ApiResponseMap apiResponseMap;
        try {
            apiResponseMapList = new ArrayList<>();
            apiResponseMap = new ApiResponseMap();
            apiResponseMap.setApiResMapData(new LinkedHashMap<String, String>());
            JSONObject jsonObject = (JSONObject) array.get(0);
            Iterator<String> keys = jsonObject.keys();
            // j numbers the header columns in key order, giving header map keys "0", "1", ...
            int j = 0;
            while (keys.hasNext()) {
                String key = keys.next();
                jsonObject.getString(key);


                //Set Header Values
                if (key.equals("NoOfEnquiries")) {
                    apiResponseMap.getApiResMapData().put("" + j, "Enquiry");
                    maxStrLenMarketing.add("Enquiry");
                } else if (key.equals("NoOfLeads")) {
                    apiResponseMap.getApiResMapData().put("" + j, "Leads");
                    maxStrLenMarketing.add("Leads");
                } else if (key.equals("NoOfSiteVisits")) {
                    apiResponseMap.getApiResMapData().put("" + j, "SV");
                    maxStrLenMarketing.add("SV");
                } else if (key.equals("NoOfBookings")) {
                    apiResponseMap.getApiResMapData().put("" + j, "Booking");
                    maxStrLenMarketing.add("Booking");
                } else {
                    apiResponseMap.getApiResMapData().put("" + j, key);
                    maxStrLenMarketing.add(key);
                }
                j++;
            }
            apiResponseMapList.add(apiResponseMap);

            for (int i = 0; i < array.length(); i++) {
                ApiResponseMap apiResponseMap1 = new ApiResponseMap();
                apiResponseMap1.setApiResMapData(new LinkedHashMap<String, String>());
                JSONObject jsonObject1 = (JSONObject) array.get(i);

                Iterator<String> keys1 = jsonObject1.keys();
                // k walks this row's keys in order and indexes maxStrLenMarketing, so the k-th key
                // is measured against the k-th header slot; e.g. a slot holding "SV" becomes "120"
                // when that column's value is 3 characters. No row may have more keys than the
                // first, since get(k) past the header count throws IndexOutOfBoundsException,
                // which the catch below does not cover.
                int k = 0;
                while (keys1.hasNext()) {
                    String key1 = keys1.next();
                    String values1 = jsonObject1.getString(key1);
                    apiResponseMap1.getApiResMapData().put(key1, values1);
                    if (maxStrLenMarketing.get(k).length() < values1.length()) {
                        maxStrLenMarketing.set(k, values1);
                    }
                    k++;
                }

                apiResponseMapList.add(apiResponseMap1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apiResponseMapList;
    }

    /**
     * Dialog that the failure callbacks dismiss; it may be left unset.
     */
    public void setLoadingDialog(KProgressHUD loadingDialog) {
        this.loadingDialog = loadingDialog;
    }
}
