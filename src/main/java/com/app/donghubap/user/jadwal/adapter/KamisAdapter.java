/*
 * Backs a RecyclerView of schedule rows built from KamisModel items, each inflated from
 * item_jadwal. The adapter works on its own copy of the list. Each bind sets the title, a compact
 * view count, the cover, the episode, the rating and one of three status badges driven by Lottie
 * animations, then attaches a click that opens detailFilmActivity. clearData and updateContentList
 * swap the copy's contents and rebind everything with notifyDataSetChanged.
 */
package com.app.donghubap.user.jadwal.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.donghubap.R;
import com.app.donghubap.user.home.activity.detailFilmActivity;
import com.app.donghubap.user.jadwal.model.KamisModel;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class KamisAdapter extends RecyclerView.Adapter<KamisAdapter.ContentViewHolder> {
    private Context context;
    private List<KamisModel> contentList;
    /**
     * These are only forwarded, unchanged, as the uid, name and email extras of the detail intent.
     */
    private String user_id, name, email;

    public KamisAdapter(Context context, List<KamisModel> contentList, String user_id, String name, String email) {
        this.context = context;
        this.user_id = user_id;
        this.name = name;
        this.email = email;
        // The copy isolates the adapter from later edits to the caller's list. A null list becomes
        // an empty one, so getItemCount returns 0.
        this.contentList = (contentList != null) ? new ArrayList<>(contentList) : new ArrayList<>();
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_jadwal, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
        KamisModel content = contentList.get(position);

        holder.titleTextView.setText(content.getTitle());

        // From 1000 views up, the count is divided by 1000 and given one decimal: 25400 becomes
        // 25.4 and prints as "25.4k", while 640 stays "640". Rounding is half-even, and the
        // separators follow the default locale.
        int view = content.getViews();
        String viewsText;
        if (view >= 1000) {
            DecimalFormat df = new DecimalFormat("#,##0.0");
            double k = view / 1000.0;
            viewsText = df.format(k) + "k";
        } else {
            viewsText = String.valueOf(view);
        }

        holder.viewTextView.setText(viewsText + " views");

        // The cover is reloaded asynchronously on every bind, overwriting the image a recycled
        // view still shows.
        Glide.with(context)
                .load(content.getCover())
                .into(holder.coverImageView);

        holder.tvEps.setText("Episode " + content.getEpisode());
        holder.tvRating.setText(String.valueOf(content.getRating()));

        // Putting the literal first sends a null status to the final else without an exception.
        // Because holders are recycled, each branch sets all three badge layouts, so no badge from
        // an earlier item can remain.
        if ("aktif".equals(content.getStatus())) {
            // Tampilkan tampilan untuk status "aktif"
            holder.rlneweps.setVisibility(View.VISIBLE);
            holder.rlwaiting.setVisibility(View.GONE);
            holder.rllate.setVisibility(View.GONE);

            // Pengecualian untuk semua animasi Lottie
            try {
                // Mulai animasi untuk lottieAnimationView
                holder.lottieAnimationView.setAnimation("new_update.json");
                // The animation keeps looping until a later bind of this holder, for another
                // status, cancels it.
                holder.lottieAnimationView.loop(true);
                holder.lottieAnimationView.playAnimation();

                // Mulai animasi untuk lottieAnimationViewYellow
                holder.lottieAnimationViewYellow.setAnimation("btn_yellow.json");
                holder.lottieAnimationViewYellow.loop(true);
                holder.lottieAnimationViewYellow.playAnimation();

                // Mulai animasi untuk lottieAnimationViewRed
                holder.lottieAnimationViewRed.setAnimation("btn_red.json");
                holder.lottieAnimationViewRed.loop(true);
                holder.lottieAnimationViewRed.playAnimation();
            } catch (Exception e) {
                // An asset or playback failure is just logged. The badge visibilities were set
                // before the try block, so they still apply.
                Log.e("LottieError", "Gagal memuat animasi: ", e);
            }

        } else if ("tayang".equals(content.getStatus())) {
            // Tampilkan tampilan untuk status "tayang" (tidak ada animasi)
            holder.rlneweps.setVisibility(View.GONE);
            holder.rlwaiting.setVisibility(View.GONE);
            holder.rllate.setVisibility(View.GONE);

            // Hentikan semua animasi
            holder.lottieAnimationView.cancelAnimation();
            holder.lottieAnimationViewYellow.cancelAnimation();
            holder.lottieAnimationViewRed.cancelAnimation();

        } else if ("menunggu".equals(content.getStatus())) {
            // Tampilkan tampilan untuk status "menunggu" (gunakan lottieAnimationViewYellow)
            holder.rlwaiting.setVisibility(View.VISIBLE);
            holder.rlneweps.setVisibility(View.GONE);
            holder.rllate.setVisibility(View.GONE);

            // Hentikan animasi untuk lottieAnimationView dan lottieAnimationViewRed
            holder.lottieAnimationView.cancelAnimation();
            // This branch never touches the yellow view, so its animation stays as the holder's
            // previous binding left it.
            holder.lottieAnimationViewRed.cancelAnimation();

        } else if ("terlambat".equals(content.getStatus())) {
            // Tampilkan tampilan untuk status "terlambat" (gunakan lottieAnimationViewRed)
            holder.rllate.setVisibility(View.VISIBLE);
            holder.rlneweps.setVisibility(View.GONE);
            holder.rlwaiting.setVisibility(View.GONE);

            // Hentikan animasi untuk lottieAnimationView dan lottieAnimationViewYellow
            holder.lottieAnimationView.cancelAnimation();
            // The red view is likewise untouched here and keeps its state from the previous
            // binding.
            holder.lottieAnimationViewYellow.cancelAnimation();

        } else {
            // Untuk status lain, sembunyikan semua tampilan
            holder.rlneweps.setVisibility(View.GONE);
            holder.rlwaiting.setVisibility(View.GONE);
            holder.rllate.setVisibility(View.GONE);

            // Jika status lain, hentikan semua animasi
            holder.lottieAnimationView.cancelAnimation();
            holder.lottieAnimationViewYellow.cancelAnimation();
            holder.lottieAnimationViewRed.cancelAnimation();
        }

        // Each bind installs a fresh listener holding this bind's item, so a click opens the row's
        // current content.
        holder.itemView.setOnClickListener(v -> {
            try {
                String contentIdStr = content.getContentId(); // biasanya ini string
                // Parsing turns "7" into 7. A null or non-numeric id such as "7x" throws
                // NumberFormatException, which is logged, and no screen starts.
                int contentId = Integer.parseInt(contentIdStr);

                Intent intent = new Intent(context, detailFilmActivity.class);
                // The id travels as an int extra and must be read back as an int.
                intent.putExtra("content_id", contentId);
                intent.putExtra("uid", user_id);
                intent.putExtra("name", name);
                intent.putExtra("email", email);
                Log.d("Terima ContentId: ", String.valueOf(contentId));
                context.startActivity(intent);

            } catch (NumberFormatException e) {
                Log.e("Error", "content_id bukan angka valid: " + content.getContentId(), e);
            }
        });

    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    public void clearData() {
        contentList.clear();
        notifyDataSetChanged();
    }

    public void updateContentList(List<KamisModel> newContentList) {
        // Null leaves the current rows in place, while an empty list removes them all.
        if (newContentList != null) {
            contentList.clear();
            contentList.addAll(newContentList);
            notifyDataSetChanged();
        }
    }

    /**
     * Each child view is found once per inflated row, and every bind reuses the references.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView, viewTextView, tvEps, tvRating;
        ImageView coverImageView;
        RelativeLayout rlneweps, rlwaiting, rllate;
        LottieAnimationView lottieAnimationView, lottieAnimationViewYellow, lottieAnimationViewRed;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);

            titleTextView = itemView.findViewById(R.id.tvTitle);
            viewTextView = itemView.findViewById(R.id.tvView);
            coverImageView = itemView.findViewById(R.id.coverImageView);
            tvEps = itemView.findViewById(R.id.tvEps);
            tvRating = itemView.findViewById(R.id.tvRating);

            rlneweps = itemView.findViewById(R.id.rlneweps);
            lottieAnimationView = itemView.findViewById(R.id.lottieAnimationView);
            rlwaiting = itemView.findViewById(R.id.rlwaiting);
            rllate = itemView.findViewById(R.id.rllate);

            lottieAnimationViewYellow = itemView.findViewById(R.id.lottieAnimationViewYellow);
            lottieAnimationViewRed = itemView.findViewById(R.id.lottieAnimationViewRed);

        }
    }
}
