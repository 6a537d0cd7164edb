/*
 * Receives a JSON array of rate configurations, together with model, target rate, spread width and
 * a four-gear flag, as intent extras. It parses the array into rateConfiguration objects and shows
 * them one at a time. rateConfigurationListPointer is the shared state: the next and previous
 * buttons and horizontal flings move it around the list with wrap-around, and updateViews then
 * redraws that entry. initialiseViews fills the fields that never change and hides the side B
 * views and the navigation buttons where they do not apply. Every touch the activity receives is
 * passed to a gesture detector so that flings reach MyGestureListener.
 */
package com.valtatec.spreader;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class rateCalculatorResultsScreen extends AppCompatActivity {

    /**
     * Created in onCreate and fed by onTouchEvent; it calls MyGestureListener for the gestures it
     * recognises.
     */
    private GestureDetectorCompat mDetector;
    /**
     * Index of the configuration on screen. The modulo steps keep it within 0 to size-1.
     */
    int rateConfigurationListPointer;

    /**
     * Filled once in onCreate; the order of the JSON array is the browsing order.
     */
    List<rateConfiguration> rateConfigurationList;

    public rateCalculatorResultsScreen() {
        rateConfigurationListPointer = 0;
        rateConfigurationList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_calculator_results_screen);

        Toolbar myToolBar = findViewById(R.id.toolbar);
        myToolBar.setTitle(getString(R.string.title_activity_rate_calculator_results_screen));
        myToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(myToolBar);

        myToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //Instantiate the gesture detector with this activity and an implementation of GestureDetector.OnGestureListener
        mDetector = new GestureDetectorCompat(this, new MyGestureListener());

        //Retrieve results sent from rateCalculator
        Bundle extras = getIntent().getExtras();
        // Without extras nothing is parsed or displayed and the list stays empty.
        if (extras != null) {
            String rateConfigurationJSON = extras.getString("rateConfigurationJSON");
            String model = extras.getString("model");
            // Units are appended here, so the extras are expected to be bare numbers as text:
            // "150" becomes "150 kg/ha".
            String targetRate = extras.getString("targetRate") + " kg/ha";
            String spreadWidth = extras.getString("spreadWidth") + " m";
            boolean fourGearSetup = extras.getBoolean("fourGearSetup");

            try {
                // A missing key in any object throws, which stops the loop with only the earlier
                // entries kept and skips updateViews. An empty array reaches updateViews with
                // nothing at index 0, and that exception is caught here as well.
                JSONArray jsonArray = new JSONArray(rateConfigurationJSON);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject thisConfig = jsonArray.getJSONObject(i);

                    String doorOpening = thisConfig.getString("doorOpening");
                    String sprocketSideA = thisConfig.getString("sprocketSideA");
                    String sprocketSideB = thisConfig.getString("sprocketSideB");
                    String estimatedRate = thisConfig.getString("estimatedRate");

                    // get gear
                    int gear = thisConfig.getInt("gear");

                    rateConfigurationList.add(new rateConfiguration(doorOpening, sprocketSideA, sprocketSideB, estimatedRate, gear));
                }

                updateViews();  // initialise with values of first configuration
            }
            catch(Exception e){
                e.printStackTrace();
            }

            // set up initial views for interface fields that don't need to update with button clicks.
            // This also runs when nothing could be read, so the buttons are hidden then too.
            initialiseViews(fourGearSetup, model, targetRate, spreadWidth);
        }

        // set up button to update view
        Button nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-increment, then modulo: with 3 entries, pointer 2 becomes 3 % 3 = 0 and
                // wraps to the first entry.
                rateConfigurationListPointer = ++rateConfigurationListPointer % rateConfigurationList.size();  //"forever loop" through available rates
                updateViews();
            }
        });

        // set up button to update view
        Button prevButton = findViewById(R.id.prevButton);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int m = rateConfigurationList.size();
                // Java's % keeps the sign of the dividend. From 0 with 3 entries, -1 % 3 is -1,
                // and (-1 + 3) % 3 gives 2, the last entry; adding m is what makes the result
                // non-negative.
                rateConfigurationListPointer = (((--rateConfigurationListPointer % m) + m) % m);  //"forever loop" through available rates (in reverse)
                updateViews();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // The detector sees every touch that reaches the activity, and the superclass result is
        // still returned so default handling is kept.
        this.mDetector.onTouchEvent(event);
        // Be sure to call the superclass implementation
        return super.onTouchEvent(event);
    }

    //------------------- Inner Classes -----------------------

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final String DEBUG_TAG = "Gestures";

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true from onDown lets the detector keep tracking the gesture, so it can
            // report the fling that follows.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {

            // The list size is used as a divisor below, so an empty list returns before any
            // arithmetic.
            if(rateConfigurationList.isEmpty()) {   // nothing to step through
                return false;
            }
            // A positive velocityX means the finger moved right, which steps back to the previous
            // configuration; a left or zero velocity steps forward.
            if(velocityX>0) {
                int m = rateConfigurationList.size();
                rateConfigurationListPointer = (((--rateConfigurationListPointer % m) + m) % m);  //"forever loop" through available rates (in reverse)
                updateViews();
            }
            else {
                rateConfigurationListPointer = ++rateConfigurationListPointer % rateConfigurationList.size();  //"forever loop" through available rates
                updateViews();
            }
            return true;
        }
    }

    //------------------- Methods ----------------------
    public void initialiseViews(boolean fourGearSetup, String model, String targetRate, String spreadWidth){
        // onCreate already runs on the UI thread, so runOnUiThread executes this Runnable at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView textViewModel = findViewById(R.id.textViewRCRModel);
                textViewModel.setText(model);

                TextView textViewTargetRate = findViewById(R.id.textViewRCRTargetRate);
                textViewTargetRate.setText(targetRate);

                TextView textViewSpreadWidth = findViewById(R.id.textViewRCRSpreadWidth);
                textViewSpreadWidth.setText(spreadWidth);
            }
        });

        // Without a four-gear setup, the side B value and its title are set to GONE, which also
        // removes the space they take in the layout.
        if(!fourGearSetup){
            findViewById(R.id.textViewRCRSideB).setVisibility(View.GONE);
            findViewById(R.id.textViewRCRSideBTitle).setVisibility(View.GONE);
        }

        // This check runs after parsing, so it counts what was actually read. With 0 or 1 entries
        // both buttons are hidden, and their modulo steps cannot be reached.
        if(rateConfigurationList.size()<2){                             //no need to display buttons for scrolling if only one configuration available
            findViewById(R.id.nextButton).setVisibility(View.GONE);
            findViewById(R.id.prevButton).setVisibility(View.GONE);
        }
    }

    public void updateViews(){

        //Display the current configuration and counter
        rateConfiguration rateConfig = rateConfigurationList.get(rateConfigurationListPointer);
        int gear = rateConfig.getGear();
        String doorOpening = rateConfig.getDoorOpening() + " mm";
        String estimatedRate = rateConfig.getEstimatedRate() + " kg/ha";
        String sprocketSideA = rateConfig.getSprocketSideA();
        String sprocketSideB = rateConfig.getSprocketSideB();
        // The counter is 1-based: pointer 0 in a list of 5 shows "1 of 5".
        String configCounter = String.format(Locale.ENGLISH, "%d", rateConfigurationListPointer+1) + " of " + String.format(Locale.ENGLISH, "%d", rateConfigurationList.size());

        final ImageView gearImageView = findViewById(R.id.imageViewGear);
        // Gear values 0 to 3 select gear1 to gear4, and values 4 to 6 select gear1_1 to gear3_1.
        final int[] gearImageArray = {  R.drawable.gear1,
                R.drawable.gear2,
                R.drawable.gear3,
                R.drawable.gear4,
                R.drawable.gear1_1,
                R.drawable.gear2_1,
                R.drawable.gear3_1};

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView textViewDoorOpening = findViewById(R.id.textViewRCRDoorOpening);
                textViewDoorOpening.setText(doorOpening);

                TextView textViewEstimatedRate = findViewById(R.id.textViewRCREstimatedRate);
                textViewEstimatedRate.setText(estimatedRate);

                TextView textViewSprocketSideA = findViewById(R.id.textViewRCRSideA);
                textViewSprocketSideA.setText(sprocketSideA);

                TextView textViewSprocketSideB = findViewById(R.id.textViewRCRSideB);
                textViewSprocketSideB.setText(sprocketSideB);

                TextView textViewCounter = findViewById(R.id.textViewRCRCounter);
                textViewCounter.setText(configCounter);

                gearImageView.setImageResource(gearImageArray[gear]);
            }
        });

    }

}
