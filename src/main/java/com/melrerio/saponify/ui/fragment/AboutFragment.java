/*
 * Shows the about screen. onCreateView inflates the layout and initViews fills in the version
 * label and makes this fragment the click handler for five rows. onClick turns the clicked row's
 * id into an Intent and starts it. onActivityCreated sets the action bar title, and its cast means
 * the host activity must be an AppCompatActivity.
 */
package com.melrerio.saponify.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melrerio.saponify.R;

public class AboutFragment extends AppFragment implements View.OnClickListener {

    /**
     * The version text is the localized label with a fixed suffix added in code. It is not read
     * from the installed package. The ids are looked up in the given view, so this must run on the
     * freshly inflated layout.
     */
    private void initViews(View view) {
        String versionName = getString(R.string.version);
        versionName += " 2.0.8";

        TextView versionTextView = (TextView) view.findViewById(R.id.fragmentSettingVersionTextView);
        versionTextView.setText(versionName);

        view.findViewById(R.id.fragmentSettingGoogleLayout).setOnClickListener(this);
        view.findViewById(R.id.fragmentSettingTwitterLayout).setOnClickListener(this);
        view.findViewById(R.id.fragmentSettingFacebookLayout).setOnClickListener(this);
        view.findViewById(R.id.fragmentSettingVkLayout).setOnClickListener(this);
        view.findViewById(R.id.fragmentSettingMail).setOnClickListener(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the hosting activity is not an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.about);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // intent stays null when the clicked id matches none of the cases, and then nothing is
        // started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.fragmentSettingGoogleLayout:
                // Each of the four link rows opens the URI held in its string resource with
                // ACTION_VIEW.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_group)));
                break;
            case R.id.fragmentSettingTwitterLayout:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitter_group)));
                break;
            case R.id.fragmentSettingFacebookLayout:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_group)));
                break;
            case R.id.fragmentSettingVkLayout:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.vk_group)));
                break;
            case R.id.fragmentSettingMail:
                // ACTION_SENDTO with a mailto URI limits the targets to apps that handle mailto.
                // The chooser lets the user pick one of them.
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.fromParts("mailto", "feedback@mail.example", null));
                intent = Intent.createChooser(intent, "Send email...");
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }
}
