/*
 * Lists the supplier's quotations. They are fetched from a search service when the view is created
 * and on every swipe-to-refresh, then parsed into QuotationModel objects, and the result replaces
 * the RecyclerView adapter. Text typed in the search box only filters the adapter already loaded,
 * without calling the server. setUserData must be called before onCreateView, because both the
 * adapter and the service call read data.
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
import com.selnotec.tru_Realty.Adapter.OutsideEmployee.QuotationAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.OutsideEmployee.QuotationModel;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class QuotationFragment extends Fragment {

    private static final String TAG = QuotationFragment.class.getSimpleName();

    private View rootView;

    private SwipeRefreshLayout swipeContainer;
    private RecyclerView recyclerView;
    private QuotationAdapter quotationAdapter;
    private List<QuotationModel> quotationsList;
    private AutoCompleteTextView searchView;

    private Data data;

    private KProgressHUD loadingDialog;


    public QuotationFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_issue, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerViewIssueDetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        recyclerView.setHasFixedSize(true);
        // The list starts with an empty adapter until the first response arrives.
        quotationAdapter = new QuotationAdapter(getContext(), data, new ArrayList<QuotationModel>());
        recyclerView.setAdapter(quotationAdapter);

        swipeContainer = rootView.findViewById(R.id.fLViewIssue);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always reloads with an empty key and "SEARCH", whatever is typed in
                // the search box.
                getAllQuotations("", "SEARCH");
            }
        });

        searchView = rootView.findViewById(R.id.autoIssueText);
        searchView.setHint("Enter Quotation No.");
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Each text change filters the current adapter, shows the clear button and sets a
                // new click listener on it.
                quotationAdapter.getFilter().filter(s);
                final Button btnClear = rootView.findViewById(R.id.btnClear);
                btnClear.setVisibility(View.VISIBLE);
                btnClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the text fires onTextChanged again, which resets the filter to
                        // empty; the clear button stays visible.
                        searchView.setText(null);
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // The first load starts as soon as the view is built.
        getAllQuotations("", "SEARCH");
        return rootView;
    }

    /**
     * Must be called before the fragment's view is created.
     */
    public void setUserData(Data data){
        this.data = data;
    }

    /**
     * Every call in this class passes an empty key with "SEARCH". The entity id is sent twice,
     * once as the entity and once in the following argument position.
     */
    private void getAllQuotations(final String key, String searchType){
        loadingDialog = Constants.showDialog(getContext());

        Auth auth = new Auth(getContext());
        auth.service("https://api.example").quotationSelectSearch(data.getUserId(), data.getEntityId(), data.getUserType(), data.getEntityId(), key, searchType, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement Element, Response response) {
                // The refresh spinner and the loading dialog are stopped before parsing, so they
                // close even when parsing fails.
                swipeContainer.setRefreshing(false);
                loadingDialog.dismiss();
                String strJson = Element.toString();
                Log.e(TAG, strJson);
                if(!TextUtils.isEmpty(strJson)){
                    try {
                        // The response is expected to be an object with a boolean "successful" and
                        // a "data" object holding the rows as an array under the key "0".
                        Boolean successful = new JSONObject(strJson).getBoolean("successful");
                        if(successful){
                            JSONObject objData = new JSONObject(strJson).getJSONObject("data");


                            if(!TextUtils.isEmpty(objData.toString())) {
                                JSONArray array = objData.getJSONArray("0");
                                List<QuotationModel> list = new ArrayList<>();

                                for(int index= 0; index < array.length(); index++){
                                    JSONObject object = array.getJSONObject(index);

                                    QuotationModel model = new QuotationModel();
                                    // getInt and getString throw on a missing key, which sends the
                                    // whole response to the parsing-error branch. IndentId uses
                                    // optInt, so a missing value becomes 0.
                                    model.setQuotationId(object.getInt("QuotationId"));
                                    model.setQuotationNo(object.getString("QuotationNo"));
                                    model.setSupplierId(object.getInt("SupplierId"));
                                    model.setProjectId(object.getInt("ProjectId"));
                                    model.setProjectName(object.getString("ProjectName"));
                                    model.setSubProjectId(object.getInt("SubProjectId"));
                                    model.setSubProjectName(object.getString("SubProjectName"));
                                    model.setQuotationDate(object.getString("QuotationDate"));
                                    model.setStatus(object.getString("Status"));
                                    model.setIndentId(object.optInt("IndentId"));

                                    list.add(model);
                                }
                                // A non-empty result replaces the adapter, which also drops any
                                // active search filter. An empty result keeps the previous list
                                // and only shows a snackbar.
                                if(list.size() > 0){
                                    quotationAdapter = new QuotationAdapter(getContext(), data, list);
                                    recyclerView.setAdapter(quotationAdapter);
                                    recyclerView.scrollToPosition(0);
                                    quotationAdapter.notifyDataSetChanged();
                                }else {
                                    Snackbar.make(rootView, "No Data Found !!", Snackbar.LENGTH_LONG).show();
                                }

                            }else {
                                Log.e(TAG, "JSONARRAY Empty");
                                Constants.showSnackbarMsg(getContext(), rootView,"");
                            }
                        }else {
                            Log.e(TAG, "Successful Response false");
                            Constants.showSnackbarMsg(getContext(), rootView,"");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        Constants.showSnackbarMsg(getContext(), rootView,"");
                    }
                }else {
                    Log.e(TAG, "JSON String Empty");
                    Constants.showSnackbarMsg(getContext(), rootView,"");
                }

            }
            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                swipeContainer.setRefreshing(false);
                loadingDialog.dismiss();
                // Network errors get the connectivity snackbar; any other Retrofit error shows its
                // own message.
                if(error.isNetworkError()){
                    Constants.showSnackInternetCon(false, rootView);
                }else {
                    Constants.showSnackbarMsg(getContext(), rootView, error.getMessage());
                }
            }
        });
    }
}
