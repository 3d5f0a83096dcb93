/*
 * Lists properties as read-only cards and narrows them by project name through Android's Filter.
 * The adapter keeps two references: filterList, the list given to the constructor, and
 * propertyList, the list currently shown. The filter swaps propertyList in publishResults and then
 * triggers a full refresh. The filter is created once and searches the constructor's list each
 * time, so every query starts from the full set rather than from the previous result.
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
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.selnotec.tru_Realty.Model.Property;
import com.selnotec.tru_Realty.R;

import java.util.ArrayList;
import java.util.List;

public class PropertyDetailsAdapter extends RecyclerView.Adapter<PropertyDetailsAdapter.ViewHolder>
        implements Filterable {
    private static final String TAG = PropertyDetailsAdapter.class.getSimpleName();
    private Context context;
    private CustomFilter filter;
    /**
     * Binding and getItemCount read propertyList, while filterList stays the original list; both
     * start as the same reference.
     */
    private List<Property> propertyList, filterList;
    /**
     * lastPosition is not reset when a filter swaps the list, so after filtering only positions
     * beyond the highest one already animated slide in.
     */
    private int lastPosition = -1;

    public PropertyDetailsAdapter(Context context, List<Property> propertyList) {
        this.context = context;
        this.propertyList = propertyList;
        this.filterList = propertyList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.property_detail_card_row,
                parent, false);
        view.clearAnimation();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //getting the property at the specified position
        Property property = propertyList.get(position);
        holder.txtProject.setText("  " + property.getProjectName());
        holder.txtBuilding.setText("  " + property.getBuildingType());
        // The card's third field is reused for BHK: its input layout gets the hint and its
        // EditText, whose id is txtStatus, gets the value. The view and email-mobile sections are
        // hidden on every card.
        holder.txtInpLayBHK.setHint("BHK");
        holder.txtBHK.setText("  " + property.getBHK());
        holder.txtFlat.setText("  " + property.getFlatNo());
        holder.linLayView.setVisibility(View.GONE);
        holder.linLayEmailMobile.setVisibility(View.GONE);

        //Setting animations to view items
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return propertyList.size();
    }

    //Initializing all Views
    public class ViewHolder extends RecyclerView.ViewHolder {
        private EditText txtProject, txtBuilding;
        private EditText txtBHK, txtFlat;
        private LinearLayout linLayView, linLayEmailMobile;
        private TextInputLayout txtInpLayBHK;

        public ViewHolder(View itemView) {
            super(itemView);
            txtProject = (EditText) itemView.findViewById(R.id.txtProject);
            txtBuilding = (EditText) itemView.findViewById(R.id.txtBuilding);
            txtBHK = (EditText) itemView.findViewById(R.id.txtStatus);
            txtFlat = (EditText) itemView.findViewById(R.id.txtFlat);

            linLayView = (LinearLayout) itemView.findViewById(R.id.linLayView);
            linLayEmailMobile = (LinearLayout) itemView.findViewById(R.id.linLayEmailMobile);

            txtInpLayBHK = (TextInputLayout) itemView.findViewById(R.id.txtInpLayBHK);
        }
    }

    @Override
    public Filter getFilter() {
        // Created lazily on the first call and reused afterwards, so it keeps the list passed at
        // construction.
        if (filter == null) {
            filter = new CustomFilter(filterList, this);
        }
        return filter;
    }

    public class CustomFilter extends Filter {
        private PropertyDetailsAdapter adapter;
        private List<Property> filterList;

        public CustomFilter(List<Property> filterList, PropertyDetailsAdapter adapter) {
            this.adapter = adapter;
            this.filterList = filterList;
        }

        //FILTERING OCCURS
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs off the UI thread under Filter's contract. Matching is a case-insensitive
            // substring test on project name: sky becomes SKY and matches Skyline Towers. A null
            // or empty query returns the whole original list.
            FilterResults results = new FilterResults();

            //CHECK CONSTRAINT VALIDITY
            if (constraint != null && constraint.length() > 0) {
                //CHANGE TO UPPER
                constraint = constraint.toString().toUpperCase();
                //STORE OUR FILTERED PROPERTIES
                ArrayList<Property> filteredTech = new ArrayList<>();

                for (int i = 0; i < filterList.size(); i++) {
                    //MATCH ON PROJECT NAME
                    if (filterList.get(i).getProjectName().toUpperCase().contains(constraint)) {
                        //ADD PROPERTY TO FILTERED PROPERTIES
                        filteredTech.add(filterList.get(i));
                    }
                }

                results.count = filteredTech.size();
                results.values = filteredTech;
            } else {
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; the result replaces the displayed list, and
            // notifyDataSetChanged rebinds every row.
            adapter.propertyList = (ArrayList<Property>) results.values;

            //REFRESH/NOTIFY AFTER FILTER UPDATES
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any running slide-in on a row leaving the screen, so a recycled view starts clean.
        holder.itemView.clearAnimation();
    }

    /**
     * Animates a position only the first time it exceeds every earlier bound position;
     * lastPosition only grows.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
