/*
 * Shows OrderStatus records as numbered cards in a RecyclerView and filters them by customer name.
 * Rows are bound from orderStatusList, which begins as the constructor's list. The cached
 * CustomFilter keeps that original list, searches it on each query, and puts the result into
 * orderStatusList before asking for a full rebind. A row slides in from the left the first time a
 * position higher than any earlier one is bound, and its animation is cleared when it leaves the
 * window.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.tru_Realty.Model.OrderStatus;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.ViewHolder> implements Filterable {

    private Context context;
    /**
     * orderStatusList is what is displayed and is swapped by the filter; filterList stays the full
     * original list.
     */
    private List<OrderStatus> orderStatusList, filterList;
    private CustomFilter filter;
    /**
     * Highest position already animated; it starts at -1 so the first row animates.
     */
    private int lastPosition = -1;

    public OrderStatusAdapter(Context context, List<OrderStatus> orderStatusList) {
        this.context = context;
        this.orderStatusList = orderStatusList;
        this.filterList = orderStatusList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_status_card_row, parent, false);
        view.clearAnimation();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        OrderStatus orderStatus = orderStatusList.get(position);

        // Shows a 1-based number taken from the position in the current list, so position 0 shows
        // 1 and numbering restarts from 1 after filtering.
        holder.txtLeadCount.setText(""+(position+1));
        // The customer name goes through Constants.capitalize and has the order id appended in
        // parentheses; unlike the other fields it has no two-space prefix.
        holder.edtCustomerName.setText(Constants.capitalize(orderStatus.getCustomerName())+"("+orderStatus.getOrderId()+")");
        holder.edtProjectName.setText("  "+orderStatus.getProjectName());
        holder.edtFlatNo.setText("  "+orderStatus.getFlatNo());
        // Only the booking date goes through Constants.convertToddMMyyyyDate. The other values are
        // shown as they come, and a null one shows as "null".
        holder.edtOrderDate.setText("  "+ Constants.convertToddMMyyyyDate(orderStatus.getBookingDate()));
        holder.edtOrderStatus.setText("  "+orderStatus.getOrderStatus());
        holder.edtBrokeragePer.setText("  "+orderStatus.getIncentiveProposed());
        holder.edtBrokerageAmount.setText("  "+orderStatus.getIncentiveValue());
        holder.edtTotalValue.setText("  "+orderStatus.getTotalValue());

        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return orderStatusList.size();
    }

    @Override
    public Filter getFilter() {

        // Created once and reused, and always tied to the list the adapter was constructed with.
        if (filter == null) {
            filter = new CustomFilter(filterList, OrderStatusAdapter.this);
        }
        return filter;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Ends any running slide-in so that a detached row is not reused mid-animation.
        holder.itemView.clearAnimation();
    }

    public class CustomFilter extends Filter {

        private OrderStatusAdapter adapter;
        private List<OrderStatus> filterList;

        public CustomFilter(List<OrderStatus> filterList, OrderStatusAdapter statusAdapter) {
            this.adapter = statusAdapter;
            this.filterList = filterList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty query returns the full original list, which clears any earlier
            // filter.
            if (constraint != null && constraint.length() > 0) {
                constraint = constraint.toString().toUpperCase();
                ArrayList<OrderStatus> filteredPlayers = new ArrayList<>();
                // Case-insensitive substring match on the customer name only; a query matches any
                // name that contains it anywhere, in any letter case.
                for (int i = 0; i < filterList.size(); i++) {
                    if (filterList.get(i).getCustomerName().toUpperCase().contains(constraint)) {
                        filteredPlayers.add(filterList.get(i));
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
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swapping the displayed list and calling notifyDataSetChanged rebinds all rows.
            // lastPosition is kept, so rows at positions already reached do not animate again.
            adapter.orderStatusList = (ArrayList<OrderStatus>) results.values;
            adapter.notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtLeadCount;
        private EditText edtCustomerName, edtProjectName, edtFlatNo, edtOrderDate, edtOrderStatus,edtBrokeragePer
                        , edtBrokerageAmount, edtTotalValue;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtLeadCount = itemView.findViewById(R.id.txtLeadCount);
            edtCustomerName = itemView.findViewById(R.id.edtCustomerName);
            edtProjectName = itemView.findViewById(R.id.edtProjectName);
            edtFlatNo = itemView.findViewById(R.id.edtFlatNo);
            edtOrderDate = itemView.findViewById(R.id.edtOrderDate);
            edtOrderStatus = itemView.findViewById(R.id.edtOrderStatus);
            edtBrokeragePer = itemView.findViewById(R.id.edtBrokeragePer);
            edtBrokerageAmount = itemView.findViewById(R.id.edtBrokerageAmount);
            edtTotalValue = itemView.findViewById(R.id.edtTotalValue);
        }
    }

    /**
     * lastPosition only grows, so only rows at new, higher positions slide in. After binding 0, 1
     * and 2, scrolling back to 1 shows that row without animation.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // if the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;

        }

    }
}
