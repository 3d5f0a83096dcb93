/*
 * Shows a sales user which flats are available in a chosen project and building type, using three
 * chained requests to remote services. On creation and on each FAB tap, loadProjects fetches
 * project names while openSearchDialog shows a dialog with two spinners. Picking a project calls
 * getBuildingType, which fills the second spinner, and the dialog's search button runs
 * searchProjectDetails, which fills the RecyclerView with one ProjectStatus per flat. The spinner,
 * list and loading-dialog fields are shared between these methods and their callbacks. The user
 * Data must be supplied through setUserData before the view is created, because every request
 * reads it.
 */
package com.selnotec.tru_Realty.Fragment.Employee.Sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.ProjectAvailAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.ProjectStatus;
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
 * The fragment is its own click listener, and onClick routes both the FAB and the dialog's search
 * button by view id.
 */
public class ProjectAvailFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ProjectAvailFragment";
    /**
     * Shared by all three requests; each request replaces it, and the callbacks read the field
     * rather than a captured copy, so they dismiss whichever HUD was shown most recently.
     */
    private KProgressHUD loadingDialog;

    /**
     * Assigned by openSearchDialog from the dialog layout, not from the fragment layout, and
     * reassigned every time a new dialog is built.
     */
    private Spinner spnProjectName, spnBuildingType;
    private FloatingActionButton fabSearch;
    private Button btnSearchProjectDetails;
    private RecyclerView recyclerViewProject;

    /**
     * Both spinner lists always begin with the "Select" placeholder, which the selection and
     * validation code treat as "nothing chosen".
     */
    private List<String> projectNameList;
    private List<String> buildingTypeList;

    private ArrayAdapter<String> projectNameAdapter;
    private ArrayAdapter<String> buildingTypeAdapter;

    /**
     * Holds the newest search dialog so that a valid search can close it.
     */
    private AlertDialog alertSearchDialog;
    /**
     * Must be set through setUserData before onCreateView, since loadProjects dereferences it
     * straight away.
     */
    private Data data;
    /**
     * Rebuilt from scratch on each successful search and handed to a fresh adapter.
     */
    private List<ProjectStatus> projectDetailList;
    private ProjectAvailAdapter projectAvailAdapter;

    public ProjectAvailFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_project_avail_status, container, false);

        fabSearch = rootView.findViewById(R.id.fabSearch);
        fabSearch.setOnClickListener(this);

        recyclerViewProject = rootView.findViewById(R.id.recyclerViewProject);
        // Vertical, non-reversed list of flat rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerViewProject.setLayoutManager(linearLayoutManager);
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerViewProject.setHasFixedSize(true);

        // Starts with an empty list and no project name, so the screen is blank until the first
        // search succeeds; data is whatever setUserData provided.
        projectAvailAdapter = new ProjectAvailAdapter(getContext(), data, "", new ArrayList<>());
        recyclerViewProject.setAdapter(projectAvailAdapter);

        // animate RecyclerView
        recyclerViewProject.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Unregistering first makes the fade-in run only on the first draw pass; adapters
                // set later by searchProjectDetails do not pass through this listener.
                recyclerViewProject.getViewTreeObserver().removeOnPreDrawListener(this);
                for (int i = 0; i < recyclerViewProject.getChildCount(); i++) {
                    final View v = recyclerViewProject.getChildAt(i);
                    v.setAlpha(0.0f);
                    // Each row fades in over 400 ms, staggered by 50 ms per position, so the row
                    // at i = 3 starts 150 ms after the first.
                    v.animate().alpha(1.0f).setDuration(400).setStartDelay(i * 50).start();
                }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });

        // show and hide FAB while scrolling
        recyclerViewProject.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The FAB reappears only once scrolling has fully stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    fabSearch.show();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Because && binds tighter than ||, this reads dy > 0 || (dy < 0 && shown): any
                // downward scroll hides the FAB, and an upward scroll hides it only while it is
                // visible.
                if (dy > 0 || dy < 0 && fabSearch.isShown())
                    fabSearch.hide();
            }
        });

        // function calling
        loadProjects();
        // openSearchDialog runs synchronously and creates the spinners before the project-name
        // callback can arrive, so the callback fills the new dialog instead of having its list
        // reset by openSearchDialog's "Select"-only adapter.
        openSearchDialog();

        return rootView;
    }

    /**
     * Must be called before the fragment's view is created; the adapter and every request read
     * this field.
     */
    public void setUserData(Data data) {
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        // A FAB tap fetches the project names again and opens a new search dialog; the dialog's
        // button starts the flat search.
        switch (view.getId()) {
            case R.id.fabSearch:
                loadProjects();
                openSearchDialog();
                break;
            case R.id.btnSearchProjectDetails:
                searchProjectDetails();
                break;
        }
    }

    /**
     * Requests the project names for the current user and tenant, then turns the response into the
     * project spinner's entries with "Select" first. The response must look like {"successful":
     * true, "data": [...]}, with each element holding ProjectName and ProjectId. Any parse failure
     * or false flag shows a snackbar and leaves the spinner as it was.
     */
    private void loadProjects() {
        loadingDialog = Constants.showDialog(getActivity());

        // The Auth instance is not kept; the request itself goes through the static Auth.service
        // call.
        new Auth(getActivity());
        Auth.service("https://clients-service.example").getAllProjectNames(data.getUserId(), data.getTenantId(), data.getEntityId(),
                data.getUserType(), new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String jsonResponse = jsonElement.toString();
                        Log.e(TAG, "Response: " + jsonResponse);
                        // The HUD is dismissed before the detach check, so it never stays on
                        // screen after the fragment has left its activity.
                        loadingDialog.dismiss();
                        // A detached fragment has no context for building adapters or showing
                        // snackbars, so the response is dropped.
                        if (getActivity() == null) {
                            return;
                        }

                        if (!jsonResponse.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonResponse);
                                // getBoolean throws JSONException if "successful" is missing or
                                // not boolean, which sends the response to the catch branch.
                                Boolean successfulResponse = jsonObject.getBoolean("successful");
                                if (successfulResponse) {
                                    // getString returns an array's JSON text, which is then parsed
                                    // again into a JSONArray.
                                    String dataStringResponse = jsonObject.getString("data");
                                    if (!dataStringResponse.isEmpty()) {
                                        JSONArray jsonArray = new JSONArray(dataStringResponse);
                                        if (!jsonArray.toString().isEmpty()) {
                                            int jsonArrayLength = jsonArray.length();
                                            projectNameList = new ArrayList<>();
                                            // The placeholder keeps position 0, so the real names
                                            // start at index 1.
                                            projectNameList.add("Select");
                                            for (int i = 0; i < jsonArrayLength; i++) {
                                                jsonObject = jsonArray.getJSONObject(i);
                                                String projectNameResponse = jsonObject.getString("ProjectName");
                                                // The value is discarded, but a missing ProjectId
                                                // still throws and rejects the whole response.
                                                jsonObject.getString("ProjectId");
                                                projectNameList.add(projectNameResponse);
                                            } // for loop end
                                            // Removes only the first entry equal to "Common":
                                            // ["Select","A","Common","B"] becomes
                                            // ["Select","A","B"], and a second "Common" would
                                            // stay.
                                            projectNameList.remove("Common");

                                            projectNameAdapter = new ArrayAdapter<>(getActivity(),
                                                    R.layout.spinner_item, projectNameList);
                                            projectNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spnProjectName.setAdapter(projectNameAdapter);

                                            // A new listener is attached with each successful
                                            // load, replacing the previous one on this spinner.
                                            spnProjectName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                    String projectName = adapterView.getSelectedItem().toString();
                                                    // Skipping the placeholder keeps the selection at
                                                    // position 0, including the one the spinner reports
                                                    // when an adapter is set, from sending a
                                                    // building-type request.
                                                    if (!projectName.equals("Select")) {
                                                        getBuildingType(projectName);
                                                    }
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> adapterView) {

                                                }
                                            });

                                        } else {
                                            Log.e(TAG, "DataArray is Empty");
                                            Constants.showSnackbarMsg(getContext(), getView(), "");
                                        }
                                    } else {
                                        Log.e(TAG, "Data is Empty");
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
                        // Same failure handling as the other two requests: dismiss the HUD, drop
                        // the result if detached, then tell network errors apart from other
                        // errors.
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        if (getActivity() == null) {
                            return;
                        }
                        // Network errors get a dedicated connectivity snackbar; other errors show
                        // Retrofit's message.
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, getView());
                        } else {
                            Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                        }
                    }
                });
    }

    /**
     * Fetches the building types for one project and replaces the building spinner's entries with
     * "Select" followed by each BuildingType value. It is called from the project spinner's
     * selection listener every time a real project is picked.
     */
    private void getBuildingType(String projectName) {
        loadingDialog = Constants.showDialog(getActivity());

        new Auth(getActivity());
        Auth.service("https://clients-service.example").getBuildingType(data.getUserId(), data.getTenantId(), data.getEntityId(),
                data.getUserType(), projectName, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String jsonResponse = jsonElement.toString();
                        Log.e(TAG, "Response: " + jsonResponse);
                        loadingDialog.dismiss();
                        if (getActivity() == null) {
                            return;
                        }

                        if (!jsonResponse.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonResponse);
                                Boolean successfulResponse = jsonObject.getBoolean("successful");
                                if (successfulResponse) {
                                    String dataStringResponse = jsonObject.getString("data");
                                    if (!dataStringResponse.isEmpty()) {
                                        JSONArray jsonArray = new JSONArray(dataStringResponse);
                                        if (!jsonArray.toString().isEmpty()) {
                                            int jsonArrayLength = jsonArray.length();
                                            // A new list replaces the old one, so types from an
                                            // earlier project never carry over.
                                            buildingTypeList = new ArrayList<>();
                                            buildingTypeList.add("Select");
                                            for (int i = 0; i < jsonArrayLength; i++) {
                                                jsonObject = jsonArray.getJSONObject(i);
                                                String buildingTypeResponse = jsonObject.getString("BuildingType");
                                                buildingTypeList.add(buildingTypeResponse);
                                            } // for loop end

                                            // Setting a new adapter returns the building spinner
                                            // to position 0, the placeholder, so a building type
                                            // must be chosen again after each project change.
                                            buildingTypeAdapter = new ArrayAdapter<>(getActivity(),
                                                    R.layout.spinner_item, buildingTypeList);
                                            buildingTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spnBuildingType.setAdapter(buildingTypeAdapter);

                                        } else {
                                            Log.e(TAG, "DataArray is Empty");
                                            Constants.showSnackbarMsg(getContext(), getView(), "");
                                        }
                                    } else {
                                        Log.e(TAG, "Data is Empty");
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
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        if (getActivity() == null) {
                            return;
                        }
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, getView());
                        } else {
                            Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                        }
                    }
                });
    }

    /**
     * Builds and shows a new search dialog each time, with both spinners holding only "Select"
     * until the requests fill them. The spinner and button fields are pointed at this dialog's
     * views, so later callbacks and searchProjectDetails act on the newest dialog.
     */
    private void openSearchDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A dialog view has no parent at inflation time, so null is passed as the root, and the
        // lint warning about this is suppressed.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.search_dialog, null);
        builder.setView(view);

        spnProjectName = view.findViewById(R.id.spnProjectName);
        spnBuildingType = view.findViewById(R.id.spnBuildingType);

        // Both spinners start with a placeholder-only list, so getSelectedItem never returns null
        // in searchProjectDetails.
        projectNameList = new ArrayList<>();
        projectNameList.add("Select");
        projectNameAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item,
                projectNameList);
        projectNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnProjectName.setAdapter(projectNameAdapter);

        buildingTypeList = new ArrayList<>();
        buildingTypeList.add("Select");
        buildingTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item,
                buildingTypeList);
        buildingTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnBuildingType.setAdapter(buildingTypeAdapter);

        btnSearchProjectDetails = view.findViewById(R.id.btnSearchProjectDetails);
        // The click reaches onClick, which starts the search.
        btnSearchProjectDetails.setOnClickListener(this);

        alertSearchDialog = builder.create();
        // A transparent window background lets the layout's own background show without the
        // default dialog frame.
        alertSearchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertSearchDialog.show();
    }

    /**
     * Checks the two spinner choices and, if both are real values, closes the dialog and fetches
     * the flats for that project and building type. Each array element becomes a ProjectStatus,
     * and the list replaces the RecyclerView's adapter. Validation failures show a snackbar on the
     * fragment's view while the dialog stays open.
     */
    private void searchProjectDetails() {
        // The HUD is shown before validation, so each failing branch below must dismiss it itself.
        loadingDialog = Constants.showDialog(getActivity());

        String projectName = spnProjectName.getSelectedItem().toString();
        String buildingType = spnBuildingType.getSelectedItem().toString();

        // The project is checked first, so with both spinners on the placeholder only "Project
        // Name Missing" is shown.
        if (projectName.equals("Select")) {
            loadingDialog.dismiss();
            Snackbar.make(getView(), "Project Name Missing", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        } else if (buildingType.equals("Select") || TextUtils.isEmpty(buildingType)) {
            loadingDialog.dismiss();
            Snackbar.make(getView(), "Building Type Missing", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        } else {
            // The dialog is closed only once both choices are valid, so a failed check keeps the
            // user's selections.
            alertSearchDialog.dismiss();

            new Auth(getActivity());
            // This request goes to a different service and, unlike the two spinner requests, sends
            // no tenant id.
            Auth.service("https://staff-service.example").getProjectSearchDetails(data.getUserId(), data.getEntityId(),
                    data.getUserType(), projectName, buildingType, new Callback<JsonElement>() {
                        @Override
                        public void success(JsonElement jsonElement, Response response) {
                            String jsonResponse = jsonElement.toString();
                            Log.e(TAG, "Response: " + jsonResponse);
                            loadingDialog.dismiss();
                            if (getActivity() == null) {
                                return;
                            }

                            if (!jsonResponse.isEmpty()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonResponse);
                                    Boolean successfulResponse = jsonObject.getBoolean("successful");
                                    if (successfulResponse) {
                                        String dataStringResponse = jsonObject.getString("data");
                                        if (!dataStringResponse.isEmpty()) {
                                            JSONArray jsonArray = new JSONArray(dataStringResponse);
                                            if (!jsonArray.toString().isEmpty()) {
                                                int jsonArrayLength = jsonArray.length();
                                                projectDetailList = new ArrayList<>();
                                                for (int i = 0; i < jsonArrayLength; i++) {
                                                    jsonObject = jsonArray.getJSONObject(i);
                                                    // JSON keys do not always match the setter names:
                                                    // "Floor" goes to setFloorNo, and "Rate" below goes
                                                    // to setBaseRate.
                                                    String FloorNoResponse = jsonObject.getString("Floor");
                                                    String LayoutTypeResponse = jsonObject.getString("LayoutType");
                                                    String BHKResponse = jsonObject.getString("BHK");
                                                    String FlatNoResponse = jsonObject.getString("FlatNo");
                                                    String ReraAreaResponse = jsonObject.getString("ReraArea");
                                                    String BaseRateResponse = jsonObject.getString("Rate");
                                                    String CarpetAreaResponse = jsonObject.getString("CarpetArea");
                                                    String EnclosedBalconyResponse = jsonObject.getString("EnclosedBalcony");
                                                    String AttachedTerraceResponse = jsonObject.getString("AttachedTerrace");
                                                    String ParkingSlotResponse = jsonObject.getString("ParkingSlot");
                                                    String ParkingChargeResponse = jsonObject.getString("ParkingCharge");
                                                    String PLCResponse = jsonObject.getString("PLC");
                                                    String InfraChargeResponse = jsonObject.getString("InfraCharge");
                                                    String FloorRiseResponse = jsonObject.getString("FloorRise");
                                                    String MonthlyMaintenanceResponse = jsonObject.getString("MonthlyMaintenance");
                                                    String AvailableResponse = jsonObject.getString("Available");
                                                    String FlatViewResponse = jsonObject.getString("FlatView");

                                                    // Every one of the 17 keys is read with getString,
                                                    // so one missing key in any element throws, and no
                                                    // list is shown.
                                                    ProjectStatus projectStatus = new ProjectStatus();
                                                    projectStatus.setFloorNo(FloorNoResponse);
                                                    projectStatus.setLayoutType(LayoutTypeResponse);
                                                    projectStatus.setBHK(BHKResponse);
                                                    projectStatus.setFlatNo(FlatNoResponse);
                                                    projectStatus.setReraArea(ReraAreaResponse);
                                                    projectStatus.setBaseRate(BaseRateResponse);
                                                    projectStatus.setCarpetArea(CarpetAreaResponse);
                                                    projectStatus.setEnclosedBalcony(EnclosedBalconyResponse);
                                                    projectStatus.setAttachedTerrace(AttachedTerraceResponse);
                                                    projectStatus.setParkingSlot(ParkingSlotResponse);
                                                    projectStatus.setParkingCharge(ParkingChargeResponse);
                                                    projectStatus.setPLC(PLCResponse);
                                                    projectStatus.setInfraCharge(InfraChargeResponse);
                                                    projectStatus.setFloorRise(FloorRiseResponse);
                                                    projectStatus.setMonthlyMaintenance(MonthlyMaintenanceResponse);
                                                    projectStatus.setAvailable(AvailableResponse);
                                                    projectStatus.setFlatView(FlatViewResponse);

                                                    projectDetailList.add(projectStatus);
                                                } // for loop end

                                                // A new adapter carries the selected project name
                                                // together with the new list, and scrolling to 0
                                                // puts the first flat at the top.
                                                projectAvailAdapter = new ProjectAvailAdapter(getActivity(),
                                                        data, projectName, projectDetailList);
                                                recyclerViewProject.setAdapter(projectAvailAdapter);
                                                recyclerViewProject.scrollToPosition(0);
                                                projectAvailAdapter.notifyDataSetChanged();

                                            } else {
                                                Log.e(TAG, "DataArray is Empty");
                                                Constants.showSnackbarMsg(getContext(), getView(), "");
                                            }
                                        }
                                    } else {
                                        // A false "successful" flag shows a snackbar and keeps the
                                        // previous results; an empty data string changes nothing
                                        // and shows no message.
                                        Log.e(TAG, "Successful Response false");
                                        Constants.showSnackbarMsg(getContext(), getView(), "");
                                    }
                                } catch (JSONException e) {
                                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                                    Constants.showSnackbarMsg(getContext(), getView(), "");
                                }
                            } else {
                                Log.e(TAG, "JSON is Empty");
                                Constants.showSnackbarMsg(getContext(), getView(), "");
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.e(TAG, error.toString());
                            loadingDialog.dismiss();
                            if (getActivity() == null) {
                                return;
                            }
                            // A network failure gets the connectivity snackbar, and any other
                            // error shows its message; the search dialog is already closed by this
                            // point.
                            if (error.isNetworkError()) {
                                Constants.showSnackInternetCon(false, getView());
                            } else {
                                Constants.showSnackbarMsg(getContext(), getView(),
                                        error.getMessage());
                            }
                        }
                    });
        }
    }
}
