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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows hopper volume and load mass for the chosen spreader model and material, and lets the user
 * add or remove custom materials.
 */
public class hopperLoadScreen extends AppCompatActivity {

    boolean isTablet;
    /**
     * Indexes both the models array in onCreate and the volumes array in calculateHopperMass, so
     * those two arrays must keep the same length and order.
     */
    int volumeArrayPointer;
    int densityArrayPointer;
    /**
     * Spinner position minus the six default materials. A value of 0 or more is the entry's index
     * in customMaterialsFile.
     */
    int customMaterialArrayPointer;

    /**
     * Rebuilt by updateMaterials as six default densities followed by one per custom material in
     * file order. It runs parallel to the spinner labels.
     */
    List<Double> densities;

    public hopperLoadScreen() {
        volumeArrayPointer = 0;
        densityArrayPointer = 0;
        customMaterialArrayPointer = -1;    //used to enable removal of custom materials only
        densities = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hopper_load_screen);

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
        myToolBar.setTitle("");
        myToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(myToolBar);

        myToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Spinner modelNumberSpinner;
        Spinner materialSpinner;
        ArrayAdapter<String> modelsAdapter;

        // set up modelNumber spinner
        modelNumberSpinner = findViewById(R.id.spinnerModelNumber);
        // There are 23 models, and position i here selects volumes[i] in calculateHopperMass.
        String[] models = {"825T", "840T", "845T", "845T-L", "945T", "945T-L", "850T", "850TM", "950TM", "860T-L", "960T-L", "880T", "880TM", "980T", "980TM", "810T", "810TM", "910T", "910TM", "812T", "912T", "914T", "916T"};
        modelsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, models);
        modelNumberSpinner.setAdapter(modelsAdapter);

        // set listener on spinner
        AdapterView.OnItemSelectedListener modelNumberSpinnerListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                volumeArrayPointer = position;          //set volume array pointer
                // Recalculating on every selection from either spinner keeps the volume and mass
                // text current.
                calculateHopperMass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        modelNumberSpinner.setOnItemSelectedListener(modelNumberSpinnerListener);

        // set up material spinner
        materialSpinner = findViewById(R.id.spinnerMaterial);

        // Fills the spinner before its listener is attached. onResume calls this again, so
        // materials saved in customMaterialScreen appear on return.
        updateMaterials();  //defines and sets adapter of materialSpinner

        // set listener on material spinner to select density and recalculate
        AdapterView.OnItemSelectedListener materialSpinnerListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                densityArrayPointer = position;          //set array pointer
                // 6 is the number of default materials in updateMaterials. For example, position 7
                // gives custom entry 1 and position 3 gives -3. Changing the default list means
                // changing this offset.
                customMaterialArrayPointer = position - 6;  //negative values are used as triggers to prevent removal of default materials
                calculateHopperMass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        materialSpinner.setOnItemSelectedListener(materialSpinnerListener);

        // set up onClickListener for add material button
        Button addCustomMaterialButton = findViewById(R.id.buttonAddMaterial);
        addCustomMaterialButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openCustomMaterialScreen();     //open custom material input screen
            }
        });

        // set up onClickListener for remove material button
        Button removeCustomMaterialButton = findViewById(R.id.buttonRemoveMaterial);
        removeCustomMaterialButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (customMaterialArrayPointer < 0) {    //negative pointer values are used as triggers to prevent removal of default materials
                    alertMessage("Can not remove default materials.");
                }
                else {
                    removeMaterial();                //remove selected custom material
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the file whenever the activity comes back to the foreground, including
        // after customMaterialScreen finishes.
        updateMaterials();
    }

    public void openCustomMaterialScreen() {
        Intent intent = new Intent(this, customMaterialScreen.class);
        startActivity(intent);
    }

    //method that handles menu item selection
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_info:
                Intent intent = new Intent(this, hopperLoadInfoScreen.class);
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
            getMenuInflater().inflate(R.menu.main_menu, menu);
        }
        return true;
    }

    public void updateMaterials() {

        // add default materials
        densities.clear();
        // Densities are in kg per cubic metre, since volume in m³ times density is shown as kg.
        // Each value pairs with the label at the same position on the next line.
        densities.addAll(Arrays.asList(930.0, 1100.0, 1000.0, 1000.0, 1150.0, 700.0));      //densities of default materials
        List<String> materials = new ArrayList<String>(Arrays.asList("DAP", "Gypsum", "Lime", "NPK", "Superphosphate", "Urea"));

        // add custom materials
        try {
            String customMaterialJSON;
            String filename = "customMaterialsFile";

            File file = getBaseContext().getFileStreamPath(filename);
            // Without the file only the six defaults are listed. A read or parse failure is
            // logged, and the spinner is still set from whatever was collected.
            if (file.exists()) {
                FileInputStream fis = openFileInput(filename);

                int size = fis.available();
                byte[] buffer = new byte[size];
                fis.read(buffer);
                fis.close();
                customMaterialJSON = new String(buffer, "UTF-8");

                JSONArray jsonArray = new JSONArray(customMaterialJSON);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject materialEntry = jsonArray.getJSONObject(i);

                    String label = materialEntry.getString("label");
                    materials.add(label);

                    double density = materialEntry.getDouble("density");
                    densities.add(density);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        Spinner materialSpinner = findViewById(R.id.spinnerMaterial);
        ArrayAdapter<String> materialsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, materials);
        materialSpinner.setAdapter(materialsAdapter);
    }

    /**
     * Rewrites customMaterialsFile without the entry at customMaterialArrayPointer, reloads the
     * spinner and reports the removed label. It is only called when that pointer is 0 or more.
     */
    public void removeMaterial() {

        try {
            List<customMaterial> customMaterialList = new ArrayList<>();    //define the materials that will be updated and read/write to file

            //read current file
            String customMaterialJSON;
            String filename = "customMaterialsFile";

            FileInputStream fis = openFileInput(filename);

            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();
            customMaterialJSON = new String(buffer, "UTF-8");

            JSONArray jsonArray = new JSONArray(customMaterialJSON);

            String removedString = "";                         //label of the removed material, appended to the alert message

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject materialEntry = jsonArray.getJSONObject(i);

                String label = materialEntry.getString("label");
                double density = materialEntry.getDouble("density");
                boolean isGranulated = materialEntry.getBoolean("granulated");

                //keep every material except the one selected for removal
                if (i != customMaterialArrayPointer) {
                    customMaterialList.add(new customMaterial(label, density, isGranulated));
                }
                else {
                    // If no index matches, nothing is removed and the alert shows an empty label.
                    removedString = label;
                }
            }

            //write to main file
            Gson gson = new Gson();
            String outputJSON = gson.toJson(customMaterialList);

            FileOutputStream outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(outputJSON.getBytes());
            outputStream.close();
            // Reloading before the alert means the spinner no longer offers the removed entry.
            updateMaterials();
            alertMessage("Removed custom material " + removedString);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /***********************************************
     *      HOPPER LOAD CALCULATION METHODS        *
     ***********************************************/
    // takes the selected hopper volume and bulk density, calculates the hopper load mass and displays volume and mass
    void calculateHopperMass(){
        try {
            // Hopper volumes in cubic metres, one for each entry of models in onCreate, in the
            // same order.
            double[] volumes = {2.06, 3.20, 3.70, 3.66, 3.66, 3.66, 4.10, 4.10, 4.10, 4.90, 4.90, 7.35, 7.35, 7.35, 7.35, 9.04, 9.04, 9.04, 9.04, 10.57, 10.57, 10.97, 13.85};

            //display volume
            double displayVolumeValue = volumes[volumeArrayPointer];
            // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
            String displayVolume = String.format(Locale.ENGLISH, "%.2f", displayVolumeValue) + " m\u00B3";     //hopper volume with two decimals and suffixed with unit

            //display mass
            double loadMassValue = volumes[volumeArrayPointer] * densities.get(densityArrayPointer);
            String displayMass = String.format(Locale.ENGLISH, "%d", (int) loadMassValue) + " kg";     //calculated hopperMass truncated to integer and suffixed with unit

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView textViewVolume = findViewById(R.id.textViewHopperVolume);
                    textViewVolume.setText(displayVolume);

                    TextView textViewMass = findViewById(R.id.textViewHopperMass);
                    textViewMass.setText(displayMass);
                }
            });
        }
        catch (Exception e){
            // An out-of-range index is caught and logged here, and the previously displayed text
            // stays.
            e.printStackTrace();
        }
    }

    /***************************************************
     *                   ALERT BOX                     *
     ***************************************************/
    void alertMessage(String errorMessage){
        // Shows a cancelable dialog with a single Ok button. Any failure while building or showing
        // it is only logged.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(errorMessage);
            builder.setCancelable(true);
            builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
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
