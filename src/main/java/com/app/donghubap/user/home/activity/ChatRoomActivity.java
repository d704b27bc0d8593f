/*
 * Shows a chat room: onCreate draws whatever the local database cache holds, then asks the API for
 * the points data and the current message list. The API list replaces the cached one on screen and
 * is written back to the cache. It then starts a second call that removes messages deleted on the
 * server from both the screen and the cache. Sending and deleting go to the API first and change
 * the screen and cache only after a successful answer. Every database call runs on one shared
 * background thread, and every UI change happens in main-thread callbacks.
 */
package com.app.donghubap.user.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.SessionManager;
import com.app.donghubap.user.home.adapter.ChatRoomAdapter;
import com.app.donghubap.user.home.model.AllPointResponse;
import com.app.donghubap.user.home.model.AppDatabase;
import com.app.donghubap.user.home.model.ChatRoomDao;
import com.app.donghubap.user.home.model.ChatRoomMessage;
import com.app.donghubap.user.home.model.ChatroomDeleteByIdResponse;
import com.app.donghubap.user.home.model.ChatroomDeleteStatusResponse;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatRoomActivity extends AppCompatActivity {
    // Read and cleared by ChatRoomAdapter once the first chat image has loaded.
    public Runnable scrollAfterImageLoaded;

    // One background thread keeps the cache reads and writes in order, off the main thread.
    private static final ExecutorService dbExecutor = Executors.newSingleThreadExecutor(r -> {
        // The thread is named so it can be spotted in logs and thread dumps, and it is a daemon
        // thread so it does not keep the runtime from exiting.
        Thread thread = new Thread(r, "chatroom-db");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * This is the list handed to the adapter in onCreate; sendMessage and deleteMessage change it
     * in place and then notify the adapter, and scrollToBottom and syncDeletedChats read it.
     */
    private final List<ChatRoomMessage> chatRoomMessages = new ArrayList<>();
    /**
     * Carries results from the database thread back to the main thread, where views may be
     * touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once the API message list has been shown; a cache read that finishes later sees it and
     * is dropped, so older cached rows never overwrite the server's list.
     */
    private boolean loadedFromApi = false;
    private RecyclerView recyclerViewChat;
    private EditText editTextMessage;
    private ChatRoomAdapter chatRoomAdapter;
    private ChatRoomDao chatRoomDao;
    private ApiService apiService;
    private SessionManager sessionManager;
    /**
     * Profile values are read from the session once in onCreate, passed to the adapter and stamped
     * onto every outgoing message.
     */
    private String user_id, name, photoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);

        sessionManager = new SessionManager(this);
        user_id = sessionManager.getUserUid();
        name = sessionManager.getUserName();
        photoUrl = sessionManager.getUserPhotoUrl();

        recyclerViewChat = findViewById(R.id.recyclerViewChat);
        editTextMessage = findViewById(R.id.editTextMessage);
        Button buttonSend = findViewById(R.id.buttonSend);
        findViewById(R.id.idArrowBack).setOnClickListener(v -> finish());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation anchored to the bottom of the view.
        layoutManager.setStackFromEnd(true);
        recyclerViewChat.setLayoutManager(layoutManager);
        chatRoomAdapter = new ChatRoomAdapter(this, chatRoomMessages, user_id, name, photoUrl);
        chatRoomAdapter.setOnChatLongClickListener((view, message) -> {
            // Only the sender may delete a message.
            if (user_id != null && user_id.equals(message.getUser_id())) {
                deleteMessage(message);
            }
        });
        recyclerViewChat.setAdapter(chatRoomAdapter);
        buttonSend.setOnClickListener(v -> sendMessage());

        chatRoomDao = AppDatabase.getInstance(this).chatRoomDao();
        apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);

        // The three loads run concurrently and may finish in any order; loadedFromApi settles the
        // race between the cache read and the message call, and fetchPoints is independent of
        // both.
        loadCachedMessages();
        fetchPoints();
        fetchMessages();
    }

    private void loadCachedMessages() {
        dbExecutor.execute(() -> {
            // Runs on the database thread; the result reaches the views only through the
            // main-thread post below.
            List<ChatRoomMessage> cached = chatRoomDao.getAllMessages();
            // The check inside also skips the draw when the activity is already finishing by the
            // time the read completes.
            mainHandler.post(() -> {
                // The API answer, when already here, is newer than the cache.
                if (!loadedFromApi && !isFinishing()) {
                    showMessages(cached);
                }
            });
        });
    }

    private void showMessages(List<ChatRoomMessage> messages) {
        // Re-armed on every full refresh because the adapter clears it after one use; this lets
        // the list scroll once more after the first image has loaded.
        scrollAfterImageLoaded = this::scrollToBottom;
        // A copy is passed, so the adapter never holds the caller's list (the cache result or the
        // API body) directly.
        chatRoomAdapter.updateData(new ArrayList<>(messages));
        scrollToBottom();
    }

    private void scrollToBottom() {
        // Guards the empty list, where size() - 1 would be -1; with 10 messages it scrolls to
        // position 9.
        if (!chatRoomMessages.isEmpty()) {
            recyclerViewChat.scrollToPosition(chatRoomMessages.size() - 1);
        }
    }

    private void fetchPoints() {
        apiService.getAllPoints().enqueue(new Callback<AllPointResponse>() {
            @Override
            public void onResponse(Call<AllPointResponse> call, Response<AllPointResponse> response) {
                // All four checks must pass; an HTTP error, an empty body, success false or
                // missing data leave the session unchanged.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()
                        && response.body().getData() != null) {
                    sessionManager.setUserPointsAndTipe(response.body().getData());
                    // Rebinds every row after the session has been given the new points data.
                    chatRoomAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<AllPointResponse> call, Throwable t) {
                Log.e("ChatRoomActivity", "Gagal memuat poin: " + t.getMessage());
            }
        });
    }

    private void fetchMessages() {
        apiService.getChatMessages().enqueue(new Callback<List<ChatRoomMessage>>() {
            @Override
            public void onResponse(Call<List<ChatRoomMessage>> call, Response<List<ChatRoomMessage>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<ChatRoomMessage> messages = response.body();
                    // Set before showing, so a cache read still in flight is dropped when it
                    // reaches the main thread.
                    loadedFromApi = true;
                    showMessages(messages);
                    // Queued on the database thread before syncDeletedChats is even called, so the
                    // deletes it queues later always run after this insert and are not undone by
                    // it.
                    dbExecutor.execute(() -> chatRoomDao.insertAll(messages));
                    // Runs only after a successful message load, since it filters the list that
                    // was just shown.
                    syncDeletedChats();
                } else {
                    Log.e("ChatRoomActivity", "Response error: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<List<ChatRoomMessage>> call, Throwable t) {
                Log.e("ChatRoomActivity", "Gagal memuat pesan: " + t.getMessage());
                Toast.makeText(ChatRoomActivity.this, "Gagal memuat pesan", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void syncDeletedChats() {
        apiService.getDeletedChats().enqueue(new Callback<ChatroomDeleteByIdResponse>() {
            @Override
            public void onResponse(Call<ChatroomDeleteByIdResponse> call, Response<ChatroomDeleteByIdResponse> response) {
                // A failed status, an empty body, missing data or a status other than success in
                // any letter case ends the sync without touching the list or the cache.
                if (!response.isSuccessful() || response.body() == null || response.body().getData() == null
                        || !"success".equalsIgnoreCase(response.body().getStatus())) {
                    return;
                }
                // Collects the server's deleted chat ids; for example, ids 3 and 7 against a shown
                // list with ids 1 to 5 leave four messages.
                List<Integer> deletedIds = new ArrayList<>();
                for (ChatroomDeleteByIdResponse.ChatDeleteItem item : response.body().getData()) {
                    deletedIds.add(item.getChatId());
                }
                if (deletedIds.isEmpty()) {
                    return;
                }
                List<ChatRoomMessage> remaining = new ArrayList<>();
                for (ChatRoomMessage message : chatRoomMessages) {
                    if (!deletedIds.contains(message.getId())) {
                        remaining.add(message);
                    }
                }
                // The adapter is updated only when at least one shown message was removed, as in
                // the example where 5 messages become 4.
                if (remaining.size() != chatRoomMessages.size()) {
                    chatRoomAdapter.updateData(remaining);
                }
                // The cache delete is queued even when nothing on screen matched, so rows cached
                // earlier are purged too.
                dbExecutor.execute(() -> chatRoomDao.deleteChatByIds(deletedIds));
            }

            @Override
            public void onFailure(Call<ChatroomDeleteByIdResponse> call, Throwable t) {
                Log.e("ChatRoomActivity", "Gagal sinkron pesan terhapus: " + t.getMessage());
            }
        });
    }

    private void sendMessage() {
        // The trimmed text is both checked and sent, so input made only of spaces counts as empty.
        String text = editTextMessage.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "Pesan tidak boleh kosong", Toast.LENGTH_SHORT).show();
            return;
        }
        ChatRoomMessage message = new ChatRoomMessage();
        message.setUser_id(user_id);
        message.setUser_name(name);
        message.setProfil_url(photoUrl);
        message.setMessage(text);
        message.setSentByUser(true);
        // Local device time in the default locale, formatted as year-month-day
        // hours:minutes:seconds.
        message.setTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));

        apiService.sendChat(message).enqueue(new Callback<ChatRoomMessage>() {
            @Override
            public void onResponse(Call<ChatRoomMessage> call, Response<ChatRoomMessage> response) {
                // The message returned by the server, not the local draft, is appended and cached.
                if (response.isSuccessful() && response.body() != null) {
                    ChatRoomMessage sent = response.body();
                    // The input is cleared only on success, so the text of a failed send stays in
                    // place for a retry.
                    editTextMessage.setText("");
                    chatRoomMessages.add(sent);
                    chatRoomAdapter.notifyDataSetChanged();
                    scrollToBottom();
                    // Cached as a one-item list through the same insertAll call that full loads
                    // use.
                    dbExecutor.execute(() -> chatRoomDao.insertAll(Collections.singletonList(sent)));
                } else {
                    Toast.makeText(ChatRoomActivity.this, "Gagal mengirim pesan", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ChatRoomMessage> call, Throwable t) {
                Toast.makeText(ChatRoomActivity.this, "Gagal mengirim pesan", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void deleteMessage(ChatRoomMessage message) {
        // Reached only from the long-click listener, which has already checked that the current
        // user sent the message; the uid is sent along with the message id.
        apiService.deleteChat(message.getId(), user_id).enqueue(new Callback<ChatroomDeleteStatusResponse>() {
            @Override
            public void onResponse(Call<ChatroomDeleteStatusResponse> call, Response<ChatroomDeleteStatusResponse> response) {
                if (response.isSuccessful() && response.body() != null
                        && "success".equalsIgnoreCase(response.body().getStatus())) {
                    // Removes every shown message whose id matches the deleted one, then removes
                    // the cached row with that id.
                    chatRoomMessages.removeIf(m -> m.getId() == message.getId());
                    chatRoomAdapter.notifyDataSetChanged();
                    dbExecutor.execute(() -> chatRoomDao.deleteById(message.getId()));
                    Toast.makeText(ChatRoomActivity.this, "Pesan dihapus", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ChatRoomActivity.this, "Gagal menghapus pesan", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ChatroomDeleteStatusResponse> call, Throwable t) {
                Toast.makeText(ChatRoomActivity.this, "Gagal menghapus pesan", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
