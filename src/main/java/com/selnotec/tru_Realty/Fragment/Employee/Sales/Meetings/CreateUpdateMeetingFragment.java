/*
 * Backs a meeting form with a CentralRepositoryMeeting. onCreateView first takes the repository's
 * employee/vendor list for attendee suggestions and registers a callback on it. It then builds the
 * views, starts the site download, and either clears the form or fills it from the meeting. Form
 * state lives partly in widgets and partly in fields (meetingDate, meetingTime, meetingDuration,
 * partEmailGroup, agendaList) that submitMeeting turns into JSON. Every save goes through
 * getSaveCallback, whose onSaved step asks the repository to reload; the callback registered here
 * then refills the form. The nested AgendaAdapter edits the Agenda objects in agendaList in place
 * and posts action items for one agenda at a time.
 */
package com.selnotec.tru_Realty.Fragment.Employee.Sales.Meetings;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.Meetings.AllEmpSelectorAdapter;
import com.selnotec.tru_Realty.Adapter.Meetings.AllTaskAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.Meetings.Agenda;
import com.selnotec.tru_Realty.Model.Meetings.Meeting;
import com.selnotec.tru_Realty.Model.Meetings.SelectorEmpVen;
import com.selnotec.tru_Realty.Model.Meetings.Site;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.ListData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Creates a meeting (meeting null) or updates one: header, attendees and agenda items with their
 * status and remark. Agenda items already saved also take action items. After a save the
 * repository reloads and the form follows it through CentralRepoCallback. setUserData must be
 * called before the view is created.
 */
