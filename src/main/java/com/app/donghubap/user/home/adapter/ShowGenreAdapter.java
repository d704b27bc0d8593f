/*
 * Lists the content items of one genre as cards with title, view count, episode count, rating and
 * cover, and opens detailFilmActivity when a card is tapped. The viewer's id, name and email come
 * in through the constructor. The subscription type is read once from the UserPrefs preferences
 * and defaults to BASIC. All of these are forwarded as intent extras, and updateContentList swaps
 * the backing list and redraws every card.
 */
package com.app.donghubap.user.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.user.home.activity.detailFilmActivity;
import com.app.donghubap.user.home.model.ShowGenreModel;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.List;

public class ShowGenreAdapter extends RecyclerView.Adapter<ShowGenreAdapter.ShowGenreViewHolder> {
    private Context context;
    private List<ShowGenreModel> contentList;
    private String user_id, name, email, genreName, subscriptionType;

    // Constructor untuk menerima data dari luar
    public ShowGenreAdapter(Context context, List<ShowGenreModel> contentList, String user_id, String name, String email, String genreName) {
        this.context = context;
        this.contentList = contentList;
        this.user_id = user_id;
        this.name = name;
        this.email = email;
        this.genreName = genreName;
        SharedPreferences prefs = context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
        // Read only here, so a change in preferences takes effect only when a new adapter is
        // built.
        this.subscriptionType = prefs.getString("subscription_type", "BASIC"); // Default BASIC

    }


    @Override
    public ShowGenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_episode, parent, false);
        return new ShowGenreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShowGenreViewHolder holder, int position) {
        ShowGenreModel content = contentList.get(position);

        int views = content.getView();
        String formattedViews = views >= 1000 ? new DecimalFormat("#,##0.0").format(views / 1000.0) + "k" : String.valueOf(views);

        holder.titleTextView.setText(content.getTitle());
        // The shown count is shortened by formatViews, while the raw int is what goes into the
        // intent.
        holder.viewTextView.setText(formatViews(content.getView()));
        Glide.with(context).load(content.getCover()).into(holder.coverImageView);
        holder.tvEps.setText("Eps " + content.getTotal_episode());
        holder.tvRating.setText(String.valueOf(content.getRating()));

        holder.itemView.setOnClickListener(v -> {
            try {
                int contentId = content.getContent_id();
                // For BASIC in any case, detailFilmActivity is started for a result with request
                // code 100, which requires context to be an Activity; other types start it
                // normally. Both paths pass the same extras, with total_views as the unformatted
                // count.
                if ("BASIC".equalsIgnoreCase(subscriptionType)) {
                    Log.d("DEBUG", "Menampilkan Iklan Sebelum Masuk ke DetailFilmActivity");
                    Intent intent = new Intent(context, detailFilmActivity.class);
                    intent.putExtra("content_id", contentId);
                    intent.putExtra("uid", user_id);
                    intent.putExtra("name", name);
                    intent.putExtra("email", email);
                    intent.putExtra("total_views", views);
                    intent.putExtra("subscription_type", subscriptionType);
                    ((Activity) context).startActivityForResult(intent, 100);
                } else {
                    Log.d("DEBUG", "Langsung ke DetailFilmActivity tanpa Iklan");
                    Intent intent = new Intent(context, detailFilmActivity.class);
                    intent.putExtra("content_id", contentId);
                    intent.putExtra("uid", user_id);
                    intent.putExtra("name", name);
                    intent.putExtra("email", email);
                    intent.putExtra("total_views",views);
                    intent.putExtra("subscription_type", subscriptionType);
                    context.startActivity(intent);
                }
            } catch (NumberFormatException e) {
            }
        });
    }
    @Override
    public int getItemCount() {
        return contentList.size();
    }

    public void updateContentList(List<ShowGenreModel> newContentList) {
        // The given list is kept as the same object, so later changes to it appear after the next
        // notify.
        this.contentList = newContentList; // Update data
        notifyDataSetChanged(); // Refresh RecyclerView
    }

    /**
     * Holds the views of item_new_episode, looked up once per holder.
     */
    public class ShowGenreViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView viewTextView;
        ImageView coverImageView;
        TextView tvEps;
        TextView tvRating;

        public ShowGenreViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.tvTitle);
            viewTextView = itemView.findViewById(R.id.tvView);
            coverImageView = itemView.findViewById(R.id.coverImageView);
            tvEps = itemView.findViewById(R.id.tvEps);
            tvRating = itemView.findViewById(R.id.tvRating);
        }
    }
    /**
     * Counts of 1000 or more are divided by 1000 and shown with one decimal and digit grouping in
     * the default locale. In an English locale, 1234 gives "1.2k" and 1250000 gives "1,250.0k";
     * smaller counts are shown as they are.
     */
    private String formatViews(int views) {
        if (views >= 1000) {
            DecimalFormat df = new DecimalFormat("#,##0.0");
            return df.format(views / 1000.0) + "k";
        } else {
            return String.valueOf(views);
        }
    }
}
