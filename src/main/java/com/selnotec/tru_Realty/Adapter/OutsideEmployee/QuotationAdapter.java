/*
 * Shows supplier quotations as numbered cards in a RecyclerView, colours each by status, and lets
 * the user search by quotation number. The constructor keeps the given list as both the shown list
 * and the filter's source, and CustomFilter swaps the shown list and redraws. Tapping the number
 * field or anywhere on the card stores Quotation under backRouting through Prefre. It then
 * replaces the frame container with QuotationDataFragment for that quotation, on the back stack.
 * Each row slides in the first time its position is bound, and the slide is cleared when the row
 * leaves the window.
 */
package com.selnotec.tru_Realty.Adapter.OutsideEmployee;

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
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.QuotationDataFragment;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.OutsideEmployee.QuotationModel;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.Prefre;

import java.util.ArrayList;
import java.util.List;

public class QuotationAdapter extends RecyclerView.Adapter<QuotationAdapter.ViewHolder>
        implements Filterable {

    private static final String TAG = QuotationAdapter.class.getSimpleName();
    /**
     * quotationList is what is shown, and filter results replace it; filterList stays the
     * constructor's list.
     */
    private List<QuotationModel> quotationList, filterList;
    private CustomFilter filter;
    private Context context;
    /**
     * Set to the latest inflated row each time onCreateViewHolder runs.
     */
    private View rootView;
    private Data data;
    /**
     * Starts at -1 so position 0 animates on its first bind.
     */
    private int lastPosition = -1;
    private KProgressHUD loadingDialog;
    private Prefre prefre;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private EditText edtIndentNo, edtProjectName, edtSubProjectName, edtIndentDate, edtStatus;
        private TextView txtLeadCount;
        private TextInputLayout txtInputLayIndentDate;
        private View viewStatus;
        private CardView cardIndentView;

        public ViewHolder(View v) {
            super(v);
            cardIndentView = v.findViewById(R.id.cardIndentView);
            txtInputLayIndentDate = v.findViewById(R.id.txtInputLayIndentDate);
            txtLeadCount = v.findViewById(R.id.txtLeadCount);
            edtIndentNo = v.findViewById(R.id.edtIndentNo);
            edtProjectName = v.findViewById(R.id.edtProjectName);
            edtSubProjectName = v.findViewById(R.id.edtSubProjectName);
            edtIndentDate = v.findViewById(R.id.edtIndentDate);
            edtStatus = v.findViewById(R.id.edtStatus);
            viewStatus = v.findViewById(R.id.viewStatus);
        }
    }

    public QuotationAdapter(Context context, Data data, List<QuotationModel> quotationList) {
        this.context = context;
        this.data = data;
        this.quotationList = quotationList;
        this.filterList = quotationList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.indent_card_row, viewGroup, false);

        // A new Prefre is built from the adapter's context for each inflated row, and the field
        // keeps the latest one.
        prefre = new Prefre(context);

        rootView.clearAnimation();
        return new ViewHolder(rootView);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // Indexes the possibly filtered list, so i is the position within the current search
        // result.
        QuotationModel quotation = quotationList.get(i);

        // 1-based counter: position 0 shows 1.
        viewHolder.txtLeadCount.setText(String.valueOf(i + 1));

        viewHolder.edtIndentNo.setText(" " + quotation.getQuotationNo());
        viewHolder.edtProjectName.setText(" " + quotation.getProjectName());
        viewHolder.edtSubProjectName.setText(" " + quotation.getSubProjectName());
        // Only the date hint is changed in code; the status field keeps its layout hint.
        viewHolder.txtInputLayIndentDate.setHint("Quotation Date");
        viewHolder.edtIndentDate.setText(" " + Constants.
                convertToddMMyyyyDate(quotation.getQuotationDate()));
        viewHolder.edtStatus.setText(" " + quotation.getStatus());

        // Set on every bind so a recycled holder loses the previous row's colour.
        setColorForStatus(viewHolder, quotation);

        // The number field and the whole card both open the same screen for the quotation from
        // this bind.
        viewHolder.edtIndentNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //open quotation data fragment
                loadQuotationDataFragment(quotation);
            }
        });

        viewHolder.cardIndentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //open quotation data fragment
                loadQuotationDataFragment(quotation);
            }
        });

        setAnimation(viewHolder.itemView, i);
    }

    //open next fragment screen
    private void loadQuotationDataFragment(QuotationModel quotation) {

        //add back routing to shared pref
        Prefre.setStringValue("backRouting", "Quotation");

        QuotationDataFragment quotationDataFragment = new QuotationDataFragment();
        quotationDataFragment.setUserData(data, quotation);

        // The cast needs context to be an AppCompatActivity. The fragment replaces the frame
        // content and goes on the back stack, so Back returns to the quotation list.
        FragmentTransaction transaction = ((AppCompatActivity)
                context).getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in,
                android.R.anim.fade_out);
        transaction.replace(R.id.frame, quotationDataFragment, "QuotationDataFragment");
        transaction.addToBackStack("QuotationDataFragment");
        transaction.commit();
    }

    @Override
    public int getItemCount() {
        return (quotationList == null) ? 0 : quotationList.size();
    }

    @Override
    public Filter getFilter() {
        // Built once; it keeps the original list reference, so every search runs over the full
        // list.
        if (filter == null) {
            filter = new CustomFilter(filterList, this);
        }
        return filter;
    }

    //called when the item view is detached
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder viewHolder) {
        // Clears a running slide-in so that a view detached in the middle of its animation is not
        // still animating when it is reused.
        super.onViewDetachedFromWindow(viewHolder);
        //stop the animation
        viewHolder.itemView.clearAnimation();
    }

    private void setAnimation(View view, int position) {
        // lastPosition only grows, so scrolling back up replays nothing; e.g. after positions 0 to
        // 9 have animated, position 4 binding again does not.
        if (position > lastPosition) {
            Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            view.startAnimation(anim);
            lastPosition = position;
        }
    }

    private void setColorForStatus(ViewHolder viewHolder, QuotationModel quotation) {
        // Matching ignores case. approved is green, the four listed working statuses share blue,
        // and any other status gets the layout colours back. Status must not be null.
        switch (quotation.getStatus().toLowerCase()) {
            case "approved":
                viewHolder.edtIndentNo.setTextColor(context.getResources().
                        getColor(android.R.color.holo_green_dark));
                viewHolder.viewStatus.setBackgroundColor(context.getResources().
                        getColor(android.R.color.holo_green_dark));
                break;
            case "new":
            case "submitted":
            case "draft":
            case "revised":
                viewHolder.edtIndentNo.setTextColor(context.getResources().
                        getColor(android.R.color.holo_blue_dark));
                viewHolder.viewStatus.setBackgroundColor(context.getResources().
                        getColor(android.R.color.holo_blue_dark));
                break;
            default:
                // Copying the project field's colours gives a recycled row its normal text colour
                // again.
                viewHolder.edtIndentNo.setTextColor(viewHolder.edtProjectName.getTextColors());
                viewHolder.viewStatus.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                break;
        }
    }

    public class CustomFilter extends Filter {

        private QuotationAdapter adapter;
        private List<QuotationModel> filterList;

        public CustomFilter(List<QuotationModel> filterList, QuotationAdapter adapter) {
            this.filterList = filterList;
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            //CHECK CONSTRAINT VALIDITY
            if (constraint != null && constraint.length() > 0) {
                //CHANGE TO UPPER
                constraint = constraint.toString().toUpperCase();
                //STORE FILTERED QUOTATIONS
                ArrayList<QuotationModel> filteredList = new ArrayList<>();

                // Case-insensitive substring match on the quotation number: typing q-2 matches
                // Q-21. Each quotation number must be non-null.
                for (int i = 0; i < filterList.size(); i++) {
                    //CHECK
                    if (filterList.get(i).getQuotationNo().toUpperCase().contains(constraint.toString())) {
                        //ADD QUOTATION TO FILTERED QUOTATIONS
                        filteredList.add(filterList.get(i));
                    }
                }

                results.count = filteredList.size();
                results.values = filteredList;
            } else {
                // A null or empty query restores the full list.
                results.count = filterList.size();
                results.values = filterList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps the shown list for the result and redraws all rows.
            adapter.quotationList = (ArrayList<QuotationModel>) results.values;
            adapter.notifyDataSetChanged();
        }
    }

}
