/*
 * Shows a list of OrderStatus records as cards in a RecyclerView, one card per record with twelve
 * text fields, and filters them either by text or by a booking-date range. Rows are bound from
 * orderEmpList, which starts as the same list the constructor receives. The cached CustomFilter
 * keeps that original list, and for each query it swaps orderEmpList for the result and asks the
 * RecyclerView to rebind every row. A row slides in from the left the first time a position beyond
 * any earlier one is bound, and the slide is cleared when the row leaves the window.
 */
package com.selnotec.tru_Realty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.OrderStatus;
import com.selnotec.tru_Realty.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> implements Filterable {

    private static final String TAG = "OrderAdapter";
    private Context context;
    /**
     * orderEmpList is what the rows display and can be replaced by filter results; filterList
     * keeps the full list handed to the constructor, so every filter pass starts from all records.
     */
    private List<OrderStatus> orderEmpList, filterList;
    private CustomFilter filter;
    private Data data;
    /**
     * Highest position animated so far; -1 means none yet, so position 0 animates on its first
     * bind.
     */
    private int lastPosition = -1;

    public OrderAdapter(Context context, Data data, List<OrderStatus> orderEmpList) {
        this.context = context;
        this.orderEmpList = orderEmpList;
        this.filterList = orderEmpList;
        this.data = data;
    }

    @Override
    public OrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with attachToRoot false: the parent only supplies layout parameters, and the
        // RecyclerView adds the view itself later.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_card_row, parent, false);
        view.clearAnimation();
        return new OrderAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderAdapter.ViewHolder holder, int position) {
        // Reads from orderEmpList, so after filtering the position indexes the filtered list, not
        // the original one. Each value gets a two-space prefix, and string concatenation turns a
        // null value into the text "null".
        OrderStatus model = orderEmpList.get(position);
        holder.edtOrderId.setText("  "+model.getOrderId());
        holder.edtOrderStatus.setText("  "+model.getOrderStatus());
        holder.edtBookingDate.setText("  "+model.getBookingDate());
        holder.edtCustomerName.setText("  "+model.getCustomerName());
        holder.edtProjectName.setText("  "+model.getProjectName());
        holder.edtBuildingType.setText("  "+model.getBuildingType());
        holder.edtBHK.setText("  "+model.getBHK());
        holder.edtFlatNumber.setText("  "+model.getFlatNo());
        holder.edtTotalValue.setText("  "+model.getTotalValue());
        holder.edtSalesAgentAssinged.setText("  "+model.getSalesAgentAssinged());
        holder.edtBrokerAssigned.setText("  "+model.getBrokerAssinged());
        holder.edtAgreementStatus.setText("  "+model.getAgreementStatus());

        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return orderEmpList.size();
    }

    @Override
    public android.widget.Filter getFilter() {
        // Built once and cached, so every caller gets the same filter, and it stays bound to the
        // list the adapter was constructed with.
        if (filter == null) {
            filter = new CustomFilter(filterList, OrderAdapter.this);
        }
        return filter;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any slide-in still running, so a row that scrolls off mid-animation is not reused
        // with a half-finished animation.
        holder.itemView.clearAnimation();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private EditText edtOrderId, edtOrderStatus, edtBookingDate, edtCustomerName, edtProjectName,
                edtBuildingType, edtBHK, edtFlatNumber, edtTotalValue, edtSalesAgentAssinged,
                edtBrokerAssigned, edtAgreementStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            edtOrderId = itemView.findViewById(R.id.edtOrderId);
            edtOrderStatus = itemView.findViewById(R.id.edtOrderStatus);
            edtBookingDate = itemView.findViewById(R.id.edtBookingDate);
            edtCustomerName = itemView.findViewById(R.id.edtCustomerName);
            edtProjectName = itemView.findViewById(R.id.edtProjectName);
            edtBuildingType = itemView.findViewById(R.id.edtBuildingType);
            edtBHK = itemView.findViewById(R.id.edtBHK);
            edtFlatNumber = itemView.findViewById(R.id.edtFlatNumber);
            edtTotalValue = itemView.findViewById(R.id.edtTotalValue);
            edtSalesAgentAssinged = itemView.findViewById(R.id.edtSalesAgentAssinged);
            edtBrokerAssigned = itemView.findViewById(R.id.edtBrokerAssigned);
            edtAgreementStatus = itemView.findViewById(R.id.edtAgreementStatus);
        }
    }

    public class CustomFilter extends android.widget.Filter {

        private OrderAdapter orderAdapter;
        /**
         * Full, unfiltered list that each search runs over; no result ever shrinks it.
         */
        private List<OrderStatus> filterList;

        public CustomFilter(List<OrderStatus> filterList, OrderAdapter orderAdapter) {
            this.orderAdapter = orderAdapter;
            this.filterList = filterList;
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results = new Filter.FilterResults();

            // A null or empty query returns the whole original list, which undoes any earlier
            // filter.
            if (constraint != null && constraint.length() > 0) {
                // Upper-casing both the query and each field makes the match case-insensitive; the
                // digits and dashes of a date query are unchanged by it.
                constraint = constraint.toString().toUpperCase();
                // Collects the matches for either query form. The date form expects the start date
                // at characters 5 to 14 and the end date at 16 to 25: that is after the
                // five-character "DATE-" prefix, with one separator character between the two
                // dates.
                ArrayList<OrderStatus> filteredPlayers = new ArrayList<>();
                // A query starting "DATE-" is the date range that OrderFragment's filter dialog sends.
                if (constraint.toString().startsWith("DATE-")) {
                    // "DATE" query carries a yyyy-MM-dd start and end date at fixed positions
                    List<String> suggestedArr = OrderAdapter.getDates(constraint.toString().substring(5, 15), constraint.toString().substring(16, 26));
                    // Dates arrive latest first, so matches are grouped by day from the end of the
                    // range backwards and keep list order within a day. Matching uses contains, so
                    // a booking date with extra text after the day still matches.
                    for (String word : suggestedArr) {
                        for (int i = 0; i < filterList.size(); i++) {
                            if (filterList.get(i).getBookingDate().toUpperCase().contains(word)) {
                                filteredPlayers.add(filterList.get(i));
                            }
                        }
                    }
                } else {
                    // Text matches when it appears anywhere in the status, the customer name or
                    // the project name; a record is added once even if several fields match.
                    for (int i = 0; i < filterList.size(); i++) {
                        OrderStatus lead = filterList.get(i);
                        if (lead.getOrderStatus().toUpperCase().contains(constraint)
                                || lead.getCustomerName().toUpperCase().contains(constraint)
                                || lead.getProjectName().toUpperCase().contains(constraint)) {
                            filteredPlayers.add(filterList.get(i));
                        }
                    }
                }
                results.count = filteredPlayers.size();
                results.values = filteredPlayers; // Here we add list , hence count will be from list
            } else {
                results.count = filterList.size();
                results.values = filterList; // Here we add list , hence count will be from list
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // Runs on the UI thread. Swapping the displayed list and calling notifyDataSetChanged
            // rebinds every visible row. lastPosition is not reset, so rows at positions already
            // reached do not animate again.
            orderAdapter.orderEmpList = (ArrayList<OrderStatus>) filterResults.values;
            orderAdapter.notifyDataSetChanged();
        }

    }

    /**
     * lastPosition only grows, so rows shown again by scrolling back up do not animate. For
     * example, binding position 5 after position 3 animates it and raises lastPosition to 5.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // if the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;

        }
    }

    /**
     * Lists every day from dateString1 to dateString2, both included, as yyyy-MM-dd strings with
     * the latest first. A three-day range gives three strings, and a start after the end gives an
     * empty list because the loop test fails at once.
     */
    private static List<String> getDates(String dateString1, String dateString2) {
        ArrayList<String> dates = new ArrayList<String>();
        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");

        Date date1 = null;
        Date date2 = null;

        try {
            date1 = df1.parse(dateString1);
            date2 = df1.parse(dateString2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        // Steps forward one calendar day at a time, so Calendar handles month and year ends rather
        // than arithmetic on the text.
        while (!cal1.after(cal2)) {
            dates.add(df1.format(cal1.getTime()));
            cal1.add(Calendar.DATE, 1);
        }
        Collections.reverse(dates);
        return dates;
    }
}
