/*
 * Shows a list of enquiries for the user passed to setUserData, in one of two modes chosen by
 * flag. When flag is true, the full list is fetched from the server when the view is created and
 * on pull-to-refresh, and a search box filters it in place. When flag is false, the search box and
 * refresh are off, and a search dialog opens at once; only server search results are shown. Both
 * loaders parse the JSON reply into EnquiryDetail objects and install a new FrontDeskAdapter.
 * setUserData must run before the view is created, because onCreateView unboxes flag and the
 * loaders read data.
 */
package com.selnotec.tru_Realty.Fragment.Employee.FDA;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.selnotec.tru_Realty.Adapter.FrontDeskAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.EnquiryDetail;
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

public class EnquirySVFragment extends Fragment {

    /**
     * Log tag shared by every Log.e call in the fragment, including the raw response dumps.
     */
    private static final String TAG = "EnquirySVFragment";
    private FloatingActionButton fabFilter;
    private LinearLayout linLaySearch;
    /**
     * Rebuilt as a new list on each successful load and handed to the new adapter; nothing else in
     * the fragment reads it back.
     */
    private List<EnquiryDetail> enquiryList;
    private RecyclerView recyclerView;
    /**
     * Starts as an empty adapter and is replaced after each successful load, so the text filter
     * and notifyDataSetChanged always act on the latest instance.
     */
    private FrontDeskAdapter frontDeskAdapter;
    /**
     * One field shared by both loaders; each load overwrites it with a new progress dialog, and
     * that load's callback dismisses whichever dialog the field holds at that moment.
     */
    private KProgressHUD loadingDialog;
    /**
     * Supplies the user id, entity id and user type sent with every request, and is passed to each
     * adapter the fragment builds.
     */
    private Data data;
    /**
     * Boxed Boolean that picks the mode. It is unboxed in onCreateView, the refresh listener and
     * the search callback, so it must be non-null before any of them run.
     */
    private Boolean flag;
    private Button btnClear;
    private SwipeRefreshLayout swipeContainer;
    private AutoCompleteTextView autoCompleteTextView;

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_view_issue, container, false);
        linLaySearch = view.findViewById(R.id.linLaySearch);
        autoCompleteTextView = view.findViewById(R.id.autoIssueText);
        autoCompleteTextView.setHint("Search By Name");
        btnClear = view.findViewById(R.id.btnClear);
        swipeContainer = view.findViewById(R.id.fLViewIssue);
        fabFilter = view.findViewById(R.id.fabFilterLeadDash);
        recyclerView = view.findViewById(R.id.recyclerViewIssueDetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // An empty adapter is attached at once so the list has an adapter before any network reply
        // arrives; it receives the same flag and data as the later ones.
        frontDeskAdapter = new FrontDeskAdapter(getContext(), flag, data, new ArrayList<>());
        recyclerView.setAdapter(frontDeskAdapter);

        // Full-list mode shows the local search bar and loads the whole list right away.
        if (flag) {
            linLaySearch.setVisibility(View.VISIBLE);
            fabFilter.setVisibility(View.VISIBLE);
            loadEnquirySVData();
        } else {
            linLaySearch.setVisibility(View.GONE);
            // Search-only mode turns pull-to-refresh off, and the refresh listener also checks
            // flag. This leaves the search dialog as the only way to load data.
            swipeContainer.setEnabled(false);
            fabFilter.setVisibility(View.VISIBLE);
            // In search-only mode nothing is fetched until the user submits a search, so the
            // dialog opens as soon as the view is built.
            openSearchDialog(view);
        }


        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the full list. The callback calls setRefreshing(false) on both success
                // and failure, which stops the spinner.
                if (flag) loadEnquirySVData();
            }
        });

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering runs through the adapter's own Filter on every keystroke, with no
                // server call; it applies to whichever adapter is installed at that moment.
                frontDeskAdapter.getFilter().filter(charSequence);
                // The clear button shows only while there is text. For example, typing "a" shows
                // it, and deleting that character hides it again.
                if (charSequence.length() != 0) btnClear.setVisibility(View.VISIBLE);
                else btnClear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged with length 0, which re-filters with an
                // empty sequence and hides the clear button. The clear action needs no other code.
                autoCompleteTextView.setText("");
            }
        });

        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter button opens the server search dialog in both modes. It passes the
                // button as the view that the dialog's "empty text" Snackbar is anchored to.
                openSearchDialog(view);
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The button comes back only when scrolling stops, so it stays hidden for the
                // whole length of a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fabFilter.show();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (for example dy = 12) always hides the button, and scrolling up
                // (dy = -12) hides it if it is showing. Any movement hides it until the idle state
                // brings it back.
                if (dy > 0 || (dy < 0 && fabFilter.isShown())) {
                    fabFilter.hide();
                }
            }
        });

        return view;
    }

    /**
     * Must be called before the fragment's view is created; it only stores the values and starts
     * no load.
     */
    public void setUserData(Data data, Boolean flag) {
        this.data = data;
        this.flag = flag;
    }

    /**
     * Fetches every enquiry visible to the current user and replaces the list with them. The
     * progress dialog and refresh spinner are cleared on both success and failure.
     */
    private void loadEnquirySVData() {
        loadingDialog = Constants.showDialog(getContext());
        Auth auth = new Auth(getContext());
        auth.service("https://employee-api.example").getALLLeadForFrontDeskOrAdminById(data.getUserId(), data.getEntityId(), data.getUserType(), new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                // This local String hides the data field inside the callback. For that reason the
                // adapter below is built with EnquirySVFragment.this.data, not with this string.
                String data = jsonElement.toString();
                Log.e(TAG, "Response: " + data);
                // Both indicators are cleared before parsing, so they also go away when parsing
                // fails or the reply is rejected.
                loadingDialog.dismiss();
                swipeContainer.setRefreshing(false);
                // An empty body does nothing at all: no list change and no message.
                if (!data.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // getBoolean throws JSONException if "successful" is missing or is not a
                        // boolean; the catch below then handles it like a parse error.
                        if (Boolean.valueOf(jsonObject.getBoolean("successful"))) {

                            // The body is parsed a second time, and the enquiries are read from
                            // the array stored under the key "0" inside the "data" object.
                            JSONArray arrData = new JSONObject(data).getJSONObject("data").getJSONArray("0");

                            if (!arrData.toString().isEmpty()) {
                                int arrSize = arrData.length();
                                enquiryList = new ArrayList<>();
                                // Each array element becomes one EnquiryDetail, in server order.
                                // getString throws if a key is absent, and that ends the whole
                                // loop in the catch block. The adapter is replaced only after the
                                // loop, so a failure partway through leaves the previous list on
                                // screen.
                                for (int i = 0; i < arrSize; i++) {
                                    JSONObject object = arrData.getJSONObject(i);
                                    String enquiryId = object.getString("EnquiryId");
                                    String firstName = object.getString("FirstName");
                                    String lastName = object.getString("LastName");
                                    String address = object.getString("Address");
                                    String city = object.getString("City");
                                    String mobileNo = object.getString("MobileNo");
                                    String email = object.getString("Email");
                                    String requirementType = object.getString("RequirementType");
                                    String budget = object.getString("Budget");
                                    String bhk = object.getString("Bhk");
                                    String preferredCity = object.getString("PreferredCity");
                                    // optString gives an empty string when the key is absent. In
                                    // this loader VisitSite, Dob, ITOption, Face2Face, NoOfVisit,
                                    // CallStatus and Counter are optional; every other key read
                                    // here is required.
                                    String visitSite = object.optString("VisitSite");
                                    String alternateNo = object.getString("AlternateNo");
                                    String preferredLocation = object.getString("PreferredLocation");
                                    String primaryPurpose = object.getString("PrimaryPurpose");
                                    String source = object.getString("Source");
                                    String preferredState = object.getString("PreferredState");
                                    String occupation = object.getString("Occupation");
                                    String relationship = object.getString("Relationship");
                                    String dob = object.optString("Dob");
                                    String commercialOption = object.getString("CommercialOption");
                                    String ITOption = object.optString("ITOption");
                                    String face2Face = object.optString("Face2Face");
                                    String noOfVisit = object.optString("NoOfVisit");
                                    String preferredProject = object.getString("PreferredProject");
                                    String preferredDate = object.getString("PreferredDate");
                                    String preferredTime = object.getString("PreferredTime");
                                    String salesAgentAssigned = object.getString("SalesAgentAssigned");
                                    String presalesAgentAssigned = object.getString("PresalesAgentAssigned");
                                    String callStatus = object.optString("CallStatus");
                                    String enquiryStatus = object.getString("EnquiryStatus");
                                    String followUp = object.getString("FollowUp");
                                    String followUpDate = object.getString("FollowUpDate");
                                    String followUpTime = object.getString("FollowUpTime");
                                    String possession = object.getString("Possession");
                                    String statusChangeReason = object.getString("StatusChangeReason");
                                    String createdOn = object.getString("CreatedOn");
                                    String interactionComments = object.getString("InteractionComments");
                                    String followUpDetails = object.getString("FollowUpDetails");
                                    String followUpStatus = object.getString("FollowUpStatus");
                                    String followUpType = object.getString("FollowUpType");
                                    String remark = object.getString("Remark");
                                    String subSource = object.getString("SubSource");
                                    String typeOfLead = object.getString("TypeOfLead");
                                    String msgDetails = object.getString("MsgDetails");
                                    String ContactedBy = object.getString("ContactedBy");
                                    String propertyType = object.getString("PropertyType");
                                    String counter = object.optString("Counter");

                                    // Every value read above is copied across, including City,
                                    // SubSource, FollowUpStatus, PreferredDate and PreferredTime.
                                    // The search loader does not read those five.
                                    EnquiryDetail enquiryDetail = new EnquiryDetail();
                                    enquiryDetail.setEnquiryId(enquiryId);
                                    enquiryDetail.setFirstName(firstName);
                                    enquiryDetail.setLastName(lastName);
                                    enquiryDetail.setAddress(address);
                                    enquiryDetail.setCity(city);
                                    enquiryDetail.setMobileNo(mobileNo);
                                    enquiryDetail.setEmail(email);
                                    enquiryDetail.setRequirementType(requirementType);
                                    enquiryDetail.setBudget(budget);
                                    enquiryDetail.setBhk(bhk);
                                    enquiryDetail.setPreferredCity(preferredCity);
                                    enquiryDetail.setVisitSite(visitSite);
                                    enquiryDetail.setAlternateNo(alternateNo);
                                    enquiryDetail.setPreferredLocation(preferredLocation);
                                    enquiryDetail.setPrimaryPurpose(primaryPurpose);
                                    enquiryDetail.setSource(source);
                                    enquiryDetail.setPreferredState(preferredState);
                                    enquiryDetail.setOccupation(occupation);
                                    enquiryDetail.setRelationship(relationship);
                                    enquiryDetail.setDob(dob);
                                    enquiryDetail.setCommercialOption(commercialOption);
                                    enquiryDetail.setITOption(ITOption);
                                    enquiryDetail.setFace2Face(face2Face);
                                    enquiryDetail.setNoOfVisit(noOfVisit);
                                    enquiryDetail.setPreferredProject(preferredProject);
                                    enquiryDetail.setSalesAgentAssigned(salesAgentAssigned);
                                    enquiryDetail.setPresalesAgentAssigned(presalesAgentAssigned);
                                    enquiryDetail.setCallStatus(callStatus);
                                    enquiryDetail.setEnquiryStatus(enquiryStatus);
                                    enquiryDetail.setFollowUp(followUp);
                                    enquiryDetail.setFollowUpDate(followUpDate);
                                    enquiryDetail.setFollowUpTime(followUpTime);
                                    enquiryDetail.setPossession(possession);
                                    enquiryDetail.setStatusChangeReason(statusChangeReason);
                                    enquiryDetail.setCreatedOn(createdOn);
                                    enquiryDetail.setInteractionComments(interactionComments);
                                    enquiryDetail.setFollowUpDetails(followUpDetails);
                                    enquiryDetail.setFollowUpStatus(followUpStatus);
                                    enquiryDetail.setFollowUpType(followUpType);
                                    enquiryDetail.setRemark(remark);
                                    enquiryDetail.setSubSource(subSource);
                                    enquiryDetail.setTypeOfLead(typeOfLead);
                                    enquiryDetail.setMsgDetails(msgDetails);
                                    enquiryDetail.setContactedBy(ContactedBy);
                                    enquiryDetail.setPropertyType(propertyType);
                                    enquiryDetail.setCounter(counter);
                                    enquiryDetail.setPreferredDate(preferredDate);
                                    enquiryDetail.setPreferredTime(preferredTime);

                                    enquiryList.add(enquiryDetail);
                                }
                                // A fresh adapter is built instead of updating the old one. It
                                // gets the fragment's user data through the outer reference
                                // because the local data string hides the field.
                                frontDeskAdapter = new FrontDeskAdapter(getContext(), flag, EnquirySVFragment.this.data, enquiryList);
                                recyclerView.setAdapter(frontDeskAdapter);
                                // Jumps back to the top so a reload does not leave the user at the
                                // old scroll offset.
                                recyclerView.scrollToPosition(0);
                                frontDeskAdapter.notifyDataSetChanged();

                            } else {
                                // Reached when the parsed array prints as empty text. It logs and
                                // shows the standard message Snackbar.
                                Log.e(TAG, "JSONARRAY Empty");
                                Constants.showSnackbarMsg(getContext(), getView(), "");
                            }
                        } else {
                            // The server answered but flagged the request as unsuccessful; the
                            // current list stays as it is.
                            Log.e(TAG, "Successful Response false");
                            Constants.showSnackbarMsg(getContext(), getView(), "");
                        }
                    } catch (JSONException exception) {
                        // Covers malformed JSON, a missing "data" or "0" entry, a missing required
                        // field and a missing "successful" flag. In each case the old list stays
                        // on screen.
                        Log.e(TAG, "Json parsing error: " + exception.getMessage());
                        Constants.showSnackbarMsg(getContext(), getView(), "");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure also stops the refresh spinner. Network errors show the connection
                // Snackbar, and other errors show the error message from Retrofit.
                Log.e(TAG, error.toString());
                swipeContainer.setRefreshing(false);
                loadingDialog.dismiss();
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, getView());
                } else {
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                }
            }
        });
    }

    /**
     * Builds and shows the server search dialog from lead_dash_search_dialog. The condition text
     * and status row are hidden, so only the free-text field and the search button remain.
     * viewRoot anchors the warning Snackbar.
     */
    private void openSearchDialog(View viewRoot) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog supplies the window that the view is
        // placed in.
        final View dialogView = inflater.inflate(R.layout.lead_dash_search_dialog, null);
        builder.setView(dialogView);
        final AlertDialog alertSearchDialog = builder.create();

        TextView txtCondition = dialogView.findViewById(R.id.txtCondition);
        RelativeLayout relLayStatus = dialogView.findViewById(R.id.relLayStatus);
        final EditText edtLeadSearch = dialogView.findViewById(R.id.edtLeadSearch);
        edtLeadSearch.setHint("Name/Email/Mobile No.");
        final Button btnSearchLead = dialogView.findViewById(R.id.btnSearchLead);
        txtCondition.setVisibility(View.GONE);
        relLayStatus.setVisibility(View.GONE);

        btnSearchLead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchText = edtLeadSearch.getText().toString();
                // Empty input shows a Snackbar and leaves the dialog open so the user can type
                // again. Text made only of spaces is not empty and is sent as it is.
                if (TextUtils.isEmpty(searchText))
                    Snackbar.make(viewRoot, "Please Enter Text !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                else {
                    // The search starts before the dialog is dismissed, and the loader shows its
                    // own progress dialog in place of this one.
                    loadReferralData(searchText);
                    alertSearchDialog.dismiss();
                }
            }
        });

        // A transparent window background lets the dialog layout's own background and shape show
        // instead of the default dialog frame.
        alertSearchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertSearchDialog.show();
    }

    /**
     * Sends the search text with the user's ids and replaces the list with the matches. The
     * reply's layout depends on flag: in full-list mode the matches are full enquiries under "0",
     * and in search-only mode they are referral entries under "1". requireContext throws if the
     * fragment is no longer attached when the search starts.
     */
    private void loadReferralData(String searchText) {
        loadingDialog = Constants.showDialog(requireContext());
        Auth auth = new Auth(getContext());
        auth.service("https://employee-api.example").searchEnquiryForFrontDeskOrAdmin(data.getUserId(), data.getEntityId(), data.getUserType(), searchText, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                // Only the progress dialog is dismissed here, because this path never starts the
                // refresh spinner. As in the full load, the local data string hides the field.
                loadingDialog.dismiss();
                String data = jsonElement.toString();
                Log.e(TAG, "Response: " + data);
                if (!data.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (Boolean.valueOf(jsonObject.getBoolean("successful"))) {
                            JSONObject jsonObj = new JSONObject(data).getJSONObject("data");

                            // The same flag that chose the mode at startup decides which key of
                            // "data" is read and which field set is parsed.
                            if (flag) {
                                // Full-list mode reads the same kind of enquiry array as
                                // loadEnquirySVData, under "0".
                                JSONArray arrData = jsonObj.getJSONArray("0");
                                if (!arrData.toString().isEmpty()) {
                                    int arrSize = arrData.length();
                                    enquiryList = new ArrayList<>();
                                    for (int i = 0; i < arrSize; i++) {
                                        JSONObject object = arrData.getJSONObject(i);
                                        String enquiryId = object.getString("EnquiryId");
                                        String firstName = object.getString("FirstName");
                                        String lastName = object.getString("LastName");
                                        String address = object.getString("Address");
                                        String mobileNo = object.getString("MobileNo");
                                        String email = object.getString("Email");
                                        String requirementType = object.getString("RequirementType");
                                        String budget = object.getString("Budget");
                                        String bhk = object.getString("Bhk");
                                        String preferredCity = object.getString("PreferredCity");
                                        String visitSite = object.optString("VisitSite");
                                        String alternateNo = object.getString("AlternateNo");
                                        String preferredLocation = object.getString("PreferredLocation");
                                        String primaryPurpose = object.getString("PrimaryPurpose");
                                        String source = object.getString("Source");
                                        String preferredState = object.getString("PreferredState");
                                        String occupation = object.getString("Occupation");
                                        String relationship = object.getString("Relationship");
                                        String dob = object.optString("Dob");
                                        String commercialOption = object.getString("CommercialOption");
                                        String ITOption = object.optString("ITOption");
                                        String face2Face = object.optString("Face2Face");
                                        String noOfVisit = object.optString("NoOfVisit");
                                        String preferredProject = object.getString("PreferredProject");
                                        // Unlike the full load, SalesAgentAssigned is optional
                                        // here. City, SubSource, FollowUpStatus, PreferredDate and
                                        // PreferredTime are not read at all.
                                        String salesAgentAssigned = object.optString("SalesAgentAssigned");
                                        String presalesAgentAssigned = object.getString("PresalesAgentAssigned");
                                        String callStatus = object.optString("CallStatus");
                                        String enquiryStatus = object.getString("EnquiryStatus");
                                        String followUp = object.getString("FollowUp");
                                        String followUpDate = object.getString("FollowUpDate");
                                        String followUpTime = object.getString("FollowUpTime");
                                        String possession = object.getString("Possession");
                                        String statusChangeReason = object.getString("StatusChangeReason");
                                        String createdOn = object.getString("CreatedOn");
                                        String interactionComments = object.getString("InteractionComments");
                                        String followUpDetails = object.getString("FollowUpDetails");
                                        String followUpType = object.getString("FollowUpType");
                                        String remark = object.getString("Remark");
                                        String typeOfLead = object.getString("TypeOfLead");
                                        String msgDetails = object.getString("MsgDetails");
                                        String ContactedBy = object.getString("ContactedBy");
                                        String propertyType = object.getString("PropertyType");
                                        String counter = object.optString("Counter");

                                        EnquiryDetail enquiryDetail = new EnquiryDetail();
                                        enquiryDetail.setEnquiryId(enquiryId);
                                        enquiryDetail.setFirstName(firstName);
                                        enquiryDetail.setLastName(lastName);
                                        enquiryDetail.setAddress(address);
                                        // The fields this reply does not supply are set to empty
                                        // strings rather than left unset.
                                        enquiryDetail.setCity("");
                                        enquiryDetail.setMobileNo(mobileNo);
                                        enquiryDetail.setEmail(email);
                                        enquiryDetail.setRequirementType(requirementType);
                                        enquiryDetail.setBudget(budget);
                                        enquiryDetail.setBhk(bhk);
                                        enquiryDetail.setPreferredCity(preferredCity);
                                        enquiryDetail.setVisitSite(visitSite);
                                        enquiryDetail.setAlternateNo(alternateNo);
                                        enquiryDetail.setPreferredLocation(preferredLocation);
                                        enquiryDetail.setPrimaryPurpose(primaryPurpose);
                                        enquiryDetail.setSource(source);
                                        enquiryDetail.setPreferredState(preferredState);
                                        enquiryDetail.setOccupation(occupation);
                                        enquiryDetail.setRelationship(relationship);
                                        enquiryDetail.setDob(dob);
                                        enquiryDetail.setCommercialOption(commercialOption);
                                        enquiryDetail.setITOption(ITOption);
                                        enquiryDetail.setFace2Face(face2Face);
                                        enquiryDetail.setNoOfVisit(noOfVisit);
                                        enquiryDetail.setPreferredProject(preferredProject);
                                        // Preferred date and time are blanked for search results,
                                        // like City above.
                                        enquiryDetail.setPreferredDate("");
                                        enquiryDetail.setPreferredTime("");
                                        enquiryDetail.setSalesAgentAssigned(salesAgentAssigned);
                                        enquiryDetail.setPresalesAgentAssigned(presalesAgentAssigned);
                                        enquiryDetail.setCallStatus(callStatus);
                                        enquiryDetail.setEnquiryStatus(enquiryStatus);
                                        enquiryDetail.setFollowUp(followUp);
                                        enquiryDetail.setFollowUpDate(followUpDate);
                                        enquiryDetail.setFollowUpTime(followUpTime);
                                        enquiryDetail.setPossession(possession);
                                        enquiryDetail.setStatusChangeReason(statusChangeReason);
                                        enquiryDetail.setCreatedOn(createdOn);
                                        enquiryDetail.setInteractionComments(interactionComments);
                                        enquiryDetail.setFollowUpDetails(followUpDetails);
                                        // FollowUpStatus and SubSource are not read from search
                                        // results either, so they are stored as empty strings too.
                                        enquiryDetail.setFollowUpStatus("");
                                        enquiryDetail.setFollowUpType(followUpType);
                                        enquiryDetail.setRemark(remark);
                                        enquiryDetail.setSubSource("");
                                        enquiryDetail.setTypeOfLead(typeOfLead);
                                        enquiryDetail.setMsgDetails(msgDetails);
                                        enquiryDetail.setContactedBy(ContactedBy);
                                        enquiryDetail.setPropertyType(propertyType);
                                        enquiryDetail.setCounter(counter);
                                        enquiryList.add(enquiryDetail);
                                    }
                                    // The same adapter swap as in the full load: a fresh adapter
                                    // with the outer user data, a scroll to the top, and a refresh
                                    // notification.
                                    frontDeskAdapter = new FrontDeskAdapter(getContext(), flag, EnquirySVFragment.this.data, enquiryList);
                                    recyclerView.setAdapter(frontDeskAdapter);
                                    recyclerView.scrollToPosition(0);
                                    frontDeskAdapter.notifyDataSetChanged();
                                } else {
                                    // Logs and shows the standard message, as the full load does;
                                    // this applies only in full-list mode.
                                    Log.e(TAG, "JSONARRAY Empty");
                                    Constants.showSnackbarMsg(getContext(), getView(), "");
                                }
                            } else {
                                // Example shape in search-only mode:
                                // {"successful":true,"data":{"1":[{"ReferralId":...,"Name":...,"ReferralStatus":...}]}}.
                                // ReferralId, Name and ReferralStatus are required.
                                // SalesAgentAssinged is optional.
                                JSONArray arrData = jsonObj.getJSONArray("1");

                                // The referral branch has no else, so in search-only mode no
                                // message is shown when this check fails.
                                if (!arrData.toString().isEmpty()) {
                                    enquiryList = new ArrayList<>();
                                    // The array length is read again on each pass instead of being
                                    // cached; the array does not change inside the loop.
                                    for (int i = 0; i < arrData.length(); i++) {
                                        JSONObject object = arrData.getJSONObject(i);
                                        String referralId = object.getString("ReferralId");
                                        String name = object.getString("Name");
                                        String referralStatus = object.getString("ReferralStatus");
                                        String salesAgentAssigned = object.optString("SalesAgentAssinged");

                                        EnquiryDetail enquiryDetail = new EnquiryDetail();
                                        // The referral id is stored in the enquiry id slot and the
                                        // name in first name. Last name, preferred project, date,
                                        // time and presales agent are set to empty strings, and
                                        // every other field keeps whatever default EnquiryDetail
                                        // gives it.
                                        enquiryDetail.setEnquiryId(referralId);
                                        enquiryDetail.setFirstName(name);
                                        enquiryDetail.setLastName("");
                                        enquiryDetail.setEnquiryStatus(referralStatus);
                                        enquiryDetail.setSalesAgentAssigned(salesAgentAssigned);
                                        enquiryDetail.setPreferredProject("");
                                        enquiryDetail.setPreferredDate("");
                                        enquiryDetail.setPreferredTime("");
                                        enquiryDetail.setPresalesAgentAssigned("");
                                        enquiryList.add(enquiryDetail);
                                    }
                                    // Search-only mode installs its results with the same adapter
                                    // swap, still passing flag as false.
                                    frontDeskAdapter = new FrontDeskAdapter(getContext(), flag, EnquirySVFragment.this.data, enquiryList);
                                    recyclerView.setAdapter(frontDeskAdapter);
                                    recyclerView.scrollToPosition(0);
                                    frontDeskAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // The server rejected the search; the current list is left unchanged.
                            Log.e(TAG, "Successful Response false");
                            Constants.showSnackbarMsg(getContext(), getView(), "");
                        }
                    } catch (JSONException exception) {
                        // A malformed reply, a missing "data" key, or a missing "0" or "1" key for
                        // the current mode all end here, and the previous list is kept.
                        Log.e(TAG, "Json parsing error: " + exception.getMessage());
                        Constants.showSnackbarMsg(getContext(), getView(), "");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The search failure path matches the full load's, except that there is no refresh
                // spinner to stop.
                Log.e(TAG, error.toString());
                loadingDialog.dismiss();
                if (error.isNetworkError()) Constants.showSnackInternetCon(false, getView());
                else Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
            }
        });
    }
}
