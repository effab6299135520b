/*
 * Pages through files full-screen in a ViewPager. Each page is built on demand with the image, a
 * play button for .mp4 files, a share button and a delete button. Deleting removes the file from
 * storage and reports the index to the owning FullViewActivity. Because getItemPosition marks
 * every page as changed, a data change makes the pager rebuild all pages so their listeners pick
 * up fresh positions. Playback goes through a FileProvider URI with a read grant, and sharing
 * hands the path to AppUtils.
 */
package com.telvezo.status.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.telvezo.status.FullViewActivity;
import com.telvezo.status.R;
import com.telvezo.status.util.AppUtils;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;

public class FilePagerAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    private final ArrayList<File> files;
    /**
     * Notified through onItemDeleted after a file is removed.
     */
    FullViewActivity activity;

    public FilePagerAdapter(Context context, ArrayList<File> files, FullViewActivity activity) {
        this.context = context;
        this.files = files;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page key is the page view itself, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.item_slide_layout, container, false);
        ImageView imageView = itemView.findViewById(R.id.im_fullViewImage);
        ImageView play = itemView.findViewById(R.id.im_vpPlay);
        ImageView shareView = itemView.findViewById(R.id.im_share);
        ImageView delBtn = itemView.findViewById(R.id.im_delete);

        Glide.with(context).load(files.get(position)
                .getPath()).into(imageView);
        // Inserts the page as the first child of the container.
        container.addView(itemView, 0);

        // The extension is the text from the last dot, so clip.final.mp4 yields .mp4 and shows
        // play, while photo.jpg hides it.
        if (files.get(position).getName().
                substring(files.get(position).getName().lastIndexOf(".")).equals(".mp4")) {
            play.setVisibility(View.VISIBLE);
        } else play.setVisibility(View.GONE);

        play.setOnClickListener(view1 -> playVideo(position, view1));

        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // File.delete returns false when nothing was removed; only a true result notifies
                // the activity, using the index captured when this page was built.
                if (files.get(position).delete()) {
                    activity.onItemDeleted(position);
                }
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same extension test as above to choose between video and image sharing.
                if (files.get(position).getName().
                        substring(files.get(position).getName().lastIndexOf(".")).equals(".mp4"))
                    AppUtils.shareVideo(context, files.get(position).getPath());
                else
                    AppUtils.shareImage(context, files.get(position).getPath());
            }
        });

        return itemView;
    }

    private void playVideo(int position, View view1) {
        // Builds a view intent for any video app; the read-grant flag lets that app open the
        // content URI.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType
                (FileProvider.getUriForFile(context, "com.telvezo.status.provider", files.get(position)), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        safeStartActivity(context, intent);
    }

    // Logs the call, then starts the activity; a null intent is ignored
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view as its own key.
        return view.equals(object);
    }

    /**
     * Nothing is restored, matching saveState, which returns null.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and rebuild
        // all pages, so after a deletion each page's click handlers capture its new index.
        return POSITION_NONE;
    }
}
