/*
 * Shows every popular content item in a three-column grid. The adapter is created empty with the
 * uid, name and email from the launching intent, and one API call fills it when the response is
 * successful and has a body. An error response and a network failure each leave the grid empty and
 * show their own toast.
 */
package com.app.donghubap.user.home.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.user.home.adapter.ContentAllPopulerAdapter;
import com.app.donghubap.user.home.model.ContentPopulerModel;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Semua konten populer.
 */
public class PopulerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_populer);

        RecyclerView rvPopuler = findViewById(R.id.rvPopuler);
        rvPopuler.setLayoutManager(new GridLayoutManager(this, 3));
        // Created before the request, so the grid is attached at once; updateContentList later
        // swaps in the loaded items.
        ContentAllPopulerAdapter adapter = new ContentAllPopulerAdapter(this, new ArrayList<>(),
                getIntent().getStringExtra("uid"), getIntent().getStringExtra("name"), getIntent().getStringExtra("email"));
        rvPopuler.setAdapter(adapter);
        findViewById(R.id.idArrowBack).setOnClickListener(v -> finish());

        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        apiService.getContentPopuler().enqueue(new Callback<List<ContentPopulerModel>>() {
            @Override
            public void onResponse(Call<List<ContentPopulerModel>> call, Response<List<ContentPopulerModel>> response) {
                // Both a successful HTTP status and a non-null body are required; anything else is
                // treated as a load failure.
                if (response.isSuccessful() && response.body() != null) {
                    adapter.updateContentList(response.body());
                } else {
                    Toast.makeText(PopulerActivity.this, "Gagal memuat konten populer.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ContentPopulerModel>> call, Throwable t) {
                Toast.makeText(PopulerActivity.this, "Koneksi bermasalah.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
