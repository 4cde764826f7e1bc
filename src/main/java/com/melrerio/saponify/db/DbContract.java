package com.melrerio.saponify.db;

import android.net.Uri;

/**
 * The content URIs that SoapContentProvider answers.
 */
public class DbContract {
    /**
     * Must match the provider's authority in the manifest.
     */
    public static final String AUTHORITY = "com.melrerio.saponify.provider";

    /**
     * One row per oil.
     */
    public static final Uri oilsUri = Uri.parse("content://" + AUTHORITY + "/oils");

    /**
     * One row per recipe and oil: the recipe's columns, the oil's columns and its percent.
     */
    public static final Uri recipesUri = Uri.parse("content://" + AUTHORITY + "/recipes");
}
