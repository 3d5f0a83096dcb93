/*
 * Builds a lead-entry form for pre-sales staff, checks the mobile number and email with a remote
 * service, and posts the finished enquiry as a JSON body. setUserData must be called before the
 * view is created, because initComp and the loaders read the user type, role, ids and tenant from
 * that object straight away. Creating the view wires the fields and starts three asynchronous
 * loads that fill the source, campaign and project spinners. It also attaches focus listeners that
 * run the availability checks when the mobile or email field loses focus. A submit click clears
 * both availability flags and runs validation(), which passes through verifyEmailId (when an email
 * is given) and verifyMobileNumber and back into itself until both flags are true, then calls
 * submitData. A created enquiry resets the form for the next one.
 */
package com.selnotec.tru_Realty.Fragment.Employee.PreSales;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.NameId;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.ListData;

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

/**
 * The fragment is also the click listener for its own submit button. The server callbacks below
 * update views, and the availability checks and spinner loaders return early through isAdded()
 * once the fragment is detached, before they touch getActivity() or move focus.
 */
public class EnquiryGenerationFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = EnquiryGenerationFragment.class.getSimpleName();

    /**
     * Root of the inflated layout, kept so callbacks and validation() can anchor Snackbars after
     * onCreateView has returned.
     */
    private View view;
    private EditText edtFirstName, edtMobNo, edtLastName, edtTypeOfEnquiry, edtContactedBy,
            edtMessageDetail, edtEmailId, edtCity, edtCountryCode;
    private CardView cardViewSite, cardViewAssignReassing;
    private Button btnDate, btnTime, btnSubmit;
    private Spinner spnPropertyType, spnBudget, spnPreferredCity, spnPreferredProject, spnSource, spnCampaign, spnSalesAgentName;
    private RelativeLayout relLaySource, relLayCampaign;
    /**
     * Created in submitData and dismissed by that request's callback; it stays null until the
     * first submit.
     */
    private KProgressHUD loadingDialog;
    /**
     * Each list holds a placeholder string at index 0. validation() and submitData() compare those
     * placeholder texts literally, and setAllFieldNull() resets by selecting index 0, so a changed
     * placeholder must be changed in every one of those places.
     */
    private List<String> listProjectNames, listSourceNames, listCampaignNames, listArea;
    /**
     * Sales agents for the assign card, whose first entry is replaced by a placeholder with id 0
     * when the spinner is built.
     */
    private List<NameId> salesAgentNameList;
    /**
     * Session values from setUserData; a null value here makes the first getUserType() call in
     * initComp throw NullPointerException.
     */
    private Data data;
    /**
     * Id of the chosen sales agent; 0 means none, and submitData() then leaves the assignment key
     * out of the body.
     */
    private int salesAgentId = 0;
    /**
     * Each flag is true only after the server answered "Available" for the text now in the field.
     * Both are reset when the field loses focus with a well-formed value and on every submit
     * click, so a submit always asks the server again.
     */
    private Boolean flagEmailId = false, flagMobNo = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment manager adds the
        // returned view itself.
        view = inflater.inflate(R.layout.fragment_enquiry_generation, container, false);

        initComp(view);

        return view;
    }

    /**
     * Stores the reference as given, so later changes the caller makes to the same Data object are
     * seen by the next read.
     */
    public void setUserData(Data data) {
        this.data = data;
    }

    /**
     * Looks up the views, sets visibility by user type and role, wires the focus checks and the
     * submit button. The city listener uses spnPropertyType before that spinner is looked up
     * further down; this works because the listener only runs on a later focus change, by which
     * time the field is assigned.
     */
    private void initComp(final View view) {
        cardViewSite = (CardView) view.findViewById(R.id.cardViewSite);
        cardViewAssignReassing = (CardView) view.findViewById(R.id.cardViewAssignReassing);
        relLaySource = (RelativeLayout) view.findViewById(R.id.relLaySource);
        relLayCampaign = (RelativeLayout) view.findViewById(R.id.relLayCampaign);

        edtFirstName = (EditText) view.findViewById(R.id.edtFirstName);
        edtLastName = (EditText) view.findViewById(R.id.edtLastName);
        edtMobNo = (EditText) view.findViewById(R.id.edtMobNo);
        edtCountryCode = (EditText) view.findViewById(R.id.edtCountryCode);
        edtEmailId = (EditText) view.findViewById(R.id.edtEmailId);
        edtCity = (EditText) view.findViewById(R.id.edtCity);
        edtTypeOfEnquiry = (EditText) view.findViewById(R.id.edtTypeOfEnquiry);
        edtContactedBy = (EditText) view.findViewById(R.id.edtContactedBy);
        edtMessageDetail = (EditText) view.findViewById(R.id.edtMessageDetail);

        // Employee shows the source row and CRO hides the campaign row; any other user type keeps
        // the layout's default visibility for both. This check ignores case, while validation()
        // and setAllFieldNull() compare "Employee" case-sensitively.
        if (data.getUserType().equalsIgnoreCase("Employee")) {
            relLaySource.setVisibility(View.VISIBLE);
        } else if (data.getUserType().equalsIgnoreCase("CRO")) {
            relLayCampaign.setVisibility(View.GONE);
        }

        // Role "7" swaps the site card for the assign/reassign card that holds the sales agent
        // spinner. equals is called on getRole(), so it must not return null.
        if (data.getRole().equals("7")) {
            cardViewSite.setVisibility(View.GONE);
            cardViewAssignReassing.setVisibility(View.VISIBLE);
        }


        // When the city field loses focus the keyboard is hidden and focus jumps to the property
        // type spinner, moving the user from the text fields on to the spinners.
        edtCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    Constants.hideKeyboard(getActivity(), getView());
                    edtCity.clearFocus();
                    spnPropertyType.requestFocus();
                }
            }
        });

        spnPropertyType = (Spinner) view.findViewById(R.id.spnTypeOfProprty);
        spnBudget = (Spinner) view.findViewById(R.id.spnBudget);
        spnPreferredCity = (Spinner) view.findViewById(R.id.spnPreferredCity);
        spnPreferredProject = (Spinner) view.findViewById(R.id.spnPreferredProject);
        spnSource = (Spinner) view.findViewById(R.id.spnSource);
        spnCampaign = (Spinner) view.findViewById(R.id.spnCampaign);

        // Must run after the spinner lookups above because it sets adapters on them. It looks up
        // spnSalesAgentName itself.
        setSpinnerData(view);

        // The local check comes first. An empty value, or one shorter than 10 characters, only
        // shows an error and leaves flagMobNo as it was; for example "98765" (5 characters) stops
        // here. A value of 10 or more characters resets the flag and asks the server with
        // isCallFromSubmit false, so a positive answer does not submit.
        edtMobNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    String mobNo = edtMobNo.getText().toString();
                    if (TextUtils.isEmpty(mobNo)) {
                        edtMobNo.setError("Mobile Number Required");

                    } else if (mobNo.length() < 10) {
                        edtMobNo.setError("Please Enter Valid Mobile Number");

                    } else {
                        flagMobNo = false;
                        verifyMobileNumber(mobNo, false);
                    }
                }
            }
        });

        edtEmailId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {

                    String emailId = edtEmailId.getText().toString();
                    if (TextUtils.isEmpty(emailId)) {
                        edtEmailId.setError("Email Id Required");

                    } else if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
                        edtEmailId.setError("Please Enter Valid Email Id");

                    } else {
                        flagEmailId = false;
                        verifyEmailId(emailId, false);
                    }
                }
            }
        });

        // The fragment itself handles this click in onClick.
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Asks the remote service whether the number is free and records the answer in flagMobNo. The
     * reply is read as {"successful": true, "data": [{"IsAvailable": ...}]}: an entry whose
     * IsAvailable is exactly "Available" marks the number usable, and any other value is shown as
     * the field error. With isCallFromSubmit true, an Available entry re-enters validation() so
     * the submit chain goes on. Network failures and parse errors are only logged, so a submit
     * chain stops there and the user has to press submit again.
     */
    private void verifyMobileNumber(final String mobNo, final boolean isCallFromSubmit) {
        // The constructed instance is not kept; only the static service() call that follows is
        // used.
        new Auth(getActivity());
        Auth.service("https://buyers-service.example").getValidMobNo(mobNo, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                // A form that left the screen while its check was out drops the answer: a refusal's
                // requestFocus would take focus back to the leaving view.
                if (!isAdded()) {
                    return;
                }
                JSONObject jsonObject;
                String responseStr;
                responseStr = jsonElement.toString();
                Log.e(TAG, responseStr);

                // An empty body string is logged and otherwise ignored, leaving flagMobNo
                // unchanged.
                if (!responseStr.isEmpty()) {
                    try {
                        jsonObject = new JSONObject(responseStr);
                        // getBoolean throws JSONException when the key is missing or not a
                        // boolean, which ends in the catch below; a false value is dropped without
                        // any message.
                        Boolean isSuccess = jsonObject.getBoolean("successful");
                        if (isSuccess) {
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            if (!dataArray.toString().isEmpty()) {
                                int length = dataArray.length();
                                // Entries are checked in order. The first one that is not
                                // Available sets the error and returns, so later entries are
                                // skipped. With a single Available entry and isCallFromSubmit
                                // true, validation() runs exactly once.
                                for (int i = 0; i < length; i++) {
                                    String jsonResponse = dataArray.getJSONObject(i).getString("IsAvailable");

                                    if (jsonResponse.equals("Available")) {
                                        flagMobNo = true;
                                        edtMobNo.setError(null);
                                        Snackbar.make(view, "Mobile No is Available", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                                        if (isCallFromSubmit)
                                            validation();

                                    } else {
                                        // The server's own text becomes the error message. Focus
                                        // goes back to the field so the user can correct it, and
                                        // clearing the flag makes the next validation() ask again.
                                        edtMobNo.setError(jsonResponse);
                                        edtMobNo.requestFocus();
                                        flagMobNo = false;
                                        return;
                                    }
                                }

                            } else {
                                Log.e(TAG, "JSON Array Empty");
                            }
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                    }

                } else {
                    Log.e(TAG, "Json is Empty");
                }
            }

            // On failure the flag keeps its value, which is always false here: both callers clear
            // it before calling. The form therefore cannot submit until a later check succeeds.
            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
            }
        });
    }

    /**
     * Same request and reply shape as verifyMobileNumber, with the answer stored in flagEmailId.
     * During a submit, validation() reaches this check before the mobile one, so a passing email
     * check leads on to verifyMobileNumber and only then to submitData().
     */
    private void verifyEmailId(final String emailId, final boolean isCallFromSubmit) {
        new Auth(getActivity());
        Auth.service("https://buyers-service.example").getValidEmailId(emailId, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                if (!isAdded()) {
                    return;
                }
                JSONObject jsonObject;
                String responseStr;
                responseStr = jsonElement.toString();
                Log.e(TAG, responseStr);

                if (!responseStr.isEmpty()) {
                    try {
                        jsonObject = new JSONObject(responseStr);
                        Boolean isSuccess = jsonObject.getBoolean("successful");
                        if (isSuccess) {
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            if (!dataArray.toString().isEmpty()) {
                                int length = dataArray.length();
                                for (int i = 0; i < length; i++) {
                                    String jsonResponse = dataArray.getJSONObject(i).getString("IsAvailable");

                                    // The flag is set before validation() is re-entered, so on
                                    // that second pass the email branch is skipped instead of
                                    // calling this method again.
                                    if (jsonResponse.equals("Available")) {
                                        Snackbar.make(view, "EmailId is Available", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                                        flagEmailId = true;
                                        if (isCallFromSubmit)
                                            validation();

                                    } else {
                                        // Any other value blocks submission: the server text
                                        // becomes the error, focus returns to the field, the flag
                                        // is cleared and the loop ends.
                                        edtEmailId.setError(jsonResponse);
                                        edtEmailId.requestFocus();
                                        flagEmailId = false;
                                        return;
                                    }
                                }

                            } else {
                                Log.e(TAG, "JSON Array Empty");
                            }
                        } else {
                            Log.e(TAG, "Successful Response False");
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                    }

                } else {
                    Log.e(TAG, "Json is Empty");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
            }
        });
    }

    /**
     * Fills every spinner. The three loaders are started first, but Retrofit delivers their
     * callbacks later on the main thread. The placeholder-only adapters set below are therefore in
     * place first, and each successful load then replaces its spinner's adapter with a full one.
     */
    private void setSpinnerData(View view) {
        loadCampaignNames();
        loadSourceNames();

        loadProjectName();
        // A placeholder-only list gives the source spinner an item before the server list arrives,
        // so getSelectedItem() is non-null when validation() reads it.
        listSourceNames = new ArrayList<>();
        listSourceNames.add("Select Source*");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listSourceNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSource.setAdapter(dataAdapter);

        //Spinner Property Type
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, ListData.getRequirementTypeList());
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPropertyType.setAdapter(dataAdapter2);

        // Picking a requirement type clears focus from the text fields, which can start their
        // loss-of-focus checks. It then builds the option list for that type; the switch matches
        // the exact item text, so a type outside the four cases builds nothing.
        spnPropertyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clearEditTextFocus();
                List<String> dataList = new ArrayList<>();
                ArrayAdapter<String> dataAdapterProperty;

                // Spinners report their initial selection once after the adapter is set, so the
                // placeholder case also runs when the form first appears.
                String propertyType = adapterView.getSelectedItem().toString();

                switch (propertyType) {
                    case "Select Type of Requirement":
                        dataList.clear();
                        dataList.add("Select BHK/Other Options");
                        dataAdapterProperty = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, dataList);
                        dataAdapterProperty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        break;
                    case "Residential":
                        dataList.clear();
                        dataList.add("Select BHK/Other Options");
                        dataList.add("1 BHK");
                        dataList.add("2 BHK");
                        dataList.add("2 or 2.5 BHK");
                        dataList.add("2.5 BHK");
                        dataList.add("2 or 3 BHK");
                        dataList.add("2.5 or 3 BHK");
                        dataList.add("3 BHK");
                        dataList.add("3.5 BHK");
                        dataList.add("4 BHK");
                        dataList.add("4.5 BHK");
                        dataList.add("5 BHK");
                        dataList.add("Bunglow Plots");
                        dataList.add("Plots");
                        dataList.add("Twin Bunglow");
                        dataList.add("Duplex");
                        dataList.add("Row House");

                        dataAdapterProperty = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, dataList);
                        dataAdapterProperty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        break;
                    case "Commercial":
                        dataList.clear();
                        dataList.add("Select BHK/Other Options");
                        dataList.add("Shop");
                        dataList.add("Showroom");
                        dataList.add("Office Space");
                        dataList.add("Land Plot");
                        dataList.add("Hotel/Resort");
                        dataList.add("Warehouse");
                        dataList.add("Retail Mall");
                        dataAdapterProperty = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, dataList);
                        dataAdapterProperty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        break;
                    case "IT Park":
                        dataList.clear();
                        dataList.add("Select BHK/Other Options");
                        dataList.add("IT Park");
                        dataList.add("SEZ");
                        dataList.add("Business Park");
                        dataAdapterProperty = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, dataList);
                        dataAdapterProperty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        //Spinner Budget
        ArrayAdapter<String> dataAdapterBudget = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, ListData.getBudgetList());
        dataAdapterBudget.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnBudget.setAdapter(dataAdapterBudget);

        // Any budget pick, the placeholder included, clears text focus and moves focus on to the
        // preferred city spinner.
        spnBudget.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clearEditTextFocus();

                spnPreferredCity.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        //Spinner Preferred City
        List<String> cityList = new ArrayList<>();
        // Fixed list; the placeholder at index 0 is turned into null by submitData().
        cityList.add("Select Preferred City");
        cityList.add("Pune");
        cityList.add("Mumbai");
        cityList.add("Nashik");

        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, cityList);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPreferredCity.setAdapter(cityAdapter);

        spnPreferredCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the placeholder does nothing. A real city clears focus from the text
                // fields and keeps focus on this spinner.
                String str = adapterView.getSelectedItem().toString();
                if (str.equalsIgnoreCase("Select Preferred City")) {

                } else {
                    clearEditTextFocus();
                    spnPreferredCity.requestFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Spinner Preferred Project
        listProjectNames = new ArrayList<>();
        // Shows only the placeholder until loadProjectName replaces the adapter with the server
        // list.
        listProjectNames.add("Select Preferred Project");
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listProjectNames);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPreferredProject.setAdapter(dataAdapter3);

        //Spinner Campaign
        listCampaignNames = new ArrayList<>();
        // Shows only the placeholder until loadCampaignNames replaces the adapter.
        listCampaignNames.add("Select Campaign");
        ArrayAdapter<String> dataAdapterCampaign = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listCampaignNames);
        dataAdapterCampaign.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCampaign.setAdapter(dataAdapterCampaign);

        //Sales Agent
        salesAgentNameList = Constants.getPreSalesAgentNameId(getContext(), view, 3);
        salesAgentNameList.remove(0);
        salesAgentNameList.add(0, new NameId(0, "Select Sales Agent"));
        ArrayAdapter<NameId> assignToAdapter = new ArrayAdapter<NameId>(getActivity(), R.layout.spinner_item, salesAgentNameList);
        assignToAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSalesAgentName = (Spinner) view.findViewById(R.id.spnSalesAgentName);
        spnSalesAgentName.setAdapter(assignToAdapter);
        spnSalesAgentName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The position indexes salesAgentNameList directly because the adapter is built on
            // that same list; picking B in the example above sets salesAgentId to 15.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The placeholder gives 0, which sends no agent.
                salesAgentId = salesAgentNameList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Requests the names of kind "Source" and rebuilds the source spinner as the placeholder
     * followed by each entry's Name in server order. The new adapter starts at item 0, so any
     * earlier pick is lost. A network failure shows the connection Snackbar, and any other failure
     * shows the error text.
     */
    private void loadSourceNames() {
        new Auth(getActivity());
        Auth.service("https://staff-service.example").getSourceCampaign(data.getUserId(), data.getEntityId(), data.getUserType(), data.getTenantId(), "Source",
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        JSONObject jsonObject;
                        String responseStr;
                        responseStr = jsonElement.toString();
                        Log.e(TAG, responseStr);

                        if (!responseStr.isEmpty()) {
                            try {
                                jsonObject = new JSONObject(responseStr);
                                Boolean isSuccess = jsonObject.getBoolean("successful");
                                if (isSuccess) {
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    if (!dataArray.toString().isEmpty()) {
                                        int length = dataArray.length();
                                        // A fresh list is assigned to the field, and the adapter
                                        // set in setSpinnerData keeps its own older list. Later
                                        // code reads the spinner, not this field.
                                        listSourceNames = new ArrayList<>();
                                        listSourceNames.add("Select Source*");
                                        for (int i = 0; i < length; i++) {
                                            JSONObject nameIdobj = dataArray.getJSONObject(i);
                                            String name = nameIdobj.getString("Name");
                                            listSourceNames.add(name);
                                        }
                                        //Spinner Source
                                        if (!isAdded()) {
                                            return;
                                        }
                                        ArrayAdapter<String> dataAdapterSource = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, listSourceNames);
                                        dataAdapterSource.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spnSource.setAdapter(dataAdapterSource);

                                    } else {
                                        Log.e(TAG, "DataArray is Empty");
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
                        if (error.isNetworkError())
                            Constants.showSnackInternetCon(false, getView());
                        else
                            Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                    }
                });
    }

    /**
     * Works like loadSourceNames but asks for the kind "Campaign" and fills the campaign spinner.
     * The raw reply is not logged here.
     */
    private void loadCampaignNames() {
        new Auth(getActivity());
        Auth.service("https://staff-service.example").getSourceCampaign(data.getUserId(), data.getEntityId(), data.getUserType(), data.getTenantId(), "Campaign",
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        JSONObject jsonObject;
                        String responseStr;
                        responseStr = jsonElement.toString();

                        if (!responseStr.isEmpty()) {
                            try {
                                jsonObject = new JSONObject(responseStr);
                                Boolean isSuccess = jsonObject.getBoolean("successful");
                                if (isSuccess) {
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    if (!dataArray.toString().isEmpty()) {
                                        int length = dataArray.length();
                                        listCampaignNames = new ArrayList<>();
                                        listCampaignNames.add("Select Campaign");
                                        for (int i = 0; i < length; i++) {
                                            JSONObject nameIdobj = dataArray.getJSONObject(i);
                                            String name = nameIdobj.getString("Name");
                                            listCampaignNames.add(name);
                                        }

                                        //Spinner Campaign
                                        if (!isAdded()) {
                                            return;
                                        }
                                        ArrayAdapter<String> dataAdapterCampaign = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, listCampaignNames);
                                        dataAdapterCampaign.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spnCampaign.setAdapter(dataAdapterCampaign);

                                    } else {
                                        Log.e(TAG, "DataArray is Empty");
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
                        if (error.isNetworkError())
                            Constants.showSnackInternetCon(false, getView());
                        else
                            Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                    }
                });
    }

    /**
     * Fetches all project names and fills the preferred project spinner from each entry's
     * ProjectName. "data" is read with getString and parsed separately, so org.json accepts it
     * either as a JSON array or as a string holding one. An empty string is reported as "Data is
     * Empty".
     */
    private void loadProjectName() {
        new Auth(getActivity());
        Auth.service("https://buyers-service.example").getAllProjectNames(data.getUserId(), data.getTenantId(), data.getEntityId(), data.getUserType(),
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        JSONObject jsonObject;
                        String responseStr;
                        responseStr = jsonElement.toString();
                        Log.e(TAG, "Response: " + responseStr);

                        if (!responseStr.isEmpty()) {
                            try {
                                jsonObject = new JSONObject(responseStr);
                                Boolean isSuccess = jsonObject.getBoolean("successful");
                                if (isSuccess) {
                                    // This local data shadows the Data field for the rest of the
                                    // block, so the user values cannot be reached by that name
                                    // here.
                                    String data = jsonObject.getString("data");
                                    if (!data.isEmpty()) {
                                        JSONArray dataArray = new JSONArray(data);
                                        if (!dataArray.toString().isEmpty()) {
                                            int length = dataArray.length();
                                            listProjectNames = new ArrayList<>();
                                            listProjectNames.add("Select Preferred Project");
                                            for (int i = 0; i < length; i++) {
                                                JSONObject nameIdobj = dataArray.getJSONObject(i);
                                                String name = nameIdobj.getString("ProjectName");
                                                listProjectNames.add(name);
                                            }
                                            //Spinner Preferred Project
                                            if (!isAdded()) {
                                                return;
                                            }
                                            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, listProjectNames);
                                            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spnPreferredProject.setAdapter(dataAdapter3);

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
                        if (error.isNetworkError())
                            Constants.showSnackInternetCon(false, getView());
                        else
                            Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                    }
                });
    }


    /**
     * Checks run in a fixed order and only the first failing step acts, so each call does exactly
     * one thing: show an error, start one server check, or submit. Trace with an email: flags
     * false, email check started; on Available, flagEmailId is true and this runs again; the
     * mobile check starts; on Available, flagMobNo is true and this runs again; then submitData().
     * The length of the mobile number is not checked here, only whether it is empty.
     */
    private void validation() {
        // The source must be off its placeholder only for Employee users, the one type for which
        // initComp makes the source row visible.
        if (spnSource.getSelectedItem().toString().equals("Select Source*") && data.getUserType().equals("Employee")) {
            Snackbar.make(view, "Please Select Source", Snackbar.LENGTH_LONG).setAction("Action", null).show();

        } else if (TextUtils.isEmpty(edtFirstName.getText().toString())) {
            edtFirstName.setError("Mandatory");
            edtFirstName.requestFocus();
            return;

        } else if (TextUtils.isEmpty(edtMobNo.getText().toString())) {
            edtMobNo.setError("Mandatory");
            edtMobNo.requestFocus();

        } else if (!TextUtils.isEmpty(edtEmailId.getText().toString()) && (!Patterns.EMAIL_ADDRESS.matcher(edtEmailId.getText().toString()).matches())) {
            edtEmailId.setError("Please Enter Valid Email Id");
            edtEmailId.requestFocus();

        } else if (!TextUtils.isEmpty(edtEmailId.getText().toString()) && flagEmailId == false) {
            verifyEmailId(edtEmailId.getText().toString(), true);

        } else if (flagMobNo == false) {
            verifyMobileNumber(edtMobNo.getText().toString(), true);

        } else {
            submitData();
        }
    }

    /**
     * Shows the loading dialog, reads every field, turns each placeholder into null and posts the
     * JSON body. org.json's put with a null value removes the key, so unselected options and an
     * empty email are left out of the body instead of being sent as null.
     */
    private void submitData() {

        loadingDialog = Constants.showDialog(getContext());
        edtMobNo.setError(null);
        edtEmailId.setError(null);

        // getEntityId() must hold a decimal integer string, or parseInt throws
        // NumberFormatException.
        int entityID = Integer.parseInt(data.getEntityId());
        String userType = data.getUserType();

        String firstName = edtFirstName.getText().toString();
        String lastName = edtLastName.getText().toString();
        String city = edtCity.getText().toString();
        String countryCode = edtCountryCode.getText().toString();
        String mobileNo = edtMobNo.getText().toString();
        String emailId = edtEmailId.getText().toString();
        String typeOfEnquiry = edtTypeOfEnquiry.getText().toString();
        String contactedBy = edtContactedBy.getText().toString();
        String remark = edtMessageDetail.getText().toString();

        String propertyType = spnPropertyType.getSelectedItem().toString();
        String budget = spnBudget.getSelectedItem().toString();
        String preferredCity = spnPreferredCity.getSelectedItem().toString();
        String preferredProject = spnPreferredProject.getSelectedItem().toString();
        String campaign = spnCampaign.getSelectedItem().toString();

        if (emailId.isEmpty()) {
            emailId = null;
        }

        if (propertyType.equals("Select Type of Requirement")) {
            propertyType = null;
        }

        // Budget labels may end in a space followed by the rupee sign. That suffix is stripped
        // before the placeholder check, so "X ₹" is sent as "X".
        budget = budget.replace(" " + "\u20B9", "");
        if (budget.equals("Select Budget(In Lacs)")) {
            budget = null;
        }

        if (preferredCity.equals("Select Preferred City")) {
            preferredCity = null;
        }

        if (preferredProject.equals("Select Preferred Project")) {
            preferredProject = null;
        }

        if (campaign.equals("Select Campaign")) {
            campaign = null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("firstName", firstName);
            jsonObject.put("lastName", lastName);
            jsonObject.put("email", emailId);
            jsonObject.put("countryCode", countryCode);
            jsonObject.put("mobileNo", mobileNo);
            jsonObject.put("city", city);
            jsonObject.put("preferredProject", preferredProject);
            jsonObject.put("preferredCity", preferredCity);
            // Source is sent as shown, placeholder included, since only Employee users have to
            // pick one.
            jsonObject.put("source", spnSource.getSelectedItem().toString());
            jsonObject.put("entityId", entityID);
            jsonObject.put("userType", userType);
            // Form names and server keys differ here: the enquiry type is sent as typeOfLead and
            // the message text as msgDetails.
            jsonObject.put("typeOfLead", typeOfEnquiry);
            jsonObject.put("msgDetails", remark);
            jsonObject.put("contactedBy", contactedBy);
            jsonObject.put("budget", budget);
            jsonObject.put("propertyType", propertyType);
            jsonObject.put("campaign", campaign);
            jsonObject.put("id", data.getUserId());
            jsonObject.put("tenantId", data.getTenantId());
            // Role "7" assigns the sales agent picked in the assign card.
            if (data.getRole().equals("7") && salesAgentId != 0) {
                jsonObject.put("salesAgentEmpAssigned", salesAgentId);
            }

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // The built JSON text is sent as raw UTF-8 bytes under the application/json type.
        TypedByteArray byteArray = new TypedByteArray("application/json", jsonObject.toString().getBytes(StandardCharsets.UTF_8));
        new Auth(getActivity());
        // The user id goes to the call as an int, parsed from getUserId(), while the body carries
        // it under "id" as returned.
        Auth.service("https://staff-service.example").submitNewEnquiry(Integer.parseInt(data.getUserId()), data.getEntityId(), data.getUserType(), byteArray,
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        JSONObject jsonObject;
                        String responseStr;
                        responseStr = jsonElement.toString();
                        Log.e(TAG, "Response: " + responseStr);
                        // The dialog is dismissed as soon as any reply arrives, before parsing, so
                        // a malformed reply does not leave it on screen.
                        loadingDialog.dismiss();

                        if (!responseStr.isEmpty()) {
                            try {
                                jsonObject = new JSONObject(responseStr);
                                Boolean isSuccess = jsonObject.getBoolean("successful");
                                if (isSuccess) {
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    if (!dataArray.toString().isEmpty()) {
                                        // Only a successful reply that holds a data array clears
                                        // the form. Every other outcome keeps the entered values
                                        // so the user can retry.
                                        setAllFieldNull();
                                        loadingDialog.dismiss();
                                        Snackbar.make(view, "Enquiry Created Successfully.", Snackbar.LENGTH_LONG).setAction("Action", null).show();

                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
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
                        // These failure messages anchor on the saved root view rather than
                        // getView(), unlike the loaders.
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();

                        // A timeout is reported as a failure: the enquiry may not have been created
                        if ("timeout".equalsIgnoreCase(error.getMessage())) {
                            Constants.showSnackbarMsg(getContext(), view, error.getMessage());
                        } else if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, view);
                        } else {
                            Constants.showSnackbarMsg(getContext(), view, error.getMessage());
                        }

                    }
                });
    }

    /**
     * Resets the form after a created enquiry: the text fields are emptied and the spinners move
     * to their placeholder at index 0. The country code field, the sales agent choice and
     * salesAgentId are kept, so the next enquiry reuses them. The availability flags are left
     * alone here; the next submit click clears them.
     */
    private void setAllFieldNull() {
        edtFirstName.setText("");
        edtMobNo.setText("");
        edtLastName.setText("");
        edtTypeOfEnquiry.setText("");
        edtContactedBy.setText("");
        edtMessageDetail.setText("");
        edtEmailId.setText("");
        edtCity.setText("");

        // setSelection fires a spinner's item listener when the position actually changes, so the
        // property type and budget handlers run here as they would on a user pick.
        spnPropertyType.setSelection(0);
        spnBudget.setSelection(0);
        spnPreferredCity.setSelection(0);
        spnPreferredProject.setSelection(0);
        spnCampaign.setSelection(0);
        // The source spinner is reset only for Employee users, the one type whose source row
        // initComp shows.
        if (data.getUserType().equals("Employee")) {
            spnSource.setSelection(0);
        }
    }

    /**
     * clearFocus on the field that holds focus fires its OnFocusChangeListener with hasFocus
     * false. A spinner pick made while the mobile or email field is focused therefore starts that
     * field's availability check; fields without focus are unaffected.
     */
    private void clearEditTextFocus() {
        edtFirstName.clearFocus();
        edtMobNo.clearFocus();
        edtEmailId.clearFocus();
        edtCity.clearFocus();
    }


    /**
     * Both flags are cleared before validation(), so every submit asks the server again about the
     * email (when present) and the mobile number, even if earlier checks passed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                flagEmailId = false;
                flagMobNo = false;
                validation();
                break;
        }
    }
}
