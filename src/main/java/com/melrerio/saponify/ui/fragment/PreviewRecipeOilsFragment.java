/*
 * Shows a recipe passed in through the fragment arguments as a list. newInstance stores the recipe
 * under the "recipe" key, and onCreateView reads it back after inflating the layout. setUpList
 * then recalculates the recipe and binds it to a FattyAcidAdapter on the list view.
 */
package com.melrerio.saponify.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melrerio.saponify.R;
import com.melrerio.saponify.model.Recipe;
import com.melrerio.saponify.adapter.FattyAcidAdapter;

public class PreviewRecipeOilsFragment extends AppFragment {
	private Recipe recipe;
	private FattyAcidAdapter oilsAdapter;
	private ListView oilsListView;

	public static PreviewRecipeOilsFragment newInstance(Recipe recipe) {
		PreviewRecipeOilsFragment fragment = new PreviewRecipeOilsFragment();
		Bundle args = new Bundle();
		args.putParcelable("recipe", recipe);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_preview_recipe_oils, container, false);
		// Without a "recipe" argument, the inflated layout is returned with no adapter, so recipe
		// and both view fields stay null.
		if (getArguments() == null || !getArguments().containsKey("recipe")) {
			return view;
		}
		recipe = getArguments().getParcelable("recipe");
		setUpList(view);
		return view;
	}

	private void setUpList(View view) {
		oilsListView = (ListView) view.findViewById(R.id.fragmentPreviewRecipeOilsListView);
		recipe.recalculate();
		oilsAdapter = new FattyAcidAdapter(getActivity(), recipe);
		oilsListView.setAdapter(oilsAdapter);
	}
}
