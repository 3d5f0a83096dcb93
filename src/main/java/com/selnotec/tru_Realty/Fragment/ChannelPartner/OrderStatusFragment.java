/*
 * Shows the channel partner's customer orders in a list that the user can filter by typing and
 * reload by swiping down. onCreateView starts a server request and then wires up the views. The
 * Retrofit callback parses the JSON reply into OrderStatus objects and swaps in a new adapter
 * holding them. The text watcher, the clear button and the refresh listener all act on the
 * orderStatusAdapter field as it stands when they fire. Because of that, filtering always targets
 * the most recently loaded list. The Data object must be supplied through setUserData before the
 * view is created.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.OrderStatusAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.OrderStatus;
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

public class OrderStatusFragment extends Fragment {

    private static final String TAG = "OrderStatusFragment";

    /**
     * Starts as an empty placeholder set in initComp, then is replaced by a new instance after
     * each successful load.
     */
    private OrderStatusAdapter orderStatusAdapter;
    private AutoCompleteTextView edtCustomerName;
    private RecyclerView recyclerView;
    /**
     * Reassigned on every load, so each callback dismisses the dialog created by its own request.
     */
    private KProgressHUD loadingDialog;
    private Button btnClear;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Supplies the user id, entity id and user type sent with every request; it stays null until
     * setUserData runs.
     */
    private Data data;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lead_status, container,
                false);

        // The request runs before initComp assigns swipeContainer and recyclerView. The callback
        // uses both fields, so they must be assigned by the time the response arrives.
        loadOrderStatusData();
        initComp(view);

        return view;
    }

    private void initComp(View view) {
        edtCustomerName = view.findViewById(R.id.edtLeadName);
        recyclerView = view.findViewById(R.id.recyclerViewLeadStatus);
        btnClear = view.findViewById(R.id.btnClear);

        edtCustomerName.setHint("Enter Customer Name");

        recyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        // Until the first response arrives, the list shows this empty adapter.
        orderStatusAdapter = new OrderStatusAdapter(getContext(), new ArrayList<>());
        recyclerView.setAdapter(orderStatusAdapter);

        swipeContainer = view.findViewById(R.id.fLLeadStatus);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the text first fires the watcher, which resets the filter and hides the
                // clear button before the reload replaces the adapter.
                edtCustomerName.setText("");
                loadOrderStatusData();
            }
        });

        edtCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field at call time, so after a reload the typed text filters the new
                // adapter rather than the initial placeholder.
                orderStatusAdapter.getFilter().filter(s);
                // The clear button is visible only while the box holds at least one character.
                if (s.length() != 0) {
                    btnClear.setVisibility(View.VISIBLE);
                } else {
                    btnClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text goes through onTextChanged, which filters with an empty
                // sequence and hides this same button.
                edtCustomerName.setText("");
            }
        });
    }

    /**
     * Loads the data from the server to fragment.
     */
    private void loadOrderStatusData() {
        loadingDialog = Constants.showDialog(getActivity());

        new Auth(getActivity());
        // data is dereferenced here, so calling this before setUserData throws a
        // NullPointerException.
        Auth.service("https://backend.example").getCustomerOrderStatus(data.getUserId(),
                data.getEntityId(), data.getUserType(), new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String jsonResponse = jsonElement.toString();
                        Log.e(TAG, "Response: " + jsonResponse);

                        // The spinner and loading dialog are stopped before parsing, so every
                        // success branch, including parse errors, leaves the screen idle.
                        swipeContainer.setRefreshing(false);
                        loadingDialog.dismiss();

                        if (!jsonResponse.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonResponse);

                                // getBoolean throws JSONException when the key is missing or not a
                                // boolean, which sends control to the catch block.
                                Boolean isSuccessful = jsonObject.getBoolean("successful");
                                if(isSuccessful){
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                                    // An empty array prints as "[]", so zero entries still reach
                                    // this branch; the loop runs zero times and an empty adapter
                                    // is installed.
                                    if (!jsonArray.toString().isEmpty()) {
                                        int length = jsonArray.length();
                                        List<OrderStatus> orderStatusList = new ArrayList<>();

                                        for (int i = 0; i < length; i++) {
                                            JSONObject jsonData = jsonArray.getJSONObject(i);

                                            OrderStatus orderStatus = new OrderStatus();
                                            // Each getString throws if its key is absent, which
                                            // abandons the whole list. One bad entry means no rows
                                            // are shown and the error snackbar appears.
                                            orderStatus.setOrderId(jsonData.getString("OrderId"));
                                            orderStatus.setOrderStatus(jsonData.getString("OrderStatus"));
                                            orderStatus.setCustomerId(jsonData.getString("CustomerId"));
                                            orderStatus.setCustomerName(jsonData.getString("CustomerName"));
                                            orderStatus.setBookingDate(jsonData.getString("BookingDate"));
                                            orderStatus.setProjectName(jsonData.getString("ProjectName"));
                                            orderStatus.setFlatNo(jsonData.getString("FlatNo"));
                                            orderStatus.setTotalValue(jsonData.getString("TotalValue"));
                                            orderStatus.setIncentiveProposed(jsonData.getString("IncentiveProposed"));
                                            orderStatus.setIncentiveValue(jsonData.getString("IncentiveValue"));

                                            orderStatusList.add(orderStatus);
                                        }

                                        // A fresh adapter is built instead of updating the old
                                        // one; setAdapter plus scrollToPosition(0) shows the new
                                        // list from its top.
                                        orderStatusAdapter =
                                                new OrderStatusAdapter(getActivity(),
                                                        orderStatusList);
                                        recyclerView.setAdapter(orderStatusAdapter);
                                        recyclerView.scrollToPosition(0);
                                        orderStatusAdapter.notifyDataSetChanged();
                                    } else{
                                        Log.e(TAG, "JSONARRAY Empty");
                                        // Every failed-parse path logs its own tag text but shows
                                        // the user the same snackbar with an empty message.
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
                            Log.e(TAG, "JSON Response Null");
                            Constants.showSnackbarMsg(getContext(), getView(), "");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        swipeContainer.setRefreshing(false);
                        loadingDialog.dismiss();

                        // Network failures get the connectivity snackbar; any other Retrofit error
                        // shows its own message.
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, getView());
                        } else {
                            Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                        }
                    }
                });
    }

    /**
     * Must be called before the fragment creates its view, since loadOrderStatusData reads the ids
     * from this object.
     */
    public void setUserData(Data data){
        this.data = data;
    }
}
