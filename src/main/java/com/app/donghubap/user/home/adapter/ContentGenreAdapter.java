/*
 * Lists genre names in a RecyclerView. Tapping one opens GenreActivity with that genre's name and
 * content ids, plus the user's uid, name and email. The adapter keeps the list it is given rather
 * than a copy, so it shares that object with the caller and getItemCount reflects its current
 * size.
 */
package com.app.donghubap.user.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.user.home.activity.GenreActivity;
import com.app.donghubap.user.home.model.ContentGenre;

import java.util.List;

public class ContentGenreAdapter extends RecyclerView.Adapter<ContentGenreAdapter.ViewHolder> {

    private Context context;
    private List<ContentGenre> contentGenres;
    private String user_id, name, email;

    public ContentGenreAdapter(Context context, List<ContentGenre> contentGenres, String user_id, String name, String email) {
        this.context = context;
        // Stored as given, without a copy or a null check, so getItemCount and onBindViewHolder
        // read the caller's list directly.
        this.contentGenres = contentGenres;
        this.user_id = user_id;
        this.name = name;
        this.email = email;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent's context. The stored context is used only to start
        // the next activity.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allgenre, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContentGenre contentGenre = contentGenres.get(position);
        holder.nameTextView.setText(contentGenre.getGenre_name());

        holder.itemView.setOnClickListener(view -> {
            Log.d("GenreAdapter", "Item clicked at position: " + position);
            try {
                // A null context only logs an error. Any exception thrown while building or
                // starting the intent is caught and printed, so it does not propagate out of the
                // click handler.
                if (context != null) {
                    Intent intent = new Intent(context, GenreActivity.class);
                    intent.putExtra("uid", user_id);
                    intent.putExtra("name", name);
                    intent.putExtra("email", email);
                    // Each genre carries its own content ids, so GenreActivity receives what it
                    // needs to show that genre without a second lookup by name.
                    intent.putExtra("content_ids", contentGenre.getContent_ids());
                    intent.putExtra("genre_name", contentGenre.getGenre_name());
                    context.startActivity(intent);
                } else {
                    Log.e("GenreAdapter", "Context is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        return contentGenres.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView contentIdTextView, nameTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.text_name);
        }
    }
}
