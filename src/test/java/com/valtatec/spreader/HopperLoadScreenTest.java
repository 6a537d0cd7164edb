/*
 * Robolectric tests of the hopper load screen opened from the main menu. They check the volume and
 * mass shown for a model and a material, and the adding, listing and removing of a custom material
 * through the custom material form. The controller is kept so that a test can stop the hopper
 * screen while the form is in front and bring it back afterwards, as the platform would.
 */
package com.valtatec.spreader;

import static com.valtatec.spreader.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HopperLoadScreenTest {

    private ActivityController<hopperLoadScreen> controller;
    private hopperLoadScreen hopper;

    @Before
    public void openFromMenu() {
        acceptTerms();
        MainActivity menu = launch(MainActivity.class, null).get();
        controller = launch(hopperLoadScreen.class, tap(menu, R.id.hopperLoadButton, hopperLoadScreen.class));
        hopper = controller.get();
    }

    @Test
    public void modelAndMaterialGiveVolumeAndMass() {
        // These are the values for the first model and material, before any selection is made.
        assertEquals("2.06 m\u00B3", text(hopper, R.id.textViewHopperVolume));
        assertEquals("1915 kg", text(hopper, R.id.textViewHopperMass));

        select(hopper, R.id.spinnerModelNumber, 22);
        select(hopper, R.id.spinnerMaterial, 5);
        assertEquals("916T", spinner(hopper, R.id.spinnerModelNumber).getSelectedItem());
        assertEquals("13.85 m\u00B3", text(hopper, R.id.textViewHopperVolume));
        assertEquals("9695 kg", text(hopper, R.id.textViewHopperMass));

        checkInfoPage(hopper, hopperLoadInfoScreen.class);
        pressBackArrow(hopper);
    }

    @Test
    public void customMaterialIsAddedListedAndRemoved() {
        customMaterialScreen form = launch(customMaterialScreen.class,
                tap(hopper, R.id.buttonAddMaterial, customMaterialScreen.class)).get();
        // Stops the hopper screen the way it would be stopped while the form covers it.
        controller.pause().stop();

        type(form, R.id.editTextCustomMaterialDensity, "650");
        form.findViewById(R.id.confirmCustomMaterialButton).performClick();
        assertEquals("Material Label is empty. Please enter a value.", alert());
        // A rejected entry must not create customMaterialsFile.
        assertFalse(form.getFileStreamPath("customMaterialsFile").exists());
        type(form, R.id.editTextCustomMaterialLabel, "Compost");
        type(form, R.id.editTextCustomMaterialDensity, "");
        form.findViewById(R.id.confirmCustomMaterialButton).performClick();
        assertEquals("Bulk Density is empty. Please enter a value.", alert());

        type(form, R.id.editTextCustomMaterialDensity, "650");
        checkInfoPage(form, customMaterialInfoScreen.class);
        form.findViewById(R.id.confirmCustomMaterialButton).performClick();
        assertTrue(form.isFinishing());

        // Restarts and resumes the hopper screen; the material list is checked only after this and
        // after the looper idles.
        controller.restart().resume();
        idle();
        // The six default materials plus Compost, which sits last at index 6.
        assertEquals(7, spinner(hopper, R.id.spinnerMaterial).getCount());
        select(hopper, R.id.spinnerMaterial, 6);
        assertEquals("Compost (650)", spinner(hopper, R.id.spinnerMaterial).getSelectedItem());
        // Equals 2.06 m³ × 650 kg/m³ = 1339, using the density shown in the label.
        assertEquals("1339 kg", text(hopper, R.id.textViewHopperMass));

        hopper.findViewById(R.id.buttonRemoveMaterial).performClick();
        assertEquals("Removed custom material Compost (650)", alert());
        assertEquals(6, spinner(hopper, R.id.spinnerMaterial).getCount());

        select(hopper, R.id.spinnerMaterial, 0);
        hopper.findViewById(R.id.buttonRemoveMaterial).performClick();
        assertEquals("Can not remove default materials.", alert());
        // Null shows that no further alert appeared once the refusal was dismissed.
        assertNull(alert());
    }
}
