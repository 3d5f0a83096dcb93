/*
 * Shows a customer's payment schedule for each of their property orders. onCreateView starts
 * loadData, which asks the service for the user's orders. It fills a spinner with each order's
 * flat details and keeps the order ids in a parallel list at the same positions. Picking a spinner
 * entry passes the matching id to getPaymentInfo, which puts that order's summary totals into the
 * edit texts and its installments into the RecyclerView. The user data must be set through
 * setUserData, or restored from saved state, before the view is created, because both requests
 * read it; onSaveInstanceState stores it again so a recreated fragment can repeat the requests.
 */
package com.selnotec.tru_Realty.Fragment.Customer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.PaymentScheduleAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.PaymentSchedule;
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

public class PaymentScheduleFragment extends Fragment {
    /**
     * Labels shown in the spinner, one FlatDetails string per order. The list is rebuilt on every
     * successful order load.
     */
    private List<String> orderInfoList;
    /**
     * Installments parsed from array "1" of the schedule response; this list is handed to the
     * RecyclerView's adapter.
     */
    private List<PaymentSchedule> paymentScheduleList;
    private PaymentScheduleAdapter paymentScheduleAdapter;

    private TextView txtNoDataFound;
    private EditText edtOrderIdNo;
    private CardView cardViewOrderInfo;
    private TextView txtNoPaymentAvailable;
    private Spinner spnPaymentSchedule;
    private CardView cardPaymentSchedule;
    private RecyclerView recyclerView;
    private EditText edtTotalDemandRaised;
    private EditText edtTotalAgreedAmt, edtTotalAmtPaid;

    private KProgressHUD loadingDialog;
    /**
     * User whose orders are requested. Its user id, entity id and user type are sent with each
     * call, so it must be non-null before loadData or getPaymentInfo runs.
     */
    private Data data;
    private ArrayAdapter<String> orderInfoAdapter;
    private static final String TAG = "PaymentScheduleFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system builds again after a rotation or a restart gets its user back
        // from the state saved below.
        if (savedInstanceState != null && data == null) {
            // The field is filled only when setUserData has not already set it, so a user supplied
            // before onCreate is kept over the saved one.
            data = (Data) savedInstanceState.getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_schedule, container, false);
        // This only starts the request. Retrofit delivers its callbacks later on the main thread,
        // and by then the views below are assigned.
        loadData();

        edtOrderIdNo = view.findViewById(R.id.edtOrderIdNo);
        edtTotalDemandRaised= view.findViewById(R.id.edtTotalDemandRaised);
        edtTotalAgreedAmt= view.findViewById(R.id.edtTotalAgreedAmt);
        edtTotalAmtPaid= view.findViewById(R.id.edtTotalAmtPaid);
        cardViewOrderInfo= view.findViewById(R.id.cardViewOrderInfo);
        txtNoPaymentAvailable = view.findViewById(R.id.txtNoPaymentAvailable);
        txtNoDataFound = view.findViewById(R.id.txtNoDataFound);
        cardPaymentSchedule= view.findViewById(R.id.cardPaymentSchedule);
        spnPaymentSchedule= view.findViewById(R.id.spnPaymentSchedule);

        recyclerView = view.findViewById(R.id.recyclerPaymentSchedule);
        recyclerView.setHasFixedSize(true);
        // reverseLayout is true, so item 0 sits at the bottom and later items stack above it.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a Serializable under the key "data", the same key that onCreate reads back.
        outState.putSerializable("data", data);
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView immediately
     * starts a request that reads this object.
     */
    public void setUserData(Data data) {
        this.data = data;
    }

