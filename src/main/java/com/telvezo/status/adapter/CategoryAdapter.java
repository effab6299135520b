/*
 * Shows one row per VideoSection: its title, a tappable "more" area that opens SearchActivity with
 * the title as the tag_search extra, and a horizontal inner list run by a new ThumbnailAdapter
 * over that section's videos. The view fields are held on the adapter, not on the holder. So
 * bindViews runs at the start of every bind to point them at the row being filled; the holder
 * constructor also calls it once when the row is created. A section with no videos still gets its
 * title and click handler, but its inner list is not set up.
 */
package com.telvezo.status.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvezo.status.R;
import com.telvezo.status.SearchActivity;
import com.telvezo.status.profile.VideoSection;
import com.telvezo.status.profile.VideoItem;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>{

    List<VideoSection> categories;
    Activity activity;
    /**
     * Shared by all rows; it points at the row most recently passed to bindViews.
     */
    private TextView titleView;
    private LinearLayout moreClickLayout;
    private RecyclerView recyclerView;

    /**
     * Starts as an empty list and is replaced by the videos of each non-empty section that is
     * bound.
     */
    List<VideoItem> videoList;
    ThumbnailAdapter innerAdapter;

    public CategoryAdapter(Activity activity, List<VideoSection>categories) {

        this.activity = activity;
        this.categories = categories;
        videoList = new ArrayList<>();

    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder{

        public CategoryViewHolder(View v) {
            super(v);
            bindViews(v);


        }
    }

    private void bindViews(View view){

        titleView = view.findViewById(R.id.itemTitle);
        moreClickLayout = view.findViewById(R.id.moreClick);
        recyclerView = view.findViewById(R.id.recycler_view_list);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryAdapter.CategoryViewHolder holder, int position) {

        // Needed because the view fields are shared: without this call they would still point at
        // whichever row was created or bound last.
        bindViews(holder.itemView);
        VideoSection category = categories.get(position);
        // Concatenating with an empty string shows a null title as the text "null" instead of
        // throwing.
        titleView.setText(""+category.getTitle());
        moreClickLayout.setOnClickListener(new View.OnClickListener() {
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

                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra("tag_search", category.getTitle());
                startActivityLogged(activity, intent);
            }
        });
        // Returning here leaves this row's inner adapter and layout manager as they were.
        if(category.getVideos().isEmpty()){
            return;
        }
        videoList = category.getVideos();

        // A fresh inner adapter and layout manager are built on every bind.
        innerAdapter = new ThumbnailAdapter(activity,videoList );
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(innerAdapter);
        recyclerView.setNestedScrollingEnabled(false);

    }

    @NonNull
    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new CategoryViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_category, parent, false));

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
