/*
 * Hosts a two-tab pager, with a Status tab backed by IntentKeys and a Saved tab backed by
 * HistoryFragment, plus a back button that acts like the system back. onCreate must run initViews
 * before setupTabs, because setupTabs wires the adapter to viewPager and reads its tabs from
 * tabLayout. The tab icons can only be set after setupWithViewPager has built the tabs from the
 * adapter's titles.
 */
package com.telvezo.status.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvezo.status.R;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.fragments.IntentKeys;
import com.telvezo.status.fragments.HistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class WhatsappActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView backButton;

    private void initViews(){

        backButton = findViewById(R.id.imBack);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
    }

    private void setupTabs(){
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // getTabAt finds a tab here only because setupWithViewPager just made one per page;
        // indexes 0 and 1 follow the addFragment order.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_sd_status);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_sd_saved);


        backButton.setOnClickListener((view)->{
            onBackClick(view);
        });

    }

    private void onBackClick(View view) {

        onBackPressed();
    }

    private void setupViewPager(ViewPager viewPager){

        // With this behaviour only the visible fragment reaches the resumed state; the other page
        // stays at most started.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        adapter.addFragment(new IntentKeys(),"Status" );
        adapter.addFragment(new HistoryFragment(),"Saved" );

        viewPager.setAdapter(adapter);
        // A limit of 1 keeps the neighbouring page alive, and with only two pages both stay
        // created.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_whatsapp);

        initViews();
        AppUtils.fetchAds(WhatsappActivity.this);
        setupTabs();

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    static class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Kept in step by addFragment, so title i names fragment i.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm, int behavior){

            super(fm,behavior);
        }

        void addFragment(Fragment fragment, String title){
            fragments.add(fragment);
            titles.add(title);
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
}
