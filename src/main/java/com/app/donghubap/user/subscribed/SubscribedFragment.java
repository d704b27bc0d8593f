/*
 * Lists the user's favourite contents in a vertical list. onCreateView builds the list with a
 * ContentAllPopulerAdapter that has no data yet and keeps uid, the empty label and the adapter in
 * fields. onResume fetches getFavoriteList for that uid each time the page shows and passes the
 * whole list to updateContentList. The empty label follows the adapter count after each successful
 * load.
 */
package com.app.donghubap.user.subscribed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.user.home.adapter.ContentAllPopulerAdapter;
import com.app.donghubap.user.home.model.ContentPopulerModel;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Konten favorit pengguna. Ketuk untuk membuka detail. Dimuat ulang setiap kali halaman ini tampil.
 */
public class SubscribedFragment extends Fragment {
    private ContentAllPopulerAdapter adapter;
    private TextView tvKosong;
    private String uid;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribed, container, false);
        // Missing arguments give an empty Bundle, so uid, name and email are null rather than a
        // crash.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        uid = args.getString("uid");
        tvKosong = view.findViewById(R.id.tvKosong);
        RecyclerView rvSubscribed = view.findViewById(R.id.rvSubscribed);
        rvSubscribed.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built with null in place of a list; rows come only from
        // updateContentList.
        adapter = new ContentAllPopulerAdapter(requireActivity(), null, uid, args.getString("name"), args.getString("email"));
        rvSubscribed.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        // The fetch runs in onResume, so a favourite added or removed on a detail page shows up on
        // return.
        apiService.getFavoriteList(uid).enqueue(new Callback<List<ContentPopulerModel>>() {
            @Override
            public void onResponse(Call<List<ContentPopulerModel>> call, Response<List<ContentPopulerModel>> response) {
                // The callback can come after the view is gone; this guard stops the fragment from
                // using tvKosong or a stale context.
                if (getView() == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    adapter.updateContentList(response.body());
                    // For example, a reply of [] leaves the count at 0 and shows the empty label;
                    // one item hides it.
                    tvKosong.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    // A failed reply keeps the previous rows on screen and only toasts.
                    Toast.makeText(getContext(), "Gagal memuat favorit.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ContentPopulerModel>> call, Throwable t) {
                // The same view guard applies here, so a failure after leaving the page shows no
                // toast.
                if (getView() != null) Toast.makeText(getContext(), "Koneksi bermasalah.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
