/*
 * Reports whether one particular package can be launched on the device. It asks the PackageManager
 * for that package's launch intent, then checks that at least one activity resolves that intent
 * with MATCH_DEFAULT_ONLY.
 */
package com.melrerio.saponify.d;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

public final class CalculatorDetector {

    public static final boolean isCalculatorInstalled(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        PackageManager packageManager = activity.getPackageManager();
        Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage("app.saponify.calculator");
        boolean installed = false;
        // A null launch intent means the package is absent or has no launcher entry, and the
        // method returns false.
        if (launchIntentForPackage != null) {
            Collection queryIntentActivities = packageManager.queryIntentActivities(launchIntentForPackage, PackageManager.MATCH_DEFAULT_ONLY);
            Intrinsics.checkExpressionValueIsNotNull(queryIntentActivities, "packageManager.queryInte…nager.MATCH_DEFAULT_ONLY)");
            if (!queryIntentActivities.isEmpty()) {
                installed = true;
            }
        }
        return installed;
    }
}
