/*
 * Robolectric checks that each back press on the home screen closes one layer, in order, before
 * the activity finishes, and that back on the intro finishes at once.
 */
package com.lansalia.hafezproject;

import static com.lansalia.hafezproject.Screen.click;
import static com.lansalia.hafezproject.MenuTest.back;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lansalia.hafezproject.fragment.MainActionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The back key, which MainActivity hands to the screen shown.
 */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {

    @Test
    public void backOnHomeClosesTheOmenThenThePanelThenTheDailyCircleBeforeLeaving() {
        MainActivity activity = StartTest.startHome();
        // Opens the omen panel and then the daily omen inside it, so two layers are stacked.
        click(activity.findViewById(R.id.falhafezbtn));
        click(activity.findViewById(R.id.dailyhf));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.falllayout).getVisibility());

        // The first press closes only the omen layout; the selection panel must still be visible.
        back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.falllayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hafezfalselections).getVisibility());
        back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.hafezfalselections).getVisibility());

        // Turns the daily circle on, a third layer that the next back must undo.
        click(activity.findViewById(R.id.daillyfall));
        assertTrue(((MainActionFragment) activity.getCurrentFragment()).isDailyfaalcircle());
        back(activity);
        assertFalse(((MainActionFragment) activity.getCurrentFragment()).isDailyfaalcircle());
        // Turning the circle off also puts its label text back.
        assertEquals("فال روزانه", ((TextView) activity.findViewById(R.id.daillyfall)).getText().toString());
        assertFalse(activity.isFinishing());

        // With nothing left open, back finishes the activity.
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheIntroLeavesTheApp() {
        MainActivity activity = StartTest.start();
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
