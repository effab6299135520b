/*
 * Shows local image files as thumbnails loaded by Glide and forwards a tap on an image to a
 * VideoEditorActivity.ItemClickListener, with the tapped view and its position. The row count
 * comes in separately from the path array, so count must not exceed paths.length; binding a row
 * past the end of the array throws ArrayIndexOutOfBoundsException.
 */
package com.telvezo.status.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvezo.status.R;
import com.telvezo.status.mvmaker.activity.VideoEditorActivity;

import java.io.File;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {
    String[] paths;
    Context context;
    /**
     * Number of rows shown, independent of paths; for example, count 3 with five paths shows only
     * the first three files.
     */
    int count=0;
    VideoEditorActivity.ItemClickListener listener;

    public ImageListAdapter(Context context,int count, String[] paths, VideoEditorActivity.ItemClickListener listener) {
        this.context = context;
        this.count = count;
        this.paths = paths;
        this.listener = listener;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Each entry is wrapped in a File, so the paths are file-system paths, not URLs.
        Glide.with(context)
                .load(new File(paths[position]))
                .into(holder.image);

        // The position from bind time is passed on as is; the listener receives the image view,
        // not the whole row.
        holder.image.setOnClickListener(v -> onImageClick(position,v));
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_img_list_, parent, false);
        return new ImageViewHolder(view);
    }
    @Override
    public int getItemCount() {
        return count;
    }

    private void onImageClick(int position, View v) {
        listener.onItemClick(v,position);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gallery);
        }
    }

}
