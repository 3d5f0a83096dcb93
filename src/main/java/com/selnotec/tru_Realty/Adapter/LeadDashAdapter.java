/*
 * Shows sales leads as action cards and runs the call flow behind the Call button. Binding wires
 * each card's buttons, and SMS and Call first check that the user is the lead's assigned agent.
 * Call goes through loadCallDialog to startCall, which either dials through the SIM or asks the
 * server via apiLeadCall. Either way a PhoneCallListener follows the phone state and, at the end,
 * shows the note dialog or records an unconnected call. The call state lives in fields that
 * startCall, apiLeadCall and the listener share, two of them static across instances.
 */
package com.selnotec.tru_Realty.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.CallObservationFragment;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.LeadDetailFragment;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import static com.selnotec.tru_Realty.Util.Constants.addInteraction;
import static com.selnotec.tru_Realty.Util.Constants.capitalize;
import static com.selnotec.tru_Realty.Util.Constants.checkPermission;
import static com.selnotec.tru_Realty.Util.Constants.convertToddMMyyyyDate;
import static com.selnotec.tru_Realty.Util.Constants.getCallDetails;
import static com.selnotec.tru_Realty.Util.Constants.isOnline;
import static com.selnotec.tru_Realty.Util.Constants.requestPermission;
import static com.selnotec.tru_Realty.Util.Constants.setDataToBlankIfNull;
import static com.selnotec.tru_Realty.Util.Constants.setDataToNaIfNull;
import static com.selnotec.tru_Realty.Util.Constants.showAddInteractionNoteDialog;
import static com.selnotec.tru_Realty.Util.Constants.showDialog;
import static com.selnotec.tru_Realty.Util.Constants.showSnackInternetCon;
import static com.selnotec.tru_Realty.Util.Constants.showSnackbarMsg;
import static com.selnotec.tru_Realty.Util.Constants.timeToAmPm;

/**
 * Sales leads as cards (My Leads, dashboard tiles, global search). View opens LeadDetailFragment,
 * Call Obs. opens CallObservationFragment, both on R.id.frame with a back-stack entry. Call and
 * SMS are allowed only for the sales agent assigned to the lead; a connected call asks for a note.
 * The list may be null, which shows as empty.
 */
public class LeadDashAdapter extends RecyclerView.Adapter<LeadDashAdapter.ViewHolder> implements Filterable {

    /**
     * Log tag for request, response and parse messages.
     */
    private static final String TAG = LeadDashAdapter.class.getSimpleName();
    private Context context;
    private Data data;
    private List<LeadStatus> leadStatusList;
    /**
     * Full list from the constructor; each search runs over it.
     */
    private List<LeadStatus> filterList;
    private CustomFilter filter;
    /**
     * Highest position animated so far; -1 lets the first card animate.
     */
    private int lastPosition = -1;
    /**
     * Set by startCall or apiLeadCall, then dismissed by the request callbacks or by the
     * listener's end-of-call handling.
     */
    private KProgressHUD loadingDialog;
    /**
     * Shared by every list instance, as in the other call-capable adapters: true from OFFHOOK
     * until the end of the call has been handled.
     */
    private static Boolean callFlag = false;
    /**
     * Static. It is set on RINGING with a known number while a listener is active, and cleared
     * after the call end is handled. An App call counts as connected only when this was set.
     */
    private static Boolean apiCallFlag = false;
    /**
     * True for a SIM call, false for an App call. The listener passes it to getCallDetails and to
     * the note dialog.
     */
    private Boolean offlineCallFlag;
    /**
     * Kept so the delayed end-of-call task can stop listening.
     */
    private TelephonyManager telephonyManager;
    private PhoneCallListener phoneListener;
    /**
     * Call start as "yyyy-MM-dd HH:mm:ss", set at the first OFFHOOK.
     */
    private String startDateTime = null;
    /**
     * Whole seconds between that start and the IDLE that ended the call.
     */
    private long diffSeconds = 0;

