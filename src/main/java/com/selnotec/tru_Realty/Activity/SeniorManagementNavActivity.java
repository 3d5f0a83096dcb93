/*
 * Hosts the senior management dashboard, which setUpHome shows at position 0. backToScreen unwinds
 * the detail screens pushed over it. A sales/pre-sales screen is rebuilt rather than simply
 * popped.
 */
package com.selnotec.tru_Realty.Activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selnotec.tru_Realty.Fragment.Employee.Sales.PerformanceReportFragment;
import com.selnotec.tru_Realty.Fragment.Employee.SeniorM.DashBoardFragment;
import com.selnotec.tru_Realty.R;

/**
 * Home of senior management (role 9): the dashboard, whose cards push detail screens on the back
 * stack.
 */
public class SeniorManagementNavActivity extends HomeNavActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHome(savedInstanceState, R.layout.activity_senior_management_nav, R.array.nav_senior_management_item_activity_titles, "Senior Management");
    }

    @Override
    protected Fragment getHomeFragment(int index) {
        DashBoardFragment dashBoardFragment = new DashBoardFragment();
        dashBoardFragment.setUserData(data);
        return dashBoardFragment;
    }

    @Override
    protected boolean backToScreen() {
        // The manager is read once and then used for the find, the remove, the pop and the new
        // transaction.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment salesPreSalesFragment = fragmentManager.findFragmentByTag("SalesPreSalesFragment");
        if (salesPreSalesFragment != null && salesPreSalesFragment.isVisible()) {
            // PerformanceReportFragment put it in its own place without the back stack: drop it,
            // pop to the dashboard and push a fresh performance report.
            PerformanceReportFragment performanceReportFragment = new PerformanceReportFragment();
            performanceReportFragment.setUserData(data);
            // The remove is committed before the pop: the screen was never on the back stack, so
            // popBackStack alone would leave it in place.
            fragmentManager.beginTransaction().remove(salesPreSalesFragment).commit();
            fragmentManager.popBackStack();
            fragmentManager.beginTransaction().replace(R.id.frame, performanceReportFragment, "PerformanceReportFragment")
                    .addToBackStack(null).commit();
        } else if (isShown("DashBoardDetailsFragment") || isShown("PerformanceReportFragment") || isShown("DynamicTableView")) {
            // Each of these screens sits on the back stack, so one pop returns to whatever was
            // under it.
            fragmentManager.popBackStack();
        } else {
            // On the dashboard itself, Back falls through to the double-press exit.
            return false;
        }
        return true;
    }
}
