/*
 * Robolectric tests for screens reached without their usual setup: the drawer row that depends on
 * an interstitial, the toolbar menu, and a profile video tapped once that must start its list
 * screen only once. Each test builds its activity through Robolectric, drives the main looper by
 * hand, and reads the next started activity from the shadow.
 */
package com.telvezo.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.telvezo.status.adapter.WhatsappActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Parts nothing started (interstitial, fragment menus) and the double start. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedPartsTest {

    /**
     * setup() runs create, start and resume; idling the main looper then runs whatever those
     * callbacks posted.
     */
    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The drawer's saver row goes through AdManager.showInterstitial, whose interstitial MainActivity loads. */
    @Test
    public void drawerRowThroughTheInterstitialOpensItsScreen() throws Exception {
        // Cleared first so the interstitial comes only from the MainActivity built below.
        TestSupport.forgetInterstitial();
        MainActivity main = main();
        main.findViewById(R.id.saver).performClick();
        assertEquals(WhatsappActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeTabMenuSearchOpensTheSearch() {
        // Works on the toolbar's menu directly, with no layout or touch needed.
        MainActivity main = main();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.search, 0);
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileVideoStartsTheListOnce() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("userId", "101").putExtra("userName", "Anbu").putExtra("userProfile", "")).setup().get();
        // The profile is opened directly, so it loads the interstitial MainActivity would have
        // loaded.
        AdManager.loadInterstitial(profile);
        RecyclerView list = profile.findViewById(R.id.recyclerview);
        // The list fills from a network reply on another thread, so this waits for at least one
        // item.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 20000);
        // Measuring and laying out at a fixed size makes the list bind its rows, so row 0 has a
        // view holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoListActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // A second start from that one click would show up here as a non-null intent.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }
}
