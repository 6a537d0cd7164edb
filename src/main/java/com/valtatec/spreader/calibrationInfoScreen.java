/*
 * Shows calibration help text under a toolbar whose back arrow finishes the activity, returning to
 * the screen that started it, such as calibrationScreen through its info menu item.
 */
package com.valtatec.spreader;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class calibrationInfoScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration_info_screen);

        // Set up the Toolbar
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle(getString(R.string.title_activity_calibration_info_screen)); // setting title for your toolbar
        myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(myToolbar);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Make the links in the MCI text view clickable
        TextView MCIbulletin = findViewById(R.id.textViewMCI12);
        // Without LinkMovementMethod, link spans already in this text are drawn but ignore taps;
        // it adds no links of its own.
        MCIbulletin.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
