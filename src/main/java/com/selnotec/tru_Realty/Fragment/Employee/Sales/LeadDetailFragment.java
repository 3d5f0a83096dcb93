/*
 * Shows one sales lead's details in a read-only form of text fields and lets the assigned sales
 * agent open an update screen for it. The caller passes in a Data and a LeadStatus through
 * setUserData before the view is built. onCreateView binds every field, starts an asynchronous
 * request for the lead by the passed-in lead id, and hides the update button unless the Data
 * entity id equals the lead's assigned agent id. The success callback parses the JSON into a new
 * LeadStatus, fills the fields, and wires the button to swap in LeadUpdateFragment with that new
 * object. Both passed-in objects go into the saved state so a rebuilt fragment can restore them.
 */
package com.selnotec.tru_Realty.Fragment.Employee.Sales;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonElement;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.LeadStatus;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fragment has no arguments bundle, so its two inputs come only from setUserData or from the
 * saved instance state.
 */
public class LeadDetailFragment extends Fragment {

    private static final String TAG = LeadDetailFragment.class.getSimpleName();
    /**
     * Hidden in onCreateView for leads assigned to another agent, and given a click listener only
     * after lead details load successfully.
     */
    private FloatingActionButton fabLeadUpdate;

    /**
     * Each of these fields shows one value from the fetched lead, always written with two leading
     * spaces.
     */
    private EditText edtLeadID, edtLeadName, edtReferedBy, edtCreatedDate, edtStatus, edtPreferredCity, edtPreferredLocation, edtPreferredProject, edtBHK,
            edtBudget, edtCRMAssigned, edtSalesAgentAssinged, edtBrokerAssigned, edtIncentiveProposed, edtFollowUpDate, edtFollowUpTime, edtPreferredDate, edtPreferredTime, edtSvDuration, edtSiteVisit, edtSource, edtDob;
    private EditText edtInteractionDetails;
    /**
     * Supplies the user id, entity id, user type and tenant id sent with the lead request, and the
     * entity id checked against the assigned agent.
     */
    private Data data;
    /**
     * The lead as passed in, read only for its lead id and assigned agent id; the fetched details
     * go into a separate LeadStatus object and never replace this field.
     */
    private LeadStatus leadStatus;

