/*
 * Lets a user create a new task or update an existing one, and lists the tasks held by a shared
 * meeting repository. onCreateView takes the task and employee/vendor lists from the repository
 * passed to setUserData, builds the form, and registers a callback so that a repository task-list
 * update rebuilds the list. Tapping a task in the list switches the form into update mode through
 * updateTask. The add/update button checks the title and due date, then sends one JSON body whose
 * "input" is "Insert" or "Update". On a successful response the repository is asked to reload its
 * tasks and the form is reset.
 */
package com.selnotec.tru_Realty.Fragment.Employee.Sales.Meetings;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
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
import com.selnotec.tru_Realty.Model.Meetings.SelectorEmpVen;
import com.selnotec.tru_Realty.Model.Meetings.Task;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.ListData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Serves as the click listener for four controls, and onClick dispatches on the clicked view's id.
 */
public class CreateTaskFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "CreateTaskFragment";
    private View view;
    private KProgressHUD loadingDialog;
    /**
     * Set only by setUserData, and dereferenced as soon as the view is created.
     */
    private CentralRepositoryMeeting meetingData;
    private List<SelectorEmpVen> empVenList;
    private List<Task> taskList;
    private EditText taskDueDate, taskTitle, taskRemark, prvTaskRemark;
    private ImageView btnExpandTask;
    private Button dueDateSelectBtn, addUpdateTaskBtn, cancelClearTaskBtn;
    private LinearLayout prevRemarkContent, updateSpinnerContent;
    private RecyclerView recyclerView;
    private ExpandableLayout expLayTask;
    private AllTaskAdapter allTaskAdapter;
    private AllEmpSelectorAdapter allEmpSelectorAdapter;
    /**
     * User profile that supplies the id, entity id, user type and name used in requests and in
     * remark stamps.
     */
    private Data data;
    private ArrayAdapter<String> taskStatusAdapter;
    private Spinner spinUpdateStatus;
    /**
     * taskApiInput is "Insert" or "Update" and is sent as "input". taskActionId is null in insert
     * mode and holds the edited task's action id in update mode.
     */
    private String taskApiInput, taskActionId;
    // Declare multiselector
    private ChipGroup participantsGroup;
    private AutoCompleteTextView autoCompEmpVenSel;
    /**
     * Mirrors the chips in participantsGroup: adding a participant appends to both, and a chip's
     * close icon removes from both. Duplicate emails are not rejected.
     */
    private ArrayList<String> partEmailGroup;
    /**
     * Button labels that clearData and updateTask swap between insert and update mode.
     */
    private String addTaskButtonStr = "Add New Task";
    private String updateTaskButtonStr = "Update Task";
    private String clearButtonStr = "Clear";
    private String cancelButtonStr = "Cancel";

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This local shadows the field. initView copies it into the field for later Snackbar
        // anchoring.
        View view = inflater.inflate(R.layout.fragment_create_task, container, false);
        // Must run before initView, because the adapters there are built from taskList and
        // empVenList. setUserData has to have been called first.
        setMeetingData();
        initView(view);
        // Replaces the task adapter that initView just created with a fresh one.
        setTaskRecyclerView();
        return view;
    }

    /**
     * The fields refer to the repository's own list objects, so changes the repository makes to
     * them show through here.
     */
    private void setMeetingData() {
        taskList = meetingData.taskList;
        empVenList = meetingData.empVenList;
        meetingData.setCentralRepoCallback(getCentralRepoCallback());
    }

    /**
     * Only updatedTaskList reacts. The other three events are ignored by this fragment.
     */
    private CentralRepositoryMeeting.CentralRepoCallback getCentralRepoCallback() {
        return new CentralRepositoryMeeting.CentralRepoCallback() {
            @Override
            public void updatedMeetingList() {

            }

            @Override
            public void updatedTaskList() {
                setTaskRecyclerView();
            }

            @Override
            public void updatedActionItemList() {

            }

            @Override
            public void popTaskAndActionItemList() {

            }
        };
    }

    private void initView(View view) {
        // Runs first because it creates partEmailGroup and autoCompEmpVenSel, which the adapter
        // setup and clearData below depend on.
        intialEmpVendSelector(view);
        this.view = view;
        taskDueDate = view.findViewById(R.id.dueDateEdtTxt);
        taskTitle = view.findViewById(R.id.taskTitle);
        btnExpandTask = view.findViewById(R.id.btnExpandTask);
        expLayTask = view.findViewById(R.id.expLayTask);
        updateSpinnerContent = view.findViewById(R.id.layStatusSpinner);
        prevRemarkContent = view.findViewById(R.id.linLayPrevRemark);
        taskRemark = view.findViewById(R.id.taskRemarkEdtTxt);
        dueDateSelectBtn = view.findViewById(R.id.dueDateBtn);
        recyclerView = view.findViewById(R.id.allTask);
        addUpdateTaskBtn = view.findViewById(R.id.addupdateTaskBtn);
        cancelClearTaskBtn = view.findViewById(R.id.cancelClearBtn);
        spinUpdateStatus = view.findViewById(R.id.spinnerTaskStatus);
        prvTaskRemark = view.findViewById(R.id.taskPrevRemarkEdtTxt);

        // set employee/vendor selector adapter
        allEmpSelectorAdapter = new AllEmpSelectorAdapter(getContext(), empVenList);
        autoCompEmpVenSel.setAdapter(allEmpSelectorAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        allTaskAdapter = new AllTaskAdapter(getContext(), data, taskList, true, getEditTaskCallback());
        recyclerView.setAdapter(allTaskAdapter);
        // Spinner entries come from ListData.getTaskStatus(). updateTask later finds a task's
        // status by string position in this adapter.
        taskStatusAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, ListData.getTaskStatus());
        taskStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinUpdateStatus.setAdapter(taskStatusAdapter);

        // set default
        btnExpandTask.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_keyboard_arrow_down_black_24dp));
        // The form starts expanded. The arrow shows down while expanded and up while collapsed.
        expLayTask.expand();
        // A null key listener makes the previous-remark box read-only while it still shows text.
        prvTaskRemark.setKeyListener(null);

        addUpdateTaskBtn.setOnClickListener(this);
        dueDateSelectBtn.setOnClickListener(this);
        cancelClearTaskBtn.setOnClickListener(this);
        btnExpandTask.setOnClickListener(this);
        // Any scroll state change collapses the form to give the list more room. The arrow icon is
        // not updated here.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                expLayTask.collapse();
            }
        });
        // Starts the form in insert mode with empty fields.
        clearData();
    }

    /**
     * Returns the form to insert mode. It empties the inputs, removes all participants from both
     * the chip group and partEmailGroup, resets the status to the first entry, and hides the
     * previous-remark and status sections.
     */
    private void clearData() {
        taskDueDate.setText("");
        taskTitle.setText("");
        taskRemark.setText("");
        taskTitle.setEnabled(true);
        autoCompEmpVenSel.setText("");
        dueDateSelectBtn.setEnabled(true);
        addUpdateTaskBtn.setText(addTaskButtonStr);
        cancelClearTaskBtn.setText(clearButtonStr);
        partEmailGroup.clear();
        spinUpdateStatus.setSelection(0);
        // With "Insert" and a null action id, the next submit creates a new task rather than
        // updating one.
        taskApiInput = "Insert";
        taskActionId = null;
        participantsGroup.removeAllViews();
        prevRemarkContent.setVisibility(View.GONE);
        updateSpinnerContent.setVisibility(View.GONE);

    }

    /**
     * Creates the email list before the listeners are attached, so no chip can be added before
     * storage exists.
     */
    private void intialEmpVendSelector(View view) {
        participantsGroup = view.findViewById(R.id.participantsGroup);
        partEmailGroup = new ArrayList<>();
        autoCompEmpVenSel = view.findViewById(R.id.allEmplVendSelector);
        empVendSelectorEventHandler();
    }

    /**
     * A participant is added in one of two ways: by picking a suggestion, or by pressing the
     * keyboard's send action on typed text that passes isValidEmail.
     */
    private void empVendSelectorEventHandler() {
        //Auto Complete TextView to add emailId List from search bar
        autoCompEmpVenSel.setOnEditorActionListener(editorListener);
        // The clicked position indexes the shown suggestions.
        autoCompEmpVenSel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String emailID = allEmpSelectorAdapter.getItem(position).getEmailId();
                // Picked suggestions skip the email format check and get a removable chip.
                addParticipntasChip(emailID, true);
            }
        });
    }


    /**
     * Only IME_ACTION_SEND is handled. Returning false in every case leaves the default editor
     * handling in place.
     */
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                String emailID = autoCompEmpVenSel.getText().toString();
                if (!isValidEmail(emailID)) {
                    Toast.makeText(getContext(), "Please Enter Valid Email", Toast.LENGTH_LONG).show();
                } else {
                    addParticipntasChip(emailID, true);
                }
            }
            return false;
        }
    };

    /**
     * Null or empty input is false. Otherwise the whole string must match the platform
     * EMAIL_ADDRESS pattern, so for example "user@" fails.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Clears the search box, records the email and shows it as a chip. New participants get a
     * close icon, while assignees loaded by updateTask pass false and cannot be removed.
     */
    private void addParticipntasChip(String emailID, boolean enableCloseIcon) {
        autoCompEmpVenSel.setText("");
        partEmailGroup.add(emailID);
        final Chip chip = new Chip(participantsGroup.getContext());
        chip.setText(emailID);
        chip.setCloseIconVisible(enableCloseIcon);
        // Closing a chip removes its email from partEmailGroup and its view from the group,
        // keeping the two in step.
        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Chip chip = (Chip) v;
                partEmailGroup.remove(chip.getText());
                participantsGroup.removeView(chip);
            }
        });
        // The chip body does nothing when tapped; only the close icon responds.
        chip.setClickable(false);
        chip.setCheckable(false);
        participantsGroup.addView(chip);
    }

    /**
     * Builds a new adapter over the shared taskList on each call, instead of notifying the old
     * one. It sizes the item view cache to the list length and scrolls to the top. It runs at view
     * creation and on each repository task-list update.
     */
    private void setTaskRecyclerView() {
        allTaskAdapter = new AllTaskAdapter(getContext(), data, taskList, true, getEditTaskCallback());
        recyclerView.setAdapter(allTaskAdapter);
        recyclerView.setItemViewCacheSize(taskList.size());
        recyclerView.scrollToPosition(0);
        allTaskAdapter.notifyDataSetChanged();
    }

    private AllTaskAdapter.EditTaskCallback getEditTaskCallback() {
        return new AllTaskAdapter.EditTaskCallback() {
            @Override
            public void editTask(Task task) {
                updateTask(task);
            }
        };
    }

    /**
     * Switches to update mode for the tapped task. Title and due date are locked, so only the
     * status, a new remark and the participants view change.
     */
    private void updateTask(Task task) {
        taskApiInput = "Update";
        taskActionId = task.getActionId();
        taskTitle.setText(task.getActionItem());
        taskTitle.setEnabled(false);
        taskDueDate.setEnabled(false);
        dueDateSelectBtn.setEnabled(false);
        addUpdateTaskBtn.setText(updateTaskButtonStr);
        cancelClearTaskBtn.setText(cancelButtonStr);
        spinUpdateStatus.setSelection(taskStatusAdapter.getPosition(task.getStatus()));
        // Keeps the first ten characters, which is the date part of a value beginning with
        // yyyy-MM-dd. A shorter string throws StringIndexOutOfBoundsException.
        taskDueDate.setText(task.getDueDate().substring(0, 10));
        // Stored remark entries are separated by the literal "*#*", with the asterisks escaped for
        // the regex. They are joined with newlines for display, so "A*#*B" shows as "A" and "B" on
        // two lines.
        String[] prevRemark = task.getRemark().split("\\*#\\*");
        String remarkStr = "";
        for (String strWords : prevRemark) {
            // The first piece starts the text without a leading newline.
            if (remarkStr.length() == 0) remarkStr = strWords;
            else remarkStr = remarkStr + "\n" + strWords;
        }
        prvTaskRemark.setText(remarkStr);

        participantsGroup.removeAllViews();
        partEmailGroup.clear();
        String[] partWords = task.getAssignedTo().split(",");
        for (String stringWords : partWords) {
            if (stringWords.length() != 0) addParticipntasChip(stringWords, false);
        }

        // Expands the form and reveals the previous-remark and status sections, which stay hidden
        // in insert mode.
        btnExpandTask.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_keyboard_arrow_down_black_24dp));
        expLayTask.expand();
        prevRemarkContent.setVisibility(View.VISIBLE);
        updateSpinnerContent.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView reads both values
     * at once.
     */
    public void setUserData(Data data, CentralRepositoryMeeting meeting) {
        this.data = data;
        meetingData = meeting;
    }

    /**
     * Opens a date picker that starts on today.
     */
    private void setDate() {
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is zero-based, hence the +1, and nothing is zero-padded. A
                // month index of 2 and day 7 give a value ending in "-3-7".
                taskDueDate.setText(year + "-" + (month + 1) + "-" + day);
            }
        }, year, month, day);
        // Setting the minimum to one second before now keeps today selectable and blocks earlier
        // days.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dueDateBtn:
                setDate();
                break;
            case R.id.addupdateTaskBtn:
                validation();
                break;
            case R.id.cancelClearBtn:
                clearData();
                break;
            case R.id.btnExpandTask:
                // Toggles the form and flips the arrow to match its new state.
                if (expLayTask.isExpanded()) {
                    btnExpandTask.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_keyboard_arrow_up_black_24dp));
                    expLayTask.collapse();
                } else {
                    btnExpandTask.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_keyboard_arrow_down_black_24dp));
                    expLayTask.expand();
                }
                break;
        }
    }

    /**
     * Title and due date are required and checked in that order, so only the first missing one is
     * reported. Participants and remark are optional.
     */
    private void validation() {
        if (taskTitle.getText().toString().length() == 0) {
            Snackbar.make(view, "Please Enter Task Title", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else if (taskDueDate.getText().toString().length() == 0) {
            Snackbar.make(view, "Please Select Due Date", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else {
            submitData();
        }
    }

    /**
     * Builds the request from the form state and the mode fields, shows a loading dialog, and
     * sends the request.
     */
    private void submitData() {
        loadingDialog = Constants.showDialog(getContext());
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String partName, taskRemarkStr = "";
        partName = "";
        // Joins the participant emails with commas, so [a, b] becomes "a,b". An empty list gives
        // "".
        for (String partList : partEmailGroup) {
            if (partName.length() == 0) partName = partList;
            else partName = partName + "," + partList;
        }
        // A stamp of the user's name and today's day/month/year, with the month shifted from
        // zero-based. Day 7 and month index 2 give "(First Last-7/3/Y)".
        String editableRemark = "(" + data.getFirstname() + " " + data.getLastName() + "-" + day + "/" + (month + 1) + "/" + year + ")";
        // The stamp is added only when a new remark was typed; otherwise the new remark stays
        // empty.
        if (taskRemark.getText().toString().length() != 0)
            taskRemarkStr = taskRemark.getText().toString() + editableRemark;
        // In update mode a new remark goes above the previous text, separated by a dashed line.
        // With no new remark, the previous text is resent as is. The previous text is the
        // newline-joined display form.
        if (taskApiInput.equals("Update")) {
            if (taskRemarkStr.length() == 0) {
                taskRemarkStr = prvTaskRemark.getText().toString();
            } else {
                taskRemarkStr = taskRemarkStr + "\n--------------------------------\n" + prvTaskRemark.getText().toString();
            }
        }
        // In Android's org.json, putting a null value removes the key. So agendaItemId, meetingId
        // and, in insert mode, actionId are absent from the body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", data.getUserId());
            jsonObject.put("input", taskApiInput);
            jsonObject.put("agendaItemId", null);
            jsonObject.put("actionId", taskActionId);
            jsonObject.put("actionItem", taskTitle.getText().toString());
            jsonObject.put("remark", taskRemarkStr);
            // Status is always sent. In insert mode it is the spinner's first entry, because
            // clearData resets the spinner and the section is hidden.
            jsonObject.put("status", spinUpdateStatus.getSelectedItem().toString());
            jsonObject.put("dueDate", taskDueDate.getText().toString());
            jsonObject.put("assignedTo", partName);
            jsonObject.put("meetingId", null);
            jsonObject.put("threadType", "newTask");
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        // The body is sent as raw UTF-8 JSON bytes with an application/json type.
        TypedByteArray typedByteArray = new TypedByteArray("application/json", jsonObject.toString().getBytes(StandardCharsets.UTF_8));

        new Auth(getActivity());
        // The user id, entity id and user type go with the request as separate arguments alongside
        // the body.
        Auth.service("https://api.example").submitUpdateActionItem(data.getUserId(), data.getEntityId(), data.getUserType(),
                typedByteArray, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String json = jsonElement.toString();
                        // The loading dialog is dismissed as soon as any response arrives, before
                        // parsing.
                        loadingDialog.dismiss();
                        if (!json.isEmpty()) {
                            try {
                                JSONObject objRes = new JSONObject(json);
                                // getBoolean throws if "successful" is missing or not a boolean,
                                // and that lands in the catch below.
                                if (Boolean.valueOf(objRes.getBoolean("successful"))) {

                                    if (!objRes.getJSONArray("data").toString().isEmpty()) {
                                        loadingDialog.dismiss();
                                        // The message is chosen by the mode at response time. The
                                        // mode is still the submitted one, because clearData runs
                                        // only after it.
                                        if (taskApiInput.equals("Insert"))
                                            Snackbar.make(view, "Task created successfully, List will update",
                                                    Snackbar.LENGTH_SHORT)
                                                    .setAction("Action", null).show();
                                        else
                                            Snackbar.make(view, "Task updated successfully. List will update",
                                                    Snackbar.LENGTH_SHORT)
                                                    .setAction("Action", null).show();
                                        // Reloading leads the repository to call updatedTaskList
                                        // through the registered callback, which rebuilds the
                                        // list. clearData then returns the form to insert mode.
                                        meetingData.loadAllTask();
                                        clearData();
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                }
                            } catch (Exception ex) {
                                // Any parsing failure is logged, and a snackbar is shown through
                                // Constants.
                                Log.e(TAG, "Json parsing error: " + ex.getMessage());
                                Constants.showSnackbarMsg(getContext(), view, "");
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        String strMsg = error.getMessage();
                        if ("timeout".equalsIgnoreCase(strMsg)) {

                        } else if (error.isNetworkError()) {

                        } else {

                        }
                    }
                });
    }

}
