/*
 * Shows the signed-in user's leads in a searchable list that can be refreshed with a swipe. After
 * setUserData supplies the user, onCreateView starts a lead request and sets up the views. The
 * reply is parsed into LeadStatus objects held in two fields, myLeadsList and unqaulifiedLostList,
 * and a CustLeadStatusAdapter is rebuilt over one of them. The search box filters whichever
 * adapter is current, and the radio group switches between the two lists. A swipe clears the
 * search text and repeats the request, and each successful reply empties both lists before
 * refilling them.
 */
package com.selnotec.tru_Realty.Fragment.ChannelPartner;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.CustLeadStatusAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.LeadStatus;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Listens to its own radio group, so checking a button rebuilds the adapter over the matching
 * list.
 */
public class LeadStatusFragment extends Fragment implements RadioGroup.OnCheckedChangeListener{
    private static final String TAG = LeadStatusFragment.class.getSimpleName();
    /**
     * User whose leads are loaded. It must be set through setUserData before onCreateView, because
     * both the request and initComp call methods on it.
     */
    private Data data;
    private AutoCompleteTextView searchView;
    private Button btnClear;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Replaced with a new instance whenever the shown list changes. The search watcher and the
     * clear logic read this field at call time, so they always act on the latest adapter.
     */
    private CustLeadStatusAdapter custLeadStatusAdapter;
    /**
     * Set by each loadLeadStatusData call and dismissed by either callback of that request.
     */
    private KProgressHUD loadingDialog;
    /**
     * Both lists are cleared and refilled on each successful response. Adapters are built over
     * these same list objects.
     */
    List<LeadStatus> myLeadsList = new ArrayList<>();
    List<LeadStatus> unqaulifiedLostList = new ArrayList<>();
    private RadioGroup radioGroupLeads;

    public LeadStatusFragment() {
        // Required empty public constructor
    }


    /**
     * The request starts before initComp runs. Its callbacks use swipeContainer and recyclerView,
     * which initComp assigns, so this order depends on the callback running after the request
     * completes rather than during the call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_lead_status, container, false);

        loadLeadStatusData();
        initComp(view);
        return view;
    }

    /**
     * Only stores the reference. Nothing reloads if it changes after the view exists.
     */
    public void setUserData(Data data){
        this.data = data;
    }

