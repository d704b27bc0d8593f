/*
 * Renders the replies under one comment and lets the viewer answer them or delete them through the
 * REST API. Each bound row shows the author, the text, a relative time, a level label coloured by
 * subscription type or points, and a halo chosen by subscription type. Tapping the dot menu asks
 * the server for the viewer's own subscription type before it reveals delete. A successful delete
 * or reply removes the row or reloads comments through the parent CommentAdapter and the hosting
 * VideoPlayerActivityNew. onAttachedToRecyclerView must run before sendReply's success path,
 * because that path reuses the RecyclerView and layout manager it captures.
 */
package com.app.donghubap.user.home.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.User;
import com.app.donghubap.user.home.activity.VideoPlayerActivityNew;
import com.app.donghubap.user.home.model.AddCommentRequest;
import com.app.donghubap.user.home.model.ApiResponse;
import com.app.donghubap.user.home.model.Comment;
import com.app.donghubap.user.home.model.DeleteCommentRequest;
import com.app.donghubap.user.home.model.DeleteCommentResponse;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {

    private Context context;
    private List<Comment> replyList;
    /**
     * Compared with each reply's user id so that authors can delete their own replies, and sent as
     * the author of new replies.
     */
    private String user_id;  // ID pengguna yang sedang login
    /**
     * Sent as a string with every new reply so the server attaches it to this content.
     */
    private int contentId;
    /**
     * May be null; the reload steps after a delete or a reply are then skipped.
     */
    private CommentAdapter commentAdapter;  // Reference to the parent CommentAdapter
    /**
     * Asked to refresh its comment list after a reply is posted; it must be non-null whenever a
     * reply succeeds with commentAdapter set.
     */
    private VideoPlayerActivityNew activity;
    /**
     * This field and replyRecyclerView are set in onAttachedToRecyclerView and stay null until
     * then; sendReply uses both to force a relayout.
     */
    private LinearLayoutManager layoutManager;
    private RecyclerView replyRecyclerView;

    public ReplyAdapter(Context context, List<Comment> replyList, String user_id, int contentId, CommentAdapter commentAdapter, VideoPlayerActivityNew activity) {
        this.context = context;
        this.replyList = replyList;
        this.user_id = user_id;
        this.contentId = contentId;
        this.commentAdapter = commentAdapter;
        this.activity = activity;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        replyRecyclerView = recyclerView;
        // The host RecyclerView must already have a LinearLayoutManager or a subclass when this
        // adapter is attached, or the cast throws ClassCastException; a null manager passes the
        // cast and leaves this field null.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_child, parent, false);
        return new ReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        Comment reply = replyList.get(position);

        // tvLevel
        String subType = reply.getSubscriptionType();
        int points = reply.getLevel();
        // OWNER and ADMIN take their own colours; the others are looked up by the level name, so
        // getLevelName and getLevelColor must use identical strings.
        String levelName = getLevelName(subType, points);
        // Example: a BASIC reply with 12000 points gets the name Dou Practitioner and the level2
        // colour, while an OWNER reply shows Dou God but takes the owner colour through the Doudi
        // key.
        int levelColor = getLevelColor("OWNER".equals(subType) ? "Doudi" : "ADMIN".equals(subType) ? "Doudi Saint" : levelName);
        holder.tvLevel.setText(String.format("Lvl. %s", levelName));
        holder.tvLevel.setTextColor(levelColor);

        holder.userName.setText(reply.getUserName());
        holder.commentText.setText(reply.getComment());
        holder.timestamp.setText(getTimeAgo(reply.getCreatedAt()));
        // === Setup Dot Menu untuk Balasan ===
        holder.dotMenuC.setVisibility(View.VISIBLE);
        holder.popupMenuLayoutC.setVisibility(View.GONE);
        holder.deleteCommentC.setVisibility(View.GONE);

        // Dot menu klik
        holder.dotMenuC.setOnClickListener(v -> {
            // The server check runs only when both ids are known; otherwise the menu stays closed
            // and an error is logged.
            if (user_id != null && reply.getUserId() != null) {
                checkUserTypeAndShowMenu(user_id, reply.getUserId(), holder);
            } else {
                Log.e("DotMenu", "user_id atau reply.getUserId() null");
            }
        });

        // Delete balasan
        holder.deleteCommentC.setOnClickListener(v -> {
            // Passes the position captured when this row was bound, which deleteCommentC removes
            // from replyList. getId is turned into an int through its string form, so a
            // non-numeric id throws NumberFormatException.
            deleteCommentC(
                    Integer.parseInt(String.valueOf(reply.getId())),
                    reply.getUserId(),
                    user_id,
                    position
            );
        });

        // Level (#poin)
        if (subType != null) {
            // Trimmed and case-insensitive here, unlike getLevelName, so " admin " hides the
            // points badge yet still gets a points-based level name.
            String t = subType.trim();
            if (t.equalsIgnoreCase("OWNER") || t.equalsIgnoreCase("ADMIN")) {
                holder.tvProgressVideoPoin.setVisibility(View.GONE);
            } else {
                holder.tvProgressVideoPoin.setVisibility(View.VISIBLE);
                // Shows the raw level value, e.g. 12000 becomes "#12000"; a null type is treated
                // like a regular user.
                holder.tvProgressVideoPoin.setText(String.format("#%d", reply.getLevel()));
            }
        } else {
            holder.tvProgressVideoPoin.setVisibility(View.VISIBLE);
            holder.tvProgressVideoPoin.setText(String.format("#%d", reply.getLevel()));
        }

        /// Profile foto
        if (reply.getUserFoto() != null && !reply.getUserFoto().isEmpty()) {
            Glide.with(context)
                    .load(reply.getUserFoto())
                    .placeholder(R.drawable.ic_account)
                    .circleCrop()
                    .into(holder.profileImage);
        } else {
            holder.profileImage.setImageResource(R.drawable.ic_account);
        }

        // === Halo Animasi ===
        if (subType != null) {
            String type = subType.trim();

            // matikan semuanya dulu
            holder.animComment.setVisibility(View.GONE);
            holder.animCommentAdmin.setVisibility(View.GONE);
            holder.animCommentOwner.setVisibility(View.GONE);
            holder.animCommentBasic.setVisibility(View.GONE);
            holder.idBorderVipComment.setVisibility(View.GONE);

            // PREMIUM, ADMIN and OWNER each get their own halo plus the VIP border; any other
            // value gets the basic halo and no border.
            if (type.equalsIgnoreCase("PREMIUM")) {
                holder.animComment.setVisibility(View.VISIBLE);
                holder.idBorderVipComment.setVisibility(View.VISIBLE);
            } else if (type.equalsIgnoreCase("ADMIN")) {
                holder.animCommentAdmin.setVisibility(View.VISIBLE);
                holder.idBorderVipComment.setVisibility(View.VISIBLE);
            } else if (type.equalsIgnoreCase("OWNER")) {
                holder.animCommentOwner.setVisibility(View.VISIBLE);
                holder.idBorderVipComment.setVisibility(View.VISIBLE);
            } else {
                // BASIC atau lainnya fallback
                holder.animCommentBasic.setVisibility(View.VISIBLE);
            }
        } else {
            holder.animCommentBasic.setVisibility(View.VISIBLE);
        }

        // Kirim komentar balasan
        holder.imageSendChild.setOnClickListener(v -> {
            // Input made only of whitespace counts as empty and is rejected with a toast.
            String commentText = holder.editTextCommentChild.getText().toString().trim();
            if (!commentText.isEmpty()) {
                // Kirim komentar balasan dengan parent_id
                sendReply(String.valueOf(contentId), user_id, commentText, reply.getParentId(), position);
                // The input is cleared and the reply box hidden at once, before the server
                // answers; a failed send only shows a toast.
                holder.editTextCommentChild.setText("");
                holder.replyLayout.setVisibility(View.GONE);
            } else {
                Toast.makeText(context, "Komentar tidak boleh kosong!", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Shows delete when the server reports the viewer as OWNER or ADMIN (trimmed and upper-cased,
     * null treated as BASIC), or when the viewer wrote the reply. The role comes from a fresh
     * getUserData call on each tap, not from the reply's own subscription type. A failed call or a
     * non-success response leaves the menu unchanged.
     */
    private void checkUserTypeAndShowMenu(String userId, String replyUserId, ReplyViewHolder holder) {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        Log.d("DotMenu", "Memanggil server untuk cek subscriptionType userId: " + userId);
        apiService.getUserData(userId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    User user = response.body().getData();
                    String type = user.getSubscriptionType() != null
                            ? user.getSubscriptionType().trim().toUpperCase() : "BASIC";
                    Log.d("DotMenu", "Tipe user dari server: " + type + " | commentOwnerId: " + replyUserId);

                    if (type.equals("OWNER") || type.equals("ADMIN") || userId.equals(replyUserId)) {
                        holder.popupMenuLayoutC.setVisibility(View.VISIBLE);
                        holder.deleteCommentC.setVisibility(View.VISIBLE);
                        Log.d("DotMenu", "Tampilkan tombol delete");
                    } else {
                        holder.popupMenuLayoutC.setVisibility(View.GONE);
                        Log.d("DotMenu", "Sembunyikan tombol delete (user bukan admin/owner/pemilik)");
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Log.e("DotMenu", "Gagal cek tipe user: " + t.getMessage());
            }
        });
    }

    /**
     * Sends the comment id, the reply author's id and the viewer's id. A refusal comes back with
     * success false, and its message is shown as a toast.
     */
    private void deleteCommentC(int commentId, String replyUserId, String user_id, int position) {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);

        DeleteCommentRequest request = new DeleteCommentRequest(commentId, replyUserId, user_id);
        Call<DeleteCommentResponse> call = apiService.deleteComment(request);
        call.enqueue(new Callback<DeleteCommentResponse>() {
            @Override
            public void onResponse(Call<DeleteCommentResponse> call, Response<DeleteCommentResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    DeleteCommentResponse resBody = response.body();
                    if (resBody.isSuccess()) {
                        // Hapus dari replyList (list balasan)
                        replyList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, replyList.size());
                        // ========== TUTUP BOTTOMSHEET ==========
                        if (VideoPlayerActivityNew.bottomSheetDialog != null && VideoPlayerActivityNew.bottomSheetDialog.isShowing()) {
                            VideoPlayerActivityNew.bottomSheetDialog.dismiss();
                        }
                        // Reload komentar di parent CommentAdapter juga (agar UI parent sync)
                        if (commentAdapter != null) {
                            // Paging state is set back to page 1 and not-last before
                            // reloadComments is called.
                            commentAdapter.setCurrentPage(1);
                            commentAdapter.setIsLastPage(false);
                            commentAdapter.reloadComments();
                        }
                        Toast.makeText(context, "Komentar berhasil dihapus", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, resBody.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Gagal menghapus komentar", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DeleteCommentResponse> call, Throwable t) {
                Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("CommentAdapter", "Error: " + t.getMessage());
            }
        });
    }



    /**
     * Owner and admin get fixed names. Everyone else is ranked by points in ascending bands, and
     * each upper bound is exclusive: 4999 gives Dou Disciple, 5000 gives Dou Practitioner, and
     * 900000 or more gives Dou God. Negative points fall in the first band. OWNER and ADMIN are
     * matched exactly and case-sensitively.
     */
    public String getLevelName(String subscriptionType, int progressVideoPoin) {
        if ("OWNER".equals(subscriptionType)) {
            return "Dou God"; // Owner langsung Dou God
        } else if ("ADMIN".equals(subscriptionType)) {
            return "Dou Saint"; // Admin langsung Dou Saint
        }

        // Penentuan level berdasarkan progress_video_poin untuk user biasa
        String levelName;
        if (progressVideoPoin < 5000) {
            levelName = "Dou Disciple";
        } else if (progressVideoPoin < 15000) {
            levelName = "Dou Practitioner";
        } else if (progressVideoPoin < 35000) {
            levelName = "Dou Master";
        } else if (progressVideoPoin < 70000) {
            levelName = "Dou Grandmaster";
        } else if (progressVideoPoin < 120000) {
            levelName = "Dou Spirit";
        } else if (progressVideoPoin < 200000) {
            levelName = "Dou King";
        } else if (progressVideoPoin < 320000) {
            levelName = "Dou Emperor";
        } else if (progressVideoPoin < 480000) {
            levelName = "Dou Ancestor";
        } else if (progressVideoPoin < 650000) {
            levelName = "Dou Venerate";
        } else if (progressVideoPoin < 800000) {
            levelName = "Half-Saint";
        } else if (progressVideoPoin < 900000) {
            levelName = "Dou Saint";
        } else {
            levelName = "Dou God";
        }

        return levelName;
    }



    /**
     * Maps a level name from getLevelName, or the Doudi and Doudi Saint keys that onBindViewHolder
     * substitutes for owners and admins, to a colour resource. Strings must match exactly;
     * anything else gets defaultColor.
     */
    private int getLevelColor(String levelName) {
        switch (levelName) {
            case "Doudi":
                return ContextCompat.getColor(context, R.color.owner);
            case "Doudi Saint":
                return ContextCompat.getColor(context, R.color.admin);
            case "Dou Disciple":
                return ContextCompat.getColor(context, R.color.level1);
            case "Dou Practitioner":
                return ContextCompat.getColor(context, R.color.level2);
            case "Dou Master":
                return ContextCompat.getColor(context, R.color.level3);
            case "Dou Grandmaster":
                return ContextCompat.getColor(context, R.color.level4);
            case "Dou Spirit":
                return ContextCompat.getColor(context, R.color.level5);
            case "Dou King":
                return ContextCompat.getColor(context, R.color.level6);
            case "Dou Emperor":
                return ContextCompat.getColor(context, R.color.level7);
            case "Dou Ancestor":
                return ContextCompat.getColor(context, R.color.level8);
            case "Dou Venerate":
                return ContextCompat.getColor(context, R.color.level9);
            case "Half-Saint":
                return ContextCompat.getColor(context, R.color.level10);
            case "Dou Saint":
                return ContextCompat.getColor(context, R.color.level11);
            case "Dou God":
                return ContextCompat.getColor(context, R.color.level12);
            default:
                return ContextCompat.getColor(context, R.color.defaultColor);
        }
    }


    /**
     * Posts a new comment under the given parent id and reads the raw body as JSON with "success"
     * and "message" fields. The server's message is shown as a toast whether or not success is
     * true. A missing field or an unreadable body lands in the catch and shows a processing error.
     */
    private void sendReply(String contentId, String userId, String commentText, Integer parentId, int position) {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        Call<okhttp3.ResponseBody> call = apiService.addComment(new AddCommentRequest(contentId, userId, commentText, parentId));

        call.enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response.body().string());
                        boolean success = jsonResponse.getBoolean("success");
                        String message = jsonResponse.getString("message");

                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                        // Reloads only when the server reports success and a parent adapter
                        // exists.
                        if (success && commentAdapter != null) {
                            // Refresh komentar balasan setelah berhasil
                            commentAdapter.loadComments();
                            activity.refreshComments();
                            // Swapping in a fresh LinearLayoutManager and then restoring the
                            // captured one makes the reply list lay itself out again. This needs
                            // onAttachedToRecyclerView to have run first, or replyRecyclerView is
                            // null.
                            replyRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                            replyRecyclerView.setLayoutManager(layoutManager);  // Set LayoutManager untuk RecyclerView
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Gagal memproses respons", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Gagal mengirim komentar", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                Toast.makeText(context, "Gagal terhubung ke server", Toast.LENGTH_SHORT).show();
            }
        });
    }



    // Fungsi untuk menghitung waktu lalu
    private String getTimeAgo(String createdAt) {
        try {
            // createdAt must match yyyy-MM-dd HH:mm:ss and is read in the device's default time
            // zone; any parse failure, including a null string, falls through to "Baru saja".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(createdAt);
            long timeDiff = System.currentTimeMillis() - date.getTime();

            long minutes = TimeUnit.MILLISECONDS.toMinutes(timeDiff);
            long hours = TimeUnit.MILLISECONDS.toHours(timeDiff);
            long days = TimeUnit.MILLISECONDS.toDays(timeDiff);

            // Each unit is truncated, and the smallest is checked first: 45 minutes gives "45
            // menit lalu", 150 minutes gives "2 jam lalu", and 30 hours gives "1 hari lalu".
            if (minutes < 60) {
                return minutes + " menit lalu";
            } else if (hours < 24) {
                return hours + " jam lalu";
            } else {
                return days + " hari lalu";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Baru saja";
    }

    @Override
    public int getItemCount() {
        return replyList.size();
    }

    static class ReplyViewHolder extends RecyclerView.ViewHolder {
        TextView userName, commentText, timestamp, tvLevel, tvProgressVideoPoin;
        ImageView profileImage;
        LinearLayout replyLayout;
        EditText editTextCommentChild;
        ImageView imageSendChild;
        RelativeLayout animComment, animCommentAdmin, animCommentOwner, animCommentBasic;
        ImageView idBorderVipComment;
        ImageView dotMenuC;
        TextView deleteCommentC;
        LinearLayout popupMenuLayoutC;


        public ReplyViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.idNameC);
            commentText = itemView.findViewById(R.id.idCommentC);
            timestamp = itemView.findViewById(R.id.idLasTimeC);
            tvLevel = itemView.findViewById(R.id.tvLevel);
            tvProgressVideoPoin = itemView.findViewById(R.id.tvProgressVideoPoin);
            profileImage = itemView.findViewById(R.id.imageProfilC);
            // The inline reply box, which is hidden again after each send.
            replyLayout = itemView.findViewById(R.id.linearLayout18);
            editTextCommentChild = itemView.findViewById(R.id.editTextCommentChild);
            imageSendChild = itemView.findViewById(R.id.imageSendChild);

            animComment = itemView.findViewById(R.id.animCommentC);
            animCommentAdmin = itemView.findViewById(R.id.animCommentAdminC);
            animCommentOwner = itemView.findViewById(R.id.animCommentOwnerC);
            animCommentBasic = itemView.findViewById(R.id.animCommentBasicC);
            idBorderVipComment = itemView.findViewById(R.id.idBorderVipReply);

            // Popup menu
            dotMenuC = itemView.findViewById(R.id.dotMenuC);
            deleteCommentC = itemView.findViewById(R.id.deleteCommentC);
            popupMenuLayoutC = itemView.findViewById(R.id.popupMenuLayoutC);

        }
    }
}
