/*
 * Shows the master-class list through a MasterClassAdapter built with the host activity, and sets
 * the action bar title to the master-classes string once the activity is created.
 */
package com.melrerio.saponify.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melrerio.saponify.R;
import com.melrerio.saponify.adapter.MasterClassAdapter;

public class MasterClassFragment extends AppFragment {

    private ListView listView;
    private MasterClassAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be an AppCompatActivity, and the code then uses the
        // support action bar it returns.
        ActionBar actionBar =
                ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.master_classes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_master_class, container, false);
        setupList(v);
        return v;
    }

    private void setupList(View v) {
        // The adapter gets the activity as its context.
        adapter = new MasterClassAdapter(getActivity());

        listView = v.findViewById(R.id.fragmentMasterClassListView);
        listView.setAdapter(adapter);
    }
}