    /**
     * Fetches every order of the current user and builds the order spinner; when the list has
     * entries, the spinner's first selection leads on to getPaymentInfo. A progress dialog shows
     * while the request runs, and either callback dismisses it.
     */
    public void loadData() {
        loadingDialog = Constants.showDialog(getActivity());
        new Auth(getActivity());
        Auth.service("https://service.example")
                .getAllOrderInfo(data.getUserId(), data.getEntityId(), data.getUserType(), new Callback < JsonElement > () {
            @Override
            public void success(JsonElement result, Response response) {
                String jsondata = result.toString();
                Log.e(TAG, "Response: " + jsondata);
                loadingDialog.dismiss();
                // The dialog is dismissed before this check so it closes even when the view is
                // gone; returning here keeps the callback away from views that are no longer on
                // screen.
                if (getView() == null) {
                    return;
                }
                // An empty body does nothing here: no message is shown and the spinner is left as
                // it was.
                if (!jsondata.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsondata);
                        Boolean res = jsonObject.getBoolean("successful");
                        // "successful" must be present and boolean. getBoolean throws
                        // JSONException otherwise, and the catch then shows a snackbar.
                        if (res) {
                            JSONArray dataArray = new JSONObject(jsondata).getJSONArray("data");

                            if (!dataArray.toString().isEmpty()) {
                                int size = dataArray.length();
                                // With zero orders, the schedule card is hidden and the no-data
                                // text is shown. The spinner still gets an empty adapter below, so
                                // no selection and no schedule request follow.
                                if (size > 0) {
                                    cardPaymentSchedule.setVisibility(View.VISIBLE);
                                } else {
                                    cardPaymentSchedule.setVisibility(View.GONE);
                                    txtNoDataFound.setVisibility(View.VISIBLE);
                                    txtNoPaymentAvailable.setVisibility(View.GONE);
                                }
                                orderInfoList = new ArrayList < > ();
                                // Ids are kept apart from the labels but in the same order, so one
                                // spinner position indexes both lists: the third order's
                                // FlatDetails is at position 2 and its OrderId is orderIds.get(2).
                                final List<String> orderIds = new ArrayList < > ();

                                // Every element needs both "OrderId" and "FlatDetails". A missing
                                // key throws, which aborts the whole list and leaves the spinner
                                // unchanged.
                                for (int i = 0; i < size; i++) {
                                    JSONObject json = dataArray.getJSONObject(i);
                                    String OrderId = json.getString("OrderId");
                                    String FlatDetails = json.getString("FlatDetails");

                                    orderInfoList.add(FlatDetails);
                                    orderIds.add(OrderId);
                                }
                                orderInfoAdapter = new ArrayAdapter < > (getActivity(), R.layout.spinner_item, orderInfoList);
                                orderInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spnPaymentSchedule.setAdapter(orderInfoAdapter);

                                // Setting a non-empty adapter makes the spinner select position 0
                                // and report it to this listener, so the first order's schedule
                                // loads without a tap.
                                spnPaymentSchedule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView < ? > parent, View view, int position, long l) {
                                        // Each new selection starts another request, which
                                        // replaces the summary fields and the installment list.
                                        getPaymentInfo(orderIds.get(position));
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView < ? > adapterView) {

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
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                loadingDialog.dismiss();
                if (getView() == null) {
                    return;
                }
                // Network errors get the connectivity snackbar; HTTP and conversion errors show
                // the Retrofit error message instead.
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, getView());
                } else {
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                }
            }
        });
    }

