/*
 * Lets a channel partner refer a new partner and view the partners already referred. When the view
 * is created it fetches the existing referrals from the remote service and maps them into a header
 * row plus data rows. A button later hands these to a table fragment, together with the widest
 * text seen in each column. Name, mobile and email are checked as each field loses focus, and
 * mobile and email also go to the service for an availability check; only a reply of Available
 * sets flagMobNo or flagEmailId, and any edit to that field clears it again. Submitting posts the
 * referral only when both flags are set, then clears the form and reloads the list. setUserData
 * must supply the Data before the view is created, because every request reads its user id, entity
 * id and user type.
 */
package com.selnotec.tru_Realty.Fragment.ChannelPartner;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.ApiResponseMap;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.LeadStatus;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.DynamicTableView;
import com.selnotec.tru_Realty.Util.Prefre;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class MyNetworkFragment extends Fragment {
    private FrameLayout fLCPInfo;
    private Button btnViewReferCp;
    /**
     * Caller-supplied user context; its user id, entity id and user type go with every service
     * request made in this class.
     */
    private Data data;
    /**
     * Referral table built by mapCPReferral: element 0 is the header row and the rest are data
     * rows; it stays null until a load returns at least one entry.
     */
    private List<ApiResponseMap> cpReferral;
    List<LeadStatus> cpReferralList;
    private static final String TAG = MyNetworkFragment.class.getSimpleName();
    private KProgressHUD loadingDialog;
    private Button btnSubmit;
    private EditText edtMobNo, edtEmailId, edtName;
    /**
     * Each is true only after the service reported the current mobile number or email as
     * Available; the text watchers reset them to false on any edit, and referChannelPartner posts
     * only when both are true.
     */
    private boolean flagMobNo, flagEmailId;
    private Button btnReferCP;
    /**
     * Longest text per column, either the header name or a cell value, index-aligned with the
     * header row and passed to the table view alongside cpReferral.
     */
    private ArrayList<String> maxCPReferral;

    public MyNetworkFragment() {
    }

    /**
     * Inflates the layout, wires the submit and view-list buttons, starts loading existing
     * referrals at once, and attaches the listeners that keep the availability flags in step with
     * the field text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_network, container, false);


        fLCPInfo = (FrameLayout) rootView.findViewById(R.id.fLCPInfo);
        btnViewReferCp = (Button) rootView.findViewById(R.id.btnViewReferCp);
        btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
        edtMobNo = (EditText) rootView.findViewById(R.id.edtMobNo);
        edtEmailId = (EditText) rootView.findViewById(R.id.edtEmailId);
        edtName = (EditText) rootView.findViewById(R.id.edtName);


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                referChannelPartner(v, data);
            }
        });

        // Runs on every view creation, so data must already be set; the reply arrives
        // asynchronously, and cpReferral stays as it was until it has been mapped.
        getMyChannelPartnerReferral(rootView, data);

        btnViewReferCp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 openDynamicTableFragment();
            }
        });


        edtMobNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any keystroke invalidates an earlier Available reply, so the number has to be
                // checked again before submit is accepted.
                flagMobNo = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtEmailId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same as for the mobile field: editing the email drops its confirmed state.
                flagEmailId = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                String name = edtName.getText().toString();
                // Acts only on focus loss; a non-empty name enables submit when both availability
                // flags are already true.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(name)) {
                        edtName.setError("Name Is Required");
                        return;
                    } else {
                        if (flagEmailId && flagMobNo) {
                            btnSubmit.setEnabled(true);
                        }
                    }
                }

            }
        });

        edtMobNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                String phone = edtMobNo.getText().toString();
                // Checked on focus loss: an empty value or one under 10 characters sets an error
                // and skips the service, for example 12345 has length 5 and stops here; a number
                // already confirmed is not sent again.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(phone)) {
                        edtMobNo.setError("Mobile Number Required");
                        return;
                    } else if (phone.length() < 10) {
                        edtMobNo.setError("Please Enter Valid Mobile Number");
                        return;
                    }
                    if (!flagMobNo) {
                        checkMobileNo(v, phone);
                    }
                }
            }
        });


        edtEmailId.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String email = edtEmailId.getText().toString();
                // An empty value and a mismatch with the platform email pattern are both reported
                // locally, so only a well-formed address that is not yet confirmed reaches
                // checkEmaiId.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(email)) {
                        edtEmailId.setError("Email Id Required");
                    } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        edtEmailId.setError("Please Enter Valid Email Id");
                    } else if (!flagEmailId) {
                        checkEmaiId(v, email);
                    }

                }
            }


        });

        return rootView;
    }


    /**
     * Asks the service whether an email is free, passing null for the mobile number. The reply
     * must have successful set to true, and each entry in data carries an IsAvailable text. The
     * first entry whose text is not exactly Available puts that text on the field as its error,
     * clears flagEmailId and stops the loop; each Available entry sets the flag and shows a
     * snackbar. A false successful, a parse error or a transport failure only logs and leaves the
     * flag as it was.
     */
    private void checkEmaiId(final View view, String emailID) {

        // Repeated here because referChannelPartner calls this directly, without the focus
        // listener's checks running first.
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailID).matches()) {
            edtEmailId.setError("Please Enter Valid Email Id");
            return;
        }

        // An Auth is built with the activity just before the static Auth.service call; the
        // instance itself is not kept.
        new Auth(getActivity());
        String url = "https://service.example";
        Auth.service(url)
                .isCPAvailableOrNot(data.getUserId(),
                        data.getEntityId(),
                        data.getUserType(),
                        null,
                        emailID,
                        new Callback<JsonElement>() {
                            @Override
                            public void success(JsonElement jsonElement, Response response) {
                                String results = jsonElement.toString();
                                Log.e(TAG, results);
                                if (!results.isEmpty()) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(results);
                                        // getBoolean throws if successful is missing or is not a
                                        // boolean, which lands in the catch below and only logs.
                                        Boolean isSuccess = Boolean.valueOf(jsonObject.getBoolean("successful"));
                                        if (isSuccess) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            if (!jsonArray.toString().isEmpty()) {
                                                int len = jsonArray.length();
                                                for (int i = 0; i < len; i++) {
                                                    JSONObject objAdhar = jsonArray.getJSONObject(i);
                                                    String success = objAdhar.getString("IsAvailable");
                                                    // Comparison is exact and case-sensitive; any other
                                                    // text the server sends becomes the field error
                                                    // unchanged.
                                                    if (!success.equals("Available")) {
                                                        edtEmailId.setError(success);
                                                        flagEmailId = false;
                                                        return;
                                                    } else {
                                                        flagEmailId = true;
                                                        edtEmailId.setError(null);
                                                        Snackbar.make(view, "Email Id is Available", Snackbar.LENGTH_LONG)
                                                                .setAction("Action", null).show();
                                                    }
                                                }
                                            } else {
                                                Log.e(TAG, "JSON Array Empty");
                                            }
                                        }
                                    } catch (JSONException e) {
                                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                                    }
                                } else {
                                    Log.e(TAG, "Json is Empty");
                                }
                            }


                            @Override
                            public void failure(RetrofitError error) {
                                Log.e(TAG, error.toString());
                            }
                        });


    }

    /**
     * Same availability request and reply handling as checkEmaiId, but with the mobile number
     * filled in, the email null, and flagMobNo and edtMobNo as the targets.
     */
    private void checkMobileNo(final View view, String mobileNo) {


        // Guards the direct call from referChannelPartner, where no length check has run.
        if (mobileNo.length() < 10) {
            edtMobNo.setError("Please Enter Valid Mobile Number");
            return;
        }

        new Auth(getActivity());
        String url = "https://service.example";
        Auth.service(url)
                .isCPAvailableOrNot(data.getUserId(),
                        data.getEntityId(),
                        data.getUserType(),
                        mobileNo,
                        null,
                        new Callback<JsonElement>() {
                            @Override
                            public void success(JsonElement jsonElement, Response response) {
                                String results = jsonElement.toString();
                                Log.e(TAG, results);
                                if (!results.isEmpty()) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(results);
                                        Boolean isSuccess = Boolean.valueOf(jsonObject.getBoolean("successful"));
                                        if (isSuccess) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            if (!jsonArray.toString().isEmpty()) {
                                                int len = jsonArray.length();
                                                for (int i = 0; i < len; i++) {
                                                    JSONObject objAdhar = jsonArray.getJSONObject(i);
                                                    String success = objAdhar.getString("IsAvailable");
                                                    if (!success.equals("Available")) {
                                                        edtMobNo.setError(success);
                                                        flagMobNo = false;
                                                        return;
                                                    } else {
                                                        flagMobNo = true;
                                                        edtMobNo.setError(null);
                                                        Snackbar.make(view, "Mobile No is Available", Snackbar.LENGTH_LONG)
                                                                .setAction("Action", null).show();

                                                    }
                                                }
                                            } else {
                                                Log.e(TAG, "JSON Array Empty");
                                            }
                                        }
                                    } catch (JSONException e) {
                                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                                    }
                                } else {
                                    Log.e(TAG, "Json is Empty");
                                }
                            }


                            @Override
                            public void failure(RetrofitError error) {
                                Log.e(TAG, error.toString());
                            }
                        });

    }

    /**
     * Turns the referral array into table rows. Row 0 maps "0", "1" and so on to the key names of
     * the first object, in key order; each later row maps key to value. maxColValues starts as
     * those key names and, by position, keeps whichever text is longer. For example, a
     * 10-character value replaces a 4-character header name in its column. When nothing was
     * collected it returns null and leaves maxCPReferral untouched.
     */
    private List<ApiResponseMap> mapCPReferral(JSONArray jsonArray, String keyIDName) {
        List<ApiResponseMap> pChannelList = null;
        ArrayList<String> maxColValues = new ArrayList<>();
        List<ApiResponseMap> apiResMapList = new ArrayList<>();

        try {
            // header row: column index -> column name
            ApiResponseMap map = new ApiResponseMap();
            map.setApiResMapData(new LinkedHashMap<String, String>());
            // An empty array makes get(0) throw, so the catch runs and null is returned.
            JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
            Iterator<?> keys1 = jsonObject1.keys();
            int colCount = 0;
            while (keys1.hasNext()) {
                String key1 = (String) keys1.next();
                jsonObject1.getString(key1);
                map.getApiResMapData().put("" + colCount, key1);

                maxColValues.add(key1);
                colCount += 1;
            }
            apiResMapList.add(map);

            for (int i = 0; i < jsonArray.length(); i++) {
                final ApiResponseMap apiResponseMap = new ApiResponseMap();
                apiResponseMap.setApiResMapData(new LinkedHashMap<String, String>());
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                Iterator<?> keys = jsonObject.keys();
                // j counts positions, so widths line up only if each row's keys come out in the
                // same order as the first object's; keys beyond the header count are not measured.
                int j = 0;
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = jsonObject.getString(key);
                    // A JSON null arrives from getString as the text null, so only real values are
                    // passed to Constants.convertToddMMyyyyDate.
                    if (key.equals("CreatedOn") && !value.equals("null")) {
                        value = Constants.convertToddMMyyyyDate(value);
                    }

                    // keep the longest value per column
                    if (j < maxColValues.size()) {
                        if (maxColValues.get(j).length() < value.length()) {
                            maxColValues.set(j, value);

                        }
                        j++;

                    }

                    // Null cells are shown as NA, but the width measured above still used the
                    // 4-character text null.
                    if (value.equals("null")) {
                        apiResponseMap.getApiResMapData().put(key, "NA");
                    } else {
                        apiResponseMap.getApiResMapData().put(key, value);
                    }
                }
                // An object with no keys yields no row.
                if (!apiResponseMap.getApiResMapData().isEmpty()) {
                    apiResMapList.add(apiResponseMap);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // The callback in getMyChannelPartnerReferral has already dismissed this dialog before
            // mapping starts.
            loadingDialog.dismiss();
            Log.e("Fail 2", e.getMessage());
        }
        if (!apiResMapList.isEmpty()) {
            pChannelList = apiResMapList;
            maxCPReferral = maxColValues;
        }
        return pChannelList;
    }

    /**
     * Loads the referrals this user has already made. A dialog is shown before the request, and
     * both callbacks dismiss it first. A successful reply's data array goes through mapCPReferral
     * into cpReferral. A false successful or a parse error is reported through
     * Constants.showSnackbarMsg, a network failure through the connectivity snackbar, and any
     * other failure with the error message. An empty body leaves cpReferral unchanged and shows
     * nothing.
     */
    private void getMyChannelPartnerReferral(final View rootView, final Data data) {
        loadingDialog = Constants.showDialog(getActivity());

        new Auth(getActivity());
        String url = "https://service.example";
        Auth.service(url).getMyChannelPartnerReferral(data.getUserId(),
                data.getEntityId(),
                data.getUserType(),
                new Callback<JsonElement>() {

                    @Override
                    public void success(JsonElement jsonElement, retrofit.client.Response response) {
                        String results = jsonElement.toString();
                        Log.e(TAG, "Response: " + results);
                        loadingDialog.dismiss();
                        if (!results.isEmpty()) {
                            try {
                                JSONObject object = new JSONObject(results);
                                Boolean isSuccess = Boolean.valueOf(object.getBoolean("successful"));
                                if (isSuccess) {
                                    JSONObject jsonObject = new JSONObject(results);
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    if (!jsonArray.toString().isEmpty()) {
                                        cpReferral = mapCPReferral(jsonArray, "");
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        Constants.showSnackbarMsg(getContext(), rootView, "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    Constants.showSnackbarMsg(getContext(), rootView, "");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                Constants.showSnackbarMsg(getContext(), rootView, "");
                            }

                        }
                    }


                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false,rootView);
                        } else {
                            Constants.showSnackbarMsg(getContext(), rootView, error.getMessage());
                        }

                    }
                });

    }

    /**
     * Replaces the content of the activity's frame container with the referral table, fading in
     * and out. cpReferral and maxCPReferral are passed as they stand, so they reflect the last
     * successful load. This class's simple name is stored under the back key before commit.
     */
    private void openDynamicTableFragment() {
        DynamicTableView mDynamicTableView = new DynamicTableView();
        mDynamicTableView.setUserData((ArrayList) cpReferral, data, "CP", "", maxCPReferral, false);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.frame, mDynamicTableView, "DynamicTableView");
        // back operation
        Prefre.setStringValue("back", MyNetworkFragment.class.getSimpleName());
        ft.commit();
    }

    /**
     * Validates and posts a referral. Any empty field stops it with a snackbar. If either
     * availability flag is not set, the pending checks are fired again and the user is told to
     * retry. Those checks answer asynchronously, so a second tap is needed once they succeed. Only
     * when both flags are set is the JSON body built and sent.
     */
    private void referChannelPartner(final View viewPost, final Data data) {

        if(edtName.getText().toString().equals("") || edtMobNo.getText().toString().equals("") ||edtEmailId.getText().toString().equals("") ){
            Snackbar.make(viewPost, "Please Enter Valid Details", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            return;
        }
        if (!flagEmailId || !flagMobNo || edtName.getText().toString() == "") {
            // Only the unconfirmed fields are checked again; their replies update the flags later
            // and do not affect this tap.
            if (!flagMobNo) {
                checkMobileNo(viewPost, edtMobNo.getText().toString());

            }
            if (!flagEmailId) {
                checkEmaiId(viewPost, edtEmailId.getText().toString());

            }
            Snackbar.make(viewPost, "Please Enter Valid Details", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else {
            // Both callbacks dismiss this dialog first; the reload after a success shows its own.
            loadingDialog = Constants.showDialog(getContext());
            JSONObject body = new JSONObject();
            try {
                body.put("entityId", data.getEntityId());
                body.put("userType", data.getUserType());
                body.put("name", edtName.getText().toString());
                body.put("mobileNo", edtMobNo.getText().toString());
                body.put("email", edtEmailId.getText().toString());
                body.put("id", data.getUserId());
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }

            // The body is sent raw as UTF-8 JSON, and user id, entity id and user type also go as
            // separate call arguments.
            TypedByteArray typedByteArray = new TypedByteArray("application/json", body.toString().getBytes(StandardCharsets.UTF_8));
            new Auth(getContext());
            String url = "https://service.example";
            Auth.service(url).referChannelPartner(data.getUserId(),
                    data.getEntityId(), data.getUserType(), typedByteArray, new Callback<JsonElement>() {
                        @Override
                        public void success(JsonElement jsonElement, retrofit.client.Response response) {
                            String results = jsonElement.toString();
                            Log.e(TAG, "Response: " + results);
                            loadingDialog.dismiss();
                            if (!results.isEmpty()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(results);
                                    Boolean isSuccess = Boolean.valueOf(jsonObject.getBoolean("successful"));

                                    if (isSuccess) {

                                        // Flags are cleared and the fields emptied so the next
                                        // referral must pass the availability checks again; the
                                        // setText calls also fire the watchers, which clear the
                                        // flags a second time.
                                        flagMobNo = false;
                                        flagEmailId = false;
                                        edtName.setText("");
                                        edtEmailId.setText("");
                                        edtMobNo.setText("");
                                        Snackbar.make(viewPost, "Channel Partner Successfully Referred", Snackbar.LENGTH_LONG)
                                                .setAction("Action", null).show();
                                        // Reloads the list so the new referral appears; the
                                        // clicked button serves as the anchor view for that load's
                                        // snackbars.
                                        getMyChannelPartnerReferral(viewPost, data);
                                    } else {
                                        Log.e(TAG, "Successful Response false");
                                        Constants.showSnackbarMsg(getContext(), viewPost, "");
                                    }

                                } catch (JSONException e) {
                                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                                    Constants.showSnackbarMsg(getContext(), viewPost, "");
                                }
                            } else {
                                Log.e(TAG, "Json Empty");
                                Constants.showSnackbarMsg(getContext(), viewPost, "");
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.e(TAG, error.toString());
                            loadingDialog.dismiss();

                            // Same split as in getMyChannelPartnerReferral: connectivity problems
                            // get the internet snackbar, and other failures show the error
                            // message.
                            if (error.isNetworkError()) {
                                Constants.showSnackInternetCon(false, viewPost);
                            } else {
                                Constants.showSnackbarMsg(getContext(), viewPost, error.getMessage());
                            }
                        }
                    });

        }
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView starts a request
     * that reads this object straight away.
     */
    public void setUserData(Data data) {
        this.data = data;


    }

}
