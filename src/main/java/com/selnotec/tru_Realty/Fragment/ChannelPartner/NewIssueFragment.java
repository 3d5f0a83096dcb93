/*
 * Collects a service-request issue from a project spinner and five text fields, checks the
 * required ones in a fixed order, and posts them as one JSON body through the Auth service. The
 * injected Data supplies the user id, entity id and user type twice: as call arguments and again
 * inside the body. Because of that, setUserData must run before onCreateView and before any
 * submit. A loading dialog is created at submit time and dismissed by whichever Retrofit callback
 * arrives. The response picks either a success snackbar plus a switch to the issue-list tab, or an
 * error snackbar.
 */
package com.selnotec.tru_Realty.Fragment.ChannelPartner;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.ListData;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * The "new issue" tab of ServiceRequestIssueFragment: a service-request form posted to
 * ServiceRequest/Insert with status "New" and today's date. After a successful submit the issue
 * list tab is selected. setUserData must run before the view is created.
 */
public class NewIssueFragment extends Fragment {

    /**
     * Log tag for every log line of this class, including the logged raw response body.
     */
    private static final String TAG = NewIssueFragment.class.getSimpleName();
    /**
     * Set only through setUserData and read in onCreateView and on every submit, so a null here
     * fails with a NullPointerException at those points.
     */
    private Data data;
    /**
     * Replaced on each submit; the callbacks dismiss whichever dialog the field holds when they
     * run.
     */
    private KProgressHUD loadingDialog;
    private Spinner spnIssueProjectName;
    private EditText edtIssueBuilding, edtIssueFlat, edtIssueSubject, edtIssueType, edtIssueDetails;

