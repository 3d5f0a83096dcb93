/*
 * Loads the supplier's profile into editable fields and sends the edited values back to the
 * server. onCreateView binds the form and calls getSupplierProfileDetails, which posts a
 * SELECTBYID request and fills every field from the first record of the reply. The update button
 * runs updateVendorMaster, which reads the same fields and posts them with the action UPDATE. Both
 * requests use the data field set through setUserData, which must happen before the view is
 * created; if it has not, both methods log and return without a request.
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

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private static final String TAG = ProfileFragment.class.getSimpleName();
    /**
     * Holds the entity id and user type used as vendor id and vendor type, plus the user id passed
     * to each call.
     */
    private Data data;
    /**
     * Shared by the load and update requests; each request replaces it and its callbacks dismiss
     * whatever dialog the field holds at that time.
     */
    private KProgressHUD loadingDialog;
    private EditText edtFirstName, edtLastName, edtMobNo, edtOfcNo, edtEmailUserId, edtMaterialProvided,
            edtGSTINNo, edtAddress, edtPanCardNo, edtAadharNo, edtBankName, edtBankHolderName, edtIFSCCode;
    private Button btnUpdateDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        edtFirstName = rootView.findViewById(R.id.edtFirstName);
        edtLastName = rootView.findViewById(R.id.edtLastName);
        edtMobNo = rootView.findViewById(R.id.edtMobNo);
        edtOfcNo = rootView.findViewById(R.id.edtOfcNo);
        edtEmailUserId = rootView.findViewById(R.id.edtEmailUserId);
        edtMaterialProvided = rootView.findViewById(R.id.edtMaterialProvided);
        edtGSTINNo = rootView.findViewById(R.id.edtGSTINNo);
        edtAddress = rootView.findViewById(R.id.edtAddress);
        edtPanCardNo = rootView.findViewById(R.id.edtPanCardNo);
        edtAadharNo = rootView.findViewById(R.id.edtAadharNo);
        edtBankName = rootView.findViewById(R.id.edtBankName);
        edtBankHolderName = rootView.findViewById(R.id.edtBankHolderName);
        edtIFSCCode = rootView.findViewById(R.id.edtIFSCCode);
        btnUpdateDetails = rootView.findViewById(R.id.btnUpdateDetails);
        // The fragment itself is the click listener, so clicks are sent to onClick by view id.
        btnUpdateDetails.setOnClickListener(this);

        // The form stays empty if setUserData has not been called, because the load returns early
        // and shows no message.
        getSupplierProfileDetails();

        return rootView;

    }

    public void setUserData(Data data) {
        this.data = data;

    }

    /**
     * The body is {"vendorId", "vendorType", "input": "SELECTBYID"}; the reply is read on the
     * callback and written straight into the EditTexts.
     */
    private void getSupplierProfileDetails() {
        if (data == null) {
            Log.e(TAG, "User data not set");
            return;
        }
        loadingDialog = Constants.showDialog(getActivity());
        final JSONObject obj = new JSONObject();
        try {
            obj.put("vendorId", data.getEntityId());
            obj.put("vendorType", data.getUserType());
            obj.put("input", "SELECTBYID");
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        TypedByteArray typedByteArray = new TypedByteArray("application/json", obj.toString().getBytes(StandardCharsets.UTF_8));
        Auth auth = new Auth(getActivity());
        auth.service("https://backend.example").vendorSearchAndSelect(data.getUserId(), data.getEntityId(), data.getUserType(),
                typedByteArray, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement element, Response response) {
                        loadingDialog.dismiss();
                        String jsonStr = element.toString();
                        if (!TextUtils.isEmpty(jsonStr)) {
                            try {
                                boolean isSuccess = Boolean.valueOf(new JSONObject(jsonStr).getBoolean("successful"));
                                if (isSuccess) {
                                    // Here "data" must be an array; if it is missing or has
                                    // another type, an exception is thrown and the catch block
                                    // shows the error snackbar.
                                    JSONArray jsonArray = new JSONObject(jsonStr).getJSONArray("data");
                                    if (!TextUtils.isEmpty(jsonArray.toString())) {
                                        // Only the first record is used. An empty array makes
                                        // getJSONObject(0) throw, which also goes to the catch
                                        // block.
                                        final JSONObject rootObj = jsonArray.getJSONObject(0);
                                        // Every field is read before any EditText is changed, so
                                        // one missing key (getString throws) leaves the whole form
                                        // as it was rather than half filled.
                                        String firstName = Constants.setDataToBlankIfNull(rootObj.getString("FirstName"));
                                        String lastName = Constants.setDataToBlankIfNull(rootObj.getString("LastName"));
                                        String mobileNo = Constants.setDataToBlankIfNull(rootObj.getString("MobileNo"));
                                        String officeNo = Constants.setDataToBlankIfNull(rootObj.getString("OfficeNo"));
                                        String email = Constants.setDataToBlankIfNull(rootObj.getString("Email"));
                                        String serviceProvider = Constants.setDataToBlankIfNull(rootObj.getString("ServiceProvider"));
                                        String gstin = Constants.setDataToBlankIfNull(rootObj.getString("GSTIN"));
                                        String address = Constants.setDataToBlankIfNull(rootObj.getString("Address"));
                                        String panNo = Constants.setDataToBlankIfNull(rootObj.getString("PanNo"));
                                        String bankName = Constants.setDataToBlankIfNull(rootObj.getString("BankName"));
                                        String aadharNo = Constants.setDataToBlankIfNull(rootObj.getString("AadharNo"));
                                        String bankHolderName = Constants.setDataToBlankIfNull(rootObj.getString("BankHolderName"));
                                        String ifscCode = Constants.setDataToBlankIfNull(rootObj.getString("IFSCcode"));

                                        // Only the first and last names are capitalised; all other
                                        // values are shown as received.
                                        edtFirstName.setText(Constants.capitalizeFirstLetter(firstName));
                                        edtLastName.setText(Constants.capitalizeFirstLetter(lastName));
                                        edtMobNo.setText(mobileNo);
                                        edtOfcNo.setText(officeNo);
                                        edtEmailUserId.setText(email);
                                        // The server field ServiceProvider is shown in the
                                        // material-provided box and sent back under
                                        // "serviceProvider" on update.
                                        edtMaterialProvided.setText(serviceProvider);
                                        edtGSTINNo.setText(gstin);
                                        edtAddress.setText(address);
                                        edtPanCardNo.setText(panNo);
                                        edtAadharNo.setText(aadharNo);
                                        edtBankName.setText(bankName);
                                        edtBankHolderName.setText(bankHolderName);
                                        edtIFSCCode.setText(ifscCode);
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        Constants.showSnackbarMsg(getContext(), rootView, "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    Constants.showSnackbarMsg(getContext(), rootView, "");
                                }

                            } catch (Exception ex) {
                                Log.e(TAG, "Json parsing error: " + ex.getMessage());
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

    @Override
    public void onClick(View v) {
        // Only the update button is handled; a click on any other view does nothing.
        switch (v.getId()) {
            case R.id.btnUpdateDetails:
                updateVendorMaster();
                break;
        }
    }

    /**
     * Reads the 13 form fields, sends them with the action UPDATE and reports the result in a
     * snackbar. The form is not reloaded afterwards, so it keeps showing what the user typed.
     */
    private void updateVendorMaster() {
        if (data == null) {
            Log.e(TAG, "User data not set");
            return;
        }
        loadingDialog = Constants.showDialog(getContext());
        String ServiceProvider = edtMaterialProvided.getText().toString();
        String Email = edtEmailUserId.getText().toString();
        String MobileNo = edtMobNo.getText().toString();
        String FirstName = edtFirstName.getText().toString();
        String LastName = edtLastName.getText().toString();
        String OfficeNo = edtOfcNo.getText().toString();
        String panNo = edtPanCardNo.getText().toString();
        String aadharNo = edtAadharNo.getText().toString();
        String gstin = edtGSTINNo.getText().toString();
        String bankName = edtBankName.getText().toString();
        String bankHolderName = edtBankHolderName.getText().toString();
        String ifscCode = edtIFSCCode.getText().toString();
        String address = edtAddress.getText().toString();

        final JSONObject obj = new JSONObject();
        try {
            // Both "id" and "vendorId" carry the same entity id.
            obj.put("id", data.getEntityId());
            obj.put("vendorId", data.getEntityId());
            obj.put("vendorType", data.getUserType());
            // An empty field becomes null, and org.json's put with a null value removes the key.
            // So a cleared PAN box, for example, sends no "panNo" key at all rather than "".
            obj.put("serviceProvider", TextUtils.isEmpty(ServiceProvider) ? null : ServiceProvider);
            obj.put("email", TextUtils.isEmpty(Email) ? null : Email);
            obj.put("mobileNo", TextUtils.isEmpty(MobileNo) ? null : MobileNo);
            obj.put("firstName", TextUtils.isEmpty(FirstName) ? null : FirstName);
            obj.put("lastName", TextUtils.isEmpty(LastName) ? null : LastName);
            obj.put("officeNo", TextUtils.isEmpty(OfficeNo) ? null : OfficeNo);
            obj.put("panNo", TextUtils.isEmpty(panNo) ? null : panNo);
            obj.put("aadharNo", TextUtils.isEmpty(aadharNo) ? null : aadharNo);
            obj.put("gstin", TextUtils.isEmpty(gstin) ? null : gstin);
            obj.put("bankName", TextUtils.isEmpty(bankName) ? null : bankName);
            obj.put("bankHolderName", TextUtils.isEmpty(bankHolderName) ? null : bankHolderName);
            obj.put("ifscCode", TextUtils.isEmpty(ifscCode) ? null : ifscCode);
            obj.put("address", TextUtils.isEmpty(address) ? null : address);
            // The same vendor fields with input "UPDATE" tell the server to write rather than
            // select.
            obj.put("input", "UPDATE");
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        TypedByteArray typedByteArray = new TypedByteArray("application/json", obj.toString().getBytes(StandardCharsets.UTF_8));
        Auth auth = new Auth(getContext());
        auth.service("https://backend.example").vendorMasterUpdate(data.getUserId(), data.getEntityId(), data.getUserType(),
                typedByteArray, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement element, Response response) {
                        loadingDialog.dismiss();
                        String jsonStr = element.toString();
                        if (!TextUtils.isEmpty(jsonStr)) {
                            try {
                                boolean isSuccess = Boolean.valueOf(new JSONObject(jsonStr).getBoolean("successful"));
                                if (isSuccess) {
                                    // A success reply still needs a "data" array; without it, the
                                    // catch block shows the error snackbar instead of the
                                    // confirmation.
                                    JSONArray jsonArray = new JSONObject(jsonStr).getJSONArray("data");
                                    if (!TextUtils.isEmpty(jsonArray.toString())) {
                                        // The confirmation only checks that the reply has a "data"
                                        // array; it does not compare the returned values with what
                                        // was sent.
                                        Snackbar.make(rootView, "Profile Updated Successfully", Snackbar.LENGTH_LONG).show();
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        Constants.showSnackbarMsg(getContext(), rootView, "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    Constants.showSnackbarMsg(getContext(), rootView, "");
                                }

                            } catch (Exception ex) {
                                Log.e(TAG, "Json parsing error: " + ex.getMessage());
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
                        // As in the load, connection failures get the internet snackbar, and other
                        // errors show Retrofit's message.
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, rootView);
                        } else {
                            Constants.showSnackbarMsg(getContext(), rootView, error.getMessage());
                        }
                    }
                });

    }
}
