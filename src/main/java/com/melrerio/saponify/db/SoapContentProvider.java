package com.melrerio.saponify.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Answers queries on DbContract.oilsUri and DbContract.recipesUri. It only reads; writes go
 * through DBManager, which notifies the URIs that the returned cursors watch.
 */
public class SoapContentProvider extends ContentProvider {

    private static final int OILS = 1;
    private static final int RECIPES = 2;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(DbContract.AUTHORITY, "oils", OILS);
        uriMatcher.addURI(DbContract.AUTHORITY, "recipes", RECIPES);
    }

    /**
     * Providers are created before the Application, so DBManager is looked up only on query.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * For recipesUri the projection is ignored: rows always carry the recipe's columns, oil_id,
     * oil_in_recipe_percents and the oil's columns. Its sortOrder is a whole " ORDER BY ..."
     * clause (see Recipe.orderClause); for oilsUri it is a plain order, as getOrderClause gives.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case OILS:
                cursor = DBManager.getInstance().queryOils(projection, selection, selectionArgs, sortOrder);
                break;
            case RECIPES:
                cursor = DBManager.getInstance().queryRecipes(selection, selectionArgs, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Writes go through DBManager");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Writes go through DBManager");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Writes go through DBManager");
    }
}
