/*
 * Walks RateDialog through its schedule. Each launch builds a dialog with thresholds 7, 7, 10, 30
 * and placeholder texts, then calls onLaunch. The counts live in AppPreferences under the rate_
 * keys and are zeroed around every test. dueDialog runs seven launches that show nothing, moves
 * the start day back seven days and returns the dialog the next launch shows. Each test then
 * presses one button and checks what later launches do.
 */
package com.melrerio.saponify.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melrerio.saponify.d.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity is enough to host the dialog and to record the activity a button
        // starts.
        activity = Robolectric.setupActivity(Activity.class);
        resetCounts();
    }

    /**
     * AppPreferences keeps its first SharedPreferences across tests (and test classes), so the
     * counts start over before and after each test.
     */
    @After
    public void resetCounts() {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putInt("rate_launches", 0);
        prefs.putInt("rate_since_day", 0);
        prefs.putBoolean("rate_postponed", false);
        prefs.putBoolean("rate_done", false);
    }

    /**
     * One launch as RecipeListFragment makes it; returns the dialog it showed, or null.
     */
    private AlertDialog launch() {
        // The latest dialog before the launch is kept, so a dialog left over from an earlier
        // launch is not taken as a new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        RateDialog dialog = new RateDialog(activity);
        dialog.setThresholds(7, 7, 10, 30);
        dialog.setMessage("message");
        dialog.setTitle("title");
        dialog.setRateLabel("rate");
        dialog.setLaterLabel("later");
        dialog.setNeverLabel("never");
        dialog.onLaunch();
        AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
        // Null unless this launch put a new dialog on top and it is showing.
        return after != before && after.isShowing() ? after : null;
    }

    private boolean launches(int count) {
        boolean shown = false;
        for (int i = 0; i < count; i++) {
            // The assignment always calls launch, so every launch runs even after one has shown a
            // dialog.
            shown |= launch() != null;
        }
        return shown;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the click queued on the main looper before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The wall clock is not Robolectric's, so days pass by moving the stored start day back.
     */
    private static void daysPass(int days) {
        AppPreferences prefs = AppPreferences.getInstance();
        // For example, a stored start day of 100 with 7 days passing becomes 93.
        prefs.putInt("rate_since_day", prefs.getInt("rate_since_day") - days);
    }

    private AlertDialog dueDialog() {
        // Seven launches on the first day show nothing; the eighth, seven days later, is due.
        assertFalse(launches(7));
        daysPass(7);
        return launch();
    }

    @Test
    public void shownWhenDueAndLaterWaitsAgain() {
        AlertDialog dialog = dueDialog();
        assertEquals("message", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The neutral button is "later".
        click(dialog, DialogInterface.BUTTON_NEUTRAL);

        // After "later", twelve launches on the same day show nothing, and the dialog returns once
        // 30 more days pass.
        assertFalse(launches(12));
        daysPass(30);
        assertTrue(launch() != null);
    }

    @Test
    public void neverStopsIt() {
        click(dueDialog(), DialogInterface.BUTTON_NEGATIVE);
        daysPass(60);
        // After "never", no launch shows the dialog again, even after 60 days.
        assertFalse(launches(20));
    }

    @Test
    public void rateOpensStoreAndStopsIt() {
        click(dueDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store link is built from the app's package id.
        assertEquals("market://details?id=com.melrerio.saponify", intent.getDataString());
        daysPass(60);
        assertFalse(launches(20));
    }
}
