/*
 * Shows a filterable RecyclerView list of leads and lets the user open, update and phone each
 * lead. Rows are bound from leadStatusList, while filterList keeps the unfiltered list.
 * CustomFilter swaps leadStatusList for a filtered list, and updateSingleItem writes an edited
 * lead back into both lists. For a "ChannelPartner" user, the detail dialog loads the partner
 * spinner and the previous remarks from the server, then posts a new status and partner. The call
 * button starts a phone call that PhoneCallListener follows through the call states, timing it and
 * then posting the call details or reporting that the call was not connected.
 */
package com.selnotec.tru_Realty.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.AudioFileDetails;
import com.selnotec.tru_Realty.Model.CallDetails;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.LeadStatus;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class CustLeadStatusAdapter extends RecyclerView.Adapter<CustLeadStatusAdapter.ViewHolder> implements Filterable,ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Log tag shared by every Log.e call here and inside the anonymous callbacks.
     */
    private final static String TAG = CustLeadStatusAdapter.class.getSimpleName();
    /**
     * Highest adapter position animated so far; -1 lets position 0 animate on first bind.
     */
    private int lastPosition = -1;
    /**
     * Request code matched in onRequestPermissionsResult; only this value is handled there.
     */
    private static final int RequestPermissionCode = 1;
    /**
     * Call start time in the "yyyy-MM-dd HH:mm:ss" form. It is written on OFFHOOK and read again
     * on IDLE and in the delayed runnable, so it must outlive a single listener callback.
     */
    private String startDateTime = null;
    /**
     * Whole-second call length computed on IDLE and handed to Constants.getCallDetails after the
     * 2000 ms delay; it keeps its old value if the parse fails.
     */
    private long diffSeconds = 0;
    /**
     * Kept as fields so the delayed runnable in PhoneCallListener can unregister the same listener
     * it registered.
     */
    private TelephonyManager telephonyManagerCust;
    private PhoneCallListener phoneListenerCust;

    private Context context;
    /**
     * Logged-in user's record; its user type, level and ids decide row layout, dialog sections and
     * request parameters.
     */
    private Data data;
    /**
     * List the RecyclerView actually shows; publishResults replaces it with the filtered result.
     */
    private List<LeadStatus> leadStatusList;
    /**
     * Starts as the same reference as leadStatusList and is never swapped, so it stays the full
     * list for filtering and for locating an item by index.
     */
    private List<LeadStatus> filterList;
    private CustomFilter filter;
    /**
     * One progress dialog field shared by the update, partner-load and call flows; each flow
     * overwrites it, and its callbacks dismiss whatever dialog the field holds at that time.
     */
    private KProgressHUD loadingDialog;
    /**
     * Fields rather than locals because the async partner-load callback and spnLoadCPandStatus
     * reach them after loadDetailDialog returns.
     */
    private EditText edtStatus;
    private Spinner spnLeadStatus, spinnerBrokerAssigned;
    private ArrayAdapter<String> cPNameAdapter;
    /**
     * cPList and brokerIdList are parallel lists: index i of both describes the same partner, with
     * index 0 holding "Select" in each.
     */
    private List<String> cPList, brokerIdList, notesList;
    /**
     * Broker id of the partner chosen in spinnerBrokerAssigned, set by its item listener and sent
     * as "brokerId" in the update request.
     */
    private String cPId;
    /**
     * Index of the edited lead inside filterList, stored on the update click so updateSingleItem
     * can write to the full list too.
     */
    private int filterListPostion;
    /**
     * Last row view inflated; used only as the Snackbar anchor in onRequestPermissionsResult.
     */
    private View globalView;
    /**
     * Static, so it is shared by every adapter instance. It is true from OFFHOOK until the delayed
     * IDLE handler resets it, and blocks new calls meanwhile.
     */
    private static Boolean callFlag = false;
    /**
     * Set true by callForEnquiry; together with a positive duration it decides whether call
     * details are posted.
     */
    private Boolean offlineCallFlag;

    /**
     * Both list fields start as the same list object, so until a filter runs, edits through either
     * one are seen by the other.
     */
    public CustLeadStatusAdapter(Context context, Data data,List<LeadStatus> leadStatusList) {
        this.context = context;
        this.data =data;
        this.leadStatusList = leadStatusList;
        this.filterList = leadStatusList;
    }

    /**
     * Inflates one row from property_detail_card_row and remembers it in globalView.
     * clearAnimation drops any animation left on the new view before the holder wraps it.
     */
    @NonNull
    @Override
    public CustLeadStatusAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.property_detail_card_row, parent, false);
        globalView = view;
        view.clearAnimation();
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Fills one row from the lead at this position. Stored status strings may carry earlier values
     * before a "#**#" marker, and only the text after the last marker is shown. For example,
     * "New#**#Negotiation" displays as "Negotiation" and gets the red bar, since only "New" is
     * green. ChannelPartner users also get email, mobile and the call button; CRO users get the
     * email and mobile text only.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final LeadStatus leadStatus = leadStatusList.get(position);
        holder.txtILBuilding.setHint("Lead Name");
        holder.txtILFlat.setHint("ReferralBy");
        String status = leadStatus.getStatus();
        // Adding 4 skips the four characters of the marker itself.
        if (status.contains("#**#")) {
            status = status.substring(status.lastIndexOf("#**#") + 4);
        }
        holder.txtProject.setText("  " + Constants.setDataToNaIfNull(leadStatus.getPreferredProject()));
        holder.txtBuilding.setText("  " + Constants.setDataToNaIfNull(leadStatus.getLeadName()));
        holder.txtStatus.setText("  " + Constants.setDataToNaIfNull(status));
        holder.txtFlat.setText("  " + Constants.setDataToNaIfNull(leadStatus.getReferedBy()));
        if (status.equalsIgnoreCase("New")) {
            holder.viewStatus.setBackgroundColor(context.getResources().getColor(R.color.holo_green_light));
        } else {
            holder.viewStatus.setBackgroundColor(context.getResources().getColor(R.color.holo_red_light));
        }
        // Any other user type keeps the layout's default for the email, mobile and call views and
        // the button text.
        if (data.getUserType().equalsIgnoreCase("ChannelPartner")) {
            holder.btnView.setText("View/Update");
            holder.linLayEmailMobile.setVisibility(View.VISIBLE);
            holder.btnCall.setVisibility(View.VISIBLE);
            holder.txtEmail.setText("  " + Constants.setDataToNaIfNull(leadStatus.getReferralEmail()));
            holder.txtMobile.setText("  " + Constants.setDataToNaIfNull(leadStatus.getMobileNo()));

            holder.btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // callFlag is true while a call started here is still in progress, so a second
                    // call cannot start on top of it; being offline blocks calls as well.
                    if (!callFlag && Constants.isOnline(context)) {
                        callForEnquiry(view,leadStatus);
                    } else {
                        Snackbar.make(view, "You can't make call now !!!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                }
            });
        }else if (data.getUserType().equalsIgnoreCase("CRO")) {
            holder.txtEmail.setText("  " + Constants.setDataToNaIfNull(leadStatus.getReferralEmail()));
            holder.txtMobile.setText("  " + Constants.setDataToNaIfNull(leadStatus.getMobileNo()));
        }
        // The click listener captures this bind's lead and position, so a row rebound later gets a
        // fresh listener with its own values.
        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mainView) {
                loadDetailDialog(mainView,leadStatus,position);
            }
        });
        setAnimation(holder.itemView, position);
    }

    /**
     * Counts the currently shown list, which is the filtered list after a filter has run.
     */
    @Override
    public int getItemCount() {
        return leadStatusList.size();
    }

    /**
     * The filter is created once and keeps the filterList reference it was given, so later filters
     * always search the full list.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CustomFilter(filterList, this);
        }
        return filter;
    }

    /**
     * Stops a slide-in animation that is still running when the row scrolls off screen, so a
     * recycled view does not carry it into its next bind.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull CustLeadStatusAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    /**
     * Caches the row's views once per inflated row so binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private EditText txtProject, txtBuilding, txtStatus, txtFlat, txtEmail, txtMobile;
        private TextInputLayout txtILBuilding, txtILFlat;
        private LinearLayout linLayEmailMobile;
        private View viewStatus;
        private Button btnCall, btnView;

        public ViewHolder(View itemView) {
            super(itemView);
            txtProject = (EditText) itemView.findViewById(R.id.txtProject);
            txtBuilding = (EditText) itemView.findViewById(R.id.txtBuilding);
            txtStatus = (EditText) itemView.findViewById(R.id.txtStatus);
            txtFlat = (EditText) itemView.findViewById(R.id.txtFlat);
            linLayEmailMobile = (LinearLayout) itemView.findViewById(R.id.linLayEmailMobile);
            txtEmail = (EditText) itemView.findViewById(R.id.txtEmail);
            txtMobile = (EditText) itemView.findViewById(R.id.txtMobile);
            txtILBuilding = (TextInputLayout) itemView.findViewById(R.id.txtILBuilding);
            txtILFlat = (TextInputLayout) itemView.findViewById(R.id.txtILFlat);
            viewStatus = (View) itemView.findViewById(R.id.viewStatus);
            btnCall = (Button) itemView.findViewById(R.id.btnCall);
            btnView = (Button) itemView.findViewById(R.id.btnView);
        }
    }

    /**
     * Filters leads by a case-insensitive text match and hands the result to the owning adapter on
     * the UI thread.
     */
    public class CustomFilter extends Filter {

        CustLeadStatusAdapter adapter;
        List<LeadStatus> filterList;

        public CustomFilter(List<LeadStatus> filterList, CustLeadStatusAdapter adapter) {
            this.adapter = adapter;
            this.filterList = filterList;
        }

        /**
         * For a non-empty constraint, the constraint and each field are upper-cased and a lead is
         * kept if its name, preferred project or raw status contains the text. For example, "neg"
         * becomes "NEG" and matches a status "New#**#Negotiation". Because the raw status is
         * searched, text before the marker also matches. A null or empty constraint returns the
         * full list itself, not a copy.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            //CHECK CONSTRAINT VALIDITY
            if (constraint != null && constraint.length() > 0) {
                //CHANGE TO UPPER
                constraint = constraint.toString().toUpperCase();
                //STORE OUR FILTERED LEADS
                ArrayList<LeadStatus> filteredUsers = new ArrayList<>();

                for (int i = 0; i < filterList.size(); i++) {
                    LeadStatus obj = filterList.get(i);
                    // Searches the whole stored status, not the shown part after the marker.
                    if (obj.getLeadName().toUpperCase().contains(constraint) || obj.getPreferredProject().toUpperCase().contains(constraint)
                            || obj.getStatus().toUpperCase().contains(constraint)) {
                        //ADD LEAD TO FILTERED LEADS
                        filteredUsers.add(filterList.get(i));
                    }
                }
                results.count = filteredUsers.size();
                results.values = filteredUsers;
            } else {
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        /**
         * Points the adapter's shown list at the result and redraws every row; filterList is left
         * untouched.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            adapter.leadStatusList = (ArrayList<LeadStatus>) results.values;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Animates a row only the first time its position goes past lastPosition. For example, after
     * rows 0 to 5 have been shown, rebinding row 3 while scrolling back does nothing, and row 6
     * slides in and raises lastPosition to 6.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Builds a full-width, untitled dialog showing every field of the lead. CRO users lose the
     * follow-up date/time and interaction sections. ChannelPartner users get the update section:
     * previous remarks load asynchronously, the partner and status spinners are filled, and the
     * update button posts the new status and partner and then refreshes just this row.
     */
    private void loadDetailDialog(final View mainView,final LeadStatus leadStatus,final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.detail_dialog);

        // Copies the window's current attributes first so that only width, height and gravity
        // change.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        ImageView imgPopupClose = (ImageView) dialog.findViewById(R.id.imgPopupClose);
        EditText edtLeadId, edtLeadName, edtReferedBy, edtCreatedDate,
                edtPreferredCity, edtPreferredLocation, edtPreferredProject, edtBHK, edtBudget,
                edtCRMAssigned, edtBrokerAssigned, edtSalesAgentAssinged, edtIncentiveProposed,
                edtPreferredDate, edtPreferredTime, edtFtoF, edtSiteVisit, edtSource, edtMobileNo, edtInteractionDetails;
        edtLeadId = (EditText) dialog.findViewById(R.id.edtLeadID);
        edtLeadName = (EditText) dialog.findViewById(R.id.edtLeadName);
        edtReferedBy = (EditText) dialog.findViewById(R.id.edtReferedBy);
        edtCreatedDate = (EditText) dialog.findViewById(R.id.edtCreatedDate);
        edtStatus = (EditText) dialog.findViewById(R.id.edtStatus);
        edtPreferredCity = (EditText) dialog.findViewById(R.id.edtPreferredCity);
        edtPreferredLocation = (EditText) dialog.findViewById(R.id.edtPreferredLocation);
        edtPreferredProject = (EditText) dialog.findViewById(R.id.edtPreferredProject);
        edtBHK = (EditText) dialog.findViewById(R.id.edtBHK);
        edtBudget = (EditText) dialog.findViewById(R.id.edtBudget);
        edtCRMAssigned = (EditText) dialog.findViewById(R.id.edtCRMAssigned);
        edtSalesAgentAssinged = (EditText) dialog.findViewById(R.id.edtSalesAgentAssinged);
        TextInputLayout txtInpBrokerAssigned = (TextInputLayout) dialog.findViewById(R.id.txtInpBrokerAssigned);
        txtInpBrokerAssigned.setHint("CP Assigned");
        edtBrokerAssigned = (EditText) dialog.findViewById(R.id.edtBrokerAssigned);

        edtIncentiveProposed = (EditText) dialog.findViewById(R.id.edtIncentiveProposed);
        edtPreferredDate = (EditText) dialog.findViewById(R.id.edtPreferredDate);
        edtPreferredTime = (EditText) dialog.findViewById(R.id.edtPreferredTime);
        edtFtoF = (EditText) dialog.findViewById(R.id.edtFtoF);
        edtSiteVisit = (EditText) dialog.findViewById(R.id.edtSiteVisit);
        edtSource = (EditText) dialog.findViewById(R.id.edtSource);
        edtMobileNo = (EditText) dialog.findViewById(R.id.edtMobileNo);
        TextInputLayout txtILMobNo = (TextInputLayout) dialog.findViewById(R.id.txtILMobNo);
        LinearLayout linLayFollowUp = (LinearLayout) dialog.findViewById(R.id.linLayFollowUp);
        LinearLayout linLayoutUpdateStatus = (LinearLayout) dialog.findViewById(R.id.linLayoutUpdateStatus);
        LinearLayout linLayFollowUpDateTime = (LinearLayout) dialog.findViewById(R.id.linLayFollowUpDateTime);
        LinearLayout linLayoutInteraction = (LinearLayout) dialog.findViewById(R.id.linLayoutInteraction);
        spinnerBrokerAssigned = (Spinner) dialog.findViewById(R.id.spinnerBrokerAssigned);
        spnLeadStatus = (Spinner) dialog.findViewById(R.id.spinnerStatus);
        final EditText edtRemark = (EditText) dialog.findViewById(R.id.edtRemark);
        edtInteractionDetails = (EditText) dialog.findViewById(R.id.edtInteractionDetails);
        TextInputLayout txtInpLayeInteractionDetails = (TextInputLayout) dialog.findViewById(R.id.txtInpLayeInteractionDetails);
        Button btnUpdateDetails = (Button) dialog.findViewById(R.id.btnUpdateDetails);

        // Final alias so the anonymous listeners below can dismiss this dialog.
        final Dialog dialogView = dialog;

        //hiding Follow UP date/time and interaction for CRO user
        if (data.getUserType().equalsIgnoreCase("CRO")) {
            linLayFollowUpDateTime.setVisibility(View.GONE);
            linLayoutInteraction.setVisibility(View.GONE);
        }

        // This field is reused to show the possession value, so its hint is replaced.
        txtILMobNo.setHint("Possesion");

        edtLeadId.setText("  " + leadStatus.getTReferralId());
        edtLeadName.setText("  " + Constants.setDataToNaIfNull(leadStatus.getLeadName()));
        edtReferedBy.setText("  " + leadStatus.getReferedBy());
        edtCreatedDate.setText("  " + Constants.setDataToNaIfNull(Constants.changeDateFormatInSales(leadStatus.getCreatedDate())));
        String status = leadStatus.getStatus();
        // Same marker stripping as the row, so the dialog shows and compares only the latest
        // status.
        if (status.contains("#**#")) {
            status = status.substring(status.lastIndexOf("#**#") + 4);
        }
        edtStatus.setText("  " + Constants.setDataToNaIfNull(status));
        edtPreferredCity.setText("  " + Constants.setDataToNaIfNull(leadStatus.getPreferredCity()));
        edtPreferredLocation.setText("  " + Constants.setDataToNaIfNull(leadStatus.getPreferredLocation()));
        edtPreferredProject.setText("  " + Constants.setDataToNaIfNull(leadStatus.getPreferredProject()));
        edtBHK.setText("  " + Constants.setDataToNaIfNull(leadStatus.getBHK()));
        edtBudget.setText("  " + Constants.setDataToNaIfNull(leadStatus.getBudget()));
        edtCRMAssigned.setText("  " + Constants.setDataToNaIfNull(leadStatus.getCRMAssigned()));
        edtSalesAgentAssinged.setText("  " + Constants.setDataToNaIfNull(leadStatus.getSalesAgentAssinged()));
        edtBrokerAssigned.setText("  " + Constants.setDataToNaIfNull(leadStatus.getBrokerAssigned()));
        edtIncentiveProposed.setText("  " + Constants.setDataToNaIfNull(leadStatus.getIncentiveProposed()));
        edtPreferredDate.setText("  " + Constants.setDataToNaIfNull(Constants.changeDateFormatInSales(leadStatus.getPreferredDate())));
        edtPreferredTime.setText("  " + Constants.setDataToNaIfNull(leadStatus.getPreferredTime()));
        edtFtoF.setText("  " + Constants.setDataToNaIfNull(leadStatus.getFtoF()));
        edtSiteVisit.setText("  " + Constants.setDataToNaIfNull(leadStatus.getNoOfSiteVisit()));
        edtSource.setText("  " + Constants.setDataToNaIfNull(leadStatus.getSource()));
        edtMobileNo.setText("  " + Constants.setDataToNaIfNull(leadStatus.getPossession()));

        if (data.getUserType().equals("ChannelPartner")) {
            linLayFollowUp.setVisibility(View.GONE);
            linLayoutUpdateStatus.setVisibility(View.VISIBLE);
            // The update button is made visible only while the status is neither "Unqualified" nor
            // "Lost", ignoring case.
            if (!status.equalsIgnoreCase("Unqualified") && !status.equalsIgnoreCase("Lost"))
                btnUpdateDetails.setVisibility(View.VISIBLE);
            // Only levels "L1" and "L2" may change the assigned partner; other levels see the
            // spinner but cannot open it.
            if (data.getLevel().equals("L1") || data.getLevel().equals("L2")) {
                spinnerBrokerAssigned.setEnabled(true);
                spinnerBrokerAssigned.setClickable(true);
            } else {
                spinnerBrokerAssigned.setEnabled(false);
                spinnerBrokerAssigned.setClickable(false);
            }
            txtInpLayeInteractionDetails.setHint("Previous Remarks");
            // Both calls start network requests whose results fill the dialog after it is shown.
            loadInteractionDetails(mainView,leadStatus,edtInteractionDetails);
            spnLoadCPandStatus(mainView,leadStatus);
        }

        btnUpdateDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both spinners must be moved off their "Select" entry before anything is sent;
                // the checks run in this order, so the partner message appears first.
                if (spinnerBrokerAssigned.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    Snackbar.make(mainView, "Please Change CP Name to Update !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else if (spnLeadStatus.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    Snackbar.make(mainView, "Please Change Lead Status !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    loadingDialog = Constants.showDialog(context);
                    // Finds the same lead in the full list so updateSingleItem can also update it
                    // there when a filter is active.
                    filterListPostion = filterList.indexOf(leadStatusList.get(position));
                    final String remarks = edtRemark.getText().toString();
                    String status = leadStatus.getStatus();
                    // New status = latest status + marker + chosen status. For example, stored
                    // "New#**#Contact Establish" with "Site Visit Done" chosen gives "Contact
                    // Establish#**#Site Visit Done", so at most one earlier value is kept.
                    if (status.contains("#**#")) {
                        status = status.substring(status.lastIndexOf("#**#") + 4);
                    }
                    status = status + "#**#" + spnLeadStatus.getSelectedItem().toString();
                    String cpName = spinnerBrokerAssigned.getSelectedItem().toString();
                    Log.e(TAG, "Reassign CP: " + cpName);
                    //initialize for local update
                    final LeadStatus leadStatusNew = new LeadStatus();
                    leadStatusNew.setLeadId(leadStatus.getLeadId());
                    leadStatusNew.setTReferralId(leadStatus.getTReferralId());
                    leadStatusNew.setReferedBy(leadStatus.getReferedBy());
                    leadStatusNew.setLeadName(leadStatus.getLeadName());
                    leadStatusNew.setCreatedDate(leadStatus.getCreatedDate());
                    leadStatusNew.setPreferredCity(leadStatus.getPreferredCity());
                    leadStatusNew.setPreferredLocation(leadStatus.getPreferredLocation());
                    leadStatusNew.setPreferredProject(leadStatus.getPreferredProject());
                    leadStatusNew.setBHK(leadStatus.getBHK());
                    leadStatusNew.setBudget(leadStatus.getBudget());
                    leadStatusNew.setCRMAssigned(leadStatus.getCRMAssigned());
                    leadStatusNew.setBrokerAssigned(cpName);
                    leadStatusNew.setIncentiveProposed(leadStatus.getIncentiveProposed());
                    leadStatusNew.setPreferredDate(leadStatus.getPreferredDate());
                    leadStatusNew.setPreferredTime(leadStatus.getPreferredTime());
                    leadStatusNew.setSource(leadStatus.getSource());
                    leadStatusNew.setFtoF(leadStatus.getFtoF());
                    leadStatusNew.setNoOfSiteVisit(leadStatus.getNoOfSiteVisit());
                    leadStatusNew.setStatus(status);
                    leadStatusNew.setSalesAgentAssinged(leadStatus.getSalesAgentAssinged());
                    leadStatusNew.setPossession(leadStatus.getPossession());
                    leadStatusNew.setReferralEmail(leadStatus.getReferralEmail());
                    leadStatusNew.setMobileNo(leadStatus.getMobileNo());
                    leadStatusNew.setUserType(leadStatus.getUserType());

                    JSONObject reqParam = new JSONObject();
                    try {
                        // cPId is the broker id matched to the spinner index by the item listener,
                        // not the shown name.
                        reqParam.put("brokerId", cPId);
                        reqParam.put("entityId", data.getEntityId());
                        reqParam.put("referralStatus", status);
                        reqParam.put("referralId", leadStatus.getLeadId());
                        // Remarks are sent only when the text box is non-empty; an empty box omits
                        // the key.
                        if (!remarks.equals("")) {
                            reqParam.put("remarks", remarks);
                        }
                        reqParam.put("creatorUserType", data.getUserType());
                        reqParam.put("id", data.getUserId());
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    // The request body is the JSON text encoded as UTF-8 and sent with an
                    // "application/json" type.
                    TypedByteArray in = new TypedByteArray("application/json", reqParam.toString().getBytes(StandardCharsets.UTF_8));

                    Log.e(TAG, "JSON Body:" + reqParam.toString());

                    // An Auth instance is created before the static Auth.service call is made.
                    new Auth(context);
                    Auth.service("https://cp-api.example").channelPartnerReferralStatusUpdate(data.getUserId(), data.getEntityId(),
                            data.getUserType(), in, new Callback<JsonElement>() {
                                @Override
                                public void success(JsonElement result, Response response) {
                                    String jsonStr = result.toString();
                                    Log.e(TAG, "Response: " + jsonStr);
                                    loadingDialog.dismiss();
                                    if (!jsonStr.isEmpty()) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(jsonStr);
                                            Boolean successful = Boolean.valueOf(jsonObject.getBoolean("successful"));
                                            if (successful) {
                                                dialogView.dismiss();
                                                updateSingleItem(leadStatusNew,position);
                                                Snackbar.make(mainView, "Lead updated successfully !!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                                            } else {
                                                Log.e(TAG, "Successful Response false");
                                                Constants.showSnackbarMsg(context, view, "");
                                            }
                                        } catch (Exception e) {
                                            Log.e(TAG, "Json parsing error: " + e.getMessage());
                                            Constants.showSnackbarMsg(context, view, "");
                                        }
                                    } else {
                                        Log.e(TAG, "JSON Empty");
                                        Constants.showSnackbarMsg(context, view, "");
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    Log.e(TAG, error.toString());
                                    loadingDialog.dismiss();
                                    if (error.isNetworkError()) {
                                        Constants.showSnackInternetCon(false, view);
                                    } else {
                                        Constants.showSnackbarMsg(context, view, error.getMessage());
                                    }
                                }
                            });
                }
            }
        });

        // Closes the dialog without sending anything; this listener is set for every user type.
        imgPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView.dismiss();
            }
        });

        dialogView.show();
    }

    /**
     * Places a phone call to the lead after checking the number and the call permission. If the
     * permission is missing it is only requested and no call is placed, so the user must tap
     * again. Otherwise the call-state listener is registered before the call intent starts, so the
     * OFFHOOK state is seen, and a progress dialog stays up until the listener's delayed IDLE
     * handler dismisses it or posts the call.
     */
    private void callForEnquiry(View view, LeadStatus leadStatus) {
        offlineCallFlag = true;
        String sMobNo = leadStatus.getMobileNo();
        // Numbers that are empty or shorter than 10 characters are rejected; longer ones pass
        // unchanged.
        if (!TextUtils.isEmpty(sMobNo) && sMobNo.length() >= 10) {
            boolean permission = Constants.checkPermission(context);
            if(!permission) {
                Constants.requestPermission(context);
            }else {
                phoneListenerCust = new PhoneCallListener(view, leadStatus);
                telephonyManagerCust =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManagerCust.listen(phoneListenerCust,
                        PhoneStateListener.LISTEN_CALL_STATE);
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + sMobNo));
                context.startActivity(callIntent);
                // This dialog is closed later, on the path through PhoneCallListener, not here.
                loadingDialog = Constants.showDialog(context);
            }
        } else {
            Snackbar.make(view, "Enter Valid Phone Number !!!", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    /**
     * Fills the partner spinner from the server and the status spinner from a fixed list, and
     * preselects the lead's current values. The network call returns at once, so the code after it
     * runs first and shows a spinner holding only "Select". The success callback later rebuilds
     * both parallel lists, swaps in a new adapter and adds the listener that keeps cPId in step
     * with the selection.
     */
    private void spnLoadCPandStatus(final View mainView, final LeadStatus leadStatus) {
        loadingDialog = Constants.showDialog(context);
        // Starting both lists with "Select" keeps them index-aligned with the spinner before any
        // response arrives.
        cPList = new ArrayList<>();
        brokerIdList = new ArrayList<>();
        cPList.add("Select");
        brokerIdList.add("Select");
        //get channel partner details
        new Auth(context);
        Auth.service("https://cp-api.example").getChannelPartnerByReportingTo(data.getUserId(), data.getEntityId(),
                data.getUserType(), new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement result, Response response) {
                        String jsonStr = result.toString();
                        Log.e(TAG, "Response: " + jsonStr);
                        loadingDialog.dismiss();
                        if (!jsonStr.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                Boolean successful = Boolean.valueOf(jsonObject.getBoolean("successful"));
                                if (successful) {
                                    String data = jsonObject.getString("data");
                                    if (!data.isEmpty()) {
                                        JSONArray dataArray = new JSONArray(data);
                                        if (!dataArray.toString().isEmpty()) {
                                            int n = dataArray.length();
                                            // New lists are built on each response so that item
                                            // i+1 of each list is the i-th partner. For example,
                                            // two partners give names ["Select", A, B] and ids
                                            // ["Select", idA, idB].
                                            cPList = new ArrayList<>();
                                            brokerIdList = new ArrayList<>();
                                            cPList.add("Select");
                                            brokerIdList.add("Select");
                                            for (int i = 0; i < n; i++) {
                                                JSONObject json = dataArray.getJSONObject(i);
                                                String name = json.getString("Name");
                                                String brokerId = json.getString("BrokerId");

                                                cPList.add(name);
                                                brokerIdList.add(brokerId);
                                            }
                                            cPNameAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, cPList);
                                            cPNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinnerBrokerAssigned.setAdapter(cPNameAdapter);

                                            //load CP
                                            for (int i = 0; i < cPList.size(); i++) {
                                                // Matches the lead's assigned partner by name,
                                                // ignoring case; if several names match, the last
                                                // one stays selected, and with no match the spinner
                                                // stays on "Select".
                                                if (leadStatus.getBrokerAssigned().equalsIgnoreCase(cPList.get(i))) {
                                                    spinnerBrokerAssigned.setSelection(i);
                                                }
                                            }

                                            // Maps the chosen spinner index to the broker id at
                                            // the same index; choosing "Select" stores the text
                                            // "Select", which the update button refuses anyway.
                                            spinnerBrokerAssigned.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                                    cPId = brokerIdList.get(position);
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> adapterView) {
                                                }
                                            });
                                        } else {
                                            Log.e(TAG, "DataArray is Empty");
                                            Constants.showSnackbarMsg(context, mainView, "");
                                        }
                                    } else {
                                        Log.e(TAG, "Data is Empty");
                                        Constants.showSnackbarMsg(context, mainView, "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    Constants.showSnackbarMsg(context, mainView, "");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                Constants.showSnackbarMsg(context, mainView, "");
                            }

                        } else {
                            Log.e(TAG, "JSON Empty");
                            Constants.showSnackbarMsg(context, mainView, "");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, mainView);
                        } else {
                            Constants.showSnackbarMsg(context, mainView, error.getMessage());
                        }
                    }
                });

        // Runs before the response arrives, so the spinner at first shows only the "Select" entry.
        ArrayAdapter<String> cPNameAdapter1 = new ArrayAdapter<>(context, R.layout.spinner_item, cPList);
        cPNameAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBrokerAssigned.setAdapter(cPNameAdapter1);

        // Fixed order of nine entries; index 0 is the placeholder the update check looks for.
        List<String> statusList = new ArrayList<>();
        statusList.add("Select");
        statusList.add("New");
        statusList.add("Contact Establish");
        statusList.add("Site Visit Scheduled");
        statusList.add("Site Visit Done");
        statusList.add("Negotiation");
        statusList.add("Registration done");
        statusList.add("Other options");
        statusList.add("Lost");
        ArrayAdapter<String> leadStatus2 = new ArrayAdapter<>(context, R.layout.spinner_item, statusList);
        leadStatus2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnLeadStatus.setAdapter(leadStatus2);
        // Stripped again so the latest status alone is shown and matched against the list.
        String status = leadStatus.getStatus();
        if (status.contains("#**#")) {
            status = status.substring(status.lastIndexOf("#**#") + 4);
        }
        edtStatus.setText("  " + status);

        // A status not in the list, such as "Unqualified", leaves the spinner on "Select", so an
        // update then needs an explicit choice.
        for (int i = 0; i < statusList.size(); i++) {
            if (status.equalsIgnoreCase(statusList.get(i))) {
                spnLeadStatus.setSelection(i);
            }
        }
    }

    /**
     * Fetches the lead's past interactions and writes them into the given text box, one per line,
     * as "(date) details". The date is the part of "CreatedOn" before its first "T". No progress
     * dialog is shown, and an empty response body is ignored without a message.
     */
    private void loadInteractionDetails(final View mainView, LeadStatus leadStatus,final EditText edtInteractionDetails) {
        //get interaction details of the lead
        new Auth(context);
        Auth.service("https://employee-api.example").getEntityInteractionDetails(data.getUserId(), leadStatus.getLeadId(),
                leadStatus.getUserType(), data.getTenantId(), new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement result, Response response) {
                        String jsonStr = result.toString();
                        Log.e(TAG, "Response: " + jsonStr);
                        if (!jsonStr.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                Boolean successful = Boolean.valueOf(jsonObject.getBoolean("successful"));
                                if (successful) {
                                    // The whole response is parsed again here and only its "data"
                                    // array is read.
                                    JSONObject dataObj = new JSONObject(jsonStr);
                                    JSONArray dataArray = dataObj.getJSONArray("data");
                                    if (!dataArray.toString().isEmpty()) {
                                        int n = dataArray.length();
                                        notesList = new ArrayList<>();
                                        String note, date;
                                        for (int i = 0; i < n; i++) {
                                            JSONObject json = dataArray.getJSONObject(i);
                                            note = json.getString("Details");
                                            // split("T") cuts the timestamp at each "T", and only
                                            // the leading date part is kept.
                                            String[] strings = json.getString("CreatedOn").split("T");
                                            date = strings[0];
                                            notesList.add("(" + date + ") " + note);
                                        }
                                        //multiline interactions
                                        if (notesList != null) {
                                            StringBuilder stringBuilder = new StringBuilder();
                                            // Every line ends with a newline, including the last
                                            // one.
                                            for (String s : notesList) {
                                                stringBuilder.append(s + "\n");
                                            }
                                            edtInteractionDetails.setText(stringBuilder.toString());
                                        }
                                    } else {
                                        Log.e(TAG, "JSONARRAY Empty");
                                        Constants.showSnackbarMsg(context, mainView, "");
                                    }
                                } else {
                                    Log.e(TAG, "Successful Response false");
                                    Constants.showSnackbarMsg(context, mainView, "");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                Constants.showSnackbarMsg(context, mainView, "");
                            }

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        if (error.isNetworkError()) {
                            Constants.showSnackInternetCon(false, mainView);
                        } else {
                            Constants.showSnackbarMsg(context, mainView, error.getMessage());
                        }
                    }
                });
    }

    /**
     * Handles only request code 1 and reports the result on globalView. Call and read permission
     * must both be granted for the "Granted" message; a denial of either shows "Denied". No call
     * is placed from here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    boolean CallPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (CallPermission && ReadPermission) {
                        Snackbar.make(globalView, "Call Permission Granted", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    } else {
                        Snackbar.make(globalView, "Call Permission Denied", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                }
                break;
        }
    }

    /**
     * Replaces the edited lead in the shown list at the row position and in the full list at the
     * index stored on the update click, then redraws only that row. With no filter active both
     * lists are the same object, so the same slot is set twice.
     */
    private void updateSingleItem(LeadStatus leadStatus,int position){
        leadStatusList.set(position, leadStatus);
        filterList.set(filterListPostion, leadStatus);
        notifyItemChanged(position);
    }

    /**
     * Follows one outgoing call through its phone states. OFFHOOK marks the start, and the next
     * IDLE after that computes the length and, after 2000 ms, reads the call details and either
     * posts them or reports an unconnected call. The listener unregisters itself in that delayed
     * step, so each call uses one new listener.
     */
    private class PhoneCallListener extends PhoneStateListener {
        /**
         * Set only on OFFHOOK; it separates the IDLE that ends this call from IDLE states seen
         * before the call went off hook.
         */
        private boolean isPhoneCalling = false;
        private View view;
        private LeadStatus leadStatus;
        public PhoneCallListener(View view, LeadStatus leadStatus) {
            this.view = view;
            this.leadStatus = leadStatus;
        }

        /**
         * RINGING is only logged. OFFHOOK records startDateTime and sets both call flags. On IDLE
         * after OFFHOOK, the end time is formatted and both times are parsed back, so both sit on
         * whole seconds. For example, start 10:15:05 and end 10:17:35 give 150000 ms, so
         * diffSeconds is 150.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                Log.e(TAG, "RINGING, number: " + incomingNumber);
            }
            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                Log.e(TAG, "OFFHOOK");
                startDateTime = df.format(new Date());
                Log.e(TAG, "Call Start Date Time: " + startDateTime);
                //the call went offhook, mark it as started by this app
                isPhoneCalling = true;
                callFlag = true;
            }
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                Log.e(TAG, "IDLE");
                if (isPhoneCalling) {
                    Log.e(TAG, "restart app");
                    String endDateTime = df.format(new Date());
                    Log.e(TAG, "Call End Date Time: " + endDateTime);
                    try {
                        //milliseconds
                        Date dateEnd = df.parse(endDateTime);
                        Date dateStart = df.parse(startDateTime);
                        long different = dateEnd.getTime() - dateStart.getTime();
                        diffSeconds = different / 1000;
                        Log.e(TAG, "Call Duration Mili: " + Constants.convertSecondsToHMmSs(diffSeconds));
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                    // The 2000 ms delay runs before the call details are read and the listener is
                    // removed; all state changes for this call happen inside that delayed step.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //short delay before reading the call details
                            CallDetails callDetails = Constants.getCallDetails(offlineCallFlag, leadStatus.getMobileNo(), startDateTime, diffSeconds);
                            Log.e(TAG, "Last Call Detail: \nCall Flag: " +
                                    String.valueOf(callFlag) + "\nCall From: " + data.getUserMobileNo() +
                                    "\nCall To: " + callDetails.getPhoneNo() +
                                    "\nCall Type: " + callDetails.getCallType() +
                                    "\nCall Date: " + callDetails.getCallDayTime() +
                                    "\nCall duration in sec : " + callDetails.getCallDurationInSec() +
                                    "\nCall duration in HH:MM:SS : " + callDetails.getCallDurationInHhMmSs());
                            // Unregistering here stops later phone states, including future calls,
                            // from reaching this listener.
                            telephonyManagerCust.listen(phoneListenerCust, PhoneStateListener.LISTEN_NONE);
                            isPhoneCalling = false;
                            callFlag = false;
                            // Details are posted only if the call was started here and a positive
                            // duration came back from Constants.getCallDetails; otherwise the
                            // progress dialog opened in callForEnquiry is closed and the user is
                            // told the call did not connect.
                            if(offlineCallFlag && callDetails.getCallDurationInSec() > 0){
                                String customerId = leadStatus.getLeadId();
                                String userType = leadStatus.getUserType();
                                // A new, empty AudioFileDetails is passed with the call details.
                                AudioFileDetails audioFileDetails = new AudioFileDetails();
                                Constants.postOfflineCallDetails(context,view,loadingDialog,data,callDetails,customerId,userType,audioFileDetails);
                            }else{
                                loadingDialog.dismiss();
                                Snackbar.make(view, "Your Call is not connected !!!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            }
                        }
                    }, 2000);
                }
            }
        }
    }
}
