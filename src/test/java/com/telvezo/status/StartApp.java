/*
 * Starts the content providers, opens MainActivity visibly at a fixed 400x780dp xhdpi size, waits
 * until the Home fragment's grid shows its thumbnails, then writes a PNG of the window and a text
 * file listing the visible texts. Native graphics mode makes decor.draw put real pixels into the
 * bitmap. Both files are written to target/, relative to the working directory.
 */
package com.telvezo.status;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * The README's start (.ci/start, not part of the test run): the manifest's content providers, the
 * launcher activity through MyApplication, the Home feed from the server, then target/screen.png
 * and target/screen.txt (the texts shown).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startProviders();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The Home fragment is looked up by its tag "3"; setup() has created it, so getView()
        // returns its layout.
        View home = main.getSupportFragmentManager().findFragmentByTag("3").getView();
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        // Waits up to 60 seconds for rows to exist and for every row's thumbnail to have a
        // drawable, so the capture shows no blank tiles.
        TestSupport.waitUntil(() -> grid.getChildCount() > 0 && thumbsShown(grid), 60000);
        // Runs any work still queued on the main looper, such as layout or redraw after the last
        // images arrived, before drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = main.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view, which visible() gave a real size;
        // a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter txt = new PrintWriter("target/screen.txt", "UTF-8")) {
            texts(decor, txt);
        }
    }

    /**
     * Returns true for an empty grid as well; rows that have no video_thumb view are skipped.
     */
    private static boolean thumbsShown(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumb = grid.getChildAt(i).findViewById(R.id.video_thumb);
            if (thumb != null && thumb.getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks the tree depth first, writing each text before its children's, and drops a view
     * together with its whole subtree when it is not shown or lies entirely off screen.
     */
    private static void texts(View view, PrintWriter out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
