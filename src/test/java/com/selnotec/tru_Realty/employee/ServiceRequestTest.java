/*
 * Drives the employee's service-request screens against the test backend, checking the issue list,
 * the detail screen, a status update and the new-issue form. Each test signs in and opens the list
 * through openIssues. openIssue then walks the list to one id and returns the detail fragment's
 * view. issue reads a row back from the Issues table so assertions can check what a submit stored.
 * All of it reads the home activity and backend held by EmployeeScreens, so sign-in must come
 * before any lookup.
 */
package com.selnotec.tru_Realty.employee;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.selnotec.tru_Realty.Fragment.Employee.Sales.IssueDetailFragment;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ServiceRequestTest extends EmployeeScreens {

    /** Opens Service Requests on its view tab; returns the issue list once it shows. */
    private RecyclerView openIssues() throws InterruptedException {
        signIn();
        open(R.id.nav_emp_service_request_issue);
        // The list fills only once the backend answers, so this waits for at least one row;
        // looking the list up earlier would hand back an empty RecyclerView and every row lookup
        // after it would fail.
        waitFor(() -> count(home.findViewById(R.id.recyclerViewIssueDetail)) > 0);
        return home.findViewById(R.id.recyclerViewIssueDetail);
    }

    /** Opens the listed issue with that id in its detail screen. */
    private View openIssue(RecyclerView issues, String id) {
        int position = 0;
        // Scans rows from position 0 upward and stops only on an exact match, so the id must be
        // listed.
        while (!text(row(issues, position), R.id.txtIssueId).equals(id)) {
            position++;
        }
        row(issues, position).findViewById(R.id.btnView).performClick();
        settle();
        // The detail screen is found by its fragment tag after the click has settled; the
        // assertion fails the test at once if the click showed something else.
        Fragment detail = home.getSupportFragmentManager().findFragmentByTag("IssueDetailFragment");
        assertTrue(detail instanceof IssueDetailFragment);
        return detail.getView();
    }

    private static JsonObject issue(int id) {
        // Takes the first row whose IssueId matches; with no match get(0) throws, so the id must
        // exist in the table.
        return backend.where("Issues", "IssueId", String.valueOf(id)).get(0);
    }

    @Test
    public void theEmployeeSeesEveryIssueLatestFirstFiltersThemAndViewsOneWithItsImages() throws Exception {
        RecyclerView issues = openIssues();
        List<String> ids = new ArrayList<>();
        for (JsonObject issue : backend.table("Issues")) {
            // Inserting each id at index 0 reverses table order, so the last stored issue comes
            // first; e.g. table ids 1, 2, 3 give "3|2|1".
            ids.add(0, Backend.text(issue, "IssueId"));
        }
        assertEquals(String.join("|", ids), column(issues, R.id.txtIssueId));
        ((AutoCompleteTextView) home.findViewById(R.id.autoIssueText)).setText("plumbing");
        pause();
        // The filter text matches no issue, so after the pause the list is empty.
        assertEquals(0, count(issues));
        ((AutoCompleteTextView) home.findViewById(R.id.autoIssueText)).setText("resolved");
        pause();
        // Filtering on a status word leaves only issue 1.
        assertEquals("1", column(issues, R.id.txtIssueId));

        View detail = openIssue(issues, "1");
        assertEquals("Lift not working Maintenance Green Meadows", String.join(" ", text(detail, R.id.txtSubject),
                text(detail, R.id.txtIssueType), text(detail, R.id.txtProjectName)));
        // Each detail entry ends with its status in parentheses, and entries are separated by a
        // blank line.
        assertEquals("Lift stuck on floor 3 (reported)\n\nLift repaired by the vendor (resolved)",
                text(detail, R.id.txtIssueDetails));
        // One pager page means the issue's single image is shown.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void theEmployeeUpdatesAnIssuesStatusAndDetails() throws Exception {
        View detail = openIssue(openIssues(), "4");
        select(detail.findViewById(R.id.spnIssueStatus), "Assigned");
        ((EditText) detail.findViewById(R.id.edtEditIssueDetails)).setText("Possession letter sent by courier");
        detail.findViewById(R.id.btnUpdateIssue).performClick();
        waitFor(() -> "Issues Updated Successfully !!".equals(snackbar(home)));
        assertEquals("Issues Updated Successfully !!", snackbar(home));
        assertEquals("Assigned", Backend.text(issue(4), "IssueStatus"));
        // The stored Details gain the new text after a comma and before an opening parenthesis, so
        // only contains can be checked.
        assertTrue(Backend.text(issue(4), "Details").contains(",Possession letter sent by courier ("));

        // A second click must not go through: the detail field gets the Mandatory error instead.
        detail.findViewById(R.id.btnUpdateIssue).performClick();
        assertEquals("Mandatory", ((EditText) detail.findViewById(R.id.edtEditIssueDetails)).getError().toString());
    }

    @Test
    public void aNewIssueIsStoredAndHeadsTheListAndAMissingFieldShowsTheFormsError() throws Exception {
        RecyclerView issues = openIssues();
        BottomNavigationView tabs = home.findViewById(R.id.navigationIssue);
        tabs.setSelectedItemId(R.id.action_new_issue);
        settle();
        View form = home.findViewById(R.id.btnSubmitIssue).getRootView();
        Spinner projects = form.findViewById(R.id.spnIssueProjectName);
        // Projects load later, so this waits for more than the spinner's first entry before
        // picking one.
        waitFor(() -> projects.getAdapter().getCount() > 1);

        form.findViewById(R.id.btnSubmitIssue).performClick();
        waitFor(() -> true);
        // With no project picked, the form is refused by snackbar before any text field is
        // checked.
        assertEquals("Please Select Project Name !!", snackbar(home));
        select(projects, "River View");
        ((EditText) form.findViewById(R.id.edtIssueBuilding)).setText("Block C");
        ((EditText) form.findViewById(R.id.edtIssueType)).setText("Electrical");
        ((EditText) form.findViewById(R.id.edtIssueDetails)).setText("Lobby lights flicker at night");
        form.findViewById(R.id.btnSubmitIssue).performClick();
        // Every field but the subject is filled, so the error lands on the subject field.
        assertEquals("Mandatory", ((EditText) form.findViewById(R.id.edtIssueSubject)).getError().toString());

        // Counted before the valid submit so that the wait below can see exactly one new row.
        int before = backend.table("Issues").size();
        ((EditText) form.findViewById(R.id.edtIssueSubject)).setText("Lobby lights");
        form.findViewById(R.id.btnSubmitIssue).performClick();
        waitFor(() -> count(home.findViewById(R.id.recyclerViewIssueDetail)) == before + 1);
        RecyclerView list = home.findViewById(R.id.recyclerViewIssueDetail);
        // The new issue heads the list, and the typed "Lobby lights" is shown as "Lobby Lights"
        // with status New.
        assertEquals("Lobby Lights New River View", String.join(" ", text(row(list, 0), R.id.txtSubject),
                text(row(list, 0), R.id.txtStatus), text(row(list, 0), R.id.txtProjectName)));
        // Reading the row as before + 1 assumes issue ids run 1..n in the table; the row must
        // carry the signed-in employee's entity id and user type.
        assertEquals("101 Employee", Backend.text(issue(before + 1), "EntityId") + " " + Backend.text(issue(before + 1), "UserType"));
    }
}
