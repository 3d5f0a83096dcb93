/*
 * Runs a channel partner's search for flat availability through a dialog of three spinners
 * (location, project, BHK) that fill one after another from the backend, and shows the matching
 * flats in a RecyclerView. Choosing a location fetches its projects, and choosing a project
 * fetches its BHK types. Pressing the dialog's search button checks the three choices, dismisses
 * the dialog and fetches the flats. Every request takes its user ids from the Data object, which
 * must be set through setUserData or restored from saved state before the view is created, because
 * the dialog and its first request start inside onCreateView. Every callback dismisses the shared
 * loading HUD, stops if the view is gone, then parses a JSON reply whose "successful" flag gates
 * the "data" payload.
 */
package com.selnotec.tru_Realty.Fragment.ChannelPartner;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.ProjectStatusAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.ProjectStatus;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static com.selnotec.tru_Realty.Util.Constants.showDialog;
import static com.selnotec.tru_Realty.Util.Constants.showSnackInternetCon;
import static com.selnotec.tru_Realty.Util.Constants.showSnackbarMsg;

/**
 * One listener serves both the floating button and the dialog's search button; onClick tells them
 * apart by view id.
 */
public class ProjectAvailStatusFragment extends Fragment implements View.OnClickListener {

    /**
     * Tag for every Log call; replies and failures alike are logged at error level.
     */
    private static final String TAG = "ProjectAvailStatusFragment";
    private FloatingActionButton fabSearch;
    /**
     * Root layout whose width onConfigurationChanged reads to size the list in landscape.
     */
    private CoordinatorLayout fLProjectAvail;
    /**
     * The dialog built most recently by openSearchDialog; it is dismissed once a search passes the
     * checks in searchProjectDetails.
     */
    private AlertDialog alertSearchDialog;
    /**
     * Shared by all four requests: each request stores a fresh HUD here, and its callback
     * dismisses whatever HUD the field holds when the reply arrives.
     */
    private KProgressHUD loadingDialog;
    /**
     * User whose ids are sent with every request and passed on to the result adapter; kept across
     * recreation through the saved-instance bundle.
     */
    private Data data;
    /**
     * Flats from the latest search, rebuilt from scratch on each successful reply.
     */
    private List<ProjectStatus> projectStatusList;
    private ProjectStatusAdapter projectStatusAdapter;
    /**
     * Each spinner list is rebuilt on every reply with "Select" at index 0, which
     * searchProjectDetails treats as no choice; the BHK list also puts "All" at index 1.
     */
    private List<String> locationsList;
    private List<String> projectList;
    private List<String> bhkList;
    /**
     * Each adapter stays null until its matching reply arrives.
     */
    private ArrayAdapter<String> locationAdapter = null;
    private ArrayAdapter<String> projectAdapter = null;
    private ArrayAdapter<String> bhkAdapter = null;

    private RecyclerView recyclerViewProject;
    /**
     * These point at the spinners of the most recently built dialog; reopening the dialog rebinds
     * them.
     */
    private Spinner spnLocations, spnProjects, spnBHK;
    private Button btnSearchProjectDetails;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment the system builds again after a rotation or a restart gets its user back
        // from the state saved below.
        if (savedInstanceState != null && data == null) {
            data = (Data) savedInstanceState.getSerializable("data");
        }
        View convertView = inflater.inflate(R.layout.fragment_project_avail_status, container, false);

        // The dialog opens at once, so the location request is already under way when the view is
        // returned; data must be non-null by this point.
        openSearchDialog();

        fLProjectAvail = convertView.findViewById(R.id.fLProjectAvail);

        fabSearch = convertView.findViewById(R.id.fabSearch);
        fabSearch.setOnClickListener(this);

        recyclerViewProject = convertView.findViewById(R.id.recyclerViewProject);
        recyclerViewProject.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Declares that the list's own size never depends on its content, so RecyclerView need not
        // lay out the list itself again when items change.
        recyclerViewProject.setHasFixedSize(true);

        // Starts with an empty list and no project name; searchProjectDetails later swaps in a new
        // adapter holding the results.
        projectStatusAdapter = new ProjectStatusAdapter(getContext(), data , "", new ArrayList<>());
        recyclerViewProject.setAdapter(projectStatusAdapter);

