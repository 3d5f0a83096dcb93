/*
 * Displays a table of figures whose columns depend on a flag. "Sales" shows name, calls, talk
 * time, site visits and bookings. "Presales" drops bookings. "Site" shows project, leads, site
 * visits and bookings. setUserData must run before onCreateView, which adjusts the header row to
 * the flag and attaches CustomAdapter when a list was supplied. The adapter reads the same outer
 * flag for every row, so the header and the rows always show the same set of columns.
 */
package com.selnotec.tru_Realty.Fragment.Employee.Sales;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.Model.SalesPreSales;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;

import java.util.List;

public class SalesPreSalesFragment extends Fragment {

    private static final String TAG = SalesPreSalesFragment.class.getSimpleName();
    private Data data;
    /**
     * Compared with equals in both onCreateView and getView, so a null value throws
     * NullPointerException there. A value matching none of the three names leaves the header at
     * its layout defaults, and the rows are inflated but never filled.
     */
    private String salesPresalesSiteFlag;
    private List<SalesPreSales> salesPreSalesList;
    private ListView listView;
    private LinearLayout linLayHeaderRow;
    private TextView txtHeaderName, txtHeaderCalls, txtHeaderTalktime, txtHeaderSV, txtHeaderBooking;
    /**
     * Being static, this field is shared by every instance of the fragment and holds the adapter
     * of whichever view was created most recently.
     */
    private static CustomAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_table_view, container, false);
        listView = (ListView) view.findViewById(R.id.listViewReport);
        linLayHeaderRow = (LinearLayout) view.findViewById(R.id.linLayHeaderRow);
        txtHeaderName = (TextView) view.findViewById(R.id.txtHeaderName);
        txtHeaderCalls = (TextView) view.findViewById(R.id.txtHeaderCalls);
        txtHeaderTalktime = (TextView) view.findViewById(R.id.txtHeaderTalktime);
        txtHeaderSV = (TextView) view.findViewById(R.id.txtHeaderSV);
        txtHeaderBooking = (TextView) view.findViewById(R.id.txtHeaderBooking);

        // For "Sales" the header keeps the layout as inflated. The other two flags hide one column
        // and set the row's weight sum to 3.
        if (salesPresalesSiteFlag.equals("Presales")) {
            linLayHeaderRow.setWeightSum(3f);
            txtHeaderBooking.setVisibility(View.GONE);
        } else if (salesPresalesSiteFlag.equals("Site")) {
            txtHeaderName.setText("Project");
            linLayHeaderRow.setWeightSum(3f);
            txtHeaderCalls.setText("Leads");
            txtHeaderTalktime.setVisibility(View.GONE);
        }
        // With a null list no adapter is set, and the table shows only its header.
        if (salesPreSalesList != null) {
            adapter = new CustomAdapter(salesPreSalesList, getContext());
            listView.setAdapter(adapter);
        }
        return view;
    }

    public void setUserData(Data data, String salesPresalesSiteFlag, List<SalesPreSales> salesPreSalesList) {
        this.data = data;
        this.salesPresalesSiteFlag = salesPresalesSiteFlag;
        this.salesPreSalesList = salesPreSalesList;
    }

    /**
     * Binds SalesPreSales items into row_item_performance_report views. Recycled views are reused
     * through a ViewHolder stored in each view's tag, so findViewById runs only once per inflated
     * row.
     */
    public class CustomAdapter extends ArrayAdapter<SalesPreSales> {

        private List<SalesPreSales> dataSet;
        Context mContext;
        // View lookup cache
        private class ViewHolder {
            LinearLayout linLayCellRow;
            TextView txtName;
            TextView txtCalls;
            TextView txtTalktime;
            TextView txtSV;
            TextView txtBooking;
        }

        public CustomAdapter(List<SalesPreSales> data, Context context) {
            super(context, R.layout.row_item_performance_report, data);
            this.dataSet = data;
            this.mContext = context;
        }

        /**
         * Position of the previously bound row. It starts at -1, so the first row bound counts as
         * moving down the list.
         */
        private int lastPosition = -1;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            SalesPreSales dataModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder; // view lookup cache stored in tag
            final View result;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.row_item_performance_report, parent, false);
                viewHolder.linLayCellRow = (LinearLayout) convertView.findViewById(R.id.linLayCellRow);
                viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                viewHolder.txtCalls = (TextView) convertView.findViewById(R.id.txtCalls);
                viewHolder.txtTalktime = (TextView) convertView.findViewById(R.id.txtTalktime);
                viewHolder.txtSV = (TextView) convertView.findViewById(R.id.txtSV);
                viewHolder.txtBooking = (TextView) convertView.findViewById(R.id.txtBooking);
                result = convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                result = convertView;
            }
            // The animation direction comes from comparing with the previous bind. Binding
            // position 5 after 4 plays up_from_bottom, and binding 3 after 5 plays down_from_top.
            // Every bind starts an animation, including a rebind of the same position.
            Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            result.startAnimation(animation);
            lastPosition = position;
            if (salesPresalesSiteFlag.equals("Sales")) {
                viewHolder.txtName.setText(Constants.capitalize(dataModel.getName()));
                // String concatenation passes text to setText. A numeric int passed directly to
                // setText would be treated as a resource id.
                viewHolder.txtCalls.setText(dataModel.getTotal_Calls() + "");
                viewHolder.txtTalktime.setText(Constants.convertTimeToHMFormat(dataModel.getTotal_Talktime()) + "");
                viewHolder.txtSV.setText(dataModel.getSiteVisit_Scheduled() + "");
                viewHolder.txtBooking.setText(dataModel.getBookings() + "");
            } else if (salesPresalesSiteFlag.equals("Presales")) {
                viewHolder.txtName.setText(Constants.capitalize(dataModel.getName()));
                viewHolder.txtCalls.setText(dataModel.getTotal_Calls() + "");
                viewHolder.txtTalktime.setText(Constants.convertTimeToHMFormat(dataModel.getTotal_Talktime()) + "");
                viewHolder.txtSV.setText(dataModel.getSiteVisit_Scheduled() + "");
                viewHolder.linLayCellRow.setWeightSum(3f);
                viewHolder.txtBooking.setVisibility(View.GONE);
            } else if(salesPresalesSiteFlag.equals("Site")){
                viewHolder.txtName.setText(Constants.capitalize(dataModel.getProject()));
                viewHolder.linLayCellRow.setWeightSum(3f);
                viewHolder.txtCalls.setText("" + dataModel.getTotal_Leads());
                viewHolder.txtTalktime.setVisibility(View.GONE);
                viewHolder.txtSV.setText(dataModel.getSiteVisit_Scheduled() + "");
                viewHolder.txtBooking.setVisibility(View.VISIBLE);
                viewHolder.txtBooking.setText(dataModel.getBookings() + "");
            }
            return convertView;
        }
    }
}
