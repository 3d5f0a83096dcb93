/*
 * Shows a read-only summary of one supplier quotation and leads on to its detail screen. The
 * caller hands in the user data and a quotation through setUserData, which must happen before
 * onCreateView because that method reads both at once. It labels the button from the passed
 * quotation's status and starts an asynchronous lookup by quotation id. The lookup's success
 * callback fills the text fields and builds a fresh quotation model and material list from the
 * response. onClick then hands those two to a QuotationDetailFragment that replaces this one.
 */
package com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.OutsideEmployee.MaterialModel;
import com.selnotec.tru_Realty.Model.OutsideEmployee.QuotationModel;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.Prefre;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class QuotationDataFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "QuotationDataFragment";
    private View rootView;
    private EditText edtProjectName,edtSubProjectName,edtIndentNo,edtIndentDate,edtQuoatationDate,edtDueDate;
    private Button btnCreateQuotation;
    private KProgressHUD loadingDialog;
    private Data data;
    /**
     * The quotation passed in by the caller; only its id and status are read here, to drive the
     * lookup and the button label.
     */
    private QuotationModel quotation;
    private Prefre prefre;
    /**
     * Built from the server response and separate from quotation above; this one, not the
     * passed-in one, is stored and handed to the detail screen.
     */
    private QuotationModel quotationModel;
    /**
     * One entry per row of the response's materials array, in response order.
     */
    private List<MaterialModel> materialList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A fragment the system builds again after a rotation or a restart gets both values back
        // from the state saved below.
        if (savedInstanceState != null && data == null) {
            data = (Data) savedInstanceState.getSerializable("data");
            quotation = (QuotationModel) savedInstanceState.getSerializable("quotation");
        }
        rootView = inflater.inflate(R.layout.fragment_quotation_data, container, false);
        prefre = new Prefre(getContext());

        edtProjectName=rootView.findViewById(R.id.edtProjectName);
        edtSubProjectName=rootView.findViewById(R.id.edtSubProjectName);
        edtIndentNo=rootView.findViewById(R.id.edtIndentNo);
        edtIndentDate=rootView.findViewById(R.id.edtIndentDate);
        edtQuoatationDate=rootView.findViewById(R.id.edtQuoatationDate);
        edtDueDate=rootView.findViewById(R.id.edtDueDate);

        btnCreateQuotation=rootView.findViewById(R.id.btnCreateQuotation);

        // The id is joined to an empty string to form the text parameter; the fields stay empty
        // until the reply arrives.
        getQuotationSelectById(""+quotation.getQuotationId(),"SELECTBYID");

        // Uses the status of the passed-in quotation, so the label is set before the server reply
        // and does not depend on it.
        setButtonName(quotation.getStatus());

        btnCreateQuotation.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that the restore branch in onCreateView reads back.
        outState.putSerializable("data", data);
        outState.putSerializable("quotation", quotation);
    }

    /**
     * Call this before the fragment is shown. Both values are also saved with the fragment's
     * state, so a recreated fragment has them back.
     */
    public void setUserData(Data data, QuotationModel quotation) {
        this.data=data;
        this.quotation=quotation;
    }

    /**
     * Shows a progress dialog, then sends the lookup with the user's id, entity id and user type
     * from data; the call returns at once and the reply lands in the callback. Every path through
     * the callback dismisses the dialog, and every failure ends in a snackbar.
     */
    private void getQuotationSelectById(String quotationId,String searchType) {
        loadingDialog = Constants.showDialog(getContext());
        new Auth(getContext());
        Auth.service("https://execution-services.example").quotationSelectSearch(data.getUserId(), data.getEntityId(), data.getUserType(),data.getEntityId(),quotationId,searchType,new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                // Dismissed before parsing, so a parse error below still leaves the dialog closed.
                loadingDialog.dismiss();
                // The Gson tree is turned back into text and reparsed with org.json for the
                // field-by-field reads below.
                String jsonResponse = jsonElement.toString();
                Log.e(TAG, jsonResponse);

                if (!TextUtils.isEmpty(jsonResponse)) {
                    try {
                        // A missing or non-boolean flag throws and lands in the catch below rather
                        // than counting as false.
                        Boolean object = new JSONObject(jsonResponse).getBoolean("successful");
                        if (object) {
                            // The data value is read as an object keyed by strings, not as an
                            // array; a missing key under it throws into the catch.
                            JSONObject dataObject = new JSONObject(jsonResponse).getJSONObject("data");
                            if (!TextUtils.isEmpty(dataObject.toString())) {

                                // "2" holds the quotation header, "0" its terms, "1" its materials
                                JSONArray quotationArray = dataObject.getJSONArray("2");
                                // Only the first header row is read; an empty array throws here
                                // and ends in the catch.
                                JSONObject quotationModelObject = quotationArray.getJSONObject(0);

                                // The model is assigned before its header and terms are read, so a
                                // throw part way through leaves a non-null, partly filled model.
                                // In that case materialList may still be null or hold only the
                                // rows read so far, and onClick checks only the model.
                                quotationModel=new QuotationModel();
                                quotationModel.setQuotationId(quotationModelObject.getInt("QuotationId"));
                                quotationModel.setQuotationNo(quotationModelObject.getString("QuotationNo"));
                                // optInt gives 0 when IndentId is absent or not a number, whereas
                                // the getInt calls throw, so a header row without IndentId still
                                // parses.
                                quotationModel.setIndentId(quotationModelObject.optInt("IndentId"));
                                quotationModel.setSupplierId(quotationModelObject.getInt("SupplierId"));
                                quotationModel.setProjectId(quotationModelObject.getInt("ProjectId"));
                                quotationModel.setProjectName(quotationModelObject.getString("ProjectName"));
                                quotationModel.setSubProjectId(quotationModelObject.getInt("SubProjectId"));
                                quotationModel.setSubProjectName(quotationModelObject.getString("SubProjectName"));
                                quotationModel.setQuotationDate(quotationModelObject.getString("QuotationDate"));
                                quotationModel.setStatus(quotationModelObject.getString("Status"));
                                quotationModel.setDueDate(quotationModelObject.getString("DueDate"));
                                quotationModel.setMaterialIndentNo(quotationModelObject.getString("MaterialIndentNo"));
                                quotationModel.setIndentDate(quotationModelObject.getString("IndentDate"));

                                // Only the first terms row is used; its keys differ from the
                                // model's setter names, for example DeliverySchedule fills the
                                // delivery period and PaymentTerm the credit period.
                                JSONArray termsArray = dataObject.getJSONArray("0");
                                JSONObject termsModelObject = termsArray.getJSONObject(0);
                                quotationModel.setQuotationRemark(termsModelObject.getString("QuotationRemark"));
                                quotationModel.setDeliveryPeriod(termsModelObject.getString("DeliverySchedule"));
                                quotationModel.setSamplesComparision(termsModelObject.getString("ExaminationOrSamples"));
                                quotationModel.setCreditPeriod(termsModelObject.getString("PaymentTerm"));
                                quotationModel.setGuarantees(termsModelObject.getString("GuaranteAndTraining"));
                                quotationModel.setAMC(termsModelObject.getString("AspectAndOprateCost"));

                                // Each value is shown with one leading space; the three dates go
                                // through the shared converter first.
                                edtProjectName.setText(" "+quotationModel.getProjectName());
                                edtSubProjectName.setText(" "+quotationModel.getSubProjectName());
                                edtIndentNo.setText(" "+quotationModel.getMaterialIndentNo());
                                edtIndentDate.setText(" "+Constants.convertToddMMyyyyDate(quotationModel.getIndentDate()));
                                edtQuoatationDate.setText(" "+Constants.convertToddMMyyyyDate(quotationModel.getQuotationDate()));
                                edtDueDate.setText(" "+Constants.convertToddMMyyyyDate(quotationModel.getDueDate()));

                                JSONArray materialArray = dataObject.getJSONArray("1");
                                // The list and quotationModel stay null until a response parses. A
                                // click before then does nothing.
                                materialList=new ArrayList<>();

                                // An empty materials array leaves an empty, non-null list.
                                for (int index = 0; index < materialArray.length(); index++) {
                                    JSONObject materialObject = materialArray.getJSONObject(index);
                                    MaterialModel materialModel=new MaterialModel();
                                    materialModel.setQMaterialId(materialObject.getInt("QMaterialId"));
                                    materialModel.setMIndentDetailId(materialObject.optInt("MIndentDetailId"));
                                    materialModel.setIndentId(materialObject.getInt("IndentId"));
                                    materialModel.setMaterialId(materialObject.getInt("MaterialId"));
                                    materialModel.setMaterial(materialObject.getString("Material"));
                                    materialModel.setMaterialSubType(materialObject.getString("MaterialSubType"));
                                    materialModel.setMaterialType(materialObject.getString("MaterialType"));
                                    // Unlike optInt, optDouble yields NaN, not 0, when a key is
                                    // missing, so absent quantities, tax figures, totals and
                                    // landed cost are stored as NaN.
                                    materialModel.setIndentQty(materialObject.optDouble("IndentQty"));
                                    materialModel.setIndentUOM(materialObject.getString("IndentUOM"));
                                    materialModel.setBaseRate(materialObject.getDouble("BaseRate"));
                                    materialModel.setSupplierId(materialObject.getInt("SupplierId"));
                                    materialModel.setQuotationId(materialObject.getInt("QuotationId"));
                                    materialModel.setMaterialSubTypeId(materialObject.getInt("MaterialSubTypeId"));
                                    materialModel.setMaterialTypeId(materialObject.getInt("MaterialTypeId"));
                                    materialModel.setTotalAmount(materialObject.optDouble("TotalAmount"));
                                    materialModel.setCGSTPercent(materialObject.optDouble("CGSTPercent"));
                                    materialModel.setSGSTPercent(materialObject.optDouble("SGSTPercent"));
                                    materialModel.setIGSTPercent(materialObject.optDouble("IGSTPercent"));
                                    materialModel.setCGSTAmount(materialObject.optDouble("CGSTAmount"));
                                    materialModel.setSGSTAmount(materialObject.optDouble("SGSTAmount"));
                                    materialModel.setIGSTAmount(materialObject.optDouble("IGSTAmount"));
                                    materialModel.setIndentBrand(materialObject.getString("IndentBrand"));
                                    materialModel.setQuotationBrand(materialObject.getString("QuotationBrand"));
                                    materialModel.setLandedCost(materialObject.optDouble("LandedCost"));

                                    materialList.add(materialModel);
                                }

                            } else {
                                Log.e(TAG, "JSONARRAY Empty");
                                Constants.showSnackbarMsg(getContext(), rootView, "");
                            }
                        } else {
                            Log.e(TAG, "Successful Response false");
                            Constants.showSnackbarMsg(getContext(), rootView, "");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        Constants.showSnackbarMsg(getContext(), rootView, "");
                    }
                } else {
                    Log.e(TAG, "JSON String Empty");
                    Constants.showSnackbarMsg(getContext(), rootView, "");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
                loadingDialog.dismiss();
                // Network errors get the connectivity snackbar; any other error shows its own
                // message.
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, rootView);
                } else {
                    Constants.showSnackbarMsg(getContext(), rootView, error.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both the clicked view's id and a parsed model are required; before a reply, or after a
        // failed one that never reached the model, the click is ignored.
        if (view.getId()==R.id.btnCreateQuotation && quotationModel != null){
            QuotationDetailFragment quotationDetailFragment = new QuotationDetailFragment();
            // The model is stored as JSON under the Quotation key and is also passed directly to
            // the next fragment.
            Prefre.setStringValue("Quotation", new Gson().toJson(quotationModel));
            quotationDetailFragment.setUserData(data,quotationModel,materialList);
            // The context is cast to AppCompatActivity, so the fragment must be hosted by one or
            // this throws ClassCastException.
            FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            // Replaces whatever fragment is in the frame container; with no addToBackStack call,
            // this transaction is not put on the back stack.
            transaction.replace(R.id.frame, quotationDetailFragment, "QuotationDetailFragment");
            transaction.commit();
        }
    }

    /**
     * Maps the status to a label in two steps: the lowercased text picks a numeric id, and the id
     * picks the label. For example, "Draft" becomes "draft", then 4, then Edit Quotation;
     * "Revised" gives 1 and Create Quotation. An unknown status keeps -1, hits the default and
     * leaves the layout's text; a null status throws in toLowerCase.
     */
    private void setButtonName(String quotationStatus) {
        int PreIndentStatusId = -1;

        switch (quotationStatus.toLowerCase()) {
            case "new":
                PreIndentStatusId = 0;
                break;

            case "draft":
                PreIndentStatusId = 4;
                break;

            case "submitted":
                PreIndentStatusId = 2;
                break;

            case "revised":
                PreIndentStatusId = 1;
                break;

            case "approved":
                PreIndentStatusId = 3;
                break;
        }

        // New and revised share one label, as do submitted and approved.
        switch (PreIndentStatusId) {
            case 0:
                btnCreateQuotation.setText("Create Quotation");
                break;

            case 1:
                btnCreateQuotation.setText("Create Quotation");
                break;

            case 2:
                btnCreateQuotation.setText("View Quotation");
                break;

            case 3:
                btnCreateQuotation.setText("View Quotation");
                break;

            case 4:
                btnCreateQuotation.setText("Edit Quotation");
                break;

            default:
                break;
        }
    }

}
