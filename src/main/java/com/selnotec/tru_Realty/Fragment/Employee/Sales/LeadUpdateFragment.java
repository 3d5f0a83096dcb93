/*
 * Lets a sales employee change a lead's status, reassign its sales agent and send the change to
 * the employee service. setUserData must supply the user and the lead before the view is created,
 * because onCreateView reads both at once. onCreateView binds the views, starts loading the agent
 * list, fills the status, project, reason and presales spinners, and adds a status listener that
 * shows only the fields the chosen status needs. The update button checks the form in a fixed
 * order and then calls updateStatus, which builds the JSON body. For "Site Visit Done" with both
 * times set, postSiteVisitDurationTime also posts the visit length. finalSalesAgentEmployeeId and
 * preSalesAgentId are written by spinner listeners and read when the request is built.
 */
package com.selnotec.tru_Realty.Fragment.Employee.Sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.LeadStatus;
import com.selnotec.tru_Realty.Model.NameId;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.ListData;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Keeps its inputs in fields set through setUserData rather than in arguments, so the caller must
 * call setUserData on each new instance before it is shown.
 */
public class LeadUpdateFragment extends Fragment {
    private static final String TAG = "LeadUpdateFragment";
    /**
     * The lead being edited. Its status, agent name and id, and preferred project seed the form,
     * and its lead id and stored status go into every request.
     */
    private LeadStatus leadStatus;
    private Spinner spnLeadStatus, spnSalesAgentAssigned, spnProjectName, spnStageChangesReason, spnPreSalesName;
    private ArrayAdapter<String> salesAgentNameAdapter, projectNameAdapter, stageChangesReasonAdapter;
    private List<String> salesAgentNameList, projectNameList, employeeIdList;
    private EditText edtRemark, edtLeadID, edtLeadName, edtSalesAgentAssinged;
    private Button btnUpdateStatus, btnReassignedSalesAgent, btnLeadUpdateDate, btnLeadUpdateTime, btnStartTime, btnEndTime;
    private LinearLayout linLaySalesAgent, linLayLeadUpDateTime, linLayStartEndTime;
    private TextView txtReassignedSalesAgent;
    private RelativeLayout relLaySalesAgent, relLayProjectName, relLayStageChangeReason, relLayPreSalesAgent;
    /**
     * Set by the presales spinner listener from the chosen NameId. updateStatus leaves out
     * "presalesAgentAssigned" while this is 0.
     */
    private int preSalesAgentId = 0;
    /**
     * The signed-in user. Role and level decide whether reassignment is offered, and its user,
     * entity, tenant and type ids go into each request.
     */
    private Data data;
    /**
     * Shared by the agent request and the update request. Each call to Constants.showDialog
     * replaces the reference, so a callback dismisses whichever dialog was opened last.
     */
    private KProgressHUD loadingDialog;

    /**
     * finalSalesAgentEmployeeId starts as the lead's assigned id and is replaced by the id matched
     * or picked in the agent spinner. Submit compares it with the lead's id to tell whether the
     * agent changed, and updateStatus sends it as "salesAgentAssinged".
     */
    private String finalSalesAgentEmployeeId, statusChangeReason = "Select Reason*";

    public LeadUpdateFragment() {
    }

    /**
     * Must run before onCreateView, which reads data and leadStatus straight away and does not
     * check them for null.
     */
    public void setUserData(Data data, LeadStatus leadStatus) {
        this.data = data;
        this.leadStatus = leadStatus;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lead_update, container, false);
        // ADJUST_PAN moves the window instead of resizing it when the keyboard opens, so the
        // focused field, such as the remark box, stays in view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        edtLeadID = rootView.findViewById(R.id.edtLeadID);
        edtLeadName = rootView.findViewById(R.id.edtLeadName);
        edtSalesAgentAssinged = rootView.findViewById(R.id.edtSalesAgentAssigned);
        spnLeadStatus = rootView.findViewById(R.id.spnLeadStatus);
        spnSalesAgentAssigned = rootView.findViewById(R.id.spnSalesAgentAssigned);
        spnStageChangesReason = rootView.findViewById(R.id.spnStageChangesReason);
        spnProjectName = rootView.findViewById(R.id.spnProjectName);
        spnPreSalesName = rootView.findViewById(R.id.spnPreSalesName);
        edtRemark = rootView.findViewById(R.id.edtRemark);
        btnUpdateStatus = rootView.findViewById(R.id.btnUpdateStatus);
        linLaySalesAgent = rootView.findViewById(R.id.linLaySalesAgent);
        linLayLeadUpDateTime = rootView.findViewById(R.id.linLayLeadUpDateTime);
        linLayStartEndTime = rootView.findViewById(R.id.linLayStartEndTime);
        txtReassignedSalesAgent = rootView.findViewById(R.id.txtReassignedSalesAgent);
        relLaySalesAgent = rootView.findViewById(R.id.relLaySalesAgent);
        btnReassignedSalesAgent = rootView.findViewById(R.id.btnReassignedSalesAgent);
        btnLeadUpdateDate = rootView.findViewById(R.id.btnLeadUpdateDate);
        btnLeadUpdateTime = rootView.findViewById(R.id.btnLeadUpdateTime);
        btnStartTime = rootView.findViewById(R.id.btnStartTime);
        btnEndTime = rootView.findViewById(R.id.btnEndTime);
        relLayProjectName = rootView.findViewById(R.id.relLayProjectName);
        relLayPreSalesAgent = rootView.findViewById(R.id.relLayPreSalesAgent);
        relLayStageChangeReason = rootView.findViewById(R.id.relLayStageChangeReason);

