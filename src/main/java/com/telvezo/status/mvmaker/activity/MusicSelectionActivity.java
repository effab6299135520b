/*
 * Shows two swipeable pages, an offline and an online music picker, with a tab strip linked to
 * them. onCreate inflates the layout, finds the tab and pager views, requests ads, and then builds
 * the pager adapter and binds the tabs. findViews must run before setupTabs, because setupTabs
 * reads both view fields.
 */
package com.telvezo.status.mvmaker.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvezo.status.R;
import com.telvezo.status.common.fragment.OfflineMusicFragment;
import com.telvezo.status.common.fragment.OnlineMusicFragment;
import com.telvezo.status.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicSelectionActivity extends AppCompatActivity {


    Activity activity;
    private void findViews() {
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Keeps fragments and titles in two parallel lists that addFragment fills in the same order,
     * so position n gives the nth fragment and its title. getCount follows the fragment list, so
     * every page has a title.
     */
    public static class FragmentTabAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        FragmentTabAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        void addFragment(Fragment fragment, String name) {
            fragments.add(fragment);
            titles.add(name);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private void setupTabs() {
        setupAdapter(viewPager);
        // setupWithViewPager reads its tab labels from the adapter's getPageTitle, so the adapter
        // must already be set, as setupAdapter does first.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupAdapter(ViewPager viewPager) {
        // With this behavior only the visible page is moved to RESUMED; the other page stays at
        // STARTED.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(new OfflineMusicFragment(),"Offline Music");
        adapter.addFragment(new OnlineMusicFragment(),"Online Music");

        viewPager.setAdapter(adapter);
        // With two pages and a limit of 1, the neighbour of the current page stays created, so
        // both fragments remain alive while swiping.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_selection);
        findViews();
        activity=this;
        AppUtils.fetchAds(this);

        setupTabs();
    }

}
