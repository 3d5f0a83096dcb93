/*
 * Lists service-request issues for the current user, with a search box that filters the list and
 * pull-to-refresh that reloads it. loadData picks the request by user type, and each success
 * callback parses the JSON envelope into IssueDetail rows, installs a new adapter and reapplies
 * the current search text. onCreateView calls loadData before initViews, and the callbacks use the
 * views initViews binds, so they must arrive after it has run. The progress HUD field is shared by
 * the request methods, their callbacks and onDestroyView, and setUserData must run before the view
 * is created because loadData reads the Data straight away.
 */
package com.selnotec.tru_Realty.Fragment.ChannelPartner;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.IssueDetailAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.IssueDetail;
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

public class ViewIssueFragment extends Fragment {

    public static final String TAG = ViewIssueFragment.class.getSimpleName();
    /**
     * Root address handed to Auth.service by both request methods.
     */
    private static final String BASE_URL = "https://service-api.example";
    private IssueDetailAdapter issueDetailAdapter;
    private RecyclerView recyclerViewIssueDetail;
    /**
     * Rebuilt as a new list on every successful parse, never appended to.
     */
    private List<IssueDetail> IssueDetailList;
    /**
     * Reassigned each time a request starts, so the callbacks and onDestroyView dismiss whichever
     * HUD was shown last.
     */
    private KProgressHUD loadingDialog;
    private AutoCompleteTextView autoIssueText;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Keeps the inflated root; the callbacks check getView to learn whether the view still exists.
     */
    private View view;
    private CardView cardViewIssue;
    private Button btnClear;
    /**
     * Supplies user id, entity id and user type for the requests and is passed to each adapter
     * built here.
     */
    private Data data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_view_issue, container, false);

        // The activity is attached during onCreateView, so hideKeyboard gets a non-null activity
        // here.
        hideKeyboard(getActivity());

        // Starts the request before initViews binds the views; the callbacks touch swipeContainer,
        // the list and the search box, so they rely on arriving after initViews has run.
        loadData();

        initViews(view);

        return view;
    }

    /**
     * Binds the views, installs an empty adapter and wires the search box, clear button and
     * pull-to-refresh.
     */
    private void initViews(View view) {
        swipeContainer = view.findViewById(R.id.fLViewIssue);
        cardViewIssue = view.findViewById(R.id.cardViewIssue);
        autoIssueText = view.findViewById(R.id.autoIssueText);
        btnClear = view.findViewById(R.id.btnClear);
        recyclerViewIssueDetail = view.findViewById(R.id.recyclerViewIssueDetail);

        recyclerViewIssueDetail
                .setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The list's own size does not depend on its contents, so RecyclerView can skip a full
        // relayout when items change.
        recyclerViewIssueDetail.setHasFixedSize(true);

        // Starts with an empty adapter so the list and the search filter have something to work on
        // before the first response; it is replaced once data arrives.
        issueDetailAdapter = new IssueDetailAdapter(getContext(), data, new ArrayList<IssueDetail>());
        recyclerViewIssueDetail.setAdapter(issueDetailAdapter);

        autoIssueText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Every keystroke hands the whole current text to the adapter's Filter; the clear
                // button is shown only while the box holds at least one character.
                issueDetailAdapter.getFilter().filter(s);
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

        // A pull reruns loadData, which shows a new HUD; the swipe spinner is stopped by
        // setRefreshing(false) in the callbacks.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, which hides this button
                // and refilters with an empty query.
                autoIssueText.setText("");
            }
        });
    }

    public void setUserData(Data data) {
        this.data = data;
    }

    private void loadData() {

        // User types compare case-insensitively: ChannelPartner, Customer and CRO use the
        // entity-id request, Employee the get-all request, and any other type sends no request, so
        // the list keeps whatever adapter it had.
        if (data.getUserType().equalsIgnoreCase("ChannelPartner")) {
            loadAllIssueDetailsByEntityId();
        } else if (data.getUserType().equalsIgnoreCase("Employee")) {
            loadAllIssueDetailsByGetAll();
        } else if (data.getUserType().equalsIgnoreCase("Customer")) {
            loadAllIssueDetailsByEntityId();
        } else if (data.getUserType().equalsIgnoreCase("CRO")) {
            loadAllIssueDetailsByEntityId();
        }
    }

    /**
     * Hides the soft keyboard for whatever view has focus; with no focused view it falls back to a
     * new, unattached View so the call still has a view to take a token from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void loadAllIssueDetailsByEntityId() {
        // The HUD is shown before the request and dismissed in either callback, provided the view
        // still exists.
        loadingDialog = Constants.showDialog(getActivity());
        // The instance is not kept, so it is created only for its effect on Auth before the static
        // Auth.service call.
        new Auth(getActivity());

        Auth.service(BASE_URL).getServiceRequestByEntityId(data.getUserId(), data.getEntityId()
                , data.getUserType(), new Callback<JsonElement>() {

                    @Override
                    public void success(JsonElement jsonElement, Response response) {

                        String mStringResponse = jsonElement.toString();
                        Log.e(TAG, "Response: " + mStringResponse);
                        // If the view was destroyed while the request was in flight, the callback
                        // stops here without touching views; onDestroyView has already dismissed
                        // the HUD.
                        if (getView() == null) {
                            return;
                        }
                        swipeContainer.setRefreshing(false);
                        loadingDialog.dismiss();

                        // Expected envelope: {"successful": true, "data": {"0": [ {...}, ... ]}}.
                        // getString accepts data as an object or as a string holding one, and the
                        // rows sit in the array under key "0"; for example one row with IssueId
                        // "7" gives a list of one IssueDetail.
                        if (!mStringResponse.isEmpty()) {
                            try {
                                JSONObject mJSONObject = new JSONObject(mStringResponse);
                                // getBoolean also accepts the strings "true" and "false"; a false
                                // flag or an empty data string shows a snackbar with an empty
                                // message and leaves the current list in place.
                                if (Boolean.valueOf(mJSONObject.getBoolean("successful"))) {
                                    String mStringData = mJSONObject.getString("data");

                                    if (!mStringData.isEmpty()) {
                                        JSONObject mJSOObjectData = new JSONObject(mStringData);
                                        JSONArray mJSONArrayData = mJSOObjectData.getJSONArray("0");

                                        if (!mJSONArrayData.toString().isEmpty()) {
                                            int mArrayCount = mJSONArrayData.length();
                                            IssueDetailList = new ArrayList<>();
                                            for (int i = 0; i < mArrayCount; i++) {
                                                JSONObject mJSONObjectDetails = mJSONArrayData.getJSONObject(i);

                                                // Every key is read with getString, so a single row
                                                // missing any of these fields throws JSONException
                                                // and the whole response is dropped rather than
                                                // partly shown.
                                                String mIssueId = mJSONObjectDetails.getString("IssueId");
                                                String mEntityId = mJSONObjectDetails.getString("EntityId");
                                                String mProjectName = mJSONObjectDetails.getString("ProjectName");
                                                String mBuilding = mJSONObjectDetails.getString("Building");
                                                String mFlat = mJSONObjectDetails.getString("Flat");
                                                String mIssueStatus = mJSONObjectDetails.getString("IssueStatus");
                                                String mIssueSubject = mJSONObjectDetails.getString("IssueSubject");
                                                String mIssueType = mJSONObjectDetails.getString("IssueType");
                                                String mDetails = mJSONObjectDetails.getString("Details");
                                                String mIssueDate = mJSONObjectDetails.getString("IssueDate");
                                                String mIsActive = mJSONObjectDetails.getString("IsActive");
                                                String mImageUrl = mJSONObjectDetails.getString("ImageUrl");

                                                IssueDetail adapter = new IssueDetail();
                                                adapter.setIssueId(mIssueId);
                                                adapter.setEntityId(mEntityId);
                                                adapter.setProjectName(mProjectName);
                                                adapter.setBuilding(mBuilding);
                                                adapter.setFlat(mFlat);
                                                adapter.setIssueStatus(mIssueStatus);
                                                adapter.setIssueSubject(mIssueSubject);
                                                adapter.setIssueType(mIssueType);
                                                adapter.setDetails(mDetails);
                                                adapter.setIssueDate(mIssueDate);
                                                adapter.setIsActive(mIsActive);
                                                adapter.setImageUrl(mImageUrl);

                                                IssueDetailList.add(adapter);
                                            }

                                            // A fresh adapter replaces the old one rather than
                                            // updating it; reapplying the search box text
                                            // afterwards keeps an active filter in force after a
                                            // refresh.
                                            issueDetailAdapter = new IssueDetailAdapter(getActivity(), data, IssueDetailList);
                                            recyclerViewIssueDetail.setAdapter(issueDetailAdapter);
                                            recyclerViewIssueDetail.scrollToPosition(0);
                                            issueDetailAdapter.notifyDataSetChanged();
                                            issueDetailAdapter.getFilter().filter(autoIssueText.getText());
                                        }
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        Constants.showSnackbarMsg(getContext(), getView(), "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    Constants.showSnackbarMsg(getContext(), getView(), "");
                                }
                            } catch (JSONException e) {
                                // A parsing failure leaves the previous list on screen and only
                                // logs and shows a snackbar with an empty message.
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                Constants.showSnackbarMsg(getContext(), getView(), "");
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        Log.e(TAG, error.toString());
                        if (getView() == null) {
                            return;
                        }
                        swipeContainer.setRefreshing(false);
                        loadingDialog.dismiss();

                        // Network failures get the connectivity snackbar; other errors, such as
                        // HTTP or conversion failures, show the error's own message.
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, getView());
                        } else {
                            Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                        }
                    }
                });
    }

    /**
     * Same flow as loadAllIssueDetailsByEntityId but for the Employee type, where data is itself
     * the array of rows with no "0" wrapper, e.g. {"successful": true, "data": [ {...} ]}.
     */
    private void loadAllIssueDetailsByGetAll() {
        loadingDialog = Constants.showDialog(getActivity());
        new Auth(getActivity());

        Auth.service(BASE_URL).getServiceRequestByGetAll(data.getUserId(), data.getEntityId()
                , data.getUserType(), new Callback<JsonElement>() {

                    @Override
                    public void success(JsonElement jsonElement, Response response) {

                        String mStringResponse = jsonElement.toString();
                        Log.e(TAG, "Response: " + mStringResponse);
                        if (getView() == null) {
                            return;
                        }
                        swipeContainer.setRefreshing(false);
                        loadingDialog.dismiss();

                        if (!mStringResponse.isEmpty()) {
                            try {
                                JSONObject mJSONObject = new JSONObject(mStringResponse);
                                if (Boolean.valueOf(mJSONObject.getBoolean("successful"))) {
                                    JSONArray mJSONArrayData = mJSONObject.getJSONArray("data");

                                    if (!mJSONArrayData.toString().isEmpty()) {
                                        int mArrayCount = mJSONArrayData.length();
                                        IssueDetailList = new ArrayList<>();
                                        for (int i = 0; i < mArrayCount; i++) {
                                            JSONObject mJSONObjectDetails = mJSONArrayData.getJSONObject(i);

                                            String mIssueId = mJSONObjectDetails.getString("IssueId");
                                            // Rows here carry EnteredById instead of EntityId; it
                                            // is stored in the entity-id slot, and EnteredByType
                                            // is stored as well, which the entity-id request does
                                            // not set.
                                            String mEntityId = mJSONObjectDetails.getString("EnteredById");
                                            String mEnteredByType = mJSONObjectDetails.getString("EnteredByType");
                                            String mProjectName = mJSONObjectDetails.getString("ProjectName");
                                            String mBuilding = mJSONObjectDetails.getString("Building");
                                            String mFlat = mJSONObjectDetails.getString("Flat");
                                            String mIssueSubject = mJSONObjectDetails.getString("IssueSubject");
                                            String mIssueType = mJSONObjectDetails.getString("IssueType");
                                            String mDetails = mJSONObjectDetails.getString("Details");
                                            String mIssueDate = mJSONObjectDetails.getString("IssueDate");
                                            String mIsActive = mJSONObjectDetails.getString("IsActive");
                                            String mIssueStatus = mJSONObjectDetails.getString("IssueStatus");
                                            String mImageUrl = mJSONObjectDetails.getString("ImageUrl");

                                            IssueDetail adapter = new IssueDetail();
                                            adapter.setIssueId(mIssueId);
                                            adapter.setEntityId(mEntityId);
                                            adapter.setEnteredByType(mEnteredByType);
                                            adapter.setProjectName(mProjectName);
                                            adapter.setBuilding(mBuilding);
                                            adapter.setFlat(mFlat);
                                            adapter.setIssueStatus(mIssueStatus);
                                            adapter.setIssueSubject(mIssueSubject);
                                            adapter.setIssueType(mIssueType);
                                            adapter.setDetails(mDetails);
                                            adapter.setIssueDate(mIssueDate);
                                            adapter.setIsActive(mIsActive);
                                            adapter.setImageUrl(mImageUrl);

                                            IssueDetailList.add(adapter);
                                        }
                                        issueDetailAdapter = new IssueDetailAdapter(getActivity(), data, IssueDetailList);
                                        recyclerViewIssueDetail.setAdapter(issueDetailAdapter);
                                        recyclerViewIssueDetail.scrollToPosition(0);
                                        issueDetailAdapter.notifyDataSetChanged();
                                        // As in the entity-id path, the current search text is
                                        // reapplied so a refresh keeps the active filter.
                                        issueDetailAdapter.getFilter().filter(autoIssueText.getText());
                                    } else {
                                        Log.e(TAG, "Data Array is Empty");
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
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        Log.e(TAG, error.toString());
                        if (getView() == null) {
                            return;
                        }
                        swipeContainer.setRefreshing(false);
                        loadingDialog.dismiss();

                        // Same split as the entity-id failure path: connectivity snackbar for
                        // network errors, the error message otherwise.
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, getView());
                        } else {
                            Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the HUD from outliving the view; any callback arriving later sees
        // getView() as null and returns early.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Android calls this only when the activity handles configuration changes itself instead
        // of being recreated.
        super.onConfigurationChanged(configuration);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape widens the search card and the list to the container's current width plus
            // 350 pixels, measured from the layout in place when the change is delivered; for
            // example a width of 1080 gives 1430 for both. Portrait puts both back to
            // MATCH_PARENT.
            int mWidth = swipeContainer.getWidth();
            int width = mWidth + 350;
            cardViewIssue.getLayoutParams().width = width;
            recyclerViewIssueDetail.getLayoutParams().width = width;
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            cardViewIssue.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            recyclerViewIssueDetail.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        }
    }
}
