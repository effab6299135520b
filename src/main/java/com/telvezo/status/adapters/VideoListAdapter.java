/*
 * Binds each non-null entry as a Glide thumbnail. Tapping the thumbnail opens SaveVideoActivity
 * with the URL under "videourl", and its delete icon asks for confirmation first. Null entries are
 * inflated with the ad layout. Construction starts an asynchronous Retrofit request, and the first
 * ad record it returns is stored in adInfo. Deleting removes the entry by position, deletes the
 * file and refreshes every row.
 */
package com.telvezo.status.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvezo.status.R;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;
import com.telvezo.status.mvmaker.activity.SaveVideoActivity;
import com.telvezo.status.profile.AdData;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter over a list of video URLs in which null entries mark ad slots. The list is the caller's
 * own object, so deleting a row here also removes it from the caller's list; its file is deleted too.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    // A null entry in the list is an ad slot, any other entry is a video
    private static final int TYP_AD = 0;
    private static final int TYP_DATA = 1;

    private final Activity activity;
    private final ArrayList<String> videoUrls;
    /**
     * Null until loadAd's response arrives; it is written from the Retrofit callback.
     */
    private AdData adInfo;

    public VideoListAdapter(Activity activity, ArrayList<String> videoUrls) {
        this.activity = activity;
        this.videoUrls = videoUrls;
        // The request starts here, so ad rows bound before the response arrives get null ad data.
        loadAd();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default branch leaves view null; getItemViewType returns only TYP_AD or TYP_DATA, so
        // it is not reached.
        View view = null;
        LayoutInflater inflater;
        switch (viewType) {
            case TYP_AD:
                inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.ad_view,parent,false);
                break;
            case TYP_DATA:
                inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.item_album,parent,false);
                break;
            default:
                break;
        }

        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // The holder's view type matches getItemViewType for this position, so an ad holder is
        // never given the video branch.
        int type = holder.getItemViewType();
        switch (type) {
            case TYP_AD:
                // Without a network connection nothing is bound, and the ad layout stays as it was
                // inflated.
                if(AppUtils.isNetworkAvailable(activity))
                    bindAd(holder, adInfo);
                break;
            case TYP_DATA:
                Glide
                        .with(activity)
                        .load(videoUrls.get(position))
                        .placeholder(R.drawable.bg_card)
                        .into(holder.image);
                // Both handlers keep the bind-time position; deleteVideo refreshes all rows, so
                // each one gets its new position after a removal.
                holder.itemView.setOnClickListener(v -> openVideo(position, v));
                holder.deleteButton.setOnClickListener(v -> showDeleteDialog(position, v));
                break;
            default:
                break;
        }
    }

    private void bindAd(VideoViewHolder holder, AdData adData) {
        if(adData!=null){
            adData.getAdId();
        }
    }

    /**
     * Only the first element of a successful, non-empty body is kept. Failures are ignored, and
     * adInfo keeps its previous value, which is null until a response arrives.
     */
    public void loadAd(){
        // The app's package name is sent as the key for the ad query.
        Call<List<AdData>> call = RetrofitClient.createService().getAdsData("com.telvezo.status");
        call.enqueue(new Callback<List<AdData>>() {
            @Override
            public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {
                if(response.isSuccessful()){
                    if(response.body()!=null && !response.body().isEmpty()){
                        adInfo= response.body().get(0);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AdData>> call, Throwable t) {
            }
        });
    }


    @Override
    public int getItemCount() {
        return videoUrls.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is an ad row and any other entry is a video.
        if(videoUrls.get(position)!=null){
            return TYP_DATA;
        }else {
            return TYP_AD;
        }
    }

    private void openVideo(int position, View v) {
        Intent intent = new Intent(activity, SaveVideoActivity.class);
        intent.putExtra("videourl", videoUrls.get(position));
        // If SaveVideoActivity is already in the task, the activities above it are cleared instead
        // of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivitySafely(activity, intent);
    }

    private void showDeleteDialog(int position, View v) {
        AlertDialog.Builder alert= new AlertDialog.Builder(activity);
        alert.setTitle("Sure to Delete?");
        alert.setCancelable(true);
        // Only Yes deletes; because the dialog is cancelable, back or an outside tap closes it
        // with no change.
        alert.setPositiveButton("Yes",((dialog, which) -> deleteVideo(dialog,position)))
                .setNegativeButton("NO",(dialog, which) -> dialog.dismiss());
        alert.create();
        alert.show();
    }

    private void deleteVideo(DialogInterface dialog, int position) {
        try{
            // Guards against a list that shrank after the dialog opened; for example, position 4
            // in a list of size 4 removes nothing. The entry leaves the list even if the file
            // cannot be deleted, since remove runs first.
            if (videoUrls.size() > position) {
                new File(videoUrls.remove(position)).delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // A full refresh rather than notifyItemRemoved, so every row's stored position is bound
        // again after the shift.
        notifyDataSetChanged();
    }

    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns without starting anything.
        if(intent == null)return;
        
        activity.startActivity(intent);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final ImageView deleteButton;
        private final FrameLayout adContainer;

        public VideoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.c_myImage);
            deleteButton = itemView.findViewById(R.id.delete);
            adContainer = itemView.findViewById(R.id.fl_adplaceholder);
        }
    }
}
