/*
 * Shows content items with their title, episode, rating, view count and cover in a RecyclerView.
 * It starts with at most six rows and can grow by nine at a time or shrink back. Items with status
 * "aktif" get a looping Lottie badge. Tapping a row opens the detail screen with the numeric
 * content id, the user's id, name and email, and the view count. The adapter holds its own copies
 * of the list and refreshes them through updateContentList.
 */
package com.app.donghubap.user.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.donghubap.R;
import com.app.donghubap.user.home.activity.detailFilmActivity;
import com.app.donghubap.user.home.model.ContentView;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentViewHolder> {

    private Context context;
    private List<ContentView> contentList;
    private List<ContentView> contentListFull;
    /**
     * Caps the number of rows getItemCount reports; it starts at 6 and is changed only by
     * showMoreItems and showLessItems.
     */
    private int visibleItemCount = 6;
    private String user_id, name, email;

    public ContentAdapter(Context context, List<ContentView> contentList, String user_id, String name, String email) {
        this.context = context;
        this.user_id = user_id;
        this.name = name;
        this.email = email;
        // Copies the caller's list so that later changes by the caller do not reach the adapter; a
        // null list becomes empty.
        this.contentListFull = new ArrayList<>(contentList != null ? contentList : new ArrayList<>());
        this.contentList = new ArrayList<>(contentList != null ? contentList : new ArrayList<>());
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_episode, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        ContentView content = contentList.get(position);

        // Bind the data to views
        holder.titleTextView.setText(content.getTitle());
        holder.tvEps.setText("Eps " + content.getEpisode());
        holder.tvRating.setText(String.valueOf(content.getRating()));

        int views = content.getViews();

        String formattedViews;
        // Counts of 1000 or more are shown in thousands with one decimal, using the default
        // locale's symbols; 1234 gives "1.2k views" and 15000 gives "15.0k views".
        if (views >= 1000) {
            DecimalFormat df = new DecimalFormat("#,##0.0");
            double viewsInK = views / 1000.0;
            formattedViews = df.format(viewsInK) + "k";
        } else {
            formattedViews = String.valueOf(views);
        }

        holder.viewTextView.setText(formattedViews + " views");

        Glide.with(context)
                .load(content.getCover())
                .into(holder.coverImageView);

        // Matches "aktif" exactly, case-sensitive, and null does not match.
        if ("aktif".equals(content.getStatus())) {
            holder.rlneweps.setVisibility(View.VISIBLE);
            try {
                holder.lottieAnimationView.setAnimation("new2.json");
                holder.lottieAnimationView.loop(true);
                holder.lottieAnimationView.playAnimation();
            } catch (Exception e) {
                Log.e("LottieError", "Gagal memuat animasi: ", e);
            }
        } else {
            holder.rlneweps.setVisibility(View.GONE);
            // Cancelling stops an animation that a reused holder may still be playing.
            holder.lottieAnimationView.cancelAnimation(); // Hentikan animasi jika tidak aktif
        }

        holder.itemView.setOnClickListener(v -> {
            try {
                // The id is parsed only when the row is tapped; a non-numeric id is logged and no
                // screen opens.
                int contentId = Integer.parseInt(content.getContentId());

                Intent intent = new Intent(context, detailFilmActivity.class);
                intent.putExtra("content_id", contentId);
                intent.putExtra("uid", user_id);
                intent.putExtra("name", name);
                intent.putExtra("email", email);
                intent.putExtra("total_views", views);

                context.startActivity(intent);
            } catch (NumberFormatException e) {
                Log.e("Error", "content_id bukan angka valid: " + content.getContentId(), e);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Never more rows than the list holds, and never more than the current cap.
        return Math.min(contentList.size(), visibleItemCount);
    }

    /**
     * Each call raises the cap by nine, so the cap goes 6, 15, 24 and so on.
     */
    public void showMoreItems() {
        visibleItemCount += 9;
        notifyDataSetChanged();
    }

    /**
     * True while the cap is below the list size.
     */
    public boolean hasMoreItemsToShow() {
        return visibleItemCount < contentList.size();
    }

    /**
     * Compares against the fixed starting count of 6, not the current cap.
     */
    public boolean shouldShowButton() {
        return contentList.size() > 6;
    }

    public void showLessItems() {
        visibleItemCount = 6;
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored; otherwise both copies are replaced, and the visible cap keeps its
     * current value.
     */
    public void updateContentList(List<ContentView> newContentList) {
        if (newContentList != null) {
            this.contentList.clear();
            this.contentList.addAll(newContentList);
            this.contentListFull.clear();
            this.contentListFull.addAll(newContentList);
            notifyDataSetChanged();
        }
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView, viewTextView, tvEps, tvRating;
        ImageView coverImageView;
        LottieAnimationView lottieAnimationView;
        RelativeLayout rlneweps; // This is added for the "aktif" status layout

        public ContentViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.tvTitle);
            viewTextView = itemView.findViewById(R.id.tvView);
            coverImageView = itemView.findViewById(R.id.coverImageView);
            tvEps = itemView.findViewById(R.id.tvEps);
            tvRating = itemView.findViewById(R.id.tvRating);
            lottieAnimationView = itemView.findViewById(R.id.lottieAnimationView);
            rlneweps = itemView.findViewById(R.id.rlneweps);
        }
    }
}
