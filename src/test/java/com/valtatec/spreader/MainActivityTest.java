package com.valtatec.spreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void freshStartShowsTermsAndAcceptingOpensMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent termsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(termsAndConditions.class.getName(), termsIntent.getComponent().getClassName());

        termsAndConditions terms = Robolectric.buildActivity(termsAndConditions.class, termsIntent).setup().get();
        terms.findViewById(R.id.acceptTermsButton).performClick();
        assertTrue(terms.isFinishing());
        Intent menuIntent = shadowOf(terms).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menuIntent.getComponent().getClassName());

        MainActivity menu = Robolectric.buildActivity(MainActivity.class, menuIntent).setup().get();
        assertTrue(!menu.isFinishing());
    }
}