    /**
     * Requests the schedule for one order. The response's "data" value is read as text and parsed
     * again as an object: key "0" holds summary rows and key "1" holds installment rows. orderid
     * must be a plain decimal integer, because Integer.parseInt throws NumberFormatException
     * before the request is sent.
     */
    public void getPaymentInfo(String orderid) {
        loadingDialog = Constants.showDialog(getActivity());

        new Auth(getActivity());
        Auth.service("https://service.example")
                .getPaymentSchedule(data.getUserId(), data.getEntityId(), data.getUserType(), Integer.parseInt(orderid), new Callback< JsonElement >() {
            @Override
            public void success(JsonElement result, Response response) {
                String jsondata = result.toString();
                Log.e(TAG, "Response: " + jsondata);
                loadingDialog.dismiss();
                if (getView() == null) {
                    return;
                }
                if (!jsondata.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsondata);
                        Boolean res = jsonObject.getBoolean("successful");
                        if (res) {
                            // data arrives as a string, so it is parsed a second time as an object
                            // below.
                            String Datas = jsonObject.getString("data");
                            if (!Datas.isEmpty()) {
                                JSONObject dataArray = new JSONObject(Datas);

                                // Array "0" is required. If it is absent, getJSONArray throws, and
                                // neither the summary nor the installments are shown.
                                JSONArray jsonArray = dataArray.getJSONArray("0");
                                if (!jsonArray.toString().isEmpty()) {
                                    int size = jsonArray.length();
                                    if (size > 0) {
                                        paymentScheduleList = new ArrayList < > ();
                                        // Each row overwrites the same four fields, so when there
                                        // are several rows only the last one stays visible.
                                        for (int i = 0; i < size; i++) {
                                            JSONObject json = jsonArray.getJSONObject(i);
                                            String OrderId0 = json.getString("OrderId");
                                            String TotalDemandRaised0 = json.getString("TotalDemandRaised");
                                            String TotalAgreedAmount0 = json.getString("TotalAgreedAmount");
                                            String TotalAmountPaid0 = json.getString("TotalAmountPaid");

                                            // Each value is shown after two leading spaces; a
                                            // TotalAmountPaid of "5000" appears as "  5000".
                                            edtOrderIdNo.setText("" + "  " + OrderId0);
                                            edtTotalDemandRaised.setText("" + "  " + TotalDemandRaised0);
                                            edtTotalAgreedAmt.setText("" + "  " + TotalAgreedAmount0);
                                            edtTotalAmtPaid.setText("" + "  " + TotalAmountPaid0);

                                            cardViewOrderInfo.setVisibility(View.VISIBLE);
                                            txtNoPaymentAvailable.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // With an empty summary array, the order card is hidden
                                        // and the no-payment text is shown; the installments in
                                        // array "1" are still processed below.
                                        cardViewOrderInfo.setVisibility(View.GONE);
                                        txtNoPaymentAvailable.setVisibility(View.VISIBLE);
                                    }
                                    loadingDialog.dismiss();
                                } else {
                                    Log.e(TAG, "JSONARRAY Empty");
                                    Constants.showSnackbarMsg(getContext(), getView(), "");
                                }

                                // Read whatever the summary's size. A missing "1" throws, and the
                                // catch shows a snackbar after the summary fields were already
                                // filled.
                                JSONArray jsonData1 = dataArray.getJSONArray("1");
                                if (!jsonData1.toString().isEmpty()) {
                                    int dataArray1 = jsonData1.length();
                                    paymentScheduleList = new ArrayList < > ();
                                    for (int i = 0; i < dataArray1; i++) {
                                        JSONObject json = jsonData1.getJSONObject(i);
                                        String estimatedBillingDate = json.getString("EstimatedBillingDate");
                                        PaymentSchedule data = new PaymentSchedule();
                                        // OrderId and InstallmentNo are stored as received; the
                                        // other fields pass through Constants.setDataToNaIfNull
                                        // first.
                                        data.setOrderId(json.getString("OrderId"));
                                        data.setTotalDemandRaised(Constants.setDataToNaIfNull(json.getString("TotalDemandRaised")));
                                        data.setInstallmentNo(json.getString("InstallmentNo"));
                                        data.setPayAgainst(Constants.setDataToNaIfNull(json.getString("PayAgainst")));
                                        data.setPercentage(Constants.setDataToNaIfNull(json.getString("Percentage")));
                                        data.setAmountReceived(Constants.setDataToNaIfNull(json.getString("AmountReceived")));
                                        data.setAmountBalance(Constants.setDataToNaIfNull(json.getString("AmountBalance")));
                                        data.setTaxReceived(Constants.setDataToNaIfNull(json.getString("TaxReceived")));
                                        data.setStatus(Constants.setDataToNaIfNull(json.getString("Status")));

                                        // Only the part before the first "T" is kept, so a value
                                        // shaped like "<date>T<time>" is stored as "<date>". A
                                        // value with neither a "T" nor the text "null" leaves the
                                        // billing date unset on the object.
                                        if (estimatedBillingDate != null && estimatedBillingDate.length() > 0) {
                                            if (estimatedBillingDate.contains("T")) {
                                                String BillingDate = estimatedBillingDate.substring(0, estimatedBillingDate.indexOf("T"));
                                                data.setEstimatedBillingDate(BillingDate);
                                            }
                                        }
                                        // Android's org.json getString returns the text "null" for
                                        // a JSON null, so that case is routed through
                                        // setDataToNaIfNull.
                                        if (estimatedBillingDate.equals("null"))
                                            data.setEstimatedBillingDate(Constants.setDataToNaIfNull(estimatedBillingDate));

                                        paymentScheduleList.add(data);
                                    }
                                    // A new adapter is built for each order, so the list on screen
                                    // always matches the latest selection.
                                    paymentScheduleAdapter = new PaymentScheduleAdapter(getContext(), paymentScheduleList);
                                    recyclerView.setAdapter(paymentScheduleAdapter);
                                    // Scrolls to the last installment, which the reversed layout
                                    // places at the top.
                                    recyclerView.scrollToPosition(paymentScheduleList.size() - 1);
                                    paymentScheduleAdapter.notifyDataSetChanged();
                                } else {
                                    Log.e(TAG, "JSONARRAY Empty");
                                    Constants.showSnackbarMsg(getContext(), getView(), "");
                                }
                            } else {
                                Log.e(TAG, "Successfull Response false");
                                Constants.showSnackbarMsg(getContext(), getView(), "");
                            }
                        } else {
                            Log.e(TAG, "Successful Response false");
                            Constants.showSnackbarMsg(getContext(), getView(), "");
                        }
                    } catch (final JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        Constants.showSnackbarMsg(getContext(), getView(), "");
                    }
                } else {
                    // An empty body hides the whole schedule card and shows the no-data text.
                    cardPaymentSchedule.setVisibility(View.GONE);
                    txtNoDataFound.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                loadingDialog.dismiss();
                if (getView() == null) {
                    return;
                }
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, getView());
                } else {
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                }
            }
        });
    }
}
