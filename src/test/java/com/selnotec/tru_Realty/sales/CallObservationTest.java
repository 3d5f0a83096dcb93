/*
 * Checks the call observation questionnaire of lead TR1002 for a sales user. It opens the
 * questionnaire from My Leads, answers two of its three questions and submits. It then reopens the
 * questionnaire to confirm the saved answers come back, and rotates the activity to confirm it is
 * rebuilt for the same lead.
 */
package com.selnotec.tru_Realty.sales;

import android.widget.RadioGroup;
import android.widget.Spinner;

import com.selnotec.tru_Realty.Activity.EmployeeNavActivity;
import com.selnotec.tru_Realty.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The call observation questionnaire of a lead. */
public class CallObservationTest extends SalesTest {

    private static void openQuestionnaire(EmployeeNavActivity home) throws InterruptedException {
        row(openMyLeads(home), "Priya Sharma").findViewById(R.id.btnCallObservation).performClick();
        // The questions are added after the fragment opens, so the wait lasts until the container
        // exists and holds three children.
        waitFor(() -> home.findViewById(R.id.linear_layout) != null
                && ((android.view.ViewGroup) home.findViewById(R.id.linear_layout)).getChildCount() == 3);
    }

    @Test
    public void answersAreSavedAndShownAgain() throws Exception {
        EmployeeNavActivity home = signInAsSales();
        openQuestionnaire(home);
        assertEquals("TR1002 Priya Sharma 9811100002", text(home, R.id.leadDetails));
        ((RadioGroup) home.findViewById(10)).check(11);
        select(home.findViewById(20), "Investment");
        home.findViewById(R.id.btnSubmitCallObservation).performClick();
        expectSnackbar(home, "Data updated successfully.");
        // Only answers stored as non-empty primitives count, so the one unanswered question leaves
        // exactly two for entity 1002.
        assertEquals(2, backend.where("CallObservations", "EntityId", "1002").stream()
                .filter(answer -> answer.get("Answer").isJsonPrimitive() && !answer.get("Answer").getAsString().isEmpty()).count());

        home.onBackPressed();
        openQuestionnaire(home);
        assertEquals(11, ((RadioGroup) home.findViewById(10)).getCheckedRadioButtonId());
        assertEquals("Investment", ((Spinner) home.findViewById(20)).getSelectedItem());
        // A radio group with nothing checked reports -1, showing the unanswered question stayed
        // empty after reloading.
        assertEquals(-1, ((RadioGroup) home.findViewById(30)).getCheckedRadioButtonId());

        // the questionnaire built again after a rotation is the same lead's
        EmployeeNavActivity rotated = recreated(home);
        waitFor(() -> ((android.view.ViewGroup) rotated.findViewById(R.id.linear_layout)).getChildCount() == 3);
        assertEquals("TR1002 Priya Sharma 9811100002", text(rotated, R.id.leadDetails));
    }
}
