/*
 * Shows search results as title, episode count, view count and cover, and narrows them by a
 * case-insensitive title substring. filter clears and refills searchList in place from
 * searchListFull, a copy taken at construction, then redraws every row.
 */
package com.app.donghubap.user.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.user.home.model.SearchModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
    private Context context;
    private List<SearchModel> searchList;
    private List<SearchModel> searchListFull;

    public SearchAdapter(Context context, List<SearchModel> searchList) {
        this.context = context;
        this.searchList = searchList;
        // The copy keeps the full set intact while searchList, which is the caller's own list
        // object, is cleared and refilled; items added to the caller's list later are not in the
        // copy.
        this.searchListFull = new ArrayList<>(searchList); // Salinan untuk filtering
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        SearchModel model = searchList.get(position);
        holder.title.setText(model.getTitle());
        holder.episode.setText("Episodes: " + model.getEpisodeNumber());
        holder.views.setText("Views: " + model.getViews());
        Glide.with(context).load(model.getCover()).into(holder.cover);
    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    public void filter(String query) {
        searchList.clear();
        // An empty query restores every item. Otherwise both sides are lower-cased, so "LAND"
        // keeps a title "Island".
        if (query.isEmpty()) {
            searchList.addAll(searchListFull);
        } else {
            for (SearchModel model : searchListFull) {
                if (model.getTitle().toLowerCase().contains(query.toLowerCase())) {
                    searchList.add(model);
                }
            }
        }
        // The whole list is redrawn because filtering can change any row.
        notifyDataSetChanged();
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView title, episode, views;
        ImageView cover;

        public SearchViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textTitle);
            episode = itemView.findViewById(R.id.textEpisode);
            views = itemView.findViewById(R.id.textViews);
            cover = itemView.findViewById(R.id.imageCover);
        }
    }
}
