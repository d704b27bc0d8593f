/*
 * Shows the top-level comments of one content as rows and lets the user reply to them or delete
 * them through ApiService. fetchPage is the only loader: it splits each page into commentList (the
 * rows) and replyMap (replies keyed by parent id). sendComment and deleteComment call
 * reloadComments after the server reports success, which starts again from page 1. The constructor
 * also requests the user's subscription type, which decides whether a row written by someone else
 * shows a delete button. Paging is started from onBindViewHolder and guarded by isLoading,
 * isLastPage and pendingCall.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.user.home.activity.VideoPlayerActivityNew;
import com.app.donghubap.user.home.model.AddCommentRequest;
import com.app.donghubap.user.home.model.ApiResponse;
import com.app.donghubap.user.home.model.Comment;
import com.app.donghubap.user.home.model.DeleteCommentRequest;
import com.app.donghubap.user.home.model.DeleteCommentResponse;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Top-level comments of one content, loaded page by page; each row holds its replies in a
 * ReplyAdapter. The next page is fetched when the last row is shown.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    /**
     * Used for toasts, inflation and Glide loads.
     */
    private final Context context;
    /**
     * The signed-in user; sent with new comments and delete requests, and compared with each
     * comment's author.
     */
    private final String user_id;
    private final int contentId;
    private final VideoPlayerActivityNew activity;
    /**
     * Only top-level comments, in the order the pages delivered them; its size is the item count.
     */
    private final List<Comment> commentList = new ArrayList<>();
    /**
     * Replies keyed by parent comment id. It is cleared only when page 1 loads, so a reply that
     * comes on a later page than its parent still lands under that parent.
     */
    private final Map<Integer, List<Comment>> replyMap = new HashMap<>();
    private final ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
    /**
     * Last page loaded successfully; loadComments asks for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Set once a page brings no top-level comment; loadComments then does nothing until
     * reloadComments resets it.
     */
    private boolean isLastPage = false;
    /**
     * True while a fetch is in flight, so repeated binds of the last row start only one request.
     */
    private boolean isLoading = false;
    /**
     * The latest fetch; callbacks from any other call are ignored.
     */
    private Call<List<Comment>> pendingCall;
    /**
     * Stays "BASIC" until the user-data response arrives; onBindViewHolder compares it with ADMIN
     * and OWNER.
     */
    private String userType = "BASIC";

    public CommentAdapter(Context context, String user_id, int contentId, VideoPlayerActivityNew activity) {
        this.context = context;
        this.user_id = user_id;
        this.contentId = contentId;
        this.activity = activity;

        // ADMIN dan OWNER boleh menghapus komentar siapa pun
        apiService.getUserData(user_id).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // If any link of this chain is null, userType keeps its default.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null
                        && response.body().getData().getSubscriptionType() != null) {
                    // Normalised so that, for example, " owner" becomes "OWNER" and matches the
                    // check in onBindViewHolder.
                    userType = response.body().getData().getSubscriptionType().trim().toUpperCase();
                    // Rebinds every row so delete buttons already on screen follow the new type.
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // userType stays BASIC here, so the user can delete only their own comments.
                Log.e("CommentAdapter", "Gagal cek tipe user: " + t.getMessage());
            }
        });
    }

    /**
     * loadComments fetches currentPage + 1, so setCurrentPage(3) makes the next load ask for page
     * 4.
     */
    public void setCurrentPage(int page) {
        currentPage = page;
    }

    /**
     * Passing true stops loadComments until reloadComments or a fetch clears the flag again.
     */
    public void setIsLastPage(boolean last) {
        isLastPage = last;
    }

    // Halaman berikutnya
    public void loadComments() {
        if (!isLoading && !isLastPage) {
            fetchPage(currentPage + 1);
        }
    }

    // Muat ulang dari halaman 1
    public void reloadComments() {
        // Retrofit reports a cancelled call through onFailure. The pendingCall check in fetchPage
        // drops that callback, so it cannot clear isLoading for the new fetch or show a toast.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        // Lets paging resume after the reload; fetchPage sets isLoading itself.
        isLastPage = false;
        fetchPage(1);
    }

    private void fetchPage(int page) {
        isLoading = true;
        pendingCall = apiService.getComments(contentId, page);
        pendingCall.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                // A response from a call that reloadComments has replaced is stale and is dropped.
                if (call != pendingCall) {
                    return;
                }
                // Cleared on errors too, so binding the last row again can retry.
                isLoading = false;
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(context, "Gagal memuat komentar", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Page 1 replaces everything; later pages append.
                if (page == 1) {
                    commentList.clear();
                    replyMap.clear();
                }
                int topLevel = 0;
                for (Comment comment : response.body()) {
                    // A null parent id makes a row. Otherwise the comment is filed under its
                    // parent: a reply with parent id 7 goes into replyMap[7].
                    if (comment.getParentId() == null) {
                        commentList.add(comment);
                        topLevel++;
                    } else {
                        replyMap.computeIfAbsent(comment.getParentId(), k -> new ArrayList<>()).add(comment);
                    }
                }
                // Recorded only on success, so a failed page 3 is asked for again as page 3.
                currentPage = page;
                // A page with no top-level comments ends paging, even if it holds replies: zero
                // rows plus two replies still sets isLastPage.
                isLastPage = topLevel == 0;
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                if (call != pendingCall) {
                    return;
                }
                isLoading = false;
                Toast.makeText(context, "Gagal memuat komentar", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * parentId null is a top-level comment; otherwise a reply to that comment.
     */
    public void sendComment(String commentText, Integer parentId) {
        // contentId travels as a String. parentId is the id of the comment being answered.
        apiService.addComment(new AddCommentRequest(String.valueOf(contentId), user_id, commentText, parentId))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // Reads the body as text and expects "message" and "success" keys;
                                // a missing key throws, and the catch below shows its toast.
                                JSONObject jsonResponse = new JSONObject(response.body().string());
                                // The server's message is shown whether or not it reports success.
                                Toast.makeText(context, jsonResponse.getString("message"), Toast.LENGTH_SHORT).show();
                                if (jsonResponse.getBoolean("success")) {
                                    // Reloading from page 1 shows the new comment but drops any
                                    // later pages until the user scrolls to them again.
                                    reloadComments();
                                }
                            } catch (Exception e) {
                                Toast.makeText(context, "Gagal memproses respons", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Gagal mengirim komentar", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(context, "Gagal terhubung ke server", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void deleteComment(Comment comment) {
        // Sends the comment id, its author's id and the current user's id.
        apiService.deleteComment(new DeleteCommentRequest(comment.getId(), comment.getUserId(), user_id))
                .enqueue(new Callback<DeleteCommentResponse>() {
                    @Override
                    public void onResponse(Call<DeleteCommentResponse> call, Response<DeleteCommentResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().isSuccess()) {
                                Toast.makeText(context, "Komentar berhasil dihapus", Toast.LENGTH_SHORT).show();
                                // On failure the server's own message is shown in the else branch
                                // and the list is left as is.
                                reloadComments();
                            } else {
                                Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Gagal menghapus komentar", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<DeleteCommentResponse> call, Throwable t) {
                        Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        Comment comment = commentList.get(position);
        // computeIfAbsent stores an empty list for a comment with no replies. Replies for that id
        // from later pages are then added to the same list the ReplyAdapter holds.
        List<Comment> replies = replyMap.computeIfAbsent(comment.getId(), k -> new ArrayList<>());
        // A new ReplyAdapter is built on every bind for this row's replies.
        ReplyAdapter replyAdapter = new ReplyAdapter(context, replies, user_id, contentId, this, activity);

        holder.userName.setText(comment.getUserName());
        // The label comes from ReplyAdapter.getLevelName, given the author's subscription type and
        // level points.
        holder.tvLevel.setText("Lvl. " + replyAdapter.getLevelName(comment.getSubscriptionType(), comment.getLevel()));
        holder.commentText.setText(comment.getComment());
        holder.timestamp.setText(comment.getCreatedAt());
        // A null or empty photo URL shows the default icon. Otherwise the photo is loaded as a
        // circle, with that icon as placeholder.
        if (comment.getUserFoto() != null && !comment.getUserFoto().isEmpty()) {
            Glide.with(context).load(comment.getUserFoto()).placeholder(R.drawable.ic_account).circleCrop().into(holder.profileImage);
        } else {
            holder.profileImage.setImageResource(R.drawable.ic_account);
        }
        holder.rvReplies.setAdapter(replyAdapter);

        // Holders are reused, so the reply box is reset here; otherwise a box opened on one
        // comment could appear on another.
        holder.replyLayout.setVisibility(View.GONE);
        holder.tvReply.setOnClickListener(v -> holder.replyLayout.setVisibility(
                holder.replyLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        holder.imageSendReply.setOnClickListener(v -> {
            // Trimmed first, so text made only of spaces counts as empty.
            String text = holder.editTextReply.getText().toString().trim();
            if (text.isEmpty()) {
                Toast.makeText(context, "Komentar tidak boleh kosong!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The reply goes out with this comment's id as parent. The field is cleared and hidden
            // at once, without waiting for the result.
            sendComment(text, comment.getId());
            holder.editTextReply.setText("");
            holder.replyLayout.setVisibility(View.GONE);
        });

        // A null user_id never deletes. Otherwise the user may delete their own comment, or any
        // comment when userType is ADMIN or OWNER.
        boolean canDelete = user_id != null && (user_id.equals(comment.getUserId())
                || "ADMIN".equals(userType) || "OWNER".equals(userType));
        holder.tvDelete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        // The listener is set even when the button is hidden.
        holder.tvDelete.setOnClickListener(v -> deleteComment(comment));

        // Binding the last row asks for the next page; loadComments skips the request if one is
        // running or no pages remain.
        if (position == commentList.size() - 1) {
            loadComments();
        }
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    /**
     * Looks up each row's views once per inflated row, so binds only fill them.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView userName, tvLevel, commentText, timestamp, tvReply, tvDelete;
        ImageView profileImage, imageSendReply;
        LinearLayout replyLayout;
        EditText editTextReply;
        RecyclerView rvReplies;

        CommentViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.tvNameComment);
            tvLevel = itemView.findViewById(R.id.tvLevelComment);
            commentText = itemView.findViewById(R.id.tvComment);
            timestamp = itemView.findViewById(R.id.tvTimeComment);
            profileImage = itemView.findViewById(R.id.imageProfilComment);
            tvReply = itemView.findViewById(R.id.tvReplyComment);
            tvDelete = itemView.findViewById(R.id.tvDeleteComment);
            replyLayout = itemView.findViewById(R.id.lnReplyComment);
            editTextReply = itemView.findViewById(R.id.editTextReply);
            imageSendReply = itemView.findViewById(R.id.imageSendReply);
            rvReplies = itemView.findViewById(R.id.rvReplies);
            // Set once per holder; onBindViewHolder only swaps the adapter.
            rvReplies.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }
    }
}
