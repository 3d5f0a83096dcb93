/*
 * Shows a daily utilization sheet for one of the last seven days, lets the user enter task hours
 * and posts them to the server. Tapping a date button, or picking an employee in the search
 * dialog, sets selectedDate or selectedEmp and starts a chain of Retrofit callbacks: SV time, then
 * meeting times, then the role's task list, then hours already submitted, and finally a new
 * RecyclerView adapter. Each step writes fields that the next step reads, so svTiming,
 * inMeetingTiming, extMeetingTiming and dailyTaskList fill in that order. Separately, department,
 * role and employee lists load into the search dialog, whose spinners narrow employees by
 * department, then role, then type.
 */
package com.selnotec.tru_Realty.Fragment.Employee.Sales;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jhonnyx2012.horizontalpicker.DatePickerListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.DailyTaskAdapter;
import com.selnotec.tru_Realty.Model.ApiResponseMap;
import com.selnotec.tru_Realty.Model.DailyTaskModel;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.ListData;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * One onClick serves the seven date buttons, the submit button and the search button. The
 * DatePickerListener callback is empty, so day choice goes only through those buttons.
 */
public class UtilizationMatrixFragment extends Fragment implements View.OnClickListener, DatePickerListener {
    /**
     * Day-name labels. Each pairs with the button of the same prefix on the next line, and
     * setSelectedUnselected relies on both sets being listed in the same order, today first.
     */
    private TextView umsMonthYear, todayDayPick, yesDayPick, lst3DayPick, lst4DayPick, lst5DayPick, lst6DayPick, lst7DayPick;
    /**
     * submitUMS starts disabled, and its text also serves as state: getUMSByEmpId sets "submit
     * ums", "UMS submitted" or "Time Out", then reads that text back to decide which rows to lock.
     */
    private Button todayDatePick, yesDatePick, lst3DatePick, lst4DatePick, lst5DatePick, lst6DatePick, lst7DatePick, submitUMS;
    private PorterDuffColorFilter selected, unselected;

    private Locale currentLocale;
    private SimpleDateFormat dateFormat, umsMonthYearForm;
    /**
     * selectedDate drives every request in the reload chain and the submit. It keeps the current
     * time of day, because onClick only shifts the date with Calendar.add.
     */
    private Date todayDate, selectedDate;
    /**
     * Holds selectedDate as yyyy-MM-dd text. Each timing callback rewrites it before matching
     * server rows, so it names today only until the first response arrives.
     */
    private String strTodayDate;
    /**
     * Created by Constants.showDialog when a submit starts, and dismissed in both submit callbacks
     * or when an invalid row stops the submit.
     */
    private KProgressHUD loadingDialog;

    private RecyclerView recyclerView;
    private EditText totalTaskHr;
    private DailyTaskAdapter dailyTaskAdapter;
    /**
     * Rebuilt by getAllDailyTaskList on each reload, then extended with two meeting rows and
     * updated with submitted hours. It is handed to a new DailyTaskAdapter and finally read by
     * submitData.
     */
    private List<DailyTaskModel> dailyTaskList;

    private static final String TAG = "Utilization Matrix";
    /**
     * User details that supply the user id, entity id, user type and role to every request. It is
     * restored from saved state when the fragment is rebuilt.
     */
    private Data data;
    private FloatingActionButton fabSearch;
    /**
     * Built once in initialSearchDialog and only shown again from fabSearch, so spinner choices
     * persist between openings.
     */
    private AlertDialog alertSearchDialog;
    private Spinner spnDeptName, spnRolesOnTRU, spnEmpName, spnEmpType;
    private ArrayAdapter<String> deptNameAdapter, empListAdapter, rolesOnTruAdapter;
    /**
     * deptNameList and rolesOnTruList begin with "--Select All--". filterEmpNameEcodeList backs
     * the name spinner and stays index-aligned with filterEmpNameListByType after both are sorted.
     */
    private List<String> deptNameList, empNameEcodeList, filterEmpNameEcodeList, rolesOnTruList, filterRolesOnTruListByDept;
    /**
     * empNameList holds every employee. Each filter list is rebuilt from the one before it: first
     * by department, then by role, then by type.
     */
    private List<ApiResponseMap> empNameList, filterEmpNameListByDept, filterEmpNameListByRole, filterEmpNameListByType;
    /**
     * "--Select All--" in any of these means that filter keeps everything.
     */
    private String selectedDept, selectedType, selectedRole;
    /**
     * Null until an employee is picked in the search dialog. Until then, requests use the
     * signed-in user.
     */
    private ApiResponseMap selectedEmp;
    /**
     * Each holds "HH:MM" text and is reset to 00:00 before its request, so a day with no matching
     * rows shows zero.
     */
    private String svTiming, inMeetingTiming, extMeetingTiming;

    /**
     * Wires the views, shows today's row of dates and then starts four independent requests: the
     * timing chain for today, departments, roles and employees. data must already be set through
     * setUserData, or restored below, because getSVTimingForUMS and loadEmp read it straight away.
     */
    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment the system builds again after a rotation or a restart gets its user back
        // from the state saved below.
        if (savedInstanceState != null && data == null) {
            data = (Data) savedInstanceState.getSerializable("data");
        }
        View view = inflater.inflate(R.layout.fragment_hrms_utilization_matrix, container, false);

        //getting text which will show current month and year
        umsMonthYear = view.findViewById(R.id.umsMonthYear);
        //getting buttons for showing date for the corresponding day for last 7 days including today
        todayDatePick = view.findViewById(R.id.umsDate7);
        // The layout ids count the other way: umsDate7 is today and umsDate1 is six days back,
        // which matches the offsets used in onClick.
        yesDatePick = view.findViewById(R.id.umsDate6);
        lst3DatePick = view.findViewById(R.id.umsDate5);
        lst4DatePick = view.findViewById(R.id.umsDate4);
        lst5DatePick = view.findViewById(R.id.umsDate3);
        lst6DatePick = view.findViewById(R.id.umsDate2);
        lst7DatePick = view.findViewById(R.id.umsDate1);
        //calling listeners for above declared buttons
        todayDatePick.setOnClickListener(this);
        yesDatePick.setOnClickListener(this);
        lst3DatePick.setOnClickListener(this);
        lst4DatePick.setOnClickListener(this);
        lst5DatePick.setOnClickListener(this);
        lst6DatePick.setOnClickListener(this);
        lst7DatePick.setOnClickListener(this);
        //getting text which will show corresponding day of the date for last 7 days including today
        todayDayPick = view.findViewById(R.id.umsDay7);
        yesDayPick = view.findViewById(R.id.umsDay6);
        lst3DayPick = view.findViewById(R.id.umsDay5);
        lst4DayPick = view.findViewById(R.id.umsDay4);
        lst5DayPick = view.findViewById(R.id.umsDay3);
        lst6DayPick = view.findViewById(R.id.umsDay2);
        lst7DayPick = view.findViewById(R.id.umsDay1);

