/*
 * Displays a recipe's qualities in a list. newInstance packs the recipe into the arguments bundle
 * under "recipe", and onCreateView unpacks it after inflating its layout. setUpList calls
 * recalculate on the recipe before handing it to a QualityAdapter bound to the list view.
 */
package com.melrerio.saponify.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melrerio.saponify.R;
import com.melrerio.saponify.model.Recipe;
import com.melrerio.saponify.adapter.QualityAdapter;

public class PreviewRecipeQualitiesFragment extends AppFragment {
	private Recipe recipe;
	private QualityAdapter qualitiesAdapter;
	private ListView qualitiesListView;

	public static PreviewRecipeQualitiesFragment newInstance(Recipe recipe) {
		PreviewRecipeQualitiesFragment fragment = new PreviewRecipeQualitiesFragment();
		Bundle args = new Bundle();
		args.putParcelable("recipe", recipe);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_preview_recipe_qualities, container, false);
		// A missing bundle or key returns the bare layout and skips setUpList, so the list stays
		// empty and recipe stays null.
		if (getArguments() == null || !getArguments().containsKey("recipe")) {
			return view;
		}
		recipe = getArguments().getParcelable("recipe");
		setUpList(view);
		return view;
	}

	private void setUpList(View view) {
		qualitiesListView = (ListView) view.findViewById(R.id.fragmentPreviewRecipeQualitiesListView);
		recipe.recalculate();
		qualitiesAdapter = new QualityAdapter(getActivity(), recipe);
		qualitiesListView.setAdapter(qualitiesAdapter);
	}
}
