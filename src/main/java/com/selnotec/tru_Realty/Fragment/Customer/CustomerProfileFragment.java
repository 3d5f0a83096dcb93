/*
 * Shows a customer's profile fetched from the remote service and lets the user edit part of it and
 * send it back. onCreateView builds the form and an occupation spinner, then loadProfile fetches
 * the details and fills the fields. Both service calls read the user from data, so it must already
 * be set through setUserData or restored from saved state. One button toggles the mode: the first
 * tap unlocks the editable fields through makeEditableView, and the next runs updateProfile, which
 * validates, posts JSON and, on success, locks the form again and reloads it. The loadingDialog
 * field is shared and points at the dialog of the latest request.
 */
package com.selnotec.tru_Realty.Fragment.Customer;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class CustomerProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Only the alternate number, address line, city, state, country and pincode ever become
     * editable; id, name, mobile and email stay locked and only change colour between modes.
     */
    private EditText edtId, edtName, edtMobNo, edtAltMobNo, edtEmailUserId, edtDateofBirth, edtAddressLine1,
            edtCity, edtState, edtCountry, edtPincode;
    private TextInputLayout txtILAltMobNo;
    private Button btnEditDetails, btnDateofBirth;
    private Spinner spinnerOccupation;
    /**
     * Fixed occupation choices whose index order is what loadProfile matches against and the
     * spinner selects, with index 0 as the fallback.
     */
    private List<String> listOccupation;
    /**
     * Set to today's date each time setDate runs and used as the picker's starting day.
     */
    private int mDay, mMonth, mYear;
    /**
     * Replaced by each loadProfile and updateProfile call; a callback dismisses whichever dialog
     * the field points at when it runs.
     */
    private KProgressHUD loadingDialog;
    private static final String TAG = "CustomerProfileFragment";
    /**
     * The signed-in user, which supplies the user id, entity id and user type sent with both
     * requests.
     */
    private Data data;

    public CustomerProfileFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fragment the system builds again after a rotation or a restart gets its user back
        // from the state saved below.
        if (savedInstanceState != null && data == null) {
            // The cast holds because onSaveInstanceState stores this same field under this key; a
            // value already set through setUserData takes precedence over the saved one.
            data = (Data) savedInstanceState.getSerializable("data");
        }
        View viewProfile = inflater.inflate
                (R.layout.fragment_customer_profile, container, false);

        //initialize views
        edtId = viewProfile.findViewById(R.id.edtId);
        edtName = viewProfile.findViewById(R.id.edtName);
        edtMobNo = viewProfile.findViewById(R.id.edtMobNo);
        edtAltMobNo = viewProfile.findViewById(R.id.edtAltMobNo);
        edtEmailUserId = viewProfile.findViewById(R.id.edtEmailUserId);
        edtDateofBirth = viewProfile.findViewById(R.id.edtDateofBirth);
        edtAddressLine1 = viewProfile.findViewById(R.id.edtAddressLine1);
        edtCity = viewProfile.findViewById(R.id.edtCity);
        edtState = viewProfile.findViewById(R.id.edtState);
        edtCountry = viewProfile.findViewById(R.id.edtCountry);
        edtPincode = viewProfile.findViewById(R.id.edtPincode);
        btnDateofBirth = viewProfile.findViewById(R.id.btnDate);
        btnEditDetails = viewProfile.findViewById(R.id.btnEditDetails);
        txtILAltMobNo = viewProfile.findViewById(R.id.txtILAltMobNo);
        //set Listener
        btnDateofBirth.setOnClickListener(this);
        btnEditDetails.setOnClickListener(this);

        //generate Occupation in spinner
        spinnerOccupation = viewProfile.findViewById(R.id.spinnerOccupation);
        // Spinner Drop down elements
        listOccupation = new ArrayList<>();
        listOccupation.add("Service");
        listOccupation.add("Business");
        listOccupation.add("Retirement");
        listOccupation.add("Consultant");
        listOccupation.add("House-wife");
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>
                (getActivity(), R.layout.spinner_item, listOccupation);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinnerOccupation.setAdapter(dataAdapter);
        // Occupation stays locked until makeEditableView enables it.
        spinnerOccupation.setEnabled(false);
        //Call method to load prifile from service
        loadProfile(viewProfile);
        return viewProfile;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // This compiles only because Data is Serializable; onCreateView reads it back under the
        // same key.
        outState.putSerializable("data", data);
    }

    /**
     * Must be called before the fragment's view is created, because loadProfile reads the user ids
     * from data right away.
     */
    public void setUserData(Data data) {
        this.data = data;
    }

    /**
     * Fetches the details for the user in data and writes them into the form on success. The
     * passed view anchors every snackbar. A reply that is empty, marked unsuccessful, missing a
     * key or not valid JSON leaves the fields as they were and shows a message instead.
     */
    private void loadProfile(final View viewLoadProf) {
        loadingDialog = Constants.showDialog(getActivity());
        new Auth(getContext());
        Auth.service("https://service.example").getCustomerDetails(data.getUserId(),
                data.getEntityId(), data.getUserType(),
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement result, Response response) {
                        String myResponse = result.toString();
                        Log.e(TAG, "Response: " + myResponse);
                        // Dismissed before parsing, so the dialog closes on every branch below,
                        // including the error ones.
                        loadingDialog.dismiss();
                        if (!myResponse.isEmpty()) {
                            try {
                                JSONObject jsonReply = new JSONObject(myResponse);
                                // getBoolean throws JSONException when the key is missing, and the
                                // catch below turns that into a snackbar.
                                Boolean successful = Boolean.valueOf(jsonReply.getBoolean("successful"));
                                if (successful) {
                                    // This local shadows the data field; inside this block it is
                                    // the reply's data string, not the user.
                                    String data = jsonReply.getString("data");
                                    if (!data.isEmpty()) {
                                        JSONObject jsonObj = new JSONObject(data);
                                        // The customer records sit in an array under the key "0"
                                        // of the parsed data object.
                                        JSONArray dataArray = jsonObj.getJSONArray("0");

                                        if (!dataArray.toString().isEmpty()) {
                                            // Each record overwrites the same fields, so with
                                            // several records the form shows the last one.
                                            for (int i = 0; i < dataArray.length(); i++) {
                                                JSONObject objData = dataArray.getJSONObject(i);
                                                String customerId = objData.getString("CustomerId");
                                                String customerName = objData.getString("Name");
                                                String addressLine1 = objData.getString("AddressLine1");
                                                // required in the reply, but not shown
                                                objData.getString("Landmark");
                                                objData.getString("Area");
                                                String city = objData.getString("City");
                                                String state = objData.getString("State");
                                                String cntry = objData.getString("Country");
                                                String pincode = objData.getString("Pincode");
                                                String mobileNo = objData.getString("MobileNo");
                                                String altMobileNo = objData.getString("AlternateNo");
                                                String emailAddress = objData.getString("Email");
                                                String occupation = objData.getString("Occupation");
                                                String dob = objData.getString("Dob");

                                                edtId.setText(customerId);
                                                edtName.setText(customerName);
                                                edtMobNo.setText(mobileNo);
                                                // Optional fields pass through setDataToBlankIfNull;
                                                // id, name, mobile and email are set exactly as
                                                // received.
                                                edtAltMobNo.setText(Constants.setDataToBlankIfNull(altMobileNo));
                                                edtEmailUserId.setText(emailAddress);
                                                // Shown in the converted form. After a pick in
                                                // setDate the field holds year-month-day instead;
                                                // updateProfile sends either as year-month-day.
                                                edtDateofBirth.setText(Constants.convertToddMMyyyyDate(dob));
                                                edtAddressLine1.setText(Constants.setDataToBlankIfNull(addressLine1));
                                                edtCity.setText(Constants.setDataToBlankIfNull(city));
                                                edtState.setText(Constants.setDataToBlankIfNull(state));
                                                edtCountry.setText(Constants.setDataToBlankIfNull(cntry));
                                                edtPincode.setText(Constants.setDataToBlankIfNull(pincode));

                                                // Matches the reply's occupation to a spinner entry
                                                // ignoring case. For example, "business" selects
                                                // index 1, while a value not in the list, such as
                                                // "Student", falls back to index 0, Service.
                                                boolean flag = false;
                                                for (int index = 0; index < listOccupation.size(); index++) {
                                                    if (listOccupation.get(index).equalsIgnoreCase(occupation)) {
                                                        spinnerOccupation.setSelection(index);
                                                        flag = true;
                                                        break;
                                                    }
                                                }
                                                if (!flag) {
                                                    spinnerOccupation.setSelection(0);
                                                }
                                            }
                                        } else {
                                            Log.e(TAG, "DataArray is Empty");
                                            Constants.showSnackbarMsg(getContext(), viewLoadProf, "");
                                        }
                                    } else {
                                        Log.e(TAG, "Data is Empty");
                                        Constants.showSnackbarMsg(getContext(), viewLoadProf, "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    Constants.showSnackbarMsg(getContext(), viewLoadProf, "");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                Constants.showSnackbarMsg(getContext(), viewLoadProf, "");
                            }
                        } else {
                            Log.e(TAG, "JSON Empty");
                            Constants.showSnackbarMsg(getContext(), viewLoadProf, "");
                        }
                    }

                    @Override
                    public void failure(RetrofitError err) {
                        Log.e(TAG, err.toString());
                        loadingDialog.dismiss();
                        // Network errors get the connectivity snackbar; any other failure shows
                        // the error's own message.
                        if (err.isNetworkError()) {
                            Constants.showSnackInternetCon(false, viewLoadProf);
                        } else {
                            Constants.showSnackbarMsg(getContext(), viewLoadProf, err.getMessage());
                        }
                    }
                }
        );
    }// end of loadProfile


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEditDetails:
                // The button's label holds the mode. While it reads Edit Details, a tap unlocks
                // the form and relabels it Update Details, so the next tap sends the update;
                // makeNoEditableView restores the label after a successful save.
                if (btnEditDetails.getText().toString().equalsIgnoreCase("Edit Details")) {
                    makeEditableView();
                } else {
                    updateProfile();
                }
                break;
            case R.id.btnDate:
                setDate();
                break;
        }
    }

    private void setDate() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpgstartDate = new DatePickerDialog(getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            // monthOfYear is zero-based, hence the +1 below; picking 5 March 1990 writes 1990-3-5,
            // with no zero padding.
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //display date on text box
                edtDateofBirth.setText(year + "-"
                        + (monthOfYear + 1) + "-" + dayOfMonth);
            }//end of onDateSet
        }, mYear, mMonth, mDay);
        // Dates after the current moment cannot be picked.
        dpgstartDate.getDatePicker().setMaxDate(new Date().getTime());
        dpgstartDate.show();
    }

    /**
     * Unlocks the alternate number, address fields, date button and occupation spinner, and puts
     * the cursor at the end of the alternate number. The four fields that stay locked turn orange.
     */
    private void makeEditableView() {
        btnEditDetails.setText("Update Details");
        edtAltMobNo.setFocusableInTouchMode(true);
        edtAltMobNo.requestFocus();
        edtAltMobNo.setSelection(edtAltMobNo.getText().length());

        btnDateofBirth.setVisibility(View.VISIBLE);
        btnDateofBirth.setEnabled(true);
        edtAddressLine1.setFocusableInTouchMode(true);
        edtCity.setFocusableInTouchMode(true);
        edtState.setFocusableInTouchMode(true);
        edtCountry.setFocusableInTouchMode(true);
        edtPincode.setFocusableInTouchMode(true);

        spinnerOccupation.setEnabled(true);

        edtId.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
        edtName.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
        edtMobNo.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
        edtEmailUserId.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
    }

    /**
     * Undoes makeEditableView: it relabels the button, removes focusability from the fields that
     * were unlocked, hides the date button, locks the spinner and turns the four locked fields
     * white again.
     */
    private void makeNoEditableView() {
        btnEditDetails.setText("Edit Details");
        edtAltMobNo.setFocusable(false);

        btnDateofBirth.setVisibility(View.GONE);
        btnDateofBirth.setEnabled(false);

        edtAddressLine1.setFocusable(false);
        edtCity.setFocusable(false);
        edtState.setFocusable(false);
        edtCountry.setFocusable(false);
        edtPincode.setFocusable(false);

        spinnerOccupation.setEnabled(false);

        edtId.setTextColor(getResources().getColor(android.R.color.white));
        edtName.setTextColor(getResources().getColor(android.R.color.white));
        edtMobNo.setTextColor(getResources().getColor(android.R.color.white));
        edtEmailUserId.setTextColor(getResources().getColor(android.R.color.white));

    }

    /**
     * Reads the form, checks that address line and city are filled, then posts the changes as a
     * JSON body. Only the first empty required field is flagged, address before city, and in that
     * case no request or dialog starts. A successful reply locks the form and reloads it from the
     * service.
     */
    private void updateProfile() {
        String customerId = data.getEntityId();
        String customerRole = data.getUserType();
        String addLine1 = edtAddressLine1.getText().toString();
        String city = edtCity.getText().toString();
        String state = edtState.getText().toString();
        String country = edtCountry.getText().toString();
        String pinCode = edtPincode.getText().toString();
        String altMobileNo = edtAltMobNo.getText().toString();
        String occupation = spinnerOccupation.getSelectedItem().toString();
        // Takes whatever the date field holds, whether it was set by loadProfile or by a pick in
        // setDate.
        String dob = Constants.convertToyyyyMMddDate(edtDateofBirth.getText().toString());
        // The date button is hidden here even when validation then fails and the form stays in
        // edit mode.
        btnDateofBirth.setVisibility(View.GONE);
        // Clearing earlier marks first means a field fixed since the last attempt no longer shows
        // Mandatory.
        edtAddressLine1.setError(null);
        edtCity.setError(null);

        if (TextUtils.isEmpty(addLine1)) {
            // Get focus on field
            edtAddressLine1.setError("Mandatory");
            edtAddressLine1.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(city)) {
            edtCity.setError("Mandatory");
            edtCity.requestFocus();
            return;
        }

        // Shown only after validation, so the early returns above leave no dialog open.
        loadingDialog = Constants.showDialog(getContext());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("entityId", customerId);
            jsonObject.put("userType", customerRole);
            jsonObject.put("addressLine1", addLine1);
            jsonObject.put("city", city);
            jsonObject.put("state", state);
            jsonObject.put("country", country);
            jsonObject.put("pincode", pinCode);
            jsonObject.put("alternateNo", altMobileNo);
            jsonObject.put("occupation", occupation);
            jsonObject.put("dob", dob);
            jsonObject.put("id", data.getUserId());

        } catch (JSONException e_JSON) {
            // If a put throws, the body is still sent with the keys added before it.
            Log.e(TAG, e_JSON.getMessage());
        }

        // The JSON text is sent as UTF-8 bytes labelled application/json.
        TypedByteArray byteArray = new TypedByteArray("application/json",
                jsonObject.toString().getBytes(StandardCharsets.UTF_8));
        new Auth(getContext());
        Auth.service("https://service.example").updateCustomerProfile(data.getUserId(),
                data.getEntityId(), data.getUserType(), byteArray,
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String myResponse = jsonElement.toString();
                        Log.e(TAG, "Response: " + myResponse);
                        loadingDialog.dismiss();
                        if (!myResponse.isEmpty()) {
                            try {
                                JSONObject jsonReply = new JSONObject(myResponse);
                                Boolean successful = jsonReply.getBoolean("successful");
                                Object exception = jsonReply.get("exception");

                                // org.json's NULL object equals null, so this passes when the
                                // reply's exception is a JSON null; a missing exception key throws
                                // and lands in the catch.
                                if (successful && exception.equals(null)) {
                                    makeNoEditableView();
                                    // Reloads the saved values from the service, which opens a new
                                    // loading dialog and replaces the loadingDialog field.
                                    loadProfile(getView());
                                    Snackbar.make
                                            (getView(), "Profile updated sucessfully.",
                                                    Snackbar.LENGTH_LONG).setAction("Action", null).show();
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
                    public void failure(RetrofitError err) {
                        Log.e(TAG, err.toString());
                        loadingDialog.dismiss();
                        if (err.isNetworkError()) {
                            Constants.showSnackInternetCon(false, getView());
                        } else {
                            Constants.showSnackbarMsg(getContext(), getView(), err.getMessage());
                        }
                    }
                });
    }
}
