/*
 * Shows a sales employee's pending order approvals in a scrolling list: when the view is created
 * it requests them from the backend using ids from the user Data, turns each JSON record into an
 * OrderStatus and hands the list to an OrderAdapter. A search box filters that adapter as the user
 * types, and a floating button opens a date-range dialog whose two pickers fill the from and to
 * fields; a valid range goes through the same adapter filter. setUserData must run before the view
 * is created, because the request reads the user's ids at once. The fragment is the click listener
 * for the floating button and the dialog's buttons, and onClick routes by view id.
 */
package com.selnotec.tru_Realty.Fragment.Employee.Sales;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.OrderAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.OrderStatus;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrderFragment extends Fragment implements View.OnClickListener {

    /**
     * The log tag comes from the OrderStatus model class, so this fragment's log lines carry that
     * class's name.
     */
    private static final String TAG = OrderStatus.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Rebuilt from scratch on every successful response; null until the first one arrives.
     */
    private List<OrderStatus> orderStatusList;
    /**
     * Replaced by a new instance when data arrives; the text watcher and the date search read this
     * field on each use, so they act on whichever adapter is current.
     */
    private OrderAdapter orderAdapter;
    private AutoCompleteTextView searchView;
    private KProgressHUD loadingDialog;
    /**
     * User identity and scope, supplied by setUserData, read for the request and passed to every
     * adapter.
     */
    private Data data;
    private Button btnClearText, btnFromDate, btnToDate, btnSearch;
    private FloatingActionButton fabFilter;
    private AlertDialog alertSearchDialog;
    /**
     * Today's date, refreshed each time a picker opens and used as the picker's starting day.
     */
    private int mYear, mMonth, mDay;
    /**
     * Views of the latest date-range dialog, reassigned each time the dialog is opened.
     */
    private EditText edtFromDate, edtToDate;
    /**
     * Parsed picks kept alongside the field text so validation can compare dates rather than
     * strings.
     */
    private Date fromDateData, toDateData;

    public OrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        // Starts the request before the list is wired up; the response callback replaces the
        // adapter set below, so recyclerView must be assigned within this method before the result
        // comes back.
        getPendingOrderApprovalDetails();

        recyclerView = view.findViewById(R.id.recyclerViewIssueDetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        // Attaches an empty adapter so the list and the filter have something to work on until the
        // response arrives.
        orderAdapter = new OrderAdapter(getContext(), data, new ArrayList<>());
        recyclerView.setAdapter(orderAdapter);

        btnClearText = view.findViewById(R.id.btnClear);
        btnClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                searchView.setText("");
            }
        });

        fabFilter = view.findViewById(R.id.fabFilter);


        searchView = view.findViewById(R.id.autoIssueText);
        searchView.setHint(R.string.hintOrder);


        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Each keystroke reruns the adapter's filter with the whole current text; the
                // clear button is shown only while there is text to clear.
                orderAdapter.getFilter().filter(cs);
                if (cs.length() != 0) {
                    btnClearText.setVisibility(View.VISIBLE);

                } else {
                    btnClearText.setVisibility(View.GONE);

                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The filter button comes back only once scrolling has stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    fabFilter.show();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This is read as dy > 0 or (dy < 0 and the button is shown), so any vertical
                // movement hides the button.
                if (dy > 0 || dy < 0 && fabFilter.isShown())
                    fabFilter.hide();
            }
        });

        fabFilter.setOnClickListener(this);

        return view;
    }

    private void getPendingOrderApprovalDetails() {
        loadingDialog = Constants.showDialog(getActivity());
        // Auth is constructed with the context before its static service call; the new object is
        // not kept.
        new Auth(getContext());
        // The request takes user id, tenant id, entity id and user type from data, so data must
        // already be set.
        Auth.service("https://backend-service.example")
                .getPendingOrderApprovalDetails(data.getUserId(), data.getTenantId(), data.getEntityId(), data.getUserType(), new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String strJson = jsonElement.toString();
                Log.e(TAG, "Response: " + strJson);
                // The loading dialog is dismissed before parsing, so it closes whether parsing
                // succeeds or fails.
                loadingDialog.dismiss();
                if (!strJson.isEmpty()) {
                    try {
                        JSONObject jsonObjStatus = new JSONObject(strJson);
                        Boolean successful = jsonObjStatus.getBoolean("successful");
                        if (successful) {
                            // The data value is read as text and then parsed again as an array.
                            String strData = jsonObjStatus.getString("data");
                            if (!strData.isEmpty()) {
                                JSONArray jsonArrayData = new JSONArray(strData);
                                if (!jsonArrayData.toString().isEmpty()) {
                                    int len = jsonArrayData.length();
                                    orderStatusList = new ArrayList<>();
                                    for (int i = 0; i < len; i++) {
                                        // getString throws if any of the twelve keys is missing,
                                        // which abandons the whole list and lands in the catch
                                        // below; no partial list is shown.
                                        JSONObject jsonObject = jsonArrayData.getJSONObject(i);
                                        String orderId = jsonObject.getString("OrderId");
                                        String orderStatus = jsonObject.getString("OrderStatus");
                                        String bookingDate = jsonObject.getString("BookingDate");
                                        String customerName = jsonObject.getString("CustomerName");
                                        String projectName = jsonObject.getString("ProjectName");
                                        String buildingType = jsonObject.getString("BuildingType");
                                        String bhk = jsonObject.getString("BHK");
                                        String flatNo = jsonObject.getString("FlatNo");
                                        String totalValue = jsonObject.getString("TotalValue");
                                        String slalesAgentAssigned = jsonObject.getString("SalesAgentAssinged");
                                        String brokerAssigned = jsonObject.getString("BrokerAssinged");
                                        String agreementStatus = jsonObject.getString("AgreementStatus");

                                        OrderStatus orderStatusObj = new OrderStatus();
                                        orderStatusObj.setOrderId(orderId);
                                        orderStatusObj.setOrderStatus(orderStatus);
                                        orderStatusObj.setBookingDate(bookingDate);
                                        orderStatusObj.setCustomerName(customerName);
                                        orderStatusObj.setProjectName(projectName);
                                        orderStatusObj.setBuildingType(buildingType);
                                        orderStatusObj.setBHK(bhk);
                                        orderStatusObj.setFlatNo(flatNo);
                                        orderStatusObj.setTotalValue(totalValue);
                                        orderStatusObj.setSalesAgentAssinged(slalesAgentAssigned);
                                        orderStatusObj.setBrokerAssinged(brokerAssigned);
                                        orderStatusObj.setAgreementStatus(agreementStatus);
                                        orderStatusList.add(orderStatusObj);
                                    }
                                    // A new adapter is built rather than filling the old one,
                                    // which was created with an empty list; scrolling to row 0
                                    // puts the first order in view.
                                    orderAdapter = new OrderAdapter(getActivity(), data, orderStatusList);
                                    recyclerView.setAdapter(orderAdapter);
                                    recyclerView.scrollToPosition(0);
                                    orderAdapter.notifyDataSetChanged();
                                } else {
                                    Log.e(TAG, "DataArray is Empty");
                                    // Each failure branch logs its own reason, but all of them
                                    // show the user the same snackbar call with an empty message.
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
                loadingDialog.dismiss();
                // Connectivity failures get the internet-connection snackbar; any other error
                // shows Retrofit's message.
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, getView());
                } else {
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                }
            }
        });
    }

    /**
     * Must be called before the fragment's view is created; nothing here refetches when the data
     * changes later.
     */
    public void setUserData(Data data) {
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        // One handler serves the floating button and the three dialog buttons, told apart by view
        // id.
        switch (view.getId()) {
            case R.id.fabFilter:
                openSearchDialog();
                break;

            case R.id.btnSearch:
                validation();
                break;

            case R.id.btnFromDate:
                setDate(true);
                break;

            case R.id.btnToDate:
                setDate(false);
                break;
        }
    }

    private void openSearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog supplies its own window; a new view is made
        // each time the dialog opens.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.date_range_dialog, null);
        builder.setView(view);
        edtFromDate = view.findViewById(R.id.edtFromDate);
        edtToDate = view.findViewById(R.id.edtToDate);
        btnFromDate = view.findViewById(R.id.btnFromDate);
        btnToDate = view.findViewById(R.id.btnToDate);
        btnSearch = view.findViewById(R.id.btnSearch);
        // The dialog's buttons route back to this fragment's onClick.
        btnFromDate.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        alertSearchDialog = builder.create();
        // A transparent window background leaves only the layout's own background visible;
        // requireNonNull fails at once if the dialog has no window.
        Objects.requireNonNull(alertSearchDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertSearchDialog.show();
    }

    /**
     * true fills the from field and its stored date, false the to field.
     */
    private void setDate(Boolean setDate) {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, hence the plus one; single-digit parts
                        // such as month index 0 and day 5 give "-1-5", and the reformat below pads
                        // them to "-01-05".
                        String strDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        try {
                            Date parsedDate = inputFormat.parse(strDate);
                            // Same pattern as the input format but with the default locale; this
                            // text is what the date filter later receives.
                            @SuppressLint("SimpleDateFormat") String strOutputDate = new SimpleDateFormat("yyyy-MM-dd").format(parsedDate);
                            if (setDate) {
                                edtFromDate.setText(strOutputDate);
                                fromDateData = parsedDate;
                            } else {
                                edtToDate.setText(strOutputDate);
                                toDateData = parsedDate;
                            }
                        } catch (ParseException e) {
                            // A parse failure leaves both the field and the stored date unchanged.
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    private void validation() {
        String fromDate = edtFromDate.getText().toString();
        String toDate = edtToDate.getText().toString();
        // Old errors are cleared first so only the current problem is flagged.
        edtFromDate.setError(null);
        edtToDate.setError(null);

        // Checks run in order and stop at the first failure, so an empty from field is reported
        // even when the to field is also empty.
        if (TextUtils.isEmpty(fromDate)) {
            edtFromDate.setError("Mandatory");
            edtFromDate.requestFocus();
        } else if (TextUtils.isEmpty(toDate)) {
            edtToDate.setError("Mandatory");
            edtToDate.requestFocus();
        } else if (!fromDateData.after(toDateData)) {
            KProgressHUD loadingDialog = Constants.showDialog(getContext());
            // The range goes through the same filter as the search box, as "Date-" followed by the
            // from and to texts separated by a slash.
            orderAdapter.getFilter().filter("Date-" + fromDate + "/" + toDate);
            alertSearchDialog.dismiss();
            loadingDialog.dismiss();
        } else {
            // A reversed range clears both fields so the user picks again; the stored Date values
            // stay as they were until the next pick.
            edtFromDate.setText("");
            edtToDate.setText("");
            Snackbar.make(getView(), "Enter Valid Date Range", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }
    }
}
