/*
 * Builds the five pages of a ViewPager2 host from a position index, creating each fragment new
 * when the pager asks for it. The three user strings given to the constructor are kept and copied
 * into a new Bundle for each page that gets arguments, so each of those fragments has its own
 * copy.
 */
package com.app.donghubap;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.app.donghubap.user.home.fragment.HomeFragment;
import com.app.donghubap.user.jadwal.JadwalFragment;
import com.app.donghubap.user.riwayat.RiwayatFragment;
import com.app.donghubap.user.setting.SettingFragment;
import com.app.donghubap.user.subscribed.SubscribedFragment;

/**
 * Lima halaman MainActivity: beranda, jadwal, riwayat, favorit, pengaturan (urutan sama dengan
 * bottom navigation). Halaman 1-4 menerima uid, name dan email lewat arguments.
 */
public class ViewPagerAdapter extends FragmentStateAdapter {
    private final String uid, name, email;

    public ViewPagerAdapter(@NonNull FragmentActivity activity, String uid, String name, String email) {
        super(activity);
        this.uid = uid;
        this.name = name;
        this.email = email;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        // Any position other than 1 to 4 (with five items, that means position 0) returns a
        // HomeFragment at once, so the home page never receives the uid, name and email arguments.
        switch (position) {
            case 1: fragment = new JadwalFragment(); break;
            case 2: fragment = new RiwayatFragment(); break;
            case 3: fragment = new SubscribedFragment(); break;
            case 4: fragment = new SettingFragment(); break;
            default: return new HomeFragment();
        }
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putString("name", name);
        args.putString("email", email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return 5;
    }
}