public class CreateUpdateMeetingFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "CreateUpdateMeetingFragment";
    private View view;
    private KProgressHUD loadingDialog;
    private Data data;
    /**
     * Null means create mode. fillForm sets it and clearData nulls it; submitMeeting chooses
     * Insert or Update from it, and agenda rows show action items only while it is set.
     */
    private Meeting meeting;
    private CentralRepositoryMeeting meetingData;
    /**
     * Taken by reference from meetingData.empVenList in onCreateView; the attendee selector
     * adapter is built on this list.
     */
    private List<SelectorEmpVen> empVenList;
    /**
     * Replaced with a fresh list by clearData and fillForm; the adapter reads this field on every
     * bind, so a replacement followed by notifyDataSetChanged shows the new items.
     */
    private List<Agenda> agendaList = new ArrayList<>();
    /**
     * Kept aligned with siteNames, which has a prompt at index 0, so siteList index i is spinner
     * position i + 1.
     */
    private List<Site> siteList = new ArrayList<>();
    private List<String> siteNames = new ArrayList<>();
    private ArrayAdapter<String> siteAdapter;
    private List<String> meetingTypes;
    private EditText edtMeetingTitle, edtMeetingLocation, edtAgendaItem;
    private Button btnMeetingDate, btnMeetingTime, btnMeetingDuration, btnAddUpdateMeeting, btnCancelClearMeeting;
    private Spinner spnMeetingType, spnMeetingSite;
    private ChipGroup participantsGroup;
    private AutoCompleteTextView autoCompEmpVenSel;
    /**
     * Emails of the shown chips in insertion order; joined with commas, they become "attendies" on
     * the meeting and "assignedTo" on action items.
     */
    private ArrayList<String> partEmailGroup = new ArrayList<>();
    private RecyclerView recyclerAgenda;
    private AgendaAdapter agendaAdapter;
    /**
     * Date and time stay null until picked, while fillForm may leave the duration as an empty
     * string; validation therefore null-checks the first two and isEmpty-checks the duration.
     */
    private String meetingDate, meetingTime, meetingDuration;
    private static final String dateLabel = "Select Date";
    private static final String timeLabel = "Select Time";
    private static final String durationLabel = "Duration (HH:MM)";
    /**
     * Also used as a sentinel: an action item cannot be added while its due-date button still
     * shows this text.
     */
    private static final String dueDateLabel = "Due Date";

    public CreateUpdateMeetingFragment() {
        // Required empty public constructor
    }

    /**
     * meeting null opens the form for a new meeting.
     */
    public void setUserData(Data data, Meeting meeting, CentralRepositoryMeeting meetingData) {
        this.data = data;
        this.meeting = meeting;
        this.meetingData = meetingData;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_create_update_meeting, container, false);
        // Must come before initView, because the attendee selector adapter is built from this
        // list.
        empVenList = meetingData.empVenList;
        // Registered before the form is filled, so repository reloads triggered by later saves
        // reach this fragment.
        meetingData.setCentralRepoCallback(getCentralRepoCallback());
        initView(view);
        loadSites();
        if (meeting == null) {
            clearData();
        } else {
            fillForm(meeting);
        }
        return view;
    }

    private CentralRepositoryMeeting.CentralRepoCallback getCentralRepoCallback() {
        return new CentralRepositoryMeeting.CentralRepoCallback() {
            @Override
            public void updatedMeetingList() {
                // The open meeting is read again so saved agenda items get their ids.
                if (meeting != null) {
                    // If the reloaded list no longer contains the meeting, the form keeps what it
                    // shows.
                    Meeting reloaded = meetingData.getMeetingById(meeting.getMeetingId());
                    if (reloaded != null) {
                        fillForm(reloaded);
                    }
                }
            }

            @Override
            public void updatedTaskList() {

            }

            @Override
            public void updatedActionItemList() {
                // Attaches the reloaded action items to the agendas, then reports updatedMeetingList.
                meetingData.updateMeetingActionItemList();
            }

            @Override
            public void popTaskAndActionItemList() {

            }
        };
    }

    private void initView(View view) {
        edtMeetingTitle = view.findViewById(R.id.edtMeetingTitle);
        edtMeetingLocation = view.findViewById(R.id.edtMeetingLocation);
        edtAgendaItem = view.findViewById(R.id.edtAgendaItem);
        btnMeetingDate = view.findViewById(R.id.btnMeetingDate);
        btnMeetingTime = view.findViewById(R.id.btnMeetingTime);
        btnMeetingDuration = view.findViewById(R.id.btnMeetingDuration);
        btnAddUpdateMeeting = view.findViewById(R.id.btnAddUpdateMeeting);
        btnCancelClearMeeting = view.findViewById(R.id.btnCancelClearMeeting);
        Button btnAddAgendaItem = view.findViewById(R.id.btnAddAgendaItem);
        spnMeetingType = view.findViewById(R.id.spnMeetingType);
        spnMeetingSite = view.findViewById(R.id.spnMeetingSite);
        participantsGroup = view.findViewById(R.id.participantsGroup);
        autoCompEmpVenSel = view.findViewById(R.id.allEmplVendSelector);
        recyclerAgenda = view.findViewById(R.id.recyclerAgenda);

        // A fixed-size list over the resource array; fillForm selects the meeting type by indexOf
        // on it.
        meetingTypes = Arrays.asList(getResources().getStringArray(R.array.meeting_type_list));
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, meetingTypes);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMeetingType.setAdapter(typeAdapter);

        // The prompt goes in before any site arrives, so position 0 always means "no site".
        siteNames.add("Select Site");
        siteAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, siteNames);
        siteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMeetingSite.setAdapter(siteAdapter);

        autoCompEmpVenSel.setAdapter(new AllEmpSelectorAdapter(getContext(), empVenList));
        autoCompEmpVenSel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectorEmpVen selected = (SelectorEmpVen) parent.getItemAtPosition(position);
                // Picks from the suggestion list get a close icon, so they can be removed before
                // saving.
                addParticipantChip(selected.getEmailId(), true);
            }
        });
        // The send action accepts a typed address that is not in the suggestions, after a pattern
        // check. Returning false leaves the editor's default handling of the action in place.
        autoCompEmpVenSel.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                String emailID = autoCompEmpVenSel.getText().toString().trim();
                if (TextUtils.isEmpty(emailID) || !Patterns.EMAIL_ADDRESS.matcher(emailID).matches()) {
                    Toast.makeText(getContext(), "Please Enter Valid Email", Toast.LENGTH_LONG).show();
                } else {
                    addParticipantChip(emailID, true);
                }
            }
            return false;
        });

        recyclerAgenda.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // With nested scrolling off, the agenda list scrolls with the surrounding page instead of
        // inside it.
        recyclerAgenda.setNestedScrollingEnabled(false);
        agendaAdapter = new AgendaAdapter();
        recyclerAgenda.setAdapter(agendaAdapter);

        btnMeetingDate.setOnClickListener(this);
        btnMeetingTime.setOnClickListener(this);
        btnMeetingDuration.setOnClickListener(this);
        btnAddAgendaItem.setOnClickListener(this);
        btnAddUpdateMeeting.setOnClickListener(this);
        btnCancelClearMeeting.setOnClickListener(this);
    }

    /**
     * Back to a blank form in create mode.
     */
    private void clearData() {
        // Nulling meeting switches to create mode; after the refresh below, agenda rows also hide
        // their action-item section.
        meeting = null;
        edtMeetingTitle.setText("");
        edtMeetingLocation.setText("");
        edtAgendaItem.setText("");
        autoCompEmpVenSel.setText("");
        meetingDate = null;
        meetingTime = null;
        meetingDuration = null;
        btnMeetingDate.setText(dateLabel);
        btnMeetingTime.setText(timeLabel);
        btnMeetingDuration.setText(durationLabel);
        // Position 0 is the first meeting type and the site prompt.
        spnMeetingType.setSelection(0);
        spnMeetingSite.setSelection(0);
        partEmailGroup.clear();
        participantsGroup.removeAllViews();
        agendaList = new ArrayList<>();
        agendaAdapter.notifyDataSetChanged();
        btnAddUpdateMeeting.setText("Create Meeting");
        btnCancelClearMeeting.setText("Clear");
    }

    /**
     * Update mode: the form shows the meeting, and each saved agenda item its action items.
     * Attendees already invited keep their chip (no close icon), as in CreateTaskFragment.
     */
    private void fillForm(Meeting m) {
        meeting = m;
        edtMeetingTitle.setText(Constants.setDataToBlankIfNull(m.getTitle()));
        edtMeetingLocation.setText(Constants.setDataToBlankIfNull(m.getLocation()));
        // Keeps only the first 10 characters, the date part of the stored value; the agenda date
        // must be non-null and at least that long.
        meetingDate = m.getAgendaDate().substring(0, 10);
        meetingTime = m.getAgendaTime();
        meetingDuration = Constants.setDataToBlankIfNull(m.getMeetingDuration());
        btnMeetingDate.setText(meetingDate);
        // Only the button shows the AM/PM form; meetingTime keeps the raw value that submitMeeting
        // sends.
        btnMeetingTime.setText(Constants.timeToAmPm(meetingTime));
        // A meeting without a duration shows the label, and validation then asks for one before an
        // update.
        btnMeetingDuration.setText(meetingDuration.isEmpty() ? durationLabel : meetingDuration);
        // Anything but "External" is an internal meeting.
        spnMeetingType.setSelection(meetingTypes.indexOf("External".equals(m.getMeetingType()) ? "External" : "Internal"));
        // This works only if the sites have already arrived; loadSites calls selectSite again
        // after its download, so either finishing order ends with the right site selected.
        selectSite();
        partEmailGroup.clear();
        participantsGroup.removeAllViews();
        // Empty pieces are skipped: a null attendee string becomes "" and yields no chip, and
        // "a,,b" yields two chips. These chips get no close icon.
        for (String email : Constants.setDataToBlankIfNull(m.getAttendies()).split(",")) {
            if (email.length() != 0) addParticipantChip(email, false);
        }
        agendaList = new ArrayList<>();
        if (m.getAgendaList() != null) {
            for (Agenda agenda : m.getAgendaList()) {
                // Every fill overwrites each agenda's action items with the repository's current
                // ones for its id.
                agenda.setActionItemList(meetingData.getActionItemByAgendaItemId(agenda.getAgendaItemId()));
                agendaList.add(agenda);
            }
        }
        agendaAdapter.notifyDataSetChanged();
        btnAddUpdateMeeting.setText("Update Meeting");
        btnCancelClearMeeting.setText("Cancel");
    }

    private void addParticipantChip(String emailID, boolean enableCloseIcon) {
        // The field is cleared even for a duplicate, so a repeated pick only empties the input.
        autoCompEmpVenSel.setText("");
        // Duplicates are detected by exact, case-sensitive string match.
        if (partEmailGroup.contains(emailID)) {
            return;
        }
        partEmailGroup.add(emailID);
        Chip chip = new Chip(participantsGroup.getContext());
        chip.setText(emailID);
        chip.setCloseIconVisible(enableCloseIcon);
        chip.setOnCloseIconClickListener(v -> {
            // The email is removed by the chip's text, which is exactly the string that was added.
            partEmailGroup.remove(((Chip) v).getText().toString());
            participantsGroup.removeView(v);
        });
        // Not clickable or checkable, so only the close icon reacts to touch.
        chip.setClickable(false);
        chip.setCheckable(false);
        participantsGroup.addView(chip);
    }

    /**
     * GET SiteMaster/GetSiteDetails with Input "SEARCH"; sites are read from data["0"].
     */
    private void loadSites() {
        new Auth(getActivity());
        Auth.service("https://meetings-backend.example").getSiteList(data.getUserId(), data.getEntityId(), data.getUserType(), "SEARCH",
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String json = jsonElement.toString();
                        if (!json.isEmpty()) {
                            try {
                                JSONObject result = new JSONObject(json);
                                if (result.getBoolean("successful")) {
                                    // The sites are read from the array under key "0" inside the
                                    // "data" object; a missing key throws into the catch below.
                                    JSONArray jsonArraySite = result.getJSONObject("data").getJSONArray("0");
                                    // Both lists are rebuilt with the prompt first, so a repeated
                                    // load neither duplicates entries nor shifts the position
                                    // offset.
                                    siteList.clear();
                                    siteNames.clear();
                                    siteNames.add("Select Site");
                                    for (int i = 0; i < jsonArraySite.length(); i++) {
                                        JSONObject jsonObjectSite = jsonArraySite.getJSONObject(i);
                                        Site site = new Site();
                                        site.setSiteId(jsonObjectSite.getString("SiteId"));
                                        site.setSiteName(jsonObjectSite.getString("SiteName"));
                                        siteList.add(site);
                                        siteNames.add(site.getSiteName());
                                    }
                                    siteAdapter.notifyDataSetChanged();
                                    // Reselects because fillForm may have run before the sites
                                    // arrived.
                                    selectSite();
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                Constants.showSnackbarMsg(getContext(), view, "");
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, view);
                        } else {
                            Constants.showSnackbarMsg(getContext(), view, error.getMessage());
                        }
                    }
                });
    }

    private void selectSite() {
        // In create mode the site spinner keeps whatever position it has, the prompt after
        // clearData.
        if (meeting == null) return;
        for (int i = 0; i < siteList.size(); i++) {
            if (siteList.get(i).getSiteId().equals(meeting.getSiteId())) {
                // Adds 1 for the prompt; for example, the site at siteList index 2 is spinner
                // position 3.
                spnMeetingSite.setSelection(i + 1);
            }
        }
    }

    /**
     * Sets "yyyy-MM-dd" (zero padded) as the button's text; past days cannot be picked.
     */
    private void pickDate(final Button button, final boolean meetingDateButton) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                (picker, year, month, day) -> {
                    // The picker's month is 0-based; month 0 and day 5 give "-01-05" after the
                    // four-digit year.
                    String date = String.format("%04d-%02d-%02d", year, month + 1, day);
                    button.setText(date);
                    // The due-date button only changes its text; the action-item handler reads
                    // that text back.
                    if (meetingDateButton) meetingDate = date;
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // A minimum of one second before now keeps today selectable while disabling all earlier
        // days.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * The start time is kept as "HH:mm:ss" and the duration as "HH:MM", both 24-hour.
     */
    private void pickTime(final boolean duration) {
        Calendar calendar = Calendar.getInstance();
        // The duration picker opens at 01:00, the start-time picker at the current hour and
        // minute, both in 24-hour mode.
        int hour = duration ? 1 : calendar.get(Calendar.HOUR_OF_DAY);
        int minute = duration ? 0 : calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                (picker, hourOfDay, min) -> {
                    if (duration) {
                        // For example, 1 hour 30 minutes gives "01:30", and a start of 14:05 gives
                        // "14:05:00".
                        meetingDuration = String.format("%02d:%02d", hourOfDay, min);
                        btnMeetingDuration.setText(meetingDuration);
                    } else {
                        meetingTime = String.format("%02d:%02d:00", hourOfDay, min);
                        btnMeetingTime.setText(Constants.timeToAmPm(meetingTime));
                    }
                }, hour, minute, true);
        timePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMeetingDate:
                pickDate(btnMeetingDate, true);
                break;
            case R.id.btnMeetingTime:
                pickTime(false);
                break;
            case R.id.btnMeetingDuration:
                pickTime(true);
                break;
            case R.id.btnAddAgendaItem:
                addAgendaItem();
                break;
            case R.id.btnAddUpdateMeeting:
                validation();
                break;
            case R.id.btnCancelClearMeeting:
                // In update mode this is the "Cancel" button, and clearing also leaves update
                // mode.
                clearData();
                break;
        }
    }

    private void addAgendaItem() {
        String item = edtAgendaItem.getText().toString().trim();
        if (item.length() == 0) {
            Snackbar.make(view, "Please Enter Agenda Item", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            return;
        }
        // A new agenda has no id, so its row hides the action-item section until the meeting is
        // saved and reloaded.
        Agenda agenda = new Agenda();
        agenda.setAgendaItem(item);
        // New agenda items start with the first entry of ListData.getStatus().
        agenda.setStatus(ListData.getStatus().get(0));
        agenda.setAgendaRemark("");
        agendaList.add(agenda);
        // Only the appended row is bound, instead of rebinding the whole list.
        agendaAdapter.notifyItemInserted(agendaList.size() - 1);
        edtAgendaItem.setText("");
    }

    /**
     * Only the first missing field is reported.
     */
    private void validation() {
        // The checks stop at the first miss; for example, a form with a title but no date reports
        // only the date.
        String message = null;
        if (edtMeetingTitle.getText().toString().trim().length() == 0) {
            message = "Please Enter Meeting Title";
        } else if (meetingDate == null) {
            message = "Please Select Meeting Date";
        } else if (meetingTime == null) {
            message = "Please Select Meeting Time";
        } else if (TextUtils.isEmpty(meetingDuration)) {
            message = "Please Select Meeting Duration";
        } else if (partEmailGroup.isEmpty()) {
            message = "Please Add Participants";
        } else if (agendaList.isEmpty()) {
            message = "Please Add Agenda Item";
        }
        if (message != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        } else {
            submitMeeting();
        }
    }

    /**
     * POST MeetingAgendaInsertUpdate with the meeting and its agenda items. Fields the form does
     * not edit are sent back as the meeting holds them (null ones are left out by org.json).
     */
    private void submitMeeting() {
        // Captured before the request, because clearData nulls meeting in the success path.
        final boolean insert = (meeting == null);
        int sitePosition = spnMeetingSite.getSelectedItemPosition();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", data.getUserId());
            jsonObject.put("input", insert ? "Insert" : "Update");
            jsonObject.put("meetingId", insert ? null : meeting.getMeetingId());
            jsonObject.put("title", edtMeetingTitle.getText().toString().trim());
            jsonObject.put("agendaDate", meetingDate);
            jsonObject.put("agendaTime", meetingTime);
            jsonObject.put("meetingDuration", meetingDuration);
            jsonObject.put("location", edtMeetingLocation.getText().toString().trim());
            jsonObject.put("meetingType", spnMeetingType.getSelectedItem().toString());
            // Position 0 is the prompt and sends null; position p sends the id at siteList index p
            // - 1.
            jsonObject.put("siteId", sitePosition > 0 ? siteList.get(sitePosition - 1).getSiteId() : null);
            // Two chips give their two emails joined by one comma with no spaces.
            jsonObject.put("attendies", TextUtils.join(",", partEmailGroup));
            // On update, the meeting's other fields go back unchanged so the save does not
            // overwrite them.
            if (!insert) {
                jsonObject.put("meetingStatus", meeting.getMeetingStatus());
                jsonObject.put("remark", meeting.getRemark());
                jsonObject.put("meetingCode", meeting.getMeetingCode());
                jsonObject.put("module", meeting.getModule());
                jsonObject.put("absenties", meeting.getAbsenties());
                jsonObject.put("assignedTo", meeting.getAssignedTo());
                jsonObject.put("emailSent", meeting.getEmailSent());
            }
            JSONArray agendaArray = new JSONArray();
            for (Agenda agenda : agendaList) {
                JSONObject agendaObject = new JSONObject();
                // New items have no id yet, while items already saved carry theirs, which tells
                // the service which agenda items to insert and which to update.
                agendaObject.put("agendaItemId", agenda.getAgendaItemId());
                agendaObject.put("agendaItem", agenda.getAgendaItem());
                agendaObject.put("agendaRemark", agenda.getAgendaRemark());
                agendaObject.put("status", agenda.getStatus());
                agendaArray.put(agendaObject);
            }
            jsonObject.put("agenda", agendaArray);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        TypedByteArray typedByteArray = new TypedByteArray("application/json", jsonObject.toString().getBytes(StandardCharsets.UTF_8));

        // The dialog appears only after the body is built; the save callback dismisses it.
        loadingDialog = Constants.showDialog(getContext());
        new Auth(getActivity());
        Auth.service("https://meetings-backend.example").submitMeeting(data.getUserId(), data.getEntityId(), data.getUserType(),
                typedByteArray, getSaveCallback(insert ? "Meeting created successfully, List will update"
                        : "Meeting updated successfully. List will update", () -> {
                    // After a create the form is blanked; after an update meeting stays set, so
                    // the reload refills this form through updatedMeetingList.
                    if (insert) {
                        clearData();
                    }
                    meetingData.loadAllMeetings();
                }));
    }

    /**
     * POST MeetingActionItemsInsertUpdate for one saved agenda item, assigned to the meeting's
     * attendees. The task reload then reaches the form through updatedActionItemList.
     */
    private void submitActionItem(Agenda agenda, String actionItem, String dueDate) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", data.getUserId());
            jsonObject.put("input", "Insert");
            jsonObject.put("agendaItemId", agenda.getAgendaItemId());
            // meeting is set here, because the add button is reachable only in rows shown while
            // meeting is non-null.
            jsonObject.put("meetingId", meeting.getMeetingId());
            jsonObject.put("actionItem", actionItem);
            jsonObject.put("remark", "");
            // New action items start with the first entry of ListData.getTaskStatus().
            jsonObject.put("status", ListData.getTaskStatus().get(0));
            jsonObject.put("dueDate", dueDate);
            // Assigned to every current chip, including chips added since the last meeting save.
            jsonObject.put("assignedTo", TextUtils.join(",", partEmailGroup));
            jsonObject.put("threadType", "actionItem");
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        TypedByteArray typedByteArray = new TypedByteArray("application/json", jsonObject.toString().getBytes(StandardCharsets.UTF_8));

        loadingDialog = Constants.showDialog(getContext());
        new Auth(getActivity());
        Auth.service("https://meetings-backend.example").submitActionItem(data.getUserId(), data.getEntityId(), data.getUserType(),
                typedByteArray, getSaveCallback("Action item created successfully, List will update", () -> meetingData.loadAllTask()));
    }

    /**
     * As in CreateTaskFragment, a save counts only when "successful" is true and "data" is an
     * array; then the message shows and onSaved runs.
     */
    private Callback<JsonElement> getSaveCallback(final String message, final Runnable onSaved) {
        return new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String json = jsonElement.toString();
                // Dismissed before parsing, so the dialog closes on every response, including an
                // empty one.
                loadingDialog.dismiss();
                if (!json.isEmpty()) {
                    try {
                        JSONObject objRes = new JSONObject(json);
                        // getBoolean and getJSONArray throw when the key is missing or has the
                        // wrong type, and that is handled by the catch below.
                        if (objRes.getBoolean("successful") && !objRes.getJSONArray("data").toString().isEmpty()) {
                            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                            // onSaved runs inside the try, so an exception thrown by the reload
                            // step also ends in the generic error snackbar.
                            onSaved.run();
                        } else {
                            Log.e(TAG, "Successful Response false");
                            Constants.showSnackbarMsg(getContext(), view, "");
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "Json parsing error: " + ex.getMessage());
                        Constants.showSnackbarMsg(getContext(), view, "");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                loadingDialog.dismiss();
                // Network errors get the connectivity snackbar; other errors show the
                // RetrofitError message.
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, view);
                } else {
                    Constants.showSnackbarMsg(getContext(), view, error.getMessage());
                }
            }
        };
    }

    /**
     * One card per agenda item: its text, status (ListData.getStatus) and remark, edited in
     * place; a saved item also lists its action items and takes new ones.
     */
    private class AgendaAdapter extends RecyclerView.Adapter<AgendaAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_agenda_card_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Set before the views, so their listeners write to this agenda.
            holder.agenda = agendaList.get(position);
            holder.txtAgendaItem.setText((position + 1) + ". " + holder.agenda.getAgendaItem());
            // A status missing from the list gives indexOf -1, which Math.max turns into the first
            // entry.
            int statusPosition = ListData.getStatus().indexOf(holder.agenda.getStatus());
            holder.spnAgendaStatus.setSelection(Math.max(statusPosition, 0));
            // Setting the text fires the row's TextWatcher, which writes the same remark back into
            // this agenda.
            holder.edtAgendaRemark.setText(Constants.setDataToBlankIfNull(holder.agenda.getAgendaRemark()));
            // Holders are recycled, so the action-item input and due-date button are reset to
            // avoid showing another agenda's draft.
            holder.edtActionItem.setText("");
            holder.btnActionDueDate.setText(dueDateLabel);
            // Action items need a saved agenda item (an id).
            boolean saved = meeting != null && !TextUtils.isEmpty(holder.agenda.getAgendaItemId());
            holder.linLayActionItem.setVisibility(saved ? View.VISIBLE : View.GONE);
            // Each bind builds a new adapter over this agenda's action-item list, which fillForm
            // filled from the repository.
            holder.recyclerActionItems.setAdapter(new AllTaskAdapter(getContext(), data,
                    holder.agenda.getActionItemList(), false, null));
        }

        @Override
        public int getItemCount() {
            return agendaList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Rebound on each onBindViewHolder; the listeners below are created once per holder
             * and read this field when an event fires.
             */
            private Agenda agenda;
            private TextView txtAgendaItem;
            private Spinner spnAgendaStatus;
            private EditText edtAgendaRemark, edtActionItem;
            private LinearLayout linLayActionItem;
            private RecyclerView recyclerActionItems;
            private Button btnActionDueDate;

            ViewHolder(View itemView) {
                super(itemView);
                txtAgendaItem = itemView.findViewById(R.id.txtAgendaItem);
                spnAgendaStatus = itemView.findViewById(R.id.spnAgendaStatus);
                edtAgendaRemark = itemView.findViewById(R.id.edtAgendaRemark);
                linLayActionItem = itemView.findViewById(R.id.linLayActionItem);
                recyclerActionItems = itemView.findViewById(R.id.recyclerActionItems);
                edtActionItem = itemView.findViewById(R.id.edtActionItem);
                btnActionDueDate = itemView.findViewById(R.id.btnActionDueDate);
                Button btnAddActionItem = itemView.findViewById(R.id.btnAddActionItem);
                recyclerActionItems.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                recyclerActionItems.setNestedScrollingEnabled(false);

                ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, ListData.getStatus());
                statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnAgendaStatus.setAdapter(statusAdapter);
                spnAgendaStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                        // Also fires after the bind-time setSelection; it stores the status name
                        // in the Agenda, which submitMeeting sends on the next save.
                        agenda.setStatus(parent.getItemAtPosition(position).toString());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                edtAgendaRemark.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every keystroke updates the Agenda in place; nothing is saved until the
                        // meeting is submitted.
                        agenda.setAgendaRemark(s.toString());
                    }
                });
                // Passing false keeps the picked due date out of meetingDate.
                btnActionDueDate.setOnClickListener(v -> pickDate(btnActionDueDate, false));
                btnAddActionItem.setOnClickListener(v -> {
                    String actionItem = edtActionItem.getText().toString().trim();
                    // The button text doubles as the due-date value, so an unpicked date still
                    // equals the label.
                    String dueDate = btnActionDueDate.getText().toString();
                    if (actionItem.length() == 0) {
                        Snackbar.make(view, "Please Enter Action Item", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    } else if (dueDate.equals(dueDateLabel)) {
                        Snackbar.make(view, "Please Select Due Date", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    } else {
                        // The row's inputs are not cleared here; the rebind after the reload
                        // resets them.
                        submitActionItem(agenda, actionItem, dueDate);
                    }
                });
            }
        }
    }
}
