/*
 * Shows a sales dashboard of six count tiles for the user given to setUserData. onCreateView
 * inflates the layout, starts the count request in loadData, then looks up the six count views and
 * their cards. The Retrofit callback runs later and fills each count from the first object of one
 * array inside the response's "data" object. Tapping a card opens SalesDashboardDetailsFragment
 * with that card's tile name, but only when the count shown on the card parses to a number above
 * zero. The shared Data field feeds both the request and the details screen, so it must be set
 * before the view is created.
 */
package com.selnotec.tru_Realty.Fragment.Employee.Sales;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.Prefre;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SalesDashboardFragment extends Fragment {

    private static final String TAG = SalesDashboardFragment.class.getSimpleName();
    /**
     * User record supplied by setUserData. loadData reads its user, entity, user-type and tenant
     * ids, and loadFragment passes it on unchanged to the details fragment.
     */
    private Data data;
    /**
     * Created when the request starts and dismissed as the first UI step of both the success and
     * the failure callback, so it closes whatever the outcome.
     */
    private KProgressHUD loadingDialog;
    private Prefre prefre;
    /**
     * These views are written by the success callback and read back by the card click handlers, so
     * the displayed text also decides whether a tile can be opened.
     */
    private TextView txtMyTodaysWorkCount, txtTodayFollowUpCount, txtPlannedSVCount,
            txtNoActionPlannedCount, txtYesterdayMissedFollowUpCount, txtMissedFollowUpMoreCount;
    private CardView cardNewOpportunity, cardTodayFollowUp, cardPlannedSV, cardUnTouchedLead,
            cardYesterdayMissedFollowUp, cardMissedFollowUpMoreThan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_sales_dashboard, container, false);
        // The request starts before the views below are looked up. This works because the callback
        // that writes the counts runs asynchronously, after onCreateView has assigned every field.
        loadData(view);
        prefre = new Prefre(getActivity());
        txtMyTodaysWorkCount = (TextView) view.findViewById(R.id.txtMyTodaysWorkCount);
        txtTodayFollowUpCount = (TextView) view.findViewById(R.id.txtTodayFollowUpCount);
        txtPlannedSVCount = (TextView) view.findViewById(R.id.txtPlannedSVCount);
        txtNoActionPlannedCount = (TextView) view.findViewById(R.id.txtNoActionPlannedCount);
        txtYesterdayMissedFollowUpCount = (TextView) view.findViewById(R.id.txtYesterdayMissedFollowUpCount);
        txtMissedFollowUpMoreCount = (TextView) view.findViewById(R.id.txtMissedFollowUpMoreCount);
        cardNewOpportunity = (CardView) view.findViewById(R.id.cardNewOpportunity);
        cardTodayFollowUp = (CardView) view.findViewById(R.id.cardTodayFollowUp);
        cardPlannedSV = (CardView) view.findViewById(R.id.cardPlannedSV);
        cardUnTouchedLead = (CardView) view.findViewById(R.id.cardUnTouchedLead);
        cardYesterdayMissedFollowUp = (CardView) view.findViewById(R.id.cardYesterdayMissedFollowUp);
        cardMissedFollowUpMoreThan = (CardView) view.findViewById(R.id.cardMissedFollowUpMoreThan);

        // Each card is paired with one count view and one tile name. The tile name is what the
        // details fragment and the stored "tileName" preference receive.
        cardNewOpportunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countFlag(txtMyTodaysWorkCount.getText().toString())) {
                    loadFragment("MyTodaysWork");
                }
            }
        });
        cardTodayFollowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countFlag(txtTodayFollowUpCount.getText().toString()))
                    loadFragment("Today_Followup");
            }
        });
        cardPlannedSV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countFlag(txtPlannedSVCount.getText().toString())) {
                    loadFragment("Today_Sitevisit");
                }
            }
        });
        cardUnTouchedLead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countFlag(txtNoActionPlannedCount.getText().toString())) {
                    loadFragment("NoActionPlanned");
                }
            }
        });
        cardYesterdayMissedFollowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countFlag(txtYesterdayMissedFollowUpCount.getText().toString())) {
                    // This card opens the "Hot" tile, and its count view is filled from the
                    // "HotLeads" field of the response.
                    loadFragment("Hot");
                }
            }
        });
        cardMissedFollowUpMoreThan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countFlag(txtMissedFollowUpMoreCount.getText().toString())) {
                    loadFragment("Missed_Followup");
                }
            }
        });
        return view;
    }

    public void setUserData(Data data) {
        this.data = data;
    }

    /**
     * Stores the tile name in preferences, gives the same name and the user data to a new details
     * fragment, and replaces the contents of R.id.frame with it using a fade. The transaction is
     * not added to the back stack. getActivity() must be non-null, which holds while the fragment
     * is attached and receiving clicks.
     */
    public void loadFragment(String tileName) {
        Prefre.setStringValue("tileName", tileName);
        SalesDashboardDetailsFragment salesDashboardDetailsFragment = new SalesDashboardDetailsFragment();
        salesDashboardDetailsFragment.setUserData(data, tileName);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.frame, salesDashboardDetailsFragment, "SalesDashboardDetailsFragment");
        fragmentTransaction.commit();
    }

    public void loadData(final View view) {
        loadingDialog = Constants.showDialog(getContext());
        // The new instance is not stored, so only its constructor's side effects matter before the
        // static Auth.service call is made.
        new Auth(getActivity());
        // Sends the four ids from data and two empty string arguments. If setUserData was never
        // called, data is null and this line throws before any request is sent.
        Auth.service("https://backend.example").getCountForSalesDashboard(data.getUserId(), data.getEntityId(),
                data.getUserType(), data.getTenantId(), "", "", new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String jsonresponse = jsonElement.toString();
                        Log.e(TAG, "Response: " + jsonresponse);
                        loadingDialog.dismiss();
                        // An empty body leaves every count unchanged and shows no message.
                        if (!jsonresponse.isEmpty()) {

                            try {
                                // getBoolean throws JSONException when "successful" is missing or
                                // is not a boolean, and control goes to the catch below. When the
                                // flag is false, one snackbar is shown and no count changes.
                                boolean status = Boolean.valueOf(new JSONObject(jsonresponse).getBoolean("successful"));
                                if (status) {
                                    // All six lookups share one try block. A missing key makes
                                    // getJSONArray throw, which skips that tile and every tile
                                    // after it. An empty array only logs, shows a snackbar and
                                    // moves on to the next tile. Only element 0 of each array is
                                    // read: for example, [{"MyTodaysWork":"4"}] sets the first
                                    // count to "4".
                                    JSONObject jsObject = new JSONObject(jsonresponse).getJSONObject("data");
                                    JSONArray jsonArryaMyTodaysWork = jsObject.getJSONArray("12");
                                    if (jsonArryaMyTodaysWork.length() > 0) {
                                        JSONObject jObjMyTodaysWork = jsonArryaMyTodaysWork.getJSONObject(0);
                                        txtMyTodaysWorkCount.setText(jObjMyTodaysWork.getString("MyTodaysWork"));
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        Constants.showSnackbarMsg(getContext(), view, "");
                                    }

                                    JSONArray jsonArrayTodaysFollowUp = jsObject.getJSONArray("2");
                                    if (jsonArrayTodaysFollowUp.length() > 0) {
                                        JSONObject jObjTodaysFollowUp = jsonArrayTodaysFollowUp.getJSONObject(0);
                                        txtTodayFollowUpCount.setText(jObjTodaysFollowUp.getString("TodaysFollowUp"));
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        Constants.showSnackbarMsg(getContext(), view, "");
                                    }
                                    JSONArray jsonArrayTodaysPlannedSV = jsObject.getJSONArray("3");
                                    if (jsonArrayTodaysPlannedSV.length() > 0) {
                                        JSONObject jObjTodaysPlannedSV = jsonArrayTodaysPlannedSV.getJSONObject(0);
                                        txtPlannedSVCount.setText(jObjTodaysPlannedSV.getString("TodaysSiteVisit"));
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        Constants.showSnackbarMsg(getContext(), view, "");
                                    }
                                    JSONArray jsonArrayNoActionPlannedCount = jsObject.getJSONArray("13");
                                    if (jsonArrayNoActionPlannedCount.length() > 0) {
                                        JSONObject jObjNoActionPlannedCount = jsonArrayNoActionPlannedCount.getJSONObject(0);
                                        txtNoActionPlannedCount.setText(jObjNoActionPlannedCount.getString("NoActionPlanned"));
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        Constants.showSnackbarMsg(getContext(), view, "");
                                    }
                                    JSONArray jsonArrayYesterdaysMissedFollowUp = jsObject.getJSONArray("14");
                                    if (jsonArrayYesterdaysMissedFollowUp.length() > 0) {
                                        JSONObject jObjYesterdaysMissedFollowUp = jsonArrayYesterdaysMissedFollowUp.getJSONObject(0);
                                        txtYesterdayMissedFollowUpCount.setText(jObjYesterdaysMissedFollowUp.getString("HotLeads"));
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        Constants.showSnackbarMsg(getContext(), view, "");
                                    }
                                    JSONArray jsonArrayJSONArrayMissedFollowUpCounts = jsObject.getJSONArray("0");
                                    if (jsonArrayJSONArrayMissedFollowUpCounts.length() > 0) {
                                        JSONObject jObjMissedFollowUpCounts = jsonArrayJSONArrayMissedFollowUpCounts.getJSONObject(0);
                                        txtMissedFollowUpMoreCount.setText(jObjMissedFollowUpCounts.getString("MissedFollowUp"));
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        Constants.showSnackbarMsg(getContext(), view, "");
                                    }

                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    Constants.showSnackbarMsg(getContext(), view, "");
                                }
                            } catch (JSONException e) {
                                // Any parse failure, whether a bad top-level object, a missing
                                // array or a missing count field, ends here with a single
                                // snackbar. Counts already set before the failure stay on screen.
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                Constants.showSnackbarMsg(getContext(), view, "");
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        // Connectivity failures get the internet snackbar. Any other Retrofit
                        // error, such as an HTTP error status or a conversion error, shows the
                        // error's own message.
                        if (error.isNetworkError())
                            Constants.showSnackInternetCon(false, view);
                        else
                            Constants.showSnackbarMsg(getContext(), view, error.getMessage());
                    }
                });
    }

    /**
     * Parses the tile's text as an int. "3" returns true, while "0" or "-2" returns false. Text
     * that is not a plain integer makes Integer.parseInt throw NumberFormatException inside the
     * click handler.
     */
    private boolean countFlag(String countStr) {
        if (Integer.parseInt(countStr) > 0) {
            return true;
        } else {
            return false;
        }
    }
}