    /**
     * Reads data and leadStatus without null checks, so setUserData or restored state must have
     * supplied both before the view is created.
     */
    @TargetApi(23)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A fragment the system builds again after a rotation or a restart gets both objects back
        // from the state saved below.
        if (savedInstanceState != null && data == null) {
            // The data == null test lets values already set through setUserData win over saved
            // ones.
            data = (Data) savedInstanceState.getSerializable("data");
            leadStatus = (LeadStatus) savedInstanceState.getSerializable("leadStatus");
        }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_lead_detail, container, false);

        edtLeadID = view.findViewById(R.id.edtLeadID);
        edtLeadName = view.findViewById(R.id.edtLeadName);
        edtReferedBy = view.findViewById(R.id.edtReferedBy);
        edtCreatedDate = view.findViewById(R.id.edtCreatedDate);
        edtStatus = view.findViewById(R.id.edtStatus);
        edtPreferredCity = view.findViewById(R.id.edtPreferredCity);
        edtPreferredLocation = view.findViewById(R.id.edtPreferredLocation);
        edtPreferredProject = view.findViewById(R.id.edtPreferredProject);
        edtBHK = view.findViewById(R.id.edtBHK);
        edtBudget = view.findViewById(R.id.edtBudget);
        edtCRMAssigned = view.findViewById(R.id.edtCRMAssigned);
        edtSalesAgentAssinged = view.findViewById(R.id.edtSalesAgentAssinged);
        edtBrokerAssigned = view.findViewById(R.id.edtBrokerAssigned);
        edtIncentiveProposed = view.findViewById(R.id.edtIncentiveProposed);
        edtFollowUpDate = view.findViewById(R.id.edtFollowUpDate);
        edtFollowUpTime = view.findViewById(R.id.edtFollowUpTime);
        edtPreferredDate = view.findViewById(R.id.edtPreferredDate);
        edtPreferredTime = view.findViewById(R.id.edtPreferredTime);
        edtSvDuration = view.findViewById(R.id.edtSvDuration);
        edtSiteVisit = view.findViewById(R.id.edtSiteVisit);
        edtSource = view.findViewById(R.id.edtSource);
        edtDob = view.findViewById(R.id.edtDob);
        edtInteractionDetails = view.findViewById(R.id.edtInteractionDetails);

        fabLeadUpdate = view.findViewById(R.id.fabLeadUpdate);

        // The call returns at once and the fields stay empty until the success callback fills
        // them.
        loadLeadDetails(leadStatus.getLeadId());

        // Compares with the assigned agent id of the passed-in lead, not the fetched one, so the
        // button stays visible only when the entity id matches exactly.
        if (!data.getEntityId().equals(leadStatus.getSalesAgentAssignedId())) {
            fabLeadUpdate.hide();
        }

        // The interaction details and site visit duration fields are handed to Constants, which
        // fills them itself from the same data and lead.
        Constants.loadInteractionDetails(getContext(), view, data, leadStatus, edtInteractionDetails, edtSvDuration);

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The superclass is called first so the fragment's own state is stored before these two
        // entries are added.
        super.onSaveInstanceState(outState);
        // putSerializable accepts only Serializable values, which the casts in onCreateView depend
        // on when reading them back.
        outState.putSerializable("data", data);
        outState.putSerializable("leadStatus", leadStatus);
    }

    /**
     * Keeps the references as given and must run before the fragment creates its view.
     */
    public void setUserData(Data user, LeadStatus leadStatus) {
        this.data = user;
        this.leadStatus = leadStatus;
    }

    /**
     * Replaces whatever is in R.id.frame with the update screen and adds the change to the back
     * stack, so Back returns to this detail screen.
     */
    private void loadLeadUpdateFragment(Data userData, LeadStatus leadStatus) {
        LeadUpdateFragment leadUpdateFragment = new LeadUpdateFragment();
        leadUpdateFragment.setUserData(userData, leadStatus);

        // Needs an attached activity; it is reached only from the button click.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.frame, leadUpdateFragment, "LeadUpdateFragment");
        transaction.addToBackStack("LeadUpdateFragment");
        transaction.commit();
    }

    private void loadLeadDetails(String leadId) {
        new Auth(getActivity());
        // The user fields from data and the lead id are sent together with the callback that
        // receives the JSON reply.
        Auth.service("https://api.example").getLeadById(data.getUserId(), data.getEntityId(),
                data.getUserType(), data.getTenantId(), leadId, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        // This local name hides the data field, which is why the click listener
                        // below reaches the field through LeadDetailFragment.this.
                        String data = jsonElement.toString();
                        Log.e(TAG, "LeadDetailFragment: " + data);

                        if (!data.isEmpty()) {
                            try {
                                // A reply without a boolean successful key throws JSONException,
                                // which the catch below turns into a log line and an empty
                                // snackbar.
                                Boolean status = new JSONObject(data).getBoolean("successful");
                                if (status) {
                                    JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
                                    if (!jsonArray.toString().isEmpty()) {
                                        // Only the first element of the data array is shown.
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                                        // Declared final so the click listener can capture it, and
                                        // kept apart from the leadStatus field, which still holds
                                        // the passed-in object.
                                        final LeadStatus leadStatus = new LeadStatus();
                                        // getString throws when a key is missing, stopping the
                                        // whole display at the catch, while optString, used only
                                        // for BrokerAssinged and Dob, gives an empty string
                                        // instead; the key spellings must match the reply exactly.
                                        leadStatus.setIsActive(jsonObject.getString("IsActive"));
                                        leadStatus.setLeadId(jsonObject.getString("ReferralId"));
                                        leadStatus.setReferedBy(jsonObject.getString("ReferralBy"));
                                        leadStatus.setIncentiveProposed(jsonObject.getString("IncentivePraposed"));
                                        leadStatus.setStatus(jsonObject.getString("ReferralStatus"));
                                        leadStatus.setCRMAssigned(jsonObject.getString("CrmAssinged"));
                                        leadStatus.setBrokerAssigned(jsonObject.optString("BrokerAssinged"));
                                        leadStatus.setLeadName(jsonObject.getString("Name"));
                                        leadStatus.setCountryCode(jsonObject.getString("CountryCode"));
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
                                        leadStatus.setPreferredLocation(jsonObject.getString("PreferredLocation"));
                                        leadStatus.setPreferredProject(jsonObject.getString("PreferredProject"));
                                        leadStatus.setBudget(jsonObject.getString("Budget"));
                                        leadStatus.setBHK(jsonObject.getString("BHK"));
                                        leadStatus.setPossession(jsonObject.getString("Possession"));
                                        leadStatus.setUserType(jsonObject.getString("UserType"));
                                        leadStatus.setReferralEmail(jsonObject.getString("ReferralEmail"));
                                        leadStatus.setFollowUpDetails(jsonObject.getString("FollowUpDetails"));
                                        leadStatus.setFollowUp(jsonObject.getString("FollowUp"));
                                        leadStatus.setFollowUpDate(jsonObject.getString("FollowUpDate"));
                                        leadStatus.setFollowUpType(jsonObject.getString("FollowUpType"));
                                        leadStatus.setFollowUPTime(jsonObject.getString("FollowUPTime"));
                                        leadStatus.setFollowUpStatus(jsonObject.getString("FollowUpStatus"));
                                        leadStatus.setSiteVisitedOn(jsonObject.getString("SiteVisitedOn"));
                                        leadStatus.setSiteVisitTime(jsonObject.getString("SiteVisitTime"));
                                        leadStatus.setTReferralId(jsonObject.getString("TReferralId"));
                                        leadStatus.setDob(jsonObject.optString("Dob"));

                                        // The visible id is TReferralId, while the id used to
                                        // fetch the lead is the one read from ReferralId.
                                        edtLeadID.setText("  " + leadStatus.getTReferralId());
                                        edtLeadName.setText("  " + Constants.capitalize(leadStatus.getLeadName()));
                                        edtReferedBy.setText("  " + Constants.setDataToNaIfNull(leadStatus.getReferedBy()));
                                        edtCreatedDate.setText("  " + Constants.setDataToNaIfNull(leadStatus.getCreatedDate()));

                                        String str = leadStatus.getStatus();
                                        // A status can hold several parts joined by "#**#", and
                                        // only the last part is shown; for "A#**#B#**#C"
                                        // lastIndexOf returns 6, so substring(10) gives "C".
                                        if (str.contains("#**#")) {
                                            int indexOfString = str.lastIndexOf("#**#");
                                            String subStr = str.substring(indexOfString + 4);
                                            edtStatus.setText("  " + subStr);
                                        } else {
                                            edtStatus.setText("  " + str);
                                        }

                                        edtPreferredCity.setText("  " + Constants.setDataToNaIfNull(leadStatus.getPreferredCity()));
                                        // Location and project show as blank rather than NA when
                                        // they have no value.
                                        edtPreferredLocation.setText("  " + Constants.setDataToBlankIfNull(leadStatus.getPreferredLocation()));
                                        edtPreferredProject.setText("  " + Constants.setDataToBlankIfNull(leadStatus.getPreferredProject()));
                                        edtBHK.setText("  " + Constants.setDataToNaIfNull(leadStatus.getBHK()));
                                        edtBudget.setText("  " + Constants.setDataToNaIfNull(leadStatus.getBudget()));
                                        edtCRMAssigned.setText("  " + Constants.capitalize(leadStatus.getCRMAssigned()));
                                        edtSalesAgentAssinged.setText("  " + Constants.capitalize(leadStatus.getSalesAgentAssinged()));
                                        edtBrokerAssigned.setText("  " + Constants.capitalize(leadStatus.getBrokerAssigned()));
                                        edtIncentiveProposed.setText("  " + Constants.setDataToNaIfNull(leadStatus.getIncentiveProposed()));
                                        edtFollowUpDate.setText("  " + Constants.changeDateFormatInSales(leadStatus.getFollowUpDate()));
                                        edtDob.setText("  " + Constants.changeDateFormatInSales(leadStatus.getDob()));

                                        /*****
                                         ************* convert time to AM/PM
                                         *****/
                                        if (!leadStatus.getFollowUPTime().contains("null")) {
                                            edtFollowUpTime.setText("  " + Constants.timeToAmPm(leadStatus.getFollowUPTime()));
                                        } else {
                                            edtFollowUpTime.setText("  NA");
                                        }

                                        edtPreferredDate.setText("  " + Constants.changeDateFormatInSales(leadStatus.getPreferredDate()));

                                        /*****
                                         ************* convert time to AM/PM
                                         *****/
                                        if (!leadStatus.getPreferredTime().contains("null")) {
                                            edtPreferredTime.setText("  " + Constants.timeToAmPm(leadStatus.getPreferredTime()));
                                        } else {
                                            edtPreferredTime.setText("  NA");
                                        }

                                        edtSource.setText("  " + Constants.capitalize(leadStatus.getSource()));
                                        edtSiteVisit.setText("  " + Constants.setDataToNaIfNull(leadStatus.getNoOfSiteVisit()));

                                        // Set only after a successful parse, so tapping the button
                                        // before the reply arrives, or after a failed one, does
                                        // nothing.
                                        fabLeadUpdate.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Passes the fetched lead, not the passed-in one,
                                                // together with the fragment's own data field.
                                                loadLeadUpdateFragment(LeadDetailFragment.this.data, leadStatus);
                                            }
                                        });

                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        // Every failure in the success path shows a snackbar with
                                        // an empty message, and the log line above tells the cases
                                        // apart.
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
                        Log.e(TAG, "RetrofitError Error" + error.toString());
                        // Network failures get the connectivity snackbar; other Retrofit failures
                        // show the error's own message.
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, getView());
                        } else {
                            Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                        }
                    }
                });
    }

}
