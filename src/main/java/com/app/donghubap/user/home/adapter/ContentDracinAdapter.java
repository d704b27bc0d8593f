/*
 * Shows ContentDracinModel cards in a RecyclerView as a list capped at six rows that can grow or
 * shrink. getItemCount returns the smaller of the data size and visibleItemCount. showMoreItems
 * and showLessItems change only that cap and then redraw. The screen can query hasMoreItemsToShow
 * and shouldShowButton to decide which control to offer. Tapping a card parses its id and opens
 * the detail screen together with the user's uid, name and email.
 */
package com.app.donghubap.user.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.user.home.activity.detailFilmActivity;
import com.app.donghubap.user.home.model.ContentDracinModel;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ContentDracinAdapter extends RecyclerView.Adapter<ContentDracinAdapter.ContentMovieViewHolder> {

    private Context context;
    private List<ContentDracinModel> contentList;
    private String user_id, name, email;
    /**
     * Only showMoreItems and showLessItems change this value. Replacing the data through
     * updateContentList keeps whatever cap is current.
     */
    private int visibleItemCount = 6; // Default to show 6 items

    public ContentDracinAdapter(Context context, List<ContentDracinModel> contentList, String user_id, String name, String email) {
        this.context = context;
        this.user_id = user_id;
        this.name = name;
        this.email = email;
        // The list is copied and a null argument becomes an empty list, so the caller's later
        // edits are not seen here.
        this.contentList = new ArrayList<>(contentList != null ? contentList : new ArrayList<>());
    }

    @NonNull
    @Override
    public ContentMovieViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_episode, parent, false);
        return new ContentMovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentMovieViewHolder holder, int position) {
        ContentDracinModel contentModel = contentList.get(position);
        holder.titleTextView.setText(contentModel.getTitle());

        // Format views
        int viewsCount = contentModel.getViews();
        String formattedViews;
        // Thousands are shown with one decimal: 1000 becomes "1.0k" and 45600 becomes "45.6k".
        // Below 1000 the plain number is used.
        if (viewsCount >= 1000) {
            DecimalFormat df = new DecimalFormat("#,##0.0");
            formattedViews = df.format(viewsCount / 1000.0) + "k";
        } else {
            formattedViews = String.valueOf(viewsCount);
        }
        holder.viewTextView.setText(formattedViews + " views");

        holder.tvEps.setText("Eps " + contentModel.getEpisode());
        holder.tvRating.setText(String.valueOf(contentModel.getRating()));

        Glide.with(context).load(contentModel.getCover()).into(holder.coverImageView);

        holder.itemView.setOnClickListener(view -> {
            try {
                // If the id is not numeric, the exception is caught and logged, and no activity is
                // started.
                int contentId = Integer.parseInt(contentModel.getContentId());
                Intent intent = new Intent(context, detailFilmActivity.class);
                intent.putExtra("content_id", contentId);
                intent.putExtra("uid", user_id);
                intent.putExtra("name", name);
                intent.putExtra("email", email);
                intent.putExtra("total_views", viewsCount);
                context.startActivity(intent);
            } catch (NumberFormatException e) {
                Log.e("Error", "content_id bukan angka valid: " + contentModel.getContentId(), e);
            }
        });
    }

    /**
     * For example, 30 items with the default cap of 6 report 6 rows. After two showMoreItems calls
     * the cap is 36, so all 30 rows are reported.
     */
    @Override
    public int getItemCount() {
        // Show only the number of items specified by visibleItemCount, max 6 initially
        return Math.min(contentList.size(), visibleItemCount);
    }

    public void showMoreItems() {
        // The cap grows without an upper bound. getItemCount clamps it to the list size, so
        // overshooting is harmless.
        visibleItemCount += 15; // Increase by 15 more (if available)
        notifyDataSetChanged();
    }

    public boolean hasMoreItemsToShow() {
        // With 30 items this is true for caps 6 and 21 and false at 36.
        return visibleItemCount < contentList.size();
    }

    public boolean shouldShowButton() {
        // Fixed at more than six items, whatever the current cap is. With exactly six items no
        // control is needed, because all six fit under the default cap.
        return contentList.size() > 6;
    }

    public void showLessItems() {
        // Restores the initial six-row view. The data is left unchanged.
        visibleItemCount = 6;
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored. Otherwise the rows are replaced in place and the new size is logged.
     */
    public void updateContentList(List<ContentDracinModel> newContentList) {
        if (newContentList != null) {
            contentList.clear();
            contentList.addAll(newContentList);
            Log.d("ContentCompleteAdapter", "Content list size after update: " + newContentList.size());
            notifyDataSetChanged();
        }
    }

    public static class ContentMovieViewHolder extends RecyclerView.ViewHolder {

        TextView titleTextView, viewTextView, tvEps, tvRating;
        ImageView coverImageView;

        public ContentMovieViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.tvTitle);
            viewTextView = itemView.findViewById(R.id.tvView);
            coverImageView = itemView.findViewById(R.id.coverImageView);
            tvEps = itemView.findViewById(R.id.tvEps);
            tvRating = itemView.findViewById(R.id.tvRating);
        }
    }
}
