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

public class ContentPopulerAdapter extends RecyclerView.Adapter<ContentPopulerAdapter.ContentViewHolder> {

    private List<ContentPopulerModel> contentList; // Pastikan ini menggunakan List (generik)
    private Context context;
    private String user_id, name, email;
    private int visibleItemCount = 10;
    private boolean showAll = false;


    public ContentPopulerAdapter(Context context, List<ContentPopulerModel> contentList, String user_id, String name, String email) {
        this.context = context;
        this.user_id = user_id;
        this.name = name;
        this.email = email;
        // Pastikan contentList tidak null
        this.contentList = new ArrayList<>(contentList != null ? contentList : new ArrayList<>()); // Membuat salinan list atau list kosong
    }

    // ViewHolder class yang sudah didefinisikan
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView, viewTextView,tvEps,tvRating;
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

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating layout for item view
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_hot, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
        // Mengambil data berdasarkan posisi
        ContentPopulerModel item = contentList.get(position);

        // Mengisi data ke dalam holder
        holder.titleTextView.setText(item.getTitle());

        // Format views dengan koma sebagai pemisah ribuan
        int views = item.getViews(); // Dapatkan views sebagai Int
        String formattedViews;
        if (views >= 1000) {
            // Convert to k format if >= 1000
            double viewsInK = views / 1000.0;
            DecimalFormat df = new DecimalFormat("#,##0.0"); // Format to 1 decimal place
            formattedViews = df.format(viewsInK) + "k";
        } else {
            // Display the full number if < 1000
            formattedViews = String.valueOf(views);
        }

        holder.viewTextView.setText(formattedViews + " views");

        // Memuat cover image menggunakan Glide
        Glide.with(context)
                .load(item.getCover())
                .into(holder.coverImageView);

        // Menampilkan episode dan rating
        holder.tvEps.setText("Eps " + item.getEpisode());
        holder.tvRating.setText(String.valueOf(item.getRating()));

// Set click listener
        holder.itemView.setOnClickListener(view -> {
            try {
                // Konversi contentId menjadi int
                int contentId = Integer.parseInt(item.getContentId());

                Intent intent = new Intent(context, detailFilmActivity.class);
                intent.putExtra("content_id", contentId);
                intent.putExtra("uid",user_id);
                intent.putExtra("name",name);
                intent.putExtra("email",email);
                intent.putExtra("total_views", views); // Gunakan nilai raw

                context.startActivity(intent);

            } catch (NumberFormatException e) {
                Log.e("Error", "content_id bukan angka valid: " + item.getContentId(), e);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Hanya menampilkan item sesuai dengan jumlah yang diinginkan (misal 10 data awal)
        return Math.min(contentList.size(), visibleItemCount);
    }

    public void showMoreItems() {
        // Tampilkan 10 item tambahan setiap kali tombol diklik
        visibleItemCount += 10;
        notifyDataSetChanged();  // Perbarui RecyclerView untuk menampilkan item baru
    }

    // Menambahkan metode untuk memeriksa apakah masih ada item yang bisa ditampilkan
    public boolean hasMoreItemsToShow() {
        return visibleItemCount < contentList.size();
    }

    public boolean hasItems() {
        // Kembalikan true jika daftar konten memiliki setidaknya satu item
        return contentList.size() > 0;
    }

    public boolean shouldShowButton() {
        return contentList.size() > 10; // Tampilkan tombol jika jumlah konten lebih dari 10
    }

    public void showLessItems() {
        // Kembalikan visibleItemCount ke nilai awal (10 item)
        visibleItemCount = 10;
        notifyDataSetChanged();  // Perbarui RecyclerView
    }

    // Method untuk memperbarui contentList dan refresh data
    public void updateContentList(List<ContentPopulerModel> newContentList) {
        if (newContentList != null) {
            this.contentList.clear(); // Hapus data lama
            this.contentList.addAll(newContentList); // Tambahkan data baru
            notifyDataSetChanged(); // Perbarui RecyclerView
        }
    }
}
