/*
 * Binds a list of video-maker templates to a RecyclerView grid. It uses one view type for
 * templates and another for ad slots, chosen by whether the entry is null. Template rows load
 * their thumbnail with Glide. On a tap, a template row stores its template in the shared
 * AppConfig.currentVideo and starts VideoPreviewActivity. The adapter keeps the list by reference,
 * so a caller that changes it, or replaces it through setItems, must notify the adapter itself.
 */
package com.telvezo.status.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvezo.status.R;
import com.telvezo.status.common.config.AppConfig;
import com.telvezo.status.mv.models.VideoItem;
import com.telvezo.status.mvmaker.activity.VideoPreviewActivity;

import java.util.ArrayList;

/**
 * Grid of video-maker templates in which null entries mark ad slots. Tapping a template makes it
 * AppConfig.currentVideo and opens its preview.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    /**
     * View-type codes that getItemViewType returns: TYP_AD for a null entry and TYP_DATA for a
     * template.
     */
    private static final int TYP_AD = 0;
    private static final int TYP_DATA = 1;

    private final Activity activity;
    private ArrayList<VideoItem> videos;

    public VideoAdapter(Activity activity, ArrayList<VideoItem> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    /**
     * Keeps the caller's list instead of a copy; the caller announces the change.
     */
    public void setItems(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Ad slots get the ad_view layout; every other type falls through to the template layout.
        if (viewType == TYP_AD) {
            return new VideoViewHolder(inflater.inflate(R.layout.ad_view, parent, false));
        }
        return new VideoViewHolder(inflater.inflate(R.layout.item_template, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // Only template rows are bound; ad rows keep the inflated ad_view as it is.
        if (holder.getItemViewType() == TYP_DATA) {
            VideoItem video = videos.get(position);
            Glide.with(activity)
                    .load(video.getThumbnail())
                    .into(holder.image);
            // Binding sets a fresh listener each time, so a recycled view always opens the
            // template now at its position.
            holder.itemView.setOnClickListener(v -> openPreview(video, v));
        }
    }

    private void openPreview(VideoItem video, View v) {
        // Set before the activity starts, so the preview screen reads this template from
        // AppConfig.
        AppConfig.currentVideo = video;
        activity.startActivity(new Intent(activity, VideoPreviewActivity.class));
    }

    @Override
    public int getItemCount() {
        // Ad slots count as items, so the size includes the null entries.
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With [t1, null, t2], positions 0 and 2 are TYP_DATA and position 1 is TYP_AD.
        if (videos.get(position) != null) {
            return TYP_DATA;
        } else {
            return TYP_AD;
        }
    }

    /**
     * One holder serves both layouts. Ad rows have no image, so it stays null there.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;

        public VideoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.template_thumb);
        }
    }
}
