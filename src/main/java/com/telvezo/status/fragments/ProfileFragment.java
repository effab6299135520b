/*
 * Shows the profile stored by SessionManager above a two-tab pager of the user's posted and liked
 * videos. onViewCreated looks up the views, builds the tabs, loads the profile and binds it into
 * the header, and only then attaches the edit handler. The profile field is filled before
 * bindProfile and the click handlers run, and those handlers read it when they are invoked.
 */
package com.telvezo.status.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.telvezo.status.ProfileUpdateActivity;
import com.telvezo.status.R;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.util.SessionManager;
import com.telvezo.status.profile.UserProfile;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment {


    UserProfile profile;
    Activity activity;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CircleImageView profileImage;
    private TextView nameText;
    private TextView bioText;
    private TextView instaText;
    private Button editButton;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = getActivity();

        initViews(view);
        setupTabs();

        profile = new SessionManager(activity).loadUser();

        bindProfile();

        editButton.setOnClickListener(this::openEditProfile);
    }


    /**
     * The pager adapter must be attached before setupWithViewPager so the tabs are created from
     * its pages. The icons at tabs 0 and 1 depend on setupViewPager having added both pages,
     * because with fewer pages getTabAt returns null.
     */
    private void setupTabs() {
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_video);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_like_fill);
    }

    private void initViews(View view) {
        profileImage = view.findViewById(R.id.user_profile);
        nameText = view.findViewById(R.id.user_name);
        editButton = view.findViewById(R.id.editProfile);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        bioText = view.findViewById(R.id.user_bio);
        instaText = view.findViewById(R.id.user_insta);

    }

    /**
     * Opens the edit screen with five profile fields as extras, under the keys name, profile, bio,
     * phone and link. profile is already loaded, since onViewCreated sets it before attaching this
     * handler.
     */
    private void openEditProfile(View view) {
        startActivity(new Intent(activity, ProfileUpdateActivity.class)
                .putExtra("name", profile.getName())
                .putExtra("profile", profile.getProfileImage())
                .putExtra("bio", profile.getBio())
                .putExtra("phone", profile.getPhone())
                .putExtra("link", profile.getLink())
        );
    }


    /**
     * The link goes through AppUtils.ensureHttpPrefix before parsing, and an ACTION_VIEW intent
     * opens it. The view argument is there only to fit the click-listener shape.
     */
    private void openLink(String link, View view) {
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(AppUtils.ensureHttpPrefix(link))));
    }


    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the shown page resumed. An offscreen limit
     * of 1 keeps the neighbouring page created, which with two pages holds both. The titles become
     * the tab labels through getPageTitle.
     */
    private void setupViewPager(ViewPager viewPager) {
        ProfilePagerAdapter adapter = new ProfilePagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(new MyVideosFragment(), "Post");
        adapter.addFragment(new UserLikedFragment(), "Liked Videos");
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
    }


    /**
     * Copies profile into the header views. Glide shows the logo placeholder until the image loads
     * and crops the image to a circle. A null name becomes empty, a blank bio shows "No Bios", and
     * a blank link hides the link text. The click listener is attached either way, but a GONE view
     * gets no clicks.
     */
    public void bindProfile() {

        Glide.with(activity)
                .load(profile.getProfileImage())
                .placeholder(R.drawable.logo)
                .circleCrop()
                .into(profileImage);

        nameText.setText(profile.getName() != null ? profile.getName() : "");
        String bio = profile.getBio();
        String link = profile.getLink();

        if (!AppUtils.isBlank(bio)) {
            bioText.setText("" + bio);
        } else {
            bioText.setText("No Bios");
        }

        if(!AppUtils.isBlank(link)) {
            instaText.setText("" + link);
            instaText.setVisibility(View.VISIBLE);
        } else{
            instaText.setVisibility(View.GONE);
        }

        instaText.setOnClickListener((v) -> openLink(link, v));

    }


    /**
     * Serves the same fragment instances passed to addFragment. fragments and titles are parallel
     * lists, so index i of each belongs to the same page, and addFragment must add to both.
     */
    class ProfilePagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

         ProfilePagerAdapter(FragmentManager manager, int behavior) {
            super(manager, behavior);
        }

         void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return titles.get(i);
        }

    }

}
