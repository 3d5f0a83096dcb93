/*
 * Shows the purchase orders of the current supplier in a searchable, pull-to-refresh list.
 * onCreateView builds the list, the search box and the refresh gesture, then calls getAllPO.
 * getAllPO posts a JSON query and turns the rows of the reply into POModel objects for a new
 * POAdapter. The text box filters whichever adapter the poAdapter field holds at that moment.
 * setUserData must be called before the view is created, because both the first adapter and
 * getAllPO read the data field.
 */
package com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.OutsideEmployee.POAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.OutsideEmployee.POModel;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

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

public class POFragment extends Fragment {

    private View rootView;
    private static final String TAG = POFragment.class.getSimpleName();
    /**
     * Replaced by a new adapter after each successful load, so code that must reach the list shown
     * on screen has to go through this field, not keep its own reference.
     */
    private POAdapter poAdapter;
    /**
     * Rebuilt from scratch on every successful response; rows from earlier loads are never merged
     * in.
     */
    private List<POModel> poList;
    /**
     * Supplies the ids for each request and is handed to every POAdapter; it stays null until
     * setUserData is called.
     */
    private Data data;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeContainer;
    private AutoCompleteTextView searchView;
    /**
     * Reassigned on every getAllPO call; each callback dismisses the dialog held in this field
     * when the reply arrives.
     */
    private KProgressHUD loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_view_issue, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerViewIssueDetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        // An empty adapter lets the RecyclerView and the search filter work before the first reply
        // arrives.
        poAdapter = new POAdapter(getContext(), data, new ArrayList<POModel>());
        recyclerView.setAdapter(poAdapter);


        swipeContainer = rootView.findViewById(R.id.fLViewIssue);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh sends the same supplier query again; both callbacks stop the
                // refresh spinner.
                getAllPO("SELECTBYSUPPLIERID");
            }
        });

        searchView = rootView.findViewById(R.id.autoIssueText);
        searchView.setHint("Enter PO No.");

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering goes through the field, so after a reload it reaches the new adapter
                // rather than the empty one made at startup.
                POFragment.this.poAdapter.getFilter().filter(s);
                final Button btnClear = rootView.findViewById(R.id.btnClear);
                btnClear.setVisibility(View.VISIBLE);
                // Clearing the box with setText(null) fires onTextChanged again with empty text,
                // so the list is filtered again with an empty query.
                btnClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchView.setText(null);
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The first load starts as soon as the view exists; the dialog shown by getAllPO covers
        // the wait.
        getAllPO("SELECTBYSUPPLIERID");

        return rootView;
    }

    public void setUserData(Data data) {
        this.data = data;

    }

    /**
     * Sends a body of the form {"supplier": entityId, "input": action}; the action text is passed
     * through unchanged as the server's operation code. The reply is handled on the callback, so
     * this method returns before the list changes.
     */
    public void getAllPO(String action) {
        loadingDialog = Constants.showDialog(getContext());
        final JSONObject obj = new JSONObject();
        try {
            obj.put("supplier", data.getEntityId());
            obj.put("input", action);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        // The JSON body goes out as raw UTF-8 bytes with a JSON content type, not as form fields.
        TypedByteArray typedByteArray = new TypedByteArray("application/json", obj.toString().getBytes(StandardCharsets.UTF_8));
        Auth auth = new Auth(getContext());
        // The user id, entity id and user type travel as call arguments as well as in the body.
        auth.service("https://backend.example").purchaseOrderSearchSelect(data.getUserId(), data.getEntityId(), data.getUserType(), typedByteArray, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement element, Response response) {
                swipeContainer.setRefreshing(false);
                loadingDialog.dismiss();
                String jsonStr = element.toString();
                Log.e(TAG, jsonStr);
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        // A reply without a "successful" key throws here and ends in the generic
                        // error snackbar in the catch block.
                        boolean isSuccess = Boolean.valueOf(new JSONObject(jsonStr).getBoolean("successful"));
                        if (isSuccess) {
                            JSONObject jsonObject = new JSONObject(jsonStr).getJSONObject("data");
                            if (!TextUtils.isEmpty(jsonObject.toString())) {
                                poList = new ArrayList<>();
                                // Rows are read from an array stored under the key "0" inside the
                                // "data" object, not from a top-level array.
                                JSONArray jsonArray = jsonObject.getJSONArray("0");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    POModel myPOModel = new POModel();
                                    // getInt and getString fields are required: if any row lacks
                                    // one, a JSONException aborts the whole loop and the earlier
                                    // adapter stays on screen. Fields read with optString and
                                    // optInt fall back to "" or 0.
                                    myPOModel.setPOrderId(obj.getInt("POrderId"));
                                    myPOModel.setPOrderNo(obj.getString("POrderNo"));
                                    myPOModel.setProjectId(obj.getInt("ProjectId"));
                                    myPOModel.setProjectName(obj.getString("ProjectName"));
                                    myPOModel.setSubProjectId(obj.getInt("SubProjectId"));
                                    myPOModel.setSubProjectName(obj.getString("SubProjectName"));
                                    myPOModel.setPOrderDate(obj.optString("POrderDate"));
                                    myPOModel.setStatus(obj.optString("Status"));
                                    myPOModel.setMaterialIndentId(obj.optInt("MaterialIndentId"));
                                    myPOModel.setQuotationId(obj.optInt("QuotationId"));
                                    myPOModel.setSupplierId(obj.optInt("SupplierId"));
                                    myPOModel.setSupplierContact(obj.optString("SupplierContact"));
                                    myPOModel.setSupplierName(obj.optString("SupplierName"));
                                    poList.add(myPOModel);
                                }
                                // For example, an empty "0" array leaves poList with size 0, so
                                // the old adapter is kept and only "No Data Found !!" appears. A
                                // non-empty list replaces the adapter, and the scroll goes back to
                                // the top.
                                if (poList.size() > 0) {
                                    poAdapter = new POAdapter(getContext(), data, poList);
                                    recyclerView.setAdapter(poAdapter);
                                    recyclerView.scrollToPosition(0);
                                    poAdapter.notifyDataSetChanged();
                                } else {
                                    Snackbar.make(rootView, "No Data Found !!", Snackbar.LENGTH_LONG).show();
                                }


                            } else {
                                Log.e(TAG, "JSONARRAY Empty");
                                Constants.showSnackbarMsg(getContext(), rootView, "");
                            }
                        } else {
                            Log.e(TAG, "Successful Response false");
                            Constants.showSnackbarMsg(getContext(), rootView, "");
                        }

                    } catch (Exception ex) {
                        // Any exception from parsing the rows or building the adapter ends up
                        // here, so a bad row gives the same message as a bad reply.
                        Log.e(TAG, "Json parsing error: " + ex.getMessage());
                        Constants.showSnackbarMsg(getContext(), rootView, "");
                    }

                } else {
                    Log.e(TAG, "JSON String Empty");
                    Constants.showSnackbarMsg(getContext(), rootView, "");
                }

            }

            @Override
            public void failure(RetrofitError error) {
                swipeContainer.setRefreshing(false);
                Log.e(TAG, error.toString());
                loadingDialog.dismiss();
                // Connection problems get the internet snackbar; other Retrofit errors, such as
                // HTTP error statuses, show the error's own message.
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, rootView);
                } else {
                    Constants.showSnackbarMsg(getContext(), rootView, error.getMessage());
                }
            }
        });

    }
}
