/*
 * Shows one image full screen. Glide loads the URL from the image_url extra into the view and
 * falls back to the placeholder drawable when loading fails, and a tap on the image finishes the
 * activity.
 */
package com.app.donghubap.user.home.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.donghubap.R;
import com.bumptech.glide.Glide;

public class FullScreenImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        ImageView fullScreenImageView = findViewById(R.id.fullScreenImageView);
        Glide.with(this)
                .load(getIntent().getStringExtra("image_url"))
                .error(R.drawable.placeholder_image)
                .into(fullScreenImageView);
        // Ketuk gambar untuk menutup
        fullScreenImageView.setOnClickListener(v -> finish());
    }
}
