/*
 * Robolectric tests that reach the calibration screen through the main menu, enter the four
 * calibration values and check the rate shown, the alert for each empty field, the clearing of the
 * result when any field is edited, and the tablet behaviour. Each test first sets the terms flag,
 * because without it MainActivity finishes and starts the terms screen instead of showing the
 * menu.
 */
package com.valtatec.spreader;

import static com.valtatec.spreader.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.ActivityInfo;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CalibrationScreenTest {

    private calibrationScreen openFromMenu() {
        acceptTerms();
        MainActivity menu = launch(MainActivity.class, null).get();
        return launch(calibrationScreen.class, tap(menu, R.id.calCheckButton, calibrationScreen.class)).get();
    }

    /**
     * Fills all four fields in this order, then presses the calculate button; an empty string
     * leaves that field blank.
     */
    private void fill(calibrationScreen screen, String diameter, String width, String turns, String mass) {
        type(screen, R.id.editTextCalTyreDiameter, diameter);
        type(screen, R.id.editTextCalSpreadWidth, width);
        type(screen, R.id.editTextCalTurns, turns);
        type(screen, R.id.editTextCalMass, mass);
        screen.findViewById(R.id.buttonCal).performClick();
    }

    @Test
    public void fourValuesGiveTheRateAndAnEditClearsIt() {
        calibrationScreen screen = openFromMenu();
        fill(screen, "1", "2", "10", "5");
        assertEquals(screen.getString(R.string.materialCalibration5), text(screen, R.id.textViewCal5));
        // Agrees with 5 kg over the ground covered: π × 1 m × 10 turns × 2 m = 62.83 m², which is
        // 0.006283 ha, and 5 / 0.006283 ≈ 795.8.
        assertEquals("795.8 kg/ha", text(screen, R.id.textViewCal6));

        int[] fields = {R.id.editTextCalTyreDiameter, R.id.editTextCalSpreadWidth, R.id.editTextCalTurns, R.id.editTextCalMass};
        // Recalculating before each edit lets every one of the four fields show, in turn, that
        // changing it clears both the label and the rate.
        for (int field : fields) {
            fill(screen, "0.5", "12", "20", "2");
            // Same reckoning: π × 0.5 × 20 × 12 = 376.99 m², which is 0.0377 ha, and 2 kg / 0.0377
            // ha ≈ 53.1.
            assertEquals("53.1 kg/ha", text(screen, R.id.textViewCal6));
            type(screen, field, "3");
            assertEquals("", text(screen, R.id.textViewCal5));
            assertEquals("", text(screen, R.id.textViewCal6));
        }

        checkInfoPage(screen, calibrationInfoScreen.class);
        pressBackArrow(screen);
    }

    @Test
    public void anEmptyFieldGivesItsAlertAndNoResult() {
        calibrationScreen screen = openFromMenu();
        fill(screen, "1", "2", "", "5");
        assertEquals("Number of Turns is empty. Please enter a value.", alert());
        assertEquals("", text(screen, R.id.textViewCal6));
        fill(screen, "", "2", "10", "5");
        assertEquals("Drive Tyre Diameter is empty. Please enter a value.", alert());
        fill(screen, "1", "", "10", "5");
        assertEquals("Spread Width is empty. Please enter a value.", alert());
        fill(screen, "1", "2", "10", "");
        assertEquals("Material Mass is empty. Please enter a value.", alert());
        assertEquals("", text(screen, R.id.textViewCal6));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletsTurnToLandscapeAndGetNoInfoItem() {
        calibrationScreen screen = openFromMenu();
        MainActivity menu = launch(MainActivity.class, null).get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, menu.getRequestedOrientation());
        // On sw600dp the calibration toolbar carries no info item, whereas on the default
        // configuration checkInfoPage finds one.
        assertNull(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_info));
    }
}
