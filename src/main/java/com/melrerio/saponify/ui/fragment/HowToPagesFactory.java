/*
 * Turns two array resources into walkthrough pages: a string array of texts and a typed array of
 * image resources, with both resource ids read from the given bundle. Each text is paired with the
 * image at the same index.
 */
package com.melrerio.saponify.ui.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class HowToPagesFactory {

    public static List<Fragment> createPages(Context context, Bundle arguments) {
        List<Fragment> pages = new ArrayList<>();
        String[] pageTextStringArray = context.getResources().getStringArray(arguments.getInt("text_res_id"));
        TypedArray images = context.getResources().obtainTypedArray(arguments.getInt("image_res_id"));

        // The number of pages follows the text array. getResourceId returns -1 for an index with
        // no image resource.
        for (int i = 0; i < pageTextStringArray.length; i++) {
            int imageResId = images.getResourceId(i, -1);
            String text = pageTextStringArray[i];
            Bundle args = HowToPageFragment.createArguments(imageResId, text);
            Fragment page = HowToPageFragment.newInstance(args);
            pages.add(page);
        }
        // The TypedArray is recycled once all image ids have been read.
        images.recycle();

        return pages;
    }
}
