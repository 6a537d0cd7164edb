package com.valtatec.spreader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Opened by MainActivity while "termsAccepted" in "prefs" is false. Accepting is the only place
 * that sets the flag; it then opens MainActivity and closes this screen.
 */
public class termsAndConditions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        //toolbar, without a back arrow: the terms must be accepted to go on
        Toolbar myToolBar = findViewById(R.id.toolbar);
        myToolBar.setTitle(getString(R.string.title_activity_terms_and_conditions));
        setSupportActionBar(myToolBar);

        Button acceptTermsButton = findViewById(R.id.acceptTermsButton);
        acceptTermsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences mPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putBoolean("termsAccepted", true);
                editor.apply();

                startActivity(new Intent(termsAndConditions.this, MainActivity.class));
                finish();
            }
        });
    }

}
