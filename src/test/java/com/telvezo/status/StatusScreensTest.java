package com.telvezo.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.telvezo.status.adapter.VideoAdapter;
import com.telvezo.status.adapter.WhatsappActivity;
import com.telvezo.status.fragments.ProfileFragment;
import com.telvezo.status.profile.UserProfile;
import com.telvezo.status.profile.VideoItem;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.util.SessionManager;
import com.telvezo.status.videoapi.VideoClientHolder;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Issue 6: search, settings sign-out, download hand-off, report, profile tabs and the status saver. */
@RunWith(RobolectricTestRunner.class)
public class StatusScreensTest {

    private static final String DEVICE = "statusapp-test-device";

    @Before
    public void setDeviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static String get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    private static void signIn(Activity activity) {
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN);
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra("id", "101").putExtra("email", "anbu@mail.example"));
        UserProfile profile = new UserProfile();
        profile.setId("101");
        profile.setName("Anbu Selvan");
        new SessionManager(activity).saveUser(profile);
    }

    @Test
    public void searchShowsTheServersMatchesAndAnEmptyResultTheNoResultState() throws Exception {
        SearchActivity search = start(SearchActivity.class, new Intent().putExtra("tag_search", "love"));
        RecyclerView list = search.findViewById(R.id.recyclerview);
        TestSupport.waitUntil(() -> list.getAdapter() != null, 20000);
        List<VideoItem> matches = VideoClientHolder.getClient().getSearchResult(1, DEVICE, "search", "love", "").execute().body();
        assertFalse(matches.isEmpty());
        assertEquals(matches.size(), list.getAdapter().getItemCount());
        assertEquals(matches.get(0).getId(), search.videos.get(0).getId());
        assertEquals(View.GONE, search.findViewById(R.id.ll_not_found).getVisibility());

        SearchActivity none = start(SearchActivity.class, new Intent().putExtra("tag_search", "zz-no-such-term"));
        TestSupport.waitUntil(() -> none.findViewById(R.id.ll_not_found).getVisibility() == View.VISIBLE, 20000);
        assertEquals(0, none.videos.size());
    }

    @Test
    public void signOutFromSettingsClearsTheSession() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        signIn(host);
        SettingActivity settings = start(SettingActivity.class, new Intent());
        View signOut = settings.findViewById(R.id.ll_sign_out);
        assertEquals(View.VISIBLE, signOut.getVisibility());
        signOut.performClick();
        TestSupport.waitUntil(() -> !new SessionManager(host).isSignedIn(), 5000);
        assertNull(new SessionManager(host).loadUser().getId());
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(settings).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.contains(MainActivity.class.getName()));
    }

    @Test
    public void downloadedVideoIsSharedWithOneAndSentToWhatsAppWithTwo() {
        Activity activity = start(AppCompatActivity.class, new Intent());
        String url = "https://media.example/videomaker/tiktok/NewUploads/mojly/v1.mp4";
        new VideoDownloader(activity, url, 1, 1, 1);
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String path = share.getParcelableExtra(Intent.EXTRA_STREAM).toString();
        assertTrue(new File(path).length() > 0);

        new VideoDownloader(activity, url, 1, 2, 1);
        Intent whatsApp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("video/*", whatsApp.getType());
        assertEquals(path, whatsApp.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void reportFromTheFeedRowIsStoredByTheServer() throws Exception {
        Activity activity = start(AppCompatActivity.class, new Intent());
        signIn(activity);
        String byId = "https://app.videos.example/videomaker/tiktok/default.php?type=video-order-by-id&page=1&id=5";
        int before = new JSONArray(get(byId)).getJSONObject(0).getInt("reports");

        ArrayList<VideoItem> items = new ArrayList<>();
        VideoItem item = new VideoItem();
        item.setId(5);
        items.add(item);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new VideoAdapter(activity, items, (position, video, view) -> { }));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(list);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.report).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.fake).performClick();
        dialog.findViewById(R.id.submit).performClick();
        assertFalse(dialog.isShowing());
        TestSupport.waitUntil(() -> {
            try {
                return new JSONArray(get(byId)).getJSONObject(0).getInt("reports") == before + 1;
            } catch (Exception e) {
                return false;
            }
        }, 20000);
    }

    @Test
    public void profileTabsListTheUsersAndTheLikedVideos() throws Exception {
        AppCompatActivity activity = start(AppCompatActivity.class, new Intent());
        signIn(activity);
        get("https://app.clipfeed.example/videomaker/tiktok/addLike.php?id=4&device-id=" + DEVICE);
        int own = VideoClientHolder.getClient().getMyVideos(1, "101", "user-videos", DEVICE).execute().body().size();
        int liked = VideoClientHolder.getClient().getUserLikedVideos(1, "liked-videos", DEVICE).execute().body().size();
        assertTrue(own > 0 && liked > 0);

        ProfileFragment profile = new ProfileFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, profile).commitNow();
        TestSupport.waitUntil(() -> profile.getChildFragmentManager().getFragments().size() == 2, 5000);
        List<Fragment> tabs = profile.getChildFragmentManager().getFragments();
        RecyclerView posts = tabs.get(0).getView().findViewById(R.id.recyclerview);
        RecyclerView likes = tabs.get(1).getView().findViewById(R.id.recyclerview);
        TestSupport.waitUntil(() -> posts.getAdapter() != null && likes.getAdapter() != null, 20000);
        assertEquals(own, posts.getAdapter().getItemCount());
        assertEquals(liked, likes.getAdapter().getItemCount());
    }

    @Test
    public void statusTabListsTheStatusesAndTheFullViewDeletesThem() throws Exception {
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        assertTrue(statuses.mkdirs() || statuses.isDirectory());
        for (String name : new String[]{"a.jpg", "b.mp4", ".nomedia"}) {
            assertTrue(new File(statuses, name).createNewFile());
        }
        WhatsappActivity saver = start(WhatsappActivity.class, new Intent());
        TestSupport.waitUntil(() -> saver.getSupportFragmentManager().getFragments().size() == 2, 5000);
        RecyclerView list = saver.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(saver).getNextStartedActivity();
        assertEquals(FullViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("position", -1));

        FullViewActivity full = start(FullViewActivity.class, open);
        ViewPager pager = full.findViewById(R.id.viewpager);
        TestSupport.waitUntil(() -> pager.getChildCount() > 0, 5000);
        pager.getChildAt(0).findViewById(R.id.im_delete).performClick();
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, statuses.list((dir, name) -> !name.startsWith(".")).length);
        assertFalse(full.isFinishing());
        TestSupport.waitUntil(() -> pager.getChildCount() > 0, 5000);
        pager.getChildAt(0).findViewById(R.id.im_delete).performClick();
        assertEquals(0, statuses.list((dir, name) -> !name.startsWith(".")).length);
        assertTrue(full.isFinishing());
    }
}
