/*
 * Lists popular content cards in a RecyclerView, using the same card layout as the search list,
 * and opens the detail screen on tap. The adapter holds one private copy of the data.
 * updateContentList swaps the contents of that copy, and notifyDataSetChanged then redraws every
 * row. Each bound card formats its view count and sets its own click listener, which passes the
 * user's uid, name and email on to the next screen.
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
import com.app.donghubap.user.home.model.ContentPopulerModel;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ContentAllPopulerAdapter extends RecyclerView.Adapter<ContentAllPopulerAdapter.ContentViewHolder> {

    private Context context;
    private List<ContentPopulerModel> contentList;
    private String user_id, name, email;

    public ContentAllPopulerAdapter(Context context, List<ContentPopulerModel> contentList, String user_id, String name, String email) {
        this.context = context;
        this.user_id = user_id;
        this.name = name;
        this.email = email;
        // Copied so that later changes to the caller's list do not affect the rows shown here. A
        // null argument becomes an empty list, so getItemCount returns 0.
        this.contentList = new ArrayList<>(contentList != null ? contentList : new ArrayList<>());
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_allnew_episode, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
        ContentPopulerModel contentModel = contentList.get(position);
        holder.titleTextView.setText(contentModel.getTitle());

        // Format views
        int viewsCount = contentModel.getViews();
        String formattedViews;
        // 2300 views is shown as "2.3k" and 850 as "850". The formatter rounds to one decimal
        // place and uses the default locale's separators.
        if (viewsCount >= 1000) {
            DecimalFormat df = new DecimalFormat("#,##0.0");
            formattedViews = df.format(viewsCount / 1000.0) + "k";
        } else {
            formattedViews = String.valueOf(viewsCount);
        }
        holder.viewTextView.setText(formattedViews + " views");

        Glide.with(context).load(contentModel.getCover()).into(holder.coverImageView);
        holder.tvEps.setText("Eps " + contentModel.getEpisode());
        holder.tvRating.setText(String.valueOf(contentModel.getRating()));

        holder.itemView.setOnClickListener(view -> {
            try {
                // getContentId returns text. If it cannot be parsed as an int, the exception is
                // caught and logged, and no screen is opened.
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

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    /**
     * A null list is ignored. Otherwise the old rows are replaced in place, because the adapter
     * keeps no separate full list or filter.
     */
    public void updateContentList(List<ContentPopulerModel> newContentList) {
        if (newContentList != null) {
            this.contentList.clear();
            this.contentList.addAll(newContentList);
            notifyDataSetChanged();
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        TextView titleTextView, viewTextView, tvEps, tvRating;
        ImageView coverImageView;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.tvTitle);
            viewTextView = itemView.findViewById(R.id.tvView);
            coverImageView = itemView.findViewById(R.id.coverImageView);
            tvEps = itemView.findViewById(R.id.tvEps);
            tvRating = itemView.findViewById(R.id.tvRating);
        }
    }
}
