package com.melrerio.saponify.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melrerio.saponify.d.AppPreferences;

/**
 * Asks the user to rate the app once it has been used long enough. Set it up with setThresholds,
 * setMessage, setTitle and the labels of the rate, later and never buttons, then call onLaunch on
 * each launch.
 * <p>
 * The thresholds are, in order: launches and days since the first launch before the first
 * prompt, then launches and days to wait again after "later". Both counts of a pair must be
 * reached. Days are whole days since the epoch, stored as ints; "rate" and "never" stop the prompt
 * for good. Everything is kept in AppPreferences.
 */
public class RateDialog {

    private static final String KEY_LAUNCHES = "rate_launches";
    /**
     * Day the waiting started: the first launch, or the last "later". 0 means not started.
     */
    private static final String KEY_SINCE_DAY = "rate_since_day";
    private static final String KEY_POSTPONED = "rate_postponed";
    private static final String KEY_DONE = "rate_done";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Context context;
    private int firstLaunches;
    private int firstDays;
    private int againLaunches;
    private int againDays;
    private String message;
    private String title;
    private String rateLabel;
    private String laterLabel;
    private String neverLabel;

    public RateDialog(Context context) {
        this.context = context;
    }

    /**
     * Launches and days before the first prompt, then launches and days after "later".
     */
    public void setThresholds(int firstLaunches, int firstDays, int againLaunches, int againDays) {
        this.firstLaunches = firstLaunches;
        this.firstDays = firstDays;
        this.againLaunches = againLaunches;
        this.againDays = againDays;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRateLabel(String rateLabel) {
        this.rateLabel = rateLabel;
    }

    public void setLaterLabel(String laterLabel) {
        this.laterLabel = laterLabel;
    }

    public void setNeverLabel(String neverLabel) {
        this.neverLabel = neverLabel;
    }

    /**
     * Counts this launch and shows the question when the thresholds are met.
     */
    public void onLaunch() {
        AppPreferences prefs = AppPreferences.getInstance();
        if (prefs.getBoolean(KEY_DONE, false)) {
            return;
        }
        int today = today();
        int launches = prefs.getInt(KEY_LAUNCHES) + 1;
        prefs.putInt(KEY_LAUNCHES, launches);
        int sinceDay = prefs.getInt(KEY_SINCE_DAY);
        if (sinceDay == 0) {
            sinceDay = today;
            prefs.putInt(KEY_SINCE_DAY, today);
        }
        boolean postponed = prefs.getBoolean(KEY_POSTPONED, false);
        int minLaunches = postponed ? againLaunches : firstLaunches;
        int minDays = postponed ? againDays : firstDays;
        if (launches >= minLaunches && today - sinceDay >= minDays) {
            show();
        }
    }

    private void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(rateLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPreferences.getInstance().putBoolean(KEY_DONE, true);
                        openStore();
                    }
                })
                .setNeutralButton(laterLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postpone();
                    }
                })
                .setNegativeButton(neverLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPreferences.getInstance().putBoolean(KEY_DONE, true);
                    }
                })
                // Backing out counts as "later".
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        postpone();
                    }
                })
                .show();
    }

    /**
     * Starts the counts again, now against the "after later" thresholds.
     */
    private void postpone() {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putInt(KEY_LAUNCHES, 0);
        prefs.putInt(KEY_SINCE_DAY, today());
        prefs.putBoolean(KEY_POSTPONED, true);
    }

    /**
     * Tries the store app's scheme first. If no activity handles it, falls back to the store's web
     * page.
     */
    private void openStore() {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melrerio.saponify")));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melrerio.saponify")));
        }
    }

    private static int today() {
        return (int) (System.currentTimeMillis() / DAY_MILLIS);
    }
}
