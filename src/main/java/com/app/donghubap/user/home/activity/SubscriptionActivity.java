/*
 * Lists the subscription packages from the API. onCreate keeps the uid, name and email extras,
 * sets up the list and starts loadPaket. The callback hides the progress bar in every outcome. It
 * builds a PaketAdapter with the returned data only when the response is successful, has a body,
 * reports success and carries data.
 */
package com.app.donghubap.user.home.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.user.home.adapter.PaketAdapter;
import com.app.donghubap.user.home.model.ResponseModelPaket;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionActivity extends AppCompatActivity {
    private RecyclerView recyclerViewPaket;
    private ProgressBar progressPaket;
    /**
     * Stored as fields because the asynchronous callback passes them to the adapter after onCreate
     * has returned.
     */
    private String user_id, name, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        user_id = getIntent().getStringExtra("uid");
        name = getIntent().getStringExtra("name");
        email = getIntent().getStringExtra("email");

        recyclerViewPaket = findViewById(R.id.recyclerViewPaket);
        progressPaket = findViewById(R.id.progressPaket);
        TextView idArrowBack = findViewById(R.id.idArrowBack);
        idArrowBack.setOnClickListener(v -> finish());
        // No adapter is set here; the list has none until a successful response arrives, and after
        // a failure it never gets one.
        recyclerViewPaket.setLayoutManager(new LinearLayoutManager(this));

        loadPaket();
    }

    private void loadPaket() {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        apiService.getPaket().enqueue(new Callback<ResponseModelPaket>() {
            @Override
            public void onResponse(Call<ResponseModelPaket> call, Response<ResponseModelPaket> response) {
                // Hidden first, so the progress bar goes away whether the data is shown or a toast
                // is raised.
                progressPaket.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()
                        && response.body().getData() != null) {
                    recyclerViewPaket.setAdapter(new PaketAdapter(SubscriptionActivity.this,
                            response.body().getData(), user_id, name, email));
                } else {
                    Toast.makeText(SubscriptionActivity.this, "Gagal memuat paket", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseModelPaket> call, Throwable t) {
                // The network-failure path also logs the throwable's message before showing the
                // same toast.
                progressPaket.setVisibility(View.GONE);
                Log.e("SubscriptionActivity", "Gagal memuat paket: " + t.getMessage());
                Toast.makeText(SubscriptionActivity.this, "Gagal memuat paket", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
