package com.allefen.app_full;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: opens the race home of the app profile's race and routes its result.
 */
public class LauncherActivity extends AppCompatActivity {
}
