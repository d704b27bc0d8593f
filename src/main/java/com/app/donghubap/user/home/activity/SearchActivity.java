/*
 * Searches all content as the user types. The full list is fetched once from the API into the
 * adapter. The adapter's filter then runs with the search text on every text change, and once more
 * when the list arrives. The uid, name and email from the intent pass through to the adapter.
 */
package com.app.donghubap.user.home.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.user.home.adapter.ContentAdapterSearch;
import com.app.donghubap.user.home.model.ContentView;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Mencari konten berdasarkan judul; hasil disaring saat pengguna mengetik.
 */
public class SearchActivity extends AppCompatActivity {
    /**
     * Kept as fields because the text watcher and the API callback both use them after onCreate
     * returns.
     */
    private ContentAdapterSearch adapter;
    private EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        String user_id = getIntent().getStringExtra("uid");
        String name = getIntent().getStringExtra("name");
        String email = getIntent().getStringExtra("email");

        RecyclerView rvSearch = findViewById(R.id.rvSearch);
        rvSearch.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ContentAdapterSearch(this, new ArrayList<>(), user_id, name, email);
        rvSearch.setAdapter(adapter);

        etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, deletions included, with the whole current text; before
                // the API answers, it filters the empty starting list.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        apiService.getAllContent().enqueue(new Callback<List<ContentView>>() {
            @Override
            public void onResponse(Call<List<ContentView>> call, Response<List<ContentView>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    adapter.updateContentList(response.body());
                    // Reapplies any text typed while the request was pending; for example, if the
                    // user typed abc before the list arrived, the grid is filtered by abc at once
                    // instead of waiting for the next keystroke.
                    adapter.filter(etSearch.getText().toString());
                } else {
                    Toast.makeText(SearchActivity.this, "Gagal memuat konten.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ContentView>> call, Throwable t) {
                Toast.makeText(SearchActivity.this, "Koneksi bermasalah.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
