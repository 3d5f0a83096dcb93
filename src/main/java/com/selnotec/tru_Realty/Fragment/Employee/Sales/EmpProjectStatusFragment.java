/*
 * Lists project status records in a RecyclerView with pull-to-refresh and a text filter. loadData
 * picks the request by the user type in Data: employees get all projects, customers get the
 * projects looked up by their ids, and any other type sends nothing. Both callbacks parse the
 * reply into EmpProjectStatus objects, swap in a new adapter over that list, and scroll to the
 * top. Success and failure both clear the refresh indicator and dismiss the loading dialog.
 * setUserData must be called before the view is created, because loadData reads Data straight
 * away.
 */
package com.selnotec.tru_Realty.Fragment.Employee.Sales;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.EmpProjectStatusAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.EmpProjectStatus;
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

public class EmpProjectStatusFragment extends Fragment{
    final private static String TAG = EmpProjectStatusFragment.class.getSimpleName();
    /**
     * Replaced by a fresh list on each successful load; the adapter in use is built over it.
     */
    private List<EmpProjectStatus> empProjectStatusList;
    private EmpProjectStatusAdapter empProjectStatusAdapter;
    private RecyclerView recyclerView;
    private Data data;
    /**
     * Holds the dialog from the latest load; the callbacks dismiss whatever dialog this field
     * holds when they run.
     */
    private KProgressHUD loadingDialog;
    private SwipeRefreshLayout swipeContainer;
    private AutoCompleteTextView searchView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        final View rootView = inflater.inflate(R.layout.fragment_emp_project_status, container, false);

