/*
 * Shows enquiry records as numbered cards in a RecyclerView, with a search filter that always
 * scans the list given to the constructor. The flag field picks the mode. When it is true, tapping
 * a name opens a read-only details dialog and "Incoming" rows are green. When it is false, tapping
 * opens a dialog for picking a sales agent and "New" rows are green. In the reassign path the
 * spinner listener writes salesAgentId, the button refuses the placeholder entry, and
 * updateSalesAgent posts that id to the lead service and reports the outcome in a Snackbar.
 */
package com.selnotec.tru_Realty.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.EnquiryDetail;
import com.selnotec.tru_Realty.Model.NameId;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Auth;
import com.selnotec.tru_Realty.Util.Constants;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class FrontDeskAdapter extends RecyclerView.Adapter<FrontDeskAdapter.ViewHolder> implements Filterable {

    private static final String TAG = FrontDeskAdapter.class.getSimpleName();
    /**
     * enquiryDetailList is what the adapter currently displays, and the filter swaps it out.
     * filterList keeps the constructor's list, so each new query searches every record rather than
     * only the last result.
     */
    private List<EnquiryDetail> enquiryDetailList, filterList;
    private Context context;
    /**
     * Selects the screen mode; onBindViewHolder uses it to choose both the row colour rule and
     * what a tap on the name opens.
     */
    private Boolean flag;
    private Data data;
    private List<NameId> salesAgentNameList;
    private CustomFilter filter;
    /**
     * Id of the agent last picked in the reassign spinner, shared between the spinner listener and
     * updateSalesAgent. A value of 0 matches the placeholder entry.
     */
    private int salesAgentId = 0;


    public FrontDeskAdapter(Context context, Boolean flag, Data data, List<EnquiryDetail> enquiryDetailList) {
        this.context = context;
        this.flag = flag;
        this.enquiryDetailList = enquiryDetailList;
        // Both fields start as the same list object; only enquiryDetailList is later replaced by
        // filter results.
        this.filterList = enquiryDetailList;
        this.data = data;
    }

    @NonNull
    @Override
    public FrontDeskAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.front_desk_emp_card_row, parent, false);
        view.clearAnimation();
        return new FrontDeskAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final EnquiryDetail enquiryDetail = enquiryDetailList.get(position);

        // Shows a one-based row number, e.g. position 0 shows 1.
        holder.txtLeadCount.setText("" + (position + 1));
        holder.edtName.setText(" " + (enquiryDetail.getFirstName() + " " + Constants.setDataToBlankIfNull(enquiryDetail.getLastName())).toUpperCase()
                + " (" + enquiryDetail.getEnquiryId() + ")");

        holder.edtPreferredProject.setText(" " + Constants.capitalize(enquiryDetail.getPreferredProject()));

        String status = enquiryDetail.getEnquiryStatus();
        // A status may hold several values joined by "#**#", and only the text after the last
        // marker is kept. For example, in "New#**#Closed" the last marker is at index 3, so
        // substring(7) gives "Closed".
        if (status.contains("#**#")) {
            int index = status.lastIndexOf("#**#");
            status = status.substring(index + 4);
        }
        // The colour check further down uses this trimmed status, not the raw value.
        holder.edtStatus.setText(" " + Constants.capitalize(status));
        holder.edtPreferredDate.setText(" " + Constants.convertToddMMyyyyDate(enquiryDetail.getPreferredDate()));
        holder.edtPreferredTime.setText(" " + Constants.setDataToNaIfNull(Constants.timeToAmPm(enquiryDetail.getPreferredTime())));

        holder.edtPreSalesAgent.setText(" " + Constants.capitalize(enquiryDetail.getPresalesAgentAssigned()));
        holder.edtSalesAgent.setText(" " + Constants.capitalize(enquiryDetail.getSalesAgentAssigned()));

        //to set green and red color on the name and status indicator
        if ((status.equalsIgnoreCase("Incoming") && flag) || (status.equalsIgnoreCase("New") && !flag)) {
            holder.edtName.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
            holder.viewEnquiryStatus.setBackgroundColor(context.getResources().getColor(android.R.color.holo_green_dark));
        } else {
            holder.edtName.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
            holder.viewEnquiryStatus.setBackgroundColor(context.getResources().getColor(android.R.color.holo_red_light));
        }

        holder.edtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the enquiryDetail bound to this row, so the dialog acts on
                // the record shown when the card was bound.
                if (flag) {
                    openDetailsDialog(enquiryDetail);
                } else {
                    openReassignSalesAgentDialog(v,
                            enquiryDetail);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the current, possibly filtered, list rather than the full one.
        return enquiryDetailList.size();
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and then reused; it keeps filterList, the full list, as its search
        // source.
        if (filter == null) {
            filter = new CustomFilter(filterList, this);
        }
        return filter;
    }

    /**
     * Looks up the card's views once per inflated row, so each bind only sets text and colours.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtLeadCount;
        private EditText edtName, edtPreferredProject, edtPreferredDate, edtStatus, edtPreferredTime, edtPreSalesAgent, edtSalesAgent;
        private CardView card_view;
        private View viewEnquiryStatus;

        public ViewHolder(View itemView) {
            super(itemView);

            card_view = itemView.findViewById(R.id.card_view);
            txtLeadCount = itemView.findViewById(R.id.txtLeadCount);
            edtName = itemView.findViewById(R.id.edtName);
            edtPreferredProject = itemView.findViewById(R.id.edtPreferredProject);
            edtStatus = itemView.findViewById(R.id.edtStatus);
            edtPreferredDate = itemView.findViewById(R.id.edtPreferredDate);
            edtPreferredTime = itemView.findViewById(R.id.edtPreferredTime);
            edtPreSalesAgent = itemView.findViewById(R.id.edtPreSalesAgent);
            edtSalesAgent = itemView.findViewById(R.id.edtSalesAgent);
            viewEnquiryStatus = itemView.findViewById(R.id.viewEnquiryStatus);
        }
    }

    /**
     * Opens a full-width, read-only view of one enquiry, built as a new dialog on each tap and
     * filled straight from the record.
     */
    private void openDetailsDialog(EnquiryDetail enquiryDetail) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.enquiry_details_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the existing attributes first means only width, height and gravity change when
        // they are applied back.
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        dialog.show();

        ImageView imgPopupClose = dialog.findViewById(R.id.imgPopupClose);
        EditText edtEnquiryId = dialog.findViewById(R.id.edtEnquiryId);
        EditText edtName = dialog.findViewById(R.id.edtName);
        EditText edtMobileNo = dialog.findViewById(R.id.edtMobileNo);
        EditText edtEmail = dialog.findViewById(R.id.edtEmail);
        EditText edtRequirement = dialog.findViewById(R.id.edtRequirement);
        EditText edtFollowUpStatus = dialog.findViewById(R.id.edtFollowUpStatus);
        EditText edtFollowUpDate = dialog.findViewById(R.id.edtFollowUpDate);
        EditText edtSiteVisitDetails = dialog.findViewById(R.id.edtSiteVisitDetails);
        LinearLayout linLayInteraction = dialog.findViewById(R.id.linLayInteraction);
        EditText edtBudget = dialog.findViewById(R.id.edtBudget);
        EditText edtSource = dialog.findViewById(R.id.edtSource);
        EditText edtSubSource = dialog.findViewById(R.id.edtSubSource);
        EditText edtCallStatus = dialog.findViewById(R.id.edtCallStatus);

        EditText edtEnquiryStatus = dialog.findViewById(R.id.edtEnquiryStatus);
        EditText edtPreSalesAgentName = dialog.findViewById(R.id.edtPreSalesAgentName);
        EditText edtSalesAgentName = dialog.findViewById(R.id.edtSalesAgentName);
        EditText edtContactedBy = dialog.findViewById(R.id.edtContactedBy);
        Button btnEnquirySiteVisit = dialog.findViewById(R.id.btnEnquirySiteVisit);

        // The shared layout's site-visit button and interaction section do not apply in this
        // read-only view.
        btnEnquirySiteVisit.setVisibility(View.GONE);
        linLayInteraction.setVisibility(View.GONE);

        edtEnquiryId.setText(" " + enquiryDetail.getEnquiryId());
        edtName.setText(" " + Constants.capitalize(enquiryDetail.getFirstName()) + " " + Constants.setDataToBlankIfNull(enquiryDetail.getLastName()));

        // The same "#**#" trimming as in onBindViewHolder, so the dialog shows the same status as
        // the card.
        String status = enquiryDetail.getEnquiryStatus();
        if (status.contains("#**#")) {
            int index = status.lastIndexOf("#**#");
            status = status.substring(index + 4);
        }
        edtEnquiryStatus.setText(" " + Constants.capitalize(status));

        edtMobileNo.setText(" " + Constants.setDataToNaIfNull(enquiryDetail.getMobileNo()));
        edtEmail.setText(" " + Constants.setDataToNaIfNull(enquiryDetail.getEmail()));
        edtRequirement.setText(" " + Constants.setDataToNaIfNull(enquiryDetail.getPreferredProject()));
        edtFollowUpStatus.setText(" " + Constants.setDataToNaIfNull(Constants.capitalize(enquiryDetail.getFollowUpStatus())));
        // A follow-up date whose text contains "null" counts as absent and shows NA. Otherwise the
        // date is converted and the follow-up time is appended in AM/PM form.
        if (!enquiryDetail.getFollowUpDate().contains("null")) {
            edtFollowUpDate.setText(" " + Constants.convertToddMMyyyyDate(enquiryDetail.getFollowUpDate()) + " " + Constants.timeToAmPm(enquiryDetail.getFollowUpTime()));
        } else {
            edtFollowUpDate.setText(" NA");
        }

        if (!enquiryDetail.getPreferredDate().contains("null")) {
            // A preferred time containing "M" (for example "10:30 AM") is taken as already
            // formatted and shown as it is. Any other value goes through timeToAmPm.
            if (enquiryDetail.getPreferredTime().contains("M")) {
                edtSiteVisitDetails.setText(" " + Constants.convertToddMMyyyyDate(enquiryDetail.getPreferredDate()) + " " + enquiryDetail.getPreferredTime());
            } else {
                edtSiteVisitDetails.setText(" " + Constants.convertToddMMyyyyDate(enquiryDetail.getPreferredDate()) + " " + Constants.timeToAmPm(enquiryDetail.getPreferredTime()));
            }
        } else {
            edtSiteVisitDetails.setText(" NA");
        }

        edtBudget.setText(" " + Constants.capitalize(enquiryDetail.getBudget()));
        edtSource.setText(" " + Constants.capitalize(enquiryDetail.getSource()));
        edtSubSource.setText(" " + Constants.capitalize(enquiryDetail.getSubSource()));
        edtCallStatus.setText(" " + Constants.capitalize(enquiryDetail.getCallStatus()));
        edtPreSalesAgentName.setText(" " + Constants.capitalize(enquiryDetail.getPresalesAgentAssigned()));
        edtSalesAgentName.setText(" " + Constants.capitalize(enquiryDetail.getSalesAgentAssigned()));
        edtContactedBy.setText(" " + Constants.capitalize(enquiryDetail.getContactedBy()));

        // The close icon only dismisses the dialog; nothing in the record is changed.
        imgPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the reassign dialog for one enquiry. Its spinner feeds salesAgentId, and its button
     * starts updateSalesAgent with the tapped view, which is also used to place the Snackbars.
     */
    private void openReassignSalesAgentDialog(final View v, final EnquiryDetail enquiryDetail) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.fda_reassign_sales_agent_dialog, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertSearchDialog = dialogBuilder.create();
        // A transparent window background lets only the inflated layout's own shape show.
        alertSearchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertSearchDialog.show();

        EditText edtLeadId = (EditText) dialogView.findViewById(R.id.edtLeadID);
        EditText edtLeadName = (EditText) dialogView.findViewById(R.id.edtLeadName);

        Spinner spnSalesAgentName = (Spinner) dialogView.findViewById(R.id.spnSalesAgentName);

        Button btnReassignSalesAgent = (Button) dialogView.findViewById(R.id.btnReassignSalesAgent);

        edtLeadId.setText("  " + (enquiryDetail.getEnquiryId()));
        edtLeadName.setText("  " + Constants.capitalize(enquiryDetail.getFirstName()));

        // The sales agents are looked up as the dialog opens; the first entry is swapped for the
        // placeholder.
        salesAgentNameList = Constants.getPreSalesAgentNameId(context, v, 3);
        salesAgentNameList.remove(0);
        // Because the placeholder gets id 0, picking it sets salesAgentId back to 0.
        salesAgentNameList.add(0, new NameId(0, "Select Sales Agent*"));

        final ArrayAdapter salesAgentAdapter = new ArrayAdapter(context, R.layout.spinner_item, salesAgentNameList);
        salesAgentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSalesAgentName.setAdapter(salesAgentAdapter);
        spnSalesAgentName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Spinner positions equal list indexes because the adapter is built on
                // salesAgentNameList itself.
                NameId salesAgent = salesAgentNameList.get(position);
                salesAgentId = salesAgent.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnReassignSalesAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the chosen item's toString with the placeholder label, so it depends on
                // how NameId renders itself. The request is sent only when any other entry is
                // chosen.
                if (spnSalesAgentName.getSelectedItem().toString().equalsIgnoreCase("Select Sales Agent*")) {
                    Snackbar.make(v, "Please Select Sales Agent !!", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    updateSalesAgent(v, context, enquiryDetail, alertSearchDialog);
                }
            }
        });
    }

    /**
     * Sends the reassignment and reports the result. A progress HUD covers the call and is
     * dismissed on both success and failure.
     */
    private void updateSalesAgent(final View v, final Context context, final EnquiryDetail enquiryDetail, final AlertDialog alertSearchDialog) {

        final KProgressHUD dialog = Constants.showDialog(context);
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the exception is only logged and the partly filled object is still sent.
        try {
            jsonObject.put("referralId", enquiryDetail.getEnquiryId());
            jsonObject.put("entityId", data.getEntityId());
            jsonObject.put("creatorUserType", data.getUserType());
            // Read from the shared field at click time, so it holds whatever the spinner last
            // selected.
            jsonObject.put("salesAgentAssinged", salesAgentId);
            jsonObject.put("id", data.getUserId());

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        Log.e(TAG, "FrontDesk_Update: " + jsonObject.toString());

        // The JSON text is sent as UTF-8 bytes with an application/json content type.
        TypedByteArray body = new TypedByteArray("application/json", jsonObject.toString().getBytes(StandardCharsets.UTF_8));
        new Auth(context);
        // Passes the user id, entity id, user type and tenant id alongside the body; the callback
        // runs once the request completes.
        Auth.service("https://lead-service.example").updateLeadDetails(data.getUserId(), data.getEntityId(), data.getUserType(), data.getTenantId(), body, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {

                String json = jsonElement.toString();

                Log.e(TAG, "Response: " + json);

                // Both the reassign dialog and the HUD close as soon as any response arrives,
                // before the body is checked.
                alertSearchDialog.dismiss();
                dialog.dismiss();

                if (!json.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // getBoolean throws JSONException when "successful" is missing or not a
                        // boolean, which falls through to the generic error Snackbar below.
                        Boolean isSuccessful = Boolean.valueOf(jsonObject.getBoolean("successful"));
                        if (isSuccessful) {
                            Snackbar.make(v, "Sales Agent Updated Successfully !!", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        } else {
                            Log.e(TAG, "Lead Update Successful Response false");
                            Constants.showSnackbarMsg(context, v, "");
                        }
                    } catch (JSONException exception) {
                        Log.e(TAG, "Json parsing error: " + exception.getMessage());
                        Constants.showSnackbarMsg(context, v, "");
                    }
                } else {
                    Log.e(TAG, "JSON Empty");
                    Constants.showSnackbarMsg(context, v, "");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only the HUD is closed here, so the reassign dialog stays open and the user can
                // choose again and retry.
                Log.e(TAG, error.toString());
                dialog.dismiss();
                // Network errors get the connectivity message; any other error shows its own
                // message.
                if (error.isNetworkError()) {
                    Constants.showSnackInternetCon(false, v);
                } else
                    Constants.showSnackbarMsg(context, v, error.getMessage());
            }
        });
    }

    private void updateSingleItem(EnquiryDetail model, int position) {
        // Replaces the record in the displayed list and redraws only that row, rather than the
        // whole list.
        enquiryDetailList.set(position, model);
        notifyItemChanged(position);
    }

    /**
     * Keeps its own reference to the full list and writes results directly into the adapter's
     * displayed list.
     */
    public class CustomFilter extends Filter {
        private FrontDeskAdapter adapter;
        private List<EnquiryDetail> filterList;

        public CustomFilter(List<EnquiryDetail> filterList, FrontDeskAdapter adapter) {
            this.adapter = adapter;
            this.filterList = filterList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults results = new FilterResults();

            // A null or empty query restores the full list.
            if (charSequence != null && charSequence.length() > 0) {
                // The query is uppercased once. Names and projects are uppercased per record,
                // while the enquiry id is compared as it is.
                charSequence = charSequence.toString().toUpperCase();
                ArrayList<EnquiryDetail> filteredList = new ArrayList<>();
                EnquiryDetail enquiryDetail;

                for (int i = 0; i < filterList.size(); i++) {
                    enquiryDetail = filterList.get(i);
                    // A record matches when its id starts with the query, its "first last" name
                    // contains it, or its project starts with it. For example, "sky" becomes "SKY"
                    // and matches a project "Skyline" but not "Blue Sky".
                    if (enquiryDetail.getEnquiryId().startsWith(charSequence.toString())
                            || (enquiryDetail.getFirstName() + " " + enquiryDetail.getLastName()).toUpperCase().contains(charSequence.toString())
                            || enquiryDetail.getPreferredProject().toUpperCase().startsWith(charSequence.toString())) {
                        filteredList.add(filterList.get(i));
                    }
                }
                results.count = filteredList.size();
                results.values = filteredList;

            } else {
                results.count = filterList.size();
                results.values = filterList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence s, FilterResults filterResults) {
            // Replaces the displayed list reference and rebinds every row.
            adapter.enquiryDetailList = (ArrayList<EnquiryDetail>) filterResults.values;
            adapter.notifyDataSetChanged();
        }
    }
}