    public LeadDashAdapter(Context context, Data data, List<LeadStatus> leadStatusList) {
        this.context = context;
        this.data = data;
        this.leadStatusList = leadStatusList;
        // Shared until a search replaces leadStatusList with a filtered copy.
        this.filterList = leadStatusList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_dash_card_row, parent, false);
        view.clearAnimation();
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtLeadCount, txtLeadName, txtLeadStatus, txtLeadSource, txtLeadProject, txtLeadFollowUp;
        private View viewLeadStatus;
        private Button btnLeadView, btnLeadCall, btnLeadMessage, btnLeadFollowUp, btnCallObservation;

        public ViewHolder(View itemView) {
            super(itemView);
            txtLeadCount = itemView.findViewById(R.id.txtLeadCount);
            txtLeadName = itemView.findViewById(R.id.txtLeadName);
            txtLeadStatus = itemView.findViewById(R.id.txtLeadStatus);
            txtLeadSource = itemView.findViewById(R.id.txtLeadSource);
            txtLeadProject = itemView.findViewById(R.id.txtLeadProject);
            txtLeadFollowUp = itemView.findViewById(R.id.txtLeadFollowUp);
            viewLeadStatus = itemView.findViewById(R.id.viewLeadStatus);
            btnLeadView = itemView.findViewById(R.id.btnLeadView);
            btnLeadCall = itemView.findViewById(R.id.btnLeadCall);
            btnLeadMessage = itemView.findViewById(R.id.btnLeadMessage);
            btnLeadFollowUp = itemView.findViewById(R.id.btnLeadFollowUp);
            btnCallObservation = itemView.findViewById(R.id.btnCallObservation);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final, so the click lambdas below capture this row's lead and not whatever the holder is
        // rebound to later.
        final LeadStatus lead = leadStatusList.get(position);
        holder.txtLeadCount.setText(position + 1 + "");
        String tReferralId = setDataToBlankIfNull(lead.getTReferralId());
        // The referral id in parentheses is added only when non-empty, e.g. name "abc" with id
        // "R1" gives "ABC (R1)".
        holder.txtLeadName.setText(setDataToBlankIfNull(lead.getLeadName()).toUpperCase()
                + (tReferralId.isEmpty() ? "" : " (" + tReferralId + ")"));
        String status = statusOf(lead);
        holder.txtLeadStatus.setText(capitalize(status));
        holder.txtLeadSource.setText(setDataToNaIfNull(capitalize(lead.getSource())));
        holder.txtLeadProject.setText(setDataToNaIfNull(lead.getPreferredProject()));
        // followUpOf gives "NA", or the converted date followed by the time from timeToAmPm.
        holder.txtLeadFollowUp.setText(followUpOf(lead));

        // Green only when the stripped status is "New", ignoring case. Everything else, empty
        // included, is red.
        int color = context.getResources().getColor(status.equalsIgnoreCase("New")
                ? android.R.color.holo_green_dark : android.R.color.holo_red_light);
        holder.txtLeadName.setTextColor(color);
        holder.viewLeadStatus.setBackgroundColor(color);

        // Listeners are set on every bind, replacing the ones a recycled holder had.
        holder.btnLeadView.setOnClickListener(v -> {
            LeadDetailFragment fragment = new LeadDetailFragment();
            fragment.setUserData(data, lead);
            loadFragment(fragment, "LeadDetailFragment");
        });

        holder.btnCallObservation.setOnClickListener(v -> {
            CallObservationFragment fragment = new CallObservationFragment();
            fragment.setUserData(data, lead);
            loadFragment(fragment, "CallObservationFragment");
        });

        holder.btnLeadMessage.setOnClickListener(v -> {
            // Only the sales agent assigned to the lead, compared by entity id, may send an SMS;
            // anyone else gets a snackbar.
            if (data.getEntityId().equals(lead.getSalesAgentAssignedId())) {
                Constants.msgDailog(context, lead.getMobileNo(), data, lead);
            } else
                Snackbar.make(v, "Sorry !! You can not Send SMS.", Snackbar.LENGTH_LONG).show();
        });

        holder.btnLeadCall.setOnClickListener(v -> {
            // Same owner check as for SMS, followed by the call dialog.
            if (data.getEntityId().equals(lead.getSalesAgentAssignedId())) {
                loadCallDialog(v, lead);
            } else
                Snackbar.make(v, "Sorry !! You can not make call.", Snackbar.LENGTH_LONG).show();
        });

        holder.btnLeadFollowUp.setOnClickListener(v -> {
            // Follow-up requests need a connection; offline, the connectivity snackbar shows
            // instead.
            if (isOnline(context)) {
                Constants.showFollowUpRequestDialog(context, v, data, lead);
            } else {
                showSnackInternetCon(false, v);
            }
        });
        setAnimation(holder.itemView, position);
    }

