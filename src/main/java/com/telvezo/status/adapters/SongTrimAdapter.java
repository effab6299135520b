/*
 * Lists music tracks. Tapping a row either switches to that track or toggles play and pause, and
 * the playing row shows its use-music button. Using a track of at most 50 s cuts it from 0 for
 * maxDuration at once; a longer track opens the shared range dialog, and its OK button cuts the
 * chosen range. Both paths call trimSong, which runs an ffmpeg stream copy into a timestamped mp3
 * under the cache directory. Times are kept in milliseconds and are turned into HH:MM:SS only for
 * the ffmpeg command.
 */
package com.telvezo.status.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.telvezo.status.R;
import com.telvezo.status.remote.model.MusicTrack;
import com.telvezo.status.mvmaker.activity.VideoEditorActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Song list with a play/pause preview and a trim dialog. One dialog and one range bar are shared
 * by all rows. A finished trim is published through VideoEditorActivity.trimmedAudioPath, and
 * the host activity is then finished with RESULT_OK.
 */
public class SongTrimAdapter extends RecyclerView.Adapter<SongTrimAdapter.SongViewHolder> {
    /**
     * Starts as the player passed in, which may be null; a new player replaces it each time a
     * different track is tapped, and the old one is released first.
     */
    public MediaPlayer player;
    /**
     * Set together with playingSongId when a track starts; both trim paths cut this file.
     */
    String songPath;
    /**
     * trimStart and trimEnd are in milliseconds; they come from the range bar, or are reset when
     * the dialog opens.
     */
    int trimStart;
    int trimEnd;
    ArrayList<MusicTrack> songs = new ArrayList<>();
    /**
     * -1 until the first track starts; onBindViewHolder compares it with each track id to choose
     * the icon and whether the use-music button shows.
     */
    int playingSongId = -1;
    Context context;
    Dialog trimDialog;
    TextView okButton;
    Activity activity;
    TextView cancelButton;
    TextView songNameView;
    /**
     * Clip length in milliseconds; it is the range bar's fixed gap and the length of the direct
     * cut for short tracks.
     */
    int maxDuration;
    CrystalRangeSeekbar rangeSeekbar;
    ProgressBar loadingBar;
    Handler handler;
    Runnable progressUpdater;

