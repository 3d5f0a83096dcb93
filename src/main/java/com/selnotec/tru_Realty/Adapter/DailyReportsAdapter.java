/*
 * Binds the front desk's daily report rows to cards and filters them by search text. The adapter
 * keeps two references: leadStatusList is what the cards show, and filterList is the full list
 * given to the constructor. CustomFilter builds a filtered copy from the full list on each query,
 * and publishResults swaps it in as leadStatusList. Each card strips the status prefix, chooses a
 * project, joins the interaction and site-visit text, and colors the name and side bar by whether
 * the status is New.
 */
package com.selnotec.tru_Realty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.LeadStatus;
import com.selnotec.tru_Realty.R;

import java.util.ArrayList;
import java.util.List;

import static com.selnotec.tru_Realty.Util.Constants.capitalize;
import static com.selnotec.tru_Realty.Util.Constants.convertToddMMyyyyDate;
import static com.selnotec.tru_Realty.Util.Constants.setDataToBlankIfNull;
import static com.selnotec.tru_Realty.Util.Constants.setDataToNaIfNull;

/**
 * The front desk's daily report: one card per lead or interaction of the chosen range, as
 * DailyReportsFragment fills them. That fragment stores CreatorUserType, Details and
 * SiteVisitDuration through setFollowUp, setFollowUpDate and setFollowUpType, so they are read
 * back through those getters here.
 */
public class DailyReportsAdapter extends RecyclerView.Adapter<DailyReportsAdapter.ViewHolder> implements Filterable {

    /**
     * Used for colors and for loading animations.
     */
    private Context context;
    private Data data;
    private List<LeadStatus> leadStatusList;
    /**
     * The complete list. It is never changed here, so every search starts from all rows.
     */
    private List<LeadStatus> filterList;
    /**
     * Made lazily by getFilter and reused.
     */
    private CustomFilter filter;
    /**
     * Highest position animated so far; -1 lets position 0 animate.
     */
    private int lastPosition = -1;

    public DailyReportsAdapter(Context context, Data data, List<LeadStatus> leadStatusList) {
        this.context = context;
        this.data = data;
        this.leadStatusList = leadStatusList;
        // Both fields start as the same list; filtering only replaces leadStatusList.
        this.filterList = leadStatusList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_report_card_row, parent, false);
        view.clearAnimation();
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtLeadCount, txtReportName, txtReportMobile, txtReportStatus, txtReportProject, txtReportSource,
                txtReportPreSales, txtReportSales, txtReportCreatedOn, txtReportInteraction, txtReportSiteVisit;
        private View viewReportStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            txtLeadCount = itemView.findViewById(R.id.txtLeadCount);
            txtReportName = itemView.findViewById(R.id.txtReportName);
            txtReportMobile = itemView.findViewById(R.id.txtReportMobile);
            txtReportStatus = itemView.findViewById(R.id.txtReportStatus);
            txtReportProject = itemView.findViewById(R.id.txtReportProject);
            txtReportSource = itemView.findViewById(R.id.txtReportSource);
            txtReportPreSales = itemView.findViewById(R.id.txtReportPreSales);
            txtReportSales = itemView.findViewById(R.id.txtReportSales);
            txtReportCreatedOn = itemView.findViewById(R.id.txtReportCreatedOn);
            txtReportInteraction = itemView.findViewById(R.id.txtReportInteraction);
            txtReportSiteVisit = itemView.findViewById(R.id.txtReportSiteVisit);
            viewReportStatus = itemView.findViewById(R.id.viewReportStatus);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions index the list currently shown, which after a search is the filtered copy.
        LeadStatus lead = leadStatusList.get(position);
        // Numbering starts at 1 and follows the current, possibly filtered, order.
        holder.txtLeadCount.setText(position + 1 + "");
        // A missing name prints as an empty string before the id in parentheses.
        holder.txtReportName.setText(setDataToBlankIfNull(lead.getLeadName()).toUpperCase() + " (" + lead.getLeadId() + ")");
        holder.txtReportMobile.setText(setDataToNaIfNull(lead.getMobileNo()));
        String status = setDataToBlankIfNull(lead.getStatus());
        // Only the text after the last marker is shown, e.g. "A#**#B#**#C" gives "C". A status
        // without the marker is used whole.
        if (status.contains("#**#")) {
            status = status.substring(status.lastIndexOf("#**#") + 4);
        }
        holder.txtReportStatus.setText(capitalize(status));
        // The project visited when there is one, else the preferred project.
        String project = setDataToBlankIfNull(lead.getProjectVisited());
        holder.txtReportProject.setText(setDataToNaIfNull(project.isEmpty() ? lead.getPreferredProject() : project));
        holder.txtReportSource.setText(setDataToNaIfNull(lead.getSource()));
        holder.txtReportPreSales.setText(setDataToNaIfNull(lead.getPresalesAgentName()));
        holder.txtReportSales.setText(setDataToNaIfNull(lead.getSalesAgentAssinged()));
        // dateOf gives "NA" when the creation date is missing.
        holder.txtReportCreatedOn.setText(dateOf(lead.getCreatedDate()));
        // getFollowUpDate() holds the interaction's Details, getFollowUp() its CreatorUserType.
        String details = setDataToBlankIfNull(lead.getFollowUpDate());
        holder.txtReportInteraction.setText(setDataToNaIfNull(lead.getInteractionType())
                + (details.isEmpty() ? "" : ": " + details));
        // getFollowUpType() holds the SiteVisitDuration.
        String siteVisit = dateOf(lead.getSiteVisitedOn());
        // Time and duration are appended only when a visit date exists. With no date the field
        // reads just "NA", even if a time is stored.
        if (!siteVisit.equals("NA")) {
            siteVisit += " " + setDataToBlankIfNull(lead.getSiteVisitTime());
            String duration = setDataToBlankIfNull(lead.getFollowUpType());
            if (!duration.isEmpty()) {
                siteVisit += " (" + duration + ")";
            }
        }
        holder.txtReportSiteVisit.setText(siteVisit);

