/*
 * Robolectric tests of the start-up gate and the main menu. A fresh start goes through the terms
 * screen until the terms are accepted. Each menu button opens its screen, and that screen's
 * toolbar arrow closes it.
 */
package com.valtatec.spreader;

import static com.valtatec.spreader.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void freshStartShowsTermsOnceAndAcceptingOpensTheMenu() {
        // This test sets no terms flag, so MainActivity finishes at once and starts the terms
        // screen.
        MainActivity gate = launch(MainActivity.class, null).get();
        assertTrue(gate.isFinishing());
        termsAndConditions terms = launch(termsAndConditions.class, started(gate, termsAndConditions.class)).get();

        // Accepting starts MainActivity, which this time stays open.
        MainActivity menu = launch(MainActivity.class, tap(terms, R.id.acceptTermsButton, MainActivity.class)).get();
        assertTrue(terms.isFinishing());
        assertFalse(menu.isFinishing());
        // The flag is kept, so the next start goes straight to the menu.
        assertFalse(launch(MainActivity.class, null).get().isFinishing());
    }

    @Test
    public void menuButtonsOpenTheirScreensAndManualsAndContactsGoBack() {
        acceptTerms();
        MainActivity menu = launch(MainActivity.class, null).get();
        // buttons and screens are paired by index, so both arrays must keep the same order.
        int[] buttons = {R.id.hopperLoadButton, R.id.calCheckButton, R.id.rateCalculatorButton, R.id.manualsButton, R.id.contactsButton};
        @SuppressWarnings("unchecked")
        Class<? extends Activity>[] screens = new Class[] {hopperLoadScreen.class, calibrationScreen.class, rateCalculatorScreen.class, manualsScreen.class, contactsScreen.class};
        for (int i = 0; i < buttons.length; i++) {
            Activity opened = launch(screens[i], tap(menu, buttons[i], screens[i])).get();
            assertFalse(opened.isFinishing());
            pressBackArrow(opened);
        }
        // Manuals and contacts are launched directly here to check their static text.
        assertEquals(menu.getString(R.string.manualsText), text(launch(manualsScreen.class, null).get(), R.id.textViewManuals));
        assertEquals(menu.getString(R.string.contactsText), text(launch(contactsScreen.class, null).get(), R.id.textViewContacts));
    }
}
