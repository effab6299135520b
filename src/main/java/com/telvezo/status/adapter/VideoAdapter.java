/*
 * Binds a feed of VideoItem entries: a null entry becomes an ad row, and any other entry becomes a
 * full video card with counts, tags, music name, uploader and action buttons. Most button taps are
 * forwarded to one ItemActionListener with the position, item and tapped view. The follow button,
 * profile image and report button are handled here instead. Reporting needs a signed-in session;
 * it stores the chosen reason in the adapter-wide reportReason and sends it through reportVideo on
 * a background thread. One ad record is requested when the adapter is built and kept in ad for ad
 * rows.
 */
package com.telvezo.status.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.telvezo.status.ProfileActivity;
import com.telvezo.status.R;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.util.SessionManager;
import com.telvezo.status.profile.AdData;
import com.telvezo.status.profile.VideoItem;
import ui.custom.dialog.ReportDialog;
import com.safedk.android.utils.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.HomeViewHolder> {

    /**
     * One callback serves several buttons with the same position and item, so the view argument is
     * the only thing that tells which control fired.
     */
    public interface ItemActionListener {

        void onItemAction(int position, VideoItem item, View view);
    }

    public Activity activity;

    public ArrayList<VideoItem> items;

    /**
     * Shared by all rows and kept between dialogs: it stays empty until a reason is picked, and a
     * later report with no new pick sends the last reason again.
     */
    public String reportReason = "";

    public ItemActionListener listener;

    public VideoAdapter(Activity activity, ArrayList<VideoItem> items, ItemActionListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;

        // Starts the ad request as soon as the adapter exists; ad rows bound before the reply
        // arrives find ad still null.
        loadAds();

    }

    /**
     * Written from the Retrofit callback and read when ad rows are bound; it stays null until a
     * non-empty ad list arrives.
     */
    private AdData ad;

    /**
     * Serves both layouts. findViewById returns null for ids that a layout lacks, so the video
     * fields are only usable on rows built from item_home_list.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {
        TextView musicNameView;
        TextView tagsView;
        ImageView shareButton;
        ImageView likeIcon;
        TextView likesCountView;
        TextView shareCountView;
        ImageView downloadButton;
        TextView downloadCountView;
        ImageView moreButton;
        ImageView whatsappButton;
        LikeButton likeButton;
        ImageView reportButton;
        CircleImageView profileImage;
        Button followButton;
        TextView userNameView;

        private FrameLayout adContainer;


        public HomeViewHolder(@NonNull View itemView) {
            super(itemView);
            musicNameView = itemView.findViewById(R.id.musicName);
            tagsView = itemView.findViewById(R.id.tags);
            shareButton = itemView.findViewById(R.id.share);
            downloadButton = itemView.findViewById(R.id.download);
            likeIcon = itemView.findViewById(R.id.like);
            shareCountView = itemView.findViewById(R.id.share_count);
            likesCountView = itemView.findViewById(R.id.likes_count);
            downloadCountView = itemView.findViewById(R.id.download_count);
            moreButton = itemView.findViewById(R.id.more);
            whatsappButton = itemView.findViewById(R.id.wpDownload);
            likeButton = itemView.findViewById(R.id.like_button);
            reportButton = itemView.findViewById(R.id.report);
            profileImage = itemView.findViewById(R.id.user_profile);
            followButton = itemView.findViewById(R.id.follow_user);
            userNameView = itemView.findViewById(R.id.user_name);


            adContainer = itemView.findViewById(R.id.fl_adplaceholder);
        }

        /**
         * Attaches listeners that keep the position and item captured at bind time;
         * onBindViewHolder calls this for video rows only.
         */
        public void bind(int position, VideoItem item, ItemActionListener listener){


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemAction(position, item, v);
                }
            });

            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemAction(position, item, v);
                }
            });

            // Both liked and unLiked send the same call, with the LikeButton as the view, so the
            // new state is not passed as a separate argument.
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {

                    listener.onItemAction(position, item, likeButton);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    listener.onItemAction(position, item, likeButton);
                }
            });

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemAction(position, item, v);
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemAction(position, item, v);
                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemAction(position, item, v);
                }
            });

            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemAction(position, item, v);
                }
            });

            reportButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // Sign-in is checked at tap time, not bind time, so a login after the list was
                    // shown counts without rebinding.
                    SessionManager sessionManager = new SessionManager(activity);

                    if (sessionManager.isSignedIn()) {

                        ReportDialog reportDialog = new ReportDialog(activity);
                        // The dialog's views can only be found after setContentView, so radioGroup
                        // and submitButton are looked up from dialog_report below this line.
                        reportDialog.setContentView(R.layout.dialog_report);

                        RadioGroup radioGroup = reportDialog.findViewById(R.id.radioReport);

                        reportDialog.show();

                        // Each change of checked button rewrites the adapter-wide reportReason
                        // through selectReason.
                        radioGroup.setOnCheckedChangeListener((group, checkedId) -> selectReason(group, checkedId));

                        CardView submitButton = reportDialog.findViewById(R.id.submit);


                        submitButton.setOnClickListener((view) -> submitReport(item, reportDialog, view));

                    } else {

                        Toast.makeText(activity, "Please Login First", Toast.LENGTH_SHORT).show();
                    }

                }

                private void selectReason(RadioGroup radioGroup, int checkedId) {


                    // Ids with no case, including -1 when the check is cleared, leave reportReason
                    // unchanged.
                    switch (checkedId) {

                        case R.id.cringe:

                            reportReason = "Cringe";
                            break;

                        case R.id.vulger:

                            reportReason = "Vulger";
                            break;

                        case R.id.fake:

                            reportReason = "Fake";
                            break;

                        case R.id.other:

                            reportReason = "Other";
                            break;
                    }
                }

                // Sends whatever reason is stored when Submit is tapped and closes the dialog at
                // once; the outcome appears later as a toast from reportVideo.
                private void submitReport(VideoItem item, ReportDialog dialog, View v) {

                    reportVideo(item.getId(), reportReason);
                    dialog.dismiss();
                }

            });

        }
    }

    private void showAd(HomeViewHolder viewHolder, AdData ad){

          if(ad == null){

              return;
          }
          ad.getAdId();

    }

    /**
     * Sends the report as a GET whose query string carries the video id, the reason, the OneSignal
     * user id, the Android id and the signed-in user's id.
     */
    public void reportVideo(int id, String reason) {

        // The network call runs off the main thread. onPostExecute runs on the main thread and
        // shows whether the report went through; null means the call failed.
        new AsyncTask<Integer, Void, Integer>() {

            @Override
            protected Integer doInBackground(Integer... params) {

                OkHttpClient client = new OkHttpClient();

                Request request = new Request.Builder()
                        .url("https://app.clipfeed.example/videomaker/tiktok/addReports.php?id=" +
                                id + "&" +
                                "reason=" + reason + "&" +
                                "onegsignal-id=" + AppUtils.getOneSignalUserId() + "&" +
                                "device-id=" +AppUtils.getAndroidId(activity) + "&" +
                                "user-id=" + new SessionManager(activity).loadUser().getId())
                        .build();

                try {

                    Response response = client.newCall(request).execute();
                    // The reply must be a JSON array whose first object holds an int downloads
                    // field; an empty array or a missing field raises JSONException, and the task
                    // then returns null.
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    int downloads = jsonObject.getInt("downloads");
                    // Any number returned here, even 0, counts as success in onPostExecute.
                    return downloads;

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            protected void onPostExecute(Integer result) {

                Toast.makeText(activity, result != null ? "Report Submitted" : "Something went wrong", Toast.LENGTH_SHORT).show();


            }
        }.execute();

    }

    /**
     * Asynchronous: enqueue returns at once, and onResponse later stores the first ad; onFailure
     * leaves ad as it was.
     */
    public void loadAds(){

        RetrofitClient
                .createService()
                .getAdsData("com.telvezo.status")
                .enqueue(new Callback<List<AdData>>() {
                    @Override
                    public void onResponse(Call<List<AdData>> call, retrofit2.Response<List<AdData>> response) {

                        // Only the first ad in the list is kept; an empty list leaves no ad.
                        if(response.isSuccessful() && response.body() != null && !response.body().isEmpty()){

                             ad = response.body().get(0);

                        }


                    }

                    @Override
                    public void onFailure(Call<List<AdData>> call, Throwable t) {

                    }
                });
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType 0 (a null item) inflates the ad layout and any other value the video card; with
        // a null parent, the params set next are the only layout params the row gets.
        View v = LayoutInflater.from(parent.getContext()).inflate((viewType == 0) ? R.layout.adview_slider : R.layout.item_home_list, null);

        // MATCH_PARENT in both directions makes every row fill the RecyclerView, so one card is
        // shown per screen.
        v.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT
        ));
        return new HomeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoAdapter.HomeViewHolder holder, int position) {

        int type = holder.getItemViewType();
        // Holders are not reused for other positions, so each bind starts from a freshly inflated
        // row.
        holder.setIsRecyclable(false);

        if(type == 0){


            // With no network, the ad row stays as inflated.
            if(AppUtils.isNetworkAvailable(activity)){

                showAd(holder, ad);
            }

        }
        else if (type == 1){

            VideoItem item = items.get(position);

            // Concatenating with an empty string turns each value into text, and shows a null
            // field as "null" rather than throwing.
            holder.likesCountView.setText(""+AppUtils.formatCount(item.getLikes()));
            holder.downloadCountView.setText(""+AppUtils.formatCount(item.getDownloads()));
            holder.shareCountView.setText(""+AppUtils.formatCount(item.getShares()));

            holder.tagsView.setText(""+item.getTags());
            holder.musicNameView.setText(""+item.getMusicName());

            // A null or empty uploader name falls back to the app name; for example, the label
            // becomes "@ " followed by the app_name string.
            if(item.getUserName() != null && !item.getUserName().isEmpty()){

                holder.userNameView.setText("@ "+item.getUserName());
            }
            else{

                holder.userNameView.setText("@ "+activity.getString(R.string.app_name));
            }

            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(activity, "Coming Soon", Toast.LENGTH_SHORT).show();
                }
            });

            holder.profileImage.setOnClickListener(new View.OnClickListener() {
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

                    // Passes the uploader's id, name and picture to ProfileActivity; userId is
                    // read straight from the item's field.
                    startActivityLogged(activity, new Intent(activity, ProfileActivity.class)
                            .putExtra("userId", item.userId)
                            .putExtra("userName", item.getUserName())
                            .putExtra("userProfile", item.getUserProfile()));
                }
            });

            Glide.with(activity)
                    .load(item.getUserProfile())
                    .placeholder(R.drawable.logo)
                    .into(holder.profileImage);

            // Any exception while wiring listeners or setting the like state is caught and
            // dropped; the row keeps whatever was set before it.
            try {
                holder.bind(position, item, listener);
                holder.likeButton.setLiked(item.liked);
            }
            catch (Exception e){

            }

        }

    }

    @Override
    public int getItemViewType(int position) {

        // A null entry yields 0 (ad row) and any real item yields 1, so ad rows come from null
        // entries placed in items.
        int viewType = 0;
        VideoItem item = items.get(position);
        if(item != null){

            viewType = 1;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Takes the new list by reference and redraws every row; later changes to that list show on
     * the next bind.
     */
    public void updateItems(ArrayList<VideoItem> items){

        this.items = items;
        notifyDataSetChanged();
    }
}
