/*
 * Static helpers for network checks, number formatting, storage folders, share intents, banner
 * ads, dialogs and activity restarts. Nearly every activity launch goes through
 * startContextActivity or startActivitySafely, which log the call and skip a null intent. Any
 * exception from startActivity still reaches the caller, and openPlayStore, shareToWhatsApp and
 * shareVideo catch it to fall back or show a toast. fillVideoList is the only instance method; the
 * other members are static.
 */
package com.telvezo.status.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telvezo.status.AdManager;
import com.telvezo.status.MainActivity;
import com.telvezo.status.R;
import com.telvezo.status.mvmaker.Retrofit.RetrofitClient;
import com.telvezo.status.profile.AdData;
import com.telvezo.status.profile.VideoItem;
import com.onesignal.OneSignal;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppUtils {


  public static String supportEmail = "support@mail.example";
  /**
   * The text ends with an id= query prefix, so it becomes a complete store link only once a
   * package name is appended.
   */
  public static String shareText = "Enjoy Best Short videos *Download Tamil Status Videos* \n \n Link is below \n \n\uD83D\uDC47 \uD83D\uDC47 \uD83D\uDC47 \uD83D\uDC47 \n\nhttps://play.google.com/store/apps/details?id=";
  public static String siteUrl = "https://site.example/home";


    // check if internet available
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports online only when the mobile or Wi-Fi network is CONNECTED. Other network types
        // are not checked; a device without one of the two radios gets null for it.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED ||
                wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Tries the store app first with a market: URI. If nothing handles it, startActivity throws,
     * and the same listing is opened as a web page instead.
     */
    public static void openPlayStore(String packageName, Context c) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startContextActivity(c, goToMarket);
        } catch (Exception e) {
            startContextActivity(c, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Scales by powers of a thousand and appends a suffix letter. For 1234, log10 is 3.09, power
     * is 3 and pow is 1, giving 1.234 and then "1.2k". For 1500000, pow is 2, giving "1.5M". For
     * 999, power is 2, so the grouped plain form "999" is returned.
     */
    public static String formatCount(Number count) {
        if (count != null) {
            long lng = count.longValue();
            double dbl = lng;
            char[] c = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
            // For 0, log10 gives negative infinity, which casts to Integer.MIN_VALUE. For a
            // negative count, log10 gives NaN, which casts to 0. Both cases fall into the power <
            // 3 branch and are printed unscaled.
            int power = (int) Math.floor(Math.log10(dbl));
            int pow = power / 3;
            if (power < 3 || pow >= c.length) {
                return new DecimalFormat("#,##0").format(lng);
            }
            dbl /= Math.pow(10.0, pow * 3);
            return new DecimalFormat("#0.0").format(dbl) + c[pow];
        }
        // A null count reaches here and becomes the text "null".
        return count + "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Returns the device's Settings.Secure.ANDROID_ID string.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Places the folder under the app's internal files directory. The tree is created when absent,
     * and the absolute path is returned either way.
     */
    public static String getFilesSubdir(Activity activity, String subdir) {
        File dir = new File(activity.getFilesDir().getAbsolutePath(), subdir);
        if (!dir.exists())
            dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getOneSignalUserId() {
        return OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
    }

    /* Returns a subfolder of Movies/<app name> on external storage, creating it if needed */
    public static String getMoviesSubdir(Activity activity, String subdir) {
        // VideoDownloader builds its DownloadedVideos target path from this.
        File dir = new File(Environment.getExternalStorageDirectory() + "/Movies/" + activity.getString(R.string.app_name), subdir);
        if (!dir.exists())
            dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank, as well as null and empty.
        return str == null || str.trim().isEmpty();
    }

  public static void showToast(Context context, String msg) {
    // Concatenating with "" turns a null msg into the text "null" instead of passing null to
    // makeText.
    Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
  }





    public static void setupStaggeredGrid(RecyclerView recyclerView) {
        // Sets up two vertical columns. GAP_HANDLING_NONE stops items from being moved to fill
        // gaps, and setHasFixedSize tells the RecyclerView that adapter changes do not resize the
        // view itself.
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(
                StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setHasFixedSize(true);
    }



    // Share Image Method
    public static void shareImage(Context context, String filePath) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);

            share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_txt) + context.getPackageName());

            // insertImage copies the file into the MediaStore images collection and returns a
            // content URI string, so every share adds a new gallery entry. Any exception on this
            // path is only printed.
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, "", null)));
            share.setType("image/*");
            startContextActivity(context, Intent.createChooser(share, context.getResources().getString(R.string.share_image_via)));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //Share to whatsapp method
    public static void shareToWhatsApp(Context context, String path, boolean isVideo) {

        // The path is parsed unchanged, so it must already be a URI string, such as content: or
        // file:, to be usable as EXTRA_STREAM.
        Uri uri = Uri.parse(path);
        Intent waIntent = new Intent();
        waIntent.setAction(Intent.ACTION_SEND);
        // Restricting the intent to this single package means startActivity throws when that app
        // is absent. The catch below turns that into a toast.
        waIntent.setPackage("com.whatsapp");

        waIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_txt) + context.getPackageName());
        waIntent.putExtra(Intent.EXTRA_STREAM, uri);

        // isVideo true shares as a video, false as an image.
        if(isVideo){
            waIntent.setType("video/*");
        }else {
            waIntent.setType("image/*");
        }

        // The read grant lets the receiving app open a content URI passed in EXTRA_STREAM.
        waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {

            startContextActivity(context, waIntent);

        } catch (Exception e) {
            showToast(context,"Whatsapp not installed.");
        }

    }
    public static void shareVideo(Context context, String path){
        Uri uri = Uri.parse(path);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("video/mp4");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_txt) + context.getPackageName());
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startContextActivity(context, Intent.createChooser(sharingIntent, "Share Video using"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application found to open this file.", Toast.LENGTH_LONG).show();
        }
    }
    public static void loadBannerAd(Activity activity, AdData adData) {
        if(adData == null) {
            return;
        }
        // A status of 0 means a banner is loaded into adViewContainer. Any other status, or null
        // data, leaves the container untouched.
        if (adData.getStatus() == 0) {
            AdManager.loadBanner(activity, (LinearLayout) activity.findViewById(R.id.adViewContainer));
        }
    }

    public static void fetchAds(Activity activity){
        // The request runs asynchronously. Only the first entry's status decides whether a banner
        // is shown, and failures are ignored, so no ad appears.
        Call<List<AdData>> call = RetrofitClient.createService().getAdsData("com.telvezo.status");
        call.enqueue(new Callback<List<AdData>>() {
            @Override
            public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {
                if(response.isSuccessful() && response.body() != null && !response.body().isEmpty()){
                    int adType = response.body().get(0).getStatus();
                    LinearLayout adViewContainer = (LinearLayout) activity.findViewById(R.id.adViewContainer);
                    if (adType == 0) {
                        AdManager.loadBanner(activity, adViewContainer);
                    }
                }
            }
            @Override
            public void onFailure(Call<List<AdData>> call, Throwable t) {
            }
        });
    }

    public static void showNetworkError(Activity activity) {
        if (activity == null)
            return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        // The dialog is not cancelable, so it closes only through a button. Both buttons finish
        // the activity, and Try Again first relaunches it with its own original intent.
        dialog.setTitle("Internet Connection Error")
                .setIcon(R.drawable.logo)
                .setCancelable(false)
                .setMessage(activity.getString(R.string.internet_error_message))
                .setPositiveButton("Try Again", (dialog1, which) -> {
                    AppUtils.startActivitySafely(activity, activity.getIntent());
                    activity.finish();
                })
                .setNegativeButton("Later", (dialog1, which) -> {
                    activity.finish();
                })
                .create()
                .show();
    }
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // Only the null case is guarded. An unresolvable intent still throws from startActivity.
        if (intent == null) return;
        activity.startActivity(intent);
    }
    public static void startContextActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        context.startActivity(intent);
    }

  public static void restartMain(Activity activity) {
    // CLEAR_TASK together with NEW_TASK removes the current back stack, so MainActivity becomes
    // the only activity. The isFrom extra is set to true.
    activity.finish();
    AppUtils.startActivitySafely(activity, new Intent(activity,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("isFrom",true));
  }

    public static String ensureHttpPrefix(String url) {

        if (url == null || url.isEmpty()) {
            return null;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return "http://" + url;
        }

        return url;
    }

  /**
   * response.body() must be non-null, because it is read on every iteration without a check.
   */
  public void fillVideoList(Response<List<VideoItem>> response, List<VideoItem> videos) {
    // Builds a new VideoItem for each server item, prefixing thumbnail, video and profile image
    // names with their media base URLs. Results are appended to videos, which is not cleared first.
    for(int i=0;i<response.body().size();i++) {
      VideoItem data = new VideoItem();
      data.setUserId(response.body().get(i).getUserId());
      data.setId(response.body().get(i).getId());
      data.setDescription(response.body().get(i).getDescription());
      data.setTitle(response.body().get(i).getTitle());
      data.setVideoType(response.body().get(i).getVideoType());
      data.setThumbnail("https://media.example/videomaker/tiktok/NewUploads/mojly/thumbs/" + response.body().get(i).getThumbnail());
      data.setVideoUrl("https://media.example/videomaker/tiktok/NewUploads/mojly/" + response.body().get(i).getVideoUrl());
      data.setDownloads(response.body().get(i).downloads);
      data.setLikes(response.body().get(i).likes);
      data.setShares(response.body().get(i).shares);
      data.setViews(response.body().get(i).views);
      data.setCategory(response.body().get(i).category);
      data.setStatus(response.body().get(i).status);
      data.setVerified(response.body().get(i).getVerified());
      data.setUserProfile("https://media.example/videomaker/tiktok/NewUploads/profile/" + response.body().get(i).getUserProfile());
      data.setUserName(response.body().get(i).getUserName());
      data.setTags(response.body().get(i).getTags());
      data.setReview(response.body().get(i).getReview());
      data.setLanguage(response.body().get(i).getLanguage());
      data.setMusicName(response.body().get(i).getMusicName());
      data.setLiked(response.body().get(i).liked);
      videos.add(data);
    }
  }
}
