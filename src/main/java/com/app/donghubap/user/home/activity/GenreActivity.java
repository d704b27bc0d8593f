/*
 * Lists the content of one genre in a three-column grid. The genre name and a content_ids string
 * come from the launching intent: the name becomes the screen title, and the ids string is sent
 * unchanged to the content-by-ids API call. The adapter starts empty and is filled only when that
 * call succeeds; otherwise a toast reports the failure.
 */
package com.app.donghubap.user.home.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.user.home.adapter.ShowGenreAdapter;
import com.app.donghubap.user.home.model.ShowGenreModel;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Konten dari genre yang dipilih di beranda.
 */
public class GenreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genre);

        String genreName = getIntent().getStringExtra("genre_name");
        String contentIds = getIntent().getStringExtra("content_ids");

        TextView tvGenreName = findViewById(R.id.tvGenreName);
        tvGenreName.setText(genreName);
        findViewById(R.id.idArrowBack).setOnClickListener(v -> finish());

        RecyclerView rvGenre = findViewById(R.id.rvGenre);
        rvGenre.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter receives the uid, name and email extras plus the genre name, and it holds an
        // empty list until the response arrives.
        ShowGenreAdapter adapter = new ShowGenreAdapter(this, new ArrayList<>(), getIntent().getStringExtra("uid"),
                getIntent().getStringExtra("name"), getIntent().getStringExtra("email"), genreName);
        rvGenre.setAdapter(adapter);

        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        apiService.getContentByIds(contentIds).enqueue(new Callback<List<ShowGenreModel>>() {
            @Override
            public void onResponse(Call<List<ShowGenreModel>> call, Response<List<ShowGenreModel>> response) {
                // An HTTP error or an empty body leaves the grid empty and shows a toast; a
                // network failure takes the onFailure path, which shows a different message.
                if (response.isSuccessful() && response.body() != null) {
                    adapter.updateContentList(response.body());
                } else {
                    Toast.makeText(GenreActivity.this, "Gagal memuat konten genre.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ShowGenreModel>> call, Throwable t) {
                Toast.makeText(GenreActivity.this, "Koneksi bermasalah.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
