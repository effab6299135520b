/*
 * Lists files from one folder in a three-column grid and opens FullViewActivity on a tap, passing
 * the whole list and the tapped position. folder() and isListed() decide which directory is read
 * and which names are kept. Subclasses such as HistoryFragment override these two and reuse
 * everything else. The list is rebuilt from disk in every onResume, so files added or removed
 * elsewhere show up when the user comes back.
 */
package com.telvezo.status.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvezo.status.FullViewActivity;
import com.telvezo.status.R;
import com.telvezo.status.adapter.FileListAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * "Status" tab of the WhatsApp saver: the images and videos in WhatsApp's statuses folder, listed
 * again each time the tab is resumed. A tap opens the full view at that file.
 */
public class IntentKeys extends Fragment {

    /**
     * Protected so subclasses can use it in folder(). It is set in onViewCreated, which runs
     * before onResume calls folder().
     */
    protected Activity activity;
    private RecyclerView recyclerView;
    private LinearLayout notFoundLayout;
    /**
     * The files currently in the grid; openFile sends this list to the full view.
     */
    ArrayList<File> files = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_files, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        recyclerView = view.findViewById(R.id.recyclerview);
        notFoundLayout = view.findViewById(R.id.ll_not_found);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFiles();
    }

    protected File folder() {
        return new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses");
    }

    protected boolean isListed(String name) {
        // Lower-cased first, so names such as IMG.JPG or CLIP.Mp4 match as well.
        name = name.toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".mp4");
    }

    private void loadFiles() {
        // A new list on every load, so openFile always sends the list the current grid was built
        // from.
        files = new ArrayList<>();
        File[] list = folder().listFiles();
        // listFiles returns null when the folder is missing or cannot be read; that case leaves
        // the list empty and shows the not-found layout.
        if (list != null) {
            for (File file : list) {
                if (isListed(file.getName())) {
                    files.add(file);
                }
            }
        }
        // A new adapter is built on every resume instead of notifying the old one.
        recyclerView.setAdapter(new FileListAdapter(activity, files, this::openFile));
        notFoundLayout.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * position indexes files, the same list the adapter was built over, so the pager opens on the
     * tapped file.
     */
    private void openFile(int position, File file) {
        startActivity(new Intent(activity, FullViewActivity.class)
                .putExtra("files", files)
                .putExtra("position", position));
    }
}
