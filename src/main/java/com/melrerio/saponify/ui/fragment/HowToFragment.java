/*
 * Shows a paged walkthrough. The fragment passes its own arguments to HowToPagesFactory, which
 * reads array resource ids from them and builds one page fragment per text entry. A dots indicator
 * tracks the pager, and a partner text view opens a link taken from string resources.
 */
package com.melrerio.saponify.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.melrerio.saponify.R;
import com.melrerio.saponify.adapter.FragmentPageAdapter;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public class HowToFragment extends AppFragment implements View.OnClickListener {


    public static HowToFragment newInstance(Bundle args) {
        HowToFragment fragment = new HowToFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_how_to, container, false);

        setupViews(v);

        return v;
    }

    private void setupViews(View parent) {
        ViewPager viewPager = parent.findViewById(R.id.fragmentHowToViewPager);
        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        FragmentPageAdapter adapter = new FragmentPageAdapter(getChildFragmentManager(),
                HowToPagesFactory.createPages(getActivity().getApplicationContext(), getArguments()));
        viewPager.setAdapter(adapter);
        DotsIndicator dotsIndicator = parent.findViewById(R.id.dots_indicator);
        dotsIndicator.setViewPager(viewPager);
        parent.findViewById(R.id.fragmentHowToPartnerTextView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragmentHowToPartnerTextView) {
            // The URL comes from a string resource and goes to whichever app handles ACTION_VIEW
            // for it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.camila_partner_link)));
            startActivity(intent);
        }
    }
}
