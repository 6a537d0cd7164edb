/*
 * Lets the user pick a spreader model and a material, enter a target rate and spread width, and
 * works out which door openings and gear arrangements reach that rate. Six built-in materials and
 * any custom ones read from the private file customMaterialsFile make up materialList, which
 * updateMaterials rebuilds on create and on every resume. Spinner positions index both that list
 * and the per-model tables, and both selections are saved in the "prefs" SharedPreferences. The
 * calculate button checks the two fields before calculateRate solves each gear's door opening,
 * rounds it, works the rate back out and sends the in-range results as JSON to the results screen,
 * while removeMaterial rewrites the custom file without the selected entry and rebuilds the list.
 */
package com.valtatec.spreader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class rateCalculatorScreen extends AppCompatActivity {

    /**
     * True when the portraitOrientation bool resource is false; it is only used to decide whether
     * the options menu is inflated.
     */
    boolean isTablet;

    /**
     * Position in the model spinner, which also indexes every per-model array in calculateRate, so
     * both model lists must keep the same order.
     */
    int modelArrayPointer = 0;
    /**
     * Position in the material spinner and index into materialList, where the built-in materials
     * take positions 0 to 5.
     */
    int materialArrayPointer = 0;
    /**
     * Index into the custom-material file, worked out as the spinner position minus the six
     * built-ins; it is negative while a built-in is selected, which blocks removal.
     */
    int customMaterialArrayPointer = -1;

    List<customMaterial> materialList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_calculator_screen);

        // For example, a portraitOrientation value of true gives isTablet false, so the info menu
        // is inflated.
        if(getResources().getBoolean(R.bool.portraitOrientation)) {
            isTablet = false;
        } else {
            isTablet = true;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_activity_rate_calculator_screen));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);

        // The back arrow closes this screen rather than starting any other one.
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );



        Spinner modelNumberSpinner = findViewById(R.id.spinnerModelNumber);
        // Same codes and order as the list in calculateRate, so a position chosen here is an index
        // into its coefficient tables.
        String[] models = {"825T", "840T", "845T", "845T-L", "945T", "945T-L", "850T", "850TM", "950TM", "860T-L", "960T-L", "880T", "880TM", "980T", "980TM", "810T", "810TM", "910T", "910TM", "812T", "912T", "914T", "916T"};
        ArrayAdapter<String> modelsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, models);
        modelNumberSpinner.setAdapter(modelsAdapter);

        SharedPreferences sharedPref = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        int selectedModel = sharedPref.getInt("selectedModel", 0);
        // The stored value is a position, not a code, so reordering this list would restore a
        // different model.
        modelNumberSpinner.setSelection(selectedModel);

        modelNumberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Saving on every selection is what lets onCreate restore the model the next time
                // the screen opens.
                modelArrayPointer=position;

                SharedPreferences sharedPref = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("selectedModel", modelArrayPointer);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spinner materialSpinner = findViewById(R.id.spinnerMaterial);

        // Fills the material spinner before its listener is attached; onResume runs the same
        // rebuild again right after onCreate.
        updateMaterials();

        materialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                materialArrayPointer = position;
                // Subtracting the six built-in entries gives the index in the custom file, e.g.
                // position 7 gives 1, the second saved material, while positions 0 to 5 give -6 to
                // -1.
                customMaterialArrayPointer = position - 6;

                SharedPreferences sharedPref = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("selectedMaterial", materialArrayPointer);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button customMaterialButton = findViewById(R.id.buttonAddMaterial);
        customMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCustomMaterialScreen();
            }
        });

        Button removeCustomMaterialButton = findViewById(R.id.buttonRemoveMaterial);
        removeCustomMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A negative index means a built-in is selected; built-ins are not stored in the
                // file, so there is nothing to remove.
                if (customMaterialArrayPointer < 0){
                    alertMessage("Can not remove default materials.");
                } else{
                    removeMaterial();
                }
            }
        });

        final Button calcButton = findViewById(R.id.calculateRateButton);
        calcButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final EditText targetRateField = findViewById(R.id.editTextTargetRate);
                final EditText spreadWidthField = findViewById(R.id.editTextSpreadWidth);
                // Checks run in order, empty fields first and then number and range; each
                // condition tests isNumber before parseDouble, so the short-circuit || keeps
                // parseDouble from throwing on text such as "-".
                if(spreadWidthField.length() == 0) {
                    alertMessage("Spread width is empty. Please enter a value from 0-36m.");
                } else if (targetRateField.length() == 0) {
                    alertMessage("Target rate is empty. Please enter a value from 0-5000kg/ha");
                } else if(!isNumber(spreadWidthField) || Double.parseDouble(spreadWidthField.getText().toString()) > 50 || Double.parseDouble(spreadWidthField.getText().toString()) < 0) {
                    alertMessage("Spread width value is invalid. Please enter a value from 0-50m.");
                } else if(!isNumber(targetRateField) || Double.parseDouble(targetRateField.getText().toString()) > 9000 || Double.parseDouble(targetRateField.getText().toString()) < 0) {
                    alertMessage("Target rate value is invalid. Please enter a value from 0-9000kg/ha");
                } else {
                    // calculateRate parses both fields again and relies on these checks having
                    // passed.
                    calculateRate();
                }
            }
        });

    }

    /**
     * Removes the custom material at customMaterialArrayPointer by reading the whole file, copying
     * every other entry and writing the copy back in its place.
     */
    public void removeMaterial() {
        try {
            List<customMaterial> customMaterialList = new ArrayList<>();
            String filename = "customMaterialsFile";
            FileInputStream fis = openFileInput(filename);

            int stringLength = fis.available();
            byte[] buffer = new byte[stringLength];
            fis.read(buffer);
            fis.close();
            String materialString = new String(buffer, "UTF-8");
            // The file holds a JSON array of objects with label, density and granulated keys; a
            // missing key throws before anything is written, so the file stays as it was.
            JSONArray jsonArray = new JSONArray(materialString);
            String label;
            double density;
            boolean granulated;
            String removedMaterial = "";

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject materialEntry = jsonArray.getJSONObject(i);
                label = materialEntry.getString("label");
                density = materialEntry.getDouble("density");
                granulated = materialEntry.getBoolean("granulated");
                // File order matches materialList order after the built-ins, so index i lines up
                // with customMaterialArrayPointer. The densities copied here are the raw file
                // values, not the corrected ones in materialList, so the correction is not applied
                // twice.
                if (i != customMaterialArrayPointer) {
                    customMaterialList.add(new customMaterial(label, density, granulated));
                } else if (i == customMaterialArrayPointer) {
                    removedMaterial = label;
                }
            }

            Gson gson = new Gson();
            String customMaterialJSON = gson.toJson(customMaterialList);

            // MODE_PRIVATE replaces the file's contents instead of appending, so the shortened
            // list becomes the whole file.
            FileOutputStream outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(customMaterialJSON.getBytes());
            outputStream.close();

            SharedPreferences sharedPref = getSharedPreferences("prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // Resetting to 0 selects the first built-in, because the saved position may now point
            // past the shortened list or at a different entry.
            editor.putInt("selectedMaterial", 0);
            editor.apply();

            // Rebuilding refreshes the spinner and applies the saved position of 0, so the spinner
            // listener moves customMaterialArrayPointer back to a negative value.
            updateMaterials();
            alertMessage("Removed custom material " + removedMaterial);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openCustomMaterialScreen() {
        // When the user comes back, onResume calls updateMaterials, which picks up whatever the
        // opened screen saved to the custom file.
        Intent intent = new Intent(this, customMaterialScreen.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Layouts where isTablet is true get no options menu, so the info screen can only be
        // reached when isTablet is false.
        if (!isTablet) {
            // add the items to main_menu.xml to show up here when linear
            getMenuInflater().inflate(R.menu.main_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the info item is handled here; any other item, such as the home button, falls
        // through to the default handling.
        switch (item.getItemId()){
            case R.id.action_info:
                startActivity(new Intent(this, rateCalculatorInfoScreen.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume(){
        // Runs after onCreate and on every return from another screen, so materials added
        // elsewhere show up without restarting this one.
        super.onResume();
        updateMaterials();
    }

    /**
     * Order matters: the six built-ins must come first because customMaterialArrayPointer
     * subtracts six, and calculateRate indexes this list by spinner position.
     */
    public void updateMaterials(){

        // Clearing first keeps repeated calls from onCreate and onResume from duplicating entries.
        materialList.clear();

        materialList.add(new customMaterial("DAP", 1058, true));
        materialList.add(new customMaterial("Gypsum", 1052, false));
        materialList.add(new customMaterial("Lime", 1052, false));
        materialList.add(new customMaterial("NPK", 1154, true));
        materialList.add(new customMaterial("Superphosphate", 1202, true));
        materialList.add(new customMaterial("Urea", 811, true));

        try {

            String filename = "customMaterialsFile";
            File file = getBaseContext().getFileStreamPath(filename); // filename is the file which you want to check

            if (file.exists()) {    //check the file exist or not

                FileInputStream fis = openFileInput(filename);

                int stringLength = fis.available();
                byte[] buffer = new byte[stringLength];
                fis.read(buffer);
                fis.close();
                String materialString = new String(buffer, "UTF-8");
                JSONArray jsonArray = new JSONArray(materialString);
                String label;
                double density;
                double correctedDensity;
                boolean granulated;

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject materialEntry = jsonArray.getJSONObject(i);
                    label = materialEntry.getString("label");
                    granulated = materialEntry.getBoolean("granulated");
                    density = materialEntry.getDouble("density");
                    // For example, a saved granulated density of 1000 becomes 1000*811/700, about
                    // 1158.6, while a non-granulated 1000 becomes 1052.
                    if (granulated) {
                        correctedDensity = density * 811 / 700; // actual using 700 kg/m3 as reference, not 811 kg/m3
                    } else {
                        correctedDensity = density * 1052 / 1000;   // actually using 1000 kg/m3 as reference, not 1052 kg/m3
                    }
                    materialList.add(new customMaterial(label, correctedDensity, granulated));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        List<String> materials = new ArrayList<>();

        for (int i = 0; i < materialList.size(); i++) {
            customMaterial material = materialList.get(i);
            String label = material.getLabel();
            materials.add(label);
        }

        Spinner materialSpinner = findViewById(R.id.spinnerMaterial);

        ArrayAdapter<String> materialsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, materials);
        // A new adapter resets the spinner, so the saved position is applied after it.
        materialSpinner.setAdapter(materialsAdapter);
        SharedPreferences sharedPref = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Defaults to 0, the first built-in, when nothing has been saved.
        int selectedMaterial = sharedPref.getInt("selectedMaterial", 0);
        materialSpinner.setSelection(selectedMaterial);

    }

    /**
     * Passes on the raw text of both fields rather than the parsed numbers, and sends the
     * configuration list as a single Gson JSON string because it travels as an Intent extra.
     */
    public void openRateCalculatorResultsScreen(String model, boolean fourGearSetup, List<rateConfiguration> rateConfigurationList){
        EditText targetRateField = findViewById(R.id.editTextTargetRate);
        String targetRate = targetRateField.getText().toString();
        EditText spreadWidthField = findViewById(R.id.editTextSpreadWidth);
        String spreadWidth = spreadWidthField.getText().toString();
        // convert the rate configuration list to JSON
        Gson gson = new Gson();
        String rateConfigurationJSON = gson.toJson(rateConfigurationList);
        Intent intent = new Intent(this, rateCalculatorResultsScreen.class);
        intent.putExtra("rateConfigurationJSON", rateConfigurationJSON);
        intent.putExtra("targetRate", targetRate);
        intent.putExtra("spreadWidth", spreadWidth);
        intent.putExtra("model", model);
        intent.putExtra("fourGearSetup", fourGearSetup);
        startActivity(intent);
    }

    boolean isNumber(EditText field) {   // text such as "." passes the empty checks but is no number
        try {
            Double.parseDouble(field.getText().toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    void alertMessage(String message) {   // alert user
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            // Cancelable, so the back button or a tap outside also dismisses it, and the Ok button
            // only cancels it.
            builder.setCancelable(true);
            builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void calculateRate() {   // this is where the calculations are done

        // Every array below is indexed by modelArrayPointer and must keep this model order; the
        // per-model coefficients are used exactly as given.
        String[] models = {"825T", "840T", "845T", "845T-L", "945T", "945T-L", "850T", "850TM", "950TM", "860T-L", "960T-L", "880T", "880TM", "980T", "980TM", "810T", "810TM", "910T", "910TM", "812T", "912T", "914T", "916T"};
        double[] granRefSlopeArray = {0.172897049593, 0.148832621107,0.148832621107,0.104250062664,0.168249637523,0.134941620703,0.104250062664,0.104250062664,0.134941620703,0.104250062664,0.134941620703,0.104250062664,0.104250062664,0.134941620703,0.134941620703,0.104250062664,0.104250062664,0.134941620703,0.134941620703,0.104250062664,0.134941620703,0.134941620703,0.206910485078};
        double[] granRefInterceptArray = {-0.560380471302, 0.056577802418, 0.056577802418, -0.226602572867, 0.0, -0.218368711717, -0.226602572867, -0.226602572867, -0.218368711717, -0.226602572867, -0.218368711717, -0.226602572867, -0.226602572867, -0.218368711717, -0.218368711717, -0.226602572867, -0.226602572867, -0.218368711717, -0.218368711717, -0.226602572867, -0.218368711717, -0.218368711717, -0.334832024633};
        double[] nonGranRefSlopeArray = {0.163895245423,0.142591622157,0.142591622157,0.121697926082,0.142752037427,0.161084092856,0.121697926082,0.121697926082,0.161084092856,0.121697926082,0.161084092856,0.121697926082,0.121697926082,0.161084092856,0.161084092856,0.121697926082,0.121697926082,0.161084092856,0.161084092856,0.121697926082,0.161084092856,0.161084092856,0.246995609046};
        double[] nonGranRefInterceptArray = {-0.078216109262, -3.552713678801e-15, -3.552713678801e-15, -0.241135429692, 0.0, -0.319176202898, -0.241135429692, -0.241135429692, -0.319176202898, -0.241135429692, -0.319176202898, -0.241135429692, -0.241135429692, -0.319176202898, -0.319176202898, -0.241135429692, -0.241135429692, -0.319176202898, -0.319176202898, -0.241135429692, -0.319176202898, -0.319176202898, -0.48940351111};
        // Rows are the four gear settings and columns are models; a ratio of 0 marks a fourth gear
        // that a model does not have, matching the "N/A" arrangements.
        double[][] gearRatioArray = {{0.23333333, 0.28, 0.28, 0.23333333, 0.25, 0.233, 0.23333333, 0.23333333, 0.233, 0.23333333, 0.233, 0.23333333, 0.23333333, 0.233, 0.233, 0.23333333, 0.23333333, 0.233, 0.233, 0.23333333, 0.233, 0.233, 0.193},
                {0.54166667, 0.5, 0.5, 0.33333333, 0.5, 0.333, 0.33333333, 0.33333333, 0.333, 0.33333333, 0.333, 0.33333333, 0.33333333, 0.333, 0.333, 0.33333333, 0.33333333, 0.333, 0.333, 0.33333333, 0.333, 0.333, 0.275},
                {1.11764706, 1.357, 1.357, 1.07142857, 1.4, 1.071, 1.07142857, 1.07142857, 1.071, 1.07142857, 1.071, 1.07142857, 1.07142857, 1.071, 1.071, 1.07142857, 1.07142857, 1.071, 1.071, 1.07142857, 1.071, 1.071, 0.885},
                {0, 0, 0, 1.53061224, 0, 1.531, 1.53061224, 1.53061224, 1.531, 1.53061224, 1.531, 1.53061224, 1.53061224, 1.531, 1.531, 1.53061224, 1.53061224, 1.531, 1.531, 1.53061224, 1.531, 1.531, 1.264}};
        // Each entry names one sprocket pairing, or two joined by ", ", which are split into side
        // A and side B further down.
        String[] gearArrangement1Array = new String[]{"14 to 60 tooth", "14 to 50 tooth", "14 to 50 tooth", "14 to 30 tooth, 15 to 30 tooth", "15 to 60 tooth", "14 to 30 tooth, 15 to 30 tooth", "14 to 30 tooth, 15 to 30 tooth", "14 to 30 tooth, 15 to 30 tooth", "14 to 30 tooth, 15 to 30 tooth", "14 to 30 tooth, 15 to 30 tooth", "14 to 30 tooth, 15 to 30 tooth", "14 to 30 tooth, 15 to 30 tooth", "14 to 30 tooth, 15 to 30 tooth", "14 to 30 tooth, 15 to 30 tooth", "14 to 30 tooth, 15 to 30 tooth", "14 to 30 tooth, 15 to 30 tooth", "14 to 30 tooth, 15 to 30 tooth", "14 to 30 tooth, 15 to 30 tooth", "14 to 30 tooth, 15 to 30 tooth", "14 to 30 tooth, 15 to 30 tooth", "14 to 30 tooth, 15 to 30 tooth", "14 to 30 tooth, 15 to 30 tooth", "14 to 30 tooth, 15 to 30 tooth"};
        String[] gearArrangement2Array = new String[]{"26 to 48 tooth", "21 to 42 tooth", "21 to 42 tooth", "14 to 30 tooth, 20 to 28 tooth", "24 to 48 tooth", "14 to 30 tooth, 20 to 28 tooth", "14 to 30 tooth, 20 to 28 tooth", "14 to 30 tooth, 20 to 28 tooth", "14 to 30 tooth, 20 to 28 tooth", "14 to 30 tooth, 20 to 28 tooth", "14 to 30 tooth, 20 to 28 tooth", "14 to 30 tooth, 20 to 28 tooth", "14 to 30 tooth, 20 to 28 tooth", "14 to 30 tooth, 20 to 28 tooth", "14 to 30 tooth, 20 to 28 tooth", "14 to 30 tooth, 20 to 28 tooth", "14 to 30 tooth, 20 to 28 tooth", "14 to 30 tooth, 20 to 28 tooth", "14 to 30 tooth, 20 to 28 tooth", "14 to 30 tooth, 20 to 28 tooth", "14 to 30 tooth, 20 to 28 tooth", "14 to 30 tooth, 20 to 28 tooth", "14 to 30 tooth, 20 to 28 tooth"};
        String[] gearArrangement3Array = new String[]{"38 to 34 tooth", "38 to 28 tooth", "38 to 28 tooth", "30 to 14 tooth, 15 to 30 tooth", "42 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth", "30 to 14 tooth, 15 to 30 tooth"};
        String[] gearArrangement4Array = new String[]{"N/A", "N/A", "N/A", "30 to 14 tooth, 20 to 28 tooth", "N/A", "30 to 14 tooth, 20 to 28 tooth", "30 to 14 tooth, 20 to 28 tooth", "30 to 14 tooth, 20 to 28 tooth", "30 to 14 tooth, 20 to 28 tooth", "30 to 14 tooth, 20 to 28 tooth", "30 to 14 tooth, 20 to 28 tooth", "30 to 14 tooth, 20 to 28 tooth", "30 to 14 tooth, 20 to 28 tooth", "30 to 14 tooth, 20 to 28 tooth", "30 to 14 tooth, 20 to 28 tooth", "30 to 14 tooth, 20 to 28 tooth", "30 to 14 tooth, 20 to 28 tooth", "30 to 14 tooth, 20 to 28 tooth", "30 to 14 tooth, 20 to 28 tooth", "30 to 14 tooth, 20 to 28 tooth", "30 to 14 tooth, 20 to 28 tooth", "30 to 14 tooth, 20 to 28 tooth", "30 to 14 tooth, 20 to 28 tooth"};
        String[][] gearArrangementArray = {gearArrangement1Array, gearArrangement2Array, gearArrangement3Array, gearArrangement4Array};

        List<Double> densities = new ArrayList<>();

        for (int i = 0; i < materialList.size(); i++) {
            customMaterial material = materialList.get(i);
            double density = material.getDensity();
            densities.add(density);
        }

        // Density and granulated flag are read at the selected spinner position, which only lines
        // up because materialList and the spinner are built from the same list.
        double density = densities.get(materialArrayPointer);
        List<Boolean> granulatedList = new ArrayList<>();

        for (int i = 0; i < materialList.size(); i++) {
            customMaterial material = materialList.get(i);
            boolean granulated = material.isGranulated();
            granulatedList.add(granulated);
        }

        boolean granulated = granulatedList.get(materialArrayPointer);
        EditText targetRateField = findViewById(R.id.editTextTargetRate);
        // Both values parse without error only because the click handler checked both fields
        // first.
        double targetRate = Double.parseDouble(targetRateField.getText().toString());
        EditText spreadWidthField = findViewById(R.id.editTextSpreadWidth);
        double spreadWidth = Double.parseDouble(spreadWidthField.getText().toString());
       double slope;
       double intercept;
       int minDoorHeight;
       int maxDoorHeight;

        // Dividing the model's reference slope and intercept by the spread width scales the fitted
        // line to the entered width; granulated material also gets a narrower allowed door range
        // of 15 to 75, against 25 to 250.
        if (granulated){
            slope = granRefSlopeArray[modelArrayPointer]/spreadWidth;
            intercept = granRefInterceptArray[modelArrayPointer]/spreadWidth;
            maxDoorHeight = 75;
            minDoorHeight = 15;
        } else {
            slope = nonGranRefSlopeArray[modelArrayPointer]/spreadWidth;
            intercept = nonGranRefInterceptArray[modelArrayPointer]/spreadWidth;
            maxDoorHeight = 250;
            minDoorHeight = 25;
        }

        double[] doorOpeningsRaw = new double[4];
        for (int i = 0; i<doorOpeningsRaw.length; i++){
             // Solves rate = (door*slope + intercept)*density*ratio for the door opening. Example:
             // model position 0, DAP (1058, granulated), rate 100 and width 10 give slope
             // 0.0172897 and intercept -0.0560380, so gear row 0 gives (100/1058/0.2333333 +
             // 0.0560380)/0.0172897, about 26.7.
             doorOpeningsRaw[i] = ((targetRate/density/gearRatioArray[i][modelArrayPointer])-intercept)/slope;
        }

        if (granulated) {
            // granulated material does not use the fourth gear setting
            doorOpeningsRaw[3] = 0;
        }

        double[] doorOpeningsRounded = new double[4];
        for (int i = 0; i<doorOpeningsRounded.length;i++){
            // Rounds to the nearest multiple of 5: in the example 26.7/5 = 5.33 rounds to 5,
            // giving 25.
            doorOpeningsRounded[i] = Math.round(doorOpeningsRaw[i]/5)*5;
        }

        double[] actualApplicationRate = new double[4];
        for (int i = 0; i<actualApplicationRate.length;i++){
            // Works out the rate the rounded opening really gives, e.g. (25*0.0172897 -
            // 0.0560380)*1058*0.2333333, about 92.9.
            actualApplicationRate[i] = ((doorOpeningsRounded[i]*slope)+intercept)*density*gearRatioArray[i][modelArrayPointer];
        }

        boolean fourGearSetup = true;
        // Positions 0, 1, 2 and 4 are the models whose fourth gear ratio is 0.
        if (modelArrayPointer<3 || modelArrayPointer == 4){
            fourGearSetup = false;
        }

        List<rateConfiguration> rateConfigurationList = new ArrayList<>();

        for (int i = 0; i < 4; i++){
            // Only openings inside the material's door range are kept; a granulated fourth gear,
            // set to 0 above, is below 15 and so is dropped.
            if (doorOpeningsRounded[i] >= minDoorHeight && doorOpeningsRounded[i] <= maxDoorHeight) {
                // The int cast truncates, so the example shows an opening of 25 and a rate of 92.
                String doorOpening = String.format(Locale.ENGLISH, "%d", (int) doorOpeningsRounded[i]);
                String estimatedRate = String.format(Locale.ENGLISH,"%d", (int) actualApplicationRate[i]);
                int gear;
                if (fourGearSetup) {
                    gear = i;
                } else {
                    // Three-gear models number their gears from 4, so the example's first gear is
                    // reported as 4; fourGearSetup is also passed on to the results screen.
                    gear = i+4;
                }
                // Both sides come from the same gear row and model; a single pairing gets "N/A" as
                // side B.
                String[] sprocketArray = gearArrangementArray[i][modelArrayPointer].split(", ");
                String sprocketSideA = sprocketArray[0];
                String sprocketSideB;
                if (sprocketArray.length > 1) {
                    sprocketSideB = sprocketArray[1];
                } else {
                    sprocketSideB = "N/A";
                }
                rateConfigurationList.add(new rateConfiguration(doorOpening, sprocketSideA, sprocketSideB, estimatedRate, gear));
            }
        }

        if (rateConfigurationList.size() > 0) {   // check if rateConfigurationList is longer than 0 (meaning that a result was found)
            // Uses the same order as the spinner list, so the name sent matches the model the user
            // chose.
            String model = models[modelArrayPointer];
            openRateCalculatorResultsScreen(model, fourGearSetup, rateConfigurationList);
        } else {
            alertMessage("No valid configuration for this combination of settings. Please adjust settings.");
        }
    }
}
