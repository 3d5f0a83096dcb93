/*
 * Shows PaymentStatus entries as numbered cards in a RecyclerView and filters them by order id.
 * Rows are bound from paymentStatusList, which starts as the constructor's list. The cached
 * CustomFilter keeps the original in its own field, searches it for each query, and swaps the
 * result into paymentStatusList before a full rebind. Rows slide in from the left the first time a
 * position beyond any earlier one is bound, and the animation is cleared when a row leaves the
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

import com.selnotec.tru_Realty.Model.PaymentStatus;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;

import java.util.ArrayList;
import java.util.List;

public class PaymentStatusAdapter extends RecyclerView.Adapter<PaymentStatusAdapter.ViewHolder> implements Filterable {

    private Context context;
    /**
     * The list the rows display; it is replaced by each filter result.
     */
    private List<PaymentStatus> paymentStatusList;
    /**
     * Full original list; each filter pass reads from it, so a narrower query never searches an
     * already filtered subset.
     */
    private List<PaymentStatus> filterList;
    private CustomFilter filter;
    /**
     * Highest position animated so far; -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    public PaymentStatusAdapter(Context context, List<PaymentStatus> paymentStatusList) {
        this.context = context;
        this.paymentStatusList = paymentStatusList;
        this.filterList = paymentStatusList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_status_card_row, parent, false);
        view.clearAnimation();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PaymentStatus paymentStatus = paymentStatusList.get(position);
        // A 1-based row number from the position in the current list: position 0 shows 1, and
        // numbering restarts after filtering.
        holder.txtLeadCount.setText(""+(position+1));
        // The order id is shown as is, without the two-space prefix or the capitalize step used
        // for the other fields; it is also the value the filter matches on.
        holder.edtOrderId.setText(paymentStatus.getOrderId());
        // Amount, invoice number, payment, credit, debit and transaction fields go through
        // Constants.capitalize, while the invoice and cheque dates go through
        // Constants.convertToddMMyyyyDate.
        holder.edtBrokarageAmount.setText("  "+Constants.capitalize(paymentStatus.getBrokarageAmount()));
        holder.edtInvoiceNo.setText("  "+ Constants.capitalize(paymentStatus.getInvoiceNo()));
        holder.edtInvoiceDate.setText("  "+Constants.convertToddMMyyyyDate(paymentStatus.getInvoiceDate()));
        holder.edtPaymentMade.setText("  "+Constants.capitalize(paymentStatus.getPaymentMade()));
        holder.edtAmountCredit.setText("  "+Constants.capitalize(paymentStatus.getAmountCredit()));
        holder.edtAmountDebit.setText("  "+Constants.capitalize(paymentStatus.getAmountDebit()));
        holder.edtChequeTransaction.setText("  "+Constants.capitalize(paymentStatus.getChequeNoRTGSTransactionId()));
        holder.edtDateOfCheque.setText("  "+Constants.convertToddMMyyyyDate(paymentStatus.getDateOfCheque()));

        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return paymentStatusList.size();
    }

    @Override
    public Filter getFilter() {

        // Created on first request and then reused, so it always filters the list the adapter was
        // constructed with.
        if (filter == null) {
            filter = new CustomFilter(filterList, PaymentStatusAdapter.this);
        }
        return filter;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Ends any running slide-in so that a row detached mid-animation is not reused half-moved.
        holder.itemView.clearAnimation();
    }

    public class CustomFilter extends Filter {

        private PaymentStatusAdapter adapter;
        private List<PaymentStatus> filterList;

        public CustomFilter(List<PaymentStatus> filterList, PaymentStatusAdapter statusAdapter) {
            this.adapter = statusAdapter;
            this.filterList = filterList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty query returns the full list, which undoes a previous filter.
            if (constraint != null && constraint.length() > 0) {
                constraint = constraint.toString().toUpperCase();
                ArrayList<PaymentStatus> filteredPlayers = new ArrayList<>();
                for (int i = 0; i < filterList.size(); i++) {
                    // Case-insensitive substring match on the order id only; typing part of an id
                    // keeps every entry whose id contains that text.
                    if (filterList.get(i).getOrderId().toUpperCase().contains(constraint)) {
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
            // Runs on the UI thread; it replaces the displayed list and rebinds every row.
            // lastPosition is not reset, so rows at already reached positions do not slide in
            // again.
            adapter.paymentStatusList = (ArrayList<PaymentStatus>) results.values;
            adapter.notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtLeadCount;
        private EditText edtOrderId, edtBrokarageAmount, edtInvoiceNo, edtInvoiceDate, edtPaymentMade,
                edtAmountCredit, edtAmountDebit, edtChequeTransaction, edtDateOfCheque;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtLeadCount = itemView.findViewById(R.id.txtLeadCount);
            edtOrderId = itemView.findViewById(R.id.edtOrderId);
            edtBrokarageAmount = itemView.findViewById(R.id.edtBrokarageAmount);
            edtInvoiceNo = itemView.findViewById(R.id.edtInvoiceNo);
            edtInvoiceDate = itemView.findViewById(R.id.edtInvoiceDate);
            edtPaymentMade = itemView.findViewById(R.id.edtPaymentMade);
            edtAmountCredit = itemView.findViewById(R.id.edtAmountCredit);
            edtAmountDebit = itemView.findViewById(R.id.edtAmountDebit);
            edtChequeTransaction = itemView.findViewById(R.id.edtChequeTransaction);
            edtDateOfCheque = itemView.findViewById(R.id.edtDateOfCheque);
        }
    }

    /**
     * If rows 0 to 4 have been bound, lastPosition is 4. Binding row 2 again then skips the
     * animation, while row 5 slides in and raises lastPosition to 5.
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
