package com.telvezo.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvezo.status.adapter.VideoListAdapter;
import com.telvezo.status.profile.UserProfile;
import com.telvezo.status.profile.VideoItem;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.util.PreferenceHelper;
import com.telvezo.status.util.SessionManager;
import com.telvezo.status.videoapi.VideoClientHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/** Issue 4: the server's JSON through the model classes, the stored profile and the language setting. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /** A user's page (as ProfileActivity loads it) keeps id, URL, counts and review up to the adapter's row. */
    @Test
    public void feedPageKeepsItsValuesThroughFillVideoListToTheAdapter() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String device = AppUtils.getAndroidId(activity);
        String userId = VideoClientHolder.getClient().getVideosList(1, device, "0", "All").execute().body().get(0).getUserId();
        Response<List<VideoItem>> response = VideoClientHolder.getClient().getUserVideos(1, userId, "user-videos", device).execute();
        VideoItem raw = response.body().get(0);
        assertTrue(raw.getId() > 0);
        assertNotNull(raw.getVideoUrl());
        assertNotNull(raw.getReview());

        ArrayList<VideoItem> videos = new ArrayList<>();
        new AppUtils().fillVideoList(response, videos);
        assertEquals(response.body().size(), videos.size());
        VideoItem item = videos.get(0);
        assertEquals(raw.getId(), item.getId());
        assertEquals("https://media.example/videomaker/tiktok/NewUploads/mojly/" + raw.getVideoUrl(), item.getVideoUrl());
        assertEquals(raw.likes, item.getLikes());
        assertEquals(raw.downloads, item.getDownloads());
        assertEquals(raw.shares, item.getShares());
        assertEquals(raw.getLanguage(), item.getLanguage());

        VideoListAdapter adapter = new VideoListAdapter(activity, videos);
        VideoItem[] clicked = new VideoItem[1];
        adapter.setListener((position, model, view) -> clicked[0] = model);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        assertEquals(AppUtils.formatCount(Integer.parseInt(raw.getViews())),
                ((TextView) holder.itemView.findViewById(R.id.video_views)).getText().toString());
        assertEquals(raw.getReview().equals("1") ? View.VISIBLE : View.INVISIBLE,
                holder.itemView.findViewById(R.id.reviewLayout).getVisibility());
        holder.itemView.performClick();
        assertEquals(raw.getId(), clicked[0].getId());
    }

    /** The signed-in user saved by SessionManager loads back with the same values. */
    @Test
    public void savedProfileLoadsBackTheSame() {
        UserProfile user = new UserProfile();
        user.setId("g-1042");
        user.setName("Asha");
        user.setEmail("asha@mail.example");
        user.setProfileImage("https://media.example/videomaker/tiktok/NewUploads/profile/asha.jpg");
        user.setPhone("5550100");
        user.setBio("clips");
        user.setLink("http://site.example/asha");
        user.setVerified(0);
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.saveUser(user);

        UserProfile loaded = new SessionManager(RuntimeEnvironment.getApplication()).loadUser();
        assertEquals(user.getId(), loaded.getId());
        assertEquals(user.getName(), loaded.getName());
        assertEquals(user.getEmail(), loaded.getEmail());
        assertEquals(user.getProfileImage(), loaded.getProfileImage());
        assertEquals(user.getPhone(), loaded.getPhone());
        assertEquals(user.getBio(), loaded.getBio());
        assertEquals(user.getLink(), loaded.getLink());
        assertEquals(0, loaded.getVerified());
    }

    /** The language MainActivity stores is what every screen reads, whatever it passes to init. */
    @Test
    public void chosenLanguageIsReadBackByEveryScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("", PreferenceHelper.getString("selectedLanguage"));
        PreferenceHelper.init(screen);
        PreferenceHelper.putString("selectedLanguage", "Tamil");

        PreferenceHelper.init(null);
        assertEquals("Tamil", PreferenceHelper.getString("selectedLanguage"));
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        assertEquals("Tamil", PreferenceHelper.getString("selectedLanguage"));
        PreferenceHelper.init(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("Tamil", PreferenceHelper.getString("selectedLanguage"));
    }
}
