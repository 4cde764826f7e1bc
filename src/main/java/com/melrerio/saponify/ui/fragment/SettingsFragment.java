package com.melrerio.saponify.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melrerio.saponify.R;
import com.melrerio.saponify.d.AppPreferences;
import com.melrerio.saponify.d.g.MeasureUnit;

/**
 * Settings screen: the weight units every screen shows. The choice is stored under
 * "selected_units" as the unit's index into MeasureUnit.values(), which the readers use as is.
 */
public class SettingsFragment extends AppFragment implements AdapterView.OnItemClickListener {

    /**
     * The weight units offered, in list order. PERCENTS is not a weight unit and is left out.
     */
    private static final MeasureUnit[] UNITS = {MeasureUnit.GRAMS, MeasureUnit.POUNDS, MeasureUnit.OUNCES};

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.settings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        setupUnitsList(view);
        return view;
    }

    /**
     * One single-choice row per unit, with the stored unit checked.
     */
    private void setupUnitsList(View view) {
        String[] titles = new String[UNITS.length];
        for (int i = 0; i < UNITS.length; i++) {
            titles[i] = getString(UNITS[i].getCapitalRes());
        }

        ListView listView = view.findViewById(R.id.fragmentSettingsUnitsListView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_list_item_single_choice, titles));

        MeasureUnit current = MeasureUnit.values()[AppPreferences.getInstance().getInt("selected_units")];
        for (int i = 0; i < UNITS.length; i++) {
            if (UNITS[i] == current) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(this);
    }

    /**
     * The list checks the clicked row itself; only the preference is written here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppPreferences.getInstance().putInt("selected_units", UNITS[position].ordinal());
    }
}