        //colour for choosing colour on selection and deselection
        selected = new PorterDuffColorFilter(Color.parseColor("#E8E8E8"), PorterDuff.Mode.MULTIPLY);
        unselected = new PorterDuffColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
        // Only colours change here. selectedDate is set to today a few lines below, so the
        // highlight and the selected day agree from the start.
        setSelectedUnselected(todayDatePick);

        //getting all the valid dates for today's date
        currentLocale = new Locale("en", "IN");
        // The yyyy-MM-dd pattern matches the first ten characters of the server's CreatedOn and
        // AgendaDate values, which the timing callbacks compare against.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", currentLocale);
        todayDate = new Date();
        selectedDate = todayDate;
        strTodayDate = dateFormat.format(todayDate);

        //showing current month and year of the today's date
        umsMonthYearForm = new SimpleDateFormat("MMMM yyyy", currentLocale);
        // MMMM yyyy gives the full month name and the year. It is set only here, so the header
        // keeps today's month even when a tapped day falls in the previous month.
        String date = umsMonthYearForm.format(todayDate);
        umsMonthYear.setText(date);

        totalTaskHr = view.findViewById(R.id.totalTaskHr);
        submitUMS = view.findViewById(R.id.submitUMS);
        // Stays disabled until getUMSByEmpId gets a successful, non-empty response for the
        // selected day, so a submit cannot run before dailyTaskList exists.
        submitUMS.setEnabled(false);
        submitUMS.setOnClickListener(this);

        //daily task list view initialization
        recyclerView = view.findViewById(R.id.recyclerDailyTask);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        //search feature for UMS
        fabSearch = view.findViewById(R.id.fabSearch);
        fabSearch.setOnClickListener(this);

        // All three filters start at the sentinel, so the first filter pass keeps every employee.
        selectedDept = "--Select All--";
        selectedType = "--Select All--";
        selectedRole = "--Select All--";
        // These lists are created here, not in the callbacks, because loadEmp and loadRolesOnTRU
        // add to them and the filters clear and refill them in place.
        filterEmpNameListByDept = new ArrayList<>();
        filterEmpNameListByRole = new ArrayList<>();
        filterEmpNameListByType = new ArrayList<>();
        rolesOnTruList = new ArrayList<>();
        filterRolesOnTruListByDept = new ArrayList<>();

        // Starts the timing chain for today and for the signed-in user, since selectedEmp is still
        // null.
        getSVTimingForUMS();

        horizontalDateInitial();

        // initialSearchDialog creates the spinners that the three load callbacks later fill, so it
        // runs before those requests go out.
        initialSearchDialog();
        loadDept();
        loadRolesOnTRU();
        loadEmp();

