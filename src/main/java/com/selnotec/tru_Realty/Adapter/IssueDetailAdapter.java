/*
 * Lists issue records as cards, each of which slides in the first time its position appears, with
 * a search filter over the full list given to the constructor. Each card's button hides the
 * keyboard and replaces the host activity's frame container with an IssueDetailFragment for that
 * issue. The status icon depends only on the last "#**#"-separated part of the status, while the
 * status text shows the whole value capitalized.
 */
package com.selnotec.tru_Realty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.tru_Realty.Fragment.Employee.Sales.IssueDetailFragment;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.IssueDetail;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;

import java.util.ArrayList;
import java.util.List;

public class IssueDetailAdapter extends RecyclerView.Adapter<IssueDetailAdapter.ViewHolder> implements Filterable {

    private static final String TAG = IssueDetailAdapter.class.getSimpleName();
    /**
     * issueDetailList is the displayed, possibly filtered list; filterList keeps the constructor's
     * list for searching.
     */
    private List<IssueDetail> issueDetailList, filterList;
    private Context context;
    private CustomFilter filter;
    private Data data;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    public IssueDetailAdapter(Context context, Data data, List<IssueDetail> issueDetailList) {
        this.context = context;
        this.issueDetailList = issueDetailList;
        this.filterList = issueDetailList;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.issue_detail_card_row, parent, false);
        view.clearAnimation();
        return new IssueDetailAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final IssueDetail issueDetail = issueDetailList.get(position);

        holder.txtIssueId.setText("  " + issueDetail.getIssueId());
        holder.txtProjectName.setText("  " + Constants.capitalize(issueDetail.getProjectName()));
        holder.txtFlatNumber.setText("  " + Constants.capitalize(issueDetail.getFlat()));
        holder.txtSubject.setText("  " + Constants.capitalize(issueDetail.getIssueSubject()));
        holder.txtStatus.setText("  " + Constants.capitalize(issueDetail.getIssueStatus()));
        holder.txtBuilding.setText("  " + Constants.capitalize(issueDetail.getBuilding()));

        // Only the part after the last "#**#" decides the icon: "New" in any case gets the new
        // icon, and any other value gets the closed one.
        String status = issueDetail.getIssueStatus();
        if (status.contains("#**#")) {
            int index = status.lastIndexOf("#**#");
            status = status.substring(index + 4);
        }

        if (status.equalsIgnoreCase("New")) {
            holder.imgStatus.setImageResource(R.drawable.circular_new);

        } else {
            holder.imgStatus.setImageResource(R.drawable.circular_closed);
        }

        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.hideKeyboardInAdapter(view);
                // The listener captures this row's issue, so the fragment opens the record that
                // was bound to the card.
                loadIssueDetialFragment(issueDetail);
            }
        });

        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        // Counts the current, possibly filtered, list.
        return issueDetailList.size();
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, with the full list as its search source.
        if (filter == null) {
            filter = new CustomFilter(filterList, this);
        }
        return filter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private EditText txtIssueId, txtProjectName, txtFlatNumber, txtSubject, txtStatus, txtBuilding;
        private Button btnView;
        private ImageView imgStatus;

        public ViewHolder(View itemView) {
            super(itemView);

            txtIssueId = itemView.findViewById(R.id.txtIssueId);
            txtProjectName = itemView.findViewById(R.id.txtProjectName);
            txtFlatNumber = itemView.findViewById(R.id.txtFlatNumber);
            txtSubject = itemView.findViewById(R.id.txtSubject);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtBuilding = itemView.findViewById(R.id.txtBuilding);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            btnView = itemView.findViewById(R.id.btnView);
        }
    }

    public class CustomFilter extends Filter {
        private IssueDetailAdapter adapter;
        private List<IssueDetail> filterList;

        public CustomFilter(List<IssueDetail> filterList, IssueDetailAdapter adapter) {
            this.adapter = adapter;
            this.filterList = filterList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults results = new FilterResults();

            // A null or empty query returns the full list.
            if (charSequence != null && charSequence.length() > 0) {
                String query = charSequence.toString().toUpperCase();
                ArrayList<IssueDetail> filteredList = new ArrayList<>();
                IssueDetail issueDetail;

                for (int i = 0; i < filterList.size(); i++) {
                    issueDetail = filterList.get(i);
                    // Matches when the id, project name or status contains the query. Project and
                    // status are uppercased first but the id is not. For example, "open" becomes
                    // "OPEN" and matches a status "Reopened".
                    if (issueDetail.getIssueId().contains(query)
                            || issueDetail.getProjectName().toUpperCase().contains(query)
                            || issueDetail.getIssueStatus().toUpperCase().contains(query)) {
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
            // Swaps in the result list and rebinds every row.
            adapter.issueDetailList = (ArrayList<IssueDetail>) filterResults.values;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires context to be an AppCompatActivity whose layout has R.id.frame, otherwise the cast
     * fails. This transaction adds no back stack entry.
     */
    private void loadIssueDetialFragment(IssueDetail issueDetail) {
        IssueDetailFragment fragment = new IssueDetailFragment();
        fragment.setData(data, issueDetail);
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.frame, fragment, "IssueDetailFragment");
        ft.commit();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        // Clears any running slide so a view that leaves the screen mid-animation does not carry
        // it into reuse.
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only a position beyond every one animated before slides in, so scrolling back shows rows
        // without animation. For example, after rows 0 to 5 have animated, binding row 3 again
        // does nothing.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;

        }
    }
}
