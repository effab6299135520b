/*
 * Shows categories as rows with a title and a Picasso thumbnail, and marks the row at
 * selectedPosition with a visible divider. A tap stores the row's position in selectedPosition and
 * then passes that position and the whole list to the registered OnCategoryClickListener. The
 * adapter itself calls no notify method, so the divider moves only when the list is bound again.
 */
package com.telvezo.status.adapters;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.telvezo.status.R;
import com.telvezo.status.mv.models.Category;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * Position of the row whose divider is shown; it starts at 0, so the first row is marked
     * before any tap.
     */
    public int selectedPosition = 0;
    Context context;
    /**
     * Kept by reference; getItemCount and onBindViewHolder read this list directly, so changes
     * made to it by its owner show on the next bind.
     */
    ArrayList<Category> categories;
    OnCategoryClickListener listener;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        Category category =categories.get(position);
        holder.title.setText(category.getName());
        // When the image URL is null or empty, no load is made and the thumbnail is cleared.
        if(!TextUtils.isEmpty(category.getImageUrl()))
            Picasso.get()
                    .load(category.getImageUrl())
                    .resize(137,90)
                    .placeholder(R.drawable.cat_bg_gradient)
                    .into(holder.thumbnail);
        else {
            // Recycled holders need this: a load started for an earlier category could otherwise
            // finish later and put its image into this row.
            Picasso.get().cancelRequest(holder.thumbnail);
            holder.thumbnail.setImageDrawable(null);
        }

        if(selectedPosition==position)
            holder.divider.setVisibility(View.VISIBLE);
        else
            holder.divider.setVisibility(View.GONE);

        // The lambda keeps the position from bind time, so rows that move without being bound
        // again report their old position.
        holder.itemView.setOnClickListener(v -> onItemClick(position,v));
    }
    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }
    @Override
    public int getItemCount() {
        return categories.size();
    }
// OnItemClickListener Methods
    public void setCategoryListener(OnCategoryClickListener listener){
        this.listener = listener;
    }

    /**
     * selectedPosition is set before the listener runs, so a listener that refreshes the list sees
     * the new row marked; setCategoryListener must have been called first, because the listener is
     * used without a null check.
     */
    private void onItemClick(int position, View v) {
       selectedPosition=position;
        listener.onCategorySelected(position,categories);
    }

    public interface OnCategoryClickListener {
        public void onCategorySelected(int position,ArrayList<Category> categories);
    }
 

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final TextView title;
        private final View divider;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.cat_img);
            title = itemView.findViewById(R.id.cat_title);
            divider = itemView.findViewById(R.id.view);
        }
    }
}
