/*
 * Shows a fixed information page for the rate calculator, with a toolbar whose back arrow finishes
 * the activity. It also makes the links inside one text view respond to taps.
 */
package com.valtatec.spreader;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class rateCalculatorInfoScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_calculator_info_screen);

        //toolbar
        Toolbar myToolBar = findViewById(R.id.toolbar);
        myToolBar.setTitle(getString(R.string.rateCalculatorInfo));
        myToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(myToolBar);

        // Finishing returns to whichever screen opened this page.
        myToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // set up clickable hyperlink to website
        TextView hyperlinkTagToWebsite = findViewById( R.id.textViewRCI12 );
        // LinkMovementMethod makes the link spans in this text view open when tapped; without it
        // the link text would display but do nothing.
        hyperlinkTagToWebsite.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
