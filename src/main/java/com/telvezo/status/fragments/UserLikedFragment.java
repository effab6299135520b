package com.telvezo.status.fragments;

import com.telvezo.status.profile.VideoItem;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.videoapi.VideoClientHolder;

import java.util.List;

import retrofit2.Call;

/**
 * "Liked Videos" tab of the profile: the videos liked on this device (likes are kept per device),
 * in the same paged grid as the "Post" tab.
 */
public class UserLikedFragment extends MyVideosFragment {

    @Override
    protected Call<List<VideoItem>> pageCall() {
        return VideoClientHolder.getClient().getUserLikedVideos(page, "liked-videos", AppUtils.getAndroidId(activity));
    }
}
