/*
 * Displays genre names as a list, one text row per genre. The list given at construction, or a new
 * empty list if that was null, is kept and refilled in place by updateGenreList, which then
 * redraws every row; a null update is only logged and leaves the rows as they were.
 */
package com.app.donghubap.user.home.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.user.home.model.GenreModel;

import java.util.ArrayList;
import java.util.List;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.GenreViewHolder> {

    private List<GenreModel> genreModelList;
    private Context context;

    public GenreAdapter(Context context, List<GenreModel> genreModelList) {
        this.context = context;
        // Holding the caller's list by reference means later clear and addAll calls change that
        // list too.
        this.genreModelList = genreModelList != null ? genreModelList : new ArrayList<>();
    }

    public void updateGenreList(List<GenreModel> newGenreList) {
        if (newGenreList != null) {
            genreModelList.clear();
            genreModelList.addAll(newGenreList);
            notifyDataSetChanged();  // Refresh the RecyclerView data
        } else {
            Log.e("GenreAdapter", "New genre list is null");
        }
    }

    @NonNull
    @Override
    public GenreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_genre, parent, false);
        return new GenreViewHolder(view);
    }

    // Bind data genre ke ViewHolder
    @Override
    public void onBindViewHolder(@NonNull GenreViewHolder holder, int position) {
        GenreModel genre = genreModelList.get(position);
        holder.bind(genre);// Bind the genre name to the TextView
    }

    @Override
    public int getItemCount() {
        return genreModelList != null ? genreModelList.size() : 0;
    }

    public static class GenreViewHolder extends RecyclerView.ViewHolder {
        private TextView genreTextView;

        public GenreViewHolder(@NonNull View itemView) {
            super(itemView);
            genreTextView = itemView.findViewById(R.id.tvGenre);
        }

        public void bind(GenreModel genre) {
            // Shows the name as given, with no formatting or fallback text.
            genreTextView.setText(genre.getName());  // Bind genre name to the TextView
        }
    }
}
