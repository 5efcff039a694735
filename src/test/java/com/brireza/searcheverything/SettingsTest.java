/*
 * Checks the settings screen end to end under Robolectric. Each test opens it from the main menu
 * and then clicks preferences by key. The helpers drain the main looper after each click, so
 * dialogs and started intents exist before the asserts run. The feedback and rating flows are
 * followed through their AlertDialogs to the intent or toast they produce.
 */
package com.brireza.searcheverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import search.fastsearch.everything.searcheverything.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Built in setUp from the intent that the main menu click started, so each test sees a fresh
     * screen.
     */
    private SettingsActivity activity;
    /**
     * The preference fragment that the activity hosts in android.R.id.content; the tests find
     * preferences in it by key.
     */
    private PreferenceFragmentCompat settings;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so its options menu exists
        // before a menu item is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicks the menu item with id 1; the next line expects this to have started an activity.
        shadowOf(main).clickMenuItem(1);
        // Takes the started intent and reuses it below, so SettingsActivity gets the same extras
        // that the app would pass.
        Intent started = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        // This is null if the fragment is hosted elsewhere, and the cast fails if it is another
        // type.
        settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    private void click(String key) {
        settings.findPreference(key).performClick();
        // Runs the work posted by the click, such as showing a dialog, before the caller inspects
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        // Returns the most recently shown dialog, so after one dialog opens another, calls act on
        // the newer one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * which is one of the AlertDialog.BUTTON_* constants.
     */
    private static void press(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuOpensSettingsShowingTheVersion() {
        assertEquals("v1.0", settings.findPreference("version").getSummary());
    }

    @Test
    public void feedbackSendsOnlyTypedTextWithDeviceInfo() {
        click("feedback");
        Button send = dialog().getButton(AlertDialog.BUTTON_POSITIVE);
        // Send stays disabled while the text field is empty, so blank feedback cannot be sent.
        assertFalse(send.isEnabled());
        ((EditText) dialog().findViewById(R.id.edit_text)).setText("Great app");
        assertTrue(send.isEnabled());
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The typed text must come first, with the device details after it.
        assertTrue(text.startsWith("Great app"));
        assertTrue(text.contains("Phone:") && text.contains("Android Version:")
                && text.contains("ScreenSize:"));
    }

    @Test
    public void feedbackWithoutMailAppToasts() {
        // With checks on, starting an intent that no activity handles throws, which mimics a
        // device without a mail app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click("feedback");
        ((EditText) dialog().findViewById(R.id.edit_text)).setText("Hi");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("No email found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateNoLeadsToFeedbackAndYesToTheStore() {
        click("rate_us");
        TextView message = dialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(activity.getString(R.string.app_name)));
        // Answering no on the rating dialog is expected to open the feedback dialog, which has the
        // edit_text field.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(dialog().findViewById(R.id.edit_text));

        click("rate_us");
        // Two positive presses come before the store link; because dialog() returns the latest
        // dialog, the second press goes to the dialog the first one showed.
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=search.fastsearch.everything.searcheverything",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
