/*
 * Supplies ViewPager pages, one for each ReportData entry. Each page is inflated from
 * report_layout and filled with that person's name, team, and lead, call and email figures. The
 * page view itself serves as the key object, so isViewFromObject is a plain equality check and
 * destroyItem removes the view it receives. When the user's role is "5", the label for the total
 * figure reads "Total Enquiry".
 */
package com.selnotec.tru_Realty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.ReportData;
import com.selnotec.tru_Realty.R;

import java.util.List;

public class ReportAdapter extends PagerAdapter {

    private static final String TAG = "ReportAdapter";
    private Context context;
    private Data data;
    private LayoutInflater inflater;
    private List<ReportData> reportDataList;

    // constructor
    public ReportAdapter(Context context, Data data, List<ReportData> reportDataList) {
        this.context = context;
        this.data = data;
        this.reportDataList = reportDataList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The page count follows the list size, so reportDataList must be non-null.
        return reportDataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view as its key, so a page belongs to a key exactly
        // when they are the same object.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // A fresh page is inflated whenever the pager asks for one; it is not attached here
        // because addView below attaches it.
        View myImageLayout = inflater.inflate(R.layout.report_layout, container, false);

        TextView txtName = (TextView) myImageLayout.findViewById(R.id.txtName);
        TextView txtTeam = (TextView) myImageLayout.findViewById(R.id.txtTeam);
        TextView txtLableTotalLead = (TextView) myImageLayout.findViewById(R.id.txtLableTotalLead);
        TextView txtTotalEnquiry = (TextView) myImageLayout.findViewById(R.id.txtTotalEnquiry);
        TextView txtUntouchedLead = (TextView) myImageLayout.findViewById(R.id.txtUntouchedLead);
        TextView txtLostLead = (TextView) myImageLayout.findViewById(R.id.txtLostLead);
        TextView txtMissCallExistingLead = (TextView) myImageLayout.findViewById(R.id.txtMissCallExistingLead);
        TextView txtMissCallNewLead = (TextView) myImageLayout.findViewById(R.id.txtMissCallNewLead);
        TextView txtMissedCall = (TextView) myImageLayout.findViewById(R.id.txtMissedCall);
        TextView txtUnqualifiedLead = (TextView) myImageLayout.findViewById(R.id.txtUnqualifiedLead);
        TextView txtUnreadEmail = (TextView) myImageLayout.findViewById(R.id.txtUnreadEmail);
        TextView txtYesterdayMissedFollowup = (TextView) myImageLayout.findViewById(R.id.txtYesterdayMissedFollowup);

        // Only the label changes for role "5"; every role still gets its value from
        // getTotalEnquiry.
        if (data.getRole().equals("5")){
            txtLableTotalLead.setText("Total Enquiry");
        }

        ReportData reportData = reportDataList.get(position);
        txtName.setText(reportData.getName());
        txtTeam.setText(reportData.getTeam());
        txtTotalEnquiry.setText(reportData.getTotalEnquiry());
        txtUntouchedLead.setText(reportData.getUntouchedLead());
        txtLostLead.setText(reportData.getLostLead());
        txtMissCallExistingLead.setText(reportData.getMissedCallExistingLead());
        txtMissCallNewLead.setText(reportData.getMissedCallNewLead());
        txtMissedCall.setText(reportData.getMissedCall());
        txtUnqualifiedLead.setText(reportData.getUnqualifiedLead());
        txtUnreadEmail.setText(reportData.getUnreadEmail());
        txtYesterdayMissedFollowup.setText(reportData.getYesterdayMissedFollowup());

        // The page is added to the container before it is returned, as the pager expects from
        // instantiateItem.
        container.addView(myImageLayout, 0);
        return myImageLayout;
    }
}
