/*
 * Shows a list of sales enquiries as cards in a RecyclerView and runs the actions on each card:
 * messaging, calling, follow-up requests, status changes and, from a details dialog, creating or
 * updating a site visit. A call starts either through the device dialer (callForEnquiry) or
 * through a server request that connects it (apiEnquiryCall). Both paths register a
 * PhoneCallListener, which records audio while the line is off-hook, measures the call length and,
 * once the line is idle, opens a note dialog or logs the call as not connected. A status change is
 * checked in the dialog, posted with the whole enquiry to the server, and on success the card is
 * removed and the host is told through EnquiryUpdateCallback. The displayed list, the full list
 * used by CustomFilter, the shared progress HUD and the call flags (callFlag, apiCallFlag,
 * offlineCallFlag) are the state that links these paths.
 */
package com.selnotec.tru_Realty.Adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.AudioFileDetails;
import com.selnotec.tru_Realty.Model.CallDetails;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.EnquiryDetail;
import com.selnotec.tru_Realty.Model.LeadStatus;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import static com.selnotec.tru_Realty.Util.Constants.addInteraction;
import static com.selnotec.tru_Realty.Util.Constants.capitalize;
import static com.selnotec.tru_Realty.Util.Constants.checkPermission;
import static com.selnotec.tru_Realty.Util.Constants.convertSecondsToHMmSs;
import static com.selnotec.tru_Realty.Util.Constants.convertToddMMyyyyDate;
import static com.selnotec.tru_Realty.Util.Constants.createPreSalesSiteVisit;
import static com.selnotec.tru_Realty.Util.Constants.getCallDetails;
import static com.selnotec.tru_Realty.Util.Constants.pickDate;
import static com.selnotec.tru_Realty.Util.Constants.getProjectNames;
import static com.selnotec.tru_Realty.Util.Constants.pickTime;
import static com.selnotec.tru_Realty.Util.Constants.isOnline;
import static com.selnotec.tru_Realty.Util.Constants.loadInteractionDetails;
import static com.selnotec.tru_Realty.Util.Constants.requestPermission;
import static com.selnotec.tru_Realty.Util.Constants.setDataToBlankIfNull;
import static com.selnotec.tru_Realty.Util.Constants.setDataToNaIfNull;
import static com.selnotec.tru_Realty.Util.Constants.showDialog;
import static com.selnotec.tru_Realty.Util.Constants.showPreSalesAddNoteDialog;
import static com.selnotec.tru_Realty.Util.Constants.showSnackInternetCon;
import static com.selnotec.tru_Realty.Util.Constants.showSnackbarMsg;
import static com.selnotec.tru_Realty.Util.Constants.timeToAmPm;
import static com.selnotec.tru_Realty.Util.ListData.getColdReasonList;
import static com.selnotec.tru_Realty.Util.ListData.getLostReasonList;
import static com.selnotec.tru_Realty.Util.ListData.getPreSalesStatusList;
import static com.selnotec.tru_Realty.Util.ListData.getUnqualifiedReasonList;
import static com.selnotec.tru_Realty.Util.ListData.getWarmReasonList;

/**
 * Adapter over two list references: enquiryDetailList is what the cards show and filterList is the
 * full list that CustomFilter searches. Card buttons lead to dialogs built here, and those dialogs
 * write back into the adapter's fields and lists.
 */
public class PreSalesEmployeeAdapter extends RecyclerView.Adapter<PreSalesEmployeeAdapter.ViewHolder> implements Filterable {
    private Context context;
    private Data data;
    /**
     * Last card view inflated by onCreateViewHolder; updateAllEnquiry hands it to the host
     * callback.
     */
    private View rootView;
    /**
     * Rows currently bound; CustomFilter.publishResults replaces this reference and
     * removeSingleItem deletes from it.
     */
    private List<EnquiryDetail> enquiryDetailList;
    /**
     * One progress HUD shared by the call and status paths. Each showDialog call overwrites it,
     * and the phone listener and the network callbacks dismiss whichever HUD is stored at that
     * moment.
     */
    private KProgressHUD loadingDialog;
    private static final String TAG = PreSalesEmployeeAdapter.class.getSimpleName();
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private CustomFilter filter;
    /**
     * Full list that the filter searches; updateSingleItem also writes into it at
     * filterListPosition.
     */
    private List<EnquiryDetail> filterList;
    /**
     * Index in filterList of the enquiry whose details dialog was opened last. The name tap sets
     * it and updateSingleItem reads it, so it must be set before a site visit is saved.
     */
    private int filterListPosition;
    /**
     * Highest position already animated; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    /**
     * Remark field of the open status dialog, held as a field so the spinner listener and the
     * update success callback can reach it; each new dialog overwrites it.
     */
    private EditText edtEnquiryRemarks;
    /**
     * Reason most recently picked in the stage-reason spinner.
     */
    private String finalReason;
    /**
     * Spinners of the status dialog; loadStageChangeReason and the listeners reach them through
     * these fields.
     */
    private Spinner spnPreSalesStatus, spnStageChangesReason;
    /**
     * Adapter behind the reason spinner, replaced every time the status selection loads a new
     * reason list.
     */
    private ArrayAdapter<String> stageChangesReasonAdapter;
    /**
     * True from the first off-hook state until the post-call runnable resets it, and both call
     * buttons refuse to start while it is set. It is static, so every adapter instance shares it.
     */
    private static Boolean callFlag = false;
    /**
     * True for the dialer path and false for the server path; after the call it chooses which note
     * dialog opens. It is a boxed Boolean and stays null until one call path has run.
     */
    private Boolean offlineCallFlag;
    /**
     * Host that receives a notice after a status update succeeds.
     */
    private EnquiryUpdateCallback enquiryUpdateCallback;

    /**
     * Implemented by the host to refresh its data once an enquiry's status has been changed on the
     * server.
     */
    public interface EnquiryUpdateCallback {
        void onEnquiryUpdate(View view);
    }

    /**
     * Both list fields start as the same list object, so until a filter publishes a result, a
     * change made through one is seen through the other.
     */
    public PreSalesEmployeeAdapter(Context context, Data data, List<EnquiryDetail> enquiryDetailList,
                                   EnquiryUpdateCallback enquiryUpdateCallback) {
        this.context = context;
        this.enquiryDetailList = enquiryDetailList;
        this.filterList = enquiryDetailList;
        this.data = data;
        this.enquiryUpdateCallback = enquiryUpdateCallback;
    }

