/*
 * Shows the signed-in partner's or CRO's profile and wallet totals, lets a few fields be edited
 * and sent back, and opens a payout table for one wallet list. The caller hands in the user with
 * setUserData before the view is built, and onCreateView then wires the widgets and starts two
 * requests: loadViewProfile fills the form and getVirtualWallet fills the totals and keeps three
 * JSON lists. A click on a wallet row turns the matching list into table rows with
 * mapPayoutHistory and swaps in a DynamicTableView. The edit button's text is the mode flag:
 * makeEditableView unlocks fields, updateRecord validates and posts them, and a successful reply
 * relocks the form and reloads it.
 */
package com.selnotec.tru_Realty.Fragment.ChannelPartner;

import android.app.DatePickerDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.ApiResponseMap;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.ProfileData;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.DynamicTableView;
import com.selnotec.tru_Realty.Util.Prefre;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class ViewProfileFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ViewProfileFragment";
    /**
     * User passed in through setUserData; its user type picks the JSON keys, hints and checks used
     * throughout, and its ids go into every request.
     */
    private Data data;
    private View rootView;
    /**
     * Both come from the last profile load: accountId decides whether bank fields may be edited,
     * and panVerified decides whether the PAN fields may; each stays null until a load succeeds.
     */
    String accountId, panVerified;
    /**
     * Replaced for every row of the profile reply, so it holds the last row; updateRecord reads
     * its id and type for the request body.
     */
    private ProfileData profileData;
    private TextView txtAct, txtPred, txtWith;
    private CardView cardViewProfile;
    /**
     * Raw transaction lists from the wallet reply, kept so a later click can build a table from
     * one of them; each stays null if that reply never arrived or failed.
     */
    private JSONArray predictedJson, actualJson, withdrawalJson;
    private Button btnEditDetails, btnReraStartDate, btnReraEndDate;
    private LinearLayout linLayArrow, linLayPredicted, linLayActual, linLayReraNo, linLayWithdrawal;
    private ExpandableLayout expandableLayout1;
    private Spinner spinnerPanCardType;
    /**
     * Order matters: index 0 is the placeholder that updateRecord rejects, and the loaded PAN type
     * selects the entry whose text matches it.
     */
    private List<String> listPanCardType;
    /**
     * One dialog reference is reused: each loadViewProfile or updateRecord call replaces it, and
     * every failure path dismisses whichever dialog it holds at that moment.
     */
    private KProgressHUD loadingDialog;
    private FrameLayout flViewProfile;
    private EditText edtBankName, edtBranch, edtIFSCCode, edtUPICode, edtAccountNo, edtId, edtName,
            edtMobNo, edtAltMobNo, edtEmailUserId, edtReraNo, edtPanCardNo, edtTanNo, edtGSTINNo,
            edtAadharCardNo, edtType, edtOrganization, edtAddressLine1,edtDob,
            edtCity, edtLandmark, edtState, edtCountry, edtPincode, edtReraStartDate, edtReraEndDate;
    /**
     * Relabelled per user type, so the same two fields show gender and occupation for a CRO and
     * type and organization for anyone else.
     */
    private TextInputLayout txtIpLayTypeOrGender, txtIpLayOrgOrOccupation;

    /**
     * Rows for the next table: a header row of column titles followed by one map per transaction.
     */
    private List<ApiResponseMap> payoutHistory;
    /**
     * For each column, the longest text seen, either title or value; passed with the rows so the
     * table can size its columns.
     */
    private ArrayList<String> maxPayoutHistoryString;
    private Button btnDob;


    public ViewProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Needs data to be set already, since it reads the user type before returning. Both requests
     * start here and run side by side; the wallet lists stay null until their reply parses, so a
     * wallet row clicked before that builds no rows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_profile, container, false);
        expandableLayout1 = rootView.findViewById(R.id.expandable_layout_1);
        flViewProfile = rootView.findViewById(R.id.flViewProfile);
        cardViewProfile = rootView.findViewById(R.id.cardViewProfile);
        //Initialize ui id start
        edtId = rootView.findViewById(R.id.edtId);
        edtName = rootView.findViewById(R.id.edtName);
        edtMobNo = rootView.findViewById(R.id.edtMobNo);
        edtAltMobNo = rootView.findViewById(R.id.edtAltMobNo);
        edtEmailUserId = rootView.findViewById(R.id.edtEmailUserId);
        edtReraNo = rootView.findViewById(R.id.edtReraNo);
        edtPanCardNo = rootView.findViewById(R.id.edtPanCardNo);
        edtTanNo = rootView.findViewById(R.id.edtTanNo);
        edtGSTINNo = rootView.findViewById(R.id.edtGSTINNo);
        edtAadharCardNo = rootView.findViewById(R.id.edtAadharCardNo);
        edtType = rootView.findViewById(R.id.edtType);
        edtOrganization = rootView.findViewById(R.id.edtOrganization);
        edtAddressLine1 = rootView.findViewById(R.id.edtAddressLine1);
        edtCity = rootView.findViewById(R.id.edtCity);
        edtLandmark = rootView.findViewById(R.id.edtLandmark);
        edtState = rootView.findViewById(R.id.edtState);
        edtCountry = rootView.findViewById(R.id.edtCountry);
        edtPincode = rootView.findViewById(R.id.edtPincode);
        edtReraStartDate = rootView.findViewById(R.id.edtReraStartDate);
        edtReraEndDate = rootView.findViewById(R.id.edtReraEndDate);
        edtDob = rootView.findViewById(R.id.edtDob);
        edtBankName = rootView.findViewById(R.id.edtBankName);
        edtBranch = rootView.findViewById(R.id.edtBranch);
        edtIFSCCode = rootView.findViewById(R.id.edtIFSCCode);
        edtAccountNo = rootView.findViewById(R.id.edtAccountNo);
        edtUPICode = rootView.findViewById(R.id.edtUPICode);
        //Initialize ui id end
        txtAct = rootView.findViewById(R.id.txtAct);
        txtPred = rootView.findViewById(R.id.txtPred);
        txtWith = rootView.findViewById(R.id.txtWith);
        btnEditDetails = rootView.findViewById(R.id.btnEditDetails);
        btnReraStartDate = rootView.findViewById(R.id.btnReraStartDate);
        btnReraEndDate = rootView.findViewById(R.id.btnReraEndDate);
        btnDob = rootView.findViewById(R.id.btnDob);
        linLayReraNo = rootView.findViewById(R.id.linLayReraNo);
        linLayArrow = rootView.findViewById(R.id.linLayArrow);
        linLayPredicted = rootView.findViewById(R.id.linLayPredicted);
        linLayActual = rootView.findViewById(R.id.linLayActual);
        linLayWithdrawal = rootView.findViewById(R.id.linLayWithdrawal);
        txtIpLayTypeOrGender = rootView.findViewById(R.id.txtIpLayTypeOrGender);
        txtIpLayOrgOrOccupation = rootView.findViewById(R.id.txtIpLayOrgOrOccupation);


        //setListener
        rootView.findViewById(R.id.expand_button).setOnClickListener(this);
        btnEditDetails.setOnClickListener(this);
        btnReraStartDate.setOnClickListener(this);
        btnReraEndDate.setOnClickListener(this);
        btnDob.setOnClickListener(this);

        spinnerPanCardType = rootView.findViewById(R.id.spinnerPanCardType);
        listPanCardType = new ArrayList<>();
        listPanCardType.add("PanCard Type*");
        listPanCardType.add("Individual");
        listPanCardType.add("Hindu Un-divided Family");
        listPanCardType.add("Association Of Persons");
        listPanCardType.add("Body Of Individuals");
        listPanCardType.add("Company");
        listPanCardType.add("Government");
        listPanCardType.add("Artificial Juridicial Person");
        listPanCardType.add("Loan Authority");
        listPanCardType.add("Firm");
        listPanCardType.add("Trust");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.spinner_item, listPanCardType);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPanCardType.setAdapter(dataAdapter);
        // The spinner starts locked; only makeEditableView unlocks it, and only while the PAN is
        // not verified.
        spinnerPanCardType.setEnabled(false);
        linLayPredicted.setOnClickListener(this);
        linLayActual.setOnClickListener(this);
        linLayWithdrawal.setOnClickListener(this);

        // A CRO has no RERA section, so that row is hidden; updateRecord skips the RERA checks for
        // the same user type.
        if (data.getUserType().equalsIgnoreCase("CRO")) {
            linLayReraNo.setVisibility(View.GONE);
            txtIpLayTypeOrGender.setHint("Gender");
            txtIpLayOrgOrOccupation.setHint("Occupation");
        } else {
            txtIpLayTypeOrGender.setHint("Type");
            txtIpLayOrgOrOccupation.setHint("Organization");
        }
        // Load profile and wallet from the server
        loadViewProfile();
        getVirtualWallet();
        return rootView;
    }
    /**
     * payoutHistory may be null here when mapPayoutHistory found no rows. The table replaces
     * whatever sits in the activity's frame container, and the "back" preference is written before
     * the commit.
     */
    private void openDynamicTableFragment() {
        DynamicTableView dynamicTableView=new DynamicTableView();
        dynamicTableView.setUserData((ArrayList<ApiResponseMap>) payoutHistory,data,"CP","",maxPayoutHistoryString,false);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.frame,dynamicTableView , "DynamicTableView");

        Prefre.setStringValue("back", "ViewProfileFragment");
        transaction.commit();
    }
    /**
     * Parses data["0"] from the reply and writes each row into the form, so with several rows the
     * last one wins. Any missing key makes getString throw, which jumps to the catch and shows an
     * empty-message snackbar, leaving the fields that were filled before the throw.
     */
    private void loadViewProfile() {
        loadingDialog = Constants.showDialog(getActivity());
        new Auth(getContext());
        Auth.service("https://partner-portal.example")
                .getViewProfileById(data.getUserId(), data.getEntityId(), data.getUserType(), new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String jsonStr = jsonElement.toString();
                Log.e(TAG, "Response: " + jsonStr);
                loadingDialog.dismiss();
                try {
                    if (!jsonStr.isEmpty()) {
                        JSONObject jobj = new JSONObject(jsonStr);
                        // A reply whose "successful" is false shows a generic snackbar and leaves
                        // the form untouched.
                        if (Boolean.valueOf(jobj.getBoolean("successful"))) {
                            JSONArray jsonArray = jobj.getJSONObject("data").getJSONArray("0");
                            if (!jsonArray.toString().isEmpty()) {
                                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    profileData = new ProfileData();
                                    // ChannelPartner and any other non-CRO type both read
                                    // BrokerId; only a CRO reads CROId and Occupation and skips
                                    // RERA, type and organization.
                                    if (data.getUserType().equalsIgnoreCase("ChannelPartner")) {
                                        profileData.setID(jsonObject.getString("BrokerId"));
                                    } else if (data.getUserType().equalsIgnoreCase("CRO")) {
                                        profileData.setID(jsonObject.getString("CROId"));
                                        profileData.setOccupation(jsonObject.getString("Occupation"));
                                    } else {
                                        profileData.setID(jsonObject.getString("BrokerId"));
                                    }
                                    profileData.setName(jsonObject.getString("Name"));
                                    profileData.setMobNo(jsonObject.getString("MobileNo"));
                                    profileData.setAltMobno(jsonObject.getString("AlternateNumber"));
                                    profileData.setEmailId(jsonObject.getString("Email"));
                                    if (!data.getUserType().equalsIgnoreCase("CRO")) {
                                        profileData.setReraNo(jsonObject.getString("ReraNo"));
                                        profileData.setType(jsonObject.getString("Type"));
                                        profileData.setOrg(jsonObject.getString("Organization"));
                                    }
                                    profileData.setPanNo(jsonObject.getString("PanNo"));
                                    profileData.setAadharNo(jsonObject.getString("AadharNo"));
                                    profileData.setAddress(jsonObject.getString("AddressLine1"));
                                    profileData.setCity(jsonObject.getString("City"));
                                    profileData.setLandmark(jsonObject.getString("Landmark"));
                                    profileData.setState(jsonObject.getString("State"));
                                    profileData.setCountry(jsonObject.getString("Country"));
                                    profileData.setPincode(jsonObject.getString("Pincode"));
                                    profileData.setBankName(jsonObject.getString("BankName"));
                                    profileData.setBranch(jsonObject.getString("Branch"));
                                    profileData.setIfscCode(jsonObject.getString("IFSC"));
                                    profileData.setUpiCode(jsonObject.getString("UPICode"));
                                    profileData.setAccountNo(jsonObject.getString("AccountNo"));

                                    edtId.setText(profileData.getID());
                                    edtName.setText(profileData.getName());
                                    edtMobNo.setText(profileData.getMobNo());
                                    // setDataToBlankIfNull is applied to most text fields, while
                                    // ID, name, mobile, type and organization are shown as
                                    // received.
                                    edtAltMobNo.setText(Constants.setDataToBlankIfNull(profileData.getAltMobno()));
                                    edtEmailUserId.setText(Constants.setDataToBlankIfNull(profileData.getEmailId()));
                                    edtReraNo.setText(Constants.setDataToBlankIfNull(profileData.getReraNo()));
                                    // Dates come from the raw JSON, not from profileData, and are
                                    // turned into display form here; updateRecord converts them
                                    // back before sending.
                                    edtReraStartDate.setText(Constants.convertToddMMyyyyDate(jsonObject.getString("ReraStartDate")));
                                    edtReraEndDate.setText(Constants.convertToddMMyyyyDate(jsonObject.getString("ReraEndDate")));
                                    edtDob.setText(Constants.convertToddMMyyyyDate(jsonObject.getString("DateOfBirth")));

                                    edtBankName.setText(Constants.setDataToBlankIfNull(profileData.getBankName()));
                                    edtBranch.setText(Constants.setDataToBlankIfNull(profileData.getBranch()));
                                    edtIFSCCode.setText(Constants.setDataToBlankIfNull(profileData.getIfscCode()));
                                    edtUPICode.setText(Constants.setDataToBlankIfNull(profileData.getUpiCode()));
                                    edtAccountNo.setText(Constants.setDataToBlankIfNull(profileData.getAccountNo()));
                                    edtPanCardNo.setText(Constants.setDataToBlankIfNull(profileData.getPanNo()));

                                    // optString gives an empty string rather than throwing when
                                    // AccountId is absent, unlike the getString calls around it.
                                    accountId = jsonObject.optString("AccountId");
                                    String panCardType = jsonObject.getString("PANType");
                                    // Case-insensitive match against the list; with no match the
                                    // selection stays at index 0, the placeholder, which blocks
                                    // updateRecord until the user picks a type.
                                    for (int j=0;j<listPanCardType.size();j++){
                                        if (listPanCardType.get(j).equalsIgnoreCase(panCardType)){
                                            spinnerPanCardType.setSelection(j);
                                        }
                                    }
                                    // Only the exact text "Varified" keeps the spinner locked
                                    // here; makeEditableView compares it ignoring case.
                                    panVerified = jsonObject.getString("PANVerificationStatus");
                                    if (panVerified.equals("Varified")) {
                                        spinnerPanCardType.setEnabled(false);
                                    }
                                    edtTanNo.setText(Constants.setDataToBlankIfNull(jsonObject.getString("TAN")));
                                    edtGSTINNo.setText(Constants.setDataToBlankIfNull(jsonObject.getString("GSTIN")));
                                    edtAadharCardNo.setText(Constants.setDataToBlankIfNull(profileData.getAadharNo()));
                                    // For a CRO the organization field shows the occupation, and
                                    // the type field is left as it is.
                                    if (data.getUserType().equalsIgnoreCase("CRO")) {
                                        edtOrganization.setText(Constants.capitalize(profileData.getOccupation()));
                                    } else {
                                        edtType.setText(profileData.getType());
                                        edtOrganization.setText(profileData.getOrg());
                                    }
                                    edtAddressLine1.setText(Constants.setDataToBlankIfNull(profileData.getAddress()));
                                    edtCity.setText(Constants.setDataToBlankIfNull(profileData.getCity()));
                                    edtLandmark.setText(Constants.setDataToBlankIfNull(profileData.getLandmark()));
                                    edtState.setText(Constants.setDataToBlankIfNull(profileData.getState()));
                                    edtCountry.setText(Constants.setDataToBlankIfNull(profileData.getCountry()));
                                    edtPincode.setText(Constants.setDataToBlankIfNull(profileData.getPincode()));
                                }
                            }
                        } else {
                            Constants.showSnackbarMsg(getContext(), getView(), "");
                        }
                    } else {
                        Log.e(TAG, "JSON Response Null");
                        Constants.showSnackbarMsg(getContext(), getView(), "");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    Constants.showSnackbarMsg(getContext(), getView(), "");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                loadingDialog.dismiss();
                // A network error shows the connectivity snackbar; any other error shows the
                // Retrofit message.
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, getView());
                } else {
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                }
            }
        });
    }

    /**
     * Wallet reply layout: data["0"], ["3"] and ["4"] are the predicted, actual and withdrawal
     * lists, and the first object of ["1"] and ["2"] carries the predicted and actual totals. This
     * request opens no dialog of its own.
     */
    private void getVirtualWallet() {
        new Auth(getContext());
        Auth.service("https://staff-portal.example")
                .getVirtualWallet(data.getUserId(), data.getEntityId(), data.getUserType(), new Callback<JsonElement>() {
            @Override
            public void success(final JsonElement jsonElement, Response response) {
                String jsonStr = jsonElement.toString();
                Log.e(TAG, "Response: " + jsonStr);
                try {
                    if (!jsonStr.isEmpty()) {
                        JSONObject jobj = new JSONObject(jsonStr);
                        if (Boolean.valueOf(jobj.getBoolean("successful"))) {
                            JSONObject jsonObject = jobj.getJSONObject("data");
                            // These lists are only stored; they are read later when a wallet row
                            // is clicked.
                            predictedJson = jsonObject.getJSONArray("0");
                            actualJson = jsonObject.getJSONArray("3");
                            withdrawalJson = jsonObject.getJSONArray("4");
                            // Android's org.json returns a JSON null as the text "null", which is
                            // why the two totals are compared with that string next.
                            String predicted = jsonObject.getJSONArray("1").getJSONObject(0).getString("PredictedAmount");
                            String actual = jsonObject.getJSONArray("2").getJSONObject(0).getString("ActualAmount");
                            // A total of null is shown as 0, so an ActualAmount of null becomes
                            // the rupee sign followed by 0.
                            if (actual.equals("null")) {
                                actual = "0";
                            }
                            if (predicted.equals("null")) {
                                predicted = "0";
                            }
                            txtAct.setText("\u20B9" + actual);
                            txtPred.setText("\u20B9" + predicted);
                            // The withdrawal total is always shown as 0; the withdrawal list is
                            // still kept for its table.
                            txtWith.setText("\u20B9"+0);

                        } else {
                            Constants.showSnackbarMsg(getContext(), getView(), "");
                        }
                    } else {
                        Log.e(TAG, "JSON Response Null");
                        Constants.showSnackbarMsg(getContext(), getView(), "");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    Constants.showSnackbarMsg(getContext(), getView(), "");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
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
     * Must be called before the fragment's view is created; every request and the user-type
     * branches read this object.
     */
    public void setUserData(Data data) {
        this.data = data;
    }


    /**
     * Opens a date dialog on today's date and writes the chosen date as year-month-day without
     * zero padding.
     */
    private void setDate(final EditText edtText) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                5,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // DatePicker months start at 0, hence the +1: 14 June 1985 arrives as
                        // month 5 and is written as "1985-6-14".
                        edtText.setText(year + "-"
                                + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Only setDate uses these, to seed the dialog with today's date.
     */
    private int mYear, mMonth, mDay;

    /**
     * The clicked view's id decides the action; the expand and collapse toggle at the end runs
     * after any of them.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnEditDetails) {
            // The button text is the mode flag: "Edit Profile" unlocks the form, and any other
            // text, as set by makeEditableView, sends the update.
            if (btnEditDetails.getText().equals("Edit Profile")) {
                makeEditableView();
            } else {
                updateRecord();
            }
        }
        if (v.getId() == R.id.btnDob) {
            setDate(edtDob);
        }
        if (v.getId() == R.id.btnReraStartDate) {
            setDate(edtReraStartDate);
        }
        if (v.getId() == R.id.btnReraEndDate) {
            setDate(edtReraEndDate);
        }
        // Each wallet row rebuilds payoutHistory from its stored list before the table opens, so
        // the table always shows the list that was last clicked.
        if (v.getId() == R.id.linLayActual) {
            payoutHistory = mapPayoutHistory(actualJson,"");
            openDynamicTableFragment();
        }
        if (v.getId() == R.id.linLayPredicted) {
            payoutHistory = mapPayoutHistory(predictedJson,"");
            openDynamicTableFragment();
        }
        if (v.getId() == R.id.linLayWithdrawal) {
            payoutHistory = mapPayoutHistory(withdrawalJson,"");
            openDynamicTableFragment();
        }

        if (expandableLayout1.isExpanded()) {
            linLayArrow.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_keyboard_arrow_up_black_24dp));
            expandableLayout1.collapse();
        } else {
            expandableLayout1.expand();
            linLayArrow.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_keyboard_arrow_down_black_24dp));
        }
    }

    /**
     * Unlocks contact and address fields, shows the date buttons, and colours in orange the fields
     * this mode never unlocks, such as ID, name and mobile.
     */
    private void makeEditableView() {
        btnEditDetails.setText("Update Profile");
        edtAltMobNo.setFocusableInTouchMode(true);
        edtAltMobNo.requestFocus();
        edtAltMobNo.setSelection(edtAltMobNo.getText().length());
        edtAddressLine1.setFocusableInTouchMode(true);
        edtCity.setFocusableInTouchMode(true);
        edtLandmark.setFocusableInTouchMode(true);
        edtState.setFocusableInTouchMode(true);
        edtCountry.setFocusableInTouchMode(true);
        edtPincode.setFocusableInTouchMode(true);
        // With a null accountId, as when the profile never loaded, the RERA and bank fields keep
        // their current state.
        if (accountId != null) {
            Log.e("id", accountId);
            // "NA" or the text "null" means no account is linked yet, so RERA and bank details
            // become editable; any other value, including an empty string, locks them.
            if (!accountId.equals("NA") && !accountId.equals("null")) {
                Log.e("idheretoo", accountId);
                edtReraNo.setFocusableInTouchMode(false);
                edtBankName.setFocusableInTouchMode(false);
                edtBranch.setFocusableInTouchMode(false);
                edtIFSCCode.setFocusableInTouchMode(false);
                edtUPICode.setFocusableInTouchMode(false);
                edtAccountNo.setFocusableInTouchMode(false);
            } else {
                edtReraNo.setFocusableInTouchMode(true);
                edtBankName.setFocusableInTouchMode(true);
                edtBranch.setFocusableInTouchMode(true);
                edtIFSCCode.setFocusableInTouchMode(true);
                edtUPICode.setFocusableInTouchMode(true);
                edtAccountNo.setFocusableInTouchMode(true);
            }
        }
        edtTanNo.setFocusableInTouchMode(true);
        edtGSTINNo.setFocusableInTouchMode(true);
        // The PAN number and type open for editing only while the status is not "Varified",
        // ignoring case.
        if (!panVerified.equalsIgnoreCase("Varified")) {
            spinnerPanCardType.setEnabled(true);
            edtPanCardNo.setFocusableInTouchMode(true);
        }
        btnReraStartDate.setVisibility(View.VISIBLE);
        btnReraEndDate.setVisibility(View.VISIBLE);
        btnDob.setVisibility(View.VISIBLE);
        edtId.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
        edtName.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
        edtMobNo.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
        edtEmailUserId.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
        edtAadharCardNo.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
        edtType.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
        edtOrganization.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
    }

    /**
     * Puts the form back into view mode once an update succeeds: it relocks the fields, hides the
     * date buttons, turns the orange text back to white, and sets the button text that onClick
     * reads as view mode.
     */
    private void makeNoEditableView() {
        btnEditDetails.setText("Edit Profile");
        edtAltMobNo.setFocusable(false);
        edtAltMobNo.setSelection(edtAltMobNo.getText().length());
        edtOrganization.setFocusable(false);
        edtAddressLine1.setFocusable(false);
        edtCity.setFocusable(false);
        edtLandmark.setFocusable(false);
        edtState.setFocusable(false);
        edtCountry.setFocusable(false);
        edtTanNo.setFocusable(false);
        edtGSTINNo.setFocusable(false);
        edtPincode.setFocusable(false);
        edtReraNo.setFocusable(false);
        edtBankName.setFocusable(false);
        edtBranch.setFocusable(false);
        edtIFSCCode.setFocusable(false);
        edtUPICode.setFocusable(false);
        edtAccountNo.setFocusable(false);
        btnReraStartDate.setVisibility(View.GONE);
        btnReraEndDate.setVisibility(View.GONE);
        btnDob.setVisibility(View.GONE);
        spinnerPanCardType.setEnabled(false);
        edtPanCardNo.setFocusable(false);
        edtId.setTextColor(getResources().getColor(android.R.color.white));
        edtName.setTextColor(getResources().getColor(android.R.color.white));
        edtMobNo.setTextColor(getResources().getColor(android.R.color.white));
        edtEmailUserId.setTextColor(getResources().getColor(android.R.color.white));
        edtAadharCardNo.setTextColor(getResources().getColor(android.R.color.white));
        edtType.setTextColor(getResources().getColor(android.R.color.white));
        edtOrganization.setTextColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Checks run in a fixed order: RERA number, RERA start, RERA end (not for a CRO, who has no
     * RERA row), PAN number, PAN type, address, city, PAN format, TAN format. The first failure focuses its field and returns
     * without sending anything.
     */
    private void updateRecord() {
        String address = edtAddressLine1.getText().toString();
        String city = edtCity.getText().toString();
        String landmark = edtLandmark.getText().toString();
        String state = edtState.getText().toString();
        String country = edtCountry.getText().toString();
        String pincode = edtPincode.getText().toString();
        String altmobno = edtAltMobNo.getText().toString();
        String reraNo = edtReraNo.getText().toString();
        String org = edtOrganization.getText().toString();
        String panNo = edtPanCardNo.getText().toString();
        String tanNo = edtTanNo.getText().toString();
        String gstin = edtGSTINNo.getText().toString();
        // The dates are shown as "14 Jun 1985" but picked and sent as year-month-day.
        String reraStart = Constants.convertToyyyyMMddDate(edtReraStartDate.getText().toString());
        String reraEnd = Constants.convertToyyyyMMddDate(edtReraEndDate.getText().toString());
        // The spinner's selected text itself is sent as the PAN type, so the list entries double
        // as the values sent to the server.
        String panStatus = spinnerPanCardType.getSelectedItem().toString();

        // A CRO skips this check and the two RERA date checks after it, which matches the RERA row
        // hidden in onCreateView.
        if (reraNo.trim().equals("") && !data.getUserType().equalsIgnoreCase("CRO")) {
            edtReraNo.requestFocus();
            edtReraNo.setError("This field cannot be empty.");
            return;
        }
        // The date checks only move focus and set no error text; each date is converted before the
        // test, so an empty field fails it.
        if (reraStart.trim().equals("") && !data.getUserType().equalsIgnoreCase("CRO")) {
            edtReraStartDate.requestFocus();
            return;
        }
        if (reraEnd.trim().equals("") && !data.getUserType().equalsIgnoreCase("CRO")) {
            edtReraEndDate.requestFocus();
            return;
        }
        if (panNo.trim().equals("")) {
            edtPanCardNo.requestFocus();
            edtPanCardNo.setError("This field cannot be empty.");
            return;
        }
        // The placeholder stays selected when no loaded type matched; its row view is rewritten in
        // red to prompt a choice.
        if (panStatus.equals("PanCard Type*")) {
            TextView tv = (TextView) spinnerPanCardType.getSelectedView();
            tv.requestFocus();
            tv.setError("");
            tv.setTextColor(getResources().getColor(R.color.holo_red_light));
            tv.setText("Please select PAN card type");
            return;
        }
        if (address.trim().equals("")) {
            edtAddressLine1.requestFocus();
            edtAddressLine1.setError("This field cannot be empty.");
            return;
        }
        if (city.trim().equals("")) {
            edtCity.requestFocus();
            edtCity.setError("This field cannot be empty.");
            return;
        } if (!panNo.matches("[A-Z]{5}[0-9]{4}[A-Z]{1}")) {
            edtPanCardNo.requestFocus();
            edtPanCardNo.setError("Invalid PAN no.(5 Capital letters,4 Numbers,1 Capital letter)");
            return;
        }

        // TAN is optional: an empty value or the text "null" skips the check, and a value that is
        // present must be 4 letters, 5 digits and 1 letter in either case, like "abcd12345e".
        if ((!tanNo.trim().equals("") && !tanNo.equals("null"))) {
            if (!tanNo.matches("[A-Za-z]{4}[0-9]{5}[A-Za-z]{1}")) {
                edtTanNo.requestFocus();
                edtTanNo.setError("Invalid TAN no.(4 letters,5 Numbers,1 letter)");
                return;
            }
        }

        // The dialog opens only after all checks pass, so a failed check leaves no dialog on
        // screen.
        loadingDialog = Constants.showDialog(getContext());
        JSONObject jsonObject = new JSONObject();
        // The fields are nested under "channelPartnerModel" in the outer body, and the same body
        // is built for a CRO.
        JSONObject jsonChannelPartnerModel = new JSONObject();
        try {
            // For a CRO this holds the CROId read during loading, since the same setter stores
            // either id.
            jsonChannelPartnerModel.put("brokerId", profileData.getID());
            jsonChannelPartnerModel.put("userType", data.getUserType());
            jsonChannelPartnerModel.put("addressLine1", address);
            jsonChannelPartnerModel.put("city", city);
            jsonChannelPartnerModel.put("landmark", landmark);
            jsonChannelPartnerModel.put("state", state);
            jsonChannelPartnerModel.put("country", country);
            jsonChannelPartnerModel.put("pincode", pincode);
            jsonChannelPartnerModel.put("alternateNumber", altmobno);
            jsonChannelPartnerModel.put("reraNo", reraNo);
            jsonChannelPartnerModel.put("organization", org);
            jsonChannelPartnerModel.put("panType", panStatus);
            jsonChannelPartnerModel.put("panNo", panNo);
            jsonChannelPartnerModel.put("gstin", gstin);
            jsonChannelPartnerModel.put("tan", tanNo);
            // Type is taken from the loaded profile, not from the on-screen field, because edit
            // mode never unlocks that field.
            jsonChannelPartnerModel.put("type", profileData.getType());
            jsonChannelPartnerModel.put("bankName", edtBankName.getText().toString());
            jsonChannelPartnerModel.put("branch", edtBranch.getText().toString());
            jsonChannelPartnerModel.put("ifsc", edtIFSCCode.getText().toString());
            jsonChannelPartnerModel.put("accountNo", edtAccountNo.getText().toString());
            jsonChannelPartnerModel.put("upiCode", edtUPICode.getText().toString());
            jsonChannelPartnerModel.put("id", data.getUserId());
            jsonChannelPartnerModel.put("dob", Constants.convertToyyyyMMddDate(edtDob.getText().toString()));
            jsonChannelPartnerModel.put("reraStartDate", reraStart);
            jsonChannelPartnerModel.put("reraEndDate", reraEnd);
            jsonObject.put("channelPartnerModel", jsonChannelPartnerModel);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // The body is sent as raw UTF-8 JSON bytes tagged application/json.
        TypedByteArray typedByteArray = new TypedByteArray("application/json", jsonObject.toString().getBytes(StandardCharsets.UTF_8));
        new Auth(getContext());
        Auth.service("https://partner-portal.example")
                .updateProfile(data.getUserId(), data.getEntityId(), data.getUserType(), typedByteArray,
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String jsonStr = jsonElement.toString();
                        Log.e(TAG, "Response: " + jsonStr);
                        loadingDialog.dismiss();
                        try {
                            if (!jsonStr.isEmpty()) {
                                JSONObject jobj = new JSONObject(jsonStr);
                                // On success the form is locked first and then reloaded from the
                                // server, so the fields show the stored values rather than what
                                // was typed.
                                if (Boolean.valueOf(jobj.getBoolean("successful"))) {
                                    makeNoEditableView();
                                    loadViewProfile();
                                    Snackbar.make(rootView, "Record updated sucessfully.", Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                } else {
                                    // When the server answers false, the form stays in edit mode
                                    // so the user can change the values and resend.
                                    Log.e(TAG, "Successful Response false");
                                    Constants.showSnackbarMsg(getContext(), getView(), "");
                                }
                            } else {
                                Log.e(TAG, "JSON Empty");
                                Constants.showSnackbarMsg(getContext(), getView(), "");
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "Json parsing error: " + e.getMessage());
                            Constants.showSnackbarMsg(getContext(), getView(), "");
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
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
     * Called only for configuration changes the activity handles itself; it widens the card in
     * landscape and restores full width in portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Checks orientation of screen
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The width is in pixels: a frame 1080 wide makes the card 1430 wide.
            int width = flViewProfile.getWidth();
            cardViewProfile.getLayoutParams().width = width + 350;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            cardViewProfile.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Builds table rows from one wallet list: a header row built from the first object's keys,
     * then one row per object. A null or empty list fails at get(0) inside the try, leaving the
     * list empty, and the method returns null. titleData is not read.
     */
    private List<ApiResponseMap> mapPayoutHistory(JSONArray apiResListData, String titleData) {
        // Local list that hides the field of the same name; it replaces the field only when rows
        // were built.
        ArrayList<String> maxPayoutHistoryString = new ArrayList<>();
        List<ApiResponseMap> apiResponseMapList = new ArrayList<>();
        try {
            ApiResponseMap apiResponseMap = new ApiResponseMap();
            apiResponseMap.setApiResMapData(new LinkedHashMap<String, String>());

            // First row holds the column headers
            JSONObject jsonObject1 = (JSONObject) apiResListData.get(0);
            Iterator<String> iter = jsonObject1.keys();
            // i counts every key, skipped ones included, so header keys can have gaps: keys
            // TransactionId, TenantId, Total_Amount give headers "0" Transaction Id and "2" Total.
            int i = 0;
            while (iter.hasNext()) {
                String key = iter.next();
                if (!key.equalsIgnoreCase("TransactionType")
                        && !key.equalsIgnoreCase("TenantId") && !key.equalsIgnoreCase("CreatedBy") && !key.equalsIgnoreCase("TRUPayActualId")) {
                    String title = key;
                    if (key.equalsIgnoreCase("CreatedOn")) {
                        title = "Withdrawal On";
                    } else if (key.equalsIgnoreCase("Total_Amount")) {
                        title = "Total";
                    } else if (key.equalsIgnoreCase("TransactionId")) {
                        title = "Transaction Id";
                    } else if (key.equalsIgnoreCase("TotalWithdrawn_Amount")) {
                        title = "Withdrawal Amount";
                    } else if (key.equalsIgnoreCase("Balance_Amount")) {
                        title = "Balance";
                    }

                    // The value is read only so that getString can throw for a key that has no
                    // usable value, which ends the whole build in the catch.
                    jsonObject1.getString(key);
                    apiResponseMap.getApiResMapData().put(i + "", title);
                    maxPayoutHistoryString.add(title);
                }
                i++;
            }
            apiResponseMapList.add(apiResponseMap);

            // Starts at 0 again, so the first object also becomes the first data row after the
            // header.
            for (int j = 0; j < apiResListData.length(); j++) {
                ApiResponseMap apiResponseMap1 = new ApiResponseMap();
                apiResponseMap1.setApiResMapData(new LinkedHashMap<String, String>());

                JSONObject jsonObject2 = (JSONObject) apiResListData.get(j);
                Iterator<String> iter2 = jsonObject2.keys();
                // k counts only kept columns, matching the positions in maxPayoutHistoryString,
                // while data rows are keyed by the JSON key name rather than by index.
                int k = 0;
                while (iter2.hasNext()) {
                    String key = iter2.next();
                    String value = jsonObject2.getString(key);
                    if (!key.equalsIgnoreCase("TransactionType")
                            && !key.equalsIgnoreCase("TenantId") && !key.equalsIgnoreCase("CreatedBy") && !key.equalsIgnoreCase("TRUPayActualId")) {
                        // Only CreatedOn is turned into display form, and only when it is not the
                        // text "null".
                        if (key.equals("CreatedOn") && !value.equals("null")) {
                            value = Constants.convertToddMMyyyyDate(value);
                        }
                        // Keep the longest text per column for sizing the table
                        if (k < maxPayoutHistoryString.size()) {
                            if (maxPayoutHistoryString.get(k).length() < value.length()) {
                                maxPayoutHistoryString.set(k, value);
                            }
                            k++;
                        }
                        if (value.equals("null")) {
                            apiResponseMap1.getApiResMapData().put(key, "NA");
                        } else {
                            apiResponseMap1.getApiResMapData().put(key, value);
                        }
                    }
                }
                // A row whose keys were all skipped is dropped instead of adding a blank line.
                if (!apiResponseMap1.getApiResMapData().isEmpty()) {
                    Log.e("apiResponseMap", apiResponseMap1.toString());
                    apiResponseMapList.add(apiResponseMap1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while parsing also dismisses the last loading dialog, and the rows built
            // so far are still returned.
            loadingDialog.dismiss();
            Log.e("Fail", e.getMessage());
        }

        // The header row makes the list non-empty whenever the first object was read, so null
        // comes back only when that first read failed.
        if (!apiResponseMapList.isEmpty()) {
            this.maxPayoutHistoryString = maxPayoutHistoryString;
            Log.e("apiResponseMapList", apiResponseMapList.toString());
            return apiResponseMapList;
        }
        return null;
    }
}