        // Hides the search button while the user scrolls and brings it back once scrolling stops.
        recyclerViewProject.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle means the drag or fling has ended, so the button returns.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) fabSearch.show();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any downward movement hides the button, and upward movement hides it only while
                // it is showing.
                if (dy > 0 ||dy < 0 && fabSearch.isShown())
                    fabSearch.hide();
            }
        });

        return convertView;
    }

    /**
     * The system recreates fragments through a public no-argument constructor; the user data
     * arrives later through setUserData or the saved bundle.
     */
    public ProjectAvailStatusFragment() { /*Empty Constructor*/ }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Data is stored as a Serializable under "data", the key that onCreateView reads back.
        outState.putSerializable("data", data);
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView opens the dialog
     * and loadLocations reads this field straight away.
     */
    public void setUserData(Data data) { this.data = data; }

    @Override
    public void onClick(View view) {
        // Ids not listed here fall through with no action.
        switch (view.getId()) {
            case R.id.btnSearchProjectDetails:
                searchProjectDetails();
                break;
            case R.id.fabSearch:
                // Reopening builds a brand new dialog and loads locations again, so earlier
                // spinner choices are not kept.
                openSearchDialog();
                break;
        }
    }

    /**
     * Starts the location request, then inflates and shows a fresh search dialog. The request is
     * asynchronous, and its callback runs on the main thread after this method returns, so it
     * fills the spinner that this dialog assigns below rather than an older one.
     */
    private void openSearchDialog() {

        loadLocations();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.project_status_search_dialog, null);
        builder.setView(convertView);

        spnLocations = convertView.findViewById(R.id.spnPrefLoc);
        spnProjects = convertView.findViewById(R.id.spnSelectsProjects);
        spnBHK = convertView.findViewById(R.id.spnBHK);
        btnSearchProjectDetails = convertView.findViewById(R.id.btnSearchProjectDetails);
        // The fragment itself handles the click through onClick.
        btnSearchProjectDetails.setOnClickListener(this);

        alertSearchDialog = builder.create();
        // Transparent window, so only the inflated layout's own background shows around the
        // content.
        alertSearchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertSearchDialog.show();
    }

    /**
     * Fetches the locations for this user and loads them into spnLocations; picking a location
     * then leads on to getProjectListOnSelectedLocation.
     */
    private void loadLocations() {

        loadingDialog = showDialog(getActivity());

        Auth auth = new Auth(getActivity());
        // Sends user id, entity id and user type; the tenant id goes only to the project request.
        auth.service("https://backend-api.example").getLocations(
                data.getUserId(), data.getEntityId(), data.getUserType(), new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String jsonEle = jsonElement.toString();
                        Log.e(TAG, "Response: " + jsonEle);

                        // Dismissed before the view check, so the HUD is closed even when the
                        // reply is dropped.
                        loadingDialog.dismiss();
                        // A reply arriving after the view is destroyed is dropped here, before any
                        // spinner or snackbar touches the view.
                        if (getView() == null) {
                            return;
                        }

                        // Each failed check below logs its own message and shows a snackbar with
                        // empty text, leaving the spinner as it was.
                        if (!jsonEle.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonEle);
                                // getBoolean throws JSONException when the key is missing or not a
                                // boolean, and that lands in the catch below.
                                Boolean isSuccess = jsonObject.getBoolean("successful");
                                if (isSuccess) {
                                    // getString turns the nested "data" object into its JSON text,
                                    // which the next line parses again.
                                    String dataObject = jsonObject.getString("data");
                                    if (!dataObject.isEmpty()) {
                                        JSONObject jsonObjectData = new JSONObject(dataObject);
                                        // Locations sit in an array under the key "0" inside data,
                                        // e.g.
                                        // {"successful":true,"data":{"0":[{"Location":"A"},{"Location":"B"}]}}
                                        // yields Select, A, B.
                                        JSONArray dataArray = jsonObjectData.getJSONArray("0");
                                        if (!dataArray.toString().isEmpty()) {
                                            // An empty array skips the loop and leaves only
                                            // "Select" in the list.
                                            int jsonArrayLength = dataArray.length();
                                            locationsList = new ArrayList<>();
                                            locationsList.add("Select");
                                            for (int i = 0; i < jsonArrayLength; i++) {
                                                // One entry without a "Location" value throws and
                                                // discards the whole list through the catch.
                                                JSONObject jsonObj = dataArray.getJSONObject(i);
                                                String locationName = jsonObj.getString("Location");
                                                locationsList.add(locationName);
                                            }

                                            // The closed spinner uses the app's spinner_item
                                            // layout, while the open list uses the platform
                                            // dropdown row.
                                            locationAdapter = new ArrayAdapter<>(getActivity(),
                                                    R.layout.spinner_item, locationsList);
                                            locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spnLocations.setAdapter(locationAdapter);
                                            // Selecting any entry, "Select" included, requests the
                                            // projects for that entry's text.
                                            spnLocations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                    // The server receives the selected item's text, not
                                                    // its position.
                                                    String getLocation = adapterView.getSelectedItem().toString();

                                                    getProjectListOnSelectedLocation(getLocation);
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> adapterView) { }
                                            });
                                        } else {
                                            Log.e(TAG, "DataArray is Empty");
                                            showSnackbarMsg(getContext(), getView(), "");
                                        }
                                    } else {
                                        Log.e(TAG, "Data is Empty");
                                        showSnackbarMsg(getContext(), getView(), "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    showSnackbarMsg(getContext(), getView(), "");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                showSnackbarMsg(getContext(), getView(), "");
                            }
                        } else {
                            Log.e(TAG, "JSON Empty");
                            showSnackbarMsg(getContext(), getView(), "");
                        }
                    }

                    // Receives network, HTTP and conversion failures alike as a RetrofitError.
                    @Override
                    public void failure(RetrofitError error) {
                        // Logs the full error before the HUD is closed.
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        if (getView() == null) {
                            return;
                        }
                        // Error Message
                        if (error.isNetworkError()) {
                            // A network failure gets the connection snackbar; any other failure
                            // shows the error's own message.
                            showSnackInternetCon(false, getView());
                        } else {
                            String message = error.getMessage();
                            showSnackbarMsg(getContext(), getView(), message);
                        }
                    }
                });
    }

    /**
     * Fetches the project names for a location and fills spnProjects; picking a project then leads
     * on to getBHKDetailsOnSelectedProject.
     */
    private void getProjectListOnSelectedLocation(String getLocation) {
        loadingDialog = showDialog(getContext());

        Auth auth = new Auth(getActivity());
        // Unlike the other requests, this one also sends the tenant id, placed between user id and
        // entity id.
        auth.service("https://backend-api.example").getProjectNames(
                data.getUserId(), data.getTenantId(), data.getEntityId(), data.getUserType(), getLocation,
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String jsonEle = jsonElement.toString();
                        Log.e(TAG, "Response: " + jsonEle);

                        loadingDialog.dismiss();
                        if (getView() == null) {
                            return;
                        }

                        // An empty reply ends here with no log line and no snackbar.
                        if (!jsonEle.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonEle);
                                Boolean isSuccess = jsonObject.getBoolean("successful");
                                if (isSuccess) {
                                    // Here data is the array itself rather than an object holding
                                    // key "0", e.g.
                                    // {"successful":true,"data":[{"ProjectName":"P1","ProjectId":7}]}
                                    // yields Select, P1.
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    if (!jsonArray.toString().isEmpty()) {
                                        int jsonArrayLength = jsonArray.length();
                                        projectList = new ArrayList<>();
                                        projectList.add("Select");
                                        for (int i = 0; i < jsonArrayLength; i++) {
                                            // Each entry must hold a "ProjectName"; a missing one
                                            // throws and drops the whole list.
                                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                                            String proName = jsonObj.getString("ProjectName");
                                            jsonObj.getString("ProjectId");
                                            projectList.add(proName);
                                        }

                                        projectAdapter = new ArrayAdapter<>(getActivity(),
                                                R.layout.spinner_item, projectList);
                                        projectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spnProjects.setAdapter(projectAdapter);
                                        spnProjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                String getProjectName = adapterView.getSelectedItem().toString();

                                                // The project's name, not an id, is sent to the BHK
                                                // request and later to the search.
                                                getBHKDetailsOnSelectedProject(getProjectName);
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> adapterView) { }
                                        });
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        showSnackbarMsg(getContext(), getView(), "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    showSnackbarMsg(getContext(), getView(), "");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                showSnackbarMsg(getContext(), getView(), "");
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        if (getView() == null) {
                            return;
                        }
                        // Error Message
                        if (error.isNetworkError()) {
                            showSnackInternetCon(false, getView());
                        } else {
                            String message = error.getMessage();
                            showSnackbarMsg(getContext(), getView(), message);
                        }
                    }
                });
    }

    /**
     * Fetches the BHK types for a project and fills spnBHK, the last spinner in the chain. spnBHK
     * has no selection listener, and its value is read only when search is pressed.
     */
    private void getBHKDetailsOnSelectedProject(String getProjectName) {
        loadingDialog = showDialog(getContext());

        Auth auth = new Auth(getActivity());
        // Sends user id, entity id, user type and the chosen project name.
        auth.service("https://backend-api.example").getBHKDetails(
                data.getUserId(), data.getEntityId(), data.getUserType(), getProjectName,
                new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String jsonEle = jsonElement.toString();
                Log.e(TAG, "Response: " + jsonEle);

                loadingDialog.dismiss();
                if (getView() == null) {
                    return;
                }

                if (!jsonEle.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonEle);
                        Boolean isSuccess = jsonObject.getBoolean("successful");
                        if (isSuccess) {
                            String dataObject = jsonObject.getString("data");
                            if (!dataObject.isEmpty()) {
                                JSONObject jsonObjectData = new JSONObject(dataObject);
                                // Same nested shape as the locations: an array under "0" inside
                                // the data object.
                                JSONArray jsonArray = jsonObjectData.getJSONArray("0");
                                if (!jsonArray.toString().isEmpty()) {
                                    int jsonArrayLength = jsonArray.length();
                                    bhkList = new ArrayList<>();
                                    // "Select" and "All" come first, so the server's values start
                                    // at index 2; e.g. entries "2" and "3" give Select, All, 2, 3.
                                    bhkList.add("Select");
                                    bhkList.add("All");
                                    for (int i = 0; i < jsonArrayLength; i++) {
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                                        // org.json's getString also accepts a numeric BHK and
                                        // returns its text form.
                                        String bhk = jsonObj.getString("BHK");
                                        bhkList.add(bhk);
                                    }

                                    bhkAdapter = new ArrayAdapter<>(getActivity(),
                                            R.layout.spinner_item, bhkList);
                                    bhkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spnBHK.setAdapter(bhkAdapter);
                                } else {
                                    Log.e(TAG, "DataArray is Empty");
                                    showSnackbarMsg(getContext(), getView(), "");
                                }
                            } else {
                                Log.e(TAG, "Data is Empty");
                                showSnackbarMsg(getContext(), getView(), "");
                            }
                        } else {
                            Log.e(TAG, "Successful Response false");
                            showSnackbarMsg(getContext(), getView(), "");
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        showSnackbarMsg(getContext(), getView(), "");
                    }
                } else {
                    Log.e(TAG, "JSON is Empty");
                    showSnackbarMsg(getContext(), getView(), "");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                loadingDialog.dismiss();
                if (getView() == null) {
                    return;
                }
                // Error Message
                if (error.isNetworkError()) {
                    showSnackInternetCon(false, getView());
                } else {
                    String message = error.getMessage();
                    showSnackbarMsg(getContext(), getView(), message);
                }
            }
        });
    }

    /**
     * Reads the three spinners and checks them in the order location, project, BHK. Only when all
     * three hold real values does it close the dialog and request the matching flats, which
     * replace the list's adapter.
     */
    private void searchProjectDetails() {
        // A spinner whose list has not loaded has no selected item and counts as missing.
        String prefLoc = spnLocations.getSelectedItem() == null ? "" : spnLocations.getSelectedItem().toString();
        String projectName = spnProjects.getSelectedItem() == null ? "" : spnProjects.getSelectedItem().toString();
        String bhkType = spnBHK.getSelectedItem() == null ? "" : spnBHK.getSelectedItem().toString();
        // "All" is sent to the server as "0"
        if (bhkType.equalsIgnoreCase("All")) bhkType = "0";

        // A failed check shows a snackbar on the fragment's view and leaves the dialog open for
        // another try; only the first missing field is reported.
        if (prefLoc.equals("Select") || prefLoc.equals("")) {
            Snackbar.make(getView(), "Location Missing !!!", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else if (projectName.equals("Select") || projectName.equals("")) {
            Snackbar.make(getView(), "Project Name Missing !!!", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else if (bhkType.equals("Select") || bhkType.equals("")) {
            Snackbar.make(getView(), "BHK Missing !!!", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else {
            // Dismissed only after the checks pass; the chosen values are already held in locals.
            alertSearchDialog.dismiss();

            loadingDialog = showDialog(getActivity());

            Auth auth = new Auth(getActivity());
            // bhkType is the spinner text, or "0" when All was chosen; e.g. choosing "2" sends
            // "2", and choosing All sends "0".
            auth.service("https://backend-api.example").getSerarchedProjectDetails(
                    data.getUserId(), data.getEntityId(), data.getUserType(), prefLoc, projectName, bhkType,
                    new Callback<JsonElement>() {
                @Override
                public void success(JsonElement jsonElement, Response response) {
                    String jsonEle = jsonElement.toString();
                    Log.e(TAG, "Response: " + jsonEle);

                    // Closed before the view check, as in the other callbacks.
                    loadingDialog.dismiss();
                    if (getView() == null) {
                        return;
                    }

                    if (!jsonEle.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonEle);
                            Boolean isSuccess = jsonObject.getBoolean("successful");
                            if (isSuccess) {
                                String dataObject = jsonObject.getString("data");
                                if (!dataObject.isEmpty()) {
                                    JSONObject jsonObjectData = new JSONObject(dataObject);
                                    // Results come as an array under "0" inside the data object.
                                    JSONArray dataArray = jsonObjectData.getJSONArray("0");
                                    if (!dataArray.toString().isEmpty()) {
                                        int jsonArrayLength = dataArray.length();
                                        // Rebuilt even when the array is empty, in which case the
                                        // new adapter gets an empty list and the screen clears.
                                        projectStatusList = new ArrayList<>();
                                        for (int i = 0; i < jsonArrayLength; i++) {
                                            JSONObject jsonObj = dataArray.getJSONObject(i);
                                            // Every field is read as a string except ProjectId,
                                            // which getInt reads as an integer; any missing key
                                            // throws and discards the whole result set.
                                            ProjectStatus projectStatus = new ProjectStatus();
                                            projectStatus.setBuildingType(jsonObj.getString("BuildingType"));
                                            // "Result" feeds the percent-sold field, and "Counter"
                                            // feeds the view count.
                                            projectStatus.setPerSold(jsonObj.getString("Result"));
                                            projectStatus.setFlatNo(jsonObj.getString("FlatNo"));
                                            projectStatus.setNoOfViews(jsonObj.getString("Counter"));
                                            projectStatus.setFloorNo(jsonObj.getString("Floor"));
                                            projectStatus.setFlatView(jsonObj.getString("FlatView"));
                                            projectStatus.setLayoutType(jsonObj.getString("LayoutType"));
                                            projectStatus.setBaseRate(jsonObj.getString("Rate"));
                                            projectStatus.setBaseCost(jsonObj.getString("TotalCost"));
                                            projectStatus.setAvailable(jsonObj.getString("Available"));
                                            projectStatus.setBHK(jsonObj.getString("BHK"));
                                            projectStatus.setReraArea(jsonObj.getString("ReraArea"));
                                            projectStatus.setProjectName(jsonObj.getString("ProjectName"));
                                            projectStatus.setProjectId(jsonObj.getInt("ProjectId"));
                                            projectStatus.setFlatBlockBy(jsonObj.getString("FlatBlockBy"));
                                            projectStatus.setFlatBlockByName(jsonObj.getString("FlatBlockByName"));
                                            projectStatusList.add(projectStatus);
                                        }

                                        // The new adapter carries the chosen project name along
                                        // with the user data and the results.
                                        projectStatusAdapter = new ProjectStatusAdapter(getContext(), data, projectName, projectStatusList);
                                        recyclerViewProject.setAdapter(projectStatusAdapter);
                                        // Returns to the top, so a new result set does not open at
                                        // the previous scroll position.
                                        recyclerViewProject.scrollToPosition(0);
                                        projectStatusAdapter.notifyDataSetChanged();
                                    } else {
                                        Log.e(TAG, "DataArray is Empty");
                                        showSnackbarMsg(getContext(), getView(), null);
                                    }
                                } else {
                                    Log.e(TAG, "Data is Empty");
                                    showSnackbarMsg(getContext(), getView(), null);
                                }
                            } else {
                                Log.e(TAG, "Successful Response false");
                                showSnackbarMsg(getContext(), getView(), "");
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "Json parsing error: " + e.getMessage());
                            showSnackbarMsg(getContext(), getView(), "");
                        }
                    } else {
                        Log.e(TAG, "JSON is Empty");
                        showSnackbarMsg(getContext(), getView(), "");
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e(TAG, error.toString());
                    loadingDialog.dismiss();
                    if (getView() == null) {
                        return;
                    }
                    // Error Message
                    if (error.isNetworkError()) {
                        showSnackInternetCon(false, getView());
                    } else {
                        String message = error.getMessage();
                        showSnackbarMsg(getContext(), getView(), message);
                    }
                }
            });
        }
    }

    /**
     * Runs only when the hosting activity handles configuration changes itself; the fragment is
     * then not recreated, so the list is resized here instead.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The list is made 100 pixels wider than the root layout's current width, e.g. 1920
            // becomes 2020.
            int width = fLProjectAvail.getWidth();
            ViewGroup.LayoutParams params = recyclerViewProject.getLayoutParams();
            params.width = (width + 100);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams params= recyclerViewProject.getLayoutParams();
            // Portrait sets the list back to match its parent's width.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }
}
