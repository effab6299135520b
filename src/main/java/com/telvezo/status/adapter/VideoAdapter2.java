/*
 * Shows a vertical list of video cards (thumbnail, language, title and view count), with an ad
 * view type that is reserved by position, not by data. onCreateViewHolder picks the layout from
 * getItemViewType, and onBindViewHolder branches on the holder class, so both must agree on which
 * type is which. Card taps go to the VideoClickListener set through setListener. Like
 * VideoAdapter, it requests an ad record when built and keeps the first one returned.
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
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;
import com.telvezo.status.profile.AdData;
import com.telvezo.status.profile.VideoItem;
import com.telvezo.status.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface VideoClickListener {

        void onVideoClick(int position, VideoItem item, View v);
    };

    /**
     * Null until the ad request returns a non-empty list; ad rows bound before then get nothing.
     */
    private AdData ad;
    Activity activity;
    List<VideoItem> videos;
    public VideoClickListener listener;
    String query = "";



    /**
     * The listener is not set here; setListener must be called before the first card tap, because
     * onVideoClicked uses it without a null check.
     */
    public VideoAdapter2(Activity activity, List<VideoItem> videos) {

        this.activity = activity;
        this.videos = videos;
        loadAds();
    }

    public class AdViewHolder extends RecyclerView.ViewHolder{

        public FrameLayout adContainer;

        public AdViewHolder(View v) {
            super(v);


            adContainer = v.findViewById(R.id.fl_adplaceholder);

        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder{

        private final ImageView thumbnail;
        private final TextView viewsView;
        private final TextView titleView;
        private LinearLayout reviewLayout;

        private final TextView languageView;

        public VideoViewHolder(View v) {
            super(v);

            reviewLayout = v.findViewById(R.id.reviewLayout);
            thumbnail = v.findViewById(R.id.video_thumb);
            viewsView = v.findViewById(R.id.video_views);
            titleView = v.findViewById(R.id.title);
            languageView = v.findViewById(R.id.lanaguge);

        }
    }

    private void onVideoClicked(int position, VideoItem item, View v){

        listener.onVideoClick(position, item, v);
    }

    private void bindAd(AdViewHolder adViewHolder, AdData ad) {

        if (ad == null) {

            return;
        }
        ad.getAdId();
    }

    public void loadAds() {

        RetrofitClient
                .createService()
                .getAdsData("com.telvezo.status")
                .enqueue(new Callback<List<AdData>>() {
                    @Override
                    public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {

                        // Only a successful, non-empty reply replaces ad, and only with its first
                        // element; failures leave ad untouched.
                        if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {

                            ad = response.body().get(0);

                        }


                    }

                    @Override
                    public void onFailure(Call<List<AdData>> call, Throwable t) {

                    }
                });
    }

    public void setListener(VideoClickListener listener){
      this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws all rows, so cards and ad slots are recomputed
     * against the new list.
     */
    public void updateVideos(ArrayList<VideoItem>videos){

        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Ad slots count within this size instead of being added to it: 12 videos give 12 rows,
        // and row 5 of them is an ad.
        return videos.size();
    }

    // Every tenth row, starting at position 5, is an ad slot
    @Override
    public int getItemViewType(int position) {

        // Example: position 15 gives 15 % 10 = 5, so it is an ad; position 14 gives 4, so it is a
        // video card.
        if(position%10==5){
            return 1;
        }else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof VideoViewHolder){

            VideoViewHolder viewHolder = (VideoViewHolder) holder;

            VideoItem video = videos.get(position);

            Glide.with(activity)
                    .load(video.getThumbnail())
                    .into(viewHolder.thumbnail);

            viewHolder.languageView.setText(""+video.getLanguage());
            viewHolder.titleView.setText(""+video.getTitle());
            // getViews gives text, so it is parsed first; a value that is not a number, or is
            // null, throws NumberFormatException during the bind.
            viewHolder.viewsView.setText(""+AppUtils.formatCount(Integer.parseInt(video.getViews())));
            // The review area of the card layout is always hidden in this list.
            viewHolder.reviewLayout.setVisibility(View.GONE);


            // The click keeps the position and video captured at bind time.
            viewHolder.itemView.setOnClickListener((view)->{

                onVideoClicked(position, video, view);
            });

        }
        else if(holder instanceof AdViewHolder){

            bindAd((AdViewHolder)holder, ad);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 1 gets the ad layout in an AdViewHolder; every other type gets the video card,
        // which onBindViewHolder recognises with instanceof.
        if(viewType == 1){

            View v = LayoutInflater.from(activity).inflate(R.layout.ad_view, parent, false);
            return new AdViewHolder(v);
        }
        else {

            View v = LayoutInflater.from(activity).inflate(R.layout.item_video_list, parent, false);
            return new VideoViewHolder(v);
        }

    }


}
