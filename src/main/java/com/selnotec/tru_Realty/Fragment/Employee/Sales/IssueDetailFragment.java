/*
 * Shows one issue's details and, for employee users, lets them send an edited description and a
 * new status back to the server. setData must run before the view is created, because onCreateView
 * reads both the user and the issue without checks. onCreateView binds the views, preselects the
 * issue's current status, and picks which controls show based on the user type. It also loads the
 * comma-separated image URLs into a paged slider and reformats the details text. The update button
 * calls updateIssue, which validates the edit box, posts a JSON body through Auth.service and
 * reports the outcome in a snackbar.
 */
package com.selnotec.tru_Realty.Fragment.Employee.Sales;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Adapter.SlidingImage_Adapter;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.IssueDetail;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.ListData;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class IssueDetailFragment extends Fragment {

    private static final String TAG = IssueDetailFragment.class.getSimpleName();

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private TextView txtIssueIdLabel, txtIssueId, txtProjectName, txtBuildingName, txtFlatNo, txtSubject, txtIssueDate, txtIssueType,
            txtIssueDetails;
    private EditText edtEditIssueDetails;
    private LinearLayout linearLayout;
    private Spinner spnIssueStatus;
    private Button btnUpdateIssue;
    /**
     * The signed-in user; its user type controls visibility, and its user ID, entity ID and user
     * type go into the update request.
     */
    private Data data;
    private KProgressHUD loadingDialog;
    /**
     * The issue on display, assigned in setData, read in onCreateView and passed to updateIssue on
     * each click.
     */
    private IssueDetail issueDetail;

    public IssueDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_issue_detail, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        indicator = (CircleIndicator) rootView.findViewById(R.id.indicator);
        txtIssueIdLabel = (TextView) rootView.findViewById(R.id.txtIssueIdLabel);
        txtIssueId = (TextView) rootView.findViewById(R.id.txtIssueId);
        txtProjectName = (TextView) rootView.findViewById(R.id.txtProjectName);
        txtBuildingName = (TextView) rootView.findViewById(R.id.txtBuildingName);
        txtFlatNo = (TextView) rootView.findViewById(R.id.txtFlatNo);
        txtSubject = (TextView) rootView.findViewById(R.id.txtSubject);
        txtIssueDate = (TextView) rootView.findViewById(R.id.txtIssueDate);
        txtIssueType = (TextView) rootView.findViewById(R.id.txtIssueType);
        txtIssueDetails = (TextView) rootView.findViewById(R.id.txtIssueDetails);
        edtEditIssueDetails = (EditText) rootView.findViewById(R.id.edtEditIssueDetails);
        linearLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout);
        spnIssueStatus = (Spinner) rootView.findViewById(R.id.spnIssueStatus);
        btnUpdateIssue = (Button) rootView.findViewById(R.id.btnUpdateIssue);

        List<String> issueStatus = ListData.getIssueStatusList();
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, issueStatus);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnIssueStatus.setAdapter(statusAdapter);
        // Matches the issue's current status against the list ignoring case, so "open" selects
        // "Open". If no entry matches, the spinner keeps its default first position. If several
        // match, the last one wins.
        for (int i = 0; i < issueStatus.size(); i++) {
            if (issueStatus.get(i).equalsIgnoreCase(issueDetail.getIssueStatus())) {
                spnIssueStatus.setSelection(i);
            }
        }

        //Set Data to Views

        if (data.getUserType().equalsIgnoreCase("ChannelPartner")) {
            linearLayout.setVisibility(View.GONE);
            btnUpdateIssue.setVisibility(View.GONE);

            txtIssueIdLabel.setText("CP ID");
            txtIssueId.setText(issueDetail.getEntityId());
        } else if (data.getUserType().equalsIgnoreCase("Employee")) {
            linearLayout.setVisibility(View.VISIBLE);
            btnUpdateIssue.setVisibility(View.VISIBLE);

            txtIssueId.setText(issueDetail.getIssueId());
        } else if (data.getUserType().equalsIgnoreCase("Customer")) {
            linearLayout.setVisibility(View.GONE);
            btnUpdateIssue.setVisibility(View.GONE);

            txtIssueId.setText(issueDetail.getIssueId());
        } else if (data.getUserType().equalsIgnoreCase("CRO")) {
            linearLayout.setVisibility(View.GONE);
            btnUpdateIssue.setVisibility(View.GONE);

            txtIssueId.setText(issueDetail.getIssueId());
        }

        // The image field holds several URLs joined by commas, so "a.jpg,b.jpg" yields two slider
        // pages. String.split drops trailing empty entries, so "a.jpg," also yields one page.
        List<String> imageArray = Arrays.asList(issueDetail.getImageUrl().split(","));
        viewPager.setAdapter(new SlidingImage_Adapter(getContext(), imageArray));
        // The indicator is attached after the adapter is set so it can read the page count for its
        // dots.
        indicator.setViewPager(viewPager);

        txtProjectName.setText(issueDetail.getProjectName());
        // Building and flat go through Constants.setDataToNaIfNull, unlike the other fields, which
        // are set as received.
        txtBuildingName.setText(Constants.setDataToNaIfNull (issueDetail.getBuilding()));
        txtFlatNo.setText(Constants.setDataToNaIfNull(issueDetail.getFlat()));
        txtSubject.setText(issueDetail.getIssueSubject());
        txtIssueDate.setText(issueDetail.getIssueDate());
        txtIssueType.setText(issueDetail.getIssueType());

        // Details arrive as one string of entries. Each separator is replaced by ")" plus a blank
        // line, so "Leak (day 1),Crack (day 2)" shows as two paragraphs. The ")," form is tested
        // first, so a string holding both separators only has its ")," occurrences split.
        if (issueDetail.getDetails().contains("),")) {
            txtIssueDetails.setText(issueDetail.getDetails().replaceAll("\\),", ")\n\n"));
        } else if (issueDetail.getDetails().contains(") *##*")) {
            txtIssueDetails.setText(issueDetail.getDetails().replaceAll("\\) \\*##\\*", ")\n\n"));
        } else {
            txtIssueDetails.setText(issueDetail.getDetails());
        }

        btnUpdateIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored issue is passed, while the edited text and chosen status are read
                // inside updateIssue at click time.
                updateIssue(issueDetail);
            }
        });

        return rootView;
    }

    // Method to Set Data from in Fragment
    public void setData(Data data, IssueDetail issueDetail) {
        // Both values are only stored here, and onCreateView dereferences them, so this call has
        // to come before the fragment is shown.
        this.data = data;
        this.issueDetail = issueDetail;
    }

    private void updateIssue(IssueDetail issue) {
        String details = edtEditIssueDetails.getText().toString();
        String status = spnIssueStatus.getSelectedItem().toString();
        // Clears any earlier "Mandatory" error before validating again.
        edtEditIssueDetails.setError(null);

        // TextUtils.isEmpty only checks length, so text made of spaces passes and is sent.
        if (TextUtils.isEmpty(details)) {
            edtEditIssueDetails.setError("Mandatory");
            edtEditIssueDetails.requestFocus();
        } else {
            // The dialog stays up until the success or failure callback dismisses it.
            loadingDialog = Constants.showDialog(getContext());

            // The body is shaped as {"serviceRequestUpdate": {...}}. Only details and issueStatus
            // come from the user's input; every other field is copied from the issue or the
            // signed-in user.
            JSONObject jsonBody = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("issueId", issue.getIssueId());
                jsonObject.put("entityId", data.getEntityId());
                jsonObject.put("userType", data.getUserType());
                jsonObject.put("projectName", issue.getProjectName());
                jsonObject.put("building", issue.getBuilding());
                jsonObject.put("flat", issue.getFlat());
                jsonObject.put("issueSubject", issue.getIssueSubject());
                jsonObject.put("issueType", issue.getIssueType());
                jsonObject.put("details", details);
                jsonObject.put("issueStatus", status);
                jsonObject.put("issueDate", issue.getIssueDate());
                jsonObject.put("id", data.getUserId());

                jsonBody.put("serviceRequestUpdate", jsonObject);
            } catch (JSONException e) {
                // If building the object throws, the error is only logged and the request still
                // goes out with whatever was built so far.
                Log.e(TAG, e.getMessage());
            }

            // The body is sent as raw UTF-8 JSON bytes with an application/json content type.
            TypedByteArray updateIssueData = new TypedByteArray("application/json", jsonBody.toString().getBytes(StandardCharsets.UTF_8));
            new Auth(getContext());

            // The user ID, entity ID and user type are passed as separate call arguments as well
            // as inside the body.
            Auth.service("https://issues-api.example").updateIssueDetail(data.getUserId(), data.getEntityId(), data.getUserType(), updateIssueData,
                    new Callback<JsonElement>() {
                        @Override
                        public void success(JsonElement jsonElement, Response response) {
                            String s1 = jsonElement.toString();
                            Log.e(TAG, "Response: " + s1);
                            loadingDialog.dismiss();

                            // An empty response body produces no message at all. Otherwise the
                            // reply is expected as {"value": {"successful": ..., "exception":
                            // ...}}.
                            if (!s1.isEmpty()) {
                                try {
                                    JSONObject jsonObjectRes = new JSONObject(s1);

                                    JSONObject jsonObject1 = jsonObjectRes.getJSONObject("value");
                                    Boolean isSuccessful = jsonObject1.getBoolean("successful");
                                    String exception = jsonObject1.getString("exception");

                                    // Success needs both a true flag and an exception that reads
                                    // as the text "null". Android's org.json getString returns
                                    // that text for a JSON null, so any other exception value
                                    // counts as failure.
                                    if (isSuccessful && exception.equals("null")) {
                                        // Clears the edit box after a successful update, while the
                                        // spinner keeps the chosen status.
                                        edtEditIssueDetails.setText("");
                                        Snackbar.make(getView(), "Issues Updated Successfully !!", Snackbar.LENGTH_SHORT)
                                                .setAction("Action", null).show();
                                    } else {
                                        Log.e(TAG, "Successful Response or Exception false");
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

                            // Connection problems get the dedicated internet snackbar; HTTP and
                            // other errors show Retrofit's own message.
                            if (error.isNetworkError()) {
                                Constants.showSnackInternetCon(false, getView());
                            } else {
                                Constants.showSnackbarMsg(getContext(), getView(), error.getMessage());
                            }
                        }
                    });
        }
    }
}
