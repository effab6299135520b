/*
 * Robolectric tests that press the main screen's drawer rows, toolbar menu items and exit dialog,
 * hand notification payloads to the open handler, and wait for ad views. Each check reads the
 * start the app asked for through next(), which takes recorded starts oldest first, so every
 * assertion uses up one start and a start left unread would shift every later check. Steps that
 * depend on server data poll with TestSupport.waitUntil instead of idling once.
 */
package com.telvezo.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.telvezo.status.adapter.WhatsappActivity;
import com.telvezo.status.mvmaker.activity.AlbumActivity;
import com.telvezo.status.mvmaker.activity.MVMainActivity;
import com.telvezo.status.mvmaker.activity.MVSearchActivity;
import com.telvezo.status.mvmaker.activity.VideoEditorActivity;
import com.telvezo.status.mvmaker.activity.VideoPreviewActivity;
import com.telvezo.status.util.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Drawer and options menu, an opened notification, ads from the server's settings. */
@RunWith(RobolectricTestRunner.class)
public class MenusNotificationAndAdsTest {

    /**
     * Runs main-looper tasks that fall due within the next 200 ms, so starts posted with a short
     * delay are recorded, then removes and returns the oldest start recorded on the application,
     * or null if there is none.
     */
    private static Intent next() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Only for explicit intents: an intent with no component, such as a view or chooser intent,
     * makes getComponent() return null and this throws.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void drawerRowsMenuItemsAndExitDialogStartTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_my_video_nav).performClick();
        assertEquals(AlbumActivity.class.getName(), screen(next()));
        main.findViewById(R.id.ll_share_app).performClick();
        // The share row starts a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT extra.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the share_txt string followed directly by the package name, with
        // nothing between them.
        assertEquals(main.getString(R.string.share_txt) + "com.telvezo.status", share.getStringExtra(Intent.EXTRA_TEXT));
        main.findViewById(R.id.ll_rate_app).performClick();
        assertEquals("market://details?id=com.telvezo.status", next().getDataString());
        main.findViewById(R.id.ll_privacy_policy).performClick();
        assertEquals(AppUtils.siteUrl, next().getDataString());
        main.findViewById(R.id.settings).performClick();
        assertEquals(SettingActivity.class.getName(), screen(next()));

        // Items are run through the toolbar's Menu instead of clicks, so the activity's item
        // handling runs without the menu being laid out.
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.video_maker, 0);
        assertEquals(MVMainActivity.class.getName(), screen(next()));
        menu.performIdentifierAction(R.id.saver, 0);
        assertEquals(WhatsappActivity.class.getName(), screen(next()));
        menu.performIdentifierAction(R.id.download, 0);
        Intent downloads = next();
        assertEquals(AlbumActivity.class.getName(), screen(downloads));
        // Both the drawer row and this item open AlbumActivity; only this start carries the
        // downloads extra, and only its presence is checked.
        assertTrue(downloads.hasExtra("downloads"));

        // Back on the main screen shows the exit dialog instead of finishing; its positive button
        // opens the store page and closes the dialog.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.dialog_rating_button_positive).performClick();
        assertEquals("market://details?id=com.telvezo.status", next().getDataString());
        assertFalse(exit.isShowing());
        main.onBackPressed();
        // The negative button finishes the activity instead of only closing the dialog.
        exit.findViewById(R.id.dialog_rating_button_negative).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void openedNotificationOpensItsLinkTheMainScreenOrTheTemplateSearch() throws Exception {
        OSNotificationPayload link = new OSNotificationPayload();
        link.launchURL = "https://site.example/offer";
        // A payload with a launch URL is opened as a view intent for exactly that URL.
        OneSignal.handleNotificationOpen(link);
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link.launchURL, view.getDataString());

        OSNotificationPayload home = new OSNotificationPayload();
        // Extra data with no catName leads to MainActivity, while a catName (below) opens the
        // template search with that name as its tag_search extra.
        home.additionalData = new JSONObject().put("title", "New videos");
        OneSignal.handleNotificationOpen(home);
        assertEquals(MainActivity.class.getName(), screen(next()));

        TestSupport.forgetInterstitial();
        OSNotificationPayload search = new OSNotificationPayload();
        search.additionalData = new JSONObject().put("catName", "Love");
        OneSignal.handleNotificationOpen(search);
        Intent open = next();
        assertEquals(MVSearchActivity.class.getName(), screen(open));
        assertEquals("Love", open.getStringExtra("tag_search"));

        // Opened from a notification, the search screen says so and Back leads to the main screen.
        MVSearchActivity screen = Robolectric.buildActivity(MVSearchActivity.class, open).setup().get();
        assertEquals("Create Video Status With Your Photos.", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = screen.findViewById(R.id.all_videos);
        // The grid fills from a server response, so the test polls for up to 20 seconds.
        TestSupport.waitUntil(() -> grid.getChildCount() > 0, 20000);
        grid.getChildAt(0).performClick();
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, next()).setup().get();
        preview.findViewById(R.id.useNow).performClick();
        // Peeking leaves the start queued, so next() on the line after still returns it.
        TestSupport.waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null, 20000);
        assertEquals(VideoEditorActivity.class.getName(), screen(next()));
        // Because the screen was opened from a notification, Back finishes it and starts
        // MainActivity.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), screen(next()));
    }

    @Test
    public void serverAdSettingsLoadTheBannerAndTheInterstitialStartsTheScreenOnceHidden() {
        Activity search = Robolectric.buildActivity(MVSearchActivity.class).setup().get();
        LinearLayout banner = search.findViewById(R.id.adViewContainer);
        // The ad settings arrive from the server later; a container counts as loaded once it is
        // visible and holds exactly one child.
        TestSupport.waitUntil(() -> banner.getChildCount() == 1 && banner.getVisibility() == View.VISIBLE, 20000);
        Activity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        LinearLayout albumBanner = album.findViewById(R.id.adViewContainer);
        TestSupport.waitUntil(() -> albumBanner.getChildCount() == 1 && albumBanner.getVisibility() == View.VISIBLE, 20000);

        AdManager.loadInterstitial(search);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(search, MVMainActivity.class);
        AdManager.showInterstitialThenStart(search, intent);
        // Right after the call nothing is recorded on the activity; the same intent only turns up
        // once next() has run the pending looper work.
        assertNull(shadowOf(search).peekNextStartedActivity());
        assertEquals(intent, next());
    }
}
