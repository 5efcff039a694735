/*
 * Builds the settings screen from a preference XML resource, shows the app version name prefixed
 * with "v" as the version entry's summary, and sends taps on the feedback and rate-us entries to
 * FeedbackDialogs.
 */
package com.brireza.searcheverything.fragment;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.brireza.searcheverything.util.AppVersionInfo;
import com.brireza.searcheverything.util.FeedbackDialogs;

import search.fastsearch.everything.searcheverything.R;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_settings);
        // findPreference returns null for a key the XML lacks, so the version, feedback and
        // rate_us keys must exist there.
        Preference version = findPreference("version");
        String versionName = AppVersionInfo.getVersionName(getActivity());
        version.setSummary("v" + versionName);

        Preference feedback = findPreference("feedback");
        feedback.setOnPreferenceClickListener(this);

        Preference rateUs = findPreference("rate_us");
        rateUs.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if ("feedback".equals(key)) {
            FeedbackDialogs.showFeedbackDialog(getActivity());
        } else if ("rate_us".equals(key)) {
            FeedbackDialogs.showRatePrompt(getActivity());
        }

        // Returns true for every click, including unknown keys, marking each as handled.
        return true;
    }
}
