/*
 * Feeds a RecyclerView with schedule rows built from JumatModel items, each inflated from
 * item_jadwal. The adapter keeps its own copy of the list. onBindViewHolder fills in the title, a
 * compact view count, the cover, the episode, the rating and one of three status badges with
 * Lottie animations, then sets a click that opens detailFilmActivity. clearData and
 * updateContentList replace the copy and rebind every row through notifyDataSetChanged.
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
import com.app.donghubap.user.jadwal.model.JumatModel;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class JumatAdapter extends RecyclerView.Adapter<JumatAdapter.ContentViewHolder> {
    private Context context;
    private List<JumatModel> contentList;
    /**
     * These are only passed on unchanged, as the uid, name and email extras of the detail intent.
     */
    private String user_id, name, email;

    public JumatAdapter(Context context, List<JumatModel> contentList, String user_id, String name, String email) {
        this.context = context;
        this.user_id = user_id;
        this.name = name;
        this.email = email;
        // Copying means later changes to the caller's list reach the adapter only through
        // updateContentList. A null list becomes an empty one, so getItemCount returns 0.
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
        JumatModel content = contentList.get(position);

        holder.titleTextView.setText(content.getTitle());

        // Counts of 1000 or more are shown in thousands with one decimal: 1234 becomes 1.234 and
        // formats as "1.2k", while 999 stays "999". DecimalFormat rounds half-even and uses the
        // default locale's separators.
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

        // Glide loads the cover URL asynchronously on every bind, replacing whatever image the
        // recycled view held.
        Glide.with(context)
                .load(content.getCover())
                .into(holder.coverImageView);

        holder.tvEps.setText("Episode " + content.getEpisode());
        holder.tvRating.setText(String.valueOf(content.getRating()));

        // The literal comes first, so a null status reaches the final else instead of throwing.
        // Every branch sets all three badge layouts because holders are recycled; otherwise a
        // badge left visible by an earlier item would stay on screen.
        if ("aktif".equals(content.getStatus())) {
            // Tampilkan tampilan untuk status "aktif"
            holder.rlneweps.setVisibility(View.VISIBLE);
            holder.rlwaiting.setVisibility(View.GONE);
            holder.rllate.setVisibility(View.GONE);

            // Pengecualian untuk semua animasi Lottie
            try {
                // Mulai animasi untuk lottieAnimationView
                holder.lottieAnimationView.setAnimation("new_update.json");
                // Looping keeps the animation running until a later bind of this holder, for
                // another status, cancels it.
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
                // A failure while loading or playing the assets is only logged. The visibilities
                // were already set above, so the row still shows its badge.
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
            // The yellow view is neither started nor cancelled here, so it keeps whatever state
            // the holder's previous binding left.
            holder.lottieAnimationViewRed.cancelAnimation();

        } else if ("terlambat".equals(content.getStatus())) {
            // Tampilkan tampilan untuk status "terlambat" (gunakan lottieAnimationViewRed)
            holder.rllate.setVisibility(View.VISIBLE);
            holder.rlneweps.setVisibility(View.GONE);
            holder.rlwaiting.setVisibility(View.GONE);

            // Hentikan animasi untuk lottieAnimationView dan lottieAnimationViewYellow
            holder.lottieAnimationView.cancelAnimation();
            // Likewise, the red view is left as this holder's previous binding set it.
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

        // The lambda captures this bind's item, so a click refers to the row as it was last bound.
        holder.itemView.setOnClickListener(v -> {
            try {
                String contentIdStr = content.getContentId(); // biasanya ini string
                // The id arrives as a string and is parsed here: "42" gives 42. A null or
                // non-numeric id such as "42a" throws NumberFormatException, which is logged
                // below, and no screen opens.
                int contentId = Integer.parseInt(contentIdStr);

                Intent intent = new Intent(context, detailFilmActivity.class);
                // The id is sent as an int extra, so the receiving side must read it as an int.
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

    public void updateContentList(List<JumatModel> newContentList) {
        // A null argument is ignored and the current rows stay, whereas an empty list clears them.
        if (newContentList != null) {
            contentList.clear();
            contentList.addAll(newContentList);
            notifyDataSetChanged();
        }
    }

    /**
     * Each child view is looked up once, when the row is inflated, so every later bind reuses the
     * references instead of searching the tree again.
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
