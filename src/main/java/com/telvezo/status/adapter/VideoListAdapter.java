/*
 * Lists VideoItem entries in a RecyclerView, each with a Glide-loaded thumbnail, a review badge
 * and a formatted view count. Row taps are reported to a listener set through setListener.
 * setItems swaps the whole list and redraws every row. Rows are created in onCreateViewHolder
 * according to view type and filled in onBindViewHolder, which binds only VideoViewHolder
 * instances.
 */
package com.telvezo.status.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvezo.status.R;
import com.telvezo.status.profile.VideoItem;
import com.telvezo.status.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Called directly by notifyItemClick, so it has to be set before a row is tapped.
     */
    public OnItemClickListener listener;
    String searchQuery = "";
    Activity activity;
    List<VideoItem> items;


    public VideoListAdapter(Activity activity, List<VideoItem> items) {
        this.activity = activity;
        this.items = items;
    }

    private void notifyItemClick(int position, VideoItem item, View v) {
        listener.onItemSelected(position, item, v);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<VideoItem> items) {
        // notifyDataSetChanged rebinds every row, since no per-item change is computed.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so items must be non-null whenever the list is laid out.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, so onCreateViewHolder builds a VideoViewHolder for each
        // row.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of any other type are left as they were inflated.
        if (viewHolder instanceof VideoViewHolder) {
            VideoViewHolder holder = (VideoViewHolder) viewHolder;

            VideoItem item = items.get(position);

            Glide.with(activity).
                    load(item.getThumbnail()).
                    into(holder.thumbnail);

            holder.language.setText("" + item.getLanguage());
            holder.title.setText("" + item.getTitle());
            // The language and title text is filled in, then both views are hidden with GONE so
            // they take no space.
            holder.language.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
            // Only a review value of exactly "1" shows the badge; any other value uses INVISIBLE,
            // which keeps the badge's space so the row layout does not shift.
            if (item.getReview().equals("1"))
                holder.reviewLayout.setVisibility(View.VISIBLE);
            else holder.reviewLayout.setVisibility(View.INVISIBLE);

            // getViews must be a decimal integer string: "1500" is parsed to 1500 and then
            // formatted by AppUtils.formatCount.
            holder.views.setText("" + AppUtils.formatCount(Integer.parseInt(item.getViews())));

            // Passes the tapped row view along with the bind-time position and item.
            holder.itemView.setOnClickListener(view -> notifyItemClick(position , item, view));
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // View type 1 inflates the ad layout; any other type gets a video row.
        if (viewType == 1) {
            View v = LayoutInflater.from(activity).inflate(R.layout.ad_view, viewGroup, false);
            return new AdViewHolder(v);
        } else {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_video_list, viewGroup, false);
            return new VideoViewHolder(v);
        }
    }

    public interface OnItemClickListener {
        void onItemSelected(int position, VideoItem model, View imageView);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder{
        private final  TextView language,title;
        private final TextView views;
        private LinearLayout reviewLayout;
        private final ImageView thumbnail;

        public VideoViewHolder(View v){
            super(v);
            reviewLayout = v.findViewById(R.id.reviewLayout);
            thumbnail = v.findViewById(R.id.video_thumb);
            views = v.findViewById(R.id.video_views);
            title  = v.findViewById(R.id.title);
            language = v.findViewById(R.id.lanaguge);
        }
    }

    /**
     * Holds the FrameLayout placeholder from the ad layout, into which an ad view can be added.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.fl_adplaceholder);
        }
    }
}