    /**
     * The text after the last "#**#" of the stored status, e.g. "New#**#Hot" gives "Hot".
     */
    private static String statusOf(LeadStatus lead) {
        String status = setDataToBlankIfNull(lead.getStatus());
        return status.contains("#**#") ? status.substring(status.lastIndexOf("#**#") + 4) : status;
    }

    private static String followUpOf(LeadStatus lead) {
        String date = lead.getFollowUpDate();
        // A missing date, or one whose text contains "null", shows "NA".
        if (TextUtils.isEmpty(date) || date.contains("null"))
            return "NA";
        // The date part before "T" is converted and the time follows after a space. A missing time
        // is passed as an empty string.
        return convertToddMMyyyyDate(date.split("T")[0]) + " " + timeToAmPm(setDataToBlankIfNull(lead.getFollowUPTime()));
    }

    /**
     * Replaces the host's container; the back-stack entry lets the home activity's Back pop it.
     */
    private void loadFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.frame, fragment, tag);
        // The tag also names the back-stack entry, so each opened screen adds one entry that a
        // single pop removes.
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public int getItemCount() {
        // A null list, including the one a search over a null source publishes, counts as empty.
        return (leadStatusList == null) ? 0 : leadStatusList.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // Created once over the constructor's list, which stays the search source.
            filter = new CustomFilter(filterList, this);
        }
        return filter;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops a slide on a card leaving the screen, so its recycled view starts still.
        holder.itemView.clearAnimation();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only positions beyond the highest seen animate, so scrolling back up does not replay the
        // slide.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * SIM dials from the device; App asks the server to connect the agent's phone to the lead.
     */
    private void loadCallDialog(final View view, final LeadStatus lead) {
        // The connection is checked before the dialog opens, and startCall checks it again.
        if (!isOnline(context)) {
            showSnackInternetCon(false, view);
            return;
        }
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        View mView = LayoutInflater.from(context).inflate(R.layout.call_option_dialog, null);
        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();
        // A transparent window lets the dialog layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ImageView imgPopupClose = mView.findViewById(R.id.imgPopupClose);
        Button btnSim = mView.findViewById(R.id.btnSim);
        Button btnApp = mView.findViewById(R.id.btnApp);

        btnSim.setOnClickListener(v -> {
            // The dialog closes before the call starts, so it is gone by the time the dialer or
            // the loader appears.
            dialog.dismiss();
            startCall(view, lead, true);
        });
        btnApp.setOnClickListener(v -> {
            dialog.dismiss();
            startCall(view, lead, false);
        });
        imgPopupClose.setOnClickListener(v -> dialog.dismiss());
    }

    private void startCall(View view, LeadStatus lead, boolean simCall) {
        String mobileNo = lead.getMobileNo();
        // Checks run in order. A call already being watched (callFlag, shared by all instances) or
        // no connection blocks the call. Then a number shorter than 10 characters, e.g. 9 digits,
        // is rejected. Then, without permission, only the request is made and the user must tap
        // again.
        if (callFlag || !isOnline(context)) {
            Snackbar.make(view, "You can't make call now !!!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        } else if (TextUtils.isEmpty(mobileNo) || mobileNo.length() < 10) {
            Snackbar.make(view, "Enter Valid Phone Number !!!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        } else if (!checkPermission(context)) {
            requestPermission(context);
        } else if (simCall) {
            // The listener is registered before the dialer starts, so the OFFHOOK of this call is
            // seen. The loader shown afterwards stays until the listener's end-of-call task
            // dismisses it.
            offlineCallFlag = true;
            listenCallState(view, lead);
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + mobileNo));
            context.startActivity(callIntent);
            loadingDialog = showDialog(context);
        } else {
            apiLeadCall(view, lead);
        }
    }

    private void listenCallState(View view, LeadStatus lead) {
        phoneListener = new PhoneCallListener(view, lead);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void apiLeadCall(final View view, final LeadStatus lead) {
        // Marks the call as an App call for the listener.
        offlineCallFlag = false;
        loadingDialog = showDialog(context);
        // Request body: the lead's number as "to" and the agent's own number as "from", plus the
        // lead and agent ids and the lead's user type.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("to", lead.getMobileNo());
            jsonObject.put("from", data.getUserMobileNo());
            jsonObject.put("callerEntityId", lead.getLeadId());
            jsonObject.put("callerUserType", lead.getUserType());
            jsonObject.put("entityId", data.getEntityId());
        } catch (JSONException e) {
            // If a put fails, the body is sent with whatever fields were set before it.
            Log.e(TAG, e.getMessage());
        }
        // The JSON is sent as raw UTF-8 bytes with a JSON content type.
        TypedByteArray typedByteArray = new TypedByteArray("application/json",
                jsonObject.toString().getBytes(StandardCharsets.UTF_8));

        new Auth(context);
        // User and entity ids must be numeric strings; otherwise Integer.parseInt throws before
        // any request is made.
        Auth.service("https://crm-api.example").connectLeadCall(Integer.parseInt(data.getUserId()),
                Integer.parseInt(data.getEntityId()), data.getUserType(), typedByteArray, new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        String s = jsonElement.toString();
                        Log.e(TAG, "ResponseLeadCall: " + s);
                        // The loader stays up until the call-state listener closes it.
                        if (!s.isEmpty()) {
                            listenCallState(view, lead);
                        } else {
                            // An empty response ends the attempt with the loader closed and no
                            // listener registered.
                            loadingDialog.dismiss();
                            showSnackbarMsg(context, view, "");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, error.toString());
                        loadingDialog.dismiss();
                        // Network errors show the connectivity snackbar; other errors show their
                        // message.
                        if (error.isNetworkError())
                            showSnackInternetCon(false, view);
                        else
                            showSnackbarMsg(context, view, error.getMessage());
                    }
                });
    }

    /**
     * Watches one call from OFFHOOK to the IDLE after it. A connected call opens the note dialog
     * (a SIM call then uploads the call details); otherwise "Call not Connected" is recorded.
     */
    private class PhoneCallListener extends PhoneStateListener {
        /**
         * True from the first OFFHOOK until the delayed end task clears it. It tells the end of a
         * call apart from an IDLE with no call.
         */
        private boolean isPhoneCalling = false;
        private View view;
        private LeadStatus lead;

        PhoneCallListener(View view, LeadStatus lead) {
            this.view = view;
            this.lead = lead;
        }

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // Second precision, so durations come out in whole seconds.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A ring with a known number marks the call as having rung, which an App call needs in
            // order to count as connected.
            if (TelephonyManager.CALL_STATE_RINGING == state && !TextUtils.isEmpty(phoneNumber)) {
                apiCallFlag = true;
            }
            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                // Only the first OFFHOOK of the call records its start; later OFFHOOK states keep
                // it.
                if (!isPhoneCalling) {
                    startDateTime = dateFormat.format(new Date());
                }
                isPhoneCalling = true;
                // From here on, startCall refuses any other call until this one's end is handled.
                callFlag = true;
            }
            if (TelephonyManager.CALL_STATE_IDLE == state) {
                if (isPhoneCalling) {
                    try {
                        Date startDate = dateFormat.parse(startDateTime);
                        // The end time goes through the same format, so both sides drop
                        // milliseconds. For example, a start of 10:00:05 and an end of 10:01:10
                        // give 65 seconds.
                        Date endDate = dateFormat.parse(dateFormat.format(new Date()));
                        diffSeconds = (endDate.getTime() - startDate.getTime()) / 1000;
                    } catch (Exception e) {
                        // After a parse error, diffSeconds keeps its previous value.
                        Log.e(TAG, "" + e.getMessage());
                    }
                    // The end is handled 2000 ms later, on a Handler bound to this thread's
                    // looper.
                    new Handler().postDelayed(() -> {
                        CallDetails callDetails = getCallDetails(offlineCallFlag, lead.getMobileNo(), startDateTime, diffSeconds);
                        // Stops listening before anything else, so one listener reports one call.
                        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                        isPhoneCalling = false;
                        callFlag = false;
                        loadingDialog.dismiss();
                        // A note is asked for only when getCallDetails reports a positive duration
                        // and the call is either a SIM call or an App call that rang. Any other
                        // ending is recorded as not connected.
                        if (callDetails.getCallDurationInSec() > 0 && (offlineCallFlag || apiCallFlag)) {
                            showAddInteractionNoteDialog(context, view, loadingDialog, data, lead, callDetails,
                                    !offlineCallFlag, new AudioFileDetails());
                            // Cleared so the next App call must ring again to count.
                            apiCallFlag = false;
                        } else {
                            // An unconnected call is still stored as a "Call" interaction with
                            // that note.
                            addInteraction(context, view, data, lead.getLeadId(), lead.getUserType(),
                                    "Call not Connected", "Yes", "Call");
                            Snackbar.make(view, "Your Call is not connected !!!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                    }, 2000);
                } else if (apiCallFlag) {
                    // Reached on IDLE after a ring but with no OFFHOOK, a call that rang and was
                    // never answered: listening stops, the loader closes and the flag clears. An
                    // IDLE with neither flag set changes nothing.
                    telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    loadingDialog.dismiss();
                    Snackbar.make(view, "Your Call is not connected !!!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    apiCallFlag = false;
                }
            }
        }
    }

    /**
     * Case-insensitive match on what a row shows (name, TReferralId, status, source, project) and
     * on lead id and mobile; missing fields count as empty. An empty query restores the full list.
     */
    public class CustomFilter extends Filter {
        private LeadDashAdapter adapter;
        private List<LeadStatus> filterList;

        public CustomFilter(List<LeadStatus> filterList, LeadDashAdapter adapter) {
            this.adapter = adapter;
            this.filterList = filterList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null source list returns results with no values, so publishResults sets a null
            // list, which getItemCount shows as empty.
            if (filterList == null) {
                return results;
            }
            if (constraint != null && constraint.length() > 0) {
                // The query is not trimmed, so any spaces in it must appear in the row text too.
                String query = constraint.toString().toUpperCase();
                ArrayList<LeadStatus> filteredLeads = new ArrayList<>();
                for (LeadStatus lead : filterList) {
                    // Fields are joined with "|" so one contains check covers them all, e.g.
                    // "ABC|R1|L5|98|Hot|web|P" matches "HOT". The status is the stripped one the
                    // card shows.
                    String text = setDataToBlankIfNull(lead.getLeadName()) + "|" + setDataToBlankIfNull(lead.getTReferralId())
                            + "|" + setDataToBlankIfNull(lead.getLeadId()) + "|" + setDataToBlankIfNull(lead.getMobileNo())
                            + "|" + statusOf(lead) + "|" + setDataToBlankIfNull(lead.getSource())
                            + "|" + setDataToBlankIfNull(lead.getPreferredProject());
                    if (text.toUpperCase().contains(query)) {
                        filteredLeads.add(lead);
                    }
                }
                results.count = filteredLeads.size();
                results.values = filteredLeads;
            } else {
                // A null or empty query shows the full list itself again.
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps the shown list and rebinds every card; positions now index the filtered copy.
            adapter.leadStatusList = (List<LeadStatus>) results.values;
            adapter.notifyDataSetChanged();
        }
    }
}
