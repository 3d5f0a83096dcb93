/*
 * Runs a search over pre-sales enquiries and sales leads and shows one of the two result lists in
 * a single RecyclerView. The search text lives in shared preferences under "globalSearchText": the
 * text watcher writes every edit there, and the search reads its term back from there rather than
 * from the field. A successful reply fills two lists, enquiries from data array "0" and leads from
 * data array "1". The radio group's flag picks which list gets an adapter. The user record must be
 * supplied through setUserData, or restored from saved state, before the view is created.
 */
package com.selnotec.tru_Realty.Fragment.Employee.PreSales;

import android.annotation.SuppressLint;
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
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.LeadDashAdapter;
import com.selnotec.tru_Realty.Adapter.PreSalesEmployeeAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.EnquiryDetail;
import com.selnotec.tru_Realty.Model.LeadStatus;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.Prefre;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Listens for its own button clicks and radio changes, so onClick and onCheckedChanged tell the
 * events apart by view id.
 */
public class GlobalSearchFragment extends Fragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

    public static final String TAG = "GlobalSearchFragment";
    /**
     * User record whose role, ids, user type and tenant are sent with each search and passed to
     * both adapters; it is saved and restored across recreation.
     */
    private Data data;
    private AutoCompleteTextView searchView;
    private Button btnClear, btnGlobalSearch;
    private RadioGroup radioGroupEmployee;
    private RecyclerView recyclerView;
    /**
     * Results from the latest search, rebuilt as new lists on each reply and on Clear; both stay
     * null until one of those runs.
     */
    private List<EnquiryDetail> enquiryDetailList;
    private List<LeadStatus> leadDashList;
    private KProgressHUD loadingDialog;
    private LeadDashAdapter leadDashAdapter;
    /**
     * True while the pre-sales enquiry list is the one shown, false for the sales lead list;
     * onCheckedChanged sets it and the search reply reads it.
     */
    private Boolean radioSalesPreSalesFlag;
    private PreSalesEmployeeAdapter preSalesEmployeeAdapter;
    private Prefre prefre;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system builds again after a rotation or a restart gets its user back
        // from the state saved below.
        if (savedInstanceState != null && data == null) {
            data = (Data) savedInstanceState.getSerializable("data");
        }
        View view = inflater.inflate(R.layout.fragment_global_search, container, false);
        prefre = new Prefre(getContext());

        searchView = (AutoCompleteTextView) view.findViewById(R.id.autoIssueText);
        radioGroupEmployee = (RadioGroup) view.findViewById(R.id.radioGroupEmployee);
        btnClear = (Button) view.findViewById(R.id.btnClear);
        btnGlobalSearch = (Button) view.findViewById(R.id.btnGlobalSearch);

        radioGroupEmployee.setOnCheckedChangeListener(this);
        btnClear.setOnClickListener(this);
        btnGlobalSearch.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewGlobalData);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Each search or radio change attaches a new adapter instead of changing the old one's
        // items.
        recyclerView.setHasFixedSize(true);

        // Starts on the pre-sales list; the role-based check below then sets the final value
        // through onCheckedChanged when it changes the selection.
        radioSalesPreSalesFlag = true;

        // A term kept from an earlier visit is put back in the field with the cursor at its end,
        // and the search runs again at once. The root view is the anchor for any snackbar.
        String searchString = Prefre.getStringValue("globalSearchText");
        if(!TextUtils.isEmpty(searchString)) {
            searchView.setText(searchString);
            searchView.setSelection(searchString.length());
            // The reply is asynchronous, so the radio check further down has already run and set
            // the flag by the time the results are sorted into a list.
            loadGlobalSearchData(view);
            btnClear.setVisibility(View.VISIBLE);
            btnGlobalSearch.setVisibility(View.VISIBLE);
        }
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit, including the clear done by the Clear button, is saved at once, so
                // the search always uses what is in the field.
                Prefre.setStringValue("globalSearchText",s.toString());
                // The buttons follow the full text length, so they hide only when the field is
                // empty.
                if(s.length() > 0) {
                    btnClear.setVisibility(View.VISIBLE);
                    btnGlobalSearch.setVisibility(View.VISIBLE);
                } else {
                    btnClear.setVisibility(View.GONE);
                    btnGlobalSearch.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Role "3" opens on the sales list and any other role opens on pre-sales; data must be
        // non-null here, so setUserData or the restored state has to come first.
        if (data.getRole().equals("3")) {
            radioGroupEmployee.check(R.id.radioSales);
        } else {
            radioGroupEmployee.check(R.id.radioPreSales);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the user record so the restore at the top of onCreateView can recover it.
        outState.putSerializable("data", data);
    }

    /**
     * Must be called before the fragment's view is created; onCreateView and every search
     * dereference this record.
     */
    public void setUserData(Data data) {
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClear:
                // Setting null text fires the watcher, which stores an empty term and hides both
                // buttons; the explicit store below writes the same empty value.
                searchView.setText(null);
                Prefre.setStringValue("globalSearchText","");
                enquiryDetailList = new ArrayList<>();
                preSalesEmployeeAdapter = new PreSalesEmployeeAdapter(getContext(),data, enquiryDetailList, getEnquiryUpdateCallback());
                recyclerView.setAdapter(preSalesEmployeeAdapter);
                preSalesEmployeeAdapter.notifyDataSetChanged();

                // Both lists are reset to empty. The lead adapter is attached last, so it is the
                // one left on screen, and the radio flag is not changed.
                leadDashList = new ArrayList<>();
                leadDashAdapter = new LeadDashAdapter(getContext(),data,leadDashList);
                recyclerView.setAdapter(leadDashAdapter);
                leadDashAdapter.notifyDataSetChanged();
                break;
            case R.id.btnGlobalSearch:
                // The clicked button is the snackbar anchor for this search.
                loadGlobalSearchData(view);
            break;
            default:
                break;
        }

    }

    /**
     * Builds the callback the enquiry adapter requires; its handler does nothing, so item updates
     * raise no action in this fragment.
     */
    private PreSalesEmployeeAdapter.EnquiryUpdateCallback getEnquiryUpdateCallback() {
        return new PreSalesEmployeeAdapter.EnquiryUpdateCallback() {
            @Override
            public void onEnquiryUpdate(View v) {
            }
        };
    }

    /**
     * Shows a progress dialog, sends the stored term with the user's ids, then parses the reply
     * into both lists. Every reply path that parses or fails dismisses the dialog. The view v
     * anchors the snackbars for empty or failed replies.
     */
    private void loadGlobalSearchData(final View v) {
        loadingDialog = Constants.showDialog(getActivity());
        // Reads the term from preferences, not from the field; the watcher keeps the two equal.
        String globalText = Prefre.getStringValue("globalSearchText");
        Log.e(TAG,data.getUserId() + data.getEntityId() + data.getUserType() + data.getTenantId() + globalText );
        new Auth(getActivity());
        // An Auth is built with the activity just before the static service call, and the instance
        // itself is not kept.
        Auth.service("https://api.example").getSearchEnquiryForFrontDeskOrAdmin(data.getUserId(), data.getEntityId(), data.getUserType(), data.getTenantId(), globalText, new Callback<JsonElement>() {
            @SuppressLint("WrongConstant")
            @Override
            public void success(JsonElement responseString, Response response) {
                String serverResponse = responseString.toString();
                Log.e(TAG, "Response: " + serverResponse);
                // The dialog closes before parsing, so it is gone even when parsing throws.
                loadingDialog.dismiss();
                // An empty reply body shows nothing, with no message and no list change.
                if (!serverResponse.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(serverResponse);
                        boolean success = jsonObject.getBoolean("successful");
                        // When the server flag "successful" is false, no list is touched and an
                        // empty-text snackbar is shown.
                        if (!success) {
                            Log.e(TAG, "Successful Response false");
                            Constants.showSnackbarMsg(getContext(),v,"");
                            return;
                        }
                        jsonObject = jsonObject.getJSONObject("data");
                        // Array "0" holds enquiries. A missing key, here or in any field read with
                        // getString, throws JSONException and drops the rest of the parse.
                        JSONArray jsonArray = jsonObject.getJSONArray("0");
                        Log.e(TAG, "All Enquiry: " + jsonArray.toString());
                        enquiryDetailList = new ArrayList<EnquiryDetail>();
                        EnquiryDetail enquiryDetail;
                        // Each element must be a JSON object, because the cast fails otherwise.
                        // Fields read with getString are required and abort the parse when absent.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objectEnqDetail = (JSONObject) jsonArray.get(i);
                            enquiryDetail = new EnquiryDetail();
                            enquiryDetail.setEnquiryId(objectEnqDetail.getString("EnquiryId"));
                            enquiryDetail.setTEnquiryId(objectEnqDetail.getString("TEnquiryId"));
                            enquiryDetail.setPresalesAgentAssignedId(objectEnqDetail.getString("PresalesAgentAssignedId"));
                            enquiryDetail.setFirstName(objectEnqDetail.getString("FirstName"));
                            enquiryDetail.setLastName(objectEnqDetail.getString("LastName"));
                            enquiryDetail.setAddress(objectEnqDetail.getString("Address"));
                            enquiryDetail.setMobileNo(objectEnqDetail.getString("MobileNo"));
                            enquiryDetail.setCountryCode(objectEnqDetail.getString("CountryCode"));
                            enquiryDetail.setEmail(objectEnqDetail.getString("Email"));
                            enquiryDetail.setRequirementType(objectEnqDetail.getString("RequirementType"));
                            enquiryDetail.setBhk(objectEnqDetail.getString("Bhk"));
                            enquiryDetail.setPreferredCity(objectEnqDetail.getString("PreferredCity"));
                            enquiryDetail.setAlternateNo(objectEnqDetail.getString("AlternateNo"));
                            enquiryDetail.setPreferredLocation(objectEnqDetail.getString("PreferredLocation"));
                            enquiryDetail.setSource(objectEnqDetail.getString("Source"));
                            enquiryDetail.setSubSource(objectEnqDetail.getString("SubSource"));
                            enquiryDetail.setPreferredState(objectEnqDetail.getString("PreferredState"));
                            enquiryDetail.setOccupation(objectEnqDetail.getString("Occupation"));
                            enquiryDetail.setRelationship(objectEnqDetail.getString("Relationship"));
                            enquiryDetail.setCommercialOption(objectEnqDetail.getString("CommercialOption"));
                            enquiryDetail.setPreferredDate(objectEnqDetail.getString("PreferredDate"));
                            enquiryDetail.setPreferredTime(objectEnqDetail.getString("PreferredTime"));
                            enquiryDetail.setPreferredProject(objectEnqDetail.getString("PreferredProject"));
                            // optString makes this one field optional: an absent key yields an
                            // empty string instead of stopping the parse.
                            enquiryDetail.setSalesAgentAssigned(objectEnqDetail.optString("SalesAgentAssigned"));
                            enquiryDetail.setPresalesAgentAssigned(objectEnqDetail.getString("PresalesAgentAssigned"));
                            enquiryDetail.setEnquiryStatus(objectEnqDetail.getString("EnquiryStatus"));
                            enquiryDetail.setFollowUp(objectEnqDetail.getString("FollowUp"));
                            enquiryDetail.setFollowUpDate(objectEnqDetail.getString("FollowUpDate"));
                            enquiryDetail.setFollowUpTime(objectEnqDetail.getString("FollowUpTime"));
                            enquiryDetail.setFollowUpType(objectEnqDetail.getString("FollowUpType"));
                            enquiryDetail.setFollowUpStatus(objectEnqDetail.getString("FollowUpStatus"));
                            enquiryDetail.setPossession(objectEnqDetail.getString("Possession"));
                            enquiryDetail.setStatusChangeReason(objectEnqDetail.getString("StatusChangeReason"));
                            enquiryDetail.setCreatedOn(objectEnqDetail.getString("CreatedOn"));
                            enquiryDetail.setInteractionComments(objectEnqDetail.getString("InteractionComments"));
                            enquiryDetail.setFollowUpDetails(objectEnqDetail.getString("FollowUpDetails"));
                            enquiryDetail.setRemark(objectEnqDetail.getString("Remark"));
                            enquiryDetail.setTypeOfLead(objectEnqDetail.getString("TypeOfLead"));
                            enquiryDetail.setMsgDetails(objectEnqDetail.getString("MsgDetails"));
                            enquiryDetail.setContactedBy(objectEnqDetail.getString("ContactedBy"));
                            enquiryDetail.setBudget(objectEnqDetail.getString("Budget"));
                            enquiryDetail.setPropertyType(objectEnqDetail.getString("PropertyType"));

                            enquiryDetailList.add(enquiryDetail);
                        }

                        // The enquiry list is shown before the leads are parsed. If array "1" then
                        // fails, the enquiries stay on screen and the error snackbar still
                        // appears.
                        if (radioSalesPreSalesFlag) {
                            preSalesEmployeeAdapter = new PreSalesEmployeeAdapter(getContext(), data, enquiryDetailList, getEnquiryUpdateCallback());
                            recyclerView.setAdapter(preSalesEmployeeAdapter);
                            recyclerView.scrollToPosition(0);
                            preSalesEmployeeAdapter.notifyDataSetChanged();
                        }

                        // Array "1" holds leads; its keys are read exactly as spelled here and
                        // must match the reply.
                        JSONArray jsonArrayLeadTracker = jsonObject.getJSONArray("1");
                        Log.e(TAG, "All Leads: " + jsonArrayLeadTracker.toString());
                        leadDashList = new ArrayList<LeadStatus>();
                        for (int i = 0; i < jsonArrayLeadTracker.length(); i++) {
                            JSONObject leadDetails = (JSONObject) jsonArrayLeadTracker.get(i);
                            LeadStatus leadStatus = new LeadStatus();
                            leadStatus.setLeadId(leadDetails.getString("ReferralId"));
                            leadStatus.setLeadName(leadDetails.getString("Name"));
                            leadStatus.setStatus(leadDetails.getString("ReferralStatus"));
                            leadStatus.setProjectVisited(leadDetails.getString("ProjectVisited"));
                            leadStatus.setMobileNo(leadDetails.getString("MobileNo"));
                            leadStatus.setCreatedDate(leadDetails.getString("CreatedOn"));
                            leadStatus.setPreferredCity(leadDetails.getString("PreferredCity"));
                            leadStatus.setSource(leadDetails.getString("Source"));
                            leadStatus.setSubSource(leadDetails.getString("SubSource"));
                            leadStatus.setCampaign(leadDetails.getString("Campaign"));
                            leadStatus.setFtoF(leadDetails.getString("Face2Face"));
                            leadStatus.setNoOfSiteVisit(leadDetails.getString("NoOfSiteVisit"));
                            // The optString reads in this loop are the lead fields allowed to be
                            // absent; every other key is required.
                            leadStatus.setSalesAgentAssinged(leadDetails.optString("SalesAgentAssinged"));
                            leadStatus.setSalesAgentAssignedId(leadDetails.getString("SalesAgentAssignedId"));
                            leadStatus.setPreferredDate(leadDetails.getString("PreferredDate"));
                            leadStatus.setPreferredTime(leadDetails.getString("PreferredTime"));
                            leadStatus.setPreferredLocation(leadDetails.getString("PreferredLocation"));
                            leadStatus.setPreferredProject(leadDetails.getString("PreferredProject"));
                            leadStatus.setBudget(leadDetails.getString("Budget"));
                            leadStatus.setBHK(leadDetails.getString("BHK"));
                            leadStatus.setPossession(leadDetails.getString("Possession"));
                            leadStatus.setUserType(leadDetails.getString("UserType"));
                            leadStatus.setReferralEmail(leadDetails.getString("ReferralEmail"));
                            leadStatus.setFollowUpDetails(leadDetails.getString("FollowUpDetails"));
                            leadStatus.setFollowUp(leadDetails.getString("FollowUp"));
                            leadStatus.setFollowUpDate(leadDetails.getString("FollowUpDate"));
                            leadStatus.setFollowUpType(leadDetails.getString("FollowUpType"));
                            leadStatus.setFollowUPTime(leadDetails.optString("FollowUPTime"));
                            leadStatus.setFollowUpStatus(leadDetails.getString("FollowUpStatus"));
                            leadStatus.setSiteVisitedOn(leadDetails.getString("SiteVisitedOn"));
                            leadStatus.setSiteVisitTime(leadDetails.getString("SiteVisitTime"));
                            leadStatus.setIncentiveProposed(leadDetails.optString("IncentivePraposed"));
                            leadStatus.setCRMAssigned(leadDetails.optString("CrmAssinged"));
                            leadStatus.setBrokerAssigned(leadDetails.optString("BrokerAssinged"));
                            leadStatus.setTReferralId(leadDetails.getString("TReferralId"));

                            leadDashList.add(leadStatus);
                        }
                        // Only the list for the current radio choice is attached, but both lists
                        // are kept, so switching later shows the other list without another
                        // request.
                        if (!radioSalesPreSalesFlag) {
                            leadDashAdapter = new LeadDashAdapter(getContext(), data, leadDashList);
                            recyclerView.setAdapter(leadDashAdapter);
                            recyclerView.scrollToPosition(0);
                            leadDashAdapter.notifyDataSetChanged();
                        }
                        // The message appears only when both lists are empty. For example, 0
                        // enquiries and 3 leads with pre-sales selected shows an empty list and no
                        // snackbar.
                        if(enquiryDetailList.size() == 0 && leadDashList.size() == 0) {
                            Snackbar.make(v,"No Data Found !!",Snackbar.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // Any parse error ends here with an empty-text snackbar; lists already
                        // rebuilt or attached before the error stay as they are.
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        Constants.showSnackbarMsg(getContext(),v,"");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                // The failure path dismisses the dialog too. A network failure shows the
                // connection snackbar, and any other error shows the error's message, both
                // anchored on the fragment's root view.
                loadingDialog.dismiss();
                if(error.isNetworkError()) {
                    Constants.showSnackInternetCon(false,getView());
                } else {
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioSales:
                radioSalesPreSalesFlag = false;
                // Before any search or Clear the lead list is still null, and it is passed to the
                // adapter as it is.
                leadDashAdapter = new LeadDashAdapter(getContext(), data, leadDashList);
                recyclerView.setAdapter(leadDashAdapter);
                recyclerView.scrollToPosition(0);
                leadDashAdapter.notifyDataSetChanged();
                break;
            case R.id.radioPreSales:
                radioSalesPreSalesFlag = true;
                // The enquiry adapter is built with the same no-op update callback that the search
                // uses.
                preSalesEmployeeAdapter = new PreSalesEmployeeAdapter(getContext(), data, enquiryDetailList, getEnquiryUpdateCallback());
                recyclerView.setAdapter(preSalesEmployeeAdapter);
                recyclerView.scrollToPosition(0);
                preSalesEmployeeAdapter.notifyDataSetChanged();
                break;
        }
    }
}
