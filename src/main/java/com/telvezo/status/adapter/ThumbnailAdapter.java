/*
 * Fills the horizontal strip inside a category row with up to five video thumbnails, which Glide
 * loads. Tapping a thumbnail opens VideoStatusListActivityOnline with the tapped position, the
 * video id and the whole backing list as a Serializable extra. The next screen therefore gets
 * every video in the section, not just the five shown. View fields live on the adapter and are
 * re-pointed by bindViews on every bind.
 */
package com.telvezo.status.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvezo.status.R;
import com.telvezo.status.VideoStatusListActivityOnline;
import com.telvezo.status.profile.VideoItem;
import com.safedk.android.utils.Logger;

import java.io.Serializable;
import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {

    List<VideoItem> videos;
    Activity activity;


    private LinearLayout clickView;
    private ImageView thumbnailView;

    public ThumbnailAdapter(Activity activity, List<VideoItem> videos) {

        this.activity = activity;
        this.videos = videos;

    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        public ThumbnailViewHolder(View v) {
            super(v);
            bindViews(v);

        }
    }

    private void bindViews(View view) {

        clickView = view.findViewById(R.id.view_click);
        thumbnailView = view.findViewById(R.id.itemImage);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, int position) {

        // Re-points the shared view fields at this row before Glide and the click listener use
        // them.
        bindViews(holder.itemView);
        VideoItem video = videos.get(position);

        Glide.with(activity).load(video.getThumbnail()).into(thumbnailView);

        clickView.setOnClickListener(new View.OnClickListener() {
            // Logs the call and skips a null intent
            private void startActivityLogged(Activity activity, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                activity.startActivity(intent);
            }

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, VideoStatusListActivityOnline.class);
                intent.putExtra("position", position);
                intent.putExtra("videoId", video.getId());
                // The cast needs the list given to the constructor to be Serializable, or the tap
                // throws ClassCastException; items past the fifth are sent too.
                intent.putExtra("mdata", (Serializable) videos);
                startActivityLogged(activity, intent);
            }
        });
    }

    @NonNull
    @Override
    public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ThumbnailViewHolder( LayoutInflater.from(activity).inflate(R.layout.list_single_card, parent, false));

    }

    @Override
    public int getItemCount() {

        // Caps the strip at five items: a list of 8 shows 5, and a list of 3 shows 3.
        if(videos.size() >= 5){
            return 5;
        }
        return videos.size();
    }
}
