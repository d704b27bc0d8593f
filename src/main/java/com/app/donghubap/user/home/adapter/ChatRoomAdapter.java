/*
 * Renders a chat room's messages in a RecyclerView, putting the current user's messages in a
 * right-hand layout and everyone else's in a left-hand one. For each bound row it looks up the
 * sender's type and points through SessionManager to choose a VIP border and either a role label
 * or a points-based level with its color. It also styles the text with clickable web links and
 * colored mentions, loads any attached image with Glide, and shows a date header whenever the day
 * differs from the previous message. The message list is shared with the caller and refilled in
 * place by updateData, and long presses on the row, text or image all go to one optional listener.
 */
package com.app.donghubap.user.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.SessionManager;
import com.app.donghubap.user.home.activity.ChatRoomActivity;
import com.app.donghubap.user.home.activity.FullScreenImageActivity;
import com.app.donghubap.user.home.model.ChatRoomMessage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatRoomAdapter extends RecyclerView.Adapter<ChatRoomAdapter.ChatRoomViewHolder> {
    /**
     * Held by reference rather than copied, so the clear and addAll in updateData also change the
     * list the caller passed in.
     */
    private final List<ChatRoomMessage> chatRoomMessages;
    private final String currentUserId, currentUserName, currentUserPhotoUrl;
    private final Context context;
    private String userTipe;
    /**
     * Built from the same context in the constructor and read on every bind for the sender's type
     * and points.
     */
    private SessionManager sessionManager;
    /**
     * Optional; while it is null, every long-click handler below returns false so the press is not
     * consumed.
     */
    private OnChatLongClickListener longClickListener;

    public void setOnChatLongClickListener(OnChatLongClickListener listener) {
        this.longClickListener = listener;
    }

    public ChatRoomAdapter(Context context, List<ChatRoomMessage> chatRoomMessages, String currentUserId, String currentUserName, String currentUserPhotoUrl) {
        this.context = context;
        this.chatRoomMessages = chatRoomMessages;
        this.currentUserId = currentUserId;
        this.currentUserName = currentUserName;
        this.currentUserPhotoUrl = currentUserPhotoUrl;
        this.sessionManager = new SessionManager(context);
    }

    @Override
    public int getItemViewType(int position) {
        ChatRoomMessage message = chatRoomMessages.get(position);
        // The sender id must be non-null, or equals throws here and again in onBindViewHolder.
        return message.getUser_id().equals(currentUserId) ? 1 : 0; // 1 for right, 0 for left
    }

    @NonNull
    @Override
    public ChatRoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type from getItemViewType picks the layout, and onBindViewHolder touches every
        // view the holder looks up, so both layouts need all of those ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 1 ? R.layout.item_chatroom_right : R.layout.item_chatroom_left, parent, false);
        return new ChatRoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatRoomViewHolder holder, int position) {
        ChatRoomMessage message = chatRoomMessages.get(position);
        String user_id = message.getUser_id();
        // Type and points come from SessionManager at bind time rather than from the message, so a
        // row shows whatever the session holds when it is bound.
        String user_tipe = sessionManager.getUserTipeById(user_id);
        int user_point = sessionManager.getUserPointsById(user_id);

        // Log untuk memastikan nilai dari user_tipe dan user_point
        Log.d("ChatRoomAdapter", "User Tipe: " + user_tipe + ", Points: " + user_point);

        // The spacer shows only under the last row; the else branch hides it again when a holder
        // that was last is reused for another position.
        if (position == getItemCount() - 1) {
            holder.bottomSpacer.setVisibility(View.VISIBLE);
        } else {
            holder.bottomSpacer.setVisibility(View.GONE);
        }
        // For the current user's own messages no avatar is loaded and the name view keeps whatever
        // text the layout gives it.
        if (user_id.equals(currentUserId)) {
            holder.userName.setVisibility(View.VISIBLE);
            holder.profileImage.setVisibility(View.GONE);
        } else {
            holder.userName.setVisibility(View.VISIBLE);
            holder.profileImage.setVisibility(View.VISIBLE);
            holder.userName.setText(message.getUser_name());

            String photoUrl = message.getProfil_url();
            // A null or empty URL sets the placeholder directly, so a reused holder never keeps a
            // previous sender's avatar.
            if (!TextUtils.isEmpty(photoUrl)) {
                Log.d("ChatRoomAdapter", "Loading image from URL: " + photoUrl);
                Glide.with(context)
                        .load(photoUrl)
                        .circleCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL) // Cache dengan strategi penuh
                        .error(R.drawable.placeholder_image) // Gambar placeholder jika gagal
                        .into(holder.profileImage);
            } else {
                Log.d("ChatRoomAdapter", "Photo URL is empty or null");
                holder.profileImage.setImageResource(R.drawable.placeholder_image);
            }
        }

