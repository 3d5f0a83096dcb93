/*
 * Shows a supplier's material indents in a list that can be searched and refreshed by pulling
 * down. onCreateView attaches an empty adapter, links the refresh gesture and search-box edits to
 * the loader and the adapter filter, then starts the first load. getAllIndents posts the supplier
 * id and a search mode as a JSON body. On success it parses array "0" under "data" into Indent
 * objects and installs a new adapter for them. setUserData must run before the view is created,
 * because both the adapter and the request read the data field.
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
import com.selnotec.tru_Realty.Adapter.OutsideEmployee.IndentsAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.OutsideEmployee.Indent;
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

public class IndentsFragment extends Fragment {

    private static final String TAG = "IndentsFragment";
    //UI
    private View rootView;
    /**
     * Set to a fresh dialog on each getAllIndents call and dismissed in both the success and
     * failure callbacks.
     */
    private KProgressHUD loadingDialog;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Replaced after each load that returns rows; the search listener reads this field on every
     * keystroke, so it always filters whichever adapter is current.
     */
    private IndentsAdapter indentsAdapter;
    private AutoCompleteTextView searchView;

    private Data data;
    /**
     * Rebuilt from scratch for each successful response and then handed to the new adapter.
     */
    private List<Indent> indentsList;

    public IndentsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_issue, container, false);
        //Recyclerview
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewIssueDetail);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that content changes do not alter its own size, so it can skip
        // relayout of the container.
        recyclerView.setHasFixedSize(true);
        //set adapter
        indentsAdapter = new IndentsAdapter(getContext(), data, new ArrayList<Indent>());
        // Starts with an empty list so the RecyclerView has an adapter before the network response
        // arrives.
        recyclerView.setAdapter(indentsAdapter);
        //Swipe layout
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.fLViewIssue);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the same query; the spinner is stopped in both callbacks
                // of getAllIndents.
                getAllIndents("SELECTBYSUPLIERID");
            }
        });

        //Search view using Autocomplete textView
        searchView = (AutoCompleteTextView) rootView.findViewById(R.id.autoIssueText);
        searchView.setHint("Enter Indent No.");
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs the adapter's filter on every change, using the search text as the query.
                indentsAdapter.getFilter().filter(s);
                //Add Clear button
                final Button buttonClear = (Button) rootView.findViewById(R.id.btnClear);
                // Shows the clear button and reassigns its listener on every edit. Setting the
                // text to null fires this watcher again with an empty sequence, so the filter is
                // re-run with an empty query.
                buttonClear.setVisibility(View.VISIBLE);
                buttonClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchView.setText(null);
                    }
                });

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Initial load when the view is built; the adapter holds nothing until this call
        // completes.
        getAllIndents("SELECTBYSUPLIERID");

        return rootView;
    }

    /**
     * Setter - Mandatory to pass data
     *
     * @param dt - Data
     */
    public void setUserData(Data dt) {
        // Keeps the reference that onCreateView passes to the adapter and that getAllIndents reads
        // ids from.
        this.data = dt;
    }

    /**
     * searchBy is sent as the "input" field of the body; every caller here passes
     * "SELECTBYSUPLIERID".
     */
    private void getAllIndents(String searchBy) {
        loadingDialog = Constants.showDialog(getContext());

        JSONObject bodyParam = new JSONObject();
        // A JSONException is only logged, so the request is still sent with whichever fields were
        // put before the failure.
        try {
            bodyParam.put("supplierId", data.getEntityId());
            bodyParam.put("input", searchBy);

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // The body goes out as raw UTF-8 JSON bytes tagged application/json, rather than through a
        // converter.
        TypedByteArray typedByteArray = new TypedByteArray("application/json",
                bodyParam.toString().getBytes(StandardCharsets.UTF_8));

        new Auth(getContext());
        // User id, entity id and user type are passed as separate arguments alongside the body.
        Auth.service("https://api.example").materialIndent_SearchAndSelect(data.getUserId(), data.getEntityId(), data.getUserType(),
                typedByteArray, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        // The spinner and dialog are cleared before parsing, so they close
                        // whatever the outcome of parsing.
                        swipeContainer.setRefreshing(false);
                        loadingDialog.dismiss();
                        final String json = jsonElement.toString();
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                // getBoolean throws when "successful" is absent or not a boolean;
                                // that lands in the catch below with a generic message.
                                if (Boolean.valueOf(new JSONObject(json).getBoolean("successful"))) {
                                    JSONObject dataObjects = new JSONObject(json).getJSONObject("data");

                                    if (!TextUtils.isEmpty(dataObjects.toString())) {
                                        indentsList = new ArrayList<Indent>();
                                        // The rows live under key "0" of the data object; a
                                        // missing key throws and is handled by the catch.
                                        JSONArray jsonArray = dataObjects.getJSONArray("0");

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            Indent indent = new Indent();
                                            JSONObject jo = jsonArray.getJSONObject(i);

                                            // The opt getters give 0 or "" for absent fields, so a
                                            // partial row still becomes an Indent; for example, a
                                            // row without "QuotationId" gets quotation id 0.
                                            indent.setMaterialIndentId(jo.optInt("MaterialIndentId"));
                                            indent.setMaterialIndentNo(jo.optString("MaterialIndentNo"));
                                            indent.setProjectId(jo.optInt("ProjectId"));
                                            indent.setProjectName(jo.optString("ProjectName"));
                                            indent.setSubProjectId(jo.optInt("SubProjectId"));
                                            indent.setSubProjectName(jo.optString("SubProjectName"));
                                            indent.setIndentDate(jo.optString("IndentDate"));
                                            indent.setIndentStatus(jo.optString("IndentStatus"));
                                            indent.setQuotationStatus(jo.optString("QuotationStatus"));
                                            indent.setQuotationId(jo.optInt("QuotationId"));
                                            indent.setRemark(jo.optString("Remark"));
                                            indent.setCertifyCompany(jo.optString("CertifyCompany"));
                                            indent.setCertifyCompanyGSTIN(jo.optString("CertifyCompanyGSTIN"));
                                            indent.setDeliveryAddress(jo.optString("DeliveryAddress"));
                                            indent.setStoreName(jo.optString("StoreName"));
                                            indent.setContact(jo.optString("Contact"));
                                            indent.setDueDate(jo.optString("DueDate"));

                                            indentsList.add(indent);
                                        }

                                        if (indentsList.size() > 0) {
                                            // A new adapter is created instead of updating the old
                                            // one. The watcher reads the field, so later searches
                                            // apply to this list.
                                            indentsAdapter = new IndentsAdapter(getContext(), data, indentsList);
                                            recyclerView.setAdapter(indentsAdapter);
                                            recyclerView.scrollToPosition(0);
                                            indentsAdapter.notifyDataSetChanged();
                                        } else {
                                            // With zero rows the previously shown adapter stays in
                                            // place and only a message is shown.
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
                            } catch (Exception e) {
                                // Catches any failure while reading the payload, such as a missing
                                // key or a wrong type.
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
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
                        // Network errors get the connectivity snackbar; other errors show
                        // Retrofit's message text.
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, rootView);
                        } else {
                            Constants.showSnackbarMsg(getContext(), rootView, error.getMessage());
                        }
                    }
                });

    }


}
