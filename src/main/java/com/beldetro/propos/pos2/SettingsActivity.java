/*
 * Edits the server address, unit id and POS id held in App settings. onCreate fills the three
 * fields from App.getSettings(). Leaving through Back or the toolbar's Up arrow writes the values
 * back and passes them to App.setParams.
 */
package com.beldetro.propos.pos2;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

/**
 * App settings activity
 */

public class SettingsActivity extends AppCompatActivity {

    EditText eHost;
    EditText eUnit;
    EditText ePos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        Toolbar tlbr = findViewById(R.id.toolbar_settings);
        setSupportActionBar(tlbr);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        eHost = findViewById(R.id.eServer);
        eUnit = findViewById(R.id.eUnit);
        ePos = findViewById(R.id.ePos);

        loadParams();

    }

    @Override
    public void onBackPressed() {
        // Saving runs before the superclass call, so the values are stored before the activity
        // finishes; the Up arrow routes through here as well.
        saveParams();

        super.onBackPressed();

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void loadParams() {
        App.Settings settings = App.getSettings();

        eHost.setText(settings.server);
        // The ids are shown as decimal text so saveParams can parse them back.
        eUnit.setText(Integer.toString(settings.unitid));
        ePos.setText(Integer.toString(settings.posid));


    }

    private void saveParams() {

        App.Settings settings = App.getSettings();
        // The server text is stored as typed, with no check, so even an empty field replaces the
        // saved address.
        settings.server = eHost.getText().toString();
        // Empty or non-numeric unit or POS text keeps that field's saved id.
        try {
            settings.unitid = Integer.parseInt(eUnit.getText().toString());
        } catch (NumberFormatException e) {
        }
        try {
            settings.posid = Integer.parseInt(ePos.getText().toString());
        } catch (NumberFormatException e) {
        }

        // The same settings object read from App, now holding the edited values, is passed to
        // setParams.
        App.setParams(settings);
    }
}
