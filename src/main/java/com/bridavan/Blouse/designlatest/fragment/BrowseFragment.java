/*
 * Hosts four browse tabs in a ViewPager linked to a TabLayout and keeps the selected tab in the
 * static AppState.page, so the same tab reopens when the fragment is rebuilt. onCreateView
 * inflates the layout, initViews builds the pager and wires the tabs, and onSaveInstanceState
 * writes the current tab back. The home activity's floating button is shown only while the first
 * tab is selected.
 */
package com.bridavan.Blouse.designlatest.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.adapter.TabPagerAdapter;
import com.bridavan.Blouse.designlatest.utility.AppState;

public class BrowseFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    Bundle savedState;

    private void setupViewPager(ViewPager viewPager) {
        Log.d("MainExplorerFragment", "setupViewPagerCalled");
        // Pages are added in tab order, so index 0 is Categories; AppState.page and the button
        // check rely on that order.
        TabPagerAdapter adapter = new TabPagerAdapter(BloHomeActivity.getInstance().getSupportFragmentManager());
        adapter.addFragment(new CategoriesFragment(), "Categories");
        adapter.addFragment(new TagFragment(), "Tag");
        adapter.addFragment(new RecentPhotosFragment(), "Recent");
        adapter.addFragment(new RandomPhotosFragment(), "Random");
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        // A limit of 5 exceeds the four pages, so every page stays alive and none reloads when
        // revisited.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setCurrentItem(AppState.page);
        // This runs before initViews installs the tab listener, so the button is hidden here
        // directly for any restored tab after the first.
        if (AppState.page>0){
            BloHomeActivity.getInstance().fab.setVisibility(View.GONE);
        }

    }

    private void initViews(View v) {

        viewPager = (ViewPager) v.findViewById(R.id.pager);
        tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The superclass moves the pager to the tapped tab; without this call the tab
                // strip would change but the page would not.
                super.onTabSelected(tab);

                int position = tab.getPosition();
                AppState.page = position;
                Log.d("MainExplorerFragment", "" + position);
                if (position == 0) {
                    BloHomeActivity.getInstance().fab.setVisibility(View.VISIBLE);
                } else {
                    BloHomeActivity.getInstance().fab.setVisibility(View.GONE);
                }

            }
        });
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.blo_fragment_browse, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before state saving so the next setupViewPager reopens this tab.
        AppState.page = tabLayout.getSelectedTabPosition();
        super.onSaveInstanceState(outState);
    }
}
