/*
 * Checks two employee screens against the seeded projects. Project availability takes a project
 * and a building type from a search dialog and lists the flats; a flat opens a detail dialog.
 * Project status lists every building, filters by typed text, and opens a building's planned
 * activities and image pager. The first image link is fetched, and the test checks that it returns
 * PNG data.
 */
package com.selnotec.tru_Realty.employee;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selnotec.tru_Realty.Adapter.SlidingImage_Adapter;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProjectsTest extends EmployeeScreens {

    /**
     * A null project skips both spinners, and a null building type skips only the second; the
     * search is pressed either way. The types spinner fills only after a project is picked, so the
     * picks must come in this order.
     */
    private Dialog searchFor(String project, String buildingType) throws InterruptedException {
        Dialog search = dialogWith(R.id.spnProjectName);
        Spinner projects = search.findViewById(R.id.spnProjectName);
        waitFor(() -> projects.getAdapter().getCount() > 1);
        if (project != null) {
            select(projects, project);
            Spinner types = search.findViewById(R.id.spnBuildingType);
            waitFor(() -> types.getAdapter().getCount() > 1);
            if (buildingType != null) {
                select(types, buildingType);
            }
        }
        search.findViewById(R.id.btnSearchProjectDetails).performClick();
        waitFor(() -> true);
        return search;
    }

    @Test
    public void aProjectsBuildingTypeListsItsFlatsAndAFlatShowsAllItsFields() throws Exception {
        signIn();
        // The flat list is taken from the screen before searching. It fills in place once the
        // search runs.
        RecyclerView flats = open(R.id.nav_emp_project_availability).getView().findViewById(R.id.recyclerViewProject);
        searchFor("Green Meadows", "Tower B");
        waitFor(() -> count(flats) > 0);
        assertEquals("B-204|B-305", column(flats, R.id.txtFlatNo));
        assertEquals("2|3", column(flats, R.id.txtFloorNo));
        assertEquals("2.5 BHK|3 BHK", column(flats, R.id.txtBHK));
        // Rows are listed B-204 then B-305, and both share the same rate.
        assertEquals("6300|6300", column(flats, R.id.txtRate));
        assertEquals("No|Yes", column(flats, R.id.txtAvailable));

        // Row 1 is B-305, the available flat, whose detail dialog is read field by field below.
        row(flats, 1).findViewById(R.id.btnView).performClick();
        Dialog flat = dialogWith(R.id.edtFlatNo);
        View view = flat.findViewById(R.id.edtFlatNo).getRootView();
        assertEquals("B-305 3 3 BHK 1450 6300 1010 Type 2 80 0 2 600000 75000 150000 30000 4200 Yes Pool",
                String.join(" ", text(view, R.id.edtFlatNo), text(view, R.id.edtFloorNo), text(view, R.id.edtBHK),
                        text(view, R.id.edtSealableArea), text(view, R.id.edtRate), text(view, R.id.edtCarpetArea),
                        text(view, R.id.edtLayoutType), text(view, R.id.edtEnclosedBalcony),
                        text(view, R.id.edtAttachedTerrace), text(view, R.id.edtParkingSlot),
                        text(view, R.id.edtParkingCharge), text(view, R.id.edtPLC), text(view, R.id.edtInfraCharge),
                        text(view, R.id.edtFloorRise), text(view, R.id.edtMonthlyMaintenance),
                        text(view, R.id.edtAvailable), text(view, R.id.edtFlatView)));
    }

    @Test
    public void aSearchNeedsAProjectAndABuildingType() throws Exception {
        signIn();
        open(R.id.nav_emp_project_availability);
        Dialog search = searchFor(null, null);
        // With no project picked, the search shows this snackbar and runs nothing.
        assertEquals("Project Name Missing", snackbar(home));
        // Settles between the two searches, so the second snackbar is not confused with the first.
        settle();
        searchFor("River View", null);
        assertEquals("Building Type Missing", snackbar(home));
        // Both refusals leave the search dialog open.
        assertTrue(search.isShowing());
    }

    @Test
    public void projectStatusListsEveryBuildingSearchableByNameAndShowsItsActivitiesAndImages() throws Exception {
        signIn();
        View screen = open(R.id.nav_emp_project_status).getView();
        RecyclerView statuses = screen.findViewById(R.id.recyclerEmpProjectStatusDetail);
        waitFor(() -> count(statuses) > 0);
        // Green Meadows appears twice, once per building, so the list has one row per building
        // rather than per project.
        assertEquals("Green Meadows|Green Meadows|Sunrise Heights|River View|Harbour Bay|Vineyard Homes",
                column(statuses, R.id.edtProjectName));

        ((AutoCompleteTextView) screen.findViewById(R.id.autoIssueText)).setText("sunrise");
        // Lower-case "sunrise" matches Sunrise Heights, so the filter ignores case.
        waitFor(() -> count(statuses) == 1);
        assertEquals("Wing 1 90% 2027-03-31T00:00:00 Lift installation", String.join(" ",
                text(row(statuses, 0), R.id.edtBuildingType), text(row(statuses, 0), R.id.edtCurrentStatus),
                text(row(statuses, 0), R.id.edtEstimateCompletionDates), text(row(statuses, 0), R.id.edtPlannedActivity)));

        row(statuses, 0).findViewById(R.id.btnView).performClick();
        Dialog detail = dialogWith(R.id.txtPlanedActivty);
        // The planned activities are shown one per line.
        assertEquals("Lift installation\nLandscaping", text(detail.findViewById(R.id.txtPlanedActivty).getRootView(),
                R.id.txtPlanedActivty));
        PagerAdapter pages = ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter();
        assertEquals(3, pages.getCount());
        // The links are held in a private field of the pager adapter, so they are read by
        // reflection.
        String link = images(pages).get(0);
        byte[] png = new byte[8];
        try (InputStream image = new URL(link).openStream()) {
            // A single read must return all eight bytes, or this fails before the bytes are
            // compared.
            assertEquals(8, image.read(png));
        }
        // These eight bytes are the standard PNG file signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, png);
    }

    @SuppressWarnings("unchecked")
    private static List<String> images(PagerAdapter pages) throws Exception {
        // Reads the adapter's private `imagesList` field; the cast holds only when the pager's
        // adapter is a `SlidingImage_Adapter`.
        Field images = SlidingImage_Adapter.class.getDeclaredField("imagesList");
        images.setAccessible(true);
        return (List<String>) images.get(pages);
    }
}
