/*
 * Shows project-status records as card rows, filters them by project name and opens a per-row
 * dialog with an image pager and the full planned-activity list. The adapter keeps two references:
 * the displayed list, which binding and the count read, and the list captured at construction,
 * which the filter always searches. Because of this, each query starts from the full set rather
 * than narrowing the last result. The filter's publish step swaps the displayed list and refreshes
 * every row. A row shows only the first comma-separated planned activity, while the dialog shows
 * all of them, one per line.
 */
package com.selnotec.tru_Realty.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.EmpProjectStatus;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class EmpProjectStatusAdapter extends RecyclerView.Adapter<EmpProjectStatusAdapter.ViewHolder> implements Filterable {

    private static final String TAG = LeadDashAdapter.class.getSimpleName();

    private Context context;
    /**
     * The displayed list; the filter replaces it with each result.
     */
    private List<EmpProjectStatus> empProjectStatusList;
    private CustomFilter filter;
    /**
     * The list given at construction, never reassigned, so every filter pass searches all records.
     */
    private List<EmpProjectStatus> filterList;

    private int lastPosition = -1;

    public EmpProjectStatusAdapter(Context context, Data data, List<EmpProjectStatus> empProjectStatusList) {
        this.context = context;
        this.empProjectStatusList = empProjectStatusList;
        this.filterList = empProjectStatusList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.emp_projectstatus_card_row, parent, false);
        v.clearAnimation();
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        final int position = i;
        final EmpProjectStatus empProjectStatus = empProjectStatusList.get(position);

        // The two leading spaces act as padding inside each field.
        holder.edtProjectName.setText("  " + Constants.setDataToNaIfNull(empProjectStatus.getProjectName()));
        holder.edtBuildingType.setText("  " + Constants.setDataToNaIfNull(empProjectStatus.getBuildingType()));
        holder.edtCurrentStatus.setText("  " + Constants.setDataToNaIfNull(empProjectStatus.getCurrentStatus()));
        holder.edtEstimateCompletionDates.setText("  " + Constants.setDataToNaIfNull(empProjectStatus.getEstimationCompletionDates()));
        // The row gets only the first activity; the dialog opened by the button shows the full
        // list.
        holder.edtPlannedActivity.setText("  " + getPlannedActivity(Constants.setDataToNaIfNull(empProjectStatus.getPlannedActivity())));
        holder.edtCurrentPrice.setText("  " + Constants.setDataToNaIfNull(empProjectStatus.getCurrentPrice()));

        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetialDialog(empProjectStatus);
            }
        });

        setAnimation(holder.itemView, i);
    }

    @Override
    public int getItemCount() {
        return empProjectStatusList.size();
    }

    @Override
    public Filter getFilter() {
        // The filter is created once, on first use, and keeps the original list for every later
        // query.
        if (filter == null) {
            filter = new CustomFilter(filterList, EmpProjectStatusAdapter.this);
        }
        return filter;
    }

    public class CustomFilter extends android.widget.Filter {

        private EmpProjectStatusAdapter empProjectStatusAdapter;
        private List<EmpProjectStatus> filterList;

        public CustomFilter(List<EmpProjectStatus> filterList, EmpProjectStatusAdapter empProjectStatusAdapter) {
            this.empProjectStatusAdapter = empProjectStatusAdapter;
            this.filterList = filterList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            //CHECK CONSTRAINT VALIDITY
            if (constraint != null && constraint.length() > 0) {
                //CHANGE TO UPPER
                constraint = constraint.toString().toUpperCase();

                ArrayList<EmpProjectStatus> filteredEmpProStatus = new ArrayList<>();

                // Keep the projects whose name contains the search text
                for (int i = 0; i < filterList.size(); i++) {
                    if (filterList.get(i).getProjectName().toUpperCase().contains(constraint)) {
                        filteredEmpProStatus.add(filterList.get(i));
                    }
                }

                results.count = filteredEmpProStatus.size();
                results.values = filteredEmpProStatus;
            } else {
                results.count = filterList.size();
                results.values = filterList;
            }


            return results;
        }

        //PUBLISH FILTER
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result becomes the displayed list, and notifyDataSetChanged rebinds every row
            // against it.
            empProjectStatusAdapter.empProjectStatusList = (ArrayList<EmpProjectStatus>) results.values;

            //REFRESH
            empProjectStatusAdapter.notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private EditText edtProjectName, edtBuildingType, edtCurrentStatus, edtEstimateCompletionDates, edtPlannedActivity, edtCurrentPrice;
        private LinearLayout linearBtn;
        private Button btnView;

        public ViewHolder(View itemView) {
            super(itemView);

            edtProjectName = (EditText) itemView.findViewById(R.id.edtProjectName);
            edtBuildingType = (EditText) itemView.findViewById(R.id.edtBuildingType);
            edtCurrentStatus = (EditText) itemView.findViewById(R.id.edtCurrentStatus);
            edtEstimateCompletionDates = (EditText) itemView.findViewById(R.id.edtEstimateCompletionDates);
            edtPlannedActivity = (EditText) itemView.findViewById(R.id.edtPlannedActivity);
            edtCurrentPrice = (EditText) itemView.findViewById(R.id.edtCurrentPrice);

            linearBtn = (LinearLayout) itemView.findViewById(R.id.linearBtn);
            btnView = (Button) itemView.findViewById(R.id.btnView);
        }
    }

    /**
     * The content view is set before show(), so the views looked up after showing already exist.
     */
    private void loadDetialDialog(EmpProjectStatus empProjectStatus) {
        final Dialog dialogView = new Dialog(context);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setContentView(R.layout.emp_projectstatus_img_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogView.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogView.getWindow().setAttributes(lp);
        dialogView.show();

        ImageView imgPopupClose = (ImageView) dialogView.findViewById(R.id.imgPopupClose);
        ViewPager viewPager = (ViewPager) dialogView.findViewById(R.id.viewPager);
        CircleIndicator indicator = (CircleIndicator) dialogView.findViewById(R.id.indicator);
        TextView txtPlanedActivty = (TextView) dialogView.findViewById(R.id.txtPlanedActivty);

        if(empProjectStatus.getProjectImage()!=null) {
            // The image field is split on commas, and each piece becomes one page of the pager,
            // with the indicator following the pager.
            List<String> myList = Arrays.asList(empProjectStatus.getProjectImage().split(","));
            viewPager.setAdapter(new SlidingImage_Adapter(context, myList));
            indicator.setViewPager(viewPager);

            // Commas become line breaks, so "A,B" shows as two lines.
            txtPlanedActivty.setText(Constants.setDataToNaIfNull(empProjectStatus.getPlannedActivity()).replaceAll(",", "\n"));
        } else {
            // When there are no images, the pager and indicator are hidden, leaving only the
            // activity text.
            viewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);

            txtPlanedActivty.setText(Constants.setDataToNaIfNull(empProjectStatus.getPlannedActivity()).replaceAll(",", "\n"));
        }

        imgPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.dismiss();
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // This stops a slide-in still running when a row leaves the screen, so the recycled view
        // does not carry it to its next position.
        holder.itemView.clearAnimation();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only positions past the furthest one animated so far slide in; scrolling back shows rows
        // without the animation.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Returns the text before the first comma, so "Plastering,Painting" gives "Plastering"; text
     * without a comma is returned unchanged.
     */
    private String getPlannedActivity(String plannedActivity) {
        String comma = ",";
        int index;

        // Only the first planned activity is shown in the row
        if (plannedActivity.contains(comma)) {
            index = plannedActivity.indexOf(comma);
            if (index != -1) {
                plannedActivity = plannedActivity.substring(0, plannedActivity.indexOf(comma));
            }
        }

        return plannedActivity;
    }
}