        // The check uses the stripped status, so "Old#**#New" colors the card green. Any other
        // status, including an empty one, gives red.
        int color = context.getResources().getColor(status.equalsIgnoreCase("New")
                ? android.R.color.holo_green_dark : android.R.color.holo_red_light);
        holder.txtReportName.setTextColor(color);
        holder.viewReportStatus.setBackgroundColor(color);
        setAnimation(holder.itemView, position);
    }

    /**
     * "yyyy-MM-dd..." as "dd MMM yyyy"; missing values give "NA".
     */
    private static String dateOf(String date) {
        String value = setDataToBlankIfNull(date);
        // Only the part before "T" is converted, so a timestamp carrying a time is reduced to its
        // date.
        return value.isEmpty() ? "NA" : convertToddMMyyyyDate(value.split("T")[0]);
    }

    @Override
    public int getItemCount() {
        // A null list, possible when the constructor receives null, counts as empty.
        return (leadStatusList == null) ? 0 : leadStatusList.size();
    }

    @Override
    public Filter getFilter() {
        // The filter captures filterList at first use. Since filterList is never reassigned, later
        // searches still cover every row.
        if (filter == null) {
            filter = new CustomFilter(filterList, this);
        }
        return filter;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops a running slide when the card scrolls away, so a recycled view does not arrive
        // mid-animation.
        holder.itemView.clearAnimation();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Positions at or below the highest one seen do not animate, so scrolling back up shows
        // rows without the slide.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Matches the lead id by prefix, the name by any part (case-insensitive) and the mobile
     * number by any part; an empty query restores the full list.
     */
    public class CustomFilter extends Filter {
        private DailyReportsAdapter adapter;
        private List<LeadStatus> filterList;

        public CustomFilter(List<LeadStatus> filterList, DailyReportsAdapter adapter) {
            this.adapter = adapter;
            this.filterList = filterList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // performFiltering runs on the filter's worker thread and only reads the list; the
            // swap happens in publishResults on the main thread.
            if (constraint != null && constraint.length() > 0) {
                // The query is trimmed and upper-cased. A query of only spaces trims to empty,
                // which every id starts with, so all rows match.
                String query = constraint.toString().trim().toUpperCase();
                ArrayList<LeadStatus> filteredLeads = new ArrayList<>();
                for (LeadStatus lead : filterList) {
                    // The id must begin with the query, the name may contain it anywhere, and the
                    // mobile number is compared as given. For example, "98" matches an id starting
                    // with "98" or any mobile number containing "98".
                    if (setDataToBlankIfNull(lead.getLeadId()).toUpperCase().startsWith(query)
                            || setDataToBlankIfNull(lead.getLeadName()).toUpperCase().contains(query)
                            || setDataToBlankIfNull(lead.getMobileNo()).contains(query)) {
                        filteredLeads.add(lead);
                    }
                }
                results.count = filteredLeads.size();
                results.values = filteredLeads;
            } else {
                // A null or empty query returns the original full list itself, not a copy.
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // results.values is always a LeadStatus list from performFiltering.
            // notifyDataSetChanged then rebinds every card against it.
            adapter.leadStatusList = (List<LeadStatus>) results.values;
            adapter.notifyDataSetChanged();
        }
    }
}
