/*
 * Shows files in a RecyclerView, one row per file, with a Glide thumbnail loaded from the file's
 * absolute path and a play icon on .mp4 files. Tapping the play icon opens the file in an external
 * video player through a FileProvider content URI. Tapping anywhere else on the row goes to the
 * OnFileClickListener given at construction. The same Activity is used to inflate rows, load
 * images and start the player.
 */
package com.telvezo.status.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvezo.status.R;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    /**
     * Receives row taps with the bound position and its File.
     */
    private final OnFileClickListener listener;
    /**
     * Backing list read by position; a null list yields zero rows in getItemCount.
     */
    private final ArrayList<File> files;
    private final Activity activity;

    public FileListAdapter(Activity activity, ArrayList<File> files, OnFileClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.files = files;
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(activity).
                inflate(R.layout.items_file_view, parent, false);
        return new FileViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        File asset = files.get(position);

        // The suffix test is case-sensitive: clip.mp4 shows the play icon, while clip.MP4 gets
        // GONE.
        if (asset.getAbsolutePath().endsWith(".mp4")) {
            holder.playButton.setVisibility(View.VISIBLE);
        } else {
            holder.playButton.setVisibility(View.GONE);
        }

        Glide.with(activity).
                load(asset.getAbsolutePath()).
                into(holder.image);

        // Listeners are replaced on every bind, so a recycled holder acts on the file it currently
        // shows rather than an earlier one.
        holder.playButton.setOnClickListener(v -> playVideo(asset, v));


        // The position passed on is the one captured when this row was bound.
        holder.itemView.setOnClickListener(v -> onFileClick(position, asset, v));
    }

    private void playVideo(File asset, View v) {
        // Wraps the file in a content URI under the app's FileProvider authority; the read-grant
        // flag lets the receiving player open that URI without direct file access.
        Uri contentUri = FileProvider.getUriForFile(activity, "com.telvezo.status.provider", asset.getAbsoluteFile());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        safeStartActivity(activity, intent);
    }

    private void onFileClick(int position, File asset, View v) {
        listener.onFileSelected(position, asset);
    }

    // Logs the call, then starts the activity; a null intent is ignored
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Guards against a null list so an adapter built without files shows an empty list.
        return files == null ? 0 : files.size();
    }

    public interface OnFileClickListener {
        void onFileSelected(int position, File file);
    }

    /**
     * Looks up the row's views once, when the row is created, so binding does not repeat
     * findViewById.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final ImageView playButton;
        private final RelativeLayout mainLayout;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.rl_main);
            image = itemView.findViewById(R.id.iv_image);
            playButton = itemView.findViewById(R.id.iv_play);
        }
    }
}
