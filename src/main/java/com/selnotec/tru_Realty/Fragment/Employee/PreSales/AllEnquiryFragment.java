/*
 * Shows a pre-sales user's enquiries in a RecyclerView and lets the user narrow them by text or
 * status. On view creation, and on every swipe refresh, it fetches status "My Todays Calls"
 * through loadData, which posts a JSON body. The filter button opens a dialog whose choice goes to
 * updateAllEnquiry: a text search filters the current adapter locally, while a status starts a new
 * fetch through loadData or, for two statuses, loadUnqualifiedLost. Both fetches map the returned
 * records into EnquiryDetail objects and replace the adapter with a new one. setUserData must run
 * before the view is created, because loadData reads the user record at once, and
 * searchText/statusText keep the last query for the adapter's update callback.
 */
package com.selnotec.tru_Realty.Fragment.Employee.PreSales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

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
import com.selnotec.tru_Realty.Adapter.PreSalesEmployeeAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.EnquiryDetail;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.ListData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Fragment holding the list views, the current adapter and the last query, with the user record
 * supplied from outside through setUserData.
 */
public class AllEnquiryFragment extends Fragment {

    /**
     * Tag for every Log.e call in this class, including request bodies and raw responses.
     */
    private static final String TAG = "AllEnquiryFragment";
    private RecyclerView recyclerView;
    /**
     * User record that supplies the ids for every request and is passed to each adapter; it has no
     * null check, so it must be set before onCreateView runs.
     */
    private Data data;
    /**
     * Reassigned by each fetch; a callback dismisses whichever dialog the field holds when the
     * response arrives.
     */
    private KProgressHUD loadingDialog;
    private SwipeRefreshLayout swipeContainer;
    private FloatingActionButton fabFilterAllEnquiry;
    /**
     * Rebuilt as a new list on every successful response and handed to a new adapter, so earlier
     * lists are never changed in place.
     */
    private List<EnquiryDetail> enquiryDetailList;
    private LinearLayout linLaySearch;
    /**
     * Replaced after each load, so the local text filter in updateAllEnquiry always works on the
     * most recently loaded results.
     */
    private PreSalesEmployeeAdapter preSalesEmployeeAdapter;
    /**
     * The last search text and status passed to updateAllEnquiry, stored even when that pair is
     * rejected; the adapter's update callback replays them.
     */
    private String searchText, statusText;
    /**
     * Root view kept so that updateAllEnquiry can anchor its Snackbars without depending on
     * getView().
     */
    private View view;

