/*
 * Lists meetings from a shared CentralRepositoryMeeting in a RecyclerView filtered by Today, All,
 * Upcoming or Past, and can swap that list for a collapsible popup showing tasks or action items.
 * The host must call setUserData before the view is built, because onCreateView at once loads data
 * through the repository, copies references to its lists and registers a callback. The repository
 * reports changes through that callback, which rebuilds the meeting adapter when the list changes
 * and opens the popup once, on the first task update. All button clicks route through onClick,
 * which changes the filter, switches the popup's list or replaces this fragment with a create
 * screen.
 */
package com.selnotec.tru_Realty.Fragment.Employee.Sales.Meetings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selnotec.tru_Realty.Adapter.Meetings.AllMeetingsAdapter;
import com.selnotec.tru_Realty.Adapter.Meetings.AllTaskAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.Meetings.Agenda;
import com.selnotec.tru_Realty.Model.Meetings.Meeting;
import com.selnotec.tru_Realty.Model.Meetings.Task;
import com.selnotec.tru_Realty.R;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AllMeetingsFragment extends Fragment implements View.OnClickListener {
    private final static String TAG = "AllMeetingsFragment";

    /**
     * User data supplied by setUserData and passed unchanged to every adapter and create fragment
     * built here.
     */
    private Data data;
    private Button btnPopAction, btnPopTask, btnCreateMeeting, btnCreateTask, btnToday,
            btnAll, btnUpcoming, btnPast;
    private LinearLayout filterBtnLay, allMeetingRecLay;
    private ExpandableLayout actionTaskPopup;
    private RecyclerView recyclerView, allActionItemTaskRecy;
    private SwipeRefreshLayout swipeContainer;
    /**
     * allMeetingList holds the repository's own list object, while allMeetingClone is a separate
     * copy retaken after each update so the callback can tell whether the list has changed.
     */
    public List<Meeting> allMeetingList, allMeetingClone;
    private List<Agenda> allAgendaList;
    /**
     * References to the repository's task lists: popTaskList and popActionItemList feed the
     * popup's default views, allActionItemList feeds its All subfilter, and taskList gates the
     * Task tab and sizes the popup's view cache.
     */
    private List<Task> taskList, popTaskList, allActionItemList, popActionItemList;
    private CentralRepositoryMeeting meetingData;
    private AllMeetingsAdapter allMeetingsAdapter;
    private AllTaskAdapter allTaskAdapter;
    private FloatingActionButton fabActionTaskPopup;
    /**
     * selectedColor (white) marks the active button's text and unselectedColor (dark holo blue)
     * marks the rest.
     */
    private int unselectedColor, selectedColor, allMeetingSize;
    /**
     * Current meeting filter, one of Today, All, Upcoming or Past; it outlives adapter rebuilds,
     * so a refresh keeps the user's choice.
     */
    private String selectedFilter;
    private Button btnFilterPopUpcoming, btnFilterPopAll;
    private LinearLayout filterActionPopBtnLay;
    /**
     * True until the first task-list callback, so the popup opens by itself at most once per view
     * creation.
     */
    private boolean firstPopup;

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_meetings, container, false);
        // Views are looked up first because the callback and adapter setup write to them, and the
        // lists are fetched before setMeetingRecyclerView hands them to the adapter.
        initView(view);
        setMeetingData();
        setMeetingRecyclerView();
        return view;
    }

    private void initView(View view) {
        swipeContainer = view.findViewById(R.id.fLAllMeetings);
        btnPopAction = view.findViewById(R.id.popActionItemBtn);
        btnPopTask = view.findViewById(R.id.popTaskBtn);
        btnCreateMeeting = view.findViewById(R.id.btnCreateMeeting);
        btnCreateTask = view.findViewById(R.id.btnCreateTask);
        btnToday = view.findViewById(R.id.btnToday);
        actionTaskPopup = view.findViewById(R.id.expTaskActionPopup);
        btnAll = view.findViewById(R.id.btnAll);
        btnUpcoming = view.findViewById(R.id.btnUpcoming);
        btnPast = view.findViewById(R.id.btnPast);
        allMeetingRecLay = view.findViewById(R.id.allMeetingRecLay);
        allActionItemTaskRecy = view.findViewById(R.id.actionTaskPopupRecy);
        recyclerView = view.findViewById(R.id.recyclerAllMeetings);
        filterBtnLay = view.findViewById(R.id.filterBtnLay);
        fabActionTaskPopup = view.findViewById(R.id.fabActionTaskPopup);
        filterActionPopBtnLay = view.findViewById(R.id.filterActionPopBtnLay);
        btnFilterPopUpcoming = view.findViewById(R.id.btnFilterPopUpcoming);
        btnFilterPopAll = view.findViewById(R.id.btnFilterPopAll);

        unselectedColor = getResources().getColor(android.R.color.holo_blue_dark);
        selectedColor = getResources().getColor(android.R.color.white);
        // Starts on the Today filter; filterMeetingList later highlights its button to match.
        selectedFilter = "Today";
        firstPopup = true;
        allMeetingSize = 0;

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        allActionItemTaskRecy.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        allActionItemTaskRecy.setHasFixedSize(true);

        fabActionTaskPopup.setOnClickListener(this);
        btnPopAction.setOnClickListener(this);
        btnPopTask.setOnClickListener(this);
        btnToday.setOnClickListener(this);
        btnAll.setOnClickListener(this);
        btnUpcoming.setOnClickListener(this);
        btnPast.setOnClickListener(this);
        btnCreateTask.setOnClickListener(this);
        btnCreateMeeting.setOnClickListener(this);
        btnFilterPopUpcoming.setOnClickListener(this);
        btnFilterPopAll.setOnClickListener(this);

        // Pull-to-refresh only asks the repository to reload; the spinner is stopped in
        // updatedMeetingList when the repository reports back.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                meetingData.loadAllMeetings();
            }
        });
    }

    /**
     * Initialises the repository if needed, loads meetings and tasks, takes its lists and
     * subscribes to its updates; meetingData must already be set by setUserData or the first
     * access fails with a NullPointerException.
     */
    private void setMeetingData() {
        // load all events -------------------------------------------------
        if (meetingData.context == null) meetingData.initRepository(getActivity());
        meetingData.loadAllMeetings();
        meetingData.loadAllTask();

        // set meetings --------------------------------------------------
        allMeetingList = meetingData.allMeetingList;
        allMeetingClone = new ArrayList<>();
        // A copy, not an alias, so later in-place changes to the repository list can be detected
        // by comparing against it.
        allMeetingClone.addAll(allMeetingList);
        allMeetingSize = allMeetingList.size();

        // set agendas ---------------------------------------------------
        allAgendaList = meetingData.allAgendaList;

        // set task and action items ----------------------------------------
        taskList = meetingData.taskList;
        allActionItemList = meetingData.allActionItemList;
        popTaskList = meetingData.popTaskList;
        popActionItemList = meetingData.popActionItemList;

        // central repo callback ---------------------------------------------
        meetingData.setCentralRepoCallback(getCentralRepoCallback());
    }

    private CentralRepositoryMeeting.CentralRepoCallback getCentralRepoCallback() {
        return new CentralRepositoryMeeting.CentralRepoCallback() {
            @Override
            public void updatedMeetingList() {
                // A size change means meetings were added or removed, so the adapter is rebuilt
                // outright; e.g. a snapshot of 3 against a list of 4 rebuilds without comparing
                // any dates.
                if (allMeetingClone.size() != allMeetingList.size()) {
                    setMeetingRecyclerView();
                    allMeetingClone.clear();
                    allMeetingClone.addAll(allMeetingList);
                    swipeContainer.setRefreshing(false);
                } else {
                    // With equal sizes, agenda dates are compared position by position and the
                    // adapter is rebuilt on the first mismatch; e.g. with 3 meetings where only
                    // index 1 changed date, one rebuild happens and the loop stops, while
                    // identical dates leave the adapter untouched.
                    for (int i = 0; i < meetingData.allMeetingList.size(); i++) {
                        String oldDate = allMeetingClone.get(i).getAgendaDate();
                        String newDate = allMeetingList.get(i).getAgendaDate();
                        if (!oldDate.equals(newDate)) {
                            setMeetingRecyclerView();
                            break;
                        }
                    }
                    // The snapshot is retaken and the refresh spinner stopped whether or not a
                    // rebuild happened.
                    allMeetingClone.clear();
                    allMeetingClone.addAll(allMeetingList);
                    swipeContainer.setRefreshing(false);
                }
            }

            @Override
            public void updatedTaskList() {
                // The flag is cleared on the first call even when a list turns out empty, so a
                // later update that brings data will not open the popup by itself.
                if (firstPopup && !actionTaskPopup.isExpanded()) {
                    firstPopup = false;
                    if (popTaskList != null && popTaskList.size() != 0) {
                        if (popActionItemList != null && popActionItemList.size() != 0) {
                            // These are the same three non-empty lists the FAB demands before it
                            // toggles the popup.
                            if (allActionItemList != null && allActionItemList.size() != 0) {
                                toggleActionTaskPop();
                            }
                        }
                    }
                }
            }

            // Action-item and combined-list notices cause no UI change in this fragment.
            @Override
            public void updatedActionItemList() {
                // empty
            }

            @Override
            public void popTaskAndActionItemList() {
                // empty
            }
        };
    }

    /**
     * Builds a fresh adapter over the current lists each time instead of updating the old one,
     * scrolls to the top, then reapplies selectedFilter so the visible subset matches the
     * highlighted button.
     */
    private void setMeetingRecyclerView() {
        // for all meetings
        allMeetingsAdapter = new AllMeetingsAdapter(getContext(), data, allMeetingList,
                allAgendaList, allActionItemList, meetingData);
        recyclerView.setAdapter(allMeetingsAdapter);
        recyclerView.scrollToPosition(0);
        allMeetingsAdapter.notifyDataSetChanged();

        // filter meeting list
        filterMeetingList();
    }

    private void filterMeetingList() {
        // The filter string is handed to the adapter's Filter, which decides which meetings each
        // value keeps.
        allMeetingsAdapter.getFilter().filter(selectedFilter);

        // meeting filter
        if (selectedFilter.equals("Today")) {
            btnToday.setTextColor(selectedColor);
            btnAll.setTextColor(unselectedColor);
            btnUpcoming.setTextColor(unselectedColor);
            btnPast.setTextColor(unselectedColor);
        } else if (selectedFilter.equals("All")) {
            btnToday.setTextColor(unselectedColor);
            btnAll.setTextColor(selectedColor);
            btnUpcoming.setTextColor(unselectedColor);
            btnPast.setTextColor(unselectedColor);
        } else if (selectedFilter.equals("Upcoming")) {
            btnToday.setTextColor(unselectedColor);
            btnAll.setTextColor(unselectedColor);
            btnUpcoming.setTextColor(selectedColor);
            btnPast.setTextColor(unselectedColor);
        } else {
            // Any value other than the three above highlights Past.
            btnToday.setTextColor(unselectedColor);
            btnAll.setTextColor(unselectedColor);
            btnUpcoming.setTextColor(unselectedColor);
            btnPast.setTextColor(selectedColor);
        }
    }

    /**
     * Edit requests from popup rows are received here but cause no action.
     */
    private AllTaskAdapter.EditTaskCallback getEditTaskCallback() {
        return new AllTaskAdapter.EditTaskCallback() {
            @Override
            public void editTask(Task task) {
                // empty
            }
        };
    }

    /**
     * Must run before the fragment's view is created; both create fragments later receive these
     * same objects, so every screen works against one repository.
     */
    public void setUserData(Data data, CentralRepositoryMeeting meetingData) {
        this.data = data;
        this.meetingData = meetingData;
    }

    /**
     * The direction is read from the meeting list's visibility: visible means open the popup,
     * anything else means close it.
     */
    private void toggleActionTaskPop() {
        // for task
        if (allMeetingRecLay.getVisibility() == View.VISIBLE) {
            allMeetingRecLay.setVisibility(View.GONE);
            actionTaskPopup.setVisibility(View.VISIBLE);
            actionTaskPopup.expand();
            filterActionPopBtnLay.setVisibility(View.GONE);
            // The popup always opens on the Task tab showing popTaskList, with the action-item
            // subfilter row hidden.
            openActionItemTaskPop(popTaskList);
            btnCreateMeeting.setVisibility(View.GONE);
            btnCreateTask.setVisibility(View.GONE);
            btnPopAction.setVisibility(View.VISIBLE);
            btnPopTask.setVisibility(View.VISIBLE);
            btnPopTask.setTextColor(selectedColor);
            btnPopAction.setTextColor(unselectedColor);
            // The FAB icon doubles as the open/closed indicator: close icon while open,
            // notification icon while closed.
            fabActionTaskPopup.setImageResource(R.drawable.ic_close_fab);
            filterBtnLay.setVisibility(View.GONE);
        } else {
            filterBtnLay.setVisibility(View.VISIBLE);
            // Closing does not reset the tab or subfilter colours; the next opening sets the tab
            // colours again.
            actionTaskPopup.collapse();
            filterActionPopBtnLay.setVisibility(View.GONE);
            allMeetingRecLay.setVisibility(View.VISIBLE);
            actionTaskPopup.setVisibility(View.GONE);
            btnCreateMeeting.setVisibility(View.VISIBLE);
            btnCreateTask.setVisibility(View.VISIBLE);
            btnPopAction.setVisibility(View.GONE);
            btnPopTask.setVisibility(View.GONE);
            fabActionTaskPopup.setImageResource(R.drawable.ic_notifications_black_24dp);
        }
    }

    private void openActionItemTaskPop(List<Task> list) {
        // A new adapter is created on every list switch, with the same false flag and edit
        // callback for tasks and action items alike.
        allTaskAdapter = new AllTaskAdapter(getContext(), data, list, false,
                getEditTaskCallback());
        allActionItemTaskRecy.setAdapter(allTaskAdapter);
        // Cache size follows taskList's size whichever list is shown, so up to that many rows stay
        // bound instead of being recycled.
        allActionItemTaskRecy.setItemViewCacheSize(taskList.size());
        allActionItemTaskRecy.scrollToPosition(0);
        allTaskAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The four filter buttons only change selectedFilter and refilter the existing
            // adapter; no reload from the repository happens.
            case R.id.btnPast:
                selectedFilter = "Past";
                filterMeetingList();
                break;

            case R.id.btnUpcoming:
                selectedFilter = "Upcoming";
                filterMeetingList();
                break;

            case R.id.btnAll:
                selectedFilter = "All";
                filterMeetingList();
                break;

            case R.id.btnToday:
                selectedFilter = "Today";
                filterMeetingList();
                break;

            case R.id.btnCreateMeeting:
                goTocreateUpdateMeetingFragment();
                break;

            case R.id.btnCreateTask:
                goTocreateTaskFragment();
                break;

            case R.id.fabActionTaskPopup:
                // check data
                if (popTaskList == null || popTaskList.size() == 0) {
                    Toast.makeText(getContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                    return;
                } else if (popActionItemList == null || popActionItemList.size() == 0) {
                    Toast.makeText(getContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                    return;
                } else if (allActionItemList == null || allActionItemList.size() == 0) {
                    Toast.makeText(getContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                    return;
                }
                toggleActionTaskPop();
                break;

            case R.id.popActionItemBtn:
                // check data
                if (popActionItemList == null || popActionItemList.size() == 0) {
                    Toast.makeText(getContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                    return;
                }
                btnFilterPopAll.setTextColor(unselectedColor);
                btnFilterPopUpcoming.setTextColor(selectedColor);
                btnPopTask.setTextColor(unselectedColor);
                btnPopAction.setTextColor(selectedColor);
                filterActionPopBtnLay.setVisibility(View.VISIBLE);
                openActionItemTaskPop(popActionItemList);
                break;

            case R.id.popTaskBtn:
                // check data
                if (taskList == null || taskList.size() == 0) {
                    Toast.makeText(getContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                    return;
                }
                btnPopTask.setTextColor(selectedColor);
                btnPopAction.setTextColor(unselectedColor);
                filterActionPopBtnLay.setVisibility(View.GONE);
                openActionItemTaskPop(popTaskList);
                break;

            case R.id.btnFilterPopUpcoming:
                // check data
                if (popActionItemList == null || popActionItemList.size() == 0) {
                    Toast.makeText(getContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                    return;
                }
                btnFilterPopAll.setTextColor(unselectedColor);
                btnFilterPopUpcoming.setTextColor(selectedColor);
                filterActionPopBtnLay.setVisibility(View.VISIBLE);
                openActionItemTaskPop(popActionItemList);
                break;

            case R.id.btnFilterPopAll:
                // check data
                if (allActionItemList == null || allActionItemList.size() == 0) {
                    Toast.makeText(getContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                    return;
                }
                btnFilterPopUpcoming.setTextColor(unselectedColor);
                btnFilterPopAll.setTextColor(selectedColor);
                filterActionPopBtnLay.setVisibility(View.VISIBLE);
                openActionItemTaskPop(allActionItemList);
                break;
        }
    }

    private void goTocreateTaskFragment() {
        CreateTaskFragment fragment = new CreateTaskFragment();
        fragment.setUserData(data, meetingData);
        // Replaces whatever fills R.id.frame, fading in and out; no addToBackStack call is made,
        // so this fragment is not kept on the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out
        );
        transaction.replace(R.id.frame, fragment, "CreateTaskFragment");
        transaction.commit();
    }

    private void goTocreateUpdateMeetingFragment() {
        CreateUpdateMeetingFragment fragment = new CreateUpdateMeetingFragment();
        fragment.setUserData(data, null, meetingData);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out
        );
        // Same transaction as goTocreateTaskFragment, under its own tag so the fragment manager
        // can find it by that tag.
        transaction.replace(R.id.frame, fragment, "CreateUpdateMeetingFragment");
        transaction.commit();
    }
}
