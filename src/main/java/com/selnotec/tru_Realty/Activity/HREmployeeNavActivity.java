/*
 * Hosts the HR employee's home. setUpHome fills the header with the role "Employee" and the user's
 * level, and every drawer position resolves to the same screen.
 */
package com.selnotec.tru_Realty.Activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotec.tru_Realty.Fragment.Employee.Sales.UtilizationMatrixFragment;
import com.selnotec.tru_Realty.R;

/**
 * Home of an HR employee (role 8) or of another employee found in HRMS: the Utilization Matrix.
 * Attendance stays in EmployeeNavActivity, whose code only that activity can run.
 */
public class HREmployeeNavActivity extends HomeNavActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHome(savedInstanceState, R.layout.activity_hr_employee_nav, R.array.nav_hr_employee_item_activity_titles, "Employee");
    }

    @Override
    protected Fragment getHomeFragment(int index) {
        // The index is ignored, so any drawer item shows a new Utilization Matrix carrying the
        // shared user data.
        UtilizationMatrixFragment utilMatrixFragment = new UtilizationMatrixFragment();
        utilMatrixFragment.setUserData(data);
        return utilMatrixFragment;
    }
}
