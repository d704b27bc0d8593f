package com.app.donghubap;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Dibuka oleh SplashScreenActivity saat server dalam perbaikan; tanpa extras.
 */
public class MaintenanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
    }
}