    private void initComp(View view) {
        searchView = (AutoCompleteTextView)view.findViewById(R.id.edtLeadName);
        btnClear = (Button)view.findViewById(R.id.btnClear);

        radioGroupLeads = (RadioGroup)view.findViewById(R.id.radioGroupLeads);
        // Only channel partners get the switch between the two lists; for other user types the
        // group keeps the visibility set in the layout. equals is called on getUserType, so that
        // value must not be null.
        if(data.getUserType().equals("ChannelPartner"))
            radioGroupLeads.setVisibility(View.VISIBLE);
        // The listener is attached whatever the visibility, so a check change made in code is
        // handled the same way.
        radioGroupLeads.setOnCheckedChangeListener(this);

        swipeContainer = (SwipeRefreshLayout)view.findViewById(R.id.fLLeadStatus);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the text fires onTextChanged with an empty sequence. That resets the
                // filter and hides the clear button before the reload starts.
                searchView.setText("");
                loadLeadStatusData();
            }
        });

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerViewLeadStatus);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        // Starts over an empty list so the list view has an adapter before any response arrives.
        custLeadStatusAdapter = new CustLeadStatusAdapter(getContext(), data, new ArrayList<LeadStatus>());
        recyclerView.setAdapter(custLeadStatusAdapter);

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Filters the adapter held in the field at the moment of typing.
                custLeadStatusAdapter.getFilter().filter(sequence);
                // The clear button is shown only while there is text. For example, typing one
                // character shows it, and deleting that character hides it.
                if(sequence.length() != 0){
                    btnClear.setVisibility(View.VISIBLE);
                }else{
                    btnClear.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the same text watcher path as the refresh, resetting the filter and
                // hiding this button.
                searchView.setText("");
            }
        });
    }


    /**
     * Any checked id other than the two lead buttons is ignored. Each case builds a new adapter
     * over the shared list instead of changing the old adapter's data, then scrolls back to the
     * top.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.radioMyLeads:
                custLeadStatusAdapter = new CustLeadStatusAdapter(getContext(), data, myLeadsList);
                recyclerView.setAdapter(custLeadStatusAdapter);
                recyclerView.scrollToPosition(0);
                custLeadStatusAdapter.notifyDataSetChanged();

                break;
            case R.id.radioUnqLost:
                custLeadStatusAdapter = new CustLeadStatusAdapter(getContext(), data, unqaulifiedLostList);
                recyclerView.setAdapter(custLeadStatusAdapter);
                recyclerView.scrollToPosition(0);
                custLeadStatusAdapter.notifyDataSetChanged();

                break;
        }
    }


    /**
     * Starts an asynchronous request for the current user's leads, keyed by user id, entity id and
     * user type. A progress dialog stays up until one of the two callbacks dismisses it.
     */
    private void loadLeadStatusData() {
        loadingDialog =  Constants.showDialog(getActivity());

        Auth authentication = new Auth(getActivity());
        String url = "https://leads-api.example";

        authentication.service(url).getLeadStatusData(data.getUserId(), data.getEntityId(), data.getUserType(), new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                // Emptied first, so a refresh replaces earlier results instead of appending to
                // them. This happens even when the reply later turns out to be unsuccessful or
                // malformed.
                myLeadsList.clear();
                unqaulifiedLostList.clear();
                String jsonResponse = jsonElement.toString();
                Log.e(TAG,"Response: "+jsonResponse);
                // The swipe spinner and the dialog are closed before parsing, so both end even if
                // parsing throws.
                swipeContainer.setRefreshing(false);
                loadingDialog.dismiss();

                if(!jsonResponse.isEmpty()){
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        // getBoolean throws JSONException when the key is missing or is not a
                        // boolean, and that exception lands in the catch below.
                        if(Boolean.valueOf(jsonObject.getBoolean("successful"))){

                            // The reply comes in two shapes: a plain array of leads, or an object
                            // split into two arrays. get throws JSONException if data is absent.
                            if(jsonObject.get("data") instanceof JSONArray){
                                JSONArray data_jsonArray = jsonObject.getJSONArray("data");
                                if(!data_jsonArray.toString().isEmpty()){
                                    int dataLength = data_jsonArray.length();
                                    for(int n=0;n<dataLength;n++){
                                        // Each getString below throws JSONException for a missing
                                        // key. One incomplete lead therefore ends parsing of the
                                        // whole reply in the catch below, and the adapter
                                        // assignment after the loop is skipped.
                                        JSONObject data_jaObj = data_jsonArray.getJSONObject(n);

                                        LeadStatus leadStatus = new LeadStatus();
                                        leadStatus.setLeadId(data_jaObj.getString("ReferralId"));
                                        // Customers get their own ReferralId as TReferralId. Other
                                        // user types read TReferralId, and optString yields an
                                        // empty string when it is absent. For example, a
                                        // customer's lead with ReferralId R1 gets TReferralId R1.
                                        leadStatus.setTReferralId(data.getUserType().equals("Customer") ? leadStatus.getLeadId(): data_jaObj.optString("TReferralId"));
                                        leadStatus.setReferedBy(data_jaObj.getString("ReferralBy"));
                                        leadStatus.setLeadName(data_jaObj.getString("Name"));
                                        // Strips a midnight time suffix. A value made of a day
                                        // part followed by T00:00:00 keeps only the day part,
                                        // while a value with any other time is left unchanged.
                                        leadStatus.setCreatedDate(data_jaObj.getString("CreatedOn").replace("T00:00:00", ""));
                                        leadStatus.setPreferredCity(data_jaObj.getString("PreferredCity"));
                                        leadStatus.setPreferredLocation(data_jaObj.getString("PreferredLocation"));
                                        leadStatus.setPreferredProject(data_jaObj.getString("PreferredProject"));
                                        leadStatus.setBHK(data_jaObj.getString("Bhk"));
                                        leadStatus.setBudget(data_jaObj.getString("Budget"));
                                        leadStatus.setCRMAssigned(data_jaObj.getString("CrmAssinged"));
                                        leadStatus.setBrokerAssigned(data_jaObj.getString("BrokerAssinged"));
                                        leadStatus.setIncentiveProposed(data_jaObj.getString("IncentivePraposed"));
                                        leadStatus.setPreferredDate(data_jaObj.getString("PreferredDate").replace("T00:00:00", ""));
                                        leadStatus.setPreferredTime(data_jaObj.getString("PreferredTime"));
                                        leadStatus.setSource(data_jaObj.getString("Source"));
                                        leadStatus.setFtoF(data_jaObj.getString("Face2Face"));
                                        leadStatus.setNoOfSiteVisit(data_jaObj.getString("NoOfSiteVisit"));
                                        leadStatus.setStatus(data_jaObj.getString("ReferralStatus"));
                                        leadStatus.setSalesAgentAssinged(data_jaObj.getString("SalesAgentAssinged"));
                                        leadStatus.setPossession(data_jaObj.getString("Possession"));
                                        leadStatus.setReferralEmail(data_jaObj.getString("Email"));
                                        leadStatus.setMobileNo(data_jaObj.getString("MobileNo"));
                                        leadStatus.setUserType(data_jaObj.getString("UserType"));

                                        myLeadsList.add(leadStatus);
                                    }
                                    // In the array shape every lead goes into myLeadsList, so the
                                    // adapter is rebuilt over that list whichever radio button is
                                    // checked.
                                    custLeadStatusAdapter = new CustLeadStatusAdapter(getContext(), data, myLeadsList);
                                    recyclerView.setAdapter(custLeadStatusAdapter);
                                    recyclerView.scrollToPosition(0);
                                    custLeadStatusAdapter.notifyDataSetChanged();
                                }else{
                                    Log.e(TAG, "JSONARRAY Empty");
                                    Constants.showSnackbarMsg(getContext(), getView(), "");
                                }
                            }else{
                                // data is an object: "0" holds my leads, "1" the unqualified/lost leads
                                JSONObject data_jsonObj = jsonObject.getJSONObject("data");

                                // Both keys must hold arrays. getJSONArray throws otherwise, and
                                // then neither list is filled.
                                JSONArray my_leads_ja = data_jsonObj.getJSONArray("0");
                                JSONArray other_leads_ja = data_jsonObj.getJSONArray("1");

                                if(!my_leads_ja.toString().isEmpty()){
                                    int myLeadLength = my_leads_ja.length();
                                    for(int j=0;j<myLeadLength;j++){
                                        JSONObject myLeadObj = my_leads_ja.getJSONObject(j);

                                        LeadStatus leadStatus = new LeadStatus();
                                        leadStatus.setLeadId(myLeadObj.getString("ReferralId"));
                                        leadStatus.setTReferralId(data.getUserType().equals("Customer") ? leadStatus.getLeadId(): myLeadObj.optString("TReferralId"));
                                        leadStatus.setReferedBy(myLeadObj.getString("ReferralBy"));
                                        leadStatus.setLeadName(myLeadObj.getString("Name"));
                                        leadStatus.setCreatedDate(myLeadObj.getString("CreatedOn").replace("T00:00:00", ""));
                                        leadStatus.setPreferredCity(myLeadObj.getString("PreferredCity"));
                                        leadStatus.setPreferredLocation(myLeadObj.getString("PreferredLocation"));
                                        leadStatus.setPreferredProject(myLeadObj.getString("PreferredProject"));
                                        leadStatus.setBHK(myLeadObj.getString("Bhk"));
                                        leadStatus.setBudget(myLeadObj.getString("Budget"));
                                        leadStatus.setCRMAssigned(myLeadObj.getString("CrmAssinged"));
                                        leadStatus.setBrokerAssigned(myLeadObj.getString("BrokerAssinged"));
                                        leadStatus.setIncentiveProposed(myLeadObj.getString("IncentivePraposed"));
                                        leadStatus.setPreferredDate(myLeadObj.getString("PreferredDate").replace("T00:00:00", ""));
                                        leadStatus.setPreferredTime(myLeadObj.getString("PreferredTime"));
                                        leadStatus.setSource(myLeadObj.getString("Source"));
                                        leadStatus.setFtoF(myLeadObj.getString("Face2Face"));
                                        leadStatus.setNoOfSiteVisit(myLeadObj.getString("NoOfSiteVisit"));
                                        leadStatus.setStatus(myLeadObj.getString("ReferralStatus"));
                                        leadStatus.setSalesAgentAssinged(myLeadObj.getString("SalesAgentAssinged"));
                                        leadStatus.setPossession(myLeadObj.getString("Possession"));
                                        leadStatus.setReferralEmail(myLeadObj.getString("Email"));
                                        leadStatus.setMobileNo(myLeadObj.getString("MobileNo"));
                                        leadStatus.setUserType(myLeadObj.getString("UserType"));

                                        myLeadsList.add(leadStatus);
                                    }
                                    // Picks the list that matches the checked radio button, so a
                                    // refresh keeps the view the user had chosen.
                                    custLeadStatusAdapter = new CustLeadStatusAdapter(getContext(), data, radioGroupLeads.getCheckedRadioButtonId() == R.id.radioUnqLost ? unqaulifiedLostList : myLeadsList);
                                    recyclerView.setAdapter(custLeadStatusAdapter);
                                    recyclerView.scrollToPosition(0);
                                    custLeadStatusAdapter.notifyDataSetChanged();
                                }else{
                                    Log.e(TAG, "JSONARRAY Empty");
                                    Constants.showSnackbarMsg(getContext(), getView(), "");
                                }

                                // Filled after the adapter above is set: with radioUnqLost checked, that
                                // adapter holds this list; otherwise it appears once radioUnqLost is selected.
                                if(!other_leads_ja.toString().isEmpty()){
                                    int otherLeadLength = other_leads_ja.length();
                                    for(int k=0;k<otherLeadLength;k++){
                                        JSONObject otherLeadObj = other_leads_ja.getJSONObject(k);

                                        LeadStatus leadStatus = new LeadStatus();
                                        leadStatus.setLeadId(otherLeadObj.getString("ReferralId"));
                                        // Uses the same field mapping as the other loops, but
                                        // these leads go to the unqualified/lost list.
                                        leadStatus.setTReferralId(data.getUserType().equals("Customer") ? leadStatus.getLeadId(): otherLeadObj.optString("TReferralId"));
                                        leadStatus.setReferedBy(otherLeadObj.getString("ReferralBy"));
                                        leadStatus.setLeadName(otherLeadObj.getString("Name"));
                                        leadStatus.setCreatedDate(otherLeadObj.getString("CreatedOn").replace("T00:00:00", ""));
                                        leadStatus.setPreferredCity(otherLeadObj.getString("PreferredCity"));
                                        leadStatus.setPreferredLocation(otherLeadObj.getString("PreferredLocation"));
                                        leadStatus.setPreferredProject(otherLeadObj.getString("PreferredProject"));
                                        leadStatus.setBHK(otherLeadObj.getString("Bhk"));
                                        leadStatus.setBudget(otherLeadObj.getString("Budget"));
                                        leadStatus.setCRMAssigned(otherLeadObj.getString("CrmAssinged"));
                                        leadStatus.setBrokerAssigned(otherLeadObj.getString("BrokerAssinged"));
                                        leadStatus.setIncentiveProposed(otherLeadObj.getString("IncentivePraposed"));
                                        leadStatus.setPreferredDate(otherLeadObj.getString("PreferredDate").replace("T00:00:00", ""));
                                        leadStatus.setPreferredTime(otherLeadObj.getString("PreferredTime"));
                                        leadStatus.setSource(otherLeadObj.getString("Source"));
                                        leadStatus.setFtoF(otherLeadObj.getString("Face2Face"));
                                        leadStatus.setNoOfSiteVisit(otherLeadObj.getString("NoOfSiteVisit"));
                                        leadStatus.setStatus(otherLeadObj.getString("ReferralStatus"));
                                        leadStatus.setSalesAgentAssinged(otherLeadObj.getString("SalesAgentAssinged"));
                                        leadStatus.setPossession(otherLeadObj.getString("Possession"));
                                        leadStatus.setReferralEmail(otherLeadObj.getString("Email"));
                                        leadStatus.setMobileNo(otherLeadObj.getString("MobileNo"));
                                        leadStatus.setUserType(otherLeadObj.getString("UserType"));

                                        unqaulifiedLostList.add(leadStatus);
                                    }
                                }
                            }
                        }
                        else{
                            // The reply was parsed but flagged unsuccessful, so both lists stay
                            // empty after the clear above.
                            Log.e(TAG, "Successful Response false");
                            Constants.showSnackbarMsg(getContext(), getView(), "");
                        }
                    }catch(JSONException e){
                        // Covers malformed JSON, missing keys and wrong value types in any branch
                        // above. Whatever was added to the lists before the exception stays there.
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        Constants.showSnackbarMsg(getContext(), getView(), "");
                    }
                }else{
                    Log.e(TAG, "JSON Response Null");
                    Constants.showSnackbarMsg(getContext(), getView(), "");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The whole error is logged, including its kind and message.
                Log.e(TAG, error.toString());

                swipeContainer.setRefreshing(false);
                // The dialog and spinner are closed on this path too, so neither is left open
                // after a failed request.
                loadingDialog.dismiss();

                // Network failures get the connection snackbar. Any other failure, such as an HTTP
                // error status, shows the error's own message.
                if(error.isNetworkError()){
                    Constants.showSnackInternetCon(false, getView());
                }else {
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                }
            }

        });

    }





}