        return view;
    }

    //setting up up color to the current date button and day selected
    public void setSelectedUnselected(Button btn) {
        // Compares the given button by reference against the seven buttons. The matching date and
        // day pair gets the highlight colour and every other pair is reset. A button that is not
        // one of the seven leaves all pairs reset.
        Button[] dateArr = {todayDatePick, yesDatePick, lst3DatePick, lst4DatePick, lst5DatePick, lst6DatePick, lst7DatePick};
        TextView[] dayArr = {todayDayPick, yesDayPick, lst3DayPick, lst4DayPick, lst5DayPick, lst6DayPick, lst7DayPick};
        for(int i = 0; i < 7; i++){
            if(dateArr[i] == btn){
                btn.setTextColor(Color.parseColor("#ff0099cc"));
                dayArr[i].setTextColor(Color.parseColor("#ff0099cc"));
            }else {
                dateArr[i].setTextColor(Color.parseColor("#FFFFFF"));
                dayArr[i].setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    //setting dates and day to the respective buttons
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void horizontalDateInitial(){
        // One Calendar steps back a day at a time, and Calendar rolls over the month. On the 2nd,
        // for example, the buttons read 2, 1 and then the last days of the previous month. Day
        // names are the en-IN short form from EEE.
        final Calendar cal = Calendar.getInstance();
        final SimpleDateFormat dayForm = new SimpleDateFormat("EEE", currentLocale);
        todayDatePick.setText(cal.get(Calendar.DAY_OF_MONTH) + "");
        todayDayPick.setText(dayForm.format(cal.getTime()) + "");

        cal.add(Calendar.DAY_OF_MONTH, -1);
        yesDatePick.setText(cal.get(Calendar.DAY_OF_MONTH) + "");
        yesDayPick.setText(dayForm.format(cal.getTime()) + "");

        cal.add(Calendar.DAY_OF_MONTH, -1);
        lst3DatePick.setText(cal.get(Calendar.DAY_OF_MONTH) + "");
        lst3DayPick.setText(dayForm.format(cal.getTime()) + "");

        cal.add(Calendar.DAY_OF_MONTH, -1);
        lst4DatePick.setText(cal.get(Calendar.DAY_OF_MONTH) + "");
        lst4DayPick.setText(dayForm.format(cal.getTime()) + "");

        cal.add(Calendar.DAY_OF_MONTH, -1);
        lst5DatePick.setText(cal.get(Calendar.DAY_OF_MONTH) + "");
        lst5DayPick.setText(dayForm.format(cal.getTime()) + "");

        cal.add(Calendar.DAY_OF_MONTH, -1);
        lst6DatePick.setText(cal.get(Calendar.DAY_OF_MONTH) + "");
        lst6DayPick.setText(dayForm.format(cal.getTime()) + "");

        cal.add(Calendar.DAY_OF_MONTH, -1);
        lst7DatePick.setText(cal.get(Calendar.DAY_OF_MONTH) + "");
        lst7DayPick.setText(dayForm.format(cal.getTime()) + "");
    }

    /**
     * Stores the user under "data" so that onCreateView can restore it. This needs Data to be
     * Serializable, which the cast on restore also assumes.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data", data);
    }

    /**
     * Call this before the fragment's view is created. The first requests read the user id, entity
     * id and user type from this object.
     */
    public void setUserData(Data data) {
        this.data = data;
    }

    //method to get all employee names
    private void loadEmp() {
        //calling retrofit object through interface
        new Auth(getActivity());
        // On success, the rows become string maps, the department filter runs from scratch and the
        // name spinner is rebound. If successful is false, the data is empty or the JSON is bad,
        // only a snackbar appears and empNameList stays unset.
        Auth.service("https://people-service.example").getHRMSEmployee(data.getUserId(), data.getEntityId(), data.getUserType(), data.getEntityId(), new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String respString = jsonElement.toString();
                Log.e(TAG, "Response: " + respString);
                if (!respString.isEmpty()) {
                    //organising retrofit response to get success and list value
                    try {
                        JSONObject jsonObj = new JSONObject(respString);
                        Boolean success = jsonObj.getBoolean("successful");

                        Log.e(TAG, "Successful EMP Names Response: " + success);
                        if (success) {
                            String dataArray = jsonObj.getString("data");
                            if (!dataArray.isEmpty()) {
                                JSONArray empList = new JSONArray(dataArray);
                                empNameList = mapEmployee(empList);                         //mapping employee name
                                // mapEmployee returns null when there are no employees. An empty
                                // list keeps the later loops and addAll calls working.
                                if (empNameList == null) empNameList = new ArrayList<>();
                                filterEmpNameListByDept.addAll(empNameList);
                                // filterListByDept clears and refills the department list itself,
                                // then passes the change down through role and type to the name
                                // spinner.
                                filterListByDept();
                                signValueToEmpNameSpinner();
                                Log.e("EMp Names", empNameList.toString());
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
                // Network errors get the connection snackbar, and any other error shows the
                // Retrofit message. Every other request callback in this class follows the same
                // split.
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, getView());
                } else {
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                }
            }
        });
    }

    //mapping data from server to local list in string format
    private List<ApiResponseMap> mapEmployee(JSONArray empList) {
        // Copies every key of each employee object into an insertion-ordered map of strings, where
        // getString turns numbers and booleans into text. Objects with no keys are dropped. Both
        // ECode lists are reset here and filled in the same order as the returned list. A
        // JSONException stops the loop, keeping the employees read before it.
        List<ApiResponseMap> empNameList = new ArrayList<>();
        empNameEcodeList = new ArrayList<>();
        filterEmpNameEcodeList = new ArrayList<>();
        try {
            for (int i = 0; i < empList.length(); i++) {
                ApiResponseMap data = new ApiResponseMap();
                data.setApiResMapData(new LinkedHashMap<String, String>());
                //reading each employee object of the server array
                JSONObject jsonObject = (JSONObject) empList.get(i);
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = jsonObject.getString(key);
                    data.getApiResMapData().put(key + "", value);
                }
                if (!data.getApiResMapData().isEmpty()) {
                    String empName = data.getApiResMapData().get("ECode");
                    empNameEcodeList.add(empName);
                    filterEmpNameEcodeList.add(empName);
                    empNameList.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Fail 2", e.getMessage());
        }
        // An empty result comes back as null rather than as an empty list, and loadEmp replaces it
        // with a new list.
        if (!empNameList.isEmpty()) {
            return empNameList;
        }
        return null;
    }

    //method to get department names from json
    private void loadDept() {
        //calling retrofit object through interface
        new Auth(getActivity());
        // Rebuilds the department list from each row's Department value in server order, with the
        // sentinel first, then binds it to the dialog's department spinner.
        Auth.service("https://people-service.example").getHrmsDepartment(new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String respString = jsonElement.toString();
                Log.e(TAG, "Response: " + respString);
                if (!respString.isEmpty()) {
                    //organising retrofit response to get success and list value
                    try {
                        JSONObject jsonObj = new JSONObject(respString);
                        Boolean success = jsonObj.getBoolean("successful");
                        Log.e(TAG, "Successful Response: " + success);

                        if (success) {
                            String dataArray = jsonObj.getString("data");
                            if (!dataArray.isEmpty()) {
                                JSONArray yearList = new JSONArray(dataArray);
                                if (!yearList.toString().isEmpty()) {
                                    int len = yearList.length();
                                    JSONObject object;

                                    // A new list on every response. Duplicate department names
                                    // stay as separate entries.
                                    deptNameList = new ArrayList<>();
                                    deptNameList.add("--Select All--");
                                    for (int i = 0; i < len; i++) {
                                        object = yearList.getJSONObject(i);
                                        String dptName = object.getString("Department");
                                        deptNameList.add(dptName);
                                    }
                                    //mapping department names from server to local department list for spinner
                                    deptNameAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, deptNameList);
                                    deptNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    signValueToDeptSpinner();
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
                    Constants.showSnackbarMsg(getContext(), getView(), "");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, getView());
                } else {
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                }
            }
        });
    }

    //method to get all role names
    private void loadRolesOnTRU() {
        //calling retrofit object through interface
        new Auth(getActivity());
        // Appends to the rolesOnTruList created in onCreateView, so one call per view gives the
        // sentinel followed by each Role value. The role spinner's adapter wraps
        // filterRolesOnTruListByDept itself, so later runs of filterListByDept change the list
        // that adapter holds.
        Auth.service("https://staff-directory.example").getRolesOnTruPortal(new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String respString = jsonElement.toString();
                Log.e(TAG, "Response: " + respString);
                if (!respString.isEmpty()) {
                    //organising retrofit response to get success and list value
                    try {
                        JSONObject jsonObj = new JSONObject(respString);
                        Boolean success = jsonObj.getBoolean("successful");
                        Log.e(TAG, "Successful Response: " + success);

                        if (success) {
                            String dataList = jsonObj.getString("data");
                            if (!dataList.isEmpty()) {
                                JSONArray rolesList = new JSONArray(dataList);
                                if (!rolesList.toString().isEmpty()) {
                                    int len = rolesList.length();
                                    JSONObject object;

                                    rolesOnTruList.add("--Select All--");
                                    for (int i = 0; i < len; i++) {
                                        object = rolesList.getJSONObject(i);
                                        String roleName = object.getString("Role");
                                        rolesOnTruList.add(roleName);
                                    }
                                    // The department-filtered roles start as a copy of every role,
                                    // sentinel included.
                                    filterRolesOnTruListByDept.addAll(rolesOnTruList);

                                    Log.e("rolesOnTruList ", rolesOnTruList.toString());
                                    Log.e("filterRolesOnTruList ", filterRolesOnTruListByDept.toString());
                                    //mapping role names from server to local role list for spinner
                                    signValueToRoleSpinner();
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
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, getView());
                } else {
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                }
            }
        });
    }

    //On Click listener for all the 7 dates buttons, the button for submitting the data and the search button
    @Override
    public void onClick(View v) {
        // Each date button sets selectedDate to now minus its offset, keeping the time of day;
        // umsDate5, for example, gives two days back. Only date taps set refresh, so the submit
        // and search buttons do not restart the chain from here.
        boolean refresh = false;
        switch (v.getId()) {
            case R.id.submitUMS:
                //following method will submit the corresponding data on the respective button click according to date
                submitData();
                break;
            case R.id.umsDate1:
                Log.e("Button pressed", "Hello there");
                setSelectedUnselected(lst7DatePick);
                //getting date for currently selected date on the horizontal date picker
                Calendar dayLst7 = Calendar.getInstance();
                dayLst7.add(Calendar.DATE, -6);
                selectedDate = dayLst7.getTime();
                refresh = true;
                break;
            case R.id.umsDate2:
                setSelectedUnselected(lst6DatePick);
                //getting date for currently selected date on the horizontal date picker
                Calendar dayLst6 = Calendar.getInstance();
                dayLst6.add(Calendar.DATE, -5);
                selectedDate = dayLst6.getTime();
                refresh = true;
                break;
            case R.id.umsDate3:
                setSelectedUnselected(lst5DatePick);
                //getting date for currently selected date on the horizontal date picker
                Calendar dayLst5 = Calendar.getInstance();
                dayLst5.add(Calendar.DATE, -4);
                selectedDate = dayLst5.getTime();
                refresh = true;
                break;
            case R.id.umsDate4:
                setSelectedUnselected(lst4DatePick);
                //getting date for currently selected date on the horizontal date picker
                Calendar dayLst4 = Calendar.getInstance();
                dayLst4.add(Calendar.DATE, -3);
                selectedDate = dayLst4.getTime();
                refresh = true;
                break;
            case R.id.umsDate5:
                setSelectedUnselected(lst3DatePick);
                //getting date for currently selected date on the horizontal date picker
                Calendar dayLst3 = Calendar.getInstance();
                dayLst3.add(Calendar.DATE, -2);
                selectedDate = dayLst3.getTime();
                refresh = true;
                break;
            case R.id.umsDate6:
                setSelectedUnselected(yesDatePick);
                //getting date for currently selected date on the horizontal date picker
                Calendar dayYest = Calendar.getInstance();
                dayYest.add(Calendar.DATE, -1);
                selectedDate = dayYest.getTime();
                refresh = true;
                break;
            case R.id.umsDate7:
                setSelectedUnselected(todayDatePick);
                //getting date for currently selected date on the horizontal date picker
                Calendar dayTdy = Calendar.getInstance();
                // An offset of 0 keeps the current moment, the same as today's date label.
                dayTdy.add(Calendar.DATE, 0);
                selectedDate = dayTdy.getTime();
                refresh = true;
                break;
            case R.id.fabSearch:
                // Showing the existing dialog keeps the spinner choices made earlier.
                alertSearchDialog.show();
                break;
        }
        //method to get working hours for ums for each day whenever a day is selected by tapping
        if (refresh) {
            getSVTimingForUMS();
        }
    }

    //method to filter result based on dept name
    public void filterListByDept() {
        // Clears both department results and rebuilds them. With the sentinel, every employee and
        // every loaded role passes. Otherwise an employee passes when its trimmed Department
        // equals selectedDept ignoring case, and its RoleName joins the role list once. Either
        // way, the type spinner is rebound and the role filter runs, so a department change
        // reaches the name spinner.
        filterEmpNameListByDept.clear();
        filterRolesOnTruListByDept.clear();
        if (selectedDept.equals("--Select All--")) {
            filterEmpNameListByDept.addAll(empNameList);
            filterRolesOnTruListByDept.addAll(rolesOnTruList);
            signValueToTypeSpinner();
            filterListByRole();
        } else {
            // The sentinel stays first in the role list, so the role spinner can still clear the
            // role filter within a department.
            filterRolesOnTruListByDept.add("--Select All--");
            for (ApiResponseMap data : empNameList) {
                if (data.getApiResMapData().get("Department").trim().equalsIgnoreCase(selectedDept)) {
                    String roleName = data.getApiResMapData().get("RoleName");
                    if (!filterRolesOnTruListByDept.contains(roleName)) {
                        filterRolesOnTruListByDept.add(roleName);
                    }
                    filterEmpNameListByDept.add(data);
                }
            }
            signValueToTypeSpinner();
            filterListByRole();
        }
    }

    //method to filter result based on emp role name
    public void filterListByRole() {
        // Starts from the department result. With the sentinel it copies that result whole;
        // otherwise it keeps employees whose trimmed RoleName equals selectedRole ignoring case.
        // It always ends by running the type filter.
        filterEmpNameListByRole.clear();
        if (selectedRole.equals("--Select All--")) {
            filterEmpNameListByRole.addAll(filterEmpNameListByDept);
            filterListByEmpType();
        } else {
            for (ApiResponseMap data : filterEmpNameListByDept) {
                if (data.getApiResMapData().get("RoleName").trim().equalsIgnoreCase(selectedRole)) {
                    filterEmpNameListByRole.add(data);
                }
            }
            filterListByEmpType();
        }
    }

    //method to filter result based on emp type
    public void filterListByEmpType() {
        // Keeps employees whose trimmed EmployeeType equals selectedType ignoring case, or all of
        // them with the sentinel. It then sorts the ECode text and the employee list and rebinds
        // the name spinner.
        filterEmpNameListByType.clear();
        filterEmpNameEcodeList.clear();
        for (ApiResponseMap data : filterEmpNameListByRole) {
            if (selectedType.equals("--Select All--") || data.getApiResMapData().get("EmployeeType").trim().equalsIgnoreCase(selectedType)) {
                String ecode = data.getApiResMapData().get("ECode");
                // ECodes are upper-cased and then sorted for display in the name spinner; the
                // employees are sorted the same way, so a spinner position picks its employee.
                filterEmpNameEcodeList.add(ecode.toUpperCase());
                filterEmpNameListByType.add(data);
            }
        }
        // Take ECodes b2 and A1 as an example. The spinner shows A1 then B2, and the employee list
        // is ordered A1 then b2, so spinner position 1 picks the b2 employee.
        Collections.sort(filterEmpNameEcodeList);
        Collections.sort(filterEmpNameListByType, (first, second) -> first.getApiResMapData().get("ECode").toUpperCase()
                .compareTo(second.getApiResMapData().get("ECode").toUpperCase()));
        signValueToEmpNameSpinner();
    }

    //method to get SV timing for the selected date, then the meeting timing
    private void getSVTimingForUMS() {
        // First link of the reload chain. The chain goes on to getMeetingTimingForUMS only when
        // successful is true and data is non-empty text; otherwise the task list is not rebuilt
        // for this selection.
        Log.e(TAG, "Response: 1");
        // Reset before the request, so a day with no matching row shows 00:00 rather than the
        // previous day's value.
        svTiming = "00:00";
        //calling retrofit object through interface
        new Auth(getActivity());
        // The employee id comes from selectedEmployeeId, so after a pick in the search dialog the
        // SV rows are that employee's.
        Auth.service("https://people-service.example").getSVTimingForUMS(data.getUserId(), data.getEntityId(), data.getUserType(), selectedEmployeeId(), new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String respString = jsonElement.toString();
                Log.e(TAG, "Response: " + respString);
                Log.e(TAG, "Response: 2");

                if (!respString.isEmpty()) {
                    //organising retrofit response to get success and list value
                    try {
                        JSONObject jsonObj = new JSONObject(respString);
                        Boolean success = jsonObj.getBoolean("successful");

                        // Read when the reply arrives, so matching uses the day selected at that
                        // moment.
                        strTodayDate = dateFormat.format(selectedDate);
                        if (success) {
                            String dataArray = jsonObj.getString("data");
                            Log.e(TAG, "Response: 3");

                            if (!dataArray.isEmpty()) {
                                JSONArray dataList = new JSONArray(dataArray);
                                Log.e(TAG, "Data: " + "UMS" + dataList.toString());
                                if (!dataList.toString().isEmpty()) {
                                    int len = dataList.length();
                                    JSONObject object;
                                    Log.e(TAG, "Response: 4");

                                    for (int i = 0; i < len; i++) {
                                        object = dataList.getJSONObject(i);
                                        // Only the yyyy-MM-dd part of CreatedOn is compared, and
                                        // if several rows share the day, the last one's
                                        // TotalSVTime wins. A CreatedOn shorter than ten
                                        // characters throws StringIndexOutOfBoundsException, which
                                        // the JSONException handler does not catch.
                                        if (object.getString("CreatedOn").substring(0, 10).equals(strTodayDate)) {
                                            svTiming = object.getString("TotalSVTime");
                                        }
                                    }
                                } else {
                                    Log.e(TAG, "DataArray is Empty");
                                    Constants.showSnackbarMsg(getContext(), getView(), "");
                                }
                                // Called for any successful response with non-empty data text,
                                // whether or not a row matched the day.
                                getMeetingTimingForUMS();

                                Log.e("UMS ", dataList.toString());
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
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, getView());
                } else {
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                }
            }
        });
    }

    //method to get internal and external meeting timing for the selected date
    private void getMeetingTimingForUMS() {
        // Both meeting times are reset so a day without meetings does not keep the previous day's
        // values.
        inMeetingTiming = "00:00";
        extMeetingTiming = "00:00";
        //calling retrofit object through interface
        new Auth(getActivity());
        // Uses the same employee choice as the SV request, so both timings describe one person.
        Auth.service("https://people-service.example").getMeetingTimingForUMS(data.getUserId(), data.getEntityId(), data.getUserType(), selectedEmployeeId(), new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String respString = jsonElement.toString();
                Log.e(TAG, "Response: " + respString);

                if (!respString.isEmpty()) {
                    //organising retrofit response to get success and list value
                    try {
                        JSONObject jsonObj = new JSONObject(respString);
                        Boolean success = jsonObj.getBoolean("successful");

                        strTodayDate = dateFormat.format(selectedDate);
                        if (success) {
                            String dataArray = jsonObj.getString("data");

                            if (!dataArray.isEmpty()) {
                                JSONArray dataList = new JSONArray(dataArray);
                                if (!dataList.toString().isEmpty()) {
                                    int len = dataList.length();
                                    JSONObject object;

                                    for (int i = 0; i < len; i++) {
                                        object = dataList.getJSONObject(i);
                                        String agendaDate = object.getString("AgendaDate");
                                        // The "HH:MM" part of the duration. The string needs at
                                        // least five characters; a shorter one throws
                                        // StringIndexOutOfBoundsException, which the JSONException
                                        // handler below does not catch.
                                        String meetingDuration = object.getString("MeetingDuration").substring(0, 5);
                                        String meetingType = object.getString("MeetingType");
                                        Log.e("Meeting Date Duration", agendaDate + " " + meetingDuration);
                                        // Uses the same ten-character day match as the SV step.
                                        // MeetingType "External" fills the external time and any
                                        // other value counts as internal. A later matching row of
                                        // the same type replaces the earlier one: internal rows of
                                        // 00:30 and then 01:00 leave 01:00.
                                        if (agendaDate.substring(0, 10).equals(strTodayDate)) {
                                            if (meetingType.equals("External")) {
                                                extMeetingTiming = meetingDuration;
                                            } else {
                                                inMeetingTiming = meetingDuration;
                                            }
                                        }
                                        Log.e("Meeting Date Duration", extMeetingTiming + " " + inMeetingTiming);
                                    }
                                    // Requests tasks for selectedEmp's Role value, or the
                                    // signed-in user's role when no employee is chosen.
                                    getAllDailyTaskList(selectedEmp == null ? data.getRole() : selectedEmp.getApiResMapData().get("Role"));
                                } else {
                                    Log.e(TAG, "DataArray is Empty");
                                    Constants.showSnackbarMsg(getContext(), getView(), "");
                                }
                                Log.e("UMS ", dataList.toString());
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
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, getView());
                } else {
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                }
            }
        });
    }

    //method to get daily task list for the given role to add to all daily task layout
    private void getAllDailyTaskList(String roleName) {
        //calling retrofit object through interface
        new Auth(getActivity());
        // Builds a fresh task list from the server's tasks for roleName. Every row starts valid at
        // 00:00, except TaskId "4", which takes svTiming from the first step. Rows with TaskId
        // "18" or "19" are skipped, because addSVMeeting appends its own rows with those ids
        // carrying the meeting times.
        Auth.service("https://people-service.example").getAllDailyTaskList(data.getUserId(), data.getEntityId(), data.getUserType(), roleName, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String respString = jsonElement.toString();
                Log.e(TAG, "Response: " + respString);
                if (!respString.isEmpty()) {
                    //organising retrofit response to get success and list value
                    try {
                        JSONObject jsonObj = new JSONObject(respString);
                        Boolean success = jsonObj.getBoolean("successful");
                        if (success) {
                            String dataArray = jsonObj.getString("data");
                            if (!dataArray.isEmpty()) {
                                JSONArray dptList = new JSONArray(dataArray);
                                if (!dptList.toString().isEmpty()) {
                                    int len = dptList.length();
                                    JSONObject object;

                                    // A new list each time, so the adapter built later never holds
                                    // rows from an earlier day or employee.
                                    dailyTaskList = new ArrayList<>();
                                    for (int i = 0; i < len; i++) {
                                        object = dptList.getJSONObject(i);
                                        Log.e("dptName", object.toString());
                                        String taskId = object.getString("TaskId");
                                        if (!taskId.equals("18") && !taskId.equals("19")) {
                                            String taskName = object.getString("TaskName");
                                            String taskDesc = object.getString("TaskDescription");
                                            String isEditable = object.getString("IsEditable");
                                            DailyTaskModel dailyTaskModel = new DailyTaskModel();
                                            dailyTaskModel.setTaskId(taskId);
                                            dailyTaskModel.setTaskName(taskName);
                                            dailyTaskModel.setTaskDescription(taskDesc);
                                            dailyTaskModel.setIsEditable(isEditable);
                                            dailyTaskModel.setValid(true);
                                            if (taskId.equals("4")) {
                                                dailyTaskModel.setTaskHour(svTiming);
                                            } else {
                                                dailyTaskModel.setTaskHour("00:00");
                                            }
                                            dailyTaskList.add(dailyTaskModel);
                                        }
                                    }
                                    // Reached only once the whole array has parsed. A
                                    // JSONException partway through leaves dailyTaskList partly
                                    // filled and stops the chain.
                                    addSVMeeting();
                                } else {
                                    Log.e(TAG, "DataArray is Empty");
                                    Constants.showSnackbarMsg(getContext(), getView(), "");
                                }
                                Log.e("UMS ", dptList.toString());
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
                //called when the retrofit api call fails
                Log.e(TAG, error.toString());
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, getView());
                } else {
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                }
            }
        });
    }

    //method adding external and internal meeting to daily task list
    private void addSVMeeting() {
        // The two meeting rows are appended after the server tasks, so they always come last, and
        // they are never editable. After that, submitted hours are fetched for the employee chosen
        // in the search dialog, or else the signed-in user.
        DailyTaskModel task1 = new DailyTaskModel();
        DailyTaskModel task2 = new DailyTaskModel();
        task1.setTaskName("Meeting With External Stakeholders");
        task1.setTaskId("18");
        task1.setTaskHour(extMeetingTiming);
        task1.setTaskDescription("");
        task1.setIsEditable("false");
        task1.setValid(true);
        Log.e(" Data Check Ext ", extMeetingTiming);
        dailyTaskList.add(task1);
        task2.setTaskName("Meeting With Internal Stakeholders");
        task2.setTaskId("19");
        task2.setTaskHour(inMeetingTiming);
        task2.setTaskDescription("");
        task2.setIsEditable("false");
        task2.setValid(true);
        Log.e(" Data Check Ext ", inMeetingTiming);
        dailyTaskList.add(task2);

        getUMSByEmpId(selectedEmployeeId());
    }

    /** The employee chosen in the search dialog, or else the signed-in user. */
    private String selectedEmployeeId() {
        // For the signed-in user, the entity id also serves as the employee id. A picked employee
        // supplies the EmployeeId key of its map.
        return selectedEmp == null ? data.getEntityId() : selectedEmp.getApiResMapData().get("EmployeeId");
    }

    //method to load daily task list adapter layout
    private void loadDailyTaskList() {
        // Builds a new adapter over the current dailyTaskList and totalTaskHr rather than updating
        // the old one. It sizes the view cache to the row count, so every row's view is kept while
        // scrolling, and starts at the first row.
        dailyTaskAdapter = new DailyTaskAdapter(getContext(), data, dailyTaskList, totalTaskHr);
        recyclerView.setAdapter(dailyTaskAdapter);
        recyclerView.setItemViewCacheSize(dailyTaskList.size());
        recyclerView.scrollToPosition(0);
        dailyTaskAdapter.notifyDataSetChanged();
    }

    //method to reload daily task list adapter layout scrolled to the last item
    private void removeDailyTaskList() {
        // Same rebuild as loadDailyTaskList, but it ends scrolled to the last row.
        dailyTaskAdapter = new DailyTaskAdapter(getContext(), data, dailyTaskList, totalTaskHr);
        recyclerView.setAdapter(dailyTaskAdapter);
        recyclerView.setItemViewCacheSize(dailyTaskList.size());
        recyclerView.scrollToPosition(dailyTaskList.size() - 1);
        dailyTaskAdapter.notifyDataSetChanged();
    }

    //getting submitted ums data for the given employee
    private void getUMSByEmpId(String empId) {
        //calling retrofit object through interface
        new Auth(getActivity());
        // Last link of the chain. It loads the hours already submitted for empId and copies those
        // for the selected day into dailyTaskList. It then locks rows by the submit deadline, sums
        // the total and rebuilds the list view, on success and on failure alike.
        Auth.service("https://people-service.example").getUMSByEmpId(data.getUserId(), data.getEntityId(), data.getUserType(), empId, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String respString = jsonElement.toString();
                Log.e(TAG, "Response: " + respString);

                Locale currentLocale = new Locale("en", "IN");
                // Only the year is formatted here. Month and day are zero-padded by hand below.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", currentLocale);

                // getDate is the day of the month and getMonth counts from 0, hence the +1. Day 7
                // gives "07", and month index 10 gives "11".
                String dayInMnth = selectedDate.getDate() > 9 ? selectedDate.getDate() + "" : "0" + selectedDate.getDate();
                String mnthInYr = (selectedDate.getMonth() + 1) > 9 ? (selectedDate.getMonth() + 1) + "" : "0" + (selectedDate.getMonth() + 1);

                if (!respString.isEmpty()) {
                    //organising retrofit response to get success and list value
                    try {
                        JSONObject jsonObj = new JSONObject(respString);
                        Boolean success = jsonObj.getBoolean("successful");
                        Log.e(TAG, "Successful EMP Names Response: " + success);
                        if (success) {
                            String dataArray = jsonObj.getString("data");
                            if (!dataArray.isEmpty()) {
                                JSONArray empList = new JSONArray(dataArray);
                                Log.e(TAG, "Data: " + "UMS 1" + dataArray);
                                // The button opens for any successful, non-empty response, then
                                // closes again below if the day already has submissions or its
                                // deadline has passed.
                                submitUMS.setEnabled(true);
                                submitUMS.setText("submit ums");
                                for (int m = 0; m < empList.length(); m++) {
                                    JSONObject object = empList.getJSONObject(m);
                                    String workingDate = object.getString("WorkingDate");

                                    // WorkingDate characters 0-4, 5-7 and 8-10 are read as year,
                                    // month and day, so it must start with yyyy-MM-dd. A value
                                    // shorter than ten characters throws
                                    // StringIndexOutOfBoundsException, which is not caught here.
                                    if (workingDate.substring(0, 4).equals(dateFormat.format(selectedDate)) && workingDate.substring(5, 7).equals(mnthInYr)) {
                                        if (workingDate.substring(8, 10).equals(dayInMnth)) {
                                            Log.e("Today Hello there ", object.toString());
                                            String workingHour = object.getString("WorkingHours");
                                            String kpiId = object.getString("TaskId");

                                            // Any matching record marks the whole day as
                                            // submitted. The row with the matching TaskId takes
                                            // its hours, and every row, matched or not, becomes
                                            // read-only.
                                            submitUMS.setEnabled(false);
                                            submitUMS.setText("UMS submitted");
                                            for (DailyTaskModel kpiData : dailyTaskList) {
                                                if (kpiData.getTaskId().equals(kpiId)) {
                                                    kpiData.setTaskHour(workingHour);
                                                }
                                                kpiData.setIsEditable("false");
                                            }
                                        }
                                    }
                                }

//                                                                                getting nessessary dates for checking for submit and kpi date hr
                                totalTaskHr.setText("00:00");
                                // The total restarts at zero and is rebuilt from every row below,
                                // after the submitted hours have been copied in.
                                Calendar calendarToday = Calendar.getInstance();
                                // After the ten-character MM/dd/yyyy and a space, characters 11-12
                                // hold HH, which the yesterday check reads; 14:30 gives 14.
                                SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM/dd/yyyy HH:mm aa");
                                String todayDate = dateFormat2.format(calendarToday.getTime());
                                // Days as yyyyMMdd text, which compares in date order.
                                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
                                String selectDay = dayFormat.format(selectedDate);
                                // calendarToday moves back only after todayDate was formatted, so
                                // todayDate still holds the current time for the noon check.
                                calendarToday.add(Calendar.DATE, -1);
                                String yesterday = dayFormat.format(calendarToday.getTime());

//                                                                                locking the tasks once the submit time has passed and summing the task hours
                                for (DailyTaskModel kpiData : dailyTaskList) {
                                    Log.e("Selected date comp", kpiData.toString());
                                    // Days before yesterday are locked while the day is not marked
                                    // "UMS submitted", and yesterday after 12:00. Once any row
                                    // hits it, the button reads "Time Out" and the remaining rows
                                    // take this branch too.
                                    if ((submitUMS.getText().toString().equals("submit ums") || submitUMS.getText().toString().equals("Time Out"))
                                            && selectDay.compareTo(yesterday) < 0) {
                                        kpiData.setIsEditable("false");
                                        submitUMS.setEnabled(false);
                                        submitUMS.setText("Time Out");
                                    } else if (selectDay.equals(yesterday) && Integer.parseInt(todayDate.substring(11, 13)) > 11) {
                                        kpiData.setIsEditable("false");
                                        submitUMS.setEnabled(false);
                                        submitUMS.setText("Time Out");
                                    }

                                    try {
                                        // Only hour text of exactly five characters is added, and
                                        // a row with non-numeric parts is skipped by the catch
                                        // below. Hours and minutes add separately with one carry:
                                        // 01:45 plus 02:30 gives 3 h 75 min, which becomes 04:15.
                                        if (kpiData.getTaskHour() != null && kpiData.getTaskHour().length() == 5) {
                                            int hr = Integer.parseInt(kpiData.getTaskHour().substring(0, 2)) + Integer.parseInt(totalTaskHr.getText().toString().substring(0, 2));
                                            int min = Integer.parseInt(kpiData.getTaskHour().substring(3, 5)) + Integer.parseInt(totalTaskHr.getText().toString().substring(3, 5));
                                            if (min > 59) {
                                                hr = hr + 1;
                                                min = min - 60;
                                            }
                                            // Values below 10 get a leading zero, so the next row
                                            // can read the total at positions 0-2 and 3-5 again.
                                            String outputHr = hr > 9 ? hr + "" : "0" + hr;
                                            String outputMin = min > 9 ? min + "" : "0" + min;
                                            totalTaskHr.setText(outputHr + ":" + outputMin);
                                        }
                                    } catch (NumberFormatException e) {
                                    }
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
                // Runs after every successful HTTP reply, even when parsing failed or successful
                // was false, so the list shows whatever dailyTaskList holds.
                loadDailyTaskList();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                // A failed request still shows the task rows built so far, without submitted hours
                // or locks.
                loadDailyTaskList();
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, getView());
                } else {
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                }
            }
        });
    }

    //below code is for the search field
    private void initialSearchDialog() {
        // Builds the search dialog once per view with a transparent window background and keeps
        // its four spinners in fields. It attaches their listeners and fills the type spinner from
        // ListData, which needs no request.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.ums_search_dialog, null);
        dialogBuilder.setView(dialogView);

        alertSearchDialog = dialogBuilder.create();
        alertSearchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        spnDeptName = dialogView.findViewById(R.id.spnDeptName);
        spnRolesOnTRU = dialogView.findViewById(R.id.spnRolesOnTru);
        spnEmpType = dialogView.findViewById(R.id.spnEmpType);
        spnEmpName = dialogView.findViewById(R.id.spnEmpName);

        spinnerListener();
        signValueToTypeSpinner();
    }

    //signing value to the department name spinner to show list of all department name
    private void signValueToDeptSpinner() {
        // Only binds. deptNameAdapter is built in loadDept's callback, which calls this
        // afterwards.
        spnDeptName.setAdapter(deptNameAdapter);
    }

    //signing value to the role spinner
    //show roles based on the selected dept
    private void signValueToRoleSpinner() {
        // The adapter wraps filterRolesOnTruListByDept itself, so it shows whatever that list
        // holds.
        rolesOnTruAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, filterRolesOnTruListByDept);
        rolesOnTruAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnRolesOnTRU.setAdapter(rolesOnTruAdapter);
    }

    //signing value to the emp type spinner
    private void signValueToTypeSpinner() {
        // Rebuilt from ListData.getEmpType() on every call, including each run of
        // filterListByDept.
        ArrayAdapter<String> empTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, ListData.getEmpType());
        empTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnEmpType.setAdapter(empTypeAdapter);
    }

    //signing value to the employee name spinner to show list of employee name list based on selected dept, role and type
    public void signValueToEmpNameSpinner() {
        // The entries shown are upper-cased ECode values in sorted order, and position i matches
        // entry i of filterEmpNameListByType.
        empListAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, filterEmpNameEcodeList);
        empListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnEmpName.setAdapter(empListAdapter);
    }

    //method to get spinner values on selected
    public void spinnerListener() {
        //Listener for selecting dept spinner item
        spnDeptName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the chosen text and refilters. The change passes down through role and
                // type to the name spinner.
                String dept = adapterView.getSelectedItem().toString();
                selectedDept = dept;
                filterListByDept();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //Listener for selecting role spinner item
        spnRolesOnTRU.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A role change refilters from the current department result, then by type.
                String role = adapterView.getSelectedItem().toString();
                selectedRole = role;
                filterListByRole();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //Listener for selecting emp type spinner item
        spnEmpType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A type change refilters only the current role result before rebinding the name
                // spinner.
                String type = adapterView.getSelectedItem().toString();
                selectedType = type;
                filterListByEmpType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //Listener for selecting emp name spinner item
        spnEmpName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                String empName = adapterView.getSelectedItem().toString();
                // The spinner position indexes filterEmpNameListByType, which relies on the
                // matching sort in filterListByEmpType.
                selectedEmp = filterEmpNameListByType.get(position);
                Log.e("Selected Emp ", selectedEmp.toString());
                // The whole chain runs again, so the SV and meeting hours are the chosen employee's.
                getSVTimingForUMS();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    //method to submit UMS data to server
    private void submitData() {
        // Collects one JSON object for each row whose hours are not 00:00, meeting rows included,
        // and posts the array for the selected date. A row whose isValid is false stops the submit
        // before anything is sent, closes the loading dialog and re-enables the button.
        loadingDialog = Constants.showDialog(getContext());
        JSONArray hrmsDataArray = new JSONArray();
        submitUMS.setEnabled(false);

        Locale currentLocale = new Locale("en", "IN");
        // workingDate carries the selected date and time with milliseconds and a numeric zone
        // offset such as +0530.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", currentLocale);
        Date todayDate = new Date();
        String selectDate = dateFormat.format(selectedDate);

        String androidVersion = Build.VERSION.RELEASE;
        String versionRelease = Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName();
        String manufacturerName = Build.MANUFACTURER;
        String actualModel = Build.MODEL;
        // Sent as a request parameter. It names the app label, the device maker and model, the
        // Android release and a name taken from Build.VERSION_CODES.
        String platFormInfo = "App : TRU Realty V2.1.2, Device : " + manufacturerName + " " + actualModel + " " + androidVersion + " " + versionRelease;

        for (DailyTaskModel data : dailyTaskList) {
            JSONObject jsonObject = new JSONObject();
            Log.e("Daily Task", data.toString());
            //checking for any invalid data entry in the list
            if (data.isValid()) {
                //checking for blank entry when submit is tapped
                if (!data.getTaskHour().equals("00:00")) {
                    try {
                        jsonObject.put("utilizationId", "");
                        // employeeId and entityId both come from the signed-in user's entity id,
                        // not from selectedEmp.
                        jsonObject.put("employeeId", this.data.getEntityId());
                        jsonObject.put("kpiId", data.getTaskId());
                        jsonObject.put("workingHours", data.getTaskHour());
                        jsonObject.put("workingDate", selectDate);
                        jsonObject.put("status", "submit");
                        // The description is sent only for a task named exactly "other 1", matched
                        // case-sensitively.
                        if (data.getTaskName().equals("other 1")) {
                            jsonObject.put("taskDescription", data.getTaskDescription());
                        }
                        jsonObject.put("entityId", this.data.getEntityId());
                        jsonObject.put("remark", "");

                        // A row that fails to serialize is logged and left out, and the rest are
                        // still sent.
                        hrmsDataArray.put(jsonObject);
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            } else {
                loadingDialog.dismiss();
                submitUMS.setEnabled(true);
                Snackbar.make(getView(), "Please enter valid information.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                return;
            }
        }
        Log.e("JSON Array", hrmsDataArray.toString());

        //passing json array to server via retrofit
        TypedByteArray typedByteArray = null;
        try {
            // The array's JSON text becomes the raw request body, sent as UTF-8 with an
            // application/json type.
            typedByteArray = new TypedByteArray("application/json", hrmsDataArray.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException" + e.getMessage());
        }

        new Auth(getActivity());
        Auth.service("https://people-service.example").submitUMS(data.getUserId(), data.getEntityId(), data.getUserType(), platFormInfo, typedByteArray, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String respString = jsonElement.toString();
                Log.e(TAG, "Response: " + respString);
                loadingDialog.dismiss();

                // After a post, the selection returns to today and the chain reloads.
                setSelectedUnselected(todayDatePick);
                //getting date for currently selected date on the horizontal date picker
                Calendar dayTdy = Calendar.getInstance();
                dayTdy.add(Calendar.DATE, 0);
                selectedDate = dayTdy.getTime();
                // The reload starts whatever the reply says, so button state and locks come back
                // from the server even when successful is false.
                getSVTimingForUMS();

                if (!respString.isEmpty()) {
                    //organising retrofit response to get success and list value
                    try {
                        JSONObject jsonObj = new JSONObject(respString);
                        Boolean success = jsonObj.getBoolean("successful");

                        if (success) {
                            String jsonArray = jsonObj.getJSONArray("data").toString();
                            Log.e(TAG, "JSON Array Data: " + jsonArray);
                            loadingDialog.dismiss();
                            Snackbar.make(getView(), "Data Submitted Successfully.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        } else {
                            Log.e(TAG, "Successful Response false");
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                // Only the dialog closes on failure. submitUMS stays disabled until a date tap, an
                // employee pick or another reload re-enables it through getUMSByEmpId.
                loadingDialog.dismiss();
                if ("timeout".equalsIgnoreCase(error.getMessage())) {

                }
                if (error.isNetworkError()) {

                }
            }
        });
    }

    /**
     * Required by DatePickerListener. Day changes come from the seven buttons in onClick, so
     * nothing happens here.
     */
    @Override
    public void onDateSelected(DateTime dateSelected) {
    }
}
