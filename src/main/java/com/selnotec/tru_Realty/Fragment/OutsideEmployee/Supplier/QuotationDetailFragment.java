/*
 * Shows one supplier quotation with its materials and lets the supplier fill in the commercial
 * terms, check that every material has a positive rate, review a summary dialog with a grand
 * total, and post the quotation as JSON. setUserData must run before onCreateView, which reads
 * quotation and materialList directly. The quotation status decides whether inputs stay editable:
 * setStatusVisibility applies it when the view is built and again after a successful submit.
 * onClick serves both the form's button and the dialog's submit button, so the two steps always
 * happen in that order.
 */
package com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.OutsideEmployee.MaterialAdapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.OutsideEmployee.Indent;
import com.selnotec.tru_Realty.Model.OutsideEmployee.MaterialModel;
import com.selnotec.tru_Realty.Model.OutsideEmployee.QuotationModel;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.Prefre;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class QuotationDetailFragment extends Fragment implements View.OnClickListener{

    private static final String TAG = QuotationDetailFragment.class.getSimpleName();

    private View rootView;
    private EditText edtCreditPeriod, edtDeliveryPeriod, edtGuarantees, edtQuoatationRemark;
    private Spinner spnSamplesComparision, spnAMC;
    private Button btnOpenSubmitDialog;
    private RecyclerView recyclerView;
    private MaterialAdapter materialAdapter;

    /**
     * These three are only assigned by setUserData. onCreateView calls quotation.getStatus(), so a
     * fragment shown without setUserData throws a NullPointerException there.
     */
    private Data data;
    private QuotationModel quotation;
    private List<MaterialModel> materialList;

    /**
     * Kept as a field so the success callback in submitQuotation can hide the summary dialog once
     * the server answers.
     */
    private AlertDialog alertSearchDialog;
    private KProgressHUD loadingDialog;
    private Prefre prefre;


    public QuotationDetailFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quotation, container, false);

        prefre = new Prefre(getContext());

        edtCreditPeriod = rootView.findViewById(R.id.edtCreditPeriod);
        edtDeliveryPeriod = rootView.findViewById(R.id.edtDeliveryPeriod);
        spnSamplesComparision = rootView.findViewById(R.id.spnSamplesComparision);
        spnAMC = rootView.findViewById(R.id.spnAMC);
        edtGuarantees = rootView.findViewById(R.id.edtGuarantees);
        edtQuoatationRemark = rootView.findViewById(R.id.edtQuoatationRemark);
        btnOpenSubmitDialog = rootView.findViewById(R.id.btnOpenSubmitDialog);

        recyclerView = rootView.findViewById(R.id.recyclerViewMaterial);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        recyclerView.setHasFixedSize(true);
        // The adapter gets the same list objects that checkRateForMaterial, the summary dialog and
        // the request body later read base rates and quantities from.
        materialAdapter = new MaterialAdapter(getContext(), data, quotation, materialList);
        recyclerView.setAdapter(materialAdapter);

        setStatusVisibility(quotation.getStatus());

        // A "New" quotation keeps the layout's default inputs; any other status is prefilled from
        // the saved quotation.
        if(!quotation.getStatus().equals("New")){
            edtCreditPeriod.setText(Constants.setDataToNaIfNull(quotation.getCreditPeriod()));
            edtDeliveryPeriod.setText(Constants.setDataToNaIfNull(quotation.getDeliveryPeriod()));

            String[] operators = getResources().getStringArray(R.array.yes_no);
            // Both spinners share the R.array.yes_no entries and are matched by exact string
            // equality. A stored value with no matching entry leaves that spinner at its default
            // selection.
            for(int index = 0; index<operators.length; index++){
                if(operators[index].equals( quotation.getSamplesComparision())){
                    spnSamplesComparision.setSelection(index);
                }
                if(operators[index].equals( quotation.getAMC())){
                    spnAMC.setSelection(index);
                }
            }

            edtGuarantees.setText(Constants.setDataToNaIfNull(quotation.getGuarantees()));
            edtQuoatationRemark.setText(Constants.setDataToNaIfNull(quotation.getQuotationRemark()));
        }

        btnOpenSubmitDialog.setOnClickListener(this);
        return rootView;
    }
    /**
     * Stores the caller's references, not copies, so the fragment and the caller share one
     * material list and one quotation object.
     */
    public void setUserData(Data data, QuotationModel quotation, List<MaterialModel> materialList){
        this.data = data;
        this.quotation = quotation;
        this.materialList = materialList;
    }

    @Override
    public void onClick(View view) {
        // The same listener is registered on the form button and on the dialog's
        // btnSubmitQuotation, which opens only after the rate check passes.
        switch (view.getId()){
            case R.id.btnOpenSubmitDialog:
                if(checkRateForMaterial()){
                    Snackbar.make(view, "Please Enter Rate For All Materials", Snackbar.LENGTH_LONG).show();
                }else{
                    openSumbmitQuotationDialog();
                }
                break;
            case R.id.btnSubmitQuotation:
                submitQuotation("INSERT", "Submitted");
                break;
        }
    }
    /**
     * Returns true when a rate is missing, meaning a base rate of zero or less, and stops at the
     * first one. An empty list returns false, so the dialog opens with a total of 0.
     */
    private Boolean checkRateForMaterial(){
        boolean rate = false;
        for(MaterialModel material : materialList){
            if(material.getBaseRate() <= 0){
                rate = true;
                break;
            }
        }
        return rate;
    }
    /**
     * Builds the read-only summary of every material and its line total. Its submit button reuses
     * this fragment's onClick.
     */
    private void openSumbmitQuotationDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.submit_quotation_dialog, null);
        builder.setView(dialogLayout);

        ListView listViewMaterial = dialogLayout.findViewById(R.id.listViewMaterial);
        TextView txtTotal = dialogLayout.findViewById(R.id.txtTotal);
        Button btnSubmitQuotation = dialogLayout.findViewById(R.id.btnSubmitQuotation);


        QuotationMaterialAdapter listAdapter = new QuotationMaterialAdapter(getContext(), materialList);
        listViewMaterial.setAdapter(listAdapter);
        // The grand total is the sum of baseRate × indentQty. For example, rates 10 and 2.5 with
        // quantities 3 and 4 give 30 + 10 = 40, shown as "Total: 40.0".
        double grandTotal = 0;
        for(MaterialModel material : materialList){
            double total = material.getBaseRate() * material.getIndentQty();
            grandTotal += total;
        }
        txtTotal.setText("Total: "+grandTotal);

        btnSubmitQuotation.setOnClickListener(this);

        alertSearchDialog = builder.create();
        // The transparent window background lets the dialog layout draw its own background and
        // corners.
        alertSearchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertSearchDialog.show();
    }

    /**
     * Reads the form, rebuilds the material array and grand total with the same formula as the
     * dialog, and sends both in one request. The loading dialog opened here is dismissed in both
     * the success and failure callbacks.
     */
    private void submitQuotation(String action, String status){
        loadingDialog = Constants.showDialog(getContext());
        String creditPeriod = edtCreditPeriod.getText().toString();
        String deliveryPeriod = edtDeliveryPeriod.getText().toString();
        String samplesComparision = spnSamplesComparision.getSelectedItem().toString();
        String AMC = spnAMC.getSelectedItem().toString();
        String guarantees = edtGuarantees.getText().toString();
        String quoatationRemark = edtQuoatationRemark.getText().toString();

        JSONArray materialArray = new JSONArray();
        double grandTotal = 0;
        for(MaterialModel material : materialList){
            double total = material.getBaseRate() * material.getIndentQty();
            JSONObject materialObj = new JSONObject();

            grandTotal += total;

            try {
                // An id of 0 means the material row has no server id yet. Putting null in an
                // org.json object leaves the key out, so the server receives no qMaterialId.
                materialObj.put("qMaterialId", material.getQMaterialId() != 0 ? material.getQMaterialId() : null);
                materialObj.put("materialId", material.getMaterialId());
                materialObj.put("indentUOM", material.getIndentUOM());
                materialObj.put("indentQty", material.getIndentQty());
                materialObj.put("baseRate", material.getBaseRate());
                materialObj.put("totalAmount", total);
                materialObj.put("materialSpecification", null);
                // Landed cost equals the line total because no transport or loading charges are
                // added per material here.
                materialObj.put("landedCost", total);

                materialArray.put(materialObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", data.getUserId());
            // entityId must be a numeric string. It is parsed here and again for supplierId below,
            // so the supplier is always the logged-in entity.
            jsonObject.put("entityId", Integer.parseInt(data.getEntityId()));
            jsonObject.put("userType", data.getUserType());
            jsonObject.put("role", data.getRole());

            // A quotationId of 0 is treated as not yet created, so the key is omitted.
            jsonObject.put("quotationId", quotation.getQuotationId() == 0 ? null : quotation.getQuotationId());
            jsonObject.put("projectId", quotation.getProjectId());
            jsonObject.put("subProjectId", quotation.getSubProjectId());
            jsonObject.put("status", status);

            jsonObject.put("supplierId", Integer.parseInt(data.getEntityId()));
            jsonObject.put("indentId", quotation.getIndentId());
            // Empty text fields and spinners left at "Select" are sent as null, which leaves those
            // keys out of the body.
            jsonObject.put("quotationRemark", TextUtils.isEmpty(quoatationRemark) ? null : quoatationRemark);
            jsonObject.put("deliverySchedule", TextUtils.isEmpty(deliveryPeriod) ? null : deliveryPeriod);
            jsonObject.put("examinationOrSamples", samplesComparision.equals("Select") ? null :samplesComparision);
            jsonObject.put("paymentTerm", TextUtils.isEmpty(creditPeriod) ? null : creditPeriod);
            jsonObject.put("guaranteAndTraining", TextUtils.isEmpty(guarantees) ? null : guarantees);
            jsonObject.put("aspectAndOprateCost", AMC.equals("Select") ? null : AMC);
            // The subtotal and the landed cost are both the plain material total, because every
            // transport and loading field below is null.
            jsonObject.put("quotationSubTotal", grandTotal);
            jsonObject.put("quotationLandedCost", grandTotal);

            jsonObject.put("transportAmount", null);
            jsonObject.put("transGST", null);
            jsonObject.put("transportGSTAmt", null);
            jsonObject.put("loadingAmount", null);
            jsonObject.put("unloadingAmount", null);

            jsonObject.put("action", action);
            jsonObject.put("quotationMaterialTemp", materialArray);

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        Log.e(TAG, jsonObject.toString());

        TypedByteArray myJsonObject = null;
        try {
            // The JSON text is sent as a UTF-8 byte body with a JSON content type.
            myJsonObject = new TypedByteArray("application/json", jsonObject.toString().getBytes(StandardCharsets.UTF_8));
        }catch (Exception e){
            Log.e(TAG, "UnsupportedEncodingException"+e.getMessage());
        }
        Auth auth = new Auth(getContext());
        auth.service("https://api.example").supplierQuotationTransaction(data.getUserId(), data.getEntityId(), data.getUserType(), myJsonObject, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement Element, Response response) {
                loadingDialog.dismiss();
                String strJson = Element.toString();
                Log.e(TAG, strJson);
                if(!TextUtils.isEmpty(strJson)){
                    try {
                        // The response is read as an array whose first object carries "message"
                        // and, for a new quotation, the server-assigned "quotationId".
                        JSONArray array = new JSONArray(strJson);
                        JSONObject jsonObject = array.getJSONObject(0);

                        alertSearchDialog.hide();
                        Snackbar.make(rootView, jsonObject.getString("message"), Snackbar.LENGTH_LONG).show();

                        // The Indent cached under the "Indent" preference key gets the same id and
                        // status, so it matches this quotation. Only the Indents list caches it; opened
                        // from the Quotations list, that key is stale or absent and is left alone.
                        boolean fromIndents = "Indents".equals(Prefre.getStringValue("backRouting"));
                        Indent indent = fromIndents ? new Gson().fromJson(prefre.getStringValue("Indent"), Indent.class) : new Indent();
                        // This check still sees the old status because status is only overwritten
                        // on the next lines. Only a quotation that was "New" takes the returned
                        // id.
                        if(quotation.getStatus().equals("New")){
                            int quotationId = jsonObject.getInt("quotationId");
                            quotation.setQuotationId(quotationId);
                            indent.setQuotationId(quotationId);
                        }
                        quotation.setStatus(status);
                        indent.setQuotationStatus(status);
                        if (fromIndents) prefre.setStringValue("Indent", new Gson().toJson(indent));

                        // With status "Submitted", the inputs are disabled and the submit button
                        // is hidden, so the same quotation cannot be sent again from this screen.
                        setStatusVisibility(quotation.getStatus());
                    } catch (Exception e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        // A malformed response or a missing key lands here after the loading
                        // dialog is gone and shows the generic snackbar.
                        Constants.showSnackbarMsg(getContext(), rootView,"");
                    }
                }else {
                    Log.e(TAG, "JSON String Empty");
                    Constants.showSnackbarMsg(getContext(), rootView,"");
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only the loading indicator closes; the summary dialog stays open, so
                // the supplier can tap submit again.
                loadingDialog.dismiss();
            }
        });
    }
    /**
     * Matching is case-insensitive. Any status not listed leaves the views as they are, and no
     * branch re-enables fields, so editability otherwise comes from the layout.
     */
    private void setStatusVisibility(String status){
        switch ((status.toLowerCase())){
            case "new":
            case "draft":
            case "revised":
                btnOpenSubmitDialog.setVisibility(View.VISIBLE);
                break;
            case "submitted":
            case "approved":
                edtCreditPeriod.setEnabled(false);
                edtDeliveryPeriod.setEnabled(false);
                spnSamplesComparision.setEnabled(false);
                spnAMC.setEnabled(false);
                edtGuarantees.setEnabled(false);
                edtQuoatationRemark.setEnabled(false);
                btnOpenSubmitDialog.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Read-only row adapter for the summary dialog. The resource id 0 passed to super is never
     * used because getView inflates its own row layout.
     */
    public class QuotationMaterialAdapter extends ArrayAdapter<MaterialModel> {

        public QuotationMaterialAdapter(Context context, List<MaterialModel> materialModelList) {
            super(context, 0, materialModelList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            MaterialModel materialPO = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_po_material, parent, false);
            }

            TextView txtMaterial = convertView.findViewById(R.id.txtMaterial);
            TextView txtQty = convertView.findViewById(R.id.txtQty);
            TextView txtBaseRate = convertView.findViewById(R.id.txtBaseRate);
            TextView txtTotalAmount = convertView.findViewById(R.id.txtTotalAmount);

            txtMaterial.setText(materialPO.getMaterial());
            txtQty.setText(materialPO.getIndentQty()+" "+materialPO.getIndentUOM());
            txtBaseRate.setText("" + materialPO.getBaseRate());
            // This line total uses the same baseRate × indentQty formula as the dialog total and
            // the request body, so the rows add up to the shown total.
            txtTotalAmount.setText("" + (materialPO.getBaseRate() * materialPO.getIndentQty()));

            return convertView;
        }
    }
}
