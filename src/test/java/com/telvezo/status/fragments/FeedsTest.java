/*
 * Exercises the main screen under Robolectric. Each test builds MainActivity, switches bottom tabs
 * by clicking their menu items and finds each feed fragment by its fragment-manager tag. The shown
 * lists are then compared with pages fetched straight from the client in VideoClientHolder, with
 * the same device id, feed type and language. Every step waits with TestSupport.waitUntil until an
 * adapter or list has filled, then scrolls, pulls, taps and reads the intents the activity
 * started. Tests that switch TestSupport offline or change the ad list restore them in finally
 * blocks, so later tests start from the seed state.
 */
package com.telvezo.status.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telvezo.status.MainActivity;
import com.telvezo.status.R;
import com.telvezo.status.SearchActivity;
import com.telvezo.status.TestSupport;
import com.telvezo.status.VideoStatusListActivityOnline;
import com.telvezo.status.mvmaker.activity.MVSearchActivity;
import com.telvezo.status.profile.VideoItem;
import com.telvezo.status.profile.VideoSection;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.util.PreferenceHelper;
import com.telvezo.status.videoapi.VideoClientHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen, the Home and Trending feeds, Explore and the language choice. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    /**
     * setup() runs create, start and resume, so the fragments and their views exist on return;
     * passing an intent lets a test replay one the app itself started, as the language test does.
     */
    private static MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The main looper is paused under Robolectric, so posted UI work and delayed runnables only
     * run when time is advanced here.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the fragment registered under tag, or null if there is none; callers idle afterwards
     * when they need the tab switch to have been drawn.
     */
    private static Fragment tab(MainActivity main, int item, String tag) {
        main.findViewById(R.id.space).findViewById(item).performClick();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A row that the list makes, then binds again after making another one, as it does when it recycles. */
    @SuppressWarnings("unchecked")
    private static View rebound(RecyclerView list, int position) {
        // The raw-typed cast lets createViewHolder and bindViewHolder take the adapter's own
        // holder type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        // This second holder is made and dropped so that the bind below runs after a later
        // creation; the returned row must then show what belongs to position, not whatever the
        // most recent creation left behind.
        adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Keeps order, so assertEquals on two id lists checks both the items and their sequence.
     */
    private static List<Integer> ids(List<VideoItem> videos) {
        List<Integer> ids = new ArrayList<>();
        for (VideoItem video : videos) {
            ids.add(video.getId());
        }
        return ids;
    }

    /**
     * execute() is synchronous, and the body goes straight into ids, so a failed or empty-bodied
     * response ends the test with an exception rather than a wrong comparison.
     */
    private static List<Integer> served(Activity activity, int page, String type, String lang) throws Exception {
        return ids(VideoClientHolder.getClient().getVideosList(page, AppUtils.getAndroidId(activity), type, lang).execute().body());
    }

    /**
     * Intents for other activities are consumed while searching, so a later call only sees
     * activities started after the one returned; an empty queue ends in an AssertionError.
     */
    private static Intent next(Activity activity, Class<?> type) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type.getName());
    }

    /** Page 1 in the grid, page 2 appended on scroll, page 1 again on pull to refresh, a tap opens the video. */
    private static void pagedFeed(MainActivity main, Fragment feed, List<VideoItem> shown, String type) throws Exception {
        RecyclerView grid = feed.getView().findViewById(R.id.recyclerview);
        // The first page has arrived once the adapter is set and at least one row is laid out.
        TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0, 20000);
        List<Integer> page1 = served(main, 1, type, "All");
        List<Integer> both = new ArrayList<>(page1);
        both.addAll(served(main, 2, type, "All"));
        // The server must have a second page beyond the first, or the scroll step below could not
        // show anything being appended.
        assertTrue(both.size() > page1.size());
        // shown is the fragment's own list, so the first page must match the served page 1
        // exactly, in order.
        assertEquals(page1, ids(shown));
        // The adapter has no extra rows here: its count equals page 1's size.
        assertEquals(page1.size(), grid.getAdapter().getItemCount());

        // Scrolling far past the end makes the feed ask for the next page; the idle lets the
        // posted scroll callbacks run.
        grid.scrollBy(0, 100000);
        idle(200);
        // For example, 10 served on page 1 and 10 on page 2 means waiting for 20 items, which are
        // then checked to be page 1 followed by page 2.
        TestSupport.waitUntil(() -> grid.getAdapter().getItemCount() == both.size(), 20000);
        assertEquals(both, ids(shown));

        // A refresh is detected as a new adapter, since the item count alone could not tell a
        // reloaded page 1 from the old one.
        RecyclerView.Adapter<?> before = grid.getAdapter();
        SwipeRefreshLayout refresh = feed.getView().findViewById(R.id.swiperefresh);
        // mListener is private, so reflection calls onRefresh directly, exactly as a pull would
        // end, without faking a touch gesture.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(refresh)).onRefresh();
        idle(50);
        TestSupport.waitUntil(() -> grid.getAdapter() != before && grid.getChildCount() > 0, 20000);
        // After the pull, only page 1 is shown again; the appended page 2 is dropped.
        assertEquals(page1, ids(shown));

        // The holder for position 0 exists because the wait above needs laid-out rows.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tapped video's id travels as the "videoId" extra; the default of -1 would fail
        // against any served id.
        assertEquals((int) page1.get(0), next(main, VideoStatusListActivityOnline.class).getIntExtra("videoId", -1));
    }

    @Test
    public void startOpensHomeWithDrawerAndTabsAndBackFromAnotherTabReturnsHome() {
        MainActivity main = main(new Intent());
        // A first start stores "All" as the language when none was chosen.
        assertEquals("All", PreferenceHelper.getString("selectedLanguage"));
        assertEquals("Home", main.getSupportActionBar().getTitle());
        BottomNavigationView tabs = main.findViewById(R.id.space);
        Menu menu = tabs.getMenu();
        String[] titles = {"Home", "Explore", "Trending", "Upload", "Profile"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle().toString());
        }
        // Home is selected on start and its fragment is the one tagged "3".
        assertEquals(R.id.home, tabs.getSelectedItemId());
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("3");
        assertTrue(home.isVisible());

        ViewGroup toolbar = main.findViewById(R.id.toolbar);
        // The toolbar's navigation icon is an ImageButton child; clicking each such child opens
        // the drawer without relying on its index.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Lets the drawer's open request run before the frame is drawn.
        idle(1000);
        // the drawer slides as the screen is drawn
        main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        idle(10);
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Closing without animation keeps the drawer from covering the tab clicks that follow.
        drawer.closeDrawer(GravityCompat.START, false);

        // Trending sits under tag "4" and sets its own action-bar title.
        Fragment trending = tab(main, R.id.trending, "4");
        idle(10);
        assertTrue(trending.isVisible() && !home.isVisible());
        assertEquals("Trending Videos", main.getSupportActionBar().getTitle());
        // Back from a tab other than Home returns to Home and leaves the activity running, instead
        // of finishing it.
        main.onBackPressed();
        idle(10);
        assertEquals(R.id.home, tabs.getSelectedItemId());
        assertTrue(home.isVisible() && !trending.isVisible());
        assertEquals("Home", main.getSupportActionBar().getTitle());
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeFeedPagesRefreshesAndOpensTheTappedVideo() throws Exception {
        MainActivity main = main(new Intent());
        // Home asks for feed type "0".
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("3");
        pagedFeed(main, home, home.videos, "0");
    }

    @Test
    public void trendingFeedPagesRefreshesAndOpensTheTappedVideo() throws Exception {
        MainActivity main = main(new Intent());
        // Trending asks for feed type "1", with the same paging and refresh behaviour as Home.
        VideosFragment trending = (VideosFragment) tab(main, R.id.trending, "4");
        pagedFeed(main, trending, trending.videos, "1");
    }

    /** The hidden template feed (tag "1"): a category opens its search, and a pull here still loads Latest. */
    @Test
    public void templateFeedKeepsToItsTagAfterACategoryOpensItsSearch() throws Exception {
        TestSupport.startProviders(); // the strip's pictures load through Picasso's
        MainActivity main = main(new Intent());
        // Tag "1" has no bottom tab; its grid and category strip are reached through the
        // fragment's view.
        View feed = main.getSupportFragmentManager().findFragmentByTag("1").getView();
        RecyclerView grid = feed.findViewById(R.id.all_videos);
        RecyclerView strip = feed.findViewById(R.id.all_category);
        TestSupport.waitUntil(() -> grid.getAdapter() != null && strip.getAdapter() != null, 20000);
        // The count before any category click is the Latest count the refresh must come back to.
        int latest = grid.getAdapter().getItemCount();
        // The strip is measured and laid out by hand at 1080 by 300 so that a holder exists for
        // position 1.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 300);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Throws if the category did not start MVSearchActivity.
        next(main, MVSearchActivity.class);
        // The pull goes through the private listener, as in pagedFeed.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(feed.findViewById(R.id.refreshLayout))).onRefresh();
        idle(50);
        TestSupport.waitUntil(() -> grid.getAdapter().getItemCount() > 0, 20000);
        // The same count as before shows the category click opened a search elsewhere and did not
        // switch this feed away from Latest.
        assertEquals(latest, grid.getAdapter().getItemCount());
    }

    @Test
    public void exploreShowsFourSectionsAndOpensSearchFromMoreAndTheSearchBar() throws Exception {
        MainActivity main = main(new Intent());
        // Explore sits under tag "2".
        ExploreFragment fragment = (ExploreFragment) tab(main, R.id.explore, "2");
        View explore = fragment.getView();
        RecyclerView sections = explore.findViewById(R.id.recyclerview);
        TestSupport.waitUntil(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() == 4, 20000);
        idle(10);
        List<String> titles = new ArrayList<>();
        for (VideoSection section : fragment.categories) {
            titles.add(section.getTitle());
        }
        // Only membership of the four titles is checked, not their order.
        assertTrue(titles.containsAll(List.of("Trending", "Latest", "Most Viewed", "Most liked")));
        View row = sections.findViewHolderForAdapterPosition(0).itemView;
        String title = ((TextView) row.findViewById(R.id.itemTitle)).getText().toString();
        assertEquals(fragment.categories.get(0).getTitle(), title);
        // The first section's strip should hold the first results of a "search" query for its
        // title, page 1, language "All".
        List<Integer> found = ids(VideoClientHolder.getClient().getCategoriesVideos(1, AppUtils.getAndroidId(main), "search", title, "All")
                .execute().body());
        RecyclerView strip = row.findViewById(R.id.recycler_view_list);
        // The strip shows at most five: 8 results give 5 rows, 3 results give 3.
        assertEquals(Math.min(5, found.size()), strip.getAdapter().getItemCount());
        // The tap goes to the view_click child of the row, not to the row itself.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_click).performClick();
        Intent open = next(main, VideoStatusListActivityOnline.class);
        assertEquals((int) found.get(1), open.getIntExtra("videoId", -1));
        // The row's position in the strip also travels, as the "position" extra.
        assertEquals(1, open.getIntExtra("position", -1));
        // A row bound again after a later creation must still open the video at its own position.
        rebound(strip, 0).findViewById(R.id.view_click).performClick();
        assertEquals((int) found.get(0), next(main, VideoStatusListActivityOnline.class).getIntExtra("videoId", -1));
        assertEquals(fragment.categories.get(1).getTitle(), ((TextView) rebound(sections, 1).findViewById(R.id.itemTitle)).getText().toString());

        // "More" opens SearchActivity with the section's title as the search tag.
        row.findViewById(R.id.moreClick).performClick();
        assertEquals(title, next(main, SearchActivity.class).getStringExtra("tag_search"));
        EditText search = explore.findViewById(R.id.search_bar_edit_text);
        search.setText("love");
        // The keyboard's search action starts the search with the typed text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("love", next(main, SearchActivity.class).getStringExtra("tag_search"));
        search.setText("");
        // An empty keyword only shows a toast; the check below proves nothing was started.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(main.getString(R.string.enter_keyword), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(main).peekNextStartedActivity() == null);
    }

    @Test
    public void chosenLanguageIsStoredTheScreenRestartsAndTheFeedAsksForIt() throws Exception {
        MainActivity main = main(new Intent());
        // The language item of the options menu opens a dialog listing the languages.
        shadowOf(main).clickMenuItem(R.id.language);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.recyclerview_language);
        // Counts the languages served, to know how many rows the dialog must reach.
        int served = VideoClientHolder.getClient().getLanguageList("language").execute().body().size();
        // The list holds one row more than served: the "All" row comes first.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == served + 1, 20000);
        assertEquals("All", ((TextView) list.getChildAt(0).findViewById(R.id.cat_title)).getText().toString());
        // A row bound again after a later creation shows the same title as the laid-out row 1.
        assertEquals(((TextView) list.getChildAt(1).findViewById(R.id.cat_title)).getText().toString(),
                ((TextView) rebound(list, 1).findViewById(R.id.cat_title)).getText().toString());
        // The Tamil row is found by its title, whatever its position.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.cat_title)).getText().toString().equals("Tamil")) {
                list.getChildAt(i).performClick();
            }
        }
        assertEquals("Tamil", PreferenceHelper.getString("selectedLanguage"));
        assertFalse(dialog.isShowing());
        // Picking a language stores it, dismisses the dialog and finishes the screen so it
        // restarts.
        assertTrue(main.isFinishing());

        // Replays the MainActivity intent that the restart started.
        MainActivity again = main(next(main, MainActivity.class));
        HomeFragment home = (HomeFragment) again.getSupportFragmentManager().findFragmentByTag("3");
        TestSupport.waitUntil(() -> home.adapter != null, 20000);
        // Home's first page must now be the one served for type "0" in Tamil, and every video in
        // it must be in Tamil.
        assertEquals(served(again, 1, "0", "Tamil"), ids(home.videos));
        for (VideoItem video : home.videos) {
            assertEquals("Tamil", video.getLanguage());
        }
    }

    @Test
    public void feedsStopWithoutNetworkAndTrendingAsksAgainForAPageThatFailed() throws Exception {
        // A Wi-Fi-only tablet, its Wi-Fi not connected.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no mobile network info and Wi-Fi disconnected, the app sees no connection at all.
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MainActivity off = main(new Intent());
        // Both Home ("3") and Trending ("4") stop their refresh spinners and show the not-found
        // layout instead of loading.
        for (String tag : new String[] {"3", "4"}) {
            View feed = off.getSupportFragmentManager().findFragmentByTag(tag).getView();
            assertFalse(((SwipeRefreshLayout) feed.findViewById(R.id.swiperefresh)).isRefreshing());
            assertEquals(View.VISIBLE, feed.findViewById(R.id.ll_not_found).getVisibility());
        }
        // Wi-Fi connected again, so the next screen loads normally.
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        MainActivity main = main(new Intent());
        VideosFragment trending = (VideosFragment) tab(main, R.id.trending, "4");
        RecyclerView grid = trending.getView().findViewById(R.id.recyclerview);
        TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0, 20000);
        // The expected list after recovery: page 1 followed by page 2 of type "1".
        List<Integer> both = served(main, 1, "1", "All");
        both.addAll(served(main, 2, "1", "All"));
        try {
            // While TestSupport is offline, the page-2 request made by the scroll below fails.
            TestSupport.offline(true);
            grid.scrollBy(0, 100000);
            idle(200);
            View bar = trending.getView().findViewById(R.id.progressBar);
            // The progress bar turning invisible marks that the failed page load has ended.
            TestSupport.waitUntil(() -> bar.getVisibility() == View.INVISIBLE, 20000);

            // Home's first page and its one retry fail; then it asks no more.
            View notFound = main(new Intent()).getSupportFragmentManager().findFragmentByTag("3").getView().findViewById(R.id.ll_not_found);
            TestSupport.waitUntil(() -> notFound.getVisibility() == View.VISIBLE, 20000);
            // The not-found layout is hidden by hand; if Home asked again and failed again it
            // would be shown once more.
            notFound.setVisibility(View.GONE);
            TestSupport.settle(1000);
            assertEquals(View.GONE, notFound.getVisibility());
        } finally {
            // Restored in finally so a failing assertion cannot leave later tests offline.
            TestSupport.offline(false);
        }
        // A small scroll back online asks again for the page that failed; the feed then holds at
        // least both pages.
        grid.scrollBy(0, -10);
        idle(200);
        TestSupport.waitUntil(() -> trending.videos.size() >= both.size(), 20000);
        assertEquals(both, ids(trending.videos));
    }

    @Test
    public void emptyAdListLeavesTheMainScreenAndItsFeedWorking() throws Exception {
        try {
            // An empty ad list is served while this screen starts.
            TestSupport.setAds("[]");
            MainActivity main = main(new Intent());
            HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("3");
            TestSupport.waitUntil(() -> home.adapter != null, 20000);
            // Gives any ad callbacks time to run before the feed is checked.
            TestSupport.settle(1000);
            assertFalse(home.videos.isEmpty());
        } finally {
            // Restores the seed ads even if the checks above fail.
            TestSupport.setAds(TestSupport.SEED_ADS);
        }
    }
}
