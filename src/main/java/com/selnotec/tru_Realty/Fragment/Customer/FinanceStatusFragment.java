/*
 * Shows a customer's orders and the finance details of the order they pick. When the view is
 * built, loadData asks the server for the user's orders. It fills the spinner with each order's
 * flat details and keeps the order ids in a parallel list. Choosing an entry calls getFinanceInfo
 * with the matching id, which fills the order card from array "0" of the reply and the receipt
 * list from array "1". Both requests need the user set through setUserData, or restored from saved
 * state, before onCreateView runs. Both also share one progress dialog field that each reply
 * dismisses.
 */
package com.selnotec.tru_Realty.Fragment.Customer;

import android.annotation.SuppressLint;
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
import com.selnotec.tru_Realty.Adapter.FinanceStatusAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.FinanceStatusModel;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.ApiInterface;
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

/**
 * Fragment whose widgets are looked up once in onCreateView and then written only from the network
 * callbacks, which run after that method has returned.
 */
public class FinanceStatusFragment extends Fragment {

    private static final String TAG = FinanceStatusFragment.class.getSimpleName();
    /**
     * Replaced on each request; both the success and the failure callback dismiss whichever dialog
     * the latest request opened.
     */
    private KProgressHUD loadingDialog;

    private EditText edtOrderIdNo, edtJointName1, edtJointName2, edtReferralName, edtProjectName, edtFlatNo, edtRegistrationNo;
    private  EditText edtBookingAmt, edtOrderStatus, edtBookingDate;
    private TextView txtNotAvailableMsg, txtNoDataFound;
    private CardView cardViewOrderInfo, cardFinanceStatus;
    private Spinner spnFinanceStatus;
    /**
     * Spinner labels, one FlatDetails string per order, kept in the same order as the ids captured
     * in loadData, so a spinner position maps to its order id.
     */
    private List<String> orderInfoList;
    private ArrayAdapter<String> orderInfoAdapter;

    private RecyclerView recyclerView;
    /**
     * Receipts parsed from array "1" of the finance reply; rebuilt on each selection.
     */
    private List<FinanceStatusModel> financeStatusList;
    private FinanceStatusAdapter financeStatusAdapter;
    /**
     * User whose orders are shown; supplies user id, entity id and user type to both requests. It
     * is saved and restored through the instance state bundle, so Data must be Serializable.
     */
    private Data data;
    /**
     * The system creates the fragment again through this constructor, which is why the user
     * arrives through setUserData or the saved bundle rather than as an argument.
     */
    public FinanceStatusFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system builds again after a rotation or a restart gets its user back
        // from the state saved below.
        if (savedInstanceState != null && data == null) {
            // The null check keeps a user that setUserData gave before onCreate, instead of
            // overwriting it with the older saved one.
            data = (Data) savedInstanceState.getSerializable("data");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "data" key that onCreate reads back.
        outState.putSerializable("data", data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finance_status, container, false);
        // Started before the views are looked up. This works because Retrofit delivers its
        // callbacks on the main thread, so they cannot run until this method has returned and
        // every field below is set. Requires data to be non-null.
        loadData();
        edtOrderIdNo = view.findViewById(R.id.edtOrderIdNo);
        edtJointName1 = view.findViewById(R.id.edtJointName1);
        edtJointName2 = view.findViewById(R.id.edtJointName2);
        edtReferralName = view.findViewById(R.id.edtReferralName);
        edtProjectName = view.findViewById(R.id.edtProjectName);
        edtFlatNo = view.findViewById(R.id.edtFlatNo);
        edtRegistrationNo = view.findViewById(R.id.edtRegistrationNo);
        edtBookingAmt = view.findViewById(R.id.edtBookingAmt);
        edtOrderStatus = view.findViewById(R.id.edtOrderStatus);
        edtBookingDate = view.findViewById(R.id.edtBookingDate);
        cardViewOrderInfo = view.findViewById(R.id.cardViewOrderInfo);
        cardFinanceStatus = view.findViewById(R.id.cardFinanceStatus);
        txtNotAvailableMsg = view.findViewById(R.id.txtNotAvailableMsg);
        txtNoDataFound = view.findViewById(R.id.txtNoDataFound);
        spnFinanceStatus = view.findViewById(R.id.spnFinanceStatus);
        recyclerView = view.findViewById(R.id.recyclerFinanceStatus);
        // Tells RecyclerView that changes to its items do not change its own size, so it can skip
        // a full relayout when the adapter is swapped.
        recyclerView.setHasFixedSize(true);
        // With reverseLayout true, adapter position 0 is drawn at the bottom and the last position
        // at the top; getFinanceInfo scrolls to the last position so the list opens at its top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, true);
        recyclerView.setLayoutManager(linearLayoutManager);


        return view;
    }

