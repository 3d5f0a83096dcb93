/*
 * Shows a vertical list of sales leads for one dashboard tile, fetched from a remote service with
 * Retrofit. setUserData must supply the user record and tile name before the view is created.
 * onCreateView then chooses one of two requests from the tile name, and swipe-to-refresh repeats
 * the same choice. Each successful callback parses the JSON "data" array into LeadStatus objects
 * and installs a new adapter holding them. Both callbacks share the swipeContainer, loadingDialog
 * and recyclerView fields, and both stop the refresh spinner and dismiss the dialog when the
 * response arrives.
 */
package com.selnotec.tru_Realty.Fragment.Employee.Sales;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.LeadDashAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.LeadStatus;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SalesDashboardDetailsFragment extends Fragment {

    private static final String TAG = SalesDashboardDetailsFragment.class.getSimpleName();
    /**
     * Replaced by each request, and dismissed through this field by that request's callbacks.
     */
    private KProgressHUD loadingDialog;
    /**
     * Starts as an empty-list adapter from onCreateView and is replaced by a new adapter on every
     * successful response.
     */
    private LeadDashAdapter leadDashAdapter;
    /**
     * Rebuilt as a new list on each successful response, so a refresh replaces the shown leads
     * instead of adding to them.
     */
    private List<LeadStatus> leadDashList;
    private RecyclerView recyclerView;
    private LinearLayout linLaySearch;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Supplies the user id, entity id, user type and tenant id sent with both requests, and is
     * passed to every adapter.
     */
    private Data data;
    private FloatingActionButton fabFilterLeadDash;
    /**
     * Picks which request runs and is also sent to the service as a request parameter.
     */
    private String tileName;

    /**
     * The framework recreates fragments through this no-argument constructor, so data and tileName
     * are null after such a recreation.
     */
    public SalesDashboardDetailsFragment() {
    }

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.fragment_view_issue, container, false);

        linLaySearch = (LinearLayout) rootView.findViewById(R.id.linLaySearch);
        // The search row in this shared layout does not apply to this screen, so it is hidden.
        linLaySearch.setVisibility(View.GONE);

        fabFilterLeadDash = (FloatingActionButton) rootView.findViewById(R.id.fabFilterLeadDash);
        fabFilterLeadDash.setVisibility(View.VISIBLE);

        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.fLViewIssue);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewIssueDetail);
        RecyclerView.LayoutManager recyclerViewLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(recyclerViewLayout);
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip relayout of the parent.
        recyclerView.setHasFixedSize(true);

        // When the framework recreates this fragment, setUserData has not been called, so there is
        // nothing to load. The empty view is shown without a refresh gesture.
        if (tileName == null || data == null) {
            swipeContainer.setEnabled(false);
            fabFilterLeadDash.setVisibility(View.GONE);
            return rootView;
        }

        // The comparison ignores case, so a tile named "hot" or "HOT" also goes to onChangeStatus.
        // Any other name goes to loadData.
        if (tileName.equalsIgnoreCase("Hot") || tileName.equalsIgnoreCase("MyTodaysWork") || tileName.equalsIgnoreCase("NoActionPlanned")) {
            onChangeStatus(rootView);
        } else {
            loadData(rootView);
        }

        // The request above is asynchronous, so this empty adapter is in place first. Retrofit
        // delivers the callback on the main thread, and the callback then replaces this adapter.
        leadDashAdapter = new LeadDashAdapter(getContext(), data, new ArrayList<LeadStatus>());
        recyclerView.setAdapter(leadDashAdapter);

        // A refresh repeats the same tile check, so one fragment always uses the same endpoint.
        // Each refresh also opens a new loading dialog.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (tileName.equalsIgnoreCase("Hot") || tileName.equalsIgnoreCase("MyTodaysWork") || tileName.equalsIgnoreCase("NoActionPlanned")) {
                    onChangeStatus(rootView);
                } else {
                    loadData(rootView);
                }

            }
        });

        // Both return paths leave the filter button hidden.
        fabFilterLeadDash.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Must be called before the view is created. Without it, as when the framework recreates the
     * fragment, onCreateView shows an empty list and loads nothing.
     */
    public void setUserData(Data data, String tileName) {
        this.data = data;
        this.tileName = tileName;
    }

    /**
     * Requests the tile's leads for the current day and fills the list with them. rootView is used
     * only as the anchor for snackbars.
     */
    public void loadData(final View rootView) {
        loadingDialog = Constants.showDialog(getActivity());
        // The same formatted date is sent as both ends of the date range, which limits the request
        // to today.
        String date = Constants.getDateInApiFormat(Calendar.getInstance().getTime());
        // An Auth is built with the activity before the static Auth.service call, and the instance
        // is not kept.
        new Auth(getActivity());

        Auth.service("https://sales-service.example").getLeadDetailsForSalesDashboard(data.getUserId(), data.getEntityId(), data.getUserType(), data.getTenantId(), tileName, date, date, new retrofit.Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String strResponse = jsonElement.toString();
                Log.e(TAG, "Response: " + strResponse);

                // The spinner and dialog are stopped before any parsing, so they close whatever
                // the body turns out to hold.
                swipeContainer.setRefreshing(false);
                loadingDialog.dismiss();
                // An empty body falls through without any message to the user.
                if (!strResponse.isEmpty()) {
                    try {
                        JSONObject jsonObjectUserDetails = new JSONObject(strResponse);
                        // getBoolean throws JSONException if "successful" is missing or is not a
                        // boolean, and the catch below handles that.
                        Boolean status = jsonObjectUserDetails.getBoolean("successful");

                        if (status) {
                            JSONArray jsonArrayResult = new JSONObject(strResponse).getJSONArray("data");

                            if (!jsonArrayResult.toString().isEmpty()) {
                                // A fresh list is built, so entries from earlier loads are
                                // dropped.
                                leadDashList = new ArrayList<>();
                                for (int i = 0; i < jsonArrayResult.length(); i++) {
                                    JSONObject jsonObject = jsonArrayResult.getJSONObject(i);

                                    LeadStatus leadStatus = new LeadStatus();
                                    // Each getString throws JSONException when its key is missing,
                                    // which aborts the whole list. Only FollowupTime and
                                    // TReferralId are read with optString, which gives an empty
                                    // string when the key is absent.
                                    leadStatus.setLeadId(jsonObject.getString("LeadId"));
                                    leadStatus.setLeadName(jsonObject.getString("LeadName"));
                                    leadStatus.setMobileNo(jsonObject.getString("MobileNo"));
                                    leadStatus.setReferralEmail(jsonObject.getString("Email"));
                                    leadStatus.setBHK(jsonObject.getString("BHK"));
                                    leadStatus.setCreatedDate(jsonObject.getString("CreatedOn"));
                                    leadStatus.setCampaign(jsonObject.getString("Campaign"));
                                    leadStatus.setSource(jsonObject.getString("Source"));
                                    leadStatus.setSubSource(jsonObject.getString("SubSource"));
                                    leadStatus.setBrokerAssigned(jsonObject.getString("BrokerName"));
                                    leadStatus.setStatus(jsonObject.getString("ReferralStatus"));
                                    leadStatus.setPreferredDate(jsonObject.getString("PreferredDate"));
                                    leadStatus.setPreferredTime(jsonObject.getString("PreferredTime"));
                                    leadStatus.setFollowUPTime(jsonObject.optString("FollowupTime"));
                                    leadStatus.setFollowUpDate(jsonObject.getString("FollowUpDate"));
                                    leadStatus.setFollowUpStatus(jsonObject.getString("FollowUpStatus"));
                                    leadStatus.setUserType(jsonObject.getString("UserType"));
                                    leadStatus.setSalesAgentAssignedId(jsonObject.getString("SalesAgentAssinged"));
                                    leadStatus.setTReferralId(jsonObject.optString("TReferralId"));
                                    leadDashList.add(leadStatus);
                                }
                                // A new adapter is installed rather than updating the old one, and
                                // the list is scrolled back to the first lead.
                                leadDashAdapter = new LeadDashAdapter(getContext(), data, leadDashList);
                                recyclerView.setAdapter(leadDashAdapter);
                                recyclerView.scrollToPosition(0);
                                leadDashAdapter.notifyDataSetChanged();
                            } else {
                                //array is empty
                                Log.e(TAG, "JSONARRAY Empty");

                                Constants.showSnackbarMsg(getContext(), rootView, "");
                            }
                        } else {
                            // When the service reports "successful" as false, nothing in the list
                            // changes and only a snackbar is shown.
                            Log.e(TAG, "Successful Response false");
                            Constants.showSnackbarMsg(getContext(), rootView, "");
                        }
                    } catch (JSONException e) {
                        // A parsing failure leaves the previous adapter and its list on screen.
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        Constants.showSnackbarMsg(getContext(), rootView, "");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                swipeContainer.setRefreshing(false);
                loadingDialog.dismiss();
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, rootView);
                } else {
                    Constants.showSnackbarMsg(getContext(), rootView, error.getMessage());
                }
            }
        });

    }

    /**
     * Used for the Hot, MyTodaysWork and NoActionPlanned tiles. It calls getReferralDetails
     * without a date range and maps a wider set of referral fields into each LeadStatus.
     */
    private void onChangeStatus(final View rootView) {
        loadingDialog = Constants.showDialog(getActivity());
        new Auth(getActivity());

        // Unlike loadData, no dates are sent, so the service alone decides which referrals belong
        // to the tile.
        Auth.service("https://sales-service.example").getReferralDetails(data.getUserId(), data.getEntityId(), data.getUserType(), data.getTenantId(), tileName, new retrofit.Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String strResponse = jsonElement.toString();
                Log.e(TAG, "Response: " + strResponse);

                //hide refresh
                swipeContainer.setRefreshing(false);
                loadingDialog.dismiss();
                // An empty body is ignored, as in loadData.
                if (!strResponse.isEmpty()) {
                    try {
                        JSONObject jsonObjectUserDetails = new JSONObject(strResponse);
                        Boolean status = jsonObjectUserDetails.getBoolean("successful");

                        if (status) {
                            JSONArray jsonArrayResult = new JSONObject(strResponse).getJSONArray("data");

                            if (!jsonArrayResult.toString().isEmpty()) {
                                // Replaced on every success, so each refresh rebuilds the list
                                // from scratch.
                                leadDashList = new ArrayList<>();
                                for (int i = 0; i < jsonArrayResult.length(); i++) {

                                    JSONObject jsonObject = jsonArrayResult.getJSONObject(i);

                                    LeadStatus leadStatus = new LeadStatus();
                                    // ReferralId is stored in the lead id field, so the adapter
                                    // reads ids from the same field for both kinds of tile.
                                    leadStatus.setLeadId(jsonObject.getString("ReferralId"));
                                    leadStatus.setReferedBy(jsonObject.getString("ReferralBy"));
                                    leadStatus.setIncentiveProposed(jsonObject.getString("IncentivePraposed"));
                                    leadStatus.setStatus(jsonObject.getString("ReferralStatus"));
                                    leadStatus.setCRMAssigned(jsonObject.getString("CrmAssinged"));
                                    // Only BrokerAssinged, FollowupTime and TReferralId may be
                                    // absent. Any other missing key throws and drops the whole
                                    // response into the catch below.
                                    leadStatus.setBrokerAssigned(jsonObject.optString("BrokerAssinged"));
                                    leadStatus.setLeadName(jsonObject.getString("Name"));
                                    leadStatus.setMobileNo(jsonObject.getString("MobileNo"));
                                    leadStatus.setCreatedDate(jsonObject.getString("CreatedOn"));
                                    leadStatus.setPreferredCity(jsonObject.getString("PreferredCity"));
                                    leadStatus.setSource(jsonObject.getString("Source"));
                                    leadStatus.setSubSource(jsonObject.getString("SubSource"));
                                    leadStatus.setCampaign(jsonObject.getString("Campaign"));
                                    leadStatus.setFtoF(jsonObject.getString("Face2Face"));
                                    leadStatus.setNoOfSiteVisit(jsonObject.getString("NoOfSiteVisit"));
                                    leadStatus.setSalesAgentAssinged(jsonObject.getString("SalesAgentAssinged"));
                                    leadStatus.setSalesAgentAssignedId(jsonObject.getString("SalesAgentAssignedId"));
                                    leadStatus.setPreferredDate(jsonObject.getString("PreferredDate"));
                                    leadStatus.setPreferredTime(jsonObject.getString("PreferredTime"));
                                    leadStatus.setBudget(jsonObject.getString("Budget"));
                                    leadStatus.setBHK(jsonObject.getString("BHK"));
                                    leadStatus.setPossession(jsonObject.getString("Possession"));
                                    leadStatus.setUserType(jsonObject.getString("UserType"));
                                    leadStatus.setReferralEmail(jsonObject.getString("ReferralEmail"));
                                    leadStatus.setFollowUpDetails(jsonObject.getString("FollowUpDetails"));
                                    leadStatus.setFollowUp(jsonObject.getString("FollowUp"));
                                    leadStatus.setFollowUpDate(jsonObject.getString("FollowUpDate"));
                                    leadStatus.setFollowUpType(jsonObject.getString("FollowUpType"));
                                    leadStatus.setFollowUPTime(jsonObject.optString("FollowupTime"));
                                    leadStatus.setFollowUpStatus(jsonObject.getString("FollowUpStatus"));
                                    leadStatus.setSiteVisitedOn(jsonObject.getString("SiteVisitedOn"));
                                    leadStatus.setSiteVisitTime(jsonObject.getString("SiteVisitTime"));
                                    leadStatus.setTReferralId(jsonObject.optString("TReferralId"));
                                    leadDashList.add(leadStatus);
                                }
                                // As in loadData, a new adapter replaces the old one and the list
                                // returns to the top.
                                leadDashAdapter = new LeadDashAdapter(getContext(), data, leadDashList);
                                recyclerView.setAdapter(leadDashAdapter);
                                recyclerView.scrollToPosition(0);
                                leadDashAdapter.notifyDataSetChanged();
                            } else {
                                //array is empty
                                Log.e(TAG, "JSONARRAY Empty");

                                Constants.showSnackbarMsg(getContext(), rootView, "");
                            }
                        } else {
                            Log.e(TAG, "Successful Response false");
                            // A false "successful" flag keeps the current list and only shows a
                            // snackbar.
                            Constants.showSnackbarMsg(getContext(), rootView, "");
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        // Malformed JSON or a missing required key ends here, and the list keeps
                        // its previous contents.
                        Constants.showSnackbarMsg(getContext(), rootView, "");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                swipeContainer.setRefreshing(false);
                // The dialog is dismissed on failure too, so it never stays open after a failed
                // request.
                loadingDialog.dismiss();
                // A network error, such as no connection or a timeout, uses the connectivity
                // snackbar, while HTTP and conversion errors show their message.
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, rootView);
                } else {
                    Constants.showSnackbarMsg(getContext(), rootView, error.getMessage());
                }
            }
        });

    }

}
