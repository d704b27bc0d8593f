/*
 * Shows the user's watch history in a five-column grid. onCreateView builds the grid around an
 * empty EpisodeDetailAdapter and keeps the uid, the empty label and the adapter in fields.
 * onResume then calls getHistory for that uid each time the page comes back and replaces the
 * adapter's data.
 */
package com.app.donghubap.user.riwayat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.user.home.adapter.EpisodeDetailAdapter;
import com.app.donghubap.user.home.model.EpisodeResponseNew;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Riwayat tontonan pengguna, terbaru dulu. Ketuk episode untuk memutarnya lagi. Dimuat ulang
 * setiap kali halaman ini tampil.
 */
public class RiwayatFragment extends Fragment {
    private EpisodeDetailAdapter adapter;
    private TextView tvKosong;
    private String uid;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_riwayat, container, false);
        // Without arguments an empty Bundle is used, so uid, name and email read as null instead
        // of crashing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        uid = args.getString("uid");
        tvKosong = view.findViewById(R.id.tvKosong);
        RecyclerView rvRiwayat = view.findViewById(R.id.rvRiwayat);
        rvRiwayat.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // The adapter starts empty; rows appear only after the first successful getHistory reply.
        adapter = new EpisodeDetailAdapter(requireActivity(), 0, new ArrayList<>(), uid,
                args.getString("name"), args.getString("email"));
        rvRiwayat.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        // The request runs in onResume, not onCreateView, so returning from playback shows newly
        // watched episodes.
        apiService.getHistory(uid).enqueue(new Callback<EpisodeResponseNew>() {
            @Override
            public void onResponse(Call<EpisodeResponseNew> call, Response<EpisodeResponseNew> response) {
                // The reply can arrive after the view is destroyed; without this guard tvKosong
                // and the toast would use a detached view or context.
                if (getView() == null) return;
                // A body whose data is null counts as a failure even with a 2xx status.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    adapter.updateData(response.body().getData());
                    // For example, an empty data list gives an item count of 0, so the empty label
                    // shows; any rows hide it.
                    tvKosong.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    // On failure the rows already shown stay as they are, and the empty label
                    // keeps its last state.
                    Toast.makeText(getContext(), "Gagal memuat riwayat.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<EpisodeResponseNew> call, Throwable t) {
                if (getView() != null) Toast.makeText(getContext(), "Koneksi bermasalah.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
