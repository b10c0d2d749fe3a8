/*
 * Shows the preference screen defined by the pa_settings XML resource. PhotoBrowser opens it from
 * its settings menu item.
 */
package com.solrodor.android.PhotoManip;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.solrodor.android.PhotoManiptlpq.R;

public class SettingsPreference extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pa_settings);
    }

}