        // The request starts before recyclerView and swipeContainer are assigned. Its callbacks
        // are delivered later on the main thread, after this method has returned and set both
        // fields.
        loadData();
        recyclerView = rootView.findViewById(R.id.recyclerEmpProjectStatusDetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // An empty adapter is attached first so the list has an adapter before any data arrives;
        // the load callbacks replace it.
        empProjectStatusAdapter = new EmpProjectStatusAdapter(getContext(), data, new ArrayList<EmpProjectStatus>());
        recyclerView.setAdapter(empProjectStatusAdapter);

        swipeContainer = rootView.findViewById(R.id.fLEmpProjectStatus);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads through the same branch as the first load and builds a new
                // adapter on success.
                loadData();
            }
        });
        // The autocomplete box serves only as the filter input; its hint comes from a string
        // resource.
        searchView = rootView.findViewById(R.id.autoIssueText);
        searchView.setHint(R.string.hintEmpProjectStatus);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sub, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sub, int start, int before, int count) {
                // Each keystroke filters the current adapter with the whole text, reveals the
                // clear button and sets its listener again. Clearing the text runs this method
                // once more with empty text.
                empProjectStatusAdapter.getFilter().filter(sub);
                Button clearBtn = (Button) rootView.findViewById(R.id.btnClear);
                clearBtn.setVisibility(View.VISIBLE);
                clearBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        searchView.setText(null);
                    }
                });

            }

            @Override
            public void afterTextChanged(Editable sub) {
            }
        });

        return rootView;
    }
    /**
     * Stores the user record that loadData, the request parameters and every adapter use; it is
     * not put into saved state.
     */
    public void setUserData(Data data) {
        this.data = data;
    }

    private void loadData()
    {
        // Only the exact strings "Employee" and "Customer" start a request; the comparison is
        // case-sensitive.
        if(data.getUserType().equals("Employee")){
            loadEmpData();
        } else if(data.getUserType().equals("Customer")) {
            loadCustData();
        }
    }
    /**
     * Requests all project statuses. A successful reply carries a data array whose elements must
     * each have all eight fields read below. If one is missing, a JSONException is raised, which
     * is logged and shows the generic snackbar instead of updating the list.
     */
    private void loadEmpData(){
        loadingDialog = Constants.showDialog(getActivity());
        new Auth(getActivity());
        Auth.service("https://clientservice.example")
                .getAllProjectStatus(data.getUserId(), data.getTenantId(), data.getEntityId(),
                        data.getUserType(),
                        new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String result = jsonElement.toString();
                        // The indicator and dialog are cleared before any parsing, so they close
                        // whatever the outcome.
                        EmpProjectStatusFragment.this.swipeContainer.setRefreshing(false);
                        EmpProjectStatusFragment.this.loadingDialog.dismiss();
                        if (!result.isEmpty()) {
                            try {

                                JSONObject jObj = new JSONObject(result);
                                Boolean success = jObj
                                        .getBoolean("successful");

                                // successful false shows the generic snackbar and leaves the
                                // previous list on screen.
                                if (success) {
                                    JSONObject jData = new JSONObject(result);

                                    JSONArray empProjectDetails = jData.getJSONArray("data");
                                    if(!empProjectDetails.toString().isEmpty()) {
                                        // The loop keeps server order; an empty array yields an
                                        // empty list and so an empty adapter.
                                        int count = empProjectDetails.length();

                                        // looping through all projects
                                        empProjectStatusList = new ArrayList<>();
                                        for (int i = 0; i < count; i++) {
                                            JSONObject c = empProjectDetails.getJSONObject(i);

                                            String projectName = c.getString("ProjectName");
                                            String buildingType = c.getString("BuildingType");
                                            String currentStatus = c.getString("CurrentStatus");
                                            String estimationCompletionDates = c.getString("EstimationCompletionDates");
                                            String plannedActivity = c.getString("PlannedActivity");
                                            String currentPrice = c.getString("CurrentPrice");
                                            String isActive = c.getString("IsActive");
                                            String imageUrl = c.getString("ImageUrl");

                                            EmpProjectStatus sales = new EmpProjectStatus();

                                            sales.setProjectName(projectName);
                                            sales.setBuildingType(buildingType);
                                            sales.setCurrentStatus(currentStatus);
                                            sales.setEstimationCompletionDates(estimationCompletionDates);
                                            sales.setPlannedActivity(plannedActivity);
                                            sales.setCurrentPrice(currentPrice);
                                            sales.setIsActive(isActive);
                                            sales.setProjectImage(imageUrl);


                                            empProjectStatusList.add(sales);
                                        }

                                        // A new adapter over the fresh list replaces the old one,
                                        // and the view returns to the first row.
                                        empProjectStatusAdapter = new EmpProjectStatusAdapter(getActivity(), EmpProjectStatusFragment.this.data, empProjectStatusList);
                                        recyclerView.setAdapter(empProjectStatusAdapter);
                                        recyclerView.scrollToPosition(0);
                                        empProjectStatusAdapter.notifyDataSetChanged();
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        Constants.showSnackbarMsg(EmpProjectStatusFragment.this.getContext(), EmpProjectStatusFragment.this.getView(), "");
                                    }

                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    Constants.showSnackbarMsg(EmpProjectStatusFragment.this.getContext(), EmpProjectStatusFragment.this.getView(), "");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                Constants.showSnackbarMsg(EmpProjectStatusFragment.this.getContext(), EmpProjectStatusFragment.this.getView(), "");
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        EmpProjectStatusFragment.this.swipeContainer.setRefreshing(false);
                        EmpProjectStatusFragment.this.loadingDialog.dismiss();
                        if(error.isNetworkError() ){
                            Constants.showSnackInternetCon(false, EmpProjectStatusFragment.this.getView());
                        }else{
                            Constants.showSnackbarMsg( EmpProjectStatusFragment.this.getContext(), EmpProjectStatusFragment.this.getView(), error.getMessage());
                        }
                    }
                });

    }
    /**
     * Requests the projects for this customer. Here data is read as text and parsed again into an
     * object whose key "0" holds the array. Elements use EstimationCompletionDate in the singular
     * and carry no IsActive or ImageUrl, so those fields are not set on these EmpProjectStatus
     * objects.
     */
    private void loadCustData(){
        loadingDialog = Constants.showDialog(getActivity());
        new Auth(getActivity());
        Auth.service("https://clientservice.example")
                .getByIdProjectStatus(data.getUserId(), data.getTenantId(), data.getEntityId(),
                        data.getUserType(),
                        new Callback<JsonElement>() {
                            @Override
                            public void success(JsonElement jsonElement, Response response) {
                                String result = jsonElement.toString();
                                Log.e(TAG,"Response: "+result);
                                EmpProjectStatusFragment.this.swipeContainer.setRefreshing(false);
                                EmpProjectStatusFragment.this.loadingDialog.dismiss();
                                if (!result.isEmpty()) {
                                    try {

                                        JSONObject jObj = new JSONObject(result);
                                        Boolean success = jObj
                                                .getBoolean("successful");

                                        if (success) {
                                            String jsonObj = jObj.getString("data");
                                            // An empty data string goes to the snackbar branch. A
                                            // non-empty one that lacks key "0" throws a
                                            // JSONException and reaches the catch below.
                                            if(!jsonObj.isEmpty()) {
                                                JSONObject empProjectDetail = new JSONObject(jsonObj);
                                                JSONArray empProjectDetails = empProjectDetail.getJSONArray("0");
                                                if(!empProjectDetails.toString().isEmpty()) {
                                                    int count = empProjectDetails.length();

                                                    // looping through all projects
                                                    empProjectStatusList = new ArrayList<>();
                                                    for (int i = 0; i < count; i++) {
                                                        JSONObject c = empProjectDetails.getJSONObject(i);

                                                        String projectName = c.getString("ProjectName");
                                                        String buildingType = c.getString("BuildingType");
                                                        String currentStatus = c.getString("CurrentStatus");
                                                        String estimationCompletionDates = c.getString("EstimationCompletionDate");
                                                        String plannedActivity = c.getString("PlannedActivity");
                                                        String currentPrice = c.getString("CurrentPrice");

                                                        EmpProjectStatus sales = new EmpProjectStatus();

                                                        sales.setProjectName(projectName);
                                                        sales.setBuildingType(buildingType);
                                                        sales.setCurrentStatus(currentStatus);
                                                        sales.setEstimationCompletionDates(estimationCompletionDates);
                                                        sales.setPlannedActivity(plannedActivity);
                                                        sales.setCurrentPrice(currentPrice);


                                                        empProjectStatusList.add(sales);
                                                    }

                                                    // Built with the same data field as the employee
                                                    // path, then scrolled to the first row.
                                                    empProjectStatusAdapter = new EmpProjectStatusAdapter(getActivity(), data, empProjectStatusList);
                                                    recyclerView.setAdapter(empProjectStatusAdapter);
                                                    recyclerView.scrollToPosition(0);
                                                    empProjectStatusAdapter.notifyDataSetChanged();
                                                }
                                            } else {
                                                Log.e(TAG, "JSONARRAY Empty");
                                                Constants.showSnackbarMsg(EmpProjectStatusFragment.this.getContext(), EmpProjectStatusFragment.this.getView(), "");
                                            }

                                        } else {
                                            Log.e(TAG, "Successful Response false");
                                            Constants.showSnackbarMsg(EmpProjectStatusFragment.this.getContext(), EmpProjectStatusFragment.this.getView(), "");
                                        }
                                    } catch (JSONException e) {
                                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                                        Constants.showSnackbarMsg(EmpProjectStatusFragment.this.getContext(), EmpProjectStatusFragment.this.getView(), "");
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Log.e(TAG, error.toString());
                                EmpProjectStatusFragment.this.swipeContainer.setRefreshing(false);
                                EmpProjectStatusFragment.this.loadingDialog.dismiss();
                                // Network failures get the connectivity snackbar and other
                                // failures get the error's message; by this point both the
                                // indicator and the dialog are already closed.
                                if(error.isNetworkError() ){
                                    Constants.showSnackInternetCon(false, EmpProjectStatusFragment.this.getView());
                                }else{
                                    Constants.showSnackbarMsg( EmpProjectStatusFragment.this.getContext(), EmpProjectStatusFragment.this.getView(), error.getMessage());
                                }
                            }
                        });

    }
}
