/*
 * Lists the customer's properties in a searchable list that can be refreshed by pulling down.
 * onCreateView wires the views and starts loadPropertyDetails. That method fetches the customer's
 * details and turns the rows of array "1" in the response's data object into Property items for a
 * PropertyDetailsAdapter. Typing in the search box feeds the adapter's filter and toggles a clear
 * button, and each pull reloads from the service and replaces the adapter. setUserData must be
 * called before the view is created, because the first load reads the user's ids at once and the
 * user is not kept in saved state.
 */
package com.selnotec.tru_Realty.Fragment.Customer;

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
import com.selnotec.tru_Realty.Adapter.PropertyDetailsAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.Property;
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

public class PropertyDetailsFragment extends Fragment {
    /**
     * Rebuilt from scratch on every successful load, so a refresh replaces the list rather than
     * appending to it.
     */
    private List <Property> propertyList;
    private PropertyDetailsAdapter propertyDetailsAdapter;

    private SwipeRefreshLayout swipeContainer;
    private Button btnClearText;
    private AutoCompleteTextView searchView;
    private KProgressHUD loadingDialog;
    private RecyclerView recyclerView;
    /**
     * Supplies the user id, entity id and user type for the request; it must be non-null whenever
     * loadPropertyDetails runs.
     */
    private Data data;
    private static final String TAG = "PropertyDetailsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_issue, container, false);
        recyclerView = view.findViewById(R.id.recyclerViewIssueDetail);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        btnClearText = view.findViewById(R.id.btnClear);
        btnClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty sequence, which resets the
                // filter and hides this button.
                searchView.setText("");
            }
        });

        swipeContainer = view.findViewById(R.id.fLViewIssue);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull reloads the whole list and shows a new progress dialog next to the
                // swipe indicator.
                loadPropertyDetails();
            }
        });

        searchView = view.findViewById(R.id.autoIssueText);
        searchView.setHint(R.string.hintProerty);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The adapter exists only after the first successful load
                if (propertyDetailsAdapter != null)
                    propertyDetailsAdapter.getFilter().filter(charSequence);
                // The clear button is visible only while there is text to clear.
                if (charSequence.length() == 0)
                    btnClearText.setVisibility(View.GONE);
                else
                    btnClearText.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Runs after every view is assigned, because the callbacks use recyclerView and
        // swipeContainer.
        loadPropertyDetails();
        return view;
    }

    public void setUserData(Data data) {
        this.data = data;
    }

    /**
     * Shows a progress dialog and requests the customer's details. Both callbacks stop the swipe
     * indicator and dismiss the dialog, so neither stays on screen after the call ends.
     */
    private void loadPropertyDetails() {
        loadingDialog = Constants.showDialog(getActivity());
        new Auth(getContext());
        Auth.service("https://service.example")
                .getCustomerDetails(data.getUserId(), data.getEntityId(), data.getUserType(), new Callback < JsonElement > () {
            @Override
            public void success(JsonElement result, Response response) {
                String jsondata = result.toString();
                Log.e(TAG, "Response: " + jsondata);
                swipeContainer.setRefreshing(false);
                loadingDialog.dismiss();
                if (!jsondata.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsondata);
                        Boolean res = jsonObject.getBoolean("successful");
                        if (res) {
                            // This local string shadows the data field for the rest of the block;
                            // the field still holds the user.
                            String data = jsonObject.getString("data");
                            if (!data.isEmpty()) {
                                JSONObject jObject1 = new JSONObject(data);
                                // Only array "1" is read. A missing key throws JSONException and
                                // ends in the snackbar.
                                JSONArray Object = jObject1.getJSONArray("1");
                                propertyList = new ArrayList < > ();
                                if (!Object.toString().isEmpty()) {
                                    int Count = Object.length();
                                    // Every row must carry all ten keys. getString throws on the
                                    // first missing one, so no partial list is shown.
                                    for (int i = 0; i < Count; i++) {
                                        JSONObject json = Object.getJSONObject(i);
                                        String OrderId = json.getString("OrderId");
                                        String ProjectId = json.getString("ProjectId");
                                        String FlatNo = json.getString("FlatNo");
                                        String BuildingType = json.getString("BuildingType");
                                        String BHK = json.getString("BHK");
                                        String ProjectName = json.getString("ProjectName");
                                        String Longitude = json.getString("Longitude");
                                        String Latitude = json.getString("Latitude");
                                        String EmployeeId = json.getString("EmployeeId");
                                        String SalesAgentId = json.getString("SalesAgentId");
                                        Property array = new Property();
                                        array.setOrderId(OrderId);
                                        array.setProjectId(ProjectId);
                                        array.setFlatNo(FlatNo);
                                        array.setBuildingType(BuildingType);
                                        array.setBHK(BHK);
                                        array.setProjectName(ProjectName);
                                        array.setLongitude(Longitude);
                                        array.setLatitude(Latitude);
                                        array.setEmployeeId(EmployeeId);
                                        array.setSalesAgentId(SalesAgentId);
                                        propertyList.add(array);
                                    }
                                    // The adapter is replaced on each load, and the search
                                    // listener always filters whichever adapter is current.
                                    propertyDetailsAdapter = new PropertyDetailsAdapter(getContext(), propertyList);
                                    recyclerView.setAdapter(propertyDetailsAdapter);
                                    // Returns to the first property after a reload.
                                    recyclerView.scrollToPosition(0);
                                    propertyDetailsAdapter.notifyDataSetChanged();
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
                    // An empty body changes nothing on screen: the previous list, if there is one,
                    // stays visible.
                    Log.e(TAG, "JSON Empty");
                    Constants.showSnackbarMsg(getContext(), getView(), "");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                swipeContainer.setRefreshing(false);
                loadingDialog.dismiss();
                // Network errors show the connectivity snackbar; other errors show the Retrofit
                // error message.
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, getView());
                } else {
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                }
            }
        });
    }
}