    /**
     * Must be called before the fragment's view is created, since onCreateView starts loadData,
     * which reads data at once.
     */
    public void setUserData(Data data)
    {
        this.data = data;
    }

    /**
     * Fetches every order of the user and turns them into spinner entries; finance details load
     * only through the spinner's selection listener.
     */
    public void loadData() {
        loadingDialog = Constants.showDialog(getActivity());
        Auth auth = new Auth(getActivity());
        final ApiInterface authService = Auth.service("https://portal-api.example");
        authService.getAllOrderInfo(data.getUserId(), data.getEntityId(), data.getUserType(), new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String dataStr = jsonElement.toString();
                Log.e(TAG, "Response: " + dataStr);
                // Dismissed before parsing so the dialog closes on every path below, including a
                // JSON error.
                loadingDialog.dismiss();
                if (!dataStr.isEmpty()) {
                    try {
                        // A missing "successful" or "data" key throws JSONException and lands in
                        // the catch, which only logs and shows a snackbar.
                        Boolean successfulResponse = Boolean.valueOf(new JSONObject(dataStr).getBoolean("successful"));
                        if (successfulResponse) {
                            final JSONArray jsonArray = new JSONObject(dataStr).getJSONArray("data");
                            if (!jsonArray.toString().isEmpty()){
                                int arraylength = jsonArray.length();
                                // Zero orders hides the finance card and shows the no-data text;
                                // the loop and spinner setup still run, leaving an empty spinner.
                                if (arraylength > 0) {
                                    cardFinanceStatus.setVisibility(View.VISIBLE);
                                    txtNoDataFound.setVisibility(View.GONE);
                                } else {
                                    cardFinanceStatus.setVisibility(View.GONE);
                                    txtNoDataFound.setVisibility(View.VISIBLE);
                                    txtNotAvailableMsg.setVisibility(View.GONE);
                                }
                                orderInfoList = new ArrayList<>();
                                // Parallel to orderInfoList: index i of both comes from element i
                                // of jsonArray. Example: orders [{OrderId "12", FlatDetails
                                // "A-101"}, {OrderId "15", FlatDetails "B-202"}] give labels
                                // [A-101, B-202] and ids [12, 15], so picking B-202 at position 1
                                // requests order 15.
                                final List<String> orderIds = new ArrayList<>();
                                for (int i = 0; i < arraylength; i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // getString also turns a numeric JSON value into its text, so
                                    // an OrderId sent as 12 is stored as "12".
                                    final String orderId = object.getString("OrderId");
                                    String flatDetails = object.getString("FlatDetails");
                                    orderInfoList.add(flatDetails);
                                    orderIds.add(orderId);
                                }
                                orderInfoAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, orderInfoList);
                                orderInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spnFinanceStatus.setAdapter(orderInfoAdapter);
                                // A Spinner also reports its initial selection once it has an
                                // adapter, so the first order's finance details load without a
                                // tap; each later pick sends a new request.
                                spnFinanceStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        // OrderId must be a decimal integer string. getFinanceInfo
                                        // passes it to Integer.parseInt, and its
                                        // NumberFormatException is not a JSONException, so the
                                        // handlers there do not catch it.
                                        getFinanceInfo(orderIds.get(i));
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            } else {
                                Log.e(TAG, "JSONARRAY Empty");
                                Constants.showSnackbarMsg(getContext(), getView(), "");
                                cardFinanceStatus.setVisibility(View.GONE);
                                txtNoDataFound.setVisibility(View.VISIBLE);
                                txtNotAvailableMsg.setVisibility(View.GONE);
                            }
                        } else {
                            Log.e(TAG, "Successful Response false");
                            Constants.showSnackbarMsg(getContext(), getView(), "");
                            // Unlike the empty-array case, a false flag also hides the order card.
                            cardViewOrderInfo.setVisibility(View.GONE);
                            cardFinanceStatus.setVisibility(View.GONE);
                            txtNotAvailableMsg.setVisibility(View.GONE);
                            txtNoDataFound.setVisibility(View.VISIBLE);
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
                // Network errors get the connectivity snackbar; HTTP and conversion errors show
                // Retrofit's own message.
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, getView());
                } else {
                    Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                }
            }
        });
    }

    /**
     * Loads one order. The reply's "data" is a JSON object whose array "0" holds the order details
     * and array "1" the receipts. It is called from the spinner listener with the id as a string.
     */
    public void getFinanceInfo(String orderId) {
        loadingDialog = Constants.showDialog(getActivity());
        Auth auth = new Auth(getActivity());
        final ApiInterface authService = Auth.service("https://portal-api.example");
        authService.getFinaceStatus(data.getUserId(), data.getEntityId(), data.getUserType(), Integer.parseInt(orderId),
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String dataStr = jsonElement.toString();
                        Log.e(TAG, "Response: " + dataStr);
                        loadingDialog.dismiss();
                        if (!dataStr.isEmpty()) {
                            try {
                                JSONObject dataObject = new JSONObject(dataStr);
                                Boolean successfulResponse = Boolean.valueOf(dataObject.getBoolean("successful"));
                                if (successfulResponse) {
                                    // This local shadows the data field, which is why the adapter
                                    // below is built with FinanceStatusFragment.this.data.
                                    String data = dataObject.getString("data");
                                    if (!data.isEmpty()) {
                                        // For a nested object, getString returns its JSON text,
                                        // which is parsed again here into the object holding
                                        // arrays "0" and "1".
                                        JSONObject orderInformation = new JSONObject(data);
                                        // "0" holds the order details, "1" the receipts
                                        JSONArray arrFinanceInfo = orderInformation.getJSONArray("0");
                                        if (!arrFinanceInfo.toString().isEmpty()) {
                                            int arraylength = arrFinanceInfo.length();
                                            if (arraylength > 0) {
                                                financeStatusList = new ArrayList<>();
                                                // Every element overwrites the same fields, so with
                                                // several entries the card shows the last one. Each
                                                // value gets two leading spaces as padding.
                                                for (int i = 0; i < arraylength; i++) {
                                                    JSONObject object = arrFinanceInfo.getJSONObject(i);
                                                    edtOrderIdNo.setText("  " + object.getString("OrderId"));
                                                    edtJointName1.setText("  " + object.getString("JointName1"));
                                                    edtJointName2.setText("  " + object.getString("JointName2"));
                                                    edtReferralName.setText("  " + object.getString("ReferralName"));
                                                    edtProjectName.setText("  " + object.getString("ProjectName"));
                                                    edtFlatNo.setText("  " + object.getString("FlatNo"));
                                                    edtRegistrationNo.setText("  " + object.getString("RegistrationNo"));
                                                    edtBookingAmt.setText("  " + object.getString("BookingAmount"));
                                                    edtOrderStatus.setText("  " + object.getString("OrderStatus"));
                                                    edtBookingDate.setText("  " + object.getString("BookingDate"));
                                                    cardViewOrderInfo.setVisibility(View.VISIBLE);
                                                    txtNotAvailableMsg.setVisibility(View.GONE);
                                                }
                                            } else {
                                                // An empty array "0" shows the not-available message
                                                // instead of the card; the receipt section below
                                                // still runs.
                                                cardViewOrderInfo.setVisibility(View.GONE);
                                                txtNotAvailableMsg.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            Log.e(TAG, "JSONARRAY Empty");
                                            Constants.showSnackbarMsg(getContext(), getView(), "");
                                        }
                                        // A missing "1" key throws JSONException, so the card may
                                        // already be filled while the receipt list stays as it
                                        // was.
                                        final JSONArray arrFinanceStatusData = orderInformation.getJSONArray("1");
                                        if (!arrFinanceStatusData.toString().isEmpty()) {
                                            int arrayLength = arrFinanceStatusData.length();
                                            // A fresh list per selection, so receipts from a
                                            // previously picked order are not mixed in.
                                            financeStatusList = new ArrayList<>();
                                            if (arrayLength > 0) {
                                                for (int i = 0; i < arrayLength; i++) {
                                                    JSONObject receiptObject = arrFinanceStatusData.getJSONObject(i);
                                                    String orderId = receiptObject.getString("OrderId");
                                                    String receiptNo = receiptObject.getString("ReceiptNo");
                                                    String receiptDate = receiptObject.getString("ReceiptDate");
                                                    String documentNo = receiptObject.getString("DocumentNo");
                                                    String documentType = receiptObject.getString("DocumentType");
                                                    String paidAgainstDue = receiptObject.getString("PaidAgainstDue");
                                                    String chequeDate = receiptObject.getString("ChequeDate");
                                                    String chequeNo = receiptObject.getString("ChequeNumber");
                                                    String bankName = receiptObject.getString("BankName");
                                                    String payBy = receiptObject.getString("PayBy");
                                                    String serviceTax = receiptObject.getString("ServiceTax");
                                                    String payAgainst = receiptObject.getString("PayAgainst");
                                                    String branch = receiptObject.getString("Branch");
                                                    String status = receiptObject.getString("Status");
                                                    FinanceStatusModel financeStatusModel = new FinanceStatusModel();
                                                    financeStatusModel.setOrderId(orderId);
                                                    financeStatusModel.setReceiptNo(receiptNo);
                                                    financeStatusModel.setDocumentNo(documentNo);
                                                    financeStatusModel.setDocumentType(documentType);
                                                    financeStatusModel.setPaidAgainstDue(paidAgainstDue);
                                                    // Only cheque number, pay-against and cheque date go
                                                    // through setDataToNaIfNull; the other fields are
                                                    // stored exactly as getString returned them.
                                                    financeStatusModel.setChequeNumber(Constants.setDataToNaIfNull(chequeNo));
                                                    financeStatusModel.setBankName(bankName);
                                                    financeStatusModel.setPayBy(payBy);
                                                    financeStatusModel.setServiceTax(serviceTax);
                                                    financeStatusModel.setPayAgainst(Constants.setDataToNaIfNull(payAgainst));
                                                    financeStatusModel.setBranch(branch);
                                                    financeStatusModel.setStatus(status);
                                                    financeStatusModel.setReceiptDate(receiptDate);
                                                    financeStatusModel.setChequeDate(Constants.setDataToNaIfNull(chequeDate));
                                                    financeStatusList.add(financeStatusModel);
                                                }
                                                // A new adapter per selection replaces the previous
                                                // order's list; notifyDataSetChanged then redraws
                                                // it.
                                                financeStatusAdapter = new FinanceStatusAdapter(getContext(), FinanceStatusFragment.this.data, financeStatusList);
                                                recyclerView.setAdapter(financeStatusAdapter);
                                                // With the reversed layout this shows the last
                                                // receipt, which sits at the top. Example: three
                                                // receipts give position 2, drawn topmost.
                                                recyclerView.scrollToPosition(financeStatusList.size() - 1);
                                                financeStatusAdapter.notifyDataSetChanged();
                                                recyclerView.setVisibility(View.VISIBLE);
                                                txtNotAvailableMsg.setVisibility(View.GONE);
                                            } else {
                                                // No receipts hides the list and shows the
                                                // not-available message, even when the order card
                                                // above is visible.
                                                txtNotAvailableMsg.setVisibility(View.VISIBLE);
                                                recyclerView.setVisibility(View.GONE);
                                            }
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
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                Constants.showSnackbarMsg(getContext(), getView(), "");
                            }
                        } else {
                            // An empty reply string hides both cards without any message.
                            cardViewOrderInfo.setVisibility(View.GONE);
                            cardFinanceStatus.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        // Same handling as in loadData; the cards keep whatever the previous
                        // selection showed.
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, getView());
                        } else {
                            Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                        }
                    }
                });
    }
}