    /**
     * Inflates one card and stores it in rootView, so rootView is the card inflated most recently.
     * clearAnimation stops any animation left on the view.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pre_sales_emp_card_row, viewGroup, false);
        rootView = view;
        rootView.clearAnimation();
        return new ViewHolder(view);
    }

    /**
     * Holds the card views found once per inflated card, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private EditText edtName;
        private EditText edtPreferredProject;
        private EditText edtSource;
        private EditText edtStatus;
        private EditText edtFollowUp;
        private TextView txtLeadCount;
        private View viewEnquiryStatus;
        private Button btnEnquiryUpdateStatus;
        private Button btnEnquiryWhatsApp;
        private Button btnEnquiryCall;
        private Button btnEnquiryFollowUp;

        public ViewHolder(View viewHolderView) {
            super(viewHolderView);
            txtLeadCount = viewHolderView.findViewById(R.id.txtLeadCount);
            edtName = viewHolderView.findViewById(R.id.edtName);
            edtPreferredProject = viewHolderView.findViewById(R.id.edtPreferredProject);
            edtSource = viewHolderView.findViewById(R.id.edtSource);
            edtStatus = viewHolderView.findViewById(R.id.edtStatus);
            edtFollowUp = viewHolderView.findViewById(R.id.edtFollowUp);
            viewEnquiryStatus = viewHolderView.findViewById(R.id.viewEnquiryStatus);
            btnEnquiryUpdateStatus = viewHolderView.findViewById(R.id.btnEnquiryUpdateStatus);
            btnEnquiryWhatsApp = viewHolderView.findViewById(R.id.btnEnquiryWhatsApp);
            btnEnquiryCall = viewHolderView.findViewById(R.id.btnEnquiryCall);
            btnEnquiryFollowUp = viewHolderView.findViewById(R.id.btnEnquiryFollowUp);
        }
    }

    /**
     * Fills one card from the enquiry at position i of the displayed list and attaches the four
     * button handlers plus the name tap. Each handler captures i and enquiryDetail as they were at
     * bind time.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        final EnquiryDetail enquiryDetail = enquiryDetailList.get(i);
        // Shows a count starting at 1, so position 0 shows "1".
        viewHolder.txtLeadCount.setText(i + 1 + "");
        // setDataToBlankIfNull on both name parts lets a card with only a first name still build a
        // full-name string.
        String fullName = setDataToBlankIfNull(enquiryDetail.getFirstName()) + " " + setDataToBlankIfNull(enquiryDetail.getLastName());
        viewHolder.edtName.setText("  " + (fullName.toUpperCase() + " (" + enquiryDetail.getTEnquiryId() + ")"));
        viewHolder.edtPreferredProject.setText("  " + setDataToNaIfNull(enquiryDetail.getPreferredProject()));
        String temp = enquiryDetail.getEnquiryStatus();
        // Keeps the text after the last "#**#" marker, so "#**#warm" shows as "warm". A status
        // with no marker is used unchanged. updateEnquiryStatus stores statuses in this marked
        // form.
        String enquiryStatus = (temp.contains("#**#")) ? temp.substring(temp.lastIndexOf("#**#") + 4) : temp;
        viewHolder.edtStatus.setText("  " + capitalize(enquiryStatus));
        viewHolder.edtSource.setText("  " + setDataToNaIfNull(capitalize(enquiryDetail.getSource())));

        // Compares the raw status rather than the stripped one, so the card turns green only when
        // the stored value equals "Incoming" ignoring case. Every other value, marked ones
        // included, shows red.
        if (enquiryDetail.getEnquiryStatus().equalsIgnoreCase("Incoming")) {
            viewHolder.edtName.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
            viewHolder.viewEnquiryStatus.setBackgroundColor(context.getResources().getColor(android.R.color.holo_green_dark));
        } else {
            viewHolder.edtName.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
            viewHolder.viewEnquiryStatus.setBackgroundColor(context.getResources().getColor(android.R.color.holo_red_light));
        }

        // The follow-up text appears only when a date is present. The date goes through
        // convertToddMMyyyyDate and the time through timeToAmPm, and anything else shows "NA".
        if (!TextUtils.isEmpty(enquiryDetail.getFollowUpDate()))
            viewHolder.edtFollowUp.setText("  " + convertToddMMyyyyDate(enquiryDetail.getFollowUpDate()) + " " + timeToAmPm(enquiryDetail.getFollowUpTime()));
        else
            viewHolder.edtFollowUp.setText("  NA");

        // Before opening the dialog, the name tap finds where this enquiry sits in the full list,
        // because saving a site visit writes back to filterList at that index.
        viewHolder.edtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterListPosition = filterList.indexOf(enquiryDetailList.get(i));
                openDetailsDialog(v, i, enquiryDetail);
            }
        });

        // Only the agent assigned to the enquiry (entity id equal to the assigned presales id) may
        // send a message; other users get a snackbar.
        viewHolder.btnEnquiryWhatsApp.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (data.getEntityId().equals(enquiryDetail.getPresalesAgentAssignedId())) {
                    LeadStatus leadStatus = new LeadStatus();
                    leadStatus.setLeadId(enquiryDetail.getEnquiryId());
                    // First and last name are joined with no space between them.
                    leadStatus.setLeadName(enquiryDetail.getFirstName() + enquiryDetail.getLastName());
                    leadStatus.setUserType("Enquiry");
                    leadStatus.setMobileNo(enquiryDetail.getMobileNo());
                    Constants.msgDailog(context, enquiryDetail.getMobileNo(), data, leadStatus);
                } else
                    Snackbar.make(v, "Sorry !! You can not Send SMS.", Snackbar.LENGTH_LONG).show();
            }
        });

        // Calling is limited to the assigned agent in the same way as messaging.
        viewHolder.btnEnquiryCall.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (data.getEntityId().equals(enquiryDetail.getPresalesAgentAssignedId())) {
                    loadCallDialog(v, enquiryDetail);
                } else
                    Snackbar.make(v, "Sorry !! You can not make call.", Snackbar.LENGTH_LONG).show();
            }
        });

        // The follow-up request needs only a connection, not assignment to this enquiry. It passes
        // the enquiry's current follow-up fields and raw status to the shared dialog.
        viewHolder.btnEnquiryFollowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline(context)) {
                    LeadStatus leadStatus = new LeadStatus();
                    leadStatus.setLeadId(enquiryDetail.getEnquiryId());
                    leadStatus.setUserType("Enquiry");
                    leadStatus.setFollowUpStatus(enquiryDetail.getFollowUpStatus());
                    leadStatus.setFollowUpDate(enquiryDetail.getFollowUpDate());
                    leadStatus.setFollowUPTime(enquiryDetail.getFollowUpTime());
                    leadStatus.setFollowUpDetails(enquiryDetail.getFollowUpDetails());
                    leadStatus.setStatus(enquiryDetail.getEnquiryStatus());
                    leadStatus.setSalesAgentAssignedId(enquiryDetail.getPresalesAgentAssignedId());
                    Constants.showFollowUpRequestDialog(context, v, data, leadStatus);
                } else {
                    Constants.showSnackInternetCon(false, v);
                }
            }
        });

        // Status changes are limited to the assigned agent.
        viewHolder.btnEnquiryUpdateStatus.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (data.getEntityId().equals(enquiryDetail.getPresalesAgentAssignedId())) {
                    updateEnquiryStatusDialog(v, enquiryDetail, i);
                } else
                    Snackbar.make(v, "Sorry !! You can not update the status.", Snackbar.LENGTH_LONG).show();
            }
        });
        // Runs last so the slide-in starts after the card is fully bound.
        setAnimation(viewHolder.itemView, i);
    }

    /**
     * Tells the host to reload, passing the card inflated most recently as its view.
     */
    private void updateAllEnquiry() {
        enquiryUpdateCallback.onEnquiryUpdate(rootView);
    }

    /**
     * Offers two ways to call: "Sim" dials through the device (callForEnquiry) and "App" asks the
     * server to connect the call (apiEnquiryCall). Nothing opens while offline.
     */
    private void loadCallDialog(final View view, final EnquiryDetail enquiryDetail) {
        if (!isOnline(context)) {
            showSnackInternetCon(false, view);
            return;
        }
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        LayoutInflater li = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        View mView = li.inflate(R.layout.call_option_dialog, null);
        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ImageView imgPopupClose = mView.findViewById(R.id.imgPopupClose);
        Button btnSim = mView.findViewById(R.id.btnSim);
        Button btnApp = mView.findViewById(R.id.btnApp);

        // Both buttons close the dialog first, then refuse while callFlag shows a call in progress
        // or the device is offline.
        btnSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!callFlag && isOnline(context)) {
                    callForEnquiry(view, enquiryDetail);
                } else {
                    Snackbar.make(view, "You can't make call now !!!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            }
        });

        btnApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!callFlag && isOnline(context)) {
                    String mobileNo = enquiryDetail.getMobileNo();
                    // A number that is empty or shorter than 10 characters is rejected; for
                    // example "98765" fails here before any request is sent.
                    if (TextUtils.isEmpty(mobileNo) || mobileNo.length() < 10) {
                        Snackbar.make(view, "Enter Valid Phone Number !!!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    } else {
                        // Without permission the button only requests it; the user must tap again
                        // after granting before the call starts.
                        if (!checkPermission(context)) {
                            requestPermission(context);
                        } else {
                            apiEnquiryCall(view, enquiryDetail);
                        }
                    }
                } else {
                    Snackbar.make(view, "You can't make call now !!!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            }
        });

        // The close icon dismisses the dialog without starting anything.
        imgPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A null list counts as zero rows instead of throwing.
     */
    @Override
    public int getItemCount() {
        return (enquiryDetailList == null) ? 0 : enquiryDetailList.size();
    }

    /**
     * The filter is built once over filterList. That reference is not reassigned anywhere in the
     * adapter, so later searches still run over the full list.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CustomFilter(filterList, this);
        }
        return filter;
    }

    /**
     * Clearing the animation on detach stops a recycled view from carrying an unfinished slide-in
     * back onto the screen.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    /**
     * Animates only positions beyond the highest one seen so far. For example, after positions 0
     * to 7 are bound, lastPosition is 7: binding position 3 again does not animate, while binding
     * 8 does and raises lastPosition to 8.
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
     * Dialer path. offlineCallFlag is set before the number is checked, so it stays true even when
     * the number is rejected.
     */
    private void callForEnquiry(View view, EnquiryDetail enquiryDetail) {
        offlineCallFlag = true;
        String mobileNo = enquiryDetail.getMobileNo();
        if (TextUtils.isEmpty(mobileNo) || mobileNo.length() < 10) {
            Snackbar.make(view, "Enter Valid Phone Number !!!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        } else {
            if (!checkPermission(context)) {
                requestPermission(context);
            } else {
                // Any earlier listener is unregistered before it is replaced, so two listeners
                // never react to the same call. phoneListener and telephonyManager are only
                // assigned as a pair, so the old manager is present whenever an old listener is.
                if (phoneListener != null) telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                phoneListener = new PhoneCallListener(view, enquiryDetail);
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

                // ACTION_CALL dials at once without a confirmation screen; that is why the
                // permission check above has to pass first.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + mobileNo));
                context.startActivity(callIntent);

                // The HUD opens after the dialer starts and stays up until the listener's idle
                // handling dismisses it.
                loadingDialog = showDialog(context);
            }
        }
    }

    /**
     * Shows the full details of one enquiry. For the assigned agent with a hot enquiry, the same
     * dialog becomes a site visit form through the button's changing label.
     */
    private void openDetailsDialog(final View v, final int i, final EnquiryDetail enquiryDetail) {

        // Writes the whole enquiry to the error log each time the dialog opens.
        Log.e("Open Dialog => ", enquiryDetail.toString());

        final Dialog dialog = new Dialog(context);

        // The title bar is removed, then the dialog is stretched to full width and centered, by
        // copying its window attributes and overriding three of them.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.enquiry_details_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(lp);
        dialog.show();

        ImageView imgPopupClose = dialog.findViewById(R.id.imgPopupClose);
        EditText edtEnquiryId = dialog.findViewById(R.id.edtEnquiryId);
        EditText edtName = dialog.findViewById(R.id.edtName);
        EditText edtCampaign = dialog.findViewById(R.id.edtCampaign);
        EditText edtReceivedOn = dialog.findViewById(R.id.edtReceivedOn);
        EditText edtMessageDetail = dialog.findViewById(R.id.edtMessageDetail);
        EditText edtMobileNo = dialog.findViewById(R.id.edtMobileNo);
        EditText edtEmail = dialog.findViewById(R.id.edtEmail);
        EditText edtRequirement = dialog.findViewById(R.id.edtRequirement);
        EditText edtFollowUpStatus = dialog.findViewById(R.id.edtFollowUpStatus);
        EditText edtFollowUpDate = dialog.findViewById(R.id.edtFollowUpDate);
        EditText edtSiteVisitDetails = dialog.findViewById(R.id.edtSiteVisitDetails);
        EditText edtInteractionDetails = dialog.findViewById(R.id.edtInteractionDetails);
        EditText edtBudget = dialog.findViewById(R.id.edtBudget);
        EditText edtSource = dialog.findViewById(R.id.edtSource);
        EditText edtSubSource = dialog.findViewById(R.id.edtSubSource);
        EditText edtCallStatus = dialog.findViewById(R.id.edtCallStatus);
        EditText edtEnquiryStatus = dialog.findViewById(R.id.edtEnquiryStatus);
        EditText edtPreSalesAgentName = dialog.findViewById(R.id.edtPreSalesAgentName);
        EditText edtSalesAgentName = dialog.findViewById(R.id.edtSalesAgentName);
        EditText edtContactedBy = dialog.findViewById(R.id.edtContactedBy);
        Button btnEnquirySiteVisit = dialog.findViewById(R.id.btnEnquirySiteVisit);
        CardView cardViewEnquiry = dialog.findViewById(R.id.cardViewEnquiry);
        CardView cardViewSiteVisit = dialog.findViewById(R.id.cardViewSiteVisit);

        String mTemp = enquiryDetail.getEnquiryStatus();
        // Strips the "#**#" marker the same way onBindViewHolder does; the visibility test and the
        // status field both use the stripped value.
        String mEnquiryStatus = (mTemp.contains("#**#")) ? mTemp.substring(mTemp.lastIndexOf("#**#") + 4) : mTemp;
        // The site visit button stays visible only for the assigned agent and only when the
        // status, after any "#**#" marker, is "hot" in any case.
        if (!data.getEntityId().equals(enquiryDetail.getPresalesAgentAssignedId())
                || !mEnquiryStatus.equalsIgnoreCase("hot")) {
            btnEnquirySiteVisit.setVisibility(View.GONE);
        }

        edtEnquiryId.setText(" " + enquiryDetail.getEnquiryId());
        edtName.setText(" " + capitalize(enquiryDetail.getFirstName()) + " " + setDataToBlankIfNull(enquiryDetail.getLastName()));
        edtMobileNo.setText(" " + setDataToNaIfNull(enquiryDetail.getMobileNo()));
        edtEmail.setText(" " + setDataToNaIfNull(enquiryDetail.getEmail()));
        edtCampaign.setText(enquiryDetail.getCampaign());
        edtMessageDetail.setText(enquiryDetail.getMsgDetails());
        // Keeps only the text before the first "T" of createdOn, so a timestamp with a time part
        // is shown as its date alone.
        edtReceivedOn.setText(convertToddMMyyyyDate(enquiryDetail.getCreatedOn().split("T")[0]));
        edtRequirement.setText(" " + setDataToNaIfNull(enquiryDetail.getPreferredProject()));
        edtFollowUpStatus.setText(" " + setDataToNaIfNull(capitalize(enquiryDetail.getFollowUpStatus())));

        // A follow-up date containing the text "null" is treated like an empty one and shows "NA".
        if (!TextUtils.isEmpty(enquiryDetail.getFollowUpDate()) && !enquiryDetail.getFollowUpDate().contains("null"))
            edtFollowUpDate.setText(" " + convertToddMMyyyyDate(enquiryDetail.getFollowUpDate()) + " " + timeToAmPm(enquiryDetail.getFollowUpTime()));
        else
            edtFollowUpDate.setText(" NA");

        // A preferred date that is null or contains "null" counts as no site visit.
        if (setDataToNaIfNull(enquiryDetail.getPreferredDate()).contains("null") || enquiryDetail.getPreferredDate() == null)
            edtSiteVisitDetails.setText(" NA");
        else {
            // A preferred time that contains the letter "M", as a time already ending in AM or PM
            // would, is shown as stored; any other value is converted by timeToAmPm.
            if (setDataToNaIfNull(enquiryDetail.getPreferredTime()).contains("M")) {
                edtSiteVisitDetails.setText(" "
                        + convertToddMMyyyyDate(enquiryDetail.getPreferredDate()) + " " + enquiryDetail.getPreferredTime());
            } else {
                edtSiteVisitDetails.setText(" "
                        + convertToddMMyyyyDate(enquiryDetail.getPreferredDate()) + " " + timeToAmPm(enquiryDetail.getPreferredTime()));
            }
        }

        // Carries the enquiry id and the stored visit values. loadInteractionDetails uses it here,
        // and the project preselection below reads its projectVisited.
        LeadStatus leadStatus = new LeadStatus();
        leadStatus.setLeadId(enquiryDetail.getEnquiryId());
        leadStatus.setUserType("Enquiry");
        leadStatus.setProjectVisited(setDataToNaIfNull(enquiryDetail.getProjectVisited()));
        leadStatus.setPreferredDate(setDataToNaIfNull(enquiryDetail.getPreferredDate()));
        leadStatus.setPreferredTime(setDataToNaIfNull(enquiryDetail.getPreferredTime()));

        // Fills edtInteractionDetails with the enquiry's interaction history through the shared
        // helper.
        loadInteractionDetails(context, dialog.getCurrentFocus(), data, leadStatus, edtInteractionDetails, null);

        edtBudget.setText(" " + setDataToNaIfNull(enquiryDetail.getBudget()));
        edtSource.setText(" " + setDataToNaIfNull(enquiryDetail.getSource()));
        edtSubSource.setText(" " + setDataToNaIfNull(enquiryDetail.getSubSource()));
        edtCallStatus.setText(" " + setDataToNaIfNull(enquiryDetail.getCallStatus()));
        edtEnquiryStatus.setText(" " + capitalize(mEnquiryStatus));
        edtPreSalesAgentName.setText(" " + setDataToNaIfNull(" NA"));
        edtSalesAgentName.setText(" " + setDataToNaIfNull(" NA"));
        edtContactedBy.setText(" " + setDataToNaIfNull(enquiryDetail.getContactedBy()));

        final EditText edtEnquiryNote = dialog.findViewById(R.id.edtEnquiryNote);
        final Spinner spnEnquiryProjectName = dialog.findViewById(R.id.spnEnquiryProjectName);
        final Button btnEnquiryDate = dialog.findViewById(R.id.btnEnquiryDate);
        final Button btnEnquiryTime = dialog.findViewById(R.id.btnEnquiryTime);

        // Project choices for the site visit form, loaded through the shared helper with this
        // dialog's anchor view.
        List<String> allProjectNames = getProjectNames(context, data, v);
        ArrayAdapter<String> projectNameAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, allProjectNames);
        projectNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnEnquiryProjectName.setAdapter(projectNameAdapter);

        // Starts at index 1, so the first entry is never preselected. If several names match the
        // visited project, the last match stays selected.
        for (int i1 = 1; i1 < allProjectNames.size(); i1++) {
            if (leadStatus.getProjectVisited().equalsIgnoreCase(allProjectNames.get(i1))) {
                spnEnquiryProjectName.setSelection(i1);
            }
        }

        // The date and time pickers write their result into the button labels, and the save step
        // reads those labels back.
        btnEnquiryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(context, btnEnquiryDate);
            }
        });

        btnEnquiryTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(context, btnEnquiryTime);
            }
        });

        // The request is an INSERT when the stored preferred date is missing (empty or the text
        // "null", both read as "NA") or in the past, and an UPDATE otherwise. The button label set
        // here also drives the click handling below.
        final String appointmentType;
        // checkPrevDate returns false for "NA" because it cannot parse, so the explicit "NA" test
        // is what makes a missing date an INSERT.
        if (checkPrevDate(setDataToNaIfNull(enquiryDetail.getPreferredDate())) || setDataToNaIfNull(enquiryDetail.getPreferredDate()).equals("NA")) {
            btnEnquirySiteVisit.setText("Create Site Visit");
            appointmentType = "INSERT";
        } else {
            btnEnquirySiteVisit.setText("Update Site Visit");
            appointmentType = "UPDATE";
        }

        // The button works in three steps by its label: a "Create" or "Update" label swaps the
        // details card for the visit form and relabels itself "Save Site Visit"; the next tap
        // checks the form and saves.
        btnEnquirySiteVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mBtnLabel = btnEnquirySiteVisit.getText().toString();
                if (mBtnLabel.equalsIgnoreCase("Create Site Visit") || mBtnLabel.equalsIgnoreCase("Update Site Visit")) {
                    cardViewEnquiry.setVisibility(View.GONE);
                    cardViewSiteVisit.setVisibility(View.VISIBLE);
                    btnEnquirySiteVisit.setText("Save Site Visit");
                } else if (mBtnLabel.equalsIgnoreCase("Save Site Visit")) {
                    // The save step runs only while the dialog is still on screen.
                    if (dialog.isShowing()) {
                        String mRemark = edtEnquiryNote.getText().toString();
                        String mProjectName = spnEnquiryProjectName.getSelectedItem().toString();
                        String mDate = btnEnquiryDate.getText().toString();
                        String mTime = btnEnquiryTime.getText().toString();

                        // Fields are checked in the order project, date, time; only the first
                        // unset one is reported, by its placeholder label.
                        if (mProjectName.equalsIgnoreCase("Select Project Name*")) {
                            Snackbar.make(v, "Please Select Project Name !!", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        } else if (mDate.equalsIgnoreCase("Set Date")) {
                            Snackbar.make(v, "Please Select Date !!", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        } else if (mTime.equalsIgnoreCase("Set Time")) {
                            Snackbar.make(v, "Please Select Time !!", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        } else {
                            // The server request is started, and the local row is updated straight
                            // away without waiting for its result.
                            createPreSalesSiteVisit(context, v, data, enquiryDetail, mRemark, mProjectName, mDate, mTime, appointmentType);
                            // After this assignment mEnquiryDetail is the same object as
                            // enquiryDetail, so the setters below change the item already held in
                            // the lists.
                            EnquiryDetail mEnquiryDetail = new EnquiryDetail();
                            mEnquiryDetail = enquiryDetail;
                            mEnquiryDetail.setEnquiryStatus(enquiryDetail.getEnquiryStatus());
                            mEnquiryDetail.setPreferredProject(mProjectName);
                            mEnquiryDetail.setPreferredDate(mDate);
                            mEnquiryDetail.setPreferredTime(mTime);
                            // Writes the edited item at i in the displayed list and at
                            // filterListPosition in the full list, then redraws every card.
                            updateSingleItem(mEnquiryDetail, i);
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }
                }
            }
        });

        imgPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Recorder and audio state for the call being recorded; mediaRecorderReady creates them and
     * the idle handling releases the recorder.
     */
    private AudioManager audioManager;
    private MediaRecorder mediaRecorder;
    /**
     * Set at off-hook before mediaRecorderReady runs, because that method passes it to
     * setOutputFile.
     */
    private String AudioSavePathInDevice = null;
    private TelephonyManager telephonyManager;
    /**
     * The single listener currently registered; both call paths unregister the old one before
     * registering a new one.
     */
    private PhoneCallListener phoneListener;
    /**
     * Set when a ringing state reports a non-empty number. The idle handling needs it to accept a
     * server-path call and to report one that was never answered. It is static, so all adapter
     * instances share it.
     */
    private static Boolean apiCallFlag = false;

    /**
     * Off-hook time as "yyyy-MM-dd HH:mm:ss", passed later to getCallDetails.
     */
    private String startDateTime = null;
    /**
     * Measured call length in whole seconds. It keeps its previous value if the time parsing
     * fails.
     */
    private long diffSeconds = 0;

    /**
     * Builds a fresh recorder for one call, switches the audio mode to in-call and sets the
     * voice-call stream to its maximum volume. The caller must prepare and start the recorder
     * afterwards.
     */
    public void mediaRecorderReady() {
        mediaRecorder = new MediaRecorder();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        final int streamType = AudioManager.STREAM_VOICE_CALL;
        int maxVolume = audioManager.getStreamMaxVolume(streamType);
        audioManager.setStreamVolume(streamType, maxVolume, 0);

        // MediaRecorder requires this order: audio source, then output format, then encoder, then
        // output file.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }

    /**
     * Follows the call state for one enquiry. The expected sequence is an optional ringing state
     * (server path), then off-hook, which starts recording once, then idle, which stops recording,
     * measures the length and, after 2000 ms, picks the outcome.
     */
    private class PhoneCallListener extends PhoneStateListener {

        // true once the call has gone off-hook
        private boolean isPhoneCalling = false;
        /**
         * Anchor view for snackbars and dialogs shown after the call.
         */
        private View viewLeadCall;
        private EnquiryDetail enquiryDetail;

        public PhoneCallListener(View viewLeadCall, EnquiryDetail enquiryDetail) {
            this.viewLeadCall = viewLeadCall;
            this.enquiryDetail = enquiryDetail;
        }

        /**
         * Each state is tested on its own, and the time format has second precision, so the
         * measured length drops any fraction of a second.
         */
        @Override
        public void onCallStateChanged(int state, String mobile_no) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                Log.e(TAG, "RINGING, number: " + mobile_no);

                // apiCallFlag is raised only when the ringing state carries a number.
                if (!TextUtils.isEmpty(mobile_no)) {
                    apiCallFlag = true;
                    Log.e(TAG, "" + String.valueOf(apiCallFlag));
                }
            }

            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                Log.e(TAG, "OFFHOOK");

                // The guard makes the first off-hook of a call set up the recorder and the start
                // time; a repeated off-hook does nothing more.
                if (!isPhoneCalling) {
                    AudioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                            + "pre_recorded_audio.mp3";

                    mediaRecorderReady();

                    // If prepare or start fails, the error is printed and ignored; the start time
                    // is still taken, so the length is measured even without audio.
                    try {
                        mediaRecorder.prepare();
                        mediaRecorder.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, "Recording Started");

                    startDateTime = dateFormat.format(new Date());
                    Log.e(TAG, "Call Start Date Time: " + startDateTime);
                }

                // callFlag blocks both call buttons until the post-call runnable clears it.
                isPhoneCalling = true;
                callFlag = true;
            }

            if (TelephonyManager.CALL_STATE_IDLE == state) {
                Log.e(TAG, "IDLE");

                // Only an idle state that follows an off-hook is treated as the end of a call; an
                // idle state without one goes to the apiCallFlag branch below.
                if (isPhoneCalling) {
                    Log.e(TAG, "restart app");

                    // stop can throw when nothing was recorded, so that exception is caught, and
                    // reset and release still run to free the recorder.
                    try {
                        mediaRecorder.stop();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    mediaRecorder.reset();
                    mediaRecorder.release();
                    Log.e(TAG, "Recording Completed");
                    String endDateTime = dateFormat.format(new Date());
                    Log.e(TAG, "Call End Date Time: " + endDateTime);

                    // Both times go through the same format, so the difference is exact to the
                    // second. For example, 10:15:02 to 10:16:47 gives 105000 ms, which is 105
                    // seconds.
                    try {
                        Date startDate = dateFormat.parse(startDateTime);
                        Date endDate = dateFormat.parse(endDateTime);

                        // Calculate the difference between the two dates
                        long differenceInMilliseconds = endDate.getTime() - startDate.getTime();
                        diffSeconds = differenceInMilliseconds / 1000;

                        Log.e(TAG, "Call Duration Mili: " + convertSecondsToHMmSs(diffSeconds));

                    } catch (Exception e) {
                        // On a parse failure only the message is logged; diffSeconds keeps its
                        // older value.
                        Log.e("Exception", e.getMessage());
                    }

                    // The outcome work runs 2000 ms after the idle state, on the looper of the
                    // thread delivering this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Gets the call details for this number from the path flag, the
                            // off-hook time and the measured seconds; its duration drives the
                            // branch below.
                            CallDetails callDetailsCall = getCallDetails(offlineCallFlag, enquiryDetail.getMobileNo(), startDateTime, diffSeconds);
                            Log.e(TAG, "Last Call Detail: \n" +
                                    "Call Flag: " + String.valueOf(callFlag) +
                                    "\nCall From: " + data.getUserMobileNo() +
                                    "\nCall To: " + callDetailsCall.getPhoneNo() +
                                    "\nCall Type: " + callDetailsCall.getCallType() +
                                    "\nCall Date: " + callDetailsCall.getCallDayTime() +
                                    "\nCall duration in sec : " + callDetailsCall.getCallDurationInSec() +
                                    "\nCall duration in HH:MM:SS : " + callDetailsCall.getCallDurationInHhMmSs());

                            // The listener is unregistered and the flags are cleared before any
                            // dialog opens, so another call can start afterwards.
                            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                            isPhoneCalling = false;
                            callFlag = false;
                            loadingDialog.dismiss();
                            String enquiryId = enquiryDetail.getEnquiryId();
                            // Follow-up fields are passed into the note dialog along with the call
                            // details.
                            LeadStatus leadStatus = new LeadStatus();
                            leadStatus.setLeadId(enquiryId);
                            leadStatus.setUserType("Enquiry");
                            leadStatus.setFollowUpStatus(enquiryDetail.getFollowUpStatus());
                            leadStatus.setFollowUpDate(enquiryDetail.getFollowUpDate());
                            leadStatus.setFollowUPTime(enquiryDetail.getFollowUpTime());

                            AudioFileDetails audioFileDetails = new AudioFileDetails();

                            // Dialer path with a length above 0 opens the note dialog with false.
                            // Server path with a length above 0 and apiCallFlag set opens it with
                            // true and clears the flag. Any other case, such as a server call of 0
                            // seconds, logs "Call not Connected" and shows a snackbar.
                            if (offlineCallFlag && callDetailsCall.getCallDurationInSec() > 0) {
                                Log.e(TAG, "Done Offline Call");
                                showPreSalesAddNoteDialog(context, viewLeadCall, loadingDialog, data,
                                        leadStatus, callDetailsCall, false, audioFileDetails);

                            } else if (!offlineCallFlag && callDetailsCall.getCallDurationInSec() > 0 && apiCallFlag) {
                                Log.e(TAG, "Done Online Call");
                                showPreSalesAddNoteDialog(context, viewLeadCall, loadingDialog, data,
                                        leadStatus, callDetailsCall, true, audioFileDetails);
                                apiCallFlag = false;
                            } else {
                                // The HUD was already dismissed above; this second dismiss comes
                                // before the interaction is logged.
                                loadingDialog.dismiss();
                                addInteraction(context, viewLeadCall, data, enquiryId, "Enquiry",
                                        "Call not Connected", "Yes", "Call");
                                Snackbar.make(viewLeadCall, "Your Call is not connected !!!",
                                        Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            }
                        }
                    }, 2000);
                } else if (apiCallFlag) {
                    // A server call that rang but never went off-hook ends here: the listener is
                    // removed, the HUD closes and the flag is cleared. An idle state with neither
                    // an off-hook nor apiCallFlag is ignored.
                    telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    loadingDialog.dismiss();
                    Snackbar.make(viewLeadCall, "Your Call is not connected !!!",
                            Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    apiCallFlag = false;
                }
            }
        }
    }

    /**
     * Searches the list handed in at construction and publishes the matches into the adapter's
     * displayed list.
     */
    public class CustomFilter extends android.widget.Filter {

        /**
         * Full list given at construction; the adapter passes its filterList.
         */
        private List<EnquiryDetail> filterList;
        private PreSalesEmployeeAdapter adapter;

        /**
         * Keeps the adapter so publishResults can swap its displayed list and redraw.
         */
        public CustomFilter(List<EnquiryDetail> filterList, PreSalesEmployeeAdapter adapter) {
            this.adapter = adapter;
            this.filterList = filterList;

        }

        /**
         * The constraint is upper-cased once. An item matches if its enquiry id starts with it, if
         * the upper-cased "first last" name contains it, or if the upper-cased preferred project
         * starts with it. For example, "lake" becomes "LAKE" and matches the project "Lakeview"
         * but not "Blue Lake".
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            //CHECK CONSTRAINT VALIDITY
            if (constraint != null && constraint.length() > 0) {
                //CHANGE TO UPPER CASE, TO MAKE CONSTRAINT CASE INSENSITIVE
                constraint = constraint.toString().toUpperCase();

                ArrayList<EnquiryDetail> filteredPlayers = new ArrayList<>();

                // Only filterList is read here; the displayed list does not narrow later searches.
                for (int i = 0; i < filterList.size(); i++) {
                    EnquiryDetail enquiryDetail = filterList.get(i);
                    if (enquiryDetail.getEnquiryId().startsWith(constraint.toString())
                            || (setDataToBlankIfNull(enquiryDetail.getFirstName()) + " " + enquiryDetail.getLastName())
                            .toUpperCase().contains(constraint.toString())
                            || enquiryDetail.getPreferredProject().toUpperCase().startsWith(constraint.toString())) {
                        filteredPlayers.add(filterList.get(i));
                    }
                }

                // The count and values come from the same list, so the two agree.
                results.count = filteredPlayers.size();
                results.values = filteredPlayers;
            } else {
                // A null or empty constraint returns the full list itself, not a copy.
                results.count = filterList.size();
                results.values = filterList;

            }
            return results;
        }

        /**
         * Runs after performFiltering and replaces the displayed list reference. After an empty
         * search, both fields point at the full list again.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            adapter.enquiryDetailList = (ArrayList<EnquiryDetail>) results.values;

            //REFRESH
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Server path: the server is asked to connect the user with the enquiry. The HUD opens now and
     * is dismissed on failure or by the listener once the call is over.
     */
    private void apiEnquiryCall(final View viewLeadCall, final EnquiryDetail enquiryDetail) {
        // False here makes the post-call runnable require apiCallFlag and open the note dialog
        // with true.
        offlineCallFlag = false;
        String refFromNo = enquiryDetail.getMobileNo();
        String refToNo = data.getUserMobileNo();
        loadingDialog = showDialog(context);
        // "to" carries the enquiry's number and "from" carries the user's number, together with
        // the enquiry id and the user's entity id.
        JSONObject jsoRequestMaster = new JSONObject();
        try {
            jsoRequestMaster.put("to", refFromNo);
            jsoRequestMaster.put("from", refToNo);
            jsoRequestMaster.put("callerEntityId", enquiryDetail.getEnquiryId());
            jsoRequestMaster.put("callerUserType", "Enquiry");
            jsoRequestMaster.put("entityId", data.getEntityId());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        // The body is sent as UTF-8 JSON bytes.
        TypedByteArray typedByteArray = new TypedByteArray("application/json",
                jsoRequestMaster.toString().getBytes(StandardCharsets.UTF_8));

        // The user id and entity id are parsed to int here, so a non-numeric value throws
        // NumberFormatException before the request is sent.
        Auth cn = new Auth(context);
        cn.service("https://crm-api.example").connectLeadCall(Integer.parseInt(data.getUserId()),
                Integer.parseInt(data.getEntityId()), data.getUserType(),
                typedByteArray, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement apiCallResponse, Response response) {
                        String responseLeadCall = apiCallResponse.toString();
                        Log.e(TAG, "ResponseLeadCall: " + responseLeadCall);
                        // A non-empty response means the server accepted the call. The listener is
                        // registered only now, so the ringing and off-hook states of this call
                        // reach it.
                        if (!responseLeadCall.isEmpty()) {
                            if (phoneListener != null) telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                            phoneListener = new PhoneCallListener(viewLeadCall, enquiryDetail);
                            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                            Log.e(TAG, "Call Connected");
                        } else {
                            Log.e(TAG, "EMPTY JSON");
                            showSnackbarMsg(context, viewLeadCall, "");
                        }
                    }

                    // A network error shows the connection snackbar; any other error shows its
                    // message.
                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, "RetrofitError call connection fail:" + error.toString());
                        loadingDialog.dismiss();
                        if (error.isNetworkError())
                            showSnackInternetCon(false, viewLeadCall);
                        else
                            showSnackbarMsg(context, viewLeadCall, error.getMessage());
                    }
                });
    }

    /**
     * Builds the status dialog. Its spinners and remark field go into adapter fields so the
     * listeners can reach them. The current status is preselected, the reason and remark areas
     * follow the chosen status, and the update button checks the input before sending.
     */
    private void updateEnquiryStatusDialog(final View btnUpdateStatusView, final EnquiryDetail enquiryDetail, final int i) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.update_enquiry_status_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // These assignments replace the views of any earlier status dialog held in the fields.
        spnPreSalesStatus = dialog.findViewById(R.id.spnPreSalesStatus);
        spnStageChangesReason = dialog.findViewById(R.id.spnEnquiryStageChangesReason);
        final RelativeLayout relLayEnquiryStageChangesReason = dialog.findViewById(R.id.relLayEnquiryStageChangesReason);
        final LinearLayout linLayRemark = dialog.findViewById(R.id.linLayRemark);
        final Button btnUpdateEnquiry = dialog.findViewById(R.id.btnUpdateEnquiry);
        edtEnquiryRemarks = dialog.findViewById(R.id.edtEnquiryRemarks);
        // Fills the status spinner from the shared status list.
        List<String> preSalesStatusList = getPreSalesStatusList();
        ArrayAdapter<String> arrayadapter = new ArrayAdapter<>(context, R.layout.spinner_item, preSalesStatusList);
        arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPreSalesStatus.setAdapter(arrayadapter);

        // The current status, after any "#**#" marker, is preselected by case-insensitive match,
        // so "#**#warm" selects Warm.
        String temp = enquiryDetail.getEnquiryStatus();
        final String enquiryStatus = (temp.contains("#**#")) ? temp.substring(temp.lastIndexOf("#**#") + 4) : temp;
        for (int j = 0; j < preSalesStatusList.size(); j++) {
            if (preSalesStatusList.get(j).equalsIgnoreCase(enquiryStatus)) {
                spnPreSalesStatus.setSelection(j);
            }
        }

        // Incoming and Prospect hide both the reason list and the remark. Hot shows only the
        // remark. Warm, Cold, Unqualified and Lost load their own reasons through
        // loadStageChangeReason and show the reason list, and the reason listener decides about
        // the remark.
        spnPreSalesStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get select item

                String sItem = parent.getSelectedItem().toString();
                if (sItem.equalsIgnoreCase("Incoming")) {
                    relLayEnquiryStageChangesReason.setVisibility(View.GONE);
                    linLayRemark.setVisibility(View.GONE);
                } else if (sItem.equalsIgnoreCase("Prospect")) {
                    relLayEnquiryStageChangesReason.setVisibility(View.GONE);
                    linLayRemark.setVisibility(View.GONE);
                } else if (sItem.equalsIgnoreCase("Warm")) {
                    loadStageChangeReason(getWarmReasonList());
                    relLayEnquiryStageChangesReason.setVisibility(View.VISIBLE);
                    linLayRemark.setVisibility(View.GONE);
                } else if (sItem.equalsIgnoreCase("Hot")) {
                    relLayEnquiryStageChangesReason.setVisibility(View.GONE);
                    linLayRemark.setVisibility(View.VISIBLE);
                } else if (sItem.equalsIgnoreCase("Cold")) {
                    relLayEnquiryStageChangesReason.setVisibility(View.VISIBLE);
                    loadStageChangeReason(getColdReasonList());
                    linLayRemark.setVisibility(View.GONE);
                } else if (sItem.equalsIgnoreCase("Unqualified")) {
                    relLayEnquiryStageChangesReason.setVisibility(View.VISIBLE);
                    loadStageChangeReason(getUnqualifiedReasonList());
                    linLayRemark.setVisibility(View.GONE);
                } else if (sItem.equalsIgnoreCase("Lost")) {
                    relLayEnquiryStageChangesReason.setVisibility(View.VISIBLE);
                    loadStageChangeReason(getLostReasonList());
                    linLayRemark.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Only while position 0 is selected, the listener looks for the enquiry's stored reason in
        // the list for the current status and moves the selection there. It then records the
        // selected reason and shows the remark area only for the reasons
        // validationColdLostUnQualified accepts.
        spnStageChangesReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get select item

                edtEnquiryRemarks.setError(null);
                String sItem = spnPreSalesStatus.getSelectedItem().toString();
                if (sItem.equalsIgnoreCase("Warm")) {
                    List<String> warmReasonList = getWarmReasonList();
                    for (int j = 0; j < warmReasonList.size(); j++) {
                        if (position == 0 && warmReasonList.get(j).equalsIgnoreCase(enquiryDetail.getStatusChangeReason())) {
                            spnStageChangesReason.setSelection(j);
                        }
                    }
                } else if (sItem.equalsIgnoreCase("Cold")) {
                    // For Cold, Unqualified and Lost the remark field gets focus whenever a reason
                    // is picked.
                    edtEnquiryRemarks.requestFocus();
                    List<String> coldReasonList = getColdReasonList();
                    for (int j = 0; j < coldReasonList.size(); j++) {
                        if (position == 0 && coldReasonList.get(j).equalsIgnoreCase(enquiryDetail.getStatusChangeReason())) {
                            spnStageChangesReason.setSelection(j);
                        }
                    }
                } else if (sItem.equalsIgnoreCase("Unqualified") || sItem.equalsIgnoreCase("Lost")) {
                    edtEnquiryRemarks.requestFocus();
                    // Lost uses its own reason list and Unqualified uses the unqualified one; both
                    // go through the same preselection loop.
                    List<String> unqualifiedReasonList = sItem.equalsIgnoreCase("Lost")
                            ? getLostReasonList() : getUnqualifiedReasonList();
                    for (int j = 0; j < unqualifiedReasonList.size(); j++) {
                        if (position == 0 && unqualifiedReasonList.get(j).equalsIgnoreCase(enquiryDetail.getStatusChangeReason())) {
                            spnStageChangesReason.setSelection(j);
                        }
                    }
                }
                // Reads the reason after any setSelection above, so it reflects the preselected
                // stored reason.
                finalReason = parent.getSelectedItem().toString();
                if (validationColdLostUnQualified(sItem, finalReason)) {
                    linLayRemark.setVisibility(View.VISIBLE);
                } else {
                    linLayRemark.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Checks run in this order, and only the first failure is reported: status unchanged,
        // reason missing for Warm, Cold, Unqualified or Lost, remark missing for Hot, a move back
        // to Incoming or Prospect, then remark missing for a reason that needs one. Only if all
        // pass is the update sent.
        btnUpdateEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sItem = spnPreSalesStatus.getSelectedItem().toString();
                String sEnquiryRemarks = edtEnquiryRemarks.getText().toString();
                // Incoming, Prospect and Hot (exact case) send an empty reason; every other status
                // reads the reason spinner.
                String sReason = (sItem.equals("Incoming")
                        || sItem.equals("Prospect") || sItem.equals("Hot")) ? ""
                        : spnStageChangesReason.getSelectedItem().toString();

                // Compares with the stripped current status, so with a stored "#**#warm", choosing
                // Warm is refused.
                if (sItem.equalsIgnoreCase(enquiryStatus)) {
                    Snackbar.make(btnUpdateStatusView, "Please Change Status !!", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else if ((sItem.equalsIgnoreCase("Warm")
                        || sItem.equalsIgnoreCase("Cold")
                        || sItem.equalsIgnoreCase("Unqualified")
                        || sItem.equalsIgnoreCase("Lost")) && sReason.equalsIgnoreCase("Select Reason*")) {
                    // "Select Reason*" is the reason list's placeholder label, so a reason is
                    // required for these four statuses.
                    Snackbar.make(btnUpdateStatusView, "Please Select Stage Changes Reason !!", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else if (sItem.equalsIgnoreCase("Hot") && sEnquiryRemarks.equals("")) {
                    edtEnquiryRemarks.setError("Mandatory");
                    edtEnquiryRemarks.requestFocus();
                } else if (statusChangeFlowValidation(enquiryStatus, sItem)) {
                    Snackbar.make(btnUpdateStatusView, "Please Select Valid Status to Change !!", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else if (validationColdLostUnQualified(sItem, sReason) && sEnquiryRemarks.equals("")) {
                    edtEnquiryRemarks.setError("Mandatory");
                    edtEnquiryRemarks.requestFocus();
                } else {
                    // All checks passed; the enquiry and the choices are sent to the server.
                    updateEnquiryStatus(context, btnUpdateStatusView, dialog, enquiryDetail, i, sItem, sReason, sEnquiryRemarks);
                }
            }
        });

        // The dialog opens only after every listener is attached.
        dialog.show();
    }

    /**
     * Returns true, meaning the change is refused, when the old status is Warm, Hot, Cold,
     * Unqualified or Lost and the new one is Incoming or Prospect. Hot to Prospect is refused;
     * Incoming to Hot is allowed.
     */
    private Boolean statusChangeFlowValidation(String oldStatus, String newStatus) {
        return (oldStatus.equalsIgnoreCase("Warm") || oldStatus.equalsIgnoreCase("Hot")
                || oldStatus.equalsIgnoreCase("Cold") || oldStatus.equalsIgnoreCase("Unqualified")
                || oldStatus.equalsIgnoreCase("Lost"))
                && (newStatus.equalsIgnoreCase("Incoming") || newStatus.equalsIgnoreCase("Prospect"));
    }

    /**
     * Each call gives the reason spinner a new adapter, so its entries and selection come from the
     * list passed in.
     */
    private void loadStageChangeReason(List<String> reasonList) {
        stageChangesReasonAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, reasonList);
        stageChangesReasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnStageChangesReason.setAdapter(stageChangesReasonAdapter);
    }

    /**
     * True only for a status of Cold, Unqualified or Lost combined with one of four reasons. For
     * example, Lost with "Not Interested" gives true, and Warm with "Budget issues" gives false
     * because Warm is not in the status set.
     */
    private boolean validationColdLostUnQualified(String ItemStatus, String ItemReason) {
        Boolean b = false;
        b = (ItemStatus.equalsIgnoreCase("Cold")
                || ItemStatus.equalsIgnoreCase("Unqualified")
                || ItemStatus.equalsIgnoreCase("Lost"))

                && (ItemReason.equalsIgnoreCase("Budget issues")
                || ItemReason.equalsIgnoreCase("Location issue")
                || ItemReason.equalsIgnoreCase("Not Interested")
                || ItemReason.equalsIgnoreCase("Possession mismatch"));

        return b;
    }

    /**
     * Posts the whole enquiry with the new status, reason and remark. On success the card is
     * removed and the host is told to reload; any other result leaves the dialog open with a
     * message.
     */
    private void updateEnquiryStatus(final Context context, View btnUpdateStatusView, final Dialog dialog,
                                     final EnquiryDetail enquiryDetail, final int i, String status, String statusChangeReason, String enquiryRemarks) {
        loadingDialog = showDialog(context);
        Log.e(TAG, status + "\n" + statusChangeReason + "\n" + enquiryRemarks);
        JSONObject jsoRequestMaster = new JSONObject();

        try {
            // Fields other than status, reason and remark are copied from the enquiry unchanged,
            // so the server receives the full record.
            jsoRequestMaster.put("enquiryId", enquiryDetail.getEnquiryId());
            jsoRequestMaster.put("entityId", data.getEntityId());
            jsoRequestMaster.put("userType", data.getUserType());
            jsoRequestMaster.put("alternateNo", enquiryDetail.getAlternateNo());
            jsoRequestMaster.put("requirementType", enquiryDetail.getRequirementType());
            jsoRequestMaster.put("budget", enquiryDetail.getBudget());
            jsoRequestMaster.put("bhk", enquiryDetail.getBhk());
            jsoRequestMaster.put("preferredArea", enquiryDetail.getPreferredLocation());
            jsoRequestMaster.put("preferredProject", enquiryDetail.getPreferredProject());
            jsoRequestMaster.put("preferredCity", enquiryDetail.getPreferredCity());
            jsoRequestMaster.put("callStatus", enquiryDetail.getCallStatus());
            // The status is lower-cased and prefixed with the marker, so "Hot" is sent as
            // "#**#hot"; the strip logic elsewhere turns it back into "hot".
            jsoRequestMaster.put("enquiryStatus", "#**#" + status.toLowerCase());
            jsoRequestMaster.put("createdOn", enquiryDetail.getCreatedOn());
            jsoRequestMaster.put("statusChangeReason", statusChangeReason);
            jsoRequestMaster.put("possession", enquiryDetail.getPossession());
            jsoRequestMaster.put("primaryPurpose", enquiryDetail.getPrimaryPurpose());
            jsoRequestMaster.put("source", enquiryDetail.getSource());
            jsoRequestMaster.put("remark", enquiryRemarks);
            jsoRequestMaster.put("presalesAgentAssigned", enquiryDetail.getPresalesAgentAssignedId());
            jsoRequestMaster.put("typeOfLead", enquiryDetail.getTypeOfLead());
            jsoRequestMaster.put("msgDetails", enquiryDetail.getMsgDetails());
            jsoRequestMaster.put("contactedBy", enquiryDetail.getContactedBy());
            jsoRequestMaster.put("propertyType", enquiryDetail.getPropertyType());
            // "id" carries the logged-in user's id, not the enquiry's.
            jsoRequestMaster.put("id", data.getUserId());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        Log.e(TAG, "JSON: " + jsoRequestMaster.toString());
        TypedByteArray typedByteArray = new TypedByteArray("application/json",
                jsoRequestMaster.toString().getBytes(StandardCharsets.UTF_8));

        // Unlike connectLeadCall, this request passes the ids as strings without parsing them.
        Auth cn = new Auth(context);
        cn.service("https://crm-api.example").updateEnquiry(
                data.getUserId(), data.getEntityId(),
                data.getUserType(), typedByteArray,
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String updateResponse = jsonElement.toString();
                        Log.e(TAG, "Response: " + updateResponse);
                        // The HUD closes before the response is read, so every branch below runs
                        // without it.
                        loadingDialog.dismiss();

                        if (!updateResponse.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(updateResponse);
                                // A response without a "successful" key throws JSONException and
                                // ends in the generic message below.
                                if (Boolean.valueOf(jsonObject.getBoolean("successful"))) {
                                    dialog.dismiss();
                                    // The card is removed only from enquiryDetailList. While a
                                    // filter is active, that is a separate list and the full list
                                    // keeps the item until the host reloads.
                                    removeSingleItem(i);
                                    edtEnquiryRemarks.setText("");
                                    notifyDataSetChanged();
                                    Snackbar.make(btnUpdateStatusView, "Status Updated Successfully !!",
                                            Snackbar.LENGTH_LONG).setAction("Action", null).show();
                                    // Runs after the local removal, so the host's reload comes
                                    // last.
                                    updateAllEnquiry();
                                } else {
                                    Log.e(TAG, "Status Update Response false");
                                    showSnackbarMsg(context, btnUpdateStatusView, "");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                showSnackbarMsg(context, btnUpdateStatusView, "");
                            }
                        } else {
                            Log.e(TAG, "JSON Empty");
                            showSnackbarMsg(context, btnUpdateStatusView, "");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        // A network error shows the connection snackbar; any other error shows its
                        // message.
                        if (error.isNetworkError()) {
                            showSnackInternetCon(false, btnUpdateStatusView);
                        } else {
                            showSnackbarMsg(context, btnUpdateStatusView, error.getMessage());
                        }
                    }
                });

    }


    /**
     * Writes the item at i in the displayed list and at filterListPosition in the full list. For
     * example, a filtered card at position 2 whose item sits at 7 in the full list updates both
     * slots; with no filter the two writes reach the same list.
     */
    private void updateSingleItem(EnquiryDetail updateItem, int i) {
        enquiryDetailList.set(i, updateItem);
        filterList.set(filterListPosition, updateItem);
        notifyItemChanged(i);
    }

    /**
     * Deletes only from the displayed list and redraws the position where it was.
     */
    private void removeSingleItem(int i) {
        enquiryDetailList.remove(i);
        notifyItemChanged(i);
    }

    /**
     * Returns true when the date is earlier than this moment minus one day, which is how a site
     * visit date counts as past.
     */
    private boolean checkPrevDate(String mReceivedDate) {
        Boolean checkFlag = false;

        // Removes a midnight time suffix so the "yyyy-MM-dd" pattern reads the date part.
        mReceivedDate = mReceivedDate.replace("T00:00:00", "");
        Log.e(TAG, "Date: " + mReceivedDate);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;
        try {
            // A parsed date is midnight of that day, and 24 * 60 * 60 * 1000 is 86400000 ms, which
            // fits in an int. Today's date is therefore not past, while yesterday's date is past
            // at any time after midnight.
            date = dateFormat.parse(mReceivedDate);
            // Return true if the date is before today
            checkFlag = date.before(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
        } catch (ParseException e) {
            // An unparseable value such as "NA" lands here and leaves the result false.
            e.printStackTrace();
        }

        return checkFlag;
    }
}
