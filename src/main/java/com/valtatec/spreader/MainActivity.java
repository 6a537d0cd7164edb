/*
 * Serves as the app's home screen. Each time it is created, it reads the "termsAccepted" flag from
 * the "prefs" preferences and, if the flag is unset, starts termsAndConditions and finishes
 * itself. It then fixes the screen orientation from a boolean resource and wires five buttons.
 * Each button calls a method that starts one feature activity with an explicit Intent. The buttons
 * share no state, and each press starts a new activity on top of this one.
 */
package com.valtatec.spreader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Check if terms have been accepted
        SharedPreferences mPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
        // MODE_PRIVATE keeps the file private to this app. A missing flag reads as false, so a fresh
        // install always opens the terms screen first.
        boolean hasAcceptedTerms = mPrefs.getBoolean("termsAccepted",false);
        // The flag is read on every creation, so whatever value is stored under "termsAccepted" in
        // "prefs" decides each launch. This class never writes that value.
        if(!hasAcceptedTerms) {
            // The user has not yet accepted the terms. Open the terms activity.
            Intent termsIntent = new Intent(MainActivity.this, termsAndConditions.class);
            startActivity(termsIntent);

            // Finish this activity so user can't go back.
            finish();
        }

        // Check if app should be locked in landscape or portrait mode
        boolean lockToPortrait = getResources().getBoolean(R.bool.portraitOrientation);
        // calibrationScreen reads the same portraitOrientation resource to decide whether it is on
        // a tablet, so the two screens agree. True pins portrait; false allows landscape in either
        // direction, chosen by the sensor.
        if (lockToPortrait){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Set up button listeners
        Button hopperLoadButton = findViewById(R.id.hopperLoadButton);
        // Each listener only forwards to a public open method, so the same navigation can also be
        // started without a click.
        hopperLoadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHopperLoadScreen();
            }
        });

        Button calibrationButton = findViewById(R.id.calCheckButton);
        calibrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCalibrationScreen();
            }
        });

        Button rateCalculatorButton = findViewById(R.id.rateCalculatorButton);
        rateCalculatorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRateCalculatorScreen();
            }
        });

        Button manualsButton = findViewById(R.id.manualsButton);
        manualsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openManualsScreen();
            }
        });

        Button contactsButton = findViewById(R.id.contactsButton);
        contactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContactsScreen();
            }
        });


    }

    /**
     * Each open method names its target class in an explicit Intent and leaves MainActivity on the
     * back stack, so Back returns to this screen.
     */
    public void openHopperLoadScreen(){
        Intent newIntent = new Intent(this, hopperLoadScreen.class);
        startActivity(newIntent);
    }

    public void openCalibrationScreen(){
        Intent newIntent = new Intent(this, calibrationScreen.class);
        startActivity(newIntent);
    }

    public void openRateCalculatorScreen(){
        Intent newIntent = new Intent(this, rateCalculatorScreen.class);
        startActivity(newIntent);
    }

    public void openManualsScreen(){
        Intent newIntent = new Intent(this, manualsScreen.class);
        startActivity(newIntent);
    }

    public void openContactsScreen(){
        Intent newIntent = new Intent(this, contactsScreen.class);
        startActivity(newIntent);
    }

}
