/*
 * Lists leads fetched from the server for one lead status and lets the user narrow the list by
 * text or switch the status. setUserData must run first, since loadData reads the user's IDs and
 * type. The status saved under the Prefre key "Status" drives the first load, and pull-to-refresh
 * always reloads "MyTodaysWork". The filter dialog either filters the current adapter locally by
 * text, or saves a new status and fetches again. Each successful fetch builds a fresh LeadStatus
 * list and swaps in a new adapter. The filter button hides while the list scrolls and reappears
 * when it stops.
 */
package com.selnotec.tru_Realty.Fragment.Employee.Sales;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.selnotec.tru_Realty.Adapter.LeadDashAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.LeadStatus;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.ListData;
import com.selnotec.tru_Realty.Util.Prefre;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LeadDashboardFragment extends Fragment {

    private static final String TAG = LeadDashboardFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private FloatingActionButton fabFilterLeadDash;
    private LinearLayout linLaySearch;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Replaced on every successful fetch; the dialog's text filter always goes to whichever
     * adapter is current at click time.
     */
    private LeadDashAdapter leadDashAdapter;
    /**
     * Rebuilt from scratch on each successful fetch, never appended to.
     */
    private List<LeadStatus> leadDashList;
    /**
     * The signed-in user, assigned through setUserData and read by loadData for every request.
     */
    private Data data;
    private KProgressHUD loadingDialog;

    public LeadDashboardFragment() {
        // Required empty public constructor
    }

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_view_issue, container, false);

        // The saved status is reused across visits, with "MyTodaysWork" as the fallback. loadData
        // starts before the views below are looked up. Retrofit delivers its callbacks on the main
        // thread after onCreateView returns, and by then swipeContainer and recyclerView are
        // assigned.
        if (Prefre.getStringValue("Status") != null) {
            loadData(rootView, Prefre.getStringValue("Status"));
        } else {
            loadData(rootView, "MyTodaysWork");
        }

        linLaySearch = rootView.findViewById(R.id.linLaySearch);
        linLaySearch.setVisibility(View.GONE);
        fabFilterLeadDash = rootView.findViewById(R.id.fabFilterLeadDash);
        fabFilterLeadDash.setVisibility(View.VISIBLE);
        swipeContainer = rootView.findViewById(R.id.fLViewIssue);
        recyclerView = rootView.findViewById(R.id.recyclerViewIssueDetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // Starts with an empty adapter so the list has one before any data arrives.
        leadDashAdapter = new LeadDashAdapter(getContext(), data, new ArrayList<LeadStatus>());
        recyclerView.setAdapter(leadDashAdapter);

        // OnRefresh
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always loads "MyTodaysWork", whatever status was saved or chosen, and
                // does not change the saved status.
                loadData(rootView, "MyTodaysWork");
            }
        });

        fabFilterLeadDash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchDialog(v);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The button comes back only when scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fabFilterLeadDash.show();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The && binds before the ||, so any downward scroll hides the button, while an
                // upward scroll hides it only when it is currently shown.
                if (dy > 0 || dy < 0 && fabFilterLeadDash.isShown()){
                    fabFilterLeadDash.hide();
                }
            }
        });

        return rootView;
    }

    // Method to Set Data from in Fragment
    public void setUserData(Data data) {
        // Only stores the user; it must be called before the fragment's view is created, because
        // loadData dereferences it.
        this.data = data;
    }

    /**
     * Sends the user's IDs, type and tenant ID plus the status to the server. Both callbacks stop
     * the refresh spinner and dismiss the loading dialog before handling the result. Snackbars
     * attach to the view passed in as rootView.
     */
    public void loadData(final View rootView, String status) {
        loadingDialog = Constants.showDialog(getActivity());
        new Auth(getActivity());

        Auth.service("https://leads-api.example").getReferralDetails(data.getUserId(), data.getEntityId(), data.getUserType(),
                data.getTenantId(), status, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String s1 = jsonElement.toString();
                        Log.e(TAG, "Response: " + s1);
                        swipeContainer.setRefreshing(false);
                        loadingDialog.dismiss();

                        // An empty body shows nothing. Otherwise the reply is expected as
                        // {"successful": bool, "data": [lead, ...]}.
                        if (!s1.isEmpty()) {
                            try {
                                JSONObject jsonObjectRes = new JSONObject(s1);
                                Boolean successful = jsonObjectRes.getBoolean("successful");

                                if (successful) {
                                    JSONArray jsonArray = jsonObjectRes.getJSONArray("data");

                                    if (!jsonArray.toString().isEmpty()) {
                                        int length = jsonArray.length();
                                        leadDashList = new ArrayList<>();

                                        for (int i = 0; i < length; i++) {
                                            JSONObject jsonObjectLead = jsonArray.getJSONObject(i);

                                            LeadStatus leadStatus = new LeadStatus();
                                            // getString throws when a key is absent, so one lead
                                            // missing any of these fields sends the whole response
                                            // to the JSON error snackbar. Only BrokerAssinged,
                                            // FollowupTime and TReferralId use optString and fall
                                            // back to an empty string.
                                            leadStatus.setLeadId(jsonObjectLead.getString("ReferralId"));
                                            leadStatus.setReferedBy(jsonObjectLead.getString("ReferralBy"));
                                            // Keys must match the server's spelling exactly, for
                                            // example "IncentivePraposed", "CrmAssinged" and
                                            // "SalesAgentAssinged".
                                            leadStatus.setIncentiveProposed(jsonObjectLead.getString("IncentivePraposed"));
                                            leadStatus.setStatus(jsonObjectLead.getString("ReferralStatus"));
                                            leadStatus.setCRMAssigned(jsonObjectLead.getString("CrmAssinged"));
                                            leadStatus.setBrokerAssigned(jsonObjectLead.optString("BrokerAssinged"));
                                            leadStatus.setLeadName(jsonObjectLead.getString("Name"));
                                            leadStatus.setMobileNo(jsonObjectLead.getString("MobileNo"));
                                            leadStatus.setCreatedDate(jsonObjectLead.getString("CreatedOn"));
                                            leadStatus.setPreferredCity(jsonObjectLead.getString("PreferredCity"));
                                            leadStatus.setSource(jsonObjectLead.getString("Source"));
                                            leadStatus.setSubSource(jsonObjectLead.getString("SubSource"));
                                            leadStatus.setCampaign(jsonObjectLead.getString("Campaign"));
                                            leadStatus.setFtoF(jsonObjectLead.getString("Face2Face"));
                                            leadStatus.setNoOfSiteVisit(jsonObjectLead.getString("NoOfSiteVisit"));
                                            leadStatus.setSalesAgentAssinged(jsonObjectLead.getString("SalesAgentAssinged"));
                                            leadStatus.setSalesAgentAssignedId(jsonObjectLead.getString("SalesAgentAssignedId"));
                                            leadStatus.setPreferredDate(jsonObjectLead.getString("PreferredDate"));
                                            leadStatus.setPreferredTime(jsonObjectLead.getString("PreferredTime"));
                                            leadStatus.setBudget(jsonObjectLead.getString("Budget"));
                                            leadStatus.setBHK(jsonObjectLead.getString("BHK"));
                                            leadStatus.setPossession(jsonObjectLead.getString("Possession"));
                                            leadStatus.setUserType(jsonObjectLead.getString("UserType"));
                                            leadStatus.setReferralEmail(jsonObjectLead.getString("ReferralEmail"));
                                            leadStatus.setFollowUpDetails(jsonObjectLead.getString("FollowUpDetails"));
                                            leadStatus.setFollowUp(jsonObjectLead.getString("FollowUp"));
                                            leadStatus.setFollowUpDate(jsonObjectLead.getString("FollowUpDate"));
                                            leadStatus.setFollowUpType(jsonObjectLead.getString("FollowUpType"));
                                            leadStatus.setFollowUPTime(jsonObjectLead.optString("FollowupTime"));
                                            leadStatus.setFollowUpStatus(jsonObjectLead.getString("FollowUpStatus"));
                                            leadStatus.setSiteVisitedOn(jsonObjectLead.getString("SiteVisitedOn"));
                                            leadStatus.setSiteVisitTime(jsonObjectLead.getString("SiteVisitTime"));
                                            leadStatus.setTReferralId(jsonObjectLead.optString("TReferralId"));

                                            leadDashList.add(leadStatus);
                                        }

                                        // A new adapter replaces the old one, so any earlier text
                                        // filter is dropped and the list returns to the top
                                        // showing the full fetched set.
                                        leadDashAdapter = new LeadDashAdapter(getContext(), data, leadDashList);
                                        recyclerView.setAdapter(leadDashAdapter);
                                        recyclerView.scrollToPosition(0);
                                        leadDashAdapter.notifyDataSetChanged();
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        Constants.showSnackbarMsg(getContext(), rootView, "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    // Reached when the server reports successful as false; an
                                    // empty message is passed to the snackbar helper.
                                    Constants.showSnackbarMsg(getContext(), rootView, "");
                                }

                            } catch (JSONException e) {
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
                            // Connection problems get the internet snackbar; HTTP and other errors
                            // show Retrofit's message.
                            Constants.showSnackInternetCon(false, rootView);
                        } else {
                            Constants.showSnackbarMsg(getContext(), rootView, error.getMessage());
                        }
                    }
                });
    }

    private void openSearchDialog(final View viewRoot) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // The dialog inflates its own layout with no parent, and the views below are looked up
        // from that layout, not from the fragment.
        View dialogView = inflater.inflate(R.layout.lead_dash_search_dialog, null);
        alertDialog.setView(dialogView);
        final AlertDialog alertSearchDialog = alertDialog.create();

        final EditText edtLeadSearch = (EditText) dialogView.findViewById(R.id.edtLeadSearch);
        final Spinner spnLeadStatus = (Spinner) dialogView.findViewById(R.id.spnLeadStatus);
        List<String> leadStatusList = new ArrayList<>();
        // Index 0 holds the "Select" placeholder, followed by the shared status list without
        // "Unqualified" and "Lost". List.remove(Object) drops only the first occurrence of each.
        leadStatusList.add("Select");
        leadStatusList.addAll(ListData.getLeadStatusList());
        leadStatusList.remove("Unqualified");
        leadStatusList.remove("Lost");
        Button btnSearchLead = dialogView.findViewById(R.id.btnSearchLead);

        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, leadStatusList);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnLeadStatus.setAdapter(categoryAdapter);

        // Preselects the saved status. indexOf returns -1 when nothing is saved or the saved value
        // is not in this list, and Math.max turns that into 0, which is "Select".
        spnLeadStatus.setSelection(Math.max(0, leadStatusList.indexOf(Prefre.getStringValue("Status"))));

        btnSearchLead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchText = edtLeadSearch.getText().toString();
                String status = spnLeadStatus.getSelectedItem().toString();

                // Exactly one input must be given: neither or both show a warning. Text alone
                // filters locally with no request. A status alone fetches from the server.
                if (searchText.equals("") && status.equals("Select")) {
                    Snackbar.make(viewRoot, "Please Enter Text or Select Status !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else if (!searchText.equals("") && !status.equals("Select")) {
                    Snackbar.make(viewRoot, "Please Enter Text or Select Status not Both !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else if (!searchText.equals("") && status.equals("Select")) {
                    // Filtering runs on the adapter's current rows only, so it searches just the
                    // last fetched status.
                    leadDashAdapter.getFilter().filter(searchText);
                    alertSearchDialog.dismiss();
                } else {
                    // The status is saved first, so the next time the view is created it loads
                    // this status. The clicked button is passed as the view that later snackbars
                    // attach to.
                    Prefre.setStringValue("Status", status);
                    loadData(v, status);
                    alertSearchDialog.dismiss();
                }
            }
        });

        // A transparent window background lets the dialog layout's own background and shape show
        // without the default frame.
        alertSearchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertSearchDialog.show();

    }
}
