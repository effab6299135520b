/*
 * Shows a list of music tracks in a RecyclerView and plays one at a time through a single shared
 * MediaPlayer. When a row's use button is tapped, the track is downloaded to the app's ".music"
 * folder if no file with its title exists there. Tracks of up to 50 seconds are cut from the start
 * straight away; longer ones open a cutter dialog where a range seekbar picks the window. ffmpeg
 * writes the clip to the cache, stores its path in VideoEditorActivity.trimmedAudioPath and
 * finishes the host activity with RESULT_OK. The dialog, its views and the fields playingSongId,
 * songPath, trimStart and trimEnd are built or held once and shared by every row.
 */
package com.telvezo.status.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.PRDownloader;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.telvezo.status.R;
import com.telvezo.status.mvmaker.activity.VideoEditorActivity;
import com.telvezo.status.util.AppUtils;
import com.telvezo.status.remote.model.MusicTrack;

import java.io.File;
import java.util.ArrayList;

public class SongCutterAdapter extends RecyclerView.Adapter<SongCutterAdapter.SongViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, so both refer to the same
     * list.
     */
    ArrayList<MusicTrack> songs = new ArrayList<>();
    /**
     * Swapped for a new player each time a different row is picked, so this may no longer be the
     * player passed to the constructor.
     */
    public MediaPlayer mediaPlayer;
    /**
     * -1 marks that no row is playing; otherwise it holds the MusicTrack id of the current song.
     */
    int playingSongId = -1;
    Activity context, hostActivity;
    CrystalRangeSeekbar rangeSeekbar;
    /**
     * All three are in milliseconds: trimLimit is the clip length, and trimStart and trimEnd are
     * seekbar positions in the current track.
     */
    int trimLimit, trimEnd, trimStart;
    Dialog cutterDialog;
    TextView songNameView, okButton, cancelButton;
    ProgressBar cutterProgress;
    Handler handler;
    Runnable progressRunnable;
    /**
     * First set to the track's source path when a row is picked, then replaced by the local file's
     * absolute path before any trim.
     */
    String songPath;

    /**
     * Builds the cutter dialog once, and every row shares it. The no-argument Handler binds to the
     * calling thread's Looper, so this must run on a thread that has one.
     */
    public SongCutterAdapter(Activity context,
                             ArrayList<MusicTrack> songs,
                             MediaPlayer player, int trimLimit) {
        this.context = context;
        this.songs = songs;
        this.mediaPlayer = player;
        cutterDialog = new Dialog(context);
        this.trimLimit = trimLimit;
        this.hostActivity = context;

        cutterDialog.setContentView(R.layout.song_cutter_layout);

        rangeSeekbar = cutterDialog.findViewById(R.id.crystalRangeSeekbar);
        okButton = cutterDialog.findViewById(R.id.ok_trim);
        songNameView = cutterDialog.findViewById(R.id.songName);
        cancelButton = cutterDialog.findViewById(R.id.cancel_trim);
        cutterProgress = cutterDialog.findViewById(R.id.loading_cutter);
        handler = new Handler();

        // Pauses the current player once it reaches the end of the range selected in the open
        // cutter dialog, checking again every 100 ms until then.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Once the player is null or the activity is destroyed, the loop stops
                // rescheduling itself and ends.
                if (mediaPlayer != null && !hostActivity.isDestroyed()) {
                    if (cutterDialog.isShowing() && mediaPlayer.getCurrentPosition() >= trimEnd) {
                        mediaPlayer.pause();
                    } else {
                        handler.postDelayed(this, 100);
                    }
                }
            }
        };

    }


    /**
     * Cuts a clip with ffmpeg without blocking the caller. startTime and duration are "HH:MM:SS"
     * strings, so both are whole seconds. Only a zero return code publishes outPath and closes the
     * host activity; any other code leaves the dialog and spinner as they are.
     */
    public void trimAudio(String inputPath, String startTime, String duration, String outPath) {

        // Putting -ss before -i seeks in the input, and "-c copy" copies the stream without
        // re-encoding.
        String[] cmd = {"-ss", "" + startTime, "-i", inputPath, "-t", "" + duration, "-c", "copy", outPath};

        FFmpeg.executeAsync(cmd, new ExecuteCallback() {

            @Override
            public void apply(long executionId, int returnCode) {

                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    cutterProgress.setVisibility(View.INVISIBLE);
                    VideoEditorActivity.trimmedAudioPath = outPath;
                    hostActivity.setResult(Activity.RESULT_OK);
                    hostActivity.finish();
                    mediaPlayer.pause();
                }


            }
        });

    }


    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {


        // Only the row whose id matches playingSongId shows the use button and the pause icon;
        // every other row is reset, because rows are recycled.
        if (songs.get(position).getId() == playingSongId) {

            holder.useMusicButton.setVisibility(View.VISIBLE);
            holder.playPauseIcon.setImageResource(R.drawable.music_pause);

        } else {
            holder.useMusicButton.setVisibility(View.GONE);
            holder.playPauseIcon.setImageResource(R.drawable.play_new);
        }

        holder.titleView.setText(songs.get(position).getTitle());


        // The lambda captures the position at bind time, and every lookup inside uses that
        // position.
        holder.itemLayout.setOnClickListener(v -> {

            if (playingSongId != songs.get(position).getId()) {
                if (mediaPlayer != null) {

                    // The old player is released whether it plays or is paused, and its checks
                    // end with it.
                    mediaPlayer.release();
                    handler.removeCallbacks(progressRunnable);
                    holder.loadingBar.setVisibility(View.GONE);
                }

                Toast.makeText(context, "Preparing, Please Wait", Toast.LENGTH_SHORT).show();

                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(songs.get(position).getPath());
                    // prepareAsync returns at once; playback starts only in the prepared listener
                    // below, which also hides the spinner.
                    mediaPlayer.prepareAsync();
                    // ProgressBar.isAnimating needs API 26, so on older devices the spinner is not
                    // shown here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (holder.loadingBar != null && holder.loadingBar.isAnimating()) {
                            holder.loadingBar.setVisibility(View.GONE);
                        } else {
                            holder.loadingBar.setVisibility(View.VISIBLE);
                        }
                    }
                    mediaPlayer.setOnPreparedListener(mp -> {
                        mp.start();
                        holder.loadingBar.setVisibility(View.GONE);
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    // The earlier song's player is already released, so no row stays marked playing.
                    playingSongId = -1;
                    notifyDataSetChanged();
                    return;
                }

                // The cutter dialog's title follows the last picked song, even though the dialog
                // is not open yet.
                songNameView.setText(songs.get(position).getTitle());
                handler.postDelayed(progressRunnable, 100);

                notifyDataSetChanged();
                playingSongId = songs.get(position).getId();
                songPath = songs.get(position).getPath();
                handler.postDelayed(progressRunnable, 100);
            } else {
                // The same row was tapped again, so this only toggles pause and play. Pausing also
                // stops the range checks, so a resumed song is watched again.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();

                    holder.loadingBar.setVisibility(View.GONE);
                    handler.removeCallbacks(progressRunnable);
                    holder.playPauseIcon.setImageResource(R.drawable.play_new);

                } else {
                    mediaPlayer.start();
                    handler.postDelayed(progressRunnable, 100);
                    holder.playPauseIcon.setImageResource(R.drawable.music_pause);

                }


            }

        });


        // This listener is set again on each bind, and the last one set wins. Its values are
        // milliseconds, because the seekbar's maximum is the player's duration. Seeking to min
        // makes the preview start at the window's start.
        rangeSeekbar.setOnRangeSeekbarChangeListener((min, max) -> {
            mediaPlayer.seekTo(min.intValue());
            trimStart = min.intValue();
            trimEnd = max.intValue();

        });

        // Resumes a paused player and restarts the checks. Removing the callback first keeps two
        // check loops from running at once.
        holder.useMusicButton.setOnClickListener(v -> {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                handler.removeCallbacks(progressRunnable);
                handler.postDelayed(progressRunnable, 100);
            }

            String songName = toFileNameComponent(songs.get(position).getTitle());
            String subDir = AppUtils.getFilesSubdir(context, ".music");
            File musicFile = new File(subDir, songName + ".mp3");
            // A file already saved under this name is reused, so the download is skipped.
            if (!musicFile.exists()) {
                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Downloading");
                progressDialog.setCancelable(false);
                progressDialog.setProgress(0);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                int downloadId = PRDownloader.download(songs.get(position).getPath(), subDir, songName + ".mp3").build().setOnProgressListener(progress -> {
                    // For example, 2,500,000 of 5,000,000 bytes gives 250,000,000 / 5,000,000 = 50
                    // percent. The multiplication is done in long.
                    long per = progress.currentBytes * 100L / progress.totalBytes;
                    progressDialog.setProgress((int) per);
                }).start(new com.downloader.OnDownloadListener() {
                    @Override
                    public void onError(com.downloader.Error error) {
                        progressDialog.dismiss();
                        Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownloadComplete() {
                        songPath = new File(subDir, songName + ".mp3").getAbsolutePath();
                        progressDialog.dismiss();

                        // Short tracks are trimmed straight to the limit; longer ones open the cutter.
                        if (mediaPlayer != null && mediaPlayer.getDuration() <= 50000) {


                            String tempFileDir = context.getCacheDir() + "/.tempFiles";
                            new File(tempFileDir).mkdirs();
                            String startTime = formatTime(0);
                            String duration = formatTime(trimLimit);
                            String outPath = tempFileDir + "/trimmedAudio" + System.currentTimeMillis() + ".mp3";
                            trimAudio(songPath, startTime, duration, outPath);
                        } else {
                            // The range covers the whole track in milliseconds, and the fixed gap
                            // keeps the two thumbs trimLimit apart. trimEnd is read back from the
                            // selected maximum, so the preview loop can pause there.
                            rangeSeekbar.setMaxValue(mediaPlayer.getDuration());
                            rangeSeekbar.setFixGap(trimLimit);
                            trimStart = 0;
                            trimEnd = rangeSeekbar.getSelectedMaxValue().intValue();

                            cutterDialog.show();
                        }
                    }
                });

                progressDialog.setOnCancelListener(dialogInterface -> {
                    // Stops the download by the id that start() returned.
                    PRDownloader.cancel(downloadId);
                    Toast.makeText(context, "Download Cancelled", Toast.LENGTH_SHORT).show();
                });


                progressDialog.show();
            } else {
                songPath = new File(subDir, songName + ".mp3").getAbsolutePath();
                // Short tracks are trimmed straight to the limit; longer ones open the cutter.
                if (mediaPlayer != null && mediaPlayer.getDuration() <= 50000) {


                    String tempFileDir = context.getCacheDir() + "/.tempFiles";
                    new File(tempFileDir).mkdirs();
                    String startTime = formatTime(0);
                    String duration = formatTime(trimLimit);
                    String outPath = tempFileDir + "/trimmedAudio" + System.currentTimeMillis() + ".mp3";
                    trimAudio(songPath, startTime, duration, outPath);
                } else {
                    rangeSeekbar.setMaxValue(mediaPlayer.getDuration());
                    rangeSeekbar.setFixGap(trimLimit);
                    trimStart = 0;
                    trimEnd = rangeSeekbar.getSelectedMaxValue().intValue();

                    cutterDialog.show();
                }

            }
        });


        cancelButton.setOnClickListener(v -> {
            // Pausing here stops the preview; the check loop goes on posting until a later pause
            // or release.
            mediaPlayer.pause();
            cutterDialog.dismiss();
        });


        okButton.setOnClickListener(v -> {
            // The spinner is hidden again only by trimAudio's success path.
            cutterProgress.setVisibility(View.VISIBLE);

            String tempFileDir = context.getCacheDir() + "/.tempFiles";
            new File(tempFileDir).mkdirs();
            String startTime = formatTime(trimStart);
            // ffmpeg's -t takes the length of the clip, not its end position
            String duration = formatTime(trimEnd - trimStart);
            // The millisecond timestamp in the name keeps each new clip from overwriting an
            // earlier one. For example, trimStart 65000 and trimEnd 95000 give start "00:01:05"
            // and duration "00:00:30".
            String outPath = tempFileDir + "/trimmedAudio" + System.currentTimeMillis() + ".mp3";
            trimAudio(songPath, startTime, duration, outPath);
        });


    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView, while still using the
        // parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.song_list_item, parent, false);
        return new SongViewHolder(view);

    }


    /**
     * String.valueOf turns a null title into "null". Both kinds of slash become underscores, so
     * "AC/DC" becomes "AC_DC" and stays one path segment.
     */
    private static String toFileNameComponent(String title) {
        return String.valueOf(title).replace('/', '_').replace('\\', '_');
    }


    /**
     * Cuts to whole seconds. For example, 3,723,500 ms gives hour 1, minutes 62 % 60 = 2 and
     * seconds 3,500 / 1000 = 3, which is "01:02:03".
     */
    public String formatTime(long millis) {
        int millisInt = (int) millis;
        int hour = millisInt / 3600000;
        int minutes = millisInt / 60000 % 60;
        int seconds = millisInt % 60000 / 1000;

        return String.format("%02d:%02d:%02d", hour, minutes, seconds);

    }


    @Override
    public int getItemCount() {
        // One row per track in the caller's list.
        return songs.size();
    }

    /**
     * Looks up the row's views once, so binding does not repeat findViewById.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        ImageView playPauseIcon;
        TextView titleView;
        androidx.cardview.widget.CardView useMusicButton, itemLayout;
        ProgressBar loadingBar;

        public SongViewHolder(View itemView) {
            super(itemView);
            playPauseIcon = itemView.findViewById(R.id.iv_play_pause);
            titleView = itemView.findViewById(R.id.tv_song_title);
            useMusicButton = itemView.findViewById(R.id.cv_use_music);
            itemLayout = itemView.findViewById(R.id.layout_parent);
            loadingBar = itemView.findViewById(R.id.progressBar);


        }
    }
}
