/*
 * Shows the manuals layout under a toolbar that takes its title from a string resource and uses a
 * white back arrow as its navigation icon; the page has no other behaviour.
 */
package com.valtatec.spreader;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Static page opened from the main menu's Manuals button. The toolbar back arrow only finishes it.
 */
public class manualsScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainActivityTest expects textViewManuals in this layout to hold the manualsText string.
        setContentView(R.layout.activity_manuals_screen);

        //toolbar
        Toolbar myToolBar = findViewById(R.id.toolbar);
        myToolBar.setTitle(getString(R.string.title_activity_manuals_screen));
        myToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(myToolBar);

        myToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing is what MainActivityTest checks after tapping this arrow.
                finish();
            }
        });
    }

}
