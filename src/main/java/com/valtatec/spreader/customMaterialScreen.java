/*
 * Collects a material label, a bulk density and a granulated or non-granulated type, and appends
 * them as one entry to the private file "customMaterialsFile", which hopperLoadScreen reads to
 * build its material list. The spinner listener stores the chosen row in materialTypePointer, and
 * the confirm button handler reads it when it builds the entry. The handler reads any existing
 * JSON array, adds the new entry, rewrites the whole file with Gson and closes the screen. Empty
 * fields, or any failure while reading, parsing or writing, show a dialog through alertMessage
 * instead.
 */
package com.valtatec.spreader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class customMaterialScreen extends AppCompatActivity {

    /**
     * True when the layout is not locked to portrait; onCreateOptionsMenu then skips inflating the
     * menu.
     */
    boolean isTablet;
    /**
     * Selected row of the type spinner: 0 is treated as granulated and any other value as
     * non-granulated. It starts at 0, which matches the spinner's first row if the listener has
     * not fired yet.
     */
    int materialTypePointer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_material_screen);

        //check if orientation is portrait and set isTablet accordingly
        //used by onCreateOptionsMenu() to decide whether to create menu or not
        boolean lockToPortrait = getResources().getBoolean(R.bool.portraitOrientation);
        if (lockToPortrait){
            isTablet = false;
        }
        else {
            isTablet = true;
        }

        //toolbar
        Toolbar myToolBar = findViewById(R.id.toolbar);
        myToolBar.setTitle(getString(R.string.title_activity_custom_material_screen));
        myToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(myToolBar);

        // The back arrow only finishes this activity, so the screen that started it shows again
        // and nothing is saved.
        myToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Spinner materialTypeSpinner;
        ArrayAdapter<String> materialsAdapter;

        // set up material spinner
        materialTypeSpinner = findViewById(R.id.spinnerCustomMaterialType);
        // The order of this array gives materialTypePointer its meaning, because the save step
        // treats index 0 as granulated.
        String[] materialTypes = { "Granulated", "Non-Granulated" };
        materialsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, materialTypes);
        materialTypeSpinner.setAdapter(materialsAdapter);

        // set listener on material spinner to remember the selected material type
        AdapterView.OnItemSelectedListener materialTypeSpinnerListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                materialTypePointer = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        materialTypeSpinner.setOnItemSelectedListener(materialTypeSpinnerListener);

        // set up onClickListener for button
        Button customMaterialButton = findViewById(R.id.confirmCustomMaterialButton);
        customMaterialButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText materialLabelEditText = findViewById(R.id.editTextCustomMaterialLabel);
                EditText bulkDensityEditText = findViewById(R.id.editTextCustomMaterialDensity);

                // length() counts characters, so a label of only spaces passes. Only one dialog is
                // shown per click, because the density is checked only after the label is
                // non-empty.
                if (materialLabelEditText.length() == 0) {
                    alertMessage("Material Label is empty. Please enter a value.");
                } else if (bulkDensityEditText.length() == 0) {
                    alertMessage("Bulk Density is empty. Please enter a value.");
                }
                else {
                    try {
                        List<customMaterial> customMaterialList = new ArrayList<>();    //define the materials list that will be updated and read/write to file

                        //read current file
                        String customMaterialJSON;
                        // The same file name is used by hopperLoadScreen to list and remove
                        // materials, so the two must stay identical.
                        String filename = "customMaterialsFile";
                        // getFileStreamPath resolves the name inside the app's private files
                        // directory. The exists check lets the first save start from an empty list
                        // instead of failing in openFileInput.
                        File file = getBaseContext().getFileStreamPath(filename);
                        if (file.exists()) {
                            FileInputStream fis = openFileInput(filename);

                            // The buffer is sized by available() and filled with a single read, so
                            // the whole file is taken as one string.
                            int size = fis.available();
                            byte[] buffer = new byte[size];
                            fis.read(buffer);
                            fis.close();
                            customMaterialJSON = new String(buffer, "UTF-8");

                            // The file is expected to hold a top-level array of objects with
                            // label, density and granulated keys. These keys must match what Gson
                            // writes for customMaterial below, because each save reads back the
                            // previous save's output.
                            JSONArray jsonArray = new JSONArray(customMaterialJSON);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject materialEntry = jsonArray.getJSONObject(i);

                                String label = materialEntry.getString("label");
                                double density = materialEntry.getDouble("density");
                                boolean isGranulated = materialEntry.getBoolean("granulated");

                                customMaterialList.add(new customMaterial(label, density, isGranulated));
                            }
                        }
                        //add new custom material to list
                        double density = Double.parseDouble(bulkDensityEditText.getText().toString());
                        // The typed density text, not the parsed value, is appended to the label:
                        // "Lime mix" with "750" becomes "Lime mix (750)", and "750.0" would stay
                        // "750.0".
                        String label = materialLabelEditText.getText().toString() + " (" + bulkDensityEditText.getText().toString() + ")";
                        boolean isGranulated;
                        if (materialTypePointer == 0) {isGranulated = true;}
                        else {isGranulated = false;}

                        customMaterialList.add(new customMaterial(label,density,isGranulated));

                        Gson gson = new Gson();
                        String outputJSON = gson.toJson(customMaterialList);

                        // MODE_PRIVATE replaces the file's content rather than appending to it, so
                        // reading the old entries first is what keeps them in the file.
                        FileOutputStream outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                        outputStream.write(outputJSON.getBytes());
                        outputStream.close();
                        // The screen closes only after a successful write. On any exception the
                        // user stays here and is told the material was not saved.
                        finish();
                    }
                    catch(Exception e){
                        e.printStackTrace();
                        // The same message is shown whether reading, parsing, converting the
                        // density or writing failed.
                        alertMessage("Material could not be saved. Please check the Bulk Density value.");
                    }
                }
            }
        });
    }

    //method that handles menu item selection
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the info item is handled here; every other item, such as the home button, goes to
        // the superclass.
        switch (item.getItemId()) {
            case R.id.action_info:
                // The info screen opens on top, so this screen and its typed values remain
                // underneath it in the back stack.
                Intent intent = new Intent(this, customMaterialInfoScreen.class);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //method that creates menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(!isTablet) {
            // The menu is inflated only on portrait-locked layouts. Returning true either way lets
            // the action bar show whatever menu exists, which on tablets is none.
            getMenuInflater().inflate(R.menu.main_menu, menu);
        }
        return true;
    }

    /***************************************************
     *                   ALERT BOX                     *
     ***************************************************/
    void alertMessage(String errorMessage){
        // Exceptions while building or showing the dialog are printed and swallowed, so a message
        // never ends the activity.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(errorMessage);
            // Cancelable lets back or a tap outside the dialog dismiss it as well as the Ok
            // button.
            builder.setCancelable(true);
            builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Only the dialog closes; the activity stays, so the user can correct the
                    // fields and press confirm again.
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
