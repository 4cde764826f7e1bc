/*
 * Shows a single walkthrough page: an image and a text, both read from the fragment's arguments
 * when the view is created. newInstance needs a bundle built by createArguments, because the
 * getters read the same two keys.
 */
package com.melrerio.saponify.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerio.saponify.R;

public class HowToPageFragment extends AppFragment {

    private TextView pageTextView;
    private ImageView pageImageView;

    /**
     * These keys must match the ones read in getPageText and getImageResId. The bundle is sized
     * for exactly these two entries.
     */
    public static Bundle createArguments(int imageResId, String text) {
        Bundle arguments = new Bundle(2);
        arguments.putInt("image_res_id", imageResId);
        arguments.putString("text", text);
        return arguments;
    }

    public static HowToPageFragment newInstance(Bundle args) {
        HowToPageFragment fragment = new HowToPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String getPageText() {
        return getArguments().getString("text");
    }

    private int getImageResId() {
        // Bundle.getInt returns 0 when the key is absent.
        return getArguments().getInt("image_res_id");
    }

    private void bindViews(View parent) {
        pageTextView = parent.findViewById(R.id.fragmentHowToPageTextView);
        pageImageView = parent.findViewById(R.id.fragmentHowToPageImageView);
        pageTextView.setText(getPageText());
        pageImageView.setImageResource(getImageResId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pageView = inflater.inflate(R.layout.fragment_how_to_page, container, false);
        bindViews(pageView);
        return pageView;
    }
}
