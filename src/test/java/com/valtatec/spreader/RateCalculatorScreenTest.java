/*
 * Robolectric tests of the rate calculator reached from the main menu. Valid inputs open the
 * results screen with its list of gear configurations, bad inputs raise alerts and start nothing,
 * and custom materials can be added and removed. The results can be paged with buttons or with
 * horizontal flings. enter fills the form and presses the calculate button, results opens whatever
 * screen that started, and assertShows checks the fields that change from one configuration to the
 * next.
 */
package com.valtatec.spreader;

import static com.valtatec.spreader.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RateCalculatorScreenTest {

    private MainActivity menu;
    private ActivityController<rateCalculatorScreen> controller;
    private rateCalculatorScreen screen;

    @Before
    public void openFromMenu() {
        acceptTerms();
        menu = launch(MainActivity.class, null).get();
        controller = launch(rateCalculatorScreen.class, tap(menu, R.id.rateCalculatorButton, rateCalculatorScreen.class));
        screen = controller.get();
    }

    /**
     * Both spinners are set before typing, and each selection idles the looper, so selection
     * handling has run before the calculate button is pressed.
     */
    private void enter(int model, int material, String targetRate, String spreadWidth) {
        select(screen, R.id.spinnerModelNumber, model);
        select(screen, R.id.spinnerMaterial, material);
        type(screen, R.id.editTextTargetRate, targetRate);
        type(screen, R.id.editTextSpreadWidth, spreadWidth);
        screen.findViewById(R.id.calculateRateButton).performClick();
    }

    /**
     * Fails unless the last calculation started the results screen.
     */
    private rateCalculatorResultsScreen results() {
        return launch(rateCalculatorResultsScreen.class, started(screen, rateCalculatorResultsScreen.class)).get();
    }

    private void assertShows(rateCalculatorResultsScreen results, String door, String rate, String sideA, String counter) {
        assertEquals(door, text(results, R.id.textViewRCRDoorOpening));
        assertEquals(rate, text(results, R.id.textViewRCREstimatedRate));
        assertEquals(sideA, text(results, R.id.textViewRCRSideA));
        assertEquals(counter, text(results, R.id.textViewRCRCounter));
    }

    @Test
    public void targetRateOpensTheResultsWithTheGearConfigurations() {
        // Model 0 is the 825T; material 5 at 100 kg/ha over 10 m yields two configurations.
        enter(0, 5, "100", "10");
        rateCalculatorResultsScreen results = results();
        assertEquals("825T", text(results, R.id.textViewRCRModel));
        assertEquals("100 kg/ha", text(results, R.id.textViewRCRTargetRate));
        assertEquals("10 m", text(results, R.id.textViewRCRSpreadWidth));
        assertShows(results, "35 mm", "103 kg/ha", "14 to 60 tooth", "1 of 2");
        // In this first configuration the side B text and its title are hidden.
        assertFalse(shown(results, R.id.textViewRCRSideB));
        assertFalse(shown(results, R.id.textViewRCRSideBTitle));
        assertEquals(R.drawable.gear1_1, gearPicture(results));
        pressBackArrow(results);

        // Model 3 with material 2 at 500 kg/ha over 12 m yields four configurations, and here side
        // B is shown.
        enter(3, 2, "500", "12");
        results = results();
        assertShows(results, "205 mm", "505 kg/ha", "14 to 30 tooth", "1 of 4");
        assertEquals("15 to 30 tooth", text(results, R.id.textViewRCRSideB));
        assertTrue(shown(results, R.id.textViewRCRSideB));
        assertTrue(shown(results, R.id.textViewRCRSideBTitle));
        assertEquals(R.drawable.gear1, gearPicture(results));
    }

    /**
     * Reads, through the Robolectric shadow, which drawable resource the gear image was built
     * from.
     */
    private static int gearPicture(rateCalculatorResultsScreen results) {
        return shadowOf(((ImageView) results.findViewById(R.id.imageViewGear)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void badInputAndNoValidConfigurationGiveAlerts() {
        // The alert texts are pinned exactly, including the ranges they quote, and each case
        // leaves one field bad.
        enter(0, 5, "100", "");
        assertEquals("Spread width is empty. Please enter a value from 0-36m.", alert());
        enter(0, 5, "", "10");
        assertEquals("Target rate is empty. Please enter a value from 0-5000kg/ha", alert());
        // 60 m is over the width limit and 9500 kg/ha is over the rate limit; a lone "." counts as
        // invalid, not as empty.
        enter(0, 5, "100", "60");
        assertEquals("Spread width value is invalid. Please enter a value from 0-50m.", alert());
        enter(0, 5, "9500", "10");
        assertEquals("Target rate value is invalid. Please enter a value from 0-9000kg/ha", alert());
        enter(0, 5, "100", ".");
        assertEquals("Spread width value is invalid. Please enter a value from 0-50m.", alert());
        enter(0, 5, ".", "10");
        assertEquals("Target rate value is invalid. Please enter a value from 0-9000kg/ha", alert());
        // A 1 kg/ha target passes validation but matches no configuration.
        enter(0, 5, "1", "10");
        assertEquals("No valid configuration for this combination of settings. Please adjust settings.", alert());
        // None of the cases above may have opened the results screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void customMaterialIsCorrectedRememberedAndRemoved() {
        customMaterialScreen form = launch(customMaterialScreen.class,
                tap(screen, R.id.buttonAddMaterial, customMaterialScreen.class)).get();
        // Stops the calculator the way it would be stopped behind the form, then brings it back
        // once the entry is confirmed.
        controller.pause().stop();
        type(form, R.id.editTextCustomMaterialLabel, "Prills");
        type(form, R.id.editTextCustomMaterialDensity, "700");
        form.findViewById(R.id.confirmCustomMaterialButton).performClick();
        controller.restart().resume();
        idle();

        // Prills sits at index 6 and gives the same first configuration that material 5 gave in
        // the first test.
        enter(0, 6, "100", "10");
        assertShows(results(), "35 mm", "103 kg/ha", "14 to 60 tooth", "1 of 2");

        // The model and material chosen are selected again when the screen is opened anew.
        select(screen, R.id.spinnerModelNumber, 5);
        // Model 5 is the 945T-L; the material was not reselected, so Prills carries over from the
        // calculation above.
        rateCalculatorScreen reopened = launch(rateCalculatorScreen.class, tap(menu, R.id.rateCalculatorButton, rateCalculatorScreen.class)).get();
        assertEquals("945T-L", spinner(reopened, R.id.spinnerModelNumber).getSelectedItem());
        assertEquals("Prills (700)", spinner(reopened, R.id.spinnerMaterial).getSelectedItem());

        // Acts on the first screen, where Prills is still the selected material.
        screen.findViewById(R.id.buttonRemoveMaterial).performClick();
        assertEquals("Removed custom material Prills (700)", alert());
        assertEquals(6, spinner(screen, R.id.spinnerMaterial).getCount());
        select(screen, R.id.spinnerMaterial, 3);
        screen.findViewById(R.id.buttonRemoveMaterial).performClick();
        assertEquals("Can not remove default materials.", alert());

        checkInfoPage(screen, rateCalculatorInfoScreen.class);
        pressBackArrow(screen);
    }

    @Test
    public void buttonsAndFlingsCycleTheConfigurations() {
        enter(0, 5, "100", "10");
        rateCalculatorResultsScreen results = results();
        results.findViewById(R.id.nextButton).performClick();
        // Next moves to the second configuration; pressing it again at the end wraps to 1 of 2,
        // and Prev from the first configuration wraps to 2 of 2.
        assertShows(results, "15 mm", "89 kg/ha", "26 to 48 tooth", "2 of 2");
        results.findViewById(R.id.nextButton).performClick();
        assertEquals("1 of 2", text(results, R.id.textViewRCRCounter));
        results.findViewById(R.id.prevButton).performClick();
        assertEquals("2 of 2", text(results, R.id.textViewRCRCounter));

        // A right-to-left fling from 400 to 50 moves one step, here wrapping from 2 to 1; the
        // opposite fling steps back to 2.
        fling(results, 400, 50);
        assertEquals("1 of 2", text(results, R.id.textViewRCRCounter));
        fling(results, 50, 400);
        assertEquals("2 of 2", text(results, R.id.textViewRCRCounter));

        // With no configuration to show, a fling leaves the screen as it is.
        rateCalculatorResultsScreen empty = launch(rateCalculatorResultsScreen.class,
                new Intent(results, rateCalculatorResultsScreen.class).putExtra("rateConfigurationJSON", "[]")).get();
        fling(empty, 400, 50);
        fling(empty, 50, 400);
        assertEquals("", text(empty, R.id.textViewRCRCounter));
    }

    /**
     * Feeds the activity one touch gesture at y = 300: DOWN at fromX, then three MOVEs and an UP
     * at quarter steps 10 ms apart. For 400 to 50 it passes 312.5, 225 and 137.5 and ends at 50
     * after 40 ms, a speed of about 8750 px/s.
     */
    private static void fling(rateCalculatorResultsScreen results, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        results.onTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int step = 1; step <= 4; step++) {
            float x = fromX + (toX - fromX) * step / 4;
            int action = step == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            results.onTouchEvent(MotionEvent.obtain(start, start + 10 * step, action, x, 300, 0));
        }
    }
}
