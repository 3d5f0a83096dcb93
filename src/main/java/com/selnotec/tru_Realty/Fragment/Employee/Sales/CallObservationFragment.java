/*
 * Shows the call-observation questions for one lead, lets the user answer them, and posts the
 * answers back. onCreate takes the Data and LeadStatus given through setUserData, or restores
 * them, and requests the stored answers. The response callback fills tagDataList and callObsMap,
 * then createDynamicLayout builds one row per question inside the inflated layout. A question with
 * two options gets a RadioGroup and any other question gets a Spinner, and each widget's listener
 * writes the chosen text into callObsMap under the question's TagId. The submit button sends that
 * map as the body of a second request.
 */
package com.selnotec.tru_Realty.Fragment.Employee.Sales;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.LeadStatus;
import com.selnotec.tru_Realty.Model.TagData;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class CallObservationFragment extends Fragment {

    private static final String TAG = CallObservationFragment.class.getSimpleName();
    /**
     * User and lead records read by both requests. They come from setUserData or the saved state
     * and must be set before onCreate runs, because onCreate sends the first request at once.
     */
    private Data data;
    private LeadStatus leadStatus;
    /**
     * Questions parsed from the load response, kept in server order; createDynamicLayout numbers
     * its rows from this list.
     */
    private List<TagData> tagDataList = new ArrayList<>();
    TextView txtLeadDetails;
    Button btn;
    LinearLayout linearLayout;
    /**
     * Current answer per question, keyed by the integer TagId. It is seeded with the server's
     * Answer, overwritten by the widget listeners, and sent whole on submit. Being a HashMap, its
     * entries go out in no fixed order.
     */
    @TargetApi(23) Map<Integer, String> callObsMap = new HashMap<>();

    /**
     * Kept in a field so the load callback and the submit callbacks can reach the layout after
     * onCreateView has run.
     */
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // A fragment the system builds again after a rotation or a restart gets both objects back
        // from the state saved below.
        if (savedInstanceState != null && data == null) {
            data = (Data) savedInstanceState.getSerializable("data");
            leadStatus = (LeadStatus) savedInstanceState.getSerializable("leadStatus");
        }
        // Runs on every creation, so data and leadStatus must already be present from setUserData
        // or the bundle. The response later draws into views that onCreateView creates.
        getCallObservation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_call_obvervation,
                container, false);
        btn = (Button)rootView.findViewById(R.id.btnSubmitCallObservation);
        txtLeadDetails = (TextView)rootView.findViewById(R.id.leadDetails);

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                submitCallObservation();
            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data", data);
        outState.putSerializable("leadStatus", leadStatus);
    }

    /**
     * Must be called before the fragment is created, because onCreate reads both objects directly.
     */
    public void setUserData(Data data, LeadStatus leadStatus) {
        this.data = data;
        this.leadStatus = leadStatus;
    }

    /**
     * Fetches the lead's existing observation answers. On a reply with successful true, each
     * element of data yields a TagData and a map entry; for example {TagId:"10", Answer:"No"} puts
     * 10→"No". Any exception is caught and only logged, including a TagId that is not an integer
     * or a missing field, and the form is then not built. A reply with successful false also
     * builds nothing.
     */
    private void getCallObservation() {
        new Auth(getActivity());
        Auth.service("https://staffservice.example")
                .getCallObvervation(data.getUserId(), leadStatus.getLeadId(),
                        leadStatus.getUserType(), data.getTenantId(),
                        new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String result = jsonElement.toString();
                        if (!result.isEmpty()) {
                            try {

                                JSONObject jObj = new JSONObject(result);
                                Boolean success = jObj
                                        .getBoolean("successful");

                                if (success) {
                                    JSONObject jData = new JSONObject(result);

                                    JSONArray jsonArray = jData.getJSONArray("data");
                                    if(!jsonArray.toString().isEmpty()) {
                                        for(int i=0; i<jsonArray.length(); i++) {
                                            TagData tagData = new TagData();

                                            JSONObject object = (JSONObject) jsonArray.get(i);
                                            callObsMap.put(Integer.parseInt(object.getString("TagId")), object.getString("Answer"));
                                            tagData.setTagId(object.getString("TagId"));
                                            tagData.setTag(object.getString("Tag"));
                                            tagData.setSubTag(object.getString("SubTag"));
                                            tagData.setAnswer(object.getString("Answer"));

                                            tagDataList.add(tagData);
                                        }
                                        // Called once, after every element is parsed, so the rows
                                        // follow tagDataList order.
                                        createDynamicLayout();
                                    }
                                }
                            }catch (Exception e) {
                                Log.e("e", e.toString());
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, "RetrofitError Error" + error.toString());
                        // A network error shows the connectivity snackbar; any other failure shows
                        // the error's own message.
                        if(error.isNetworkError() ){
                            Constants.showSnackInternetCon(false, CallObservationFragment.this.getView());
                        }else{
                            Constants.showSnackbarMsg( CallObservationFragment.this.getContext(),  CallObservationFragment.this.getView(), error.getMessage());
                        }
                    }
                });
    }

    /**
     * Fills the header with the lead's referral id, name and mobile, the mobile passed through
     * Constants.setDataToNaIfNull. It then appends one black row per TagData to linear_layout: a
     * numbered label followed by an answer widget whose id is the TagId, so the listeners can use
     * the widget id as the map key.
     */
    private void createDynamicLayout() {

        String mobile= leadStatus.getMobileNo();
        txtLeadDetails.setText(leadStatus.getTReferralId()+ " " + leadStatus.getLeadName()+" "+Constants.setDataToNaIfNull(mobile));

        linearLayout = (LinearLayout)rootView.findViewById(R.id.linear_layout);
        linearLayout = (LinearLayout)rootView.findViewById(R.id.linear_layout);

        // Every row's label shares this one parameter object, and every spinner shares the next
        // one; the margins are in pixels.
        LinearLayout.LayoutParams lpTv = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);     //For TextView

        LinearLayout.LayoutParams lpSp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);     //For Spinner

        //For Spinner
        lpSp.setMargins(20,25, 0,0);

        //For TextView
        lpTv.setMargins(10,10,10,30);

        for (int i=0;i<= tagDataList.size()-1;i++)
        {

            TagData tagData = tagDataList.get(i);

            LinearLayout dynamicLayout = new LinearLayout(getContext());
            dynamicLayout.setBackgroundColor(Color.BLACK);
            TextView tv = new TextView(getContext());
            tv.setTextColor(Color.parseColor("#ff0099cc"));
            String st = tagDataList.get(i).getTag();
            // Labels are numbered from 1, so the third tag reads "3. " followed by its Tag text.
            tv.setText((i+1) +". "+ st);

            // SubTag holds the options as comma-separated text. Exactly two options give radio
            // buttons and any other count gives a spinner: "Yes,No" gives radios, while
            // "Low,Mid,High" or a single option gives a spinner.
            String txtAry[] = tagDataList.get(i).getSubTag().split(",");
            RadioGroup rg = null;
            Spinner spinner = null;
            if (txtAry.length == 2) {
                rg = new RadioGroup(getContext());
                rg.setId(Integer.parseInt(tagData.getTagId()));

                rg.setOnCheckedChangeListener(
                        new RadioGroup.OnCheckedChangeListener() {
                            // Copies the checked button's text into callObsMap under the group's
                            // id, which is the TagId. This also runs for the rg.check call below.
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                //Find the selected radio button
                                for(int i=0; i<group.getChildCount();i++) {
                                    RadioButton rb = (RadioButton) group.getChildAt(i);
                                    if(rb.getId() == checkedId) {
                                        callObsMap.put(group.getId(), (String) rb.getText());
                                        break;
                                    }
                                }
                            }
                        }
                );
                rg.setOrientation(RadioGroup.HORIZONTAL);

                RadioButton rd1 = new RadioButton(getContext());
                RadioButton rd2 = new RadioButton(getContext());

                rd1.setTextColor(Color.parseColor("#ffffffff"));
                rd2.setTextColor(Color.parseColor("#ffffffff"));

                rd1.setText(txtAry[0]);
                rd2.setText(txtAry[1]);
                rd1.setButtonTintList( ColorStateList.valueOf( ContextCompat.getColor(getContext(), R.color.colorAccent)) );
                rd2.setButtonTintList( ColorStateList.valueOf( ContextCompat.getColor(getContext(), R.color.colorAccent)) );

                rg.addView(rd1);
                rg.addView(rd2);
                // The button ids are TagId+1 and TagId+2, so the stored answer's index can address
                // them.
                rd1.setId(Integer.parseInt(tagData.getTagId())+1);
                rd2.setId(Integer.parseInt(tagData.getTagId())+2);
                // Preselects the stored answer. With TagId 10, options "Yes,No" and answer "No",
                // the index is 1, so id 12 (rd2) is checked. An answer matching neither option
                // leaves both buttons unchecked, and the map keeps the server value.
                int index = Arrays.asList(txtAry).indexOf(tagData.getAnswer());
                if(index != -1) {
                    rg.check(Integer.parseInt(tagData.getTagId())+index+1);
                }
            } else {
                List<String> spinnerArray =  new ArrayList<>();
                // Position 0 is a placeholder meaning no answer; submit turns it into an entry
                // without a tag.
                spinnerArray.add("Not selected");
                for(int j=0; j<txtAry.length; j++) {
                    spinnerArray.add(txtAry[j]);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>
                        (getContext(), android.R.layout.simple_spinner_item, spinnerArray);

                spinner = new Spinner(getContext());
                spinner.setId(Integer.parseInt(tagData.getTagId()));
                spinner.setPadding(5, 5, 5, 5);

                spinner.setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int pos, long id) {
                                // Stores the shown item's text, the placeholder included, under
                                // the spinner's id, which is the TagId.
                                callObsMap.put(parent.getId(), parent.getItemAtPosition(pos).toString());
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        }

                );

                spinner.setBackgroundColor(Color.parseColor("#ffffffff"));

                spinner.setAdapter(adapter);
                // The placeholder shifts each option one place past its index in txtAry, so "Mid"
                // in "Low,Mid,High" is position 2. An answer that matches nothing selects the
                // placeholder.
                int spinnerPosition = spinnerArray.indexOf(tagData.getAnswer());
                if(spinnerPosition>=0) {
                    spinner.setSelection(spinnerPosition);
                } else {
                    spinner.setSelection(0);
                }
            }

            tv.setLayoutParams(lpTv);
            dynamicLayout.addView(tv);

            if(rg != null) {
                dynamicLayout.addView(rg);
            }

            if(spinner != null) {
                spinner.setLayoutParams(lpSp);
                dynamicLayout.addView(spinner);
            }

            linearLayout.addView(dynamicLayout);
        }
    }

    /**
     * Posts every callObsMap entry as {key, tag} under callObservationTransactionTemp, together
     * with the lead id, user type, employee id and user id. A placeholder answer is put as null,
     * which org.json treats as removing the mapping, so that entry carries only its key. A
     * JSONException is logged, and the object built up to that point is still sent.
     */
    private void submitCallObservation() {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("entityId", Integer.parseInt(leadStatus.getLeadId()));
            jObject.put("userType",leadStatus.getUserType());
            jObject.put("employeeId", Integer.parseInt(data.getEntityId()));
            jObject.put("id",data.getUserId());
            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<Integer, String> entry : callObsMap.entrySet()) {
                JSONObject jsonObject = new JSONObject();
                int key = entry.getKey();
                String tag = entry.getValue();
                jsonObject.put("key", key);
                if(tag.equals("Not selected")) {
                    jsonObject.put("tag", null);
                } else {
                    jsonObject.put("tag", tag);
                }
                jsonArray.put(jsonObject);
            }
            jObject.put("callObservationTransactionTemp",jsonArray);

        }catch (JSONException e){
            Log.e(TAG, e.getMessage());
        }
        
        // The JSON text is sent as its UTF-8 bytes, labelled application/json.
        TypedByteArray typedByteArray = new TypedByteArray("application/json",
                jObject.toString().getBytes(StandardCharsets.UTF_8));

        // Api call..
        new Auth(getActivity());
        Auth.service("https://staffservice.example")
                .insertCallObservation(data.getUserId(), leadStatus.getLeadId(),
                        leadStatus.getUserType(), data.getTenantId(), typedByteArray,
                        new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String result = jsonElement.toString();
                        Log.e(TAG, "Response: " +result);

                        // The reply is expected as a JSON array whose first element has message
                        // equal to "Successfull". An empty array, any other message, or text that
                        // does not parse shows the generic snackbar with an empty message.
                        if (!result.isEmpty()) {
                            try {
                                JSONArray jsonArray = new JSONArray(result);
                                if(jsonArray.length() != 0) {
                                    JSONObject jresponse = (JSONObject) jsonArray.get(0);
                                    String status = jresponse.getString("message");
                                    if (status.equals("Successfull")) {
                                        Snackbar.make(rootView, "Data updated successfully.", Snackbar.LENGTH_LONG)
                                                .setAction("Action", null).show();
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        Constants.showSnackbarMsg(CallObservationFragment.this.getContext(), CallObservationFragment.this.getView(), "");
                                    }
                                } else {
                                    Log.e(TAG, "JSONARRAY Empty");
                                    Constants.showSnackbarMsg(CallObservationFragment.this.getContext(), CallObservationFragment.this.getView(), "");
                                }

                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                Constants.showSnackbarMsg(CallObservationFragment.this.getContext(), CallObservationFragment.this.getView(), "");
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        // Here the snackbars attach to rootView rather than getView(); a network
                        // error gets the connectivity message and any other failure gets its own
                        // message.
                        if(error.isNetworkError() ){
                            Constants.showSnackInternetCon(false, rootView);
                        } else{
                            Constants.showSnackbarMsg( CallObservationFragment.this.getContext(),  rootView, error.getMessage());
                        }
                    }
                });

    }
}
