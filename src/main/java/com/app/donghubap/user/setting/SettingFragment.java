/*
 * Binds the settings controls. Each of four colour buttons saves a colour value through
 * pilihWarna. The logout button tears down the session and sends the user to the login screen.
 */
package com.app.donghubap.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.app.donghubap.LoginActivity;
import com.app.donghubap.R;
import com.app.donghubap.SessionManager;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Pengaturan: warna latar (disimpan di AppSettings/"background" sebagai int warna, dipakai
 * MainActivity saat dibuka lagi) dan keluar akun.
 */
public class SettingFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // The bawaan button saves the colour of R.color.transparan like any other colour, not a
        // separate reset value.
        pilihWarna(view, R.id.idWarnaBawaan, R.color.transparan);
        pilihWarna(view, R.id.idWarnaHitam, R.color.black);
        pilihWarna(view, R.id.idWarnaAbu, R.color.gray);
        pilihWarna(view, R.id.idWarnaBiru, R.color.blue);

        view.findViewById(R.id.idKeluar).setOnClickListener(v -> {
            // Local session data is cleared before the Firebase sign-out and the navigation.
            new SessionManager(requireContext()).clearSession();
            FirebaseAuth.getInstance().signOut();
            Intent intent = new Intent(requireContext(), LoginActivity.class);
            // CLEAR_TASK together with NEW_TASK drops every activity in the task, so back from
            // LoginActivity cannot reach signed-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            requireActivity().finish();
        });
        return view;
    }

    private void pilihWarna(View view, int viewId, int colorRes) {
        view.findViewById(viewId).setOnClickListener(v -> {
            // The colour is resolved when the button is tapped, so the saved value is a colour
            // int, not a resource id.
            int color = ContextCompat.getColor(requireContext(), colorRes);
            // apply saves in the background; nothing is recoloured now, which is why the toast
            // says the change applies on the next start.
            requireContext().getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
                    .edit().putInt("background", color).apply();
            Toast.makeText(requireContext(), "Warna latar disimpan, berlaku saat aplikasi dibuka lagi.", Toast.LENGTH_SHORT).show();
        });
    }
}
