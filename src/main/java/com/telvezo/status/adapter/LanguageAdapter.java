/*
 * Lists LanguageItem names and reports each tap to one listener, which is set through setListener.
 * The tapped position and the whole list are passed along. As in the other adapters here, the row
 * views are adapter fields that bindViews refreshes on each bind, so the click handler is attached
 * to the row being bound.
 */
package com.telvezo.status.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvezo.status.R;
import com.telvezo.status.profile.LanguageItem;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    Activity activity;
    List<LanguageItem> languages;

    public interface LanguageSelectListener {

        void onLanguageSelected(int position, List<LanguageItem> languages);
    }

    private LinearLayout clickView;
    private TextView languageName;

    /**
     * Must be set before any row is tapped, because onItemClicked calls it without a null check.
     */
    public LanguageSelectListener clickListener;


    public class LanguageViewHolder extends RecyclerView.ViewHolder {

        public LanguageViewHolder(View v) {
            super(v);
            bindViews(v);

        }
    }

    public LanguageAdapter(Activity activity, List<LanguageItem> languages) {

        this.activity = activity;
        this.languages = languages;
    }

    private void bindViews(View view) {

        clickView = view.findViewById(R.id.clickView);
        languageName = view.findViewById(R.id.cat_title);

    }

    private void onItemClicked(int position, View v) {

        // The full list goes with the position so the receiver can look up the choice itself; for
        // example, position 2 maps to languages.get(2).
        clickListener.onLanguageSelected(position, languages);

    }

    public void setListener(LanguageSelectListener listener) {

        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageAdapter.LanguageViewHolder holder, int position) {

        bindViews(holder.itemView);
        languageName.setText("" + languages.get(position).getName());

        // The lambda keeps the position given at bind time, not the holder's current adapter
        // position.
        clickView.setOnClickListener((view) -> {

            onItemClicked(position, view);
        });

    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new LanguageAdapter.LanguageViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }
}
