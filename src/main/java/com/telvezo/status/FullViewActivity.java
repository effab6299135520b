package com.telvezo.status;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.telvezo.status.adapter.FilePagerAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen pager over the files passed in "files", opened at "position". The pager's buttons
 * play, share and delete the shown file.
 */
public class FullViewActivity extends AppCompatActivity {

    private ViewPager viewPager;
    ArrayList<File> files;
    FilePagerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_view);
        viewPager = findViewById(R.id.viewpager);

        files = (ArrayList<File>) getIntent().getSerializableExtra("files");
        adapter = new FilePagerAdapter(this, files, this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));

    }

    /**
     * Called by the pager after it deleted the file at position: the file leaves the list the
     * pager reads, and the screen closes once nothing is left.
     */
    public void onItemDeleted(int position) {
        files.remove(position);
        adapter.notifyDataSetChanged();
        if (files.isEmpty()) {
            finish();
        }
    }
}