        // The agent request is asynchronous. The spinners below are filled while it runs, and
        // until its callback arrives finalSalesAgentEmployeeId holds the lead's current agent id.
        getSalesAgentByRole(getContext(), rootView, leadStatus);

        // Only role "3" at level L1, L2 or L3 gets the reassign control. For any other user this
        // block is skipped and the button gets no click listener here.
        if ((data.getRole().equals("3")) &&
                (data.getLevel().equals("L1") || data.getLevel().equals("L2") || data.getLevel().equals("L3"))) {
            linLaySalesAgent.setVisibility(View.VISIBLE);
            // A one-time reveal: the button hides itself and shows the reassign label and the
            // agent spinner in its place.
            btnReassignedSalesAgent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnReassignedSalesAgent.setVisibility(View.GONE);
                    txtReassignedSalesAgent.setVisibility(View.VISIBLE);
                    relLaySalesAgent.setVisibility(View.VISIBLE);
                }
            });
        }

        // The two leading spaces are padding for display. The agent field shows "name (id)", and
        // the agent callback rewrites it once the list arrives.
        edtLeadID.setText("  " + leadStatus.getTReferralId());
        edtLeadName.setText("  " + leadStatus.getLeadName());
        edtSalesAgentAssinged.setText("  " + leadStatus.getSalesAgentAssinged() + " (" + leadStatus.getSalesAgentAssignedId() + ")");
        edtRemark.setText("");

        List<String> leadStatusList = ListData.getLeadStatusList();
        // Position 0 holds the placeholder. The status switch treats it like a status that needs
        // no extra fields, and submit rejects it unless the agent was changed.
        leadStatusList.add(0, "Change Lead Status");
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, leadStatusList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnLeadStatus.setAdapter(arrayAdapter);
        // indexOf returns -1 when the stored status is not an exact entry of the list, and the
        // spinner then stays on the placeholder at position 0.
        int leadStatusPosition = leadStatusList.indexOf(leadStatus.getStatus());
        if (leadStatusPosition >= 0) {
            spnLeadStatus.setSelection(leadStatusPosition);
        }

        // The project listener is empty because submit reads spnProjectName's selected item
        // directly.
        final List<String> projectNamesList = Constants.getProjectNames(getContext(), data, rootView);
        ArrayAdapter arrayAdapter1 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, projectNamesList);
        arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnProjectName.setAdapter(arrayAdapter1);
        spnProjectName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The reason spinner starts with the unqualified reasons. Choosing "Unqualified" or "Lost"
        // reloads it, while "Cold" keeps whichever list was loaded last.
        List<String> reasonList = ListData.getUnqualifiedReasonList();
        loadStageChangeReason(reasonList);

        // The presales list holds NameId objects under a raw type. The listener casts each item to
        // NameId, and submit compares the item's toString with "Select PreSales Agent*" to detect
        // the placeholder.
        final List preSalesAgentNameList = Constants.getPreSalesAgentNameId(getContext(), rootView, 5);
        ArrayAdapter arrayAdapter2 = new ArrayAdapter<>(getContext(), R.layout.spinner_item, preSalesAgentNameList);
        arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPreSalesName.setAdapter(arrayAdapter2);
        spnPreSalesName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Also runs for the automatic first selection, so the item at position 0 sets
                // preSalesAgentId too. updateStatus sends it unless its id is 0.
                NameId nameId = (NameId) preSalesAgentNameList.get(i);
                preSalesAgentId = nameId.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Runs on each status change, including the automatic first one after the adapter is set.
        // It puts the date and time buttons back to their placeholder labels, which submit and
        // updateStatus read as "not set", so earlier picks are dropped.
        spnLeadStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                edtRemark.setError(null);
                btnLeadUpdateDate.setText("Set Date");
                btnLeadUpdateTime.setText("Set Time");
                btnStartTime.setText("Start Time");
                btnEndTime.setText("End Time");
                String leadSpnStatus = adapterView.getSelectedItem().toString();
                String prefProjName = leadStatus.getPreferredProject();
                // The lead's preferred project is found by exact text. It is used after the switch
                // to restore the project spinner.
                int prefProjPos = projectNamesList.indexOf(prefProjName);
                // Only the statuses named in the cases change which panels are visible. A status
                // not named here leaves the panels as the previous choice set them.
                switch (leadSpnStatus) {
                    case "New":
                    case "Hot":
                    case "Warm":
                    case "EOI Submitted":
                    case "Booked":
                    case "Contact Establish":
                    case "Negotiation":
                    case "Change Lead Status":
                        linLayLeadUpDateTime.setVisibility(View.GONE);
                        linLayStartEndTime.setVisibility(View.GONE);
                        relLayProjectName.setVisibility(View.GONE);
                        relLayStageChangeReason.setVisibility(View.GONE);
                        relLayPreSalesAgent.setVisibility(View.GONE);
                        break;
                    // Cold needs a reason but does not reload the reason list. After "Lost" then
                    // "Cold", the lost reasons are still shown.
                    case "Cold":
                        linLayLeadUpDateTime.setVisibility(View.GONE);
                        linLayStartEndTime.setVisibility(View.GONE);
                        relLayProjectName.setVisibility(View.GONE);
                        relLayStageChangeReason.setVisibility(View.VISIBLE);
                        relLayPreSalesAgent.setVisibility(View.GONE);
                        break;
                    // Scheduling a visit needs a date, a time and a project. Submit checks all
                    // three.
                    case "Site Visit Scheduled":
                        linLayStartEndTime.setVisibility(View.GONE);
                        linLayLeadUpDateTime.setVisibility(View.VISIBLE);
                        relLayProjectName.setVisibility(View.VISIBLE);
                        relLayStageChangeReason.setVisibility(View.GONE);
                        relLayPreSalesAgent.setVisibility(View.GONE);
                        break;
                    // A completed visit shows optional start and end times plus the project.
                    // Submit turns the two times into a duration.
                    case "Site Visit Done":
                        linLayLeadUpDateTime.setVisibility(View.GONE);
                        linLayStartEndTime.setVisibility(View.VISIBLE);
                        relLayProjectName.setVisibility(View.VISIBLE);
                        relLayStageChangeReason.setVisibility(View.GONE);
                        relLayPreSalesAgent.setVisibility(View.GONE);
                        break;
                    // Only this status shows the presales picker, and submit requires a
                    // non-placeholder choice for it.
                    case "Assigned to Presales":
                        linLayStartEndTime.setVisibility(View.GONE);
                        linLayLeadUpDateTime.setVisibility(View.GONE);
                        relLayProjectName.setVisibility(View.GONE);
                        relLayStageChangeReason.setVisibility(View.GONE);
                        relLayPreSalesAgent.setVisibility(View.VISIBLE);
                        break;
                    // Setting a new adapter through loadStageChangeReason puts the reason
                    // selection back on the first item of the new list.
                    case "Unqualified":
                        linLayStartEndTime.setVisibility(View.GONE);
                        linLayLeadUpDateTime.setVisibility(View.GONE);
                        relLayProjectName.setVisibility(View.GONE);
                        relLayStageChangeReason.setVisibility(View.VISIBLE);
                        relLayPreSalesAgent.setVisibility(View.GONE);
                        List<String> unQualifiedReason = ListData.getUnqualifiedReasonList();
                        loadStageChangeReason(unQualifiedReason);
                        break;
                    case "Lost":
                        linLayStartEndTime.setVisibility(View.GONE);
                        linLayLeadUpDateTime.setVisibility(View.GONE);
                        relLayProjectName.setVisibility(View.GONE);
                        relLayStageChangeReason.setVisibility(View.VISIBLE);
                        relLayPreSalesAgent.setVisibility(View.GONE);
                        List<String> lostReason = ListData.getLostReasonList();
                        loadStageChangeReason(lostReason);
                        break;
                }

                // Every status change resets the project to the lead's preferred project and the
                // reason and presales spinners to their first items. This keeps a hidden field
                // from carrying an earlier choice into the request.
                spnProjectName.setSelection(prefProjPos);
                spnStageChangesReason.setSelection(0);
                spnPreSalesName.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The picker writes its result into the button's own text. That text is what submit and
        // updateStatus read, and "Set Date" means no date was chosen.
        btnLeadUpdateDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.pickDate(getContext(), btnLeadUpdateDate);
            }
        });

        // The chosen time becomes the button text. "Set Time" is treated as not set.
        btnLeadUpdateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.pickTime(getContext(), btnLeadUpdateTime);
            }
        });

        // The start time is kept as button text. Submit pairs it with the end time for "Site Visit
        // Done" and adds seconds before parsing it.
        btnStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.pickTime(getContext(), btnStartTime);
            }
        });

        // The end time is kept as button text. "End Time" means not set.
        btnEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.pickTime(getContext(), btnEndTime);
            }
        });

        btnUpdateStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit reads every value from the widgets at click time. No form state is kept
                // between clicks except the ids set by the listeners.
                String statusName = spnLeadStatus.getSelectedItem().toString();
                String mRemark = edtRemark.getText().toString();
                String prefProject = leadStatus.getPreferredProject();
                String mProjectName;
                String reason, prefDate, prefTime, startTime, endTime, preSalesName;

                // If the project spinner has no selected item, the lead's preferred project is
                // used instead.
                if (spnProjectName.getSelectedItem() != null) {
                    mProjectName = spnProjectName.getSelectedItem().toString();
                } else {
                    mProjectName = prefProject;
                }
                // No selection is mapped to the same placeholder text the validation and
                // updateStatus treat as "no reason".
                if (spnStageChangesReason.getSelectedItem() != null) {
                    reason = spnStageChangesReason.getSelectedItem().toString();
                } else {
                    reason = "Select Reason*";
                }
                // The button labels double as field values, so a placeholder label here means "not
                // set".
                prefDate = btnLeadUpdateDate.getText().toString();
                prefTime = btnLeadUpdateTime.getText().toString();
                startTime = btnStartTime.getText().toString();
                endTime = btnEndTime.getText().toString();

                Log.e("updated Reason", reason);
                preSalesName = spnPreSalesName.getSelectedItem().toString();

                // Rejects a submit that changes neither the status nor the agent. The agent is
                // compared by id, so an agent list that has not loaded or holds no match counts as unchanged.
                if (statusName.equalsIgnoreCase("Change Lead Status") && TextUtils.equals(finalSalesAgentEmployeeId, leadStatus.getSalesAgentAssignedId())) {
                    Snackbar.make(rootView, "Please Change Sales Agent or Change Status !!", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else if ((statusName.equalsIgnoreCase("Assigned to Presales") || statusName.equalsIgnoreCase("Closed")) && mRemark.equalsIgnoreCase("")) {
                    // Assigned to Presales and Closed both need a remark. An empty remark stops
                    // the submit with an error on the field.
                    edtRemark.setError("Mandatory");
                    edtRemark.requestFocus();
                } else if (statusName.equalsIgnoreCase("Site Visit Scheduled") && ((prefDate.equalsIgnoreCase("Set Date")) || prefTime.equalsIgnoreCase("Set Time")
                        || mProjectName.equals("Select Project Name*"))) {
                    // A missing project is reported before a missing date or time, so only one
                    // message shows when both are missing.
                    if (mProjectName.equals("Select Project Name*")) {
                        Snackbar.make(rootView, "Please Select Project Name !!", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    } else {
                        Snackbar.make(rootView, "Please Select Date and Time !!", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                } else if ((statusName.equals("Unqualified") || statusName.equals("Lost")
                        || statusName.equals("Cold")) && reason.equalsIgnoreCase("Select Reason*")) {
                    // Unqualified, Lost and Cold all need a reason other than the placeholder.
                    Snackbar.make(rootView, "Please Select Stage Change Reason !!", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else if (validationLostUnQualified(statusName, reason, mRemark)) {
                    // See validationLostUnQualified: certain reasons under Unqualified or Lost
                    // also need a remark.
                    edtRemark.setError("Mandatory");
                    edtRemark.requestFocus();
                } else if (statusName.equals("Assigned to Presales") && preSalesName.equalsIgnoreCase("Select PreSales Agent*")) {
                    // A presales agent must be chosen before a lead can be handed to presales.
                    Snackbar.make(rootView, "Please Select PreSales Agent !!", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    // For a completed visit the two times are optional only as a pair. One set and
                    // the other not is rejected, neither set submits with no duration, and both
                    // set go on to parsing.
                    if (statusName.equalsIgnoreCase("Site Visit Done")) {
                        if (startTime.equalsIgnoreCase("Start Time") && !endTime.equalsIgnoreCase("End Time")) {
                            Snackbar.make(rootView, "Please Select Start Time !!", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        } else if (!startTime.equalsIgnoreCase("Start Time") && endTime.equalsIgnoreCase("End Time")) {
                            Snackbar.make(rootView, "Please Select End Time !!", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        } else if (startTime.equals("Start Time") && endTime.equals("End Time")) {
                            updateStatus(rootView, getContext(), data, leadStatus, statusName, mProjectName,
                                    reason, preSalesAgentId, mRemark);
                        } else {
                            // Parses 12-hour times with an AM/PM marker. insertString adds the
                            // seconds the pattern expects, so "10:30 AM" becomes "10:30:00 AM".
                            DateFormat format = new SimpleDateFormat("hh:mm:ss aa");
                            startTime = insertString(startTime, ":00", startTime.lastIndexOf(":") + 2);
                            endTime = insertString(endTime, ":00", endTime.lastIndexOf(":") + 2);
                            try {
                                // The strings have no date part, so both parse onto the same
                                // default day and the comparison depends only on the time of day.
                                Date startDate = format.parse(startTime);
                                Date endDate = format.parse(endTime);

                                // A start later than the end is rejected. Equal times pass and
                                // give a duration of 0.
                                if (startDate.after(endDate)) {
                                    Snackbar.make(rootView, "Invalid time!!", Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                } else if (endDate.before(startDate)) {
                                    Snackbar.make(rootView, "Invalid time!!", Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                } else {
                                    // The difference in milliseconds is turned into seconds. For
                                    // 10:30 AM to 11:45 AM it is 4,500,000 ms, so 4500 s. A span
                                    // inside one day always fits in an int.
                                    long duration = endDate.getTime() - startDate.getTime();
                                    int durationTime = Integer.parseInt(String.valueOf(duration / 1000));
                                    String finalDurationTime = Constants.convertSecondToHHMMString(durationTime);
                                    Log.e("Site visit duration => ", finalDurationTime);
                                    // The duration is posted as a separate request before the
                                    // update. The two calls run independently and neither waits
                                    // for the other.
                                    postSiteVisitDurationTime(rootView, leadStatus, finalDurationTime);
                                    updateStatus(rootView, getContext(), data, leadStatus, statusName, mProjectName,
                                            reason, preSalesAgentId, mRemark);
                                }
                            } catch (ParseException exception) {
                                // When either time fails to parse, the error is only logged and no
                                // update is sent.
                                Log.e(TAG, "invalid time parsing");
                                exception.printStackTrace();
                            }
                        }
                    } else {
                        updateStatus(rootView, getContext(), data, leadStatus, statusName, mProjectName,
                                reason, preSalesAgentId, mRemark);
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Inserts store after index position, at position + 1. For "10:30 AM" with position 4 (last
     * colon at 2, plus 2) the result is "10:30" + ":00" + " AM". position must be less than the
     * string length.
     */
    public String insertString(String originalString, String store, int position) {
        return originalString.substring(0, position + 1) + store + originalString.substring(position + 1);
    }

    /**
     * Fills the agent spinner with the agents for the user's role and selects the lead's current
     * agent. The role is parsed as an int before the request, so it must be numeric. The loading
     * dialog shown here is dismissed on every success and failure path below.
     */
    private void getSalesAgentByRole(final Context context, final View dialogView, LeadStatus leadStatus) {
        loadingDialog = Constants.showDialog(context);
        // Set before the request so the agent check on submit has the lead's id even if the list
        // never loads.
        finalSalesAgentEmployeeId = leadStatus.getSalesAgentAssignedId();
        new Auth(context);
        Auth.service("https://employee-api.example").getSalesAgentByRole(Integer.parseInt(data.getRole()), new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String dataStr = "";
                String jsonStr = jsonElement.toString();
                Log.e(TAG, "Response: " + jsonStr);
                // The "data" field is read as a string and then parsed again as a JSON array of
                // agents.
                if (!jsonStr.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        Boolean mSuccessful = jsonObject.getBoolean("successful");
                        if (mSuccessful) {
                            dataStr = jsonObject.getString("data");
                            if (!dataStr.isEmpty()) {
                                JSONArray jsonArray = new JSONArray(dataStr);
                                if (!jsonArray.toString().isEmpty()) {
                                    String name, empId;
                                    int jsonLen = jsonArray.length();
                                    // Names and ids are kept in two parallel lists, so an index
                                    // into the spinner is also an index into employeeIdList.
                                    // EmployeeId is read as an int and stored as text.
                                    salesAgentNameList = new ArrayList<>();
                                    employeeIdList = new ArrayList<>();
                                    for (int i = 0; i < jsonLen; i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        name = object.getString("Name");
                                        empId = String.valueOf(object.getInt("EmployeeId"));
                                        salesAgentNameList.add(name);
                                        employeeIdList.add(empId);
                                    }
                                    salesAgentNameAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, salesAgentNameList);
                                    salesAgentNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spnSalesAgentAssigned.setAdapter(salesAgentNameAdapter);
                                    // The current agent is matched by name, not by id. The loop
                                    // does not stop at a match, so if two agents share a name the
                                    // last one wins.
                                    for (int i = 0; i < salesAgentNameList.size(); i++) {
                                        if (leadStatus.getSalesAgentAssinged().equals(salesAgentNameList.get(i))) {
                                            spnSalesAgentAssigned.setSelection(i);
                                            finalSalesAgentEmployeeId = employeeIdList.get(i);
                                            // dataStr is reused here to hold the display text
                                            // "name (id)" for the assigned-agent field.
                                            dataStr = spnSalesAgentAssigned.getSelectedItem().toString() + " (" + finalSalesAgentEmployeeId + ")";
                                            edtSalesAgentAssinged.setText("  " + dataStr);
                                        }
                                    }
                                    // Remembered so the listener can tell the spinner's automatic
                                    // first callback apart from a user's choice.
                                    final int initialPosition = spnSalesAgentAssigned.getSelectedItemPosition();
                                    spnSalesAgentAssigned.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        private boolean initialSelection = true;

                                        @SuppressLint("SetTextI18n")
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            // The first callback only reports the position set
                                            // above, not a choice by the user.
                                            if (initialSelection && i == initialPosition) {
                                                initialSelection = false;
                                                return;
                                            }
                                            initialSelection = false;
                                            String salesAgentName = spnSalesAgentAssigned.getSelectedItem().toString();
                                            // The picked position gives the id through the
                                            // parallel list. This is the id submit compares and
                                            // updateStatus sends.
                                            finalSalesAgentEmployeeId = employeeIdList.get(i);
                                            String modData = salesAgentName + " (" + employeeIdList.get(i) + ")";
                                            edtSalesAgentAssinged.setText("  " + modData);

                                            String prevSalesAgentName = leadStatus.getSalesAgentAssinged();
                                            // When the picked name differs from the lead's agent,
                                            // the remark is replaced by a change note and locked.
                                            // Picking the original agent again neither clears nor
                                            // unlocks it. Only a successful update re-enables the
                                            // field.
                                            if (!prevSalesAgentName.equalsIgnoreCase(salesAgentName)) {
                                                edtRemark.setText("Sales Agent changed from " + prevSalesAgentName
                                                        + " to " + salesAgentName + " By user " + data.getFirstname() + " " + data.getLastName());
                                                edtRemark.setEnabled(false);
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                        }
                                    });

                                    // On success the dialog is closed only after the adapter and
                                    // listener are in place.
                                    loadingDialog.dismiss();
                                } else {
                                    Log.e(TAG, "DataArray is Empty");
                                    loadingDialog.dismiss();
                                    // Each failure path below closes the dialog first and then
                                    // reports through Constants.showSnackbarMsg.
                                    Constants.showSnackbarMsg(getContext(), dialogView, "");
                                }
                            } else {
                                Log.e(TAG, "Data is Empty");
                                loadingDialog.dismiss();
                                Constants.showSnackbarMsg(getContext(), dialogView, "");
                            }
                        } else {
                            Log.e(TAG, "Successful Response false");
                            loadingDialog.dismiss();
                            Constants.showSnackbarMsg(getContext(), dialogView, "");
                        }
                    } catch (JSONException exception) {
                        Log.e(TAG, "Json parsing error: " + exception.getMessage());
                        loadingDialog.dismiss();
                        Constants.showSnackbarMsg(getContext(), dialogView, "");
                    }
                } else {
                    Log.e(TAG, "JSON Empty");
                    loadingDialog.dismiss();
                    Constants.showSnackbarMsg(getContext(), dialogView, "");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                loadingDialog.dismiss();
                // Network errors get the connectivity snackbar. Any other failure shows Retrofit's
                // message.
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, dialogView);
                } else {
                    Constants.showSnackbarMsg(getContext(), dialogView, error.getMessage());
                }
            }
        });
    }

    /**
     * Returns true when the remark is still required: the status is Unqualified or Lost, the
     * reason is one of four listed reasons (case ignored), and the remark is exactly empty. For
     * "Lost" with "not interested" and remark "" it returns true. A remark of only spaces is not
     * empty and passes.
     */
    private boolean validationLostUnQualified(String status, String reason, String remark) {
        boolean returnStatus = false;
        if ((status.equals("Unqualified") || status.equals("Lost")) &&
                (reason.equalsIgnoreCase("Budget issues") ||
                        reason.equalsIgnoreCase("Location issue") ||
                        reason.equalsIgnoreCase("Not Interested") ||
                        reason.equalsIgnoreCase("Possession mismatch")) &&
                remark.equals("")) {
            returnStatus = true;
        }
        return returnStatus;
    }

    /**
     * Builds the update body from the arguments, the date and time buttons and
     * finalSalesAgentEmployeeId, then sends it with the user's ids. Optional keys are left out
     * when their value is a placeholder or 0. The shared loading dialog is replaced here and
     * closed in both callbacks.
     */
    private void updateStatus(final View rootView, final Context context, Data data,
                              LeadStatus leadStatus, String leadSpnStatus, String projectName,
                              String reason, int preSalesId, String mRemark) {
        loadingDialog = Constants.showDialog(context);
        String leadStatusOld = leadStatus.getStatus();
        // Only the latest previous status is kept, followed by the new one
        if (leadStatusOld.contains("#**#")) {
            // With a stored status of "New#**#Hot" and a new status of "Warm", lastIndexOf gives 3
            // and substring(7) leaves "Hot", so "Hot#**#Warm" is sent. The + 4 skips the
            // four-character marker.
            int index = leadStatusOld.lastIndexOf("#**#");
            leadStatusOld = leadStatusOld.substring(index + 4);
        }
        String referralStatus = leadStatusOld + "#**#" + leadSpnStatus;
        // Read from the buttons, not from the arguments. For statuses that hide them, the status
        // listener has reset them to their placeholders, and they are sent as empty strings.
        String prefDate = btnLeadUpdateDate.getText().toString();
        String prefTime = btnLeadUpdateTime.getText().toString();

        Log.e("Preferred Time => ", prefTime);

        JSONObject mJsonObject = new JSONObject();
        try {
            // Unqualified and Lost get their own interaction type. Every other status, including a
            // reassignment with no status change, is sent as "Note".
            if (leadSpnStatus.equals("Unqualified")) {
                mJsonObject.put("interactionType", "Unqualified by sales");
            } else if (leadSpnStatus.equals("Lost")) {
                mJsonObject.put("interactionType", "Lost by sales");
            } else {
                mJsonObject.put("interactionType", "Note");
            }
            mJsonObject.put("referralId", leadStatus.getLeadId());
            mJsonObject.put("referralStatus", referralStatus);
            // The project is left out when it is the placeholder. The literal text "null" is
            // replaced by the lead's preferred project.
            if (!projectName.equalsIgnoreCase("Select Project Name*")) {
                if (projectName.equals("null")) {
                    mJsonObject.put("projectVisited", leadStatus.getPreferredProject());
                } else {
                    mJsonObject.put("projectVisited", projectName);
                }
            }
            // The remark is sent only when it is not empty. Validation above decides which
            // statuses require it.
            if (!mRemark.equals("")) {
                mJsonObject.put("remarks", mRemark);
            }
            mJsonObject.put("entityId", data.getEntityId());
            mJsonObject.put("creatorUserType", data.getUserType());
            // The agent id is sent whenever it looks valid, even if it equals the lead's current
            // agent. It is skipped for null, "0", "null" and "".
            if (finalSalesAgentEmployeeId != null && !finalSalesAgentEmployeeId.equals("0")
                    && !finalSalesAgentEmployeeId.equals("null") && !finalSalesAgentEmployeeId.equals("")) {
                mJsonObject.put("salesAgentAssinged", finalSalesAgentEmployeeId);
            }
            // The placeholder labels map to empty strings, so the keys are always present.
            if (prefTime.equalsIgnoreCase("Set Time")) {
                mJsonObject.put("preferredTime", "");
            } else {
                mJsonObject.put("preferredTime", prefTime);
            }
            if (prefDate.equalsIgnoreCase("Set Date")) {
                mJsonObject.put("preferredDate", "");
            } else {
                mJsonObject.put("preferredDate", prefDate);
            }
            mJsonObject.put("id", data.getUserId());
            mJsonObject.put("tenantId", data.getTenantId());

            // The reason is left out while it is the placeholder. Any real reason is sent,
            // including one still selected for a status that hid the reason panel.
            if (!reason.equals("Select Reason*")) {
                mJsonObject.put("statusChangeReason", reason);
            }

            // A presales id of 0 means none was chosen, so the key is left out.
            if (preSalesId != 0) {
                mJsonObject.put("presalesAgentAssigned", preSalesId);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        Log.e(TAG, "Employee_LeadDashboard_Update: " + mJsonObject.toString());
        // The JSON text is sent as UTF-8 bytes with a JSON content type.
        final TypedByteArray in = new TypedByteArray("application/json", mJsonObject.toString().getBytes(StandardCharsets.UTF_8));

        new Auth(context);
        Auth.service("https://employee-api.example").updateLeadDetails(data.getUserId(), data.getEntityId(), data.getUserType(),
                data.getTenantId(), in, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String jsonStr = jsonElement.toString();
                        Log.e(TAG, "Response: " + jsonStr);
                        // The dialog is closed before the response is parsed, so every success
                        // path closes it.
                        loadingDialog.dismiss();
                        if (!jsonStr.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                Boolean mSuccessful = jsonObject.getBoolean("successful");

                                if (mSuccessful) {
                                    // On success only the remark is cleared and unlocked.
                                    // leadStatus is not updated, so a second submit still treats
                                    // the lead's old stored status as the previous one.
                                    edtRemark.setText("");
                                    edtRemark.setEnabled(true);
                                    Snackbar.make(rootView, "Lead Updated Successfully !!", Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                } else {
                                    Log.e(TAG, "Lead Update Successful Response false");
                                    // A response with "successful" false is logged and reported
                                    // through Constants.showSnackbarMsg.
                                    Constants.showSnackbarMsg(getContext(), rootView, "");
                                }
                            } catch (JSONException exception) {
                                Log.e(TAG, "Json parsing error: " + exception.getMessage());
                                Constants.showSnackbarMsg(getContext(), rootView, "");
                            }
                        } else {
                            Log.e(TAG, "JSON Empty");
                            Constants.showSnackbarMsg(getContext(), rootView, "");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        if (error.isNetworkError()) {
                            // Network errors show the connectivity snackbar. Other failures show
                            // Retrofit's message.
                            Constants.showSnackInternetCon(false, rootView);
                        } else {
                            Constants.showSnackbarMsg(getContext(), rootView, error.getMessage());
                        }
                    }
                });
    }

    /**
     * Posts the visit length computed by the submit handler for a "Site Visit Done" update. It
     * opens no dialog of its own and reports only failures. A successful response is silent.
     */
    private void postSiteVisitDurationTime(final View viewPost, LeadStatus leadStatus, String durationTime) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("referralId", leadStatus.getLeadId());
            mJsonObject.put("entityId", data.getEntityId());
            mJsonObject.put("siteVisitDuration", durationTime);
            mJsonObject.put("userType", data.getUserType());
            mJsonObject.put("id", data.getUserId());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        // Sent the same way as the update body: UTF-8 JSON bytes.
        final TypedByteArray in = new TypedByteArray("application/json", mJsonObject.toString().getBytes(StandardCharsets.UTF_8));

        new Auth(getContext());
        Auth.service("https://employee-api.example").putSiteVisitTime(data.getUserId(), data.getEntityId(), data.getUserType(), data.getTenantId(), in, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String jsonStr = jsonElement.toString();
                Log.e(TAG, "Response: " + jsonStr);
                if (!jsonStr.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        Boolean mSuccessful = jsonObject.getBoolean("successful");
                        // Only a false flag is reported. A true flag needs no message because the
                        // update request reports its own result.
                        if (!mSuccessful) {
                            Log.e(TAG, "Successful Response false");
                            Constants.showSnackbarMsg(getContext(), viewPost, "");
                        }
                    } catch (JSONException exception) {
                        Log.e(TAG, "Json parsing error: " + exception.getMessage());
                        Constants.showSnackbarMsg(getContext(), viewPost, "");
                    }
                } else {
                    Log.e(TAG, "Json Empty");
                    Constants.showSnackbarMsg(getContext(), viewPost, "");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                // Dismisses the shared loadingDialog field, which by then may refer to the dialog
                // opened by updateStatus.
                loadingDialog.dismiss();
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, viewPost);
                } else {
                    Constants.showSnackbarMsg(getContext(), viewPost, error.getMessage());
                }
            }
        });
    }

    /**
     * Replaces the reason adapter, which moves the selection to the first item of the new list.
     * Each selection, including that automatic one, clears the remark error and moves focus to the
     * remark box.
     */
    private void loadStageChangeReason(List<String> reasonList) {
        stageChangesReasonAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, reasonList);
        stageChangesReasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnStageChangesReason.setAdapter(stageChangesReasonAdapter);
        spnStageChangesReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                edtRemark.setError(null);
                edtRemark.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

}
