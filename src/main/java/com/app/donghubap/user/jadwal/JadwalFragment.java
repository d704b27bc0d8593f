/*
 * Builds the schedule screen from two lists, each with its own adapter that gets the user's uid,
 * name and email from the fragment arguments. Both adapters start with no list and are attached
 * before either request is sent, so a response only has to hand over data through
 * updateContentList. The two requests run on their own and may finish in either order; one failing
 * leaves the other list untouched. Every failure ends in gagal, which shows a toast only while the
 * fragment still has a context.
 */
package com.app.donghubap.user.jadwal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.user.jadwal.adapter.JumatAdapter;
import com.app.donghubap.user.jadwal.adapter.KamisAdapter;
import com.app.donghubap.user.jadwal.model.JumatModel;
import com.app.donghubap.user.jadwal.model.KamisModel;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Jadwal tayang hari Kamis dan Jumat. Baris membuka halaman detail (lewat adapternya).
 */
public class JadwalFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jadwal, container, false);
        // With no arguments an empty Bundle is used, so uid, name and email become null instead of
        // throwing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String uid = args.getString("uid"), name = args.getString("name"), email = args.getString("email");

        RecyclerView rvKamis = view.findViewById(R.id.rvKamis);
        RecyclerView rvJumat = view.findViewById(R.id.rvJumat);
        rvKamis.setLayoutManager(new LinearLayoutManager(getContext()));
        rvJumat.setLayoutManager(new LinearLayoutManager(getContext()));
        // null is passed as the initial list; the response later fills it through
        // updateContentList.
        KamisAdapter kamisAdapter = new KamisAdapter(getContext(), null, uid, name, email);
        JumatAdapter jumatAdapter = new JumatAdapter(getContext(), null, uid, name, email);
        rvKamis.setAdapter(kamisAdapter);
        rvJumat.setAdapter(jumatAdapter);

        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        apiService.getJadwalKamis().enqueue(new Callback<List<KamisModel>>() {
            @Override
            public void onResponse(Call<List<KamisModel>> call, Response<List<KamisModel>> response) {
                // A non-2xx reply goes to gagal, the same as a network failure.
                if (response.isSuccessful()) kamisAdapter.updateContentList(response.body());
                else gagal();
            }

            @Override
            public void onFailure(Call<List<KamisModel>> call, Throwable t) {
                gagal();
            }
        });
        // Sent without waiting for the Thursday request, so the Friday list can appear first.
        apiService.getJadwalJumat().enqueue(new Callback<List<JumatModel>>() {
            @Override
            public void onResponse(Call<List<JumatModel>> call, Response<List<JumatModel>> response) {
                if (response.isSuccessful()) jumatAdapter.updateContentList(response.body());
                else gagal();
            }

            @Override
            public void onFailure(Call<List<JumatModel>> call, Throwable t) {
                gagal();
            }
        });
        return view;
    }

    private void gagal() {
        // getContext is null once the fragment is detached, so a late failure shows no toast. If
        // both requests fail, two toasts appear.
        if (getContext() != null) {
            Toast.makeText(getContext(), "Gagal memuat jadwal.", Toast.LENGTH_SHORT).show();
        }
    }
}
