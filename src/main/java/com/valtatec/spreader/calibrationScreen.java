/*
 * Computes a spreader application rate from four typed values: drive tyre diameter, spread width,
 * number of wheel turns and the mass of material collected. The button handler checks that no
 * field is empty; calculateRate then parses the values, computes the rate and fills two result
 * TextViews. The displayingResults flag ties this to the text watchers: calculateRate sets it, and
 * the first later edit to any input calls clearResults, which blanks the results and resets it.
 * Errors go through alertMessage, and phones get a menu item that opens calibrationInfoScreen.
 */
package com.valtatec.spreader;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

public class calibrationScreen extends AppCompatActivity {

    /**
     * Set once in onCreate and read by onCreateOptionsMenu. It is true whenever the
     * portraitOrientation resource is false.
     */
    boolean isTablet;
    /**
     * True only while the result TextViews hold a computed rate. It lets the text watchers clear
     * results once rather than on every keystroke.
     */
    boolean displayingResults = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration_screen);

        // Devices not locked to portrait mode are treated as tablets
        boolean lockToPortrait = getResources().getBoolean(R.bool.portraitOrientation);
        if (lockToPortrait){
            isTablet = false;
        } else {
            isTablet = true;
        }

        // Set up the Toolbar
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle(getString(R.string.title_activity_calibration_screen));
        myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(myToolbar);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Set up listeners for the text boxes
        EditText tyreDiameterEditText = findViewById(R.id.editTextCalTyreDiameter);
        // All four watchers are identical. Any input change makes a shown result stale, so the
        // result is cleared before it can be read against the new values.
        tyreDiameterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(displayingResults) {
                    clearResults();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        EditText spreadWidthEditText = findViewById(R.id.editTextCalSpreadWidth);
        spreadWidthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(displayingResults) {
                    clearResults();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        EditText numberOfTurnsEditText = findViewById(R.id.editTextCalTurns);
        numberOfTurnsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(displayingResults) {
                    clearResults();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        EditText materialMassEditText = findViewById(R.id.editTextCalMass);
        materialMassEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(displayingResults) {
                    clearResults();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        Button calibrationButton = findViewById(R.id.buttonCal);
        calibrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first empty field in screen order, so each press shows at
                // most one dialog. For example, if diameter and width are both empty, only the
                // diameter message appears.
                boolean readyToCalibrate = true;

                // Check if text fields are populated
                EditText tyreDiameterField = findViewById(R.id.editTextCalTyreDiameter);
                EditText spreadWidthField = findViewById(R.id.editTextCalSpreadWidth);
                EditText numberOfTurnsField = findViewById(R.id.editTextCalTurns);
                EditText materialMassField = findViewById(R.id.editTextCalMass);

                if(tyreDiameterField.length() == 0){
                    readyToCalibrate = false;
                    alertMessage("Drive Tyre Diameter is empty. Please enter a value.");
                } else if (spreadWidthField.length() == 0) {
                    readyToCalibrate = false;
                    alertMessage("Spread Width is empty. Please enter a value.");
                } else if (numberOfTurnsField.length() == 0) {
                    readyToCalibrate = false;
                    alertMessage("Number of Turns is empty. Please enter a value.");
                } else if (materialMassField.length() == 0){
                    readyToCalibrate = false;
                    alertMessage("Material Mass is empty. Please enter a value.");
                }

                if(readyToCalibrate){
                    calculateRate();
                }
            }
        });
    }

    // Sub to create the option menu, shown only on phones
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // On tablets the menu stays empty but true is still returned, so no info item appears in
        // the action bar.
        if (!isTablet) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.main_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle action bar item clicks here. Launch the info activity based on which button was pressed
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_info) {
            // Launch the info activity
            Intent startIntent = new Intent(this, calibrationInfoScreen.class);
            startActivity(startIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void clearResults() {
        // This is called from onTextChanged on the UI thread, where runOnUiThread runs the
        // Runnable at once. The TextViews are therefore blank before the flag below is reset.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView rateTextView = findViewById(R.id.textViewCal5);
                rateTextView.setText("");
                TextView resultTextView = findViewById(R.id.textViewCal6);
                resultTextView.setText("");
            }
        });

        displayingResults = false;
    }


    // Sub to calculate the application rate
    public void calculateRate() {

        // All four parses and the UI update share one try block, so any failing field skips the
        // result entirely and leaves displayingResults unchanged.
        try {
            // Get tyre diameter
            EditText tyreDiameterField = findViewById(R.id.editTextCalTyreDiameter);
            // Text like "." or "-" passes the empty check but throws NumberFormatException here,
            // which the catch reports to the user.
            double diameter = Double.parseDouble(tyreDiameterField.getText().toString());

            // Get spread width
            EditText spreadWidthField = findViewById(R.id.editTextCalSpreadWidth);
            double spreadWidth = Double.parseDouble(spreadWidthField.getText().toString());

            // Get number of turns
            EditText numberOfTurnsField = findViewById(R.id.editTextCalTurns);
            // A zero diameter, width or turns count throws nothing below. The double division
            // yields Infinity, or NaN if mass is also zero, and the formatter prints that as text
            // instead of reaching the catch.
            double turns = Double.parseDouble(numberOfTurnsField.getText().toString());

            // Get mass
            EditText materialMassField = findViewById(R.id.editTextCalMass);
            // The rate is mass divided by the area covered. Pi times diameter is one tyre
            // circumference, times turns gives distance, and times width gives area. Multiplying
            // by 10000 converts per square metre to per hectare when lengths are in metres and
            // mass in kilograms. Example: diameter 1, turns 10, width 2, mass 5 gives area about
            // 62.83, and 5 / 62.83 × 10000 is about 795.8, shown as "795.8 kg/ha".
            double mass = Double.parseDouble(materialMassField.getText().toString());

            // Do the calculation
            double rateResult = mass / (Math.PI * diameter * turns * spreadWidth) * 10000.0;

            // Format the rate result
            String rateFormatString = String.format(Locale.ENGLISH, "%.1f", rateResult) + " kg/ha";

            // Set the rate result in the TextView
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The label is filled only together with a result, because clearResults blanks
                    // it along with the value.
                    TextView rateLabel = findViewById(R.id.textViewCal5);
                    rateLabel.setText(getString(R.string.materialCalibration5));
                    TextView rateResultTextView = findViewById(R.id.textViewCal6);
                    // Locale.ENGLISH in the format keeps a decimal point on every device locale,
                    // matching the '.' that Double.parseDouble accepts for the inputs.
                    rateResultTextView.setText(rateFormatString);
                }
            });

            // This is set after the Runnable, which has already run because onClick is on the UI
            // thread. From here on, the next input edit triggers clearResults.
            displayingResults = true;

        } catch (Exception e) {
            e.printStackTrace();
            // Catching Exception covers a NumberFormatException from any field, but the message
            // does not say which field failed.
            alertMessage("A value is invalid. Please enter a number in each field.");
        }
    }

    // Sub to display a message with an Ok button
    void alertMessage(String message) {

        // Any failure while building or showing the dialog is printed and swallowed, so callers
        // such as calculateRate's catch never see a second exception.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            // Being cancelable lets the back key dismiss the dialog, just as the Ok button's
            // cancel does.
            builder.setCancelable(true);

            builder.setNeutralButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
