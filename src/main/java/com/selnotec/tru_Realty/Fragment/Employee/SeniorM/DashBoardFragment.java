/*
 * Shows a six-card dashboard for senior management by reusing the sales dashboard layout and
 * relabelling its cards. When the view is created it computes a month-to-date range and starts two
 * ApiCallClass requests, one for CRM agreements and one for marketing analysis. Each request is
 * given this fragment, and the two public setters store each response list with its matching
 * string list until a card needs them. Card taps replace the R.id.frame container with a detail
 * fragment, a performance report or a DynamicTableView, and add each screen to the back stack.
 * setUserData must be called before the view is created, because the requests read the stored user
 * data.
 */
package com.selnotec.tru_Realty.Fragment.Employee.SeniorM;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selnotec.tru_Realty.Fragment.Employee.Sales.PerformanceReportFragment;
import com.selnotec.tru_Realty.Model.ApiResponseMap;
import com.selnotec.tru_Realty.Model.Data;
import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.ApiCallClass;
import com.selnotec.tru_Realty.Util.Constants;
import com.selnotec.tru_Realty.Util.DynamicTableView;
import com.selnotec.tru_Realty.Util.Prefre;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DashBoardFragment extends Fragment implements View.OnClickListener {

    /**
     * Passed as the tag argument to both ApiCallClass requests.
     */
    private static final String TAG = DashBoardFragment.class.getSimpleName();
    private CardView cardOrder, cardSiteVisit, cardPerformance, cardMarketingAnalysis, cardCRMAgreement, cardCollectionDue;
    private TextView txtOrder, txtSiteVisit, txtPerformance, txtMarketingAnalysis, txtCRMAgreement, txtCollectionDue;
    private TextView txtOrderCount, txtSiteVisitCount, txtPerformanceCount, txtMarketAnalysisCount, txtCRMAgreementCount, txtCollectionDueCount;

    /**
     * User login data from setUserData, forwarded to ApiCallClass and to every fragment opened
     * from a card.
     */
    private Data data;

    private Prefre prefre;

    DashBoardDetailsFragment seniorManagamentDashBoardDetails;

    /**
     * These stay null until setCRMAgreementData or setMarketingAnalysis is called; a table card
     * opens with whatever is stored at the moment of the tap.
     */
    private List<ApiResponseMap> agreementApiResMap, marketingApiResMap;
    /**
     * String lists that arrive with each response list and are passed unchanged to
     * DynamicTableView.
     */
    private ArrayList<String> maxStrLenAgrmnt, maxStrLenMarketing;
    /**
     * starDate and endDate are the API range bounds; strDate is the "start to end" label shown by
     * DynamicTableView.
     */
    private String strDate, starDate, endDate;

    View rootView;
    private ApiCallClass apiCallClass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_sales_dashboard, container, false);

        prefre = new Prefre(getActivity());

        // Must run before initApiCall, since both requests read starDate and endDate.
        setDefaultDates();

        initApiCall();

        // The layout ids belong to the sales dashboard, so each field is matched to an id with a
        // different name; for example txtHot is the label that shows "CRM Agreement".
        txtOrder = (TextView) rootView.findViewById(R.id.txtTodaysWork);
        txtSiteVisit = (TextView) rootView.findViewById(R.id.txtFollowUp);
        txtPerformance = (TextView) rootView.findViewById(R.id.txtSiteVisit);
        txtMarketingAnalysis = (TextView) rootView.findViewById(R.id.txtNoActionPlanned);
        txtCRMAgreement = (TextView) rootView.findViewById(R.id.txtHot);
        txtCollectionDue = (TextView) rootView.findViewById(R.id.txtMissedFollowUps);

        txtOrder.setText("Order");
        txtSiteVisit.setText("Site Visit");
        txtPerformance.setText("Performance");
        txtMarketingAnalysis.setText("Marketing Analysis");
        txtCRMAgreement.setText("CRM Agreement");
        txtCollectionDue.setText("Collection Due");

        txtOrderCount = (TextView) rootView.findViewById(R.id.txtMyTodaysWorkCount);
        txtSiteVisitCount = (TextView) rootView.findViewById(R.id.txtTodayFollowUpCount);
        txtPerformanceCount = (TextView) rootView.findViewById(R.id.txtPlannedSVCount);
        txtMarketAnalysisCount = (TextView) rootView.findViewById(R.id.txtNoActionPlannedCount);
        txtCRMAgreementCount = (TextView) rootView.findViewById(R.id.txtYesterdayMissedFollowUpCount);
        txtCollectionDueCount = (TextView) rootView.findViewById(R.id.txtMissedFollowUpMoreCount);

        cardOrder = (CardView) rootView.findViewById(R.id.cardNewOpportunity);
        cardSiteVisit = (CardView) rootView.findViewById(R.id.cardTodayFollowUp);
        cardPerformance = (CardView) rootView.findViewById(R.id.cardPlannedSV);
        cardMarketingAnalysis = (CardView) rootView.findViewById(R.id.cardUnTouchedLead);
        cardCRMAgreement = (CardView) rootView.findViewById(R.id.cardYesterdayMissedFollowUp);
        cardCollectionDue = (CardView) rootView.findViewById(R.id.cardMissedFollowUpMoreThan);


        // All six cards share this listener, and onClick tells them apart by view id.
        cardOrder.setOnClickListener(this);
        cardSiteVisit.setOnClickListener(this);
        cardPerformance.setOnClickListener(this);
        cardMarketingAnalysis.setOnClickListener(this);
        cardCRMAgreement.setOnClickListener(this);
        cardCollectionDue.setOnClickListener(this);

        return rootView;
    }

    /**
     * Builds a month-to-date range: on the 17th of a month, starDate is the 1st and endDate the
     * 17th of that month, both in Constants.getDateInApiFormat form.
     */
    private void setDefaultDates() {
        Calendar calendar = Calendar.getInstance();
        // Setting DATE to 1 keeps the current month, year and time of day and moves only the day.
        calendar.set(Calendar.DATE, 1);

        String date = Constants.getDateInApiFormat(calendar.getTime());
        String date2 = Constants.getDateInApiFormat(Calendar.getInstance().getTime());
        starDate = date;
        endDate = date2;
        strDate = date + " to " + date2;
    }

    /**
     * A new ApiCallClass is created each time the view is created, so both requests run again when
     * the dashboard is rebuilt after returning from the back stack.
     */
    private void initApiCall() {
        apiCallClass = new ApiCallClass();
        apiCallClass.setUserData(data);
        apiCallClass.getCRMAgreement(starDate, endDate, getContext(), this, TAG, rootView);
        apiCallClass.getMarketingAnalysis(starDate, endDate, getContext(), this, TAG, rootView);
    }

    public void setUserData(Data data) {
        this.data = data;
    }


    /**
     * Accepts only "CRMAgreement" or "Marketing"; any other string does nothing, and a null
     * argument throws NullPointerException.
     */
    public void loadData(String str) {
        if (str.equals("CRMAgreement")) {
            getCRMAgreement();
        } else if (str.equals("Marketing")) {
            getMarketingAnalysis();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cardNewOpportunity:
                // The Order card and the Site Visit card open the same details fragment and differ
                // only in the mode string, "Order" or "SV".
                seniorManagamentDashBoardDetails = new DashBoardDetailsFragment();
                seniorManagamentDashBoardDetails.setUserData(data, "Order");

                FragmentTransaction transactionOrder = getActivity().getSupportFragmentManager().beginTransaction();
                transactionOrder.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                transactionOrder.replace(R.id.frame, seniorManagamentDashBoardDetails, "DashBoardDetailsFragment");
                // Back navigation pops this transaction and returns to the dashboard.
                transactionOrder.addToBackStack(null);
                transactionOrder.commit();
                break;

            case R.id.cardTodayFollowUp:
                seniorManagamentDashBoardDetails = new DashBoardDetailsFragment();
                seniorManagamentDashBoardDetails.setUserData(data, "SV");

                FragmentTransaction transactionSV = getActivity().getSupportFragmentManager().beginTransaction();
                transactionSV.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                transactionSV.replace(R.id.frame, seniorManagamentDashBoardDetails, "DashBoardDetailsFragment");
                transactionSV.addToBackStack(null);
                transactionSV.commit();

                break;

            // The cardPlannedSV id is the card labelled "Performance".
            case R.id.cardPlannedSV:

                PerformanceReportFragment performanceReportFragment = new PerformanceReportFragment();
                performanceReportFragment.setUserData(data);

                FragmentTransaction transactionPerformance = getActivity().getSupportFragmentManager().beginTransaction();
                transactionPerformance.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                transactionPerformance.replace(R.id.frame, performanceReportFragment, "PerformanceReportFragment");
                transactionPerformance.addToBackStack(null);
                transactionPerformance.commit();
                break;

            // The cardUnTouchedLead and cardYesterdayMissedFollowUp ids are the Marketing Analysis
            // and CRM Agreement cards, which open a table from the stored response.
            case R.id.cardUnTouchedLead:
                loadData("Marketing");
                break;

            case R.id.cardYesterdayMissedFollowUp:
                loadData("CRMAgreement");
                break;

        }
    }

    private void getCRMAgreement() {
        openDynamicTableFragment(agreementApiResMap,data,"CRMAgreement",maxStrLenAgrmnt,false);
    }

    /**
     * Stores the CRM agreement rows and their string list for the next CRM Agreement tap; nothing
     * is shown here.
     */
    public void setCRMAgreementData(List<ApiResponseMap> apiResponseMaps,ArrayList<String> maxStrLen) {
        agreementApiResMap = apiResponseMaps;
        maxStrLenAgrmnt = maxStrLen;
    }

    private void getMarketingAnalysis() {
        openDynamicTableFragment(marketingApiResMap,data,"Marketing",maxStrLenMarketing,false);
    }

    /**
     * The cast to ArrayList succeeds for null or an ArrayList and throws ClassCastException for
     * any other List type; both callers pass showTopLine as false.
     */
    private void openDynamicTableFragment(List<ApiResponseMap> apiResponseMaps, Data data, String screen, ArrayList<String> maxStrLen, boolean showTopLine){
        DynamicTableView dynamicTableView = new DynamicTableView();
        dynamicTableView.setUserData((ArrayList<ApiResponseMap>) apiResponseMaps,data,screen, strDate,maxStrLen,showTopLine);

        FragmentTransaction transactionCRM = getActivity().getSupportFragmentManager().beginTransaction();
        transactionCRM.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transactionCRM.replace(R.id.frame, dynamicTableView, "DynamicTableView");
        transactionCRM.addToBackStack(null);
        transactionCRM.commit();
    }

    /**
     * Stores the marketing rows and their string list for the next Marketing Analysis tap.
     */
    public void setMarketingAnalysis(List<ApiResponseMap> apiResponseMapList,ArrayList<String> maxStrLen) {
        marketingApiResMap = apiResponseMapList;
        maxStrLenMarketing = maxStrLen;
    }


}
