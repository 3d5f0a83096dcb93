/*
 * Shows the channel partner's payment records in a list that the user can filter by order id and
 * reload by swiping down. onCreateView sends the request and then sets up the views. The Retrofit
 * callback turns each JSON entry into a PaymentStatus and installs a new adapter with the full
 * list. The text watcher, the clear button and the refresh listener all read the
 * paymentStatusAdapter field when they fire. That field must be supplied, together with the Data
 * object, through setUserData before the view is created.
 */
package com.selnotec.tru_Realty.Fragment.ChannelPartner;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.PaymentStatusAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.PaymentStatus;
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

public class PaymentStatusFragment extends Fragment {

    private static final String TAG = "PaymentStatusFragment";

    private AutoCompleteTextView edtCustomerName;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new adapter on every successful load; the watcher always filters whichever
     * instance is current.
     */
    private PaymentStatusAdapter paymentStatusAdapter;
    private Button btnClear;
    private SwipeRefreshLayout swipeContainer;
    /**
     * A new dialog is created per request and dismissed in that request's success or failure
     * callback.
     */
    private KProgressHUD loadingDialog;
    /**
     * Holds the user id, entity id and user type sent to the server; null until setUserData is
     * called.
     */
    private Data data;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the same layout and view ids as the order list, with the hint changed in
        // initComp.
        View view = inflater.inflate(R.layout.fragment_lead_status, container,
                false);

        // The callback touches swipeContainer and recyclerView, which initComp assigns just after
        // this call. The response must therefore arrive after initComp has run.
        loadPaymentStatus();
        initComp(view);

        return view;
    }

    private void initComp(View view) {
        edtCustomerName = view.findViewById(R.id.edtLeadName);
        recyclerView = view.findViewById(R.id.recyclerViewLeadStatus);
        btnClear = view.findViewById(R.id.btnClear);

        edtCustomerName.setHint("Enter Order ID");

        recyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        // An empty placeholder so the list and the filter exist before the server replies.
        paymentStatusAdapter = new PaymentStatusAdapter(getContext(), new ArrayList<>());
        recyclerView.setAdapter(paymentStatusAdapter);

        swipeContainer = view.findViewById(R.id.fLLeadStatus);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying the search box before reloading runs the watcher, so the filter resets
                // and the clear button hides.
                edtCustomerName.setText("");
                loadPaymentStatus();
            }
        });

        edtCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter goes to the adapter held in the field at this moment, so it follows
                // each reload.
                paymentStatusAdapter.getFilter().filter(s);
                // Visible only for non-empty input; the empty-text case also hides it after a
                // clear or refresh.
                if (s.length() != 0) {
                    btnClear.setVisibility(View.VISIBLE);
                } else {
                    btnClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through setText lets the watcher do the filter reset and hide the button.
                edtCustomerName.setText("");
            }
        });
    }

    /**
     * Loads the data from the server to fragment.
     */
    private void loadPaymentStatus() {
        loadingDialog = Constants.showDialog(getActivity());

        new Auth(getActivity());
        // Throws a NullPointerException here if setUserData has not supplied data yet.
        Auth.service("https://backend.example").getPaymentStatus(data.getUserId(),
                data.getEntityId(), data.getUserType(), new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String jsonResponse = jsonElement.toString();
                        Log.e(TAG, "Response: " + jsonResponse);

                        // The refresh spinner and dialog stop before parsing, so no branch below
                        // can leave them showing.
                        swipeContainer.setRefreshing(false);
                        loadingDialog.dismiss();

                        if (!jsonResponse.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonResponse);

                                // A missing or non-boolean "successful" field throws JSONException
                                // and ends in the catch block.
                                Boolean isSuccessful = jsonObject.getBoolean("successful");
                                if(isSuccessful){
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                                    // For an empty array the string is "[]", not empty, so the
                                    // loop runs zero times and an empty list is shown.
                                    if (!jsonArray.toString().isEmpty()) {
                                        int length = jsonArray.length();
                                        List<PaymentStatus> paymentStatusList = new ArrayList<>();

                                        for (int i = 0; i < length; i++) {
                                            JSONObject jsonData = jsonArray.getJSONObject(i);

                                            PaymentStatus paymentStatus = new PaymentStatus();
                                            paymentStatus.setOrderId(jsonData.getString("OrderId"));
                                            // The JSON keys BrokerageAmount, InVoiceNo, AmountCr,
                                            // AmountDr and ChequeNo map onto the setters shown.
                                            // Any key missing from one entry throws and discards
                                            // the whole response.
                                            paymentStatus.setBrokarageAmount(jsonData.getString("BrokerageAmount"));
                                            paymentStatus.setInvoiceNo(jsonData.getString("InVoiceNo"));
                                            // Strips only an exact midnight time part, so
                                            // "YYYY-MM-DDT00:00:00" becomes "YYYY-MM-DD", while
                                            // any other time is kept as sent.
                                            paymentStatus.setInvoiceDate(jsonData.getString("InvoiceDate").replace("T00:00:00", ""));
                                            paymentStatus.setPaymentMade(jsonData.getString("PaymentMade"));
                                            paymentStatus.setAmountCredit(jsonData.getString("AmountCr"));
                                            paymentStatus.setAmountDebit(jsonData.getString("AmountDr"));
                                            paymentStatus.setChequeNoRTGSTransactionId(jsonData.getString("ChequeNo"));
                                            paymentStatus.setDateOfCheque(jsonData.getString("DateOfCheque").replace("T00:00:00", ""));

                                            paymentStatusList.add(paymentStatus);
                                        }

                                        // Building a new adapter and resetting the scroll position
                                        // shows the fresh list from its first row.
                                        paymentStatusAdapter =
                                                new PaymentStatusAdapter(getActivity(),
                                                        paymentStatusList);
                                        recyclerView.setAdapter(paymentStatusAdapter);
                                        recyclerView.scrollToPosition(0);
                                        paymentStatusAdapter.notifyDataSetChanged();
                                    } else{
                                        Log.e(TAG, "JSONARRAY Empty");
                                        Constants.showSnackbarMsg(getContext(), getView(), "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    // Each failure path writes a different log line but shows the
                                    // same empty-message snackbar.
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
                        swipeContainer.setRefreshing(false);
                        loadingDialog.dismiss();

                        // A network error shows the connectivity snackbar; other errors show
                        // Retrofit's message.
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, getView());
                        } else {
                            Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                        }
                    }
                });
    }

    /**
     * Has to run before onCreateView, because loadPaymentStatus reads the ids from this object.
     */
    public void setUserData(Data data){
        this.data = data;
    }
}
