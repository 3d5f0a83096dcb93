/*
 * Shows one material indent to a supplier and opens the quotation screen for it. The caller must
 * pass the user data and the indent through setUserData before the view is created, because
 * onCreateView reads the indent at once to fill the fields and to label the button from its
 * quotation status. A button tap saves the indent as JSON in preferences. Then, for status "New",
 * it posts an indent lookup; for any other status it runs a quotation lookup by the indent's
 * quotation id. Both lookups share one progress dialog, parse numbered arrays from the response's
 * data object into a QuotationModel and a list of MaterialModel, and replace the frame with a
 * QuotationDetailFragment.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.OutsideEmployee.Indent;
import com.selnotec.tru_Realty.Model.OutsideEmployee.MaterialModel;
import com.selnotec.tru_Realty.Model.OutsideEmployee.QuotationModel;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.Prefre;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class IndentDetailFragment extends Fragment {

    private static final String TAG = "IndentDetailFragment";

    /**
     * Each is filled once in onCreateView; nothing in this class reads their text back.
     */
    private EditText edtIndentNo, edtIndentDate, edtProjectName, edtSubProjectName, edtStore, edtContact,
            edtAddress, edtCompany, edtGSTINNo;
    /**
     * Its label comes from setButtonName, and its click starts one of the two lookups.
     */
    private Button btnCreateQuotation;

    private Prefre prefre;
    /**
     * Set only by setUserData. Every request sends its user id, entity id and user type, and the
     * indent lookup also sends the entity id as supplierId.
     */
    private Data data;
    /**
     * Shared by both request methods: each call replaces it with a new dialog, and each callback
     * dismisses whatever dialog the field holds when the response arrives.
     */
    private KProgressHUD loadingDialog;
    /**
     * Kept as a field so the asynchronous callbacks can anchor their snackbars to this view.
     */
    private View rootView;
    /**
     * Set only by setUserData and read without a null check in onCreateView, so it must be set
     * before the view is created.
     */
    private Indent indent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_indent_detail, container, false);

        prefre = new Prefre(getContext());

        edtIndentNo = (EditText) rootView.findViewById(R.id.edtIndentNo);
        edtIndentDate = (EditText) rootView.findViewById(R.id.edtIndentDate);
        edtProjectName = (EditText) rootView.findViewById(R.id.edtProjectName);
        edtSubProjectName = (EditText) rootView.findViewById(R.id.edtSubProjectName);
        edtStore = (EditText) rootView.findViewById(R.id.edtStore);
        edtContact = (EditText) rootView.findViewById(R.id.edtContact);
        edtAddress = (EditText) rootView.findViewById(R.id.edtAddress);
        edtCompany = (EditText) rootView.findViewById(R.id.edtCompany);
        edtGSTINNo = (EditText) rootView.findViewById(R.id.edtGSTINNo);
        btnCreateQuotation = (Button) rootView.findViewById(R.id.btnCreateQuotation);

        // Each value is prefixed with two spaces. The first four are shown as the indent returns
        // them; the last five pass through Constants.setDataToNaIfNull first.
        edtIndentNo.setText("  " + indent.getMaterialIndentNo());
        edtIndentDate.setText("  " + Constants.convertToddMMyyyyDate(indent.getIndentDate()));
        edtProjectName.setText("  " + indent.getProjectName());
        edtSubProjectName.setText("  " + indent.getSubProjectName());
        edtStore.setText("  " + Constants.setDataToNaIfNull(indent.getStoreName()));
        edtContact.setText("  " + Constants.setDataToNaIfNull(indent.getContact()));
        edtAddress.setText("  " + Constants.setDataToNaIfNull(indent.getDeliveryAddress()));
        edtCompany.setText("  " + Constants.setDataToNaIfNull(indent.getCertifyCompany()));
        edtGSTINNo.setText("  " + Constants.setDataToNaIfNull(indent.getCertifyCompanyGSTIN()));

        // Must follow the findViewById for btnCreateQuotation, since it writes that button's text.
        setButtonName(indent);

        btnCreateQuotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before either request is sent, so the saved copy is written even when the
                // lookup that follows fails.
                Prefre.setStringValue("Indent", new Gson().toJson(indent));

                // Exact, case-sensitive match: only "New" takes the indent lookup. A status such
                // as "Draft", "Revised" or "Submitted" loads the existing quotation by
                // indent.getQuotationId() with input "SELECTBYID".
                if (indent.getQuotationStatus().equals("New")) {
                    getIndentSelectById(indent);
                } else {
                    getQuotationSelectById(String.valueOf(indent.getQuotationId()), "SELECTBYID");
                }
            }
        });

        return rootView;
    }

    /**
     * Must be called before the fragment's view is created; onCreateView and both lookups read
     * these two fields.
     */
    public void setUserData(Data data, Indent indent) {
        this.data = data;
        this.indent = indent;
    }

    /**
     * Asks the server for the indent's header and material lines, keyed by the supplier's entity
     * id and the indent id, and opens a new quotation built from them. The next screen is added to
     * the back stack under the tag "QuotationDetailFragment", so Back returns here.
     */
    private void getIndentSelectById(Indent ind) {
        loadingDialog = Constants.showDialog(getContext());

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("supplierId", data.getEntityId());
            jsonObject.put("materialIndentId", ind.getMaterialIndentId());
            jsonObject.put("input", "SELECTBYIDFORSUPPLIER");

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // The JSON text is sent as a raw UTF-8 body with content type application/json.
        TypedByteArray body = new TypedByteArray("application/json", jsonObject.toString().getBytes(StandardCharsets.UTF_8));

        new Auth(getContext());
        Auth.service("https://execution-api.example").materialIndent_SearchAndSelect(data.getUserId(), data.getEntityId(), data.getUserType(),
                body, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        // Dismissed before any parsing, so every outcome below, success or error,
                        // closes the progress dialog.
                        loadingDialog.dismiss();
                        String resp = jsonElement.toString();
                        Log.e(TAG, resp);

                        if (!TextUtils.isEmpty(resp)) {
                            try {
                                // getBoolean throws when "successful" is missing or not
                                // boolean-like; the catch below handles that and shows a snackbar
                                // with an empty message.
                                if (Boolean.valueOf(new JSONObject(resp).getBoolean("successful"))) {
                                    JSONObject jData = new JSONObject(resp).getJSONObject("data");

                                    // toString() of an org.json object is at least "{}", so an
                                    // empty data object passes this check and instead fails at
                                    // getJSONArray("0"), which the catch handles.
                                    if (!TextUtils.isEmpty(jData.toString())) {

                                        // Array "0" holds the indent header. Only its first row is
                                        // read, and an empty array throws into the catch.
                                        JSONArray array = jData.getJSONArray("0");
                                        JSONObject jObject = array.getJSONObject(0);

                                        QuotationModel d = new QuotationModel();

                                        d.setIndentId(jObject.getInt("IndentId"));
                                        d.setMaterialIndentNo(jObject.getString("MaterialIndentNo"));
                                        d.setProjectId(jObject.getInt("ProjectId"));
                                        d.setProjectName(jObject.getString("ProjectName"));
                                        d.setSubProjectId(jObject.getInt("SubProjectId"));
                                        d.setSubProjectName(jObject.getString("SubProjectName"));
                                        d.setIndentDate(jObject.getString("IndentDate"));
                                        d.setDueDate(jObject.getString("DueDate"));
                                        // The header's QuotationStatus becomes the model's status.
                                        // QuotationId and QuotationDate are read with opt*, giving
                                        // 0 and "" when absent.
                                        d.setStatus(jObject.getString("QuotationStatus"));
                                        d.setQuotationId(jObject.optInt("QuotationId"));
                                        d.setQuotationDate(jObject.optString("QuotationDate"));

                                        // Array "1" holds one object per material line. Any get*
                                        // call that finds no key aborts the whole parse into the
                                        // catch, while the opt* fields default to 0 or "".
                                        JSONArray array2 = jData.getJSONArray("1");
                                        List<MaterialModel> dataList = new ArrayList<>();

                                        for (int i = 0; i < array2.length(); i++) {
                                            JSONObject jsonObject = array2.getJSONObject(i);
                                            MaterialModel dt = new MaterialModel();

                                            dt.setMIndentDetailId(jsonObject.optInt("MIndentDetailId"));
                                            dt.setIndentId(jsonObject.getInt("IndentId"));
                                            dt.setMaterialId(jsonObject.getInt("MaterialId"));
                                            dt.setMaterial(jsonObject.getString("Material"));
                                            dt.setMaterialSubType(jsonObject.getString("MaterialSubType"));
                                            dt.setMaterialType(jsonObject.getString("MaterialType"));
                                            dt.setMaterialSpecification(jsonObject.getString("MaterialSpecification"));
                                            dt.setIndentQty(jsonObject.getDouble("IndentQty"));
                                            dt.setIndentUOM(jsonObject.getString("IndentUOM"));
                                            dt.setBrandname(jsonObject.optString("Brandname"));
                                            dt.setIndentBrand(jsonObject.optString("IndentBrand"));
                                            dt.setDueDate(jsonObject.getString("DueDate"));

                                            dataList.add(dt);
                                        }

                                        // Requires the host activity to be an AppCompatActivity
                                        // with a container whose id is R.id.frame.
                                        QuotationDetailFragment addFragment = new QuotationDetailFragment();
                                        addFragment.setUserData(data, d, dataList);
                                        FragmentTransaction t = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
                                        t.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                        t.replace(R.id.frame, addFragment, "QuotationDetailFragment");
                                        t.addToBackStack("QuotationDetailFragment");
                                        t.commit();

                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        Constants.showSnackbarMsg(getContext(), rootView, "");
                                    }

                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    Constants.showSnackbarMsg(getContext(), rootView, "");
                                }

                            } catch (Exception e) {
                                // Catching Exception rather than only JSONException also sends any
                                // failure in building or committing the next screen to the same
                                // empty-message snackbar.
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
                        // Network errors show the connectivity snackbar; HTTP or conversion errors
                        // show Retrofit's own message.
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, rootView);
                        } else {
                            Constants.showSnackbarMsg(getContext(), rootView, error.getMessage());
                        }
                    }
                });
    }

    /**
     * Loads an existing quotation by id, where input tells the server which lookup to run; only
     * "SELECTBYID" is passed here. The data object carries three arrays: "2" is the quotation
     * header, "0" holds the commercial terms and "1" holds the quoted material lines with base
     * rates.
     */
    private void getQuotationSelectById(String id, String input) {
        loadingDialog = Constants.showDialog(getContext());

        new Auth(getContext());
        // The entity id is passed twice, once among the credential arguments and once on its own
        // before the id and input.
        Auth.service("https://execution-api.example").quotationSelectSearch(data.getUserId(), data.getEntityId(), data.getUserType(),
                data.getEntityId(), id, input, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        // Dismissed before parsing, as in the indent lookup, so the dialog closes
                        // on every success path.
                        loadingDialog.dismiss();
                        String resp = jsonElement.toString();

                        if (!TextUtils.isEmpty(resp)) {
                            try {
                                if (Boolean.valueOf(new JSONObject(resp).getBoolean("successful"))) {
                                    JSONObject jData = new JSONObject(resp).getJSONObject("data");

                                    if (!TextUtils.isEmpty(jData.toString())) {

                                        // The header comes from array "2" here, not "0" as in the
                                        // indent lookup, and only its first row is used.
                                        JSONArray array = jData.getJSONArray("2");
                                        JSONObject jsonObject = array.getJSONObject(0);

                                        QuotationModel d = new QuotationModel();
                                        d.setQuotationId(jsonObject.getInt("QuotationId"));
                                        d.setQuotationNo(jsonObject.getString("QuotationNo"));
                                        // IndentId is optional here and becomes 0 when absent;
                                        // every other header key must be present or the parse
                                        // aborts.
                                        d.setIndentId(jsonObject.optInt("IndentId"));
                                        d.setSupplierId(jsonObject.getInt("SupplierId"));
                                        d.setProjectId(jsonObject.getInt("ProjectId"));
                                        d.setProjectName(jsonObject.getString("ProjectName"));
                                        d.setSubProjectId(jsonObject.getInt("SubProjectId"));
                                        d.setSubProjectName(jsonObject.getString("SubProjectName"));
                                        d.setQuotationDate(jsonObject.getString("QuotationDate"));
                                        d.setStatus(jsonObject.getString("Status"));
                                        d.setDueDate(jsonObject.getString("DueDate"));
                                        d.setMaterialIndentNo(jsonObject.getString("MaterialIndentNo"));
                                        d.setIndentDate(jsonObject.getString("IndentDate"));

                                        // Terms row: server keys differ from the setter names. For
                                        // example, PaymentTerm fills CreditPeriod,
                                        // DeliverySchedule fills DeliveryPeriod and
                                        // AspectAndOprateCost fills AMC.
                                        JSONArray array0 = jData.getJSONArray("0");
                                        JSONObject jsonObject0 = array0.getJSONObject(0);

                                        d.setQuotationRemark(jsonObject0.getString("QuotationRemark"));
                                        d.setDeliveryPeriod(jsonObject0.getString("DeliverySchedule"));
                                        d.setSamplesComparision(jsonObject0.getString("ExaminationOrSamples"));
                                        d.setCreditPeriod(jsonObject0.getString("PaymentTerm"));
                                        d.setGuarantees(jsonObject0.getString("GuaranteAndTraining"));
                                        d.setAMC(jsonObject0.getString("AspectAndOprateCost"));

                                        JSONArray array1 = jData.getJSONArray("1");
                                        List<MaterialModel> dataList = new ArrayList<>();

                                        for (int i = 0; i < array1.length(); i++) {
                                            JSONObject jsonObject2 = array1.getJSONObject(i);

                                            MaterialModel dt = new MaterialModel();

                                            // QMaterialId and BaseRate appear only in this path's
                                            // material lines, and both are required.
                                            dt.setQMaterialId(jsonObject2.getInt("QMaterialId"));
                                            dt.setMIndentDetailId(jsonObject2.optInt("MIndentDetailId"));
                                            dt.setIndentId(jsonObject2.getInt("IndentId"));
                                            dt.setMaterialId(jsonObject2.getInt("MaterialId"));
                                            dt.setMaterial(jsonObject2.getString("Material"));
                                            dt.setMaterialSubType(jsonObject2.getString("MaterialSubType"));
                                            dt.setMaterialType(jsonObject2.getString("MaterialType"));
                                            // IndentQty is optional here and becomes NaN when
                                            // absent, while in the indent lookup it is required.
                                            dt.setIndentQty(jsonObject2.optDouble("IndentQty"));
                                            dt.setIndentUOM(jsonObject2.getString("IndentUOM"));
                                            dt.setBaseRate(jsonObject2.getDouble("BaseRate"));

                                            dataList.add(dt);
                                        }

                                        QuotationDetailFragment addFragment = new QuotationDetailFragment();
                                        addFragment.setUserData(data, d, dataList);
                                        FragmentTransaction t = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
                                        t.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                        t.replace(R.id.frame, addFragment, "QuotationDetailFragment");
                                        // No addToBackStack here, unlike the indent path, so this
                                        // replace leaves no back-stack entry for the indent
                                        // screen.
                                        t.commit();

                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        Constants.showSnackbarMsg(getContext(), rootView, "");
                                    }

                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    Constants.showSnackbarMsg(getContext(), rootView, "");
                                }

                            } catch (Exception e) {
                                // Any failure in reading the three arrays or opening the next
                                // screen ends here with an empty snackbar message.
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
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, rootView);
                        } else {
                            Constants.showSnackbarMsg(getContext(), rootView, error.getMessage());
                        }
                    }
                });
    }

    /**
     * Maps the status to a label case-insensitively: "Revised" gives "Create Quotation", "Draft"
     * gives "Edit Quotation", and "Submitted" or "Approved" gives "View Quotation". Any other
     * status leaves the layout's own button text, and a null status throws before any label is
     * set.
     */
    private void setButtonName(Indent ind) {
        switch (ind.getQuotationStatus().toLowerCase()) {

            case "new":
            case "revised":
                btnCreateQuotation.setText("Create Quotation");
                break;
            case "draft":
                btnCreateQuotation.setText("Edit Quotation");
                break;
            case "submitted":
            case "approved":
                btnCreateQuotation.setText("View Quotation");
                break;

        }
    }
}
