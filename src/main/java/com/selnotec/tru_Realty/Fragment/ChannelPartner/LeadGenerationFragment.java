/*
 * Runs a lead-creation form. It builds the form from the inflated layout, fills the dropdowns from
 * fixed lists and from several server lookups, checks the input, and posts one JSON lead. The user
 * record in data must be set through setUserData, or restored from saved state, before the view is
 * built, because the user type and role decide which sections show and which keys are sent.
 * Choices cascade: a requirement type rebuilds the option list, a city loads its areas, and an
 * area loads its projects. Submitting runs validation, which may pause for server checks of the
 * email and mobile number; their replies call validation again, and only a full pass reaches
 * submitData, which clears the form on success.
 */
package com.selnotec.tru_Realty.Fragment.ChannelPartner;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.res.Configuration;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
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
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

//CreateLead Screen
public class LeadGenerationFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = LeadGenerationFragment.class.getSimpleName();

    /**
     * Most of these dropdowns start with a placeholder label at position 0. The validation checks,
     * submitData and the selection listeners test for those labels by exact text, so a
     * placeholder's wording must match in every place it appears.
     */
    private Spinner spnSource, spnOccupation, spnTypeOfReq, spnOption, spnBudget, spnPreferredCity;
    private Spinner spnPreferredArea, spnPreferredProject, spnPossession, spnCampaign, spnCPNames, spnSalesAgentName;
    /**
     * The fragment registers itself as the click listener of all three buttons, so every press
     * goes through onClick. btnDate and btnTime open the pickers, and btnSubmit starts validation.
     */
    private Button btnSubmit, btnTime, btnDate;

    /**
     * These sections are shown or hidden by user type, role or the chosen source.
     * onConfigurationChanged also resizes the first three cards.
     */
    private CardView cardViewLeadInfo, cardViewReq, cardViewSite, cardViewAssignReassing;
    private RelativeLayout relLaySource, relLayCampaign, rlayCPNames;
    private LinearLayout linLayCustomer;
    private FrameLayout fLLeadGen;



    /**
     * edtDate and edtTime are filled only by the pickers and are visible only while the site-visit
     * answer is Yes. Validation requires both country-code fields.
     */
    private EditText edtCustomerName, edtFirstName, edtMobNo, edtAltMobNo, edtEmailId, edtAddress, edtCity, edtDate, edtTime,edtCountryCode,edtAlCountryCode;
    /**
     * This is the layout view with id view. It is shown and hidden together with the date and time
     * rows, and it is also the anchor for most snackbars in this class.
     */
    private View view;
    /**
     * Each flag becomes true only when the server reports the number or email as Available.
     * onClick clears both before every submit, so each submit checks them again.
     */
    private Boolean flagMobNo = false, flagEmailId = false;

    /**
     * This is the signed-in user's record. It supplies the user type, role and ids for every
     * request and decides which sections show. It must be non-null before onCreateView runs.
     */
    private Data data;

    /**
     * Holds the site-visit answer that is sent as visitSite. It is static, so every instance of
     * this fragment shares it. initComp sets it to "No" each time a view is built, and the radio
     * listener keeps it in step after that.
     */
    private static String YES_NO = "No";

    private RadioGroup radioGroup;

    /**
     * Backing lists for the dropdowns that the server fills. Each starts as a one-item placeholder
     * list. When its lookup answers, it is replaced by a new list that keeps the same placeholder
     * at position 0.
     */
    private List<String> listSourceNames, listCPNames, listCampaignNames, listProjectNames, listArea;
    /**
     * mYear through mMinute only seed the pickers with the current date and time. salesAgentId
     * holds the id of the chosen sales agent, and stays 0 while the placeholder is selected.
     */
    private int mYear, mMonth, mDay, mHour, mMinute, salesAgentId = 0;
    /**
     * Entry 0 is a placeholder with id 0, so a spinner position is also an index into this list.
     */
    private List<NameId> salesAgentNameList;
    /**
     * Holds the progress dialog of the latest lookup or submit. Every showDialog call replaces the
     * reference, so a callback dismisses whichever dialog was stored last.
     */
    private KProgressHUD loadingDialog;




    /**
     * Restores data if needed, inflates the layout and wires it up. initComp reads data straight
     * away, so the user record must come from setUserData or from saved state first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        // A fragment the system builds again after a rotation or a restart gets its user back
        // from the state saved below.
        if (savedInstanceState != null && data == null) {
            data = (Data) savedInstanceState.getSerializable("data");
        }
        View v = inflater.inflate(R.layout.fragment_lead_generation, container, false);
        initComp(v);
        return v;
    }

    /**
     * Looks up every view, sets section visibility from the user record, installs the dropdown
     * contents and registers all listeners. It runs once for each inflated view. The
     * setSpinnerData call inside it starts the server lookups, so every rebuild of the view
     * repeats those requests.
     */
    private void initComp(View v) {
        fLLeadGen = v.findViewById(R.id.fLLeadGen);
        cardViewLeadInfo = v.findViewById(R.id.cardViewLeadInfo);
        cardViewReq = v.findViewById(R.id.cardViewReq);
        cardViewSite = v.findViewById(R.id.cardViewSite);
        cardViewAssignReassing = v.findViewById(R.id.cardViewAssignReassing);


        relLaySource = v.findViewById(R.id.relLaySource);
        relLayCampaign = v.findViewById(R.id.relLayCampaign);
        linLayCustomer = v.findViewById(R.id.linLayCustomer);
        rlayCPNames = v.findViewById(R.id.rlayCPNames);

        edtCustomerName = v.findViewById(R.id.edtCustomerName);
        edtFirstName = v.findViewById(R.id.edtFirstName);
        edtMobNo = v.findViewById(R.id.edtMobNo);
        edtAltMobNo = v.findViewById(R.id.edtAltMobNo);
        edtEmailId = v.findViewById(R.id.edtEmailId);
        edtAddress = v.findViewById(R.id.edtAddress);
        edtCity = v.findViewById(R.id.edtCity);
        edtDate = v.findViewById(R.id.edtDate);
        edtTime = v.findViewById(R.id.edtTime);
        edtCountryCode = v.findViewById(R.id.edtCountryCode);
        edtAlCountryCode = v.findViewById(R.id.edtAlCountryCode);

        // Only Employee users see the source row. This matches validation and submitData, which
        // look at the source only for Employee users. CRO users lose the campaign row instead.
        if (data.getUserType().equalsIgnoreCase("Employee")) {
            relLaySource.setVisibility(View.VISIBLE);
        } else if (data.getUserType().equalsIgnoreCase("CRO")) {
            relLayCampaign.setVisibility(View.GONE);
        }

        // Role "7" swaps the site-visit card for the assign card. submitData sends the chosen
        // sales agent only for this role.
        if (data.getRole().equals("7")) {
            cardViewSite.setVisibility(View.GONE);
            cardViewAssignReassing.setVisibility(View.VISIBLE);
        }

        // When the city field loses focus, the keyboard is hidden and focus jumps to the
        // requirement-type dropdown, so the form moves on to the requirements section.
        edtCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    Constants.hideKeyboard(getActivity(), getView());
                    edtCity.clearFocus();
                    spnTypeOfReq.requestFocus();
                }
            }
        });


        spnCPNames = v.findViewById(R.id.spnCPNames);
        spnOccupation = v.findViewById(R.id.spinnerOccupation);
        spnTypeOfReq = v.findViewById(R.id.spnTypeOfReq);
        spnOption = v.findViewById(R.id.spnOption);
        spnBudget = v.findViewById(R.id.spnBudget);
        spnPreferredCity = v.findViewById(R.id.spnPreferredCity);
        spnPreferredArea = v.findViewById(R.id.spnPreferredArea);
        spnPreferredProject = v.findViewById(R.id.spnPreferredProject);
        spnSource = v.findViewById(R.id.spnSource);
        spnPossession = v.findViewById(R.id.spnPossession);
        spnCampaign = v.findViewById(R.id.spnCampaign);
        spnSalesAgentName = v.findViewById(R.id.spnSalesAgentName);


        // The spinners must be looked up before this call, because it sets their adapters and
        // listeners and starts the lookups that later fill them.
        setSpinnerData(v);


        btnDate = v.findViewById(R.id.btn_date);
        btnTime = v.findViewById(R.id.btn_time);
        btnSubmit = v.findViewById(R.id.btnSubmit);

        btnDate.setOnClickListener(this);
        btnTime.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        radioGroup = v.findViewById(R.id.radioGroup);
        // Resets the shared static answer, so a freshly built view starts with no site visit
        // requested.
        YES_NO = "No";
        view = v.findViewById(R.id.view);


        // Leaving the mobile field checks it. An empty value, or one shorter than 10 characters,
        // only gets a field error. A value of 10 or more characters, 12 included, goes to the
        // server with false, so an Available reply is not followed by a submit.
        edtMobNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    // The text is read when focus leaves, so the checks see exactly what the user
                    // typed.
                    String mobNo = edtMobNo.getText().toString();

                    if (TextUtils.isEmpty(mobNo)) {
                        edtMobNo.setError("Mobile Number Required");
                        return;
                    } else if (mobNo.length() < 10) {
                        edtMobNo.setError("Please Enter Valid Mobile Number");
                        return;
                    } else {
                        // The flag is cleared before the request, so a true left over from an
                        // earlier number cannot stand while the new reply is pending.
                        flagMobNo = false;
                        verifyMobileNumber(mobNo,false);
                    }
                }
            }
        });

        // The email check on leaving the field works the same way as the mobile check, except the
        // text must first match the platform's email pattern before the server is asked.
        edtEmailId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    String emailId = edtEmailId.getText().toString();

                    if (TextUtils.isEmpty(emailId)) {
                        edtEmailId.setError("Email Id Required");
                        return;
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
                        edtEmailId.setError("Please Enter Valid Email Id");
                        return;
                    } else {
                        flagEmailId = false;
                        verifyEmailId(emailId,false);
                    }
                }
            }
        });

        // Choosing Yes shows the date and time rows. Choosing No also clears their text, so a date
        // or time the user abandoned is neither validated nor sent.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {

                switch (checkId) {
                    // Setting "Yes" here makes validation require both a date and a time.
                    case R.id.radioYes:
                        YES_NO = "Yes";
                        edtDate.setVisibility(View.VISIBLE);
                        btnDate.setVisibility(View.VISIBLE);
                        edtTime.setVisibility(View.VISIBLE);
                        btnTime.setVisibility(View.VISIBLE);
                        view.setVisibility(View.VISIBLE);
                        break;

                    case R.id.radioNo:
                        YES_NO = "No";
                        edtDate.setText("");
                        edtTime.setText("");
                        edtDate.setVisibility(View.GONE);
                        btnDate.setVisibility(View.GONE);
                        edtTime.setVisibility(View.GONE);
                        btnTime.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }//initComp

    @Override
    public void onClick(View v) {

        // Clicks are told apart by view id. Only the three buttons registered in initComp reach
        // this method.
        switch (v.getId()) {
            case R.id.btn_date:
                setDate();
                break;

            case R.id.btn_time:
                setTime();
                break;

            case R.id.btnSubmit:
                // Clearing both flags makes validation ask the server again, even if a focus-leave
                // check already passed, because the field text may have changed since then.
                flagMobNo = false;
                flagEmailId = false;
               validation();
                break;
        }
    }

    /**
     * Asks the server whether a mobile number is free. The reply's data array is walked in order.
     * The first entry not reading Available sets its text as the field error and stops the walk.
     * An Available entry marks the number as valid, and if the check came from a submit, it calls
     * validation again so validation carries on from where it paused.
     */
    private void verifyMobileNumber(String mobileNo, final boolean IsButnCLick) {

        Auth auth = new Auth(getActivity());
        auth.service("https://api-one.example").getValidMobNo(mobileNo, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement result, Response response) {
                // A form that left the screen while its check was out drops the answer: a refusal's
                // requestFocus would take focus back to the leaving view.
                if (!isAdded()) {
                    return;
                }
                String strResponse = result.toString();
                Log.e(TAG, strResponse);

                if (!strResponse.isEmpty()) {

                    try {
                        // An unsuccessful reply, a parse error or a failed request leaves
                        // flagMobNo unchanged, so a submit chain waiting on this reply just stops.
                        JSONObject jObj = new JSONObject(strResponse);

                        Boolean successResponse = jObj.getBoolean("successful");
                        if (successResponse) {

                            JSONArray jArray = jObj.getJSONArray("data");
                            if (!jArray.toString().isEmpty()) {
                                int jLength = jArray.length();

                                for (int i = 0; i < jLength; i++) {
                                    JSONObject jObj2 = jArray.getJSONObject(i);
                                    // Each entry must carry an IsAvailable string, otherwise
                                    // getString throws and the catch below only logs.
                                    String isAvailable = jObj2.getString("IsAvailable");

                                    if (!isAvailable.equals("Available")) {
                                        edtMobNo.setError(isAvailable);
                                        edtMobNo.requestFocus();
                                        flagMobNo = false;
                                        return;

                                    } else {
                                        // The number is accepted here and its field error is
                                        // removed before the confirmation snackbar.
                                        flagMobNo = true;
                                        edtMobNo.setError(null);
                                        Snackbar.make(view, "Mobile No is Available", Snackbar.LENGTH_LONG)
                                                .setAction("Action", null).show();
                                        // This call resumes a submit. Because flagMobNo is now
                                        // true, validation passes the mobile step and goes on to
                                        // the dropdown checks.
                                        if(IsButnCLick){
                                            validation();
                                        }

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

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
            }
        });
    }

    /**
     * Works like verifyMobileNumber but for the email. When the check came from a submit, an
     * Available reply calls validation again, which then reaches the mobile check.
     */
    private void verifyEmailId(String emailId, final boolean isButnClick) {
        Auth auth = new Auth(getActivity());
        auth.service("https://api-one.example").getValidEmailId(emailId, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement result, Response response) {
                // As in the mobile check, a reply for a form that is no longer attached is
                // ignored.
                if (!isAdded()) {
                    return;
                }

                String strResponse = result.toString();
                Log.e(TAG, strResponse);

                if (!strResponse.isEmpty()) {

                    try {

                        JSONObject jObj = new JSONObject(strResponse);

                        Boolean successResponse = jObj.getBoolean("successful");
                        if (successResponse) {

                            JSONArray jArray = jObj.getJSONArray("data");
                            if (!jArray.toString().isEmpty()) {
                                int jLength = jArray.length();

                                for (int i = 0; i < jLength; i++) {
                                    JSONObject jObj2 = jArray.getJSONObject(i);
                                    String isAvailable = jObj2.getString("IsAvailable");

                                    // Any answer other than Available becomes the field error, and
                                    // flagEmailId stays false, so a submit stops at the email
                                    // step.
                                    if (!isAvailable.equals("Available")) {
                                        edtEmailId.setError(isAvailable);
                                        edtEmailId.requestFocus();
                                        flagEmailId = false;
                                        return;

                                    } else {
                                        Snackbar.make(view, "Email Id is Available", Snackbar.LENGTH_LONG)
                                                .setAction("Action", null).show();
                                        flagEmailId = true;
                                        // With flagEmailId now true, this validation run goes past
                                        // the email step.
                                        if(isButnClick){
                                            validation();
                                        }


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
     * Opens a date picker that starts on today and writes the chosen date to edtDate as
     * year-month-day.
     */
    private void setDate() {
        // To show current date in the DatePicker
        final Calendar mCurrentDate = Calendar.getInstance();
        mYear = mCurrentDate.get(Calendar.YEAR);
        mMonth = mCurrentDate.get(Calendar.MONTH);
        mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);

        // The picker reports months starting from zero, so the listener adds one: a March pick
        // arrives as 2 and is written as 3. No part is zero-padded, so day 5 is written as 5, not
        // 05.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datepicker, int year, int month, int day) {
                // Day selected :-

                edtDate.setText(year + "-" + (month + 1) + "-" + day);
            }

        }, mYear, mMonth, mDay);

        // The minimum is set one second before now. Earlier days cannot be picked, while today,
        // the starting day, stays within the allowed range.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();

    }

    /**
     * Opens a 12-hour time picker at the current time. The picked time is built as hour:minute:00
     * and passed through Constants.timeToAmPm before it is shown.
     */
    private void setTime() {
        // To show current time in the TimePicker
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                  int minute) {

                // The parts are not padded. A pick of 21 and 5 builds the input "21:5:00".
                edtTime.setText(Constants.timeToAmPm(hourOfDay + ":" + minute + ":00"));

            }
        }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    /**
     * Saves the user record so that onCreateView can restore it when the system recreates the
     * fragment.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data", data);
    }

    /**
     * This must be called before the fragment's view is created, because nothing here fetches the
     * user record by itself.
     */
    public void setUserData(Data data) {
        this.data = data;

    }

    /**
     * Starts the three server lookups first, then gives every dropdown its first adapter and
     * listener. Retrofit delivers the callbacks later on the main thread, so the placeholder
     * adapters set below are in place before any reply replaces them with loaded lists.
     */
    private void setSpinnerData(View v) {
        loadCPList();
        loadCampaignNames();
        loadSourceNames();

        listSourceNames = new ArrayList<>();
        listSourceNames.add("Select Source*");
        ArrayAdapter<String> spnSourceAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listSourceNames);
        spnSourceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSource.setAdapter(spnSourceAdapter);

        // The source choice decides the referral section. A channel partner referral shows the
        // partner dropdown, a customer referral shows the customer-name field, and anything else,
        // the placeholder included, hides both.
        spnSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                String item = adapterView.getSelectedItem().toString();

                if (item.equalsIgnoreCase("Channel Partner Referral")) {
                    linLayCustomer.setVisibility(View.GONE);
                    rlayCPNames.setVisibility(View.VISIBLE);
                } else if (item.equalsIgnoreCase("Customer Referral")) {
                    rlayCPNames.setVisibility(View.GONE);
                    linLayCustomer.setVisibility(View.VISIBLE);
                } else {
                    linLayCustomer.setVisibility(View.GONE);
                    rlayCPNames.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        ArrayAdapter<String> spnOccupationAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, ListData.getOccupationList());
        spnOccupationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnOccupation.setAdapter(spnOccupationAdapter);
        // An occupation pick drops text-field focus and moves on to the requirement type. So does
        // the selection a spinner reports when its adapter is first laid out.
        spnOccupation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                clearEditTextFocus();
                spnTypeOfReq.requestFocus();

    }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> spnTypeOfReqAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, ListData.getRequirementTypeList());
        spnTypeOfReqAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnTypeOfReq.setAdapter(spnTypeOfReqAdapter);
        // Each requirement type rebuilds the option dropdown from scratch, always with the
        // placeholder first. Any earlier option choice is lost, and the option listener is
        // installed again each time.
        spnTypeOfReq.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                clearEditTextFocus();
                spnOption.requestFocus();

                List<String> list = new ArrayList<>();
                ArrayAdapter<String> arrayAdapter = null;

                String item = adapterView.getSelectedItem().toString();
                switch (item) {
                    // The placeholder type gives an option list that holds only the option
                    // placeholder, which submitData turns into null.
                    case "Select Type of Requirement":
                        list.clear();
                        list.add("Select BHK/Other Options");
                        arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list);
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        break;
                    case "Residential":
                        list.clear();
                        list.add("Select BHK/Other Options");
                        list.add("1 BHK");
                        list.add("2 BHK");
                        list.add("2 or 2.5 BHK");
                        list.add("2.5 BHK");
                        list.add("2 or 3 BHK");
                        list.add("2.5 or 3 BHK");
                        list.add("3 BHK");
                        list.add("3.5 BHK");
                        list.add("4 BHK");
                        list.add("4.5 BHK");
                        list.add("5 BHK");
                        list.add("Bunglow Plots");
                        list.add("Plots");
                        list.add("Twin Bunglow");
                        list.add("Duplex");
                        list.add("Row House");
                        arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list);
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        break;
                    case "Commercial":
                        list.clear();
                        list.add("Select BHK/Other Options");
                        list.add("Shop");
                        list.add("Showroom");
                        list.add("Office Space");
                        list.add("Land Plot");
                        list.add("Hotel/Resort");
                        list.add("Warehouse");
                        list.add("Retail Mall");
                        arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list);
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        break;
                    case "IT Park":
                        list.clear();
                        list.add("Select BHK/Other Options");
                        list.add("IT Park");
                        list.add("SEZ");
                        list.add("Business Park");
                        arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list);
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        break;
                }

                spnOption.setAdapter(arrayAdapter);
                // Picking an option moves focus on to the budget dropdown.
                spnOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        clearEditTextFocus();
                        spnBudget.requestFocus();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> spnBudgetAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, ListData.getBudgetList());
        spnBudgetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnBudget.setAdapter(spnBudgetAdapter);

        // Picking a budget drops text-field focus and moves on to the preferred city.
        spnBudget.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                clearEditTextFocus();
                spnPreferredCity.requestFocus();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> spnPreferredCityAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, ListData.getCityList());
        spnPreferredCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPreferredCity.setAdapter(spnPreferredCityAdapter);
        // A real city starts the area lookup. The placeholder is skipped, so no request goes out
        // for it; the spinner also reports the placeholder when it is first laid out or reset to
        // position 0.
        spnPreferredCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                final String item = adapterView.getSelectedItem().toString();
                if (!item.equalsIgnoreCase("Select Preferred City*")) {
                    loadAreaByCity(item);
                    clearEditTextFocus();
                    spnPreferredCity.requestFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // These are placeholder-only lists for the partner, area and project dropdowns.
        // loadCPList, loadAreaByCity and loadProjectByArea later swap in fuller lists that keep
        // the same placeholder text at position 0.
        listCPNames = new ArrayList<>();
        listCPNames.add("Referred By Name*");
        ArrayAdapter<String> spnCPNamesAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listCPNames);
        spnCPNamesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCPNames.setAdapter(spnCPNamesAdapter);

        listArea = new ArrayList<>();
        listArea.add("Select Preferred Area*");
        ArrayAdapter<String> spnPreferredAreaAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listArea);
        spnPreferredAreaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPreferredArea.setAdapter(spnPreferredAreaAdapter);

        listProjectNames = new ArrayList<>();
        listProjectNames.add("Select Preferred Project*");
        ArrayAdapter<String> spnPreferredProjectAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listProjectNames);
        spnPreferredProjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPreferredProject.setAdapter(spnPreferredProjectAdapter);

        // The possession list comes from ListData. submitData turns its placeholder into null.
        ArrayAdapter<String> spnPossesionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, ListData.getPossessionMonthList());
        spnPossesionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPossession.setAdapter(spnPossesionAdapter);

        // The campaign dropdown keeps "Select Campaign" at position 0. submitData turns that label
        // into null, so no campaign key is sent.
        listCampaignNames = new ArrayList<>();
        listCampaignNames.add("Select Campaign");
        ArrayAdapter<String> spnCampaignAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listCampaignNames);
        spnCampaignAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCampaign.setAdapter(spnCampaignAdapter);

        // Takes the agent list, removes its first entry and puts a placeholder with id 0 in its
        // place. Position 0 then means no agent, and later positions line up with the adapter.
        salesAgentNameList = Constants.getPreSalesAgentNameId(getContext(),v,3);
        salesAgentNameList.remove(0);
        salesAgentNameList.add(0,new NameId(0,"Select Sales Agent"));

        ArrayAdapter<NameId> salesAdapter = new ArrayAdapter<NameId>(getActivity(), R.layout.spinner_item, salesAgentNameList);
        salesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSalesAgentName.setAdapter(salesAdapter);
        spnSalesAgentName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Adapter positions match indices in salesAgentNameList, so the id is read
                // straight from the list. Choosing the placeholder sets salesAgentId back to 0.
                NameId nameId = salesAgentNameList.get(position);
                salesAgentId = nameId.getId();

                clearEditTextFocus();
                spnSalesAgentName.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }//setSpinnerData

    /**
     * Checks the form from top to bottom and acts only on the first failure, with a snackbar or a
     * field error plus focus. The email and mobile steps work differently: they start a server
     * check and return, and an Available reply calls this method again. For example, with an email
     * entered and both flags false, the first run asks about the email, the second about the
     * mobile, and the third reaches the dropdowns. A full pass calls submitData.
     */
    private void validation() {


        // Only Employee users must pick a source, since only they see the source row.
        if (spnSource.getSelectedItem().toString().equals("Select Source*") && data.getUserType().equals("Employee")) {
            Snackbar.make(view, "Please Select Source", Snackbar.LENGTH_LONG).setAction("Action", null).show();

        } else if (spnSource.getSelectedItem().toString().equals("Customer Referral") && TextUtils.isEmpty(edtCustomerName.getText().toString())) {
            edtCustomerName.setError("Mandatory");
            edtCustomerName.requestFocus();


        } else if ((spnSource.getSelectedItem().toString().equals("Channel Partner Referral"))
                && spnCPNames.getSelectedItem().toString().equals("Referred By Name*")) {
            Snackbar.make(view, "Please Select Channel Partner", Snackbar.LENGTH_LONG).setAction("Action", null).show();

        } else if (TextUtils.isEmpty(edtCountryCode.getText().toString())) {
            edtCountryCode.setError("Mandatory");
            edtCountryCode.requestFocus();

        } else if (TextUtils.isEmpty(edtAlCountryCode.getText().toString())) {
            edtAlCountryCode.setError("Mandatory");
            edtAlCountryCode.requestFocus();

        } else if (TextUtils.isEmpty(edtFirstName.getText().toString())) {
            edtFirstName.setError("Mandatory");
            edtFirstName.requestFocus();


        } else if (TextUtils.isEmpty(edtMobNo.getText().toString())) {
            edtMobNo.setError("Mandatory");
            edtMobNo.requestFocus();

        } else if (!TextUtils.isEmpty(edtEmailId.getText().toString())
                && !Patterns.EMAIL_ADDRESS.matcher(edtEmailId.getText().toString()).matches()) {
            edtEmailId.setError("Please Enter Valid Email Id");
            edtEmailId.requestFocus();

        } else if (!TextUtils.isEmpty(edtEmailId.getText().toString()) && !flagEmailId) {
            verifyEmailId(edtEmailId.getText().toString(),true);
        } else if (!flagMobNo) {
            verifyMobileNumber(edtMobNo.getText().toString(),true);

        } else if (spnPreferredCity.getSelectedItem().toString().equals("Select Preferred City*")) {
            Snackbar.make(view, "Please Select Preferred City", Snackbar.LENGTH_LONG).setAction("Action", null).show();

        } else if (spnPreferredArea.getSelectedItem().toString().equals("Select Preferred Area*")) {
            Snackbar.make(view, "Please Select Preferred Area", Snackbar.LENGTH_LONG).setAction("Action", null).show();

        } else if (spnPreferredProject.getSelectedItem().toString().equals("Select Preferred Project*")) {
            Snackbar.make(view, "Please Select Preferred Project", Snackbar.LENGTH_LONG).setAction("Action", null).show();

        } else if (YES_NO.equals("Yes") && (TextUtils.isEmpty(edtDate.getText().toString())
                || TextUtils.isEmpty(edtTime.getText().toString()))) {
            if (TextUtils.isEmpty(edtDate.getText().toString())) {
                edtDate.setError("Mandatory");
                edtDate.requestFocus();

            } else if (TextUtils.isEmpty(edtTime.getText().toString()))  {
                edtTime.setError("Mandatory");
                edtTime.requestFocus();
            }

        } else {
            // Errors left on the date and time fields by earlier failed runs are cleared before
            // sending.
            edtDate.setError(null);
            edtTime.setError(null);
            submitData();
        }

    }

    /**
     * Collects the form into one JSON object and posts it with the user's id and type. Placeholder
     * labels and empty date, time and referral values become null. JSONObject.put with a null
     * value removes the key, so those fields are left out of the body instead of being sent as
     * text.
     */
    private void submitData() {

        // Shows the dialog that both callbacks below dismiss.
        loadingDialog = Constants.showDialog(getContext());

        edtMobNo.setError(null);
        edtEmailId.setError(null);

        // The entity id and the user id are parsed as integers, so both must be numeric strings;
        // parseInt throws on anything else.
        int entityId = Integer.parseInt(data.getEntityId());
        String userType = data.getUserType();
        String firstName = edtFirstName.getText().toString();
        String addressLine1 = edtAddress.getText().toString();
        String city = edtCity.getText().toString();
        String countryCode=edtCountryCode.getText().toString();
        String altCountryCode=edtAlCountryCode.getText().toString();
        String mobileNo = edtMobNo.getText().toString();
        String alternateNo = edtAltMobNo.getText().toString();
        String email = edtEmailId.getText().toString();
        // An empty email is replaced by an address built from the mobile number and a fixed
        // domain, so the email key is always present.
        if (email.isEmpty()) {

            email = mobileNo + "@leads.example";
        }
        String occupation = spnOccupation.getSelectedItem().toString();
        if (occupation.equals("Select Occupation")) {
            occupation = null;
        }
        String requirementType = spnTypeOfReq.getSelectedItem().toString();
        if (requirementType.equals("Select Type of Requirement")) {
            requirementType = null;
        }
        String bhk = spnOption.getSelectedItem().toString();
        if (bhk.equals("Select BHK/Other Options")) {
            bhk = null;
        }
        // The " ₹" suffix is removed from budget labels, so a label such as "50 ₹" is sent as
        // "50". The placeholder has no such suffix and still matches the check below.
        String budget = spnBudget.getSelectedItem().toString().replace(" ₹","");
        if (budget.equals("Select Budget(In Lacs)")) {
            budget = null;
        }
        String preferredCity = spnPreferredCity.getSelectedItem().toString();
        String preferredArea = spnPreferredArea.getSelectedItem().toString();
        String preferredProject = spnPreferredProject.getSelectedItem().toString();
        String possession = spnPossession.getSelectedItem().toString();
        if (possession.equals("Select Possession in Month")) {
            possession = null;
        }
        String campaign = spnCampaign.getSelectedItem().toString();
        if (campaign.equals("Select Campaign")) {
            campaign = null;
        }
        // This is "Yes" or "No", as set by the radio listener.
        String visitSite = YES_NO;
        String preferredDate =edtDate.getText().toString();
        if (preferredDate.equals("")){
            preferredDate = null;
        }
        String preferredTime =edtTime.getText().toString();
        if (preferredTime.equals("")){
            preferredTime = null;
        }
        String referredByName =edtCustomerName.getText().toString();
        if (TextUtils.isEmpty(referredByName)){
            referredByName = null;
        }
        // Read as text only to detect the placeholder. The id that is sent comes from
        // salesAgentId.
        String salesAgentEmpAssigned = spnSalesAgentName.getSelectedItem().toString();

        JSONObject json = new JSONObject();
        try {
            json.put("entityId", entityId);
            json.put("userType", userType);
            json.put("firstName", firstName);
            json.put("addressLine1", addressLine1);
            json.put("city", city);
            json.put("countryCode",countryCode);
            json.put("mobileNo", mobileNo);
            json.put("alternateNo", alternateNo);
            json.put("email", email);
            json.put("occupation", occupation);
            json.put("requirementType", requirementType);
            json.put("budget", budget);
            json.put("bhk",bhk);
            json.put("preferredCity", preferredCity);
            json.put("visitSite", visitSite);
            json.put("preferredDate", preferredDate);
            json.put("preferredTime", preferredTime);
            json.put("preferredArea", preferredArea);
            json.put("preferredProject", preferredProject);
            // These two keys are always sent as empty strings.
            json.put("commercialOption", "");
            json.put("itOption","");
            // The source and referral name are sent only for Employee users. For a channel partner
            // referral the name is the chosen partner. Otherwise it is the typed customer name,
            // which is left out when empty because it is null.
            if (data.getUserType().equals("Employee")) {
                json.put("source", spnSource.getSelectedItem().toString());

                if (spnSource.getSelectedItem().toString().equals("Channel Partner Referral")) {
                    json.put("referredByName", spnCPNames.getSelectedItem().toString());
                } else {
                    json.put("referredByName", referredByName);
                }
            }
            json.put("campaign",campaign);
            json.put("possession",possession);
            // The agent id is added only when an Employee user with role "7" has chosen a real
            // agent.
            if(!salesAgentEmpAssigned.equals("Select Sales Agent") && data.getUserType().equals("Employee") && data.getRole().equals("7")){
                json.put("salesAgentEmpAssigned",salesAgentId);
            }

            // The id key carries the user id as a string, while the request path below carries the
            // same id parsed to an int.
            json.put("id",data.getUserId());


        } catch (JSONException e) {
            // A failed put is only logged. The request still goes out with the keys added before
            // the failure.
            Log.e(TAG, e.getMessage());
        }

        // The body is sent as raw UTF-8 bytes typed as JSON, so the server receives exactly the
        // string built above.
        TypedByteArray byteArray = new TypedByteArray("application/json", json.toString().getBytes(StandardCharsets.UTF_8));

        Auth auth = new Auth(getActivity());
        auth.service("https://api-one.example").submitLeadGeneration(Integer.parseInt(data.getUserId()),data.getUserType(),byteArray, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {

                String strResponse = jsonElement.toString();
                Log.e(TAG, "Response: " + strResponse);
                // The dialog is dismissed as soon as any reply arrives, whatever the reply says.
                loadingDialog.dismiss();

                if (!strResponse.isEmpty()) {
                    try {
                        JSONObject jObj = new JSONObject(strResponse);

                        Boolean successResponse = jObj.getBoolean("successful");
                        if (successResponse) {

                            JSONArray jArray = jObj.getJSONArray("data");
                            if (!jArray.toString().isEmpty()) {

                                // A successful submit resets every field to its empty or
                                // placeholder state, ready for the next lead.
                                setAllFieldNull();
                                loadingDialog.dismiss();
                                Snackbar.make(view, "Lead Generated Successfully.", Snackbar.LENGTH_LONG).setAction("Action", null).show();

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
                Log.e(TAG, error.toString());
                loadingDialog.dismiss();
                // A timeout is recognised by the text of the error message. Other network errors
                // get the connection snackbar, and all remaining errors show their message.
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
     * Resets the form after a successful submit. Selecting position 0 returns each dropdown to its
     * placeholder. Checking No fires the radio listener, which hides the date and time rows and
     * sets YES_NO to "No". Resetting the city triggers no area lookup, because its listener skips
     * the placeholder.
     */
    private void setAllFieldNull() {
        edtCustomerName.setText("");
        edtFirstName.setText("");
        edtMobNo.setText("");
        edtAltMobNo.setText("");
        edtEmailId.setText("");
        spnOccupation.setSelection(0);
        edtAddress.setText("");
        edtCity.setText("");
        spnTypeOfReq.setSelection(0);
        spnOption.setSelection(0);
        spnBudget.setSelection(0);
        spnPreferredCity.setSelection(0);
        spnPreferredArea.setSelection(0);
        spnPreferredProject.setSelection(0);
        spnPossession.setSelection(0);
        spnCampaign.setSelection(0);
        spnSalesAgentName.setSelection(0);
        radioGroup.check(R.id.radioNo);
        edtDate.setText("");
        edtTime.setText("");

        // The source is reset only for Employee users, the only ones who see it.
        if(data.getUserType().equals("Employee")){
            spnSource.setSelection(0);
        }

    }

    /**
     * Fetches the areas of a city and rebuilds the area dropdown, placeholder first. The area
     * listener is installed only here, after a successful lookup, so no project lookup can start
     * before a city is chosen.
     */
    private void loadAreaByCity(String city) {
        loadingDialog = Constants.showDialog(getContext());
        Auth auth = new Auth(getActivity());
        auth.service("https://api-one.example").getLocationByCity(data.getUserId(), data.getTenantId(), data.getEntityId(), data.getUserType(),
                city, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {

                        String strResponse = jsonElement.toString();
                        Log.e(TAG, strResponse);
                        loadingDialog.dismiss();

                        if (!strResponse.isEmpty()) {
                            try {
                                JSONObject jobj = new JSONObject(strResponse);

                                Boolean successResponse = jobj.getBoolean("successful");
                                if (successResponse) {

                                    JSONArray jarray = jobj.getJSONArray("data");

                                    if (!jarray.toString().isEmpty()) {
                                        int jlength = jarray.length();

                                        // A new list is built on each call, so areas from a
                                        // previously chosen city never mix in.
                                        listArea = new ArrayList<>();
                                        listArea.add("Select Preferred Area*");

                                        for (int i = 0; i < jlength; i++) {
                                            JSONObject obj = jarray.getJSONObject(i);
                                            String location = obj.getString("Location");

                                            listArea.add(location);
                                        }
                                        // The adapter needs a context. A reply that arrives after
                                        // the fragment has lost its activity leaves the old list
                                        // on screen.
                                        if (getActivity() != null) {
                                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listArea);
                                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spnPreferredArea.setAdapter(adapter);
                                        }

                                        // Each real area loads its projects. The placeholder,
                                        // which the spinner reports when the new adapter is laid
                                        // out, loads nothing.
                                        spnPreferredArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                                                final String item = adapterView.getSelectedItem().toString();
                                                if (!item.equalsIgnoreCase("Select Preferred Area*")) {
                                                    loadProjectByArea(item);
                                                }

                                                spnPreferredProject.requestFocus();
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> adapterView) {

                                            }
                                        });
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

                        } else {
                            Log.e(TAG, "JSON Response Null");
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
     * Loads channel partner names into the referral dropdown behind the placeholder. Each name
     * passes through Constants.setDataToNaIfNull before it is listed. Unlike the area and project
     * lookups, this one shows no dialog of its own.
     */
    private void loadCPList() {

        Auth auth = new Auth(getActivity());
        auth.service("https://api-two.example").getAllChannelPartnerNames(data.getUserId(), data.getEntityId(),
                data.getUserType(), new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {

                        String strResponse = jsonElement.toString();
                        Log.e(TAG, strResponse);

                        if (!strResponse.isEmpty()) {
                            try {
                                JSONObject jObj = new JSONObject(strResponse);

                                Boolean successResponse = jObj.getBoolean("successful");
                                if (successResponse) {

                                    JSONArray jArray = jObj.getJSONArray("data");
                                    if (!jArray.toString().isEmpty()) {
                                        int jlength = jArray.length();

                                        // A fresh list keeps the placeholder at position 0, which
                                        // validation compares against.
                                        listCPNames = new ArrayList<>();
                                        listCPNames.add("Referred By Name*");

                                        for (int i = 0; i < jlength; i++) {
                                            JSONObject obj = jArray.getJSONObject(i);
                                            String cpName = obj.getString("Name");
                                            listCPNames.add(Constants.setDataToNaIfNull(cpName));
                                        }

                                        if (getActivity() != null) {
                                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listCPNames);
                                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spnCPNames.setAdapter(adapter);
                                        }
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
                        // On a network error this dismisses the dialog stored by
                        // loadCampaignNames. setSpinnerData starts that call right after this one,
                        // so the field is set before any callback can run.
                        if (error.isNetworkError()) {
                            loadingDialog.dismiss();
                            Constants.showSnackInternetCon(false, getView());
                        } else {
                            Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                        }

                    }
                });
    }

    /**
     * Loads source names with the "Source" query into the source dropdown. The source listener set
     * in setSpinnerData stays attached when the adapter is replaced, so the loaded labels still
     * drive the referral section.
     */
    private void loadSourceNames() {
        Auth auth = new Auth(getActivity());
        auth.service("https://api-three.example").getSourceCampaign(data.getUserId(),data.getEntityId(), data.getUserType(),
                data.getTenantId(), "Source", new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {

                        String strResponse = jsonElement.toString();
                        Log.e(TAG, strResponse);

                        if (!strResponse.isEmpty()) {
                            try {
                                JSONObject jObj = new JSONObject(strResponse);

                                Boolean successResponse = jObj.getBoolean("successful");
                                if (successResponse) {

                                    JSONArray jArray = jObj.getJSONArray("data");
                                    if (!jArray.toString().isEmpty()) {
                                        int jlength = jArray.length();

                                        // The placeholder goes first again, because validation
                                        // tests the source against this exact text.
                                        listSourceNames = new ArrayList<>();
                                        listSourceNames.add("Select Source*");

                                        for (int i = 0; i < jlength; i++) {
                                            JSONObject obj = jArray.getJSONObject(i);
                                            String source = obj.getString("Name");
                                            listSourceNames.add(source);
                                        }

                                        if (getActivity() != null) {
                                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listSourceNames);
                                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spnSource.setAdapter(adapter);
                                        }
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
                        // Dismisses the dialog stored by loadCampaignNames, as in loadCPList.
                        if (error.isNetworkError()) {
                            loadingDialog.dismiss();
                            Constants.showSnackInternetCon(false, getView());
                        } else {
                            Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                        }

                    }
                });
    }

    /**
     * Loads campaign names from the same endpoint as the sources, using the "Campaign" query. It
     * is the only start-up lookup that shows the loading dialog, and both its success and its
     * failure dismiss it.
     */
    private void loadCampaignNames() {
        loadingDialog = Constants.showDialog(getContext());
        Auth auth = new Auth(getActivity());
        auth.service("https://api-three.example").getSourceCampaign(data.getUserId(), data.getEntityId(),data.getUserType(),
                data.getTenantId(), "Campaign", new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {

                        String strResponse = jsonElement.toString();
                        loadingDialog.dismiss();

                        if (!strResponse.isEmpty()) {
                            try {
                                JSONObject jobj = new JSONObject(strResponse);

                                Boolean successRes = jobj.getBoolean("successful");
                                if (successRes) {

                                    JSONArray jarray = jobj.getJSONArray("data");
                                    if (!jarray.toString().isEmpty()) {
                                        int jlength = jarray.length();

                                        // Rebuilt with "Select Campaign" at position 0, the label
                                        // that submitData turns into null.
                                        listCampaignNames = new ArrayList<>();
                                        listCampaignNames.add("Select Campaign");

                                        for (int i = 0; i < jlength; i++) {
                                            JSONObject obj = jarray.getJSONObject(i);
                                            String campaignName = obj.getString("Name");
                                            listCampaignNames.add(campaignName);
                                        }

                                        if (getActivity() != null) {
                                            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),R.layout.spinner_item, listCampaignNames);
                                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spnCampaign.setAdapter(adapter);
                                        }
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
     * Fetches the project names for an area into the project dropdown, behind its placeholder.
     * Validation will not submit until a real project is chosen.
     */
    private void loadProjectByArea(String area) {
        loadingDialog = Constants.showDialog(getContext());
        Auth auth = new Auth(getActivity());
        auth.service("https://api-one.example").getProjectNames(data.getUserId(), data.getTenantId(), data.getEntityId(), data.getUserType(), area,
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {

                        String strResponse = jsonElement.toString();
                        Log.e(TAG, "Project Name: " + strResponse);
                        loadingDialog.dismiss();

                        if (!strResponse.isEmpty()) {
                            try {
                                JSONObject jobj = new JSONObject(strResponse);

                                Boolean successResponse = jobj.getBoolean("successful");
                                if (successResponse) {

                                    JSONArray jarray = jobj.getJSONArray("data");
                                    if (!jarray.toString().isEmpty()) {
                                        int jlength = jarray.length();

                                        // A fresh list for each area, so the projects of a
                                        // previous area are dropped.
                                        listProjectNames = new ArrayList<>();
                                        listProjectNames.add("Select Preferred Project*");

                                        for (int i = 0; i < jlength; i++) {
                                            JSONObject obj = jarray.getJSONObject(i);
                                            String projectName = obj.getString("ProjectName");
                                            listProjectNames.add(projectName);
                                        }

                                        if (getActivity() != null) {
                                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, listProjectNames);
                                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spnPreferredProject.setAdapter(adapter);
                                        }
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
     * Runs only when the hosting activity handles configuration changes itself. In landscape, the
     * three main cards are widened to the frame's current width plus 350 pixels, with the width
     * read before the new layout pass. In portrait they go back to MATCH_PARENT.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){

            // getWidth returns the size from the last layout, so it is 0 if the frame has not been
            // laid out yet.
            int width = fLLeadGen.getWidth();
            ViewGroup.LayoutParams layoutParams = cardViewLeadInfo.getLayoutParams();
            layoutParams.width = width+350;
            cardViewReq.getLayoutParams().width = width+350;
            cardViewSite.getLayoutParams().width = width+350;



        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){

            cardViewLeadInfo.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            cardViewReq.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            cardViewSite.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        }

    }

    /**
     * The dropdown listeners call this before they move focus on, so no listed text field keeps
     * the cursor after a dropdown choice. The date, time and country-code fields are not included.
     */
    private void clearEditTextFocus() {
        edtCustomerName.clearFocus();
        edtFirstName.clearFocus();
        edtMobNo.clearFocus();
        edtAltMobNo.clearFocus();
        edtEmailId.clearFocus();
        edtAddress.clearFocus();
        edtCity.clearFocus();
    }
}
