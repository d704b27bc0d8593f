/*
 * Shows searchable content cards in a RecyclerView and opens the detail screen when a card is
 * tapped. The constructor copies the incoming list twice: contentListFull keeps every item and
 * contentList holds only what is currently displayed. filter rebuilds contentList from
 * contentListFull on each query, while updateContentList replaces both lists, so new data drops
 * any active filter. onBindViewHolder reads only contentList, and every change ends with
 * notifyDataSetChanged so all rows are redrawn.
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
import com.app.donghubap.user.home.model.ContentView;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ContentAdapterSearch extends RecyclerView.Adapter<ContentAdapterSearch.ContentViewHolder> {

    private Context context;
    private List<ContentView> contentList;
    /**
     * Only the constructor and updateContentList write to this list; filter only reads from it.
     */
    private List<ContentView> contentListFull; // List asli untuk filter
    private String user_id, name, email;

    public ContentAdapterSearch(Context context, List<ContentView> contentList, String user_id, String name, String email) {
        this.context = context;
        this.user_id = user_id;
        this.name = name;
        this.email = email;
        // A null argument yields two empty lists, so getItemCount returns 0 instead of failing.
        // Both are separate copies, so later edits by the caller to its own list do not reach the
        // adapter.
        this.contentListFull = new ArrayList<>(contentList != null ? contentList : new ArrayList<>()); // Simpan list asli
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
        ContentView contentModel = contentList.get(position);
        holder.titleTextView.setText(contentModel.getTitle());

        // Format views
        int viewsCount = contentModel.getViews();
        String formattedViews;
        // Counts of 1000 and up are shown in thousands with one decimal, e.g. 1500 becomes "1.5k",
        // while 999 stays "999". Grouping and decimal separators follow the device's default
        // locale.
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

        holder.itemView.setOnClickListener(v -> {
            try {
                // A content id that is not an integer throws here and is only logged below, so the
                // tap does nothing. The raw view count, not the formatted text, is passed as
                // total_views.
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
     * A null list is ignored and the current rows stay on screen.
     */
    public void updateContentList(List<ContentView> newContentList) {
        if (newContentList != null) {
            contentList.clear();
            contentList.addAll(newContentList);
            contentListFull.clear();
            contentListFull.addAll(newContentList);
            notifyDataSetChanged();
        }
    }

    /**
     * text must not be null, since isEmpty is called on it. Matching is a case-insensitive
     * substring test on the title, so "one" matches "Stone". Items with a null title never match a
     * non-empty query.
     */
    public void filter(String text) {
        Log.d("Filter", "Query: " + text); // Tambahkan log untuk melihat apakah filter dipanggil
        // Cleared first so results from the previous query never remain mixed with the new ones.
        contentList.clear();
        if (text.isEmpty()) {
            contentList.addAll(contentListFull); // Jika kosong, tampilkan semua data
            Log.d("Filter", "Menampilkan semua data: " + contentList.size());
        } else {
            for (ContentView item : contentListFull) {
                if (item.getTitle() != null && item.getTitle().toLowerCase().contains(text.toLowerCase())) {
                    contentList.add(item);
                }
            }
            Log.d("Filter", "Menampilkan data yang difilter: " + contentList.size());
        }
        notifyDataSetChanged();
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