    public NewIssueFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_issue, container, false);
        spnIssueProjectName = view.findViewById(R.id.spnIssueProjectName);
        edtIssueBuilding = view.findViewById(R.id.edtIssueBuilding);
        edtIssueFlat = view.findViewById(R.id.edtIssueFlat);
        edtIssueSubject = view.findViewById(R.id.edtIssueSubject);
        edtIssueType = view.findViewById(R.id.edtIssueType);
        edtIssueDetails = view.findViewById(R.id.edtIssueDetails);
        Button btnSubmitIssue = view.findViewById(R.id.btnSubmitIssue);

        // Index 0 is the "Select Project Name*" prompt; the names arrive with the response.
        List<String> projectNames = Constants.getProjectNames(getContext(), data, view);
        ArrayAdapter<String> projectAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, projectNames);
        projectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnIssueProjectName.setAdapter(projectAdapter);

        // The method reference passes the clicked button in as view, and every snackbar of the
        // submit and its callbacks is anchored to it.
        btnSubmitIssue.setOnClickListener(this::submitIssue);
        return view;
    }

    public void setUserData(Data data) {
        this.data = data;
    }

    /**
     * Project, subject, type and details are required; building and flat may stay empty. Only the
     * first failing check is reported.
     */
    private void submitIssue(final View view) {
        // The null check covers a spinner whose adapter holds no items, which yields an empty name
        // and fails the first check below.
        String projectName = spnIssueProjectName.getSelectedItem() == null ? "" : spnIssueProjectName.getSelectedItem().toString();
        String subject = edtIssueSubject.getText().toString().trim();
        String issueType = edtIssueType.getText().toString().trim();
        String details = edtIssueDetails.getText().toString().trim();
        // Errors from an earlier attempt are cleared first, so only the field failing now shows a
        // marker.
        edtIssueSubject.setError(null);
        edtIssueType.setError(null);
        edtIssueDetails.setError(null);

        // Position 0 is the prompt entry, whose text is not empty, so the position check is what
        // rejects an unpicked project.
        if (projectName.isEmpty() || spnIssueProjectName.getSelectedItemPosition() == 0) {
            Snackbar.make(view, "Please Select Project Name !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        } else if (TextUtils.isEmpty(subject)) {
            edtIssueSubject.setError("Mandatory");
            edtIssueSubject.requestFocus();
        } else if (TextUtils.isEmpty(issueType)) {
            edtIssueType.setError("Mandatory");
            edtIssueType.requestFocus();
        } else if (TextUtils.isEmpty(details)) {
            edtIssueDetails.setError("Mandatory");
            edtIssueDetails.requestFocus();
        } else {
            // The dialog is shown before the body is built; only the success and failure callbacks
            // dismiss it.
            loadingDialog = Constants.showDialog(getContext());
            JSONObject jsonBody = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("entityId", data.getEntityId());
                jsonObject.put("userType", data.getUserType());
                jsonObject.put("projectName", projectName);
                // Building and flat are optional, so they are sent trimmed and may be empty
                // strings.
                jsonObject.put("building", edtIssueBuilding.getText().toString().trim());
                jsonObject.put("flat", edtIssueFlat.getText().toString().trim());
                jsonObject.put("issueSubject", subject);
                jsonObject.put("issueType", issueType);
                jsonObject.put("details", details);
                // A new issue starts with the first issue status, "New".
                jsonObject.put("issueStatus", ListData.getIssueStatusList().get(0));
                // Formatted from the device clock in the default time zone, as four-digit year,
                // two-digit month and two-digit day.
                jsonObject.put("issueDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                jsonObject.put("id", data.getUserId());
                // Nested like the update's "serviceRequestUpdate".
                jsonBody.put("serviceRequestInsert", jsonObject);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
            // The JSON text is sent as raw UTF-8 bytes typed application/json, so the service gets
            // this exact string rather than a converter's serialisation.
            TypedByteArray issueData = new TypedByteArray("application/json", jsonBody.toString().getBytes(StandardCharsets.UTF_8));
            // The Auth instance is not kept; it is constructed with the context just before the
            // static service call, as the other requests here do.
            new Auth(getContext());
            Auth.service("https://service-api.example").submitIssueDetail(data.getUserId(), data.getEntityId(), data.getUserType(), issueData,
                    new Callback<JsonElement>() {
                        @Override
                        public void success(JsonElement jsonElement, Response response) {
                            String s = jsonElement.toString();
                            Log.e(TAG, "Response: " + s);
                            // Dismissing before any parsing closes the dialog on every response,
                            // including an empty one.
                            loadingDialog.dismiss();
                            // An empty body ends here with nothing shown to the user.
                            if (!s.isEmpty()) {
                                try {
                                    JSONObject jsonObjectRes = new JSONObject(s);
                                    // getBoolean throws JSONException when the key is missing or
                                    // not a boolean, which lands in the catch below.
                                    if (jsonObjectRes.getBoolean("successful")) {
                                        Snackbar.make(view, "Issue Submitted Successfully !!", Snackbar.LENGTH_SHORT)
                                                .setAction("Action", null).show();
                                        // Selecting the tab makes ServiceRequestIssueFragment load the list.
                                        BottomNavigationView navigationIssue = getActivity() == null ? null : getActivity().findViewById(R.id.navigationIssue);
                                        if (navigationIssue != null) {
                                            navigationIssue.setSelectedItemId(R.id.action_view_issue);
                                        }
                                    } else {
                                        Log.e(TAG, "Successful Response false");
                                        // A false "successful" gets the same generic snackbar as a
                                        // parse error, with an empty message argument.
                                        Constants.showSnackbarMsg(getContext(), view, "");
                                    }
                                } catch (JSONException e) {
                                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                                    Constants.showSnackbarMsg(getContext(), view, "");
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.e(TAG, error.toString());
                            loadingDialog.dismiss();
                            // Network errors such as no connection or a timeout get the
                            // connectivity snackbar; HTTP and conversion errors show the
                            // RetrofitError message instead.
                            if (error.isNetworkError()) {
                                Constants.showSnackInternetCon(false, view);
                            } else {
                                Constants.showSnackbarMsg(getContext(), view, error.getMessage());
                            }
                        }
                    });
        }
    }
}
