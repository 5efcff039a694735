package com.brireza.searcheverything;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brireza.searcheverything.fragment.SettingsFragment;

/**
 * Shows the settings screen.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
