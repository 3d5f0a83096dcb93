/*
 * Lists material indents as cards numbered from 1, colours each card by its quotation status, and
 * opens a detail fragment when a card or its indent number is tapped. The rows shown come from
 * indentsList, while filterList keeps the list passed to the constructor. CustomFilter searches
 * that kept list and swaps the result into indentsList, so an empty search restores every indent.
 * Opening a detail stores routing and the indent as JSON through Prefre before replacing the
 * activity's frame container. Rows slide in the first time each position is bound, tracked by
 * lastPosition.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selnotec.tru_Realty.Fragment.OutsideEmployee.Supplier.IndentDetailFragment;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.OutsideEmployee.Indent;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.Prefre;

import java.util.ArrayList;
import java.util.List;

public class IndentsAdapter extends RecyclerView.Adapter<IndentsAdapter.ViewHolder> implements Filterable {
    private static final String TAG = "IndentsAdapter";

    private Context context;
    private View rootView;
    private int lastPosition = -1;
    private Data data;
    /**
     * Created on the first getFilter call and reused for later calls.
     */
    private CustomFilter filter;
    /**
     * Both fields start as the same list. Only indentsList is replaced by filtering, and
     * filterList stays the source that every search runs over.
     */
    private List<Indent> indentsList, filterList;
    private Prefre prefre;

    public IndentsAdapter(Context context, Data data, List<Indent> indentsList) {
        this.context = context;
        this.data = data;
        this.indentsList = indentsList;
        this.filterList = indentsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.indent_card_row, parent, false);
        prefre = new Prefre(context);
        rootView.clearAnimation();
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Indent indent = indentsList.get(position);

        // The row number is the position in the current, possibly filtered, list plus one, so the
        // first visible row reads 1 even after a search.
        holder.txtLeadCount.setText("" + (position + 1));
        holder.edtIndentNo.setText(" " + indent.getMaterialIndentNo());
        holder.edtProjectName.setText(" " + indent.getProjectName());
        holder.edtSubProjectName.setText(" " + indent.getSubProjectName());
        holder.edtIndentDate.setText(" " + Constants.convertToddMMyyyyDate(indent.getIndentDate()));
        holder.edtStatus.setText(" " + indent.getQuotationStatus());

        //Set color based on Status
        setColorForStatus(holder, indent);

        // The indent number field and the whole card both open the detail for this bind's indent.
        holder.edtIndentNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadIndentDetailFragment(indent);
            }
        });

        holder.cardIndentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadIndentDetailFragment(indent);
            }
        });
        setAnimation(holder.itemView, position);
    }

    /**
     * Stores "Indents" as the back route and the indent serialized as JSON in Prefre, and also
     * hands data and the indent to the fragment directly. The context must be an
     * AppCompatActivity, because it is cast to one to reach the fragment manager.
     */
    private void loadIndentDetailFragment(Indent indent) {
        Prefre.setStringValue("backRouting", "Indents");
        IndentDetailFragment fragment = new IndentDetailFragment();
        fragment.setUserData(data, indent);
        Gson gson = new Gson();
        String json = gson.toJson(indent);
        Prefre.setStringValue("Indent", json);
        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Replaces whatever fragment is in R.id.frame and tags the new one with this name; adding
        // the transaction to the back stack lets Back return to this list.
        transaction.replace(R.id.frame, fragment, "IndentDetailFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public int getItemCount() {
        return indentsList == null ? 0 : indentsList.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CustomFilter(filterList, this);
        }
        return filter;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Lower-cases the quotation status, maps it to a code, then colours the indent number and the
     * status strip by that code. "Approved" in any case gives green; new, submitted, draft and
     * revised share blue; anything else gives -1. Both views are set in every branch, so a
     * recycled row never keeps the previous row's colour.
     */
    private void setColorForStatus(ViewHolder holder, Indent indent) {
        int colorCode = -1;
        String status = indent.getQuotationStatus().toLowerCase();
        switch (status) {
            case "approved":
                colorCode = 0;
                break;
            case "new":
                colorCode = 1;
                break;
            case "submitted":
                colorCode = 2;
                break;
            case "draft":
                colorCode = 3;
                break;
            case "revised":
                colorCode = 4;
                break;
        }
        switch (colorCode) {
            // An unrecognised status gets the layout's colours back.
            case -1:
                // Copies the colours of the project name field, which bind never recolours, to
                // undo any green or blue left from an earlier bind.
                holder.edtIndentNo.setTextColor(holder.edtProjectName.getTextColors());
                holder.viewStatus.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                break;
            case 0:
                holder.edtIndentNo.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                holder.viewStatus.setBackgroundColor(context.getResources().getColor(android.R.color.holo_green_dark));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                holder.edtIndentNo.setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
                holder.viewStatus.setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_dark));
                break;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtLeadCount;
        private EditText edtIndentNo, edtProjectName, edtSubProjectName, edtIndentDate, edtStatus;
        private View viewStatus;
        private ImageView imgViewIndent;
        private CardView cardIndentView;

        public ViewHolder(View itemView) {
            super(itemView);
            cardIndentView = itemView.findViewById(R.id.cardIndentView);
            txtLeadCount = itemView.findViewById(R.id.txtLeadCount);
            imgViewIndent = itemView.findViewById(R.id.imgViewIndent);
            edtIndentNo = itemView.findViewById(R.id.edtIndentNo);
            edtProjectName = itemView.findViewById(R.id.edtProjectName);
            edtSubProjectName = itemView.findViewById(R.id.edtSubProjectName);
            edtIndentDate = itemView.findViewById(R.id.edtIndentDate);
            edtStatus = itemView.findViewById(R.id.edtStatus);
            viewStatus = itemView.findViewById(R.id.viewStatus);
        }
    }

    /**
     * Filters over the list captured at creation rather than the adapter's current list, so each
     * search starts from the full set.
     */
    public class CustomFilter extends Filter {

        private IndentsAdapter adapter;
        private List<Indent> filterList;

        public CustomFilter(List<Indent> filterList, IndentsAdapter adapter) {
            this.adapter = adapter;
            this.filterList = filterList;
        }

        //FILTERING OCCURS
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            //CHECK CONSTRAINT VALIDITY
            if (constraint != null && constraint.length() > 0) {
                //CHANGE TO UPPER
                constraint = constraint.toString().toUpperCase();
                //STORE OUR FILTERED INDENTS
                ArrayList<Indent> filterIndents = new ArrayList<>();

                // The match is a case-insensitive substring test on the indent number, because
                // both sides are upper-cased; "ab" matches "XaB-3".
                for (int i = 0; i < filterList.size(); i++) {
                    if (filterList.get(i).getMaterialIndentNo().toUpperCase().contains(constraint.toString())) {
                        filterIndents.add(filterList.get(i));
                    }
                }
                results.count = filterIndents.size();
                results.values = filterIndents;
            } else {
                // A null or empty query returns the captured full list itself, which brings every
                // indent back.
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Points the adapter at the result list and redraws all rows, so row numbers restart
            // from 1 for the filtered set.
            adapter.indentsList = (ArrayList<Indent>) results.values;
            //REFRESH
            adapter.notifyDataSetChanged();
        }
    }
}