    /**
     * User data does not come through this constructor; it is given later through setUserData.
     */
    public AllEnquiryFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the shared layout, sets up the list with an empty adapter, applies the default
     * query and starts the first fetch. The adapter is attached before loadData runs, so the list
     * has an adapter even before any response arrives.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_view_issue, container, false);

        linLaySearch = view.findViewById(R.id.linLaySearch);
        // The in-layout search row is hidden; on this screen searching goes through the dialog
        // opened by the floating button.
        linLaySearch.setVisibility(View.GONE);
        fabFilterAllEnquiry = view.findViewById(R.id.fabFilterLeadDash);

        // The filter button is made visible here because it is the only way into the search
        // dialog.
        fabFilterAllEnquiry.setVisibility(View.VISIBLE);

        swipeContainer = view.findViewById(R.id.fLViewIssue);

        recyclerView = view.findViewById(R.id.recyclerViewIssueDetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Tells the RecyclerView that changes to its items do not change its own size, so item
        // updates skip a full relayout.
        recyclerView.setHasFixedSize(true);

        // Placeholder adapter with an empty list. It receives the data field as it stands at this
        // moment, which is why setUserData has to come first.
        preSalesEmployeeAdapter = new PreSalesEmployeeAdapter(getContext(), data, new ArrayList<>(), getEnquiryUpdateCallback());
        recyclerView.setAdapter(preSalesEmployeeAdapter);

        // These defaults are what the update callback re-applies until the search dialog sets new
        // values: today's calls again.
        searchText = "";
        statusText = "My Todays Calls";

        // First fetch. It shows the loading dialog and does not reset the swipe indicator until a
        // response arrives.
        loadData("My Todays Calls");

        // A pull to refresh always reloads today's calls, whatever search or status was last
        // applied. Both callbacks stop the refresh indicator.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData("My Todays Calls");
            }
        });

        fabFilterAllEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearchDialog(view);
            }
        });

        // Hides the filter button while the list moves and shows it again once scrolling settles.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fabFilterAllEnquiry.show();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The button hides on any vertical movement: dy = 12 (down) hides it, and dy = -8
                // (up) hides it while it is shown. A dy of 0 leaves it unchanged, and the
                // SCROLL_STATE_IDLE branch above brings it back.
                if (dy > 0 || (dy < 0 && fabFilterAllEnquiry.isShown())) {
                    fabFilterAllEnquiry.hide();
                }
            }
        });

        return view;
    }

    /**
     * After an enquiry is updated from the list, the last search or status is re-applied. Before
     * any dialog search this is status "My Todays Calls", which reloads today's calls.
     */
    private PreSalesEmployeeAdapter.EnquiryUpdateCallback getEnquiryUpdateCallback() {
        // A new callback is built for each adapter. It reads searchText and statusText when it
        // fires, not when it is created, so it always replays the latest query.
        return new PreSalesEmployeeAdapter.EnquiryUpdateCallback() {
            @Override
            public void onEnquiryUpdate(View view) {
                updateAllEnquiry(searchText, statusText);
            }
        };
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView calls loadData,
     * which dereferences this record immediately.
     */
    public void setUserData(Data data) {
        this.data = data;
    }

    /**
     * Builds a two-part JSON request, posts it, and on success replaces the adapter with the
     * parsed records. callStatus is sent unchanged as the server-side status filter.
     */
    public void loadData(String callStatus) {

        JSONObject preSalesJson = new JSONObject();

        JSONObject enquiryPara = new JSONObject();

        try {
            // The entity id is sent both as entityId and as assignedTo, so the request asks for
            // enquiries assigned to the current user's entity.
            enquiryPara.put("entityId", data.getEntityId());
            enquiryPara.put("userType", data.getUserType());
            enquiryPara.put("status", callStatus);
            enquiryPara.put("assignedTo", data.getEntityId());
            enquiryPara.put("fromDate", "");
            enquiryPara.put("toDate", "");
            // With Android's JSONObject, putting a null value removes the key, so the body carries
            // no projectId entry at all; the dates are sent as empty strings.
            enquiryPara.put("projectId", null);
            enquiryPara.put("tenantId", data.getTenantId());

            JSONObject userPara = new JSONObject();

            userPara.put("userId", data.getUserId());
            userPara.put("entityId", data.getEntityId());
            userPara.put("userType", data.getUserType());
            userPara.put("tenantId", data.getTenantId());
            userPara.put("userDetail", "");

            // The request wraps the query under enquirySelectParameter and the user identity under
            // userParameter.
            preSalesJson.put("enquirySelectParameter", enquiryPara);
            preSalesJson.put("userParameter", userPara);

            Log.e(TAG, preSalesJson.toString());

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // The JSON text is sent as a raw UTF-8 body tagged application/json instead of being
        // serialised by Retrofit.
        TypedByteArray byteArray = new TypedByteArray("application/json", preSalesJson.toString().getBytes(StandardCharsets.UTF_8));

        // The loading dialog is shown before the call and dismissed in both callbacks.
        loadingDialog = Constants.showDialog(getContext());

        // The constructed Auth instance is not kept; the request goes through the static
        // Auth.service call below.
        new Auth(getContext());

        // Retrofit 1 runs these callbacks on Android's main thread, so they can update views
        // directly.
        Auth.service("https://staff-service.example").getAllEnquiry(byteArray, new Callback<JsonElement>() {
            @SuppressLint("WrongConstant")
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String responseText = jsonElement.toString();

                Log.e(TAG, "Response: " + responseText);
                // The dialog and refresh indicator are cleared before the detach check, so they
                // stop even if the fragment has lost its view.
                loadingDialog.dismiss();
                swipeContainer.setRefreshing(false);
                // Stops here if the fragment is no longer attached, because everything below needs
                // a context and a view for the adapter and Snackbars.
                if (getView() == null || getContext() == null) return;

                if (!responseText.isEmpty()) {
                    try {
                        // A missing or non-boolean "successful" key throws a JSONException, which
                        // is handled by the catch below.
                        boolean successful = Boolean.valueOf(new JSONObject(responseText).getBoolean("successful"));
                        if (successful) {

                            // Records are expected under data, keyed "0", for example
                            // {"successful":true,"data":{"0":[{...},{...}]}}; any other shape
                            // throws into the catch.
                            JSONArray jsonArray = new JSONObject(responseText).getJSONObject("data").getJSONArray("0");

                            if (!jsonArray.toString().isEmpty()) {

                                int length = jsonArray.length();

                                enquiryDetailList = new ArrayList<>();

                                // Each field except CallStatus is read with getString, so one
                                // record missing any key aborts the whole response into the catch.
                                // CallStatus uses optString and becomes an empty string when
                                // absent.
                                for (int i = 0; i < length; i++) {

                                    JSONObject jsonObjDetail = jsonArray.getJSONObject(i);

                                    EnquiryDetail enquiryDetail = new EnquiryDetail();
                                    enquiryDetail.setEnquiryId(jsonObjDetail.getString("EnquiryId"));
                                    enquiryDetail.setTEnquiryId(jsonObjDetail.getString("TEnquiryId"));
                                    enquiryDetail.setFirstName(jsonObjDetail.getString("FirstName"));
                                    enquiryDetail.setLastName(jsonObjDetail.getString("LastName"));
                                    enquiryDetail.setAddress(jsonObjDetail.getString("Address"));
                                    enquiryDetail.setCity(jsonObjDetail.getString("City"));
                                    enquiryDetail.setMobileNo(jsonObjDetail.getString("MobileNo"));
                                    enquiryDetail.setEmail(jsonObjDetail.getString("Email"));
                                    enquiryDetail.setRequirementType(jsonObjDetail.getString("RequirementType"));
                                    enquiryDetail.setBudget(jsonObjDetail.getString("Budget"));
                                    enquiryDetail.setBhk(jsonObjDetail.getString("Bhk"));
                                    enquiryDetail.setPreferredCity(jsonObjDetail.getString("PreferredCity"));
                                    enquiryDetail.setVisitSite(jsonObjDetail.getString("VisitSite"));
                                    enquiryDetail.setAlternateNo(jsonObjDetail.getString("AlternateNo"));
                                    enquiryDetail.setPreferredLocation(jsonObjDetail.getString("PreferredLocation"));
                                    enquiryDetail.setPrimaryPurpose(jsonObjDetail.getString("PrimaryPurpose"));
                                    enquiryDetail.setSource(jsonObjDetail.getString("Source"));
                                    enquiryDetail.setPreferredState(jsonObjDetail.getString("PreferredState"));
                                    enquiryDetail.setOccupation(jsonObjDetail.getString("Occupation"));
                                    enquiryDetail.setRelationship(jsonObjDetail.getString("Relationship"));
                                    enquiryDetail.setDob(jsonObjDetail.getString("Dob"));
                                    enquiryDetail.setCommercialOption(jsonObjDetail.getString("CommercialOption"));
                                    enquiryDetail.setITOption(jsonObjDetail.getString("ITOption"));
                                    enquiryDetail.setFace2Face(jsonObjDetail.getString("Face2Face"));
                                    enquiryDetail.setNoOfVisit(jsonObjDetail.getString("NoOfVisit"));
                                    enquiryDetail.setPreferredProject(jsonObjDetail.getString("PreferredProject"));
                                    enquiryDetail.setPreferredProjectId(jsonObjDetail.getString("PreferredProjectId"));
                                    enquiryDetail.setSalesAgentAssignedId(jsonObjDetail.getString("SalesAgentAssignedId"));
                                    enquiryDetail.setPresalesAgentAssignedId(jsonObjDetail.getString("PresalesAgentAssignedId"));
                                    enquiryDetail.setCallStatus(jsonObjDetail.optString("CallStatus"));
                                    enquiryDetail.setEnquiryStatus(jsonObjDetail.getString("EnquiryStatus"));
                                    enquiryDetail.setFollowUp(jsonObjDetail.getString("FollowUp"));
                                    enquiryDetail.setFollowUpDate(jsonObjDetail.getString("FollowUpDate"));
                                    enquiryDetail.setFollowUpTime(jsonObjDetail.getString("FollowUpTime"));
                                    enquiryDetail.setPossession(jsonObjDetail.getString("Possession"));
                                    enquiryDetail.setStatusChangeReason(jsonObjDetail.getString("StatusChangeReason"));
                                    enquiryDetail.setCreatedOn(jsonObjDetail.getString("CreatedOn"));
                                    enquiryDetail.setInteractionComments(jsonObjDetail.getString("InteractionComments"));
                                    enquiryDetail.setFollowUpDetails(jsonObjDetail.getString("FollowUpDetails"));
                                    enquiryDetail.setFollowUpStatus(jsonObjDetail.getString("FollowUpStatus"));
                                    enquiryDetail.setFollowUpType(jsonObjDetail.getString("FollowUpType"));
                                    enquiryDetail.setRemark(jsonObjDetail.getString("Remark"));
                                    enquiryDetail.setSubSource(jsonObjDetail.getString("SubSource"));
                                    enquiryDetail.setCampaign(jsonObjDetail.getString("Campaign"));
                                    enquiryDetail.setTypeOfLead(jsonObjDetail.getString("TypeOfLead"));
                                    enquiryDetail.setMsgDetails(jsonObjDetail.getString("MsgDetails"));
                                    enquiryDetail.setContactedBy(jsonObjDetail.getString("ContactedBy"));
                                    enquiryDetail.setPropertyType(jsonObjDetail.getString("PropertyType"));
                                    enquiryDetail.setCounter(jsonObjDetail.getString("Counter"));
                                    enquiryDetail.setPreferredDate(jsonObjDetail.getString("PreferredDate"));
                                    enquiryDetail.setPreferredTime(jsonObjDetail.getString("PreferredTime"));

                                    enquiryDetailList.add(enquiryDetail);
                                }

                                // A new adapter is built around the fresh list instead of updating
                                // the old one, so any local text filter applied earlier is
                                // dropped.
                                preSalesEmployeeAdapter = new PreSalesEmployeeAdapter(getContext(), data, enquiryDetailList, getEnquiryUpdateCallback());
                                recyclerView.setAdapter(preSalesEmployeeAdapter);

                                // Jumps back to the top so new results start at their first record
                                // rather than the old scroll position.
                                recyclerView.scrollToPosition(0);
                                preSalesEmployeeAdapter.notifyDataSetChanged();

                                // An empty array still installs an empty adapter, so the old
                                // results are cleared; this Snackbar tells the user nothing
                                // matched.
                                if (enquiryDetailList.size() == 0) {
                                    Snackbar.make(getView(), "No Data Found !!", Snackbar.LENGTH_LONG).show();
                                }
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
                // The dialog and refresh indicator are cleared before the detach check, as in
                // success.
                Log.e(TAG, error.toString());
                swipeContainer.setRefreshing(false);
                loadingDialog.dismiss();
                if (getView() == null || getContext() == null) return;
                // Retrofit reports I/O failures as network errors and shows a connectivity
                // Snackbar for them; HTTP and conversion errors show the error's message instead.
                if (error.isNetworkError())
                    Constants.showSnackInternetCon(false, getView());
                else
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
            }
        });


    }

    /**
     * Builds the search dialog with a text field and a status spinner. Its button hands both
     * values to updateAllEnquiry, which decides between a local filter and a new fetch.
     */
    private void openSearchDialog(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewDialog = inflater.inflate(R.layout.lead_dash_search_dialog, null);

        builder.setView(viewDialog);
        AlertDialog alertSearchDialog = builder.create();

        EditText edtLeadSearch = viewDialog.findViewById(R.id.edtLeadSearch);
        Spinner spnLeadStatus = viewDialog.findViewById(R.id.spnLeadStatus);
        edtLeadSearch.setHint(R.string.hintEnquiry);
        Button btnSearhLead = viewDialog.findViewById(R.id.btnSearchLead);
        // Status choices come from ListData; updateAllEnquiry treats the entry "Select" as meaning
        // no status was chosen.
        ArrayAdapter<String> leadSearchAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, ListData.getEnquiryStatusList());
        leadSearchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnLeadStatus.setAdapter(leadSearchAdapter);

        btnSearhLead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = edtLeadSearch.getText().toString();
                String status = spnLeadStatus.getSelectedItem().toString();
                updateAllEnquiry(search, status);
                // The dialog closes after dispatch even when updateAllEnquiry rejects the input,
                // so the user must reopen it to try again.
                alertSearchDialog.dismiss();
            }
        });

        // A transparent window background leaves only the inflated layout's own drawing visible.
        alertSearchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertSearchDialog.show();
    }

    /**
     * Chooses one action from the pair. ("", "Select") and ("abc", any real status) only show a
     * warning; ("abc", "Select") filters the loaded list locally; ("", "UnqualifiedLostBySales")
     * calls loadUnqualifiedLost; and ("", any other status) calls loadData with that status.
     */
    private void updateAllEnquiry(String search, String status) {
        // Both values are stored before validation, so a later update callback replays exactly
        // what was last submitted, rejected pairs included.
        searchText = search;
        statusText = status;

        if (search.equals("") && status.equals("Select"))
            Snackbar.make(view, "Please Enter Text or Select Status !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        else if (!search.equals("") && !status.equals("Select"))
            Snackbar.make(view, "Please Enter Text or Select Status not Both !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        else if (!search.equals("") && status.equals("Select")) {
            // No request is made; the text filters only the records the current adapter already
            // holds.
            preSalesEmployeeAdapter.getFilter().filter(search);
        } else {
            // These two statuses are served by a separate endpoint with its own response shape;
            // every other status goes through loadData's JSON request.
            if (status.equals("UnqualifiedLostBySales") || status.equals("UnqualifiedLostByPresale"))
                loadUnqualifiedLost(status);
            else
                loadData(status);
        }
    }

    /**
     * Fetches enquiries for one of the two unqualified or lost statuses, passing userId, entityId,
     * userType and the status as separate arguments instead of a JSON body. Parsing and adapter
     * replacement follow loadData.
     */
    private void loadUnqualifiedLost(String statusByPreSales) {

        // Same dialog handling as loadData: shown here, dismissed in either callback.
        loadingDialog = Constants.showDialog(getContext());

        new Auth(getContext());
        Auth.service("https://staff-service.example").getUnQualifiedOrLostEnquiryBySalesPresale(data.getUserId(), data.getEntityId(), data.getUserType(), statusByPreSales, new Callback<JsonElement>() {
            @SuppressLint("WrongConstant")
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String responseText = jsonElement.toString();

                Log.e(TAG, "Response UnqualifiedOrLostStatus " + responseText);

                // Dismissed before the detach check so the dialog never stays on screen after a
                // response.
                loadingDialog.dismiss();
                swipeContainer.setRefreshing(false);
                if (getView() == null || getContext() == null) return;

                if (!responseText.isEmpty()) {
                    try {
                        // The response is parsed once and reused, but the rule is the same: a
                        // missing "successful" key throws into the catch.
                        JSONObject jsonObject = new JSONObject(responseText);
                        boolean successful = Boolean.valueOf(jsonObject.getBoolean("successful"));
                        if (successful) {

                            // Unlike loadData, the array sits directly under data, for example
                            // {"successful":true,"data":[{...}]}.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            if (!jsonArray.toString().isEmpty()) {

                                int length = jsonArray.length();

                                enquiryDetailList = new ArrayList<>();

                                // Every field except CallStatus uses getString, so one missing key
                                // abandons the whole response and leaves the previous list
                                // showing.
                                for (int i = 0; i < length; i++) {

                                    JSONObject jsonObjDetail = jsonArray.getJSONObject(i);

                                    // This response maps fewer fields than loadData.
                                    // PreferredProjectId, SalesAgentAssignedId, Campaign,
                                    // PreferredDate and PreferredTime are left unset.
                                    EnquiryDetail enquiryDetail = new EnquiryDetail();
                                    enquiryDetail.setEnquiryId(jsonObjDetail.getString("EnquiryId"));
                                    enquiryDetail.setTEnquiryId(jsonObjDetail.getString("TEnquiryId"));
                                    enquiryDetail.setFirstName(jsonObjDetail.getString("FirstName"));
                                    enquiryDetail.setLastName(jsonObjDetail.getString("LastName"));
                                    enquiryDetail.setMobileNo(jsonObjDetail.getString("MobileNo"));
                                    enquiryDetail.setRequirementType(jsonObjDetail.getString("RequirementType"));
                                    enquiryDetail.setBudget(jsonObjDetail.getString("Budget"));
                                    enquiryDetail.setEnquiryStatus(jsonObjDetail.getString("EnquiryStatus"));
                                    enquiryDetail.setPreferredProject(jsonObjDetail.getString("PreferredProject"));
                                    enquiryDetail.setSource(jsonObjDetail.getString("Source"));
                                    enquiryDetail.setFollowUpDate(jsonObjDetail.getString("FollowUpDate"));
                                    enquiryDetail.setPresalesAgentAssignedId(jsonObjDetail.getString("PresalesAgentAssignedId"));
                                    enquiryDetail.setFollowUpTime(jsonObjDetail.getString("FollowUpTime"));
                                    enquiryDetail.setFollowUpStatus(jsonObjDetail.getString("FollowUpStatus"));
                                    enquiryDetail.setAddress(jsonObjDetail.getString("Address"));
                                    enquiryDetail.setCity(jsonObjDetail.getString("City"));
                                    enquiryDetail.setEmail(jsonObjDetail.getString("Email"));
                                    enquiryDetail.setBhk(jsonObjDetail.getString("Bhk"));
                                    enquiryDetail.setPreferredCity(jsonObjDetail.getString("PreferredCity"));
                                    enquiryDetail.setVisitSite(jsonObjDetail.getString("VisitSite"));
                                    enquiryDetail.setAlternateNo(jsonObjDetail.getString("AlternateNo"));
                                    enquiryDetail.setPreferredLocation(jsonObjDetail.getString("PreferredLocation"));
                                    enquiryDetail.setPrimaryPurpose(jsonObjDetail.getString("PrimaryPurpose"));
                                    enquiryDetail.setPreferredState(jsonObjDetail.getString("PreferredState"));
                                    enquiryDetail.setOccupation(jsonObjDetail.getString("Occupation"));
                                    enquiryDetail.setRelationship(jsonObjDetail.getString("Relationship"));
                                    enquiryDetail.setDob(jsonObjDetail.getString("Dob"));
                                    enquiryDetail.setCommercialOption(jsonObjDetail.getString("CommercialOption"));
                                    enquiryDetail.setITOption(jsonObjDetail.getString("ITOption"));
                                    enquiryDetail.setFace2Face(jsonObjDetail.getString("Face2Face"));
                                    enquiryDetail.setNoOfVisit(jsonObjDetail.getString("NoOfVisit"));
                                    enquiryDetail.setCallStatus(jsonObjDetail.optString("CallStatus"));
                                    enquiryDetail.setFollowUp(jsonObjDetail.getString("FollowUp"));
                                    enquiryDetail.setPossession(jsonObjDetail.getString("Possession"));
                                    enquiryDetail.setStatusChangeReason(jsonObjDetail.getString("StatusChangeReason"));
                                    enquiryDetail.setCreatedOn(jsonObjDetail.getString("CreatedOn"));
                                    enquiryDetail.setInteractionComments(jsonObjDetail.getString("InteractionComments"));
                                    enquiryDetail.setFollowUpDetails(jsonObjDetail.getString("FollowUpDetails"));
                                    enquiryDetail.setFollowUpType(jsonObjDetail.getString("FollowUpType"));
                                    enquiryDetail.setRemark(jsonObjDetail.getString("Remark"));
                                    enquiryDetail.setSubSource(jsonObjDetail.getString("SubSource"));
                                    enquiryDetail.setTypeOfLead(jsonObjDetail.getString("TypeOfLead"));
                                    enquiryDetail.setMsgDetails(jsonObjDetail.getString("MsgDetails"));
                                    enquiryDetail.setContactedBy(jsonObjDetail.getString("ContactedBy"));
                                    enquiryDetail.setPropertyType(jsonObjDetail.getString("PropertyType"));
                                    enquiryDetail.setCounter(jsonObjDetail.getString("Counter"));

                                    enquiryDetailList.add(enquiryDetail);
                                }

                                // The adapter is replaced exactly as in loadData, so the list
                                // shows only this status's records afterwards.
                                preSalesEmployeeAdapter = new PreSalesEmployeeAdapter(getContext(), data, enquiryDetailList, getEnquiryUpdateCallback());
                                recyclerView.setAdapter(preSalesEmployeeAdapter);

                                recyclerView.scrollToPosition(0);
                                preSalesEmployeeAdapter.notifyDataSetChanged();

                                // An empty result still clears the list, and this message explains
                                // why it is blank.
                                if (enquiryDetailList.size() == 0) {
                                    Snackbar.make(getView(), "No Data Found !!", Snackbar.LENGTH_LONG).show();
                                }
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

            // Same error handling as loadData: clear the indicators, stop if detached, then
            // separate network errors from other failures.
            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                swipeContainer.setRefreshing(false);
                loadingDialog.dismiss();
                if (getView() == null || getContext() == null) return;
                if (error.isNetworkError())
                    Constants.showSnackInternetCon(false, getView());
                else
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
            }
        });

    }
}
