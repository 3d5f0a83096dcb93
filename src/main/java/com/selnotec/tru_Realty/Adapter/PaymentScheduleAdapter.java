/*
 * Shows PaymentSchedule installments as cards in a RecyclerView, filling nine text fields per row
 * and colouring a status strip by payment state. The list is used as given, with no filtering. A
 * row slides in from the left the first time a position beyond any earlier one is bound, and the
 * animation is cleared when the row leaves the window.
 */
package com.selnotec.tru_Realty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.tru_Realty.Model.PaymentSchedule;
import com.selnotec.tru_Realty.R;

import java.util.List;

public class PaymentScheduleAdapter extends RecyclerView.Adapter<PaymentScheduleAdapter.ViewHolder>{

    private static final String TAG = "PaymentScheduleAdapter";
    private Context context;
    private List<PaymentSchedule> paymentScheduleList;
    /**
     * Highest position animated so far; -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    public PaymentScheduleAdapter(Context context, List<PaymentSchedule> paymentScheduleList) {
        this.context = context;
        this.paymentScheduleList = paymentScheduleList;
    }

    @Override
    @NonNull
    public PaymentScheduleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false: the parent supplies layout parameters, and the
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cust_paymentschedule_card_row, parent, false);
        view.clearAnimation();
        return new PaymentScheduleAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentScheduleAdapter.ViewHolder holder, int position) {

        PaymentSchedule paymentSchedule = paymentScheduleList.get(position);

        // Each value gets a two-space prefix for padding; a null getter result would show as the
        // text "null".
        holder.edtInstallmentNo.setText("  "+paymentSchedule.getInstallmentNo());
        holder.edtPayAgainst.setText("  "+paymentSchedule.getPayAgainst());
        holder.edtPercentage.setText("  "+paymentSchedule.getPercentage());
        holder.edtAmtReceived.setText("  "+paymentSchedule.getAmountReceived());
        holder.edtTotDemandRaised.setText("  "+paymentSchedule.getTotalDemandRaised());
        holder.edtEstimateBillingDates.setText("  "+paymentSchedule.getEstimatedBillingDate());
        holder.edtStatus.setText("  "+paymentSchedule.getStatus());
        holder.edtTaxReceived.setText("  "+paymentSchedule.getTaxReceived());
        holder.edtAmountBlnc.setText("  "+paymentSchedule.getAmountBalance());
        // Only a status equal to "Payment Received", ignoring case, gets the green strip; every
        // other status gets orange. Both branches set a colour, so a recycled row never keeps the
        // previous row's colour.
        if(paymentSchedule.getStatus().equalsIgnoreCase("Payment Received")){
            holder.viewStatus.setBackgroundColor(context.getResources().getColor(android.R.color.holo_green_dark));
        } else {
            holder.viewStatus.setBackgroundColor(context.getResources().getColor(android.R.color.holo_orange_dark));
        }
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return paymentScheduleList.size();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any running slide-in so that a row detached mid-animation is not reused in a
        // half-moved state.
        holder.itemView.clearAnimation();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private EditText edtInstallmentNo, edtPayAgainst, edtPercentage, edtAmtReceived, edtTotDemandRaised,
                edtEstimateBillingDates, edtStatus, edtTaxReceived, edtAmountBlnc;
        private View viewStatus;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            edtInstallmentNo = itemView.findViewById(R.id.edtInstallmentNo);
            edtPayAgainst = itemView.findViewById(R.id.edtPayAgainst);
            edtPercentage = itemView.findViewById(R.id.edtPercentage);
            edtAmtReceived = itemView.findViewById(R.id.edtAmtReceived);
            edtTotDemandRaised = itemView.findViewById(R.id.edtTotDemandRaised);
            edtEstimateBillingDates = itemView.findViewById(R.id.edtEstimateBillingDates);
            edtStatus = itemView.findViewById(R.id.edtStatus);
            edtTaxReceived = itemView.findViewById(R.id.edtTaxReceived);
            edtAmountBlnc = itemView.findViewById(R.id.edtAmountBlnc);
            viewStatus = itemView.findViewById(R.id.viewStatus);
        }
    }

    /**
     * Because lastPosition only increases, a row animates the first time scrolling down reaches it
     * and not when scrolling back returns to it. For example, with rows 0 to 3 already bound, row
     * 4 slides in and row 2 does not.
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
