/*
 * Backs a dropdown or suggestion list of SelectorEmpVen entries, each row showing a name and an
 * email from the spinner_for_meeting layout. The adapter displays its own working copy of the
 * items and keeps a second, untouched copy of the full list. The filter searches that full copy
 * and swaps the working copy's contents for the matches. getView and getDropDownView share one
 * row-binding path, so the closed and open states of the list look the same.
 */
package com.selnotec.tru_Realty.Adapter.Meetings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotec.tru_Realty.Model.Meetings.SelectorEmpVen;
import com.selnotec.tru_Realty.R;

import java.util.ArrayList;
import java.util.List;

public class AllEmpSelectorAdapter extends ArrayAdapter<SelectorEmpVen> {

    /**
     * Master copy that every filter pass searches; nothing modifies it, so clearing the displayed
     * items cannot lose entries.
     */
    private List<SelectorEmpVen> empVenListFull;

    // constructor
    public AllEmpSelectorAdapter(Context context, List<SelectorEmpVen> empVenList) {
        // The superclass gets its own copy and resource id 0 because rows are inflated by hand in
        // initView; the separate copy means clear() in publishResults empties only the displayed
        // list.
        super(context, 0, new ArrayList<>(empVenList));
        empVenListFull = new ArrayList<>(empVenList);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return listNameEmailFilter;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    private View initView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is passed in; a new row is inflated only otherwise.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_for_meeting, parent, false);
        }

        TextView txtName = convertView.findViewById(R.id.empVenName);
        TextView txtEmail = convertView.findViewById(R.id.empVenEmail);

        // getItem reads from the currently filtered items, so positions refer to the matches
        // rather than the full list.
        SelectorEmpVen empVenListItem = getItem(position);

        txtName.setText(empVenListItem.getName());
        txtEmail.setText(empVenListItem.getEmailId());
        return convertView;
    }

    private Filter listNameEmailFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<SelectorEmpVen> empVenListSuggestion = new ArrayList<>();

            // A null or empty query restores every entry.
            if (constraint == null || constraint.length() == 0) {
                empVenListSuggestion.addAll(empVenListFull);
            } else {
                // Matching is a case-insensitive substring test on email or name; e.g. " Ra "
                // becomes "ra" and matches a name "Ravi" or any email containing "ra".
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (SelectorEmpVen empVen : empVenListFull) {
                    if (empVen.getEmailId().toLowerCase().contains(filterPattern) ||
                            empVen.getName().toLowerCase().contains(filterPattern)) {
                        empVenListSuggestion.add(empVen);
                    }
                }
            }

            filterResults.values = empVenListSuggestion;
            filterResults.count = empVenListSuggestion.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed items wholesale with the matches, leaving the master list
            // untouched.
            clear();
            addAll((List) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // A chosen result is turned into its email address, not its name.
            return ((SelectorEmpVen) resultValue).getEmailId();
        }
    };
}