// Tambahkan logika berdasarkan user_tipe
        if ("PREMIUM".equalsIgnoreCase(user_tipe) || "ADMIN".equalsIgnoreCase(user_tipe) || "OWNER".equalsIgnoreCase(user_tipe)) {
            // The border matches PREMIUM, ADMIN or OWNER in any letter case.
            holder.idBorderVip.setVisibility(View.VISIBLE);
        } else {
            holder.idBorderVip.setVisibility(View.GONE);
        }

        // ADMIN and OWNER, in any case, show their type string in gray in place of a level; every
        // other sender gets a level name from getLevelName.
        if ("ADMIN".equalsIgnoreCase(user_tipe) || "OWNER".equalsIgnoreCase(user_tipe)) {
            holder.user_tipe.setVisibility(View.VISIBLE);
            holder.user_level.setVisibility(View.GONE);

            holder.user_tipe.setText(user_tipe);
            holder.user_tipe.setTextColor(ContextCompat.getColor(context, R.color.gray));
        } else {
            // For example, a regular user with 20000 points gets "Dou Shi" and the level3 color,
            // shown as "Lvl. Dou Shi".
            String levelName = getLevelName(user_tipe, user_point);
            int levelColor = getLevelColor(levelName);

            holder.user_level.setVisibility(View.VISIBLE);
            holder.user_tipe.setVisibility(View.GONE);

            holder.user_level.setText(String.format("Lvl. %s", levelName));
            holder.user_level.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(message.getMessage())) {
            holder.messageText.setVisibility(View.VISIBLE);

            String rawText = message.getMessage();
            // The spannable has the same characters as rawText, so the link ranges and the mention
            // offsets matched against rawText both index into it correctly.
            SpannableString span = new SpannableString(rawText);

            // 1. Underline + warna untuk link otomatis
            Linkify.addLinks(span, Linkify.WEB_URLS);
            // Linkify adds plain URLSpans; each one is swapped for an anonymous subclass with the
            // same URL and range that draws in #03A9F4 with an underline.
            URLSpan[] spans = span.getSpans(0, span.length(), URLSpan.class);
            for (URLSpan uspan : spans) {
                int start = span.getSpanStart(uspan);
                int end = span.getSpanEnd(uspan);
                // The original span is removed first so that the range carries only the restyled
                // URLSpan.
                span.removeSpan(uspan);
                span.setSpan(new URLSpan(uspan.getURL()) {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#03A9F4")); // warna link
                        ds.setUnderlineText(true); // underline link
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 2. Warna khusus untuk mention user (@username.)
            Pattern mentionPattern = Pattern.compile("@[\\p{L}0-9_\\s]+\\.");
            // A mention is "@" followed by letters, digits, underscores or whitespace, ending at
            // the first period; in "hi @user_1 x. ok" the colored part is "@user_1 x.".
            Matcher matcher = mentionPattern.matcher(rawText);
            int mentionColor = ContextCompat.getColor(context, R.color.blue);

            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                span.setSpan(new ForegroundColorSpan(mentionColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.messageText.setText(span);
            // The link movement method is what makes the URLSpans respond to taps; without it the
            // links are only drawn.
            holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Null and empty text both hide the view.
            holder.messageText.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(message.getImage_url())) {
            holder.cardView.setVisibility(View.VISIBLE);
            holder.imageChat.setVisibility(View.VISIBLE);

            // Both callbacks return false, so Glide still puts the drawable, or its failure
            // handling, into the view itself.
            Glide.with(context)
                    .load(message.getImage_url())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Hanya scroll sekali setelah gambar pertama kali dimuat
                            if (context instanceof ChatRoomActivity) {
                                ChatRoomActivity activity = (ChatRoomActivity) context;
                                if (activity.scrollAfterImageLoaded != null) {
                                    activity.runOnUiThread(activity.scrollAfterImageLoaded);
                                    activity.scrollAfterImageLoaded = null; // reset setelah dipanggil sekali
                                }
                            }
                            return false;
                        }
                    })
                    .into(holder.imageChat);

            // A tap opens FullScreenImageActivity and passes the same URL in the "image_url"
            // extra.
            holder.imageChat.setOnClickListener(v -> {
                Intent intent = new Intent(context, FullScreenImageActivity.class);
                intent.putExtra("image_url", message.getImage_url());
                context.startActivity(intent);
            });
            // The image gets its own long-click handler because it takes the touch events itself,
            // so the press would otherwise not reach the row's handler.
            holder.imageChat.setOnLongClickListener(v -> {
                if (longClickListener != null) {
                    longClickListener.onLongClick(v, message);
                    return true;
                }
                return false;
            });
        } else {
            // Both views are hidden so that a reused holder does not show the previous message's
            // image.
            holder.cardView.setVisibility(View.GONE);
            holder.imageChat.setVisibility(View.GONE);
        }

        // Sesuaikan lebar messageText jika imageChat ditampilkan
        ViewGroup.LayoutParams layoutParams = holder.messageText.getLayoutParams();
        // The text is capped at 200dp while the image card is visible and left unbounded
        // otherwise; the reset is needed because holders are reused. The same params object is
        // applied again afterwards.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (holder.cardView.getVisibility() == View.VISIBLE) {
                // Set maxWidth jika imageChat ditampilkan
                holder.messageText.setMaxWidth(dpToPx(200)); // Contoh: 200dp (sesuaikan sesuai kebutuhan)
            } else {
                // Reset maxWidth jika imageChat tersembunyi
                holder.messageText.setMaxWidth(Integer.MAX_VALUE);
            }
            holder.messageText.setLayoutParams(marginParams);
        }

        // getFormattedDate returns "" when parsing fails, so two unparseable neighbours compare
        // equal and no header appears between them.
        String msgDay = getFormattedDate(message.getTimestamp()); // format "yyyy-MM-dd"
        boolean showDateHeader = false;

        // A header appears on the first row and on any row whose day differs from the row above;
        // for example, after messages from one evening, the first message of the next morning gets
        // one.
        if (position == 0) {
            showDateHeader = true;
        } else {
            String prevDay = getFormattedDate(chatRoomMessages.get(position - 1).getTimestamp());
            if (!prevDay.equals(msgDay)) {
                showDateHeader = true;
            }
        }

        if (showDateHeader) {
            // Uses the same pattern and default zone as msgDay, so a plain string comparison
            // detects today.
            String todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            if (msgDay.equals(todayStr)) {
                holder.dateHeader.setText("Hari ini");
            } else if (isYesterday(msgDay)) {
                holder.dateHeader.setText("Kemarin");
            } else {
                holder.dateHeader.setText(formatDate(msgDay));
            }
            holder.dateHeader.setVisibility(View.VISIBLE);
        } else {
            holder.dateHeader.setVisibility(View.GONE);
        }

        try {
            // Only the HH:mm part of the timestamp is shown; a null or malformed timestamp makes
            // parse throw, and the row gets an empty time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = sdf.parse(message.getTimestamp());
            String formattedTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
            holder.timestamp.setText(formattedTime);
        } catch (Exception e) {
            holder.timestamp.setText("");
        }

        // The row, the text and the image all report the same message to the one listener and
        // consume the press only when a listener is set.
        holder.itemView.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onLongClick(v, message);
                return true;
            }
            return false;
        });

        // The text view has a movement method, so it takes touch events itself and needs its own
        // long-click handler as well.
        holder.messageText.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onLongClick(v, message);
                return true;
            }
            return false;
        });
    }

    /**
     * Exact, case-sensitive OWNER and ADMIN are checked before points; the thresholds are
     * upper-exclusive, so 4999 gives "Dou Zhi Qi", 5000 gives "Dou Zhe", and 900000 or more gives
     * "Dou Di". Negative points fall into the first bracket.
     */
    public String getLevelName(String user_tipe, int user_point) {
        if ("OWNER".equals(user_tipe)) {
            return "Dou Di";
        } else if ("ADMIN".equals(user_tipe)) {
            return "Dou Sheng";
        } else if (user_point < 5000) {
            return "Dou Zhi Qi";
        } else if (user_point < 15000) {
            return "Dou Zhe";
        } else if (user_point < 35000) {
            return "Dou Shi";
        } else if (user_point < 70000) {
            return "Da Dou Shi";
        } else if (user_point < 120000) {
            return "Dou Ling";
        } else if (user_point < 200000) {
            return "Dou Wang";
        } else if (user_point < 320000) {
            return "Dou Huang";
        } else if (user_point < 480000) {
            return "Dou Zong";
        } else if (user_point < 650000) {
            return "Dou Zun";
        } else if (user_point < 800000) {
            return "Ban Sheng";
        } else if (user_point < 900000) {
            return "Dou Sheng";
        } else {
            return "Dou Di";
        }
    }

    /**
     * Each of the twelve names that getLevelName can return maps to level1 through level12 in
     * ascending order; any other string gets defaultColor.
     */
    private int getLevelColor(String levelName) {
        switch (levelName) {
            case "Dou Zhi Qi":
                return ContextCompat.getColor(context, R.color.level1);
            case "Dou Zhe":
                return ContextCompat.getColor(context, R.color.level2);
            case "Dou Shi":
                return ContextCompat.getColor(context, R.color.level3);
            case "Da Dou Shi":
                return ContextCompat.getColor(context, R.color.level4);
            case "Dou Ling":
                return ContextCompat.getColor(context, R.color.level5);
            case "Dou Wang":
                return ContextCompat.getColor(context, R.color.level6);
            case "Dou Huang":
                return ContextCompat.getColor(context, R.color.level7);
            case "Dou Zong":
                return ContextCompat.getColor(context, R.color.level8);
            case "Dou Zun":
                return ContextCompat.getColor(context, R.color.level9);
            case "Ban Sheng":
                return ContextCompat.getColor(context, R.color.level10);
            case "Dou Sheng":
                return ContextCompat.getColor(context, R.color.level11);
            case "Dou Di":
                return ContextCompat.getColor(context, R.color.level12);
            default:
                return ContextCompat.getColor(context, R.color.defaultColor);
        }
    }

    @Override
    public int getItemCount() {
        return chatRoomMessages.size();
    }

    /**
     * Stores the value and rebinds every row through notifyDataSetChanged.
     */
    public void setUserTipe(String userTipe) {
        this.userTipe = userTipe;
        notifyDataSetChanged(); // Update item agar perubahan diterapkan
    }

    /**
     * Looks each view up once per holder; an id missing from the inflated layout leaves that field
     * null.
     */
    public static class ChatRoomViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage;
        TextView userName, messageText, timestamp, user_tipe, user_level;
        ImageView imageChat;
        ImageView idBorderVip;
        CardView cardView;
        TextView dateHeader;
        View bottomSpacer;

        public ChatRoomViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.profileImage);
            userName = itemView.findViewById(R.id.userName);
            messageText = itemView.findViewById(R.id.messageText);
            timestamp = itemView.findViewById(R.id.timestamp);
            imageChat = itemView.findViewById(R.id.image_chat);
            cardView = itemView.findViewById(R.id.cardView);
            dateHeader = itemView.findViewById(R.id.dateHeader);
            user_tipe = itemView.findViewById(R.id.user_tipe);
            idBorderVip = itemView.findViewById(R.id.idBorderVip);
            user_level = itemView.findViewById(R.id.user_level);
            bottomSpacer = itemView.findViewById(R.id.bottomSpacer);
        }
    }

    /**
     * A single callback is shared by long presses on the row, its text and its image, and it
     * receives the bound message.
     */
    public interface OnChatLongClickListener {
        void onLongClick(View view, ChatRoomMessage message);
    }

    /**
     * Empties and refills the shared list in place, then rebinds every row.
     */
    public void updateData(List<ChatRoomMessage> newMessages) {
        this.chatRoomMessages.clear();
        this.chatRoomMessages.addAll(newMessages);
        notifyDataSetChanged();
    }

    /**
     * Cuts a "yyyy-MM-dd HH:mm:ss" timestamp down to its "yyyy-MM-dd" day so that neighbouring
     * rows can be compared as strings; any failure gives "".
     */
    private String getFormattedDate(String timestamp) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = in.parse(timestamp);
            SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            return out.format(date); // Tanpa jam
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The date parses to local midnight, and yesterday's midnight lies from 24 up to but not
     * including 48 hours before now; at 10:00 it is 34 hours back, so the result is true, while
     * today's midnight is under 24 hours back. Both limits fit in an int.
     */
    private boolean isYesterday(String dateStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date pesanDate = sdf.parse(dateStr);
            long selisih = new Date().getTime() - pesanDate.getTime();
            return selisih >= 24 * 60 * 60 * 1000 && selisih < 48 * 60 * 60 * 1000;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Scales by the display density and rounds; for example, 200dp at density 2.75 gives 550px.
     */
    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Gives the full weekday and month names in the default locale, and returns the input
     * unchanged if it does not parse.
     */
    private String formatDate(String dateStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = sdf.parse(dateStr);
            return new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.getDefault()).format(date);
        } catch (Exception e) {
            return dateStr;
        }
    }
}