    public SongTrimAdapter(Context context, ArrayList<MusicTrack> songs, MediaPlayer mediaPlayer,int maxDuration) {
        this.context = context;
        this.songs = songs;
        this.player = mediaPlayer;
        trimDialog = new Dialog(context);
        this.maxDuration = maxDuration;
        // The cast means the context must be an Activity, or construction throws
        // ClassCastException; the activity is later given the result and finished.
        activity = (Activity) context;
        trimDialog.setContentView(R.layout.song_cutter_layout);
        rangeSeekbar = trimDialog.findViewById(R.id.crystalRangeSeekbar);
        okButton = trimDialog.findViewById(R.id.ok_trim);
        songNameView = trimDialog.findViewById(R.id.songName);
        cancelButton = trimDialog.findViewById(R.id.cancel_trim);
        loadingBar = trimDialog.findViewById(R.id.loading_cutter);
        handler = new Handler();
        // Pauses playback once the position reaches trimEnd while the trim dialog is open. Each
        // post checks again 100 ms later until then.
        progressUpdater = new Runnable() {
            @Override
            public void run() {
                // Polling stops for good once the activity is destroyed or there is no player,
                // because nothing is posted again.
                if (player != null && !activity.isDestroyed()) {

                    // While the dialog is hidden the position is never compared, so the loop goes
                    // on until removeCallbacks stops it.
                    if (trimDialog.isShowing() && player.getCurrentPosition() >= trimEnd) {
                        player.pause();
                    } else {
                        handler.postDelayed(this, 100);
                    }

                }

            }
        };
        // Fixes the gap between the two thumbs at maxDuration, so the chosen range always spans
        // one clip length.
        rangeSeekbar.setFixGap(maxDuration);
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {

        CardView itemCard;
        ImageView playButton;
        TextView titleView;
        CardView useMusicButton;

        public SongViewHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.iv_play_pause);
            titleView = itemView.findViewById(R.id.tv_song_title);
            useMusicButton = itemView.findViewById(R.id.cv_use_music);
            itemCard = itemView.findViewById(R.id.layout_parent);

        }
    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.song_list_item, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
        // Row state comes only from playingSongId, so the notifyDataSetChanged after a switch
        // redraws both the old row and the new one.
        if (songs.get(position).getId() == playingSongId) {
            holder.useMusicButton.setVisibility(View.VISIBLE);
            holder.playButton.setImageResource(R.drawable.music_pause);
        } else {
            holder.useMusicButton.setVisibility(View.GONE);
            holder.playButton.setImageResource(R.drawable.play_new);
        }
        holder.titleView.setText(songs.get(position).getTitle());
        holder.itemCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A different track: the old player is released and polling is stopped before the
                // next player is created, so only one track sounds at a time.
                if (playingSongId != songs.get(position).getId()) {
                    if (player != null) {
                        player.release();
                        handler.removeCallbacks(progressUpdater);
                    }
                    // create has already prepared the player, so it starts at once.
                    player = MediaPlayer.create(context, Uri.parse(songs.get(position).getPath()));
                    player.start();
                    songNameView.setText(songs.get(position).getTitle());
                    handler.postDelayed(progressUpdater, 100);
                    notifyDataSetChanged();
                    // Record the new track, whose path the trim commands will read.
                    playingSongId = songs.get(position).getId();
                    songPath = songs.get(position).getPath();
                    handler.postDelayed(progressUpdater, 100);
                } else {
                    // The same track toggles play and pause and updates only this holder's icon,
                    // without binding the list again.
                    if (player.isPlaying()) {
                        player.pause();
                        handler.removeCallbacks(progressUpdater);
                        holder.playButton.setImageResource(R.drawable.play_new);
                    } else {
                        player.start();
                        handler.postDelayed(progressUpdater, 100);
                        holder.playButton.setImageResource(R.drawable.music_pause);
                    }
                }
            }
        });

        // The range bar is shared by all rows, so each bind replaces this listener; every version
        // writes the same fields.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {

                // Moving the range seeks the preview to the new start, so the cut is heard from
                // its beginning; progressUpdater pauses playback at trimEnd.
                player.seekTo(minValue.intValue());
                trimStart = minValue.intValue();
                trimEnd = maxValue.intValue();
                String s = "--" + trimStart + "--" + trimEnd;
            }
        });

        holder.useMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracks of 50 000 ms or less skip the dialog; for example, with maxDuration 30
                // 000 the command gets start 00:00:00 and length 00:00:30.
                if (player.getDuration() <= 50 * 1000) {
                    String dir = context.getCacheDir() + "/.tempFiles";
                    File f = new File(dir);
                    f.mkdirs();
                    trimSong(songPath, formatTime(0), formatTime(maxDuration), dir + "/trimmedAudio" + System.currentTimeMillis() + ".mp3");

                } else {

                    // Longer tracks: the bar's maximum becomes the track length, the start resets
                    // to 0 and the end to the bar's selected maximum, so pressing OK without
                    // dragging cuts from the beginning.
                    rangeSeekbar.setMaxValue(player.getDuration());
                    rangeSeekbar.setFixGap(maxDuration);
                    trimStart = 0;
                    trimEnd = rangeSeekbar.getSelectedMaxValue().intValue();
                    trimDialog.show();
                }

            }
        });

        // Cancel pauses the preview and hides the dialog, leaving trimStart and trimEnd as they
        // were.
        cancelButton.setOnClickListener(v -> onCancelClick(v));

        // Example: trimStart 12 500 and trimEnd 42 500 give -ss 00:00:12 and -t 00:00:30; the
        // loading bar is hidden again only on success.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingBar.setVisibility(View.VISIBLE);
                String dir = context.getCacheDir() + "/.tempFiles";
                File f = new File(dir);
                f.mkdirs();
                // ffmpeg's -t takes the length of the clip, not its end position
                trimSong(songPath, formatTime(trimStart), formatTime(trimEnd - trimStart), dir + "/trimmedAudio" + System.currentTimeMillis() + ".mp3");
            }
        });
    }

    private void onCancelClick(View v) {
        player.pause();
        trimDialog.dismiss();
    }

    /**
     * Truncates to whole seconds; for example, 3 725 900 ms gives hr 1, min 2, sec 5, so the
     * result is "01:02:05".
     */
    public String formatTime(long milliseconds) {
        int millis = (int) milliseconds;
        int hr = millis / (60 * 60 * 1000);
        int min = millis / (60 * 1000) % 60;
        int sec = millis % (60 * 1000) / 1000;
        return String.format("%02d:%02d:%02d", hr, min, sec);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public void trimSong(String path, String startTime, String duration, final String outputPath) {
        // With -ss before -i, the input is seeked before it is read; -c copy copies the streams
        // without re-encoding.
        String[] command = {"-ss", "" + startTime, "-i", path, "-t", "" + duration, "-c", "copy", outputPath};
        // Runs asynchronously; on any return code other than success nothing happens, so the
        // loading bar stays visible and the activity stays open.
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    loadingBar.setVisibility(View.INVISIBLE);
                    // The result path is passed through a static field, not through the result
                    // intent. The caller reads VideoEditorActivity.trimmedAudioPath after
                    // RESULT_OK.
                    VideoEditorActivity.trimmedAudioPath = outputPath;
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    player.pause();
                }
            }
        });
    }


}
